/*
 * Listener object for TextToSpeechHelper that keeps a reference to AudioTextToSpeechPanelFragment;
 * its body overrides no methods.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

class TextToSpeechPanelListener implements TextToSpeechHelper.TextToSpeechListener {
    final AudioTextToSpeechPanelFragment fragment;

    TextToSpeechPanelListener(AudioTextToSpeechPanelFragment fragment) {
        this.fragment = fragment;
    }
}
