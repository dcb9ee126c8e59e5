/*
 * Shows a bottom-anchored dialog listing contacts, so that one audio file can be set or removed as
 * each contact's ringtone. Tapping a row's ring icon compares the contact's stored ringtone with
 * the file URI, writes the new value or null to the contacts provider, updates the bean and
 * refreshes that row. The URI is built once in the constructor from the given path, and its string
 * form is both what gets written and what the comparison uses.
 */
package com.eldarix.media.ui.customerview;

import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.eldarix.media.R;
import com.eldarix.media.bean.PhoneConstantBean;
import com.eldarix.media.ui.adapter.ConstantRangingAdapter;
import com.eldarix.media.utils.LogUtils;
import com.eldarix.media.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人铃声设置弹出框
 */
public class ConstantRangingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RecyclerView mConstantRv;
    private ConstantRangingAdapter constantRangingAdapter;
    private List<PhoneConstantBean> data = new ArrayList<>();
    private Vibrator vibrator;

    private String rangingPath;
    /**
     * A file URI string built from rangingPath; string equality with a contact's stored ringtone
     * decides whether a tap sets or clears it.
     */
    private Uri rangingUri;

    /**
     * Leaves rangingUri unset, yet the ring-icon handler reads it, so only the three-argument
     * constructor prepares the dialog for taps.
     */
    public ConstantRangingDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
    }

    public ConstantRangingDialog(@NonNull Context context, List<PhoneConstantBean> data, String uri) {
        super(context, R.style.ActionSheetDialogStyle);
        this.data = data;
        this.rangingPath = uri;
        this.mContext = context;
        rangingUri = Uri.fromFile(new File(this.rangingPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_constant_ranging);
        mConstantRv = findViewById(R.id.rv_dialog_constant);
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(true);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initListener();
        vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);


        constantRangingAdapter = new ConstantRangingAdapter(this.data, mContext, rangingUri);
        mConstantRv.setLayoutManager(new LinearLayoutManager(mContext));
        mConstantRv.setAdapter(constantRangingAdapter);
        constantRangingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the ring icon in a row reacts; taps on other child views are ignored.
                if (view.getId() == R.id.iv_rang) {
                    PhoneConstantBean constantBean = constantRangingAdapter.getData().get(position);
                    String id = constantBean.getId();
                    String newRanging = rangingUri.toString();
                    String oldRanging = constantBean.getRanging();
                    //如果已设置铃声则取消设置
                    if (oldRanging != null && oldRanging.equals(newRanging)) {
                        setRanging(id, null);
                        constantBean.setRanging(null);
                        ToastUtils.showToast("取消成功");
                    } else {
                        setRanging(id, newRanging);
                        constantBean.setRanging(newRanging);
                        // A short 30 ms vibration marks a set, not a clear.
                        vibrator.vibrate(30);
                        ToastUtils.showToast("设置成功");
                    }
                    // Puts the updated bean back at its position so that row is redrawn with the
                    // new state.
                    constantRangingAdapter.setData(position,constantBean);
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
     * Updates the custom_ringtone column of the contact whose _id matches; null clears it. Only
     * the row count is logged, and the click handler shows its toast whatever that count is.
     */
    private void setRanging(String id, String type) {
        ContentValues values = new ContentValues();
        values.put("custom_ringtone", type);
        int line = mContext.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(id)});
        LogUtils.d("update line= " + line);

    }


}
