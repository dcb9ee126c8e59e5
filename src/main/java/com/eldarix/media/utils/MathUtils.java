/*
 * Computes the root mean square of a sample buffer for both short PCM and float samples; null or
 * empty input gives 0 instead of dividing by zero.
 */
package com.eldarix.media.utils;

public class MathUtils {

    /** Root mean square of 16-bit samples. */
    public static float RMS(short[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        double sum = 0;
        for (short s : samples) {
            // Squares are summed in double so long buffers of full-scale samples cannot overflow.
            // For {3, -4} the sum is 25 and the result is sqrt(12.5), about 3.54.
            sum += (double) s * s;
        }
        return (float) Math.sqrt(sum / samples.length);
    }

    public static float RMS(float[] samples) {
        if (samples == null || samples.length == 0) {
            return 0;
        }
        double sum = 0;
        for (float s : samples) {
            sum += (double) s * s;
        }
        return (float) Math.sqrt(sum / samples.length);
    }
}
