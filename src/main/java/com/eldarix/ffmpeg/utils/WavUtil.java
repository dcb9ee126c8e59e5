/*
 * Reads single fields at the fixed offsets of the canonical 44-byte WAV header and writes such a
 * header in front of raw PCM. getHeader loads the bytes, and the getters and getWavDuration decode
 * them through read. pcm2Wav builds a header through put, the mirror image of read.
 */
package com.eldarix.ffmpeg.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Reads the fields of a WAV file's 44-byte canonical header and wraps raw PCM in one. All values are
 * little-endian; durations are in milliseconds.
 */
public class WavUtil {

    /** The first 44 bytes of the file, or null when it is shorter or unreadable. */
    public static byte[] getHeader(String wavPath) {
        byte[] header = new byte[44];
        try (RandomAccessFile file = new RandomAccessFile(wavPath, "r")) {
            // readFully throws EOFException, an IOException, when the file has fewer than 44
            // bytes, which yields null. The getters below must not be given that null.
            file.readFully(header);
            return header;
        } catch (IOException e) {
            return null;
        }
    }

    private static long read(byte[] header, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            // Bytes are taken from the last to the first, so the first byte ends lowest: 44 AC 00
            // 00 at offset 24 gives 0xAC44 = 44100.
            value = value << 8 | (header[offset + i] & 0xff);
        }
        return value;
    }

    public static long getWavEncodeType(byte[] header) {
        // Format tag: 1 for integer PCM and 3 for float, as pcm2Wav writes it.
        return read(header, 20, 2);
    }

    public static long getWavChannel(byte[] header) {
        return read(header, 22, 2);
    }

    public static long getWavSampleRate(byte[] header) {
        return read(header, 24, 4);
    }

    public static long getWavbyteRate(byte[] header) {
        return read(header, 28, 4);
    }

    public static long getWavBit(byte[] header) {
        return read(header, 34, 2);
    }

    /**
     * From the data chunk's size when it follows the format chunk, else from the RIFF size less the
     * canonical header (other chunks, such as ffmpeg's LIST, then count as sound).
     */
    public static long getWavDuration(byte[] header) {
        long byteRate = getWavbyteRate(header);
        // A zero byte rate, as in an all-empty header, would divide by zero, so the duration is
        // then 0.
        if (byteRate == 0) {
            return 0;
        }
        boolean data = header[36] == 'd' && header[37] == 'a' && header[38] == 't' && header[39] == 'a';
        long size = data ? read(header, 40, 4) : read(header, 4, 4) - 36;
        // Multiplying before dividing keeps the milliseconds: 1764000 data bytes at 176400 bytes a
        // second give 10000 ms.
        return size * 1000 / byteRate;
    }

    /** Writes wavPath as a header for the given format followed by the PCM file's bytes (32 bits = float). */
    public static void pcm2Wav(File pcm, int channel, int sampleRate, int bitsPerSample, String wavPath) {
        long dataSize = pcm.length();
        // Cast to long before multiplying so high rates cannot overflow int: 44100 Hz, 2 channels
        // and 16 bits give 176400.
        long byteRate = (long) sampleRate * channel * bitsPerSample / 8;
        byte[] header = new byte[44];
        // Characters are packed lowest byte first, so put writes them in reading order R, I, F, F.
        put(header, 0, 'R' | 'I' << 8 | 'F' << 16 | 'F' << 24, 4);
        // The RIFF size counts everything after its own 8 bytes: the data plus the 36 header bytes
        // that follow.
        put(header, 4, dataSize + 36, 4);
        put(header, 8, 'W' | 'A' << 8 | 'V' << 16 | 'E' << 24, 4);
        put(header, 12, 'f' | 'm' << 8 | 't' << 16 | ' ' << 24, 4);
        put(header, 16, 16, 4);
        put(header, 20, bitsPerSample == 32 ? 3 : 1, 2);
        put(header, 22, channel, 2);
        put(header, 24, sampleRate, 4);
        put(header, 28, byteRate, 4);
        // Block align is the size of one frame across all channels: 2 channels of 16 bits give 4.
        put(header, 32, channel * bitsPerSample / 8, 2);
        put(header, 34, bitsPerSample, 2);
        put(header, 36, 'd' | 'a' << 8 | 't' << 16 | 'a' << 24, 4);
        put(header, 40, dataSize, 4);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(header);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end, which stops the copy, and each chunk is written exactly
            // as long as it was read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void put(byte[] header, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            // Lowest byte first, the little-endian order read expects; bits beyond length bytes
            // are dropped.
            header[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
