package com.velrodex.sms.mmsnet;

/**
 * The answer of the MMSC to one MMS HTTP request: status line and body (the PDU bytes).
 */
public class HttpResponse2 {
    private final int statusCode;
    private final String statusMessage;
    private final byte[] body;

    public HttpResponse2(int statusCode, String statusMessage, byte[] body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public byte[] getBody() {
        return body;
    }
}
