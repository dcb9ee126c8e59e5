package com.huawei.hms.audioeditor.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioAdjustment;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioSpeedParameters;
import com.huawei.hms.audioeditor.sdk.engine.audio.OrientationPoint;
import com.huawei.hms.audioeditor.sdk.engine.audio.PitchShift;
import com.huawei.hms.audioeditor.sdk.engine.audio.RequestParas;
import com.huawei.hms.audioeditor.sdk.engine.audio.SoundGround;
import com.huawei.hms.audioeditor.sdk.engine.audio.SpaceRender;
import com.huawei.hms.audioeditor.sdk.engine.audio.SpaceRenderParams;
import com.huawei.hms.audioeditor.sdk.engine.audio.VariableSpeed;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorph;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceMorphBgm;
import com.huawei.hms.audioeditor.sdk.pcm.AudioVolume;
import com.huawei.hms.audioeditor.sdk.pcm.PcmMixer;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.util.List;

/**
 * Class for handling audio stream engine operations.
 */
public class HAEAudioStreamEngine {
    public static final String TAG = HAEAudioStreamEngine.class.getSimpleName();
    public static final int MODE_POSITION_FRAME_COUNT = 8;
    /**
     * Guards mPitchShift, which is created lazily in processPitchShift and may be released from
     * another thread; the other features have no lock.
     */
    public final Object pitchShiftLock = new Object();
    public AudioVolume mAudioVolume;
    public AudioAdjustment mAudioAdjustment;
    public VariableSpeed mVariableSpeed;
    public PcmMixer mPcmMixer;
    public PitchShift mPitchShift;
    public SoundGround mSoundGround;
    public SpaceRender mSpaceRender;
    public VoiceMorph mVoiceMorph;
    public VoiceMorphBgm mVoiceMorphBgm;
    public AudioVoiceMorphingParam mAudioVoiceMorphingParam = new AudioVoiceMorphingParam();

    /**
     * Get the audio voice morphing parameters.
     * 
     * @return The audio voice morphing parameters.
     */
    public AudioVoiceMorphingParam getAudioVoiceMorphingParam() {
        return mAudioVoiceMorphingParam;
    }

    /**
     * Get the required media format for the audio stream engine.
     * 
     * @param context Application context.
     * @param sampleRate Engine type, from 1 to 5; type 5 uses the denoising sample.
     * @return The format of the last audio track of the sample, or null.
     */
    public MediaFormat getEngineRequiredMediaFormat(Context context, int sampleRate) {
        String samplePath = "sample_hae.wav";
        AssetManager assetManager = context.getAssets();
        MediaExtractor mediaExtractor = new MediaExtractor();
        MediaFormat format = null;

        if (sampleRate <= 5 &&
                sampleRate >= 1) {
            // Type 5 reads the denoising sample; types 1 to 4 share the default sample.
            if (sampleRate == 5) {
                samplePath = "sample-denoising-morph.wav";
            }

            try {
                mediaExtractor.setDataSource(assetManager.openFd(samplePath));
            } catch (IOException ex1) {
                SmartLog.e("HAEVqeManager", "can't read the sample audio file");
                return null;
            }

            int trackCount = mediaExtractor.getTrackCount();
            // Every track is scanned with no early exit, so when several audio tracks exist the
            // last one wins.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                if (trackFormat != null) {
                    String mime = trackFormat.getString("mime");
                    if (mime != null && mime.startsWith("audio")) {
                        format = trackFormat;
                    }
                }
            }
        }

        return format;
    }

    /**
     * Initialize the audio adjustment feature.
     * 
     * @param speedParameters Parameters for audio speed adjustment.
     */
    public void initAudioAdjustment(AudioSpeedParameters speedParameters) {
        // A new setup always replaces the old one; the old native object is released first.
        if (mAudioAdjustment != null) {
            releaseAudioAdjustment();
        }
        // The release above always clears the field, so this check always passes.
        if (mAudioAdjustment == null) {
            mAudioAdjustment = new AudioAdjustment(speedParameters);
        }
    }

    /**
     * Initialize the audio mixer feature.
     */
    public void initAudioMixer() {
        if (mPcmMixer != null) {
            releaseAudioMixer();
        }
        if (mPcmMixer == null) {
            mPcmMixer = new PcmMixer();
        }
    }

    /**
     * Initialize the audio tempo feature.
     * 
     * @param audioSpeedParameters Parameters for audio speed adjustment.
     */
    public void initAudioTempo(AudioSpeedParameters audioSpeedParameters) {
        // Calling init again discards the previous tempo state, not just its parameters.
        if (mVariableSpeed != null) {
            releaseAudioTempo();
        }
        if (mVariableSpeed == null) {
            mVariableSpeed = new VariableSpeed(audioSpeedParameters);
        }
    }

    /**
     * Initialize the pitch shift feature.
     */
    public void initPitchShift() {
        // Unlike the other init methods this keeps an existing instance instead of rebuilding it.
        synchronized (pitchShiftLock) {
            if (mPitchShift != null) {
                return;
            }
            mPitchShift = new PitchShift();
        }
    }

    /**
     * Initialize the sound ground feature with asset manager and request parameters.
     * 
     * @param assetManager Asset manager.
     * @param requestParas Parameters for sound ground processing.
     */
    public void initSoundGround(AssetManager assetManager, RequestParas requestParas) {
        if (mSoundGround != null) {
            releaseSoundGround();
        }
        if (mSoundGround == null) {
            mSoundGround = new SoundGround(assetManager, requestParas);
        }
    }

    /**
     * Initialize the space render feature with sample path and orientation.
     * 
     * @param samplePath Sample file path.
     * @param orientation Orientation point for space rendering.
     */
    public void initSpaceRender(String samplePath, OrientationPoint orientation) {
        if (mSpaceRender != null) {
            releaseSpaceRender();
        }
        // A null orientation still releases the old renderer, which leaves space rendering off.
        if (orientation == null) {
            return;
        }
        if (mSpaceRender == null) {
            mSpaceRender = new SpaceRender(samplePath, orientation);
        }
    }

    /**
     * Initialize the voice morph feature.
     * 
     * @param option Change voice option.
     */
    public void initVoiceMorph(ChangeVoiceOption option) {
        if (mVoiceMorph != null) {
            releaseVoiceMorph();
        }
        if (mVoiceMorph == null) {
            mVoiceMorph = new VoiceMorph(option);
        }
    }

    /**
     * Initialize the voice morph background music feature.
     * 
     * @param audioVoiceMorphingParam Parameters for voice morphing.
     */
    public void initVoiceMorphBgm(AudioVoiceMorphingParam audioVoiceMorphingParam) {
        if (mVoiceMorphBgm != null) {
            releaseVoiceMorphBgm();
        }
        if (mVoiceMorphBgm == null) {
            mVoiceMorphBgm = new VoiceMorphBgm(audioVoiceMorphingParam);
            // The parameters are stored only when a new morpher is built, which always happens
            // after the release above.
            mAudioVoiceMorphingParam = audioVoiceMorphingParam;
        }
    }

    /**
     * Initialize the volume change feature.
     */
    public void initVolumeChange() {
        if (mAudioVolume != null) {
            releaseVolumeChange();
        }
        if (mAudioVolume == null) {
            mAudioVolume = new AudioVolume();
        }
    }

    /**
     * Check if the audio adjustment feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isAudioAdjustmentInitialized() {
        return mAudioAdjustment != null;
    }

    /**
     * Check if the audio mixer feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isAudioMixerInitialized() {
        return mPcmMixer != null;
    }

    /**
     * Check if the audio tempo feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isAudioTempoInitialized() {
        return mVariableSpeed != null;
    }

    /**
     * Check if the pitch shift feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isPitchShiftInitialized() {
        return mPitchShift != null;
    }

    /**
     * Check if the sound ground feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isSoundGroundInitialized() {
        return mSoundGround != null;
    }

    /**
     * Check if the space render feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isSpaceRenderInitialized() {
        return mSpaceRender != null;
    }

    /**
     * Check if the voice morph background music feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isVoiceMorphBgmInitialized() {
        return mVoiceMorphBgm != null;
    }

    /**
     * Check if the voice morph feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isVoiceMorphInitialized() {
        return mVoiceMorph != null;
    }

    /**
     * Check if the volume change feature is initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public boolean isVolumeChangeInitialized() {
        return mAudioVolume != null;
    }

    /**
     * Process the audio adjustment transformation.
     * 
     * @param pcmData Input PCM data.
     * @return The processed PCM data.
     */
    public byte[] processAudioAdjustment(byte[] pcmData) {
        // Each processor returns the input unchanged while it is not set up, so callers can chain
        // them without checks.
        return mAudioAdjustment != null ? mAudioAdjustment.process(pcmData) : pcmData;
    }

    /**
     * Process the audio mix transformation.
     * 
     * @param pcmDataList List of input PCM data.
     * @return The mixed PCM data.
     */
    public byte[] processAudioMix(List<byte[]> pcmDataList) {
        if (mPcmMixer == null) {
            // Mixing sets up its mixer on first use instead of passing the data through.
            initAudioMixer();
        }
        // The mix count is set to 7 on every call, before the empty-input check.
        mPcmMixer.setMixCount(7);
        if (pcmDataList == null || pcmDataList.isEmpty()) {
            return new byte[0];
        }

        // Copies the list so the pairwise fold below can index it.
        byte[][] pcmDataArray = pcmDataList.toArray(new byte[pcmDataList.size()][]);
        if (pcmDataArray == null || pcmDataArray.length == 0) {
            return new byte[0];
        }

        int pcmCount = pcmDataArray.length;
        // A single input is returned as the same array, not a copy.
        if (pcmDataArray.length == 1) {
            return pcmDataArray[0];
        }

        // Mixes pairwise from the left: for inputs A, B, C the result is mix(mix(A, B), C).
        byte[] mixedData = mPcmMixer.mix(pcmDataArray[0], pcmDataArray[1]);
        if (pcmCount > 2) {
            for (int i = 2; i < pcmCount; i++) {
                mixedData = mPcmMixer.mix(mixedData, pcmDataArray[i]);
            }
        }
        return mixedData;
    }

    /**
     * Process the audio tempo transformation.
     * 
     * @param pcmData Input PCM data.
     * @return The processed PCM data.
     */
    public byte[] processAudioTempo(byte[] pcmData) {
        return mVariableSpeed != null ? mVariableSpeed.processPcm(pcmData) : pcmData;
    }

    /**
     * Process the pitch shift transformation.
     * 
     * @param pcmData Input PCM data.
     * @param pitchLevel Pitch level for shifting.
     * @return The processed PCM data.
     */
    public byte[] processPitchShift(byte[] pcmData, float pitchLevel) {
        synchronized (pitchShiftLock) {
            if (mPitchShift == null) {
                // Builds the pitch shifter on demand under the lock, so a concurrent release
                // cannot null it between the check and the call.
                mPitchShift = new PitchShift();
            }
            return mPitchShift.process(pcmData, pitchLevel);
        }
    }

    /**
     * Process the sound ground transformation.
     * 
     * @param pcmData Input PCM data.
     * @return The processed PCM data.
     */
    public byte[] processSoundGround(byte[] pcmData) {
        return mSoundGround != null ? mSoundGround.process(pcmData) : pcmData;
    }

    /**
     * Process the space render transformation.
     * 
     * @param pcmData Input PCM data.
     * @param channelCount Value passed on to the space renderer.
     * @return The processed PCM data.
     */
    public byte[] processSpaceRender(byte[] pcmData, int channelCount) {
        return mSpaceRender != null ? mSpaceRender.process(pcmData, channelCount) : pcmData;
    }

    /**
     * Process the voice morph transformation.
     * 
     * @param pcmData Input PCM data.
     * @return The processed PCM data.
     */
    public byte[] processVoiceMorph(byte[] pcmData) {
        return mVoiceMorph != null ? mVoiceMorph.process(pcmData) : pcmData;
    }

    /**
     * Process the voice morph background music transformation.
     * 
     * @param pcmData Input PCM data.
     * @return The processed PCM data.
     */
    public byte[] processVoiceMorphBgm(byte[] pcmData) {
        return mVoiceMorphBgm != null ? mVoiceMorphBgm.morphPcm(pcmData) : pcmData;
    }

    /**
     * Process the volume change transformation.
     * 
     * @param pcmData Input PCM data.
     * @param volumeLevel Volume level for adjusting the audio.
     * @return The processed PCM data.
     */
    public byte[] processVolumeChange(byte[] pcmData, float volumeLevel) {
        if (mAudioVolume == null) {
            // Like mixing, volume change sets itself up on first use instead of passing the data
            // through.
            initVolumeChange();
        }
        return mAudioVolume.applyVolume(pcmData, volumeLevel);
    }

    /**
     * Release the audio adjustment feature.
     */
    public void releaseAudioAdjustment() {
        if (mAudioAdjustment != null) {
            mAudioAdjustment.release();
            mAudioAdjustment = null;
        }
    }

    /**
     * Release the audio mixer feature.
     */
    public void releaseAudioMixer() {
        if (mPcmMixer != null) {
            mPcmMixer.release();
            mPcmMixer = null;
        }
    }

    /**
     * Release the audio tempo feature.
     */
    public void releaseAudioTempo() {
        if (mVariableSpeed != null) {
            mVariableSpeed.close();
            mVariableSpeed = null;
        }
    }

    /**
     * Release the pitch shift feature.
     */
    public void releasePitchShift() {
        synchronized (pitchShiftLock) {
            if (mPitchShift != null) {
                mPitchShift.release();
                mPitchShift = null;
            }
        }
    }

    /**
     * Release the sound ground feature.
     */
    public void releaseSoundGround() {
        if (mSoundGround != null) {
            mSoundGround.release();
            mSoundGround = null;
        }
    }

    /**
     * Release the space render feature.
     */
    public void releaseSpaceRender() {
        if (mSpaceRender != null) {
            mSpaceRender.release();
            mSpaceRender = null;
        }
    }

    /**
     * Initialize the space render feature with sample path, mode and render parameters.
     */
    public void initSpaceRender(String samplePath, int mode, SpaceRenderParams params) {
        // This overload rebuilds the renderer even without an orientation, unlike the orientation
        // overload.
        if (mSpaceRender != null) {
            releaseSpaceRender();
        }
        if (mSpaceRender == null) {
            mSpaceRender = new SpaceRender(samplePath, mode, params);
        }
    }

    /**
     * Release the voice morph feature.
     */
    public void releaseVoiceMorph() {
        if (mVoiceMorph != null) {
            mVoiceMorph.release();
            mVoiceMorph = null;
        }
    }

    /**
     * Release the voice morph background music feature.
     */
    public void releaseVoiceMorphBgm() {
        if (mVoiceMorphBgm != null) {
            mVoiceMorphBgm.release();
            mVoiceMorphBgm = null;
        }
    }

    /**
     * Release the volume change feature.
     */
    public void releaseVolumeChange() {
        if (mAudioVolume != null) {
            mAudioVolume.release();
            mAudioVolume = null;
        }
    }

    /**
     * Set the audio tempo.
     * 
     * @param tempo Tempo level to set.
     */
    public void setAudioTempo(float tempo) {
        if (mVariableSpeed != null) {
            mVariableSpeed.applySpeed(tempo);
        }
    }

    /**
     * Set the sound ground parameters.
     * 
     * @param requestParas Parameters for sound ground processing.
     */
    public void setSoundGroundParas(RequestParas requestParas) {
        if (mSoundGround != null) {
            // The old native handles are closed before new ones are made so they do not leak;
            // empty or null handles are skipped.
            long[] swsHandles = mSoundGround.swsHandles;
            if (swsHandles != null && swsHandles.length != 0) {
                this.mSoundGround.swsClose(swsHandles);
            }
            // Rebuilds the handles with the renderer's existing format, so only the request
            // parameters change.
            this.mSoundGround.swsHandles = this.mSoundGround.swsInit(this.mSoundGround.format, requestParas);
        }
    }
}
