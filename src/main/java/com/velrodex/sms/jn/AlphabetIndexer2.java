package com.velrodex.sms.jn;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;

import java.text.Collator;

/**
 * Indexer used to find the position of letter in the alphabet in a text cursor.
 *
 * Use a specific substring matching collator: ignoring case and diacritics. This comfortably allows to
 * compare accented latin (European) characters to the simple 26 latin alphabet letters A to Z.
 *
 * The letter look-up array is used to avoid binary searches during scroll (fast scroll or normal) and speed positions
 * to go to.
 */
public class AlphabetIndexer2 extends DataSetObserver {

    /**
     * Letters to build the look-up array
     */
    protected Object[] sections;

    /**
     * Column index of the cursor to use as indexed
     */
    protected int columnIndex;

    /**
     * Cursor to base the search onto
     */
    protected Cursor cursor;

    /**
     * Maps alphabetic characters to their positions. Negative values are
     * provisional upper bounds found while searching for other letters.
     */
    private SparseIntArray positions;

    /**
     * Pre-enforced formatter used to compare actual string with the current letter
     * ignoring case and accented characters.
     */
    private Collator collator;

    /**
     * Construct the letter indexer.
     * @param cursor The cursor containing a text field to match against the letters
     * @param columnIndex The index of the text field to match against
     * @param sections Entries in the index array
     */
    public AlphabetIndexer2(Cursor cursor, int columnIndex, Object[] sections) {
        this.cursor = cursor;
        this.columnIndex = columnIndex;
        this.sections = sections;
        this.positions = new SparseIntArray(26);
        if (null != cursor) {
            cursor.registerDataSetObserver(this);
        }
        this.collator = Collator.getInstance();
        // PRIMARY strength ignores case and accents, so "é" compares equal to "E" when deciding
        // which side of a letter a row falls on.
        collator.setStrength(Collator.PRIMARY);
    }

    /**
     * Get the first matching row position for a letter at the given section.
     * @param sectionIndex The section index of the letter to find.
     * @return The row index of the first entry with the section's letter value, or 0
     * if the cursor or the sections are null
     */
    public int getPositionForSection(int sectionIndex) {
        SparseIntArray positions = this.positions;

        Cursor cursor = this.cursor;
        if (cursor == null || sections == null) {
            return 0;
        }

        // The first section always maps to row 0.
        if (sectionIndex <= 0) {
            return 0;
        }
        if (sectionIndex >= sections.length) {
            sectionIndex = sections.length - 1;
        }

        int savedCursorPos = cursor.getPosition();
        int count = cursor.getCount();
        int start = 0;
        int end = count;
        String letter = sections[sectionIndex].toString().toUpperCase();
        char firstLetter = letter.charAt(0);

        // Integer.MIN_VALUE marks a letter that has not been seen yet. A value of zero or more is
        // an exact cached answer and returns without moving the cursor.
        int pos = positions.get(firstLetter, Integer.MIN_VALUE);
        if (Integer.MIN_VALUE != pos) {
            if (pos >= 0) {
                return pos;
            }
            // A negative entry is a row where this letter was seen during an earlier search, so
            // its first row can be no later than that.
            end = -pos;
        }

        if (sectionIndex > 0) {
            // Whatever is known about the previous section, exact or bound, is used as the lower
            // limit of the search.
            int prevLetterPos = positions.get(sections[sectionIndex - 1].toString().charAt(0), Integer.MIN_VALUE);
            if (prevLetterPos != Integer.MIN_VALUE) {
                start = Math.abs(prevLetterPos);
            }
        }

        pos = (start + end) / 2;
        while (pos < end) {
            cursor.moveToPosition(pos);
            String curName = cursor.getString(columnIndex);

            // A row without text cannot be compared, so the search steps back one row at a time
            // until it finds a value or reaches row 0.
            if (null == curName) {
                // cursor value is missing so step back to the previous row
                if (pos == 0) {
                    break;
                }
                pos--;
                continue;
            }

            char curLetter = Character.toUpperCase(curName.charAt(0));
            if (curLetter != firstLetter) {
                // remember this row as an upper bound for the letter found here
                int curPos = positions.get(curLetter, Integer.MIN_VALUE);
                // Only the smallest row seen is kept. For example, if "P" was bounded at -60 and
                // is now met at row 40, the entry becomes -40.
                if (curPos == Integer.MIN_VALUE || Math.abs(curPos) > pos) {
                    positions.put(curLetter, -pos);
                }
                if (collator.compare(curName, letter) < 0) {
                    start = pos + 1;
                    if (start >= count) {
                        pos = count;
                        break;
                    }
                } else {
                    end = pos;
                }
            } else {
                // The match is the first row for the letter only when no earlier row remains in
                // the range.
                if (start == pos) {
                    break;
                }
                end = pos;
            }
            pos = (start + end) / 2;
        }

        // The result is cached as exact and the caller's cursor position is restored, so scrolling
        // code sees no side effect.
        positions.put(firstLetter, pos);
        cursor.moveToPosition(savedCursorPos);
        return pos;
    }

    /**
     * Sets a new cursor as the data set and resets the cache of indices.
     * @param cursor The cursor to use to as a data set, or null.
     */
    public void setCursor(Cursor cursor) {
        // The old cursor is unregistered so its later changes no longer clear this cache.
        if(this.cursor != null)
            this.cursor.unregisterDataSetObserver(this);
        this.cursor = cursor;
        if(cursor != null)
            cursor.registerDataSetObserver(this);
        positions.clear();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Any data change can shift rows, so every cached position and bound is dropped.
        positions.clear();
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
        positions.clear();
    }

}
