/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app names. A device without a usable camera has no audio stream to read. */
package androidx.camera.video.internal.audio;

public interface AudioStream {
    interface AudioStreamCallback {
    }
}
