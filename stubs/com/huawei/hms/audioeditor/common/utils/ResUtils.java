// Stand-in for the audio-editing SDK's resource helper (outside code, not served).
package com.huawei.hms.audioeditor.common.utils;

import android.content.res.Resources;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;

public class ResUtils {
    public static Resources getResources() {
        return HAEApplication.getInstance().getAppContext().getResources();
    }
}
