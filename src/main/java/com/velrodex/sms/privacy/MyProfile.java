package com.velrodex.sms.privacy;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.velrodex.nextsms.MmsApp;

/**
 * The device owner's profile (ContactsContract.Profile).
 */
public class MyProfile {

    /**
     * The owner's display name; null when the profile has none.
     */
    public static String getName() {
        Cursor c = null;
        try {
            c = MmsApp.getAppContext().getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                    new String[]{ContactsContract.Profile.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
