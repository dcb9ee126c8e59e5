/*
 * Handles the callbacks of a delete-task HTTP request. Each handler only casts its arguments to
 * the separation types, so arguments of another type raise ClassCastException. No listener,
 * manager state or analytics is touched.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpRequestEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpResponseData;
import com.huawei.hms.audioeditor.sdk.bean.SeparationQueryTaskResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationDeleteTaskEvent;

public final class DeleteTaskCallback implements HttpCallBackListener {
    @Override
    public void onComplete(HttpRequestEvent request, HttpResponseData response) {
        SeparationDeleteTaskEvent queryInstrumentTaskEvent = (SeparationDeleteTaskEvent) request;
        SeparationQueryTaskResp queryInstrumentTaskResp = (SeparationQueryTaskResp) response;
    }

    @Override
    public void onError(HttpRequestEvent request, int errorCode, String errorMsg) {
        SeparationDeleteTaskEvent queryInstrumentTaskEvent = (SeparationDeleteTaskEvent) request;
    }
}
