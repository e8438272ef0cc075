package com.velrodex.sms.pinnedheader;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A helper class that manages the header view pinned over a {@link RecyclerView}.
 * <p/>
 * The header is updated from the scroll listener it registers on the RecyclerView.
 */
public class RecyclerHeaderHelper {

    /**
     * Tag used for logging.
     */
    private static final String TAG = "PHT";

    /**
     * Prints additional debugging information in Logcat.
     */
    private static final boolean DEBUG = false;
    /**
     * Extra pixels, added to the header height, within which the next row starts pushing the
     * header up.
     */
    public static final int DEFAULT_OFFSET = 20;
    private int offset = DEFAULT_OFFSET;
    /**
     * Header view listener.
     */
    private final RecyclerHeaderListener headerListener;

    /**
     * Position last bound into the header. -1 means none, so the first refresh always binds.
     */
    private int lastPosition = -1;

    private RecyclerView recyclerView;


    private View headerView;

    private PinnedHeaderAdapter headerAdapter;

    /**
     * View group that contains the header view.
     */
    private final ViewGroup parent;

    private Runnable updateTask;
    private Handler handler;

    public interface RecyclerHeaderListener {
        void onHeaderChanged(View headerView);
    }


    /**
     * Offset returned when there is no header view.
     */
    private static final int INVALID_OFFSET = 408930308;

    /**
     * The scroll listener used to update the header position when
     * the user scrolls the RecyclerView.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);


        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onRecyclerScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Registers the scroll listener on the given RecyclerView, if there is one.
     */
    public RecyclerHeaderHelper(RecyclerView view, ViewGroup group,
                                RecyclerHeaderListener headerListener) {
        recyclerView = view;
        parent = group;
        this.headerListener = headerListener;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
        handler = new Handler();
    }


    /**
     * With a PinnedHeaderAdapter, the current header is passed as convertView. Otherwise the
     * RecyclerView's adapter creates one view holder, kept in the view's tag, using the view type
     * of the position at that moment, and binds it. Later calls rebind that holder.
     */
    private void bindHeader(int position) {
        if (headerAdapter != null) {
            headerView = headerAdapter.getPinnedGroupView(position, true, headerView, parent);
        } else {
            if (headerView == null) {
                RecyclerView.ViewHolder holder = recyclerView.getAdapter().onCreateViewHolder(parent, recyclerView.getAdapter().getItemViewType(position));
                holder.itemView.setTag(holder);
                headerView = holder.itemView;
                recyclerView.getAdapter().onBindViewHolder(holder, position);
            } else {
                recyclerView.getAdapter().onBindViewHolder((RecyclerView.ViewHolder) headerView.getTag(), position);
            }
        }

    }

    private void layoutHeader(int headerPosition, boolean force) {
        int offset = computeHeaderOffset(headerPosition);

        // Takes the larger of laid-out and measured height, so a header not yet laid out (height
        // 0) still gets its measured height.
        final int newHeight = Math.max(headerView.getHeight(), headerView.getMeasuredHeight());

        if (force
                || headerView.getTop() != offset || headerView.getHeight() != newHeight) {
            final int width = headerView.getMeasuredWidth();
            headerView.layout(0, offset, width, offset + newHeight);
        }
    }

    /**
     * Returns 0 while the header sits at the top, a negative value while the next row overlaps it,
     * or INVALID_OFFSET without a header. Example: height 60 plus offset 20 gives clientTop 80. A
     * next row with top 50 gives round(-30 × 1.1) = -33.
     */
    public int computeHeaderOffset(int headerPosition) {
        if (headerView == null) {
            return INVALID_OFFSET;
        }

        final int clientTop = offset + headerView.getHeight();
        final int nextViewPosition = headerPosition + 1;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // In a grid, only an item spanning every column counts as the next row. The first one
            // found ends the search, whether or not it overlaps.
            for (int i = nextViewPosition; i <= gridLayoutManager.findLastVisibleItemPosition(); i++) {
                // Look for the next item that spans a whole row
                if (gridLayoutManager.getSpanSizeLookup().getSpanSize(i)
                        == gridLayoutManager.getSpanCount()) {
                    if (i <= gridLayoutManager.findLastVisibleItemPosition()) {
                        // Assumes headerPosition is child 0, so position i is child i -
                        // headerPosition.
                        View view = recyclerView.getChildAt(i - headerPosition);
                        if (view != null) {
                            if (view.getTop() < clientTop) {
                                float offsetValue = view.getTop() - clientTop;
                                return Math.round(offsetValue * 1.1f);
                            }
                        }
                    }
                    break;
                }
            }
        } else {
            if (layoutManager instanceof LinearLayoutManager
                    && nextViewPosition <= ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition()) {
                View view = recyclerView.getChildAt(nextViewPosition - headerPosition);
                if (view != null) {
                    if (view.getTop() < clientTop) {
                        float offsetValue = view.getTop() - clientTop;
                        return Math.round(offsetValue * 1.1f);
                    }
                }
            }
        }

        return 0;
    }


    public void clearHeader() {
        headerView = null;

    }


    public void refreshHeader(boolean layoutWasCalled) {

        // Nothing to pin without an adapter or without items.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() == 0) {
            return;
        }


        // Requires a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // manager fails this cast.
        int headerPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // At the very top, or with nothing visible, the header is still bound, and laid out on a
        // forced refresh, but stays hidden.
        if (headerPosition < 0 || isAtTop()) {
            if (headerView != null) {
                if (layoutWasCalled || headerPosition != lastPosition) {
                    bindHeader(headerPosition);

                    lastPosition = headerPosition;
                    if (layoutWasCalled) {
                        layoutHeader(headerPosition, layoutWasCalled);
                    }
                }
                headerView.setVisibility(View.GONE);
            }
            return;
        }

        if (layoutWasCalled || headerPosition != lastPosition) {
            bindHeader(headerPosition);

            lastPosition = headerPosition;
        }

        if (headerView != null) {
            // The listener attaches the view before layout, so a newly created header already has
            // its parent.
            headerListener.onHeaderChanged(headerView);
            headerView.setVisibility(View.VISIBLE);
            layoutHeader(headerPosition, layoutWasCalled);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    public boolean isAtTop() {
        // An offset of 0 or less means no pixels are scrolled past the start.
        return recyclerView.computeVerticalScrollOffset() <= 0;
    }

    /**
     * Called from the
     * {@link RecyclerView.OnScrollListener#onScrolled(androidx.recyclerview.widget.RecyclerView, int, int)} method
     * of the registered scroll listener.
     * <p/>
     * This updates the header while the user scrolls.
     */
    public void onRecyclerScrolled(RecyclerView view, int dx, int dy) {

        refreshHeader(false);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRecyclerView(RecyclerView view) {
        // The scroll listener is on recyclerView whenever it is set, so only a new view moves it.
        if (recyclerView == view) return;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }


    public void setHeaderAdapter(PinnedHeaderAdapter headerAdapter) {
        this.headerAdapter = headerAdapter;
    }

}
