/*
 * Queues 3D remix jobs and runs them through the audio SDK, exposing their progress, results and
 * errors as LiveData. Pending jobs live in runningTasks, keyed by input path, where each path
 * holds a list of requested remix types and output names. startRemix validates and enqueues a job
 * and starts it only when nothing else is queued. The SDK callbacks then call onTaskFinished,
 * which drops the finished job and starts the next one.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixFile;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.common.utils.TaskExecutor;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class RemixViewModel extends AndroidViewModel {
    static final String TAG = "RemixViewModel";
    /**
     * The SDK instance for the job now running. It is set in runRemixTask and cleared to null in
     * onTaskFinished.
     */
    HAE3DRemixFile remixFile;
    /**
     * Static, so every instance of this view model shares one queue. The LinkedHashMap keeps paths
     * in the order they were first queued, and onTaskFinished relies on that order when choosing
     * the next path.
     */
    private static Map<String, LinkedList<RemixTask>> runningTasks = new LinkedHashMap<>();
    MutableLiveData<RemixBean> finishedResult = new MutableLiveData<>(); // the task result of finished
    MutableLiveData<RemixBean> progressResult = new MutableLiveData<>(); // the task result of progress
    MutableLiveData<RemixBean> errorResult = new MutableLiveData<>(); // the task result of error

    public RemixViewModel(Application application) {
        super(application);
    }

    /**
     * Sums the list sizes across all paths: two types queued for a.wav and one for b.wav gives 3.
     */
    private synchronized int countRunningTasks() {
        int count = 0;
        if (runningTasks.isEmpty()) {
            return 0;
        }

        for (Map.Entry<String, LinkedList<RemixTask>> entry : runningTasks.entrySet()) {
            count += entry.getValue().size();
        }
        return count;
    }

    public MutableLiveData<RemixBean> getProgressResult() {
        return progressResult;
    }

    private synchronized boolean isRunning(String inPath, HAE3DRemixSetting.RemixType remixType) {
        if (runningTasks.isEmpty()) {
            return false;
        }

        if (runningTasks.containsKey(inPath) && containsType(remixType, runningTasks.get(inPath))) {
            SmartLog.w(TAG, "the task is remixing.");
            return true;
        }
        return false;
    }

    public MutableLiveData<RemixBean> getErrorResult() {
        return errorResult;
    }

    public MutableLiveData<RemixBean> getFinishedResult() {
        return finishedResult;
    }

    /**
     * Removes every queued task of this type for the path and drops the path key once its list is
     * empty. It returns true whenever the path had a non-empty list, even if no task of that type
     * was found.
     */
    private synchronized boolean removeTask(String inPath, HAE3DRemixSetting.RemixType remixType) {
        if (runningTasks.isEmpty()) {
            return false;
        }
        LinkedList<RemixTask> tasks = runningTasks.get(inPath);
        if (runningTasks.containsKey(inPath) && !tasks.isEmpty()) {
            Iterator<RemixTask> iter = tasks.iterator();
            while (iter.hasNext()) {
                RemixTask task = iter.next();
                if (remixType == task.getRemixType()) {
                    iter.remove();
                }
            }

            if (tasks.isEmpty()) {
                runningTasks.remove(inPath);
            } else {
                runningTasks.put(inPath, tasks);
            }
            return true;
        } else {
            runningTasks.remove(inPath);
        }

        return false;
    }

    /**
     * A job is pending either when it is the one on the SDK's current setting or when its path and
     * type are still waiting in the queue.
     */
    public boolean isTaskPending(String inPath, HAE3DRemixSetting.RemixType remixType) {
        if (remixFile == null) {
            return false;
        }

        HAE3DRemixSetting remixSetting = remixFile.getSetting();
        if (remixSetting.getRemixType() == remixType && inPath.equals(remixSetting.getRemixPath())) {
            return true;
        } else {
            return isRunning(inPath, remixType);
        }
    }

    /**
     * Returns false without queuing when the path is empty, the file does not exist, or the same
     * path and type is already queued. Otherwise it queues the job and returns true, whether or
     * not the job starts now.
     */
    public boolean startRemix(String inPath, String outName, HAE3DRemixSetting.RemixType remixType) {
        if (TextUtils.isEmpty(inPath)) {
            SmartLog.e(TAG, "path is null.");
            return false;
        }

        File fInPath = new File(inPath);
        if (!fInPath.exists()) {
            SmartLog.e(TAG, "path is note exit.");
            return false;
        }
        if (isRunning(inPath, remixType)) {
            SmartLog.w(TAG, "the task is remixing.");
            return false;
        }

        enqueueTask(inPath, outName, remixType);
        // A count above 1 means an earlier job is still queued, so this one waits for
        // onTaskFinished to start it. A count of exactly 1 means the new job is alone and is
        // started on the executor.
        if (countRunningTasks() > 1) {
            SmartLog.w(TAG, "task is running");
        } else {
            TaskExecutor.getInstance().execute(new RemixTaskRunnable(this, inPath, outName, remixType));
        }
        return true;
    }

    /**
     * Appends a task to an existing path's list, or creates a new list for a new path. It returns
     * false only when that type is already queued for the path.
     */
    private synchronized boolean enqueueTask(String inPath, String outName, HAE3DRemixSetting.RemixType remixType) {
        if (runningTasks.containsKey(inPath) && !runningTasks.get(inPath).isEmpty()) {
            LinkedList<RemixTask> tasks = runningTasks.get(inPath);
            if (!containsType(remixType, tasks)) {
                SmartLog.w(TAG, "the task is remixing.");
                RemixTask remixTask = new RemixTask();
                remixTask.setOutName(outName);
                remixTask.setRemixType(remixType);
                tasks.add(remixTask);
                runningTasks.put(inPath, tasks);
                return true;
            } else {
                SmartLog.w(TAG, "task is remixing.");

                return false;
            }
        } else {
            LinkedList<RemixTask> tasks = new LinkedList<>();
            RemixTask remixTask = new RemixTask();
            remixTask.setOutName(outName);
            remixTask.setRemixType(remixType);
            tasks.add(remixTask);
            runningTasks.put(inPath, tasks);
            return true;
        }
    }

    private boolean containsType(HAE3DRemixSetting.RemixType remixType, LinkedList<RemixTask> tasks) {
        for (RemixTask task : tasks) {
            if (task.getRemixType() == remixType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the job from the queue first, then asks the SDK to cancel only if it is the job
     * currently on remixFile; a job that is only waiting is just removed. On success,
     * RemixCancelCallback calls onTaskFinished.
     */
    public void cancelRemix(String inPath, HAE3DRemixSetting.RemixType remixType) {
        if (TextUtils.isEmpty(inPath)) {
            SmartLog.e(TAG, "input path is null");
            return;
        }
        removeTask(inPath, remixType);
        if (remixFile != null
            && remixFile.getSetting() != null
            && remixFile.getSetting().getRemixType() == remixType
            && inPath.equals(remixFile.getSetting().getRemixPath())) {
            TaskExecutor.getInstance().execute(new CancelRemixRunnable(this, inPath, remixType));
        } else {
            SmartLog.i(TAG, "task not start");
        }
    }

    /**
     * Starts the SDK job on whichever thread calls it: the executor when called through
     * RemixTaskRunnable, or the callback's thread when called from onTaskFinished.
     */
    void runRemixTask(String inPath, String outName, HAE3DRemixSetting.RemixType remixType) {
        remixFile = HAE3DRemixFile.getInstance();
        String wavDir = FileUtil.get3DRemixStorageDirectory(getApplication());
        HAE3DRemixSetting remixSetting =
            new HAE3DRemixSetting.Builder()
                .setRemixPath(inPath)
                .setRemixOutName(outName)
                .setRemixType(remixType)
                .setRemixOutDir(wavDir)
                .build();
        remixFile.start3DRemixTask(remixSetting, new RemixTaskCallback(this, inPath, remixType));
    }

    /**
     * Clears the whole queue before cancelling, so when the running job's callback reaches
     * onTaskFinished it finds nothing left to start.
     */
    public void cancelAll() {
        synchronized (this) {
            runningTasks.clear();
        }
        if (remixFile != null) {
            remixFile.cancel(new LoggingCancelCallback(this));
        }
    }

    /**
     * Picks the next task while holding the lock and starts it after leaving the lock. Example: if
     * a.wav type X finishes while a.wav type Y and b.wav type X are queued, a.wav type Y runs
     * next. Only once a.wav has nothing left does b.wav, the first remaining path, run.
     */
    final void onTaskFinished(RemixBean bean) {
        String nextPath = null;
        RemixTask nextTask = null;
        synchronized (this) {
            removeTask(bean.getInAudioPath(), bean.getRemixType());
            remixFile = null;
            if (runningTasks.isEmpty()) {
                return;
            }

            Set<Map.Entry<String, LinkedList<RemixTask>>> entries = runningTasks.entrySet();

            // Prefer the next queued task for the same input file, otherwise take the first queued input
            LinkedList<RemixTask> tasks = runningTasks.get(bean.getInAudioPath());
            if (tasks != null && !tasks.isEmpty()) {
                nextPath = bean.getInAudioPath();
                nextTask = tasks.getFirst();
            } else {
                Iterator<Map.Entry<String, LinkedList<RemixTask>>> iterator = entries.iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, LinkedList<RemixTask>> item = iterator.next();
                    String path = item.getKey();
                    LinkedList<RemixTask> value = item.getValue();
                    nextPath = path;
                    nextTask = value.getFirst();
                }
            }
        }
        if (nextTask != null) {
            runRemixTask(nextPath, nextTask.getOutName(), nextTask.getRemixType());
        }
    }

    /**
     * One queued job for an input path, holding the remix type and output name; the path itself is
     * the map key.
     */
    private class RemixTask {
        private HAE3DRemixSetting.RemixType remixType;

        private String outName;

        public void setRemixType(HAE3DRemixSetting.RemixType remixType) {
            this.remixType = remixType;
        }

        public HAE3DRemixSetting.RemixType getRemixType() {
            return this.remixType;
        }

        public String getOutName() {
            return this.outName;
        }

        public void setOutName(String outName) {
            this.outName = outName;
        }
    }
}
