// Stand-in for the audio-editing SDK's native sound-ground engine (equaliser, scene, sound field),
// which is not served. A few lines do the real work: a 10-band peaking equaliser on 16-bit stereo
// PCM; a scene or sound-field preset is applied as its equaliser curve.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.res.AssetManager;

public class SoundGround {
    private static final double[] BANDS = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    /** One step of the gain values is 2 dB. */
    private static final double DB_PER_STEP = 2.0;
    private static final int[][] SCENE_CURVES = {
        {-6, -6, -4, -1, 2, 3, 3, 1, -4, -6},   // 0 broadcast
        {-8, -8, -8, -4, 2, 4, 3, -2, -8, -8},  // 1 telephone receiver
        {3, 3, 2, 0, -3, -6, -8, -8, -8, -8},   // 2 underwater
        {-6, -4, -2, 1, 3, 3, 1, -2, -6, -8}};  // 3 phonograph
    private static final int[][] SOUND_FIELD_CURVES = {
        {1, 1, 0, 0, -1, 0, 1, 2, 2, 2},        // 0 wide
        {-1, -1, 0, 1, 2, 3, 2, 1, 0, 0},       // 1 front
        {0, 0, 1, 1, 1, 0, 0, 1, 1, 0},         // 2 listening
        {4, 3, 2, 1, 0, 0, 1, 1, 2, 2}};        // 3 grand

    public int format = 44100;
    public long[] swsHandles;
    /** Per channel, per band: b0 b1 b2 a1 a2 (normalised) and the state x1 x2 y1 y2. */
    private double[][][] filters = new double[2][0][];

    public SoundGround(AssetManager assetManager, RequestParas requestParas) {
        swsHandles = swsInit(format, requestParas);
    }

    public long[] swsInit(int sampleRate, RequestParas paras) {
        int[] left = new int[BANDS.length];
        int[] right = new int[BANDS.length];
        if (paras != null) {
            if (paras.getEqModule() != 0 && paras.getsEQLGain() != null) {
                left = paras.getsEQLGain();
                right = paras.getsEQRGain() != null ? paras.getsEQRGain() : left;
            } else if (paras.getEtModule() != 0) {
                left = right = SCENE_CURVES[paras.getEnvironmentType()];
            } else if (paras.getSurroundModule() != 0) {
                left = right = SOUND_FIELD_CURVES[paras.getSurroundType()];
            }
        }
        filters = new double[][][] {design(sampleRate, left), design(sampleRate, right)};
        return new long[] {filters[0].length, filters[1].length};
    }

    private static double[][] design(int fs, int[] gains) {
        int n = Math.min(gains.length, BANDS.length);
        double[][] out = new double[n][];
        for (int i = 0; i < n; i++) {
            double a = Math.pow(10, gains[i] * DB_PER_STEP / 40);
            double w0 = 2 * Math.PI * Math.min(BANDS[i], fs * 0.45) / fs;
            double alpha = Math.sin(w0) / (2 * 1.41);
            double a0 = 1 + alpha / a;
            out[i] = new double[] {(1 + alpha * a) / a0, -2 * Math.cos(w0) / a0, (1 - alpha * a) / a0,
                -2 * Math.cos(w0) / a0, (1 - alpha / a) / a0, 0, 0, 0, 0};
        }
        return out;
    }

    public void swsClose(long[] handles) {
        filters = new double[2][0][];
    }

    /** 16-bit little-endian interleaved stereo in, the same out. */
    public byte[] process(byte[] pcm) {
        byte[] out = new byte[pcm.length];
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            double x = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            for (double[] f : filters[(i / 2) % 2]) {
                double y = f[0] * x + f[1] * f[5] + f[2] * f[6] - f[3] * f[7] - f[4] * f[8];
                f[6] = f[5];
                f[5] = x;
                f[8] = f[7];
                f[7] = y;
                x = y;
            }
            int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(x)));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    public void release() {
        swsClose(swsHandles);
        swsHandles = null;
    }
}
