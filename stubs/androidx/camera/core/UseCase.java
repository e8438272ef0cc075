/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.core;

/** Base of the camera use cases (preview, image capture, video capture). */
public abstract class UseCase {
}
