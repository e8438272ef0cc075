/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.core;

public final class Preview extends UseCase {
    /** Where the preview frames go (the app passes PreviewView's). */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
