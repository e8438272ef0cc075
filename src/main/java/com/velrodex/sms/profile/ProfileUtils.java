package com.velrodex.sms.profile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * The device owner's own profile (ContactsContract.Profile).
 */
public class ProfileUtils {

    /**
     * True when the address is one of the phone numbers on the owner's profile.
     */
    public static boolean isMyAddress(String address, Context context) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.Data.MIMETYPE + "=?", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null);
            while (c != null && c.moveToNext()) {
                if (PhoneNumberUtils.compare(address, c.getString(0))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
}
