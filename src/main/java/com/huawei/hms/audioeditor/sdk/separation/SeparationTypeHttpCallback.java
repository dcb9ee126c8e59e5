/*
 * Bridges the HTTP layer to a CloudCallBackListener for the instrument-type query. A completed
 * response is cast to SeparationTypeResp and handed to onFinish, so the listener's onFinish must
 * accept that type. An error is wrapped in a SeparationException with the server's message and
 * code.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseResp;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationTypeResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationInstrumentTypeEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class SeparationTypeHttpCallback implements HttpCallBackListener {
    /**
     * Must be non-null, since both callbacks call it without a check.
     */
    public final CloudCallBackListener listener;

    public SeparationTypeHttpCallback(CloudCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(BaseEvent request, BaseResp response) {
        SeparationInstrumentTypeEvent reqEvent = (SeparationInstrumentTypeEvent) request;
        SeparationTypeResp uploadTaskInfo = (SeparationTypeResp) response;
        listener.onFinish(uploadTaskInfo);
    }

    @Override
    public void onError(BaseEvent request, int errorCode, String errorMsg) {
        SeparationInstrumentTypeEvent reqEvent = (SeparationInstrumentTypeEvent) request;
        SeparationException exception = new SeparationException(errorMsg, errorCode);
        listener.onError(exception);
        // The code and message are joined straight after the fixed text with no separator, so code
        // 500 with message "busy" logs as "queryUploadInfo error 500busy".
        SmartLog.e("SeparationCloudDataManager", "queryUploadInfo error " + errorCode + errorMsg);
    }
}
