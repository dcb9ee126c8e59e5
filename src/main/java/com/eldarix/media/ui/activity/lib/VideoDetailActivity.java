/*
 * Plays one video from json and shows a strip of its frames. It decodes the MediaBean, sizes the
 * SurfaceView to the video's aspect ratio, and loads the file into MediaPlayManager once the
 * surface exists; playerReady then starts playback. A frame extractor posts thumbnails through
 * handler into the horizontal strip. Dragging the progress view pauses, seeks and then replays,
 * and tapping the surface toggles play. Player callbacks move the progress view and clock, and
 * show the play icon whenever playback stops.
 */
package com.eldarix.media.ui.activity.lib;

import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.VideoEditInfo;
import com.eldarix.media.ui.adapter.VideoFrameAdapter;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.ShareHelper;
import com.eldarix.media.utils.ShareUriHelper;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays one video (the "json" MediaBean) on its SurfaceView with the frame strip, and shares it.
 */
public class VideoDetailActivity extends BaseActivity<EmptyViewModel> {

    /**
     * Filled by the ButterKnife binding for this activity and cleared again when it unbinds.
     */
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
    @BindView(R.id.ic_share)
    ImageView mShareIv;
    @BindView(R.id.tv_video_name)
    MyTextView mVideoNameTv;

    /**
     * Injected from the "json" intent extra before initData decodes it.
     */
    @Autowired
    String json;

    private MediaBean srcMediaBean;
    private VideoFrameAdapter videoFrameAdapter;

    /** Message 200 carries one extracted frame for the strip. */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 200) {
            // This handler is created with the activity, on the main thread, so the adapter can be
            // changed directly here. Returning false lets the Handler's own handleMessage run as
            // well.
            videoFrameAdapter.addData((VideoEditInfo) msg.obj);
        }
        return false;
    });

    @Override
    protected int layoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getResString(R.string.ffmpeg_video_detail));
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        // Horizontal and not reversed, so frames appear left to right in the order they are added.
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        // A null json, such as a missing extra, yields null here and closes the screen; malformed
        // text throws.
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (null == srcMediaBean) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        mVideoNameTv.setText(srcMediaBean.getSong());
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playing(int currentMoment, int totalMoment) {
                videoPlayProgressView.setMomentProgress(currentMoment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentMoment));
                // Hidden on every tick, so the icon stays hidden however playback was resumed.
                mPlayIv.setVisibility(View.GONE);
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
                // Playback starts automatically once the player is ready, which happens after
                // surfaceCreated loads the file.
                MediaPlayManager.getInstance().replay();
            }

            @Override
            public void playPause(int currentMoment, int totalMoment) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playRestart(int currentMoment, int totalMoment) {
                mPlayIv.setVisibility(View.GONE);
            }
        });
        // Runs before the layout-dependent work below; it sets the progress range and registers
        // the surface callback that loads the file.
        initSurfaceView();
        mFrameRv.post(() -> {
            // Posted so the strip has been measured. For example, at density 3, dp2px(39) is 117,
            // so a 1080 px strip gives 1080 / 117 = 9 by integer division, plus 2, for 11 frames.
            int num = mFrameRv.getWidth() / dp2px(39) + 2;
            // The same folder is passed on every run, so frames from an earlier video are deleted
            // first.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Requests num frames spread from 0 to the full duration. Each frame comes back to
            // handler as message 200.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(),
                    AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), num);
        });
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int currentMoment, int totalMoment) {
                // Pausing on touch-down keeps the position from moving while the user drags.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onChangeProgress(int currentMoment, int totalMoment) {
                MediaPlayManager.getInstance().seekTo(currentMoment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentMoment));
            }

            @Override
            public void onViewUp(int currentMoment, int totalMoment) {
                // Release always replays, even if playback was paused before the drag began.
                MediaPlayManager.getInstance().replay();
            }
        });
    }

    private void initSurfaceView() {
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        // These stay 0 when the metadata is missing, because parseInt of null throws and is
        // caught. In that case no fixed size is set and the surface keeps its layout size.
        int width = 0;
        int height = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(srcMediaBean.getPath());
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SurfaceHolder holder = surfaceView.getHolder();
        if (width > 0 && height > 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (width > height) {
                // Landscape video fills the screen width, with the height taken from the ratio.
                // For example, a 1920x1080 video on a 1080 px wide screen gives 1080 * 0.5625 =
                // 607 px.
                holder.setFixedSize(dm.widthPixels, (int) (dm.widthPixels * (height * 1.0f / width)));
            } else {
                int w = width;
                int h = height;
                // For portrait or square video, the size depends on the container's height, which
                // is known only after layout, so it is posted. Copies w and h are needed because
                // the lambda requires effectively final locals. For example, a 720x1280 video in a
                // 1200 px container gives 1200 * 0.5625 = 675 px wide.
                mVideoRelative.post(() -> holder.setFixedSize((int) (mVideoRelative.getHeight() * (w * 1.0f / h)), mVideoRelative.getHeight()));
            }
        }
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The display is attached before the file is loaded so the player has a surface to
                // render into when it becomes ready.
                MediaPlayManager.getInstance().setDisplay(surfaceHolder);
                MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Pausing here stops playback once its display surface is gone.
                MediaPlayManager.getInstance().pause();
            }
        });
        surfaceView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Only ACTION_DOWN toggles, so one tap toggles once. Returning true for every
                // event lets the surface consume the whole gesture.
                if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                    MediaPlayManager.getInstance().pause();
                } else {
                    MediaPlayManager.getInstance().replay();
                }
            }
            return true;
        });
    }

    @Override
    protected void initViewModel() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaPlayManager.getInstance().pause();
    }

    @OnClick({R.id.iv_back, R.id.ic_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ic_share:
                // Paused before the share sheet opens, so playback does not continue behind it.
                MediaPlayManager.getInstance().pause();
                // The file's own name is passed with its path to build the shared file's Uri.
                String name = new File(srcMediaBean.getPath()).getName();
                ShareHelper.shareAudioFile(this, ShareUriHelper.rxGenShareFileUri(this, srcMediaBean.getPath(), name));
                break;
        }
    }
}
