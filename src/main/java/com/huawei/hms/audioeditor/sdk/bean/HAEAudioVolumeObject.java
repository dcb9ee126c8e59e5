/*
 * Pairs a time with a volume value and a maximum value. It orders such samples by time so that a
 * collection of them can be sorted chronologically.
 */
package com.huawei.hms.audioeditor.sdk.bean;

/**
 * HAEAudioVolumeObject
 *
 */
public class HAEAudioVolumeObject implements Comparable<HAEAudioVolumeObject> {
    private int mMaxValue;

    private long mTime;

    private int mVolume;

    /**
     * HAEAudioVolumeObject construction
     */
    public HAEAudioVolumeObject() {
    }

    /**
     * HAEAudioVolumeObject
     *
     * @param mTime long
     * @param mVolume int
     * @param mMaxValue int
     */
    public HAEAudioVolumeObject(long mTime, int mVolume, int mMaxValue) {
        this.mTime = mTime;
        this.mVolume = mVolume;
        this.mMaxValue = mMaxValue;
    }

    /**
     * getMaxValue
     *
     * @return int
     */
    public int getMaxValue() {
        return mMaxValue;
    }

    /**
     * getTime
     *
     * @return long
     */
    public long getTime() {
        return mTime;
    }

    /**
     * getVolume
     *
     * @return int
     */
    public int getVolume() {
        return mVolume;
    }

    /**
     * setTime
     *
     * @param time long
     */
    public void setTime(long time) {
        // Only the time can change after construction; the volume and maximum keep their
        // constructor values.
        this.mTime = time;
    }

    @Override
    public String toString() {
        // The printed form leaves out mMaxValue.
        return "HAEAudioVolumeObject{" +
            "mTime=" + mTime +
            ", mVolume=" + mVolume +
            '}';
    }

    @Override
    public int compareTo(HAEAudioVolumeObject object) {
        // Returns the time difference cast to int, so earlier times sort first as long as the
        // difference fits in an int. For example, times 100 and 250 give -150.
        return (int) (this.getTime() - object.getTime());
    }
}
