/*
 * Refreshes the text-to-speech input counter after each edit. The current length is shown against
 * maxTextLength, both as visible text and as a spoken description. Only afterTextChanged does any
 * work.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.DigitalLocal;

class TextToSpeechTextWatcher implements TextWatcher {
    final AudioTextToSpeechPanelFragment fragment;

    TextToSpeechTextWatcher(AudioTextToSpeechPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Length counts the UTF-16 chars of the whole text, so "abc" with a maximum of 500 reads
        // 3/500.
        fragment.textCountView.setText(DigitalLocal.format(s.toString().length()) + "/" + DigitalLocal.format(fragment.maxTextLength));
        // The text_input string takes two placeholders: length first, then the maximum.
        fragment.textCountView.setContentDescription(String.format(fragment.getContext().getResources().
                getString(R.string.text_input),DigitalLocal.format(s.toString().length()),DigitalLocal.format(fragment.maxTextLength)));
    }
}
