/*
 * Bundles everything one HTTP call needs: the request config, callback handler, result sink,
 * response builder, and either one file task or a list of task infos. The actual work is handed to
 * a RequestDelegate and, for task-based calls, to an EventSender. HttpCallBuilder collects the
 * parts, picks a kind code and may rewrite the config URL before construction. The constructor
 * copies content type and etag from the shared HttpContext and stores the config back into it, so
 * the delegate sees the same context. The client and okhttp Request start null and are filled
 * later through the package-private setters.
 */
package com.velrodex.sms.http;

import android.text.TextUtils;

import com.velrodex.sms.request.HttpRequest;
import com.velrodex.sms.callback.CallbackHandler;
import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.response.HttpResponse2;
import com.velrodex.sms.messagetask.FileTask;
import com.velrodex.sms.messagetask.TaskInfo;
import com.velrodex.sms.client.HttpClient2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HttpCall {

    private HttpRequest config;

    private HttpClient2 client;

    private Request request;

    private FileTask requestBody;

    /**
     * The constructor replaces this with the builder's own list, not a copy, so items added
     * through the builder after build also appear here.
     */
    private List<TaskInfo> interceptors = new ArrayList<TaskInfo>();

    private EventSender eventSender;

    /**
     * Holds the kind code chosen in build: 2 for a task list, 3 for a single file task, 1 for a
     * plain request.
     */
    private int attemptCount;

    private CallbackHandler handler;

    private HttpClient2.ResponseBuilder responseBuilder;

    private RequestDelegate delegate;

    private String etag;

    private int flags;

    private ResponseCallback resultSink;

    private String contentType;

    /**
     * Needs builder.context set, since it is dereferenced without a check. Content type and etag
     * are copied once, so later changes to them in the context do not reach this call.
     */
    private HttpCall(HttpCallBuilder builder) {
        config = builder.config;
        requestBody = builder.requestBody;
        interceptors = builder.interceptors;
        responseBuilder = builder.responseBuilder;
        flags = builder.flags;
        handler = builder.handler;
        resultSink = builder.resultSink;
        attemptCount = builder.attemptCount;
        contentType = builder.context.getContentType();
        etag = builder.context.getEtag();
        builder.context.setConfig(this.config);
        // The delegate is created after setConfig, so the context it receives already carries this
        // call's config.
        delegate = new RequestDelegate(builder.context);

        // Only task-based calls need an event sender
        if (requestBody != null || !interceptors.isEmpty()) {
            eventSender = new EventSender(builder.context);
        }

    }

    public static HttpCallBuilder builder() {
        return new HttpCallBuilder();
    }

    public void start() {
        delegate.start(this);
    }

    public HttpResponse2 execute() {
        return delegate.execute(this);
    }

    public HttpRequest resolve() {
        return delegate.resolve(this);
    }

    /**
     * Goes through eventSender, so this and finish are only usable on calls built with a file task
     * or task infos.
     */
    public void dispatch() {
        eventSender.dispatch(this);
    }


    public void finish() {
        eventSender.finish(this);
    }

    int getAttemptCount() {
        return attemptCount;
    }

    CallbackHandler getHandler() {
        return handler;
    }

    HttpClient2.ResponseBuilder getResponse() {
        return responseBuilder;
    }

    EventSender getEventSender() {
        return eventSender;
    }

    FileTask getRequestBody() {
        return requestBody;
    }

    HttpClient2 getClient() {
        return client;
    }

    RequestDelegate getDelegate() {
        return delegate;
    }

    HttpRequest getConfig() {
        return config;
    }

    ResponseCallback getResultSink() {
        return resultSink;
    }

    Request getRequest() {
        return request;
    }

    String getEtag() {
        return etag;
    }

    int getFlags() {
        return flags;
    }

    String getContentType() {
        return contentType;
    }

    List<TaskInfo> getInterceptors() {
        return interceptors;
    }

    /**
     * The builder never sets client or request; both stay null until package code assigns them.
     */
    void setClient(HttpClient2 client) {
        this.client = client;
    }

    void setRequest(Request request) {
        this.request = request;
    }

    public static final class HttpCallBuilder {


        private HttpRequest config;

        private HttpContext context;

        private List<TaskInfo> interceptors = new ArrayList<TaskInfo>();

        private CallbackHandler handler;

        private HttpClient2.ResponseBuilder responseBuilder;

        private FileTask requestBody;

        private int attemptCount;

        private int flags;

        private ResponseCallback resultSink;

        /**
         * The task list takes priority over a file task. With one TaskInfo whose alias is "a" and
         * a FileTask whose URL is "b", the code becomes 2 and the config URL becomes "a", so "b"
         * is ignored. config must be set whenever a task is present, because its URL is
         * overwritten in place.
         */
        public HttpCall build() {
            // 2: task list, 3: single file task, 1: plain request
            if (!interceptors.isEmpty()) {
                attemptCount = 2;
                TaskInfo info = interceptors.get(0);
                // A null or empty alias leaves the URL already in config unchanged;
                // TextUtils.isEmpty treats both as empty.
                if (!TextUtils.isEmpty(info.getAlias())) {
                    config.setUrl(info.getAlias());
                }
            } else if (requestBody != null) {
                attemptCount = 3;
                if (!TextUtils.isEmpty(requestBody.getUrl())) {
                    config.setUrl(requestBody.getUrl());
                }
            } else {
                attemptCount = 1;
            }
            return new HttpCall(this);
        }

        public HttpCallBuilder setHandler(CallbackHandler handler) {
            this.handler = handler;
            return this;
        }

        public HttpCallBuilder setResponse(HttpClient2.ResponseBuilder responseBuilder) {
            this.responseBuilder = responseBuilder;
            return this;
        }

        public HttpCallBuilder setRequestBody(FileTask requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public HttpCallBuilder setContext(HttpContext context) {
            this.context = context;
            return this;
        }

        public HttpCallBuilder setConfig(HttpRequest config) {
            this.config = config;
            return this;
        }


        public HttpCallBuilder setResultSink(ResponseCallback resultSink) {
            this.resultSink = resultSink;
            return this;
        }

        public HttpCallBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public HttpCallBuilder addInterceptor(TaskInfo info) {
            interceptors.add(info);
            return this;
        }

        public HttpCallBuilder addInterceptors(List<TaskInfo> infos) {
            interceptors.addAll(infos);
            return this;
        }
    }
}
