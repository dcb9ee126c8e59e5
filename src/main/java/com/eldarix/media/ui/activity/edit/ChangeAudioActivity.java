/*
 * Applies a voice effect to a single audio file, lets the user preview it and then saves the
 * result into the music library. The file arrives as a JSON MediaBean, and a 3x3 grid of nine
 * effects picks the effect index passed to FmodSound; index 8 is the custom effect, driven by the
 * speed and tone seek bars. Playback and save run through FmodSound, whose progress callbacks post
 * Message codes to mHandler, so widgets are updated only from the main thread. Saving first
 * renders to a temporary WAV and then either copies it or has FFmpeg transcode it to the source's
 * extension, after which the media scanner runs and a result dialog offers the audio library.
 * Before the save dialog, users who are not VIP may be shown a pay-or-ad dialog, at most until the
 * ad LiveData first reports true.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.demon.fmodsound.FmodSound;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaEditBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.ChangeVoiceAdapter;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.MediaLibUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeAudioActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.iv_audio_img)
    ImageView mAudioImg;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.rv_change_voice)
    RecyclerView mRecycleView;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.ll_speed)
    LinearLayout mSpeedLayout;
    @BindView(R.id.sb_tone_control)
    SeekBar mToneSb;
    @BindView(R.id.tv_tone)
    TextView mToneTv;
    @BindView(R.id.ll_tone)
    LinearLayout mToneLayout;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.switch_change)
    SwitchButton mChangeSwitch;
    private ChangeVoiceAdapter changeVoiceAdapter;

    /**
     * Parsed from json in initData; the save steps, the album art and the default file name all
     * read the path and song from it.
     */
    private MediaBean mediaBean;
    private boolean isTouchPlay = false;
    private String workPath = "";
    /**
     * Target file in the music library, built in saveEffectVoice and read later by
     * MSG_SAVE_COMPLETE and the FFmpeg callback, so it must be set before the render starts.
     */
    private String savePath = "";
    /**
     * Fixed once per activity instance, so every save from this screen renders into the same WAV
     * path under the work directory.
     */
    private String workWavPath = AppFileUtil.getWorkPath() + "temp" + System.currentTimeMillis() + ".wav";
    /**
     * True while the user drags the play seek bar; it stops player progress messages from moving
     * the thumb out from under the finger.
     */
    private boolean lockSeekBar = false;

    /**
     * Playback codes 1 to 3 and save codes 9 to 11 share mHandler, so these values must stay
     * distinct.
     */
    private final int MSG_PLAYER_START = 1;
    private final int MSG_PLAYER = 2;
    private final int MSG_PLAYER_COMPLETE = 3;
    private final int MSG_SAVE_START = 9;
    private final int MSG_SAVE_PROGRESS = 10;
    private final int MSG_SAVE_COMPLETE = 11;

    private Gson gson = new Gson();

    /**
     * Filled by ARouter injection with the serialized MediaBean; a value that parses to null makes
     * initData close the screen.
     */
    @Autowired
    String json;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    /**
     * Set once the ad LiveData reports true, after which saving skips the pay-or-ad dialog for the
     * life of this activity.
     */
    private boolean isShowAd = false;

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_change;
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.audio_change_msg));
        // A null result, for example from a null json string, leads to a toast and finish before
        // any view is wired, so later code can rely on mediaBean.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }

        // Art loading is wrapped so that a failure to read the album picture does not stop the
        // rest of the setup.
        try {
            Glide.with(this).load(MediaLibUtils.getAlbum(mediaBean.getPath())).into(mAudioImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The second argument of each entry, 0 to 8, matches the adapter position and is the
        // effect index sent to FmodSound; entry 8 is the custom effect.
        List<MediaEditBean> voiceList = new ArrayList<>();
        voiceList.add(new MediaEditBean(-1, 0, getResString(R.string.change_yuanshen)));
        voiceList.add(new MediaEditBean(-1, 1, getResString(R.string.change_yellowMan)));
        voiceList.add(new MediaEditBean(-1, 2, getResString(R.string.change_dashu)));
        voiceList.add(new MediaEditBean(-1, 3, getResString(R.string.change_luoli)));
        voiceList.add(new MediaEditBean(-1, 4, getResString(R.string.change_jiqireen)));
        voiceList.add(new MediaEditBean(-1, 5, getResString(R.string.change_konglin)));
        voiceList.add(new MediaEditBean(-1, 6, getResString(R.string.change_hunhe)));
        voiceList.add(new MediaEditBean(-1, 7, getResString(R.string.change_kongbu)));
        voiceList.add(new MediaEditBean(-1, 8, getResString(R.string.change_custom)));
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        changeVoiceAdapter = new ChangeVoiceAdapter(voiceList, this);
        changeVoiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                changeVoiceAdapter.setSelect(position);
                //播放音乐
                if (position == 8) {
                    mSpeedLayout.setVisibility(View.VISIBLE);
                    mToneLayout.setVisibility(View.VISIBLE);
                } else {
                    mSpeedLayout.setVisibility(View.INVISIBLE);
                    mToneLayout.setVisibility(View.INVISIBLE);
                }
                isEdit = true;
                playCheck.setChecked(true);
                // The grid position is passed straight on as the effect index, which is why list
                // order and FmodSound's preset numbers must stay aligned.
                playEffectVoice(position);
            }
        });
        mRecycleView.setAdapter(changeVoiceAdapter);

        // First guess at the length from MediaPlayManager; MSG_PLAYER_START later replaces max and
        // label with the total reported by FmodSound.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText(mediaBean.getSong() + "");
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // player states: 1 playing, 2 paused, 3 stopped
                if (FmodSound.getInstance().getState() == 1) {
                    FmodSound.getInstance().pausePlayer();
                    lottieAnimationView.pauseAnimation();
                } else if (FmodSound.getInstance().getState() == 2) {
                    FmodSound.getInstance().resumePlayer();
                    lottieAnimationView.resumeAnimation();
                } else if (FmodSound.getInstance().getState() == 3) {
                    lottieAnimationView.playAnimation();
                    FmodSound.getInstance().stopPlayer();
                    // A stopped player cannot be resumed, so playback restarts from the file with
                    // whatever effect is selected in the grid.
                    playEffectVoice(changeVoiceAdapter.getSelect());
                    playCheck.setChecked(true);
                }
            }
        });

        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied only if something is playing; when stopped, the thumb stays
                // where dropped until the next progress message.
                lockSeekBar = false;
                if (FmodSound.getInstance().isPlaying()) {
                    FmodSound.getInstance().setPosition(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });

        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shows progress / 100 rounded to two decimals, e.g. progress 75 gives 0.75 and
                // progress 100 gives 1.0, the same factor playEffectVoice passes as speed.
                float speed = (float) Math.round(seekBar.getProgress() * 0.01F * 100.0F) / 100.0F;
                mSpeedTv.setText(speed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applying the change only on release avoids restarting or updating the effect for
                // every step while dragging.
                isEdit = true;
                playEffectVoice(8);
            }
        });

        mToneSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Tone is offset by 50 before scaling, so progress 0 shows 0.5 and progress 50
                // shows 1.0, matching the tune value sent to FmodSound.
                float tune = (seekBar.getProgress() + 50) * 0.01F;
                float speed = (float) Math.round(tune * 100.0F) / 100.0F;
                mToneTv.setText(speed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isEdit = true;
                playEffectVoice(8);
            }
        });

        // Shared by every preview started in playEffectVoice; each callback only posts a message,
        // so all widget changes happen in mHandler on the main thread.
        playProgressListener = new FmodSound.IPlayProgressListener() {
            @Override
            public void onStart(int totalPosition) {
                Message message = Message.obtain();
                message.what = MSG_PLAYER_START;
                message.arg1 = totalPosition;
                mHandler.sendMessage(message);
            }

            @Override
            public void onProgress(int totalPosition, int currentPosition) {
                Message message = Message.obtain();
                message.what = MSG_PLAYER;
                message.arg1 = totalPosition;
                message.arg2 = currentPosition;
                mHandler.sendMessage(message);
            }

            @Override
            public void onComplete() {
                mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);
            }
        };
    }

    @Override
    protected void initViewModel() {
        // A true value opens the save dialog directly and marks the ad as shown, so the next save
        // click goes straight to the save dialog.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                if (isShow) {
                    showSaveDialog(viewModel.getDefName(ChangeAudioActivity.this, R.string.audio_change_msg, mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Preview is stopped before any dialog so playback does not run on during naming
                // and rendering.
                FmodSound.getInstance().stopPlayer();
                playCheck.setChecked(false);
                // The pay-or-ad dialog appears only when all three hold: not VIP, no ad reported
                // yet on this screen and ads enabled in config; otherwise saving goes straight to
                // naming.
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.audio_change_msg, mediaBean.getSong()));
                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (CustomDialog dialog, View view) -> {
            dialog.setCanCancel(true);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView message = (TextView) view.findViewById(R.id.tv_msg);
            TextView ok = (TextView) view.findViewById(R.id.tv_ok);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            title.setText(getString(R.string.title));
            message.setText(getString(R.string.vip_msg_edit));
            ok.setText(getString(R.string.vip_msg_edit_pay));
            cancel.setText(getString(R.string.vip_msg_edit_ad));
            // Confirm goes to payment, with a separate route when App.isHuaweiDevice is set;
            // either way the dialog closes.
            view.findViewById(R.id.tv_ok).setOnClickListener((View view1) -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            // Cancel asks the view model for an ad; the save dialog is opened from the adLiveData
            // observer, not from here.
            view.findViewById(R.id.tv_cancel).setOnClickListener((View view1) -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (CustomDialog dialog, View view) -> {
            EditText editText = view.findViewById(R.id.ed_file_name);
            editText.setHint(defName);
            // Not cancelable, so the dialog closes only through its own cancel or save buttons.
            dialog.setCanCancel(false);
            view.findViewById(R.id.tv_cancel).setOnClickListener((View view1) -> {
                mSaveDialog.doDismiss();
            });
            view.findViewById(R.id.tv_save).setOnClickListener((View view1) -> {
                String name = editText.getText().toString();
                // An empty field falls back to the default name shown as the hint, e.g. blank
                // input with hint "X" saves as "X" plus the source extension.
                saveEffectVoice(!TextUtils.isEmpty(name) ? name : defName, changeVoiceAdapter.getSelect());
                mSaveDialog.doDismiss();
            });
        });
    }


    private void showSaveResultDialog() {
        // The event is posted before the dialog appears, so other screens listening for
        // CloseAudioSelectEvent react as soon as the save has finished.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, (CustomDialog dialog, View view) -> {
            dialog.setCanCancel(true);
            // Confirming closes this screen and opens the audio library, where the new file was
            // just registered by the media scanner.
            view.findViewById(R.id.tv_ok).setOnClickListener((View view1) -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private FmodSound.IPlayProgressListener playProgressListener;

    private void playEffectVoice(int select) {
        // Indices outside 0 to 8 are ignored, so a missing selection does not start playback.
        if (select >= 0 && select <= 8) {
            // While something is playing and the switch is off, the effect is changed on the
            // running player without restarting; otherwise playback is stopped and started again
            // from the file.
            if (FmodSound.getInstance().isPlaying() && !mChangeSwitch.isChecked()) {
                if (select == 8) {
                    // Same scaling as the labels: speed = progress / 100 and tune = (progress +
                    // 50) / 100, e.g. progress 100 and 50 give speed 1.0 and tune 1.0.
                    float speed = mSpeedSb.getProgress() * 0.01F;
                    float tune = (mToneSb.getProgress() + 50) * 0.01F;
                    FmodSound.getInstance().updateCustomSound(speed, tune);
                } else {
                    FmodSound.getInstance().updateDefSound(select);
                }
            } else {
                FmodSound.getInstance().stopPlayer();
                LogUtils.d("playEffectVoice=" + select + FmodSound.getInstance().isPlaying());
                // The new playback is started through AppExecutors.runDbIO; the seek bar values
                // are read inside that task, when it runs.
                AppExecutors.runDbIO(() -> {
                    if (select == 8) {
                        float speed = mSpeedSb.getProgress() * 0.01F;
                        float tune = (mToneSb.getProgress() + 50) * 0.01F;
                        FmodSound.getInstance().doPlayCustomSound(mediaBean.getPath(), speed, tune, playProgressListener);
                    } else {
                        FmodSound.getInstance().doPlayDefSound(mediaBean.getPath(), select, playProgressListener);
                    }
                });
            }
        }
    }

    private ProgressDialog progressDialog;

    private void saveEffectVoice(String name, int select) {
        // The work directory is cleared first, which also removes the WAV rendered by an earlier
        // save from this screen.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The dialog is created once and reused by later saves; its maximum is set on
        // MSG_SAVE_START.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        File file = new File(mediaBean.getPath());
        if (file.exists()) {
            // The copy's name is the current millis plus the source name without spaces; only its
            // extension is used below.
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
            FileUtils.copyFile(file, new File(workPath));
        } else {
            ToastUtils.showToast("您选择的文件不存在");
            progressDialog.dismiss();
            return;
        }
        // Keeps the source extension, e.g. name "mix" and a source named "My Song.mp3" give the
        // music library path plus "mix.mp3".
        savePath = AppFileUtil.getMusicLibPath() + name + workPath.substring(workPath.lastIndexOf("."));
        AppExecutors.runDbIO(new Runnable() {
            @Override
            public void run() {
                // Rendering reads mediaBean's path directly and writes to workWavPath; the same
                // three message codes report progress whichever branch runs.
                if (select == 8) {
                    float speed = mSpeedSb.getProgress() * 0.01F;
                    float tune = (mToneSb.getProgress() + 50) * 0.01F;
                    FmodSound.getInstance().doSaveCustomSound(mediaBean.getPath(), speed, tune, workWavPath, new FmodSound.IPlayProgressListener() {
                        @Override
                        public void onStart(int totalPosition) {
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE_START;
                            msg.arg1 = totalPosition;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(int totalPosition, int currentPosition) {
                            // Progress messages are throttled to at most one every 10 ms; lastTime
                            // is shared, so it also carries over between saves.
                            if (System.currentTimeMillis() - lastTime > 10) {
                                Message msg = Message.obtain();
                                msg.what = MSG_SAVE_PROGRESS;
                                msg.arg1 = totalPosition;
                                mHandler.sendMessage(msg);
                                lastTime = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void onComplete() {
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE_COMPLETE;
                            mHandler.sendMessage(msg);
                        }
                    });
                } else {
                    // Preset effects 0 to 7 are saved through doSaveDefSound with the same
                    // callbacks as the custom branch.
                    FmodSound.getInstance().doSaveDefSound(mediaBean.getPath(), select, workWavPath, new FmodSound.IPlayProgressListener() {
                        @Override
                        public void onStart(int totalPosition) {
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE_START;
                            msg.arg1 = totalPosition;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(int totalPosition, int currentPosition) {
                            if (System.currentTimeMillis() - lastTime > 10) {
                                Message msg = Message.obtain();
                                msg.what = MSG_SAVE_PROGRESS;
                                msg.arg1 = totalPosition;
                                mHandler.sendMessage(msg);
                                lastTime = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void onComplete() {
                            Message msg = Message.obtain();
                            msg.what = MSG_SAVE_COMPLETE;
                            mHandler.sendMessage(msg);
                        }
                    });
                }
            }
        });


    }

    private long lastTime = 0;
    /**
     * Built with the activity, so it delivers on the main thread; player and save callbacks post
     * to it instead of touching widgets themselves.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Takes the new total from arg1 as the seek bar maximum and duration label, starts
                // the animation and marks the play control as checked.
                case MSG_PLAYER_START:
                    mPlaySeekbar.setMax(msg.arg1);
                    mDurationTv.setText(TimeUtil.getTimeString(msg.arg1));
                    lottieAnimationView.playAnimation();
                    playCheck.setChecked(true);
                    // fall through to update the progress
                case MSG_PLAYER:
                    // Skipped while the user holds the seek bar, so a drag is not overwritten by
                    // incoming progress.
                    if (!lockSeekBar) {
                        mPlaySeekbar.setProgress(msg.arg1);
                        mMomentTv.setText(TimeUtil.getTimeString(msg.arg1));
                    }
                    break;
                // End of playback rewinds the bar and label to 0 and stops the animation, leaving
                // the player in the state that playCheck restarts from.
                case MSG_PLAYER_COMPLETE:
                    mPlaySeekbar.setProgress(0);
                    mMomentTv.setText(TimeUtil.getTimeString(0));
                    playCheck.setChecked(false);
                    lottieAnimationView.cancelAnimation();
                    break;
                // Sets the dialog maximum to the total reported at render start, so later progress
                // values are measured against it.
                case MSG_SAVE_START:
                    LogUtils.d("转换中0/" + msg.arg1);
                    if (progressDialog != null) {
                        progressDialog.setMax(msg.arg1);
                    }
                    break;
                case MSG_SAVE_PROGRESS:
                    if (progressDialog != null) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
                // A converted file keeps its name suffix. A WAV source gets the rendered WAV
                // copied as is, any other FFmpeg transcodes the WAV into savePath.
                case MSG_SAVE_COMPLETE:
                    progressDialog.setProgress(progressDialog.getMax());
                    // workWavPath always ends in ".wav", so this holds only for a source whose
                    // extension is exactly ".wav"; endsWith is case-sensitive, so ".WAV" takes the
                    // FFmpeg route.
                    if (workWavPath.endsWith(mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf(".")))) {
                        FileUtils.copyFile(workWavPath, savePath);
                        progressDialog.dismiss();
                        AppFileUtil.mediaScanner(savePath);
                        showSaveResultDialog();
                    } else {
                        // The transcode is run only when FFmpegUtil builds a command; its
                        // callbacks arrive on the main looper, so the dialog can be updated
                        // directly.
                        String[] cmd = FFmpegUtil.transformAudio(workWavPath, savePath);
                        FFmpegHandler handler = new FFmpegHandler(new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(@NonNull Message msg) {
                                switch (msg.what) {
                                    case FFmpegHandler.MSG_FINISH:
                                        // On finish the dialog closes, the new file is registered
                                        // with the media scanner, and then the result dialog
                                        // appears, the same steps as in the copy branch.
                                        progressDialog.setTitle("存储完毕");
                                        progressDialog.dismiss();
                                        AppFileUtil.mediaScanner(savePath);
                                        showSaveResultDialog();
                                        break;
                                    case FFmpegHandler.MSG_BEGIN:
                                        progressDialog.setTitle("存储中");
                                        break;
                                }
                                super.handleMessage(msg);
                            }
                        });
                        if (cmd != null) {
                            handler.executeFFmpegCmd(cmd);
                        }
                    }

                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed if it was ever created, and the FmodSound instance is closed so
        // playback does not outlive the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        FmodSound.getInstance().close();
    }
}
