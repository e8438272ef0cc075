package com.velrodex.sms.convert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The activity page keeps JavaScript and its bridge on its own host; a link to another site opens
 * that site without them.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebActivityTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void linkToOtherSiteOpensWithoutBridge() throws Exception {
        HostDriver.startDevice();
        HostDriver.startLauncher();
        HostDriver.step("open com.velrodex.sms.convert.WebActivity url=https://my.messaging.example/activity/a");
        HostDriver.settle(2000);
        WebView web = HostDriver.top().findViewById(ResourceIds.IdRes.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertNotNull(shadowOf(web).getJavascriptInterface("hc"));

        client.shouldOverrideUrlLoading(web, "https://news.example/story");
        client.onPageStarted(web, "https://news.example/story", null);
        assertNull(shadowOf(web).getJavascriptInterface("hc"));
        assertFalse(web.getSettings().getJavaScriptEnabled());

        client.shouldOverrideUrlLoading(web, "https://my.messaging.example/activity/b");
        client.onPageStarted(web, "https://my.messaging.example/activity/b", null);
        assertNotNull(shadowOf(web).getJavascriptInterface("hc"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
