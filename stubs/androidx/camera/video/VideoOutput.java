/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.video;

/** What a VideoCapture use case writes to (the Recorder). */
public interface VideoOutput {
}
