/*
 * Connects a SpaceAudioActivity to its inflated layout. The constructor copies twenty-one views
 * into the activity's fields and attaches click listeners that forward to target.onClick; unbind
 * reverses all of it. target is the only link between the two phases: it is set in the constructor
 * and cleared first in unbind, which also marks the binding as spent. The three View fields hold
 * the clickable views only so that their listeners can be removed later.
 */
package com.eldarix.media.ui.activity.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldarix.media.R;
import com.eldarix.media.ui.customerview.MyTextView;
import com.eldarix.media.ui.customerview.Space3DView;
import com.eldarix.media.ui.customerview.SpaceRenderPositionView;
import com.eldarix.media.ui.customerview.SwitchButton;

/**
 * Butter Knife binding for SpaceAudioActivity, in the generated form: fills its view fields and
 * routes clicks on iv_back, ll_save and tv_start to target.onClick.
 */
public class SpaceAudioActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind reads it to tell whether it has already run.
     */
    private SpaceAudioActivity target;

    /**
     * Kept only for unbind, which clears each view's listener before dropping the reference.
     */
    private View ivBackView;
    private View llSaveView;
    private View tvStartView;

    public SpaceAudioActivity_ViewBinding(SpaceAudioActivity target) {
        // Uses the decor view as the search root, so every id below must exist somewhere in the
        // activity's window, and the content view has to be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SpaceAudioActivity_ViewBinding(final SpaceAudioActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // string names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_audio_huawei, "field 'recyclerView'", RecyclerView.class);
        target.mSpace01Layout = Utils.findRequiredViewAsType(source, R.id.ll_position, "field 'mSpace01Layout'", LinearLayout.class);
        target.mSpace1Layout = Utils.findRequiredViewAsType(source, R.id.ll_space_1, "field 'mSpace1Layout'", LinearLayout.class);
        target.mSpace2D3Layout = Utils.findRequiredViewAsType(source, R.id.ll_space_2_3d, "field 'mSpace2D3Layout'", LinearLayout.class);
        target.mSpace3DView = Utils.findRequiredViewAsType(source, R.id.space3d, "field 'mSpace3DView'", Space3DView.class);
        target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.sb_play_control, "field 'mPlaySeekbar'", SeekBar.class);
        target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mAudioNameTv'", MyTextView.class);
        target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.tv_time_duration, "field 'mDurationTv'", TextView.class);
        target.mHeadSetTv = Utils.findRequiredViewAsType(source, R.id.tv_headset_status, "field 'mHeadSetTv'", TextView.class);
        target.mMomentTv = Utils.findRequiredViewAsType(source, R.id.tv_time_moment, "field 'mMomentTv'", TextView.class);
        target.playCheck = Utils.findRequiredViewAsType(source, R.id.cb_control, "field 'playCheck'", CheckBox.class);
        target.mSpaceSwitch = Utils.findRequiredViewAsType(source, R.id.switch_space, "field 'mSpaceSwitch'", SwitchButton.class);
        target.mSpaceSb = Utils.findRequiredViewAsType(source, R.id.sb_space_control, "field 'mSpaceSb'", SeekBar.class);
        target.mSpaceTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_space_time, "field 'mSpaceTimeTv'", TextView.class);
        target.renderFront = Utils.findRequiredViewAsType(source, R.id.render_front, "field 'renderFront'", SpaceRenderPositionView.class);
        target.renderTop = Utils.findRequiredViewAsType(source, R.id.render_top, "field 'renderTop'", SpaceRenderPositionView.class);
        target.mSpaceRSb = Utils.findRequiredViewAsType(source, R.id.sb_space_r_control, "field 'mSpaceRSb'", SeekBar.class);
        target.mSpaceArcSb = Utils.findRequiredViewAsType(source, R.id.sb_space_arc_control, "field 'mSpaceArcSb'", SeekBar.class);
        target.mSpaceRTv = Utils.findRequiredViewAsType(source, R.id.tv_space_r, "field 'mSpaceRTv'", TextView.class);
        target.mSpaceArcTv = Utils.findRequiredViewAsType(source, R.id.tv_space_arc, "field 'mSpaceArcTv'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        ivBackView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted reset has run, so a
        // quick double tap on back, save or start reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three views share onClick, which must tell them apart by view id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_save, "method 'onClick'");
        llSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_start, "method 'onClick'");
        tvStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SpaceAudioActivity target = this.target;
        // Guards against a second unbind; after the first call target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the activity drop its view references; any use of them after
        // unbind meets null.
        target.recyclerView = null;
        target.mSpace01Layout = null;
        target.mSpace1Layout = null;
        target.mSpace2D3Layout = null;
        target.mSpace3DView = null;
        target.mPlaySeekbar = null;
        target.mAudioNameTv = null;
        target.mDurationTv = null;
        target.mHeadSetTv = null;
        target.mMomentTv = null;
        target.playCheck = null;
        target.mSpaceSwitch = null;
        target.mSpaceSb = null;
        target.mSpaceTimeTv = null;
        target.renderFront = null;
        target.renderTop = null;
        target.mSpaceRSb = null;
        target.mSpaceArcSb = null;
        target.mSpaceRTv = null;
        target.mSpaceArcTv = null;
        target.mTitleTv = null;

        // Listeners are removed before the references are dropped, so the views no longer hold the
        // anonymous listeners, which capture target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        llSaveView.setOnClickListener(null);
        llSaveView = null;
        tvStartView.setOnClickListener(null);
        tvStartView = null;
    }
}
