/*
 * Holds the single HTTP client the request tasks share, built once at class load. It keeps up to
 * 15 idle connections for five minutes and uses ten-second connect, read and write timeouts.
 */
package com.calsavex.ads.network;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(15, 5L, TimeUnit.MINUTES))
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getInstance() {
        return client;
    }
}
