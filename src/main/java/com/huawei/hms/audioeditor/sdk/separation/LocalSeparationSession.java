/*
 * startSeparation records the request and runs its checks in a fixed order: 64-bit ABI, instrument
 * names, storage permission, input file and duration, output name, then output folder and
 * overwrite. If all pass, it converts the input to a PCM file in the cache, giving
 * TransformCallbackListener this session. The rest of a run goes through the static accessors and
 * call* methods, which let the listener and worker classes read and change the session's public
 * fields. initModelEngine loads one model, startBackgroundTask runs one separation on a new
 * thread, processNext moves to the next type, and completeTask reports the end. Fields are not
 * cleared between starts except where startSeparation sets them.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.AudioSeparationCallBack;
import com.huawei.hms.audioeditor.sdk.HAEAudioExpansion;
import com.huawei.hms.audioeditor.sdk.bean.AudioInfos;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioEncoder;
import com.huawei.hms.audioeditor.sdk.engine.audio.VoiceSeparation;
import com.huawei.hms.audioeditor.sdk.engine.model.AudioSeparationModel;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives local stem separation: validates the request, converts the input to a PCM cache file,
 * then runs one model per instrument type in order, indexed by currentIndex.
 */
public class LocalSeparationSession {

    /**
     * Output files are always written as WAV; this suffix is also used to check whether the target
     * file already exists.
     */
    public static String fileSuffix = ".wav";

    /**
     * Path of the cache file being worked on; processNext hands it to completeTask, which deletes
     * it when the run ends.
     */
    public String tempPath;

    public List<String> cancelledInstruments = new ArrayList<>();

    public VoiceSeparation voiceSeparation;

    /**
     * completeTask calls it without a null check, so a session that reaches completeTask needs a
     * non-null callback, unlike the checks in startSeparation.
     */
    public AudioSeparationCallBack callback;

    /**
     * Set by startSeparation once the folder exists or has been created; used together with
     * outputName and fileSuffix to look for an existing result.
     */
    public String outputDir;

    public String outputName;

    public String inputPath;

    /**
     * Must be set before startSeparation. Its size is both the number of types processNext walks
     * through and the total completeTask waits for.
     */
    public List<String> instrumentTypes;

    /**
     * Created anew at every start attempt, including ones that fail a check; reportHianalytics
     * fills in its end.
     */
    public SeparationEventInfo eventInfo;

    /**
     * completeTask reads this without a null check, so it must be assigned before the first
     * completeTask.
     */
    public List<SeparationBean> results;

    /**
     * Position in instrumentTypes of the model currently running; processNext pre-increments it
     * before use.
     */
    public int currentIndex = 0;

    /**
     * Added to results.size() in completeTask to decide when every requested type is accounted
     * for.
     */
    public int completedCount = 0;

    public Context context;

    public boolean cancelled = false;

    // Accessors used by the listener and worker classes of this package
    public static String getTempPath(LocalSeparationSession task) {
        return task.tempPath;
    }

    public static List getCancelledInstruments(LocalSeparationSession task) {
        return task.cancelledInstruments;
    }

    public static VoiceSeparation getVoiceSeparation(LocalSeparationSession task) {
        return task.voiceSeparation;
    }

    public static String getOutputDir(LocalSeparationSession task) {
        return task.outputDir;
    }

    public static String getOutputName(LocalSeparationSession task) {
        return task.outputName;
    }

    public static String getInputPath(LocalSeparationSession task) {
        return task.inputPath;
    }

    public static List getResults(LocalSeparationSession task) {
        return task.results;
    }

    /**
     * Returns the value before the decrement, as postfix operators do.
     */
    public static int decrementCurrentIndex(LocalSeparationSession task) {
        return task.currentIndex--;
    }

    // 处理下一个乐器类型，全部处理完后结束任务
    public static void processNext(LocalSeparationSession task) {
        // Pre-increment: with three types, calls at index 0 and 1 start models 1 and 2, and the
        // call at index 2 finishes the task.
        if (++task.currentIndex < task.instrumentTypes.size()) {
            // Each type gets a fresh model engine; the current type is read after the increment,
            // so the type at index 0 is never started from here.
            task.initModelEngine(task.instrumentTypes.get(task.currentIndex));
        } else {
            // The file deleted at the end is always the one stored in tempPath.
            task.completeTask(task.tempPath);
        }
    }

    /**
     * Returns the old count, for example 0 on the first call, while the field becomes 1.
     */
    public static int incrementCompletedCount(LocalSeparationSession task) {
        return task.completedCount++;
    }

    public static List getInstrumentTypes(LocalSeparationSession task) {
        return task.instrumentTypes;
    }

    public static Context getContext(LocalSeparationSession task) {
        return task.context;
    }

    public static String setTempPath(LocalSeparationSession task, String path) {
        task.tempPath = path;
        return path;
    }

    public static void callCompleteTask(LocalSeparationSession task, String path) {
        // Unlike processNext, this finishes with whatever path the caller passes, not with
        // tempPath.
        task.completeTask(path);
    }

    public static void callInitModelEngine(LocalSeparationSession task, String instrument) {
        task.initModelEngine(instrument);
    }

    public static VoiceSeparation setVoiceSeparation(LocalSeparationSession task, VoiceSeparation separation) {
        task.voiceSeparation = separation;
        return separation;
    }

    public static void callStartBackgroundTask(LocalSeparationSession task, String inputPath, String modelPath,
        String instrument) {
        task.startBackgroundTask(inputPath, modelPath, instrument);
    }

    public static void callReportHianalytics(LocalSeparationSession task, String message, boolean isSuccess) {
        task.reportHianalytics(message, isSuccess);
    }

    /**
     * Every failed check reports one error code through the callback and returns before any
     * conversion starts; a null callback makes failures silent.
     */
    public void startSeparation(String inputPath, String outputDir, String outputName,
        AudioSeparationCallBack callBack) {
        context = HAEApplication.getInstance().getAppContext();
        callback = callBack;

        // Cleared at each start so state from an earlier run is not carried over.
        cancelled = false;
        // Stored before any check, so the field holds the last requested path even when this
        // request fails.
        this.inputPath = inputPath;

        eventInfo = new SeparationEventInfo();
        eventInfo.separationType = 1;
        eventInfo.setStartTime(System.currentTimeMillis());
        eventInfo.setTimeStamp(System.currentTimeMillis());
        // The joined list goes into the analytics event; a null or empty list is recorded as an
        // empty string.
        String instrumentTypeStr =
            instrumentTypes == null ? null : TextUtils.join(",", instrumentTypes.toArray());
        eventInfo.instrumentTypes = TextUtils.isEmpty(instrumentTypeStr) ? "" : instrumentTypeStr;
        eventInfo.platform = "local";
        // Separation only proceeds on devices that report at least one 64-bit ABI; otherwise it
        // fails with 1010 before any parameter check.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            SmartLog.d("AudioSeparationLocalImpl", "SUPPORTED_64_BIT_ABISt");
        } else {
            SmartLog.d("AudioSeparationLocalImpl", "NOT SUPPORTED_64_BIT_ABISt");
            if (callback != null) {
                callback.onFail(1010);
            }
            return;
        }

        // 第二步，算法参数合理性判断
        boolean isCallBack = false;
        // instrumentTypes is read from the field, so it must be set before this call; null or
        // empty fails with 2008.
        if (instrumentTypes == null || instrumentTypes.isEmpty()) {
            if (callback != null) {
                callback.onFail(2008);
            }
            isCallBack = true;
        } else {
            // The accepted instrument names. Matching is exact and case-sensitive, so "Drums"
            // fails with 2008.
            List<String> list = new ArrayList<>();
            list.add("drums");
            list.add("bass");
            list.add("piano");
            list.add("string");
            list.add("brassstring");
            list.add("eguitar");
            list.add("aguitar");
            list.add("vocals");
            list.add("leadvocals");
            list.add("accomp");
            list.add("leadbackacc");
            // One unknown type rejects the whole request; the loop stops at the first mismatch.
            for (int i = 0; i < instrumentTypes.size(); i++) {
                String type = instrumentTypes.get(i);
                if (!list.contains(type)) {
                    if (callback != null) {
                        callback.onFail(2008);
                    }
                    isCallBack = true;
                    break;
                }
            }
        }
        // 第三步，存储权限判断
        if (!isCallBack) {
            // Runs only if the instrument check passed, so each request gets at most one onFail.
            if (!FileUtil.checkStoragePermission(context)) {
                SmartLog.e("AudioSeparationLocalImpl", "no StoragePermission!");
                if (callback != null) {
                    callback.onFail(2002);
                }
                isCallBack = true;
            }
        }
        // 第四步，判断输入文件是否合理
        if (!isCallBack) {
            // TextUtils.isEmpty treats null and "" alike; both fail with 2003.
            if (TextUtils.isEmpty(inputPath)) {
                SmartLog.e("AudioSeparationLocalImpl", "inAudioPath mustn't be null!");
                if (callback != null) {
                    callback.onFail(2003);
                }
                isCallBack = true;
            } else {
                File file = new File(inputPath);
                // An empty file counts as invalid input, the same as a missing file or a
                // directory.
                if (!file.exists() || !file.isFile() || file.length() <= 0L) {
                    if (callback != null) {
                        callback.onFail(2003);
                    }
                    isCallBack = true;
                } else {
                    AudioInfos audioInfos = HmcAudioEncoder.getAudioInfo(inputPath);
                    // 3600000000 µs is one hour and 3000000 µs is three seconds, and both bounds
                    // fail inclusively. Only a duration strictly between them passes: a 3 s file
                    // fails and a 3.1 s file passes. An invalid audio result takes precedence with
                    // 4003.
                    long timeUs = AudioUtils.getDurationTime(inputPath);
                    if (!audioInfos.isValidAudio()) {
                        if (callback != null) {
                            callback.onFail(4003);
                        }
                        isCallBack = true;
                    } else if (timeUs >= 3600000000L) { // 音频文件时长以微秒为单位
                        if (callback != null) {
                            callback.onFail(8011);
                        }
                        isCallBack = true;
                    } else if (timeUs <= 3000000L) { // 音频文件最短时长，以微秒为单位
                        if (callback != null) {
                            callback.onFail(8011);
                        }
                        isCallBack = true;
                    }
                }
            }
        }
        // 第六步，判断输出文件名称是否合理
        if (!isCallBack) {
            // Only a non-empty trimmed name is stored in the field; otherwise the field keeps its
            // previous value.
            if (outputName != null) {
                // outputName here is the parameter, which shadows the field; a name of only spaces
                // trims to empty and skips the name check.
                outputName = outputName.trim();
            }
            if (!TextUtils.isEmpty(outputName)) {
                // A name that FileUtil rejects fails with 3007 and leaves the field unchanged.
                if (!FileUtil.isFileNameAvable(outputName)) {
                    if (callback != null) {
                        callback.onFail(3007);
                    }
                    isCallBack = true;
                } else {
                    this.outputName = outputName;
                }
            }
        }
        // 第七步，判断输出路径是否合理
        // 第八步，判断输出文件是否存在，输出文件夹是否有缓存权限
        if (!isCallBack) {
            // An empty output directory is reported as a failure even though a default directory
            // is assigned first.
            if (TextUtils.isEmpty(outputDir)) {
                 this.outputDir = FileUtil.getAudioSeparateStorageDirectory(context);
                if (callback != null) {
                    callback.onFail(1005);
                }
                isCallBack = true;
            } else {
                // Example: an existing plain file at outputDir takes the isDirectory branch, is
                // refused and fails with 8006, while a missing folder passes only if mkdirs()
                // succeeds.
                File file = new File(outputDir);
                // A missing directory must be created successfully; an existing path must be a
                // directory.
                if (!file.exists() ? file.mkdirs() : file.isDirectory()) {
                    this.outputDir = outputDir;
                } else {
                    if (callback != null) {
                        callback.onFail(8006);
                    }
                    isCallBack = true;
                }
            }
            // With outputName "mix", the next step looks for mix.wav in outputDir and fails with
            // 1006 if it is found.
            if (!isCallBack) {
                // Refuses to overwrite an existing result with the same name.
                if (new File(this.outputDir, this.outputName + fileSuffix).exists()) {
                    if (callback != null) {
                        callback.onFail(1006);
                    }
                    isCallBack = true;
                } else {
                    // A timestamp prefix keeps the write-permission probe file name from clashing
                    // with the real output file.
                    if (!FileUtil.checkFileWritePermission(this.outputDir, System.currentTimeMillis() + this.outputName + fileSuffix)) {
                        SmartLog.e("AudioSeparationLocalImpl", "no StoragePermission!");
                        if (callback != null) {
                            callback.onFail(2002);
                        }
                        isCallBack = true;
                    }
                }
            }
        }
        // Every failed check has already called onFail once, so returning is all that is left.
        if (isCallBack) {
            return;
        }

        // Counters are reset only after every check passes, just before processing starts.
        currentIndex = 0;
        // Reset together with currentIndex so processNext and completeTask count from zero for
        // this run.
        completedCount = 0;
        // The audio info is read again here, this time to record its sample rate, bit depth and
        // channel count in the analytics event.
        AudioInfos audioInfos = HmcAudioEncoder.getAudioInfo(inputPath);
        int sampleRate = audioInfos.getSampleRate();
        int bitDepth = audioInfos.getSampleDep();
        int channel = audioInfos.getChannels();
        eventInfo.sampleRate = sampleRate;
        eventInfo.bitDepth = bitDepth;
        eventInfo.channelCount = channel;
        eventInfo.audioFormat = FileUtil.getFileExtensionName(inputPath);
        // Takes the base name including the leading slash, for example "/song" from
        // "/sdcard/song.mp3"; the path needs a '/', and without a '.' after it the whole name is
        // used.
        int slashIndex = inputPath.lastIndexOf("/");
        // A dot before the last slash, such as in a folder name, is ignored because it is not
        // after slashIndex.
        int dotIndex = inputPath.lastIndexOf(".");
        String audio =
            inputPath.substring(slashIndex, dotIndex > slashIndex ? dotIndex : inputPath.length());

        // audio keeps its leading slash, so for "/song" the file is named song<millis>-origin.pcm
        // in the cache folder, and the millisecond time keeps repeated starts from sharing a file.
        // startSeparation ends with the conversion call that follows; its listener is given this
        // session.
        String cachePath = FileUtil.getCacheDir(context) + audio + System.currentTimeMillis() + "-origin.pcm";
        // 将输入音频转换为 pcm 缓存文件
        HAEAudioExpansion.getInstance().transformAudio(context, inputPath,  cachePath, new TransformCallbackListener(this));
    }


    /**
     * The instrument type is passed to the model constructor.
     */
    public final void initModelEngine(String instrument) {
        AudioSeparationModel spleeterEngine = new AudioSeparationModel(instrument);
        LocalModelManager localModelManager = new LocalModelManager(spleeterEngine);
        // Each call builds its own model and manager, and the listener receives the session, the
        // manager and the type.
        localModelManager.initEngine(new LocalModelDownloadListener(this,localModelManager,instrument));
    }


    // Run the separation on a background thread
    public final void startBackgroundTask(final String inputPath, final String modelPath, final String instrument) {
        // A new thread is created for each call, so separation runs off the caller's thread.
        new Thread(new LocalSeparationTask(this, instrument, inputPath, modelPath)).start();
    }

    /**
     * Deletes the temporary file only when it finishes or cancels; an empty results list with an
     * empty type list is treated as a cancel.
     */
    public final void completeTask(String path) {
        // Checked before the count test, so with both lists empty the run ends as a cancel: the
        // temp file is deleted and no analytics event is sent.
        if (results.isEmpty() && instrumentTypes.isEmpty()) {
            FileUtil.deleteFile(path);
            callback.onCancel();
            return;
        }
        // Finishes only when the result count plus completedCount equals the number of requested
        // types, so a partial state does nothing.
        if ((results.size() + completedCount) == instrumentTypes.size()) {
            // Reached, for example, with three types, two results and completedCount 1 (2 + 1 ==
            // 3); with two results and completedCount 0 the call does nothing and waits for
            // another.
            FileUtil.deleteFile(path);
            callback.onFinish(results);
            // A finished run reports "0" as success; the cancel branch above reports nothing.
            reportHianalytics("0", true);
        }
    }

    /**
     * Does nothing when no start attempt has created the event info.
     */
    public final void reportHianalytics(String message, boolean isSuccess) {
        if (eventInfo != null) {
            eventInfo.setResultDetail(message);
            eventInfo.setEndTime(System.currentTimeMillis());
            eventInfo.setInterfaceType("file");
            HianalyticsEventSeparation.postEvent(eventInfo, isSuccess);
        }
    }
}
