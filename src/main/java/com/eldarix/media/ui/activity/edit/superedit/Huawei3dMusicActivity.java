/*
 * Applies one of four preset 3D effects to an audio file and saves the chosen result into the
 * music library. initView parses the json extra and builds the progress dialog. initData fills two
 * lists with the same effects: the vertical list passes its position to doEffect, and the
 * horizontal one leaves out the first entry and shifts its position by one. doEffect starts a
 * render whose ChangeSoundCallback stores the output in mTempSavePath and plays it; that path is
 * what playback, the save check in onClick and showSaveDialog all read. isDoTask tracks a running
 * render so that onDestroy can cancel it.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAESpaceRenderFile;
import com.huawei.hms.audioeditor.sdk.SpaceRenderExtensionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderMode;
import com.huawei.hms.audioeditor.sdk.SpaceRenderRotationParams;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.Huawei3dBean;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.Huawei3dMusicAdapter;
import com.eldarix.media.ui.adapter.HuaweiMusicTypeAdapter;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.AppInfoUtils;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 3D music: plays the source, renders it with a 3D effect (surround, dynamic, immersion) through
 * the spatial renderer, plays the result and copies it into the music library on save.
 */
public class Huawei3dMusicActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;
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
    @BindView(R.id.tv_headset_status)
    TextView mHeadSetTv;
    @BindView(R.id.tv_huawei_type)
    RecyclerView mTypeRv;
    @BindView(R.id.rv_music_type)
    RecyclerView mMusicTypeRv;
    /**
     * No name is given, so ARouter uses the field name "json" as the extra key.
     */
    @Autowired
    String json;
    private MediaBean mediaBean;
    private Huawei3dMusicAdapter musicAdapter;
    /**
     * Rebuilt by each doEffect call with a non-zero position, and kept so that onDestroy can
     * cancel the render in progress.
     */
    private HAESpaceRenderFile haeSpaceRenderFile;
    private ProgressDialog progressDialog;
    private CustomDialog mAdDialog, mSaveDialog, mSaveResultDialog, mDetailDialog;
    /**
     * Empty until a render succeeds; while it is empty, save is refused and playback falls back to
     * the source file.
     */
    private String mTempSavePath = "";
    /**
     * True from the applyAudioFile call until the callback's success, failure or cancel method
     * runs.
     */
    private boolean isDoTask = false;
    private boolean isShowAd = false;
    private boolean lockSeekBar = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_3d_music;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.huawei_3d_music));
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        // The early return only leaves initView, so initData checks mediaBean again for this case.
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Renderer progress values are shown against a fixed max of 100.
        progressDialog.setMax(100);
    }

    @Override
    protected void initData() {
        if (mediaBean == null) {
            return;
        }
        // A value above zero hides the headset hint.
        if (AppInfoUtils.getHeadSetStatus(this) > 0) {
            mHeadSetTv.setVisibility(View.GONE);
        }
        // The order of this list fixes effect indexes 0 to 3, which doEffect, the adapter
        // selection and the default save name all use.
        List<Huawei3dBean> effects = new ArrayList<>();
        effects.add(new Huawei3dBean(R.drawable.sdk_3d_origin, "原声"));
        effects.add(new Huawei3dBean(R.drawable.sdk_3d_surround, "3D环绕"));
        effects.add(new Huawei3dBean(R.drawable.sdk_3d_dynamic, "动感节拍"));
        effects.add(new Huawei3dBean(R.drawable.sdk_3d_immersion, "沉浸3D"));
        musicAdapter = new Huawei3dMusicAdapter(effects, this);
        mMusicTypeRv.setLayoutManager(new LinearLayoutManager(this));
        mMusicTypeRv.setAdapter(musicAdapter);
        musicAdapter.setOnItemChildClickListener((adapter, view, position) -> doEffect(position));
        // subList leaves out the first entry, so this row shows only the three effects, and its
        // position 0 is effect 1.
        HuaweiMusicTypeAdapter typeAdapter = new HuaweiMusicTypeAdapter(effects.subList(1, effects.size()), this);
        mTypeRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTypeRv.setAdapter(typeAdapter);
        // Example: tapping the second chip gives position 1 and runs doEffect(2).
        typeAdapter.setOnItemChildClickListener((adapter, view, position) -> doEffect(position + 1));

        int duration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax(duration);
        mDurationTv.setText(TimeUtil.getTimeString(duration));
        mAudioNameTv.setText("" + mediaBean.getSong());
        // Loads the source without playing it, so the first tap on playCheck can start it.
        initPlay(false, mediaBean.getPath());
        playCheck.setOnClickListener(v -> {
            // A ready player is only paused or resumed; otherwise the file is loaded again, and
            // the rendered file is used over the source when one exists.
            if (MediaPlayManager.getInstance().isReady()) {
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            } else {
                initPlay(playCheck.isChecked(), TextUtils.isEmpty(mTempSavePath) ? mediaBean.getPath() : mTempSavePath);
            }
        });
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
                lockSeekBar = false;
                // Seeking is skipped while the player is not ready, which leaves the thumb where
                // the user dropped it and the time label unchanged.
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.adLiveData.observe(this, isOpen -> {
            if (isOpen) {
                // The default name is the selected effect's name, then "-", then the song.
                showSaveDialog(viewModel.getDefName(this, musicAdapter.getData().get(musicAdapter.getSelect()).getName() + "-" + mediaBean.getSong()));
                isShowAd = true;
            }
        });
    }

    /**
     * 0 plays the source; 1 circles the sound around the head once every 10 s, 2 every 2 s the
     * other way round; 3 widens it all around the listener.
     */
    private void doEffect(int position) {
        musicAdapter.setSelect(position);
        // Pausing stops the old preview before its file is replaced or rendered again.
        MediaPlayManager.getInstance().pause();
        if (position == 0) {
            // Choosing the source clears the last render, so save refuses until another effect has
            // been rendered.
            mTempSavePath = "";
            playCheck.setChecked(true);
            initPlay(true, mediaBean.getPath());
            return;
        }
        // isEdit is inherited state, set only when a real effect is chosen.
        isEdit = true;
        // Progress restarts at zero for each render, and the callback then raises it.
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        if (position == 3) {
            // Position 3 uses extension mode; positions 1 and 2 share rotation mode and are told
            // apart by position == 1.
            haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.EXTENSION);
            haeSpaceRenderFile.setExtensionParams(new SpaceRenderExtensionParams(1f, 359));
        } else {
            haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.ROTATION);
            haeSpaceRenderFile.setRotationParams(position == 1
                    ? new SpaceRenderRotationParams(0f, 1f, 0f, 10, 1)
                    : new SpaceRenderRotationParams(0f, 1f, 0f, 2, 0));
        }
        isDoTask = true;
        // The output goes to the work folder under "huawei" plus the current millis, so repeated
        // renders do not overwrite each other; results arrive through callBack.
        haeSpaceRenderFile.applyAudioFile(mediaBean.getPath(), AppFileUtil.getWorkPath(), "huawei" + System.currentTimeMillis(), callBack);
    }

    private void initPlay(boolean playing, String path) {
        // With playing true the path starts at once; with false it is only passed to setPlayAudio.
        if (playing) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        // The callbacks are registered again on each call; they move the play bar and time label
        // and keep the checkbox in step with the player.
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
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playPause(int progress, int dur) {
                // playPause and playRestart keep the checkbox in step when the player changes
                // state from elsewhere, such as the pause in doEffect.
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

    @OnClick({R.id.iv_back, R.id.ic_detail, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ic_detail:
                showDetailDialog();
                break;
            case R.id.ll_save:
                // Pausing first stops the preview while the save dialogs are open.
                MediaPlayManager.getInstance().pause();
                // new File("") never exists, so this also blocks saving when no render has
                // finished.
                if (!new File(mTempSavePath).exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                // VIP users, users who already watched an ad here, and users with ads switched off
                // go straight to naming the file; everyone else is first offered pay or an ad.
                if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                    showSaveDialog(viewModel.getDefName(this, musicAdapter.getData().get(musicAdapter.getSelect()).getName() + "-" + mediaBean.getSong()));
                } else {
                    showAdDialog();
                }
                break;
        }
    }

    private void showDetailDialog() {
        mDetailDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(getResString(R.string.title));
            ((TextView) v.findViewById(R.id.tv_msg)).setText(getResString(R.string.sdk_3d_music_detail));
            // The detail dialog only shows information, so its cancel button is hidden.
            v.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> mDetailDialog.doDismiss());
        });
    }

    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            ((TextView) v.findViewById(R.id.tv_title)).setText(getString(R.string.title));
            ((TextView) v.findViewById(R.id.tv_msg)).setText(getString(R.string.vip_msg_edit));
            ((TextView) v.findViewById(R.id.tv_ok)).setText(getString(R.string.vip_msg_edit_pay));
            ((TextView) v.findViewById(R.id.tv_cancel)).setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                // The ad result comes back through adLiveData, whose observer opens the save
                // dialog.
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText mEdName = v.findViewById(R.id.ed_file_name);
            mEdName.setHint(defaultName);
            // Only cancel or save can close this dialog.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String name = mEdName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    name = defaultName;
                }
                // The extension comes from the rendered file: the name "3D-song" with a temp file
                // ".../huawei12345.wav" gives "3D-song.wav" in the music library, and spaces in
                // the name are kept.
                String savePath = AppFileUtil.getMusicLibPath() + name + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                // The copy and the media scan run on the UI thread before the result dialog shows.
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    private void showSaveResultDialog() {
        // Posted first, so subscribers to CloseAudioSelectEvent act as soon as the file is saved.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                // finish runs before goAudioLib, so going back from the library does not reopen
                // this screen.
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    /**
     * Every UI change is posted with runOnUiThread, so these methods may be called on any thread.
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
            // isDoTask is cleared at once, before the UI work is posted, so onDestroy does not
            // cancel a render that has already finished.
            isDoTask = false;
            runOnUiThread(() -> {
                // The new file becomes both the save source and the playback source, then starts
                // playing with the box checked.
                mTempSavePath = filePath;
                initPlay(true, filePath);
                playCheck.setChecked(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onFail(int errorCode) {
            // mTempSavePath keeps its old value, so an earlier successful render can still be
            // saved; the error code is only logged.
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
            // Only the flag is cleared here; no UI is touched.
            isDoTask = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // haeSpaceRenderFile is always set when isDoTask is true, because doEffect creates it
        // before setting the flag.
        if (isDoTask) {
            haeSpaceRenderFile.cancel();
        }
        // The shared player is released whether or not a render was running.
        MediaPlayManager.getInstance().release();
    }
}
