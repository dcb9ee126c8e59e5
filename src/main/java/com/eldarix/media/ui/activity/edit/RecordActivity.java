/*
 * Records microphone audio into a temporary mp3 in the work folder and copies it under a
 * user-chosen name into the music library. One checkbox starts, pauses and resumes the
 * Mp3Recorder. The recorder reports through a Handler: what==1 messages carry byte counts that
 * drive the elapsed-time label, and what==0 signals that recording stopped. Saving goes through a
 * name dialog that calls stopRecord and sets isSaveByUser, and the copy runs only when the stop
 * message arrives. Users who are not VIP and have not watched an ad, while ads are enabled, first
 * see an offer dialog. A watched ad comes back through adLiveData and opens the same name dialog.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.audio.record.IRecorder;
import com.eldarix.media.audio.record.Mp3Recorder;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.customerview.ClickImageView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;

public class RecordActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_record_time)
    TextView mRecordTime;

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.cb_control)
    CheckBox mRecordCheck;

    @BindView(R.id.iv_delete_record)
    ClickImageView mDeleteImg;

    @BindView(R.id.iv_save_record)
    ClickImageView mSaveImg;

    @BindView(R.id.lottie_play)
    LottieAnimationView lottieAnimationView;

    private CustomDialog mAdDialog;
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;

    private ProgressDialog progressDialog;

    /**
     * Named with the creation time, e.g. workPath + "123_record.mp3", so each activity instance
     * records into its own file; save reuses the extension after its last dot.
     */
    private String tempRecordPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + "_record.mp3";
    private String savePath = "";

    IRecorder recorder;
    /**
     * Set only by the save dialog after stopRecord; the Handler clears it on the stop message, so
     * one stop leads to one save.
     */
    private boolean isSaveByUser = false;
    /**
     * Held in a field because the save runs later from the Handler, not from the dialog click.
     */
    String saveName = "";

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.audio_record));
        // Posted so the label has been measured; pinning its width to the measured value fixes its
        // size before the time text is shown.
        mRecordTime.post(() -> {
            RelativeLayout.LayoutParams viewLayout = (RelativeLayout.LayoutParams) mRecordTime.getLayoutParams();
            viewLayout.width = mRecordTime.getWidth();
            mRecordTime.setLayoutParams(viewLayout);
            mRecordTime.setText("00:00:00");
            mRecordTime.setVisibility(View.VISIBLE);
        });
        recorder = new Mp3Recorder(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each what==1 message adds arg1 bytes to the running total dataLength.
                if (msg.what == 1) {
                    dataLength += msg.arg1;
                    // time = dataLength / 48000 * 1000 in float, e.g. 96,000 bytes gives 2000;
                    // float division keeps fractions that integer division would drop.
                    int time = (int) (dataLength / (float) (16 * 3 * 1000) * 1000);
                    // The label is rewritten only when the computed value changes.
                    if (time != lastTime) {
                        mRecordTime.setText(TimeUtil.getFFmpegTimeStringSS(time));
                        lastTime = time;
                    }
                } else if (msg.what == 0) {
                    // Stops that did not come from the save dialog, such as the one in onDestroy,
                    // produce no save.
                    if (isSaveByUser) {
                        isSaveByUser = false;
                        save(saveName);
                    }
                }
                return false;
            }
        }));
        // Taps cycle the recorder. When not recording it starts. When recording and paused it
        // resumes. When recording and running it pauses, and the animation follows the same state.
        mRecordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    try {
                        if (recorder.isRecording()) {
                            if (recorder.isPaused()) {
                                lottieAnimationView.resumeAnimation();
                                recorder.ResumeRecord();
                            } else {
                                recorder.pauseRecord();
                                lottieAnimationView.pauseAnimation();
                            }
                        } else {
                            startRec();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void startRec() {
        try {
            // The isRecording guard stops a second start from reopening the same temp file.
            if (recorder != null && !recorder.isRecording()) {
                isEdit = true;
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
                // The save and delete icons appear only once a recording has begun.
                mSaveImg.setVisibility(View.VISIBLE);
                mDeleteImg.setVisibility(View.VISIBLE);
                recorder.startRecord(tempRecordPath, "mp3", false);
                LogUtils.d(tempRecordPath);
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initViewModel() {
        // A true value opens the name dialog and sets isShowAd, so later saves in this instance
        // skip the offer dialog.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    showSaveDialog(getResString(R.string.audio_record) + "_" + TimeUtil.getMomentTimeString());
                    isShowAd = true;
                }
            }
        });
    }

    /**
     * Running byte total from what==1 messages; it is never reset, so after a pause the time
     * resumes from where it stopped.
     */
    long dataLength = 0;
    /**
     * Last time shown, used to skip redundant setText calls.
     */
    long lastTime = 0;


    @Override
    public void onBackPressed() {
        // The normal back handling runs first, then recording is paused and the box unchecked; a
        // still-active recorder is stopped in onDestroy.
        super.onBackPressed();
        if (recorder != null) {
            try {
                recorder.pauseRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mRecordCheck.setChecked(false);
        }
    }

    /**
     * Becomes true once an ad result arrives; kept only in memory for this instance.
     */
    private boolean isShowAd = false;

    @OnClick({R.id.iv_save_record, R.id.iv_back, R.id.iv_delete_record})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete_record:
                try {
                    // Delete pauses the recorder and animation, then leaves through onBackPressed.
                    recorder.pauseRecord();
                    lottieAnimationView.pauseAnimation();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                onBackPressed();
                break;
            case R.id.iv_save_record:
                if (recorder != null) {
                    try {
                        // Recording is paused before the name prompt so nothing more is captured
                        // while a dialog is open.
                        mRecordCheck.setChecked(false);
                        recorder.pauseRecord();
                        lottieAnimationView.pauseAnimation();

                        // The name dialog opens directly for VIP users, after an ad was watched,
                        // or when ads are off; otherwise the offer dialog comes first.
                        if (APPConfig.isVip() || isShowAd || !APPConfig.isShowAd()) {
                            showSaveDialog(getResString(R.string.audio_record) + "_" + TimeUtil.getMomentTimeString());
                        } else {
                            showAdDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * OK opens the payment screen, using the Huawei variant on Huawei devices. Cancel asks the
     * view model to show an ad, whose result returns through adLiveData.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (customDialog, v) -> {
            customDialog.setCanCancel(true);
            TextView textView = v.findViewById(R.id.tv_title);
            TextView view = v.findViewById(R.id.tv_msg);
            TextView view1 = v.findViewById(R.id.tv_ok);
            TextView view2 = v.findViewById(R.id.tv_cancel);
            textView.setText(getString(R.string.title));
            view.setText(getString(R.string.vip_msg_edit));
            view1.setText(getString(R.string.vip_msg_edit_pay));
            view2.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.isHuaweiDevice) {
                        JumpUtils.goHuaweiPay();
                    } else {
                        JumpUtils.goPay();
                    }
                    mAdDialog.doDismiss();
                }
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.showAd(RecordActivity.this);
                    mAdDialog.doDismiss();
                }
            });
        });
    }

    /**
     * Runs from the Handler's stop message. The target is the music library path + saveName + the
     * temp file's extension, e.g. "Song" + ".mp3". The copy runs synchronously while the progress
     * dialog is up, and the media scanner is then told about the new file.
     */
    private void save(String saveName) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        savePath = AppFileUtil.getMusicLibPath() + saveName + tempRecordPath.substring(tempRecordPath.lastIndexOf("."));
        FileUtils.copyFile(tempRecordPath, savePath);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LogUtils.d("save" + savePath);
        AppFileUtil.mediaScanner(savePath);
        showSaveResultDialog();
    }

    /**
     * The hint shows the default name, used when the field is left empty; the dialog cannot be
     * cancelled, only closed by its buttons.
     */
    private void showSaveDialog(String fileName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (customDialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(fileName);
            customDialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveDialog.doDismiss();
                }
            });
            v.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveName = editText.getText().toString();
                    if (TextUtils.isEmpty(saveName)) {
                        saveName = fileName;
                    }
                    if (recorder != null) {
                        try {
                            // The copy is not done here; it waits for the recorder's what==0
                            // message, which checks isSaveByUser.
                            recorder.stopRecord();
                            isSaveByUser = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mSaveDialog.doDismiss();
                }
            });
        });
    }

    /**
     * OK closes the dialog, finishes this screen and opens the audio library.
     */
    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (customDialog, v) -> {
            customDialog.setCanCancel(true);
            v.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSaveResultDialog.doDismiss();
                    finish();
                    JumpUtils.goAudioLib();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so none outlives the activity window.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }

        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }

        if (lottieAnimationView != null) {
            lottieAnimationView.clearAnimation();
            lottieAnimationView = null;
        }

        try {
            // An active recording is stopped; the resulting stop message triggers save() only if
            // isSaveByUser is still set.
            if (recorder != null && recorder.isRecording()) {
                recorder.stopRecord();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
