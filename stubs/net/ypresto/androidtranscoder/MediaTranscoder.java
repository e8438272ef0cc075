/*
 * Stand-in for android-transcoder (net.ypresto.androidtranscoder:android-transcoder), which no
 * registry this build reaches serves (Maven Central only). Only the members the app calls. There is
 * no MediaCodec pipeline here: every transcode fails at once, the listener hears onTranscodeFailed
 * on the caller's looper (as the library reports), and no output file is written.
 */
package net.ypresto.androidtranscoder;

import android.os.Handler;
import android.os.Looper;

import net.ypresto.androidtranscoder.format.MediaFormatStrategy;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class MediaTranscoder {
    private static final MediaTranscoder INSTANCE = new MediaTranscoder();

    public interface Listener {
        void onTranscodeProgress(double progress);

        void onTranscodeCompleted();

        void onTranscodeCanceled();

        void onTranscodeFailed(Exception exception);
    }

    public static MediaTranscoder getInstance() {
        return INSTANCE;
    }

    public Future<Void> transcodeVideo(String inPath, String outPath, MediaFormatStrategy outFormatStrategy,
                                       final Listener listener) throws IOException {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Exception failure = new UnsupportedOperationException("video transcoding is not available: " + inPath);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                listener.onTranscodeFailed(failure);
            }
        });
        CompletableFuture<Void> future = new CompletableFuture<>();
        future.completeExceptionally(failure);
        return future;
    }
}
