/*
 * Gson-mapped record of one sleep recording: overall start and end times, their display strings,
 * and a list of SleepItem segments. The list is created empty with the object, and
 * getSleepItemList returns that same list, so callers add segments to it directly; no setter
 * replaces it. Each SleepItem carries its own clock times and strings plus startPosition and
 * endPosition, which are offsets into the recording.
 */
package com.eldarix.media.bean;

import java.util.ArrayList;
import java.util.List;

/** A night's sleep recording: its times and the sound segments found in it (Gson JSON beside the mp3). */
public class SleepDataBean {
    /**
     * The long times and their string forms are kept apart. The setters do not update one from the
     * other, so both must be set.
     */
    private long startTime;
    private long endTime;
    private String startTimeString;
    private String endTimeString;
    /**
     * Initialised here, so a bean built with new starts with an empty list rather than null.
     */
    private List<SleepItem> sleepItemList = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public List<SleepItem> getSleepItemList() {
        return sleepItemList;
    }

    /** One sound segment; positions are milliseconds into the recording. */
    public static class SleepItem {
        /**
         * As in the outer class, each time has a long form and a string form, set separately.
         */
        private long startTime;
        private long endTime;
        private String startTimeString;
        private String endTimeString;
        /**
         * The positions are ints, so millisecond offsets reach at most Integer.MAX_VALUE,
         * 2147483647 ms or about 24.8 days of recording.
         */
        private int startPosition;
        private int endPosition;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getStartTimeString() {
            return startTimeString;
        }

        public void setStartTimeString(String startTimeString) {
            this.startTimeString = startTimeString;
        }

        public String getEndTimeString() {
            return endTimeString;
        }

        public void setEndTimeString(String endTimeString) {
            this.endTimeString = endTimeString;
        }

        public int getStartPosition() {
            return startPosition;
        }

        public void setStartPosition(int startPosition) {
            this.startPosition = startPosition;
        }

        public int getEndPosition() {
            return endPosition;
        }

        public void setEndPosition(int endPosition) {
            this.endPosition = endPosition;
        }

    }
}
