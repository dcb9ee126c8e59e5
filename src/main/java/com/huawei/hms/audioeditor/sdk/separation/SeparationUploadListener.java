/*
 * Reacts to the upload of the source audio for separation. When the upload succeeds, it joins the
 * manager's instrument names into one string and records it on the analytics info. If that string
 * is not empty, it asks the manager to create a separation task for the uploaded file id. It tags
 * the analytics info as type 1 when vocals or accompaniment are requested, and type 2 otherwise.
 * Upload failures are sorted by codes found in the exception message.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.network.upload.UpLoadEventListener;
import com.huawei.hms.audioeditor.common.network.upload.UploadInfo;
import com.huawei.hms.audioeditor.common.network.upload.UploadProgress;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.hianalytics.impl.HianalyticsEventSeparation;
import com.huawei.hms.audioeditor.sdk.materials.network.SeparationCloudDataManager;
import com.huawei.hms.audioeditor.sdk.materials.network.inner.resp.material.separationaudio.SeparationAudioResp;
import com.huawei.hms.audioeditor.sdk.materials.network.request.CreateInstrumentSeparationTaskEvent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class SeparationUploadListener implements UpLoadEventListener {
    public final SeparationCloudDataManager manager;
    /**
     * Supplies the file id of the finished upload that the new task points to.
     */
    public final SeparationAudioResp audioResp;

    public SeparationUploadListener(SeparationCloudDataManager manager, SeparationAudioResp audioResp) {
        this.manager = manager;
        this.audioResp = audioResp;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onUploading(UploadProgress uploadProgress) {
        SmartLog.i("SeparationCloudDataManager", "onUploading " + uploadProgress);
    }

    @Override
    public void onUploadSuccess(UploadInfo uploadInfo) {
        SmartLog.i("SeparationCloudDataManager", "onUploadSuccess ");
        List<String> instruments = new ArrayList<>();
        // Instrument order in the request follows the order of manager.mInstruments.
        for (SeparationBean bean : manager.mInstruments) {
            instruments.add(bean.getInstrument());
        }
        String instrumentStr = StringUtils.listToString(instruments);
        if (manager.separationInfo != null) {
            manager.separationInfo.instrumentTypes = instrumentStr;
        }
        // An empty instrument string creates no task and notifies no listener, so nothing more
        // happens for this upload.
        if (!TextUtils.isEmpty(instrumentStr)) {
            CreateInstrumentSeparationTaskEvent event = new CreateInstrumentSeparationTaskEvent();
            event.setInstrument(instrumentStr);
            event.setFileId(audioResp.getFileId());
            manager.createInstrumentDivideTask(event, null);
            // contains matches substrings of the joined string, so any instrument name that
            // includes "vocals" or "accomp" gives type 1.
            if (instrumentStr.contains("vocals") || instrumentStr.contains("accomp")) {
                if (manager.separationInfo != null) {
                    manager.separationInfo.separationType = 1;
                }
            } else {
                if (manager.separationInfo != null) {
                    manager.separationInfo.separationType = 2;
                }
            }
        }
    }

    @Override
    public void onUploadFailed(Exception e) {
        // Only the message text decides the branch, and the first code found wins. The code logged
        // as NET_INTERRUPT is only logged: no listener is notified and no analytics event is sent.
        if (e.getMessage().contains("10042003")) {
            SmartLog.i("SeparationCloudDataManager", "onUploadFailed NET_INTERRUPT");
        } else if (e.getMessage().contains("10000804")) {
            // This code reports error 4 and also posts analytics with result detail 4. The
            // fallback below reports error 2 and posts nothing.
            CallbackNotifier.notifyError("upload fail", 4, manager.mListener);
            if (manager.separationInfo != null) {
                manager.separationInfo.setResultDetail(String.valueOf(4));
                manager.separationInfo.setEndTime(System.currentTimeMillis());
                manager.separationInfo.setInterfaceType(manager.isUI ? "base" : "file");
                HianalyticsEventSeparation.postEvent(manager.separationInfo, false);
            }
        } else {
            CallbackNotifier.notifyError("upload fail", 2, manager.mListener);
        }
    }
}
