package com.calsavex.ads.containers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.placements.Placement;

/**
 * Puts the ad of one request of a placement into a layout of the app. Subclasses build adView
 * from the request's ad.
 */
public abstract class InlineContainer {
    protected final Placement placement;
    protected final String requestId;
    protected View adView;
    protected ViewGroup container;

    public InlineContainer(Placement placement, String requestId) {
        this.placement = placement;
        this.requestId = requestId;
    }

    /** A fresh full-width layout to bind a container into. */
    public static RelativeLayout getAdView(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** Remembers the layout the ad is shown in; subclasses then add the ad view to it. */
    public void bindTo(ViewGroup container) {
        this.container = container;
    }
}
