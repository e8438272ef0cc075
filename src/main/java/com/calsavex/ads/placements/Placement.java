/*
 * Base for every ad placement. It holds the id, name and unit type, and a list of ad requests for
 * this placement kept one per request id. factory maps a JSON object's "type" to a concrete
 * subclass. newAdRequest, newAdRequestBuilder and the ORTB flow add requests through addAdRequest,
 * which replaces any entry with the same id. finishAllAds closes every loaded ad and empties the
 * list, and equals compares class, name, id and type.
 */
package com.calsavex.ads.placements;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import com.calsavex.ads.ads.Ad;
import com.calsavex.ads.ads.AdUnitType;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdRequestListener;
import com.calsavex.ads.request.AdRequest;
import com.calsavex.ads.request.AdRequestBuilder;
import com.calsavex.ads.request.ORTBRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public abstract class Placement {
    public static final String DEFAULT_TITLE_TEXT = "Sponsored";
    protected String id;
    protected String name;
    protected AdUnitType type;
    private boolean showSoundControl = true;
    /**
     * Raw list of AdRequest objects, cast on each read.
     */
    private final List adRequests = new ArrayList();

    public Placement(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Runs from the ORTB init callback; on success the request is stored before loading starts, so
     * getAdRequestById can find it.
     */
    private void handleOrtbResult(Placement.OnORTBLoadListener listener, ORTBRequest req, DIOError err) {
        if (err != null) {
            listener.onFailToLoad(err);
        } else {
            addAdRequest(req);
            loadAdFromORTB(req, listener);
        }
    }

    private static boolean matchesRequestId(String id, AdRequest request) {
        return request != null && request.getId().equals(id);
    }

    public static Placement factory(JSONObject placementJson) {
        Placement res = null;

        try {
            // A missing "type" becomes "notype", which valueOf rejects with
            // IllegalArgumentException; the catch logs it and null is returned. For example,
            // "banner" upper-cases to BANNER. Locale.US keeps the upper-casing the same on devices
            // with locales such as Turkish.
            AdUnitType unitType = AdUnitType.valueOf(placementJson.optString(
                    "type",
                    "notype"
            ).toUpperCase(Locale.US));
            // getString throws when "id" or "name" is missing, which also makes factory return
            // null.
            String id = placementJson.getString("id");
            String name = placementJson.getString("name");

            switch (unitType) {
                case INTERSTITIAL:
                    res = new InterstitialPlacement(id, name);
                    break;
                case BANNER:
                    res = new BannerPlacement(id, name);
                    break;
                case INFEED:
                    res = new InfeedPlacement(id, name);
                    break;
                case MEDIUMRECTANGLE:
                    res = new MediumRectanglePlacement(id, name);
                    break;
                case INTERSCROLLER:
                    res = new InterscrollerPlacement(id, name);
                    break;
                case REWARDEDVIDEO:
                    res = new RewardedVideoPlacement(id, name);
                    break;
                case INLINE:
                    res = new InlinePlacement(id, name);
                    break;
                case INRING:
                    res = new InRingPlacement(id, name);
                    break;
                // Any unit type without a case here leaves res null.
                default:
                    break;
            }
        } catch(Exception ex) {
            Log.e("DIO_SDK", ex.getLocalizedMessage(), ex);
        }

        return res;
    }

    public synchronized void addAdRequest(@NonNull AdRequest adRequest) {
        // Stamps this placement's id onto the request before it is stored.
        adRequest.setPlacementId(id);

        AdRequest existingAd = null;
        try {
            // A lookup miss throws, and swallowing it means the request is added as new.
            existingAd = getAdRequestById(adRequest.getId());
        } catch (DioSdkException ignored){}

        if (existingAd != null) {
            // Replaces the entry in place, keeping its position in the list.
            adRequests.set(adRequests.indexOf(existingAd), adRequest);
        } else {
            adRequests.add(adRequest);
        }
    }

    public void clearAdRequests() {
        adRequests.clear();
    }

    /**
     * removeIf needs a newer Android API level than lint expects, and the annotation silences that
     * check.
     */
    @SuppressLint("NewApi")
    public synchronized void destroyAdRequest(String id) {
        adRequests.removeIf(ad -> matchesRequestId(id, (AdRequest) ad));
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object.getClass() != getClass()) {
            return false;
        } else {
            Placement actual = (Placement)object;
            return this.name.equals(actual.name) && this.id.equals(actual.id) && this.type == actual.type;
        }
    }

    public synchronized void finishAllAds() {
        // Collects ads into a snapshot before closing any. Requests without a loaded ad add null,
        // which the loop below skips.
        ArrayList ads = new ArrayList();

        for (Object adRequest : adRequests) {
            ads.add((((AdRequest) adRequest).getAd()));
        }

        for (Object ad : ads) {
            if (ad != null) {
                ((Ad) ad).close();
            }
        }

        ads.clear();
        adRequests.clear();
    }

    public AdRequest getAdRequestById(String id) throws DioSdkException {
        // A null id or no matching entry throws DioSdkException rather than returning null;
        // entries whose own id is null are skipped.
        if (id == null) {
            throw new DioSdkException("null passed as a request id" + "Placement id: " + this.id);
        } else {
            Iterator iterator = adRequests.iterator();

            AdRequest request;
            do {
                if (!iterator.hasNext()) {
                    throw new DioSdkException("No ad request for id " + id + "Placement id: " + this.id);
                }

                request = (AdRequest) iterator.next();
            } while (request.getId() == null || !request.getId().equals(id));


            return request;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AdUnitType getType() {
        return type;
    }

    public boolean isShowSoundControl() {
        return showSoundControl;
    }

    protected void loadAdFromORTB(ORTBRequest ortbRequest, final OnORTBLoadListener listener) {
        // Both the failure and no-ads outcomes are reported to the caller as onFailToLoad.
        ortbRequest.setAdRequestListener(new AdRequestListener() {
            @Override
            public void onAdReceived(Ad ad) {
                listener.onLoaded(ad);
            }

            @Override
            public void onFailedToLoad(DIOError error) {
                listener.onFailToLoad(error);
            }

            @Override
            public void onNoAds(DIOError error) {
                listener.onFailToLoad(error);
            }
        });

        // The listener is attached before this call, so any outcome requestAd reports has a
        // receiver.
        ortbRequest.requestAd();
    }

    public synchronized AdRequest newAdRequest() {
        // The new request takes this placement's id and is registered before the caller gets it.
        AdRequest adRequest = new AdRequest(id);
        addAdRequest(adRequest);
        return adRequest;
    }

    public AdRequestBuilder newAdRequestBuilder() {
        AdRequest adRequest = new AdRequest(id);
        addAdRequest(adRequest);
        return new AdRequestBuilder(adRequest);
    }

    protected synchronized void newORTBRequest(String ortb, final OnORTBLoadListener listener) {
        ORTBRequest req = new ORTBRequest(id);

        // req is captured by the callback, so the same object is stored and loaded once init
        // reports no error.
        req.init(ortb, (err) -> handleOrtbResult(listener, req, err));
    }

    public void setShowSoundControl(boolean showSoundControl) {
        this.showSoundControl = showSoundControl;
    }

    public interface OnORTBLoadListener {
        void onFailToLoad(DIOError error);
        void onLoaded(Ad ad);
    }
}
