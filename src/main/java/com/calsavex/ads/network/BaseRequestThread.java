/*
 * Runs one HTTP call off the main thread and reports the outcome to a ResponseListener on the main
 * thread. run() sorts the reply into a 204 status, a null body, an empty body, or a JSON object
 * that is logged and passed on; any exception becomes a miscellaneous error. Each callback is
 * posted through the main handler, so listener methods are never called on the network thread.
 */
package com.calsavex.ads.network;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.listeners.ResponseListener;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.Request;

import org.json.JSONObject;

public class BaseRequestThread extends AbstractRequestThread {
    protected ResponseListener listener;

    protected static final String RESPONSE = "RESPONSE : ";
    protected static final int EMPTY_RESPONSE_CODE = 204;
    protected static final String NO_DATA_IN_RESPONSE = "No data in response";

    public BaseRequestThread(final Request request,
                             final ResponseListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    public void run() {
        // try-with-resources closes the response, and so its body, on every exit path including
        // the early returns.
        try (Response response = httpClient.newCall(request).execute()) {
            // 204 is checked before the body, so a no-content reply is reported as no data even if
            // a body object exists.
            if (response.code() == EMPTY_RESPONSE_CODE) {
                getMainHandler().post(this::notifyNoDataResponse);
                return;
            }
            final ResponseBody responseBody = response.body();
            if (responseBody == null) {
                getMainHandler().post(this::notifyNullBody);
                return;
            } else {
                final String responseBodyString = responseBody.string();
                if (responseBodyString.isEmpty()) {
                    getMainHandler().post(this::notifyEmptyBody);
                    return;
                }
                // Parsing throws JSONException for text that is not a JSON object, which falls
                // through to the catch as a failure.
                final JSONObject json = new JSONObject(responseBodyString);
                Controller.getInstance().logMessage(RESPONSE + System.lineSeparator()
                        + json.toString(4), 3, "DIO_SDK");
                getMainHandler().post(() -> notifySuccess(json));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            getMainHandler().post(() -> notifyFailure(exception));
        }
    }

    private void notifyNoDataResponse() {
        listener.onError(new DIOError(
                DioErrorCode.ErrorNoDataInResponse,
                new Error(NO_DATA_IN_RESPONSE + " (Response code: " + EMPTY_RESPONSE_CODE + ")")));
    }

    private void notifyFailure(Exception exception) {
        listener.onError(new DIOError(DioErrorCode.ErrorMisc, exception));
    }

    private void notifySuccess(JSONObject json) {
        listener.onSuccessResponse(json);
    }

    private void notifyNullBody() {
        listener.onError(new DIOError(
                DioErrorCode.ErrorNoDataInResponse,
                new Error(NO_DATA_IN_RESPONSE + " (Response body is null)")));
    }

    private void notifyEmptyBody() {
        listener.onError(new DIOError(
                DioErrorCode.ErrorNoDataInResponse,
                new Error(NO_DATA_IN_RESPONSE + " (Response body is empty)")));
    }
}
