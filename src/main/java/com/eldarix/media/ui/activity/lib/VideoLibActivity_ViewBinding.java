/*
 * Finds VideoLibActivity's title, tab and pager views by id under a source view and sends
 * back-icon taps to its onClick. The one-argument constructor uses the window's decor view as that
 * source. unbind nulls the three fields and removes the back listener. Because it clears target
 * first, a second call throws IllegalStateException.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.eldarix.media.R;

public class VideoLibActivity_ViewBinding implements Unbinder {
  private VideoLibActivity target;

  /**
   * Held only so unbind can remove the listener; the back icon has no activity field.
   */
  private View viewBack;

  public VideoLibActivity_ViewBinding(VideoLibActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoLibActivity_ViewBinding(final VideoLibActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_audio_lib, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_audio_lib, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    // Debounced, so a tap that arrives before the previous one's re-enable has run on the main
    // thread does not reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    VideoLibActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.tabLayout = null;
    target.viewPager = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
