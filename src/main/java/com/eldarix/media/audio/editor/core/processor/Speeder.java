/*
 * Changes the tempo of PCM audio with a SoundTouch processor held in static fields. init sets the
 * sample rate, a single channel and the tempo. speed converts each chunk to shorts, queues it and
 * returns whatever output the processor has ready.
 */
package com.eldarix.media.audio.editor.core.processor;

import com.tianscar.soundtouch4android.SoundTouch;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;

/**
 * 音频变速调速器
 */
public class Speeder {
    private static final String LOG_TAG = "Speeder";

    private static SoundTouch soundTouch;
    private static float mPlaySpeed = 1.0f;

    public static void init(DecodeInfo decodeInfo,float playSpeed) {

        if (decodeInfo == null)
            return;

        free();

        LogUtils.d("初始化音频变速调节器");

        if (soundTouch == null)
            soundTouch = new SoundTouch();

        soundTouch.setSampleRate(decodeInfo.sampleRate);
        soundTouch.setChannels(1);
        soundTouch.setTempo(playSpeed);
        mPlaySpeed = playSpeed;
    }

    public static byte[] speed(byte[] pcm) {
        if (soundTouch == null)
            return pcm;
        float[] floats = ByteUtil.bytes2Floats(pcm);
        short[] shorts = ByteUtil.floats2Shorts(floats);
        soundTouch.putSamples(shorts, shorts.length);
        // Output is capped at input length divided by speed, e.g. 1600 samples at speed 2.0 allow
        // 800, and a speed below 1 gives a larger buffer.
        int maxShorts = (int) (shorts.length / mPlaySpeed);
        short[] tempo = new short[maxShorts];
        int numSamples = soundTouch.receiveSamples(tempo, maxShorts);
        if (numSamples != 0) {
            short[] outShorts = new short[numSamples];
            System.arraycopy(tempo, 0, outShorts, 0, numSamples);
            return ByteUtil.floats2Bytes(ByteUtil.shorts2Floats(outShorts));
        }
        // When no samples are ready yet an empty array is returned, since the input stays queued
        // in the processor.
        return new byte[0];
    }

    public static void free() {

        LogUtils.d("释放音频变速调节器");

        if (soundTouch != null) {
            // Only the reference is dropped; samples still queued are not read out, and speed
            // returns its input unchanged afterwards.
            soundTouch = null;
        }

        mPlaySpeed = 1.0f;
    }
}
