/*
 * Lets the user shape a chosen audio file with a ten-band equalizer, preview the result and save
 * it to the music library. The media item arrives as JSON and is parsed in initView. initData then
 * builds the band list, prepares the shared MediaPlayManager player and wires the seek bar and
 * play toggle. Changing a band reveals the apply control; applying may first show a full-screen ad
 * and then runs HAEEqualizerFile, whose callback plays the output and records it as mTempSavePath.
 * Saving needs that file, plus a watched ad for non-VIP users with ads on, and copies it under a
 * user-chosen name.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.EqualizerBean;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.EqualizerAdapter;
import com.eldarix.media.ui.customerview.ChildPresenter;
import com.eldarix.media.ui.customerview.EqualizerView;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EqualizerActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.rv_equalizer)
    ChildPresenter mEqualizerRecycle;
    @BindView(R.id.equalizer_view)
    EqualizerView equalizerView;
    @BindView(R.id.tv_set)
    TextView mSetTv;
    /**
     * Path of the latest processed output. Saving refuses until it names an existing file, and its
     * extension is reused for the saved copy.
     */
    private String mTempSavePath = "";
    private String savePath = "";
    private CustomDialog mSaveDialog, mSaveResultDialog;
    private CustomDialog mAdDialog;
    private MediaBean mediaBean;
    /**
     * True while the user drags the playback seek bar, so the player's progress callbacks do not
     * move the thumb under their finger.
     */
    private boolean lockSeekBar = false;
    private EqualizerAdapter equalizerAdapter;
    private HAEEqualizerFile haeEqualizerFile;
    private ProgressDialog progressDialog;
    TTAdNative mTTAdNative;
    /**
     * Set while an equalizer job runs so onDestroy knows to cancel it; onSuccess, onFail and
     * onCancel each clear it.
     */
    private boolean isDoTask = false;
    TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Filled from the intent extra of the same name by the routing injector; initView parses it
     * into mediaBean.
     */
    String json;


    @Override
    protected void initViewModel() {
        //广告结束后弹出保存框
        viewModel.adLiveData.observe(this, isOpen -> {
            // A true value opens the save dialog with a default name built from the song title,
            // and isShowAd makes later saves in onClick skip the ad prompt.
            if (isOpen) {
                showSaveDialog(viewModel.getDefName(this, R.string.menu_equalizer, mediaBean.getSong()));
                isShowAd = true;
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.menu_equalizer));
        // If json is missing or unparsable, mediaBean is null. finish() does not stop execution,
        // so initData still runs and returns early when mediaBean is null.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
        }
        // Values reported by callBack.onProgress are set against this max of 100. The dialog is
        // not cancelable, so it stays up until success or failure dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
    }


    @Override
    protected void initData() {
        if (mediaBean == null) {
            return;
        }
        // All ten bands start at gain 0; equalizerAdapter.getValues() later supplies the array
        // passed to setEqValueOfFile.
        List<EqualizerBean> equalizerBeans = new ArrayList<>();
        equalizerBeans.add(new EqualizerBean("31Hz", 0));
        equalizerBeans.add(new EqualizerBean("62Hz", 0));
        equalizerBeans.add(new EqualizerBean("125Hz", 0));
        equalizerBeans.add(new EqualizerBean("250Hz", 0));
        equalizerBeans.add(new EqualizerBean("500Hz", 0));
        equalizerBeans.add(new EqualizerBean("1000Hz", 0));
        equalizerBeans.add(new EqualizerBean("2000Hz", 0));
        equalizerBeans.add(new EqualizerBean("4000Hz", 0));
        equalizerBeans.add(new EqualizerBean("8000Hz", 0));
        equalizerBeans.add(new EqualizerBean("16000Hz", 0));
        equalizerAdapter = new EqualizerAdapter(equalizerBeans, this);
        mEqualizerRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mEqualizerRecycle.setAdapter(equalizerAdapter);
        //获取播放总时长
        long duration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        // The seek bar shares one scale with the player's playing callback and seekTo, so progress
        // values pass between them unchanged.
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        mAudioNameTv.setText("" + mediaBean.getSong());
        // Prepares the original file without starting playback; playback begins from the play
        // toggle.
        initPlay(false, mediaBean.getPath());


        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox has already toggled when this runs, so isChecked is the state the user
                // just asked for. A ready player is resumed or paused; otherwise it is prepared
                // again with that state, which starts playback when checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }
                } else {
                    initPlay(playCheck.isChecked(), mediaBean.getPath());
                }

            }
        });

        /*
          播放/暂停 监听
         */
        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        /*
          播放进度更改时
         */
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new position is applied only on release, and only if the player is ready.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }

        });
        // Any band change shows the apply button again and redraws the curve from the adapter's
        // current values; startHaiWei hides the button while a job runs.
        equalizerAdapter.setOnEqualizerValuesChangeListener(new EqualizerAdapter.OnEqualizerValuesChangeListener() {
            @Override
            public void onValuesChange() {
                mSetTv.setVisibility(View.VISIBLE);
                equalizerView.setData(equalizerAdapter.getValues());
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlay(boolean playing, String path) {
        if (playing) {//准备好并播放
            MediaPlayManager.getInstance().playAudio(path);
        } else {//准备好不播放
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        // The callbacks are registered after every prepare, so the bar, time and toggle follow
        // whichever file is loaded, either the original or the processed output.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playing(int progress, int dur) {
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(progress);
                    mMomentTv.setText(TimeUtil.getTimeString(progress));
                }
            }

            @Override
            public void playEnd(int progress, int dur) {
                // At the end the bar and time go back to 0 and the toggle unchecks so its state
                // matches the stopped player.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int progress, int dur) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int progress, int dur) {
                playCheck.setChecked(true);
            }

            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int progress, int dur) {
            }
        });
    }

    /**
     * Becomes true once an ad has been watched through the save flow; while it is true, saving
     * goes straight to the name dialog.
     */
    private boolean isShowAd = false;

    /**
     * Every call counts toward the shared App.isShowOpenAd counter. Processing starts either
     * directly, or after the ad fails to load or is closed.
     */
    public void showClickAd() {
        App.isShowOpenAd++;
        LogUtils.d("showAd->" + App.isShowOpenAd + "," + App.isShowOpenAd % 5);
        // An ad is only loaded for non-VIP users with ads enabled when the count is a multiple of
        // 5. For example, counts 1 to 4 go straight to processing and count 5 loads the ad.
        if (APPConfig.isVip() || !APPConfig.isShowAd() || (App.isShowOpenAd % 5) != 0) {
            //开始海微处理
            startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
            return;
        }
        //广告
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("948322014")
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.e("onError->code=" + code + ",msg=" + message);
                //开始海微处理
                startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ttFullScreenVideoAd = ad;
                // Processing starts from onAdClose, so it waits for the ad to be dismissed; a null
                // ad returns here and no processing starts.
                if (ttFullScreenVideoAd == null) {
                    return;
                }
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        //开始海微处理
                        startHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), equalizerAdapter.getValues());
                        if (ttFullScreenVideoAd != null) {
                            ttFullScreenVideoAd = null;
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ttFullScreenVideoAd.showFullScreenVideoAd(EqualizerActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_set, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Logs the band values and pauses the preview before processing starts.
            case R.id.tv_set:
                LogUtils.d("data:" + Arrays.toString(equalizerAdapter.getValues()));
                MediaPlayManager.getInstance().pause();
                showClickAd();
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                // Saving needs the output of a finished equalizer job, which onSuccess records;
                // until then the toast is shown instead.
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                // Non-VIP users with ads enabled who have not yet watched an ad get the choice
                // dialog; everyone else goes straight to naming the file.
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    showSaveDialog(viewModel.getDefName(this, R.string.menu_equalizer, mediaBean.getSong()));
                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView tvMsg = v.findViewById(R.id.tv_msg);
            TextView tvBtnCurrent = v.findViewById(R.id.tv_ok);
            TextView tvBtnOther = v.findViewById(R.id.tv_cancel);
            title.setText(getString(R.string.title));
            tvMsg.setText(getString(R.string.vip_msg_edit));
            tvBtnCurrent.setText(getString(R.string.vip_msg_edit_pay));
            tvBtnOther.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                // The pay button picks the pay page variant by App.isHuaweiDevice, then closes the
                // dialog without saving.
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                // The ad result comes back through viewModel.adLiveData, which initViewModel
                // observes to open the save dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * 开始海微处理
     *
     * @param defaultName
     */
    private void startHaiWei(String workPath, String defaultName, int[] values) {
        isEdit = true;
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        /*
            初始化海微处理
         */
        mSetTv.setVisibility(View.INVISIBLE);
        // With the apply button hidden above, another run needs a band change first. A new
        // HAEEqualizerFile is created per run, and the field always holds the latest one, which is
        // what onDestroy cancels.
        haeEqualizerFile = new HAEEqualizerFile();
        //十频质频
        haeEqualizerFile.setEqValueOfFile(values);
        // Set before applyAudioFile so that destroying the screen mid-job cancels it.
        isDoTask = true;
        // Reads workPath, writes into the app work directory under defaultName, which is the
        // time-stamped "huawei" name built by the caller, and reports through callBack.
        haeEqualizerFile.applyAudioFile(workPath, AppFileUtil.getWorkPath(), defaultName, callBack);
    }

    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText mEdName = v.findViewById(R.id.ed_file_name);
            mEdName.setHint(defaultName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String name = mEdName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = defaultName;
                }
                // The extension, dot included, is taken from the processed file: entering song
                // with a temp file ending in .mp3 gives the music library path plus song.mp3. An
                // empty entry falls back to the default name shown as the hint.
                savePath = AppFileUtil.getMusicLibPath() + name + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The temp file is copied, not moved, and the copy is handed to the media scanner
                // so it is indexed by the system media store.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // Subscribers receive the close event as soon as the save finishes, before the user
        // dismisses the result dialog.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                // Confirming finishes this screen and then opens the audio library.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    /**
     * The callbacks touch the UI only inside runOnUiThread, so that work runs on the main thread
     * whichever thread delivers them; isDoTask is cleared directly in the callback.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onProgress(int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onSuccess(String filePath) {
            isDoTask = false;
            runOnUiThread(() -> {
                // Playback switches to the processed file with the toggle checked to match, and
                // the path becomes the file that ll_save copies.
                initPlay(true, filePath);
                playCheck.setChecked(true);
                mTempSavePath = filePath;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            isDoTask = false;
            LogUtils.d("Processing failed." + errorCode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            isDoTask = false;
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a job that is still running is cancelled; after any terminal callback isDoTask is
        // false and haeEqualizerFile is left alone.
        if (isDoTask) {
            haeEqualizerFile.cancel();
        }
        // The player is shared through MediaPlayManager and is released when this screen is
        // destroyed.
        MediaPlayManager.getInstance().release();
    }
}
