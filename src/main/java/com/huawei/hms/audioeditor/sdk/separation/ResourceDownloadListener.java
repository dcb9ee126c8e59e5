/*
 * Handles progress and outcome of one result-file download in a cloud separation task, sharing
 * counters and flags with a SeparationCloudDataManager. Each completion decrements the manager's
 * downloadCount. In synchronous mode, the completion that brings the count to zero records
 * analytics and asks the server to delete the task, and every completion hands the saved file's
 * path to the manager's listener. Errors and interruptions report to both the per-download
 * listener and the manager's listener.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.common.network.download.DownLoadEventListener;
import com.huawei.hms.audioeditor.common.network.download.DownloadInfo;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadListener;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.request.SeparationDeleteTaskEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.io.File;
import java.io.IOException;

public class ResourceDownloadListener implements DownLoadEventListener {

    /**
     * Per-download listener; optional and checked for null before every use, unlike
     * dataManager.mListener in the synchronous completion path, which must be set.
     */
    public final MaterialsDownloadListener listener;

    public final String saveDir;

    public final String saveFileName;

    public final SeparationBean resultBean;

    public final SeparationCloudDataManager dataManager;

    public ResourceDownloadListener(SeparationCloudDataManager dataManager, MaterialsDownloadListener listener, String saveDir, String saveFileName, SeparationBean resultBean) {
        this.dataManager = dataManager;
        this.listener = listener;
        this.saveDir = saveDir;
        this.saveFileName = saveFileName;
        this.resultBean = resultBean;
    }

    @Override
    public void onCompleted(DownloadInfo downloadInfo) {
        // The count is decremented before the test so that the last of several downloads triggers
        // cleanup: with two files, the first completion leaves 1 and does nothing, and the second
        // reaches 0.
        dataManager.downloadCount--;
        if (dataManager.downloadCount == 0 && !dataManager.isAsync) {
            if (dataManager.separationInfo != null) {
                dataManager.separationInfo.setEndTime(System.currentTimeMillis());
                dataManager.separationInfo.setInterfaceType(dataManager.isUI ? "base" : "file");
                HianalyticsEventSeparation.postEvent(dataManager.separationInfo, true);
            }
            SeparationDeleteTaskEvent event = new SeparationDeleteTaskEvent();
            event.setTaskId(dataManager.taskId);
            SeparationCloudDataManager.deleteInstrumentTask(event, null);
        }

        // The directory is created if missing so that the File built below points into an existing
        // folder; the result of mkdirs is only logged.
        File dir = new File(saveDir);
        if (!dir.exists()) {
            SmartLog.i("SeparationCloudDataManager", "onCompleted dir.mkdirs : " + dir.mkdirs());
        }
        File output = new File(dir, saveFileName);
        if (!dataManager.isAsync) {
            // In synchronous mode the shared resultBean takes this file's path, and the manager's
            // listener is notified on every completion, not only the one that emptied the count.
            resultBean.setOutAudioPath(output.getPath());
            dataManager.mListener.onFinish(resultBean);
        }

        try {
            if (listener != null) {
                listener.onDownloadSuccess(output);
            }
        } catch (IOException e) {
            SmartLog.e("SeparationCloudDataManager", "downloadResource error ");
        }

        if (output.exists() && output.isFile()) {
        }
    }

    @Override
    public void onDownloadExists(File file) {
    }

    @Override
    public void onInterrupted(int errorCode) {
        SmartLog.e("SeparationCloudDataManager", "onInterrupted errorCode value is : " + errorCode);
        if (listener != null) {
            listener.onDownloadFailed(new Exception("download is interrupted, errorCode is: " + errorCode));
        }
        if (dataManager.mListener != null) {
            // A fixed code 2 with a generic message goes to the manager's listener; the specific
            // errorCode appears only in the log and in the per-download exception.
            CallbackNotifier.notifyError("Download fail", 2, dataManager.mListener);
        }
    }

    @Override
    public void onError(Exception exception) {
        SmartLog.e("SeparationCloudDataManager", "onError ex value is : " + exception);
        File output = new File(saveDir, saveFileName);
        if (output.exists() && output.isFile()) {
            // Deletes any partly written file on error so a failed download leaves no truncated
            // output behind; onInterrupted does not do this.
            SmartLog.e("SeparationCloudDataManager", "onCompleted file. delete : " + output.delete());
        }

        if (listener != null) {
            listener.onDownloadFailed(exception);
        }
        if (dataManager.mListener != null) {
            CallbackNotifier.notifyError("Download fail", 2, dataManager.mListener);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        SmartLog.i("SeparationCloudDataManager", "onProgressUpdate progress value is : " + progress);
        if (listener != null) {
            listener.onDownloading(progress);
        }
    }
}
