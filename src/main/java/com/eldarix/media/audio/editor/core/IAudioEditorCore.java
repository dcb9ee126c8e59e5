package com.eldarix.media.audio.editor.core;

import com.eldarix.media.audio.editor.core.processor.VADetector;
import com.eldarix.media.audio.editor.listener.AudioDataProgressListener;
import com.eldarix.media.audio.editor.model.DecodeInfo;

/**
 * 音频编辑功能接口
 */
public interface IAudioEditorCore {
    /**
     * 准备编辑音频
     */
    void prepareEdit();

    /**
     * 拼接/合并音频片段
     *
     * @param audioAtrackInfo      输入音频
     * @param insertIndex          合并偏移位置
     * @param audioBTrackInfo      要合并的音频
     * @param bStartTime           要合并音频的开始位置
     * @param bEndTime             要合并音频的结束位置
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void mergeAudio(DecodeInfo audioAtrackInfo,
                    long insertIndex,
                    DecodeInfo audioBTrackInfo,
                    long bStartTime,
                    long bEndTime,
                    DecodeInfo outputAudioTrackInfo,
                    AudioDataProgressListener audioDataListener);

    /**
     * 音频剪切
     *
     * @param decodeInfo           输入音频
     * @param cropStartIndex       start byte position
     * @param cropEndIndex         end byte position
     * @param isCutOff             whether the range is removed rather than kept
     * @param isFullAudio          whether the output is sized as the whole input
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void cropAudio(DecodeInfo decodeInfo,
                   long cropStartIndex,
                   long cropEndIndex,
                   boolean isCutOff,
                   boolean isFullAudio,
                   DecodeInfo outputAudioTrackInfo,
                   AudioDataProgressListener audioDataListener);

    /***
     * 音频调音量
     *
     * @param audioTrackInfo       待调音频
     * @param playGain             音量增益
     * @param playSpeed            playback speed factor
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void adjustAudio(DecodeInfo audioTrackInfo,
                     int playGain,
                     float playSpeed,
                     DecodeInfo outputAudioTrackInfo,
                     AudioDataProgressListener audioDataListener);

    /***
     * 音频渐变效果
     *
     * @param audioTrackInfo       待调音频
     * @param fadeInIndex          byte position where the fade-in ends
     * @param fadeOutIndex         byte position where the fade-out starts
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void fadeAudio(DecodeInfo audioTrackInfo,
                   long fadeInIndex,
                   long fadeOutIndex,
                   DecodeInfo outputAudioTrackInfo,
                   AudioDataProgressListener audioDataListener);

    /**
     * 音频降噪
     *
     * @param audioTrackInfo       待降噪音频
     * @param denoiseLevel         降噪级别
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void denoiseAudio(DecodeInfo audioTrackInfo,
                      int denoiseLevel,
                      DecodeInfo outputAudioTrackInfo,
                      AudioDataProgressListener audioDataListener);

    /**
     * 音频混音
     *
     * @param audioATrackInfo      待混音音频1
     * @param audioBTrackInfo      待混音音频2
     * @param bgVolumePercent      volume of audio 2, in percent
     * @param bgStartIndex         混音偏移位置
     * @param outputAudioTrackInfo 输出音频
     * @param audioDataListener    音频数据处理监听
     */
    void mixAudio(DecodeInfo audioATrackInfo,
                  DecodeInfo audioBTrackInfo,
                  int bgVolumePercent,
                  long bgStartIndex,
                  DecodeInfo outputAudioTrackInfo,
                  AudioDataProgressListener audioDataListener);

    /**
     * 音频静音片段删除
     *
     * @param audioTrackInfo        待处理音频
     * @param outputAudioTrackInfo  输出音频
     * @param audioDataListener     音频数据处理监听
     * @param vaDetectorListener    语音检测处理监听
     */
    void deleteAudioBlank(DecodeInfo audioTrackInfo,
                          DecodeInfo outputAudioTrackInfo,
                          AudioDataProgressListener audioDataListener,
                          VADetector.VADetectorListener vaDetectorListener);

    /***
     * 取消
     */
    void cancelEdit();
}
