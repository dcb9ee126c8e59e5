// Stand-in for the HMS update SDK's CheckUpdateCallBack (outside code that cannot be had). Called members only.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stands in for the HMS update SDK's CheckUpdateCallBack: the answers of an update check. */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
