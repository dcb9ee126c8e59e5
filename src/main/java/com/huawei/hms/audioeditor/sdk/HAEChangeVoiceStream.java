/*
 * Applies a voice-change effect to streamed PCM data in frames of 40 * 64 = 2560 bytes.
 * changeVoiceOption validates a ChangeVoiceOption, enables the effect and flags a change.
 * applyPcmData hands data to the base applyEffect under a lock. In processPcm, the base-class hook
 * overridden here, a flagged change first releases the voice-morph engine so that it is rebuilt
 * with the new option. release and setAudioFormat take the same lock as applyPcmData.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Arrays;

public class HAEChangeVoiceStream extends BaseEffectStreamAbs {
    private final HAEAudioStreamEngine audioStreamEngine;

    private ChangeVoiceOption voiceOption;

    /**
     * Set by a successful changeVoiceOption and cleared by processPcm after it releases the
     * engine, so the next frame reinitializes with the new option.
     */
    private boolean optionChanged;

    /**
     * Serializes applyPcmData, release and setAudioFormat around the shared engine.
     */
    private final Object lock = new Object();

    /**
     * Constructor method
     */
    public HAEChangeVoiceStream() {
        this.functionModule = "VoiceFX";
        this.haEventInfo = new EventAudioAbilityInfo();
        this.frameDuration = 40;
        // pcm data's size of each frame
        this.frameSize = 40 * 64;

        audioStreamEngine = new HAEAudioStreamEngine();
    }

    private void releaseEngine() {
        if (audioStreamEngine.isVoiceMorphInitialized()) {
            audioStreamEngine.releaseVoiceMorph();
        }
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
            // Dropping the engine here lets the check below rebuild it from voiceOption.
            if (optionChanged) {
                releaseEngine();
                optionChanged = false;
            }

            if (!audioStreamEngine.isVoiceMorphInitialized()) {
                // A failed init is only logged. The engine stays uninitialized and the data is
                // returned unprocessed, without restoreFormat.
                try {
                    audioStreamEngine.initVoiceMorph(voiceOption);
                } catch (Exception e) {
                    SmartLog.e("HAEChangeVoiceStream", "HAEChangeVoiceStream create VoiceMorph error : " + e.getMessage());
                }
            }

            if (audioStreamEngine.isVoiceMorphInitialized()) {
                // divide the data stream into multiple frames of 2560
                int counts = pcmData.length / frameSize;
                int length = frameSize;

                // With 2560-byte frames, 2400 bytes give counts 0 and a 160-byte gap, so the short
                // branch pads them to one frame and returns 2560 bytes. 2000 bytes leave a
                // 560-byte gap and take the else branch, which loops zero times, so they come back
                // unprocessed.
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
                    byte[] data = audioStreamEngine.processVoiceMorph(morphData);
                    // Only the first frameSize bytes of engine output are kept, so the result is
                    // one whole frame and is longer than the input.
                    System.arraycopy(data,0,cache,0,frameSize);
                    pcmData = cache;

                } else { // larger than a frame
                    // Frames are processed in place in pcmData. For 6000 bytes counts is 2, so
                    // bytes 0 to 5119 are morphed and the last 880 bytes are left as they were.
                    for (int i = 0; i < counts; i++) {
                        System.arraycopy(pcmData, i * frameSize, morphData, 0, frameSize);
                        byte[] data = audioStreamEngine.processVoiceMorph(morphData);
                        System.arraycopy(data,0,pcmData, i * frameSize,frameSize);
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
     * @param option voiceType
     * @return code
     */
    public int changeVoiceOption(ChangeVoiceOption option) {
        int ret;

        SmartLog.d("HAEChangeVoiceStream", "setPitch soundType is " + option);
        // An invalid option disables the effect but keeps the previous voiceOption.
        if (!ChangeVoiceOption.isAvailableOption(option)) {
            effectEnabled = false;
            optionChanged = false;
            ret = 2008;
        } else {
            voiceOption = option;
            effectEnabled = true;
            optionChanged = true;
            AudioAbilityInfoUtils.setVoiceFxEventValues(voiceOption, haEventInfo);
            ret = 0;
            SmartLog.d("HAEChangeVoiceStream", "soundType is " + option);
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
            if (audioStreamEngine.isVoiceMorphInitialized()) {
                audioStreamEngine.releaseVoiceMorph();
            }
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
            // The fixed last argument is 16000 here, while HAEChangeVoiceStreamCommon and
            // HAEEqualizerStream pass 48000.
            return super.setFormat(samplingFreq, bitDepth, channelCount, 16000);
        }
    }
}
