/*
 * Cancel callback used by cancelAll that only logs the outcome under RemixViewModel's tag; it
 * ignores the view model passed in and does not advance the task queue.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.remix.CancelCallback;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

class LoggingCancelCallback implements CancelCallback {
    LoggingCancelCallback(RemixViewModel remixViewModel) {
    }

    @Override
    public void onFail(int errCode) {
        SmartLog.i(RemixViewModel.TAG, "delete onFail: " + errCode);
    }

    @Override
    public void onResult() {
        SmartLog.i(RemixViewModel.TAG, "delete onresult");
    }
}
