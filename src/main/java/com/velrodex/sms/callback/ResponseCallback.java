package com.velrodex.sms.callback;

/** Progress of an upload or download; subclasses override what they need. */
public class ResponseCallback {

    /**
     * @param percent 0-100
     * @param current bytes transferred so far
     * @param total   bytes in all, -1 when unknown
     * @param done    true once the transfer has ended
     */
    public void onProgress(int percent, long current, long total, boolean done) {
    }
}
