/*
 * Static helpers that read app and audio information. Most methods use App.getContext(), but
 * getHeadSetStatus takes a caller's Context. The app name, package and version come from
 * PackageManager, and a failed lookup gives an empty version or false instead of an exception.
 */
package com.eldarix.media.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.eldarix.media.App;

public class AppInfoUtils {

    public static String getAppName() {
        Context context = App.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel uses the manifest label and falls back to the package name when none
        // is set.
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static String getAppPackage() {
        return App.getContext().getPackageName();
    }

    public static String getVersionName() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 1 when wired or Bluetooth headphones are connected, 0 otherwise. */
    public static int getHeadSetStatus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an audio service the answer is 0.
        if (am == null) {
            return 0;
        }
        // The first matching output device returns 1, so the order of the device list does not
        // matter.
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return 1;
                default:
                    break;
            }
        }
        return 0;
    }

    /** Whether HMS Core (Huawei ID sign-in) is installed. */
    public static boolean checkHuaweiExist() {
        try {
            // A found package means true; NameNotFoundException means false.
            App.getContext().getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
