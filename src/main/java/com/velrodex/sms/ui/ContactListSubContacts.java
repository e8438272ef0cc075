/*
 * Shows the device's contacts as a scrollable, searchable list inside a LinearLayout panel,
 * loading rows with asynchronous content-provider queries. onCreate must run first: it finds the
 * list, ruler and search bar, and creates the ContactListAdapter and ContactQueryHandler that
 * later calls use. onResume calls loadGroupMode to set mMode, and on the first resume
 * startContactQuery picks URI, projection, selection and sort order from mMode and sends the
 * result to the adapter through the query handler. filterCursor answers text filters
 * synchronously, run fills the adapter's ContactIndex with phone numbers and signals handler, and
 * scrollToFraction turns ruler touches into list jumps.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.Logger;
import com.velrodex.nextsms.preference.PreferenceHelper;
import com.velrodex.nextsms.views.RulerView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.model.ContactIndex;
import com.velrodex.sms.model.ContactRecord;
import com.velrodex.sms.util.AddressUtils;
import com.velrodex.sms.util.PhoneFormatter;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListSubContacts extends LinearLayout implements ContactSubView {
	private static final String TAG = "";
	/**
	 * Static, so one value is shared by every instance; when non-empty, the MODE_FIFTEEN branch of
	 * startContactQuery builds a group clause around it.
	 */
	private static String groupFilterName = "";
	private CharSequence[] sectionItems;
	private final int modeA = 1;
	private final int modeB = 2;
	private final int modeC = 3;
	private final int modeD = 4;
	int actionMode = 0;
	String emptyText = "";
	boolean isSimpleMode = false;
	boolean showMobileOnly = false;
	boolean onlyMobile = false;
	String filterText = null;
	boolean searchEnabled = false;

	/**
	 * Starts as MODE_TEN, which has the same value 10 as MODE_DEFAULT (0x0A), so every switch on
	 * mMode matches it under the MODE_DEFAULT case labels.
	 */
	int mMode = MODE_TEN;
	private boolean listFocused = false;
	private boolean mListHasFocus;
	private String scrollerStyle = "iphone";
	private Parcelable mListState = null;
	private ListView mListView = null;
	/**
	 * Receives every query result; its cursor is the one run walks and its sections drive
	 * scrollToFraction.
	 */
	ContactListAdapter contactAdapter;
	private ContactQueryHandler queryHandler;
	private Context mContext;
	private boolean modeChanged = false;
	private int groupMode;
	int selectedPosition = -1;
	private String groupKey;
	private String groupName;
	RulerView rulerView = null;
	private boolean loaded;
	private SortHelper sortHelper;
	private int sortMode;
	private int pendingSection;
	private int pendingOffset;
	private boolean hasPending;
	private String savedFilter;
	ToastHelper toastHelper;
	private boolean firstResume;

	/**
	 * Attached to the search box by setSearchMode(true); it keeps a reference to this view.
	 */
	private final TextWatcher searchWatcher = new ContactSearchWatcher(this);

	static final int FILTER_NONE = 0;

	static final int FILTER_ALL = 0;
	static final int FILTER_PHONE = FILTER_ALL + 1;
	static final int FILTER_EMAIL = FILTER_PHONE + 1;
	/**
	 * Receives the empty message 0 that run sends once every contact's phone list has been filled.
	 */
	Handler handler = new ContactHandler(this);

	/**
	 * The same token is passed to startQuery and cancelOperation, so a new startContactQuery drops
	 * a query still pending from an earlier call.
	 */
	private static final int QUERY_TOKEN = 42;
	private static final int SORT_ASC = 0;
	private static final int SORT_DESC = 1;
	public static int STYLE_NORMAL = 0;
	public static int STYLE_SECTIONED = 1;
	public static int STYLE_PLAIN = 0;
	public static int STYLE_INDEXED = 1;
	public static int STYLE_BOXED = 2;
	public static int STYLE_GRID = 3;
	public static int STYLE_LIST = 4;
	static final int LIMIT_SIX = 6;
	/**
	 * mMode is matched against these values, MODE_FIVE to MODE_THIRTY and MODE_GROUP in
	 * getProjection, startContactQuery and filterCursor; a value with no case gets a null
	 * projection, no query, or an exception in filterCursor.
	 */
	static final int MODE_STREQUENT = 0x08000023;
	static final int MODE_DEFAULT_A = 0x80000028;
	static final int MODE_DEFAULT_B = 0x9000002A;
	static final int MODE_DEFAULT_C = 0x9000002D;
	static final int MODE_PHONES = 0xC0000032;
	static final int MODE_METHODS = 0xE0000037;
	static final int MODE_GROUP = 0x2000003C;
	static final int MODE_UNUSED = 0xA0000041;
	static final int MODE_DEFAULT = 0x0A;
	static final int ID_COLUMN_INDEX = 0;
	static final String SORT_STRING = "sort_string";
	private static final int NO_SELECTION = -1;
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = STATE_ONE + 1;
	// Used to save the focused state
	private static final String FOCUS_KEY = "focused";
	private static final String LIST_STATE_KEY = "liststate";
	static final String displaySystemGroupKey = "display_system_group";
	static final String displayGroupKey = "display_group";

	static final int ID_GROUP_ANY = 1;
	static final int ID_GROUP_SMART = 2;
	/**
	 * ID_GROUP_SYSTEM reuses ID_GROUP_SMART's value 2; each following id adds one, giving PERSONAL
	 * 3, FAVORITE 4, RECENT 5, STARRED 6, FREQUENT 7, PHONE 8 and MAX and LAST 9.
	 */
	static final int ID_GROUP_SYSTEM = ID_GROUP_SMART;
	static final String smartGroupKey = "android_smartgroup_phone";
	static final int ID_GROUP_PERSONAL = ID_GROUP_SYSTEM + 1;
	static final int ID_GROUP_FAVORITE = ID_GROUP_PERSONAL + 1;
	static final int ID_GROUP_RECENT = ID_GROUP_FAVORITE + 1;
	static final int ID_GROUP_STARRED = ID_GROUP_RECENT + 1;
	static final int ID_GROUP_FREQUENT = ID_GROUP_STARRED + 1;
	static final int ID_GROUP_PHONE = ID_GROUP_FREQUENT + 1;
	static final int ID_GROUP_MAX = ID_GROUP_PHONE + 1;
	static final int ID_GROUP_LAST = ID_GROUP_MAX;
	static final int ID_GROUP_COUNT = 6;
	static final int MODE_FIVE = 5;
	static final int MODE_TEN = 10;
	static final int MODE_FIFTEEN = 15;
	static final int MODE_TWENTY = 20;
	static final int MODE_THIRTY = 30;

	static final int FLAG_BIT27 = 0x08000000;
	static final int FLAG_BIT28 = 0x10000000;
	static final int FLAG_BIT29 = 0x20000000;
	static final int FLAG_BIT30 = 0x40000000;
	static final int FLAG_SIGN_BIT = 0x80000000;
	static final int FLAG_NONE = 0x0000;
	private static final int FLAG_ONE = 1;

	static final int SECTION_NONE = -1;
	static final int SECTION_FIRST = 0;
	static final int SECTION_SECOND = SECTION_FIRST + 1;
	static final int SECTION_THIRD = SECTION_SECOND + 1;
	static final int SECTION_FOURTH = SECTION_THIRD + 1;
	/**
	 * Set once in the static initializer below; the post-Eclair queries in startContactQuery and
	 * queryDataPhones read it.
	 */
	private static final Uri contactsDataUri;
	private static final String[] systemGroupColumns = { "system_id",
			"name" };
	static final String displayNameKey = "display_name";

	/**
	 * Set together by setGroupByName or setGroupBySystemId; the MODE_FIVE branches of
	 * startContactQuery and filterCursor read them, so one of those setters must run first.
	 */
	private Uri groupFilterUri;
	private Uri groupMembersUri;

	private ImageButton clearButton;

	static final String[] idNameProjection = new String[] { "_id",
			"display_name" };

	/**
	 * Used by most modes; getSortOrder compares projections by reference, so only this exact array
	 * gets the Japanese sort_string order.
	 */
	static final String[] defaultProjection = new String[] {
			"_id", // 0
			"display_name", // 1
			"number", // 2
			"type", // 3
			"label", // 4
			"starred", // 5
			"primary_phone", // 6
			"primary_email", // 7
			"primary_email", // 8
			"sort_string" }; // 9

	private EditText searchEdit;

	static final String[] strequentProjection = new String[] {
			"_id", "display_name",
			"number", "type",
			"label", "starred",
			"primary_phone", "primary_email",
			"photo_data", "times_contacted" };

	static final String[] phonesProjection = new String[] {
			"_id", "display_name",
			"number", "type",
			"label", "starred",
			"person" };

	static final String[] methodsProjection = new String[] {
			"_id", "display_name",
			"data", "type",
			"label", "starred",
			"person" };

	/**
	 * Aliases display_name as sort_string at index 6, so its seven columns line up position by
	 * position with projectionSortKey and column 6 holds a sortable name in both.
	 */
	String[] projectionWithSort = new String[] { "_id", // 0
			"display_name", // 1
			"data1", // 2
			"data2", // 3
			"starred", // 4
			"contact_id", // 5
			"display_name AS " + SORT_STRING, // 6
	};
	String[] projectionSortKey = new String[] { "_id", // 0
			"display_name", // 1
			"data1", // 2
			"data2", // 3
			"starred", // 4
			"contact_id", // 5
			"sort_key", // 6
	};
	String[] projectionWithAccount = new String[] { "_id", // 0
			"display_name", // 1
			"data1", // 2
			"data2", // 3
			"starred", // 4
			"contact_id", // 5
			"sort_key", // 6
			"account_type", // 7
	};
	String[] projectionMinimal = new String[] { "_id", // 0
			"display_name", // 1
			"starred", // 2
			"sort_key" // 3
	};

	/**
	 * Inflating into this layout right away means every child view that onCreate looks up exists
	 * once construction ends; mContext is kept for getIntent and the host callbacks.
	 */
	public ContactListSubContacts(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.contacts_act_sub_contacts, this);
	}

	/**
	 * Maps mode 1 to 5 to a platform string array, e.g. mode 5 returns the phone type labels; any
	 * other mode returns null, which callers must handle.
	 */
	static String[] getSectionArray(Context context, int mode) {
		Resources resources = context.getResources();
		String sections[] = null;
		switch (mode) {
		case 1:
			sections = resources.getStringArray(android.R.array.emailAddressTypes);
			break;

		case 2:
			sections = resources.getStringArray(android.R.array.postalAddressTypes);
			break;

		case 3:
			sections = resources.getStringArray(android.R.array.imProtocols);
			break;

		case 4:
			sections = resources.getStringArray(android.R.array.organizationTypes);
			break;

		case 5:
			sections = resources.getStringArray(android.R.array.phoneTypes);
			break;

		default:
			break;
		}
		return sections;
	}

	@Override
	public void onCreate(Bundle savedState) {
		// Every later call to getListView returns this field, so it is null until onCreate has
		// run.
		mListView = (ListView) findViewById(android.R.id.list);
		// getIntent returns an empty Intent when the context is not an Activity, so extras read
		// from it fall back to their defaults.
		Intent intent = this.getIntent();
		if (intent != null) {
			boolean isInTab = intent.getBooleanExtra("is_intab", false);

		}

		showMobileOnly = DeviceUtil.isTablet(getContext());
		// The cast requires the context to be an Activity; the toast overlay is attached to its
		// window's decor view.
		this.toastHelper = new ToastHelper(getContext(),
				(ViewGroup) ((Activity) getContext()).getWindow().getDecorView());

		rulerView = (RulerView) this.findViewById(R.id.ruler);
		SharedPreferences settings = AppUtils.getPreferences(getContext());
		if (rulerView != null) {
			rulerView.setListener(new RulerListener(this));
		}
		scrollerStyle = settings.getString("pref_contact_scroller_style", "iphone");
		// The comparison ignores case; "iphone", also the default, shows the ruler, turns off the
		// list's own fast scroller and adds ScrollListener, while any other value hides the ruler
		// and uses the built-in fast scroller.
		if ("iphone".equalsIgnoreCase(scrollerStyle)) {
			getListView().setFastScrollEnabled(false);
			rulerView.setVisibility(View.VISIBLE);
			getListView().setOnScrollListener(new ScrollListener(this));
		} else {
			rulerView.setVisibility(View.GONE);
			getListView().setFastScrollEnabled(true);
		}
		// Applied once here so the ruler matches the current orientation before any configuration
		// change arrives.
		applyOrientation(getResources().getConfiguration());
		String locString = Locale.getDefault().toString();
		// isSimpleMode is turned on when the locale string matches a value from hcautz or the
		// country from AppUtils equals DeviceUtil.COUNTRY_CODE; it later drops the text filter
		// clause and the sort order, and is passed to the query handler.
		if (hcautz.getInstance().decrypt("BBA9EE5E048BB9BC").equalsIgnoreCase(locString)
				|| DeviceUtil.COUNTRY_CODE.equalsIgnoreCase(AppUtils.getCountry(getContext()))) {
			isSimpleMode = true;
		}

		onlyMobile = settings.getBoolean("pref_only_show_mobile", false);

		getListView().setDivider(AppUtils.getDrawableByName("divider"));

		// loadGroupMode, called from onResume, sets mMode again before the first query, so this
		// value does not reach startContactQuery through onResume.
		mMode = MODE_GROUP;
		if (mMode == 0) {
			mMode = MODE_TEN;
		}
		ListView view = getListView();

		view.setFocusable(true);
		// onRestart reads the text filter this enables to choose between a full query and an
		// adapter refresh.
		view.setTextFilterEnabled(true);
		AppUtils.applyListStyle(view, (Drawable) null);
		view.setCacheColorHint(0);
		this.setSearchMode(true);

		contactAdapter = new ContactListAdapter(this, getContext());
		view.setAdapter(this.contactAdapter);
		// With saving off, the list does not keep its own scroll or selection across state saves.
		view.setSaveEnabled(false);

		// Binding the handler to both list and adapter lets asynchronous results reach the adapter
		// without further calls from this class.
		queryHandler = new ContactQueryHandler(getContext());
		queryHandler.bindListView(getListView());
		queryHandler.setListAdapter(contactAdapter);
		queryHandler.setSimpleMode(isSimpleMode);

		// Makes only the first onResume start a query; later refreshes go through onRestart or
		// reloadOnChange.
		this.firstResume = true;
		actionMode = getIntent().getIntExtra("ACTION_MODE", 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		applyOrientation(newConfig);
	}

	/**
	 * Landscape gives ruler mode 1 and every other orientation, including portrait and undefined,
	 * gives 0; without a ruler nothing changes.
	 */
	private void applyOrientation(Configuration newConfig) {
		if (rulerView != null) {
			Logger.d(TAG, "newConfig=" + newConfig.orientation);
			boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (isLandscape) {
				rulerView.setMode(1);
			} else {
				rulerView.setMode(0);
			}
		}

	}

	public void setFastScrollerColor(ListView lv, int color) {

	}

	/**
	 * Each call with true adds another SearchPanel to search_host and another listener to the
	 * search box, so it should run once; false only hides the host.
	 */
	public void setSearchMode(boolean set) {
		if (set) {
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_host);
			SearchPanel panel = new SearchPanel(this.getContext());
			searchLayout.addView(panel);
			// edSearch is looked up under this layout after the panel is added, so it must exist
			// by then.
			EditText edSearch = (EditText) this.findViewById(R.id.edSearch);
			edSearch.setHintTextColor(AppUtils.getColorByName("search_bar_hint"));
			edSearch.setHint(this.getContext().getString(R.string.menu_search));
			edSearch.addTextChangedListener(searchWatcher);
			edSearch.setTextColor(AppUtils.getColorByName("activity_edittext_text_color"));

		} else {
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.search_host);
			if (searchLayout != null) {
				searchLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The message is the same for every mMode value.
	 */
	private void showEmptyText() {
		TextView emptyText = (TextView) this.findViewById(R.id.emptyText);
		int res = mMode;
		emptyText.setText(this.getContext().getText(R.string.group_sele_no_number));
		emptyText.setGravity(Gravity.CENTER);
	}

	private void setGroupByName(String groupName2) {
		groupFilterUri = Uri.parse("content://contacts/groups/name/" + groupName2
				+ "/members/filter/");
		groupMembersUri = Uri.parse("content://contacts/groups/name/" + groupName2
				+ "/members");
	}

	/**
	 * Same two URIs as setGroupByName but keyed by system_id; loadGroupMode's default case passes
	 * "Contacts".
	 */
	private void setGroupBySystemId(String groupName2) {
		groupFilterUri = Uri.parse("content://contacts/groups/system_id/" + groupName2
				+ "/members/filter/");
		groupMembersUri = Uri.parse("content://contacts/groups/system_id/" + groupName2
				+ "/members");
	}

	private void loadGroupMode() {
		SharedPreferences sps = PreferenceHelper.getDefaultSharedPreferences(getContext());
		String result;
		// groupMode is set to 1 just before the switch, so case 1 runs: mMode becomes MODE_FIFTEEN
		// and groupName null.
		groupMode = 1;
		switch (groupMode) {
		case 0:
			mMode = MODE_TEN;
			groupName = null;
			break;

		case 1:
			mMode = MODE_FIFTEEN;
			groupName = null;
			break;

		case 2:
			// Cases 2 and 3 read display_group; a non-empty value selects MODE_FIVE and builds the
			// group URIs, an empty or missing one falls back to MODE_FIFTEEN and resets groupMode
			// to 0.
			result = sps.getString("display_group", null);
			if (!TextUtils.isEmpty(result)) {
				mMode = MODE_FIVE;
				this.setGroupBySystemId(result);
				groupName = result;
				break;
			}
			mMode = MODE_FIFTEEN;
			groupName = null;
			groupMode = 0;
			break;

		case 3:
			result = sps.getString("display_group", null);
			if (!TextUtils.isEmpty(result)) {
				mMode = MODE_FIVE;
				this.setGroupByName(result);
				groupName = result;
				break;
			}
			mMode = MODE_FIFTEEN;
			groupName = null;
			groupMode = 0;
			break;

		default:
			mMode = MODE_FIVE;
			groupMode = 2;
			setGroupBySystemId("Contacts");
			groupName = "Contacts";
			break;
		}
	}

	@Override
	public void onResume() {
		Logger.d(TAG, "on Resume contact");
		// The group mode is reloaded on every resume, but only the first resume starts a query.
		loadGroupMode();
		if (this.firstResume) {
			this.startContactQuery();
		}
		this.firstResume = false;

	}

	@Override
	public void onRestart() {

		// An empty text filter means a full requery; otherwise the adapter refreshes its content
		// and the typed filter stays in place.
		if (TextUtils.isEmpty(getListView().getTextFilter())) {
			this.startContactQuery();
		} else {
			this.getListAdapter().onContentChanged();
		}

	}

	private void reloadOnChange() {
		// Group settings are reloaded only when modeChanged is set; the query always restarts.
		if (this.modeChanged) {
			this.loadGroupMode();
		}

		this.startContactQuery();
	}

	public String getFilterText() {

		// Returns "" whenever search is disabled, without reading the search box.
		return this.searchEnabled ? searchEdit.getText().toString() : "";

	}

	/**
	 * Determines which fields to return from the database, based on the mode.
	 * 
	 * @return String[] of columns that will be returned
	 */
	String[] getProjection() {
		String[] projection;
		// Modes without a case, such as MODE_UNUSED, give null; MODE_TEN shares MODE_DEFAULT's
		// value and gets defaultProjection.
		switch (mMode) {
		case MODE_PHONES:
			projection = phonesProjection;
			break;

		case MODE_METHODS:
			projection = methodsProjection;
			break;
		case MODE_STREQUENT:
			projection = strequentProjection;
			break;

		case MODE_DEFAULT_A:
		case MODE_DEFAULT_B:
		case MODE_DEFAULT_C:
		case MODE_FIFTEEN:
			projection = defaultProjection;
			break;

		case MODE_THIRTY:
		case MODE_TWENTY:
		case MODE_DEFAULT:
		case MODE_FIVE:
		case MODE_GROUP:
			projection = defaultProjection;
			break;

		default:
			projection = null;
			break;
		}
		return projection;
	}

	/**
	 * Build filtering uri.
	 */
	private Uri buildFilterUri(String filter) {
		Uri uri = null;

		// Null or empty text gives the whole People URI; otherwise the text is encoded and
		// appended, e.g. "Ann Lee" becomes .../filter/Ann%20Lee.
		if (TextUtils.isEmpty(filter)) {
			uri = Contacts.People.CONTENT_URI;
		} else {
			uri = Uri.withAppendedPath(Contacts.People.CONTENT_FILTER_URI, Uri.encode(filter));
		}

		return uri;
	}

	private static String getSortOrder(String[] projection) {
		// AppUtils.useSortKey wins and gives "sort_key"; otherwise a Japan locale with the
		// defaultProjection array gives "sort_string ASC", and everything else sorts by display
		// name with localized collation.
		return AppUtils.useSortKey() ? "sort_key" : (Locale.getDefault().equals(
				Locale.JAPAN) && projection == defaultProjection) ? SORT_STRING + " ASC"
				: "display_name COLLATE LOCALIZED ASC";
	}

	/**
	 * Starts an asynchronous query for the contacts of the current mode.
	 */
	void startContactQuery() {
		// cancel any pending queries
		contactAdapter.setLoading(true);
		// Loading is flagged first and any earlier query with the same token is cancelled, so an
		// older result cannot replace the new one.
		queryHandler.cancelOperation(QUERY_TOKEN);
		String selectWhere = null;
		// filterClause starts null and groupClause empty; AddressUtils.isBlank checks later decide
		// which of them are appended to the selection.
		String filterClause = null;
		String groupClause = "";
		String simpleClause = "primary_phone IS NOT NULL";
		// Each case starts at most one query; an mMode with no case starts none and leaves the
		// adapter flagged as loading.
		switch (mMode) {
		case MODE_DEFAULT_A:
		case MODE_DEFAULT_B:
		case MODE_DEFAULT_C:
		case MODE_DEFAULT:
			// Keeps only People whose id appears in the phones table, i.e. contacts with at least
			// one number.
			queryHandler.startQuery(QUERY_TOKEN, null, Contacts.People.CONTENT_URI, defaultProjection,
					"People._id in (select person from phones)", null,
					getSortOrder(defaultProjection));
			break;

		case MODE_GROUP:
			// A null or empty groupKey makes buildFilterUri return the whole People URI, filtered
			// to rows with a primary phone.
			queryHandler.startQuery(QUERY_TOKEN, null, buildFilterUri(groupKey), defaultProjection,
					simpleClause, null, getSortOrder(defaultProjection));

			break;

		case MODE_FIVE:
			// Group members come straight from groupMembersUri, with no selection.
			queryHandler.startQuery(QUERY_TOKEN, null, this.groupMembersUri, defaultProjection,
					null, null, getSortOrder(defaultProjection));

			break;

		case MODE_STREQUENT:
			// No sort order is passed, so rows arrive in the provider's own order.
			queryHandler.startQuery(QUERY_TOKEN, null, Uri.withAppendedPath(
					Contacts.People.CONTENT_URI, "strequent"), strequentProjection, null, null,
					null);

			break;

		case MODE_PHONES:
			queryHandler.startQuery(QUERY_TOKEN, null, Contacts.Phones.CONTENT_URI,
					phonesProjection, null, null, getSortOrder(phonesProjection));
			break;

		case MODE_FIFTEEN:
			// The group clause is built only for a non-empty groupFilterName, from one of two
			// fragment pairs chosen by isPostEclair.
			if (groupFilterName != null && groupFilterName.length() > 0) {
				if (AppUtils.isPostEclair()) {
					groupClause = hcautz.getInstance()
							.decrypt("208933DB41616158C4E47FC99640C58C8B09B7989C968292716181213D99A64007F1804A8FCD14F89A8F79C5832430C54850ABEC17912DB494FBF41A39822356A422D1815381B005")
							+ groupFilterName + hcautz.getInstance()
							.decrypt("D21726E8F0FE82490E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94A20ECB044E27C4D6CB716A6F0BEC0CC04C5C651AEBC318E91A22A15DCF79FFD2");
				} else {
					groupClause = hcautz.getInstance()
							.decrypt("8EFF4B34B8095DAA3AD5C582E9064C38373D4D247A94DA0FE1F83CFFBF1BEDA7596FDFCBD5BB54DD7DEDF564A20FD2DF9B63FBD6903AF2EF9BD2B958AA4013A8DD97C7490BC0695E06EFAC96AE39C559BF1826D47ACE0CF36D2F6034967DFD3123FD6FC4FED87376F8D6C66FA78E3A22DA0D889A92DEAE58")
							+ groupFilterName
							+ hcautz.getInstance().decrypt("1A22265DCFA1FFD2");
				}
			}
			if (filterText != null) {
				String digits = filterText.toString();
				if (isPhoneNumber(digits)) {
					String converted = PhoneNumberUtils
							.convertKeypadLettersToDigits(digits);
					if (!converted.equals(digits)) {
						converted.trim();
					}
				}

				StringBuilder buf = new StringBuilder();
				// Both patterns are quoted and escaped, e.g. "123" gives '123%' for prefix matches
				// and '%123%' for matches anywhere.
				String commonPrefix = DatabaseUtils.sqlEscapeString(digits + "%");
				String phoneAny = DatabaseUtils.sqlEscapeString("%" + digits + "%");
				// In simple mode no filter clause is built, so the typed text does not narrow this
				// query.
				boolean hasDigits = !isSimpleMode;
				if (hasDigits) {
					if (AppUtils.useAlternateFilter()) {
						filterClause = buf
								.append(hcautz.getInstance()
										.decrypt("D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"))
								.append(phoneAny)
								.append(hcautz.getInstance()
										.decrypt("3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"))
								.append(commonPrefix)
								.append(hcautz.getInstance().decrypt("7BE9999534013F61"))
								.toString();
					} else {
						// With a PhoneFormatter the formatted digits are placed into a format
						// string and closed with "))"; without one the same pieces as the
						// alternate filter are appended.
						if (AppUtils.isPostEclair()) {
							if (PhoneFormatter.getInstance() != null) {
								String ret = PhoneFormatter.getInstance().formatNumber(digits);
								buf.append(String
										.format(hcautz.getInstance()
												.decrypt("42B75ED78E9CE7F0049BE11158DE71D6A70DC84C16AA013DDC26EC3B100E3A90F237518C1F8C271C69303FE65891976C7FDEFF5D1F6F37894A74E1048AFBB622EE4580EE2A38F6DC40E478F06FC148930CFE3AC702E280C89EBE0E49C21D4E72"),
												ret));
								buf.append("))");
							} else {
								buf.append(hcautz.getInstance()
										.decrypt("D4F5C26B918FEA7874D75EB3700F334DB523CF9F598CE998"));
								buf.append(phoneAny);
								buf.append(hcautz.getInstance()
										.decrypt("3168ABE9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1D0C18DAE14C25066843BDBB009812B726A0EA3EFDE8EF227E371755E5B6865281ADACDD99C60E92723B040DA849DEA76FA0B29CC9AFA3151F34E7954938A6C92"));
								buf.append(commonPrefix);
								buf.append(hcautz.getInstance().decrypt("7BE9999534013F61"));
							}
							filterClause = buf.toString();
							Logger.d(ContactListSubContacts.TAG,
									"where phone=" + filterClause);
						} else
							filterClause = buf
									.append(hcautz.getInstance().decrypt("7D2AC2CBDB3BBD36B523CF9F590FE998"))
									.append(commonPrefix)
									.append(hcautz.getInstance().decrypt("B5FACE36C393D28F937ACE6936016B86"))
									.append(phoneAny)
									.append(hcautz.getInstance().decrypt("316822E9C536E6BCDAB8DDDA645839E1DAB8DDDA645839E1DAB8DDDA645839E1DB20024AF2DFB2EA496847ECCA62B5D1E3D3779FF273B437E0C6BBF265021C5443FD51EB1C1A2EC61FA141A8D1E1C8E007711F8FFE2B7841BF6D1ABDBD8AD817"))
									.append(commonPrefix)
									.append(hcautz.getInstance().decrypt("7BE9999534013F61"))
									.toString();
					}
				}
			}
			// tmpwhere is filled only on post-Eclair devices without a SIM card.
			String tmpwhere = "";
			if (AppUtils.isPostEclair()
					&& (!DeviceUtil.hasSimCard(this.getContext()))) {
				tmpwhere = hcautz.getInstance()
						.decrypt("839E26AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75251A22A15DCFB0FFD2");
			}
			String orderby = AppUtils.useSortKey() ? hcautz.getInstance()
					.decrypt("F187D446C7211CFD") : hcautz.getInstance()
					.decrypt("0D012CB6B19E29F473C394BC166A2222B4F249A6DE58722D25C912C616E3C5DF9EC98DFC0A7D1C82");

			// Simple mode drops the sort order, which also selects the no-order query wrapper
			// below.
			if (this.isSimpleMode) {
				orderby = null;
			}
			// Post-Eclair devices build the selection from fragments and query contactsDataUri;
			// each branch ends with break, so the legacy code below runs only on older platforms.
			if (AppUtils.isPostEclair()) {
				String where = hcautz.getInstance()
						.decrypt("07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");
				// Each non-blank piece is appended after the same joining fragment, so filter,
				// group and no-SIM clauses can appear in any combination.
				if (!AddressUtils.isBlank(filterClause)) {
					where = where
							+ hcautz.getInstance().decrypt("1CDA1062C48325A1")
							+ filterClause;
				}
				if (!AddressUtils.isBlank(groupClause)) {
					where = where
							+ hcautz.getInstance().decrypt("1CDA1062C48325A1")
							+ groupClause;

				}
				// onlyMobile appends a fragment followed by the type value 2.
				if (this.onlyMobile) {
					where = where + hcautz.getInstance().decrypt("5ED329FD767178D431A58B47895882FB") + String.valueOf(2);
				}
				if (!DeviceUtil.hasSimCard(this.getContext())) {
					where = where
							+ hcautz.getInstance().decrypt("1CDA1062C48325A1")
							+ tmpwhere;
				}

				String query;
				// The alternate filter wraps the selection in its own fragments; otherwise the
				// wrapper differs only by whether orderby is blank.
				if (AppUtils.useAlternateFilter()) {
					query = hcautz.getInstance().decrypt("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767")
							+ " AND " + where
							+ hcautz.getInstance().decrypt("148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");
				} else if (AddressUtils.isBlank(orderby)) {
					query = where
							+ hcautz.getInstance()
							.decrypt("E2F68327AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D0EFE2117C6A5D711");
				} else {
					query = where
							+ hcautz.getInstance()
							.decrypt("E2F65B27AE11D82831BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76DE63F1E9F73CA855702F26C6C86D842A4A373E571D7058D354D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE089443AEFDA99186008084D9BC41EFE390807BDCA58B88DE84D8DC04DED715C9548796F17727FA5ABDD")
							+ orderby + hcautz.getInstance().decrypt("02BAF6794475EB47");
				}

				// The three variants differ by projection and leading fragment: the alternate
				// filter and sort-key paths use projectionSortKey, and the last uses
				// projectionWithSort.
				if (AppUtils.useAlternateFilter()) {
					queryHandler.startQuery(QUERY_TOKEN, null, ContactListSubContacts.contactsDataUri,
							this.projectionSortKey, query, null, orderby);
					break;
				}
				if (AppUtils.useSortKey()) {
					queryHandler.startQuery(
							QUERY_TOKEN,
							null,
							ContactListSubContacts.contactsDataUri,
							this.projectionSortKey,
							hcautz.getInstance()
									.decrypt("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
									+ query, null, orderby);
					break;
				}
				queryHandler
						.startQuery(
								QUERY_TOKEN,
								null,
								ContactListSubContacts.contactsDataUri,
								this.projectionWithSort,
								hcautz.getInstance()
										.decrypt("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
										+ query, null, orderby);
				break;
			}
			Logger.d(ContactListSubContacts.TAG, "query7");
			if (!AddressUtils.isBlank(filterClause)) {
				// Legacy selection built in order, e.g. filter, group and only-mobile together
				// give "People.primary_phone is not null AND <filter> AND <group> AND type=2".
				selectWhere = "People.primary_phone is not null AND " + filterClause;
			} else {
				selectWhere = "People.primary_phone is not null";
			}
			if (!AddressUtils.isBlank(groupClause)) {
				selectWhere = selectWhere + " AND " + groupClause;

			}
			if (this.onlyMobile) {
				selectWhere = selectWhere + " AND type=" + String.valueOf(2);
			}
			Uri uri = Contacts.People.CONTENT_URI;
			// Simple mode passes a null sort order, leaving row order to the provider.
			if (!this.isSimpleMode) {
				queryHandler.startQuery(QUERY_TOKEN, null, uri, defaultProjection, selectWhere,
						null, getSortOrder(defaultProjection));
			} else {
				queryHandler.startQuery(QUERY_TOKEN, null, uri, defaultProjection, selectWhere,
						null, null);
			}

			break;

		case MODE_METHODS:
			// Legacy contact methods restricted to kind 2.
			queryHandler.startQuery(QUERY_TOKEN, null, Contacts.ContactMethods.CONTENT_URI,
					methodsProjection, "kind=2", null,
					getSortOrder(methodsProjection));
			break;

		case MODE_TWENTY:
			// Starred contacts only, sorted by getSortOrder.
			queryHandler.startQuery(QUERY_TOKEN, null, Contacts.People.CONTENT_URI,
					defaultProjection, "starred"
							+ hcautz.getInstance().decrypt("58B58424AE24A793"), null,
					getSortOrder(defaultProjection));
			break;

		case MODE_THIRTY:
			// Contacts reached at least once, with times_contacted first in the order and the
			// usual name order after it.
			queryHandler.startQuery(QUERY_TOKEN, null, Contacts.People.CONTENT_URI,
					defaultProjection, "times_contacted > 0", null, "times_contacted"
							+ hcautz.getInstance().decrypt("8A1A2C7A90ACB14F")
							+ getSortOrder(defaultProjection));
			break;

		default:
			break;
		}

	}

	/**
	 * Runs the query synchronously on the calling thread and hands the cursor to the caller, who
	 * must close it; modes without a case, such as MODE_GROUP and MODE_METHODS, throw
	 * UnsupportedOperationException.
	 */
	Cursor filterCursor(String filter) {
		ContentResolver resolver = this.getContext().getContentResolver();
		Cursor cursor;
		switch (mMode) {
		default:
			// Placing default first does not change matching: the listed cases are still taken for
			// their values.
			throw new UnsupportedOperationException("filtering not allowed in mode " + mMode);

		case MODE_FIVE:
			// An empty filter lists all group members; otherwise the encoded text is appended to
			// groupFilterUri.
			if (TextUtils.isEmpty(filter)) {
				cursor = resolver.query(groupMembersUri, defaultProjection, null, null,
						getSortOrder(defaultProjection));
			} else {
				cursor = resolver.query(Uri.withAppendedPath(this.groupFilterUri,
						Uri.encode(filter)), defaultProjection, null, null,
						getSortOrder(defaultProjection));
			}

			break;
		case MODE_FIFTEEN:
			// Same primary-phone restriction as the non-simple MODE_FIFTEEN query, here through
			// the People filter URI.
			cursor = resolver.query(buildFilterUri(filter), defaultProjection,
					"primary_phone IS NOT NULL", null, getSortOrder(defaultProjection));

			break;

		case MODE_DEFAULT_A:
		case MODE_DEFAULT_B:
		case MODE_DEFAULT_C:
		case MODE_DEFAULT:
			cursor = resolver.query(buildFilterUri(filter), defaultProjection, null, null,
                    getSortOrder(defaultProjection));

			break;

		case MODE_THIRTY:
			// Most-contacted first: "times_contacted DESC" leads and getSortOrder breaks ties.
			cursor = resolver.query(buildFilterUri(filter), defaultProjection,
					"times_contacted > 0", null, "times_contacted DESC, "
							+ getSortOrder(defaultProjection));

			break;

		case MODE_TWENTY:
			cursor = resolver.query(buildFilterUri(filter), defaultProjection, "starred=1", null,
					getSortOrder(defaultProjection));

			break;

		case MODE_STREQUENT:
			if (TextUtils.isEmpty(filter)) {
				cursor = resolver.query(Uri.withAppendedPath(Contacts.People.CONTENT_URI,
						"strequent"), strequentProjection, null, null, null);

			} else {
				// A filter uses the strequent/filter/ path with the encoded text; like the
				// unfiltered form it passes no sort order.
				cursor = resolver.query(Uri.withAppendedPath(Contacts.People.CONTENT_URI,
						"strequent/filter/" + Uri.encode(filter)), strequentProjection, null,
						null, null);

			}

			break;

		case MODE_PHONES:
			if (TextUtils.isEmpty(filter)) {
				cursor = resolver.query(Contacts.Phones.CONTENT_URI, phonesProjection, null, null,
						getSortOrder(phonesProjection));

			} else {
				// A filter matches on name through filter_name/ with the encoded text.
				cursor = resolver.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_URI,
						"filter_name/" + Uri.encode(filter)), phonesProjection, null, null,
						getSortOrder(phonesProjection));

			}

			break;

		}

		return cursor;
	}

	Cursor getCursorForView(final View view) {
		ListView list = getListView();
		// A negative position means the view is not currently a list row, and null is returned.
		int position = list.getPositionForView(view);
		if (position < 0) {
			return null;
		}
		ListAdapter ladapter = list.getAdapter();
		// Assumes the adapter returns a Cursor positioned on that row as its item.
		return (Cursor) ladapter.getItem(position);

	}

	/**
	 * Walks every row of the adapter's cursor, making one extra content query per row, and only
	 * afterwards sends message 0.
	 */
	public void run() {
		ContactIndex contactIndex = contactAdapter.getContactIndex();
		Cursor cursor = contactAdapter.getCursor();
		Logger.d(TAG, "cursor count=" + (cursor != null ? cursor.getCount() : 0));
		if (cursor != null && cursor.moveToFirst()) {
			do {
				int contactId = 0;
				// Post-Eclair rows carry their contact in contact_id; legacy People rows use their
				// own _id in column 0.
				if (AppUtils.isPostEclair()) {
					contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
				} else {
					contactId = cursor.getInt(0);
				}
				// Rows for a contact already in the index reuse its record, so one contact with
				// several rows yields one record, and its name comes from the first such row.
				ContactRecord contact = contactIndex.findRecord(contactId);
				if (contact == null) {
					contact = new ContactRecord();
					contact.setName(cursor.getString(1));
					contact.setContactId(contactId);
					contactIndex.addRecord(contact);
				}
				// The phone list is queried again and replaced on every row, so a contact seen
				// twice ends with the list from its last row.
				ArrayList nums = AppUtils.isPostEclair() ? queryDataPhones(
						String.valueOf(contact.getContactId()), this.getContext(), onlyMobile)
						: queryNumbers(String.valueOf(contact.getContactId()), this.getContext(),
								onlyMobile);
				contact.setPhones(nums);
			} while (cursor.moveToNext());
		}

		handler.sendEmptyMessage(0);
	}

	public void onClick(DialogInterface arg0, int arg1) {

	}

	/*
	 * Returns true if every character is a letter, a digit or one of the
	 * separators " -().".
	 */
	private boolean isPhoneNumber(CharSequence cs) {
		char c;
		int len = cs.length();
		// Letters count as valid because keypad letters can stand for digits, e.g. "1-800-FLOWERS"
		// and "(555) 123.4567" return true while "a@b" returns false at '@'; an empty sequence
		// returns true.
		for (int i = 0; i < len; i++) {
			c = cs.charAt(i);

			if (c == ' ' || c == '-' || c == '(' || c == ')' || c == '.') {
				continue;
			}
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
				continue;
			}
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns column 0 of the first row, or -1 when the cursor is null or empty; the query shape
	 * depends on AppUtils.useAlternateFilter.
	 */
	private int queryContactNumber(int personId) {
		Uri uri = Uri.parse(hcautz.getInstance()
				.decrypt("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
		Cursor cur = null;
		try {
			if (AppUtils.useAlternateFilter()) {

				cur = getContext()
						.getContentResolver()
						.query(uri,
								new String[] { hcautz.getInstance()
										.decrypt("20893BDB416161586655AE553B81333E") },
								(hcautz.getInstance()
										.decrypt("05201653436B298D76C0BA39AA519D90C112FC87ABE99E9BBA449B3997DA8347A38F5B71C1BCCB071E01E6B1D599456A07F1804A8FCD14F8899D287265472692"))
										+ personId, null, null);

			} else {
				cur = getContext()
						.getContentResolver()
						.query(uri,
								new String[] { hcautz.getInstance()
										.decrypt("20893BDB416161586655AE553B81333E") },
								(hcautz.getInstance()
										.decrypt("65C5F89133FDE8F17F40FC70A5EE2402F03026CF63B59B35A6CF50104A62A4B73C239F950DD4D1AB84C9FF0F4AFD38508E9320C3A0DF7EB2E590789268E03946A9FEED883AFF403B066E1EB808C9F155C64C2921D35042FCF672841A36515B99029ED97DFFFED36907BDCA58B88DE84DD979091EC270378C"))
										+ personId
										+ hcautz.getInstance()
												.decrypt("7224E0E6321F3AE4"), null, null);

			}
			if (cur != null) {

				if (cur.moveToFirst()) {
					return cur.getInt(0);
				}

			}
		} finally {
			// The finally block closes the cursor even when the value is returned from inside the
			// try.
			if (cur != null) {
				cur.close();
			}
		}

		return -1;
	}

	/**
	 * Scroll the list to a particular position based on the given fraction.
	 */
	final void scrollToFraction(final float fraction) {
		// Maps a 0-to-1 ruler fraction to a list row and, when sections exist, shows the section's
		// label.
		final AbsListView listView = getListView();
		final int count = getListView().getCount();
		// touchDelta is one eighth of one row's share of the ruler, e.g. 100 rows give 0.00125;
		// touches that close to a section's start snap to its first row.
		final float touchDelta = 1f / count / 8f;
		final Object[] sections = contactAdapter.getSections();
		int sectionIndex;
		// With two or more sections the jump is section-aware; otherwise the branch below scales
		// the fraction across all rows.
		if (sections != null && sections.length > 1) {
			final int nsections = sections.length;
			// The fraction picks a section, clamped to the last, e.g. 4 sections and 0.4 give
			// section 1.
			int section = (int) ((float) nsections * fraction);
			if (section >= nsections) {
				section = nsections - 1;
			}
			int firstSectionPosition = contactAdapter.sectionIndexer.getPositionForSection(section);
			int nextSection = section + 1;
			int nextSectionPosition;
			// for the last section the end position is the end of the list
			if (section < nsections - 1) {
				nextSectionPosition = contactAdapter.sectionIndexer.getPositionForSection(section + 1);
			} else {
				nextSectionPosition = count;
			}
			int prevSection = section;
			sectionIndex = section;
			// an empty section: walk back to the previous section that has entries
			if (nextSectionPosition == firstSectionPosition) {
				// An empty section starts where the next one does; walking back finds the nearest
				// earlier section that starts elsewhere, e.g. starts 0,30,30,70 with section 1
				// empty move back to section 0 at row 0.
				int index = section;
				while (index > 0) {
					index -= 1;
					int prevSectionPosition = contactAdapter.sectionIndexer.getPositionForSection(index);
					if (prevSectionPosition != firstSectionPosition) {
						firstSectionPosition = prevSectionPosition;
						prevSection = index;
						sectionIndex = index;
						break;
					}
					if (index == 0) {
						sectionIndex = 0;
						break;
					}
				}
			}
			// skip following sections that start at the same position
			int nextNextSection = nextSection + 1;
			// Following sections that start at the same row are skipped so nextSection points past
			// every empty one.
			while (nextNextSection < nsections
					&& contactAdapter.sectionIndexer.getPositionForSection(nextNextSection) == nextSectionPosition) {
				nextNextSection += 1;
				nextSection += 1;
			}

			// f1 and f2 are the ruler fractions that bound the chosen span, e.g. prevSection 0 and
			// nextSection 2 of 4 give 0 and 0.5.
			final float f1 = (float) prevSection / nsections;
			final float f2 = (float) nextSection / nsections;

			int position;
			if (prevSection == section && fraction - f1 < touchDelta) {
				position = firstSectionPosition;
			} else {
				// Rows are spread linearly across that span, e.g. rows 0 to 30 with fraction 0.4
				// between 0 and 0.5 give row 24.
				position = (int) ((nextSectionPosition - firstSectionPosition) * (fraction - f1) / (f2 - f1))
						+ firstSectionPosition;
			}
			// Rounding at the far end could pass the last row, so the position is clamped to count
			// - 1.
			if (position > (count - 1)) {
				position = count - 1;
			}
			int headers = 0;
			if (listView instanceof ExpandableListView) {
				ExpandableListView eview = (ExpandableListView) listView;
				eview.setSelectionFromTop(eview.getFlatListPosition(ExpandableListView
						.getPackedPositionForGroup(position + headers)), 0);
			} else if (listView instanceof ListView) {
				((ListView) listView).setSelectionFromTop(position + headers, 0);
			} else {
				listView.setSelection(position + headers);
			}

		} else {
			// Without sections the row is proportional, e.g. 50 rows and 0.5 give row 25, and no
			// label is shown.
			int position = (int) (count * fraction);
			int headers = 0;
			if (listView instanceof ExpandableListView) {
				ExpandableListView eview = (ExpandableListView) listView;
				eview.setSelectionFromTop(eview.getFlatListPosition(ExpandableListView
						.getPackedPositionForGroup(position + headers)), 0);
			} else if (listView instanceof ListView) {
				((ListView) listView).setSelectionFromTop(
						position + headers, 0);
			} else {
				listView.setSelection(position + headers);
			}
			sectionIndex = -1;
		}

		// sectionIndex is -1 only in the unsectioned branch, so sections is non-null whenever it
		// is read here.
		if (sectionIndex >= 0) {
			String section = sections[sectionIndex].toString();

			toastHelper.setOverlayEnabled(true);
			toastHelper.showText(section);


		}
	}

	final ListView getListView() {
		return mListView;
	}

	private ContactListAdapter getListAdapter() {
		return contactAdapter;
	}

	/**
	 * A non-Activity context yields a fresh empty Intent, so extra lookups return their defaults
	 * instead of failing.
	 */
	private Intent getIntent() {
		if (mContext instanceof Activity) {
			return ((Activity) mContext).getIntent();
		} else {
			return new Intent();
		}
	}

	public void notifyFilterChanged(String s) {
		// ContactSelectionHost is checked first, so a context implementing both interfaces is told
		// only once; any other context is not notified.
		if (mContext instanceof ContactSelectionHost) {
			ContactSelectionHost handler = (ContactSelectionHost) mContext;
			handler.onFilterChanged(s);
		} else if (mContext instanceof ContactSubHost) {
			ContactSubHost handler = (ContactSubHost) mContext;
			handler.onFilterChanged(s);
		}

	}

	public void notifyFilterSelected(String s) {
		// Same dispatch order as notifyFilterChanged, calling onFilterSelected instead.
		if (mContext instanceof ContactSelectionHost) {
			ContactSelectionHost handler = (ContactSelectionHost) mContext;
			handler.onFilterSelected(s);
		} else if (mContext instanceof ContactSubHost) {
			ContactSubHost handler = (ContactSubHost) mContext;
			handler.onFilterSelected(s);
		}

	}

	static {
		// Parsed once when the class loads; queryDataPhones is static and depends on it as well.
		contactsDataUri = Uri.parse(hcautz.getInstance()
				.decrypt("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));
	}

	
	/**
	 * Returns one ContactEntry of number and type per phone row for the given contact, or an empty
	 * list when the query yields no cursor or rows.
	 */
	public static ArrayList queryDataPhones(String contactId, Context context,
			boolean onlyMobile) {
		ArrayList entries = new ArrayList();

		// The contact id goes into the selection as raw text, so it must be a plain number string,
		// as run passes.
		String selection = "contact_id=" + contactId;
		if (onlyMobile) {
			selection += hcautz.getInstance().decrypt("5ED388FD767178D4FBEB38646C588C38") + "2";
		}
		// The extra clause is added only when the device has phone service but no SIM card.
		if (!DeviceUtil.hasSimCard(context) && AppUtils.hasPhoneService(context)) {
			selection += hcautz
							.getInstance()
							.decrypt(
									"313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
		}

		// The selection built so far is placed a second time between two further fragments, so the
		// onlyMobile and no-SIM clauses appear in both places.
		selection += hcautz.getInstance().decrypt("20A8C5986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE842AE53C5B900D76A1B8465A5E38AD79") + selection
				+ hcautz.getInstance().decrypt("D217DCE8F0FE8249621FB780DF925D4FD134CCF0C03C41BB10667E9F643B1C9A6EE48F509F4CD5A56E8F868FA94319C31704574152AC749797CFE09B5FCC65EBF6D147540C79EE7C");

		String[] projection = { "data1",
				"data2" };
		Cursor c = context.getContentResolver().query(
				ContactListSubContacts.contactsDataUri, projection, selection, null,
				null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						int pos = c.getColumnIndex("data1");
						int postype = c.getColumnIndex("data2");
						entries.add(new ContactEntry(c.getString(pos), c
								.getString(postype)));

					} while (c.moveToNext());
				}
			} finally {
				// The cursor is closed in finally even if reading a row throws.
				if (c != null) {
					c.close();
				}
			}
		}
		return entries;
	}

	/**
	 * Reads phone rows through the per-contact data URI, filtered by the phone mimetype; the
	 * onlyMobile argument does not change the query.
	 */
	public static ArrayList queryRawPhones(String contactId, Context context,
			boolean onlyMobile) {
		ArrayList entries = new ArrayList();
		String selection = "mimetype = 'vnd.android.cursor.item/phone_v2'";

		String[] projection = { "data1",
				"data2" };
		Uri uri = Uri
				.parse("content://com.android.contacts/contacts/" + contactId + "/data");
		Cursor c = context.getContentResolver().query(uri, projection, selection, null,
				null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						int pos = c.getColumnIndex("data1");
						int postype = c.getColumnIndex("data2");
						entries.add(new ContactEntry(c.getString(pos), c
								.getString(postype)));

					} while (c.moveToNext());
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return entries;
	}

	/**
	 * Legacy counterpart of queryDataPhones, reading number and type from the old Phones table.
	 */
	public static ArrayList queryNumbers(String contactId, Context context,
			boolean onlyMobile) {
		ArrayList entries = new ArrayList();
		String where = hcautz.getInstance().decrypt("3EFC3BC24CA98AB2") + contactId;
		// Type 2 is the legacy Contacts.Phones mobile type, so only mobile numbers remain.
		if (onlyMobile) {
			where += " AND type = 2";
		}
		String[] phonesProjection2 = new String[] { "number", "type" };
		Cursor c = context.getContentResolver().query(Contacts.Phones.CONTENT_URI,
				phonesProjection2, where, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						int pos = c.getColumnIndex("number");
						int postype = c.getColumnIndex("type");
						entries.add(new ContactEntry(c.getString(pos), c
								.getString(postype)));
					} while (c.moveToNext());
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return entries;
	}

}
