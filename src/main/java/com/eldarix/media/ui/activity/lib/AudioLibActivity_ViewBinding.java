/*
 * Connects AudioLibActivity's annotated fields and its back-button handler to views in a layout,
 * and undoes that in unbind. The constructor looks up each view by id and assigns it to the
 * activity. unbind nulls the same fields and detaches the listener, and may run only once.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.media.R;

/**
 * @desc 音频库
 */

public class AudioLibActivity_ViewBinding implements Unbinder {
    private AudioLibActivity target;

    private View backView;

    @UiThread
    public AudioLibActivity_ViewBinding(AudioLibActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AudioLibActivity_ViewBinding(final AudioLibActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted text names the field in that error.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_audio_lib, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_audio_lib, "field 'viewPager'", ViewPager.class);

        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // The debouncing listener suppresses rapid repeat taps before forwarding to onClick.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AudioLibActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.tabLayout = null;
        target.viewPager = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
