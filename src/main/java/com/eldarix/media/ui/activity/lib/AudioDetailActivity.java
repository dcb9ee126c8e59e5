/*
 * Decodes a MediaBean from json, shows its name and duration, and loads its path into the shared
 * MediaPlayManager. Control runs in both directions: the manager's callbacks move the seekbar and
 * clock and uncheck the play box on pause or end, while the box and seekbar call replay, pause and
 * seekTo. initData reads views found in initView, so initView must run first, and json must
 * already be injected.
 */
package com.eldarix.media.ui.activity.lib;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.google.gson.Gson;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.ToastUtils;

/**
 * Plays one audio file (the "json" MediaBean): its name and duration, play / pause and seek.
 */
public class AudioDetailActivity extends BaseActivity<EmptyViewModel> {

    /**
     * Set from the "json" intent extra by the ARouter injector; holds the MediaBean as JSON text.
     */
    @Autowired
    String json;

    private TextView mMomentTv;
    private CheckBox mPlayCheckBox;
    private SeekBar mPlaySeekbar;
    private MediaBean mediaBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getResString(R.string.ffmpeg_audio_detail));
        mMomentTv = findViewById(R.id.tv_time_moment);
        mPlayCheckBox = findViewById(R.id.cb_control);
        mPlaySeekbar = findViewById(R.id.sb_play_control);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // Gson gives null here when json is null, for example when the extra was missing.
        // Malformed text throws instead of returning null.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            // The return is required because finish only schedules closing, and the code below
            // would dereference the null bean.
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_audio_name)).setText(mediaBean.getSong());
        ((TextView) findViewById(R.id.tv_time_duration)).setText(TimeUtil.getTimeString(mediaBean.getDuration()));
        // The seekbar max and the playing positions share the units of getDuration, so progress
        // maps directly to a playback position.
        mPlaySeekbar.setMax(mediaBean.getDuration());

        // playerReady is left empty, so this screen starts no playback on its own until the box is
        // checked.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playStart(int currentPosition, int duration) {
            }

            @Override
            public void playRestart(int currentPosition, int duration) {
            }

            @Override
            public void playing(int currentPosition, int duration) {
                mPlaySeekbar.setProgress(currentPosition);
                mMomentTv.setText(TimeUtil.getTimeString(currentPosition));
            }

            @Override
            public void playPause(int currentPosition, int duration) {
                // Unchecking keeps the box in step when playback stops without the user clicking
                // it.
                mPlayCheckBox.setChecked(false);
            }

            @Override
            public void playEnd(int currentPosition, int duration) {
                mPlayCheckBox.setChecked(false);
            }
        });
        MediaPlayManager.getInstance().setPlayAudio(mediaBean.getPath());

        mPlayCheckBox.setOnClickListener(v -> {
            // By the time the click listener runs, the CheckBox has already toggled, so isChecked
            // is the new state.
            if (mPlayCheckBox.isChecked()) {
                MediaPlayManager.getInstance().replay();
            } else {
                MediaPlayManager.getInstance().pause();
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The setProgress calls from playing arrive with
                // fromUser false, so they do not seek back to the position just reported.
                if (fromUser) {
                    MediaPlayManager.getInstance().seekTo(progress);
                    mMomentTv.setText(TimeUtil.getTimeString(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unchecked alongside the pause so the box shows the paused state when the screen returns.
        MediaPlayManager.getInstance().pause();
        mPlayCheckBox.setChecked(false);
    }
}
