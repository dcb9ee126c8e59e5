/*
 * Writes encoded audio into the file named by a DecodeInfo's origPath, then derives a typed copy
 * from it. The constructor opens the stream. Each writeAudioData chunk goes through
 * AudioEncoder.encode, whose listener appends the encoded bytes to that stream. writeFinish calls
 * AudioEncoder.finish with the same listener, builds a .wav or .m4a file beside it, and closes. A
 * null stream, from a failed open or an earlier close, turns the public methods into no-ops, so
 * writeFinish takes effect only once.
 */
package com.eldarix.media.audio.editor.utils;

import com.eldarix.ffmpeg.utils.WavUtil;
import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 目标文件写入器 */
public class DestFileWriter {
    private static final String LOG_TAG = "DestFileWriter";

    private DecodeInfo decodeInfo = null;
    private String destPath = null;

    private FileOutputStream fos = null;
    // 音频编码监听器
    private final AudioEncoder.AudioEncoderListener audioEncoderListener = new AudioEncoder.AudioEncoderListener() {
        @Override
        public void onEncoded(byte[] data, int length) {
            // A failed write is printed and dropped, so that chunk is missing from the file and
            // the caller gets no signal.
            try {
                fos.write(data, 0, length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressWarnings("unused")
    private DestFileWriter() {
    }

    /** 构造方法，用于写入目标文件 */
    public DestFileWriter(DecodeInfo decodeInfo) {
        try {
            this.decodeInfo = decodeInfo;
            destPath = decodeInfo.origPath;
            // FileOutputStream truncates any existing file at this path, so whatever was at
            // origPath is replaced.
            fos = new FileOutputStream(destPath);
            LogUtils.d("初始化DestFileWriter===" + destPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 音频写入目标文件 */
    public void writeAudioData(byte[] data) {
        if (fos == null)
            return;

        AudioEncoder.encode(data, audioEncoderListener);
    }

    /** 文件写入结束 */
    public void writeFinish() {
        if (fos == null)
            return;

        AudioEncoder.finish(audioEncoderListener);
        // Conversion must run before close, because close clears decodeInfo and destPath, which
        // conversion reads.
        convertToDestType();
        close();
    }

    /** 关闭输出流 */
    private void close() {
        if (fos == null)
            return;

        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        decodeInfo = null;
        destPath = null;
        fos = null;
    }

    /** 转换到目标格式，截取对应编码格式到目标文件后缀 */
    private void convertToDestType() {
        switch (decodeInfo.origType) {
            case WAV:
                // wav格式编码
                String wavDestPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".wav";
                WavUtil.pcm2Wav(new File(destPath), decodeInfo.channel, decodeInfo.sampleRate, decodeInfo.bitsPerSample, wavDestPath);
                LogUtils.d("生成新的wav文件===" + wavDestPath);
                LogUtils.d("文件长度===" + (new File(wavDestPath).length()));
                break;
            case M4A:
                String mp4DestPath = destPath.substring(0, destPath.lastIndexOf(".")) + ".m4a";
                AACEncoder.convertAACToM4A(destPath, mp4DestPath);
                break;
            // Other types keep only the file at destPath.
            default:
                break;
        }
    }

}
