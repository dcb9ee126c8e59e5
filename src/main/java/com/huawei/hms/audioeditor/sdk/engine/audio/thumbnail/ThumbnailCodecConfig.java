package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import java.util.HashMap;

/**
 * Holds one extraction request. The times and the interval are all in milliseconds.
 */
public class ThumbnailCodecConfig {

    /**
     * KEY:TAG_SPACE_TIME->VALUE:Represents the duration interval of a single Thumbnail.
     */
    public static final String TAG_SPACE_TIME = "space_time";

    /**
     * KEY:TAG_SAVE_CACHE->VALUE:Save it for later use: true or not: false.
     */
    public static final String TAG_SAVE_CACHE = "save_cache";

    /**
     * KEY:TAG_START_TIME->VALUE:The starting time of a required extraction.
     */
    public static final String TAG_START_TIME = "start_time";

    /**
     * KEY:TAG_END_TIME->VALUE:The ending time of the required extraction.
     */
    public static final String TAG_END_TIME = "end_time";

    // Interval between two consecutive volume objects, unit: milliseconds.
    private long spaceTimeMs;

    // The specified start time, unit: milliseconds.
    private long startTime;

    // The specified end time, unit: milliseconds.
    private long endTime;

    // Save it for later use: true or not: false.
    private Boolean saveToCache;

    /**
     * changeDataToMap
     *
     * @return HashMap
     */
    public HashMap<String, Object> changeDataToMap() {
        // The start, end and interval values are boxed as Long, and ThumbnailExtractor casts them
        // back with (long), so they must stay long fields. saveToCache may be null.
        HashMap<String, Object> maps = new HashMap<>();
        maps.put(TAG_SPACE_TIME, spaceTimeMs);
        maps.put(TAG_SAVE_CACHE, saveToCache);
        maps.put(TAG_START_TIME, startTime);
        maps.put(TAG_END_TIME, endTime);
        return maps;
    }

    public long getEndTime() {
        return endTime;
    }

    public Boolean getSaveToCache() {
        return saveToCache;
    }

    public long getSpaceTimeMs() {
        return spaceTimeMs;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSaveToCache(Boolean saveToCache) {
        this.saveToCache = saveToCache;
    }

    public void setSpaceTimeMs(long spaceTimeMs) {
        this.spaceTimeMs = spaceTimeMs;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
