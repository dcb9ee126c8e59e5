/*
 * Handles the HTTP reply to a task-status query and forwards it to a CloudCallBackListener. On
 * success a status code of "-1" is rewritten to "2", and the task id from the event given at
 * construction is written into the reply before it goes to onFinish. On error the message is
 * logged and reported through CallbackNotifier when a listener is present.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpRequestEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpResponseData;
import com.huawei.hms.audioeditor.sdk.bean.SeparationQueryTaskResp;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationInstrumentQueryTaskEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public final class QueryTaskCallback implements HttpCallBackListener {
    public final CloudCallBackListener listener;

    /**
     * Source of the task id stamped onto every successful reply.
     */
    public final SeparationInstrumentQueryTaskEvent event;

    public QueryTaskCallback(CloudCallBackListener listener, SeparationInstrumentQueryTaskEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void onComplete(HttpRequestEvent request, HttpResponseData response) {
        SeparationInstrumentQueryTaskEvent queryInstrumentTaskEvent = (SeparationInstrumentQueryTaskEvent) request;
        SeparationQueryTaskResp queryInstrumentTaskResp = (SeparationQueryTaskResp) response;
        // Folding "-1" into "2" makes SeparationQueryCallback count the reply as a waiting retry
        // toward its limit of 100, instead of leaving it unmatched.
        if ("-1".equals(queryInstrumentTaskResp.getStatusCode())) {
            queryInstrumentTaskResp.setStatusCode("2");
        }
        // The id comes from the stored event, not from the request argument, so the reply carries
        // the id this callback was built for.
        queryInstrumentTaskResp.setTaskId(event.getTaskId());
        listener.onFinish(queryInstrumentTaskResp);
    }

    @Override
    public void onError(HttpRequestEvent request, int errorCode, String errorMsg) {
        SeparationInstrumentQueryTaskEvent queryInstrumentTaskEvent = (SeparationInstrumentQueryTaskEvent) request;
        SmartLog.e("SeparationCloudDataManager", "queryInstrumentTaskStatus onError " + errorMsg);
        if (null != listener) {
            CallbackNotifier.notifyError(errorMsg, errorCode, listener);
        }
    }
}
