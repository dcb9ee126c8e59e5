/*
 * Applies preset audio effects to one audio file, previews the processed result and saves it to
 * the music library. The file arrives as JSON, which initView parses into mediaBean. initData
 * fills a grid of 17 presets; in doSoundEffect, the list position decides whether the original
 * plays or an HAESceneFile, HAESoundFieldFile or HAEEqualizerFile task runs. Tapping a preset
 * pauses playback and goes through showClickAd, which may show a full-screen ad first. The shared
 * callBack receives each task's output path, stores it in mTempSavePath and plays it. Saving
 * copies that file under a user-chosen name, possibly after a pay-or-ad dialog.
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

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.AudioParameters;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAEEqualizerFile;
import com.huawei.hms.audioeditor.sdk.HAESceneFile;
import com.huawei.hms.audioeditor.sdk.HAESoundFieldFile;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.SoundEffectBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.SoundEffectAdapter;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 声音特效
 */
public class SoundEffectActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.rv_sound_effect)
    RecyclerView mSoundEffectRv;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;//播放暂停按钮
    //数据
    List<SoundEffectBean> soundEffectBeans = new ArrayList<>();
    /**
     * Source of mediaBean; initView parses it with Gson, and a null result leads to the error
     * toast and finish.
     */
    String json;
    private MediaBean mediaBean;
    //adapter
    private SoundEffectAdapter soundEffectAdapter;
    //Dialog
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog;
    //保存文件路径
    private String mTempSavePath = "", savePath = "";
    // 进度
    private ProgressDialog progressDialog;
    /**
     * Each processor object is paired with a running flag so onDestroy can cancel a task still in
     * progress; a flag is raised just before applyAudioFile and cleared in callBack.
     */
    private HAESceneFile haeSceneFile;
    private boolean isDoSceneTask = false;
    private HAESoundFieldFile haeSoundFieldFile;
    private boolean isDoSoundFieldTask = false;
    private HAEEqualizerFile haeEqualizerFile;
    private boolean isDoEqualizerTask = false;
    /**
     * True while the user drags the seek bar, so playing() callbacks don't move the thumb under
     * the finger.
     */
    private boolean lockSeekBar = false;


    @Override
    protected int layoutId() {
        return R.layout.activity_sound_effect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.menu_effect));

        mediaBean = new Gson().fromJson(json, MediaBean.class);
        // finish() does not stop initData from running later, so initData stops early when
        // mediaBean is null.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
        }

        //初始化ProgressDialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Values from callBack.onProgress are shown against this maximum of 100.
        progressDialog.setMax(100);

    }

    @Override
    protected void initData() {
//以下为HuaWei特效处理
//Scene
        soundEffectBeans.add(new SoundEffectBean("原声", new int[]{-1}, R.mipmap.icon_yuanshen));
        // List order is load-bearing: doSoundEffect maps index 0 to the original, 1 to 4 to scene
        // types, 5 to 8 to sound-field types and 9 to 16 to equalizer arrays, so inserting or
        // moving an entry changes which processor runs.
        soundEffectBeans.add(new SoundEffectBean("电话听筒", new int[]{1}, R.mipmap.icon_tingtong));
        soundEffectBeans.add(new SoundEffectBean("广播", new int[]{0}, R.mipmap.icon_guangbo));
        soundEffectBeans.add(new SoundEffectBean("水下", new int[]{2}, R.mipmap.icon_water));
        soundEffectBeans.add(new SoundEffectBean("留声机", new int[]{3}, R.mipmap.icon_liushengji));
//MusicStage
        soundEffectBeans.add(new SoundEffectBean("宽广", new int[]{0}, R.mipmap.icon_kuanguang));
        // For scene and sound-field entries only values[0] is read, as the type passed to
        // setTypeOfFile.
        soundEffectBeans.add(new SoundEffectBean("前置", new int[]{1}, R.mipmap.icon_qianzhi));
        soundEffectBeans.add(new SoundEffectBean("聆听", new int[]{2}, R.mipmap.icon_lingting));
        soundEffectBeans.add(new SoundEffectBean("宏大", new int[]{3}, R.mipmap.icon_hongda));
//Equalizer
        soundEffectBeans.add(new SoundEffectBean("流行", AudioParameters.EQUALIZER_POP_VALUE, R.mipmap.icon_liuxing));
        // Equalizer entries carry a whole band-value array from AudioParameters, handed unchanged
        // to setEqValueOfFile.
        soundEffectBeans.add(new SoundEffectBean("古典", AudioParameters.EQUALIZER_CLASSICAL_VALUE, R.mipmap.icon_gudian));
        soundEffectBeans.add(new SoundEffectBean("爵士", AudioParameters.EQUALIZER_JAZZ_VALUE, R.mipmap.icon_jazz));
        soundEffectBeans.add(new SoundEffectBean("摇滚", AudioParameters.EQUALIZER_ROCK_VALUE, R.mipmap.icon_yaogun));
        soundEffectBeans.add(new SoundEffectBean("R&B", AudioParameters.EQUALIZER_RB_VALUE, R.mipmap.icon_rb));
        soundEffectBeans.add(new SoundEffectBean("民谣", AudioParameters.EQUALIZER_BALLADS_VALUE, R.mipmap.icon_minyao));
        soundEffectBeans.add(new SoundEffectBean("舞曲", AudioParameters.EQUALIZER_DANCE_MUSIC_VALUE, R.mipmap.icon_wuqu));
        soundEffectBeans.add(new SoundEffectBean("中国风", AudioParameters.EQUALIZER_CHINESE_STYLE_VALUE, R.mipmap.icon_zhongguofeng));

        soundEffectAdapter = new SoundEffectAdapter(soundEffectBeans, this);
        // Four columns: 17 presets fill four full rows plus one item on a fifth row.
        mSoundEffectRv.setLayoutManager(new GridLayoutManager(this, 4));
        mSoundEffectRv.setAdapter(soundEffectAdapter);

        // The adapter is attached before this check so the grid still renders, but without a file
        // no player or listeners are set up.
        if (mediaBean == null) {
            return;
        }

        //设置进度条时长和时长
        long audioDuration = MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        // Narrowed to int because SeekBar's max and the TimeUtil formatter both take an int.
        mPlaySeekbar.setMax((int) audioDuration);
        mDurationTv.setText(TimeUtil.getTimeString((int) audioDuration));
        //设置歌名
        mAudioNameTv.setText("" + mediaBean.getSong());

        //初始化主路播放
        initPlay(false, mediaBean.getPath());

        // The selection is recorded first because doSoundEffect reads it back from the adapter,
        // possibly only after an ad closes.
        soundEffectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                soundEffectAdapter.setSelected(position);
                MediaPlayManager.getInstance().pause();
                showClickAd();
            }
        });

        // When onClick runs, the CheckBox has already toggled, so isChecked() is the state the
        // user asked for: checked means play, unchecked means pause. If the player isn't ready,
        // the original file is loaded again and started only when checked.
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        playCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lockSeekBar = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only on release, so a drag doesn't issue a seek per step; the
                // time label is set at once instead of waiting for the next playing() callback.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    //UI修改当前播放时间
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        // A true value opens the save dialog, with a default name built from the preset name and
        // song, and sets isShowAd so later saves on this screen skip the ad dialog.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(SoundEffectActivity.this, soundEffectAdapter.getSelectedBean().getName() + "-" + mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Holds the loaded full-screen ad so onAdClose and onDestroy can drop the reference.
     */
    TTFullScreenVideoAd ttFullScreenVideoAd;
    TTAdNative mTTAdNative;

    public void showClickAd() {
        // App.isShowOpenAd is a static counter, so it keeps counting across visits to this screen.
        // Example for a non-VIP user: counts 1 to 4 run the effect at once, and count 5 (5 % 5 ==
        // 0) goes down the ad path, as does count 10.
        App.isShowOpenAd++;
        LogUtils.d("showAd->" + App.isShowOpenAd + "," + (App.isShowOpenAd % 5));
        if (!APPConfig.isVip() && App.isShowOpenAd % 5 == 0) {
            // When APPConfig.isShowAd() is false, the effect runs with no ad request.
            if (!APPConfig.isShowAd()) {//审核状态
                doSoundEffect();
            } else {//正常状态
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_AD_CODE_ID")
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .setAdLoadType(TTAdLoadType.PRELOAD)//推荐使用，用于标注此次的广告请求用途为预加载（当做原生广告或模板广告的视频素材预加载bidding时使用）
                        .build();
                // A load error runs the effect at once; a loaded ad is shown immediately and the
                // effect runs only when it closes.
                mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.e("onError->" + "code=" + i + ",msg=" + s);
                        doSoundEffect();
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                        SoundEffectActivity.this.ttFullScreenVideoAd = ttFullScreenVideoAd;
                        if (SoundEffectActivity.this.ttFullScreenVideoAd == null) {
                            return;
                        }
                        SoundEffectActivity.this.ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {

                            }

                            @Override
                            public void onAdVideoBarClick() {

                            }

                            @Override
                            public void onAdClose() {
                                // The effect starts after the ad is dismissed, then the reference
                                // is cleared so the finished ad isn't kept.
                                doSoundEffect();
                                if (SoundEffectActivity.this.ttFullScreenVideoAd != null) {
                                    SoundEffectActivity.this.ttFullScreenVideoAd = null;
                                }
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onSkippedVideo() {

                            }
                        });
                        // 在获取到广告后展示
                        SoundEffectActivity.this.ttFullScreenVideoAd.showFullScreenVideoAd(SoundEffectActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }

                    @Override
                    public void onFullScreenVideoCached() {

                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                    }
                });
            }
        } else {
            doSoundEffect();
        }

    }

    private void doSoundEffect() {
//以下为HuaWei特效处理
        int select = soundEffectAdapter.getSelected();
        // Index 0 means no processing: the source file is replayed and the play box checked.
        // Example: index 6 falls in 5 to 8 and starts a sound-field task with type 1 from its
        // values.
        if (select == 0) {
            playCheck.setChecked(true);
            initPlay(true, mediaBean.getPath());
        } else if (select > 0 && select < 5) {//Scene
            // The timestamp suffix gives each run a distinct output name in the work folder.
            startSceneHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(select).getValues());
        } else if (select > 4 && select < 9) {//MusicStage
            startSoundFieldHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(select).getValues());
        } else {//Equalizer
            startEqualizerHaiWei(mediaBean.getPath(), "huawei" + System.currentTimeMillis(), soundEffectBeans.get(select).getValues());
        }
    }

    /**
     * Loads path into the shared MediaPlayManager, starting it only when isPlay is true, and
     * replaces its listener so progress and state changes update this screen. Used both for the
     * original file and for each processed output.
     */
    private void initPlay(boolean isPlay, String path) {
        if (isPlay) {
            //初始化并播放
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            //初始化并不播放
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playing(int position, int duration) {
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(position);
                    mMomentTv.setText(TimeUtil.getTimeString(position));
                }
            }

            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int position, int duration) {

            }

            // Resets the seek bar and time label to the start and unchecks play, so the UI matches
            // a stopped track.
            @Override
            public void playEnd(int position, int duration) {
                //UI歌曲播放完毕
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                //播放按钮状态更改
                playCheck.setChecked(false);
            }

            // Keeps the CheckBox in step with pauses and restarts issued from code, such as the
            // pause when a preset is tapped.
            @Override
            public void playPause(int position, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int position, int duration) {
                playCheck.setChecked(true);
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save://保存
                // Playback is paused before any dialog. Saving needs a processed file on disk and
                // a non-original preset; mTempSavePath is set only by a successful effect run.
                MediaPlayManager.getInstance().pause();
                if (!new File(mTempSavePath).exists() || soundEffectAdapter.getSelected() == 0) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                // The ad gate is skipped for VIP users, after an ad was watched on this screen, or
                // when ads are switched off.
                if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                    showSaveDialog(viewModel.getDefName(this, soundEffectAdapter.getSelectedBean().getName() + "-" + mediaBean.getSong()));
                } else {
                    showAdDialog();
                }
                break;

            default:
        }
    }

    //是否弹出激励视频
    private boolean isShowAd = false;

    /**
     * Offers two ways past the gate: tv_ok opens the payment page (the Huawei variant on Huawei
     * devices), and the tv_cancel view asks viewModel.showAd to play an ad. Both dismiss the
     * dialog.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, dialogLayout) -> {
            dialog.setCanCancel(true);
            TextView tv_title = dialogLayout.findViewById(R.id.tv_title);
            // Local names and view ids don't line up: tv_cancel holds the message view, and tv_no
            // holds the tv_cancel view used as the ad button.
            TextView tv_cancel = dialogLayout.findViewById(R.id.tv_msg);
            TextView tv_ok = dialogLayout.findViewById(R.id.tv_ok);
            TextView tv_no = dialogLayout.findViewById(R.id.tv_cancel);
            tv_title.setText(getString(R.string.title));
            tv_cancel.setText(getString(R.string.vip_msg_edit));
            tv_ok.setText(getString(R.string.vip_msg_edit_pay));
            tv_no.setText(getString(R.string.vip_msg_edit_ad));
            dialogLayout.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            dialogLayout.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Resets and shows the progress dialog, sets the inherited isEdit flag and starts the scene
     * task. Output goes to AppFileUtil.getWorkPath() under fileName and is reported to callBack.
     */
    private void startSceneHaiWei(String path, String fileName, int[] values) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        haeSceneFile = new HAESceneFile();
        haeSceneFile.setTypeOfFile(values[0]);
        isDoSceneTask = true;
        haeSceneFile.applyAudioFile(path, AppFileUtil.getWorkPath(), fileName, callBack);
    }

    /**
     * Same flow as the scene task, with the sound-field type from values[0].
     */
    private void startSoundFieldHaiWei(String path, String fileName, int[] values) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        haeSoundFieldFile = new HAESoundFieldFile();
        haeSoundFieldFile.setTypeOfFile(values[0]);
        isDoSoundFieldTask = true;
        haeSoundFieldFile.applyAudioFile(path, AppFileUtil.getWorkPath(), fileName, callBack);
    }

    private void startEqualizerHaiWei(String path, String fileName, int[] values) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        haeEqualizerFile = new HAEEqualizerFile();
        // The whole array is passed, unlike the scene and sound-field tasks, which take only
        // values[0].
        haeEqualizerFile.setEqValueOfFile(values);
        isDoEqualizerTask = true;
        haeEqualizerFile.applyAudioFile(path, AppFileUtil.getWorkPath(), fileName, callBack);
    }

    /**
     * One callback serves all three processors, so success and failure clear every running flag.
     * View and player work is posted with runOnUiThread because these methods may not run on the
     * main thread.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String fileName) {
            isDoSceneTask = false;
            isDoSoundFieldTask = false;
            isDoEqualizerTask = false;
            runOnUiThread(() -> {
                // fileName is the output path: playing it at once previews the effect, and storing
                // it makes it the file the save button copies.
                initPlay(true, fileName);
                playCheck.setChecked(true);
                //保存文件名
                mTempSavePath = fileName;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onProgress(int progress) {
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            isDoSceneTask = false;
            isDoSoundFieldTask = false;
            isDoEqualizerTask = false;
            // On failure only the dialog is dismissed; mTempSavePath keeps any earlier result.
            LogUtils.d("Processing failed." + errorCode);
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            isDoEqualizerTask = false;
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {

            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels each task still marked running, then releases the shared player.
        if (isDoEqualizerTask) {
            haeEqualizerFile.cancel();
        }
        if (isDoSceneTask) {
            haeSceneFile.cancel();
        }
        if (isDoSoundFieldTask) {
            haeSoundFieldFile.cancel();
        }
        if (ttFullScreenVideoAd != null) {
            ttFullScreenVideoAd = null;
        }
        MediaPlayManager.getInstance().release();
    }

    /**
     * Empty input falls back to defaultName, and the extension is taken from the temp file from
     * its last dot on. Example: the name "mix" and a temp file ending ".mp3" give
     * getMusicLibPath() + "mix.mp3". The copy and the mediaScanner call run on the UI thread
     * before the result dialog opens.
     */
    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, dialogLayout) -> {
            EditText ed_name = dialogLayout.findViewById(R.id.ed_file_name);
            ed_name.setHint(defaultName);
            dialog.setCanCancel(false);
            dialogLayout.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            dialogLayout.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String name = ed_name.getText().toString();
                if (TextUtils.isEmpty(name)) name = defaultName;

                savePath = AppFileUtil.getMusicLibPath() + name + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                //弹窗显示保存结果
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // CloseAudioSelectEvent is posted to EventBus before the result dialog shows; tv_ok closes
        // this screen and then opens the audio library.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, dialogLayout) -> {
            dialog.setCanCancel(true);
            dialogLayout.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }
}
