package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.engine.audio.SoundGroundEq;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;

/**
 * 场景音响（离线）
 */
public class HAESceneFile extends SoundGroundEq {

    /**
     * apiType 3 tags this effect as scene for the shared SoundGroundEq processing path.
     */
    public HAESceneFile() {
        apiType = 3;
        functionModule = "Scene";
        haEventInfo = new EventAudioAbilityInfo();
    }

    /**
     * 启动处理文件
     *  @param inputPath 输入音频文件的路径
     * @param targetPath 输出音频文件的路径
     * @param targetName 输出音频文件的名称
     * @param callback 回调
     */
    public void applyAudioFile(String inputPath, String targetPath, String targetName, ChangeSoundCallback callback) {
        // Requires setTypeOfFile to have set a valid type first; otherwise resources are released
        // and the caller gets 2008.
        if(mEffectParas == null || mEffectParas.getEtModule() == 0) {
            release();
            if(callback != null) {
                callback.onFail(2008);
            }
            return;
        }
        AudioAbilityInfoUtils.setSceneEventValues(mEffectParas.getEnvironmentType(), haEventInfo);
        super.process(HAEApplication.getInstance().getAppContext(), inputPath, targetPath, targetName, callback);
    }

    /**
     * 设置场景类型
     *
     * @param type 场景类型，与RequestParas.setEnvironmentType对应
     */
    public void setTypeOfFile(int type) {
        // Type changes are ignored while a file is processing, with no error returned.
        if(checkIsWorking()) {
            return;
        }
        // Values outside 0 to 3 are silently ignored and the previous setting is kept.
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            RequestParas requestParas = new RequestParas();
            requestParas.setEtModule(1);
            requestParas.setEnvironmentType(type);
            super.setEffectParas(requestParas);
        }
    }
}
