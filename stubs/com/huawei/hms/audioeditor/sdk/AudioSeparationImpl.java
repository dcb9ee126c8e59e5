// Stand-in for the audio-editing SDK's cloud separation service (outside code, not served; the
// cloud is not reachable here): every request reports error 2009, so the app keeps to on-device
// separation.
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;

import java.util.List;

public class AudioSeparationImpl {
    private static final int CLOUD_UNAVAILABLE = 2009;

    public void getInstruments(SeparationCloudCallBack callback) {
        if (callback != null) {
            callback.onError(CLOUD_UNAVAILABLE);
        }
    }

    public void setInstruments(List<String> instruments) {
    }

    public void startSeparationTasks(String path, String outputDir, String outputName, AudioSeparationCallBack callBack) {
        if (callBack != null) {
            callBack.onFail(CLOUD_UNAVAILABLE);
        }
    }

    public void cancel() {
    }
}
