// Stand-in for Pangle's TTNativeExpressAd (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stands in for Pangle's TTNativeExpressAd (never loaded here). */
public interface TTNativeExpressAd {
    void setSlideIntervalTime(int intervalMs);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void render();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
