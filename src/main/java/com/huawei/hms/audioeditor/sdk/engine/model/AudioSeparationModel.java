/*
 * Describes the separation model for one instrument or voice stem. The instrument key passed to
 * the constructor chooses which model name getModelName returns. getModelPath joins that name to
 * the directory of the newest downloaded model, adding the ".ms" suffix.
 */
package com.huawei.hms.audioeditor.sdk.engine.model;

import com.huawei.hms.audioeditor.sdk.download.AILocalModelManager;
import com.huawei.hms.audioeditor.sdk.download.impl.utils.AIException;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

/**
 * Model descriptor for separating an instrument or voice track from audio.
 */
public class AudioSeparationModel extends AbsAudioModel {
    public static final String AUDIO_SEPARATION_MODEL_NAME_ACCOMP = "separation_accomp_onnx";

    public static final String AUDIO_SEPARATION_MODEL_NAME_VOCALS = "separation_vocals_onnx";

    public static final String AUDIO_SEPARATION_MODEL_NAME_DRUMS = "separation_drums_onnx";

    public static final String AUDIO_SEPARATION_MODEL_NAME_BASS = "separation_bass_onnx";

    /**
     * 钢琴的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_PIANO = "separation_piano_onnx";

    /**
     * 电吉他的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_EGUITAR = "separation_eguitar_onnx";

    /**
     * 其他弦乐的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_STRING = "separation_string_onnx";

    /**
     * 其他铜管乐的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_BRASSSTRING = "separation_brasstring_onnx";

    /**
     * 领唱的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_LEAD_VOCALS = "separation_leadvocals_onnx";

    /**
     * 原声吉他的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_AGUITAR = "separation_aguitar_onnx";

    /**
     * 领唱人声 + 和声的分离模型
     */
    public static final String AUDIO_SEPARATION_MODEL_NAME_LEADBACKACC = "separation_leadbackacc_onnx";

    /**
     * Returned by getModelApiLevel. The remix and spatial-render models in this package return 1
     * instead.
     */
    public static final int API_LEVEL = 3;

    /**
     * The key read by getModelName's switch. It is public and mutable, so changing it later
     * changes both the model name and the model path.
     */
    public String mInstrument;

    public AudioSeparationModel(String instrument) {
        super("AudioSeparation");
        this.mInstrument = instrument;
    }

    /**
     * Matches the key exactly and is case-sensitive. For example, "piano" gives
     * "separation_piano_onnx", while "Piano" or any unlisted key gives "". A null key throws
     * NullPointerException, because Java's switch on a String dereferences its value.
     */
    @Override
    public String getModelName() {
        String mModelName = "";
        switch (mInstrument) {
            case "vocals":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_VOCALS;
                break;
            case "accomp":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_ACCOMP;
                break;
            case "drums":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_DRUMS;
                break;
            case "bass":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_BASS;
                break;
            case "piano":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_PIANO;
                break;
            case "eguitar":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_EGUITAR;
                break;
            case "string":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_STRING;
                break;
            case "brassstring":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_BRASSSTRING;
                break;
            case "leadvocals":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_LEAD_VOCALS;
                break;
            case "aguitar":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_AGUITAR;
                break;
            case "leadbackacc":
                mModelName = AUDIO_SEPARATION_MODEL_NAME_LEADBACKACC;
                break;
            default:
                break;
        }
        return mModelName;
    }

    /**
     * Builds the path from the current getModelName() result. For "drums" it gives <model
     * dir>/separation_drums_onnx.ms. For an unmatched key the file name is just ".ms". If an
     * AIException or IOException is thrown, it logs the error and returns "".
     */
    @Override
    public String getModelPath(AILocalModelManager mInstance, HAEDownloadModel downModel) {
        String mModeFilePath = "";
        try {
            File mSeparationFile = mInstance.getSyncRecentModelFile(downModel);
            mModeFilePath = mSeparationFile.getCanonicalPath() + File.separator
                    + getModelName() + ".ms";
        } catch (AIException | IOException e) {
            SmartLog.e("AudioModel", "getModelPath error: " + e.getMessage());
        }
        return mModeFilePath;
    }

    @Override
    public int getModelApiLevel() {
        return API_LEVEL;
    }
}
