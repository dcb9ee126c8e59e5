/*
 * Carries basic properties of an audio stream: a validity flag, sample rate, channel count, sample
 * format code and duration. It derives a bits-per-sample value from the format code.
 */
package com.huawei.hms.audioeditor.sdk.bean;

/**
 * AudioInfos
 *
 */
public class AudioInfos {

    private boolean isValidAudio;

    private int sampleRate;

    private int channels;

    /**
     * This is the format code that getSampleDep reads, and any code outside 0 to 9 yields a depth
     * of 0.
     */
    private int sampleFmt;

    private long duration;

    public int getChannels() {
        return channels;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Maps groups of format codes to bits per sample: 0 and 5 give 8; 1, 6 and 7 give 16; 2, 3 and
     * 8 give 32; 4 and 9 give 64. For example, sampleFmt 7 returns 16, while a field left at its
     * default 0 returns 8 rather than 0.
     */
    public int getSampleDep() {
        switch (sampleFmt) {
            case 0:
            case 5:
                return 8;
            case 1:
            case 6:
            case 7:
                return 16;
            case 2:
            case 3:
            case 8:
                return 32;
            case 4:
            case 9:
                return 64;
            default:
                return 0;
        }
    }

    public int getSampleFmt() {
        return sampleFmt;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isValidAudio() {
        return isValidAudio;
    }

    /**
     * isValidAudio is the only field this class's methods can change.
     */
    public void setValidAudio(boolean validAudio) {
        isValidAudio = validAudio;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AudioInfos{");
        sb.append("sampleRate=").append(sampleRate);
        sb.append(", channels=").append(channels);
        sb.append(", sampleFmt=").append(sampleFmt);
        sb.append(", isValidAudio=").append(isValidAudio);
        sb.append(", duration=").append(duration);
        sb.append('}');
        return sb.toString();
    }
}
