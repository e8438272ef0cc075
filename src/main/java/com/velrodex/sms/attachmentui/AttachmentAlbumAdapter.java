/*
 * Shows media attachments in sections, one row per row of a section cursor that has "month" and
 * "count" columns, and each row holds a nested three-column grid. For each section it cuts out of
 * a separate media cursor the items that belong to that section. It finds where they start by
 * adding up the counts of all earlier sections and caches that sum by section position. The slice
 * and the section position go to a new PhotoWallAdapter. Check state comes from the shared
 * PhotoWallListener, and a tap on a section's check area reports that section's whole media range
 * to the listener. Bound item views are also cached by their raw month value.
 */
package com.velrodex.sms.attachmentui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodex.sms.common2.OffsetRangeCursor;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.CursorRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class AttachmentAlbumAdapter extends CursorRecyclerAdapter<AttachmentAlbumAdapter.AlbumViewHolder> {

    /**
     * Number of columns in each section's nested photo grid.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Media rows for all sections, laid out in section order; every section slice is a window into
     * this cursor.
     */
    private Cursor mediaCursor;
    private LayoutInflater inflater;
    private PhotoWallAdapter.PhotoWallListener listener;
    /**
     * Item views keyed by the raw "month" value they were last bound with; an entry is removed
     * when its holder is recycled.
     */
    private Map<String, View> viewCache;
    /**
     * Maps a section position to the total media count of all earlier sections; it is only valid
     * for the current section cursor.
     */
    private Map<Integer, Integer> offsetCache;

    public AttachmentAlbumAdapter(Context cxt, Cursor mediaCursor, Cursor cursor) {
        super(cxt, cursor, 0);
        this.mediaCursor = mediaCursor;
        this.inflater = LayoutInflater.from(cxt);

        this.offsetCache = new HashMap<>();
        this.viewCache = new HashMap<>();
    }

    // The section's items start after the summed counts of all earlier sections in the media cursor
    private OffsetRangeCursor buildSectionRange(Cursor cursor) {

        // The position is saved so the summing loop can walk the cursor and then return to it. For
        // example, with counts 4, 6 and 3, section 2 gets offset 10.
        int position = cursor.getPosition();

        // Read before the loop, because the loop moves the cursor away from this row.
        int count = cursor.getInt(cursor.getColumnIndex("count"));

        int offset = 0;
        if (offsetCache.containsKey(position)) {
            offset = offsetCache.get(position);
        } else {
            for (int i = 0; i < position; i++) {
                cursor.moveToPosition(i);
                offset += cursor.getInt(cursor.getColumnIndex("count"));
            }
            // Moved back because bindItem keeps reading "month" and "count" from this same cursor
            // after this method returns.
            cursor.moveToPosition(position);
            offsetCache.put(position, offset);
        }
        // The end is inclusive: a count of 3 at offset 10 gives rows 10 to 12, and a count of 0
        // gives offset minus one.
        int end = offset + count - 1;
        OffsetRangeCursor offsetRangeCursor = new OffsetRangeCursor(mediaCursor, offset, end);
        return offsetRangeCursor;
    }


    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Cached offsets come from the old section counts, so keeping them would place slices of
        // the new cursor at the wrong rows.
        offsetCache.clear();
        return super.swapCursor(newCursor);
    }

    @Override
    public void bindItem(final AlbumViewHolder holder, Context cxt, Cursor cursor) {
        final int position = cursor.getPosition();
        // Each bind creates a new inner adapter over a new slice. The section position is passed
        // as the inner adapter's mode, which it returns in onItemClick.
        PhotoWallAdapter adapter = new PhotoWallAdapter(cxt, buildSectionRange(cursor), position);
        holder.photoList.setAdapter(adapter);
        adapter.setListener(listener);
        if (listener != null) {
            boolean groupChecked = listener.isGroupChecked(position);
            holder.checkBox.setChecked(groupChecked);
        }
        String month = cursor.getString(cursor.getColumnIndex("month"));
        String text = month;
        // The "weekly" value is shown as the localized current-week label, but viewCache still
        // uses the raw value as its key.
        if (TextUtils.equals(month, "weekly")) {
            text = context.getResources().getString(ResourceIds.StringRes.attachmnet_act_current_week);
        }
        holder.headerTitle.setText(text);
        if (listener != null && listener.isSelectionMode()) {
            holder.checkContainer.setVisibility(View.VISIBLE);
            boolean groupChecked = listener.isGroupChecked(position);
            holder.checkBox.setChecked(groupChecked);
        } else {
            holder.checkContainer.setVisibility(View.GONE);
        }


        int count = cursor.getInt(cursor.getColumnIndex("count"));

        // The tags carry this section's position and media count to the click handler.
        holder.checkContainer.setTag(ResourceIds.IdRes.tag_first, position);
        holder.checkContainer.setTag(ResourceIds.IdRes.tag_second, count);
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(ResourceIds.IdRes.tag_first);
                int count = (int) v.getTag(ResourceIds.IdRes.tag_second);
                holder.checkBox.setChecked(holder.checkBox.isChecked());
                // Shares offsetCache with buildSectionRange. With counts 4, 6 and 3, tapping
                // section 2 reports the range 10 to 12.
                int startOffset = getItemOffset(position);
                int endOffset = startOffset + count - 1;
                // The listener receives 2 for checked and 1 for unchecked.
                int checkState = holder.checkBox.isChecked() ? 2 : 1;
                if (listener != null) {
                    listener.onRangeSelected(startOffset, endOffset, position, checkState);
                    // Rebinds every section so the nested grids pick up the new item check states
                    // from the listener.
                    notifyDataSetChanged();
                }
            }
        });
        // Sections with the same month value overwrite each other's entry.
        viewCache.put(month, holder.itemView);
    }

    public void clearCaches() {
        viewCache.clear();
        offsetCache.clear();
    }

    @Override
    public AlbumViewHolder createItemViewHolder(Context cxt, ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIds.LayoutRes2.attachment_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Returns null for a month that has not been bound or whose view has been recycled.
     */
    public View getCachedView(String month) {
        return viewCache.get(month);
    }

    @Override
    public String getItem(int position) {
        // Moves the section cursor to the position, and returns an empty string if reading from
        // the cursor throws.
        String month = "";
        try {
            getCursor2().moveToPosition(position);
            month = getCursor2().getString(getCursor2().getColumnIndex("month"));
            if (TextUtils.equals(month, "weekly")) {
                month = context.getResources().getString(ResourceIds.StringRes.attachmnet_act_current_week);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return month;
    }

    /**
     * Adds up the "count" of every section before the position and caches the sum. It moves the
     * section cursor while summing and does not move it back.
     */
    public int getItemOffset(int position) {
        int offset = 0;
        if (offsetCache.containsKey(position)) {
            offset = offsetCache.get(position);
        } else {
            for (int i = 0; i < position; i++) {
                getCursor2().moveToPosition(i);
                offset += getCursor2().getInt(getCursor2().getColumnIndex("count"));
            }
            offsetCache.put(position, offset);
        }
        return offset;
    }


    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        // An empty cache means there is nothing to remove, so the tag and the cursor are never
        // read.
        if (viewCache.size() == 0){
            return;
        }
        // The section position was stored in this tag by bindItem.
        int position = (int) holder.checkContainer.getTag(ResourceIds.IdRes.tag_first);
        getCursor2().moveToPosition(position);

        String month = getCursor2().getString(getCursor2().getColumnIndex("month"));
        viewCache.remove(month);
        super.onViewRecycled(holder);
    }


    public void setCursor(Cursor cursor) {
        mediaCursor = cursor;
    }

    public void setListener(PhotoWallAdapter.PhotoWallListener listener2) {
        this.listener = listener2;
    }

    /**
     * Each holder owns a nested RecyclerView laid out as a SPAN_COUNT-column grid, built with the
     * adapter's context.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTitle;
        private CheckBox checkBox;
        private LinearLayout checkContainer;
        private LinearLayout headerContainer;
        private RecyclerView photoList;

        public AlbumViewHolder(View view) {
            super(view);
            headerTitle = (TextView) view.findViewById(ResourceIds.IdRes.headerview_item_tv);
            checkContainer = (LinearLayout) view.findViewById(ResourceIds.IdRes.attachment_item_check_ly);
            checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.attachment_item_checkbox);
            headerContainer = (LinearLayout) view.findViewById(ResourceIds.IdRes.headview_item_ly);
            photoList = (RecyclerView) view.findViewById(ResourceIds.IdRes.attachment_item_recycler);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
            photoList.setLayoutManager(gridLayoutManager);
            photoList.setFocusableInTouchMode(false);
            // Fixed size tells RecyclerView that changes to the grid's content do not change the
            // grid's own size.
            photoList.setHasFixedSize(true);
        }
    }

}
