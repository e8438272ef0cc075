/*
 * Keeps the blacklist table of the message database: lookups, inserts, deletes and type updates on
 * it, plus the checks that decide whether a number or an incoming message is blocked. The
 * convenience overloads without a database parameter fetch the shared helper through the app
 * context and delegate to the overload that takes a database, using the writable database for
 * changes and the readable one for reads. Number lookups match the raw number against the number
 * column and, when PhoneNumber yields a non-empty best form, that form against the unumber column.
 * Successful inserts and deletes call MessageProvider.notifyBlacklistChanged so observers can
 * refresh.
 */
package com.velrodex.sms.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.MessageRecord;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PboxPrefixMatcher;
import com.velrodex.sms.privacy.SecondaryKeywordFilter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistDb {
    private static final String TAG = BraintLog.TAG_BLACKLIST;

    /**
     * Removes a blacklist entry and returns the address of the row found before deleting. Returns
     * null when nothing matched or nothing was deleted. A positive bid selects by bid alone;
     * otherwise the raw number is matched against number and its best form, when not empty, against unumber.
     */
    public static String deleteBlacklist(SQLiteDatabase db, String number, int bid) {
        String selection;
        String[] selectionArgs;
        MessageRecord messageRecord;
        // A positive bid wins even when a number is also passed; the row is read first so its
        // address can still be returned after it is gone.
        if (bid > 0) {
            selectionArgs = new String[]{"" + bid};
            selection = "bid=?";
            messageRecord = findBlacklistById(db, bid);
        } else {
            String bestNumber = new PhoneNumber(number).getBestNumber();
            // Arguments and selection are chosen on the same emptiness test so the placeholder
            // count always matches: one argument for number=?, two for number=? or unumber=?.
            selectionArgs = TextUtils.isEmpty(bestNumber) ? new String[]{number} : new String[]{number, bestNumber};
            selection = TextUtils.isEmpty(bestNumber) ? "number=?" : "number=? or unumber=?";
            messageRecord = findBlacklistByNumber(db, number);
        }
        // Nothing is deleted when the lookup finds no row, so a bid or number absent from the
        // table leaves the database untouched.
        if (messageRecord == null) {
            BraintLog.warnLog(TAG, "delete.no find in blacklist by number " + number + " or bid " + bid);
            return null;
        }
        // The delete may remove several rows when more than one matches, while only the first
        // found row's address is returned; a zero count sends no notification.
        if (db.delete(MessageDatabaseHelper2.BLACKLIST_TABLE, selection, selectionArgs) <= 0) {
            return null;
        }
        MessageProvider.notifyBlacklistChanged();
        return messageRecord.getAddress();
    }

    /**
     * Takes the writable database from the shared helper; deleteBlacklist holds the matching
     * rules.
     */
    public static String deleteBlacklistByNumber(String number, int bid) {
        return deleteBlacklist(MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb(), number, bid);
    }

    /**
     * True when at least one row matches the number or its best form, using the same query as
     * findBlacklistByNumber.
     */
    private static boolean isNumberBlacklisted(SQLiteDatabase db, String number) {
        return findBlacklistByNumber(db, number) != null;
    }

    /**
     * Reads every row of the table, one MessageRecord per cursor row in query order. Returns null,
     * not an empty list, when the table is empty or the query throws, so callers must check for
     * null; the cursor is closed in every case.
     */
    public static List<MessageRecord> getAllBlacklist(SQLiteDatabase db) {
        List<MessageRecord> list = null;
        Cursor cursor = null;
        try {
            cursor = db.query(MessageDatabaseHelper2.BLACKLIST_TABLE, null, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    list.add(new MessageRecord(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("C65A529475D63BA3FE33C37D5586765AF131A6369D1BE1B25A162E10C14E04BC") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the first row whose bid equals the given id, or null when none exists or the query
     * throws.
     */
    private static MessageRecord findBlacklistById(SQLiteDatabase db, int bid) {
        MessageRecord messageRecord = null;
        Cursor cursor = null;
        try {
            cursor = db.query(MessageDatabaseHelper2.BLACKLIST_TABLE, null, "bid=?", new String[]{bid + ""}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                messageRecord = new MessageRecord(cursor);
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("1A27DECBE8FF83D921AAA4968BFADD844F4AAE67A2F93897") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageRecord;
    }

    /**
     * Returns only the first matching row and ignores any others. Building the PhoneNumber sits
     * inside the try, so an exception there also ends in a logged null result.
     */
    private static MessageRecord findBlacklistByNumber(SQLiteDatabase db, String number) {
        MessageRecord messageRecord = null;
        Cursor cursor = null;
        try {
            String bestNumber = new PhoneNumber(number).getBestNumber();
            String[] selectionArgs;
            String selection;
            // Example: when the best form is empty only number=? is queried with the raw number;
            // otherwise the raw number is checked against number and the best form against unumber
            // in one query.
            if (TextUtils.isEmpty(bestNumber)) {
                selectionArgs = new String[]{number};
                selection = "number=?";
            } else {
                selectionArgs = new String[]{number, bestNumber};
                selection = "number=? or unumber=?";
            }
            cursor = db.query(MessageDatabaseHelper2.BLACKLIST_TABLE, null, selection, selectionArgs, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                messageRecord = new MessageRecord(cursor);
            }
        } catch (Exception e) {
            BraintLog.debugLog(TAG, hcautz.getInstance().convertString("1A27DECBE8FF83D921AAA4968BFADD844F4AAE67A2F93897") + AppUtils.getStackTraceString(e));
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageRecord;
    }

    /**
     * Read-only lookup through the shared helper's readable database; null means the number is not
     * blacklisted.
     */
    public static MessageRecord findBlacklistByNumber(String number) {
        return findBlacklistByNumber(MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb(), number);
    }

    /**
     * Builds one conversation per enabled filter name, in preference order. Returns null when no
     * names are enabled, otherwise a list exactly as long as the name list.
     */
    public static List<Conversation> getContactBlacklistGroups() {
        List<String> enabledFilterNames = AppPrefs.getEnabledFilterNames(AppUtils.getAppContext());
        if (enabledFilterNames == null || enabledFilterNames.size() <= 0) {
            return null;
        }
        List<Conversation> conversations = new ArrayList<>();
        SQLiteDatabase readableDb = MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb();
        // Only stored conversations with type 1 that are flagged black are candidates for reuse.
        List<Conversation> blackConversations = ContentTypes.queryConversations(readableDb, "type=1 and black=1");
        // Reuse a stored black conversation with the same phones, otherwise create a placeholder one
        outer:
        for (String phones : enabledFilterNames) {
            if (blackConversations != null && blackConversations.size() > 0) {
                for (Conversation blackConversation : blackConversations) {
                    // Example: names ["a", "b"] and one stored black conversation whose phones are
                    // "b" give a new placeholder with phones "a" followed by the stored
                    // conversation; when several stored ones match, the first wins.
                    if (phones.equals(blackConversation.getPhones())) {
                        conversations.add(blackConversation);
                        continue outer;
                    }
                }
            }
            Conversation conversation = new Conversation();
            conversation.setPhones(phones);
            conversations.add(conversation);
        }
        return conversations;
    }

    /**
     * Adds a row unless the number is empty or already present by raw number or best form, and
     * returns true only when the insert yields a row id. A type of zero or less leaves whatever
     * type the new MessageRecord was built with.
     */
    public static boolean insertBlacklist(SQLiteDatabase db, String number, int type) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (isNumberBlacklisted(db, number)) {
            BraintLog.warnLog(TAG, "insert.the number will add to blacklist is existed,no need to add");
            return false;
        }
        MessageRecord messageRecord = new MessageRecord(number);
        if (type > 0) {
            messageRecord.setType(type);
        }
        ContentValues contentValues = messageRecord.toContentValues();
        // SQLiteDatabase.insert returns -1 on failure, which this check turns into false with no
        // notification.
        if (db.insert(MessageDatabaseHelper2.BLACKLIST_TABLE, null, contentValues) <= 0) {
            return false;
        }
        MessageProvider.notifyBlacklistChanged();
        return true;
    }

    public static boolean insertBlacklistNumber(String number, int type) {
        return insertBlacklist(MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getWritableDb(), number, type);
    }

    /**
     * Empty input is never blocked. A value containing a semicolon is not looked up in the table
     * but answered by AppPrefs.isBtEnabled for that value; any other value is blocked when it has
     * a blacklist row.
     */
    public static boolean isBlocked(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        if (number.contains(";")) {
            return AppPrefs.isBtEnabled(AppUtils.getAppContext(), number);
        }
        return isNumberBlacklisted(MessageDatabaseHelper2.getInstance(AppUtils.getAppContext()).getReadableDb(), number);
    }

    /**
     * Decides blocking from the privacy filters, not the blacklist table: the message address and
     * the phone number cached for it are each tested against the prefix matcher and then the
     * keyword filter, and a match of either value by either filter blocks the message. A null
     * message is never blocked.
     */
    public static boolean isMessageBlocked(Message2 message) {
        if (message == null) {
            return false;
        }
        Context appContext = AppUtils.getAppContext();
        ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(appContext, message.getAddress());
        PboxPrefixMatcher prefixMatcher = PboxPrefixMatcher.getInstance(appContext);
        BraintLog.infoLog(TAG, "from Address=" + message.getAddress() + ",phone number=" + entry.phoneNumber);
        // A prefix match returns at once, so the keyword filter is consulted only when neither
        // value matches a prefix.
        if (prefixMatcher.matchesPrefix(message.getAddress(), appContext) || prefixMatcher.matchesPrefix(entry.phoneNumber, appContext)) {
            BraintLog.infoLog(TAG, "matched by prefix from Address=" + message.getAddress() + ",phone number=" + entry.phoneNumber);
            return true;
        }
        SecondaryKeywordFilter keywordFilter = SecondaryKeywordFilter.getInstance(appContext);
        if (!keywordFilter.matchesKeyword(message.getAddress(), appContext) && !keywordFilter.matchesKeyword(entry.phoneNumber, appContext)) {
            return false;
        }
        BraintLog.infoLog(TAG, "matched by suffix from Address=" + message.getAddress() + ",phone number=" + entry.phoneNumber);
        return true;
    }

    /**
     * Replaces the table's contents with the numbers held by BlacklistManager. A null or empty
     * list returns before anything is deleted, so the old rows stay. Otherwise all rows are
     * deleted and each number is inserted again through insertBlacklist, which drops empty numbers
     * and duplicates; with lookupType the type comes from ContentTypes.queryNumberType, otherwise
     * 0 keeps the record's default.
     */
    public static void syncFromContacts(SQLiteDatabase db, boolean lookupType) {
        List numbers = BlacklistManager.getInstance(AppUtils.getAppContext()).getPhoneNumbers();
        if (numbers == null || numbers.size() <= 0) {
            BraintLog.warnLog(TAG, hcautz.getInstance().convertString("11041010D487FA2E8563ED632FBCA120BD3C2F433E635745B819FDA399CC648D73FB571BAE8682A1"));
            return;
        }
        // Start time for the elapsed-seconds figure logged at the end.
        long currentTimeMillis = System.currentTimeMillis();
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("1104B510D487FA2E8563ED632FBCA120BD3C2F433E6357451F6570CC4086CC7C") + numbers.size());
        // This delete sends no notification itself; the inserts that follow each notify on
        // success.
        db.delete(MessageDatabaseHelper2.BLACKLIST_TABLE, null, null);
        for (String number : (List<String>) numbers) {
            insertBlacklist(db, number, lookupType ? ContentTypes.queryNumberType(db, number) : 0);
        }
        BraintLog.infoLog(TAG, hcautz.getInstance().convertString("1104AE10D487FA2EAA57DC24508674AE") + BraintLog.elapsedSeconds(currentTimeMillis));
    }

    /**
     * Writes the type into the BlacklistColumns.SPECIAL_NAME column of the row with this bid. A
     * non-positive bid or type is rejected without touching the database; returns true only when
     * at least one row changed, and unlike insert and delete it sends no change notification.
     */
    public static boolean updateBlacklistType(SQLiteDatabase db, int bid, int type) {
        if (bid <= 0 || type <= 0) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MessageDatabaseHelper2.BlacklistColumns.SPECIAL_NAME, Integer.valueOf(type));
        return db.update(MessageDatabaseHelper2.BLACKLIST_TABLE, contentValues, "bid=?", new String[]{bid + ""}) > 0;
    }
}
