/*
 * Saves a half-amplitude 2 s tone through the volume screen three times and measures each output's
 * peak with ffmpeg. The first save is blocked by the VIP dialog, and setting a VIP login lets
 * later saves reach the file-name dialog. With the volume bar at 50 and the format switch off the
 * output stays MP3; with the switch on it is 16-bit WAV. A 6 dB gain set in a dialog restores the
 * source peak. save() is the shared path: it clicks save, names the file, confirms and waits for
 * the written file.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.activity.edit.VolAudioActivity;
import com.eldarix.media.ui.customerview.SwitchButton;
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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Volume and gain, saved through FmodSound, read back from the saved samples. */
@RunWith(RobolectricTestRunner.class)
public class VolAudioActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void volumeHalvesThePeak_gainRaisesIt() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        // The source is a 440 Hz sine at half amplitude, so its peak sits about 6 dB below full
        // scale and leaves room for the +6 dB gain later.
        File src = EffectsMedia.make(tmp.getRoot(), "tone.mp3", "sine=f=440:d=2,volume=0.5");
        // Every later peak is compared with this measured value, not with a fixed level.
        double srcPeak = EffectsMedia.volume(src, "anull", "max");
        // the device's player and extractor know the file
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(src.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The extractor is given a 44.1 kHz mono MPEG track of 2 s (2,000,000 µs) at 128 kb/s with
        // no sample data, matching the generated file's length.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128_000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(src.getPath()), format, new byte[0]);
        MediaBean bean = new MediaBean();
        bean.setPath(src.getPath());
        bean.setSong("tone");
        JumpUtils.goVolAudio(new Gson().toJson(bean));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VolAudioActivity activity = Robolectric.buildActivity(VolAudioActivity.class, intent).setup().get();

        // behind the gate: a new user is offered VIP or an ad, not the save dialog
        Host.click(activity.findViewById(R.id.ll_save));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertEquals(activity.getString(R.string.vip_msg_edit), msg.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Stored as the login info, this JSON marks the user as VIP so the next saves get past the
        // gate.
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");

        // volume 50 %, the switch off: the save takes the source's format
        ((SeekBar) activity.findViewById(R.id.sb_speed_control)).setProgress(50);
        ((SwitchButton) activity.findViewById(R.id.switch_change)).setChecked(false);
        // Halving the amplitude lowers the peak by 20·log10(0.5) ≈ 6.02 dB, so the expected peak
        // is srcPeak - 6 within 1 dB.
        File halfMp3 = save(activity, "half", ".mp3");
        assertEquals("mp3", EffectsMedia.codec(halfMp3));
        assertEquals(srcPeak - 6.0, EffectsMedia.volume(halfMp3, "anull", "max"), 1.0);

        // the switch on: saved as WAV
        ((SwitchButton) activity.findViewById(R.id.switch_change)).setChecked(true);
        File half = save(activity, "half", ".wav");
        assertEquals("pcm_s16le", EffectsMedia.codec(half));
        assertEquals(srcPeak - 6.0, EffectsMedia.volume(half, "anull", "max"), 1.0);

        // a gain of 6 dB from the dialog brings it back up
        Host.click(activity.findViewById(R.id.tv_gain));
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_gain)).setProgress(6);
        // Confirms the gain dialog before the next save; +6 dB doubles the amplitude and cancels
        // the halving, so the peak returns to srcPeak within 1 dB.
        EffectsMedia.clickInDialog(R.id.tv_ok);
        File gained = save(activity, "gained", ".wav");
        assertEquals(srcPeak, EffectsMedia.volume(gained, "anull", "max"), 1.0);
        // The gain must not change the length, which stays 2 s within 0.15 s.
        assertEquals(2.0, VideoTestMedia.duration(gained), 0.15);
    }

    private File save(VolAudioActivity activity, String name, String ext) throws Exception {
        // The name is appended straight to the library path, so that path must end with a
        // separator.
        File out = new File(AppFileUtil.getMusicLibPath() + name + ext);
        Host.click(activity.findViewById(R.id.ll_save));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name)).setText(name);
        EffectsMedia.clickInDialog(R.id.tv_save);
        // The save counts as done once the confirmation dialog with tv_ok is showing and the file
        // has passed 1000 bytes; encoding gets up to 30 s.
        EffectsMedia.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null
                && ShadowDialog.getLatestDialog().isShowing() && out.length() > 1000, 30000);
        assertTrue(out.exists());
        // Dismissed so that the next save's getLatestDialog lookups find its own dialogs and not
        // this one.
        ShadowDialog.getLatestDialog().dismiss();
        return out;
    }
}
