/*
 * Drives the sleep recording screen through two sessions against a real SleepRecordService built
 * by the test, and moves the recorder's clock by writing offsets into a shared time file. The
 * first session is stopped at once and must leave the sleep library empty with the too-short
 * toast. The second is stopped after the clock jumps 31 minutes and a fed microphone has supplied
 * voice, silence and voice. The saved session folder is then read back: its report, the length of
 * its mp3 and its entry in the screen's list. Each session needs session() first so the screen
 * binds to that service instance.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.audio.record.VadMp3Recorder;
import com.eldarix.media.bean.SleepDataBean;
import com.eldarix.media.service.SleepRecordService;
import com.eldarix.media.ui.activity.edit.superedit.SleepRecordActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A sleep session under 30 minutes is dropped; a longer one keeps sleep.mp3 and sleep.txt with
 * the voiced moments and is listed. The recorder counts wall time, which this test's JVM (its own
 * surefire run) lets the test move through libfaketime's file.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepRecordTest {
    /**
     * Offsets are written into the file named by FAKETIME_TIMESTAMP_FILE, so the test needs that
     * variable set for its clock moves to reach the recorder.
     */
    private final File clock = new File(System.getenv().getOrDefault("FAKETIME_TIMESTAMP_FILE", "/nonexistent"));

    /**
     * Puts the offset back to zero so code run after this test in the same JVM sees real time
     * again.
     */
    @After
    public void resetClock() throws Exception {
        Files.writeString(clock.toPath(), "+0");
    }

    @Test
    public void shortSessionDropped_longSessionKeptAndListed() throws Exception {
        // Starts from a zero offset in case an earlier run left the clock moved.
        Files.writeString(clock.toPath(), "+0");
        ARouterTestSupport.registerBuiltinRoutes();
        Application app = RuntimeEnvironment.getApplication();
        FedMicrophone mic = FedMicrophone.install();
        JumpUtils.goSleepRecord();
        Intent intent = shadowOf(app).getNextStartedActivity();
        SleepRecordActivity activity = Robolectric.buildActivity(SleepRecordActivity.class, intent).setup().get();

        // too short: the service drops the session (stopped once its recorder runs; a stop before finds none to stop)
        SleepRecordService first = session(app);
        // Waits up to 10 s for the service's recorder to report that it is recording, so the
        // start-then-stop clicks below reach a running recorder.
        EffectsMedia.await(() -> recording(first), 10000);
        Host.click(activity.findViewById(R.id.tv_sleep_start));
        Host.click(activity.findViewById(R.id.tv_sleep_start));
        assertEquals(activity.getString(R.string.sleep_too_short), ShadowToast.getTextOfLatestToast());
        // The idle, the short sleep and the second idle let the service's background stop post its
        // result to the main looper before the folder is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, new File(AppFileUtil.getSleepLibPath()).listFiles().length);

        // 31 minutes later the recorder starts listening: a voice, a pause, a voice
        session(app);
        Host.click(activity.findViewById(R.id.tv_sleep_start));
        // Each offset counts from real time, so "+31m" puts the recorder past the 30-minute
        // threshold; the sleep gives the recorder time to see the new time before audio arrives.
        Files.writeString(clock.toPath(), "+31m");
        Thread.sleep(1500);
        // Feeds 1 s of voice, 3 s of silence and 1 s of voice; drain then lets the recorder
        // consume all of it before the stop click.
        mic.feed(1, true);
        mic.feed(3, false);
        mic.feed(1, true);
        mic.drain();
        Host.click(activity.findViewById(R.id.tv_sleep_start));
        assertEquals(activity.getString(R.string.sleep_saved), ShadowToast.getTextOfLatestToast());

        File[] sessions = new File(AppFileUtil.getSleepLibPath()).listFiles();
        assertEquals(1, sessions.length);
        File txt = new File(sessions[0], "sleep.txt");
        // the recorder writes sleep.txt before its encoder has caught up; its thread ends once the mp3 is closed
        EffectsMedia.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("VadMp3Recorder$RecordThread")), 60000);
        // The report is JSON decoded into SleepDataBean, and a non-empty item list means at least
        // one voiced moment was logged.
        SleepDataBean report = new Gson().fromJson(new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8), SleepDataBean.class);
        assertFalse(report.getSleepItemList().isEmpty());
        // the voiced parts are kept and most of the 3 s pause is left out
        double length = VideoTestMedia.duration(new File(sessions[0], "sleep.mp3"));
        // 2 s were voiced out of 5 s fed, so a length above 0.9 s shows the voice survived and a
        // length below 4.3 s shows that at least 0.7 s of the pause was dropped.
        assertTrue("mp3 of " + length + " s", length > 0.9 && length < 4.3);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is refreshed through the main looper, so the idle and the wait let the saved
        // session appear as the only item.
        EffectsMedia.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_sleep_lib)).getAdapter().getItemCount() == 1, 10000);
    }

    /** The host plays the system: it creates the service the screen starts and hands its binder to bindService. */
    private SleepRecordService session(Application app) {
        // The service is created but never started; only its binder is used.
        SleepRecordService service = Robolectric.buildService(SleepRecordService.class).create().get();
        // Registers the binder so the activity's bindService call connects to this instance and
        // not to one Robolectric would create.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepRecordService.class), service.onBind(null));
        return service;
    }

    /**
     * Reads the private vadMp3Recorder field by reflection. isRecording can throw RemoteException,
     * which is rethrown as AssertionError so the method fits inside a lambda.
     */
    private static boolean recording(SleepRecordService service) {
        try {
            return ReflectionHelpers.<VadMp3Recorder>getField(service, "vadMp3Recorder").isRecording();
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }
}
