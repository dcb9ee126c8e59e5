package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventNoiseReductionInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.sdk.noisereduction.NoiseReductionBase;

/**
 * 文件降噪（离线）
 */
public class HAENoiseReductionFile extends NoiseReductionBase {

    /**
     * true selects file mode in the base class, unlike the stream variant, which passes false.
     */
    public HAENoiseReductionFile() {
        super(true);
        functionModule = "NoiseReduction";
        haEventInfo = new EventNoiseReductionInfo();
    }

    /**
     * 启动处理文件
     *  @param inputPath 输入音频文件的路径
     * @param targetPath 输出音频文件的路径
     * @param targetName 输出音频文件的名称
     * @param callback 回调
     */
    public void applyAudioFile(String inputPath, String targetPath, String targetName, ChangeSoundCallback callback) {
        // Work is done by the base class using the application context, so the caller needs no
        // Context.
        startProcessing(HAEApplication.getInstance().getAppContext(), inputPath, targetPath, targetName, callback);
    }

    /**
     * 取消处理
     */
    public void cancel() {
        SmartLog.d("NoiseReductionBase", "cancel()");
        // Only raises a flag; the running job stops whenever the base class next checks it.
        cancelled = true;
    }

    /**
     * 设置是否启动降噪
     *
     * @param open 是否启动
     */
    public void setDeNoising(boolean open) {
        // Changing the setting mid-file is refused and only logged, so the caller gets no error
        // value back.
        if (isWorking()) {
            SmartLog.e("HAENoiseReductionFile","file is transferring, pls try it later");
            return;
        }
        setEnabled(open);
    }
}
