/*
 * Records the device's media playback audio into an MP3 file while running as a foreground
 * service, and can mix in the microphone. A client binds and passes the screen-capture consent
 * Intent to ScreenRecordBinder.startRecord. The service turns that Intent into a MediaProjection,
 * builds a playback-capture AudioRecord and, when the mic is supported, a second microphone
 * AudioRecord. A recording thread reads 1024-sample float blocks, mixes them and queues copies to
 * an EncodeThread, which encodes with LameUtil and writes the file. stopRecord clears the flag;
 * the recording thread then flushes the encoder and closes the file.
 */
package com.eldarix.media.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.media.ui.adapter.OnRecordProgressListener;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class MediaCaptureService extends Service {

    /**
     * These channel values are used only when onCreate registers the foreground channel on Android
     * O and above, and NOTIFICATION_ID is the id passed to startForeground.
     */
    private String NOTIFICATION_CHANNEL_ID = "ChannelId";
    private String NOTIFICATION_CHANNEL_NAME = "Channel";
    private String NOTIFICATION_CHANNEL_DESC = "ChannelDescription";
    private int NOTIFICATION_ID = 1000;
    /**
     * Both are assigned only on Android O and above, inside onCreate.
     */
    NotificationManager _notificationManager;
    NotificationCompat.Builder _notificationBuilder;
    private static final String ONGING_NOTIFICATION_TICKER = "RecorderApp";

    public static final String EXTRA_RESULT_CODE = "EXTRA_RESULT_CODE";
    public static final String EXTRA_ACTION_NAME = "ACTION_NAME";

    public static final String ACTION_START = "ACTION_START";
    public static final String ACTION_ALL = "ALL";
    public static final String ACTION_STOP = "ACTION_STOP";

    /**
     * startRecording(Intent) uses this manager to turn the consent Intent into _mediaProjection,
     * which stopRecording stops later.
     */
    private MediaProjectionManager _mediaProjectionManager;
    private MediaProjection _mediaProjection;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 1;
    public static final int MSG_ERROR_CREATE_FILE = 2;
    public static final int MSG_ERROR_AUDIO_RECORD = 3;
    public static final int MSG_ERROR_CLOSE_FILE = 4;
    public static final int MSG_ERROR_MP3_ENCODE = 5;
    public static final int MSG_ERROR_MP3_WRITE = 6;

    /***********************录音编码设置******************/
    private static int RECORDER_SAMPLERATE = 48000;// 录音的采样率，低质量时使用8000
    /**
     * startRecording rewrites the static rate to 8000 or 48000 on every start. Integer.bitCount of
     * this mask gives the channel count for the encoder: CHANNEL_IN_MONO has one bit set, so 1.
     */
    private static int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;// CHANNEL_IN_MONO 录音通道（单通道)，CHANNEL_IN_STEREO （双通道）
    private static int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_FLOAT;// 录音的采样格式,ENCODING_PCM_FLOAT
    /*************************录音编码设置*****************/
    AudioRecord _recorder;
    AudioRecord _recorderMic;

    /**
     * Each read takes 1024 samples, and at 4 bytes per float sample each AudioRecord buffer is
     * 1024 * 4 = 4096 bytes.
     */
    int BufferElements2Rec = 1024;
    int BytesPerElement = 4; // float 格式每个采样4字节

    /**
     * This flag is set just before the recording thread starts and is cleared by stopRecording on
     * the caller's thread. The capture loop checks it once per block, so the loop ends after the
     * read in progress returns.
     */
    private boolean _isRecording = false;
    /**
     * isOpenMic is changed live through setMicState and decides whether mic samples join the mix.
     * isSupportMic is fixed at each start and decides whether a mic recorder exists at all.
     */
    private boolean isOpenMic = false;
    private boolean isSupportMic = false;

    private Thread _recordingThread = null;

    /**
     * The listener is called on the recording thread, not the main thread, with whole elapsed
     * seconds.
     */
    private OnRecordProgressListener onRecordProgressListener;

    /**
     * dataLength counts the samples queued for encoding, and lastTime is the last second reported,
     * so progress fires once per new second.
     */
    private int dataLength = 0;
    private int lastTime = 0;

    /**
     * startRecord sets this for each start: true selects 8000 Hz and the 128 encoder value, false
     * selects 48000 Hz and 320.
     */
    private boolean isLow = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground keeps the service running in the foreground with this notification while
        // it captures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, RecordScreenActivity.class);
            //Pending Intent可以看做是对Intent的包装，通过它来延迟触发这个Intent的动作，
            // 常用于跳转页面操作才执行的intent动作。
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            Notification notification = (_notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_logo))

                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("声悦内录")
                    .setTicker(ONGING_NOTIFICATION_TICKER)
                    //点击 Notification 跳转页面
                    .setContentIntent(pendingIntent)).build();

            //创建Channel相当于给Notification分组
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(NOTIFICATION_CHANNEL_DESC);
            _notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            _notificationManager.createNotificationChannel(channel);
            startForeground(NOTIFICATION_ID, notification);
        }
        // Only the manager is fetched here, because the projection needs the consent result and is
        // created when recording starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//录屏捕获相关
            _mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder over this same service instance, so all of them share the
        // recording state.
        return new ScreenRecordBinder();
    }

    /**
     * Activity.RESULT_OK is passed as the result code, so data must be the result Intent of a
     * granted screen-capture request.
     */
    private boolean startRecording(Intent data, String recordPath) {
        _mediaProjection = _mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
        return startRecording(_mediaProjection, recordPath);
    }

    @SuppressLint("MissingPermission")
    private boolean startRecording(MediaProjection mediaProjection, String recordPath) {
        // A null projection ends the start with a toast and a false result.
        if (mediaProjection == null) {
            ToastUtils.showToast("您的设备暂不支持内录功能");
            return false;
        }
        // The rate is fixed before any recorder is built, so both recorders and the encoder use
        // the same value.
        if (isLow) {
            RECORDER_SAMPLERATE = 8000;
        } else {
            RECORDER_SAMPLERATE = 48000;
        }
        // AudioPlaybackCaptureConfiguration exists only from Android 10, so older devices take the
        // unsupported branch and get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //录音配置
            final AudioPlaybackCaptureConfiguration config =
                    new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
            // The capture above matches only USAGE_MEDIA playback, and samples arrive as 32-bit
            // float mono at the chosen rate.
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(RECORDER_AUDIO_ENCODING)
                    .setSampleRate(RECORDER_SAMPLERATE)
                    .setChannelMask(RECORDER_CHANNELS)
                    .build();

            _recorder = new AudioRecord.Builder()
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(BufferElements2Rec * BytesPerElement)
                    .setAudioPlaybackCaptureConfig(config)
                    .build();

            // The mic recorder uses the same rate, mask and float encoding as the playback
            // recorder, so their blocks line up sample for sample when mixed.
            if (isSupportMic) {
                _recorderMic = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        RECORDER_SAMPLERATE, RECORDER_CHANNELS,
                        AudioFormat.ENCODING_PCM_FLOAT, BufferElements2Rec * BytesPerElement);
            }
            // If either recorder fails to start, the method returns false without launching the
            // thread or setting _isRecording.
            try {
                _recorder.startRecording();
                if (isSupportMic) {
                    _recorderMic.startRecording();
                }
            } catch (Exception ex) {
                ToastUtils.showToast("开启失败，请重试");
                return false;
            }

            Runnable recordingRunnable = new Runnable() {
                public void run() {
                    writeAudioDataToFile(recordPath);
                }
            };

            // _isRecording is set before start so the thread's loop does not exit on its first
            // check.
            _recordingThread = new Thread(recordingRunnable, "AudioRecorder Thread");
            _isRecording = true;
            _recordingThread.start();
            return true;
        } else {
            ToastUtils.showToast("您的设备暂不支持内录功能");
            return false;
        }
    }

    /**
     * Converts 16-bit samples to little-endian bytes, low byte first, and zeroes each input sample
     * as it goes. For example, 0x1234 becomes 0x34 then 0x12, and the output is twice the input
     * length.
     */
    private byte[] short2byte(short[] sData) {
        int shortArrsize = sData.length;
        byte[] bytes = new byte[shortArrsize * 2];
        for (int i = 0; i < shortArrsize; i++) {
            bytes[i * 2] = (byte) (sData[i] & 0x00FF);
            bytes[(i * 2) + 1] = (byte) (sData[i] >> 8);
            sData[i] = 0;
        }
        return bytes;
    }

    /**
     * Runs its own Looper so encoding and file writes happen off the capture thread. Blocks arrive
     * in order as PROCESS_DATA messages, and one PROCESS_STOP flushes the encoder and ends the
     * loop.
     */
    private static class EncodeThread extends Thread {
        private byte[] mp3Buffer;
        private FileOutputStream os;
        private EncodeHandler handler;
        private CountDownLatch handlerInitLatch = new CountDownLatch(1);
        public static final int PROCESS_STOP = 1;
        public static final int PROCESS_DATA = 2;

        public EncodeThread(FileOutputStream os, int bufferSize) {
            this.os = os;
            // The buffer is 7200 bytes plus 1.25 bytes per sample: for 1024 samples that is 7200 +
            // 1280 = 8480 bytes, reused for every encode and the flush.
            this.mp3Buffer = new byte[(int) (7200 + (bufferSize * 1.25))];
        }

        public void setOutputstream(FileOutputStream os) {
            this.os = os;
        }

        @Override
        public void run() {
            // The handler must be created after Looper.prepare on this thread so that its messages
            // are handled here. The latch then releases callers waiting in getHandler.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            this.handler = new EncodeHandler(this);
            handlerInitLatch.countDown();
            Looper.loop();
        }

        /**
         * Blocks the caller until run has created the handler, so the handler is not returned
         * before the Looper is ready.
         */
        public Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return handler;
        }

        /**
         * 编码采样数据并写入文件
         *
         * @param data 采样数组
         * @return 处理的采样数
         */
        private int processData(float[] data) {
            // The same array is passed as both channels to the encoder. A result of zero or less
            // writes nothing and returns 0; otherwise the full block length is returned.
            if (data.length > 0) {
                int bytesEncoded = 0;
                bytesEncoded = LameUtil.encode2(data, data, data.length, mp3Buffer);
                if (bytesEncoded <= 0) return 0;
                try {
                    os.write(mp3Buffer, 0, bytesEncoded);
                } catch (IOException e) {
                }
                return data.length;
            } else {
                return 0;
            }
        }

        /**
         * Writes out whatever the encoder still holds after the last block; it is called once, on
         * PROCESS_STOP.
         */
        private void flushAndRelease() {
            final int flushResult = LameUtil.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    os.write(mp3Buffer, 0, flushResult);
                } catch (IOException e) {
                }
            }
        }

        /**
         * 处理编码消息，收到停止消息后会执行编码flush释放线程等操作
         */
        static class EncodeHandler extends Handler {
            /**
             * The reference is weak, so this handler alone does not keep the thread object
             * reachable.
             */
            WeakReference<EncodeThread> encodeThread;

            public EncodeHandler(EncodeThread encodeThread) {
                this.encodeThread = new WeakReference<>(encodeThread);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PROCESS_DATA) {
                    // The sender passes a copy of each block, so a later read does not
                    // overwrite samples that are still queued here.
                    encodeThread.get().processData((float[]) msg.obj);
                } else if (msg.what == PROCESS_STOP) {
                    // PROCESS_STOP is queued after the last data block, so every earlier block has
                    // already been encoded by now. Clearing the queue, flushing and then quitting
                    // the Looper lets run return, which lets the join in writeAudioDataToFile
                    // finish.
                    EncodeThread threadRef = encodeThread.get();
                    removeCallbacksAndMessages(null);

                    threadRef.flushAndRelease();
                    getLooper().quit();
                }
                super.handleMessage(msg);
            }
        }

    }

    /**
     * Runs on the recording thread for one session. It opens the output file, sets up the encoder
     * and starts EncodeThread, then reads, mixes and queues blocks until _isRecording is cleared.
     * Finally it stops the encoder and closes the file.
     */
    private void writeAudioDataToFile(String recordPath) {

        FileOutputStream os = null;
        // These locals hold the recorders from thread start, because stopRecording sets the fields
        // to null.
        AudioRecord _recorder = this._recorder, _recorderMic = this._recorderMic;
        File path = new File(getExternalFilesDir(null), "/TestRecordingDasa1");
        if (!path.exists()) {
            path.mkdirs();
        }
        float sData[] = new float[BufferElements2Rec];
        float sDataMic[] = new float[BufferElements2Rec];
        try {
            os = new FileOutputStream(recordPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (isLow) {
            // The encoder gets the current rate twice, the channel count from the mask bits (1 for
            // mono), and 128 or 320 depending on isLow.
            LameUtil.init(RECORDER_SAMPLERATE, Integer.bitCount(RECORDER_CHANNELS), RECORDER_SAMPLERATE, 128);
        } else {
            LameUtil.init(RECORDER_SAMPLERATE, Integer.bitCount(RECORDER_CHANNELS), RECORDER_SAMPLERATE, 320);
        }

        EncodeThread encodeThread = new EncodeThread(os, BufferElements2Rec);
        encodeThread.start();
        android.os.Handler handler = encodeThread.getHandler();

        // The capture loop runs only when the output file opened.
        if (null != os) {
            while (_isRecording) {
                _recorder.read(sData, 0, BufferElements2Rec, AudioRecord.READ_BLOCKING);

                if (isSupportMic) {
                    _recorderMic.read(sDataMic, 0, BufferElements2Rec, AudioRecord.READ_BLOCKING);
                }
                // The mix is written into the mic buffer. With the mic on, each mic sample gets
                // the playback sample added, so 0.25 plus 0.5 gives 0.75. With the mic off, the
                // playback sample overwrites the mic sample, so only system audio is kept.
                if (isSupportMic) {
                    for (int i = 0; i < BufferElements2Rec; i++) {
                        if (isOpenMic) {
                            sDataMic[i] += sData[i];
                        } else {
                            sDataMic[i] = 0f + sData[i];
                        }
                    }
                }
                LogUtils.d("screen->" + isOpenMic);

                // The queued block is the mixed mic buffer when a mic recorder exists, and the raw
                // playback buffer otherwise.
                android.os.Message msg = handler.obtainMessage(EncodeThread.PROCESS_DATA);
                if (isSupportMic) {
                    msg.obj = sDataMic.clone();
                } else {
                    msg.obj = sData.clone();
                }
                msg.sendToTarget();

                // Elapsed seconds are samples divided by the rate. At 48000 Hz, the 47th block
                // brings dataLength to 48128, time becomes 1 and the listener fires once; at 8000
                // Hz this takes 8 blocks.
                dataLength += BufferElements2Rec;
                int time = dataLength / RECORDER_SAMPLERATE;
                if (time != lastTime) {
                    if (onRecordProgressListener != null) {
                        onRecordProgressListener.onProgress(time);
                    }
                    lastTime = time;
                }

            }
            handler.sendEmptyMessage(EncodeThread.PROCESS_STOP);
            try {
                // 很重要,否则文件最后一部分数据会丢失和损坏
                encodeThread.join();
            } catch (InterruptedException e) {
            }
            // The encoder and file are closed only after join, once the flush on the encoder
            // thread has finished writing.
            LameUtil.close();
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the flag before stopping each recorder, so the loop exits after its current read. The
     * fields are set to null after release, so a second call skips them. The projection is then
     * stopped and the service asks to stop itself.
     */
    private void stopRecording() {
        try {
            if (null != _recorder) {
                _isRecording = false;
                _recorder.stop();
                _recorder.release();
                _recorder = null;
            }
            if (null != _recorderMic) {
                _isRecording = false;
                _recorderMic.stop();
                _recorderMic.release();
                _recorderMic = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (_mediaProjection != null) {
            _mediaProjection.stop();
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the start Intent
        // itself is not read.
        return START_STICKY;
    }

    /**
     * Each call runs on the caller's thread and writes service fields that the recording thread
     * reads.
     */
    public class ScreenRecordBinder extends Binder implements MediaServiceBinder {

        @Override
        public boolean startRecord(Intent data, String recordPath, boolean isLow, boolean isSupportMic) {
            // The flags are stored before startRecording because both it and the recording thread
            // read them.
            MediaCaptureService.this.isLow = isLow;
            MediaCaptureService.this.isSupportMic = isSupportMic;
            return startRecording(data, recordPath);
        }

        @Override
        public void setRecordProgressListener(OnRecordProgressListener onRecordProgressListener) {
            MediaCaptureService.this.onRecordProgressListener = onRecordProgressListener;
        }

        @Override
        public void stopRecord() {
            stopRecording();
        }

        @Override
        public void pauseRecord() {

        }

        @Override
        public void setMicState(boolean isOpen) {
            // The new state takes effect on the next mixed block without restarting capture, and
            // matters only when a mic recorder exists.
            MediaCaptureService.this.isOpenMic = isOpen;
        }
    }

}
