/*
 * Interprets each status reply from the separation service and drives the shared
 * SeparationCloudDataManager. An empty status or any positive error code sets manager.isComplete,
 * which stops polling, and reports an error. Status "0" also stops polling and either starts the
 * download or reports a time-out when there is no divide result. Status "1" starts a download and
 * counts running retries. Status "2" counts waiting retries. A failed query posts an analytics
 * event and reports error 2.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.bean.SeparationQueryTaskResp;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;

public class SeparationQueryCallback implements CloudCallBackListener {
    public final SeparationCloudDataManager manager;

    public SeparationQueryCallback(SeparationCloudDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinish(Object resp) {
        SeparationQueryTaskResp queryInstrumentTaskResp = (SeparationQueryTaskResp) resp;
        // Checks run in order. A missing status comes first, then error 2039, which is reported
        // with its own code. Any other positive error code is reported as -1.
        if (TextUtils.isEmpty(queryInstrumentTaskResp.getStatusCode())) {
            manager.isComplete = true;
            CallbackNotifier.notifyError("unknown error", -1, manager.mListener);
        } else if (queryInstrumentTaskResp.getErrorCode() == 2039) {
            manager.isComplete = true;
            CallbackNotifier.notifyError("error", 2039, manager.mListener);
        } else if (queryInstrumentTaskResp.getErrorCode() > 0) {
            manager.isComplete = true;
            CallbackNotifier.notifyError("error", -1, manager.mListener);
        } else {
            if ("0".equals(queryInstrumentTaskResp.getStatusCode())) {
                manager.isComplete = true;
                // A null or empty divide result on a finished task is reported as error 4 with
                // "time out" instead of starting a download.
                if (queryInstrumentTaskResp.getDivideResult() == null || queryInstrumentTaskResp.getDivideResult().isEmpty()) {
                    CallbackNotifier.notifyError("time out", 4, manager.mListener);
                } else {
                    manager.downLoadTask(queryInstrumentTaskResp);
                }
            }
            if ("1".equals(queryInstrumentTaskResp.getStatusCode())) {
                // give up after one minute plus the expected processing time of all instruments
                if (manager.runningRetryCount * 3000L > (60 * 1000) + manager.mAudioTime * manager.mInstrumentCount / 1000) {
                    manager.timeOut();
                }
                manager.downLoadTask(queryInstrumentTaskResp);
                manager.runningRetryCount += 1;
            }
            if ("2".equals(queryInstrumentTaskResp.getStatusCode())) {
                // Waiting replies use their own counter, and the 100th one calls timeOut. At the
                // three-second poll interval that is about 300 s.
                manager.retryCount += 1;
                if (manager.retryCount >= 100) {
                    manager.timeOut();
                }
            }
        }
    }

    @Override
    public void onUpdate(Object resp) {
        SeparationQueryTaskResp queryInstrumentTaskResp = (SeparationQueryTaskResp) resp;
    }

    @Override
    public void onError(Exception e) {
        // The analytics event is posted with false and result detail "2", matching the create-task
        // failure path.
        if (manager.separationInfo != null) {
            manager.separationInfo.setResultDetail(String.valueOf(2));
            manager.separationInfo.setEndTime(System.currentTimeMillis());
            manager.separationInfo.setInterfaceType(manager.isUI ? "base" : "file");
            HianalyticsEventSeparation.postEvent(manager.separationInfo, false);
        }
        CallbackNotifier.notifyError("Query task fail", 2, manager.mListener);
    }
}
