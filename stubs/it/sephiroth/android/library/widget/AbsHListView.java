/*
 * Stand-in for the horizontal list view library it.sephiroth.android.library:hlistview (AbsHListView),
 * which no registry this build reaches serves. Same names as the library's, only the members the app
 * calls. Unlike the library it does not recycle item views: it lays every adapter item out in one
 * horizontally scrolling row, and reports scrolling to its OnScrollListener as the library does.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class AbsHListView extends FrameLayout {

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsHListView view, int scrollState);

        void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private ListAdapter adapter;
    private OnScrollListener scrollListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public AbsHListView(Context context) {
        this(context, null);
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroller.addView(row, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller.setOnScrollChangeListener((v, x, y, oldX, oldY) -> reportScroll());
        scroller.setOnTouchListener((v, event) -> {
            if (scrollListener != null) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
                }
            }
            return false;
        });
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillRow();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        reportScroll();
    }

    public Object getItemAtPosition(int position) {
        return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
    }

    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Scrolls the row so that the item at position starts at the left edge. */
    public void setSelection(int position) {
        View child = row.getChildAt(Math.max(0, Math.min(position, row.getChildCount() - 1)));
        if (child != null) {
            scroller.scrollTo(child.getLeft(), 0);
        }
    }

    /** Scrolls by distance pixels, at once when duration is 0, else animated. */
    public void smoothScrollBy(int distance, int duration) {
        if (duration <= 0) {
            scroller.scrollBy(distance, 0);
        } else {
            scroller.smoothScrollBy(distance, 0);
        }
    }

    /** Scrolls until the item at position (clamped to the last item) is in view. */
    public void smoothScrollToPosition(int position) {
        View child = row.getChildAt(Math.max(0, Math.min(position, row.getChildCount() - 1)));
        if (child == null) {
            return;
        }
        int left = scroller.getScrollX();
        int width = scroller.getWidth();
        if (child.getLeft() < left) {
            scroller.smoothScrollTo(child.getLeft(), 0);
        } else if (child.getRight() > left + width) {
            scroller.smoothScrollTo(child.getRight() - width, 0);
        }
    }

    private void fillRow() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View old = i < row.getChildCount() ? row.getChildAt(i) : null;
            View view = adapter.getView(i, old, row);
            if (view != old) {
                if (old != null) {
                    row.removeViewAt(i);
                }
                row.addView(view, i);
            }
        }
        if (row.getChildCount() > count) {
            row.removeViews(count, row.getChildCount() - count);
        }
        post(this::reportScroll);
    }

    private void reportScroll() {
        if (scrollListener == null) {
            return;
        }
        int total = getCount();
        int left = scroller.getScrollX();
        int right = left + scroller.getWidth();
        int first = 0;
        while (first < row.getChildCount() - 1 && row.getChildAt(first).getRight() <= left) {
            first++;
        }
        int visible = 0;
        for (int i = first; i < row.getChildCount() && row.getChildAt(i).getLeft() < right; i++) {
            visible++;
        }
        scrollListener.onScroll(this, total == 0 ? 0 : first, visible, total);
    }
}
