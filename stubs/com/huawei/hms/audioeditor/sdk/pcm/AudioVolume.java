// Stand-in for the audio-editing SDK's PCM volume (outside code, not served): scales 16-bit samples.
package com.huawei.hms.audioeditor.sdk.pcm;

public class AudioVolume {
    public byte[] applyVolume(byte[] pcm, float volume) {
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int s = Math.round(((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))) * volume);
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    public void release() {
    }
}
