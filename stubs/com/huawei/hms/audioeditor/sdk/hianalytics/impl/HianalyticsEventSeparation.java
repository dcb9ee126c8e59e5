// Stand-in for the audio-editing SDK's separation analytics (outside code, not served): sends nothing.
package com.huawei.hms.audioeditor.sdk.hianalytics.impl;

import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventBaseInfo;

public class HianalyticsEventSeparation {
    public static void postEvent(EventBaseInfo info, boolean isSuccess) {
    }
}
