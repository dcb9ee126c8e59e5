package com.huawei.hms.audioeditor.sdk.engine.audio.thumbnail;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.codec.TextBuilder;
import com.huawei.hms.audioeditor.sdk.util.FileDigestUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Reads and writes cached waveform thumbnail data.
 */
public class ThumbnailHelper {
    /**
     * Serializes NaN and infinite floats instead of throwing, so thumbnail data holding such
     * values can still be written.
     */
    private volatile Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    /**
     * Lazy holder idiom: the instance is built on first call, and class initialization makes that
     * thread-safe.
     */
    public static ThumbnailHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * HashMethod to get the cache path
     *
     * @param realPath path of the source audio file
     * @return String
     */
    public String getOrCreateCachePath(String realPath) throws IOException {
        // a hash of the file provides a unique cache key for it
        String sha256Hex = FileDigestUtil.getFileHash(new File(realPath), true);
        // Without a hash there is no cache key, so callers get null rather than a shared
        // directory.
        if (sha256Hex == null) {
            return null;
        }
        // Only the first 10 hex characters of the hash name the directory, so two files whose
        // hashes share that prefix share one cache directory.
        String cacheKeyCode = sha256Hex.substring(0, 10);

        // Checks the files dir even though this method uses the cache dirs; a null context or
        // files dir yields null.
        if (HAEApplication.getInstance().getAppContext() == null
                || HAEApplication.getInstance().getAppContext().getFilesDir() == null) {
            return null;
        }

        // External cache is preferred and internal cache is the fallback when external storage is
        // unavailable.
        File path = HAEApplication.getInstance().getAppContext().getExternalCacheDir();
        if (path == null) {
            path = HAEApplication.getInstance().getAppContext().getCacheDir();
        }
        String cachePath = path.getCanonicalPath() + File.separator + "audioCache" + File.separator + cacheKeyCode;
        File cacheDir = new File(cachePath);
        // A failed mkdirs is only logged; the path is still returned and later writes into it may
        // fail.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            SmartLog.e("ThumbnailHelper", "create the cache path failed.");
        }
        return cachePath;
    }

    /**
     * readThumbnailData
     *
     * @param cachePath directory holding the cached data file
     * @return ThumbnailData
     */
    public synchronized ThumbnailData readThumbnailData(String cachePath) {
        // A null path here comes from a failed getOrCreateCachePath, so nothing can be read.
        if (cachePath == null) {
            SmartLog.e("ThumbnailHelper", "Can not create cacheFile");
            return null;
        }
        String pathName = TextBuilder.create(cachePath).append(File.separator)
                .append("file_db").toString();
        ThumbnailData data = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(pathName), "UTF-8"));

            int readCount;
            char[] cbuf = new char[2048];
            StringBuilder fileCacheContent = new StringBuilder();
            while ((readCount = reader.read(cbuf)) != -1) {
                // Appends only the chars filled by this read, so stale data from a previous pass
                // is never included.
                fileCacheContent.append(String.valueOf(cbuf), 0, readCount);
            }
            String dataStr = fileCacheContent.toString();
            // A missing file, bad JSON or empty content all lead to a null return; an empty file
            // makes Gson return null.
            data = new Gson().fromJson(dataStr, ThumbnailData.class);
        } catch (JsonSyntaxException e) {
            SmartLog.i("ThumbnailHelper", "JsonSyntaxException");
        } catch (IOException e) {
            SmartLog.i("ThumbnailHelper", "No DB FILE");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    SmartLog.e("ThumbnailHelper", "ReadThumbnailData Error :" + e.getMessage());
                }
            }
        }
        return data;
    }

    /**
     * HashMethod to get the cache path of audio wave file
     *
     * @param realPath path of the source audio file
     * @return String
     */
    public String getFilesCachePath(String realPath) throws IOException {
        // a hash of the file provides a unique cache key for it
        String sha256Hex = FileDigestUtil.getFileHash(new File(realPath), true);
        if (sha256Hex == null) {
            return null;
        }
        // Uses the same 10-character key as getOrCreateCachePath but under the files dir, and
        // creates no directory.
        String cacheKeyCode = sha256Hex.substring(0, 10);

        if (HAEApplication.getInstance().getAppContext() == null
                || HAEApplication.getInstance().getAppContext().getFilesDir() == null) {
            return null;
        }

        return HAEApplication.getInstance().getAppContext().getFilesDir().getCanonicalPath() + File.separator
                + "audioCache" + File.separator + cacheKeyCode;
    }

    /**
     * Opens a buffered stream to the given file, creating it and its parent directory if needed.
     *
     * @param path target file path
     * @param append whether to append to an existing file
     * @return BufferedOutputStream, or null if the path is unusable or opening failed
     */
    public static BufferedOutputStream getBufferedOutputStream(String path, boolean append) {
        BufferedOutputStream bos = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            // A path with no separator has no parent directory to create, so null is returned.
            int end = path.lastIndexOf(File.separator);
            if (end == -1) {
                return null;
            }
            String parentPath = path.substring(0, end);
            File file = new File(parentPath);
            if (!file.exists() && !file.mkdirs()) {
                SmartLog.e("ThumbnailHelper", "create the parent path failed.");
            }
            file = new File(path);
            // Creation failures are only logged; the FileOutputStream below then throws if the
            // file is still unusable, and that is caught.
            if (!file.exists() && !file.createNewFile()) {
                SmartLog.e("ThumbnailHelper", "create the target file failed.");
            }
            // The caller owns the returned stream and must close it.
            FileOutputStream fileOutputStream = new FileOutputStream(file, append);
            bos = new BufferedOutputStream(fileOutputStream);
        } catch (IOException ex) {
            SmartLog.e("GetBufferedOutputStreamFromFile exception", ex.getMessage());
        }
        return bos;
    }

    /**
     * serialize a new list to a file
     *
     * @param data thumbnail data object contains all thumbnails
     * @param filePath file path
     * @param fileName file name
     */
    public synchronized void writeThumbnailData(ThumbnailData data, String filePath, String fileName) {
        // Serialized before any file work, so the JSON is ready even if the directory steps fail.
        String dataStr = gson.toJson(data);
        String path = filePath;
        if (!path.endsWith(File.separator)) {
            path = TextBuilder.create(path).append(File.separator).toString();
        }

        OutputStreamWriter out = null;
        BufferedWriter bw = null;

        try {
            File dir = new File(path);
            // mkdirs also returns false when the directory already exists, so this logs on every
            // write after the first.
            if (!dir.mkdirs()) {
                SmartLog.e("ThumbnailHelper", "create dir failed!");
            }

            File audioCacheFile = new File(path + fileName);
            // An existing file is deleted and then reopened by the stream below, which recreates
            // it empty.
            if (audioCacheFile.exists()) {
                boolean bl = audioCacheFile.delete();
                if (!bl) {
                    SmartLog.e("ThumbnailHelper", "delete old file failed");
                }
            } else {
                boolean bl = audioCacheFile.createNewFile();
                if (!bl) {
                    SmartLog.e("ThumbnailHelper", "create new file failed");
                }
            }
            // Overwrite rather than append
            out = new OutputStreamWriter(new FileOutputStream(audioCacheFile, false), Charset.defaultCharset());
            bw = new BufferedWriter(out);
            bw.write(dataStr);
        } catch (IOException e) {
            SmartLog.e("ThumbnailHelper", "writeDataToFile Error :" + e.getMessage());
        } finally {
            if (bw != null) {
                try {
                    // Closing the BufferedWriter flushes and closes the wrapped writer; the second
                    // close is then a no-op.
                    bw.close();
                } catch (IOException e) {
                    SmartLog.e("ThumbnailHelper", e.getMessage());
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    SmartLog.e("ThumbnailHelper", e.getMessage());
                }
            }
        }
    }

    /**
     * Calculate the corresponding Times of each thumbnail point from the current timeStamp
     *
     * @param thumbnailParms thumbnail parms
     * @param sampleIndex index of the thumbnail point
     * @return long of timestamp
     */
    public long calculateSampleIndex(HashMap<String, Object> thumbnailParms, int sampleIndex) {
        // Both keys must be present and hold Long values, or this throws NullPointerException or
        // ClassCastException; a zero space_time throws ArithmeticException.
        if (thumbnailParms == null) {
            return 0;
        }

        // Integer division runs before the multiply, e.g. start_time 1000, space_time 300, index 5
        // gives 1000/300 = 3, times 5 = 15.
        return ((Long) thumbnailParms.get("start_time"))
                / ((Long) thumbnailParms.get("space_time")) * sampleIndex;
    }

    /**
     * Holder class so the singleton is created only when getInstance is first called.
     */
    static class InstanceHolder {
        static ThumbnailHelper INSTANCE = new ThumbnailHelper();
    }
}
