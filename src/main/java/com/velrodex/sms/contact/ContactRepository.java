/*
 * Reads the device contacts provider and turns its rows into contact, phone, group and
 * group-member records, and also returns cursors for group and starred phone lists. One lazily
 * created instance keeps the Context from its first getInstance call, and every query goes through
 * that context's content resolver, so getInstance must run before anything else. A sync goes
 * through getContactsSince, which reads contact rows, loads phone and email rows through
 * getPhoneMap and photos through getPhotoMap, then has buildContact merge each row with those maps
 * while attachPhones normalizes the numbers. Most methods catch and log exceptions and return
 * null, an empty string or a default; getPhotoMap and getPhoneMap let query exceptions reach their
 * caller. Methods that return a Cursor hand it to the caller open, and the caller must close it.
 */
package com.velrodex.sms.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.ContactPhone;
import com.velrodex.sms.message.ContactRecord;
import com.velrodex.sms.message.GroupMemberRecord;
import com.velrodex.sms.message.GroupRecord;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Shared single instance: the constructor is private, so getInstance is the only way to obtain
 * one.
 */
public class ContactRepository {
    public static final String TAG = BraintLog.LOG_TAG;
    /**
     * Column name resolved once at class load through hcautz a1; it is index 2 of CONTACT_COLUMNS,
     * a DATA_COLUMNS entry, and the projection and sort column in getGroupContactIds.
     */
    private static final String CONTACT_ID_COL = hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B");
    private static final String DISPLAY_NAME_COL = "display_name";
    private static final String DISPLAY_NAME_ALT_COL = "display_name_alt";
    private static final String LOOKUP_COL = hcautz.getInstance().a1("EF9BFE29F63D6EE663859179D3CAC21C5B3CA39748E2524F");
    /**
     * Used in two roles: as CONTACT_COLUMNS index 3, read by buildContact as the phonebook label,
     * and as the sort order of the getPhonesByGroup and getStarredPhones queries.
     */
    private static final String SORT_ORDER = hcautz.getInstance().a1("EF9B1029F63D6EE608E6634152E27ED9");
    private static final String SORT_KEY_COL = "sort_key";
    private static final String SORT_KEY_ALT_COL = "sort_key_alt";
    private static final String LAST_UPDATED_COL = "contact_last_updated_timestamp";
    private static final String STARRED_COL = "starred";
    /**
     * The URIs are parsed once at class load; CONTACT_DATA_URI is queried by getPhonesByGroup and
     * getStarredPhones, NAME_DATA_URI by getNames.
     */
    private static final Uri CONTACT_DATA_URI = Uri.parse(hcautz.getInstance().a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
    private static final Uri NAME_DATA_URI = Uri.parse(hcautz.getInstance().a1("BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
    /**
     * Queried by getGroupMembers and getGroupContactIds for group membership rows.
     */
    private static final Uri GROUP_MEMBERSHIP_URI = Uri.parse(hcautz.getInstance().a1("BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
    private static ContactRepository instance;
    /**
     * Holds the context passed to the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private static Context context;
    private static final String QUERY_PART = hcautz.getInstance().a1(
            "4DEE6479F4C0972DA219800C601B7D43BFCA375F51798C395406814AD14498986FC7EAEF73D1D0F705204753436B298D76C0BA39AA519D90C112FC87ABE99E9BBA449B3997DA8347E7D7AC6678DB4B0DB4D3B463030FFCDF3C9AA5FF4309F2779498DAB6D065BEBA6DACB2FB94585CAE148FD81B74FC34420D38A1B7715EC1ED6F396D8E2D1642A3");
    /**
     * buildContact reads this array by position: 0 and 1 are the display names, 3 and 4 the
     * phonebook labels, 5 and 6 the sort keys, 7 the last update time and 8 the starred flag, so
     * reordering it changes what every record gets.
     */
    private String[] CONTACT_COLUMNS = new String[]{DISPLAY_NAME_COL, DISPLAY_NAME_ALT_COL, CONTACT_ID_COL, SORT_ORDER, LOOKUP_COL, SORT_KEY_COL, SORT_KEY_ALT_COL, LAST_UPDATED_COL, STARRED_COL};
    /**
     * Put in place of an empty account name on each ContactPhone built by getPhoneMap.
     */
    private static String DEFAULT_ACCOUNT = "Default@";
    /**
     * getGroupList reads group cursors by position 0 to 4, so this order must match the getters
     * used there.
     */
    private String[] GROUP_COLUMNS = new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.NOTES, ContactsContract.Groups.ACCOUNT_NAME, ContactsContract.Groups.ACCOUNT_TYPE};
    /**
     * Projection for getGroupMembers: position 0 is read as the contact id and position 1 (data1)
     * as the group id stored in lgid.
     */
    private String[] PHONE_COLUMNS = new String[]{"contact_id", "data1"};
    /**
     * Projection of the cursor returned by getPhonesByGroup; callers read its columns from this
     * list.
     */
    private String[] DATA_COLUMNS = new String[]{"_id", "data1", CONTACT_ID_COL, DISPLAY_NAME_COL, DISPLAY_NAME_ALT_COL, SORT_ORDER, LOOKUP_COL, "data2"};

    /**
     * Orders strings with compareToIgnoreCase, so "apple" and "APPLE" compare as equal; a null
     * first argument throws NullPointerException.
     */
    class CaseInsensitiveComparator implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            return a.compareToIgnoreCase(b);
        }

    }

    private ContactRepository() {

    }

    private String normalize(String input) {
        if (AppUtils.isValidEmail(input)) {
            return input.toLowerCase().trim();
        }
        return AppUtils.normalizePhoneNumber(input);
    }

    /**
     * Reads group membership rows into records, one per row, with contact id and group id; the
     * selection comes from hcautz strings, with a group id clause only for a positive id. Returns
     * null, not an empty list, when nothing matches or the query fails.
     */
    private List<GroupMemberRecord> getGroupMembers(Integer group_id) {
        List<GroupMemberRecord> groupMemberRecords = null;
        Cursor c = null;
        try {
            Uri uri = GROUP_MEMBERSHIP_URI;
            StringBuilder sb = new StringBuilder();
            sb.append(hcautz.getInstance().a1("54D256E116D82D9868984B06C96721407F587CADB0319FA54A413DC82F56D75CC4EC7B58AD350F4AA53EDED0186F68736462C6DBE6F4819A"));
            sb.append(hcautz.getInstance().a1("7EBFDA92408186B678EA0B3EFD1426BB66A8F0BC11EA17E2F79C546FE974B04176BC2FD61DEF60A7009E12695EBEE0EDEFB7B1DE20267789F3236C3BBCE7301D"));
            // A null, zero or negative group id leaves the group clause off, which is how
            // getAllGroupMembers gets every membership row.
            if (group_id != null && group_id > 0) {
                sb.append(hcautz.getInstance().a1("7EBFD792408186B66DB4B49AF5E7CD38") + group_id);
            }

            // The inner catch logs query and read errors so the method still returns; the outer
            // finally closes the cursor on every path.
            try {
                c = context.getContentResolver().query(uri, PHONE_COLUMNS, sb.toString(), null, null);
                if (c != null && c.moveToFirst()) {
                    // The list is created only once a first row exists, so an empty result stays
                    // null.
                    groupMemberRecords = new ArrayList<GroupMemberRecord>();
                    do {
                        int contact_id = c.getInt(0);
                        int lgid = c.getInt(1);
                        GroupMemberRecord memberRecord = new GroupMemberRecord();
                        memberRecord.setLgid(lgid);
                        memberRecord.setContact_id(contact_id);
                        groupMemberRecords.add(memberRecord);
                    } while (c.moveToNext());
                }
            } catch (Exception e) {
                BraintLog.debugLog(TAG, hcautz.getInstance().a1("7E768C3D7ED6D4FA91028B1DE316DCD54E06083A0370EE187AFFD201DE26DA48") + AppUtils.getStackTraceString(e));
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return groupMemberRecords;
    }

    /**
     * Creates the instance and stores ctx on the first call only; every later call returns that
     * same instance and drops its own ctx.
     */
    public static ContactRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new ContactRepository();
            context = ctx;
        }
        return instance;
    }

    /**
     * Builds one ContactRecord from the current row of a contacts cursor plus the preloaded phone
     * and photo maps, keyed by the contact id string. Returns null for an empty display name or
     * for an exception thrown before the record is created; an exception after that point is
     * logged and the partly filled record is returned.
     */
    private com.velrodex.sms.message.ContactRecord buildContact(Cursor c, String contactId, Hashtable<String, List<ContactPhone>> phoneMap,
                                                                Hashtable<String, byte[]> photoLists) {
        com.velrodex.sms.message.ContactRecord contactRecord = null;
        try {
            String full_name = c.getString(c.getColumnIndexOrThrow(CONTACT_COLUMNS[0]));
            String full_name_alt = c.getString(c.getColumnIndexOrThrow(CONTACT_COLUMNS[1]));
            // An empty display name yields null, and getContactsSince then skips the row.
            if (StringUtils.isEmpty(full_name)) {
                BraintLog.warnLog(TAG, hcautz.getInstance().a1("C8A941572B1A7F97F89578C6741BBAB65DECAE016C82DEE208A3CBA9B5DDBABB5A4508D38401AF70"));
                return null;
            }
            String namebook, namebook_alt;
            // Namebook values are the first character of each name, so "Maria Lopez" gives "M"; a
            // null or empty alternative name makes substring throw, and the catch below then
            // returns null.
            namebook = full_name.substring(0, 1);
            namebook_alt = full_name_alt.substring(0, 1);
            String phonebook, phonebook_alt;
            // getColumnIndex gives -1 when the cursor lacks the column, and then both labels are
            // computed from the names with StringUtils.toPhonebookLabel.
            int index_sort_key = c.getColumnIndex(CONTACT_COLUMNS[3]);
            // phonebook column missing: derive phonebook values from the names
            if (index_sort_key == -1) {
                phonebook = StringUtils.toPhonebookLabel(full_name);
                phonebook_alt = StringUtils.toPhonebookLabel(full_name_alt);
            } else {
                phonebook = c.getString(index_sort_key);
                phonebook_alt = c.getString(c.getColumnIndexOrThrow(CONTACT_COLUMNS[4]));
            }
            String sort_key, sort_key_alt;
            // In the -1 branch phonebook_alt is also replaced by the alternative name, overriding
            // the value set in the phonebook step above, and sort_key_alt stays null.
            int index_sort_key_col = c.getColumnIndex(CONTACT_COLUMNS[5]);

            // sort key column missing: fall back to the names
            if (index_sort_key_col == -1) {
                phonebook_alt = full_name_alt;
                sort_key = full_name;
                sort_key_alt = null;
            } else {
                sort_key = c.getString(index_sort_key_col);
                sort_key_alt = c.getString(c.getColumnIndexOrThrow(CONTACT_COLUMNS[6]));
            }
            long last_updated = 0;
            // The update time is read only when AppUtils.isApi18() is true; otherwise the record
            // keeps 0.
            if (AppUtils.isApi18()) {
                last_updated = c.getLong(c.getColumnIndexOrThrow(CONTACT_COLUMNS[7]));
            }
            int starred = c.getInt(c.getColumnIndexOrThrow(CONTACT_COLUMNS[8]));

            // Null when the contact had no stored photo in the map.
            byte[] avatar = photoLists.get(contactId);

            contactRecord = new ContactRecord();

            // When ParticipantDao.isAllowed() is true the primary fields take the alternative
            // values, so full_name and full_name_alt end up equal and sort_key may become null.
            if (ParticipantDao.isAllowed()) {
                namebook = namebook_alt;
                full_name = full_name_alt;
                phonebook = phonebook_alt;
                sort_key = sort_key_alt;
            }
            // A contact id that is not a number throws NumberFormatException here, which the catch
            // below logs.
            contactRecord.setContact_id(Integer.parseInt(contactId));
            contactRecord.setFull_name(full_name);
            contactRecord.setFull_name_alt(full_name_alt);
            contactRecord.setNamebook(namebook);
            contactRecord.setNamebook_alt(namebook_alt);
            contactRecord.setPhonebook(phonebook);
            contactRecord.setPhonebook_alt(phonebook_alt);
            contactRecord.setSort_key(sort_key);
            contactRecord.setSort_key_alt(sort_key_alt);
            contactRecord.setAvatar(avatar);
            contactRecord.setStarred(starred);
            contactRecord.setLast_updated(last_updated);
            // Phones are attached after their numbers are normalized, and the hash is computed
            // after every setter so whatever it reads holds its final value.
            List<ContactPhone> contactPhone = attachPhones(phoneMap, contactId);
            contactRecord.setPhones(contactPhone);
            String hash = HashUtil.hashContact(contactRecord);
            contactRecord.setHash(hash);
            contactRecord.setAction(1);
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("C8A95D572B1A7F9758DD7F380D202F111B6F3A37C7F1B9A935DBD4541C0145FA") + AppUtils.getStackTraceString(e));
        }

        return contactRecord;
    }

    /**
     * Returns the list stored for contact_id after writing a normalized copy of each number into
     * unumber, or null when the map is null or has no entry. The ContactPhone objects are those
     * held in the map, so the update is visible there too.
     */
    private List<ContactPhone> attachPhones(Hashtable<String, List<ContactPhone>> phoneMap, String contact_id) {
        List<ContactPhone> contactPhones = null;
        if (phoneMap == null) {
            return contactPhones;
        }
        if (phoneMap.containsKey(contact_id)) {
            contactPhones = phoneMap.get(contact_id);
            if (contactPhones != null && contactPhones.size() > 0) {
                for (ContactPhone contactPhone : contactPhones) {
                    String number = contactPhone.getNumber();
                    // Numbers are lowercased before normalize, so an email address is also
                    // lowercased before the isValidEmail check.
                    number = number.toLowerCase();
                    contactPhone.setUnumber(normalize(number));
                }
            }
        }
        return contactPhones;
    }

    /**
     * Chooses between two ContactListView queries according to AppUtils.hasAndroidClass(), passing
     * sql and false to either one.
     */
    private ArrayList loadRecords(String sql) {
        ArrayList ret = null;
        if (AppUtils.hasAndroidClass()) {
            ret = ContactListView.queryPhoneNumbersByDataUri(sql, context, false);
        } else {
            ret = ContactListView.queryPhoneNumbersByContactId(sql, context, false);
        }
        return ret;
    }

    /**
     * Maps contact id to photo bytes from photo data rows; an empty contactIds reads photos for
     * every contact, otherwise the comma-separated ids go straight into an IN clause. Rows come
     * sorted by contact id, and the last non-empty blob of each contact is kept: rows (5,A),
     * (5,B), (7,C) give 5 to B and 7 to C.
     */
    private Hashtable<String, byte[]> getPhotoMap(String contactIds) {
        Hashtable<String, byte[]> photoLists = new Hashtable<String, byte[]>();
        Cursor c = null;
        Uri uri = ContactInfoCache.DATA_URI;
        String where = "";
        if (!TextUtils.isEmpty(contactIds)) {
            where = "mimetype = 'vnd.android.cursor.item/photo' and  _id=photo_id and data15 is not null";
            where = where + " and contact_id in (" + contactIds + ")";
        } else {
            where = "mimetype = 'vnd.android.cursor.item/photo' and  _id=photo_id and data15 is not null";
        }
        BraintLog.infoLog(TAG, "getPhotoLists.where=" + where);
        String[] columns = {"contact_id", "data15"};
        String sort = "contact_id";
        try {
            c = context.getContentResolver().query(uri, columns, where, null, sort);
            String current_contact_id = null;
            byte[] pre_avatar = null;
            if (c != null && c.moveToFirst()) {
                do {
                    String contact_id = c.getString(0);
                    byte[] avatar = c.getBlob(1);
                    // equalsIgnoreCase with a null argument is false, so the first row always
                    // starts a group; a change of id stores the previous contact's last blob.
                    if (!contact_id.equalsIgnoreCase(current_contact_id)) {
                        if (current_contact_id != null && pre_avatar != null && pre_avatar.length > 0) {
                            photoLists.put(current_contact_id, pre_avatar);
                        }
                        current_contact_id = contact_id;
                    }
                    pre_avatar = avatar;
                } while (c.moveToNext());
            }
            // Stores the final group, which the loop never flushes; without this the last contact
            // would have no photo.
            if (current_contact_id != null && pre_avatar != null && pre_avatar.length > 0) {
                photoLists.put(current_contact_id, pre_avatar);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return photoLists;
    }

    /**
     * A null group id turns off the group filter in getGroupMembers.
     */
    public List<GroupMemberRecord> getAllGroupMembers() {
        return getGroupMembers(null);
    }

    /**
     * Counts contacts whose display name is not null; returns 0 when there are none or the query
     * fails.
     */
    public int getContactCount() {
        int contactCount = 0;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, null, DISPLAY_NAME_COL + " is not null", null, null);
            if (c != null && c.moveToFirst()) {
                contactCount = c.getCount();
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("0E5E5240CAA695D441BF0C4DE5EA3CBCF131A6369D1BE1B25A162E10C14E04BC") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactCount;
    }


    public List<com.velrodex.sms.message.ContactRecord> getAllContacts() {
        return getContactsSince(null);
    }

    /**
     * Loads contact records; a null or non-positive timestamp loads all named contacts, a positive
     * one only those whose last update time is strictly greater. Returns null when no row matches
     * or an error is caught, so callers must handle null as well as an empty list.
     */
    public List<com.velrodex.sms.message.ContactRecord> getContactsSince(Long timestamp) {
        List<com.velrodex.sms.message.ContactRecord> allContacts = null;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String where = DISPLAY_NAME_COL + " is not null";
        Cursor c = null;

        if (timestamp != null && timestamp > 0) {
            where += " and " + LAST_UPDATED_COL + ">" + timestamp;
        }

        try {
            c = context.getContentResolver().query(uri, null, where, null, null);
            if (c != null && c.moveToFirst()) {
                int total_count = c.getCount();
                BraintLog.infoLog(TAG, "get contacts count=" + total_count + " after timestamp " + timestamp);
                String contactIds = "";
                Map<String, String> contactIdMap = new HashMap<String, String>();
                // With a positive timestamp and at most 300 changed rows, the distinct ids are
                // joined so phones and photos are fetched only for them; otherwise contactIds
                // stays empty and getPhoneMap and getPhotoMap read the rows of every contact.
                if (timestamp != null) {
                    if (timestamp > 0 && total_count <= 300) {
                        do {
                            String contact_id = c.getString(c.getColumnIndexOrThrow("_id"));
                            if (contactIdMap.containsKey(contact_id)) {
                                BraintLog.verboseLog(TAG, "find duplicate contact id(" + contact_id + "),only use first one");
                            } else {
                                contactIdMap.put(contact_id, contact_id);
                                contactIds += contact_id + ",";
                            }
                        } while (c.moveToNext());
                        // Drops the trailing comma: rows 4, 9, 4 give "4,9,4," while the loop
                        // keeps the first 4 only, giving "4,9". At least one id was added because
                        // moveToFirst succeeded.
                        contactIds = contactIds.substring(0, contactIds.length() - 1);
                        BraintLog.infoLog(TAG, "find changed contact ids=" + contactIds);
                    }
                }

                Hashtable<String, List<ContactPhone>> phoneLists = getPhoneMap(contactIds);
                Hashtable<String, byte[]> photoLists = getPhotoMap(contactIds);
                BraintLog.infoLog(TAG, "get all change phone count=" + phoneLists.size() + ",all photo count=" + photoLists.size());
                allContacts = new ArrayList<com.velrodex.sms.message.ContactRecord>();
                Map<String, String> contactPhoneMap = new HashMap<String, String>();
                // Rewinds the cursor, since the id pass above may have left it past the last row.
                c.moveToFirst();
                do {
                    String contact_id = c.getString(c.getColumnIndexOrThrow("_id"));
                    // Only ids that produced a record are remembered, so a repeated id whose first
                    // row gave null is tried again with its next row.
                    if (contactPhoneMap.containsKey(contact_id)) {
                        BraintLog.verboseLog(TAG, "find duplicate contact id(" + contact_id + "),only use first one");
                    } else {
                        com.velrodex.sms.message.ContactRecord contactRecord = buildContact(c, contact_id, phoneLists, photoLists);
                        if (contactRecord != null) {
                            allContacts.add(contactRecord);
                            contactPhoneMap.put(contact_id, contact_id);
                        }
                    }
                } while (c.moveToNext());
                BraintLog.infoLog(TAG, "get contacts count=" + allContacts.size() + "(remove duplicates by contact_id or contact`s name is empty) after timestamp " + timestamp);
            }
        } catch (Exception e) {
            BraintLog.verboseLog(TAG, hcautz.getInstance().a1("0E5E8C40CAA695D44E06083A0370EE187AFFD201DE4EDA48") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return allContacts;
    }

    /**
     * Returns ids of deleted contacts joined by commas, all of them for a null or non-positive
     * timestamp, else those deleted after it; "" when none or on error.
     */
    public String getDeletedContactIds(Long timestamp) {
        String contactIds = "";
        Uri uri = ContactsContract.DeletedContacts.CONTENT_URI;
        String where = null;
        Cursor c = null;
        if (timestamp != null && timestamp > 0) {
            where = ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP + " > " + timestamp;
        }
        try {
            c = context.getContentResolver().query(uri, null, where, null, null);
            if (c != null && c.moveToFirst()) {
                BraintLog.infoLog(TAG, "getDeletedContactIds count=" + c.getCount() + " after timestamp " + timestamp);
                do {
                    contactIds += "," + c.getString(c.getColumnIndexOrThrow(ContactsContract.DeletedContacts.CONTACT_ID));
                } while (c.moveToNext());
                // Each id was added with a leading comma, so ",12,15" becomes "12,15".
                contactIds = contactIds.substring(1);
            }
        } catch (Exception e) {
            BraintLog.verboseLog(TAG, hcautz.getInstance().a1("D70CDE2E3A4E2BA6A6A10B6676C1C57C2EBDAA46065259B74F4AAE67A29A3897") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactIds;
    }

    /**
     * Returns the distinct account names of groups not marked deleted, in first-seen order, or
     * null when there are none; a null name is kept once since HashMap accepts a null key.
     */
    public List<String> getGroupAccounts() {
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        List<String> account_names = null;
        Cursor c = null;
        final String where = ContactsContract.Groups.DELETED + "=0";
        try {
            if (AppUtils.isApi18()) {
                // result is not used; the query keeps the plain groups uri
                Uri.withAppendedPath(uri, "visible_contacts_only");
            }
            BraintLog.infoLog(TAG, "getGroupAccounts.uri=" + uri + ",where=" + where);
            String[] columns = {ContactsContract.Groups.ACCOUNT_NAME};
            c = context.getContentResolver().query(uri, columns, where, null, null);
            if (c != null && c.moveToFirst()) {
                account_names = new ArrayList<String>();
                Map<String, String> accountmap = new HashMap<String, String>();
                do {
                    String account_name = c.getString(0);
                    if (!accountmap.containsKey(account_name)) {
                        accountmap.put(account_name, account_name);
                        account_names.add(account_name);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("9269470363AD37390F08AD18CFBD784102A446F773F6B14DFD4331BF69C4C061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return account_names;
    }

    /**
     * Returns distinct contact ids of group membership rows, sorted by the contact id column, for
     * one group when group_id is positive, otherwise for all groups; null when none.
     */
    public List<Integer> getGroupContactIds(Integer group_id, int limitount) {
        BraintLog.infoLog(TAG, "getGroupContactIds.get telephony contact ids by group id " + group_id);
        List<Integer> contactIds = null;
        Uri uri = GROUP_MEMBERSHIP_URI;
        Cursor c = null;
        StringBuilder sb = new StringBuilder();
        sb.append("mimetype='vnd.android.cursor.item/group_membership'");
        String[] selectionArgs = null;
        // add groupid where condition by group id
        if (group_id != null && group_id > 0) {
            sb.append(" and data1=?");
            selectionArgs = new String[1];
            selectionArgs[0] = "" + group_id;
        }
        String sortOrder = CONTACT_ID_COL;
        // The limit is appended to the sort order text, so limitount 50 gives the contact id
        // column followed by " limit 50"; zero or less means no limit.
        if (limitount > 0) {
            sortOrder += " limit " + limitount;
        }
        try {
            c = context.getContentResolver().query(uri, new String[]{CONTACT_ID_COL}, sb.toString(), selectionArgs, sortOrder);
            if (c != null && c.moveToFirst()) {
                contactIds = new ArrayList<Integer>();
                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                do {
                    int contact_id = c.getInt(0);
                    if (!map.containsKey(contact_id)) {
                        map.put(contact_id, contact_id);
                        contactIds.add(contact_id);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("92691D0363AD3739D59FF5F4F47A1344B3CF0436CC0D30E2D57B7DA88BC4DC79") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactIds;
    }

    /**
     * Returns an open cursor of phone and email data rows in the DATA_COLUMNS projection, filtered
     * by a sub-selection that names the group id when it is positive; the caller must close it.
     * Null when the query throws.
     */
    public Cursor getPhonesByGroup(Integer group_id) {
        BraintLog.infoLog(TAG, "get telephony phones with contact`s info by group id " + group_id);
        Uri uri = CONTACT_DATA_URI;
        StringBuilder sb = new StringBuilder();
        sb.append(" (mimetype='vnd.android.cursor.item/phone_v2' or mimetype='vnd.android.cursor.item/email_v2')");
        String innerWhere = hcautz.getInstance().a1("4EEB8F1C85C22061F237518C1F8C271C00E2501BE86156655C548038FFDF54E3E60C19D70F1BEAB067E484DA2522AFE5D134CCF0C03C41BB10667E9F643B1C9A6EE48F509F4CD5A5F6AB44FFDFBE0BAA7DEDF564A20FD2DF78529806DD8214AF");
        if (group_id != null && group_id > 0) {
            innerWhere = innerWhere + hcautz.getInstance().a1("7EBFD792408186B66DB4B49AF5E7CD38") + group_id;
        }
        sb.append(hcautz.getInstance().a1("9B98AF2DD55E475B049BE11158DE71D6C39EECD702611CC9") + innerWhere + ")");
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, DATA_COLUMNS, sb.toString(), null, SORT_ORDER);
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("92695D0363AD37390244AA40B9E75CEC1B6F3A37C7F1B9A935DBD4541CC445FA") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
            c = null;
        }
        return c;
    }

    /**
     * Runs two queries: data rows whose data1 equals group_id give contact ids, then the message
     * provider's phones URI is queried for those ids. When the first query finds no rows, that
     * first cursor is returned as is; the caller closes whichever cursor comes back.
     */
    public Cursor getGroupPhones(Integer group_id) {
        BraintLog.infoLog(TAG, "getGroupPhonesPro.get telephony phones with contact`s info by group id " + group_id);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{CONTACT_ID_COL}, "data1=" + group_id, null, null);
            if (c != null && c.moveToFirst()) {
                String contactIds = "";
                do {
                    contactIds += c.getString(0) + ",";
                } while (c.moveToNext());
                // The first cursor is closed here because c is reassigned to the second query
                // below.
                c.close();
                // Trims the trailing comma: "3,8," becomes "3,8"; ids repeat when a contact has
                // several matching rows, which the IN clause allows.
                contactIds = contactIds.substring(0, contactIds.length() - 1);
                Uri.Builder builder = MessageProvider.PHONES_URI.buildUpon().appendQueryParameter("phones_with_participant", "true").appendQueryParameter("pfsp", "true");
                if (isOnlyShowMobile()) {
                    builder.appendQueryParameter("phones_only_mobile", "true");
                }
                Uri uri = builder.build();
                c = context.getContentResolver().query(uri, null, "contact_id in (" + contactIds + ")", null, null);
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("9269B50363AD373910CEEB37EC45B35BB75AD7DF39D0E69859A52B06AEC4E5DE") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Turns each row of getGroupsCursor into a GroupRecord, reading positions in GROUP_COLUMNS
     * order; returns null when there are no groups or an error occurs, and always closes the
     * cursor.
     */
    public List<GroupRecord> getGroupList() {
        List<GroupRecord> grouplist = null;
        Cursor c = null;
        try {
            c = getGroupsCursor();
            if (c != null && c.moveToFirst()) {
                grouplist = new ArrayList<GroupRecord>();
                do {
                    int lgid = c.getInt(0);
                    String title = c.getString(1);
                    String notes = c.getString(2);
                    String account_name = c.getString(3);
                    String account_type = c.getString(4);
                    GroupRecord groupRecord = new GroupRecord();
                    groupRecord.setLgid(lgid);
                    groupRecord.setTitle(title);
                    groupRecord.setNotes(notes);
                    groupRecord.setAccount_name(account_name);
                    groupRecord.setAccount_type(account_type);
                    grouplist.add(groupRecord);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("9269B50363AD3739871182B7AB49D6DD59A52B06AEC4E5DE") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return grouplist;
    }

    public Cursor getGroupsCursor() {
        return queryGroups(null);
    }

    /**
     * Returns an open cursor of groups not marked deleted, ordered by title, optionally limited to
     * the given account names; null when the query throws. With ["a", "b"] the selection ends in
     * "( account_name=? or account_name=? )" and the arguments are "a" and "b".
     */
    public Cursor queryGroups(String[] account_names) {
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        Cursor c = null;
        String where = "";
        String[] selectionArgs = null;
        try {
            if (AppUtils.isApi18()) {
                // result is not used; the query keeps the plain groups uri
                Uri.withAppendedPath(uri, "visible_contacts_only");
            }
            // add where condition by account_name
            if (account_names != null && account_names.length > 0) {
                where = ContactsContract.Groups.DELETED + "=0";
                where = where + " and (";
                selectionArgs = new String[account_names.length];
                for (int i = 0; i < account_names.length; i++) {
                    String aname = account_names[i];
                    // String.valueOf turns a null entry into the text "null", which is then
                    // matched literally.
                    selectionArgs[i] = String.valueOf(aname);
                    if (i == 0) {
                        where = where + " " + ContactsContract.Groups.ACCOUNT_NAME + "=?";
                    } else {
                        where = where + " or " + ContactsContract.Groups.ACCOUNT_NAME + "=?";
                    }
                }
                where = where + " )";
            } else {
                where = ContactsContract.Groups.DELETED + "=0";
            }
            BraintLog.infoLog(TAG, "getGroups.uri=" + uri + ",where=" + where);
            c = context.getContentResolver().query(uri, GROUP_COLUMNS, where, selectionArgs, ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC");
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("9269B50363AD3739871182B7AB49D6DD59A52B06AEC4E5DE") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
            c = null;
        }
        return c;
    }

    /**
     * Returns given, family and middle names (data2, data3, data5) of one contact, or null when it
     * has no name rows. A row whose account type is com.google wins and ends the loop; otherwise
     * the first row's values are kept.
     */
    public Map<String, String> getNames(int contact_id) {
        BraintLog.infoLog(TAG, "getNames.get telephony names by contact_id");
        Uri uri = NAME_DATA_URI;
        StringBuilder sb = new StringBuilder();
        sb.append("mimetype='vnd.android.cursor.item/name' and contact_id=" + contact_id);
        Cursor c = null;
        Map<String, String> contactMaps = null;
        try {
            c = context.getContentResolver().query(uri, null, sb.toString(), null, null);
            AppUtils.logCursorRows(c);
            // moveToFirst resets the position whatever logCursorRows did to the cursor.
            if (c != null && c.moveToFirst()) {
                contactMaps = new HashMap<String, String>();
                int index = 0;
                do {
                    index++;
                    boolean isgLogin = false;
                    // A null account type is treated as a non-google account.
                    String account_type = c.getString(c.getColumnIndexOrThrow(ContactsContract.RawContacts.ACCOUNT_TYPE));
                    if ("com.google".equalsIgnoreCase(account_type)) {
                        isgLogin = true;
                    }
                    // A com.google row that is not first overwrites the values taken from the
                    // first row, because put replaces existing keys.
                    if (isgLogin) {
                        contactMaps.put("given_name", c.getString(c.getColumnIndexOrThrow("data2")));
                        contactMaps.put("family_name", c.getString(c.getColumnIndexOrThrow("data3")));
                        contactMaps.put("middle_name", c.getString(c.getColumnIndexOrThrow("data5")));
                        break;
                    } else {
                        if (index == 1) {
                            contactMaps.put("given_name", c.getString(c.getColumnIndexOrThrow("data2")));
                            contactMaps.put("family_name", c.getString(c.getColumnIndexOrThrow("data3")));
                            contactMaps.put("middle_name", c.getString(c.getColumnIndexOrThrow("data5")));
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("AD324773C298758202A446F773F6B14DFD4331BF69ACC061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return contactMaps;
    }

    /**
     * Returns the membership record only when exactly one row matches; zero rows, several rows or
     * a failed query all give null.
     */
    public GroupMemberRecord getSingleGroupMember(Integer group_id) {
        List<GroupMemberRecord> list = getGroupMembers(group_id);
        if (list != null && list.size() == 1) return list.get(0);
        else return null;
    }

    /**
     * Maps contact id to its phone and email entries; when AppPrefs.isDebugSocialContact() is true
     * the rows are also limited to matching account types, and a non-empty contactIds limits them
     * to those ids. Rows are sorted by contact id and then data2 descending, so each contact's
     * rows are consecutive and are grouped like in getPhotoMap.
     */
    public Hashtable<String, List<ContactPhone>> getPhoneMap(String contactIds) {
        Hashtable<String, List<ContactPhone>> phoneLists = new Hashtable<String, List<ContactPhone>>();
        Cursor c = null;
        Uri uri = ContactInfoCache.DATA_URI;
        String where = "";
        if (AppPrefs.isDebugSocialContact()) {
            where = "(" + "mimetype = 'vnd.android.cursor.item/email_v2' or " + "mimetype = 'vnd.android.cursor.item/phone_v2') and " +
                    "(account_type like '%google%' or account_type like '%phone%' or account_type is null or account_type like'%pcsc%' or account_type like '%sim%')";
        } else
            where = "(mimetype = 'vnd.android.cursor.item/email_v2' or mimetype = 'vnd.android.cursor.item/phone_v2')";
        if (!TextUtils.isEmpty(contactIds)) {
            where = where + " and contact_id in (" + contactIds + ")";
        }
        BraintLog.infoLog(TAG, "getPhoneLists.where=" + where);
        String[] columns = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.MIMETYPE, ContactsContract.Data.IS_PRIMARY, ContactsContract.Data.DATA3, ContactsContract.RawContacts.ACCOUNT_NAME};
        String sort = ContactsContract.Data.CONTACT_ID + "," + ContactsContract.Data.DATA2 + " desc";
        String pre_contact_id = null;
        List<ContactPhone> contactPhones = new ArrayList<ContactPhone>();
        try {
            c = context.getContentResolver().query(uri, columns, where, null, sort);
            if (c != null && c.moveToFirst()) {
                do {
                    String contact_id = c.getString(0);
                    String number = c.getString(1);
                    // In a do-while, continue still runs moveToNext, so an empty value is skipped
                    // without starting or closing a group; a contact whose values are all empty
                    // gets no entry.
                    if (StringUtils.isEmpty(number)) {
                        continue;
                    }
                    // A new id stores the previous contact's list if non-empty and starts a fresh
                    // list for this one.
                    if (!contact_id.equalsIgnoreCase(pre_contact_id)) {
                        if (pre_contact_id != null && contactPhones.size() > 0) {
                            phoneLists.put(pre_contact_id, contactPhones);
                        }
                        pre_contact_id = contact_id;
                        contactPhones = new ArrayList<ContactPhone>();
                    }
                    int type = c.getInt(2);
                    String mimetype = c.getString(3);
                    int mimetypenum = 0;
                    // Emails are stored as mimetype 2, phones as 1, and any other type as 0.
                    if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
                        mimetypenum = 2;
                    } else if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
                        mimetypenum = 1;
                    }
                    int is_primary = c.getInt(4);
                    ContactPhone contactPhone = new ContactPhone();
                    contactPhone.setNumber(number);
                    contactPhone.setType(type);
                    contactPhone.setMimetype(mimetypenum);
                    contactPhone.setPrimary(is_primary);
                    contactPhone.setLabel(c.getString(5));
                    String account_name = c.getString(6);
                    if (TextUtils.isEmpty(account_name)) {
                        account_name = DEFAULT_ACCOUNT;
                    }
                    contactPhone.setAccount_name(account_name);
                    contactPhones.add(contactPhone);
                } while (c.moveToNext());
                // Stores the last contact's list, which the loop never flushes.
                if (pre_contact_id != null && contactPhones.size() > 0) {
                    phoneLists.put(pre_contact_id, contactPhones);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return phoneLists;
    }

    /**
     * Runs two queries: contact ids of starred phone and email rows, then the message provider's
     * phones URI for those ids, optionally limited to the given account names. Returns that empty
     * first cursor when nothing is starred, null on error; the caller closes the cursor.
     */
    public Cursor getStarredPhones(List<String> account_names) {
        BraintLog.infoLog(TAG, "getStarredPhones.get telephony phones with contact`s info which starred");
        Uri uri = CONTACT_DATA_URI;
        StringBuilder sb = new StringBuilder();
        sb.append(" (mimetype='vnd.android.cursor.item/phone_v2' or mimetype='vnd.android.cursor.item/email_v2') and starred=1");
        Cursor c = null;
        //get telephony phone(phones_with_participant = true)
        try {
            c = context.getContentResolver().query(uri, new String[]{CONTACT_ID_COL}, sb.toString(), null, SORT_ORDER);
            if (c != null && c.moveToFirst()) {
                String contactIds = "";
                do {
                    contactIds += c.getString(0) + ",";
                } while (c.moveToNext());
                c.close();
                contactIds = contactIds.substring(0, contactIds.length() - 1);
                Uri.Builder builder = MessageProvider.PHONES_URI.buildUpon().appendQueryParameter("phones_with_participant", "true").appendQueryParameter("pfsp", "true");
                if (isOnlyShowMobile()) {
                    builder.appendQueryParameter("phones_only_mobile", "true");
                }
                Uri uri_phone = builder.build();
                String where = "contact_id in (" + contactIds + ")";
                String[] selectionArgs = null;
                // With ["x", "y"] the selection gains " and (account_name=? or account_name=?)"
                // with arguments "x" and "y"; the separator is skipped after the last name.
                if (account_names != null && account_names.size() > 0) {
                    String account_name = "";
                    selectionArgs = new String[account_names.size()];
                    int index = 0;
                    for (String aname : account_names) {
                        selectionArgs[index] = aname;
                        account_name += "account_name=?";
                        if (index != account_names.size() - 1) {
                            account_name += " or ";
                        }
                        index++;
                    }
                    where += " and (" + account_name + ")";
                }
                c = context.getContentResolver().query(uri_phone, null, where, selectionArgs, null);
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("8D6D47308E2D887AAB2B021DDFC4CE0902A446F773F6B14DFD4331BF69A0C061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return c;
    }


    /**
     * Finds contact ids matching the typed text through the contacts filter URI and, when
     * AppPrefs.isQueryNameFromCache() is true, merges them with ids from
     * ParticipantDao.queryContactIds. An empty cache result returns the provider ids as they are,
     * which is null if none matched; an empty provider result returns the cache string; when both
     * have ids, provider ids 3,5 and cache "5,8" merge to 3, 5 and 8 in HashMap key order.
     */
    public String lookupContactIds(String user_input, Integer group_id) {
        String contactIds = "";
        Cursor cAll = null;
        Uri uri = ContactsContract.Contacts.CONTENT_FILTER_URI;
        uri = Uri.withAppendedPath(uri, user_input);
        BraintLog.verboseLog(TAG, "lookupContactIdsAll.uri=" + uri);
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        String telephonyIds = null;
        try {
            //query  contact ids
            cAll = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, null);
            if (cAll != null && cAll.moveToFirst()) {
                telephonyIds = "";
                do {
                    int contact_id = cAll.getInt(0);
                    telephonyIds += contact_id + ",";
                    map.put(contact_id, contact_id);
                } while (cAll.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("761947D9223ADB969C183E5C776F49F802A446F773F6B14DFD4331BF697BC061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cAll != null) {
                cAll.close();
            }
        }
        if (!TextUtils.isEmpty(telephonyIds)) {
            // Removes the trailing comma left by the loop, as in "3,5," to "3,5".
            telephonyIds = telephonyIds.substring(0, telephonyIds.length() - 1);
        }
        BraintLog.verboseLog(TAG, "lookupContactIdsAll.uri=" + uri + ",result=" + telephonyIds);
        boolean queryFromCache = AppPrefs.isQueryNameFromCache();
        BraintLog.debugLog(TAG, "lookupContactIdsAll.query_name_from_cache=" + queryFromCache);
        if (queryFromCache) {
            String cacheContactIds = ParticipantDao.queryContactIds(user_input);
            BraintLog.verboseLog(TAG, "lookupContactIdsAll.query text=" + user_input + " from cache,cacheContactIds=" + cacheContactIds);
            if (TextUtils.isEmpty(cacheContactIds)) {
                contactIds = telephonyIds;
                // Setting map to null keeps the join below from replacing the string chosen here.
                map = null;
            } else if (!TextUtils.isEmpty(telephonyIds)) {
                // merge cached ids with the ids found in the contacts provider
                for (String cachedId : cacheContactIds.split(",")) {
                    // A cached id that is not a number throws NumberFormatException out of this
                    // method, since this loop is outside the try.
                    int parsedId = Integer.parseInt(cachedId);
                    map.put(parsedId, parsedId);
                }
            } else {
                contactIds = cacheContactIds;
                map = null;
            }
        }
        // Without the cache, or when both sources had ids, the result is built from the map keys,
        // which removes duplicates; with no ids at all the result stays "".
        if (map != null && map.size() > 0) {
            for (Integer id : map.keySet()) {
                contactIds = contactIds + id.intValue() + ",";
            }
            contactIds = contactIds.substring(0, contactIds.length() - 1);
        }
        BraintLog.verboseLog(TAG, "lookupContactIdsAll.final result contactIds(telephony and caches)=" + contactIds);
        return contactIds;
    }

    /**
     * Returns the ids of contacts whose phone matches number, joined by commas, or null when none
     * match or the query fails.
     */
    public String lookupContactIdsByPhone(String number) {
        String contactIds = null;
        Cursor c = null;
        Uri uri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        uri = Uri.withAppendedPath(uri, number);
        try {
            c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
            if (c != null && c.moveToFirst()) {
                contactIds = "";
                do {
                    contactIds = contactIds + c.getInt(0) + ",";
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("761947D9223ADB969C183E5C776F49F88CDE5D9F10885C7002A446F773F6B14DFD4331BF697BC061") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (!TextUtils.isEmpty(contactIds)) {
            contactIds = contactIds.substring(0, contactIds.length() - 1);
        }
        return contactIds;
    }

    /**
     * Reports whether any contact was updated after timestamp; result starts true, so a failed
     * query makes callers treat contacts as changed.
     */
    public boolean hasChangedContacts(Long timestamp) {
        boolean result = true;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String where = LAST_UPDATED_COL + ">?";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, null, where, new String[]{"" + timestamp}, null);
            if (c == null || !c.moveToFirst() || c.getCount() <= 0) {
                result = false;
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().a1("AF001D2D9B5AC9F2A6A10B6676C1C57CD6C1E5C52C8A95A1D57B7DA88BB4DC79") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }


    /**
     * Reads pref_only_show_mobile from the default preferences, false when unset; getGroupPhones
     * and getStarredPhones then add phones_only_mobile to the phones URI.
     */
    public boolean isOnlyShowMobile() {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        return prefs.getBoolean("pref_only_show_mobile", false);
    }
}
