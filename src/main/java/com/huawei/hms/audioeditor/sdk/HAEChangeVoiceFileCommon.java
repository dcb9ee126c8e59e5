/*
 * Applies a voice-change effect to an audio file. changeVoiceType turns a VoiceTypeCommon into
 * morphing parameters that the other methods share. applyAudioFile checks those parameters and
 * hands the file to the base class. changeSound then morphs each block it receives through a
 * wrapper around the same stream engine. The engine is set up lazily on the first block and freed
 * in release.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioStreamEngineWrapper;
import com.huawei.hms.audioeditor.sdk.engine.audio.BaseFileApiProcess;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class HAEChangeVoiceFileCommon extends BaseFileApiProcess {
    /**
     * Wraps audioStreamEngine, so both fields drive one engine instance.
     */
    private final AudioStreamEngineWrapper engineWrapper;

    private final HAEAudioStreamEngine audioStreamEngine;

    private AudioVoiceMorphingParam voiceMorphingParam;

    public HAEChangeVoiceFileCommon() {
        this.apiType = 12;
        this.functionModule = "VoiceChange";
        this.haEventInfo = new EventAudioAbilityInfo();

        audioStreamEngine = new HAEAudioStreamEngine();
        engineWrapper = new AudioStreamEngineWrapper(audioStreamEngine);
    }

    public void applyAudioFile(String srcPath, String outPutPath, String fileName, ChangeSoundCallback callback) {
        // If no voice type was set, or it was cleared with null, the call fails with 2008 before
        // any file work starts.
        if (voiceMorphingParam == null) {
            if (callback != null) {
                callback.onFail(2008);
            }
            return;
        }

        super.processFile(HAEApplication.getInstance().getAppContext(), srcPath, outPutPath, fileName, callback);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected byte[] changeSound(byte[] data, int dataSize) {
        byte[] bgmData = data;
        if (voiceMorphingParam != null) {
            // Set up once with the parameters current at that moment, then reused until release()
            // frees it.
            if (!audioStreamEngine.isVoiceMorphBgmInitialized()) {
                audioStreamEngine.initVoiceMorphBgm(voiceMorphingParam);
            }
            bgmData = engineWrapper.voiceMorphBgmApply(bgmData, true);
        }

        return bgmData;
    }

    public void changeVoiceType(VoiceTypeCommon voiceTypeCommon) {
        // Ignored while checkIsWorking() is true, which leaves the earlier parameters in place.
        if (checkIsWorking()){
            return;
        }

        if (voiceTypeCommon == null) {
            // With the parameters cleared, the next applyAudioFile fails with 2008 and changeSound
            // passes data through unchanged.
            voiceMorphingParam = null;
            SmartLog.e("HAEChangeVoiceFile", "input mVoiceType is null");
            return;
        }

        voiceMorphingParam = new AudioVoiceMorphingParam(voiceTypeCommon);
        AudioAbilityInfoUtils.setVoiceFxEventValues(voiceTypeCommon, haEventInfo);
    }

    @Override
    protected void release() {
        SmartLog.d("HAEChangeVoiceFile", "release()");
        super.release();
        audioStreamEngine.releaseVoiceMorphBgm();
    }
}
