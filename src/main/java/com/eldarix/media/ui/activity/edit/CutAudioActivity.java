/*
 * Screen for trimming one audio file: it parses the media description passed in, copies the source
 * into the work folder, draws its waveform and plays it through the shared MediaPlayManager, while
 * a CutAudioProgress view holds the start mark, end mark and playhead as absolute positions in the
 * player's units. Playback callbacks, the seek bar, the start/end step buttons and the trim view
 * all read and write those positions; the seek bar and time labels show offsets from the start
 * mark. Every cut writes the same temporary output file, which later cuts take as input and which
 * is then reloaded for playback, so cuts build on each other. Saving copies or re-encodes that
 * file into the music library under the typed name and the source extension, and
 * isSupportType(fileType) decides both which editor cuts and how save writes. For non-VIP users
 * with ads enabled, saving is gated behind a pay-or-watch-ad dialog.
 */
package com.eldarix.media.ui.activity.edit;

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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.audio.AudioEditManager;
import com.eldarix.media.audio.editor.AudioEditor;
import com.eldarix.media.audio.editor.listener.AudioEditorProgressListener;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.AudioInfo;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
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

/**
 * The type argument makes the inherited viewModel an EditViewModel, which supplies waveform data,
 * the default file name and the ad result used below.
 */
public class CutAudioActivity extends BaseActivity<EditViewModel> {

    /**
     * Set from the "json" intent extra by the ARouter injector before initData parses it into
     * mediaBean; if parsing yields null the screen shows an error toast and finishes.
     */
    String json;   //媒体信息 json

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.tv_time_moment)
    TextView mMomentTv ; //当前时长
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv; //总时长


    @BindView(R.id.waveView)
    WaveAudioView mWaveView ; //绘制波形的view
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar; //移动时间的Seekbar
    /**
     * Written when a seek-bar drag starts and read when it ends, so playback resumes after the
     * drag only if it was running before.
     */
    private boolean lastStateIsPlay = false; //拖动前是否在播放
    private Gson gson ; //用来转换json
    @BindView(R.id.cut_video_get_audio)
    CutAudioProgress cutAudioProgress; //时间轴和裁剪相关操作
    @BindView(R.id.ed_file_name)
    EditText mFileNameEd ;//文件名
    @BindView(R.id.cb_control)
    CheckBox playCheck; //音频播放组件 控制播放和暂停
    @BindView(R.id.start_values)
    SmartValuesView mStartValues; //裁剪的开头部分
    @BindView(R.id.end_values)
    SmartValuesView mEndValues;  // 尾部
    @BindView(R.id.tv_file_type)
    TextView mFileTypeTv ; //文件格式
    /**
     * Its measured width is handed to mWaveView as the waveform's maximum width once layout has
     * run.
     */
    @BindView(R.id.rl_wave) RelativeLayout mWaveLayout;
    /**
     * Source extension including its leading dot, such as ".mp3"; it is reused for the temp output
     * name, the saved file name and the format label.
     */
    private String fileType ; //文件格式


    /*
     * 保存裁的音频等地址
     * */
    private MediaBean mediaBean;
    /**
     * Copy of the source in the work folder; it is the input of the first cut and is deleted in
     * onDestroy.
     */
    private String tempSrcPath; //临时的源音频
    /**
     * Output of every cut; once it exists, doCut reads from it instead of tempSrcPath and save()
     * reads it, and onDestroy deletes it.
     */
    private String tempOutPath; //经过处理的导出临时地址




    /**
     * 保存成功弹窗
     */
    private CustomDialog mSaveResultDialog;
    //进度条 用于转码
    private ProgressDialog progressDialog;
    /**
     * 处理音频的句柄 MSG
     */
    private Handler ffmpegHandler = new Handler(new Handler.Callback() {
        // Receives FFmpegSDK messages once save() registers this handler; the begin, continue and
        // progress messages are only logged.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FFmpegHandler.MSG_BEGIN: //开始
                    LogUtils.d("MSG_BEGIN");
                    break;
                case FFmpegHandler.MSG_CONTINUE:
                    LogUtils.d("MSG_CONTINUE");
                    break;
                case FFmpegHandler.MSG_PROGRESS:  //进度

                    // arg1 and arg2 are logged as progress over total and not shown in the dialog.
                    LogUtils.d("MSG_PROGRESS," + msg.arg1 + "/" + msg.arg2);
                    break;
                case FFmpegHandler.MSG_FINISH: //处理结束
                    //结束对话框
                    LogUtils.d("MSG_FINISH");
                    // This message follows the re-encode in save(), so finishing closes the
                    // progress dialog, indexes the saved file and opens the result dialog.
                    progressDialog.setMsg(getResString(R.string.edit_fanish));
                    progressDialog.dismiss();
                    // The encoder has already written the output, so the library sees the finished
                    // file.
                    AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType);
                    showSaveDialog();


                    break;


            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });


    @Override
    protected int layoutId() {
        return R.layout.activity_video_get_audio;
    }

    private CustomDialog mAdDialog;

    private boolean isShowAd = false ;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Same VIP and ad-enabled conditions that later decide whether saving needs the ad dialog.
        if (!APPConfig.isVip()&&APPConfig.isShowAd()){
            AdController.getInstance().showFullAd(this, "AD_CODE_ID_PLACEHOLDER");
        }
        // By the time onClick runs the checkbox has already toggled, so checked means the user
        // asked to play.
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A ready player is only resumed or paused; otherwise it is loaded first,
                // preferring the latest cut output with the trim view's current maximum, else the
                // original path and duration from the media description.
                if (MediaPlayManager.getInstance().isReady()){
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                }else {
                    if (new File(tempOutPath).exists()){
                        initPlay(playCheck.isChecked(), tempOutPath, cutAudioProgress.getMaxProgress());
                    }else {
                        initPlay(playCheck.isChecked(), mediaBean.getPath(), mediaBean.getDuration());
                    }
                }


            }
        });


        cutAudioProgress.setOnCutAudioProgressEventListener(new CutAudioProgress.OnCutAudioProgressEventListener() {

            @Override
            public void onPausePlay() {

            }

            // Type 0 moves the playhead to max and resets the seek bar to 0; any other type moves
            // it to the larger of max and progress minus 3000, e.g. progress 10000 with max 4000
            // gives 7000, while max 8000 stays 8000.
            @Override
            public void onChangeProgress(int max, int progress, int type) {

                // Sets the inherited isEdit flag whenever the trim view reports a change.
                isEdit = true;
                if (type == 0) {
                    //设置播放进度
                    cutAudioProgress.setMomentProgress(max);
                    MediaPlayManager.getInstance().seekTo(max);
                    // The seek bar's range is the trimmed length, end minus start, because its
                    // value is an offset from the start mark.
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());

                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));

                } else {
                    max = Math.max((progress - 3000), max);
                    //设置播放进度
                    cutAudioProgress.setMomentProgress(max);
                    MediaPlayManager.getInstance().seekTo(max);
                    mPlaySeekbar.setMax(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress());

                    mMomentTv.setText(TimeUtil.getTimeStringSSS(max));
                    mPlaySeekbar.setProgress(max);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                }

            }
        });


        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts the seek offset back to an absolute position: start mark 2000 and seek
                // value 500 put the playhead at 2500 while the label shows the time for 500.
                cutAudioProgress.setMomentProgress(cutAudioProgress.getStartProgress() + seekBar.getProgress());
                mMomentTv.setText(TimeUtil.getTimeStringSSS(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //开始拖动
                lastStateIsPlay = MediaPlayManager.getInstance().getMediaPlayer().isPlaying();

                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //结束拖动
                MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress() + seekBar.getProgress());
                // Resumes only if playback was running when the drag began, and re-checks the
                // toggle to match.
                if (lastStateIsPlay) {
                    MediaPlayManager.getInstance().replay();
                    playCheck.setChecked(true);
                }
            }
        });

        /*裁剪开头*/
        mStartValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int addValue) {
                // Clamped to the end mark, e.g. start 1000, end 1500 and a step of 1000 give 1500,
                // so start never passes end through this button.
                int value = cutAudioProgress.getStartProgress() + addValue;
                value = value > cutAudioProgress.getEndProgress() ? cutAudioProgress.getEndProgress() : value;
                cutAudioProgress.setStartProgress(value);
            }

            @Override
            public void sub(int subValue) {
                int value = cutAudioProgress.getStartProgress() - subValue;

                // A step below zero stops at 0.
                value = value < 0 ? 0 : value;
                cutAudioProgress.setStartProgress(value);
            }
        });


        mEndValues.setOnValuesEventListener(new SmartValuesView.OnValuesEventListener() {
            @Override
            public void add(int addValue) {
                int value = cutAudioProgress.getEndProgress() + addValue;
                // Clamped to the trim view's maximum so the end mark stays inside the file.
                value = value > cutAudioProgress.getMaxProgress() ? cutAudioProgress.getMaxProgress() : value;
                cutAudioProgress.setEndProgress(value);

            }

            @Override
            public void sub(int subValue) {
                int value = cutAudioProgress.getEndProgress() - subValue;

                // Clamped to the start mark, so these four handlers keep 0 ≤ start ≤ end ≤ max.
                value = value < cutAudioProgress.getStartProgress() ? cutAudioProgress.getStartProgress() : value;
                cutAudioProgress.setEndProgress(value);
            }
        });

    }


    @Override
    protected void initData() {
        gson = new Gson();

        // The dialog is created before anything else because every cut callback and save() update
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMsg(getResString(R.string.editing));
        mediaBean = gson.fromJson(json,MediaBean.class);
        // finish() does not return, so the method returns here itself.
        if (null == mediaBean){
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // The waveform is requested for the original path and arrives later through waveLiveData.
        viewModel.initWaveData(mediaBean.getPath());
        File file = new File(mediaBean.getPath());
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playing(int current, int duration) {
                //设置播放进度
                cutAudioProgress.setMomentProgress(current);
                // Labels and seek bar show time relative to the start mark: start 2000 and current
                // 3500 show the time for 1500.
                mMomentTv.setText(TimeUtil.getTimeStringSSS(current - cutAudioProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
                mPlaySeekbar.setProgress(current - cutAudioProgress.getStartProgress());
                // Keeps playback inside the marks: reaching the end mark pauses and rewinds to the
                // start mark, so the next play starts at the selection.
                if (current >= cutAudioProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                }

            }

            @Override
            public void playStart(int progress, int duration) {
                //开始播放
                playCheck.setChecked(true);

            }

            @Override
            public void playEnd(int progress, int duration) {
                //播放完毕
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int progress, int duration) {

                playCheck.setChecked(false);
                //播放暂停

            }

            @Override
            public void playRestart(int progress, int duration) {
                // A restart before the start mark jumps to it, and one past the end mark stops the
                // player.
                if (progress<cutAudioProgress.getStartProgress()){
                    MediaPlayManager.getInstance().seekTo(cutAudioProgress.getStartProgress());
                }else if (progress>cutAudioProgress.getEndProgress()){
                    MediaPlayManager.getInstance().stop();
                }


            }

            @Override
            public void playerReady() {
            }
        });
        //初始状态下适配相关参数
        try {
            // With no dot in the path, lastIndexOf gives -1, substring(-1) throws, the catch
            // swallows it and fileType stays null.
            fileType = mediaBean.getPath().substring(mediaBean.getPath().lastIndexOf("."));
        }catch (Exception e){
            e.printStackTrace();
        }

        mTitleTv.setText(getResString(R.string.menu_cut));
        // Fallback name used only if getDefName throws: the cut label, an underscore and the
        // current milliseconds mod 100, a number from 0 to 99.
        String defName = getResString(R.string.menu_cut) + "_" + (System.currentTimeMillis() % 100);
        try{
            defName = viewModel.getDefName(this, R.string.menu_cut, mediaBean.getSong());
        }catch (Exception e){
            e.printStackTrace();
        }

        mFileNameEd.setText(defName); //自动添加裁剪
        // A source ending ".wav" gives "tempCut.wav" when isSupportType accepts ".wav", otherwise
        // "tempCut.mp3".
        tempOutPath = AppFileUtil.getWorkPath() + "tempCut" + (isSupportType(fileType)?fileType:".mp3");
        mFileTypeTv.setText(fileType);
        // When the source is missing only a toast appears, and tempSrcPath stays null.
        if (file.exists()) {

            tempSrcPath = AppFileUtil.getWorkPath() + file.getName();
            FileUtils.copyFile(file, new File(tempSrcPath));
            // Loads the copy without starting playback, with the marks spanning the whole file.
            initPlay(false, tempSrcPath, mediaBean.getDuration());

        } else {

            ToastUtils.showToast(getResString(R.string.select_file_null));
        }


    }

    /**
     * Resets the trim view to the whole of the given duration (start 0, end duration, playhead 0)
     * and then either starts playing path or only loads it; it runs at startup, from the play
     * toggle when the player is not ready, and after each cut with the new length.
     */
    private void initPlay(boolean isPlay, String path, int duration) {
        cutAudioProgress.setMaxProgress(duration);
        cutAudioProgress.setMomentProgress(0);
        cutAudioProgress.setStartProgress(0);
        cutAudioProgress.setEndProgress(duration);
        mPlaySeekbar.setMax(duration);
        mPlaySeekbar.setProgress(0);
        mDurationTv.setText(TimeUtil.getTimeStringSSS(cutAudioProgress.getEndProgress() - cutAudioProgress.getStartProgress()));
        mMomentTv.setText(TimeUtil.getTimeStringSSS(0));

        if (isPlay){
            MediaPlayManager.getInstance().playAudio(path);
        }else{
            MediaPlayManager.getInstance().setPlayAudio(path);
        }


    }


    @Override
    protected void initViewModel() {
        // A true value from the view model after showAd saves at once, and isShowAd then lets
        // later saves in this screen skip the ad dialog.
        viewModel.adLiveData.observe(this, isShow -> {
            if (isShow) {
                save();
                isShowAd = true;

            }
        });

        viewModel.waveLiveData.observe(this,floats -> {

            // Posting defers the work until the layout has been measured; before that getWidth()
            // returns 0.
            mWaveLayout.post(() -> {
                LogUtils.d("width=" + mWaveLayout.getHeight());
                LogUtils.d("floats=" + floats.size());
                mWaveView.setWaveViewMaxWidth(mWaveLayout.getWidth());
                mWaveView.setData(floats);
            });
        });


    }


    /**
     * tv_center keeps the part between the marks and tv_no_center removes it, as the durations
     * computed in doCut show.
     */
    @OnClick({R.id.iv_back, R.id.ll_save, R.id.tv_center, R.id.tv_no_center})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回
                finish();
                break;
            case R.id.ll_save:
                //保存

                MediaPlayManager.getInstance().pause();
                // Saves directly for VIP users, after an ad has been watched in this screen, or
                // when ads are off; otherwise it offers paying or watching an ad.
                if (APPConfig.isVip()||isShowAd||!APPConfig.isShowAd()){
                    save();


                }else {
                    showAdDialog();


                }


                break;
            case R.id.tv_center:
                doCut(true);
                break;
            case R.id.tv_no_center:
                doCut(false);
                break;
        }
    }

    private void showAdDialog(){
        // The OK button opens payment, using a separate route on Huawei devices, and the cancel
        // button plays an ad through the view model; both close the dialog.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, contentView) -> {
            dialog.setCanCancel(true);
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            TextView msgTv = (TextView) contentView.findViewById(R.id.tv_msg);
            TextView okTv = (TextView) contentView.findViewById(R.id.tv_ok);
            TextView cancelTv = (TextView) contentView.findViewById(R.id.tv_cancel);
            titleTv.setText(getString(R.string.title));
            msgTv.setText(getString(R.string.vip_msg_edit));
            okTv.setText(getString(R.string.vip_msg_edit_pay));
            cancelTv.setText(getString(R.string.vip_msg_edit_ad));

            contentView.findViewById(R.id.tv_ok).setOnClickListener((v -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();

                }
                mAdDialog.doDismiss();
            }));
            contentView.findViewById(R.id.tv_cancel).setOnClickListener((v -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();

            }));
        });
    }



    private void doCut(boolean isCut) {
        MediaPlayManager.getInstance().pause();
        //开始裁剪音频
        if (cutAudioProgress.getStartProgress()==0&&cutAudioProgress.getEndProgress()==cutAudioProgress.getMaxProgress()){
            ToastUtils.showToast(getResString(R.string.file_no_modify));
            return;
        }
        // Reading the previous output when it exists makes each cut apply to the result of the
        // last one.
        String srcPath = tempSrcPath ;
        if (!TextUtils.isEmpty(tempOutPath)&&new File(tempOutPath).exists()){
            srcPath = tempOutPath;

        }
        // Length of the result, passed to initPlay on completion: with max 60000, start 10000 and
        // end 25000, keeping gives 15000 and removing gives 60000 - 25000 + 10000 = 45000.
        int tempDuration = isCut?cutAudioProgress.getEndProgress()-cutAudioProgress.getStartProgress():cutAudioProgress.getMaxProgress()-cutAudioProgress.getEndProgress()+cutAudioProgress.getStartProgress();

        // Supported types go to AudioEditor.cropAudio, which takes start and end positions and a
        // remove flag (!isCut); the rest go to AudioEditManager.cutAudio, which takes start and
        // length (end minus start) and a keep flag (isCut).
        if (isSupportType(fileType)){
             AudioEditor.getInstance()
                    .cropAudio(srcPath, cutAudioProgress.getStartProgress(), cutAudioProgress.getEndProgress(), !isCut, false, tempOutPath, new AudioEditorProgressListener() {
                        @Override
                        public void onStart(int groupIndex) {
                            // Each editor callback touches views only through runOnUiThread.
                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setMsg(getString(R.string.editing));
                                progressDialog.setProgress(0);
                                progressDialog.show();
                            });
                        }

                        @Override
                        public void onProgress(int groupIndex, int progress, int max) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setMaxProgress(max);
                                progressDialog.setProgress(progress);
                            });
                        }

                        @Override
                        public void onError(int index, String errorMsg) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                // On this path an error closes the dialog after showing the
                                // message.
                                ToastUtils.showToast(getResString(R.string.save_error));
                                progressDialog.setMsg(errorMsg);
                                progressDialog.dismiss();
                            });
                        }

                        @Override
                        public void onComplete(int groupIndex) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setProgressOk();
                                //设置播放路径
                                initPlay(false, tempOutPath, tempDuration);
                                viewModel.initWaveData(tempOutPath);
                            });



                        }

                        @Override
                        public void onCancel(int groupIndex) {

                        }

                        @Override
                        public void onFrameData(int groupIndex, int length, byte[] frameData) {

                        }
                    });
        }else {
            AudioEditManager.getInstance()
                    .cutAudio(srcPath, cutAudioProgress.getStartProgress(), cutAudioProgress.getEndProgress()-cutAudioProgress.getStartProgress(), isCut, tempOutPath, new OnAudioEditProgressListener() {
                        @Override
                        public void onStart(int groupIndex) {

                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setMsg(getString(R.string.editing));
                                progressDialog.setProgress(0);
                                progressDialog.show();
                            });
                        }

                        @Override
                        public void onProgress(int groupIndex, int progress, int max) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setMaxProgress(max);
                                progressDialog.setProgress(progress);
                            });
                        }

                        @Override
                        public void onError(int index, String errorMsg) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                ToastUtils.showToast(getResString(R.string.save_error));
                                progressDialog.setMsg(errorMsg);
                                // On this path the dialog stays open in its error state rather
                                // than being dismissed.
                                progressDialog.setError();
                            });
                        }

                        @Override
                        public void onComplete(int groupIndex) {
                            CutAudioActivity.this.runOnUiThread(() -> {
                                progressDialog.setProgressOk();
                                //设置播放路径
                                initPlay(false, tempOutPath, tempDuration);

                            });

                        }

                        @Override
                        public void onFrameData(int groupIndex, int length, byte[] frameData) {

                        }
                    });
        }


    }


    private void save() {
        //查询工作空间是否存在
        if(!new File(tempOutPath).exists()){
            ToastUtils.showToast(getResString(R.string.file_no_modify));
            return;
        }

        // Supported types are copied as they are into the music library as name plus extension,
        // e.g. "intro" and ".wav" give "intro.wav", then indexed by the media scanner before the
        // result dialog opens.
        if (isSupportType(fileType)){
            runOnUiThread(() -> {
                progressDialog.setMsg(getResString(R.string.save_ok));
                progressDialog.dismiss();
                FileUtils.copyFile(new File(tempOutPath), new File(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType));

                AppFileUtil.mediaScanner(AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType);
                showSaveDialog();
            });
        }else {
            runOnUiThread(() -> {
                progressDialog.setMsg(getResString(R.string.youhua_audio));
            });
            // The handler must be registered before encoding so that MSG_FINISH reaches
            // ffmpegHandler, which then finishes the save.
            FFmpegSDK.getInstance().init(ffmpegHandler); //重新初始化
            DecodeInfo info = AudioInfo.getAudioInfo(tempOutPath);

            // Values the probe reports as 0 fall back to 2 channels, 48000 sample rate and 320 bit
            // rate; otherwise bitsPerSample is divided by 1000, so 128000 becomes 128.
            FFmpegSDK.getInstance().encodeAudio(
                    tempOutPath//String inputPath
                    , info.channel == 0 ? 2 : info.channel  //  int channel
                    , info.sampleRate == 0 ? 48000 : info.sampleRate  //    int sampleRate
                    , info.bitsPerSample == 0 ? 320 : info.bitsPerSample / 1000 //    int bitRate
                    , AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType      //    String outPutPath
            );
        }


    }

    private void showSaveDialog() {
        // Posted before the dialog so that subscribers to CloseAudioSelectEvent can close
        // themselves.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        //弹窗结束
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, (dialog, contentView) -> {
            TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_ok);
            TextView setRing = (TextView) contentView.findViewById(R.id.tv_set_ring);
            // The dialog cannot be cancelled, so the user must pick one of its two actions, and
            // both finish this screen.
            dialog.setCanCancel(false);
            contentView.findViewById(R.id.tv_ok).setOnClickListener((v) -> {

                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();

            });

            setRing.setOnClickListener((v) -> {

                mSaveResultDialog.doDismiss();
                //设置铃声  进入铃声 选铃声界面
                String path = AppFileUtil.getMusicLibPath() + mFileNameEd.getText() + fileType;
                finish();
                JumpUtils.goRanging(path);

            });


        });
    }


    /**
     * 设置铃声
     *
     * @param path
     */
    private void setRangRing(String path) {

        //设置铃声
        RingtoneManager.setActualDefaultRingtoneUri(
                this
                , RingtoneManager.TYPE_RINGTONE
                , Uri.fromFile(new File(path)));

    }

    /**
     * 申请修改系统权限
     */
    private void requestWriteSettings() {

        // Opens the system page where this package can be allowed to modify system settings.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        // Request code 122 is the one onActivityResult checks.
        startActivityForResult(intent, 122);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断申请的权限
        if (requestCode == 122 && Settings.System.canWrite(this)) {
            ToastUtils.showToast("已授权");
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the shared player and deletes both temp files; saved copies in the music
        // library are left as they are.
        MediaPlayManager.getInstance().release();
        FileUtils.delete(tempSrcPath);
        FileUtils.delete(tempOutPath);
        //关闭弹窗
        if (null != progressDialog)
            progressDialog.dismiss();
        if (null != mSaveResultDialog)
            mSaveResultDialog.doDismiss();


        super.onDestroy();
    }
}
