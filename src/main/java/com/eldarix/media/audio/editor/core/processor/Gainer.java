/*
 * Applies WebRTC automatic gain control to PCM audio using static state, so one stream is
 * processed at a time. init creates the native instance, configures it with the stored target
 * level and compression gain, and makes a ByteContainer sized to the frame length. gain pushes new
 * settings to the instance only when they differ from the stored ones. It then runs every complete
 * buffered frame through gainFrame, which feeds the native call in 160-sample chunks.
 * gainLastFrame processes the remainder, and free releases the instance and restores the default
 * settings of 3 and 0 that the next init applies.
 */
package com.eldarix.media.audio.editor.core.processor;

import com.eldarix.media.audio.editor.utils.ByteContainer;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.webrtc.WebRTCAudioUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 音频增益处理器
 */
public class Gainer {
    private static final String LOG_TAG = "Gainer";

    private static long agcInst = -1;
    private static final int AGC_SAMPLES_PER_TIME = 160;
    private static int frameLength = -1;
    private static ByteContainer byteContainer;
    /**
     * Last settings sent to the native instance; gain compares against them so it reconfigures
     * only when a value changes.
     */
    private static int mTargetLevelDbfs = 3;
    private static int mCompressionGaindB = 0;
    private static WebRTCAudioUtils webRTCAudioUtils;

    public static void init(int targetSampleRate,int vadFrameRatio,int vadMode) {

        if (targetSampleRate == -1 || vadFrameRatio == -1)
            return;

        // Calling free() first means every init starts from a new instance with default settings,
        // and any buffered audio is dropped.
        free();

        LogUtils.d("初始化音频增益控制器");

        if (webRTCAudioUtils == null)
            webRTCAudioUtils = new WebRTCAudioUtils();

        if (agcInst == -1) {
            //增益处理
            agcInst = webRTCAudioUtils.agcCreate();
            //设置增益模式
            if (vadMode > 3 || vadMode < 0) {
                // Out-of-range modes fall back to 3 here, e.g. -1 becomes 3.
                vadMode = 3;
            }
            webRTCAudioUtils.agcInit(agcInst, 0, 255, vadMode, targetSampleRate);
            // These are the defaults just restored by free(), so settings passed to earlier gain
            // calls are not carried into a new init.
            WebRTCAudioUtils.AgcConfig agcConfig = webRTCAudioUtils.getAgcConfig((short) mTargetLevelDbfs, (short) mCompressionGaindB, true);
            webRTCAudioUtils.agcSetConfig(agcInst, agcConfig);
        }

        // For example, a vadFrameRatio of 3 gives 160 * 3 = 480.
        if (frameLength == -1)
            frameLength = AGC_SAMPLES_PER_TIME * vadFrameRatio;

        //音频容器
        if (byteContainer == null) {
            byteContainer = new ByteContainer();
            byteContainer.init(frameLength);
        }
    }

    public static byte[] gain(byte[] pcm, int targetLevelDbfs, int compressionGaindB) {
        // Without an initialised instance the input is returned as it is.
        if (webRTCAudioUtils == null || agcInst == -1)
            return pcm;
        // Example: calling with (3, 0) right after init skips this block; calling with (6, 9)
        // stores both values and sends a new config before this chunk is processed.
        if(targetLevelDbfs!=mTargetLevelDbfs || compressionGaindB!=mCompressionGaindB){
            mTargetLevelDbfs = targetLevelDbfs;
            mCompressionGaindB = compressionGaindB;
            WebRTCAudioUtils.AgcConfig agcConfig = webRTCAudioUtils.getAgcConfig((short) mTargetLevelDbfs, (short) mCompressionGaindB, true);
            webRTCAudioUtils.agcSetConfig(agcInst, agcConfig);
        }
        // Holds the concatenated output of all full frames completed by this chunk; the result is
        // empty when none completes.
        ByteArrayOutputStream baosTemp = new ByteArrayOutputStream();
        final int[] count = {0};
        //添加到pcm待处理缓冲区，并进行增益操作
        byteContainer.readFrame(pcm, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesEnough(byte[] data) {
                LogUtils.d(String.format("data[%s].length===%s", count[0], data.length));
                //音频增益操作
                byte[] outBytes = gainFrame(data);
                LogUtils.d(String.format("outBytes[%s].length===%s", count[0], outBytes.length));
                baosTemp.write(outBytes, 0, outBytes.length);
                count[0]++;
            }

            // A remainder is left in the container for a later gain call or for gainLastFrame.
            @Override
            public void onSamplesLacking(byte[] data) {

            }
        });
        return baosTemp.toByteArray();
    }

    //音频增益操作
    private static byte[] gainFrame(byte[] data) {
        //增益算法
        float[] floats = ByteUtil.bytes2Floats(data);
        short[] shorts = ByteUtil.floats2Shorts(floats);
        short[] outShorts = new short[shorts.length];
        // Each call passes 160 samples; longer frames go in chunks, a short last chunk zero-padded.
        for (int offset = 0; offset < shorts.length; offset += AGC_SAMPLES_PER_TIME) {
            // For a 400-sample frame the loop runs at offsets 0, 160 and 320; the last pass has
            // len 80, copyOfRange fills the 80 missing input slots with zeros, and only the first
            // 80 outputs are copied back.
            int len = Math.min(AGC_SAMPLES_PER_TIME, shorts.length - offset);
            short[] in = Arrays.copyOfRange(shorts, offset, offset + AGC_SAMPLES_PER_TIME);
            short[] out = new short[AGC_SAMPLES_PER_TIME];
            int status = webRTCAudioUtils.agcProcess(agcInst, in, 1, AGC_SAMPLES_PER_TIME, out, 0, 0, 0, false);
            // A non-zero status from any chunk abandons the whole frame, so that frame adds
            // nothing to the output of gain.
            if (status != 0) {
                return new byte[0];
            }
            System.arraycopy(out, 0, outShorts, offset, len);
        }
        // The output frame keeps the input's sample count, since outShorts is sized to it and each
        // chunk copies only len samples.
        return ByteUtil.floats2Bytes(ByteUtil.shorts2Floats(outShorts));
    }

    public static byte[] gainLastFrame() {
        // Also checks the container, which readFrame below needs.
        if (byteContainer == null || webRTCAudioUtils == null || agcInst == -1)
            return new byte[0];

        final byte[][] pcmFrame = {null};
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
            LogUtils.d("增益最后一帧pcm音频===" + Arrays.toString(pcmFrame[0]));
            //增益算法
            byte[] bytes = gainFrame(pcmFrame[0]);
            LogUtils.d("获得最后一帧增益音频===" + bytes.length);
            return bytes;
        }
        return new byte[0];
    }

    public static void free() {

        LogUtils.d("释放音频增益控制器");

        if (webRTCAudioUtils != null) {
            //释放增益资源
            if (agcInst != -1) {
                // The native instance is freed before the wrapper reference is cleared, and
                // agcInst is reset so gain passes audio through afterwards.
                webRTCAudioUtils.agcFree(agcInst);
                agcInst = -1;
            }
            webRTCAudioUtils = null;
        }

        if (byteContainer != null) {
            byteContainer.free();
            byteContainer = null;
        }

        frameLength = -1;
        // Restoring the defaults lets the next init configure the instance with 3 and 0.
        mTargetLevelDbfs = 3;
        mCompressionGaindB = 0;
    }
}
