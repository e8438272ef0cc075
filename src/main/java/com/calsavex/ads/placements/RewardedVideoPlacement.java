package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;

/**
 * A placement for rewarded video ads.
 */
public class RewardedVideoPlacement extends Placement {

    public RewardedVideoPlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.REWARDEDVIDEO;
    }
}
