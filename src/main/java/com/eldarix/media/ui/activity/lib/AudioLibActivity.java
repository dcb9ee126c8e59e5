/*
 * Shows the audio library screen as two swipeable pages, a user-library fragment and a phone-audio
 * fragment, with a tab strip linked to the pager. All setup happens in initData. It sets the
 * title, builds the fragment list and tabs in matching order, and attaches an adapter over that
 * list before the TabLayout is linked to the ViewPager. The back button closes the activity.
 */
package com.eldarix.media.ui.activity.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.fragment.lib.AudioPhoneLibFragment;
import com.eldarix.media.ui.fragment.lib.AudioUserLibFragment;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;

import java.util.ArrayList;
import java.util.List;

public class AudioLibActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tab_audio_lib)
    TabLayout tabLayout;
    @BindView(R.id.vp_audio_lib)
    ViewPager viewPager;

    @Override
    protected int layoutId() {
        return R.layout.activitu_lib_audio;
    }

    @Override
    protected void initView(Bundle bundle) {
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.my_lib));

        // Tabs and fragments are appended in pairs, so index 0 is the user library and index 1 the
        // phone-audio page. Adding a page means adding to both lists and to getPageTitle.
        List<Fragment> fragments = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_wo)));
        fragments.add(new AudioUserLibFragment());
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_phone_audio)));
        fragments.add(new AudioPhoneLibFragment());

        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above, so each position keeps the same fragment
                // object.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 gets the phone-audio title, so a third page would
                // reuse it.
                return position == 0 ? getResString(R.string.lib_wo) : getResString(R.string.lib_phone_audio);
            }
        };
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the labels shown
        // come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

}
