/*
 * Turns a failed cloud separation request into a failure code on the AudioSeparationImpl's
 * separation callback; update and finish events carry an Integer and produce no callback.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationImpl;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;

public class SeparationErrorListener implements CloudCallBackListener {
    public final AudioSeparationImpl impl;

    public SeparationErrorListener(AudioSeparationImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onUpdate(Object data) {
        Integer result = (Integer) data;
    }

    @Override
    public void onFinish(Object data) {
        Integer result = (Integer) data;
    }

    @Override
    public void onError(Exception data) {
        // The exception must be a SeparationException. Mapping: 1001 to 4005, 2002 to 2008, 2042
        // to 4012, 7066 to 4009, and any other code to 4004.
        SeparationException e = (SeparationException) data;
        if (e.getErrorCode() == 1001) {
            impl.separationCallBack.onFail(4005);
        } else if (e.getErrorCode() == 2002) {
            impl.separationCallBack.onFail(2008);
        } else if (e.getErrorCode() == 2042) {
            impl.separationCallBack.onFail(4012);
        } else if (e.getErrorCode() == 7066) {
            impl.separationCallBack.onFail(4009);
        } else {
            impl.separationCallBack.onFail(4004);
        }
    }
}
