/*
 * A LinearLayout that inflates a contact screen with a top bar, three tab icons and a
 * swipe-to-refresh list, and turns context-menu choices on list rows into chat, group-info, roster
 * and privacy actions. showMode is the shared state. setCheckViewShow sets it along with the tab
 * selection, setViewSkin reads it to pick the add icon, and handleMenuItem dispatches on it to
 * handleGroupMenuItem or handleChildMenuItem. Those handlers read columns of the cursor field in
 * place. When initRuler shows the side ruler, it drives scrollToSection, which maps a touch
 * fraction onto list positions through sectionAdapter's indexer. Skin drawables and colors are
 * looked up through CommonUtil by the text of string resources.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.AppConstants;
import com.velrodex.common.CommonUtil;
import com.velrodex.core.HostActivity;
import com.velrodex.core.RosterManager;
import com.velrodex.im.util.BuddyHelper;
import com.velrodex.im.util.GroupCache;
import com.velrodex.im.util.ImUtil;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuItem;
import com.velrodex.sms.skin.SkinManager;
import com.velrodex.sms.ui.MediaAttachActivity;
import com.velrodex.sms.ui.SectionPopup;
import com.velrodex.sms.ui.buddy.BuddyListAdapter;
import com.velrodex.sms.ui.buddy.BuddySectionAdapter;
import com.velrodex.sms.ui.buddy.GroupInfoActivity;

import java.util.Locale;

public class BuddyGroupView extends LinearLayout implements OnRefreshListener
{

	Context mContext;
	private TextView nameView;
	private ImageView statusView;
	private ImageView headView;
	private ImageView addNewView;
	private ImageView menuView;
	private ImageView friendTab;
	private ImageView groupTab;
	private ImageView historyTab;
	ListView listView;
	public RulerView rulerView;
	private SectionPopup sectionPopup;
	private View topBar;
	private View selectedBar;
	/**
	 * Holds 0, 1 or 2, the same numbers tagged on friendTab, groupTab and historyTab. It decides
	 * which cursor columns the menu handlers read.
	 */
	int showMode = 0;
	/**
	 * Read without being moved by the menu handlers, so it must already point at the row the menu
	 * was opened for.
	 */
	Cursor cursor;
	BuddyListAdapter listAdapter;
	BuddySectionAdapter sectionAdapter;
	SwipeRefreshLayout swipeContainer;
	/**
	 * Stays false unless one of the two checks at the end of the constructor passes.
	 */
	boolean isAdmin;

	private AdapterView.OnItemClickListener onItemClickListener = new BuddyItemClickListener(this);

	long lastClickTime = 0;
	private BuddyContextMenuListener contextMenuListener = new BuddyContextMenuListener(this);

	public BuddyGroupView(Context context) {
		// Passing a null attribute set lets both constructors share one setup path.
		this(context, (AttributeSet) null);
	}

	public BuddyGroupView(Context context, AttributeSet attr) {
		super(context, attr);

		mContext = context;
		// Inflating with this as the root attaches the layout's children here, so the findViewById
		// calls below find them.
		LayoutInflater.from(mContext).inflate(R.layout.contactlists, this);
		nameView = (TextView) findViewById(R.id.contactlist_name);
		statusView = (ImageView) findViewById(R.id.contactlist_status);
		headView = (ImageView) findViewById(R.id.contactlist_head);
		addNewView = (ImageView) findViewById(R.id.contactlist_addnew);
		menuView = (ImageView) findViewById(R.id.contactlist_menu);

		friendTab = (ImageView) findViewById(R.id.cl_img_friend);
		// The tags 0, 1 and 2 carry the same numbers as the modes that setCheckViewShow accepts.
		friendTab.setTag(0);

		groupTab = (ImageView) findViewById(R.id.cl_img_group);
		groupTab.setTag(1);

		historyTab = (ImageView) findViewById(R.id.cl_img_history);
		historyTab.setTag(2);

		swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		listView = (ListView) findViewById(R.id.cl_lsv_data);
		// The selector comes from the skin by name through getDrawable below, so invalidateViews
		// can replace it after a skin change.
		listView.setSelector(getDrawable(R.string.dr_xml_list_selector));
		CommonUtil.applyListDrawable(listView, (android.graphics.drawable.Drawable) null);
		listView.setDivider(null);
		selectedBar = findViewById(R.id.cl_lin_selectedbar);
		topBar = (View) findViewById(R.id.contactlist_topbar);
		// Starting in mode 0 selects a tab and gives addNewView an icon before any skin is
		// applied.
		setCheckViewShow(0);

		bindClickListeners();
		// The top bar gets the owner's name, avatar and status only when this check passes;
		// otherwise it keeps what the layout inflated.
		if (hcautz.getInstance().checkAppAUTZ(getHostContext(), "5"))
			setMyInfo(MyInfoCache.getInstance());

		// Requires the view to be built with a HostActivity context, because getHostActivity
		// returns null for any context that is not an Activity.
		setOnCreateContextMenuListener();

		Locale locale = Locale.getDefault();
		String str = locale.toString();
		if (hcautz.getInstance().a1("BBA9EE5E048BB9BC").equalsIgnoreCase(str))
			isAdmin = true;
		// Either check can set the flag; it is never cleared again here.
		if (AppConstants.PACKAGE_NAME.equalsIgnoreCase(CommonUtil.getAppPackageName(getHostContext())))
			isAdmin = true;

	}

	public HostActivity getHostActivity() {
		// Any Activity context is cast to HostActivity, so an Activity of another type fails here
		// with a ClassCastException.
		return mContext instanceof Activity ? (HostActivity) getHostContext() : null;
	}

	public void setShowMode(int m) {
		showMode = m;
	}

	public int getShowMode() {
		return showMode;
	}

	private void bindClickListeners() {
		TopBarClickListener clickListener = new TopBarClickListener(this);

		addNewView.setOnClickListener(clickListener);
		headView.setOnClickListener(clickListener);
		menuView.setOnClickListener(clickListener);

		TabClickListener tablistener = new TabClickListener(this);

		friendTab.setOnClickListener(tablistener);
		groupTab.setOnClickListener(tablistener);
		historyTab.setOnClickListener(tablistener);

		listView.setOnItemClickListener(onItemClickListener);
	}

	public void updateRulerMode(Configuration configuration) {
		// Landscape gives ruler mode 1 and any other orientation gives 0. Nothing happens while
		// the ruler is released or was never found.
		if (rulerView != null) {
			boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (isLandscape) {
				rulerView.setMode(1);
			} else {
				rulerView.setMode(0);
			}
		}
	}

	/**
	 * Hides and detaches the ruler and falls back to the list's own fast scroller. initRuler must
	 * run again to bring the ruler back.
	 */
	final void releaseRuler() {
		if (rulerView != null) {
			rulerView.setOnClickListener(null);
			rulerView.setVisibility(View.GONE);
		}

		if (listView != null) {
			listView.setFastScrollEnabled(true);
		}

		rulerView = null;
	}

	final void initRuler() {
		rulerView = (RulerView) findViewById(R.id.ruler);
		// The cast needs mContext to be an Activity. The popup is attached to the window's decor
		// view, so it can float over the whole screen.
		sectionPopup = new SectionPopup(mContext, (ViewGroup) ((Activity) mContext).getWindow().getDecorView());

		SharedPreferences localSharedPreferences = CommonUtil.getPreferences(getHostContext());
		if (rulerView != null)
			rulerView.setListener(new RulerScrollListener(this));

		// An unset preference counts as "iphone", so the ruler is shown by default. Both branches
		// use rulerView without the null check made above.
		if ("iphone".equalsIgnoreCase(localSharedPreferences.getString("pref_contact_scroller_style", "iphone"))) {
			listView.setFastScrollEnabled(false);
			rulerView.setVisibility(View.VISIBLE);
			updateRulerMode(getResources().getConfiguration());
		} else {
			rulerView.setVisibility(View.GONE);
			listView.setFastScrollEnabled(true);
		}

	}

	public void setMyInfo(MyInfoCache owner) {
		nameView.setText(owner.getNickname());
		headView.setImageBitmap(owner.getAvatar());
		// Any status above 0 takes icon 1; zero or a negative status takes icon 0.
		if (owner.getStatus() > 0)

			statusView.setImageResource(owner.getStatusIcon(1));
		else
			statusView.setImageResource(owner.getStatusIcon(0));
	}

	/**
	 * Long presses on list rows are routed to contextMenuListener, which holds this view and calls
	 * back into handleMenuItem's family.
	 */
	public void setOnCreateContextMenuListener() {
		getHostActivity().registerContextMenu(listView, contextMenuListener);
	}

	/**
	 * Set the online status icon for user.
	 */
	public void setMyStatus(int s) {
		// Unlike setMyInfo, s goes to getStatusIcon as it is, without being folded to 0 or 1.
		statusView.setImageResource(MyInfoCache.getInstance().getStatusIcon(s));
	}

	public void setCheckViewShow(int lv) {
		// showMode is set before the switch, so a value outside 0 to 2 changes the mode while
		// leaving the tabs and the add button untouched.
		showMode = lv;
		switch (lv) {
		case 0:
			friendTab.setSelected(true);
			groupTab.setSelected(false);
			historyTab.setSelected(false);
			addNewView.setVisibility(View.VISIBLE);
			addNewView.setImageDrawable(getDrawable(R.string.dr_ic_talk_add_friends));
			break;
		case 1:
			friendTab.setSelected(false);
			groupTab.setSelected(true);
			historyTab.setSelected(false);
			addNewView.setVisibility(View.VISIBLE);
			addNewView.setImageDrawable(getDrawable(R.string.dr_ic_talk_group));
			break;
		case 2:
			friendTab.setSelected(false);
			groupTab.setSelected(false);
			historyTab.setSelected(true);
			// The history tab has no add action. setViewSkin also skips the add icon in this mode.
			addNewView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reapplies every skinned color and drawable. onRefresh calls it so that a changed skin shows
	 * up on pull-to-refresh.
	 */
	public void setViewSkin() {
		nameView.setTextColor(getColor(R.string.col_activity_title_text_color));
		topBar.setBackgroundDrawable(getDrawable(R.string.dr_top_bar_bg));
		if (showMode == 0)
			addNewView.setImageDrawable(getDrawable(R.string.dr_ic_talk_add_friends));
		else if (showMode == 1)
			addNewView.setImageDrawable(getDrawable(R.string.dr_ic_talk_group));
		addNewView.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_selected_bg));
		menuView.setImageDrawable(getDrawable(R.string.dr_ic_backup_set));
		menuView.setBackgroundDrawable(getDrawable(R.string.dr_xml_ic_selected_bg));
		selectedBar.setBackgroundDrawable(getDrawable(R.string.dr_bar_bg));
		friendTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_friends));
		groupTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_group));
		historyTab.setImageDrawable(getDrawable(R.string.dr_xml_ic_history));
		setBackgroundDrawable(SkinManager.getInstance().getBackgroundDrawable(getContext()));

	}

	public Context getHostContext() {
		return getContext();
	}

	/**
	 * An mType of 1 picks tid and phoneNumber as the thread and address; any other value picks
	 * imTid and jid. For example, the menu handlers pass mType 2, serverId -1 and type null, so
	 * thread_id becomes the IM thread id, address becomes the jid, and no search extras are added.
	 * Both id pairs are always attached as well.
	 */
	final void startChatActivity(int tType, int mType, long tid, long imTid, String phoneNumber, String jid, long serverId, String type) {
		Intent localIntent = new Intent(getHostContext(), MediaAttachActivity.class);
		localIntent.putExtra("thread_type", tType);
		localIntent.putExtra("thread_id", mType == 1 ? tid : imTid);
		if (serverId >= 0)
			localIntent.putExtra("search_message_id", serverId);
		if (!TextUtils.isEmpty(type))
			localIntent.putExtra("search_message_type", type);
		String tAddress = mType == 1 ? phoneNumber : jid;
		if (!TextUtils.isEmpty(tAddress)) {
			localIntent.putExtra("address", tAddress);
			// isgroup is added only for a non-empty address that ImUtil recognises as a group
			// address.
			if (ImUtil.isGroupAddress(tAddress))
				localIntent.putExtra("isgroup", true);
		}
		localIntent.putExtra("stockThreadId", tid);
		localIntent.putExtra("imThreadId", imTid);
		localIntent.putExtra("stockAddress", phoneNumber);
		localIntent.putExtra("jid", jid);

		getHostContext().startActivity(localIntent);
	}

	/**
	 * Handles rows of the history tab. Columns 2, 5, 7 and 6 give the jid, nickname, group id and
	 * presence. For friend rows, item 0 is not handled and item 1 opens the chat. For group rows,
	 * item 0 opens the chat and item 1 asks to leave the room. A false result means the item does
	 * not apply to that kind of row.
	 */
	public boolean handleChildMenuItem(boolean isfriend, ContextMenuItem item) {
		boolean result = true;

		final String jid = cursor.getString(2);
		final String nickname = cursor.getString(5);
		final String groupid = cursor.getString(7);
		int pre = cursor.getInt(6);
		switch (item.getItemId()) {
		case 0:
			if (isfriend) {
				result = false;
			} else {
				startChatActivity(1, 2, 0, ImUtil.getThreadId(getHostContext(), jid), null, jid, -1, null);
			}
			break;

		case 1:
			if (isfriend) {
				startChatActivity(1, 2, 0, ImUtil.getThreadId(getHostContext(), jid), null, jid, -1, null);
			} else {
				// Leaving happens only if the user taps yes; the listener keeps the jid for that
				// moment.
				DialogInterface.OnClickListener yes = new HistoryLeaveRoomListener(this, jid);

				showConfirmDialog(R.string.dialog_title_leaveroom, R.string.dialog_msg_leaveroom, yes);
			}
			break;
		case 2:
			if (isfriend) {
				DialogInterface.OnClickListener yes = new HistoryDeleteRosterListener(this, jid, nickname);

				showConfirmDialog(R.string.menu_delete_roster, R.string.dialog_msg_deleteroster, yes);
			} else {
				Intent intent = new Intent(getHostContext(), GroupInfoActivity.class);
				// The GroupCache travels as an intent extra, so GroupInfoActivity receives the
				// jid, group id, nickname and presence without querying again.
				GroupCache vc = new GroupCache();
				vc.setJid(jid);
				vc.setGroupId(groupid);
				vc.setNickname(nickname);
				vc.setPresence(pre);
				intent.putExtra("viewgroupcache", vc);
				getHostContext().startActivity(intent);
			}

			break;
		case 3:
			if (isfriend)
				BuddyHelper.viewBuddy(getHostContext(), jid);
			else
				result = false;
			break;

		case 4:
			// Items 4, 5 and 6 set the privacy to "deny", clear it, or set it to "allow". Each
			// applies to friend rows only.
			if (isfriend)
				RosterManager.getInstance().setPrivacy(mContext, jid, "deny");
			else
				result = false;
			break;

		case 5:
			if (isfriend)
				RosterManager.getInstance().clearPrivacy(mContext, jid);
			else
				result = false;
			break;

		case 6:
			if (isfriend)
				RosterManager.getInstance().setPrivacy(mContext, jid, "allow");
			else
				result = false;
			break;

		default:
			result = false;
		}
		return result;
	}

	/**
	 * Handles rows of the friend and group tabs, whose cursors lay out columns differently.
	 * Friends have the jid in column 1 and the nickname in 3. Groups have the jid in 1, the
	 * nickname in 2, the group id in 3 and the presence in 5. Unlike the history handler, item 0
	 * opens the chat for both kinds of row.
	 */
	public boolean handleGroupMenuItem(boolean isfriend, ContextMenuItem item) {
		boolean result = true;
		String jid;
		String nickname;
		String group_id = null;
		int pre = 0;
		if (isfriend) {
			jid = cursor.getString(1);
			nickname = cursor.getString(3);
		} else {
			jid = cursor.getString(1);
			nickname = cursor.getString(2);
			group_id = cursor.getString(3);
			pre = cursor.getInt(5);
		}
		switch (item.getItemId()) {

		case 0:
			startChatActivity(1, 2, 0, ImUtil.getThreadId(getHostContext(), jid), null, jid, -1, null);
			break;

		case 1:
			if (isfriend) {
				startChatActivity(1, 2, 0, ImUtil.getThreadId(getHostContext(), jid), null, jid, -1, null);
			} else {
				// The group tab uses LeaveRoomListener, while history rows use
				// HistoryLeaveRoomListener.
				DialogInterface.OnClickListener yes = new LeaveRoomListener(this, jid);

				showConfirmDialog(R.string.dialog_title_leaveroom, R.string.dialog_msg_leaveroom, yes);
			}
			break;
		case 2:
			if (isfriend) {
				DialogInterface.OnClickListener yes = new DeleteRosterListener(this, jid, nickname);

				showConfirmDialog(R.string.menu_delete_roster, R.string.dialog_msg_deleteroster, yes);
			} else {
				Intent intent = new Intent(getHostContext(), GroupInfoActivity.class);
				GroupCache vc = new GroupCache();
				vc.setJid(jid);
				vc.setGroupId(group_id);
				vc.setNickname(nickname);
				vc.setPresence(pre);
				intent.putExtra("viewgroupcache", vc);
				getHostContext().startActivity(intent);
			}
			break;
		case 3:
			if (isfriend)
				BuddyHelper.viewBuddy(getHostContext(), jid);
			else
				result = false;
			break;

		case 4:
			if (isfriend)
				RosterManager.getInstance().setPrivacy(mContext, jid, "deny");
			else
				result = false;
			break;

		case 5:
			if (isfriend)
				RosterManager.getInstance().clearPrivacy(mContext, jid);
			else
				result = false;
			break;

		case 6:
			if (isfriend)
				RosterManager.getInstance().setPrivacy(mContext, jid, "allow");
			else
				result = false;
			break;

		default:
			result = false;
		}

		return result;
	}

	public boolean handleMenuItem(ContextMenuItem item) {
		boolean result = false;
		// A showMode outside 0 to 2 leaves the result false, so the menu item goes unhandled.
		switch (showMode) {
		case 0:
			result = handleGroupMenuItem(true, item);
			break;

		case 1:
			result = handleGroupMenuItem(false, item);
			break;
		case 2:
			// On the history tab, column 1 tells the row kind: 1 is a friend and 2 is a group. Any
			// other value is left unhandled.
			switch (cursor.getInt(1)) {
			case 1:
				result = handleChildMenuItem(true, item);
				break;

			case 2:
				result = handleChildMenuItem(false, item);
				break;
			}
			break;
		}
		return result;
	}

	private Thread refreshThread = null;

	private void startRefresh(int mode) {
		// A still-running earlier refresh is interrupted first, and the new RefreshThread then
		// takes its place in refreshThread.
		stopRefreshThread();

		refreshThread = new RefreshThread(this, mode);

		refreshThread.start();
	}

	private void stopRefreshThread() {
		if (null != refreshThread) {
			// A finished or already interrupted thread is left alone. Interrupting only asks the
			// thread to stop, so RefreshThread has to check for it.
			if (!refreshThread.isAlive() || refreshThread.isInterrupted())
				return;

			refreshThread.interrupt();
			refreshThread = null;
		}
	}

	final void refreshOnUiThread() {
		// Background refresh results reach the views only through the UI thread. Without a host
		// activity, nothing is posted.
		if (getHostActivity() != null)
			getHostActivity().runOnUiThread(new RefreshUiRunnable(this));
	}

	public void refreshForMode(int mode) {
		startRefresh(mode);
	}

	private void showConfirmDialog(int title, int msg, DialogInterface.OnClickListener yes) {
		DialogBuilder dialog = new DialogBuilder(getHostContext());
		dialog.setTitle(title);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.yes, yes);
		// A null listener makes "no" just close the dialog. Being cancelable lets the back key
		// close it without an action.
		dialog.setNegativeButton(R.string.no, null);
		dialog.setMessage(msg);
		dialog.show();
	}

	@Override
	public void invalidate() {
		super.invalidate();

		// Redrawing this view also rebuilds the visible list rows, so skin changes reach them.
		if (listView != null)
			listView.invalidateViews();
	}

	/**
	 * Scrolls the list to the position matching the given fraction of the
	 * ruler and shows the letter of the section found.
	 */
	/* package */ final void scrollToSection(float percentY) {
		int count = listView.getCount();
		// One eighth of a single row's share of the ruler. A touch closer than this to the top of
		// its own section snaps to that section's first row.
		float offsetY = 1f / count / 8;
		Object[] sections = sectionAdapter.getSections();
		int index;

		// With one section or none, the fraction maps straight onto a position. For example, 40
		// rows at 0.5 select row 20. index is set to -1 so no popup is shown.
		if (sections == null || sections.length <= 1) {
			int position = (int) (count * percentY);
			listView.setSelectionFromTop(position + 0, 0);
			index = -1;
		} else {
			int sectionCount = sections.length;
			// For example, with 4 sections and percentY 0.3 this gives section 1, using
			// floor(1.2).
			int sectionIndex = (int) (sectionCount * percentY);
			if (sectionIndex >= sectionCount)
				sectionIndex = sectionCount - 1;

			int startIndex = sectionAdapter.getIndexer().getPositionForSection(sectionIndex);
			int nextSection = sectionIndex + 1;
			int endIndex;

			if (sectionIndex < sectionCount - 1)
				endIndex = sectionAdapter.getIndexer().getPositionForSection(sectionIndex + 1);
			else
				endIndex = count;

			// An empty section steps back to the nearest earlier section that starts elsewhere
			int prevSection;
			if (endIndex == startIndex) {
				int lastStart = startIndex;
				int i = sectionIndex;
				while (true) {
					if (i <= 0) {
						startIndex = lastStart;
						index = sectionIndex;
						prevSection = sectionIndex;
						break;
					}
					prevSection = i - 1;
					int prevStart = sectionAdapter.getIndexer().getPositionForSection(prevSection);
					if (prevStart != startIndex) {
						startIndex = prevStart;
						index = prevSection;
						break;
					}
					// Section 0 still starts at the same row, so index becomes 0 while prevSection
					// returns to sectionIndex, which keeps the start-snap test below in play.
					if (prevSection == 0) {
						startIndex = prevStart;
						index = 0;
						prevSection = sectionIndex;
						break;
					}
					i = prevSection;
					lastStart = prevStart;
				}
			} else {
				prevSection = sectionIndex;
				index = sectionIndex;
			}

			// Following sections that start at the same position share the range
			int nextIndex = nextSection + 1;
			// Later sections that also start at endIndex widen the share of the ruler mapped onto
			// this row range.
			while (nextIndex < sectionCount && sectionAdapter.getIndexer().getPositionForSection(nextIndex) == endIndex) {
				nextIndex++;
				nextSection++;
			}

			// Worked example: 100 rows, sections starting at 0, 30, 30 and 70, percentY 0.3.
			// Section 1 is empty, so the walk back finds section 0 (start 0, end 30, prevSection
			// 0). The loop above stops at section 3, which starts at 70, leaving nextSection 2.
			// The ruler share is then 0 to 0.5, giving row 30 × 0.3 / 0.5 = 18, and the popup
			// shows section 0.
			float startPercentage = (float) (prevSection) / sectionCount;
			float endPercentage = (float) (nextSection) / sectionCount;

			int newIndex;
			// The snap applies only when the touched section itself supplies the range, not when
			// an empty section has stepped back.
			if (prevSection == sectionIndex && percentY - startPercentage < offsetY)
				newIndex = startIndex;
			else
				newIndex = (int) ((endIndex - startIndex) * (percentY - startPercentage) / (endPercentage - startPercentage)) + startIndex;

			// Near the bottom of the ruler the interpolation can reach count, one past the last
			// row.
			if (newIndex > count - 1)
				newIndex = count - 1;

			listView.setSelectionFromTop(newIndex + 0, 0);
		}

		if (index >= 0) {
			// index is never -1 here, so sections is not null at this point.
			String info = sections[index].toString();
			sectionPopup.setShowing(true);
			sectionPopup.setText(info);
		}
	}

	public Drawable getDrawable(int r) {
		// The id names a string resource whose text is the skin key. getColor below resolves
		// colors the same way.
		return CommonUtil.getSkinDrawable(mContext.getString(r));
	}

	public int getColor(int r) {
		return CommonUtil.getSkinColor(mContext.getString(r));
	}

	public void invalidateViews() {
		if (listView != null) {
			listView.invalidateViews();
			// The selector is fetched again after the redraw so the list picks up the current
			// skin's version.
			listView.setSelector(getDrawable(R.string.dr_xml_list_selector));
		}

	}

	@Override
	public void onRefresh() {
		// A pull here reapplies the skin instead of reloading data.
		setViewSkin();
		invalidateViews();

		Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				swipeContainer.setRefreshing(false);

			}
		};

		// The Handler belongs to the calling thread's looper, so the spinner stops half a second
		// later on that thread.
		handler.postDelayed(r, 500);
	}

}
