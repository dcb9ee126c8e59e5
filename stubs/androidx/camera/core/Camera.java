// Stand-in for CameraX 1.0 androidx.camera.core.Camera (the served CameraX no longer has the 1.0 API).
package androidx.camera.core;

/** A camera bound to a lifecycle. */
public interface Camera {
}
