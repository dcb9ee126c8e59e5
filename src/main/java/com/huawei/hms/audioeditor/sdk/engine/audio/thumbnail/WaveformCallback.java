/*
 * Passes each conversion event on to the WaveformManager it is built with, and reads and writes
 * that manager's fields directly: currentPath, currentOutputPath, converting, released and
 * durationMs. Cancel and failure clear the converting flag, clean the cache and move the manager's
 * queue on to the next conversion. Progress events are throttled before they reach the manager's
 * own waveFormCallback. Success is handed straight to the manager.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.OnTransformCallBack;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives conversion events on behalf of a WaveformManager.
 */
class WaveformCallback implements OnTransformCallBack {
    WaveformCallback(WaveformManager waveformManager) {
        this.manager = waveformManager;
    }

    final WaveformManager manager;

    /**
     * The cancelled path's cache is cleaned before the released check, so the partial output is
     * removed even after the manager is released; only the follow-up handling and the next
     * conversion are skipped.
     */
    @Override
    public void onCancel() {
        SmartLog.d("WaveformManager", "convert cancelled " + manager.currentPath);
        manager.converting = false;
        List<String> cancelPathList = new ArrayList<>();
        cancelPathList.add(manager.currentPath);
        manager.cleanWaveThumbnailCache(cancelPathList);
        if (manager.released) {
            return;
        }
        manager.handleConvertCancel(manager.currentPath);
        manager.convertNext(); // 转储完成，触发下一次转储。Complete the dump and trigger the next dump.
    }

    /**
     * The error code is ignored, and no released check is made before moving on to the next
     * conversion.
     */
    @Override
    public void onFail(int errorCode) {
        SmartLog.e("WaveformManager", "convert failed " + manager.currentPath);
        manager.converting = false;
        manager.cleanCache();
        manager.convertNext();
    }

    /**
     * Output that does not exist yet or is still empty reports length 0, so no waveform work
     * happens until the converter has written bytes.
     */
    @Override
    public void onProgress(int progress) {
        SmartLog.d("WaveformManager", "current progress is " + progress);
        if (TextUtils.isEmpty(manager.currentOutputPath)) {
            SmartLog.w("WaveformManager", "currentOutWaveFile is null");
            return;
        }
        File target = new File(manager.currentOutputPath);
        if (target.length() == 0) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Acts at most once per 300 ms window. For example, if durationMs was set at 1000, events
        // up to 1300 are dropped and the first one after that is handled.
        if (currentTime - manager.durationMs > 300L) {
            // AudioClip type check
            manager.judgeAudioClipType(false);
            manager.durationMs = System.currentTimeMillis();
            // A progress of 100 is not forwarded, which leaves completion to onSuccess.
            if (manager.waveFormCallback != null && progress < 100) {
                manager.waveFormCallback.onProgress(progress);
            }
        }
    }

    @Override
    public void onSuccess(String outFileName) {
        manager.handleConvertSuccess(outFileName);
    }
}
