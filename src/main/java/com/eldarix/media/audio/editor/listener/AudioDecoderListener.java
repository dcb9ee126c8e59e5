/*
 * Callbacks for one decode run: start, the PCM format once known, progress, each PCM chunk with
 * its byte range, then completion, interruption or error.
 */
package com.eldarix.media.audio.editor.listener;

public interface AudioDecoderListener {
    void onStart();
    void onInitialized(int sampleRate, int channel, int bitsPerSample, int byteRate);
    void onProgress(int progress, int duration);
    void onDecodedFrame(byte[] pcmData, int start, int end);
    void onInterrupted();
    void onError(String msg);
    void onCompleted(int sampleRate, int channel, int bitsPerSample);
}
