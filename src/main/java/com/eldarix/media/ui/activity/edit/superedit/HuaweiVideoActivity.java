/*
 * Screen where a user splits a chosen video's soundtrack into stems and saves the video with one
 * stem as its audio. On start, the JSON from the intent becomes mediaVideoBean, the surface and
 * frame strip are prepared, and FFmpeg extracts the audio to temp.mp3, reporting progress through
 * the shared handler. Picking an entry runs local or cloud separation on temp.mp3 and stores the
 * output path on that entry. The video then replays muted while MixMediaPlayManager plays the
 * stem, paused, rewound and resumed along with it. Saving encodes or merges that stem with the
 * original video into the video library, and onDestroy clears the work folder and cancels running
 * tasks.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.HAELocalAudioSeparationFile;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.ffmpeg.utils.FFmpegUtil;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.MixMediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaEditBean;
import com.eldarix.media.bean.VideoEditInfo;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.HuaweiEditAdapter;
import com.eldarix.media.ui.adapter.VideoFrameAdapter;
import com.eldarix.media.ui.customerview.ProgressDialog;
import com.eldarix.media.ui.customerview.VideoPlayProgressView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;
import com.eldarix.media.video.Mp4Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import lombok.SneakyThrows;

public class HuaweiVideoActivity extends BaseActivity<EditViewModel> {
    /**
     * Request code sent by permissionGo and matched in onActivityResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Grid of separation entries, three per row, driven by mediaMoreEditAdapter over data.
     */
    @BindView(R.id.rv_audio_huawei)
    RecyclerView recyclerView;

    /**
     * Horizontal thumbnail strip; frames reach it through handler as messages with what 200.
     */
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    /**
     * Filled from the "json" intent extra by the ARouter injector; initData parses it into
     * mediaVideoBean, so it must be set before initData runs.
     */
    String json;
    /**
     * Platform dialog shown during separation and saving; onDestroy dismisses and nulls it, and
     * save builds a new one if it is null.
     */
    android.app.ProgressDialog progressDialog;
    private VideoFrameAdapter videoFrameAdapter;
    /**
     * True only while the user drags mPlaySeekbar: set in onStartTrackingTouch and cleared in
     * onStopTrackingTouch.
     */
    private boolean lockSeekBar = false;
    /**
     * Callbacks from MediaPlayManager that update the progress view, time label and play icon, and
     * keep the stem in MixMediaPlayManager paused, rewound or replayed with the video.
     */
    private MediaPlayInterface mediaPlayInterface;//动态修改控件
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    /**
     * Adapter over data; its select index, -1 when nothing is picked, decides which entry's result
     * path is played and saved.
     */
    private HuaweiEditAdapter mediaMoreEditAdapter;
    @BindView(R.id.video_play_progress)
    VideoPlayProgressView videoPlayProgressView;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    /**
     * Parsed from json in initData; its path, duration and song name drive playback, frame
     * extraction and the default file name.
     */
    MediaBean mediaVideoBean;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    /**
     * 华为上传服务-分离中或者完成
     */
    private boolean isDoTask = false;
    /**
     * 华为本地是否正在分离中
     */
    private boolean isDoLocalTask = false;
    /**
     * Output path of the latest stem. It starts empty, so the save check fails until a separation
     * or a cached result sets it.
     */
    private String mTempSavePath = "";

    /**
     * Cloud separation client; initData also uses it to fetch extra instruments, and onDestroy
     * cancels it while isDoTask is true.
     */
    private HAEAudioSeparationFile haeAudioSeparationFile;
    /**
     * Target file of the current save; it is written on the background thread in save and read by
     * the finish handlers that scan it and report success.
     */
    String savePath = "";

    /**
     * Display name of the selected entry, used as the prefix of the default file name on save.
     */
    private String defType = "";
    /**
     * First holds the eleven built-in entries at indices 0 to 10. Cloud instruments from
     * getInstruments are appended after them, which lets the VIP check and doHuawei route by index
     * alone.
     */
    List<MediaEditBean> data = new ArrayList<>();
    // 处理FFmpeg转换进度消息与抽帧结果
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Messages come from FFmpegSDK once it is given this handler, and from the frame
            // extractor built with it. Returning false lets the Handler run its own handleMessage
            // as well.
            switch (message.what) {
                case FFmpegHandler.MSG_BEGIN:
                    LogUtils.d("MSG_BEGIN");
                    // On begin, the dialog opens at 20 out of 100, so it shows some progress
                    // before real values arrive.
                    mCustomProgressDialog.setMaxProgress(100);
                    mCustomProgressDialog.setProgress(20);
                    mCustomProgressDialog.show();
                    break;
                case FFmpegHandler.MSG_CONTINUE:
                    LogUtils.d("MSG_CONTINUE");
                    break;
                case FFmpegHandler.MSG_PROGRESS:
                    int progress = message.arg1;
                    int max = message.arg2;
                    LogUtils.d("MSG_PROGRESS," + progress + "/" + max);
                    // Max is set before progress. For example, arg1 30 and arg2 120 shows a
                    // quarter done.
                    mCustomProgressDialog.setMaxProgress(max);
                    mCustomProgressDialog.setProgress(progress);
                    break;
                case FFmpegHandler.MSG_FINISH:
                    LogUtils.d("MSG_FINISH");
                    mCustomProgressDialog.setMsg("提取完成");
                    mCustomProgressDialog.setProgressOk();
                    break;
                // What 200 carries one extracted VideoEditInfo, appended to the strip in arrival
                // order.
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo)message.obj);
                    break;
            }
            return false;
        }
    });
    /**
     * Audio track extracted from the video. Every separation run reads it, and it lives under the
     * work path that onDestroy deletes.
     */
    private String tempMp3Path = AppFileUtil.getWorkPath() + "temp.mp3";
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    /**
     * Set once adLiveData reports true and never cleared here, so after one ad the save button
     * skips the ad dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_huawei;
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                // Only a true value is recorded; a later false leaves an earlier true in place.
                if (isShow) {
                    isShowAd = true;
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // Non-VIP users see a full-screen ad on entry when ads are enabled.
        if(!APPConfig.isVip()) {
            if (APPConfig.isShowAd())
                AdController.getInstance().showFullAd(this, "YOUR_AD_CODE_ID");
        }
        // Parsed first because every later step in this method reads mediaVideoBean.
        mediaVideoBean = new Gson().fromJson(json, MediaBean.class);
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(),this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        mFrameRv.setAdapter(videoFrameAdapter);

        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing_msg));
        progressDialog.setCancelable(false);

        mTitleTv.setText(getResString(R.string.huawei_video));

        // Replaced further down by a second instance, which is the one the FFmpeg handler drives.
        mCustomProgressDialog = new  com.eldarix.media.ui.customerview.ProgressDialog(HuaweiVideoActivity.this);
        mCustomProgressDialog.setMsg(getResString(R.string.changing_video_huawei));

        // The seek bar and duration label use the value from getAudioDuration, cast to int.
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaVideoBean.getPath());
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mediaPlayInterface = new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }
            @Override
            public void playing(final int currentPosition, int duration) {
                // Each playing tick moves the progress view's moment marker and updates the moment
                // label to the current position.
                videoPlayProgressView.setMomentProgress(currentPosition);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(currentPosition));
            }

            @Override
            public void playStart(int currentPosition, int duration) {
                mPlayIv.setVisibility(View.GONE);
            }

            @Override
            public void playEnd(int currentPosition, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
                // When the selected entry has a result, the mix player is rewound to 0 and paused,
                // so the next play starts the stem from the beginning along with the video.
                if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
                    MixMediaPlayManager.getInstance().seekTo(0);
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playPause(int currentPosition, int duration) {
                mPlayIv.setVisibility(View.VISIBLE);
                if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playRestart(int currentPosition, int duration) {
                mPlayIv.setVisibility(View.GONE);
                if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        };
        // mediaPlayInterface must exist before this call, because initSurfaceView registers it
        // with MediaPlayManager.
        initSurfaceView();
        mFrameRv.post(()->{
            // Posted so the strip has been laid out and has a width. Example: width 1080 px and
            // dp2px(39) returning 117 give 1080/117 = 9, plus 2 = 11 frames.
            int frameCount = 2 + (mFrameRv.getWidth() / dp2px(39));
            LogUtils.d("frame count=" + frameCount + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Old frames are deleted before extracting new ones into the same cache folder, from 0
            // to the video duration.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            VideoExtractFrameAsyncUtils videoExtractFrameAsyncUtils =
                    new VideoExtractFrameAsyncUtils(500, handler);
            videoExtractFrameAsyncUtils.getVideoThumbnailsInfoForEdit(mediaVideoBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, mediaVideoBean.getDuration(), frameCount);
        });
        // Loads the video without starting it; playback begins from the play box or a tap on the
        // surface.
        initPlay(false, mediaVideoBean.getPath());
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the player is ready, the box toggles the video and, if the selected entry
                // has a result, the stem too. Before that, a tap loads the video and starts it
                // only if the box is now checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                        if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
                            MixMediaPlayManager.getInstance().replay();
                        }
                    } else {
                        MediaPlayManager.getInstance().pause();
                        if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
                            MixMediaPlayManager.getInstance().pause();
                        }
                    }
                } else {
                    initPlay(playCheck.isChecked(), mediaVideoBean.getPath());
                }
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int current, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                // The seek only applies when the player is ready; otherwise releasing the bar just
                // clears lockSeekBar.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
        videoPlayProgressView.setOnVideoPlayChangeProgressEventListener(new VideoPlayProgressView.OnVideoPlayChangeProgressEventListener() {
            @Override
            public void onViewDown(int start, int end) {
                // Pressing on the progress view pauses whichever players are ready, so scrubbing
                // does not fight playback.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().pause();
                }
                if(MixMediaPlayManager.getInstance().isReady()) {
                    MixMediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void onChangeProgress(int start, int end) {
                mMomentTv.setText(TimeUtil.getTimeStringSSS(start));
            }

            @Override
            public void onViewUp(int startMoment, int endMoment) {
                // On release, both players seek to the chosen start and replay, so the stem stays
                // aligned with the video.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(startMoment);
                     MediaPlayManager.getInstance().replay();
                }
                if(MixMediaPlayManager.getInstance().isReady()) {
                    MixMediaPlayManager.getInstance().seekTo(startMoment);
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        });
        // Built-in entries occupy indices 0 to 10. Their order matters, because the VIP check and
        // doHuawei both route by position.
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_renshen), "vocals"));
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_zhuchang), "leadvocals"));
        data.add(new MediaEditBean(R.drawable.ic_vocals_gary, getResString(R.string.huawei_banzoubanchang), "leadbackacc"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_banzhou), "accomp"));
        data.add(new MediaEditBean(R.drawable.ic_bass_gary, getResString(R.string.huawei_diyin), "bass"));
        data.add(new MediaEditBean(R.drawable.ic_accomp_gary, getResString(R.string.huawei_guanxian), "brassstring"));
        data.add(new MediaEditBean(R.drawable.ic_drums_gary, getResString(R.string.huawei_gu), "drums"));
        data.add(new MediaEditBean(R.drawable.ic_violin_gary, getResString(R.string.huawei_xian), "string"));
        data.add(new MediaEditBean(R.drawable.ic_piano_gary, getResString(R.string.huawei_gangqin), "piano"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_e_jita), "eguitar"));
        data.add(new MediaEditBean(R.drawable.ic_guitar_gary, getResString(R.string.huawei_d_jita), "aguitar"));
        mediaMoreEditAdapter = new HuaweiEditAdapter(HuaweiVideoActivity.this, data, R.layout.item_media_edit);
        // Three columns, so the eleven built-ins fill four rows, the last one partly.
        recyclerView.setLayoutManager(new GridLayoutManager(HuaweiVideoActivity.this, 3));
        recyclerView.setAdapter(mediaMoreEditAdapter);

        mediaMoreEditAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Non-VIP users may pick only positions 0 to 4 (the first five built-ins). Any later
            // entry, built-in or cloud, shows the VIP dialog instead and nothing else happens.
            if (position>4&&!APPConfig.isVip()){
                showVipDialog("乐器分离需要升级VIP");
                return;
            }
            if(view.getId() == R.id.root_edit) {
                // The selection is set before doHuawei, because the separation callbacks store
                // their result on whichever entry is selected when they fire.
                mediaMoreEditAdapter.setSelect(position);
                MediaPlayManager.getInstance().pause();
                isEdit = true;
                // The display name, not the type string, becomes defType and later the default
                // save name.
                defType = data.get(position).getName();
                if(!APPConfig.isVip()) {
                    if (APPConfig.isShowAd())
                        AdController.getInstance().showFullAd(HuaweiVideoActivity.this, "YOUR_AD_CODE_ID");
                }
                // Separation reads temp.mp3, not the video. The timestamp keeps each run's output
                // name distinct.
                doHuawei(tempMp3Path, "huawei" + System.currentTimeMillis(),position);


            }
        });


        haeAudioSeparationFile = new HAEAudioSeparationFile();
        // Fetches cloud instruments asynchronously. On error the list stays at the eleven
        // built-ins.
        haeAudioSeparationFile.getInstruments(new SeparationCloudCallBack<List<SeparationBean>>() {
            @Override
            public void onFinish(List<SeparationBean> instrument) {
                LogUtils.d("getInstruments onFinish=" + instrument.toString());

                for (int i = 0;i < instrument.size();i++) {
                    // Each cloud instrument is appended with a grey icon and the cloud flag, so
                    // the first one lands at index 11 and routes to the cloud service.
                    data.add(new MediaEditBean(getImgResByString(instrument.get(i).getInstrument(),true), instrument.get(i).getDesc(), instrument.get(i).getInstrument(),true));
                }

                mediaMoreEditAdapter.setNewData(data);

            }

            @Override
            public void onError(int errorCode) {
                LogUtils.d("getInstruments onError=" + errorCode);

            }
        });
        // Replaces the dialog created earlier; this instance and its initialising message are
        // shown while FFmpeg extracts the audio.
        mCustomProgressDialog = new ProgressDialog(this);
        mCustomProgressDialog.setMsg("声悦分离算法正在初始化，请稍后");

        // The handler is registered before videoToMp3 so the begin, progress and finish messages
        // of the extraction reach mCustomProgressDialog.
        FFmpegSDK.getInstance().init(handler);
        if(TextUtils.isEmpty(mediaVideoBean.getPath())){
            ToastUtils.showToast("您选择的文件不存在");
            finish();
        }
        // When the file is absent, no extraction starts and temp.mp3 is not created.
        if(new File(mediaVideoBean.getPath()).exists())
        FFmpegSDK.getInstance().videoToMp3(mediaVideoBean.getPath(),tempMp3Path);
        else
            ToastUtils.showToast("您选择的文件不存在");
    }

    @SneakyThrows
    private void initSurfaceView() {
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
        videoPlayProgressView.setMaxProgress(mediaVideoBean.getDuration());
        videoPlayProgressView.setMomentProgress(0);
        //获得分辨率,以便能根据分辨率设置surfaceView大小。
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, Uri.parse(mediaVideoBean.getPath()));
        // The defaults of 1 remain if parsing fails, giving a square shape that takes the
        // fill-height branch below.
        int video_width = 1;
        int video_height = 1;
        try {
            video_width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            video_height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A video rotated by 90 or 270 degrees is sized with its stored width and height swapped.
        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int tmp = video_width;
            video_width = video_height;
            video_height = tmp;
        }
        // The retriever is released once width, height and rotation have been read.
        retriever.release();

        SurfaceHolder localSurfaceHolder = surfaceView.getHolder();
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        // Landscape fills the screen width. Example: a 1920x1080 video on a 1080 px wide screen
        // gets 1080 x (1080*1080/1920) = 1080 x 607.
        if (video_width > video_height) {
            localSurfaceHolder.setFixedSize(width, (int) (1.0f * width * (1.0f * video_height / video_width)));
        } else {
            //如果高不小于宽，高将占满容器，按比例缩放宽
            int finalVideo_width = video_width;
            int finalVideo_height = video_height;
            // Posted because the container has no height before layout. Example: a 1080x1920 video
            // in a 1500 px tall container gets width 1500*1080/1920 = 843.
            mVideoRelative.post(() -> {
                int height = mVideoRelative.getHeight();
                int width1 = (int) (height * (1.0f * finalVideo_width / finalVideo_height));
                localSurfaceHolder.setFixedSize(width1, height);
            });

        }
        surfaceView.requestLayout();
        surfaceView.invalidate();
        localSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // The display is attached and the video loaded only once the surface exists;
                    // an exception here is logged and the player stays without a display.
                    MediaPlayManager.getInstance().setDisplay(holder);
                    MediaPlayManager.getInstance().setPlayAudio(mediaVideoBean.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Pausing when the surface goes away keeps video from playing with nowhere to
                // draw.
                MediaPlayManager.getInstance().pause();
            }
        });

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles: a playing video is paused, otherwise it is replayed,
                // and the mix player follows. Returning true claims the gesture, so its later move
                // and up events come to this listener without toggling again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (MediaPlayManager.getInstance().getMediaPlayer().isPlaying()) {
                        MediaPlayManager.getInstance().pause();
                        if (mediaVideoBean != null) {
                            MixMediaPlayManager.getInstance().pause();
                        }
                    } else {
                        MediaPlayManager.getInstance().replay();
                        if (mediaVideoBean != null) {
                            MixMediaPlayManager.getInstance().replay();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Maps a type string to an icon. With isGrey, known names get the grey icon and any other name
     * falls through to the coloured switch. For example, "eguitar" has no grey case and returns
     * the coloured ic_accomp default, while "bass" maps to a guitar icon in both sets.
     */
    private int getImgResByString(String data,boolean isGrey) {
        if(isGrey) {
            switch (data) {
                case "vocals":
                    return R.drawable.ic_vocals_gary;
                case "accomp":
                    return R.drawable.ic_accomp_gary;
                case "drums":
                    return R.drawable.ic_drums_gary;
                case "violin":
                    return R.drawable.ic_violin_gary;
                case "bass":
                    return R.drawable.ic_guitar_gary;
                case "piano":
                    return R.drawable.ic_piano_gary;
                case "guitar":
                    return R.drawable.ic_guitar_gary;
                default:
                    break;
            }
        }
        switch (data) {
            case "vocals":
                return R.drawable.ic_vocals;
            case "drums":
                return R.drawable.ic_drums;
            case "violin":
                return R.drawable.ic_violin;
            case "bass":
                return R.drawable.ic_guitar;
            case "piano":
                return R.drawable.ic_piano;
            case "guitar":
                return R.drawable.ic_guitar;
            case "accomp":
            default:
                return R.drawable.ic_accomp;
        }
    }

    private void initPlay(boolean isAuto, String path) {
        // With isAuto true the video starts playing; with false it is only loaded.
        if (isAuto) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        // Full volume by default. If the selected entry has a result, the stem is loaded into the
        // mix player and the video is muted, so only the stem is heard.
        MediaPlayManager.getInstance().setVol(1);
        if(mediaMoreEditAdapter!=null&&mediaMoreEditAdapter.getSelect()!=-1&&mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath()!=null) {
            MixMediaPlayManager.getInstance().setPlayAudio(mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath(), "", 0, "", 0, isAuto);
            MediaPlayManager.getInstance().setVol(0);
        }
        // The interface is set again after loading, so callbacks reach this screen after a new
        // source is set.
        MediaPlayManager.getInstance().setMediaPlayInterface(mediaPlayInterface);
    }

    private boolean checkShouldPay() {
        // Compares today's day of month with the stored HUAWEI_DAY. The default -1 never matches a
        // day from 1 to 31, so the result stays false until a day is stored.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == (Integer) SPUtils.getParam("HUAWEI_DAY", -1);
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_save:
                // Playback is paused before any check, so the save or ad dialog opens over a still
                // video.
                MediaPlayManager.getInstance().pause();
                // Save is allowed only after a stem has produced a file, because mTempSavePath
                // starts empty, and only when the selected stem has its own result.
                if (new File(mTempSavePath).exists() && mediaMoreEditAdapter.getSelect() != -1
                        && !TextUtils.isEmpty(mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath())){

                    // Non-VIP users who have not seen an ad, with ads enabled, get the ad dialog
                    // and no save. VIPs, users who have seen an ad, and users with ads disabled go
                    // straight to the name dialog.
                    if (!APPConfig.isVip()&&!isShowAd) {
                        if (APPConfig.isShowAd()) {
                            showAdDialog();
                            return;
                        }
                    }

                    // The suggested name joins the selected entry's display name and the song with
                    // a dash, for example "Vocals-MySong", and is passed through
                    // viewModel.getDefName.
                    showSaveDialog(viewModel.getDefName(this,defType + "-" + mediaVideoBean.getSong()));
                } else {
                    ToastUtils.showToast(getResString(R.string.msg_huawei_video));
                }
                break;
            case R.id.iv_back:
                onBackPressed();
            default:
                break;
        }
    }

    private void showAdDialog() {
        // Cancelable choice between paying and watching an ad. Pay opens the Huawei pay flow on
        // Huawei devices and the general pay page elsewhere; the other button asks the view model
        // to show an ad. Both close the dialog.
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
            v.findViewById(R.id.tv_ok).setOnClickListener((onv) -> {
                if (App.isHuaweiDevice)
                    JumpUtils.goHuaweiPay();
                else
                    JumpUtils.goPay();
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener((onv)->{
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Dialog handles are kept so their own button callbacks can dismiss them; onDestroy dismisses
     * only mPermissionDialog.
     */
    private CustomDialog mSaveDialog,mPermissionDialog,mSaveResultDialog;
    /**
     * Custom progress dialog driven by handler's FFmpeg messages while the audio is extracted.
     */
    private com.eldarix.media.ui.customerview.ProgressDialog mCustomProgressDialog;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;
    private CustomDialog mAdDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deleting the work folder removes temp.mp3, the separation outputs and any temporary aac
        // files written there.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // Both players are released here, after the folder holding the stems is gone.
        MediaPlayManager.getInstance().release();
        MixMediaPlayManager.getInstance().release();
        if (mPermissionDialog != null) {
            mPermissionDialog.doDismiss();
            mPermissionDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (haeAudioSeparationFile != null) {
            try {
                // The cloud task is cancelled only while isDoTask shows it running; any exception
                // from cancel is logged.
                if (isDoTask) {
                    haeAudioSeparationFile.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (HAELocalAudioSeparationFile.getInstance() != null) {
            try {
                // Likewise, local tasks are cancelled only while isDoLocalTask is set.
                if (isDoLocalTask) {
                    HAELocalAudioSeparationFile.getInstance().cancelAllTasks();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param path
     * @param outputName HuaweiVoice
     */
    private void doHuawei(String path, String outputName,int select) {
        // An entry that already has a result is not separated again. Its path becomes
        // mTempSavePath and the video restarts with that stem.
        if(!TextUtils.isEmpty(mediaMoreEditAdapter.getData().get(select).getResultPath())) {
            mTempSavePath = mediaMoreEditAdapter.getData().get(select).getResultPath();
            initPlay(true, mediaVideoBean.getPath());
            playCheck.setChecked(true);
            return;
        }
        // Built-ins at 0 to 10 go to the on-device library; appended cloud instruments, from index
        // 11 on, go to the cloud service.
        if(select>10){
            doHuaweiService(path, outputName, data.get(select).getEditTypeString());
        }
        else {
            doHuaweiLocal(path, outputName, data.get(select).getEditTypeString());
        }
    }

    /**
     * 华为云端音频分离
     *
     * @param path
     * @param outputName
     * @param editType
     */
    private void doHuaweiService(String path, String outputName, String editType) {
        // Shows the blocking dialog and asks for exactly one stem type. isDoTask is set until the
        // SDK reports finish, fail or cancel.
        if (progressDialog != null) {
            progressDialog.setMessage(getResString(R.string.changing_msg));
            progressDialog.show();
        }
        final List<String> list = new ArrayList<>();
        list.add(editType);
        haeAudioSeparationFile.setInstruments(list);
        isDoTask = true;
        // The output is written to the work path under outputName.
        haeAudioSeparationFile.startSeparationTasks(path, AppFileUtil.getWorkPath(), outputName, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean separationBean) {
                LogUtils.d("onResult=" + separationBean.toString());
                // Handled on the main thread. The box is checked, the output path becomes
                // mTempSavePath and is stored on the entry selected at that moment, and the grid
                // is refreshed. initPlay then starts the muted video with the stem, and the dialog
                // closes.
                runOnUiThread(() -> {
                    playCheck.setChecked(true);
                    mTempSavePath = separationBean.getOutAudioPath();
                    mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).setResultPath(mTempSavePath);
                    mediaMoreEditAdapter.notifyDataSetChanged();
                    initPlay(true, mediaVideoBean.getPath());
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
            @Override
            public void onFinish(List<SeparationBean> separationBeans) {
                LogUtils.d("onResult=" + separationBeans.toString());
                // onFinish only clears the running flag; the UI work is done in onResult.
                isDoTask = false;
            }
            @Override
            public void onFail(int errorCode) {
                isDoTask = false;
                LogUtils.d("onFail=" + errorCode);
                // Only 2006, 8011 and 4004 get a specific toast; any other code is only logged.
                // The dialog is then dismissed on the main thread.
                switch (errorCode) {
                    case 2006:
                        ToastUtils.showToast(getResString(R.string.huawei_error_2006));
                        break;
                    case 8011:
                        ToastUtils.showToast(getResString(R.string.huawei_error_8011));
                        break;
                    case 4004:
                        ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                        break;
                }
                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
            @Override
            public void onCancel() {
                // A cancelled task clears the flag and closes the dialog without touching the
                // selection or mTempSavePath.
                isDoTask = false;
                LogUtils.d("onFail=onCancel");
                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
        });
    }

    /**
     * 华为底层库音频分离
     *
     * @param path
     * @param outputName
     * @param editType
     */
    private void doHuaweiLocal(String path, String outputName, String editType) {
        // Same flow as doHuaweiService, but it uses the on-device singleton, tracks isDoLocalTask
        // and shows its own dialog message.
        LogUtils.d("允许本地人声分离" + new File(path).exists() + path);
        if (progressDialog != null) {
            progressDialog.setMessage(getResString(R.string.changing_local_msg));
            progressDialog.show();
        }
        final List<String> list = new ArrayList<>();
        list.add(editType);
        HAELocalAudioSeparationFile.getInstance().setInstruments(list);
        isDoLocalTask = true;
        HAELocalAudioSeparationFile.getInstance().startSeparationTask(path, AppFileUtil.getWorkPath(), outputName, new AudioSeparationCallBack() {
            @Override
            public void onResult(SeparationBean separationBean) {
                LogUtils.d("onResult=" + separationBean.toString());
                // As with the cloud path, the result is stored on the entry selected when it
                // arrives, and playback restarts with the stem.
                runOnUiThread(() -> {
                    playCheck.setChecked(true);
                    mTempSavePath = separationBean.getOutAudioPath();
                    mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).setResultPath(mTempSavePath);
                    mediaMoreEditAdapter.notifyDataSetChanged();
                    initPlay(true, mediaVideoBean.getPath());
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }

            @Override
            public void onFinish(List<SeparationBean> separationBeans) {
                LogUtils.d("onResult=" + separationBeans.toString());
                isDoLocalTask = false;
            }

            @Override
            public void onFail(int errorCode) {
                isDoLocalTask = false;
                LogUtils.d("onFail=" + errorCode);
                // Here 1007 shows the same message as 4004; other codes are only logged.
                switch (errorCode) {
                    case 2006:
                        ToastUtils.showToast(getResString(R.string.huawei_error_2006));
                        break;
                    case 1007:
                        ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                        break;
                    case 8011:
                        ToastUtils.showToast(getResString(R.string.huawei_error_8011));
                        break;
                    case 4004:
                        ToastUtils.showToast(getResString(R.string.huawei_error_4004));
                        break;
                }
                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }

            @Override
            public void onCancel() {
                isDoLocalTask = false;
                LogUtils.d("onFail=onCancel");
                runOnUiThread(() -> {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                });
            }
        });
    }

    private boolean checkAndroidRAllFilesAccess() {
        // True below Android 11 (API 30), where this permission does not exist, and otherwise only
        // when all-files access is granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
    }

    private void showPermissionDialog() {
        // Not cancelable. OK dismisses it and opens the settings page through permissionGo; cancel
        // closes the screen.
        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(false);
            TextView title = v.findViewById(R.id.tv_title);
            TextView msg = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            title.setText(getResString(R.string.msg_title));
            msg.setText(getResString(R.string.msg_permission));
            ok.setText(getResString(R.string.bt_go_permission));
            v.findViewById(R.id.tv_ok).setOnClickListener((onv) -> {
                //进入流程
                mPermissionDialog.doDismiss();
                permissionGo();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener((onv) -> {
                mPermissionDialog.doDismiss();
                finish();
            });
        });
    }

    private void showSaveDialog(String name) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            // The suggested name appears only as a hint, so the field starts empty.
            editText.setHint(name);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener((onv) -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener((onv) -> {
                String name2 = editText.getText().toString();
                // An empty field falls back to the suggested name; otherwise the typed text is
                // used as is.
                if (TextUtils.isEmpty(name2)) {
                    name2 = name;
                }

                save(name2);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void save(String name) {

        // Built again if it is null, so save can still show progress when the dialog is gone.
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(getResString(R.string.changing));
        // Non-mp4 sources get a horizontal bar fed by the FFmpegSDK progress below; mp4 sources
        // get a spinner.
        if(!mediaVideoBean.getPath().endsWith("mp4")) {
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        }else
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Re-registers FFmpegSDK with a save-specific handler, replacing the extraction handler.
        // For non-mp4 sources, its finish message dismisses the dialog, scans savePath and shows
        // the result dialog.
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
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    LogUtils.d("转换中" + arg1 + "/" + arg2);
                    if (progressDialog != null) {
                        progressDialog.setMax((int) (arg2));
                        progressDialog.setProgress(arg1);
                    }
                }
                return false;
            }
        }));

        // The file work runs off the main thread; savePath is set here before any FFmpeg command
        // starts.
        AppExecutors.runDbIO(() -> {

            File mp4 = new File(mediaVideoBean.getPath());
            File mp3 = new File(mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getResultPath());
            // Keeps the source extension. For example, a "/x/clip.mp4" source saved as
            // "Vocals-MySong" becomes the library path + "Vocals-MySong.mp4".
            savePath = AppFileUtil.getVideoLibPath() + name + mp4.getPath().substring(mp4.getPath().lastIndexOf("."));
            // For mp4, the stem is first encoded to a temporary aac in the work folder by its own
            // FFmpegHandler, whose messages arrive on the main looper.
            if (mediaVideoBean.getPath().endsWith("mp4")) {
                List<String[]> cmds=new ArrayList<>();
                String workAacPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".aac";
                cmds.add(FFmpegUtil.encodeAudio(mp3.getPath(),workAacPath));
                new FFmpegHandler(new Handler(Looper.getMainLooper()){
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what){
                            case FFmpegHandler.MSG_FINISH: {
                                // The aac and the original mp4's video are muxed into savePath
                                // only after encoding finishes, because muxing needs the complete
                                // aac file.
                                Mp4Utils.muxAacMp4(workAacPath, mediaVideoBean.getPath(), savePath);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                AppFileUtil.mediaScanner(savePath);
                                showSaveResultDialog();
                            }
                            break;
                            case FFmpegHandler.MSG_PROGRESS: {
                                int arg1 = msg.arg1;
                                int arg2 = msg.arg2;
                                LogUtils.d("转换中" + arg1 + "/" + arg2);
                                if (progressDialog != null) {
                                    progressDialog.setMax(arg2);
                                    progressDialog.setProgress(arg1);
                                }
                            }
                            break;
                        }

                        super.handleMessage(msg);
                    }
                }).executeFFmpegCmds(cmds);
            }else {
                // Other containers are merged with the stem in one FFmpegSDK call; the duration is
                // divided by 1000 first, for example 95000 becomes 95.
                FFmpegSDK.getInstance().videoAddAudio(mediaVideoBean.getPath(), mp3.getPath(), savePath, mediaVideoBean.getDuration() / 1000);
            }

        });
    }

    final void showSaveResultDialog() {
        // Posts CloseAudioSelectEvent before showing the result, so other subscribers react even
        // if the user stays on this page.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView cancel = v.findViewById(R.id.tv_cancel);
            TextView result = v.findViewById(R.id.save_result);
            result.setText("保存成功，点击“去查看”后将关闭当前页面，请保存完所有需要的保存的分离项后再去查看。");
            cancel.setVisibility(View.VISIBLE);
            // Viewing closes this screen and opens the video library; cancel keeps the page open
            // so other stems can still be saved.
            v.findViewById(R.id.tv_ok).setOnClickListener((onv) -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goVideoLib();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener((onv) -> {
                mSaveResultDialog.doDismiss();
            });
        });
    }

    private void permissionGo() {
        // Opens the all-files access settings page for this app's package; the outcome returns to
        // onActivityResult with PERMISSION_REQUEST_CODE.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.parse("package:" + getPackageName()); // 根据包名跳转
        intent.setData(uri);
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 and later, coming back without all-files access closes the screen. Other
        // request codes and older versions are ignored.
        if (requestCode == PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                finish();
            }
        }
    }
}
