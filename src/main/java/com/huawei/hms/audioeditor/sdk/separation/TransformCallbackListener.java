/*
 * Follows the step that produces the session's temporary input file. Success records the file and
 * starts the model engine for the first requested instrument, while failure and cancel go to
 * analytics.
 */
package com.huawei.hms.audioeditor.sdk.separation;

import com.huawei.hms.audioeditor.sdk.OnTransformCallBack;

public class TransformCallbackListener implements OnTransformCallBack {
    public final LocalSeparationSession session;

    public TransformCallbackListener(LocalSeparationSession session) {
        this.session = session;
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess(String tempPath) {
        // 得到合成的临时文件案例，调用模型进行分轨的输入文件
        LocalSeparationSession.setTempPath(session, tempPath);
        // With no instrument types, nothing starts and no callback is made.
        if (!LocalSeparationSession.getInstrumentTypes(session).isEmpty()) {
            LocalSeparationSession.callInitModelEngine(session, (String) LocalSeparationSession.getInstrumentTypes(session).get(0));
        }
    }

    @Override
    public void onFail(int errorCode) {
        // Every transform failure reaches the caller as 2007; the code received here goes only to
        // analytics.
        if (session.callback != null) {
            session.callback.onFail(2007);
        }
        LocalSeparationSession.callReportHianalytics(session, String.valueOf(errorCode), false);
    }

    @Override
    public void onCancel() {
        // 手动主动取消合成任务
        LocalSeparationSession.callReportHianalytics(session, "90001", false);
    }
}
