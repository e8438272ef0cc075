/* Stand-in for CameraX (androidx.camera, served only by Google's Maven repository, not here): only the
 * members the app calls. It acts as a device without a usable camera: binding a camera fails. */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private boolean audioEnabled;

    PendingRecording() {
    }

    public PendingRecording withAudioEnabled() {
        audioEnabled = true;
        return this;
    }

    /** No camera feeds the recorder, so the recording ends at once with ERROR_SOURCE_INACTIVE. */
    public Recording start(Executor listenerExecutor, final Consumer<VideoRecordEvent> listener) {
        listenerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.accept(new VideoRecordEvent.Start());
                listener.accept(new VideoRecordEvent.Finalize(VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE, Uri.EMPTY));
            }
        });
        return new Recording();
    }
}
