/*
 * Maps a file path to a content Uri from the FileProvider with authority
 * com.eldarix.media.fileprovider. A missing file gives null, which ShareHelper.shareAudioFile
 * answers with an error toast.
 */
package com.eldarix.media.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUriHelper {

    /** A content Uri through the app's FileProvider for the file to share (fileName: the name meant for it; the provider shows the file's own). */
    public static Uri rxGenShareFileUri(Context context, String filePath, String fileName) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        return FileProvider.getUriForFile(context, "com.eldarix.media.fileprovider", file);
    }
}
