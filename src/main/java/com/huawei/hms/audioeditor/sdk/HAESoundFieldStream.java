package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * 音场特效（流式）
 */
public class HAESoundFieldStream extends BaseEffectStreamAbs {
    private final Object lock = new Object();
    private final HAEAudioStreamEngine engine;
    private boolean paramsDirty;
    /**
     * -1 means the sound field is off: createRequestParas then sets the surround module to 0.
     */
    private int soundType = -1;

    public HAESoundFieldStream() {
        functionModule = "SoundField";
        haEventInfo = new EventAudioAbilityInfo();
        engine = new HAEAudioStreamEngine();
    }

    private RequestParas createRequestParas() {
        RequestParas requestParas = new RequestParas();
        if (soundType != -1) {
            requestParas.setSurroundModule(1);
            requestParas.setSurroundType(soundType);
        } else {
            requestParas.setSurroundModule(0);
        }
        // Ten zero gains per channel keep the EQ flat, so only the sound field alters the output.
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
    public byte[] applyPcmData(byte[] data) {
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
            } catch (Exception e) {
                SmartLog.e("HAESoundFieldStream", "new SoundGround error : " + e.getMessage());
            }
        }else if(paramsDirty) {
            engine.setSoundGroundParas(createRequestParas());
            paramsDirty = false;
        }

        if (engine.isSoundGroundInitialized()) {
            // Only whole frames are processed; trailing bytes shorter than frameLength pass
            // through unchanged.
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
            // The effect runs at 48000 Hz internally; needConvert marks the output for conversion
            // back to the caller's rate.
            return super.initAudioFormat(channelCount, sampleRate, datawidth, 48000);
        }
    }

    /**
     * 设置参数
     *
     * @param soundType 音场类型，与RequestParas.setSurroundType对应
     *
     * @return 设置是否成功，0表示设置成功，其他代表失败
     */
    public int setSoundType(int soundType) {
        int errorCode = 0;
        // -1 turns the effect off; any value other than -1 or 0 to 3 returns 2008 and marks the
        // parameters invalid.
        if(0 == soundType || 1 == soundType || 2 == soundType || 3 == soundType || -1 == soundType) {
            paramsValid = true;
            AudioAbilityInfoUtils.setSoundFieldEventValues(soundType, haEventInfo);
        }else {
            paramsValid = false;
            errorCode = 2008;
        }

        if(errorCode == 0 && this.soundType != soundType) {
            paramsDirty = true;
        }
        // Stored even when invalid, so a later valid call with the same value will not mark the
        // parameters dirty.
        this.soundType = soundType;
        return errorCode;
    }

}
