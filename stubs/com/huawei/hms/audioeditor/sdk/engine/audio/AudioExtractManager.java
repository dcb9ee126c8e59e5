// Stand-in for the audio-editing SDK's audio extraction (outside code, not served): hands the
// source on to Debian's ffmpeg, writing <outPath>/<source name>.<format>.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.AudioExtractCallBack;

import java.io.File;

public class AudioExtractManager {
    private static final AudioExtractManager INSTANCE = new AudioExtractManager();
    private final Process[] running = new Process[1];
    private volatile boolean cancelled;

    public static AudioExtractManager getInstance() {
        return INSTANCE;
    }

    public void extract(Context context, String inPath, String outPath, String format, AudioExtractCallBack callBack) {
        cancelled = false;
        String name = new File(inPath).getName().replaceAll("\\.[^.]*$", "");
        File out = new File(outPath, name + "." + format);
        new Thread(() -> {
            boolean ok = PcmCodec.run(running, "-i", inPath, "-vn", out.getPath());
            if (cancelled) {
                out.delete();
                callBack.onCancel();
            } else if (ok) {
                callBack.onSuccess(out.getPath());
            } else {
                callBack.onFail(4003);
            }
        }, "AudioExtract").start();
    }

    public void cancel() {
        cancelled = true;
        Process p = running[0];
        if (p != null) {
            p.destroy();
        }
    }
}
