// Stand-in for the audio-editing SDK's stream engine wrapper (outside code, not served).
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.HAEAudioStreamEngine;

import java.util.Arrays;

public class AudioStreamEngineWrapper {
    private final HAEAudioStreamEngine engine;

    public AudioStreamEngineWrapper(HAEAudioStreamEngine engine) {
        this.engine = engine;
    }

    public byte[] voiceMorphApply(byte[] data) {
        return engine.processVoiceMorph(data);
    }

    public byte[] voiceMorphBgmApply(byte[] data, boolean bgm) {
        return engine.processVoiceMorphBgm(data);
    }

    public byte[] spaceRenderApply(byte[] data, int length) {
        return engine.processSpaceRender(Arrays.copyOf(data, length), 2);
    }
}
