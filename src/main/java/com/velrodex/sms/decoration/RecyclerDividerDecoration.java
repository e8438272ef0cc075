/*
 * Draws a child view onto a RecyclerView's canvas at the top-left corner of a divider rectangle.
 * When the layout manager clips to padding, it first clips the canvas to the parent's padded area.
 * drawItem owns the canvas save/restore pair and calls computeClipBounds, which fills one shared
 * Rect. That Rect's trailing edge is pulled in by an offset from ItemOffsets: the right edge in
 * RTL layouts, the bottom edge otherwise.
 */
package com.velrodex.sms.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.decorationutil.DirectionHelper;
import com.velrodex.sms.decorationoffsets.ItemOffsets;

public class RecyclerDividerDecoration {
    /**
     * Reused by every drawItem call so no Rect is allocated per draw; computeClipBounds overwrites
     * all four sides each time.
     */
    private final Rect clipBounds = new Rect();
    private final DirectionHelper directionHelper;
    private final ItemOffsets itemOffsets;

    public RecyclerDividerDecoration(DirectionHelper directionHelper) {
        this(directionHelper, new ItemOffsets());
    }

    private RecyclerDividerDecoration(DirectionHelper directionHelper, ItemOffsets itemOffsets) {
        this.directionHelper = directionHelper;
        this.itemOffsets = itemOffsets;
    }

    private void computeClipBounds(Rect r, RecyclerView parent, View child) {
        // Only r.right (RTL) or r.bottom (otherwise) survives from this call, since the set calls
        // below replace the rest. Example: width 1080, right padding 16 and r.right 24 in RTL give
        // a clip right edge of 1080 - 16 - 24 = 1040.
        itemOffsets.applyOffsets(r, child);
        if (directionHelper.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            r.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - r.right,
                    parent.getHeight() - parent.getPaddingBottom()
            );
        } else {
            r.set(
                    parent.getPaddingLeft(),
                    parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - r.bottom
            );
        }
    }

    public void drawItem(RecyclerView parent, Canvas c, View child, Rect divider) {
        // The save/restore pair keeps the clip and the translation from leaking into later drawing
        // on the same canvas.
        c.save();
        if (parent.getLayoutManager().getClipToPadding()) {
            computeClipBounds(clipBounds, parent, child);
            c.clipRect(clipBounds);
        }
        c.translate(divider.left, divider.top);
        child.draw(c);
        c.restore();
    }
}
