/*
 * ViewPager2 adapter for AudioMaterialPanelFragment that exposes a single page, whatever the
 * fragment's contentFragment field holds.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

class AudioMaterialPagerAdapter extends FragmentStateAdapter {
    final AudioMaterialPanelFragment fragment;

    AudioMaterialPagerAdapter(AudioMaterialPanelFragment fragment, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position is ignored. With a count of 1, only position 0 is requested.
        return fragment.contentFragment;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
