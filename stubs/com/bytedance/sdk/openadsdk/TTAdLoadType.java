// Stand-in for Pangle's TTAdLoadType (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

/** Stands in for Pangle's TTAdLoadType. */
public enum TTAdLoadType {
    LOAD, PRELOAD
}
