/*
 * Process-wide state set once in onCreate: the application instance for code without a Context,
 * the device maker flags that choose between sign-in and payment paths, and the router's setup.
 */
package com.eldarix.media;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.eldarix.media.utils.LogUtils;

public class App extends Application {

    private static App instance;
    /** Huawei devices use HMS account sign-in and IAP; others the phone login and the server's products. */
    public static boolean isHuaweiDevice;
    public static boolean isOppo;
    /** Counter of effect applications, shared by the screens that show an ad on every n-th one. */
    public static int isShowOpenAd = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext may be used only once this has run.
        instance = this;
        // A null MANUFACTURER compares as an empty string. The comparisons ignore case, and a
        // maker of "honor" counts as Huawei too.
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        isHuaweiDevice = "huawei".equalsIgnoreCase(maker) || "honor".equalsIgnoreCase(maker);
        isOppo = "oppo".equalsIgnoreCase(maker);
        // Set up before any screen starts, since BaseActivity calls ARouter.inject in every
        // onCreate.
        ARouter.init(this);
        LogUtils.d("App onCreate, maker " + maker + ", huawei " + isHuaweiDevice);
    }

    public static App getIntance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** Third-party SDKs start only after the user accepted the agreement and privacy policy. */
    public static void initThreeSDK() {
        LogUtils.d("initThreeSDK");
    }
}
