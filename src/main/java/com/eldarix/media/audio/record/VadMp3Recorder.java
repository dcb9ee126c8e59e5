/*
 * Records 48 kHz mono float audio from the microphone on a RecordThread and passes each kept frame
 * to an EncodeThread, whose own Looper encodes it to MP3 in the target file. A background track
 * can be looped in and mixed into the recording. With voice detection on, a noise-suppressed copy
 * of each frame is checked by WebRTC VAD. Silence longer than about one second is then left out of
 * the MP3, and voiced spans are logged as sleep items saved as JSON beside it. The outer object
 * keeps the background settings and pushes them into the current thread, and start, pause, resume
 * and stop work only through flags that the thread polls. Frames, volumes and errors leave through
 * the static external handler, the service handler and a static volume listener.
 */
package com.eldarix.media.audio.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.jack.vadlib.VadSDK;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.SleepDataBean;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.webrtc.WebRTCAudioUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class VadMp3Recorder implements IRecorder {
    /**
     * Values of what for messages on the service handler. Error messages carry one of the
     * MSG_ERROR_* codes below in arg1, so the shared value 4 of MSG_RESET_SAMPLES and
     * MSG_ERROR_CLOSE_FILE never meets in one field.
     */
    public static final int MSG_UPDATE_VOLUME = 1;
    public static final int MSG_RESET_SAMPLES = 4;
    public static final int MSG_ADD_SAMPLES = 3;
    public static final int MSG_ERROR = 2;
    public static final int MSG_ERROR_MP3_WRITE = 6;
    public static final int MSG_ERROR_MP3_ENCODE = 5;
    public static final int MSG_ERROR_CLOSE_FILE = 4;
    public static final int MSG_ERROR_AUDIO_RECORD = 3;
    public static final int MSG_ERROR_CREATE_FILE = 2;
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 1;
    /**
     * Static, so each new instance replaces it for every instance and for any RecordThread already
     * running; threads read it for each frame.
     */
    private static Handler mHandler = null;

    /**
     * Opened by setBgmFile, which reads past the WAV header, and then handed to the thread, which
     * may later close it and open its own.
     */
    private FileInputStream fileInputStream;
    private File mBgmFile;
    private boolean isAddBgm = false;
    private float mBgmVol = 0.5f;
    private RecordThread recordThread;

    /**
     * Only the handler is kept; the context is not stored.
     */
    public VadMp3Recorder(Context context, Handler handler) {
        mHandler = handler;
    }

    @Override
    public boolean startRecord(String file, String bgmPath, boolean isVad) throws RemoteException {
        // At most one recording runs per instance; while the current thread still reports
        // recording, the call returns false and starts nothing.
        if (recordThread != null && recordThread.isRecording()) {
            return false;
        }
        // The thread reports errors and sample counts to the private callback handler below, not
        // to the external one.
        recordThread = new RecordThread(handler, new File(file), isVad);

        if (mBgmFile != null && mBgmFile.exists()) {
            if (fileInputStream != null) {
                try {
                    // This reads past 44 more bytes of the stream that setBgmFile already moved
                    // past the header.
                    fileInputStream.read(new byte[44]); // 读取掉wav文件的头44个字节
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            recordThread.setAddBgm(true);
            recordThread.setFileInputStream(fileInputStream);
            recordThread.setmBgmVol(mBgmVol);
            recordThread.setmBgmFile(mBgmFile);
            // This call overrides setAddBgm(true) above, so mixing follows the last setBgmState
            // value.
            recordThread.setAddBgm(isAddBgm);
        }
        recordThread.start();
        return true;
    }

    @Override
    public void pauseRecord() throws RemoteException {
        if (recordThread != null) {
            recordThread.Pause();
        }
    }

    @Override
    public boolean isPaused() throws RemoteException {
        if (recordThread == null) {
            return false;
        }
        return recordThread.isPaused();
    }

    @Override
    public void ResumeRecord() throws RemoteException {
        if (recordThread != null)
            recordThread.Resume();
    }

    @Override
    public void setBgmFile(File file) {
        if (file != null && file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);
                mBgmFile = file;

                if (mBgmFile != null && mBgmFile.exists()) {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.read(new byte[44]); // 读取掉wav文件的头44个字节
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (recordThread != null) {
                        recordThread.setFileInputStream(fileInputStream);
                        recordThread.setmBgmVol(mBgmVol);
                        recordThread.setmBgmFile(mBgmFile);
                        recordThread.setAddBgm(isAddBgm);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setBgmState(boolean isAddBgm) {
        this.isAddBgm = isAddBgm;
        if (recordThread != null) {
            recordThread.setAddBgm(isAddBgm);
        }
    }

    @Override
    public void setBgmVol(float bgmVol) {
        this.mBgmVol = bgmVol;
        if (recordThread != null) {
            recordThread.setmBgmVol(bgmVol);
        }
    }

    @Override
    public boolean isRecording() throws RemoteException {
        if (recordThread == null) {
            return false;
        }
        return recordThread.isRecording();
    }

    @Override
    public void stopRecord() throws Exception {
        if (recordThread != null && recordThread.isRecording()) {
            recordThread.stopRecord();
        }
        if (mBgmFile != null) {
            FileUtil.deleteFile(mBgmFile.getPath());
        }
    }

    private void onUpdateVolumeCallback(int volume) {

    }

    private void onErrorCallback(int code, String message) {

    }

    /**
     * Static and shared by all instances. It is called on the recording thread for every frame
     * that is not paused.
     */
    private static OnRecordVolListener onRecordVolListener;

    public void setOnRecordVolListener(OnRecordVolListener onRecordVolListener) {
        VadMp3Recorder.onRecordVolListener = onRecordVolListener;
    }

    public interface OnRecordVolListener {
        void onVol(int vol);
    }

    // 以均方值的分贝数 (10 * log10) 作为音量
    public static int peakPower(float[] buffer, int buffsize) {
        double sum = 0.0;
        int len = buffsize;

        for (int i = 0; i < len; i++) {
            sum += buffer[i] * buffer[i];
        }

        if (len > 0) {
            // Pure silence would give log10(0), so it returns 0 here instead, the same value as
            // full scale.
            if (sum / len <= 0) {
                return 0;
            } else {
                return (int) Math.round(10 * Math.log10(sum / len));
            }
        } else {
            return 0;
        }
    }

    /**
     * Built with the no-Looper constructor, so it binds to the Looper of the thread that creates
     * this object. Only MSG_ERROR is forwarded; every other message is consumed by returning true.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case VadMp3Recorder.MSG_ERROR:
                    onErrorCallback(msg.arg1, (String) msg.obj);
                    break;
            }
            return true;
        }
    });

    /**
     * Owns the AudioRecord, the noise suppressor, the sleep log and the encoder thread for one
     * recording. Its flags are atomics because the outer object sets them from other threads.
     */
    private static class RecordThread extends Thread {
        private Handler serviceHandler;
        private AtomicBoolean isRecordedDone = new AtomicBoolean(true);
        private AtomicBoolean isRecording = new AtomicBoolean(false);
        private AtomicBoolean isPaused = new AtomicBoolean(false);
        private AtomicBoolean isReset = new AtomicBoolean(false);
        private FileInputStream fileInputStream;
        private File mBgmFile;
        private File recordFile;
        private boolean isVad = false;
        /**
         * Each thread creates its own WebRTC noise suppressor at 48000 Hz with policy 0 as soon as
         * it is constructed.
         */
        WebRTCAudioUtils webRTCAudioUtils = new WebRTCAudioUtils();
        long mWebRTCCreateCode = webRTCAudioUtils.nsxCreate();
        long initCode = webRTCAudioUtils.nsxInit(mWebRTCCreateCode, 48000);
        long setCode = webRTCAudioUtils.nsxSetPolicy(mWebRTCCreateCode, 0);


        /**
         * The count is in frames. With VAD on, a frame is 960 samples, or 20 ms at 48 kHz, so 50
         * frames is 1 s of silence before audio is dropped.
         */
        private final int delay = 50; //失效阀值 1s
        private int delayAudioFrame = delay;
        /**
         * 50,000 frames of 20 ms each is 1000 s of silence before an open sleep item is closed.
         */
        private final int beanDelay = 50_000; //失效阀值 1000s
        private int beanDelayAudioFrame = beanDelay;

        private long tempEnd = 0;
        /**
         * Holds the voiced span being logged; isNoteSleep is true while such a span is open.
         */
        private SleepDataBean.SleepItem tempSleep;
        private boolean isNoteSleep = false;
        private boolean isAddBgm = false;
        private float mBgmVol = 0.5f;

        /**
         * The number of samples handed to the encoder. Dividing by 48 turns it into a millisecond
         * position in the MP3, so frames that were dropped do not advance it.
         */
        private int recordCount = 0;

        public int getSampleRate() {
            return 48000;
        }

        public FileInputStream getFileInputStream() {
            return fileInputStream;
        }

        public void setFileInputStream(FileInputStream fileInputStream) {
            this.fileInputStream = fileInputStream;
        }

        public File getmBgmFile() {
            return mBgmFile;
        }

        public void setmBgmFile(File mBgmFile) {
            this.mBgmFile = mBgmFile;
        }

        public boolean isAddBgm() {
            return isAddBgm;
        }

        public void setAddBgm(boolean addBgm) {
            isAddBgm = addBgm;
        }

        public float getmBgmVol() {
            return mBgmVol;
        }

        public void setmBgmVol(float mBgmVol) {
            this.mBgmVol = mBgmVol;
        }

        public boolean isRecordedDone() {
            return isRecordedDone.get();
        }

        public boolean isRecording() {
            return isRecording.get();
        }

        public boolean isPaused() {
            return isPaused.get();
        }

        public void Pause() {
            isPaused.set(true);
        }

        public void Resume() {
            isPaused.set(false);
        }

        public void stopRecord() {
            isRecording.set(false);
        }

        public boolean isVad() {
            return isVad;
        }

        public void setVad(boolean vad) {
            isVad = vad;
        }

        /**
         * Handled at the top of the next loop pass, which truncates the output file and starts it
         * again.
         */
        public void Reset() {
            isReset.set(true);
        }

        public RecordThread(Handler handler, File file, boolean isVad) {
            serviceHandler = handler;
            recordFile = file;
            this.isVad = isVad;
        }

        /**
         * Error text goes in obj and the MSG_ERROR_* code in arg1, which the outer handler
         * forwards to onErrorCallback.
         */
        private void sendError(int code, String message) {
            serviceHandler.obtainMessage(VadMp3Recorder.MSG_ERROR, code,
                    0, message).sendToTarget();
        }

        private void addrecordSamples(int sample) {
            serviceHandler.obtainMessage(VadMp3Recorder.MSG_ADD_SAMPLES, sample,
                    0).sendToTarget();
        }

        private void resetRecordSamples() {
            serviceHandler.obtainMessage(VadMp3Recorder.MSG_RESET_SAMPLES).sendToTarget();
        }

        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            // Audio priority lowers the chance of falling behind on the blocking reads.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            int bufferRead = 0;
            // getMinBufferSize reports failure as a negative code, and doubling keeps it negative,
            // which the check below catches.
            final int bufferSize = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_FLOAT) * 2;
            // 960 samples is 20 ms at 48 kHz and splits exactly into six of the 160-sample blocks
            // the VAD path uses.
            int readFrames = isVad ? 960 : 1024;

            if (bufferSize <= 0) {
                sendError(VadMp3Recorder.MSG_ERROR_GET_MIN_BUFFERSIZE,
                        "getMinBufferSize failed!");
                return;
            }
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_FLOAT,
                    bufferSize);
            float[] audioData = new float[readFrames];
            FileOutputStream os = null;
            try {
                os = new FileOutputStream(recordFile);
            } catch (FileNotFoundException e) {
                sendError(VadMp3Recorder.MSG_ERROR_CREATE_FILE, e.getLocalizedMessage());
                return;
            }

            // LAME is set up once per recording at the same 48 kHz as the AudioRecord and closed
            // only after the encoder thread has been joined.
            int sampleRate = 48000;
            // 初始化lame
            LameUtil.init(48000, 1, sampleRate, 128);

            // The flags are set before capture starts, so a second startRecord call is refused
            // from this point on.
            isRecordedDone.set(false);
            isRecording.set(true);
            isPaused.set(false);
            audioRecord.startRecording();

            long startTime = System.currentTimeMillis();
            long endTime;
            SleepDataBean sleepDataBean = new SleepDataBean();
            sleepDataBean.setStartTime(System.currentTimeMillis());
            sleepDataBean.setStartTimeString(TimeUtil.getSleepMomentTime());

            RingBuffer ringBuffer = new RingBuffer(10 * readFrames);
            EncodeThread encodeThread = new EncodeThread(os, readFrames, ringBuffer, this);
            encodeThread.start();
            // Blocks until the encoder thread has prepared its Looper and created its handler.
            Handler encoderHandler = encodeThread.getHandler();
            resetRecordSamples();
            // stopRecord and Reset act only here, by being checked at the start of each pass.
            while (isRecording.get()) {
                if (!isReset.get()) {

                    // 开始录制半小时后才读取音频数据
                    endTime = System.currentTimeMillis();
                    // For the first 30 minutes the loop spins without reading, so nothing is
                    // analysed, encoded or sent during that time.
                    if ((endTime - startTime) < 30 * 60 * 1000) {
                        continue;
                    }
                    // In blocking mode the call returns only once the frames are read. A negative
                    // value is an error code, which ends the recording.
                    bufferRead = audioRecord.read(audioData, 0, readFrames, AudioRecord.READ_BLOCKING);
                    if (bufferRead < 0) {
                        isRecording.set(false);
                        sendError(VadMp3Recorder.MSG_ERROR_AUDIO_RECORD, "record read -1");
                        break;
                    } else {
                        // A zero-length read or a paused state skips the whole frame, including
                        // VAD, mixing and encoding.
                        if (bufferRead > 0 && !isPaused.get()) {

                            int vol = peakPower(audioData, bufferRead);

                            if (onRecordVolListener != null) {
                                onRecordVolListener.onVol(vol);
                            }

                            // The VAD decision is made on a noise-suppressed short copy. The audio
                            // that gets encoded is still the original float frame.
                            if (isVad) {
                                int frameSize = 160;
                                //WebRTC 音频转短整数音频
                                short[] shorts = ByteUtil.floats2Shorts(audioData);
                                //WebRTC 静音检测
                                short[] shorts_mix = new short[shorts.length];
                                // A 960-sample frame gives 960 / 160 = 6 blocks, each passed
                                // through the suppressor and copied back into place.
                                for (int i = 0; i < shorts.length / frameSize; i++) {
                                    short[] temp_s = new short[frameSize];
                                    System.arraycopy(shorts, i * frameSize, temp_s, 0, frameSize);

                                    short[] audioDataOut = new short[frameSize];

                                    //急速降噪

                                    webRTCAudioUtils.nsxProcess(mWebRTCCreateCode, temp_s, 0, audioDataOut);
                                    temp_s = audioDataOut;

                                    System.arraycopy(temp_s, 0, shorts_mix, i * frameSize, frameSize);
                                }
                                boolean hasVoice = VadSDK.getInstance().webRtcVad_Process(shorts_mix, 0, shorts.length);
                                if (!hasVoice) {
                                    // Once 50,000 silent frames have passed, an open span is
                                    // closed. The counter keeps falling afterwards, but with
                                    // tempSleep null nothing more happens until voice resets it.
                                    if (--beanDelayAudioFrame <= 0) {
                                        if (tempSleep != null) {
                                            // Positions are in milliseconds. For example,
                                            // recordCount = 96,000 samples gives 96,000 / 48 =
                                            // 2000 ms.
                                            tempSleep.setEndPosition(recordCount / (sampleRate / 1000));
                                            sleepDataBean.getSleepItemList().add(tempSleep);
                                            tempSleep = null;
                                            isNoteSleep = false;
                                        }
                                    }
                                } else {
                                    // Any voiced frame resets both silence counters. A new span is
                                    // opened only if none is open.
                                    beanDelayAudioFrame = beanDelay;
                                    if (!isNoteSleep) {
                                        tempSleep = new SleepDataBean.SleepItem();
                                        tempSleep.setStartTime(System.currentTimeMillis());
                                        tempSleep.setStartTimeString(TimeUtil.getSleepMomentTime());
                                        tempSleep.setStartPosition(recordCount / (sampleRate / 1000));
                                        isNoteSleep = true;
                                    }
                                }
                                // 声音停止后，继续录制的帧数
                                if (!hasVoice) {
                                    // 超出延迟帧数后暂停录制
                                    if (--delayAudioFrame <= 0) {
                                        if (tempSleep != null) {
                                            tempSleep.setEndTime(System.currentTimeMillis());
                                            tempSleep.setEndTimeString(TimeUtil.getSleepMomentTime());
                                        }
                                        // After 50 silent frames, each further silent frame is
                                        // skipped, so it is not mixed, sent, counted or encoded.
                                        // The span's end time is updated to the latest skipped
                                        // frame.
                                        continue;
                                    }
                                } else {
                                    // 重置阀值
                                    delayAudioFrame = delay;
                                }
                            }


                            // 判断是否加载背景音的处理
                            if (mBgmFile != null && mBgmFile.exists()) {
                                // Four bytes are read for each recorded sample, because the
                                // background data is converted to one float per four bytes. For
                                // example, 960 samples need 3840 bytes.
                                byte[] read = new byte[bufferRead * 4];
                                try {
                                    int readNum = fileInputStream.read(read);
                                    if (readNum < 0) {
                                        readNum = 0;
                                    }

                                    // At the end of the file the stream is reopened past its
                                    // 44-byte header, and the rest is filled from the start, which
                                    // loops the track. For example, if 1000 of 3840 bytes were
                                    // left, 2840 come from the start.
                                    if (readNum < read.length) {
                                        int other = read.length - readNum;
                                        fileInputStream.close();
                                        fileInputStream = new FileInputStream(mBgmFile);
                                        fileInputStream.read(new byte[44]);
                                        byte[] bytes = new byte[other];
                                        fileInputStream.read(bytes);
                                        if (bytes != null)
                                            for (int i = 0; i < bytes.length; i++) {
                                                //追加到之前不够的位置
                                                read[readNum + i] = bytes[i];
                                            }
                                    }

                                    float[] bgmData = ByteUtil.bytes2Floats(read);

                                    for (int i = 0; i < bgmData.length; i++) {
                                        bgmData[i] = bgmData[i] * mBgmVol;
                                    }
                                    // When not mixing, the scaled background frame goes out on its
                                    // own as what 2, with its sample count in arg1 and the rate in
                                    // arg2.
                                    if (mHandler != null && !isAddBgm) {
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = bgmData;
                                        message.arg1 = bgmData == null ? 0 : bgmData.length;
                                        message.arg2 = 48000; //采样率
                                        mHandler.sendMessage(message);
                                    }
                                    // Samples are added index by index and stop at the shorter of
                                    // the two arrays.
                                    if (isAddBgm) {
                                        for (int i = 0; i < audioData.length; i++) {
                                            if (i >= read.length || i >= bgmData.length) {
                                                continue;
                                            }
                                            try {
                                                audioData[i] = audioData[i] + bgmData[i];
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            //发送录音数据和采样率
                            if (mHandler != null) {
                                // what 1 carries the frame after any mixing, with its length in
                                // arg1 and 48000 in arg2.
                                Message message = new Message();
                                message.what = 1;
                                message.obj = audioData;
                                message.arg1 = audioData == null ? 0 : audioData.length;
                                message.arg2 = sampleRate;
                                mHandler.sendMessage(message);
                            }

                            //增加record点数
                            addrecordSamples(bufferRead);
                            // This adds the full frame size rather than bufferRead. The service
                            // handler is told bufferRead through MSG_ADD_SAMPLES just above.
                            recordCount += readFrames; //累加已录制的采样点数
                            // Data messages queue in order on the encoder's Looper, so the MP3
                            // keeps the frame order.
                            Message msg = encoderHandler.obtainMessage(EncodeThread.PROCESS_DATA);
                            // The same audioData array is refilled by the next read, so the
                            // encoder gets a copy of it.
                            msg.obj = audioData.clone();
                            msg.sendToTarget();
                        }
                    }
                } else {
                    // Clears the flag first, so a single Reset truncates the file only once.
                    isReset.set(false);
                    try {
                        //先关闭文件流
                        os.flush();
                        os.getFD().sync();
                        os.close();
                        os = null;
                        //删除
                        recordFile.delete();
                        //之后再开文件流
                        os = new FileOutputStream(recordFile);
                        // The encoder writes to the new stream from then on, while LAME keeps its
                        // state.
                        encodeThread.setOutputstream(os);
                        resetRecordSamples();
                    } catch (IOException e) {
                        isRecording.set(false);
                        sendError(VadMp3Recorder.MSG_ERROR_CREATE_FILE, e.getLocalizedMessage());
                        break;
                    }
                }
            }

            // A span still open at stop is closed at the current encoded position.
            if (isNoteSleep && tempSleep != null) {
                tempSleep.setEndTime(System.currentTimeMillis());
                tempSleep.setEndTimeString(TimeUtil.getSleepMomentTime());
                tempSleep.setEndPosition(recordCount / (sampleRate / 1000));
                sleepDataBean.getSleepItemList().add(tempSleep);
            }

            sleepDataBean.setEndTime(System.currentTimeMillis());
            sleepDataBean.setEndTimeString(TimeUtil.getSleepMomentTime());
            //保存
            Gson gson = new Gson();
            // The JSON goes to the record path with ".mp3" replaced by ".txt"; for example,
            // /x/a.mp3 becomes /x/a.txt.
            AppFileUtil.writeBufferToFile(gson.toJson(sleepDataBean).getBytes(StandardCharsets.UTF_8), recordFile.getPath().replace(".mp3", ".txt"), false);


            // The stop message queues after every data message already sent, so all of them are
            // encoded before the flush.
            encoderHandler.sendEmptyMessage(EncodeThread.PROCESS_STOP);
            try {
                // join returns once the encoder's Looper quits after the flush, so the stream can
                // be closed after that.
                encodeThread.join();
            } catch (InterruptedException e) {
                // ignore
            }
            try {
                os.close();
            } catch (IOException e) {
                sendError(VadMp3Recorder.MSG_ERROR_CLOSE_FILE, e.getLocalizedMessage());
            }
            // what 0 on the external handler marks the end of output, sent after the MP3 stream is
            // closed.
            if (mHandler != null) {
                Message message = new Message();
                message.what = 0;
                mHandler.sendMessage(message);
            }


            // The recorder and LAME are released only after the encoder thread has ended, so no
            // encode call is still running.
            audioRecord.stop();
            audioRecord.release();
            // 关闭lame
            LameUtil.close();
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set last, so isRecordedDone turns true only once all cleanup has run.
            isRecordedDone.set(true);


        }
    }

    /**
     * A Looper thread that encodes frames and writes them to the current output stream, one
     * message at a time, in order.
     */
    private static class EncodeThread extends Thread {
        public static final int PROCESS_DATA = 2;
        public static final int PROCESS_STOP = 1;
        private int bufferSize;

        private RecordThread mRecordThread;
        private float[] inbuffer;
        private byte[] mp3Buffer;
        private FileOutputStream os;
        private EncodeHandler handler;
        private RingBuffer ringBuffer;

        private CountDownLatch handlerInitLatch = new CountDownLatch(1);

        public EncodeThread(FileOutputStream os, int bufferSize, RingBuffer ringBuffer, RecordThread mRecordThread) {
            super();
            this.os = os;
            // The size follows LAME's worst-case rule of 1.25 bytes per sample plus 7200. For 960
            // samples that is 7200 + 1200 = 8400 bytes.
            mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
            inbuffer = new float[bufferSize];
            this.ringBuffer = ringBuffer;
            this.bufferSize = bufferSize;
            this.mRecordThread = mRecordThread;
        }

        public void setOutputstream(FileOutputStream os) {
            this.os = os;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // The handler is created after Looper.prepare, so it binds to this thread. The latch
            // then releases getHandler.
            Looper.prepare();
            handler = new EncodeHandler(this);
            handlerInitLatch.countDown();
            Looper.loop();
        }

        /**
         * Waits on the latch. If the wait is interrupted, this may return null.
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
         * Holds its thread weakly and runs every message on the encoder's Looper.
         */
        static class EncodeHandler extends Handler {

            WeakReference<EncodeThread> encodeThread;

            public EncodeHandler(EncodeThread encodeThread) {
                this.encodeThread = new WeakReference<EncodeThread>(encodeThread);
            }

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PROCESS_DATA) {
                    float[] data = (float[]) msg.obj;
                    encodeThread.get().processData(data);
                } else if (msg.what == PROCESS_STOP) {
                    EncodeThread t = encodeThread.get();
                    // Clears anything still queued, flushes LAME's remaining frames, and then
                    // quits the Looper so that run returns.
                    this.removeCallbacksAndMessages(null);
                    // 处理缓冲区中的数据
                    t.flushAndRelease();
                    getLooper().quit();
                }
                super.handleMessage(msg);
            }
        }

        private int processData(float[] rawData) {
            int bytesEncoded = 0;

            //注意，wav左右声道，由于录制是单声道，这里我们将左右声道同时写入，这样计算大小的时候则是正常的
            if (rawData.length > 0) {
                // The mono frame is passed as both left and right input. A negative result is
                // reported as an encode error, and the write below then fails and is reported as a
                // write error.
                bytesEncoded = LameUtil.encode2(rawData, rawData, rawData.length, mp3Buffer);
                if(bytesEncoded < 0) {
                    mRecordThread.sendError(MSG_ERROR_MP3_ENCODE, "encodesize -1");
                }
                try {
                    os.write(mp3Buffer, 0, bytesEncoded);
                } catch (Exception e) {
                    mRecordThread.sendError(MSG_ERROR_MP3_WRITE, e.getLocalizedMessage());
                }
                return rawData.length;
            }
            return 0;
        }

        /**
         * Writes out the final MP3 frames that LAME still holds. A result of zero or less writes
         * nothing.
         */
        private void flushAndRelease() {
            final int flushResult = LameUtil.flush(mp3Buffer);

            if (flushResult > 0) {
                try {
                    os.write(mp3Buffer, 0, flushResult);   // Write the remaining data to the file
                } catch (IOException e) {
                    mRecordThread.sendError(MSG_ERROR_MP3_WRITE, e.getLocalizedMessage());
                }
            }
        }

        public RingBuffer getRingBuffer() {
            return ringBuffer;
        }

        public void setRingBuffer(RingBuffer ringBuffer) {
            this.ringBuffer = ringBuffer;
        }
    }


}
