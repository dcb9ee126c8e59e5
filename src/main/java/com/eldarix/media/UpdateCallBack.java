/*
 * Receives the update check's four outcomes and logs each, holding the starting activity only
 * weakly.
 */
package com.eldarix.media;

import android.app.Activity;
import android.content.Intent;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.eldarix.media.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Answers of the AppGallery update check started by StartActivity: they are logged; the check itself shows
 * nothing when there is no update.
 */
public class UpdateCallBack implements CheckUpdateCallBack {
    /**
     * Weak, so a pending check does not keep a finished activity alive; get() then returns null
     * and the log shows null.
     */
    private final WeakReference<Activity> activity;

    public UpdateCallBack(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        // intent may be null, and its extras are only logged, never used for a decision.
        LogUtils.i("checkAppUpdate", "update info " + (intent == null ? null : intent.getExtras()) + " for " + activity.get());
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
        LogUtils.i("checkAppUpdate", "market install info " + (intent == null ? null : intent.getExtras()));
    }

    @Override
    public void onMarketStoreError(int responseCode) {
        LogUtils.i("checkAppUpdate", "market store error " + responseCode);
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
        LogUtils.i("checkAppUpdate", "update store error " + responseCode);
    }
}
