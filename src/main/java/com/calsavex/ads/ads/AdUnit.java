/*
 * Base class for ad formats that holds the parsed ad fields, impression and click tracking, and
 * the teardown shared by the formats. factory reads "adUnitType" and hands off to the matching
 * subclass factory; subclasses then render and report impressions through markImpressed and clicks
 * through redirect. markImpressed fires beacons once, notifies the event listener and may upload a
 * screen capture, while registerMRCImpression reports an Open Measurement impression at most once.
 * close notifies the listener, finishes the OM session and removes the ad request from its
 * placement. detachActivityRefs drops the references held while the ad is shown in an activity.
 */
package com.calsavex.ads.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;

import com.calsavex.ads.Controller;
import com.calsavex.ads.DioInterstitialActivity;
import com.calsavex.ads.DioVideoInterstitialActivity;
import com.calsavex.ads.ads.components.OmController;
import com.calsavex.ads.ads.components.ViewabilityMeasurer;
import com.calsavex.ads.ads.models.ScreenCapture;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.service.BeaconService;
import com.calsavex.ads.service.ScreenCaptureService;
import com.calsavex.ads.tools.CustomTabsHelper;
import com.calsavex.ads.tools.Utils;
import com.iab.omid.library.displayio.adsession.AdEvents;
import com.iab.omid.library.displayio.adsession.AdSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public abstract class AdUnit extends Ad {

    protected int width;
    protected int height;
    /**
     * A non-zero cptr turns on the screen capture upload after the first impression; when the
     * field is missing it is 0.
     */
    protected int cptr;
    protected DioInterstitialActivity activity;
    /**
     * Held weakly, so the ad does not keep that context reachable.
     */
    protected WeakReference<Context> context;
    protected OnErrorListener errorListener;
    /**
     * Guards fireOmImpression so the OM impression is sent at most once.
     */
    protected boolean omImpressed = false;
    protected AdSession omAdSession;
    protected AdEvents omAdEvents;
    protected int omidStart;
    /**
     * When omidImp is 1, the OM impression fires as soon as it is registered, without a visibility
     * check.
     */
    protected int omidImp;

    protected ArrayList<OnPreloadListener> preloadListeners = new ArrayList<>();

    /**
     * optInt returns 0 for missing or non-numeric fields, so absent sizes read as 0 and the OM
     * flags as off.
     */
    public AdUnit(JSONObject ad) {
        super(ad);

        context = new WeakReference<>(Controller.getInstance().getContext());
        cptr = ad.optInt("cptr");
        width = ad.optInt("width");
        height = ad.optInt("height");
        omidStart = ad.optInt("omidStart");
        omidImp = ad.optInt("omidImp");
    }

    /**
     * Returns null when adUnitType is unknown or missing, for example "notype" becomes NOTYPE and
     * valueOf throws. It also returns null for HTML ads when no WebView package is installed, or
     * when a subclass factory throws. Locale.US keeps locale-specific casing, such as the Turkish
     * dotted i, from breaking the enum match.
     */
    public static AdUnit factory(JSONObject ad) {
        try {
            AdUnitType type = AdUnitType.valueOf(ad.optString("adUnitType", "notype")
                    .toUpperCase(Locale.US));
            if (ad.optString("subtype").equals("html") && !Utils.isWebViewPackageExisted(Controller.getInstance().getContext())) {
                return null;
            }
            switch (type) {
                case INTERSTITIAL:
                    return Interstitial.create(ad);
                case BANNER:
                    return Banner.factory(ad);
                case INFEED:
                    return Infeed.create(ad);
                case MEDIUMRECTANGLE:
                    return MediumRectangle.factory(ad);
                case INTERSCROLLER:
                    return Interscroller.create(ad);
                case REWARDEDVIDEO:
                    return RewardedVideo.factory(ad);
                case INRING:
                    return InRing.factory(ad);
            }
        } catch (Exception e) {
            Log.e("DIO_SDK", e.getLocalizedMessage(), e);
        }

        return null;
    }

    /**
     * Multiplies i by the display density through applyDimension with COMPLEX_UNIT_DIP, for
     * example 50 at density 2.0 gives 100. The int cast truncates, so 33 at density 1.5 gives 49.
     */
    public static int getPxToDp(int i) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i,
                Controller.getInstance().getContext().getResources().getDisplayMetrics());
    }

    /**
     * Called from the activity's onDestroy. The context reference is cleared only while it still
     * points to a live object. errorListener is always cleared, so a later error no longer reaches
     * the destroyed activity.
     */
    public void detachActivityRefs() {
        if(activity != null) {
            activity = null;
        }
        if(context != null && context.get() != null) {
            context = null;
        }

        errorListener = null;
    }

    protected abstract void callImpBeacons();

    protected void callMetricAdLoad() {
        AdUnit.callBeacon(dioImpBeacon() + "&metric=adLoad");
        Log.d("DIO_SDK", "calling  AdLoad metric beacon on " + dioImpBeacon() + "&metric=adLoad");
    }

    /**
     * Null or empty URLs are skipped silently; otherwise each call creates a new BeaconService.
     */
    public static void callBeacon(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        (new BeaconService(url)).callBeacon();
    }

    /**
     * Takes the part of the first advertiser domain before its first dot, for example
     * "shop.example.com" gives "shop". An empty list, a domain without a dot or a domain starting
     * with a dot gives an empty name.
     */
    @Override
    public String getAdvertiserName() {
        String name = "";
        String firstDomain = adomain.isEmpty() ? "" : adomain.get(0);

        if (!firstDomain.isEmpty()) {
            int dotIndex = firstDomain.indexOf(".");
            if (dotIndex != -1 && dotIndex != 0) {
                name = firstDomain.substring(0, dotIndex);
            }
        }

        return name;
    }

    @Override
    public String getAdvertiserClickUrl() {
        String url;
        String firstDomain = adomain.isEmpty() ? "" : adomain.get(0);

        url = dioImpBeacon().replace("imp?", "click?") + "&tracked=1" + "&advertiserClickUrl=" + "https://" + firstDomain;

        return url;
    }

    public abstract boolean isVideo();

    public abstract int getWidth();

    public abstract int getHeight();

    /**
     * Only a strictly greater height means portrait, so square ads, including 0 by 0, count as
     * landscape.
     */
    public String getOrientation() {
        if (getHeight() > getWidth()) {
            return DioInterstitialActivity.ORIENTATION_PORTRAIT;
        } else {
            return DioInterstitialActivity.ORIENTATION_LANDSCAPE;
        }
    }

    public void activityPaused() {};
    public void activityResumed() {};

    @NonNull
    @Override
    public String getDescription() {
        return "AdUnit: " + getClass().getSimpleName() + ", Placement id: " + getPlacementId() + ", Request id: " + getRequestId();
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Because impressed guards the block, repeat calls do nothing; beacons, onShown and the
     * capture run only on the first call.
     */
    public void markImpressed() {
        if (!impressed) {
            Log.d("DIO_SDK", "Impression event on placement " + placementId);
            Controller.getInstance().logMessage("Impression event: " + getDescription(), 3, "DIO_SDK");
            impressed = true;
            callImpBeacons();
            if (eventListener != null) {
                eventListener.onShown(this);
            }
            captureScreenIfNeeded();
        }
    }

    private void captureScreenIfNeeded() {
        // the screen is captured only when the ad asks for it and enough memory is free
        if (cptr == 0) {
            return;
        }

        Context context = Controller.getInstance().getContext();
        int freeMemoryMb = Utils.getMemorySizeMB(context);
        if (freeMemoryMb < 100) {
            Log.i("DIO_SDK", "Free RAM on the device is lower than 100 Mb");
            return;
        }

        // The subclass delivers the capture through this listener, which posts it to the
        // impression beacon URL with metric=screenCapture.
        getScreenScreenCapture(new ScreenCaptureListener() {
            @Override
            public void onScreenCaptured(final ScreenCapture screen) {
                String url = dioImpBeacon() + "&metric=screenCapture";
                ScreenCaptureService service = new ScreenCaptureService(url);
                service.postScreenCapture(screen);
            }
        });
    }

    protected abstract void getScreenScreenCapture(ScreenCaptureListener listener);
    public abstract void render(Context context) throws DioSdkInternalException;

    /**
     * The listener is notified before the URL opens. Any exception from either step is printed, so
     * a failing click never reaches the caller.
     */
    protected void redirect(String url) {
        Controller.getInstance().logMessage("Ad clicked. " + getDescription() + " \nURL: " + url, 3, "DIO_SDK");

        try {
            if (eventListener != null) {
                eventListener.onClicked(this);
            }

            openClickUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Custom Tab is preferred. NEW_TASK is needed because the context may not be an activity, as
     * with the Controller's context. Without Custom Tabs support, the URL goes through the
     * redirect command of DioVideoInterstitialActivity.
     */
    private void openClickUrl(final String url) {
        if (CustomTabsHelper.isCustomTabsSupported(context.get())) {
            Controller.getInstance().logMessage("Launching custom tab for URL: " + url + ". " + getDescription(),
                    1, "DIO_SDK");
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.setUrlBarHidingEnabled(true).build();
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(context.get(), Uri.parse(url));
        } else {
            launchExternalBrowser(url);
        }
    }

    /**
     * Starts the interstitial with cmd "redirect" and the URL in "clk". Its launchRedirect then
     * fires an ACTION_VIEW intent and finishes, because that launch sets no adUnit.
     */
    private void launchExternalBrowser(String url) {
        Controller.getInstance().logMessage("Launching external browser for URL: "+ url + ". " + getDescription(), 1, "DIO_SDK");
        Intent launchIntent = new Intent(context.get(), DioVideoInterstitialActivity.class);

        launchIntent.putExtra("clk", url);
        launchIntent.putExtra("cmd", "redirect");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.get().startActivity(launchIntent);
    }

    /**
     * Base URL of the impression beacon, for example uri U, request r1, placement p2 and app a3
     * give U/imp?msessId=r1&p=p2&app=a3. The other beacons append parameters to it or swap imp?
     * for click?.
     */
    protected String dioImpBeacon() {
        return Controller.uri + "/imp?msessId=" + getRequestId()
                + "&p=" + getPlacementId()
                + "&app=" + Controller.getInstance().getAppId();
    }

    protected String dioClickTrackingBeacon() {
        return dioImpBeacon().replace("imp?", "click?");
    }


    /**
     * With omidImp set the OM impression fires at once; otherwise it waits trackingTimeout
     * milliseconds and fires only if the view is VISIBLE at that moment. new Handler() binds to
     * the calling thread's Looper, so the caller needs a thread with a Looper, normally the main
     * thread.
     */
    public void registerMRCImpression(final View view, int trackingTimeout) {
        if (omidImp == 1) {
            fireOmImpression();
        } else {
            new Handler().postDelayed(() -> {
                impressIfVisible(view);
            }, trackingTimeout);
        }
    }

    private void impressIfVisible(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            fireOmImpression();
        }
    }

    /**
     * Works like the View variant, but after the delay the last measured viewability must reach
     * impTrackingInView. A null measurer never fires.
     */
    public void registerMRCImpression(final ViewabilityMeasurer viewabilityMeasurer, int trackingTimeout) {
        if (omidImp == 1) {
            fireOmImpression();
        } else {
            new Handler().postDelayed(() -> {
                impressIfViewable(viewabilityMeasurer);
            }, trackingTimeout);
        }
    }

    private void impressIfViewable(ViewabilityMeasurer viewabilityMeasurer) {
        if (viewabilityMeasurer != null && viewabilityMeasurer.getLastViewability() >= impTrackingInView) {
            fireOmImpression();
        }
    }

    /**
     * omImpressed is set only when a session exists, so a call made before the session is created
     * leaves a later call able to fire. The report is posted to the Looper rather than run inline.
     */
    private void fireOmImpression() {
        if (!omImpressed && omAdSession != null) {
            omImpressed = true;
            new Handler().post(this::trackOmImpression);
        }
    }

    private void trackOmImpression() {
        OmController.getInstance().impressionOccurred(omAdSession, omAdEvents);
    }

    @Override
    protected void createAdView(Context context) throws AdViewException {

    }

    /**
     * In the base class a reported click is never treated as handled.
     */
    @Override
    public boolean reportUserClick() {
        return false;
    }

    @Override
    public void updateCTAButtonText(String text) {}

    /**
     * The event listener is cleared after onClosed, so a second close notifies no one, and the OM
     * session is finished and nulled only once. Destroying the ad request is tried on every call;
     * a failure, such as an unknown placement, is only logged.
     */
    @Override
    public void close() {
        if (eventListener != null){
            eventListener.onClosed(this);
            eventListener = null;
        }

        if (omAdSession != null) {
            Log.i("DIO_SDK", "OM session finish");
            omAdSession.finish();
            omAdSession = null;
        };
        try {
            Controller.getInstance().getPlacement(placementId).destroyAdRequest(requestId);
        } catch (Exception e) {
            Log.e("DIO_SDK", e.getLocalizedMessage(), e);
        }
        Controller.getInstance().logMessage("Ad closed. " + getDescription(), Log.DEBUG, "DIO_SDK");
    }

    /**
     * Listeners stay registered for the ad's lifetime, and a listener added twice is called twice.
     */
    public void addPreloadListener(OnPreloadListener preloadListener) {
        preloadListeners.add(preloadListener);
    }

    /**
     * Notifies the listeners in the order they registered and leaves loaded unchanged.
     */
    protected void broadcastPreloadError(DIOError err) {
        Controller.getInstance().logMessage("Preload error. " + getDescription(), Log.DEBUG, "DIO_SDK");
        for (OnPreloadListener listener : preloadListeners) {
            listener.onError(err);
        }
    };

    /**
     * loaded is set before the listeners run, so they see the ad as loaded.
     */
    protected void broadcastPreloadSuccess() {
        if (!loaded) {
            loaded = true;
        }
        Controller.getInstance().logMessage("Preload success. " + getDescription(), Log.DEBUG, "DIO_SDK");
        for (OnPreloadListener listener : preloadListeners) {
            listener.onLoaded();
        }
    }

    public static abstract class OnErrorListener {
        public abstract void onError();
    }

    public static abstract class ScreenCaptureListener {
        public abstract void onScreenCaptured(final ScreenCapture screen);
    }

    /**
     * onNoFill has an empty default, so implementations only have to supply onError and onLoaded.
     */
    public static abstract class OnPreloadListener {
        public abstract void onError(DIOError err);
        public abstract void onLoaded();
        public void onNoFill() {};
    }
}
