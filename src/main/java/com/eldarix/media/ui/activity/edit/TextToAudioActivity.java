/*
 * Turns typed text into speech with the HMS audio editor dubbing engine and saves the result in
 * the app's music library. The engine fills the speaker grid with its speaker list, which arrives
 * asynchronously. Tapping a speaker starts synthesis with the typed text, or the hint when the
 * text is empty, and the two seek bar values, sometimes after a full-screen ad. The engine writes
 * PCM fragments to a file per task, converts them to WAV on event 7 and stores that path in
 * workPath. The save button checks VIP and ad settings, then a naming dialog copies workPath into
 * the music library.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.store.FileUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingAudioInfo;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingCallback;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingConfig;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingEngine;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingError;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingSpeaker;
import com.huawei.hms.audioeditor.sdk.engine.dubbing.HAEAiDubbingWarn;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.adapter.TextToAudioAdapter;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.PCMToWav;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine, the adapter and the shared progressDialog are set up in initData and released in
 * onDestroy. Engine callbacks can arrive off the main thread, so each of them that touches views
 * goes through runOnUiThread.
 */
public class TextToAudioActivity extends BaseActivity<EditViewModel> {
    /**
     * Name of the subfolder under AppFileUtil.getWorkPath() that holds the PCM and WAV files for
     * each task.
     */
    private static final String AI_DUBBING_PATH = "aiDubbing";
    private static final String PCM_EXT = ".pcm";
    private static final String WAV_EXT = ".wav";
    @BindView(R.id.rv_text_to_audio)
    RecyclerView mRecycleView;
    @BindView(R.id.ll_save)
    LinearLayout llSave;
    @BindView(R.id.sb_speed_control)
    SeekBar mSpeedBar;
    @BindView(R.id.sb_vol_control)
    SeekBar mVolBar;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.tv_vol)
    TextView mVolTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.switch_speaker)
    SwitchButton mSpeakerSwitch;
    @BindView(R.id.ed_huawei_ai)
    EditText mEdHuaweiAi;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;

    private CustomDialog mSaveResultDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mAdDialog;
    /**
     * One dialog shared by speaker loading and saving: initAiData creates it, onSpeakerUpdate
     * dismisses it and sets it to null, and save reuses it or creates a new one.
     */
    private ProgressDialog progressDialog;

    private HAEAiDubbingEngine mHAEAiDubbingEngine;
    private List<HAEAiDubbingSpeaker> speakerList;
    private TextToAudioAdapter textToAudioAdapter;
    /**
     * Path of the most recently converted WAV, written on engine event 7; the save button and
     * save() check that this file exists before doing anything.
     */
    private String workPath = "";
    private String savePath = "";

    TTAdNative mTTAdNative;
    TTFullScreenVideoAd ttFullScreenVideoAd;
    /**
     * Set to true once adLiveData delivers true, after which the save button skips the ad dialog
     * for the rest of this activity's life.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_text_to_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.text_to_audio));

    }

    @Override
    protected void initData() {
        // Three speaker cells per row; the adapter starts empty and is filled in onSpeakerUpdate.
        mRecycleView.setLayoutManager(new GridLayoutManager(this, 3));
        textToAudioAdapter = new TextToAudioAdapter(new ArrayList<>(), this);
        textToAudioAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a speaker does two things: it marks the cell and, through showClickAd,
                // at once synthesizes the current text with that speaker.
                textToAudioAdapter.setSelect(position);
                isEdit = true;
                showClickAd();
            }
        });
        mSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows the raw progress, not the value sent to the engine, which is
                // progress plus 50 for speed (progress 30 becomes speed 80).
                mSpeedTv.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mVolBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also raw progress; the engine gets progress plus 90, so a label of 10 means
                // volume 100.
                mVolTv.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mRecycleView.setAdapter(textToAudioAdapter);
        // This must come after setAdapter, because the speaker callback fills textToAudioAdapter.
        // It must also come before the switch listener can fire, because initAiData calls into
        // mHAEAiDubbingEngine, which initAi creates.
        initAi();
        mSpeakerSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                //0 普通话  1 英文
                initAiData(isChecked);
                // Clears the selection because the old position refers to the previous language's
                // list, which the next onSpeakerUpdate replaces.
                textToAudioAdapter.setSelect(-1);
                if (isChecked) {
                    // The hint also serves as the spoken sentence when the field is empty, so
                    // switching language changes the default text too.
                    mEdHuaweiAi.setHint(getResString(R.string.huawei_audio_hint_en));
                } else {
                    mEdHuaweiAi.setHint(getResString(R.string.huawei_audio_hint));
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                // Builds the default file name. An empty speaker description gives "Ai_" plus the
                // time string; otherwise the description sits in between, as "Ai_" + desc + "_" +
                // time.
                if (TextUtils.isEmpty(textToAudioAdapter.getSelectBean().getSpeakerDesc())) {
                    showSaveDialog("Ai_" + TimeUtil.getMomentTimeString());
                } else {
                    showSaveDialog("Ai_" + textToAudioAdapter.getSelectBean().getSpeakerDesc() + "_" + TimeUtil.getMomentTimeString());
                }
                isShowAd = true;
            }
        });
    }

    public void showClickAd() {
        // Shared tap counter. Only every fifth tap (5, 10, 15…) by a non-VIP user can load an ad,
        // and taps 1 to 4, 6 to 9 and so on go straight to synthesis.
        App.isShowOpenAd++;
        LogUtils.d("showAd->" + App.isShowOpenAd + "," + App.isShowOpenAd % 5);
        String sentence = mEdHuaweiAi.getText().toString();
        if (TextUtils.isEmpty(sentence)) {
            // With no typed text the hint is spoken instead.
            sentence = mEdHuaweiAi.getHint().toString();
        }
        // A final copy of sentence, because sentence is reassigned above and the anonymous ad
        // listeners can capture only effectively final locals.
        String finalSentence = sentence;
        if (APPConfig.isVip() || App.isShowOpenAd % 5 != 0) {
            // Arguments for doHuaweiAi: volume is progress + 90, speed is progress + 50, the
            // speaker type is parsed from the selected bean's name, then the sentence and the
            // bean's language. parseInt throws if the name is not numeric.
            doHuaweiAi(mVolBar.getProgress() + 90, mSpeedBar.getProgress() + 50, Integer.parseInt(textToAudioAdapter.getSelectBean().getName()), sentence, textToAudioAdapter.getSelectBean().getLanguage());
        } else {
            // Even on an ad tap, synthesis runs at once when ads are turned off in the config.
            if (!APPConfig.isShowAd()) {
                doHuaweiAi(mVolBar.getProgress() + 90, mSpeedBar.getProgress() + 50, Integer.parseInt(textToAudioAdapter.getSelectBean().getName()), sentence, textToAudioAdapter.getSelectBean().getLanguage());
                return;
            }
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(TextToAudioActivity.this);
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId("948316637")
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                    .build();
            // Loading is asynchronous, so synthesis happens in one of the callbacks below rather
            // than in this method.
            mTTAdNative.loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtils.e("onError->code=" + code + ",msg=" + message);
                    // A failed ad load still speaks the sentence, so the tap is not lost.
                    doHuaweiAi(mVolBar.getProgress() + 90, mSpeedBar.getProgress() + 50, Integer.parseInt(textToAudioAdapter.getSelectBean().getName()), finalSentence, textToAudioAdapter.getSelectBean().getLanguage());
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                    ttFullScreenVideoAd = fullScreenVideoAd;
                    // A null ad returns here with nothing spoken for this tap.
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
                            // Synthesis for an ad tap waits until the user closes the ad. The seek
                            // bars and the selection are read at that moment, not at tap time.
                            doHuaweiAi(mVolBar.getProgress() + 90, mSpeedBar.getProgress() + 50, Integer.parseInt(textToAudioAdapter.getSelectBean().getName()), finalSentence, textToAudioAdapter.getSelectBean().getLanguage());
                            if (ttFullScreenVideoAd != null) {
                                // Clears the field so a later load starts from null.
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
                    ttFullScreenVideoAd.showFullScreenVideoAd(TextToAudioActivity.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {

                }
            });
        }
    }

    private void initAi() {
        // 在调用AiDubbing能力前，要创建一个AiDubbing配置器，用于设置AI音色的音频信息。
        HAEAiDubbingConfig config = new HAEAiDubbingConfig();
        // The engine is built from an empty config; voice, speed and language are set on each
        // request in doHuaweiAi.
        mHAEAiDubbingEngine = new HAEAiDubbingEngine(config);
        LogUtils.d(mHAEAiDubbingEngine.getLanguages().toString());
        mHAEAiDubbingEngine.setAiDubbingCallback(new HAEAiDubbingCallback() {
            @Override
            public void onRangeStart(String taskId, int start, int end) {
            }

            @Override
            public void onAudioAvailable(String taskId, HAEAiDubbingAudioInfo audioFragment, int offset, Pair<Integer, Integer> range, Bundle bundle) {
                // Every fragment of one task resolves to the same .pcm path, so the task's audio
                // collects in one file until event 7 converts it.
                String dubbingPath = getAudioFileNameByTask(taskId, PCM_EXT);
                AppFileUtil.writeBufferToFile(audioFragment.getAudioData(), dubbingPath, true);
            }

            @Override
            public void onEvent(String taskId, int eventId, Bundle bundle) {
                LogUtils.e("eventID=" + eventId);
                // On event 7 the task's PCM becomes a WAV beside it, its path goes to workPath and
                // the save button comes back. On event 5 the save button hides and the animation
                // shows. No other event id changes the UI.
                if (eventId == 7) {
                    //转换wav文件
                    String dubbingPath = getAudioFileNameByTask(taskId, PCM_EXT);
                    String wavFilePath = getAudioFileNameByTask(taskId, WAV_EXT);
                    // The returned name, not wavFilePath, becomes workPath, so whatever path the
                    // converter reports is what save() later checks and copies.
                    String audioFileName = PCMToWav.convertWaveFile(dubbingPath, wavFilePath, 16000, 16, 2);
                    workPath = audioFileName;
                    LogUtils.d("输出配音文件：" + audioFileName);
                    runOnUiThread(() -> {
                        llSave.setVisibility(View.VISIBLE);
                        lottieAnimationView.setVisibility(View.INVISIBLE);
                    });
                } else if (eventId == 5) {
                    runOnUiThread(() -> {
                        llSave.setVisibility(View.INVISIBLE);
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onError(String taskId, HAEAiDubbingError err) {
                // 执行报错后的操作
                LogUtils.e(err.toString());
                runOnUiThread(() -> {
                    ToastUtils.showToast(getResString(R.string.huawei_audio_error) + "," + err.getErrorMsg());
                    // On error the save button returns and the animation stops, so the UI does not
                    // stay in its busy state.
                    llSave.setVisibility(View.VISIBLE);
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                });

            }

            @Override
            public void onWarn(String taskId, HAEAiDubbingWarn warn) {
            }

            @Override
            public void onSpeakerUpdate(List<HAEAiDubbingSpeaker> speakers, List<String> languages, List<String> textRanges) {
                LogUtils.d("2size=" + speakers.size() + "," + speakers.toString());
                runOnUiThread(() -> {
                    // Dismisses the dialog that initAiData opened and sets it to null, so save()
                    // later builds a fresh one.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (speakers.size() > 0) {
                        // Only lists longer than 8 get the three extra dialect speakers, added at
                        // the end. Reversing then puts them first in the list, last added first.
                        // For example, 9 engine speakers become 12, with the "34" entry at
                        // position 0 and the engine's first speaker last.
                        if (speakers.size() > 8) {
                            speakers.add(new HAEAiDubbingSpeaker("chinese_dialect", "30", "东北女声", "方言"));
                            speakers.add(new HAEAiDubbingSpeaker("chinese_dialect", "32", "东北男声", "方言"));
                            speakers.add(new HAEAiDubbingSpeaker("chinese_dialect", "34", "天津男声", "方言"));
                            Collections.reverse(speakers);
                        }
                        // An empty speakers list leaves the grid showing the previous data.
                        textToAudioAdapter.setNewData(speakers);
                    }
                });

            }
        });
        // Loads the Chinese list first, which matches the switch's unchecked state.
        initAiData(false);
    }

    private void updateConfig(int volume, int speed, int speakerId) {
        HAEAiDubbingConfig config = new HAEAiDubbingConfig()
                .setVolume(volume)
                .setSpeed(speed)
                .setType(speakerId);
        mHAEAiDubbingEngine.updateConfig(config);
    }

    /**
     * The fourth parameter carries the text to speak and goes to speak(); the fifth goes to
     * setLanguage. Returns quietly once onDestroy has set the engine to null.
     */
    private void doHuaweiAi(int volume, int speed, int type, String language, String dialect) {
        if (mHAEAiDubbingEngine == null) {
            return;
        }
        // 创建一个包含配音参数的HAEAiDubbingConfig，通过该配置器合成音频
        HAEAiDubbingConfig config = new HAEAiDubbingConfig()
                .setVolume(volume)
                .setSpeed(speed)
                .setType(type)
                .setLanguage(dialect);

        mHAEAiDubbingEngine.updateConfig(config);
        mHAEAiDubbingEngine.speak(language, 5);
    }

    private void initAiData(boolean lan) {
        // A new non-cancelable dialog each time; it stays up until onSpeakerUpdate dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Stops any synthesis in progress before the speaker list is fetched again.
        mHAEAiDubbingEngine.stop();
        //0 普通话  1 英文
        if (!lan)
            mHAEAiDubbingEngine.getSpeaker("chinese");
        else
            mHAEAiDubbingEngine.getSpeaker("english");
        //异步，回调 onSpeakerUpdate
        speakerList = mHAEAiDubbingEngine.getSpeakers();
        LogUtils.d("size=" + mHAEAiDubbingEngine.getLanguages().toString() + "," + speakerList.toString());
    }

    private String getAudioFileNameByTask(final String taskId, final String extension) {
        // Returns "" when the task id or extension is empty. Otherwise it creates the folder if
        // needed and returns the work path plus "aiDubbing", a separator, the task id and the
        // extension, for example .../aiDubbing/t1.pcm for task t1.
        if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(extension)) {
            //原始音频存放文件夹
            String audioDir = AppFileUtil.getWorkPath() + AI_DUBBING_PATH;
            File audioDirFile = new File(audioDir);
            if (!audioDirFile.exists()) {
                audioDirFile.mkdirs();
            }
            return audioDir + File.separator + taskId + extension;
        } else {
            return "";
        }
    }

    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_save:
                // Saving needs both a selected speaker and an existing synthesized file; otherwise
                // a hint toast appears.
                if (textToAudioAdapter.getSelectBean() == null || !new File(workPath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_text_to_audio));
                    return;
                }
                // Paid mode blocks non-VIP users entirely. Otherwise a non-VIP user who has not
                // yet watched an ad here gets the ad dialog when ads are enabled, and everyone
                // else goes straight to the naming dialog.
                if (!APPConfig.isVip() && APPConfig.isToll()) {
                    showVipDialog(getResString(R.string.text_to_audio) + getResString(R.string.vip_should));
                } else {
                    if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                        showAdDialog();
                    } else {
                        // Unlike the adLiveData observer, this name always includes the speaker
                        // description.
                        showSaveDialog("Ai_" + textToAudioAdapter.getSelectBean().getSpeakerDesc() + "_" + TimeUtil.getMomentTimeString());
                    }

                }
                break;
        }
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            TextView msg = (TextView) v.findViewById(R.id.tv_msg);
            TextView ok = (TextView) v.findViewById(R.id.tv_ok);
            TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
            title.setText(getString(R.string.title));
            msg.setText(getString(R.string.vip_msg_edit));
            ok.setText(getString(R.string.vip_msg_edit_pay));
            cancel.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                if (App.isHuaweiDevice) {
                    // The pay screen depends on whether the app runs on a Huawei device.
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                // This branch does not save anything itself; saving continues from the adLiveData
                // observer in initViewModel when it receives true.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    private void save(String name) {
        // Checked again because the dialog may be shown some time after the button check.
        if (!new File(workPath).exists()) {
            ToastUtils.showToast(getResString(R.string.msg_text_to_audio));
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        String musicPath = AppFileUtil.getMusicLibPath();
        // The file keeps workPath's extension: with name "Ai_x" and workPath ending in ".wav", the
        // copy goes to the music path plus "Ai_x.wav". name is appended directly to the music
        // path.
        savePath = musicPath + name + workPath.substring(workPath.lastIndexOf("."));
        FileUtils.copyFile(workPath, savePath);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Triggers a media scan of the new file so it shows up in the device's media listings.
        AppFileUtil.mediaScanner(savePath);
        showSaveResultDialog();
    }

    private void showSaveDialog(String name) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = (EditText) v.findViewById(R.id.ed_file_name);
            editText.setHint(name);
            // Not cancelable, so the dialog closes only through its cancel or save buttons.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(v2 -> {
                String inputName = editText.getText().toString();
                if (TextUtils.isEmpty(inputName)) {
                    // A blank field falls back to the generated default shown as the hint.
                    inputName = name;
                }
                save(inputName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                // Closes this screen, then opens the audio library.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so none outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        if (mHAEAiDubbingEngine != null) {
            mHAEAiDubbingEngine.stop();
            mHAEAiDubbingEngine.shutdown();
            // Setting the engine to null makes any later doHuaweiAi call, such as one from an ad
            // callback, return early instead of using the shut-down engine.
            mHAEAiDubbingEngine = null;
        }
    }
}
