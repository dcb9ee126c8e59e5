/*
 * Keeps AudioEffectFragment.currentTab in step with the selected tab and asks the fragment to
 * switch to it. Unselect and reselect events are ignored.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import com.google.android.material.tabs.TabLayout;

class AudioEffectTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final AudioEffectFragment fragment;

    AudioEffectTabSelectedListener(AudioEffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every tab must carry an Integer tag. A missing tag unboxes null and throws, and any
        // other type fails the cast.
        fragment.currentTab = (Integer) tab.getTag();
        AudioEffectFragment.selectTab(fragment, fragment.currentTab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
