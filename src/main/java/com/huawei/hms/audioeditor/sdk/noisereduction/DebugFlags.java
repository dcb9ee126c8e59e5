/*
 * Holds a debug switch, fixed at false.
 */
package com.huawei.hms.audioeditor.sdk.noisereduction;

public final class DebugFlags {

    public static final Boolean DEBUG = false;

}
