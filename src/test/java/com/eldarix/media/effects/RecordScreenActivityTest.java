package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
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
import com.eldarix.media.R;
import com.eldarix.media.service.MediaCaptureService;
import com.eldarix.media.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;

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

/** J32: device playback recorded to MP3 through the overlay window; no overlay permission, no capture. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenActivityTest {

    @Test
    public void overlayRefusedThenPlaybackRecordedAndSaved() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        Application app = RuntimeEnvironment.getApplication();
        MediaCaptureService service = Robolectric.buildService(MediaCaptureService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaCaptureService.class), service.onBind(null));
        ShadowAudioRecord.setSourceProvider(r -> r.getAudioSource() == MediaRecorder.AudioSource.MIC ? SILENCE : new PlayingTone());
        JumpUtils.goScreenRecord();
        Intent intent = shadowOf(app).getNextStartedActivity();
        RecordScreenActivity activity = Robolectric.buildActivity(RecordScreenActivity.class, intent).setup().get();
        shadowOf(app).clearNextStartedActivities();

        ShadowSettings.setCanDrawOverlays(false);
        EffectsMedia.click(activity.findViewById(R.id.tv_start));
        assertEquals(activity.getString(R.string.should_window),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowSettings.setCanDrawOverlays(true);
        EffectsMedia.click(activity.findViewById(R.id.tv_start));
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, grantedProjection());
        View window = null;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
            window = v.findViewById(R.id.ll_window_root) != null ? v : window;
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the overlay ignores a tap within 500 ms of the last
        EffectsMedia.click(window.findViewById(R.id.ll_window_root));
        assertEquals("点击停止", ((TextView) window.findViewById(R.id.tv_window_msg)).getText().toString());
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EffectsMedia.click(window.findViewById(R.id.ll_window_root));
        Thread.sleep(500);
        ShadowDialog.getLatestDialog().<android.widget.EditText>findViewById(R.id.ed_file_name).setText("inner");
        EffectsMedia.clickInDialog(R.id.tv_save);

        File out = new File(com.eldarix.media.utils.AppFileUtil.getMusicLibPath() + "inner.mp3");
        assertEquals("mp3", EffectsMedia.codec(out));
        assertTrue(EffectsMedia.duration(out) >= 1.9);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.eldarix.media.ui.activity.lib.AudioDetailActivity", next.getComponent().getClassName());
    }

    private static final ShadowAudioRecord.AudioRecordSource SILENCE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
            java.util.Arrays.fill(data, offset, offset + size, 0f);
            return size;
        }
    };

    /** What the phone plays while it is captured: a 440 Hz tone, handed out at 48 kHz in real time. */
    private static final class PlayingTone implements ShadowAudioRecord.AudioRecordSource {
        private long n;

        @Override
        public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, n++) {
                data[offset + i] = (float) (0.5 * Math.sin(2 * Math.PI * 440 * n / 48000.0));
            }
            try {
                Thread.sleep(size * 1000L / 48000);
            } catch (InterruptedException e) {
                return 0;
            }
            return size;
        }
    }

    /** The system's audio service, as on a phone, registers the capture policy that the projection allows. */
    private static void admitPlaybackCapture() throws Exception {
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
        binder.attachInterface((IInterface) projection, type.getName());
        admitPlaybackCapture();
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return data;
    }
}
