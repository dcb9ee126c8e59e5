// Stand-in for the audio-editing SDK's native pitch/tempo adjustment (outside code, not served): a pass-through.
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class AudioAdjustment {
    public AudioAdjustment(AudioSpeedParameters parameters) {
    }

    public byte[] process(byte[] pcm) {
        return pcm;
    }

    public void release() {
    }
}
