/*
 * Implements the edit progress listener with every callback left empty, so calls made on it have
 * no effect.
 */
package com.eldarix.media.audio;

import com.eldarix.ffmpeg.OnAudioEditProgressListener;

class NoOpAudioEditProgressListener implements OnAudioEditProgressListener {
    final AudioEditManager manager;
    /**
     * Stored together with the manager reference, but none of the callbacks below reads either
     * field.
     */
    final OnAudioEditProgressListener listener;

    NoOpAudioEditProgressListener(AudioEditManager manager, OnAudioEditProgressListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onStart(int type) {
    }

    @Override
    public void onProgress(int type, int progress, int total) {
    }

    @Override
    public void onComplete(int type) {
    }

    @Override
    public void onError(int type, String message) {
    }

    @Override
    public void onFrameData(int type, int sampleRate, byte[] data) {
    }
}
