/*
 * Lets the user mark a rectangle on a video frame over a chosen time range, runs an FFmpeg
 * watermark removal on that region, previews the result and saves it to the video library. The
 * routed JSON becomes a MediaBean, and a shared MediaPlayManager plays it on the SurfaceView.
 * CutVideoProgress holds the range start, end and current moment in milliseconds, which the seek
 * bar, time labels and player callbacks all read. Confirming the crop dialog maps the crop to
 * video pixels, then starts a background copy and an FFmpeg run; its finish message makes the
 * output the new source, so repeated runs build on each other. Saving copies the latest output,
 * optionally after an ad or payment prompt.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.edmodo.cropper.CropImageView;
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
import com.eldarix.media.utils.BitmapUtils;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import lombok.SneakyThrows;

public class VideoWatermarkActivity extends BaseActivity<EditViewModel> {

    /**
     * Injected by the generated ARouter syringe from the intent's "json" extra; initData parses it
     * into srcMediaBean and finishes the activity if parsing yields null.
     */
    @Autowired
    String json;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.cut_video_progress)
    CutVideoProgress cutVideoProgress;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;

    private VideoFrameAdapter videoFrameAdapter;
    /**
     * Its path is replaced by each finished FFmpeg output, so the player, frame strip and next
     * removal run all use the latest processed file.
     */
    private MediaBean srcMediaBean;
    /**
     * FFmpeg input: a copy of the source inside the app work directory, made on the first run,
     * then the previous run's output.
     */
    private String workPath = "";
    private String savePath = "";
    /**
     * FFmpeg output of the latest run; it is written on the executor thread and read by the finish
     * handler and the save dialog.
     */
    private String mTempSavePath = "";
    private ProgressDialog progressDialog;
    /**
     * Kept open for the activity's life so the crop dialog can grab frames and read video
     * dimensions; it is set in initData and must exist before showWatermarkDialog runs.
     */
    private MediaMetadataRetriever metadataRetriever;
    /**
     * Set once an ad has completed, so later saves in this activity skip the ad prompt.
     */
    private boolean isShowAd = false;


    private CustomDialog mAdDialog;
    private CustomDialog mWatermarkCropDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_watermark_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_clean_watermark));

        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        Gson gson = new Gson();
        srcMediaBean = gson.fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // The range defaults to the full duration in milliseconds, and initSurfaceView sets this
        // again before resetting the moment to zero.
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());

        metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(srcMediaBean.getPath());
        //添加播放工具监听
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
                // Playback starts as soon as the source is prepared; no play tap is needed.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playStart(int i, int duration) {

            }

            @Override
            public void playPause(int position, int duration) {
                //暂停状态显示播放按钮
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playEnd(int position, int duration) {
                //播放完毕显示播放按钮
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playing(int current, int duration) {
                cutVideoProgress.setMomentProgress(current);
                // The labels and seek bar are relative to the range start, not to the file. For
                // example, with a range of 2000–8000 ms and current at 5000, the label shows 3 s
                // and the duration shows 6 s.
                mMomentTv.setText(TimeUtil.getTimeStringSSS(current - cutVideoProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                mPlaySeekbar.setProgress(current - cutVideoProgress.getStartProgress());
                // Keeps preview inside the selected range: playback pauses at the end and rewinds
                // to the start, ready for the next tap.
                if (current >= cutVideoProgress.getEndProgress()) {
                    //到达截取终点后暂停并回到起点
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress());
                }
            }

            @Override
            public void playRestart(int i, int duration) {
                mPlayIv.setVisibility(View.GONE);
            }
        });
        initSurfaceView();

        // Posted so that mFrameRv has a measured width before the number of thumbnails is
        // computed.
        mFrameRv.post(() -> {
            // One thumbnail per 39 dp of strip width, plus two. For example, if the strip is 1080
            // px wide and 39 dp is 117 px, 1080/117 = 9 and the count is 11.
            int frameNum = (mFrameRv.getWidth() / dp2px(39f)) + 2;
            LogUtils.d("frame count=" + frameNum + "," + mFrameRv.getWidth() + "," + dp2px(39f));
            //抽取起始帧时间
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(500, handler);
            videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), frameNum);
        });
        cutVideoProgress.setOnCutVideoProgressEventListener(new CutVideoProgress.OnCutVideoProgressEventListener() {
            @Override
            public void onChangeProgress(int current, int last, int model) {
                LogUtils.d("onChangeProgress->" + current);
                // Model 0 seeks to the new position and resets the relative time and seek bar to
                // zero; the seek bar maximum is recomputed because the range length may have
                // changed.
                if (model == 0) {
                    cutVideoProgress.setMomentProgress(current);
                    MediaPlayManager.getInstance().seekTo(current);

                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());

                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                } else {
                    // Otherwise the preview seeks to 3 s before last, but never earlier than
                    // current. For example, last = 10000 and current = 5000 gives 7000, while last
                    // = 6000 and current = 5000 gives 5000.
                    int temp = Math.max(last - 3000, current);
                    cutVideoProgress.setMomentProgress(temp);
                    MediaPlayManager.getInstance().seekTo(temp);

                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());

                    mMomentTv.setText(TimeUtil.getTimeStringSSS(temp));
                    mPlaySeekbar.setProgress(temp);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                }
            }

            @Override
            public void onPausePlay() {

            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Seek bar progress is an offset from the range start; dragging only moves the
                // marker, and the player seeks once on release.
                cutVideoProgress.setMomentProgress(cutVideoProgress.getStartProgress() + seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while dragging so that playing() callbacks do not overwrite
                // the thumb position.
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
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());
        cutVideoProgress.setMomentProgress(0);

        mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());

        mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Uses a separate retriever released right after reading sizes; the field retriever stays
        // open for frame grabs.
        mmr.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        boolean rotated = "90".equals(rotation) || "270".equals(rotation);
        String videoWidth = mmr.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String videoHeight = mmr.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        mmr.release();

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Metadata width and height are parsed without null checks, so a file without a video
        // track fails here.
        if (Integer.parseInt(videoWidth) > Integer.parseInt(videoHeight)) {
            // A landscape video fills the screen width and its height is scaled. For example, a
            // 1920x1080 video on a 1080 px screen gets a height of 1080 × 0.5625 = 607.
            float percent = (float) Integer.parseInt(videoHeight) / (float) Integer.parseInt(videoWidth);
            int fixH = (int) (width * percent);
            surfaceHolder.setFixedSize(width, fixH);
        } else {
            // A portrait video fills the container height, read after layout, and its width is
            // scaled. For example, a 720x1280 video in a 1000 px tall container gets 562 px.
            mVideoRelative.post(() -> {
                int fixH = mVideoRelative.getHeight();
                float percent = (float) Integer.parseInt(videoWidth) / (float) Integer.parseInt(videoHeight);
                int fixW = (int) (fixH * percent);
                surfaceHolder.setFixedSize(fixW, fixH);
            });
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                try {
                    MediaPlayManager.getInstance().setDisplay(surfaceHolder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                MediaPlayManager.getInstance().pause();
            }
        });


        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap toggles pause and resume; returning true consumes the whole gesture.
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
        // A true value means the ad finished, so the save dialog opens directly and later saves
        // skip the prompt.
        viewModel.adLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showSaveDialog(viewModel.getDefName(this, R.string.video_clean_watermark, srcMediaBean.getSong()));
                isShowAd = true;
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.tv_start, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                isEdit = true;
                showWatermarkDialog();
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Only non-VIP users who have not yet watched an ad here, and for whom ads are
                // enabled, get the prompt; everyone else goes straight to naming the file.
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.video_clean_watermark, srcMediaBean.getSong()));
                }
                break;
        }
    }

    private void showAdDialog() {
        // The OK button opens a payment page, which depends on a device flag on App. Cancel plays
        // an ad, and adLiveData then opens the save dialog.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (baseDialog, v) -> {
            baseDialog.setCanCancel(true);
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            TextView messageTv = (TextView) v.findViewById(R.id.tv_msg);
            TextView okTv = (TextView) v.findViewById(R.id.tv_ok);
            TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
            titleTv.setText(getString(R.string.title));
            messageTv.setText(getString(R.string.vip_msg_edit));
            okTv.setText(getString(R.string.vip_msg_edit_pay));
            cancelTv.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }


    /**
     * Created on the main thread, so frame results posted from the extractor update the adapter on
     * the UI thread; returning false also lets the Handler's own handleMessage run.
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
     * Region values are in video pixels and times in whole seconds. The progress dialog is created
     * once and reused on later runs.
     */
    private void doCleanVideoWatermark(final int cropXpoint, final int cropYpoint, final int width, final int height, final int startTime, final int endTime) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // The callback handler is built on the calling UI thread, so MSG_FINISH and MSG_PROGRESS
        // are handled where views can be touched.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    File tempfile = new File(mTempSavePath);
                    // Only when the output file exists does it become workPath and the source
                    // path. The player reloads it and the thumbnail strip is rebuilt from it, so
                    // the next removal starts from this result.
                    if (tempfile.exists()) {
                        workPath = mTempSavePath;
                        srcMediaBean.setPath(mTempSavePath);
                        MediaPlayManager.getInstance().setPlayAudio(mTempSavePath);
                        videoFrameAdapter.setNewData(new ArrayList<>());
                        mFrameRv.post(() -> {
                            int frameNum = (mFrameRv.getWidth() / dp2px(39f)) + 2;
                            LogUtils.d("frame count=" + frameNum + "," + mFrameRv.getWidth() + "," + dp2px(39f));
                            //抽取起始帧时间
                            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
                            VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(500, handler);
                            videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(mTempSavePath, AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), frameNum);
                        });
                    }
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int current = msg.arg1;
                    int total = msg.arg2;
                    LogUtils.d("转换中" + current + "/" + total);
                    if (progressDialog != null) {
                        // The maximum is reset on every message because the total comes with each
                        // progress report, for example 40/200 draws the bar one-fifth full.
                        progressDialog.setMax(total);
                        progressDialog.setProgress(current);
                    }
                }
                return false;
            }
        }));
        // File copying and the FFmpeg call run off the UI thread. If workPath does not name an
        // existing file, the source is copied into the work directory under a timestamp plus its
        // name with spaces removed.
        AppExecutors.runDbIO(() -> {
            File workfile = new File(workPath);
            if (!workfile.exists()) {
                LogUtils.d("workPath=" + srcMediaBean.getPath());
                File tFile = new File(srcMediaBean.getPath());
                if (tFile.exists()) {
                    workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + tFile.getName().replace(" ", "");
                    FileUtils.copyFile(tFile, new File(workPath));
                } else {
                    // A missing source aborts before FFmpeg is called, so the progress dialog
                    // stays open with no finish message to dismiss it.
                    runOnUiThread(() -> {
                        ToastUtils.showToast("您选择的文件不存在");
                    });
                    return;
                }
            }
            // A fresh timestamped temp name keeps the input's extension, so the output never
            // overwrites the file FFmpeg is reading.
            mTempSavePath = AppFileUtil.getWorkPath() + "temp_" + System.currentTimeMillis() + workPath.substring(workPath.lastIndexOf("."));
            FFmpegSDK.getInstance().doDeleteWatermark(workPath, mTempSavePath, cropXpoint, cropYpoint, width, height, startTime, endTime);
        });
    }

    private void showWatermarkDialog() {
        mWatermarkCropDialog = CustomDialog.show(this, R.layout.dialog_watermark_crop, (baseDialog, v) -> {
            CropImageView cropImageView = (CropImageView) v.findViewById(R.id.cropImageView);
            baseDialog.setCanCancel(false);

            // getFrameAtTime takes microseconds while the range is in milliseconds. For example, a
            // start of 2500 ms becomes 2,500,000 µs.
            long time = (long) cutVideoProgress.getStartProgress() * 1000;
            LogUtils.d("time=" + time);
            Bitmap bitmap = metadataRetriever.getFrameAtTime(time);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int phoneWidth = dm.widthPixels; // window 宽度
            int phoneHeight = dm.heightPixels; // window 高度
            // Large frames are halved before display so the crop view fits the dialog. For
            // example, a 1080x1920 frame on a 1080x2340 screen exceeds 2/3 of the height (1560)
            // and is zoomed to 0.5.
            if (bitmap.getHeight() > phoneHeight * 2 / 3 || bitmap.getWidth() > phoneWidth * 3 / 4) {
                cropImageView.setImageBitmap(BitmapUtils.zoomImg(bitmap, 0.5f));
            } else {
                cropImageView.setImageBitmap(bitmap);
            }
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            TextView okTv = (TextView) v.findViewById(R.id.tv_ok);

            titleTv.setText(getResString(R.string.msg_watermark));
            okTv.setText(getResString(R.string.start));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                String videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                LogUtils.d("cropImageView11=" + cropImageView.getmBitmapRect());
                LogUtils.d("cropImageView12=" + cropImageView.getBitmapRect());
                LogUtils.d("cropImageView13->width=" + videoWidth + ",height=" + videoHeight);
                // Crop coordinates are scaled from the displayed bitmap rectangle to video pixels
                // by ratio. For example, with a video width of 1920, a bitmap right edge of 960
                // and a crop left of 480, realX = 1920 × 0.5 = 960.
                int realX = (int) (Integer.parseInt(videoWidth) * (cropImageView.getmBitmapRect().left / cropImageView.getBitmapRect().right));
                int realY = (int) (Integer.parseInt(videoHeight) * (cropImageView.getmBitmapRect().top / cropImageView.getBitmapRect().bottom));
                int realW = (int) (Integer.parseInt(videoWidth) * (cropImageView.getmBitmapRect().right - cropImageView.getmBitmapRect().left) / cropImageView.getBitmapRect().right);
                int realH = (int) (Integer.parseInt(videoHeight) * (cropImageView.getmBitmapRect().bottom - cropImageView.getmBitmapRect().top) / cropImageView.getBitmapRect().bottom);
                LogUtils.d("cropImageView14->realX=" + realX + ",realY=" + realY + ",realW=" + realW + ",realH=" + realH);
                mWatermarkCropDialog.doDismiss();
                // Zero values are bumped to 1 before the region is passed on.
                realX = realX == 0 ? realX + 1 : realX;
                realY = realY == 0 ? realY + 1 : realY;
                realW = realW == 0 ? realW + 1 : realW;
                realH = realH == 0 ? realH + 1 : realH;
                // The width and height are clipped so the region ends at least one pixel inside
                // the frame. For example, with a width of 1920, realX = 1800 and realW = 200, the
                // sum reaches 1920, so realW becomes 1920 − 1800 − 1 = 119.
                realW = realX + realW >= Integer.parseInt(videoWidth) ? Integer.parseInt(videoWidth) - realX - 1 : realW;
                realH = realY + realH >= Integer.parseInt(videoHeight) ? Integer.parseInt(videoHeight) - realY - 1 : realH;
                // Range bounds are passed in whole seconds by integer division, so 2500–8900 ms
                // becomes 2–8.
                doCleanVideoWatermark(realX, realY, realW, realH, cutVideoProgress.getStartProgress() / 1000, cutVideoProgress.getEndProgress() / 1000);
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mWatermarkCropDialog.doDismiss());
        });
    }


    /**
     * The name is used as a hint, and an empty entry falls back to it; the file is written only if
     * a removal run has produced mTempSavePath.
     */
    private void showSaveDialog(final String name) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, (baseDialog, v) -> {
            EditText saveName = v.findViewById(R.id.ed_file_name);
            saveName.setHint(name);
            baseDialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String curName = saveName.getText().toString();
                if (TextUtils.isEmpty(curName)) {
                    curName = name;
                }
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.file_error));
                    return;
                }
                // The saved file is named from the chosen name plus the extension of workPath,
                // placed in the video library directory, then announced to the media scanner.
                savePath = AppFileUtil.getVideoLibPath() + curName + workPath.substring(workPath.lastIndexOf("."));
                FileUtils.copyFile(mTempSavePath, savePath);
                mSaveDialog.doDismiss();
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }


    private void showSaveResultDialog() {

        // CloseVideoSelectEvent is posted as soon as the save succeeds, before the user confirms;
        // confirming closes this screen and opens the video library.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (baseDialog, v) -> {
            baseDialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goVideoLib();

            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that may still be showing are dismissed so they do not outlive the window, and
        // the shared player is released so the next screen starts fresh.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }

        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }

        MediaPlayManager.getInstance().release();
    }
}
