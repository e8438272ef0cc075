package com.velrodex.sms.search.items;

import com.velrodex.sms.nb0.c0;
import com.velrodex.sms.nb0.e0;

import java.util.ArrayList;

/**
 * Wraps a list of c0 entries as an e0; out-of-range lookups give null rather than an exception.
 */
public class ItemList implements e0 {

    private final ArrayList<c0> items;

    ItemList(ArrayList<c0> items) {
        this.items = items;
    }

    @Override
    public int getLength() {
        return items.size();
    }

    /**
     * Returns null for any index outside 0 to getLength() - 1, negative ones included.
     */
    @Override
    public c0 item(int index) {
        c0 item = null;
        try {
            item = items.get(index);
        } catch (IndexOutOfBoundsException e) {
        }
        return item;
    }
}
