/*
 * Reads contacts from the platform contacts provider and builds one SmsGroup per contact. Each
 * group carries the name, a header letter, the avatar bytes, its phone numbers as GroupMember
 * items, an MD5 of the name as remark and an MD5 content hash. getStickers runs three queries:
 * loadPhoneNumbers and loadAvatars fill tables keyed by contact id from Data.CONTENT_URI, then a
 * contacts query looks each contact up in them. loadContactsWithNumbers instead reads
 * MessageProvider.PHONES_URI and folds consecutive rows of the same contact into one group. The
 * instance is a lazily created singleton that keeps the Context from its first creation.
 */
package com.velrodex.sms.remote;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.group.GroupMember;
import com.velrodex.sms.group.SmsGroup;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ContactLoader implements StickerListProvider {

    private static Context appContext;
    private static ContactLoader sInstance;

    private ContactLoader() {
    }


    /**
     * Only the call that creates the instance stores its context; later calls return the same
     * instance and keep the first context.
     */
    public static ContactLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactLoader();
            appContext = context;
        }
        return sInstance;
    }

    /**
     * Built once at class load from the string returned by convertString and used only as the
     * target of the getStickers query.
     */
    private static final Uri contactUri = Uri.parse(hcautz.getInstance().convertString("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
    /**
     * Both projections list seven columns in the same order, so getStickers reads them by index 0
     * to 6. This one aliases DISPLAY_NAME as sort_key, while sortColumns reads a real sort_key
     * column; isApi8OrAbove picks which one is used.
     */
    private String[] displayColumns = new String[]{
            Contacts._ID, Contacts.DISPLAY_NAME,
            CommonDataKinds.Phone.NUMBER,
            CommonDataKinds.Phone.TYPE,
            Contacts.STARRED,
            Data.CONTACT_ID,
            Contacts.DISPLAY_NAME + " AS sort_key"};
    private String[] sortColumns = new String[]{
            Contacts._ID, Contacts.DISPLAY_NAME,
            CommonDataKinds.Phone.NUMBER,
            CommonDataKinds.Phone.TYPE,
            Contacts.STARRED,
            Data.CONTACT_ID,
            "sort_key"
    };
    /**
     * The subquery keeps one _id per contact_id among phone data rows, so only contacts with at
     * least one phone number are returned.
     */
    private static final String phoneFilter = "_id in "
            + "(select _id from view_data where "
            + "mimetype = 'vnd.android.cursor.item/phone_v2' "
            + "AND contact_id is not null group by contact_id)";

    /**
     * Maps contact id to a list of ArrowPair(number, type). Rows are sorted by CONTACT_ID so each
     * contact's rows are adjacent. A list is stored when the id changes, and once more after the
     * loop for the last contact.
     */
    private Hashtable<String, ArrayList> loadPhoneNumbers() {
        Hashtable<String, ArrayList> htPhones = new Hashtable<String, ArrayList>();
        Cursor c = null;
        Uri s = Data.CONTENT_URI;
        String[] phoneLookupProjection = new String[]{
                Data.CONTACT_ID,
                Data.DATA1,
                Data.DATA2
        };
        String whereClause = "mimetype = 'vnd.android.cursor.item/phone_v2'";
        String sortOrder = Data.CONTACT_ID;
        c = appContext.getContentResolver().query(s, phoneLookupProjection, whereClause, null, sortOrder);
        String currentContactID = null;
        ArrayList phoneNumberList = new ArrayList();
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    String contactID = c.getString(0);
                    String phoneNumber = c.getString(1);
                    String phoneType = c.getString(2);
                    // While currentContactID is still null, equalsIgnoreCase returns false, so the
                    // first row also starts a new list.
                    if (!contactID.equalsIgnoreCase(currentContactID)) {
                        if (currentContactID != null && phoneNumberList.size() > 0)
                            htPhones.put(currentContactID, phoneNumberList);
                        phoneNumberList = new ArrayList();
                        currentContactID = contactID;
                    }
                    // Example: rows (5,"111",2), (5,"222",1), (7,"333",2) yield {5: [111/2,
                    // 222/1], 7: [333/2]}, with 7 stored after the loop.
                    phoneNumberList.add(new ArrowPair(phoneNumber, phoneType));
                } while (c.moveToNext());
                if (currentContactID != null && phoneNumberList.size() > 0)
                    htPhones.put(currentContactID, phoneNumberList);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return htPhones;
    }

    /**
     * Chooses between two ContactListView number lookups for one contact depending on
     * AppUtils.hasAndroidClass.
     */
    private ArrayList queryByNumber(String contactId) {
        if (AppUtils.hasAndroidClass())
            return ContactListView.queryPhoneNumbersByDataUri(
                    contactId, appContext, false);
        else
            return ContactListView.queryPhoneNumbersByContactId(
                    contactId, appContext, false);
    }

    /**
     * Maps contact id to the photo blob of the data row whose _id equals the contact's photo_id.
     * Null blobs are filtered out in SQL and empty ones before storing.
     */
    private Hashtable<String, byte[]> loadAvatars() {
        Hashtable<String, byte[]> htAvatars = new Hashtable<String, byte[]>();
        Cursor c = null;
        Uri s = Data.CONTENT_URI;

        String[] avatarProjection = new String[]{
                Data.CONTACT_ID, Data.DATA15
        };
        String whereClause = "mimetype = 'vnd.android.cursor.item/photo' "
                + "and  _id=photo_id and data15 is not null";
        String sortOrder = Data.CONTACT_ID;
        c = appContext.getContentResolver().query(s,
                avatarProjection, whereClause, null, sortOrder);
        String currentContactID = null;
        byte[] avatar = null;
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    String contactID = c.getString(0);
                    byte[] avatarBytes = c.getBlob(1);
                    if (!contactID.equalsIgnoreCase(currentContactID)) {
                        if (currentContactID != null && avatar != null && avatar.length > 0) {
                            htAvatars.put(currentContactID, avatar);
                        }
                        currentContactID = contactID;
                    }
                    // The blob carries over to the next row. When a contact has several matching
                    // rows, the last one read is the one stored once the id changes or the loop
                    // ends.
                    avatar = avatarBytes;
                } while (c.moveToNext());

                if (currentContactID != null && avatar != null && avatar.length > 0)
                    htAvatars.put(currentContactID, avatar);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return htAvatars;
    }

    class CaseInsensitiveComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareToIgnoreCase(str2);
        }

    }

    /**
     * Email addresses are lowercased and trimmed; anything else goes through
     * AppUtils.normalizePhoneNumber, so the same number written in different ways gives the same
     * key.
     */
    private String normalizeKey(String key) {
        String normKey = "";
        if (AppUtils.isValidEmail(key))
            normKey = key.toLowerCase().trim();
        else
            normKey = AppUtils.normalizePhoneNumber(key);

        return normKey;
    }

    /**
     * Returns null when the contacts query gives no cursor or throws before the list exists. An
     * exception during the loop is printed, and the groups built up to then are returned.
     */
    @Override
    public List<SmsGroup> getStickers() {
        List<SmsGroup> result = null;

        Hashtable<String, ArrayList> htPhones = loadPhoneNumbers();
        Hashtable<String, byte[]> htAvatars = loadAvatars();
        Cursor c = null;
        try {
            String[] columns = AppUtils.isApi8OrAbove() ? sortColumns : displayColumns;
            c = appContext.getContentResolver().query(contactUri,
                    columns,
                    phoneFilter,
                    null, null);

            if (c != null) {
                result = new ArrayList();
                while (c.moveToNext()) {
                    // Index 5 is CONTACT_ID, 1 is DISPLAY_NAME and 6 is sort_key in both
                    // projections.
                    String contactId = c.getString(5);
                    String name = c.getString(1);
                    String display_name = c.getString(6);
                    // Header is the first character uppercased, e.g. "anna" gives "A"; a null or
                    // empty sort key gives "".
                    String s_header = (display_name == null || display_name.length() == 0) ? ""
                            : display_name.substring(0, 1).toUpperCase();

                    ArrayList phones = htPhones.get(contactId);
                    ArrayList<String> listNumberHash = new ArrayList<String>();
                    if (phones != null)
                        for (int i = 0; i < phones.size(); i++)
                            listNumberHash.add(normalizeKey(((ArrowPair) phones.get(i)).getSource().toLowerCase()));
                    // The second, case-sensitive sort sets the final order. Example: normalized
                    // keys ["+200", "+100"] give strPhoneHash "+100,+200,", with a trailing comma.
                    Collections.sort(listNumberHash, new CaseInsensitiveComparator());
                    Collections.sort(listNumberHash);
                    String strPhoneHash = "";
                    for (int i = 0; i < listNumberHash.size(); i++)
                        strPhoneHash = strPhoneHash + listNumberHash.get(i) + ",";

                    if (name == null)
                        name = "";
                    // A null name is treated as "", so remarkHash is the MD5 of the trimmed name.
                    String remarkHash = AppUtils.md5Hex(name.trim());

                    List<GroupMember> gmItems = new ArrayList<GroupMember>();
                    if (phones != null)
                        for (int i = 0; i < phones.size(); i++) {
                            String dataNumber = ((ArrowPair) phones.get(i)).getSource();
                            String dataType = ((ArrowPair) phones.get(i)).getTarget();

                            String dataHash = normalizeKey(dataNumber);

                            listNumberHash.add(dataHash);
                            GroupMember gmItem = new GroupMember();
                            // The member's data type holds the contact id and its sort order the
                            // phone type; a non-numeric id or type throws NumberFormatException,
                            // which the outer catch turns into the end of the loop.
                            gmItem.setDataType(Integer.parseInt(contactId));
                            gmItem.setSortOrder(Integer.parseInt(dataType));
                            gmItem.setData(dataNumber);
                            gmItem.setDataName(dataHash);
                            gmItems.add(gmItem);
                        }

                    byte[] avatar = htAvatars.get(contactId);

                    String avatarid = "";
                    if (null != avatar && avatar.length > 0)
                        avatarid = new String(avatar);
                    // Example: id "12", name "Bo", numbers "+1,", no photo hashes "12,Bo,+1,,";
                    // any change in name, numbers or photo gives a new hash.
                    String contentHash = AppUtils.md5Hex((contactId
                            + "," + name + "," + strPhoneHash + "," + avatarid).trim());
                    SmsGroup group = new SmsGroup();
                    group.setParentId(Integer.parseInt(contactId));
                    group.setName(name);
                    group.setIcon(name);
                    group.setAvatarPath(display_name);
                    group.setDescription(s_header);
                    group.setRemark(remarkHash);
                    group.setContent(contentHash);
                    group.setImageData(avatar);
                    group.setMembers(gmItems);
                    result.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
            // The lookup tables are cleared even when the query fails.
            htPhones.clear();
            htAvatars.clear();
        }
        return result;
    }

    @Override
    public List<GroupMember> getStickerSets() {
        return null;
    }

    /** Sets the hash of a contact's own name, number count and photo, which changes when they do. */
    private static void setContentHash(SmsGroup group, int numberCount) {
        byte[] avatar = group.getImageData();
        String avatarId = avatar != null && avatar.length > 0 ? new String(avatar) : "";
        // Example: parent id 12, name "Bo", two numbers and no photo give the MD5 of "12,Bo,2,";
        // unlike getStickers, the number values themselves are not hashed.
        group.setContent(AppUtils.md5Hex((group.getParentId() + "," + group.getName() + "," + numberCount + "," + avatarId).trim()));
    }

    /**
     * Returns null when the query gives no cursor or no rows. Rows of one contact must be
     * adjacent, because a group is closed as soon as contact_id changes.
     */
    public List<SmsGroup> loadContactsWithNumbers() {
        List<SmsGroup> result = null;
        Cursor cursor = null;

        try {
            if ((cursor = appContext.getContentResolver().query(
                    MessageProvider.PHONES_URI, null, null, null, null)) != null) {
                if (cursor.moveToFirst()) {
                    int contactId = 0;
                    result = new ArrayList();
                    List<GroupMember> listDataStore = new ArrayList<GroupMember>();
                    Map<Integer, SmsGroup> mapDataStore = new HashMap<Integer, SmsGroup>();
                    do {
                        int c_contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                        if (c_contact_id != contactId) {
                            // Rows are grouped by contact; flush the previous contact's numbers
                            if (mapDataStore.containsKey(contactId)) {
                                // A copy is stored because listDataStore is cleared and reused for
                                // the next contact.
                                List<GroupMember> cds = new ArrayList<GroupMember>(listDataStore);
                                setContentHash(mapDataStore.get(contactId), listDataStore.size());
                                mapDataStore.get(contactId).setMembers(cds);
                                result.add(mapDataStore.get(contactId));
                            }
                            String fullname = cursor.getString(cursor.getColumnIndex("full_name"));
                            if (fullname == null)
                                fullname = "";
                            String remarkHash = AppUtils.md5Hex(fullname.trim());

                            String s_header = cursor.getString(cursor.getColumnIndex("sort_key"));
                            String namebook = cursor.getString(cursor.getColumnIndex("namebook"));
                            byte[] avatar = cursor.getBlob(cursor.getColumnIndex("avatar"));

                            SmsGroup group = new SmsGroup();
                            group.setParentId(c_contact_id);
                            group.setName(fullname);
                            group.setIcon(fullname);
                            group.setAvatarPath(s_header);
                            group.setDescription(namebook);
                            group.setRemark(remarkHash);
                            group.setImageData(avatar);
                            mapDataStore.put(c_contact_id, group);
                            listDataStore.clear();
                            contactId = c_contact_id;
                        }
                        int c_type = cursor.getInt(cursor.getColumnIndex("type"));
                        String c_number = cursor.getString(cursor.getColumnIndex("number"));
                        String c_unumber = cursor.getString(cursor.getColumnIndex("unumber"));

                        GroupMember gmItem = new GroupMember();
                        gmItem.setDataType(c_contact_id);
                        gmItem.setSortOrder(c_type);
                        gmItem.setData(c_number);
                        gmItem.setDataName(c_unumber);
                        listDataStore.add(gmItem);
                    } while (cursor.moveToNext());

                    // The last contact is closed after the loop; it gets listDataStore itself,
                    // since that list is not reused afterwards.
                    setContentHash(mapDataStore.get(contactId), listDataStore.size());
                    mapDataStore.get(contactId).setMembers(listDataStore);
                    result.add(mapDataStore.get(contactId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

}
