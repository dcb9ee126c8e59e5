/*
 * Reports a redo: on success it shows the redo message for the named step and refreshes the menu
 * and asset list so the screen shows the restored state; on failure it shows the no-redo message.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.widget.Toast;

import com.huawei.hms.audioeditor.sdk.history.HistoryCallback;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;

class RedoCallback implements HistoryCallback {
    final PlayControlListener owner;

    RedoCallback(PlayControlListener owner) {
        this.owner = owner;
    }

    @Override
    public void success(String stepName) {
        owner.controller.showHistoryToast(stepName, false);
        owner.controller.menuViewModel.refreshMenu();
        owner.controller.assetViewModel.refreshAssets();
    }

    @Override
    public void onFailed() {
        ToastUtils2.makeText(owner.controller.activity, owner.controller.activity.getResources().getString(R.string.no_redo_operation),
                Toast.LENGTH_SHORT).show();
    }
}
