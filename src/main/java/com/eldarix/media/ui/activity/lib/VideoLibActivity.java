/*
 * Shows a two-tab screen whose pages are the user-library and phone-library video fragments, with
 * a back icon that closes the activity. initData adds tabs and fragments in the same order, passes
 * the fragment list to a FragmentStatePagerAdapter, and then links the TabLayout to the ViewPager.
 * initView and initViewModel are empty here. The bound view fields must be set before initData
 * runs, because it uses them directly.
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
import com.eldarix.media.ui.fragment.lib.VideoPhoneLibFragment;
import com.eldarix.media.ui.fragment.lib.VideoUserLibFragment;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;

import java.util.ArrayList;
import java.util.List;

public class VideoLibActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tab_audio_lib)
    TabLayout tabLayout;
    @BindView(R.id.vp_audio_lib)
    ViewPager viewPager;


    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.my_video));
        List<Fragment> fragments = new ArrayList<>();
        // setupWithViewPager later clears these tabs and rebuilds them from the adapter's page
        // titles. The titles match the texts set here, so the result looks the same.
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.my_lib)));
        fragments.add(new VideoUserLibFragment());
        tabLayout.addTab(tabLayout.newTab().setText(getResString(R.string.lib_phone_video)));
        fragments.add(new VideoPhoneLibFragment());
        // The adapter may destroy pages and ask for them again; getItem hands back the same
        // instances from the list each time.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Only position 0 is the user library; every other position, which is 1 with the
                // two pages above, gets the phone-video title.
                return position == 0 ? getResString(R.string.my_lib):getResString(R.string.lib_phone_video);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activitu_lib_audio;
    }

    @OnClick(R.id.iv_back)
    public void onClick(View value) {
        // Only the back id is acted on; any other view passed in is ignored.
        if (value.getId() == R.id.iv_back) {
            finish();
        }
    }
}
