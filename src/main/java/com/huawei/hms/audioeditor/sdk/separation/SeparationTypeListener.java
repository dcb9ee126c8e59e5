/*
 * Receives the cloud's list of supported separation types. On success it stores taskLimitPU on
 * AudioSeparationImpl and passes the types to the caller. On failure it reports 4004 when no
 * exception is given, and otherwise lets AudioSeparationImpl.handleError map the code.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationImpl;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationTypeResp;

/**
 * 获取云侧支持的分轨类型
 *
 */
public class SeparationTypeListener implements CloudCallBackListener {
    public final SeparationCloudCallBack callback;
    public final AudioSeparationImpl impl;

    public SeparationTypeListener(AudioSeparationImpl impl, SeparationCloudCallBack callback) {
        this.impl = impl;
        this.callback = callback;
    }

    @Override
    public void onUpdate(Object data) {
        SeparationTypeResp result = (SeparationTypeResp) data;
    }

    @Override
    public void onFinish(Object data) {
        SeparationTypeResp result = (SeparationTypeResp) data;
        // The limit is static, so every AudioSeparationImpl shares it. It is stored before the
        // caller is notified, so it is already current inside onFinish.
        AudioSeparationImpl.taskLimitPU = result.getTaskLimitPU();
        callback.onFinish(result.getSupportType());
    }

    @Override
    public void onError(Exception data) {
        if (data == null) {
            callback.onError(4004);
        } else {
            SeparationException e = (SeparationException) data;
            AudioSeparationImpl.handleError(impl, e, callback);
        }
    }
}
