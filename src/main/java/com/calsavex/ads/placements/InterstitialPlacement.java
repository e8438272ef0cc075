package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;

/**
 * A placement for full-screen interstitial ads.
 */
public class InterstitialPlacement extends Placement {

    public InterstitialPlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.INTERSTITIAL;
    }
}
