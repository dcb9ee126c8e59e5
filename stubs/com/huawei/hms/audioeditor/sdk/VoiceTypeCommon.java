// Stand-in for the audio-editing SDK's voice types (outside code, not served). The pitched types
// come first: AudioVoiceMorphingParam reads their pitch from a table by ordinal.
package com.huawei.hms.audioeditor.sdk;

public enum VoiceTypeCommon {
    SEASONED, CUTE, FEMALE, MALE, NORMAL, TRILL, CYBERPUNK, SYNTH, MIX, WAR
}
