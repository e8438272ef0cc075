package com.velrodex.sms.conversation2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One recipient of a conversation: its number (or e-mail address) and the contact it belongs to.
 * Recipients are cached per number; the contact name and id are looked up in the phone's
 * contacts the first time they are needed and again by loadContacts, which tells the listeners.
 */
public class Recipient {
    private static final String TAG = "Recipient";

    /** Told when a recipient's contact data has been loaded again. */
    public interface UpdateListener {
        void onConversationChanged(Recipient recipient);
    }

    private static final Map<String, Recipient> CACHE = new HashMap<>();
    private static final Set<UpdateListener> LISTENERS = new LinkedHashSet<>();

    private final String number;
    private String rawAddress;
    private String name;
    private int id;
    private boolean loaded;

    private Recipient(String number) {
        this.number = number;
        this.rawAddress = number;
    }

    /**
     * The cached recipient for the number. Without allowGarbage a phone number is stripped of its
     * separators first, so "(555) 12-34" and "5551234" are one recipient.
     */
    public static Recipient fromNumber(String number, boolean allowGarbage) {
        String key = number == null ? "" : number.trim();
        if (!allowGarbage && !PhoneNumberHelper.isEmailAddress(key)) {
            key = PhoneNumberUtils.stripSeparators(key);
        }
        synchronized (CACHE) {
            Recipient recipient = CACHE.get(key);
            if (recipient == null) {
                recipient = new Recipient(key);
                CACHE.put(key, recipient);
            }
            return recipient;
        }
    }

    /**
     * Recipients for picked contact data URIs (content://com.android.contacts/data/...): each
     * row's number, with the contact's name and id. Other URIs (tel: ...) are skipped.
     */
    public static List<Recipient> fromParcelables(Parcelable[] uris) {
        List<Recipient> result = new ArrayList<>();
        Context context = MmsApp.getAppContext();
        for (Parcelable parcelable : uris) {
            Uri uri = (Uri) parcelable;
            if (!ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                continue;
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    Recipient recipient = fromNumber(cursor.getString(0), true);
                    recipient.name = cursor.getString(1);
                    recipient.id = cursor.getInt(2);
                    recipient.loaded = true;
                    result.add(recipient);
                }
            } catch (Exception e) {
                AppLog.logError(TAG, "fromParcelables " + uri, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }

    /**
     * Looks every cached recipient up in the contacts again and tells the listeners of each.
     */
    public static void loadContacts(Context context) {
        List<Recipient> all;
        synchronized (CACHE) {
            all = new ArrayList<>(CACHE.values());
        }
        for (Recipient recipient : all) {
            recipient.lookup(context);
            List<UpdateListener> listeners;
            synchronized (LISTENERS) {
                listeners = new ArrayList<>(LISTENERS);
            }
            for (UpdateListener listener : listeners) {
                listener.onConversationChanged(recipient);
            }
        }
    }

    public static void addListener(UpdateListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(UpdateListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.remove(listener);
        }
    }

    private void lookup(Context context) {
        loaded = true;
        if (TextUtils.isEmpty(number) || PhoneNumberHelper.isEmailAddress(number)) {
            return;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = context.getContentResolver().query(uri, new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                id = cursor.getInt(1);
            }
        } catch (Exception e) {
            AppLog.logError(TAG, "lookup " + number, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            lookup(MmsApp.getAppContext());
        }
    }

    public String getNumber() {
        return number;
    }

    /** The address messages go to: the number as cached. */
    public String getAddress() {
        return number;
    }

    /** The address as it was given, before any clean-up (setRawAddress). */
    public String getRawAddress() {
        return rawAddress;
    }

    public void setRawAddress(String rawAddress) {
        this.rawAddress = rawAddress;
    }

    public void setName(String name) {
        this.name = name;
        loaded = true;
    }

    /** The contact's name, or the number when the number belongs to no contact. */
    public String getDisplayName() {
        ensureLoaded();
        return TextUtils.isEmpty(name) ? number : name;
    }

    /** The contact id, 0 when the number belongs to no contact. */
    public int getId() {
        ensureLoaded();
        return id;
    }

    /** A group address: one that holds several numbers. */
    public boolean isGroup() {
        return PhoneNumberHelper.containsMultipleNumbers(number);
    }
}
