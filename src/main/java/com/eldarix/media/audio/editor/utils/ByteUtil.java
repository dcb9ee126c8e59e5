/*
 * Converts audio sample buffers between raw bytes, 32-bit floats and 16-bit shorts. Floats travel
 * as their IEEE bit patterns in four little-endian bytes, and shorts as two little-endian bytes,
 * so each bytes-to-X method reads what the matching X-to-bytes method wrote. float2bytes and
 * getFloat form the same pair for a single value. The float/short pair instead rescales between
 * roughly [-1, 1] and the 16-bit range. The array methods return null for null input.
 */
package com.eldarix.media.audio.editor.utils;

public class ByteUtil {

    public static float[] bytes2Floats(byte[] bytes) {
        if (bytes == null) return null;

        // Trailing bytes that do not fill a whole float are ignored, e.g. 10 bytes give 2 floats.
        float[] floats = new float[bytes.length / 4];
        for (int i = 0; i < floats.length; i++) {
            // Masking with 0xff stops a negative byte from sign-extending over the higher bytes;
            // byte 0 ends up least significant.
            int bits = bytes[i * 4] & 0x00ff | (bytes[i * 4 + 1] & 0x00ff) << 8 |
                    (bytes[i * 4 + 2] & 0x00ff) << 16 | (bytes[i * 4 + 3] & 0x00ff) << 24;
            floats[i] = Float.intBitsToFloat(bits);
        }
        return floats;
    }

    public static byte[] floats2Bytes(float[] floats) {
        if (floats == null) return null;

        byte[] bytes = new byte[floats.length * 4];
        for (int i = 0; i < floats.length; i++) {
            int bits = Float.floatToIntBits(floats[i]);

            bytes[i * 4] = (byte) (bits & 0x00ff);
            bytes[i * 4 + 1] = (byte) ((bits >> 8) & 0x00ff);
            bytes[i * 4 + 2] = (byte) ((bits >> 16) & 0x00ff);
            bytes[i * 4 + 3] = (byte) ((bits >> 24) & 0x00ff);
        }
        return bytes;
    }

    /**
     * 将float转换为byte[]
     *
     * @param f
     * @return
     */
    public static byte[] float2bytes(float f) {
        // 把float转换为byte[]
        int fbit = Float.floatToIntBits(f);

        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // At i = 0 this takes bits 24–31, so b starts big-endian; the reversal below turns it
            // little-endian to match bytes2Floats.
            b[i] = (byte) (fbit >> (24 - i * 8));
        }

        // 翻转数组
        int len = b.length;
        // 建立一个与源数组元素类型相同的数组
        byte[] dest = new byte[len];
        // 为了防止修改源数组，将源数组拷贝一个副本
        System.arraycopy(b, 0, dest, 0, len);
        byte temp;
        // 将顺位第i个与倒数第i个交换
        for (int i = 0; i < len / 2; ++i) {
            temp = dest[i];
            dest[i] = dest[len - i - 1];
            dest[len - i - 1] = temp;
        }

        return dest;

    }

    /** 将float数组转成short数组 */
    public static short[] floats2Shorts(float[] floats) {
        if (floats == null) return null;

        short[] shorts = new short[floats.length];
        for (int i = 0; i < floats.length; i++) {
            // Positive values scale by 32767 and negative ones by 32768, so 1.0f gives 32767 and
            // -1.0f gives -32768.
            if (floats[i] >= 0) {
                shorts[i] = (short) (Short.MAX_VALUE * floats[i]);
            } else {
                shorts[i] = (short) (-Short.MIN_VALUE * floats[i]);
            }
        }
        return shorts;
    }

    /** 将short数组转成float数组 */
    public static float[] shorts2Floats(short[] shorts) {
        if (shorts == null) return null;

        float[] floats = new float[shorts.length];
        for (int i = 0; i < shorts.length; i++) {
            // Every value is divided by 32767, so -32768 comes back as about -1.00003 rather than
            // exactly -1.
            floats[i] = shorts[i] / (float) Short.MAX_VALUE;
        }
        return floats;
    }

    /** Reads little-endian 16-bit samples; a trailing odd byte is dropped. */
    public static short[] bytes2Shorts(byte[] bytes) {
        if (bytes == null) return null;
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // Only the low byte is masked; the high byte stays signed and supplies the sign, e.g.
            // {0x00, 0xFF} gives -256.
            shorts[i] = (short) (bytes[i * 2] & 0x00ff | bytes[i * 2 + 1] << 8);
        }
        return shorts;
    }

    /** Inverse of bytes2Shorts: two little-endian bytes per sample. */
    public static byte[] shorts2Bytes(short[] shorts) {
        if (shorts == null) return null;
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) (shorts[i] & 0x00ff);
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }

    /** Inverse of float2bytes: the float in the first four bytes, little-endian. */
    public static float getFloat(byte[] bytes) {
        // Needs at least four bytes; fewer give an empty array and an index exception.
        return bytes2Floats(bytes)[0];
    }
}
