/*
 * Exercises the app's video screens under Robolectric, using real files made by ffmpeg and checked
 * with ffprobe. Each test opens its screen through open(). That helper loads the shadow metadata
 * retriever and media player with the clip's size, first frame and length, hands the picker's JSON
 * to a JumpUtils method and gives the preview its surface. The test then drives views with clicks
 * and touch events, passes the save gate with saveThroughGate and waits for the result dialog in
 * savedFile before probing the library file. The dialog helpers always read ShadowDialog's latest
 * dialog, so each step relies on the step before having shown or closed its dialog.
 */
package com.eldarix.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.customerview.CutVideoProgress;
import com.eldarix.media.ui.viewmodel.LibViewModel;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The video tools as a new user meets them: the picker hands the screen the json of a
 * short test video (H.264 + AAC, made with ffmpeg), the user edits and saves through the ad gate
 * ("watch an ad", which finds no ad and lets the save go on), and the file in the library is checked
 * with ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void releasePlayer() {
        // MediaPlayManager is a shared instance, and releasing it after each test keeps one test's
        // player from reaching the next.
        MediaPlayManager.getInstance().release();
    }

    /** Opens the screen the picker opens for this video (JumpUtils' Intent), the device knowing its size. */
    private <T extends Activity> T open(Consumer<String> jump, File video) throws Exception {
        return open(jump, video, video.getName());
    }

    /** As above, the picker listing the video under the given display name. */
    private <T extends Activity> T open(Consumer<String> jump, File video, String song) throws Exception {
        // ffprobe prints the video stream's size as "width,height" (for a 160×120 clip,
        // "160,120"), which is split into wh[0] and wh[1].
        String[] wh = VideoTestMedia.run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", video.getPath()).trim().split(",");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        // A blank bitmap of that size is stored as the frame at time 0, so the screen has a frame
        // to read.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0,
                Bitmap.createBitmap(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Bitmap.Config.ARGB_8888));
        // Seconds from ffprobe are rounded to whole milliseconds, so 4.0 s becomes 4000. The same
        // value goes to the player shadow and to the bean.
        int durationMs = (int) Math.round(VideoTestMedia.duration(video) * 1000);
        // Every data source the player shadow opens reports this length, with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaBean bean = new MediaBean();
        bean.setPath(video.getPath());
        bean.setSong(song);
        bean.setDuration(durationMs);
        // The bean goes over as JSON, as the picker would send it. The jump only starts an
        // activity, which Host.nextScreen then picks up.
        jump.accept(new Gson().toJson(bean));
        T activity = Host.open(Host.nextScreen());
        // the window gives the preview its surface
        SurfaceView surface = activity.findViewById(R.id.surface);
        // Robolectric creates no surface by itself, so each callback registered on the fake holder
        // is told that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Runs the main-looper work those callbacks posted before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A closed latest dialog fails here with a named cause, rather than later as a null view.
        assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
        View view = dialog.findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Save, past the gate: the ad dialog's "watch an ad" (no ad fills, so the save goes on). */
    private static void saveThroughGate(Activity activity) {
        Host.click(activity.findViewById(R.id.ll_save));
        // tv_cancel is the gate's "watch an ad" button. With no ad to show, the gate moves on to
        // the save dialog, which is ready once a tv_save view can be found.
        Host.click(dialogView(R.id.tv_cancel));
        Host.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_save) != null);
    }

    /** Waits for the save-result dialog and returns the one file in the library folder. */
    private static File savedFile(String libPath) {
        Host.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The result dialog has tv_ok but no tv_save, which tells it apart from the save
            // dialog.
            return d.isShowing() && d.findViewById(R.id.tv_ok) != null && d.findViewById(R.id.tv_save) == null;
        });
        // listFiles returns null for a missing folder, and files.length then throws. An empty
        // folder fails the assertion that follows.
        File[] files = new File(libPath).listFiles();
        assertTrue(files.length > 0);
        // Returns the last entry of the listing.
        return files[files.length - 1];
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private File video(int seconds) throws Exception {
        // A clip of the given seconds at 160×120, whose name contains a space, for example "clip
        // 5.mp4".
        return VideoTestMedia.video(tmp.getRoot(), "clip " + seconds + ".mp4", seconds, 160, 120);
    }

    /** Names the file in the open save dialog, saves with the given button and waits for the result dialog. */
    private static File saveAs(String name, int button) {
        ((EditText) dialogView(R.id.ed_file_name)).setText(name);
        // Waits for the result, then builds the file from the typed name, since earlier saves may
        // sit in the same folder.
        Host.click(dialogView(button));
        savedFile(AppFileUtil.getVideoLibPath());
        return new File(AppFileUtil.getVideoLibPath(), name + ".mp4");
    }

    /**
     * A finger through the screen's window: down on a range handle (the left one at the strip's start, the right
     * one at its end), moves, up where the handle marks the given share of the video.
     */
    private static void drag(Activity activity, boolean left, double share) {
        CutVideoProgress range = activity.findViewById(R.id.cut_video_progress);
        // Each handle is a quarter of the strip's height wide, and the track is the width left
        // between the two handles. For a 1000×80 strip, barW is 20 and track is 960.
        int barW = range.getHeight() / 4;
        int track = range.getWidth() - 2 * barW;
        int[] at = new int[2];
        range.getLocationInWindow(at);
        float y = at[1] + range.getHeight() / 2f;
        // The touch goes down at a handle's middle: barW/2 from the left edge, or barW/2 before
        // the right edge.
        float from = at[0] + (left ? barW / 2f : range.getWidth() - barW / 2f);
        // For share s, the left handle's middle sits at barW/2 + s·track and the right handle's at
        // 1.5·barW + s·track. In the 1000×80 case, share 0.3 on the left gives 298 and share 0.7
        // on the right gives 702, plus the strip's x in the window.
        float to = at[0] + (float) ((left ? barW / 2f : barW * 1.5f) + share * track);
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves 20 ms apart in equal steps, so the view follows the finger across the strip.
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, y, 0));
        // Lets the screen handle the work the touches posted before the marks are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags both handles and checks the marks the screen saves with (in ms, a strip pixel apart at most). */
    private static void dragRange(Activity activity, double start, double end, int durationMs) {
        drag(activity, true, start);
        drag(activity, false, end);
        CutVideoProgress range = activity.findViewById(R.id.cut_video_progress);
        // 50 ms of slack: 0.3 of 5000 ms must read 1500 ± 50.
        assertEquals(start * durationMs, range.getStartProgress(), 50);
        assertEquals(end * durationMs, range.getEndProgress(), 50);
    }

    @Test
    public void cut_keyFrameAndExactSavesKeepTheChosenRange() throws Exception {
        Activity activity = open(JumpUtils::goVideoCut, video(5));
        dragRange(activity, 0.3, 0.7, 5000);

        saveThroughGate(activity);
        // key frames each second: the fast save starts on the one at 1 s, so 1.0 .. 3.5 s
        File key = saveAs("key", R.id.tv_save_key_frame);
        // The chosen range, 0.3 to 0.7 of 5 s, is 1.5 to 3.5 s; starting at the 1 s key frame
        // gives 2.5 s.
        assertEquals(2.5, VideoTestMedia.duration(key), 0.1);
        // Two streams, so both the video and its sound are kept.
        assertEquals(2, VideoTestMedia.streams(key).size());

        // The second save goes straight to the name dialog, with no gate step.
        Host.click(activity.findViewById(R.id.ll_save));
        File exact = saveAs("exact", R.id.tv_save);
        // The exact save keeps 1.5 to 3.5 s, which is 2.0 s.
        assertEquals(2.0, VideoTestMedia.duration(exact), 0.1);
    }

    @Test
    public void speed_twiceAsFastHalvesTheLength() throws Exception {
        // The slider is then set to progress 200, which the assertions take as double speed: the 4
        // s clip must save at 2 s.
        Activity activity = open(JumpUtils::goVideoSpeed, video(4));
        ((SeekBar) activity.findViewById(R.id.sb_speed_control)).setProgress(200);

        saveThroughGate(activity);
        Host.click(dialogView(R.id.tv_save));

        File out = savedFile(AppFileUtil.getVideoLibPath());
        assertEquals(2.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void gif_refusesAnEmptyOrZeroWidth_thenWritesTheChosenSizeAndFps() throws Exception {
        Activity activity = open(JumpUtils::goVideoGif, video(4));
        dragRange(activity, 0.25, 0.75, 4000);
        saveThroughGate(activity);
        EditText width = (EditText) dialogView(R.id.ed_gif_w);
        EditText height = (EditText) dialogView(R.id.ed_gif_h);
        // The width starts filled in with the clip's 160.
        assertEquals("160", width.getText().toString());

        width.setText("");
        // An empty width is refused with please_input_w_h, and a zero width with
        // please_input_w_h_no_zero.
        Host.click(dialogView(R.id.tv_save));
        assertEquals(string(R.string.please_input_w_h), toast());
        width.setText("0");
        Host.click(dialogView(R.id.tv_save));
        assertEquals(string(R.string.please_input_w_h_no_zero), toast());

        width.setText("80");
        height.setText("60");
        ((SeekBar) dialogView(R.id.sb_fps_control)).setProgress(50);
        // Saved at 80×60 with the fps slider at 50, for which the test expects 5 frames per
        // second.
        Host.click(dialogView(R.id.tv_save));

        // GIFs go to the image library, not the video one.
        File gif = savedFile(AppFileUtil.getImgLibPath());
        assertEquals("gif,video,80,60", VideoTestMedia.streams(gif).get(0));
        String rate = VideoTestMedia.run("ffprobe", "-v", "error", "-show_entries", "stream=r_frame_rate",
                "-of", "csv=p=0", gif.getPath()).trim();
        assertEquals("5/1", rate);
        // 0.25 to 0.75 of 4 s is 2 s. The slack of 0.25 s is just over one 0.2 s frame at 5 fps.
        assertEquals(2.0, VideoTestMedia.duration(gif), 0.25);
    }

    @Test
    public void multiScreen_tilesTheFrameSideBySide() throws Exception {
        Activity activity = open(JumpUtils::goVideoImage, video(2));
        // the strip shows the frames the device gives (here the first)
        RecyclerView strip = activity.findViewById(R.id.rv_video_progress);
        // The strip fills with the one frame the retriever shadow holds.
        Host.waitUntil(() -> strip.getAdapter().getItemCount() > 0);
        Host.click(activity.findViewById(R.id.ll_save));
        // Saving before a layout is chosen is refused with video_image_no.
        assertEquals(string(R.string.video_image_no), toast());

        // Chooses side by side, and the dialog the choice opens must close before the save.
        Host.click(activity.findViewById(R.id.tv_horizontal));
        Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        saveThroughGate(activity);
        Host.click(dialogView(R.id.tv_save));

        File out = savedFile(AppFileUtil.getVideoLibPath());
        List<String> streams = VideoTestMedia.streams(out);
        // Side by side doubles the width: two 160×120 tiles make 320×120.
        assertTrue(streams.toString(), streams.contains("h264,video,320,120"));
    }

    @Test
    public void watermark_removalKeepsTheLength() throws Exception {
        Activity activity = open(JumpUtils::goVideoWatermark, video(3));
        // Removal runs after tv_start and then tv_ok in the dialog that appears, and it is done
        // once that dialog closes.
        Host.click(activity.findViewById(R.id.tv_start));
        Host.click(dialogView(R.id.tv_ok));
        Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        dragRange(activity, 0.2, 0.8, 3000);

        saveThroughGate(activity);
        Host.click(dialogView(R.id.tv_save));

        File out = savedFile(AppFileUtil.getVideoLibPath());
        // The range dragged is 0.2 to 0.8, yet the whole 3 s is kept, so removal does not cut the
        // clip.
        assertEquals(3.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void watermark_saveBeforeAnyRemovalSaysThereIsNoFile() throws Exception {
        Activity activity = open(JumpUtils::goVideoWatermark, video(2));
        saveThroughGate(activity);
        Host.click(dialogView(R.id.tv_save));
        // With no removal done there is no file to save: the screen shows file_error and the video
        // library stays empty.
        assertEquals(string(R.string.file_error), toast());
        assertEquals(0, new File(AppFileUtil.getVideoLibPath()).list().length);
    }

    @Test
    public void reverse_refusesSavingFirst_thenEachModeKeepsTheLength() throws Exception {
        Activity activity = open(JumpUtils::goReverseVideo, video(2));
        Host.click(activity.findViewById(R.id.ll_save));
        assertEquals(string(R.string.video_reverse_no), toast());

        int[] modes = {R.id.tv_reverse_0, R.id.tv_reverse_1, R.id.tv_reverse_2};
        // Expected streams per mode: the first two modes keep sound, and the third saves video
        // alone.
        int[] streams = {2, 2, 1};
        for (int i = 0; i < modes.length; i++) {
            Host.click(activity.findViewById(modes[i]));
            Host.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Only the first save goes through the gate; later saves open the name dialog
            // directly.
            if (i == 0) {
                saveThroughGate(activity);
            } else {
                Host.click(activity.findViewById(R.id.ll_save));
            }
            EditText name = (EditText) dialogView(R.id.ed_file_name);
            name.setText("reverse" + i);
            Host.click(dialogView(R.id.tv_save));
            File out = new File(AppFileUtil.getVideoLibPath(), "reverse" + i + ".mp4");
            // Every mode keeps the 2 s length.
            assertEquals(2.0, VideoTestMedia.duration(out), 0.1);
            assertEquals(VideoTestMedia.streams(out).toString(), streams[i], VideoTestMedia.streams(out).size());
        }
    }

    /** Picks the song in the music picker (the dialog listing the phone's and the library's music). */
    private static void pickMusic(String song) {
        RecyclerView list = Host.dialogWith(R.id.rv_dialog_constant).findViewById(R.id.rv_dialog_constant);
        // A RecyclerView in a dialog has no children until it is measured and laid out. 480×800
        // gives it room to bind the listed rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Only bound rows are searched, and a song not among them fails with the error below.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.tv_item_file_name)).getText().toString().equals(song)) {
                Host.click(item.findViewById(R.id.rl_item_file_select));
                return;
            }
        }
        throw new AssertionError(song + " is not listed");
    }

    private static double audioDuration(File file) throws Exception {
        return Double.parseDouble(VideoTestMedia.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    /** The device's media extractor knows the audio track of this file (as AudioInfo reads it). */
    private static void extractorKnows(String path, double audioSeconds) {
        // AAC ("audio/mp4a-latm") at 44.1 kHz mono. The length is given in microseconds, so 2.0 s
        // becomes 2,000,000.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, (long) (audioSeconds * 1_000_000));
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        // No sample bytes are given, since only the track's format is read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }

    @Test
    public void addMusic_refusesWithoutMusic_thenTheAudioIsTheChosenMusic() throws Exception {
        // A 2 s song placed in the music library, where the picker lists it.
        File song = VideoTestMedia.music(new File(AppFileUtil.getMusicLibPath()), "song.mp3", 2);
        extractorKnows(song.getPath(), audioDuration(song));
        File video = video(4);
        // Both files are registered, so the extractor can report the video's 4 s of audio as well
        // as the song's 2 s.
        extractorKnows(video.getPath(), audioDuration(video));
        Activity activity = open(JumpUtils::goVideoAddAudio, video);
        Host.click(activity.findViewById(R.id.ll_save));
        // No music is chosen yet, so the save is refused with a toast.
        assertEquals("请选择音频", toast());

        // the picker opens once the screen's scan of the phone's music (a background job) has listed it
        LibViewModel lib = new ViewModelProvider((ComponentActivity) activity).get(LibViewModel.class);
        Host.waitUntil(() -> lib.phoneLiveData.getValue() != null);
        Host.click(activity.findViewById(R.id.iv_find_file));
        pickMusic("song.mp3");
        Host.click(activity.findViewById(R.id.ll_save));
        Host.click(dialogView(R.id.tv_save));

        File out = savedFile(AppFileUtil.getVideoLibPath());
        // The video plus the new audio.
        assertEquals(VideoTestMedia.streams(out).toString(), 2, VideoTestMedia.streams(out).size());
        // the 2 s song (not looped), not the video's own 4 s of sound
        assertEquals(2.0, audioDuration(out), 0.15);
    }

    @Test
    public void addMusic_aVideoListedWithoutExtensionStillOffersToSave() throws Exception {
        VideoTestMedia.music(new File(AppFileUtil.getMusicLibPath()), "song.mp3", 2);
        // The clip is listed as "clip", with no extension, and the screen must still build a
        // default name.
        Activity activity = open(JumpUtils::goVideoAddAudio, video(2), "clip");
        LibViewModel lib = new ViewModelProvider((ComponentActivity) activity).get(LibViewModel.class);
        Host.waitUntil(() -> lib.phoneLiveData.getValue() != null);
        Host.click(activity.findViewById(R.id.iv_find_file));
        pickMusic("song.mp3");
        Host.click(activity.findViewById(R.id.ll_save));
        // The hint starts with "addAudio", then the listed name, then an underscore.
        assertTrue(((EditText) dialogView(R.id.ed_file_name)).getHint().toString().startsWith("addAudioclip_"));
    }

    /** The record screen with a 6 s song; the camera's file is to be the given path, of 3 s. */
    private Activity openRecordVideo(String recording) throws Exception {
        File song = VideoTestMedia.music(new File(AppFileUtil.getMusicLibPath()), "song.mp3", 6);
        extractorKnows(song.getPath(), audioDuration(song));
        // Every player source reports 6000 ms, the song's length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        JumpUtils.goRecordVideo();
        Activity activity = Host.open(Host.nextScreen());
        // The screen keeps the camera's output path in a private field. Reflection reads it and,
        // when a path is given, replaces it.
        Field temp = activity.getClass().getDeclaredField("mTempVideoPath");
        temp.setAccessible(true);
        if (recording != null) {
            temp.set(activity, recording);
        }
        // The extractor is told the recording lasts 3 s, whether the path is the screen's own or
        // the one set here.
        extractorKnows((String) temp.get(activity), 3.0);
        return activity;
    }

    /** Picks the song and starts: the 5.8 s countdown, then 3 s of recording over the music. */
    private static void recordOverSong(Activity activity) {
        LibViewModel lib = new ViewModelProvider((ComponentActivity) activity).get(LibViewModel.class);
        Host.waitUntil(() -> lib.phoneLiveData.getValue() != null);
        Host.click(activity.findViewById(R.id.tv_select_music));
        pickMusic("song.mp3");
        Host.click(activity.findViewById(R.id.tv_start));
        // 5900 ms covers the 5.8 s countdown with 100 ms to spare, and the next 3000 ms are the
        // recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
    }

    @Test
    public void recordOverMusic_refusesWithoutMusic_thenMuxesTheRecordingWithTheMusic() throws Exception {
        // the camera records with its microphone's sound into the screen's temp file
        Activity activity = openRecordVideo(null);
        // Starting with no song chosen is refused with a toast.
        Host.click(activity.findViewById(R.id.tv_start));
        assertEquals("请选择背景音乐", toast());

        recordOverSong(activity);
        // stopped by a tap on the ring
        Host.click(activity.findViewById(R.id.cp_view));

        File out = savedFile(AppFileUtil.getVideoLibPath());
        // The name holds the screen's prefix, then the song's name without extension, then an
        // underscore.
        assertTrue(out.getName(), out.getName().startsWith("才艺录像_song_"));
        List<String> streams = VideoTestMedia.streams(out);
        // H.264 video at 640×480 alongside AAC sound.
        assertTrue(streams.toString(), streams.contains("h264,video,640,480") && streams.contains("aac,audio"));
        assertEquals(3.0, VideoTestMedia.duration(out), 0.2);
        // the 6 s song cut to the recording's length
        assertEquals(3.0, audioDuration(out), 0.2);
    }

    @Test
    public void recordOverMusic_aRecordingTheCameraCannotWriteSaysSo() throws Exception {
        // The folder "gone" is never created, so the recording cannot be written there.
        Activity activity = openRecordVideo(new File(tmp.getRoot(), "gone/take.mp4").getPath());
        recordOverSong(activity);
        Host.click(activity.findViewById(R.id.cp_view));
        Host.waitUntil(() -> "录制失败".equals(toast()));
    }

    @Test
    public void recordOverMusic_leavingTheScreenStopsTheMusicAndTheTiltSensor() throws Exception {
        Activity activity = openRecordVideo(null);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The screen has registered one sensor listener once it is open.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        recordOverSong(activity);
        MediaPlayer music = MediaPlayManager.getInstance().getMediaPlayer();
        // The song is playing during the recording.
        assertTrue(music.isPlaying());

        Host.closeAll();
        // Closing every screen must bring the player to END and unregister the sensor listener.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
