/*
 * Shows a login page in a WebView. The URL comes from the EXTRA_DATA intent extra, with
 * AppPrefs.getTextWithDefault appended, and JavaScript is enabled. A custom WebViewClient keeps
 * every link navigation inside this WebView.
 */
package com.velrodex.sms.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.res.ResourceIds;

public class WebLoginActivity extends SkinActivity {
    public static final String EXTRA_DATA = "data";
    private static final String EMPTY_URL = "";

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.web_manage_login);
        this.initSuper();
        Intent intent = getIntent();
        String url = EMPTY_URL;
        // Without the extra, url stays empty and no page is loaded. A null result from
        // getStringExtra is also caught by TextUtils.isEmpty.
        if (intent != null && intent.hasExtra(EXTRA_DATA)) {
            url = intent.getStringExtra(EXTRA_DATA);
        }

        webView = (WebView) findViewById(ResourceIds.IdRes.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Loading the new URL in the same view and returning true keeps navigation inside this
        // WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; // 表示处理了跳转
            }
        });

        if(!TextUtils.isEmpty(url)) {
            // The preference text is appended directly to the URL with no separator added, so the
            // extra must already end where that suffix can follow.
            webView.loadUrl(url + AppPrefs.getTextWithDefault(this));
        }
        updateTitle(getString(ResourceIds.StringRes.key_login));
        setViewSkin();
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        // Returning null for both bar menus means this screen adds no toolbar items.
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int id) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
