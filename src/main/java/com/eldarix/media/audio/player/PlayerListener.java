/*
 * Callbacks a player uses to report its State, preparation, progress, start, seek, pause,
 * completion, a start/end position pair and errors; onDataRead receives each block of read data
 * and returns a byte array.
 */
package com.eldarix.media.audio.player;

public interface PlayerListener {

    /** 状态变化 */
    void onStatusChanged(State status);

    /** 播放器初始化完成 */
    void onPlayerPrepared();

    /** 进度变化 */
    void onProgressChanged(int progress, int total);

    /** 开始播放 */
    void onStartPlay();

    /** 跳转完成 */
    void onSeekComplete(int progress);

    /** 暂停播放 */
    void onPausePlay();

    /** 播放完成 */
    void onPlayComplete();

    /** 位置变化 */
    void onPositionChanged(int start, int end);

    /** 播放器读取到新数据 */
    byte[] onDataRead(byte[] data);

    /** 播放发生错误 */
    void onPlayError(String error);


    /** 播放状态 */
    enum State { NO_READY, NO_FILE, READY, PLAYING, PAUSE, STOP, FINISH, INIT_ERR }

}
