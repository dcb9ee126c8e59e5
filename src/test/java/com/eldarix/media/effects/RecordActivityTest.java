package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.ui.activity.edit.RecordActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.video.VideoTestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The microphone recorded to MP3; the paused part is left out; saving asks for a name. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordPauseResumeSave() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        // Installed before the screen opens, so any recorder the screen creates reads from this
        // feed.
        FedMicrophone mic = FedMicrophone.install();
        JumpUtils.goRecordAudio();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();

        Host.click(activity.findViewById(R.id.cb_control));
        mic.feed(2, true);
        // drain must finish before the next tap, or samples fed in one state could be read in the
        // next.
        mic.drain();
        Host.click(activity.findViewById(R.id.cb_control));
        // Fed while paused. The 3.0 s length below requires these samples to be discarded.
        mic.feed(1, true);
        mic.drain();
        Host.click(activity.findViewById(R.id.cb_control));
        mic.feed(1, true);
        mic.drain();

        Host.click(activity.findViewById(R.id.iv_save_record));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name);
        // The name field's hint is a default built from the audio_record string, an underscore and
        // a suffix.
        assertTrue(name.getHint().toString().startsWith(activity.getString(R.string.audio_record) + "_"));
        name.setText("mic");
        EffectsMedia.clickInDialog(R.id.tv_save);
        File out = new File(AppFileUtil.getMusicLibPath() + "mic.mp3");
        // Done once the file exists and the result dialog with tv_ok has appeared.
        EffectsMedia.await(() -> out.exists() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok) != null, 30000);

        assertEquals("mp3", EffectsMedia.codec(out));
        // 2 s before the pause plus 1 s after the resume, within 0.15 s.
        assertEquals(3.0, VideoTestMedia.duration(out), 0.15);
        // The tolerance is 10%, wider than the 4% used by the effect tests.
        assertEquals(440, EffectsMedia.frequency(out), 440 * 0.1);
    }
}
