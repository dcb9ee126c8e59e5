package com.jack.vadlib;

/**
 * Stands in for VadSDK (JNI to WebRTC's voice activity detector). A plain energy detector: a
 * 160-sample slice is voiced when its level is above -45 dBFS and 6 dB above a noise floor that
 * follows the quietest slices and rises slowly; a buffer is voiced when any slice is.
 */
public class VadSDK {
    private static final int SLICE = 160;
    private static VadSDK instance;
    private double floorDb = -90;

    public static synchronized VadSDK getInstance() {
        if (instance == null) {
            instance = new VadSDK();
        }
        return instance;
    }

    public synchronized boolean webRtcVad_Process(short[] audio, int offset, int length) {
        boolean voiced = false;
        int end = Math.min(audio.length, offset + length);
        for (int start = offset; start < end; start += SLICE) {
            int n = Math.min(SLICE, end - start);
            double sum = 0;
            for (int i = start; i < start + n; i++) {
                sum += (double) audio[i] * audio[i];
            }
            double db = 10 * Math.log10(sum / n / (32768.0 * 32768.0) + 1e-12);
            floorDb = db < floorDb ? db : floorDb + 0.01;
            if (db > -45 && db > floorDb + 6) {
                voiced = true;
            }
        }
        return voiced;
    }
}
