/*
 * Relays separation events for a local file to whatever callback that file's active task holds,
 * looking it up again at each event. Cancel, failure and finish also end the task through
 * HAELocalAudioSeparationFile.onTaskFinished, even when no callback is set.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.util.List;

public class LocalFileCallback implements AudioSeparationCallBack {
    public final HAELocalAudioSeparationFile localFile;

    public LocalFileCallback(HAELocalAudioSeparationFile file) {
        localFile = file;
    }

    @Override
    public void onCancel() {
        // activeTask must be non-null here; only its callback may be null.
        AudioSeparationCallBack callBack = localFile.activeTask.callback;
        if (callBack != null) {
            callBack.onCancel();
        }
        HAELocalAudioSeparationFile.onTaskFinished(localFile);
    }

    @Override
    public void onFail(int errCode) {
        AudioSeparationCallBack callBack = localFile.activeTask.callback;
        if (callBack != null) {
            callBack.onFail(errCode);
        }
        HAELocalAudioSeparationFile.onTaskFinished(localFile);
    }

    @Override
    public void onResult(SeparationBean separationBean) {
        // A result does not end the task, since more results and a final onFinish may follow.
        AudioSeparationCallBack callBack = localFile.activeTask.callback;
        if (callBack != null) {
            callBack.onResult(separationBean);
        }
    }

    @Override
    public void onFinish(List<SeparationBean> separationBeanList) {
        AudioSeparationCallBack callBack = localFile.activeTask.callback;
        if (callBack != null) {
            callBack.onFinish(separationBeanList);
        }
        HAELocalAudioSeparationFile.onTaskFinished(localFile);
    }
}
