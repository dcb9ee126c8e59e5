/*
 * Connects the audio editor's playback to the clip screen. PlayController holds the shared
 * playback state (editor, position, end time, playing and loop flags) that the observers, the
 * control listener and the repeat-seek runnables read and write directly. Its constructor wires
 * the control view to the EditorHost and registers one observer per ClipViewModel stream, so
 * values posted there flow back into these fields and the view. As the editor's play callback it
 * posts progress, and on stop or finish it either replays the loop or resets the state. It also
 * pauses, releases and shows undo or redo messages.
 */
package com.huawei.hms.audioeditor.ui.editor.clip;

import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.audioeditor.sdk.HuaweiAudioEditor;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;
import com.huawei.hms.audioeditor.sdk.util.SmartLog;
import com.huawei.hms.audioeditor.ui.R;
import com.huawei.hms.audioeditor.ui.common.utils.ToastUtils2;
import com.huawei.hms.audioeditor.ui.viewmodel.EditorHost;

public class PlayController implements HuaweiAudioEditor.PlayCallback {
    /**
     * Amount added or subtracted per repeated seek step; the touch listeners repeat every 100 ms,
     * so holding a button for one second moves the position by 1000.
     */
    static final long PLAY_OFFSET = 100L;

    /**
     * While null, attachEditor, pauseIfPlaying, the stop in release and play toggling all skip
     * their editor work.
     */
    HuaweiAudioEditor editor;

    /**
     * Last known playback position, written by SeekObserver from posted progress and by play
     * toggling; a posted -1 resets it to 0.
     */
    long currentTime = 0;

    /**
     * End of the span to play, set by EndTimeObserver and by play toggling; 0 means forward seeks
     * have no upper clamp.
     */
    long endTime = 0;

    /**
     * Set by play toggling; pauseIfPlaying reads it to decide whether to pause.
     */
    boolean playing = false;

    /**
     * When true, a stop replays loopStart to loopEnd, and a finish seeks back to loopStart instead
     * of resetting the state.
     */
    boolean loopEnabled = false;
    long loopStart = 0;
    long loopEnd = 0;

    AudioClipsActivity activity;
    com.huawei.hms.audioeditor.ui.editor.menu.MenuViewModel menuViewModel;

    /**
     * Fetched from the activity's ViewModelProvider, so every caller scoped to the same activity
     * gets this same EditorHost instance.
     */
    public EditorHost assetViewModel;
    DefaultPlayControlView playControlView;
    ClipViewModel clipViewModel;

    /**
     * The activity serves as both view-model store and lifecycle owner: the three view models come
     * from it and the observers are bound to it, so they stop receiving values once it is
     * destroyed.
     */
    public PlayController(AudioClipsActivity activity, DefaultPlayControlView playControlView) {
        this.activity = activity;
        this.playControlView = playControlView;
        assetViewModel = new ViewModelProvider(this.activity).get(EditorHost.class);
        menuViewModel = new ViewModelProvider(this.activity).get(com.huawei.hms.audioeditor.ui.editor.menu.MenuViewModel.class);
        clipViewModel = new ViewModelProvider(this.activity).get(ClipViewModel.class);
        // The view starts stopped and not looping until a value is posted.
        playControlView.setPlaying(false);
        playControlView.setLoopEnabled(false);
        assetViewModel.setPlayControlView(playControlView);
        playControlView.setEditorHost(assetViewModel);
        // An observer registered while the activity is started receives any existing value right
        // away, and several of these observers write into the view, so the view is set up first.
        clipViewModel.getEditorData().observe(activity, new EditorObserver(this));
        clipViewModel.getEndTimeData().observe(activity, new EndTimeObserver(this));
        clipViewModel.getCurrentTimeData().observe(activity, new SeekObserver(this));
        clipViewModel.getPlayingData().observe(activity, new PlayStateObserver(this));
        clipViewModel.getLoopData().observe(activity, new LoopObserver(this));
        // Set last, so a touch reaches PlayControlListener only after every field it reads has
        // been assigned.
        playControlView.setControlListener(new PlayControlListener(this));
    }

    @Override
    public void onPlayProgress(long progress) {
        if (editor.getTimeLine() != null) {
            editor.getTimeLine().setCurrentTime(progress);
            clipViewModel.setCurrentTime(progress);

        }
    }

    @Override
    public void onPlayStopped() {
        if (loopEnabled) {
            editor.playTimeLine(loopStart, loopEnd);
        }
    }

    @Override
    public void onPlayFinished() {
        if (loopEnabled) {
            editor.seekTimeLine(loopStart);
        } else {
            editor.seekTimeLine(currentTime);
            clipViewModel.setCurrentTime(-1L);
            clipViewModel.setPlaying(false);
            clipViewModel.setLoopEnabled(false);
        }
    }

    @Override
    public void onPlayFailed() {

    }

    /**
     * Logs, then pauses through the activity, the same call play toggling uses to pause.
     */
    final void pauseTimeLine() {
        SmartLog.i("AudioClipsPlayController", "pauseTimeLine:");
        activity.pausePlayback();
    }

    /**
     * Clears the shared undo history and stops the editor, then drops the activity and view. Call
     * it last: afterwards, any method that uses activity or playControlView cannot run.
     */
    public void release() {
        HistoryManager.getInstance().clearHistory();
        if (editor != null) {
            editor.stopEditor();
        }
        activity = null;
        playControlView = null;
    }

    /**
     * Registers this object for play callbacks and seeks the editor to the stored position; it
     * does nothing while editor is null, so call it after the editor is set.
     */
    public void attachEditor() {
        if (editor != null) {
            editor.setPlayCallback(this);
            editor.seekTimeLine(currentTime);
        }
    }

    /**
     * Pauses only when an editor exists and play toggling last set playing to true; the flag is
     * not cleared here.
     */
    public void pauseIfPlaying() {
        if (editor != null && playing) {
            activity.pausePlayback();
        }
    }

    /**
     * Shows which history step was undone or redone.
     *
     * @param stepName name of the history step
     * @param isUndo   true for undo, false for redo
     */
    final void showHistoryToast(String stepName, boolean isUndo) {
        // Matches stepName against a fixed set of step-name literals; stepName must not be null,
        // because switching on a null String throws NullPointerException.
        String text = "";
        switch (stepName) {
            case "\u62d6\u79fb":
                // Each case builds an undo and redo pair and takes index 0 for undo and 1 for
                // redo, whichever branch built the array, so isUndo true gives the undo string.
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_move),
                        activity.getResources().getString(R.string.redo_move)}
                        : new String[]{activity.getResources().getString(R.string.undo_move),
                        activity.getResources().getString(R.string.redo_move)})[isUndo ? 0 : 1];
                break;
            case "\u5220\u9664":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_delete),
                        activity.getResources().getString(R.string.redo_delete)}
                        : new String[]{activity.getResources().getString(R.string.undo_delete),
                        activity.getResources().getString(R.string.redo_delete)})[isUndo ? 0 : 1];
                break;
            case "\u590d\u5236":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_copy),
                        activity.getResources().getString(R.string.redo_copy)}
                        : new String[]{activity.getResources().getString(R.string.undo_copy),
                        activity.getResources().getString(R.string.redo_copy)})[isUndo ? 0 : 1];
                break;
            case "\u88c1\u526a":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_cut),
                        activity.getResources().getString(R.string.redo_cut)}
                        : new String[]{activity.getResources().getString(R.string.undo_cut),
                        activity.getResources().getString(R.string.redo_cut)})[isUndo ? 0 : 1];
                break;
            case "\u5206\u5272":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_split),
                        activity.getResources().getString(R.string.redo_split)}
                        : new String[]{activity.getResources().getString(R.string.undo_split),
                        activity.getResources().getString(R.string.redo_split)})[isUndo ? 0 : 1];
                break;
            case "\u97f3\u4e50":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_audio),
                        activity.getResources().getString(R.string.redo_audio)}
                        : new String[]{activity.getResources().getString(R.string.undo_audio),
                        activity.getResources().getString(R.string.redo_audio)})[isUndo ? 0 : 1];
                break;
            case "\u4fee\u6539\u97f3\u91cf":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_volume),
                        activity.getResources().getString(R.string.redo_volume)}
                        : new String[]{activity.getResources().getString(R.string.undo_volume),
                        activity.getResources().getString(R.string.redo_volume)})[isUndo ? 0 : 1];
                break;
            case "\u8f68\u9053\u9759\u97f3":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_silence),
                        activity.getResources().getString(R.string.redo_silence)}
                        : new String[]{activity.getResources().getString(R.string.undo_silence),
                        activity.getResources().getString(R.string.redo_silence)})[isUndo ? 0 : 1];
                break;
            case "\u53d8\u901f":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_speed),
                        activity.getResources().getString(R.string.redo_speed)}
                        : new String[]{activity.getResources().getString(R.string.undo_speed),
                        activity.getResources().getString(R.string.redo_speed)})[isUndo ? 0 : 1];
                break;
            case "\u53d8\u58f0":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_change_pitch),
                        activity.getResources().getString(R.string.redo_change_pitch)}
                        : new String[]{activity.getResources().getString(R.string.undo_change_pitch),
                        activity.getResources().getString(R.string.redo_change_pitch)})[isUndo ? 0 : 1];
                break;
            case "\u6de1\u5165\u6de1\u51fa":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_fade),
                        activity.getResources().getString(R.string.redo_fade)}
                        : new String[]{activity.getResources().getString(R.string.undo_fade),
                        activity.getResources().getString(R.string.redo_fade)})[isUndo ? 0 : 1];
                break;
            case "\u5747\u8861\u5668":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_balance),
                        activity.getResources().getString(R.string.redo_balance)}
                        : new String[]{activity.getResources().getString(R.string.undo_balance),
                        activity.getResources().getString(R.string.redo_balance)})[isUndo ? 0 : 1];
                break;
            case "\u73af\u5883":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_environment),
                        activity.getResources().getString(R.string.redo_environment)}
                        : new String[]{activity.getResources().getString(R.string.undo_environment),
                        activity.getResources().getString(R.string.redo_environment)})[isUndo ? 0 : 1];
                break;
            case "\u7a7a\u95f4\u65b9\u4f4d":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_orientation),
                        activity.getResources().getString(R.string.redo_orientation)}
                        : new String[]{activity.getResources().getString(R.string.undo_orientation),
                        activity.getResources().getString(R.string.redo_orientation)})[isUndo ? 0 : 1];
                break;
            case "\u964d\u566a":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_noise),
                        activity.getResources().getString(R.string.redo_noise)}
                        : new String[]{activity.getResources().getString(R.string.undo_noise),
                        activity.getResources().getString(R.string.redo_noise)})[isUndo ? 0 : 1];
                break;
            case "\u58f0\u573a":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_sound_ground),
                        activity.getResources().getString(R.string.redo_sound_ground)}
                        : new String[]{activity.getResources().getString(R.string.undo_sound_ground),
                        activity.getResources().getString(R.string.redo_sound_ground)})[isUndo ? 0 : 1];
                break;
            case "\u98ce\u683c":
                text = (isUndo ? new String[]{activity.getResources().getString(R.string.undo_style),
                        activity.getResources().getString(R.string.redo_style)}
                        : new String[]{activity.getResources().getString(R.string.undo_style),
                        activity.getResources().getString(R.string.redo_style)})[isUndo ? 0 : 1];
                break;
            // An unmatched name leaves text empty.
            default:
                break;
        }
        // Shown in every case, so an unmatched name gives a message with no text.
        ToastUtils2.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
