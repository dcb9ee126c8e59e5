package com.huawei.hms.audioeditor.sdk;

/**
 * the constant of audio editor
 *
 */
public class HAEConstant {

    /**
     * Audio path list
     */
    public static final String AUDIO_PATH_LIST = "audio_path_list";

    /**
     * Result code
     */
    public static final int RESULT_CODE = 200;

    /**
     * no mute
     */
    public static final int AUDIO_NO_MUTE = 0;

    /**
     * mute
     */
    public static final int AUDIO_MUTE = 1;


    /**
     * passive mute
     */
    public static final int AUDIO_PASSIVE_MUTE = 2;

    /**
     * solo mode
     */
    public static final int AUDIO_SOLO = 3;

    /**
     * five frames
     */
    public static final int INTERVAL_FIVE_FRAME = 1;

    /**
     * ten frames
     */
    public static final int INTERVAL_TEN_FRAME = 2;

    /**
     * fifteen frames
     */
    public static final int INTERVAL_FIFTEEN_FRAME = 3;

    /**
     * 1 s
     */
    public static final int INTERVAL_ONE_SECOND = 4;

    /**
     * 2 s
     */
    public static final int INTERVAL_TWO_SECOND = 5;

    /**
     * 3 s
     */
    public static final int INTERVAL_THREE_SECOND = 6;

    /**
     * 5 s
     */
    public static final int INTERVAL_FIVE_SECOND = 7;

    /**
     * 10 s
     */
    public static final int INTERVAL_TEN_SECOND = 8;

    /**
     * 20 s
     */
    public static final int INTERVAL_TWENTY_SECOND = 9;
}
