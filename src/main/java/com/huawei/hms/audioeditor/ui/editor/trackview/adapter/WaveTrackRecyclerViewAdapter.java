/*
 * Shows every audio asset as a waveform track inside one TrackViewFrameLayout. The adapter always
 * reports a single item, and binding that item matches the layout's WaveMasterTrackView children
 * to the asset list by UUID. setAssets replaces the list and triggers a rebind. Binding collects
 * asset indexes that have no view and child indexes that have no asset. It then removes the stale
 * children, inserts new views at their asset's index, and finally gives every child its asset,
 * adapter position and track index and refreshes it.
 */
package com.huawei.hms.audioeditor.ui.editor.trackview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.audioeditor.sdk.asset.HAEAudioAsset;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.TrackViewFrameLayout;
import com.huawei.hms.audioeditor.ui.editor.trackview.view.WaveMasterTrackView;
import com.huawei.hms.audioeditor.ui.viewmodel.EditorHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WaveTrackRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Held weakly: if the activity is gone, no views are created for new assets.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Copy-on-write, so the for-each loops in binding iterate a snapshot of the list.
     */
    private CopyOnWriteArrayList<HAEAudioAsset> assets = new CopyOnWriteArrayList<>();

    private final WeakReference<EditorHost> editorRef;
    /**
     * A strong reference taken from editorRef at construction, which keeps the editor reachable
     * while the adapter lives.
     */
    private final EditorHost editor;


    public WaveTrackRecyclerViewAdapter(Activity activity, EditorHost editor) {
        this.activityRef = new WeakReference<>(activity);
        editorRef = new WeakReference<>(editor);
        this.editor = editorRef.get();
    }


    public void setAssets(List<HAEAudioAsset> assets) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen.
        this.assets.clear();
        this.assets.addAll(assets);
        notifyDataSetChanged();
    }


    /**
     * Syncs the child track views with the asset list: removes views whose asset is gone,
     * adds views for new assets, then refreshes every view.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TrackViewFrameLayout layout = (TrackViewFrameLayout) holder.itemView;

        // Stays null when there are no assets, so the add step is skipped.
        List<Integer> addList = null;
        if (assets.size() > 0) {
            addList = new ArrayList<>();

            for (int i = 0; i < assets.size(); i++) {
                HAEAudioAsset asset = assets.get(i);
                if (asset != null) {
                    boolean isAdd = true;
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        // Every child must be a WaveMasterTrackView, or this cast fails.
                        WaveMasterTrackView waveMasterTrackView = (WaveMasterTrackView) (layout.getChildAt(j));
                        if (asset.getUuid().equals(waveMasterTrackView.getAssetUuid())) {
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd && !addList.contains(i)) {
                        addList.add(i);
                    }
                }
            }
        }

        List<Integer> removeList = null;
        if (layout.getChildCount() > 0) {
            removeList = new ArrayList<>();

            for (int i = 0; i < layout.getChildCount(); i++) {
                WaveMasterTrackView waveMasterTrackView = (WaveMasterTrackView) (layout.getChildAt(i));
                boolean isRemove = true;
                for (HAEAudioAsset asset : assets) {
                    // A null asset matches no child, so a child is kept only while some non-null
                    // asset has an equal UUID.
                    if (asset != null && asset.getUuid().equals(waveMasterTrackView.getAssetUuid())) {
                        isRemove = false;
                        break;
                    }
                }
                if (isRemove && !removeList.contains(i)) {
                    removeList.add(i);
                }
            }
        }

        if (removeList != null && removeList.size() > 0) {
            // Removes from the highest index down so that each removal does not shift the indexes
            // still to be checked. Example: with three children and removeList [0, 2], child 2 is
            // removed first, then child 0.
            for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                if (removeList.contains(i)) {
                    layout.removeView(layout.getChildAt(i));
                }
            }
        }

        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < assets.size(); i++) {
                if (addList.contains(i)) {
                    HAEAudioAsset asset = assets.get(i);
                    Activity activity = activityRef.get();
                    if (asset != null && activity != null) {

                        // Both colors are parsed from the hex strings and handed to the view as
                        // they are.
                        WaveMasterTrackView waveMasterTrackView = new WaveMasterTrackView(activity, editor,
                                android.graphics.Color.parseColor("#ff8981F7"), android.graphics.Color.parseColor("#8981F7"));
                        waveMasterTrackView.setAssetUuid(asset.getUuid());
                        waveMasterTrackView.setWaveAsset(asset);
                        waveMasterTrackView.setTrackListener(new WaveTrackEmptyListener(this));

                        // Inserts at the asset's own index. Ascending order means earlier inserts
                        // are already in place when later indexes are used. Example: assets A, B,
                        // C with only B shown: A goes to 0, giving A, B, then C goes to 2, giving
                        // A, B, C.
                        layout.addView(waveMasterTrackView, i);
                    }
                }
            }
        }

        // Binds each child to the asset at the same index. A child whose slot now holds a
        // different asset takes that asset's UUID. Children past the asset count are left
        // untouched.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (i < assets.size()) {
                HAEAudioAsset asset = assets.get(i);
                if (asset != null) {
                    WaveMasterTrackView waveMasterTrackView = (WaveMasterTrackView) (layout.getChildAt(i));
                    waveMasterTrackView.setAssetUuid(asset.getUuid());
                    waveMasterTrackView.setWaveAsset(asset);
                    // This is always 0, because getItemCount returns 1.
                    waveMasterTrackView.setAdapterPosition(position);
                    waveMasterTrackView.setTrackIndex(i);
                    waveMasterTrackView.refresh();
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The activity comes from the weak reference and may be null if it has been collected.
        TrackViewFrameLayout trackLayout = new TrackViewFrameLayout(activityRef.get(), editor, -1, TrackViewFrameLayout.TrackSource.FROM_WAVE_TRACK_ADAPTER);

        return new MainViewHolder(trackLayout);
    }

    @Override
    public int getItemCount() {
        // A single row holds every track; the per-asset views live inside it rather than as
        // separate items.
        return 1;
    }


    class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
