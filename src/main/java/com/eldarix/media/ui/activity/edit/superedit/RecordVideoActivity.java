/*
 * Records a camera video while a chosen background track plays, then mixes that track into the
 * clip and saves the result to the video library. The user picks a track from a device audio list
 * delivered by the view model; pressing start runs a countdown, then CameraX records into a
 * temporary MP4 and the player restarts the track. Recording ends when the user taps the progress
 * ring or when the track finishes. The saved-file callback then calls save(), which builds FFmpeg
 * commands on a background executor to copy, optionally trim and AAC-encode the audio before
 * muxing it with the video. The mIsRecording flag is shared by the click handlers, player
 * callbacks and accelerometer listener; while it is set, camera switching, track choice, the
 * detail dialog and orientation changes are blocked.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorAdditionalInfo;
import android.hardware.SensorEvent;
import android.hardware.SensorEventCallback;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.common.util.concurrent.ListenableFuture;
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
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseVideoSelectEvent;
import com.eldarix.media.ui.customerview.AudioSelectDialog;
import com.eldarix.media.ui.customerview.CircleProgressView;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;
import com.eldarix.media.video.Mp4Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

/**
 * The hooks initView, initData, initViewModel and layoutId override BaseActivity, which also
 * supplies the viewModel field used here.
 */
public class RecordVideoActivity extends BaseActivity<LibViewModel> {

    @BindView(R.id.tv_start_time)
    TextView mStartTime;
    @BindView(R.id.iv_change_camera)
    ImageView mChangeCameraIv;
    @BindView(R.id.ic_detail)
    ImageView mDetailIv;
    @BindView(R.id.tv_select_music)
    TextView mSelectMusicTv;
    @BindView(R.id.tv_time)
    TextView mTimeTv;
    @BindView(R.id.cv_start)
    CardView mCvStart;

    /**
     * True from startRecorder until a stop path clears it; it stays false during the countdown.
     */
    private boolean mIsRecording = false;
    @BindView(R.id.pv_record)
    PreviewView mPreviewView;

    private ListenableFuture<ProcessCameraProvider> mProcessCameraProviderListenableFuture;
    private ProcessCameraProvider mProcessCameraProvider;
    private Preview mPreview;
    private CameraSelector mCameraSelector;
    private ImageCapture mImageCapture;
    private VideoCapture mVideoCapture;
    private Camera mCamera;
    /**
     * Picks the lens in bindPreview; it is toggled by the switch button and kept across recreation
     * through the saved state.
     */
    private boolean isFront = false;
    /**
     * Set once per activity instance, so every recording made by this instance writes to the same
     * file.
     */
    String mTempVideoPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".mp4";

    private AudioSelectDialog audioSelectDialog;
    /**
     * The chosen background track; start refuses to run without it, and save() reads its path and
     * song name.
     */
    private MediaBean srcAudioBean = null;

    /**
     * Copy of the track in the work folder, with spaces stripped from its name; set on the
     * background thread in save().
     */
    private String workAudioPath = "";

    String workAACAudioPath = "";
    String savePath = "";
    /**
     * audioInfo comes from the chosen track and sets the ring's maximum; videoInfo is read from
     * the temp clip in save(), and comparing the two durations decides whether the audio is
     * trimmed.
     */
    DecodeInfo audioInfo;
    DecodeInfo videoInfo;
    int current = 200;

    private CustomDialog mDetailDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    ProgressDialog progressDialog;
    @BindView(R.id.cp_view)
    CircleProgressView circleProgressView;
    /**
     * Countdown before recording; it is cancelled when restarted and in onDestroy, so its onFinish
     * cannot start a recording afterwards.
     */
    private CountDownTimer countDownTimer;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Rebuilds the track choice after recreation. The bean comes back from the Gson JSON
        // written by onSaveInstanceState, and the label, ring maximum and player source are set
        // again just as a fresh pick in initViewModel sets them.
        if (savedInstanceState != null) {
            String bean = savedInstanceState.getString("audioBean");
            if (!TextUtils.isEmpty(bean)) {
                srcAudioBean = new Gson().fromJson(bean, MediaBean.class);
                mSelectMusicTv.setText("已选择" + srcAudioBean.getSong());
                audioInfo = AudioInfo.getAudioInfo(srcAudioBean.getPath());
                circleProgressView.setMaxProgress((int) audioInfo.duration);
                mTimeTv.setText("00:00/" + TimeUtil.getTimeString((int) audioInfo.duration));
                MediaPlayManager.getInstance().setPlayAudio(srcAudioBean.getPath());
            }
            isFront = savedInstanceState.getBoolean("isFront");
        }

        // SensorEventCallback needs API 24, so older devices register no listener, and onDestroy
        // skips unregistering because mSensorManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);//获取感应器管理器
            mSensorManager.registerListener(mSensorCallback = new SensorEventCallback() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    super.onSensorChanged(event);
                    if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                        return;
                    }
                    float sensorX = event.values[0];
                    float sensorY = event.values[1];
                    // Accelerometer axes are in m/s²; a phone held upright in portrait reads about
                    // x=0, y=9.8 and lands here.
                    if (sensorX < 4.5 && sensorX >= -4.5 && sensorY >= 4.5) {
                        if (!mIsRecording) {
                            setVerticalScreen(RecordVideoActivity.this);
                        }
                    } else {
                        // A phone on its left or right edge reads x near ±9.8 and y near 0, so it
                        // falls in one of these bands and gets setHorizontalScreen.
                        if ((sensorX >= 4.5 && sensorY < 4.5 && sensorY >= -4.5)
                                || (sensorX <= -4.5 && sensorY < 4.5 && sensorY >= -4.5)) {
                            if (!mIsRecording) {
                                setHorizontalScreen(RecordVideoActivity.this);
                            }
                        } else {
                            // Anything else, such as lying flat (x and y near 0) or upside down (y
                            // near -9.8), falls back to vertical.
                            if (!mIsRecording) {
                                setVerticalScreen(RecordVideoActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    super.onAccuracyChanged(sensor, accuracy);
                }

                @Override
                public void onFlushCompleted(Sensor sensor) {
                    super.onFlushCompleted(sensor);
                }

                @Override
                public void onSensorAdditionalInfo(SensorAdditionalInfo info) {
                    super.onSensorAdditionalInfo(info);
                }
            }, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);//注册 监听 重力感应器
        }

    }

    private SensorManager mSensorManager;//定义传感器管理类
    private SensorEventCallback mSensorCallback;

    @Override
    protected void initData() {
        // Camera binding completes asynchronously, and the audio list request answers through
        // phoneLiveData, observed in initViewModel.
        initCamera();
        viewModel.getPhoneAudioLib();
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playing(int currentTime, int totalTime) {
                // The ring takes the same time value as the label, which matches the maximum set
                // from the track duration.
                mTimeTv.setText(TimeUtil.getTimeString(currentTime) + "/" + TimeUtil.getTimeString(totalTime));
                circleProgressView.setmProgress(currentTime);
            }

            @Override
            public void playEnd(int currentTime, int totalTime) {
                // The track finishing ends the recording, so a clip lasts no longer than its
                // track; unlike the ring-tap path, the player is not stopped here.
                mTimeTv.setText("录制完毕");
                if (mIsRecording) {
                    mIsRecording = false;
                    stopRecorder();
                }
            }

            @Override
            public void playStart(int currentTime, int totalTime) {

            }

            @Override
            public void playPause(int currentTime, int totalTime) {

            }

            @Override
            public void playRestart(int currentTime, int totalTime) {

            }
        });
    }

    @Override
    protected void initViewModel() {
        // Each delivery reverses the list in place and replaces the picker dialog. Until the first
        // delivery, tapping select-music does nothing because audioSelectDialog is null.
        viewModel.phoneLiveData.observe(RecordVideoActivity.this, data -> {
            Collections.reverse(data);
            // Picking a track loads its duration for the ring and label, and it preloads the
            // player so that replay in startRecorder can start it.
            audioSelectDialog = new AudioSelectDialog(RecordVideoActivity.this, data, bean -> {
                srcAudioBean = bean;
                mSelectMusicTv.setText("已选择" + bean.getSong());
                audioInfo = AudioInfo.getAudioInfo(bean.getPath());
                circleProgressView.setMaxProgress((int) audioInfo.duration);
                mTimeTv.setText("00:00/" + TimeUtil.getTimeString((int) audioInfo.duration));
                MediaPlayManager.getInstance().setPlayAudio(bean.getPath());
                audioSelectDialog.dismiss();
            });
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_record_video;
    }

    //提前加载摄像头
    private void initCamera() {
        // Called again on every camera switch; the listener runs on the main thread, where
        // bindPreview touches the PreviewView.
        mProcessCameraProviderListenableFuture = ProcessCameraProvider.getInstance(this);
        // If the provider fails, the error is only printed and no use cases are bound.
        mProcessCameraProviderListenableFuture.addListener(() -> {
            try {
                mProcessCameraProvider = mProcessCameraProviderListenableFuture.get();
                bindPreview(mProcessCameraProvider);
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(this));
    }

    //配置摄像头需要使用的configuration
    private void bindPreview(@NonNull ProcessCameraProvider cameraProvider) {
        mPreview = new Preview.Builder().build();
        // The lens follows isFront, so a camera switch takes effect only through this rebuild.
        mCameraSelector = new CameraSelector.Builder()
                .requireLensFacing(isFront ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK)
                .build();
        mPreview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
        // Both capture use cases take the display rotation at bind time, which needs the
        // PreviewView attached to a display; otherwise getDisplay() returns null.
        mImageCapture = new ImageCapture.Builder()
                .setTargetRotation(mPreviewView.getDisplay().getRotation())
                .build();
        // 30 fps at 3 * 1024 * 1024 = 3145728 bits per second.
        mVideoCapture = new VideoCapture.Builder()
                .setTargetRotation(mPreviewView.getDisplay().getRotation())
                .setVideoFrameRate(30)
                .setBitRate(3 * 1024 * 1024)  //30帧频率 3M比特率
                .build();
        // Unbinding first lets a camera switch rebind the same use cases to the other lens on this
        // lifecycle.
        cameraProvider.unbindAll();
        mCamera = cameraProvider.bindToLifecycle(this, mCameraSelector, mImageCapture, mVideoCapture, mPreview);
    }

    //开始录像
    private void startRecorder() {
        // Recording starts just before the track replays, both on the main thread; the saved and
        // error callbacks also arrive on the main thread.
        VideoCapture.OutputFileOptions outputFileOptions = new VideoCapture.OutputFileOptions.Builder(new File(mTempVideoPath)).build();
        mVideoCapture.startRecording(outputFileOptions, CameraXExecutors.mainThreadExecutor(), new VideoCapture.OnVideoSavedCallback() {
            @Override
            public void onVideoSaved(@NonNull VideoCapture.OutputFileResults outputFileResults) {
                // The name part runs up to the first dot, e.g. song "Take.v2.mp3" gives "Take"; a
                // name without a dot gives an empty part and a double underscore in the file name.
                String suffix = srcAudioBean.getSong().contains(".") ? srcAudioBean.getSong().substring(0, srcAudioBean.getSong().indexOf(".")) : "";
                // onVideoSaved fires after stopRecording has finalized the file, so save() reads a
                // complete temp clip.
                save("才艺录像_" + suffix + "_" + TimeUtil.getMomentTimeString());
            }

            @Override
            public void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // The music that goes with the failed recording stops too, and the user is told.
                if (mIsRecording) {
                    mIsRecording = false;
                    MediaPlayManager.getInstance().stop();
                    stopRecorder();
                }
                // The toast shows even when the flag was already cleared by an earlier stop.
                ToastUtils.showToast("录制失败");
            }
        });
        // replay starts the track from its beginning, so the music, the label and the ring all
        // start from zero with the clip.
        MediaPlayManager.getInstance().replay();
        mIsRecording = true;
    }

    //停止录像
    private void stopRecorder() {
        // Every stop path comes through here, and each caller clears mIsRecording before calling.
        circleProgressView.setVisibility(View.GONE);
        if (mVideoCapture != null) {
            mVideoCapture.stopRecording();
        }
    }

    private void startRecordStartTimer(int millis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 500 ms and shows whole seconds left: remaining times of 5800 and 5300 show
        // 5, 4800 shows 4, and so on down to 0 before onFinish.
        countDownTimer = new CountDownTimer(millis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                mStartTime.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Recording starts only when the countdown completes; mIsRecording is still false
                // until then, so a ring tap during the countdown does nothing.
                startRecorder();
                mStartTime.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
        mStartTime.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.cp_view, R.id.tv_start, R.id.iv_change_camera, R.id.ic_detail, R.id.tv_select_music})
    public void onClick(View view) {
        switch (view.getId()) {
            // A ring tap stops the music and the recorder; the recorder's onVideoSaved then runs
            // save().
            case R.id.cp_view:
                if (mIsRecording) {
                    mIsRecording = false;
                    MediaPlayManager.getInstance().stop();
                    stopRecorder();
                }
                break;
            case R.id.tv_select_music:
                if (audioSelectDialog != null && !mIsRecording) {
                    audioSelectDialog.show();
                }
                break;
            // Start is ignored while recording and refused without a track; otherwise it hides the
            // setup controls and shows the ring during the 5800 ms countdown.
            case R.id.tv_start:
                if (!mIsRecording) {
                    if (srcAudioBean != null) {
                        startRecordStartTimer(5800);
                        mChangeCameraIv.setVisibility(View.GONE);
                        mDetailIv.setVisibility(View.GONE);
                        if (mDetailDialog != null) {
                            mDetailDialog.doDismiss();
                        }
                        mCvStart.setVisibility(View.GONE);
                        circleProgressView.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.showToast("请选择背景音乐");
                    }
                }
                break;
            // Switching flips the lens flag and rebinds through initCamera; it is blocked while
            // recording, since rebinding replaces the bound use cases.
            case R.id.iv_change_camera:
                if (!mIsRecording) {
                    isFront = !isFront;
                    initCamera();
                }
                break;
            case R.id.ic_detail:
                if (!mIsRecording) {
                    showDetailDialog();
                }
                break;
        }
    }

    /**
     * A dialog with a single OK button (cancel is hidden). OK dismisses through the mDetailDialog
     * field, which also lets start, onPause and onDestroy close it.
     */
    private void showDetailDialog() {
        mDetailDialog = CustomDialog.show(RecordVideoActivity.this, R.layout.dialog_message, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                TextView title = v.findViewById(R.id.tv_title);
                TextView message = v.findViewById(R.id.tv_msg);
                TextView sure = v.findViewById(R.id.tv_ok);
                TextView cancel = v.findViewById(R.id.tv_cancel);
                cancel.setVisibility(View.GONE);
                title.setText(getResString(R.string.title));
                message.setText(getResString(R.string.recoredvideo_detial));
                sure.setText(getResString(R.string.sleep_ok));
                v.findViewById(R.id.tv_ok).setOnClickListener(view -> mDetailDialog.doDismiss());
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the track bean (as JSON) and the lens choice are written; initView reads them back
        // under the same keys.
        if (srcAudioBean != null) {
            outState.putString("audioBean", new Gson().toJson(srcAudioBean));
        }
        outState.putBoolean("isFront", isFront);
    }

    private void save(String fileName) {
        // Duration of the finished clip, compared with audioInfo below.
        videoInfo = AudioInfo.getAudioInfo(mTempVideoPath);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Created on the main thread, so its messages are handled there; its finish branch does
        // the same dismissal, media scan and result dialog as the FFmpegHandler created below.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();

                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int currentnum = msg.arg1;
                    int allnum = msg.arg2;
                    LogUtils.d("转换中" + currentnum + "/" + allnum);
                    if (progressDialog != null) {
                        progressDialog.setMax(allnum);
                        progressDialog.setProgress(currentnum);
                    }
                }
                return false;
            }
        }));
        // File work and FFmpeg run off the main thread; UI updates return through runOnUiThread or
        // main-looper handlers.
        AppExecutors.runDbIO(() -> {
            File srcAudio = new File(srcAudioBean.getPath());
            if (srcAudio.exists()) {
                // A track "My Song.mp3" is copied into the work folder as <millis>MySong.mp3.
                workAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + srcAudio.getName().replace(" ", "");
                FileUtils.copyFile(srcAudio, new File(workAudioPath));
            } else {
                runOnUiThread(() -> {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast("您选择的文件不存在");
                });
                // A missing source ends save() here: the dialog closes and no commands run, so the
                // temp clip is left unmixed.
                return;
            }
            // fileName X plus the temp clip's extension ".mp4" gives <video lib path>X.mp4.
            savePath = AppFileUtil.getVideoLibPath() + fileName + mTempVideoPath.substring(mTempVideoPath.lastIndexOf("."));
            List<String[]> cmds = new ArrayList<>();

            // Intermediate names are appended to the full work name, keeping the source extension:
            // MySong.mp3 gives MySong.mp3temp.mp3 and MySong.mp3cut.mp3.
            String temp = workAudioPath + "temp" + workAudioPath.substring(workAudioPath.lastIndexOf("."));
            String format = workAudioPath.substring(workAudioPath.lastIndexOf("."));
            String cutAudio = workAudioPath + "cut" + workAudioPath.substring(workAudioPath.lastIndexOf("."));


            //将背景音乐文件地址名称都去掉空格，并拷贝放到工作文件夹
            cmds.add(FFmpegUtil.copyAudioData(workAudioPath, temp));
            // A fresh timestamp gives each save its own AAC file.
            workAACAudioPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + ".aac";
            LogUtils.d("audio:" + audioInfo.duration + ",video=" + videoInfo.duration);
            // Audio is trimmed only when it outlasts the clip by more than 1000 duration units:
            // audio 185000 against video 60000 is cut to 60000 and then encoded. A gap of 1000 or
            // less, or a shorter track, is encoded whole.
            if (Math.abs(audioInfo.duration - videoInfo.duration) > 1000) {
                if (audioInfo.duration > videoInfo.duration) {
                    //裁剪音频到视频时长
                    cmds.add(FFmpegUtil.cutAudio(temp, 0, TimeUtil.getFFmpegTimeStringSSS((int) videoInfo.duration), cutAudio));
                    cmds.add(FFmpegUtil.encodeAudio(cutAudio, workAACAudioPath));
                } else {
                    cmds.add(FFmpegUtil.encodeAudio(temp, workAACAudioPath));
                }
            } else {
                cmds.add(FFmpegUtil.encodeAudio(temp, workAACAudioPath));
            }
            // A main-looper handler, so muxing, dialog updates and navigation run on the UI
            // thread.
            FFmpegHandler mFFmpegHandler = new FFmpegHandler(new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        //处理进度条
                        case FFmpegHandler.MSG_PROGRESS:
                            int currentnum = msg.arg1;
                            int allnum = msg.arg2;
                            LogUtils.d("转换中" + currentnum + "/" + allnum);
                            if (progressDialog != null) {
                                progressDialog.setMax(allnum);
                                progressDialog.setProgress(currentnum);
                            }
                            break;
                        case FFmpegHandler.MSG_FINISH:
                            //合并音视频
                            Mp4Utils.muxAacMp4(workAACAudioPath, mTempVideoPath, savePath);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            AppFileUtil.mediaScanner(savePath);
                            showSaveResultDialog();
                            break;
                    }
                    super.handleMessage(msg);
                }

            });

            // Commands run in list order (copy, optional cut, encode), and each one reads the
            // output of the one before.
            mFFmpegHandler.executeFFmpegCmds(cmds);
        });


    }

    final void showSaveResultDialog() {
        // Posts the close event before the dialog opens; OK then finishes this screen and opens
        // the video library.
        EventBus.getDefault().post(new CloseVideoSelectEvent());
        mSaveResultDialog = CustomDialog.show(RecordVideoActivity.this, R.layout.dialog_video_save_result, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                dialog.setCanCancel(true);
                v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                    mSaveResultDialog.doDismiss();

                    finish();
                    JumpUtils.goVideoLib();
                });

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the detail dialog is closed on pause; the save-result dialog stays up.
        if (mDetailDialog != null) {
            mDetailDialog.doDismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs, the countdown and the sensor listener are released before the super call; each
        // null check covers one that was never created.
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        if (mDetailDialog != null) {
            mDetailDialog.doDismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorCallback);
        }
        // The player is a singleton: released here, it neither plays on nor keeps this screen.
        MediaPlayManager.getInstance().release();
        super.onDestroy();
    }
}
