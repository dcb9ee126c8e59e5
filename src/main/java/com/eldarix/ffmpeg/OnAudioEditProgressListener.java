package com.eldarix.ffmpeg;

/**
 * Callbacks for progress of an audio edit, counted in frames.
 */
public interface OnAudioEditProgressListener {
    void onStart(int frameCount);
    void onProgress(int current, int duration, int frameCount);
    void onComplete(int frameCount);
    void onError(int errorCode, String message);
    void onFrameData(int frameIndex, int length, byte[] data);
}
