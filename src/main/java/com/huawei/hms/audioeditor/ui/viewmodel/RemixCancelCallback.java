/*
 * Handles the SDK's answer to a single-task cancel started by CancelRemixRunnable. A failure is
 * only logged, while success rebuilds a RemixBean for the cancelled path and type and hands it to
 * onTaskFinished so the queue moves on.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.remix.CancelCallback;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixCancelCallback implements CancelCallback {
    final CancelRemixRunnable owner;

    RemixCancelCallback(CancelRemixRunnable cancelRemixRunnable) {
        this.owner = cancelRemixRunnable;
    }

    @Override
    public void onFail(int i) {
        SmartLog.i(RemixViewModel.TAG, "delete onFail: " + i);
    }

    @Override
    public void onResult() {
        RemixBean bean = new RemixBean();
        bean.setInAudioPath(this.owner.inPath);
        bean.setRemixType(this.owner.remixType);
        bean.setProcess(0);
        bean.setStatus(0);
        SmartLog.i(RemixViewModel.TAG, "delete onresult");
        this.owner.viewModel.onTaskFinished(bean);
    }
}
