/*
 * Callbacks for a decoding run: start, cancel, error, progress, each decoded frame, and the output
 * format when it completes.
 */
package com.eldarix.ffmpeg;

public interface AudioDecodeListener {
    //解码回调代理方法
    void onStart();
    void onCancel();
    void onError(String audioPath);
    void onProgress(int progress, int duration);
    void onDecodedFrame(byte[] fbyte);
    void onComplete(int channel, int sampleRate, int bitsPerSample);
}
