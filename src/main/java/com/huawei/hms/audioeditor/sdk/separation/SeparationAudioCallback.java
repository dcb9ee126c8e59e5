/*
 * Continues a cloud separation after the submit request succeeds. It stores the server's task id
 * on the shared SeparationCloudDataManager, reports that id to the manager's listener through
 * onUpdate, and then starts the upload with the original event. On failure it forwards the
 * exception and posts a failed analytics record.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationAudioResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationAudioEvent;

public class SeparationAudioCallback implements CloudCallBackListener {
    public final SeparationCloudDataManager dataManager;

    public final SeparationAudioEvent event;

    public final CloudCallBackListener listener;

    public SeparationAudioCallback(SeparationCloudDataManager dataManager, SeparationAudioEvent event, CloudCallBackListener listener) {
        this.dataManager = dataManager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onFinish(Object t) {
        SeparationAudioResp response = (SeparationAudioResp) t;
        // The id is stored before upLoadTask runs so that later stages reading dataManager.taskId
        // see it, such as the delete request sent after the downloads finish.
        dataManager.taskId = response.getTaskId();
        dataManager.mListener.onUpdate(dataManager.taskId);
        dataManager.upLoadTask(response, event);
    }

    @Override
    public void onUpdate(Object object) {
        SeparationAudioResp response = (SeparationAudioResp) object;
    }

    @Override
    public void onError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
        // Analytics is posted only if tracking info was created; the result detail is set to "2"
        // and the success flag passed is false.
        if (dataManager.separationInfo != null) {
            dataManager.separationInfo.setResultDetail("2");
            dataManager.separationInfo.setEndTime(System.currentTimeMillis());
            dataManager.separationInfo.setInterfaceType(dataManager.isUI ? "base" : "file");
            HianalyticsEventSeparation.postEvent(dataManager.separationInfo, false);
        }
    }
}
