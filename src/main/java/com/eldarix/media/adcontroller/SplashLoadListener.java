/*
 * Two callbacks onto which AdController.showSplashAd maps the ad SDK's four outcomes.
 */
package com.eldarix.media.adcontroller;

/**
 * Told when the splash ad is over (shown and closed) or could not be shown; either way the start goes on.
 */
public interface SplashLoadListener {
    void onLoadFinish();

    void onLoadError();
}
