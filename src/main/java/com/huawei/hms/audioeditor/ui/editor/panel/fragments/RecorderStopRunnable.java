/*
 * Clears the waveform view of AudioRecorderPanelFragment; since it touches a view, it must run on
 * the UI thread.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

class RecorderStopRunnable implements Runnable {
    final AudioRecorderPanelFragment fragment;

    RecorderStopRunnable(AudioRecorderPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.waveView.clear();
    }
}
