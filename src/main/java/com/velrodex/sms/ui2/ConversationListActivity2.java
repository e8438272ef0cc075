/*
 * Runs the main conversation list screen. It is a two-page ViewPager holding the label list and
 * the service page, with a tab bar or toolbar on top, a side drawer, a floating add button, a
 * bottom loading tip and a notify bar. onCreate builds the layout, pager, drawer and ads in a
 * fixed order, then registers broadcast receivers and a preference listener; onDestroy releases
 * them unless the instance finished early as a duplicate. Skin broadcasts and preference changes
 * re-skin the activity and fan out to each added page fragment. The lock flag needUnlock is
 * cleared by a broadcast, a launch extra or a successful unlock result, and set again by home or
 * screen-off callbacks.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.mainframe.FabUtil;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.DrawerAdManager;
import com.velrodex.sms.autoreply.AutoReplyManager;
import com.velrodex.sms.autoreply.AutoReplyPrefs;
import com.velrodex.sms.background2.ScreenStateReceiver2;
import com.velrodex.sms.backup.BaseEditFragment;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.backup.ModelPrefs;
import com.velrodex.sms.backup.ServiceFragment;
import com.velrodex.sms.base.DrawerAdapter;
import com.velrodex.sms.base.DrawerControl;
import com.velrodex.sms.base.GuideHelper;
import com.velrodex.sms.base.ModeListener;
import com.velrodex.sms.base.PagerBarController;
import com.velrodex.sms.base.ScreenLockActivity;
import com.velrodex.sms.base.ThemeColors;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarController;
import com.velrodex.sms.base.ToolbarMenuHost;
import com.velrodex.sms.base.ViewAttacher;
import com.velrodex.sms.member.IabHelperManager;
import com.velrodex.sms.cache.CacheHelper;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AppUpdateChecker;
import com.velrodex.sms.ui.base.BitmapCache2;
import com.velrodex.sms.ui.base.CheckableListHelper;
import com.velrodex.sms.ui.base.MessageActivity;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui.base.TitledFragmentStatePagerAdapter;
import com.velrodex.sms.compat2.TaskInfoUtils;
import com.velrodex.sms.parcel.ParcelableBase;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.conversation3.ConversationListFragment;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.adapter.DrawerSwitchItemAdapter;
import com.velrodex.sms.intercept.InterceptUtil;
import com.velrodex.sms.label.ConversationListLabelData;
import com.velrodex.sms.label.ConversationListLabelFragment;
import com.velrodex.sms.label.ConversationListLabelUtil;
import com.velrodex.sms.recycle.RecycleActivity;
import com.velrodex.sms.recycle.UnreadMessagesActivity;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.audiomsg.PageIndicator;
import com.velrodex.sms.prefs.CarAutoReplyPreferences;
import com.velrodex.sms.privacy.FlagHolder;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.cardborder.ActivityStack;
import com.velrodex.sms.conversation6.MessageRecycleUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.search.SearchBar;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.background3.DrawableSetting;
import com.velrodex.sms.swipe.SwipeLayout;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui.conversation.utils.AiRewardAdControl;
import com.velrodex.sms.ui.conversation.utils.MaxRewardedAdManager;
import com.velrodex.sms.ui.conversation.utils.RewardAdUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.ResclientBusiness;
import com.velrodex.sms.common2.DrawableHelper;
import com.velrodex.sms.widget2.SwipeLockViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callbacks of the toolbar, pager bar, FAB, drawer, search bar and screen-state
 * helpers, so those helpers call back into the activity. Most of these callbacks hand the work on
 * to whichever pager page is current.
 */
public class ConversationListActivity2 extends ScreenLockActivity implements
        ToolbarMenuHost, ScreenStateReceiver2.ScreenStateListener,
        ModelPrefs.OnPrefSetListener,
        PagerBarController.ScrollingToggle,
        ConversationListFragment.SearchBarHost,
        FabUtil.FabHost, ModeListener,
        DrawerControl.DrawerActionListener {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Page indices into the pager adapter. They match the order in which initViewPager adds the
     * pages: the label fragment at 0 and the service fragment at 1.
     */
    public static final int TAB_CONVERSATION = 0;
    public static final int TAB_SERVICE = 1;
    /**
     * Page used when onCreate has no saved state.
     */
    private static final int FIRST_POSITION = TAB_CONVERSATION;
    private static final String FIRST_TIME_APP_KEY = "MAIN_FRIST_TIME_APP";
    /**
     * Bundle key under which onSaveInstanceState stores the current tab and onCreate reads it
     * back.
     */
    private static final String ID_KEY = "KEY_ID";

    public static final String MODEL_VIEW_KEY = "MODEL_VIEW_KEY";

    protected static final long DELAY_MILLIS = 3000;

    /**
     * Intent extra read by handleIntentPosition to choose the starting page. When it is absent,
     * the position restored or defaulted in onCreate is kept.
     */
    public static final String POSITION_KEY = "INTNET_KEY_POSITION";

    /**
     * Extra ConversationUtil.backToMainIfNeeded puts when it reopens the list after a conversation
     * (false: not started by a back press). The lock check does not depend on it.
     */
    public static final String EXTRA_FROM_BACK = "EXTRA_FROM_BACK";

    /**
     * Package checked by checkAppMigration. When it is installed, the screen may offer a data copy
     * or an uninstall reminder, and uninstallPackage targets it.
     */
    public static final String PACKAGE_NAME = "com.velrodex.nextsms";

    /**
     * Request code for the lock screen started by launchLockScreen. onActivityResult consumes this
     * result before any page fragment sees results.
     */
    public static final int REQUEST_UNLOCK = 552;

    /**
     * Sentinel for pendingRequestType meaning that no request is waiting on a login.
     * isLockTypeNone tests for it.
     */
    protected static final int NOT_SET = -108;

    private static final float DIM_ALPHA = 0.8f;

    /**
     * Drawer menu item whose badge updateUnreadCount fills with the unread message count.
     */
    private static final int UNREAD_BADGE_INDEX = 6;

    /**
     * Boolean launch extra read in onResume. A false value clears needUnlock for that launch, and
     * onResume then writes true back into the intent.
     */
    public static String NEED_CHECK_SECURITY_EXTRA = hcautz.getInstance().a1(
            "BE8D588889816DD0F32F8FC60BD445CEC778D06624074244");
    /**
     * Broadcast action that makes mainReceiver finish this activity. sendFinishBroadcast sends it
     * from anywhere in the app.
     */
    public static String ACTION_FINISH_MAIN = "com.velrodex.action.finishmainui";
    /**
     * Broadcast action that makes mainReceiver clear needUnlock.
     */
    public static String ACTION_CHANGE_LOCK_STATUS = "com.velrodex.action.changelockstatus";

    /**
     * Holds the two page fragments. Receivers and callbacks reach pages through its getItem, so it
     * must be set in initViewPager before any of them runs.
     */
    private TitledFragmentStatePagerAdapter pagerAdapter;

    /**
     * Either the pager from the inflated layout or a SwipeLockViewPager built in code.
     * onModeChanged casts it to SwipeLockViewPager.
     */
    private ViewPager viewPager;
    /**
     * Restored from saved state, then overridden by the launch intent, and applied through
     * setMode.
     */
    private int currentPosition;    // 当前选中的Tab

    private View rootView;  // 整个根布局
    private DrawerControl sideMenuManager;   // 侧边栏管理
    private DrawerAdManager adBinder;    //侧边栏广告
    private NotifyBarHelper notifyBarHelper;  // 通知栏
    private io.reactivex.disposables.Disposable loadDisposable;  //RxJava 订阅
    /**
     * Non-null and not yet disposed while an unread count query is running. updateUnreadCount uses
     * this to avoid starting a second query.
     */
    private io.reactivex.disposables.Disposable unreadDisposable;  //RxJava 未读红点监听
    private ScreenStateReceiver2 extraReceiver;    // 屏幕状态广播接收者
    /**
     * Public so ViewAnimatorListener can set its visibility. updateLoadingTip looks it up lazily
     * the first time it is needed.
     */
    public View loadingTipView;  // 底部加载监听动画
    public TextView loadingTextView; // 加载时的文字
    private FabUtil fabHelper;   // 根据初始化的一些条件进行显示或隐藏悬浮按钮

    private BroadcastReceiver contentReceiver;   //内容视图的广播
    private BroadcastReceiver secondaryReceiver; //未使用的广播

    private Context activityContext;    //上下文
    private IntentFilter intentFilter;   //广播过滤器，并没有注册和使用
    private DrawerAdapter.OnItemClickListener filterHelper;
    private LoadAdConfigTask adConfigTask;    //加载广告的异步任务
    /**
     * Created once on first need and then reused. showSyncSmsDialog shows it only when it is not
     * already showing.
     */
    private AlertDialog syncDialog;   //同步短信提示框
    /**
     * Set when onCreate finishes a duplicate instance before building any views. onDestroy then
     * returns early, because the drawer, notify bar and ad binder were never created.
     */
    private boolean navigateFixed = false;   //导航是否已修正
    /**
     * mainReceiver clears it on the first connectivity broadcast. Later connectivity broadcasts
     * match none of its branches and change nothing.
     */
    private boolean ignoreConnectivityChange = true;   //是否忽略第一次连接变化
    /**
     * Cleared by the change-lock broadcast, a false security extra or a successful unlock result.
     * It is set again by home or screen-off only while resumeLockEnabled is true.
     */
    public boolean needUnlock = true;    //是否需要密码解锁
    /**
     * The login button in showLoginDialog sets it to the request type; cancelling or dismissing
     * that dialog puts it back to NOT_SET.
     */
    private int pendingRequestType = NOT_SET;   //待处理的请求类型，默认NOT_SET

    private SearchBar searchView;    //搜索View
    private FloatingActionButton fab;  //悬浮按钮
    /**
     * Package-visible so ViewAnimatorListener can write it. It becomes true at the start of any
     * show or hide animation and takes the target state at the end.
     */
    boolean isLoadingTipShown;
    private CacheHelper cacheHelper;
    private boolean pendingFlag;
    /**
     * Gates whether setHomePress and setScreenOff set needUnlock again. onDestroy clears it when
     * it unregisters extraReceiver.
     */
    private boolean resumeLockEnabled = false;   //是否允许执行锁定
    private boolean screenOff2 = false;      //屏幕是否锁屏了
    private boolean homePressed2 = false;   //是否点击了home按钮

    /**
     * Handles the list-page and all-page UI update actions registered in registerReceivers. It
     * reapplies the activity skin, then refreshes each page that is added and not detached, so
     * pages without a view are skipped.
     */
    public BroadcastReceiver skinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("action_list_page_ui_update".equals(intent.getAction())
                    || "action_all_page_ui_update".equals(intent.getAction())) {
                setViewSkin();

                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    BaseEditFragment fragment = (BaseEditFragment) pagerAdapter
                            .getItem(i);

                    if (fragment.isAdded() && !fragment.isDetached()) {
                        fragment.refreshUi();
                    }
                }
            }
        }
    };

    /**
     * Dispatches on the action: finish the screen, clear the lock flag, swallow the first
     * connectivity change, or handle account connection events. A null intent or an empty action
     * is ignored.
     */
    public BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (action.equals(ACTION_FINISH_MAIN)) {
                    finish();
                } else if (action.equals(ACTION_CHANGE_LOCK_STATUS)) {
                    needUnlock = false;
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && ignoreConnectivityChange) {
                    ignoreConnectivityChange = false;
                } else if (action.equals(ConnectionEvent.actionConnectEvent)) {
                    // Every page that reports handlesConnectEvent gets the raw intent before the
                    // event status is read.
                    for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                        BaseEditFragment fragment = (BaseFragment) pagerAdapter
                                .getItem(i);

                        if (fragment.handlesConnectEvent()) {
                            fragment.onConnectEvent(intent);
                        }
                    }

                    // The ConnectionEvent parcel is read under ParcelableBase.EXTRA_NAME, and its
                    // status picks the login or logout handling.
                    ConnectionEvent event = (ConnectionEvent) intent
                            .getParcelableExtra(ParcelableBase.EXTRA_NAME);

                    AppLog.logMessage("",
                            "connectReceiver:" + event.getStatus());

                    switch (event.getStatus()) {
                        // If login backup is not yet initialised, the account state is refreshed,
                        // and the restore screen opens when the user_backup_permission preference
                        // is true. In every GETMYINFO case the drawer is marked logged in and
                        // drawer ads reload.
                        case GETMYINFO:
                            if (!BackupPrefs.isLoginBackupInit(pContext)) {
                                AppUtils.refreshAccountState(activityContext);
                                if (AppPrefs.getBoolean("user_backup_permission", false)) {
                                    Intent restoreIntent = new Intent(pContext, BackupRestoreActivity.class);
                                    startActivity(restoreIntent);
                                }
                            }
                            sideMenuManager.setLoginState(true);
                            if (adBinder != null) {
                                AppLog.logEverywhere("loging_getmyinfo", "EXlist refresh_ad_biner");
                                adBinder.loadDrawerAds();
                            }
                            break;
                        case LOGINOUT:
                            sideMenuManager.setLoginState(false);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };
    private Drawable backgroundDrawable = null;
    private FlagHolder bitmapCache = new FlagHolder();

    /**
     * ACTION_SYNC_SMS opens the sync prompt. Any other action reads an int "type" extra: 3 shows
     * the loading tip, 4 hides it, and other values, including the default -1, do nothing.
     */
    private BroadcastReceiver syncSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_SYNC_SMS".equals(intent.getAction())) {
                showSyncSmsDialog();
            } else {
                int type = intent.getIntExtra("type", -1);
                if (type == 3) {
                    // updateLoadingTip runs first so loadingTipView has been looked up, because
                    // animateLoadingTip does nothing while it is null.
                    updateLoadingTip(viewPager.getCurrentItem(), true);
                    animateLoadingTip(true, true);
                } else if (type == 4) {
                    updateLoadingTip(viewPager.getCurrentItem(), true);
                    animateLoadingTip(false, true);
                }
            }
        }
    };
    /**
     * Built lazily in registerReceivers. onDestroy reads its non-null value as proof that
     * syncSmsReceiver was registered.
     */
    private IntentFilter syncSmsFilter = null;

    /**
     * Passed to AutoReplyManager.connectCurrentBluetooth. When the profile proxy connects, auto
     * reply type 1 is opened if any connected device counts as a car, and closed otherwise.
     */
    private BluetoothProfile.ServiceListener bluetoothListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            boolean isConnectedToCar = CarAutoReplyPreferences.isConnectedToCar(proxy.getConnectedDevices());
            if (isConnectedToCar) {
                AutoReplyManager.getInstance().openAutoReply(1);
            } else {
                AutoReplyManager.getInstance().closeAutoReply(1);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

        }
    };

    /**
     * Animates the tip over 200 ms. Showing moves it to translationY 0 and alpha 1; hiding moves
     * it down by its own height and fades it to 0, so a 48 px tip ends at translationY 48. At the
     * start it is made visible only when showAtStart is set, and at the end it is left VISIBLE or
     * GONE.
     */
    private void animateLoadingTip(final boolean show, final boolean showAtStart) {
        if (loadingTipView != null) {
            // The height is read once, before the animation starts. If the view has not been laid
            // out yet, the height is 0 and a hide only fades.
            int height = loadingTipView.getHeight();
            ViewCompat.animate(loadingTipView).setDuration(200).translationY(show ? 0 : height).alpha(show ? 1 : 0).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    if (showAtStart) {
                        loadingTipView.setVisibility(View.VISIBLE);
                    }
                    // Marked shown during any animation, even a hide, so updateLoadingTip keeps
                    // the tip visible until onAnimationEnd settles the final state.
                    isLoadingTipShown = true;
                    Log.e("isShowLoadingTip", "onAnimationStart:" + isLoadingTipShown);
                }

                @Override
                public void onAnimationEnd(View view) {
                    loadingTipView.setVisibility(show ? View.VISIBLE : View.GONE);
                    isLoadingTipShown = show;
                    Log.e("isShowLoadingTip", "onAnimationEnd:" + isLoadingTipShown);
                }

                // A cancelled animation leaves the visibility and isLoadingTipShown as
                // onAnimationStart left them.
                @Override
                public void onAnimationCancel(View view) {

                }
            }).start();
        }
    }

    /**
     * Applies the drawer's driving-mode switch. If normal auto reply is on without car reply, a
     * confirm dialog first turns normal auto reply off, turns car reply on, checks the box and
     * connects Bluetooth. Otherwise the switch state is saved as car reply at once.
     */
    private void handleDrivingModeSwitch(SwitchCompat checkBox) {

        boolean autoReply = AutoReplyPrefs.isOpen(activityContext);
        boolean autoReplyToCar = AutoReplyPrefs.isCarReply(this);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (autoReply && !autoReplyToCar) {
            String title_car_mod = getString(R.string.dialog_car_autoreply_mod_change_str);
            String dialog_confirm_text = getString(R.string.confirm);
            // pContext must be an Activity here, or the cast throws a ClassCastException.
            CarAutoReplyPreferences.showConfirmDialog(Activity.class.cast(pContext),
                    title_car_mod, dialog_confirm_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AutoReplyManager.getInstance().closeAutoReply(0);
                            AutoReplyPrefs.setOpen(ConversationListActivity2.this, false);
                            AutoReplyPrefs.setCarReply(ConversationListActivity2.this, true);
                            checkBox.setChecked(true);
                            AutoReplyManager.connectCurrentBluetooth(bluetoothAdapter, bluetoothListener);
                        }
                    });
        } else {
            boolean isChecked = checkBox.isChecked();
            // With the switch on and no bonded car device, the dialog only offers to open the car
            // auto-reply settings. The setting below is saved whether or not the user opens them.
            if (isChecked && AutoReplyManager.isNoCarBondedDevice()) {
                Context context = MmsApp.getAppContext();
                CarAutoReplyPreferences.showConfirmDialog(ConversationListActivity2.this,
                        context.getResources().getString(R.string.driving_mode_tip),
                        context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent dirModeIntent = new Intent(ConversationListActivity2.this, CarAutoReplyPreferences.class);
                                startActivity(dirModeIntent);
                            }
                        });
            }
            AutoReplyPrefs.setCarReply(this, isChecked);
            // Turning the switch on connects to the current Bluetooth device so bluetoothListener
            // can decide. Turning it off closes car auto reply (type 1) right away.
            if (isChecked) {
                AutoReplyManager.connectCurrentBluetooth(bluetoothAdapter, bluetoothListener);
            } else {
                AutoReplyManager.getInstance().closeAutoReply(1);
            }
        }
    }

    private boolean isAppInstalled(String packageName) {
        // Null or empty names return false without a package lookup.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }

        return AppUtils.isPackageInstalled(packageName);
    }

    /**
     * Asks for the top running task only. It returns that task's activity count when the task's
     * base activity belongs to this package and this activity was launched with ACTION_MAIN, and 0
     * otherwise. onCreate uses it to detect a duplicate launch stacked in one task.
     */
    private int getTaskActivityCount() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, so the loop checks at most one entry.
        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo task : taskList) {
            ComponentName comp = TaskInfoUtils.getBaseActivity(task);

            if ((comp != null) && (getPackageName().equals(comp.getPackageName()))
                    && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                return task.numActivities;
            }
        }

        return 0;
    }

    /**
     * Empty body, so the calls from initViewPager and setViewSkin change nothing.
     */
    private void refreshTabSkin() {
    }

    /**
     * Picks the background variant from the current orientation. It runs on every onResume.
     */
    private void initListBackground() {
        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        applyListBackground(isPort);
    }

    /**
     * Runs in day mode only. It asks BgRecourseUtil for the landscape background when isPort is
     * false, or the portrait one otherwise, and sets the result on rootView in the callback. In
     * night mode the existing background is left as it is.
     */
    private void applyListBackground(boolean isPort) {
        AppLog.logMessage(TAG, "initConvListBackground apply list background isPort: " + isPort);

        if (!isNightMode()) {
            BgRecourseUtil.getInstance().loadConversationListBg(MmsApp.getAppContext(), !isPort,
                    new ConvAvatarUtil.AvatarCallback() {
                        @Override
                        public void onLoaded(Drawable result) {
                            AppLog.logMessage(TAG, "initConvListBackground onLoadFinish resource start");

                            // The load may finish after the screen has started closing, so the
                            // result is dropped when activityContext is null or the activity is
                            // finishing.
                            if ((activityContext != null) && !((Activity) activityContext).isFinishing()) {
                                AppLog.logMessage(TAG, "initConvListBackground onLoadFinish useresource");
                                rootView.setBackgroundDrawable(result);
                            }
                        }
                    });
        }
    }

    /**
     * Must run before any code that reads activityContext, such as checkOldDataCopy, the receivers
     * and the dialogs. onCreate calls it before handleIntentPosition.
     */
    private void saveContext() {
        activityContext = this;
    }

    /**
     * Needs sideMenuManager, so onCreate calls initSideMenu first. Ads start loading at once into
     * the drawer's ad group and banner group.
     */
    private void initAdBinder() {
        adBinder = new DrawerAdManager(this, sideMenuManager.getAdGroup());
        adBinder.setBannerContainer(sideMenuManager.getBinerAdGroup());
        adBinder.loadDrawerAds();
    }

    /**
     * Builds the drawer around rootView with this activity as its listener and registers the
     * drawer's receivers, which onDestroy releases. Opening the drawer refreshes the unread and
     * intercept badges, and every drawer state change updates the more icon for the current page.
     */
    private void initSideMenu() {
        sideMenuManager = new DrawerControl(rootView, this);
        sideMenuManager.setListener(this);
        sideMenuManager.registerReceivers();
        sideMenuManager.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                updateUnreadCount();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                sideMenuManager.updateMoreIcon(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * Inflates the content layout for tab or toolbar style and removes any fragments already
     * added. It then creates fresh label and service pages and wires the pager to the title bar,
     * the page indicator and the pages' own listeners.
     */
    private void initViewPager() {
        // 初始化 Viewpager Start
        ViewGroup contentParent = (ViewGroup) findViewById(R.id.main_content);  // toolbar的父布局
        // Clearing the container first means the content layouts are never stacked.
        contentParent.removeAllViews();
        if (isTabMode()) {
            // Tab style uses the coordinator layout and shrinks the toolbar to its minimum height.
            contentParent.addView(LayoutInflater.from(this).inflate(R.layout.main_layout_content_coordinarlayout, null));

            // 修正toolbar高度
            getViewSetting().getToolbar().getLayoutParams().height = (int) getResources().getDimension(R.dimen.toolbar_height_min);
        } else {
            contentParent.addView(LayoutInflater.from(this).inflate(R.layout.main_layout_content_tablelayout, null));
        }

        // 调用父类的初始化
        initSuper();

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if (viewPager == null) {    // 适配旧的不带viewpager的，生造一个
            viewPager = new SwipeLockViewPager(pContext);
            // The built pager gets the R.id.viewpager id, so later lookups by that id find it.
            viewPager.setId(R.id.viewpager);
            viewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((ViewGroup) findViewById(R.id.content)).addView(viewPager);
        }

        // 仅在会话页时返回true
        if (viewPager instanceof SwipeLockViewPager) {
            ((SwipeLockViewPager) viewPager).setListener(new SwipeLockViewPager.DragChecker() {
                @Override
                public boolean isDragging() {
                    // Reads the current item on every check, so the drag rule follows page
                    // changes.
                    return viewPager.getCurrentItem() == TAB_CONVERSATION;
                }
            });
        }

        // Every fragment already added is removed, and executePendingTransactions applies the
        // removal at once, so only the page instances created below are attached.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }

            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }

        // Page order fixes the tab indices: 0 is the label list (TAB_CONVERSATION) and 1 is the
        // service page (TAB_SERVICE).
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new ConversationListLabelFragment());
        pages.add(new ServiceFragment());

        // Titles are read once here. The page listener and the toolbar spinner both index this
        // array by page position.
        final String[] titles = new String[]{((BaseEditFragment) pages.get(0)).getFragmentTitle(),
                ((BaseEditFragment) pages.get(1)).getFragmentTitle()};

        pagerAdapter = new TitledFragmentStatePagerAdapter(this, pages, null);
        viewPager.setAdapter(pagerAdapter);

        // 标题栏处理
        mMultMode.setDayMode(!isNightMode());
        // Tab style binds a PagerBarController to this activity. Toolbar style uses a
        // ToolbarController whose spinner of page titles drives the pager. Both start outside edit
        // mode.
        if (isTabMode()) {
            createModeType(ToolbarActivity.ModeType.ToolTabPager);
            ((PagerBarController) mMultMode).bind(this, this);
            mMultMode.setEditMode(false);
        } else {
            createModeType(ToolbarActivity.ModeType.ToolBar);
            ((ToolbarController) mMultMode).init(this, this);
            ((ToolbarController) mMultMode).setupSpinner(titles, viewPager);
            mMultMode.setEditMode(false);
        }

        refreshTabSkin();

        // 监听viewpager
        viewPager.setCurrentItem(TAB_CONVERSATION);
        // setCurrentItem runs before these listeners are added, so it fires no onPageSelected at
        // startup.
        viewPager.addOnPageChangeListener(new PageIndicator(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // On each page switch it retitles in tab style and lets the new page take or hide the
            // FAB. It also shows the loading tip only on page 0 and enables the notify bar only on
            // the conversation page.
            @Override
            public void onPageSelected(int position) {
                if (isTabMode()) {
                    updateTitle(titles[position]);
                }

                collapse();
                updateLoadingTip(position, true);
                notifyBarHelper.setEnabled(position == TAB_CONVERSATION);
            }
        });

        // Pages that implement OnPageChangeListener also receive the pager's scroll and selection
        // events.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof ViewPager.OnPageChangeListener) {
                viewPager.addOnPageChangeListener((ViewPager.OnPageChangeListener) fragment);
            }
        }
        // 初始化 Viewpager End
    }

    /**
     * Registers the font-size receiver on the content view, then mainReceiver for connection,
     * connectivity, finish and lock-status actions, then syncSmsReceiver and skinReceiver.
     * onDestroy unregisters each one.
     */
    private void registerReceivers() {
        contentReceiver =
                FontSizeHelper.registerFontSizeReceiver(this, findViewById(android.R.id.content));

        IntentFilter intentFilter = new IntentFilter(ConnectionEvent.actionConnectEvent);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_FINISH_MAIN);
        intentFilter.addAction(ACTION_CHANGE_LOCK_STATUS);

        AppUtils.registerReceiverCompat(this, mainReceiver, intentFilter);

        // The sync filter is built once. Its non-null value tells onDestroy that syncSmsReceiver
        // is registered.
        if (syncSmsFilter == null) {
            syncSmsFilter = new IntentFilter("com.velrodex.messager.sync");
            syncSmsFilter.addAction("ACTION_SYNC_SMS");
        }

        AppUtils.registerReceiverCompat(this, syncSmsReceiver, syncSmsFilter);

        // The local filter variable is reused for the skin actions, after the main filter has
        // already been registered.
        intentFilter = new IntentFilter();
        intentFilter.addAction("action_list_page_ui_update");
        intentFilter.addAction("action_all_page_ui_update");

        AppUtils.registerReceiverCompat(this, skinReceiver, intentFilter);
    }

    /**
     * A POSITION_KEY extra overrides the restored or default page, so an extra of 1 opens the
     * service page. A null intent or a missing extra keeps currentPosition, and the pager moves
     * there in both cases.
     */
    private void handleIntentPosition(Intent parent) {
        if (parent != null) {
            currentPosition = parent.getIntExtra(POSITION_KEY, currentPosition);
        }

        setMode(currentPosition);
    }

    /**
     * Copies the legacy pref_key_old_copy and main_guide_10650 values into AppPrefs, then removes
     * the legacy key with a synchronous commit so the copy happens only once. When permissions are
     * granted, it then runs the migration checks and shows the drawer guide.
     */
    private void checkOldDataCopy() {
        SharedPreferences sharedPreferences = AppPrefs.getPreferences(activityContext);
        if (sharedPreferences.contains("pref_key_old_copy")) {
            AppPrefs.setOldCopyDisabled(activityContext,
                    sharedPreferences.getBoolean("pref_key_old_copy", false));
            AppPrefs.setMainGuideShown(activityContext, sharedPreferences.getBoolean("main_guide_10650", false));
            sharedPreferences.edit().remove("pref_key_old_copy").commit();
        }

        if (hasPermissions()) {
            checkAppMigration();
        }

        if (hasPermissions()) {
            new GuideHelper(this).showGuideDrawer(null);
        }
    }

    private boolean isLockTypeNone() {
        // True when no login request is pending.
        return pendingRequestType == NOT_SET;
    }

    /**
     * Only when no app update is needed, it shows at most one prompt. That is the data-copy dialog
     * if copying is not disabled and PACKAGE_NAME is installed; else the message screen if
     * MessageActivity asks to be shown; else the uninstall reminder if the package is installed
     * and the reminder is due.
     */
    private void checkAppMigration() {
        boolean isNeedUpdate = new AppUpdateChecker(activityContext).checkForUpdate();

        if (!isNeedUpdate) {
            if (!AppPrefs.isOldCopyDisabled(activityContext) && isAppInstalled(PACKAGE_NAME)) {
                showOldDataCopyDialog();
            } else if (MessageActivity.shouldShow(activityContext)) {
                Intent intent = new Intent();
                intent.setClass(activityContext, MessageActivity.class);
                startActivity(intent);
            } else if (isAppInstalled(PACKAGE_NAME) && AppPrefs.isUninstallReminderDue(activityContext)) {
                showUninstallDialog();
            }
        }
    }

    /**
     * Static, so any screen can close the list. The intent goes through
     * AppUtils.setVelrodexPackage before it is sent, and mainReceiver finishes the activity when
     * it arrives.
     */
    public static void sendFinishBroadcast() {
        Context context = MmsApp.getAppContext();
        Intent intent = new Intent(ACTION_FINISH_MAIN);
        AppUtils.setVelrodexPackage(intent);
        context.sendBroadcast(intent);
    }

    /**
     * Does nothing unless the FlagHolder is enabled. Otherwise it recycles the bitmap of
     * backgroundDrawable when that is a BitmapDrawable with a live bitmap, and drops the reference
     * either way so the bitmap is never recycled twice.
     */
    private void recycleBackground() {
        if (!bitmapCache.enabled) {
            AppLog.logMessage("", "cacheflag:no need recycle");

            return;
        }

        if (backgroundDrawable != null) {
            if (backgroundDrawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDrawable;
                Bitmap bitmap = bitmapDrawable.getBitmap();

                if ((bitmap != null) && !bitmap.isRecycled()) {
                    AppLog.logMessage("", "recycle bitmap drawable");
                    bitmap.recycle();
                }
            }

            backgroundDrawable = null;
        }
    }

    private void setPendingRequestType(int type) {
        pendingRequestType = type;
    }

    /**
     * A non-cancelable dialog with three buttons. Transfer now opens DataTransferActivity, remind
     * later only dismisses, and never remind sets the old-copy-disabled preference so
     * checkAppMigration stops offering the copy.
     */
    private void showOldDataCopyDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.show_old_data_copy, null);
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activityContext);
        builder.setTitle(getString(R.string.bind_alert_title)).setCancelable(false);
        Dialog show_old_data_copy_dialog = builder.setView(contentView).create();

        show_old_data_copy_dialog.show();

        TextView tv_ask_data_tranfer = (TextView) contentView.findViewById(R.id.tv_ask_data_tranfer);
        tv_ask_data_tranfer.setText(getString(R.string.ask_data_tranfer));
        Button btn_ok_now = (Button) contentView.findViewById(R.id.btn_ok_now);
        Button btn_show_again = (Button) contentView.findViewById(R.id.btn_show_again);
        Button btn_never_show = (Button) contentView.findViewById(R.id.btn_never_show);

        // All three buttons get the same selected and normal text colour list and the same button
        // drawable from the current skin.
        btn_ok_now.setTextColor(getColorList(getString(R.string.col_font_set_tv_select),
                getString(R.string.col_font_set_tv_normal)));
        btn_show_again.setTextColor(getColorList(getString(R.string.col_font_set_tv_select),
                getString(R.string.col_font_set_tv_normal)));
        btn_never_show.setTextColor(getColorList(getString(R.string.col_font_set_tv_select),
                getString(R.string.col_font_set_tv_normal)));

        btn_ok_now.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));
        btn_show_again.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));
        btn_never_show.setBackgroundDrawable(getCustomDrawable(R.string.dr_xml_btn_tip));

        btn_ok_now.setText(getString(R.string.data_tranfer_now));
        btn_show_again.setText(getString(R.string.notify_after_day));
        btn_never_show.setText(getString(R.string.global_plugin_manage_dialog_dont_notice));

        btn_ok_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_old_data_copy_dialog.dismiss();

                Intent intent = new Intent(activityContext, DataTransferActivity.class);
                startActivity(intent);
            }
        });
        btn_show_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_old_data_copy_dialog.dismiss();
            }
        });
        btn_never_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_old_data_copy_dialog.dismiss();
                AppPrefs.setOldCopyDisabled(activityContext, true);
            }
        });
    }

    /**
     * Login stores requestType as pending before starting LoginActivity on the given context.
     * Cancel, or dismissing the dialog, resets it to NOT_SET, so a pending value means the user
     * chose to log in.
     */
    private void showLoginDialog(final Context mon_ctx, final int requestType) {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(mon_ctx);
        builder.setTitle(R.string.tip_dialog_title);
        builder.setMessage(getString(R.string.permission_refresh_dialog_message));
        builder.positiveButton(R.string.key_login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPendingRequestType(requestType);
                mon_ctx.startActivity(new Intent(mon_ctx, LoginActivity.class));
            }
        });
        builder.negativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPendingRequestType(NOT_SET);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setPendingRequestType(NOT_SET);
            }
        });
        builder.show();
    }

    /**
     * When MyInfoCache reports STATE_ONE, it shows the client name and the connection start time,
     * formatted with the user's date format preference, with unlink and cancel buttons. In any
     * other state it shows the disconnected message with a single button.
     */
    private void showRemoteSmsStatusDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);
        String title_disconnect_phone_str = getString(R.string.remote_sms_status_title);

        builder.setTitle(title_disconnect_phone_str);

        String clientName = MyInfoCache.getInstance().getClientName();

        if (MyInfoCache.getInstance().getConnectState() == MyInfoCache.STATE_ONE) {
            String msg = getString(R.string.remote_sms_status_message_control) + clientName;
            long linkTime = MyInfoCache.getInstance().getConnectStartTime();
            // Falls back to "default" when the user never picked a date format.
            String pkey_date_format = CommonUtils.getDefaultPreferences(activityContext).getString(
                    "pkey_date_format", "default");
            String disconnect_time_str = AppUtils.formatDateTime(activityContext, linkTime, pkey_date_format);

            // A horizontal row with 30 px side padding and 20 px vertical padding. The message
            // takes weight 1 and fills the spare width, and the time sits to its right.
            LinearLayout linear = new LinearLayout(getApplicationContext());
            linear.setOrientation(LinearLayout.HORIZONTAL);// 设置水平排列
            linear.setPadding(30, 20, 30, 20);

            TextView message_content_tv = new TextView(getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            message_content_tv.setLayoutParams(lp);
            message_content_tv.setText(msg);
            message_content_tv.setTextColor(getColor("dialog_color_text"));
            linear.addView(message_content_tv);
            TextView message_time_tv = new TextView(getApplicationContext());
            linear.addView(message_time_tv);
            message_time_tv.setText(disconnect_time_str);
            message_time_tv.setTextColor(getColor("dialog_color_text"));

            builder.setView(linear);

            builder.positiveButton(R.string.remote_sms_status_unlink,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.negativeButton(R.string.cancel, null);
        } else {
            builder.setMessage(getString(R.string.remote_sms_status_disconnect));
            builder.negativeButton(R.string.yes, null);
        }

        builder.show();
    }

    /**
     * Lock type 1 opens pattern confirmation with back disabled, and type 2 opens the PIN screen
     * in verify mode. Any other type starts nothing and leaves the lock flag unchanged. The result
     * comes back under REQUEST_UNLOCK.
     */
    private void launchLockScreen() {
        Intent it = new Intent();
        int locktype = AppPrefs.getCkSelectionIndex(getApplicationContext());

        AppLog.logMessage("lock", "locktype:" + locktype);

        if (locktype == 1) {
            it.setClass(getApplicationContext(), ConfirmLockPatternActivity.class);
            it.putExtra(ConfirmLockPatternActivity.EXTRA_DISABLE_BACK, true);
            it.putExtra(ConfirmLockPatternActivity.EXTRA_HEADER,
                    getApplicationContext().getString(R.string.lockpattern_need_to_unlock_use));
        } else if (locktype == 2) {
            it.setClass(getApplicationContext(), NumPinActivity.class);
            it.putExtra(NumPinActivity.EXTRA_VERIFY_MODE, true);
            it.putExtra(NumPinActivity.EXTRA_FROM_SETTINGS, true);
        } else {
            return;
        }

        startActivityForResult(it, REQUEST_UNLOCK);
    }

    /**
     * Does anything only while the stored sync state is positive. RETRY and RESUME pick the second
     * wording, and other positive states use the first. Yes records SYNC_STATE_CONFIRMED, finishes
     * this activity and resets the debug cache; no just closes the dialog.
     */
    private void showSyncSmsDialog() {
        int sync_count = AppPrefs.getSyncState(activityContext);

        if (sync_count > 0) {
            if (syncDialog == null) {
                int resId = R.string.sync_sms_right_now_tip;

                if (sync_count == AppPrefs.SYNC_STATE_RETRY) {
                    resId = R.string.sync_sms_right_now_tip2;
                } else if (sync_count == AppPrefs.SYNC_STATE_RESUME) {
                    resId = R.string.sync_sms_right_now_tip2;
                }

                syncDialog = ThemedAlertDialog.Builder.createAdaptive(activityContext)
                        .setTitle(getString(R.string.tip_dialog_title))
                        .setMessage(getString(resId)).negativeButton(getString(R.string.no), null).positiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppPrefs.setSyncState(activityContext, AppPrefs.SYNC_STATE_CONFIRMED);
                                finish();
                                DebugUtil.resetCache(pContext);
                            }
                        }).create();
            }

            // onCreate and the sync broadcast can both call this, and the cached dialog is never
            // shown twice at once.
            if (!syncDialog.isShowing()) {
                syncDialog.show();
            }
        }
    }

    /**
     * Cannot be cancelled. The positive button starts the system uninstall for PACKAGE_NAME, and
     * the negative button postpones the reminder.
     */
    private void showUninstallDialog() {
        com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(activityContext);

        builder.setCancelable(false);
        builder.setTitle(R.string.bind_alert_title).setMessage(R.string.use_new_app_now)
                .positiveButton(R.string.uninstall_app_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uninstallPackage(activityContext, PACKAGE_NAME);
                    }
                }).negativeButton(R.string.notify_after_day, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.postponeUninstallReminder(activityContext);
            }
        }).show();
    }

    /**
     * ACTION_DELETE with a package URI, such as package:com.velrodex.nextsms, opens the system's
     * uninstall confirmation.
     */
    private void uninstallPackage(Context context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    private void refreshHeaderSkin() {
    }

    /**
     * Reloads the drawable setting before the base skin pass. It then tints both tab icons with
     * the title colour, sets the FAB colour and icon (the icon is tinted only with a custom skin
     * colour), and re-themes the drawer and notify bar. It needs fab, sideMenuManager and
     * notifyBarHelper, so onCreate calls it after initSideMenu.
     */
    @Override
    protected void setViewSkin() {
        ((DrawableSetting) getDrawableSetting().get()).load();
        super.setViewSkin();

        if (getViewSetting().getTabLayout() != null) {
            getViewSetting().getTabLayout().getTabAt(0)
                    .setIcon(DrawableHelper.tintDrawable(getCustomDrawable(R.string.dr_ic_tab_inbox),
                            ThemeColors.getActivityTitleColor(this)));
            getViewSetting().getTabLayout().getTabAt(1)
                    .setIcon(DrawableHelper.tintDrawable(getCustomDrawable(R.string.dr_ic_tab_service),
                            ThemeColors.getActivityTitleColor(this)));
        }

        int texthlcolor = ThemeColors.getFloatingButtonBgColor(this, NightModeManager.isCustomSkinColorEnabled(), this);
        Drawable addIcon = getResources().getDrawable(R.drawable.ic_add);

        if (NightModeManager.isCustomSkinColorEnabled()) {
            addIcon = DrawableHelper.tintDrawable(addIcon, ThemeColors.getFloatingButtonIconColor(this, true, this));
        }

        fab.setImageDrawable(addIcon);
        fab.setBackgroundTintList(ColorStateList.valueOf(texthlcolor));

        refreshTabSkin();

        sideMenuManager.applyTheme();
        notifyBarHelper.applySkin();

        String titleEnable = getStringEx("conversationlist_title_background_enable", false);

        // Only the value "0" hides the toolbar background; any other value, including no value,
        // leaves it.
        if ("0".equalsIgnoreCase(titleEnable)) {
            hideToolbarBackground(getRecouseSetting());
        }
    }

    /**
     * Stores the current tab under ID_KEY. onCreate passes null to super.onCreate but still reads
     * this key from its own savedInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logMessage(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);

        if (outState == null) {
            return;
        }

        outState.putInt(ID_KEY, currentPosition);
    }

    // 切换标题栏的自定义
    private void updateTitleForMode() {
        // Edit mode shows the current page's selection title and tab mode shows its page title.
        // Toolbar mode passes null.
        updateTitle(isEditMode() ? getCurrentFragment().getSelectTitle()
                : (isTabMode() ? getCurrentFragment().getFragmentTitle() : null));
    }

    // 更新侧边栏的未读数和拦截数
    private void updateUnreadCount() {
        // Only one query runs at a time. A live unreadDisposable means a query is in flight, and
        // onComplete clears it.
        if (unreadDisposable == null || unreadDisposable.isDisposed()) {
            // Counts are read on the io scheduler and applied to the drawer on the main thread.
            io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer[]>() {
                @Override
                public void subscribe(@io.reactivex.annotations.NonNull io.reactivex.ObservableEmitter<Integer[]> e) {
                    try {
                        AppLog.logMessage(TAG, "updateUnReadCountUi -----> start ");
                        int count = ConversationListUtil.getUnreadCount();  // 获取未读数
                        int interNumber = InterceptUtil.getInstance().getCount();    //获取拦截的消息数
                        Integer[] result = new Integer[]{count, interNumber};
                        e.onNext(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(ex);
                    }
                    e.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Integer[]>() {
                @Override
                public void onNext(@io.reactivex.annotations.NonNull Integer[] integers) {
                    AppLog.logMessage(TAG, "updateUnReadCountUi onNext count: " + integers);
                    try {
                        int count = integers[0];
                        int interNumber = integers[1];
                        // The menu item at UNREAD_BADGE_INDEX and switch 9 get text badges, so 12
                        // unread shows "12" and 0 shows an empty string. badgeRes is reset to 0
                        // first.
                        sideMenuManager.getMenuItem(UNREAD_BADGE_INDEX).badgeRes = 0;
                        sideMenuManager.getMenuItem(UNREAD_BADGE_INDEX).setExtra(count > 0 ? "" + count : "");
                        sideMenuManager.refreshMenu();

                        sideMenuManager.getSwitchItem(9).badgeRes = 0;
                        sideMenuManager.getSwitchItem(9).setExtra(interNumber > 0 ? "" + interNumber : "");
                        sideMenuManager.refreshSwitches();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    // Kept so that the next call sees the query in progress and onDestroy can
                    // dispose it.
                    unreadDisposable = d;
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                    AppLog.logMessage(TAG, "updateUnReadCountUi onComplete ");
                    unreadDisposable.dispose();
                    unreadDisposable = null;
                }
            });
        } else {
            AppLog.logMessage(TAG, "updateUnReadCountUi unread Thread isWorking");
        }
    }

    /**
     * Locks pager swiping while a list is in check mode or a swipe item is open, and unlocks it
     * otherwise.
     */
    @Override
    public void onModeChanged(boolean checkMode) {
        ((SwipeLockViewPager) viewPager).setSwipeLocked(checkMode);
    }

    @Override
    public void onAllPrefsEnabled(String enabled) {
        if (5 == currentPosition) {
            new ModelPrefs();
        }
    }

    /**
     * The FAB and the notify bar follow the same expanded flag.
     */
    @Override
    public void setExpanded(boolean expanded) {
        fabHelper.setViewVisible(fab, expanded);
        notifyBarHelper.updateHelper(expanded);
    }

    /**
     * A page that implements ViewAttacher takes over the FAB, but only while it is added and not
     * being removed. Any other page hides the FAB and the notify bar through
     * setBehaviorEnabled(false).
     */
    @Override
    public void collapse() {
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof ViewAttacher) {
            if (fragment.isAdded() && !fragment.isRemoving()) {
                ((ViewAttacher) fragment).attachView(fab);
            }
        } else {
            setBehaviorEnabled(false);
        }
    }

    /**
     * Casts the page at the current position to BaseEditFragment, as initViewPager does for both
     * pages.
     */
    public BaseEditFragment getCurrentFragment() {
        return (BaseEditFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * The mode here is a page index: 0 for conversations or 1 for the service page.
     */
    @Override
    public void setMode(int mode) {
        viewPager.setCurrentItem(mode);
    }

    @Override
    public void onScrollStateChanged2(FabUtil.FabHost.ScrollState scrollState) {
    }

    // 侧边栏的回调
    @Override
    public void onItemSelected(DrawerControl.DrawerItem item) {
        // Drawer item ids: 1 car auto-reply settings, 2 account page, 3 theme store, 4 switch
        // page, 5 invite screen, 6 unread messages, 7 recycle bin, 8 main activity, 9 intercept
        // list, 10 label picker. Other ids do nothing.
        if (item.getId() == 1) {
            startActivity(new Intent(pContext, CarAutoReplyPreferences.class));
        } else if (item.getId() == 2) {
            ServiceFragment.openAccountPage(pContext);
        } else if (item.getId() == 4) {
            // From the service page (1) it goes back to conversations; from any other page it goes
            // to the service page.
            setMode(viewPager.getCurrentItem() == 1 ? TAB_CONVERSATION : TAB_SERVICE);
        } else if (item.getId() == 3) {
            ServiceFragment.openThemeStore(this);
            sideMenuManager.refreshNavIcon();
        } else if (item.getId() == 5) {
            ActivityUtil.openActivity(activityContext, ActivityUtil.getInviteActivity());
            sideMenuManager.refreshNavIcon();
        } else if (item.getId() == 8) {
            ActivityUtil.openActivity(activityContext, ActivityUtil.getMainActivity());
        } else if (item.getId() == 6) {
            // 侧边栏点击了未读消息
            startActivity(new Intent(pContext, UnreadMessagesActivity.class));
        } else if (item.getId() == 7) {
            // While the recycle service is busy, the recycle screen does not open and the badge
            // and icon stay as they are.
            if (MessageRecycleUtil.isRecycleServiceBusy()) {
                return;
            }

            startActivity(new Intent(pContext, RecycleActivity.class));
            if (DrawerControl.isSpecialEnabled()) {
                AppPrefs.setRecycleBadgeShown(false);
            }
            sideMenuManager.refreshNavIcon();
        } else if (item.getId() == 9) {
            MessageInterceptionUtil.openInterceptList(activityContext);
            MessageInterceptionUtil.updateInterceptionSwitch(false);
            sideMenuManager.refreshSwitches();
        } else if (item.getId() == 10) {
            if (AppPrefs.isLabelBadgeShown()) {
                AppPrefs.setLabelBadgeShown(false);
            }
            // The chosen label's id is broadcast. The Kotlin callback returns null as its Unit
            // result.
            ConversationListLabelUtil.INSTANCE.showSingleLabelSelect(activityContext,
                    new kotlin.jvm.functions.Function1<ConversationListLabelData, kotlin.Unit>() {
                @Override
                public kotlin.Unit invoke(ConversationListLabelData conversationListLabelData) {
                    ConversationListLabelUtil.INSTANCE.sendLabelSelectBroadcast(activityContext, conversationListLabelData.getLabelId());
                    return null;
                }
            });
        }
    }

    /**
     * Reads the new-toolbar-style preference on every call, so callers always see its current
     * value.
     */
    public boolean isTabMode() {
        return AppPrefs.isNewToolbarStyle();
    }

    @Override
    public void onItemSwitched(DrawerControl.DrawerItem item, DrawerSwitchItemAdapter.DrawerSwitchViewHolder holder) {
        // Only switch id 1, driving mode, is handled.
        if (item.getId() == 1) {
            handleDrivingModeSwitch(holder.checkbox);
        }
    }

    @Override
    public void openClass(Class<?> clazz) {
        startActivity(new Intent(pContext, clazz));
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // The current page supplies the edit-mode menu items.
        return getCurrentFragment().addEditBarItem(menu);
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    protected void backOnEditMode() {
        // Leaving edit mode is handled by the current page.
        getCurrentFragment().goNormalMode();
    }

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    @Override
    public void checkAfterPostBarView(boolean checkall) {
        // A page with its own edit-mode callback handles select-all; any other page falls back to
        // the base behaviour.
        if (getCurrentFragment() instanceof CheckableListHelper.EditModeCallback) {
            ((CheckableListHelper.EditModeCallback) getCurrentFragment()).checkAfterPostBarView(checkall);
        } else {
            super.checkAfterPostBarView(checkall);
        }
    }

    @Override
    public boolean checkTempPageFont(FontManager fontmanager, boolean apply) {
        // Applies the font stored under pref_conversation_list_font to this page, or only checks
        // it when apply is false.
        return FontManager.applyPageFont(this, fontmanager, "pref_conversation_list_font", null, null,
                apply);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up the tip views lazily and sets the loading text and icon once. The tip is visible
     * only when an animation has marked it shown, isShow is true and the index is 0. onCreate
     * passes false, so the tip starts hidden.
     */
    public void updateLoadingTip(int currenttabindex, boolean isShow) {
        if (loadingTextView == null) {
            loadingTextView = (TextView) findViewById(R.id.tv_load);
            loadingTextView.setText(getString(R.string.loading));
            loadingTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_prompt), null, null, null);
        }

        if (loadingTipView == null) {
            loadingTipView = findViewById(R.id.fl_animation_bottom);
        }

        loadingTipView.setVisibility(isLoadingTipShown && isShow && currenttabindex == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBehaviorEnabled(boolean enabled) {
        // FAB visibility follows enabled. The notify bar refreshes only on the label page and is
        // hidden on other pages.
        fabHelper.setButtonVisible(fab, enabled);

        if (getCurrentFragment() instanceof ConversationListLabelFragment) {
            notifyBarHelper.refresh(enabled);
        } else {
            notifyBarHelper.hide();
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Nested scrolling is switched on the current page's own view, not on the pager.
        ViewCompat.setNestedScrollingEnabled(getCurrentFragment().getCustomView(), enabled);
    }

    @Override
    public Menu getEditMenus() {
        return getActioModeMenu();
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    public Menu getNormalMenus() {
        return getViewSetting().getToolbar().getMenu();
    }

    @Override
    public int getPreCheckTotal() {
        // Pages with an edit-mode callback report their own pre-checked total; other pages use the
        // base count.
        if (getCurrentFragment() instanceof CheckableListHelper.EditModeCallback) {
            return ((CheckableListHelper.EditModeCallback) getCurrentFragment()).getPreCheckTotal();
        }

        return super.getPreCheckTotal();
    }

    @Override
    public String getThemePageSkinName() {
        return ThemeSkinUtil.getInstance().getListPageSkinName();
    }

    @Override
    public void modeChangeAfter() {
        updateTitleForMode();
        collapse();
        onModeChanged(isEditMode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The unlock result is consumed here: success clears needUnlock and calls onResume
        // directly, while failure or cancel finishes the activity. Other results go to the current
        // page only while it is added and not being removed.
        super.onActivityResult(requestCode, resultCode, data);
        boolean resultOk = resultCode == Activity.RESULT_OK;

        if (requestCode == REQUEST_UNLOCK) {
            if (resultOk) {
                needUnlock = false;
                onResume();
            } else {
                finish();
            }

            return;
        } else if (getCurrentFragment() != null && getCurrentFragment().isAdded()
                && !getCurrentFragment().isRemoving()) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the list background for the new orientation, so landscape requests the landscape
        // variant, and passes the change on to the drawer.
        super.onConfigurationChanged(newConfig);

        AppLog.logMessage("conversationlist", "onConfigurationChanged");

        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        applyListBackground(isPort);
        sideMenuManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null to super means fragments and view state are not restored. The saved tab is
        // still read from savedInstanceState below.
        super.onCreate(null);

        AppLog.logMessage("conversationlist", "~~~onCreate");

        // If another instance exists and the top task holds more than two activities (for example
        // 3), this instance finishes right away and sets navigateFixed, so onDestroy skips objects
        // that were never built.
        if (AppUtils.getActivityCount(getClass().getName()) > 1) {
            AppLog.logMessage("", "already exist conversationlist");

            int mtaskCnt = getTaskActivityCount();

            AppLog.logMessage("", "activity num in task:" + mtaskCnt);

            if (mtaskCnt > 2) {
                AppLog.logMessage("", "fixed navigate");
                navigateFixed = true;
                finish();
                // IabHelperManager is started on both paths, the early-finish path included.
                IabHelperManager.getInstance().startHelper();

                return;
            }
        }

        IabHelperManager.getInstance().startHelper();
        rootView = LayoutInflater.from(this).inflate(R.layout.main_layout, null);
        setContentView(rootView);

        // 初始化ViewPager
        initViewPager();

        // UI
        searchView = (SearchBar) findViewById(R.id.mysearch_view);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        notifyBarHelper = new NotifyBarHelper(this, findViewById(R.id.rl_notify));
        notifyBarHelper.init();    // 初始化通知栏

        fabHelper = new FabUtil();

        // A fresh start opens the conversation page. A restore returns to the saved tab, and
        // getInt gives 0 when the key is missing.
        if (savedInstanceState == null) {
            currentPosition = FIRST_POSITION;
        } else {
            currentPosition = savedInstanceState.getInt(ID_KEY); // 默认是第一个Fragment
        }

        saveContext();
        handleIntentPosition(getIntent());

        // Registered here and removed in onDestroy. Changes come back through
        // onSharedPreferenceChanged.
        AppPrefs.registerPreferenceListener(getApplicationContext(), this);
        // 广播注册
        registerReceivers();
        checkOldDataCopy();
        AppUtils.onMainCreated(this);
        updateTitleForMode();
        // isShow false keeps the tip hidden at start, whatever isLoadingTipShown holds.
        updateLoadingTip(viewPager.getCurrentItem(), false);

        final SwipeLayout swipeLayout = (SwipeLayout) findViewById(R.id.swipe_recyclerview_layout);

        // Item swiping works only on the conversation page, and an open swipe item locks paging
        // the same way check mode does.
        swipeLayout.setListener(new SwipeLayout.SwipeListener() {
            @Override
            public boolean canSwipe() {
                return viewPager.getCurrentItem() == TAB_CONVERSATION;
            }

            @Override
            public void onSwipeStateChanged(boolean isOpen) {
                onModeChanged(isOpen);
            }
        });

        swipeLayout.initGesture();

        // Shows the sync prompt at once if a sync state is pending, without waiting for the
        // broadcast.
        showSyncSmsDialog();

        initSideMenu();
        initAdBinder();

        setViewSkin();

        setSearchViewStatusPadding(searchView);
        AppUtils.refreshAccountState(activityContext);

        ActivityStack.getInstance().register(this);

        AppPraiseHelper.showPraiseDialogIfNeeded(activityContext);

        // Reward ads are preloaded only when AiRewardAdControl reports a granted reward.
        if (AiRewardAdControl.Companion.getInstance().isRewardGranted()) {
            AppLog.logMessage(TAG, "Preloading Reward Ad");
            RewardAdUtil.Companion.getInstance().loadAd(this);
            MaxRewardedAdManager.Companion.getInstance().initReward(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (navigateFixed) {
            return;
        }

        sideMenuManager.release();
        notifyBarHelper.release();
        adBinder.destroyAds();

        // Clearing resumeLockEnabled here stops later home or screen-off callbacks from requiring
        // unlock again.
        if (extraReceiver != null) {
            unregisterReceiver(extraReceiver);
            extraReceiver = null;
            resumeLockEnabled = false;
        }

        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
            mainReceiver = null;
        }

        if (contentReceiver != null) {
            unregisterReceiver(contentReceiver);
            contentReceiver = null;
        }

        // A non-null syncSmsFilter marks syncSmsReceiver as registered; nulling it prevents a
        // second unregister.
        if (syncSmsFilter != null) {
            unregisterReceiver(syncSmsReceiver);
            syncSmsFilter = null;
        }

        if (skinReceiver != null) {
            unregisterReceiver(skinReceiver);
        }

        if (adConfigTask != null) {
            // cancel(false) lets a running load finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute.
            adConfigTask.cancel(false);
            adConfigTask = null;
        }

        AppPrefs.unregisterPrefListener(getApplicationContext(), this);
        BitmapCache2.getInstance().clear();

        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }

        if (unreadDisposable != null && !unreadDisposable.isDisposed()) {
            unreadDisposable.dispose();
            unreadDisposable = null;
        }

        RewardAdUtil.Companion.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FontSizeHelper.shouldHandleVolumeKey(this, keyCode)) {
            if (FontSizeHelper.onVolumeKeyDown(keyCode, event, findViewById(android.R.id.content),
                    this)) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) { // 侧边栏处理返回键
            if (sideMenuManager.closeDrawerIfOpen()) {
                return true;
            } else {
                if (getCurrentFragment().isResumed() && getCurrentFragment().handleKeyDown(keyCode, event)) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }
        }

        if (getCurrentFragment().isResumed() && getCurrentFragment().handleKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // Toolbar item clicks are handled entirely by the current page.
        return getCurrentFragment().onOptionsItemSelected(itemId);
    }

    @Override
    protected void onPause() {
        // Marks ads as in the background; onResume reverses both flags.
        super.onPause();
        AdConfigManage.setBackMode(true);
        adBinder.setBannerBackground(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // Reloads drawables and redraws the content view after 300 ms. It also resolves the lock
        // flag from the launch intent and reloads the list background.
        super.onResume();
        AdConfigManage.setBackMode(false);
        adBinder.setBannerBackground(false);
        ((DrawableSetting) getDrawableSetting().get()).load();

        AppLog.logMessage(TAG, "onResume");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(android.R.id.content).invalidate();
            }
        }, 300);

        // handle intent
        Intent intent = getIntent();

        if (intent != null) {
            AppLog.logMessage("", "intent flag:" + intent.getFlags());

            boolean needCheckSecuity = intent.getBooleanExtra(NEED_CHECK_SECURITY_EXTRA, true);

            AppLog.logMessage("lock", "intent not null,needCheckSecuity:" + needCheckSecuity);

            if (!needCheckSecuity) {
                needUnlock = false;
            }

            // The extra is reset to true and stored back, so only the launch that carried false
            // skips the security check, and later resumes with the same intent check again.
            intent.putExtra(NEED_CHECK_SECURITY_EXTRA, true);
            setIntent(intent);
        }

        AppLog.logMessage("lock", "mFlag:" + needUnlock);

        initListBackground();
        StatsReporter.schedule(500);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (AppPrefs.PREF_RELOAD_KEY.equalsIgnoreCase(key)) {
            AppUtils.restartActivity(this);
        } else if (key.equalsIgnoreCase("currentId")) {
            setViewSkin();

            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                BaseEditFragment fragment = (BaseEditFragment) pagerAdapter
                        .getItem(i);

                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.refreshUi();
                }
            }
        } else if (key.equalsIgnoreCase("CONVLIST_BG_CHANGED")
                || key.equalsIgnoreCase("pref_convlistbkg_mode")
                || key.equalsIgnoreCase(AppPrefs.PREF_CONVLIST_BACKGROUND_KEY)) {
            setViewSkin();

            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                BaseEditFragment fragment = (BaseEditFragment) pagerAdapter
                        .getItem(i);

                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.refreshUi();
                }
            }
        } else if (key.equalsIgnoreCase("pref_personalist_customskin_color")) {
            setViewSkin();
        } else if (key.equalsIgnoreCase("pref_new_toolbar_style")) {
        } else {
            // Forwarded keys reach only pages that are added and not detached, each cast to
            // BaseFragment.
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                BaseFragment fragment = (BaseFragment) pagerAdapter.getItem(i);

                if (fragment.isAdded() && !fragment.isDetached()) {
                    fragment.onSharedPreferenceChanged(sharedPreferences, key);
                }
            }
        }

        if (sideMenuManager != null) {
            sideMenuManager.handlePrefChange(key);
        }
    }

    @Override
    public void setHomePress(boolean homePress) {
        super.setHomePress(homePress);
        homePressed2 = homePress;

        if (resumeLockEnabled && homePress) {
            needUnlock = true;
        }
    }

    @Override
    public void setScreenOff(boolean screenOff) {
        super.setScreenOff(screenOff);
        screenOff2 = screenOff;

        if (resumeLockEnabled && screenOff) {
            needUnlock = true;
        }
    }

    /**
     * Pushes the view below the status bar by that bar's height; a 24 px status bar gives 24 px
     * top padding.
     */
    public void setSearchViewStatusPadding(View view) {
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void updateSelectItem() {
        // Only pages with an edit-mode callback update their selected item.
        if (getCurrentFragment() instanceof CheckableListHelper.EditModeCallback) {
            ((CheckableListHelper.EditModeCallback) getCurrentFragment()).updateSelectItem();
        }
    }

    @Override
    public void updateTopBarViewContent() {
        // Skipped while the current page is not added yet.
        if (getCurrentFragment() != null && getCurrentFragment().isAdded()) {
            getCurrentFragment().updateTopBarViewContent();
        }
    }

    @Override
    public SearchBar getSearchView() {
        return searchView;
    }

    /**
     * Loads the ad configuration with ResclientBusiness off the main thread. On completion it
     * clears adConfigTask, so onDestroy finds nothing to cancel.
     */
    private class LoadAdConfigTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {
            AppLog.logDefault("devlog", "load adconfig");

            return ResclientBusiness.loadAdConfig(pContext);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            adConfigTask.cancel(true);
            adConfigTask = null;
        }
    }
}
