/*
 * Changes the speed and pitch of an audio file. changeTempoAndPitchOfFile clamps and stores the
 * two factors, and applyAudioFile hands the file to the base class's processFile. The changeSound
 * hook builds the tempo and pitch stages on first use, then applies each stage only when its
 * factor differs from 1.0. release frees both stages and clears the pitch parameters so the next
 * run builds that stage again.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioSpeedParameters;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioStreamEngineWrapper;
import com.huawei.hms.audioeditor.sdk.engine.audio.BaseFileApiProcess;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventAudioAbilityInfo;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.math.BigDecimal;

public class HAETempoPitch extends BaseFileApiProcess {

    private static final String TAG = "HAETempoPitch";

    private final HAEAudioStreamEngine audioStreamEngine;
    private final AudioStreamEngineWrapper audioStreamEngineWrapper;

    /**
     * Speed factor in [0.5, 10]; 1.0 leaves the tempo unchanged.
     */
    private float tempoSpeed = 1.0f;

    /**
     * Pitch factor in [0.1, 5]; 1.0 leaves the pitch unchanged.
     */
    private float pitchTone = 1.0f;

    private AudioSpeedParameters tempoParameters;
    private AudioSpeedParameters pitchParameters;

    public HAETempoPitch() {
        apiType = 9;
        functionModule = "TempoPitch";
        haEventInfo = new EventAudioAbilityInfo();
        audioStreamEngine = new HAEAudioStreamEngine();
        audioStreamEngineWrapper = new AudioStreamEngineWrapper(audioStreamEngine);
    }

    /**
     * change sound speed and pitch of audio file.
     * supports speed range 0.5 to 10,and pitch range 0.1 to 5.
     *
     * @param speed : Original speed : 1.0f Low speed <1.0f Speed > 1.0f
     * @param tone : Original sound mode = 1.0f Deep male voice < 1.0 Pitch > 1.0
     */
    public void changeTempoAndPitchOfFile(float speed, float tone) {
        // New factors are ignored while a file is being processed.
        if (checkIsWorking()) {
            return;
        }
        SmartLog.d(TAG, "setPitch speed and tone is " + speed + "-" + tone);
        // Out-of-range values are clamped rather than rejected: speed 12 becomes 10 and tone 0.05
        // becomes 0.1.
        if (speed < 0.5F) {
            speed = 0.5F;
        }
        if (speed > 10.0F) {
            speed = 10.0F;
        }
        if (tone < 0.1F) {
            tone = 0.1F;
        }
        if (tone > 5.0F) {
            tone = 5.0F;
        }

        // After clamping this check passes for every number; a NaN input fails every comparison
        // here and above, so the previous factor is kept.
        if (speed >= 0.5F && speed <= 10.0F) {
            tempoSpeed = speed;
        }
        if (tone >= 0.1F && tone <= 5.0F) {
            pitchTone = tone;
        }
        SmartLog.d(TAG, "mSpeed is " + tempoSpeed);
        SmartLog.d(TAG, "mTone is " + pitchTone);
    }

    public void applyAudioFile(String inAudioPath, String outAudioDir, String outAudioName,
        ChangeSoundCallback changeSoundCallback) {
        super.processFile(HAEApplication.getInstance().getAppContext(), inAudioPath, outAudioDir, outAudioName,
            changeSoundCallback);
    }

    @Override
    protected byte[] changeSound(byte[] byteBuffer, int bufferReadResult) {
        try {
            // The tempo stage is built when no parameters exist yet or the engine reports it is
            // not initialised, and the decoder is given the same speed.
            if (tempoParameters == null || mAudioDecodeEngine == null || !audioStreamEngine.isAudioTempoInitialized()) {
                mAudioDecodeEngine.setSpeed(tempoSpeed);
                tempoParameters =
                    new AudioSpeedParameters(tempoSpeed, 1.0, 1.0, 44100, 2, 16);
                audioStreamEngine.initAudioTempo(tempoParameters);
                audioStreamEngine.setAudioTempo(tempoSpeed);
            }

            if (pitchParameters == null || mAudioDecodeEngine == null
                || !audioStreamEngine.isAudioAdjustmentInitialized()) {
                pitchParameters = new AudioSpeedParameters(1.0, 1.0, pitchTone, 44100, 2, 16);
                audioStreamEngine.initAudioAdjustment(pitchParameters);
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "new PitchShift error : " + e.getMessage());
        }
        byte[] bytes = byteBuffer;
        // Each stage runs only when its factor differs from 1.0 by more than 0.000001; with speed
        // 1.0 and tone 1.0 the input buffer is returned as is.
        if (isSignificantlyDifferent(tempoSpeed, 1.0F) && audioStreamEngine.isAudioTempoInitialized()) {
            bytes = audioStreamEngine.processAudioTempo(bytes);
        }
        if (isSignificantlyDifferent(pitchTone, 1.0F) && audioStreamEngine.isAudioAdjustmentInitialized()) {
            bytes = audioStreamEngineWrapper.audioAdjustApply(bytes);
        }
        return bytes;
    }

    private boolean isSignificantlyDifferent(float left, float right) {
        // For example 1.0000001f gives a difference of about 1.2e-7, which counts as equal to 1.0.
        return Math.abs(BigDecimal.valueOf(left).subtract(BigDecimal.valueOf(right)).floatValue()) > 0.000001;
    }

    @Override
    protected float getSpeed() {
        return tempoSpeed;
    }

    @Override
    protected void release() {
        SmartLog.d(TAG, "release()");
        super.release();
        audioStreamEngine.releaseAudioTempo();
        audioStreamEngine.releaseAudioAdjustment();
        // pitchParameters is cleared so the pitch stage is rebuilt on the next run.
        // tempoParameters is kept, so the tempo stage is rebuilt only when the engine reports it
        // uninitialised.
        pitchParameters = null;
    }
}
