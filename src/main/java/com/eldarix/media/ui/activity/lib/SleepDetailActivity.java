/*
 * Shows one recorded sleep session stored as a directory that holds sleep.txt (JSON decoded into
 * SleepDataBean) and sleep.mp3. initData loads the JSON, fills the summary texts and the segment
 * list, then has initPlay load the audio without starting it. Playback goes through the shared
 * MediaPlayManager singleton. Its callbacks drive the seek bar, time text and play checkbox, while
 * the checkbox, seek bar and segment taps send commands back. Segment taps, play and share all sit
 * behind the same VIP check, and onDestroy releases the player.
 */
package com.eldarix.media.ui.activity.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.eldarix.media.APPConfig;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.SleepDataBean;
import com.eldarix.media.ui.adapter.SleepTimeAdapter;
import com.eldarix.media.ui.customerview.SleepEditDialog;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.text.NumberFormat;

/*
    睡眠详情
 */
public class SleepDetailActivity extends BaseActivity<EmptyViewModel> {
    /**
     * Session directory injected from the "path" intent extra; both data files are read from
     * inside it, and its own name is parsed as a long for the title.
     */
    String path;
    /**
     * Stays null when sleep.txt can't be read or parsed; the statistics and segment list are then
     * skipped, and null is handed to the share dialog.
     */
    private SleepDataBean sleepDataBean;
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ic_share)
    ImageView mShareIv;
    @BindView(R.id.tv_sleep_msg_0)
    TextView mMsg0Tv;
    @BindView(R.id.tv_sleep_msg_1)
    TextView mMsg1Tv;
    @BindView(R.id.tv_sleep_msg_2)
    TextView mMsg2Tv;
    @BindView(R.id.tv_sleep_msg_3)
    TextView mMsg3Tv;
    @BindView(R.id.rv_sleep)
    RecyclerView recyclerView;
    @BindView(R.id.cb_control)
    CheckBox playCheck;
    @BindView(R.id.tv_time_moment)
    TextView mMomentTv;
    @BindView(R.id.tv_time_duration)
    TextView mDurationTv;
    @BindView(R.id.sb_play_control)
    SeekBar mPlaySeekbar;


    @Override
    protected int layoutId() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        LogUtils.d("path=" + path);
        mShareIv.setVisibility(View.VISIBLE);
        try {
            String sleepData = AppFileUtil.readFileContent(path + "/sleep.txt");
            sleepDataBean = new Gson().fromJson(sleepData, SleepDataBean.class);
            LogUtils.d("sleepData=" + sleepData);

            String name = new File(path).getName();
            if (!TextUtils.isEmpty(name)) {
                // A non-numeric folder name makes parseLong throw. The catch swallows it, but
                // sleepDataBean was already assigned, so only the title is left unset.
                String sleepMomentTime = TimeUtil.getSleepMomentTime(Long.parseLong(name));
                mTitleTv.setText(sleepMomentTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The audio length is read outside the try, so playback still works when the JSON failed.
        // The (int) casts keep only the low 32 bits of a value beyond int range.
        long audioDuration = MediaPlayManager.getInstance().getAudioDuration(path + "/sleep.mp3");
        // The seek bar's range equals the audio duration, so progress is in the same unit that
        // playing() reports and seekTo() takes.
        mPlaySeekbar.setMax((int) audioDuration);
        mDurationTv.setText(TimeUtil.getTimeString((int) audioDuration));
        initPlay(false);
        if (sleepDataBean != null) {
            mMsg0Tv.setText(sleepDataBean.getStartTimeString() + "~" + sleepDataBean.getEndTimeString());
            mMsg1Tv.setText(TimeUtil.getSleepDuration((int) (sleepDataBean.getEndTime() - sleepDataBean.getStartTime())));
            mMsg2Tv.setText(sleepDataBean.getSleepItemList().size() + "");

            // Sums each segment's end minus start; for example, segments 1000–4000 and 6000–7000
            // give 3000 + 1000 = 4000.
            long activeTime = 0;
            for (int i = 0; i < sleepDataBean.getSleepItemList().size(); i++) {
                activeTime = activeTime + (sleepDataBean.getSleepItemList().get(i).getEndPosition() - sleepDataBean.getSleepItemList().get(i).getStartPosition());
                LogUtils.d("activeTime=" + activeTime);
                LogUtils.d("activeTimeoffset="+(sleepDataBean.getSleepItemList().get(i).getEndPosition() - sleepDataBean.getSleepItemList().get(i).getStartPosition()));
            }

            // The percentage is audio duration over session span times 100, with at most two
            // decimals in the default locale. For example, 4000 / 20000 * 100 shows "20", and a
            // third shows "33.33". If end equals start, the float division gives Infinity or NaN
            // instead of throwing.
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            String percent = nf.format((new Float(audioDuration) /
                    (new Float(sleepDataBean.getEndTime() - sleepDataBean.getStartTime()))) * 100f);
            mMsg3Tv.setText(percent + "%" + "(" + TimeUtil.getSleepDuration((int) activeTime) + ")");
            sleepTimeAdapter = new SleepTimeAdapter(sleepDataBean.getSleepItemList(), this);
            sleepTimeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Non-VIP users in paid mode get the upsell dialog instead of a jump to the
                    // segment.
                    if (!APPConfig.isVip() && APPConfig.isToll()){
                        showVipDialog(getResString(R.string.menu_sleep)+getResString(R.string.vip_should));
                        return;
                    }
                    // Jumps to the segment start and resumes, highlights the row, and stores the
                    // segment end so playing() pauses once the position passes it.
                    MediaPlayManager.getInstance().seekTo((int) (sleepTimeAdapter.getData().get(position).getStartPosition()));
                    MediaPlayManager.getInstance().replay();
                    sleepTimeAdapter.setPlayingIndex(position);
                    aniEndPosition = sleepTimeAdapter.getData().get(position).getEndPosition();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(sleepTimeAdapter);
        }
    }

    @Override
    protected void initViewModel() {

    }

    /**
     * With play true, playback starts at once; with false, only the file is loaded so seeking
     * works before the user presses play. Each call sets the player callback and the checkbox and
     * seek-bar listeners again, and setting a view listener replaces the earlier one.
     */
    private void initPlay(boolean play) {
        if (play) {
            MediaPlayManager.getInstance().playAudio(path + "/sleep.mp3");
        } else {
            MediaPlayManager.getInstance().setPlayAudio(path + "/sleep.mp3");
        }
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playing(int positionMs, int duration) {
                // While the user drags the thumb, lockSeekBar stops progress updates from pulling
                // it back.
                if (!lockSeekBar) {
                    mPlaySeekbar.setProgress(positionMs);
                    mMomentTv.setText(TimeUtil.getTimeString(positionMs));
                }
                // Segment playback auto-stops once position passes aniEndPosition; index -1 means
                // no segment is playing. The check is skipped when sleepTimeAdapter is null
                // because sleep.txt failed to load.
                if (sleepTimeAdapter != null && sleepTimeAdapter.getPlayingIndex()!=-1&&positionMs > aniEndPosition){
                    sleepTimeAdapter.setPlayingIndex(-1);
                    MediaPlayManager.getInstance().pause();
                }
            }

            @Override
            public void playEnd(int endTs, int duration) {
                // When playback ends, the bar, the time text and the checkbox return to their
                // start state.
                mPlaySeekbar.setProgress(0);
                mMomentTv.setText(TimeUtil.getTimeString(0));
                playCheck.setChecked(false);
            }

            @Override
            public void playStart(int startTs, int duration) {

            }

            @Override
            public void playPause(int pauseTs, int duration) {
                playCheck.setChecked(false);
            }

            @Override
            public void playRestart(int restartTs, int duration) {
                playCheck.setChecked(true);
            }
        });
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox flips its checked state before onClick runs, so isChecked() is the
                // state the user asked for. The gate therefore unchecks it again.
                if (!APPConfig.isVip() && APPConfig.isToll()){
                    showVipDialog(getResString(R.string.menu_sleep)+getResString(R.string.vip_should));
                    playCheck.setChecked(false);
                    return;
                }
                // When the player isn't ready, initPlay reloads the file and starts it only if the
                // box is now checked.
                if (MediaPlayManager.getInstance().isReady()) {
                    if (playCheck.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                        // Clearing the highlighted index also turns off the end-of-segment
                        // auto-pause in playing().
                        if (sleepTimeAdapter != null) {
                            sleepTimeAdapter.setPlayingIndex(-1);
                        }
                    }
                } else {
                    initPlay(playCheck.isChecked());
                }
            }
        });
        mPlaySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Locks the bar, leaves segment mode and records whether audio was playing before
                // pausing, so the state from before the drag is what gets saved.
                lockSeekBar = true;
                if (sleepTimeAdapter != null) {
                    sleepTimeAdapter.setPlayingIndex(-1);
                }
                lastIsPlaying = MediaPlayManager.getInstance().getMediaPlayer().isPlaying();
                MediaPlayManager.getInstance().pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the player is ready, then resumes only if audio was playing when
                // the drag began.
                lockSeekBar = false;
                if (MediaPlayManager.getInstance().isReady()) {
                    MediaPlayManager.getInstance().seekTo(seekBar.getProgress());
                    mMomentTv.setText(TimeUtil.getTimeString(seekBar.getProgress()));
                }
                if (lastIsPlaying) {
                    MediaPlayManager.getInstance().replay();
                }
            }
        });
    }

    /**
     * Kept so onDestroy can dismiss a share dialog that is still showing.
     */
    private SleepEditDialog sleepEditDialog;

    /**
     * Back closes the screen. Share is VIP-gated and builds the dialog from sleepDataBean, which
     * may be null, and the session's audio file.
     */
    @OnClick({R.id.iv_back, R.id.ic_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ic_share:

                if (!APPConfig.isVip() && APPConfig.isToll()){
                    showVipDialog(getResString(R.string.menu_sleep)+getResString(R.string.vip_should));
                    return;
                }

                sleepEditDialog = new SleepEditDialog(this, sleepDataBean, path + "/sleep.mp3");
                sleepEditDialog.show();

                break;
        }
    }

    /**
     * Records whether audio was playing when a seek-bar drag began; read when the drag ends.
     */
    private boolean lastIsPlaying = false;
    private boolean lockSeekBar = false;
    /**
     * End position of the tapped segment; consulted only while the adapter's playing index is not
     * -1.
     */
    private long aniEndPosition = 0;
    /**
     * Null when sleep.txt failed to load, hence the null checks in every listener.
     */
    private SleepTimeAdapter sleepTimeAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when the screen goes away, and dismisses a showing share
        // dialog along with it.
        MediaPlayManager.getInstance().release();
        if (sleepEditDialog!=null&&sleepEditDialog.isShowing()){
            sleepEditDialog.dismiss();
        }
    }

}
