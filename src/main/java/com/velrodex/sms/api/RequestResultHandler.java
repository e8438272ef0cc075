package com.velrodex.sms.api;

import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;

/**
 * Runs a request to the app server and reads its answer: the value is the "data" member of the
 * JSON body (null when the request failed or the body has none).
 */
public final class RequestResultHandler {

    public static final class Result {
        private final String info;
        private final String value;

        Result(String info, String value) {
            this.info = info;
            this.value = value;
        }

        /** The request and its outcome in one line, for logs. */
        public String getInfo() {
            return info;
        }

        public String getValue() {
            return value;
        }
    }

    private RequestResultHandler() {
    }

    /** Runs the request on the calling thread; its status and body stay readable on the request. */
    public static Result handle(HttpRequest request) {
        HttpClient2.getInstance().execute(request);
        return new Result(request.getInfo(), request.isSuccessful() ? request.getJsonOfData() : null);
    }
}
