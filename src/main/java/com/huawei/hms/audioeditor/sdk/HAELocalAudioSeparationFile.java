/*
 * Queues audio separation jobs and runs them one at a time through a single shared instance.
 * startSeparationTask builds a LocalSeparationSession and a SeparationRequest for the chosen
 * instruments and appends the request to pendingTasks. It starts the request at once only when
 * nothing is running. onTaskFinished removes the active request and starts the next one, or clears
 * busy when the queue is empty. cancel drops single instruments from matching requests, and
 * cancelAllTasks stops every queued session and empties the queue.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.separation.LocalFileCallback;
import com.huawei.hms.audioeditor.sdk.separation.LocalSeparationSession;
import com.huawei.hms.audioeditor.sdk.separation.SeparationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HAELocalAudioSeparationFile {

    /**
     * Declared volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    public static volatile HAELocalAudioSeparationFile instance;

    /**
     * separation task waiting
     */
    public CopyOnWriteArrayList<SeparationRequest> pendingTasks = new CopyOnWriteArrayList<>();
    /**
     * current active task
     */
    public SeparationRequest activeTask;
    /**
     * most recently created separation task
     */
    public LocalSeparationSession currentTask;

    /**
     * is running task
     */
    public boolean busy;

    public List<String> instruments;

    /**
     * get instance by double check lock
     *
     * @return HAELocalAudioSeparationFile Instance
     */
    public static HAELocalAudioSeparationFile getInstance() {
        if (instance == null) {
            synchronized (HAELocalAudioSeparationFile.class) {
                if (instance == null) {
                    instance = new HAELocalAudioSeparationFile();
                }
            }
        }
        return instance;
    }

    public void setInstruments(List<String> instruments) {
        // The list is stored, not copied; each request created afterwards takes its own copy,
        // and cancel() removes items from that copy.
        this.instruments = instruments;
    }

    /**
     * start separation task
     */
    public void startSeparationTask(String audioPath, String outputDir, String outPutName, AudioSeparationCallBack callback) {
        this.currentTask = new LocalSeparationSession();
        // The request and its session share this one copy, so removing an instrument in cancel
        // changes both.
        List<String> types = instruments == null ? null : new ArrayList<>(instruments);
        this.currentTask.instrumentTypes = types;
        // A null or empty instrument list leaves results unset.
        if (null != instruments && !instruments.isEmpty()) {
            this.currentTask.results = new ArrayList<>();
        }

        SeparationRequest request = new SeparationRequest();
        request.audioPath = audioPath;
        request.outputDir = outputDir;
        request.instrumentTypes = types;
        request.outputName = outPutName;
        request.callback = callback;
        request.task = currentTask;
        pendingTasks.add(request);
        // Only a request that arrives while idle starts work; later ones wait for onTaskFinished.
        if (!busy) {
            busy = true;
            startNextTask();
        }
    }

    /**
     * start the task waiting
     */
    public void startNextTask() {
        if (pendingTasks.isEmpty()) {
            return;
        }
        // The head stays in the queue while it runs; onTaskFinished removes it through activeTask.
        SeparationRequest request = pendingTasks.get(0);
        activeTask = request;

        request.task.startSeparation(
                request.audioPath,
                request.outputDir,
                request.outputName,
                new LocalFileCallback(this));
    }

    public static void onTaskFinished(HAELocalAudioSeparationFile controller) {
        controller.pendingTasks.remove(controller.activeTask);
        // An empty queue clears busy so that the next startSeparationTask starts work itself.
        if (controller.pendingTasks.isEmpty()) {
            controller.busy = false;
        } else {
            controller.startNextTask();
        }
    }

    public void cancel(String audioPath, String instrument) {
        // Walks backwards so that removing a request does not shift the ones still to be visited.
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            SeparationRequest request = pendingTasks.get(i);
            if (null == request) {
                continue;
            }
            if (request.audioPath.equals(audioPath) && request.instrumentTypes.contains(instrument)) {
                LocalSeparationSession task = request.task;
                task.cancelledInstruments.add(instrument);
                // The engine is stopped only when the cancelled instrument is the one at the
                // session's current index. In every case inside this block, the instrument is
                // removed from the shared list and the cancellation is reported.
                if(!task.instrumentTypes.isEmpty() && task.currentIndex<task.instrumentTypes.size()){
                    if(task.instrumentTypes.get(task.currentIndex).equals(instrument)){
                        if (task.voiceSeparation != null) {
                            task.voiceSeparation.cancel();
                        }
                    }
                    task.instrumentTypes.remove(instrument);
                    task.reportHianalytics("90001", false);
                }
                // Because the request and session share the list, removing the last instrument
                // empties the request and drops it from the queue.
                if (request.instrumentTypes.isEmpty()) {
                    pendingTasks.remove(request);
                }
            }
        }
    }

    /**
     * Each session's callback gets onCancel and the session is flagged cancelled before the queue
     * is cleared and busy is reset.
     */
    public void cancelAllTasks(){
        for(SeparationRequest request:pendingTasks){
            if (request != null) {
                LocalSeparationSession task = request.task;
                if (task.callback != null) {
                    task.callback.onCancel();
                }
                task.cancelled = true;
                if (task.voiceSeparation != null) {
                    task.voiceSeparation.cancel();
                }
                task.reportHianalytics("90001", false);
            }
        }
        pendingTasks.clear();
        busy = false;

    }
}
