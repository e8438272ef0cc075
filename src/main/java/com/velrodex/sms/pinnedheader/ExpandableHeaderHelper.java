package com.velrodex.sms.pinnedheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * A helper class that manages the header view.
 * <p/>
 * {@link #updateHeader()} is called on the {@link android.widget.ExpandableListView} scroll events.
 */
public class ExpandableHeaderHelper implements AbsListView.OnScrollListener {

    /**
     * Header view listener.
     */
    private final ExpandableHeaderListener headerListener;

    /**
     * List view.
     */
    private final ExpandableListView listView;

    /**
     * Pinned header view.
     */
    private View headerView;

    private PinnedHeaderAdapter headerAdapter;

    /**
     * View group that contains the header view.
     */
    private final ViewGroup parent;

    /**
     * External on scroll listener.
     * {@link ExpandableHeaderHelper} propagates the scroll events to it.
     */
    private AbsListView.OnScrollListener externalScrollListener;

    /**
     * Tag used for logging.
     */
    private static final String TAG = "PHT";

    public interface ExpandableHeaderListener {
        void onHeaderChanged(View headerView);
    }


    /**
     * Offset returned when there is no header view.
     */
    private static final int INVALID_OFFSET = 408930308;

    /**
     * Registers this helper as the list view's scroll listener.
     */
    public ExpandableHeaderHelper(ExpandableListView listView, ViewGroup parent,
                                  ExpandableHeaderListener listener) {
        this.listView = listView;
        this.parent = parent;
        this.headerListener = listener;
        // Replaces any scroll listener the list had. Callers register theirs through
        // setExternalScrollListener so they still receive events.
        this.listView.setOnScrollListener(this);
    }

    /**
     * Computes the header view's top offset based on the {@link ExpandableListView} state.
     *
     * @param groupPosition    Group position on list.
     * @param firstVisibleItem Index of the first visible item.
     * @return The header view's top offset in pixels.
     */
    public int computeHeaderOffset(int groupPosition, int firstVisibleItem) {
        if (headerView == null) {
            return INVALID_OFFSET;
        }

        // 20 pixels more
        final int clientTop = DEFAULT_OFFSET + headerView.getHeight();
        final int nextGroupPosition = groupPosition + 1;

        long nextGroupPackedPosition = ExpandableListView.getPackedPositionForGroup(
                nextGroupPosition);
        // Flat row of the next group's header. The header is pushed up only while that row is on
        // screen.
        int nextGroupFlatPosition = listView.getFlatListPosition(nextGroupPackedPosition);
        if (nextGroupFlatPosition <= listView.getLastVisiblePosition()) {
            // Children are indexed from the first visible row, hence the subtraction.
            View view = listView.getChildAt(nextGroupFlatPosition - firstVisibleItem);
            if (view != null) {
                if (view.getTop() < clientTop) {
                    // Example: a 48 px header gives clientTop 68. A next group top of 40 yields
                    // round(-28 × 1.1) = -31, sliding the header up.
                    float offset = view.getTop() - clientTop;
                    return Math.round(offset * 1.1f);
                }
            }
        }

        return 0;
    }


    public void clearHeader() {
        headerView = null;

    }

    /**
     * Updates the {@link #headerView}'s content, layout and visibility based on the current
     * {@link ExpandableListView} state.
     */
    public void updateHeader() {
        if (listView.getAdapter() == null) {
            return;
        }
        int firstVisibleItem = listView.getFirstVisiblePosition();
        long packedPosition = listView.getExpandableListPosition(firstVisibleItem);
        int group = ExpandableListView.getPackedPositionGroup(packedPosition);
        // Hidden when the first row belongs to a collapsed group, or is a group header fully in
        // view, since the list's own row already shows it.
        if (firstVisibleItem < 0 || !listView.isGroupExpanded(group) || isGroupHeaderAtTop(firstVisibleItem,
                group)) {
            if (headerView != null) {

                headerView.setVisibility(View.GONE);
            }
            return;
        }
        if (headerAdapter != null) {
            // The current header is passed as convertView so the adapter can reuse it. After
            // clearHeader it receives null.
            headerView = headerAdapter.getPinnedGroupView(group, true, headerView, parent);
        } else {
            headerView = listView.getExpandableListAdapter().getGroupView(group, true, headerView, parent);
        }

        headerListener.onHeaderChanged(headerView);
        // Tapping the pinned header collapses its group and selects that group's row.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.collapseGroup(group);
                listView.setSelectedGroup(group);
            }
        });
        // Laid out only when the top or height changed, avoiding a layout call on every scroll
        // event.
        int offset = computeHeaderOffset(group, firstVisibleItem);
        // Uses the size from the parent's last measure pass. A newly attached header measures 0
        // until onMeasure runs.
        final int newHeight = headerView.getMeasuredHeight();
        if (headerView.getTop() != offset || headerView.getHeight() != newHeight) {
            final int width = headerView.getMeasuredWidth();
            headerView.layout(0, offset, width, offset + newHeight);
        }
        headerView.setVisibility(View.VISIBLE);

    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Checks if group's header is at the top.
     * This check is made by calculating the group position's flat list position
     * and the first visible item.
     *
     * @param firstVisibleItem Index of the first visible
     * @param group            Group position.
     * @return {@code true} if the group header is at the top of the list view,
     * {@code false} otherwise.
     */
    public boolean isGroupHeaderAtTop(int firstVisibleItem, int group) {
        long groupPackedPosition = ExpandableListView.getPackedPositionForGroup(group);
        int groupFlatPosition = listView.getFlatListPosition(groupPackedPosition);
        int selectedPosition = firstVisibleItem;

        if (selectedPosition == groupFlatPosition) {
            // The group's own header row counts as at the top only while its top is not scrolled
            // off (top >= 0).
            return listView.getChildAt(0).getTop() >= 0;
        }
        return false;
    }


    /**
     * Sets the external on scroll listener used by the {@link ExpandableListView}
     * to propagate the scroll events.
     *
     * @param externalScrollListener The external on scroll listener.
     */
    public void setExternalScrollListener(AbsListView.OnScrollListener externalScrollListener) {
        this.externalScrollListener = externalScrollListener;
    }


    public void setHeaderAdapter(PinnedHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Update the header
        updateHeader();

        // Forwarded after the header update, so external listeners observe the header already in
        // its new state.
        if (externalScrollListener != null) {
            externalScrollListener
                    .onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    /**
     * Pixels added to the header height within which the next group header starts pushing the
     * header up.
     */
    public static final int DEFAULT_OFFSET = 20;


}
