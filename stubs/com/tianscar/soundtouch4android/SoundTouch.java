package com.tianscar.soundtouch4android;

/**
 * Stands in for soundtouch4android's SoundTouch (JNI to the native SoundTouch library), with the
 * members the app calls. Tempo change with the pitch kept, as SoundTouch's TDStretch does: WSOLA,
 * overlap-adding 40 ms sequences each placed where it best matches the previous one's tail
 * (15 ms seek window, 8 ms overlap). Interleaved samples of any channel count.
 */
public class SoundTouch {
    private int sampleRate = 44100;
    private int channels = 1;
    private float tempo = 1f;

    private short[] in = new short[0];
    private int inLen;
    private short[] out = new short[0];
    private int outLen;
    private float[] mid;
    private double skipFract;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        mid = null;
    }

    public void setChannels(int channels) {
        this.channels = Math.max(1, channels);
        mid = null;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo > 0 ? tempo : 1f;
    }

    public void putSamples(short[] samples, int numSamples) {
        int n = numSamples * channels;
        in = grow(in, inLen + n);
        System.arraycopy(samples, 0, in, inLen, n);
        inLen += n;
        process();
    }

    public int receiveSamples(short[] output, int maxSamples) {
        int n = Math.min(maxSamples, outLen / channels) * channels;
        System.arraycopy(out, 0, output, 0, n);
        System.arraycopy(out, n, out, 0, outLen - n);
        outLen -= n;
        return n / channels;
    }

    private void process() {
        // Sequence and seek lengths are fixed here whatever the tempo, where SoundTouch by default
        // derives them from the tempo.
        int overlap = Math.max(16, sampleRate * 8 / 1000);
        int seq = sampleRate * 40 / 1000;
        int seek = sampleRate * 15 / 1000;
        if (mid == null) {
            mid = new float[overlap * channels];
        }
        double nominalSkip = tempo * (seq - overlap);
        int required = Math.max((int) nominalSkip + overlap, seq) + seek;
        int consumed = 0;
        while (inLen - consumed >= required * channels) {
            int base = consumed;
            int offset = bestOffset(base, seek, overlap);
            int p = base + offset * channels;
            out = grow(out, outLen + (seq - overlap) * channels);
            for (int i = 0; i < overlap; i++) {
                float fadeIn = (float) i / overlap;
                for (int c = 0; c < channels; c++) {
                    int k = i * channels + c;
                    out[outLen++] = clip(mid[k] * (1 - fadeIn) + in[p + k] * fadeIn);
                }
            }
            int body = (seq - 2 * overlap) * channels;
            System.arraycopy(in, p + overlap * channels, out, outLen, body);
            outLen += body;
            int tail = p + overlap * channels + body;
            for (int k = 0; k < overlap * channels; k++) {
                mid[k] = in[tail + k];
            }
            skipFract += nominalSkip;
            int skip = (int) skipFract;
            skipFract -= skip;
            consumed += skip * channels;
        }
        System.arraycopy(in, consumed, in, 0, inLen - consumed);
        inLen -= consumed;
    }

    /** The offset in [0, seek) whose first overlap samples correlate best with the kept tail. */
    private int bestOffset(int base, int seek, int overlap) {
        int best = 0;
        double bestScore = -Double.MAX_VALUE;
        for (int off = 0; off < seek; off++) {
            double corr = 0, norm = 1e-9;
            int p = base + off * channels;
            for (int k = 0; k < overlap * channels; k++) {
                corr += mid[k] * in[p + k];
                norm += (double) in[p + k] * in[p + k];
            }
            double score = corr / Math.sqrt(norm);
            if (score > bestScore) {
                bestScore = score;
                best = off;
            }
        }
        return best;
    }

    private static short clip(float v) {
        return (short) Math.max(-32768, Math.min(32767, Math.round(v)));
    }

    private static short[] grow(short[] a, int need) {
        if (a.length >= need) {
            return a;
        }
        short[] b = new short[Math.max(need, a.length * 2)];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }
}
