/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.video;

import java.io.File;

public final class FileOutputOptions {
    private final File file;

    FileOutputOptions(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public static final class Builder {
        private final File file;

        public Builder(File file) {
            this.file = file;
        }

        public FileOutputOptions build() {
            return new FileOutputOptions(file);
        }
    }
}
