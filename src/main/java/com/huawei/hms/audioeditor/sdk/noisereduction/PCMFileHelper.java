/*
 * Holds the paths and the open cache stream for one file-mode job. The constructor takes the cache
 * directory from the application context and builds a timestamped .pcm cache name and the output
 * .wav name. NoiseReductionBase validates these fields and opens pcmStream. NoiseReductionTask
 * appends chunks through savePcmToFile, then closes the stream and converts the cache file.
 */
package com.huawei.hms.audioeditor.sdk.noisereduction;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PCMFileHelper {

    // 内部使用缓存文件夹
    public String cacheDir;

    // 文件输出地址
    public String outputDir;

    // 最终输出的扩展名为.wav的文件名字
    public String wavFileName;

    // 中间缓存的扩展名为.pcm的文件名字
    public String pcmFileName;

    // 输入的音频路径
    public String inputPath;

    // 输出文件名称
    public String outputName;

    /**
     * Opened by NoiseReductionBase and closed and set to null by NoiseReductionTask; savePcmToFile
     * writes to it without a null check.
     */
    public BufferedOutputStream pcmStream;

    public Context context;

    public PCMFileHelper(Context context, String trackPath, String outputDir, String fileName) {
        cacheDir = HAEApplication.getInstance().getAppContext().getCacheDir().getPath();
        this.context = context;
        this.inputPath = trackPath;
        this.outputDir = outputDir;
        this.outputName = fileName;
        // The name is the "yyyy-MM-dd-" prefix plus the current millis plus ".pcm"; the wav name
        // reads the clock again, so its millis may differ.
        this.pcmFileName = new SimpleDateFormat("yyyy-MM-dd-").format(new Date()) + System.currentTimeMillis() + ".pcm";
        if (TextUtils.isEmpty(fileName)) {
            this.wavFileName = new SimpleDateFormat("yyyy-MM-dd-").format(new Date()) + System.currentTimeMillis() + ".wav";
        } else {
            // For example, a fileName of "song" gives "song.wav", built from the name as passed,
            // before any trimming.
            this.wavFileName = fileName + ".wav";
        }
    }

    /**
     * audio pcm to file
     *
     * @param pcmData audio data
     */
    public void savePcmToFile(byte[] pcmData) {
        File dir = new File(outputDir);
        if (!dir.exists()) {
            SmartLog.d("PCMFileHelper", "savePcmToFile mkdirs : " + dir.mkdirs());
        }

        // Null data is logged and skipped. Write errors are logged and not rethrown, so the task
        // continues and that chunk is missing from the file.
        if (pcmData == null) {
            SmartLog.e("PCMFileHelper", "savePcmToFile pcmData == null");
            return;
        }
        try {
            pcmStream.write(pcmData);
        } catch (IOException e) {
            SmartLog.e("PCMFileHelper", "savePcmToFile error + " + e.getMessage());
        }
    }
}
