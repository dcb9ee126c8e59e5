// Stand-in for the audio-editing SDK's analytics helper (outside code, not served): records the effect type on the event; nothing is sent.
package com.huawei.hms.audioeditor.sdk.hianalytics.info;

import com.huawei.hms.audioeditor.sdk.ChangeVoiceOption;
import com.huawei.hms.audioeditor.sdk.VoiceTypeCommon;

import java.util.Arrays;

public class AudioAbilityInfoUtils {
    public static void setEqEventValues(int[] gains, EventAudioAbilityInfo info) {
        info.setType(Arrays.toString(gains));
    }

    public static void setSceneEventValues(int type, EventAudioAbilityInfo info) {
        info.setType(String.valueOf(type));
    }

    public static void setSoundFieldEventValues(int type, EventAudioAbilityInfo info) {
        info.setType(String.valueOf(type));
    }

    public static void setVoiceFxEventValues(ChangeVoiceOption option, EventAudioAbilityInfo info) {
        info.setType(String.valueOf(option));
    }

    public static void setVoiceFxEventValues(VoiceTypeCommon type, EventAudioAbilityInfo info) {
        info.setType(String.valueOf(type));
    }
}
