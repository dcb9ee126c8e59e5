/*
 * Connects RecordActivity's fields and click handlers to its views, and disconnects them again.
 * The constructor looks up each id in source, stores the views in target's fields, and routes
 * clicks on delete, save and back to target.onClick. unbind reverses each step, so the views and
 * the activity no longer reference each other.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.ClickImageView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses it to detect a second call.
   */
  private RecordActivity target;

  /**
   * The clickable views are kept here only so unbind can clear their listeners. The back view has
   * no field in the activity.
   */
  private View deleteView;

  private View saveView;

  private View backView;

  public RecordActivity_ViewBinding(RecordActivity target) {
    // Without a source view, the window's decor view is searched, which contains the whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has another type, and the quoted
    // text names the field in that error.
    target.mRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'mRecordTime'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mRecordCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'mRecordCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_record, "field 'mDeleteImg' and method 'onClick'");
    // The view is looked up once and then cast, because both the field and the listener need it.
    target.mDeleteImg = Utils.castView(view, R.id.iv_delete_record, "field 'mDeleteImg'", ClickImageView.class);
    deleteView = view;
    // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_save_record, "field 'mSaveImg' and method 'onClick'");
    target.mSaveImg = Utils.castView(view, R.id.iv_save_record, "field 'mSaveImg'", ClickImageView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    // Only a listener is set, since no field is bound for iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mRecordTime = null;
    target.mTitleTv = null;
    target.mRecordCheck = null;
    target.mDeleteImg = null;
    target.mSaveImg = null;
    target.lottieAnimationView = null;

    // Removing the listeners drops the views' references back to the activity.
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
