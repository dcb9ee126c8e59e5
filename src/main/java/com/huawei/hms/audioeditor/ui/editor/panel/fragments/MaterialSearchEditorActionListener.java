/*
 * Runs a material search in AudioMaterialSearchPanelFragment when the keyboard's search action
 * fires: the soft keyboard is hidden, then the edit text's contents go to fragment.search. It
 * returns true only when it handled the action, so other actions get default handling.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class MaterialSearchEditorActionListener implements TextView.OnEditorActionListener {
    final AudioMaterialSearchPanelFragment fragment;

    MaterialSearchEditorActionListener(AudioMaterialSearchPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // hideSoftInputFromWindow needs the focused view's window token, hence the three null
        // checks. If any of them fails, the search is not run either.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && fragment.getActivity() != null
            && fragment.getActivity().getCurrentFocus() != null
            && fragment.getActivity().getCurrentFocus().getWindowToken() != null) {
            // Hide the keyboard and run the search
            InputMethodManager manager = (InputMethodManager) fragment.searchEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
            // The text is passed as typed; no trimming or empty check happens here.
            fragment.search(fragment.searchEditText.getText().toString());
            return true;
        }
        return false;
    }
}
