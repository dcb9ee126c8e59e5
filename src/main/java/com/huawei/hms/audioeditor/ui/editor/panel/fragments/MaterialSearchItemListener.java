/*
 * Handles item callbacks from the sound-effect list in AudioMaterialSearchPanelFragment: using a
 * material, previewing it and starting its download. The adapter's downloading position marks the
 * active row. onNeedDownload compares against it to decide between switching the preview and
 * toggling play or pause on the fragment's MediaPlayer. Downloads take one of two paths. Without a
 * URL, one is first requested by content id with a SoundEffectDownloadCallback that reports back
 * to the fragment; otherwise the fragment's view model downloads directly.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventMaterial;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventMaterialInfo;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.request.MaterialsDownLoadEvent;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.SoundEffectItemAdapter;

class MaterialSearchItemListener implements SoundEffectItemAdapter.SoundEffectItemListener {
    final AudioMaterialSearchPanelFragment fragment;

    MaterialSearchItemListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUse(int position, int usePosition){
        // usePosition indexes materialList; position is not read here.
        MaterialsCutContent materialsCutContent = fragment.materialList.get(usePosition);
        fragment.editViewModel.useMaterial(materialsCutContent);

        EventMaterialInfo eventMaterialInfo = new EventMaterialInfo();
        // The record is built after useMaterial returns, so the start and end times span only the
        // record's own setup.
        long start = System.currentTimeMillis();
        eventMaterialInfo.setTimeStamp(start);
        eventMaterialInfo.setStartTime(start);
        eventMaterialInfo.setColumnId(fragment.columnContent.getContentId());
        eventMaterialInfo.setActionType(2);
        eventMaterialInfo.setMaterialId(materialsCutContent.getContentId());
        eventMaterialInfo.setMaterialDuration(materialsCutContent.getMaterialDuration());
        eventMaterialInfo.setResultDetail("0");
        eventMaterialInfo.setEndTime(System.currentTimeMillis());
        eventMaterialInfo.setMaterialType("sound_section");
        eventMaterialInfo.setInterfaceType("base");
        HianalyticsEventMaterial.postEvent(eventMaterialInfo, true);
    }

    @Override
    public void onNeedDownload(int lastPosition, int nowPosition){
        int downloadingPosition = fragment.adapter.getDownloadingPosition();
        // A different row was tapped. The new row is marked, the old one is redrawn if there was
        // one (-1 means none) and the new one is redrawn, then the new item starts playing.
        if (downloadingPosition != lastPosition) {
            fragment.adapter.setDownloadingPosition(lastPosition);
            if (downloadingPosition != -1) {
                fragment.adapter.notifyItemChanged(downloadingPosition);
            }
            fragment.adapter.notifyItemChanged(lastPosition);
            AudioMaterialSearchPanelFragment.playItem(fragment, nowPosition, fragment.materialList.get(nowPosition));
        } else {
            // Same item tapped again: toggle playback
            if (fragment.mediaPlayer != null) {
                if (fragment.mediaPlayer.isPlaying()) {
                    fragment.mediaPlayer.pause();
                    AudioMaterialSearchPanelFragment.updatePlayState(fragment, lastPosition, false);
                } else {
                    // MediaPlayer can start only once prepared, so a tap during preparation does
                    // nothing.
                    if (!fragment.isPlayerPreparing) {
                        fragment.mediaPlayer.start();
                        AudioMaterialSearchPanelFragment.updatePlayState(fragment, lastPosition, true);
                    }
                }
            }
        }

    }

    @Override
    public void onStartDownload(int lastPosition, int nowPosition){
        // The previous downloading position is captured before it is overwritten. The callback and
        // the view model get it so they can restore or redraw that row.
        int positionReset = fragment.adapter.getDownloadingPosition();
        fragment.adapter.setDownloadingPosition(lastPosition);
        MaterialsCutContent material = fragment.materialList.get(nowPosition);
        // A null or empty URL means the address must first be fetched by content id.
        if (TextUtils.isEmpty(material.getDownloadUrl())) {
            MaterialsDownLoadEvent event = new MaterialsDownLoadEvent();
            event.setMaterialsId(material.getContentId());
            event.setMaterialType("sound_section");
            MaterialsCloudDataManager.setUI(true);
            MaterialsCloudDataManager.getDownLoadUrlById(event,
                    new SoundEffectDownloadCallback(this, material, positionReset, lastPosition));
        } else {
            // With a URL already known, the item is registered with the adapter as downloading
            // before the view model starts.
            fragment.adapter.addDownloading(material);
            fragment.viewModel.downloadMaterial(positionReset,lastPosition,material);
        }
    }
}
