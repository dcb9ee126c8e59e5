/*
 * Opens each audio editing screen through its JumpUtils entry with a MediaBean JSON or a path,
 * drives it, and checks the saved file with ffmpeg. The sources are short tones made with ffmpeg.
 * The media player and extractor are Robolectric shadows, so each test first registers the lengths
 * and formats of the files the screen will open. Saving mostly follows one order: tap save, pass
 * the ad gate with cancel, name the file in the save dialog, then wait for the result dialog
 * before reading the output from the music library. A small contacts provider supplies one contact
 * for the ringtone test.
 */
package com.eldarix.media.ui.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaBeans;
import com.eldarix.media.ui.activity.edit.video.VideoGetAudioActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The audio editing screens, opened as the pickers open them, on tones made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class AudioEditScreensTest {
    /**
     * Gives each test a fresh directory for its generated sources, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Serialises a MediaBean with the path, the file name as song, the length in ms and the byte
     * size; this JSON is what the JumpUtils entries here take.
     */
    private String json(File f, int ms) {
        MediaBean bean = new MediaBean();
        bean.setPath(f.getPath());
        bean.setSong(f.getName());
        bean.setDuration(ms);
        bean.setSize(f.length());
        return new Gson().toJson(bean);
    }

    /** The host's player (the device) knows these files and their length. */
    private static void playable(String path, int ms) {
        // MediaInfo takes the length and a preparation delay of 0, so a shadow player given this
        // path prepares at once and reports ms as its duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Fills the ed_view_values field inside the given box, such as the start or the end value box.
     */
    private static void type(Activity a, int parent, String text) {
        ((EditText) a.findViewById(parent).findViewById(R.id.ed_view_values)).setText(text);
    }

    /** Passes the save gate as a new user does: "watch an ad", which never fills, then the save goes on. */
    private static void passGate() {
        Dialog gate = ShadowDialog.getLatestDialog();
        Host.click(gate.findViewById(R.id.tv_cancel));
    }

    /** Names the file in the app's save dialog and saves. */
    private static void saveAs(String name) {
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.ed_file_name)).setText(name);
        Host.click(save.findViewById(R.id.tv_save));
    }

    private static RecyclerView.ViewHolder row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView creates its row views only on layout, so the list is measured and laid
        // out at 1080 by 1920 before the holder is requested.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    private String beans(File... files) throws Exception {
        MediaBean[] list = new MediaBean[files.length];
        for (int i = 0; i < files.length; i++) {
            // Each file's length comes from ffmpeg in seconds and is truncated to whole ms, so 2.0
            // s gives 2000; the bean is built through json so the fields match the single-file
            // case.
            list[i] = new Gson().fromJson(json(files[i], (int) (VideoTestMedia.duration(files[i]) * 1000)), MediaBean.class);
        }
        // The list is wrapped in MediaBeans, the form the join and mix screens are opened with.
        return new Gson().toJson(new MediaBeans(Arrays.asList(list)));
    }

    /** Waits for the screen's result dialog (an OK button, no name field, no message). */
    private static void waitForResult() {
        // Polls until the condition holds. Requiring tv_ok while ed_file_name and tv_msg are
        // absent tells the result dialog apart from the name dialog and from dialogs that carry a
        // message.
        Host.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_ok) != null
                    && d.findViewById(R.id.ed_file_name) == null && d.findViewById(R.id.tv_msg) == null;
        });
    }

    private static File saved(String name) {
        // The name is appended to the music library path with no separator added.
        return new File(AppFileUtil.getMusicLibPath() + name);
    }

    /** Cuts a 3 s source to its second second; the result becomes the new whole range, 1 s long. */
    private static void keepTheSecondSecond(CutAudioActivity cut) {
        // Each typed value is followed by a click on an icon in the same value box, and tv_center
        // then applies the range.
        type(cut, R.id.start_values, "1000");
        Host.click(cut.findViewById(R.id.start_values).findViewById(R.id.iv_view_right));
        type(cut, R.id.end_values, "1000");
        Host.click(cut.findViewById(R.id.end_values).findViewById(R.id.iv_view_left));
        Host.click(cut.findViewById(R.id.tv_center));
        // The cut is done when the progress maximum is 1000, the 1 s result, rather than the
        // source's 3000.
        Host.waitUntil(() -> cut.cutAudioProgress.getMaxProgress() == 1000);
    }

    @Test
    public void cutKeepsTheChosenRangeAndRefusesAnUntouchedOne() throws Exception {
        File wav = VideoTestMedia.music(tmp.getRoot(), "tone.wav", 3);
        // Work-path copies are registered: the 3 s source, and tempCut.wav at 1000 ms, the length
        // a one-second cut gives.
        playable(AppFileUtil.getWorkPath() + "tone.wav", 3000);
        playable(AppFileUtil.getWorkPath() + "tempCut.wav", 1000);
        JumpUtils.goCutAudio(json(wav, 3000));
        CutAudioActivity cut = Host.open(Host.nextScreen());

        // Applying with the range untouched is refused with the file_no_modify toast.
        Host.click(cut.findViewById(R.id.tv_center));
        assertEquals(cut.getString(R.string.file_no_modify), ShadowToast.getTextOfLatestToast());

        keepTheSecondSecond(cut);

        ((EditText) cut.findViewById(R.id.ed_file_name)).setText("cut1");
        Host.click(cut.findViewById(R.id.ll_save));
        passGate();
        File out = saved("cut1.wav");
        Host.waitUntil(out::exists);
        // The saved cut must be 1.0 s within 0.02.
        assertEquals(1.0, VideoTestMedia.duration(out), 0.02);
        // "set as ringtone" hands the saved file on
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_ring));
        // The next screen must receive the saved file's path in its path extra.
        assertEquals(out.getPath(), Host.nextScreen().getStringExtra("path"));
    }

    @Test
    public void cutOfAFlacIsSavedAsFlac() throws Exception {
        // the editor writes no flac itself: it cuts to a temporary mp3, then encodes that to flac
        File flac = VideoTestMedia.music(tmp.getRoot(), "t.flac", 3);
        playable(AppFileUtil.getWorkPath() + "t.flac", 3000);
        playable(AppFileUtil.getWorkPath() + "tempCut.mp3", 1000);
        // the device's extractor knows the temporary mp3 (the encode takes its rate and channels)
        MediaFormat mp3 = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        mp3.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        mp3.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppFileUtil.getWorkPath() + "tempCut.mp3"), mp3, new byte[0]);
        JumpUtils.goCutAudio(json(flac, 3000));
        CutAudioActivity cut = Host.open(Host.nextScreen());

        keepTheSecondSecond(cut);

        ((EditText) cut.findViewById(R.id.ed_file_name)).setText("cutflac");
        Host.click(cut.findViewById(R.id.ll_save));
        passGate();
        waitForResult();
        File out = saved("cutflac.flac");
        // The result must have exactly one stream, a flac audio stream, about 1 s long within 0.1.
        assertEquals(Arrays.asList("flac,audio"), VideoTestMedia.streams(out));
        assertEquals(1.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void aSecondCutCutsTheFirstResult() throws Exception {
        // 1 s of tone, then 2 s of silence
        File wav = new File(tmp.getRoot(), "ts.wav");
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=440:d=1",
                "-af", "apad=whole_dur=3", wav.getPath());
        playable(AppFileUtil.getWorkPath() + "ts.wav", 3000);
        // tempCut.wav is registered at 2000 ms, the length after the first cut.
        playable(AppFileUtil.getWorkPath() + "tempCut.wav", 2000);
        JumpUtils.goCutAudio(json(wav, 3000));
        CutAudioActivity cut = Host.open(Host.nextScreen());

        // keep 1..3 s (the silence), then the first second of that
        type(cut, R.id.start_values, "1000");
        Host.click(cut.findViewById(R.id.start_values).findViewById(R.id.iv_view_right));
        Host.click(cut.findViewById(R.id.tv_center));
        // After the first apply the whole range is 2000 ms, the 1 to 3 s part; the second range is
        // taken from inside that.
        Host.waitUntil(() -> cut.cutAudioProgress.getMaxProgress() == 2000);
        type(cut, R.id.end_values, "1000");
        Host.click(cut.findViewById(R.id.end_values).findViewById(R.id.iv_view_left));
        Host.click(cut.findViewById(R.id.tv_center));
        Host.waitUntil(() -> cut.cutAudioProgress.getMaxProgress() == 1000);

        ((EditText) cut.findViewById(R.id.ed_file_name)).setText("cut2");
        Host.click(cut.findViewById(R.id.ll_save));
        passGate();
        waitForResult();
        File out = saved("cut2.wav");
        assertEquals(1.0, VideoTestMedia.duration(out), 0.05);
        // The output's first second is silent (RMS under 0.001), so it came from the padding of
        // the first result; a cut from the original source would begin with the tone.
        assertTrue(loudness(out, 0) < 0.001);
    }

    @Test
    public void joinIsAsLongAsBothAndNeedsTwo() throws Exception {
        File a = VideoTestMedia.music(tmp.getRoot(), "a.wav", 2);
        File b = VideoTestMedia.music(tmp.getRoot(), "b.mp3", 3);
        JumpUtils.goConcatAudio(beans(a, b));
        ConcatAudioActivity concat = Host.open(Host.nextScreen());

        // Deleting a row while only two are listed is refused with concat_audio_no, so both files
        // stay and the join below is 2 + 3 = 5 s.
        Host.click(row(concat, R.id.rv_audio_concat, 0).itemView.findViewById(R.id.iv_delete));
        assertEquals(concat.getString(R.string.concat_audio_no), ShadowToast.getTextOfLatestToast());

        Host.click(concat.findViewById(R.id.ll_save));
        passGate();
        saveAs("join1");
        File out = saved("join1.mp3");
        waitForResult();
        assertEquals(5.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void speedTwoHalvesTheLength() throws Exception {
        File mp3 = VideoTestMedia.music(tmp.getRoot(), "s.mp3", 4);
        playable(mp3.getPath(), 4000);
        JumpUtils.goSpeedAudio(json(mp3, 4000));
        SpeedAudioActivity speed = Host.open(Host.nextScreen());

        ((SeekBar) speed.findViewById(R.id.sb_speed_control)).setProgress(200);
        Host.click(speed.findViewById(R.id.ll_save));
        passGate();
        saveAs("fast");
        File out = saved("fast.mp3");
        waitForResult();
        assertEquals(2.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void mixIsAsLongAsTheLongest() throws Exception {
        File a = VideoTestMedia.music(tmp.getRoot(), "m1.mp3", 2);
        File b = VideoTestMedia.music(tmp.getRoot(), "m2.mp3", 3);
        // Both sources are registered at their lengths, 2000 and 3000 ms; the mix must last 3 s,
        // the longer of the two.
        playable(a.getPath(), 2000);
        playable(b.getPath(), 3000);
        JumpUtils.goMixAudio(beans(a, b));
        MixAudioActivity mix = Host.open(Host.nextScreen());

        Host.click(mix.findViewById(R.id.ll_save));
        passGate();
        saveAs("mix1");
        File out = saved("mix1.mp3");
        waitForResult();
        assertEquals(3.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void reversePutsTheLastPartFirst() throws Exception {
        // 1 s of silence, then 1 s of tone: reversed, the tone comes first
        File src = new File(tmp.getRoot(), "r.wav");
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono:d=1",
                "-f", "lavfi", "-i", "sine=f=440:d=1", "-filter_complex", "[0][1]concat=n=2:v=0:a=1", src.getPath());
        // This only checks routing: row 4 of the more-edit screen opened with 10006 must lead to
        // the audio picker. The reverse screen is then opened directly.
        JumpUtils.goMoreEdit(10006);
        Activity more = Host.open(Host.nextScreen());
        Host.click(row(more, R.id.rv_more, 4).itemView);
        assertTrue(Host.nextScreen().getComponent().getClassName().endsWith("AudioFileSelectActivity"));

        JumpUtils.goReverseAudio(json(src, 2000));
        ReverseAudioActivity reverse = Host.open(Host.nextScreen());
        Host.click(reverse.findViewById(R.id.ll_save));
        passGate();
        saveAs("rev");
        File out = saved("rev.wav");
        waitForResult();
        // Second 0 must be loud, over 0.05, and second 1 nearly silent, the reverse of the
        // source's order.
        assertTrue(loudness(out, 0) > 0.05);
        assertTrue(loudness(out, 1) < 0.001);
    }

    /** RMS level of the given second of a file, from its decoded samples. */
    private static double loudness(File f, int second) throws Exception {
        // With -ss after -i, ffmpeg decodes from the start and drops audio before the offset.
        // Using 0.9 s rather than 1 keeps the window clear of the next second. The samples go to
        // stdout as signed 16-bit little-endian mono.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-ss", String.valueOf(second), "-t", "0.9",
                "-f", "s16le", "-ac", "1", "-").start();
        // All of stdout is read before waitFor, so the process does not block on a full pipe while
        // the test waits.
        byte[] pcm = p.getInputStream().readAllBytes();
        p.waitFor();
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked, the high byte is shifted and sign-extended by the short
            // cast, and the value is scaled to -1..1; for example, bytes 0x00 and 0x40 give 16384
            // / 32768 = 0.5.
            double v = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / 32768.0;
            sum += v * v;
        }
        // Math.max(1, ...) keeps empty output from dividing by zero, and that case yields 0.
        return Math.sqrt(sum / Math.max(1, pcm.length / 2));
    }

    @Test
    public void extractFromVideoGivesItsAudioTrack() throws Exception {
        File video = VideoTestMedia.video(tmp.getRoot(), "v.mp4", 2, 160, 120);
        // temp.mp3 in the work path is the extracted track; it is registered at 2000 ms so the
        // screen can prepare it.
        playable(AppFileUtil.getWorkPath() + "temp.mp3", 2000);
        JumpUtils.goVideoGetAudio(video.getPath());
        VideoGetAudioActivity get = Host.open(Host.nextScreen());
        File temp = new File(AppFileUtil.getWorkPath() + "temp.mp3");
        // Saving starts only once temp.mp3 is non-empty and the CutAudioProgress view exists with
        // a maximum above 0.
        Host.waitUntil(() -> temp.length() > 0 && get.findViewById(R.id.cut_video_get_audio) != null
                && ((com.eldarix.media.ui.customerview.CutAudioProgress) get.findViewById(R.id.cut_video_get_audio)).getMaxProgress() > 0);

        ((EditText) get.findViewById(R.id.ed_file_name)).setText("track");
        Host.click(get.findViewById(R.id.ll_save));
        passGate();
        File out = saved("track.mp3");
        Host.waitUntil(out::exists);
        // The saved file must have exactly one stream, an mp3 audio stream with no video, about 2
        // s long.
        assertEquals(Arrays.asList("mp3,audio"), VideoTestMedia.streams(out));
        assertEquals(2.0, VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void ringtoneIsSetAsDefaultAndForAContact() throws Exception {
        File mp3 = VideoTestMedia.music(tmp.getRoot(), "ring.mp3", 1);
        playable(mp3.getPath(), 1000);
        // The provider is registered under the contacts authority, so the screen's contact queries
        // and updates reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        JumpUtils.goRanging(mp3.getPath());
        RangingToneSetActivity ring = Host.open(Host.nextScreen());

        Host.click(ring.findViewById(R.id.ll_set));
        // The first ll_set click, before any row is chosen, must make the file's URI the system
        // default ringtone.
        assertEquals(Uri.fromFile(mp3), RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE));

        // Contacts permissions are granted before row 2 is chosen, and the next ll_set then opens
        // the contact list dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Host.click(row(ring, R.id.rv_ranging, 2).itemView.findViewById(R.id.rl_root));
        Host.click(ring.findViewById(R.id.ll_set));
        Dialog contacts = ShadowDialog.getLatestDialog();
        RecyclerView list = contacts.findViewById(R.id.rv_dialog_constant);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The dialog's list is laid out by hand as in row(). Tapping iv_rang on contact 0 must
        // store the file URI as that contact's ringtone.
        Host.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_rang));
        assertEquals(Uri.fromFile(mp3).toString(), Contacts.ringtone);
    }

    /** The phone's contacts (the device's part): one contact whose ringtone the app may change. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the test can read what update stored; it is shared by all instances.
         */
        static String ringtone;

        @Override
        public boolean onCreate() {
            // Reset on each creation, so a value stored by an earlier test does not carry over.
            ringtone = null;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same one-row cursor, whatever the URI, projection or selection,
            // and its ringtone column shows the last stored value.
            MatrixCursor c = new MatrixCursor(new String[]{"phonetic_name", ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts._ID});
            c.addRow(new Object[]{"zhang", "张三", ringtone, "7"});
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only the contact with id 7 is changed; any other first argument leaves the ringtone
            // as it was and returns 0 rows.
            if (!"7".equals(args[0])) return 0;
            ringtone = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
            return 1;
        }

        /**
         * The test needs no type, insert or delete, so these return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
