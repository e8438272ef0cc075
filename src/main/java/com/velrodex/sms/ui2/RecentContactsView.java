/*
 * Shows a list of recent contacts or numbers the user can tick, inside a LinearLayout built from
 * an inflated layout. onCreate finds the ListView, reads the display and filter flags, and binds a
 * RecentCursor through CallLogAdapter. Each tick is kept in that adapter and passed to the host
 * selection activity through notifySelected or notifyDeselected. Two other loaders share the same
 * cursor and adapter fields: loadContacts binds provider query results to ContactsAdapter, which
 * can open a per-contact number picker, and loadRecent binds grouped send-log rows. listView is
 * only looked up in onCreate, so getListView and every loader need onCreate to have run first.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.Contacts;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.cloud.ItemCollection;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.list.RecentCursor;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.JapaneseSectionIndexer;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

public class RecentContactsView extends LinearLayout implements
		LifecycleCallbacks {

	/**
	 * Parsed once when the class loads. queryContacts uses it as the query URI on its middle
	 * branch, and queryDataForContact reads each contact's numbers from it.
	 */
	private static final Uri DATA_CONTENT_URI = Uri.parse(hcautz.getInstance().convertString("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));

	/**
	 * Holds the cursor the latest loader opened. closeCursor closes it and resets it to null, so a
	 * second close finds null and does nothing.
	 */
	private Cursor cursor = null;
	/**
	 * The adapter last attached to the list. checkHandler and
	 * ContactsAdapter.getPositionForSection read this outer field, so one of the loaders must have
	 * set it first.
	 */
	CursorAdapter adapter = null;
	/**
	 * Read from pref_only_show_mobile in onCreate. When true, every contact query in this class
	 * adds a type filter with the value 2.
	 */
	boolean onlyMobile = false;
	/**
	 * Set in onCreate when the SIM country matches AppPrefs.ENCODED_KEY_C. In queryContacts it
	 * picks a different appended clause on the middle branch and an unsorted query on the People
	 * branch.
	 */
	private boolean starredOnly = false;
	/**
	 * Projection for the queries below API 8. It aliases display_name as sort_string, so column 6
	 * carries a sort value in the same position as sort_key in socialProjection.
	 */
	String[] phoneProjection = { "_id", "display_name", "data1", "data2",
			"starred", "contact_id", "display_name AS sort_string" };

	/**
	 * Projection for API 8 and later. Column 6 is sort_key, which createSectionIndexer indexes on
	 * and the ICS query sorts by.
	 */
	String[] socialProjection = { "_id", "display_name", "data1", "data2",
			"starred", "contact_id", "sort_key" };

	/**
	 * Assigned only in onCreate and null before that.
	 */
	private ListView listView = null;
	/**
	 * Read in onCreate. When false, newView in both adapters hides the presence image.
	 */
	private boolean showPresence = false;

	static final int TYPE_NONE = 0;
	static final int TYPE_INCOMING = 1;
	static final int TYPE_OUTGOING = 2;
	static final int TYPE_MISSED = 3;
	static final int TYPE_VOICEMAIL = 4;
	static final String DISPLAY_NAME = "display_name";

	/**
	 * Alias column appended to CONTACTS_PROJECTION. getSortOrder sorts by it for the Japanese
	 * locale on the People path.
	 */
	static final String SORT_STRING = "sort_string";
	private Context context;

	/**
	 * Inflates the recent layout with this view as its parent. The context is kept so that
	 * notifySelected and notifyDeselected can reach the host activity.
	 */
	public RecentContactsView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(
				ResourceIds.LayoutRes2.contacts_act_sub_recent,
				this);
	}

	private void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}
	static final String[] CALL_LOG_PROJECTION = new String[] {
		CallLog.Calls._ID,
		CallLog.Calls.NUMBER,
		CallLog.Calls.DATE,
		CallLog.Calls.DURATION,
		CallLog.Calls.TYPE,
	};

	static final int COL_ID = 0;
	static final int COL_NUMBER = 1;
	static final int COL_DATE = 2;
	static final int COL_DURATION = 2;
	static final int COL_TYPE = 3;

	/**
	 * bindView copies this column into labelBuffer when the type column holds 0.
	 */
	static final int COL_LABEL = 4;

	 /**
	  * Projection for the legacy Contacts.People query. getSortOrder compares against this exact
	  * array reference with ==, so an equal copy would not get the Japanese sort.
	  */
	 static final String[] CONTACTS_PROJECTION = new String[] {
		 "_id", // 0
		 "display_name", // 1
		 "number", // 2
		 "type", // 3
		 "label", // 4
		 "starred",
		 "primary_phone",
		 "primary_email",
		 "primary_email",
		 SORT_STRING

	};
	static final int COL_STARRED = 5;
	static final int COL_PHONE = 6;
	static final int COL_EMAIL = 7;

	static final int COL_NAME = 8;

	/**
	 * Position of SORT_STRING in CONTACTS_PROJECTION. On the People path the AlphabetIndexer and
	 * bindView read this column.
	 */
	static final int COL_SORT_KEY = 9;
	/**
	 * This reuses index 9, the SORT_STRING column of CONTACTS_PROJECTION; the Japanese indexer
	 * reads it on the legacy People path.
	 */
	static final int COL_CONTACT_ID = COL_SORT_KEY;

	static final int COL_SID = COL_PHONE;

	/**
	 * Maps a legacy Contacts kind to the platform's localized array of type names, and returns
	 * null for any other kind. ContactsAdapter loads the phone array and indexes it with type - 1,
	 * so type 1 shows the first entry.
	 */
	static String[] getTypeLabels(Context context, int section) {
		Resources r = context.getResources();
		switch (section) {
		case Contacts.KIND_PHONE:
			return r.getStringArray(android.R.array.phoneTypes);
		case Contacts.KIND_EMAIL:
			return r.getStringArray(android.R.array.emailAddressTypes);
		case Contacts.KIND_POSTAL:
			return r.getStringArray(android.R.array.postalAddressTypes);
		case Contacts.KIND_IM:
			return r.getStringArray(android.R.array.imProtocols);
		case Contacts.KIND_ORGANIZATION:
			return r.getStringArray(android.R.array.organizationTypes);
		}
		return null;
	}

	/**
	 * Returns the text between the first '<' and the first '>'. For example, "Ann <555-1234>"
	 * yields "555-1234". It returns null when either bracket is missing or '>' comes first, and a
	 * null address throws from indexOf. The full address is also passed to
	 * ContactInfoCache.resolveAddressList, whose result is not used here.
	 */
	public static String extractDisplayName(Context context, String address) {
		int startI = address.indexOf("<");
		int endI = address.indexOf(">");
		if (startI < 0 || endI <= startI)
			return null;

		String displayName = address.substring(startI + 1, endI);

		ContactInfoCache.getInstance().resolveAddressList(context, address);

		return displayName;
	}

	/**
	 * Collapses SEND_LOG_DETAIL to one row per PERSON_NUMBER, keeping the highest SID under the
	 * names _id (needed by CursorAdapter) and SID. Rows are newest first and capped at 20. For
	 * example, SIDs 3 and 7 for the same number become one row with _id 7. The caller owns the
	 * returned cursor.
	 */
	public static Cursor querySendLogs(Context context) {
		String sql = "select MAX(SID) AS _id,MAX(SID) AS SID,MAX(PERSON_NAME) As name,PERSON_NUMBER FROM SEND_LOG_DETAIL "
				+ "GROUP BY PERSON_NUMBER ORDER BY MAX(SID) DESC limit 20";

		SQLiteDatabase db = SendLogDb.getDatabase(SendLogDb.DB_VERSION, context);
		return db.rawQuery(sql, null);
	}

	/**
	 * On API 8 and later the result is sort_key for every projection. Below that, the Japanese
	 * locale with CONTACTS_PROJECTION sorts by the sort_string alias ascending, and every other
	 * case sorts by display_name with localized collation.
	 */
	private static String getSortOrder(String[] projection) {
		if (AppUtils.isApi8OrAbove())
			return "sort_key";
		return (Locale.getDefault().equals(Locale.JAPAN) && projection == CONTACTS_PROJECTION) ? SORT_STRING
				+ " ASC" : DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	}

	/**
	 * Every call goes to loadCallLog, which replaces both the cursor and the adapter fields.
	 */
	private void initAdapter(int type) {
		loadCallLog();
	}

	/**
	 * The new adapter is created without a cursor, so changeCursor supplies the rows before the
	 * adapter is attached.
	 */
	private void loadCallLog() {
		cursor = new RecentCursor(getContext());

		adapter = new CallLogAdapter();
		adapter.changeCursor(cursor);
		getListView().setAdapter(adapter);

	}

	/**
	 * queryContacts fills the cursor field first. ContactsAdapter.changeCursor then resets the
	 * header position and builds or rebinds the section indexer on that cursor.
	 */
	private void loadContacts() {
		queryContacts();
		adapter = new ContactsAdapter(getContext());
		adapter.changeCursor(cursor);
		this.getListView().setAdapter(adapter);

	}

	/**
	 * Fields and views are paired by array position: name goes to ckRecentList, _id to
	 * tvRecentListName and SID to tvRecentListDate. The cursor goes straight into the adapter's
	 * constructor.
	 */
	private void loadRecent() {
		cursor = querySendLogs(getContext());
		String[] from = { "name", "_id", "SID" };
		int[] to = { ResourceIds.IdRes.ckRecentList,
				ResourceIds.IdRes.tvRecentListName,
				ResourceIds.IdRes.tvRecentListDate };

		adapter = new RecentListAdapter(getContext(), ResourceIds.LayoutRes2.recent_list_view,
				cursor, from, to);
		this.getListView().setAdapter(adapter);

	}

	/**
	 * Chooses one provider query and stores its result in the cursor field. The branch is picked
	 * first by platform level and then, on the middle branch, by AppPrefs.isAvailable and
	 * AppUtils.isSpecialAppInstalled. ICS and later issue one data query sorted by sort_key. The
	 * middle branch builds its selection piece by piece. The last branch reads starred
	 * Contacts.People rows.
	 */
	private void queryContacts() {

		if (AppUtils.isIcsOrLater())
		{
			String selection = hcautz.getInstance().convertString("07BD6758B88DE84D973B94924CEC3A6ADFDFE2374AAB6BA4CD164AD437D420FDAA3603DAF8052CCA0F25915370A1B077258DCD5FEE9B2EAD302844CD553B299A46C217872851043EA99828FD6734CAB6269574A91936A333AA3603DAF8052CCA54D2F4E116D82D9868984B06C96721407F587CADB0319FA54A413DC82F56D75CB9270023C2FECF335BC3ECB8D4000AD6132A0B9458BBB19057BE4C6E88CA36A5");

			cursor = getContext().getContentResolver().query(ContactInfoCache.DATA_URI,
					socialProjection, selection, null, "sort_key");
		}
		else 
		if (AppUtils.hasAndroidClass()) {
			String selection = hcautz.getInstance().convertString("07BD5458B88DE84D973B94924CEC3A6ABF3C00D879CA97A1");

			String constraint = null;
			
			if (!StringUtils.isEmpty(constraint)) {
				selection = selection + hcautz.getInstance().convertString("1CDA1062C48325A1") + constraint;
			}

			selection += hcautz.getInstance().convertString("2E0324C07A0DEAAC122CF19BB399046A");
			// Adds the type clause followed by the literal 2.
			if (onlyMobile) {
				selection += hcautz.getInstance().convertString("5ED329FD767178D431A58B47895882FB") + String.valueOf(2);
			}
			Uri phoneUri = DATA_CONTENT_URI;

			// The trailing else pairs with this outer if (!starredOnly). When starredOnly is set,
			// it appends the same clause text as the API 8 branch.
			if (!starredOnly)
			if (AppUtils.isIcsOrLater()) {
				selection += hcautz.getInstance().convertString("749CEBA95917D790D7E9A061F9B8E8071F3E46D05FEC3FFEDAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DB024C2F298CAF2FDF");
			} else if (AppUtils.isApi8OrAbove()) {
				selection += hcautz.getInstance().convertString("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F");
			}
			else {
				selection += hcautz.getInstance().convertString("20A8ED986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84DBD53B0D3023DC4C096537A26139B139FE8E5425399387717");
			}
			else  selection += hcautz.getInstance().convertString("20A82D986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE390807BDCA58B88DE84D613A043C9238A04F");
			
			// Inside this branch ICS is already excluded and hasAndroidClass already holds, so
			// this clause is always appended here.
			if ( !AppUtils.isIcsOrLater()
					&& AppUtils.hasAndroidClass())
				
				selection += hcautz.getInstance().convertString("D0E5384D477CF8AB");

			AppLog.logMessage("", "get show social contat");
			// Each of the three outcomes below prepends its own where-clause prefix to selection.
			// The API level then chooses socialProjection (sort_key) or phoneProjection
			// (sort_string alias). None of these queries passes a sort order.
			if (AppPrefs.isAvailable(this.getContext())) {
				if (AppUtils.isApi8OrAbove()) {
					cursor = getContext().getContentResolver().query(
							phoneUri,
							socialProjection,
							hcautz.getInstance().convertString("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C") + selection,
							null, null);

				} else {
					AppLog.logMessage("", "query2");

					cursor = getContext().getContentResolver().query(
							phoneUri,
							phoneProjection,
							hcautz.getInstance().convertString("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14") + selection,
							null, null);

				}
			} else if (AppUtils.isSpecialAppInstalled(this.getContext())) {
				if (AppUtils.isApi8OrAbove()) {
					AppLog.logMessage("", "query3");
					cursor = getContext()
							.getContentResolver()
							.query(phoneUri,
									socialProjection,
									hcautz.getInstance().convertString("65C59D9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84D5F7A40F4CF017A7E6002DF542548F22FB387C72012873B8C47C947ACE56A32C716171F7559B9011712D3C65302DE9F8F6A86661DB2A2742C792D2A3C69BADF867DE3ADD0F61DE06012D3C65302DE9F8FBFB9CF7D4BC62B47C8F3BA081D5E961F12D3C65302DE9F8F6A86661DB2A2742C8F4C03D4D58A7780F385F07BBBB0C0E9525472224F62472E0B778DC8278420718FD8FD0B4E3B92DAEB7C9B1956869B3FAC2FB62D0A3F1247DAB9AFD83B32912B78561CCD1D55E84CCA7FDCCB25A1D411FE91B1B3EB4DB7DBE5D2C9F95B70F99C") + selection,
									null, null);

				} else {
					cursor = getContext()
							.getContentResolver()
							.query(phoneUri,
									phoneProjection,
									hcautz.getInstance().convertString("65C52A9133FDE8F17F40FC70A5EE240222ED9C60985AA342AB53D830CDC07F5232A1F73731A4F9A908B2B2891BF4609299E8382EBB27ED11F15B19F5B41C99B907BDCA58B88DE84DAF83021BD1B8B40851929B020CA69B5D4D5E56B7AA9B76A9E37FB07C08E89107FA9D315C2520EC795CF294700C67B06D3BDB862F01673020839EB0AE26EE793DF55594059D7F5FBAE14B1508ED72290F09CF05D595EABA1654A4A6E4044026AF1DC7A65B6571B0133AC57533A83A484954A4A6E4044026AFF55594059D7F5FBAEC4DA703EEC9EF51AD4351BB1B26BCA812D3C65302DE9F8F6A86661DB2A2742C53CFB7EAD01E75259737B24AFC3EDA9B9DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14") + selection, null,
									null);

				}
			} else {
				// Neither check passed, so the assembled selection is used on its own.
				if (AppUtils.isApi8OrAbove()) {
					AppLog.logMessage("", "query5");
					cursor = getContext().getContentResolver().query(phoneUri,
							socialProjection, selection, null, null);
				}

				else {
					AppLog.logMessage("", "query6");
					cursor = getContext().getContentResolver().query(phoneUri,
							phoneProjection, selection, null, null);
				}
			}

		} else {
			// People path. With onlyMobile set, the selection reads "People.primary_phone is not
			// null AND starred=1 AND type=2".
			AppLog.logMessage("", "query7");
			String selection = "People.primary_phone is not null";

			String constraint = null;
			if (!StringUtils.isEmpty(constraint)) {
				selection += " AND " + constraint;
			}
			selection += " AND starred=1";

			if (onlyMobile) {
				selection += " AND type=" + String.valueOf(2);
			}
			Uri phoneUri = Contacts.People.CONTENT_URI;
			// Only the non-starredOnly query gets a sort order from getSortOrder.
			if (!starredOnly)
				cursor = getContext().getContentResolver().query(phoneUri,
						CONTACTS_PROJECTION, selection, null,
						getSortOrder(CONTACTS_PROJECTION));
			else
				cursor = getContext().getContentResolver().query(phoneUri,
						CONTACTS_PROJECTION, selection, null, null

				);
		}
	}

	/**
	 * listView is looked up before anything else because initAdapter and the styling calls go
	 * through getListView. The flags are read before the adapter is built so that newView and the
	 * queries see them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 listView=(ListView) findViewById(android.R.id.list);
		SharedPreferences p = CommonUtils.getDefaultPreferences(getContext());

		showPresence = AppPrefs.isPresenceEnabled(getContext());

		onlyMobile = p.getBoolean("pref_only_show_mobile", false);
		// Compared without regard to case against the SIM country code.
		if (AppPrefs.ENCODED_KEY_C.equalsIgnoreCase(AppUtils.getSimCountryIso2(getContext())))
			starredOnly = true;
		initAdapter(1);
		
		AppUtils.setListOverscrollFooter(getListView(),null);

		// A cache color hint of 0 makes the list's scrolling cache transparent, so the parent
		// background shows through while scrolling.
		getListView().setCacheColorHint(0x00000000);
		getListView().setDivider( ContextCompat.getDrawable(context,ResourceIds.DrawableRes2.divider));

	}

	/**
	 * Empties both send-log tables with two separate statements, after which querySendLogs returns
	 * no rows.
	 */
	public void clearSendLog() {
		SQLiteDatabase db = SendLogDb.getDatabase(SendLogDb.DB_VERSION,
				getContext());
		db.execSQL("delete from SEND_LOG");
		db.execSQL("delete from SEND_LOG_DETAIL");
	}

	protected void onCancelDialog() {
	}

	public ListView getListView() {
		return listView;
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Treats msg.what as a list position, so every message takes the default case. For a position
	 * below getCount it uses the child view at that index, or builds a row through the adapter,
	 * and ticks its checkbox. For ContactsAdapter it then runs handleSelection for the contact id
	 * in the tag. handleSelection posts position + 1, so the rows are visited one after another
	 * until the position reaches the count.
	 */
	private Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default: {
				int position = msg.what;
				if (position < getListView().getCount()) {

					View v = getListView().getChildAt(position);
					if (v == null) {
						v = adapter.getView(position, null,
								getListView());

					}

					// The row root must be a RelativeLayout and the checkbox tag a decimal id,
					// otherwise the cast or Integer.valueOf throws.
					RelativeLayout rl = (RelativeLayout) v;
					CheckBox cb = (CheckBox) rl.findViewById(ResourceIds.IdRes.ckContactSelect);
					cb.setChecked(true);
					int id = Integer.valueOf(cb.getTag().toString());
					if (adapter instanceof ContactsAdapter) {
						ContactsAdapter adat = (ContactsAdapter) adapter;
						ContactEntry ce = ((ContactsAdapter) adapter)
								.getContactList().findItemById(id);
						adat.handleSelection(ce, true, cb, position);
					}

				}
			}
			}
		}
	};

	/**
	 * Binds contact rows and keeps one ContactEntry per contact id in contactList. checkedStates,
	 * keyed by the same id, lets recycled rows get their tick back. It serves fast-scroll sections
	 * through sectionIndexer. headerPosition of -1 means there is no extra header row, and
	 * adjustPosition shifts positions past a header when one is set.
	 */
	public final class ContactsAdapter extends ResourceCursorAdapter implements
			SectionIndexer {
		/**
		 * True by default, so a ListView using this adapter never sees it as empty.
		 */
		private boolean keepEmpty = true;
		private SectionIndexer sectionIndexer;
		private CharSequence[] sectionLabels;
		private CharSequence unknownSenderName;
		private boolean hasHeader = false;
		private String alphabetChars;
		private SparseArray<SoftReference<Bitmap>> photoCache = null;
		private SparseBooleanArray checkedStates;
		private ItemCollection contactList;
		/**
		 * When not -1, getCount adds one row and isEnabled disables that position.
		 */
		private int headerPosition = -1;

		/**
		 * Starts with a null cursor and autoRequery set to false, which registers a content
		 * observer that calls onContentChanged. sectionLabels holds the platform's phone type
		 * names.
		 */
		public ContactsAdapter(Context context) {
			super(context, ResourceIds.LayoutRes2.contacts_list_item,
					null, false);
			alphabetChars = context
					.getString(ResourceIds.StringRes.fast_scroll_alphabet);
			unknownSenderName = context.getText(ResourceIds.StringRes.unknown_sender);

			sectionLabels = getTypeLabels(getContext(), Contacts.KIND_PHONE);

		}

		/*
		 * Shows the section title on the first row of each section.
		 */

		private void updateSectionHeader(View holderView, int position) {
			// A row starts its section when the indexer maps that section back to the same
			// position. For example, if section B starts at 12, row 12 shows "  B" and row 13
			// hides the title. It asks sectionIndexer directly rather than this adapter's own
			// getSectionForPosition.
			ContactListView.ContactViewHolder holder = (ContactListView.ContactViewHolder) holderView
					.getTag();

			int section = sectionIndexer.getSectionForPosition(position);

			int pos = sectionIndexer.getPositionForSection(section);
			AppLog.logMessage("", "pos=" + pos + ",Pos2=" + position);
			if (pos == position) {
				String label = (String) sectionIndexer.getSections()[section];
				holder.titleView.setText("  " + label);
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
		}

		private OnClickListener noopClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};

		/**
		 * Passes -1, so no follow-up message reaches checkHandler.
		 */
		private void applyCheckState(ContactEntry ce, boolean isChecked, View v) {
			handleSelection(ce, isChecked, v, -1);
		}

		/**
		 * On check with more than one number, it opens a multi-choice dialog titled with the
		 * contact's name and starting with nothing ticked, and MultiChoiceListener edits the send
		 * list. Exactly one number becomes the send list directly, and zero numbers changes
		 * nothing. On uncheck both lists are cleared. Whenever listintex is 0 or more,
		 * checkHandler receives listintex + 1, either at once or when the dialog is confirmed or
		 * cancelled.
		 */
		private void handleSelection(ContactEntry ce, boolean isChecked,
				View v, final int listintex) {

			if (isChecked) {

				if (ce.getPhoneNumbers().size() > 1) {
					ThemedAlertDialog.Builder abuilder = ThemedAlertDialog.Builder.createAdaptive(getContext());

					int ph = ce.getPhoneNumbers().size();
					boolean[] flag = new boolean[ph];
					for (int i = 0; i < ph; i++) {
						flag[i] = false;
					}
					abuilder.setTitle(getContext().getString(ResourceIds.StringRes.group_sele_selectphone_title_start)
							+ " "
							+ ce.getName()
							+ " "
							+ getContext().getString(
									ResourceIds.StringRes.group_sele_selectphone_title_end));
					MultiChoiceListener mcl = new MultiChoiceListener();
					// The value stored is the person id, which MultiChoiceListener.onClick
					// resolves through contactList.findItemById.
					mcl.setPosition(ce.getPersonId());
					if (v != null) {
						AppLog.logMessage("set click for buttonview", "true");
						mcl.setCheckedView(v);
					}
					abuilder.multiChoiceItems(ce.getPhoneTypeLabels(), flag,
							mcl);
					// Dismissing before posting lets the next row's handling start after this
					// dialog is gone.
					abuilder.positiveButtonText("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							if (listintex >= 0)
								checkHandler.sendEmptyMessage(listintex + 1);

						}
					});

					// Back-button or outside-tap cancellation also advances to the next row, so
					// one skipped contact does not stop the sequence.
					abuilder.cancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (listintex >= 0)
								checkHandler.sendEmptyMessage(listintex + 1);

						}
					});
					abuilder.show2();
				} else {

					// No numbers means nothing to send. The sequence still advances.
					if (ce.getPhoneNumbers() == null
							|| ce.getPhoneNumbers().size() == 0) {
						if (listintex >= 0)
							checkHandler.sendEmptyMessage(listintex + 1);
						return;
					}
					// A single number becomes the send list without asking.
					if (ce.getPhoneNumbers().size() == 1) {
						if (listintex >= 0)
							checkHandler.sendEmptyMessage(listintex + 1);
						ce.setSendPhoneNumbers(ce.getPhoneNumbers());
					}
					if (v != null)
						v.setClickable(true);

				}
			} else {
				if (listintex >= 0)
					checkHandler.sendEmptyMessage(listintex + 1);

				// Both the send list and the phone list are reset to empty strings.
				ce.setSendPhoneList("");
				ce.setPhoneList("");
				if (v != null)
					v.setClickable(true);
			}
		}

		/**
		 * The tag is the contact id set in bindView. On check, numbers are loaded only when the
		 * entry has none yet: queryDataForContact when hasAndroidClass, otherwise
		 * queryPhonesForContact, followed by applyCheckState. An entry that already has numbers is
		 * only recorded as checked. Unchecking always clears it through applyCheckState.
		 * checkedStates keeps the result for bindView.
		 */
		private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cbView, boolean isChecked) {

				AppLog.logMessage("Check Box"
						+ String.valueOf(System.currentTimeMillis()),
						String.valueOf(isChecked));
				if (cbView.getTag() != null) {
					int id = Integer.valueOf(cbView.getTag().toString());
					ContactEntry ce = contactList.findItemById(id);
					if (isChecked) {
						if (ce.getPhoneNumbers() == null
								|| ce.getPhoneNumbers().size() <= 0) {
							ArrayList entries = AppUtils.hasAndroidClass() ? queryDataForContact(String.valueOf(ce.getPersonId()))
									: queryPhonesForContact(String.valueOf(ce.getPersonId()));
							ce.setPhoneEntries(entries);
							applyCheckState(ce, isChecked, cbView);
						}
					} else {
						applyCheckState(ce, isChecked, cbView);
					}
					checkedStates.put(id, isChecked);
				}
			}
		};

		/*
		 * Adds or removes the numbers picked in the multi-choice dialog
		 * to the send numbers of a contact.
		 */

		private class MultiChoiceListener implements
				DialogInterface.OnMultiChoiceClickListener {
			private View checkedView;
			private int listPosition;

			public View getCheckedView() {
				return checkedView;
			}

			public int getPosition() {
				return listPosition;
			}

			/**
			 * which indexes getPhoneNumbers. Ticking adds a number only if it is absent, and
			 * unticking removes one occurrence, so the dialog never adds a duplicate. For example,
			 * ticking option 1 with numbers ["111","222"] adds "222". Each click also makes the
			 * tagged checkbox clickable again.
			 */
			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				if (checkedView != null) {
					AppLog.logMessage("listner", "setcheck");
					checkedView.setClickable(true);
				}
				ContactEntry ce = contactList.findItemById(listPosition);
				if (isChecked) {
					String number = ce.getPhoneNumbers().get(which).toString();
					if (ce.getSendPhoneNumbers().indexOf(number) < 0) {
						ArrayList sendphone = ce.getSendPhoneNumbers();
						sendphone.add(number);
						ce.setSendPhoneNumbers(sendphone);
					}
				} else {
					String number = ce.getPhoneNumbers().get(which).toString();
					if (ce.getSendPhoneNumbers().indexOf(number) >= 0) {
						ArrayList sendphone = ce.getSendPhoneNumbers();
						sendphone.remove(sendphone.indexOf(number));
						ce.setSendPhoneNumbers(sendphone);
					}
				}
			}

			public void setCheckedView(View v) {
				checkedView = v;
			}

			public void setPosition(int position) {
				listPosition = position;
			}
		}

		/**
		 * In the Japanese locale it uses JapaneseSectionIndexer on column 6 when hasAndroidClass,
		 * otherwise on COL_CONTACT_ID (9). Elsewhere it uses AlphabetIndexer over alphabetChars,
		 * on column 6 for API 8 and later or hasAndroidClass, and on column 9 for the People
		 * projection. AlphabetIndexer uses binary search, so it relies on the cursor being sorted
		 * by that column.
		 */
		private SectionIndexer createSectionIndexer(Cursor cursor) {
			if (Locale.getDefault().equals(Locale.JAPAN))
				return new JapaneseSectionIndexer(cursor, AppUtils.hasAndroidClass() ? 6 : COL_CONTACT_ID);

			if (AppUtils.isApi8OrAbove())
				return new AlphabetIndexer(cursor, 6, alphabetChars);
			if (AppUtils.hasAndroidClass()) {
				return new AlphabetIndexer(cursor, 6, alphabetChars);
			}

			return new AlphabetIndexer(cursor, COL_SORT_KEY, alphabetChars);

		}

		/**
		 * 
		 * @param contactId
		 * @return list of ArrowPair holding phone number and phone type
		 */
		private ArrayList queryPhonesForContact(String contactId) {
			// Reads the legacy Contacts.Phones table with a prefix joined to the contact id, plus
			// "AND type = 2" under onlyMobile. Each row becomes an ArrowPair of number and type
			// string, in cursor order. A null cursor yields an empty list, and finally closes the
			// cursor even if reading throws.
			ArrayList entries = new ArrayList();
			String selection = hcautz.getInstance().convertString("3EFC3BC24CA98AB2") + contactId;

			if (onlyMobile) {
				selection += " AND type = 2";
			}
			Cursor phonesCursor = getContext().getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					new String[] { "number", "type" }, selection,
					null, null);

			if (phonesCursor != null) {
				try {
					if (phonesCursor.moveToFirst()) {
						do {

							String phoneNumber = phonesCursor
									.getString(phonesCursor
											.getColumnIndex("number"));
							String type = phonesCursor
									.getString(phonesCursor
											.getColumnIndex("type"));
							ArrowPair ap = new ArrowPair(phoneNumber, type);
							entries.add(ap);

						} while (phonesCursor.moveToNext());
					}
				} finally {
					phonesCursor.close();
				}
			}

			return entries;
		}

		/**
		 * 
		 * @param contactId
		 * @return list of ArrowPair holding phone number and phone type
		 */
		private ArrayList queryDataForContact(String contactId) {
			// Selects data1 and data2 rows for contact_id=<id>. Under onlyMobile it adds a type
			// clause with "2". It adds an extra clause when AppPrefs.isAvailable is false but
			// isSpecialAppInstalled is true, and a fixed clause is always joined last. For contact
			// 42 the selection starts "contact_id=42". A null cursor gives an empty list.
			ArrayList entries = new ArrayList();
			String selection = "contact_id=" + contactId;

			if (onlyMobile) {
				selection += hcautz.getInstance().convertString("5ED388FD767178D4FBEB38646C588C38") + "2";
			}
			if (!AppPrefs.isAvailable(getContext())) {
				if (AppUtils.isSpecialAppInstalled(getContext())) {
					selection +=
					hcautz.getInstance().convertString("313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
				}
			}

			Cursor phonesCursor = getContext().getContentResolver()
					.query(DATA_CONTENT_URI, new String[] { "data1", "data2" },
					selection +
					hcautz.getInstance().convertString("20A807986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE3908C9B0916FA657EDDE9FB8A0D6DE3880D5"),
							null, null);

			if (phonesCursor != null) {
				try {
					if (phonesCursor.moveToFirst()) {
						do {

							String phoneNumber = phonesCursor
									.getString(phonesCursor
											.getColumnIndex("data1"));
							String type = phonesCursor
									.getString(phonesCursor
											.getColumnIndex("data2"));
							ArrowPair ap = new ArrowPair(phoneNumber, type);
							entries.add(ap);

						} while (phonesCursor.moveToNext());
					}
				} finally {
					phonesCursor.close();
				}
			}

			return entries;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		/**
		 * Maps list positions to cursor positions around the header. With headerPosition 5,
		 * positions 0 to 5 pass through and 6 becomes 5. With -1, every position is unchanged.
		 */
		private int adjustPosition(int position) {
			if (headerPosition == -1)
				return position;
			else {
				if (position <= headerPosition)
					return position;
				else {

					return position - 1;
				}

			}
		}

		/**
		 * Finds or creates the ContactEntry for the row's id and tags the checkbox with that id,
		 * which checkChangeListener and checkHandler use to find the entry. The id is the
		 * contact_id column when hasAndroidClass, otherwise column 0. Column 1 gives the name,
		 * falling back to unknownSenderName when empty.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			ContactListView.ContactViewHolder holder = (ContactListView.ContactViewHolder) view
					.getTag();

			cursor.copyStringToBuffer(1, holder.nameBuffer);
			CharArrayBuffer buffer = holder.nameBuffer;
			int size = buffer.sizeCopied;
			if (size != 0) {
				holder.nameView.setText(buffer.data, 0, size);
			} else {
				holder.nameView.setText(unknownSenderName);
			}
			String index = AppUtils.isApi8OrAbove() ? cursor
					.getString(COL_PHONE) : AppUtils.hasAndroidClass() ? cursor
					.getString(6) : cursor.getString(COL_SORT_KEY);
			AppLog.logMessage("", "index=" + index);

			TextView labelView = holder.labelView;
			TextView numberView = holder.numberView;
			CheckBox cb = holder.checkBox;
			ImageView photoView = holder.presenceView;

			int id = -1;
			if (AppUtils.hasAndroidClass()) {
				id = cursor.getInt(cursor.getColumnIndex("contact_id"));
			} else {
				id = cursor.getInt(0);
			}
			ContactEntry ce = contactList.findItemById(id);
			if (ce == null) {
				ce = new ContactEntry();
				ce.setName(cursor.getString(1));
				ce.setPersonId(id);
				contactList.addItem(ce);
			}
			cb.setTag(id);
			if (checkedStates.get(id)) {
				cb.setChecked(true);
			} else
				cb.setChecked(false);
			String address = cursor.getString(2);

			// Uses a cached bitmap from ContactInfoCache when one exists. A missing bitmap or any
			// exception falls back to AppUtils.getDrawableById(id).
			if (photoView != null && !StringUtils.isEmpty(address)) {

				try {

					ContactInfoCache.CacheEntry entry = ContactInfoCache
							.getInstance().getEntry(
									context,
									address);
					if (entry != null && entry.getBitmap() != null) {
						photoView.setImageBitmap(entry.getBitmap());
					} else {

						photoView.setImageDrawable(AppUtils.getDrawableById(id));
					}
				} catch (Exception ex) {

					photoView.setImageDrawable(AppUtils.getDrawableById(id));
				}
			} else
				photoView.setImageDrawable(AppUtils.getDrawableById(id));

			cursor.copyStringToBuffer(2, holder.numberBuffer);
			buffer = holder.numberBuffer;
			size = buffer.sizeCopied;

			// An empty number hides the number, the label and the checkbox, so such rows cannot be
			// ticked.
			if (size != 0) {
				numberView.setText(buffer.data, 0, size);
				numberView.setVisibility(View.VISIBLE);
				labelView.setVisibility(View.VISIBLE);
				cb.setVisibility(View.VISIBLE);
			} else {
				numberView.setVisibility(View.GONE);
				labelView.setVisibility(View.GONE);
				cb.setVisibility(View.GONE);
			}
			// Column 3 holds the numeric type. A non-zero type indexes sectionLabels at type - 1,
			// so type 2 shows the second phone label, and an out-of-range value shows the first.
			// Type 0 shows the label column's text, and a null type hides the label.
			if (!cursor.isNull(COL_TYPE)) {
				int type = cursor.getInt(COL_TYPE);
				if (type != 0) {

					try {

						labelView.setText(sectionLabels[type - 1]);
					} catch (ArrayIndexOutOfBoundsException ex) {
						labelView.setText(sectionLabels[0]);
					}

				} else {
					cursor.copyStringToBuffer(COL_LABEL, holder.labelBuffer);
					CharArrayBuffer temp = holder.labelBuffer;
					labelView.setText(temp.data, 0, temp.sizeCopied);
				}
			} else {
				labelView.setVisibility(View.GONE);
			}
		}

		/**
		 * The header is reset before the base swap, so getCount and adjustPosition match the new
		 * cursor. The section indexer is then pointed at the same cursor.
		 */
		@Override
		public void changeCursor(Cursor cursor) {
			headerPosition = -1;
			super.changeCursor(cursor);
			updateIndexer(cursor);
			if (photoCache != null)
				photoCache.clear();

		}

		@Override
		public int getCount() {
			return headerPosition != -1 ? super.getCount() + 1 : super
					.getCount();
		}

		@Override
		public Object getItem(int position) {
			position = adjustPosition(position);
			return super.getItem(position);
		}

		@Override
		public long getItemId(int position) {

			position = adjustPosition(position);

			return super.getItemId(position);
		}

		/**
		 * IGNORE_ITEM_VIEW_TYPE keeps the header row out of view recycling.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == headerPosition)
				return Adapter.IGNORE_ITEM_VIEW_TYPE;

			return super.getItemViewType(position);

		}

		/**
		 * Builds the indexer lazily from the cursor of the outer adapter field, and answers 0
		 * while there is no cursor yet.
		 */
		@Override
		public int getPositionForSection(int sectionIndex) {
			if (sectionIndexer == null) {
				Cursor cursor = adapter.getCursor();
				if (cursor == null) {
					return 0;
				}
				sectionIndexer = createSectionIndexer(cursor);
			}
			AppLog.logMessage("", "section=" + String.valueOf(sectionIndex));
			return sectionIndexer.getPositionForSection(sectionIndex);
		}

		/**
		 * Returns 0 for every position.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		/**
		 * Needs sectionIndexer to have been built by changeCursor or getPositionForSection.
		 */
		@Override
		public Object[] getSections() {
			return sectionIndexer.getSections();
		}

		/**
		 * Moves the cursor to the header-adjusted position, binds a new or recycled row, and then
		 * sets its section title from the unadjusted position. A position past the cursor throws
		 * IllegalStateException.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!getCursor().moveToPosition(adjustPosition(position))) {
				throw new IllegalStateException(
						"couldn't move cursor to position " + position);
			}
			View v;
			if (convertView == null) {
				v = newView(getContext(), getCursor(), parent);
			} else {
				v = convertView;
			}
			bindView(v, getContext(), getCursor());
			updateSectionHeader(v, position);
			return v;
		}

		@Override
		public boolean isEmpty() {
			if (keepEmpty) {
				return false;
			} else {
				return super.isEmpty();
			}
		}

		@Override
		public boolean isEnabled(int position) {
			return !(position == headerPosition);
		}

		/**
		 * Any filter constraint produces a null cursor here.
		 */
		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			return null;
		}

		public SparseBooleanArray getCheckedStates() {
			return checkedStates;
		}

		public ItemCollection getContactList() {
			return contactList;
		}

		/**
		 * Creates checkedStates and contactList on the first row only, so they survive later
		 * changeCursor calls. The first cursor's count serves as the initial capacity. When
		 * presence is off and isSdkLevel3 holds, the label and name are anchored right of the
		 * checkbox. checkChangeListener is attached once per inflated row.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			if (checkedStates == null) {
				checkedStates = new SparseBooleanArray(cursor.getCount());
			}
			if (contactList == null) {

				contactList = new ItemCollection();

			}
			View view = super.newView(context, cursor, parent);
			ContactListView.ContactViewHolder holder = new ContactListView.ContactViewHolder();
			holder.nameView = (TextView) view.findViewById(ResourceIds.IdRes.name);
			holder.labelView = (TextView) view.findViewById(ResourceIds.IdRes.label);
			holder.numberView = (TextView) view.findViewById(ResourceIds.IdRes.number);
			holder.presenceView = (ImageView) view
					.findViewById(ResourceIds.IdRes.presence);
			if (!showPresence) {
				holder.presenceView.setVisibility(View.GONE);

				if (AppUtils.isSdkLevel3()) {

					((RelativeLayout.LayoutParams) holder.labelView
							.getLayoutParams()).addRule(
							RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
					((RelativeLayout.LayoutParams) holder.nameView
							.getLayoutParams()).addRule(
							RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
				}
			}
			holder.photoView = (ImageView) view.findViewById(ResourceIds.IdRes.photo);
			holder.checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.ckContactSelect);
			holder.titleView = (TextView) view.findViewById(ResourceIds.IdRes.titleView);
			holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
			AppLog.logMessage("velrodex ID", String.valueOf(AppUtils
					.hasAndroidClass() ? cursor.getInt(cursor
					.getColumnIndex(hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B"))) : cursor.getInt(0)));
			view.setTag(holder);
			return view;
		}

		/**
		 * Called through the content observer registered by the constructor. A non-empty list text
		 * filter re-runs that filter. Otherwise queryContacts replaces the outer cursor field.
		 */
		@Override
		protected void onContentChanged() {
			CharSequence constraint = getListView().getTextFilter();
			if (!TextUtils.isEmpty(constraint)) {
				getFilter().filter(constraint);
			} else {
				queryContacts();
			}
		}

		/**
		 * Keeps the existing indexer when its kind still fits the current locale and only rebinds
		 * it to the new cursor. For example, a JapaneseSectionIndexer after the locale has left
		 * Japan falls through and a new indexer is built.
		 */
		private void updateIndexer(Cursor cursor) {
			if (sectionIndexer == null) {
				sectionIndexer = createSectionIndexer(cursor);
			} else {
				if (Locale.getDefault().equals(Locale.JAPAN)
						&& sectionIndexer instanceof JapaneseSectionIndexer) {
					((JapaneseSectionIndexer) sectionIndexer).setCursor(cursor);
					return;
				}

				if (!Locale.getDefault().equals(Locale.JAPAN)
						&& sectionIndexer instanceof AlphabetIndexer) {
					((AlphabetIndexer) sectionIndexer).setCursor(cursor);
					return;
				}

				sectionIndexer = createSectionIndexer(cursor);
			}
		}

		/**
		 * When set, isEmpty() always reports false.
		 */
		public void setKeepEmpty(boolean keepWhenEmpty) {
			this.keepEmpty = keepWhenEmpty;
		}

	}

	/**
	 * Row views for CallLogAdapter, stored as each row's tag in newView.
	 */
	public static final class ViewHolder {
		TextView nameView;
		TextView numberView;
		TextView dateView;
		ImageView typeIcon;
		CheckBox checkBox;
		ImageView presenceIcon;
	}

	/**
	 * Tag on each CallLogAdapter checkbox. It carries the id used as the checkedStates key and the
	 * number reported to the host activity.
	 */
	private class CallLogEntry {
		public int contactId;
		public String number;
	}

	/**
	 * Adapter over the RecentCursor. Selection is held in checkedStates, keyed by the column-0 id,
	 * and in selectedNumbers, an ordered list of numbers. Both are created in the first newView
	 * call and kept across cursor changes.
	 */
	private final class CallLogAdapter extends ResourceCursorAdapter {

		private Drawable incomingIcon;
		private Drawable outgoingIcon;
		private Drawable missedIcon;
		private SparseBooleanArray checkedStates;
		private ArrayList<String> selectedNumbers;

		public SparseBooleanArray getCheckedStates() {
			return checkedStates;
		}

		public ArrayList<String> getSelectedNumbers() {
			return selectedNumbers;
		}

		/**
		 * Joins the numbers with commas in selection order. ["111","222"] builds "111,222," and
		 * the trailing comma is dropped. A null or empty list yields "".
		 */
		public String joinSelectedNumbers() {
			if (selectedNumbers == null) {
				return "";
			}
			String result = "";
			for (int i = 0; i < selectedNumbers.size(); i++) {
				result += selectedNumbers.get(i) + ",";
			}
			if (result.length() > 0) {
				return result.substring(0, result.length() - 1);
			} else {
				return "";
			}
		}

		public CallLogAdapter() {
			super(getContext(), ResourceIds.LayoutRes2.calllog_list_item, null);
			incomingIcon = getResources()
					.getDrawable(ResourceIds.DrawableRes2.ic_call_incoming);
			outgoingIcon = getResources()
					.getDrawable(ResourceIds.DrawableRes2.ic_call_outgoing);

			missedIcon = getResources()
					.getDrawable(ResourceIds.DrawableRes2.ic_call_missed);

		}

		/**
		 * A tap anywhere on the row flips its checkbox, which then runs checkChangeListener.
		 */
		OnClickListener rowClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				View cb = v.findViewById(ResourceIds.IdRes.ckContactSelect);
				if (cb != null) {
					CheckBox checkBox = (CheckBox) cb;
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
				}
			}
		};

		/**
		 * Checking removes the number and adds it again, so it appears once and moves to the end:
		 * checking "222" in ["222","111"] gives ["111","222"]. The host is then notified.
		 * Unchecking notifies the host and removes the number. The parent's background marks the
		 * selection, and checkedStates records it under contactId. The tag must be a CallLogEntry
		 * and the parent a View.
		 */
		CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.getTag() != null) {
					CallLogEntry ce = (CallLogEntry) buttonView.getTag();
					if (isChecked) {
						selectedNumbers.remove(ce.number);
						selectedNumbers.add(ce.number);
						notifySelected(ce.number);
					}

					else {
						if (ce != null && ce.number != null) {
							notifyDeselected(ce.number);
						}
						selectedNumbers.remove(ce.number);
					}

					ViewParent vp = buttonView.getParent();

					AppLog.logMessage("", "vp=" + vp.getClass().getName());
					if (isChecked) {
						((View) vp)
								.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
					} else {
						((View) vp).setBackgroundDrawable(null);
					}

					checkedStates.put(ce.contactId, isChecked);
				}
			}
		};

		/**
		 * Reads RecentCursor columns by fixed index: 0 is the id, 3 the number, 4 the type and 1
		 * the date. The name comes from ContactInfoCache.resolveAddressList on the number.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ViewHolder views = (ViewHolder) view.getTag();

			int id = cursor.getInt(0);
			String number = cursor.getString(3);
			int type = cursor.getInt(4);
			long date = cursor.getLong(1);

			// Lookup contacts with this number
			ContactInfoCache cache = ContactInfoCache.getInstance();
			String name = cache.resolveAddressList(getContext(), number);
			views.nameView.setText(name);

			views.numberView.setText(number);
			SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
			String dateFormat = prefs.getString("pkey_date_format", "default");
			String dateText = AppUtils.formatTimestamp(context, date, false);
			views.dateView.setText(dateText);
			CallLogEntry entry = new CallLogEntry();
			entry.contactId = id;
			entry.number = number;
			if (views.presenceIcon != null && !StringUtils.isEmpty(number)) {

				// context must implement SkinHost or the cast throws. The avatar side is 40 times
				// AppUtils.getDisplayDensity(), truncated, so a density of 1.5 gives 60.
				ConvAvatarUtil.loadContactAvatar((SkinHost) context,
						context,
						(int) (AppUtils.getDisplayDensity() * 40.0F),
						(int) (AppUtils.getDisplayDensity() * 40.0F),
						views.presenceIcon, "recentid:" + id,
						PhoneUtils.normalizeNumber(number));

			}
			// The change listener is detached while the stored state is restored, so rebinding a
			// recycled row does not notify the host activity again.
			views.checkBox.setOnCheckedChangeListener(null);
			views.checkBox.setTag(entry);
			if (checkedStates.get(id)) {
				views.checkBox.setChecked(true);
				((View) views.checkBox.getParent())
						.setBackgroundResource(ResourceIds.DrawableRes2.contacts_list_selected);
			} else {
				views.checkBox.setChecked(false);
				((View) views.checkBox.getParent()).setBackgroundDrawable(null);
			}
			views.checkBox.setOnCheckedChangeListener(checkChangeListener);

			// Only outgoing and incoming types set an icon: ic_history_sms for outgoing and
			// ic_history_phone for incoming.
			switch (type) {
			case CallLog.Calls.OUTGOING_TYPE:
				views.typeIcon
						.setImageResource(ResourceIds.DrawableRes2.ic_history_sms);
				break;

			case CallLog.Calls.INCOMING_TYPE:
				views.typeIcon
						.setImageResource(ResourceIds.DrawableRes2.ic_history_phone);
				break;
			default:
				break;
			}

			view.setOnClickListener(rowClickListener);
		}

		/**
		 * Creates checkedStates and selectedNumbers on the first row. The cursor's count at that
		 * moment is the capacity hint for checkedStates.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			if (checkedStates == null) {
				checkedStates = new SparseBooleanArray(cursor.getCount());
			}
			if (selectedNumbers == null) {
				selectedNumbers = new ArrayList<String>();
			}
			View view = super.newView(context, cursor, parent);

			ViewHolder views = new ViewHolder();
			views.nameView = (TextView) view.findViewById(ResourceIds.IdRes.name);
			views.numberView = (TextView) view.findViewById(ResourceIds.IdRes.number);
			views.dateView = (TextView) view.findViewById(ResourceIds.IdRes.date);
			views.typeIcon = (ImageView) view.findViewById(ResourceIds.IdRes.typeIcon);
			views.checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.ckContactSelect);
			views.checkBox.setButtonDrawable(ResourceIds.DrawableRes2.checkbox_small);
			views.presenceIcon = (ImageView) view.findViewById(ResourceIds.IdRes.presence);
			if (!showPresence) {
				views.presenceIcon.setVisibility(View.GONE);

				if (AppUtils.isSdkLevel3()) {

					((RelativeLayout.LayoutParams) views.numberView
							.getLayoutParams()).addRule(
							RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
					((RelativeLayout.LayoutParams) views.nameView
							.getLayoutParams()).addRule(
							RelativeLayout.RIGHT_OF, ResourceIds.IdRes.ckContactSelect);
				}
			}

			views.checkBox.setOnCheckedChangeListener(checkChangeListener);

			view.setTag(views);
			return view;
		}

	}

	/**
	 * Passes the number to whichever of the two selection activities hosts this view.
	 * ContactSelectActivity2 receives it as both key and value, and any other context ignores it.
	 */
	public void notifySelected(String selectedData) {
		if (context instanceof ContactSelectActivity) {
			((ContactSelectActivity) context).incrementSelection(selectedData);
		} else if (context instanceof ContactSelectActivity2) {
			((ContactSelectActivity2) context).putSelectedItem(selectedData, selectedData);
		}
	}

	/**
	 * Mirrors notifySelected for removal and routes to the same two activity types.
	 */
	public void notifyDeselected(String selectedData) {
		if (context instanceof ContactSelectActivity) {
			((ContactSelectActivity) context).decrementSelection(selectedData);
		} else if (context instanceof ContactSelectActivity2) {
			((ContactSelectActivity2) context).removeSelectedItem(selectedData);
		}
	}

	/**
	 * A dialog button that clears both send-log tables through clearSendLog.
	 */
	private DialogInterface.OnClickListener clearLogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			clearSendLog();
		}
	};
	/**
	 * Routes to onCancelDialog, a protected hook with no body here that subclasses can override.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			onCancelDialog();
		}
	};

	public void onDialogButtonClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onResume() {

	}


}
