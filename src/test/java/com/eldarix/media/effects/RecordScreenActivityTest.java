package com.eldarix.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.IInterface;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.eldarix.media.ARouterTestSupport;
import com.eldarix.media.R;
import com.eldarix.media.service.MediaCaptureService;
import com.eldarix.media.ui.activity.edit.superedit.RecordScreenActivity;
import com.eldarix.media.utils.AppFileUtil;
import com.eldarix.media.utils.Constant;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;

/** J32: capturing the device's playback needs the overlay permission; with it, it records an MP3. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenActivityTest {

    @Test
    public void refusesWithoutOverlay_recordsWithIt() throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        SPUtils.setParam(Constant.LOGININFO, "{\"vip\":1}");
        Application app = ApplicationProvider.getApplicationContext();
        deviceSupportsPlaybackCapture();
        FedMicrophone playback = FedMicrophone.installAsPlayback();
        MediaCaptureService service = Robolectric.buildService(MediaCaptureService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaCaptureService.class), service.onBind(null));
        JumpUtils.goScreenRecord();
        RecordScreenActivity activity = Robolectric.buildActivity(RecordScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // no overlay permission: the screen asks for it instead of capturing
        ShadowSettings.setCanDrawOverlays(false);
        EffectsMedia.click(activity.findViewById(R.id.tv_start));
        assertEquals(activity.getString(R.string.should_window),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        EffectsMedia.clickInDialog(R.id.tv_ok);
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        // granted in the settings: the capture consent is asked, and accepted
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, projectionGrant());
        View window = shadowOf((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getViews().get(0);

        // the floating window starts and stops the capture
        EffectsMedia.click(window.findViewById(R.id.ll_window_root));
        playback.feed(2, true);
        playback.drain();
        EffectsMedia.click(window.findViewById(R.id.ll_window_root));
        Thread.sleep(500);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.ed_file_name);
        name.setText("inner");
        EffectsMedia.clickInDialog(R.id.tv_save);

        File out = new File(AppFileUtil.getMusicLibPath() + "inner.mp3");
        assertTrue(out.exists());
        assertEquals("mp3", EffectsMedia.codec(out));
        assertEquals(440, EffectsMedia.frequency(out), 440 * 0.05);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertTrue(detail.getStringExtra("json").contains("inner.mp3"));
    }

    /** The device's audio service accepts the capture's audio policy (the host's has none). */
    private static void deviceSupportsPlaybackCapture() {
        IAudioService audio = (IAudioService) fake(IAudioService.class);
        ShadowServiceManager.addBinderService(Context.AUDIO_SERVICE, IAudioService.class, audio);
        ReflectionHelpers.setStaticField(AudioManager.class, "sService", null);
    }

    /** What the system's consent screen returns: a media projection token. */
    private static Intent projectionGrant() {
        Binder token = new Binder();
        token.attachInterface((IInterface) fake(IMediaProjection.class), IMediaProjection.DESCRIPTOR);
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }

    private static Object fake(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (r == boolean.class) {
                return true;
            } else if (r == int.class) {
                return 0;
            } else if (r == String.class) {
                return "policy";
            } else if (r == long.class) {
                return 0L;
            }
            return null;
        });
    }
}
