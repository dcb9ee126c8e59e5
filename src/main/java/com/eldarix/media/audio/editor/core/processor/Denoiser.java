/*
 * Suppresses noise in PCM audio with a WebRTC noise-suppression instance kept in static fields, so
 * one stream is handled at a time. init creates the native instance and a ByteContainer sized to
 * the frame length. denoise feeds each chunk into the container and runs every complete frame
 * through denoiseFrame, which converts bytes to shorts, calls nsxProcess and converts the result
 * back. Bytes short of a full frame wait in the container until a later denoise call or
 * denoiseLastFrame processes them. free releases the native instance and resets the fields, and
 * init calls it first, so re-initialising discards any buffered audio.
 */
package com.eldarix.media.audio.editor.core.processor;

import com.eldarix.media.audio.editor.utils.ByteContainer;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.webrtc.WebRTCAudioUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 音频降噪器
 */
public class Denoiser {
    private static final String LOG_TAG = "Denoiser";

    /**
     * -1 means no native instance exists; denoise and denoiseLastFrame check it before any native
     * call.
     */
    private static long nsxInst = -1;
    private static final int NSX_SAMPLES_PER_TIME = 160;
    private static int frameLength = -1;
    private static ByteContainer byteContainer;
    private static WebRTCAudioUtils webRTCAudioUtils;

    public static void init(int targetSampleRate, int vadFrameRatio, int vadMode) {

        // A -1 for either argument leaves any existing instance untouched, because this return
        // comes before free().
        if (targetSampleRate == -1 || vadFrameRatio == -1)
            return;

        free();

        LogUtils.d("初始化音频降噪器");

        if (webRTCAudioUtils == null)
            webRTCAudioUtils = new WebRTCAudioUtils();

        // free() has just reset these fields, so this branch and the two checks below always run
        // and create fresh objects.
        if (nsxInst == -1) {
            //降噪处理
            nsxInst = webRTCAudioUtils.nsxCreate();
            //设置降噪参数
            if (vadMode > 3 || vadMode < 0) {
                // Levels outside 0..3 fall back to 2, e.g. a vadMode of 5 sets policy 2.
                vadMode = 2;
            }
            webRTCAudioUtils.nsxInit(nsxInst, targetSampleRate);// 初始化降噪
            webRTCAudioUtils.nsxSetPolicy(nsxInst, vadMode); // 设置降噪等级
        }

        // Frame length scales with vadFrameRatio, e.g. a ratio of 2 gives 160 * 2 = 320.
        if (frameLength == -1)
            frameLength = NSX_SAMPLES_PER_TIME * vadFrameRatio;

        //音频容器
        if (byteContainer == null) {
            byteContainer = new ByteContainer();
            byteContainer.init(frameLength);
        }
    }

    public static byte[] denoise(byte[] pcm) {
        // Before init, or after free, the input comes back unchanged instead of being buffered.
        if (webRTCAudioUtils == null || nsxInst == -1)
            return pcm;
        // Collects the output of every full frame completed by this chunk; if the chunk completes
        // no frame, the result is an empty array.
        ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
        final int[] count = {0};
        //添加到pcm待处理缓冲区，并进行降噪操作
        byteContainer.readFrame(pcm, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesEnough(byte[] data) {
                LogUtils.d(String.format("data[%s].length===%s", count[0], data.length));
                //音频降噪操作
                byte[] outBytes = denoiseFrame(data);
                LogUtils.d(String.format("outBytes[%s].length===%s", count[0], outBytes.length));
                baosTemp.write(outBytes, 0, outBytes.length);
                count[0]++;
            }

            // A remainder is not processed here; it stays in the container for the next call or
            // for denoiseLastFrame.
            @Override
            public void onSamplesLacking(byte[] data) {

            }
        });
        return baosTemp.toByteArray();
    }

    //音频降噪操作
    private static byte[] denoiseFrame(byte[] data) {
        //降噪算法
        float[] floats = ByteUtil.bytes2Floats(data);
        short[] shorts = ByteUtil.floats2Shorts(floats);
        short[] outShorts = new short[shorts.length];
        // outShorts is sized to the input, so the output frame has as many samples as the input
        // frame.
        webRTCAudioUtils.nsxProcess(nsxInst, shorts, 1, outShorts);
        return ByteUtil.floats2Bytes(ByteUtil.shorts2Floats(outShorts));
    }

    /**
     * Flushes the partial frame left in the container. Returns an empty array when there is no
     * remaining data or the denoiser is not initialised.
     */
    public static byte[] denoiseLastFrame() {

        if (webRTCAudioUtils == null || nsxInst == -1 || byteContainer == null)
            return new byte[0];
        final byte[][] pcmFrame = {null};
        // Passing null adds no data, so the only thing delivered is the remainder, through
        // onSamplesLacking.
        byteContainer.readFrame(null, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesEnough(byte[] data) {
            }

            //如果容器剩余数据小于要求帧长度
            @Override
            public void onSamplesLacking(byte[] data) {
                pcmFrame[0] = data;
                LogUtils.d("容器剩余数据长度===" + pcmFrame[0].length);
            }
        });
        //如果读取到的最后一帧长度大于0
        if (pcmFrame[0] != null && pcmFrame[0].length > 0) {
            LogUtils.d("降噪最后一帧pcm音频===" + Arrays.toString(pcmFrame[0]));
            //降噪算法
            byte[] bytes = denoiseFrame(pcmFrame[0]);
            LogUtils.d("获得最后一帧降噪音频===" + bytes.length);
            return bytes;
        }
        return new byte[0];
    }

    public static void free() {

        LogUtils.d("释放音频降噪器");

        if (webRTCAudioUtils != null) {
            //释放降噪资源
            if (nsxInst != -1) {
                // The native instance is freed before the wrapper is dropped; resetting nsxInst
                // makes denoise pass audio through until init runs again.
                webRTCAudioUtils.nsxFree(nsxInst);
                nsxInst = -1;
            }
            webRTCAudioUtils = null;
        }

        if (byteContainer != null) {
            byteContainer.free();
            byteContainer = null;
        }

        frameLength = -1;
    }
}
