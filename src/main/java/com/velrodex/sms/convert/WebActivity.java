/*
 * Shows a web page whose address comes from the launching Intent, and lets that page's JavaScript
 * reach a WebAppBridge under the name "hc". onCreate reads the extras, configures the WebView and
 * its client, creates the bridge, loads the url and registers three broadcast receivers, and
 * onDestroy unregisters all three. The receivers pass an auth code to the bridge, reload the
 * starting url after a login-success connection event, and show a title the page asks for. The url
 * field is shared by the first load, that reload and the origin checks made before each page and
 * each link.
 */
package com.velrodex.sms.convert;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.velrodex.sms.backup.WebPageFragment;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.activity.WebAppBridge;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.filter.AuthCodeStore;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.ui2.ConversationListActivity2;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.widget2.ActionTextView;

public class WebActivity extends SkinActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    Context context;
    /**
     * Stays empty when the Intent has no url extra; it is also the fixed reference origin for
     * isPageOrigin.
     */
    String url = "";
    /**
     * Decides whether addNormalBarItem inflates the activity menu; when false no bar items are
     * added.
     */
    boolean isActivity = false;
    static public final String WEBMAIN_RECEIVE_ACTION = "com.velrodex.webmain.receive.notification";
    static public final String URL_EXTRA = "url";
    static public final String IS_ACTIVITY_EXTRA = "is_activity";
    static public final String TYPE_EXTRA = "type";
    static public final String DATA_EXTRA = "data";
    static public final int DEFAULT_VALUE = 1;
    static public final String TYPE_UPDATE_TITLE = "update_title";
    /**
     * Created in onCreate, so the receivers, the menu dialog and onActivityResult rely on onCreate
     * having run before they fire.
     */
    private WebAppBridge jsBridge;

    /**
     * Registered in onCreate for the auth-code action; the "code" extra, which may be null, is
     * handed to the bridge as it is.
     */
    BroadcastReceiver authCodeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            if (webView != null) {
                jsBridge.callResultCode(code);
            }
        }
    };
    /**
     * Registered for three actions, but it only acts on a connection event whose status is
     * LOGINSUCESS; every other action or status does nothing.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (webView == null) {
                return;
            }
            // Only the connection event carries a ConnectionEvent parcel, so the
            // connectivity-change and finish-main broadcasts stop here.
            if (intent.getAction().equals(ConnectionEvent.actionConnectEvent)) {
                ConnectionEvent mev = intent
                        .getParcelableExtra(ParcelableBase.EXTRA_NAME);
                if (mev != null) {
                    switch (mev.getStatus()) {
                        case LOGINSUCESS: {
                            // Reloads the url from the Intent, not the page the user may have
                            // moved to, after clearing what is shown.
                            webView.clearView();
                            webView.loadUrl(url);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Acts only when the type is TYPE_UPDATE_TITLE and the data is non-empty; it then sets the
     * title and shows the title view that onCreate hid.
     */
    BroadcastReceiver titleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra(TYPE_EXTRA);
            if (TYPE_UPDATE_TITLE.equals(type)) {
                String title = intent.getStringExtra(DATA_EXTRA);
                if (!TextUtils.isEmpty(title)) {
                    updateTitle(title);
                    getAppToolUtil().getThemeHost().getTitleView().setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Replaces the item's action view with a text button inside a LinearLayout and sends its
     * clicks to onOptionsItemSelected with the same id; itemId must already be in the menu, since
     * findItem returns null otherwise.
     */
    @Override
    public void addCustomTxtMenu(Menu menu, final int itemId, String title) {
        int round = (int) getResources().getDimension(
                ResourceIds.DimenRes.alert_dialog_padding_bottom_material);

        LinearLayout layout2 = new LinearLayout(this);
        ActionTextView layout = new ActionTextView(this);
        layout2.addView(layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) layout.getLayoutParams()).rightMargin = (int) getResources()
                .getDimension(ResourceIds.DimenRes.common_padding);
        layout.setTextColor(getColorEx(ResourceIds.StringRes.col_activity_title_text_color));
        layout.setBackgroundDrawable(ColorStyles.createColorRipple(ContextCompat.getColor(this,
                        ResourceIds.ColorRes.cr_exercise_bt_bg),
                MmsApp.getAppContext().getResources().getColor(ResourceIds.ColorRes.ripper_color)));
        // The same dialog padding dimension is used on all four sides; the right margin set above
        // keeps the button apart from the next item.
        layout.setPadding(round, round, round, round);

        layout.setText(title);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(itemId);
            }
        });
        menu.findItem(itemId).setActionView(layout2);
    }

    /**
     * Returns null when isActivity is false and the filled menu when it is true.
     */
    @Override
    public Menu addNormalBarItem(Menu menu) {
        if (isActivity) {
            getMenuInflater().inflate(ResourceIds.MenuRes.activity_menu, menu);
            menu.findItem(ResourceIds.IdRes.more).setIcon(ResourceIds.DrawableRes2.ic_more);
            // The about item is relabelled; a click opens a confirm dialog whose Yes calls the
            // bridge and whose Cancel only dismisses it.
            menu.findItem(ResourceIds.IdRes.about)
                    .setTitle(getString(ResourceIds.StringRes.activity_main_never_show_title))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
                            builder.setTitle(getString(ResourceIds.StringRes.activity_main_never_show_title));
                            builder.setMessage(getString(ResourceIds.StringRes.activity_main_never_show_content));
                            builder.setPositiveButton(ResourceIds.StringRes.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    jsBridge.setHcActivityMainNeverShow();

                                }
                            });
                            builder.setNegativeButton(ResourceIds.StringRes.cancel, null);
                            builder.show();
                            // Returning false leaves the click unconsumed, so the framework's
                            // normal item handling still runs.
                            return false;
                        }
                    });

        } else {
            return null;
        }

        return menu;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1234 is handled, and only when the result is RESULT_OK.
        switch (requestCode) {
            case 1234:
                if (resultCode != RESULT_OK) {
                    return;
                }

                // The country is read from the MyInfoCache singleton, not from the returned
                // Intent; if it is null, nothing is sent to the page.
                CountryLoader.CountryInfo country = MyInfoCache
                        .getInstance().getListener();

                if (country != null) {
                    // Passes the local name first, then the name.
                    jsBridge.callResultCountryCode(country.getLocalName(),country.getName());
                }

                break;

            default:
                break;

        }
    }

    @Override
    protected void backOnNormalMode() {
        // The back key also ends up here, so back closes the screen instead of going back in the
        // WebView history.
        finish();
    }

    /**
     * Saves the four paddings first because setting a drawable that has its own padding replaces
     * the view's padding; restoring them keeps the content where it was.
     */
    public void setBackgroundKeepPadding(View view, Drawable bg) {

        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setBackgroundDrawable(bg);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.web_exercise);
        context = this;
        initSuper();
        setViewSkin();
        Intent intent = getIntent();
        // Each extra is read only when present, so a missing url leaves the empty default and a
        // missing flag leaves false.
        if (intent != null) {
            if (intent.hasExtra(URL_EXTRA))
                url = intent.getStringExtra(URL_EXTRA);
            if (intent.hasExtra(IS_ACTIVITY_EXTRA))
                isActivity = intent.getBooleanExtra(IS_ACTIVITY_EXTRA, false);
        }
        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.web_progressbar);
        scrollView = (ScrollView) findViewById(ResourceIds.IdRes.scrollView);
        webView = (WebView) findViewById(ResourceIds.IdRes.webview);
        // The client is set before the first loadUrl so that the first page also passes through
        // onPageStarted.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page that starts, also one reached through the history, runs JavaScript
                // only when it is same-origin.
                view.getSettings().setJavaScriptEnabled(isPageOrigin(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page shows the content and hides the progress bar; on an error only
                // the bar is hidden and the scroll view keeps its current visibility.
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Before each link navigation, the bridge is attached for same-origin targets and
                // removed for any other target.
                if (isPageOrigin(url)) {
                    view.addJavascriptInterface(jsBridge, "hc");
                } else {
                    view.removeJavascriptInterface("hc");
                }
                // The bridge state chosen above is in place before this load starts.
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }
        });
        WebSettings settings = webView.getSettings();
        // Turned on for the first load; onPageStarted then sets it again for each page based on
        // its origin.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // No cache is used for loads, and clearCache(true) below also clears what is stored on
        // disk.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        jsBridge = new WebAppBridge(this, webView);
        // Attached for the first page without a check, since that page's url is itself the
        // reference origin.
        webView.addJavascriptInterface(jsBridge, "hc");
        webView.loadUrl(url);
        webView.clearCache(true);
        AppUtils.registerReceiverCompat(this, authCodeReceiver, new IntentFilter(
                "com.velrodex.authcode.receive.notification"));

        // The connection filter gets two more actions below; the title receiver is registered in
        // between with its own filter.
        IntentFilter filter = new IntentFilter(ConnectionEvent.actionConnectEvent);
        AppUtils.registerReceiverCompat(this, titleReceiver, new IntentFilter(WEBMAIN_RECEIVE_ACTION));
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(ConversationListActivity2.ACTION_FINISH_MAIN);
        AppUtils.registerReceiverCompat(this, loginReceiver, filter);
        // Hidden until the page sends a title through titleReceiver.
        getAppToolUtil().getThemeHost().getTitleView().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers onCreate registered, then clears the shared
        // AuthCodeStore.
        unregisterReceiver(authCodeReceiver);
        unregisterReceiver(loginReceiver);
        unregisterReceiver(titleReceiver);
        AuthCodeStore.getInstance().clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Listen to the button pressed.
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity and returns false; every other key goes to the
                // superclass.
                backOnNormalMode();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Only menu2 is handled, which opens the activities screen and returns true; any other id
        // returns false.
        if (itemId == ResourceIds.IdRes.menu2) {
            ActivityUtil2.openMyActivities(this);
            return true;
        }
        return false;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** Whether target has the scheme and host of the loaded url (WebPageFragment's check). */
    private boolean isPageOrigin(String target) {
        // Always compares against the url from the Intent, so after navigation the starting page
        // is still the reference.
        return WebPageFragment.isPageOrigin(url, target);
    }
}
