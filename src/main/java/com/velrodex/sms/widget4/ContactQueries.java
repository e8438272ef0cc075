/*
 * Supplies the column projections and content URIs used to look up phone numbers and email
 * addresses in the contacts provider, choosing between the ContactsContract data tables and the
 * legacy Contacts.Phones table. Each ContactQuery bundles a projection, a base URI and an optional
 * filter URI, and every projection lists its columns in the order given by the COLUMN_ constants,
 * so callers read any cursor by the same indexes. getPhoneQuery and getEmailQuery pick the
 * instance according to AppUtils.hasAndroidClass().
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.velrodex.sms.util.AppUtils;

/**
 * A helper class to help make handling the difference between a legacy phone
 * lookup and a new style one easier.
 */
class ContactQueries {
    private static final Uri PHONE_FILTER_URI = Uri
            .parse("content://com.android.contacts/data/phones/filter");
    private static final Uri PHONE_URI = Uri.parse("content://com.android.contacts/data/phones");

    private static final Uri EMAIL_FILTER_URI = Uri
            .parse("content://com.android.contacts/data/emails/filter");
    private static final Uri EMAIL_URI = Uri.parse("content://com.android.contacts/data/emails");

    /**
     * Shared shape of a lookup: callers query getBaseUri() or getFilterUri() with getProjection()
     * and read columns by the COLUMN_ indexes; subclasses only decide how a type code and label
     * become display text.
     */
    static abstract class ContactQuery {

        /**
         * Indexes into the projection array; for example COLUMN_NUMBER = 1 picks Phone.NUMBER in
         * PHONE_QUERY but Email.DATA in EMAIL_QUERY, so the second column carries the address
         * either way.
         */
        public static final int COLUMN_NAME = 0;
        public static final int COLUMN_NUMBER = 1;
        public static final int COLUMN_TYPE = 2;
        public static final int COLUMN_LABEL = 3;
        public static final int COLUMN_PERSON = 4;
        public static final int COLUMN_ID = 5;

        private final String[] projection;
        private final Uri baseUri;
        private final Uri filterUri;

        public ContactQuery(String[] projection, Uri filterUri, Uri baseUri) {
            this.projection = projection;
            this.filterUri = filterUri;
            this.baseUri = baseUri;
        }

        abstract public CharSequence getDisplayLabel(Context context, int type,
                                                     CharSequence label);

        public Uri getFilterUri() {
            return filterUri;
        }

        public Uri getBaseUri() {
            return baseUri;
        }

        public String[] getProjection() {
            return projection;
        }
    }

    /**
     * Its filter URI is null, so code that filters by typed text must handle a missing filter URI
     * when this instance is returned.
     */
    public static final ContactQuery LEGACY_PHONE_QUERY = new ContactQuery(new String[]{
            Contacts.Phones.NAME, // COLUMN_NAME
            Contacts.Phones.NUMBER, // COLUMN_NUMBER
            Contacts.Phones.TYPE, // COLUMN_TYPE
            Contacts.Phones.LABEL, // COLUMN_LABEL
            Contacts.Phones.PERSON_ID, // COLUMN_PERSON
            Contacts.Phones._ID, // COLUMN_ID
    }, null, Contacts.Phones.CONTENT_URI) {
        @Override
        public CharSequence getDisplayLabel(Context context, int type, CharSequence label) {
            return Contacts.Phones.getDisplayLabel(context, type, label);
        }
    };

    public static final ContactQuery PHONE_QUERY = new ContactQuery(new String[]{
            Phone.DISPLAY_NAME, // COLUMN_NAME
            Phone.NUMBER, // COLUMN_NUMBER
            Phone.TYPE, // COLUMN_TYPE
            Phone.LABEL, // COLUMN_LABEL
            Phone.CONTACT_ID, // COLUMN_PERSON
            Phone._ID, // COLUMN_ID
    }, PHONE_FILTER_URI, PHONE_URI) {
        @Override
        public CharSequence getDisplayLabel(Context context, int type, CharSequence label) {
            // Phone type codes are turned into text through the legacy Contacts.Phones helper even
            // for this ContactsContract query.
            return Contacts.Phones.getDisplayLabel(context, type, label);
        }
    };

    /**
     * Uses the raw column name display_name for the contact name, while Email.DATA fills the
     * COLUMN_NUMBER slot.
     */
    public static final ContactQuery EMAIL_QUERY = new ContactQuery(new String[]{
            "display_name", // COLUMN_NAME
            Email.DATA, // COLUMN_NUMBER
            Email.TYPE, // COLUMN_TYPE
            Email.LABEL, // COLUMN_LABEL
            Email.CONTACT_ID, // COLUMN_PERSON
            Email._ID, // COLUMN_ID
    }, EMAIL_FILTER_URI, EMAIL_URI) {
        @Override
        public CharSequence getDisplayLabel(Context context, int type, CharSequence label) {
            // Email rows get no type label; the result is empty for every type and label.
            return "";
        }
    };

    /**
     * When hasAndroidClass() is false this returns the legacy phone query, so the caller receives
     * phone rows rather than email rows.
     */
    public static ContactQuery getEmailQuery() {
        if (AppUtils.hasAndroidClass()) {
            return EMAIL_QUERY;
        } else {
            return LEGACY_PHONE_QUERY;
        }
    }

    public static ContactQuery getPhoneQuery() {
        if (AppUtils.hasAndroidClass()) {
            return PHONE_QUERY;
        } else {
            return LEGACY_PHONE_QUERY;
        }
    }

}
