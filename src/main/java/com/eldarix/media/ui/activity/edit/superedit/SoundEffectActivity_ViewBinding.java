/*
 * Connects a SoundEffectActivity to its layout. The constructor looks up seven required views by
 * id and stores them in the activity's fields. It then attaches debounced click listeners to the
 * back and save views, which forward to the activity's onClick. Those two views are kept in fields
 * so unbind can later detach their listeners. unbind clears everything once, and a second call
 * throws.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;

public class SoundEffectActivity_ViewBinding implements Unbinder {
	private SoundEffectActivity target;
	
	private View view7f0901ca;
	private View view7f090244;
	
	/**
	 * Binds against the window's decor view, so the activity's content must already be set or the
	 * required lookups fail.
	 */
	public SoundEffectActivity_ViewBinding(SoundEffectActivity target) {
		this(target, target.getWindow()
		                   .getDecorView());
	}
	
	public SoundEffectActivity_ViewBinding(final SoundEffectActivity target, View source) {
		this.target = target;
		
		View view;
		target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
		target.mSoundEffectRv = Utils.findRequiredViewAsType(source, R.id.rv_sound_effect, "field 'mSoundEffectRv'", RecyclerView.class);
		target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
		target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
		target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
		target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
		target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
		// Back and save both call the same onClick, which gets the clicked view so it can tell
		// them apart.
		view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
		view7f0901ca = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
		view7f090244 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}
	
	@Override
	public void unbind() {
		SoundEffectActivity target = this.target;
		// A null target means unbind already ran, so a repeated call throws instead of clearing
		// fields a second time.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		
		target.mTitleTv = null;
		target.mSoundEffectRv = null;
		target.playCheck = null;
		target.mMomentTv = null;
		target.mDurationTv = null;
		target.mPlaySeekbar = null;
		target.mAudioNameTv = null;
		
		// Removing the listeners drops each view's reference to the anonymous listener, which
		// captures the activity.
		view7f0901ca.setOnClickListener(null);
		view7f0901ca = null;
		view7f090244.setOnClickListener(null);
		view7f090244 = null;
	}
}
