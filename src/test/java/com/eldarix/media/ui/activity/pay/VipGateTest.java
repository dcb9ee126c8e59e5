/*
 * Tests the save gate of the speed editor with the server's config loaded. setUp asks a
 * LoginViewModel for the config and waits until SPUtils holds it, so every test body starts with
 * the config stored. openEditorAndSave writes a 2 s mp3 into a temp folder and tells
 * ShadowMediaPlayer its 2000 ms length. It then opens the editor with the MediaBean JSON and
 * clicks save. For a non-VIP user a gate dialog appears: its cancel button takes the ad path and
 * its ok button opens a pay screen. A VIP user gets the file-name save dialog straight away.
 */
package com.eldarix.media.ui.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.eldarix.media.APPConfig;
import com.eldarix.media.App;
import com.eldarix.media.Host;
import com.eldarix.media.LocalServer;
import com.eldarix.media.R;
import com.eldarix.media.bean.MediaBean;
import com.eldarix.media.ui.activity.edit.SpeedAudioActivity;
import com.eldarix.media.ui.viewmodel.LoginViewModel;
import com.eldarix.media.utils.JumpUtils;
import com.eldarix.media.utils.SPUtils;
import com.eldarix.media.video.VideoTestMedia;
import com.eldarix.server.AppServer;
import com.google.gson.Gson;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The save gate of an editor (speed), with the server's config (ads on): pay, a rewarded ad, or VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    /**
     * Built on the test application, outside any screen, so tests can fetch the config and log in
     * directly.
     */
    private final LoginViewModel account = new LoginViewModel(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        account.findConfig();
        // Waiting here orders the config fetch before every test body.
        Host.waitUntil(() -> !((String) SPUtils.getParam("config", "")).isEmpty());
    }

    @After
    public void tearDown() {
        Host.closeAll();
        server.stop();
    }

    private SpeedAudioActivity openEditorAndSave() throws Exception {
        File mp3 = VideoTestMedia.music(tmp.getRoot(), "s.mp3", 2);
        // Gives the player shadow a 2000 ms length for this file, matching the bean's duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaBean bean = new MediaBean();
        bean.setPath(mp3.getPath());
        bean.setSong(mp3.getName());
        bean.setDuration(2000);
        JumpUtils.goSpeedAudio(new Gson().toJson(bean));
        SpeedAudioActivity editor = Host.open(Host.nextScreen());
        Host.click(editor.findViewById(R.id.ll_save));
        return editor;
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed gate reads as null.
     */
    private static Dialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    @Test
    public void notVipOnlineTheAdChoiceUnlocksTheSave() throws Exception {
        openEditorAndSave();
        Dialog gate = shown();
        Host.click(gate.findViewById(R.id.tv_cancel));
        // tv_cancel is the ad choice; online it leads to the save dialog, recognised by its
        // file-name field.
        Host.waitUntil(() -> shown() != null && shown().findViewById(R.id.ed_file_name) != null);
    }

    @Test
    public void notVipOfflineTheAdChoiceIsRefused() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ad choice fail with the net_error toast and leaves no
        // dialog showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        openEditorAndSave();
        Host.click(shown().findViewById(R.id.tv_cancel));
        Host.waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown());
    }

    @Test
    public void notVipThePayChoiceOpensThePayScreenOfTheDevice() throws Exception {
        openEditorAndSave();
        Host.click(shown().findViewById(R.id.tv_ok));
        assertEquals(PayActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
        // Once App.isHuaweiDevice is set, the same gate opens HuaweiPayActivity instead.
        App.isHuaweiDevice = true;
        openEditorAndSave();
        Host.click(shown().findViewById(R.id.tv_ok));
        assertEquals(HuaweiPayActivity.class.getName(), Host.nextScreen().getComponent().getClassName());
    }

    @Test
    public void vipSavesWithoutTheGate() throws Exception {
        LocalServer.register("13600000001", "pass");
        // The server marks the registered user as VIP; logging in through the view model then
        // makes APPConfig.isVip true before the editor opens.
        server.setVip("13600000001", true);
        account.login("13600000001", "pass");
        Host.waitUntil(APPConfig::isVip);
        openEditorAndSave();
        Dialog save = shown();
        assertNotNull(save);
        assertNotNull(save.findViewById(R.id.ed_file_name));
    }
}
