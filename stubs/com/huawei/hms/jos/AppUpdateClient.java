// Stand-in for HMS JOS's AppUpdateClient (outside code that cannot be had). Called members only.
package com.huawei.hms.jos;

import android.content.Context;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/** Stands in for HMS JOS's AppUpdateClient. */
public interface AppUpdateClient {
    void checkAppUpdate(Context context, CheckUpdateCallBack callBack);
}
