/*
 * Relays progress of an audio mix job to the manager's edit listener under type code 5. Every
 * chunk is forwarded as frame data, but progress reports are throttled. On finish, the original
 * and background temporary files are deleted, then completion is reported.
 */
package com.eldarix.media.audio;

import com.eldarix.media.utils.LogUtils;

class MixProgressListener implements AudioEditManager.DataProgressListener {
    final AudioEditManager manager;
    final long sampleRate;
    final String origPath;
    final String bgPath;

    MixProgressListener(AudioEditManager manager, long sampleRate, String origPath, String bgPath) {
        this.manager = manager;
        this.sampleRate = sampleRate;
        this.origPath = origPath;
        this.bgPath = bgPath;
    }

    @Override
    public void onProgress(int total, int progress, byte[] data) {
        if (this.manager.onAudioEditProgressListener != null) {
            this.manager.onAudioEditProgressListener.onFrameData(5, (int)this.sampleRate, data);
            // Progress is reported only when it is an exact multiple of 1000: 0, 1000 and 3000 are
            // sent, but 2500 is skipped. Frame data above is still sent for every chunk.
            if (progress % 1000 == 0) {
                this.manager.onAudioEditProgressListener.onProgress(5, progress, total);
            }
        }

    }

    @Override
    public void onFinish() {
        LogUtils.i("AudioEditManager", "音频混合完成");
        this.manager.deleteTmpFile(this.origPath);
        this.manager.deleteTmpFile(this.bgPath);
        if (this.manager.onAudioEditProgressListener != null) {
            this.manager.onAudioEditProgressListener.onComplete(5);
        }

    }
}
