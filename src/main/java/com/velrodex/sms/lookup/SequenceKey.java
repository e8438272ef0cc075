/*
 * Value key over a list of lookup keys plus a closed flag. count is carried along but takes no
 * part in equals or hashCode, so keys that differ only in count are equal. sameItems compares just
 * the list and ignores closed.
 */
package com.velrodex.sms.lookup;

import java.util.ArrayList;
import java.util.List;

final class SequenceKey {

    private final List<LookupKey> items;
    private final int count;
    private final boolean closed;

    SequenceKey(List<LookupKey> items, int count, boolean closed) {
        // Copying the list means later changes to the caller's list do not change this key's
        // equality or hash.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.closed = closed;
    }

    List<LookupKey> getItems() {
        return items;
    }

    int getCount() {
        return count;
    }

    boolean sameItems(List<LookupKey> otherItems) {
        return items.equals(otherItems);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SequenceKey)) {
            return false;
        }
        SequenceKey other = (SequenceKey) obj;
        return this.items.equals(other.items) && this.closed == other.closed;
    }

    @Override
    public int hashCode() {
        return (this.items.hashCode() ^
                Boolean.valueOf(closed).hashCode());
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
