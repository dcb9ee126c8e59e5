package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioStreamEngineWrapper;
import com.huawei.hms.audioeditor.sdk.engine.audio.BaseFileApiProcess;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

/**
 * Voice change interfaces, including operations such as setting a voice change type.
 *
 */
public class HAEChangeVoiceFile extends BaseFileApiProcess {
    private final HAEAudioStreamEngine streamEngine;
    private final AudioStreamEngineWrapper engineWrapper;
    private ChangeVoiceOption voiceOption;

    /**
     * Default construction method.
     */
    public HAEChangeVoiceFile() {
        // apiType, functionModule and haEventInfo are fields of the base class that it reads when
        // processing and reporting.
        this.apiType = 1;
        functionModule = "VoiceFX";
        haEventInfo = new EventAudioAbilityInfo();
        streamEngine = new HAEAudioStreamEngine();
        engineWrapper = new AudioStreamEngineWrapper(streamEngine);
    }

    /**
     * Apply the voice change.
     *
     * @param inputFile Audio file path.
     * @param outputFilePath Output path.
     * @param apiAlgorithmName API algorithm name.
     * @param applyCallback Callback of the voice change result.
     */
    public void applyAudioFile(String inputFile, String outputFilePath, String apiAlgorithmName, ChangeSoundCallback applyCallback) {
        // An option missing or rejected by isAvailableOption fails with 2008 before any file work
        // starts.
        if (!ChangeVoiceOption.isAvailableOption(voiceOption)) {
            if (applyCallback != null) {
                applyCallback.onFail(2008);
            }
            return;
        }
        // Records the option in the event info before processing so the reported values match the
        // run.
        AudioAbilityInfoUtils.setVoiceFxEventValues(voiceOption, haEventInfo);

        this.processFile(HAEApplication.getInstance().getAppContext(), inputFile, outputFilePath, apiAlgorithmName,
            applyCallback);
    }

    /**
     * Cancel a task.
     */
    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Called by the base class for each PCM chunk; the morpher is built lazily from the current
     * option on the first chunk.
     */
    @Override
    protected byte[] changeSound(byte[] pcmBytes, int streamType) {
        if (voiceOption != null) {
            // Built only once, so an option changed after the first chunk does not affect the
            // existing morpher until it is released.
            if (!streamEngine.isVoiceMorphInitialized()) {
                streamEngine.initVoiceMorph(voiceOption);
            }
            pcmBytes = engineWrapper.voiceMorphApply(pcmBytes);
        }
        return pcmBytes;
    }

    /**
     * Set the voice change option.
     *
     * @param pitch Type of the target voice changing effect.
     */
    public void changeVoiceOption(ChangeVoiceOption pitch) {
        // Changes are ignored while a task runs, so the option stays fixed for the whole file.
        boolean isWorking = checkIsWorking();
        if (isWorking) {
            return;
        }
        SmartLog.d("HAEChangeVoiceFile", "setPitch soundType is " + pitch);
        voiceOption = pitch;
    }

    @Override
    protected void release() {
        SmartLog.d("HAEChangeVoiceFile", "release()");
        super.release();
        // The morpher is freed after the base class releases, so the next run builds a new one
        // from the current option.
        streamEngine.releaseVoiceMorph();
    }
}
