/*
 * Receives the progress and outcome of one 3D remix started by runRemixTask and forwards them to
 * the view model's LiveData. Whenever the SDK supplies no bean, it builds a substitute RemixBean
 * from the stored path and type. It posts with postValue, so these calls may come from any thread.
 * Failure and finish, including a null finish, call onTaskFinished so the next queued task starts;
 * cancel and progress do not.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class RemixTaskCallback implements RemixCallback {
    final RemixViewModel viewModel;
    final String inPath;
    final HAE3DRemixSetting.RemixType remixType;

    RemixTaskCallback(RemixViewModel viewModel, String inPath, HAE3DRemixSetting.RemixType remixType) {
        this.viewModel = viewModel;
        this.inPath = inPath;
        this.remixType = remixType;
    }

    @Override
    public void onCancel() {
        // A cancel posts an error bean with status 0 rather than the 3 used for failures, and it
        // does not call onTaskFinished here.
        RemixBean bean = new RemixBean();
        bean.setInAudioPath(this.inPath);
        bean.setRemixType(this.remixType);
        bean.setProcess(0);
        bean.setStatus(0);
        this.viewModel.errorResult.postValue(bean);
        SmartLog.e(RemixViewModel.TAG, "start3DRemixTask failed, task cancel");
    }

    @Override
    public void onFail(int errCode) {
        RemixBean bean = new RemixBean();
        bean.setInAudioPath(this.inPath);
        bean.setRemixType(this.remixType);
        bean.setProcess(0);
        bean.setStatus(3);
        this.viewModel.errorResult.postValue(bean);
        SmartLog.e(RemixViewModel.TAG, "start3DRemixTask failed, code is : " + errCode);
        // Removes this path and type from the queue and starts the next queued task, if there is
        // one.
        this.viewModel.onTaskFinished(bean);
    }

    @Override
    public void onFinish(RemixBean o) {
        // A null result is reported as failure and the queue is advanced, as in onFail.
        if (o == null) {
            RemixBean bean = new RemixBean();
            bean.setInAudioPath(this.inPath);
            bean.setRemixType(this.remixType);
            bean.setStatus(3);
            bean.setProcess(0);
            this.viewModel.errorResult.postValue(bean);
            SmartLog.e(RemixViewModel.TAG, "start3DRemixTask failed, retun is null");
            this.viewModel.onTaskFinished(bean);
            return;
        }
        this.viewModel.finishedResult.postValue(o);
        this.viewModel.onTaskFinished(o);
    }

    @Override
    public void onProcess(RemixBean o) {
        // A null progress bean is reported as an error with status 3. Unlike onFinish, it does not
        // end the task or advance the queue.
        if (o != null) {
            this.viewModel.progressResult.postValue(o);
            return;
        }
        RemixBean bean = new RemixBean();
        bean.setInAudioPath(this.inPath);
        bean.setRemixType(this.remixType);
        bean.setStatus(3);
        bean.setProcess(0);
        this.viewModel.errorResult.postValue(bean);
        SmartLog.e(RemixViewModel.TAG, "start3DRemixTask onprocess failed, retun is null");
    }
}
