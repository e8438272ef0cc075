/*
 * Base for API endpoints. makeRequest logs the JSON payload, posts it as a JSON body to the URL
 * from buildEndpoint, and queues the task that the subclass returns from buildTask on the shared
 * pool. Subclasses can override buildEndpoint to change how the URL is formed.
 */
package com.calsavex.ads.network.api;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.listeners.ResponseListener;
import com.calsavex.ads.network.AbstractRequestTask;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class AbstractAPI {

    protected final String endPoint;
    protected static final String REQUEST = "REQUEST: ";

    public AbstractAPI(String endPoint) {
        this.endPoint = endPoint;
    }

    protected String buildEndpoint() {
        // The path is appended to Controller.uri; for example, "/serving/error" is added to the
        // end of that base.
        return Controller.uri + endPoint;
    }

    public abstract AbstractRequestTask buildTask(Request request, ResponseListener listener);

    public void makeRequest(JSONObject jsonObject) {
        // Passes a null listener, so buildTask must accept null.
        makeRequest(jsonObject, null);
    }

    public void makeRequest(JSONObject jsonObject, ResponseListener listener) {
        Controller.getInstance().logMessage(REQUEST + System.lineSeparator() + jsonObject.toString(), Log.DEBUG, "DIO_SDK");

        Request request = new Request.Builder()
                .addHeader("content-type", "application/json")
                .post(RequestBody.create(jsonObject.toString().getBytes()))
                .url(buildEndpoint())
                .build();

        buildTask(request, listener).execute();
    }
}
