/*
 * Analytics record for one separation run. It adds audio properties, separation type, instrument
 * types and platform to the fields of EventBaseInfo, and toString prints them together with the
 * inherited resultDetail and interfaceType for logging.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventBaseInfo;

public class SeparationEventInfo extends EventBaseInfo {
    public int bitDepth;
    public int channelCount;
    public int sampleRate;
    public String audioFormat;
    public int separationType;
    public String instrumentTypes;
    public String platform;

    @Override
    public String toString() {
        // The printed label is "EventSeparationInfo", and separationType appears under the key
        // "type".
        return "EventSeparationInfo{" +
                "bitDepth=" + bitDepth +
                ", channelCount=" + channelCount +
                ", sampleRate=" + sampleRate +
                ", audioFormat='" + audioFormat + '\'' +
                ", type=" + separationType +
                ", instrumentTypes='" + instrumentTypes + '\'' +
                ", platform='" + platform + '\'' +
                ", resultDetail='" + resultDetail + '\'' +
                ", interfaceType='" + interfaceType + '\'' +
                '}';
    }
}
