// Stand-in for Pangle's TTAdConstant (outside code that cannot be had). Called members only.
package com.bytedance.sdk.openadsdk;

/** Stands in for Pangle's TTAdConstant (the values the app uses). */
public class TTAdConstant {
    public static final int VERTICAL = 1;

    public enum RitScenes {
        CUSTOMIZE_SCENES, GAME_GIFT_BONUS
    }
}
