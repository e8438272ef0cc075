/*
 * Posts an error report as JSON to "/serving/error" under the base URI and discards the reply.
 */
package com.calsavex.ads.network.api;

import com.calsavex.ads.listeners.ResponseListener;
import com.calsavex.ads.network.AbstractRequestTask;
import com.calsavex.ads.network.SimpleRequestTask;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ErrorApi extends AbstractAPI {

    public ErrorApi() {
        super("/serving/error");
    }

    @Override
    public AbstractRequestTask buildTask(Request request, ResponseListener listener) {
        return new SimpleRequestTask(request, "Error report sent successfully");
    }

    @Override
    public void makeRequest(JSONObject jsonObject) {
        Request request = new Request.Builder()
                .addHeader("content-type", "application/json")
                .post(RequestBody.create(jsonObject.toString().getBytes()))
                .url(buildEndpoint())
                .build();

        buildTask(request, null).execute();
    }
}
