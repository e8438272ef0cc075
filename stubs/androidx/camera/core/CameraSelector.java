/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
