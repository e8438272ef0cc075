package com.calsavex.ads.placements;

import com.calsavex.ads.containers.InlineContainer;

/**
 * A placement whose ads sit inside the app's own layout: it hands out a container per request.
 */
public interface InlinePlacementInterface {
    InlineContainer getContainer(String requestId);
}
