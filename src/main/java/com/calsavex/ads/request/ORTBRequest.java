package com.calsavex.ads.request;

import android.os.Handler;
import android.os.Looper;

import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.exceptions.DIOError;
import com.calsavex.ads.exceptions.DioErrorCode;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.listeners.AdRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A request whose ad comes from an OpenRTB bid response the app already holds, so nothing is
 * fetched: init reads the response, requestAd builds the ad of its first bid.
 */
public class ORTBRequest extends AdRequest {
    private JSONObject bid;
    private AdRequestListener listener;

    public interface OnInitListener {
        void onInit(DIOError error);
    }

    public ORTBRequest(String placementId) {
        super(placementId);
    }

    @Override
    public void setAdRequestListener(AdRequestListener listener) {
        super.setAdRequestListener(listener);
        this.listener = listener;
    }

    /** Reads the first bid of the response; the listener hears null, or the error that stopped it. */
    public void init(String ortb, OnInitListener initListener) {
        DIOError error = null;
        try {
            JSONArray seatbid = new JSONObject(ortb).getJSONArray("seatbid");
            bid = seatbid.getJSONObject(0).getJSONArray("bid").getJSONObject(0);
        } catch (Exception e) {
            error = new DIOError(DioErrorCode.ErrorNoDataInResponse, e);
        }
        initListener.onInit(error);
    }

    @Override
    public void requestAd() {
        final AdRequestListener target = listener;
        if (target == null) {
            return;
        }
        final AdUnit unit = bid != null ? AdUnit.factory(bid) : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unit == null) {
                target.onNoAds(new DIOError(DioErrorCode.ErrorNoDataInResponse,
                        new DioSdkException("No ad in the bid response, request " + getId())));
            } else {
                ad = unit;
                unit.setRequestId(getId());
                unit.setPlacementId(placementId);
                target.onAdReceived(unit);
            }
        });
    }
}
