/*
 * Adapts the HTTP result of a cancel-separation request to a CloudCallBackListener. Success
 * reports onFinish(0) without reading the response, and failure logs, then forwards the server's
 * message and code through CallbackNotifier. Both paths accept a null listener.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseResp;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationAudioResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.CancelSeparationEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class CancelSeparationHttpCallback implements HttpCallBackListener{

    /**
     * May be null, because each callback checks it before use, so a caller that ignores the
     * outcome can pass null.
     */
    public final CloudCallBackListener listener;

    public CancelSeparationHttpCallback(SeparationCloudDataManager dataManager, CloudCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(BaseEvent request, BaseResp response) {
        // The cast throws ClassCastException if the HTTP layer passes any event other than a
        // CancelSeparationEvent, and the listener is then never reached.
        CancelSeparationEvent reqEvent = (CancelSeparationEvent) request;
        SeparationAudioResp uploadTaskInfo = (SeparationAudioResp) response;
        if (listener != null) {
            // Zero is the fixed success value; the response body is not inspected.
            listener.onFinish(0);
        }
    }

    @Override
    public void onError(BaseEvent request, int errorCode, String errorMsg) {
        CancelSeparationEvent reqEvent = (CancelSeparationEvent) request;
        SmartLog.e("SeparationCloudDataManager", "cancelDivideTask error ");
        if (listener != null) {
            CallbackNotifier.notifyError(errorMsg, errorCode, listener);
        }
    }
}
