/*
 * Lets a client stop sleep recording, ask whether it is running and get its folder.
 */
package com.eldarix.media.service;

public interface SleepBinder {
    public boolean stopRecord() throws Exception;

    public boolean isRecord();

    public String getSleepPath();
}
