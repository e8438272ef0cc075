package com.calsavex.ads.service;

import com.calsavex.ads.network.api.BeaconApi;

/**
 * Calls one tracking beacon URL of an ad (impression, click, metric).
 */
public class BeaconService {
    private final String url;

    public BeaconService(String url) {
        this.url = url;
    }

    public void callBeacon() {
        new BeaconApi(url).makeRequest();
    }
}
