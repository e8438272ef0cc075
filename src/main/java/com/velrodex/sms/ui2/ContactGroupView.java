/*
 * Shows an expandable list of contact groups. Checking a member, or a whole group, reports that
 * member's phone numbers to ContactSelectActivity through incrementSelection and
 * decrementSelection. Group rows come from one MergeCursor: system contact groups first, then the
 * app's own groups from HcSysProvider. Rows of the second kind carry a GROUP_ID column and are
 * tagged "hc", the rest "sys", and that tag picks the view layout, child cursor and checkbox
 * listener. onCreate must run before onResume, which rebuilds GroupAdapter. A group check starts
 * GroupLoadThread, whose message drives messageHandler through the group's children one message at
 * a time.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.cloud.ItemCollection;
import com.velrodex.sms.cloud.ItemGroup;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.list.FilterCursor;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The context passed in is later cast to ContactSelectActivity, and to SkinHost when contact
 * photos are on, so it must implement both where those paths run. The LifecycleCallbacks methods
 * are not called by this class itself. onCreate has to precede onResume, because onResume uses
 * listView and the flags that onCreate sets.
 */
public class ContactGroupView extends LinearLayout implements
		LifecycleCallbacks {

	/**
	 * Same object as getContext(). It is kept for the casts to ContactSelectActivity and for
	 * string and color lookups.
	 */
	private Context parentContext;
	private ExpandableListView listView;

	/**
	 * Holds the current GroupAdapter, replaced on each onResume. It is cast back to GroupAdapter
	 * wherever its per-group tables are needed.
	 */
	private ExpandableListAdapter adapter;

	static final String DISPLAY_NAME_COLUMN = "display_name";

	static final String SORT_STRING_COLUMN = "sort_string";
	/**
	 * Column positions read from child cursors. They line up with CONTACT_PROJECTION. With
	 * MEMBER_PROJECTION, columns 0 to 4 are ID, MEMBER_NAME, DATA, TYPE and ORD; with
	 * projectionSort they are _id, display_name, data1, data2 and starred. So the same index names
	 * a different column for each source.
	 */
	static final int INDEX_ID = 0;
	static final int INDEX_NAME = 1;
	static final int INDEX_DATA1 = 2;
	static final int INDEX_DATA2 = 2;
	static final int INDEX_TYPE = 3;
	static final int INDEX_LABEL = 4;
	static final int INDEX_STARRED = 5;
	/**
	 * Position 6 is sort_key in projectionSort and primary_phone in CONTACT_PROJECTION.
	 * bindSysChildView reads it only for a debug log.
	 */
	static final int INDEX_PRIMARY_PHONE = 6;
	static final int INDEX_RESERVED = 7;
	static final int INDEX_CONTACT_ID = 8;
	static final int INDEX_SORT_KEY = 9;
	static final int INDEX_SORT_STRING = 9;
	static final int INDEX_PRIMARY_ID = 6;
	/**
	 * Queried by loadPhonesByContactId and by buildContactCursor on the newer contact path, with
	 * data1 read as the number and data2 as its type.
	 */
	private static final Uri PHONE_DATA_URI = Uri
			.parse(hcautz
					.getInstance()
					.a1(
							"BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	/**
	 * Index of GROUP_ID in the app's group cursor, taken from memberCursor in onResume.
	 * getGroupMemberCursor reads it from the MergeCursor while that cursor sits on one of the
	 * app's group rows, where the column layout matches.
	 */
	private int groupIdColumnIndex;
	/**
	 * Shown by GroupCheckListener when a group pass starts. messageHandler dismisses it once the
	 * pass runs past the last child.
	 */
	private ProgressDialog2 progressDialog;
	private static final Uri TITLE_GROUPS_URI = Uri
			.parse(hcautz.getInstance()
					.a1(
							"BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
	/**
	 * Queried in onResume for the system groups when apiLevel is 2, with _id and title columns.
	 */
	private static final Uri MEMBERSHIP_GROUPS_URI = Uri
			.parse(hcautz
					.getInstance()
					.a1(
							"BCD3544F2E015E1C96078D1705312A2D9F9FA4454E6EB0F523EB8E2207EFCD5B8EEDB94044B3C040"));
	/**
	 * Legacy Contacts groups table, queried with _id and name when apiLevel is 1.
	 */
	private static final Uri GROUPS_URI = Contacts.Groups.CONTENT_URI;
	private static final Uri GROUP_TITLE_URI = TITLE_GROUPS_URI;
	private static final Uri GROUP_MEMBERSHIP_URI = Contacts.GroupMembership.CONTENT_URI;
	/**
	 * The app's own groups and their members, served by HcSysProvider. Group rows are listed after
	 * the system groups, and members are fetched per GROUP_ID.
	 */
	private static final Uri GROUP_LIST_URI = HcSysProvider.GROUP_URI;
	private static final Uri GROUP_MEMBER_URI = HcSysProvider.GROUP_MEMBER_URI;
	/**
	 * Column order matters: bindHcGroupView reads the group id at position 1 and the name at
	 * position 2. The presence of GROUP_ID is also how group rows from this source are told apart.
	 */
	private static final String[] GROUP_PROJECTION = new String[] {
			SysDatabaseHelper.Groups.ID, SysDatabaseHelper.Groups.GROUP_ID,
			SysDatabaseHelper.Groups.GROUP_NAME,

	};
	/**
	 * newChildView tells app-group members from system contacts by whether the child cursor has
	 * the MEMBER_NAME column given at position 1 here.
	 */
	private static final String[] MEMBER_PROJECTION = new String[] {
			SysDatabaseHelper.GroupMembers.ID,
			SysDatabaseHelper.GroupMembers.MEMBER_NAME,
			SysDatabaseHelper.GroupMembers.DATA,
			SysDatabaseHelper.GroupMembers.TYPE,
			SysDatabaseHelper.GroupMembers.ORD,

	};
	/**
	 * Both system group projections put _id at ID_COLUMN and the display text at NAME_COLUMN.
	 * bindSysGroupView reads them by those positions.
	 */
	private static final String[] TITLE_GROUP_PROJECTION = new String[] {
			"_id", "title" };

	private static final String[] NAME_GROUP_PROJECTION = new String[] {
			"_id", "name" };

	private static int ID_COLUMN = 0;
	private static int NAME_COLUMN = 1;

	/**
	 * Only inflates the layout into this view. The list and adapter are set up later by onCreate
	 * and onResume.
	 */
	public ContactGroupView(Context context) {
		super(context);
		parentContext = context;

		LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(
				ResourceIds.LayoutRes2.contacts_act_sub_group, this);
	}

	/**
	 * Wrapper over ContentResolver.query on the parent context. The result may be null, and the
	 * caller owns the returned cursor.
	 */
	private Cursor queryContacts(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		return parentContext.getContentResolver().query(uri, projection,
				selection, selectionArgs, sortOrder);
	}

	/**
	 * Repaints a group's checkbox by comparing the count of true entries in its check states with
	 * its child count. None checked shows unchecked, some shows partly selected, and all shows
	 * selected. For a group of 5 children with 2 checked, 0 < 2 < 5 picks the partial drawable.
	 * The group view is looked up in groupViews, so the group must already have been drawn.
	 */
	private void refreshGroupCheckbox(int groupPosition) {
		View view = ((GroupAdapter) adapter).groupViews.get(groupPosition);
		SparseBooleanArray m = ((GroupAdapter) adapter)
				.getCheckStates(groupPosition);
		int count = getExpandableListAdapter().getChildrenCount(groupPosition);
		int sel = 0;

		// Counts only entries set to true. Unchecking stores false rather than removing the key,
		// so size() alone would overcount.
		for (int i = 0; i < m.size(); i++) {

			if (m.get(m.keyAt(i)))
				sel++;

		}
		CheckBox cb = (CheckBox) view.findViewById(ResourceIds.IdRes.ckGroup);

		if (cb != null) {
			if (sel <= 0)
				cb.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_unchecked_s);
			else if (sel > 0 && sel < count)
				cb.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_notallselected_s);
			else
				cb.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_selected_s);
		}

	}

	private int getZeroCount(long groupid) {
		return 0;
	}

	/**
	 * Counts the rows of the app's member table with this GROUP_ID. It returns 0 for a null or
	 * empty cursor and for any exception from the query. The cursor is closed in finally, even on
	 * the early return.
	 */
	private int getMemberCount(long groupid) {

		Cursor c = null;

		try {
			c = getContext().getContentResolver()
					.query(GROUP_MEMBER_URI, null,
							SysDatabaseHelper.GroupMembers.GROUP_ID + "="
									+ String.valueOf(groupid), null, null);
			if (c != null && c.moveToFirst()) {
				return c.getCount();

			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}
		return 0;

	}

	/**
	 * Chooses the contact sort: sort_key on API 8 and above. Below that, a Japanese default locale
	 * gets sort_string, but only when called with CONTACT_PROJECTION itself, since the test
	 * compares references. Everything else gets localized display-name order. For example, on an
	 * older device in Locale.JAPAN, buildContactCursor passes CONTACT_PROJECTION and gets
	 * "sort_string ASC".
	 */
	private static String getSortOrder(String[] projection) {

		if (AppUtils.isApi8OrAbove())
			return "sort_key";

		if (Locale.getDefault().equals(Locale.JAPAN)
				&& projection == CONTACT_PROJECTION) {
			return "sort_string ASC";
		}
		return "display_name COLLATE LOCALIZED ASC";
	}

	/**
	 * Reads number and type rows from the legacy Contacts.Phones table into ArrowPair entries, one
	 * per row, in query order. The argument is appended unquoted to the selection;
	 * phoneCheckListener passes a person id here. The list is empty when the query returns null or
	 * no rows.
	 */
	private ArrayList loadPhonesByName(String name) {

		ArrayList phoneList = new ArrayList();

		String selection = hcautz.getInstance().a1(
				"3EFC3BC24CA98AB2")
				+ name;
		// With the mobile-only preference, type 2 limits rows to
		// Contacts.PhonesColumns.TYPE_MOBILE numbers.
		if (showMobileOnly) {
			selection += " AND type = 2";
		}

		Cursor c = parentContext.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				new String[] { "number", "type" },
				selection, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						int phonenumbercolumn = c.getColumnIndex("number");
						int typenumbercolumn = c.getColumnIndex("type");
						ArrowPair pName = new ArrowPair(
								c.getString(phonenumbercolumn),
								c.getString(typenumbercolumn));
						phoneList.add(pName);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return phoneList;
	}

	/**
	 * Same pattern as loadPhonesByName, but against PHONE_DATA_URI, filtered by contact_id, with
	 * data1 as the number and data2 as the type. One clause is appended for the mobile-only
	 * preference. Another is appended when social-network contacts are off and
	 * AppUtils.isSpecialAppInstalled holds.
	 */
	private ArrayList loadPhonesByContactId(String id) {

		ArrayList phoneList = new ArrayList();

		String selection = "contact_id=" + id;
		if (showMobileOnly) {
			selection += hcautz.getInstance().a1(
					"5ED388FD767178D4FBEB38646C588C38")
					+ Contacts.PhonesColumns.TYPE_MOBILE;
		}
		if (!AppPrefs.getSocialNetworkContact(this.getContext())
				&& AppUtils.isSpecialAppInstalled(this.getContext()))
			selection += hcautz
					.getInstance()
					.a1(
							"313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");

		Cursor c = parentContext.getContentResolver().query(PHONE_DATA_URI,
				new String[] { "data1", "data2" }, selection, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						int phonenumbercolumn = c.getColumnIndex("data1");
						int typenumbercolumn = c.getColumnIndex("data2");
						ArrowPair pName = new ArrowPair(
								c.getString(phonenumbercolumn),
								c.getString(typenumbercolumn));
						phoneList.add(pName);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return phoneList;
	}

	/**
	 * Read from the pref_only_show_mobile preference in onCreate. It narrows the phone and contact
	 * queries to mobile numbers.
	 */
	private boolean showMobileOnly = false;
	/**
	 * Stays -1 until onCreate sets it once: 2 when AppUtils.hasAndroidClass holds, else 1.
	 * onResume uses it to choose which system group source to query.
	 */
	private int apiLevel = -1;
	private String[] phoneProjection = new String[] { "_id", "number" };

	/**
	 * Contact projection for devices below API 8, aliasing display_name as sort_string in the last
	 * column. projectionSort is its counterpart for API 8 and above, with sort_key there. Both
	 * keep _id, display_name, data1 and data2 at positions 0 to 3 for the INDEX constants.
	 */
	String[] projectionFull = new String[] { "_id", "display_name", "data1",
			"data2", "starred", "contact_id", "display_name AS sort_string" };
	String[] projectionSort = new String[] { "_id", "display_name", "data1",
			"data2", "starred", "contact_id", "sort_key" };

	/**
	 * Columns of the legacy People table, used when hasAndroidClass is false. getSortOrder
	 * compares against this exact array object.
	 */
	static final String[] CONTACT_PROJECTION = new String[] { "_id", // 0
			"display_name", // 1
			"number", // 2
			"type", // 3
			"label", // 4
			"starred", // 5
			"primary_phone", // 6
			"primary_email", // 7
			"primary_email", // 8
			"sort_string", // 9
	};

	/**
	 * Set in onCreate from AppPrefs.isAvailable. It controls avatar loading in the bind methods
	 * and presence view visibility in the new child views.
	 */
	private boolean photoEnabled = false;
	/**
	 * Set in onCreate. When true, buildContactCursor drops the sort order and wraps its result in
	 * FilterCursor.
	 */
	private boolean specialLocale = false;

	/**
	 * Reports one number to the host activity. Because of the context cast, this works only when
	 * the view was created with a ContactSelectActivity.
	 */
	public void onNumberSelected(String phone) {

		((ContactSelectActivity) parentContext).incrementSelection(phone);

	}

	/**
	 * Counterpart of onNumberSelected, called once for each number being removed.
	 */
	public void onNumberDeselected(String phone) {

		((ContactSelectActivity) parentContext).decrementSelection(phone);

	}

	/**
	 * Hands the adapter a null cursor, which makes CursorTreeAdapter close its group cursor and
	 * child cursors.
	 */
	@Override
	public void onDestroy() {
		if (adapter != null)
			((GroupAdapter) adapter).changeCursor(null);
	}

	/**
	 * Reads the adapter back from the list, so it is null until onResume has set one.
	 */
	public GroupAdapter getExpandableListAdapter() {
		return (GroupAdapter) listView.getExpandableListAdapter();

	}

	public ExpandableListView getExpandableListView() {
		return listView;

	}

	public Context getParentContext() {
		return parentContext;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Must run before onResume. It finds the list view, reads the preferences, and sets apiLevel,
	 * photoEnabled, showMobileOnly and specialLocale.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		listView = (ExpandableListView) findViewById(android.R.id.list);

		photoEnabled = AppPrefs.isAvailable(parentContext);

		SharedPreferences prefs = CommonUtils
				.getDefaultPreferences(parentContext);

		// Computed only on the first call; later onCreate calls keep the first value.
		if (apiLevel < 0) {

			if (!AppUtils.hasAndroidClass())

				apiLevel = 1;
			else
				apiLevel = 2;

		}

		showMobileOnly = prefs.getBoolean("pref_only_show_mobile", false);

		AppUtils.setListOverscrollFooter(this.getExpandableListView(),
				null);

		// Removes the default indicators, cache color and divider. Group rows draw their own
		// expand arrow in ivInd.
		listView.setGroupIndicator(null);
		listView.setChildIndicator(null);
		listView.setCacheColorHint(0x00000000);
		listView.setDivider(null);

		Locale currentLocale = Locale.getDefault();
		String currentCountry = currentLocale.toString();

		// specialLocale turns on when the default locale's string form, or the value from
		// AppUtils.getSimCountryIso2, matches the compared values, ignoring case.
		if (hcautz.getInstance().a1("BBA9EE5E048BB9BC")
				.equalsIgnoreCase(currentCountry)
				|| AppPrefs.ENCODED_KEY_C
						.equalsIgnoreCase(AppUtils
								.getSimCountryIso2(this.getContext())))
			specialLocale = true;

	}

	private Uri currentUri = null;

	/**
	 * Rebuilds the whole list: it queries the system groups and the app's groups, merges them, and
	 * installs a fresh GroupAdapter. Because the adapter is new, its check states, member lists
	 * and cached counts start empty on every resume.
	 */
	@Override
	public void onResume() {

		Cursor currentCursor = null;
		Cursor memberCursor = null;

		String[] from = null;
		int[] to = null;
		String[] childFrom = null;
		int[] childTo = null;

		// apiLevel 2 takes titled groups from MEMBERSHIP_GROUPS_URI, keeping only groups whose _id
		// appears as data1 in at least one group_membership row, so groups without members are
		// left out. apiLevel 1 lists every group in the legacy groups table by name.
		if (apiLevel == 2) {
			currentCursor = queryContacts(MEMBERSHIP_GROUPS_URI,
					TITLE_GROUP_PROJECTION,

					"_id in (select distinct data1 from view_data where mimetype='vnd.android.cursor.item/group_membership')",
					null, null);
			currentUri = GROUP_TITLE_URI;

			// from and to bind the group title to text1 through SimpleCursorTreeAdapter. Children
			// bind _id to text1 the same way.
			from = new String[] { "title", };
			to = new int[] { android.R.id.text1, };
			childFrom = new String[] { "_id" };
			childTo = new int[] { android.R.id.text1 };

		} else {
			currentCursor = queryContacts(GROUPS_URI, NAME_GROUP_PROJECTION,
					null, null, null);
			currentUri = GROUP_MEMBERSHIP_URI;

			from = new String[] { "name", };
			to = new int[] { android.R.id.text1, };

			childFrom = new String[] { "_id" };
			childTo = new int[] { android.R.id.text1 };

		}

		memberCursor = queryContacts(GROUP_LIST_URI, GROUP_PROJECTION, null,
				null, null);

		// getColumnIndexOrThrow throws IllegalArgumentException if the app's group table lacks
		// GROUP_ID. The index is only valid on rows that come from memberCursor.
		this.groupIdColumnIndex = memberCursor
				.getColumnIndexOrThrow(SysDatabaseHelper.Groups.GROUP_ID);

		// MergeCursor reports the column names of whichever cursor holds its current row. That
		// lets bindGroupView, getChildrenCursor and newGroupView tell the two kinds of group apart
		// by looking for GROUP_ID.
		Cursor mergedCursor = new MergeCursor(new Cursor[] { currentCursor,
				memberCursor });

		// Giving the old adapter a null cursor closes its group and child cursors before it is
		// dropped.
		if (adapter != null)
			((GroupAdapter) adapter).changeCursor(null);

		adapter = new GroupAdapter(mergedCursor, getContext(),
				ResourceIds.LayoutRes2.group_item,

				ResourceIds.LayoutRes2.group_member_item,

				from, to, childFrom, childTo);

		this.getExpandableListView().setAdapter(adapter);

		getExpandableListAdapter().notifyDataSetChanged();
		getExpandableListView().invalidate();

	}

	/**
	 * Adapter for the merged group cursor. Its tables are keyed by group position. checkStates
	 * maps contact id to checked; memberLists holds ContactEntry objects with their chosen
	 * numbers. groupViews keeps the last view built for each group, and groupCounts caches system
	 * group child counts. groupCheckStates is keyed by group id instead.
	 */
	public class GroupAdapter extends SimpleCursorTreeAdapter {

		GroupCheckListener groupCheckListener = new GroupCheckListener();
		private Hashtable<Long, Boolean> groupCheckStates = new Hashtable<Long, Boolean>();
		private Hashtable<Integer, ItemCollection> memberLists;
		private Hashtable<Integer, SparseBooleanArray> checkStates;
		private LayoutInflater inflater = null;
		private Hashtable<Integer, View> groupViews;
		private Hashtable<Integer, Integer> groupCounts;

		private ItemGroup selectionStore = null;
		/**
		 * Shown as the name when the name column is empty; filled from resources in the
		 * constructor.
		 */
		String unknownSenderLabel = "";
		/**
		 * Tapping anywhere on a child row toggles its checkbox, which in turn fires the row's
		 * check listener.
		 */
		View.OnClickListener rowClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View vv = v
						.findViewById(ResourceIds.IdRes.ckContactSelect);
				if (vv != null) {
					CheckBox cb = (CheckBox) vv;
					if (cb.isChecked())
						cb.setChecked(false);
					else
						cb.setChecked(true);
				}
			}
		};
		/**
		 * Check listener for members of the app's groups. The checkbox tag holds the contact id
		 * and the row's name view tag holds the group position, both set while the row is built.
		 * Together they find the member in that group's member list. Selection goes through
		 * applySelection for either state. Then the row background and stored check state follow,
		 * and the group checkbox is repainted.
		 */
		private CompoundButton.OnCheckedChangeListener contactCheckListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppLog.debug("Check Box" + String.valueOf(System.currentTimeMillis()),
						String.valueOf(isChecked));

				// A checkbox without a tag skips the selection work but still refreshes the group
				// checkbox.
				if (buttonView.getTag() != null) {
					int contactId = Integer.valueOf(buttonView.getTag()
							.toString());
					int groupIdx = Integer.valueOf(((ContactListView.ContactViewHolder) ((View) buttonView
							.getParent()).getTag()).nameView.getTag().toString());
					ItemCollection members = getMemberList(groupIdx);
					ContactEntry contact = members.findItemById(contactId);
					if (isChecked) {
						applySelection(contact, isChecked, buttonView, groupIdx);

					} else {
						applySelection(contact, isChecked, buttonView, groupIdx);

					}
					ViewParent vp = buttonView.getParent();

					if (isChecked) {

						((View) vp)
								.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
					} else
						((View) vp).setBackgroundDrawable(null);

					// Stored as true or false rather than removed. Rebuilt rows restore their
					// state from here, and refreshGroupCheckbox counts only the true entries.
					SparseBooleanArray m = ((GroupAdapter) adapter)
							.getCheckStates(groupIdx);
					m.put(contactId, isChecked);
				}
				View view = ((ViewGroup) buttonView.getParent())
						.findViewById(ResourceIds.IdRes.name);
				int groupIndex = Integer.valueOf(view.getTag().toString());
				refreshGroupCheckbox(groupIndex);

			}

		};

		/**
		 * Check listener for system-group children. A contact's numbers are fetched on check: from
		 * PHONE_DATA_URI by contact id when hasAndroidClass holds, and from the legacy Phones
		 * table otherwise. The clickable flag separates taps from a group pass. messageHandler
		 * makes the box unclickable before calling setChecked, so here the listener only restores
		 * clickable and leaves the selection to the handler.
		 */
		public CompoundButton.OnCheckedChangeListener phoneCheckListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {

				AppLog.debug("Check Box" + String.valueOf(System.currentTimeMillis()),
						String.valueOf(isChecked));

				if (buttonView.getTag() != null) {
					int contactId = Integer.valueOf(buttonView.getTag()
							.toString());
					int groupIdx = Integer.valueOf(((ContactListView.ContactViewHolder) ((View) buttonView
							.getParent()).getTag()).nameView.getTag().toString());
					ItemCollection members = getMemberList(groupIdx);
					ContactEntry contact = members.findItemById(contactId);
					// Numbers are fetched only while the entry has none. The selection step runs
					// inside the same branch, after the fetch.
					if (isChecked) {
						if (contact.getPhoneNumbers() == null
								|| contact.getPhoneNumbers().size() <= 0) {
							if (AppUtils.hasAndroidClass())

								contact.setPhoneEntries(loadPhonesByContactId(String
										.valueOf(contact.getPersonId())));
							else
								contact.setPhoneEntries(loadPhonesByName(String
										.valueOf(contact.getPersonId())));

							if (buttonView.isClickable())
								applyDeselection(contact, isChecked,
										buttonView, groupIdx);
							else
								buttonView.setClickable(true);

						}

					} else {
						// When a tap unchecks the box, every chosen number is released. During a
						// group pass only clickable is restored.
						if (buttonView.isClickable())
							applyDeselection(contact, isChecked, buttonView,
									groupIdx);
						else
							buttonView.setClickable(true);

					}
					ViewParent vp = buttonView.getParent();
					AppLog.debug("", "vp=" + vp.getClass().getName());

					if (isChecked) {

						((View) vp)
								.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
					} else
						((View) vp).setBackgroundDrawable(null);
					SparseBooleanArray m = ((GroupAdapter) adapter)
							.getCheckStates(groupIdx);
					m.put(contactId, isChecked);
				}

				int groupIndex = Integer.valueOf(((ViewGroup) buttonView.getParent())
						.findViewById(ResourceIds.IdRes.name).getTag().toString());
				refreshGroupCheckbox(groupIndex);

			}

		};
		/**
		 * Platform phone type names from android.R.array.phoneTypes; type n is shown as entry n -
		 * 1.
		 */
		private CharSequence[] phoneTypeLabels;

		/**
		 * Calls applySelectionWithMessage with idx -1 and no message, so no pass message is
		 * posted. The last argument is the group position, which becomes the dialog listener's
		 * member-list key.
		 */
		private void applySelection(ContactEntry contact, boolean isChecked,
				View v, int childPosition) {
			this.applySelectionWithMessage(contact, isChecked, v, -1, null,
					childPosition);

		}

		/**
		 * When a contact with several numbers is checked, this opens a multi-choice dialog titled
		 * with the contact's name, all items unchecked. ChildChoiceListener applies each choice as
		 * it is tapped. With one number, that number is reported and becomes the send list; with
		 * none, nothing happens. Unchecking reports every number in the send list as deselected
		 * and clears it. The view is made clickable again except while the dialog is open, where
		 * ChildChoiceListener does it.
		 */
		private void applySelectionWithMessage(final ContactEntry contact,
				boolean isChecked, final View v, final int idx,
				Message message_, final int childPosition) {

			final Message message = new Message();

			if (message_ != null) {
				message.arg1 = message_.arg1;
				message.arg2 = message_.arg2;

			}

			ArrayList phoneList = null;
			if (isChecked) {

				if (contact.getPhoneNumbers().size() > 1) {

					com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
							.createAdaptive(getContext());

					int phoneSize = contact.getPhoneNumbers().size();
					boolean phoneCheckStates[] = new boolean[phoneSize];
					for (int i = 0; i < phoneSize; i++)
						phoneCheckStates[i] = false;

					builder.setTitle(getContext().getString(
							ResourceIds.StringRes.group_sele_selectphone_title_start)
							+ " "
							+ contact.getName()
							+ " "
							+ getContext()
									.getString(
											ResourceIds.StringRes.group_sele_selectphone_title_end));

					// ChildChoiceListener's groupPosition field carries the contact's person id,
					// and its childPosition field carries the group position. onClick uses them in
					// that sense to find the entry.
					ChildChoiceListener listener = new ChildChoiceListener();
					listener.setGroupPosition(contact.getPersonId());
					listener.setChildPosition(childPosition);

					if (v != null) {
						AppLog.debug("set click for buttonview", "true");
						listener.setButtonView(v);
					}

					builder.multiChoiceItems(contact.getPhoneTypeLabels(),
							phoneCheckStates, listener);
					// OK only closes the dialog; the numbers were already applied item by item.
					builder.positiveButtonText("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							});

					builder.cancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					});
					builder.show2();

				} else {

					if (contact.getPhoneNumbers() == null
							|| contact.getPhoneNumbers().size() == 0)

						return;
					else if (contact.getPhoneNumbers().size() == 1) {

						onNumberSelected(contact.getPhoneNumbers().get(0)
								.toString());
						contact.setSendPhoneNumbers(contact.getPhoneNumbers());

					}
					if (v != null)
						v.setClickable(true);

				}

			} else {

				phoneList = contact.getSendPhoneNumbers();
				for (int i = 0; i < phoneList.size(); i++) {

					onNumberDeselected(phoneList.get(i).toString());

				}
				contact.setSendPhoneList("");
				if (v != null)
					v.setClickable(true);

			}

		}

		/**
		 * Entry point from phoneCheckListener into applyDeselectionWithMessage, with idx -1 and no
		 * message. It selects when isChecked is true.
		 */
		private void applyDeselection(ContactEntry contact, boolean isChecked,
				View v, int childPosition) {
			this.applyDeselectionWithMessage(contact, isChecked, v, -1, null,
					childPosition);

		}

		/**
		 * Works like applySelectionWithMessage but also drives the group pass. When idx is 0 or
		 * more, it posts a message with what = idx + 1, carrying the pass's arg1 and arg2, once
		 * this child is done. With several numbers that post waits for the dialog's OK or cancel.
		 * With zero or one number, or when unchecking, it is sent at once. Unchecking also resets
		 * the contact's phone list to an empty string.
		 */
		private void applyDeselectionWithMessage(final ContactEntry contact_,
				boolean isChecked, final View v, final int idx, Message msg_,
				final int childPosition) {

			ArrayList phoneList = null;

			final Message message = new Message();

			if (msg_ != null) {
				message.arg1 = msg_.arg1;
				message.arg2 = msg_.arg2;

			}

			if (isChecked) {

				if (contact_.getPhoneNumbers().size() > 1) {

					com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
							.createAdaptive(getParentContext());

					int phoneSize = contact_.getPhoneNumbers().size();
					boolean phoneCheckStates[] = new boolean[phoneSize];
					for (int i = 0; i < phoneSize; i++)
						phoneCheckStates[i] = false;

					builder.setTitle(parentContext
							.getString(ResourceIds.StringRes.group_sele_selectphone_title_start)
							+ " "
							+ contact_.getName()
							+ " "
							+ parentContext
									.getString(ResourceIds.StringRes.group_sele_selectphone_title_end));

					ChildChoiceListener listener = new ChildChoiceListener();
					listener.setGroupPosition(contact_.getPersonId());
					// From the handler, msg_.arg1 is the group position, so either branch yields
					// the member-list key.
					listener.setChildPosition(msg_ != null ? message.arg1
							: childPosition);

					if (v != null) {
						AppLog.debug("set click for buttonview", "true");
						listener.setButtonView(v);
					}

					builder.multiChoiceItems(contact_.getPhoneTypeLabels(),
							phoneCheckStates, listener);
					builder.positiveButtonText("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

									// idx is -1 for taps, so only a group pass posts the next
									// step.
									if (idx >= 0) {
										message.what = idx + 1;
										messageHandler.sendMessage(message);
									}

								}
							});

					builder.cancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

							if (idx >= 0) {
								message.what = idx + 1;
								messageHandler.sendMessage(message);
							}

						}
					});
					builder.show2();

				} else {

					if (contact_.getPhoneNumbers() == null
							|| contact_.getPhoneNumbers().size() == 0) {

						if (idx >= 0) {
							message.what = idx + 1;
							messageHandler.sendMessage(message);
						}
						return;

					}

					else if (contact_.getPhoneNumbers().size() == 1) {
						// Posting before onNumberSelected does not reorder anything: the handler
						// takes the next step only after this call returns on the same thread.
						if (idx >= 0) {

							message.what = idx + 1;
							messageHandler.sendMessage(message);
						}

						onNumberSelected(contact_.getPhoneNumbers().get(0)
								.toString());

						contact_.setSendPhoneNumbers(contact_.getPhoneNumbers());

					}
					if (v != null)
						v.setClickable(true);

				}

			} else {

				if (idx >= 0) {
					message.what = idx + 1;
					messageHandler.sendMessage(message);
				}

				phoneList = contact_.getSendPhoneNumbers();
				for (int i = 0; i < phoneList.size(); i++) {
					onNumberDeselected(phoneList.get(i).toString());

				}
				contact_.setSendPhoneList("");
				contact_.setPhoneList("");

				if (v != null)
					v.setClickable(true);

			}

		}

		/**
		 * Creates the per-position tables empty and loads the unknown-sender text and phone type
		 * labels. The cursor and layouts go to SimpleCursorTreeAdapter: from and to for group
		 * rows, childFrom and channelTo for child rows.
		 */
		public GroupAdapter(Cursor cursor, Context context, int groupLayout,
				int childLayout, String[] from, int[] to, String[] childFrom,
				int[] channelTo) {
			super(context, cursor, groupLayout, from, to, childLayout,
					childFrom, channelTo);
			AppLog.debug("filter=", getFilter().toString());
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			unknownSenderLabel = context.getString(ResourceIds.StringRes.unknown_sender);
			phoneTypeLabels = context.getResources().getStringArray(
					android.R.array.phoneTypes);
			memberLists = new Hashtable<Integer, ItemCollection>();

			checkStates = new Hashtable<Integer, SparseBooleanArray>();
			groupViews = new Hashtable<Integer, View>();
			groupCounts = new Hashtable<Integer, Integer>();
		}

		// Builds the contact cursor of a system group; filter is the group id.
		private Cursor buildContactCursor(String filter,
				boolean withEmptyPhoneNumbers) {

			// The query depends on the platform. When hasAndroidClass holds it uses
			// PHONE_DATA_URI, with three selection forms for ICS and later, API 8 and above, and
			// older; otherwise it uses the legacy People table. Each form combines the group
			// filter, the mobile-only limit and the social-network setting. The returned cursor is
			// owned by the caller.
			String selection = "";
			String extrSearch = "";
			String sortOrder = null;
			// no extra clause is applied to the contact query
			String clauseSelection = null;

			// A null or empty filter leaves selection empty, so the query is not restricted to a
			// group.
			if (filter != null && filter.length() > 0) {
				if (AppUtils.hasAndroidClass())
					selection = hcautz
							.getInstance()
							.a1(
									"208933DB41616158C4E47FC99640C58C8B09B7989C968292716181213D99A64007F1804A8FCD14F89A8F79C5832430C54850ABEC17912DB494FBF41A39822356A422D1815381B005")
							+ filter
							+ hcautz
									.getInstance()
									.a1(
											"D21726E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94A20ECB044E27C4D6CB716A6F0BEC0CC04C5C651AEBC318E91A22A15DCF79FFD2");
				else
					selection = hcautz
							.getInstance()
							.a1(
									"8EFF4B34B8095DAA3AD5C582E9064C38373D4D247A94DA0FE1F83CFFBF1BEDA7596FDFCBD5BB54DD7DEDF564A20FD2DF9B63FBD6903AF2EF9BD2B958AA4013A8DD97C7490BC0695E06EFAC96AE39C559BF1826D47ACE0CF36D2F6034967DFD3123FD6FC4FED87376F8D6C66FA78E3A22DA0D889A92DEAE58")
							+ filter
							+ hcautz
									.getInstance()
									.a1("1A22265DCFA1FFD2");

			}

			// extrSearch is built only when social-network contacts are turned off. It is appended
			// below only under that same condition.
			if (AppUtils.hasAndroidClass()
					&& !AppPrefs.getSocialNetworkContact(getContext()))
				extrSearch = hcautz
						.getInstance()
						.a1(
								"839E26AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75251A22A15DCFB0FFD2");

			sortOrder = AppUtils.isApi8OrAbove() ? hcautz.getInstance()
					.a1("F187D446C7211CFD") : hcautz
					.getInstance()
					.a1(
							"0D012CB6B19E29F473C394BC166A2222B4F249A6DE58722D25C912C616E3C5DF9EC98DFC0A7D1C82");

			// For specialLocale the order is dropped here; FilterCursor wraps the result further
			// down.
			if (specialLocale)
				sortOrder = null;

			Cursor cursor = null;
			// extrSelect collects the group filter, the mobile-only limit and extrSearch. So the
			// branches below can overwrite selection without losing the filter.
			if (AppUtils.hasAndroidClass()) {
				String extrSelect = hcautz
						.getInstance()
						.a1(
								"07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");
				if (!StringUtils.isEmpty(clauseSelection))
					extrSelect += hcautz
							.getInstance()
							.a1(
									"1CDA1062C48325A1")
							+ clauseSelection;
				if (!StringUtils.isEmpty(selection))
					extrSelect += hcautz
							.getInstance()
							.a1(
									"1CDA1062C48325A1")
							+ selection;

				if (showMobileOnly)

					extrSelect += hcautz
							.getInstance()
							.a1(
									"5ED329FD767178D431A58B47895882FB")
							+ Contacts.PhonesColumns.TYPE_MOBILE;

				if (!AppPrefs.getSocialNetworkContact(getContext()))
					extrSelect += hcautz
							.getInstance()
							.a1(
									"1CDA1062C48325A1")
							+ extrSearch;

				Uri uri = PHONE_DATA_URI;
				// On ICS and later, the selection is rebuilt around extrSelect and queried with
				// projectionSort and sortOrder. Below ICS, whether sortOrder is empty chooses
				// between two selection forms.
				if (AppUtils.isIcsOrLater()) {

					selection = hcautz
							.getInstance()
							.a1(
									"4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")
							+ " AND "
							+ extrSelect
							+ hcautz
									.getInstance()
									.a1(
											"148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
				} else if (StringUtils.isEmpty(sortOrder)) {

					selection = extrSelect
							+ hcautz
									.getInstance()
									.a1(
											"E2F68327AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D0EFE2117C6A5D711");

				} else
					selection = extrSelect
							+ hcautz
									.getInstance()
									.a1(
											"E2F65B27AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D8DC04DED715C9548796F17727FA5ABDD")
							+ sortOrder
							+ hcautz
									.getInstance()
									.a1("02BAF6794475EB47");

				// Below ICS, a fixed leading clause is prefixed to selection, with projectionSort
				// from API 8 and projectionFull before it.
				if (AppUtils.isIcsOrLater())
					cursor = queryContacts(
							uri,
							projectionSort,
							selection, null, sortOrder);
				else if (AppUtils.isApi8OrAbove())

					cursor = queryContacts(uri, projectionSort, hcautz
							.getInstance()
							.a1(
									"65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
							+ selection, null, sortOrder);

				else {
					cursor = queryContacts(uri, projectionFull, hcautz
							.getInstance()
							.a1(
									"65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
							+ selection, null, sortOrder);

				}

			} else {
				AppLog.debug("", "query7");
				// Legacy path: only people with a primary phone are listed, with the same group
				// and mobile-only limits joined by AND.
				String extraSelect = "People.primary_phone is not null";
				if (!StringUtils.isEmpty(clauseSelection))
					extraSelect += " AND " + clauseSelection;
				if (!StringUtils.isEmpty(selection))
					extraSelect += " AND " + selection;

				if (showMobileOnly)
					extraSelect += " AND type="
							+ String.valueOf(Contacts.PhonesColumns.TYPE_MOBILE);

				Uri uri = Contacts.People.CONTENT_URI;
				// For specialLocale this path also queries without a sort order.
				if (!specialLocale) {
					String sort = getSortOrder(CONTACT_PROJECTION);
					cursor = queryContacts(uri, CONTACT_PROJECTION, extraSelect,
							null, sort);

				} else {
					cursor = queryContacts(uri, CONTACT_PROJECTION, extraSelect,
							null, null);

				}

			}

			// The source cursor is closed once the FilterCursor has been built and its count
			// logged. The caller receives only the wrapper.
			if (specialLocale) {

				AppLog.debug("", "cur Count=" + cursor.getCount());
				FilterCursor tempCursor = new FilterCursor(cursor,
						clauseSelection, parentContext);
				AppLog.debug("", "temp count=" + tempCursor.getCount());
				cursor.close();
				return tempCursor;
			}

			return cursor;
		}

		/**
		 * Dispatches on the tag that newHcChildView or newSysChildView put on the label view, then
		 * hides the divider under the group's last child.
		 */
		@Override
		protected void bindChildView(View view, Context context, Cursor cursor,
				boolean isLastChild) {

			View labelView = view.findViewById(ResourceIds.IdRes.label);

			Object tag = labelView.getTag();

			if (tag != null && tag.toString().equalsIgnoreCase("hc"))
				bindHcChildView(view, context, cursor, isLastChild);

			else
				bindSysChildView(view, context, cursor, isLastChild);

			View divider = view.findViewById(ResourceIds.IdRes.img_divider);
			if (divider != null) {
				if (isLastChild) {
					divider.setVisibility(View.GONE);
				} else
					divider.setVisibility(View.VISIBLE);

			}
		}

		/**
		 * A row with a GROUP_ID column comes from the app's groups, because MergeCursor exposes
		 * the columns of the cursor under the current row.
		 */
		@Override
		protected void bindGroupView(View view, Context context, Cursor cursor,
				boolean isExpanded) {

			int id = cursor.getColumnIndex(SysDatabaseHelper.Groups.GROUP_ID);

			if (id >= 0)
				bindHcGroupView(view, context, cursor, isExpanded);

			else
				bindSysGroupView(view, context, cursor, isExpanded);

		}

		/**
		 * Binds a member row of an app group from MEMBER_PROJECTION columns. Name, number and
		 * label are copied through the holder's char buffers; an empty name shows the
		 * unknown-sender text. The checkbox tag gets the row id, which getHcChildView and
		 * contactCheckListener treat as the contact id.
		 */
		protected void bindHcChildView(View view, Context context, Cursor cursor,
				boolean isLastChild) {

			final ContactListView.ContactViewHolder views = (ContactListView.ContactViewHolder) view.getTag();

			cursor.copyStringToBuffer(INDEX_NAME, views.nameBuffer);
			int size = views.nameBuffer.sizeCopied;
			if (size != 0) {
				views.nameView.setText(views.nameBuffer.data, 0, size);
			} else {
				views.nameView.setText(this.unknownSenderLabel);
			}

			TextView label = views.labelView;

			TextView numberView = views.numberView;

			CheckBox ck = views.checkBox;
			ImageView iv = views.presenceView;

			int contactId = cursor.getInt(INDEX_ID);
			ck.setTag(contactId);

			String number = cursor.getString(INDEX_DATA1);
			if (photoEnabled && iv != null && !StringUtils.isEmpty(number)) {

				// The avatar is 40 times the display density on each side, looked up by a
				// "contactid:" key and the normalized number. The context must be a SkinHost here.
				ConvAvatarUtil.loadContactAvatar((SkinHost) context,
						context,
						(int) (40 * AppUtils
								.getDisplayDensity()), (int) (40 * AppUtils
								.getDisplayDensity()), iv, "contactid:"
								+ contactId, PhoneUtils.normalizeNumber(number));
			}

			cursor.copyStringToBuffer(INDEX_DATA1, views.numberBuffer);
			size = views.numberBuffer.sizeCopied;
			// An empty number hides the number, label and checkbox, so the row cannot be selected.
			if (size != 0) {
				numberView.setText(views.numberBuffer.data, 0, size);
				numberView.setVisibility(View.VISIBLE);

				label.setVisibility(View.VISIBLE);
				ck.setVisibility(View.VISIBLE);
			} else {
				numberView.setVisibility(View.GONE);

				label.setVisibility(View.GONE);
				ck.setVisibility(View.GONE);
			}

			// Type n shows phoneTypeLabels[n - 1], so type 2 shows entry 1. A type that indexes
			// past either end of the array falls back to entry 0. Type 0 shows the custom label
			// column, and a null type hides the label.
			if (!cursor.isNull(INDEX_TYPE)) {
				final int type = cursor.getInt(INDEX_TYPE);
				if (type != 0) {
					try {
						label.setText(phoneTypeLabels[type - 1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						label.setText(phoneTypeLabels[0]);
					}
				} else {
					cursor.copyStringToBuffer(INDEX_LABEL, views.labelBuffer);
					label.setText(views.labelBuffer.data, 0,
							views.labelBuffer.sizeCopied);
				}
			} else {

				label.setVisibility(View.GONE);

			}
			// super binds the childFrom column (_id) into text1. Only app-group rows get this;
			// bindSysChildView does not call it.
			super.bindChildView(view, context, cursor, isLastChild);
		}

		/**
		 * Binds a system contact row from the cursor built by buildContactCursor. The contact id
		 * comes from contact_id when hasAndroidClass holds, else from _id. It is stored on the
		 * checkbox for the check listeners and messageHandler.
		 */
		protected void bindSysChildView(View view, Context context,
				Cursor cursor, boolean isLastChild) {

			final ContactListView.ContactViewHolder views = (ContactListView.ContactViewHolder) view.getTag();

			cursor.copyStringToBuffer(INDEX_NAME, views.nameBuffer);
			int size = views.nameBuffer.sizeCopied;
			if (size != 0) {
				views.nameView.setText(views.nameBuffer.data, 0, size);
			} else {
				views.nameView.setText(this.unknownSenderLabel);
			}
			// The value read into test only feeds the debug log.
			String test = "";
			if (AppUtils.isApi8OrAbove())
				test = cursor.getString(INDEX_PRIMARY_PHONE);
			else if (AppUtils.hasAndroidClass())
				test = cursor.getString(INDEX_PRIMARY_PHONE);
			else
				test = cursor.getString(INDEX_SORT_KEY);

			AppLog.debug("", "index=" + test);

			TextView label = views.labelView;

			TextView numberView = views.numberView;
			CheckBox ck = views.checkBox;
			ImageView iv = views.presenceView;
			int contactId = 0;
			if (AppUtils.hasAndroidClass())
				contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
			else
				contactId = cursor.getInt(INDEX_ID);

			ck.setTag(contactId);

			String number = cursor.getString(INDEX_DATA1);
			// With photos on, the avatar is the cached bitmap from ContactInfoCache for the
			// number. If there is none, or on any exception or an empty number,
			// AppUtils.getDrawableById(contactId) is shown instead.
			if (photoEnabled) {
				if (iv != null && !StringUtils.isEmpty(number)) {
					try {
						ContactInfoCache.CacheEntry mCacheEntry = ContactInfoCache.getInstance()
								.getEntry(context, number);
						if (mCacheEntry != null
								&& mCacheEntry.getBitmap() != null) {
							iv.setImageBitmap(mCacheEntry.getBitmap());
						} else {
							iv.setImageDrawable(AppUtils
									.getDrawableById(contactId));

						}
					} catch (Exception e) {
						iv.setImageDrawable(AppUtils.getDrawableById(contactId));

					}

				} else {

					iv.setImageDrawable(AppUtils.getDrawableById(contactId));

				}

			}

			cursor.copyStringToBuffer(INDEX_DATA1, views.numberBuffer);
			size = views.numberBuffer.sizeCopied;
			// Unlike app-group rows, an empty number leaves the checkbox visibility as it is.
			if (size != 0) {
				numberView.setText(views.numberBuffer.data, 0, size);
				numberView.setVisibility(View.VISIBLE);

				label.setVisibility(View.VISIBLE);
				ck.setVisibility(View.VISIBLE);
			} else {
				numberView.setVisibility(View.GONE);

				label.setVisibility(View.GONE);
			}

			if (!cursor.isNull(INDEX_TYPE)) {
				final int type = cursor.getInt(INDEX_TYPE);
				if (type != 0) {
					try {
						label.setText(phoneTypeLabels[type - 1]);
					} catch (ArrayIndexOutOfBoundsException e) {
						label.setText(phoneTypeLabels[0]);
					}
				} else {
					cursor.copyStringToBuffer(INDEX_LABEL, views.labelBuffer);
					label.setText(views.labelBuffer.data, 0,
							views.labelBuffer.sizeCopied);
				}
			} else {

				label.setVisibility(View.GONE);

			}
		}

		/**
		 * Routes by the tag on the group view kept in groupViews. If the group has not been drawn
		 * yet, SimpleCursorTreeAdapter builds the child without the selection setup.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View groupView = groupViews.get(groupPosition);
			if (groupView != null) {

				Object tag = groupView.getTag();
				if (tag != null && tag.toString().equalsIgnoreCase("hc"))
					return getHcChildView(groupPosition, childPosition,
							isLastChild, convertView, parent);
				else
					return getSysChildView(groupPosition, childPosition,
							isLastChild, convertView, parent);

			}
			return super.getChildView(groupPosition, childPosition, isLastChild,
					convertView, parent);
		}

		/**
		 * App groups fetch their members by GROUP_ID. System groups pass the group _id from column
		 * 0 as the filter of buildContactCursor. CursorTreeAdapter calls this once per group and
		 * keeps the returned cursor.
		 */
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {

			int id = groupCursor.getColumnIndex(SysDatabaseHelper.Groups.GROUP_ID);

			if (id >= 0)
				return getGroupMemberCursor(groupCursor);

			else {
				String groupId = groupCursor.getString(0);
				return buildContactCursor(groupId, true);
			}

		}

		/**
		 * Passes null as convertView, so super always creates and binds a new group view.
		 * getHcGroupView or getSysGroupView then runs super again on that view to add the arrow,
		 * the three-state box and the tags.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View groupView = super.getGroupView(groupPosition, isExpanded,
					null, parent);

			Object tag = groupView.getTag();
			if (tag != null && tag.toString().equalsIgnoreCase("hc"))
				return getHcGroupView(groupPosition, isExpanded, groupView,
						parent);

			else
				return getSysGroupView(groupPosition, isExpanded, groupView,
						parent);
		}

		/**
		 * Reads GROUP_ID and GROUP_NAME at positions 1 and 2 of GROUP_PROJECTION and shows the
		 * member count from getMemberCount. The box is restored from groupCheckStates, keyed by
		 * group id; a group never checked shows unchecked.
		 */
		protected void bindHcGroupView(View view, Context context, Cursor cursor,
				boolean isExpanded) {
			CheckBox cbGroup = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckGroup);
			TextView tvGroupName = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			TextView tvCounter = (TextView) view
					.findViewById(ResourceIds.IdRes.tvCounter);

			long groupId = cursor.getLong(1);
			String name = cursor.getString(2);
			int count = getMemberCount(groupId);

			tvGroupName.setText(name);
			tvCounter.setText("(" + String.valueOf(count) + ")");

			cbGroup.setTag(groupId);

			// Keys are Long group ids, matching the Long that GroupCheckListener parses from the
			// same tag.
			Boolean checkState = groupCheckStates.get(groupId);
			boolean isChecked = (checkState != null) ? checkState
					.booleanValue() : false;

			// Important: clear the listener first, then set the checkbox checked
			// state
			cbGroup.setOnCheckedChangeListener(null);
			cbGroup.setChecked(isChecked);
			// Set the click listener
			cbGroup.setOnCheckedChangeListener(groupCheckListener);

		}

		/**
		 * Shows a system group's name. A "System Group:" prefix and its 13 characters are
		 * stripped, and the name "starred in Android" in any case becomes the favorites string.
		 * For example, "System Group: Coworkers" shows as "Coworkers".
		 */
		protected void bindSysGroupView(View view, Context context,
				Cursor cursor, boolean isExpanded) {
			view.setTag("sys");
			CheckBox cbGroup = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckGroup);
			TextView tvGroupName = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			TextView tvCounter = (TextView) view
					.findViewById(ResourceIds.IdRes.tvCounter);

			long groupId = cursor.getLong(ID_COLUMN);
			String name = cursor.getString(NAME_COLUMN);

			// A null name is treated as empty, so the prefix tests below never dereference null.
			name = name != null ? name : "";
			if (name.startsWith("System Group:")) {
				int idx = name.indexOf("System Group:") + 13;

				tvGroupName.setText(name.substring(idx).trim());

			} else if (name.equalsIgnoreCase("starred in Android"))
				tvGroupName.setText(parentContext
						.getString(ResourceIds.StringRes.favorite_btn_title));
			else
				tvGroupName.setText(name);

			cbGroup.setTag(Long.valueOf(groupId));

			Boolean checkState = groupCheckStates.get(groupId);
			boolean isChecked = (checkState != null) ? checkState
					.booleanValue() : false;

			// Important: clear the listener first, then set the checkbox checked
			// state
			cbGroup.setOnCheckedChangeListener(null);
			cbGroup.setChecked(isChecked);
			// Set the click listener
			cbGroup.setOnCheckedChangeListener(groupCheckListener);

			// The tap's click listener runs after the checked change and makes the box
			// unclickable, so it takes no further taps until the row is rebuilt. getGroupView
			// builds a new view on each draw.
			cbGroup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					cbGroup.setClickable(false);

				}
			});

		}

		/**
		 * Returns the group's map of contact id to checked state, creating and storing an empty
		 * one on first use, so callers can write into it directly.
		 */
		public SparseBooleanArray getCheckStates(int position) {
			SparseBooleanArray states = checkStates.get(position);
			if (states == null) {
				states = new SparseBooleanArray();
				checkStates.put(position, states);
			}
			return states;
		}

		/**
		 * App-group member cursors carry MEMBER_NAME and system contact cursors do not, so its
		 * presence picks the row builder.
		 */
		@Override
		public View newChildView(Context context, Cursor cursor,
				boolean isLastChild, ViewGroup parent) {

			int id = cursor.getColumnIndex(MEMBER_PROJECTION[1]);

			if (id >= 0)
				return newHcChildView(context, cursor, isLastChild, parent);
			else
				return newSysChildView(context, cursor, isLastChild, parent);

		}

		/**
		 * Tags the new row "hc" or "sys". getGroupView and getChildView read this tag later to
		 * route app and system groups. Both kinds get the same background.
		 */
		@Override
		public View newGroupView(Context context, Cursor cursor,
				boolean isExpanated, ViewGroup parent) {

			AppLog.debug("", "columsn=" + cursor.getColumnNames());

			int id = cursor.getColumnIndex(SysDatabaseHelper.Groups.GROUP_ID);

			if (id >= 0) {
				View view = newHcGroupView(context, cursor, isExpanated, parent);
				view.setTag("hc");
				view.setBackgroundResource(ResourceIds.DrawableRes2.btn_group);
				return view;

			} else {
				View view = newSysGroupView(context, cursor, isExpanated, parent);
				view.setTag("sys");
				view.setBackgroundResource(ResourceIds.DrawableRes2.btn_group);
				return view;

			}

		}

		// 这个是子项目
		public View getHcChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				final ViewGroup parent) {

			// Builds a fresh row through super, ignoring convertView, and tags the name view with
			// the group position. It also makes sure the group's member list has a ContactEntry
			// for the row's contact, seeded from the displayed name and number. The stored check
			// state is applied with the listener detached, so restoring the box does not run the
			// selection again.
			View view = super.getChildView(groupPosition, childPosition,
					isLastChild, null, parent);
			ContactListView.ContactViewHolder views = (ContactListView.ContactViewHolder) view.getTag();
			views.nameView.setTag(groupPosition);

			final CheckBox ck = views.checkBox;
			int contactId = Integer.valueOf(ck.getTag().toString());

			ItemCollection members = getMemberList(groupPosition);

			ContactEntry contact = members.findItemById(contactId);

			if (contact == null) {
				contact = new ContactEntry();
				contact.setName(views.nameView.getText().toString());
				contact.setPersonId(contactId);
				contact.setPhoneList(views.numberView.getText().toString());
				members.addItem(contact);

			}

			SparseBooleanArray m = getCheckStates(groupPosition);
			ck.setOnCheckedChangeListener(null);
			boolean isChecked = m.get(contactId);
			if (isChecked) {

				ck.setChecked(true);
			} else
				ck.setChecked(false);
			if (isChecked) {

				view.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
			} else
				view.setBackgroundDrawable(null);
			ck.setOnCheckedChangeListener(contactCheckListener);

			return view;
		}

		/**
		 * Same steps as getHcChildView, but for system contacts. The new entry gets no phone list,
		 * since phoneCheckListener loads numbers on check, and the row uses phoneCheckListener.
		 */
		public View getSysChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				final ViewGroup parent) {

			View view = super.getChildView(groupPosition, childPosition,
					isLastChild, null, parent);
			ContactListView.ContactViewHolder views = (ContactListView.ContactViewHolder) view.getTag();
			views.nameView.setTag(groupPosition);

			final CheckBox ck = views.checkBox;
			int contactId = Integer.valueOf(ck.getTag().toString());

			ItemCollection members = getMemberList(groupPosition);

			ContactEntry contact = members.findItemById(contactId);

			if (contact == null) {
				contact = new ContactEntry();
				contact.setName(views.nameView.getText().toString());
				contact.setPersonId(contactId);
				members.addItem(contact);

			}

			SparseBooleanArray m = getCheckStates(groupPosition);
			ck.setOnCheckedChangeListener(null);
			boolean isChecked = m.get(contactId);
			if (isChecked) {

				ck.setChecked(true);
			} else
				ck.setChecked(false);
			if (isChecked) {

				view.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
			} else
				view.setBackgroundDrawable(null);
			ck.setOnCheckedChangeListener(phoneCheckListener);

			return view;

		}

		/**
		 * Reads the group id with groupIdColumnIndex from the current row and queries that group's
		 * members with MEMBER_PROJECTION. The parameter is the group cursor.
		 */
		protected Cursor getGroupMemberCursor(Cursor context) {

			long groupId = context.getLong(groupIdColumnIndex);

			Cursor cursor = queryContacts(GROUP_MEMBER_URI, MEMBER_PROJECTION,
					SysDatabaseHelper.GroupMembers.GROUP_ID + "=" + String.valueOf(groupId),
					null, null);

			return cursor;

		}

		/**
		 * Like getCheckStates, creates the group's ItemCollection on first use and stores it.
		 * GroupLoadThread also calls this from its own thread.
		 */
		public ItemCollection getMemberList(int position) {
			ItemCollection members = memberLists.get(position);
			if (members == null) {
				members = new ItemCollection();
				memberLists.put(position, members);
			}
			return members;
		}

		/**
		 * Rebinds the view through super and sets the expand arrow. It paints the group box from
		 * the true entries in checkStates against the live child count, as refreshGroupCheckbox
		 * does. The view is stored in groupViews, and the name view is tagged with the position
		 * that GroupCheckListener and the child listeners read.
		 */
		public View getHcGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			view = super.getGroupView(groupPosition, isExpanded, view, parent);
			View groupindicator = view.findViewById(ResourceIds.IdRes.ivInd);
			if (groupindicator != null) {
				if (isExpanded) {
					((ImageView) groupindicator)
							.setImageResource(ResourceIds.DrawableRes2.cue_group_selected);
				} else {

					((ImageView) groupindicator)
							.setImageResource(ResourceIds.DrawableRes2.cue_group_normal);
				}
			}
			View groupck = view.findViewById(ResourceIds.IdRes.ckGroup);
			SparseBooleanArray m = getCheckStates(groupPosition);
			int count = getExpandableListAdapter().getChildrenCount(
					groupPosition);
			int sel = 0;

			for (int i = 0; i < m.size(); i++) {

				if (m.get(m.keyAt(i)))
					sel++;

			}

			if (groupck != null) {
				if (sel <= 0)
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_unchecked_s);
				else if (sel > 0 && sel < count)
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_notallselected_s);
				else
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_selected_s);
			}

			groupViews.put(groupPosition, view);
			TextView tv = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			tv.setTag(groupPosition);

			return view;
		}

		/**
		 * Like getHcGroupView, but the child count is cached in groupCounts on first draw, since
		 * for system groups it comes from building a contact cursor. The counter text shows that
		 * cached count. The group box tag holds the group id set in bindSysGroupView.
		 */
		public View getSysGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			view = super.getGroupView(groupPosition, isExpanded, view, parent);
			View groupindicator = view.findViewById(ResourceIds.IdRes.ivInd);
			if (groupindicator != null) {
				if (isExpanded) {
					((ImageView) groupindicator)
							.setImageResource(ResourceIds.DrawableRes2.cue_group_selected);
				} else {

					((ImageView) groupindicator)
							.setImageResource(ResourceIds.DrawableRes2.cue_group_normal);
				}
			}

			View groupck = view.findViewById(ResourceIds.IdRes.ckGroup);

			SparseBooleanArray m = getCheckStates(groupPosition);

			// Cached per position and never cleared within one adapter, so the count reflects the
			// first time the group was drawn.
			Integer count = groupCounts.get(groupPosition);

			if (count == null) {
				count = getExpandableListAdapter().getChildrenCount(
						groupPosition);

				groupCounts.put(groupPosition, count);
			}

			int sel = 0;
			for (int i = 0; i < m.size(); i++) {
				if (m.get(m.keyAt(i)))
					sel++;
			}

			if (groupck != null) {

				if (sel <= 0)
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_unchecked_s);
				else if (sel > 0 && sel < count)
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_notallselected_s);
				else
					((CheckBox) groupck)
							.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_checked_selected_s);
			}

			groupViews.put(groupPosition, view);

			TextView tvTemp = (TextView) view
					.findViewById(ResourceIds.IdRes.tvCounter);

			String groupId = groupck.getTag().toString();

			Integer val = groupCounts.get(groupPosition);
			if (val == null) {
				Cursor cursor = null;
				try {
					cursor = buildContactCursor(groupId, false);

					val = cursor.getCount();

				} finally {
					if (cursor != null)
						cursor.close();
				}
				groupCounts.put(groupPosition, val);
			}

			tvTemp.setText("(" + val + ")");

			TextView tv = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			tv.setTag(groupPosition);

			return view;
		}

		/**
		 * Builds a member row and its ContactViewHolder, tags the label "hc" for bindChildView,
		 * and wires contactCheckListener and rowClickListener. With photos off, the presence view
		 * is shown here. When AppUtils.isSdkLevel3 holds, label and name are placed right of the
		 * checkbox.
		 */
		public View newHcChildView(Context context, Cursor cursor,
				boolean isLastChild, ViewGroup parent) {
			final View view = super.newChildView(context, cursor, isLastChild,
					parent);
			final ContactListView.ContactViewHolder views = new ContactListView.ContactViewHolder();
			views.nameView = (TextView) view
					.findViewById(ResourceIds.IdRes.name);
			views.labelView = (TextView) view
					.findViewById(ResourceIds.IdRes.label);
			views.labelView.setTag("hc");
			views.numberView = (TextView) view
					.findViewById(ResourceIds.IdRes.number);
			views.presenceView = (ImageView) view
					.findViewById(ResourceIds.IdRes.presence);
			if (!photoEnabled) {
				views.presenceView.setVisibility(View.VISIBLE);

				if (AppUtils.isSdkLevel3()) {
					RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) (views.labelView
							.getLayoutParams());
					lpl.addRule(RelativeLayout.RIGHT_OF,
							ResourceIds.IdRes.ckContactSelect);

					RelativeLayout.LayoutParams lpn = (RelativeLayout.LayoutParams) (views.nameView
							.getLayoutParams());
					lpn.addRule(RelativeLayout.RIGHT_OF,
							ResourceIds.IdRes.ckContactSelect);
				}

			}
			views.photoView = (ImageView) view
					.findViewById(ResourceIds.IdRes.photo);
			views.checkBox = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckContactSelect);
			views.checkBox.setOnCheckedChangeListener(contactCheckListener);
			views.checkBox
					.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_small);

			int contactId = cursor.getInt(0);

			AppLog.debug("velrodex ID", String.valueOf(contactId));

			view.setTag(views);
			view.setOnClickListener(rowClickListener);

			return view;
		}

		/**
		 * Same as newHcChildView, except the label is tagged "sys", phoneCheckListener goes on the
		 * checkbox, and the presence view is hidden when photos are off.
		 */
		public View newSysChildView(Context context, Cursor cursor,
				boolean isLastChild, ViewGroup parent) {
			final View view = super.newChildView(context, cursor, isLastChild,
					parent);
			final ContactListView.ContactViewHolder views = new ContactListView.ContactViewHolder();
			views.nameView = (TextView) view
					.findViewById(ResourceIds.IdRes.name);
			views.labelView = (TextView) view
					.findViewById(ResourceIds.IdRes.label);
			views.labelView.setTag("sys");
			views.numberView = (TextView) view
					.findViewById(ResourceIds.IdRes.number);
			views.presenceView = (ImageView) view
					.findViewById(ResourceIds.IdRes.presence);
			if (!photoEnabled) {
				views.presenceView.setVisibility(View.GONE);

				if (AppUtils.isSdkLevel3()) {
					RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) (views.labelView
							.getLayoutParams());
					lpl.addRule(RelativeLayout.RIGHT_OF,
							ResourceIds.IdRes.ckContactSelect);

					RelativeLayout.LayoutParams lpn = (RelativeLayout.LayoutParams) (views.nameView
							.getLayoutParams());
					lpn.addRule(RelativeLayout.RIGHT_OF,
							ResourceIds.IdRes.ckContactSelect);
				}

			}
			views.photoView = (ImageView) view
					.findViewById(ResourceIds.IdRes.photo);
			views.checkBox = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckContactSelect);
			views.checkBox
					.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_small);
			views.checkBox.setOnCheckedChangeListener(phoneCheckListener);

			int contactId = cursor.getInt(0);

			AppLog.debug("velrodex ID", String.valueOf(contactId));

			view.setTag(views);
			view.setOnClickListener(rowClickListener);

			return view;
		}

		/**
		 * Styles a new app-group row with the small checkbox, title colors and shadows, and the
		 * app group icon. groupCheckListener is attached here and again after each bind restores
		 * the state.
		 */
		public View newHcGroupView(Context context, Cursor cursor,
				boolean isExpanated, ViewGroup parent) {

			View view = super.newGroupView(context, cursor, isExpanated, parent);
			CheckBox cbGroup = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckGroup);
			cbGroup.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_small);

			TextView tvGroupName = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			tvGroupName
					.setTextColor(ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title));
			tvGroupName.setShadowLayer(1, 0, 1,ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title_shadow));

			TextView tvCounter = (TextView) view
					.findViewById(ResourceIds.IdRes.tvCounter);
			tvCounter
					.setTextColor(ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title));
			tvCounter.setShadowLayer(1, 0, 1,ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title_shadow));

			cbGroup.setOnCheckedChangeListener(groupCheckListener);
			ImageView iv = (ImageView) view.findViewById(ResourceIds.IdRes.ivType);
			iv.setImageResource(ResourceIds.DrawableRes2.ic_group_hc);
			return view;

		}

		/**
		 * System group row: default checkbox drawable, a different shadow color and the phone
		 * icon; otherwise set up like newHcGroupView.
		 */
		public View newSysGroupView(Context context, Cursor cursor,
				boolean isExpanated, ViewGroup parent) {

			View view = super.newGroupView(context, cursor, isExpanated, parent);
			CheckBox cbGroup = (CheckBox) view
					.findViewById(ResourceIds.IdRes.ckGroup);

			TextView tvGroupName = (TextView) view
					.findViewById(ResourceIds.IdRes.tvGroupName);
			tvGroupName
					.setTextColor(ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title));
			tvGroupName.setShadowLayer(1, 0, 1, ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.conversation_title_shadow_color_black));

			TextView tvCounter = (TextView) view
					.findViewById(ResourceIds.IdRes.tvCounter);
			tvCounter
					.setTextColor(ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.group_item_title));
			tvCounter.setShadowLayer(1, 0, 1, ContextCompat.getColor(parentContext,
							ResourceIds.ColorRes.conversation_title_shadow_color_black));

			cbGroup.setOnCheckedChangeListener(groupCheckListener);
			ImageView iv = (ImageView) view.findViewById(ResourceIds.IdRes.ivType);
			iv.setImageResource(ResourceIds.DrawableRes2.ic_history_phone);
			return view;

		}

		/**
		 * Starts a group pass. It shows the wait dialog, reads the group position from the sibling
		 * name view's tag, and starts GroupLoadThread with flags 1 to check every child or -1 to
		 * uncheck them. The new state is stored in groupCheckStates under the group id from the
		 * box tag, so later binds restore it.
		 */
		private class GroupCheckListener implements
				CompoundButton.OnCheckedChangeListener {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {

				progressDialog = AppUtils.showAlertDialog(
						getParentContext(),
						parentContext
								.getString(ResourceIds.StringRes.group_select_wait_title),
						parentContext
								.getString(ResourceIds.StringRes.group_select_wait_content));

				GroupLoadThread task = new GroupLoadThread();
				task.groupIndex = Integer.valueOf(((View) buttonView
						.getParent()).findViewById(ResourceIds.IdRes.tvGroupName)
						.getTag().toString());
				if (isChecked)
					task.flags = 1;

				else
					task.flags = -1;

				task.start();

				groupCheckStates.put(
						Long.valueOf(buttonView.getTag().toString()), isChecked);
			}
		}

		/**
		 * Applies each tap in the phone choice dialog straight to the contact's send list. With
		 * numbers [A, B], ticking B adds B and reports it selected; unticking it removes B and
		 * reports it deselected. A number already in, or already out of, the send list is left
		 * alone, so repeated taps are not counted twice.
		 */
		private class ChildChoiceListener implements
				DialogInterface.OnMultiChoiceClickListener {

			private int groupPosition;
			private View buttonView;
			private int childPosition;

			public View getButtonView() {

				return buttonView;

			}

			public int getGroupPosition() {
				return groupPosition;
			}

			public int getChildPosition() {
				return childPosition;
			}

			public void setButtonView(View v) {

				buttonView = v;

			}

			public void setChildPosition(int childPosition) {
				this.childPosition = childPosition;
			}

			public void setGroupPosition(int groupPosition) {
				this.groupPosition = groupPosition;
			}

			/**
			 * Finds the contact through the member list of the group stored in childPosition, by
			 * the person id stored in groupPosition. which is the index of the tapped number in
			 * getPhoneNumbers.
			 */
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				// Makes the row's checkbox clickable again in case a group pass left it
				// unclickable.
				if (buttonView != null) {
					AppLog.debug("listner", "setcheck");
					buttonView.setClickable(true);
				}

				ItemCollection members = getMemberList(childPosition);

				ContactEntry contact = members.findItemById(groupPosition);

				ArrayList phoneList = null;

				if (isChecked) {

					String phone = contact.getPhoneNumbers().get(which)
							.toString();

					if (contact.getSendPhoneNumbers().indexOf(phone) < 0) {

						phoneList = contact.getSendPhoneNumbers();
						phoneList.add(phone);
						onNumberSelected(phone);
						contact.setSendPhoneNumbers(phoneList);

					}

				} else {

					String phone = contact.getPhoneNumbers().get(which)
							.toString();

					if (contact.getSendPhoneNumbers().indexOf(phone) >= 0) {
						phoneList = contact.getSendPhoneNumbers();
						onNumberDeselected(phone);

						int pos = phoneList.indexOf(phone);
						phoneList.remove(pos);

						contact.setSendPhoneNumbers(phoneList);

					}

				}

			}

		}

	}

	/**
	 * Runs a group pass, one child per message, on the thread that built this view. what is the
	 * child index, arg1 the group position, and arg2 the flag, positive for checking. For a group
	 * of 3 children the messages carry what 0, 1, 2 and then 3, which is not below the count and
	 * ends the pass. Each child view is built fresh through getChildView, cast to RelativeLayout
	 * and parented to the stored group view. The check states it updates are what the list shows
	 * when redrawn.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;
			int idx = msg.arg1;
			int flag = msg.arg2;
			boolean isChecked = flag > 0 ? true : false;

			if (what < getExpandableListAdapter().getChildrenCount(idx)) {
				final ViewGroup groupView = (ViewGroup) ((GroupAdapter) adapter).groupViews
						.get(idx);

				CheckBox ck = ((CheckBox) ((RelativeLayout) getExpandableListAdapter()
						.getChildView(idx, what, false, null, groupView))
						.findViewById(ResourceIds.IdRes.ckContactSelect));

				// Unclickable marks this setChecked as coming from the pass, so phoneCheckListener
				// leaves the selection to applyDeselectionWithMessage below.
				ck.setClickable(false);

				boolean wasChecked = ck.isChecked();
				ck.setChecked(isChecked);
				final int contactId = Integer.valueOf(ck.getTag().toString());

				ItemCollection members = ((GroupAdapter) adapter)
						.getMemberList(idx);

				String test = groupView.getTag().toString();
				// In "hc" groups, setChecked has already fired contactCheckListener, which ignores
				// clickable and applies the selection, so here the pass only moves to the next
				// child. System groups move on from inside applyDeselectionWithMessage, which may
				// first wait for a phone choice dialog. A child that was already checked also moves
				// on here, so its number is not counted a second time.
				if (test.equalsIgnoreCase("hc") || (isChecked && wasChecked)) {

					Message message = new Message();
					message.arg1 = msg.arg1;
					message.arg2 = msg.arg2;
					message.what = msg.what + 1;
					messageHandler.sendMessage(message);

				} else
					((GroupAdapter) adapter).applyDeselectionWithMessage(
							members.findItemById(contactId), isChecked, ck, what, msg,
							msg.arg1);

			} else {
				// notifyDataSetChanged(false) redraws the list from the updated check states
				// without releasing the cached child cursors.
				progressDialog.dismiss();
				((GroupAdapter) adapter).notifyDataSetChanged(false);

			}

		}

	};

	/**
	 * Makes sure the group's member list exists, then posts the first pass message with what 0,
	 * the group position and the flag. messageHandler does the rest on its own thread.
	 */
	private class GroupLoadThread extends Thread {

		public int groupIndex;
		private int flags = 0;

		@Override
		public void run() {
			((GroupAdapter) adapter).getMemberList(groupIndex);

			Message message = new Message();

			message.what = 0;
			message.arg1 = groupIndex;
			message.arg2 = flags;

			messageHandler.sendMessage(message);

			super.run();

		}

	}
}
