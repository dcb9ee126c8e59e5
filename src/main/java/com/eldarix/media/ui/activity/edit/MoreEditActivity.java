/*
 * Shows a list of extra edit tools, either the audio set or the video set depending on the type
 * the screen was opened with. It then sends the user to a file picker or to the recorder for the
 * tool tapped. initData builds the items, each holding an icon, an edit-type code and a label, and
 * hands them to the adapter. The click listener reads the code back from the tapped item, switches
 * on it, and passes the same code on to JumpUtils. Recording first asks for the microphone
 * permission.
 */
package com.eldarix.media.ui.activity.edit;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.bean.MediaEditBean;
import com.eldarix.media.ui.adapter.MediaMoreEditAdapter;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreEditActivity extends BaseActivity<EmptyViewModel> {
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.rv_more)
    RecyclerView moreEditRecycle;

    private MediaMoreEditAdapter mMoreEditAdapter;
    /**
     * Requested only before opening the recorder.
     */
    String[] permissionsRecord = new String[]{Manifest.permission.RECORD_AUDIO};

    /**
     * Filled from the "type" extra by the injector and stays 0 when the extra is missing; 0 is not
     * 10006, so the video list is shown.
     */
    @Autowired(name = "type")
    int type;

    @Override
    protected int layoutId() {
        return R.layout.activity_more_edit;
    }

    @Override
    protected void initViewModel() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTitleTv.setText(getResString(R.string.more_edit));
    }

    @Override
    protected void initData() {
        List<MediaEditBean> types = new ArrayList<>();
        // 10006 selects the audio tools, anything else the video tools
        if (type == 10006) {
            types.add(new MediaEditBean(R.drawable.ic_speed, 10007, getResString(R.string.menu_audio_speed)));
            types.add(new MediaEditBean(R.drawable.ic_concat, 10008, getResString(R.string.menu_audio_concat)));
            types.add(new MediaEditBean(R.drawable.ic_record, 10015, getResString(R.string.audio_record)));
            types.add(new MediaEditBean(R.drawable.ic_audio_type, 10005, getResString(R.string.menu_audio_change_type)));
            types.add(new MediaEditBean(R.drawable.ic_reverse, 10013, getResString(R.string.menu_audio_reverse)));
        } else {
            types.add(new MediaEditBean(R.drawable.ic_video_image, 20011, getResString(R.string.menu_video_image)));
            types.add(new MediaEditBean(R.drawable.ic_water_mark, 20012, getResString(R.string.menu_video_watermark)));
            types.add(new MediaEditBean(R.drawable.ic_video_type, 20013, getResString(R.string.menu_video_change_type)));
            types.add(new MediaEditBean(R.drawable.ic_add_music, 20014, getResString(R.string.menu_video_add_img)));
            types.add(new MediaEditBean(R.drawable.ic_reverse, 20015, getResString(R.string.menu_video_reverse)));
        }
        // Each row uses the horizontal edit-item layout, and a LinearLayoutManager built with only
        // a context stacks the rows vertically.
        mMoreEditAdapter = new MediaMoreEditAdapter(this, types, R.layout.item_media_edit_horizontal);
        moreEditRecycle.setLayoutManager(new LinearLayoutManager(this));
        moreEditRecycle.setAdapter(mMoreEditAdapter);

        // Built once here and captured by the listener instead of being created on every click.
        RxPermissions permissions = new RxPermissions(this);
        mMoreEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on other child views of an item are ignored.
                if (view.getId() == R.id.root_edit) {
                    // position indexes the adapter's current data, which is the list built above,
                    // so the code read back is one of the five codes added for this screen's type.
                    int editType = mMoreEditAdapter.getData().get(position).getEditType();
                    // A code with no case does nothing, so adding a tool needs both an item above
                    // and a case here.
                    switch (editType) {
                        case 10007:
                            // Every picker call passes the tool's own code with a prompt; concat
                            // has its own prompt, while speed, type change and reverse share the
                            // edit prompt.
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10007);
                            break;
                        case 10008:
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_concat), 10008);
                            break;
                        case 10015:
                            // The result arrives asynchronously; if permission is denied, a toast
                            // is shown and the recorder is not opened.
                            permissions.request(permissionsRecord).subscribe(granted -> {
                                if (granted) {
                                    JumpUtils.goRecordAudio();
                                } else {
                                    ToastUtils.showToast(getString(R.string.lose_cunchu));
                                }
                            });
                            break;
                        case 10005:
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10005);
                            break;
                        case 10013:
                            JumpUtils.goAudioFileSelect(getResString(R.string.select_audio_edit), 10013);
                            break;
                        case 20011:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20011);
                            break;
                        case 20012:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20012);
                            break;
                        case 20013:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20013);
                            break;
                        case 20014:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20014);
                            break;
                        case 20015:
                            JumpUtils.goVideoFileSelect(getResString(R.string.select_video_edit), 20015);
                            break;
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        // The back button is the only view bound to this handler, so this check only guards
        // against other callers.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
