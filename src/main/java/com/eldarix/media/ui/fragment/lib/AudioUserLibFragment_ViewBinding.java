/*
 * Binds the list, search box and clean button of AudioUserLibFragment's layout into its fields,
 * and forwards debounced clicks on the clean button to onClick. unbind clears those fields and the
 * listener, and throws if it is called again.
 */
package com.eldarix.media.ui.fragment.lib;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

public class AudioUserLibFragment_ViewBinding implements Unbinder {
  private AudioUserLibFragment target;

  private View cleanView;

  public AudioUserLibFragment_ViewBinding(final AudioUserLibFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_lib_audio, "field 'recyclerView'", RecyclerView.class);
    target.mSearchEd = Utils.findRequiredViewAsType(source, R.id.ed_file_select_search, "field 'mSearchEd'", EditText.class);
    // The clean button is looked up once and used for both the mCleanTv field and the click
    // binding. cleanView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.tv_file_select_clean, "field 'mCleanTv' and method 'onClick'");
    target.mCleanTv = Utils.castView(view, R.id.tv_file_select_clean, "field 'mCleanTv'", TextView.class);
    cleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioUserLibFragment target = this.target;
    // A null target means the bindings were already cleared, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mSearchEd = null;
    target.mCleanTv = null;

    // Removing the listener drops its reference to the fragment.
    cleanView.setOnClickListener(null);
    cleanView = null;
  }
}
