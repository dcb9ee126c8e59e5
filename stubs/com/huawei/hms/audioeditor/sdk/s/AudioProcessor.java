// Stand-in for the audio-editing SDK's audio processor base (outside code, not served).
package com.huawei.hms.audioeditor.sdk.s;

public abstract class AudioProcessor {
    public abstract void close();
}
