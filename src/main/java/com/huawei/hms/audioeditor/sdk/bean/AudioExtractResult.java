/*
 * Holds the description of one extracted audio file: name, path, duration, size, add time and MIME
 * type. It is a plain mutable holder with one getter and one setter per field, and a toString that
 * prints every field.
 */
package com.huawei.hms.audioeditor.sdk.bean;

/**
 * AudioExtractResult
 *
 */
public class AudioExtractResult {
    /**
     * Only the implicit no-arg constructor exists, so every field starts as null or 0 until its
     * setter is called.
     */
    private String audioName;

    private String audioPath;

    /**
     * No unit is fixed here, and setAudioDuration stores whatever long the caller passes without
     * checking it.
     */
    private long audioDuration;

    private long audioSize;

    /**
     * Stored as given by setAddTime and never derived or checked in this class.
     */
    private long addTime;

    private String mimeType;

    /**
     * getAddTime
     *
     * @return long
     */
    public long getAddTime() {
        return addTime;
    }

    /**
     * getAudioDuration
     *
     * @return long
     */
    public long getAudioDuration() {
        return audioDuration;
    }

    /**
     * getAudioName
     *
     * @return String
     */
    public String getAudioName() {
        return audioName;
    }

    /**
     * getAudioPath
     *
     * @return String
     */
    public String getAudioPath() {
        return audioPath;
    }

    /**
     * getAudioSize
     *
     * @return long
     */
    public long getAudioSize() {
        return audioSize;
    }

    /**
     * getMimeType
     *
     * @return String
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * setAddTime
     *
     * @param addTime
     */
    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * setAudioDuration
     *
     * @param audioDuration
     */
    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    /**
     * setAudioName
     *
     * @param audioName
     */
    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * setAudioPath
     *
     * @param audioPath
     */
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * setAudioSize
     *
     * @param audioSize
     */
    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    /**
     * setMimeType
     *
     * @param mimeType
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order and wraps the string fields in quotes. For
        // example, an unset name appears as audioName='null', because StringBuilder appends a null
        // String as the text null.
        final StringBuilder sb = new StringBuilder("AudioExtractResult{");
        sb.append("audioName='").append(audioName).append('\'');
        sb.append(", audioPath='").append(audioPath).append('\'');
        sb.append(", audioDuration=").append(audioDuration);
        sb.append(", audioSize=").append(audioSize);
        sb.append(", addTime=").append(addTime);
        sb.append(", mimeType='").append(mimeType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
