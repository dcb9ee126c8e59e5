package com.huawei.hms.audioeditor.sdk.separation;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

public class LocalModelDownloadListener implements DownloadCallback {
    public final String modelName;
    public final LocalModelManager manager;
    public final LocalSeparationTask2 session;

    // 构造函数
    public LocalModelDownloadListener(LocalSeparationTask2 session, LocalModelManager modelManager, String modelName) {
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

    @Override
    public void onDownloadSuccess() {
        // 下载模型成功的回调
        if (!TextUtils.isEmpty(LocalSeparationTask2.getTempPath(session))) {
            // 启动分离任务
            String path = manager.getModelFilePath();
            // If output for this model already exists, decrementIndex followed by advanceToNext
            // skips it.
            if (!LocalSeparationTask2.getOutputFiles(session).contains(modelName)) {
                LocalSeparationTask2.callStartBackgroundTask(session, LocalSeparationTask2.getTempPath(session), path, modelName);
            } else {
                LocalSeparationTask2.decrementCurrentIndex(session);
                LocalSeparationTask2.processNext(session);
            }
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        // 下载模型失败的回调
        LocalSeparationTask2.incrementCompletedCount(session);
        LocalSeparationTask2.processNext(session);
        if (session.callback != null) {
            try {
                // Non-numeric error codes are only logged, and the caller hears nothing.
                session.callback.onFail(Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                SmartLog.e("AudioSeparationLocalImpl", "parseInt error");
            }
        }
    }
}
