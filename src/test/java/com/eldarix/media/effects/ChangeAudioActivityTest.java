/*
 * Drives the voice-change screen end to end on a 3 s, 440 Hz MP3. The test registers routes, marks
 * the user as VIP and opens the screen with a serialized MediaBean. It then lays out the preset
 * list and saves one file per preset, measuring each file with ffmpeg. Each row of expected gives
 * the pitch and tempo factors the saved tone must show, and the custom save then checks the speed
 * slider alone. save() holds the shared select, name and wait sequence, and it needs the list to
 * be laid out first because it reads view holders by position.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.activity.edit.ChangeAudioActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Each voice preset, saved from a 440 Hz tone, moves its pitch or tempo the way its name says. */
@RunWith(RobolectricTestRunner.class)
public class ChangeAudioActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void presetsChangePitchAndTempo() throws Exception {
        // Done before any JumpUtils call, so the jump below can resolve its target screen.
        ARouterTestSupport.registerBuiltinRoutes();
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        File src = EffectsMedia.make(tmp.getRoot(), "tone.mp3", "sine=f=440:d=3");
        // the device's player knows the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaBean bean = new MediaBean();
        bean.setPath(src.getPath());
        bean.setSong("tone");
        JumpUtils.goChangeAudio(new Gson().toJson(bean));
        // The jump only records the started intent under Robolectric, so the activity is built
        // from that intent to receive the MediaBean JSON.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChangeAudioActivity activity = Robolectric.buildActivity(ChangeAudioActivity.class, intent).setup().get();
        RecyclerView presets = activity.findViewById(R.id.rv_change_voice);
        // Measuring and laying out the list at 1080x1920 makes it bind view holders; without this,
        // findViewHolderForAdapterPosition in save() returns null.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 1920);

        // preset: pitch factor, tempo factor
        double[][] expected = {{0, 1, 1}, {1, 1.8, 1.3}, {2, 0.8, 1}, {3, 1.5, 1}, {7, 0.7, 1}};
        // For example, row {1, 1.8, 1.3} expects 440 * 1.8 = 792 Hz within 4% (about ±31.7 Hz) and
        // a length of 3 / 1.3 ≈ 2.31 s within 0.15 s.
        for (double[] e : expected) {
            File out = save(activity, presets, (int) e[0]);
            assertEquals("mp3", EffectsMedia.codec(out));
            assertEquals("preset " + (int) e[0], 440 * e[1], EffectsMedia.frequency(out), 440 * e[1] * 0.04);
            assertEquals("preset " + (int) e[0], 3 / e[2], VideoTestMedia.duration(out), 0.15);
        }
        // custom: speed 2.0 at tone 1.0 halves the length and keeps the pitch
        ((SeekBar) activity.findViewById(R.id.sb_speed_control)).setProgress(200);
        // The slider is set before the click, so the custom row saves with that speed.
        File custom = save(activity, presets, 8);
        assertEquals(440, EffectsMedia.frequency(custom), 440 * 0.04);
        assertEquals(1.5, VideoTestMedia.duration(custom), 0.15);
    }

    private File save(ChangeAudioActivity activity, RecyclerView presets, int preset) throws Exception {
        // A click on the row's rl_root selects the preset before the save button is pressed.
        View item = presets.findViewHolderForAdapterPosition(preset).itemView.findViewById(R.id.rl_root);
        Host.click(item);
        String name = "voice" + preset;
        // The path is known in advance because the file is named after the text entered in the
        // dialog below.
        File out = new File(AppFileUtil.getMusicLibPath() + name + ".mp3");
        Host.click(activity.findViewById(R.id.ll_save));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name)).setText(name);
        EffectsMedia.clickInDialog(R.id.tv_save);
        // Runs the looper for up to 30 s. The save counts as done only when the latest dialog has
        // tv_ok, is showing, and the file is over 1000 bytes, which rules out an empty or
        // header-only file.
        EffectsMedia.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null
                && ShadowDialog.getLatestDialog().isShowing() && out.length() > 1000, 30000);
        // Dismissed so the next round starts without this result dialog still showing.
        ShadowDialog.getLatestDialog().dismiss();
        return out;
    }
}
