/*
 * Makes small media files for video tests with ffmpeg's lavfi generators and reads their
 * properties back with ffprobe. Every helper goes through run, which starts the tool and reads its
 * merged output to the end. It then waits for the exit status and throws an IOException holding
 * the command and output if that status is nonzero, so a returned File is already complete.
 */
package com.eldarix.media.video;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test media made with Debian's ffmpeg, and checks of results with ffprobe. */
public final class VideoTestMedia {
    private VideoTestMedia() {
    }

    /** An H.264 + AAC mp4 of the given length and size, 25 fps, one key frame per second. */
    public static File video(File dir, String name, int seconds, int w, int h) throws Exception {
        File out = new File(dir, name);
        // At rate 25, "-g 25" puts a key frame every 25 frames, which is once per second.
        // "-shortest" stops at the shorter of the picture and tone inputs, which both last the
        // given number of seconds.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + w + "x" + h + ":rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-g", "25",
                "-c:a", "aac", "-shortest", out.getPath());
        return out;
    }

    /** A music file (a 880 Hz tone) of the given length; the extension picks the format. */
    public static File music(File dir, String name, int seconds) throws Exception {
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=f=880:d=" + seconds, out.getPath());
        return out;
    }

    public static double duration(File f) throws Exception {
        // "csv=p=0" prints only the value, for example "3.000000" and a newline; trim drops the
        // newline so parseDouble accepts it.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f.getPath()).trim());
    }

    /** One line per stream: codec_type,codec_name[,width,height]. */
    public static List<String> streams(File f) throws Exception {
        String out = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,width,height", "-of", "csv=p=0", f.getPath());
        // The result is copied into an ArrayList so callers can change it; empty output still
        // yields a list with one empty string.
        return new ArrayList<>(Arrays.asList(out.trim().split("\n")));
    }

    public static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a process that writes a lot cannot
        // stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
        return out;
    }
}
