/*
 * Base for clients of one API path: makeRequest logs the JSON body, posts it to the shared base
 * URI plus the path, and hands the request to a subclass-built thread that it starts at once.
 * Subclasses choose the thread type and so how the reply is handled.
 */
package com.calsavex.ads.network.api;

import com.calsavex.ads.Controller;
import com.calsavex.ads.listeners.ResponseListener;
import com.calsavex.ads.network.AbstractRequestThread;
import okhttp3.RequestBody;

import okhttp3.Request;

import org.json.JSONObject;

public abstract class AbstractNetworkClient {
    protected final String endPoint;

    public AbstractNetworkClient(final String endPoint) {
        this.endPoint = endPoint;
    }

    abstract public AbstractRequestThread buildThread(Request request, ResponseListener listener);

    protected String buildEndpoint() {
        return Controller.uri + endPoint;
    }

    public void makeRequest(final JSONObject body) {
        makeRequest(body, null);
    }

    public void makeRequest(final JSONObject body, ResponseListener listener) {
        Controller.getInstance().logMessage(
                "REQUEST: " + System.lineSeparator() + body.toString(),
                3,
                "DIO_SDK");

        final Request request = new Request.Builder()
                .addHeader("content-type", "application/json")
                .post(RequestBody.create(body.toString().getBytes()))
                .url(buildEndpoint())
                .build();

        final AbstractRequestThread thread = buildThread(request, listener);
        // start() returns at once and the call runs on the new thread, so makeRequest never blocks
        // on the network.
        thread.start();
    }
}
