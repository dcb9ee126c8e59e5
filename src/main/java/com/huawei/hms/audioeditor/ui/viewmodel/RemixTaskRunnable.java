/*
 * Moves the start of a remix off the caller's thread. startRemix submits this to the task
 * executor, and run simply calls runRemixTask with the stored input path, output name and remix
 * type.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;

class RemixTaskRunnable implements Runnable {
    final RemixViewModel viewModel;
    final String inPath;
    final String outName;
    final HAE3DRemixSetting.RemixType remixType;

    RemixTaskRunnable(RemixViewModel viewModel, String inPath, String outName, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = viewModel;
        this.inPath = inPath;
        this.outName = outName;
        this.remixType = remixType;
    }

    @Override
    public void run() {
        this.viewModel.runRemixTask(this.inPath, this.outName, this.remixType);
    }
}
