/*
 * Relays progress of an audio trim job to the manager's edit listener under type code 0, sending
 * each chunk as frame data and then as progress. On finish, only the single original temporary
 * file is deleted before completion is reported.
 */
package com.eldarix.media.audio;

import com.eldarix.media.utils.LogUtils;

class TrimProgressListener implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;

    TrimProgressListener(AudioEditManager manager, long sampleRate, String origPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
    }

    @Override
    public void onProgress(int total, int progress, byte[] data) {
        if (this.manager.onAudioEditProgressListener != null) {
            // The sample rate is narrowed from long to int to fit the listener's signature.
            this.manager.onAudioEditProgressListener.onFrameData(0, (int)this.sampleRate, data);
            this.manager.onAudioEditProgressListener.onProgress(0, progress, total);
        }

    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频裁剪完成");
        this.manager.deleteTmpFile(this.origPath);
        if (this.manager.onAudioEditProgressListener != null) {
            this.manager.onAudioEditProgressListener.onComplete(0);
        }

    }
}
