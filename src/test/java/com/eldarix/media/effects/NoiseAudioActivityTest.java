/*
 * Drives the denoise screen end to end under Robolectric, and separately checks the player's
 * reading thread. The first test builds a noisy tone file and opens the screen through the intent
 * JumpUtils starts. It answers the file picker, then saves at four slider levels and measures each
 * output against the input through two ffmpeg filter chains. The second test drives the
 * PlayerUtilNew singleton directly with a slow listener and records which threads deliver buffers
 * after a quick pause and restart.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.audio.player.PlayerListener;
import com.eldarix.media.audio.player.PlayerUtilNew;
import com.eldarix.media.ui.activity.edit.NoiseAudioActivity;
import com.eldarix.media.ui.customerview.WaveAudioNoiseView;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Denoise at each level lowers the noise floor of a tone in noise and keeps the tone. */
@RunWith(RobolectricTestRunner.class)
public class NoiseAudioActivityTest {
    /**
     * Filter chain passed to EffectsMedia.volume to read only what lies above 3 kHz, through two
     * high-pass stages in a row. The white noise lies there and the 440 Hz tone barely reaches it.
     */
    private static final String NOISE = "highpass=f=3000,highpass=f=3000";
    /**
     * Keeps a 60 Hz wide band around 440 Hz, so the reading follows the tone and holds little of
     * the noise.
     */
    private static final String TONE = "bandpass=f=440:w=60";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachLevelLowersTheNoiseAndKeepsTheTone() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        // Four seconds of a 440 Hz sine at half volume mixed with white noise of amplitude 0.05.
        // normalize=0 keeps amix from scaling the two inputs down, so both levels stay as written.
        File src = EffectsMedia.make(tmp.getRoot(), "noisy.mp3",
                "sine=f=440:d=4,volume=0.5[t];anoisesrc=d=4:c=white:a=0.05[n];[t][n]amix=inputs=2:normalize=0");
        JumpUtils.goAudioNoise();
        // JumpUtils only starts an activity, so the intent it started is taken from the shadow
        // application and used to build the real screen with the same extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoiseAudioActivity activity = Robolectric.buildActivity(NoiseAudioActivity.class, intent).setup().get();

        // the picker answering without a file is refused
        Host.click(activity.findViewById(R.id.iv_find_file));
        // The click starts the picker for a result, and its intent is kept so both answers below
        // go back to the same request.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", ""));
        assertEquals(activity.getString(R.string.file_error), ShadowToast.getTextOfLatestToast());

        // A real path this time, after which the screen renders its preview.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", src.getPath()));
        // the preview's level-3 render is done when its wave is drawn
        WaveAudioNoiseView denoisedWave = activity.findViewById(R.id.wave_noise);
        EffectsMedia.await(() -> denoisedWave.maxPos() > 0, 60000);
        // Input readings are taken once, as the baselines every level is compared with.
        double noise = EffectsMedia.volume(src, NOISE, "mean");
        double tone = EffectsMedia.volume(src, TONE, "mean");
        for (int level = 0; level <= 3; level++) {
            ((SeekBar) activity.findViewById(R.id.sb_noise)).setProgress(level * 25);
            String name = "denoised" + level;
            // Where the save is expected: the music library path, then the typed name, then .mp3.
            File out = new File(AppFileUtil.getMusicLibPath() + name + ".mp3");
            Host.click(activity.findViewById(R.id.ll_save));
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name)).setText(name);
            EffectsMedia.clickInDialog(R.id.tv_save);
            // The save counts as done only when the result dialog (the one with tv_ok) shows and
            // the file holds over 1000 bytes. Checking the size alone could catch a file still
            // being written.
            EffectsMedia.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null
                    && ShadowDialog.getLatestDialog().isShowing() && out.length() > 1000, 60000);
            // Dismissed so that the next pass's save dialog becomes the latest one.
            ShadowDialog.getLatestDialog().dismiss();
            double left = EffectsMedia.volume(out, NOISE, "mean");
            // The bar rises with the level: the noise reading must fall by more than 3 + 4 ×
            // level, so by 3 at level 0 and by 15 at level 3. If the input read −30, level 3 would
            // have to read below −45.
            assertTrue("level " + level + ": noise " + noise + " -> " + left, left < noise - 3 - 4 * level);
            // At every level the tone reading must stay within 2 of the input's.
            assertEquals("level " + level, tone, EffectsMedia.volume(out, TONE, "mean"), 2.0);
        }
    }

    /** Play pressed again right after pause: the paused play's reader stops, and one thread feeds the track. */
    @Test
    public void playRightAfterPauseReadsOnOneThread() throws Exception {
        File tone = EffectsMedia.make(tmp.getRoot(), "tone.wav", "sine=f=440:d=3");
        // Synchronized because reader threads append while the test thread reads the list.
        List<Thread> readers = Collections.synchronizedList(new ArrayList<>());
        PlayerUtilNew player = PlayerUtilNew.getInstance();
        // each buffer takes the listener a while, as the screen's denoise does
        player.setPlayerListener((PlayerListener) Proxy.newProxyInstance(PlayerListener.class.getClassLoader(),
                new Class<?>[]{PlayerListener.class}, (proxy, method, args) -> {
                    // Only onDataRead is slowed and recorded; every other callback returns null.
                    if (!method.getName().equals("onDataRead")) return null;
                    readers.add(Thread.currentThread());
                    // 50 ms per buffer keeps each reader busy, so an old reader still running
                    // after the pause would keep adding entries.
                    Thread.sleep(50);
                    // Returns the buffer unchanged, so the data passes through.
                    return args[0];
                }));
        player.setDataSource(tone.getPath());
        // Runs the main-looper work that setDataSource posted before playback starts.
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        // Waits up to 5 s for a first buffer, so the pause lands while a reader is mid-stream.
        EffectsMedia.await(() -> !readers.isEmpty(), 5000);
        player.pause();
        player.start();
        // Entries from this index on belong to the restarted play.
        int from = readers.size();
        // 400 ms leaves room for about eight 50 ms buffers.
        Thread.sleep(400);
        Set<Thread> after = new HashSet<>(readers.subList(from, readers.size()));
        player.pause();
        // Exactly one thread: two would mean the paused reader kept feeding the track, and zero
        // that reading never resumed.
        assertEquals(1, after.size());
    }
}
