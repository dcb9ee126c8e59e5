/*
 * Turns the outcome of a cloud material-content request into view model updates. Errors become a
 * localized message posted to errorMessage, and both final and intermediate responses go to
 * SoundEffectItemViewModel.handleCutContentResp with result_empty as the empty-result message.
 */
package com.huawei.hms.audioeditor.ui.viewmodel;

import com.huawei.hms.audioeditor.sdk.materials.network.CloudCallBackListener;
import com.huawei.hms.audioeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.audioeditor.sdk.materials.network.response.MaterialsCutContentResp;
import com.huawei.hms.audioeditor.ui.R;

class CutContentCallback implements CloudCallBackListener {
    final SoundEffectItemViewModel viewModel;

    CutContentCallback(SoundEffectItemViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onError(Exception e) {
        // Only a MaterialsException carries an error code here: codes 4 and -4 get the
        // result_illegal text, while every other code and every other exception type get
        // text_to_audio_error_8.
        if (e instanceof MaterialsException) {
            MaterialsException exception = (MaterialsException) e;
            if (exception.getErrorCode() == 4 || exception.getErrorCode() == -4) {
                this.viewModel.errorMessage.postValue("" + viewModel.getApplication().getString(R.string.result_illegal));
            } else {
                this.viewModel.errorMessage.postValue("" + viewModel.getApplication().getString(R.string.text_to_audio_error_8));
            }
        } else {
            this.viewModel.errorMessage.postValue("" + viewModel.getApplication().getString(R.string.text_to_audio_error_8));
        }
    }

    @Override
    public void onFinish(Object o) {
        // The cast throws ClassCastException if the result is not a MaterialsCutContentResp.
        MaterialsCutContentResp resp = (MaterialsCutContentResp) o;
        SoundEffectItemViewModel.handleCutContentResp(viewModel,resp, R.string.result_empty);
    }

    @Override
    public void onUpdate(Object o) {
        MaterialsCutContentResp resp = (MaterialsCutContentResp) o;
        SoundEffectItemViewModel.handleCutContentResp(viewModel,resp, R.string.result_empty);
    }
}
