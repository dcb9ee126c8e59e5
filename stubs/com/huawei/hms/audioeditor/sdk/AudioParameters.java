// Stand-in for the audio-editing SDK's equaliser presets (outside code, not served). Ten bands
// (31 Hz .. 16 kHz), one step = 2 dB, as the app's equaliser screen labels its values.
package com.huawei.hms.audioeditor.sdk;

public class AudioParameters {
    public static final int EQUALIZER_PARAMS_LENGTH = 10;
    public static final int[] EQUALIZER_DEFAULT_VALUE = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static final int[] EQUALIZER_POP_VALUE = {-1, 0, 1, 2, 3, 3, 2, 1, 0, -1};
    public static final int[] EQUALIZER_CLASSICAL_VALUE = {2, 2, 1, 0, 0, 0, -1, -1, 1, 2};
    public static final int[] EQUALIZER_JAZZ_VALUE = {2, 1, 1, 2, -1, -1, 0, 1, 2, 2};
    public static final int[] EQUALIZER_ROCK_VALUE = {3, 2, 1, 0, -1, -1, 0, 2, 3, 3};
    public static final int[] EQUALIZER_RB_VALUE = {3, 4, 2, 0, -1, 0, 1, 1, 2, 2};
    public static final int[] EQUALIZER_BALLADS_VALUE = {1, 1, 0, 1, 2, 2, 1, 0, 0, -1};
    public static final int[] EQUALIZER_DANCE_MUSIC_VALUE = {4, 3, 2, 0, 0, -1, 0, 1, 2, 3};
    public static final int[] EQUALIZER_CHINESE_STYLE_VALUE = {0, 1, 2, 1, 0, 1, 2, 3, 2, 0};
}
