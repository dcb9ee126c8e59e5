// Stand-in for CameraX 1.0 androidx.camera.view.PreviewView (the served CameraX lacks the 1.0 API).
package androidx.camera.view;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** Where the camera preview shows; this device has no camera image, so it stays blank. */
public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** Before the view is attached, the default display (as the app reads its rotation). */
    @Override
    public Display getDisplay() {
        Display display = super.getDisplay();
        if (display == null) {
            // A plain View, as in CameraX's PreviewView, returns null while detached; this stub
            // falls back to the default display instead.
            display = ((DisplayManager) getContext().getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        }
        return display;
    }
}
