/*
 * Holds an ordered list of RecipientEntry items and converts it to and from semicolon-separated
 * strings. parse builds the list from an address string and an optional name string, pairing them
 * by position. getNumbers, getDisplayNames and getEmails each join one field per entry with ";".
 * items stays null until parse, getItems or setItems runs, and the getters report that state as
 * null or an empty array rather than "".
 */
package com.velrodex.sms.conversation5;

import android.text.TextUtils;

import com.velrodex.sms.model.MessageRecord;
import com.velrodex.sms.recipient.RecipientEntry;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactList {
    /**
     * Null until parse, getItems or setItems. setItems stores the caller's list itself, so later
     * changes through either reference show in both.
     */
    private List<RecipientEntry> items;

    private boolean allowDuplicates;


    /**
     * Returns true as soon as one entry's getContactName passes AppUtils.isValidEmail; a null or
     * empty list gives false.
     */
    public boolean hasValidAddress() {
        if (items == null) {
            return false;
        } else {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (AppUtils.isValidEmail(items.get(i).getContactName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty or null address string returns early and keeps any previous list; otherwise items
     * is replaced. String.split drops trailing empty parts, so "a;b;" yields two entries, while
     * "a;;b" yields three with an empty middle one.
     */
    public void parse(String addresses, String displayNames) {
        if (TextUtils.isEmpty(addresses)) {
            return;
        }
        String[] addr = addresses.split(";");
        String[] names = null;
        if (!TextUtils.isEmpty(displayNames)) {
            names = displayNames.split(";");
        }
        items = new ArrayList<RecipientEntry>();
        for (int i = 0; i < addr.length; i++) {
            MessageRecord recipient = new RecipientEntry(addr[i]);
            // Names pair with addresses by index: "a;b;c" with "X;Y" names the first two entries
            // and leaves the third unnamed.
            if (names != null && i < names.length) {
                recipient.setFilePath(names[i]);
            }
            items.add((RecipientEntry) recipient);
        }
    }

    public String getNumbers() {
        if (items == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        // Every entry is prefixed with ";" and the first character is dropped at the end: "a","b"
        // gives ";a;b" and then "a;b". An empty list gives "".
        for (RecipientEntry recipient : items) {
            ret.append(";");
            ret.append(recipient.getContactName());
        }
        return ret.length() > 0 ? ret.substring(1) : "";
    }

    /**
     * Returns getSize of the first entry, or 0 when the list is null or empty.
     */
    public int getFirstType() {
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.get(0).getSize();
    }

    public String getDisplayNames() {
        if (items == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        // Falls back per entry from displayLabel to getSubject to getContactName, taking the first
        // that is non-empty.
        for (RecipientEntry recipient : items) {
            ret.append(";");
            String name = recipient.displayLabel;
            if (TextUtils.isEmpty(name)) {
                name = recipient.getSubject();
                if (TextUtils.isEmpty(name)) {
                    name = recipient.getContactName();
                }
            }
            ret.append(name);
        }
        return ret.length() > 0 ? ret.substring(1) : "";
    }

    public String getEmails() {
        if (items == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        for (RecipientEntry recipient : items) {
            ret.append(";");
            ret.append(recipient.getSubject());
        }
        return ret.length() > 0 ? ret.substring(1) : "";
    }

    /**
     * Does not read items. A null argument gives an empty list; otherwise there is one getAddress2
     * value per entry, in order.
     */
    public List<String> extractNames(List<RecipientEntry> recipients) {
        List<String> results = new ArrayList<>();
        if (recipients == null) {
            return results;
        }
        for (RecipientEntry recipient : recipients) {
            results.add(recipient.getAddress2());
        }
        return results;
    }

    /**
     * Creates and keeps the list on first use, so callers can add to it directly.
     */
    public List<RecipientEntry> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Returns the getContactName values in list order, or an empty array when items is null.
     */
    public String[] getAddresses() {
        if (items == null) {
            return new String[0];
        }
        String[] object = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            object[i] = items.get(i).getContactName();
        }
        return object;
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }


    public void setItems(List<RecipientEntry> items) {
        this.items = items;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        this.allowDuplicates = allowDuplicates;
    }
}
