// Stand-in for Pangle's TTSplashAd (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stands in for Pangle's TTSplashAd (never loaded here). */
public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
