// Stand-in for the audio-editing SDK's application-context holder (outside code, not served).
package com.huawei.hms.audioeditor.common.agc;

import android.app.Application;
import android.content.Context;

public class HAEApplication {
    private static final HAEApplication INSTANCE = new HAEApplication();
    private Context appContext;

    public static HAEApplication getInstance() {
        return INSTANCE;
    }

    /** The SDK finds the running application itself; the app never hands it a context. */
    public Context getAppContext() {
        if (appContext == null) {
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                appContext = app == null ? null : app.getApplicationContext();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return appContext;
    }
}
