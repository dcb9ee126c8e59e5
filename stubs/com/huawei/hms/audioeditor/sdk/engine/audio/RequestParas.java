// Stand-in for the audio-editing SDK's sound-ground request parameters (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class RequestParas {
    private int eqModule;
    private int[] sEQLGain;
    private int[] sEQRGain;
    private int etModule;
    private int environmentType;
    private int surroundModule;
    private int surroundType;

    public int getEqModule() {
        return eqModule;
    }

    public void setEqModule(int eqModule) {
        this.eqModule = eqModule;
    }

    public int[] getsEQLGain() {
        return sEQLGain;
    }

    public void setsEQLGain(int[] sEQLGain) {
        this.sEQLGain = sEQLGain;
    }

    public int[] getsEQRGain() {
        return sEQRGain;
    }

    public void setsEQRGain(int[] sEQRGain) {
        this.sEQRGain = sEQRGain;
    }

    public int getEtModule() {
        return etModule;
    }

    public void setEtModule(int etModule) {
        this.etModule = etModule;
    }

    public int getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    public int getSurroundModule() {
        return surroundModule;
    }

    public void setSurroundModule(int surroundModule) {
        this.surroundModule = surroundModule;
    }

    public int getSurroundType() {
        return surroundType;
    }

    public void setSurroundType(int surroundType) {
        this.surroundType = surroundType;
    }
}
