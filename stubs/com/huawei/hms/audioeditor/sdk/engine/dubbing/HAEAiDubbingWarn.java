// Stand-in for the audio-editing SDK's text-to-speech warning (outside code, not served); the stand-in engine gives none.
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

public class HAEAiDubbingWarn {
}
