/*
 * Lets the user preview an audio file at a new speed and save the changed copy. initData parses
 * the json extra into mediaBean, sizes the play bar and registers the player callbacks. The speed
 * bar feeds getSpeed, which both playback and saving read, so the preview and the output use the
 * same value. Saving passes the gate in onClick and the ad observer in initViewModel. save then
 * copies the source to the work folder and hands it to FFmpeg, whose handler messages drive the
 * progress and result dialogs. onDestroy releases the shared player and clears the work folder.
 */
package com.eldarix.media.ui.activity.edit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.ProgressDialog;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * Changes the speed of one audio file: previews it with MediaPlayManager at the chosen speed and
 * saves it through FFmpegSDK.speedAudio to the music library.
 */
public class SpeedAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;

    /**
     * Filled from the launch intent before initData runs; a null value makes Gson return null, and
     * initData then finishes the activity.
     */
    @Autowired(name = "json")
    String json;

    MediaBean mediaBean;
    private ProgressDialog progressDialog;
    private CustomDialog mSaveDialog, mSaveResultDialog, mAdDialog;
    /**
     * Set once the ad result arrives true, so later saves in this activity skip the ad dialog.
     */
    private boolean isShowAd = false;
    /**
     * True while the user drags the play bar, so the playing callbacks do not pull the thumb away
     * from the finger.
     */
    private boolean lockSeekBar = false;
    /**
     * Used when the source path has no usable extension; initData otherwise replaces it with the
     * path's own suffix.
     */
    private String fileType = ".mp3";
    /**
     * Both are set in save; the finish handler reads savePath again for the media scan.
     */
    String workPath = "";
    String savePath = "";

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_speed;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.menu_audio_speed));
    }

    @Override
    protected void initData() {
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        // Gson returns null for a null or empty json string, so a missing extra ends up here.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        progressDialog = new ProgressDialog(this);
        // Keeps the source extension: "/music/song.flac" gives ".flac", while a path whose only
        // dot is at index 0, or that has no dot, keeps ".mp3".
        if (mediaBean.getPath().lastIndexOf(".") > 0) {
            fileType = mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf("."));
        }
        // The duration, cast to int, becomes the play bar's max, so seek positions and the playing
        // callbacks share one unit.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText(mediaBean.getSong() + "");
        mSpeedTv.setText(getSpeed() + "");

        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playStart(int currentPosition, int duration) {
                // Applies the current speed whenever a playback starts, so a file first opened
                // through playAudio plays at the chosen speed.
                MediaPlayManager.getInstance().setSpeed(getSpeed());
            }

            @Override
            public void playing(int currentPosition, int duration) {
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentPosition);
                    mMomentTv.setText(TimeUtil.getTimeString(currentPosition));
                }
            }

            @Override
            public void playerReady() {
            }

            @Override
            public void playRestart(int currentPosition, int duration) {
            }

            @Override
            public void playEnd(int currentPosition, int duration) {
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                // Unchecking the box makes the next tap take the checked branch of the click
                // listener again.
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int currentPosition, int duration) {
            }
        });
        // The first tap prepares and plays the file; later taps pause and resume it.
        playCheck.setOnClickListener(v -> {
            if (playCheck.isChecked()) {
                // setSpeed follows replay so that a speed chosen while paused, which the speed bar
                // does not apply itself, takes effect on resume.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().replay();
                    MediaPlayManager.getInstance().setSpeed(getSpeed());
                } else {
                    MediaPlayManager.getInstance().playAudio(mediaBean.getPath());
                }
            } else {
                MediaPlayManager.getInstance().pause();
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                // Seeking happens only on release, not on every progress change, so dragging does
                // not send a stream of seeks to the player.
                MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
            }
        });
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step, so the label follows the thumb, while the player's speed
                // changes only on release.
                mSpeedTv.setText(getSpeed() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // isEdit is inherited state; it is set here once the speed bar has been released.
                isEdit = true;
                // While paused, the new speed is left for the replay branch of playCheck's
                // listener to apply.
                if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                    MediaPlayManager.getInstance().setSpeed(getSpeed());
                }
            }
        });
    }

    /**
     * Progress 50 to 200 gives a speed of 0.5 to 2.0, rounded to two decimals.
     */
    private float getSpeed() {
        // Example: progress 137 gives 137 × 0.01 × 100, about 137.0 in float; Math.round makes it
        // 137 and dividing by 100 gives 1.37, so float error such as 1.3699999 is removed.
        return (float) Math.round(mSpeedSb.getProgress() * 0.01F * 100.0F) / 100.0F;
    }

    @Override
    protected void initViewModel() {
        // showAd reports back through adLiveData; a true value opens the save dialog at once.
        viewModel.adLiveData.observe(this, result -> {
            if (result) {
                showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_speed, mediaBean.getSong()));
                isShowAd = true;
            }
        });
    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_save:
                // The preview is paused and the box unchecked before any dialog opens, so playback
                // and saving do not overlap.
                MediaPlayManager.getInstance().pause();
                playCheck.setChecked(false);
                // VIP users, users who already watched an ad here, and users with ads switched off
                // go straight to naming the file; everyone else is first offered pay or an ad.
                if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_speed, mediaBean.getSong()));
                } else {
                    showAdDialog();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.title));
            ((TextView) v.findViewById(R.id.tv_msg)).setText(getString(R.string.vip_msg_edit));
            ((TextView) v.findViewById(R.id.tv_ok)).setText(getString(R.string.vip_msg_edit_pay));
            ((TextView) v.findViewById(R.id.tv_cancel)).setText(getString(R.string.vip_msg_edit_ad));
            // Pay goes to one of two payment screens, chosen by App.isHuaweiDevice.
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                // Watching the ad leads back to initViewModel's observer, which opens the save
                // dialog if the result is true.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(defName);
            // Tapping outside does not close this dialog; only cancel or save does.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String editName = editText.getText().toString();
                // An empty field falls back to the hint, so the saved file always has a name.
                if (TextUtils.isEmpty(editName)) {
                    editName = defName;
                }
                save(editName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void save(String editName) {
        File file = new File(mediaBean.getPath());
        if (!file.exists()) {
            ToastUtils.showToast(getResString(R.string.file_error));
            return;
        }
        // The source is copied into the work folder, so the speed step never touches the original.
        workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
        FileUtils.copyFile(file, new File(workPath));
        // Example: the name "slow mix" with fileType ".mp3" becomes "slowmix.mp3" in the music
        // library.
        savePath = AppFileUtil.getMusicLibPath() + editName.replace(" ", "") + fileType;
        progressDialog.setMsg(getResString(R.string.changing));
        progressDialog.setProgress(0);
        progressDialog.show();
        // The handler is registered before speedAudio starts so that finish and progress messages
        // reach it; it is created on the UI thread, so handleMessage can update the dialogs.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    progressDialog.setProgressOk();
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    // arg2 carries the total and arg1 the current step, so the max is set before
                    // the progress each time.
                    progressDialog.setMaxProgress(msg.arg2);
                    progressDialog.setProgress(msg.arg1);
                }
                // Returning false lets Handler.handleMessage run as well, and by default that does
                // nothing.
                return false;
            }
        }));
        FFmpegSDK.getInstance().speedAudio(workPath, savePath, getSpeed());
    }

    private void showSaveResultDialog() {
        // Posted before the dialog opens, so subscribers to CloseAudioSelectEvent act as soon as
        // the save has finished.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                // finish runs before goAudioLib, so going back from the library does not return to
                // this editor.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        // The player is a shared singleton, so releasing it here also stops a preview that is
        // still playing.
        MediaPlayManager.getInstance().release();
        // Deletes the whole work folder, including every copy that save made during this screen's
        // life.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
    }
}
