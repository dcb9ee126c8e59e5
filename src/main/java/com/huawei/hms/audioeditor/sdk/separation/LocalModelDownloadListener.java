/*
 * Reacts to the download of one separation model in a LocalSeparationSession. On success it starts
 * separating that model's instrument from the session's temp file, and on error it counts the
 * model as done, moves on and reports the code. Start and progress events are ignored.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class LocalModelDownloadListener implements DownloadCallback {
    public final String modelName;
    public final LocalModelManager manager;
    public final LocalSeparationSession session;

    // 构造函数
    public LocalModelDownloadListener(LocalSeparationSession session, LocalModelManager modelManager, String modelName) {
        this.session = session;
        this.manager = modelManager;
        this.modelName = modelName;
    }

    @Override
    public void onDownloadStart() {
        // 开始下载模型时的回调
    }

    @Override
    public void onDownloadProgress(int processRate) {
        // 更新下载模型的进度
    }

    /**
     * TransformCallbackListener.onSuccess sets the session's temp path; while it is empty, a
     * finished download starts nothing.
     */
    @Override
    public void onDownloadSuccess() {
        // 下载模型成功的回调
        if (!TextUtils.isEmpty(LocalSeparationSession.getTempPath(session))) {
            // 启动分离任务
            String path = manager.getModelFilePath();
            // If this model's instrument was cancelled, decrementIndex followed by advanceToNext
            // skips it.
            if (!LocalSeparationSession.getCancelledInstruments(session).contains(modelName)) {
                LocalSeparationSession.callStartBackgroundTask(session, LocalSeparationSession.getTempPath(session), path, modelName);
            } else {
                LocalSeparationSession.decrementCurrentIndex(session);
                LocalSeparationSession.processNext(session);
            }
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // 下载模型失败的回调
        LocalSeparationSession.incrementCompletedCount(session);
        // The queue advances before the failure is reported, so the next model is already under
        // way when the caller hears of the failure.
        LocalSeparationSession.processNext(session);
        if (session.callback != null) {
            // errorCode must be a decimal integer string, for example "1" reports 1; for anything
            // else the error is only logged and no failure reaches the caller.
            try {
                session.callback.onFail(Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                SmartLog.e("AudioSeparationLocalImpl", "parseInt error");
            }
        }
    }
}
