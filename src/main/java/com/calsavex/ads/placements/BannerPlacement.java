package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;
import com.calsavex.ads.containers.BannerContainer;

/**
 * A placement for banner ads, shown inline through a BannerContainer.
 */
public class BannerPlacement extends Placement implements InlinePlacementInterface {

    public BannerPlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.BANNER;
    }

    @Override
    public BannerContainer getContainer(String requestId) {
        return new BannerContainer(this, requestId);
    }
}
