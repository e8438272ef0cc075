package com.velrodex.sms.popup;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the rows of a cursor ordered by one numeric column (e.g. the date of the merged popup
 * conversation rows), newest first when descending. The order is read once, at construction.
 */
public class SortedCursor extends CursorWrapper {
    private final int[] rows;
    private int position = -1;

    public SortedCursor(Cursor cursor, String column, final boolean descending) {
        super(cursor);
        final List<long[]> keyed = new ArrayList<long[]>();
        int index = cursor.getColumnIndex(column);
        if (cursor.moveToFirst()) {
            do {
                long value = index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0L;
                keyed.add(new long[]{value, cursor.getPosition()});
            } while (cursor.moveToNext());
        }
        Collections.sort(keyed, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                int c = a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
                return descending ? -c : c;
            }
        });
        rows = new int[keyed.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (int) keyed.get(i)[1];
        }
        cursor.moveToPosition(-1);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int newPosition) {
        if (newPosition < 0) {
            position = -1;
            super.moveToPosition(-1);
            return false;
        }
        if (newPosition >= rows.length) {
            position = rows.length;
            super.moveToPosition(super.getCount());
            return false;
        }
        position = newPosition;
        return super.moveToPosition(rows[newPosition]);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(position + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(rows.length - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(position - 1);
    }

    @Override
    public boolean isFirst() {
        return rows.length > 0 && position == 0;
    }

    @Override
    public boolean isLast() {
        return rows.length > 0 && position == rows.length - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        return rows.length == 0 || position == -1;
    }

    @Override
    public boolean isAfterLast() {
        return rows.length == 0 || position == rows.length;
    }
}
