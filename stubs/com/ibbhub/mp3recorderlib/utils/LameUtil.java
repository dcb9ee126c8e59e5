package com.ibbhub.mp3recorderlib.utils;

import java.io.ByteArrayOutputStream;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Stands in for mp3recorderlib's LameUtil (JNI to the native LAME encoder). One global encoder,
 * as there: the encoding is handed on to jump3r, a Java port of LAME. Negative returns mean the
 * caller's buffer was too small, as lame_encode_buffer does.
 */
public class LameUtil {
    private static LameEncoder encoder;
    private static int channels = 1;

    public static synchronized void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate) {
        close();
        channels = outChannels == 2 ? 2 : 1;
        // outSampleRate is never used here, so the MP3 keeps inSampleRate; native LAME resamples
        // to the output rate it is given.
        encoder = new LameEncoder(new AudioFormat(inSampleRate, 16, channels, true, false), outBitrate,
                channels == 2 ? LameEncoder.CHANNEL_MODE_JOINT_STEREO : LameEncoder.CHANNEL_MODE_MONO,
                LameEncoder.QUALITY_MIDDLE, false);
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        short[] pcm = new short[samples * channels];
        for (int i = 0; i < samples; i++) {
            if (channels == 2) {
                pcm[2 * i] = bufferLeft[i];
                pcm[2 * i + 1] = bufferRight[i];
            } else {
                pcm[i] = bufferLeft[i];
            }
        }
        return encodePcm(pcm, mp3buf);
    }

    public static int encode2(float[] bufferLeft, float[] bufferRight, int samples, byte[] mp3buf) {
        short[] pcm = new short[samples * channels];
        for (int i = 0; i < samples; i++) {
            if (channels == 2) {
                pcm[2 * i] = toShort(bufferLeft[i]);
                pcm[2 * i + 1] = toShort(bufferRight[i]);
            } else {
                pcm[i] = toShort(bufferLeft[i]);
            }
        }
        return encodePcm(pcm, mp3buf);
    }

    public static int encode3(float[] interleaved, int samples, byte[] mp3buf) {
        short[] pcm = new short[samples * channels];
        for (int i = 0; i < pcm.length && i < interleaved.length; i++) {
            pcm[i] = toShort(interleaved[i]);
        }
        return encodePcm(pcm, mp3buf);
    }

    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int n = encoder.encodeFinish(out);
        return copyOut(out, n, mp3buf);
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private static short toShort(float f) {
        float v = f * 32767f;
        return (short) Math.max(-32768, Math.min(32767, v));
    }

    private static synchronized int encodePcm(short[] pcm, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] bytes = new byte[pcm.length * 2];
        for (int i = 0; i < pcm.length; i++) {
            bytes[2 * i] = (byte) pcm[i];
            bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] out = new byte[encoder.getMP3BufferSize()];
        int chunk = encoder.getPCMBufferSize() / (2 * channels) * (2 * channels);
        for (int off = 0; off < bytes.length; off += chunk) {
            int n = encoder.encodeBuffer(bytes, off, Math.min(chunk, bytes.length - off), out);
            if (n > 0) {
                all.write(out, 0, n);
            }
        }
        return copyOut(all.toByteArray(), all.size(), mp3buf);
    }

    private static int copyOut(byte[] data, int n, byte[] mp3buf) {
        if (n > mp3buf.length) {
            return -1;
        }
        System.arraycopy(data, 0, mp3buf, 0, Math.max(n, 0));
        return n;
    }
}
