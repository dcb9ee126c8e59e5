// Stand-in for Pangle's TTFullScreenVideoAd (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stands in for Pangle's TTFullScreenVideoAd (never loaded here). */
public interface TTFullScreenVideoAd {
    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName);

    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
