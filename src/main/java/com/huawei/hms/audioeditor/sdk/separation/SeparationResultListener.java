/*
 * Handles the outcome of a cloud separation task for an AudioSeparationImpl. In async mode it only
 * relays the task's file key, first as a started bean and then as a result. Otherwise each
 * finished instrument's downloaded file is moved to its final name, reported, and collected until
 * every requested instrument has arrived, at which point the whole list is reported. The static
 * running-task counter drops once per task: on the async finish, on the last sync result, or on
 * any error.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.sdk.AudioSeparationImpl;
import com.huawei.hms.audioeditor.sdk.bean.SeparationBean;
import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.SeparationException;
import com.huawei.hms.audioeditor.sdk.util.FileUtil;

import java.io.File;

/**
 * 处理分轨任务结果
 *
 */
public class SeparationResultListener implements CloudCallBackListener<Object> {
    public final AudioSeparationImpl impl;

    public SeparationResultListener(AudioSeparationImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onUpdate(Object data) {
        if (impl.isAsync) {
            SeparationBean separationBean = new SeparationBean();
            separationBean.setFileKey((String) data);
            // AsyncFileCallback treats this status as a sign that the task has started.
            separationBean.setStatus(Integer.MAX_VALUE);
            impl.separationCallBack.onResult(separationBean);
        }
    }

    @Override
    public void onFinish(Object data) {
        if (impl.isAsync) {
            String fileKey = (String) data;
            SeparationBean separationBean = new SeparationBean();
            separationBean.setFileKey(fileKey);
            // Async tasks decrement the counter here, whereas sync tasks decrement it only after
            // their last instrument.
            AudioSeparationImpl.runningTaskCount--;
            if (impl.separationCallBack != null) {
                impl.separationCallBack.onResult(separationBean);
            }
            return;
        }
        SeparationBean separationBean = (SeparationBean) data;
        String downloadPath = separationBean.getOutAudioPath();
        String currentFileKey = AudioSeparationImpl.getOutputName(impl);
        // Keeps the leading slash and drops the extension: "/x/y/song.mp3" gives "/song", which is
        // appended straight to the storage directory.
        String downloadFileName = downloadPath.substring(downloadPath.lastIndexOf("/"), downloadPath.lastIndexOf("."));
        String downloadFilename = FileUtil.getAudioSeparateStorageDirectory(HAEApplication.getInstance().getAppContext()) + downloadFileName + "." + FileUtil.getFileExtensionName(downloadPath);

        // An output name, when set, replaces the downloaded base name: output name "mix" and
        // instrument "vocals" give "mix-vocals". Without an output name, the base name from the
        // download is used, leading slash included.
        String filename = TextUtils.isEmpty(AudioSeparationImpl.getOutputName(impl)) ? (downloadFileName + "-" + separationBean.getInstrument()) : (currentFileKey + "-" + separationBean.getInstrument());
        if (!TextUtils.isEmpty(AudioSeparationImpl.getOutputDir(impl))) {
            File file = new File(AudioSeparationImpl.getOutputDir(impl), filename + "." + FileUtil.getFileExtensionName(downloadPath));
            downloadFilename = file.getPath();
        }
        // 移动文件
        if (!downloadPath.equals(downloadFilename)) {
            // The file is copied and then deleted, so it ends up only at the target path.
            FileUtil.copyFile(downloadPath, downloadFilename);
            FileUtil.delete(AudioSeparationImpl.getContext(impl), downloadPath);
        }
        separationBean.setOutAudioPath(downloadFilename);
        impl.separationCallBack.onResult(separationBean);
        AudioSeparationImpl.getResults(impl).add(separationBean);
        // With two instruments, the first result only triggers onResult; the second also triggers
        // onFinish with both beans.
        if (AudioSeparationImpl.getResults(impl).size() == AudioSeparationImpl.getInstruments(impl).size()) {
            impl.separationCallBack.onFinish(AudioSeparationImpl.getResults(impl));
            AudioSeparationImpl.runningTaskCount--;
        }
    }

    @Override
    public void onError(Exception data) {
        // The counter drops before the code is mapped, also when data is null.
        AudioSeparationImpl.runningTaskCount--;
        if (data == null) {
            impl.separationCallBack.onFail(4004);
            return;
        }
        SeparationException e = (SeparationException) data;
        if (e.getErrorCode() == 1001) {
            impl.separationCallBack.onFail(4005);
        } else if (e.getErrorCode() == 2002) {
            impl.separationCallBack.onFail(2008);
        } else if (e.getErrorCode() == -1) {
            impl.separationCallBack.onFail(4008);
        } else if (e.getErrorCode() == 2039) {
            impl.separationCallBack.onFail(1012);
        } else if (e.getErrorCode() == 2016) {
            impl.separationCallBack.onFail(4003);
        } else if (e.getErrorCode() == 2019) {
            impl.separationCallBack.onFail(8011);
        } else if (e.getErrorCode() == 1015) {
            impl.separationCallBack.onFail(4006);
        } else if (e.getErrorCode() == 1011) {
            impl.separationCallBack.onFail(4010);
        } else if (e.getErrorCode() == 1012) {
            impl.separationCallBack.onFail(4011);
        } else if (e.getErrorCode() == 4) {
            impl.separationCallBack.onFail(1013);
        } else {
            impl.separationCallBack.onFail(4004);
        }
    }
}
