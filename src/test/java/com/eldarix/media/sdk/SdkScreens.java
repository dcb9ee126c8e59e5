/*
 * Shared helpers for the sdk screen tests. start() opens a screen the way the app's navigation
 * does, tone() and run() make media with the ffmpeg command line, and duration(), pcm(), rms() and
 * level() measure the results. Output is located with newest() or newestWav() by name and
 * modification time. waitFor() keeps the main looper turning so that work done on other threads
 * can post its results back.
 */
package com.eldarix.media.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldarix.media.ARouterTestSupport;
import com.google.gson.Gson;
import com.eldarix.media.bean.MediaBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test media made with Debian's ffmpeg, the screens started as JumpUtils starts them, and PCM measures. */
final class SdkScreens {
    private SdkScreens() {
    }

    /** Runs the JumpUtils call, then builds the activity it started. */
    static <T extends Activity> ActivityController<T> start(Class<T> cls, Runnable jump) throws Exception {
        ARouterTestSupport.registerBuiltinRoutes();
        // The device's player: every file plays as a 10 s medium.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        jump.run();
        // The jump only records an intent; the activity is built from it and taken through setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static String json(File audio) {
        MediaBean bean = new MediaBean();
        bean.setPath(audio.getPath());
        bean.setSong(audio.getName());
        return new Gson().toJson(bean);
    }

    /** A file of the given lavfi audio source, e.g. "sine=f=1000:d=3". */
    static File tone(File dir, String name, String lavfi) throws Exception {
        File out = new File(dir, name);
        // -ac 2 makes every generated file stereo.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", lavfi, "-ac", "2", out.getPath());
        return out;
    }

    /** Idles the main looper until the condition holds (background work posts back to it). */
    static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Returns quietly on timeout, so callers check the outcome themselves.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted just as the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File newest(File dir, String prefix) {
        File best = null;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // With equal times the later-listed file wins; a missing folder or no match gives
                // null.
                if (f.getName().startsWith(prefix) && (best == null || f.lastModified() >= best.lastModified())) {
                    best = f;
                }
            }
        }
        return best;
    }

    /** The newest .wav anywhere under the folder. */
    static File newestWav(File dir) {
        File best = null;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // Folders are searched recursively, and each folder's newest .wav competes with the
            // files at this level.
            File c = f.isDirectory() ? newestWav(f) : f.getName().endsWith(".wav") ? f : null;
            if (c != null && (best == null || c.lastModified() >= best.lastModified())) {
                best = c;
            }
        }
        return best;
    }

    static double duration(File f) throws Exception {
        // ffprobe prints only the container duration as a number of seconds, which is parsed after
        // trimming the newline.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                f.getPath()).trim());
    }

    /** The file as 16-bit stereo 44.1 kHz samples: [channel][frame]. */
    static short[][] pcm(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-f", "s16le", "-ac", "2", "-ar", "44100", "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // stdout is read to its end before waitFor so a full pipe cannot stall ffmpeg.
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        // Each frame is two 2-byte samples, so frames = bytes / 4, and a partial frame at the end
        // is dropped.
        short[][] out = new short[2][b.length / 4];
        for (int i = 0; i < out[0].length; i++) {
            out[0][i] = buf.getShort();
            out[1][i] = buf.getShort();
        }
        return out;
    }

    static double rms(short[] s) {
        double sum = 0;
        for (short v : s) {
            sum += (double) v * v;
        }
        // Dividing by at least 1 makes an empty array give 0.
        return Math.sqrt(sum / Math.max(1, s.length));
    }

    /** Magnitude of one frequency (Goertzel) over the samples. */
    static double level(short[] s, double hz) {
        // Goertzel coefficient at the 44.1 kHz rate that pcm() produces; for example, 1000 Hz
        // gives k = 2·cos(0.1425) ≈ 1.980.
        double k = 2 * Math.cos(2 * Math.PI * hz / 44100);
        double s1 = 0;
        double s2 = 0;
        for (short v : s) {
            double s0 = v + k * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        // Dividing by the sample count keeps levels from windows of different lengths comparable.
        return Math.sqrt(s1 * s1 + s2 * s2 - k * s1 * s2) / s.length;
    }

    static String run(String... cmd) throws Exception {
        // Error output is merged into the returned text so that a failure's exception includes
        // ffmpeg's own message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }
}
