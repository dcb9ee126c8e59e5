package com.demon.fmodsound;

/**
 * Stands in for fmodsound's FmodAudioEffectBean (a set of FMOD DSP settings). The app only
 * creates an empty one and hands it to FmodSound, which then applies no extra effect.
 */
public class FmodAudioEffectBean {
}
