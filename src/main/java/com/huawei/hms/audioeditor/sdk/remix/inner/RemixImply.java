/*
 * Validates a 3D remix request, makes sure the separation model is present, and starts the remix
 * in the background. start2 checks the device ABI, storage permission, output name, separated
 * path, input file and output location, and reports failures through the callback's onFail with a
 * numeric code. Only when every check passes does it create the analytics event and either process
 * the model at once or start a download whose callback resumes at processModel. processModel
 * either converts the input to PCM first or, with prepared set, starts a RemixTask thread. That
 * task and the helper callbacks read and update this object's callback, canceled flag, output
 * fields and temp file list.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.HAEAudioExpansion;
import com.huawei.hms.audioeditor.sdk.bean.AudioInfos;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.huawei.hms.audioeditor.sdk.engine.audio.HmcAudioEncoder;
import com.huawei.hms.audioeditor.sdk.engine.model.AudioRemixModel;
import com.huawei.hms.audioeditor.sdk.engine.model.LocalModelManager;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventAudioAbility;
import com.huawei.hms.audioeditor.sdk.hianalytics.info.Event3DRemixInfo;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixAudioType;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemixImply {
    static final String TAG = "RemixImply";

    Context context;

    protected RemixCallback callback;

    /**
     * Shared with the worker thread and the helper callbacks: start2 resets it to false, cancel
     * sets it, and it is checked before progress, failures and the finish result are delivered.
     */
    protected boolean canceled = false;

    private HAE3DRemixSetting.RemixType remixType;

    /**
     * Set by start2 only after the directory has been confirmed or created; RemixTask builds the
     * final WAV path from it and outputName.
     */
    String outputDir;

    /**
     * Only a valid non-empty name is assigned, so an empty name in start2 leaves the previous
     * value in place.
     */
    String outputName;

    /**
     * Names of the separation file and raw output recorded by RemixTask; it is a synchronized list
     * because the worker thread adds to it while cancel may clear it from another thread.
     */
    List<String> tempFiles = Collections.synchronizedList(new ArrayList<>());

    /**
     * Created only after start2's checks pass, so reportEvent posts nothing before then.
     */
    private Event3DRemixInfo eventInfo;

    /**
     * Assigned by RemixTask when the engine is created, so cancel can reach a running remix.
     */
    AudioRemix audioRemix;

    /**
     * PCM copy of the input used by prepared processing; processModel sets it to null when a
     * separated file is reused and deletes it when canceled.
     */
    String tempFilePath;

    public List<String> getTempFiles() {
        return tempFiles;
    }

    public void setRemixType2(HAE3DRemixSetting.RemixType remixType) {
        this.remixType = remixType;
    }

    /**
     * Runs on the caller's thread up to the model step. failed stays true unless the final
     * write-permission probe succeeds, so any earlier failure returns before progress, analytics
     * or model work.
     */
    public void start2(RemixOperator remixOperator, RemixCallback callback) {

        context = HAEApplication.getInstance().getAppContext();
        this.callback = callback;
        canceled = false;
        remixType = remixOperator.getRemixType();
        boolean failed = true;

        // An empty 64-bit ABI list fails with 1010 and skips every other check.
        if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            SmartLog.i(TAG, "SUPPORTED_64_BIT_AB" + "I" + "st");
            boolean noPermission = false;
            if (!FileUtil.checkStoragePermission(context)) {
                SmartLog.e(TAG, "no StoragePermission!");
                if (callback != null && !canceled) {
                    callback.onFail(2002);
                }
                noPermission = true;
            }
            if (!noPermission) {
                String outputNameString = remixOperator.getOutputName();
                if (outputNameString != null) {
                    outputNameString = outputNameString.trim();
                }
                boolean invalidName = false;
                // A null or blank name skips the name check and leaves outputName unchanged; an
                // invalid name fails with 3007.
                if (!TextUtils.isEmpty(outputNameString)) {
                    if (!FileUtil.isFileNameAvable(outputNameString)) {
                        if (callback != null && !canceled) {
                            callback.onFail(3007);
                        }
                        invalidName = true;
                    } else {
                        outputName = outputNameString;
                    }
                }
                if (!invalidName) {
                    String separatedPath = remixOperator.getSeparatedPath();
                    boolean clearSeparatedPath = false;
                    if (!TextUtils.isEmpty(separatedPath)) {
                        File separatedFile = new File(separatedPath);
                        // A supplied separated file must exist and be non-empty, otherwise 2003 is
                        // reported; in either clearing case the empty path makes processModel
                        // convert the input instead.
                        if (separatedFile.exists() && separatedFile.isFile() && separatedFile.length() > 0) {
                            // only a pcm file is kept as separated input
                            clearSeparatedPath = !separatedPath.endsWith("pcm");
                        } else {
                            if (callback != null && !canceled) {
                                callback.onFail(2003);
                            }
                            clearSeparatedPath = true;
                        }
                    }
                    if (clearSeparatedPath) {
                        remixOperator.setSeparatedPath("");
                    }
                    String inputPath = remixOperator.getInputPath();
                    boolean invalidInput = false;
                    if (TextUtils.isEmpty(inputPath)) {
                        SmartLog.e(TAG, "inAudioPath mustn't be null!");
                        if (callback != null && !canceled) {
                            callback.onFail(2003);
                        }
                        invalidInput = true;
                    } else {
                        File file = new File(inputPath);
                        if (file.exists() && file.isFile() && file.length() > 0) {
                            // The input must be a non-empty file that decodes as valid audio (else
                            // 4003), and its getDurationTime value must lie strictly between
                            // 3000000 and 600000000 (else 8011).
                            AudioInfos audioInfo = HmcAudioEncoder.getAudioInfo(inputPath);
                            long durationTime = AudioUtils.getDurationTime(inputPath);
                            if (!audioInfo.isValidAudio()) {
                                if (callback != null && !canceled) {
                                    callback.onFail(4003);
                                }
                                invalidInput = true;
                            } else if (durationTime >= 600000000) {
                                if (callback != null && !canceled) {
                                    callback.onFail(8011);
                                }
                                invalidInput = true;
                            } else if (durationTime <= 3000000) {
                                if (callback != null && !canceled) {
                                    callback.onFail(8011);
                                }
                                invalidInput = true;
                            }
                        } else {
                            if (callback != null && !canceled) {
                                callback.onFail(2003);
                            }
                            invalidInput = true;
                        }
                    }

                    if (!invalidInput) {
                        String outputDir = remixOperator.getOutputDir();
                        boolean invalidOutputDir = false;

                        if (TextUtils.isEmpty(outputDir)) {
                            if (callback != null && !canceled) {
                                callback.onFail(1005);
                            }
                            invalidOutputDir = true;
                        } else {
                            File remixFile = new File(outputDir);
                            // A missing directory must be created by mkdirs, and an existing path
                            // must already be a directory; either failure gives 8006.
                            if (!remixFile.exists() ? remixFile.mkdirs() : remixFile.isDirectory()) {
                                this.outputDir = outputDir;
                            } else {
                                if (callback != null && !canceled) {
                                    callback.onFail(8006);
                                }
                                invalidOutputDir = true;
                            }
                        }
                        if (!invalidOutputDir) {
                            // An existing <outputName>.wav is refused with 1006; writability is
                            // then probed with a timestamp-prefixed name, which always differs
                            // from the real output name.
                            if (new File(this.outputDir, outputName + ".wav").exists()) {
                                if (callback != null && !canceled) {
                                    callback.onFail(1006);
                                }
                            } else if (!FileUtil.checkFileWritePermission(this.outputDir,
                                System.currentTimeMillis() + outputName + ".wav")) {
                                SmartLog.e(TAG, "no StoragePermission!");
                                if (callback != null && !canceled) {
                                    callback.onFail(2002);
                                }
                            } else {
                                failed = false;
                            }
                        }
                    }
                }
            }
        } else {
            SmartLog.i(TAG, "NOT SUPPORTED_32_BIT_AB" + "I" + "st");
            if (callback != null && !canceled) {
                callback.onFail(1010);
                // reportEvent posts only when eventInfo exists, and start2 creates it only after
                // validation.
                reportEvent(1010, "3DRemix_ApplyAudioFile");
            }
        }
        if (failed) {
            return;
        }
        // First progress report at 0 before any model work; on the downloaded-model path a second
        // 0 follows once processModel has returned.
        notifyProcess(remixOperator.getInputPath(), remixOperator.getRemixType(), 0, null);
        Event3DRemixInfo event3DRemixInfo = new Event3DRemixInfo();
        eventInfo = event3DRemixInfo;
        event3DRemixInfo.setRemixType(remixType);
        eventInfo.setStartTime(System.currentTimeMillis());
        eventInfo.setTimeStamp(System.currentTimeMillis());


        AudioRemixModel audioRemixModel = new AudioRemixModel();
        LocalModelManager localModelManager = new LocalModelManager(audioRemixModel);
        // With the model present, processing starts now and the operator is marked separated after
        // processModel returns; otherwise the download callback resumes at processModel and leaves
        // the flag as it was.
        if (localModelManager.isModelDownload()) {
            SmartLog.i(TAG,"model has downloaded");
            processModel(localModelManager,remixOperator,false);
            notifyProcess(remixOperator.getInputPath(), remixOperator.getRemixType(), 0, null);
            remixOperator.setSeparated(true);
        } else {
            SmartLog.i(TAG,"model not downloaded");
            localModelManager.initEngine(new RemixModelDownloadCallback(this,remixOperator,localModelManager));
        }
    }

    /**
     * Fills a new or given bean with status 1, the given progress and the input path, and passes
     * it to onProcess unless canceled or no callback is set; RemixTask uses status 2 for the
     * finished result.
     */
    final void notifyProcess(String inAudioPath, HAE3DRemixSetting.RemixType type, int process,
        RemixBean remixBean) {
        if (remixBean == null) {
            remixBean = new RemixBean();
        }
        remixBean.setRemixType(type);
        remixBean.setProcess(process);
        remixBean.setStatus(1);
        remixBean.setInAudioPath(inAudioPath);
        if (canceled) {
            SmartLog.d(TAG, "the task is canceled");
        } else if (callback != null) {
            callback.onProcess(remixBean);
        } else {
            SmartLog.i(TAG, "mCallback is null");
        }
    }

    /**
     * Stamps the end time and result code on the event begun by start2 and posts it; does nothing
     * while eventInfo is null.
     */
    void reportEvent(int resultCode, String eventName) {
        Event3DRemixInfo event3DRemixInfo = eventInfo;
        if (event3DRemixInfo != null) {
            event3DRemixInfo.setEndTime(System.currentTimeMillis());
            eventInfo.setResultDetail(String.valueOf(resultCode));
            eventInfo.setInterfaceType("file");
            HianalyticsEventAudioAbility.postEvent(eventInfo, eventName, "file");
        }
    }

    /**
     * Stops the engine if RemixTask has created one, then sets canceled so the worker deletes its
     * output. It calls onCancel even if no task ran, reports result 0 and clears the recorded temp
     * file names.
     */
    public void cancel() {
        AudioRemix audioRemix = this.audioRemix;
        if (audioRemix != null) {
            audioRemix.cancel();
            SmartLog.i(TAG, "audio remix cancel");
        }
        canceled = true;
        if (callback != null) {
            callback.onCancel();
        }
        reportEvent(0, "3DRemix_RemixFileCancel");
        tempFiles.clear();
    }

    /**
     * With prepared false, it either reuses a given separated file by re-entering with prepared
     * true, or converts the input to PCM in the cache dir and passes RemixTransformCallback to
     * transformAudio. With prepared true it starts a RemixTask on a new thread. When canceled it
     * only deletes tempFilePath.
     */
    final void processModel(final LocalModelManager localModelManager, final RemixOperator remixOperator,
        boolean prepared) {

        // Prepared input needs either the converted PCM or a separated file; with neither, it
        // reports 2007.
        if (prepared && TextUtils.isEmpty(tempFilePath) && TextUtils.isEmpty(remixOperator.getSeparatedPath())) {
            reportEvent(2007, "3DRemix_ApplyAudioFile");
            RemixCallback remixCallback;
            if ((remixCallback = callback) != null && !canceled) {
               remixCallback.onFail(2007);
            } else {
                SmartLog.e(TAG, "mCallback is null or has canceled");
            }
        }

        String modelFilePath = localModelManager.getModelFilePath();
        if (!canceled) {
            if (prepared) {
                String tempPath = tempFilePath;
                String separatedPath = remixOperator.getSeparatedPath();
                // The model file's parent folder becomes the task's outputDir argument, which is
                // separate from this object's outputDir used for the final WAV.
                String modelDir = new File(modelFilePath).getParent() + File.separator;
                HAE3DRemixSetting.RemixType operatorRemixType = remixOperator.getRemixType();
                new Thread(new RemixTask(this,separatedPath, modelFilePath, tempPath, modelDir,operatorRemixType,remixOperator)).start();
                return;
            }
            if (!TextUtils.isEmpty(remixOperator.getSeparatedPath())) {
                tempFilePath = null;
                processModel(localModelManager,remixOperator,true);
            }else {
                int lastIndexOf = remixOperator.getInputPath().lastIndexOf("/");
                int lastDotIndex = remixOperator.getInputPath().lastIndexOf(".");
                // A dot before the last slash belongs to a folder name: for /a/b.dir/track the dot
                // is at 4 and the slash at 8, so the name runs to the end.
                if (lastDotIndex <= lastIndexOf) {
                    lastDotIndex = remixOperator.getInputPath().length();
                }
                // Takes the name including the leading slash up to the extension, or to the end
                // when the file name has none; this requires a slash in the input path.
                String fileName = remixOperator.getInputPath().substring(lastIndexOf, lastDotIndex);

                // For /sdcard/music/song.mp3 the slash is at 13 and the dot at 18, giving /song,
                // so the file is <cacheDir>/song<millis>-origin.pcm.
                String tempPath = FileUtil.getCacheDir(context) + fileName + System.currentTimeMillis() + "-origin.pcm";
                HAEAudioExpansion.getInstance().transformAudio(context, remixOperator.getInputPath(), tempPath,
                    new RemixTransformCallback(this,tempPath,localModelManager,remixOperator));
            }

        }else {
            FileUtil.deleteFile(tempFilePath);
        }
    }

    /**
     * Maps engine flags by position 0 to 6 to vocals, drums, bass, piano, chords, guitar and
     * other, adding a type for each non-zero flag; {1,0,0,0,0,0,1} gives [VOCALS, OTHER]. A null
     * or empty array gives an empty list, a non-empty array needs at least seven entries, and
     * entries past index 6 are ignored.
     */
    List<RemixAudioType> toRemixAudioTypes(int[] remixs) {
        ArrayList audioTypes = new ArrayList();
        if(remixs == null || remixs.length == 0 ){
            SmartLog.w(TAG, "remixs is null");
            return audioTypes;
        }
        if (remixs[0] != 0) {
            audioTypes.add(RemixAudioType.VOCALS);
        }
        if (remixs[1] != 0) {
            audioTypes.add(RemixAudioType.DRUMS);
        }
        if (remixs[2] != 0) {
            audioTypes.add(RemixAudioType.BASS);
        }
        if (remixs[3] != 0) {
            audioTypes.add(RemixAudioType.PIANO);
        }
        if (remixs[4] != 0) {
            audioTypes.add(RemixAudioType.CHORDS);
        }
        if (remixs[5] != 0) {
            audioTypes.add(RemixAudioType.GUITAR);
        }
        if (remixs[6] != 0) {
            audioTypes.add(RemixAudioType.OTHER);
        }
        return audioTypes;
    }
}
