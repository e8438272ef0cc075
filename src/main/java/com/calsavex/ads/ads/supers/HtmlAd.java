package com.calsavex.ads.ads.supers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calsavex.ads.Controller;
import com.calsavex.ads.DioInterstitialActivity;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.models.ScreenCapture;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.calsavex.ads.tools.Utils;

import org.json.JSONObject;

/**
 * An ad whose creative is the HTML markup of its OpenRTB bid ("adm"), shown in a WebView: inline
 * through a container, or as the whole screen of DioInterstitialActivity. A link the user opens
 * goes through the click redirect; the bid's billing notice ("burl") is called with the
 * impression.
 */
public abstract class HtmlAd extends AdUnit implements InfeedAdInterface {

    private final String markup;
    private final String billingNoticeUrl;
    private WebView webView;

    protected HtmlAd(JSONObject ad) {
        super(ad);
        markup = ad.optString("adm");
        billingNoticeUrl = ad.optString("burl");
    }

    @Override
    public void render(Context context) throws DioSdkInternalException {
        if (markup.isEmpty()) {
            throw new DioSdkInternalException("No markup in the ad. " + getDescription(), ErrorLevel.ErrorLevelError);
        }
        if (!Utils.isWebViewPackageExisted(context)) {
            throw new DioSdkInternalException("No WebView on this device. " + getDescription(), ErrorLevel.ErrorLevelError);
        }
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                redirect(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                broadcastPreloadSuccess();
                if (view.isShown()) {
                    markImpressed();
                }
            }
        });
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (loaded) {
                    markImpressed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        webView.loadDataWithBaseURL(Controller.uri, markup, "text/html", "UTF-8", null);
        rendered = true;
        if (context instanceof DioInterstitialActivity) {
            activity = (DioInterstitialActivity) context;
            activity.setContentView(webView);
        }
    }

    @Override
    public View getView() throws AdViewException {
        if (webView == null) {
            throw new AdViewException("Ad not rendered yet. " + getDescription());
        }
        return webView;
    }

    @Override
    public boolean isHeadline() {
        return false;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void callImpBeacons() {
        AdUnit.callBeacon(dioImpBeacon());
        AdUnit.callBeacon(billingNoticeUrl);
    }

    /** Draws the window the ad is shown in. */
    @Override
    protected void getScreenScreenCapture(ScreenCaptureListener listener) {
        if (webView == null || webView.getRootView().getWidth() == 0 || webView.getRootView().getHeight() == 0) {
            return;
        }
        View root = webView.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.RGB_565);
        root.draw(new Canvas(bitmap));
        listener.onScreenCaptured(new ScreenCapture(bitmap));
    }

    @Override
    public void close() {
        super.close();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
