/*
 * Tests phone-and-password login against a local server that has 13900000001 registered with
 * pass1. typeIn sets the protocol checkbox and both fields and clicks login in one step, so each
 * line of the refusal test is one full attempt. Local checks (agreement, phone length, empty
 * password) toast at once. The server's refusals arrive asynchronously and are awaited with
 * Host.waitUntil. A success finishes the screen, opens MainActivity and stores the phone and a
 * token; refusals leave the screen open and store no token.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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

/** Phone + password login against the server stand-in, and the screen's refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginThirdActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        LocalServer.register("13900000001", "pass1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the phone login screen through the same jump the app uses, with 0 as its argument, and
     * returns the activity built from the next started intent.
     */
    private LoginThirdActivity openPhoneLogin() throws Exception {
        JumpUtils.goPhoneLogin(0);
        return Host.open(Host.nextScreen());
    }

    /**
     * The checkbox is set on every attempt, so passing false clears an earlier agreement.
     */
    private static void typeIn(LoginThirdActivity a, boolean agree, String phone, String password) {
        ((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(agree);
        ((EditText) a.findViewById(R.id.et_name)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        Host.click(a.findViewById(R.id.tv_login));
    }

    @Test
    public void loginGoesToMainAndStoresTheLogin() throws Exception {
        LoginThirdActivity activity = openPhoneLogin();
        typeIn(activity, true, "13900000001", "pass1");
        assertEquals("com.eldarix.media.ui.activity.MainActivity", Host.nextScreen().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("13900000001", SPUtils.getParam("username", ""));
        assertFalse(((String) SPUtils.getParam("token", "")).isEmpty());
    }

    @Test
    public void refusalsAreShownAndTheScreenStays() throws Exception {
        LoginThirdActivity activity = openPhoneLogin();
        typeIn(activity, false, "13900000001", "pass1");
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        // An empty phone gets the same toast as a too-short one, so both fail the same local
        // check.
        typeIn(activity, true, "", "pass1");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of the eleven the registered number has.
        typeIn(activity, true, "1390000000", "pass1");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        typeIn(activity, true, "13900000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password and an unknown phone pass the local checks and reach the server, so
        // their toasts are awaited rather than asserted at once.
        typeIn(activity, true, "13900000001", "wrong");
        Host.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typeIn(activity, true, "13900000009", "pass1");
        Host.waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The empty default shows that none of the refusals stored a token.
        assertEquals("", SPUtils.getParam("token", ""));
    }
}
