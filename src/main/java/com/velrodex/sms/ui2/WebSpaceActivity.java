/*
 * Shows the account's service space as a web page inside a WebView and lets that page drive parts
 * of the native screen. On creation it builds a form body from stored account values, the device
 * id and the current locale, and posts it to the space list path on RestClient.hostTwo. Pages on
 * that host run JavaScript and can call the JsBridge registered as "hc" to open the store or theme
 * screens or change the title. Pages elsewhere have JavaScript turned off, and link navigations to
 * them drop the bridge. The back key walks the WebView history before closing the activity, and
 * the action bar carries one text item that opens the membership purchase screen.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrodex.sms.backup.WebPageFragment;
import com.velrodex.sms.widget2.ActionTextView;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.res.R.DimenRes;
import com.velrodex.sms.res.R.IdRes;
import com.velrodex.sms.res.R.LayoutRes2;
import com.velrodex.sms.res.R.MenuRes;
import com.velrodex.sms.res.R.StringRes;
import com.velrodex.sms.onlinegallery.MyThemeActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.RestClient;

import java.util.Locale;

public class WebSpaceActivity extends SkinActivity {
    private static final String EMPTY_TEXT = "";

    public static final String EXTRA_DATA = "data";

    private WebView webView;

    private ProgressBar progressBar;

    private ScrollView scrollView;

    /**
     * Form body for the first POST, built once in onCreate as key=value pairs joined by &, with
     * keys u, p, uuid and request_locale; for example, a default locale of en_US adds
     * request_locale=en_US.
     */
    String postData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.web_space);
        initSuper();

        progressBar = (ProgressBar) findViewById(IdRes.web_progressbar);
        scrollView = (ScrollView) findViewById(IdRes.scrollView);

        postData = "u=" + AppPrefs.getTextWithDefault(this) + "&p=" + AppPrefs.getAccountName2(this)
                + "&uuid=" + CommonUtils.getDeviceUuid(this) + "&request_locale="+ Locale.getDefault().toString();

        updateTitle(getString(StringRes.my_service_space));
        setViewSkin();

        webView = (WebView) findViewById(IdRes.webview);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page that starts, also one reached through the history, runs JavaScript
                // only when it is on the space page's host.
                view.getSettings().setJavaScriptEnabled(isPageOrigin(url));
            }

            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Runs after every finished page, not just the first, so later navigations also
                // end with the progress bar gone and the scroll view shown.
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view, request, error);
                // Only the progress bar is hidden on an error; the scroll view keeps its current
                // visibility and is shown only by a finish callback.
                progressBar.setVisibility(View.GONE);
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before each link navigation, the bridge is attached for targets on the space
                // page's host and removed for any other target.
                if (isPageOrigin(url)) {
                    view.addJavascriptInterface(new JsBridge(WebSpaceActivity.this), "hc");
                } else {
                    view.removeJavascriptInterface("hc");
                }
                view.loadUrl(url);
                return false;
            }
        });

        // JavaScript starts enabled and the bridge is attached here because the first page is
        // loaded with postUrl, which does not pass through shouldOverrideUrlLoading; onPageStarted
        // then sets JavaScript per page from its origin.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.addJavascriptInterface(new JsBridge(this),"hc");
        // getBytes encodes the body with the platform default charset.
        webView.postUrl(RestClient.hostTwo+"/m/Space_list", postData.getBytes());

        // clearCache(true) removes cached files on disk as well as in memory, in addition to the
        // LOAD_NO_CACHE mode set above.
        webView.clearCache(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public class JsBridge {

        private Context hostContext;

        public JsBridge(Context context) {
            hostContext = context;
        }

        @JavascriptInterface
        public void goMyStore(int code) {
            Intent intent = new Intent(hostContext, MyStoreActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goMyTheme() {
            Intent intent = new Intent(hostContext, MyThemeActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void setHcTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTitle(title);
                }
            });
        }
    }

    @Override
    public void addCustomTxtMenu(Menu menu, int menuID, String value) {
        int p = (int) this.getResources().getDimension(
                DimenRes.alert_dialog_padding_bottom_material);

        ViewGroup customActionView = new LinearLayout(this);
        ActionTextView actionTextView = new ActionTextView(this);

        customActionView.addView(actionTextView);
        actionTextView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) actionTextView.getLayoutParams()).rightMargin = (int) this
                .getResources().getDimension(
                        DimenRes.common_padding);

        actionTextView.setTextColor(getColorEx(StringRes.col_activity_title_text_color));
        actionTextView.setBackgroundDrawable(ColorStyles
                .createTransparentRipple());
        actionTextView.setPadding(p, p, p, p);
        actionTextView.setText(value);

        actionTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuID);
            }
        });

        menu.findItem(menuID).setActionView(customActionView);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(MenuRes.common_menu, menu);
        // The buy item id must exist in common_menu so that addCustomTxtMenu can find it after
        // inflation.
        addCustomTxtMenu(menu, IdRes.menu2,
                getString(StringRes.buy_service));
        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            // Back always goes through backOnNormalMode and is never passed on to super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                backOnNormalMode();

                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void backOnNormalMode() {
        // Each back press steps one page back in the WebView history; the activity finishes only
        // when there is no page to return to.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {


        // Only the buy item id is handled; any other id returns false.
        if(featureId==IdRes.menu2){
            HcGoogleBillingUtil.openMemberActivity(this);
            return true;
        }

        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    /**
     * Falls back to the activity's own title when the given value is null or empty, and does
     * nothing when the layout has no tv_title view.
     */
    public void setTitleText(CharSequence title) {
        TextView tv_title = (TextView) findViewById(IdRes.tv_title);
        if (tv_title != null) {
            if (TextUtils.isEmpty(title)) {
                tv_title.setText(getTitle());
            } else {
                tv_title.setText(title);
            }
        }
    }

    /**
     * Apply background to view keeping padding.
     */
    public void applyBackgroundKeepPadding(View view, Drawable drawable) {
        // Padding is read before setBackgroundDrawable because setting a background can replace
        // the view's padding with the drawable's own padding.
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setBackgroundDrawable(drawable);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /** Whether target has the scheme and host of RestClient.hostTwo (WebPageFragment's check). */
    private boolean isPageOrigin(String target) {
        return WebPageFragment.isPageOrigin(RestClient.hostTwo, target);
    }

}
