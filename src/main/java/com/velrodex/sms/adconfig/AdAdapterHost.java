/*
 * Declares a contract for objects that expose a RecyclerView adapter and control its ads, from
 * loading through attaching to an activity to teardown.
 */
package com.velrodex.sms.adconfig;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

public interface AdAdapterHost {
    RecyclerView.Adapter getAdapter();
    void loadAds();
    void showAds();
    void hideAds();
    void setAdsVisible(boolean visible);
    void destroyAds();
    void attachAds(Activity activity, RecyclerView.Adapter adapter, int current);
}
