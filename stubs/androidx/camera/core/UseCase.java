// Stand-in for CameraX 1.0 androidx.camera.core.UseCase (the served CameraX no longer has the 1.0 API).
package androidx.camera.core;

/** Common supertype of Preview, ImageCapture and VideoCapture. */
public abstract class UseCase {
}
