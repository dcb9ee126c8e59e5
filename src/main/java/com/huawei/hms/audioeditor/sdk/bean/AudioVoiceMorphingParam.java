/*
 * Describes a voice-changing effect as a set of short on/off flags plus a pitch factor, a volume
 * gain and twelve-band equaliser arrays. The constructor taking a VoiceTypeCommon turns a preset
 * into these fields. Some presets switch on specific effects and set a volume gain, while every
 * other preset takes its pitch factor from VOICE_TYPE_PITCH and turns pitch shifting on. equals
 * compares the flags, pitch, volume and eqBand.
 */
package com.huawei.hms.audioeditor.sdk.bean;

import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.Objects;

/**
 * AudioVoiceMorphingParam
 *
 */
public class AudioVoiceMorphingParam {

    /**
     * AUDIO_BIQUAD_EQ_BANDS
     */
    public static final int AUDIO_BIQUAD_EQ_BANDS = 12;

    /**
     * The constructor's fallback branch indexes these pitch factors by the VoiceTypeCommon
     * ordinal. There are only five entries, so any preset reaching that branch needs an ordinal
     * below 5; otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public static final float[] VOICE_TYPE_PITCH = {0.75f, 1.8f, 1.44f, 0.65f, 0.55f};
    public static final String TAG = "AudioVoiceMorphingParam";

    /**
     * isVoiceBeautifier 是否开启音效
     */
    public short isVoiceBeautifier;
    /**
     * voiceBeautifierType 音效类型
     */
    public short voiceBeautifierType;

    /**
     * pitchShiftExist 是否设置变调
     */
    public short pitchShiftExist;

    /**
     * trillExist 是否设置颤音
     */
    public short trillExist;

    /**
     * biubiuExist 是否设置哔哔
     */
    public short biubiuExist;

    /**
     * synthesizerExist 是否设置合成音
     */
    public short synthesizerExist;

    /**
     * reverbExist 是否设置混响
     */
    public short reverbExist;

    /**
     * isRobotExist 是否设置机器人效果
     */
    public short isRobotExist;

    /**
     * eqExist 是否设置均衡器
     */
    public short eqExist;

    /**
     * 变调因子
     */
    public float pitch;

    /**
     * 声音增益因子
     */
    public float volume;

    /**
     * eqBand
     */
    public short eqBand;

    /**
     * eqType
     */
    public short[] eqType = new short[AUDIO_BIQUAD_EQ_BANDS];

    /**
     * equalization gain []
     */
    public float[] eqGain = new float[AUDIO_BIQUAD_EQ_BANDS];

    /**
     * eqQ
     */
    public float[] eqQ = new float[AUDIO_BIQUAD_EQ_BANDS];

    /**
     * Each of the four equaliser arrays starts with AUDIO_BIQUAD_EQ_BANDS (12) zeroed entries, one
     * per band.
     */
    public float[] eqFc = new float[AUDIO_BIQUAD_EQ_BANDS];

    /**
     * Leaves every flag, pitch, volume and eqBand at 0. Callers who want a preset use the
     * VoiceTypeCommon constructor instead.
     */
    public AudioVoiceMorphingParam() {
    }

    private void setBiubiuExist(short biubiuExist) {
        this.biubiuExist = biubiuExist;
    }

    private void setEqBand(short eqBand) {
        this.eqBand = eqBand;
    }

    private void setEqFc(float[] eqFc) {
        this.eqFc = eqFc;
    }

    private void setEqGain(float[] eqGain) {
        this.eqGain = eqGain;
    }

    private void setEqQ(float[] eqQ) {
        this.eqQ = eqQ;
    }

    private void setEqType(short[] eqType) {
        this.eqType = eqType;
    }

    private void setIsRobotExist(short isRobotExist) {
        this.isRobotExist = isRobotExist;
    }

    private void setPitch(float pitch) {
        this.pitch = pitch;
    }

    private void setPitchShiftExist(short pitchShiftExist) {
        this.pitchShiftExist = pitchShiftExist;
    }

    private void setReverbExist(short reverbExist) {
        this.reverbExist = reverbExist;
    }

    private void setSynthesizerExist(short synthesizerExist) {
        this.synthesizerExist = synthesizerExist;
    }

    private void setTrillExist(short trillExist) {
        this.trillExist = trillExist;
    }

    private void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Checks the nine flags first, then pitch, volume and eqBand. The four equaliser arrays take
     * no part in the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || AudioVoiceMorphingParam.class != obj.getClass()) {
            return false;
        }

        AudioVoiceMorphingParam that = (AudioVoiceMorphingParam) obj;
        if (isVoiceBeautifier != that.isVoiceBeautifier || voiceBeautifierType != that.voiceBeautifierType
            || pitchShiftExist != that.pitchShiftExist || trillExist != that.trillExist
            || biubiuExist != that.biubiuExist || synthesizerExist != that.synthesizerExist
            || reverbExist != that.reverbExist || isRobotExist != that.isRobotExist || eqExist != that.eqExist) {
            return false;
        }
        if (pitch != that.pitch || volume != that.volume || eqBand != that.eqBand) {
            return false;
        }
        result = (pitch == that.pitch);
        return result;
    }

    /**
     * getPitch
     *
     * @return float
     */
    public float getPitch() {
        return pitch;
    }

    /**
     * getVoiceBeautifierType
     *
     * @return short
     */
    public short getVoiceBeautifierType() {
        return voiceBeautifierType;
    }

    /**
     * getVolume
     *
     * @return float
     */
    public float getVolume() {
        return volume;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isVoiceBeautifier, voiceBeautifierType, pitchShiftExist, trillExist, biubiuExist,
            synthesizerExist, reverbExist, isRobotExist, eqExist, pitch, volume, eqBand, eqType, eqGain, eqQ,
            eqFc);
    }

    /**
     * setIsVoiceBeautifier
     *
     * @param isVoiceBeautifier short
     */
    public void setIsVoiceBeautifier(short isVoiceBeautifier) {
        this.isVoiceBeautifier = isVoiceBeautifier;
    }

    /**
     * setVoiceBeautifierType(short)
     *
     * @param voiceBeautifierType short
     */
    public void setVoiceBeautifierType(short voiceBeautifierType) {
        this.voiceBeautifierType = voiceBeautifierType;
    }

    /**
     * A null type leaves every field at its default, as the no-arg constructor does. For any
     * non-null type, pitch is always written: it is 1.0 unless the fallback branch picks a factor
     * from VOICE_TYPE_PITCH.
     */
    public AudioVoiceMorphingParam(VoiceTypeCommon type) {
        if (type != null) {
            float voiceTypeValue = 1.0f;
            if (type == VoiceTypeCommon.NORMAL) {
                pitchShiftExist = 0;
            } else if (type == VoiceTypeCommon.TRILL) {
                pitchShiftExist = 0;
                trillExist = 1;
            } else if (type == VoiceTypeCommon.CYBERPUNK) {
                pitchShiftExist = 0;
                isRobotExist = 1;
                synthesizerExist = 1;
                // Presets that do not set volume leave it at 0, which includes NORMAL, TRILL and
                // every preset reaching the pitch-shift branch.
                volume = (float) 3.0;
            } else if (type == VoiceTypeCommon.SYNTH) {
                synthesizerExist = 1;
                volume = (float) 3.0;
            } else if (type == VoiceTypeCommon.MIX) {
                reverbExist = 1;
                volume = 2.2f;
            } else if (type == VoiceTypeCommon.WAR) {
                biubiuExist = 1;
                volume = 14.0f;
            } else {
                // This branch is the fallback for any other preset. For example, a preset whose
                // ordinal is 1 gets pitch 1.8 with pitchShiftExist set to 1.
                voiceTypeValue = VOICE_TYPE_PITCH[type.ordinal()];
                pitchShiftExist = 1;
            }
            // Logs the chosen factor at debug level for every non-null preset.
            SmartLog.d(TAG, "setPitch voiceTypeValue is " + voiceTypeValue);
            pitch = voiceTypeValue;
        }
    }

}
