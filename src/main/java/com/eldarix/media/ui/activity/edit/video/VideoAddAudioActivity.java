/*
 * Screen that pairs a video, passed in as a JSON-encoded MediaBean, with a local audio track and
 * saves the result as a new video. The video plays on a SurfaceView sized to its aspect ratio
 * through MediaPlayManager with its volume set to zero, while the chosen audio plays through
 * MixMediaPlayManager. Once an audio bean is set, each pause, seek and resume on the video player
 * is repeated on the mix player. A strip of frames is filled from an extractor through the
 * handler. Saving copies both files into a work folder, then either runs an ffmpeg command chain
 * that trims, loops or re-encodes the audio to AAC and muxes it into an MP4, or passes a non-MP4
 * video to the ffmpeg SDK's videoAddAudio.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.audio.editor.utils.AudioInfo;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.MixMediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.VideoEditInfo;
import com.eldarix.media.event.CloseVideoSelectEvent;
import com.eldarix.media.ui.adapter.VideoFrameAdapter;
import com.eldarix.media.ui.customerview.AudioSelectDialog;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.media.video.Mp4Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;

/**
 * srcMediaBean is the video and srcAudioMediaBean the chosen audio; a null srcAudioMediaBean is
 * the test every control uses to decide whether the mix player must be driven too.
 */
public class VideoAddAudioActivity extends BaseActivity<LibViewModel> {
    //标题
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioMsg;
    @BindView(R.id.ll_bgm_loop)
    LinearLayout mBgmLoopLayout;
    @BindView(R.id.switch_loop)
    SwitchButton mLoopSwitch;

    private VideoFrameAdapter videoFrameAdapter;
    private MediaPlayInterface mediaPlayInterface;
    /**
     * Kept as fields so onDestroy can dismiss whichever dialogs are still open.
     */
    private CustomDialog mSaveDialog, mSaveResultDialog;
    ProgressDialog progressDialog;
    /**
     * workPath starts empty, so on the first save the style check in save sees no "mp4" suffix and
     * picks the horizontal bar; on later saves it still holds the previous save's copy at that
     * point.
     */
    String workPath = "";
    /**
     * These paths are assigned on the save worker thread and read by the ffmpeg finish callbacks
     * on the main thread.
     */
    private String workAudioPath = "";
    String workAACAudioPath = "";
    String savePath = "";
    /**
     * Filled by the ARouter injector from the intent's "json" extra; initData decodes it.
     */
    String json;

    private MediaBean srcMediaBean;
    private MediaBean srcAudioMediaBean;
    private AudioSelectDialog audioSelectDialog;
    /**
     * Each duration is read once per file; the audio is compared with the video to show the loop
     * row and to choose trimming or looping when saving.
     */
    DecodeInfo videoInfo, audioInfo;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread constructing the
     * activity; each what 200 message carries one VideoEditInfo that is appended to the frame
     * strip.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo) msg.obj);
                    break;
            }

            // Returning false lets Handler.handleMessage run as well, which this plain Handler
            // leaves empty.
            return false;
        }
    });

    @Override
    protected int layoutId() {
        return R.layout.activity_video_add_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //适配器
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);

        // Frames are laid out in a single horizontal row under the progress view.
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.video_add_audio));
        //初始化视频源
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // Kept for the length comparison made when an audio file is picked and again when saving.
        videoInfo = AudioInfo.getAudioInfo(srcMediaBean.getPath());
        mDurationTv.setText(TimeUtil.getTimeStringSSS(srcMediaBean.getDuration()));
        // Callbacks from MediaPlayManager that keep the progress view, the time label and the play
        // icon in step with the video.
        mediaPlayInterface = new MediaPlayInterface() {
            //播放时调用
            @Override
            public void playing(int moment, int maxMoment) {
                videoPlayProgressView.setMomentProgress(moment);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(moment));
            }

            //播放开始
            @Override
            public void playStart(int moment, int maxMoment) {

            }

            //播放结束
            @Override
            public void playEnd(int moment, int maxMoment) {
                // At the video's end the mix player is rewound and paused, so both start together
                // on the next play.
                mPlayIv.setVisibility(View.VISIBLE);
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            //播放暂停时调用
            @Override
            public void playPause(int moment, int maxMoment) {
                mPlayIv.setVisibility(View.VISIBLE);
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playRestart(int moment, int maxMoment) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playerReady() {
                // Playback is started with replay as soon as the player reports it is ready,
                // without a tap.
                MediaPlayManager.getInstance().replay();
            }
        };
        initSurfaceView();
        //视频播放进度
        mFrameRv.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080 px wide strip with dp2px(39) = 117 gives 1080 / 117 = 9 after
                // rounding down, plus 2, so 11 frames are extracted.
                int size = mFrameRv.getWidth() / dp2px(39f) + 2;
                LogUtils.d("frame count=" + size + "," + mFrameRv.getWidth() + "," + dp2px(39f));
                // The frame cache folder is cleared first so only this video's frames are written
                // there.
                FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
                VideoExtractFrameAsyncUtils av = new VideoExtractFrameAsyncUtils(500, handler);
                // Frames span from 0 to the full duration and come back through handler.
                av.getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0L, srcMediaBean.getDuration(), size);
            }
        });
        //视频播放进度滑动
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int downProgress, int maxProgress) {
                // Both players stay paused while the finger is down.
                MediaPlayManager.getInstance().pause();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void onChangeProgress(int currentProgress, int maxProgress) {
                LogUtils.d("moment= " + currentProgress);
                MediaPlayManager.getInstance().seekTo(currentProgress);
                if (srcAudioMediaBean != null) {
                    int start = MediaPlayManager.getInstance().getMediaPlayer().getDuration();
                    // The mix position is the drag position modulo the video player's duration;
                    // with a 30000 duration, 12000 maps to 12000 and exactly 30000 maps to 0.
                    int mMixStart = currentProgress % start;
                    MixMediaPlayManager.getInstance().seekTo(mMixStart);
                    // The mix player is resumed on every progress change during the drag.
                    MixMediaPlayManager.getInstance().replay();
                }
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentProgress));
            }

            @Override
            public void onViewUp(int upProgress, int maxProgress) {
                // Lifting the finger resumes the video and, if audio is chosen, the mix player.
                MediaPlayManager.getInstance().replay();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        });
        //获取本机音频
        viewModel.getPhoneAudioLib();
    }

    @SneakyThrows
    private void initSurfaceView() {
        // The interface is registered before surfaceCreated sets the source, so its callbacks
        // reach this screen.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
        videoPlayProgressView.setMaxProgress(srcMediaBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        // Defaults of 1 keep the ratio math below free of a zero divisor when the metadata can't
        // be parsed; a 1 by 1 size takes the portrait branch and yields a square.
        int width = 1;
        int height = 1;
        try {
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        retriever.release();

        SurfaceHolder holder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWi = dm.widthPixels;
        if (width > height) {
            // Landscape fills the screen width: a 1920x1080 video on a 1080 px screen gets 1080 x
            // (1080 / 1920) = 607 px of height.
            holder.setFixedSize(screenWi, (int) (screenWi * (height * 1.0f / width)));
        } else {
            // Copied into locals so the anonymous Runnable can capture them.
            int finalW = width;
            int finalH = height;
            // Portrait fits the container height once it is measured: a 1200 px container and a
            // 720x1280 video give a width of 1200 x 0.5625 = 675 px.
            mVideoRelative.post(new Runnable() {
                @Override
                public void run() {
                    int mVideoHeight = mVideoRelative.getHeight();
                    int lastWidth = (int) (mVideoHeight * (finalW * 1.0f / finalH));
                    holder.setFixedSize(lastWidth, mVideoHeight);
                }
            });
        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        // The source is only set once the surface exists, since setDisplay needs a live holder;
        // volume 0 keeps the video's own sound out of the preview.
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(srcMediaBean.getPath());
                    MediaPlayManager.getInstance().setVol(0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Playback pauses whenever the surface goes away, such as when the screen is left.
                MediaPlayManager.getInstance().pause();
            }
        });
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Only ACTION_DOWN toggles play and pause; returning true consumes the gesture, so
                // the move and up events that follow change nothing.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                        if (srcAudioMediaBean != null) {
                            MixMediaPlayManager.getInstance().pause();
                        }
                    } else {
                        MediaPlayManager.getInstance().replay();
                        if (srcAudioMediaBean != null) {
                            MixMediaPlayManager.getInstance().replay();
                        }
                    }
                }
                return true;
            }
        });
        //监听开关
        mLoopSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // With no audio chosen the switch only changes its own state, which save reads
                // later.
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().pause();
                    MediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().seekTo(0);
                    if (mLoopSwitch.isChecked()) {
                        MixMediaPlayManager.getInstance().setPlayLoopAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, true);
                    } else {
                        MixMediaPlayManager.getInstance().setPlayAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, true);
                    }

                    MediaPlayManager.getInstance().replay();
                }
            }
        });

    }

    @Override
    protected void initViewModel() {
        //扫描本地音频回调
        viewModel.phoneLiveData.observe(this, new Observer<List<MediaBean>>() {
            @Override
            public void onChanged(List<MediaBean> mediaBeans) {
                // The observed list is reversed in place before it is handed to the dialog.
                Collections.reverse(mediaBeans);
                // A new dialog is built on each emission; until the first one arrives,
                // audioSelectDialog stays null.
                audioSelectDialog = new AudioSelectDialog(VideoAddAudioActivity.this, mediaBeans, new AudioSelectDialog.OnFileSelectListener() {
                    @Override
                    public void onClick(MediaBean mediaBean) {
                        // The current pair is paused and rewound before the new track replaces it.
                        if (srcAudioMediaBean != null) {
                            MixMediaPlayManager.getInstance().pause();
                            MediaPlayManager.getInstance().pause();
                            MediaPlayManager.getInstance().seekTo(0);
                            MixMediaPlayManager.getInstance().seekTo(0);
                        }
                        srcAudioMediaBean = mediaBean;
                        mAudioMsg.setText("音频已选择：" + mediaBean.getSong());
                        audioSelectDialog.dismiss();
                        audioInfo = AudioInfo.getAudioInfo(srcAudioMediaBean.getPath());
                        LogUtils.d("audio:" + audioInfo.duration + ",video=" + videoInfo.duration);
                        // The loop row shows only when the audio is shorter than the video;
                        // INVISIBLE keeps its space in the layout, and the switch keeps its state
                        // while hidden.
                        if (audioInfo.duration < videoInfo.duration) {
                            mBgmLoopLayout.setVisibility(View.VISIBLE);
                        } else {
                            mBgmLoopLayout.setVisibility(View.INVISIBLE);
                        }
                        // The switch's current state decides whether the new track is loaded
                        // looping or plain.
                        if (mLoopSwitch.isChecked()) {
                            MixMediaPlayManager.getInstance().setPlayLoopAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, false);
                        } else {
                            MixMediaPlayManager.getInstance().setPlayAudio(srcAudioMediaBean.getPath(), "", 0, "", 0, false);
                        }
                    }
                });
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.iv_find_file, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_find_file:
                isEdit = true;
                // Before the audio scan has delivered, the tap only pauses playback.
                if (audioSelectDialog != null) {
                    audioSelectDialog.show();
                }
                MediaPlayManager.getInstance().pause();
                if (srcAudioMediaBean != null) {
                    MixMediaPlayManager.getInstance().pause();
                }
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Here the mix player is paused even when no audio has been chosen.
                MixMediaPlayManager.getInstance().pause();
                if (srcMediaBean == null || srcAudioMediaBean == null) {
                    ToastUtils.showToast("请选择音频");
                    break;
                }
                // A source name without a '.' is used whole.
                String song = srcMediaBean.getSong();
                // Example: a song "clip.v2.mp4" yields the default name "addAudioclip.v2_"
                // followed by the timestamp string, since only the last extension is cut.
                showSaveDialog("addAudio" + (song.contains(".") ? song.substring(0, song.lastIndexOf(".")) : song) + "_" + TimeUtil.getMomentTimeString());
                break;
        }
    }

    /**
     * Runs the conversion for saveName: file copying and command building happen on a worker from
     * AppExecutors, and the result is reported through one of two main-thread handlers.
     */
    private void save(String saveName) {
        // Each save starts from an empty work folder.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());

        // The progress dialog is created on the first save and reused after that.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        if (!workPath.endsWith("mp4")) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
        // This handler serves the non-MP4 branch that goes through FFmpegSDK; it is built on the
        // main thread, so its callbacks run there.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // savePath is handed to AppFileUtil.mediaScanner before the result dialog
                    // opens.
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int progress = msg.arg1;
                    int max = msg.arg2;
                    LogUtils.d("转换中" + progress + "/" + max);
                    if (progressDialog != null) {
                        progressDialog.setMax(max);
                        progressDialog.setProgress(progress);
                    }
                }
                return false;
            }
        }));
        // Both files are copied under a timestamped name with spaces removed, presumably to keep
        // the ffmpeg command arguments from splitting. A missing source shows a toast and stops the
        // save.
        AppExecutors.runDbIO(() -> {
            File file = new File(srcMediaBean.getPath());
            File file1 = new File(srcAudioMediaBean.getPath());
            if (file.exists()) {
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                sourceMissing();
                return;
            }
            if (file1.exists()) {
                workAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file1.getName().replace(" ", "");
                FileUtils.copyFile(file1, new File(workAudioPath));
            } else {
                sourceMissing();
                return;
            }
            // The output keeps the video's extension: a copy named "123clip.mkv" gives ".mkv", so
            // savePath becomes the video library path plus saveName plus ".mkv".
            String format = workPath.substring(workPath.lastIndexOf("."));
            savePath = AppFileUtil.getVideoLibPath() + saveName + format;

            // The suffix check is case-sensitive, so a copy ending in "MP4" takes the FFmpegSDK
            // branch.
            if (workPath.endsWith("mp4")) {
                List<String[]> l = new ArrayList<>();
                // Scratch names are built by appending to the full audio path: "/work/123song.mp3"
                // gives "/work/123song.mp3temp.mp3", and likewise for concat and cut.
                String audioTempFilePath = workAudioPath + "temp" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
                String concatFilePath = workAudioPath + "concat" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
                String cutFilePath = workAudioPath + "cut" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
                // The first command writes audioTempFilePath from workAudioPath, and every later
                // branch starts from that temp file.
                l.add(FFmpegUtil.copyAudioData(workAudioPath, audioTempFilePath));
                workAACAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".aac";
                LogUtils.d("audio:" + audioInfo.duration + ",video=" + videoInfo.duration);

                // Lengths within 1000 of each other are only re-encoded. Example: audio 185000 and
                // video 60000 differ by more than that and the audio is longer, so it is cut from
                // 0 to 60000 / 1000 = 60.
                if (Math.abs(audioInfo.duration - videoInfo.duration) > 1000) {
                    if (audioInfo.duration > videoInfo.duration) {  //处理音频大于视频
                        l.add(FFmpegUtil.cutAudio(audioTempFilePath, 0, (int) (videoInfo.duration / 1000), cutFilePath));
                        l.add(FFmpegUtil.encodeAudio(cutFilePath, workAACAudioPath));
                    } else {  //处理视频大于音频
                        if (mLoopSwitch.isChecked()) {
                            // The repeat count is the video length over the audio length plus one:
                            // video 60000 and audio 25000 give 2 + 1 = 3 copies, and the next step
                            // cuts that to 60.
                            l.add(FFmpegUtil.concatAudio(audioTempFilePath, (int) (videoInfo.duration / audioInfo.duration + 1), concatFilePath));
                            l.add(FFmpegUtil.cutAudio(concatFilePath, 0, (int) (videoInfo.duration / 1000), cutFilePath));
                            l.add(FFmpegUtil.encodeAudio(cutFilePath, workAACAudioPath));
                        } else {
                            // With looping off, the shorter audio is encoded whole, so the new
                            // track ends before the video does.
                            l.add(FFmpegUtil.encodeAudio(audioTempFilePath, workAACAudioPath));
                        }
                    }
                } else {
                    l.add(FFmpegUtil.encodeAudio(audioTempFilePath, workAACAudioPath));
                }

                // Built on the worker thread, so the main looper is passed explicitly; callbacks
                // can then touch the dialogs.
                FFmpegHandler ffmpegHandler = new FFmpegHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case FFmpegHandler.MSG_FINISH:
                                // Runs once the whole chain has finished, joining the AAC file
                                // with the copied MP4 into savePath on the main thread.
                                Mp4Utils.muxAacMp4(workAACAudioPath, workPath, savePath);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                AppFileUtil.mediaScanner(savePath);
                                showSaveResultDialog();
                                break;
                            case FFmpegHandler.MSG_PROGRESS:
                                int progress = msg.arg1;
                                int max = msg.arg2;
                                LogUtils.d("转换中" + progress + "/" + max);
                                if (progressDialog != null) {
                                    progressDialog.setMax(max);
                                    progressDialog.setProgress(progress);
                                }
                                break;
                        }
                        super.handleMessage(msg);
                    }
                });
                // The commands run in list order, each step reading the file the previous one
                // wrote.
                ffmpegHandler.executeFFmpegCmds(l);
            } else {
                // The video duration is divided by 1000 before it is passed; completion and
                // progress arrive through the handler given to init above.
                FFmpegSDK.getInstance().videoAddAudio(workPath, workAudioPath, savePath, srcMediaBean.getDuration() / 1000);
            }
        });
    }

    /**
     * The default name is only a hint; leaving the field empty saves under that default.
     */
    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_video_save_edit, (dialog, v) -> {
            EditText editText = (EditText) v.findViewById(R.id.ed_file_name);
            editText.setHint(defaultName);
            // Cancelling is turned off, so only the two buttons close this dialog.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String saveName = editText.getText().toString();
                save(TextUtils.isEmpty(saveName) ? defaultName : saveName);
                mSaveDialog.doDismiss();
            });
        });
    }

    final void showSaveResultDialog() {
        // A CloseVideoSelectEvent is posted to EventBus subscribers before the result dialog
        // appears.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(
                    v1 -> {
                        mSaveResultDialog.doDismiss();
                        // Confirming closes this screen and then opens the video library.
                        finish();
                        JumpUtils.goVideoLib();
                    }
            );
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 200 replaces srcAudioMediaBean with the bean decoded from its
        // "json" extra; a null decode shows a toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    if (data != null) {
                        String json = data.getExtras().getString("json");
                        srcAudioMediaBean = new Gson().fromJson(json, MediaBean.class);
                        if (srcAudioMediaBean == null) {
                            ToastUtils.showToast("文件选择出错");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both player singletons are released when the screen is destroyed.
        MixMediaPlayManager.getInstance().release();
        MediaPlayManager.getInstance().release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        if (audioSelectDialog != null) {
            audioSelectDialog.dismiss();
        }
    }

    /**
     * Called from the save thread when a chosen file is gone: the progress dialog closes and a
     * toast says so.
     */
    private void sourceMissing() {
        // sourceMissing is called from the save worker, so the dialog and toast are posted to the
        // UI thread.
        runOnUiThread(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showToast("您选择的文件不存在");
        });
    }
}
