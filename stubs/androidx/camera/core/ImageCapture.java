// Stand-in for CameraX 1.0 androidx.camera.core.ImageCapture (the served CameraX no longer has the 1.0 API).
package androidx.camera.core;

/** The still capture use case; the app binds it but takes no pictures. */
public final class ImageCapture extends UseCase {
    public static final class Builder {
        /**
         * The rotation is ignored here, while CameraX keeps it to orient captured images.
         */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture();
        }
    }
}
