/*
 * Presents a reordered or filtered view of a wrapped Cursor. positionMap maps each visible
 * position to a row of the underlying cursor, and getCount is the number of entries. Callers fill
 * the map through getPositionMap, using keys 0 to n-1 so that getCount and moveToLast line up.
 */
package com.velrodex.sms.group2;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.SparseArray;

public class PositionMappingCursor extends CursorWrapper {

    private SparseArray<Integer> positionMap = new SparseArray<>();
    private final Cursor cursor;
    private int currentPosition = -1;

    public PositionMappingCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
    }

    public SparseArray<Integer> getPositionMap() {
        return positionMap;
    }

    @Override
    public int getCount() {
        return this.positionMap.size();
    }

    @Override
    public int getPosition() {
        return currentPosition;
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
        return moveToPosition(currentPosition + 1);
    }

    @Override
    public boolean moveToPosition(int position) {

        // An unmapped position moves the wrapped cursor to -1 and returns false, but
        // currentPosition still records the requested value. Example: with 0 mapped to 5 and 1
        // mapped to 2, moveToFirst reaches row 5, moveToNext reaches row 2, and a further
        // moveToNext returns false.
        Integer index = getPositionMap().get(position);
        if (index == null) {
            index = -1;
        }
        this.currentPosition = position;
        return super.moveToPosition(index);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(currentPosition - 1);
    }

}
