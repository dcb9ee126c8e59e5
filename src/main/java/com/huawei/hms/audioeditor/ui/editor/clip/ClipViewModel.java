/*
 * Holds the clip screen's playback state as five LiveData streams: the editor instance, clip end
 * time, current position, playing flag and loop flag. Every setter uses postValue, so it may be
 * called from any thread, but observers receive the value later on the main thread, and several
 * posts made before that collapse to the last one. The getters return the mutable objects
 * themselves, so callers can also set values directly.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;

public class ClipViewModel extends AndroidViewModel {
    private final MutableLiveData<HuaweiAudioEditor> editorData = new MutableLiveData<>();
    private final MutableLiveData<Long> endTimeData = new MutableLiveData<>();
    private final MutableLiveData<Long> currentTimeData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> playingData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loopData = new MutableLiveData<>();

    public ClipViewModel(Application application) {
        super(application);
    }

    public void setEditor(HuaweiAudioEditor audioEditor) {
        editorData.postValue(audioEditor);
    }

    public MutableLiveData<Long> getEndTimeData() {
        return endTimeData;
    }

    public MutableLiveData<HuaweiAudioEditor> getEditorData() {
        return editorData;
    }

    public MutableLiveData<Boolean> getPlayingData() {
        return playingData;
    }

    public MutableLiveData<Boolean> getLoopData() {
        return loopData;
    }

    public MutableLiveData<Long> getCurrentTimeData() {
        return currentTimeData;
    }

    /**
     * A posted -1 is handled by SeekObserver as a reset of the position to 0, not as a real
     * position.
     */
    public void setCurrentTime(Long currentTime) {
        currentTimeData.postValue(currentTime);
    }

    public void setEndTime(Long endTime) {
        endTimeData.postValue(endTime);
    }

    public void setLoopEnabled(Boolean enabled) {
        loopData.postValue(enabled);
    }

    public void setPlaying(Boolean isIsPlaying) {
        playingData.postValue(isIsPlaying);
    }
}
