// Stand-in for Pangle's (ByteDance ads) TTAdSdk (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for Pangle's (ByteDance ads) TTAdSdk. No ad service is reachable here: every load reports, on the
 * main thread, the error "no ad" to its listener, and the callers go on without the ad.
 */
public final class TTAdSdk {
    /** Pangle's error code for a request that no ad filled. */
    public static final int NO_AD = 20001;

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
            @Override
            public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                noAd(listener::onError, slot);
            }

            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                noAd(listener::onError, slot);
            }

            @Override
            public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                noAd(listener::onError, slot);
            }

            @Override
            public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
                // The timeout is ignored here, so onTimeout is never called; in Pangle the
                // listener gets onTimeout when no splash ad has loaded within this many
                // milliseconds.
                noAd(listener::onError, slot);
            }
        };
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    private static void noAd(ErrorCallback callback, AdSlot slot) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(NO_AD, "没有广告: " + slot.getCodeId()));
    }
}
