/*
 * Defines the recording contract: start into a temp file, pause and resume, query state, set
 * background-music options and stop. The constants fix capture to the microphone at 48000 Hz,
 * mono, float PCM, and name the message codes sent to a listening Handler.
 */
package com.eldarix.media.audio.record;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.RemoteException;

import java.io.File;

public interface IRecorder {

    /**
     * 录音结束
     */
    int MSG_CODE_RECORD_FINISH = 0;
    /**
     * 录音数据
     */
    int MSG_CODE_RECORDING = 1;

    int MSG_CODE_BGM_DATA = 2;

    int audioSource = MediaRecorder.AudioSource.MIC;

    /**
     * At 48000 samples per second, a 960-sample read covers 20 ms.
     */
    int audioRate = 48000;


    /**
     * 单声道
     */
    int audioChannel = AudioFormat.CHANNEL_IN_MONO;

    /**
     * 单声道
     */
    int channels = 1;


    /**
     * Float encoding means AudioRecord delivers float arrays rather than 16-bit shorts, which is
     * why Mp3Recorder reads into float[] buffers.
     */
    int audioFormat = AudioFormat.ENCODING_PCM_FLOAT;


    /**
     * 开始录音
     */
    boolean startRecord(String tempFilePath, String outFile, boolean isVad) throws RemoteException;

    /**
     * 暂停录音
     */
    void pauseRecord() throws RemoteException;

    /**
     * 判断是否暂停中
     *
     * @throws RemoteException
     */
    boolean isPaused() throws RemoteException;

    /**
     * 继续录音
     */
    void ResumeRecord() throws RemoteException;

    /**
     * 设置背景音乐
     *
     * @param mBgmFile
     */
    void setBgmFile(File mBgmFile);

    /**
     * 设置是否添加背景音乐
     *
     * @param isAddBgm
     */
    void setBgmState(boolean isAddBgm);

    /**
     * 设置背景音乐音量
     *
     * @param vol
     */
    void setBgmVol(float vol);

    /**
     * 判断是否正在录音
     *
     * @throws RemoteException
     */
    boolean isRecording() throws RemoteException;

    /**
     * 结束录音
     */
    void stopRecord() throws Exception;

}
