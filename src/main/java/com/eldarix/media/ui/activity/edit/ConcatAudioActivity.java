/*
 * Lets the user reorder, duplicate and remove audio clips that arrive as JSON, then joins them
 * into one MP3. initData parses the json field into a list that backs the RecyclerView adapter,
 * and the adapter's data list holds the order. Drags swap its entries, copy and delete edit it,
 * and save walks it to build FFmpeg's input. Saving may first show an ad or payment prompt, then a
 * naming dialog, and then save. save copies each clip into a work folder on a background executor
 * and hands the copies to FFmpeg. FFmpeg's progress and finish messages drive the dialogs on the
 * UI thread.
 */
package com.eldarix.media.ui.activity.edit;

import android.app.ProgressDialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.utils.store.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.kongzue.dialog.v2.CustomDialog;
import com.eldarix.ffmpeg.FFmpegSDK;
import com.eldarix.ffmpeg.handler.FFmpegHandler;
import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaBeans;
import com.eldarix.media.event.CloseAudioSelectEvent;
import com.eldarix.media.ui.adapter.AudioEditAdapter;
import com.eldarix.media.ui.viewmodel.EditViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConcatAudioActivity extends BaseActivity<EditViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_audio_concat)
    RecyclerView recyclerView;
    @BindView(R.id.tv_concat_msg)
    TextView mConcatMsg;

    /**
     * Filled from the launching intent's json extra by the ARouter injector, and parsed into
     * mediaBeans by initData.
     */
    String json;

    /**
     * Its list is handed to the adapter. Its first entry's song supplies the default output name
     * in both save paths.
     */
    private MediaBeans mediaBeans;
    private AudioEditAdapter audioEditAdapter;

  private ItemTouchHelper mItemTouchHelper;
    Vibrator vib;
  private ProgressDialog progressDialog;
    private CustomDialog mSaveDialog, mSaveResultDialog, mAdDialog;
    private String workPath = "", savePath = "";
    /**
     * Becomes true once adLiveData reports true. After that, save clicks skip the ad prompt for
     * the rest of this activity's life.
     */
    private boolean isShowAd = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_concat_audio;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.concat_audio));
    }

    @Override
    protected void initData() {
        isEdit = true;
        vib = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        mediaBeans = new Gson().fromJson(json, MediaBeans.class);
        // The adapter and layout manager are set only when the parsed list has entries, and
        // countSize then shows the starting totals.
        if (mediaBeans.getMediaBeans().size() > 0) {
            audioEditAdapter = new AudioEditAdapter(mediaBeans.getMediaBeans(),this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));//线性布局
            recyclerView.setAdapter(audioEditAdapter);
            countSize(audioEditAdapter.getData());
        }

        // A drag starts only here, because isLongPressDragEnabled returns false: a long press on
        // an item child hands its view holder to mItemTouchHelper. The helper is created further
        // down in initData, and this listener cannot fire before initData returns.
        audioEditAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                mItemTouchHelper.startDrag(recyclerView.getChildViewHolder(view));
              vib.vibrate(70);
                return false;
            }
        });
        audioEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Copy appends the bean to the end of the list rather than next to the
                    // original, and the totals are recounted to include it.
                    case R.id.iv_copy:
                        MediaBean media = (MediaBean) audioEditAdapter.getItem(position);
                        audioEditAdapter.addData(media);
                        vib.vibrate(70);
                        countSize(audioEditAdapter.getData());
                        break;
                    case R.id.iv_delete:
                        // Delete is refused while two or fewer clips remain, so the list never
                        // drops below the two clips that save also requires.
                        if (audioEditAdapter.getData().size() <= 2) {
                            ToastUtils.showToast(getResString(R.string.concat_audio_no));
                        } else {
                            audioEditAdapter.remove(position);
                            vib.vibrate(70);
                            countSize(audioEditAdapter.getData());
                        }
                        break;
                }
            }
        });
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                //首先回调的方法 返回int表示是否监听该方向
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // Grid layouts may drag in all four directions. Any other layout, including the
                // LinearLayoutManager set above, drags only vertically. A swipe flag of 0 disables
                // swiping, which is why onSwiped is empty.
                if (manager instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);

                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //滑动时回调的方法
                //得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();
                // Moves the dragged entry one slot at a time so the clips in between shift by one.
                // For example, a move from 1 to 3 swaps 1 with 2 and then 2 with 3, so A,B,C,D,E
                // becomes A,C,D,B,E. save later concatenates this reordered list.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(audioEditAdapter.getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(audioEditAdapter.getData(), i, i - 1);
                    }
                }
                // Only the move is announced, so the adapter animates without rebinding. Returning
                // true tells ItemTouchHelper the move was applied.
                audioEditAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // While a drag is active, the held row gets a highlight background. clearView
                // resets it to color 0, which is fully transparent, when the row is released.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

                    viewHolder.itemView.setBackgroundResource(R.color.gay_theme_79);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                //是否可拖拽
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void initViewModel() {
        // A true ad result marks the ad as watched and opens the save dialog with the default
        // name, the same step onClick takes directly when no ad is needed. A false value does
        // nothing.
        viewModel.adLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    isShowAd = true;
                    showSaveDialog(viewModel.getDefName(ConcatAudioActivity.this,R.string.menu_audio_concat,mediaBeans.getMediaBeans().get(0).getSong()));
                }
            }
        });
    }

    /**
     * Sums size and duration over the current list and shows both in mConcatMsg. The size is
     * integer-divided and so truncated: 5,500,000 bytes gives 5,500,000 / 1024 = 5371, then 5371 /
     * 1024 = 5, shown as 5MB; 300,000 bytes shows as 292KB.
     */
    private void countSize(List<MediaBean> list) {
        long size = 0;
        int duration = 0;
        for (int i = 0; i < list.size(); i++) {
            size = size + list.get(i).getSize();
            duration = duration + list.get(i).getDuration();
        }
        String countSize = "";
        if (size > 1024 * 1024) {
            countSize = (size / 1024) / 1024 + "MB";
        } else if (size > 1024) {
            countSize = size / 1024 + "KB";
        } else {
            countSize = size + "KB";
        }
        mConcatMsg.setText(String.format(getResString(R.string.count_audio_duration), TimeUtil.getTimeString(duration), countSize));
    }

    @OnClick({R.id.ll_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_save:
                // Save needs at least two clips, and playback is paused before any dialog opens.
                // The ad prompt appears only for a non-VIP user who has not yet watched an ad here
                // while ads are switched on. Otherwise the name dialog opens at once.
                if (audioEditAdapter.getData().size() < 2) {
                    ToastUtils.showToast(getResString(R.string.concat_audio_no));
                } else {
                    MediaPlayManager.getInstance().pause();
                    if (!APPConfig.isVip() && !isShowAd && APPConfig.isShowAd() ) {
                        showAdDialog();
                    } else {
                        showSaveDialog(viewModel.getDefName(this,R.string.menu_audio_concat,mediaBeans.getMediaBeans().get(0).getSong()));
                    }
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showAdDialog() {
        // OK leads to payment, using the Huawei page on Huawei devices, and cancel asks the view
        // model to show an ad. Either way the prompt closes, and the save dialog opens later only
        // through the adLiveData observer.
        mAdDialog = CustomDialog.show(this, R.layout.dialog_message, (dialog, v) -> {
            dialog.setCanCancel(true);
            TextView title = v.findViewById(R.id.tv_title);
            TextView message = v.findViewById(R.id.tv_msg);
            TextView ok = v.findViewById(R.id.tv_ok);
            TextView no = v.findViewById(R.id.tv_cancel);
            title.setText(getString(R.string.title));
            message.setText(getString(R.string.vip_msg_edit));
            ok.setText(getString(R.string.vip_msg_edit_pay));
            no.setText(getString(R.string.vip_msg_edit_ad));
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                if(App.isHuaweiDevice){
                    JumpUtils.goHuaweiPay();
                }else {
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

    private void save(String fileName) {
        // The work folder is emptied first so that copies from an earlier save do not remain
        // there.
        FileUtils.deleteDir(AppFileUtil.getWorkPath());
        // One progress dialog is created for the activity and reused by later saves, and the user
        // cannot cancel it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResString(R.string.changing));
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        // Spaces are stripped from the name, so "My Mix" saves as MyMix.mp3.
        fileName = fileName.replace(" ", "");
        progressDialog.show();
        // The Handler is built on the calling thread, which is the UI thread here. FFmpeg's finish
        // and progress messages are therefore handled where the dialogs live.
        FFmpegSDK.getInstance().init(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == FFmpegHandler.MSG_FINISH) {
                    LogUtils.d("转换完成");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // savePath is written on the background thread before concatAudio starts, so
                    // it names the output when the finish message arrives. The scan makes the new
                    // file visible to media apps.
                    AppFileUtil.mediaScanner(savePath);
                    showSaveResultDialog();
                } else if (msg.what == FFmpegHandler.MSG_PROGRESS) {
                    int progress = msg.arg1;
                    int total = msg.arg2;
                    LogUtils.d("转换中" + progress + "/" + total);
                    if (progressDialog != null) {
                        // arg1 carries the current progress and arg2 the total, so the bar's
                        // maximum is reset on each message.
                        progressDialog.setMax(total);
                        progressDialog.setProgress(progress);
                    }
                }
                return false;
            }
        }));
        // The lambda needs an effectively final copy because fileName was reassigned above.
        String finalFileName = fileName;
        // Copies each clip, in current list order, into the work folder under the current time in
        // milliseconds followed by the original name without spaces. For example, "My Song.mp3"
        // becomes the work path, then the millis, then MySong.mp3. The local workPath hides the
        // field of the same name.
        AppExecutors.runDbIO(()->{
            List<String> list = new ArrayList<>();
            for (int i = 0; i < audioEditAdapter.getData().size(); i++) {
                File music = new File(audioEditAdapter.getData().get(i).getPath());
                String workPath = AppFileUtil.getWorkPath() + System.currentTimeMillis()+music.getName().replace(" ", "");
                list.add(workPath);
                FileUtils.copyFile(music, new File(workPath));
            }

            // Output goes to the music library folder as the chosen name plus .mp3, and
            // concatAudio receives the copies in list order.
            savePath = AppFileUtil.getMusicLibPath() + finalFileName + ".mp3";
            FFmpegSDK.getInstance().concatAudio(list, savePath);
        });
    }

    private void showSaveDialog(String defaultName) {
        mSaveDialog = CustomDialog.show(this, R.layout.dialog_audio_save_edit, (dialog, v) -> {
            EditText name = v.findViewById(R.id.ed_file_name);
            // The default name is only a hint, and saving with the field left empty uses that
            // default.
            name.setHint(defaultName);
            // Taps outside cannot dismiss the dialog, so cancel and save are the only exits.
            dialog.setCanCancel(false);
            v.findViewById(R.id.tv_cancel).setOnClickListener(view -> mSaveDialog.doDismiss());
            v.findViewById(R.id.tv_save).setOnClickListener(view -> {
                String userName = name.getText().toString();
                String fileName = defaultName;
                if(!TextUtils.isEmpty(userName)){
                    fileName = userName;
                }
                save(fileName);
                mSaveDialog.doDismiss();
            });
        });
    }

    private void showSaveResultDialog() {
      // A CloseAudioSelectEvent is posted to any EventBus subscribers before the result dialog
      // appears.
      EventBus.getDefault().post(new CloseAudioSelectEvent());
        mSaveResultDialog = CustomDialog.show(this, R.layout.dialog_video_save_result, (dialog, v) -> {
            dialog.setCanCancel(true);
            // OK closes this activity and then opens the audio library.
            v.findViewById(R.id.tv_ok).setOnClickListener(view -> {
                mSaveResultDialog.doDismiss();
                finish();
                JumpUtils.goAudioLib();
            });
        });
    }

}
