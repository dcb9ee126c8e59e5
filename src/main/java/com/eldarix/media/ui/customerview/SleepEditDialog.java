/*
 * Bottom sheet offering three actions for one sleep recording: copy a text summary of the session
 * to the clipboard, share the audio file through the system chooser, or copy it into the app music
 * library after a confirmation dialog. The constructors store the bean and file path, and onCreate
 * inflates the layout, pins the window full width to the bottom and wires the buttons to onClick.
 * Tapping the root area dismisses the sheet.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.utils.store.FileUtils;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.SleepDataBean;
import com.eldarix.media.event.UpdateUserAudioEvent;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 睡眠编辑菜单
 */

public class SleepEditDialog extends Dialog implements View.OnClickListener {

    /**
     * Null when the single-argument constructor is used; the copy-text action then puts an empty
     * string on the clipboard.
     */
    private SleepDataBean sleepDataBean;
    private Context mContext;
    /**
     * An empty path makes the audio share show the share-error toast instead.
     */
    private String audioPath;
    CustomDialog mShareLibDialog;

    public SleepEditDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
    }

    public SleepEditDialog(Context context, SleepDataBean sleepDataBean, String path) {
        super(context, R.style.ActionSheetDialogStyle);
        this.sleepDataBean = sleepDataBean;
        this.mContext = context;
        this.audioPath = path;
    }

    private Vibrator vibrator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sleep_edit);
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        // Clears the decor padding and window background so the layout's own background reaches
        // the screen edges, then sets full width and wrapped height.
        getWindow().getDecorView().setPadding(0, 0,0,0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initListener();
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        findViewById(R.id.tv_share_lib).setOnClickListener(this);
        findViewById(R.id.tv_share_audio).setOnClickListener(this);
        findViewById(R.id.tv_share_txt).setOnClickListener(this);
    }

    /***
     * 初始化事件
     */
    private void initListener() {
        /*
        点击ROOT区域消失
         */
        findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_share_lib:
                showShareLibDialog();
                break;
            case R.id.tv_share_audio:
                showPath(audioPath, "");
                break;
            case R.id.tv_share_txt:
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); // 获取剪贴板管理器
                // The summary joins resource labels with start~end time, total duration, the
                // number of sleep items, then the active share as a percentage with at most two
                // decimals and its duration.
                String text = "";
                if (sleepDataBean != null) {
                    text = mContext.getResources().getString(R.string.sleep_detail_msg_0) + ":" + sleepDataBean.getStartTimeString()
                    + "~" + sleepDataBean.getEndTimeString()+","+mContext.getResources().getString(R.string.sleep_detail_msg_1)
                    + ":" + TimeUtil.getSleepDuration((int)(sleepDataBean.getEndTime() - sleepDataBean.getStartTime())) + ","
                    + mContext.getResources().getString(R.string.sleep_detail_msg_2) + ":" + sleepDataBean.getSleepItemList().size()
                    + mContext.getResources().getString(R.string.sleep_detail_msg_3);
                    long activeTime = 0;
                    // Active time is the sum of end minus start position over all items and is
                    // divided by the session length below; items of 600 and 900 in a 6000-long
                    // session give 1500 and 25%.
                    for (int i = 0; i < sleepDataBean.getSleepItemList().size(); i++) {
                        activeTime += (sleepDataBean.getSleepItemList().get(i).getEndPosition() - sleepDataBean.getSleepItemList().get(i).getStartPosition());
                        LogUtils.d("activeTime="+activeTime);
                        LogUtils.d("activeTimeoffset="+(sleepDataBean.getSleepItemList().get(i).getEndPosition() - sleepDataBean.getSleepItemList().get(i).getStartPosition()));
                    }
                    // The default-locale NumberFormat decides the decimal separator of the
                    // percentage.
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(2); //设置到小数点后两位
                    text += numberFormat.format((float)activeTime/(float)(sleepDataBean.getEndTime() - sleepDataBean.getStartTime())*100f)+"%("+ TimeUtil.getSleepDuration((int) activeTime)+")";
                }
                ClipData clipData = ClipData.newPlainText("",text);
                clip.setPrimaryClip(clipData);
                ToastUtils.showToast(mContext.getString(R.string.copy_ok));
                // Only the copy-text action closes the sheet here; sharing audio leaves it open
                // behind the chooser.
                dismiss();
                break;
            default:
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Sends the file as a FileProvider content URI with read permission granted; a non-empty id
     * limits the send to that package, and a path that does not exist does nothing.
     */
    private void showPath(String path, String id) {
        if(TextUtils.isEmpty(path)){
            ToastUtils.showToast(mContext.getResources().getString(R.string.share_error));
            return;
        }
        Log.d("shareFile", path);
        File appDirs = new File(path);
        if (appDirs.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (!TextUtils.isEmpty(id)) {
                intent.setPackage(id);
            }
            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws.
            Uri uri =
                    FileProvider.getUriForFile(mContext, "com.eldarix.media.fileprovider", appDirs);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("audio/*");
            // setFlags replaces every flag, clearing the read grant added above, so the grant is
            // added again after it; NEW_TASK lets startActivity work from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(Intent.createChooser(intent,
                    mContext.getResources().getString(R.string.share)));
        }
    }


    /**
     * 对话框
     */
    private void showShareLibDialog() {
        // On OK the recording is copied into the music library as the sleep menu name, an
        // underscore and the start time with .mp3, the media scanner is asked to index it and
        // UpdateUserAudioEvent is posted for subscribers; both dialogs then close.
        mShareLibDialog = CustomDialog.show(mContext, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tv_msg = v.findViewById(R.id.tv_msg);
            TextView tv_ok = v.findViewById(R.id.tv_ok);

            tvTitle.setText(mContext.getResources().getString(R.string.title));
            tv_msg.setText(mContext.getResources().getString(R.string.sleep_edit_share_lib_msg));
            tv_ok.setText(mContext.getResources().getString(R.string.ok));

            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                String toPath = AppFileUtil.getMusicLibPath() + mContext.getString(R.string.menu_sleep) + "_" + sleepDataBean.getStartTimeString() + ".mp3";
                File file = new File(toPath);
                // An existing file of that name is not overwritten; only a toast is shown.
                if (!file.exists()) {
                    FileUtils.copyFile(audioPath, toPath);
                    AppFileUtil.mediaScanner(toPath);
                    EventBus.getDefault().post(new UpdateUserAudioEvent());
                    ToastUtils.showToast(mContext.getString(R.string.share_ok));
                } else {
                    ToastUtils.showToast(mContext.getString(R.string.file_exists));
                }
                mShareLibDialog.doDismiss();
                dismiss();
            });

            // Cancel closes only the confirmation dialog and leaves the sheet open.
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mShareLibDialog.doDismiss());
        });
    }

}
