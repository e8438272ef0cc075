/*
 * A LinearLayout that inflates a favorites sub-layout and fills its ListView from one of three
 * cursors: the system call log, favorite contacts that have phone numbers, or recent sends from
 * the app's send log database. The host must call onCreate first. It finds the list, reads the
 * mobile-only and presence settings, then loads the contacts list through loadFavorites and
 * ContactsAdapter. Checking a contact loads its phone numbers and may open a dialog to choose
 * among several of them. Each number chosen or dropped is reported to the hosting
 * ContactSelectActivity through addFavorite and removeFavorite. checkHandler carries a row-by-row
 * selection walk forward using positions that selectGroup posts.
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
import com.velrodex.sms.cloud.ContactEntry;
import com.velrodex.sms.cloud.ItemCollection;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.PhoneUtils;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.JapaneseSectionIndexer;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements LifecycleCallbacks so a host can forward lifecycle events. Only onCreate does any
 * work, and it is the only place listView is assigned, so getListView and every loader need
 * onCreate to have run.
 */
public class ContactFavoritesView extends LinearLayout implements
		LifecycleCallbacks {

	static final int MODE_KIND_ALL = 0;
	static final int MODE_KIND_CALLS = 1;
	static final int MODE_KIND_RECENT = 2;
	static final int MODE_KIND_CONTACTS = 3;
	static final int MODE_KIND_FAVORITES = 4;

	/**
	 * Content URI produced by hcautz.convertString when the class loads. loadContactPhones and
	 * loadFavorites query it, reading data1/data2 and contact_id style columns.
	 */
	private static final Uri LOOKUP_URI = Uri.parse(hcautz.getInstance().convertString("BCD3354F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB28D50D4BF427BAF5481F043E054B31636"));

	static final String DISPLAY_NAME_COLUMN = "display_name";
	static final String SORT_STRING_COLUMN = "sort_string";
	static final int TAB_NONE = 0;
	static final int TAB_CALLS = 1;
	static final int TAB_CONTACTS = 2;
	static final int TAB_RECENT = 2;
	static final int TYPE_INCOMING_CODE = 3;
	static final int TYPE_OUTGOING_CODE = 4;
	static final int TYPE_MISSED_CODE = 5;
	static final int TYPE_SIM_CODE = 6;
	static final int TYPE_PHONE_CODE = 7;
	static final int TYPE_EMAIL_CODE = 8;
	/**
	 * Index 9 is SORT_STRING_COLUMN in CONTACT_PROJECTION. Index 6 is sort_key in
	 * sortKeyProjection, or the sort_string alias in phoneProjection. createIndexer and
	 * ContactsAdapter.bindView choose between 6 and 9 by the same platform checks that
	 * loadFavorites uses to pick its projection.
	 */
	static final int COLUMN_INDEX_NAME = 9;
	static final int COLUMN_INDEX_NUMBER = 9;
	static final int COLUMN_INDEX_DATE = 6;

	/**
	 * Kept for ContextCompat and for the casts to ContactSelectActivity in addFavorite and
	 * removeFavorite.
	 */
	private Context context;
	/**
	 * Written by loadCallLog, loadRecent and loadFavorites, then handed to whichever adapter is
	 * current. ContactsAdapter.onContentChanged refills it through loadFavorites and swaps it in.
	 */
	private Cursor cursor = null;
	CursorAdapter adapter = null;

	/**
	 * Read from pref_only_show_mobile in onCreate. When true, loadGroupPhones, loadContactPhones
	 * and loadFavorites each append an extra clause to their selection.
	 */
	boolean showMobileOnly = false;
	/**
	 * Set in onCreate when the SIM country matches AppPrefs.ENCODED_KEY_C. The Contacts.People
	 * branch of loadFavorites then queries with no sort order.
	 */
	private boolean legacyQuery = false;

	/**
	 * Used by the oldest LOOKUP_URI branch of loadFavorites. Aliasing display_name as sort_string
	 * puts a sortable name at column 6, where createIndexer reads it.
	 */
	String[] phoneProjection = new String[] { "_id", "display_name",
			"data1", "data2", "starred", "contact_id",
			"display_name AS sort_string" };

	/**
	 * Used on the ICS and API 8 branches of loadFavorites. Column 6, sort_key, is the column the
	 * indexer reads and the one the order by uses.
	 */
	String[] sortKeyProjection = new String[] { "_id", "display_name",
			"data1", "data2", "starred", "contact_id", "sort_key" };
	/**
	 * CallLogAdapter reads these columns by position: 0 is the row id, 1 the number, 2 the date
	 * and 4 the call type.
	 */
	static final String[] CALL_LOG_PROJECTION = new String[] { "_id",
			"number", "date", "duration", "type" };

	/**
	 * Projection for the Contacts.People query in loadFavorites. Position 9 holds the sort string
	 * used by the indexer on that path.
	 */
	static final String[] CONTACT_PROJECTION = new String[] { "_id",
			"display_name", "number", "type", "label", "starred",
			"primary_phone", "primary_email", "primary_email",
			SORT_STRING_COLUMN };

	private ListView listView = null;

	/**
	 * Set in onCreate from AppPrefs.isAvailable. When false, both adapters hide the avatar view in
	 * newView, and on isSdkLevel3 they anchor the text views to the check box instead.
	 */
	private boolean presenceEnabled = false;

	/**
	 * Only inflates contacts_act_sub_fav into this layout. The ListView inside it is looked up
	 * later, in onCreate.
	 */
	public ContactFavoritesView(Context context) {

		super(context);
		this.context = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.contacts_act_sub_fav, this);

	}

	/**
	 * Closes the cursor.
	 */
	private void closeCursor() {
		// The field is set to null after closing, so a second call does nothing.
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	/**
	 * Maps a kind code to a platform string array and returns null for any other code.
	 * ContactsAdapter asks for code 5, phone types, and indexes the result by phone type minus
	 * one.
	 */
	static String[] getTypeLabels(Context context, int code) {
		Resources res = context.getResources();
		switch (code) {
		case 1: // ...for E-mail addresses
			return res.getStringArray(android.R.array.emailAddressTypes);
		case 2: // ...for Addresses
			return res.getStringArray(android.R.array.postalAddressTypes);
		case 3: // ...for IMs
			return res.getStringArray(android.R.array.imProtocols);
		case 4: // ...for Organizations
			return res.getStringArray(android.R.array.organizationTypes);
		case 5: // ...for Phones
			return res.getStringArray(android.R.array.phoneTypes);
		default:
			return null;
		}
	}

	/**
	 * Returns the text between the first '<' and the first '>'. For example, "Ann <555>" gives
	 * "555". It returns null when there is no '<', or when the first '>' comes before the '<', as
	 * in "a>b<c>".
	 */
	public static String parseAngleBracket(Context context, String address) {
		int start, end;
		start = address.indexOf("<");
		end = address.indexOf(">");

		if (start >= 0 && end > start) {
			String nickName = address.substring(start + 1, end);
			ContactInfoCache.getInstance()
					.resolveAddressList(context,address);
			return nickName;
		}
		return null;
	}

	/**
	 * Groups SEND_LOG_DETAIL by PERSON_NUMBER and keeps the 20 numbers with the highest SID,
	 * newest first. MAX(SID) is aliased as _id, which CursorAdapter needs, and again as SID for
	 * display. The caller owns the returned cursor.
	 */
	public static Cursor queryRecentSends(Context context) {
		SQLiteDatabase db = null;
			
		String sendLogSQL = "select MAX(SID) AS _id,MAX(SID) AS SID,MAX(PERSON_NAME) As name,PERSON_NUMBER FROM SEND_LOG_DETAIL GROUP BY PERSON_NUMBER ORDER BY MAX(SID) DESC limit 20";
		db = SendLogDb.getDatabase(SendLogDb.DB_VERSION, context);
		return db.rawQuery(sendLogSQL, null);
	}

	/**
	 * Binds call log rows, each with a check box. checkedStates keeps the check per row id so
	 * recycled views show the right state. selectedNumbers keeps the checked numbers in the order
	 * they were checked.
	 */
	private final class CallLogAdapter extends ResourceCursorAdapter {
		private SparseBooleanArray checkedStates;
		private ArrayList<String> selectedNumbers;
		/**
		 * Removing before adding keeps each number once and moves a re-checked number to the end.
		 * bindView sets the tag before calling setChecked, so a state change caused by recycling
		 * applies to the entry just bound, which already matches checkedStates.
		 */
		private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.getTag() != null) {
					CallLogEntry me = (CallLogEntry) buttonView.getTag();
					if (isChecked) {
						selectedNumbers.remove(me.displayName);
						selectedNumbers.add(me.displayName);
					} else {
						selectedNumbers.remove(me.displayName);
					}
					checkedStates.put(me.contactId, isChecked);
				}
			}

		};

		/**
		 * Each icon is loaded once per adapter and shared by every row.
		 */
		private Drawable incomingIcon =getResources().getDrawable(R.drawable.ic_call_incoming);
				
		private Drawable outgoingIcon = getResources().getDrawable(R.drawable.ic_call_outgoing);
			
		private Drawable missedIcon = getResources().getDrawable(
				R.drawable.ic_call_missed);

		/**
		 * Starts with no cursor. loadCallLog supplies one through changeCursor.
		 */
		public CallLogAdapter() {

			super(getContext(), R.layout.calllog_list_item, null);

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Column 1 of CALL_LOG_PROJECTION is the number. The name line shows what
			// resolveAddressList makes of it, and the number line shows it unchanged.
			final CallLogHolder holder = (CallLogHolder) view.getTag();

			int contactId = cursor.getInt(0);
			String contactName = cursor.getString(1);
			int callType = cursor.getInt(4);
			long callDate = cursor.getLong(2);

			holder.nameView.setText(ContactInfoCache
					.getInstance().resolveAddressList(getContext(), contactName));
			holder.numberView.setText(contactName);
			// The date format comes from the pkey_date_format preference and falls back to
			// "default".
			String dateFormat = CommonUtils.getDefaultPreferences(context)
					.getString("pkey_date_format", "default");

			String date = AppUtils.formatTime(context, callDate,dateFormat);
			holder.dateView.setText(date);
			CallLogEntry entry = new CallLogEntry();
			entry.contactId = contactId;
			entry.displayName = contactName;
			// The avatar is 40 dp converted with the display density, for example 80 px at density
			// 2.0. Its cache key is "favid:" plus the row id.
			if (holder.presenceView != null && !StringUtils.isEmpty(contactName)) {
				ConvAvatarUtil.loadContactAvatar((SkinHost)context, context,
						(int) (AppUtils.getDisplayDensity() * 40.0F),
						(int) (AppUtils.getDisplayDensity() * 40.0F),
						holder.presenceView, "favid:" + contactId,
						PhoneUtils.normalizeNumber(contactName));
			}

			holder.checkBox.setTag(entry);

			// Ids never checked read as false from the SparseBooleanArray, so new rows start
			// unchecked.
			if (checkedStates.get(contactId)) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			// Call types other than these three leave the icon view unchanged.
			switch (callType) {
			case CallLog.Calls.INCOMING_TYPE:
				holder.typeIcon.setImageDrawable(incomingIcon);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				holder.typeIcon.setImageDrawable(outgoingIcon);
				break;
			case CallLog.Calls.MISSED_TYPE:
				holder.typeIcon.setImageDrawable(missedIcon);
				break;
			}

		}
		
		/**
		 * @return the checkedStates
		 */
		public SparseBooleanArray getCheckedStates() {
			return checkedStates;
		}
		
	

		/**
		 * @return the selectedNumbers
		 */
		public ArrayList<String> getSelectedNumbers() {
			return selectedNumbers;
		}

		/**
		 * Joins the checked numbers with commas in check order, so ["111","222"] gives "111,222".
		 * A null or empty list gives "".
		 */
		public String joinSelectedNumbers() {
			if (selectedNumbers == null)
				return "";
			String ret = "";
			for (int i = 0; i < selectedNumbers.size(); i++) {
				ret += selectedNumbers.get(i)+",";
			}
			if (ret.length()>0)
				return ret.substring(0, ret.length()-1);

			return "";
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Both collections are created on the first newView, sized from that cursor's count,
			// and kept across later cursor changes. The getters return null before any row view
			// exists.
			if (checkedStates == null) {
				checkedStates = new SparseBooleanArray(cursor.getCount());
			}
			if (selectedNumbers == null) {
				selectedNumbers = new ArrayList<String>();
			}
			View view = super.newView(context, cursor, parent);
			CallLogHolder holder = new CallLogHolder();
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.numberView = (TextView) view.findViewById(R.id.number);
			holder.dateView = (TextView) view.findViewById(R.id.date);
			holder.typeIcon = (ImageView) view.findViewById(R.id.typeIcon);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.ckContactSelect);
			holder.checkBox.setButtonDrawable(R.drawable.checkbox_small);
			holder.presenceView = (ImageView) view.findViewById(R.id.presence);
			if (!presenceEnabled) {
				holder.presenceView.setVisibility(View.GONE);
				if (AppUtils.isSdkLevel3()) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.numberView
							.getLayoutParams();
					p.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
					p = (RelativeLayout.LayoutParams) holder.nameView
							.getLayoutParams();
					p.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);

				}

			}
			// The listener is attached once per view. bindView only swaps the tag that the
			// listener reads.
			holder.checkBox.setOnCheckedChangeListener(checkListener);

			view.setTag(holder);
			return view;

		}

	}

	/**
	 * View holder for the call log list items.
	 */
	public static final class CallLogHolder {
		TextView nameView;
		TextView numberView;
		TextView dateView;
		ImageView typeIcon;
		CheckBox checkBox;;
		ImageView presenceView;
	}

	/* package */public final class ContactsAdapter extends
			ResourceCursorAdapter implements SectionIndexer {
		/**
		 * Gives the section letters for fast scroll and the per-row titles. createIndexer builds
		 * it, and updateIndexer points it at each new cursor.
		 */
		private SectionIndexer sectionIndexer;
		private String alphabetChars;
		/**
		 * While true, isEmpty reports false even with no rows. setShowAll changes it.
		 */
		private boolean alwaysNonEmpty = true;
		private boolean showAllSections = false;
		private CharSequence unknownSender;
		private CharSequence[] phoneTypeLabels;
		/**
		 * Cache of decoded contact photos; cleared whenever the cursor
		 * changes.
		 */
		private SparseArray<SoftReference<Bitmap>> bitmapCache = null;
		/**
		 * Holds one ContactEntry per person id, added in bindView the first time that id is bound.
		 * The check listener, selectGroup and ContactChoiceListener look entries up here, and each
		 * entry carries its loaded numbers and the numbers chosen for sending.
		 */
		private ItemCollection favoriteGroups;
		/**
		 * Check state per person id, not per list position, so it follows the contact when rows
		 * are recycled.
		 */
		private SparseBooleanArray checkedStates;
		/**
		 * List position of an extra non-cursor row, or -1 for none. positionToCursor, getCount,
		 * getItemViewType and isEnabled all adjust for it, and changeCursor resets it.
		 */
		private int headerPosition = -1;
		private View.OnClickListener checkClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		};

		/**
		 * The check box tag is the person id that bindView stored.
		 */
		private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AppLog.logMessage("Check Box" + System.currentTimeMillis(),
						String.valueOf(isChecked));
				boolean checked = isChecked;
				int personId;
				if (buttonView.getTag() != null) {
					personId = Integer.valueOf(buttonView.getTag().toString());

					ContactEntry q = favoriteGroups.findItemById(personId);
					if (checked) {
						// Phone numbers are loaded on the first selection only
						if (q.getPhoneNumbers() == null
								|| q.getPhoneNumbers().size() <= 0) {
							// When hasAndroidClass holds, numbers come from LOOKUP_URI by
							// contact_id; otherwise they come from the older Contacts.Phones
							// table. Selection and the dialog run only inside this branch, so
							// checking a contact whose numbers are already loaded just updates its
							// background and checkedStates.
							ArrayList<ArrowPair> list = AppUtils
									.hasAndroidClass() ? loadContactPhones(String.valueOf(q
									.getPersonId())) : loadGroupPhones(String
									.valueOf(q.getPersonId()));
							q.setPhoneEntries(list);
							toggleGroupSelection(q, checked, buttonView);
						}

					} else
						toggleGroupSelection(q, checked, buttonView);
					// The row background follows the check state. The box's parent is treated as
					// the row view.
					ViewParent vp = buttonView.getParent();
					AppLog.logMessage("", "vp=" + (vp.getClass().getName()));
					if (checked)
						((View) vp)
								.setBackgroundResource(R.drawable.contacts_list_selected);
					else
						((View) vp).setBackgroundDrawable(null);
					checkedStates.put(personId, checked);
				}
			}

		};
		
		
		/**
		 * Handles ticks in the number-choice dialog for one contact, whose person id is stored in
		 * groupIndex. Each tick position is used as an index into that contact's getPhoneNumbers
		 * list.
		 */
		private  class ContactChoiceListener implements  DialogInterface.OnMultiChoiceClickListener {
			/**
			 * @return the anchorView
			 */
			public View getAnchorView() {
				return anchorView;
			}

			private int groupIndex;
			private View anchorView;
			
			
			
			/**
			 * @param anchorView the anchorView to set
			 */
			public void setAnchorView(View anchorView) {
				this.anchorView = anchorView;
			}
			/**
			 * @return the groupIndex
			 */
			public int getGroupIndex() {
				return groupIndex;
			}

			/**
			 * @param groupIndex the groupIndex to set
			 */
			public void setGroupIndex(int groupIndex) {
				this.groupIndex = groupIndex;
			}

			@Override
			public void onClick(DialogInterface dialog, int which,
					boolean isChecked) {
				// The first tick makes the anchor check box clickable again.
				if (anchorView!=null)
				{
					AppLog.logMessage("listner", "setcheck");
				anchorView.setClickable(true);
				}
				ContactEntry m = favoriteGroups.findItemById(groupIndex);
				if (isChecked) {
					String phoneNumber = m.getPhoneNumbers()
							.get(which).toString();
					// The indexOf guard keeps each number in the send list at most once, so
					// addFavorite runs once per number. Likewise, removeFavorite runs only for a
					// number that is actually in the list.
					if (m.getSendPhoneNumbers().indexOf(phoneNumber) < 0) {
						ArrayList<Object> sphone = (ArrayList<Object>) m
								.getSendPhoneNumbers();
						sphone.add(phoneNumber);
						addFavorite(phoneNumber);
						m.setSendPhoneNumbers(sphone);
					}
				} else {
					String phoneNumber = m.getPhoneNumbers()
							.get(which).toString();
					if (m.getSendPhoneNumbers()
							.indexOf(phoneNumber) >= 0) {
						ArrayList<Object> sphone = (ArrayList<Object>) m
								.getSendPhoneNumbers();
						removeFavorite(phoneNumber);
						// indexOf was checked to be at least 0 above, so remove(int) gets a valid
						// index.
						sphone.remove(sphone.indexOf(phoneNumber));
						m.setSendPhoneNumbers(sphone);
					}
				}

			}

		}

		/**
		 * fast_scroll_alphabet supplies the section letters for AlphabetIndexer, and code 5 gets
		 * the phone type labels used in bindView.
		 */
		public ContactsAdapter(Context context) {
			super(context, R.layout.contacts_list_item, null, false);
			alphabetChars = context.getString(R.string.fast_scroll_alphabet);
			unknownSender = context.getText(R.string.unknown_sender);
			phoneTypeLabels = getTypeLabels(getContext(), 5);

		}

		/**
		 * Shows the title only on a row whose position equals the first position of its own
		 * section. For example, if section B starts at 12, row 12 shows "  B" and rows 13 and 14
		 * hide the title.
		 */
		private void updateSectionHeader(View view, int position) {
			final ContactListView.ContactViewHolder holder = (ContactListView.ContactViewHolder) view.getTag();

			int section = sectionIndexer.getSectionForPosition(position);
			int pos = sectionIndexer.getPositionForSection(section);
			AppLog.logMessage("", "pos=" + pos + ",Pos2=" + position);
			if (pos == position) {
				String curHeaderText = (String) sectionIndexer.getSections()[section];
				holder.titleView.setText("  " + curHeaderText);
				holder.titleView.setVisibility(View.VISIBLE);
			} else
				holder.titleView.setVisibility(View.GONE);
		}

		/**
		 * @return the checkedStates
		 */
		public SparseBooleanArray getCheckedStates() {
			return checkedStates;
		}

		/**
		 * @return the groups
		 */
		public ItemCollection getGroups() {
			return favoriteGroups;
		}

		/**
		 * Passing -1 as the position means no follow-up message goes to checkHandler.
		 */
		private void toggleGroupSelection(ContactEntry q, boolean check,
				View buttonView) {
			selectGroup(q, check, buttonView, -1);

		}

		/**
		 * When checking: more than one number opens a multi-choice dialog handled by
		 * ContactChoiceListener, exactly one number is added at once and becomes the send list,
		 * and no numbers does nothing. When unchecking: every send number is removed and both
		 * lists are reset. A position of 0 or more means checkHandler started the call, and each
		 * path then posts position+1 to move on to the next row.
		 */
		private void selectGroup(ContactEntry q, boolean check,
				View buttonView, final int position) {
			if (check) {

				if (q.getPhoneNumbers().size() > 1) {

					ThemedAlertDialog.Builder b = ThemedAlertDialog.Builder.createAdaptive(getContext());
					int size = q.getPhoneNumbers().size();
					// Every box starts unticked, whatever getSendPhoneNumbers already holds.
					boolean[] initchoice = new boolean[size];
					for (int i = 0; i < initchoice.length; i++)
						initchoice[i] = false;
					String title = getContext()
							.getString(R.string.group_sele_selectphone_title_start)
							+ " "
							+ q.getName()
							+ " "
							+ getContext().getString(
									R.string.group_sele_selectphone_title_end);
					b.setTitle(title);
					ContactChoiceListener listener = new ContactChoiceListener();
					listener.setGroupIndex(q.getPersonId());
					if (buttonView!=null)
					{
						AppLog.logMessage("set click for buttonview","true");
						listener.setAnchorView(buttonView);
					}
					b.multiChoiceItems(q.getPhoneTypeLabels(), initchoice,listener );
							
					// For a walk started by checkHandler, both OK and cancel post the next row, so
					// the walk continues either way.
					b.positiveButtonText("OK",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													dialog.dismiss();
													if (position>=0)
													checkHandler.sendEmptyMessage(position+1);
												}

											});
					b.cancelListener(
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											if (position>=0)
											checkHandler.sendEmptyMessage(position+1);
										}

									});
					b.show2();

				} else {
					if (q.getPhoneNumbers() == null
							|| q.getPhoneNumbers().size() == 0) {
						if (position>=0)
						checkHandler.sendEmptyMessage(position+1);
						return;
					} else if (q.getPhoneNumbers().size() == 1) {
						if (position>=0)
						checkHandler.sendEmptyMessage(position+1);
						
						addFavorite(q
								.getPhoneNumbers().get(0).toString());
						q.setSendPhoneNumbers(q.getPhoneNumbers());
					}
					if (buttonView!=null)	
					buttonView.setClickable(true);
				}
			} else {
				if (position>=0)
				checkHandler.sendEmptyMessage(position+1);
				// Each number chosen for sending is reported as removed before the lists are reset
				// with empty strings.
				ArrayList<Object> ss = (ArrayList<Object>) q
						.getSendPhoneNumbers();
				for (int i = 0; i < ss.size(); i++)
					removeFavorite(ss.get(i).toString());
				q.setSendPhoneList("");

				q.setPhoneList("");
				if (buttonView!=null)
				buttonView.setClickable(true);

			}
		}

		/**
		 * The column follows the projection loadFavorites used. It is 6 (sort_key, or the
		 * sort_string alias) on API 8 and above or when hasAndroidClass holds, and 9
		 * (CONTACT_PROJECTION's sort string) otherwise. A Japanese locale gets
		 * JapaneseSectionIndexer on that column; every other locale gets AlphabetIndexer with the
		 * fast_scroll_alphabet letters.
		 */
		private SectionIndexer createIndexer(Cursor cursor) {
			SectionIndexer indexer;
			if (Locale.getDefault().equals(Locale.JAPAN))
				indexer = new JapaneseSectionIndexer(cursor,
						(AppUtils.isApi8OrAbove() || AppUtils.hasAndroidClass()) ? 6 : COLUMN_INDEX_NUMBER);
			else if (AppUtils.isApi8OrAbove()) {
				
				indexer = new AlphabetIndexer(cursor, 6,
						alphabetChars);
				
			} else if (AppUtils.hasAndroidClass())
			{
				indexer = new AlphabetIndexer(cursor, 6,
						alphabetChars);
				
			}else
				indexer = new AlphabetIndexer(cursor, COLUMN_INDEX_NUMBER,
						alphabetChars);
			return indexer;
		}

		/**
		 * Returns one ArrowPair of number and type string per row, in provider order. The list is
		 * empty when the query gives no cursor or no rows. The selection is a converted prefix
		 * followed by the contact id.
		 */
		private ArrayList<ArrowPair> loadGroupPhones(String contactID) {
			ArrayList<ArrowPair> sphone = new ArrayList<ArrowPair>();
			String selection = hcautz.getInstance().convertString("3EFC3BC24CA98AB2")
					+ contactID;

			if (showMobileOnly)
				selection += " AND type = 2";
			Cursor cursor = getContext().getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					new String[] { Contacts.Phones.NUMBER, Contacts.Phones.TYPE },
					selection, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							int phoneColumn = cursor
									.getColumnIndex(Contacts.Phones.NUMBER);
							int phoneType = cursor.getColumnIndex(Contacts.Phones.TYPE);
							ArrowPair pair;
							pair = new ArrowPair(cursor
									.getString(phoneColumn), cursor
									.getString(phoneType));
							sphone.add(pair);
						} while (cursor.moveToNext());
					}
				} finally {
					// Closed in finally so the cursor is released even if reading a row throws.
					cursor.close();
				}
			}

			return sphone;
		}

		/**
		 * Gives the same result shape as loadGroupPhones, read from LOOKUP_URI by contact_id.
		 * showMobileOnly appends one converted clause. When social-network contacts are off and
		 * isSpecialAppInstalled holds, another converted clause is added. A final converted suffix
		 * always ends the selection.
		 */
		private ArrayList<ArrowPair> loadContactPhones(String contactID) {
			ArrayList<ArrowPair> sphone = new ArrayList<ArrowPair>();
			String selection = "contact_id="
					+ contactID;

			if (showMobileOnly)
				selection += hcautz.getInstance().convertString("5ED388FD767178D4FBEB38646C588C38") + "2";

			if (!AppPrefs.getSocialNetworkContact(getContext()) && AppUtils.isSpecialAppInstalled(getContext()))
			{
			selection += hcautz.getInstance().convertString("313A53E74B2482FB4FF4FFEB19A9ED76EC98B3B8485BE1B2824E95F46A5F2D1CE91E71DC9B99D36E4FF4FFEB19A9ED760CF6D0F0ADA219EC6A78B5DDC4A1A00E4FF4FFEB19A9ED76CFCD7D2B1CA5679427BB8A8F507C06C6863D094B971D40CE24C37C7C922E8DB6D69D8D893C48CC2BE7F096ECEC1D966F");
			}
				Cursor cursor = getContext()
						.getContentResolver()
						.query(LOOKUP_URI,
								new String[] {
										"data1",
										"data2" }, selection
										+ hcautz.getInstance().convertString("20A807986BA173FC31BAEAF27AA3993EA8ABF1FFCF1FD038405D4C27097CC2CE3C56064471E12771084D9BC41EFE3908C9B0916FA657EDDE9FB8A0D6DE3880D5"),
								null, null);

				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							do {
								int phoneColumn = cursor
										.getColumnIndex("data1");
								int phoneType = cursor
										.getColumnIndex("data2");
								ArrowPair pair;
								pair = new ArrowPair(cursor
										.getString(phoneColumn), cursor
										.getString(phoneType));
								sphone.add(pair);
							} while (cursor.moveToNext());
						}
					} finally {
						cursor.close();
					}
				}

			return sphone;
		}

		/**
		 * Maps a list position to a cursor row, skipping the header. With headerPosition 3,
		 * positions 0 to 3 map to themselves and position 5 maps to row 4. With -1 the mapping is
		 * unchanged.
		 */
		private int positionToCursor(int position) {
			if (headerPosition == -1)
				return position;
			if (position <= headerPosition)
				return position;

			return position - 1;
		}

		/**
		 * Reuses the current indexer when its type still suits the locale, only pointing it at the
		 * new cursor. Otherwise, or when there is no indexer yet, it builds a new one with
		 * createIndexer.
		 */
		private void updateIndexer(Cursor cursor) {
			if (sectionIndexer == null)
				sectionIndexer = createIndexer(cursor);
			else if (Locale.getDefault().equals(Locale.JAPAN)) {
				if (sectionIndexer instanceof JapaneseSectionIndexer)
					((JapaneseSectionIndexer) sectionIndexer).setCursor(cursor);
				else
					sectionIndexer = createIndexer(cursor);
			} else {
				if (sectionIndexer instanceof AlphabetIndexer)
					((AlphabetIndexer) sectionIndexer).setCursor(cursor);
				else
					sectionIndexer = createIndexer(cursor);
			}

		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		/**
		 * Looks up or creates the ContactEntry for the row's person id and restores its check
		 * state. It then loads the avatar and fills the name, number and type label from columns 1
		 * to 4.
		 */
		@Override
		public void bindView(View view,  final Context context,
				Cursor cursor) {

			final ContactListView.ContactViewHolder holder = (ContactListView.ContactViewHolder) view.getTag();

			// Copying into the holder's reused CharArrayBuffers avoids a new String per bind. An
			// empty name shows unknown_sender instead.
			cursor.copyStringToBuffer(1, holder.nameBuffer);
			CharArrayBuffer buffer = holder.nameBuffer;
			int size = buffer.sizeCopied;
			if (size != 0)
				holder.nameView.setText(buffer.data, 0, size);
			else
				holder.nameView.setText(unknownSender);
			// The sort column is read only for the log line below.
			String index = AppUtils.isApi8OrAbove() ? cursor
					.getString(COLUMN_INDEX_DATE) : (AppUtils.hasAndroidClass() ? cursor.getString(6)
							:cursor
							.getString(COLUMN_INDEX_NUMBER));
			AppLog.logMessage("", "index=" + index);

			final TextView number = holder.numberView;
			final TextView label = holder.labelView;
			final CheckBox checkbox = holder.checkBox;
			final ImageView presenceView = holder.presenceView;
			// The person id comes from contact_id in the newer projections and from _id in
			// CONTACT_PROJECTION.
			int personId = AppUtils.hasAndroidClass() ? cursor.getInt(cursor.getColumnIndex("contact_id")) : cursor.getInt(0);
			ContactEntry q = favoriteGroups.findItemById(personId);
			if (q == null) {
				q = new ContactEntry();
				q.setName(cursor.getString(1));
				q.setPersonId(personId);
				favoriteGroups.addItem(q);
			}
			// The tag is set before setChecked so that, if recycling changes the box state,
			// checkChangeListener acts on this row's person id.
			checkbox.setTag(personId);
			if (checkedStates.get(personId))
				checkbox.setChecked(true);
			else
				checkbox.setChecked(false);
			final String phoneStr = cursor.getString(2);

			if (presenceView != null && !StringUtils.isEmpty(phoneStr)) {
				ConvAvatarUtil.loadContactAvatar((SkinHost)context, context,
						(int) (AppUtils.getDisplayDensity() * 40.0F),
						(int) (40.0F * AppUtils.getDisplayDensity()), presenceView,
						"fav1id:" + personId, PhoneUtils.normalizeNumber(phoneStr));
			}

			cursor.copyStringToBuffer(2, holder.numberBuffer);
			buffer = holder.numberBuffer;
			size = buffer.sizeCopied;

			// A row with no number hides its number, label and check box, so it cannot be
			// selected.
			if (size != 0) {
				number.setText(buffer.data, 0, size);
				number.setVisibility(View.VISIBLE);
				label.setVisibility(View.VISIBLE);
				checkbox.setVisibility(View.VISIBLE);

			} else {
				number.setVisibility(View.GONE);
				label.setVisibility(View.GONE);
				checkbox.setVisibility(View.GONE);
			}

			// Set the proper label (e.g. "Mobile") next to the phone number
			if (!cursor.isNull(3)) {
				// Platform phone types start at 1, so type 2 shows phoneTypeLabels[1]. A type
				// outside the array, such as 0, falls back to the first label.
				final int type = cursor.getInt(3);
				if (type != Contacts.Phones.TYPE_CUSTOM) {
					try {
						label.setText(phoneTypeLabels[type - 1]);
					} catch (ArrayIndexOutOfBoundsException e) {

						label.setText(phoneTypeLabels[0]);
					}
				} else {
					// Custom types show their own label text from column 4.
					cursor.copyStringToBuffer(4, holder.labelBuffer);
					buffer = holder.labelBuffer;
					label.setText(buffer.data, 0, buffer.sizeCopied);
				}

			} else {

				label.setVisibility(View.GONE);

			}

			// A click on the row toggles its check box
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setChecked runs checkChangeListener, so tapping the row has the same effect
					// as tapping the box. A new click listener is attached on every bind.
					View cv = v.findViewById(R.id.ckContactSelect);
					if (cv != null) {
						CheckBox cb = (CheckBox) cv;
						if (cb.isChecked()) {
							cb.setChecked(false);

						} else
							cb.setChecked(true);
					}

				}

			});
		}

		/**
		 * Drops any header row, swaps the cursor, points the section indexer at it, and empties
		 * the photo cache.
		 */
		@Override
		public void changeCursor(Cursor cursor) {
			headerPosition = -1;

			super.changeCursor(cursor);
			updateIndexer(cursor);

			// Clear out the bitmap cache.
			if (bitmapCache != null) {
				bitmapCache.clear();
			}
		}

		/**
		 * Adds one for the header row when there is one.
		 */
		@Override
		public int getCount() {
			if (headerPosition != -1)
				return super.getCount() + 1;
			else
				return super.getCount();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(positionToCursor(position));
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(positionToCursor(position));
		}

		/**
		 * -1 marks the header row, which ListView treats as a view type it does not recycle.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == headerPosition) {
				return -1;
			} else {
				return super.getItemViewType(position);
			}
		}

		/**
		 * Builds the indexer on demand from the current adapter's cursor when changeCursor has not
		 * created one yet.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (sectionIndexer == null) {
				Cursor cursor = adapter.getCursor();
				if (cursor == null) {
					// No cursor yet; report the first position.
					return 0;
				}
				sectionIndexer = createIndexer(cursor);
			}

			AppLog.logMessage("", "section=" + String.valueOf(section));
			return sectionIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return sectionIndexer.getSections();
		}

		/**
		 * Overrides CursorAdapter.getView so the cursor moves by positionToCursor, honouring the
		 * header offset; it then binds the row and sets its section title. It throws
		 * IllegalStateException when the mapped row is outside the cursor.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!getCursor().moveToPosition(positionToCursor(position))) {
				throw new IllegalStateException("couldn't move cursor to position " + position);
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
			if (alwaysNonEmpty)
				return false;
			else
				return super.isEmpty();
		}

		@Override
		public boolean isEnabled(int position) {
			if (position == headerPosition)
				return false;
			else
				return true;
		}

		/**
		 * Creates checkedStates and favoriteGroups on first use. This is why bindView, reached
		 * through getView after newView, never finds them null.
		 */
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			if (checkedStates == null)
				checkedStates = new SparseBooleanArray(cursor.getCount());
			if (favoriteGroups == null)
				favoriteGroups = new ItemCollection();
			View view = super.newView(context, cursor, parent);
			ContactListView.ContactViewHolder holder = new ContactListView.ContactViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.labelView = (TextView) view.findViewById(R.id.label);
			holder.numberView = (TextView) view.findViewById(R.id.number);
			holder.presenceView = (ImageView) view.findViewById(R.id.presence);
			if (!presenceEnabled) {
				holder.presenceView.setVisibility(View.GONE);
				if (AppUtils.isSdkLevel3()) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.labelView
							.getLayoutParams();
					p.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);
					p = (RelativeLayout.LayoutParams) holder.nameView
							.getLayoutParams();
					p.addRule(RelativeLayout.RIGHT_OF, R.id.ckContactSelect);

				}

			}
			holder.photoView = (ImageView) view.findViewById(R.id.photo);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.ckContactSelect);

			holder.titleView = (TextView) view.findViewById(R.id.titleView);
			holder.checkBox.setOnCheckedChangeListener(checkChangeListener);
			AppLog.logMessage("velrodex ID", String
					.valueOf(AppUtils.hasAndroidClass() ? cursor.getInt(cursor
							.getColumnIndex(hcautz.getInstance().convertString("07BD6D58B88DE84D6BB476982ACAB06B")))
							: cursor.getInt(0)));
			view.setTag(holder);
			return view;
		}

		@Override
		protected void onContentChanged() {
			// With a text filter active, getFilter().filter hands the constraint to
			// runQueryOnBackgroundThread. Otherwise the favorites query reruns into the outer
			// cursor field and is swapped in.
			CharSequence constraint = getListView().getTextFilter();
			if (!TextUtils.isEmpty(constraint)) {
				getFilter().filter(constraint);
			} else {
				loadFavorites();
				changeCursor(cursor);
			}
		}

		/**
		 * @param showAllSections
		 *            whether the adapter always reports itself as non-empty
		 */
		public void setShowAll(boolean showAllSections) {
			this.alwaysNonEmpty = showAllSections;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			return null;
		}

	}

	/**
	 * Tag object for a call log check box. contactId keys checkedStates, and displayName holds the
	 * number that goes into selectedNumbers.
	 */
	private class CallLogEntry {
		public int contactId;
		public String displayName;
	}

	/**
	 * On API 8 and above it sorts by sort_key. Below that, a Japanese locale with exactly the
	 * CONTACT_PROJECTION array (an identity comparison) sorts by sort_string ascending, and
	 * anything else sorts by display name with localized collation.
	 */
	static private String getSortOrder(String[] projection) {
		if (AppUtils.isApi8OrAbove())
			return "sort_key";
		else {
			if (Locale.getDefault().equals(Locale.JAPAN)
					&& projection == CONTACT_PROJECTION)
				return SORT_STRING_COLUMN + " ASC";
			else
				return DISPLAY_NAME_COLUMN + " COLLATE LOCALIZED ASC";

		}
	}
	
	/**
	 * Deletes every row from SEND_LOG and SEND_LOG_DETAIL, after which queryRecentSends returns
	 * nothing.
	 */
	public void clearSendLog()
	{
		 SQLiteDatabase db = SendLogDb.getDatabase(SendLogDb.DB_VERSION, getContext());
	      
		    String deleteQuery = "delete from SEND_LOG";
	        db.execSQL(deleteQuery);

	        deleteQuery = "delete from SEND_LOG_DETAIL";
	        db.execSQL(deleteQuery);
	       
	}

	private DialogInterface.OnClickListener clearLogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			clearSendLog();
		}
	};

	/**
	 * Runs onCancel3, an empty hook that subclasses may override.
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			onCancel3();

		}
	};

	/**
	 * Checks the row at position msg.what and continues the phone number
	 * selection for its contact.
	 */
	private Handler checkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message code is the list position that selectGroup posted as position+1.
			int position = msg.what;
			// Stops once the position reaches the list count, which ends the walk.
			if (position < getListView().getCount()) {
				// getChildAt counts only attached child views. When it returns null, a detached
				// row is built and bound through adapter.getView.
				View cview = getListView().getChildAt(position);
				if (cview == null) {
					cview = adapter.getView(position, null, getListView());
				}

				CheckBox cb = (CheckBox) ((RelativeLayout) cview).findViewById(R.id.ckContactSelect);
				// setChecked also runs the adapter's check listener for this row, since the tag
				// already holds its person id.
				cb.setChecked(true);
				int tag = Integer
						.valueOf(cb.getTag()
								.toString());
				// Passing the position on keeps the chain moving to the next row.
				if (adapter instanceof ContactsAdapter) {
					((ContactsAdapter) adapter).selectGroup(((ContactsAdapter) adapter)
							.getGroups().findItemById(tag), true, cb, position);
				}
			}
		}

	};

	protected void onCancel3() {
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public ListView getListView() {
		return listView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * Order matters here: listView, presenceEnabled, showMobileOnly and legacyQuery must all be
	 * set before loadByMode runs loadFavorites, which reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		listView = (ListView) findViewById(android.R.id.list);
		final SharedPreferences prefs = CommonUtils
				.getDefaultPreferences(getContext());
		presenceEnabled = AppPrefs.isAvailable(getContext());

		showMobileOnly = prefs.getBoolean("pref_only_show_mobile", false);

		// The SIM country decides legacyQuery for the Contacts.People path.
		String id = AppUtils.getSimCountryIso2(getContext());
		if (AppPrefs.ENCODED_KEY_C.equalsIgnoreCase(id))
			legacyQuery = true;
		loadByMode(ContactFavoritesView.TAB_CONTACTS);
		AppUtils.setListOverscrollFooter(getListView(),null);
		// A cache color hint of 0 keeps the list's background visible while it scrolls.
		getListView().setCacheColorHint(0);
		getListView().setDivider(ContextCompat.getDrawable(context, R.drawable.divider));
	}

	/**
	 * 1 goes to loadCallLog, 2 goes to loadContacts, and any other value goes to loadRecent. Each
	 * one replaces the cursor field and the adapter.
	 */
	private void loadByMode(int type) {
		switch (type) {
		case ContactFavoritesView.TAB_CALLS:
			loadCallLog();
			break;
		case ContactFavoritesView.TAB_CONTACTS:
			loadContacts();
			break;
		default:
			loadRecent();
			break;
		}

	}

	private void loadCallLog() {

		// Loads the whole call log, newest first.
		cursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
				CALL_LOG_PROJECTION, null, null, "date DESC");
		adapter = new CallLogAdapter();
		adapter.changeCursor(cursor);
		getListView().setAdapter(adapter);
	}

	private void loadContacts() {
		// loadFavorites must run first, because it fills the cursor field that changeCursor hands
		// to the new adapter.
		loadFavorites();
		adapter = new ContactsAdapter(getContext());
		((ContactsAdapter) adapter).changeCursor(cursor);
		getListView().setAdapter(adapter);
	}

	private void loadRecent() {
		
			cursor = queryRecentSends(getContext());
			// RecentListAdapter maps the name, _id and SID columns, in order, to the check box,
			// name and date views.
			String[] from = new String[] { "name", "_id", "SID" };
			int[] to = new int[] { R.id.ckRecentList, R.id.tvRecentListName,
					R.id.tvRecentListDate };
			adapter = new RecentListAdapter(getContext(), R.layout.recent_list_view,
					cursor, from, to);
			getListView().setAdapter(adapter);
		

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * The hosting context must be a ContactSelectActivity; the cast throws ClassCastException
	 * otherwise.
	 */
	public void addFavorite(String number) {
		((ContactSelectActivity)context).incrementSelection(number);
		
	}
	
	public void removeFavorite(String number) {
		((ContactSelectActivity)context).decrementSelection(number);
		
	}

	/**
	 * Fills the cursor field with favorite contacts, picking the provider path by platform. When
	 * hasAndroidClass holds, it queries LOOKUP_URI with a selection built from converted strings
	 * plus the mobile-only and account filters, wrapped one of three ways by ICS or API level.
	 * Otherwise it queries Contacts.People for starred people that have a primary phone.
	 */
	private void loadFavorites() {

		String hiddenContactsSelection = "";
		// The account filter is built only when social-network contacts are off, and it is
		// appended only in that case below.
		if (AppUtils.hasAndroidClass() && !AppPrefs.getSocialNetworkContact(getContext())) {
			hiddenContactsSelection = " (account_type like '%google%' or account_type is null or account_type like'%pcsc%' or account_type like '%sim%')";
		}
		String orderBy = AppUtils.isApi8OrAbove() ? "sort_key"
				: DISPLAY_NAME_COLUMN + " COLLATE LOCALIZED ASC";

		if (AppUtils.hasAndroidClass()) {
			String selection = hcautz.getInstance().convertString("07BDFC58B88DE84D973B94924CEC3A6A3B8911E3E2000724AAECE13ECDFB3D8D0F5E3FCA59CA76A4");
			if (!StringUtils.isEmpty(null)) {
				selection += hcautz.getInstance().convertString("1CDA1062C48325A1") + (String) null;
			}
			if (!StringUtils.isEmpty(null)) {
				selection += hcautz.getInstance().convertString("1CDA1062C48325A1") + (String) null;
			}
			if (showMobileOnly) {
				selection += hcautz.getInstance().convertString("5ED329FD767178D431A58B47895882FB")
					+ String.valueOf(2);
			}
			if (!AppPrefs.getSocialNetworkContact(getContext()))
				selection += hcautz.getInstance().convertString("1CDA1062C48325A1")
						+ hiddenContactsSelection;

			Uri targetLookup = LOOKUP_URI;

			// temp holds the final where clause. Before ICS, the selection appears twice: once on
			// its own and once inside a view_data subquery that keeps phone_v2 rows grouped by
			// contact_id. The trailing "--" makes SQL treat whatever the provider adds after the
			// selection as a comment.
			String temp = selection;
			if (AppUtils.isIcsOrLater()) {
				temp = hcautz.getInstance().convertString("4DF33DAA7A72C08599F42575D8AC8BB2AE851EB14014AEFBB387C72012873B8C97A15D2FCD55E24454D2F4E116D82D988C38BE72D97FAEC7B575F4F62EAD22B69498E2AA81BA1204D263870A483BE08956C3CD2434DA7767");

				 temp = temp + " AND " + selection + hcautz.getInstance().convertString("148F641B74FC34420D38A1B7715EC1ED6F396D8E2DD842A3");

			} else if (StringUtils.isEmpty(orderBy))
				temp = selection
						+ " and _id in (select _id from view_data where mimetype = 'vnd.android.cursor.item/phone_v2' and "
						+ selection + " group by contact_id)) --";
			else
				 temp = selection
						+ " and _id in (select _id from view_data where mimetype = 'vnd.android.cursor.item/phone_v2' and "
						+ selection + " group by contact_id)) order by "

						+ orderBy + "  --";

			
			// The ICS and API 8 branches use sortKeyProjection, and the oldest branch uses
			// phoneProjection. Both put the sort column at index 6, which createIndexer expects.
			if (AppUtils.isIcsOrLater()) {
	
				cursor = getContext().getContentResolver().query(targetLookup,
						sortKeyProjection, temp, null, orderBy);
			} else if (AppUtils.isApi8OrAbove()) {
				temp = hcautz.getInstance().convertString("65C50F9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC0C9B0916FA657EDDE550373EEAD4EFC6D1D0AC08E194A32DD9D49F2BE3464C2CBF1872146C7D41CFD9A8F79C5832430C54850ABEC17912DB4E117B437ACA2CEA7C3443F617D9EE88B35F132EC5A99831FA8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D2177B4E82EB1D4CD29F01B5F56701D8C")
						+ temp;
				cursor = getContext().getContentResolver().query(targetLookup,
						sortKeyProjection, temp, null, orderBy);
			
			} else {
				temp = hcautz.getInstance().convertString("65C52A9133FDE8F17F40FC70A5EE2402EDED85FC709D304D840434DC48735CEA9C7EF9A6536DCEC02F144E08028FB7AB7958C8F838C0B7E6BEBCF791DFBE817A07F1804A8FCD14F87F2D8C5175DF87BA75E8C1B3B8EFCF56FE59D033DB9D2AB95545D7AB066F80D784C9FF0F4AFD3850BD211FC6885884A974D4AD368A3C2B759DD24FD41B09767DF415D9AAAD8C23697F587CADB0319FA54A413DC82F56D75CB9270023C2FECF33FA2AE779C11908F438A2B6237270FE14")
						+ temp;
				cursor = getContext().getContentResolver().query(targetLookup,
						phoneProjection, temp, null, orderBy);
			}
		} else {
			// Keeps only starred people with a primary phone, plus a type filter of 2 when
			// showMobileOnly is set.
			String selection = "People.primary_phone is not null";
			if (!StringUtils.isEmpty(null))
				selection += " AND " + (String) null;
			selection += " AND starred=1";

			if (showMobileOnly) {
				selection += " AND type=" + String.valueOf(2);
			}
			Uri targetLookup = Contacts.People.CONTENT_URI;
			// Normally sorted by getSortOrder. When legacyQuery is set, the provider's default
			// order is used.
			if (!legacyQuery) {

				cursor = getContext().getContentResolver().query(
						targetLookup,
						CONTACT_PROJECTION,
						selection,
						null,
						getSortOrder(CONTACT_PROJECTION));
			} else
				cursor = getContext().getContentResolver().query(targetLookup,
						CONTACT_PROJECTION, selection, null, null);
		}

	}

	public void onDialogClick(DialogInterface dialog, int which) {

	}

}
