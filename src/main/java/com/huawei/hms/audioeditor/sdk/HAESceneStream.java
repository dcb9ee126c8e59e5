package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * 场景特效（流式）
 */
public class HAESceneStream extends BaseEffectStreamAbs {
    private final Object lock = new Object();
    private final HAEAudioStreamEngine engine;
    /**
     * Set when the type changes, so the next processPcm call pushes new parameters to an already
     * initialised engine.
     */
    private boolean paramsDirty;
    /**
     * -1 is the default and is accepted by setEnvironmentType; it is passed to the engine
     * unchanged.
     */
    private int environmentType = -1;

    public HAESceneStream() {
        functionModule = "Scene";
        haEventInfo = new EventAudioAbilityInfo();
        engine = new HAEAudioStreamEngine();
    }


    private RequestParas createRequestParas() {
        RequestParas requestParas = new RequestParas();
        requestParas.setEtModule(1);
        requestParas.setEnvironmentType(environmentType);
        // Ten zero gains per channel, so the EQ stays flat and only the scene effect applies.
        requestParas.setsEQLGain(new int[10]);
        requestParas.setsEQRGain(new int[10]);
        return requestParas;
    }

    /**
     * 处理音频数据
     *
     * @param data 输入音频数据（原始数据PCM，非压缩数据）
     *
     * @return 输出音频数据，和输入的数据长度相同
     */
    public byte[] applyPcmData(final byte[] data) {
        synchronized (lock) {
            return applyEffect(data);
        }
    }

    @Override
    byte[] processPcm(byte[] pcm) {
        // The engine is built lazily on the first frame; if that throws, it is retried on every
        // later call and the data is returned unprocessed.
        if(!engine.isSoundGroundInitialized()) {
            try {
                Context context = HAEApplication.getInstance().getAppContext().getApplicationContext();
                if (context != null) {
                    engine.initSoundGround(context.getAssets(), createRequestParas());
                }
            }catch (Exception e) {
                SmartLog.e("HAESceneStream", "new SoundGround error : "+e.getMessage());
            }
        } else if(paramsDirty) {
            engine.setSoundGroundParas(createRequestParas());
            paramsDirty = false;
        }

        if (engine.isSoundGroundInitialized()) {
            // Only whole frames are processed; trailing bytes shorter than frameLength pass
            // through unchanged. Example: 5000 bytes with frameLength 1920 process 3840 bytes.
            int frameNum = pcm.length / frameLength;
            byte[] input = new byte[frameLength];
            for (int i = 0; i < frameNum; ++i) {
                System.arraycopy(pcm, i * frameLength, input, 0, frameLength);
                byte[] result = engine.processSoundGround(input);
                System.arraycopy(result, 0, pcm, i * frameLength, frameLength);
            }
            if (needConvert) {
                pcm = convertOutput(pcm);
            }
        }
        return pcm;
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        synchronized (lock) {
            super.release();
            engine.releaseSoundGround();
        }
    }

    /**
     * 设置音频格式
     *
     * @param channelCount 声道数量，1或2
     * @param sampleRate 采样率
     * @param datawidth 精度，2为16bit
     *
     * @return 设置是否成功，0表示设置成功，其他代表失败
     */
    public int setAudioFormat(final int channelCount, final int sampleRate, final int datawidth) {
        synchronized (lock) {
            // The effect runs at 48000 Hz internally; input at other rates is converted, and
            // needConvert marks the output for conversion back.
            return super.initAudioFormat(channelCount, sampleRate, datawidth, 48000);
        }
    }

    /**
     * 设置参数
     *
     * @param environmentType 场景类型，与RequestParas.setEnvironmentType对应
     *
     * @return 设置是否成功，0表示设置成功，其他代表失败
     */
    public int setEnvironmentType(int environmentType) {
        int errorCode = 0;
        // -1 is accepted alongside 0 to 3; any other value returns 2008 and marks the parameters
        // invalid.
        if(0 == environmentType || 1 == environmentType || 2 == environmentType || 3 == environmentType || -1 == environmentType) {
            paramsValid = true;
            AudioAbilityInfoUtils.setSceneEventValues(environmentType, haEventInfo);
        }else {
            paramsValid = false;
            errorCode = 2008;
        }

        if(errorCode == 0 && this.environmentType != environmentType) {
            paramsDirty = true;
        }
        // Stored even when invalid, so a later valid call with the same value still sets
        // paramsDirty.
        this.environmentType = environmentType;
        return errorCode;
    }
}
