/*
 * Single-method callback that hands its implementer an integer time value.
 */
package com.eldarix.media.ui.adapter;

public interface OnRecordProgressListener {
    void onProgress(int time);
}
