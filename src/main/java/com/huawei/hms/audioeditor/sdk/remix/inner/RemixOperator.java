/*
 * Holds one remix request. The HAE3DRemixSetting supplies the input path, output dir, output name
 * and remix type, and each of these getters returns null when no setting is set. The separated
 * path, callback, owning RemixImply and separated flag are stored here directly. RemixImply.start2
 * reads it for validation and may clear the separated path, and RemixStageCallback reads
 * isSeparated to choose progress bases.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import com.huawei.hms.audioeditor.sdk.helper.MessageBuilder;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;

public class RemixOperator {
    private RemixImply remixImply;
    private HAE3DRemixSetting setting;

    /**
     * Optional, already separated PCM input; start2 clears it to an empty string when it is
     * missing, empty or not a pcm file.
     */
    private String separatedPath;


    private RemixCallback callback;

    /**
     * Set to true by start2 when the model was already present; RemixStageCallback then uses a
     * base of 0 instead of 30.
     */
    public void setSeparated(boolean separated) {
        isSeparated = separated;
    }

    private boolean isSeparated;

    public String getInputPath() {
        return setting != null ? setting.getRemixPath() : null;
    }

    public String getSeparatedPath() {
        return separatedPath;
    }


    public String getOutputDir() {
        return setting != null ? setting.getRemixOutDir() : null;
    }

    public String getOutputName() {
        return setting != null ? setting.getRemixOutName() : null;
    }

    public RemixImply getRemixImply() {
        return remixImply;
    }

    public HAE3DRemixSetting.RemixType getRemixType() {
        return setting != null ? setting.getRemixType() : null;
    }

    public boolean isSeparated() {
        return isSeparated;
    }

    /**
     * Drops the setting, separated path, callback and owner but keeps isSeparated, so a reused
     * operator carries the flag into its next run.
     */
    public void reset() {
        setting = null;
        separatedPath = null;
        callback = null;
        remixImply = null;
    }

    @Override
    public String toString() {
        StringBuilder builder =
                MessageBuilder.newBuilder("RemixOperator{inAudioPath='");
        builder.append(setting.getRemixPath());
        builder.append('\'');
        builder.append(", inAudioSepPath='");
        builder.append(separatedPath);
        builder.append('\'');
        builder.append(", outAudioDir='");
        builder.append(setting.getRemixOutDir());
        builder.append('\'');
        builder.append(", outAudioName='");
        builder.append(setting.getRemixOutName());
        builder.append('\'');
        builder.append(", remixType=");
        builder.append(setting.getRemixType());
        builder.append(", callback=");
        builder.append(callback);
        builder.append(", remixImply=");
        builder.append(remixImply);
        builder.append('}');
        return builder.toString();
    }

    public void setRemixImply(RemixImply remixImply) {
        this.remixImply = remixImply;
    }

    public void setSetting(HAE3DRemixSetting setting) {
        this.setting = setting;
    }

    public void setSeparatedPath(String separatedPath) {
        this.separatedPath = separatedPath;
    }

    public void setCallback(RemixCallback callback) {
        this.callback = callback;
    }

    public RemixCallback getCallback() {
        return callback;
    }
}
