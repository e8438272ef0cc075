package com.calsavex.ads.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.listeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad as the server describes it (OpenRTB-like JSON): its advertiser domains, creative id and
 * the share of the view that must be on screen to count an impression. The request that got it
 * stamps the placement and request ids.
 */
public abstract class Ad {

    protected String placementId;
    protected String requestId;
    protected AdEventListener eventListener;
    protected boolean impressed = false;
    protected boolean loaded = false;
    protected boolean rendered = false;
    protected final List<String> adomain = new ArrayList<>();
    protected final String creativeId;
    /** Percent of the ad view that must be visible for an impression. */
    protected final int impTrackingInView;

    public Ad(JSONObject ad) {
        JSONArray domains = ad.optJSONArray("adomain");
        if (domains != null) {
            for (int i = 0; i < domains.length(); i++) {
                adomain.add(domains.optString(i));
            }
        }
        creativeId = ad.optString("crid");
        impTrackingInView = ad.optInt("impTrackingInView", 50);
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public boolean hasBeenRendered() {
        return rendered;
    }

    public abstract String getAdvertiserName();

    public abstract String getAdvertiserClickUrl();

    @NonNull
    public abstract String getDescription();

    protected abstract void createAdView(Context context) throws AdViewException;

    public abstract boolean reportUserClick();

    public abstract void updateCTAButtonText(String text);

    public abstract void close();
}
