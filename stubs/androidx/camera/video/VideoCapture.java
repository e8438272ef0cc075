/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.video;

import androidx.camera.core.UseCase;

public final class VideoCapture<T extends VideoOutput> extends UseCase {
    private final T output;
    private final int targetRotation;

    private VideoCapture(T output, int targetRotation) {
        this.output = output;
        this.targetRotation = targetRotation;
    }

    public T getOutput() {
        return output;
    }

    public static final class Builder<T extends VideoOutput> {
        private final T output;
        private int targetRotation;

        public Builder(T output) {
            this.output = output;
        }

        public Builder<T> setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public VideoCapture<T> build() {
            return new VideoCapture<T>(output, targetRotation);
        }
    }
}
