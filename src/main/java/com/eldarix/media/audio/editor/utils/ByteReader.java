/*
 * Reads PCM from a WAV file or an in-memory array in chunks of a fixed size, and reports each
 * chunk, then completion or cancellation, to a ReadDataListener. The file overloads skip a 44-byte
 * header and pass the stream to readByteData. That method applies the start offset, stops at an
 * end position, trims the last chunk and checks for thread interruption between reads.
 */
package com.eldarix.media.audio.editor.utils;

import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * @Description 读取文件字节流数据
 */
public class ByteReader {

    private static final String LOG_TAG = "ByteReader";

    /**
     * 读取wav文件音频流数据
     *
     * @param bufferSize 单片缓冲区大小
     */
    public static void readWavFile(DecodeInfo audioInfo, int bufferSize, ReadDataListener listener) {
        final File wavFile = new File(audioInfo.wavPath);
        // The end position is the file size minus the 44-byte header, so the whole data section is
        // read.
        readWavFile(audioInfo, bufferSize, 0, wavFile.length() - 44, listener);
    }

    public static void readWavFile(DecodeInfo audioInfo, int bufferSize, long startOffset,
                                   long length, ReadDataListener listener) {
        try {
            LogUtils.d(String.format("开始读取文件数据===开始位置：%s，结束位置：%s", startOffset, length));
            DataInputStream wavInputStream = new DataInputStream(new FileInputStream(audioInfo.wavPath));
            //wav音频文件跳过文件头
            wavInputStream.skip(44);
            // For M4A sources a further bitsPerSample / 8 * 1024 bytes are skipped, 2048 for
            // 16-bit audio, before the offset applies.
            if (audioInfo.origType == DecodeInfo.OrigType.M4A) {
                final long l = new File(audioInfo.wavPath).length();
                //音频时长
                final long durationMs = audioInfo.duration;
                //采样率，千赫兹大小
                final int sampleRate = audioInfo.sampleRate / 1000;
                //位宽，字节大小
                final int bitsPerSample = audioInfo.bitsPerSample / 8;
                //跳过一帧（1024个采样）的数据
                int startRead = audioInfo.bitsPerSample / 8 * AACEncoder.SAMPLES_PER_FRAME;
                wavInputStream.skip(startRead);
            }
            readByteData(wavInputStream, bufferSize, startOffset, length, listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void readFrame(byte[] data, int frameSize, ReadDataListener listener) {
        try {
            DataInputStream frameIS = new DataInputStream(new ByteArrayInputStream(data));
            // For a byte array, available() is the whole length, so every byte is delivered in
            // frameSize pieces and the last piece may be shorter.
            readByteData(frameIS, frameSize, 0, frameIS.available(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void readByteData(DataInputStream dataInputStream, int bufferSize, long startOffset,
                                     long length, ReadDataListener listener) {
        try {
            boolean isInterrupted = false;
            int readLen;
            byte[] buffer = new byte[bufferSize];
            long totalLength = 0;
            //跳过开始位置
            final long startIn = dataInputStream.skip(startOffset);
            // totalLength starts at startOffset only when the skip moved that far, so length acts
            // as an end position, not a count from the offset.
            if (startIn == startOffset) {
                totalLength += startOffset;
            }
            for (; (readLen = dataInputStream.read(buffer)) != -1; ) {
                //线程被中断时停止读取
                if (Thread.interrupted()) {
                    isInterrupted = true;
                    break;
                }

                totalLength += readLen;

                //超出结束位置时截掉多余数据
                if (totalLength > length) {
                    final int tail = (int) (bufferSize - (totalLength - length));
                    totalLength = totalLength - bufferSize + tail;
                    readLen = tail;
                    LogUtils.d("读取到中断末尾数据，数据长度===" + tail);
                }
                byte[] readData = new byte[readLen];
                System.arraycopy(buffer, 0, readData, 0, readLen);
                if (listener != null) {
                    listener.onReadData(readData);
                }
                // Any chunk shorter than bufferSize, a trimmed one included, ends the loop.
                if (readLen < bufferSize) {
                    LogUtils.d("读取到末尾数据，数据长度===" + readLen);
                    break;
                }
            }
            //记录总共读取的流长度
            if (isInterrupted) {
                LogUtils.d("读取被中断，已读取字节===" + totalLength);
            } else {
                LogUtils.d("读取完毕，总读取字节===" + totalLength);
            }
            // The stream closes before the final callback: onReadCancel with the bytes counted so
            // far, offset included, or else onReadFinished.
            close(dataInputStream);

            if (listener != null) {
                //被中断时回调取消
                if (isInterrupted) {
                    listener.onReadCancel(totalLength);
                } else {
                    //读取完毕
                    listener.onReadFinished();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭音频文件流输入
     */
    private static void close(DataInputStream dataInputStream) {
        if (dataInputStream != null) {
            try {
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ReadDataListener {
        void onReadCancel(long totalLength);

        void onReadData(byte[] data);

        void onReadFinished();
    }

}
