package com.velrodex.sms.http;

import android.os.Message;
import android.text.TextUtils;

import com.velrodex.sms.common.ResponseCallback;
import com.velrodex.sms.common.TextChecks;
import com.velrodex.sms.handler.HandlerProvider;
import com.velrodex.sms.interceptors.Cookie;
import com.velrodex.sms.interceptors.HttpPart;
import com.velrodex.sms.io.BufferedDataSink;
import com.velrodex.sms.io.DataSinks;
import com.velrodex.sms.io.GzipDataSink;
import com.velrodex.sms.messagetask.PathMessage;
import com.velrodex.sms.messagetask.TextMessage;
import com.velrodex.sms.network.HttpClient2;
import com.velrodex.sms.network.HttpProtocol;
import com.velrodex.sms.network.RequestInterceptor;
import com.velrodex.sms.request.HttpRequest;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

abstract class AbstractCacheRequest {

    /**
     * Network interceptor, so it runs only when the request reaches the network; that is why it
     * clears fromCache. It rewrites Cache-Control so the response can be stored: with maxAge 0 the
     * field becomes 60*60*24*365 = 31536000, giving "max-age=31536000", and that value stays for
     * later calls.
     */
    private final RequestInterceptor cacheControlInterceptor = new RequestInterceptor() {
        @Override
        public Response intercept(RequestInterceptor.RequestChain chain) throws IOException {
            final Response response = chain.proceed(chain.request());
            if (cache != null)
                cache.setFromCache(false);
            if (maxAge == 0)
                maxAge = 60 * 60 * 24 * 365;
            return response.newBuilder().v("Cache-Control", String.format(Locale.US, "max-age=%d", maxAge)).build();
        }
    };

    /**
     * Application interceptor that picks a cache policy from cacheMode: 1 always uses the network,
     * 2 always uses the cache, 3 and 4 use the network when the listener reports it available and
     * the cache otherwise, and any other value passes the request unchanged.
     */
    private RequestInterceptor cacheModeInterceptor = new RequestInterceptor() {
        // Track number of retry attempts
        int attempts = 0 ;

        // Proceeds with the request; on an exception it calls itself with the request rebuilt
        // using the given cache control, and marks the result as from cache when saveToFile is
        // set. The attempts count belongs to the interceptor instance, so it is not reset between
        // requests.
        private Response retry(RequestInterceptor.RequestChain chain, Request
                request, CacheControl cacheControl,boolean saveToFile) {
            attempts++;
            Response response;
            try {
                response = chain.proceed(request);
                if (attempts >= 4){
                    return response;
                }
            } catch (Exception e){
                e.printStackTrace();
                 response = retry(chain, request.newBuilder().cacheControl(cacheControl).build(), cacheControl,saveToFile);
                if (saveToFile){
                    cache.setFromCache(true);
                }
            }
            return response;
        }


        @Override
        public Response intercept(RequestInterceptor.RequestChain chain) throws IOException {
            Response response;
            Request request = chain.request();
            switch (cacheMode) {
                case 1:
                    response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build());
                    break;
                case 3:
                    if (config.getListener().isNetworkAvailable()){
                        response = chain.proceed(request);
                        response.newBuilder().D("Pragma")
                                .v("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 365)
                                .build();
                    }else {
                        // fromCache is set before proceeding; if the cached call somehow reaches
                        // the network, the network interceptor sets it back to false.
                        final Request cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                        cache.setFromCache(true);
                        response = chain.proceed(cacheRequest);
                    }
                    break;
                case 4:
                    if (config.getListener().isNetworkAvailable()) {
                        response = chain.proceed(request);
                    } else {
                    cache.setFromCache(true);
                    response = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());}
                    break;
                case 2:
                    // Forced cache only: no network call is made, so fromCache stays true.
                    Request cacheRequest = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                    cache.setFromCache(true);
                    response = chain.proceed(cacheRequest);
                    break;
                default:
                    response = chain.proceed(request);

            }

            return response;
        }
    };
    HttpRequest cache;
    HttpContext config;
    HttpClient2 client;
    String requestName;
    public String cacheKey;
    private String logTag;
    private int maxAge;
    private int cacheMode;
    private boolean debugEnabled;
    private List<Cookie> responseInterceptors;
    private List<HttpPart> listeners;

    /**
     * fromCache starts true so that only a real network response, through the network interceptor,
     * turns it false. maxAge comes from the context's status code and cacheMode from its error
     * code.
     */
    AbstractCacheRequest(HttpContext config) {
        this.config = config;
        this.cache = config.getConfig();
        if (this.cache != null)
            this.cache.setFromCache(true);
        this.maxAge = config.getStatusCode();
        this.cacheMode = config.getErrorCode();
        this.logTag = config.getUrl();
        this.requestName = config.getHost();
        this.debugEnabled = config.isFinished();
        this.cacheKey = config.getMimeType();
        // With sharing on, the first request builds the client and stores it on the listener;
        // later requests reuse it. The reused client keeps the interceptors of the instance that
        // built it, so that instance's cacheMode, maxAge and HttpRequest are the ones applied.
        if (config.isFromCache()) {
            final HttpClient2 c = config.getListener().getHttpClient();
            if (c == null) {
                this.client = buildClient(config);
                config.getListener().setHttpClient(this.client);
            } else {
                this.client = c;
            }
        } else {
            this.client = buildClient(config);
        }

        this.responseInterceptors = config.getCookies();
        this.listeners = config.getParts();

    }

    /**
     * Does nothing when cacheKey is empty. A successful request goes to the cookie handlers only;
     * otherwise the part handlers get it. Handler exceptions are logged and not rethrown.
     */
    private void notifyInterceptors(HttpRequest cache) {
        try {
            if (TextChecks.isEmpty(this.cacheKey))
                return;
            if (cache.isSuccessful() && this.responseInterceptors != null) {
                for (Cookie interceptor : this.responseInterceptors) {
                    interceptor.handle(cache);
                }
                return;
            }
            if (this.listeners != null) {
                for (HttpPart listener : this.listeners) {
                    listener.handle(cache);
                }
            }
        } catch (Exception e) {
            logDebug("Interceptor exception:" + e.getMessage());
        }
    }

    private HttpClient2 buildClient(HttpContext config) {
        final HttpClient2.ResponseBuilder builder = config.getResponse();
        // Allows HTTP/2 first, with HTTP/1.1 as the fallback.
        builder.setProtocols(Arrays.asList(HttpProtocol.HTTP_2, HttpProtocol.HTTP_1_1));
        builder.addInterceptor(this.cacheModeInterceptor);
        builder.addNetworkInterceptor(this.cacheControlInterceptor);
        // Gzip compression of request bodies is added only when the context's isClosed flag is
        // set.
        if (config.isClosed()) {
            builder.addInterceptor(new GzipRequestInterceptor());
        }

        // Only checks that the request URL is well-formed
        if (this.cache != null && this.cache.getRequestUrl() != null) {
            URL url;
            try {
                url = new URL(this.cache.getRequestUrl());
                url.toURI();

            } catch (URISyntaxException e) {
                e.printStackTrace();
                return builder.build();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return builder.build();
            }
        }


        return builder.build();
    }

    /**
     * Copies each header onto the builder and collects a log line. Only the last '|' is removed,
     * so headers a=1 and b=2 give "Heads: a=1 | b=2  " with trailing spaces.
     */
    void addHeaders(HttpRequest cache, final Request.Builder builder) {
        if (cache.getHeaders() == null || cache.getHeaders().isEmpty())
            return;
        StringBuilder tail = new StringBuilder("Heads: ");
        for (final String key : cache.getHeaders().keySet()) {
            builder.a(key, cache.getHeaders().get(key));
            tail.append(key).append("=").append(cache.getHeaders().get(key)).append(" | ");
        }
        int i = tail.lastIndexOf("|");
        if (i != -1) {
            tail.deleteCharAt(i);
        }
        logDebug(tail.toString());
    }

    /**
     * The callback is told first, whenever it is non-null. Then resultType 4 posts a TextMessage
     * and 3 posts a PathMessage to the shared handler; other types post nothing.
     */
    void postResult(HttpRequest request, ResponseCallback callback, int resultType, String errorMessage) {
        if (callback != null)
            callback.onComplete(request.getRequestUrl(), request);

        if (4 == resultType) {
            final Message msg = new TextMessage(resultType, request.getRequestUrl(), request, callback, errorMessage).toMessage();

            HandlerProvider.getHandler().sendMessage(msg);
        } else if (3 == resultType) {
            final Message msg = new PathMessage(resultType, request.getRequestUrl(), request, callback, errorMessage).toMessage();
            HandlerProvider.getHandler().sendMessage(msg);
        }
    }

    /**
     * Uses the same value for the network code and the result code.
     */
    HttpRequest finishWithCode(HttpRequest cache, int code) {
        return finish(cache, code, code, null);
    }

    HttpRequest finishWithStatus(HttpRequest cache, int statusCode, int code) {
        return finish(cache, statusCode, code, null);
    }

    HttpRequest finishWithMessage(HttpRequest cache, int code, String message) {
        return finish(cache, code, code, message);
    }

    /**
     * The result is set before handlers run, because notifyInterceptors chooses handlers by
     * isSuccessful.
     */
    HttpRequest finish(HttpRequest cache, int networkCode, int code, String message) {
        cache.setResult(networkCode, code,decodeUnicode(message));
        notifyInterceptors(cache);
        logDebug("Response: " + cache.getResponseText());
        return cache;
    }

    void logDebug(String message) {
        // The log tag has the form logTag[requestName]; nothing is logged unless debugging is on.
        if (this.debugEnabled)
            LogHelper.logInfo(this.logTag + "[" + this.requestName + "]", message);
    }

    private String decodeUnicode(String string) {
        if (TextUtils.isEmpty(string))
            return "";
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(string);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            string = string.replace(matcher.group(1), ch + "");
        }

        return string;

    }

    /**
     * Compresses request bodies with gzip as they are written and marks the request with
     * Content-Encoding: gzip.
     */
    private final class GzipRequestInterceptor implements RequestInterceptor {

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // -1 reports the length as unknown, since the compressed size is known only
                    // after writing.
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedDataSink sink) throws IOException {
                    BufferedDataSink gzipSink = DataSinks.buffer(new GzipDataSink(
                            sink));
                    body.writeTo(gzipSink);
                    // The gzip sink wraps the caller's sink and is closed here, once the whole
                    // body has been written through it.
                    gzipSink.close();
                }
            };
        }

        @Override
        public Response intercept(RequestInterceptor.RequestChain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests with no body, or that already declare a Content-Encoding, are sent
            // unchanged, so a body is never compressed twice.
            if (originalRequest.body() == null || originalRequest.i("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .n("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }
    }
}
