/*
 * Bridges the HTTP layer to a CloudCallBackListener for the separation submit request. A completed
 * response is cast to SeparationAudioResp and passed to onFinish. An error becomes a
 * SeparationException carrying the server's message and code, and goes to onError.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseResp;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationAudioResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationAudioEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class SeparationAudioHttpCallback implements HttpCallBackListener {
    /**
     * Required: neither callback checks it for null, so a null listener makes both paths throw
     * NullPointerException.
     */
    public final CloudCallBackListener listener;

    public SeparationAudioHttpCallback(CloudCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(BaseEvent request, BaseResp response) {
        SeparationAudioEvent reqEvent = (SeparationAudioEvent) request;
        SeparationAudioResp uploadTaskInfo = (SeparationAudioResp) response;
        listener.onFinish(uploadTaskInfo);
    }

    @Override
    public void onError(BaseEvent request, int errorCode, String errorMsg) {
        SeparationAudioEvent reqEvent = (SeparationAudioEvent) request;
        SeparationException exception = new SeparationException(errorMsg, errorCode);
        // The listener is notified before logging, so an exception thrown by the listener skips
        // the log line.
        listener.onError(exception);
        SmartLog.e("SeparationCloudDataManager", "queryUploadInfo error ");
    }
}
