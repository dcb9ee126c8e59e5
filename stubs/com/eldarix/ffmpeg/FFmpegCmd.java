package com.eldarix.ffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the native ffmpeg command runner (the ffmpeg main() built into the app's .so)
 * beneath FFmpegHandler. It hands the same argument list to Debian's ffmpeg program, reports
 * progress from ffmpeg's "time=" against the input's "Duration:", and returns the end code.
 */
public class FFmpegCmd {

    public static final String FFMPEG = "/usr/bin/ffmpeg";

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public interface OnProgressListener {
        /** position and duration in milliseconds */
        void onProgress(int position, int duration);
    }

    /** Runs one command (argv[0] is the program name "ffmpeg"), blocking; returns the end code. */
    public static int execute(String[] argv, OnProgressListener listener) {
        List<String> cmd = new ArrayList<>();
        cmd.add(FFMPEG);
        cmd.addAll(Arrays.asList(argv).subList("ffmpeg".equals(argv[0]) ? 1 : 0, argv.length));
        try {
            Process process = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            int duration = 0;
            StringBuilder line = new StringBuilder();
            InputStream err = process.getErrorStream();
            int c;
            while ((c = err.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                Matcher m = DURATION.matcher(line);
                if (duration == 0 && m.find()) {
                    duration = millis(m);
                }
                m = TIME.matcher(line);
                if (m.find() && duration > 0 && listener != null) {
                    listener.onProgress(Math.min(millis(m), duration), duration);
                }
                line.setLength(0);
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            return -1;
        }
    }

    private static int millis(Matcher m) {
        return (int) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }
}
