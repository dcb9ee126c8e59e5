/*
 * Wraps a native decoder from the media-handle library and relays its results to one
 * AudioDecoderListener; a static MediaExtractor probe also reads a file's audio format. Each
 * decode goes init, start, optionally seekTo or interrupt, then free. The public on* methods pass
 * format, PCM chunks, progress, completion and interruption on to the listener, and do nothing
 * while no listener is set.
 */
package com.eldarix.media.audio.editor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.eldarix.media.audio.editor.listener.AudioDecoderListener;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;

import java.io.File;

/**
 * @Description 音频解码器，解码为pcm格式的文件
 */
public class AudioDecoder2 {
    private static final String LOG_TAG = "FFmpeg解码器";

    static {
        // Runs once when the class loads, so the native methods resolve before any instance calls
        // them; if the library cannot load, the class fails to initialize.
        System.loadLibrary("media-handle");
    }

    private native int initDecoder(String origPath, int sampleRate, int channel, int bitsPerSample);
    private native void seekFrame(float percent);
    private native void startDecode();
    private native void interruptDecode();
    private native void freeDecoder();
    private AudioDecoderListener decoderListener = null;


    public void setDecoderListener(AudioDecoderListener decoderListener) {
        this.decoderListener = decoderListener;
    }

    public void onInitialized(int sampleRate, int channel, int bitsPerSample, int byteRate) {
        if (decoderListener != null) {
            decoderListener.onInitialized(sampleRate, channel, bitsPerSample, byteRate);
        }
    }

    /**
     * The chunk's byte range ends at offset and starts audioData.length earlier: offset 8192 with
     * 4096 bytes gives 4096 to 8192. Progress is reported even when audioData is null.
     */
    public void onDecoded(byte[] audioData, int length, int offset, int maxDuration) {
        if (decoderListener != null) {
            if (audioData != null) {
                decoderListener.onDecodedFrame(audioData, offset - audioData.length, offset);
            }
            decoderListener.onProgress(offset, maxDuration);
        }
    }

    public void onCompleted(int totalDuration, int sampleRate, int channel) {
        LogUtils.d("解码完成回调");
        if (decoderListener != null) {
            decoderListener.onCompleted(totalDuration, sampleRate, channel);
        }
    }

    public void onInterrupted() {
        LogUtils.d("解码中断回调");
        if (decoderListener != null) {
            decoderListener.onInterrupted();
        }
    }

    /**
     * 1.每次执行解码器之前，都需要初始化一次解码器。
     * @param origPath 源音频路径
     */
    public void init(String origPath, int countDown, int recordLength, int pcmBuffSize) {
        //判断源文件是否存在
        final File file = new File(origPath);
        // A path with no file returns silently without the native init. Otherwise the three ints
        // go to initDecoder in order, as its sampleRate, channel and bitsPerSample arguments.
        if (!file.exists()) {
            return;
        }
        initDecoder(origPath, countDown, recordLength, pcmBuffSize);
    }

    /**
     * 2.开始解码
     */
    public void start() {
        startDecode();
    }

    /**
     * 3.seek解码，可选执行
     * @param percent seek的位置，小于0时按0处理
     */
    public void seekTo(float percent) {
        if (percent < 0){
            percent = 0;
        }
        seekFrame(percent);
    }

    /**
     * 4.可选执行，中断解码
     */
    public void interrupt() {
        interruptDecode();
    }

    /**
     * 5.释放解码器
     */
    public void free() {
        freeDecoder();
    }

    /**
     * 获取音频信息
     * @param origPath 源音频路径
     * @return 音频信息封装的音频对象
     */
    public static DecodeInfo getAudioInfo(String origPath) {
        // Fields keep their defaults (sampleRate and channel -1, duration 0) when no audio track
        // is found, or when an exception is caught; the exception is printed, not thrown.
        DecodeInfo audioInfo = new DecodeInfo();
        try {
            //1.MediaExtracor获取基本信息
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(origPath);
            int audioIndex = -1;//音频流索引
            // Stops at the first track whose MIME type starts with "audio". KEY_DURATION is in
            // microseconds, so 3,000,000 becomes 3000 ms.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                //轨道格式
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime)) {
                    if (mime.startsWith("audio")) {
                        //音频轨道
                        audioIndex = i;
                        LogUtils.d("找到音频流索引===" + audioIndex);
                        if (audioIndex != -1) {
                            audioInfo.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            LogUtils.d("audioInfo.sampleRate===" + audioInfo.sampleRate);
                            audioInfo.channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            LogUtils.d("audioInfo.channel===" + audioInfo.channel);
                            audioInfo.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                            LogUtils.d("audioInfo.duration===" + audioInfo.duration);
                            break;
                        }
                    }
                }
            }
            if (audioIndex == -1) {
                LogUtils.d("没有找到音频流索引");
            } else {
                extractor.release();
                LogUtils.d("释放Extractor");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioInfo;
    }

}
