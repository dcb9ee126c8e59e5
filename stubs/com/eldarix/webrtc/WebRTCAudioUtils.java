package com.eldarix.webrtc;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's JNI wrapper of WebRTC's noise suppressor (NSx) and automatic gain
 * control; the native library is outside code that can't be had. In plain Java:
 * the suppressor is a spectral subtraction (512-point frames, 50 % overlap, a per-bin noise
 * estimate: the median of the neighbouring bins of a slowly smoothed spectrum, following the quietest
 * frames and rising slowly), stronger for a higher policy 0-3;
 * it delays the sound by 512 samples and gives as many samples as it takes. The gain control
 * applies compressionGaindB and, with the limiter on, keeps peaks under -targetLevelDbfs dBFS.
 */
public class WebRTCAudioUtils {
    private static final int WIN = 512;
    private static final int HOP = WIN / 2;
    private static final int SPREAD = 8;
    private static final float[] ALPHA = {1.5f, 2f, 2.5f, 3f};
    private static final float[] GAIN_FLOOR = {0.5f, 0.25f, 0.12f, 0.06f};

    private static long nextHandle = 1;
    private static final Map<Long, Ns> NS = new HashMap<>();
    private static final Map<Long, Agc> AGC = new HashMap<>();

    public static class AgcConfig {
        public short targetLevelDbfs;
        public short compressionGaindB;
        public boolean limiterEnable;
    }

    private static class Ns {
        int policy = 2;
        float[] inFifo = new float[WIN];
        int inCount = HOP;
        float[] outFifo = new float[4 * WIN];
        int outCount = WIN;
        float[] overlap = new float[HOP];
        double[] smooth = new double[WIN / 2 + 1];
        double[] noise = new double[WIN / 2 + 1];
        double[] slow = new double[WIN / 2 + 1];
        int frames;
    }

    private static class Agc {
        AgcConfig config = new AgcConfig();
    }

    private static synchronized long newHandle() {
        return nextHandle++;
    }

    public long nsxCreate() {
        long h = newHandle();
        synchronized (NS) {
            NS.put(h, new Ns());
        }
        return h;
    }

    /**
     * The sample rate is ignored here and a fresh state is built for any value, whereas WebRTC's
     * WebRtcNsx_Init accepts only 8, 16, 32 or 48 kHz, fails on other rates and sets its state up
     * for the chosen rate.
     */
    public int nsxInit(long nsxInst, int sampleRate) {
        synchronized (NS) {
            if (!NS.containsKey(nsxInst)) {
                return -1;
            }
            NS.put(nsxInst, new Ns());
        }
        return 0;
    }

    public int nsxSetPolicy(long nsxInst, int mode) {
        Ns ns = ns(nsxInst);
        if (ns == null || mode < 0 || mode > 3) {
            return -1;
        }
        ns.policy = mode;
        return 0;
    }

    /**
     * WebRTC's NSx takes exactly one 10 ms frame per band on each call, and its number of bands
     * follows the sample rate. This stub takes a block of any length, ignores numBands and
     * processes only the one array it is given.
     */
    public int nsxProcess(long nsxInst, short[] in, int numBands, short[] out) {
        Ns ns = ns(nsxInst);
        if (ns == null) {
            return -1;
        }
        int n = Math.min(in.length, out.length);
        synchronized (ns) {
            if (ns.outFifo.length < ns.outCount + n + WIN) {
                ns.outFifo = Arrays.copyOf(ns.outFifo, ns.outCount + n + WIN);
            }
            for (int i = 0; i < n; i++) {
                ns.inFifo[ns.inCount++] = in[i];
                if (ns.inCount == WIN) {
                    frame(ns);
                    System.arraycopy(ns.inFifo, HOP, ns.inFifo, 0, HOP);
                    ns.inCount = HOP;
                }
            }
            for (int i = 0; i < n; i++) {
                out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(ns.outFifo[i])));
            }
            System.arraycopy(ns.outFifo, n, ns.outFifo, 0, ns.outCount - n);
            ns.outCount -= n;
        }
        return 0;
    }

    public int nsxFree(long nsxInst) {
        synchronized (NS) {
            return NS.remove(nsxInst) != null ? 0 : -1;
        }
    }

    public long agcCreate() {
        long h = newHandle();
        synchronized (AGC) {
            AGC.put(h, new Agc());
        }
        return h;
    }

    /**
     * The stub only checks that the handle exists: minLevel, maxLevel, agcMode and sampleRate are
     * ignored and no state is reset. WebRTC's WebRtcAgc_Init sets its mic level range, mode and
     * rate from these values and rejects unsupported ones.
     */
    public int agcInit(long agcInst, int minLevel, int maxLevel, int agcMode, int sampleRate) {
        synchronized (AGC) {
            return AGC.containsKey(agcInst) ? 0 : -1;
        }
    }

    public AgcConfig getAgcConfig(short targetLevelDbfs, short compressionGaindB, boolean limiterEnable) {
        AgcConfig config = new AgcConfig();
        config.targetLevelDbfs = targetLevelDbfs;
        config.compressionGaindB = compressionGaindB;
        config.limiterEnable = limiterEnable;
        return config;
    }

    public int agcSetConfig(long agcInst, AgcConfig config) {
        synchronized (AGC) {
            Agc agc = AGC.get(agcInst);
            if (agc == null || config == null) {
                return -1;
            }
            agc.config = config;
        }
        return 0;
    }

    /**
     * WebRTC's AGC works on 10 ms frames and adapts its gain from frame to frame. Here each call
     * applies one gain, set only from this block's peak. numBands, samples, inMicLevel,
     * outMicLevel, echo and saturationWarning are ignored, and no new mic level is reported.
     */
    public int agcProcess(long agcInst, short[] in, int numBands, int samples, short[] out,
                          int inMicLevel, int outMicLevel, int echo, boolean saturationWarning) {
        Agc agc;
        synchronized (AGC) {
            agc = AGC.get(agcInst);
        }
        if (agc == null) {
            return -1;
        }
        int n = Math.min(in.length, out.length);
        double gain = Math.pow(10, agc.config.compressionGaindB / 20.0);
        int peak = 1;
        for (int i = 0; i < n; i++) {
            peak = Math.max(peak, Math.abs(in[i]));
        }
        if (agc.config.limiterEnable) {
            double limit = 32767 * Math.pow(10, -Math.abs(agc.config.targetLevelDbfs) / 20.0);
            gain = Math.min(gain, Math.max(1.0, limit / peak));
        }
        for (int i = 0; i < n; i++) {
            out[i] = (short) Math.max(-32768, Math.min(32767, Math.round(in[i] * gain)));
        }
        return 0;
    }

    public int agcFree(long agcInst) {
        synchronized (AGC) {
            return AGC.remove(agcInst) != null ? 0 : -1;
        }
    }

    private static Ns ns(long h) {
        synchronized (NS) {
            return NS.get(h);
        }
    }

    /** One analysis frame of the last WIN input samples; adds HOP finished samples to the output. */
    private static void frame(Ns ns) {
        double[] re = new double[WIN];
        double[] im = new double[WIN];
        for (int i = 0; i < WIN; i++) {
            re[i] = ns.inFifo[i] * window(i);
        }
        fft(re, im, false);
        int bins = WIN / 2 + 1;
        float alpha = ALPHA[ns.policy];
        float floor = GAIN_FLOOR[ns.policy];
        for (int k = 0; k < bins; k++) {
            double p = re[k] * re[k] + im[k] * im[k];
            ns.smooth[k] = ns.frames == 0 ? p : 0.7 * ns.smooth[k] + 0.3 * p;
            ns.slow[k] = ns.frames == 0 ? p : 0.9 * ns.slow[k] + 0.1 * p;
        }
        double[] near = new double[2 * SPREAD + 1];
        for (int k = 0; k < bins; k++) {
            // The median of the neighbouring bins leaves out a steady tone, which fills only a few.
            int lo = Math.max(0, Math.min(k - SPREAD, bins - near.length));
            System.arraycopy(ns.slow, lo, near, 0, near.length);
            Arrays.sort(near);
            double m = near[SPREAD];
            if (ns.frames < 8) {
                ns.noise[k] = ns.frames == 0 ? m : Math.max(ns.noise[k], m);
            } else if (m < ns.noise[k]) {
                ns.noise[k] = 0.95 * ns.noise[k] + 0.05 * m;
            } else {
                ns.noise[k] *= 1.003;
            }
        }
        for (int k = 0; k < bins; k++) {
            double g = Math.max(floor, 1 - alpha * ns.noise[k] / (ns.smooth[k] + 1e-9));
            re[k] *= g;
            im[k] *= g;
            if (k > 0 && k < WIN / 2) {
                re[WIN - k] = re[k];
                im[WIN - k] = -im[k];
            }
        }
        ns.frames++;
        fft(re, im, true);
        for (int i = 0; i < HOP; i++) {
            ns.outFifo[ns.outCount++] = (float) (ns.overlap[i] + re[i] * window(i));
            ns.overlap[i] = (float) (re[HOP + i] * window(HOP + i));
        }
    }

    /** Square root of a periodic Hann window: analysis times synthesis adds up to one at 50 % overlap. */
    private static double window(int i) {
        return Math.sqrt(0.5 - 0.5 * Math.cos(2 * Math.PI * i / WIN));
    }

    private static void fft(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = 2 * Math.PI / len * (inverse ? 1 : -1);
            double wr = Math.cos(ang), wi = Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                double cr = 1, ci = 0;
                for (int j = 0; j < len / 2; j++) {
                    int a = i + j, b = i + j + len / 2;
                    double xr = re[b] * cr - im[b] * ci, xi = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                    double t = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = t;
                }
            }
        }
        if (inverse) {
            for (int i = 0; i < n; i++) {
                re[i] /= n;
                im[i] /= n;
            }
        }
    }
}
