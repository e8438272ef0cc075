/*
 * Keeps the set of blocked phone numbers in three places at once: an in-memory list, the
 * BlacklistDb table and an app preference holding the list as a Base64-encoded, comma-terminated
 * string. A single shared instance comes from getInstance, which fills the list from the
 * preference the first time. Each add or remove then updates the database, adjusts the list and
 * rewrites the whole preference from the list. Group conversations bypass the list and flip a
 * boolean preference keyed by their phones string instead. Lookups go to BlacklistDb through
 * isValidNumber, while matchesNumber compares against the in-memory list.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.BlacklistDb;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.listener.BlackListener;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public class BlacklistManager {
    public static final boolean ENABLED = true;
    public static final String STRICT_MODE_KEY = "pref_blacklist_strict_mode";
    /**
     * Created lazily by getInstance; once it is set, later context arguments are ignored.
     */
    private static BlacklistManager sInstance = null;
    private Context context;
    private ArrayList<String> phoneNumbers = new ArrayList();
    private ArrayList<Long> threadIds = new ArrayList();
    /**
     * Not read by isStrictMode, which consults the preference under STRICT_MODE_KEY instead.
     */
    public boolean strictMode = false;

    /**
     * Prefers the application context so the long-lived singleton does not hold on to an activity;
     * a null context is stored as is.
     */
    private BlacklistManager(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Used when no conversation matches the number, so the database row gets sender id 0. The list
     * grows only when the insert reports success, but the preference is rewritten in both cases.
     */
    private void addNumber(String number) {
        if (BlacklistDb.insertBlacklistNumber(number, 0)) {
            this.phoneNumbers.add(number);
        }
        AppPrefs.setBlacklist(this.context, encodeNumbers());
    }

    /**
     * The first caller's context is kept for the life of the process, and loadFromStorage runs
     * once, right after construction.
     */
    public static BlacklistManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BlacklistManager(context);
            sInstance.loadFromStorage();
        }
        return sInstance;
    }

    public void addConversation(Conversation conversation) {
        String phones = conversation.getPhones();
        long thread_id = conversation.getThread_id();
        String senderIds = conversation.getSenderIds();
        if (conversation.isGroup()) {
            AppPrefs.setBtBoolean(conversation.getPhones(), true);
        } else {
            AppLog.logMessage("bl", phones + ":" + Long.toString(thread_id));
            // senderIds must parse as an int, or Integer.parseInt throws NumberFormatException
            // before anything is stored.
            if (BlacklistDb.insertBlacklistNumber(phones, Integer.parseInt(senderIds))) {
                this.phoneNumbers.add(phones);
            }
            AppPrefs.setBlacklist(this.context, encodeNumbers());
        }
        // Runs for group and single conversations alike, passing the sender ids to the action
        // handler with the blocked flag true.
        new MessageActionHandler(new BlackListener(senderIds, true)).sendSubject(senderIds);
    }

    public void blockNumber(String number, long threadId) {
        // A match goes through addConversation, which also stores the conversation's sender id and
        // sends the block notice; otherwise only the bare number is stored, with sender id 0.
        Conversation conversation = ContentTypes.findConversation(number, false);
        if (conversation != null) {
            addConversation(conversation);
        } else {
            addNumber(number);
        }
    }

    public void clearAndReload() {
        // The list must be emptied first, because loadFromStorage does nothing while the list has
        // entries.
        this.phoneNumbers.clear();
        loadFromStorage();
    }

    // Stored form: comma-terminated list, Base64-encoded
    public String encodeNumbers() {
        // For the list ["123", "456"] this builds "123,456," before encoding.
        String joined = "";
        for (int i = 0; i < this.phoneNumbers.size(); i++) {
            joined = (joined + this.phoneNumbers.get(i)) + ",";
        }
        return Base642.encodeString(joined);
    }

    /**
     * Same format as encodeNumbers, applied to the thread id list.
     */
    public String encodeThreadIds() {
        String joined = "";
        for (int i = 0; i < this.threadIds.size(); i++) {
            joined = (joined + String.valueOf(this.threadIds.get(i))) + ",";
        }
        return Base642.encodeString(joined);
    }

    public String getThreadIdsCsv() {
        String joined = "";
        for (int i = 0; i < this.threadIds.size(); i++) {
            joined = (joined + Long.toString(this.threadIds.get(i).longValue())) + ",";
        }
        // Drops the trailing comma, so ids 5 and 9 give "5,9"; an empty list returns "" unchanged.
        return !"".equalsIgnoreCase(joined) ? joined.substring(0, joined.length() - 1) : joined;
    }

    /**
     * Unlike getThreadIdsCsv this keeps the trailing comma, giving "5,9," for ids 5 and 9.
     */
    public String getThreadIdsRaw() {
        String joined = "";
        for (int i = 0; i < this.threadIds.size(); i++) {
            joined = (joined + Long.toString(this.threadIds.get(i).longValue())) + ",";
        }
        return joined;
    }

    /**
     * Returns the live list, so a caller that changes it also changes what matchesNumber and the
     * next stored preference see.
     */
    public ArrayList<String> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public boolean isBlockedNumber(String number) {
        return isValidNumber(number);
    }

    public boolean isStrictMode() {
        // Defaults to true when the preference was never written.
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(STRICT_MODE_KEY, true);
    }

    public boolean isThreadBlocked(long threadId) {
        // Always false, so shouldBlock decides by number alone.
        return false;
    }

    public boolean isValidNumber(String number) {
        return BlacklistDb.isBlocked(number);
    }

    public void loadFromStorage() {
        // Runs only while the list is empty, which makes repeated calls cheap and is why
        // clearAndReload clears first.
        if (this.phoneNumbers == null || this.phoneNumbers.size() == 0) {
            String blacklist = AppPrefs.getBlacklist(this.context);
            if (!blacklist.equalsIgnoreCase("")) {
                blacklist = Base642.decodeString(blacklist);
                AppLog.logMessage("bl", blacklist);
                // String.split drops trailing empty strings, so the stored "123,456," yields
                // exactly two numbers.
                String[] split = blacklist.split(",");
                if (split != null) {
                    this.phoneNumbers.clear();
                    int length = split.length;
                    int i = 0;
                    while (i < length) {
                        String number = split[i];
                        // Skips duplicates already taken in this pass. Each kept number is
                        // inserted into BlacklistDb again, with the matching conversation's sender
                        // id or 0, so the database is rebuilt from the preference.
                        if (!this.phoneNumbers.contains(number)) {
                            Conversation conversation = ContentTypes.findConversation(number, false);
                            BlacklistDb.insertBlacklistNumber(number, conversation != null ? Integer.parseInt(conversation.getSenderIds()) : 0);
                            this.phoneNumbers.add(number);
                        }
                        i++;
                    }
                    return;
                }
                return;
            }
            return;
        }
        AppLog.logMessage("bl", "no need init");
    }

    public boolean matchesNumber(String number) {
        Iterator it = this.phoneNumbers.iterator();
        while (it.hasNext()) {
            // PhoneNumberUtils.compare matches loosely, so formatting differences such as spaces
            // or dashes need not prevent a match.
            if (PhoneNumberUtils.compare(number, (String) it.next())) {
                return true;
            }
        }
        return false;
    }

    public void onThreadCleared(long threadId) {
    }

    public void onThreadRemoved(long threadId) {
    }

    public void reload() {
        loadFromStorage();
    }

    public void removeConversation(Conversation conversation) {
        String phones = conversation.getPhones();
        long thread_id = conversation.getThread_id();
        String senderIds = conversation.getSenderIds();
        if (conversation.isGroup()) {
            // Clears the group flag that addConversation set; nothing is removed from the number
            // list.
            AppPrefs.setBtBoolean(conversation.getPhones(), false);
        } else {
            AppLog.logMessage("bl", phones + ":" + Long.toString(thread_id));
            removeNumber(phones);
        }
        // Sent for group and single conversations alike, with the blocked flag false.
        new MessageActionHandler(new BlackListener(senderIds, false)).sendLabel(senderIds);
    }

    public void removeNumber(String number) {
        // The database returns the number in the form it was stored, and that form, not the input,
        // is removed from the list, which keeps the list in step with the database when the
        // caller's formatting differs.
        String storedNumber = BlacklistDb.deleteBlacklistByNumber(number, 0);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("remove blacklist orgnum:");
        stringBuilder.append(storedNumber);
        stringBuilder.append(",input number:");
        stringBuilder.append(number);
        AppLog.logMessage("", stringBuilder.toString());
        // An empty result means no row matched, and the list is left as is; the preference is
        // rewritten either way.
        if (!TextUtils.isEmpty(storedNumber)) {
            this.phoneNumbers.remove(storedNumber);
        }
        AppPrefs.setBlacklist(this.context, encodeNumbers());
    }

    public boolean shouldBlock(long threadId, String number) {
        if (isThreadBlocked(threadId)) {
            return true;
        }
        // Unblocked numbers return false without touching the thread; blocked ones call
        // onThreadRemoved for the thread before returning true.
        if (!isValidNumber(number)) {
            return false;
        }
        onThreadRemoved(threadId);
        return true;
    }
}
