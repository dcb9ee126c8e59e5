/*
 * Declares the controls a client uses on the capture service: start with a consent Intent and
 * path, a progress listener, stop, pause and a mic toggle.
 */
package com.eldarix.media.service;

import android.content.Intent;

import com.eldarix.media.ui.adapter.OnRecordProgressListener;

public interface MediaServiceBinder {
    public boolean startRecord(Intent data, String recordPath, boolean isLow, boolean isSupportMic);
    public void setRecordProgressListener(OnRecordProgressListener onRecordProgressListener);
    public void stopRecord();
    public void pauseRecord();
    /**
     * 设置Mic开关状态
     * @param isOPen
     */
    public void setMicState(boolean isOPen);
}
