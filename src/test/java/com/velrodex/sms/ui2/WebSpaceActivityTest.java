package com.velrodex.sms.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.app.nextsms.R;
import com.velrodex.host.HostDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The service space page has the bridge; a link to another site opens that site without the bridge
 * and without JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebSpaceActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void linkToOtherSiteOpensWithoutBridge() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        WebSpaceActivity space = Robolectric.buildActivity(WebSpaceActivity.class,
                new Intent(HostDriver.system(), WebSpaceActivity.class)).setup().get();
        WebView web = space.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNotNull(shadowOf(web).getJavascriptInterface("hc"));

        client.shouldOverrideUrlLoading(web, "https://news.example/story");
        client.onPageStarted(web, "https://news.example/story", null);
        assertNull(shadowOf(web).getJavascriptInterface("hc"));
        assertFalse(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageTitleThroughTheBridgeIsShown() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        WebSpaceActivity space = Robolectric.buildActivity(WebSpaceActivity.class,
                new Intent(HostDriver.system(), WebSpaceActivity.class)).setup().get();
        WebView web = space.findViewById(R.id.webview);
        WebSpaceActivity.JsBridge bridge = (WebSpaceActivity.JsBridge) shadowOf(web).getJavascriptInterface("hc");
        // the page's script calls the bridge on the WebView's own thread
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                bridge.setHcTitle("My space");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(String.valueOf(thrown[0]), thrown[0]);
        assertEquals("My space", String.valueOf(space.getSupportActionBar().getTitle()));
    }
}
