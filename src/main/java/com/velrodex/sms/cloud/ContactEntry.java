/*
 * Holds one contact: name, person and item ids, and two comma-separated phone strings, one for all
 * numbers and one for the numbers to send to. The strings are the stored form. getPhoneNumbers and
 * getSendPhoneNumbers split them back into lists, while setPhoneEntries and setSendPhoneNumbers
 * join lists into them. toBundle and the Bundle constructor copy the same five fields under
 * matching keys, so an entry can pass through a Bundle, but the pair entries and the initial are
 * not carried.
 */
package com.velrodex.sms.cloud;

import android.os.Bundle;

import com.velrodex.sms.ui.base.ArrowPair;

import java.util.ArrayList;

public class ContactEntry {
    private int itemId = 0;
    private int personId = -1;
    private ArrayList phoneEntries = null;
    private String name;
    private String phoneList = "";
    private String sendPhoneList = "";
    /**
     * Character code of the name's first letter, set only by setName; -1 until then.
     */
    private int initial = -1;

    /**
     * Assigns name directly rather than through setName, so initial stays -1. Missing int keys
     * read as 0, so personId becomes 0 rather than the default -1.
     */
    public ContactEntry(Bundle bundle) {
        this.name = bundle.getString("NAME");
        this.phoneList = bundle.getString("PHONE_LIST");
        this.sendPhoneList = bundle.getString("SEND_PHONE_LIST");
        this.personId = bundle.getInt("PERSON_ID");
        this.itemId = bundle.getInt("ITEM_ID");
    }

    public int getInitial() {
        return this.initial;
    }

    public int getItemId() {
        return this.itemId;
    }

    public String getName() {
        return this.name;
    }

    public int getPersonId() {
        return this.personId;
    }

    public String passThrough(String value) {
        return value;
    }

    public ArrayList getPhoneNumbers() {
        String[] split = this.phoneList.split(",");
        ArrayList arrayList = new ArrayList();
        // The length check matters because splitting an empty string yields one empty element, so
        // without it an empty list would come back as [""]; "a,b" gives [a, b].
        if (this.phoneList.length() > 0) {
            for (String phone : split) {
                arrayList.add(phone);
            }
        }
        return arrayList;
    }

    public String[] getPhoneTypeLabels() {
        // Returns null, not an empty array, when no pair entries have been set.
        if (this.phoneEntries == null || this.phoneEntries.size() <= 0) {
            return null;
        }
        String[] labels = new String[this.phoneEntries.size()];
        for (int i = 0; i < this.phoneEntries.size(); i++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(((ArrowPair) this.phoneEntries.get(i)).getSource());
            stringBuilder.append("(");
            // A pair with source "555" and target "2" becomes "555(Mobile)".
            stringBuilder.append(getPhoneTypeLabel(((ArrowPair) this.phoneEntries.get(i)).getTarget()));
            stringBuilder.append(")");
            labels[i] = stringBuilder.toString();
        }
        return labels;
    }

    public String getPhoneTypeLabel(String typeCode) {
        // A non-numeric code makes Integer.valueOf throw NumberFormatException; numbers outside 0
        // to 6 map to Other.
        switch (Integer.valueOf(typeCode).intValue()) {
            case 1:
                return "Home";
            case 2:
                return "Mobile";
            case 3:
                return "Work";
            case 4:
                return "FaxWork";
            case 5:
                return "FaxHome";
            case 6:
                return "Pager";
            case 0:
                return "Custom";
            default:
                return "Other";
        }
    }

    public ArrayList getSendPhoneNumbers() {
        String[] split = this.sendPhoneList.split(",");
        ArrayList arrayList = new ArrayList();
        if (this.sendPhoneList.length() > 0) {
            for (String phone : split) {
                arrayList.add(phone);
            }
        }
        return arrayList;
    }

    public String getSendPhoneList() {
        return this.sendPhoneList;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setName(String name) {
        this.name = name;
        try {
            if (name.length() > 0) {
                // "Ana" sets initial to 65. A null name throws inside the try and is swallowed,
                // leaving initial unchanged.
                this.initial = name.charAt(0);
            }
        } catch (Exception unused) {
        }
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    /**
     * Keeps the pairs for getPhoneTypeLabels and rebuilds phoneList from their sources, skipping
     * null pairs and null sources; sources "1" and "2" give "1,2", and null or empty input gives
     * "".
     */
    public void setPhoneEntries(ArrayList entries) {
        this.phoneEntries = entries;
        String joined = "";
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i) != null && ((ArrowPair) entries.get(i)).getSource() != null) {
                    joined = (joined + ((ArrowPair) entries.get(i)).getSource().toString()) + ",";
                }
            }
            if (joined.length() > 0) {
                joined = joined.substring(0, joined.length() - 1);
            }
        }
        this.phoneList = joined;
    }

    public void setPhoneList(String phoneList) {
        this.phoneList = phoneList;
    }

    public void setSendPhoneList(String sendPhoneList) {
        this.sendPhoneList = sendPhoneList;
    }

    /**
     * numbers must not be null; ["1", "2"] becomes "1,2" once the trailing comma is cut.
     */
    public void setSendPhoneNumbers(ArrayList numbers) {
        String joined = "";
        for (int i = 0; i < numbers.size(); i++) {
            joined = (joined + numbers.get(i).toString()) + ",";
        }
        if (joined.length() > 0) {
            joined = joined.substring(0, joined.length() - 1);
        }
        this.sendPhoneList = joined;
    }

    /**
     * Keys must stay identical to those read by the Bundle constructor.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("NAME", this.name);
        bundle.putString("PHONE_LIST", this.phoneList);
        bundle.putString("SEND_PHONE_LIST", this.sendPhoneList);
        bundle.putInt("PERSON_ID", this.personId);
        bundle.putInt("ITEM_ID", this.itemId);
        return bundle;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public ContactEntry() {
    }
}
