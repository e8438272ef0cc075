package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.placements.InterscrollerPlacement;
import com.calsavex.ads.placements.Placement;

/**
 * Shows the ad of an interscroller request across the list it sits in: the placement's header
 * (when shown) above the ad view, on the placement's background colour.
 */
public class InterscrollerContainer extends InlineContainer {

    public InterscrollerContainer(Placement placement, String requestId) {
        super(placement, requestId);
    }

    @Override
    public void bindTo(ViewGroup container) {
        super.bindTo(container);
        InterscrollerPlacement interscroller = (InterscrollerPlacement) placement;
        Context context = container.getContext();
        try {
            AdUnit ad = placement.getAdRequestById(requestId).getAd();
            if (!(ad instanceof InfeedAdInterface)) {
                return;
            }
            if (!ad.hasBeenRendered()) {
                ad.render(context);
            }
            adView = ((InfeedAdInterface) ad).getView();
        } catch (Exception e) {
            Log.e("DIO_SDK", "Interscroller container: " + e.getLocalizedMessage());
            return;
        }

        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(interscroller.getBackGroundColor());
        if (interscroller.isShowHeader()) {
            TextView header = new TextView(context);
            header.setText(interscroller.getHeaderText());
            header.setTextColor(interscroller.getHeaderColor());
            header.setBackgroundColor(interscroller.getHeaderBackgroundColor());
            header.setTextSize(TypedValue.COMPLEX_UNIT_SP, interscroller.getHeaderTextSize());
            if (interscroller.getHeaderTextFont() != null) {
                header.setTypeface(interscroller.getHeaderTextFont());
            }
            frame.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        frame.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        container.removeAllViews();
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
