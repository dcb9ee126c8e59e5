package com.eldarix.media.audio.editor.core.processor;

import com.eldarix.media.audio.editor.utils.ByteUtil;
import com.eldarix.media.utils.LogUtils;

/**
 * 音频淡入淡出
 */
public class Fader {
    private static final String LOG_TAG = "Fader";

    /**
     * Positions are in bytes: start is the byte offset of data within the whole stream, fade-in
     * runs from 0 to fadeInEnd and fade-out from fadeOutStart to totalLength.
     */
    public static byte[] fade(long totalLength, int bytesPerSample, byte[] data
            , long start, long fadeInEnd, long fadeOutStart) {

        //pcm字节数组转成浮点数组
        float[] floats = ByteUtil.bytes2Floats(data);
        //循环处理像历每一个音频采样点的渐强渐弱
        for (int i = 0; i < floats.length; i++) {
            //获得音频采样点索引
            long dataIndex = (long) i * bytesPerSample + start;
            //渐强操作
            if (dataIndex < fadeInEnd) {
                // Linear ramp, e.g. at byte 500 with fadeInEnd of 1000 the sample is scaled by 0.5.
                float ratio = dataIndex * 1.0f / fadeInEnd;
                if(ratio > 1)
                    ratio = 1.0f;
                floats[i] *= ratio;
            }
            //渐弱操作，音频进度越大，音量越低
            else if (dataIndex > fadeOutStart) {
                // Linear ramp down to zero at totalLength, e.g. totalLength 2000, fadeOutStart 1000, byte
                // 1500 gives 0.5; negative values past the end are clamped to 0.
                float ratio = (totalLength - dataIndex) * 1.0f / (totalLength - fadeOutStart);
                if(ratio < 0)
                    ratio = 0;
                floats[i] *= ratio;
            }
        }
        LogUtils.d("音频渐强渐弱处理完成");
        //浮点数组转成pcm字节数组
        return ByteUtil.floats2Bytes(floats);
    }
}
