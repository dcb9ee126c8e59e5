/*
 * Binds FileLibActivity's title, list and empty-state views and its back-button handler to a
 * layout, and clears them in unbind. The constructor assigns the fields from the source view, and
 * unbind nulls the same fields, once only.
 */
package com.eldarix.media.ui.activity.lib;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;

/**
 * @desc 文件库
 */

public class FileLibActivity_ViewBinding implements Unbinder {
    private FileLibActivity target;

    private View backView;

    @UiThread
    public FileLibActivity_ViewBinding(FileLibActivity target) {
        // The decor view is the lookup root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FileLibActivity_ViewBinding(final FileLibActivity target, View source) {
        this.target = target;

        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);

        // Each lookup throws if the id is missing or belongs to a view of another class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_file_lib, "field 'recyclerView'", RecyclerView.class);
        target.mNullTv = Utils.findRequiredViewAsType(source, R.id.tv_lib_null, "field 'mNullTv'", TextView.class);

        backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        // Rapid repeat taps are suppressed before the call reaches onClick.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        FileLibActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.recyclerView = null;
        target.mNullTv = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
