package com.velrodex.sms.callback;

import com.velrodex.sms.http.HttpRequest;

/** Progress of a request body being sent (ProgressRequestBody), and the request's result. */
public interface ProgressCallback {
    /**
     * @param percent       0-100
     * @param bytesWritten  bytes sent so far
     * @param contentLength bytes in all, -1 when unknown
     * @param done          true once the whole body is sent
     */
    void onProgressAsync(int percent, long bytesWritten, long contentLength, boolean done);

    void onResponseSync(String filePath, HttpRequest result);
}
