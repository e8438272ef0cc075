/*
 * Performs a request on a pool thread with the shared HTTP client, parses the reply as a JSON
 * object and reports the outcome to a listener on the main thread. A 204 status, a null body and
 * an empty body each become a no-data error with its own message. Any exception, such as a network
 * failure or text that is not a JSON object, becomes a miscellaneous error. Each branch posts one
 * listener call through the main handler, so listener code always runs on the UI thread.
 */
package com.calsavex.ads.network;

import android.util.Log;

import com.calsavex.ads.Controller;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.listeners.ResponseListener;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BaseRequestTask extends AbstractRequestTask {
    /**
     * Every report method below calls this without a null check.
     */
    protected ResponseListener listener;
    protected static final String RESPONSE = "RESPONSE : ";
    protected static final String NO_DATA_IN_RESPONSE = "No data in response";
    protected static final int EMPTY_RESPONSE_CODE = 204;

    public BaseRequestTask(Request request, ResponseListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    public void run() {
        try (
                Response response = HttpClientProvider.getInstance().newCall(request).execute()
        ) {
            // Testing 204 first means a no-content reply is reported without reading the body.
            if (response.code() == EMPTY_RESPONSE_CODE) {
                getMainHandler().post(this::reportNoContent);

            } else {
                ResponseBody body = response.body();

                if (body == null) {
                    getMainHandler().post(this::reportNullBody);
                } else {
                    // string() reads the whole body into memory, and a body can be read only once;
                    // the response itself is closed by the try-with-resources when the block ends.
                    String responseAsString = body.string();

                    if (responseAsString.isEmpty()) {
                        getMainHandler().post(this::reportEmptyBody);
                    } else {
                        // Text that is not a JSON object, for example "[1]" or "ok", throws
                        // JSONException here and ends in the catch as an ErrorMisc error.
                        JSONObject jsonResponse = new JSONObject(responseAsString);
                        // toString(4) pretty-prints the JSON with four-space indentation for the
                        // debug log.
                        Controller.getInstance().logMessage(RESPONSE + System.lineSeparator()
                                + jsonResponse.toString(4), Log.DEBUG, "DIO_SDK");
                        // The lambda runs later on the main thread, after the response has been
                        // closed, so it captures only the parsed object.
                        getMainHandler().post(() -> deliverSuccess(jsonResponse));
                    }
                }
            }
        } catch (Exception e) {
            // Catching Exception covers IOException from execute as well as JSONException from
            // parsing.
            e.printStackTrace();
            getMainHandler().post(() -> reportException(e));
        }
    }

    private void deliverSuccess(JSONObject jsonResponse) {
        listener.onSuccessResponse(jsonResponse);
    }

    private void reportNoContent() {
        listener.onError(new DIOError(DioErrorCode.ErrorNoDataInResponse, new Error("No data in response (Response code: "
                + EMPTY_RESPONSE_CODE + ")")));
    }

    private void reportNullBody() {
        listener.onError(new DIOError(DioErrorCode.ErrorNoDataInResponse, new Error("No data in response (Response body is null)")));
    }

    private void reportEmptyBody() {
        listener.onError(new DIOError(DioErrorCode.ErrorNoDataInResponse, new Error("No data in response (Response body is empty)")));
    }

    private void reportException(Exception e) {
        listener.onError(new DIOError(DioErrorCode.ErrorMisc, e));
    }
}
