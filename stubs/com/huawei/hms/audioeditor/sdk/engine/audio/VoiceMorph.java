// Stand-in for the audio-editing SDK's native voice morph engine (outside code, not served): a pass-through.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption;

public class VoiceMorph {
    public VoiceMorph(ChangeVoiceOption option) {
    }

    public byte[] process(byte[] pcm) {
        return pcm;
    }

    public void release() {
    }
}
