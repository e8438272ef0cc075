package com.velrodex.sms.download2;

import java.io.File;

/**
 * Receives the stages of one file download, with failures reported through onError.
 */
public interface DownloadCallback {

    /**
     * Download has started.
     */
    void onStart();

    /**
     * Download has finished.
     *
     * @param downloadedFileName The downloaded file with name.
     */
    void onDownloaded(File downloadedFileName);

    /**
     * Occurred an error on downloading a file.
     *
     * @param e The exception description.
     */
    void onError(Throwable e);
}
