package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.engine.audio.SoundGroundEq;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.AudioAbilityInfoUtils;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;

/**
 * 音场特效（离线）
 */
public class HAESoundFieldFile extends SoundGroundEq {
    public HAESoundFieldFile() {
        // apiType 4 tags this effect as sound field for the shared SoundGroundEq processing path.
        apiType = 4;
        functionModule = "SoundField";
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
        if(mEffectParas == null || mEffectParas.getSurroundModule() == 0) {
            release();
            if(callback != null) {
                callback.onFail(2008);
            }
            return;
        }
        AudioAbilityInfoUtils.setSoundFieldEventValues(mEffectParas.getSurroundType(), haEventInfo);
        super.process(HAEApplication.getInstance().getAppContext(), inputPath, targetPath, targetName, callback);
    }

    /**
     * 设置音场类型
     *
     * @param type 音场类型，与RequestParas.setSurroundType对应
     */
    public void setTypeOfFile(int type) {
        // Type changes are ignored while a file is processing, with no error returned.
        if(checkIsWorking()) {
            return;
        }
        // Values outside 0 to 3 are silently ignored and the previous setting is kept.
        if (type == 0 || type == 1 || type == 2 || type == 3) {
            RequestParas requestParas = new RequestParas();
            requestParas.setSurroundModule(1);
            requestParas.setSurroundType(type);
            super.setEffectParas(requestParas);
        }
    }
}
