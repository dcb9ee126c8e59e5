/*
 * Reacts to network changes for AudioMaterialSearchPanelFragment. When the connection is lost, it
 * resets materials with status 1 to 0, clears the adapter's downloading entries and redraws the
 * whole list. Regaining the connection does nothing here.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.huawei.hms.audioeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;

class MaterialSearchNetworkListener implements NetworkStartup.INetworkChangeListener {
    final AudioMaterialSearchPanelFragment fragment;

    MaterialSearchNetworkListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkChange() {
        if (!NetworkStartup.isNetworkConn()) {
            // Items still downloading go back to the not-downloaded state
            for (MaterialsCutContent materialsCutContent : fragment.materialList) {
                if (materialsCutContent.getStatus() == 1) {
                    materialsCutContent.setStatus(0);
                }
            }
            // The adapter's downloading record is cleared too, so no row keeps a marker that its
            // material no longer has.
            fragment.adapter.clearDownloading();
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
