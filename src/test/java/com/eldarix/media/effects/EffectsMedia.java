/*
 * Helpers shared by the effect tests. make builds input audio with the ffmpeg command line, and
 * volume, frequency and codec measure the outputs with ffmpeg or ffprobe. await and clickInDialog
 * drive the app's UI under Robolectric. The measures run as separate processes on files, so they
 * see only what the app actually wrote to disk. await is what lets work the app posts to the main
 * thread finish, since the paused main looper advances only when told.
 */
package com.eldarix.media.effects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.eldarix.media.Host;
import com.eldarix.media.video.VideoTestMedia;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test media made with Debian's ffmpeg, measures of results, and waits on the app's threads. */
final class EffectsMedia {
    private EffectsMedia() {
    }

    /** A file made from an ffmpeg lavfi graph (mono, 44.1 kHz); the extension picks the format. */
    static File make(File dir, String name, String graph) throws Exception {
        File out = new File(dir, name);
        VideoTestMedia.run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", graph, "-ac", "1", "-ar", "44100", out.getPath());
        return out;
    }

    /** volumedetect's max_volume or mean_volume (dB) after the given filter ("anull" for none). */
    static double volume(File f, String filter, String which) throws Exception {
        // volumedetect writes its stats to the log, hence -v info. The null muxer means nothing is
        // written, and the returned text is then searched for the named stat.
        String out = VideoTestMedia.run("ffmpeg", "-v", "info", "-nostats", "-i", f.getPath(), "-af", filter + ",volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile(which + "_volume: (-?[0-9.]+|-inf) dB").matcher(out);
        if (!m.find()) {
            throw new IOException(out);
        }
        // Pure silence reports -inf, which maps to -200 so callers always get a finite number to
        // compare.
        return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    /** The tone's frequency, from the zero crossings of the decoded samples. */
    static double frequency(File f) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-ac", "1", "-ar", "44100", "-f", "s16le", "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // All output is read before waitFor, so a full pipe cannot block ffmpeg.
        byte[] b = p.getInputStream().readAllBytes();
        p.waitFor();
        int crossings = 0;
        short last = 0;
        // Counts upward crossings of signed 16-bit little-endian samples, one per cycle of a tone.
        // A 3 s, 440 Hz tone gives about 1320 crossings.
        for (int i = 0; i + 1 < b.length; i += 2) {
            short s = (short) ((b[i] & 0xff) | (b[i + 1] << 8));
            if (last < 0 && s >= 0) {
                crossings++;
            }
            last = s;
        }
        // Crossings divided by seconds, where seconds are samples over 44100. For example, 1320
        // crossings over 132300 samples (3 s) gives 440 Hz. An empty decode gives 0 / 0.0, which
        // is NaN.
        return crossings / (b.length / 2 / 44100.0);
    }

    static String codec(File f) throws Exception {
        // The first audio stream's codec name, such as mp3, with the trailing newline trimmed.
        return VideoTestMedia.run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_name", "-of", "csv=p=0", f.getPath()).trim();
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds. */
    static void await(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000;
        while (true) {
            // Each round advances the main looper's clock by 20 ms and then sleeps 20 ms of real
            // time, so posted delays and worker threads move at about the same pace.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that turns true on the last
            // round still passes.
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Clicks a view of the newest dialog. */
    static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        Host.click(d.findViewById(id));
    }
}
