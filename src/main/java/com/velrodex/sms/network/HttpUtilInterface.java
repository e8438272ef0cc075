package com.velrodex.sms.network;

import com.velrodex.sms.http.HttpRequest;

/**
 * Runs HTTP requests and hands each answer to the interceptors it was built with.
 */
public interface HttpUtilInterface {
    HttpRequest execute(HttpRequest request) throws Exception;
}
