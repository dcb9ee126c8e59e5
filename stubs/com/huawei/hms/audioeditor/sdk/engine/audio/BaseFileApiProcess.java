// Stand-in for the audio-editing SDK's file effect pipeline (outside code, not served): decodes the
// source to PCM (Debian's ffmpeg), hands each 40 ms frame to changeSound, and encodes the result in
// the source's format (mp3, wav, flac, m4a, aac; else wav), on a background thread.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public abstract class BaseFileApiProcess {
    private static final String TAG = "BaseFileApiProcess";
    protected int apiType;
    protected String functionModule;
    protected EventAudioAbilityInfo haEventInfo;
    private volatile boolean working;
    private volatile boolean cancelled;
    private final Process[] running = new Process[1];

    public boolean checkIsWorking() {
        return working;
    }

    protected abstract byte[] changeSound(byte[] data, int bufferReadResult);

    protected void processFile(Context context, String inAudioPath, String outAudioDir, String outAudioName,
            ChangeSoundCallback callback) {
        if (working) {
            callback.onFail(8001);
            return;
        }
        if (inAudioPath == null || !new File(inAudioPath).isFile()) {
            release();
            callback.onFail(2003);
            return;
        }
        File dir = new File(outAudioDir == null ? "" : outAudioDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            release();
            callback.onFail(8006);
            return;
        }
        String ext = FileUtil.getFileExtensionName(inAudioPath);
        if (!Arrays.asList("mp3", "wav", "flac", "m4a", "aac").contains(ext)) {
            ext = "wav";
        }
        File out = new File(dir, outAudioName + "." + ext);
        working = true;
        cancelled = false;
        new Thread(() -> run(context, inAudioPath, out, callback), functionModule).start();
    }

    private void run(Context context, String in, File out, ChangeSoundCallback callback) {
        File srcPcm = new File(FileUtil.getCacheDir(context) + System.nanoTime() + "-src.pcm");
        File dstPcm = new File(FileUtil.getCacheDir(context) + System.nanoTime() + "-dst.pcm");
        int result = 0;
        try {
            if (!PcmCodec.decode(in, srcPcm.getPath(), running)) {
                result = cancelled ? -1 : 4003;
                return;
            }
            long total = Math.max(1, srcPcm.length());
            long done = 0;
            int lastProgress = -1;
            try (InputStream is = new FileInputStream(srcPcm); OutputStream os = new FileOutputStream(dstPcm)) {
                byte[] buf = new byte[PcmCodec.FRAME_BYTES];
                int n;
                while (!cancelled && (n = is.readNBytes(buf, 0, buf.length)) > 0) {
                    byte[] frame = changeSound(n == buf.length ? buf.clone() : Arrays.copyOf(buf, n), n);
                    os.write(frame, 0, Math.min(frame.length, n));
                    done += n;
                    int progress = (int) (done * 90 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
            if (cancelled || !PcmCodec.encode(dstPcm.getPath(), out.getPath(), running)) {
                result = cancelled ? -1 : 1003;
            }
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            result = 1003;
        } finally {
            srcPcm.delete();
            dstPcm.delete();
            working = false;
            release();
            if (cancelled) {
                out.delete();
                callback.onCancel();
            } else if (result != 0) {
                out.delete();
                callback.onFail(result);
            } else {
                callback.onProgress(100);
                callback.onSuccess(out.getPath());
            }
        }
    }

    protected void release() {
    }

    public void cancel() {
        cancelled = true;
        Process p = running[0];
        if (p != null) {
            p.destroy();
        }
    }
}
