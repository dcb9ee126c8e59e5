/*
 * Applies a voice morphing effect to 16-bit PCM through a native library. The constructor copies
 * the bundled vmp_config.bin asset into the app's files directory. It passes that path and the
 * morphing parameters to native init, which returns a handle array. morphPcm turns whole frames of
 * bytes into shorts, lets native code write the morphed samples into a buffer of equal length, and
 * turns them back into bytes. Native apply and close calls hold mLock.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.res.AssetManager;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.bean.AudioVoiceMorphingParam;
import com.huawei.hms.audioeditor.sdk.s.PcmConverter;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoiceMorphBgm {
    private static final String TAG = "VoiceMorphBgm";

    /**
     * Native state returned by voiceMorphInit; release skips closing when it is null or empty.
     */
    public long[] mMorphHandle;

    /**
     * morphPcm only processes input whose length in bytes is a multiple of this.
     */
    public int mFrameSize = 7680;

    public final Object mLock = new Object();

    public PcmConverter mConverter;

    static {
        System.loadLibrary("VoiceMorphBgm");

    }

    public VoiceMorphBgm(AudioVoiceMorphingParam params) {
        SmartLog.d(TAG, "VoiceMorphBgm()");
        mConverter = new PcmConverter();

        // params must not be null, since toString is called on it here.
        SmartLog.d(TAG, "setMorphingParams() java:" + params.toString());
        AssetManager am = HAEApplication.getInstance().getAppContext().getAssets();

        String swsPath = "";
        BufferedInputStream bisRead = null;
        FileOutputStream fos = null;
        try {
            // The whole asset is read into one buffer sized by available() and written out as a
            // file, because native init takes a path.
            bisRead = new BufferedInputStream(am.open("vmp_config.bin"));
            byte[] buffer = new byte[bisRead.available()];
            bisRead.read(buffer);
            bisRead.close();

            File fdApp = new File(HAEApplication.getInstance().getAppContext().getFilesDir(),
                "vmp_config.bin");
            fos = new FileOutputStream(fdApp);
            fos.write(buffer);
            fos.close();

            // If any step above throws, swsPath keeps its initial value and native init still runs
            // with it.
            swsPath = fdApp.getCanonicalPath();
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        } finally {
            // Closes any stream still open when the try block stopped early.
            try {
                if (bisRead != null) {
                    bisRead.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                SmartLog.e(TAG, "close input failed:" + e.getMessage());
            }
        }

        mMorphHandle = voiceMorphInit(params, swsPath);
    }

    public void applyMorph(short[] inPcm, short[] outPcm) {
        synchronized (mLock) {
            voiceMorphApply(mMorphHandle, inPcm, outPcm);
        }
    }

    public void release() {
        synchronized (mLock) {
            if (mMorphHandle != null && mMorphHandle.length != 0) {
                voiceMorphClose(mMorphHandle);
            }
            // The converter is cleared, so morphPcm has none to use after release.
            mConverter = null;
        }
    }

    public byte[] morphPcm(byte[] inPcm) {
        if (inPcm == null) {
            SmartLog.e(TAG, "swsApply pcmData == null");
            return null;
        }
        // Input that is not made of whole frames is returned unchanged. For example, 15360 bytes
        // is two frames and is processed, but 10000 bytes is not.
        if (inPcm.length % mFrameSize != 0) {
            SmartLog.e(TAG, "convertTo16000 length is " + inPcm.length);
            return inPcm;
        }
        byte[] srcPCM = inPcm.clone();
        short[] srcShort = mConverter.bytesToShorts(srcPCM);
        // The output buffer matches the input length, so the result has as many bytes as inPcm.
        short[] dstShort = new short[srcShort.length];
        applyMorph(srcShort, dstShort);
        byte[] output = mConverter.shortsToBytes(dstShort);
        return output;
    }

    public final native long[] voiceMorphInit(AudioVoiceMorphingParam audioVoiceMorphingParam, String str);

    public final native int voiceMorphApply(long[] jArr, short[] inPcm, short[] outPcm);

    public final native void voiceMorphClose(long[] jArr);

}
