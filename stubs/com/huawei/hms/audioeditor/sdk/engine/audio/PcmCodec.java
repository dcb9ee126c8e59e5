// Part of the stand-in for the audio-editing SDK's decode / encode pipeline (outside code, not
// served): hands decoding to and encoding from 16-bit 44.1 kHz stereo PCM on to Debian's ffmpeg.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class PcmCodec {
    static final int SAMPLE_RATE = 44100;
    static final int CHANNELS = 2;
    /** 40 ms of 16-bit stereo at 44.1 kHz. */
    static final int FRAME_BYTES = 7056;

    private PcmCodec() {
    }

    static boolean decode(String in, String pcmOut, Process[] running) {
        return run(running, "-i", in, "-vn", "-f", "s16le", "-acodec", "pcm_s16le",
                "-ar", String.valueOf(SAMPLE_RATE), "-ac", String.valueOf(CHANNELS), pcmOut);
    }

    static boolean encode(String pcmIn, String out, Process[] running) {
        return run(running, "-f", "s16le", "-ar", String.valueOf(SAMPLE_RATE), "-ac", String.valueOf(CHANNELS),
                "-i", pcmIn, out);
    }

    static boolean run(Process[] running, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostdin", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            running[0] = p;
            int code = p.waitFor();
            running[0] = null;
            if (code != 0) {
                SmartLog.e("PcmCodec", "ffmpeg ended with " + code + ": " + cmd);
            }
            return code == 0;
        } catch (IOException e) {
            SmartLog.e("PcmCodec", e.getMessage());
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
