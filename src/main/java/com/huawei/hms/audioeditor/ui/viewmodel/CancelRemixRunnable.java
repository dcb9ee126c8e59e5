/*
 * Runs on the task executor to cancel the current remix on the view model's remixFile, passing the
 * input path and remix type on to RemixCancelCallback so it can report the task.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;

class CancelRemixRunnable implements Runnable {
    final RemixViewModel viewModel;
    final String inPath;
    final HAE3DRemixSetting.RemixType remixType;

    CancelRemixRunnable(RemixViewModel viewModel, String inPath, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = viewModel;
        this.inPath = inPath;
        this.remixType = remixType;
    }

    @Override
    public void run() {
        this.viewModel.remixFile.cancel(new RemixCancelCallback(this));
    }
}
