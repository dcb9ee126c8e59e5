/*
 * Mutable holder for one separation call's inputs: instrument types, source path, callback, output
 * location and LocalSeparationSession.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;

import java.util.List;

public class SeparationRequest {
    public List<String> instrumentTypes;
    public String audioPath;
    public AudioSeparationCallBack callback;
    public String outputDir;
    public String outputName;
    public LocalSeparationSession task;
}
