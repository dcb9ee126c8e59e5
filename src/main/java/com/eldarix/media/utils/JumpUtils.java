/*
 * Each public method names one screen by its class path below the UI prefix and starts it from the
 * application context. When at most one common extra is needed, it goes through intent() and one
 * of go, goJson or goType. Screens that take a path, two extras or the web type build their intent
 * inline. Only the picker that returns a result starts from a caller's activity instead of the
 * application context.
 */
package com.eldarix.media.utils;

import android.app.Activity;
import android.content.Intent;

import com.eldarix.media.App;

/**
 * Opens each screen with an explicit Intent naming it by class, with the extras its
 * ARouter injector reads: json, path, type, msg, editType.
 */
public class JumpUtils {

    /**
     * Joined with names such as "lib.AudioLibActivity" to form a full class name; the trailing dot
     * is what makes that join valid.
     */
    private static final String UI = "com.eldarix.media.ui.activity.";

    /**
     * Every launch from App.getContext() goes through here, because starting an activity from a
     * non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
     */
    private static Intent intent(String screen) {
        Intent intent = new Intent();
        // The target class is named by a string, so moving or renaming a screen class breaks its
        // launch only at run time, with ActivityNotFoundException.
        intent.setClassName(App.getContext(), UI + screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void go(String screen) {
        App.getContext().startActivity(intent(screen));
    }

    /**
     * The json string is passed unchanged under the key "json"; nothing here checks or parses it.
     */
    private static void goJson(String screen, String json) {
        App.getContext().startActivity(intent(screen).putExtra("json", json));
    }

    /**
     * Used by the screens that take a single int under "type"; the value is passed through
     * unchanged.
     */
    private static void goType(String screen, int type) {
        App.getContext().startActivity(intent(screen).putExtra("type", type));
    }

    public static void goMain() {
        go("MainActivity");
    }

    public static void goWeb(int type, boolean b) {
        App.getContext().startActivity(intent("WebActivity").putExtra("type", type));
    }

    public static void goPay() {
        go("pay.PayActivity");
    }

    public static void goHuaweiPay() {
        go("pay.HuaweiPayActivity");
    }

    public static void goLogin(int type) {
        goType("login.LoginActivity", type);
    }

    public static void goPhoneLogin(int type) {
        goType("login.LoginThirdActivity", type);
    }

    public static void goRegistered(int type) {
        goType("login.RegisteredActivity", type);
    }

    public static void goForgetPss() {
        go("login.ForgetPasswordActivity");
    }

    public static void goDestroyUser() {
        go("login.DestroyUserActivity");
    }

    public static void goAudioFileSelect(String msg, int type) {
        App.getContext().startActivity(intent("edit.AudioFileSelectActivity").putExtra("msg", msg).putExtra("type", type));
    }

    /** The picker for a result: it returns RESULT_OK with "path" and "json". */
    public static void goAudioFileSelect(String msg, Activity activity, int requestCode) {
        // Built on the activity and without FLAG_ACTIVITY_NEW_TASK, so the result comes back to
        // that activity's onActivityResult under requestCode. Unlike the other overload, it sends
        // no "type" extra.
        Intent intent = new Intent();
        intent.setClassName(activity, UI + "edit.AudioFileSelectActivity");
        intent.putExtra("msg", msg);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses the key "editType", not "type", so the audio and video pickers take their mode under
     * different keys.
     */
    public static void goVideoFileSelect(String msg, int editType) {
        App.getContext().startActivity(intent("edit.video.VideoFileSelectActivity").putExtra("msg", msg).putExtra("editType", editType));
    }

    public static void goMoreEdit(int type) {
        goType("edit.MoreEditActivity", type);
    }

    public static void goAudioLib() {
        go("lib.AudioLibActivity");
    }

    public static void goVideoLib() {
        go("lib.VideoLibActivity");
    }

    public static void goImgLib() {
        go("lib.ImgLibActivity");
    }

    public static void goFileLib() {
        go("lib.FileLibActivity");
    }

    public static void goAudioDetail(String json) {
        goJson("lib.AudioDetailActivity", json);
    }

    public static void goVideoDetail(String json) {
        goJson("lib.VideoDetailActivity", json);
    }

    public static void goCutAudio(String json) {
        goJson("edit.CutAudioActivity", json);
    }

    public static void goSpeedAudio(String json) {
        goJson("edit.SpeedAudioActivity", json);
    }

    public static void goSpaceAudio(String json) {
        goJson("edit.SpaceAudioActivity", json);
    }

    public static void goChangeAudio(String json) {
        goJson("edit.ChangeAudioActivity", json);
    }

    public static void goSoundEffect(String json) {
        goJson("edit.superedit.SoundEffectActivity", json);
    }

    public static void goHuawei3dMusic(String json) {
        goJson("edit.superedit.Huawei3dMusicActivity", json);
    }

    public static void goEqualizer(String json) {
        goJson("edit.superedit.EqualizerActivity", json);
    }

    public static void goHuaweiAudio(String json) {
        goJson("edit.HuaweiAudioActivity", json);
    }

    public static void goReverseAudio(String json) {
        goJson("edit.ReverseAudioActivity", json);
    }

    public static void goVolAudio(String json) {
        goJson("edit.VolAudioActivity", json);
    }

    public static void goMixAudio(String json) {
        goJson("edit.MixAudioActivity", json);
    }

    public static void goConcatAudio(String json) {
        goJson("edit.ConcatAudioActivity", json);
    }

    public static void goVideoCut(String json) {
        goJson("edit.video.CutVideoActivity", json);
    }

    public static void goVideoSpeed(String json) {
        goJson("edit.video.SpeedVideoActivity", json);
    }

    public static void goVideoGif(String json) {
        goJson("edit.video.GifVideoActivity", json);
    }

    public static void goVideoImage(String json) {
        goJson("edit.video.ImageVideoActivity", json);
    }

    public static void goVideoWatermark(String json) {
        goJson("edit.video.VideoWatermarkActivity", json);
    }

    public static void goVideoHuawei(String json) {
        goJson("edit.superedit.HuaweiVideoActivity", json);
    }

    public static void goVideoAddAudio(String json) {
        goJson("edit.video.VideoAddAudioActivity", json);
    }

    public static void goReverseVideo(String json) {
        goJson("edit.video.ReverseVideoActivity", json);
    }

    /**
     * The screens reached with a file path get it under "path" and receive no json.
     */
    public static void goVideoGetAudio(String path) {
        App.getContext().startActivity(intent("edit.video.VideoGetAudioActivity").putExtra("path", path));
    }

    public static void goRanging(String path) {
        App.getContext().startActivity(intent("edit.RangingToneSetActivity").putExtra("path", path));
    }

    public static void goTextToAudio() {
        go("edit.TextToAudioActivity");
    }

    public static void goScreenRecord() {
        go("edit.superedit.RecordScreenActivity");
    }

    public static void goRecordVideo() {
        go("edit.superedit.RecordVideoActivity");
    }

    public static void goRecordAudio() {
        go("edit.RecordActivity");
    }

    public static void goAudioNoise() {
        go("edit.NoiseAudioActivity");
    }

    public static void goSleepRecord() {
        go("edit.superedit.SleepRecordActivity");
    }

    public static void goSleepDetail(String path) {
        App.getContext().startActivity(intent("lib.SleepDetailActivity").putExtra("path", path));
    }
}
