// Stand-in for the audio-editing SDK's native pitch shifter (outside code, not served): a pass-through.
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class PitchShift {
    public byte[] process(byte[] pcm, float pitch) {
        return pcm;
    }

    public void release() {
    }
}
