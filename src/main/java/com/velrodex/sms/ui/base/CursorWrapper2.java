package com.velrodex.sms.ui.base;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Shows a cursor's rows in reverse order. Message queries sort newest first, so that a LIMIT takes
 * the newest page; the message list shows the rows oldest first with the newest at the bottom.
 * A null cursor (the provider found no conversation) reads as an empty, closed one.
 */
public class CursorWrapper2 extends CursorWrapper {
    private int position = -1;

    public CursorWrapper2(Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getCount() {
        return getWrappedCursor() == null ? 0 : super.getCount();
    }

    @Override
    public boolean isClosed() {
        return getWrappedCursor() == null || super.isClosed();
    }

    @Override
    public void close() {
        if (getWrappedCursor() != null) {
            super.close();
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean moveToPosition(int pos) {
        int count = getCount();
        if (pos >= count) {
            position = count;
            return false;
        }
        if (pos < 0) {
            position = -1;
            return false;
        }
        position = pos;
        return super.moveToPosition(count - 1 - pos);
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
        return moveToPosition(getCount() - 1);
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
        return position == 0 && getCount() != 0;
    }

    @Override
    public boolean isLast() {
        int count = getCount();
        return position == count - 1 && count != 0;
    }

    @Override
    public boolean isBeforeFirst() {
        return getCount() == 0 || position == -1;
    }

    @Override
    public boolean isAfterLast() {
        return getCount() == 0 || position == getCount();
    }
}
