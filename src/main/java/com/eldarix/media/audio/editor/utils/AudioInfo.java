/*
 * Probes a media file with MediaExtractor and fills a DecodeInfo from the first audio track:
 * sample rate, channel count, duration in milliseconds and bit rate.
 */
package com.eldarix.media.audio.editor.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.eldarix.media.audio.editor.model.DecodeInfo;
import com.eldarix.media.utils.LogUtils;

/**
 * @Description 音频信息工具类
 */
public class AudioInfo {

    private static final String LOG_TAG = "AudioInfo";

    public static DecodeInfo getAudioInfo(String origPath) {
        // If no audio track is found, or any lookup throws, the exception is printed and the
        // object comes back with whatever was set; unset sampleRate and channel stay -1.
        DecodeInfo audioInfo = new DecodeInfo();
        try {
            //1.MediaExtracor获取基本信息
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(origPath);
            int audioIndex = -1;//音频流索引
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

                            // KEY_DURATION is in microseconds, so 180,000,000 becomes 180000 ms.
                            audioInfo.duration = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                            // The bit rate goes into byteRate, which AudioEncoder hands to FAAC as
                            // is and to LAME divided by 1000. This lookup runs last, so if it
                            // throws, the three values before it stay set.
                            audioInfo.byteRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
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
