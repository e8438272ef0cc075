package com.velrodex.sms.net;

import com.velrodex.sms.http.HttpRequest;

/** Result of a request run in the background; called on the main thread. */
public interface HttpCallback {
    void onSuccess(HttpRequest request);

    void onFailure(HttpRequest request);
}
