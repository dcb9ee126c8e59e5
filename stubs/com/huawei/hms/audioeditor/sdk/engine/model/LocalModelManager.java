// Stand-in for the audio-editing SDK's model download (outside code, not served; there is no model
// server here). The stand-in engines need no model data, so "downloading" writes a small local
// model file naming the stand-in, and reports start, progress and success.
package com.huawei.hms.audioeditor.sdk.engine.model;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class LocalModelManager {
    private final AbsAudioModel model;
    private String modelFilePath;

    public LocalModelManager(AbsAudioModel model) {
        this.model = model;
    }

    public void initEngine(DownloadCallback callback) {
        AILocalModelManager store = new AILocalModelManager(HAEApplication.getInstance().getAppContext());
        String path = model.getModelPath(store, new HAEDownloadModel(model.getModelName(), model.getModelApiLevel()));
        if (TextUtils.isEmpty(path)) {
            callback.onError("1008", "model folder unavailable");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            callback.onDownloadStart();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("stand-in model " + model.module + "/" + model.getModelName()).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                callback.onError("1008", e.getMessage());
                return;
            }
            callback.onDownloadProgress(100);
        }
        modelFilePath = path;
        callback.onDownloadSuccess();
    }

    public String getModelFilePath() {
        return modelFilePath;
    }
}
