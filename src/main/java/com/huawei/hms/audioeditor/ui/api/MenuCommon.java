package com.huawei.hms.audioeditor.ui.api;

/**
 * 菜单栏 编辑组件配置
 */
public class MenuCommon {
    /**
     *  添加音频
     */
    public final static int MAIN_MENU_ADD_AUDIO_CODE = 100;
    /**
     *  录音
     */
    public final static int MAIN_MENU_AUDIO_RECORDER_CODE = 101;
    /**
     *  添加音效
     */
    public final static int MAIN_MENU_ADD_SOUND_EFFECTS_CODE = 102;
    /**
     *  文本转语音
     */
    public final static int MAIN_MENU_TEXT_TO_SPEECH_CODE = 103;
    /**
     *  混音组件
     */
    public final static int MAIN_MENU_PIECE_CODE = 104;

    // ================================================音频菜单===============================
    /**
     *  分割
     */
    public final static int EDIT_MENU_SPLIT_CODE = 200;
    /**
     *  删除
     */
    public final static int EDIT_MENU_DEL_CODE = 201;
    /**
     *  音量
     */
    public final static int EDIT_MENU_VOLUME2_CODE = 202;
    /**
     *  变速变调
     */
    public final static int EDIT_MENU_VOLUME_SPEED_CODE = 203;
    /**
     *  均衡
     */
    public final static int EDIT_MENU_BALANCE_CODE = 204;
    /**
     *  淡入淡出
     */
    public final static int EDIT_MENU_FADE_IN_OUT_CODE = 205;
    /**
     *  复刻
     */
    public final static int EDIT_MENU_COPY_CODE = 206;
    /**
     *  变声
     */
    public final static int EDIT_MENU_CHANGE_VOICE_CODE = 207;
    /**
     *  空间方位
     */
    public final static int EDIT_MENU_SPATIAL_ORIENTATION_CODE = 208;
    /**
     *  AI乐器分离
     */
    public final static int EDIT_MENU_SEGREGATED_CODE = 209;
    /**
     *  AI人声分离
     */
    public final static int EDIT_MENU_VOICE_SEGREGATED_CODE = 210;
    /**
     *  音效
     */
    public final static int EDIT_MENU_EFFECT_CODE = 211;
    /**
     *  智能调音
     */
    public final static int EDIT_MENU_REMIX_CODE = 212;
}
