/*
 * Connects ConcatAudioActivity to its layout. The constructor finds the title, list and summary
 * views by id, stores them in the activity, and wires the save and back views to its onClick.
 * unbind nulls those fields and detaches both listeners.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class ConcatAudioActivity_ViewBinding implements Unbinder {
  private ConcatAudioActivity target;

  private View saveView;

  private View backView;

  /**
   * Searches the window's decor view, so the layout must already be set on the window. Any id
   * missing from it makes the lookup throw.
   */
  public ConcatAudioActivity_ViewBinding(ConcatAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConcatAudioActivity_ViewBinding(final ConcatAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_concat, "field 'recyclerView'", RecyclerView.class);
    target.mConcatMsg = Utils.findRequiredViewAsType(source, R.id.tv_concat_msg, "field 'mConcatMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
    saveView = view;
    // Both listeners filter out rapid repeat clicks before calling onClick, which branches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ConcatAudioActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.recyclerView = null;
    target.mConcatMsg = null;

    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
