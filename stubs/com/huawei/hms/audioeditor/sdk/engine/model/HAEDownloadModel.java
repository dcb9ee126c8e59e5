// Stand-in for the audio-editing SDK's downloadable model descriptor (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.model;

public class HAEDownloadModel {
    private final String modelName;
    private final int apiLevel;

    HAEDownloadModel(String modelName, int apiLevel) {
        this.modelName = modelName;
        this.apiLevel = apiLevel;
    }

    public String getModelName() {
        return modelName;
    }

    public int getApiLevel() {
        return apiLevel;
    }
}
