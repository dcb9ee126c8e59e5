/*
 * Test helpers that drive the app's screens under Robolectric. open() builds the activity for an
 * Intent and keeps its controller in a static list until closeAll() tears it down. Every helper
 * that acts or waits then runs the main looper, so posted and delayed work takes effect before the
 * caller looks. waitUntil() is the shared polling loop behind nextScreen() and dialogWith().
 */
package com.eldarix.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the tests: opens the screen the app asked for (the Intent JumpUtils built), runs the main
 * looper while background work (server calls, SMS answers) posts back to it, and clicks as a user would.
 */
public final class Host {
    /**
     * Static, so it outlives a single call: every open() adds to it, and only closeAll() empties
     * it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private Host() {
    }

    /** The next screen the app asked to open, waiting up to 10 s. */
    public static Intent nextScreen() {
        // A one-slot array lets the lambda keep the Intent it took. getNextStartedActivity removes
        // the Intent from the queue, so that Intent is not returned again.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the screen of an Intent the app built, as the phone would. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // The routes are registered again on every open(), so inject() works on whichever screen a
        // test opens first.
        ARouterTestSupport.registerBuiltinRoutes();
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume before the looper is idled
        // for the work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Closes the screens opened by open() (so that SDK callbacks registered by them end with the test). */
    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            // Controllers whose activity is already destroyed are skipped, so their lifecycle is
            // not driven a second time.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPEN.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screens opened by open(), then runs the main looper a minute on (past their 60 s SMS timers). */
    public static void closeAllAndRunOn() {
        closeAll();
        // 61 s is one second past the 60 s timers, so they fire now rather than in a later test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The SMS code that the SMS stand-in last wrote to the log for a phone. */
    public static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            // Only messages containing " <phone>: " match, and the code is the text after the last
            // space; for "code for 555: 1234" it gives "1234". The last match wins, and null is
            // returned when nothing matched.
            if (item.msg.contains(" " + phone + ": ")) code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        return code;
    }

    public static void click(View view) {
        // The looper is idled after the click so that handlers the click posts have run before the
        // caller checks the screen.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the newest dialog is showing and holds the view (not a dialog shown before it), and returns it. */
    public static Dialog dialogWith(int viewId) {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each of up to 200 rounds advances the main looper 50 ms, which adds up to 10 s of looper
     * time, then sleeps 20 ms of real time so background threads can post. The condition is
     * checked after each advance; an interrupt or running out of rounds fails with an
     * AssertionError.
     */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }
}
