/*
 * Drives the forgotten-password screen against a local server that starts fresh for each test with
 * one registered phone, 15900000001. Each test reaches the screen through JumpUtils.goForgetPss
 * and Host.nextScreen, and sets fields by view id through fill. askCode obtains a valid code, and
 * it must run before a reset can reach the server. The happy path checks that a reset lands on
 * MainActivity with the new password and a token stored. The refusal path walks through the checks
 * the screen makes before and after it contacts the server.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with the SMS code from the log, then logging in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps registrations from leaking between tests; tearDown closes
        // every screen Host opened before it stops the server.
        server = LocalServer.start();
        LocalServer.register("15900000001", "oldpass");
    }

    @After
    public void tearDown() {
        Host.closeAll();
        server.stop();
    }

    private static void fill(ForgetPasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Requests a code for the phone and returns it. Waiting for the sent toast ensures the server
     * has issued the code before Host.smsCode reads it, so reading earlier would race the request.
     */
    private static String askCode(ForgetPasswordActivity a, String phone) {
        fill(a, R.id.et_name, phone);
        Host.click(a.findViewById(R.id.tv_verification));
        Host.waitUntil(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        return Host.smsCode(phone);
    }

    @Test
    public void resetWithTheCodeThenLogsInWithTheNewPassword() throws Exception {
        JumpUtils.goForgetPss();
        ForgetPasswordActivity activity = Host.open(Host.nextScreen());
        String code = askCode(activity, "15900000001");
        fill(activity, R.id.et_password, "newpass");
        fill(activity, R.id.et_verification, code);
        Host.click(activity.findViewById(R.id.tv_reset_password));
        // A successful reset both saves the new password in SPUtils and logs in, so the next
        // screen is MainActivity and a non-empty token exists.
        assertEquals("com.eldarix.media.ui.activity.MainActivity", Host.nextScreen().getComponent().getClassName());
        assertEquals("newpass", SPUtils.getParam("userpassword", ""));
        assertFalse(((String) SPUtils.getParam("token", "")).isEmpty());
        Host.closeAllAndRunOn();
    }

    @Test
    public void refusals() throws Exception {
        JumpUtils.goForgetPss();
        ForgetPasswordActivity activity = Host.open(Host.nextScreen());
        fill(activity, R.id.et_name, "15900000001");
        fill(activity, R.id.et_password, "newpass");
        fill(activity, R.id.et_verification, "1234");
        Host.click(activity.findViewById(R.id.tv_reset_password));   // no code asked for yet: nothing happens
        // Null means no toast at all, not even an error, because the reset click before any code
        // request is ignored.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Ten digits instead of eleven: the phone check fails locally before any request, so the
        // toast is there at once and no wait is needed.
        fill(activity, R.id.et_name, "1590000000");
        Host.click(activity.findViewById(R.id.tv_verification));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String code = askCode(activity, "15900000001");
        // Picks a code that always differs from the real one: if the server issued 0000 the test
        // sends 1111, otherwise it sends 0000.
        fill(activity, R.id.et_verification, code.equals("0000") ? "1111" : "0000");
        Host.click(activity.findViewById(R.id.tv_reset_password));
        Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("验证码错误"));

        // A code can be requested for an unregistered number; the unknown-user refusal only comes
        // when the reset is sent.
        String unknown = askCode(activity, "15900000009");
        fill(activity, R.id.et_verification, unknown);
        Host.click(activity.findViewById(R.id.tv_reset_password));
        Host.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
