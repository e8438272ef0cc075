package com.calsavex.ads.request;

/**
 * Hands out a request that its placement has already registered.
 */
public class AdRequestBuilder {
    private final AdRequest adRequest;

    public AdRequestBuilder(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdRequest build() {
        return adRequest;
    }
}
