/*
 * Wraps the ad SDK's native loader in two calls, with one shared instance serving all screens.
 * showSplashAd loads with a time limit into a given container and reports through
 * SplashLoadListener. Error and timeout both count as failure; skip and time over both count as
 * finished. showFullAd preloads a full-screen video and shows it only once cached and while the
 * activity still lives. Its failures are logged and the caller is not told.
 */
package com.eldarix.media.adcontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.eldarix.media.utils.LogUtils;

/**
 * The splash and full-screen ads, shown through the ad SDK. The callers check VIP and the ad switch first.
 */
public class AdController {
    /**
     * Passed to loadSplashAd. When no splash arrives within 3.5 seconds the SDK calls onTimeout,
     * which the listener hears as an error.
     */
    private static final int SPLASH_TIMEOUT_MS = 3500;
    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    /** Shows the splash ad in container; listener hears when it is over or failed. */
    public void showSplashAd(Activity activity, String codeId, ViewGroup container, SplashLoadListener listener) {
        // The container's current size is the requested ad size, so it must already be laid out;
        // before layout both are 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(container.getWidth(), container.getHeight())
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("splash onError " + code + ", " + message);
                listener.onLoadError();
            }

            @Override
            public void onTimeout() {
                LogUtils.d("splash onTimeout");
                listener.onLoadError();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Earlier content is cleared so only the splash view fills the container.
                container.removeAllViews();
                container.addView(ad.getSplashView());
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtils.d("splash onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtils.d("splash onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onLoadFinish();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onLoadFinish();
                    }
                });
            }
        }, SPLASH_TIMEOUT_MS);
    }

    /** Loads a full-screen video ad and shows it once cached; without an ad nothing is shown. */
    public void showFullAd(Activity activity, String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only logged: nothing calls back, so the screen carries on as if there were no
                // ad.
                LogUtils.d("full ad onError " + code + ", " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                LogUtils.d("full ad loaded");
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Caching can finish after the user has left, so showing is skipped on a finishing
                // activity.
                if (!activity.isFinishing()) {
                    ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                }
            }
        });
    }
}
