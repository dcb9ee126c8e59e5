/*
 * Declares integer identifiers for the app's editing tools, one per tool, grouped by leading
 * digit: 1 for audio tools, 2 for video tools and 3 for the extra tools.
 */
package com.eldarix.media.ui.activity.edit;

/**
 * Every value is distinct, so a code can be compared with == or used as a switch case to pick
 * exactly one tool; a new tool needs an unused value.
 */
public class MediaEditConfig {
    //工具ID
    public static final int VIDEO_GET_AUDIO = 10001;    //视频取声
    public static final int SET_RANGING = 10002;        //编辑标尺
    public static final int AUDIO_CUT = 10003;          //音频剪辑
    public static final int AUDIO_MIX = 10004;          //音频混音
    public static final int AUDIO_TYPE_CHANGE = 10005;  //格式转换
    public static final int AUDIO_MORE = 10006;         //更多功能
    public static final int AUDIO_SPEED = 10007;        //变速
    public static final int AUDIO_CONCAT = 10008;       //拼接
    public static final int AUDIO_VOL = 10009;          //音量调节
    public static final int AUDIO_CHANGE = 10010;       //放入音效
    public static final int AUDIO_HUAWEI = 10011;       //3D环绕音
    public static final int AUDIO_DETAIL = 10012;       //音频详情
    public static final int AUDIO_REVERSE = 10013;      //音频倒放
    public static final int AUDIO_FROM_TEXT = 10014;    //文字转语音
    public static final int AUDIO_RECORD = 10015;       //录音
    public static final int AUDIO_SPACE = 10016;        //空间管理

    /**
     * Video codes start at 20007 rather than 20001, so their last digits do not line up with the
     * audio numbering.
     */
    public static final int VIDEO_CUT = 20007;          //视频剪辑
    public static final int VIDEO_SPEED = 20008;        //视频变速
    public static final int VIDEO_GIF = 20009;          //视频转GIF
    public static final int VIDEO_MORE = 20010;         //视频更多功能
    public static final int VIDEO_IMAGE = 20011;        //视频转多图
    public static final int VIDEO_WATER_MARK = 20012;   //视频去水印
    public static final int VIDEO_TYPE_CHANGE = 20013;  //视频格式转换
    public static final int VIDEO_ADD_AUDIO = 20014;    //放入音频
    public static final int VIDEO_REVERSE = 20015;      //视频倒放

    /**
     * Codes from 30001 upward form a third range, for tools such as the equalizer and screen
     * recording.
     */
    public static final int SUPER_EQUALIZER = 30001;    //均衡器
    public static final int SUPER_SLEEP = 30002;        //助眠
    public static final int SUPER_EFFECT = 30003;       //音效编辑
    public static final int SUPER_ADD_COLOR = 30004;    //素色制作
    public static final int SUPER_RECORD_SCREEN = 30005;//录屏
    public static final int SUPER_RECORD_VIDEO = 30006; //视频录制
    public static final int SUPER_HUAWEI_VIDEO = 30007; //3D视频
    public static final int SUPER_HUAWEI_3D_MUSIC = 30008;//3D环绕声
}
