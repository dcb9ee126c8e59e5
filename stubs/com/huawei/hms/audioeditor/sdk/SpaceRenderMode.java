// Stand-in for the audio-editing SDK's spatial render modes (outside code, not served).
package com.huawei.hms.audioeditor.sdk;

public enum SpaceRenderMode {
    POSITION, ROTATION, EXTENSION
}
