// Stand-in for CameraX 1.0 androidx.camera.core.VideoCapture (the served CameraX 1.5+ has no such class).
// This machine has no camera: the "device" records a test pattern (and the silence its microphone hears)
// with Debian's ffmpeg, as long as the time between startRecording and stopRecording, at the frame rate
// and bit rate set on the builder.
package androidx.camera.core;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_UNKNOWN = 0;

    private final int frameRate;
    private final int bitRate;
    private OutputFileOptions options;
    private Executor executor;
    private OnVideoSavedCallback callback;
    private long startMs;

    private VideoCapture(int frameRate, int bitRate) {
        this.frameRate = frameRate;
        this.bitRate = bitRate;
    }

    public void startRecording(@NonNull OutputFileOptions options, @NonNull Executor executor,
                               @NonNull OnVideoSavedCallback callback) {
        this.options = options;
        this.executor = executor;
        this.callback = callback;
        startMs = SystemClock.elapsedRealtime();
    }

    public void stopRecording() {
        if (callback == null) {
            return;
        }
        OnVideoSavedCallback cb = callback;
        Executor ex = executor;
        File file = options.file;
        // An immediate stop still yields 0.1 s of video, so ffmpeg never gets a zero duration; for
        // example, 2500 ms becomes "duration=2.5".
        long durationMs = Math.max(SystemClock.elapsedRealtime() - startMs, 100);
        callback = null;
        new Thread(() -> {
            try {
                // The frame size is always 640x480 here, whatever the camera's resolution would be
                // under CameraX.
                Process p = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                        "-i", "testsrc=size=640x480:rate=" + frameRate + ":duration=" + durationMs / 1000.0,
                        "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono", "-shortest",
                        "-c:v", "libx264", "-pix_fmt", "yuv420p", "-b:v", String.valueOf(bitRate), "-c:a", "aac", file.getPath())
                        .redirectErrorStream(true).start();
                String log = new String(p.getInputStream().readAllBytes());
                if (p.waitFor() != 0) {
                    // Any ffmpeg failure is reported as ERROR_UNKNOWN, with ffmpeg's output as the
                    // message and no cause.
                    ex.execute(() -> cb.onError(ERROR_UNKNOWN, log, null));
                    return;
                }
                ex.execute(() -> cb.onVideoSaved(new OutputFileResults(Uri.fromFile(file))));
            } catch (Exception e) {
                ex.execute(() -> cb.onError(ERROR_UNKNOWN, String.valueOf(e.getMessage()), e));
            }
        }).start();
    }

    public static final class Builder {
        private int frameRate = 30;
        private int bitRate = 8 * 1024 * 1024;

        /**
         * The rotation is ignored in this stub, while CameraX uses it to orient the recorded
         * video.
         */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public VideoCapture build() {
            return new VideoCapture(frameRate, bitRate);
        }
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(@NonNull File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        @Nullable
        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull OutputFileResults outputFileResults);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }
}
