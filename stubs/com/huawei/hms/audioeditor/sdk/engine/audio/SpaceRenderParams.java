// Stand-in for the audio-editing SDK's spatial render engine parameters (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class SpaceRenderParams {
    float x;
    float y;
    float z;
    int surroundTime;
    int surroundDirection;
    float extRadius;
    int extAngle;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setSurroundTime(int surroundTime) {
        this.surroundTime = surroundTime;
    }

    public void setSurroundDirection(int surroundDirection) {
        this.surroundDirection = surroundDirection;
    }

    public void setExtRadius(float extRadius) {
        this.extRadius = extRadius;
    }

    public void setExtAngle(int extAngle) {
        this.extAngle = extAngle;
    }
}
