/*
 * Exercises the main screen reached through JumpUtils.goMain, with a local server running for each
 * test. The first test walks the home grids: the item counts, then the cancel, denied and granted
 * paths of the storage prompt, then that other tools open directly with the right type extras and
 * no new dialog once storage is granted. The second test uses the me tab: it logs in through the
 * phone login screen against an account registered on the server, files a report the server must
 * receive, checks where the menu rows lead and logs out. Screens are never started for real; each
 * intent is taken from Host.nextScreen and checked by class name and extras.
 */
package com.eldarix.media.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.ui.activity.login.LoginThirdActivity;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.server.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home grids and header, and the "me" tab, on the main screen that goMain() opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package prefix for every expected class name, for example UI + "WebActivity".
     */
    private static final String UI = "com.eldarix.media.ui.activity.";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // setUp and tearDown pair up so each test gets its own server, and JUnit stops it even
        // when the test fails.
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads back the intent that goMain produced, checks that it targets MainActivity, then builds
     * the activity from that same intent through its full lifecycle setup. The looper is idled so
     * posted startup work has run before views are read.
     */
    private static ActivityController<MainActivity> openMain() throws Exception {
        JumpUtils.goMain();
        Intent intent = Host.nextScreen();
        assertEquals(UI + "MainActivity", intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Clicks the root_edit view inside the row at the given adapter position, not the row itself.
     */
    private static void tapItem(MainActivity main, int grid, int position) {
        RecyclerView rv = main.findViewById(grid);
        Host.click(rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_edit));
    }

    @Test
    public void homeGridsAskForStorageThenOpenTheToolsScreen() throws Exception {
        MainActivity main = openMain().get();
        // Fixed counts are expected: five audio tools, three video tools and seven tools in the
        // super grid.
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rv_audio_home)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_video_home)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.rv_super_home)).getAdapter().getItemCount());

        // Cancel in the permission dialog opens nothing.
        tapItem(main, R.id.rv_audio_home, 0);
        // The first tap on a tool that needs storage shows the app's own permission-hint dialog
        // before any system prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        Host.click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        // A null next activity shows that cancel started neither the system prompt nor a tool
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Refused storage: a toast, nothing opened.
        tapItem(main, R.id.rv_audio_home, 0);
        // Confirming the hint asks the system; answerPermissions then answers every requested name
        // with a denial.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertEquals(main.getString(R.string.lose_cunchu), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Granted: the audio picker for cutting (10003).
        tapItem(main, R.id.rv_audio_home, 0);
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Granting in the shadow application first makes later permission checks report granted,
        // which is why the later taps show no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        Intent next = Host.nextScreen();
        assertEquals(UI + "edit.AudioFileSelectActivity", next.getComponent().getClassName());
        assertEquals(10003, next.getIntExtra("type", 0));

        // Once granted, no dialog: video cut picker (20007), equalizer picker (30001), header noise screen.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapItem(main, R.id.rv_video_home, 0);
        next = Host.nextScreen();
        assertEquals(UI + "edit.video.VideoFileSelectActivity", next.getComponent().getClassName());
        assertEquals(20007, next.getIntExtra("editType", 0));
        // Position 3 of the super grid opens the audio picker, which reads its job from the extra
        // key type, while the video picker uses editType.
        tapItem(main, R.id.rv_super_home, 3);
        next = Host.nextScreen();
        assertEquals(UI + "edit.AudioFileSelectActivity", next.getComponent().getClassName());
        assertEquals(30001, next.getIntExtra("type", 0));
        Host.click(main.findViewById(R.id.ll_audio_noise));
        assertEquals(UI + "edit.NoiseAudioActivity", Host.nextScreen().getComponent().getClassName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The system's permission prompt was asked for; the user answers it and the prompt returns its result. */
    private static void answerPermissions(MainActivity main, int result) {
        // The prompt is the activity the screen asked to start; its action and its names extra are
        // the ones the platform's permission request uses.
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        String[] names = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested permission gets the same answer; for example, two names with
        // PERMISSION_DENIED give results of {DENIED, DENIED}.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, result);
        // The answer is delivered as the activity result of the prompt intent with RESULT_OK,
        // together with the names and results extras.
        shadowOf(main).receiveResult(prompt, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Host.waitUntil(() -> true);
    }

    @Test
    public void meTabLogsInShowsThePhoneLogsOutAndSendsAReport() throws Exception {
        // The account must exist on the server before the login screen submits it.
        LocalServer.register("13700000001", "pw1");
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        Host.click(main.findViewById(R.id.tv_tab_wo));
        TextView name = main.findViewById(R.id.tv_name);
        // While logged out, the name shows core_wo_not_login and the logout row is hidden.
        assertEquals(main.getString(R.string.core_wo_not_login), name.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_logout).getVisibility());

        Host.click(name);
        Intent login = Host.nextScreen();
        // Tapping the name while logged out leads to a login screen opened with type 1.
        assertEquals(1, login.getIntExtra("type", -1));
        // Host.open builds the login screen from that intent, so it runs within this test.
        LoginThirdActivity phoneLogin = Host.open(login);
        ((android.widget.CheckBox) phoneLogin.findViewById(R.id.cb_protocol)).setChecked(true);
        ((EditText) phoneLogin.findViewById(R.id.et_name)).setText("13700000001");
        ((EditText) phoneLogin.findViewById(R.id.et_password)).setText("pw1");
        Host.click(phoneLogin.findViewById(R.id.tv_login));
        // Login counts as done once the login screen is finishing.
        Host.waitUntil(phoneLogin::isFinishing);
        // Pausing and resuming the main screen runs its resume path again, after which the name
        // must show the account.
        controller.pause().resume();
        assertEquals("13700000001", name.getText().toString());

        Host.click(main.findViewById(R.id.ll_mine_report));
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.et_report_content)).setText("侵权内容");
        ((EditText) report.findViewById(R.id.et_report_contact)).setText("13700000001");
        Host.click(report.findViewById(R.id.tv_ok));
        // The report reaches the server asynchronously, so the test polls until one has arrived
        // and then checks that it carries the typed content.
        Host.waitUntil(() -> !server.reports().isEmpty());
        assertTrue(server.reports().get(0).toString(), server.reports().get(0).toString().contains("侵权内容"));
        // The success toast is also polled for, since it may appear after the server has the
        // report.
        Host.waitUntil(() -> main.getString(R.string.core_report_ok).equals(ShadowToast.getTextOfLatestToast()));

        // The privacy row opens WebActivity with type 1, the VIP row opens the pay screen and the
        // service row opens DestroyUserActivity.
        Host.click(main.findViewById(R.id.ll_mine_yinsi));
        Intent web = Host.nextScreen();
        assertEquals(UI + "WebActivity", web.getComponent().getClassName());
        assertEquals(1, web.getIntExtra("type", -1));
        Host.click(main.findViewById(R.id.ll_mine_vip));
        assertEquals(UI + "pay.PayActivity", Host.nextScreen().getComponent().getClassName());
        Host.click(main.findViewById(R.id.ll_mine_service));
        assertEquals(UI + "login.DestroyUserActivity", Host.nextScreen().getComponent().getClassName());

        // Logout resets the name at once and leaves both the stored username and token as empty
        // strings.
        Host.click(main.findViewById(R.id.tv_logout));
        assertEquals(main.getString(R.string.core_wo_not_login), name.getText().toString());
        assertEquals("", SPUtils.getParam("username", ""));
        assertEquals("", SPUtils.getParam("token", ""));
    }
}
