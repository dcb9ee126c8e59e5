package com.eldarix.media.audio.editor.listener;

/**
 * @Description 音频裁剪的数据处理接口
 */
public interface AudioDataProgressListener {
    /**
     * 获得音频帧数据的
     * @param totalLength 进度
     * @param time 累计进度
     * @param buffer 数据
     */
    void onProgress(int totalLength, int time, byte[] buffer);
    /**
     * 操作成功
     */
    void onFinish();
    /**
     * 取消操作
     */
    void onCancel();

}
