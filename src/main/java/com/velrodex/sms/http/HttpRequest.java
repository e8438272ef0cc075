package com.velrodex.sms.http;

import com.google.gson.Gson;
import com.velrodex.sms.callback.ResponseCallback;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request and, once HttpClient2 has run it, its response. Built fluently:
 * {@code HttpRequest.newBuilder().url(u).param(k, v).build()}. Parameters go in the query string
 * of a GET and in a form (or multipart, with files) body otherwise; a raw body is sent as JSON.
 */
public class HttpRequest {

    /** Kept for callers that name the builder type; every HttpRequest builds itself. */
    public static class Builder extends HttpRequest {
    }

    String url;
    String method;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> files = new LinkedHashMap<>();
    String body;
    String downloadDir;
    String downloadName;
    ResponseCallback callback;

    int statusCode = -1;
    String responseBody;
    Map<String, String> responseHeaders = new LinkedHashMap<>();
    String errorMessage;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder create() {
        return new Builder();
    }

    public static Builder newRequest() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    // ---- building ----

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setUrl(String url) {
        return url(url);
    }

    public HttpRequest param(String key, Object value) {
        if (key != null && value != null) params.put(key, String.valueOf(value));
        return this;
    }

    public HttpRequest addParam(String key, Object value) {
        return param(key, value);
    }

    public HttpRequest params(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) param(e.getKey(), e.getValue());
        }
        return this;
    }

    public HttpRequest setParams(Map<String, ?> values) {
        return params(values);
    }

    /** Form parameters: the request is sent as a POST. */
    public HttpRequest setFormParams(Map<String, ?> values) {
        method = "POST";
        return params(values);
    }

    public HttpRequest header(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        return header(key, value);
    }

    /** A JSON body: the request is sent as a POST. */
    public HttpRequest body(String json) {
        this.body = json;
        method = "POST";
        return this;
    }

    /** A file sent as a multipart part named {@code name}. */
    public HttpRequest file(String name, String path) {
        if (name != null && path != null) files.put(name, path);
        method = "POST";
        return this;
    }

    public HttpRequest addFile(String name, String path) {
        return file(name, path);
    }

    /** Saves the response body as {@code dir + fileName}, reporting progress to the callback. */
    public HttpRequest download(String url, String dir, String fileName, ResponseCallback callback) {
        this.url = url;
        this.downloadDir = dir;
        this.downloadName = fileName;
        this.callback = callback;
        return this;
    }

    public HttpRequest downloadTo(String url, String dir, String fileName, ResponseCallback callback) {
        return download(url, dir, fileName, callback);
    }

    public HttpRequest downloadAs(String url, String dir, String fileName, ResponseCallback callback) {
        return download(url, dir, fileName, callback);
    }

    public HttpRequest setDownload(String url, String dir, String fileName, ResponseCallback callback) {
        return download(url, dir, fileName, callback);
    }

    public HttpRequest build() {
        return this;
    }

    /** Runs the request now (on this thread) and returns it with its response. */
    public HttpRequest execute() {
        return HttpClient2.getInstance().execute(this);
    }

    /** Runs the request now as a POST. */
    public HttpRequest send() {
        return HttpClient2.getInstance().post(this);
    }

    // ---- response ----

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public int getNetCode() {
        return statusCode;
    }

    public int getResultCode() {
        return statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    public boolean hasBody() {
        return responseBody != null && !responseBody.isEmpty();
    }

    public String getBody() {
        return responseBody;
    }

    public String getResult() {
        return responseBody;
    }

    public String getResponse() {
        return responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getResponseData() {
        return responseBody;
    }

    public String getJson() {
        return responseBody;
    }

    public String asString() {
        return responseBody;
    }

    public String readBody() {
        return responseBody;
    }

    /** The body parsed as JSON into {@code type}. */
    public Object asObject(Type type) {
        return responseBody == null ? null : new Gson().fromJson(responseBody, type);
    }

    /** The response body, or the error when the request failed. */
    public String getMessage() {
        return errorMessage != null ? errorMessage : responseBody;
    }

    /** The "grantinfo" response header. */
    public String getGrantInfo() {
        return responseHeaders.get("grantinfo");
    }

    /** The "data" member of the JSON body, as JSON text (the app server wraps its answers in it); null without one. */
    public String getJsonOfData() {
        if (responseBody == null) return null;
        try {
            Object data = new org.json.JSONObject(responseBody).opt("data");
            return data == null || data == org.json.JSONObject.NULL ? null : data.toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The request and its outcome in one line, for logs. */
    public String getInfo() {
        return toString();
    }

    @Override
    public String toString() {
        return (method != null ? method : "GET") + " " + url + " -> " + statusCode + (errorMessage != null ? " (" + errorMessage + ")" : "");
    }
}
