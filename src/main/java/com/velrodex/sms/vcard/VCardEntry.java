/*
 * Parses vCard text into lists of ContentValues rows and turns them into display text, vCard text
 * again, or rows in the legacy Android Contacts provider. A constructor first gets the raw text,
 * either from a content stream or by reading one contact's rows and composing a card. It splits
 * text that holds several cards into sub-entries and then runs parseVCard, which fills the phones,
 * contactMethods, organizations, photos and contactValues fields. buildEntries wraps those rows in
 * tagged maps, and toDisplayString, serialize and saveToContacts each take such a list back,
 * regroup it by tag and then render, compose or insert it. The row fields stay null until
 * parseVCard runs, and it runs only when the raw text is non-empty.
 */
package com.velrodex.sms.vcard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Contacts;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VCardEntry {
    /**
     * Returned by getName and getFirstNumber when nothing usable is found.
     */
    private static final String EMPTY = "";

    /**
     * Used for string resources, provider queries and the context that sub-entries receive.
     */
    private final Context context;
    /**
     * Taken from the context in both constructors; used for the provider reads and for the inserts
     * in insertIntoContacts.
     */
    private final ContentResolver resolver;
    /**
     * Stays null when loading from the stream or the contact fails, and in that case no parsing
     * happens.
     */
    private String rawVcard;

    /**
     * Holds email rows (kind Contacts.KIND_EMAIL) and postal rows (kind Contacts.KIND_POSTAL),
     * each with data, type and, for custom types only, a label.
     */
    private ArrayList<ContentValues> contactMethods;
    /**
     * Holds phone rows keyed by type, number and, for custom types, label.
     */
    private ArrayList<ContentValues> phones;
    /**
     * Holds organization rows. parseRecord adds at most one per record, always of TYPE_WORK.
     */
    private ArrayList<ContentValues> organizations;
    /**
     * Holds photo rows whose byte array sits under the "data" key.
     */
    private ArrayList<ContentValues> photos;
    /**
     * Holds the "name" value. Every parsed record writes to the same object, so the last name
     * written wins.
     */
    private ContentValues contactValues;
    private String note;
    /**
     * Filled only by the constructors, and only when the text splits into more than one piece, so
     * a plain parsed entry usually has none.
     */
    private List<VCardEntry> subEntries = new ArrayList<VCardEntry>();

    /**
     * Renders one row as a "label: value" line. entryType is compared case-insensitively against
     * the tag strings that hcautz supplies, the same tags buildEntries and the regroup loops use.
     * An unknown type gives "". Rows must carry the integer fields each branch reads, because
     * unboxing a missing Integer throws NullPointerException.
     */
    private String formatEntry(ContentValues contentvalues, String entryType,
            Context context) {
        String result;
        // For the name tag the line is the localized name caption, then ": ", then the raw "name"
        // value.
        if (hcautz.getInstance().a1("53DF6581F236E3AE").equalsIgnoreCase(entryType)) {
            result = context.getString(ResourceIds.StringRes.vcard_name) + ": "
                    + contentvalues.getAsString("name");
        } else if (hcautz.getInstance().a1("54D582B49C9993BD41257B4042993E52")
                .equalsIgnoreCase(entryType)) {
            // kind picks the caption: 1 wraps the label as email(label), 2 as address(label), and
            // any other kind keeps the bare label.
            int iType = contentvalues.getAsInteger("kind");
            // The platform's getDisplayLabel turns the numeric type into a localized label and
            // uses the last argument as the text for a custom type.
            String labels = Contacts.ContactMethods.getDisplayLabel(context,
                    iType, contentvalues.getAsInteger("type"),
                    hcautz.getInstance().a1("CD31BB76E4215B0D")).toString();
            switch (iType) {
                case 1:
                    labels = context.getString(ResourceIds.StringRes.vcard_email) + '(' + labels + ')';
                    break;

                case 2:
                    labels = context.getString(ResourceIds.StringRes.vcard_address) + '(' + labels
                           + ')';
                    break;
            }
            result = labels + ": " + contentvalues.getAsString("data");
        } else if (hcautz.getInstance().a1("C83B43E032093207").equalsIgnoreCase(entryType)) {
            // Phone lines use the phone caption with the localized type label in brackets,
            // followed by the number.
            int iType = contentvalues.getAsInteger("type");
            String labels = context.getString(ResourceIds.StringRes.vcard_phone) + '('
                    + Contacts.Phones.getDisplayLabel(context, iType,
                     hcautz.getInstance().a1("CD31BB76E4215B0D")).toString() + ')';
            result = labels + ": " + contentvalues.getAsString("number");
        } else if (hcautz.getInstance().a1("998B9412CCF1648C").equalsIgnoreCase(entryType)) {
            // Organization lines join the caption and the type label with ":" and then append
            // company and title.
            int type = contentvalues.getAsInteger("type");
            String labels = context.getString(ResourceIds.StringRes.vcard_organizations) + ":"
                    + Contacts.Organizations.getDisplayLabel(context, type,
                             hcautz.getInstance().a1("CD31BB76E4215B0D")).toString();

            // String concatenation writes a missing company or title as the text "null".
            String data = contentvalues.getAsString("company")
                    + " " + contentvalues.getAsString("title");

            result = labels + ": " + data;
        } else {
            result = "";
        }

        return result;
    }

    /**
     * Wraps a row in a three-key map: the tag, the row itself, and a marker key with a fixed
     * marker value. toDisplayString, serialize and saveToContacts skip any map whose marker value
     * does not match.
     */
    private void addEntry(ArrayList<Object> list, ContentValues values,
            String type) {
        HashMap<String, Object> data1 = new HashMap<String, Object>();
        data1.put(hcautz.getInstance().a1("AE5F06F75705008C"), type);
        data1.put(hcautz.getInstance().a1("C2A8D86C4D864141"), values);
        data1.put(hcautz.getInstance().a1("F76EFC709EFB8632"), hcautz.getInstance()
                .a1("D091DAEB70CEAD7F"));
        // The row object goes in by reference, so later puts on it through the list also change
        // this entry's own lists.
        list.add(data1);
    }

    /**
     * Maps a ";"-joined type string from joinTypes to a ContactMethods type. Empty text gives
     * TYPE_HOME. Otherwise three markers are tested as uppercase substrings in a fixed order and
     * the first match wins. No match gives TYPE_CUSTOM, and the caller then stores the text as the
     * label.
     */
    private int addressType(String type) {
        // joinTypes returns "" for an empty type set, so an address with no types counts as home.
        if (type.length() == 0) {
            return Contacts.ContactMethods.TYPE_HOME;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("D06757E25212BC88"))) {
            return Contacts.ContactMethods.TYPE_HOME;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("DA3805F044E23A42"))) {
            return Contacts.ContactMethods.TYPE_WORK;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("04537ADC969A00BF"))) {
            return Contacts.ContactMethods.TYPE_OTHER;
        }
        // Example: "FOO;BAR" contains none of the markers, so the type is TYPE_CUSTOM and
        // parseRecord keeps "FOO;BAR" as the label.
        return Contacts.ContactMethods.TYPE_CUSTOM;
    }

    /**
     * Works like addressType, and an exact case-insensitive match against one extra marker also
     * gives TYPE_HOME. Its caller passes the set's toString form, such as "[A, B]", so the
     * substring tests run over the bracketed list.
     */
    private int emailType(String type) {
        if (type.length() == 0
                || type.equalsIgnoreCase(hcautz.getInstance().a1("C67FB48A444CA09D"))) {
            return Contacts.ContactMethods.TYPE_HOME;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("D06757E25212BC88"))) {
            return Contacts.ContactMethods.TYPE_HOME;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("DA3805F044E23A42"))) {
            return Contacts.ContactMethods.TYPE_WORK;
        }
        if (type.toUpperCase().contains(hcautz.getInstance().a1("04537ADC969A00BF"))) {
            return Contacts.ContactMethods.TYPE_OTHER;
        }
        return Contacts.ContactMethods.TYPE_CUSTOM;
    }

    /**
     * Builds a plain-text summary of the name and phone properties only, leaving other properties
     * out. Each record's display name is held back and written just before the first phone line
     * that follows it, then cleared. A name with no phone after it is never written. Any exception
     * from parsing or formatting gives "".
     */
    public static String parseToText(String rawVcard) {
        VCardParser vcardparser = new VCardParser();
        VCardParseResult vcard = new VCardParseResult();

        // Reads the application context from MmsApp, because the method is static and has no entry
        // context.
        Context context = MmsApp.getAppContext();
        try {
            // The parser fills the result's records, and the loops below walk records and their
            // properties in order.
            vcardparser.parse(rawVcard, vcard);

            StringBuilder entryBuilder = new StringBuilder();
            String displayName = "";
            Iterator<VCardRecord> iterator = vcard.records.iterator();
            while (iterator.hasNext()) {
                Iterator<VCardProperty> iterator1 = iterator.next().properties.iterator();
                while (iterator1.hasNext()) {
                    VCardProperty propertyItem = iterator1.next();

                    // The first name property always replaces displayName, while the second name
                    // property only fills it when it is empty. The first kind therefore wins
                    // whatever the order in which they appear.
                    if (propertyItem.name
                            .equalsIgnoreCase(hcautz.getInstance().a1("83419E4EE6D9E2AE"))
                            && null != propertyItem.value) {
                        displayName = propertyItem.value;
                    } else if (propertyItem.name
                                    .equalsIgnoreCase(hcautz.getInstance().a1("2A7619759810990D"))
                                    && null != propertyItem.value) {
                        if (TextUtils.isEmpty(displayName)) {
                            displayName = propertyItem.value;
                        }
                    } else if (propertyItem.name
                                    .equalsIgnoreCase(hcautz.getInstance().a1("BB0A34B9F51D3F08"))
                                    && null != propertyItem.value) {
                        // This is the property rendered as phone lines. A pending name is flushed
                        // before its first phone line.
                        if (!TextUtils.isEmpty(displayName)) {
                            entryBuilder.append(context
                                    .getString(ResourceIds.StringRes.vcard_name));
                            entryBuilder.append(":");
                            entryBuilder.append(displayName);
                            // Clearing the name here stops it from being repeated before later
                            // phones of the same record.
                            displayName = "";
                            entryBuilder.append("\n");
                        }
                        // Types are uppercased into a set, so the marker checks below ignore case.
                        Set<String> set = new HashSet<String>();

                        for (String t : propertyItem.types) {
                            set.add(t.toUpperCase());
                        }

                        // When the marker tied to the fax types is present, only the home-fax and
                        // work-fax types can result. Without either of those two companion markers
                        // the type stays -1 and the property writes no line at all.
                        if (set.contains(hcautz.getInstance().a1("DD22C5617BD445A3"))) {
                            int type = -1;
                            if (set.contains(hcautz.getInstance()
                                    .a1("D06757E25212BC88"))) {
                                set.remove(hcautz.getInstance()
                                        .a1("D06757E25212BC88"));
                                type = Contacts.Phones.TYPE_FAX_HOME;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("DA3805F044E23A42"))) {
                                set.remove(hcautz.getInstance()
                                        .a1("DA3805F044E23A42"));
                                type = Contacts.Phones.TYPE_FAX_WORK;
                            }
                            // Fax lines use "caption-label:number" without spaces, unlike
                            // formatEntry's "label: value".
                            if (type != -1) {
                                entryBuilder
                                        .append(context
                                                .getString(ResourceIds.StringRes.vcard_phone));
                                entryBuilder.append("-");
                                entryBuilder
                                        .append(Contacts.Phones.getDisplayLabel(
                                                 context, type,
                                                        "Other").toString());
                                entryBuilder.append(":");
                                entryBuilder.append(propertyItem.value);
                                entryBuilder.append("\n");
                            }
                        } else {
                            // Type 0 is the Contacts.Phones custom type, so when no marker
                            // matches, getDisplayLabel returns the supplied "Other" text. Markers
                            // are tried in a fixed order, so a set holding both the first and the
                            // second marker is shown with the first one's type.
                            int type = 0;
                            if (set.contains(hcautz.getInstance()
                                    .a1("D06757E25212BC88"))) {
                                type = Contacts.Phones.TYPE_HOME;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("DA3805F044E23A42"))) {
                                type = Contacts.Phones.TYPE_WORK;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("DD22C5617BD445A3"))) {
                                type = Contacts.Phones.TYPE_FAX_WORK;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("CB6DEE91F0884F09"))) {
                                type = Contacts.Phones.TYPE_PAGER;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("2C02EC42256B252F"))) {
                                type = Contacts.Phones.TYPE_MOBILE;
                            } else if (set.contains(hcautz.getInstance()
                                    .a1("04537ADC969A00BF"))) {
                                type = Contacts.Phones.TYPE_OTHER;
                            }

                            entryBuilder.append(context
                                    .getString(ResourceIds.StringRes.vcard_phone));
                            entryBuilder.append("-");
                            entryBuilder
                                    .append(Contacts.Phones.getDisplayLabel(
                                             context, type,
                                                    "Other").toString());
                            entryBuilder.append(":");
                            entryBuilder.append(propertyItem.value);
                            entryBuilder.append("\n");
                        }
                    }
                }
            }

            // Example: a record with a name and two phones gives "name caption:Name", then two
            // "phone caption-label:number" lines, each ending in "\n".
            return entryBuilder.toString();
        } catch (Exception e) {
            // Any parse failure, missing resource or bad value gives an empty summary rather than
            // a partial one.
            return "";
        }
    }

    /**
     * Reads one contact's rows through six queries on a single provider URI and composes them into
     * vCard text. The queries cover organizations, phones, emails, postal addresses, photo and
     * display name. Each query's selection is a fixed prefix, the contact id and a fixed suffix,
     * and AppUtils.isIcsOrLater picks which prefix and suffix pair is used. The result is null
     * when VCardComposer throws PrefStore, and other exceptions propagate to the caller.
     */
    private String loadContactById(int contactId) {
        String namePhone = null;
        String nameEmail = null;
        VCardContact vcard = new VCardContact();
        Uri contactDataUri;
        Cursor cursor = null;

        // Every query below uses this same URI and tells the rows apart only through its selection
        // text.
        contactDataUri = Uri
                .parse(hcautz.getInstance().a1("BCD3494F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB264B2536782B35297"));
        try {

            // load organizations

            if (AppUtils.isIcsOrLater()) {
                // Columns are read by position 0 to 3 below, so the projection order must stay as
                // written.
                cursor = context.getContentResolver().query(
                        contactDataUri,
                        new String[] { hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                hcautz.getInstance().a1("143BC3E81591849D"),
                                hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") },
                        hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                + String.valueOf(contactId)
                                + hcautz.getInstance().a1("D21763E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94F957135368A72A24BF7866EC53D4CA99E8FC57EDDB794BE6"), null, null );
            } else {
                cursor = context.getContentResolver().query(
                        contactDataUri,
                        new String[] { hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                hcautz.getInstance().a1("143BC3E81591849D"),
                                hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") },
                        hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9AE1DD65C9EF8F8F4C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C")
                                + String.valueOf(contactId)
                                + hcautz.getInstance().a1("D21760E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94F957135368A72A24BF7866EC53D4CA99BBE008584C79BC8C"), null, null );
            }

            // An empty column 1 falls back to organization type 2. Non-numeric text makes
            // Integer.valueOf throw, and nothing in this method catches that exception.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    vcard.addOrganization(!StringUtils.isEmpty(cursor
                            .getString(1)) ?
                                    Integer.valueOf(
                                    cursor.getString(1)).intValue()
                                    : 2, cursor
                            .getString(0), cursor
                            .getString(2),
                            (cursor.getString(3) == hcautz.getInstance()
                                    .a1("3B1DC76D17552720")));
                } while (cursor.moveToNext());

            }

            // Each step closes its cursor before the next query reuses the variable. The finally
            // block only matters for a cursor still open when an exception leaves the method.
            if (cursor != null)
                cursor.close();
            // load phones
            if (AppUtils.isIcsOrLater()) {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217B1E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82E79D4CD"), null, null);
            } else {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217E0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD72241FE632793AE4"), null, null);
            }
            // namePhone is seeded from the first row and may be replaced inside the loop. It
            // becomes the fallback name when the display-name query finds nothing.
            if (cursor != null && cursor.moveToFirst()) {
                namePhone = cursor.getString(0);
                do {
                    if ("0" != cursor.getString(3)) {
                        namePhone = cursor.getString(0);
                    }
                    // Rows with no type in column 1 are skipped and never added. The type and
                    // number are written to AppLog.
                    if (cursor.getString(1) != null) {
                         
                        AppLog.logMessage("", "pri phone type=" + cursor.getString(1) + ",phone=" + cursor.getString(0));
                        vcard.addPhone(Integer.valueOf(cursor.getString(1)), cursor.getString(0),
                                cursor.getString(2), cursor.getString(3) == "0");
                    }

                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            // load e-mail addresses
            if (AppUtils.isIcsOrLater()) {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217B9E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94CC1F8603EC4D08192FBE83E48979D484"), null, null);
            } else {
                cursor = context.getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217E0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94CC1F8603EC4D08192FBE83E489B9D48472241FE632793AE4"), null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                nameEmail = cursor.getString(0);
                do {
                    if ("0" != cursor.getString(3)) {
                        nameEmail = cursor.getString(0);
                    }
                    // A missing or non-numeric email type falls back to 0 instead of aborting the
                    // load.
                    int type = 0;
                    if (cursor.getString(1) != null) {
                        try {
                            type = Integer.valueOf(cursor.getString(1));
                        } catch (Exception e) {
                            type = 0;
                        }

                    }
                    // Kind 1 marks an email, which matches the email branch of formatEntry.
                    vcard.addContactMethod(1, type, cursor
                            .getString(0), cursor
                            .getString(2),
                            (cursor.getString(3) == hcautz.getInstance()
                                    .a1("3B1DC76D17552720")));

                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
            // load postal addresses
            if (AppUtils.isIcsOrLater()) {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217EBE8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D4A09235AEC5F8DE15E664C197BF11E9C024C2F298C792FDF"), null, null);
            } else {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] {
                                        hcautz.getInstance().a1("6CB7F99422CB3A87"),
                                        hcautz.getInstance().a1("8DED0F7CC707ADB9"),
                                        hcautz.getInstance().a1("064B0CB1F98AB010"),
                                        hcautz.getInstance().a1("C07478BF89764B29EAB6952A5064D331") }, 
                                hcautz.getInstance().a1("65C5F89133FDE8F192F93B913D146536E38A7C2F7541AFC085428BBDDE2E7CD9D8D1F9C9F5D3A2B1C07464BF89764B29DDEAF4037E2168B45406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC270378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217B8E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D4A09235AEC5F8DE15E664C197BF11E9CFF9A43C40279236F"), null, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Integer.valueOf(null) also throws NumberFormatException, so a null type
                    // lands in the empty catch and stays 0.
                    int type = 0;
                    try {
                        type = Integer.valueOf(cursor.getString(1));
                    } catch (Exception e) {

                    }
                    // Kind 2 marks a postal address, which matches the address branch of
                    // formatEntry.
                    vcard.addContactMethod(2, type, cursor
                            .getString(0), cursor
                            .getString(2),
                            (cursor.getString(3) == hcautz.getInstance()
                                    .a1("3B1DC76D17552720")));
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
            // load photo

            if (AppUtils.isIcsOrLater()) {
                cursor = context.getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] { hcautz.getInstance().a1("9BE8DE1C91CD9506") },
                                hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("E2F6B327AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D4111269D87884A52DCB"), null, null);
            } else {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] { hcautz.getInstance().a1("9BE8DE1C91CD9506") }, 
                                hcautz.getInstance().a1("F837F80CEE75F34A992BFC69AE575DE78CF540BE09D76EDC9FF834D51B432B5E5406814AD14498986FC7EAEF73D1D0F707BDCA58B88DE84DD979091EC222378C")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("E2F64F27AE11D828AADDECE14165CC0F371CFF4A63BBDE9C1F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D41192D3FA49B3A591B5"), null, null );
            }

            // Only the first row's blob is used. photoType is set to a fixed string from hcautz
            // whatever the bytes are.
            if (cursor != null && cursor.moveToFirst()) {
                vcard.photoBytes = cursor.getBlob(0);
                vcard.photoType = hcautz.getInstance().a1("97A9F8EE97128BFE");
            }
            if (cursor != null)
                cursor.close();
            // load display name
            if (AppUtils.isIcsOrLater()) {
                cursor = context.getContentResolver().query(
                        contactDataUri,
                        new String[] { hcautz.getInstance().a1("6CB7F99422CB3A87") },
                        hcautz.getInstance().a1("07BDF858B88DE84DD979091EC2CA378C")
                                + String.valueOf(contactId)
                                + hcautz.getInstance().a1("D2170EE8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94E56AC37AD427FFF2307B61998379687B"), null, null);
            } else {
                cursor = context
                        .getContentResolver()
                        .query(
                                contactDataUri,
                                new String[] { hcautz.getInstance().a1("6CB7F99422CB3A87") }, 
                                hcautz.getInstance().a1("65C5B99133FDE8F192F93B913D146536E38A7C2F7541AFC0E05579B74005FDA3B387C72012873B8C97A15D2FCD55E24475F83CFB2BF129A06B2053323070A263")
                                        + String.valueOf(contactId)
                                        + hcautz.getInstance().a1("D217C0E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94E56AC37AD427FFF2B607AF662779D28C"), null, null);
            }
            // Name precedence is the display-name query's first non-empty value, then namePhone,
            // then nameEmail, which can still be null when the contact has no phone or email rows.
            if (cursor != null && cursor.moveToFirst()
                    && !StringUtils.isEmpty(cursor.getString(0)))
                vcard.name = cursor.getString(0);
            else if (namePhone != null)
                vcard.name = namePhone;
            else
                vcard.name = nameEmail;

            // convert to raw vcard
            try {
                // The composed text becomes rawVcard in the constructor and is then parsed back
                // into this entry's lists.
                return new VCardComposer().createVCard(vcard, 1);
            } catch (PrefStore e) {
                return null;
            }

        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Reads a contact through its People URI and sub-paths of it, and composes vCard text from
     * what it finds. The name comes from the first row of the base URI. Organizations, phones and
     * contact methods come from sub-URIs built by appending path segments. Returns null when
     * VCardComposer throws PrefStore.
     */
    private String loadFromUri(Uri uri) {

        // The finally block closes this cursor even when a later step throws.
        Cursor cursor1 = QueryHelper.query(context, resolver, uri, null,
                null, null, null);
        try {
            VCardContact vcard = new VCardContact();

            cursor1.moveToFirst();
            vcard.name = cursor1.getString(cursor1
                    .getColumnIndexOrThrow("name"));
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Passing 0 as the placeholder resource means no fallback image is requested, so a
            // contact without a photo gives null and no photo is added.
            Bitmap bitmap = Contacts.People.loadContactPhoto(context, uri, 0,
                    opt);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is re-encoded as JPEG at quality 100 to match the "JPEG" photoType
                // set just below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                vcard.photoBytes = baos.toByteArray();
                vcard.photoType = "JPEG";
            }

            // load organizations
            Cursor orgCursor = QueryHelper.query(context, resolver, Uri
                    .withAppendedPath(uri, hcautz.getInstance().a1("465C526F8991C568B3753EA94D9E8DE4")),
                    null, null, null, null);
            vcard.organizations = null;
            vcard.notes = null;
            // A null sub-query cursor simply skips that category.
            if (null != orgCursor) {
                while (orgCursor.moveToNext()) {
                    String company = orgCursor.getString(orgCursor
                            .getColumnIndexOrThrow("company"));
                    String title = orgCursor.getString(orgCursor
                            .getColumnIndexOrThrow("title"));
                    int type = orgCursor.getInt(orgCursor
                            .getColumnIndexOrThrow("type"));
                    vcard.addOrganization(type, company, title, ("0" != orgCursor.getString(orgCursor
                            .getColumnIndexOrThrow("isprimary"))));
                }
                orgCursor.close();
            }

            // load phone
            Cursor phoneCursor = QueryHelper.query(context, resolver, Uri
                    .withAppendedPath(uri, hcautz.getInstance().a1("4267C226029BD9A5")),
                    null, null, null, null);
            if (null != phoneCursor) {
                while (phoneCursor.moveToNext()) {
                    String phoneNumber = phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndexOrThrow("number"));
                    int type = phoneCursor.getInt(phoneCursor
                            .getColumnIndexOrThrow("type"));
                    vcard.addPhone(type, phoneNumber, phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndexOrThrow("label")),
                            ("0" == phoneCursor.getString(phoneCursor
                                    .getColumnIndexOrThrow("isprimary"))));
                }
                phoneCursor.close();
            }

            // load other method
            Cursor methodCursor = QueryHelper.query(context, resolver, Uri
                    .withAppendedPath(uri, hcautz.getInstance().a1("07BD3958B88DE84DD57CFA6EA2CA6DA5")),
                    null, null, null, null);
            if (null != methodCursor) {
                while (methodCursor.moveToNext()) {
                    // One cursor returns both emails and postal addresses, and each row's own kind
                    // tells them apart.
                    int cateory = methodCursor.getInt(methodCursor
                            .getColumnIndexOrThrow("kind"));
                    String data = methodCursor
                            .getString(methodCursor
                                    .getColumnIndexOrThrow("data"));
                    int type = methodCursor.getInt(methodCursor
                            .getColumnIndexOrThrow("type"));
                    vcard.addContactMethod(cateory, type, data, methodCursor
                            .getString(methodCursor
                                    .getColumnIndexOrThrow("label")),
                            ("0" == methodCursor.getString(methodCursor
                                    .getColumnIndexOrThrow("isprimary"))));
                }
                methodCursor.close();
            }

            try {
                return new VCardComposer().createVCard(vcard, 1);
            } catch (PrefStore e) {
                return null;
            }

        } finally {
            if (cursor1 != null)
                cursor1.close();
        }
    }

    /**
     * With isContactUri the text is built from the contact: AppUtils.hasAndroidClass picks the
     * id-based reader, which needs a numeric last path segment because Integer.valueOf throws
     * otherwise, or else the People-URI reader. Without it the URI is read as a stream. After
     * loading, the text is split into sub-entries and parsed into this entry's lists.
     */
    public VCardEntry(Context context, Uri uri, boolean isContactUri) {
        this.context = context;
        resolver = context.getContentResolver();

        if (isContactUri) {
            if (AppUtils.hasAndroidClass()) {
                rawVcard = loadContactById(Integer.valueOf(uri
                        .getLastPathSegment()));
            } else {
                rawVcard = loadFromUri(uri);
            }
        } else {
            try {
                InputStream is = context.getContentResolver().openInputStream(
                        uri);
                byte[] data1 = AppUtils.readAllBytes(is);
                // new String(byte[]) decodes with the platform default charset.
                rawVcard = new String(data1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An empty or null text leaves every row field null and adds no sub-entries.
        if (!StringUtils.isEmpty(rawVcard)) {
            // Splitting on the literal card start gives an empty first piece when the text begins
            // with it. Example: two cards give ["", "\n...card1...", "\n...card2..."].
            String[] sub = rawVcard
                    .split("BEGIN:VCARD");

            // Here the length is checked and blank pieces are not counted, so a single card, which
            // splits into ["", rest], still yields one sub-entry.
            if(sub.length>1){
                for (int i = 0; i < sub.length; i++) {
                    if(!StringUtils.isEmpty(sub[i])){
                        // The start marker removed by split is put back, and each piece goes to
                        // the String constructor. That constructor finds only one non-blank piece
                        // and does not split further.
                        subEntries.add(new VCardEntry(this.context,
                                "BEGIN:VCARD"+sub[i]));
                    }
                }    
            }
            

            // The whole text is also parsed into this entry, so the parent holds the rows of every
            // card combined.
            parseVCard(rawVcard);
        }

    }

    /**
     * Builds an entry from vCard text in memory. Unlike the URI constructor, it creates
     * sub-entries only when more than one non-blank piece remains after splitting the trimmed
     * text.
     */
    public VCardEntry(Context context, String data) {
        this.context = context;
        resolver = context.getContentResolver();
        rawVcard = data;
        if (!StringUtils.isEmpty(rawVcard)) {
            // trim drops whitespace before the first card start, so that whitespace is not counted
            // as a piece.
            String[] sub = rawVcard.trim()
                    .split("BEGIN:VCARD");
            // Example: one card gives ["", rest], so the count is 1 and no sub-entries are made.
            // Two cards give a count of 2 and two sub-entries.
            int validCount = 0;
            for (int i = 0; i < sub.length; i++) {
                if(!StringUtils.isEmpty(sub[i].trim())){
                    validCount+=1;
                }
            }
            if(validCount>1){
                for (int i = 0; i < sub.length; i++) {
                    if(!StringUtils.isEmpty(sub[i].trim())){
                        subEntries.add(new VCardEntry(this.context,
                                "BEGIN:VCARD"+sub[i]));
                    }
                }
            }
            

            // This entry is parsed from the untrimmed text, so the trim only affects the
            // splitting.
            parseVCard(rawVcard);
        }
    }

    /**
     * Replaces all five row fields with fresh empty containers and then fills them from every
     * record. Parse exceptions are swallowed, and the loop then runs over whatever records the
     * result holds.
     */
    private void parseVCard(String data) {
        VCardParser vcardparser = new VCardParser();
        VCardParseResult vcard = new VCardParseResult();
        // Fresh containers here mean a repeated parse does not pile rows onto earlier ones.
        contactMethods = new ArrayList<ContentValues>();
        phones = new ArrayList<ContentValues>();
        organizations = new ArrayList<ContentValues>();
        contactValues = new ContentValues();
        photos = new ArrayList<ContentValues>();

        try {
            vcardparser.parse(data, vcard);
        } catch (IOException e) {

        } catch (PrefStore e) {

        }
        // Every record feeds the same lists. Phones, methods and organizations accumulate across
        // records, while "name" ends as the last record's value.
        for (VCardRecord s1 : vcard.records) {

            parseRecord(s1);
        }

    }

    /**
     * Turns one record's properties into rows. Title and company are gathered across the whole
     * record, with the last non-null value of each winning. At the end they form a single
     * organization row when either one is present.
     */
    private void parseRecord(VCardRecord record) {
        String company = null;
        String title = null;

        // One set is reused for every phone property and cleared before each use.
        HashSet<String> set = new HashSet<String>();
        for (VCardProperty propertyItem : record.properties) {

            // Two property names count as photos. Bytes are only decoded when the uppercased
            // parameter text contains one marker and the type list contains another, and any other
            // photo property adds nothing.
            if ((propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("19C536F516A05288")) || propertyItem.name
                    .equalsIgnoreCase(hcautz.getInstance().a1("F33DA317C44507D2")))
                    && (propertyItem.value != null)) {
                // load photo

                if (propertyItem.parameters.toString().toUpperCase().indexOf(hcautz
                        .getInstance().a1("6386AD99327914DFAAB50351FB0500C3")) >= 0) {
                    if (!propertyItem.types.isEmpty()
                            && propertyItem.types.toString().toUpperCase()
                                    .indexOf(hcautz.getInstance()
                                            .a1("97A9F8EE97128BFE")) >= 0) {
                        // Base642 turns the property value into bytes, which are stored under
                        // "data" in a new photo row.
                        byte[] photodata = Base642
                                .decodeToBytes(propertyItem.value);
                        ContentValues photoValues = new ContentValues();
                        photoValues.put("data", photodata);
                        photos.add(photoValues);
                    }
                }
                 
                // The raw value of every matched photo property is logged, whether or not it was
                // decoded.
                AppLog.logMessage("", propertyItem.value);

            }

            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("D9023746CFF8CA5A"))) {
                if (propertyItem.value != null)
                    title = propertyItem.value;
            }
            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("998B9412CCF1648C"))) {
                if (propertyItem.value != null)
                    company = propertyItem.value;
            }
            // A null value is skipped, so an earlier name is kept.
            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("2A7619759810990D"))) {
                if (propertyItem.value != null)
                    contactValues.put("name",
                            propertyItem.value);
            }
            // These are the phone properties. They use the same marker scheme as parseToText, but
            // here they produce rows instead of text lines.
            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("BB0A34B9F51D3F08"))
                    && (propertyItem.value != null)) {
                ContentValues phoneValues = new ContentValues();
                set.clear();
                for (String t : propertyItem.types) {
                    set.add(t.toUpperCase());
                }

                // When the fax marker is present, only the two combined fax types add a row. With
                // neither companion marker the number is dropped.
                if (set.contains(hcautz.getInstance().a1("DD22C5617BD445A3"))) {
                    int type = -1;
                    if (set.contains(hcautz.getInstance().a1("D06757E25212BC88"))) {
                        set.remove(hcautz.getInstance().a1("D06757E25212BC88"));
                        type = Contacts.Phones.TYPE_FAX_HOME;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("DA3805F044E23A42"))) {
                        set.remove(hcautz.getInstance().a1("DA3805F044E23A42"));
                        type = Contacts.Phones.TYPE_FAX_WORK;
                    }

                    if (type != -1) {
                        phoneValues.put("type", type);
                        phoneValues.put("number", propertyItem.value);
                        phones.add(phoneValues);
                        set.remove(hcautz.getInstance().a1("DD22C5617BD445A3"));
                    }
                } else {
                    // Markers are tried in a fixed order and the first match wins. With no match
                    // the type is TYPE_CUSTOM and the label is the set's toString. Example: types
                    // {"FOO"} store the label "[FOO]".
                    int type;
                    if (set.contains(hcautz
                            .getInstance().a1("D06757E25212BC88"))) {
                        type = Contacts.Phones.TYPE_HOME;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("DA3805F044E23A42"))) {
                        type = Contacts.Phones.TYPE_WORK;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("DD22C5617BD445A3"))) {
                        type = Contacts.Phones.TYPE_FAX_WORK;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("CB6DEE91F0884F09"))) {
                        type = Contacts.Phones.TYPE_PAGER;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("2C02EC42256B252F"))) {
                        type = Contacts.Phones.TYPE_MOBILE;
                    } else if (set.contains(hcautz.getInstance()
                            .a1("04537ADC969A00BF"))) {
                        type = Contacts.Phones.TYPE_OTHER;
                    } else {
                        phoneValues.put("label", set.toString());
                        type = Contacts.Phones.TYPE_CUSTOM;
                    }

                    phoneValues.put("type", type);
                    phoneValues.put("number", propertyItem.value);
                    phones.add(phoneValues);
                }

            }
            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("9BF1C11798EDC229"))
                    && (propertyItem.value != null)) {
                ContentValues emailValues = new ContentValues();

                // Set.toString gives the bracketed form, such as "[X]". With TYPE_CUSTOM this
                // bracketed text becomes the stored label.
                String label = propertyItem.types.toString();
                emailValues.clear();

                // Semicolons become spaces and the ends are trimmed. Example: "a;b;" turns into "a
                // b".
                String data1 = propertyItem.value.replaceAll(";", " ").trim();
                emailValues.put("data", data1);
                // kind
                emailValues.put("kind", Contacts.KIND_EMAIL);

                int type = emailType(label);
                emailValues.put("type", type);
                if (type == Contacts.ContactMethods.TYPE_CUSTOM) {
                    emailValues.put("label", label);
                }
                contactMethods.add(emailValues);
            }
            if (propertyItem.name.equalsIgnoreCase(hcautz.getInstance()
                    .a1("0F5193DEF7E22352"))
                    && (propertyItem.value != null)) {
                ContentValues addressValues = new ContentValues();
                // Example: "Main St;;City;" turns into "Main St  City", since each inner ";"
                // becomes its own space.
                String data1 = propertyItem.value.replaceAll(";", " ").trim();
                addressValues.put("data", data1);
                // kind
                addressValues.put("kind",
                        Contacts.KIND_POSTAL);

                // Addresses use the ";"-joined types and keep that text as the label for custom
                // types, unlike emails, which keep the bracketed form.
                String joinedLabel = joinTypes(propertyItem.types);
                int type = addressType(joinedLabel);
                addressValues.put("type", type);
                if (type == Contacts.ContactMethods.TYPE_CUSTOM) {
                    addressValues.put("label", joinedLabel);
                }
                contactMethods.add(addressValues);
            }

        }

        // Title and company share one row of TYPE_WORK. A missing one is stored as null.
        if (title != null || company != null) {
            ContentValues data = new ContentValues();
            data.put("company", company);
            data.put("title", title);
            data.put("type", Contacts.Organizations.TYPE_WORK);
            organizations.add(data);
        }

    }

    /**
     * Joins the types with ";" and drops the trailing one. Example: {A, B} gives "A;B" in the
     * set's iteration order, and an empty set gives "".
     */
    private String joinTypes(Set<String> types) {
        StringBuilder typeValueBuilder = new StringBuilder("");
        for (String s1 : types) {
            typeValueBuilder.append(s1);
            typeValueBuilder.append(";");
        }
        String result = typeValueBuilder.toString();
        if (result.endsWith(";")) {
            return result.substring(0, result.length() - 1);
        }

        return result;
    }

    /**
     * Flattens the parsed rows into tagged maps in a fixed order: the name row first, then contact
     * methods, phones, organizations and, unless type is 3 or 5, photos. toDisplayString,
     * serialize and saveToContacts take this list back.
     */
    public ArrayList<Object> buildEntries(int type) {
        ArrayList<Object> list = new ArrayList<Object>();
        ContentValues values = contactValues;
        // The name entry is always added, even when contactValues is null.
        addEntry(list, values,
                hcautz.getInstance().a1("53DF6581F236E3AE"));
        if (contactMethods != null) {
            for (int i = 0; i < contactMethods.size(); i++) {
                values = contactMethods.get(i);
                // Contact methods and organizations are tagged with literal strings, while the
                // other groups use the tag strings from hcautz.
                addEntry(list, values, "CONTACT_METHOD");
            }
        }
        if (phones != null) {
            for (int i = 0; i < phones.size(); i++) {
                values = phones.get(i);
                addEntry(list, values,
                        hcautz.getInstance().a1("C83B43E032093207"));
            }
        }
        if (organizations != null) {
            for (int i = 0; i < organizations.size(); i++) {
                values = organizations.get(i);
                addEntry(list, values, "ORG");
            }
        }

        // photos are left out for types 3 and 5
        if (3 == type || 5 == type) {

        } else {
            // Photo rows are added as the same objects this entry holds, so they are not copied.
            if (photos != null) {
                for (int i = 0; i < photos.size(); i++) {
                    values = photos.get(i);
                    addEntry(list, values,
                            hcautz.getInstance().a1("19C536F516A05288"));
                }
            }
        }
        return list;
    }

    /**
     * Returns the loaded text, or null when loading failed.
     */
    public String getRawVcard() {
        return rawVcard;
    }

    /**
     * Returns the stored name, formatted when it has exactly five ";"-separated parts. Other
     * counts come back unchanged, and a missing name gives EMPTY.
     */
    public String getName() {
        String name = EMPTY;
        String[] from;
        String temp2;

        if (contactValues == null) {
            return name;
        }

        name = contactValues
                .getAsString("name");
        if (name == null) {
            name = EMPTY;
        } else {
            // TextUtils.split keeps trailing empty parts, so "Doe;John;;;" gives five parts and is
            // sent to NameFormatter.
            from = TextUtils.split(name, ";");
            if (from.length == 5) {
                temp2 = NameFormatter.format(
                        VCardConstants.NAME_FORMAT,
                        from[0], from[1], from[2], from[3], from[4]);
                name = temp2;
            }
        }

        return name;
    }

    /**
     * Returns the first non-empty number in list order, or EMPTY when no phone row has one.
     */
    public String getFirstNumber() {
        if (phones != null) {
            for (int i = 0; i < phones.size(); i++) {
                ContentValues value = phones.get(i);
                if (null != value) {
                    String phoneNumber = value
                            .getAsString("number");
                    if (!StringUtils.isEmpty(phoneNumber))
                        return phoneNumber;
                }
            }
        }
        return EMPTY;
    }

    /**
     * Returns the first non-empty byte array found under the hcautz key in the photo rows, or
     * null.
     */
    public byte[] getPhotoData() {
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                byte[] value = photos.get(i)
                        .getAsByteArray(
                                hcautz.getInstance()
                                        .a1("C2A8D86C4D864141"));
                if (null != value && value.length > 0)
                    return value;
            }
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when there are no sub-entries.
     */
    public List<VCardEntry> getSubEntries() {
        if (null != subEntries && subEntries.size() > 0)
            return subEntries;
        return null;
    }

    /**
     * Inserts the person row first, because the phone, organization and contact-method bulk
     * inserts target sub-paths of the URI it returns. Photos are not inserted here. An
     * SQLiteException is passed to QueryHelper.handleError and gives null.
     */
    public Uri insertIntoContacts() {
        try {
            ContentValues[] array;
            // Reads the lists built by parseVCard directly, not a tagged list from buildEntries.
            Uri uri = QueryHelper.insert(context, resolver,
                    Contacts.People.CONTENT_URI, contactValues);

            // A zero-length array gives an empty bulk insert for that group.
            array = new ContentValues[phones.size()];
            resolver
                    .bulkInsert(Uri.withAppendedPath(uri,
                            hcautz.getInstance().a1("4267C226029BD9A5")),
                            phones.toArray(array));

            array = new ContentValues[organizations.size()];
            resolver.bulkInsert(Uri
                    .withAppendedPath(uri,
                            hcautz.getInstance()
                                    .a1("465C526F8991C568B3753EA94D9E8DE4")),
                    organizations.toArray(array));
            array = new ContentValues[contactMethods.size()];
            resolver
                    .bulkInsert(Uri.withAppendedPath(uri,
                            hcautz.getInstance().a1("07BD3958B88DE84DD57CFA6EA2CA6DA5")),
                            contactMethods.toArray(array));
            return uri;
        } catch (SQLiteException ex) {
            QueryHelper.handleError(context, ex);
            return null;
        }
    }

    /**
     * Regroups a buildEntries-style list by tag and renders it line by line: the name, then
     * phones, contact methods and organizations, with photos left out. The list must hold a name
     * entry, because formatEntry reads the name row without a null check.
     */
    public String toDisplayString(ArrayList<Object> list2, Context context) {

        int i;
        HashMap<String, Object> data;
        String tag;
        ContentValues values;
        Object temp;

        ArrayList<ContentValues> contactMethods = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phones = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizations = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photos = new ArrayList<ContentValues>();
        ContentValues contactValues = null;

        // Only maps whose marker key holds the expected marker value are regrouped, and all others
        // are ignored.
        for (i = 0; i < list2.size(); i++) {
            data = (HashMap<String, Object>) list2.get(i);
            tag = data.get(hcautz.getInstance().a1("AE5F06F75705008C"))
                    .toString();
            values = (ContentValues) data.get(hcautz
                    .getInstance().a1("C2A8D86C4D864141"));
            temp = data.get(hcautz.getInstance().a1("F76EFC709EFB8632"));
            if (null != temp
                    && hcautz.getInstance().a1("D091DAEB70CEAD7F")
                            .equalsIgnoreCase(temp.toString())) {
                if (hcautz.getInstance().a1("53DF6581F236E3AE")
                        .equalsIgnoreCase(tag)) {
                    // The name row is copied before the formatted name from getName is put in, so
                    // the stored contactValues keeps its raw value.
                    contactValues = new ContentValues(values);
                    contactValues.put("name", getName());
                } else if (hcautz.getInstance()
                        .a1("54D582B49C9993BD41257B4042993E52")
                        .equalsIgnoreCase(tag)) {
                    contactMethods.add(values);
                } else if (hcautz.getInstance()
                        .a1("C83B43E032093207").equalsIgnoreCase(tag)) {
                    phones.add(values);
                } else if (hcautz.getInstance()
                        .a1("998B9412CCF1648C").equalsIgnoreCase(tag)) {
                    organizations.add(values);
                }
            }

        }

        // Each formatted row ends in "\n", including the last one.
        StringBuilder builder = new StringBuilder();
        builder.append(formatEntry(contactValues, hcautz.getInstance()
                .a1("53DF6581F236E3AE"), context) + "\n");
        for (i = 0; i < phones.size(); i++) {
            builder.append(formatEntry(phones.get(i),
                    hcautz.getInstance().a1("C83B43E032093207"), context) + "\n");
        }
        for (i = 0; i < contactMethods.size(); i++) {
            builder.append(formatEntry(contactMethods.get(i),
                    hcautz.getInstance().a1("54D582B49C9993BD41257B4042993E52"), context) + "\n");
        }
        for (i = 0; i < organizations.size(); i++) {
            builder.append(formatEntry(organizations.get(i),
                    hcautz.getInstance().a1("998B9412CCF1648C"), context) + "\n");
        }
        return builder.toString();
    }

    /**
     * Regroups a tagged list the same way as toDisplayString, builds a VCardContact from it and
     * composes vCard text. Every item is marked as not primary. The list must hold a name entry,
     * since its "name" is read without a null check. Returns null when VCardComposer throws
     * PrefStore.
     */
    public String serialize(ArrayList<Object> list2, Context context) {
        int i;
        HashMap<String, Object> data;
        String tag;
        ContentValues values;
        Object temp;

        ArrayList<ContentValues> contactMethods = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phones = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizations = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photos = new ArrayList<ContentValues>();
        ContentValues contactValues = null;

        for (i = 0; i < list2.size(); i++) {
            data = (HashMap<String, Object>) list2.get(i);
            tag = data.get(hcautz.getInstance().a1("AE5F06F75705008C"))
                    .toString();
            values = (ContentValues) data.get(hcautz
                    .getInstance().a1("C2A8D86C4D864141"));
            temp = data.get(hcautz.getInstance().a1("F76EFC709EFB8632"));
            if (null != temp
                    && hcautz.getInstance().a1("D091DAEB70CEAD7F")
                            .equalsIgnoreCase(temp.toString())) {
                if (hcautz.getInstance().a1("53DF6581F236E3AE")
                        .equalsIgnoreCase(tag)) {
                    contactValues = new ContentValues(values);
                    contactValues.put("name", getName());
                } else if (hcautz.getInstance()
                        .a1("54D582B49C9993BD41257B4042993E52")
                        .equalsIgnoreCase(tag)) {
                    contactMethods.add(values);
                } else if (hcautz.getInstance()
                        .a1("C83B43E032093207").equalsIgnoreCase(tag)) {
                    phones.add(values);
                } else if (hcautz.getInstance()
                        .a1("998B9412CCF1648C").equalsIgnoreCase(tag)) {
                    organizations.add(values);
                } else if (hcautz.getInstance()
                        .a1("19C536F516A05288").equalsIgnoreCase(tag)) {
                    photos.add(values);
                }
            }

        }
        // The regroup loop above also keeps photo-tagged entries, unlike toDisplayString.
        VCardContact vcard = new VCardContact();

        // This is the getName-formatted name, because the regroup step replaced the copied row's
        // raw value.
        vcard.name = contactValues.getAsString("name");

        for (i = 0; i < contactMethods.size(); i++) {
            values = contactMethods.get(i);
            vcard.addContactMethod(
                    values.getAsInteger("kind"),
                    values.getAsInteger("type"),
                    values.getAsString("data"),
                    values.getAsString("label"), false);
        }
        for (i = 0; i < phones.size(); i++) {
            values = phones.get(i);
            vcard.addPhone(values.getAsInteger("type"),
                    values.getAsString("number"),
                    values.getAsString("label"), false);
        }
        for (i = 0; i < organizations.size(); i++) {
            values = organizations.get(i);
            vcard.addOrganization(values.getAsInteger("type"),
                    values.getAsString("company"),
                    values.getAsString("title"), false);
        }

        // Each photo overwrites the previous one, so the last photo row wins. photoType is fixed
        // whatever the bytes are.
        for (i = 0; i < photos.size(); i++) {
            values = photos.get(i);
            vcard.photoBytes = values.getAsByteArray(hcautz.getInstance()
                    .a1("C2A8D86C4D864141"));
            vcard.photoType = hcautz.getInstance().a1("97A9F8EE97128BFE");
        }

        // convert to raw vcard
        try {
            // Returns vCard text that reflects the caller's list, which can differ from rawVcard.
            return new VCardComposer().createVCard(vcard, 1);
        } catch (PrefStore e) {
            return null;
        }
    }

    /**
     * Regroups a tagged list and writes it into the legacy Contacts provider. It inserts a person
     * row, adds it to the My Contacts group, then inserts phones, organizations and contact
     * methods linked to the person id, and finally sets the photo. Returns true after all inserts,
     * and false when the list has no name entry or an SQLiteException occurs.
     */
    public boolean saveToContacts(ArrayList<Object> list2, Context context2) {

        int i;
        HashMap<String, Object> data;
        String tag;
        ContentValues values;
        Object temp;

        ArrayList<ContentValues> contactMethods = new ArrayList<ContentValues>();
        ArrayList<ContentValues> phones = new ArrayList<ContentValues>();
        ArrayList<ContentValues> organizations = new ArrayList<ContentValues>();
        ArrayList<ContentValues> photos = new ArrayList<ContentValues>();
        ContentValues contactValues = null;

        for (i = 0; i < list2.size(); i++) {
            data = (HashMap<String, Object>) list2.get(i);
            tag = data.get(hcautz.getInstance().a1("AE5F06F75705008C"))
                    .toString();
            values = (ContentValues) data.get(hcautz
                    .getInstance().a1("C2A8D86C4D864141"));
            temp = data.get(hcautz.getInstance().a1("F76EFC709EFB8632"));
            if (null != temp
                    && hcautz.getInstance().a1("D091DAEB70CEAD7F")
                            .equalsIgnoreCase(temp.toString())) {
                if (hcautz.getInstance().a1("53DF6581F236E3AE")
                        .equalsIgnoreCase(tag)) {
                    contactValues = new ContentValues(values);
                    contactValues.put("name", getName());
                } else if (hcautz.getInstance()
                        .a1("54D582B49C9993BD41257B4042993E52")
                        .equalsIgnoreCase(tag)) {
                    contactMethods.add(values);
                } else if (hcautz.getInstance()
                        .a1("C83B43E032093207").equalsIgnoreCase(tag)) {
                    phones.add(values);
                } else if (hcautz.getInstance()
                        .a1("998B9412CCF1648C").equalsIgnoreCase(tag)) {
                    organizations.add(values);
                } else if (hcautz.getInstance()
                        .a1("19C536F516A05288").equalsIgnoreCase(tag)) {
                    photos.add(values);
                }
            }

        }
        // Nothing is written when the list holds no name entry.
        if (null != contactValues) {

            try {
                // Later rows depend on this insert, because the person id and the phone URI both
                // come from its result.
                Uri uri = QueryHelper.insert(context, this
                        .context.getContentResolver(),
                        Contacts.People.CONTENT_URI, contactValues);
                try {
                // Any failure to add the contact to the group is ignored, so the contact is still
                // saved outside the group.
                Contacts.People.addToMyContactsGroup(
                        context2.getContentResolver(),
                        ContentUris.parseId(uri));
                } catch (Exception e) {
                }

                if (AppUtils.hasAndroidClass()) {
                    Uri.parse(hcautz.getInstance().a1("BCD30B4F2E015E1C96078D1705312A2D9F9FA4454E6EB0F542679BCB0273406D064B2C4CB7B3DA2B")+ ContentUris.
                            parseId(uri));
                }
                
                // The long row id goes through parseInt, so an id above Integer.MAX_VALUE throws
                // NumberFormatException, and this method does not catch it.
                int personId = Integer.parseInt(String.valueOf(ContentUris
                        .parseId(uri)));
                for (i = 0; i < phones.size(); i++) {

                    values = phones.get(i);
                    // put changes the row objects in the caller's list. When that list came from
                    // buildEntries, these are this entry's own rows.
                    values.put("person", personId);
                    QueryHelper.insert(context, this.context
                            .getContentResolver(), Uri.withAppendedPath(uri,
                                    hcautz.getInstance()
                                            .a1("4267C226029BD9A5")), values);
                }
                for (i = 0; i < organizations.size(); i++) {

                    values = organizations.get(i);
                    values.put("person", personId);
                    // Organizations and contact methods go to the global table URIs, and the
                    // "person" column links them to the contact.
                    QueryHelper.insert(context, this
                            .context.getContentResolver(),
                            Contacts.Organizations.CONTENT_URI, values);
                }
                for (i = 0; i < contactMethods.size(); i++) {
                    values = contactMethods.get(i);
                    values.put("person", personId);
                    QueryHelper.insert(context, this
                            .context.getContentResolver(),
                            Contacts.ContactMethods.CONTENT_URI, values);
                }

                // Photos are handled last, after every text row is inserted, so a photo problem
                // does not stop those rows.
                for (i = 0; i < photos.size(); i++) {

                    // Each photo is decoded and re-encoded as PNG at quality 100. Bytes that do
                    // not decode give a null bitmap and are skipped. When several photos exist,
                    // each one overwrites the previous photo.
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    byte[] thumbnail = photos.get(i).getAsByteArray(hcautz
                            .getInstance().a1("C2A8D86C4D864141"));
                    Bitmap btp = BitmapFactory.decodeByteArray(thumbnail, 0,
                            thumbnail.length, option);
                    if (btp == null) {
                        continue;
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    btp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    thumbnail = baos.toByteArray();
                    Contacts.People.setPhotoData(resolver, uri, thumbnail);
                }
                // Reaching this point means every insert returned without an SQLiteException.
                return true;
            } catch (SQLiteException ex) {
                QueryHelper.handleError(context2, ex);
            }
        }
        // The SQLiteException path also ends here, after handleError has run.
        return false;

    }

}
