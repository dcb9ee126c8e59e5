/*
 * Runs the screen-audio capture screen. A start tap checks the overlay permission, asks for
 * screen-capture consent, and then shows a floating window. Taps on that window start and stop
 * capture through the binder of a bound MediaCaptureService, and the binder reports elapsed
 * seconds back through onProgress. Audio goes to a temporary mp3, or straight into the music
 * library when the auto-save switch is on. After a stop, non-VIP users first pick paying or
 * watching an ad, and then the save dialog copies the temporary file under the chosen name.
 */
package com.eldarix.media.ui.activity.edit.superedit;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.service.MediaCaptureService;
import com.eldarix.media.ui.activity.lib.AudioLibActivity;
import com.eldarix.media.ui.adapter.OnRecordProgressListener;
import com.eldarix.media.ui.customerview.SwitchButton;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.ClickUtils;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.utils.ToastUtils;

/**
 * Acts as the progress listener of the capture binder, registered once the service connects.
 */
public class RecordScreenActivity extends BaseActivity<EditViewModel> implements OnRecordProgressListener {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ll_save)
    LinearLayout mStartLayout;
    @BindView(R.id.cv_start)
    CardView mStartCv;
    @BindView(R.id.ic_detail)
    ImageView mDetailIv;
    @BindView(R.id.switch_auto)
    SwitchButton mAutoSb;

    /**
     * The floating control view is inflated once in initData, added in showFloatingWindow and
     * removed on stop or in onDestroy, and isAddView tracks whether it is attached.
     */
    private View mRecordWindow;
    private TextView mWindowTime, mWindowMsg;
    private LottieAnimationView mWindowLottie;
    private LinearLayout mWindowRoot, mWindowMicLayout;
    private ImageView mWindowMicImg;

    private ProgressDialog progressDialog;
    private CustomDialog mWindowDialog, mSaveDialog, mSaveResultDialog, mAdDialog, mDetailDialog;
    /**
     * isStartRecord decides whether a tap on the floating window stops or starts capture, and it
     * becomes true only after the binder reports a successful start.
     */
    private boolean isOpenMic = false, isSupportMic = true, isStartRecord = false;

    //录制利用成员
    private MediaCaptureService.ScreenRecordBinder iBindService;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private MediaProjectionManager projectionManager;
    /**
     * Holds the consent data returned for request code 200; a start tap does nothing while it is
     * null.
     */
    private Intent mRecordIntent;
    /**
     * Built once when the object is created, from the work folder plus the current milliseconds,
     * for example the work path followed by "1700000000000_record.mp3".
     */
    private String tempRecordPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + "_record.mp3", savePath = "",
            autoSavePath = "";
    private boolean isSaveByUser = false;
    private Vibrator vib;
    /**
     * isAutoSave copies the switch state at the moment capture starts, and showSaveDialog later
     * checks it to skip naming.
     */
    boolean isAddView = false, isAutoSave = false;
    String saveName = "";

    @Override
    protected void initData() {
        // The full-screen ad on entry is shown only to non-VIP users while ads are enabled.
        if (!APPConfig.isVip()&&APPConfig.isShowAd()){
            AdController.getInstance().showFullAd(this,"YOUR_FULL_AD_ID");
        }
        mTitleTv.setText(getResString(R.string.menu_record_screen));
        mDetailIv.setVisibility(View.VISIBLE);
        vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);//获得震动的系统服务
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The auto-save target is fixed when the screen opens, so every capture started from this
        // instance writes to the same file name.
        autoSavePath = AppFileUtil.getMusicLibPath() + getResString(R.string.menu_record_screen) + "_" + TimeUtil.getMomentTimeString()+ ".mp3";
        // Binding is asynchronous, so iBindService stays null until onServiceConnected runs, and
        // the null checks below ignore taps made before that.
        bindService(new Intent(this, MediaCaptureService.class), conn, BIND_AUTO_CREATE);
        mRecordWindow = View.inflate(this, R.layout.window_record_screen, null);
        mWindowTime = mRecordWindow.findViewById(R.id.tv_window_time);
        mWindowMsg = mRecordWindow.findViewById(R.id.tv_window_msg);
        mWindowLottie = mRecordWindow.findViewById(R.id.lottie_window);
        mWindowRoot = mRecordWindow.findViewById(R.id.ll_window_root);
        mWindowMicLayout = mRecordWindow.findViewById(R.id.ll_window_mic);
        mWindowMicImg = mRecordWindow.findViewById(R.id.iv_window_mic);
        mWindowMicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag and icon change even when the binder is not connected, but the service
                // learns the new mic state only if it is connected.
                isOpenMic = !isOpenMic;
                vib.vibrate(30);
                if (isOpenMic) {
                    mWindowMicImg.setBackgroundResource(R.drawable.ic_mic);
                    ToastUtils.showToast("麦克风通道已开启");
                } else {
                    mWindowMicImg.setBackgroundResource(R.drawable.ic_mic_off);
                    ToastUtils.showToast("麦克风通道已关闭");
                }
                if (iBindService != null) {
                    iBindService.setMicState(isOpenMic);
                }
            }
        });
        mWindowRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are dropped so that one touch cannot both start and stop
                // capture.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (isStartRecord) {
                    mStartLayout.setVisibility(View.VISIBLE);
                    if (iBindService != null) {
                        iBindService.stopRecord();
                        // The overlay is removed right after the stop, and isAddView is cleared so
                        // that back handling and onDestroy do not remove it a second time.
                        windowManager.removeView(mRecordWindow);
                        isAddView = false;
                        // Asks the system to show this activity class again, because the stop tap
                        // can come while another app is in front.
                        RecordScreenActivity.this.startActivity(new Intent(RecordScreenActivity.this, RecordScreenActivity.class));
                        // Uses the same gate as the save button: a non-VIP user who has not
                        // watched an ad in this instance, with ads enabled, gets the pay-or-ad
                        // choice; otherwise the save dialog opens with the menu title plus the
                        // current time as its default name.
                        if (!APPConfig.isVip()&&!isShowAd&&APPConfig.isShowAd()){
                            showAdDialog();
                        }else {
                            showSaveDialog(getResString(R.string.menu_record_screen) + "_" + TimeUtil.getMomentTimeString());
                        }
                    }
                } else {
                    isEdit = true;
                    // The switch is read only here, so flipping it during a capture has no effect
                    // on that capture.
                    isAutoSave = mAutoSb.isChecked();
                    if (iBindService != null && mRecordIntent != null) {
                        String tempPath = tempRecordPath;
                        if (isAutoSave){
                            tempPath = autoSavePath;
                        }
                        // The window becomes a stop control only when the service reports a
                        // successful start; on failure isStartRecord stays false and the next tap
                        // tries again.
                        if (iBindService.startRecord(mRecordIntent, tempPath, false, isSupportMic)) {
                            isStartRecord = true;
                            // Counts successful starts, for example 5 becomes 6, and
                            // screenRecording reads this count to gate further use.
                            SPUtils.setParam("recordScreen", (int) SPUtils.getParam("recordScreen", 0) + 1);
                            mWindowLottie.playAnimation();
                            mWindowTime.setTextColor(getResources().getColor(R.color.puck_theme));
                            mWindowMsg.setText("点击停止");
                        }
                        vib.vibrate(50);
                        if (isAutoSave) {
                            try {
                                // Scans the auto-save file into the media library 2000 ms after
                                // capture begins, on a Handler created on the UI thread.
                                new Handler().postDelayed(() -> AppFileUtil.mediaScanner(autoSavePath), 2000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }
        });

    }

    @Override
    protected void initViewModel() {
        // A true value means the ad completed, so the save dialog opens and isShowAd is set so
        // that later save taps skip the ad prompt; a false value changes nothing.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuc) {
               if (isSuc){
                   showSaveDialog(getResString(R.string.menu_record_screen) + "_" + TimeUtil.getMomentTimeString());
                   isShowAd = true;
               }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_record_screen;
    }

    /**
     * Holds only for this activity instance, so a new instance asks again.
     */
    private boolean isShowAd = false;
    private void screenRecording() {
        // The counter is raised when a capture starts; above 5 uses a non-VIP user on a
        // paid build gets the VIP prompt instead of capture.
        if ((int)SPUtils.getParam("recordScreen",0)>5&&!APPConfig.isVip()&&APPConfig.isToll()){
            showVipDialog(getResString(R.string.menu_record_screen) + "为专业版功能");
        }else {
            // The consent result comes back in onActivityResult under request code 200, where its
            // Intent is kept for startRecord.
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
        }
    }

    @OnClick({R.id.tv_start, R.id.iv_back,R.id.ll_save,R.id.ic_detail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // While the overlay is attached, leaving needs a quick double tap, and a single
                // tap only shows the warning toast.
                if (isAddView) {
                    if (ClickUtils.isFastDoubleBackClick()) {
                        finish();
                    }else {
                        ToastUtils.showToast("内录进行中请不要退出当前页面（您可以切换其他应用），如果需要取消内录，请" + getResString(R.string.double_back));
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_start:
                checkWindow();
                break;
            case R.id.ll_save:
                if (!APPConfig.isVip()&&!isShowAd&&APPConfig.isShowAd()){
                    showAdDialog();
                }else {
                    showSaveDialog(getResString(R.string.menu_record_screen) + "_" + TimeUtil.getMomentTimeString());
                }
                break;
            case R.id.ic_detail:
                showDetailDialog();
                break;
        }
    }
    private void   checkWindow() {
        // Below Android 6.0 the overlay permission is not checked at runtime, so capture consent
        // is requested directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    // android6.0 以后可以对权限进行检查
            if (!Settings.canDrawOverlays(this)) {   //若没有权限，提示获取.
                showWindowDialog();
                // Returns so that consent is not requested until overlay permission exists.
                return;
            }
            screenRecording();
        }else {
            screenRecording();
        }
    }

    private void showWindowDialog() {
        mWindowDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            final TextView mTitleTv = (TextView) rootView.findViewById(R.id.tv_title);
            final TextView mMsgTv = (TextView) rootView.findViewById(R.id.tv_msg);
            final TextView mOkTv = (TextView) rootView.findViewById(R.id.tv_ok);
            final TextView mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
            mCancelTv.setVisibility(View.GONE);
            mTitleTv.setText(getResString(R.string.title));
            mMsgTv.setText(getResString(R.string.should_window));
            mOkTv.setText(getResString(R.string.go_open));

            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // Opens the system overlay-permission page for this package, and onActivityResult
                // checks the permission again for request code 100.
                intent.setData(Uri.parse("package:" + getPackageName()));
                //请求浮动窗口权限
                startActivityForResult(intent, 100);
                mWindowDialog.doDismiss();
            });
        });

    }


    /**
     * Stores the binder and registers this activity for progress callbacks; on disconnect the
     * binder is cleared so that the null checks block further calls.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            iBindService = (MediaCaptureService.ScreenRecordBinder) iBinder;
            iBindService.setRecordProgressListener(RecordScreenActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            iBindService = null;
        }
    };

    private void showFloatingWindow() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Overlay parameters: a wrap-content window with a transparent, then RGBA_8888, pixel
        // format.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                0, 0,
                PixelFormat.TRANSPARENT);

        // 设置Window flag

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL/*不影响后面的事件*/
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //不获取焦点
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // From Android 8.0 only TYPE_APPLICATION_OVERLAY may be used for such windows, so older
        // builds fall back to TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // 调整悬浮窗显示的停靠位置为左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        layoutParams.x = metrics.widthPixels - mRecordWindow.getWidth();
        layoutParams.y = metrics.widthPixels - 300 - mRecordWindow.getHeight();
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (!isSupportMic) {
            mWindowMicLayout.setVisibility(View.GONE);
        }

        // isAddView is set only after addView succeeds.
        windowManager.addView(mRecordWindow, layoutParams);
        isAddView = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 is acted on when the result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    mRecordIntent = data;
                    showFloatingWindow();
                    // The start and save controls are hidden while capture is possible, and the
                    // stop branch shows the save layout again.
                    mStartLayout.setVisibility(View.GONE);
                    mStartCv.setVisibility(View.GONE);
                    break;
                }

            }

        } else {
            LogUtils.e("用户取消了录屏");
            // The overlay-permission request is rechecked only in this branch, and capture consent
            // is requested if the permission was granted.
            if (requestCode == 200) {
                ToastUtils.showToast("您已取消了录制");
            } else if (requestCode == 100) {
                if (Settings.canDrawOverlays(this)) {
                    screenRecording();
                }

            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // Same double-back rule as the back icon: while the overlay is attached, the first press
        // only warns.
        if (isAddView) {
            if (ClickUtils.isFastDoubleBackClick()) {
                super.onBackPressed();
            }else {
                ToastUtils.showToast("内录进行中请不要退出当前页面，如果需要取消内录，请" + getResString(R.string.double_back));
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A window added through WindowManager is not removed with the activity, so it must be
        // removed here if it is still attached.
        if (isAddView&&mRecordWindow != null) {
            windowManager.removeView(mRecordWindow);
        }

    }


    /**
     * Progress arrives in seconds and is converted to milliseconds before formatting, for example
     * 75 becomes 75000.
     */
    @Override
    public void onProgress(int progress) {
        if (mWindowTime != null) {
            // Posted to the UI thread because the service may call this from another thread.
            runOnUiThread(() -> mWindowTime.setText("" + TimeUtil.getTimeString(progress * 1000)));
        }
    }
    /**
     * Shows a one-button dialog with the capture instructions.
     */
    private void showDetailDialog() {
        mDetailDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            final TextView mTitleTv = (TextView) rootView.findViewById(R.id.tv_title);
            final TextView mMsgTv = (TextView) rootView.findViewById(R.id.tv_msg);
            final TextView mOkTv = (TextView) rootView.findViewById(R.id.tv_ok);
            final TextView mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
            mCancelTv.setVisibility(View.GONE);
            mTitleTv.setText(getResString(R.string.title));
            mMsgTv.setText(getResString(R.string.recoredscreen_detial));
            mOkTv.setText(getResString(R.string.sleep_ok));

            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mDetailDialog.doDismiss();
            });
        });
    }


    /**
     * Pay-or-ad choice: OK opens the payment page for the device type, and Cancel asks the view
     * model for an ad, whose result comes back through adLiveData.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            final TextView mTitleTv = (TextView) rootView.findViewById(R.id.tv_title);
            final TextView mMsgTv = (TextView) rootView.findViewById(R.id.tv_msg);
            final TextView mOkTv = (TextView) rootView.findViewById(R.id.tv_ok);
            final TextView mCancelTv = (TextView) rootView.findViewById(R.id.tv_cancel);
            mTitleTv.setText(getString(R.string.title));
            mMsgTv.setText(getString(R.string.vip_msg_edit));
            mOkTv.setText(getString(R.string.vip_msg_edit_pay));
            mCancelTv.setText(getString(R.string.vip_msg_edit_ad));
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                }else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }

    /**
     * Copies the temporary capture into the music library as the song name plus the temporary
     * file's extension, for example "a" gives the library path followed by "a.mp3".
     */
    private void save(String song) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        String path = AppFileUtil.getMusicLibPath();
        savePath = path + song + tempRecordPath.substring(tempRecordPath.lastIndexOf("."));

        // The copy runs on the UI thread, and the non-cancelable progress dialog is shown before
        // it and dismissed after it.
        FileUtils.copyFile(tempRecordPath, savePath);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LogUtils.d("save" + savePath);
        AppFileUtil.mediaScanner(savePath);
        // Passes the saved name and path as JSON to the audio detail screen, then finishes this
        // one.
        MediaBean mBean = new MediaBean();
        mBean.setSong(song);
        mBean.setPath(savePath);
        JumpUtils.goAudioDetail(new Gson().toJson(mBean));
        finish();

    }

    private void showSaveDialog(final String fileName) {
        // With auto-save the file is already in the library, so no name is asked and the library
        // screen opens.
        if (isAutoSave) {
            finish();
            startActivity(new Intent(this, AudioLibActivity.class));
            return;
        }
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, rootView) -> {
            EditText mFileEt = rootView.findViewById(R.id.ed_file_name);
            mFileEt.setHint(fileName);
            dialog.setCanCancel(false);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                mSaveDialog.doDismiss();
            });
            rootView.findViewById(R.id.tv_save).setOnClickListener(v -> {
                // An empty entry falls back to the suggested name shown as the hint.
                saveName = mFileEt.getText().toString();
                if (TextUtils.isEmpty(saveName)) {
                    saveName = fileName;
                }
                save(saveName);
                mSaveDialog.doDismiss();
            });
        });
    }

    /**
     * OK closes this screen and then opens the audio library.
     */
    private void showSaveResultDialog() {
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, rootView) -> {
            dialog.setCanCancel(true);
            rootView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

}
