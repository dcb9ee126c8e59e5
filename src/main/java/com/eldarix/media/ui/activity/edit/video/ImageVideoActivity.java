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
 * Screen that plays a video described by a JSON MediaBean, shows a strip of frame thumbnails under
 * it, and converts it to horizontal or vertical form with FFmpegSDK. initView must run before
 * initData, because the thumbnail extraction started in initData delivers frames through handler
 * into videoFrameAdapter. Playback goes through the shared MediaPlayManager, whose callbacks
 * update the progress view, the time label and the play icon. changeVideo copies the source to
 * workPath, converts it into tempSavePath, and then plays and re-thumbnails that file. Saving
 * copies tempSavePath into the video library, and may first show an ad dialog.
 */
public class ImageVideoActivity extends BaseActivity<EditViewModel> {
    String json;
    @BindView(R.id.surface)
    SurfaceView surfaceView;

    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.iv_play)
    ImageView mPlayIv;

    //时间
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    private MediaPlayInterface mediaPlayInterface;
    private MediaBean srcMediaBean;
    private VideoFrameAdapter videoFrameAdapter;
    private ProgressDialog progressDialog;
    /**
     * workPath holds the copy of the source, tempSavePath the conversion output, and savePath the
     * final library file; the save path requires the file at tempSavePath to exist.
     */
    private String workPath = "";//工作目录
    private String tempSavePath = "";
    private String savePath = "";
    /**
     * The handler is bound to the looper of the thread that builds the activity, so thumbnails
     * sent by the extractor with what 200 are appended to the adapter on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    /**
     * Becomes true after an ad has been watched, so later saves skip the ad dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_image));

        // The strip starts empty and grows one frame at a time as handler receives extracted
        // frames.
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // Gson returns null for null or empty input, which ends the screen here before any player
        // or surface setup.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            //文件问题
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }

        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));
        // The player reports through these callbacks, which keep the progress view, the time label
        // and the play icon in step with playback.
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playing(int currentPosition, int maxDuration) {
                videoPlayProgressView.setMomentProgress(currentPosition);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentPosition));
                if (mPlayIv.getVisibility() != View.GONE) {
                    mPlayIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void playStart(int position, int maxDuration) {

            }

            @Override
            public void playEnd(int position, int maxDuration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playerReady() {
                // Playback starts as soon as the player reports ready, with no extra tap needed.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playPause(int currentPosition, int maxDuration) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playRestart(int currentPosition, int maxDuration) {
                mPlayIv.setVisibility(View.GONE);
            }
        };
        // The listener is registered before initSurfaceView, so it is in place when surfaceCreated
        // loads the source.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
        initSurfaceView();
        // The post defers this until after layout, when mFrameRv has a real width. For example, a
        // width of 1080 with dp2px(39) equal to 117 gives 1080 / 117 = 9 by integer division, plus
        // 2, which is 11 frames.
        mFrameRv.post(() -> {
            final int frameCount = mFrameRv.getWidth() / dp2px(39) + 2;
            LogUtils.d("frame count=" + frameCount + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Old thumbnails are removed before new ones are written into the same directory.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(500, handler);
            //调用提取函数
            videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), frameCount);
        });
        //播放进度条
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int currentPosition, int maxDuration) {
                // Dragging the bar pauses playback on touch down, seeks on every move, and resumes
                // on release.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onChangeProgress(int currentPosition, int maxDuration) {
                LogUtils.d("moment= " + currentPosition);
                MediaPlayManager.getInstance().seekTo(currentPosition);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentPosition));
            }

            @Override
            public void onViewUp(int currentPosition, int maxDuration) {
                MediaPlayManager.getInstance().replay();
            }
        });
    }


    @SneakyThrows
    private void initSurfaceView() {
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        // The stored size is read before rotation is taken into account; the retriever is released
        // once the three values are read.
        final int storedWidth = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        final int storedHeight = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
        String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // For example, a clip stored as 1920x1080 with rotation 90 becomes 1080 wide and 1920
        // high, so it takes the portrait branch below.
        boolean rotated = "90".equals(rotation) || "270".equals(rotation);
        final int videoWidth = rotated ? storedHeight : storedWidth;
        final int videoHeight = rotated ? storedWidth : storedHeight;
        mediaMetadataRetriever.release();
        final SurfaceHolder holder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        // Equal width and height also fall to the portrait branch. For a landscape clip, the
        // surface spans the screen width: on a 1080 px wide screen a 1920x1080 video gets a height
        // of (int)(1080 × 0.5625) = 607.
        if (videoWidth > videoHeight) {
            //横着的视频
            final int height = (int) (screenWidth * ((videoHeight * 1.0f) / videoWidth));
            holder.setFixedSize(screenWidth, height);
        } else {
            //竖着的视频
            mVideoRelative.post(() -> {
                final int height = mVideoRelative.getHeight();
                final int width = (int) (height * ((videoWidth * 1.0f) / videoHeight));
                holder.setFixedSize(width, height);
            });
        }

        surfaceView.requestLayout();
        surfaceView.invalidate();
        // The player is attached to the surface and loaded with the source only when the surface
        // exists, and pauses when the surface is torn down; load errors are printed but not
        // reported to the user.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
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
                MediaPlayManager.getInstance().pause();
            }
        });
        // Each touch down toggles between pause and replay; returning true consumes the whole
        // gesture.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
        // The ad flow reports success through adLiveData. On true, the save dialog opens and
        // isShowAd stops the ad dialog from appearing again.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(ImageVideoActivity.this, R.string.video_image, srcMediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground; nothing restarts it in
        // onResume.
        MediaPlayManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_video_image;
    }

    @OnClick({R.id.tv_horizontal, R.id.tv_vertical, R.id.ll_save, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_horizontal:
                changeVideo(true);
                break;
            case R.id.tv_vertical:
                changeVideo(false);
                break;
            // Saving needs a converted temp file; until changeVideo has produced one, a toast is
            // shown. Users who are not VIP, have not watched an ad yet, and have ads enabled get
            // the ad dialog first; everyone else goes straight to naming the file.
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                if (new File(tempSavePath).exists()) {
                    if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                        showAdDialog();
                    } else {
                        showSaveDialog(viewModel.getDefName(this, R.string.video_image, srcMediaBean.getSong()));
                    }
                } else {
                    ToastUtils.showToast(getResString(R.string.video_image_no));
                }

                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showAdDialog() {
        // The ok button opens a payment screen, with a separate route on Huawei devices; the
        // cancel button starts an ad, whose result comes back through adLiveData.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            TextView msgTv = (TextView) v.findViewById(R.id.tv_msg);
            TextView okTv = (TextView) v.findViewById(R.id.tv_ok);
            TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
            titleTv.setText(getString(R.string.title));
            msgTv.setText(getString(R.string.vip_msg_edit));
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
                viewModel.showAd(ImageVideoActivity.this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Each conversion starts from a fresh copy of the source in an emptied work directory, so
     * earlier copies and temp outputs are deleted here.
     */
    private void changeVideo(boolean isHorizontal) {
        isEdit = true;
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The progress dialog is built once and reused on later conversions; it cannot be
        // cancelled, so it stays until the finish message arrives.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.show();
        // The handler is created on the calling thread, so FFmpeg progress and finish messages
        // update the UI there. On progress, arg1 and arg2 set the bar; on finish, the converted
        // file is played and its thumbnails are rebuilt.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int progress = msg.arg1;
                    int duration = msg.arg2;
                    LogUtils.d("转换中" + progress + "/" + duration);
                    if (progressDialog != null) {
                        progressDialog.setMax(duration);
                        progressDialog.setProgress(progress);
                    }
                } else if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    MediaPlayManager.getInstance().setPlayAudio(tempSavePath);
                    videoFrameAdapter.setNewData(new ArrayList<>());
                    mFrameRv.post(() -> {
                        final int frameCount = mFrameRv.getWidth() / dp2px(39) + 2;
                        LogUtils.d("frame count=" + frameCount + "," + mFrameRv.getWidth() + "," + dp2px(39));
                        FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
                        VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils = new VideoExtractFrameAsyncUtils(500, handler);
                        //调用提取函数
                        videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(tempSavePath, AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), frameCount);
                    });
                }
                return false;
            }
        }));
        // Copying and conversion run on a background executor, so the large file copy and FFmpeg
        // work stay off the UI thread.
        AppExecutors.runDbIO(() -> {
            File srcFile = new File(srcMediaBean.getPath());
            if (srcFile.exists()) {
                // A timestamp prefix keeps names unique and spaces are removed: for example, "my
                // clip.mp4" becomes the millis followed by "myclip.mp4".
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + srcFile.getName().replace(" ", "");
                FileUtils.copyFile(srcFile, new File(workPath));
            } else {
                ToastUtils.showToast("您选择的文件不存在");
            }
            // The output name follows the same scheme with a "temp" prefix, so it can never
            // collide with the copied input.
            tempSavePath = AppFileUtil.getWorkPath() + "temp" + System.currentTimeMillis() + srcFile.getName().replace(" ", "");
            FFmpegSDK.getInstance().videoImage(workPath, tempSavePath, isHorizontal);
        });
    }

    /**
     * 保存到本地相册
     */
    private void save(String fileName) {
        if (new File(tempSavePath).exists()) {
            // The extension comes from the copied source: for example, a workPath ending in
            // "12345myclip.mp4" gives ".mp4" after the user's file name.
            savePath = AppFileUtil.getVideoLibPath() + fileName + workPath.substring(workPath.lastIndexOf("."));
            FileUtils.copyFile(tempSavePath, savePath);
            AppFileUtil.mediaScanner(savePath);
            showSaveResultDialog();
        } else {
            ToastUtils.showToast(getResString(R.string.video_image_no));
        }
    }

    /**
     * 输入文件名对话框
     */
    private void showSaveDialog(String defName) {
        // The naming dialog cannot be dismissed by tapping outside; an empty name falls back to
        // the default name shown as the hint.
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, (dialog, v) -> {
            EditText nameEd = (EditText) v.findViewById(R.id.ed_file_name);
            nameEd.setHint(defName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                String name = nameEd.getText().toString();
                save(TextUtils.isEmpty(name) ? defName : name);
                mSaveDialog.doDismiss();
            });
        });

    }

    /**
     * 保存结果对话框
     */
    private void showSaveResultDialog() {
        // CloseVideoSelectEvent is posted as soon as the save succeeds, before the user confirms
        // the result dialog; confirming closes this screen and opens the video library.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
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
        // Any open dialog is dismissed here so that none outlives the activity's window, and the
        // shared player is released because nothing on this screen uses it afterwards.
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
