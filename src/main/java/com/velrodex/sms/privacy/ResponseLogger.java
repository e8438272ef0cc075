package com.velrodex.sms.privacy;

import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.ui.base.AppLog;

/** Writes the outcome of a finished server request (url, status, error) to the app log. */
public class ResponseLogger {
    public static final ResponseLogger INSTANCE = new ResponseLogger();

    private ResponseLogger() {
    }

    public void logResponse(HttpRequest request) {
        AppLog.logMessage("ResponseLogger", request.getUrl() + " -> " + request.getStatusCode()
                + (request.getMessage() != null ? " " + request.getMessage() : ""));
    }
}
