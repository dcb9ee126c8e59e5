/*
 * Encodes PCM to AAC through the native FAAC binding, cutting the incoming stream into frames of
 * 1024 samples held in a shared static ByteContainer. Calls go in this order: initEncoder, then
 * encodeToAAC for each PCM chunk, then encodeLastFrame to flush, then freeEncoder. Bytes that
 * don't fill a frame wait in the container between calls. convertAACToM4A separately wraps a
 * finished AAC file in an MP4 container with mp4parser.
 */
package com.eldarix.media.audio.editor.utils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.eldarix.faac.FAACUtil;
import com.eldarix.media.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * @Description FAAC音频编码满足格式工具类
 */
public class AACEncoder {

    private static final String LOG_TAG = "FAAC编码器";
    /**
     * Holds PCM not yet encoded. It is created only when the FAAC init returns 1 and is cleared by
     * freeEncoder, so encodeToAAC needs a successful initEncoder first.
     */
    private static ByteContainer byteContainer;

    /**
     * 'One frame' contains 1024 samples
     */
    public static final int SAMPLES_PER_FRAME = 1024;

    public static void initEncoder(int sampleRate, int channels, int bitsPerSample, int byteRate) {
        LogUtils.d(String.format("初始化FAAC编码器===采样率：%sHz，声道数：%s，位宽：%sBits，比特率：%s",
                sampleRate, channels, bitsPerSample, byteRate));
        //开启编码器
        final int i = FAACUtil.init(sampleRate, channels, bitsPerSample, byteRate);
        if (i == 1) {
            //获取设置一次输入多少个字节数据
            int inputSamples = SAMPLES_PER_FRAME * (bitsPerSample / 8) * channels;
            LogUtils.d(String.format("每一帧数据的字节数===%s", inputSamples));
            byteContainer = new ByteContainer();
            byteContainer.init(inputSamples);
        }
    }

    /**
     * 编码成aac
     *
     * @param pcm pcm数据
     */
    public static byte[] encodeToAAC(byte[] pcm) {
        ByteArrayOutputStream aacBytes = new ByteArrayOutputStream();
        // Every full frame buffered after pcm is added is encoded and appended. A leftover shorter
        // than a frame stays for the next call, so small inputs can return an empty array.
        byteContainer.readFrame(pcm, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesEnough(byte[] data) {
                byte[] encodeData = FAACUtil.encode(data);
                aacBytes.write(encodeData, 0, encodeData.length);
            }

            @Override
            public void onSamplesLacking(byte[] data) {

            }
        });
        return aacBytes.toByteArray();
    }

    /**
     * 完成编码时尝试编码最后剩下的数据
     */
    public static byte[] encodeLastFrame(int channels, int bitsPerSample) {
        if (byteContainer == null) {
            return new byte[0];
        }
        final byte[][] lastFrame = new byte[1][];
        // Passing null adds nothing and only inspects what is left; if a whole frame were still
        // buffered, only onSamplesEnough fires and lastFrame stays null.
        byteContainer.readFrame(null, new ByteContainer.ReadFrameListener() {
            @Override
            public void onSamplesEnough(byte[] data) {

            }

            @Override
            public void onSamplesLacking(byte[] data) {
                lastFrame[0] = data;
                LogUtils.d("容器剩余数据长度===" + lastFrame[0].length);
            }
        });
        ByteArrayOutputStream aacBytes = new ByteArrayOutputStream();
        //最后一帧没有凑够一帧数据？
        if (lastFrame[0] != null && lastFrame[0].length > 0) {
            LogUtils.d("编码最后一帧pcm音频===" + Arrays.toString(lastFrame[0]));
            final byte[] encode = FAACUtil.encode(lastFrame[0]);
            LogUtils.d("获得最后一帧aac音频===" + encode.length);
            aacBytes.write(encode, 0, encode.length);
        }

        //尝试编码几次
        for (int i = 0; i < 2; i++) {
            byte[] lastBytes = new byte[(bitsPerSample * SAMPLES_PER_FRAME / 8) * channels];
            LogUtils.d("尝试编码一帧空pcm音频===" + Arrays.toString(lastBytes));
            final byte[] encode1 = FAACUtil.encode(lastBytes);
            LogUtils.d("尝试获得结尾aac音频===" + encode1.length);
            aacBytes.write(encode1, 0, encode1.length);
        }
        return aacBytes.toByteArray();
    }

    /**
     * The null check lets this run without a container, and the native encoder is freed in either
     * case.
     */
    public static void freeEncoder() {
        LogUtils.d("释放FAAC编码器");
        if (byteContainer != null) {
            byteContainer.free();
            byteContainer = null;
        }
        FAACUtil.free();
    }

    public static void convertAACToM4A(String inputPath, String outputPath) {
        try {
            Movie movie = new Movie();
            // Reads the AAC file as a single track, builds an MP4 from it and writes that to
            // outputPath. The input is deleted only after the write. Any exception is printed and
            // swallowed, leaving the input file in place.
            movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(inputPath)));

            Container mp4 = new DefaultMp4Builder().build(movie);

            FileOutputStream outputStream = new FileOutputStream(outputPath);
            FileChannel fileChannel = outputStream.getChannel();
            mp4.writeContainer(fileChannel);
            fileChannel.close();

            File aacFile = new File(inputPath);
            aacFile.delete();
            LogUtils.d("aac转m4a完成===" + outputPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
