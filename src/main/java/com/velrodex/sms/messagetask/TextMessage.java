/*
 * Message that carries a text string with an HttpRequest and a ResponseCallback, tagged and typed
 * by what like its siblings.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.ResponseCallback;
import com.velrodex.sms.http.HttpRequest;

public class TextMessage extends BaseMessage {
    public HttpRequest listener;
    public ResponseCallback resolver;
    public String text;

    public TextMessage(int what, String text, HttpRequest httpRequest, ResponseCallback responseCallback, String tag) {
        this.what = what;
        this.text = text;
        this.listener = httpRequest;
        this.resolver = responseCallback;
        this.tag = tag;
    }
}
