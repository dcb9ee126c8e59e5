// Stand-in for the audio-editing SDK's voice-change option (outside code, not served); only passed on.
package com.huawei.hms.audioeditor.sdk;

public class ChangeVoiceOption {
    public static boolean isAvailableOption(ChangeVoiceOption option) {
        return option != null;
    }
}
