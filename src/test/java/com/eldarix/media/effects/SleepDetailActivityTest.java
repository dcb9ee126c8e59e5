/*
 * Tests the sleep report screen, which is built from a night folder under the sleep library. The
 * folder holds sleep.mp3 and, in the first test, sleep.txt with a Gson-serialized SleepDataBean.
 * The first test checks the header text and moment list, and that the share button offers VIP to a
 * new user. It also checks that tapping a moment plays from its start position and that copying to
 * the library writes a file of the same length. The second test leaves out sleep.txt and checks
 * that the recording still plays, pauses and accepts a seek without the screen finishing.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.MediaPlayManager;
import com.eldarix.media.bean.SleepDataBean;
import com.eldarix.media.ui.activity.lib.SleepDetailActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A night's report, playing one of its moments, and copying the night to the audio library. */
@RunWith(RobolectricTestRunner.class)
public class SleepDetailActivityTest {

    @Test
    public void reportMomentAndCopy() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        // The folder name equals the bean's start time in milliseconds.
        File night = new File(AppFileUtil.getSleepLibPath(), "1700000000000");
        night.mkdirs();
        File mp3 = EffectsMedia.make(night, "sleep.mp3", "sine=f=440:d=5");
        SleepDataBean bean = new SleepDataBean();
        bean.setStartTime(1700000000000L);
        // The end time is the start plus 8 hours in milliseconds.
        bean.setEndTime(1700000000000L + 8 * 3600_000L);
        bean.setStartTimeString("23:00");
        bean.setEndTimeString("07:00");
        // Each pair is a moment's start and end position in milliseconds within the 5 s recording.
        for (int[] p : new int[][]{{1000, 2000}, {3000, 4500}}) {
            SleepDataBean.SleepItem item = new SleepDataBean.SleepItem();
            item.setStartPosition(p[0]);
            item.setEndPosition(p[1]);
            item.setStartTimeString("01:00");
            item.setEndTimeString("01:01");
            bean.getSleepItemList().add(item);
        }
        // sleep.txt beside the recording is the report the screen reads, in the JSON form Gson
        // writes.
        Files.write(new File(night, "sleep.txt").toPath(), new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));
        // Gives ShadowMediaPlayer a 5000 ms length for this path so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        JumpUtils.goSleepDetail(night.getPath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SleepDetailActivity activity = Robolectric.buildActivity(SleepDetailActivity.class, intent).setup().get();
        assertEquals("23:00~07:00", ((TextView) activity.findViewById(R.id.tv_sleep_msg_0)).getText().toString());
        // tv_sleep_msg_2 shows the number of moments, 2 here.
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_sleep_msg_2)).getText().toString());
        RecyclerView moments = activity.findViewById(R.id.rv_sleep);
        moments.measure(0, 0);
        // Layout gives the list a size, so a view holder exists for position 1.
        moments.layout(0, 0, 1080, 1920);
        assertEquals(2, moments.getAdapter().getItemCount());

        // a new user is offered VIP for the night's extras
        Host.click(activity.findViewById(R.id.ic_share));
        // The expected message joins menu_sleep and vip_should.
        String vip = activity.getString(R.string.menu_sleep) + activity.getString(R.string.vip_should);
        assertEquals(vip, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // VIP is set only after the dialog is checked, so the same button later opens the share
        // menu.
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");

        // the second moment plays from its start
        Host.click(moments.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_item_select));
        MediaPlayer player = MediaPlayManager.getInstance().getMediaPlayer();
        assertTrue(player.isPlaying());
        // The second moment starts at 3000 ms, matched within 100 ms.
        assertEquals(3000, player.getCurrentPosition(), 100);

        // copy the night's recording to the audio library
        Host.click(activity.findViewById(R.id.ic_share));
        EffectsMedia.clickInDialog(R.id.tv_share_lib);
        EffectsMedia.clickInDialog(R.id.tv_ok);
        // The copy is named from menu_sleep, an underscore, the start time string and .mp3.
        File copy = new File(AppFileUtil.getMusicLibPath() + activity.getString(R.string.menu_sleep) + "_23:00.mp3");
        assertTrue(copy.exists());
        // An equal length shows the recording was copied as it is rather than re-encoded.
        assertEquals(mp3.length(), copy.length());
    }

    @Test
    public void aNightWithoutItsReportStillPlays() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        File night = new File(AppFileUtil.getSleepLibPath(), "1700000000000");
        night.mkdirs();
        File mp3 = EffectsMedia.make(night, "sleep.mp3", "sine=f=440:d=5");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");

        // no sleep.txt: the night has no moments, but its recording plays, pauses and seeks
        JumpUtils.goSleepDetail(night.getPath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SleepDetailActivity activity = Robolectric.buildActivity(SleepDetailActivity.class, intent).setup().get();
        // Waits for the player to be ready before the first tap.
        Host.waitUntil(() -> MediaPlayManager.getInstance().isReady());
        CheckBox play = activity.findViewById(R.id.cb_control);
        SeekBar seek = activity.findViewById(R.id.sb_play_control);
        Host.click(play);
        // Progress above zero shows that playback has moved the seek bar.
        Host.waitUntil(() -> seek.getProgress() > 0);
        Host.click(play);
        assertFalse(MediaPlayManager.getInstance().getMediaPlayer().isPlaying());
        // A 1000 px wide bar, so the touch at x = 500 lands in its middle.
        seek.layout(0, 0, 1000, 100);
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 50, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 50, 0));
        // A seek on a night with no moments must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
