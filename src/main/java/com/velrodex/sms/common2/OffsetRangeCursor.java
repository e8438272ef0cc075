package com.velrodex.sms.common2;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Shows only the rows start..end (both included) of the wrapped cursor, numbered from 0.
 * An end before start gives an empty cursor.
 */
public class OffsetRangeCursor extends CursorWrapper {

    private final int start;
    private final int count;
    private int pos = -1;

    public OffsetRangeCursor(Cursor cursor, int start, int end) {
        super(cursor);
        this.start = start;
        this.count = Math.max(0, end - start + 1);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getPosition() {
        return pos;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < 0) {
            pos = -1;
            return false;
        }
        if (position >= count) {
            pos = count;
            return false;
        }
        pos = position;
        return super.moveToPosition(start + position);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(pos + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(count - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(pos + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(pos - 1);
    }

    @Override
    public boolean isFirst() {
        return count > 0 && pos == 0;
    }

    @Override
    public boolean isLast() {
        return count > 0 && pos == count - 1;
    }

    @Override
    public boolean isBeforeFirst() {
        return count == 0 || pos == -1;
    }

    @Override
    public boolean isAfterLast() {
        return count == 0 || pos == count;
    }
}
