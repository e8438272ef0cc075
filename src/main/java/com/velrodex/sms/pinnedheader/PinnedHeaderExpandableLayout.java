/*
 * Pins a header over an ExpandableListView, which must be child 0 of this layout. An
 * ExpandableHeaderHelper is created once that child exists and registers itself as the list's
 * scroll listener. On each scroll it rebinds the header for the first visible group and calls
 * onHeaderChanged, which keeps the header as child 1. Measuring and layout size this view to the
 * list. The helper positions the header itself, and dispatchDraw paints the shadow drawable over
 * the header's bounds.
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
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velrodex.sms.resources.AppResources;

public class PinnedHeaderExpandableLayout extends ViewGroup implements ExpandableHeaderHelper.ExpandableHeaderListener {

    private Drawable shadowDrawable;
    private static final String TAG = "PHL";
    /**
     * The status seen at the last header refresh in onLayout. It starts at 0, the same value as
     * STATE_END.
     */
    private int currentStatus;
    private ExpandableHeaderHelper headerHelper;
    private static final int STATE_END = 0;
    private static final int STATE_NORMAL = 1;
    private static final int STATE_PINNED = 2;


    public PinnedHeaderExpandableLayout(Context context) {
        super(context);
        // Without attributes the shadow falls back to an empty GradientDrawable, so dispatchDraw
        // always has a drawable.
        if (shadowDrawable == null) {
            shadowDrawable = new GradientDrawable();
        }
    }

    public PinnedHeaderExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.styleable.PinnedHeaderLayout);
        shadowDrawable = array.getDrawable(AppResources.styleable.PinnedHeaderLayout_shadow_Drawable);
        if (shadowDrawable == null) {
            shadowDrawable = new GradientDrawable();
        }

    }

    private void attachHeader(View header) {
        // Index 1 puts the header after the list in drawing order, so it is drawn above it.
        // onHeaderChanged relies on child 1 being the header.
        addView(header, 1);

        header.requestLayout();
        Log.d("yang", "requestLayout");
    }

    private void initHelper() {
        // The cast needs child 0 to be an ExpandableListView. The helper replaces any scroll
        // listener set directly on the list, so external listeners must go through
        // setOnScrollListener.
        if (headerHelper == null) {
            headerHelper = new ExpandableHeaderHelper((ExpandableListView) getChildAt(0), this, this);
        }
    }


    @Override
    public void onHeaderChanged(View newHeaderView) {
        // Called from the helper's updateHeader on every rebind. When the adapter reuses the
        // convertView, the hierarchy is left alone. A new instance replaces child 1.
        View oldHeader = getChildAt(1);
        if (oldHeader == null) {
            attachHeader(newHeaderView);
        } else if (oldHeader != newHeaderView) {
            removeViewAt(1);
            attachHeader(newHeaderView);
        }
    }


    /**
     * Computes the header view's top offset based on the {@link ExpandableListView} state.
     *
     * @param groupPosition    Group position on list.
     * @param firstVisibleItem Index of the first visible item.
     * @return The header view's top offset in pixels.
     */
    public int computeHeaderOffset(int groupPosition, int firstVisibleItem) {

        // Needs the helper, which exists after inflation, after the first layout, or after
        // setOnScrollListener.
        return headerHelper.computeHeaderOffset(groupPosition, firstVisibleItem);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View headerView = getHeaderView();
        if (headerView != null && headerView.getVisibility() == View.VISIBLE && shadowDrawable != null) {
            // The shadow spans the full layout width and the header's vertical extent. It is drawn
            // after the children, so it lies on top of the header.
            shadowDrawable.setBounds(0, headerView.getTop(), getWidth(), headerView.getBottom());
            shadowDrawable.draw(canvas);
        }
    }


    public void refreshHeader() {
        // Clearing first makes updateHeader pass a null convertView, so a fresh header view is
        // built and swapped in through onHeaderChanged.
        headerHelper.clearHeader();
        headerHelper.updateHeader();

    }


    public int getCurrentStatus() {
        // Classifies the first visible flat row. If group 2 is collapsed at the top, the result is
        // STATE_NORMAL. If group 2 is expanded with 5 children and its child 4 is at the top, the
        // result is STATE_END. Its group row or child 1 at the top gives STATE_PINNED. For an
        // expanded group with 0 children, its group row has child -1, which equals 0 - 1, giving
        // STATE_END.
        long packedPosition = getExpandableListView().getExpandableListPosition(getExpandableListView().getFirstVisiblePosition());

        int packedGroup = ExpandableListView.getPackedPositionGroup(packedPosition);
        int packedChild = ExpandableListView.getPackedPositionChild(packedPosition);
        ExpandableListAdapter expandableAdapter = getExpandableListView().getExpandableListAdapter();
        // A group index outside the adapter's range, such as -1, falls through to STATE_NORMAL.
        if (packedGroup > -1 && packedGroup < expandableAdapter.getGroupCount()) {
            if (packedChild == -1 && !getExpandableListView().isGroupExpanded(packedGroup)) {
                return STATE_NORMAL;
            } else {
                return packedChild == (expandableAdapter.getChildrenCount(packedGroup) - 1)
                        ? STATE_END : STATE_PINNED;
            }
        }

        return STATE_NORMAL;
    }


    public ExpandableListView getExpandableListView() {
        return (ExpandableListView) getChildAt(0);
    }


    public View getHeaderView() {
        return headerHelper == null ? null : headerHelper.getHeaderView();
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
        View listView = getChildAt(0);
        int status = getCurrentStatus();
        // Creates the helper when onFinishInflate never ran, as for a layout built in code.
        initHelper();

        // The header is refreshed here only when the status changes. Other layouts just place the
        // list, and the header keeps the position it was given on the last scroll.
        if (getHeaderView() != null && getExpandableListView().getExpandableListAdapter() != null
                && this.currentStatus != status) {
            this.currentStatus = status;
            // Only the list is laid out here. The helper places the header by calling layout on it
            // directly.
            listView.layout(0, 0, listView.getMeasuredWidth(), listView.getMeasuredHeight());
            headerHelper.updateHeader();
        } else {
            listView.layout(0, 0, listView.getMeasuredWidth(), listView.getMeasuredHeight());
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View list = getChildAt(0);
        // The layout takes the list's size, resolved against the specs. The header is measured
        // with the same specs so updateHeader can use its measured width and height.
        measureChild(list, widthMeasureSpec, heightMeasureSpec);
        int listwidth = View.resolveSize(list.getMeasuredWidth(), widthMeasureSpec);
        int listheight = View.resolveSize(list.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(listwidth, listheight);
        View headerView = getHeaderView();
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }

    }


    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The listener is stored in the helper, which forwards each scroll event after updating
        // the header.
        initHelper();
        headerHelper.setExternalScrollListener(listener);

    }

    public void setPinnedHeaderInf(PinnedHeaderAdapter headerAdapter) {
        // Needs the helper to exist. Once set, headers come from getPinnedGroupView instead of the
        // list adapter's getGroupView.
        headerHelper.setHeaderAdapter(headerAdapter);

    }
}
