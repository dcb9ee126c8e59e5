// Stand-in for the audio-editing SDK's JSON bean base (outside code, not served): an empty base class.
package com.huawei.hms.audioeditor.common.network.http.ability.component.json;

public class JsonBean {
}
