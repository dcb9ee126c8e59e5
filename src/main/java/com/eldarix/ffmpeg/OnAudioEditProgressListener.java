package com.eldarix.ffmpeg;

/**
 * Callbacks for progress of an audio edit; type is the edit's AUDIO_EDIT_* code.
 */
public interface OnAudioEditProgressListener {
    void onStart(int type);
    void onProgress(int type, int progress, int max);
    void onComplete(int type);
    void onError(int errorCode, String message);
    void onFrameData(int type, int sampleRate, byte[] data);
}
