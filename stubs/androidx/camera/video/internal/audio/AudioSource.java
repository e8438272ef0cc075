/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app names. A device without a usable camera has no audio source to record from. */
package androidx.camera.video.internal.audio;

public final class AudioSource {
    private AudioSource() {
    }

    public interface AudioSourceCallback {
    }
}
