/*
 * Plays one audio file and lets the user render it with one of three spatial modes of the
 * HAESpaceRenderFile SDK: position, rotation and extension. initData parses the injected json into
 * mediaBean, loads the file into the shared MediaPlayManager singleton and wires the seek bars and
 * the three-item mode grid. The start button calls doHuawei, which reads the selected grid item
 * and the matching controls into SDK parameters and starts applyAudioFile. The SDK callback drives
 * the progress dialog and, on success, stores the output in mTempSavePath and plays it. Saving
 * needs that file, may first send a non-VIP user through an ad or pay dialog, then copies it into
 * the music library under a chosen name.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huawei.hms.audioeditor.sdk.ChangeSoundCallback;
import com.huawei.hms.audioeditor.sdk.HAESpaceRenderFile;
import com.huawei.hms.audioeditor.sdk.SpaceRenderExtensionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderMode;
import com.huawei.hms.audioeditor.sdk.SpaceRenderPositionParams;
import com.huawei.hms.audioeditor.sdk.SpaceRenderRotationParams;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaEditBean;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.ChangeVoiceAdapter;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.Space3DView;
import com.eldarix.media.ui.customerview.SpaceRenderPositionView;
import com.eldarix.media.ui.customerview.SwitchButton;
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
 * isEdit and viewModel are not declared here, so they are inherited from
 * BaseActivity<EditViewModel>, which also calls the initData, initViewModel and layoutId hooks.
 */
public class SpaceAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.rv_audio_huawei)
    RecyclerView recyclerView;
    /**
     * Visible for modes 0 and 1 and hidden for mode 2, as set by the grid click handler.
     */
    @BindView(R.id.ll_position)
    LinearLayout mSpace01Layout;
    /**
     * Visible only for mode 1, the rotation mode, whose duration seek bar and direction switch it
     * holds.
     */
    @BindView(R.id.ll_space_1)
    LinearLayout mSpace1Layout;
    /**
     * Visible only for mode 2, the extension mode with its radius and arc seek bars.
     */
    @BindView(R.id.ll_space_2_3d)
    LinearLayout mSpace2D3Layout;
    /**
     * Only redrawn from the radius and arc seek bars; doHuawei reads the values from the seek
     * bars, not from this view.
     */
    @BindView(R.id.space3d)
    Space3DView mSpace3DView;
    private ChangeVoiceAdapter mediaMoreEditAdapter;

    /**
     * Set by the generated ARouter injector from the "json" extra and parsed into mediaBean at the
     * start of initData.
     */
    @Autowired
    String json;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_audio_name)
    MyTextView mAudioNameTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.tv_headset_status)
    TextView mHeadSetTv;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    private MediaBean mediaBean;
    /**
     * True while the user drags the playback seek bar, so playing() callbacks do not move the
     * thumb away from the finger.
     */
    private boolean lockSeekBar = false;
    @BindView(R.id.switch_space)
    SwitchButton mSpaceSwitch;
    @BindView(R.id.sb_space_control)
    SeekBar mSpaceSb;
    @BindView(R.id.tv_space_time)
    TextView mSpaceTimeTv;
    /**
     * Linked to renderTop as each other's brother in initData; doHuawei reads orientation only
     * from this front view.
     */
    @BindView(R.id.render_front)
    SpaceRenderPositionView renderFront;
    @BindView(R.id.render_top)
    SpaceRenderPositionView renderTop;
    /**
     * Progress p maps to a radius of 0.1 + p/100 metres, both in the label and in doHuawei.
     */
    @BindView(R.id.sb_space_r_control)
    SeekBar mSpaceRSb;
    /**
     * Progress p is labelled p+1 degrees; doHuawei uses p itself, raising 0 to 1.
     */
    @BindView(R.id.sb_space_arc_control)
    SeekBar mSpaceArcSb;
    @BindView(R.id.tv_space_r)
    TextView mSpaceRTv;
    @BindView(R.id.tv_space_arc)
    TextView mSpaceArcTv;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    /**
     * Horizontal 0 to 100 bar, reset and shown by doHuawei, advanced by onProgress and dismissed
     * on success or failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Only read in onDestroy to decide whether to cancel a render, and set to true when a render
     * starts.
     */
    private boolean isDoTask = false;
    /**
     * Created once in POSITION mode; doHuawei switches its mode and parameters before each render.
     */
    private HAESpaceRenderFile haeSpaceRenderFile;
    /**
     * Output path of the latest successful render; the save button requires that this file exists,
     * and showSaveDialog copies it.
     */
    private String mTempSavePath = "";
    private CustomDialog mAdDialog, mPermissionDialog, mSaveDialog, mSaveResultDialog;
    /**
     * Matched in onActivityResult to recognise the return from the all-files access settings
     * screen.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;
    private String savePath = "";

    /**
     * Runs the setup in this order: headset hint, linked position views, renderer, progress
     * dialog, then media parsing, player and listeners.
     */
    @Override
    protected void initData() {
        int headStatus = AppInfoUtils.getHeadSetStatus(this);
        // A positive headset status hides the hint text; any other value leaves the hint visible.
        if (headStatus > 0) {
            LogUtils.d("有耳机");
            mHeadSetTv.setVisibility(View.GONE);
        }
        // Each position view gets the other as its brother, so the front and top views are linked
        // both ways.
        renderFront.setBrother(renderTop);
        renderTop.setBrother(renderFront);
        haeSpaceRenderFile = new HAESpaceRenderFile(SpaceRenderMode.POSITION);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResString(R.string.changing));
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        mTitleTv.setText(getResString(R.string.huawei_space));
        // Gson returns null for a null json string, so a missing extra ends here with a toast and
        // finish, before the player or any listeners are set up.
        mediaBean = new Gson().fromJson(json, MediaBean.class);
        if (mediaBean == null) {
            ToastUtils.showToast(getResString(R.string.file_error));
            finish();
            return;
        }
        // The seek bar max is the duration, so the same value serves as progress, as the seekTo
        // target and as text for the time labels.
        int audioDuration = (int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath());
        mPlaySeekbar.setMax(audioDuration);
        mDurationTv.setText(TimeUtil.getTimeString(audioDuration));
        mAudioNameTv.setText(mediaBean.getSong() + "");
        // Passing false only loads the file into the player without starting it.
        initPlay(false, mediaBean.getPath());
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the player is ready the box state toggles replay or pause; otherwise the
                // file is loaded again and starts only if the box is now checked.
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
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops playing() callbacks from moving the thumb until the drag ends.
                lockSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    // The seek happens only on release and only when the player is ready;
                    // otherwise the thumb stays where it was dropped.
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
            }
        });
        mSpaceSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division gives steps of ten: progress 25 makes 25/10 = 2 and shows "4s";
                // doHuawei derives surroundVal with the same formula.
                mSpaceTimeTv.setText(2 + seekBar.getProgress() / 10 + "s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSpaceRSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds to two decimals to avoid float noise: progress 50 gives 0.1 + 0.5 = 0.6,
                // times 100 rounds to 60, shown as "0.6m"; the 3D view gets progress/max instead.
                float v = Math.round(((float) (0.1 + seekBar.getProgress() / 100f)) * 100) / 100f;
                mSpaceRTv.setText(v + "m");
                mSpace3DView.setRFloat(seekBar.getProgress() * 1f / (seekBar.getMax() * 1f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSpaceArcSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adds one so progress 0 reads "1°"; the 3D view gets the same shifted value.
                mSpaceArcTv.setText(seekBar.getProgress() + 1 + "°");
                mSpace3DView.setArc(seekBar.getProgress() + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The three items are indexed 0 to 2, and these indexes are the cases of the click switch
        // below and of doHuawei.
        List<MediaEditBean> list = new ArrayList<>();
        list.add(new MediaEditBean(-1, 0, getResString(R.string.space_audio_0)));
        list.add(new MediaEditBean(-1, 1, getResString(R.string.space_audio_1)));
        list.add(new MediaEditBean(-1, 2, getResString(R.string.space_audio_2)));
        mediaMoreEditAdapter = new ChangeVoiceAdapter(list, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mediaMoreEditAdapter);
        mediaMoreEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection stored here is what doHuawei reads to choose the render mode and
                // its parameters.
                mediaMoreEditAdapter.setSelect(position);
                switch (position) {
                    case 0:
                        mSpace1Layout.setVisibility(View.GONE);
                        mSpace01Layout.setVisibility(View.VISIBLE);
                        mSpace2D3Layout.setVisibility(View.GONE);
                        break;
                    case 1:
                        mSpace1Layout.setVisibility(View.VISIBLE);
                        mSpace01Layout.setVisibility(View.VISIBLE);
                        mSpace2D3Layout.setVisibility(View.GONE);
                        break;
                    case 2:
                        mSpace1Layout.setVisibility(View.GONE);
                        mSpace01Layout.setVisibility(View.GONE);
                        mSpace2D3Layout.setVisibility(View.VISIBLE);
                        break;

                }
                // Any mode change marks the screen as edited and pauses playback.
                isEdit = true;
                MediaPlayManager.getInstance().pause();
            }
        });
    }

    @Override
    protected void initViewModel() {
        // A true value opens the save dialog and sets isShowAd, so later saves on this screen skip
        // the ad gate; defType is the mode name from the last doHuawei call.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showSaveDialog(viewModel.getDefName(SpaceAudioActivity.this, defType + "-" + mediaBean.getSong()));
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Each call also swaps the singleton's listener for a new one bound to this activity's views,
     * so the callbacks follow whichever file was loaded last.
     */
    private void initPlay(boolean play, String path) {
        if (play) {
            MediaPlayManager.getInstance().playAudio(path);
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path);
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {
            }

            @Override
            public void playing(int currentPosition, int duration) {
                // Skips updates while the user is dragging, so the thumb stays under the finger.
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(currentPosition);
                    mMomentTv.setText(TimeUtil.getTimeString(currentPosition));
                }
            }

            @Override
            public void playEnd(int currentPosition, int duration) {
                // On end the bar, the time label and the checkbox return to their start state,
                // ready for the next play.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playStart(int currentPosition, int duration) {

            }

            @Override
            public void playPause(int currentPosition, int duration) {
                // Keeps the checkbox in step with pauses that did not come from the checkbox, such
                // as the grid click or a button.
                playCheck.setChecked(false);
            }


            @Override
            public void playRestart(int currentPosition, int duration) {
                playCheck.setChecked(true);
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_space;
    }

    @OnClick({R.id.iv_back, R.id.ll_save, R.id.tv_start})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                MediaPlayManager.getInstance().pause();
                // Adds the current time in milliseconds to the output name, so each render writes
                // a new file.
                doHuawei(mediaBean.getPath(), "huawei" + System.currentTimeMillis());
                break;
            case R.id.ll_save:
                MediaPlayManager.getInstance().pause();
                File file = new File(mTempSavePath);
                if (!file.exists()) {
                    ToastUtils.showToast(getResString(R.string.msg_space_audio));
                    return;
                }
                // VIP users go straight to the save dialog; others get the ad dialog only while no
                // ad has been watched here and ads are enabled.
                if (!APPConfig.isVip()) {
                    //没权限还要未显示广告
                    if (!isShowAd && APPConfig.isShowAd()) {
                        showAdDialog();
                        return;
                    }
                }
                showSaveDialog(viewModel.getDefName(this, defType + "-" + mediaBean.getSong()));
                break;
        }
    }

    /**
     * The ok button requests an ad through viewModel.showAd, whose result comes back through
     * adLiveData; the cancel button opens a pay screen chosen by App.isHuaweiDevice.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);

            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_msg = v.findViewById(R.id.tv_msg);
            TextView tv_ok = v.findViewById(R.id.tv_ok);
            TextView tv_cancel = v.findViewById(R.id.tv_cancel);

            tv_title.setText(getResString(R.string.title));
            tv_msg.setText(getResString(R.string.vip_msg_edit));
            tv_ok.setText(getResString(R.string.vip_msg_edit_ad));
            tv_cancel.setText(getResString(R.string.vip_msg_edit_pay));
            // When isToll is false the pay button is hidden; when it is true and ads are off, the
            // ad button is hidden instead.
            if (!APPConfig.isToll()) {
                tv_cancel.setVisibility(View.GONE);
            } else {
                if (!APPConfig.isShowAd()) {
                    tv_ok.setVisibility(View.GONE);
                }
            }
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player singleton, which initPlay had bound to this activity's views.
        MediaPlayManager.getInstance().release();
        if (mPermissionDialog != null) {
            mPermissionDialog.doDismiss();
            mPermissionDialog = null;
        }
        if (haeSpaceRenderFile != null) {
            try {
                // A cancel is sent only once doHuawei has started a render; any exception from it
                // is printed and ignored.
                if (isDoTask) {
                    haeSpaceRenderFile.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkAndroidRAllFilesAccess() {
        // Below Android 11 (API 30) this returns true; from then on it reports whether all-files
        // access has been granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        } else {
            return Environment.isExternalStorageManager();
        }
    }

    /**
     * Name of the grid item used for the last render, used as the prefix of the default save name.
     */
    private String defType;

    /**
     * These starting values are overwritten in doHuawei before they are passed to the SDK.
     */
    private float radiusVal = 4.0f;
    private int angledVal = 359, surroundVal = 2, mClockwise = 1;
    /**
     * Each callback posts its UI work through runOnUiThread, so it behaves the same whichever
     * thread the SDK calls it from.
     */
    private final ChangeSoundCallback callBack = new ChangeSoundCallback() {
        @Override
        public void onSuccess(String fileName) {
            // handle the scenario when transform successfully
            runOnUiThread(() -> {
                // Plays the result at once and stores its path, which enables the save button.
                initPlay(true, fileName);
                playCheck.setChecked(true);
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
            // A failure only logs the code and closes the dialog; mTempSavePath keeps any earlier
            // result.
            LogUtils.d("Processing failed." + errorCode);
            // Processing failed.
            runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        public void onCancel() {
            LogUtils.d("Processing processing.");
            runOnUiThread(() -> {
            });
        }
    };

    /**
     * audioFile is the source path and path is only the output file name; the folder comes from
     * AppFileUtil.getWorkPath().
     */
    private void doHuawei(String audioFile, String path) {
        if (progressDialog != null) {
            progressDialog.setProgress(0);
            progressDialog.show();
        }
        isEdit = true;
        // The selected item's display name becomes defType, so the default save name reflects the
        // mode actually rendered.
        defType = mediaMoreEditAdapter.getData().get(mediaMoreEditAdapter.getSelect()).getName();
        switch (mediaMoreEditAdapter.getSelect()) {
            case 0:
                // Position mode sends only the orientation taken from the front view.
                float x = renderFront.getOrientationX();
                float y = renderFront.getOrientationY();
                float z = renderFront.getOrientationZ();
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.POSITION);
                haeSpaceRenderFile.setSpacePositionParams(new SpaceRenderPositionParams(x, y, z));
                break;
            case 1:
                float orientationX = renderFront.getOrientationX();
                float orientationY = renderFront.getOrientationY();
                float orientationZ = renderFront.getOrientationZ();
                // Same step formula as the label: progress 37 gives 2 + 3 = 5.
                surroundVal = 2 + mSpaceSb.getProgress() / 10;
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.ROTATION);
                // The two steps invert the switch: checked gives 1, then 0; unchecked gives 0,
                // then 1.
                mClockwise = mSpaceSwitch.isChecked() ? 1 : 0;
                mClockwise = mClockwise == 1 ? 0 : 1;
                haeSpaceRenderFile.setRotationParams(new SpaceRenderRotationParams(orientationX, orientationY, orientationZ, surroundVal, mClockwise));
                break;
            case 2:
                // Progress 50 gives a radius of 0.1 + 0.5 = 0.6.
                radiusVal = (float) (0.1 + mSpaceRSb.getProgress() / 100.0f);
                angledVal = mSpaceArcSb.getProgress();
                // Progress 0 would give an angle of 0, so it is raised to 1.
                if (angledVal == 0) {
                    angledVal = 1;
                }
                haeSpaceRenderFile.changeSpaceRenderMode(SpaceRenderMode.EXTENSION);
                haeSpaceRenderFile.setExtensionParams(new SpaceRenderExtensionParams(radiusVal, angledVal));
                break;
        }
        // Set before the render starts, so onDestroy cancels a render that is still running.
        isDoTask = true;
        haeSpaceRenderFile.applyAudioFile(
                audioFile, /*音频文件路径*/
                AppFileUtil.getWorkPath(), /*存放文件的文件夹绝对路径*/
                path, /*输出文件的文件名*/
                callBack
        );
    }

    /**
     * The dialog cannot be cancelled: ok opens the all-files access settings and cancel closes the
     * screen.
     */
    private void showPermissionDialog() {
        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(false);

            TextView tv_title = v.findViewById(R.id.tv_title);
            TextView tv_msg = v.findViewById(R.id.tv_msg);
            TextView tv_ok = v.findViewById(R.id.tv_ok);

            tv_title.setText(getResString(R.string.msg_title));
            tv_msg.setText(getResString(R.string.msg_permission));
            tv_ok.setText(getResString(R.string.bt_go_permission));

            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mPermissionDialog.doDismiss();
                permissionGo();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                mPermissionDialog.doDismiss();
                finish();
            });
        });
    }

    /**
     * def is used both as the hint and as the name when the field is left empty.
     */
    private void showSaveDialog(String def) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText ed_file_name = v.findViewById(R.id.ed_file_name);
            ed_file_name.setHint(def);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String s = ed_file_name.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    s = def;
                }
                // The extension comes from the last dot of the temp path, so that path must
                // contain a dot: a temp file ending in ".mp3" with the name "song" gives
                // "song.mp3" appended to the music library path.
                savePath = AppFileUtil.getMusicLibPath() + s + mTempSavePath.substring(mTempSavePath.lastIndexOf("."));
                mSaveDialog.doDismiss();
                FileUtils.copyFile(mTempSavePath, savePath);
                AppFileUtil.mediaScanner(savePath);
                showSaveResultDialog();
            });
        });
    }

    /**
     * Set once an ad has been watched, so later saves on this screen skip the ad dialog.
     */
    private boolean isShowAd = false;

    private void showSaveResultDialog() {
        // Posted before the result dialog appears, whether or not the user then presses ok.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            // Ok closes this screen and opens the audio library.
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

    private void permissionGo() {
        // Opens the all-files access settings for this package; the answer is checked in
        // onActivityResult.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Android 11 and later, returning from settings without all-files access closes the
        // screen.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    finish();
                }
            }
        }
    }
}
