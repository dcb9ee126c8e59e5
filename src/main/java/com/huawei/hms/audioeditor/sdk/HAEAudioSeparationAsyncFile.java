package com.huawei.hms.audioeditor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.bean.SeparationQueryTaskResp;
import com.huawei.hms.audioeditor.sdk.materials.network.MaterialsDownloadCallBack;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudCallBack;
import com.huawei.hms.audioeditor.sdk.separation.AsyncFileCallback;
import com.huawei.hms.audioeditor.sdk.separation.TaskQueryListener;
import com.huawei.hms.framework.common.NetworkUtil;

import java.util.List;

/**
 * Audio separation API which accepts asynchronous file tasks.
 * <p>
 * This class inputs a complete audio file for the input request, centrally demixes sound splitting on the file,
 * and outputs the split result.
 *
 */
public class HAEAudioSeparationAsyncFile {
    public AudioSeparationImpl audioSeparationImpl = new AudioSeparationImpl();

    /**
     * Taken once when the object is created, so the application context must already be available
     * at that time.
     */
    public Context appContext = HAEApplication.getInstance().getAppContext();

    /**
     * Submit a process for the input file.
     *
     * @param filePath Input file address.
     * @param callBack Information callback during splitting.
     */
    public void createSeparationTask(String filePath, AudioSeparationCreateCallBack<String> callBack) {
        // A missing network fails at once with 2009 and an empty task ID, because no task has been
        // created yet.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (callBack != null) {
                callBack.onFail("", 2009);
            }
            return;
        }
        // The wrapper callback keeps a reference to this object and the caller's callback.
        audioSeparationImpl.createTask(filePath, new AsyncFileCallback(this, callBack));
    }

    /**
     * Cancel an audio separation task.
     *
     * @param taskId Unique task ID obtained by submitting the {@code createSeparationTask} API.
     * @param callBack Cancellation result callback.
     */
    public void cancel(String taskId, AudioSeparationTaskCallBack<Integer> callBack) {
        // Cancellation also needs the network; without it the callback gets 2009 and the ID is not
        // sent.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (callBack != null) {
                callBack.onFail("", 2009);
            }
            return;
        }

        audioSeparationImpl.cancel(taskId, callBack);
    }

    /**
     * Download material resources to the local cache.
     *
     * @param taskId Unique task ID obtained by submitting the {@code createSeparationTask} API.
     * @param materialType Material type that needs download.
     * @param resourcePath Resource downloading address.
     * @param callback Download resource callback.
     */
    public void downloadResource(String taskId, String materialType, String resourcePath, MaterialsDownloadCallBack callback) {
        // Without a network the download callback gets 2009 and no download starts.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (callback != null) {
                callback.onDownloadFailed(2009);
            }
            return;
        }
        audioSeparationImpl.downloadResource(taskId, materialType, resourcePath, callback);
    }

    /**
     * Call the API to obtain the instruments supported by the separation task on the cloud.
     *
     * @param callback Callback of separation instruments.
     */
    public void getInstruments(SeparationCloudCallBack callback) {
        // No network check here, unlike the other task methods; failures are left to the
        // implementation.
        audioSeparationImpl.getInstruments(callback);
    }

    /**
     * Query the task status by task ID.
     *
     * @param taskId Unique task ID.
     * @param callBack Query callback.
     */
    public void queryInstrumentTaskStatus(String taskId, AudioSeparationTaskCallBack<SeparationQueryTaskResp> callBack) {
        // An empty or null task ID fails with 2008 before the network check, so a bad ID is
        // reported even when offline.
        if (TextUtils.isEmpty(taskId)) {
            if (callBack != null) {
                callBack.onFail(taskId, 2008);
            }
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            if (callBack != null) {
                callBack.onFail(taskId, 2009);
            }
            return;
        }
        // The listener is given the task ID so results can be matched to the query.
        audioSeparationImpl.queryTask(taskId, new TaskQueryListener(this, callBack, taskId));
    }

    /**
     * Select the audio type to be split.
     *
     * @param instruments Instruments supported by the separation task on the cloud.
     */
    public void setInstruments(List<String> instruments) {
        audioSeparationImpl.setInstruments(instruments);
    }
}
