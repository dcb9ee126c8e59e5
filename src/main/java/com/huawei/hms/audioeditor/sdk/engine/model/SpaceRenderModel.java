/*
 * Describes the model used for spatial audio rendering. It gives a fixed model name and API level,
 * reports whether the model is remote through an instance flag, and builds the path to a ".bin"
 * file in the newest downloaded model directory.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.audioeditor.sdk.download.impl.utils.AIException;
import com.huawei.hms.audioeditor.sdk.text.MessageBuilder;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * Model descriptor for spatial audio rendering.
 */
public class SpaceRenderModel extends AbsAudioModel {
    private static final String SPACE_RENDER_MODEL_NAME = "imedia_vr_hrtf";
    private static final int API_LEVEL = 1;
    /**
     * Starts as true, and no shown code changes it, so isRemoteModel returns true.
     */
    private boolean mIsRemoteModel = true;

    public SpaceRenderModel() {
        super("SpaceRender");
    }
    @Override
    String getModelName() {
        return SPACE_RENDER_MODEL_NAME;
    }

    @Override
    public boolean isRemoteModel() {
        return mIsRemoteModel;
    }

    @Override
    int getModelApiLevel() {
        return API_LEVEL;
    }

    /**
     * Uses a ".bin" suffix, unlike the ".ms" files of the other models here. If either exception
     * is thrown, it logs the error and returns an empty string.
     */
    @Override
    String getModelPath(AILocalModelManager mInstance, HAEDownloadModel downModel) {
        String mModeFilePath = "";
        try {
            File mRemixModelFile = mInstance.getSyncRecentModelFile(downModel);
            mModeFilePath = mRemixModelFile.getCanonicalPath() + File.separator
                    + SPACE_RENDER_MODEL_NAME + ".bin";
        } catch (AIException | IOException e) {
            SmartLog.e("AudioModel", MessageBuilder.create("getModelPath error: ").append(e.getMessage()).toString());
        }
        return mModeFilePath;
    }
}
