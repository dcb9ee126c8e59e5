/*
 * Shows a searchable video list. It loads with getUserVideoLib and renders every list that the
 * ViewModel's phoneLiveData emits. Each emitted list becomes srcData in reverse order, goes to the
 * adapter and is then given to background jobs that fill in thumbnail paths and refresh rows. The
 * search box switches the adapter between a filtered subset of srcData and srcData itself. An
 * UpdateUserVideoEvent triggers a reload after a delay, and the result comes back through the same
 * observer.
 */
package com.eldarix.media.ui.fragment.lib;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.eldarix.media.AppExecutors;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseFragment;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.UpdateUserVideoEvent;
import com.eldarix.media.ui.adapter.VideoFileLibAdapter;
import com.eldarix.media.ui.customerview.FileEditDialog;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.BitmapUtils;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoUserLibFragment extends BaseFragment<LibViewModel> {

    @BindView(R.id.rv_lib_audio)
    RecyclerView recyclerView;
    /**
     * Last full list received from the observer; search results are always cut from this, and
     * before the first load it is empty.
     */
    List<MediaBean> srcData = new ArrayList<>();
    @BindView(R.id.ed_file_select_search)
    EditText mSearchEd;
    @BindView(R.id.tv_file_select_clean)
    TextView mCleanTv;
    private Gson gson = new Gson();

    private FileEditDialog fileEditDialog;

    private VideoFileLibAdapter videoFileSelectAdapter;


    public VideoUserLibFragment() {
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_lib_audio;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        // Rows appear only after the first phoneLiveData emission.
        videoFileSelectAdapter = new VideoFileLibAdapter(new ArrayList<>(),getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(videoFileSelectAdapter);
        // The load runs only if storage read permission is already granted. Otherwise the list
        // stays empty and only a log entry is written.
        boolean isReadPermission = (requireActivity().getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "com.eldarix.media") == PackageManager.PERMISSION_GRANTED);
        if (isReadPermission){
            viewModel.getUserVideoLib();
        }else {
            LogUtils.d("没有读取文件权限");
        }
        // Stays registered until onDestroy, delivering UpdateUserVideoEvent to onEventBus on the
        // main thread.
        EventBus.getDefault().register(this);
        videoFileSelectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_item_file_lib) {
                    // The position refers to the adapter's current data, filtered or not, so the
                    // item sent as JSON to the detail screen is the one on the tapped row.
                    JumpUtils.goVideoDetail(gson.toJson(videoFileSelectAdapter.getData().get(position)));
                } else if (view.getId() == R.id.iv_more) {
                     // Each tap on the more icon builds a new dialog for that row's file,
                     // overwriting the field.
                     fileEditDialog = new FileEditDialog(getActivity(), new File(videoFileSelectAdapter.getData().get(position).getPath()),2);
                    fileEditDialog.show();
                }
            }
        });
        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // srcData changes reference with each emission; the filter reads whichever list is
                // current.
                if (srcData != null && videoFileSelectAdapter != null) {
                    if (!TextUtils.isEmpty(s)) {
                        List<MediaBean> temps = new ArrayList<>();
                        for (int i = 0; i < srcData.size(); i++) {
                            String name = srcData.get(i).getSong();
                            // Plain case-sensitive substring test: "ab" matches "cab" but not
                            // "Abc". Matching items keep srcData's order.
                            if (name.contains(s)) {
                                temps.add(srcData.get(i));
                            }
                        }
                        videoFileSelectAdapter.setNewData(temps);
                        mCleanTv.setVisibility(View.VISIBLE);
                    } else {
                        mCleanTv.setVisibility(View.GONE);
                        // An empty query brings back the complete list and hides the clean button.
                        videoFileSelectAdapter.setNewData(srcData);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Drop the search focus once the soft keyboard is hidden
        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            // After detach there is no activity or bound view, so the listener stops.
            if (getActivity() == null || mSearchEd == null) {
                return;
            }
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int heightDiff = getActivity().getWindow().getDecorView().getRootView().getHeight() - r.bottom;
            // The keyboard counts as open when the covered height exceeds a third of the root. For
            // example, a root of 1800 with the visible frame ending at 1000 gives 800 > 600, so it
            // is open. Once the difference falls to or below that third, the field loses focus.
            boolean isKeyboardUp = heightDiff > getActivity().getWindow().getDecorView().getRootView().getHeight() / 3;
            if (!isKeyboardUp) {
                mSearchEd.clearFocus();
            }
        });
    }

    @Override
    protected void initViewModel() {
        viewModel.phoneLiveData.observe(getViewLifecycleOwner(), new Observer<List<MediaBean>>() {
            @Override
            public void onChanged(List<MediaBean> videoBeans) {
                srcData = new ArrayList<>(videoBeans);
                // Reverses a copy of the list delivered by the LiveData, so the list the ViewModel
                // holds keeps its order.
                Collections.reverse(srcData);
                videoFileSelectAdapter.setNewData(srcData);
                // Thumbnails start only after the list is displayed, and rows update one by one as
                // the jobs complete.
                getVideoThumb(srcData);
            }
        });

    }

    @OnClick({R.id.tv_file_select_clean})
    public void onClick(View view) {
        if (view.getId() == R.id.tv_file_select_clean) {
            // Setting empty text fires onTextChanged, which restores the full list and hides this
            // button.
            mSearchEd.setText("");
        }
    }

    /**
     * One background job per index i generates a thumbnail, stores its path on item i and asks the
     * adapter to redraw row i on the UI thread. The beans are the same objects the adapter holds.
     */
    private void getVideoThumb(List<MediaBean> videoBeanList) {
        for (int i = 0; i < videoBeanList.size(); i++) {
            final int finalI = i;
            AppExecutors.runDbIO(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The thumbnail comes from the video path and is named after the song. An
                        // exception in this job skips only this item.
                        String imgPath = BitmapUtils.saveBitmapFile(videoBeanList.get(finalI).getPath(),videoBeanList.get(finalI).getSong());
                        videoBeanList.get(finalI).setImagePath(imgPath);
                        if (videoFileSelectAdapter != null) {
                            // requireActivity throws if the fragment has been detached, and that
                            // exception ends up in the catch below.
                            requireActivity().runOnUiThread(new Runnable() {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(UpdateUserVideoEvent updateUserVideoEvent) {
        // A 500 ms delay on a main-thread Handler comes before the reload, whose result arrives
        // through the phoneLiveData observer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.getUserVideoLib();
            }
        }, 500);
        LogUtils.d("收到11UpdateUserVideoEvent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
