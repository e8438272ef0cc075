/*
 * Pins a header over a RecyclerView, taken from setRecyclerView or else from child 0. A
 * RecyclerHeaderHelper is created once that view is available and listens for scrolls. It binds
 * the first visible item into the header and calls onHeaderChanged, which keeps the header as
 * child 1. Measuring and layout size this view to child 0, while the helper positions the header.
 * initHelper runs at inflation and at each layout and points the helper at the current
 * RecyclerView, moving its scroll listener if that view changed.
 */
package com.velrodex.sms.pinnedheader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.resources.AppResources;

/**
 * Layout that pins a header view over its RecyclerView child.
 */
public class PinnedHeaderRecyclerLayout extends ViewGroup implements RecyclerHeaderHelper.RecyclerHeaderListener {


    private Drawable shadowDrawable;
    private static final String TAG = "PHL";
    private int currentStatus;
    private RecyclerHeaderHelper headerHelper;
    private RecyclerView recyclerView;
    private static final int STATE_END = 0;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_PINNED = 2;


    public PinnedHeaderRecyclerLayout(Context context) {
        super(context);
        if (shadowDrawable == null) {
            shadowDrawable = new GradientDrawable();
        }
        // A layout built in code has no children yet, so no helper is created here.
        // setRecyclerView, or initHelper at the next layout, creates it later.
        initHelper();
    }

    public PinnedHeaderRecyclerLayout(Context context, AttributeSet attrs) {
        // This constructor leaves helper creation to onFinishInflate, when child 0 is available.
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.styleable.PinnedHeaderLayout);
        shadowDrawable = array.getDrawable(AppResources.styleable.PinnedHeaderLayout_shadow_Drawable);
        if (shadowDrawable == null) {
            shadowDrawable = new GradientDrawable();
        }

    }

    private void attachHeader(View header) {
        // Index 1 draws the header above the RecyclerView at index 0, and onHeaderChanged treats
        // child 1 as the header.
        addView(header, 1);

        header.requestLayout();
        Log.d("yang", "requestLayout");
    }

    private void initHelper() {
        // A helper is created only once a RecyclerView can be found. After that, every call
        // re-points the helper at getRecyclerView(); the helper does nothing if the view is
        // unchanged.
        if (headerHelper == null && getRecyclerView() != null) {
            headerHelper = new RecyclerHeaderHelper(getRecyclerView(), this, this);
        }
        if (headerHelper != null)
            headerHelper.setRecyclerView(getRecyclerView());
    }


    @Override
    public void onHeaderChanged(View newHeaderView) {
        // The helper calls this on every visible refresh. The same view instance leaves the
        // hierarchy alone, and a new instance replaces child 1.
        View oldHeader = getChildAt(1);
        if (oldHeader == null) {
            attachHeader(newHeaderView);
        } else if (oldHeader != newHeaderView) {
            removeViewAt(1);
            attachHeader(newHeaderView);
        }
    }


    /**
     * Computes the header view's top offset based on the RecyclerView state.
     *
     * @param headerPosition Header position is the underlying position where the header needs to be displayed based on an adapter.
     * @return The header view's top offset in pixels.
     */
    public int computeHeaderOffset(int headerPosition) {

        // Needs the helper, which exists once a RecyclerView was found or set.
        return headerHelper.computeHeaderOffset(headerPosition);

    }

    public void hideHeader() {
        // The header stays attached. The next refresh that shows a header sets it visible again.
        if (headerHelper.getHeaderView() != null) {
            headerHelper.getHeaderView().setVisibility(GONE);
        }

    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        getHeaderView();
    }


    public void refreshHeader() {
        // Passing true rebinds the header at the first visible position and lays it out even when
        // that position has not changed, for example after the data changes.
        headerHelper.refreshHeader(true);

    }


    public int getCurrentStatus() {
        View headerView = getHeaderView();
        // Returns STATE_NORMAL when there is no header, the adapter is empty, or no item is
        // visible (position -1).
        if (headerView == null) {
            return STATE_NORMAL;
        }
        // The cast accepts LinearLayoutManager and its subclasses, such as GridLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int headerPosition = layoutManager.findFirstVisibleItemPosition();
        if (layoutManager.getItemCount() == 0 || headerPosition < 0) {
            return STATE_NORMAL;
        }
        headerPosition++;

        if (headerPosition == -1) {
            return STATE_PINNED;
        } else {
            return STATE_END;
        }
    }


    public View getHeaderView() {
        return headerHelper == null ? null : headerHelper.getHeaderView();
    }

    public RecyclerView getRecyclerView() {

        // A view given to setRecyclerView takes precedence. Otherwise child 0 is used only if it
        // is a RecyclerView, else null.
        if (recyclerView == null) {
            if (getChildAt(0) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(0);
            }
            return null;

        } else {
            return recyclerView;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initHelper();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 0 is laid out even when a different RecyclerView was set explicitly.
        View listView = getChildAt(0);
        // Called before initHelper; with no helper yet there is no header, so this returns
        // STATE_NORMAL.
        int status = getCurrentStatus();
        initHelper();

        if (getHeaderView() != null && getRecyclerView().getAdapter() != null
                && this.currentStatus != status) {
            this.currentStatus = status;
            // Both branches place child 0 the same way. The header's position comes from the
            // helper's own layout call.
            listView.layout(0, 0, listView.getMeasuredWidth(), listView.getMeasuredHeight());
        } else {
            listView.layout(0, 0, listView.getMeasuredWidth(), listView.getMeasuredHeight());
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View list = getChildAt(0);
        // The layout takes child 0's size, resolved against the specs. The header is measured with
        // the same specs so the helper can use its measured size.
        measureChild(list, widthMeasureSpec, heightMeasureSpec);
        int listwidth = View.resolveSize(list.getMeasuredWidth(), widthMeasureSpec);
        int listheight = View.resolveSize(list.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(listwidth, listheight);
        View headerView = getHeaderView();
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }

    }


    public void setHeadToHeadPadding(int headToHeadPadding) {

        // Sets the gap used by the helper's computeHeaderOffset, which defaults to 20. With a gap
        // of 20 and a 48-pixel header, the limit is 68. If the next item's top is at 50, the
        // header moves by round(-18 × 1.1) = -20.
        headerHelper.setOffset(headToHeadPadding);
    }

    public void setPinnedHeaderInf(PinnedHeaderAdapter headerAdapter) {
        // Needs the helper. Once set, the header comes from getPinnedGroupView instead of the
        // RecyclerView adapter's view holders.
        headerHelper.setHeaderAdapter(headerAdapter);

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // An existing helper keeps its old RecyclerView until initHelper runs at the next
        // inflation or layout, which moves its scroll listener.
        if (headerHelper == null) {
            headerHelper = new RecyclerHeaderHelper(getRecyclerView(), this, this);
        }
    }

}
