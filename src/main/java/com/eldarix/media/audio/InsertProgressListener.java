/*
 * Relays progress of an audio insert job to the manager's edit listener, tagging every callback
 * with type code 3. Each chunk is forwarded first as frame data at the stored sample rate, then as
 * progress. On finish, both input temporary files are deleted before completion is reported.
 */
package com.eldarix.media.audio;

import com.eldarix.media.utils.LogUtils;

class InsertProgressListener implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;
    final String insertPath;

    InsertProgressListener(AudioEditManager manager, long sampleRate, String origPath, String insertPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
        this.insertPath = insertPath;
    }

    @Override
    public void onProgress(int total, int progress, byte[] data) {
        // The manager's listener is read again on each call, so setting or clearing it mid-job
        // takes effect from the next chunk.
        if (this.manager.onAudioEditProgressListener != null) {
            this.manager.onAudioEditProgressListener.onFrameData(3, (int)this.sampleRate, data);
            this.manager.onAudioEditProgressListener.onProgress(3, progress, total);
        }

    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频插入完成");
        this.manager.deleteTmpFile(this.origPath);
        this.manager.deleteTmpFile(this.insertPath);
        if (this.manager.onAudioEditProgressListener != null) {
            this.manager.onAudioEditProgressListener.onComplete(3);
        }

    }
}
