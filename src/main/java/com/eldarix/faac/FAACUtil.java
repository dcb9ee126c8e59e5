/*
 * Declares a native encoder interface backed by faac-lib. The library is loaded once, when the
 * class is first initialized, before any native call can run.
 */
package com.eldarix.faac;

public class FAACUtil {

    public native String jniTest(String url);

    public static native int init(int sampleRate, int channelCount, int bitRate, int isAdts);

    public static native int initWithPath(int sampleRate, int channelCount, int bitRate, int isAdts, String outPath);

    public static native byte[] encode(byte[] data);

    public static native int free();

    static {
        System.loadLibrary("faac-lib");
    }


}
