/*
 * Builds a 5 s test video whose stereo track holds a centred 440 Hz tone and a side-only 1 kHz
 * tone, opens the stem screen on it and waits for the screen's extracted temp.mp3. It then checks
 * that stem 6 is refused with a VIP dialog. Stem 0 must write a vocals WAV, found as the newest
 * prefixed file in the work folder, that keeps the centre tone and drops the side one.
 */
package com.eldarix.media.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.activity.edit.superedit.HuaweiVideoActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Separating a video's sound into stems on the device. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiVideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void vocalsStemIsTheCentreAndInstrumentsAskForVip() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 440 Hz "voice" in the centre and a 1 kHz instrument in opposite phase on the sides.
        File video = new File(tmp.getRoot(), "clip.mp4");
        // The pan gives left = 0.4·(440 + 1000) and right = 0.4·(440 − 1000), so 440 Hz is equal
        // in both channels and 1 kHz is opposite in phase.
        SdkScreens.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=5",
                "-f", "lavfi", "-i", "sine=f=440:d=5", "-f", "lavfi", "-i", "sine=f=1000:d=5",
                "-filter_complex", "[1][2]amerge=inputs=2,pan=stereo|c0=0.4*c0+0.4*c1|c1=0.4*c0-0.4*c1[a]",
                "-map", "0:v", "-map", "[a]", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", video.getPath());
        MediaBean bean = new MediaBean();
        bean.setPath(video.getPath());
        bean.setSong(video.getName());
        // 5000 ms matches the length of the generated clip.
        bean.setDuration(5000);
        String json = new Gson().toJson(bean);
        ActivityController<HuaweiVideoActivity> c = SdkScreens.start(HuaweiVideoActivity.class, () -> JumpUtils.goVideoHuawei(json));
        File mp3 = new File(AppFileUtil.getWorkPath(), "temp.mp3");
        // duration() throws while temp.mp3 is still being written, and that counts as not ready.
        SdkScreens.waitFor(() -> {
            try {
                return mp3.exists() && SdkScreens.duration(mp3) > 4.9;
            } catch (Exception e) {
                return false;
            }
        }, 20000);

        RecyclerView stems = c.get().findViewById(R.id.rv_audio_huawei);
        // Scrolled first because findViewByPosition only finds rows that are laid out.
        stems.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        stems.getLayoutManager().findViewByPosition(6).findViewById(R.id.root_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView vip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        // The exact VIP message text expected for this stem.
        assertEquals("乐器分离需要升级VIP", vip.getText().toString());

        stems.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        stems.getLayoutManager().findViewByPosition(0).findViewById(R.id.root_edit).performClick();
        File dir = new File(AppFileUtil.getWorkPath());
        // Done once a prefixed file exists and the progress dialog has closed.
        SdkScreens.waitFor(() -> SdkScreens.newest(dir, "huawei") != null && !ShadowDialog.getLatestDialog().isShowing(), 20000);
        File vocals = SdkScreens.newest(dir, "huawei");
        assertNotNull(vocals);
        assertTrue(vocals.getName().endsWith("-vocals.wav"));
        assertEquals(5.0, SdkScreens.duration(vocals), 0.1);
        short[] left = SdkScreens.pcm(vocals)[0];
        // 440 Hz must be over five times the 1 kHz magnitude in the left channel of the vocals
        // stem.
        assertTrue("voice kept", SdkScreens.level(left, 440) > 5 * SdkScreens.level(left, 1000));
    }
}
