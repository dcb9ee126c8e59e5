// Stand-in for the audio-editing SDK's model base (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;

public abstract class AbsAudioModel {
    final String module;

    protected AbsAudioModel(String module) {
        this.module = module;
    }

    abstract String getModelName();

    public boolean isRemoteModel() {
        return true;
    }

    abstract int getModelApiLevel();

    abstract String getModelPath(AILocalModelManager manager, HAEDownloadModel model);
}
