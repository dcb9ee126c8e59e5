/*
 * Lets the user trim a video between two marks on CutVideoProgress and save the selection. The
 * incoming json is parsed into a MediaBean, which is played on a SurfaceView through the shared
 * MediaPlayManager singleton while a strip of extracted thumbnails fills a horizontal
 * RecyclerView. Playback callbacks keep the seek bar and time labels relative to the start mark,
 * and they pause and rewind playback at the end mark. Saving passes an ad or pay gate and then a
 * name dialog. It then copies the source into the cleared work directory on a background executor
 * and cuts it either with Mp4Utils or with FFmpegSDK, whose progress arrives on a Handler.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.VideoEditInfo;
import com.eldarix.media.event.CloseVideoSelectEvent;
import com.eldarix.media.ui.adapter.VideoFrameAdapter;
import com.eldarix.media.ui.customerview.CutVideoProgress;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.media.video.Mp4Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import lombok.SneakyThrows;

public class CutVideoActivity extends BaseActivity<EditViewModel> {
    /**
     * A MediaBean serialized as JSON, taken from the "json" intent extra; initData parses it and
     * closes the screen when it yields null.
     */
    String json;
    private MediaBean srcMediaBean;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.cut_video_progress)
    CutVideoProgress cutVideoProgress;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    /**
     * Both paths are written on the background save thread and read later by the FFmpeg finish
     * handler or the UI-thread callback of the MP4 save.
     */
    private String workPath = "";
    private String savePath = "";
    private VideoFrameAdapter videoFrameAdapter;
    private ProgressDialog progressDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    /**
     * Receives thumbnails from VideoExtractFrameAsyncUtils; each what == 200 message carries one
     * VideoEditInfo that is appended to the strip. The Handler is built while the activity is
     * constructed, so addData runs on that thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 200) {
                videoFrameAdapter.addData((VideoEditInfo) msg.obj);
            }
            return false;
        }
    });
    /**
     * Becomes true once the view model reports a finished ad, so a later tap on save skips the ad
     * dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_cut_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_cut));
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // Gson returns null for a null json string, which the check below catches.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            // finish() does not stop this method, so it returns right after to avoid running the
            // lines below with a null srcMediaBean.
            finish();
            return;
        }
        // Marks are in milliseconds of the source; the 3000 used for the end-mark preview below is
        // three seconds.
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());

        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
                // Playback starts only after the player reports it is ready, which follows
                // setPlayAudio in surfaceCreated.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playing(int progress, int maxProgress) {
                cutVideoProgress.setMomentProgress(progress);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(progress - cutVideoProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));

                mPlaySeekbar.setProgress(progress - cutVideoProgress.getStartProgress());
                if (progress >= cutVideoProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress());
                }
            }

            @Override
            public void playStart(int progress, int maxProgress) {

            }

            @Override
            public void playRestart(int progress, int maxProgress) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playPause(int progress, int maxProgress) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playEnd(int progress, int maxProgress) {
                mPlayIv.setVisibility(View.VISIBLE);
            }
        });

        initSurfaceView();

        mFrameRv.post(() -> {
            // post delays this until the strip is laid out, so getWidth is non-zero. Example: a
            // 1080 px strip with dp2px(39) = 117 gives 1080 / 117 = 9 thumbnails, plus 2 to cover
            // the remainder, so 11.
            int frameCount = mFrameRv.getWidth() / dp2px(39.0F) + 2;
            LogUtils.d("frame count=" + frameCount + "," + mFrameRv.getWidth() + "," + dp2px(39.0F));
            // Frames from an earlier visit are removed first because the extractor writes into the
            // same folder.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            VideoExtractFrameAsyncUtils videoExtractThumbUtils = new VideoExtractFrameAsyncUtils(500, handler);
            // Frames are spread over the whole video, from 0 to its duration, not over the current
            // selection.
            videoExtractThumbUtils.getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0L, srcMediaBean.getDuration(), frameCount);
        });

        cutVideoProgress.setOnCutVideoProgressEventListener(new CutVideoProgress.OnCutVideoProgressEventListener() {
            @Override
            public void onChangeProgress(int progress, int maxProgress, int type) {
                LogUtils.d("onChangeProgress->" + progress);
                isEdit = true;
                if (type == 0) {
                    cutVideoProgress.setMomentProgress(progress);
                    MediaPlayManager.getInstance().seekTo(progress);

                    // The selection length changed, so the seek bar range is re-derived from the
                    // two marks.
                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                } else {
                    // preview from at most 3 seconds before the end mark
                    progress = Math.max(maxProgress - 3000, progress);

                    cutVideoProgress.setMomentProgress(progress);
                    MediaPlayManager.getInstance().seekTo(progress);

                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(progress));
                    mPlaySeekbar.setProgress(progress);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                }
            }

            @Override
            public void onPausePlay() {
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the relative seek bar value back to the video: start 2000 plus bar 1500
                // puts the moment marker at 3500.
                cutVideoProgress.setMomentProgress(cutVideoProgress.getStartProgress() + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while dragging so playing() callbacks do not overwrite the bar;
                // the player seeks only on release.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress() + seekBar.getProgress());
            }
        });
    }

    @SneakyThrows
    private void initSurfaceView() {
        try {
            cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());
            cutVideoProgress.setMomentProgress(0);
            mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
            mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(CutVideoActivity.this, Uri.parse(srcMediaBean.getPath()));
            // A missing width or height makes parseInt throw, which propagates out through the
            // rethrow below.
            int storedWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int storedHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean rotated = "90".equals(rotation) || "270".equals(rotation);
            int videoWidth = rotated ? storedHeight : storedWidth;
            int videoHeight = rotated ? storedWidth : storedHeight;

            // The retriever is released once the three values are read; it is not needed for
            // playback.
            mediaMetadataRetriever.release();
            SurfaceHolder mSurfaceHolder = surfaceView.getHolder();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // A landscape video fills the screen width: 1920x1080 on a 1080 px screen gives
            // 1080x607. Any other video waits for the container's layout and fills its height:
            // 1080x1920 in a 1200 px container gives 675x1200.
            if (videoWidth > videoHeight) {
                mSurfaceHolder.setFixedSize(screenWidth, (int) (screenWidth * (videoHeight * 1f / videoWidth)));
            } else {
                mVideoRelative.post(() -> {
                    int videoViewHeight = mVideoRelative.getHeight();
                    int videoViewWidth = (int) (videoViewHeight * (videoWidth * 1f / videoHeight));
                    mSurfaceHolder.setFixedSize(videoViewWidth, videoViewHeight);
                });
            }
            surfaceView.requestLayout();
            surfaceView.invalidate();
            // The player needs a live surface, so the display is attached and the source set only
            // in surfaceCreated, display first; playerReady then starts playback.
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    try {
                        MediaPlayManager.getInstance().setDisplay(holder);
                        MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // A destroyed surface, for example when the screen goes to the background,
                    // pauses playback so the player keeps no dead display.
                    MediaPlayManager.getInstance().pause();
                }
            });
        } catch (Exception e) {
            throw e;
        }

        // A touch-down toggles between pause and replay. Returning true consumes the gesture so
        // the rest of its events come here too.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                    } else {
                        MediaPlayManager.getInstance().replay();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void initViewModel() {
        // When the ad reports success, the save dialog opens at once and isShowAd stops the gate
        // from asking again.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(CutVideoActivity.this, R.string.video_cut, srcMediaBean.getSong()));
                    isShowAd = true;
                }
            }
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
                // non-VIP users must pay or watch an ad before saving
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.video_cut, srcMediaBean.getSong()));
                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                TextView title_tv = v.findViewById(R.id.tv_title);
                TextView msg_tv = v.findViewById(R.id.tv_msg);
                TextView ok_tv = v.findViewById(R.id.tv_ok);
                TextView cancel_tv = v.findViewById(R.id.tv_cancel);
                title_tv.setText(getString(R.string.title));
                msg_tv.setText(getString(R.string.vip_msg_edit));
                ok_tv.setText(getString(R.string.vip_msg_edit_pay));
                cancel_tv.setText(getString(R.string.vip_msg_edit_ad));

                v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                    // The device flag picks which pay page opens; the dialog closes either way.
                    if (App.isHuaweiDevice) {
                        JumpUtils.goHuaweiPay();
                    } else {
                        JumpUtils.goPay();
                    }

                    mAdDialog.doDismiss();
                });

                v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                    // The ad's result arrives later through adLiveData, observed in initViewModel.
                    viewModel.showAd(CutVideoActivity.this);
                    mAdDialog.doDismiss();
                });
            }
        });
    }

    /**
     * Runs the cut through FFmpegSDK; isKey is passed to cutVideo and also picks a spinner for
     * true or a horizontal bar for false. The dialog is built once and reused, so the style set on
     * the first save stays for later ones.
     */
    private void save(String saveName, boolean isKey) {
        // The work directory is emptied before each save so it holds only the copy made below.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            if (!isKey)
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();

        // The Handler is created on the UI thread, so its dialog updates run there. MSG_PROGRESS
        // carries the frame in arg1 and the total in arg2, and MSG_FINISH closes the dialog, scans
        // savePath and shows the result.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int frame = msg.arg1;
                    int totalFrame = msg.arg2;
                    LogUtils.d("转换中" + frame + "/" + totalFrame);
                    if (progressDialog != null) {
                        progressDialog.setMax(totalFrame);
                        progressDialog.setProgress(frame);
                    }
                }
                return false;
            }
        }));

        AppExecutors.runDbIO(() -> {
            /**
             * 复制一份原文件到工作目录
             */
            File file = new File(srcMediaBean.getPath());
            if (file.exists()) {
                // The copy is named with the current millisecond time followed by the source name
                // stripped of spaces, so "my clip.mov" becomes work path + "123456myclip.mov" for
                // time 123456.
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                sourceMissing();
                return;
            }
            // The output keeps the source extension. If the source is missing, the task stops
            // above before this point.
            savePath = AppFileUtil.getVideoLibPath() + saveName + workPath.substring(workPath.lastIndexOf("."));
            // The marks are converted from milliseconds to FFmpeg time strings; the whole span
            // from start to end is kept.
            String beginTime = TimeUtil.getFFmpegTimeStringSSS(cutVideoProgress.getStartProgress());
            String endTime = TimeUtil.getFFmpegTimeStringSSS(cutVideoProgress.getEndProgress());
            FFmpegSDK.getInstance().cutVideo(workPath, savePath, beginTime, endTime, isKey);
        });
    }

    /**
     * Cuts with Mp4Utils on the background thread instead of FFmpeg. There is no progress
     * callback, so the dialog shows no progress; it is dismissed on the UI thread once the cut
     * returns.
     */
    private void save(String saveName) {
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        AppExecutors.runDbIO(() -> {
            /**
             * 复制一份原文件到工作目录
             */
            File file = new File(srcMediaBean.getPath());
            if (file.exists()) {
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                sourceMissing();
                return;
            }
            savePath = AppFileUtil.getVideoLibPath() + saveName + workPath.substring(workPath.lastIndexOf("."));
            try {
                // An IOException is only printed, so the existence check below is what decides
                // between the result dialog and the error toast.
                Mp4Utils.cut(workPath, savePath, cutVideoProgress.getStartProgress(), cutVideoProgress.getEndProgress());
            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                File saveFile = new File(savePath);
                if (saveFile.exists()) {
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else {
                    ToastUtils.showToast(getResString(R.string.file_error));
                }
            });
        });
    }

    /**
     * Cannot be cancelled from outside; a blank name falls back to the hinted default and the cut
     * always goes through save(String).
     */
    private void showMp4SaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText fileNameEd = v.findViewById(R.id.ed_file_name);
                fileNameEd.setHint(defName);
                dialog.setCanCancel(false);
                v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
                v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                    String saveName = fileNameEd.getText().toString();
                    // The dialog closes right after save starts; save's own progress dialog covers
                    // the background work.
                    save(TextUtils.isEmpty(saveName) ? defName : saveName);
                    mSaveDialog.doDismiss();
                });
            }
        });
    }

    /**
     * Offers two cuts. The key-frame button sends sources whose path ends in "mp4"
     * (case-sensitive, so ".MP4" goes to FFmpeg) to the Mp4Utils save and all others to FFmpeg
     * with isKey true, while the other button always uses FFmpeg with isKey false.
     */
    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_cut_save_edit, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                EditText fileNameEd = v.findViewById(R.id.ed_file_name);
                fileNameEd.setHint(defName);
                dialog.setCanCancel(true);
                v.findViewById(R.id.tv_save_key_frame).setOnClickListener(view -> {
                    String saveName = fileNameEd.getText().toString();

                    // The hint shows defName, so a blank field saves under that same name.
                    saveName = TextUtils.isEmpty(saveName) ? defName : saveName;
                    if (srcMediaBean.getPath().endsWith("mp4")) {
                        save(saveName);
                    } else {
                        save(saveName, true);
                    }
                    mSaveDialog.doDismiss();
                });
                v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                    String saveName = fileNameEd.getText().toString();
                    saveName = TextUtils.isEmpty(saveName) ? defName : saveName;
                    save(saveName, false);
                    mSaveDialog.doDismiss();
                });
            }
        });
    }

    private void showSaveResultDialog() {
        // The event goes out before the dialog so its subscribers can close their screens while
        // this one is still shown.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                    mSaveResultDialog.doDismiss();
                    // This screen finishes first, then the video library opens.
                    finish();
                    JumpUtils.goVideoLib();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dialogs still shown when the activity dies are dismissed to avoid leaked windows, and
        // the player singleton, which outlives this activity, is released.
        super.onDestroy();
        if (progressDialog != null) progressDialog.dismiss();
        if (mSaveDialog != null) mSaveDialog.doDismiss();
        if (mSaveResultDialog != null) mSaveResultDialog.doDismiss();
        MediaPlayManager.getInstance().release();
    }

    /**
     * Called from the save thread when a chosen file is gone: the progress dialog closes and a
     * toast says so.
     */
    private void sourceMissing() {
        // Called from the executor thread, so the dialog and toast calls are switched to the UI
        // thread.
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showToast("您选择的文件不存在");
        });
    }
}
