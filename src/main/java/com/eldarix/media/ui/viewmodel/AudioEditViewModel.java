/*
 * Holds the audio-edit screen's LiveData and runs its background work. initWaveData loads a
 * waveform and posts it to waveLiveData. initNoiseWaveData hands noise processing to
 * AudioEditManager and reports only through the caller's listener. showAd loads a rewarded video,
 * plays it once the SDK reports it cached, and turns the SDK callbacks into true or false on
 * adLiveData. The player singleton is initialised when the ViewModel is built, before any of these
 * run.
 */
package com.eldarix.media.ui.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.eldarix.ffmpeg.OnAudioEditProgressListener;
import com.eldarix.media.R;
import com.eldarix.media.audio.AudioEditManager;
import com.eldarix.media.audio.player.PlayerUtilNew;
import com.eldarix.media.base.BaseViewModel;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.NetworkUtil;
import com.eldarix.media.utils.ToastUtils;

import java.util.List;

public class AudioEditViewModel extends BaseViewModel {

    public final MutableLiveData<Boolean> editDialogLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Float>> waveLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<Float>> waveNoiseLiveData = new MutableLiveData<>();
    /**
     * Ad outcome for observers: false on a playback error, the SDK's verify flag on reward
     * verification, and true when loading fails while the network is up.
     */
    public final MutableLiveData<Boolean> adLiveData = new MutableLiveData<>();

    public AudioEditViewModel(Application application) {
        super(application);
        // Runs on every construction of this ViewModel, so the shared player is initialised before
        // the screen uses it.
        PlayerUtilNew.getInstance().init();
    }

    public void initWaveData(String path){
        try {
            // getAudioWave runs on the calling thread here, not on an executor; postValue still
            // lets this be called off the main thread.
            List<Float> f = AudioEditManager.getInstance().getAudioWave(path);
            waveLiveData.postValue(f);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void initNoiseWaveData(String path,String out,OnAudioEditProgressListener listener){
        // Nothing is posted to waveNoiseLiveData here; progress and completion reach the caller
        // only through the listener, and the result is written to the out path.
        AudioEditManager.getInstance().noiseAudio(path, 3,out, listener);
    }

    public void showAd(Activity  activity){
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // One-element arrays let the anonymous listeners below write to these locals, which Java
        // requires to be effectively final.
        TTRewardVideoAd[] mttRewardVideoAd = {null};
        boolean[] mHasShowDownloadActive = {false};
        //主动请求激励视频

        DisplayMetrics dm = new DisplayMetrics();
        // The screen's pixel size becomes the accepted express-view size, so the ad is requested
        // at full-screen dimensions.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LogUtils.d("Callback --> width: " + width + ", " + height);
        // PRELOAD requests the ad ahead of time; it is shown from the cached callbacks below, not
        // from onRewardVideoAdLoad.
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
                        // With the network up, a load error posts true, so observers go ahead as
                        // if the ad had been watched; with no network, only a toast appears and
                        // adLiveData is left unchanged.
                        if (NetworkUtil.isNetworkAvailable(activity)) {
                            adLiveData.postValue(true);
                        }else {
                            ToastUtils.showToast(
                                    activity.getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        /**
                         * 设置广告的交互回调
                         */
                        mttRewardVideoAd[0] = ad;
                        // The interaction listener is attached at load time, before either cached
                        // callback can show the ad, so playback events are never missed.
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
                                // Playback errors report false, so observers can tell a failed
                                // view apart from a rewarded one.
                                adLiveData.postValue(false);
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                LogUtils.d("奖励一次");
                                // Forwards the SDK's verification result unchanged; a failed
                                // verification posts false.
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
                            // Shows the ad stored by onRewardVideoAdLoad; if that callback has not
                            // run yet, the array still holds null and nothing is shown.
                            mttRewardVideoAd[0].showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                                    "scenes_test");
                            // Clearing the slot means a repeated call of this overload cannot show
                            // the same ad a second time.
                            mttRewardVideoAd[0] = null;
                        }
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        mHasShowDownloadActive[0] = true;
                        // This overload receives the ad directly and shows it without checking the
                        // stored slot.
                        ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                                "scenes_test");
                    }
                });
    }
}
