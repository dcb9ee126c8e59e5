package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;

import java.util.List;

/**
 * Audio separation interfaces, including processing, startup, and other related functions.
 *
 */
public class HAEAudioSeparationFile {

    /**
     * Each instance has its own implementation, so cancel only stops tasks started through this
     * object.
     */
    public AudioSeparationImpl audioSeparationImpl = new AudioSeparationImpl();

    /**
     * API that stops an audio separation task.
     */
    public void cancel() {
        // Takes no task ID and stops whatever this instance's implementation is running.
        audioSeparationImpl.cancel();
    }

    /**
     * Call the API to obtain the instruments supported by the separation task on the cloud.
     *
     * @param callback Callback of separation instruments.
     */
    public void getInstruments(SeparationCloudCallBack callback) {
        audioSeparationImpl.getInstruments(callback);
    }

    /**
     * Select the audio type to be split.
     *
     * @param instruments Instruments supported by the separation task on the cloud.
     */
    public void setInstruments(List<String> instruments) {
        audioSeparationImpl.setInstruments(instruments);
    }

    /**
     * API that starts an audio separation task.
     *
     * @param path Address of a local file.
     * @param materialType Material type that needs split.
     * @param outputPath Path for separation results.
     * @param callBack Callback of separation tasks.
     */
    public void startSeparationTasks(String path, String materialType, String outputPath, AudioSeparationCallBack callBack) {
        // The instrument choice from setInstruments is held by the same implementation and must be
        // set before this call.
        audioSeparationImpl.startSeparationTasks(path, materialType, outputPath, callBack);
    }
}
