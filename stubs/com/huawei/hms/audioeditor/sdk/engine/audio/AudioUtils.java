// Stand-in for the audio-editing SDK's audio helper (outside code, not served): the duration from Debian's ffprobe.
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class AudioUtils {
    /** Duration in microseconds, or 0 when the file has none. */
    public static long getDurationTime(String path) {
        String v = HmcAudioEncoder.probe(path, "format=duration");
        try {
            return v.isEmpty() ? 0 : (long) (Double.parseDouble(v) * 1_000_000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
