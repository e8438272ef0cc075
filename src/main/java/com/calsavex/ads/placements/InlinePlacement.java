package com.calsavex.ads.placements;

import com.calsavex.ads.ads.AdUnitType;

/**
 * A placement for inline ads.
 */
public class InlinePlacement extends Placement {

    public InlinePlacement(String id, String name) {
        super(id, name);
        type = AdUnitType.INLINE;
    }
}
