/*
 * Each callback carries a requestCode naming the edit job, covering its start, progress against a
 * total, timed PCM frames and how it ends: completion, error or cancellation.
 */
package com.eldarix.media.audio.editor.listener;

/**
 * @Description 音频编辑进度监听
 */
public interface AudioEditorProgressListener {
    void onStart(int requestCode);
    void onProgress(int requestCode, int progress, int total);
    void onFrameData(int requestCode, int time, byte[] pcmData);
    void onComplete(int requestCode);
    void onError(int requestCode, String msg);
    void onCancel(int requestCode);
}
