/*
 * Exposes a JavaScript bridge that lets an MRAID creative in a WebView query and drive its host ad
 * through the MraidAd callbacks. Queries such as position, size, state and orientation are
 * answered directly on the calling thread and return to the script synchronously. Calls that
 * change the ad or the screen (close, fallback, open, playVideo and the property setters) are
 * posted to the supplied Handler, so they return before they take effect. createCalendarEvent
 * turns a JSON request into a calendar insert Intent, and supports() answers feature probes using
 * MraidHelper checks. The controller keeps no state of its own beyond the two references given at
 * construction.
 */
package com.calsavex.ads.ads.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MraidAdController {
    /**
     * Host ad that every bridge call is forwarded to; container state, viewability and properties
     * all live behind it.
     */
    private MraidAd mraidAd;
    private Handler handler;

    /**
     * Callbacks the host ad implements; the string getters are handed back to JavaScript
     * unchanged, so the controller never parses them and their format is whatever the creative's
     * script expects.
     */
    public interface MraidAd {
        /**
         * May or may not be an Activity: createCalendarEvent and supports() both branch on that,
         * and supports() returns false when it is null.
         */
        Context getContext();

        void closeAd();

        /**
         * Receives a readable message plus the name of the MRAID action that failed, e.g.
         * createCalendarEvent passes "createCalendarEvent".
         */
        void triggerError(String msg, String action);

        void adLoaded();

        void openUri(Uri uri);

        void playVideo(Uri uri);

        String getExpandProperties();

        void setExpandProperties(String properties);

        String getOrientationProperties();

        void setOrientationProperties(String properties);

        String getContainerState();

        String getCurrentPosition();

        String getDefaultPosition();

        String getMaxSize();

        String getScreenSize();

        boolean isRedirectDisabled();

        String getPlacementType();

        String getCurrentAppOrientation();

        WebView getCurrentWebView();

        void setContainerState(String state);

        void fallback();

        boolean isFallbackTriggered();

        void setFallbackTriggered(boolean value);

        boolean isViewable();

        void setViewable(boolean value);

        void useCustomClose(boolean value);

        void triggerEvent(String type, JSONArray args);

        void createMraidEnvObject();

        boolean isMraidEnvObjectCreated();

        void setMraidEnvObjectCreated(boolean value);

        void logSslError(String urlString, String message);
    }

    public MraidAdController(Handler handler, MraidAd mraidAd) {
        this.mraidAd = mraidAd;
        this.handler = handler;
    }

    @JavascriptInterface
    public void adLoaded() {
        mraidAd.adLoaded();
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Viewability and the "hidden" state are set first, so both already hold when
                // closeAd runs.
                mraidAd.setViewable(false);
                mraidAd.setContainerState("hidden");
                mraidAd.closeAd();
            }
        });
    }

    @JavascriptInterface
    public void createCalendarEvent(String parameters) {
        // Requires description and start, while end, location and summary are optional. A missing
        // required key or an unparseable date reports through triggerError and returns without
        // launching anything; malformed JSON is only printed by the outer catch.
        try {
            JSONObject calendarObject = new JSONObject(parameters);
            if (!calendarObject.has("description") || !calendarObject.has("start")) {
                mraidAd.triggerError("Unable to create calendar event: invalid parameters", "createCalendarEvent");
                return;
            }
            // Expects year-month-day, a literal T, hours and minutes, then a time-zone offset,
            // with no seconds field; a new formatter is built per call, so none is shared between
            // bridge calls.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZZZ");
            String start = calendarObject.getString("start");
            String end = null;
            Date startDate;
            try {
                startDate = isoFormat.parse(start);
            } catch (ParseException e) {
                mraidAd.triggerError("Unable to create calendar event: invalid parameters", "createCalendarEvent");
                return;
            }
            Date endDate = null;
            // Without an end key endDate stays null, and no end-time extra is added below.
            if (calendarObject.has("end")) {
                end = calendarObject.getString("end");
                try {
                    endDate = isoFormat.parse(end);
                } catch (ParseException e) {
                    mraidAd.triggerError("Unable to create calendar event: invalid parameters", "createCalendarEvent");
                    return;
                }
            }

            String description = calendarObject.getString("description");
            // The description value becomes the event title and the optional summary becomes the
            // event description; times are passed as epoch milliseconds from Date.getTime().
            Intent intent = new Intent(Intent.ACTION_INSERT)
                    .setType("vnd.android.cursor.item/event")
                    .putExtra(CalendarContract.Events.TITLE, calendarObject.getString("description"))
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
            // Put the end time in the calendar event, only if it is possible to calculate it
            if (endDate != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
            }
            if (calendarObject.has("location")) {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, calendarObject.getString("location"));
            }
            if (calendarObject.has("summary")) {
                intent.putExtra(CalendarContract.Events.DESCRIPTION, calendarObject.getString("summary"));
            }

            // An Activity context launches with request code 999; any other context fails the cast
            // and starts the intent as a new task, because a non-Activity context cannot start an
            // activity without FLAG_ACTIVITY_NEW_TASK.
            try {
                ((Activity)mraidAd.getContext()).startActivityForResult(intent, 999);
            } catch (ClassCastException e) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mraidAd.getContext().startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void fallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same hiding steps as close(), but it ends with the host's fallback instead of
                // closeAd.
                mraidAd.setViewable(false);
                mraidAd.setContainerState("hidden");
                mraidAd.fallback();
            }
        });
    }

    @JavascriptInterface
    public String getCurrentAppOrientation() {
        // These getters call the host directly on the bridge thread rather than through the
        // handler, so a value passed to setExpandProperties or setOrientationProperties may not be
        // visible yet if it is read immediately afterwards.
        return mraidAd.getCurrentAppOrientation();
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        return mraidAd.getCurrentPosition();
    }

    @JavascriptInterface
    public String getDefaultPosition() {
        return mraidAd.getDefaultPosition();
    }

    @JavascriptInterface
    public String getExpandProperties() {
        return mraidAd.getExpandProperties();
    }

    @JavascriptInterface
    public String getMaxSize() {
        return mraidAd.getMaxSize();
    }

    @JavascriptInterface
    public String getOrientationProperties() {
        return mraidAd.getOrientationProperties();
    }

    @JavascriptInterface
    public String getPlacementType() {
        return mraidAd.getPlacementType();
    }

    @JavascriptInterface
    public String getScreenSize() {
        return mraidAd.getScreenSize();
    }

    @JavascriptInterface
    public String getState() {
        // MRAID getState maps to the host's container state, e.g. "hidden" once close() or
        // fallback() has run.
        return mraidAd.getContainerState();
    }

    @JavascriptInterface
    public String getVersion() {
        return "3.0";
    }

    @JavascriptInterface
    public boolean isRedirectDisabled() {
        return mraidAd.isRedirectDisabled();
    }

    @JavascriptInterface
    @Deprecated
    public boolean isViewable() {
        return mraidAd.isViewable();
    }

    @JavascriptInterface
    public void open(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.openUri(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.playVideo(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public boolean resize() {
        return true;
    }

    @JavascriptInterface
    public void setExpandProperties(final String properties) {
        // The raw string is passed on unparsed, and the method returns to JavaScript before the
        // host stores it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.setExpandProperties(properties);
            }
        });
    }

    @JavascriptInterface
    public void setOrientationProperties(final String properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.setOrientationProperties(properties);
            }
        });
    }

    @JavascriptInterface
    public boolean supports(String feature) {
        // Unknown feature names and a null context both yield false. "sms" and "tel" share the
        // telephony check, and "inlineVideo" also requires an Activity context because its check
        // reads that activity's window.
        Context context = mraidAd.getContext();
        if (context != null) {
            switch (feature) {
                case "sms":
                case "tel":
                    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                case "calendar":
                    return MraidHelper.isCalendarAvailable(context);
                case "storePicture":
                    return MraidHelper.isStorePictureSupported(context);
                case "inlineVideo":
                    return context instanceof Activity && MraidHelper.isInlineVideoAvailable((Activity) context, mraidAd.getCurrentWebView());
                case "location":
                    return MraidHelper.isGPSLocationAccessAvailable(context);
            }
        }
        return false;
    }

    @JavascriptInterface
    public void unload(){
    }

    @JavascriptInterface
    @Deprecated
    public void useCustomClose(boolean close) {
        // Runs directly on the bridge thread, unlike close, fallback, open, playVideo and the
        // setters, which go through the handler.
        mraidAd.useCustomClose(close);
    }

}
