/*
 * Tests the launch path from the manifest's launcher intent through StartActivity, the App class
 * and a local server. launch builds the activity with that intent, then advances the main looper
 * by 250 ms. What follows depends on the SPUtils state. On a first run, an agreement dialog either
 * fetches config and goes to MainActivity, or closes the app. With a stored login, the screen logs
 * in and goes to MainActivity, or on a refusal goes to the phone login with the server's message.
 * Other tests cover a stopped server, a server without config, and the App.isHuaweiDevice flag.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.eldarix.media.App;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.server.AppServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The program's start, through the manifest's launcher, the real App and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String MAIN = "com.eldarix.media.ui.activity.MainActivity";
    private static final String PHONE_LOGIN = "com.eldarix.media.ui.activity.login.LoginThirdActivity";
    private static final String HUAWEI_LOGIN = "com.eldarix.media.ui.activity.login.LoginActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private StartActivity launch() throws Exception {
        // Asserting the launcher component confirms that the manifest points at StartActivity
        // before the test builds it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Advances the paused main looper by 250 ms and runs anything posted within that time;
        // callers then inspect the next screen or dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return activity;
    }

    /**
     * Clicks a view in a dialog and drains the main looper, so the work the click posted finishes
     * before the assertions.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts SPUtils in the state of a returning user: past the first-run dialog, with a phone and
     * password saved.
     */
    private static void storeLogin(String phone, String password) {
        SPUtils.setParam("first_enter", false);
        SPUtils.setParam("username", phone);
        SPUtils.setParam("userpassword", password);
    }

    @Test
    public void firstRunAgreeFetchesConfigAndGoesToMainThenNoDialogAgain() throws Exception {
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String prompt = ((TextView) dialog.findViewById(R.id.tv_prompt)).getText().toString();
        assertTrue(prompt, prompt.contains("【用户协议】") && prompt.contains("【隐私政策】"));

        // Agreeing fetches the config, opens MainActivity and finishes the start screen; the
        // stored config JSON then contains showAd true from the server.
        click(dialog, R.id.tv_comfirm);
        assertEquals(MAIN, Host.nextScreen().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(((String) SPUtils.getParam("config", "")).contains("\"showAd\":true"));
        // The default of true makes this check fail if first_enter was never written.
        assertEquals(false, SPUtils.getParam("first_enter", true));

        // Counting the shown dialogs before the second launch proves that launch shows none, since
        // first_enter is now false.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(MAIN, Host.nextScreen().getComponent().getClassName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstRunCancelClosesTheApp() throws Exception {
        StartActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.tv_cancel);
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // Cancel leaves first_enter at its default of true, and nothing is started.
        assertEquals(true, SPUtils.getParam("first_enter", true));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storedLoginLogsInAndGoesToMain() throws Exception {
        LocalServer.register("13800000001", "secret1");
        storeLogin("13800000001", "secret1");
        StartActivity activity = launch();
        assertEquals(MAIN, Host.nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(((String) SPUtils.getParam("token", "")).isEmpty());
        assertTrue(((String) SPUtils.getParam("logininfo", "")).contains("13800000001"));
    }

    @Test
    public void refusedLoginGoesToPhoneLoginWithTheServersMessage() throws Exception {
        LocalServer.register("13800000002", "secret2");
        // The phone is registered but the stored password is wrong, so the login reaches the
        // server and is refused.
        storeLogin("13800000002", "wrong");
        StartActivity activity = launch();
        Intent next = Host.nextScreen();
        assertEquals(PHONE_LOGIN, next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The refused login stores no token, and the start screen is not finished after it opens
        // the phone login.
        assertEquals("", SPUtils.getParam("token", ""));
    }

    @Test
    public void unreachableServerStillStartsAndRefusesTheStoredLogin() throws Exception {
        // Stopping the server before launch makes both the config fetch and the stored login fail.
        server.stop();
        storeLogin("13800000003", "secret3");
        launch();
        assertEquals(PHONE_LOGIN, Host.nextScreen().getComponent().getClassName());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // No config is stored when the fetch fails.
        assertEquals("", SPUtils.getParam("config", ""));
    }

    @Test
    public void missingConfigStillGoesToMain() throws Exception {
        server.stop();
        // Writes a data file with products but no config and restarts the server on it, so the
        // server still answers but has no config to give.
        Path data = Files.createTempFile("app-server", ".json");
        Files.writeString(data, "{\"products\": []}");
        server = LocalServer.start(data);
        SPUtils.setParam("first_enter", false);
        launch();
        assertEquals(MAIN, Host.nextScreen().getComponent().getClassName());
        assertEquals("", SPUtils.getParam("config", ""));
    }

    @Test
    public void huaweiDeviceWithoutAccountGoesToHuaweiIdLogin() throws Exception {
        // With the flag set and no stored login, the start goes to LoginActivity with extras that
        // carry type 0.
        App.isHuaweiDevice = true;
        SPUtils.setParam("first_enter", false);
        launch();
        Intent next = Host.nextScreen();
        assertEquals(HUAWEI_LOGIN, next.getComponent().getClassName());
        assertNotNull(next.getExtras());
        assertEquals(0, next.getIntExtra("type", -1));
    }
}
