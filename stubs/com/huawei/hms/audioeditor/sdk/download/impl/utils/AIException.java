// Stand-in for the audio-editing SDK's model download error (outside code, not served).
package com.huawei.hms.audioeditor.sdk.download.impl.utils;

public class AIException extends Exception {
    public AIException(String message) {
        super(message);
    }
}
