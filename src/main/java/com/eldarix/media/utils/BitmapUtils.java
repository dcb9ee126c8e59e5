/*
 * Turns videos and bitmaps into images. saveBitmapFile pulls one frame with
 * MediaMetadataRetriever, writes it as a JPEG in the app cache folder, and releases the retriever
 * on every path, success or failure. zoomImg returns a scaled copy of a bitmap.
 */
package com.eldarix.media.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /** Saves the video's first frame as a JPEG in the app cache and returns its path (null if none). */
    public static String saveBitmapFile(String videoPath, String name) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Called without a time argument; a null frame returns null before any file is
            // created.
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap == null) {
                return null;
            }
            // A file with the same name is overwritten, so repeated calls with one name keep only
            // the latest frame.
            File file = new File(AppFileUtil.getAppCacheSpacePath(), name + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            LogUtils.e("saveBitmapFile " + videoPath + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap zoomImg(Bitmap bm, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Both axes use the same factor, so 0.5 turns 200x100 into 100x50; the last argument asks
        // for filtered scaling.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }
}
