// Stand-in for the audio-editing SDK's decoder to PCM (outside code, not served): hands the source
// on to Debian's ffmpeg (16-bit, 44.1 kHz, stereo PCM), on a background thread.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.OnTransformCallBack;

public class AudioTransformManager {
    private static final AudioTransformManager INSTANCE = new AudioTransformManager();
    private final Process[] running = new Process[1];
    private volatile boolean cancelled;

    public static AudioTransformManager getInstance() {
        return INSTANCE;
    }

    public void transform(Context context, String inputPath, String outputPath, OnTransformCallBack callBack) {
        cancelled = false;
        new Thread(() -> {
            boolean ok = PcmCodec.decode(inputPath, outputPath, running);
            if (cancelled) {
                callBack.onCancel();
            } else if (ok) {
                callBack.onProgress(100);
                callBack.onSuccess(outputPath);
            } else {
                callBack.onFail(4003);
            }
        }, "AudioTransform").start();
    }

    public void transformUseDefaultPath(Context context, String inputPath, String outputPath, OnTransformCallBack callBack) {
        transform(context, inputPath, outputPath, callBack);
    }

    public void cancel() {
        cancelled = true;
        Process p = running[0];
        if (p != null) {
            p.destroy();
        }
    }
}
