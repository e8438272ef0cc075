package com.velrodex.sms.interceptor;

import com.velrodex.sms.http.HttpRequest;

/**
 * Looks at a request that failed before an answer arrived; may throw to report the failure.
 */
public interface ExceptionInterceptor {
    HttpRequest intercept(HttpRequest info) throws Exception;
}
