/*
 * Tracks a download for AudioSpaceRenderPanelFragment and shows it on the hosting activity's
 * loading indicator. Start shows the indicator on the UI thread. Success hides it and sets
 * isModelDownloaded. An error hides it, navigates to the edit menu and shows one of three toasts.
 * Each handler casts the fragment's activity to AudioClipsActivity, so the fragment must be hosted
 * there.
 */
package com.huawei.hms.audioeditor.ui.editor.panel.fragments;

import android.widget.Toast;

import com.huawei.hms.audioeditor.common.network.NetworkUtil;
import com.huawei.hms.audioeditor.sdk.DownloadCallback;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.audioeditor.ui.editor.clip.AudioClipsActivity;

import java.util.Locale;

class SpaceRenderDownloadCallback implements DownloadCallback {
    final AudioSpaceRenderPanelFragment fragment;

    SpaceRenderDownloadCallback(AudioSpaceRenderPanelFragment fragment) {
        this.fragment = fragment;
    }

        @Override
        public void onDownloadProgress(int i) {

        }

        @Override
        public void onDownloadStart() {
            // The indicator change is posted through runOnUiThread; the success and error handlers
            // call the activity directly.
            fragment.activity.runOnUiThread(() -> dismissLoading());
        }

        private void dismissLoading() {
            ((AudioClipsActivity) fragment.activity).showLoading();
        }

        @Override
        public void onError(String errorMessage, String errorCode) {
            ((AudioClipsActivity) fragment.activity).hideLoading();
            // Navigation is unconditional and comes before any toast, so every error returns the
            // user to the edit menu.
            fragment.navController.navigate(R.id.audioEditMenuFragment);

            // An error message equal to "4005" gets its own toast and returns early. Otherwise,
            // the toast depends on whether the network is connected.
            if (String.valueOf(4005).equals(errorMessage)) {
                String toast = String.format(Locale.ROOT, fragment.getString(R.string.text_to_audio_error_7));
                ToastUtils2.makeText(fragment.context, toast, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtil.isNetworkConnected()) {
                ToastUtils2.makeText(fragment.getContext(), fragment.getContext().getResources().getString(R.string.text_to_audio_error_2)).show();
            } else {
                ToastUtils2.makeText(fragment.getContext(), fragment.getContext().getResources().getString(R.string.text_to_audio_error_8)).show();
            }
        }

        @Override
        public void onDownloadSuccess() {
            ((AudioClipsActivity) fragment.activity).hideLoading();
            // Only success sets this flag; errors leave it unchanged.
            fragment.isModelDownloaded = true;
        }

}
