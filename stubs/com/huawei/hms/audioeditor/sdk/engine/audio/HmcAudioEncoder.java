// Stand-in for the audio-editing SDK's native audio probe (outside code, not served): asks Debian's
// ffprobe for the first audio stream and fills AudioInfos, whose fields the native code set.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.bean.AudioInfos;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class HmcAudioEncoder {
    /** ffmpeg's sample format names, in the order of its sample format numbers. */
    private static final List<String> SAMPLE_FMTS =
            Arrays.asList("u8", "s16", "s32", "flt", "dbl", "u8p", "s16p", "s32p", "fltp", "dblp");

    public static AudioInfos getAudioInfo(String path) {
        AudioInfos infos = new AudioInfos();
        String[] v = probe(path, "stream=sample_rate,channels,sample_fmt:format=duration").split("\n");
        if (v.length >= 4) {
            try {
                set(infos, "sampleRate", Integer.parseInt(v[0].trim()));
                set(infos, "channels", Integer.parseInt(v[1].trim()));
                set(infos, "sampleFmt", SAMPLE_FMTS.indexOf(v[2].trim()));
                set(infos, "duration", (long) (Double.parseDouble(v[3].trim()) * 1000));
                infos.setValidAudio(true);
            } catch (NumberFormatException e) {
                SmartLog.e("HmcAudioEncoder", "not an audio file: " + path);
            }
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
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", entries, "-of", "default=nw=1:nk=1", path).start();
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
