package com.calsavex.ads.listeners;

import com.calsavex.ads.exceptions.DIOError;

import org.json.JSONObject;

/**
 * Hears the answer of an ad server request: the JSON reply, or the error that stopped it.
 */
public interface ResponseListener {
    void onSuccessResponse(JSONObject response);

    void onError(DIOError error);
}
