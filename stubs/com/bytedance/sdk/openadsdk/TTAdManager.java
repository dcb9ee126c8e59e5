// Stand-in for Pangle's TTAdManager (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stands in for Pangle's TTAdManager. */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
