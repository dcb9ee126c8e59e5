/*
 * Receives download events for a separated track and forwards them to a MaterialsDownloadCallBack.
 * Progress passes straight through, a downloaded file is copied into directoryPath under
 * nameWithoutExtension plus extension, and failures become numeric codes. The owning
 * AudioSeparationImpl is consulted only on failure, to tell a user cancel apart from a download
 * error.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationImpl;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * 下载分轨文件
 *
 */
public class DivideFileDownloadListener implements MaterialsDownloadListener {
    public final MaterialsDownloadCallBack callback;
    public final String directoryPath;
    public final String nameWithoutExtension;
    public final String extension;
    public final AudioSeparationImpl impl;

    public DivideFileDownloadListener(AudioSeparationImpl impl, MaterialsDownloadCallBack callback, String directoryPath, String nameWithoutExtension, String extension) {
        this.impl = impl;
        this.callback = callback;
        this.directoryPath = directoryPath;
        this.nameWithoutExtension = nameWithoutExtension;
        this.extension = extension;
    }

    @Override
    public void onDownloading(int progress) {
        if (callback != null) {
            callback.onDownloading(progress);
        }
    }

    @Override
    public void onDownloadSuccess(File audioFile) {
        if (callback != null) {
            try {
                // extension is appended as given, so it must include its dot; for example "song"
                // and ".wav" give "song.wav" in directoryPath.
                File targetFile = new File(directoryPath, nameWithoutExtension + extension);
                FileUtil.copyFile(audioFile.getPath(), targetFile.getPath());
                callback.onDownloadSuccess(targetFile);
                // The downloaded file is deleted only after the copy succeeded and success was
                // reported; if copying throws, the file stays and 4004 is reported.
                boolean isSuccess = audioFile.delete();
                SmartLog.d("HAEAudioDivideFile", "downloadInfo delete isSuccess " + isSuccess);
            } catch (IOException e) {
                callback.onDownloadFailed(4004);
            }
        }
    }

    @Override
    public void onDownloadFailed(Exception e) {
        SmartLog.i("HAEAudioDivideFile", e.getMessage());
        if (callback != null) {
            // Cancellation takes precedence: 4007 is reported whatever the exception message says.
            if (impl.isCancelled) {
                callback.onDownloadFailed(4007);
                return;
            }
            // A null message maps to 8009. Either listed code maps to 1013, and anything else
            // to 8009.
            String message = e.getMessage();
            if (message != null && (message.contains("10000403") || message.contains("10000803"))) {
                callback.onDownloadFailed(1013);
            } else {
                callback.onDownloadFailed(8009);
            }
        }
    }
}
