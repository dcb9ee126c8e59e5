/*
 * Opens the sound-effect screen on a mix of a 1000 Hz and a 62 Hz tone, applies the effect in the
 * list's second row, and checks the mp3 it writes. The steps must run in order: start the screen,
 * click the row, idle the main looper so the progress dialog exists, then wait for that dialog to
 * close before reading the work directory.
 */
package com.eldarix.media.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.superedit.SoundEffectActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** A scene (telephone receiver) on a two-tone file. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void telephoneSceneWritesABandLimitedFileOfTheSameLength() throws Exception {
        // The lavfi graph mixes two 4 s sine waves at 1000 Hz and 62 Hz, each at volume 0.3, so
        // one file carries both a low and a mid band.
        File src = SdkScreens.tone(tmp.getRoot(), "two.mp3", "sine=f=1000:d=4,volume=0.3[a];sine=f=62:d=4,volume=0.3[b];[a][b]amix=inputs=2");
        ActivityController<SoundEffectActivity> c = SdkScreens.start(SoundEffectActivity.class, () -> JumpUtils.goSoundEffect(SdkScreens.json(src)));
        RecyclerView effects = c.get().findViewById(R.id.rv_sound_effect);
        // Position 1 is the second row of the effects list; the click goes to its ll_root view.
        effects.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_root).performClick();
        // Idling runs the work the click posted, so the progress dialog can be fetched on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        SdkScreens.waitFor(() -> !progress.isShowing(), 20000);

        File out = SdkScreens.newest(new File(AppFileUtil.getWorkPath()), "huawei");
        assertNotNull(out);
        assertTrue(out.getName().endsWith(".mp3"));
        // The lengths must agree within 0.1, so the effect may neither trim nor pad the audio.
        assertEquals(SdkScreens.duration(src), SdkScreens.duration(out), 0.1);
        short[] before = SdkScreens.pcm(src)[0];
        short[] after = SdkScreens.pcm(out)[0];
        // Channel 0 is compared at each tone; for example, a 62 Hz level of 1.0 before must fall
        // under 0.2 after, while a 1000 Hz level of 1.0 must stay above 0.8.
        assertTrue("lows cut", SdkScreens.level(after, 62) < 0.2 * SdkScreens.level(before, 62));
        assertTrue("mids kept", SdkScreens.level(after, 1000) > 0.8 * SdkScreens.level(before, 1000));
    }
}
