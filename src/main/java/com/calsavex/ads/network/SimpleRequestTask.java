/*
 * Sends a request on the shared pool with the shared client and reports nothing back to any
 * caller. When logResponse is set, it logs the label with the status code. Exceptions are printed
 * and dropped, and try-with-resources closes the response without its body being read.
 */
package com.calsavex.ads.network;

import android.util.Log;

import com.calsavex.ads.Controller;

import okhttp3.Request;
import okhttp3.Response;

public class SimpleRequestTask extends AbstractRequestTask {
    private final String label;
    private final boolean logResponse;

    public SimpleRequestTask(Request request, String label) {
        // Logging of the status code is off unless the three-argument form is used.
        this(request, label, false);
    }

    public SimpleRequestTask(Request request, String label, boolean logResponse) {
        super(request);

        this.label = label;
        this.logResponse = logResponse;
    }

    @Override
    public void run() {
        try (
                Response response = HttpClientProvider.getInstance().newCall(request).execute()
        ) {
            response.isSuccessful();
            if (logResponse) {
                Controller.getInstance().logMessage(label + ", response code: " + response.code(),
                        Log.DEBUG, "DIO_SDK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
