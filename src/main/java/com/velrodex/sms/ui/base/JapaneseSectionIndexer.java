package com.velrodex.sms.ui.base;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Section index of a contact list sorted by its reading (Japanese locale): one section per first
 * character of the sort column, in the order the rows come. setCursor re-reads the sections.
 */
public class JapaneseSectionIndexer implements SectionIndexer {
    private static final String OTHER_SECTION = "#";
    private final int columnIndex;
    private Cursor cursor;
    private String[] sections = new String[0];
    private int[] sectionPositions = new int[0];

    public JapaneseSectionIndexer(Cursor cursor, int columnIndex) {
        this.columnIndex = columnIndex;
        setCursor(cursor);
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        List<String> titles = new ArrayList<String>();
        List<Integer> positions = new ArrayList<Integer>();
        if (cursor != null && !cursor.isClosed()) {
            int saved = cursor.getPosition();
            for (int i = 0; cursor.moveToPosition(i); i++) {
                String title = sectionOf(cursor.getString(columnIndex));
                if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(title)) {
                    titles.add(title);
                    positions.add(i);
                }
            }
            cursor.moveToPosition(saved);
        }
        sections = titles.toArray(new String[0]);
        sectionPositions = new int[positions.size()];
        for (int i = 0; i < sectionPositions.length; i++) {
            sectionPositions[i] = positions.get(i);
        }
    }

    private static String sectionOf(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            return OTHER_SECTION;
        }
        return sortKey.substring(0, sortKey.offsetByCodePoints(0, 1)).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionPositions.length == 0) {
            return 0;
        }
        if (sectionIndex < 0) {
            return 0;
        }
        if (sectionIndex >= sectionPositions.length) {
            return cursor == null ? 0 : cursor.getCount();
        }
        return sectionPositions[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < sectionPositions.length && sectionPositions[i] <= position; i++) {
            section = i;
        }
        return section;
    }
}
