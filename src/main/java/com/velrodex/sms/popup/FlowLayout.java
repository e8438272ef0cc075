/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width. onMeasure measures each child, stores its final rectangle (margins included) in
 * childBounds, and sets the layout's own size. onLayout only applies those stored rectangles, so
 * it depends on onMeasure having run first.
 */
package com.velrodex.sms.popup;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class FlowLayout extends ViewGroup {
    /**
     * Rebuilt on every measure pass and keyed by child view. It holds coordinates relative to this
     * layout.
     */
    private Map<View, ChildBounds> childBounds;

    private class ChildBounds {
        int bottom;
        int left;
        int right;
        int top;

        public ChildBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }

    public FlowLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FlowLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params size to their content.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Iterates the map rather than the children, so only views placed by the last onMeasure
        // are laid out. Before the first measure the map is null.
        for (View next : this.childBounds.keySet()) {
            ChildBounds bounds = this.childBounds.get(next);
            next.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.childBounds == null) {
            this.childBounds = new ArrayMap();
        } else {
            this.childBounds.clear();
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();
        int lineWidth = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        int lineHeight = 0;
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Params that are not MarginLayoutParams are copied into one with zero margins, so
            // such children are placed without spacing.
            MarginLayoutParams marginLayoutParams = childAt.getLayoutParams() instanceof MarginLayoutParams ? (MarginLayoutParams) childAt.getLayoutParams() : new MarginLayoutParams(childAt.getLayoutParams());
            int measuredWidth = childAt.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            int measuredHeight = childAt.getMeasuredHeight() + marginLayoutParams.bottomMargin + marginLayoutParams.topMargin;
            // Example: width 100 with margin-free children of 60x20 then 50x30. The first child
            // fits and gets (0,0,60,20). The second has lineEnd 110 > 100, so it wraps to
            // (0,20,50,50), and the layout measures 60x50.
            int lineEnd = lineWidth + measuredWidth;
            if (lineEnd > widthSize) {
                // The child does not fit on the current line, start a new one
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
                // A first child wider than widthSize also lands here, but lineHeight is still 0,
                // so it stays at the top. With a size of 0, every child of positive width gets its
                // own row.
                this.childBounds.put(childAt, new ChildBounds(marginLayoutParams.leftMargin, marginLayoutParams.topMargin + totalHeight, measuredWidth - marginLayoutParams.rightMargin, (totalHeight + measuredHeight) - marginLayoutParams.bottomMargin));
                lineHeight = measuredHeight;
                lineWidth = measuredWidth;
            } else {
                this.childBounds.put(childAt, new ChildBounds(marginLayoutParams.leftMargin + lineWidth, marginLayoutParams.topMargin + totalHeight, lineEnd - marginLayoutParams.rightMargin, (totalHeight + measuredHeight) - marginLayoutParams.bottomMargin));
                lineHeight = Math.max(lineHeight, measuredHeight);
                lineWidth = lineEnd;
            }
            // The last row is never closed by a wrap, so its width and height are added here. With
            // no children, both stay 0.
            if (index == childCount - 1) {
                maxWidth = Math.max(maxWidth, lineWidth);
                totalHeight += lineHeight;
            }
        }
        // An exact spec overrides the content size.
        if (widthMode == MeasureSpec.EXACTLY) {
            maxWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            totalHeight = heightSize;
        }
        setMeasuredDimension(maxWidth, totalHeight);
    }
}
