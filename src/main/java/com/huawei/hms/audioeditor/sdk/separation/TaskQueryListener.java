/*
 * Delivers the result of a query on one async separation task to an AudioSeparationTaskCallBack. A
 * finished query is stamped with the queried task id and passed on, unless its own error code
 * marks a failure. Failed requests are mapped to SDK codes, and nothing is reported when the
 * callback is null.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationTaskCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationAsyncFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationQueryTaskResp;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;

/**
 * 查询异步分轨任务结果
 *
 */
public class TaskQueryListener implements CloudCallBackListener {
    public final String taskId;
    public final AudioSeparationTaskCallBack callback;

    public TaskQueryListener(HAEAudioSeparationAsyncFile file, AudioSeparationTaskCallBack callback, String taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    @Override
    public void onUpdate(Object data) {
        SeparationQueryTaskResp result = (SeparationQueryTaskResp) data;
    }

    @Override
    public void onFinish(Object data) {
        SeparationQueryTaskResp result = (SeparationQueryTaskResp) data;
        if (callback != null) {
            // The id comes from the one this listener was built with, so the caller sees the id it
            // asked about.
            result.setTaskId(taskId);
            // A query can finish yet carry a failure: 2039 is reported as 1012 and 7049 as 4009,
            // and onResult is not called.
            if (result.getErrorCode() == 2039) {
                if (callback != null) {
                    callback.onFail(taskId, 1012);
                }
            } else if (result.getErrorCode() == 7049) {
                if (callback != null) {
                    callback.onFail(taskId, 4009);
                }
            } else {
                callback.onResult(result);
            }
        }
    }

    @Override
    public void onError(Exception data) {
        if (callback == null) {
            return;
        }
        SeparationException e = (SeparationException) data;
        // 2039 maps to 1012 here too, so it reaches the caller the same way whichever path it
        // comes by.
        if (e.getErrorCode() == 1001) {
            callback.onFail(taskId, 4005);
        } else if (e.getErrorCode() == 2002) {
            callback.onFail(taskId, 2008);
        } else if (e.getErrorCode() == -1) {
            callback.onFail(taskId, 4008);
        } else if (e.getErrorCode() == 2039) {
            callback.onFail(taskId, 1012);
        } else {
            callback.onFail(taskId, 4004);
        }
    }
}
