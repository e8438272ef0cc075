/*
 * Mutable holder for the state of one HTTP exchange: URL, host, status and error codes, charset,
 * content and MIME types, etag, cookies, multipart parts, body stream, listener, response builder,
 * and cache, closed and finished flags. It has no logic of its own. HttpCall reads its content
 * type and etag when built and writes its config back, and the same instance goes to the
 * RequestDelegate and EventSender, so they share this state.
 */
package com.velrodex.sms.http;

import com.velrodex.sms.model.Cookie;
import com.velrodex.sms.model.HttpPart;
import com.velrodex.sms.client.HttpClient2;
import com.velrodex.sms.request.HttpRequest;
import com.bumptech.glide.request.RequestListener;

import java.io.InputStream;
import java.util.List;

public class HttpContext {

    private String url;
    /**
     * Both codes read as 0 until a setter assigns them.
     */
    private int statusCode;
    private int errorCode;
    private String charset;
    private String contentType;
    private String etag;
    private String mimeType;
    private List<Cookie> cookies;
    private List<HttpPart> parts;
    /**
     * The HttpCall constructor overwrites this with the call's config, replacing any earlier
     * value.
     */
    private HttpRequest config;
    private String host;
    private boolean fromCache;
    private RequestListener listener;
    private HttpClient2.ResponseBuilder response;
    /**
     * Stored by reference; nothing in this class reads or closes the stream.
     */
    private InputStream bodyStream;
    /**
     * closed and finished both start false until their setters change them.
     */
    private boolean closed = false;
    private boolean finished;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HttpClient2.ResponseBuilder getResponse() {
        return response;
    }

    public String getCharset() {
        return charset;
    }


    public List<HttpPart> getParts() {
        return parts;
    }

    public HttpRequest getConfig() {
        return config;
    }

    public InputStream getBody() {
        return bodyStream;
    }

    public String getUrl() {
        return url;
    }

    public RequestListener getListener() {
        return listener;
    }

    public String getEtag() {
        return etag;
    }

    public String getMimeType() {
        return mimeType;
    }


    public String getContentType() {
        return contentType;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public String getHost() {
        return host;
    }

    public boolean isFromCache() {
        return fromCache;
    }


    public boolean isClosed() {
        return closed;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public void setResponse(HttpClient2.ResponseBuilder response) {
        this.response = response;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setParts(List<HttpPart> parts) {
        this.parts = parts;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setConfig(HttpRequest config) {
        this.config = config;
    }

    public void setBody(InputStream body) {
        this.bodyStream = body;
    }
}
