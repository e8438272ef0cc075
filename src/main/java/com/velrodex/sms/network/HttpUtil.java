package com.velrodex.sms.network;

import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.interceptor.ExceptionInterceptor;
import com.velrodex.sms.interceptor.ResultInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * HttpUtilInterface over HttpClient2: a request that got an answer goes through the result
 * interceptors, one that failed before any answer (no status code) through the exception
 * interceptors, in the order they were added.
 */
public class HttpUtil implements HttpUtilInterface {
    private final List<ResultInterceptor> resultInterceptors;
    private final List<ExceptionInterceptor> exceptionInterceptors;

    private HttpUtil(Builder builder) {
        resultInterceptors = new ArrayList<>(builder.resultInterceptors);
        exceptionInterceptors = new ArrayList<>(builder.exceptionInterceptors);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public HttpRequest execute(HttpRequest request) throws Exception {
        HttpRequest info = HttpClient2.getInstance().execute(request);
        if (info.getStatusCode() < 0) {
            for (ExceptionInterceptor interceptor : exceptionInterceptors) {
                info = interceptor.intercept(info);
            }
        } else {
            for (ResultInterceptor interceptor : resultInterceptors) {
                info = interceptor.intercept(info);
            }
        }
        return info;
    }

    public static class Builder {
        private final List<ResultInterceptor> resultInterceptors = new ArrayList<>();
        private final List<ExceptionInterceptor> exceptionInterceptors = new ArrayList<>();

        public Builder addResultInterceptor(ResultInterceptor interceptor) {
            resultInterceptors.add(interceptor);
            return this;
        }

        public Builder addExceptionInterceptor(ExceptionInterceptor interceptor) {
            exceptionInterceptors.add(interceptor);
            return this;
        }

        public HttpUtilInterface build() {
            return new HttpUtil(this);
        }
    }
}
