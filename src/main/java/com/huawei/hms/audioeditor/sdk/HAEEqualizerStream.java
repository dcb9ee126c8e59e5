/*
 * Applies a multi-band equalizer to streamed PCM data. setEqParams validates and stores gains and
 * flags when they differ from the current ones. processPcm, the base-class hook, either
 * initializes the sound-ground engine lazily from the app's assets with those gains, or pushes new
 * gains to an engine that already exists. It then equalizes each full frame in place.
 * applyPcmData, release, setAudioFormat and the gain update in setEqParams share one lock.
 */
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Arrays;

public class HAEEqualizerStream extends BaseEffectStreamAbs {

    private final Object lock = new Object();

    private final HAEAudioStreamEngine audioStreamEngine;

    /**
     * Starts from the AudioParameters defaults; buildParas sends separate copies of it for both
     * channels.
     */
    private int[] gains = AudioParameters.EQUALIZER_DEFAULT_VALUE.clone();


    /**
     * True when setEqParams stored gains that differ from the previous ones; processPcm consumes
     * it once the engine exists.
     */
    private boolean needsApply;

    public HAEEqualizerStream() {
        this.functionModule = "Equalizer";
        this.haEventInfo = new EventAudioAbilityInfo();

        audioStreamEngine = new HAEAudioStreamEngine();
    }

    private RequestParas buildParas() {
        RequestParas requestParas = new RequestParas();
        requestParas.setEqModule(1);
        requestParas.setsEQLGain(gains.clone());
        requestParas.setsEQRGain(gains.clone());
        return requestParas;
    }

    public byte[] applyPcmData(byte[] srcData) {
        synchronized (lock) {
            return applyEffect(srcData);
        }
    }

    @Override
    byte[] processPcm(byte[] pcmData) {
        // The first call builds the engine with the current gains and leaves needsApply as it is.
        // If it was set, the next call pushes the same gains again and clears it.
        if (!audioStreamEngine.isSoundGroundInitialized()) {
            try {
                Context applicationContext = HAEApplication.getInstance().getAppContext().getApplicationContext();
                // Without an application context nothing is initialized, and data is returned
                // unprocessed.
                if (applicationContext != null) {
                    audioStreamEngine.initSoundGround(applicationContext.getAssets(),  buildParas());
                }
            } catch (Exception e) {
                SmartLog.e("HAEEqualizerStream", "new SoundGround error : " + e.getMessage());
            }
        } else {
            if (needsApply) {
                audioStreamEngine.setSoundGroundParas(buildParas());
                needsApply = false;
            }
        }

        if (audioStreamEngine.isSoundGroundInitialized()) {
            // divide the data stream into multiple frames
            int counts = pcmData.length / frameSize;
            byte[] cache;
            byte[] data;
            byte[] morphData = new byte[frameSize];

            // process each full frame
            for (int i = 0; i < counts; i++) {
                // Bytes after the last full frame are left unchanged; with a 2560-byte frameSize,
                // 6000 bytes have 5120 equalized and 880 untouched.
                System.arraycopy(pcmData, i * frameSize, morphData, 0, frameSize);
                cache = morphData;
                data = audioStreamEngine.processSoundGround(cache);
                System.arraycopy(data, 0, pcmData, i * frameSize, frameSize);
            }

            if (formatConverted) {
                pcmData = restoreFormat(pcmData);
            }
        }

        return pcmData;
    }

    @Override
    public void release() {
        synchronized (lock) {
            super.release();
            audioStreamEngine.releaseSoundGround();
        }
    }

    /**
     * set the sampling frequency, bit width and number of channels after initialization
     *
     * @param samplingFreq  givenSamplingFreq
     * @param bitDepth bitDepth
     * @param channelCount channelCount
     * @return result
     */
    public int setAudioFormat(int samplingFreq, int bitDepth, int channelCount) {
        synchronized (lock) {
            return super.setFormat(samplingFreq, bitDepth, channelCount, 48000);
        }
    }

    public int setEqParams(int[] eqEdit) {
        int ret = 2008;
        if (eqEdit != null && eqEdit.length == AudioParameters.EQUALIZER_PARAMS_LENGTH) {
            ret = 0;
            for (int i = 0; i < eqEdit.length; i++) {
                // Each gain must lie in -10..10; one value outside that range makes the call
                // return 2008.
                if (eqEdit[i] < -10 || eqEdit[i] > 10) {
                    ret = 2008;
                    break;
                }
            }

            // Gains are stored even when a value was out of range; effectEnabled then ends false.
            synchronized (lock) {
                if (!Arrays.equals(gains, eqEdit)) {
                    needsApply = true;
                }

                gains = eqEdit.clone();
            }
            AudioAbilityInfoUtils.setEqEventValues(gains, haEventInfo);
        }

        // A null array or a wrong length also leaves the effect disabled.
        effectEnabled = (ret == 0);
        return ret;
    }
}
