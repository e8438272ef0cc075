/*
 * Stand-in for header-decor's sticky header decoration (ca.barrenechea.header-decor:header-decor),
 * which no registry this build reaches serves. Draws a header above the first item of each header id
 * and keeps the current one stuck to the top of the list until the next header pushes it away.
 * Besides the library's clearHeaderCache, it exposes the header lookup (getHeaderView) and the
 * "next header is pushing this one" test (hasNewHeader) that the app's copy of it offered.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public static final long NO_HEADER_ID = -1L;

    private final Map<Long, RecyclerView.ViewHolder> headerCache = new HashMap<>();
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the built headers, so they are made and bound again (after a configuration change). */
    public void clearHeaderCache() {
        headerCache.clear();
    }

    /** The header view of the item at this adapter position, or null when there is no such item. */
    public View getHeaderView(RecyclerView parent, int position) {
        if (position < 0 || parent.getAdapter() == null || position >= parent.getAdapter().getItemCount()
                || adapter.getHeaderId(position) == NO_HEADER_ID) {
            return null;
        }
        return getHeader(parent, position).itemView;
    }

    /**
     * True when a visible item from layout position fromLayoutPos on starts another header that
     * overlaps the given header of child, so it pushes that header up.
     */
    public boolean hasNewHeader(RecyclerView parent, View child, View header, int fromLayoutPos) {
        int adapterPos = parent.getChildAdapterPosition(child);
        if (adapterPos == RecyclerView.NO_POSITION || header == null) {
            return false;
        }
        return pushOffset(parent, adapterPos, header.getHeight(), fromLayoutPos) < 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int headerHeight = 0;
        if (position != RecyclerView.NO_POSITION && hasHeader(position)) {
            headerHeight = getHeader(parent, position).itemView.getHeight();
        }
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < count; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            if (adapterPos == RecyclerView.NO_POSITION || adapter.getHeaderId(adapterPos) == NO_HEADER_ID
                    || (layoutPos != 0 && !hasHeader(adapterPos))) {
                continue;
            }
            View header = getHeader(parent, adapterPos).itemView;
            int top = (int) child.getY() - header.getHeight();
            if (layoutPos == 0) {
                int offset = pushOffset(parent, adapterPos, header.getHeight(), 1);
                top = offset < 0 ? offset : Math.max(0, top);
            }
            canvas.save();
            canvas.translate(child.getLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean hasHeader(int position) {
        long id = adapter.getHeaderId(position);
        return id != NO_HEADER_ID && (position == 0 || id != adapter.getHeaderId(position - 1));
    }

    /** How far the next visible header pushes a header of this height up (negative), else 0. */
    private int pushOffset(RecyclerView parent, int adapterPos, int headerHeight, int fromLayoutPos) {
        long currentId = adapter.getHeaderId(adapterPos);
        for (int i = Math.max(0, fromLayoutPos); i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPos = parent.getChildAdapterPosition(next);
            if (nextPos != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPos) != currentId) {
                int offset = (int) next.getY() - (headerHeight + getHeader(parent, nextPos).itemView.getHeight());
                return Math.min(offset, 0);
            }
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder getHeader(RecyclerView parent, int position) {
        long key = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(key);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            View header = holder.itemView;
            adapter.onBindHeaderViewHolder(holder, position);
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(),
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(),
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headerCache.put(key, holder);
        }
        return holder;
    }
}
