/*
 * Shows the phone's audio files in a searchable list backed by LibViewModel. initData sets up the
 * adapter and requests the phone library only when read-storage permission is granted. It also
 * registers with EventBus and installs the item-click, search and keyboard listeners.
 * initViewModel fills srcData, newest first, from phoneLiveData. The search box filters srcData
 * into a fresh list for the adapter, and each UpdatePhoneAudioEvent reloads the library after a
 * delay.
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
import com.eldarix.media.event.UpdatePhoneAudioEvent;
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

public class AudioPhoneLibFragment extends BaseFragment<LibViewModel> {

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
  /**
   * Turns the clicked MediaBean into JSON for the audio detail screen.
   */
  private Gson gson = new Gson();

  @Override
  protected int layoutId() {
    return R.layout.fragment_lib_audio;
  }

  @Override
  protected void initView(View rootView, Bundle savedInstanceState) {

  }

  @Override
  protected void initData() {
    // The adapter starts empty. Rows arrive only through setNewData from the LiveData observer or
    // the search filter.
    audioFileLibAdapter = new AudioFileLibAdapter(new ArrayList<>(), getActivity());
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(audioFileLibAdapter);

    PackageManager pm = requireActivity().getPackageManager();
    boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", "com.eldarix.media"));

    // Without the permission no load is requested here, and the list stays empty unless an
    // UpdatePhoneAudioEvent later triggers getPhoneAudioLib.
    if (permission) {
      viewModel.getPhoneAudioLib();
    } else {
      LogUtils.d("没有读取文件权限");
    }
    // Paired with the unregister in onDestroy.
    EventBus.getDefault().register(this);

    audioFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        // position indexes the adapter's current data, which is the filtered list while a search
        // is active, so the item picked is the one shown on screen.
        if (id == R.id.rl_item_file_select) {
          JumpUtils.goAudioDetail(gson.toJson(audioFileLibAdapter.getData().get(position)));
        } else {
          //布局点击，编辑
          fileEditDialog = new FileEditDialog(getActivity(), new File(audioFileLibAdapter.getData().get(position).getPath()), 1);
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
        if (srcData == null || audioFileLibAdapter == null) return;
        if (!TextUtils.isEmpty(s)) {
          List<MediaBean> list = new ArrayList<>();
          for (int i = 0; i < srcData.size(); i++) {
            // contains is a case-sensitive substring test. For example, the text "love" matches
            // the title "Endless love" but not "Love Song".
            if (srcData.get(i).getSong().contains(s)) {
              list.add(srcData.get(i));
            }
          }
          // A new list is built on each keystroke, so srcData keeps every item and can be restored
          // when the text is cleared.
          audioFileLibAdapter.setNewData(list);
          mCleanTv.setVisibility(View.VISIBLE);
        } else {
          mCleanTv.setVisibility(View.GONE);
          // Empty text shows the full list again and hides the clean button.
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
          // The keyboard counts as shown when it covers more than a third of the root height.
          // Example: height 2400 and visible bottom 1500 give 900 > 800, so it is shown; a bottom
          // of 2300 gives 100, so it is hidden.
          int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
          int heightDifference = screenHeight - r.bottom;
          boolean isKeyboardShowing = heightDifference > screenHeight / 3;
          // The check runs on every layout pass, so clearFocus may be called many times while the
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
    // Observes with the view as owner, so updates stop once the view is destroyed.
    viewModel.phoneLiveData.observe(getViewLifecycleOwner(), mediaBeans -> {
      srcData = new ArrayList<>(mediaBeans);
      // Reverses a copy of the list from LiveData, so the newest entries come first.
      Collections.reverse(srcData);
      // Any search text still in the box is not reapplied here, so a reload shows the full list
      // until the text changes again.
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
  public void onEventBus(UpdatePhoneAudioEvent event) {
    //延迟500毫秒刷新
    Handler handler = new Handler();
    // Each event posts its own delayed reload on the main looper, so several events in quick
    // succession each trigger a separate load.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        viewModel.getPhoneAudioLib();
      }
    }, 500);
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering here stops events from reaching the fragment after it is destroyed.
    EventBus.getDefault().unregister(this);
  }
}
