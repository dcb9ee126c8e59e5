/*
 * Binds a HomeFragment to its inflated views. The constructor looks up three RecyclerViews into
 * the fragment's fields and gives four views debouncing click listeners that all call
 * target.onClick. unbind reverses this and may run only once. The four view fields are kept so
 * that unbind can detach those listeners.
 */
package com.eldarix.media.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view_get_audio;

  private View view_audio_noise;

  private View view_text_to_audio;

  private View view_record_screen;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing or the view is not a RecyclerView; the quoted text
    // names the field in that error.
    target.mAudioEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_audio_home, "field 'mAudioEditRecycleView'", RecyclerView.class);
    target.mSuperEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_super_home, "field 'mSuperEditRecycleView'", RecyclerView.class);
    target.mVideoEditRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_video_home, "field 'mVideoEditRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_get_audio, "method 'onClick'");
    view_get_audio = view;
    // The debouncing listener ignores further clicks until the first one has been handled, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views share one handler, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audio_noise, "method 'onClick'");
    view_audio_noise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_text_to_audio, "method 'onClick'");
    view_text_to_audio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_record_screen, "method 'onClick'");
    view_record_screen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment keeps no views once the bindings are released.
    target.mAudioEditRecycleView = null;
    target.mSuperEditRecycleView = null;
    target.mVideoEditRecycleView = null;

    // Removing the listeners drops the views' references to the fragment.
    view_get_audio.setOnClickListener(null);
    view_get_audio = null;
    view_audio_noise.setOnClickListener(null);
    view_audio_noise = null;
    view_text_to_audio.setOnClickListener(null);
    view_text_to_audio = null;
    view_record_screen.setOnClickListener(null);
    view_record_screen = null;
  }
}
