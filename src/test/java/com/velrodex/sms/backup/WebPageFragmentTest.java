package com.velrodex.sms.backup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.velrodex.host.HostDriver;
import com.velrodex.sms.res.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A web page keeps JavaScript and its bridge on its own host; a page of another site, reached by a
 * link or back through the history, runs without JavaScript.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebPageFragmentTest {

    @After
    public void tearDown() {
        HostDriver.stopDevice();
    }

    @Test
    public void otherSiteRunsWithoutJavaScript() throws Exception {
        HostDriver.startDevice();
        HostDriver.startApplication();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        WebPageFragment page = WebPageFragment.newInstance("https://my.messaging.example/m/gold_vip_detail");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        WebView web = page.getView().findViewById(ResourceIds.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, "https://my.messaging.example/m/gold_vip_detail", null);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        client.shouldOverrideUrlLoading(web, "https://news.example/story");
        client.onPageStarted(web, "https://news.example/story", null);
        assertFalse("a followed link", web.getSettings().getJavaScriptEnabled());
        client.shouldOverrideUrlLoading(web, "https://my.messaging.example/m/silver_vip_detail");
        client.onPageStarted(web, "https://my.messaging.example/m/silver_vip_detail", null);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("hc"));
        // back through the history: no shouldOverrideUrlLoading
        client.onPageStarted(web, "https://news.example/story", null);
        assertFalse("back in the history", web.getSettings().getJavaScriptEnabled());
    }
}
