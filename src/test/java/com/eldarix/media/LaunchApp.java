/*
 * Launches the app's launcher activity with optional string extras, clicks views named in a system
 * property, and records the screen after each step. Every snapshot lists the visible view tree
 * with ids, texts and bounds, then any showing dialog, then every Intent the app started since the
 * last snapshot. The text goes to stdout and, if asked, to a file. The server is started first so
 * that the app's settings point at it before any screen opens.
 */
package com.eldarix.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldarix.server.AppServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the server stand-in, then the app's launcher activity (from the manifest) under Robolectric, and prints
 * what is on screen (and in a dialog on top), then the screens the app asks to open next. Not a unit test (the
 * name does not match Surefire's patterns); run it with
 *   mvn -B -q test-compile exec:exec@launch [-Dlaunch.extras=k=v,..] [-Dlaunch.click=tv_comfirm,..]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    /**
     * Reads the system properties launch.extras, launch.click and launch.out; all three are
     * optional.
     */
    @Test
    public void launch() throws Exception {
        AppServer server = LocalServer.start();
        ShadowLog.stream = System.err;                        // the app's log (e.g. SMS codes) goes to stderr
        Context ctx = RuntimeEnvironment.getApplication();   // App.onCreate() has run: ARouter.init done
        ARouterTestSupport.registerBuiltinRoutes();          // so that ARouter.inject() works as on a device
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        // Entries are "key=value" pairs separated by commas, with keys and values trimmed and put
        // as String extras; "mode=edit, n=7" gives mode="edit" and n="7". Entries without '=' or
        // with an empty key, such as the single "" of an unset property, are skipped.
        for (String kv : System.getProperty("launch.extras", "").split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
        }
        // asSubclass throws a ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();

        StringBuilder out = new StringBuilder();
        screen(out, "launched " + cls.getName() + " in app " + ctx.getApplicationContext().getClass().getName(), activity);
        // Clicks run in the given order, and a snapshot follows each one. An unset property yields
        // one blank name, which is skipped.
        for (String idName : System.getProperty("launch.click", "").split(",")) {
            if (idName.isBlank()) continue;
            // getIdentifier returns 0 for an unknown name; that case is turned into the same "no
            // view" failure as a view that isn't on screen.
            int id = ctx.getResources().getIdentifier(idName.trim(), "id", ctx.getPackageName());
            View v = id == 0 ? null : find(activity, id);
            if (v == null) throw new AssertionError("no view with id " + idName);
            v.performClick();
            idle();
            screen(out, "after click on @id/" + idName.trim(), activity);
        }
        // Nothing is printed until every click has succeeded, so a failing click prints no partial
        // output.
        System.out.print(out);
        server.stop();
        String dir = System.getProperty("launch.out");
        if (dir != null) {
            Files.createDirectories(Path.of(dir));
            Files.writeString(Path.of(dir, "screen.txt"), out.toString());
            System.out.println("(also written to " + Path.of(dir, "screen.txt") + ")");
        }
    }

    /**
     * A showing dialog covers the activity, so its views are searched first and the activity is
     * searched only when the dialog lacks the id.
     */
    private static View find(Activity activity, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return v != null ? v : activity.findViewById(id);
    }

    /** Runs the main looper (with its delayed posts) while background work (server calls) posts back to it. */
    private static void idle() throws InterruptedException {
        // 20 rounds of 100 ms looper time and 50 ms real sleep give 2 s of looper time and about 1
        // s for background threads to post back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Draining both the application's and the activity's started-Intent queues consumes them. Each
     * Intent is therefore reported once, under the first snapshot taken after it was started.
     */
    private static void screen(StringBuilder out, String heading, Activity activity) throws IOException {
        out.append("=== ").append(heading).append(" ===\n");
        out.append("title: ").append(activity.getTitle()).append(activity.isFinishing() ? " (finished)" : "").append('\n');
        dump(out, activity.getWindow().getDecorView(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("--- dialog on top ---\n");
            dump(out, dialog.getWindow().getDecorView(), 0);
        }
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next = shadowOf(activity).getNextStartedActivity()) != null) {
            // An Intent with no component is printed whole.
            out.append("--- the app opens ").append(next.getComponent() != null ? next.getComponent().getClassName() : next.toString())
               .append(next.getExtras() != null ? " " + next.getExtras() : "").append('\n');
        }
    }

    private static String bounds(View v) {
        int[] xy = new int[2];
        // Position is in screen coordinates, followed by the view's measured width x height.
        v.getLocationOnScreen(xy);
        return "  (" + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight() + ")";
    }

    private static void dump(StringBuilder out, View v, int depth) {
        // An INVISIBLE or GONE view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // Ids that have no resource entry make the lookup throw; such views are printed
            // without an id.
            try { id = " @id/" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException ignored) { }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Layout wrappers, meaning ViewGroups with no id or text, are not printed, and their
        // children stay at the same depth; this flattens the nesting in the output.
        boolean interesting = !id.isEmpty() || !text.isEmpty() || !(v instanceof ViewGroup);
        int next = depth;
        if (interesting) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id).append(text)
               .append(v.isClickable() && !(v instanceof ViewGroup) ? " [clickable]" : "")
               .append(bounds(v)).append('\n');
            next = depth + 1;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(out, g.getChildAt(i), next);
        }
    }
}
