/*
 * Holds one shared HTTP client built once at class load. It uses a two-second connect timeout and
 * a pool of five idle connections, and its interceptor resends a request while the server answers
 * with a non-success status. getInstance returns that same client on every call.
 */
package com.calsavex.ads.network;

import android.util.Log;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class FileLoaderClientProvider {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(5, 5L, TimeUnit.MINUTES))
            .connectTimeout(2L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new Interceptor() {
                // Retries an unsuccessful request up to three times.
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);

                    // With the count capped at 3, a server that keeps failing receives the request
                    // four times in all, the first call plus three retries. The last response is
                    // returned even if it still failed.
                    int tryCount = 0;
                    while (!response.isSuccessful() && tryCount < 3) {
                        Log.i("DIO_SDK", "Request failed, retrying...");
                        tryCount++;
                        // Each discarded response is closed before the request is sent again,
                        // which releases its connection.
                        response.close();
                        response = chain.proceed(request);
                    }

                    return response;
                }
            })
            .build();

    public static OkHttpClient getInstance() {
        return client;
    }
}
