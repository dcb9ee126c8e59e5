/*
 * Opens the equaliser screen on generated audio, drags one band up and checks the applied file in
 * the work folder. A second test checks that leaving the screen during an apply writes nothing.
 * Outputs are found as the newest work file with the given prefix, so both tests rely on no older
 * file with that prefix being there.
 */
package com.eldarix.media.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.superedit.EqualizerActivity;
import com.eldarix.media.ui.customerview.VerticalSeekBar;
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

/** The ten-band equaliser on a two-tone file. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Drags a band's thumb to the top (+12 dB), as a finger would. */
    private static void raiseBand(RecyclerView bands, int index) {
        VerticalSeekBar bar = bands.getLayoutManager().findViewByPosition(index).findViewById(R.id.seekbar_equalizer);
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        // The drag starts at the bar's middle, moves to y = 45 after 10 ms and lifts there after
        // 20 ms, all at the horizontal centre.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 45, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 45, 0));
    }

    @Test
    public void raisedBandRisesInTheWrittenFile() throws Exception {
        // Sines of 1 kHz and 125 Hz at 0.3 each are mixed over 3 s, so one tone can be raised
        // while the other serves as the control.
        File src = SdkScreens.tone(tmp.getRoot(), "two.wav", "sine=f=1000:d=3,volume=0.3[a];sine=f=125:d=3,volume=0.3[b];[a][b]amix=inputs=2");
        ActivityController<EqualizerActivity> c = SdkScreens.start(EqualizerActivity.class, () -> JumpUtils.goEqualizer(SdkScreens.json(src)));
        EqualizerActivity activity = c.get();
        RecyclerView bands = activity.findViewById(R.id.rv_equalizer);
        assertEquals(10, bands.getAdapter().getItemCount());
        // Only band 5 is raised; the checks below expect the 1 kHz tone to grow and the 125 Hz
        // tone to stay.
        raiseBand(bands, 5);

        activity.findViewById(R.id.tv_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress dialog is captured right after the click so that the wait tracks this
        // dialog closing.
        Dialog progress = ShadowDialog.getLatestDialog();
        SdkScreens.waitFor(() -> !progress.isShowing(), 20000);

        File out = SdkScreens.newest(new File(AppFileUtil.getWorkPath()), "huawei");
        assertNotNull(out);
        assertEquals(SdkScreens.duration(src), SdkScreens.duration(out), 0.05);
        short[] before = SdkScreens.pcm(src)[0];
        short[] after = SdkScreens.pcm(out)[0];
        // A factor of 2.5 in magnitude is about 8 dB more at 1 kHz in the left channel.
        assertTrue("1 kHz raised", SdkScreens.level(after, 1000) > 2.5 * SdkScreens.level(before, 1000));
        // The range 0.8 to 1.25 keeps the 125 Hz level within about 2 dB of the source.
        double low = SdkScreens.level(after, 125) / SdkScreens.level(before, 125);
        assertTrue("125 Hz kept: " + low, low > 0.8 && low < 1.25);
    }

    @Test
    public void leavingTheScreenCancelsARunningApply() throws Exception {
        // A 600 s tone keeps the apply running long enough for the screen to be torn down part way
        // through.
        File src = SdkScreens.tone(tmp.getRoot(), "long.wav", "sine=f=440:d=600");
        ActivityController<EqualizerActivity> c = SdkScreens.start(EqualizerActivity.class, () -> JumpUtils.goEqualizer(SdkScreens.json(src)));
        c.get().findViewById(R.id.tv_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        // 1.5 s is allowed for any background write to land before asserting that none did.
        Thread.sleep(1500);
        assertNull(SdkScreens.newest(new File(AppFileUtil.getWorkPath()), "huawei"));
    }
}
