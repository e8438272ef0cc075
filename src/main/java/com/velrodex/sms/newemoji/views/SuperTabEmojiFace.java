/*
 * Builds an emoji input panel with four pages, kept as LinearLayouts in panelLayouts: recent
 * items, a smiley grid, emoji groups supplied by a separately installed package, and a character
 * panel hosting a SuperImojiView. Nothing is built until setBindED receives the target EditText
 * and calls initView. initView inflates the layout, binds views, sets up adapters and reopens the
 * page saved under PREF_KEY. Page switches go through setStabSelection, which saves the index,
 * lets setShowLy toggle panel visibility and highlights the matching bottom icon. The groupsLoaded
 * flag tracks whether the external package's groups are loaded, and checkAppState flips it when
 * the package is installed or removed.
 */
package com.velrodex.sms.newemoji.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.common.ContactEntry;
import com.velrodex.common.ContentFormatter;
import com.velrodex.common.Logger;
import com.velrodex.common.StatsLogger;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;
import com.velrodex.sms.smiley.SmileyDrawableLoader;
import com.velrodex.sms.smiley.TextChangeWatcher;
import com.velrodex.sms.newemoji.adapter.GroupAdapter;
import com.velrodex.sms.newemoji.adapter.GroupGridAdapter;
import com.velrodex.sms.newemoji.adapter.RecentAdapter;
import com.velrodex.sms.newemoji.adapter.SmileyGridAdapter;
import com.velrodex.sms.newemoji.model.EmojiGroup;
import com.velrodex.sms.newemoji.model.EmojiItem;
import com.velrodex.sms.newemoji.model.EmojiLoader;
import com.velrodex.sms.newemoji.util.DensityUtil;
import com.velrodex.sms.newemoji.util.EmojiSender;
import com.velrodex.sms.newemoji.util.ImageFileSaver;
import com.velrodex.sms.newemoji.widget.AbsHListView;
import com.velrodex.sms.newemoji.widget.DialogHandler;
import com.velrodex.sms.newemoji.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class SuperTabEmojiFace extends LinearLayout implements
		View.OnClickListener, DialogHandler {

	/**
	 * Static, so every instance shares these values, and updateLayoutParams overwrites them for
	 * the current orientation each time a panel is built.
	 */
	private static int recentColumns;
	private static int smileColumns;
	private static int characterColumns;
	private static int layoutMode;
	private static final String PREF_KEY = "emojipage";
	private HListView recentList;
	/**
	 * Runs after the LinearLayout super constructor, so getContext() is already set; it decides
	 * between seven tab icons (MODE_THREE_TABS) and eight (MODE_FOUR_TABS) in initTabIcons.
	 */
	public int emojiType = DeviceUtil.getEmojiType(getContext());
	private RecentAdapter recentAdapter;
	private ArrayList<List<EmojiItem>> emojiPages;
	ArrayList<EmojiGroup> emojiGroups;
	private GroupAdapter groupAdapter;
	public boolean enableFlag;
	ArrayList<ImageView> tabIcons;
	public static final int MODE_THREE_TABS = 3;
	public static final int MODE_FOUR_TABS = 4;

	private int screenHeight;
	/**
	 * Index of the first visible group at the last onScroll; -1 makes the first scroll always
	 * update the title and tab.
	 */
	private int selectedGroupIndex = -1;
	boolean useSelectedBackground = false;
	public Context context;
	private ArrayList<LinearLayout> panelLayouts;
	TouchingListener touchingListener;
	private ImageView backIcon;
	private EditText bindED;
	private TextView downloadText;
	private ImageView smilTab;
	private ImageView plantTab;
	private ImageView foodTab;
	private ImageView activityTab;
	private ImageView travelTab;
	private ImageView signTab;
	private ImageView objectTab;
	private ImageView flagTab;
	HListView groupList;
	private LinearLayout progressLayout;
	private LinearLayout recentLayout;
	private LinearLayout smileLayout;

	private LinearLayout characterLayout;
	TextView groupTitle;
	private LinearLayout groupLayout;
	private ImageView stabIcon;
	private ImageView historyIcon;
	private ImageView smileIcon;
	private ImageView tabEmojiIcon;
	private LinearLayout nullEmojiLayout;
	EmojiLoader emojiLoader;
	private SuperImojiView imojiView;
	private ImageView deleteIcon;
	private LinearLayout expressionGroup;
	/**
	 * Only setShowLy writes this, and only for pages 0 and 1, so Back and showExpressionPanel
	 * return to either recent or smiley (0 by default).
	 */
	private int lastTab;
	/**
	 * True once emoji groups are loaded or a background load has started; it also gates touch
	 * forwarding in dispatchTouchEvent.
	 */
	private boolean groupsLoaded;

	private ScrollLinelayout scrollLayout;

	/**
	 * Forwards down, move and up events to the touching listener while groups are loaded, then
	 * dispatches normally, so the listener only observes and never consumes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		TouchingListener listener = touchingListener;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (listener != null && groupsLoaded) {
				listener.onTouch(ev);
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setOnTouchingChangedListener(TouchingListener listener) {
		touchingListener = listener;
	}

	/**
	 * Builds a synthetic ACTION_DOWN with both times set to now and meta state 0, and feeds it
	 * straight to the group list as if the user touched it there.
	 */
	public void setdown(float rawX, float rawY) {
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis();
		int action = MotionEvent.ACTION_DOWN;
		float x = rawX;
		float y = rawY;
		int metaState = 0;
		MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime,
				action, x, y, metaState);
		groupList.dispatchTouchEvent(motionEvent);

	}

	/**
	 * Returns the delete icon's screen X minus its left offset, and its bottom gap above the
	 * screen edge with the status bar taken out. Example: icon at screen (600, 1700), left 580,
	 * height 80, screenHeight 1920, status bar 60 gives {20, 80}. Requires context to be an
	 * Activity.
	 */
	@SuppressLint("NewApi")
	public int[] getXforEmoji() {
		Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		int[] xy = new int[2];
		deleteIcon.getLocationOnScreen(xy);
		return new int[] { xy[0] - deleteIcon.getLeft(),
				screenHeight - xy[1] - deleteIcon.getHeight() - statusBarHeight };
	}

	/**
	 * Landscape uses 8/9/11 columns and layoutMode 1; portrait uses 16/5/5 and layoutMode 0. Any
	 * other orientation leaves height 0 and keeps the previous static values.
	 */
	private void updateLayoutParams() {
		LayoutParams params = null;
		int height = 0;
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 判断横屏
			recentColumns = 8;
			smileColumns = 9;
			layoutMode = 1;
			characterColumns = 11;
			int d = 18;
			d = DensityUtil.pxToDp(context, d);
			// Subtracts 18px expressed in dp from 132dp before converting the result back to
			// pixels.
			height = 132 - d;
			height = DensityUtil.dpToPx(context, height);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			recentColumns = 16;
			smileColumns = 5;
			layoutMode = 0;
			characterColumns = 5;
			height = 252;
			height = DensityUtil.dpToPx(context, height);
		}

		params = new LayoutParams(LayoutParams.FILL_PARENT, height);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);

		recentLayout.setLayoutParams(params);
		smileLayout.setLayoutParams(params);
		nullEmojiLayout.setLayoutParams(params);
		// groupList sits in a RelativeLayout, so it needs RelativeLayout params rather than the
		// LinearLayout params used above.
		groupList.setLayoutParams(params1);
	}

	/**
	 * Neither constructor builds views; setBindED must be called before any other method that
	 * touches child views.
	 */
	public SuperTabEmojiFace(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public SuperTabEmojiFace(Context context, boolean enableFlag) {
		super(context, null);
		this.context = context;
		this.enableFlag = enableFlag;
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View mainView = inflater.inflate(R.layout.face_emoji_ly, null, false);

		bindViews(mainView);
		initAdapter();
		// Reopens the last saved page, defaulting to 1 (the smiley grid).
		setStabSelection(AppUtils.getPrefs(getContext()).getInt(PREF_KEY, 1));
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Clears earlier children so that resetPanel rebuilding does not stack a second copy of
		// the layout.
		this.removeAllViews();
		addView(mainView, mainParams);

	}

	/**
	 * The existing imojiView is reused by initImojiPanel, so it must first be detached from the
	 * old characterLayout; ViewGroup.addView throws if the child already has a parent.
	 */
	public void resetPanel() {
		characterLayout.removeAllViews();
		initView();
	}

	int screenWidth;

	/**
	 * panelLayouts order (recent, smile, group, character) defines page indexes 0 to 3 used by
	 * setShowLy and setStabSelection.
	 */
	private void bindViews(View mainView) {
		screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		screenHeight = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight();
		historyIcon = (ImageView) mainView.findViewById(R.id.history_iv);
		smileIcon = (ImageView) mainView.findViewById(R.id.emoji_smil_iv);
		tabEmojiIcon = (ImageView) mainView.findViewById(R.id.tabemoji_iv);
		stabIcon = (ImageView) mainView.findViewById(R.id.stabt_iv);
		backIcon = (ImageView) mainView.findViewById(R.id.back_iv);
		deleteIcon = (ImageView) mainView.findViewById(R.id.delete_iv);
		progressLayout = (LinearLayout) mainView
				.findViewById(R.id.emoji_probar_ly);
		recentLayout = (LinearLayout) mainView.findViewById(R.id.recent_ly);
		smileLayout = (LinearLayout) mainView.findViewById(R.id.smile_ly);
		characterLayout = (LinearLayout) mainView.findViewById(R.id.character_ly);
		groupLayout = (LinearLayout) mainView.findViewById(R.id.bt_emoji);
		nullEmojiLayout = (LinearLayout) mainView.findViewById(R.id.nullemoji_ly);
		expressionGroup = (LinearLayout) mainView.findViewById(R.id.expressiongp_lt);
		recentList = (HListView) mainView.findViewById(R.id.recenthl_lv);
		scrollLayout = (ScrollLinelayout) mainView.findViewById(R.id.scroll_ly);

		groupList = (HListView) mainView.findViewById(R.id.hl_lv);

		groupTitle = (TextView) mainView.findViewById(R.id.tip_tv);
		scrollLayout.setData(emojiType);
		initTabIcons(emojiType);
		
		groupTitle.setText(context.getResources().getString(R.string.emoji_group_people));
		downloadText = (TextView) mainView
				.findViewById(R.id.androiddown_tv);
		panelLayouts = new ArrayList<LinearLayout>();
		panelLayouts.add(recentLayout);
		panelLayouts.add(smileLayout);

		panelLayouts.add(groupLayout);
		panelLayouts.add(characterLayout);

		updateLayoutParams();
		initSmileGrid(smileColumns);
		// On tablets no SuperImojiView is created and the character-page icon is hidden.
		if(!AppUtils.isTabletDevice()){
			initImojiPanel();
		}else{
			stabIcon.setVisibility(View.GONE);
		}
		initRecentList(recentColumns);

		scrollLayout
		.setOnTouchingLetterChangedListener(new LetterTouchListener(
				this));
		backIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		nullEmojiLayout.setOnClickListener(this);
		historyIcon.setOnClickListener(this);
		stabIcon.setOnClickListener(this);
		smileIcon.setOnClickListener(this);
		tabEmojiIcon.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		characterLayout.setOnClickListener(this);


	}

	/**
	 * List order (smile, plant, food, activity, travel, object, sign, then flag for four-tab mode)
	 * is the index space for selectTab, so it must match emojiLoader.getTabForPosition. Any other
	 * type leaves tabIcons and scrollLayout untouched.
	 */
	private void initTabIcons(int emojiType2) {
		if(emojiType2 == MODE_THREE_TABS){
			smilTab = new ImageView(context);
			smilTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_smil_selector));		

			plantTab = new ImageView(context);
			plantTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_plant_selector));

			foodTab = new ImageView(context);
			foodTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_food_selector));

			objectTab = new ImageView(context);
			objectTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_object_selector));

			activityTab = new ImageView(context);
			activityTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_activity_selector));

			travelTab = new ImageView(context);
			travelTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_travel_selector));

			signTab = new ImageView(context);
			signTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sign_selector));

			tabIcons = new ArrayList<ImageView>();
			tabIcons.add(smilTab);
			tabIcons.add(plantTab);
			tabIcons.add(foodTab);
			tabIcons.add(activityTab);
			tabIcons.add(travelTab);
			tabIcons.add(objectTab);
			tabIcons.add(signTab);
			
			scrollLayout.removeAllViews();
			for (int i = 0; i < tabIcons.size(); i++) {

				LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Weight 1 on each icon splits scrollLayout's width evenly among the seven or
				// eight icons.
				LParams.weight = 1.0f;
				tabIcons.get(i).setLayoutParams(LParams);
				scrollLayout.addView(tabIcons.get(i));
			}
		}else if(emojiType2 == MODE_FOUR_TABS){
			scrollLayout.removeAllViews();
			smilTab = new ImageView(context);
			smilTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_smil_selector));		

			plantTab = new ImageView(context);
			plantTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_plant_selector));

			foodTab = new ImageView(context);
			foodTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_food_selector));

			objectTab = new ImageView(context);
			objectTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_object_selector));

			activityTab = new ImageView(context);
			activityTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_activity_selector));

			travelTab = new ImageView(context);
			travelTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_travel_selector));

			signTab = new ImageView(context);
			signTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_sign_selector));

			flagTab = new ImageView(context);
			flagTab.setImageDrawable(context.getResources().getDrawable(R.drawable.emoji_flag_selector));

			
			tabIcons = new ArrayList<ImageView>();
			tabIcons.add(smilTab);
			tabIcons.add(plantTab);
			tabIcons.add(foodTab);
			tabIcons.add(activityTab);
			tabIcons.add(travelTab);
			tabIcons.add(objectTab);
			tabIcons.add(signTab);
			tabIcons.add(flagTab);
			
			for (int i = 0; i < tabIcons.size(); i++) {

				LinearLayout.LayoutParams LParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				LParams.weight = 1.0f;
				tabIcons.get(i).setLayoutParams(LParams);
				scrollLayout.addView(tabIcons.get(i));
			}
		}
	}

	/**
	 * emojiGroups is recreated on every build, and the new GroupAdapter is built over it after
	 * loading.
	 */
	private void initAdapter() {
		emojiGroups = new ArrayList<EmojiGroup>();

		if (isAppInstalled()) {
			groupsLoaded = true;
			// First build starts GroupLoadTask on a separate thread and marks groups loaded at
			// once; progressLayout covers the page until groups arrive.
			if (emojiLoader == null) {
				emojiLoader = new EmojiLoader(layoutMode, emojiType);
				new Thread(new GroupLoadTask(this)).start();
			} else {
				// On a rebuild, groups load synchronously. refreshGroups then notifies the adapter
				// from the previous build, because the new one is only created below over the same
				// filled list.
				EmojiLoader.loaderMode = layoutMode;
				emojiGroups.addAll(emojiLoader.loadGroups(context));
				refreshGroups();
			}
		} else {
			groupsLoaded = false;
		}

		groupAdapter = new GroupAdapter(context, emojiGroups);
		groupList.setAdapter(groupAdapter);
		// Scroll callbacks from the group list arrive in onScroll, which drives the title and tab
		// highlight.
		groupList.setOnScrollListener(this);

		deleteIcon.setOnTouchListener(new DeleteTouchListener(this));
	}

	/**
	 * getApplicationInfo throws NameNotFoundException when the package is absent, which leaves the
	 * flag false.
	 */
	private boolean isAppInstalled() {
		boolean installflag = false;
		String packageName = ContentFormatter.getEmojiPackage(getContext());
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installflag = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installflag;
	}

	/**
	 * Builds each group's view from the current list, then shows the group page only if its bottom
	 * icon is selected, so a background load does not override another open page.
	 */
	final void refreshGroups() {
		int size = emojiGroups.size();
		for (int i = 0; i < size; i++) {
			EmojiGroup g = emojiGroups.get(i);
			g.setGroupView(buildGroupView(g));
		}
		groupAdapter.notifyDataSetChanged();
		if (tabEmojiIcon.isSelected()) {
			groupLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			expressionGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * Orientation sets the grid's row count (2 in landscape, 5 in portrait); setGridLayout turns
	 * it into a column count.
	 */
	private View buildGroupView(EmojiGroup group) {
		View v = LayoutInflater.from(context).inflate(R.layout.list_item, null,
				false);
		NoScrollGridView gridView = (NoScrollGridView) v
				.findViewById(R.id.listview_item_gridview);
		gridView.setClickable(false);
		TextView tv = (TextView) v.findViewById(R.id.title_show);
		tv.setText(group.getTitle());
		final GroupGridAdapter gridAdapter = new GroupGridAdapter(context,
				group.getEmojis(), bindED, this);
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 判断横屏
			setGridLayout(group.getEmojis().size(), gridView, 2);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setGridLayout(group.getEmojis().size(), gridView, 5);
		}
		gridView.setAdapter(gridAdapter);
		group.bindGrid(gridView);
		group.bindTitle(tv);
		return v;
	}

	/**
	 * The grid is filled sideways: mColumn is the row count and the column count is
	 * ceil(size/mColumn). Example: 23 emojis, portrait: 23/5 = 4 plus 1 for the remainder gives 5
	 * columns, width 5×44dp + 10px. An empty group still gets 1 column.
	 */
	private void setGridLayout(int emojisSize, GridView gv, int mColumn) {

		int scw = DensityUtil.dpToPx(context, 44);
		int emojiSize = emojisSize;
		int mHeight = emojiSize / mColumn + (emojiSize % mColumn == 0 ? 0 : 1);
		if (mHeight == 0)
			mHeight = 1;
		int height = mHeight * scw + 10;
		// landscape mode needs extra room
		if (layoutMode == 1) {
			height = height + 20;
		}
		// The computed value is the width argument; the height wraps the rows.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				height, LinearLayout.LayoutParams.WRAP_CONTENT);
		gv.setLayoutParams(params);
		gv.setColumnWidth(scw);
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setNumColumns(mHeight);
	}

	/**
	 * Only the first EditText is accepted; later calls are ignored and do not rebuild the panel.
	 */
	public void setBindED(EditText editText) {
		if (bindED == null) {
			bindED = editText;
			initView();
		}

	}

	public EditText getBindText() {
		return bindED;
	}

	/**
	 * Checks the package through the application context. On install it loads groups; on removal
	 * it only clears the flag. Either way it reapplies the saved page so that page 2 switches
	 * between groups and the empty prompt.
	 */
	public void checkAppState() {
		String packageName = ContentFormatter
				.getEmojiPackage(AppUtils.getAppContext());
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			if (!groupsLoaded) {
				reloadEmojis();
				setStabSelection(AppUtils.getPrefs(getContext()).getInt(PREF_KEY, 1));
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (groupsLoaded) {
				groupsLoaded = false;
				setStabSelection(AppUtils.getPrefs(getContext()).getInt(PREF_KEY, 1));
			}
		}
	}

	/**
	 * Re-reads the device emoji type and rebuilds the tab icons before loading, so icon count and
	 * loader mapping stay in step. It loads synchronously on the calling thread.
	 */
	private void reloadEmojis() {
		if (!groupsLoaded) {
			emojiType=DeviceUtil.getEmojiType(getContext());
			emojiLoader = new EmojiLoader(layoutMode, emojiType);
			initTabIcons(emojiType);
			emojiGroups.clear();
			emojiGroups.addAll(emojiLoader.loadGroups(context));
			refreshGroups();
			groupAdapter.notifyDataSetChanged();
			groupsLoaded = true;
		}

	}

	/**
	 * The saved recent list is a comma-separated string. It is handed to EmojiSender so that later
	 * refreshes read from there, and an empty string yields no pages.
	 */
	private void initRecentList(int recentColumns) {
		emojiPages = new ArrayList<List<EmojiItem>>();
		String recentEmojisPath = AppUtils
				.normalize(AppUtils
						.getPrefs(getContext())
						.getString(AppUtils.RECENT_EMOJIS_KEY, ""));
		String[] recentEmojis = null;
		ArrayList<String> temp = new ArrayList<String>();
		if (recentEmojisPath.length() > 0) {
			recentEmojis = recentEmojisPath.split(",");
			for (int i = 0; i < recentEmojis.length; i++) {
				try {
					temp.add(recentEmojis[i]);
				} catch (Exception e) {
				}

			}
			EmojiSender.getInstance().saveRecent(temp);
		}

		if (recentEmojis != null) {
			List<EmojiItem> items = parseRecentEmojis(recentEmojis);
			emojiPages.addAll(splitIntoPages(items, recentColumns));
		}

		recentAdapter = new RecentAdapter(context, emojiPages, bindED);
		recentList.setAdapter(recentAdapter);
	}

	/**
	 * Refills the same emojiPages instance that was passed to RecentAdapter, so
	 * notifyDataSetChanged can show the new pages.
	 */
	private void refreshRecentList(int recentColumns) {
		String[] temp = EmojiSender.getInstance().getRecentEmojis();
		List<EmojiItem> items2 = parseRecentEmojis(temp);
		emojiPages.clear();
		emojiPages.addAll(splitIntoPages(items2, recentColumns));
		recentAdapter.notifyDataSetChanged();
	}

	private void initSmileGrid(int smileColumns) {
		LayoutInflater minfLayoutInflater = LayoutInflater.from(context);

		View smilView = minfLayoutInflater.inflate(R.layout.emotiongv, null,
				false);
		GridView gridView = (GridView) smilView.findViewById(R.id.emotion_gv);
		gridView.setNumColumns(smileColumns);
		gridView.setVerticalSpacing(DensityUtil.dpToPx(context, 18));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<ContactEntry> mBackList = SmileyDrawableLoader
				.getInstance(context.getApplicationContext(), null).getSmileys();
		// Appends a trailing null entry to the list returned by the loader, which
		// SmileyGridAdapter receives as its last cell.
		mBackList.add(null);
		SmileyGridAdapter mSmileyGridAdapter = new SmileyGridAdapter(
				context.getApplicationContext(), mBackList, 1, bindED);
		gridView.setAdapter(mSmileyGridAdapter);
		gridView.setOnItemClickListener(new EmojiItemClickListener(this));
		smileLayout.addView(smilView);
	}

	/**
	 * Builds a character grid like initSmileGrid, but uses TextChangeWatcher's list, adapter mode
	 * 0 and characterColumns.
	 */
	private void initCharacterGrid() {
		final LayoutInflater minfLayoutInflater = LayoutInflater.from(context);

		View smilView = minfLayoutInflater.inflate(R.layout.emotiongv, null,
				false);
		GridView gridView = (GridView) smilView.findViewById(R.id.emotion_gv);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		ArrayList<ContactEntry> mBackList = TextChangeWatcher
				.getInstance(context).getSmileys();
		mBackList.add(null);

		gridView.setNumColumns(characterColumns);
		SmileyGridAdapter mSmileyGridAdapter = new SmileyGridAdapter(
				context.getApplicationContext(), mBackList, 0, bindED);
		gridView.setAdapter(mSmileyGridAdapter);
		gridView.setOnItemClickListener(new CharacterItemClickListener(this));
		characterLayout.addView(smilView);
	}

	/**
	 * Creates the view once; later builds rebuild it in place.
	 */
	private void initImojiPanel() {
		if (imojiView == null) {
			imojiView = new SuperImojiView(context, this);
		} else {
			imojiView.removeAllViews();
			imojiView.rebuild();
		}
		characterLayout.addView(imojiView);

	}

	/**
	 * Deletes every ImageSpan touching the range from one before the cursor to the selection end,
	 * widened to the lowest span start and highest span end (the local names hold start and end
	 * swapped). Example: a span over [2,6) with the cursor at 6 deletes 2 to 6. Without spans, it
	 * removes one character before the selection start. Returns false only when the editable is
	 * null.
	 */
	public boolean deleteEmoji(EditText edt) {
		Editable oldMessage = edt.getEditableText();
		if (oldMessage != null) {
			// Batch edit groups the deletion into one change for the input method.
			edt.beginBatchEdit();
			ImageSpan[] spans;
			int start = edt.getSelectionStart() - 1;
			spans = oldMessage.getSpans(start, edt.getSelectionEnd(),
					ImageSpan.class);
			if (spans != null && spans.length > 0) {
				int selectionEnd = oldMessage.getSpanStart(spans[0]);
				int selectionStart = oldMessage.getSpanEnd(spans[0]);
				for (int i = 0; i < spans.length; i++) {
					if (oldMessage.getSpanStart(spans[i]) < selectionEnd) {
						selectionEnd = oldMessage.getSpanStart(spans[i]);
					}
					if (oldMessage.getSpanEnd(spans[i]) > selectionStart) {
						selectionStart = oldMessage.getSpanEnd(spans[i]);
					}
				}
				oldMessage.delete(selectionEnd, selectionStart);
			} else if (edt.getSelectionStart() > 0) {
				oldMessage.delete(edt.getSelectionStart() - 1,
						edt.getSelectionStart());
			}
			edt.endBatchEdit();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The next group's title is fetched only when one exists; at the last group otherTitle
		// stays null, so the title is never pushed.
		EmojiGroup temp = (EmojiGroup) view
				.getItemAtPosition(firstVisibleItem);
		if (temp != null) {
			String title = temp.getTitle();

			String otherTitle = null;
			if (firstVisibleItem + 1 < view.getAdapter().getCount()) {
				EmojiGroup otherTemp = (EmojiGroup) view
						.getItemAtPosition(firstVisibleItem + 1);
				otherTitle = otherTemp.getTitle();
			}

			// Title and tab highlight change only when the first visible group index differs from
			// the last one seen.
			if (firstVisibleItem != selectedGroupIndex) {
				groupTitle.setText(title);
				selectTab(emojiLoader.getTabForPosition(firstVisibleItem));

			}
			View firstVisibleView = view.getChildAt(0);
			if (firstVisibleView != null) {
				int titleWidth = groupTitle.getWidth();
				int visibleWidth = firstVisibleView.getRight();
				MarginLayoutParams params = (MarginLayoutParams) groupTitle
						.getLayoutParams();

				// Sticky-header push: when the first group's visible right edge is narrower than
				// the title and the next group differs, a negative left margin slides the title
				// out. Example: title 120px, right edge 80px gives a leftMargin of -40.
				if (visibleWidth < titleWidth && otherTitle != null && !otherTitle.equals(title)) {
					params.leftMargin = (int) (visibleWidth - titleWidth);
					groupTitle.setLayoutParams(params);
				} else if (params.leftMargin != 0) {
					params.leftMargin = 0;
					groupTitle.setLayoutParams(params);
				}
			}
			selectedGroupIndex = firstVisibleItem;
		}

	}

	/**
	 * Each page icon logs its numeric event before switching. Back restores the expression bar and
	 * returns to the last recent or smiley page.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_iv:
			StatsLogger.logEvent(233);
			setStabSelection(0);
			break;
		case R.id.emoji_smil_iv:
			StatsLogger.logEvent(230);
			setStabSelection(1);
			break;
		case R.id.tabemoji_iv:
			StatsLogger.logEvent(231);
			setStabSelection(2);
			break;
		case R.id.stabt_iv:
			StatsLogger.logEvent(232);
			setStabSelection(3);
			break;
		case R.id.androiddown_tv:
			ContentFormatter.openAppPage(context.getApplicationContext());
			break;
		case R.id.back_iv:
			expressionGroup.setVisibility(View.VISIBLE);
			setStabSelection(lastTab);
			break;
		}

	}

	public void showExpressionPanel() {
		expressionGroup.setVisibility(View.VISIBLE);
		setStabSelection(lastTab);
	}

	/**
	 * Shows the chosen panel and hides the others. Page 2 depends on the package: with groups it
	 * hides the expression bar; while empty it shows progress instead; without the package it
	 * shows nullEmojiLayout and keeps the bar. Page 3 hides the bar, and page 0 also reloads the
	 * recent list.
	 */
	private void setShowLy(int tab) {
		for (int i = 0; i < 4; i++) {
			LinearLayout current = panelLayouts.get(i);
			if (tab == i) {
				if (current.getVisibility() == View.GONE)
					current.setVisibility(View.VISIBLE);

				
				if(tab == 2){
					if (isAppInstalled()) {
						// reloadEmojis does nothing when groups are already loaded, so this only
						// loads after a fresh install.
						reloadEmojis();
						if (emojiGroups.size() > 0) {
							expressionGroup.setVisibility(View.GONE);
							progressLayout.setVisibility(View.GONE);
						} else {
							current.setVisibility(View.GONE);
							progressLayout.setVisibility(View.VISIBLE);
						}
						nullEmojiLayout.setVisibility(View.GONE);
					} else {
						nullEmojiLayout.setVisibility(View.VISIBLE);

						current.setVisibility(View.GONE);

						expressionGroup.setVisibility(View.VISIBLE);

					}
				}
				else if(tab!=3){
					lastTab = tab;
					nullEmojiLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
				}
				
				
				if (tab == 3) {
					expressionGroup.setVisibility(View.GONE);
					nullEmojiLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
				}
				if (tab == 0) {
					refreshRecentList(recentColumns);
				}
			} else {
				if (current.getVisibility() == View.VISIBLE) {
					current.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Highlights the tab icon at position; backgrounds change only when useSelectedBackground is
	 * true.
	 */
	final void selectTab(int position) {
		clearTabSelection();
		tabIcons.get(position).setSelected(true);
		if (useSelectedBackground) {

			tabIcons.get(position).setClickable(true);
			tabIcons.get(position).setBackgroundDrawable(
					context.getResources().getDrawable(
							R.drawable.ic_emoji_selected));
		}
	}

	private void clearTabSelection() {

		for (int i = 0; i < tabIcons.size(); i++) {
			tabIcons.get(i).setSelected(false);
			if (useSelectedBackground) {
				tabIcons.get(i).setBackgroundDrawable(
						context.getResources().getDrawable(
								R.drawable.ic_emoji_pressed_nomal));
			}
		}

	}

	/**
	 * Saves the page before switching, so checkAppState and setPanelShowControl read the current
	 * page. commit writes synchronously. A position outside 0 to 3 hides every panel and selects
	 * no icon.
	 */
	private void setStabSelection(int position) {
		SharedPreferences.Editor editor = AppUtils.getPrefs(getContext()).edit();
		editor.putInt(PREF_KEY, position);
		editor.commit();
		setShowLy(position);
		resetTabIcons();
		switch (position) {
		case 0:
			historyIcon.setSelected(true);
			historyIcon.setBackgroundResource(R.drawable.ic_emoji_pressed);

			break;

		case 1:
			smileIcon.setSelected(true);
			smileIcon.setBackgroundResource(R.drawable.ic_emoji_pressed);

			break;
		case 2:
			tabEmojiIcon.setSelected(true);
			tabEmojiIcon.setBackgroundResource(R.drawable.ic_emoji_pressed);

			break;
		case 3:
			stabIcon.setSelected(true);
			stabIcon.setBackgroundResource(R.drawable.ic_emoji_pressed);

			// Opening the character page always resets the imoji view to its first sub-page.
			imojiView.setStabSelection(0,null);
			break;
		}
	}

	private void resetTabIcons() {
		historyIcon.setSelected(false);
		smileIcon.setSelected(false);
		tabEmojiIcon.setSelected(false);
		stabIcon.setSelected(false);
		historyIcon.setBackgroundResource(R.drawable.ic_emoji_pressed_nomal);
		smileIcon.setBackgroundResource(R.drawable.ic_emoji_pressed_nomal);
		tabEmojiIcon.setBackgroundResource(R.drawable.ic_emoji_pressed_nomal);
		stabIcon.setBackgroundResource(R.drawable.ic_emoji_pressed_nomal);

	}

	/**
	 * Each entry is "type&&&&path"; entries without the separator are dropped. Type "1" is kept
	 * only while the package is installed, and type "3" only if ImageFileSaver finds its file. At
	 * most the first 32 survive.
	 */
	private List<EmojiItem> parseRecentEmojis(String[] temp) {
		List<EmojiItem> list = new ArrayList<EmojiItem>();
		for (int i = 0; i < temp.length; i++) {
			EmojiItem e = new EmojiItem();
			String[] pc = temp[i].split("&&&&");
			if (pc.length > 1) {
				if (isAppInstalled() || (!pc[0].equals("1"))) {
					if (pc[0].equals("3")) {
						if (ImageFileSaver.exists(pc[1])) {
							e.setPath(pc[1]);
							e.setType(pc[0]);
							if (pc[0] != null) {
								list.add(e);
							}
						} else {
							Logger.warn("warnings", "no find pic!!");
						}

					} else {
						e.setPath(pc[1]);
						e.setType(pc[0]);
						if (pc[0] != null) {
							list.add(e);
						}
					}
				}

			}
		}
		if (list.size() >= 1) {
			// Removes from the end down to index 32, so 40 items shrink to 32.
			for (int i = list.size() - 1; i >= 32; i--) {
				list.remove(i);
			}
		}
		return list;
	}

	/**
	 * Page count is the ceiling of len/columns. Example: 20 items at 16 columns give pages [0,16)
	 * and [16,20); 32 items in landscape (8) give 4 pages.
	 */
	private ArrayList<List<EmojiItem>> splitIntoPages(List<EmojiItem> list,
			int columns) {
		final ArrayList<List<EmojiItem>> pages = new ArrayList<List<EmojiItem>>();
		int len = list.size();
		int pageCount = len / columns + (len % columns == 0 ? 0 : 1);
		for (int i = 0; i < pageCount; i++) {
			pages.add(getPageSublist(columns, i, len, list));
		}

		return pages;
	}

	private List<EmojiItem> getPageSublist(int columns, int i, int len,
			List<EmojiItem> list) {
		int start = i * columns;
		int end = (i + 1) * columns;
		end = end > len ? len : end;
		// subList returns a view backed by list, not a copy; within pageCount, start is always
		// below end.
		return start < end ? list.subList(start, end) : list;
	}

	/**
	 * Replaces the groups without building their views, unlike refreshGroups; the group page is
	 * shown only if its icon is selected.
	 */
	public void setGroups(ArrayList<EmojiGroup> defaultGroups) {
		emojiGroups.clear();
		emojiGroups.addAll(defaultGroups);
		groupAdapter.notifyDataSetChanged();
		if (tabEmojiIcon.isSelected()) {
			groupLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			expressionGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * False whenever no imoji view exists, as on tablets.
	 */
	public boolean isImojiShowing(){
		if(imojiView == null){
			return false;
		}else{
			return imojiView.isSearchVisible();
		}
		
	}
	
	public void setImojiActive(boolean status){
		if(imojiView !=null){
			if(status == true){
				imojiView.showSearchView();
			}else{
				imojiView.onRefresh();
			}
		}
	}
	
	/**
	 * Resets the imoji view only when showing and the saved page is 3, the character page.
	 */
	public void setPanelShowControl(boolean show){
		if(imojiView !=null){
			int page = AppUtils.getPrefs(getContext()).getInt(PREF_KEY, 1);
			if(show == true){
				if(page == 3){
					imojiView.resetView();
				}
			}
			
		}
	}

}
