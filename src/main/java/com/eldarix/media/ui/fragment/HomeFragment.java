/*
 * Builds a home screen of three grids of edit tools (audio, video and a wider mixed set) plus four
 * fixed shortcut views, and sends every tap through a permission gate before it navigates
 * anywhere. Each grid item carries a numeric edit type. The click listeners read that type back
 * from the adapter data at the tapped position and switch on it to pick a JumpUtils call. All four
 * click paths end in showDialog, which runs the action at once when every requested permission is
 * already granted, and otherwise shows an explanation dialog whose confirm button requests the
 * permissions through RxPermissions. A banner ad loader and its listener keep the loaded ad in a
 * field that onDestroy clears.
 */
package com.eldarix.media.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kongzue.dialog.v2.CustomDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseFragment;
import com.eldarix.media.bean.MediaEditBean;
import com.eldarix.media.ui.adapter.MediaMoreEditAdapter;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<EmptyViewModel> {

    @BindView(R.id.rv_audio_home)
    RecyclerView mAudioEditRecycleView;
    @BindView(R.id.rv_super_home)
    RecyclerView mSuperEditRecycleView;
    @BindView(R.id.rv_video_home)
    RecyclerView mVideoEditRecycleView;

    /**
     * The adapters are kept as fields because the click callbacks read item data from them at
     * click time, not from the local lists built in initData.
     */
    private MediaMoreEditAdapter mMoreAudioEditAdapter;
    private MediaMoreEditAdapter mMoreVideoEditAdapter;
    private MediaMoreEditAdapter mSuperEditAdapter;

    /**
     * This is the default storage-only gate, used by the audio and video grids, by most super-edit
     * items and by three of the four shortcuts.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] permissionsRecord = {
            Manifest.permission.RECORD_AUDIO};
    /**
     * Microphone plus storage, used by super-edit types 30002 and 30005 and by the
     * rl_record_screen shortcut.
     */
    String[] permissionsRecordStorage = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected int layoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }


    /**
     * Each of the three sections follows the same steps: build a list of MediaEditBean (icon, edit
     * type, label), wrap it in a MediaMoreEditAdapter, set a grid layout and attach a child-click
     * listener that maps the edit type to a navigation call.
     */
    @Override
    protected void initData() {
        // Items appear in the order they are added. Five audio items in a 3-column grid fill two
        // rows, 3 then 2.
        List<MediaEditBean> listAudio = new ArrayList<>();
        listAudio.add(new MediaEditBean(R.drawable.ic_scissors, 10003, getString(R.string.menu_cut)));//剪切
        listAudio.add(new MediaEditBean(R.drawable.ic_concat, 10008, getString(R.string.menu_audio_concat)));//拼接
        listAudio.add(new MediaEditBean(R.drawable.ic_vol, 10009, getString(R.string.menu_audio_vol)));//调整音量
        listAudio.add(new MediaEditBean(R.drawable.ic_change, 10005, getString(R.string.menu_audio_change_type)));//转换格式
        listAudio.add(new MediaEditBean(R.drawable.ic_speed, 10007, getString(R.string.menu_audio_speed)));//变速
        if (App.isHuaweiDevice) {
            if (!APPConfig.isShenHeOK()) {
            }
        }
        mMoreAudioEditAdapter = new MediaMoreEditAdapter(getActivity(), listAudio, R.layout.item_media_edit);
        mAudioEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAudioEditRecycleView.setAdapter(mMoreAudioEditAdapter);
        // An item-child listener fires for clicks on child views inside an item, so it reacts only
        // to the root_edit view id and ignores other children.
        mMoreAudioEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.root_edit) {
                    // The action is passed as a lambda and runs later, either right away on a
                    // posted message or after the user grants storage access from the dialog.
                    showDialog("您即将使用音频编辑功能，我们需要获取您的\"储存权限\"访问您设备上的音频、视频等素材，同时向您保证编辑均在本地进行，您的文件不会上传到云端", permissions, () -> {
                        // The position captured at click time is used to look the edit type up
                        // again when the action runs. An edit type with no matching case does
                        // nothing.
                        switch (((MediaEditBean) mMoreAudioEditAdapter.getData().get(position)).getEditType()) {
                            case 10003:
                                // The edit type code is forwarded unchanged to the audio file
                                // selector, so the same number also identifies the editor there.
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10003);//剪切、裁剪界面
                                break;
                            case 10005:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10005);//转换格式
                                break;
                            case 10006:
                                JumpUtils.goMoreEdit(10006);
                                break;
                            case 10007:
                                JumpUtils.goAudioFileSelect("变速", 10007);
                                break;
                            case 10008:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10008);//音频拼接界面
                                break;
                            case 10009:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10009);
                                break;
                            case 10014:
                                JumpUtils.goTextToAudio();
                                break;
                            case 10011:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10011);
                                break;
                            case 10016:
                                JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 10016);
                                break;

                        }
                    });
                }
            }
        });

        // Three video items fill exactly one row of the 3-column grid: 20007 cut, 20008 speed,
        // 20009 GIF.
        List<MediaEditBean> listVideo = new ArrayList<>();
        listVideo.add(new MediaEditBean(R.drawable.ic_scissors_yellow, 20007, getString(R.string.menu_cut)));
        listVideo.add(new MediaEditBean(R.drawable.ic_forward, 20008, getString(R.string.menu_speed)));
        listVideo.add(new MediaEditBean(R.drawable.ic_file_gif, 20009, getString(R.string.menu_gif)));
        mMoreVideoEditAdapter = new MediaMoreEditAdapter(getActivity(), listVideo, R.layout.item_media_edit);
        mVideoEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mVideoEditRecycleView.setAdapter(mMoreVideoEditAdapter);
        mMoreVideoEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.root_edit) {
                    showDialog("您即将使用视频编辑功能，我们需要获取您的\"储存权限\"访问您设备上的音频、视频等素材，同时向您保证编辑均在本地进行，您的文件不会上传到云端", permissions, () -> {
                        // This follows the audio pattern: the type is read from
                        // mMoreVideoEditAdapter at the saved position, and each listed type opens
                        // the video file selector with its own code.
                        switch (((MediaEditBean) mMoreVideoEditAdapter.getData().get(position)).getEditType()) {
                            case 20007:
                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_cut), 20007);
                                break;
                            case 20008:
                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 20008);
                                break;
                            case 20009:
                                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 20009);//GIF生成选择视频
                                break;
                            case 20010:
                                JumpUtils.goMoreEdit(20010);//视频编辑
                                break;
                        }
                    });
                }
            }
        });

        // Seven items in the 4-column grid below make two rows, 4 then 3. The grid order (30008,
        // 30007, 30005, 30001, 30003, 30002, 30006) differs from the numeric order, so position
        // and type are unrelated.
        List<MediaEditBean> listSuperEdit = new ArrayList<>();
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_d3, 30008, getString(R.string.huawei_3d_music)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_video_huawei, 30007, getString(R.string.huawei_video)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_menu_record_screen, 30005, getString(R.string.menu_record_screen)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_equalizer, 30001, getString(R.string.menu_equalizer)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_sound_effect, 30003, getString(R.string.menu_effect)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_sleep, 30002, getString(R.string.menu_sleep)));
        listSuperEdit.add(new MediaEditBean(R.drawable.ic_dance, 30006, getString(R.string.menu_record_video)));
        mSuperEditAdapter = new MediaMoreEditAdapter(getActivity(), listSuperEdit, R.layout.item_media_edit);
        mSuperEditRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mSuperEditRecycleView.setAdapter(mSuperEditAdapter);
        mSuperEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.root_edit) {
                    // The storage-only permission set and message are defaults. The branches below
                    // replace both for the recording features before the gate is shown.
                    String[] p = permissions;
                    String msg = "您即将使用编辑功能，我们需要获取设备的\"储存权限\"访问您设备上的音频、视频等素材，同时向您保证编辑均在本地进行，您的文件不会上传到云端";
                    // Example: tapping position 2 (type 30005) selects permissionsRecordStorage
                    // and the recording message. If granted, the switch below calls
                    // goScreenRecord.
                    if (((MediaEditBean) mSuperEditAdapter.getData().get(position)).getEditType() == 30002 || ((MediaEditBean) mSuperEditAdapter.getData().get(position)).getEditType() == 30005) {
                        p = permissionsRecordStorage;
                        msg = "您即将使用内录功能，我们需要获取设备的\"储存权限\"访问您设备上的音频、视频等素材和\"麦克风权限\"（录制屏幕声音）以及\"悬浮窗权限\"（方面您在其他软件页面控制录制进程）；同时向您保证录制和存储均在本地进行，您的文件不会上传到云端";
                    } else if (((MediaEditBean) mSuperEditAdapter.getData().get(position)).getEditType() == 30006) {
                        // For 30006 the array is built inline: microphone, camera and write
                        // storage. Read storage is not in this set.
                        p = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        msg = "您即将使用才艺录像功能，我们需要获取设备的\"储存权限\"存储您录制的视频和\"麦克风权限\"（录制屏幕声音）以及\"摄像头\"权限（视频录制）；同时向您保证录制和存储均在本地进行，您的文件不会上传到云端";
                    }
                    // An anonymous Runnable is used here where the other sections use a lambda.
                    // The behaviour is the same, and the type is read again from mSuperEditAdapter
                    // when it runs.
                    showDialog(msg, p, new Runnable() {
                        @Override
                        public void run() {
                            switch (((MediaEditBean) mSuperEditAdapter.getData().get(position)).getEditType()) {
                                case 30001:
                                    JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30001);//均衡器
                                    break;
                                case 30002:
                                    JumpUtils.goSleepRecord();
                                    break;
                                case 30003:
                                    JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30003);//音效
                                    break;
                                case 30005:
                                    JumpUtils.goScreenRecord();
                                    break;
                                case 30006:
                                    JumpUtils.goRecordVideo();
                                    break;
                                case 30007:
                                    JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 30007);
                                    break;
                                case 30008:
                                    JumpUtils.goAudioFileSelect(getString(R.string.select_audio_edit), 30008);
                                    break;

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The dialog currently shown is kept here so the confirm and cancel listeners can dismiss it.
     * Each showDialog call that opens a dialog overwrites it.
     */
    CustomDialog customDialog;

    /**
     * One handler serves four shortcut views bound by ButterKnife. Only the screen-record shortcut
     * changes the permission set and the message.
     */
    @OnClick({R.id.ll_get_audio, R.id.ll_audio_noise, R.id.rl_text_to_audio,R.id.rl_record_screen})
    public void onClick(View view) {
        String msg = "您即将使用编辑功能，我们需要获取设备的\"储存权限\"访问您设备上的音频、视频等素材，同时向您保证编辑均在本地进行，您的文件不会上传到云端";
        String[] p = permissions;
        if (view.getId() == R.id.rl_record_screen) {
            msg = "您即将使用内录功能，我们需要获取设备的\"储存权限\"访问您设备上的音频、视频等素材和\"麦克风权限\"（录制屏幕声音）以及\"悬浮窗权限\"（方便您在其他软件页面控制录制进程）；同时向您保证录制和存储均在本地进行，您的文件不会上传到云端";
            p = permissionsRecordStorage;
        }
        showDialog(msg, p, () -> {
        // The clicked view is captured by the lambda, and its id chooses the destination once the
        // permission gate passes.
        switch (view.getId()) {
            case R.id.ll_get_audio:
                // Audio extraction starts from the video file selector with code 10001, because
                // the source is a video file.
                JumpUtils.goVideoFileSelect(getString(R.string.select_video_edit), 10001);//提取音频
                break;
            case R.id.rl_record_screen:
                JumpUtils.goScreenRecord();
                break;
            case R.id.ll_audio_noise:
                JumpUtils.goAudioNoise();
                break;
            case R.id.rl_text_to_audio:
                JumpUtils.goTextToAudio();
                break;
        }
        });
    }

    TTAdNative mTTAdNative;

    /**
     * Requests one banner from the ad SDK with an express size of 600 by 90 and preload loading,
     * then stores, binds and renders the first ad returned. Load errors are only logged.
     */
    private void showAd() {
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_BANNER_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 90)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.d("onError" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns early, leaving ttNativeExpressAd unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is used. The slide interval is 30 * 1000 = 30000 milliseconds.
                ttNativeExpressAd = ads.get(0);
                ttNativeExpressAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(ttNativeExpressAd);
                // The interaction listener is bound before render(), so the render success and
                // failure callbacks have a listener to reach.
                ttNativeExpressAd.render();
            }
        });
    }

    TTNativeExpressAd ttNativeExpressAd;

    /**
     * The field is set to the ad passed in. Each of the four interaction callbacks only writes a
     * log line.
     */
    private void bindAdListener(TTNativeExpressAd cSJBannerWrapper) {
        ttNativeExpressAd = cSJBannerWrapper;
        //设置广告互动监听回调
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogUtils.d("onAdClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                LogUtils.d("onAdShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                LogUtils.d("onRenderFail->" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                LogUtils.d("onRenderSuccess");
            }
        });
    }

    /**
     * Takes the explanation text, the permissions to check and the action to run. The action runs
     * either immediately, when all permissions are already granted, or after the user confirms and
     * the system grants them.
     */
    private void showDialog(String msg, String[] p, Runnable runnable) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Every permission in the array is checked, so the dialog is skipped only when all of them
        // are granted. An empty
        // array always shows the dialog.
        if (p.length > 0 && allGranted(rxPermissions, p)) {
            // The action is posted through a Handler rather than called directly, so it runs on a
            // later message-loop turn, after the current click dispatch has returned.
            new Handler().post(runnable);
            return;
        }
        // requireContext throws IllegalStateException if the fragment is not attached when this
        // runs.
        customDialog = CustomDialog.show(requireContext(), R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView titleT = (TextView) v.findViewById(R.id.tv_title);
            TextView msgTV = (TextView) v.findViewById(R.id.tv_msg);
            TextView confirmTV = (TextView) v.findViewById(R.id.tv_ok);
            TextView cancleTV = (TextView) v.findViewById(R.id.tv_cancel);
            titleT.setText("权限提示");
            msgTV.setText(msg);
            confirmTV.setText("授权开始编辑");
            cancleTV.setText("取消");
            v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> {
                // RxPermissions request emits a single Boolean for the whole array, true only when
                // every permission in p was granted.
                rxPermissions.request(p).subscribe(granted -> {
                    if (granted) {
                        new Handler().post(runnable);
                    } else {
                        // On denial the user sees a toast and the action never runs.
                        ToastUtils.showToast(getString(R.string.lose_cunchu));
                    }

                });
                // The dialog is dismissed right after the request is subscribed, before the system
                // permission result comes back.
                customDialog.doDismiss();
            });
            // Cancel only dismisses the dialog. Nothing is requested and the action is dropped.
            v.findViewById(R.id.tv_cancel).setOnClickListener(view13 -> customDialog.doDismiss());
        });
    }

    /**
     * Returns false at the first permission that is not granted. An empty array falls through to
     * true, which is why showDialog also checks the array length.
     */
    private boolean allGranted(RxPermissions rxPermissions, String[] p) {
        for (String permission : p) {
            if (!rxPermissions.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * After the base class teardown, the reference to the loaded banner ad is dropped so the
     * fragment no longer holds it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd = null;
        }
    }
}
