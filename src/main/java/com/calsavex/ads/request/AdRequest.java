package com.calsavex.ads.request;

import android.os.Handler;
import android.os.Looper;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdRequestListener;

import java.util.UUID;

/**
 * One request for an ad on a placement, known by a random id. The ad server of this app is an
 * .invalid host (see Controller), so no request leaves the device: the listener hears, on the main
 * thread, that the ad code is not initialized or that there is no ad for the placement.
 */
public class AdRequest {
    private final String id = UUID.randomUUID().toString();
    protected String placementId;
    private AdRequestListener listener;
    protected AdUnit ad;

    public AdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getId() {
        return id;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdRequestListener(AdRequestListener listener) {
        this.listener = listener;
    }

    /** The ad this request received; null until one arrives. */
    public AdUnit getAd() {
        return ad;
    }

    public void requestAd() {
        final AdRequestListener target = listener;
        if (target == null) {
            return;
        }
        final boolean initialized = Controller.getInstance().isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                target.onFailedToLoad(new DIOError(DioErrorCode.ErrorLoading,
                        new DioSdkException("Ad code not initialized, placement " + placementId)));
            } else {
                target.onNoAds(new DIOError(DioErrorCode.ErrorNoDataInResponse,
                        new DioSdkException("No ads for placement " + placementId + ", request " + id)));
            }
        });
    }
}
