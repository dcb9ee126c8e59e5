// Stand-in for CameraX 1.0 androidx.camera.core.Preview (the served CameraX no longer has the 1.0 API).
package androidx.camera.core;

/** The preview use case; this device has no camera image, so nothing is drawn into the provider. */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    /**
     * The provider is only stored; unlike CameraX, this stub never asks it for a surface.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview is shown (a PreviewView). */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
