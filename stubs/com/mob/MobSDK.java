// Stand-in for MobTech's MobSDK (outside code that cannot be had). Called members only.
package com.mob;

import android.util.Log;

/** Stands in for MobTech's MobSDK: takes note of the user's answer to the privacy policy. */
public class MobSDK {
    /**
     * The callback is never called here.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        Log.i("MobSDK", "privacy policy granted: " + granted);
    }
}
