/*
 * Registers and logs in a user against a local server, then deletes the account from its screen
 * and checks that the account is gone. The test covers the refusal without a code, the SMS code
 * request and the confirm dialog. It then checks the routing, the cleared token and the server
 * state, and finally shows that a new login with the same credentials fails. setUp must wait for
 * the stored token before the screen opens, and tearDown closes the screens before stopping the
 * server.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Deleting the logged-in account (screen started directly), after which its login fails. */
@RunWith(RobolectricTestRunner.class)
public class DestroyUserActivityTest {
    private static final String PHONE = "18600000001";
    private AppServer server;
    private LoginViewModel login;

    @Before
    public void setUp() throws Exception {
        // A fresh server each test, so the user exists only for this test.
        server = LocalServer.start();
        LocalServer.register(PHONE, "pass");
        login = new LoginViewModel(RuntimeEnvironment.getApplication());
        login.login(PHONE, "pass");
        // Login is asynchronous; a non-empty stored token shows it finished.
        Host.waitUntil(() -> !((String) SPUtils.getParam("token", "")).isEmpty());
    }

    @After
    public void tearDown() {
        Host.closeAll();
        server.stop();
    }

    @Test
    public void deleteWithTheCodeRemovesTheUserAndLoginThenFails() throws Exception {
        JumpUtils.goDestroyUser();
        DestroyUserActivity activity = Host.open(Host.nextScreen());
        // The screen shows the logged-in phone number as the account name.
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_destroy_name)).getText().toString());

        Host.click(activity.findViewById(R.id.tv_destroy_user));   // no code yet: refused
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Host.click(activity.findViewById(R.id.tv_verification));
        // Sending the code is asynchronous, so the test waits for its toast before reading the
        // code.
        Host.waitUntil(() -> "验证码已经发送到您的手机，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.et_verification)).setText(Host.smsCode(PHONE));
        Host.click(activity.findViewById(R.id.tv_destroy_user));
        Dialog confirm = Host.dialogWith(R.id.tv_ok);   // the confirm, not the progress dialog
        assertEquals("注销后账号的所有信息将被删除且无法恢复，确定要注销吗？",
                ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        Host.click(confirm.findViewById(R.id.tv_ok));

        // After deletion the app routes to the third-party login screen, finishes this one and
        // clears the stored token to "".
        assertEquals(LoginThirdActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertFalse(server.hasUser(PHONE));
        assertEquals("", SPUtils.getParam("token", ""));
        // All screens are closed before logging in again.
        Host.closeAllAndRunOn();

        login.login(PHONE, "pass");
        // The wait ends only on a failed result, whose message must report an unknown user.
        Host.waitUntil(() -> login.loginLiveData.getValue() != null && !login.loginLiveData.getValue().isSuccess());
        assertEquals("用户不存在", login.loginLiveData.getValue().getMessage());
    }
}
