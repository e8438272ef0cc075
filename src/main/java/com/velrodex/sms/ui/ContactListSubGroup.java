/*
 * Shows contact groups and their members in an ExpandableListView, with a three-state checkbox on
 * each group. onCreate finds the list, reads the theme and mobile-only preferences, and picks
 * groupMode 2 or 1 depending on whether contact accounts are supported. onResume queries groups
 * from the source that mode selects, appends a person cursor, and hands the MergeCursor to a
 * GroupContactAdapter, closing the previous merged cursor. Helper methods fetch a contact's
 * numbers, its data rows and a group's member count, each closing its own cursor. onCreate must
 * run before onResume, which needs the list view it looks up.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.app.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.model.GroupInfo;
import com.velrodex.utils.AppUtils;
import com.velrodex.utils.DeviceUtil;
import com.velrodex.common.ContactEntry;
import com.velrodex.provider.ContactUris;
import com.velrodex.provider.PersonColumns;
import com.velrodex.provider.MemberColumns;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListSubGroup extends LinearLayout implements ContactSubView {
	Context mContext;
	/**
	 * Column positions for CONTACT_COLUMNS rows. Some positions carry two names, e.g.
	 * COLUMN_CONTACT_ID and COLUMN_DATE are both 9.
	 */
	static final int ID_COLUMN_INDEX = 0;
	static final String SORT_STRING = "sort_string";
	static final int COLUMN_NAME = 1;
	static final int COLUMN_NUMBER = 2;
	static final int COLUMN_DATA = 2;
	static final int COLUMN_TYPE = 3;
	static final int COLUMN_LABEL = 4;// column index for the label
	static final int COLUMN_STARRED = 5;
	static final int COLUMN_PRIMARY_PHONE = 6;
	static final int COLUMN_PRIMARY_EMAIL = 7;
	static final int COLUMN_SORT_KEY = 8;

	static final int COLUMN_CONTACT_ID = 9;

	static final int COLUMN_DATE = 9;
	static final int COLUMN_DURATION = 6;

	static final String DISPLAY_NAME_KEY = "display_name";

	/**
	 * All three URIs are parsed once at class load; GROUP_MEMBERSHIP_URI supplies the group rows
	 * in mode 2.
	 */
	static final Uri CONTACT_DATA_URI = Uri.parse(hcautz.getInstance().a1("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	private static final Uri GROUP_URI = Uri.parse(hcautz.getInstance().a1("BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
	private static final Uri GROUP_MEMBERSHIP_URI = Uri.parse(hcautz.getInstance().a1("BCD3544F2E015E1C96078D1705312A2D9F9FA4454E6EB0F523EB8E2207EFCD5B8EEDB94044B3C040"));

	/**
	 * These legacy URIs serve mode 1. groupUriAlias is the same object as GROUP_URI and becomes
	 * membershipUri in mode 2.
	 */
	private static final Uri CONTACT_GROUPS_URI = Contacts.Groups.CONTENT_URI;
	private static final Uri groupUriAlias = GROUP_URI;
	private static final Uri CONTACT_GROUP_MEMBERSHIP_URI = Contacts.GroupMembership.CONTENT_URI;

	private static final Uri PERSON_URI = ContactUris.PERSON_URI;
	static final Uri PERSON_MEMBER_URI = ContactUris.PERSON_MEMBER_URI;
	/**
	 * Here _id is in the second position; onResume looks it up by name rather than by position.
	 */
	private static final String[] PERSON_PROJECTION = {PersonColumns.SORT_KEY, PersonColumns._ID, PersonColumns.NAME};

	static final String[] memberProjection = {MemberColumns._ID, MemberColumns.NAME, MemberColumns.DATA, MemberColumns.TYPE, MemberColumns.LABEL};

	/**
	 * The two group projections differ only in the name of the second column, and onResume binds
	 * that name to the group row's text.
	 */
	private static final String[] GROUP_TITLE_PROJECTION = new String[]{"_id", "title",};

	private static final String[] GROUP_NAME_PROJECTION = new String[]{"_id", "name",};

	/**
	 * Legacy People projection. PRIMARY_EMAIL_ID is repeated so SORT_STRING is at position 9, and
	 * getSortOrder compares this array by reference.
	 */
	static final String[] CONTACT_COLUMNS = {
			Contacts.People._ID, Contacts.PeopleColumns.DISPLAY_NAME, // 1
			Contacts.People.NUMBER, // 2
			Contacts.People.TYPE, // 3
			Contacts.People.LABEL, // 4
			Contacts.People.STARRED, // 5
			Contacts.People.PRIMARY_PHONE_ID, // 6
			Contacts.People.PRIMARY_EMAIL_ID, // 7
			Contacts.People.PRIMARY_EMAIL_ID, SORT_STRING};

	static int stateOff = 0;
	static int stateOn = 1;

	GroupInfo groupInfo;

	private ExpandableListView expandableListView;
	ExpandableListAdapter mAdapter;
	private String[] phoneProjection = {"_id",

			"number",

	};

	public ContactListSubGroup(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.contacts_act_sub_group, this);
	}

	/**
	 * Column positions within group rows (id, title) and child rows (id, name, data) as the
	 * adapter reads them.
	 */
	final private int groupIdColumnIndex = 0;
	final private int groupTitleColumnIndex = 1;

	final private int groupExtraColumnIndex = 2;

	final private int childIdColumnIndex = 0;
	final private int childNameColumnIndex = 1;

	final private int childDataColumnIndex = 2;

	private Uri membershipUri = null;
	int personIdColumnIndex;
	/**
	 * Kept so the next onResume can close the merged cursor it replaces.
	 */
	private Cursor currentMergeCursor = null;

	String[] phoneProjectionSortString = { "_id", DISPLAY_NAME_KEY, // 1
			"data1", // 2
			"data2", // 3
			"starred",
			"contact_id", "display_name AS sort_string"
	};

	String[] phoneProjectionSortKey = { "_id", DISPLAY_NAME_KEY, // 1
			"data1", // 2
			"data2", // 3
			"starred",
			"contact_id", "sort_key"
	};

	boolean onlyShowMobile = false;
	// 2 when contact accounts are supported, otherwise 1
	private int groupMode = -1;

	boolean hasGroupSupport = false;
	boolean useSimpleSort = false;
	/**
	 * Default used until onCreate reads pkey_theme_type.
	 */
	String themeType = "light";
	Handler handler = new GroupListHandler(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		expandableListView = (ExpandableListView) findViewById(android.R.id.list);

		SharedPreferences prefs = AppUtils.getPreferences(mContext);

		themeType = prefs.getString("pkey_theme_type", "light");

		hasGroupSupport = DeviceUtil.supportsGroups(mContext);

		prefs = AppUtils.getPreferences(mContext);

		// The negative starting value means the mode is chosen only once, so later onCreate calls
		// keep it.
		if (groupMode < 0) {
			if (AppUtils.supportsContactAccounts()) {
				groupMode = 2;
			} else {
				groupMode = 1;
			}
		}
		onlyShowMobile = prefs.getBoolean("pref_only_show_mobile", false);

		// Removing the built-in indicators and the divider leaves the group and member layouts to
		// draw their own look; a cache hint of 0 keeps the background visible while scrolling.
		AppUtils.setListBackground((ListView) this.getExpandableListView(), (Drawable) null);
		this.getExpandableListView().setGroupIndicator(null);
		this.getExpandableListView().setChildIndicator(null);
		this.getExpandableListView().setCacheColorHint(0);
		this.getExpandableListView().setDivider(null);

		String locale = Locale.getDefault().toString();

		// Simple sorting is turned on when the default locale string matches a fixed value or the
		// manufacturer matches DeviceUtil.MANUFACTURER.
		if (hcautz.getInstance().a1("BBA9EE5E048BB9BC").equalsIgnoreCase(locale) || DeviceUtil.MANUFACTURER.equalsIgnoreCase(AppUtils.getManufacturer(getContext()))) {
			useSimpleSort = true;
		}

	}

	public Context getParentContext() {
		return mContext;
	}


	/**
	 * Same order of choice as in the favourites view: sort_key, then sort_string for Japanese with
	 * the CONTACT_COLUMNS array itself, then localized display_name.
	 */
	static String getSortOrder(String[] projection) {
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

	private int getGroupPosition(long groupId) {

		return 0;
	}

	/**
	 * Builds the selection from a fixed fragment followed by id, adding a mobile-type filter when
	 * set. Each row becomes a ContactEntry of the number and its TYPE read as a string, e.g. "2".
	 * A null or empty cursor gives an empty list, and finally closes the cursor even if reading
	 * fails.
	 */
	final ArrayList getPhoneNumbers(String id) {
		ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>();
		String where = hcautz.getInstance().a1("3EFC3BC24CA98AB2") + id;
		if (onlyShowMobile) {
			where += " AND type = " + Contacts.PhonesColumns.TYPE_MOBILE;
		}

		Cursor cursor = mContext.getContentResolver().query(Contacts.Phones.CONTENT_URI, new String[]{Contacts.PhonesColumns.NUMBER, Contacts.PhonesColumns.TYPE}, where, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String number = cursor.getString(cursor.getColumnIndex(Contacts.PhonesColumns.NUMBER));
					String label = cursor.getString(cursor.getColumnIndex(Contacts.PhonesColumns.TYPE));
					entries.add(new ContactEntry(number, label));
				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return entries;

	}

	/**
	 * Reads data1 and data2 of the rows in CONTACT_DATA_URI whose contact_id equals id. A fragment
	 * ending in "2" is added for mobile-only, and another fragment when the account filter is off
	 * and multiple SIMs are enabled.
	 */
	final ArrayList getEmailAddresses(String id) {
		ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>();

		String where = "contact_id=" + id;
		if (onlyShowMobile) {
			where += hcautz.getInstance().a1("5ED388FD767178D4FBEB38646C588C38") + "2";
		}

		if (!DeviceUtil.isAccountFilterEnabled(getContext()) && AppUtils.isMultiSimEnabled(getContext())) {
			where += hcautz.getInstance().a1("313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
		}


		Cursor cursor = mContext.getContentResolver().query(CONTACT_DATA_URI, new String[]{"data1", "data2"}, where, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String number = cursor.getString(cursor.getColumnIndex("data1"));
					String label = cursor.getString(cursor.getColumnIndex("data2"));
					entries.add(new ContactEntry(number, label));
				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return entries;

	}


	/**
	 * Counts only the true values, since the sparse array can hold unchecked entries too. For
	 * example, with 5 children, 0 checked shows unchecked, 2 shows partly checked, and 5 shows
	 * fully checked.
	 */
	final void updateGroupCheckBox(int groupNdx) {

		int selectedNum = 0;
		View groupView = (View) ((GroupContactAdapter) mAdapter).groupViews.get(groupNdx);
		SparseBooleanArray selectedArray = ((GroupContactAdapter) mAdapter).getCheckedChildren(groupNdx);
		ExpandableListAdapter expandableAdapter = getExpandableListAdapter();
		int enabledNum = expandableAdapter.getChildrenCount(groupNdx);

		for (int i = 0; i < selectedArray.size(); i++) {
			if (selectedArray.get(selectedArray.keyAt(i))) {
				selectedNum++;
			}
		}
		// for showing custom checkbox
		CheckBox child = (CheckBox) groupView.findViewById(R.id.ckGroup);

		if (child != null) {
			if (selectedNum <= 0) {
				child.setButtonDrawable(AppUtils.getDrawableByName("checkbox_unchecked_s"));
			} else if (selectedNum > 0 && selectedNum < enabledNum) {
				child.setButtonDrawable(AppUtils.getDrawableByName("checkbox_checked_notallselected_s"));
			} else {
				child.setButtonDrawable(AppUtils.getDrawableByName("checkbox_checked_selected_s"));
			}

		}
	}

	/**
	 * Passes straight through to the ContentResolver. Nothing tracks the returned cursors, so
	 * onResume closes the merged cursor itself on its next call.
	 */
	final Cursor managedQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void onResume() {
		Cursor groupCursor;
		String Name_Title_String;
		// Mode 2 lists only groups whose id appears as data1 in a group_membership row, that is,
		// groups with at least one member, titled by "title". Mode 1 lists every legacy group by
		// "name".
		if (groupMode == 2) {
			groupCursor = managedQuery(GROUP_MEMBERSHIP_URI, GROUP_TITLE_PROJECTION, "_id in (select distinct data1 from view_data where mimetype='vnd.android.cursor.item/group_membership')", null, null);
			membershipUri = groupUriAlias;
			Name_Title_String = "title";
		} else {
			groupCursor = managedQuery(CONTACT_GROUPS_URI, GROUP_NAME_PROJECTION, null, null, null);
			membershipUri = CONTACT_GROUP_MEMBERSHIP_URI;
			Name_Title_String = "name";
		}

		// getColumnIndexOrThrow throws IllegalArgumentException if the person rows lack _id; the
		// index is stored for the adapter.
		Cursor personCursor = managedQuery(PERSON_URI, PERSON_PROJECTION, null, null, null);
		personIdColumnIndex = personCursor.getColumnIndexOrThrow(PersonColumns._ID);

		// groups first, followed by the persons
		MergeCursor mergeCursor = new MergeCursor(new Cursor[]{groupCursor, personCursor});

		// Group rows bind the chosen name or title column to text1, and member rows bind _id to
		// text1.
		mAdapter = new GroupContactAdapter(this,

				mergeCursor,

				getContext(),

				R.layout.group_item,
				R.layout.group_member_item,

				new String[]{Name_Title_String},

				new int[]{android.R.id.text1},

				new String[]{"_id"},

				new int[]{android.R.id.text1});

		getExpandableListView().setAdapter(mAdapter);

		// The old cursor is closed only after the new adapter is set, so the list never points at
		// a closed cursor. MergeCursor.close also closes both of its underlying cursors.
		if (currentMergeCursor != null && currentMergeCursor != mergeCursor) {
			currentMergeCursor.close();
		}
		currentMergeCursor = mergeCursor;

		getExpandableListAdapter().notifyDataSetChanged();
		getExpandableListView().invalidate();
	}


	@Override
	public void onRestart() {
	}


	public ExpandableListView getExpandableListView() {
		return expandableListView;
	}

	/**
	 * The cast throws ClassCastException if any adapter other than GroupContactAdapter is set on
	 * the list.
	 */
	public GroupContactAdapter getExpandableListAdapter() {
		return (GroupContactAdapter) expandableListView.getExpandableListAdapter();
	}


	public void notifyItemSelected(String address) {
		((ContactSelectionHost) mContext).onItemSelected(address);
	}

	public void notifyItemLongPressed(String address) {

		((ContactSelectionHost) mContext).onItemLongPressed(address);
	}

	/**
	 * Counts the rows in PERSON_MEMBER_URI whose group column equals id. A null cursor or an empty
	 * result gives 0.
	 */
	final int getGroupMemberCount(long id) {
		Cursor cursor = null;
		try {
			cursor = getContext().getContentResolver().query(ContactUris.PERSON_MEMBER_URI, null, MemberColumns.GROUP + "=" + String.valueOf(id), null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					return cursor.getCount();
				}
			}
		} catch (Exception ex) {
			// a failed query counts as an empty group
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}
}
