/*
 * Plays an audio file through a singleton Android AudioTrack. setDataSource gets a playable wav
 * path, decoding other formats on a background thread, then on the main looper reads the 44-byte
 * header to build PlayerConfig and the track, opens the file and counts its frames. start launches
 * two threads: one reads buffer-sized chunks, optionally lets the listener's onDataRead transform
 * them, and writes them to the track; the other polls the playback head and posts position changes
 * until the end or an interruption. pause and stop only set state and isInterrupt; the polling
 * thread then re-seeks the file and calls stopPlay, which applies that state to the track.
 */
package com.eldarix.media.audio.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.eldarix.ffmpeg.FFmpegCode;
import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.ffmpeg.utils.WavUtil;
import com.eldarix.media.audio.player.PlayerListener.State;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 基于AudioTrack的音频播放器：wav文件直接播放，其它格式先解码为wav临时文件后播放
 */
public class PlayerUtilNew {
    private static final String LOG_TAG = "AudioTrack播放器";

    /**
     * AudioTrack的传输模式。其中静态模式必须要先写入所有数据到缓冲区中，然后才开始播放，而流模式是通过write阻塞写入数据到缓冲区中。
     * AudioTrack.MODE_STATIC
     * AudioTrack.MODE_STREAM
     */
    private int mode = 1;
    /**
     * Built by initAudioTrack and read by seeking, position conversion and writeToAudioTrack, so
     * those need a completed setDataSource first.
     */
    private PlayerConfig playerConfig;
    private PlayerListener playerListener;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PlayerUtilNew mInstance;
    /**
     * Written from the main thread and from the polling thread; stopPlay picks pause, stop or
     * finish handling from its value.
     */
    private State state = State.NO_READY;
    private AudioTrack audioTrack = null;
    private RandomAccessFile audioFile = null;  // 音频文件读取流
    /**
     * Reused for every read; initAudioTrack sizes it to a multiple of 640 bytes.
     */
    private byte[] readBuffer;  //从文件流读取数据的字节数组
    /**
     * After a seek it is set to the file pointer, so it counts the 44 header bytes as well.
     */
    private int readCount = 0;  //文件总消耗字节数
    /**
     * Set by pause, stop and at the head of start; both worker threads test it after each step and
     * then exit.
     */
    private volatile boolean isInterrupt = false;    //是否中断了当前播放，默认false：未中断
    private Thread readThread, listenerThread;  // the threads of the last start

    /**
     * Computed in the setDataSource handler as file length divided by bytes per frame.
     */
    private int totalPosition = 0;  //音频数据最大位置，即文件字节数除以每个采样点的字节数
    private int currentPosition = 0;    // 当前播放位置（采样点数）=AudioTrack已播放帧数+seekPosition
    private int lastPosition = 0;   // 上一次播放进度位置，用于进行播放进度改变对外监听时过滤重复数据的判断
    private int seekPosition = 0;   // 记录最近seekTo的位置（用采样点数表示）
    /**
     * With a 48000 Hz rate and a sampleTime of 20 this is 48000 * 20 / 1000 = 960.
     */
    public int sampleSize = 0;  //采样率*帧长（毫秒）/1000

    private String origPath = null; //原音频文件
    private boolean isOrigWav = false;    //原音频文件是否为WAV格式

    /**
     * 定义播放器监听线程
     */
    private final Runnable playerListenerRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(LOG_TAG, "开启播放器进度监听线程");

            while (currentPosition < totalPosition) {
                if (isInterrupt) {
                    LogUtils.i(LOG_TAG, "音频播放已被中断，中断位置===" + currentPosition);
                    // getCurrentPosition returns milliseconds, which doAudioFileSeek turns back
                    // into frames: at 48000 Hz with the head at 96000 frames and seekPosition 0
                    // this gives 2000 ms, then seekPosition 48 * 2000 = 96000 and the file is
                    // placed there for the next start.
                    doAudioFileSeek(getCurrentPosition());
                    break;
                } else {
                    if (state == State.PLAYING) {
                        //获取目前为止播放过的帧数
                        currentPosition = audioTrack.getPlaybackHeadPosition() + seekPosition;
                        // 每次位置有变化时才调用监听，优化事件传送
                        if (currentPosition != lastPosition) {
                            notifyPlayPositionChange(currentPosition, totalPosition);
                            lastPosition = currentPosition;
                        }
                    }
                }
            }

            // Only a loop that ran to totalPosition without interruption marks FINISH; otherwise
            // the PAUSE or STOP set by pause or stop stays for stopPlay to act on.
            if (!isInterrupt) {
                state = State.FINISH;
                LogUtils.i(LOG_TAG, "音频播放完成");
            }
            LogUtils.i(LOG_TAG, "播放器进度监听线程结束");

            stopPlay();
        }
    };

    /**
     * 读取并写入数据线程
     */
    private final Runnable readDataRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(LOG_TAG, "开启音频数据读取线程");
            try {
                int readSize;
                // 通过循环获取输出音频数据并写入播放器
                while ((readSize = audioFile.read(readBuffer)) != -1) {
                    readCount += readSize;
                    // A short last read leaves the previous read's bytes behind it; they are zeroed.
                    Arrays.fill(readBuffer, readSize, readBuffer.length, (byte) 0);
                    if (playerListener != null) {
                        // The listener gets its own copy, and whatever array it returns is what
                        // gets played.
                        byte[] readData = readBuffer.clone();
                        byte[] handleData = playerListener.onDataRead(readData);
                        // 音频数据处理并播放
                        writeToAudioTrack(handleData);
                    } else {
                        writeToAudioTrack(readBuffer);
                    }

                    // 如果播放被中断则跳出循环，停止读取数据
                    if (isInterrupt) {
                        LogUtils.i(LOG_TAG, "播放已被中断，中断数据读取");
                        break;
                    }
                }
                if (!isInterrupt) {
                    LogUtils.i(LOG_TAG, "音频数据读取完成");
                }
            } catch (Exception e) {
                // Any read or write failure sets INIT_ERR and reports through onError.
                onError("音频数据读取出错", e);
            }
        }
    };

    private PlayerUtilNew() {
    }

    public void init() {
    }

    /**
     * 获取播放器单例
     */
    public static PlayerUtilNew getInstance() {
        if (mInstance == null) {
            synchronized (PlayerUtilNew.class) {
                if (mInstance == null) {
                    mInstance = new PlayerUtilNew();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化AudioTrack
     */
    public void init(int sampleRate, int channelMask, int encoding, int bufferSizeInBytes, int mode) {
        // AudioTrack播放器状态处理
        if (!playerIsNull()) {
            if (isPlaying()) {
                stop();
            }
            release(false);
        }

        // 实例AudioTrack对象
        LogUtils.i(LOG_TAG, "初始化AudioTrack播放器");
        this.mode = mode;
        audioTrack = getAudioTrack(sampleRate, channelMask, encoding, bufferSizeInBytes, mode);
    }

    /**
     * 根据wav文件头初始化播放器配置及AudioTrack
     *
     * @param filePath wav文件路径
     */
    private void initAudioTrack(String filePath) {
        // AudioTrack播放器状态处理
        if (!playerIsNull()) {
            if (isPlaying()) {
                stop();
            }
            release(false);
        }
        if (TextUtils.isEmpty(filePath)) {
            // The listener sees NO_FILE and then INIT_ERR, since onError sets its own state.
            notifyPlayStatusChange(State.NO_FILE);
            onError("没有找到指定文件", new Exception("没有找到指定文件"));
            return;
        }

        // 实例AudioTrack对象
        LogUtils.i(LOG_TAG, "初始化AudioTrack播放器");

        // 获取原WAV音频文件头
        byte[] header = WavUtil.getHeader(filePath);
        // Only a 44-byte header is accepted, and doAudioFileSeek adds that same fixed size to
        // every offset.
        if (header == null || header.length != 44) {
            onError("wav文件格式错误", new Exception("wav文件格式错误！"));
            return;
        }
        PlayerConfig.AudioInfo audioInfo = new PlayerConfig.AudioInfo();
        audioInfo.fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
        // The extension keeps its leading dot, for example ".wav".
        audioInfo.extension = filePath.substring(filePath.lastIndexOf("."));    //定义文件格式
        audioInfo.sampleRate = (int) WavUtil.getWavSampleRate(header);    //采样率
        audioInfo.channel = (int) WavUtil.getWavChannel(header);    //声道数
        audioInfo.bitsPerSample = (int) WavUtil.getWavBit(header); //采样位数
        audioInfo.duration = WavUtil.getWavDuration(header);    //音频时长
        // 打印输出原音频文件信息
        LogUtils.i(LOG_TAG, String.format("音频信息===文件名：%s，扩展名：%s，时长：%s，采样率：%s，声道数：%s，采样位数：%s",
                audioInfo.fileName, audioInfo.extension, audioInfo.duration, audioInfo.sampleRate,
                audioInfo.channel, audioInfo.bitsPerSample));

        playerConfig = new PlayerConfig();
        playerConfig.filePath = filePath;
        playerConfig.sampleRate = audioInfo.sampleRate;
        playerConfig.channel = audioInfo.channel;
        playerConfig.bitsPerSample = audioInfo.bitsPerSample;   // 8、16、32
        playerConfig.duration = audioInfo.duration;
        playerConfig.audioFormat = PlayerConfig.AudioFormat.getAudioFormat(audioInfo.extension);
        sampleSize = playerConfig.sampleRate * playerConfig.sampleTime / 1000;  // 帧大小
        LogUtils.i(LOG_TAG, String.format("播放器信息===文件路径：%s，采样率：%s，声道数：%s，采样位数：%s",
                playerConfig.filePath, playerConfig.sampleRate, playerConfig.channel, playerConfig.bitsPerSample));
        int sampleRateInHz = playerConfig.sampleRate;
        int channelConfig = PlayerConfig.getChannelConfig(playerConfig.channel);
        int audioFormat = PlayerConfig.getEncoding(playerConfig.bitsPerSample);

        int bufferSizeInBytes;
        try {
            // Five times the platform minimum, so the read thread can queue several buffers ahead
            // of playback.
            bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat) * 5;
        } catch (Exception e) {
            e.printStackTrace();
            bufferSizeInBytes = 1024;
        }
        // 缓冲区大小向上取整为640的倍数
        if (bufferSizeInBytes % 640 != 0) {
            bufferSizeInBytes = (bufferSizeInBytes / 640 + 1) * 640;
        }
        readBuffer = new byte[bufferSizeInBytes];

        LogUtils.i(LOG_TAG, String.format("实例化AudioTrack（MODE_STREAM）===采样率：%s，声道配置：%s，编码方式：%s，最小缓冲区大小：%s",
                sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes));
        // this.mode is 1, AudioTrack.MODE_STREAM, unless init(...) changed it; the read thread's
        // repeated writes rely on streaming.
        audioTrack = getAudioTrack(sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, this.mode);

        // Positions start over for the new file, so old seek offsets don't carry into it.
        currentPosition = 0;
        lastPosition = 0;
        seekPosition = 0;

        notifyPlayStatusChange(State.READY);
    }

    /**
     * 设定播放文件路径
     */
    public void setDataSource(String origPath) {
        // Preparation finishes later on the main thread; onPlayerPrepared marks when start can be
        // called.
        this.origPath = origPath;
        isOrigWav = isWav(origPath);
        // A main-looper handler makes the track setup and file opening run on the main thread
        // whether the path arrives at once or from the decode thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String path = (String) msg.obj;
                initAudioTrack(path);
                try {
                    // 初始化文件读取对象
                    audioFile = new RandomAccessFile(path, "r");
                    // 获取文件最大数据位置，作为进度条的最大值
                    totalPosition = (int) (audioFile.length()
                            / (PlayerConfig.getBytesPerSample(PlayerConfig.getEncoding(playerConfig.bitsPerSample)) * playerConfig.channel));
                    LogUtils.i(LOG_TAG, "数据总position===" + totalPosition);
                    if (playerListener != null) {
                        playerListener.onPlayerPrepared();
                    }
                } catch (Exception e) {
                    // The listener then gets onPlayError twice: the fixed text through onError and
                    // the exception message below.
                    onError("初始化文件读取出错", e);

                    if (playerListener != null) {
                        playerListener.onPlayError(e.getMessage());
                    }
                }
            }
        };
        getWavPath(this.origPath, handler);
    }

    /**
     * 播放器seekTo方法，定位当前播放进度，时长以ms为单位
     *
     * @param position 播放时长ms为单位
     */
    public void seekTo(int position) {
        // position is in milliseconds; doAudioFileSeek moves both seekPosition and the file
        // pointer.
        doAudioFileSeek(position);
        if (state == State.PLAYING) {
            // While playing, pause and flush drop audio queued from the old offset, so what plays
            // next comes from the new one.
            audioTrack.pause();
            audioTrack.flush();
            audioTrack.play();
        }
        if (playerListener != null) {
            // Reported whether or not playback is running.
            playerListener.onSeekComplete(position);
        }
    }

    /**
     * 根据当前进度位置（以ms为单位）重置AudioTrack
     */
    private void doAudioFileSeek(int position) {
        try {
            // 实时更新刚刚定位的位置
            seekPosition = playerConfig.sampleRate / 1000 * position;
            LogUtils.i(LOG_TAG, "定位到时长===" + position + "，对应帧===" + seekPosition);
            // The byte offset skips the fixed 44-byte wav header checked in initAudioTrack. For
            // 24000 frames of 16-bit mono this is 24000 * 2 + 44 = 48044.
            audioFile.seek((long) seekPosition * (playerConfig.bitsPerSample / 8) * playerConfig.channel + 44);
            LogUtils.i(LOG_TAG, "audioFile.seek(" + (seekPosition * (playerConfig.bitsPerSample / 8) * playerConfig.channel + 44) + ")");
            // readCount now matches the file pointer, header bytes included.
            readCount = (int) audioFile.getFilePointer();
        } catch (Exception e) {
            onError("播放进度定位出错", e);
        }
    }

    /**
     * 返回当前播放进度，时长以ms为单位
     */
    public int getCurrentPosition() {
        // -1 means no track exists; 0 comes back when the conversion throws, such as without a
        // PlayerConfig or with a rate below 1000 Hz, which makes the divisor zero.
        if (playerIsNull()) {
            return -1;
        }
        try {
            // 加上seekPosition的位置
            return (seekPosition + audioTrack.getPlaybackHeadPosition()) / (playerConfig.sampleRate / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns -1 while no track exists.
     */
    public float getSpeed() {
        if (playerIsNull()) {
            return -1;
        }
        return audioTrack.getPlaybackParams().getSpeed();
    }

    public void setSpeed(float speed) {
        // Ignored while no track exists.
        if (playerIsNull()) {
            return;
        }
        LogUtils.i(LOG_TAG, "设置播放速度===" + speed);
        // audioTrack可变播放速率（Android 6.0(API级别23)）
        audioTrack.setPlaybackParams(audioTrack.getPlaybackParams().setSpeed(speed));
    }

    /**
     * 获取音频时长
     */
    public int getDuration() {
        // Returns the header duration truncated to int, or -1 without a track or config.
        if (playerIsNull() || playerConfig == null) {
            return -1;
        } else {
            int duration = (int) playerConfig.duration;
            LogUtils.i(LOG_TAG, "获取音频时长===" + duration);
            return duration;
        }
    }

    /**
     * 获取音频时长
     *
     * @param path 音频文件地址
     */
    public int getDuration(String path) {
        // Independent of the player: a temporary MediaPlayer is prepared synchronously and always
        // released in finally; failures return -1.
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            int duration = player.getDuration();
            LogUtils.i(LOG_TAG, "获取音频[" + path + "]时长===" + duration);
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            player.release();
        }
    }

    /**
     * 将播放器状态置为出错并通知监听
     */
    private void onError(String message, Exception e) {
        // Every failure, from reading, seeking, stopping or releasing, lands in the same INIT_ERR
        // state.
        notifyPlayStatusChange(State.INIT_ERR);
        if (playerListener != null) {
            playerListener.onPlayError(message);
        }
    }

    /**
     * Does nothing while already PLAYING and nothing without a track.
     */
    public void start() {
        if (playerIsNull()) {
            return;
        }
        LogUtils.i(LOG_TAG, "开始播放");
        if (state != State.PLAYING) {
            // The last start's threads are stopped and waited for first, so they can't read on
            // beside the new ones.
            isInterrupt = true;
            try {
                if (readThread != null) {
                    readThread.join();
                }
                if (listenerThread != null) {
                    listenerThread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Cleared only after the old threads have ended; cleared earlier, they could keep
            // running, and left set, the new threads would quit at once.
            isInterrupt = false;
            // Resetting to 0 lets the polling loop start; the real position is rebuilt from the
            // head plus seekPosition.
            currentPosition = 0;
            lastPosition = 0;
            // Set before the threads start, because the polling thread only updates positions in
            // PLAYING.
            notifyPlayStatusChange(State.PLAYING);

            // The track plays before data arrives, so the blocking writes drain instead of filling
            // a stopped buffer.
            audioTrack.play();
            // 启动数据读写线程
            readThread = new Thread(readDataRunnable);
            readThread.start();
            // 启动播放器监听
            listenerThread = new Thread(playerListenerRunnable);
            listenerThread.start();
        }
    }

    /**
     * Only flags the threads; the track itself is paused later in stopPlay on the polling thread.
     * Also accepted from FINISH.
     */
    public void pause() {
        if (playerIsNull()) {
            return;
        }
        if (state == State.PLAYING || state == State.FINISH) {
            LogUtils.i(LOG_TAG, "暂停播放");
            state = State.PAUSE;
            isInterrupt = true;
            // 暂停分为两步，第一是控制音频流读取线程暂停，第二是控制AudioTrack暂停
            if (playerListener != null) {
                // Fired at once, before the track has actually paused.
                playerListener.onPausePlay();
            }
        }
    }

    /**
     * Like pause, only flags the threads; STOP makes stopPlay call stop and flush.
     */
    public void stop() {
        if (playerIsNull()) {
            return;
        }
        if (state == State.PLAYING || state == State.FINISH) {
            LogUtils.i(LOG_TAG, "停止播放");
            state = State.STOP;
            isInterrupt = true;
        }
    }

    /**
     * Called at the end of the polling thread; any state other than PAUSE, STOP or FINISH skips
     * the track calls but still posts the state.
     */
    private void stopPlay() {
        if (playerIsNull()) {
            return;
        }

        try {
            if (state == State.PAUSE) {
                audioTrack.pause();
                audioTrack.flush();
                LogUtils.i(LOG_TAG, "AudioTrack暂停播放");
            } else if (state == State.STOP) {
                audioTrack.stop();
                audioTrack.flush();
                LogUtils.i(LOG_TAG, "AudioTrack停止播放");
            } else if (state == State.FINISH) {
                audioTrack.stop();
                audioTrack.flush();
                LogUtils.i(LOG_TAG, "AudioTrack播放完成");

                if (playerListener != null) {
                    playerListener.onPlayComplete();
                }
            }

            // Posts whatever state is current, so the listener hears how playback ended.
            notifyPlayStatusChange();
        } catch (Exception e) {
            onError("停止播放出错", e);
        }
    }

    /**
     * Nulls audioTrack, so every playerIsNull guard returns early afterwards; audioFile is closed
     * but keeps its reference. Temp files are only deleted when a file was open.
     */
    public void release(boolean deleteFile) {
        if (playerIsNull()) {
            return;
        }

        try {
            // 释放AudioTrack资源
            audioTrack.release();
            audioTrack = null;
            LogUtils.i(LOG_TAG, "释放播放器");

            // 释放文件读取流资源
            if (audioFile != null) {
                audioFile.close();
                LogUtils.i(LOG_TAG, "关闭音频文件");

                if (deleteFile) {
                    deleteTmpFile(origPath);
                }
            }
        } catch (Exception e) {
            onError("释放播放器出错", e);
        }
    }

    /**
     * 删除临时文件
     */
    private void deleteTmpFile(String path) {
        if (!isWav(path)) {
            // Built like decodeToWavFile's output: /a/song.mp3 gives /a/song_mp3.wav and
            // /a/song.mp3.pcm; wav sources are left alone.
            String wavPath = path.substring(0, path.lastIndexOf(".")) + "_" + path.substring(path.lastIndexOf(".") + 1) + ".wav";
            String pcmPath = path + ".pcm";
            if (new File(wavPath).exists()) {
                new File(wavPath).delete();
                LogUtils.i(LOG_TAG, "删除临时wav文件===" + wavPath);
            }
            if (new File(pcmPath).exists()) {
                new File(pcmPath).delete();
                LogUtils.d("删除临时pcm文件===" + pcmPath);
            }
        }
    }

    private boolean playerIsNull() {
        return audioTrack == null;
    }

    /**
     * Logs on every call, then reports whether state is PLAYING.
     */
    public boolean isPlaying() {
        if (playerIsNull()) {
            return false;
        }
        boolean playing = state == State.PLAYING;
        LogUtils.d("当前正在播放===" + playing);
        return playing;
    }

    public boolean isWav(String path) {
        // Decided by extension, ignoring case: .wav is true, any other extension except .m4a is
        // false, and .m4a is decided from its content.
        if (path.toLowerCase().endsWith(".wav")) {
            LogUtils.d("isWav()===真·WAV");
            return true;
        }
        if (path.toLowerCase().endsWith(".m4a")) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(path);

                // 在文件前44字节内按4字节查找RIFF或ftyp标识
                int readCount = 0;
                // Reads 4-byte chunks from the start: a RIFF file renamed to .m4a returns true on
                // the first chunk, a file with ftyp at bytes 4 to 7 returns false on the second,
                // and end of file or 44 bytes without a match returns false.
                while (true) {
                    byte[] buffer = new byte[4];
                    int readSize = is.read(buffer);
                    if (readSize == -1) {
                        return false;
                    }
                    readCount += readSize;
                    String riffHeader = new String(buffer);
                    if ("riff".equalsIgnoreCase(riffHeader)) {
                        LogUtils.d("isWav()===伪·M4A");
                        return true;
                    }
                    if ("ftyp".equalsIgnoreCase(riffHeader)) {
                        LogUtils.d("isWav()===真·M4A");
                        return false;
                    }
                    if (readCount >= 44) {
                        return false;
                    }
                }
            } catch (Exception e) {
                LogUtils.d("isWav()===M4A头解析出错");
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtils.d("isWav()===MP3");
            return false;
        }
    }

    /**
     * 获取可播放的wav文件路径，非wav文件先在子线程中解码为wav临时文件，结果通过handler返回
     *
     * @param audioPath 原音频文件路径
     */
    private void getWavPath(String audioPath, Handler handler) {
        // msg.obj carries the path; for non-wav input the thread below replaces it with the
        // decoded path before sending.
        Message msg = new Message();
        msg.what = 1065;
        msg.obj = audioPath;
        if (isWav(audioPath)) {
            handler.sendMessage(msg);
        } else {
            // Decoding runs off the main thread, and the handler brings the result back to it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    msg.obj = decodeToWavFile(audioPath);
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 解析为wav格式临时文件
     *
     * @param path 原始音频文件路径
     * @return wav格式的临时文件
     */
    private String decodeToWavFile(String path) {
        FFmpegCode ffmpeg = new FFmpegCode();
        // /a/song.mp3 becomes /a/song_mp3.wav, the same name deleteTmpFile removes.
        String wavPath = path.substring(0, path.lastIndexOf(".")) + "_" + path.substring(path.lastIndexOf(".") + 1) + ".wav";
        ffmpeg.doDecodeAudio(path, wavPath, 48000);
        // Returned without checking the decode result; initAudioTrack reports an error if the
        // header can't be read.
        return wavPath;
    }

    public void writeToAudioTrack(byte[] audioBuffer) {
        // Chooses the array type from bitsPerSample: 32 as floats, 16 as shorts, anything else
        // written as raw bytes.
        if (playerConfig.bitsPerSample == 32) {
            float[] array = ByteUtil.bytes2Floats(audioBuffer);
            writeToAudioTrack(array);
        } else if (playerConfig.bitsPerSample == 16) {
            short[] array = ByteUtil.bytes2Shorts(audioBuffer);
            writeToAudioTrack(array);
        } else {
            audioTrack.write(audioBuffer, 0, audioBuffer.length);
        }
    }

    public void writeToAudioTrack(short[] audioBuffer) {
        if (playerIsNull()) {
            return;
        }
        // WRITE_BLOCKING returns only after the whole array is queued, pacing the read thread.
        audioTrack.write(audioBuffer, 0, audioBuffer.length, AudioTrack.WRITE_BLOCKING);
    }

    public void writeToAudioTrack(float[] audioBuffer) {
        if (playerIsNull()) {
            return;
        }
        audioTrack.write(audioBuffer, 0, audioBuffer.length, AudioTrack.WRITE_BLOCKING);
    }

    /**
     * 创建并返回AudioTrack实例
     */
    public static AudioTrack getAudioTrack(int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode) {
        AudioTrack audioTrack;
        // Media usage and music content type; the caller supplies rate, encoding, channel mask,
        // buffer size and transfer mode.
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(sampleRateInHz)
                        .setEncoding(audioFormat)
                        .setChannelMask(channelConfig)
                        .build())
                .setTransferMode(mode)
                .setBufferSizeInBytes(bufferSizeInBytes)
                .build();

        return audioTrack;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public State getState() {
        return state;
    }

    private void setState(State state) {
        this.state = state;
    }

    /**
     * Sets the state, then posts it to the listener.
     */
    public void notifyPlayStatusChange(State state) {
        setState(state);
        notifyPlayStatusChange();
    }

    private void notifyPlayStatusChange() {
        if (playerListener != null) {
            // 播放状态更新
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onStatusChanged(state);
                }
            });
        }
    }

    private void notifyPlayPositionChange(int currentPosition, int totalPosition) {
        if (playerListener != null) {
            // 播放进度更新
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playerListener.onPositionChanged(currentPosition, totalPosition);
                    try {
                        // The values passed in are divided by frames per millisecond.
                        int currentSecond = currentPosition / (playerConfig.sampleRate / 1000);
                        int totalSecond = totalPosition / (playerConfig.sampleRate / 1000);
                        playerListener.onProgressChanged(currentSecond, totalSecond);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
