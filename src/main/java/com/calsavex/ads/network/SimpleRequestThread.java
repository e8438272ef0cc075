/*
 * Fires a request whose reply is discarded: run() executes the call, closes the response and, when
 * asked, logs the status code under the given tag. No listener is told of the result, and
 * exceptions are only printed.
 */
package com.calsavex.ads.network;

import com.calsavex.ads.Controller;
import okhttp3.Response;

import okhttp3.Request;

public class SimpleRequestThread extends AbstractRequestThread {
    private final String logTag;
    private final boolean logResponseCode;

    public SimpleRequestThread(final Request request,
                               final String logTag) {
        // The two-argument form passes false, so the response code is not logged.
        this(request, logTag, false);
    }

    public SimpleRequestThread(final Request request,
                               final String logTag,
                               final boolean logResponseCode) {
        super(request);
        this.logTag = logTag;
        this.logResponseCode = logResponseCode;
    }

    @Override
    public void run() {
        try (Response response = httpClient.newCall(request).execute()) {
            response.isSuccessful();
            if (logResponseCode) {
                Controller.getInstance().logMessage(
                        logTag + ", response code: " + response.code(),
                        3,
                        "DIO_SDK");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
