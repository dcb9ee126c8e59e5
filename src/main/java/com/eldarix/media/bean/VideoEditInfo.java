/*
 * Public fields set directly: the thumbnail image path and its time in the video.
 */
package com.eldarix.media.bean;

/** One thumbnail taken from a video: its image file and time in the video. */
public class VideoEditInfo {
    public String path;
    public long time;
}
