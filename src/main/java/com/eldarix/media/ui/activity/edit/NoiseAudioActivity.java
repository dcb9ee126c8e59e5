/*
 * Lets the user pick an audio file, hear it with noise reduction applied live, and save a denoised
 * copy. A picked file is copied to a working path, and WAV input is first encoded to MP3 through
 * FFmpeg. The view model then draws the original waveform and runs a background denoise into a
 * temporary file, whose waveform is drawn beside it. Playback goes through the shared player,
 * whose onDataRead hook filters each buffer at the slider level unless the compare label is held.
 * Saving either reprocesses the working copy or copies the preview result, and non-VIP users may
 * first get an ad or purchase prompt.
 */
package com.eldarix.media.ui.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.audio.AudioEditManager;
import com.eldarix.media.audio.player.PlayerListener;
import com.eldarix.media.audio.player.PlayerUtilNew;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.EditBaseActivity;
import com.eldarix.media.ui.customerview.ProgressDialog;
import com.eldarix.media.ui.customerview.WaveAudioNoiseView;
import com.eldarix.media.ui.viewmodel.AudioEditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * The type argument ties the base activity's viewModel field to AudioEditViewModel, which supplies
 * the waveform LiveData, the background denoise job and the ad result used below.
 */
public class NoiseAudioActivity extends EditBaseActivity<AudioEditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ll_audio_noise_select_file)
    LinearLayout mSelectFileLayout;
    @BindView(R.id.wave)
    WaveAudioNoiseView waveView;
    @BindView(R.id.wave_noise)
    WaveAudioNoiseView waveNoiseView;
    @BindView(R.id.sb_player)
    SeekBar mPlayBar;
    @BindView(R.id.sb_noise_player)
    SeekBar mNoisePlayBar;
    @BindView(R.id.sb_noise)
    SeekBar mNoiseBar;
    @BindView(R.id.ll_save)
    LinearLayout mSaveLayout;
    @BindView(R.id.sb_play_control)
    SeekBar mPlayControl;
    @BindView(R.id.cb_control)
    CheckBox mPlayCheckBox;
    @BindView(R.id.tv_hide_noise)
    TextView mHideNoiseTv;
    /**
     * True only while a finger is down on mHideNoiseTv; onDataRead then passes raw bytes through,
     * so the user hears the unfiltered audio for comparison.
     */
    boolean isShowNoise = false;

    private File srcFile;
    /**
     * Working copy inside the phone path that every later step reads; for WAV input it is replaced
     * by the encoded MP3 path once FFmpeg reports it has finished.
     */
    private String tempSrcPath;
    /**
     * Built once per activity instance from the current time, so each screen writes its background
     * denoise output to its own file; onDestroy deletes it.
     */
    private String tempNoise3Path = AppFileUtil.getPhonePath() + System.currentTimeMillis() + ".mp3";
    /**
     * Denoise level shared by the live preview and by save; it starts at 2 until the slider is
     * moved.
     */
    private int mNoiseLevel = 2;

    /**
     * This custom dialog tracks file copying and the preview denoise, while the platform dialog
     * below tracks saving.
     */
    private ProgressDialog progressDialog;
    private android.app.ProgressDialog saveProgressDialog;

    /**
     * Set in save() and read later by the asynchronous callbacks for media scanning.
     */
    private String savePath = "";

    private CustomDialog mAdDialog;
    /**
     * Set once adLiveData reports true, so later save clicks skip the ad prompt.
     */
    private boolean isShowAd = false;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    /**
     * Becomes true after a file is picked, which makes the back key ask for confirmation.
     */
    boolean isEdit = false;

    @Override
    protected void initView(Bundle savedInstanceState) {

        mTitleTv.setText(getString(R.string.menu_nosie));
    }

    @Override
    protected void initData() {
        // The full-screen ad is shown only to non-VIP users when ads are enabled.
        if (!APPConfig.isVip() && APPConfig.isShowAd()) {
            AdController.getInstance().showFullAd(this, "YOUR_AD_UNIT_ID");
        }
        progressDialog = new ProgressDialog(this);

        // The player is initialised and given its listener here, before doInitAudioData supplies
        // any data source.
        PlayerUtilNew.getInstance().init();
        PlayerUtilNew.getInstance().setPlayerListener(new PlayerListener() {
            @Override
            public void onStartPlay() {
            }

            @Override
            public void onPausePlay() {
            }

            @Override
            public void onPlayComplete() {
                // Resets the play box, the bars and the player position, so the next start plays
                // from the beginning.
                mPlayCheckBox.setChecked(false);
                mPlayControl.setProgress(0);
                mNoisePlayBar.setProgress(0);
                PlayerUtilNew.getInstance().seekTo(0);
            }

            @Override
            public void onPositionChanged(int position, int total) {

            }

            @Override
            public void onPlayerPrepared() {

            }

            @Override
            public void onStatusChanged(PlayerListener.State state) {

            }

            @Override
            public void onPlayError(String msg) {

            }

            @Override
            public void onSeekComplete(int seek) {

            }

            @Override
            public void onProgressChanged(int progress, int secProgress) {
                // All three bars mirror the same player progress, with secProgress used as their
                // maximum.
                mPlayBar.setMax(secProgress);
                mPlayBar.setProgress(progress);
                mNoisePlayBar.setMax(secProgress);
                mNoisePlayBar.setProgress(progress);
                mPlayControl.setMax(secProgress);
                mPlayControl.setProgress(progress);
            }

            // Runs for each decoded buffer before output. While isShowNoise is set, the buffer is
            // returned unchanged; otherwise it is filtered at the current mNoiseLevel, so a slider
            // change is heard without reloading.
            @Override
            public byte[] onDataRead(byte[] mData) {
                byte[] denoiseBytes;
                if (isShowNoise) {
                    denoiseBytes = mData;
                } else {
                    denoiseBytes = AudioEditManager.getInstance().getDenoiseBytes(mData, mNoiseLevel);
                }
                LogUtils.d("mNoiseLevel=" + mNoiseLevel);
                return denoiseBytes;
            }
        });
        mNoiseBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //每级别25
                int level = seekBar.getProgress() / 25;
                // Integer division by 25 gives the level: progress 24 gives 0, 60 gives 2 and 75
                // gives 3. The field is written only when the level changes.
                if (level != mNoiseLevel) {
                    mNoiseLevel = level;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state after the click decides between start and pause, which keeps
                // the button and the player in step.
                if (mPlayCheckBox.isChecked()) {
                    PlayerUtilNew.getInstance().start();
                } else {
                    PlayerUtilNew.getInstance().pause();
                }
            }
        });

        mPlayControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is dragged. On release the player seeks to the
                // bar's position and resumes, and the play box is checked again to match.
                PlayerUtilNew.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.d("onStopTrackingTouch->" + mPlayControl.getProgress());
                PlayerUtilNew.getInstance().seekTo(mPlayControl.getProgress());
                PlayerUtilNew.getInstance().start();
                mPlayCheckBox.setChecked(true);
            }
        });
        mHideNoiseTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pressing shows the original bar and plays raw audio; releasing shows the
                // denoised bar and filtering resumes.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isShowNoise = true;
                    mPlayBar.setVisibility(View.VISIBLE);
                    mNoisePlayBar.setVisibility(View.INVISIBLE);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isShowNoise = false;
                    mPlayBar.setVisibility(View.INVISIBLE);
                    mNoisePlayBar.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.waveLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> floats) {
                // Both waveform views are sized to the width of the file-select layout before
                // their data is set.
                waveView.setWaveViewMaxWidth(mSelectFileLayout.getWidth());
                waveView.setSoundFile(floats);
            }
        });
        viewModel.waveNoiseLiveData.observe(this, new Observer<List<Float>>() {
            @Override
            public void onChanged(List<Float> floats) {
                waveNoiseView.setWaveViewMaxWidth(mSelectFileLayout.getWidth());
                waveNoiseView.setNoiseData(floats);
            }
        });

        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // When adLiveData reports true after showAd, the save dialog opens with a default
                // name, and isShowAd stops any further ad prompts.
                if (aBoolean) {
                    File file = new File(tempSrcPath);
                    showSaveDialog(getString(R.string.menu_nosie) + "_" + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString());
                    isShowAd = true;
                }
            }
        });
    }

    @Override
    protected void fileSelected(String path) {
        LogUtils.d("fileSelected = " + path);
        // An empty path is only logged and ignored; a path to a file that does not exist also
        // changes nothing.
        if (TextUtils.isEmpty(path)) {
            LogUtils.e("fileSelected = " + path);
            return;
        }
        srcFile = new File(path);
        if (srcFile.exists()) {
            mSelectFileLayout.setVisibility(View.GONE);
            mSaveLayout.setVisibility(View.VISIBLE);
            progressDialog.setMsg(getString(R.string.copy_src_file));
            progressDialog.setMaxProgress(100);
            progressDialog.setProgress(10);
            progressDialog.show();
            // The working copy keeps the source file's name inside the phone path; all processing
            // and saving read this copy, not the source.
            tempSrcPath = AppFileUtil.getPhonePath() + srcFile.getName();
            FileUtils.copyFile(srcFile, new File(tempSrcPath));
            // WAV input is encoded to MP3 next to the copy, so x.wav becomes x.wav.mp3. Loading
            // waits for FFmpeg's finish message, which switches tempSrcPath to the MP3.
            if (tempSrcPath.toLowerCase().endsWith(".wav")) {

                String tempPathMp3 = tempSrcPath + ".mp3";
                // This Handler uses the calling thread's looper, so MSG_FINISH is handled on the
                // thread that picked the file.
                FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        if (message.what == FFmpegHandler.MSG_FINISH) {
                            tempSrcPath = tempPathMp3;
                            doInitAudioData();
                        }
                        return false;
                    }
                }));

                FFmpegSDK.getInstance().encodeAudio(tempSrcPath, tempPathMp3);
            } else {
                doInitAudioData();
            }
        }
    }

    private void doInitAudioData() {
        // The original waveform and the background denoise both read the same working copy. The
        // denoised output in tempNoise3Path feeds waveNoiseView and is also what save copies at
        // level 3.
        viewModel.initWaveData(tempSrcPath);
        viewModel.initNoiseWaveData(tempSrcPath, tempNoise3Path, new OnAudioEditProgressListener() {


            @Override
            public void onStart(int i) {
                // Dialog updates from these callbacks are posted to the UI thread.
                runOnUiThread(() -> {
                    progressDialog.setMsg(getString(R.string.noise_ai));
                });
            }

            @Override
            public void onProgress(int frame, int progress, int max) {
                runOnUiThread(() -> {
                    progressDialog.setMaxProgress(max);
                    progressDialog.setProgress(progress);
                });
            }

            @Override
            public void onComplete(int i) {
                LogUtils.d("noise ok = ");
                runOnUiThread(() -> {

                    // Reads the waveform of the finished denoise file and posts it to
                    // waveNoiseLiveData, whose observer draws it.
                    viewModel.waveNoiseLiveData.postValue(AudioEditManager.getInstance().getAudioWave(tempNoise3Path));
                    progressDialog.setProgressOk();
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(() -> {
                    progressDialog.setError();
                });
            }

            @Override
            public void onFrameData(int i, int i1, byte[] bytes) {
            }
        });
        // The player gets the unprocessed working copy, because filtering happens per buffer in
        // onDataRead.
        PlayerUtilNew.getInstance().setDataSource(tempSrcPath);
        LogUtils.d("load ok = ");
    }


    @Override
    protected int layoutId() {
        return R.layout.activity_audio_noise;
    }

    /**
     * The view binding wires these ids to this method, and the switch dispatches on the clicked
     * view's id.
     */
    @OnClick({R.id.iv_find_file, R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_find_file:
                // Request code 200 is matched again in onActivityResult.
                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), this, 200);
                break;
            case R.id.ll_save:
                // Playback is paused and the play box is cleared before any save prompt.
                PlayerUtilNew.getInstance().pause();
                mPlayCheckBox.setChecked(false);
                // Non-VIP users with ads enabled see the ad or pay prompt until an ad result has
                // arrived; everyone else goes straight to the save dialog.
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    File file = new File(tempSrcPath);
                    showSaveDialog(getString(R.string.menu_nosie) + "_" + file.getName().substring(0, file.getName().lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString());
                }
                break;
        }
    }

    private void showAdDialog() {

        // The dialog offers two choices: the ok button opens a purchase page, and the cancel
        // button plays an ad instead.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
            TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_title.setText(getString(R.string.title));
            tv_msg.setText(getString(R.string.vip_msg_edit));
            tv_ok.setText(getString(R.string.vip_msg_edit_pay));
            tv_cancel.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {

                // The payment route depends on App.isHuaweiDevice.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });

            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                // The outcome comes back through adLiveData, which is observed in initViewModel.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });

        });

    }


    private void save(String name) {
        // The work directory is cleared before each save.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The dialog is created on the first save and reused after that.
        if (saveProgressDialog == null) {
            saveProgressDialog = new android.app.ProgressDialog(this);
            saveProgressDialog.setMessage(getString(R.string.changing));
            //设置ProgressDialog不可取消
            saveProgressDialog.setCancelable(false);
            //设置ProgressDialog的进度条样式
            saveProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        }
        saveProgressDialog.show();
        // savePath keeps the working copy's extension: name abc with a tempSrcPath ending in .mp3
        // gives the music library path plus abc.mp3.
        savePath = AppFileUtil.getMusicLibPath() + name + tempSrcPath.substring(tempSrcPath.lastIndexOf("."));
        // Any level other than 3 reprocesses the working copy at mNoiseLevel. Level 3 copies the
        // already denoised preview file from tempNoise3Path.
        if (mNoiseLevel != 3) {
            AudioEditManager.getInstance().noiseAudio(tempSrcPath, mNoiseLevel, savePath, new OnAudioEditProgressListener() {
                @Override
                public void onStart(int i) {
                    if (saveProgressDialog != null) {
                        saveProgressDialog.setTitle(getString(R.string.noise_ai_edit));
                    }
                }

                @Override
                public void onProgress(int frame, int progress, int max) {
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) {
                            saveProgressDialog.setMax(max);
                            saveProgressDialog.setProgress(progress);
                        }
                    });
                }


                @Override
                public void onComplete(int i) {
                    LogUtils.d("noise ok = ");
                    LogUtils.d("转换完成");
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) {
                            saveProgressDialog.dismiss();
                        }
                        // The saved file is passed to mediaScanner before the result dialog opens.
                        AppFileUtil.mediaScanner(savePath);
                        showSaveResultDialog();
                    });
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(() -> {
                        if (saveProgressDialog != null) {
                            saveProgressDialog.dismiss();
                        }
                        ToastUtils.showToast(getString(R.string.file_error));
                    });
                }

                @Override
                public void onFrameData(int i, int i1, byte[] bytes) {

                }


            });
        } else {
            LogUtils.d("无需转换 直接保存");
            // This branch runs in the calling method, so the dialog is shown and dismissed within
            // the same save call.
            FileUtils.copyFile(tempNoise3Path, savePath);
            saveProgressDialog.dismiss();
            AppFileUtil.mediaScanner(savePath);
            showSaveResultDialog();
        }
    }

    private void showSaveDialog(String name) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText ed_file_name = v.findViewById(R.id.ed_file_name);
            ed_file_name.setHint(name);
            // The dialog cannot be cancelled, so only its two buttons close it.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String edName = ed_file_name.getText().toString();
                // Blank input falls back to the default name that is shown as the hint.
                save(TextUtils.isEmpty(edName) ? name : edName);
                mSaveDialog.doDismiss();
            });

        });
    }

    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                // Confirming closes this screen and opens the audio library.
                finish();
                JumpUtils.goAudioLib();
            });

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 200 with RESULT_OK are handled, and an empty path shows an
        // error toast.
        if (resultCode == RESULT_OK && requestCode == 200) {
            if (data != null) {
                String path = data.getExtras().getString("path");
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showToast(getString(R.string.file_error));
                    return;
                }
                isEdit = true;
                fileSelected(path);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation only after a file has been picked.
        if (isEdit) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }


    CustomDialog mBackDialog;

    private void showBackDialog() {

        // Reuses the message layout; the tv_cancel text is left as the layout defines it.
        mBackDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
            TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
            TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
            tv_title.setText(getString(R.string.title));
            tv_msg.setText(getString(R.string.back_sure));
            tv_ok.setText(getString(R.string.back));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mBackDialog.doDismiss();
                finish();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mBackDialog.doDismiss());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the working copy and the denoise output, dismisses open dialogs, then stops and
        // releases the shared player and closes the noise processor.
        FileUtils.delete(tempSrcPath);
        FileUtils.delete(tempNoise3Path);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mBackDialog != null) {
            mBackDialog.doDismiss();
        }
        if (mAdDialog != null) {
            mAdDialog.doDismiss();
        }
        PlayerUtilNew.getInstance().stop();
        PlayerUtilNew.getInstance().release(true);
        AudioEditManager.getInstance().closeNoise();
    }
}
