/*
 * Message that links a CallbackHandler source, an HttpRequest target and a TaskCallback under a
 * what code and tag. Every field is public and is set once in the constructor.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.CallbackHandler;
import com.velrodex.sms.http.HttpRequest;
import com.velrodex.sms.task.TaskCallback;

public class RequestMessage extends BaseMessage {
    public CallbackHandler source;
    public HttpRequest target;
    public TaskCallback callback;

    public RequestMessage(int what, CallbackHandler callbackHandler, HttpRequest httpRequest, String tag, TaskCallback taskCallback) {
        this.what = what;
        this.source = callbackHandler;
        this.target = httpRequest;
        this.tag = tag;
        this.callback = taskCallback;
    }
}
