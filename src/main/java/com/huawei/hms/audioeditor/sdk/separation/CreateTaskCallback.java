/*
 * Handles the HTTP reply to a create-separation-task request for a SeparationCloudDataManager. On
 * success it stores the task id on the manager. In async mode it passes that id to the manager's
 * own listener. Otherwise it starts a background thread that asks the manager for the task status
 * every three seconds until the manager's isComplete flag is set, and it hands the reply to the
 * listener given here. On failure it reports the error to the manager's listener and posts an
 * analytics event.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpRequestEvent;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpResponseData;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationCreateTaskResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.CreateInstrumentSeparationTaskEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class CreateTaskCallback implements HttpCallBackListener {
    public final SeparationCloudDataManager manager;
    /**
     * Called only on the non-async path, with the raw create reply; the manager's mListener is
     * used everywhere else.
     */
    public final CloudCallBackListener listener;

    public CreateTaskCallback(SeparationCloudDataManager manager, CloudCallBackListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    public void onComplete(CreateInstrumentSeparationTaskEvent request,
            SeparationCreateTaskResp response) {
        // The id is stored before either branch runs, so the async listener and later code reading
        // manager.taskId see the new task.
        manager.taskId = response.getTaskId();
        if (manager.isAsync) {
            if (manager.mListener != null) {
                manager.mListener.onFinish(manager.taskId);
            }
        } else {
            // Polling runs on its own thread because it blocks in sleep. The listener is told
            // right after the thread starts, before any status is known.
            new Thread(() -> {
                pollTaskStatus(response);
            }).start();
            if (listener != null) {
                listener.onFinish(response);
            }
        }
    }

    @Override
    public void onComplete(HttpRequestEvent request, HttpResponseData response) {
        // Casts to the concrete types and delegates; a request or response of any other type
        // throws ClassCastException.
        onComplete((CreateInstrumentSeparationTaskEvent) request, (SeparationCreateTaskResp) response);
    }

    @Override
    public void onError(HttpRequestEvent request, int errorCode, String errorMsg) {
        CreateInstrumentSeparationTaskEvent createInstrumentDivideTaskEvent =
                (CreateInstrumentSeparationTaskEvent) request;
        SmartLog.e("SeparationCloudDataManager", "createInstrumentDivideTask error: ");
        if (manager.mListener != null) {
            CallbackNotifier.notifyError(errorMsg, errorCode, manager.mListener);
        }
        if (manager.separationInfo != null) {
            // Result detail starts as "2". Error code 2002 overwrites it with "0" and posts the
            // event with true; every other code posts it with false.
            manager.separationInfo.setResultDetail(String.valueOf(2));
            manager.separationInfo.setEndTime(System.currentTimeMillis());
            // Interface type is "base" when manager.isUI is set, and "file" otherwise.
            manager.separationInfo.setInterfaceType(
                    manager.isUI ? "base" : "file");
            if (errorCode == 2002) {
                manager.separationInfo.setResultDetail("0");
                HianalyticsEventSeparation.postEvent(manager.separationInfo, true);
            } else {
                HianalyticsEventSeparation.postEvent(manager.separationInfo, false);
            }
        }
    }

    private void pollTaskStatus(SeparationCreateTaskResp response) {
        // isComplete is set on the shared manager by the status handling, not here. It is read
        // again after the sleep, so no further query goes out once the task ends during the wait.
        // An interrupt is only logged and the loop carries on.
        while (!manager.isComplete) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                SmartLog.e("SeparationCloudDataManager", "createInstrumentDivideTask sleep error ");
            }
            if (manager.isComplete) {
                break;
            }
            // Queries with the id from the create reply, not with manager.taskId.
            manager.startQueryInstrumentTaskStatus(response.getTaskId());
        }
    }
}
