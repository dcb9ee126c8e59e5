// Stand-in for the audio-editing SDK's cloud separation callback (outside code, not served).
package com.huawei.hms.audioeditor.sdk.materials.network;

public interface SeparationCloudCallBack<T> {
    void onFinish(T result);

    void onError(int errorCode);
}
