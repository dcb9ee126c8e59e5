/*
 * Runs noise reduction on PCM audio through a VqeVoice engine, either chunk by chunk from a caller
 * (stream mode) or over a whole decoded track (file mode). setAudioFormat checks bit depth,
 * channel count and sample rate and builds the engine. Until it succeeds, processPcm returns its
 * input unchanged. In file mode, startProcessing checks the context, permissions, input file and
 * output location, then decodes the track with AudioDecodeEngine and sets the format from it. It
 * then queues a NoiseReductionTask on a single-thread executor, which writes processed PCM through
 * PCMFileHelper. That task reads and writes this object's public state (working, cancelled,
 * firstFrame, startTime, eventInfo), and release tears the session down.
 */
package com.huawei.hms.audioeditor.sdk.noisereduction;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioDecodeEngine;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioSample;
import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioSampleFormat;
import com.huawei.hms.audioeditor.sdk.engine.audio.VqeVoice;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventNoiseReduction;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.EventNoiseReductionInfo;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NoiseReductionBase {
    /**
     * Read only by NoiseReductionTask: when false the task writes decoded PCM unchanged, while
     * processPcm itself ignores this flag.
     */
    public boolean enabled = true;
    public int channelCount;
    public int sampleRate;
    public int bitDepth;
    /**
     * Set by setAudioFormat; it stays false only for 16000 Hz, 2-channel, 16-bit input.
     */
    public boolean needsResample = false;
    public VqeVoice vqeVoice;
    /**
     * Stays true until processPcm handles a chunk; release posts an analytics event only when it
     * is false, then sets it back to true.
     */
    public boolean firstFrame = true;
    /**
     * Single thread, so queued file jobs run one at a time on it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public String outputFileName;
    public long startTime;
    public String eventId;
    public EventNoiseReductionInfo eventInfo;
    public PCMFileHelper fileHelper;
    public AudioDecodeEngine decodeEngine;
    /**
     * Set to true only at the end of a successful setAudioFormat; no shown code sets it back to
     * false.
     */
    public boolean formatReady;
    public boolean fileMode;
    public String outputDir;
    /**
     * Set just before a task is queued and cleared by release in file mode; while true,
     * startProcessing fails with 8001.
     */
    public boolean working = false;
    /**
     * Polled by NoiseReductionTask before each chunk; release in file mode resets it to false.
     */
    public boolean cancelled = false;

    public NoiseReductionBase(boolean fileMode) {
        this.fileMode = fileMode;
    }

    public byte[] processPcm(byte[] audio) {
        if (!formatReady) {
            SmartLog.d("NoiseReductionBase", "processPcm return !");
            return audio;
        }

        byte[] newData;
        // The first processed chunk stamps startTime, which reportEvent later sends as the session
        // start.
        if (firstFrame) {
            startTime = System.currentTimeMillis();
            firstFrame = false;
        }
        if (needsResample) {
            newData = vqeVoice.processWithResample(audio);
        } else {
            newData = vqeVoice.process(audio);
        }
        return newData;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isInitialized() {
        return vqeVoice != null;
    }

    /**
     * Reports the event only if a chunk was processed, so a session that never processed audio
     * posts nothing. In file mode it also finishes the decoder and clears working and cancelled so
     * that a new startProcessing is accepted.
     */
    public void release() {
        if (!firstFrame) {
            reportEvent(fileMode);
            firstFrame = true;
        }
        if (vqeVoice != null) {
            vqeVoice.destroy();
            vqeVoice = null;
        }
        SmartLog.d("NoiseReductionBase", "release()");
        if (fileMode) {
            cancelled = false;
            if (decodeEngine != null) {
                decodeEngine.done();
                decodeEngine = null;
            }
            working = false;
        }
    }

    /**
     * Returns 0 on success, otherwise 1001 for bit depth, 1002 for channel count or 1003 for
     * sample rate, checked in that order; for example (12, 3, 1000) returns 1001. On any failure
     * the fields and vqeVoice are left as they were.
     */
    public int setAudioFormat(int bitDepth, int channelCount, int sampleRate) {
        boolean bProcess = true;

        if (bitDepth != 8 && bitDepth != 16 && bitDepth != 24 && bitDepth != 32) {
            bProcess = false;
        }
        if (!bProcess) {
            SmartLog.e("NoiseReductionBase", "this bitDepth is not supported! " + bitDepth);
        }

        if (!bProcess) {
            return 1001;
        }

        if (!isChannelCountSupported(channelCount)) {
            return 1002;
        }

        if (!(sampleRate == 7350 || sampleRate == 8000 || sampleRate == 11025
                || sampleRate == 12000 || sampleRate == 16000 || sampleRate == 22050
                || sampleRate == 24000 || sampleRate == 32000 || sampleRate == 44100
                || sampleRate == 48000 || sampleRate == 64000 || sampleRate == 88200
                || sampleRate == 96000)) {
            bProcess = false;
        }

        if (!bProcess) {
            SmartLog.e("NoiseReductionBase", "this sample rate is not supported! " + sampleRate);
        }

        if (!bProcess) {
            return 1003;
        }

        this.bitDepth = bitDepth;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;

        HmcAudioSampleFormat bDepth;

        // 8 maps to U8 and 32 to float; 24 has no case of its own and falls through to S16
        // together with 16.
        switch (bitDepth) {
            case 8:
                bDepth = HmcAudioSampleFormat.HMC_SAMPLE_FMT_U8;
                break;
            case 32:
                bDepth = HmcAudioSampleFormat.HMC_SAMPLE_FMT_FLT;
                break;
            case 16:
            default:
                bDepth = HmcAudioSampleFormat.HMC_SAMPLE_FMT_S16;
                break;
        }

        AudioSample audioSample = new AudioSample(bDepth, sampleRate, channelCount);
        vqeVoice = new VqeVoice(audioSample);

        // Only the format 16000 Hz stereo 16-bit goes straight to process; for example 44100 Hz
        // stereo 16-bit, or 16000 Hz mono, goes through processWithResample.
        if (this.sampleRate == 16000 && this.channelCount == 2 && this.bitDepth == 16) {
            this.needsResample = false;
        } else {
            this.needsResample = true;
        }

        formatReady = true;
        return 0;
    }

    /**
     * Accepts only 1 or 2 channels and logs any other count.
     */
    public boolean isChannelCountSupported(int channelCount) {
        boolean bProcess = true;

        if (!(channelCount == 1 || channelCount == 2)) {
            bProcess = false;
        }

        if (!bProcess) {
            SmartLog.e("NoiseReductionBase", "this channel count is not supported! " + channelCount);
        }

        return bProcess;
    }

    /**
     * NoiseReductionTask multiplies both the chunk length and the step by this value, so 1.0 gives
     * 40-unit chunks; an override changes both together.
     */
    public float getScaleFactor() {
        return 1.0f;
    }

    /**
     * The output directory is stored even when the call is rejected as busy. Each failed check
     * calls onFail with its code and returns.
     */
    public void startProcessing(Context context, String trackPath, String outputDir, String fileName, ChangeSoundCallback callback) {
        this.outputDir = outputDir;
        if (working) {
            if (callback != null) {
                callback.onFail(8001);
            }
            SmartLog.e("NoiseReductionBase", "Separate Voice is working!, please wait");
            return;
        }

        // The helper is built before validation and already fixes the pcm and wav names from the
        // untrimmed fileName.
        fileHelper = new PCMFileHelper(context, trackPath, outputDir, fileName);

        boolean exit;
        // The error codes are 2001 for a null context and 2002 for missing storage permission.
        if (fileHelper.context == null) {               // 检测基础数据
            SmartLog.e("PCMFileHelper", "context mustn't be null!");
            if (callback != null) {
                callback.onFail(2001);
            }
            exit = true;
        } else if (!FileUtil.checkStoragePermission(fileHelper.context)) {
            SmartLog.e("PCMFileHelper", "no StoragePermission!");
            if (callback != null) {
                callback.onFail(2002);
            }
            exit = true;
        } else {
            // 检测inAudioPath
            if (fileHelper.inputPath != null) {
                fileHelper.inputPath = fileHelper.inputPath.trim();
            }

            // 2003 covers a path that is empty after trimming, a missing path, a directory and a
            // zero-length file alike.
            if (TextUtils.isEmpty(fileHelper.inputPath)) {
                SmartLog.e("PCMFileHelper", "inAudioPath mustn't be null!");
                if (callback != null) {
                    callback.onFail(2003);
                }
                exit = true;
            } else {
                File file = new File(fileHelper.inputPath);
                if (!file.exists() || !file.isFile() || file.length() <= 0) {
                    if (callback != null) {
                        callback.onFail(2003);
                    }
                    exit = true;
                } else {
                    boolean isAudioFile = FileUtil.isAudioFile(fileHelper.inputPath);
                    SmartLog.d("PCMFileHelper", "isAudioFile : " + isAudioFile);
                    if (!isAudioFile) {
                        if (callback != null) {
                            callback.onFail(8008);
                        }
                        exit = true;
                    } else {
                        File checkFile = new File(fileHelper.outputDir, fileHelper.wavFileName);
                        // The write probe uses the current millis followed by the wav name, so it
                        // tests a name different from checkFile.
                        if (!FileUtil.checkFileWritePermission(fileHelper.outputDir, System.currentTimeMillis() + fileHelper.wavFileName)) {
                            SmartLog.e("PCMFileHelper", "no StoragePermission!");
                            if (callback != null) {
                                callback.onFail(2002);
                            }
                            exit = true;
                        } else if (checkFile.exists()) {
                            if (callback != null) {
                                callback.onFail(1006);
                            }
                            exit = true;
                        } else if (TextUtils.isEmpty(fileHelper.outputDir)) {
                            if (callback != null) {
                                callback.onFail(1005);
                            }
                            exit = true;
                        } else {
                            // b becomes false when the directory cannot be created or the path
                            // exists but is not a directory.
                            boolean b = true;
                            File outDir = new File(fileHelper.outputDir);
                            if (!outDir.exists()) {
                                if (!outDir.mkdirs()) {
                                    b = false;
                                }
                            } else if (!outDir.isDirectory()) {
                                b = false;
                            }
                            if (!b) {
                                if (callback != null) {
                                    callback.onFail(8006);
                                }
                                exit = true;
                            } else {
                                // A null name is accepted because the constructor already built a
                                // timestamped wav name. An empty name after trimming leaves b true
                                // and is also accepted. Otherwise, names over 127 characters or
                                // ones FileUtil rejects fail with 2004. Trimming here does not
                                // change wavFileName.
                                if (fileHelper.outputName == null) {        // 检测输出的文件名称
                                    exit = false;
                                } else {
                                    fileHelper.outputName = fileHelper.outputName.trim();
                                    if (!TextUtils.isEmpty(fileHelper.outputName)) {
                                        b = fileHelper.outputName.length() <= 127
                                                && FileUtil.isValidFileName(fileHelper.outputName);
                                    }
                                    if (b) {
                                        exit = false;
                                    } else {
                                        if (callback != null) {
                                            callback.onFail(2004);
                                        }
                                        exit = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (exit) {
            return;
        }

        // The decoder is opened on the raw trackPath, not on the trimmed inputPath that was
        // validated.
        this.decodeEngine = new AudioDecodeEngine(trackPath);
        this.decodeEngine.prepare();

        bitDepth = decodeEngine.getBitDepth();
        channelCount = decodeEngine.getChannelCount();
        sampleRate = decodeEngine.getSampleRate();

        // Every non-zero result from setAudioFormat is reported to the callback as 2004, whichever
        // check failed.
        if (setAudioFormat(bitDepth, channelCount, sampleRate) != 0) {
            if (callback != null) {
                callback.onFail(2004);
            }
            return;
        }

        // 准备pcm缓存文件
        if (this.fileHelper.pcmStream == null) {
            // The cache stream goes into the application cache directory and is opened only if
            // none is open yet.
            this.fileHelper.pcmStream = FileUtil.getBufferedOutputStreamFromFile(fileHelper.cacheDir + File.separator + fileHelper.pcmFileName);
        }
        outputFileName = fileHelper.wavFileName;

        // 开始处理
        working = true;
        // working is set before queuing, so a later call gets 8001 until release clears it.
        executor.execute(new NoiseReductionTask(this, callback));
    }

    public boolean isWorking() {
        return working;
    }

    /**
     * Reuses eventInfo or creates one; the end time is now and the start time is startTime as last
     * stamped by processPcm.
     */
    public final void reportEvent(boolean fileMode) {
        long currentTimeStamp = System.currentTimeMillis();

        if (eventInfo == null) {
            eventInfo = new EventNoiseReductionInfo();
        }
        eventInfo.setStartTime(startTime);
        eventInfo.setEndTime(currentTimeStamp);

        String type;
        if (fileMode) {
            type = "file";
        } else {
            type = "stream";
        }

        HianalyticsEventNoiseReduction.postEvent(eventInfo, eventId, type);
    }
}
