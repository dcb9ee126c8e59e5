/*
 * Tests registration reached from the phone login screen, against a local server that starts empty
 * each time. openFromPhoneLogin ticks the protocol box, clicks register, and checks that the
 * intent carries type 0 before opening it. By default the verification row is hidden and a
 * registration needs only a phone and a password. With App.isOppo set, the row is shown and the
 * server's SMS code is required. The second test then deletes the new account through
 * DestroyUserActivity and checks that the server no longer holds it.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldarix.media.App;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering from the phone login screen, with and without the SMS code, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        Host.closeAll();
        server.stop();
    }

    private RegisteredActivity openFromPhoneLogin() throws Exception {
        JumpUtils.goPhoneLogin(0);
        LoginThirdActivity login = Host.open(Host.nextScreen());
        ((CheckBox) login.findViewById(R.id.cb_protocol)).setChecked(true);
        Host.click(login.findViewById(R.id.tv_registered));
        Intent next = Host.nextScreen();
        // A default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, next.getIntExtra("type", -1));
        return Host.open(next);
    }

    private static void fill(RegisteredActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registerLogsInAndGoesToMainAndATakenPhoneIsRefused() throws Exception {
        RegisteredActivity activity = openFromPhoneLogin();
        // Without App.isOppo the verification row is GONE, so this registration sends no code.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_verification).getVisibility());
        fill(activity, R.id.et_name, "13700000001");
        fill(activity, R.id.et_password, "newpass");
        Host.click(activity.findViewById(R.id.tv_registered));
        assertEquals("com.eldarix.media.ui.activity.MainActivity", Host.nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Success is confirmed on the server too, not only by the switch to MainActivity.
        assertTrue(server.hasUser("13700000001"));

        // Registering the same phone again goes through a fresh screen; the server's refusal
        // arrives asynchronously and leaves that screen open.
        RegisteredActivity again = openFromPhoneLogin();
        fill(again, R.id.et_name, "13700000001");
        fill(again, R.id.et_password, "other");
        Host.click(again.findViewById(R.id.tv_registered));
        Host.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void onOppoTheSmsCodeFromTheLogIsNeededAndAWrongOneIsRefused() throws Exception {
        // Set before the screen opens, since the check right after opening expects the
        // verification row to be visible.
        App.isOppo = true;
        RegisteredActivity activity = openFromPhoneLogin();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_verification).getVisibility());
        fill(activity, R.id.et_name, "13700000002");
        fill(activity, R.id.et_password, "smspass");
        Host.click(activity.findViewById(R.id.tv_verification));
        // This sent-code toast text differs from the one the forgot-password and delete screens
        // show.
        Host.waitUntil(() -> "验证码已经发送，请查收".equals(ShadowToast.getTextOfLatestToast()));
        String code = Host.smsCode("13700000002");

        // Sends a code that always differs from the issued one: 1111 if the issued code is 0000,
        // otherwise 0000.
        fill(activity, R.id.et_verification, code.equals("0000") ? "1111" : "0000");
        Host.click(activity.findViewById(R.id.tv_registered));
        Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));
        // A rejected code must not create the account.
        assertFalse(server.hasUser("13700000002"));

        // The same screen then retries with the real code, which is still accepted after the wrong
        // attempt.
        fill(activity, R.id.et_verification, code);
        Host.click(activity.findViewById(R.id.tv_registered));
        assertEquals("com.eldarix.media.ui.activity.MainActivity", Host.nextScreen().getComponent().getClassName());
        assertTrue(server.hasUser("13700000002"));

        // the closed screen's timer and SMS handler live on; deleting the new account asks for a code again
        Host.closeAllAndRunOn();
        JumpUtils.goDestroyUser();
        DestroyUserActivity destroy = Host.open(Host.nextScreen());
        Host.click(destroy.findViewById(R.id.tv_verification));
        Host.waitUntil(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) destroy.findViewById(R.id.et_verification)).setText(Host.smsCode("13700000002"));
        Host.click(destroy.findViewById(R.id.tv_destroy_user));
        // Host.dialogWith picks the dialog that holds tv_ok, because the latest dialog may be the
        // progress one.
        Host.click(Host.dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok));   // the confirm, not the progress dialog
        // Deleting the account sends the user to the phone login screen.
        assertEquals(LoginThirdActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertFalse(server.hasUser("13700000002"));
    }
}
