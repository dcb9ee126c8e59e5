// Stand-in for the audio-editing SDK's file helper (outside code, not served): files, permission checks, PCM to WAV.
package com.huawei.hms.audioeditor.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** The cache folder, ending with a separator. */
    public static String getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "audioeditor");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getAudioSeparateStorageDirectory(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "separation");
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean checkStoragePermission(Context context) {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkFileWritePermission(String dir, String name) {
        File probe = new File(dir, name);
        try {
            boolean made = probe.createNewFile();
            return made && probe.delete();
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /** A file name without path separators or characters that file systems refuse. */
    public static boolean isFileNameAvable(String name) {
        return name != null && !name.isEmpty() && name.length() <= 200 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static String getFileExtensionName(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static boolean convertPcm2Wav(String pcmPath, String wavPath, int sampleRate, int channels, int bits) {
        File pcm = new File(pcmPath);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wavPath)) {
            long dataLen = pcm.length();
            int byteRate = sampleRate * channels * bits / 8;
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt((int) (dataLen + 36)).put("WAVE".getBytes());
            h.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(byteRate).putShort((short) (channels * bits / 8)).putShort((short) bits);
            h.put("data".getBytes()).putInt((int) dataLen);
            out.write(h.array());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            SmartLog.e(TAG, "convertPcm2Wav: " + e.getMessage());
            return false;
        }
    }
}
