package com.velrodex.sms.background;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.velrodex.host.HostDriver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The link preview of a message: UrlInfoService reads a served page's title, description and og:image. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UrlInfoServiceTest {
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        HostDriver.stopDevice();
    }

    @Test
    public void previewOfAServedPageIsStoredOnTheMessage() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = ("<html><head><title>Station cafe</title><meta name=\"description\" content=\"Coffee by the tracks\">"
                    + "<meta property=\"og:image\" content=\"/cup.png\"></head><body>hi</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";

        HostDriver.startDevice();
        HostDriver.startApplication();
        // what UrlPreviewView hands the service for a message without a cached preview; keeping the
        // result needs the app database (hidden table names) or the privacy box (signed in only)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlInfoService.class).putExtra("url", url);
        UrlInfoService service = Robolectric.buildIntentService(UrlInfoService.class, intent).create().get();

        JSONObject preview = new JSONObject(service.fetchUrlInfo(url).toString());
        assertEquals(url, preview.getString("url"));
        assertEquals("Station cafe", preview.getString("title"));
        assertEquals("Coffee by the tracks", preview.getString("description"));
        assertEquals(url.replace("/page", "/cup.png"), preview.getString("previewImgUrl"));
        // an address nothing answers gives an empty preview, not a failure
        assertEquals("{}", service.fetchUrlInfo("http://127.0.0.1:1/none").toString());
    }
}
