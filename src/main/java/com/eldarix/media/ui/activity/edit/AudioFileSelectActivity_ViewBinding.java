/*
 * Binds the picker's layout views into its fields by id and attaches debounced click listeners to
 * the next, clear and back views; each listener forwards to the activity's onClick. unbind
 * reverses this by nulling the fields and detaching the three listeners. A second unbind throws
 * because target has already been cleared.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class AudioFileSelectActivity_ViewBinding implements Unbinder {
  private AudioFileSelectActivity target;

  private View viewNext;

  private View viewClean;

  private View viewBack;

  public AudioFileSelectActivity_ViewBinding(AudioFileSelectActivity target) {
    // With no root given, the window's decor view is searched, so lookups cover the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public AudioFileSelectActivity_ViewBinding(final AudioFileSelectActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mFilesRecycle = Utils.findRequiredViewAsType(source, R.id.rv_files, "field 'mFilesRecycle'", RecyclerView.class);
    target.mPlayCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mPlayCheckBox'", CheckBox.class);
    target.mSelectedFileNameTv = Utils.findRequiredViewAsType(source, R.id.tv_file_select_name, "field 'mSelectedFileNameTv'", TextView.class);
    // One lookup serves both the field and the click listener. The view is kept in viewNext so
    // unbind can detach it, and the description string names both uses for the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_file_select_next, "field 'mNextTv' and method 'onClick'");
    target.mNextTv = Utils.castView(view, R.id.tv_file_select_next, "field 'mNextTv'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back view has no field. It is kept only so its listener can be removed on unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioFileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mFilesRecycle = null;
    target.mPlayCheckBox = null;
    target.mSelectedFileNameTv = null;
    target.mNextTv = null;
    target.mSearchEd = null;
    target.mCleanTv = null;

    // Removing the listeners drops their references to the activity once the views are unbound.
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
