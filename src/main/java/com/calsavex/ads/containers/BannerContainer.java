/*
 * Shows an infeed-type ad as a fixed-size banner inside a host container. The view is built lazily
 * on the first bind: it fetches the ad for requestId from the placement, renders it once, sizes
 * its view (320x50 when the ad reports no size) and centers it in a wrapping RelativeLayout. That
 * wrapper is cached and moved into each later container.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.placements.Placement;

public class BannerContainer extends InlineContainer {
    /**
     * Created once by createAdView and then reused. It stays null if building the view fails, so
     * the next bind tries again.
     */
    private RelativeLayout wrapper;

    private AdUnit ad;

    public BannerContainer(Placement placement, String adDataRequestID) {
        super(placement, adDataRequestID);
    }

    private void createAdView(Context context) {
        try {
            // Any failure here, including a non-infeed ad, aborts the build and leaves wrapper
            // null.
            AdUnit ad = placement.getAdRequestById(requestId).getAd();
            renderAd(ad, context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (ad == null || adView == null) return;

        // A zero dimension falls back to banner defaults; for example, width 0 and height 50 give
        // 320 by 50 before getPxToDp.
        int width = AdUnit.getPxToDp(ad.getWidth() != 0 ? ad.getWidth() : 320);
        int height = AdUnit.getPxToDp(ad.getHeight() != 0 ? ad.getHeight() : 50);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);

        wrapper = new RelativeLayout(context);
        RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wrapperParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        wrapper.setLayoutParams(wrapperParams);

        // A view can have only one parent, and Android throws on a second addView, so the ad view
        // is detached first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        wrapper.addView(adView);
    }

    private void renderAd(AdUnit ad, Context context) throws DioSdkException {
        if(ad != null) {
            if (!(ad instanceof InfeedAdInterface)) {
                throw new DioSdkException("trying to load a non-infeed ad as infeed");
            }

            this.ad = ad;
            try {
                // Rendering happens at most once per ad; later calls only fetch its view.
                if (!this.ad.hasBeenRendered()) {
                    this.ad.render(context);
                }
                this.adView = ((InfeedAdInterface) this.ad).getView();
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
            }

        }
    }

    private View getContainerView(Context context) {
        if (wrapper == null) {
            createAdView(context);
        }
        return wrapper;
    }

    @Override
    public void bindTo(ViewGroup container) {
        super.bindTo(container);

        // Null when no view could be built, in which case the container stays empty.
        View v = getContainerView(container.getContext());
        if (v != null) {
            // The cached wrapper may still be attached to a previous container.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
        }
    }
}
