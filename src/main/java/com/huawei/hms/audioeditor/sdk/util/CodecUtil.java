/*
 * Checks whether a path names a usable audio file. verificationAudio returns 0 for a usable file
 * and -3001 for an empty or missing path. It returns -3002 for a rejected extension, or for a file
 * whose probed info shows no audio or a zero sample rate, format or channel count.
 */
package com.huawei.hms.audioeditor.sdk.util;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.bean.AudioInfos;
import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioEncoder;

import java.io.File;

public class CodecUtil {
    public static final String TAG = "CodecUtil";

    public static boolean checkFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * The extension runs from the last dot and is compared without case, so "a.OGG" is rejected
     * and a path without a dot is false. A dot only in a directory name, as in "dir.v/file",
     * yields ".v/file" and passes.
     */
    public static boolean isValidFileType(String path) {
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex == -1) {
            return false;
        }
        String extension = path.substring(dotIndex);
        return !".ogg".equalsIgnoreCase(extension) && !".mp2".equalsIgnoreCase(extension);
    }

    /**
     * A null path returns -3001 before isValidFileType could dereference it. The type is checked
     * before existence, so a missing "x.ogg" returns -3002.
     */
    public static int verificationAudio(String filepath) {
        if (filepath == null || TextUtils.isEmpty(filepath)) {
            return -3001;
        }
        if (!isValidFileType(filepath)) {
           return -3002;
        }
        if (checkFileExist(filepath)) {
            AudioInfos audioInfos = HmcAudioEncoder.getAudioInfo(filepath);
            if (!audioInfos.isValidAudio()) {
                SmartLog.e(TAG, "There is no audio in " + filepath);
                return -3002;
            }
            if (audioInfos.getSampleRate() == 0 || audioInfos.getSampleFmt() == 0 || audioInfos.getChannels() == 0) {
                return -3002;
            }
        } else {
           return -3001;
        }
        return 0;
    }
}
