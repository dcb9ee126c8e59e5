// Stand-in for the audio-editing SDK's base of the equaliser, scene and sound-field file effects
// (outside code, not served): the file pipeline with the sound-ground engine on each frame.
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.Context;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;

public abstract class SoundGroundEq extends BaseFileApiProcess {
    protected RequestParas mEffectParas;
    private SoundGround soundGround;

    protected void setEffectParas(RequestParas requestParas) {
        mEffectParas = requestParas;
    }

    protected void process(Context context, String inAudioPath, String outAudioDir, String outAudioName,
            ChangeSoundCallback callback) {
        soundGround = new SoundGround(context.getAssets(), mEffectParas);
        processFile(context, inAudioPath, outAudioDir, outAudioName, callback);
    }

    @Override
    protected byte[] changeSound(byte[] data, int bufferReadResult) {
        return soundGround.process(data);
    }

    @Override
    protected void release() {
        if (soundGround != null) {
            soundGround.release();
        }
    }
}
