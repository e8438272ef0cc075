/*
 * Keeps an ordered raw list of ContactEntry objects and moves it in and out of an Android Bundle.
 * saveToBundle stores each entry's toBundle() under ITEM_CONTENT plus its index, and ITEMCOUNT
 * holds the size. restoreFromBundle reads those same keys and appends the entries to the current
 * list.
 */
package com.velrodex.sms.cloud;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ItemCollection {

    private ArrayList items = new ArrayList();


    public void addItem(ContactEntry item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }


    public ContactEntry getItem(int index) {
        return (ContactEntry) items.get(index);
    }

    //by personid
    public ContactEntry findItemById(int id) {
        // Linear scan that returns the first entry whose getPersonId equals id, or null when none
        // match.
        for (int i = 0; i < items.size(); i++) {
            if (id == ((ContactEntry) items.get(i)).getPersonId()) {
                return (ContactEntry) items.get(i);
            }
        }
        return null;
    }

    /**
     * Appends rather than replaces, so call clear first to avoid duplicates. A missing ITEMCOUNT
     * reads as 0, and a missing indexed bundle is skipped.
     */
    public void restoreFromBundle(Bundle bundle) {
        int size = bundle.getInt("ITEMCOUNT");
        for (int i = 0; i < size; i++) {
            Bundle itemStatus = bundle.getBundle("ITEM_CONTENT" + String.valueOf(i));
            if (itemStatus != null) {
                ContactEntry status = new ContactEntry(itemStatus);
                items.add(status);
            }
        }

    }

    public void removeItem(int index) {
        items.remove(index);
    }

    public void setItem(ContactEntry status, int index) {
        items.set(index, status);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Collects each entry's getName() in list order.
     */
    public String[] getStatuses() {
        String[] msg = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            msg[i] = ((ContactEntry) items.get(i)).getName();
        }
        return msg;
    }

    /**
     * Returns the live backing list, so any change made through it changes this collection.
     */
    public List getItems() {
        return items;
    }


    public Bundle saveToBundle() {
        Bundle bundle = new Bundle();
        for (int i = 0; i < items.size(); i++) {
            bundle.putString("KEY" + String.valueOf(i), String.valueOf(i));
            bundle.putBundle("ITEM_CONTENT" + String.valueOf(i), ((ContactEntry) items.get(i)).toBundle());
        }
        bundle.putInt("ITEMCOUNT", items.size());

        return bundle;
    }
}
