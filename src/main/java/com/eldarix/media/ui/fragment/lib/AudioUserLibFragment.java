/*
 * Shows the user's audio library in a searchable list backed by LibViewModel. initData sets up the
 * adapter, requests the user library, registers with EventBus, and installs the item-click,
 * long-click, search and keyboard listeners. initViewModel fills srcData, newest first, from
 * audioUserLiveData. The search box filters srcData into a fresh list for the adapter, and each
 * UpdateUserAudioEvent reloads the library after a delay. The EventBus registration is undone in
 * onDestroy.
 */
package com.eldarix.media.ui.fragment.lib;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseFragment;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.event.UpdateUserAudioEvent;
import com.eldarix.media.ui.adapter.AudioFileLibAdapter;
import com.eldarix.media.ui.customerview.FileEditDialog;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioUserLibFragment extends BaseFragment<LibViewModel> {

  @BindView(R.id.rv_lib_audio)
  RecyclerView recyclerView;
  @BindView(R.id.ed_file_select_search)
  EditText mSearchEd;
  @BindView(R.id.tv_file_select_clean)
  TextView mCleanTv;

  private AudioFileLibAdapter audioFileLibAdapter;
private FileEditDialog fileEditDialog;
  /**
   * The unfiltered list shown when the search box is empty. It is replaced whole on each LiveData
   * update and is never changed by filtering.
   */
  List<MediaBean> srcData = new ArrayList<>();

  private Gson gson=new Gson();
  @Override
  protected int layoutId() {
    return R.layout.fragment_lib_audio;
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {

  }

  @Override
  protected void initData() {
    // The adapter starts empty. Rows arrive only through setNewData from the observer or the
    // search filter.
    audioFileLibAdapter = new AudioFileLibAdapter(new ArrayList<>(), getActivity());
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(audioFileLibAdapter);

    PackageManager pm = requireActivity().getPackageManager();
    boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.eldarix.media"));

    // The load is requested without any condition, and its results arrive through
    // audioUserLiveData.
    viewModel.getUserAudioLib();

    EventBus.getDefault().register(this);
    audioFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // position indexes the adapter's current data, which is the filtered list during a search,
        // so the item chosen is the one on screen. Any other clickable child opens the edit dialog
        // with the last argument 0.
        if (id == R.id.rl_item_file_select) {
          JumpUtils.goAudioDetail(gson.toJson(audioFileLibAdapter.getData().get(position)));
        } else {
          //布局点击，编辑
          fileEditDialog =new FileEditDialog(getActivity(),new File(audioFileLibAdapter.getData().get(position).getPath()),0);
          fileEditDialog.show();
        }
        }
      }
    );
    audioFileLibAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
      @Override
      public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning false reports the long click as not consumed, so the view's default long-click
        // handling still runs.
        return false;
      }
    });
    mSearchEd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (srcData == null || audioFileLibAdapter == null) return;
        if (!TextUtils.isEmpty(s)) {
          List<MediaBean> list = new ArrayList<>();
          for (int i = 0; i < srcData.size(); i++) {
            // This is a case-sensitive substring match. For example, "rain" matches "Summer rain"
            // but not "Rainfall".
            if (srcData.get(i).getSong().contains(s)) {
              list.add(srcData.get(i));
            }
          }
          // A fresh list is built each time, so srcData keeps every item for when the text is
          // cleared.
          audioFileLibAdapter.setNewData(list);
          mCleanTv.setVisibility(View.VISIBLE);
        } else {
          mCleanTv.setVisibility(View.GONE);
          // Empty text restores the full list and hides the clean button.
          audioFileLibAdapter.setNewData(srcData);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    //搜索框绑定布局，用于回收键盘
    mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          //判断窗口可见区域大小
          Rect r = new Rect();
          // After detach there is no activity or bound view, so the listener stops.
          if (getActivity() == null || mSearchEd == null) {
            return;
          }
          getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
          // The keyboard counts as shown when it hides more than a third of the root height.
          // Example: height 2400 and visible bottom 1500 give 900 > 800, so it is shown; a bottom
          // of 2300 gives 100, so focus is cleared.
          int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
          int heightDifference = screenHeight - r.bottom;
          boolean isKeyboardShowing = heightDifference > screenHeight / 3;
          // This runs on every layout pass, so clearFocus may be called repeatedly while the
          // keyboard stays hidden.
          if (!isKeyboardShowing) {
            //回收了键盘
            mSearchEd.clearFocus();
          }
        }
      }
    );
  }

  @Override
  protected void initViewModel() {
    viewModel.audioUserLiveData.observe(getViewLifecycleOwner(), mediaBeans -> {
      srcData = new ArrayList<>(mediaBeans);
      // Reversed on a copy so the latest items are listed first; the LiveData's own list is left
      // as is.
      Collections.reverse(srcData);
      // Logs the whole reversed list on each update.
      LogUtils.d("srcData="+srcData.toString());
      // Search text still in the box is not reapplied here, so the full list shows until the text
      // changes.
      audioFileLibAdapter.setNewData(srcData);
    });
  }

  @OnClick({R.id.tv_file_select_clean})
  public void onClick(View view) {
    int id = view.getId();
    // Setting empty text fires onTextChanged, which hides this button and restores the full list.
    if (id == R.id.tv_file_select_clean) {
      //清空搜索
        mSearchEd.setText("");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventBus(UpdateUserAudioEvent event) {
        //延迟500毫秒刷新
    Handler handler = new Handler();
    // Each event schedules its own reload on the main looper 500 ms later, so events that arrive
    // close together each cause a separate load.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        viewModel.getUserAudioLib();
      }
    }, 500);

    // This is logged at once, before the delayed reload runs.
    LogUtils.d("收到11UpdateAudioEvent");
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches the register in initData, so events stop reaching the fragment once it is destroyed.
    EventBus.getDefault().unregister(this);
  }
}
