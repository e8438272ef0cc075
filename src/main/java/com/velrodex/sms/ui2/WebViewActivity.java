/*
 * Shows one of several web pages chosen by the "type" intent extra: the FAQ, the terms, a help
 * page, or release notes for any other value. onCreate installs the matching WebViewClient through
 * configureWebClient, then applies page-specific settings and a title and loads the page. The back
 * key walks the page history before leaving the screen. The help page can set the toolbar title
 * through a JavaScript bridge.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.StringRes;

import java.util.Locale;

public class WebViewActivity extends SkinActivity {
    public static final int TYPE_RELEASE_NOTES = 0;
    public static final int TYPE_FAQ = 1;
    public static final int TYPE_TERMS = 2;
    /**
     * Has no case in onCreate, so it falls to the release notes branch.
     */
    public static final int TYPE_RESERVED = 3;
    public static final int TYPE_HELP =4;

    /**
     * Set in onCreate before configureWebClient, which depends on it.
     */
    WebView webView;

    @Override
    public Menu addNormalBarItem(Menu menu) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.web_activity);
        initSuper();
        webView = (WebView) findViewById(IdRes.webview);
        WebSettings webSettings = webView.getSettings();
        // A missing extra means release notes.
        int type = getIntent().getIntExtra("type", TYPE_RELEASE_NOTES);
        Locale locale = Locale.getDefault();
        // Locale.toString gives forms such as "en_US", which the release notes URL carries as its
        // query value.
        String language = locale != null ? locale.toString() : "en";
        // Runs after webView is found and before loadUrl, so the first navigation already uses the
        // new client.
        configureWebClient(type);
        switch (type) {
            case TYPE_FAQ:
                // The FAQ and terms pages turn off saved passwords and form data, enable
                // JavaScript and turn off zoom.
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                updateTitle(getString(StringRes.faq));
                webView.loadUrl("http://m.vendor.example/faq");
                break;
            case TYPE_TERMS:
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(false);
                // The terms page URL comes from RestClient.keyX, and this branch sets no title.
                String terms = RestClient.keyX;
                webView.loadUrl(terms);
                break;
            case TYPE_HELP:
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("utf-8");
                webSettings.setDatabaseEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // The help page allows mixed content, DOM storage and database storage. The "hc"
                // bridge lets its scripts call setHcTitle.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                webView.addJavascriptInterface(new TitleBridge(this), "hc");
                webView.loadUrl("https://m.vendor.example/mphelp");
                break;
            default:
                // Any type other than FAQ, terms and help lands here with no WebViewClient
                // installed, so link clicks follow the WebView's default handling.
                String url = "http://www.vendor.example/m/releasenotes?c=" + language;
                updateTitle(getString(StringRes.release_notes_title));
                webView.loadUrl(url);
                break;
        }
        setViewSkin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }else{
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the FAQ, terms and help pages get a client; other types keep the default.
     */
    private void configureWebClient(int webType) {
        switch (webType) {
            case TYPE_FAQ:
            case TYPE_TERMS:
                WebViewClient client = new WebViewClient() {
                    @Override
                    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                        super.onUnhandledKeyEvent(view, event);
                    }

                    @Override
                    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                        return super.shouldOverrideKeyEvent(view, event);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // mailto: links open the system's send-to handler. Every other link loads
                        // in this WebView, and returning true marks the request as handled.
                        if (url.startsWith("mailto:")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(intent);
                            return true;
                        } else {
                            view.loadUrl(url);
                            return true;
                        }
                    }
                };
                webView.setWebViewClient(client);
                break;
            case TYPE_HELP:
                WebViewClient hcClient = new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every link on the help page loads in this WebView.
                        view.loadUrl(url);
                        return false;
                    }
                };
                webView.setWebViewClient(hcClient);
                break;
        }
    }


    class TitleBridge {
        private Context context;

        public TitleBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setHcTitle(String title){
            Log.i("dev","set hc title");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitle(title);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }
}
