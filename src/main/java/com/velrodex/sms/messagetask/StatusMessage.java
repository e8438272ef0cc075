/*
 * Message carrying an int code, two long counters named offset and total, a completion flag and
 * the ResponseCallback to notify, tagged like the other messages.
 */
package com.velrodex.sms.messagetask;

import com.velrodex.sms.callback.ResponseCallback;

public class StatusMessage extends BaseMessage {
    public int code;
    public boolean complete;
    public long offset;
    public ResponseCallback resolver;
    public long total;

    public StatusMessage(int what, ResponseCallback responseCallback, int code, long offset, long total, boolean complete, String tag) {
        this.what = what;
        this.code = code;
        this.offset = offset;
        this.total = total;
        this.complete = complete;
        this.resolver = responseCallback;
        this.tag = tag;
    }
}
