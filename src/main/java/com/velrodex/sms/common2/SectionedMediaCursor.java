package com.velrodex.sms.common2;

import android.database.AbstractCursor;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The media of a gallery grouped by month: each section is one row of the section cursor (a
 * header, whose count column gives the number of its items) followed by that many rows of the
 * item cursor. With counts 5 and 3 the rows are: header 0, items 0-4, header 1, items 5-7.
 * Column values come from whichever cursor the current row belongs to (getActiveSource: 0 for
 * the section cursor, 1 for the item cursor). The two cursors stay owned by the caller.
 */
public class SectionedMediaCursor extends AbstractCursor {
    public static final int SOURCE_SECTION = 0;
    public static final int SOURCE_ITEM = 1;

    private final Cursor itemCursor;
    private final Cursor sectionCursor;
    /** Row of each section's header, and index in the item cursor of its first item. */
    private final List<Integer> headerRows = new ArrayList<>();
    private final List<Integer> firstItems = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private int total;

    private int activeSource = SOURCE_SECTION;
    private int section = -1;
    private int itemIndex = -1;

    public SectionedMediaCursor(Cursor itemCursor, Cursor sectionCursor, String countColumn) {
        this.itemCursor = itemCursor;
        this.sectionCursor = sectionCursor;
        int row = 0;
        int item = 0;
        if (sectionCursor != null && sectionCursor.moveToFirst()) {
            int column = sectionCursor.getColumnIndexOrThrow(countColumn);
            do {
                int count = sectionCursor.getInt(column);
                headerRows.add(row);
                firstItems.add(item);
                counts.add(count);
                row += count + 1;
                item += count;
            } while (sectionCursor.moveToNext());
        }
        total = row;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        section = getSectionStart(newPosition);
        if (section < 0) {
            return false;
        }
        int offset = newPosition - headerRows.get(section);
        if (offset == 0) {
            activeSource = SOURCE_SECTION;
            itemIndex = -1;
            return sectionCursor.moveToPosition(section);
        }
        activeSource = SOURCE_ITEM;
        itemIndex = firstItems.get(section) + offset - 1;
        return itemCursor.moveToPosition(itemIndex);
    }

    /** The section (row of the section cursor) that the row at position belongs to; -1 outside. */
    public int getSectionStart(int position) {
        if (position < 0 || position >= total) {
            return -1;
        }
        int low = 0;
        int high = headerRows.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (headerRows.get(mid) <= position) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    /** The row of the header of the given section (position: a row inside it, used when the section is unknown). */
    public int getSectionIndex(int section, int position) {
        if (section < 0 || section >= headerRows.size()) {
            section = getSectionStart(position);
        }
        return section < 0 ? -1 : headerRows.get(section);
    }

    /** The row of the item at offset inside section (0: its first item). */
    public int getOffsetInSection(int section, int offset) {
        return headerRows.get(section) + 1 + offset;
    }

    public boolean hasPosition(int position) {
        return position >= 0 && position < total;
    }

    public int getActiveSource() {
        return activeSource;
    }

    /** Index in the item cursor of the current row; -1 on a header. */
    public int getFirstPosition() {
        return itemIndex;
    }

    /** Section of the current row. */
    public int getSecondPosition() {
        return section;
    }

    /** Index in the item cursor of the current section's first item. */
    public int getRightCount() {
        return firstItems.get(section);
    }

    /** Index in the item cursor of the current section's last item (inclusive). */
    public int getLeftCount() {
        return firstItems.get(section) + counts.get(section) - 1;
    }

    private Cursor active() {
        return activeSource == SOURCE_SECTION ? sectionCursor : itemCursor;
    }

    @Override
    public int getCount() {
        return total;
    }

    @Override
    public String[] getColumnNames() {
        return active().getColumnNames();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return active().getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return active().getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getString(int column) {
        return active().getString(column);
    }

    @Override
    public short getShort(int column) {
        return active().getShort(column);
    }

    @Override
    public int getInt(int column) {
        return active().getInt(column);
    }

    @Override
    public long getLong(int column) {
        return active().getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return active().getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return active().getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return active().getBlob(column);
    }

    @Override
    public int getType(int column) {
        return active().getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return active().isNull(column);
    }
}
