// Stand-in for HMS JOS (outside code that cannot be had). Called members only.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for HMS JOS (AppGallery update check). No app store is reachable here: the check answers an
 * update-info intent that holds no update.
 */
public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        // The activity and context are ignored.
        return (context, callBack) -> callBack.onUpdateInfo(new Intent());
    }
}
