/*
 * Runs the app's main screen: a left navigation drawer whose menu either swaps a page fragment
 * into the content frame or starts another activity. It also has a normal top bar and an edit top
 * bar, whose buttons are built by the current page fragment, as the bottom bar's are. onCreate
 * must build the holders and views in its fixed order before handleIntent selects the first page,
 * because selectMenuItem, the drawer listener and the skin code all reach into them. Shared state
 * is small: currentFragment supplies bar buttons, pageMode picks which bar and button list is
 * live, and currentPosition is the selected menu id that survives recreation. An onResume may
 * first send the user to a pattern or PIN unlock screen, and only an unlocked resume registers the
 * local and connection receivers and refreshes the person card. The ad slot is reloaded from
 * onCreate and on drawer opens at a configured frequency, while drawer sliding shrinks the content
 * pane and slides the menu list in.
 */
package com.velrodex.sms.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.ads.AdManager;
import com.velrodex.app.nextsms.R;
import com.velrodex.common.BaseSkinActivity;
import com.velrodex.sms.ui2.ImageLoader;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.common.Logger;
import com.velrodex.sms.ui.base.MessageActivity;
import com.velrodex.common.PrefKeyUtil;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.dialog.DialogBuilder;
import com.velrodex.nextsms.fragment.BasePageFragment;
import com.velrodex.nextsms.fragment.BatchFragment;
import com.velrodex.nextsms.fragment.DefaultPageFragment;
import com.velrodex.nextsms.fragment.DraftCategoryFragment;
import com.velrodex.nextsms.fragment.FragmentHost;
import com.velrodex.nextsms.fragment.MenuStateFragment;
import com.velrodex.nextsms.fragment.MultiMsgFragment;
import com.velrodex.nextsms.fragment.PrivateBoxFragment;
import com.velrodex.nextsms.fragment.PrivateBoxModeFragment;
import com.velrodex.nextsms.fragment.QuickTextFragment;
import com.velrodex.nextsms.menu.MenuAdapter;
import com.velrodex.nextsms.menu.MenuHost;
import com.velrodex.nextsms.menu.MenuItemBuilder;
import com.velrodex.nextsms.menu.MenuItemClickListener;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemInfo;
import com.velrodex.nextsms.menu.MenuPane;
import com.velrodex.nextsms.menu.MenuPaneClickListener;
import com.velrodex.nextsms.menu.MenuPrefs;
import com.velrodex.sms.widget4.SearchDialog;
import com.velrodex.nextsms.views.TextInCicle;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.model.ActModel;
import com.velrodex.sms.background2.RemoteSmsReceiver;
import com.velrodex.sms.background2.ScreenStateReceiver2.ScreenStateListener;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.ui2.BackupRecordActivity;
import com.velrodex.sms.ui.login.LoginServiceHelper;
import com.velrodex.sms.remote.RemoteActivity;
import com.velrodex.startup.core.LaunchMonitor;
import com.velrodex.utils.AdLoadCallBack;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.util.DeviceUtil;
import com.velrodex.utils.NotifyListActivity;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.ui2.DataTransferActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.account.MyInfoActivity;
import com.velrodex.sms.recycle.CycleScheduleActivity;
import com.mopub.mobileads.MoPubView;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as MenuHost and FragmentHost for its page fragments, which call back into it for bars,
 * titles and bottom views, and as the ScreenStateListener that re-arms the lock check on home
 * press or screen off.
 */
public class ConversationExList extends BaseSkinActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
		MenuHost, FragmentHost, ScreenStateListener

{
	/**
	 * Drawer list backed by menuAdapter; in landscape it also carries the three-item menu row as a
	 * footer view.
	 */
	ListView leftDrawerList;

	/**
	 * Holds NORMAL_MODE or EDIT_MODE and decides which top bar is visible, which button list is
	 * restyled and which title view setTitleText writes to.
	 */
	private int pageMode;
	private final static int NORMAL_MODE = 0;
	private final static int EDIT_MODE = 1;
	/**
	 * Buttons currently in the bottom bar; an empty list means the bottom layout is hidden, and
	 * returning to normal mode always empties it.
	 */
	private List<View> bottomViews;
	/**
	 * The three fixed drawer items with ids 0, 1 and 2 built by initMenuItems;
	 * updateNotifyVisibility reads the one at index 1.
	 */
	List<View> menuItemViews;

	/**
	 * Page shown in content_frame, set by switchFragment; key handling and the bar-building
	 * callbacks delegate to it, so it must be set before bars are rebuilt.
	 */
	BasePageFragment currentFragment;

	private static final float alphaThreshold = 0.4f;
	private static final float scaleMin = 0.8f;

	private static final float drawerScaleMin = 0.8f;
	/**
	 * The menu list takes two thirds of the screen width, e.g. 1080 px gives 720 px, which is also
	 * the distance animateDrawer slides it.
	 */
	private static final float listWidthRatio = 2f / 3f;

	private static final String PROP_ALPHA = "alpha";
	private static final String PROP_SCALE_Y = "scaleY";
	private static final String PROP_SCALE_X = "scaleX";
	private static final String PROP_TRANSLATION_X = "translationX";
	public static final String MODEL_VIEW_KEY = "MODEL_VIEW_KEY";

	/**
	 * Sentinel for setTitleText meaning keep the current title text and only reapply the title
	 * colour.
	 */
	private static final String KEY_ORIGINAL_TITLE = "orginal_title";
	MenuAdapter menuAdapter;

	Context mContext;
	DrawerLayout mDrawerLayout;

	private View pagesContainer;

	protected MenuPane selectedMenuItem = null;

	private EditTopBarHolder topBarEdit;
	private NormalTopBarHolder topBarNormal;

	private final static int NORMAL = 0;

	private Drawable toggleIcon;

	public static final String MAIN_PACKAGE = "com.velrodex.nextsms";

	LinearLayout adContainer;

	long elapsedMillis = 0;

	/**
	 * Id of the selected menu page; restored from KEY_ID after recreation and overridden by an
	 * INTENT_KEY_POSITION extra.
	 */
	int currentPosition;

	boolean isFirst = true;
	/**
	 * Starts equal to the refresh frequency so the very first loadAd call loads an ad instead of
	 * counting up.
	 */
	private int adCounter = AdManager.getConfig().getNd_refresh_frequency();

	private PersonViewHolder personViews;

	private ImageView menuIcon;
	private LinearLayout bottomLayout;
	private LinearLayout rightContainer;
	private LinearLayout drawerRightContainer;

	private View drawerLayoutView;
	private Drawable altToggleIcon;
	private static final String KEY_FIRST_TIME_APP = "MAIN_FRIST_TIME_APP";

	AdConfigLoadTask loadTask;

	/**
	 * Intent extra; a launch that sets it to false skips the unlock screen for that one resume.
	 */
	public static String KEY_NEED_CHECK_SECURITY = PrefKeyUtil
			.buildKey("need_check_security");

	/**
	 * Request code of the unlock activity; results with any other code are passed to the current
	 * fragment.
	 */
	private static final int REQUEST_UNLOCK = 552;
	protected static final int MENU_NONE = -108;
	/**
	 * Preference that stays true until the drawer item with id 1 is first clicked; while true the
	 * top bar's notify badge is shown.
	 */
	private static final String KEY_DRAWER_LAYOUT = "prefs_key_drawerlayout";
	private static final int menuCountLimit = 6;

	private View listContainer;

	private BroadcastReceiver networkReceiver;

	private LinearLayout menuFooter;

	private View menuDivider;

	private MenuPaneClickListener menuListener;

	private Drawable drawerToggleIcon;

	private View personDivider;

	private static final String KEY_ID = "KEY_ID";

	private IntentFilter localFilter;
	private IntentFilter connectFilter;

	private RemoteSmsReceiver connectReceiver;
	private List<View> leftMenuViews = null;
	private List<View> rightMenuViews = null;

	// set when a duplicate instance finishes itself in onCreate, so onDestroy skips the cleanup
	private boolean finishing = false;

	private ScreenStateReceiver2 screenReceiver;
	private boolean isHomePress = false;

	public static String ACTION_FINISH_MAIN = "com.velrodex.action.finishmainui";

	private final String TAG = getClass().getSimpleName();
	/**
	 * Default avatar for the logged-out person card, built once (rounded in circle style) and
	 * reused afterwards.
	 */
	private Bitmap avatarCache;

	/**
	 * Registered only on an unlocked onResume and unregistered in onStop; it refreshes the drawer
	 * only while menuState is MENU_NONE.
	 */
	private BroadcastReceiver localReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (isMenuDefault())
			{
				// The adapter redraw is limited to page id 1, while the person card is redrawn on
				// every accepted broadcast.
				if (currentPosition == 1)
				{
					menuAdapter.notifyDataSetChanged();
				}

				updatePersonCard(isAccountLogined());
			}

		}
	};
	/**
	 * True while the next onResume should demand an unlock; cleared by a successful unlock or by
	 * the intent extra, and set again by a home press or screen off.
	 */
	public boolean securityCheckPending = true;
	/**
	 * MENU_NONE marks the default drawer state in which localReceiver may refresh it;
	 * selectMenuItem resets it to that value.
	 */
	int menuState = MENU_NONE;
	private boolean screenReceiverRegistered = false;

	private boolean isScreenOff = false;

	protected static final long DELAY_MS = 3000;

	public static final String INTENT_KEY_POSITION = "INTNET_KEY_POSITION";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Logger.trace(ConversationExList.class.getSimpleName(), "~~~onCreate");
		// Duplicate guard: when AppUtils.getActivityCount reports more than one for this class and
		// the task holds more than two activities, this instance finishes at once. Example: two
		// reported and a three-activity task started with ACTION_MAIN finishes; a launch without
		// ACTION_MAIN reads 0 from countActivitiesInTask and carries on.
		int maxActivityNum = 1;
		int activityNum = 0;
		if (AppUtils.getActivityCount(ConversationExList.class.getName()) > maxActivityNum)
		{
			Logger.d("", "already exist conversationlist");
			activityNum = countActivitiesInTask();
			Logger.d("", "activity num in task:" + activityNum);
			if (activityNum > 2)
			{
				Logger.d("", "fixed navigate");
				// None of the views, receivers or tasks below are created on this path; onLaunch
				// is still reported before returning, as on the normal path.
				finishing = true;
				this.finish();
				LaunchMonitor.getInstance().onLaunch();
				return;
			}
		}
		LaunchMonitor.getInstance().onLaunch();

		// Has to come before setContentView, since Android refuses window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_hc_drawerlayout);

		// A fresh start opens page 0; a recreated activity returns to the page saved by
		// onSaveInstanceState.
		if (savedInstanceState == null)
		{
			currentPosition = NORMAL;
		}
		else
		{
			currentPosition = savedInstanceState.getInt(KEY_ID);
		}
		// Order matters: initHelpers sets mContext and creates the holders and adapter that later
		// steps fill, initDrawerViews needs the adapter, loadAd needs adContainer, and
		// handleIntent runs only after mDrawerLayout exists because selectMenuItem closes the
		// drawer.
		initHelpers();
		initTopBars();
		initBottomLayout();
		initDrawerViews();
		adContainer = (LinearLayout) findViewById(R.id.ll_ads);
		loadAd();
		initDrawerLayout();
		handleIntent(getIntent());

		NotifyListActivity.setListener(getApplicationContext(), this);

		// appReceiver takes all three actions: the finish action closes this activity and the
		// others rerun handleLogin; it is unregistered in onDestroy.
		IntentFilter infilter = new IntentFilter(SpeedXMPPConMsgArgs.ACTION_CONNECT_EVENT);
		infilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		infilter.addAction(ACTION_FINISH_MAIN);
		AppUtils.registerReceiverCompat(this, appReceiver, infilter);
		// May start the data transfer screen or show one of the old-data prompts over the main
		// screen.
		migrateOldPrefs();
		networkReceiver = FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));
		AppUtils.onMainCreated(this);
		// Starts with the drawer-closed bar layout.
		showTopBarMode(true);

		// Ad configuration is fetched in the background only when AdManager asks for it; the task
		// is cancelled in onDestroy.
		if (AdManager.needLoadConfig())
		{
			loadTask = new AdConfigLoadTask(this);
			loadTask.execute();
		}
		// Runs 200 ms later on the main thread, after the create pass, to set the top bar notify
		// badge from the preference and menu item 1.
		new Handler().postDelayed(
				new Runnable()
				{

					@Override
					public void run()
					{
						updateNotifyVisibility();
					}

				}, 200);
	}


	/**
	 * Each start redraws the drawer list and launches a new StartupTask.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		refreshMenu(isAccountLogined());
		startBackgroundTask();
	}

	/**
	 * An INTENT_KEY_POSITION extra overrides the current page id; without it the restored or
	 * default id is selected again, so onNewIntent with no extra reloads the same page.
	 */
	private void handleIntent(Intent intent)
	{
		if (intent != null)
		{
			currentPosition = intent.getIntExtra(INTENT_KEY_POSITION,
					currentPosition);
		}
		selectMenuItem(currentPosition);
		return;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.trace(TAG, "onNewIntent");
		handleIntent(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.trace(TAG, "onResume");

		// Login service handling runs 300 ms after every resume.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				handleLogin();

			}

		}, 300);

		// Reapplied on every resume, which loads the skin drawables and colours afresh each time.
		setViewSkin();

		Intent intent;

		intent = getIntent();
		if (intent != null)
		{
			Logger.d("", "intent flag:" + intent.getFlags());
			// A false extra skips the lock for this resume only; the extra is then reset to true
			// and stored with setIntent, so the next resume checks again.
			if (!intent.getBooleanExtra(KEY_NEED_CHECK_SECURITY, true))
			{
				securityCheckPending = false;
			}
			intent.putExtra(KEY_NEED_CHECK_SECURITY, true);
			setIntent(intent);

		}

		// While a lock is enabled and a check is pending, the receivers below stay unregistered on
		// this resume; they follow once onActivityResult sees a successful unlock and calls
		// onResume again.
		if (securityCheckPending && AppPrefs.isLockEnabled(getApplicationContext()))
		{
			// The screen receiver is registered once per instance and drives setHomePress and
			// setScreenOff, which re-arm securityCheckPending.
			if (screenReceiver == null)
			{
				IntentFilter screenFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
				screenReceiver = new ScreenStateReceiver2(this);
				AppUtils.registerReceiverCompat(this, screenReceiver, screenFilter);
				screenReceiverRegistered = true;
			}

			checkSecurityLock();

		}
		else
		{
			if (localFilter == null)
			{
				localFilter = new IntentFilter(
						"FILTER_ALL_NOTIFY_IN_NOTIFYFRGACTIVITY");
			}
			LocalBroadcastManager.getInstance(this).registerReceiver(
					localReceiver, localFilter);

			// connectFilter and connectReceiver are created together on the first unlocked resume;
			// the receiver forwards connection changes to the fragment only while it is resumed.
			if (connectFilter == null)
			{
				connectFilter = new IntentFilter(
						"com.velrodex.connectstatus");
				connectReceiver = new RemoteSmsReceiver(
						new RemoteSmsReceiver.ConnectStatusListener()
						{

							@Override
							public void onStatusChanged()
							{
								if (currentFragment != null
										&& currentFragment.isResumed())
								{
									currentFragment.onConnectStateChanged();
								}

							}
						});

			}
			// Registered on each unlocked resume and unregistered only in onDestroy.
			AppUtils.registerReceiverCompat(this, connectReceiver, connectFilter);

			updatePersonCard(isAccountLogined());
		}

	}

	/**
	 * Stores the selected page id under KEY_ID for onCreate to restore.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Logger.trace(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);

		if (outState != null)
		{
			outState.putInt(KEY_ID, currentPosition);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		adContainer.invalidate();
		// Balances the registration done in the unlocked branch of onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
	}

	/**
	 * Reapplies skin drawables and colours to the bars, person card, dividers and menu items. The
	 * cached toggle icons are dropped first so getToggleIcon and getAltToggleIcon reload them from
	 * the current skin.
	 */
	@Override
	protected void setViewSkin()
	{
		toggleIcon = null;
		altToggleIcon = null;
		getWindow().setBackgroundDrawable(
				getCustomDrawable(R.string.dr_dlt_bg_sidebar));
		// Keeps the current title text and only reapplies its colour.
		setTitleText(KEY_ORIGINAL_TITLE);
		updateMenuBackgrounds();

		personDivider.setBackgroundDrawable(getCustomDrawable(R.string.dr_dlt_side_line_1));
		menuDivider.setBackgroundDrawable(getCustomDrawable(R.string.dr_dlt_side_line_1));
		menuIcon.setImageDrawable(getToggleIcon());
		topBarNormal.titleCircle.setText("");
		topBarNormal.titleCircle.setTextColor(getColorEx(R.string.col_activity_title_text_color));
		topBarNormal.titleIcon.setImageDrawable(getCustomDrawable(R.string.dr_ic_top_settings));

		topBarEdit.returnIcon
				.setImageDrawable(getCustomDrawable(R.string.dr_ic_return));
		topBarEdit.titleIcon.setImageDrawable(getCustomDrawable(R.string.dr_ic_top_settings));

		topBarEdit.returnView.setBackgroundDrawable(getCustomDrawable(R.string.dr_ic_selected_bg));

		personViews.personLayout.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_dlt_qam_bg_title));
		personViews.avatarView.setImageDrawable(getCustomDrawable(R.string.dr_ic_side_head));
		personViews.notLoginView.setTextColor(getColorEx(R.string.col_dlt_side_capacity_text_color));
		personViews.nameView.setTextColor(getColorEx(R.string.col_dlt_side_personal_text_color));
		personViews.usedCapacityView.setTextColor(getColorEx(R.string.col_dlt_side_personal_text_color));
		personViews.usedCapacityView.setTextColor(getColorEx(R.string.col_dlt_side_capacity_text_color));
		personViews.totalCapacityView.setTextColor(getColorEx(R.string.col_dlt_side_capacity_text_color));
		drawerToggleIcon = getCustomDrawable(R.string.dr_dlt_ic_drawer_toggle);
		// Sets the toggle at mid-slide width: 0.9 of its width (1 - 0.5 + 0.4) when the drawer is
		// not fully open, 0.5 when it is.
		updateToggleIcon(0.5f, menuIcon);

		updateViewSkin(bottomViews);
		updateViewSkin(menuItemViews);

		// Redraws the drawer rows so they pick up the new skin.
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * Copies the values stored under legacy keys into DeviceUtil and AppPrefs, then removes
	 * pref_key_old_copy so the copy runs only once. checkOldData runs in both branches, and a
	 * pending old copy also opens DataTransferActivity.
	 */
	private void migrateOldPrefs()
	{
		SharedPreferences prefs = AppPrefs.getPreferences(mContext);
		if (prefs.contains("pref_key_old_copy"))
		{
			boolean old_copy = prefs.getBoolean("pref_key_old_copy", false);
			DeviceUtil.setOldCopyPending(mContext,
					old_copy);
			boolean main_guide_10650 = prefs.getBoolean("main_guide_10650",
					false);
			AppPrefs.setMainGuideShown(mContext,
					main_guide_10650);

			prefs.edit().remove("pref_key_old_copy").commit();
		}
		if (DeviceUtil.isOldCopyPending(this))
		{
			checkOldData();
			startPage(DataTransferActivity.class);

		}
		else
		{
			checkOldData();

		}
	}

	/**
	 * Shows at most one prompt, in priority order: the old-data dialog when old copying is not
	 * disabled and MAIN_PACKAGE is installed, else MessageActivity when it wants to show, else the
	 * uninstall suggestion when MAIN_PACKAGE is installed and its reminder is due.
	 */
	private void checkOldData()
	{
		if (!AppPrefs.isOldCopyDisabled(mContext)
				&& isPackageInstalled(MAIN_PACKAGE))
		{
			showOldDataDialog();
		}
		else
		{
			if (MessageActivity.shouldShow(mContext))
			{
				Intent intent = new Intent();
				intent.setClass(mContext, MessageActivity.class);
				startActivity(intent);
			}
			else
			{
				if (isPackageInstalled(MAIN_PACKAGE)
						&& AppPrefs.isUninstallReminderDue(mContext))
				{
					showUseNewAppDialog();
				}
			}

		}
	}

	/**
	 * Null or empty names count as not installed without asking AppUtils.
	 */
	private boolean isPackageInstalled(String uri)
	{
		if (uri == null || "".equals(uri))
		{
			return false;
		}
		return AppUtils.isPackageInstalled(uri);
	}

	/**
	 * Non-cancelable dialog with three choices. Transfer now opens the transfer screen, clears the
	 * pending flag and disables further prompts; later records the current time through
	 * DeviceUtil.setOldDataAlertLastTime; never disables the prompt. Styling after show works
	 * because all views belong to the already inflated layout v.
	 */
	private void showOldDataDialog()
	{
		View v = LayoutInflater.from(this).inflate(R.layout.show_old_data_copy,
				null);
		DialogBuilder builder = new DialogBuilder(mContext);
		builder.setTitle(getString(R.string.bind_alert_title))
				.setCancelable(false);
		final Dialog dialog = builder.setView(v).create();
		dialog.show();
		TextView tv = (TextView) v.findViewById(R.id.tv_ask_data_tranfer);
		tv.setText(getString(R.string.ask_data_tranfer));
		Button okBtn = (Button) v.findViewById(R.id.btn_ok_now);
		Button showTimeBtn = (Button) v.findViewById(R.id.btn_show_again);
		Button neverBtn = (Button) v.findViewById(R.id.btn_never_show);
		okBtn.setTextColor(this.getColorList(getString(R.string.col_font_set_tv_select),
				getString(R.string.col_font_set_tv_normal)));
		showTimeBtn.setTextColor(this.getColorList(getString(R.string.col_font_set_tv_select),
				getString(R.string.col_font_set_tv_normal)));
		neverBtn.setTextColor(this.getColorList(getString(R.string.col_font_set_tv_select),
				getString(R.string.col_font_set_tv_normal)));
		okBtn.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));
		showTimeBtn.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));
		neverBtn.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));
		okBtn.setText(getString(R.string.data_tranfer_now));
		showTimeBtn.setText(getString(R.string.notify_after_day));
		neverBtn.setText(getString(R.string.global_plugin_manage_dialog_dont_notice));

		okBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startPage(DataTransferActivity.class);
				DeviceUtil.setOldCopyPending(mContext,
						false);
				AppPrefs.setOldCopyDisabled(mContext,
						true);
				dialog.dismiss();

			}
		});
		showTimeBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DeviceUtil.setOldDataAlertLastTime(mContext,
						System.currentTimeMillis());
				dialog.dismiss();

			}
		});
		neverBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AppPrefs.setOldCopyDisabled(mContext,
						true);
				dialog.dismiss();

			}
		});

	}

	/**
	 * Non-cancelable prompt: the positive button starts uninstalling MAIN_PACKAGE, the negative
	 * one postpones the reminder through AppPrefs.
	 */
	private void showUseNewAppDialog()
	{
		DialogBuilder builder = new DialogBuilder(mContext);
		builder.setCancelable(false);
		builder.setTitle(
						R.string.bind_alert_title)
				.setMessage(
						R.string.use_new_app_now)
				.setPositiveButton(
						R.string.uninstall_app_now,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(
									DialogInterface dialog,
									int which)
							{
								uninstallPackage(mContext,
										MAIN_PACKAGE);

							}
						})
				.setNegativeButton(
						R.string.notify_after_day,
						new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(
									DialogInterface dialog,
									int which)
							{
								AppPrefs.postponeUninstallReminder(mContext);

							}
						}).show();

	}

	/**
	 * Builds a package: URI such as package:com.velrodex.nextsms and starts the system
	 * ACTION_DELETE screen, where the user confirms the removal.
	 */
	final void uninstallPackage(Context context, String packageName)
	{
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	/**
	 * Reads only the top running task. It returns that task's activity count only when its root
	 * activity belongs to this package and this activity was started with ACTION_MAIN; otherwise
	 * it returns 0, which keeps onCreate from finishing.
	 */
	private int countActivitiesInTask()
	{
		int activityCount = 0;

		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);

		for (ActivityManager.RunningTaskInfo taskInfo : taskList)
		{
			ComponentName componentName = taskInfo.baseActivity; // 当前Activity栈的根Activity
			if (componentName != null && this.getPackageName().equals(componentName.getPackageName()))
			{
				if (Intent.ACTION_MAIN.equals(getIntent().getAction()))
				{
					activityCount = taskInfo.numActivities;
					return activityCount;
				}
			}
		}
		return activityCount;
	}

	/**
	 * Restyles only the button list of the active mode: the left views and normal bar in
	 * NORMAL_MODE, the right views and edit bar in EDIT_MODE. The three drawer menu items are
	 * restyled in both modes and get menu_margin_updown padding above and below.
	 */
	private void updateMenuBackgrounds()
	{
		if (this.pageMode == NORMAL_MODE)
		{
			if (leftMenuViews != null)
			{
				for (View v : leftMenuViews)
				{
					View content = v.findViewById(R.id.ll_menu_click_item);
					content.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_ic_selected_bg));
				}
			}
			topBarNormal.barView.setBackgroundDrawable(getCustomDrawable(R.string.dr_top_bar_bg));
		}
		else
		{
			if (this.pageMode == EDIT_MODE)
			{
				if (rightMenuViews != null)
				{
					for (View v : rightMenuViews)
					{
						View content = v.findViewById(R.id.ll_menu_click_item);
						content.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_ic_selected_bg));
					}
				}
				topBarEdit.barView.setBackgroundDrawable(getCustomDrawable(R.string.dr_top_bar_bg));
			}
		}

		if (this.menuItemViews != null)
		{
			for (View v : menuItemViews)
			{
				int topBottomHeight = (int) getResources().getDimension(R.dimen.menu_margin_updown);
				View content = v.findViewById(R.id.ll_menu_click_item);
				content.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_ic_selected_bg));
				content.setPadding(content.getPaddingLeft(), topBottomHeight, content.getPaddingRight(),
						topBottomHeight);
			}

		}

	}

	private void initBottomLayout()
	{
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
	}

	/**
	 * Creates the lists, view holders and menu adapter that every later init step fills; mContext
	 * is set here, so nothing that reads it may run earlier.
	 */
	private void initHelpers()
	{
		mContext = this;
		menuItemViews = new ArrayList<View>();
		leftMenuViews = new ArrayList<View>();
		rightMenuViews = new ArrayList<View>();
		bottomViews = new ArrayList<View>();
		personViews = new PersonViewHolder(this);
		topBarNormal = new NormalTopBarHolder(this);
		topBarEdit = new EditTopBarHolder(this);
		menuAdapter = new MenuAdapter(this);
		menuAdapter.initData();
	}

	/**
	 * With a transparent scrim and no edge shadows, the drawer's visible motion comes from
	 * animateDrawer alone.
	 */
	private void initDrawerLayout()
	{
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerShadow(null, Gravity.END);
		mDrawerLayout.setDrawerShadow(null, Gravity.START);

		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		{

			@Override
			public void onDrawerOpened(View panel)
			{
				// Opening swaps in the drawer bar layout and also counts toward the next ad
				// reload.
				showTopBarMode(false);
				loadAd();
			}

			@Override
			public void onDrawerClosed(View panel)
			{
				showTopBarMode(true);
			}

			@Override
			public void onDrawerSlide(View panel, float offset)
			{
				animateDrawer(panel, offset);
			}

			@Override
			public void onDrawerStateChanged(int state)
			{
			}
		});

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Rebuilds drawer widths and the menu row for the new orientation and screen width; if the
	 * drawer is showing, its fully open layout is reapplied with offset 1.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Logger.trace(ConversationExList.class.getSimpleName(), "onConfigurationChanged");
		initDrawerViews();
		if (isDrawerOpen())
		{
			animateDrawer(mDrawerLayout.getChildAt(1), 1);
		}
	}

	/**
	 * Wires both top bars. The normal bar's return area toggles the left drawer; the edit bar's
	 * return area leaves edit mode through onDrawerPageClosed.
	 */
	private void initTopBars()
	{

		topBarNormal.barView = findViewById(R.id.main_topbar_normal);
		menuIcon = (ImageView) topBarNormal.barView.findViewById(R.id.iv_anim_menu);
		rightContainer = (LinearLayout) topBarNormal.barView.findViewById(R.id.ll_frag_right);
		drawerRightContainer = (LinearLayout) topBarNormal.barView.findViewById(R.id.ll_drawer_right);
		topBarNormal.returnView = topBarNormal.barView.findViewById(R.id.ll_return);
		topBarNormal.titleIcon = (ImageView) topBarNormal.barView.findViewById(R.id.iv_title);

		topBarNormal.titleIcon.setVisibility(View.GONE);
		topBarNormal.titleCircle = findTitleView(topBarNormal.barView);
		topBarNormal.notifyView = topBarNormal.barView.findViewById(R.id.rl_notify);
		topBarNormal.titleView = (TextView) topBarNormal.barView.findViewById(R.id.tv_title);

		topBarNormal.returnView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isDrawerOpen())
				{

					mDrawerLayout.closeDrawer(Gravity.LEFT);

				}
				else
				{
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}

			}
		});

		topBarEdit.barView = findViewById(R.id.main_topbar_edit);

		topBarEdit.returnIcon = (ImageView) topBarEdit.barView.findViewById(R.id.iv_return);
		topBarEdit.titleIcon = (ImageView) topBarEdit.barView.findViewById(R.id.iv_title);
		topBarEdit.titleIcon.setVisibility(View.GONE);
		topBarEdit.returnView = topBarEdit.barView.findViewById(R.id.ll_return);
		topBarEdit.titleView = (TextView) topBarEdit.barView.findViewById(R.id.tv_title);
		topBarEdit.returnView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onDrawerPageClosed(mContext);

			}
		});
	}

	/**
	 * Turns KEY_DRAWER_LAYOUT off on the first click of menu item 1; after that the notify badge
	 * follows that item's own badge.
	 */
	protected void resetDrawerPref()
	{
		SharedPreferences pref = AppPrefs.prefs(mContext);
		if (pref.getBoolean(KEY_DRAWER_LAYOUT, true))
		{
			pref.edit().putBoolean(KEY_DRAWER_LAYOUT, false).commit();

		}
		updateNotifyVisibility();
	}

	/**
	 * Shows the bar layout for the drawer state and rebuilds the normal-mode buttons from the
	 * current fragment.
	 */
	private void applyPageMode(boolean isNormal)
	{
		showTopBarMode(isNormal);

		resetLeftMenu();
	}

	/**
	 * With true (drawer closed) the fragment buttons show, the drawer buttons hide and the bottom
	 * bar appears only if it has buttons. With false (drawer open) it is the reverse, the bottom
	 * bar always hides and the alternate toggle icon is used.
	 */
	final void showTopBarMode(boolean isNormal)
	{
		if (isNormal)
		{
			drawerRightContainer.setVisibility(View.GONE);
			rightContainer.setVisibility(View.VISIBLE);
			if (bottomViews.isEmpty())
			{

				bottomLayout.setVisibility(View.GONE);
			}
			else
			{

				bottomLayout.setVisibility(View.VISIBLE);
			}

			menuIcon.setImageDrawable(getToggleIcon());
		}
		else
		{
			drawerRightContainer.setVisibility(View.VISIBLE);
			rightContainer.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			menuIcon.setImageDrawable(getAltToggleIcon());
		}

	}

	/**
	 * Both getters load the same skin key but keep separate caches; setViewSkin clears both.
	 */
	private Drawable getAltToggleIcon()
	{
		if (altToggleIcon == null)
		{
			altToggleIcon = AppUtils.getSkinDrawable(R.string.dr_dlt_ic_drawer_toggle);
		}
		return altToggleIcon;
	}

	private Drawable getToggleIcon()
	{
		if (this.toggleIcon == null)
		{
			this.toggleIcon = AppUtils.getSkinDrawable(R.string.dr_dlt_ic_drawer_toggle);

		}
		return toggleIcon;
	}

	/**
	 * Builds the fixed three-item row with ids 0, 1 and 2. Portrait reuses the layout's row and
	 * drops any list footer; landscape hides that group and builds a new footer holding a divider
	 * and a row. Removing the old footer first keeps repeated orientation changes from stacking
	 * footers.
	 */
	private void initMenuItems(boolean isPortrait)
	{
		LinearLayout container;
		LinearLayout row;
		container = (LinearLayout) findViewById(R.id.ll_menu_group);

		menuItemViews.clear();
		if (isPortrait)
		{

			menuDivider = findViewById(R.id.list_divider_menuitem);

			row = (LinearLayout) findViewById(R.id.ll_menu_item);

			row.removeAllViews();

			container.setVisibility(View.VISIBLE);
			leftDrawerList.removeFooterView(menuFooter);

		}
		else
		{
			// in landscape the menu row is added as a footer of the drawer list
			container.setVisibility(View.GONE);
			leftDrawerList.removeFooterView(menuFooter);
			menuFooter = new LinearLayout(mContext);
			menuFooter.setOrientation(
					LinearLayout.VERTICAL);

			menuDivider = new ImageView(mContext);
			menuDivider.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,

							LinearLayout.LayoutParams.WRAP_CONTENT));
			menuFooter.addView(menuDivider);
			((LinearLayout.LayoutParams) menuDivider.getLayoutParams()).leftMargin = ((int) getResources()
					.getDimension(R.dimen.side_divider_margin));
			((LinearLayout.LayoutParams) menuDivider.getLayoutParams()).rightMargin = ((int) getResources()
					.getDimension(R.dimen.side_divider_margin));
			menuDivider.setBackgroundDrawable(getCustomDrawable(R.string.dr_dlt_side_line_1));
			row = new LinearLayout(mContext);
			row.setLayoutParams(
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,

							LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setOrientation(
					LinearLayout.HORIZONTAL);
			menuFooter.addView(row);

			int padding = (int) getResources().getDimension(
					R.dimen.side_paddingleft);
			((LinearLayout.LayoutParams) row.getLayoutParams()).topMargin = ((int) getResources()
					.getDimension(R.dimen.side_menuitem_margin_top));
			((LinearLayout.LayoutParams) row.getLayoutParams()).leftMargin = padding;
			((LinearLayout.LayoutParams) row.getLayoutParams()).rightMargin = padding;

			leftDrawerList.addFooterView(menuFooter, null, true);
		}

		MenuItemBuilder menuItemBuilder = new MenuItemBuilder(mContext,
				row);

		// The first and third items get weight 1 and hug the left and right edges, leaving the
		// middle item between them.
		menuItemViews.add(menuItemBuilder.addItem(new MenuItemData(
				0,
				R.string.dr_dlt_ic_side_setting_normal)));
		menuItemViews.add(menuItemBuilder.addItem(new MenuItemData(
				1,
				R.string.dr_dlt_ic_side_noti_normal)));
		menuItemViews.add(menuItemBuilder.addItem(new MenuItemData(
				2, R.string.dr_dlt_ic_side_share_normal)));
		((LinearLayout.LayoutParams) menuItemViews.get(0).getLayoutParams()).weight = 1;
		((LinearLayout) menuItemViews.get(0)).setGravity(Gravity.LEFT);
		((LinearLayout.LayoutParams) menuItemViews.get(2).getLayoutParams()).weight = 1;
		((LinearLayout) menuItemViews.get(2)).setGravity(Gravity.RIGHT);
		updateMenuBackgrounds();

		// Item 1 also turns off KEY_DRAWER_LAYOUT; a click on any item closes the drawer.
		menuItemBuilder
				.setMenuClickListener(new MenuItemClickListener()
				{

					@Override
					public void onMenuClick(MenuItemData menuInfo)
					{
						if (menuInfo.getId() == 1)
						{
							resetDrawerPref();
						}
						mDrawerLayout.closeDrawer(Gravity.LEFT);

					}

				});
	}

	/**
	 * Switches to NORMAL_MODE and refills the normal bar's right container from
	 * currentFragment.buildLeftViews, where a null list leaves it empty. The final step hides the
	 * edit bar and unlocks the drawer.
	 */
	private void resetLeftMenu()
	{
		pageMode = NORMAL_MODE;
		rightContainer.removeAllViews();
		leftMenuViews.clear();

		List<View> viewList = buildLeftViews(rightContainer, mContext);
		if (viewList != null)
		{

			leftMenuViews.addAll(viewList);
		}

		updateMenuBackgrounds();

		updateTopBarVisibility();

	}

	/**
	 * The argument is not read; because bottomViews is cleared first, updateBottomViews then
	 * always hides the bottom layout.
	 */
	public void updateBottomBar(boolean isDrawerOpen)
	{

		bottomViews.clear();

		updateBottomViews();

	}

	/**
	 * Keeps a per-day and a per-hour show count in AdManager, keyed by yyyyMMdd and yyyyMMddHH
	 * strings. A matching key adds one; a new day or hour replaces the key and restarts the count
	 * at 1.
	 */
	private void countAdShow()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date(System.currentTimeMillis());
		String dataStr = format.format(date);
		if (dataStr.trim().equals(AdManager.getShowRecord().date))
		{
			AdManager.getShowRecord().count++;
		}
		else
		{
			AdManager.getShowRecord().date = dataStr;
			AdManager.getShowRecord().count = 1;
		}

		format = new SimpleDateFormat("yyyyMMddHH");
		dataStr = format.format(date);
		if (dataStr.trim().equals(AdManager.getHourShowRecord().date))
		{
			AdManager.getHourShowRecord().count++;
		}
		else
		{
			AdManager.getHourShowRecord().date = dataStr;
			AdManager.getHourShowRecord().count = 1;
		}

	}
	/**
	 * Reloads the ad slot only when every AdManager switch allows it and the counter has run out.
	 */
	final void loadAd()
	{

		ConversationExList ac = ConversationExList.this;
		String  value = "1";
		// A true result from hcautz.checkAppAUTZ with value "1" empties the slot and skips all
		// loading.
		if (hcautz.getInstance().checkAppAUTZ(ac, value))
		{
			adContainer.removeAllViews();
			return;
		}

		if (AdManager.isAdEnabled())
		{

			if (!AdManager.isAdRemoved())
			{
				if (!AdManager.isAdDisabled() )
				{
					if (AdManager.getConfig().getAd_switch() != 0
							)
					{

						// the ads are only reloaded every refresh-frequency calls
						if (adCounter < AdManager.getConfig().getNd_refresh_frequency())
						{
							// Trace with a frequency of 3: a load at counter 3 resets it to 0, the
							// next calls raise it to 1, 2 and 3, and the call after that loads
							// again, so loads are four calls apart.
							adCounter++;
						}
						else
						{
							adCounter = 0;
							countAdShow();
							adContainer.removeAllViews();
							Logger.i("morrow", "remove all ad views");
							if (AdManager.isMultiNetwork())
							{
								// A random weight picks the type passed to AppUtils.loadAd: below
								// the first configured share gives 2, below the sum of both shares
								// gives 3, otherwise 4. With shares 0.3 and 0.2, a weight of 0.1
								// gives 2, 0.4 gives 3 and 0.7 gives 4.
								float amazonWeigh = AdManager.getRandomWeight();
								Logger.i("morrow", "ad weight:" + amazonWeigh);
								if (amazonWeigh < AdManager.getConfig()
										.getAmazon_scale())
								{
									Logger.i("morrow", "load amazon ");
									AppUtils.loadAd(this, adContainer, 2,
											new AdLoadCallBack()
									{

												@Override
												public void onAdLoadFinish(
														int type,
														View v)
										{
											// A null result view leaves the slot empty.
											if (v == null)
											{
												adContainer.removeAllViews();
											}

										}
									});
								}
								else
									if (amazonWeigh < AdManager.getConfig()
											.getAmazon_scale()
											+ AdManager.getConfig()
													.getDrawer_inmobi_scale())
									{
										Logger.i("morrow", "load inmobi ");
										AppUtils.loadAd(
												this,
												adContainer,
												3,
												new AdLoadCallBack()
												{

													@Override
													public void onAdLoadFinish(
															int type,
															View v)
													{

														if (v == null)
														{
															adContainer.removeAllViews();
														}

													}
												});
									}
									else
									{
										Logger.i("morrow", "mopub");
										AppUtils.loadAd(
												this,
												adContainer,
												4,
												new AdLoadCallBack()
												{

													@Override
													public void onAdLoadFinish(
															int type,
															View v)
													{

														if (v == null)
														{
															adContainer.removeAllViews();
														}

													}
												});
									}

							}
							else
							{
								// With a single network only type 4 is requested.
								Logger.i("morrow", "mopub2");
								AppUtils.loadAd(this, adContainer, 4,
										new AdLoadCallBack()
										{

											@Override
											public void onAdLoadFinish(
													int type,
													View v)
											{

												if (v == null)
												{
													adContainer.removeAllViews();
												}

											}
										});
							}

						}
					}

				}

			}
		}
	}

	/**
	 * Sizes the drawer: the list gets two thirds of the screen width and the drawer the full
	 * width, leaving room for the content pane that animateDrawer shifts beside the list. It then
	 * binds the person card, routes menu clicks to selectMenuItem and builds the menu row for the
	 * current orientation before attaching the adapter.
	 */
	private void initDrawerViews()
	{
		drawerLayoutView = findViewById(R.id.ll_drawer);
		listContainer = findViewById(R.id.ll_lv);
		listContainer.getLayoutParams().width = (int) (AppUtils.getScreenWidth(mContext) * listWidthRatio);
		drawerLayoutView.getLayoutParams().width = AppUtils.getScreenWidth(mContext);

		personViews.personLayout =
				drawerLayoutView.findViewById(R.id.ll_person);
		personViews.personLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Logged in opens the profile and clears the user-center badge; otherwise the
				// login prompt remembers the current page id.
				if (hcautz.getInstance().isLogined(
						mContext))
				{
					startPage(MyInfoActivity.class);
					DeviceUtil.setUserCenterBadge(
							mContext,
							false);
					menuAdapter.notifyDataSetChanged();
				}
				else
				{
					showLoginDialog(mContext, currentPosition);
				}

			}
		});

		 personDivider = findViewById(R.id.person_divider_list);
		 personViews.avatarView = (ImageView)
				 drawerLayoutView.findViewById(R.id.iv_person);
		 personViews.loginedLayout = findViewById(R.id.rl_logined);
		 personViews.vipLevelView = (ImageView)
				 drawerLayoutView.findViewById(R.id.iv_vip_level);
		 personViews.nameView = (TextView) findViewById(R.id.tv_personname);
		 personViews.usedCapacityView = (TextView) findViewById(R.id.tv_rest_capacity);
		 personViews.totalCapacityView = (TextView) findViewById(R.id.tv_sum_capacity);
		 personViews.loginTagView = (ImageView) findViewById(R.id.iv_tag_login);

		 personViews.loginingLayout = findViewById(R.id.rl_logining);
		 personViews.notLoginView = (TextView) findViewById(R.id.tv_not_login);

		leftDrawerList = (ListView) findViewById(R.id.left_drawer);
		leftDrawerList.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}
		});
		menuListener = new MenuPaneClickListener()
		{

			@Override
			public void onMenuItemClick(
					MenuItemInfo menuInfo)
			{
				selectMenuItem(menuInfo.menuData.getId());

			}

		};
		menuAdapter.setMenuListener(menuListener);
		boolean isPortrait = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		initMenuItems(isPortrait);
		leftDrawerList.setAdapter(menuAdapter);

	}

	/**
	 * Routes a menu id. Ids 7, 8, 10 and 11 open other screens and leave the page unchanged. Ids 2
	 * and 4 run handleEditMenu, but on a multi-user device they, like 1 and 6, only set
	 * profileDisabled on a current BatchFragment. Any other id becomes the current page, e.g. 3
	 * shows DraftCategoryFragment and closes the drawer.
	 */
	@Override
	public void selectMenuItem(int currentPosition)
	{

		// Only the page-switch branch sets this, so other ids leave the drawer as it is.
		boolean close = false;
		AdManager.countPageView();
		if (currentPosition == 7 || currentPosition == 8 || currentPosition == 10 || currentPosition == 11)
		{
			handleSimpleMenu(currentPosition);
		}
		else if (currentPosition == 2 || currentPosition == 4)
		{
			if (!AppUtils.isMultiUserDevice())
			{
				handleEditMenu(currentPosition);
			}
			else if (currentFragment != null
					&& currentFragment
							instanceof BatchFragment)
			{
				((BatchFragment) currentFragment).profileDisabled = true;
			}
		}
		else if ((currentPosition != 6 && currentPosition != 1)
				|| !AppUtils.isMultiUserDevice())
		{
			// The parameter shadows the field, and only this branch stores the new id. The title
			// lookup needs the id to be in menuAdapter's data, since findMenuItem gives null for
			// unknown ids.
			this.currentPosition = currentPosition;
			menuAdapter.setSelectedId(currentPosition);
			menuAdapter.notifyDataSetChanged();

			switchFragment(currentPosition);

			setTitleText(this.findMenuItem(currentPosition).getTitle());
			// In edit mode the bars stay as they are; otherwise they are rebuilt for the new
			// fragment and the bottom bar is hidden.
			if (!isEditPage())
			{
				applyPageMode(!isDrawerOpen());
				updateBottomBar(true);
			}
			setMenuState(MENU_NONE);
			close = true;
		}
		else if (currentFragment != null
				&& currentFragment
						instanceof BatchFragment)
		{
			((BatchFragment) currentFragment).profileDisabled = true;
		}

		if (close)
		{
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		}

	}

	/**
	 * Linear search of the adapter's panes by id; it logs and returns null when none matches, so
	 * callers that use the result need a listed id.
	 */
	private MenuPane findMenuItem(int menuId)
	{
		for (MenuPane menuPane : menuAdapter
				.getDatas())
		{
			if (menuId == menuPane.getId())
			{
				return menuPane;
			}
		}
		Logger.trace(TAG, "according to KeyId no fund MenuPane ");
		return null;
	}

	/**
	 * Opens the screen tied to ids 7, 8, 10 and 11; other ids do nothing and it always returns
	 * true. Id 10 waits for a result with code 6001, which onActivityResult passes to the current
	 * fragment.
	 */
	private boolean handleSimpleMenu(int menuId)
	{
		switch (menuId)
		{
			case 7:
				openPage(ClassZeroActivity.class, null);
				break;
			case 8:
				openPage(
						CycleScheduleActivity.class, null);
				break;
			case 10:
				startActivityForResult(
						new Intent(mContext,
								NotifyListActivity.class),
						6001);

				break;
			case 11:
					startPage(MyInfoActivity.class);
					DeviceUtil.setUserCenterBadge(
							this,
							false);
					findMenuItem(menuId).setShowBadge(false);
					menuAdapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
		return true;
	}

	/**
	 * Id 2 needs a login before opening the backup record screen; id 4 opens the remote screen,
	 * stores a marker under MAIN_REMOTE_MSG and clears its badge. The result is false only when
	 * the login prompt is shown.
	 */
	private boolean handleEditMenu(int menuId)
	{
		boolean close = true;

		switch (menuId)
		{
			case 2:
				close = checkLoginForMenu(menuId);
				break;
			case 4:
				close = handleRemoteMenu(menuId);
				MenuPrefs.getInstance().putString("MAIN_REMOTE_MSG", "MODEL_VIEW_KEY");
				findMenuItem(menuId).setShowBadge(false);
				menuAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
		return close;
	}

	/**
	 * Puts the page for a menu id into content_frame, tagged with the id as a string. A fragment
	 * with that tag is reused and replace runs only when it is not attached, so reselecting the
	 * shown page changes nothing. Ids 0 and 6 commit allowing state loss; the rest use commit,
	 * which the support library refuses once state has been saved.
	 */
	protected boolean switchFragment(int itemId)
	{
		Bundle bundle;
		String fragName = "" + itemId;

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		Fragment fragment = fragmentManager.findFragmentByTag(fragName);

		bundle = new Bundle();
		bundle.putInt("position",
				itemId);

		switch (itemId)
		{
			case 0:{
				if (fragment == null)
				{
					fragment = BatchFragment.instantiate(mContext,
							BatchFragment.class.getName(), bundle);
				}
				if (!fragment.isAdded())
				{
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.replace(R.id.content_frame, fragment, fragName);
				}

				ft.commitAllowingStateLoss();
			}
				break;
			case 1 : {
				if (fragment == null)
				{
					fragment = QuickTextFragment.instantiate(mContext,
							QuickTextFragment.class.getName(), bundle);
				}
				if (!fragment.isAdded())
				{
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.replace(R.id.content_frame, fragment, fragName);
				}

				ft.commit();
			}
				break;
			case 3:{
				if (fragment == null)
				{
					fragment = DraftCategoryFragment.instantiate(
							mContext, DraftCategoryFragment.class.getName(),
							bundle);
				}
				if (!fragment.isAdded())
				{
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.replace(R.id.content_frame, fragment, fragName);
				}
				ft.commit();
			}
				break;
			case 5:{
				if (fragment == null)
				{
					fragment = MultiMsgFragment.instantiate(mContext,
							MultiMsgFragment.class.getName(), bundle);
				}
				if (!fragment.isAdded())
				{
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.replace(R.id.content_frame, fragment, fragName);
				}

				ft.commit();
			}
				break;

			// Id 6 always builds a new fragment: the private box when logged in with it enabled,
			// mode 1 of the mode page when logged in without it, mode 0 when logged out.
			case 6:{
				if (hcautz.getInstance().isLogined(
						getApplicationContext()))
				{
					if (MyInfoCache.getInstance().isPrivateBoxEnabled())
					{
						fragment = PrivateBoxFragment.instantiate(
								mContext,
								PrivateBoxFragment.class.getName(),
								bundle);
					}
					else
					{

						bundle.putInt("mode", 1);
						fragment = PrivateBoxModeFragment.instantiate(
								mContext,
								PrivateBoxModeFragment.class.getName(),
								bundle);
					}

				}
				else
				{
					// no user, access local private box
					bundle.putInt("mode", 0);
					fragment = PrivateBoxModeFragment.instantiate(
							mContext,
							PrivateBoxModeFragment.class.getName(),
							bundle);
				}

				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.replace(R.id.content_frame, fragment, fragName);
				ft.commitAllowingStateLoss();
			}
				break;
			// Any other id gets a DefaultPageFragment carrying its position.
			default:{
				if (fragment == null)
				{
					fragment = Fragment.instantiate(mContext,
							DefaultPageFragment.class.getName(), bundle);
				}
				if (!fragment.isAdded())
				{
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					ft.replace(R.id.content_frame, fragment, fragName);
				}

				ft.commit();
			}
				break;
		}
		// Every page fragment must extend BasePageFragment, or this cast fails.
		currentFragment = (BasePageFragment) fragment;
		return true;
	}

	/**
	 * Opens RemoteActivity in every branch, whatever the remote setting or login state, and always
	 * returns true.
	 */
	private boolean handleRemoteMenu(int menuId)
	{
		if (AppPrefs.isRemoteSmsOpen(this))
		{
			if (isAccountLogined())
			{
				startPage(RemoteActivity.class);
			}
			else
			{
				startPage(RemoteActivity.class);
			}
		}
		else
		{
			startPage(RemoteActivity.class);
		}
		return true;
	}

	/**
	 * Returns a copy stretched horizontally by scale with its height unchanged, e.g. 0.9 turns a
	 * 60 px wide icon into 54 px. The drawable must be a BitmapDrawable.
	 */
	private Drawable scaleDrawable(Drawable drawable, float scale)
	{
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		Matrix matrix = new Matrix();
		matrix.setScale(scale, 1);
		Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

		return new BitmapDrawable(this.getResources(), scaled);
	}

	@Override
	public View getBottomLayout()
	{
		return this.bottomLayout;
	}

	@Override
	public List<View> getLeftMenuViews()
	{
		return leftMenuViews;
	}

	/**
	 * Shows and reskins the bottom layout when it has buttons, hides it otherwise.
	 */
	@Override
	public void updateBottomViews()
	{
		if (!bottomViews.isEmpty())
		{
			bottomLayout.setVisibility(View.VISIBLE);
			updateViewSkin(bottomViews);
		}
		else
		{
			bottomLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Keys that FontSizeHelper accepts go to its volume handler first. Search opens SearchDialog
	 * and returns false, and menu opens a closed drawer. While the drawer shows, any other key,
	 * menu included, closes it and is consumed. While it is hidden, a resumed fragment may handle
	 * the key, and unhandled ones, back included, reach the activity default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode))
		{

			if (FontSizeHelper.onVolumeKeyDown(keyCode, event, findViewById(android.R.id.content), this))
			{
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{

			SearchDialog searchDialog = new SearchDialog(this);
			searchDialog.show();
			return false;

		}
		else
		{
			if ((keyCode == KeyEvent.KEYCODE_MENU) && !isDrawerOpen())
			{
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
			else
			{
				if (!isDrawerOpen())
				{
					if (!currentFragment.isResumed() || !currentFragment.handleKeyDown(keyCode, event))
					{

						return super.onKeyDown(keyCode,
								event);
					}

				}
				else
				{
					mDrawerLayout.closeDrawers();
				}
			}
		}
		return true;
	}

	/**
	 * Enters EDIT_MODE for the current fragment. It refills the edit bar's right container and the
	 * bottom bar from the fragment, sets its title and plays the grow animation on the new
	 * buttons. It then shows the edit bar and locks the drawer closed.
	 */
	@Override
	public void onDrawerPageOpened(Context context)
	{
		pageMode = EDIT_MODE;
		ViewGroup parentView = (ViewGroup) topBarEdit.barView.findViewById(R.id.ll_frag_right);
		parentView.removeAllViews();
		rightMenuViews.clear();
		List<View> viewList = buildRightViews(parentView, mContext);
		if (viewList != null)
		{

			rightMenuViews.addAll(viewList);
		}

		setTitleText(currentFragment.getTitle());

		updateMenuBackgrounds();

		bottomViews.clear();
		this.bottomLayout.removeAllViews();

		List<View> bottomList = buildBottomViews(mContext,
				this.bottomLayout);
		if (bottomList != null)
		{
			bottomViews.addAll(bottomList);
		}

		for (View v : bottomViews)
		{

			MenuItemInfo menuInfo = getMenuItemInfo(v);
			MenuItemData menudata = menuInfo.menuData;
			// Only bottom buttons whose data has a title are animated.
			if (menudata.getTitle() != null && menudata.getTitle() != null)
			{

				v.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.scale_big_myself));

			}
		}
		for (View v : rightMenuViews)
		{
			v.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.scale_big_myself));
		}
		updateTopBarVisibility();

	}

	/**
	 * Leaves edit mode: empties the bottom buttons, shows the normal bar and unlocks the drawer,
	 * without rebuilding the normal bar's buttons.
	 */
	@Override
	public void onDrawerPageClosed(Context context)
	{
		pageMode = NORMAL_MODE;
		updateBottomBar(isDrawerOpen());
		updateTopBarVisibility();

	}

	/**
	 * NORMAL_MODE also empties bottomViews and hides the bottom layout. EDIT_MODE shows the layout
	 * only when it has buttons and locks the drawer closed so a swipe cannot open it.
	 */
	private void updateTopBarVisibility()
	{
		if (pageMode == NORMAL_MODE)
		{
			topBarEdit.barView.setVisibility(View.GONE);
			topBarNormal.barView.setVisibility(View.VISIBLE);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			bottomViews.clear();
			bottomLayout.setVisibility(View.GONE);

		}
		else
		{
			if (pageMode == EDIT_MODE)
			{
				topBarEdit.barView.setVisibility(View.VISIBLE);
				topBarNormal.barView.setVisibility(View.GONE);
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
				if (bottomViews.isEmpty())
				{
					bottomLayout.setVisibility(View.GONE);
				}
				else
				{
					bottomLayout.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	/**
	 * Writes to the title view of the active mode and reapplies the title colour; passing
	 * KEY_ORIGINAL_TITLE keeps the current text.
	 */
	@Override
	public void setTitleText(String text)
	{
		TextView tv = null;

		if (pageMode == NORMAL_MODE)
		{
			tv = topBarNormal.titleView;
			tv.setTextColor(getColorEx(R.string.col_activity_title_text_color));
		}
		else
			if (pageMode == EDIT_MODE)
			{
				tv = topBarEdit.titleView;
				tv.setTextColor(getColorEx(R.string.col_activity_title_text_color));
			}

		if (text.equals(KEY_ORIGINAL_TITLE))
		{
			tv.setText(tv.getText());
		}
		else
		{
			tv.setText(
					text);
		}

	}

	/**
	 * True only in EDIT_MODE.
	 */
	@Override
	public boolean isEditPage()
	{
		return (pageMode != NORMAL_MODE) && (pageMode == EDIT_MODE);
	}

	@Override
	public void refreshCurrentFragment()
	{
		currentFragment.refresh();

	}

	@Override
	public List<View> getRightMenuViews()
	{
		return rightMenuViews;
	}

	/**
	 * Finds the TextInCicle badge inside an item root; used for the title circle and both notify
	 * badges.
	 */
	final TextInCicle findTitleView(View itemRoot)
	{

		return MenuItemBuilder.getBadgeView(itemRoot);
	}

	/**
	 * Counts a partly slid drawer as open, unlike isDrawerOpened, which needs it fully open.
	 */
	final boolean isDrawerOpen()
	{
		return mDrawerLayout.isDrawerVisible(Gravity.LEFT);
	}

	private boolean isDrawerOpened()
	{
		return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
	}

	/**
	 * Narrows the toggle icon as the drawer moves. Fully open: offsets up to 0.6 scale the width
	 * to 1 - offset, so 0.5 gives 0.5. Otherwise offsets from 0.4 scale it to 1.4 - offset, so 0.4
	 * gives 1.0 and 1.0 gives 0.4. Other offsets leave the icon unchanged.
	 */
	private void updateToggleIcon(float offset, ImageView toggle)
	{
		boolean isClosedToOpening = false;
		if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)
				&& mDrawerLayout.isDrawerOpen(Gravity.LEFT))
		{
			isClosedToOpening = true;
		}
		if (isClosedToOpening)
		{
			if (offset <= 0.6f)
			{
				toggle.setImageDrawable(scaleDrawable(drawerToggleIcon, 1 - offset));
			}
		}
		else
		{
			if (offset >= alphaThreshold)
			{
				toggle.setImageDrawable(scaleDrawable(drawerToggleIcon, 1 - offset + 0.4f));
			}
		}

	}

	private void startBackgroundTask()
	{
		StartupTask task = new StartupTask(
				this);
		task.execute();

	}

	/**
	 * Chooses the login service arguments. Logged in with stored login data, or logged out with no
	 * initial login needed, starts it with 9, 0, true; otherwise it gets 0, the last unread act id
	 * and the service-initialized flag. Afterwards the _id preference is seeded with 0 if absent.
	 */
	final void handleLogin()
	{
		Boolean isLogin = hcautz.getInstance().isLogined(getBaseContext());
		Boolean loginDataExist = LoginServiceHelper.hasLoginData(getBaseContext());
		if (isLogin
				&& loginDataExist)
		{
			LoginServiceHelper.startService(this, 9, 0, true);
		}
		else
		{
			boolean needLogin = LoginServiceHelper.needInitLogin(getBaseContext());
			if (needLogin)
			{
				boolean serviceInit = LoginServiceHelper.isServiceInitialized(getBaseContext());
				int lastId = ActModel.getLastActIdNoRead(getBaseContext());
				LoginServiceHelper.startService(this,
						0, lastId, serviceInit);
			}
			else
			{
				LoginServiceHelper.startService(this, 9, 0, true);
			}
		}
		if (AppPrefs.prefs(getBaseContext()).getInt("_id", -1) == -1)
		{
			AppPrefs.prefs(getBaseContext()).edit().putInt("_id", 0).commit();
		}

	}

	public BroadcastReceiver appReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (ACTION_FINISH_MAIN.equals(intent.getAction()))
			{
				finish();
			}
			else
			{
				handleLogin();
			}
		}
	};

	@Override
	public void updateViewSkin(List<View> viewList)
	{
		MenuItemBuilder.updateViewSkin(viewList);
	}

	@Override
	public void refreshBarItemSKinView(View v)
	{
		MenuItemBuilder.refreshBarItemSKinView(v);
	}

	@Override
	public MenuItemInfo getMenuItemInfo(View v)
	{

		return MenuItemBuilder.getMenuItemInfo(v);
	}

	/**
	 * Returns false when it shows the login prompt instead of opening the backup record screen.
	 */
	private boolean checkLoginForMenu(int menuId)
	{
		boolean close = true;
		if (hcautz.getInstance().isLogined(getApplicationContext()))
		{
			startPage(
					BackupRecordActivity.class);
		}
		else
		{
			showLoginDialog(mContext, menuId);
			close = false;
		}
		return close;
	}

	/**
	 * A successful unlock clears the pending check and calls onResume directly, so the unlocked
	 * branch registers receivers and refreshes the card; any other unlock result finishes the
	 * activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode,
				resultCode, data);

		boolean result = resultCode == RESULT_OK;
		if (requestCode == REQUEST_UNLOCK)
		{
			if (result)
			{
				securityCheckPending = false;
				onResume();
			}
			else
			{
				finish();
			}
		}
		else
		{
			// anyway,pass the requestCode and resultCode to currentFragment
			if (currentFragment != null
					&& currentFragment.isAdded() && !currentFragment.isRemoving())
			{
				currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/**
	 * Index 1 launches the pattern check with back disabled, index 2 the PIN check in verify mode;
	 * any other index launches nothing and leaves securityCheckPending set.
	 */
	private void checkSecurityLock()
	{
		Intent newIntent = new Intent();
		int type = AppPrefs.getCkSelectionIndex(getApplicationContext());
		switch (type)
		{
			case 1:
				newIntent.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
				newIntent.putExtra(ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
				newIntent.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER,
						getApplicationContext().getString(R.string.lockpattern_need_to_unlock_use));
				break;
			case 2:
				newIntent.setClass(getApplicationContext(), NumPinActivity.class);
				newIntent.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
				newIntent.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
				break;
			default:
				return;
		}
		startActivityForResult(newIntent, REQUEST_UNLOCK);
	}

	/**
	 * With connect state 1 it shows the controlling client's name and the connect start time in
	 * the user's date format, defaulting to "default" when unset. It also offers an unlink button
	 * that clears the remote menu badge. Any other state shows a disconnected message.
	 */
	private void showRemoteStatusDialog()
	{
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getString(R.string.remote_sms_status_title));
		String remoteName = MyInfoCache.getInstance().getClientName();
		if (MyInfoCache.getInstance().getConnectState() == 1)
		{
			String message = getString(R.string.remote_sms_status_message_control) + remoteName;

			long time = MyInfoCache.getInstance().getConnectStartTime();
			String datef = AppPrefs.prefs(mContext).getString(
					"pkey_date_format", "default");
			String oldtime = AppUtils.formatDateTime(
					mContext, time, datef);

			LinearLayout view = new LinearLayout(getApplicationContext());
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setPadding(30, 20, 30, 20);
			TextView messageView = new TextView(getApplicationContext());
			messageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT,
					1));
			messageView.setText(message);
			messageView.setTextColor(getColor("dialog_color_text"));
			view.addView(messageView);
			TextView timeView = new TextView(getApplicationContext());
			view.addView(timeView);
			timeView.setText(oldtime);
			timeView.setTextColor(getColor("dialog_color_text"));
			builder.setView(view);
			builder.setPositiveButton(R.string.remote_sms_status_unlink,
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(
								DialogInterface dialog,
								int which)
						{
							DeviceUtil.unlinkRemote(mContext);
							findMenuItem(4).setShowBadge(false);
							menuAdapter.notifyDataSetChanged();
							AppUtils.showToast(
									ConversationExList.this,
									getString(R.string.remote_sms_status_unlink_toast));
							dialog.dismiss();

						}
					});
			builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
		}
		else
		{
			builder.setMessage(getString(R.string.remote_sms_status_disconnect));
			builder.setNegativeButton(R.string.yes, (DialogInterface.OnClickListener) null);
		}

		builder.show();
	}

	/**
	 * Called by ScreenStateReceiver2; a home press re-arms the lock check only when the screen
	 * receiver was registered.
	 */
	@Override
	public void setHomePress(boolean isHomePress)
	{
		this.isHomePress = isHomePress;
		if (screenReceiverRegistered
				&& this.isHomePress)
		{
			securityCheckPending = true;
		}
	}

	/**
	 * Same rule for the screen turning off.
	 */
	@Override
	public void setScreenOff(boolean isScreenOff)
	{
		this.isScreenOff = isScreenOff;
		if (screenReceiverRegistered
				&& this.isScreenOff)
		{
			securityCheckPending = true;
		}

	}

	/**
	 * Logged in: fills name, avatar, online tag, storage and VIP badge from MyInfoCache. Logged
	 * out: shows the not-logged-in text with the cached default avatar.
	 */
	final void updatePersonCard(Boolean isLogined)
	{
		MyInfoCache info = MyInfoCache.getInstance();
		if (isLogined)
		{
			personViews.loginingLayout.setVisibility(View.GONE);
			personViews.loginedLayout.setVisibility(View.VISIBLE);
			personViews.nameView.setText(info.getNickname2());

			if (AppPrefs.isCircleStyle(mContext))
			{
				personViews.avatarView.setImageBitmap(info.getAvatarBitmap());
			}
			else
			{

				personViews.avatarView.setImageBitmap(info.getAvatarBitmap());
			}

			if (DeviceUtil.isShowOnlineStatus(mContext))
			{
				personViews.loginTagView.setVisibility(View.VISIBLE);
				// A positive status picks status icon 1, anything else icon 0.
				if (info.getStatus() > 0)
				{
					personViews.loginTagView.setBackgroundResource(info.getStatusIcon(1));
				}
				else
				{
					personViews.loginTagView.setBackgroundResource(info.getStatusIcon(0));
				}
			}
			else
			{
				personViews.loginTagView.setVisibility(View.INVISIBLE);
			}

			long total = MyInfoCache.getInstance().getSpeaceTotal();

			long currentUsed = MyInfoCache.getInstance().getCurrentUsedC2();
			if (total >= 0
					|| currentUsed >= 0)
			{
				// When more is used than the total, the used text is emptied and the total view
				// shows the not-enough message; otherwise both formatted sizes are joined by a
				// slash, e.g. 20 used of 100 reads as used/total.
				if (total < currentUsed)
				{
					personViews.usedCapacityView.setText("");
					personViews.totalCapacityView.setText(R.string.speace_no_enough);
				}
				else
				{
					personViews.usedCapacityView.setText(AppUtils.formatFileSize(currentUsed)
							+ "/");
					personViews.totalCapacityView.setText(AppUtils.formatFileSize(total));
				}
			}

			// Levels 1 to 3 pick a VIP drawable; any other level leaves the previous image.
			switch (MyInfoCache.getInstance().getServerLevel2())
			{
				case 1:
					personViews.vipLevelView.setImageDrawable(getCustomDrawable(R.string.dr_ic_common_vip));
					break;
				case 2:
					personViews.vipLevelView.setImageDrawable(getCustomDrawable(R.string.dr_ic_silver_vip));
					break;
				case 3:
					personViews.vipLevelView.setImageDrawable(getCustomDrawable(R.string.dr_ic_gold_vip));
					break;
			}

		}
		else
		{
			personViews.loginingLayout.setVisibility(View.VISIBLE);
			personViews.loginedLayout.setVisibility(View.GONE);

			// Built once per instance and reused by later logged-out refreshes.
			if (avatarCache == null)
			{
				Bitmap avatarImg = ((BitmapDrawable) AppUtils
						.getSkinDrawable(R.string.dr_ic_side_head)).getBitmap();
				if (AppPrefs.isCircleStyle(mContext))
				{

					avatarCache = BitmapUtil.toRoundBitmap(avatarImg);
				}
				else
				{
					avatarCache = avatarImg;
				}
			}

			personViews.avatarView.setImageBitmap(avatarCache);
			personViews.notLoginView.setText(R.string.login_not);
		}

	}

	/**
	 * Redraws the drawer list; the argument is not read.
	 */
	final void refreshMenu(Boolean isRemote)
	{

		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * The first MoPubView in the ad slot is destroyed before super.onDestroy. Receivers, the ad
	 * config task and the image cache are released only when onCreate did not exit early.
	 */
	@Override
	protected void onDestroy()
	{
		if (adContainer != null)
		{
			int childCount = adContainer.getChildCount();
			for (int i = 0; i < childCount; i++)
			{
				View v = adContainer.getChildAt(i);
				if (v != null
						&& v instanceof MoPubView)
				{

					((MoPubView) v).destroy();
					break;
				}
			}
		}

		super.onDestroy();
		if (!finishing)
		{
			if (screenReceiver != null)
			{
				this.unregisterReceiver(screenReceiver);
				screenReceiver = null;
				screenReceiverRegistered = false;
			}
			if (connectReceiver != null)
			{
				this.unregisterReceiver(connectReceiver);
				connectReceiver = null;

			}

			if (appReceiver != null)
			{
				this.unregisterReceiver(appReceiver);
				appReceiver = null;
			}
			if (networkReceiver != null)
			{
				this.unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
			if (loadTask != null)
			{
				loadTask.cancel(false);
				loadTask = null;
			}

			ImageLoader.getInstance().clearCache();
		}

	}

	/**
	 * The reload key restarts the activity; a change to currentId reskins the activity and, while
	 * attached, the current fragment.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
		if (AppPrefs.PREF_RELOAD_KEY.equalsIgnoreCase(key))
		{
			AppUtils.restartActivity(this);
		}
		else if (key.equalsIgnoreCase("currentId"))
		{
			setViewSkin();
			if (currentFragment.isAdded() && !currentFragment.isDetached())
			{
				currentFragment.onSkinChanged();
			}
		}

	}

	/**
	 * Login stores MODEL_VIEW_KEY under the menu id as a string in MenuPrefs before opening
	 * LoginActivity; cancel only dismisses.
	 */
	private void showLoginDialog(final Context context, final int menuid)
	{
		DialogBuilder builder = new DialogBuilder(context);
		builder.setIcon(
				R.drawable.ic_sms_error);
		builder.setTitle(
				R.string.tip_dialog_title); // 标题
		builder.setMessage(getString(R.string.permission_refresh_dialog_message));// 内容
		builder.setPositiveButton(R.string.key_login,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,
							int which)
					{
						MenuPrefs.getInstance().putString(menuid + "",
								MODEL_VIEW_KEY);
						Intent intent = new Intent(context,
								LoginActivity.class);
						startActivity(intent);

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog,
							int which)
					{
						dialog.dismiss();

					}
				});
		builder.create()
				.setOnCancelListener(
						new DialogInterface.OnCancelListener()
						{

							@Override
							public void onCancel(DialogInterface dialog)
							{

							}
						});
		builder.show();
	}

	final void setMenuState(int menuState)
	{
		this.menuState = menuState;
	}

	/**
	 * localReceiver refreshes the drawer only while this holds.
	 */
	final boolean isMenuDefault()
	{
		return menuState == MENU_NONE;
	}

	@Override
	public List<View> getBottomViews()
	{
		return bottomViews;
	}

	/**
	 * Only page 5 reacts: its menu badge shows while a fresh MenuStateFragment reports that not
	 * everything is read.
	 */
	@Override
	public void onMenuChanged(String action)
	{

		if (5 == currentPosition)
		{

			MenuStateFragment frag = new MenuStateFragment();
			findMenuItem(currentPosition).setShowBadge(
					!frag.isAllRead());
			menuAdapter
					.notifyDataSetChanged();
		}

	}

	/**
	 * Moves both panes with the slide offset, 0 closed and 1 open. The list fades in with alpha
	 * equal to offset and slides from its own width off to the left to 0. The content pane,
	 * pivoted at its right edge and vertical middle, shrinks from 1 to mContentScale and shifts
	 * right by the list width times offset.
	 */
	private void animateDrawer(View panel, float offset)
	{
		View pager = mDrawerLayout.getChildAt(0);
		float unOffset = 1 - offset;
		View listContainer = this.listContainer;
		float rightTranslation = (listContainer.getLayoutParams().width);
		float newScale = scaleMin + 0.1f * unOffset;
		ViewHelper.setAlpha(listContainer, offset);
		Logger.d(
				"androidAmation", "androidAmation listView.getMeasuredWidth()" + rightTranslation);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		}

		int width = AppUtils.getScreenWidth(mContext);
		int height = AppUtils.getScreenHeight(mContext);
		ViewHelper.setTranslationX(listContainer, -(rightTranslation)
				* unOffset);
		ViewHelper.setPivotX(pager, width);
		ViewHelper.setPivotY(pager, height / 2);

		// the content shrinks so that it keeps clear of the ad areas at top and bottom
		float mContentScale = (float) (height - (int) getResources().getDimension(R.dimen.ads_parent_height) * 2) / height;
		// Example: 1080 by 1920 px, ads_parent_height 60 px and a 720 px list give mContentScale =
		// 1800 / 1920 = 0.9375. At offset 0.5 the scale is 0.96875, the list sits at -360 and the
		// pane moves 360 - 1080 * 0.03125 = 326.25 px.
		float newContentScale = unOffset * (1 - mContentScale) + mContentScale;
		ViewHelper.setTranslationX(pager, (rightTranslation) * offset - width * (1 - newContentScale));
		ViewHelper.setScaleY(pager, newContentScale);
		ViewHelper.setScaleX(pager, newContentScale);

	}

	/**
	 * While KEY_DRAWER_LAYOUT is unset or true the top bar notify badge shows; once it is off, the
	 * badge mirrors the badge on menu item 1, so menuItemViews must already hold that item.
	 */
	final void updateNotifyVisibility()
	{
		SharedPreferences pref = AppPrefs.prefs(mContext);
		boolean isVisible = pref.getBoolean(KEY_DRAWER_LAYOUT, true);
		if (!isVisible)
		{
			isVisible = findTitleView(menuItemViews.get(1)).getVisibility() == View.VISIBLE;
		}

		int visible = isVisible ? View.VISIBLE : View.GONE;
		findTitleView(topBarNormal.notifyView).setVisibility(visible);
	}

	/**
	 * Sends ACTION_FINISH_MAIN through the application context; any instance whose appReceiver is
	 * registered finishes on receipt.
	 */
	public static void sendFinishBroadcast()
	{
		Context ctx = MmsApp.getContext();
		Intent i = new Intent(ACTION_FINISH_MAIN);
		ctx.sendBroadcast(i);

	}

	@Override
	public void setDrawerBackground(Drawable background)
	{
		if (mDrawerLayout != null)
		{
			// Child 0 of the drawer layout is the content pane that animateDrawer scales.
			View pager = mDrawerLayout.getChildAt(0);
			pager.setBackgroundDrawable(background);
		}

	}

	/**
	 * The three build methods hand bar construction to currentFragment, which must already be set.
	 */
	@Override
	public List<View> buildLeftViews(ViewGroup container, Context ctx)
	{
		return currentFragment.buildLeftViews(container, ctx);
	}

	@Override
	public List<View> buildBottomViews(Context ctx, View container)
	{
		return currentFragment.buildBottomViews(ctx, container);
	}

	@Override
	public void onNoop()
	{

	}

	@Override
	public List<View> buildRightViews(ViewGroup container, Context ctx)
	{
		return currentFragment.buildRightViews(container, ctx);
	}

}
