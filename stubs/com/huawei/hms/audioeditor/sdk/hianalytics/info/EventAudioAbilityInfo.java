// Stand-in for the audio-editing SDK's effect analytics event (outside code, not served): holds the values; nothing is sent.
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

public class EventAudioAbilityInfo extends EventBaseInfo {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
}
