/*
 * Describes the model used for 3D audio remixing. It gives a fixed model name and API level,
 * always reports the model as remote, and builds the path to the model file inside the newest
 * downloaded copy.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.audioeditor.sdk.download.impl.utils.AIException;
import com.huawei.hms.audioeditor.sdk.text.MessageBuilder;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * Model descriptor for 3D audio remixing.
 */
public class AudioRemixModel extends AbsAudioModel {
    private static final String AUDIO_REMIX_MODEL_NAME = "remix_3d_onnx";
    private static final int API_LEVEL = 1;

    public AudioRemixModel() {
        super("AudioRemix");
    }

    @Override
    String getModelName() {
        return AUDIO_REMIX_MODEL_NAME;
    }

    @Override
    public boolean isRemoteModel() {
        return true;
    }

    @Override
    int getModelApiLevel() {
        return API_LEVEL;
    }

    /**
     * Appends the model name plus ".ms" to the canonical path of the model directory that
     * AILocalModelManager resolves. If either exception is thrown, it logs the error and returns
     * an empty string instead of a path.
     */
    @Override
    String getModelPath(AILocalModelManager mInstance, HAEDownloadModel downModel) {
        String mModeFilePath = "";
        try {
            File mRemixModelFile = mInstance.getSyncRecentModelFile(downModel);
            mModeFilePath = mRemixModelFile.getCanonicalPath() + File.separator
                    + AUDIO_REMIX_MODEL_NAME + ".ms";
        } catch (AIException | IOException e) {
            SmartLog.e("AudioModel", MessageBuilder.create("getModelPath error: ").append(e.getMessage()).toString());
        }
        return mModeFilePath;
    }
}
