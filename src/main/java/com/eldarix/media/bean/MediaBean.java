/*
 * Plain Gson-mapped record of one media file. Gson builds it from the "json" extra, and code that
 * creates one fills it through the setters. Every field stays null or zero until it is set.
 */
package com.eldarix.media.bean;

/** A media file: passed between screens as Gson JSON (the "json" extra). */
public class MediaBean {
    private String path;
    private String song;
    private int duration;
    private long size;
    private long updateTime;
    private String imagePath;

    /**
     * The no-argument constructor lets Gson create the object before filling its fields.
     */
    public MediaBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
