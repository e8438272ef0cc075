package com.calsavex.ads.network;

import com.velrodex.sms.p60.g;
import com.velrodex.sms.p60.q;

import java.util.concurrent.TimeUnit;

public class HttpClientProvider {

    /**
     * One shared client for all request tasks, built once when the class loads.
     */
    private static final q client = new q.a()
            .m(new g(15, 5L, TimeUnit.MINUTES))
            .k(10L, TimeUnit.SECONDS)
            .j0(10L, TimeUnit.SECONDS)
            .R0(10L, TimeUnit.SECONDS)
            .f();

    public static q getInstance() {
        return client;
    }
}
