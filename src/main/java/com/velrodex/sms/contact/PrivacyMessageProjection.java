package com.velrodex.sms.contact;

import com.velrodex.sms.database.PrivacyDatabaseHelper;

/**
 * Projection of a privacy message row read by index: 0 the message type (0 SMS, 1 MMS), 1 the row
 * id, 2 the thread (sid), 3 the address, 4 the body, 5..10 type, mode, status, read, timestamp and
 * subject, 11 the network.
 */
public class PrivacyMessageProjection {
    public static final String[] COLUMNS = new String[]{
            PrivacyDatabaseHelper.MessageColumns.MESSAGE_TYPE,
            PrivacyDatabaseHelper.MessageColumns.ID,
            PrivacyDatabaseHelper.MessageColumns.SID,
            PrivacyDatabaseHelper.MessageColumns.PHONE_NUMBER,
            PrivacyDatabaseHelper.MessageColumns.DATA,
            PrivacyDatabaseHelper.MessageColumns.TYPE,
            PrivacyDatabaseHelper.MessageColumns.MODE,
            PrivacyDatabaseHelper.MessageColumns.STATUS,
            PrivacyDatabaseHelper.MessageColumns.READ,
            PrivacyDatabaseHelper.MessageColumns.TIMESTAMP,
            PrivacyDatabaseHelper.MessageColumns.SUBJECT,
            PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE};
}
