package com.velrodex.sms.ui.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns scroll events into four hooks that default to no-op. onScrolled is final, so subclasses
 * cannot change the dispatch order.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    public void onReachTop() {

    }

    public void onReachBottom() {

    }

    public void onScrolledUp() {

    }

    public void onScrolledDown() {
    }



    /**
     * Callback method to be invoked when the RecyclerView has been scrolled.
     *
     * @param recyclerView The RecyclerView which scrolled.
     * @param dx           The amount of horizontal scroll.
     * @param dy           The amount of vertical scroll.
     */
    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // At most one hook fires per event, checked in this order. The top check wins over the
        // bottom check, so a list too short to scroll reports only onReachTop. A dy of 0 away from
        // both edges fires nothing.
        if (!recyclerView.canScrollVertically(-1)) {
            //判断当前view是否显示
            if (recyclerView.getTop() == 0 && recyclerView.getBottom() == 0) {
                AppLog.logMessage("query", "recyclerview dispeared");

            } else {
                onReachTop();
            }
        } else if (!recyclerView.canScrollVertically(1)) {
            onReachBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }
    }
}
