/*
 * Screen that lets the user trim a video and save the chosen stretch as a GIF. initData parses the
 * injected json into a MediaBean, wires player callbacks to the trim bar, sizes the preview
 * surface and fills a strip of thumbnail frames. CutVideoProgress holds the start, end and current
 * positions in milliseconds, and the player, the seek bar and the labels are kept in step with it.
 * Saving passes an ad or VIP gate, then a dialog that collects the name, size and fps. save copies
 * the source into a work directory and runs the FFmpeg GIF conversion on a background executor,
 * with progress and completion coming back through a Handler. videoW and videoH set in
 * initSurfaceView, and the trim bounds read at save time, are shared across these steps.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.utils.VideoExtractFrameAsyncUtils;

import java.io.File;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：视频转GIF
 */
public class GifVideoActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.rl_video)
    RelativeLayout mVideoRelative;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.cut_video_progress)
    CutVideoProgress cutVideoProgress;
    @BindView(R.id.surface)
    SurfaceView surfaceView;
    @BindView(R.id.rv_video_progress)
    RecyclerView mFrameRv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.iv_play)
    ImageView mPlayIv;

    /**
     * Serialized MediaBean written by the generated injector before initData runs; Gson returns
     * null for a null string, which makes initData toast an error and finish.
     */
    String json;

    private ProgressDialog progressDialog;
    private MediaBean srcMediaBean;
    private VideoFrameAdapter videoFrameAdapter;
    /**
     * Video size in displayed orientation (swapped for 90/270 rotation) from initSurfaceView;
     * reused as the save dialog's default size and as the aspect ratio for the width/height lock.
     */
    int videoH;
    int videoW;
    /**
     * Path of the copy of the source in the work directory; save sets it on the background thread
     * and passes it to FFmpeg as input.
     */
    private String workPath = "";
    private String savePath = "";
    /**
     * Becomes true once the ad flow reports completion, so later save taps in this screen skip the
     * ad dialog.
     */
    private boolean isShowAd = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView.getHolder().setFormat(PixelFormat.UNKNOWN);
        mTitleTv.setText(getString(R.string.video_gif));
        // Adapter starts empty; thumbnails are appended one at a time as the extraction handler
        // receives them.
        videoFrameAdapter = new VideoFrameAdapter(new ArrayList<>(), this);
        mFrameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFrameRv.setAdapter(videoFrameAdapter);

    }

    @Override
    protected void initData() {
        srcMediaBean = new Gson().fromJson(json, MediaBean.class);
        if (srcMediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // Trim bar range is the media duration in milliseconds; save divides positions by 1000 and
        // the right-handle preview subtracts 3 * 1000.
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            // Playback starts as soon as the player reports the source is prepared, which happens
            // after surfaceCreated hands it the source.
            @Override
            public void playerReady() {//准备好了
                //播放音频和视频
                MediaPlayManager.getInstance().replay();
            }

            // progress is the absolute position; labels and seek bar show it relative to the trim
            // start, e.g. start 2000 and progress 3500 give seek bar 1500. Reaching the end pauses
            // and rewinds to the start, so the preview stays inside the selection.
            @Override
            public void playing(int progress, int max) {
                cutVideoProgress.setMomentProgress(progress);
                mMomentTv.setText(TimeUtil.getTimeStringSSS(progress - cutVideoProgress.getStartProgress()));
                mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                mPlaySeekbar.setProgress(progress - cutVideoProgress.getStartProgress());
                if (progress >= cutVideoProgress.getEndProgress()) {
                    MediaPlayManager.getInstance().pause();
                    //从头开始
                    MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress());
                }
            }

            @Override
            public void playStart(int progress, int max) {

            }

            @Override
            public void playEnd(int progress, int max) {
                // Pause and end show the play icon; playRestart hides it again.
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playPause(int progress, int max) {
                mPlayIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void playRestart(int progress, int max) {
                mPlayIv.setVisibility(View.GONE);
            }
        });
        initSurfaceView();

        // Posted so the RecyclerView has been measured; the frame count fills its width plus two
        // spare frames, e.g. width 1080 px with 117 px items gives 9 + 2 = 11.
        mFrameRv.post(() -> {
            float itemw = dp2px(39);
            int count = (int) (mFrameRv.getWidth() / itemw);
            //比铺满所需多取两帧
            count += 2;
            LogUtils.d("frame count=" + count + "," + mFrameRv.getWidth() + "," + dp2px(39));
            // Clears frames from any earlier run, since extraction writes into the same cache
            // directory.
            FileUtils.deleteDir(AppFileUtil.getAppCacheSpacePath() + "videoFrame/");
            // Extracts count evenly spread frames over the whole duration, not just the selection;
            // each result arrives as a message on handler.
            new VideoExtractFrameAsyncUtils(500, handler).getVideoThumbnailsInfoForEdit(srcMediaBean.getPath(), AppFileUtil.getAppCacheSpacePath() + "videoFrame/", 0, srcMediaBean.getDuration(), count);
        });

        cutVideoProgress.setOnCutVideoProgressEventListener(new CutVideoProgress.OnCutVideoProgressEventListener() {
            @Override
            public void onPausePlay() {
            }

            // mode 0 means the left handle moved: seek to the new start and reset the relative
            // time to 0. Otherwise the preview jumps to 3 s before the end, clamped to the start:
            // start 1000, end 10000 seeks to 7000; end 2500 seeks to 1000.
            @Override
            public void onChangeProgress(int start, int end, int mode) {
                LogUtils.d("onChangeProgress->" + start);
                isEdit = true;
                //左边的滑点滑动
                if (mode == 0) {
                    cutVideoProgress.setMomentProgress(start);
                    MediaPlayManager.getInstance().seekTo(start);
                    // Seek bar range always equals the selected length, so its progress is an
                    // offset from the start.
                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(0));
                    mPlaySeekbar.setProgress(0);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                } else {
                    start = Math.max(end - 3 * 1000, start);
                    cutVideoProgress.setMomentProgress(start);
                    MediaPlayManager.getInstance().seekTo(start);
                    mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
                    mMomentTv.setText(TimeUtil.getTimeStringSSS(start));
                    mPlaySeekbar.setProgress(start);
                    mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));
                }
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the relative seek bar offset back to an absolute position on the trim bar.
                cutVideoProgress.setMomentProgress(cutVideoProgress.getStartProgress() + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while dragging and the player only seeks on release, avoiding
                // a seek for every intermediate value.
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayManager.getInstance().seekTo(cutVideoProgress.getStartProgress() + seekBar.getProgress());
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main looper; what 200 carries
     * one VideoEditInfo frame to append to the strip.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 200:
                    videoFrameAdapter.addData((VideoEditInfo) message.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Lombok rethrows checked exceptions from the metadata retriever without declaring them.
     */
    @SneakyThrows
    private void initSurfaceView() {
        // Resets the selection to the full duration with the moment at 0 before the player is
        // attached.
        cutVideoProgress.setMaxProgress(srcMediaBean.getDuration());
        cutVideoProgress.setMomentProgress(0);
        mPlaySeekbar.setMax(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress());
        mDurationTv.setText(TimeUtil.getTimeStringSSS(cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()));

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(this, Uri.parse(srcMediaBean.getPath()));
        videoW = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        videoH = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        String rotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Quarter-turn rotation swaps the sides, e.g. 1920x1080 with rotation 90 becomes
        // 1080x1920, so the layout uses the shape as shown.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            int tmp = videoW;
            videoW = videoH;
            videoH = tmp;
        }
        media.release();

        SurfaceHolder holder = surfaceView.getHolder();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Landscape video fills the screen width with scaled height, e.g. 1080 px wide for
        // 1920x1080 gives 1080 * 0.5625 = 607. Portrait video waits for the container's layout,
        // fills its height and scales the width.
        if (videoW > videoH) {
            float percentage = videoH * 1.0f / videoW;
            int videoH2 = (int) (screenWidth * percentage);
            holder.setFixedSize(screenWidth, videoH2);
        } else {
            mVideoRelative.post(() -> {
                int screenHeight = mVideoRelative.getHeight();
                float percentage = videoW * 1.0f / videoH;
                int videoW2 = (int) (screenHeight * percentage);
                holder.setFixedSize(videoW2, screenHeight);
            });
        }

        surfaceView.requestLayout();
        surfaceView.invalidate();
        // The player gets the display and the source only once the surface exists; playerReady
        // then starts playback.
        holder.addCallback(new SurfaceHolder.Callback() {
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
                // Pauses when the surface goes away, e.g. when the screen is backgrounded, since
                // frames can no longer be drawn.
                MediaPlayManager.getInstance().pause();
            }
        });

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each tap toggles pause and resume; returning true consumes the gesture.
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
        // The view model posts true once the ad has finished; the save dialog opens then, and
        // isShowAd stops the ad being offered again.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                //广告弹窗完事了
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(GifVideoActivity.this, R.string.video_gif, srcMediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Non-VIP users who have not yet finished an ad here get the ad dialog when ads are
            // enabled; everyone else goes straight to the save dialog.
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                if (!APPConfig.isVip()) {
                    if (!isShowAd && APPConfig.isShowAd()) {
                        showAdDialog();
                        return;
                    }
                }
                showSaveDialog(viewModel.getDefName(this, R.string.video_gif, srcMediaBean.getSong()));
                break;
        }
    }

    private CustomDialog mAdDialog;

    private void showAdDialog() {
        // Offers two routes: tv_ok opens one of two payment screens depending on a flag in App,
        // tv_cancel starts the ad; both close the dialog.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvMsg = v.findViewById(R.id.tv_msg);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvCancel = v.findViewById(R.id.tv_cancel);
            tvTitle.setText(getString(R.string.title));
            tvMsg.setText(getString(R.string.vip_msg_edit));
            tvOk.setText(getString(R.string.vip_msg_edit_pay));
            tvCancel.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {//立即开通会员
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v2 -> {//查看广告
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Clears the work directory, shows a non-cancellable progress dialog and registers the result
     * handler before the background job starts. Spaces are stripped from the name for the output
     * file.
     */
    private void save(String name, int w, int h, int fps) {
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        name = name.replace(" ", "");
        progressDialog.show();
        String finalName = name;
        // Handler built on the main thread: MSG_FINISH closes the progress dialog, registers
        // savePath with the media scanner and shows the result; MSG_PROGRESS carries position and
        // total in arg1 and arg2.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                if (message.what == FFmpegHandler.MSG_FINISH) {//处理完成
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (message.what == FFmpegHandler.MSG_PROGRESS) {
                    int position = message.arg1;
                    int total = message.arg2;
                    LogUtils.d("转换中" + position + "/" + total);
                    if (progressDialog != null) {
                        progressDialog.setMax(total);
                        progressDialog.setProgress(position);
                    }
                }
                return false;
            }
        }));

        AppExecutors.runDbIO(() -> {
            File file = new File(srcMediaBean.getPath());
            if (file.exists()) {
                // A millisecond timestamp prefix keeps names of successive copies apart within the
                // work directory.
                workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                FileUtils.copyFile(file, new File(workPath));
            } else {
                ToastUtils.showToast("您选择的文件不存在");
            }
            // savePath must be set before conversion because the finish handler reads it. Start
            // and duration are whole seconds by integer division: start 2500, end 7900 gives start
            // 2 and duration 5.
            savePath = AppFileUtil.getImgLibPath() + finalName + ".gif";
            FFmpegSDK.getInstance().doChangeGif(workPath, cutVideoProgress.getStartProgress() / 1000, (cutVideoProgress.getEndProgress() - cutVideoProgress.getStartProgress()) / 1000, fps, w, h, savePath);
        });
    }

    private CustomDialog mSaveDialog;

    /**
     * Builds the save form: width and height default to the video size, and a non-cancellable
     * dialog only closes through save or cancel.
     */
    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_gif_save_edit, (dialog, v) -> {
            EditText edFileName = v.findViewById(R.id.ed_file_name);
            edFileName.setHint(defName);
            dialog.setCanCancel(false);
            EditText edWidth = v.findViewById(R.id.ed_gif_w);
            EditText edHeight = v.findViewById(R.id.ed_gif_h);
            TextView tvHeight = v.findViewById(R.id.tv_gif_h);
            SeekBar sbFPS = v.findViewById(R.id.sb_fps_control);
            TextView tvFPS = v.findViewById(R.id.tv_fps);
            SwitchButton switchButton = v.findViewById(R.id.switch_lock_wh);
            edWidth.setText(videoW + "");
            edHeight.setText(videoH + "");
            tvHeight.setText(videoH + "");
            sbFPS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fps is the seek bar progress divided by 10 with a floor of 1, e.g. 95 gives
                    // 9 and 7 gives 1; the save button uses the same rule.
                    int fps = sbFPS.getProgress() / 10;
                    if (fps == 0) {
                        fps = 1;
                    }
                    tvFPS.setText(fps + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            edWidth.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // With the lock on, height follows width at the video ratio, multiplied before
                    // dividing: 1920x1080 video and width 480 give 480 * 1080 / 1920 = 270.
                    if (switchButton.isChecked()) {
                        if (!TextUtils.isEmpty(edWidth.getText().toString())) {
                            int lockH = Integer.parseInt(edWidth.getText().toString()) * videoH / videoW;
                            LogUtils.d("lockH=" + lockH);
                            edHeight.setText(lockH + "");
                            tvHeight.setText(lockH + "");
                        }
                    }
                }
            });
            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // The lock shows a read-only height label in place of the editable height
                    // field; the field still holds the value that save reads.
                    if (isChecked) {
                        edHeight.setVisibility(View.GONE);
                        tvHeight.setVisibility(View.VISIBLE);
                    } else {
                        edHeight.setVisibility(View.VISIBLE);
                        tvHeight.setVisibility(View.GONE);
                    }
                }
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v2 -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(v1 -> {
                // An empty name field falls back to the default name shown as hint.
                String name = defName;
                if (!TextUtils.isEmpty(edFileName.getText().toString())) {
                    name = edFileName.getText().toString();
                }
                int fps = sbFPS.getProgress() / 10;
                if (fps == 0) {
                    fps = 1;
                }
                // Both sizes are required and must be positive; the dialog closes only after save
                // has been started.
                if (!TextUtils.isEmpty(edWidth.getText().toString()) && !TextUtils.isEmpty(edHeight.getText().toString())) {
                    int w = Integer.parseInt(edWidth.getText().toString());
                    int h = Integer.parseInt(edHeight.getText().toString());
                    if (h <= 0 || w <= 0) {
                        ToastUtils.showToast(getResString(R.string.please_input_w_h_no_zero));
                        return;
                    }
                    save(name, w, h, fps);
                    mSaveDialog.doDismiss();
                } else {
                    ToastUtils.showToast(getResString(R.string.please_input_w_h));
                }
            });
        });
    }

    private CustomDialog mSaveResultDialog;

    private void showSaveResultDialog() {
        // Posts CloseVideoSelectEvent on the default EventBus before the result dialog; its OK
        // button closes this screen and opens the image library.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView save_result = v.findViewById(R.id.save_result);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            save_result.setText(getString(R.string.save_gif_ok));
            tvOk.setOnClickListener(v2 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goImgLib();
            });
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialogs so none outlives the activity, then releases the shared
        // player singleton.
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

    @Override
    protected int layoutId() {
        return R.layout.activity_gif_video;
    }
}
