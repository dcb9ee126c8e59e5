package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.pcm.PcmPlayer;

/**
 * Audio player for PCM data.
 */
public class HAEAudioPlayer {
    public int frameTimes;
    /**
     * Stays null until setPlayConfig accepts a configuration; the other methods except prepare
     * skip work while it is null.
     */
    public PcmPlayer pcmPlayer;

    /**
     * Default construction method.
     *
     * @param frameTimes Buffer size.
     */
    public HAEAudioPlayer(int frameTimes) {
        // The frame count is only stored here and is used when setPlayConfig builds the player.
        this.frameTimes = frameTimes;
    }

    /**
     * Pause audio playback after calling the {@link #prepare()} method.
     */
    public void pause() {
        if (pcmPlayer != null) {
            pcmPlayer.paused = true;
        }
    }

    /**
     * Play the data in the byte array.
     *
     * @param tempData data in the byte array.
     */
    public void playPcmData(byte[] tempData) {
        if (pcmPlayer != null) {
            pcmPlayer.play(tempData);
        }
    }

    /**
     * Unlike the other methods, this does not check for a null player, so setPlayConfig must
     * succeed first.
     */
    public boolean prepare() {
        return pcmPlayer.prepare();
    }

    /**
     * Release resources.
     */
    public void release() {
        if (pcmPlayer != null) {
            pcmPlayer.release();
        }
    }

    /**
     * Set audio parameters.
     *
     * @param bitDepth Sampling precision.
     * @param channelCount Number of audio channels.
     * @param sampleRate Sampling rate.
     * @return Setting result. **0** indicates AudioPlayer is successfully set up.
     * Return **1001**, **1002** or **1003** if the bit depth, channel count or sample rate is not supported.
     */
    public int setPlayConfig(int bitDepth, int channelCount, int sampleRate) {
        // Checks run in order bit depth, channel count, sample rate, so only the first unsupported
        // value is reported.
        if (bitDepth == 8 || bitDepth == 16 || bitDepth == 32) {
            if (channelCount == 1 || channelCount == 2) {
                if (sampleRate == 16000 || sampleRate == 44100 ||
                        sampleRate == 48000) {
                    // Each successful call replaces the previous player without releasing it.
                    pcmPlayer = new PcmPlayer(channelCount, sampleRate, bitDepth, frameTimes);
                    return 0;
                } else {
                    return 1003;
                }
            } else {
                return 1002;
            }
        } else {
            return 1001;
        }
    }

    /**
     * Set the seek flag of the player.
     *
     * @param isSeek Specify whether seeking is in progress.
     */
    public void setSeek(boolean isSeek) {
        if (pcmPlayer != null) {
            pcmPlayer.seeking = isSeek;
        }
    }
}
