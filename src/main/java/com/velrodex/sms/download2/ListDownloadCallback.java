package com.velrodex.sms.download2;

import java.io.File;
import java.util.List;

/**
 * Like DownloadCallback, but for a batch: all downloaded files arrive together in one
 * onListDownloaded call.
 */
public interface ListDownloadCallback {
    /**
     * Download has started.
     */
    void onStart();

    /**
     * Downloads have finished.
     *
     * @param  fileList The list of downloaded files.
     */
    void onListDownloaded(List<File> fileList);

    /**
     * Occurred an error on downloading a file.
     *
     * @param throwable The exception description.
     */
    void onError(Throwable throwable);
}
