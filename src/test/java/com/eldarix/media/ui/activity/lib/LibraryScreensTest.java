/*
 * Runs the library screens against media files made with ffmpeg: the audio library's two pages,
 * the file menu's rename, share and delete, and the video, image and file libraries. It also
 * covers the audio and video detail screens. Each file is registered with Robolectric's
 * MediaMetadataRetriever and MediaPlayer shadows, so the screens read lengths from them. A fake
 * MediaStore provider stands in for the phone's own media, and setUp grants read permission and
 * empties FileProvider's root cache before each test. Lists load asynchronously, so every check
 * first waits until the adapter holds the expected count.
 */
package com.eldarix.media.ui.activity.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.audio.player.TimeUtil;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.activity.edit.AudioFileSelectActivityTest;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** The libraries (mine / on the phone), the file actions and the audio and video detail, on files made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

    /**
     * Holds the files for the phone page, kept outside the app's library folders so they appear
     * only through the fake MediaStore.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The phone's MediaStore (the device), holding the rows the test puts in. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * One shared static cursor; rows added in one test stay for later tests in the same class
         * loader, and only the audio test adds any.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only audio URIs get rows; every other query gets null.
            return uri.getPath().contains("audio") ? ROWS : null;
        }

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

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Both library pages read storage, so the permission is granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in a static cache; each test has its own files folder (one phone has one).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A tone in the folder; the device's retriever and player know its length. */
    private static File tone(File dir, String name, int seconds) throws Exception {
        // The retriever learns the duration in milliseconds, for example 3 s becomes "3000", while
        // feed gives the player its fixed 2000 ms entry.
        File file = VideoTestMedia.music(dir, name, seconds);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        AudioFileSelectActivityTest.feed(file);
        return file;
    }

    private static View page(FragmentActivity activity, int index) {
        // The index follows the fragment manager's order; the tests take 0 as the "mine" page and
        // 1 as the phone page.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    private static RecyclerView listOf(View page, int count) {
        RecyclerView rv = page.findViewById(R.id.rv_lib_audio);
        // The adapter fills asynchronously, so callers get the list only once it has exactly count
        // rows.
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    @Test
    public void audioLibraryListsSearchesAndPlaysTheDetail() throws Exception {
        File lib = new File(AppFileUtil.getMusicLibPath());
        File song = tone(lib, "song.mp3", 3);
        tone(lib, "other.wav", 1);
        File phone = tone(tmp.getRoot(), "phone.mp3", 2);
        // The row's columns follow ROWS: path, display name, 2000 ms, byte size and a modified
        // value of 1.
        DeviceMediaStore.ROWS.addRow(new Object[]{phone.getPath(), "phone.mp3", 2000, phone.length(), 1});
        // The provider is registered under MediaStore's authority, so the app's MediaStore queries
        // reach DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        JumpUtils.goAudioLib();
        AudioLibActivity activity = Host.open(Host.nextScreen());
        View mine = page(activity, 0);
        // The mine page shows the two library tones.
        RecyclerView rv = listOf(mine, 2);
        // The phone page shows three rows, one more than the single MediaStore row, so it is
        // expected to list more than that provider's rows.
        assertEquals(3, listOf(page(activity, 1), 3).getAdapter().getItemCount());
        ((EditText) mine.findViewById(R.id.ed_file_select_search)).setText("song");
        // Typing filters the list at once, leaving only song.mp3.
        assertEquals(1, rv.getAdapter().getItemCount());

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.rl_item_file_select);
        Intent intent = Host.nextScreen();
        assertEquals(song.getPath(), new Gson().fromJson(intent.getStringExtra("json"), MediaBean.class).getPath());
        AudioDetailActivity detail = Host.open(intent);
        assertEquals("song.mp3", ((TextView) detail.findViewById(R.id.tv_audio_name)).getText().toString());
        // The retriever's 3000 ms is shown as 00:03.
        assertEquals("00:03", ((TextView) detail.findViewById(R.id.tv_time_duration)).getText().toString());
        // The control toggles play and pause on the shared MediaPlayManager player.
        Host.click(detail.findViewById(R.id.cb_control));
        assertTrue(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
        Host.click(detail.findViewById(R.id.cb_control));
        assertFalse(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void fileActionsRenameShareAndDelete() throws Exception {
        File lib = new File(AppFileUtil.getMusicLibPath());
        File song = tone(lib, "song.mp3", 1);
        JumpUtils.goAudioLib();
        AudioLibActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = listOf(page(activity, 0), 1);

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.iv_more);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename));
        View rename = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Saving with the name field left as it is shows the rename message and keeps the file.
        Host.click(rename.findViewById(R.id.tv_save));
        assertEquals(activity.getString(R.string.file_edit_rename_msg), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.ed_file_name)).setText("renamed");
        Host.click(rename.findViewById(R.id.tv_save));
        // The extension is kept: "renamed" becomes renamed.mp3, and the old file must be gone.
        File renamed = new File(lib, "renamed.mp3");
        assertTrue(renamed.exists() && !song.exists());
        // The list refreshes asynchronously, so the wait covers both the count and the new name in
        // row 0.
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == 1
                && ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_file_name)).getText().toString().equals("renamed.mp3"));

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.iv_more);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share));
        // Sharing starts a chooser whose EXTRA_INTENT carries the real share intent.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a FileProvider content URI under the app's authority, not as a file
        // path.
        assertEquals("com.eldarix.media.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("renamed.mp3"));

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.iv_more);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        // Delete asks first; only tv_ok on the confirm dialog removes the file and its row.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        assertFalse(renamed.exists());
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void renameToAnotherFilesNameKeepsThatFile() throws Exception {
        File lib = new File(AppFileUtil.getMusicLibPath());
        File a = tone(lib, "a.mp3", 1);
        File b = tone(lib, "b.mp3", 2);
        long aLength = a.length(), bLength = b.length();
        JumpUtils.goAudioLib();
        AudioLibActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = listOf(page(activity, 0), 2);

        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.iv_more);
        // The list order is not fixed, so row 0's name is read to choose the other file's name as
        // the target.
        boolean firstIsA = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_file_name)).getText().toString().equals("a.mp3");
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename));
        View rename = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((EditText) rename.findViewById(R.id.ed_file_name)).setText(firstIsA ? "b" : "a");
        Host.click(rename.findViewById(R.id.tv_save));
        // Renaming onto an existing name must leave both files, each with its original length.
        assertTrue(a.exists() && b.exists());
        assertEquals(aLength, a.length());
        assertEquals(bLength, b.length());
    }

    @Test
    public void videoLibraryListsMine() throws Exception {
        File video = VideoTestMedia.video(new File(AppFileUtil.getVideoLibPath()), "clip.mp4", 1, 160, 120);
        JumpUtils.goVideoLib();
        VideoLibActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = listOf(page(activity, 0), 1);
        // Video rows use their own item layout id, rl_item_file_lib.
        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.rl_item_file_lib);
        Intent intent = Host.nextScreen();
        assertEquals("com.eldarix.media.ui.activity.lib.VideoDetailActivity", intent.getComponent().getClassName());
        assertEquals(video.getPath(), new Gson().fromJson(intent.getStringExtra("json"), MediaBean.class).getPath());
    }

    @Test
    public void imageLibraryPreviewsAndSharesAGif() throws Exception {
        File gif = new File(AppFileUtil.getImgLibPath(), "a.gif");
        // ffmpeg writes a one-second 64x48 test pattern at 5 frames per second as a GIF.
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=5:duration=1", gif.getPath());
        JumpUtils.goImgLib();
        ImgLibActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = activity.findViewById(R.id.rv_img_lib);
        // The adapter may not be set yet when the screen opens, hence the null check.
        Host.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.iv_img);
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("a.gif", ((TextView) dialog.findViewById(R.id.tv_img_name)).getText().toString());
        Host.click(dialog.findViewById(R.id.iv_share_2));
        // The share intent is taken from the activity's shadow, since the preview dialog starts it
        // from that activity.
        Intent share = shadowOf((Activity) activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        assertEquals("com.eldarix.media.fileprovider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void fileLibraryOpensAFileWithItsMimeType() throws Exception {
        VideoTestMedia.video(new File(AppFileUtil.getFileLibPath()), "clip.avi", 1, 160, 120);
        JumpUtils.goFileLib();
        FileLibActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = activity.findViewById(R.id.rv_file_lib);
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        AudioFileSelectActivityTest.tapRow(rv, 0, R.id.rl_item_file_select);
        Intent view = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .avi extension is expected to map to the video/x-msvideo MIME type on the view
        // intent.
        assertEquals("video/x-msvideo", view.getType());
        assertEquals("com.eldarix.media.fileprovider", view.getData().getAuthority());
    }

    @Test
    public void videoDetailPlaysAndShares() throws Exception {
        File video = VideoTestMedia.video(new File(AppFileUtil.getVideoLibPath()), "clip.mp4", 2, 160, 120);
        AudioFileSelectActivityTest.feed(video);
        // Width and height let the detail screen size the surface to 160x120.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getPath()), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        MediaBean bean = new MediaBean();
        bean.setPath(video.getPath());
        bean.setSong("clip.mp4");
        bean.setDuration(2000);
        JumpUtils.goVideoDetail(new Gson().toJson(bean));
        VideoDetailActivity activity = Host.open(Host.nextScreen());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tv_video_name)).getText().toString());
        // The duration label comes from TimeUtil.getTimeStringSSS for 2000 ms, the same call the
        // screen is expected to use.
        assertEquals(TimeUtil.getTimeStringSSS(2000), ((TextView) activity.findViewById(R.id.tv_time_duration)).getText().toString());

        SurfaceView surface = activity.findViewById(R.id.surface);
        // The fake holder never creates a surface by itself, so each registered callback is told
        // it was created; the player starts preparing only after this.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Host.waitUntil(() -> MediaPlayManager.getInstance().isReady());
        // A touch on the surface starts playback once the player is ready.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());

        Host.click(activity.findViewById(R.id.ic_share));
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("clip.mp4"));
    }
}
