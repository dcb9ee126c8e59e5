/*
 * Shows one audio file for volume editing, previews it through FmodSound with a volume factor and
 * a gain, and saves a processed copy to the music library. Input arrives as a JSON MediaBean in
 * the json field, which must be injected before initData parses it. The volume slider and the gain
 * dialog both feed the same pair of values, slider progress × 0.01 and gain, to every preview and
 * save call. Saving copies the source into the work directory, renders a WAV on a background
 * executor, then either copies that WAV or hands it to FFmpegSDK to re-encode, and ends with a
 * result dialog. onDestroy wipes the work directory.
 */
package com.eldarix.media.ui.activity.edit;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.demon.fmodsound.FmodAudioEffectBean;
import com.demon.fmodsound.FmodSound;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.AudioInfo;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.ProgressDialog;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.customerview.VolGainDialog;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.MediaLibUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VolAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.sb_speed_control)
    SeekBar mDefVolSb;
    @BindView(R.id.tv_gain)
    TextView mGainTv;
    @BindView(R.id.tv_speed)
    TextView mVolTv;
    /**
     * Temporary WAV that the save step renders into. The millisecond suffix gives each activity
     * instance its own file, and onDestroy removes it with the rest of the work directory.
     */
    String workWavPath = AppFileUtil.getWorkPath() + "temp" + System.currentTimeMillis() + ".wav";

    @Autowired(name = "json")
    String json;
    @BindView(R.id.switch_change)
    SwitchButton mSaveSwitch;
    ProgressDialog mOwnProgressDialog;

    private boolean isTouchPlay = false;
    String workPath = "";
    String savePath = "";


    private android.app.ProgressDialog progressDialog;
    private ObjectAnimator objectAnimator;
    private String tempPath = "";
    private FmodSound.IPlayProgressListener playProgressListener;
    /**
     * True while the user drags the playback bar, so progress callbacks do not move the thumb
     * under the finger.
     */
    private boolean lockSeekBar = false;
    MediaBean mediaBean;

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_vol;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Gain chosen in VolGainDialog. It starts at 0 and is passed together with the volume factor
     * to every FmodSound preview and save call.
     */
    float gain = 0;

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.vol_msg));
        // Gson returns null for a null or empty json string, and the check below turns that into
        // an error toast and finish.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        mOwnProgressDialog = new ProgressDialog(this);
        mOwnProgressDialog.setTitle(getResString(R.string.editing));
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        try {
            // A failed album art lookup is only logged; the screen carries on without a cover.
            Glide.with(this).load(MediaLibUtils.getAlbum(mediaBean.getPath())).into(mAudioImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // fileType keeps the extension including the dot, so "/music/a.mp3" gives ".mp3". For
            // a path with no dot, lastIndexOf returns -1 and substring throws, which leaves
            // fileType null.
            fileType = mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf("."));

        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化动画
        objectAnimator = ObjectAnimator.ofFloat(mAudioImg, "rotation", 0f, 360f);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // The cover turns once every 10 seconds. A repeat count of -1 is ValueAnimator.INFINITE,
        // so it keeps turning until it is paused or cancelled.
        objectAnimator.setDuration(10000);
        objectAnimator.setRepeatCount(-1);
        // The duration, cast to int, sets both the seek bar range and the total-time label.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText(mediaBean.getSong() + "");

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the player state. State 1 pauses, state 2 resumes, and state 3 stops
                // the player and starts a new playback from the source path. The checkbox is set
                // explicitly in each branch.
                if (FmodSound.getInstance().getState() == 1) {
                    FmodSound.getInstance().pausePlayer();
                    objectAnimator.pause();
                    playCheck.setChecked(false);
                } else if (FmodSound.getInstance().getState() == 2) {
                    FmodSound.getInstance().resumePlayer();
                    objectAnimator.resume();
                    playCheck.setChecked(true);
                } else if (FmodSound.getInstance().getState() == 3) {
                    // On a fresh start, the cover animation resumes if it was started and paused
                    // before; otherwise it starts from zero.
                    if (objectAnimator.isStarted()) {
                        objectAnimator.resume();
                    } else {
                        objectAnimator.start();
                    }
                    // The player is stopped before initPlay queues a new playback on a background
                    // executor.
                    FmodSound.getInstance().stopPlayer();
                    initPlay(mediaBean.getPath());
                    playCheck.setChecked(true);
                }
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
                // Seeking happens only on release. The final progress is sent to the player and
                // shown in the time label, and unlocking lets progress callbacks move the bar
                // again.
                lockSeekBar = false;
                FmodSound.getInstance().setPosition(seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
            }
        });

        mDefVolSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows raw progress as a percentage. For example, progress 80 shows
                // "80%", and the player receives it as 0.8.
                mVolTv.setText(seekBar.getProgress() + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isEdit = true;
                // The new volume is applied live only when the player is not in state 3. Otherwise
                // it takes effect at the next initPlay, which reads the slider again.
                if (FmodSound.getInstance().getState() != 3) {
                    FmodSound.getInstance().updateVolGainSound(mDefVolSb.getProgress() * 0.01f, gain);
                }

            }


        });


        // The dialog's value is stored in the gain field, so later preview and save calls use it
        // too. It is applied live under the same state rule as the volume slider.
        volGainDialog = new VolGainDialog(this, new VolGainDialog.OnVolGainListener() {
            @Override
            public void onVolSet(float gain) {
                VolAudioActivity.this.gain = gain;
                isEdit = true;
                if (FmodSound.getInstance().getState() != 3) {
                    FmodSound.getInstance().updateVolGainSound(mDefVolSb.getProgress() * 0.01f, gain);
                }
            }
        });

        // Playback is started on a background executor (see initPlay), so each UI update from
        // these callbacks is posted with runOnUiThread.
        playProgressListener = new FmodSound.IPlayProgressListener() {
            @Override
            public void onStart(int duration) {

            }

            @Override
            public void onProgress(int progress, int max) {
                runOnUiThread(() -> {
                    if (!lockSeekBar) {
                        mPlaySeekbar.setProgress(progress);
                        mMomentTv.setText(TimeUtil.getTimeString(progress));
                    }
                });
            }

            public void onComplete() {
                // When playback ends, the bar and time label return to zero and the play box is
                // unchecked.
                runOnUiThread(() -> {
                    mPlaySeekbar.setProgress(0);
                    mMomentTv.setText(TimeUtil.getTimeString(0));
                    playCheck.setChecked(false);
                });


            }
        };
    }

    private VolGainDialog volGainDialog;

    @Override
    protected void initViewModel() {
        // When the ad LiveData reports true, the save dialog opens, and isShowAd lets later saves
        // skip the ad prompt.
        viewModel.adLiveData.observe(this, result -> {
            if (result) {
                showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_vol, mediaBean.getSong()));
                isShowAd = true;
            }
        });

    }

    private void initPlay(String path) {
        // The playback call is queued on the network IO executor so it does not run on the UI
        // thread. It passes the current slider factor and gain, e.g. progress 80 becomes 0.8.
        AppExecutors.runNetworkIO(() -> FmodSound.getInstance().doPlayEffectSoundGain(path, new FmodAudioEffectBean(), "", mDefVolSb.getProgress() * 0.01f, gain, playProgressListener));
    }

    @OnClick({R.id.iv_back, R.id.ll_save, R.id.tv_gain})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:

                // Playback and the cover animation are paused before any dialog appears.
                FmodSound.getInstance().pausePlayer();
                objectAnimator.pause();
                playCheck.setChecked(false);
                // The save dialog opens at once for VIP users, when an ad was already shown, or
                // when ads are off. Otherwise the ad-or-pay dialog comes first.
                if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                    //显示保存对话框
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_audio_vol, mediaBean.getSong()));
                } else {
                    showAdDialog();

                }

                break;
            case R.id.tv_gain:
                if (volGainDialog != null) {
                    volGainDialog.show();
                }
                break;
        }
    }

    private boolean isShowAd = false;
    private CustomDialog mAdDialog;

    /**
     * The ok button opens one of two pay screens, chosen by a device flag. The cancel button asks
     * the view model for an ad, and its result returns through adLiveData.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                TextView title = (TextView) v.findViewById(R.id.tv_title);
                TextView msg = (TextView) v.findViewById(R.id.tv_msg);
                TextView ok = (TextView) v.findViewById(R.id.tv_ok);
                TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                title.setText(getString(R.string.title));
                msg.setText(getString(R.string.vip_msg_edit));
                ok.setText(getString(R.string.vip_msg_edit_pay));
                cancel.setText(getString(R.string.vip_msg_edit_ad));
                v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                    if (App.isHuaweiDevice) {
                        JumpUtils.goHuaweiPay();
                    } else {
                        JumpUtils.goPay();
                    }
                    mAdDialog.doDismiss();
                });
                v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                    viewModel.showAd(VolAudioActivity.this);
                    mAdDialog.doDismiss();
                });
            }
        });
    }

    private String fileType;
    private CustomDialog mSaveDialog;


    /**
     * The name field shows defName as a hint, and an empty entry falls back to defName. The dialog
     * cannot be cancelled, so only its two buttons close it.
     */
    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText editText = (EditText) v.findViewById(R.id.ed_file_name);
                editText.setHint(defName);
                dialog.setCanCancel(false);
                v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
                v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                    String editName = editText.getText().toString();
                    if (TextUtils.isEmpty(editName)) {
                        editName = defName;
                    }
                    saveEffectVoice(editName);
                    mSaveDialog.doDismiss();
                });


            }
        });

    }

    private CustomDialog mSaveResultDialog;

    final void showSaveResultDialog() {
        // CloseAudioSelectEvent is posted before the result dialog shows. Tapping OK finishes this
        // activity and opens the audio library.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v13 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();

            });
        });
    }

    private void saveEffectVoice(String editName) {
        // Closing FmodSound ends any preview before the source is processed for saving.
        FmodSound.getInstance().close();
        if (mOwnProgressDialog == null) {
            mOwnProgressDialog = new ProgressDialog(this);
            mOwnProgressDialog.setMsg(getResString(R.string.changing));
        }
        File file = new File(mediaBean.getPath());
        // A missing source file stops here with a toast and no progress dialog. Otherwise the
        // source is copied into the work directory, and only that copy is processed.
        if (file.exists()) {
            mOwnProgressDialog.show();
            // For a source named "my song.mp3", workPath becomes the work directory plus the
            // current milliseconds plus "mysong.mp3", since spaces are removed.
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
            FileUtils.copyFile(file, new File(workPath));
        } else {
            ToastUtils.showToast("您选择的文件不存在");
            return;
        }
        // With the WAV switch on, saving "clip" gives "clip.wav" in the music library. With it
        // off, the extension of workPath is kept, e.g. "clip.mp3".
        savePath = AppFileUtil.getMusicLibPath() + editName + (mSaveSwitch.isChecked() ? ".wav" : workPath.substring(workPath.lastIndexOf(".")));
        // The render runs on the database IO executor, and every dialog update from its callbacks
        // is posted back to the UI thread.
        AppExecutors.runDbIO(new Runnable() {
            @Override
            public void run() {
                // Renders the work copy into workWavPath with the current volume factor (slider
                // progress × 0.01) and gain.
                FmodSound.getInstance().doSaveEffectSoundByGain(workPath, null, "", workWavPath, mDefVolSb.getProgress() * 0.01f, gain, new FmodSound.IPlayProgressListener() {
                    @Override
                    public void onStart(int max) {
                        runOnUiThread(() -> mOwnProgressDialog.setMaxProgress(max));
                    }

                    @Override
                    public void onProgress(int progress, int max) {
                        // Progress posts are throttled: a callback is forwarded only if more than
                        // 10 ms have passed since the last one forwarded.
                        if (System.currentTimeMillis() - lastTime > 10) {
                            runOnUiThread(() -> mOwnProgressDialog.setProgress(progress));
                            lastTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            // The rendered WAV is copied as is when WAV output was chosen, or when
                            // fileType matches the ending of workWavPath (fileType ".wav").
                            // Otherwise it is re-encoded by FFmpegSDK into savePath.
                            if (mSaveSwitch.isChecked() || (fileType != null && workWavPath.endsWith(fileType))) {
                                FileUtils.copyFile(workWavPath, savePath);
                                mOwnProgressDialog.setProgressOk();
                                AppFileUtil.mediaScanner(savePath);
                                showSaveResultDialog();
                            } else {
                                DecodeInfo audioInfo = AudioInfo.getAudioInfo(mediaBean.getPath());
                                // The handler is registered before encodeAudio starts. MSG_BEGIN
                                // only changes the dialog message, and only MSG_FINISH completes
                                // the save, scans the file and opens the result dialog.
                                FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        switch (msg.what) {

                                            case FFmpegHandler.MSG_BEGIN:
                                                runOnUiThread(() -> {
                                                    mOwnProgressDialog.setMsg("正在使用音妙算法优化音质");
                                                });
                                                break;
                                            case FFmpegHandler.MSG_FINISH:
                                                //编码完成
                                                runOnUiThread(() -> {
                                                    mOwnProgressDialog.setProgressOk();
                                                    AppFileUtil.mediaScanner(savePath);
                                                    showSaveResultDialog();
                                                });
                                                break;

                                        }
                                        return false;
                                    }
                                }));


                                // Zero values from AudioInfo fall back to 2 channels, 48000 Hz and
                                // 320 for the last numeric argument. A non-zero bitsPerSample is
                                // divided by 1000, so 128000 gives 128.
                                FFmpegSDK.getInstance().encodeAudio(workWavPath, audioInfo.channel == 0 ? 2 : audioInfo.channel, audioInfo.sampleRate == 0 ? 48000 : audioInfo.sampleRate, audioInfo.bitsPerSample == 0 ? 320 : audioInfo.bitsPerSample / 1000, savePath);

                            }
                        });

                    }
                });

            }
        });

    }

    /**
     * Time of the last forwarded save-progress post, used by the 10 ms throttle and shared across
     * saves.
     */
    long lastTime = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        if (volGainDialog != null) {
            volGainDialog.dismiss();
        }
        // Deletes the whole work directory, including workWavPath and the copied source, and then
        // closes FmodSound.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        FmodSound.getInstance().close();
    }
}
