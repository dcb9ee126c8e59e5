/*
 * Backs the edit screen. It loads waveform data on an executor, maps a duration code to an edit
 * type, and plays a rewarded video ad whose outcome goes to adLiveData. It also builds default
 * output names from a label or source file name plus a timestamp. The ad flow works as in the
 * audio-edit ViewModel: load with preload, attach the interaction listener on load, show on the
 * cached callback, and post true or false. No state is shared between calls apart from the two
 * LiveData fields.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.AudioEditManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseViewModel;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.NetworkUtil;
import com.eldarix.media.utils.ToastUtils;

import java.util.List;

public class EditViewModel extends BaseViewModel {

    /**
     * Edit-type codes returned by checkEditType; they are public static and not final.
     */
    public static int TYPE_AD = 0;
    public static int TYPE_VIP = 1;
    public static int TYPE_FREE = 2;
    /**
     * Receives false on a playback error, the verify flag on reward verification, and true when
     * loading fails while the network is up.
     */
    public final MutableLiveData<Boolean> adLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Float>> waveLiveData = new MutableLiveData<>();

    public EditViewModel(Application application) {
        super(application);
    }

    public void initWaveData(String path) {
        // The waveform is read inside the AppExecutors.runDbIO task rather than on the caller's
        // thread, and postValue delivers it to observers on the main thread.
        AppExecutors.runDbIO(()->{
            try {
                waveLiveData.postValue(AudioEditManager.getInstance().getAudioWave(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only the exact value 10015 maps to TYPE_FREE; 10011 and every other value, including 0 and
     * negatives, map to TYPE_VIP, so TYPE_AD is never returned here.
     */
    public int checkEditType(int duration) {
        if (duration == 10015) {
            return TYPE_FREE;
        } else if (duration == 10011) {
            return TYPE_VIP;
        }
        return TYPE_VIP;
    }

    public void showAd(Activity activity) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Single-element arrays let the anonymous callbacks update these locals, which Java
        // requires to be effectively final.
        TTRewardVideoAd[] mttRewardVideoAd = {null};
        boolean[] mHasShowDownloadActive = {false};
        //主动请求激励视频

        DisplayMetrics dm = new DisplayMetrics();
        // Screen width and height in pixels are passed as the accepted express size for a
        // full-screen ad.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LogUtils.d("Callback --> width: " + width + ", " + height);
        mTTAdNative.loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId("YOUR_REWARD_CODE_ID")
                        .setExpressViewAcceptedSize(width, height)
                        .setUserID("tag144523")//用户id
                        .setMediaExtra("media_extra") //附加参数
                        .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build(),
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.d("Callback --> onError: " + i + ", " + s);
                        // A load error counts as success (true) whenever the network is reachable;
                        // offline, the user sees a toast and adLiveData is not updated.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            adLiveData.postValue(true);
                        } else {
                            ToastUtils.showToast(activity.getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        /**
                         * 设置广告的交互回调
                         */
                        mttRewardVideoAd[0] = ad;
                        // Attached as soon as the ad loads, so show, close, error and reward
                        // events are all delivered once playback starts.
                        mttRewardVideoAd[0].setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {

                                LogUtils.d("视频广告展示回调");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                LogUtils.d("广告的下载bar点击回调");
                            }

                            @Override
                            public void onAdClose() {
                                LogUtils.d("视频广告关闭回调");
                            }

                            @Override
                            public void onVideoComplete() {

                                LogUtils.d("视频播放完成回调");
                            }

                            @Override
                            public void onVideoError() {

                                LogUtils.d("视频广告播放错误回调");
                                // Signals a failed view so observers do not grant the reward.
                                adLiveData.postValue(false);
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                LogUtils.d("奖励一次");
                                // Posts the SDK's verify flag, so an unverified reward arrives as
                                // false.
                                adLiveData.postValue(rewardVerify);
                            }

                            @Override
                            public void onSkippedVideo() {
                                LogUtils.d("视频广告跳过回调");
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {
                        mHasShowDownloadActive[0] = true;
                        if (mttRewardVideoAd[0] != null) {
                            // Plays the ad saved in onRewardVideoAdLoad; it is skipped while that
                            // slot is still null.
                            mttRewardVideoAd[0].showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                                    "scenes_test");
                            // Nulling the slot keeps a second call of this overload from replaying
                            // the same ad.
                            mttRewardVideoAd[0] = null;
                        }
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        mHasShowDownloadActive[0] = true;
                        // Uses the ad handed in by the SDK directly, independent of the stored
                        // slot.
                        ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                                "scenes_test");
                    }
                });
    }

    public String getDefName(Context context, int des, String name) {
        // Starts with the string resource des followed by "-", so even an empty or null name
        // yields "label-" plus a timestamp.
        String defName = context.getString(des) + "-";
        // Only names with a dot take the extension-stripping path; the text after the last dot is
        // dropped.
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            defName += name.substring(0, name.lastIndexOf("."));
            // Spaces are removed from the whole result, label included; for label "Cut" and name
            // "my song.mp3", "Cut-my song" becomes "Cut-mysong".
            defName = defName.replace(" ", "");
            // The 15-character limit covers label and base name together: "Cut-mysong" is 10
            // characters, so it gets "_" plus a timestamp, while a 20-character result is cut to
            // its first 15 before "_" and the timestamp.
            if (defName.length() > 15) {
                defName = defName.substring(0, 15) + "_" + TimeUtil.getMomentTimeString();
            } else {
                defName += "_" + TimeUtil.getMomentTimeString();
            }
        } else {
            // Without a dot the timestamp is appended straight after "-", with no underscore.
            defName += TimeUtil.getMomentTimeString();
        }
        return defName;
    }

    /**
     * The context parameter is not used by this overload.
     */
    public String getDefName(Context context, String name) {
        String defName = "";
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            // The full name, extension included, is kept and the stripped base is then appended:
            // "a.mp3" becomes "a.mp3a" before the timestamp.
            defName = name;
            defName += name.substring(0, name.lastIndexOf("."));
            defName = defName.replace(" ", "");
            // The length check sees the combined text, so most names with extensions pass 15
            // characters and are truncated before "_" and the timestamp.
            if (defName.length() > 15) {
                defName = defName.substring(0, 15) + "_" + TimeUtil.getMomentTimeString();
            } else {
                defName += "_" + TimeUtil.getMomentTimeString();
            }
        } else {
            // With no dot the name is joined to the timestamp directly; a null name turns into the
            // text "null" through string concatenation.
            defName = name + TimeUtil.getMomentTimeString();
        }
        return defName;
    }
}
