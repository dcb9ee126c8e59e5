/*
 * Previews a chosen video at an adjustable speed and exports a re-timed copy to the video library.
 * initData parses the media from the json extra and connects MediaPlayManager callbacks to the
 * progress bar and time labels. It also sizes the surface from the video's metadata and fills a
 * thumbnail strip through a handler. The speed bar feeds getSpeed, which playback picks up on
 * restart or when a drag ends. A save goes through an optional ad or purchase prompt and a name
 * dialog, then a background copy and an FFmpeg run. FFmpeg's progress and finish messages drive a
 * progress dialog and then a result dialog.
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
import com.eldarix.media.ui.customerview.VideoPlayProgressView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import lombok.SneakyThrows;

/**
 * Lets the user pick a playback speed for the video (0.5x to 2.0x), preview it at that speed, and
 * save the re-timed video to the video library.
 */
public class SpeedVideoActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    /**
     * Its progress is read by getSpeed as hundredths of a speed.
     */
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;

    /**
     * Set from the "json" intent extra by the generated injector before initData parses it into
     * srcMediaBean.
     */
    String json;
    /**
     * Handed to the MediaPlayManager singleton in initData, which calls it back with playback
     * moments.
     */
    private MediaPlayInterface mediaPlayInterface;
    private MediaBean srcMediaBean;
    private VideoFrameAdapter videoFrameAdapter;
    /**
     * The dialogs are kept in fields so their own buttons and onDestroy can dismiss them.
     */
    private CustomDialog mAdDialog;
    private ProgressDialog progressDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    /**
     * Both paths are written by the background task in save; savePath is then read by the FFmpeg
     * finish handler.
     */
    private String workPath = "";
    private String savePath = "";

    /**
     * Message 200 carries one extracted frame; frames are appended one by one as the extractor
     * delivers them.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo) msg.obj);
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run, which does nothing by
            // default.
            return false;
        }
    });

    @Override
    protected int layoutId() {
        return R.layout.activity_video_speed;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_speed));

        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);

        // Horizontal, so the thumbnails line up as a timeline under the video.
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // A missing or unparsable extra yields null, and the screen closes with a toast.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (null == srcMediaBean) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));


        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playing(int currentMoment, int totalMoment) {
                // The progress bar and moment label follow the player on every playing callback.
                videoPlayProgressView.setMomentProgress(currentMoment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentMoment));
                // Changes visibility only when the icon still shows, so repeated ticks do not
                // reset it.
                if (mPlayIv.getVisibility() != View.GONE) {
                    mPlayIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void playEnd(int currentMoment, int totalMoment) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playStart(int currentMoment, int totalMoment) {

            }

            @Override
            public void playerReady() {
                // Playback starts as soon as the player is ready, with no tap needed.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playPause(int currentMoment, int totalMoment) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playRestart(int currentMoment, int totalMoment) {
                mPlayIv.setVisibility(View.GONE);
                // The preview plays at the chosen speed.
                MediaPlayManager.getInstance().setSpeed(getSpeed());
            }
        };
        // Registered before initSurfaceView, so the callbacks are in place when the surface
        // callback loads the file.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
        initSurfaceView();
        //抽取帧
        mFrameRv.post(() -> {
            // Runs inside the post, so the strip has been laid out and its width is known.
            int w = mFrameRv.getWidth();
            // One thumbnail per 39dp of strip width, plus two, so the strip is filled to its end;
            // for example, 1080px at 3x density gives 1080 / 117 + 2 = 11 frames.
            int num = w / dp2px(39) + 2;
            LogUtils.d("frame count=" + num + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Old frames are removed first so files from an earlier video do not show up in the
            // strip.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Asks for num frames spread from 0 to the clip's duration; each one reaches handler
            // as message 200 and is appended to the strip.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(
                    srcMediaBean.getPath(),
                    AppFileUtil.getAppCacheSpacePath() + "videoFrame/",
                    0,
                    srcMediaBean.getDuration(),
                    num
            );
        });
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {

            @Override
            public void onViewDown(int currentMoment, int totalMoment) {
                // Playback stays paused while the user drags and resumes on release.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onChangeProgress(int currentMoment, int totalMoment) {
                LogUtils.d("moment= " + currentMoment);
                // Seeks while dragging, so the picture follows the finger; the label is updated
                // with it.
                MediaPlayManager.getInstance().seekTo(currentMoment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentMoment));
            }

            @Override
            public void onViewUp(int currentMoment, int totalMoment) {
                MediaPlayManager.getInstance().replay();
            }
        });
        // Shows the bar's starting speed before any drag.
        mSpeedTv.setText(getSpeed() + "");
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the bar during a drag, but playback speed changes only when
                // the drag ends.
                mSpeedTv.setText(getSpeed() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isEdit = true;
                // Speed is applied at once only while playing; a paused player is left as is, and
                // playRestart applies the current speed.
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
        // Rounding is needed because 0.01F times an int is inexact in float; for example progress
        // 137 gives about 137.0, rounded to 137, then 1.37.
        return (float) Math.round(mSpeedSb.getProgress() * 0.01F * 100.0F) / 100.0F;
    }

    /**
     * Nothing in this method catches a failure in the metadata lookup, so such an error leaves
     * initData.
     */
    @SneakyThrows
    private void initSurfaceView() {
        // The bar's maximum is the duration, so player moments map straight onto it.
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        //获取视频宽高
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        //设置数据源
        mmr.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        // Integer.parseInt throws if the file has no video width or height metadata.
        int storedWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int storedHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        boolean rotated = "90".equals(rotation) || "270".equals(rotation);
        int intrinsicWidth = rotated ? storedHeight : storedWidth;
        int intrinsicHeight = rotated ? storedWidth : storedHeight;
        // The retriever is released once the sizes are read, before any surface work.
        mmr.release();

        SurfaceHolder holder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // A landscape video fills the screen width and scales its height; for example, 1920x1080
        // on a 1080px screen gives 1080x607.
        if (intrinsicWidth > intrinsicHeight) {
            int screenHeight = (int) (screenWidth * ((intrinsicHeight * 1.0f) / intrinsicWidth));
            holder.setFixedSize(screenWidth, screenHeight);

        } else {
            // A portrait video fits the container height, which is only known after layout, hence
            // the post.
            mVideoRelative.post(() -> {
                int videoHeight = mVideoRelative.getHeight();
                int videoWidth = (int) (videoHeight * ((intrinsicWidth * 1.0f) / intrinsicHeight));
                holder.setFixedSize(videoWidth, videoHeight);

            });
        }

        // Asks for a new layout and redraw so the new fixed buffer size is used.
        surfaceView.requestLayout();
        surfaceView.invalidate();

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // The player gets the surface only once it exists, so playback cannot start
                    // before the surface is ready.
                    MediaPlayManager.getInstance().setDisplay(surfaceHolder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Pausing when the surface goes away keeps playback from running with no surface
                // to draw on.
                MediaPlayManager.getInstance().pause();
            }

        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Tapping the video toggles between pause and play; getMediaPlayer is assumed
                    // not null here.
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                    } else {
                        MediaPlayManager.getInstance().replay();
                    }
                }
                // Returning true consumes the whole gesture, so only ACTION_DOWN toggles and later
                // move and up events do nothing.
                return true;
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // true means the ad finished, so the save dialog opens with the default name.
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(SpeedVideoActivity.this, R.string.video_speed, srcMediaBean.getSong()));
                    // Once an ad has been watched, later saves skip the ad prompt for the life of
                    // this screen.
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Starts false, so the first save by a non-VIP user with ads on shows the ad prompt.
     */
    private boolean isShowAd = false;

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses when the screen leaves view; onResume does not restart it, so the user
        // taps to continue.
        MediaPlayManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Paused first, so the video is still while a dialog is open.
                MediaPlayManager.getInstance().pause();
                // VIP users, users who already watched an ad, or builds with ads turned off go
                // straight to the save dialog.
                if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                    showSaveDialog(viewModel.getDefName(SpeedVideoActivity.this, R.string.video_speed, srcMediaBean.getSong()));
                } else {
                    //显示广告弹窗
                    showAdDialog();
                }
                break;
        }
    }

    //显示广告弹窗
    private void showAdDialog() {
        // Kept in a field so either button can dismiss the dialog it belongs to.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            title.setText(getString(R.string.title));
            msg.setText(getString(R.string.vip_msg_edit));
            ok.setText(getString(R.string.vip_msg_edit_pay));
            cancel.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(clickView -> {
                //去购买
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(click -> {
                //去看广告
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });

        });
    }

    private void save(String fileName) {
        // Empties the work directory so copies from earlier saves do not pile up.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // Built once and reused by later saves in the same screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // Read on the main thread before the background task starts, so the speed at the moment of
        // saving is used.
        float speed = getSpeed();
        // Message 1002 reports progress as arg1 out of arg2, and 1112 marks completion.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The handler was made on the main thread, so these messages run there and may
                // touch the dialogs.
                if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    LogUtils.d("转换中" + msg.arg1 + "/" + msg.arg2);
                    if (progressDialog != null) {
                        progressDialog.setMax(msg.arg2);
                        progressDialog.setProgress(msg.arg1);
                    }
                } else if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // savePath was set by the background task before FFmpeg started, so it names
                    // the finished file here.
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                }
                return false;
            }
        }));
        // The copy and the FFmpeg run happen off the main thread.
        AppExecutors.runDbIO(() -> {
            File file = new File(srcMediaBean.getPath());
            if (file.exists()) {
                // The copy's name is the current time followed by the source name without spaces;
                // for example time 123 and "my clip.mp4" give 123myclip.mp4 under the work path.
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                // This branch runs on the executor, so the dismiss and toast go back to the UI
                // thread.
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast("您选择的文件不存在");
                });
                return;
            }
            // Keeps the source's extension, taken from the last dot of workPath; for example the
            // name "fast clip" with a workPath ending in .mp4 gives fastclip.mp4 in the video
            // library.
            savePath = AppFileUtil.getVideoLibPath() + fileName.replace(" ", "") + workPath.substring(workPath.lastIndexOf("."));
            // Runs on the copy rather than the source, writing the re-timed video to savePath at
            // the speed read earlier.
            FFmpegSDK.getInstance().speedVideo(workPath, savePath, speed);
        });
    }


    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(defName);
            // The name dialog cannot be dismissed by an outside tap; only its buttons close it.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(click -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(click -> {
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    // An empty entry falls back to the default name that is shown as the hint.
                    name = defName;
                }
                save(name);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
        // Tells the video picker screens to close, so finishing here leads back past them.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(click -> {
                mSaveResultDialog.doDismiss();
                // The screen finishes before the library opens, so going back from the library
                // does not return here.
                finish();
                JumpUtils.goVideoLib();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so none stays attached to the closing window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }

        // The player is a shared singleton, so it is released here to free the decoder and surface
        // for this screen.
        MediaPlayManager.getInstance().release();
    }
}
