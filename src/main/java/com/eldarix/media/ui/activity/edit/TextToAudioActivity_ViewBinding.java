/*
 * Binds the views of a text-to-audio screen onto fields of a TextToAudioActivity and sends taps on
 * the save row and the back icon to its onClick. The constructor looks up each view by id under a
 * root view and fails at once if one is missing or has the wrong type. unbind reverses every step
 * and may run only once, because it clears target first.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.SwitchButton;

public class TextToAudioActivity_ViewBinding implements Unbinder {
  private TextToAudioActivity target;

  private View llSaveView;

  private View ivBackView;

  /**
   * With no explicit root, the window's decor view is used, so the activity's content view must
   * already be set when this runs.
   */
  public TextToAudioActivity_ViewBinding(TextToAudioActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TextToAudioActivity_ViewBinding(TextToAudioActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_text_to_audio, "field 'mRecycleView'", RecyclerView.class);
    target.mEdHuaweiAi = Utils.findRequiredViewAsType(source, R.id.ed_huawei_ai, "field 'mEdHuaweiAi'", EditText.class);
    // Looked up once as a plain View so the same instance can be cast into the llSave field and
    // also kept in llSaveView, where unbind later removes its listener.
    view = Utils.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onClick'");
    target.llSave = Utils.castView(view, R.id.ll_save, "field 'llSave'", LinearLayout.class);
    llSaveView = view;
    // DebouncingOnClickListener drops taps that follow one another too quickly, so a double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSpeedBar = Utils.findRequiredViewAsType(source, R.id.sb_speed_control, "field 'mSpeedBar'", SeekBar.class);
    target.mVolBar = Utils.findRequiredViewAsType(source, R.id.sb_vol_control, "field 'mVolBar'", SeekBar.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.mVolTv = Utils.findRequiredViewAsType(source, R.id.tv_vol, "field 'mVolTv'", TextView.class);
    target.mSpeakerSwitch = Utils.findRequiredViewAsType(source, R.id.switch_speaker, "field 'mSpeakerSwitch'", SwitchButton.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_play, "field 'lottieAnimationView'", LottieAnimationView.class);
    // The back icon has no field on the target; the view is kept here only so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TextToAudioActivity target = this.target;
    // Target is nulled on the first call, so a second unbind stops here with an exception instead
    // of touching cleared views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleTv = null;
    target.mRecycleView = null;
    target.mEdHuaweiAi = null;
    target.llSave = null;
    target.mSpeedBar = null;
    target.mVolBar = null;
    target.mSpeedTv = null;
    target.mVolTv = null;
    target.mSpeakerSwitch = null;
    target.lottieAnimationView = null;

    // Removing the listeners means the views no longer hold anonymous listeners that reference the
    // activity.
    llSaveView.setOnClickListener(null);
    llSaveView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
