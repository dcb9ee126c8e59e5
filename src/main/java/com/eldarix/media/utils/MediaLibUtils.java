/*
 * The lists are fed from two sources. query() reads rows from a MediaStore table and keeps only
 * paths that still exist on disk. listFolder() scans one app folder and reads each file's duration
 * with MediaMetadataRetriever. join() merges a device list with a library list and drops library
 * entries whose path is already listed, so a file present in both appears once, with its
 * MediaStore data.
 */
package com.eldarix.media.utils;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldarix.media.App;
import com.eldarix.media.bean.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media the screens list: the device's audio and video (MediaStore), and the files of the
 * app's own libraries (files/audio, files/video). Update times are in milliseconds.
 */
public class MediaLibUtils {

    /** Device audio and the app's audio library: what the audio picker and the phone tab list. */
    public static List<MediaBean> getAllMusicData() {
        return join(query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), getLibMusicData());
    }

    /** The app's audio library (files/audio). */
    public static List<MediaBean> getLibMusicData() {
        return listFolder(AppFileUtil.getMusicLibPath());
    }

    /** Device video and the app's video library: what the video picker lists. */
    public static List<MediaBean> getAllVideoData() {
        return join(getVideoData(), getUserVideoData());
    }

    /** Device video (MediaStore). */
    public static List<MediaBean> getVideoData() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /** The app's video library (files/video). */
    public static List<MediaBean> getUserVideoData() {
        return listFolder(AppFileUtil.getVideoLibPath());
    }

    /** The picture embedded in an audio file (album cover), or null. */
    public static byte[] getAlbum(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getEmbeddedPicture();
        } catch (Exception e) {
            // Any failure, including a path that cannot be opened, becomes null rather than an
            // exception.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static List<MediaBean> query(Uri uri) {
        List<MediaBean> list = new ArrayList<>();
        // Column order matters: the reads below use indexes 0 to 4 in exactly this order.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED};
        // A null cursor ends the loop at once and leaves the list empty. Any exception is logged,
        // and whatever was collected so far is still returned.
        try (Cursor cursor = App.getContext().getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file has been deleted, or that have no DATA path, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                MediaBean bean = new MediaBean();
                bean.setPath(path);
                bean.setSong(cursor.getString(1));
                bean.setDuration(cursor.getInt(2));
                bean.setSize(cursor.getLong(3));
                // DATE_MODIFIED is in seconds, so it is multiplied by 1000 to match
                // File.lastModified() used for library files; for example, 5 becomes 5000.
                bean.setUpdateTime(cursor.getLong(4) * 1000);
                list.add(bean);
            }
        } catch (Exception e) {
            LogUtils.e("MediaStore " + uri + ": " + e);
        }
        return list;
    }

    private static List<MediaBean> listFolder(String folder) {
        List<MediaBean> list = new ArrayList<>();
        // listFiles() returns null when the folder is missing or cannot be read, which gives an
        // empty list here.
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Sub-folders are skipped; the scan is not recursive.
            if (!file.isFile()) {
                continue;
            }
            MediaBean bean = new MediaBean();
            bean.setPath(file.getPath());
            bean.setSong(file.getName());
            bean.setSize(file.length());
            bean.setUpdateTime(file.lastModified());
            // Opens every file once to read its duration, so a scan costs one retriever per file.
            bean.setDuration(duration(file.getPath()));
            list.add(bean);
        }
        return list;
    }

    private static int duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration, a file that cannot be read, or a non-numeric value (which lands
            // in the catch) all give 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Appends to the first list and returns it, so the caller's first list is changed. The order
     * is first's entries, then second's new ones in their own order. Only first's paths are
     * checked, so duplicates inside second would all be kept.
     */
    private static List<MediaBean> join(List<MediaBean> first, List<MediaBean> second) {
        List<String> paths = new ArrayList<>();
        for (MediaBean bean : first) {
            paths.add(bean.getPath());
        }
        for (MediaBean bean : second) {
            if (!paths.contains(bean.getPath())) {
                first.add(bean);
            }
        }
        return first;
    }
}
