/*
 * Formats millisecond durations and the current or a given time as display strings. getShowTime
 * splits the duration by arithmetic. The getTimeString family parses a zero time with
 * SimpleDateFormat, adds the milliseconds and formats the result back in the same zone. The
 * sleep-time methods switch between Chinese and numeric layouts according to isZh.
 */
package com.eldarix.media.audio.player;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.hms.audioeditor.common.utils.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getShowTime(long duration) {
        return getShowTime(duration, false);
    }

    public static String getShowTime(long duration, boolean hasMillisecond) {
        // Whole seconds; the dropped part comes back as millisecond below.
        long seconds = duration / 1000;

        int hour, minute, second, millisecond;
        hour = (int) (seconds / 3600);
        minute = (int) (seconds / 60 % 60);
        second = (int) (seconds % 3600 % 60);
        // For example, 3723456 ms gives 1 h, 2 min, 3 s and 456 ms.
        millisecond = (int) (duration - (hour * 3600 + minute * 60 + second) * 1000);

        StringBuilder time = new StringBuilder();
        if (hour > 0) {
            time.append(hour).append(":");
        }

        // Minutes are padded only after an hour part: 65000 ms gives "1:05", and 3723000 ms gives
        // "1:02:03".
        time.append(hour > 0 && minute <= 9 ? "0" + minute : minute).append(":");
        time.append(second > 9 ? "" + second : "0" + second);

        if (hasMillisecond) {
            time.append(".");
            // Milliseconds are padded to three digits, e.g. 7 gives "007".
            time.append(millisecond >= 100 ? "" + millisecond :
                    millisecond >= 10 ? "0" + millisecond : "00" + millisecond);
        }
        String timeString = time.toString();
        // Only one trailing zero is removed, so .120 becomes .12 and .000 becomes .00.
        return hasMillisecond && timeString.endsWith("0") ? timeString.substring(0, timeString.length() - 1) : timeString;
    }

    public static String getTimeString(int milliSecond) {
        String value = "error";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            Date date;
            // Under an hour the pattern drops the hours, e.g. 125000 gives "02:05"; the HH pattern
            // wraps at 24 hours.
            if (milliSecond < 3600000) {
                simpleDateFormat = new SimpleDateFormat("mm:ss");
                date = simpleDateFormat.parse("00:00");
            } else {
                date = simpleDateFormat.parse("00:00:00");
            }
            long millisecond = date.getTime() + milliSecond;
            date.setTime(millisecond);
            value = simpleDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getTimeStringSSS(int milliSecond) {
        String value = "error";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
        try {
            Date date;
            if (milliSecond < 3600000) {
                // For example, 61005 gives "01:01:005".
                simpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
                date = simpleDateFormat.parse("00:00:000");
            } else {
                date = simpleDateFormat.parse("00:00:00:000");
            }
            long millisecond = date.getTime() + milliSecond;
            date.setTime(millisecond);
            value = simpleDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getFFmpegTimeStringSSS(int milliSecond) {
        String value = "error";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        try {
            // Hours are always shown and milliseconds follow a dot, e.g. 61005 gives
            // "00:01:01.005".
            Date date = simpleDateFormat.parse("00:00:00.000");

            long millisecond = date.getTime() + milliSecond;
            date.setTime(millisecond);
            value = simpleDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getFFmpegTimeStringSS(int milliSecond) {
        String value = "error";
        // SS means milliseconds with at least two digits, not hundredths, so 61005 gives
        // "01:01:05" and 61250 gives "01:01:250".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss:SS");
        try {
            Date date = simpleDateFormat.parse("00:00:00");

            long millisecond = date.getTime() + milliSecond;
            date.setTime(millisecond);
            value = simpleDateFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getMomentTimeString() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Gives the date followed by the seconds field only, with no hour or minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-ss");
        return simpleDateFormat.format(date);
    }

    public static String getSleepMomentTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH时mm分");
        // Non-Chinese locales get a numeric month-day, hour:minute layout.
        if (!isZh()) {
            simpleDateFormat = new SimpleDateFormat("MM-dd,HH:mm");
        }
        return simpleDateFormat.format(date);
    }

    public static String getSleepMomentTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH时mm分");
        if (!isZh()) {
            simpleDateFormat = new SimpleDateFormat("MM-dd,HH:mm");
        }
        return simpleDateFormat.format(date);
    }

    public static String getSleepDuration(int milliSecond) {
        // Nothing is padded, and ms holds the leftover seconds: 3723000 gives "1:2:3" or "1时2分3秒".
        int s = milliSecond / 1000;
        int m = s / 60;
        int h = m / 60;
        int ms = s % 60;

        if (!isZh()){
            return h+":"+m%60+":"+ms;
        }
        return h + "时" + m % 60 + "分" + ms + "秒";
    }

    private static boolean isZh() {
        Resources res = ResUtils.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = config.locale;
        String language = locale.getLanguage();
        // Any Chinese variant counts, since only the language code is compared.
        if (language.equals(new Locale("zh", "", "").getLanguage())) {
            return true;
        } else {
            return false;
        }
    }
}
