package com.calsavex.ads.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.ads.AdUnit;
import com.calsavex.ads.ads.supers.InfeedAdInterface;

/**
 * Watches the list that holds a headline infeed ad: once the ad's row has scrolled fully into
 * view, the ad counts as impressed.
 */
public class InfeedScrollListener extends RecyclerView.OnScrollListener {
    private final InfeedAdInterface ad;
    private final int position;

    public InfeedScrollListener(InfeedAdInterface ad, int position) {
        this.ad = ad;
        this.position = position;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View row = layoutManager != null ? layoutManager.findViewByPosition(position) : null;
        if (row == null) {
            return;
        }
        boolean fullyInView = row.getTop() >= recyclerView.getPaddingTop()
                && row.getBottom() <= recyclerView.getHeight() - recyclerView.getPaddingBottom();
        if (fullyInView && ad instanceof AdUnit) {
            ((AdUnit) ad).markImpressed();
            recyclerView.removeOnScrollListener(this);
        }
    }
}
