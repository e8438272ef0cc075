package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;

/**
 * A placement for 300x250 medium rectangle ads.
 */
public class MediumRectanglePlacement extends Placement {

    public MediumRectanglePlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.MEDIUMRECTANGLE;
    }
}
