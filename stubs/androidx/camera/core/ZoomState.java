/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.core;

public interface ZoomState {
    float getMinZoomRatio();

    float getMaxZoomRatio();
}
