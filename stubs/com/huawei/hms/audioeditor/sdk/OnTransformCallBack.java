// Stand-in for the audio-editing SDK's transform (decode to PCM) callback (outside code, not served).
package com.huawei.hms.audioeditor.sdk;

public interface OnTransformCallBack {
    void onProgress(int progress);

    void onFail(int errorCode);

    void onSuccess(String outPutPath);

    void onCancel();
}
