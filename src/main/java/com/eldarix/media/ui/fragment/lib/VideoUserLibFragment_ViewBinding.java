package com.eldarix.media.ui.fragment.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class VideoUserLibFragment_ViewBinding implements Unbinder {
  private VideoUserLibFragment target;

  private View cleanView;

  public VideoUserLibFragment_ViewBinding(final VideoUserLibFragment target, View source) {
    // Binds VideoUserLibFragment's list, search box and clean button fields to views found by id
    // in the inflated layout. It also routes clean-button clicks to the fragment's onClick. unbind
    // nulls those fields and removes the click listener.
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_lib_audio, "field 'recyclerView'", RecyclerView.class);
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    // Keeping the clean button in cleanView lets unbind remove its listener after the fragment
    // field is nulled.
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    cleanView = view;
    // Closely repeated clicks are filtered out by the debouncing listener before onClick is
    // reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    VideoUserLibFragment target = this.target;
    // After the first unbind, target is null, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSearchEd = null;
    target.mCleanTv = null;

    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
