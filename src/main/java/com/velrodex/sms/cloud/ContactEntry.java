package com.velrodex.sms.cloud;

import android.os.Bundle;

import com.velrodex.sms.ui.base.ArrowPair;

import java.util.ArrayList;

/**
 * Contact whose numbers are held as comma-joined strings. initial stays -1 until setName sees a
 * non-empty name.
 */
public class ContactEntry {
    private int itemId = 0;
    private int personId = -1;
    private ArrayList phoneEntries = null;
    private String name;
    private String phoneList = "";
    private String sendPhoneList = "";
    private int initial = -1;

    /**
     * PHONE_LIST and SEND_PHONE_LIST must be present, since a missing string reads as null and the
     * split in the getters would then throw. Missing ints read as 0.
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

    public String passThrough(String str) {
        return str;
    }

    public ArrayList getPhoneNumbers() {
        // The length check makes an empty list yield no entries rather than one blank entry.
        String[] split = this.phoneList.split(",");
        ArrayList arrayList = new ArrayList();
        if (this.phoneList.length() > 0) {
            for (String phone : split) {
                arrayList.add(phone);
            }
        }
        return arrayList;
    }

    /**
     * phoneEntries must hold ArrowPair items whose target is a numeric type code, and each label
     * reads like "12(Mobile)". Returns null when there are no entries.
     */
    public String[] getPhoneTypeLabels() {
        if (this.phoneEntries == null || this.phoneEntries.size() <= 0) {
            return null;
        }
        String[] strArr = new String[this.phoneEntries.size()];
        for (int i = 0; i < this.phoneEntries.size(); i++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(((ArrowPair) this.phoneEntries.get(i)).getSource());
            stringBuilder.append("(");
            stringBuilder.append(getPhoneTypeLabel(((ArrowPair) this.phoneEntries.get(i)).getTarget()));
            stringBuilder.append(")");
            strArr[i] = stringBuilder.toString();
        }
        return strArr;
    }

    public String getPhoneTypeLabel(String str) {
        // A non-numeric code throws NumberFormatException, and codes outside 0 to 6 become
        // "Other".
        switch (Integer.valueOf(str).intValue()) {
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

    public void setItemId(int i) {
        this.itemId = i;
    }

    public void setName(String str) {
        this.name = str;
        // initial takes the first character's code. A null name throws inside the try and is
        // swallowed, leaving initial unchanged, and an empty name leaves it unchanged too.
        try {
            if (str.length() > 0) {
                this.initial = str.charAt(0);
            }
        } catch (Exception unused) {
        }
    }

    public void setPersonId(int i) {
        this.personId = i;
    }

    public void setPhoneEntries(ArrayList arrayList) {
        this.phoneEntries = arrayList;
        String empty = "";
        // Null entries and entries with a null source are skipped, so sources "12" and "34" give
        // "12,34". A null or empty list gives an empty string.
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null && ((ArrowPair) arrayList.get(i)).getSource() != null) {
                    empty = (empty + ((ArrowPair) arrayList.get(i)).getSource().toString()) + ",";
                }
            }
            if (empty.length() > 0) {
                empty = empty.substring(0, empty.length() - 1);
            }
        }
        this.phoneList = empty;
    }

    public void setPhoneList(String str) {
        this.phoneList = str;
    }

    public void setSendPhoneList(String str) {
        this.sendPhoneList = str;
    }

    /**
     * The list must not be null and must not hold nulls. ["12", "34"] gives "12,34".
     */
    public void setSendPhoneNumbers(ArrayList arrayList) {
        String str = "";
        for (int i = 0; i < arrayList.size(); i++) {
            str = (str + arrayList.get(i).toString()) + ",";
        }
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        this.sendPhoneList = str;
    }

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
