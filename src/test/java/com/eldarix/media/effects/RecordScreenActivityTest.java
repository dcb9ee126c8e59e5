/*
 * Tests screen recording of device playback. Setup binds the real MediaCaptureService, makes
 * AudioRecord give silence for the microphone and a real-time 440 Hz tone for any other source,
 * and grants overlay drawing. startCapture walks the whole start: the start tap, the consent
 * answered with a proxy projection, finding the overlay among the window manager's views, and a
 * tap on it. The first test checks that a refused overlay blocks the consent request, then records
 * about 2.5 s and saves. The second test runs six capture cycles against a local config server,
 * expects the seventh start to be refused, and then expects it allowed once the user is VIP.
 */
package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.service.MediaCaptureService;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.media.utils.ClickUtils;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.eldarix.server.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/** Device playback recorded to MP3 through the overlay window; no overlay permission, no capture. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindServiceAndPlayback() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        MediaCaptureService service = Robolectric.buildService(MediaCaptureService.class).create().get();
        // The activity's bindService to MediaCaptureService receives this created service's own
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaCaptureService.class), service.onBind(null));
        // Each new AudioRecord gets its own PlayingTone, so its sample counter starts at zero.
        ShadowAudioRecord.setSourceProvider(r -> r.getAudioSource() == MediaRecorder.AudioSource.MIC ? SILENCE : new PlayingTone());
        ShadowSettings.setCanDrawOverlays(true);
        // the overlay's double-tap guard keeps the last tap's time, while each test's clock starts again
        java.lang.reflect.Field last = ClickUtils.class.getDeclaredField("mLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private RecordScreenActivity open(Intent intent) {
        RecordScreenActivity activity = Robolectric.buildActivity(RecordScreenActivity.class, intent).setup().get();
        // Clears intents queued during setup, so a later getNextStartedActivity returns one
        // started afterwards.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** Start, the system's consent, then a tap on the overlay starts the capture; returns the overlay. */
    private static View startCapture(RecordScreenActivity activity) throws Exception {
        Host.click(activity.findViewById(R.id.tv_start));
        // The start tap asks for consent with startActivityForResult, and that request is answered
        // here.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, grantedProjection());
        View window = null;
        // The overlay is added to the window manager rather than to the activity's layout. The
        // loop keeps the last view that holds ll_window_root.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
            window = v.findViewById(R.id.ll_window_root) != null ? v : window;
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the overlay ignores a tap within 500 ms of the last
        Host.click(window.findViewById(R.id.ll_window_root));
        // Once capture runs, the overlay's message switches to this literal stop prompt.
        assertEquals("点击停止", ((TextView) window.findViewById(R.id.tv_window_msg)).getText().toString());
        return window;
    }

    @Test
    public void overlayRefusedThenPlaybackRecordedAndSaved() throws Exception {
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        JumpUtils.goScreenRecord();
        RecordScreenActivity activity = open(shadowOf(app).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(false);
        Host.click(activity.findViewById(R.id.tv_start));
        assertEquals(activity.getString(R.string.should_window),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // No consent request is made while overlay drawing is denied.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowSettings.setCanDrawOverlays(true);
        View window = startCapture(activity);
        // A real-time sleep because PlayingTone paces its samples by the wall clock. 2.5 s leaves
        // room for the 1.9 s checked below.
        Thread.sleep(2500);
        // Advances the looper a second so the stop tap gets past the 500 ms guard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.click(window.findViewById(R.id.ll_window_root));
        Thread.sleep(500);
        ShadowDialog.getLatestDialog().<android.widget.EditText>findViewById(R.id.ed_file_name).setText("inner");
        EffectsMedia.clickInDialog(R.id.tv_save);

        File out = new File(com.eldarix.media.utils.AppFileUtil.getMusicLibPath() + "inner.mp3");
        assertEquals("mp3", EffectsMedia.codec(out));
        // Only a lower bound, since the delay before the stop adds an uncertain tail.
        assertTrue(VideoTestMedia.duration(out) >= 1.9);
        Intent next = shadowOf(app).getNextStartedActivity();
        // After saving, the app opens its audio detail screen.
        assertEquals("com.eldarix.media.ui.activity.lib.AudioDetailActivity", next.getComponent().getClassName());
    }

    @Test
    public void sixFreeCapturesOnThePaidConfigThenVipOnly() throws Exception {
        // A local AppServer supplies the config. It is stopped in finally even when an assertion
        // fails.
        AppServer server = LocalServer.start();
        try {
            new LoginViewModel(app).findConfig();
            // Waits until the config is stored, so the screens opened below see it.
            Host.waitUntil(() -> !((String) SPUtils.getParam(Constant.CONFIG, "")).isEmpty());
            JumpUtils.goScreenRecord();
            Intent screen = shadowOf(app).getNextStartedActivity();
            // Each stop reopens the screen, so every round uses the newly started intent. Six
            // rounds use up the free captures.
            for (int i = 0; i < 6; i++) {
                RecordScreenActivity activity = open(screen);
                View window = startCapture(activity);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Host.click(window.findViewById(R.id.ll_window_root)); // stop: the screen opens itself again
                screen = shadowOf(app).getNextStartedActivity();
            }
            RecordScreenActivity activity = open(screen);
            Host.click(activity.findViewById(R.id.tv_start));
            // The seventh start, still without VIP, shows a message made of menu_record_screen and
            // a fixed suffix, and requests no consent.
            assertEquals(activity.getString(R.string.menu_record_screen) + "为专业版功能",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());

            // With VIP set, the same screen's start tap now requests consent.
            SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
            Host.click(activity.findViewById(R.id.tv_start));
            assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns zeros at once for microphone recorders, with no pacing.
     */
    private static final ShadowAudioRecord.AudioRecordSource SILENCE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
            java.util.Arrays.fill(data, offset, offset + size, 0f);
            return size;
        }
    };

    /** What the phone plays while it is captured: a 440 Hz tone, handed out at 48 kHz in real time. */
    private static final class PlayingTone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Running sample index that keeps the sine phase continuous across reads.
         */
        private long n;

        @Override
        public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, n++) {
                data[offset + i] = (float) (0.5 * Math.sin(2 * Math.PI * 440 * n / 48000.0));
            }
            try {
                // Sleeps size / 48000 s per read, so capture runs at playback speed. For example,
                // 960 samples take 20 ms.
                Thread.sleep(size * 1000L / 48000);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    }

    /** The system's audio service, as on a phone, registers the capture policy that the projection allows. */
    private static void admitPlaybackCapture() throws Exception {
        // Swaps AudioManager's cached sService for a proxy. The proxy answers registerAudioPolicy
        // with a fixed id and forwards every other call to the original service, so registering
        // the playback capture policy succeeds.
        Class<?> type = Class.forName("android.media.IAudioService");
        java.lang.reflect.Method get = android.media.AudioManager.class.getDeclaredMethod("getService");
        get.setAccessible(true);
        Object system = get.invoke(null);
        Object service = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getName().equals("registerAudioPolicy") ? "capture" : m.invoke(system, args));
        java.lang.reflect.Field f = android.media.AudioManager.class.getDeclaredField("sService");
        f.setAccessible(true);
        f.set(null, service);
    }

    /** The consent the system hands back: an Intent that holds the granted projection's binder. */
    private static Intent grantedProjection() throws Exception {
        Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, args) -> m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? Boolean.TRUE : null);
        // attachInterface makes queryLocalInterface on this binder return the proxy, so code that
        // reads the binder back gets the projection object directly.
        binder.attachInterface((IInterface) projection, type.getName());
        // The audio service is patched here, so every granted consent also admits playback
        // capture.
        admitPlaybackCapture();
        Intent data = new Intent();
        // The projection binder travels in the extra that MediaProjectionManager reads from the
        // consent result.
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }
}
