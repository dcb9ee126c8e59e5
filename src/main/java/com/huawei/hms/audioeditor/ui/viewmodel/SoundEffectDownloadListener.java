/*
 * Relays the progress and outcome of one material download to the item view model. Each callback
 * updates the shared SoundEffectItem and posts it to the matching LiveData, so observers read the
 * path and progress from the item itself.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.bean.SoundEffectItem;

import java.io.File;

class SoundEffectDownloadListener implements MaterialsDownloadListener {
    final SoundEffectItemViewModel viewModel;

    final SoundEffectItem item;

    final MaterialsCutContent content;

    SoundEffectDownloadListener(SoundEffectItemViewModel viewModel, SoundEffectItem item, MaterialsCutContent content) {
        this.viewModel = viewModel;
        this.item = item;
        this.content = content;
    }

    @Override
    public void onDownloadFailed(Exception e) {
        SmartLog.i("SoundEffectItemViewModel", e.getMessage());
        // An empty local path marks the item as not downloaded before the failure is posted.
        item.setLocalPath("");
        viewModel.downloadFailed.postValue(item);
    }

    @Override
    public void onDownloadSuccess(File file) {
        item.setLocalPath(file.getPath());
        viewModel.downloadSuccess.postValue(item);
        // After a successful download, the item's content record is also updated through the
        // materials manager.
        viewModel.materialsManager.updateMaterialsCutContent(item.getContent());
    }

    @Override
    public void onDownloading(int progress) {
        SmartLog.i("SoundEffectItemViewModel", "onDownloading"+progress+"---"+content.getContentId());
        item.setProgress(progress);
        viewModel.downloadProgress.postValue(item);
    }
}
