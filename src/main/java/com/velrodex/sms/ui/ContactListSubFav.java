/*
 * Shows the starred (favourite) contacts in a list inside a LinearLayout. The constructor inflates
 * the layout, and onCreate finds the list, reads the mobile-only preference and device flags, then
 * calls loadContentByMode(2). Each load method stores its query result in the shared contactCursor
 * field and wraps it in a CursorAdapter that it sets on the list. The call-log and recent-sends
 * paths are reached only through other mode values. Taps and long presses are forwarded to the
 * hosting Context, which must implement ContactSelectionHost.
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
import android.provider.CallLog;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.utils.AppUtils;
import com.velrodex.utils.DeviceUtil;
import com.velrodex.sms.util.AddressUtils;
import com.velrodex.sms.util.ContactManager;
import com.velrodex.data.DatabaseManager;

import java.util.Locale;

public class ContactListSubFav extends LinearLayout implements ContactSubView {

	private Context mContext;
	/**
	 * Column positions into CONTACT_COLUMNS rows. Some positions carry two names (COLUMN_NUMBER
	 * and COLUMN_DATA are both 2), so either name reads the same column.
	 */
	static final int ID_COLUMN_INDEX = 0;
	static final String SORT_STRING = "sort_string";
	static final int COLUMN_NAME = 1;
	static final int COLUMN_NUMBER = 2;
	static final int COLUMN_DATA = 2;
	static final int COLUMN_TYPE = 3;
	static final int COLUMN_LABEL = 4;
	static final int COLUMN_STARRED = 5;
	static final int COLUMN_PRIMARY_PHONE = 6;
	static final int COLUMN_PRIMARY_EMAIL = 7;
	static final int COLUMN_SORT_KEY = 8;


	static final int COLUMN_CONTACT_ID = 9;

	static final int COLUMN_DATE = 9;
	static final int COLUMN_DURATION = 6;

	static final String DISPLAY_NAME_KEY = "display_name";



	/**
	 * These positions follow the order of CALL_LOG_COLUMNS, so reordering that array means
	 * changing these indices too.
	 */
	static final int CALL_LOG_ID_INDEX = 0;
	static final int CALL_LOG_NUMBER_INDEX = 1;
	static final int CALL_LOG_DATE_INDEX = 2;
	static final int CALL_LOG_DURATION_INDEX = 3;
	static final int CALL_LOG_TYPE_INDEX = 4;
	static final String[] CALL_LOG_COLUMNS = { CallLog.Calls._ID, // 0
			CallLog.Calls.NUMBER, // 1
			CallLog.Calls.DATE, // 2
			CallLog.Calls.DURATION, // 3
			CallLog.Calls.TYPE
	};
	/**
	 * Projection for the legacy People provider. PRIMARY_EMAIL_ID is listed twice, which puts
	 * SORT_STRING at position 9. getSortOrder compares this exact array by reference.
	 */
	static final String[] CONTACT_COLUMNS = { Contacts.People._ID, Contacts.PeopleColumns.DISPLAY_NAME, // 1
			Contacts.People.NUMBER, // 2
			Contacts.People.TYPE, // 3
			Contacts.People.LABEL, // 4
			Contacts.People.STARRED, // 5
			Contacts.People.PRIMARY_PHONE_ID, // 6
			Contacts.People.PRIMARY_EMAIL_ID, // 7
			Contacts.People.PRIMARY_EMAIL_ID,


			SORT_STRING
	};
	/**
	 * Parsed once at class load; queryContacts queries this URI whenever contact accounts are
	 * supported.
	 */
	static final Uri CONTACT_DATA_URI = Uri.parse(hcautz.getInstance().a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	/**
	 * Holds the cursor from whichever load method ran last; closeCursor closes it and resets it to
	 * null.
	 */
	private Cursor contactCursor = null;
	CursorAdapter listAdapter = null;
	boolean onlyShowMobile = false;
	private boolean useSimpleSort = false;
	/**
	 * Aliases display_name as sort_string so the rows carry a sort column. It is used only in the
	 * last query branch of queryContacts.
	 */
	String[] phoneProjectionSortString = { "_id", DISPLAY_NAME_KEY, // 1
			"data1", // 2
			"data2", // 3
			"starred",
			"contact_id", "display_name AS sort_string"
	};

	/**
	 * Used when the phone view or sort_key ordering is available; the rows carry the provider's
	 * own sort_key column.
	 */
	String[] phoneProjectionSortKey = { "_id", DISPLAY_NAME_KEY, // 1
			"data1", // 2
			"data2", // 3
			"starred",
			"contact_id", "sort_key"
	};

	private ListView mListView = null;

	boolean hasGroupSupport = false;

	private DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(this);
	private DialogInterface.OnClickListener cancelListener = new CancelClickListener(this);
	Handler handler = new ContactListHandler(this);

	/**
	 * Only inflates the layout; mListView stays null until onCreate looks it up.
	 */
	public ContactListSubFav(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.contacts_act_sub_fav, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must come before loadContentByMode, because every load method calls getListView() to set
		// its adapter.
		mListView = (ListView) findViewById(android.R.id.list);


		SharedPreferences prefs = AppUtils.getPreferences(getContext());

		hasGroupSupport = DeviceUtil.supportsGroups(getContext());
		onlyShowMobile = prefs.getBoolean("pref_only_show_mobile", false);
		// When the device manufacturer matches DeviceUtil.MANUFACTURER, the legacy People query
		// later passes no sort order at all.
		if (DeviceUtil.MANUFACTURER.equalsIgnoreCase(AppUtils.getManufacturer(getContext()))) {
			useSimpleSort = true;
		}
		loadContentByMode(2);
		AppUtils.setListBackground(getListView(), (Drawable) null);

		// A cache colour hint of 0 lets the list background show through while scrolling.
		getListView().setCacheColorHint(0);
		getListView().setDivider(AppUtils.getDrawableByName("divider"));
	}

	// 1: call log, 2: favourite contacts, anything else: recent sends
	private void loadContentByMode(int m) {
		if (m == 1) {
			loadCallLog();
		} else if (m == 2) {
			loadContacts();
		} else {
			loadRecentSends();
		}
	}

	/**
	 * Reads the system call log in CallLog.Calls.DEFAULT_SORT_ORDER and shows it through
	 * CallLogAdapter.
	 */
	private void loadCallLog() {
		contactCursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, CALL_LOG_COLUMNS, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);

		listAdapter = new CallLogAdapter(this);
		listAdapter.changeCursor(contactCursor);
		getListView().setAdapter(listAdapter);
	}


	/**
	 * queryContacts has to fill contactCursor before the adapter is given it.
	 */
	private void loadContacts() {
		queryContacts();
		listAdapter = new ContactsCursorAdapter(this, getContext());
		listAdapter.changeCursor(contactCursor);
		getListView().setAdapter(listAdapter);
	}

	/**
	 * Two main paths. When contact accounts are supported, a selection string is built from
	 * fragments plus optional mobile and account filters, then queried in one of three shapes.
	 * Otherwise the legacy People table is queried for starred people who have a primary phone.
	 */
	final void queryContacts() {
		String accountFilter = "";
		// The account-type clause keeps rows whose type contains google, pcsc or sim, or is null.
		// The same condition later decides whether it is appended.
		if (AppUtils.supportsContactAccounts() && !DeviceUtil.isAccountFilterEnabled(getContext())) {
			accountFilter = " (account_type like '%google%' or account_type is null or account_type like'%pcsc%' or account_type like '%sim%')";
		}

		String sortOrder = null;

		// sortOrder is passed to the query and may also be embedded in sqlPlus, so both places
		// sort the same way.
		if (AppUtils.useSortKey()) {
			sortOrder = "sort_key";
		} else {
			sortOrder = "display_name COLLATE LOCALIZED ASC";
		}

		if (AppUtils.supportsContactAccounts()) {
			String Sql = hcautz.getInstance().a1("07BDFC58B88DE84D973B94924CEC3A6A3B8911E3E2000724AAECE13ECDFB3D8D0F5E3FCA59CA76A4");
			if (!AddressUtils.isEmpty(null)) {
				Sql += hcautz.getInstance().a1("1CDA1062C48325A1") + (String) null;
			}
			if (!AddressUtils.isEmpty(null)) {
				Sql += hcautz.getInstance().a1("1CDA1062C48325A1") + (String) null;
			}
			if (onlyShowMobile) {
				// Appends a fragment followed by the number 2, which is the value the legacy
				// branch uses as Contacts.PhonesColumns.TYPE_MOBILE.
				Sql += hcautz.getInstance().a1("5ED329FD767178D431A58B47895882FB") + String.valueOf(2);
			}
			if (!DeviceUtil.isAccountFilterEnabled(getContext())) {
				Sql += hcautz.getInstance().a1("1CDA1062C48325A1") + accountFilter;
			}

			Uri uri = null;
			uri = CONTACT_DATA_URI;

			String sqlPlus = "";
			// On the phone-view path, Sql sits between two fixed fragments joined with AND, and
			// the provider applies sortOrder.
			if (AppUtils.supportsPhoneView()) {
				sqlPlus = hcautz.getInstance().a1("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")
						+ " AND " + Sql + hcautz.getInstance().a1("148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
			} else {
				// the trailing "--" turns whatever follows the selection into an SQL comment
				if (!AddressUtils.isEmpty(sortOrder)) {
					// Sql appears twice: once as the outer filter and once inside a view_data
					// subquery that keeps one phone row per contact_id. With sortOrder "sort_key",
					// the selection ends "... group by contact_id)) order by sort_key  --".
					sqlPlus = Sql + " and _id in (select _id from view_data where mimetype = 'vnd.android.cursor.item/phone_v2' and " + Sql + " group by contact_id)) order by " + sortOrder + "  --";
				} else {
					sqlPlus = Sql + " and _id in (select _id from view_data where mimetype = 'vnd.android.cursor.item/phone_v2' and " + Sql + " group by contact_id)) --";
				}

			}

			// The branch order matters: supportsPhoneView is checked first, then useSortKey. The
			// two later branches prepend a fixed fragment to sqlPlus and differ in the
			// projection's sort column.
			if (AppUtils.supportsPhoneView()) {
				contactCursor = getContext().getContentResolver().query(uri, phoneProjectionSortKey, sqlPlus, null, sortOrder);
			} else if (AppUtils.useSortKey()) {
				sqlPlus = hcautz.getInstance().a1("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C") + sqlPlus;
				contactCursor = getContext().getContentResolver().query(uri, phoneProjectionSortKey, sqlPlus, null, sortOrder);

			} else {
				sqlPlus = hcautz.getInstance().a1("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14") + sqlPlus;
				contactCursor = getContext().getContentResolver().query(uri, phoneProjectionSortString, sqlPlus, null, sortOrder);
			}

		} else {
			// For example, with onlyShowMobile set, where becomes "People.primary_phone is not
			// null AND starred=1 AND type=2".
			String where = "";
			if (!AddressUtils.isEmpty(null)) {
				where += "People.primary_phone is not null";
				where += " AND " + (String) null;
			} else {
				where += "People.primary_phone is not null";
			}

			where += " AND starred=1";
			if (onlyShowMobile) {
				where += " AND type=" + Contacts.PhonesColumns.TYPE_MOBILE;
			}
			Uri contactUri = Contacts.People.CONTENT_URI;


			// A null sort order leaves row order to the provider; otherwise getSortOrder picks one
			// for CONTACT_COLUMNS.
			if (useSimpleSort) {
				contactCursor = getContext().getContentResolver().query(contactUri, CONTACT_COLUMNS, where, null, null);
			} else {
				contactCursor = getContext().getContentResolver().query(contactUri, CONTACT_COLUMNS, where, null, getSortOrder(CONTACT_COLUMNS));
			}
		}

	}


	private void loadRecentSends() {
		contactCursor = queryRecentSendLog(getContext());
		// from and to are paired by position, so name binds to ckRecentList, _id to
		// tvRecentListName and SID to tvRecentListDate.
		String[] from = {"name", "_id", "SID"


		};
		int[] to = {R.id.ckRecentList, R.id.tvRecentListName, R.id.tvRecentListDate};
		listAdapter = new RecentListAdapter(getContext(), R.layout.recent_list_view, contactCursor, from, to);
		getListView().setAdapter(listAdapter);
	}

	/**
	 * Returns one row per PERSON_NUMBER, newest first, at most 20 rows. The highest SID becomes
	 * both _id, which CursorAdapter needs, and SID. For example, a number with SIDs 3 and 7 yields
	 * _id 7. The caller owns the cursor and closes it.
	 */
	public static Cursor queryRecentSendLog(Context context) {
		SQLiteDatabase db = DatabaseManager.getDatabase(DatabaseManager.DATABASE_NAME, context);
		String sql = "select MAX(SID) AS _id,MAX(SID) AS SID,MAX(PERSON_NAME) As name,PERSON_NUMBER FROM SEND_LOG_DETAIL GROUP BY PERSON_NUMBER ORDER BY MAX(SID) DESC limit 20";

		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Empties both send-log tables, so queryRecentSendLog returns no rows afterwards.
	 */
	public void clearSendLog() {
		SQLiteDatabase db = DatabaseManager.getDatabase(DatabaseManager.DATABASE_NAME, getContext());
		db.execSQL("delete from SEND_LOG");
		db.execSQL("delete from SEND_LOG_DETAIL");
	}

	protected void onPostLoad() {
	}

	@Override
	public void onRestart() {
	}

	/**
	 * Returns the text between the first '<' and the first '>', e.g. "Ann <Work>" gives "Work",
	 * and only then registers the full name with ContactManager. "a>b<c" yields null, and a null
	 * fullName throws NullPointerException.
	 */
	public static String extractTagName(Context context, String fullName) {
		int ndx1 = fullName.indexOf("<");
		int ndx2 = fullName.indexOf(">");
		if (ndx1 >= 0 && ndx2 > ndx1) {
			String tagName = fullName.substring(ndx1 + 1, ndx2);
			ContactManager.getInstance().addTag(context, fullName);
			return tagName;
		} else {
			return null;
		}
	}

	/**
	 * Resetting the field to null makes a repeated call do nothing.
	 */
	private void closeCursor() {
		if (contactCursor != null) {
			contactCursor.close();
			contactCursor = null;
		}

	}

	public void onClick(final DialogInterface dialog, int button) {
	}

	/**
	 * Priority order: sort_key if AppUtils allows it, then sort_string for the Japanese locale,
	 * then localized display_name. The Japanese case applies only when the caller passes the
	 * CONTACT_COLUMNS array itself, because the comparison is by reference.
	 */
	static private String getSortOrder(String[] projection) {
		String sortOrder;

		if (AppUtils.useSortKey()) {
			sortOrder = "sort_key";
		} else if (Locale.getDefault().equals(Locale.JAPAN) && projection == CONTACT_COLUMNS) {
			sortOrder = SORT_STRING + " ASC";
		} else {
			sortOrder = Contacts.PeopleColumns.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		}
		return sortOrder;
	}

	/**
	 * Maps a legacy Contacts kind to the platform's label array for that kind; any other kind
	 * returns null.
	 */
	static String[] getContactTypeLabels(Context context, int type) {
		Resources res = context.getResources();
		String[] labels = null;
		switch (type) {
			case Contacts.KIND_EMAIL:
				labels = res.getStringArray(android.R.array.emailAddressTypes);
				break;
			case Contacts.KIND_IM:
				labels = res.getStringArray(android.R.array.imProtocols);
				break;
			case Contacts.KIND_ORGANIZATION:
				labels = res.getStringArray(android.R.array.organizationTypes);
				break;
			case Contacts.KIND_POSTAL:
				labels = res.getStringArray(android.R.array.postalAddressTypes);
				break;
			case Contacts.KIND_PHONE:
				labels = res.getStringArray(android.R.array.phoneTypes);
				break;
			default:
				break;
		}
		return labels;
	}

	@Override
	public void onResume() {

	}


	public ListView getListView() {
		return mListView;
	}


	/**
	 * Casts the Context, so a host that does not implement ContactSelectionHost throws
	 * ClassCastException.
	 */
	public void notifyItemSelected(String address) {

		((ContactSelectionHost) mContext).onItemSelected(address);
	}

	public void notifyItemLongPressed(String address) {
		((ContactSelectionHost) mContext).onItemLongPressed(address);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}


}
