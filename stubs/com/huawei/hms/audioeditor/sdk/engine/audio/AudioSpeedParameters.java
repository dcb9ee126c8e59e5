// Stand-in for the audio-editing SDK's speed parameters (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class AudioSpeedParameters {
    private int sampleRate;
    private int channel;
    private int bitRate;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public int getBitRate() {
        return bitRate;
    }
}
