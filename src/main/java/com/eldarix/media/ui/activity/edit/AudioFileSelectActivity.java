/*
 * Lists the device's music files newest first, filters them by song title, previews a pick through
 * the shared MediaPlayManager, and then acts on the pick according to type. initData wires the
 * adapter, listeners and player callbacks, then loads the library on a background executor and
 * hands it to the adapter on the UI thread. srcData keeps the full list, while the adapter shows
 * either that list or a filtered copy. The next button opens an edit screen with the picks as
 * JSON, opens a conversion dialog whose save runs an FFmpeg encode, or returns the pick as a
 * result. onPause releases the player and onResume reloads it after a delay through handler.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.weigan.loopview.LoopView;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayInterface;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaBeans;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.AudioFileSelectAdapter;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.MediaLibUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择音频
 **/
public class AudioFileSelectActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_files)
    RecyclerView mFilesRecycle;
    @BindView(R.id.cb_control)
    CheckBox mPlayCheckBox;
    @BindView(R.id.tv_file_select_name)
    TextView mSelectedFileNameTv;
    @BindView(R.id.tv_file_select_next)
    TextView mNextTv;
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;

    /**
     * 标题
     */
    String msg;
    /**
     * Launch mode copied from the intent. It sets the selection limit, the next-button label
     * rules, and which screen or action follows the pick.
     */
    int type;

    private final int TYPE_AUDIO = 0;
    private final int TYPE_VIDEO = 1;

    private ProgressDialog progressDialog;


    /**
     * Full library list, newest first. It stays null until the background load finishes, and each
     * search builds a new list from it.
     */
    private List<MediaBean> srcData;

    private AudioFileSelectAdapter audioFileSelectAdapter;

    private final int MSG_SET_MUSIC = 10001;

    /**
     * Runs on the thread that created the activity. On MSG_SET_MUSIC it loads the first selected
     * file back into the player, which onPause released, so preview works again after returning.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SET_MUSIC) {
                // Nothing is reloaded when no item is selected. The player is released before the
                // path is set again.
                if (audioFileSelectAdapter != null && audioFileSelectAdapter.getSelectBeans().size() > 0) {
                    MediaPlayManager.getInstance().release();
                    MediaPlayManager.getInstance().setPlayAudio(audioFileSelectAdapter.getSelectBeans().get(0).getPath());
                }
            }
            return false;
        }
    });

    @Override
    protected int layoutId() {
        return R.layout.activity_audio_file_select;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An absent or empty msg extra falls back to the generic select-file title.
        if (TextUtils.isEmpty(msg)) {
            mTitleTv.setText(getResString(R.string.select_file));
        } else {
            mTitleTv.setText(msg);
        }
    }

    @Override
    protected void initData() {
        audioFileSelectAdapter = new AudioFileSelectAdapter(new ArrayList<>(), this);
        mFilesRecycle.setLayoutManager(new LinearLayoutManager(this));
        mFilesRecycle.setAdapter(audioFileSelectAdapter);

        // 10004 allows up to three picks, 10008 up to a hundred, and every other type exactly one.
        if (type == 10004) {
            audioFileSelectAdapter.setMaxSelect(3);
        } else if (type == 10008) {
            audioFileSelectAdapter.setMaxSelect(100);
        } else {
            audioFileSelectAdapter.setMaxSelect(1);
        }
        //item子选项点击事件
        audioFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is updated first so the label logic below reads the new count. Any
                // pending delayed reload is dropped so it cannot replace this new source a second
                // later.
                audioFileSelectAdapter.setSelect(position);
                handler.removeMessages(MSG_SET_MUSIC);
                // 切换资源
                MediaPlayManager.getInstance().setPlayAudio(audioFileSelectAdapter.getData().get(position).getPath());
                mSelectedFileNameTv.setText(audioFileSelectAdapter.getData().get(position).getSong());


                // The new source starts paused, so the play box is cleared until the user presses
                // it.
                mPlayCheckBox.setChecked(false);

                // For mixing, the label counts picks toward three. One pick shows 1/3 and stays
                // unclickable, two shows 2/3 and becomes clickable, and three shows the next text.
                // Any other count goes back to the select text and unclickable.
                if (type == 10004) {
                    if (audioFileSelectAdapter.getSelect().size() == 1) {
                        mNextTv.setText("1/3");
                        mNextTv.setClickable(false);
                        mNextTv.setBackground(getDrawable(R.drawable.shape_bg_bt_red_progress));
                    } else if (audioFileSelectAdapter.getSelect().size() == 2) {
                        mNextTv.setText("2/3");
                        mNextTv.setClickable(true);
                        mNextTv.setBackground(getDrawable(R.drawable.selector_bg_bt_red));
                    } else if (audioFileSelectAdapter.getSelect().size() == 3) {
                        mNextTv.setText(getResString(R.string.next));
                        mNextTv.setClickable(true);
                        mNextTv.setBackground(getDrawable(R.drawable.selector_bg_bt_red));
                    } else {
                        mNextTv.setText(getResString(R.string.select));
                        mNextTv.setClickable(false);
                        mNextTv.setBackground(getDrawable(R.drawable.shape_bg_bt_red_progress));
                    }
                } else {
                    // In every other mode the button is enabled after any tap on an item.
                    mNextTv.setText(getResString(R.string.next));
                    mNextTv.setClickable(true);
                    mNextTv.setBackground(getDrawable(R.drawable.selector_bg_bt_red));
                }

            }
        });

        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and pause act only when something is selected. Otherwise the box is forced
                // back off and a hint toast is shown.
                if (audioFileSelectAdapter != null && audioFileSelectAdapter.getSelect().size() > 0) {
                    // 播放或者暂停
                    if (mPlayCheckBox.isChecked()) {
                        MediaPlayManager.getInstance().replay();
                    } else {
                        MediaPlayManager.getInstance().pause();
                    }

                } else {
                    mPlayCheckBox.setChecked(false);
                    ToastUtils.showToast(getResString(R.string.select_audio));
                }
            }
        });

        // Only the pause and end events are handled: both clear the play box so it matches the
        // player's state.
        MediaPlayManager.getInstance().setMediaPlayInterface(new MediaPlayInterface() {
            @Override
            public void playerReady() {

            }

            @Override
            public void playStart(int position, int playTime) {

            }

            @Override
            public void playRestart(int position, int playTime) {

            }

            @Override
            public void playing(int currentTime, int playTime) {

            }

            @Override
            public void playPause(int currentTime, int playTime) {
                mPlayCheckBox.setChecked(false);
            }

            @Override
            public void playEnd(int position, int playTime) {
                mPlayCheckBox.setChecked(false);
            }
        });

        // Loading and sorting run off the UI thread. The adapter receives the list only back on
        // the UI thread.
        AppExecutors.runDbIO(() -> {
            srcData = MediaLibUtils.getAllMusicData();
            // Sorts ascending by update time, and the reverse below turns that into newest first.
            // For example, times 5, 9, 7 sort to 5, 7, 9 and end as 9, 7, 5. Equal times compare
            // as 0.
            Collections.sort(srcData, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean o1, MediaBean o2) {

                    if (o1.getUpdateTime() != o2.getUpdateTime()) {
                        return o1.getUpdateTime() > o2.getUpdateTime() ? 1 : -1;
                    }
                    return 0;
                }
            });
            Collections.reverse(srcData);
            runOnUiThread(() -> {
                audioFileSelectAdapter.setNewData(srcData);
            });
        });

        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the library has loaded does nothing.
                if (srcData == null || audioFileSelectAdapter == null) {
                    return;
                }
                // 重新选择
                audioFileSelectAdapter.setSelect(-1);

                // Matching is a case-sensitive substring test on the song title, so searching
                // "Rain" skips "rain". Entries without a title never match. Clearing the text
                // restores the full list and hides the clear button.
                if (!TextUtils.isEmpty(s)) {
                    List<MediaBean> searchData = new ArrayList<>();

                    for (int i = 0; i < srcData.size(); i++) {
                        if (!TextUtils.isEmpty(srcData.get(i).getSong())) {
                            if (srcData.get(i).getSong().contains(s)) {
                                searchData.add(srcData.get(i));
                            }
                        }
                    }
                    audioFileSelectAdapter.setNewData(searchData);
                    mCleanTv.setVisibility(View.VISIBLE);
                } else {
                    mCleanTv.setVisibility(View.GONE);
                    audioFileSelectAdapter.setNewData(srcData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Guesses whether the soft keyboard is up by comparing the window's visible frame with the
        // root view height.
        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                AudioFileSelectActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = AudioFileSelectActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                // A gap below the visible frame larger than a third of the root height counts as
                // the keyboard being up. With a root height of 1920 and a visible bottom of 1000,
                // the gap of 920 exceeds 640 and focus stays. A bottom of 1920 gives a gap of 0,
                // so the search box loses focus.
                boolean statusBarHeight = heightDifference > (screenHeight / 3) ? true : false;
                // 失去焦点
                if (!statusBarHeight) {
                    mSearchEd.clearFocus();
                }

            }
        });
    }

    /**
     * Posting CloseAudioSelectEvent from elsewhere closes this picker; it is handled on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CloseAudioSelectEvent event) {
        finish();
    }

    /**
     * Leaving the screen frees the player, which is why onResume schedules a reload.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayManager.getInstance().release();
        mPlayCheckBox.setChecked(false);
    }


    @Override
    public void onResume() {
        // The scheduled reload is cancelled if the user taps another item before it runs.
        super.onResume();
        // 延迟1秒重新设置已选音频
        handler.sendEmptyMessageDelayed(MSG_SET_MUSIC, 1000);
    }

    @OnClick({R.id.iv_back, R.id.tv_file_select_next, R.id.tv_file_select_clean})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_file_select_clean:
                // Emptying the text triggers the search watcher, which restores the full list and
                // hides this button.
                mSearchEd.setText("");
                break;
            case R.id.tv_file_select_next:

                // With no selection the click stops here with a toast. Otherwise the work
                // directory is cleared before any route is taken.
                if (audioFileSelectAdapter.getSelectBeans().size() == 0) {
                    ToastUtils.showToast("未选择音频");
                    return;
                }
                FileUtils.deleteDir(AppFileUtil.getWorkPath());
                // Single-file routes use only the first selected bean.
                MediaBean mediaBean = audioFileSelectAdapter.getSelectBeans().get(0);
                if (mediaBean != null) {
                    // Each route below clears the play box and passes the bean as JSON to its
                    // screen. The cases that return leave this picker open.
                    switch (type) {

                        case 10003:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goCutAudio(new Gson().toJson(mediaBean));
                            return;

                        case 10007:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goSpeedAudio(new Gson().toJson(mediaBean));
                            return;

                        case 10016:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goSpaceAudio(new Gson().toJson(mediaBean));
                            return;


                        case 10010:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goChangeAudio(new Gson().toJson(mediaBean));
                            return;

                        // These three cases break instead of returning. After navigating, they
                        // fall through to set the result below and finish this screen.
                        case 30003:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goSoundEffect(new Gson().toJson(mediaBean));
                            break;
                        case 30008:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goHuawei3dMusic(new Gson().toJson(mediaBean));
                            break;

                        case 30001:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goEqualizer(new Gson().toJson(mediaBean));
                            break;

                        case 10011:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goHuaweiAudio(new Gson().toJson(mediaBean));
                            return;

                        // Format conversion stays on this screen: the player is paused and the
                        // conversion dialog opens.
                        case 10005:
                            MediaPlayManager.getInstance().pause();
                            mPlayCheckBox.setChecked(false);
                            showAudioChangeDialog(mediaBean.getPath());
                            return;

                        // Mix and concat send every selected bean, wrapped in MediaBeans, rather
                        // than only the first.
                        case 10004:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goMixAudio(new Gson().toJson(new MediaBeans(audioFileSelectAdapter.getSelectBeans())));
                            return;

                        case 10008:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goConcatAudio(new Gson().toJson(new MediaBeans(audioFileSelectAdapter.getSelectBeans())));
                            return;

                        case 10013:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goReverseAudio(new Gson().toJson(mediaBean));
                            return;

                        case 10009:
                            mPlayCheckBox.setChecked(false);
                            JumpUtils.goVolAudio(new Gson().toJson(mediaBean));
                            return;
                    }

                    // Types without a case return the path and the JSON bean to the caller, then
                    // close.
                    Intent intent = new Intent();
                    intent.putExtra("path", mediaBean.getPath());
                    intent.putExtra("json", new Gson().toJson(mediaBean));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Kept so the dialog's own buttons can dismiss it. savePath holds the output path chosen in
     * the dialog, which is then handed to save.
     */
    private CustomDialog mAudioChangeDialog;
    private String savePath;

    /**
     * Builds the conversion dialog for path. The target format comes from a wheel of extensions
     * and the name from the text field or a generated default. The change button starts save and
     * closes the dialog.
     */
    private void showAudioChangeDialog(String path) {
        mAudioChangeDialog = CustomDialog.show(this, R.layout.dialog_audio_change_type, (dialog, v) -> {
            EditText mFileName = v.findViewById(R.id.ed_file_name);
            LoopView mLoopView = v.findViewById(R.id.loop_view);

            List<String> mTypeList = new ArrayList<>();
            mTypeList.add(".mp3");
            mTypeList.add(".wav");
            mTypeList.add(".aac");
            mTypeList.add(".m4a");
            mTypeList.add(".flac");
            mTypeList.add(".mp4");
            // Drops the source's own extension from the choices. The match is exact, so a name
            // ending in .MP3 keeps .mp3 listed. The path must contain a dot, or substring receives
            // -1 and throws.
            mTypeList.remove(path.substring(path.lastIndexOf(".")));
            mLoopView.setItems(mTypeList);


            // The default name is change_ plus the file name between the last slash and the last
            // dot, plus a time string. For /music/song.mp3 it is change_song_ followed by the
            // time.
            String defaultName = "change_" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString();
            mFileName.setHint(defaultName);

            // The dialog cannot be cancelled, so only its two buttons close it.
            dialog.setCanCancel(false);

            v.findViewById(R.id.tv_cancel).setOnClickListener(v1 -> {
                mAudioChangeDialog.doDismiss();
            });

            v.findViewById(R.id.tv_change).setOnClickListener(v1 -> {
                String name = defaultName;
                String temp = mFileName.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    name = temp;
                }

                // An .mp4 target is written to the video library folder, and every other extension
                // to the music library folder.
                if (mTypeList.get(mLoopView.getSelectedItem()).equals(".mp4")) {
                    savePath = AppFileUtil.getVideoLibPath() + name + mTypeList.get(mLoopView.getSelectedItem());
                } else {
                    savePath = AppFileUtil.getMusicLibPath() + name + mTypeList.get(mLoopView.getSelectedItem());
                }

                save(path, savePath);
                mAudioChangeDialog.doDismiss();
            });

        });
    }

    private String workPath = "";

    /**
     * Clears the work directory and shows a progress dialog. It then copies the source into the
     * work directory and encodes that copy to savePath on a background executor, until the FFmpeg
     * handler reports MSG_FINISH.
     */
    private void save(String path, String savePath) {
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // The progress dialog is created once and reused on later saves.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
        }
        progressDialog.show();

        // The handler is registered before the encode is queued. Since save runs from a click, the
        // handler is bound to the main looper, so the finish branch can touch the dialog and
        // navigate.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only MSG_FINISH is handled; any other message leaves the progress dialog
                // showing.
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // 刷新
                    AppFileUtil.mediaScanner(savePath);

                    // The result bean carries the path, the file name and a duration read back
                    // through the player. .mp4 output opens the video detail screen, any other the
                    // audio detail screen, and the picker then finishes.
                    MediaBean mediaBean = new MediaBean();

                    mediaBean.setPath(savePath);
                    mediaBean.setSong(new File(savePath).getName());
                    mediaBean.setDuration((int) MediaPlayManager.getInstance().getAudioDuration(savePath));

                    if (savePath.endsWith(".mp4")) {
                        JumpUtils.goVideoDetail(new Gson().toJson(mediaBean));
                    } else {
                        JumpUtils.goAudioDetail(new Gson().toJson(mediaBean));
                    }
                    finish();
                }
                return false;
            }
        }));

        AppExecutors.runDbIO(() -> {

            File file = new File(path);
            // The copy's name is the current millisecond time followed by the source name with
            // spaces removed. For example, "song one.mp3" at time 12345 becomes 12345songone.mp3
            // under the work path.
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
            FileUtils.copyFile(file, new File(workPath));

            // The encode reads the copy, so the original file is never opened by FFmpeg.
            FFmpegSDK.getInstance().encodeAudio(workPath, savePath);
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
