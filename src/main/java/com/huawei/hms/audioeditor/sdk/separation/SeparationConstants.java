package com.huawei.hms.audioeditor.sdk.separation;

/*
 * this class used to Define constants
 * */
public final class SeparationConstants {

    /**
     * A boxed Boolean, fixed to false.
     */
    public static final Boolean DISABLED_FLAG = false;
}
