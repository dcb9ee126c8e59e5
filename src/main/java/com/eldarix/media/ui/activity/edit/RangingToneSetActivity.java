/*
 * Previews the audio file at path and sets it as the default ringtone, the alarm tone, or a
 * contact's tone. initData builds a three-row list and hooks the MediaPlayManager singleton's
 * callbacks to the seekbar, the time label and the play checkbox. The set button reads the
 * selected row. Rows 0 and 1 need system write-settings access, and row 2 needs contact
 * permissions before ConstantRangingDialog opens. If write access is missing, a dialog sends the
 * user to the system screen with request code 122, and on return only a toast confirms the grant,
 * so the user must press set again.
 */
package com.eldarix.media.ui.activity.edit;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.PhoneConstantBean;
import com.eldarix.media.ui.adapter.RangingToneAdapter;
import com.eldarix.media.ui.customerview.ConstantRangingDialog;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.AppInfoUtils;
import com.eldarix.media.utils.ConstantsUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RangingToneSetActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;

    @BindView(R.id.tv_file_name)
    TextView mFileNameTv;

    @BindView(R.id.cb_control)
    CheckBox playCheck;

    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;

    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;

    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;

    @BindView(R.id.rv_ranging)
    RecyclerView mRangingRv;

    private RangingToneAdapter rangingToneAdapter;

    /**
     * Filled by the ARouter injector from the "path" extra; initView, the player setup and the
     * ringtone Uri all read it, so a null value fails at new File(path).
     */
    String path;
    private CustomDialog mPermissionDialog;
    /**
     * First built in initData with only the context, then replaced in showConstantDialog by one
     * holding the contact list and path.
     */
    private ConstantRangingDialog constantRangingDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shows only the last path segment, e.g. "/sdcard/music/a.mp3" gives "a.mp3".
        mFileNameTv.setText(new File(path).getName());
    }

    @Override
    protected void initData() {
        mTitleTv.setText(getResString(R.string.audio_rangring));
        // Row order matters: onClick treats position 0 as ringtone, 1 as alarm and 2 as the
        // per-contact dialog.
        List<String> titles = new ArrayList<>();
        titles.add(getResString(R.string.audio_call));
        titles.add(getResString(R.string.audio_arlm));
        titles.add(getResString(R.string.audio_man));
        constantRangingDialog = new ConstantRangingDialog(this);
        rangingToneAdapter = new RangingToneAdapter(titles, this);
        mRangingRv.setLayoutManager(new LinearLayoutManager(this));
        mRangingRv.setAdapter(rangingToneAdapter);
        // A tap only records the selected row; nothing is applied until ll_set is clicked.
        rangingToneAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                rangingToneAdapter.setSelect(position);
            }
        });
        //播放控制
        //播放文件
        long duration = MediaPlayManager.getInstance().getAudioDuration(path);
        // The seekbar range is the file's duration narrowed to int, so the moment values later
        // passed to setProgress in playing() fall inside it.
        mPlaySeekbar.setMax((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        // Loads the file into the shared player; the callbacks below keep the UI in step with it.
        MediaPlayManager.getInstance().setPlayAudio(path);
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playStart(int moment, int duration) {

            }

            @Override
            public void playerReady() {

            }

            // Called while audio plays; moves the time label and the seekbar thumb to the current
            // moment.
            @Override
            public void playing(int moment, int duration) {
                mMomentTv.setText(TimeUtil.getTimeString(moment));
                mPlaySeekbar.setProgress(moment);
            }

            // The checkbox mirrors player state, so a restart or pause reported by the player
            // keeps the box consistent with what is heard.
            @Override
            public void playRestart(int moment, int duration) {
                playCheck.setChecked(true);
            }

            @Override
            public void playPause(int moment, int duration) {
                playCheck.setChecked(false);
            }

            // Rewinds the UI to 0 and unchecks the box, so the next tap calls replay().
            @Override
            public void playEnd(int moment, int duration) {
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }
        });
        // The checkbox has already toggled when onClick fires, so checked means the user asked to
        // play (replay) and unchecked means pause.
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playCheck.isChecked()) {
                    MediaPlayManager.getInstance().replay();
                } else {
                    MediaPlayManager.getInstance().pause();
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_set})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_set:
                // Example: with row 1 selected and write access granted, setRangRing(1) sets the
                // alarm tone; without access only the permission dialog appears. Values other than
                // 0, 1 and 2 do nothing.
                int select = rangingToneAdapter.getSelect();
                if (select == 0 || select == 1) {
                    if (Settings.System.canWrite(this)) {
                        setRangRing(select);
                    } else {
                        showPermissionDialog(getResString(R.string.rangtong_quanxian));
                    }
                } else if (select == 2) {
                    showConstantDialog();
                }
                break;
        }
    }

    private void setRangRing(int type) {
        Uri uri = Uri.fromFile(new File(path));
        if (type == 0) {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_RINGTONE, uri);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_ALARM, uri);
        }
        // The toast comes after the call returns, so an exception from setActualDefaultRingtoneUri
        // skips it.
        ToastUtils.showToast(getResString(R.string.set_ok));
    }

    private void showConstantDialog() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when both contact permissions are granted; the contact
        // list is read only then and handed with path to a new dialog.
        rxPermissions
                .request(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS)
                .subscribe(granted -> {
                    if (granted) {
                        List<PhoneConstantBean> constants = ConstantsUtils.getPhoneConstant(RangingToneSetActivity.this);
                        constantRangingDialog = new ConstantRangingDialog(RangingToneSetActivity.this, constants, path);
                        constantRangingDialog.show();
                    } else {
                        ToastUtils.showToast(getResString(R.string.rangtong_quanxian_error));
                    }
                });
    }

    private void requestWriteSettings() {
        // Opens the system screen where this package can be given write-settings access; code 122
        // ties the return to onActivityResult.
        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        intent.setData(Uri.parse("package:" + AppInfoUtils.getAppPackage()));
        startActivityForResult(intent, 122);
    }

    private void showPermissionDialog(String msg) {
        // The go button opens the settings screen and closes the dialog through mPermissionDialog,
        // the value returned by show.
        mPermissionDialog = CustomDialog.show(this, R.layout.dialog_permission, (customDialog, v) -> {

            TextView tv_msg = v.findViewById(R.id.tv_dialog_msg);
            tv_msg.setText(msg);
            v.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestWriteSettings();
                    mPermissionDialog.doDismiss();
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the permission itself is re-checked, and no ringtone is set
        // here.
        if (requestCode == 122) {
            // 判断有没有写设置的 app设置权限
            if (Settings.System.canWrite(this)) {
                ToastUtils.showToast(getResString(R.string.shouquan_ok));
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_ranging_set;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before teardown so playback does not outlive this screen.
        MediaPlayManager.getInstance().release();
        super.onDestroy();
    }
}
