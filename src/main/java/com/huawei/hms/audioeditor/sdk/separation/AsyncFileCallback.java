/*
 * Adapts separation events to an AudioSeparationCreateCallBack. Each result is reported as either
 * a start or a result that carries only the file key, and failures pass through with an empty
 * first argument.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCreateCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationAsyncFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;

import java.util.List;

public class AsyncFileCallback implements AudioSeparationCallBack {
    public final AudioSeparationCreateCallBack callback;

    public AsyncFileCallback(HAEAudioSeparationAsyncFile file, AudioSeparationCreateCallBack callBack) {
        this.callback = callBack;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFail(int errCode) {
        // With a null callback, failures and results are dropped silently.
        if (callback != null) {
            callback.onFail("", errCode);
        }
    }

    @Override
    public void onResult(SeparationBean separationBean) {
        if (callback == null) {
            return;
        }
        // 状态为 Integer.MAX_VALUE 时表示任务已开始
        if (separationBean.getStatus() == Integer.MAX_VALUE) {
            // SeparationResultListener.onUpdate sets this status on the bean it sends for a
            // started async task, and any other status counts as a finished result.
            callback.onStart(separationBean.getFileKey());
        } else {
            callback.onResult(separationBean.getFileKey());
        }
    }

    @Override
    public void onFinish(List<SeparationBean> separationBeanList) {

    }
}
