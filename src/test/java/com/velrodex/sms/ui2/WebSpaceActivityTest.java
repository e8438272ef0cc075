package com.velrodex.sms.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
}
