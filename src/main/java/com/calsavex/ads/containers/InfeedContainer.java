/*
 * Places an infeed ad inside a list cell every time the cell is bound. bindTo fetches the ad for
 * requestId, renders it if needed, sizes its view by placement mode and makes it the container's
 * only child. For headline ads it also finds the enclosing RecyclerView and registers an
 * InfeedScrollListener with the ad and the cell's position. This happens immediately if the
 * container is on screen, otherwise on the ad view's first attach. The container keeps at most one
 * such listener.
 */
package com.calsavex.ads.containers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;
import com.calsavex.ads.exceptions.AdViewException;
import com.calsavex.ads.exceptions.DioSdkException;
import com.calsavex.ads.exceptions.DioSdkInternalException;
import com.calsavex.ads.listeners.InfeedScrollListener;
import com.calsavex.ads.placements.InfeedPlacement;
import com.calsavex.ads.placements.Placement;

public class InfeedContainer extends InlineContainer {
    private AdUnit ad;
    private RecyclerView scrollRecyclerView;
    private InfeedScrollListener scrollListener;

    public InfeedContainer(Placement placement, String adDataRequestID) {
        super(placement, adDataRequestID);
    }

    // Walks up from the given view to the nearest enclosing RecyclerView and listens to its scrolling
    private void attachScrollListener(ViewGroup parentView) {
        // Removes the registration from an earlier bind before looking for a new one.
        if (scrollRecyclerView != null) {
            scrollRecyclerView.removeOnScrollListener(scrollListener);
            scrollRecyclerView = null;
        }
        try {
            ViewGroup currentView = parentView;
            ViewGroup transitionView = (ViewGroup) currentView.getParent();
            // When the loop ends, currentView is the RecyclerView's direct child, the item view
            // whose layout position is needed. A null parent ends the search. Reaching the view
            // root, whose parent is not a ViewGroup, throws ClassCastException, which the catch
            // turns into no listener.
            while (!(transitionView instanceof RecyclerView)) {
                if (transitionView == null) {
                    return;
                }
                currentView = transitionView;
                transitionView = (ViewGroup) currentView.getParent();
            }
            RecyclerView recyclerView = (RecyclerView) transitionView;
            int scrollPosition = recyclerView.getChildLayoutPosition(currentView);
            // An item that has not been laid out has no position, so no listener is added.
            if (scrollPosition == RecyclerView.NO_POSITION) return;
            scrollListener = new InfeedScrollListener((InfeedAdInterface) ad, scrollPosition);
            recyclerView.addOnScrollListener(scrollListener);
            scrollRecyclerView = recyclerView;
        } catch (Exception ignored) {

        }
    }

    private void renderAd(AdUnit ad, Context context) throws DioSdkException {
        if(ad != null) {
            if (!(ad instanceof InfeedAdInterface)) {
                throw new DioSdkException("trying to load a non-infeed ad as infeed");
            }

            this.ad = ad;
            try {
                // Rendering happens at most once per ad; a rebind only fetches the view again.
                if (!this.ad.hasBeenRendered()) {
                    this.ad.render(context);
                }
                this.adView = ((InfeedAdInterface) this.ad).getView();
            } catch (DioSdkInternalException | AdViewException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bindTo(ViewGroup container) {
        super.bindTo(container);
        try {
            // The ad is fetched and its view re-resolved on every bind, so a recycled cell can
            // show a different request. A non-infeed ad is logged here and leaves the ad field
            // unchanged.
            AdUnit ad = placement.getAdRequestById(requestId).getAd();
            renderAd(ad, container.getContext());
        } catch (DioSdkException e) {
            Log.e(getClass().getSimpleName(), e.getLocalizedMessage());
        }

        // Nothing is placed when no ad is available or its view could not be obtained.
        if (ad == null || adView == null) return;

        RelativeLayout.LayoutParams params;

        // Full-width placements: videos wrap their content, other ads keep a 300x250 ratio
        if (((InfeedPlacement)placement).isFullWidth()) {
            if (ad.isVideo()) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                // Height keeps a 300:250 ratio of the screen width in pixels; for example, 1080 px
                // wide gives 1080*250/300 = 900.
                int height = (Controller.getInstance().deviceDescriptor.getPxWidth() * 250) / 300;
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            }
        } else {
            // Ads that are not full width get a fixed 300 by 250 box, with each side passed
            // through getPxToDp.
            params = new RelativeLayout.LayoutParams(AdUnit.getPxToDp(300), AdUnit.getPxToDp(250));
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);

        // Detaches the view from a previous parent first, since a view can have only one parent.
        ViewGroup p = (ViewGroup) adView.getParent();
        if (p != null) {
            p.removeView(adView);
        }

        // Clears whatever a recycled container held, so the ad becomes its only child.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(adView);

        if (((InfeedAdInterface) ad).isHeadline()) {
            // The RecyclerView can only be reached once the container is in the window hierarchy.
            // Otherwise the lookup waits for the ad view's attach and starts from that view.
            if (ViewCompat.isAttachedToWindow(container)) {
                attachScrollListener(container);
            } else {
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        attachScrollListener((ViewGroup)v);
                        // Removes itself, so each registration runs the lookup only once.
                        v.removeOnAttachStateChangeListener(this);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {

                    }
                });
            }
        }
    }
}
