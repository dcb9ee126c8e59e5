/*
 * convertWaveFile measures the PCM file, writes the header built by header(), then copies the PCM
 * bytes unchanged in 8 KB chunks. le() writes each header number low byte first.
 */
package com.eldarix.media.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PCMToWav {

    /** Wraps raw little-endian PCM in a 44-byte WAV header; returns the WAV path (null on failure). */
    public static String convertWaveFile(String pcmPath, String wavPath, int sampleRate, int bitsPerSample, int channels) {
        try (FileInputStream in = new FileInputStream(pcmPath); FileOutputStream out = new FileOutputStream(wavPath)) {
            long dataLen = in.getChannel().size();
            // For 44100 Hz stereo 16-bit audio: 44100 * 2 * 16 / 8 = 176400 bytes per second.
            long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
            out.write(header(dataLen, sampleRate, channels, byteRate, bitsPerSample));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return wavPath;
        } catch (IOException e) {
            LogUtils.e("convertWaveFile " + pcmPath + ": " + e);
            return null;
        }
    }

    private static byte[] header(long dataLen, int sampleRate, int channels, long byteRate, int bits) {
        // The RIFF size counts everything after its own first 8 bytes: the 36 remaining header
        // bytes plus the data.
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        le(h, 4, riffLen, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        le(h, 16, 16, 4);
        // Format code 1 marks plain PCM in the WAV fmt chunk; the 16 written just before is that
        // chunk's length.
        le(h, 20, 1, 2);
        le(h, 22, channels, 2);
        le(h, 24, sampleRate, 4);
        le(h, 28, byteRate, 4);
        // Block align is the bytes per frame across all channels, for example 2 * 16 / 8 = 4 for
        // 16-bit stereo.
        le(h, 32, channels * bits / 8, 2);
        le(h, 34, bits, 2);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        le(h, 40, dataLen, 4);
        return h;
    }

    private static void le(byte[] h, int off, long v, int len) {
        for (int i = 0; i < len; i++) {
            // Example: 176400 (0x2B110) is written as the bytes 10 B1 02 00.
            h[off + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
