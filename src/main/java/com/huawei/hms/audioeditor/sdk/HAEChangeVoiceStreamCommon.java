/*
 * Applies the common voice-type effect to streamed PCM data frame by frame, using the engine's BGM
 * voice-morph path. changeVoiceType builds morphing parameters, enables the effect and flags a
 * change. processPcm, the base-class hook, releases the engine when a change is flagged. It then
 * initializes the engine from the current parameters and morphs each full frame. applyPcmData,
 * release and setAudioFormat share one lock.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Arrays;

public class HAEChangeVoiceStreamCommon extends BaseEffectStreamAbs {
    private final HAEAudioStreamEngine audioStreamEngine;

    private AudioVoiceMorphingParam voiceMorphingParam;

    /**
     * Set by changeVoiceType and cleared by processPcm after the engine is released.
     */
    private boolean optionChanged;

    private final Object lock = new Object();

    /**
     * Constructor method
     */
    public HAEChangeVoiceStreamCommon() {
        this.functionModule = "VoiceChange";
        this.haEventInfo = new EventAudioAbilityInfo();
        this.frameDuration = 40;
        this.audioStreamEngine = new HAEAudioStreamEngine();
    }

    /**
     * Called from processPcm when the voice type changes, so the next init uses the new
     * parameters.
     */
    private void releaseEngine() {
        audioStreamEngine.releaseVoiceMorphBgm();
    }

    /**
     * Handle the voice field change method
     *
     * @param srcData pcm data
     * @return pcm data after processing
     */
    public byte[] applyPcmData(byte[] srcData) {
        synchronized (lock) {
            return applyEffect(srcData);
        }
    }

    @Override
    byte[] processPcm(byte[] pcmData) {
        if (effectEnabled) {
            if (optionChanged) {
                releaseEngine();
                optionChanged = false;
            }

            // The check that follows decides whether data is morphed at all; if the engine is
            // still not initialized, pcmData is returned as given.
            if (!audioStreamEngine.isVoiceMorphBgmInitialized()) {
                audioStreamEngine.initVoiceMorphBgm(voiceMorphingParam);
            }

            if (audioStreamEngine.isVoiceMorphBgmInitialized()) {
                // divide the data stream into multiple frames
                int counts = pcmData.length / frameSize;
                int length = frameSize;

                // Sizes depend on frameSize from the base class. Input shorter than a frame by
                // less than 200 bytes is zero-padded at the front and returned as one full frame.
                // A larger gap makes the loop run zero times and returns the input unprocessed.
                byte[] morphData = new byte[length];

                // Smaller than a frames
                if (counts == 0 && length - pcmData.length < 200) {
                    // pad the frame with leading zeros
                    byte[] temp = new byte[length - pcmData.length];
                    byte[] cache;
                    Arrays.fill(temp, (byte) 0);
                    System.arraycopy(temp, 0, morphData, 0, temp.length);
                    System.arraycopy(pcmData, 0, morphData, temp.length, pcmData.length);

                    cache = new byte[frameSize];
                    byte[] data = audioStreamEngine.processVoiceMorphBgm(morphData);
                    System.arraycopy(data, 0, cache, 0, frameSize);
                    pcmData = cache;

                } else { // larger than a frame
                    // Whole frames are morphed in place; any tail shorter than frameSize after the
                    // last full frame is left untouched.
                    for (int i = 0; i < counts; i++) {
                        System.arraycopy(pcmData, i * frameSize, morphData, 0, frameSize);
                        byte[] data = audioStreamEngine.processVoiceMorphBgm(morphData);
                        System.arraycopy(data, 0, pcmData, i * frameSize, frameSize);
                    }
                }

                if (formatConverted) {
                    pcmData = restoreFormat(pcmData);
                }
            }
        }

        return pcmData;
    }

    /**
     * set VoiceType
     *
     * @param voiceTypeCommon voiceType
     * @return code
     */
    public int changeVoiceType(VoiceTypeCommon voiceTypeCommon) {
        int ret;

        SmartLog.d("HAEChangeVoiceStreamCommon", "setPitch soundType is " + voiceTypeCommon);
        // A null type disables the effect and returns 2008 but keeps the previous parameters.
        if (voiceTypeCommon == null) {
            effectEnabled = false;
            optionChanged = false;
            ret = 2008;
        } else {
            // A new parameter object is built on each call, and optionChanged makes processPcm
            // rebuild the engine with it.
            voiceMorphingParam = new AudioVoiceMorphingParam(voiceTypeCommon);
            effectEnabled = true;
            optionChanged = true;
            AudioAbilityInfoUtils.setVoiceFxEventValues(voiceTypeCommon, haEventInfo);
            ret = 0;
        }

        return ret;
    }

    /**
     * release stream processor
     */
    @Override
    public void release() {
        synchronized (lock) {
            super.release();
            // Freed after super.release() and inside the lock, so it cannot run in the middle of
            // applyPcmData.
            audioStreamEngine.releaseVoiceMorphBgm();
        }
    }

    /**
     * set the sampling frequency, bit width and number of channels after initialization
     *
     * @param samplingFreq givenSamplingFreq
     * @param bitDepth     bitDepth
     * @param channelCount channelCount
     * @return result
     */
    public int setAudioFormat(int samplingFreq, int bitDepth, int channelCount) {
        synchronized (lock) {
            // Passes 48000 as the fixed last argument, where HAEChangeVoiceStream passes 16000.
            return super.setFormat(samplingFreq, bitDepth, channelCount, 48000);
        }
    }
}
