/*
 * Shows the three 3D remix types for the selected audio asset and drives their remix tasks through
 * remixViewModel, keeping a row list, the adapter and a saved cache in step. loadRemixData
 * rebuilds remixBeanList for the current audioPath and merges saved state found under the SHA-256
 * of the file's bytes. The success, failure and progress observers update matching rows only when
 * the event's input path equals audioPath. Status 0 means idle, 1 running and 2 finished with an
 * output file, and status changes are also written through RemixCacheManager. Adapter refreshes
 * are posted to the activity's UI thread, and saveRemixResult adds a finished result to the
 * editor.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.hms.audioeditor.common.network.http.ability.component.store.sp.SPStoreUtil;
import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.sdk.download.impl.utils.Sha256Utils;
import com.huawei.hms.audioeditor.sdk.engine.audio.AudioUtils;
import com.huawei.hms.audioeditor.sdk.remix.HAE3DRemixSetting;
import com.huawei.hms.audioeditor.sdk.remix.RemixBean;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.BaseFragment;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;
import com.huawei.hms.audioeditor.ui.common.utils.RemixCacheManager;
import com.huawei.hms.audioeditor.ui.common.utils.ScreenUtils2;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.audioeditor.ui.common.widget.GridSpaceDecoration;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.LoadingIndicatorView;
import com.huawei.hms.audioeditor.ui.common.widget.dialog.RemixDialog;
import com.huawei.hms.audioeditor.ui.editor.panel.adapter.RemixTypeAdapter;
import com.huawei.hms.audioeditor.ui.viewmodel.EditorHost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Audio3dRemixPanelFragment extends BaseFragment {
    /**
     * A value of 0 lays the rows out in one column; any other value gives two columns.
     */
    protected int displayMode;

    protected EditorHost editorViewModel;

    protected ImageView sureIcon;

    protected TextView titleView;

    protected ImageView cancelIcon;

    protected RecyclerView effectRecyclerView;

    protected RemixTypeAdapter remixAdapter;

    protected LinearLayoutManager layoutManager;

    /**
     * Holds one row per remix type for the shown audio. This list is given to the adapter in
     * initView and is cleared and refilled in place on each load.
     */
    protected List<RemixBean> remixBeanList = new ArrayList<>();

    RemixDialog remixDialog = new RemixDialog();

    /**
     * Path of the selected asset. Events whose input path differs from it are ignored as belonging
     * to another audio.
     */
    String audioPath;

    /**
     * Used only to name a saved result. It is set only when the selected asset is an
     * HAEAudioAsset.
     */
    private String audioName;

    private RemixTypeAdapter.RemixTypeAdapterListener adapterListener = new RemixTypeSelectionListener(this);

    // Only starts the remix when the audio duration is within the allowed range
    static void checkDurationAndStartRemix(Audio3dRemixPanelFragment fragment, RemixBean bean) {
        long durationTime = AudioUtils.getDurationTime(fragment.audioPath);
        // A duration of 600000000 or more shows the too-long toast with 10, and one of 3000000 or
        // less shows the too-short toast with 3. For example, 5000000 falls between the two and
        // starts the remix.
        if (durationTime >= 600000000L) {
            String message = String.format(Locale.ROOT, fragment.getString(R.string.audio_too_long),
                    DigitalLocal.format(Integer.parseInt("10")));
            ToastUtils2.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
        } else if (durationTime <= 3000000L) {
            String message = String.format(Locale.ROOT, fragment.getString(R.string.audio_too_short),
                    DigitalLocal.format(Integer.parseInt("3")));
            ToastUtils2.makeText(fragment.context, message, Toast.LENGTH_SHORT).show();
        } else {
            fragment.startRemix(bean);
        }
    }

    /**
     * Updates the row, then saves the bean under its own input path, which can differ from
     * audioPath when the event belongs to another audio.
     */
    private void onRemixFinished(RemixBean bean) {
        updateRemixBean(bean);
        RemixCacheManager.saveRemixBean(bean.getInAudioPath(), bean);
        SmartLog.d("Audio3dRemixPanelFragment", GsonUtils.toJson(bean));
    }

    private void onRemixFailed(RemixBean bean) {
        SmartLog.e("Audio3dRemixPanelFragment", "start3DRemixTask failed: ");
        // The status is set to 0 before updateRemixError copies it into the list, so both the row
        // and the cached copy end idle, and a failed task can be started again.
        bean.setStatus(0);
        updateRemixError(bean);
        RemixCacheManager.saveRemixBean(bean.getInAudioPath(), bean);
    }

    private void onRemixProgress(RemixBean bean) {
        if (TextUtils.isEmpty(audioPath) || !audioPath.equals(bean.getInAudioPath())) {
            SmartLog.w("Audio3dRemixPanelFragment", "current bean is not show bean");
            return;
        }
        // Stays -1 if no row has this type; notifyItemOnUiThread then logs the error and skips the
        // refresh.
        int position = -1;
        for (int i = 0; i < remixBeanList.size(); i++) {
            if (remixBeanList.get(i).getRemixType() == bean.getRemixType()) {
                remixBeanList.get(i).setProcess(bean.getProcess());
                position = i;
            }
        }
        SmartLog.i("Audio3dRemixPanelFragment", "runTask onProcess " + bean.getProcess());
        notifyItemOnUiThread(position);
    }

    private void resetBeanStatus(RemixBean bean) {
        bean.setStatus(0);
        RemixCacheManager.saveRemixBean(bean.getInAudioPath(), bean);
    }

    private void notifyAdapter() {
        if (remixAdapter != null) {
            remixAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise the full-list notify is posted to
     * the UI thread, so it can be called from any thread.
     */
    final void refreshAdapter() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(this::notifyAdapter);
    }

    @Override
    protected void observeRemixEvents() {
        cancelIcon.setOnClickListener(this::onCancelClicked);
        // Success, failure and progress events each carry a RemixBean, and each handler checks the
        // bean's input path against audioPath.
        remixViewModel.getRemixSuccessData().observe(this, this::onRemixFinished);
        remixViewModel.getRemixFailedData().observe(this,this::onRemixFailed);
        remixViewModel.getRemixProgressData().observe(this,this::onRemixProgress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLog.i("Audio3dRemixPanelFragment", "onDestroy");
        // After the view model is released, any row not finished is reset to status 0 and progress
        // 0 and saved. A task interrupted here therefore shows as idle on the next load instead of
        // as running.
        remixViewModel.release();
        for (RemixBean bean : remixBeanList) {
            if (bean.getStatus() != 2) {
                bean.setStatus(0);
                bean.setProcess(0);
                RemixCacheManager.saveRemixBean(audioPath,bean);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the panel is shown again, the rows are rebuilt for whichever asset is now selected
        // and the adapter is refreshed.
        if (!hidden) {
            loadRemixData();
            onFragmentReady();
        }
    }

    @Override
    protected void initView(View view) {
        sureIcon = view.findViewById(R.id.iv_panel_sure);
        sureIcon.setVisibility(View.GONE);
        titleView = view.findViewById(R.id.tv_panel_nav_title);
        cancelIcon = view.findViewById(R.id.iv_panel_cancel);
        view.findViewById(R.id.btn_space);
        LoadingIndicatorView loadingIndicatorView = view.findViewById(R.id.indicator);
        effectRecyclerView = view.findViewById(R.id.rcv_spaceEffect);
        remixAdapter = new RemixTypeAdapter(remixBeanList, adapterListener, new RemixTypeActionListener(this));
        int spanCount = displayMode == 0 ? 1 : 2;
        layoutManager = new GridLayoutManager(Audio3dRemixPanelFragment.this.getContext(), spanCount);
        int spaceSize = ScreenUtils2.dp2Px(Audio3dRemixPanelFragment.this.getContext(), 15);
        GridSpaceDecoration gridSpaceDecoration = new GridSpaceDecoration(spaceSize, spanCount);
        effectRecyclerView.addItemDecoration(gridSpaceDecoration);
        effectRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) effectRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        effectRecyclerView.setAdapter(remixAdapter);
        if (titleView != null) {
            titleView.setText(R.string.audio_spatial_effects);
        }
    }

    @Override
    protected void loadRemixData() {
        if (editorViewModel.getSelectedAsset() != null) {
            audioPath = editorViewModel.getSelectedAsset().getPath();
            if (editorViewModel.getSelectedAsset() instanceof HAEAudioAsset) {
                audioName = ((HAEAudioAsset) editorViewModel.getSelectedAsset()).getAudioName();
            }
        }
        // Fresh idle rows are built first, in a fixed order. Saved state only overwrites fields of
        // rows whose type matches.
        remixBeanList.clear();
        addRemixBean(HAE3DRemixSetting.RemixType.ULTRA_SURROUND);
        addRemixBean(HAE3DRemixSetting.RemixType.DYNAMIC_BEAT);
        addRemixBean(HAE3DRemixSetting.RemixType.IMMERSION_3D);
        if (remixBeanList.isEmpty()) {
            return;
        }
        List<RemixBean> localRemixBeanList = new ArrayList<>();
        if (!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()) {
            // Saved state is looked up by a hash of the file contents rather than by its path.
            String shaKey = Sha256Utils.getBytesSha256(new File(audioPath));
            Map<String, List<RemixBean>> remixBeanMap = new LinkedHashMap<>();
            try {
                remixBeanMap = (LinkedHashMap<String, List<RemixBean>>) SPStoreUtil.getSerializableObject(AppContext.getContext(),
                        "remix", "sMap");
            } catch (IOException e) {
                SmartLog.e("RemixDataManager", "getSeparationInstruments IOException error ");
            } catch (ClassNotFoundException e) {
                SmartLog.e("RemixDataManager", "getSeparationInstruments ClassNotFoundException error ");
            }
            // A read error leaves the map empty. A missing map or a missing key means there is no
            // saved state, so all rows stay idle.
            if (remixBeanMap == null || remixBeanMap.isEmpty() || !remixBeanMap.containsKey(shaKey)) {
                localRemixBeanList = new ArrayList<>();
            } else {
                localRemixBeanList = remixBeanMap.get(shaKey);
                for (RemixBean temp : localRemixBeanList) {
                    // A finished entry whose output file is gone is reset to idle with no outputs
                    // and saved again, so the row offers the remix anew.
                    if (temp.getStatus() == 2) {
                        String outPath = temp.getOutAudioPath();
                        if (TextUtils.isEmpty(outPath) || !new File(outPath).exists()) {
                            // The stored result file is missing, so the result is reset
                            temp.setOutAudioPath(null);
                            temp.setRemixAudioTypeList(new ArrayList<>());
                            temp.setStatus(0);
                            temp.setProcess(0);
                            RemixCacheManager.saveRemixBean(audioPath,temp);
                        }
                    }
                }
            }
        } else {
            SmartLog.e("RemixDataManager", "path is not illegal");
            localRemixBeanList = new ArrayList<>();
        }

        if (!localRemixBeanList.isEmpty()) {
            for (RemixBean tempBean : remixBeanList) {
                for (int i = 0; i < localRemixBeanList.size(); i++) {
                    if (tempBean.getRemixType().equals(localRemixBeanList.get(i).getRemixType())) {
                        tempBean.setInAudioPath(localRemixBeanList.get(i).getInAudioPath());
                        tempBean.setOutAudioPath(localRemixBeanList.get(i).getOutAudioPath());
                        int beanStatus = localRemixBeanList.get(i).getStatus();
                        // A saved running status is kept only if the view model still reports that
                        // task as running; otherwise the row shows idle. Other statuses are copied
                        // as they are.
                        if (beanStatus == 1) {
                            if (remixViewModel.isRemixRunning(localRemixBeanList.get(i).getInAudioPath(), localRemixBeanList.get(i).getRemixType())) {
                                tempBean.setStatus(beanStatus);
                            } else {
                                tempBean.setStatus(0);
                            }
                        } else {
                            tempBean.setStatus(beanStatus);
                        }
                        break;
                    }
                }
            }
        }
        refreshAdapter();
    }

    private void initViewModel() {
        // The view model is scoped to the activity, so any fragment that asks the same activity
        // gets the same editor state.
        editorViewModel = new ViewModelProvider(activity, factory).get(EditorHost.class);
    }

    @Override
    protected void onFragmentReady() {
        initViewModel();
        refreshAdapter();
    }

    /**
     * Resets the matching row and the cached bean only when the item belongs to the shown audio.
     * In either case it still asks the view model to cancel for audioPath and the item's type.
     */
    final void cancelRemix(RemixBean item) {
        HAE3DRemixSetting.RemixType remixType = item.getRemixType();
        if (TextUtils.isEmpty(audioPath) || !audioPath.equals(item.getInAudioPath())) {
            SmartLog.w("Audio3dRemixPanelFragment", "updateCancelList bean is not show bean");
        } else {
            for (RemixBean remixBean : remixBeanList) {
                if (remixBean.getRemixType() == item.getRemixType()) {
                    remixBean.setStatus(0);
                }
            }
            refreshAdapter();
            resetBeanStatus(item);
        }
        remixViewModel.cancelRemix(audioPath, remixType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_sound_remix_panel;
    }

    /**
     * New rows start idle, with an empty output path and the current audioPath as input.
     */
    private void addRemixBean(HAE3DRemixSetting.RemixType remixType) {
        RemixBean remixBean = new RemixBean();
        remixBean.setOutAudioPath("");
        remixBean.setInAudioPath(audioPath);
        remixBean.setStatus(0);
        remixBean.setRemixType(remixType);
        remixBeanList.add(remixBean);
    }

    private void onCancelClicked(View view) {
        navController.navigate(R.id.audioEditMenuFragment);
    }

    private void notifyItemOnUiThread(int position) {
        if (activity == null) {
            return;
        }
        // Guards against the -1 from an unmatched type and against positions outside the adapter.
        if (position < 0 || position >= remixAdapter.getItemCount()) {
            SmartLog.e("Audio3dRemixPanelFragment", "adapter position is illegal");
            return;
        }
        activity.runOnUiThread(() -> notifyItemChanged(position));
    }

    protected void updateRemixBean(RemixBean bean) {
        if (TextUtils.isEmpty(audioPath) || !audioPath.equals(bean.getInAudioPath())) {
            SmartLog.w("Audio3dRemixPanelFragment", "updateAllRemixBeanList bean is not show bean");
            return;
        }
        for (int i = 0; i < remixBeanList.size(); i++) {
            RemixBean temp = remixBeanList.get(i);
            if (temp.getRemixType().equals(bean.getRemixType())) {
                // An empty output path marks the row as running; a non-empty one marks it
                // finished.
                temp.setStatus(TextUtils.isEmpty(bean.getOutAudioPath()) ? 1 : 2);
                temp.setOutAudioPath(bean.getOutAudioPath());
                temp.setInAudioPath(bean.getInAudioPath());
                break;
            }
        }
        refreshAdapter();
    }

    protected void startRemix(RemixBean item) {
        // For /music/song.mp3 the name starts with "song-", followed by the localized type name
        // and the current time in milliseconds, so repeated runs get distinct names.
        String baseName = getFileBaseName(audioPath) + "-" + getRemixTypeName(item.getRemixType()) + "-" + System.currentTimeMillis();
        // Status 1 is set and saved only when the view model accepts the task. If it refuses, the
        // row stays as it was.
        if (!remixViewModel.startRemix(audioPath, baseName, item.getRemixType())) {
            SmartLog.e("Audio3dRemixPanelFragment", "startRemix error");
            return;
        } else {
            refreshAdapter();
            item.setStatus(1);
            RemixCacheManager.saveRemixBean(audioPath, item);
        }
    }

    private void notifyItemChanged(int position) {
        if (remixAdapter != null) {
            remixAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Zeroes the shown progress of every row of the bean's type, without touching status or the
     * cache.
     */
    static void resetRemixProgress(Audio3dRemixPanelFragment fragment, RemixBean bean) {
        for (RemixBean remixBean : fragment.remixBeanList) {
            if (remixBean.getRemixType() == bean.getRemixType()) {
                remixBean.setProcess(0);
            }
        }
        fragment.refreshAdapter();
    }

    private String getFileBaseName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "fileApi";
        } else {
            // Strips the directory and then the last extension: /a/b/song.mp3 gives song,
            // archive.tar.gz gives archive.tar, and a name without a dot is kept whole. A null or
            // empty name gives fileApi.
            int startIndex = fileName.lastIndexOf("/") > -1 ? (fileName.lastIndexOf("/") + 1) : 0;
            fileName = fileName.substring(startIndex);

            int endIndex = fileName.lastIndexOf(".") > -1 ? (fileName.lastIndexOf(".")) : fileName.length();
            fileName = fileName.substring(0, endIndex);
            return fileName;
        }
    }

    /**
     * Adds the finished output of the given type to the editor and leaves the panel. Nothing
     * happens when that row has no output path.
     */
    protected void saveRemixResult(HAE3DRemixSetting.RemixType remixType) {
        if (remixBeanList == null || remixBeanList.isEmpty()) {
            return;
        }
        String output = "";
        for (int i = 0; i < remixBeanList.size(); i++) {
            if (remixBeanList.get(i).getRemixType().equals(remixType)) {
                output = remixBeanList.get(i).getOutAudioPath();
                break;
            }
        }
        if (!TextUtils.isEmpty(output)) {
            // Save result
            String fileName = getFileBaseName(audioName) + "-" + getRemixTypeName(remixType);
            editorViewModel.addAudio(fileName, output, false);
            // Return to editor
            navController.navigate(R.id.audioEditMenuFragment);
        }
    }

    protected void updateRemixError(RemixBean bean) {
        if (TextUtils.isEmpty(audioPath) || !audioPath.equals(bean.getInAudioPath())) {
            SmartLog.w("Audio3dRemixPanelFragment", "updateError bean is not show bean");
        } else {
            for (int i = 0; i < remixBeanList.size(); i++) {
                RemixBean remixBean = remixBeanList.get(i);
                // Only rows still running for that type take the bean's status, so a row that is
                // already finished or idle is left alone.
                if (remixBean.getStatus() == 1 && bean.getRemixType() == remixBean.getRemixType()) {
                    remixBean.setStatus(bean.getStatus());
                }
            }
            refreshAdapter();
        }
    }

    /**
     * Gives the localized label used in file names. A type other than the three listed gives an
     * empty label.
     */
    private String getRemixTypeName(HAE3DRemixSetting.RemixType remixType) {
        switch (remixType) {
            case ULTRA_SURROUND:
                return getResources().getString(R.string.ultra_surround);
            case DYNAMIC_BEAT:
                return getResources().getString(R.string.dynamic_beat);
            case IMMERSION_3D:
                return getResources().getString(R.string.immersion_3d);
            default:
                return "";
        }
    }

    /**
     * Interface for items clicking on listening in an audio editor.
     *
     */
    public interface RemixItemClickListener {
        /**
         * The event when an item in the list box is clicked.
         *
         * @param view    Indicates the area of the clicked item.
         * @param pos     Indicates the position of the clicked item.
         * @param remixBean Indicates the item status information.
         */
        void onRemixItemClick(View view, int pos, RemixBean remixBean);
    }
}
