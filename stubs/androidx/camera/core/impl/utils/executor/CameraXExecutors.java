// Stand-in for CameraX 1.0 androidx.camera.core.impl.utils.executor.CameraXExecutors (served CameraX lacks the 1.0 API).
package androidx.camera.core.impl.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class CameraXExecutors {
    private CameraXExecutors() {
    }

    /** Runs tasks on the main thread. */
    public static Executor mainThreadExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
