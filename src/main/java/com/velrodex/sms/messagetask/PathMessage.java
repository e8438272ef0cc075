/*
 * Message that pairs a path string with an HttpRequest and a ResponseCallback under a what code
 * and tag, sent through BaseMessage.toMessage.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.http.HttpRequest;

public class PathMessage extends BaseMessage {
    public HttpRequest listener;
    public String path;
    public ResponseCallback resolver;

    public PathMessage(int what, String path, HttpRequest httpRequest, ResponseCallback responseCallback, String tag) {
        this.what = what;
        this.path = path;
        this.listener = httpRequest;
        this.resolver = responseCallback;
        this.tag = tag;
    }
}
