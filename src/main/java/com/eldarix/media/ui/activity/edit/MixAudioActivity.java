/*
 * Screen that previews and then mixes two or three audio tracks into one mp3. initData parses the
 * json extra into MediaBeans, moves the longest track to index 0 and loads the tracks into the
 * shared MixMediaPlayManager. Its listeners then drive playback position, per-track volume and the
 * start offsets of tracks 1 and 2, and initPlay's callbacks keep the seek bar, time label, overlay
 * and checkbox in step. Saving runs from onClick, through an optional ad prompt and adLiveData, to
 * showSaveDialog and then save. save copies the sources to work files on a background executor and
 * calls FFmpegSDK.mixAudio, and the FFmpeg finish message scans the output and opens
 * showSaveResultDialog. The workPath fields and savePath are shared by save, the finish handler,
 * the result dialog and onDestroy.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.adcontroller.AdController;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MixMediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBeans;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.customerview.MixAudioProgress;
import com.eldarix.media.ui.customerview.MixMusicDurationView;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class MixAudioActivity extends BaseActivity<EditViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.mix_view_0)
    MixMusicDurationView mixMusicDurationView0;
    @BindView(R.id.mix_view_1)
    MixMusicDurationView mixMusicDurationView1;
    @BindView(R.id.mix_view_2)
    MixMusicDurationView mixMusicDurationView2;
    @BindView(R.id.tv_audio_name_0)
    MyTextView mAudioName0;
    @BindView(R.id.tv_audio_name_1)
    MyTextView mAudioName1;
    @BindView(R.id.tv_audio_name_2)
    MyTextView mAudioName2;
    @BindView(R.id.sb_mix_vol_0)
    SeekBar mMixVolSb0;
    @BindView(R.id.sb_mix_vol_1)
    SeekBar mMixVolSb1;
    @BindView(R.id.sb_mix_vol_2)
    SeekBar mMixVolSb2;
    @BindView(R.id.tv_mix_vol_0)
    TextView mMixVolTv0;
    @BindView(R.id.tv_mix_vol_1)
    TextView mMixVolTv1;
    @BindView(R.id.tv_mix_vol_2)
    TextView mMixVolTv2;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.rl_mix_2)
    RelativeLayout mMix2Layout;
    @BindView(R.id.mix_progress)
    MixAudioProgress mixAudioProgress;


    /**
     * Filled from the "json" intent extra by the routed-field injector; initData parses it with
     * Gson into mediaBeans.
     */
    String json;

    /**
     * Tracks to mix. After initData, index 0 holds the longest one, and the list size selects the
     * branches for 1, 2 or 3 tracks in initPlay, the layout switch and save.
     */
    private MediaBeans mediaBeans;
    private ProgressDialog progressDialog;
    /**
     * Paths of the work copies of tracks 0 to 2 and of the output file. They stay empty until save
     * fills them, and onDestroy deletes the three work copies.
     */
    private String workPath0 = "", workPath1 = "", workPath2 = "", savePath = "";
    private CustomDialog mSaveDialog;
    private CustomDialog mSaveResultDialog;
    private CustomDialog mAdDialog;
    /**
     * Becomes true once adLiveData reports true, so later saves on this screen skip the ad prompt
     * and open the save dialog directly.
     */
    private boolean isShowAd = false;


    @Override
    protected int layoutId() {
        return R.layout.activity_mix_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Non-VIP users with ads enabled see a full-screen ad when the screen opens.
        if (!APPConfig.isVip() && APPConfig.isShowAd()) {
            AdController.getInstance().showFullAd(this, "YOUR_FULL_AD_ID");
        }
        mTitleTv.setText(getResString(R.string.mix_audio));
        isEdit = true;
        mediaBeans = new Gson().fromJson(json, MediaBeans.class);

        // Finds the longest track and its index, and a null entry ends the screen with a toast.
        // Example: durations 30000, 90000, 60000 give maxDuration 90000 and pos 1, and the swap
        // below reorders them to 90000, 30000, 60000.
        int maxDuration = 0;
        int pos = 0;
        for (int i = 0; i < mediaBeans.getMediaBeans().size(); i++) {
            if (mediaBeans.getMediaBeans().get(i) == null) {
                ToastUtils.showToast(getResString(R.string.file_error));
                // finish() does not return, so the method is left here explicitly.
                finish();
                return;
            }
            if (mediaBeans.getMediaBeans().get(i).getDuration() > maxDuration) {
                maxDuration = (int) mediaBeans.getMediaBeans().get(i).getDuration();
                pos = i;
            }
        }

        // the longest track becomes the first one
        Collections.swap(mediaBeans.getMediaBeans(), pos, 0);

        // Track 0 is now the longest, so its duration sets the range of the position seek bar, the
        // progress overlay and the total-time label.
        long duration = mediaBeans.getMediaBeans().get(0).getDuration();
        mPlaySeekbar.setMax((int) duration);
        mixAudioProgress.setDuration((int) duration);
        mDurationTv.setText(TimeUtil.getTimeString((int) duration));
        // Loads the tracks into the player without starting them; the play checkbox starts
        // playback later.
        initPlay(false);

        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the player is ready, the checkbox just resumes or pauses it. Otherwise the
                // tracks are loaded again, and playback starts only if the box is now checked.
                if (MixMediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MixMediaPlayManager.getInstance().replay();
                    } else {
                        MixMediaPlayManager.getInstance().pause();
                    }
                } else {
                    initPlay(playCheck.isChecked());
                }
            }
        });


        // Sets up the duration bars, dot colours and names for 2 or 3 tracks, and with 2 tracks
        // the third row is hidden. A single track matches neither case, so none of these views are
        // set up.
        switch (mediaBeans.getMediaBeans().size()) {
            case 2: {
                // Each duration bar receives the longest duration and its own track's duration.
                // For view 0 the two values are equal after the swap whenever any duration is
                // positive.
                mixMusicDurationView0.setInitProgress(maxDuration, (int) mediaBeans.getMediaBeans().get(0).getDuration());
                mixMusicDurationView1.setInitProgress(maxDuration, (int) mediaBeans.getMediaBeans().get(1).getDuration());

                mixMusicDurationView0.setPointColor(R.color.red_theme);
                mixMusicDurationView1.setPointColor(R.color.orange_theme);

                mAudioName0.setText(mediaBeans.getMediaBeans().get(0).getSong());
                mAudioName1.setText(mediaBeans.getMediaBeans().get(1).getSong());
                // The overlay uses the colours of the first and last track: red and orange for two
                // tracks, red and yellow for three.
                mixAudioProgress.setPaintColor(getResources().getColor(R.color.red_theme), getResources().getColor(R.color.orange_theme));
                mMix2Layout.setBackgroundResource(R.drawable.shape_gray_top_right);
                mMixVolTv2.setVisibility(View.GONE);
                mAudioName2.setVisibility(View.INVISIBLE);
                mMixVolSb2.setVisibility(View.GONE);
                mixMusicDurationView2.setVisibility(View.GONE);
                break;
            }

            case 3: {
                mixMusicDurationView0.setInitProgress(maxDuration, (int) mediaBeans.getMediaBeans().get(0).getDuration());
                mixMusicDurationView1.setInitProgress(maxDuration, (int) mediaBeans.getMediaBeans().get(1).getDuration());
                mixMusicDurationView2.setInitProgress(maxDuration, (int) mediaBeans.getMediaBeans().get(2).getDuration());

                mixMusicDurationView0.setPointColor(R.color.red_theme);
                mixMusicDurationView1.setPointColor(R.color.orange_theme);
                mixMusicDurationView2.setPointColor(R.color.yellow_theme);
                mAudioName0.setText(mediaBeans.getMediaBeans().get(0).getSong());
                mAudioName1.setText(mediaBeans.getMediaBeans().get(1).getSong());
                mAudioName2.setText(mediaBeans.getMediaBeans().get(2).getSong());
                mixAudioProgress.setPaintColor(getResources().getColor(R.color.red_theme), getResources().getColor(R.color.yellow_theme));
                break;
            }
        }


        // Dragging pauses every track and shows the overlay. On release, if the player is ready,
        // it seeks to the chosen position and resumes. onProgressChanged mirrors every change onto
        // the overlay, including those made by the playing callback.
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mixAudioProgress.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MixMediaPlayManager.getInstance().pause();
                mixAudioProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mixAudioProgress.setVisibility(View.GONE);
                if (MixMediaPlayManager.getInstance().isReady()) {
                    MixMediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    MixMediaPlayManager.getInstance().replay();
                }
            }
        });

        // Moving track 1's bar sets its start offset in the preview player. save reads the same
        // bar's progress again as the offset passed to FFmpeg.
        mixMusicDurationView1.setOnProgressChangedListener(new MixMusicDurationView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int progress) {
                MixMediaPlayManager.getInstance().setBgm1StartDuration(progress);
            }

            @Override
            public void onProgressChange(View view, int progress) {

            }

            @Override
            public void onStartChange(View view) {

            }
        });
        // Same as track 1 but for the third track, whose bar is hidden when only two tracks are
        // mixed.
        mixMusicDurationView2.setOnProgressChangedListener(new MixMusicDurationView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(View view, int progress) {
                MixMediaPlayManager.getInstance().setBgm2StartDuration(progress);
            }

            @Override
            public void onProgressChange(View view, int progress) {

            }

            @Override
            public void onStartChange(View view) {

            }
        });

        // Volume bars turn progress into a scale factor by multiplying by 0.01, so progress 75
        // gives 0.75, while the label shows the raw value. save recomputes the same factors from
        // the bars.
        mMixVolSb0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MixMediaPlayManager.getInstance().setMediaPlayerVol(seekBar.getProgress() * 0.01f);
                mMixVolTv0.setText(getResString(R.string.vol) + " " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Track 1's volume goes to the first bgm player, in the same way as track 0's.
        mMixVolSb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MixMediaPlayManager.getInstance().setMediaPlayerBgm1Vol(seekBar.getProgress() * 0.01f);
                mMixVolTv1.setText(getResString(R.string.vol) + " " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Track 2's volume goes to the second bgm player; its row is hidden when there are only
        // two tracks.
        mMixVolSb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MixMediaPlayManager.getInstance().setMediaPlayerBgm2Vol(seekBar.getProgress() * 0.01f);
                mMixVolTv2.setText(getResString(R.string.vol) + " " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    /**
     * Hands the ordered paths to the shared player, with empty strings and zero offsets for tracks
     * that are absent, and starts playback only when isPlay is true. It then registers the
     * callbacks that sync the UI with playback. The offsets begin at 0 here and are changed
     * afterwards by the duration bars' listeners.
     */
    private void initPlay(boolean isPlay) {
        switch (mediaBeans.getMediaBeans().size()) {
            case 3: {
                MixMediaPlayManager.getInstance().setPlayAudio(mediaBeans.getMediaBeans().get(0).getPath(), mediaBeans.getMediaBeans().get(1).getPath(), 0, mediaBeans.getMediaBeans().get(2).getPath(), 0, isPlay);
                break;
            }

            case 2: {
                MixMediaPlayManager.getInstance().setPlayAudio(mediaBeans.getMediaBeans().get(0).getPath(), mediaBeans.getMediaBeans().get(1).getPath(), 0, "", 0, isPlay);
                break;
            }

            case 1: {
                MixMediaPlayManager.getInstance().setPlayAudio(mediaBeans.getMediaBeans().get(0).getPath(), "", 0, "", 0, isPlay);
                break;
            }
        }


        MixMediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int i, int i1) {

            }

            @Override
            public void playing(int i, int i1) {
                // i is used as the current position: it drives the time label, the seek bar and
                // the overlay, and the seek bar's own listener copies it to the overlay again.
                mMomentTv.setText(TimeUtil.getTimeString(i));
                mPlaySeekbar.setProgress(i);
                mixAudioProgress.setProgress(i);
                mixAudioProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void playEnd(int i, int i1) {
                // At the end, the position UI returns to zero and the checkbox is cleared, so the
                // next tap goes through the replay branch if the player is still ready.
                mPlaySeekbar.setProgress(0);
                mixAudioProgress.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
                mixAudioProgress.setVisibility(View.GONE);
            }

            @Override
            public void playPause(int i, int i1) {
                // Keeps the checkbox in step with pauses from any source, including seeking,
                // onPause and the save button.
                playCheck.setChecked(false);
                mixAudioProgress.setVisibility(View.GONE);
            }

            @Override
            public void playRestart(int i, int i1) {
                // Re-checks the box when playback resumes, for example after a seek is released.
                playCheck.setChecked(true);
            }
        });
    }

    @Override
    protected void initViewModel() {
        // When the view model reports true, the save dialog opens with a default name built from
        // the mix string and track 0's name. isShowAd then stops further ad prompts on this
        // screen.
        viewModel.adLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                showSaveDialog(viewModel.getDefName(MixAudioActivity.this, R.string.mix_audio, mAudioName0.getText().toString()));
                isShowAd = true;
            }
        });
    }


    /**
     * Back just finishes the screen. Save pauses the preview first, then either prompts non-VIP
     * users with ads enabled who have not yet passed the ad step, or goes straight to the save
     * dialog.
     */
    @OnClick({R.id.iv_back, R.id.ll_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.ll_save: {
                MixMediaPlayManager.getInstance().pause();
                if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd()) {
                    showAdDialog();
                } else {
                    showSaveDialog(viewModel.getDefName(MixAudioActivity.this, R.string.mix_audio, mAudioName0.getText().toString()));
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * OK opens the payment screen, using the Huawei route on Huawei devices, and cancel asks the
     * view model to show an ad. In both cases the save dialog does not open here; it opens only
     * when adLiveData reports true.
     */
    private void showAdDialog() {
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView tvTitle = v.findViewById(R.id.tv_title);
            TextView tvMsg = v.findViewById(R.id.tv_msg);
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvCancel = v.findViewById(R.id.tv_cancel);

            tvTitle.setText(getString(R.string.title));
            tvMsg.setText(getString(R.string.vip_msg_edit));
            tvOk.setText(getString(R.string.vip_msg_edit_pay));
            tvCancel.setText(getString(R.string.vip_msg_edit_ad));

            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                if (App.isHuaweiDevice) {
                    JumpUtils.goHuaweiPay();
                } else {
                    JumpUtils.goPay();
                }
                mAdDialog.doDismiss();
            });
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                viewModel.showAd(this);
                mAdDialog.doDismiss();
            });
        });
    }


    /**
     * Clears the work directory, shows progress and registers the FFmpeg finish handler. Then, on
     * a background executor, it copies each source to a timestamped work file and mixes the copies
     * into savePath.
     */
    private void save(String fileName) {
        // The work directory is cleared before the new copies are made below, which removes copies
        // left by earlier saves.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
        }
        // Spaces are removed from the name, so "My Mix 1" becomes "MyMix1", and that becomes the
        // mp3 file name.
        fileName = fileName.replace(" ", "");
        progressDialog.show();
        // The Handler is built on the calling thread's looper, here the main thread from the
        // dialog click, so the finish message can touch dialogs. Other messages are ignored, and
        // returning false leaves them to the handler's default handling.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Makes the new file known to the media scanner before the result dialog
                    // opens.
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                }
                return false;
            }
        }));
        // The lambda needs an effectively final variable, and fileName was reassigned above.
        String finalFileName = fileName;
        AppExecutors.runDbIO(() -> {
            // Index i selects which work path field to fill, and entries beyond index 2 are
            // ignored. A missing source only shows a toast and leaves that work path unchanged.
            for (int i = 0; i < mediaBeans.getMediaBeans().size(); i++) {
                switch (i) {
                    case 0: {
                        File file = new File(mediaBeans.getMediaBeans().get(i).getPath());
                        if (file.exists()) {
                            // The copy name is the work path, then the current millis, then the
                            // file name without spaces. For example, "my song.mp3" at millis
                            // 123456 gives "123456mysong.mp3".
                            workPath0 = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                            FileUtils.copyFile(file, new File(workPath0));
                        } else {
                            ToastUtils.showToast(getResString(R.string.select_file_null));
                        }
                        break;
                    }
                    case 1: {
                        File file = new File(mediaBeans.getMediaBeans().get(i).getPath());
                        if (file.exists()) {
                            workPath1 = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                            FileUtils.copyFile(file, new File(workPath1));
                        } else {
                            ToastUtils.showToast(getResString(R.string.select_file_null));
                        }
                        break;
                    }
                    case 2: {
                        File file = new File(mediaBeans.getMediaBeans().get(i).getPath());
                        if (file.exists()) {
                            workPath2 = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
                            FileUtils.copyFile(file, new File(workPath2));
                        } else {
                            ToastUtils.showToast(getResString(R.string.select_file_null));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Assigned here, on the background thread, and read later by the finish handler and
            // the result dialog.
            savePath = AppFileUtil.getMusicLibPath() + finalFileName + ".mp3";
            // Two or three tracks call the matching mixAudio overload, with the volume factors
            // from the bars and the start offsets of tracks 1 and 2. A single track matches no
            // case, so no mix is started.
            switch (mediaBeans.getMediaBeans().size()) {
                case 3: {
                    FFmpegSDK.getInstance().mixAudio(workPath0,
                            workPath1, workPath2, savePath, mMixVolSb0.getProgress() * 0.01f, mMixVolSb1.getProgress() * 0.01f, mMixVolSb2.getProgress() * 0.01f, mixMusicDurationView1.getProgress(), mixMusicDurationView2.getProgress());
                    break;
                }

                case 2: {
                    FFmpegSDK.getInstance().mixAudio(workPath0,
                            workPath1, savePath, mMixVolSb0.getProgress() * 0.01f, mMixVolSb1.getProgress() * 0.01f, mixMusicDurationView1.getProgress());
                    break;
                }

            }

        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview whenever the screen leaves the foreground; the pause callback then
        // clears the checkbox.
        MixMediaPlayManager.getInstance().pause();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player and deletes the work copies; the paths are empty strings if
        // save never ran. It also dismisses any dialogs still shown by this activity before the
        // superclass teardown.
        MixMediaPlayManager.getInstance().release();
        FileUtils.delete(workPath0);
        FileUtils.delete(workPath1);
        FileUtils.delete(workPath2);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mSaveDialog != null) {
            mSaveDialog.doDismiss();
        }
        if (mSaveResultDialog != null) {
            mSaveResultDialog.doDismiss();
        }
        super.onDestroy();
    }

    /**
     * defName is only the hint: an empty entry saves under defName, and any typed name is used as
     * given. The dialog is non-cancelable, so it closes through its cancel and save buttons.
     */
    private void showSaveDialog(String defName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText editText = v.findViewById(R.id.ed_file_name);
            editText.setHint(defName);
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                mSaveDialog.doDismiss();
            });
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String fileName = editText.getText().toString();
                if (!TextUtils.isEmpty(fileName)) {
                    save(fileName);
                } else {
                    save(defName);
                }
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
        // Notifies CloseAudioSelectEvent subscribers before the result dialog opens.
        EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_audio_save_result, (dialog, v) -> {
            TextView tvOk = v.findViewById(R.id.tv_ok);
            TextView tvSetRing = v.findViewById(R.id.tv_set_ring);
            dialog.setCanCancel(false);
            // Both buttons close this screen. OK opens the audio library, and the set-ring button
            // passes savePath to goRanging.
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
            tvSetRing.setOnClickListener(v1 -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goRanging(savePath);
            });
        });
    }
}
