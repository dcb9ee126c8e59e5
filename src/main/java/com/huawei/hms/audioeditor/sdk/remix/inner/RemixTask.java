/*
 * Runs one remix on a worker thread. It picks the separation file to reuse or fill, runs the
 * AudioRemix engine with stage progress going to RemixStageCallback, converts the raw PCM result
 * to a WAV in the user's output directory and delivers it through onFinish. Between steps it
 * checks RemixImply's canceled flag and deletes its intermediate files when the flag is set. It
 * also records which stems were found, caching them by input path after a fresh separation and
 * reading them back when a separated file is reused.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.remix.RemixCallback;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;

class RemixTask implements Runnable {

    /**
     * Separated PCM supplied by the caller; when empty or missing, RemixUtil's separate cache path
     * is passed to the engine instead.
     */
    final String sourcePath;

    final String tempPath;

    final String modelPath;

    /**
     * Folder holding the model file, not the user's output directory kept on RemixImply.
     */
    final String outputDir;

    final HAE3DRemixSetting.RemixType remixType;

    final RemixOperator operator;

    final RemixImply remixImply;

    RemixTask(RemixImply remixImply, String sourcePath, String modelPath, String tempPath,
        String outputDir, HAE3DRemixSetting.RemixType remixType, RemixOperator remixOperator) {
        this.remixImply = remixImply;
        this.sourcePath = sourcePath;
        this.modelPath = modelPath;
        this.tempPath = tempPath;
        this.outputDir = outputDir;
        this.remixType = remixType;
        this.operator = remixOperator;
    }

    @Override
    public void run() {
        String separatePath = RemixUtil.getSeparateCachePath(remixImply.context);
        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
            separatePath = sourcePath;
        }

        String outputAudioPath = RemixUtil.getRemixOutPath(remixImply.context);
        if (TextUtils.isEmpty(outputAudioPath)) {
            RemixCallback remixCallback;
            if ((remixCallback = remixImply.callback) != null && !remixImply.canceled) {
                remixCallback.onFail(2007);
            } else {
                SmartLog.e(RemixImply.TAG, "mCallback is null or has canceled");
            }
            remixImply.reportEvent(2007, "3DRemix_ApplyAudioFile");
            return;
        }

        // per-type flags filled in by the remix engine
        int[] selection = new int[22];
        // Stored on RemixImply so cancel can stop this engine while remix runs.
        remixImply.audioRemix = new AudioRemix();
        // op.txt is looked up beside the model file.
        String opPath = new File(modelPath).getParent() + File.separator + "op.txt";
        if (remixImply.tempFiles == null) {
            remixImply.tempFiles = new ArrayList();
        }
        // Only file names are recorded, not full paths.
        remixImply.tempFiles.add(new File(separatePath).getName());
        remixImply.tempFiles.add(new File(outputAudioPath).getName());
        remixImply.audioRemix.remix(tempPath, sourcePath, separatePath, outputAudioPath, opPath, modelPath, outputDir,
            remixType.toString(), selection, new RemixStageCallback(this, selection));
        // On cancel after remix returns, the input PCM and raw output are deleted; the separation
        // file is not deleted here.
        if (remixImply.canceled) {
            FileUtil.deleteFile(tempPath);
            FileUtil.deleteFile(outputAudioPath);
            return;
        }

        String wavPath = remixImply.outputDir + "/" + remixImply.outputName + ".wav";
        // Writes <outputDir>/<outputName>.wav from the raw PCM, passing 44100, 2 and 16 as its
        // format values.
        FileUtil.convertPcm2Wav(outputAudioPath, wavPath, 44100, 2, 16);
        RemixBean remixBean = new RemixBean();
        // A cancel during conversion also removes the WAV just written.
        if (remixImply.canceled) {
            FileUtil.deleteFile(tempPath);
            FileUtil.deleteFile(outputAudioPath);
            FileUtil.deleteFile(wavPath);
            remixImply.tempFiles.clear();
            return;
        }

        // A fresh separation caches its file path and stem list under the input path; a reused
        // source reads the stem list back from that cache and leaves it unset if nothing was
        // cached.
        if (TextUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
            remixBean.setRemixAudioTypeList(remixImply.toRemixAudioTypes(selection));
            RemixUtil.putCache(operator.getInputPath(), separatePath, remixImply.toRemixAudioTypes(selection));
        } else {
            RemixCacheBean remixCacheBean = RemixUtil.getCache(operator.getInputPath());
            if (remixCacheBean != null) {
                remixBean.setRemixAudioTypeList(remixCacheBean.getRemixAudioTypeList());
            }
        }

        // Status 2 with progress 100 marks the finished result, against status 1 in notifyProcess.
        remixBean.setProcess(100);
        remixBean.setStatus(2);
        remixBean.setOutAudioPath(wavPath);
        remixBean.setRemixType(remixType);
        remixBean.setInAudioPath(operator.getInputPath());
        remixImply.tempFiles.clear();
        RemixCallback finishCallback;
        if ((finishCallback = remixImply.callback) != null && !remixImply.canceled) {
            finishCallback.onFinish(remixBean);
        } else {
            SmartLog.e(RemixImply.TAG, "mCallback is null or has canceled");
        }
        // Result 0 is reported even when onFinish was skipped because the run was canceled or had
        // no callback.
        remixImply.reportEvent(0, "3DRemix_ApplyAudioFile");
        FileUtil.deleteFile(tempPath);
        FileUtil.deleteFile(outputAudioPath);
    }
}
