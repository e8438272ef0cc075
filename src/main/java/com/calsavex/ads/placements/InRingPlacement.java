package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;

/**
 * A placement for in-ring ads.
 */
public class InRingPlacement extends Placement {

    public InRingPlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.INRING;
    }
}
