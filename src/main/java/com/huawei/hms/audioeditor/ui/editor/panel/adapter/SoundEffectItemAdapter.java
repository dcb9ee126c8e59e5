/*
 * Binds sound-effect material rows and turns taps into download, preview and use requests for a
 * registered listener. onBindItem sets each row's visibility from three sources, in this order:
 * the adapter's downloading and playing positions, whether the material already has a valid local
 * path, and the item's status (0 idle, 1 downloading, 2 local). The owner keeps the positions
 * current through the setters. It also tracks in-flight downloads by content id through
 * addDownloading and removeDownloading, which the click handlers check so that a second tap does
 * not start a second download.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.hms.audioeditor.common.network.http.ability.util.network.NetworkStartup;
import com.huawei.hms.audioeditor.sdk.materials.bean.MaterialsCutContent;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.audioeditor.ui.common.adapter.comment.RecyclerViewAdapterBase;
import com.huawei.hms.audioeditor.ui.common.listener.OnClickRepeatedListener;
import com.huawei.hms.audioeditor.ui.common.utils.ScreenUtils2;
import com.huawei.hms.audioeditor.ui.common.utils.TimeFormatUtils;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.audioeditor.ui.common.widget.AudioColumnView;
import com.huawei.hms.audioeditor.ui.viewmodel.DisplayUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoundEffectItemAdapter extends RecyclerViewAdapterBase<MaterialsCutContent> {
    /**
     * Maps content id to material for downloads in flight. A key here stops the click handlers
     * from calling onStartDownload again for that id, and putting the same id twice keeps one
     * entry.
     */
    private final Map<String, MaterialsCutContent> downloadingContents;

    /**
     * Position whose progress layout is shown on bind, or -1 for none. It is volatile so that a
     * write from another thread is seen by the next bind.
     */
    private volatile int downloadingPosition;

    /**
     * Position whose row shows the animated column view instead of the music icon, or -1 for none.
     */
    private volatile int playingPosition;

    private SoundEffectItemListener listener;

    public SoundEffectItemAdapter(Context context, List<MaterialsCutContent> list, int layoutId) {
        super(context, list, layoutId);

        this.downloadingContents = new LinkedHashMap<>();
        this.downloadingPosition = -1;
        this.playingPosition = -1;
    }

    /**
     * Only stores the value, so the caller must trigger a rebind before the row changes.
     */
    public void setDownloadingPosition(int downloadingPosition) {
        this.downloadingPosition = downloadingPosition;
    }

    public void clearDownloadingContents() {
        this.downloadingContents.clear();
    }

    /**
     * Rebinds every row, so the old playing row stops its animation and the new one starts.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
        notifyDataSetChanged();
    }

    public int getDownloadingPosition() {
        return this.downloadingPosition;
    }

    public void setListener(SoundEffectItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindItem(RViewHolder rv, MaterialsCutContent item, int id, int i) {
        AudioColumnView mAudioColumnView = rv.getView(R.id.audio_column_view);
        ImageView musicIcon = rv.getView(R.id.music_icon);
        TextView musicNameTv = rv.getView(R.id.music_name_tv);
        TextView durationTv = rv.getView(R.id.local_duration_tv);
        final ImageView downloadIconIv = rv.getView(R.id.music_download_icon);
        ProgressBar progressBar = rv.itemView.findViewById(R.id.progress_bar);
        TextView progressValueText = rv.itemView.findViewById(R.id.progress_value_text);
        final TextView useTv = rv.getView(R.id.music_use_tv);
        final FrameLayout downloadIconLayout = rv.getView(R.id.music_download_progress_layout);

        // The name may take the screen width less 195dp. For example, if 195dp comes to 585px on a
        // 1080px-wide screen, the name is capped at 495px.
        int maxLengths = ScreenUtils2.dp2Px(context, 195f);
        int widthPx = ScreenUtils2.getScreenWidth(context) - maxLengths;
        musicNameTv.setMaxWidth(widthPx);

        MaterialsCutContent audio = dataList.get(id);
        if (i == downloadingPosition) {
            downloadIconLayout.setVisibility(View.VISIBLE);

        } else {
            downloadIconLayout.setVisibility(View.GONE);
        }

        // Starting and stopping are guarded by isPlaying, so rebinding a row that is already
        // playing or already stopped leaves its animation as it is.
        if (i == playingPosition) {
            musicIcon.setVisibility(View.GONE);
            mAudioColumnView.setVisibility(View.VISIBLE);
            if (!mAudioColumnView.isPlaying()) {
                mAudioColumnView.startPlay();
            }
        } else {
            musicIcon.setVisibility(View.VISIBLE);
            if (mAudioColumnView.isPlaying()) {
                mAudioColumnView.stopPlay();
            }
            mAudioColumnView.setVisibility(View.GONE);
        }
        musicNameTv.setText(audio.getContentName());
        try {
            // The parsed value is multiplied by 1000 before formatDuration, so "2.5" is passed on
            // as 2500.
            float millisecond = Float.parseFloat(audio.getMaterialDuration()) * 1000;
            durationTv.setText(TimeFormatUtils.formatDuration(context, (long) millisecond));
        } catch (NumberFormatException e) {
            // An unparsable duration is only logged, and the text view keeps whatever it showed
            // before.
            SmartLog.e("SoundEffectItemAdapter", "mDurationTv NumberFormatException!");
        }

        // The material is already available locally
        if (!DisplayUtils.isInvalidPath(audio.getLocalPath())) {
            // A valid local path overrides the position-based layout and marks the item status 2,
            // so neither status check below matches it.
            downloadIconLayout.setVisibility(View.GONE);
            downloadIconIv.setVisibility(View.GONE);
            useTv.setVisibility(View.VISIBLE);
            progressValueText.setText("");
            audio.setStatus(2);
        }

        // Status 0 shows the download icon. Status 1 shows the progress layout even when this row
        // is not downloadingPosition.
        if (audio.getStatus() == 0) {
            downloadIconIv.setVisibility(View.VISIBLE);
            downloadIconLayout.setVisibility(View.GONE);
            useTv.setVisibility(View.GONE);
            progressValueText.setText("");
        }

        if (audio.getStatus() == 1) {
            downloadIconIv.setVisibility(View.GONE);
            downloadIconLayout.setVisibility(View.VISIBLE);
            useTv.setVisibility(View.GONE);
        }

        ConstraintLayout layout = rv.getView(R.id.sound_adapter_item);
        layout.setAccessibilityDelegate(new SoundEffectAccessibilityDelegate(this, audio, layout, i));
        // Both the whole row and the download icon can start a download, but only the row click
        // also handles a material that is already local.
        rv.itemView.setOnClickListener(new OnClickRepeatedListener(v -> startDownloadItem(audio, i, id, rv, downloadIconLayout, progressBar, downloadIconIv, v)));

        downloadIconIv.setOnClickListener(new OnClickRepeatedListener(v -> requestDownload(rv, audio, downloadIconLayout, progressBar, downloadIconIv, i, id, v)));

        useTv.setOnClickListener(new OnClickRepeatedListener(v -> onUseClicked(i, id, v)));
    }

    /**
     * This is the row-click path. With a valid local path it calls onNeedDownload and stops.
     * Otherwise it needs a network connection, then marks the item status 1, shows the progress
     * bar and calls onStartDownload, unless the content id is already in downloadingContents. The
     * id is not added here; the owner must call addDownloading.
     */
    private void startDownloadItem(MaterialsCutContent item, int i, int id, RViewHolder rv, FrameLayout downloadIconLayout,
                                   ProgressBar progressBar, ImageView downloadIconIv, View v) {
        if (listener == null) {
            return;
        }
        if (!DisplayUtils.isInvalidPath(item.getLocalPath())) {
            listener.onNeedDownload(i, id);
            return;
        }

        if (!NetworkStartup.isNetworkConn()) {
            // If no network is connected, the system displays a message indicating that the network has
            // been suspended.
            String warnStr = rv.itemView.getResources().getString(R.string.text_to_audio_error_2);
            ToastUtils2.makeText(rv.itemView.getContext(), warnStr, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!downloadingContents.containsKey(item.getContentId())) {
            downloadIconLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            downloadIconIv.setVisibility(View.GONE);
            item.setStatus(1);
            listener.onStartDownload(i, id);
        }
    }

    /**
     * Same as startDownloadItem but without the local-path branch, so a tap on the icon always
     * goes through the network check.
     */
    private void requestDownload(RViewHolder rv, MaterialsCutContent item, FrameLayout downloadIconLayout,
                                 ProgressBar progressBar, ImageView downloadIconIv, int i, int id, View v) {
        if (listener == null) {
            return;
        }
        if (!NetworkStartup.isNetworkConn()) {
            // If no network is connected, the system displays a message indicating that the network has
            // been suspended.
            String warnStr = rv.itemView.getResources().getString(R.string.text_to_audio_error_2);
            ToastUtils2.makeText(rv.itemView.getContext(), warnStr, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!downloadingContents.containsKey(item.getContentId())) {
            downloadIconLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            downloadIconIv.setVisibility(View.GONE);
            item.setStatus(1);
            listener.onStartDownload(i, id);
        }
    }

    private void onUseClicked(int i, int id, View v) {
        if (listener != null) {
            listener.onUse(i, id);
        }
    }

    /**
     * Keyed by content id. It must be paired with removeDownloading when the download ends, or
     * clicks can never start that material again.
     */
    public void addDownloading(MaterialsCutContent content) {
        downloadingContents.put(content.getContentId(), content);
    }

    public void removeDownloading(String contentId) {
        downloadingContents.remove(contentId);
    }

    /**
     * No callback is made while the listener is null. Each callback gets the two indexes that
     * onBindItem's click handlers pass to it.
     */
    public interface SoundEffectItemListener {
        void onUse(int id, int i);

        void onNeedDownload(int id, int i);

        void onStartDownload(int id, int i);
    }
}
