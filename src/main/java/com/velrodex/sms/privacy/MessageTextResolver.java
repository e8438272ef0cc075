package com.velrodex.sms.privacy;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

/**
 * Reads addresses of an MMS from its provider's addr table.
 */
public class MessageTextResolver {

    /** Address type of the sender (PduHeaders FROM). */
    private static final int ADDRESS_TYPE_FROM = 0x89;

    /**
     * The sender address of the MMS at msgUri (content://.../mms/ID, telephony or private box),
     * or null when it has none.
     */
    public static String getFromAddress(Context context, Uri msgUri) {
        Uri addrUri = msgUri.buildUpon().appendPath("addr").build();
        Cursor cursor = context.getContentResolver().query(addrUri,
                new String[]{Telephony.Mms.Addr.ADDRESS},
                Telephony.Mms.Addr.TYPE + "=?", new String[]{String.valueOf(ADDRESS_TYPE_FROM)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
