// Stand-in for the audio-editing SDK's spatial extension parameters (outside code, not served).
package com.huawei.hms.audioeditor.sdk;

public class SpaceRenderExtensionParams {
    private final float extRadius;
    private final int extAngle;

    public SpaceRenderExtensionParams(float extRadius, int extAngle) {
        this.extRadius = extRadius;
        this.extAngle = extAngle;
    }

    public float getExtRadius() {
        return extRadius;
    }

    public int getExtAngle() {
        return extAngle;
    }
}
