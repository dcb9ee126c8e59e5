/*
 * Applies the second surround type to a 10 s 440 Hz tone and measures the left and right loudness
 * of the result. The output must keep the source length, and its louder side must change between
 * the 2.5 s and 7.5 s marks.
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
import com.eldarix.media.ui.activity.edit.superedit.Huawei3dMusicActivity;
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
import java.util.Arrays;

/** 3D surround circles the sound around the listener. */
@RunWith(RobolectricTestRunner.class)
public class Huawei3dMusicActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void surroundWritesAFileWhoseSoundMovesBetweenEars() throws Exception {
        File src = SdkScreens.tone(tmp.getRoot(), "tone.wav", "sine=f=440:d=10");
        ActivityController<Huawei3dMusicActivity> c = SdkScreens.start(Huawei3dMusicActivity.class, () -> JumpUtils.goHuawei3dMusic(SdkScreens.json(src)));
        RecyclerView list = c.get().findViewById(R.id.rv_music_type);
        // Position 1 is the second entry of the type list, and its row root takes the click.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.rl_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog shown by the click closes when the work is done.
        SdkScreens.waitFor(() -> !progress.isShowing(), 20000);

        File out = SdkScreens.newest(new File(AppFileUtil.getWorkPath()), "huawei");
        assertNotNull(out);
        assertEquals(SdkScreens.duration(src), SdkScreens.duration(out), 0.05);
        short[][] lr = SdkScreens.pcm(out);
        // A quarter turn in (2.5 s) the sound is on one side, three quarters in on the other.
        int q = 44100 * 5 / 2;
        // Each ratio is left RMS over right RMS in a 4410-frame (0.1 s) window centred on the
        // mark.
        double a = SdkScreens.rms(Arrays.copyOfRange(lr[0], q - 2205, q + 2205)) / SdkScreens.rms(Arrays.copyOfRange(lr[1], q - 2205, q + 2205));
        double b = SdkScreens.rms(Arrays.copyOfRange(lr[0], 3 * q - 2205, 3 * q + 2205)) / SdkScreens.rms(Arrays.copyOfRange(lr[1], 3 * q - 2205, 3 * q + 2205));
        // A ratio above 3 means the left side is about 9.5 dB louder. Either order passes, so the
        // direction of the turn is not fixed.
        assertTrue("sides swap: " + a + " " + b, (a > 3 && b < 1 / 3.0) || (b > 3 && a < 1 / 3.0));
    }
}
