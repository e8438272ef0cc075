package com.velrodex.sms.interceptor;

import com.velrodex.sms.http.HttpRequest;

/**
 * Looks at a request that got an answer from the server; may throw to turn the answer into an error.
 */
public interface ResultInterceptor {
    HttpRequest intercept(HttpRequest info) throws Exception;
}
