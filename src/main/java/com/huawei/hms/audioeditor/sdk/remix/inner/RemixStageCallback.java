/*
 * Turns the remix engine's two stage reports, separation and HVS, into overall progress for the
 * task's RemixImply. Each report builds a bean whose stem list comes from the selection array
 * shared with RemixTask. It picks a base from whether a separated source was reused and whether
 * the operator is marked separated, and passes RemixUtil.calculateProcess of that base and the
 * stage value through notifyProcess.
 */
package com.huawei.hms.audioeditor.sdk.remix.inner;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;

class RemixStageCallback implements RemixProcessCallback {

    final RemixTask task;

    /**
     * The same array is handed to the engine, so each report lists the stems flagged at that
     * moment.
     */
    final int[] selection;

    RemixStageCallback(RemixTask task, int[] selection) {
        this.task = task;
        this.selection = selection;
    }

    @Override
    public void onProcessHvs(int process) {
        SmartLog.d(RemixImply.TAG, "onProcessHvs:" + process);
        RemixBean remixBean = new RemixBean();
        remixBean.setRemixAudioTypeList(task.remixImply.toRemixAudioTypes(selection));
        // The base is 90 when no existing separated source was given; with a reused source it is 0
        // if the operator is marked separated and 30 otherwise.
        long baseProcess = (TextUtils.isEmpty(task.sourcePath) || !new File(task.sourcePath).exists())
            ? 90L
            : task.operator.isSeparated() ? 0L : 30L;

        RemixTask remixTask = task;
        remixTask.remixImply.notifyProcess(remixTask.operator.getInputPath(), task.remixType,
            RemixUtil.calculateProcess(RemixProcessManager.RemixProcessType.REMIX_HVS,
                    baseProcess, process), remixBean);
    }

    @Override
    public void onProcessSep(int process) {
        SmartLog.d(RemixImply.TAG, "onProcessSep:" + process);
        RemixBean remixBean = new RemixBean();
        remixBean.setRemixAudioTypeList(task.remixImply.toRemixAudioTypes(selection));

        RemixTask remixTask = task;
        remixTask.remixImply.notifyProcess(remixTask.operator.getInputPath(), task.remixType,
            RemixUtil.calculateProcess(RemixProcessManager.RemixProcessType.REMIX_SEP,
                    task.operator.isSeparated() ? 0L : 30L, process), remixBean);
    }
}
