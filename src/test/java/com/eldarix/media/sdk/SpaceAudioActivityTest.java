/*
 * Renders a 3 s 440 Hz tone with the sound placed at the left edge of the front view. It then
 * checks that the result keeps the source's length within 0.05 and that its first channel is much
 * louder than its second. The touch, the start click, the looper idle and the wait on the progress
 * dialog must run in that order.
 */
package com.eldarix.media.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.SpaceAudioActivity;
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

/** Spatial render with the sound placed to the listener's left. */
@RunWith(RobolectricTestRunner.class)
public class SpaceAudioActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void soundPlacedLeftIsLouderOnTheLeft() throws Exception {
        File src = SdkScreens.tone(tmp.getRoot(), "tone.wav", "sine=f=440:d=3");
        ActivityController<SpaceAudioActivity> c = SdkScreens.start(SpaceAudioActivity.class, () -> JumpUtils.goSpaceAudio(SdkScreens.json(src)));
        View front = c.get().findViewById(R.id.render_front);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 0 and half the view's height marks the far left, level with
        // the listener; no ACTION_UP is sent.
        front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, front.getHeight() / 2f, 0));
        c.get().findViewById(R.id.tv_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is fetched only after the idle, so the progress dialog that tv_start opened
        // is the one waited on.
        Dialog progress = ShadowDialog.getLatestDialog();
        SdkScreens.waitFor(() -> !progress.isShowing(), 20000);

        File out = SdkScreens.newest(new File(AppFileUtil.getWorkPath()), "huawei");
        assertNotNull(out);
        assertEquals(SdkScreens.duration(src), SdkScreens.duration(out), 0.05);
        short[][] lr = SdkScreens.pcm(out);
        // lr[0] and lr[1] are the output's two channels; for example, a left RMS of 0.2 needs the
        // right below 0.05.
        assertTrue("left louder", SdkScreens.rms(lr[0]) > 4 * SdkScreens.rms(lr[1]));
    }
}
