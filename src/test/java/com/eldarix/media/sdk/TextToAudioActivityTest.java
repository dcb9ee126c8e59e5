/*
 * Drives the text-to-audio screen. open waits for the speaker list to fill. speak types the text,
 * picks the second speaker and waits until the save button shows and a wav is in the work
 * directory. One test runs as a VIP user, compares the speech with an espeak-ng rendering of the
 * same sentence and saves it to the music library; the other runs without stored login info and
 * checks the prompts for saving too early and without VIP.
 */
package com.eldarix.media.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.R;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.ui.activity.edit.TextToAudioActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Text to speech through the dubbing engine (espeak-ng here). */
@RunWith(RobolectricTestRunner.class)
public class TextToAudioActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ActivityController<TextToAudioActivity> open() throws Exception {
        ActivityController<TextToAudioActivity> c = SdkScreens.start(TextToAudioActivity.class, JumpUtils::goTextToAudio);
        RecyclerView speakers = c.get().findViewById(R.id.rv_text_to_audio);
        // Clicking a speaker needs at least one row, so this waits, up to a 10000 limit, until the
        // adapter reports items.
        SdkScreens.waitFor(() -> speakers.getAdapter().getItemCount() > 0, 10000);
        return c;
    }

    /**
     * Types the text, clicks the rl_root of the speaker at position 1 and returns the newest wav
     * from the work directory.
     */
    private static File speak(ActivityController<TextToAudioActivity> c, String text) throws Exception {
        ((EditText) c.get().findViewById(R.id.ed_huawei_ai)).setText(text);
        RecyclerView speakers = c.get().findViewById(R.id.rv_text_to_audio);
        speakers.getLayoutManager().findViewByPosition(1).findViewById(R.id.rl_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File dir = new File(AppFileUtil.getWorkPath());
        // The wait ends only when both the save button is visible and a wav exists, within a 20000
        // limit.
        SdkScreens.waitFor(() -> c.get().findViewById(R.id.ll_save).getVisibility() == View.VISIBLE
                && SdkScreens.newestWav(dir) != null, 20000);
        // The pause and the second idle let main-thread work queued after the file appeared finish
        // before the file is returned.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return SdkScreens.newestWav(dir);
    }

    @Test
    public void vipSavesTheSpokenTextAsWav() throws Exception {
        // The login info is stored before open() runs, so the screen starts with a VIP user.
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":true}");
        ActivityController<TextToAudioActivity> c = open();
        File wav = speak(c, "你好，欢迎使用文字转语音");
        assertNotNull(wav);
        File espeak = new File(tmp.getRoot(), "ref.wav");
        // The reference uses voice cmn+f2 at speed 175, and the two lengths must agree within
        // 0.15.
        SdkScreens.run("espeak-ng", "-v", "cmn+f2", "-s", "175", "-w", espeak.getPath(), "你好，欢迎使用文字转语音");
        assertEquals(SdkScreens.duration(espeak), SdkScreens.duration(wav), 0.15);

        c.get().findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // tv_save in the latest dialog confirms the save; afterwards the music library must hold
        // exactly one file whose length matches the spoken wav within 0.01.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_save);
        dialog.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File[] saved = new File(AppFileUtil.getMusicLibPath()).listFiles();
        assertEquals(1, saved.length);
        assertEquals(SdkScreens.duration(wav), SdkScreens.duration(saved[0]), 0.01);
    }

    @Test
    public void emptyTextUsesTheHintAndSavingNeedsASpeakerAndVip() throws Exception {
        ActivityController<TextToAudioActivity> c = open();
        // Saving before any speech exists gives the msg_text_to_audio toast.
        c.get().findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.msg_text_to_audio), ShadowToast.getTextOfLatestToast());

        // Empty text still yields audio longer than 2, which the assertion reads as the hint being
        // spoken.
        File wav = speak(c, "");
        assertTrue("the hint is spoken", SdkScreens.duration(wav) > 2);
        c.get().findViewById(R.id.ll_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without VIP the save shows a dialog that has a tv_msg view, and the music library stays
        // empty.
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg);
        assertNotNull("VIP dialog", msg);
        assertTrue(new File(AppFileUtil.getMusicLibPath()).list().length == 0);
    }
}
