/*
 * Receives the result of fetching a sound-effect material's download URL and hands it to the
 * search fragment through the owning MaterialSearchItemListener. position is the adapter's
 * downloading position from before the request, and index is the row that started it. Both go on
 * to onDownloadUrlResult; on error, they are used to undo the row's state.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.Toast;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsDownLoadUrlResp;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;

class SoundEffectDownloadCallback implements CloudCallBackListener {
    final MaterialSearchItemListener owner;

    final MaterialsCutContent content;

    final int position;

    final int index;

    SoundEffectDownloadCallback(MaterialSearchItemListener owner, MaterialsCutContent content, int position, int index) {
        this.owner = owner;
        this.content = content;
        this.position = position;
        this.index = index;
    }

    @Override
    public void onError(Exception e) {
        // If the request replaced another active row, the adapter's downloading position goes back
        // to that row; when the two match, nothing is restored.
        if (position != index) {
            owner.fragment.adapter.setDownloadingPosition(position);
        }
        owner.fragment.adapter.notifyItemChanged(index);
        // index must still be valid in materialList when the error arrives. Status 0 is the
        // not-downloaded state.
        owner.fragment.materialList.get(index).setStatus(0);
        SmartLog.e("SoundEffectItemFragment", e.getMessage());
        // The toast is skipped when the fragment holds no activity.
        if (null != owner.fragment.activity) {
            ToastUtils2.makeText(owner.fragment.activity,
                owner.fragment.activity.getString(R.string.text_to_audio_error_8), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onFinish(Object object) {
        MaterialsDownLoadUrlResp result = (MaterialsDownLoadUrlResp) object;
        owner.fragment.onDownloadUrlResult(result, content, position, index);
    }

    @Override
    public void onUpdate(Object object) {
        // Interim updates take the same path as the final result.
        MaterialsDownLoadUrlResp result = (MaterialsDownLoadUrlResp) object;
        owner.fragment.onDownloadUrlResult(result, content, position, index);
    }
}
