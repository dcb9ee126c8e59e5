/*
 * Integer codes naming audio edit operations, plus a log tag; each code is distinct, with
 * AUDIO_EDIT_SPLIT_2 at 42 beside the 0 to 8 run.
 */
package com.eldarix.media.audio.editor;

public class Constants {

    public static final String LOG_TAG = "AudioEditor";
	public static final int AUDIO_EDIT_CUT = 0;
	public static final int AUDIO_EDIT_DECODE = 1;
	public static final int AUDIO_EDIT_DENOISE = 2;
	public static final int AUDIO_EDIT_INSERT = 3;
	public static final int AUDIO_EDIT_SPLIT = 4;
    public static final int AUDIO_EDIT_SPLIT_2 = 42;
	public static final int AUDIO_EDIT_MIX = 5;
	public static final int AUDIO_EDIT_DEL_BLANK = 6;
	public static final int AUDIO_EDIT_ADJUST = 7;
	public static final int AUDIO_EDIT_FADE = 8;
}
