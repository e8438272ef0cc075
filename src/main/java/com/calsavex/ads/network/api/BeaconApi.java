/*
 * Sends a GET to a complete URL and ignores the reply, adding a User-Agent header when the device
 * descriptor supplies a non-empty value. The overridden buildEndpoint uses the endpoint as given
 * instead of joining it to the base URI.
 */
package com.calsavex.ads.network.api;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.listeners.ResponseListener;
import com.calsavex.ads.network.AbstractRequestTask;
import com.calsavex.ads.network.SimpleRequestTask;

import okhttp3.Request;

public class BeaconApi extends AbstractAPI {

    public BeaconApi(String endPoint) {
        super(endPoint);
    }

    // The beacon endpoint is already a full URL.
    @Override
    protected String buildEndpoint() {
        return endPoint;
    }

    @Override
    public AbstractRequestTask buildTask(Request request, ResponseListener listener) {
        // The listener is ignored, and the two-argument constructor leaves status logging off.
        return new SimpleRequestTask(request, "Beacon request success: " + endPoint);
    }

    public void makeRequest() {
        if (endPoint == null || !endPoint.startsWith("https")) {
            Log.e("DIO_SDK", "Beacon request error, invalid endpoint: " + endPoint);
            return;
        }

        Request.Builder builder = new Request.Builder()
                .get()
                .url(buildEndpoint());

        String ua = Controller.getInstance().deviceDescriptor.ua;

        // When the value is empty, no User-Agent header is added and the client's default applies.
        if (!ua.isEmpty()) {
            builder.addHeader("User-Agent", ua);
        }

        buildTask(builder.build(), null).execute();
    }
}
