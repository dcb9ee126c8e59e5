package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.engine.audio.AudioDecodeEngine;
import com.huawei.hms.audioeditor.sdk.engine.audio.VqeVoice;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventNoiseReductionInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.sdk.noisereduction.NoiseReductionBase;

/**
 * 文件降噪（流式）
 */
public class HAENoiseReductionStream extends NoiseReductionBase {
    /**
     * Public so callers can serialise their own work with processing, format changes and release
     * on the same monitor.
     */
    public final Object lock = new Object();

    public HAENoiseReductionStream() {
        super(false);
        // Stream mode starts with no format; setAudioFormat must succeed before data can be
        // processed.
        formatReady = false;
        functionModule = "NoiseReduction";
        haEventInfo = new EventNoiseReductionInfo();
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
            return processPcm(data);
        }
    }

    /**
     * 判断特效是否可用
     *
     * @return 是否可用
     */
    public boolean isLegal() {
        synchronized (lock) {
            return isInitialized();
        }
    }


    /**
     * 释放
     */
    @Override
    public void release() {
        synchronized (lock) {
            // Reports usage once per session; setting firstFrame prevents a second report on a
            // repeated release.
            if (!firstFrame) {
                reportEvent(fileMode);
                firstFrame = true;
            }
            // Copies the field to a local before the null check, then clears it, so a repeated
            // release does nothing.
            VqeVoice voice = vqeVoice;
            if (voice != null) {
                voice.release();
                vqeVoice = null;
            }
            SmartLog.d("NoiseReductionBase", "release()");
            // Decoder cleanup only applies in file mode; this class always passes false, so the
            // branch only matters to a subclass.
            if(fileMode) {
                cancelled = false;
                AudioDecodeEngine engine = decodeEngine;
                if (engine != null) {
                    engine.done();
                    decodeEngine = null;
                }
                working = false;
            }
        }
    }

    @Override
    public int setAudioFormat(final int channelCount, final int sampleRate, final int datawidth) {
        synchronized (lock) {
            return super.setAudioFormat(channelCount, sampleRate, datawidth);
        }
    }
}
