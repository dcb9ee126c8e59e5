/*
 * Wraps the native decoder in the media-handle library. decodeToWavFile checks that the input
 * exists, fires onStart, then calls the native decodeAudio. The native side calls back through the
 * public onProgress, onFinish and onCancel methods, which forward to the single registered
 * listener. When no listener is set, those callbacks do nothing.
 */
package com.eldarix.ffmpeg;

import android.util.Log;

import java.io.File;

public class AudioDecoder {

    private static final String LOG_TAG = "FFmpeg解码器";

    static {
        System.loadLibrary("media-handle");
    }

    private AudioDecodeListener audioDecodeListener = null;

    public void setAudioDecodeListener(AudioDecodeListener audioDecodeListener) {
        this.audioDecodeListener = audioDecodeListener;
    }

    //C++ 回调
    public void onProgress(byte[] fbyte, int length, int progress, int duration) {
        if (this.audioDecodeListener != null) {
            if (fbyte != null) this.audioDecodeListener.onDecodedFrame(fbyte);
            this.audioDecodeListener.onProgress(progress, duration);
        }
    }

    //C++ 回调
    public void onFinish(int channel, int sampleRate, int bitsPerSample) {
        if (this.audioDecodeListener != null) {
            this.audioDecodeListener.onComplete(channel, sampleRate, bitsPerSample);
        }
    }

    //C++ 回调
    public void onCancel() {
        if (this.audioDecodeListener != null) {
            this.audioDecodeListener.onCancel();
        }
    }

    public void decodeToWavFile(String audioPath, int sampleRate, int channel, int bitsPerSample) {

        // A missing file returns silently, with no listener callback at all, not even onError.
        if (!new File(audioPath).exists()) {
            return;
        }

        if (this.audioDecodeListener != null) {
            this.audioDecodeListener.onStart();
        }

        Log.d("ffmpeg", "startDecode->" + audioPath);
        System.currentTimeMillis();

        // The int returned by decodeAudio is discarded here, so callers learn the outcome only
        // through the listener.
        decodeAudio(audioPath, sampleRate, channel, bitsPerSample);

        System.currentTimeMillis();

    }


    //native method
    public native int decodeAudio(String inFileUrl, int sampleRate, int channel, int bitsPerSample);

    public native void cancelDecodeAudio();

    /**
     * Only triggers the native cancel; the listener hears about it when the native side calls
     * onCancel.
     */
    public void cancelDecode() {
        cancelDecodeAudio();
    }

}
