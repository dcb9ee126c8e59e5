/*
 * Screen that extracts the audio track of a video into a temporary MP3, shows its waveform, plays
 * it and lets the user trim a start–end range before saving it to the music library. initData
 * clears the work directory and starts the FFmpeg conversion. Progress arrives through the
 * handler, whose finish message loads wave data and starts playback. The player callbacks, the
 * trim bar, the seekbar and the two step controls all read and write the start, end and moment
 * positions held by cutAudioProgress, with the seekbar measured from the start. Saving either
 * copies the whole temp MP3 or crops the range with AudioEditor, possibly after an ad or payment
 * prompt, then shows a result dialog that leads to the library or the ringtone screen.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.editor.AudioEditor;
import com.eldarix.media.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.event.CloseVideoSelectEvent;
import com.eldarix.media.ui.customerview.CutAudioProgress;
import com.eldarix.media.ui.customerview.ProgressDialog;
import com.eldarix.media.ui.customerview.SmartValuesView;
import com.eldarix.media.ui.customerview.WaveAudioView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.AppInfoUtils;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoGetAudioActivity extends BaseActivity<EditViewModel> {

    /**
     * Source video path, filled from the "path" Intent extra by the ARouter injection helper;
     * initView and initData both read it.
     */
    @Autowired(name = "path")
    String path;

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.cut_video_get_audio)
    CutAudioProgress cutAudioProgress;
    @BindView(R.id.ll_cut)
    LinearLayout mCutLayout;
    @BindView(R.id.rl_wave)
    RelativeLayout mWaveLayout;
    @BindView(R.id.waveView)
    WaveAudioView mWaveView;

    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.start_values)
    SmartValuesView mStartValues;
    @BindView(R.id.end_values)
    SmartValuesView mEndValues;
    @BindView(R.id.ed_file_name)
    EditText mFileNameEd;
    private CustomDialog mAdDialog;
    private CustomDialog mSaveResultDialog;
    private ProgressDialog progressDialog;

    /**
     * Copy of the source video inside the work directory, set in initData.
     */
    private String tempSrcPath;
    /**
     * Fixed conversion output in the work directory. The handler, the player, the wave data and
     * save all use this one file, and initData empties the directory before converting into it.
     */
    private String tempMp3Path = AppFileUtil.getWorkPath() + "temp.mp3";


    // Receives the conversion progress messages sent by FFmpegSDK
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String str = "";
            // what selects the stage; unknown codes skip every case and only the final return
            // runs.
            switch (msg.what) {
                case FFmpegHandler.MSG_BEGIN:
                    str = "MSG_BEGIN";
                    LogUtils.d(str);
                    // Until real progress arrives, the dialog shows 20 out of a max of 100.
                    progressDialog.setMaxProgress(100);
                    progressDialog.setProgress(20);
                    progressDialog.show();
                    break;
                case FFmpegHandler.MSG_PROGRESS:
                    str = "MSG_PROGRESS";
                    // arg1 is the current position and arg2 the total reported by FFmpegSDK, so
                    // the dialog scale follows the conversion's own units rather than percent.
                    int time = msg.arg1;
                    int max = msg.arg2;
                    LogUtils.d(str + "," + time + "/" + max);
                    progressDialog.setMaxProgress(max);
                    progressDialog.setProgress(time);
                    break;
                case FFmpegHandler.MSG_CONTINUE:
                    str = "MSG_CONTINUE";
                    LogUtils.d(str);
                    break;
                case FFmpegHandler.MSG_FINISH://转码结束
                    str = "MSG_FINISH";
                    LogUtils.d(str);
                    progressDialog.setMsg("提取完成");
                    progressDialog.setProgressOk();
                    // Wave data is built from the finished MP3 and delivered through waveLiveData.
                    // Playing the file triggers playStart, which sizes the trim bar to the audio's
                    // duration.
                    viewModel.initWaveData(tempMp3Path);
                    MediaPlayManager.getInstance().playAudio(tempMp3Path);

                    break;

            }
            // Returning false leaves the message unhandled, so Handler's own handleMessage also
            // receives it.
            return false;
        }
    });
    /**
     * Set once an ad has been shown through adLiveData, so later saves skip the ad dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_get_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText("提取音频");
        isEdit = true;
        mCutLayout.setVisibility(View.GONE);

        // Fallback name with a suffix from 0 to 99 taken from the clock. The substring below
        // replaces it with the source's base name, so "/sdcard/DCIM/clip.mp4" gives "clip". If the
        // path has no dot, lastIndexOf returns -1 and the end index falls below the start. The
        // exception then leaves the fallback in place, and a null path does the same.
        String s = "音频提取_" + (System.currentTimeMillis() % 100);
        try {
            s = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFileNameEd.setText(s);

        // The shared player singleton is released before this screen attaches its callbacks.
        MediaPlayManager.getInstance().release();
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int position, int duration) {
                // The trim bar's max becomes the audio duration, while the seekbar spans only the
                // selected range: start 2000 and end 9000 give a seekbar max of 7000.
                cutAudioProgress.setMaxProgress(duration);
                cutAudioProgress.setMomentProgress(position);
                mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                playCheck.setChecked(true);
            }

            @Override
            public void playing(int position, int duration) {
                cutAudioProgress.setMomentProgress(position);
                // The label and the seekbar count from the range start: with start 2000 and
                // position 5000, both show 3000.
                mMomentTv.setText(TimeUtil.getTimeStringSSS(position - cutAudioProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                mPlaySeekbar.setProgress(position - cutAudioProgress.getStartProgress());
                // Playback stops at the selection end and rewinds to its start, so only the
                // selected range is heard.
                if (position >= cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                }
            }

            @Override
            public void playPause(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playEnd(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int position, int duration) {
                // Restarts are clamped into the selection. A position before the start jumps to
                // the start, and one past the end pauses and rewinds to the start.
                if (position < cutAudioProgress.getStartProgress()) {
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                } else if (position > cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                }
            }
        });
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled when onClick runs, so checked means the user
                // asked to play.
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            }
        });

        cutAudioProgress.setOnCutAudioProgressEventListener(new CutAudioProgress.OnCutAudioProgressEventListener() {
            @Override
            public void onPausePlay() {

            }

            @Override
            public void onChangeProgress(int start, int end, int type) {
                // type 0 is handled as a start change: play from the new start and reset the
                // relative time and seekbar to zero.
                if (type == 0) {
                    cutAudioProgress.setMomentProgress(start);
                    MediaPlayManager.getInstance().seekTo(start);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                } else {
                    // Any other type is handled as an end change. It seeks 3000 before the new end
                    // to preview the ending, but never before the start: start 2000 and end 10000
                    // give 7000, while start 8000 and end 10000 give 8000.
                    int progress = Math.max(end - 3 * 1000, start);
                    cutAudioProgress.setMomentProgress(progress);
                    MediaPlayManager.getInstance().seekTo(progress);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(progress));
                    mPlaySeekbar.setProgress(progress);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                }
            }
        });


        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seekbar holds an offset from the range start, so the trim bar moment is
                // start plus progress. The player only seeks once the drag ends.
                cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress() + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during the drag stops the playing callback from overwriting the seekbar
                // under the finger.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress() + seekBar.getProgress());
            }
        });

        mStartValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int progress) {
                // The step controls keep 0 <= start <= end <= max. Here start is capped at end,
                // and in sub it is floored at 0.
                int start = cutAudioProgress.getStartProgress() + progress;
                if (start > cutAudioProgress.getEndProgress()) {
                    start = cutAudioProgress.getEndProgress();
                }
                cutAudioProgress.setStartProgress(start);

            }

            @Override
            public void sub(int progress) {
                int p = cutAudioProgress.getStartProgress() - progress;
                if (p < 0) {
                    p = 0;
                }
                cutAudioProgress.setStartProgress(p);
            }
        });
        mEndValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int progress) {
                // The end is capped at the trim bar max here, and in sub it is kept from dropping
                // below start.
                int end = cutAudioProgress.getEndProgress() + progress;
                if (end > cutAudioProgress.getMaxProgress()) {
                    end = cutAudioProgress.getMaxProgress();
                }
                cutAudioProgress.setEndProgress(end);
            }

            @Override
            public void sub(int progress) {
                int p = cutAudioProgress.getEndProgress() - progress;
                if (p < cutAudioProgress.getStartProgress()) {
                    p = cutAudioProgress.getStartProgress();
                }
                cutAudioProgress.setEndProgress(p);
            }
        });


    }

    @Override
    protected void initData() {
        // Emptying the work directory first removes leftovers of an earlier run, including an old
        // temp.mp3, before anything is written there.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The dialog must exist before the handler can receive MSG_BEGIN, and the handler must be
        // given to FFmpegSDK before videoToMp3 starts.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMsg("音频提取中");
        FFmpegSDK.getInstance().init(handler);

        // An empty or null path closes the screen. A path to a missing file only shows the toast
        // and leaves the screen open with nothing to play.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showToast("您选择的文件不存在");
            finish();
            return;
        }
        File srcFile = new File(path);
        if (srcFile.exists()) {
            tempSrcPath = AppFileUtil.getWorkPath() + srcFile.getName();
            FileUtils.copyFile(srcFile, new File(tempSrcPath));
            // Conversion reads the original path, not the work copy, and writes tempMp3Path;
            // completion comes back through the handler.
            FFmpegSDK.getInstance().videoToMp3(path, tempMp3Path);
        } else {
            ToastUtils.showToast("您选择的文件不存在");
        }
    }

    @Override
    protected void initViewModel() {
        // A true value means the ad was shown, so saving proceeds and isShowAd keeps the ad prompt
        // from appearing again on this screen.
        viewModel.adLiveData.observe(this, isAd -> {
            if (isAd) {
                save();
                isShowAd = true;
            }
        });
        viewModel.waveLiveData.observe(this, floats -> {
            // Posting to the layout runs the update after layout, so getWidth returns the measured
            // width that becomes the wave view's maximum.
            mWaveLayout.post(() -> {
                LogUtils.d("width=" + mWaveLayout.getHeight());
                LogUtils.d("floats=" + floats.size());
                mWaveView.setWaveViewMaxWidth(mWaveLayout.getWidth());
                mWaveView.setData(floats);
            });
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // The ad prompt appears only for non-VIP users, when ads are enabled and none has
                // been shown yet; every other case saves at once.
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    save();
                }
                break;
        }
    }

    private void showAdDialog() {
        // The confirm button opens a payment screen. The cancel button requests an ad, whose
        // result arrives through adLiveData and then triggers save.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView mSureTv = v.findViewById(R.id.tv_ok);
            TextView mTitleTv = v.findViewById(R.id.tv_title);
            TextView mMsgTv = v.findViewById(R.id.tv_msg);
            TextView mCancelTv = v.findViewById(R.id.tv_cancel);
            mTitleTv.setText(getString(R.string.title));
            mMsgTv.setText(getString(R.string.vip_msg_edit));
            mSureTv.setText(getString(R.string.vip_msg_edit_pay));
            mCancelTv.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener((v1) -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener((v1) -> {
                viewModel.showAd(VideoGetAudioActivity.this);
                mAdDialog.doDismiss();
            });
        });
    }

    private void save() {
        MediaPlayManager.getInstance().pause();
        // A range covering the whole audio is saved by copying the temp MP3, with no re-encoding
        // and no progress dialog; any other range is cut by AudioEditor. The output is the edited
        // file name plus .mp3 in the music library. If the copy reports failure, nothing is shown.
        if (cutAudioProgress.getStartProgress() == 0 && cutAudioProgress.getEndProgress() == cutAudioProgress.getMaxProgress()) {
            if (FileUtils.copyFile(tempMp3Path, AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3")) {
                AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3");
                showSaveDialog();
            }
        } else {
            // Start and end come straight from the trim bar, in the same units as the player
            // positions.
            AudioEditor.getInstance()
                    .cropAudio(tempMp3Path, cutAudioProgress.getStartProgress(), cutAudioProgress.getEndProgress()
                            , false, false,
                            AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3", new AudioEditorProgressListener() {
                                @Override
                                public void onFrameData(int c1, int c2, byte[] frame) {

                                }

                                @Override
                                public void onStart(int code) {
                                    // Editor callbacks may arrive on another thread, so every
                                    // dialog update is posted to the UI thread.
                                    runOnUiThread(() -> {
                                        progressDialog.setMsg(getString(R.string.editing));
                                        progressDialog.setProgress(0);
                                        progressDialog.show();
                                    });

                                }

                                @Override
                                public void onProgress(int code, int p, int max) {
                                    runOnUiThread(() -> {
                                        progressDialog.setMaxProgress(max);
                                        progressDialog.setProgress(p);
                                    });

                                }

                                @Override
                                public void onError(int code, String msg) {
                                    runOnUiThread(() -> {
                                        // On error, the progress dialog closes and no result
                                        // dialog appears.
                                        ToastUtils.showToast(getResString(R.string.save_error));
                                        progressDialog.setMsg(msg);
                                        progressDialog.dismiss();
                                    });

                                }

                                @Override
                                public void onComplete(int code) {
                                    runOnUiThread(() -> {
                                        progressDialog.setMsg("保存成功");
                                        progressDialog.dismiss();
                                        // The result dialog appears only after the editor reports
                                        // completion.
                                        AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3");
                                        showSaveDialog();
                                    });

                                }

                                @Override
                                public void onCancel(int code) {

                                }
                            });
        }

    }

    private void showSaveDialog() {
        // CloseVideoSelectEvent is posted to EventBus before the result dialog opens, so
        // subscribers can react to the finished save.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, (dialog, v) -> {
            TextView mOkTv = v.findViewById(R.id.tv_ok);
            TextView mRingTv = v.findViewById(R.id.tv_set_ring);
            // The dialog cannot be cancelled, so it ends only through one of its two buttons, and
            // both finish this screen.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_ok).setOnClickListener((v1) -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
            mRingTv.setOnClickListener((v1) -> {
                mSaveResultDialog.doDismiss();
                // Rebuilds the saved file's path the same way save does and passes it to the
                // ringtone screen.
                String path = AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + ".mp3";
                finish();
                JumpUtils.goRanging(path);
            });
        });

    }

    private void setRangRing(String path) {
        // Sets the system default ringtone to a file Uri for path, which needs the write-settings
        // access that requestWriteSettings asks for.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
                Uri.fromFile(new File(path)));
    }

    private void requestWriteSettings() {
        // Opens the system page for granting this package write-settings access; the result
        // returns to onActivityResult with request code 122.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        startActivityForResult(intent, 122);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 122) {
            // The result code is ignored; Settings.System.canWrite reports whether access was
            // actually granted.
            if (Settings.System.canWrite(this)) {
                ToastUtils.showToast("已授权");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is paused before teardown, and the dialogs are dismissed so none outlives the
        // activity's window.
        MediaPlayManager.getInstance().pause();
        super.onDestroy();
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (null != mSaveResultDialog) {
            mSaveResultDialog.doDismiss();
        }
    }
}
