/*
 * Records microphone audio to an MP3 file on two background threads. startRecord creates a
 * RecordThread that reads 960 float samples at a time from AudioRecord, measures loudness and runs
 * WebRTC noise suppression in 160-sample chunks. It then posts the cleaned frame to the caller's
 * Handler and hands a copy to an EncodeThread. The EncodeThread runs its own Looper, encodes each
 * frame with LAME and writes the bytes to the file. Pause, resume and stop only flip atomic flags
 * that the read loop polls; on stop the loop makes the encoder flush, waits for it, closes the
 * file and releases the recorder.
 */
package com.eldarix.media.audio.record;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.ibbhub.mp3recorderlib.utils.LameUtil;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.webrtc.WebRTCAudioUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class Mp3Recorder implements IRecorder {

    /**
     * 更新音量
     */
    public static final int MSG_UPDATE_VOLUME = 0x01;

    /**
     * 错误
     */
    public static final int MSG_ERROR = 0x02;

    /**
     * 添加采样
     */
    public static final int MSG_ADD_SAMPLES = 0X03;

    /**
     * 重新录制
     */
    public static final int MSG_RESET_SAMPLES = 0x04;

    /**
     * 获取最小缓冲区大小失败
     */
    public static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 0x01;

    /**
     * 创建音乐文件失败
     */
    public static final int MSG_ERROR_CREATE_FILE = 0x02;
    /**
     * 录音失败
     */
    public static final int MSG_ERROR_AUDIO_RECORD = 0x03;

    /**
     * 关闭文件失败
     */
    public static final int MSG_ERROR_CLOSE_FILE = 0x04;

    /**
     * MP3编码失败
     */
    public static final int MSG_ERROR_MP3_ENCODE = 0x05;

    /**
     * MP3写入文件失败
     */
    public static final int MSG_ERROR_MP3_WRITE = 0x06;

    /**
     * A new thread is made only when this is null or the previous thread has finished running.
     */
    private RecordThread recordThread;
    private FileInputStream fileInputStream;

    private boolean isAddBgm = false;
    private float mBgmVol = 0.5f;
    private File mBgmFile;

    /**
     * Static, so the most recent constructor call decides which Handler receives recording and
     * finish messages for every instance and every RecordThread.
     */
    private static Handler mHandler;


    public Mp3Recorder(Context context, Handler handler) {
        this.mHandler = handler;
    }

    public interface OnRecordVolListener {
        void onVol(int value);
    }
    /**
     * Static so the static RecordThread can reach it; onVol is called on the audio thread, not the
     * main thread.
     */
    private static OnRecordVolListener onRecordVolListener;

    /**
     * Created with the Looper of the constructing thread, so Mp3Recorder must be built on a thread
     * that has one. It receives the RecordThread's error, add-sample and reset messages but acts
     * only on what == 2, which equals MSG_ERROR, and only logs it.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.what == 2) {
                onErrorCallback(message.arg1, (String) message.obj);
            }
            return true;
        }
    });

    private void onErrorCallback(int errorCode, String err) {
        LogUtils.d("发生错误：" + err);
    }

    private void onUpdateVolumeCallback(int data) {
    }

    /**
     * Returns false and does nothing while an earlier RecordThread is still alive. Otherwise it
     * builds a thread writing to tempFilePath, copies the background-music settings into it when
     * the music file exists, and starts it.
     */
    @Override
    public boolean startRecord(String tempFilePath, String outFile, boolean isVad) throws RemoteException {
        LogUtils.e("文件位置：" + tempFilePath);
        LogUtils.e("开始录音");
        if (recordThread == null || !recordThread.isAlive()) {
            recordThread = new Mp3Recorder.RecordThread(handler, new File(tempFilePath), isVad);
            if (mBgmFile != null && mBgmFile.exists()) {
                if (fileInputStream != null) {
                    try {
                        // Advances the music stream by up to 44 bytes before the thread receives
                        // it; a read failure is only printed.
                        fileInputStream.read(new byte[44], 0, 44);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                recordThread.setAddBgm(true);
                recordThread.setFileInputStream(fileInputStream);
                recordThread.setmBgmVol(mBgmVol);
                recordThread.setmBgmFile(mBgmFile);
                recordThread.setAddBgm(isAddBgm);
            }
            recordThread.start();
            return true;
        }
        return false;
    }

    /**
     * Only sets a flag; the read loop keeps reading frames but drops them until ResumeRecord
     * clears it.
     */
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
        if (recordThread != null) {
            recordThread.Resume();
        }
    }

    /**
     * Opens a new stream on the file, skips up to 44 bytes and passes the stream, file, volume and
     * current flag to a thread that already exists. Settings therefore reach a running recording
     * as well as the next startRecord. A null or missing file is ignored, and a failed open is
     * only printed.
     */
    @Override
    public void setBgmFile(File mBgmFile) {
        if (mBgmFile != null && mBgmFile.exists()) {
            try {
                fileInputStream = new FileInputStream(mBgmFile);
                this.mBgmFile = mBgmFile;
                if (mBgmFile != null && mBgmFile.exists() && fileInputStream != null) {
                    try {
                        fileInputStream.read(new byte[44], 0, 44);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (recordThread != null) {
                        recordThread.setFileInputStream(fileInputStream);
                        recordThread.setmBgmVol(mBgmVol);
                        recordThread.setmBgmFile(this.mBgmFile);
                        recordThread.setAddBgm(isAddBgm);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The value is stored for the next thread and also pushed to a running one; setBgmVol below
     * follows the same pattern.
     */
    @Override
    public void setBgmState(boolean isAddBgm) {
        this.isAddBgm = isAddBgm;
        if (recordThread != null) {
            recordThread.setAddBgm(isAddBgm);
        }
    }

    @Override
    public void setBgmVol(float vol) {
        this.mBgmVol = vol;
        if (recordThread != null) {
            recordThread.setmBgmVol(vol);
        }
    }

    @Override
    public boolean isRecording() throws RemoteException {
        if (recordThread == null) {
            return false;
        }
        return recordThread.isRecording();
    }

    /**
     * Signals the loop to end and returns at once. Closing the file and sending
     * MSG_CODE_RECORD_FINISH happen later on the record thread. The background-music file is
     * deleted from disk whether or not a recording was active.
     */
    @Override
    public void stopRecord() throws Exception {
        if (recordThread != null && recordThread.isRecording()) {
            recordThread.stopRecord();
        }
        if(mBgmFile != null){
            FileUtil.deleteFile(mBgmFile.getPath());
        }

    }

    public void setOnRecordVolListener(OnRecordVolListener onRecordVolListener) {
        this.onRecordVolListener = onRecordVolListener;
    }

    /**
     * Returns the mean power of the first ftt_size samples in decibels, as 10·log10 of the mean
     * square. For 960 samples all equal to 0.5, the mean square is 0.25, giving -6.02, which
     * rounds to -6. When ftt_size is 0 the result is 0, and ftt_size must not exceed fftx.length.
     */
    public static int peakPower(float[] fftx, int ftt_size) {
        double db = 0;
        double sum = 0;

        for (int i = 0; i < ftt_size; i++) {
            sum += fftx[i] * fftx[i];
        }

        if (ftt_size > 0) {
            db = 10 * Math.log10(sum / ftt_size);
        }

        return (int) Math.round(db);

    }

    /**
     * Owns the AudioRecord, the noise suppressor and the EncodeThread for one recording. Its state
     * flags are atomics so that other threads can set and read them while run() loops.
     */
    private static class RecordThread extends Thread {

        WebRTCAudioUtils webRTCAudioUtils;
        /**
         * WebRTC 降噪
         */
        long mWebRTCCreateCode;

        long initCode;

        long setCode;
        /**
         * 延时
         */
        private final int delay = 50;


        /**
         * 延时
         */
        private int delayAudioFrame = delay;
        private FileInputStream fileInputStream;
        /**
         * 背景音乐文件
         */
        private File mBgmFile;


        /**
         * 是否添加背景音乐
         */
        private boolean isAddBgm = false;

        /**
         * 背景音乐音量
         */
        private float mBgmVol = 0.5f;

        /**
         * Creates and initialises the WebRTC noise-suppression instance at the capture rate before
         * the thread starts. The handle kept in mWebRTCCreateCode is passed to every nsxProcess
         * call.
         */
        public RecordThread(Handler handler, File recordFile, boolean isVad) {
            webRTCAudioUtils = new WebRTCAudioUtils();
            mWebRTCCreateCode = webRTCAudioUtils.nsxCreate();
            initCode = webRTCAudioUtils.nsxInit(mWebRTCCreateCode, getSampleRate());
            setCode = webRTCAudioUtils.nsxSetPolicy(mWebRTCCreateCode, 2);
            serviceHandler = handler;
            this.recordFile = recordFile;
            this.isVad = isVad;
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

        /**
         * True before run() starts and again only after all cleanup has finished, so it reports
         * whether resources are released rather than whether capture is running.
         */
        private AtomicBoolean isRecordedDone = new AtomicBoolean(true);
        private Handler serviceHandler;

        private File recordFile;

        /**
         * Cleared by stopRecord, by a failed read or by a failed file reset; the loop in run()
         * exits once it is false.
         */
        private AtomicBoolean isRecording = new AtomicBoolean(false);
        private AtomicBoolean isPaused = new AtomicBoolean(false);
        /**
         * Set by Reset and consumed once by the loop, which then starts the output file over.
         */
        private AtomicBoolean isReset = new AtomicBoolean(false);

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

        /**
         * 是否前置降噪
         */
        private boolean isVad = false;

        public boolean isVad() {
            return isVad;
        }

        public void setVad(boolean vad) {
            isVad = vad;
        }

        public void Reset() {
            isReset.set(true);
        }

        /**
         * Goes to serviceHandler as MSG_ERROR, with the error type in arg1 and the text in obj.
         */
        private void sendError(int errType, String err) {
            Message msg = serviceHandler.obtainMessage(MSG_ERROR);
            msg.arg1 = errType;
            msg.obj = err;
            msg.sendToTarget();
        }

        /**
         * arg1 carries readSize, the count of floats read from the device.
         */
        private void addrecordSamples(int size) {
            Message msg = serviceHandler.obtainMessage(MSG_ADD_SAMPLES);
            msg.arg1 = size;
            msg.sendToTarget();
        }

        private void resetRecordSamples() {
            Message msg = serviceHandler.obtainMessage(MSG_RESET_SAMPLES);
            msg.sendToTarget();
        }


        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            // Initialize audio recorder
            int bufferSize = AudioRecord.getMinBufferSize(audioRate, audioChannel, audioFormat);
            // A non-positive size is an AudioRecord error code, meaning the rate, channel and
            // encoding combination was rejected or the query failed. The thread ends before it
            // opens the file.
            if (bufferSize <= 0) {
                sendError(MSG_ERROR_GET_MIN_BUFFERSIZE, "getMinBufferSize failed!");
                return;
            }

            // AudioRecord takes the buffer size in bytes; twice the reported minimum is requested.
            AudioRecord audioRecord = new AudioRecord(audioSource, audioRate,
                    audioChannel, audioFormat, bufferSize * 2);

            // 960 floats is 20 ms of mono audio at 48000 Hz, and the same count sizes the
            // encoder's buffer.
            float[] samples = new float[960];
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(recordFile);
            } catch (FileNotFoundException e) {
                sendError(MSG_ERROR_CREATE_FILE, e.getLocalizedMessage());
                LogUtils.e("create error:" + e);
                return;
            }
            // mp3 sampling rate is the same as the recorded pcm sampling rate
            LameUtil.init(48000, 1, 48000, 128);

            isRecordedDone.set(false);


            // Mp3Recorder.stopRecord acts only once this flag is true, so stop requests take
            // effect from this point on.
            isRecording.set(true);
            isPaused.set(false);
            audioRecord.startRecording();
            // Create and run thread used to encode data
            RingBuffer ringBuffer = new RingBuffer(9600);
            EncodeThread encodeThread = new EncodeThread(outputStream, 960, ringBuffer, this);
            encodeThread.start();
            // getHandler blocks until the encoder thread has created its Looper and handler, so it
            // must come after start().
            Handler encHandler = encodeThread.getHandler();

            // Tells serviceHandler that the sample count starts again from zero.
            resetRecordSamples();

            int readSize = 0;

            while (isRecording.get()) {
                // A reset throws away what has been written. The file is closed, deleted and
                // reopened empty, and the encoder is pointed at the new stream, so later frames
                // begin a fresh file at the same path.
                if (isReset.get()) {
                    isReset.set(false);
                    try {
                        /*
                        we first should flush & close the file,
                        then we can delete it.
                         */
                        outputStream.flush();
                        //finish the write session.
                        outputStream.getFD().sync();
                        outputStream.close();
                        outputStream = null;

                        if (!recordFile.delete()) {
                            LogUtils.e("delete record file failed!");
                        }
                        outputStream = new FileOutputStream(recordFile);
                        encodeThread.setOutputstream(outputStream);
                        resetRecordSamples();
                    } catch (IOException e) {
                        isRecording.set(false);
                        sendError(MSG_ERROR_CREATE_FILE, e.getLocalizedMessage());
                        LogUtils.e("record error:" + e);
                    }
                    // Skips the read, so a reset pass consumes no audio frame.
                    continue;
                } else {
                    // READ_BLOCKING waits until 960 floats are available or an error occurs, which
                    // paces the loop at the capture rate.
                    readSize = audioRecord.read(samples, 0, 960, android.media.AudioRecord.READ_BLOCKING);
                }
                // Negative values are AudioRecord error codes and end the recording; a zero read
                // simply loops again.
                if (readSize < 0) {
                    isRecording.set(false);
                    sendError(MSG_ERROR_AUDIO_RECORD, "record read -1");
                    break;
                } else if (readSize > 0) {

                    // While paused, frames are still read so the device buffer keeps draining, but
                    // they are dropped before metering, noise suppression and encoding.
                    if (isPaused.get()) {
                        continue;
                    }
                    // Loudness is measured on the raw frame, before noise suppression.
                    int volume = peakPower(samples, readSize);
                    if (onRecordVolListener != null) {
                        onRecordVolListener.onVol(volume);
                    }

                    // WebRTC 降噪，每次处理 160 个采样
                    short[] mBufferFloat = ByteUtil.floats2Shorts(samples);
                    // The whole converted array is processed, whatever readSize was, in 160-sample
                    // chunks, so 960 samples give 6 nsxProcess calls. Any tail shorter than 160
                    // would stay zero in outdata.
                    int length = mBufferFloat.length / 160;
                    short[] outdata = new short[mBufferFloat.length];
                    for (int j = 0; j < length; j++) {
                        short[] insumbles = new short[160];
                        System.arraycopy(mBufferFloat, j * 160, insumbles, 0, insumbles.length);
                        short[] outsumbles = new short[insumbles.length];
                        webRTCAudioUtils.nsxProcess(mWebRTCCreateCode, insumbles, 0, outsumbles);
                        System.arraycopy(outsumbles, 0, outdata, j * 160, outsumbles.length);
                    }
                    // The next read fills this same array, so the message below gets a copy.
                    samples = ByteUtil.shorts2Floats(outdata);

                    // The caller's Handler receives the denoised frame in obj, its length in arg1
                    // and the sample rate in arg2.
                    if (mHandler != null) {
                        Message message = new Message();
                        message.what = MSG_CODE_RECORDING;
                        message.obj = samples;
                        message.arg1 = samples == null ? 0 : samples.length;
                        message.arg2 = audioRate;
                        mHandler.sendMessage(message);
                    }

                    addrecordSamples(readSize);

                    Message msg = encHandler.obtainMessage(EncodeThread.PROCESS_DATA);
                    // The encoder gets its own copy, so whatever the caller's Handler does with
                    // the array it received cannot change the encoded frame.
                    msg.obj = samples.clone();
                    msg.sendToTarget();

                }
            }
            // PROCESS_STOP is queued behind every frame already posted, so all of them are encoded
            // before the flush. join then waits for the encoder to finish writing before the file
            // is closed.
            encHandler.sendEmptyMessage(EncodeThread.PROCESS_STOP);
            try {
                encodeThread.join();
            } catch (InterruptedException e) {
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                sendError(MSG_ERROR_CLOSE_FILE, e.getLocalizedMessage());
            }
            // Sent only after the MP3 file is closed, so a receiver can read the complete file.
            if (mHandler != null) {
                Message message = new Message();
                message.what = MSG_CODE_RECORD_FINISH;
                mHandler.sendMessage(message);
            }
            audioRecord.stop();
            audioRecord.release();
            // Runs after the encoder thread has ended, because that thread uses the encoder up to
            // its final flush.
            LameUtil.close();

            // The background-music stream handed over by Mp3Recorder is closed here, at the end of
            // the recording.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            isRecordedDone.set(true);

        }

        public int getSampleRate() {
            return audioRate;
        }


    }

    /**
     * Runs a Looper on its own thread, so frames are encoded in the order RecordThread posts them.
     * Every LAME encode and flush call and every file write happens on this thread.
     */
    private static class EncodeThread extends Thread {
        public static final int PROCESS_STOP = 1;
        public static final int PROCESS_DATA = 2;
        private EncodeHandler handler;
        private CountDownLatch handlerInitLatch = new CountDownLatch(1);

        private FileOutputStream os;
        private byte[] mp3Buffer;
        private float[] inbuffer;

        private RingBuffer ringBuffer;
        /**
         * 缓冲区大小
         */
        private int bufferSize;
        private RecordThread mRecordThread;

        public EncodeThread(FileOutputStream os, int bufferSize, RingBuffer ringBuffer, RecordThread thread) {
            this.os = os;
            // The output buffer is 1.25 bytes per input sample plus 7200; for 960 samples that is
            // 8400 bytes.
            mp3Buffer = new byte[(int) (7200 + (bufferSize * 1.25))];


            inbuffer = new float[bufferSize];
            this.ringBuffer = ringBuffer;
            this.bufferSize = bufferSize;
            this.mRecordThread = thread;
        }

        /**
         * Called from RecordThread during a reset; the next frame handled after the swap is
         * written to the new stream.
         */
        public void setOutputstream(FileOutputStream outputstream) {
            this.os = outputstream;
        }

        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            Looper.prepare();
            // The handler is created on this thread so its messages run here; counting down the
            // latch then releases any getHandler caller.
            handler = new EncodeHandler(this);
            handlerInitLatch.countDown();
            Looper.loop();
        }

        public Handler getHandler() {
            try {
                handlerInitLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return handler;
        }

        /**
         * Encodes one mono frame by passing the same buffer as both left and right input, then
         * writes however many bytes LAME produced. A result of 0 writes nothing, since LAME can
         * hold samples until it has a full frame. A write failure is reported, but later frames
         * are still encoded.
         */
        private int processData(float[] inbuffer) {
            int result = 0;
            if (inbuffer.length > 0) {
                result = LameUtil.encode2(
                        inbuffer,
                        inbuffer,
                        inbuffer.length,
                        mp3Buffer);
                // On a negative result the error is reported and the frame is skipped.
                if (result < 0) {
                    mRecordThread.sendError(Mp3Recorder.MSG_ERROR_MP3_ENCODE, "encodesize -1");
                    return inbuffer.length;
                }

                try {
                    os.write(mp3Buffer, 0, result);
                } catch (IOException e) {
                    mRecordThread.sendError(Mp3Recorder.MSG_ERROR_MP3_WRITE,
                            e.getLocalizedMessage());
                }

                return inbuffer.length;
            }
            return 0;
        }

        private void flushAndRelease() {
            // Drains the samples LAME still holds at the end of the recording and appends them to
            // the file.
            final int flushResult = LameUtil.flush(mp3Buffer);
            if (flushResult > 0) {
                try {
                    os.write(mp3Buffer, 0, flushResult);
                } catch (IOException e) {
                    mRecordThread.sendError(Mp3Recorder.MSG_ERROR_MP3_WRITE,
                            e.getLocalizedMessage());
                }
            }
        }

        public RingBuffer getRingBuffer() {
            return ringBuffer;
        }

        public void setRingBuffer(RingBuffer ringBuffer) {
            this.ringBuffer = ringBuffer;
        }

        static class EncodeHandler extends Handler {
            /**
             * Weak, so this handler alone does not keep the thread object reachable.
             */
            WeakReference<EncodeThread> encodeThread;

            public EncodeHandler(EncodeThread encodeThread) {
                this.encodeThread = new WeakReference(encodeThread);
            }

            public void handleMessage(Message msg) {
                if (msg.what == PROCESS_DATA) {
                    encodeThread.get().processData((float[]) msg.obj);
                } else if (msg.what == PROCESS_STOP) {
                    EncodeThread et = encodeThread.get();
                    // Drops anything queued after the stop message, flushes LAME and quits the
                    // Looper, which lets run() return and the join in RecordThread complete.
                    removeCallbacksAndMessages(null);
                    et.flushAndRelease();
                    getLooper().quit();
                }
                super.handleMessage(msg);
            }
        }
    }
}
