package com.velrodex.sms.common2;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Floats a copy of the current section header over a RecyclerView and pushes it up as the next
 * section header scrolls into it. The list must use a LinearLayoutManager.
 */
public class StickyHeaderHelper {

    private StickyHeaderAdapter adapter;
    private RecyclerView recyclerView;
    private View headerView;

    float headerHeight = 0; //Header height, read from the header view in attachTo

    /**
     * -1 means no header is tracked yet; both positions are updated only from adapter answers
     * during scrolling.
     */
    int headerPosition = -1;
    int nextHeaderPosition = -1;


    public StickyHeaderHelper(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The headerHeight parameter shadows the field of the same name. Example: next header top 40,
     * headerHeight 100 gives round(-60 * 1.1) = -66, so the header is laid out from -66 to -66
     * plus its measured height.
     */
    private void offsetHeader(View nextHeader, int headerHeight) {

        //Keep track of stock height immediately, since the header may be changed via "bindHeader"
        int stockHeaderHeight = headerView.getMeasuredHeight();

        //This facilitates the motion of pushing the headerView off the screen when the next header collides with it
        if (nextHeader != null && nextHeader.getTop() < headerHeight) {
            int doodadHeight = Math.round((nextHeader.getTop() - headerHeight) * 1.1F); //Scale the next header's position for a fast offset motion
            // Skipping an unchanged layout avoids extra layout passes on every scroll event.
            if (headerView.getTop() != doodadHeight || headerView.getHeight() != stockHeaderHeight) {
                headerView.layout(0, doodadHeight, headerView.getMeasuredWidth(), doodadHeight + stockHeaderHeight); //Only layout if changing
            }
        } else {
            headerView.layout(0, 0, headerView.getMeasuredWidth(), stockHeaderHeight); //Standard position
        }
    }

    private void notifyHeaderVisibility(boolean isVisible) {
        if (adapter != null) {
            adapter.setHeaderVisibility(headerPosition, isVisible);
        }
    }

    public View getHeaderView(){
        return headerView;
    }

    /**
     * Call after the adapter can inflate its header. The floating header is added last to
     * parentLayout, so it draws above the list.
     */
    public void attachTo(final RecyclerView recyclerView, final ViewGroup parentLayout) {
        this.recyclerView = recyclerView;

        if (adapter != null) {
            headerView = adapter.createHeaderView(parentLayout); //Inflate the layout required via the Adapter

            headerView.setVisibility(View.GONE);  //Default position of the headerView is gone

            if (headerView != null) {
                headerHeight = headerView.getHeight();
            }


            parentLayout.addView(headerView); //Add the header view to the parent

        }

        // This replaces any scroll listener set earlier through setOnScrollListener.
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(headerView == null || adapter == null){
                    return;
                }

                // Any other layout manager makes this cast throw ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                if (adapter.isHeaderPosition(firstVisiblePosition)) { //If our first view is a header, we take different offset logic
                    headerPosition = firstVisiblePosition;
                    nextHeaderPosition = adapter.getNextHeaderPosition(headerPosition);

                    View headerVeiw = adapter.getHeaderViewAt(headerPosition); //The header item view at this position

                    if (headerVeiw == null) {
                        return;
                    }

                    // The item header sits exactly at the top edge, so the floating copy would
                    // duplicate it.
                    if (headerVeiw.getTop() == 0) { //Once we hit the position where scrolling will occur and hit the top of the screen...
                        if (headerView.getVisibility() == View.VISIBLE) {
                            headerView.setVisibility(View.GONE); //We collapse this "placeholder" header
                        }
                    } else {
                        if (headerView.getVisibility() == View.GONE) {
                            headerView.setVisibility(View.VISIBLE); //Otherwise, we keep showing it, if it's gone
                        }
                    }

                    if (headerVeiw.getTop() <= 0) { //Once the top of a header is past the top of the screen...
                        notifyHeaderVisibility(headerView.getVisibility() == View.VISIBLE); //We tell the adapter whether the floating header is shown
                    }

                    adapter.bindHeader(headerPosition, headerView); //We rebind to perform any bindings the user might want to do

                    // Passing null resets the floating header to its standard position at the top.
                    offsetHeader(null, 0);

                } else { //If it's not a header position, we need to check the next view to determine if we should move the current float...
                    // The first visible item moved into another section, so the floating header is
                    // rebound to that section's header.
                    if (adapter.getHeaderPositionFor(firstVisiblePosition) != adapter.getHeaderPositionFor(headerPosition)) {
                        headerPosition = adapter.getHeaderPositionFor(firstVisiblePosition);
                        nextHeaderPosition = adapter.getNextHeaderPosition(headerPosition);

                        notifyHeaderVisibility(headerView.getVisibility() == View.VISIBLE);

                        adapter.bindHeader(headerPosition, headerView); //We rebind to perform any bindings the user might want to do
                    } else if (lastVisiblePosition > nextHeaderPosition && nextHeaderPosition != headerPosition) { //If our next header is showing, lets get moving!
                        int headerHeight = headerView.getHeight();
                        View nextView = adapter.getHeaderViewAt(nextHeaderPosition);

                        if (nextView == null) {
                            return;
                        }

                        if (nextView.getVisibility() == View.INVISIBLE) { //Make sure the next header is visible
                            nextView.setVisibility(View.VISIBLE);
                        }

                        offsetHeader(nextView, headerHeight); //Offset the header against the next one

                    }
                }

                // The position is recomputed on every scroll, whichever branch ran above.
                headerPosition = adapter.getHeaderPositionFor(firstVisiblePosition); //We make sure our inital position is set to a header

                if (headerPosition != firstVisiblePosition) { //Making sure our initial position is a header. If it's not, we proceed to make it one
                    if (headerView.getVisibility() == View.GONE) {
                        headerView.setVisibility(View.VISIBLE);
                        adapter.bindHeader(headerPosition, headerView); //We rebind to perform any bindings the user might want to do

                        offsetHeader(null, 0);
                    }
                }
            }
        });
    }

    public interface StickyHeaderAdapter {
        View getHeaderViewAt(int position);

        void setHeaderVisibility(int headerPosition, boolean isVisible);

        boolean isHeaderPosition(int position);

        int getHeaderPositionFor(int position);

        int getNextHeaderPosition(int offset);

        View createHeaderView(ViewGroup parent);

        void bindHeader(int position, View headerView);
    }
}
