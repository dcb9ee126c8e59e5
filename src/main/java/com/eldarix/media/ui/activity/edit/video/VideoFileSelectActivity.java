/*
 * Lets the user pick one video from the device library, preview it, and pass it to the step chosen
 * by editType. initData loads the library on a background executor, shows it newest first in a
 * four-column grid, and then starts one background thumbnail job per item. The search box filters
 * the loaded list by name and clears any selection. Picking an item loads it into the VideoView
 * and enables the next button. That button opens an editor screen, opens a format-conversion
 * dialog that runs FFmpeg, or returns the path as the activity result.
 */
package com.eldarix.media.ui.activity.edit.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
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
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.weigan.loopview.LoopView;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.CloseVideoSelectEvent;
import com.eldarix.media.ui.adapter.VideoFileGridSelectAdapter;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.BitmapUtils;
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

public class VideoFileSelectActivity extends BaseActivity<EmptyViewModel> {

    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_files)
    RecyclerView mFilesRecycle;
    @BindView(R.id.tv_file_select_next)
    TextView mNextTv;
    @BindView(R.id.tv_file_select_name)
    TextView mSelectedFileNameTv;
    @BindView(R.id.cb_control)
    CheckBox mPlayCheckBox;
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.vv_file_select)
    VideoView mVideoView;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;
    @Autowired
    String msg;
    /**
     * Full library list, newest first; it stays null until the background load finishes, so the
     * search watcher checks it before filtering.
     */
    private List<MediaBean> srcData;
    private VideoFileGridSelectAdapter videoFileSelectAdapter;

    private ProgressDialog progressDialog;
    @Autowired
    int editType;
    /**
     * Kept in a field so the dialog's own cancel and convert buttons can dismiss it.
     */
    private CustomDialog mAudioChangeDialog;
    /**
     * Copy of the source file inside the work folder, which FFmpeg reads from; a new copy is made
     * for each conversion.
     */
    private String workPath = "";
    /**
     * Output file picked in the conversion dialog; save gets the same value as a parameter, and
     * its finish handler reads that parameter.
     */
    private String savePath;

    @Override
    protected void initViewModel() {

    }

    @Override
    protected int layoutId() {
        return R.layout.activity_video_file_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // A missing or empty msg extra falls back to the default select-file title.
        if (TextUtils.isEmpty(msg)) {
            mTitleTv.setText(getResString(R.string.select_file));
        } else {
            mTitleTv.setText(msg);
        }
    }

    @Override
    protected void initData() {
        videoFileSelectAdapter = new VideoFileGridSelectAdapter(new ArrayList<>(), this);
        mFilesRecycle.setLayoutManager(new GridLayoutManager(this, 4));
        mFilesRecycle.setAdapter(videoFileSelectAdapter);

        // Selecting a cell moves the adapter's selection, swaps the preview to that file, resets
        // the play toggle to unchecked and turns the next button on.
        videoFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                videoFileSelectAdapter.setSelect(position);
                mVideoView.stopPlayback();
                mVideoView.setVideoPath(videoFileSelectAdapter.getData().get(position).getPath());
                // resume after setVideoPath makes the VideoView prepare the new file without
                // starting playback; the play toggle starts it.
                mVideoView.resume();
                mSelectedFileNameTv.setText(videoFileSelectAdapter.getData().get(position).getSong());
                mPlayCheckBox.setChecked(false);
                mNextTv.setText(getResString(R.string.next));
                mNextTv.setClickable(true);
                mNextTv.setBackground(getDrawable(R.drawable.selector_bg_bt_red));
            }
        });

        // getSelect() of -1 means nothing is selected, so the click is undone and a toast asks for
        // a video instead of starting an empty player.
        mPlayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoFileSelectAdapter == null || videoFileSelectAdapter.getSelect() == -1) {
                    mPlayCheckBox.setChecked(false);
                    ToastUtils.showToast(getResString(R.string.select_video));
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
        });

        // The media query runs off the main thread; only the adapter update and the thumbnail
        // kick-off go back to the UI thread.
        AppExecutors.runDbIO(() -> {
            List<MediaBean> data = MediaLibUtils.getAllVideoData();
            Collections.reverse(data);
            srcData = data;
            runOnUiThread(() -> {
                videoFileSelectAdapter.setNewData(srcData);
                // Sorts ascending by update time and then reverses, so the newest comes first,
                // e.g. times 5, 9, 7 become 5, 7, 9 and then 9, 7, 5. Equal times compare as 0 and
                // keep their relative order before the reverse.
                Collections.sort(srcData, new Comparator<MediaBean>() {
                    @Override
                    public int compare(MediaBean o1, MediaBean o2) {
                        if (o1.getUpdateTime() != o2.getUpdateTime()) {
                            return (int) (o1.getUpdateTime() - o2.getUpdateTime());
                        } else {
                            return 0;
                        }
                    }
                });
                Collections.reverse(srcData);
                // Thumbnails are started only after sorting, so each job's index matches this
                // final order.
                getVideoThumb(srcData);
            });
        });

        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the library has loaded is ignored.
                if (srcData == null || videoFileSelectAdapter == null) return;
                // Any earlier selection is dropped because positions change when the list is
                // filtered.
                videoFileSelectAdapter.setSelect(-1);
                if (!TextUtils.isEmpty(s)) {
                    List<MediaBean> audioBeaList = new ArrayList<>();
                    for (int i = 0; i < srcData.size(); i++) {
                        // Case-sensitive substring match on the display name, e.g. "cat" matches
                        // "my cat.mp4" but not "Cat.mp4".
                        if (srcData.get(i).getSong().contains(s)) {
                            audioBeaList.add(srcData.get(i));
                        }
                    }
                    videoFileSelectAdapter.setNewData(audioBeaList);
                    mCleanTv.setVisibility(View.VISIBLE);
                } else {
                    mCleanTv.setVisibility(View.GONE);
                    // An empty query puts back the full loaded list and hides the clear button.
                    videoFileSelectAdapter.setNewData(srcData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Treats the soft keyboard as open when it covers more than a third of the window. For
        // example, with a 1920 px root and a visible bottom of 1000, the gap is 920 > 640, so it
        // is open. When the keyboard closes, the gap drops below the threshold and the search box
        // loses focus.
        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = screenHeight - r.bottom;
                boolean isOpen = keyboardHeight > screenHeight / 3;
                if (!isOpen) {
                    mSearchEd.clearFocus();
                }
            }
        });

        // Resets the play toggle at the end of playback so its next click starts playback again.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayCheckBox.setChecked(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CloseVideoSelectEvent audioFxClearEvent) {
        finish();
    }

    @OnClick({R.id.iv_back, R.id.tv_file_select_next, R.id.tv_file_select_clean})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_file_select_clean:
                // Clearing the text fires the search watcher, which restores the full list and
                // hides this button.
                mSearchEd.setText("");
                break;
            case R.id.tv_file_select_next:
                MediaBean selectBean = videoFileSelectAdapter.getSelectBean();
                // Without a selection the next button does nothing.
                if (selectBean == null) return;
                // Each known edit code stops the preview and opens its own screen, mostly with the
                // selected bean as JSON. The audio-extraction code passes only the path, and the
                // conversion code opens the format dialog here. Any other code returns the path to
                // the caller as RESULT_OK and closes.
                switch (editType) {
                    case 20007:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoCut(new Gson().toJson(selectBean));
                        break;
                    case 10001:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoGetAudio(selectBean.getPath());
                        break;
                    case 20008:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoSpeed(new Gson().toJson(selectBean));
                        break;
                    case 20009:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoGif(new Gson().toJson(selectBean));
                        break;
                    case 20013:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        showVideoChangeDialog(selectBean.getPath());
                        break;
                    case 20011:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoImage(new Gson().toJson(selectBean));
                        break;
                    case 20012:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoWatermark(new Gson().toJson(selectBean));
                        break;
                    case 30007:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoHuawei(new Gson().toJson(selectBean));
                        break;
                    case 20014:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goVideoAddAudio(new Gson().toJson(selectBean));
                        break;
                    case 20015:
                        mVideoView.stopPlayback();
                        mPlayCheckBox.setChecked(false);
                        JumpUtils.goReverseVideo(new Gson().toJson(selectBean));
                        break;
                    default:
                        Intent intent = new Intent();
                        intent.putExtra("path", selectBean.getPath());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;

                }


                break;
        }
    }

    /**
     * Starts one background job per item. Each job writes a thumbnail for the video, stores its
     * path on the bean and then refreshes that one grid cell on the UI thread. A failure is
     * printed and affects only that item's job.
     */
    private void getVideoThumb(List<MediaBean> videoBeanList) {
        for (int i = 0; i < videoBeanList.size(); i++) {
            int finalI = i;
            AppExecutors.runDbIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        String imagePath = BitmapUtils.saveBitmapFile(videoBeanList.get(finalI).getPath(), videoBeanList.get(finalI).getSong());
                        videoBeanList.get(finalI).setImagePath(imagePath);
                        if (videoFileSelectAdapter != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoFileSelectAdapter.notifyItemChanged(finalI, videoBeanList);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Shows a non-cancelable dialog that picks a target container and a file name, then starts the
     * conversion.
     */
    private void showVideoChangeDialog(String path) {
        mAudioChangeDialog = CustomDialog.show(this, R.layout.dialog_audio_change_type, (dialog, rootView) -> {
            EditText editText = rootView.findViewById(R.id.ed_file_name);
            LoopView loopView = rootView.findViewById(R.id.loop_view);

            List<String> items = new ArrayList<>();
            items.add(".avi");
            items.add(".mpg");
            items.add(".flv");
            items.add(".mp4");
            items.add(".mov");
            items.add(".mpeg");
            // Takes the source's own extension out of the choices, e.g. "/sd/clip.mp4" leaves five
            // formats; an extension not in the list removes nothing.
            items.remove(path.substring(path.lastIndexOf(".")));
            loopView.setItems(items);
            // The default name is built from the source's base name and the current time, e.g.
            // "/sd/clip.mp4" becomes "change_clip_" followed by the time string; it is only a hint
            // until the user types a name.
            String fileName = "change_" + path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + "_" + TimeUtil.getMomentTimeString();
            editText.setHint(fileName);

            dialog.setCanCancel(false);
            rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> mAudioChangeDialog.doDismiss());
            rootView.findViewById(R.id.tv_change).setOnClickListener(v -> {
                String fileNameChild = fileName;
                String inputFileName = editText.getText().toString();
                if (!TextUtils.isEmpty(inputFileName)) {
                    fileNameChild = inputFileName;
                }
                // Every format except .mp4 is saved under the file library folder; .mp4 goes to
                // the video library folder.
                if (items.get(loopView.getSelectedItem()).equals(".avi")
                        || items.get(loopView.getSelectedItem()).equals(".flv")
                        || items.get(loopView.getSelectedItem()).equals(".mpg")
                        || items.get(loopView.getSelectedItem()).equals(".mov")
                        || items.get(loopView.getSelectedItem()).equals(".mpeg")) {
                    savePath = AppFileUtil.getFileLibPath() + fileNameChild + items.get(loopView.getSelectedItem());
                } else {
                    savePath = AppFileUtil.getVideoLibPath() + fileNameChild + items.get(loopView.getSelectedItem());
                }
                save(path, savePath);
                mAudioChangeDialog.doDismiss();
            });
        });
    }

    /**
     * Clears the work folder, shows a reused progress dialog and registers a finish handler with
     * FFmpegSDK. It then copies the source into the work folder and runs FFmpeg on that copy in
     * the background. The handler must be registered before the job starts so the finish message
     * has somewhere to go.
     */
    private void save(String sourcePath, String savePath) {
        FileUtils.deleteDir(AppFileUtil.getWorkPath());

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
        }
        progressDialog.show();

        // The Handler is built on the calling UI thread, so the finish callback runs on the main
        // thread and can touch views.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Registers the new file with the media scanner so it appears in library
                    // queries.
                    AppFileUtil.mediaScanner(savePath);

                    MediaBean mediaBean = new MediaBean();
                    mediaBean.setPath(savePath);
                    File file = new File(savePath);
                    mediaBean.setSong(file.getName());
                    mediaBean.setDuration((int) MediaPlayManager.getInstance().getAudioDuration(mediaBean.getPath()));
                    // Non-mp4 results open the file library; an mp4 result opens the video detail
                    // screen with a bean holding its path, name and duration. Either way this
                    // picker then closes.
                    if (savePath.endsWith(".avi")
                            || savePath.endsWith(".flv")
                            || savePath.endsWith(".mpg")
                            || savePath.endsWith(".mov")
                            || savePath.endsWith(".mpeg")) {
                        JumpUtils.goFileLib();
                    } else {
                        JumpUtils.goVideoDetail(new Gson().toJson(mediaBean));
                    }
                    finish();
                }

                return false;
            }
        }));
        AppExecutors.runDbIO(() -> {
            File file = new File(sourcePath);
            // The copy's name is the current milliseconds plus the source name with its spaces
            // removed, e.g. "my clip.avi" becomes "<millis>myclip.avi".
            workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis() + file.getName().replace(" ", "");
            FileUtils.copyFile(file, new File(workPath));

            FFmpegSDK.getInstance().encodeAudio(workPath, savePath);
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the preview so the player does not keep running after the screen is destroyed.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
