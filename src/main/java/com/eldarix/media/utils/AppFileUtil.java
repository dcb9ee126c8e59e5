/*
 * Builds paths under the app's private files directory and does small file tasks: opening a file
 * in another app, media scanning, writing bytes, reading text and emptying a folder. Each path
 * getter creates its subfolder if absent and returns it with a trailing slash, so callers can
 * append a file name directly. getMimeTypeFromFile supports openFile by looking up the file suffix
 * in MyMimeMap. All methods reach the application through App.getIntance() or App.getContext(), so
 * it must exist before they run.
 */
package com.eldarix.media.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.eldarix.media.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;

public class AppFileUtil {

    /**
     * 主目录
     */
    public static final String FILE_MAIN_PATH = new File(App.getIntance().getFilesDir(),"home") + "/";
    /**
     * 缓存目录
     */
    public static final String FILE_CACHE_DIR = "/" + AppInfoUtils.getAppName();

    /**
     * phone 目录
     */
    public static String getPhonePath(){
        File file = new File(App.getIntance().getFilesDir(), "phone");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }
    /**
     * 音乐目录
     */
    public static String getMusicLibPath(){
        File file = new File(App.getIntance().getFilesDir(), "audio");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }
    /**
     * 视频目录
     */
    public static String getVideoLibPath(){
        File file = new File(App.getIntance().getFilesDir(), "video");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }
    /**
     * 图片目录
     */
    public static String getImgLibPath(){
        File file = new File(App.getIntance().getFilesDir(), "img");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }

    /**
     * 各种文件目录
     */
    public static String getFileLibPath(){
        File file = new File(App.getIntance().getFilesDir(), "file");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }

    /**
     * 睡眠目录
     */
    public static String getSleepLibPath(){
        File file = new File(App.getIntance().getFilesDir(), "sleep");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }

    public static String getSleepPath(){
        // Each call makes a new folder named by the current milliseconds, e.g. a time of 12345
        // gives sleep/12345/. Two calls in the same millisecond share one folder.
        String path = getSleepLibPath() + System.currentTimeMillis() + "/";
        File file = new File(path);
        if (!file.exists()) file.mkdirs();
        return path;
    }

    /**
     * 工作目录
     */
    public static String getWorkPath(){
        File file = new File(App.getIntance().getFilesDir(), "work");
        if (!file.exists()) file.mkdirs();
        return file.getPath() + "/";
    }

    /**
     * 其他缓存位置
     */
    public static String getAppCacheSpacePath() {
        File file = new File(App.getIntance().getFilesDir(), "cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + "/";
    }


    public static String getSDPath() {
        File sdDir = null;
        // Returns null when external storage is not mounted, so callers must check the result
        // before building paths from it.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir == null) {
            return null;
        }
        return sdDir.toString();

    }

    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri;
        // Above API 23 a FileProvider content URI is used and read access is granted to the
        // viewer. The authority string must match the provider the app declares, or getUriForFile
        // throws.
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(context, "com.eldarix.media.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // NEW_TASK lets this start an activity from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, getMimeTypeFromFile(file));
        context.startActivity(intent);
    }

    private static String getMimeTypeFromFile(File file) {
        String fileName = file.getName();
        int lastDotIndex = fileName.lastIndexOf(".");
        if (lastDotIndex > 0) {
            // The suffix keeps its dot and is lowercased, so 'Song.MP3' gives '.mp3', which is the
            // form looked up in the map.
            String fileSuffix = fileName.substring(lastDotIndex, fileName.length()).toLowerCase(Locale.getDefault());
            HashMap<String, String> mimeMap = MyMimeMap.getMimeMap();
            if (!TextUtils.isEmpty(fileSuffix) && mimeMap.keySet().contains(fileSuffix)) {
                return mimeMap.get(fileSuffix);
            }
        }
        return "*/*";// 未知的文件类型
    }


    public static void mediaScanner(String path) {
        // Asks the system media scanner to index this path. The completion callback is empty, so
        // callers get no signal when scanning ends.
        MediaScannerConnection.scanFile(App.getContext(), new String[]{path}, null, (path1, uri) -> {

        });
    }

    /**
     * 把缓存区的数据写到文件中
     */
    public static void writeBufferToFile(byte[] data, String dstPath, boolean isAppend) {
        File file = new File(dstPath);
        RandomAccessFile randomAccessFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Append mode seeks to the current file length before writing; the other branch
            // truncates any existing file. An IOException is only logged, so callers cannot tell
            // whether the write happened.
            if (isAppend) {
                randomAccessFile = new RandomAccessFile(file, "rw");
                randomAccessFile.seek(file.length());
                randomAccessFile.write(data);
            } else {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(data);
                fileOutputStream.flush();
            }
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                SmartLog.e("Failed to close stream.", e.getMessage());
            }
        }
    }

    /**
     * 把文件内容转换为String
     */
    public static String readFileContent(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        StringBuffer sbf = new StringBuffer();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                // readLine strips line breaks, so a file holding 'a', a newline and 'b' is
                // returned as 'ab'.
                sbf.append(tempStr);
            }
            reader.close();

            return sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached after an IOException, returning whatever was read so far, which is empty if the
        // file could not be opened.
        return sbf.toString();
    }

    /**
     * 删除文件夹下全部文件
     */
    public static void deleteAllFile(String path) {
        LogUtils.i("删除目录===" + path);
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles gives null when the path is not a directory, and then nothing is deleted.
        if (files != null) {
            for (File filex : files) {
                // Only direct children are removed. File.delete fails on non-empty subfolders, and
                // the folder at path itself is kept.
                if (filex.delete()) {
                    LogUtils.i("删除文件===" + filex.getName());
                }
            }
        }
    }
}
