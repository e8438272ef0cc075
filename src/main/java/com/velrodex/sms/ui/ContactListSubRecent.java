/*
 * Shows a list of contacts or recent recipients inside a LinearLayout and passes picked recipients
 * on to the hosting Context. The constructor only inflates the layout. onCreate must follow: it
 * finds the ListView, reads the only-mobile preference and the social contact mode, and loads a
 * ContactCursor through a ContactCursorAdapter. Two other loaders exist. queryContacts runs a
 * phone query against the contacts provider, and rebuildSocialAdapter wraps its result in a
 * SocialCursorAdapter; loadRecentList groups the send-log database by number. Every loader writes
 * the shared cursor and adapter fields, replacing what the previous one set, and ends by putting
 * the adapter on the ListView.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.data.ContactCursor;
import com.velrodex.db.DatabaseManager;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.util.AddressUtils;
import com.velrodex.sms.util.ContactManager;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.util.Locale;

public class ContactListSubRecent extends LinearLayout implements ContactSubView {
    /**
     * Indexes 0 to 6 follow the column order of projectionBasic and projectionSortKey: _id,
     * display_name, data1, data2, starred, contact_id, then the sort column.
     */
    static final int DATA1_INDEX = 2;
    static final String DISPLAY_NAME_COLUMN = "display_name";
    static final int NAME_INDEX = 1;
    static final int PHONE_TYPE_INDEX = 2;
    static final int DATA2_INDEX = 3;

    static final int STARRED_INDEX = 4;
    static final int CONTACT_ID_INDEX = 5;
    static final int SORT_KEY_INDEX = 6;

    static final int LABEL_INDEX = 7;
    static final int PRIMARY_PHONE_INDEX = 8;
    static final int EMAIL_INDEX = 9;
    static final int PRIMARY_EMAIL_INDEX = 9;
    /**
     * Column used for sorting the display names.
     */
    final static String SORT_STRING = "sort_string";
    final static int ID_COLUMN_INDEX = 0;

    /**
     * Index 6 is "display_name AS sort_string" in projectionBasic and sort_key in
     * projectionSortKey, so a reader finds the sort value at the same position whichever
     * projection was queried.
     */
    static final int SORT_STRING_INDEX = 6;

    // Column indexes into LOG_PROJECTION
    static final int LOG_ID_INDEX = 0;
    static final int LOG_NUMBER_INDEX = 1;
    static final int LOG_DATE_INDEX = 2;
    static final int LOG_DURATION_INDEX = 3;
    static final int LOG_TYPE_INDEX = 4;

    static final String[] LOG_PROJECTION = {"_id", "number", "date", "duration", "type"};

    /**
     * Used for the legacy Contacts.People query. getSortOrder compares against this exact array by
     * reference, so a copy with the same contents would not get the Japanese sort_string order.
     */
    static final String[] contactProjection = {"_id", "display_name", "number", "type", "label", "starred",
            "primary_phone", "primary_email", "primary_email", "sort_string"};

    /**
     * Built once at class load from the text returned by hcautz.getInstance().a1. Every query in
     * the ContactsContract branch of queryContacts targets this URI.
     */
    static final Uri PHONE_CONTENT_URI = Uri.parse(hcautz.getInstance()
            .a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));

    private Context mContext;
    /**
     * Holds the cursor last produced by a loader. Each load overwrites it, and closeCursor closes
     * it and sets it back to null.
     */
    private Cursor cursor = null;
    CursorAdapter adapter = null;
    /**
     * Read from "pref_only_show_mobile" in onCreate, defaulting to false. When true, queryContacts
     * adds a mobile-type condition to its selection.
     */
    boolean onlyMobile = false;
    /**
     * Private and only ever set to true, in onCreate. It picks the social-only selection fragment
     * and, on the legacy path, drops the sort order.
     */
    private boolean isSocialOnly = false;

    /**
     * Aliases display_name as sort_string so that column 6 exists on platforms without sort_key.
     * queryContacts uses this projection when AppUtils.hasSortKey() is false.
     */
    String[] projectionBasic = new String[]{"_id", "display_name",

            "data1", "data2", "starred",

            "contact_id", "display_name AS sort_string"};

    /**
     * Used when AppUtils.hasSortKey() is true, and always on the custom contact URI path.
     */
    String[] projectionSortKey = new String[]{"_id", "display_name",

            "data1", "data2", "starred",

            "contact_id", "sort_key"};

    private ListView mListView = null;
    boolean isSocialSupported = false;

    private DialogInterface.OnClickListener positiveClickListener = new RecentPositiveClickListener(this);

    private DialogInterface.OnClickListener negativeClickListener = new RecentNegativeClickListener(this);

    Handler handler = new ContactListHandler2(this);

    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Inflating with this view as the root attaches the layout's children here. mListView stays
     * null until onCreate looks it up.
     */
    public ContactListSubRecent(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.contacts_act_sub_recent, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inflated layout must contain a ListView with id android.R.id.list. Without one,
        // mListView is null and the getListView() calls below throw.
        mListView = (ListView) findViewById(android.R.id.list);

        SharedPreferences prefs = AppUtils.getPreferences(getContext());

        isSocialSupported = DeviceUtil.isSocialSupported(this.getContext());

        onlyMobile = prefs.getBoolean("pref_only_show_mobile", false);
        if (DeviceUtil.CONTACT_MODE_SOCIAL.equalsIgnoreCase(AppUtils.getContactMode(this.getContext()))) {
            isSocialOnly = true;
        }
        // Has to come after mListView is assigned, because loadContactCursor calls
        // getListView().setAdapter.
        this.reloadCursor(1);

        AppUtils.setListSelector(getListView(), (Drawable) null);

        // A cache color hint of 0 is transparent, so the list's background stays visible while it
        // scrolls.
        getListView().setCacheColorHint(0);
        getListView().setDivider(AppUtils.getThemeDrawable("divider"));
    }

    /**
     * The flag is not read; every call goes to loadContactCursor.
     */
    private void reloadCursor(int flag) {
        this.loadContactCursor();
    }

    private void loadContactCursor() {

        // A fresh ContactCursor and adapter are made on each call. The adapter is created first,
        // then given the cursor, then set on the list.
        cursor = new ContactCursor(this.getContext());
        adapter = new ContactCursorAdapter(this);

        adapter.changeCursor(cursor);
        getListView().setAdapter(adapter);

    }

    /**
     * queryContacts stores its result in the cursor field instead of returning it. That is why it
     * must run before changeCursor reads that field.
     */
    private void rebuildSocialAdapter() {
        queryContacts();

        adapter = new SocialCursorAdapter(this, getContext());

        adapter.changeCursor(cursor);
        getListView().setAdapter(adapter);

    }

    /**
     * Picks one of three sources. With a custom contact URI it queries
     * ContactManager.CONTACT_DATA_URI ordered by sort_key. With ContactsContract it queries
     * PHONE_CONTENT_URI using a selection assembled below. Otherwise it queries the legacy
     * Contacts.People table. The result lands in the cursor field.
     */
    final void queryContacts() {
        if (AppUtils.useCustomContactUri()) {
            StringBuilder select = new StringBuilder(hcautz.getInstance().a1("07BD6758B88DE84D973B94924CEC3A6ADFDFE2374AAB6BA4CD164AD437D420FDAA3603DAF8052CCA0F25915370A1B077258DCD5FEE9B2EAD302844CD553B299A46C217872851043EA99828FD6734CAB6269574A91936A333AA3603DAF8052CCA54D2F4E116D82D9868984B06C96721407F587CADB0319FA54A413DC82F56D75CB9270023C2FECF335BC3ECB8D4000AD6132A0B9458BBB19057BE4C6E88CA36A5"));


            cursor = getContext().getContentResolver().query(ContactManager.CONTACT_DATA_URI,
                    projectionSortKey, select.toString(), null, "sort_key");
        } else if (AppUtils.hasContactsContract()) {

            // The selection is concatenated piece by piece into one WHERE clause: a base part, a
            // fixed part, the optional mobile filter, a part chosen by the social and sort-key
            // flags, and a closing part. Changing the order changes the SQL text.
            StringBuilder select = new StringBuilder(hcautz.getInstance().a1("07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1"));
            if (!AddressUtils.isEmpty(null)) {
                select.append(hcautz.getInstance().a1("1CDA1062C48325A1")).append((String) null);
            }
            select.append(hcautz.getInstance().a1("2E0324C07A0DEAAC122CF19BB399046A"));
            // Appends the numeric value of ContactsContract Phone.TYPE_MOBILE, 2, straight after
            // the decoded fragment.
            if (onlyMobile) {
                select.append(hcautz.getInstance().a1("5ED329FD767178D431A58B47895882FB"))
                        .append(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
            }
            Uri uri = PHONE_CONTENT_URI;

            // The fragment appended in social-only mode is passed to a1 as the same text as the
            // one in the hasSortKey case.
            if (!isSocialOnly) {
                if (AppUtils.useCustomContactUri()) {
                    select.append(
                            hcautz.getInstance().a1("749CEBA95917D790D7E9A061F9B8E8071F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DB024C2F298CAF2FDF"));
                } else if (AppUtils.hasSortKey()) {
                    select.append(
                            hcautz.getInstance().a1("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F"));

                } else {
                    select.append(
                            hcautz.getInstance().a1("20A8ED986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84DBD53B0D3023DC4C096537A26139B139FE8E5425399387717"));

                }
            } else {
                select.append(hcautz.getInstance().a1("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F"));
            }


            if (!AppUtils.useCustomContactUri()) {

                if (AppUtils.hasContactsContract()) {
                    select.append(hcautz.getInstance().a1("D0E5384D477CF8AB"));
                }
            }
            com.velrodex.common.Logger.d("", "get show social contat");
            // The query is chosen by three checks. If social contacts are shown, one prefix goes
            // before the selection. Else, if the contact filter is enabled, a different prefix is
            // used. Else the selection goes alone. hasSortKey then picks projectionSortKey or
            // projectionBasic. For example, with the filter off and sort keys present, "query5"
            // runs projectionSortKey with only select. No sort order argument is passed anywhere
            // in this branch.
            if (DeviceUtil.showSocialContacts(getContext())) {
                if (AppUtils.hasSortKey()) {

                    cursor = getContext().getContentResolver().query(
                            uri,
                            projectionSortKey,
                            hcautz.getInstance().a1(
                                    "65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
                                    + select.toString(),
                            null, null);
                } else {

                    com.velrodex.common.Logger.d("", "query2");
                    cursor = getContext().getContentResolver().query(
                            uri,
                            projectionBasic,
                            hcautz.getInstance().a1(
                                    "65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
                                    + select.toString(), null,
                            null);
                }
            } else {
                if (AppUtils.isContactFilterEnabled(getContext())) {

                    if (AppUtils.hasSortKey()) {
                        com.velrodex.common.Logger.d("", "query3");
                        cursor = getContext().getContentResolver().query(
                                uri,
                                projectionSortKey,
                                hcautz.getInstance().a1(
                                        "65C59D9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84D5F7A40F4CF017A7E6002DF542548F22FB387C72012873B8C47C947ACE56A32C716171F7559B9011712D3C65302DE9F8F6A86661DB2A2742C792D2A3C69BADF867DE3ADD0F61DE06012D3C65302DE9F8FBFB9CF7D4BC62B47C8F3BA081D5E961F12D3C65302DE9F8F6A86661DB2A2742C8F4C03D4D58A7780F385F07BBBB0C0E9525472224F62472E0B778DC8278420718FD8FD0B4E3B92DAEB7C9B1956869B3FAC2FB62D0A3F1247DAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DBE5D2C9F95B70F99C")
                                        + select.toString(),
                                null,
                                null);
                    } else {
                        cursor = getContext().getContentResolver().query(
                                uri,
                                projectionBasic,
                                hcautz.getInstance().a1(
                                        "65C52A9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84DAF83021BD1B8B40851929B020CA69B5D4D5E56B7AA9B76A9E37FB07C08E89107FA9D315C2520EC795CF294700C67B06D3BDB862F01673020839EB0AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75259737B24AFC3EDA9B9DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
                                        + select.toString(),
                                null,
                                null);
                    }

                } else {
                    if (AppUtils.hasSortKey()) {
                        com.velrodex.common.Logger.d("", "query5");
                        cursor = getContext().getContentResolver().query(
                                uri,
                                projectionSortKey,
                                select.toString(), null,
                                null);
                    } else {
                        com.velrodex.common.Logger.d("", "query6");
                        cursor = getContext().getContentResolver().query(
                                uri,
                                projectionBasic,
                                select.toString(), null,
                                null);
                    }
                }
            }
        } else {
            // Legacy path. With onlyMobile true the selection becomes "People.primary_phone is not
            // null AND starred=1 AND type=2", so only starred people with a primary phone match.
            com.velrodex.common.Logger.d("", "query7");
            String select = "";
            if (!AddressUtils.isEmpty(null)) {

                select += "People.primary_phone is not null" + " AND " + (String) null;

            } else {
                select += "People.primary_phone is not null";
            }

            select += " AND starred=1";

            if (onlyMobile) {
                select += " AND type=" + String.valueOf(Contacts.PhonesColumns.TYPE_MOBILE);

            }

            Uri uri = Contacts.People.CONTENT_URI;

            // Only the non-social-only query gets an order from getSortOrder. The social-only one
            // passes null and keeps the provider's default order.
            if (!isSocialOnly) {
                cursor = getContext().getContentResolver().query(uri, contactProjection, select,
                        null, getSortOrder(contactProjection));
            } else {
                cursor = getContext().getContentResolver().query(
                        uri,
                        contactProjection,
                        select,
                        null,
                        null);
            }
        }

    }

    /**
     * Replaces the contact cursor with the send-log cursor from queryRecentLog. The columns name,
     * _id and SID are handed to RecentListAdapter along with the three view ids.
     */
    private void loadRecentList() {
        cursor = queryRecentLog(getContext());
        String[] from = {"name", BaseColumns._ID, "SID"};
        int[] to = {R.id.ckRecentList, R.id.tvRecentListName, R.id.tvRecentListDate};
        adapter = new RecentListAdapter(this.getContext(), R.layout.recent_list_view, cursor,
                from, to);

        getListView().setAdapter(adapter);

    }

    /**
     * Returns one row per distinct PERSON_NUMBER, ordered by highest SID first and capped at 20
     * rows. SID is also aliased as _id, the column CursorAdapter requires. MAX(PERSON_NAME) gives
     * the alphabetically greatest name for that number, not the latest one. For example, rows (3,
     * 555, Ann), (7, 555, Bob) and (5, 777, Cy) give (7, Bob, 555) then (5, Cy, 777). The caller
     * owns the returned cursor.
     */
    public static Cursor queryRecentLog(Context context) {


        SQLiteDatabase db = DatabaseManager.getDatabase(DatabaseManager.SEND_LOG_DB, context);
        Cursor result = db
                .rawQuery(
                        "select MAX(SID) AS _id,MAX(SID) AS SID,MAX(PERSON_NAME) As name,PERSON_NUMBER FROM SEND_LOG_DETAIL GROUP BY PERSON_NUMBER ORDER BY MAX(SID) DESC limit 20",
                        null);

        return result;
    }

    /**
     * Empties both SEND_LOG and SEND_LOG_DETAIL, so queryRecentLog returns no rows afterwards.
     */
    public void clearSendLog() {
        SQLiteDatabase db = DatabaseManager.getDatabase(DatabaseManager.SEND_LOG_DB, getContext());
        db.execSQL("delete from SEND_LOG");
        db.execSQL("delete from SEND_LOG_DETAIL");
    }

    protected void refreshView() {
    }

    /**
     * Returns the text between the first "<" and the first ">"; "Ann <555>" gives "555". The full
     * string is saved as a display address only when that pair is found. Returns null when there
     * is no "<", no ">", or ">" comes first. A null address throws.
     */
    public static String parseNameFromBrackets(Context context, String address) {

        String displayName = null;

        int lbracket = address.indexOf("<");
        int rbracket = address.indexOf(">");

        if (lbracket >= 0 && rbracket > lbracket) {
            // An empty pair such as "Ann <>" gives lbracket 4 and rbracket 5, so the result is ""
            // rather than null, and the address is still saved.
            displayName = address.substring(lbracket + 1, rbracket);

            ContactManager.getInstance().saveDisplayAddress(context, address);

        }

        return displayName;
    }

    /**
     * Resetting the field to null makes a second call do nothing.
     */
    private void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /**
     * With sort keys it returns ContactsContract's primary sort key column. Otherwise it returns
     * "sort_string ASC" only when the default locale is Japan and the argument is the
     * contactProjection array itself. In every other case it sorts display_name with localized
     * collation.
     */
    private static String getSortOrder(String[] contactProjection2) {
        if (AppUtils.hasSortKey()) {
            return ContactsContract.Contacts.SORT_KEY_PRIMARY;
        } else {
            if (Locale.getDefault().equals(Locale.JAPAN)
                    && (contactProjection2 == contactProjection)) {
                return SORT_STRING + " ASC";
            } else {
                return "display_name COLLATE LOCALIZED ASC";
            }
        }
    }

    /**
     * Kind 1 maps to email types, 2 to postal, 3 to IM protocols, 4 to organization types and 5 to
     * phone types, all from platform resources. Any other kind returns null.
     */
    static String[] getTypeLabels(Context context, int kind) {
        String[] stringArray = null;
        Resources resource = context.getResources();

        switch (kind) {
            case 1: {
                stringArray = resource.getStringArray(android.R.array.emailAddressTypes);
                break;
            }

            case 2: {
                stringArray = resource.getStringArray(android.R.array.postalAddressTypes);
                break;
            }

            case 3: {
                stringArray = resource.getStringArray(android.R.array.imProtocols);
                break;
            }

            case 4: {
                stringArray = resource.getStringArray(android.R.array.organizationTypes);
                break;
            }

            case 5: {
                stringArray = resource.getStringArray(android.R.array.phoneTypes);
                break;
            }
        }
        return stringArray;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    /**
     * Returns null until onCreate has run.
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * ContactSelectionHost is checked first, so a Context that implements both interfaces receives
     * only that callback. A Context that implements neither gets no notification.
     */
    public void notifyRecipientAdded(final String recipient) {

        if (mContext instanceof ContactSelectionHost) {
            ((ContactSelectionHost) mContext).onRecipientAdded(recipient);
        } else if (mContext instanceof RecipientSelectListener) {
            ((RecipientSelectListener) mContext).onRecipientAdded(recipient);
        }
    }

    /**
     * Uses the same precedence as notifyRecipientAdded: ContactSelectionHost first, then
     * RecipientSelectListener, otherwise nothing.
     */
    public void notifyRecipientRemoved(final String recipient) {

        if (mContext instanceof ContactSelectionHost) {
            ((ContactSelectionHost) mContext).onRecipientRemoved(recipient);
        } else if (mContext instanceof RecipientSelectListener) {
            ((RecipientSelectListener) mContext).onRecipientRemoved(recipient);
        }
    }

}
