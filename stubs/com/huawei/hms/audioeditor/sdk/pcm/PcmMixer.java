// Stand-in for the audio-editing SDK's PCM mixer (outside code, not served): adds 16-bit samples with clipping.
package com.huawei.hms.audioeditor.sdk.pcm;

public class PcmMixer {
    public void setMixCount(int count) {
    }

    public byte[] mix(byte[] a, byte[] b) {
        byte[] out = new byte[Math.max(a.length, b.length)];
        for (int i = 0; i + 1 < out.length; i += 2) {
            int s = sample(a, i) + sample(b, i);
            s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    private static int sample(byte[] d, int i) {
        return i + 1 < d.length ? (short) ((d[i] & 0xff) | (d[i + 1] << 8)) : 0;
    }

    public void release() {
    }
}
