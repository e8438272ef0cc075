package com.velrodex.sms.privacy;

/**
 * Thrown when the server answers that the file asked for does not exist.
 */
public class FileDownloadException extends Exception {
    public FileDownloadException(String message) {
        super(message);
    }
}
