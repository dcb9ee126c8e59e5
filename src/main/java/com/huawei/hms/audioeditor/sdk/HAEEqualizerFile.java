/*
 * Applies a 10-band equalizer to an audio file through SoundGroundEq. setEqValueOfFile stores the
 * gains as RequestParas, with separate copies of the same values for both channels. applyAudioFile
 * checks those parameters, records the gains for analytics and starts processing.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.engine.audio.SoundGroundEq;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;

public class HAEEqualizerFile extends SoundGroundEq {
    public HAEEqualizerFile() {
        this.apiType = 5;
        this.functionModule = "Equalizer";
        this.haEventInfo = new EventAudioAbilityInfo();
    }

    public void applyAudioFile(String srcPath, String outPutPath, String fileName, ChangeSoundCallback callback) {
        // Missing parameters, an EQ module of 0 or a gain array whose length is not 10 make the
        // call release the object and fail with 2008.
        if (this.mEffectParas == null || this.mEffectParas.getEqModule() == 0
                ||(this.mEffectParas.getsEQLGain().length != 10)
                ||(this.mEffectParas.getsEQLGain().length != 10)
        ) {
            release();
            if (callback != null) {
                callback.onFail(2008);
            }
            return;
        }
        AudioAbilityInfoUtils.setEqEventValues(this.mEffectParas.getsEQLGain(), this.haEventInfo);
        super.process(HAEApplication.getInstance().getAppContext(), srcPath, outPutPath, fileName, callback);
    }

    public void setEqValueOfFile(int[] sEQLGain) {
        if (checkIsWorking()) {
            return;
        }
        // Bad input is ignored silently, and any earlier parameters are kept.
        if (sEQLGain == null || sEQLGain.length != 10) {
            return;
        }
        RequestParas requestParas = new RequestParas();
        requestParas.setEqModule(1);
        // The clones stop later edits to the caller's array from changing the stored gains.
        requestParas.setsEQLGain(sEQLGain.clone());
        int[] sEQRGain = sEQLGain.clone();
        requestParas.setsEQRGain(sEQRGain);
        super.setEffectParas(requestParas);
    }
}
