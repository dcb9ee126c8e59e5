/*
 * Exercises the account sign-in login screen: the protocol checkbox gate, the prompt shown before
 * the sign-in intent, a cancelled sign-in result, and the path to MainActivity without logging in.
 * No server is started; Host opens the screen and tearDown closes everything Host opened.
 */
package com.eldarix.media.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.eldarix.media.Host;
import com.eldarix.media.R;
import com.eldarix.media.utils.JumpUtils;
import com.huawei.hms.support.account.AccountAuthManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Huawei-ID sign-in, which the HMS account stand-in refuses; the screen stays usable. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        Host.closeAll();
    }

    @Test
    public void refusedSignInLeavesTheScreenUsable() throws Exception {
        JumpUtils.goLogin(0);
        LoginActivity activity = Host.open(Host.nextScreen());
        Host.click(activity.findViewById(R.id.tv_login));
        // With the protocol checkbox unticked, the login click stops at a toast and starts
        // nothing.
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cb_protocol)).setChecked(true);
        Host.click(activity.findViewById(R.id.tv_login));       // no HMS Core here: the screen asks first
        Dialog ask = ShadowDialog.getLatestDialog();
        Host.click(ask.findViewById(R.id.tv_ok));
        // The sign-in is started for a result, so it is read from the activity's
        // started-for-result queue rather than from the application's queue.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccountAuthManager.ACTION_SIGN_IN, signIn.getAction());
        // Clears the application's started-activity queue so the later null check only sees
        // activities started after the cancelled result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Delivering RESULT_CANCELED with no data models a refused sign-in; the screen must hide
        // its progress dialog, stay open and start nothing.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());     // the progress dialog is gone
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Host.click(activity.findViewById(R.id.tv_no_login));
        assertEquals("com.eldarix.media.ui.activity.MainActivity", Host.nextScreen().getComponent().getClassName());
    }
}
