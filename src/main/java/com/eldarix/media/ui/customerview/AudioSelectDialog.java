/*
 * Shows a bottom-anchored dialog that lists audio entries and filters them by song title as the
 * user types in a search box. Tapping a child view in any row hands that row's entry to the
 * listener. The unfiltered list stays in data, while the adapter is switched between it and
 * freshly built filtered lists. A layout listener on the search box clears its focus whenever the
 * soft keyboard is judged hidden, and the clear button empties the box, which restores the full
 * list.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.adapter.AudioFileLibAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频选择弹出框
 */
public class AudioSelectDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText mSearchEd;
    private TextView mCleanTv;
    private RecyclerView mConstantRv;
    private AudioFileLibAdapter audioFileLibAdapter;
    /**
     * Unfiltered source list; each search builds a new list, so filtering never removes entries
     * from this one, but the two-argument constructor replaces it with the caller's list, which
     * may be null.
     */
    private List<MediaBean> data = new ArrayList<>();

    private AudioSelectDialog.OnFileSelectListener onFileSelectListener;

    private Vibrator vibrator;




    /**
     * With this constructor the list stays empty and no listener is set, so row taps do nothing.
     */
    public AudioSelectDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
    }

    public AudioSelectDialog(@NonNull Context context, List<MediaBean> audioBeans, AudioSelectDialog.OnFileSelectListener onFileSelectListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.data = audioBeans;
        this.mContext = context;
        this.onFileSelectListener = onFileSelectListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_select);
        mConstantRv = findViewById(R.id.rv_dialog_constant);
        // Window tweaks come after setContentView so they apply to the inflated content: anchored
        // to the bottom, no decor padding, transparent background, full width and content height.
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchEd = findViewById(R.id.ed_file_select_search);
        mCleanTv = findViewById(R.id.tv_file_select_clean);

        // Must run after mSearchEd and mCleanTv are found, because initListener uses both; it runs
        // before the adapter exists, which is why the text watcher checks the adapter for null.
        initListener();
        vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);

        audioFileLibAdapter = new AudioFileLibAdapter(this.data, mContext);
        mConstantRv.setLayoutManager(new LinearLayoutManager(mContext));
        mConstantRv.setAdapter(audioFileLibAdapter);
        audioFileLibAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (onFileSelectListener != null) {
                    // The position indexes the adapter's current list, which after a search is the
                    // filtered list, so the tapped filtered entry is reported rather than the one
                    // at that index in data.
                    onFileSelectListener.onClick(audioFileLibAdapter.getData().get(position));
                }
            }
        });

    }


    private void initListener() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSearchEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text changes before onCreate finishes, or with a null list, are ignored.
                if (data == null || audioFileLibAdapter == null) {
                    return;
                }
                // Empty text restores the full list and hides the clear button.
                if (TextUtils.isEmpty(s)) {
                    mCleanTv.setVisibility(View.GONE);
                    audioFileLibAdapter.setNewData(data);
                } else {
                    List<MediaBean> searchList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        // Case-sensitive substring test on the song title: typing "Rain" matches
                        // "Rain Song" but not "rainfall".
                        if (data.get(i).getSong().contains(s)) {
                            searchList.add(data.get(i));
                        }
                    }
                    // When nothing matches, the adapter keeps whatever list it showed before
                    // instead of going empty.
                    if (searchList.size() > 0) {
                        audioFileLibAdapter.setNewData(searchList);
                    }
                    mCleanTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                Rect r = new Rect();
                ((BaseActivity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //如果屏幕高度和Window可见区域高度差值大于整个屏幕高度的1/3，则表示软键盘显示中，否则软键盘为隐藏状态。
                int heightDiffer = ((BaseActivity) mContext).getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                // Example: root height 1920 and visible bottom 1100 give a difference of 820,
                // above 640 (1920 / 3), so the keyboard counts as showing; the casts require the
                // dialog's context to be a BaseActivity.
                boolean isKeyboardShowing = heightDiffer > ((BaseActivity) mContext).getWindow().getDecorView().getRootView().getHeight() / 3;
                if (!isKeyboardShowing) {
                    mSearchEd.clearFocus();
                }
            }
        });

        mCleanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which restores the full list and hides
                // this button.
                mSearchEd.setText("");
            }
        });

    }





    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Receives the MediaBean of the row whose child view was tapped.
     */
    public interface OnFileSelectListener {
        void onClick(MediaBean mediaBean);
    }
}
