// Stand-in for the audio-editing SDK's local model store (outside code, not served): one folder per
// model in the app's files.
package com.huawei.hms.audioeditor.sdk.download;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.download.impl.utils.AIException;
import com.huawei.hms.audioeditor.sdk.engine.model.HAEDownloadModel;

import java.io.File;

public class AILocalModelManager {
    private final Context context;

    public AILocalModelManager(Context context) {
        this.context = context;
    }

    public File getSyncRecentModelFile(HAEDownloadModel model) throws AIException {
        File dir = new File(context.getFilesDir(), "models/" + model.getModelName() + "/" + model.getApiLevel());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new AIException("cannot create " + dir);
        }
        return dir;
    }
}
