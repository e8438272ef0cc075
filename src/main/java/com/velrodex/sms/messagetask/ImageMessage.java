/*
 * Message that carries a what code, a tag, a CallbackHandler and an HttpRequest, which are set in
 * the constructor as public fields.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.CallbackHandler;
import com.velrodex.sms.http.HttpRequest;

public class ImageMessage extends BaseMessage {
    public CallbackHandler image;
    public HttpRequest listener;

    public ImageMessage(int what, CallbackHandler callbackHandler, HttpRequest httpRequest, String tag) {
        this.what = what;
        this.image = callbackHandler;
        this.listener = httpRequest;
        this.tag = tag;
    }
}
