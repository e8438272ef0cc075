package com.velrodex.sms.search.items;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Wraps a list of Node entries as a NodeList; out-of-range lookups give null rather than an exception.
 */
public class ItemList implements NodeList {

    private final ArrayList<Node> items;

    ItemList(ArrayList<Node> items) {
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
    public Node item(int index) {
        Node item = null;
        try {
            item = items.get(index);
        } catch (IndexOutOfBoundsException e) {
        }
        return item;
    }
}
