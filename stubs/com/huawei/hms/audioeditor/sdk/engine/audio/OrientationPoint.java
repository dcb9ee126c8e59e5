// Stand-in for the audio-editing SDK's old spatial orientation bean (outside code, not served); only passed on.
package com.huawei.hms.audioeditor.sdk.engine.audio;

public class OrientationPoint {
}
