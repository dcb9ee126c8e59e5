/*
 * Drives the audio picker screen through Robolectric, using real tone files written into the app's
 * music library. The helper tapRow lays the list out and clicks a view inside one row, and feed
 * registers a file with the shadow MediaPlayer so the screen can read a duration from it. open()
 * fills the library, routes to the picker with a type and waits until the list shows exactly the
 * generated tones. The tests then check that the next button refuses an empty choice, what the
 * conversion dialog writes, and which screen follows.
 */
package com.eldarix.media.ui.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.bean.MediaBeans;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The audio picker on files in the app's audio library; its limits, routes and format conversion (10005). */
@RunWith(RobolectricTestRunner.class)
public class AudioFileSelectActivityTest {

    /** Lays the list out and taps the row's view, as a finger would. */
    public static void tapRow(RecyclerView rv, int position, int id) {
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without this step; a 1080x1920 exact
        // size is room enough for the few rows these tests create.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The click goes to the child view with the given id, not to the row itself, because rows
        // and their menu icons carry different handlers.
        Host.click(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** The device's player knows the file (Robolectric's MediaPlayer is fed by the test). */
    public static void feed(File file) {
        // The MediaInfo reports a 2000 ms duration and no preparation delay, whatever the file's
        // real length is.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    private AudioFileSelectActivity open(int type, int files) throws Exception {
        File lib = new File(AppFileUtil.getMusicLibPath());
        for (int i = 0; i < files; i++) {
            // Each generated tone is two seconds long and is named tone0.mp3, tone1.mp3 and so on
            // up to files - 1.
            feed(VideoTestMedia.music(lib, "tone" + i + ".mp3", 2));
        }
        // The conversion's future output path is registered before the file exists, so the player
        // already knows it when the conversion writes it.
        feed(new File(lib, "conv.m4a"));
        JumpUtils.goAudioFileSelect("选择", type);
        AudioFileSelectActivity activity = Host.open(Host.nextScreen());
        RecyclerView rv = activity.findViewById(R.id.rv_files);
        // The list must hold exactly the tones; conv.m4a is not on disk yet, so it does not add a
        // row.
        Host.waitUntil(() -> rv.getAdapter().getItemCount() == files);
        return activity;
    }

    @Test
    public void formatConversionWritesTheChosenFormatAndOpensIt() throws Exception {
        // One tone, picker type 10005, the format conversion route.
        AudioFileSelectActivity activity = open(10005, 1);
        Host.click(activity.findViewById(R.id.tv_file_select_next));
        // With no row chosen, the next button only shows a toast and starts no screen.
        assertEquals("未选择音频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tapRow(activity.findViewById(R.id.rv_files), 0, R.id.rl_item_file_select);
        Host.click(activity.findViewById(R.id.tv_file_select_next));
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The wheel's first child is taken as the NumberPicker; index 2 of its displayed values is
        // .m4a, and setValue(2) selects it.
        NumberPicker types = (NumberPicker) ((ViewGroup) dialog.findViewById(R.id.loop_view)).getChildAt(0);
        assertEquals(".m4a", types.getDisplayedValues()[2]);
        types.setValue(2);
        ((EditText) dialog.findViewById(R.id.ed_file_name)).setText("conv");
        Host.click(dialog.findViewById(R.id.tv_change));

        // A successful conversion routes to the audio detail screen, which receives the new file
        // as a MediaBean in JSON.
        Intent detail = Host.nextScreen();
        assertEquals("com.eldarix.media.ui.activity.lib.AudioDetailActivity", detail.getComponent().getClassName());
        File out = new File(AppFileUtil.getMusicLibPath(), "conv.m4a");
        assertEquals(out.getPath(), new Gson().fromJson(detail.getStringExtra("json"), MediaBean.class).getPath());
        // The output must hold an AAC audio stream and last as long as tone0.mp3, within 0.1 s.
        assertTrue(VideoTestMedia.streams(out).contains("aac,audio"));
        assertEquals(VideoTestMedia.duration(new File(AppFileUtil.getMusicLibPath(), "tone0.mp3")), VideoTestMedia.duration(out), 0.1);
    }

    @Test
    public void mixKeepsAtMostThreeAndOpensTheMixScreen() throws Exception {
        // Four tones, type 10004, the route this test drives as mixing.
        AudioFileSelectActivity activity = open(10004, 4);
        RecyclerView rv = activity.findViewById(R.id.rv_files);
        TextView next = activity.findViewById(R.id.tv_file_select_next);
        tapRow(rv, 0, R.id.rl_item_file_select);
        // The next label counts selected rows against the limit of three.
        assertEquals("1/3", next.getText().toString());
        // Rows 1 to 3 make four taps in all, one more than the limit, so the JSON list passed on
        // must still hold only three beans.
        for (int i = 1; i < 4; i++) {
            tapRow(rv, i, R.id.rl_item_file_select);
        }
        Host.click(next);

        Intent mix = Host.nextScreen();
        assertEquals("com.eldarix.media.ui.activity.edit.MixAudioActivity", mix.getComponent().getClassName());
        assertEquals(3, new Gson().fromJson(mix.getStringExtra("json"), MediaBeans.class).getMediaBeans().size());
    }
}
