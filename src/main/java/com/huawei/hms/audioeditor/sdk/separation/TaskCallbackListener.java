/*
 * Reports the Integer outcome of a cloud request about one separation task to an
 * AudioSeparationTaskCallBack, tagging failures with the task's id.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationImpl;
import com.huawei.hms.audioeditor.sdk.AudioSeparationTaskCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;

public class TaskCallbackListener implements CloudCallBackListener {
    public final String taskId;
    public final AudioSeparationTaskCallBack callback;

    public TaskCallbackListener(AudioSeparationImpl impl, AudioSeparationTaskCallBack callback, String taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    @Override
    public void onUpdate(Object data) {
        Integer result = (Integer) data;
    }

    @Override
    public void onFinish(Object data) {
        // The data must be an Integer, and it is passed on unchanged.
        Integer result = (Integer) data;
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onError(Exception data) {
        // Mapping: 1001 to 4005, 2002 to 2008, 2042 to 4012, 7066 to 4009, and any other code to
        // 4004; for example, error code 2042 calls onFail(taskId, 4012).
        SeparationException e = (SeparationException) data;
        if (e.getErrorCode() == 1001) {
            callback.onFail(taskId, 4005);
        } else if (e.getErrorCode() == 2002) {
            callback.onFail(taskId, 2008);
        } else if (e.getErrorCode() == 2042) {
            callback.onFail(taskId, 4012);
        } else if (e.getErrorCode() == 7066) {
            callback.onFail(taskId, 4009);
        } else {
            callback.onFail(taskId, 4004);
        }
    }
}
