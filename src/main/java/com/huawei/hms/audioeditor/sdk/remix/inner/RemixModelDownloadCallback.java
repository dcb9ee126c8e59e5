/*
 * Feeds model download events back into a remix run. Progress is mapped to the MODEL_DOWNLOAD
 * stage and sent through RemixImply.notifyProcess, success resumes RemixImply.processModel with
 * prepared false, and errors become an onFail call plus an analytics event. It holds the
 * RemixImply, operator and model manager captured when start2 began the download.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixModelDownloadCallback implements DownloadCallback {

    final RemixImply remixImply;

    final RemixOperator operator;

    final LocalModelManager modelManager;

    RemixModelDownloadCallback(RemixImply remixImply, RemixOperator operator,
        LocalModelManager modelManager) {
        this.remixImply = remixImply;
        this.operator = operator;
        this.modelManager = modelManager;
    }

    @Override
    public void onDownloadProgress(int process) {
        remixImply.notifyProcess(operator.getInputPath(), operator.getRemixType(),
            RemixUtil.calculateProcess(RemixProcessManager.RemixProcessType.MODEL_DOWNLOAD, 0L,
                    process), null);
    }

    @Override
    public void onDownloadStart() {
        remixImply.notifyProcess(operator.getInputPath(), operator.getRemixType(), 0, null);
    }

    @Override
    public void onDownloadSuccess() {
        // Unlike start2's already-downloaded path, this leaves the operator's separated flag
        // unchanged.
        remixImply.processModel(modelManager, operator, false);
    }

    @Override
    public void onError(String errorCode, String message) {
        // The error code arrives as a string; a numeric code is passed to onFail unless the run is
        // canceled or has no callback.
        if (remixImply.callback == null || remixImply.canceled) {
            SmartLog.e(RemixImply.TAG, "mCallback is null");
        } else {
            try {
                remixImply.callback.onFail(Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                SmartLog.e(RemixImply.TAG, "parseInt error");
            }
        }
        // A non-numeric error code is logged here after the callback was already handled,
        // and no event is reported for it.
        try {
            remixImply.reportEvent(Integer.parseInt(errorCode), "3DRemix_ApplyAudioFile");
        } catch (NumberFormatException e) {
            SmartLog.e(RemixImply.TAG, "parseInt error");
        }
    }
}
