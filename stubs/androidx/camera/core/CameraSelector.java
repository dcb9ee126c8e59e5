// Stand-in for CameraX 1.0 androidx.camera.core.CameraSelector (the served CameraX no longer has the 1.0 API).
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private int lensFacing = LENS_FACING_BACK;

        public Builder requireLensFacing(int lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        /**
         * The lens facing is stored but never read; unlike CameraX, it selects no camera.
         */
        public CameraSelector build() {
            return new CameraSelector(lensFacing);
        }
    }
}
