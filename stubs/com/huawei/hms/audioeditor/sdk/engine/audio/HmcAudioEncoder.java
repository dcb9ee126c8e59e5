// Stand-in for the audio-editing SDK's native audio probe (outside code, not served): asks Debian's
// ffprobe for the first audio stream and fills AudioInfos, whose fields the native code set.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.bean.AudioInfos;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmcAudioEncoder {
    /** ffmpeg's sample format names, in the order of its sample format numbers. */
    private static final List<String> SAMPLE_FMTS =
            Arrays.asList("u8", "s16", "s32", "flt", "dbl", "u8p", "s16p", "s32p", "fltp", "dblp");

    public static AudioInfos getAudioInfo(String path) {
        AudioInfos infos = new AudioInfos();
        Map<String, String> v = new HashMap<>();
        for (String line : probe(path, "stream=sample_rate,channels,sample_fmt:format=duration", "default=nw=1").split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                v.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        try {
            set(infos, "sampleRate", Integer.parseInt(v.get("sample_rate")));
            set(infos, "channels", Integer.parseInt(v.get("channels")));
            set(infos, "sampleFmt", SAMPLE_FMTS.indexOf(v.get("sample_fmt")));
            set(infos, "duration", (long) (Double.parseDouble(v.get("duration")) * 1000));
            infos.setValidAudio(true);
        } catch (RuntimeException e) {
            SmartLog.e("HmcAudioEncoder", "not an audio file: " + path);
        }
        return infos;
    }

    private static void set(AudioInfos infos, String name, Object value) {
        try {
            Field f = AudioInfos.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(infos, value);
        } catch (ReflectiveOperationException e) {
            SmartLog.e("HmcAudioEncoder", e.getMessage());
        }
    }

    static String probe(String path, String entries) {
        return probe(path, entries, "default=nw=1:nk=1");
    }

    private static String probe(String path, String entries, String format) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", entries, "-of", format, path).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return p.waitFor() == 0 ? out : "";
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }
}
