package com.calsavex.ads.network;

import android.util.Log;

import com.velrodex.sms.p60.g;
import com.velrodex.sms.p60.n;
import com.velrodex.sms.p60.q;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

public class FileLoaderClientProvider {

    /**
     * One shared client, built once when the class loads.
     */
    private static final q client = new q.a()
            .m(new g(5, 5L, TimeUnit.MINUTES))
            .k(2L, TimeUnit.SECONDS)
            .j0(10L, TimeUnit.SECONDS)
            .R0(10L, TimeUnit.SECONDS)
            .l0(true)
            .c(new n() {
                // Retries an unsuccessful request up to three times.
                @Override
                public Response intercept(n.a chain) throws IOException {
                    // Gives at most four attempts: the first plus three retries. Each failed
                    // response is closed before the next attempt, and only the last response is
                    // returned.
                    Request request = chain.request();
                    Response response = chain.b(request);

                    int tryCount = 0;
                    while (!response.t0() && tryCount < 3) {
                        Log.i("DIO_SDK", "Request failed, retrying...");
                        tryCount++;
                        response.close();
                        response = chain.b(request);
                    }

                    return response;
                }
            })
            .f();

    public static q getInstance() {
        return client;
    }
}
