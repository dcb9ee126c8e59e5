/*
 * Hosts two tab fragments in fl_main, switched by two text tabs. initView wires the tabs, and
 * initData opens Home. showTab adds, shows or hides the fragments by tag and recolours the tabs.
 * The view model is empty, so initViewModel has no work.
 */
package com.eldarix.media.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldarix.media.R;
import com.eldarix.media.base.BaseActivity;
import com.eldarix.media.ui.fragment.HomeFragment;
import com.eldarix.media.ui.fragment.WoFragment;
import com.eldarix.media.ui.viewmodel.EmptyViewModel;

/** The main screen: the Home tools and the "me" tab. */
public class MainActivity extends BaseActivity<EmptyViewModel> {

    /**
     * The tags are how showTab finds fragments already added, including those the fragment manager
     * restores after the activity is recreated.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_WO = "wo";
    private TextView mHomeTab;
    private TextView mWoTab;

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mHomeTab = findViewById(R.id.tv_tab_home);
        mWoTab = findViewById(R.id.tv_tab_wo);
        mHomeTab.setOnClickListener(v -> showTab(TAG_HOME));
        mWoTab.setOnClickListener(v -> showTab(TAG_WO));
    }

    @Override
    protected void initData() {
        showTab(TAG_HOME);
    }

    @Override
    protected void initViewModel() {

    }

    /** Tabs are added once and then shown or hidden, so each keeps its state. */
    private void showTab(String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each tag is handled in one pass: the chosen tab is added or shown, and the other is
        // hidden if present. For example, opening home and then wo adds Home, then hides Home and
        // adds Wo. A later home shows Home and hides Wo.
        for (String t : new String[]{TAG_HOME, TAG_WO}) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(t);
            if (t.equals(tag)) {
                if (f == null) {
                    ft.add(R.id.fl_main, TAG_HOME.equals(t) ? new HomeFragment() : new WoFragment(), t);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        // commitNow applies the transaction at once, so a quick second tap finds the fragment
        // already added and does not add a duplicate.
        ft.commitNow();
        // The selected tab gets core_tab_selected and the other gets core_tab_text.
        int on = ContextCompat.getColor(this, R.color.core_tab_selected);
        int off = ContextCompat.getColor(this, R.color.core_tab_text);
        mHomeTab.setTextColor(TAG_HOME.equals(tag) ? on : off);
        mWoTab.setTextColor(TAG_WO.equals(tag) ? on : off);
    }
}
