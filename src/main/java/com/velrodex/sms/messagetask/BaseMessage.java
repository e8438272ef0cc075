/*
 * Serializable base for queued messages; toMessage wraps it in an Android Message with the same
 * what code and obj set to this object, so a handler can cast obj back to the subclass.
 */
package com.velrodex.sms.messagetask;

import android.os.Message;

import java.io.Serializable;

public class BaseMessage implements Serializable {
    public String tag;
    public int what;

    public Message toMessage() {
        Message message = new Message();
        message.what = this.what;
        message.obj = this;
        return message;
    }
}
