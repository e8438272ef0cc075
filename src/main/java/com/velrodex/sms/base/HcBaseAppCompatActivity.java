/*
 * Base activity that ties locale wrapping, skin and night-mode theming, font tracking, permission
 * gating and edge-to-edge inset handling into the lifecycle of each subclass. onCreate picks the
 * page font and theme before super.onCreate and then registers receivers. From API level 35 it
 * also adds a status bar strip and an insets listener on the content view; the listener pads for
 * the system bars and shows black strips beside a landscape cutout. onResume sends the user to
 * CommonContentActivity when hasPermissions fails, may otherwise start message sync, and recreates
 * the activity when the system font no longer matches the one it was built with. Static counters
 * in AppUtils, bumped across lifecycle calls, decide when ServiceListenerRegistry prunes
 * listeners.
 */
package com.velrodex.sms.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLocaleManager;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.DefaultLocaleManager;
import com.velrodex.sms.ui.base.LocaleHelper;
import com.velrodex.sms.ui.base.TaskLoader;
import com.velrodex.sms.store.popup.ContextMenuCallback;
import com.velrodex.sms.store.popup.ContextMenuHelper;
import com.velrodex.sms.store.popup.QuickMenuPopup;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.conversation2.ServiceListenerRegistry;
import com.velrodex.sms.skin.DrawableSetting;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.SkinTheme;
import com.velrodex.sms.skin.ViewSetting;
import com.velrodex.sms.skinsupport.SkinnableActivity;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.CommonContentActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.FontManager;

public abstract class HcBaseAppCompatActivity extends SkinnableActivity implements SkinHost, SharedPreferences.OnSharedPreferenceChangeListener {
    private String TAG = "HcBaseAppCompatAct";
    /**
     * Created in onCreate and null before it; changeNightMode checks for null, but onDestroy and
     * the SkinHost getters use it directly, so they need onCreate to have run first.
     */
    protected NightModeManager appToolUtil;
    /**
     * Set to this activity in onCreate.
     */
    protected Context pContext;
    private ThemeResources recouseSetting;
    private PermissionHelper mPermissionUtil;
    /**
     * Subclasses assign this; onConfigurationChanged dismisses it if showing and sets it to null.
     */
    protected QuickMenuPopup mActionMenu;
    /**
     * When false, hasPermissions always returns true, so onResume never redirects to
     * CommonContentActivity.
     */
    private boolean isCheckPermission = true;
    /**
     * Used from attachBaseContext, getApplicationContext, getDelegate, onCreate, onPause and
     * onResume.
     */
    private AppLocaleManager localeDelegate = new DefaultLocaleManager();
    /**
     * Read in onCreate before the theme is applied; when true, onCreate skips applyTheme entirely.
     */
    private boolean isUseCustomTheme;

    public static final String GA_EVENT_CATEGORY_UI = "ui_action";
    public static final String GA_EVENT_ACTION_BUTTON_PRESS = "button_press";
    /**
     * Lets other classes run the private inset handling for a given activity; it returns the same
     * insets object it was given.
     */
    public static WindowInsetsCompat applyInsetsStatic(HcBaseAppCompatActivity activity, View view, WindowInsetsCompat insets) {
        return activity.applyWindowInsets(view, insets);
    }

    public static void requestInsetsStatic(View view) {
        HcBaseAppCompatActivity.requestApplyInsets(view);
    }
    /**
     * Black strips added to the decor view beside a landscape display cutout; each is created on
     * first need and afterwards only shown or hidden.
     */
    View leftOverlay;
    View rightOverlay;
    /**
     * Adds or reshows a strip for each side whose inset is positive, while a zero side stays
     * hidden. The width is fixed when the view is first created, so a later call with a different
     * inset only changes visibility. Example: left 90 and right 0 create a 90-pixel-wide left
     * strip and leave the right one as it was.
     */
    private  void updateCutoutOverlays(int left, int right) {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (left > 0) {
            if (leftOverlay == null) {
                leftOverlay = new View(this);
                // Default FrameLayout gravity places this strip at the top-left edge of the decor
                // view.
                leftOverlay.setLayoutParams(new FrameLayout.LayoutParams(left, ViewGroup.LayoutParams.MATCH_PARENT));
                leftOverlay.setBackgroundColor(overlayColor());
                leftOverlay.setTag("edge_cutout_overlay_left");
                decor.addView(leftOverlay);
                leftOverlay.setVisibility(View.VISIBLE);
            } else {
                leftOverlay.setVisibility(View.VISIBLE);
            }
        }

        if (right > 0) {
            if (rightOverlay == null) {
                rightOverlay = new View(this);
                FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams(right, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT);
                rightOverlay.setLayoutParams(lp);
                rightOverlay.setBackgroundColor(overlayColor());
                rightOverlay.setTag("edge_cutout_overlay_right");
                decor.addView(rightOverlay);
                rightOverlay.setVisibility(View.VISIBLE);
            } else {
                rightOverlay.setVisibility(View.VISIBLE);
            }
        }
    }
    private int overlayColor() {
        return Color.BLACK;
    }

    /**
     * Runs only on API level 35 and above and only when the subclass allows it. A
     * status-bar-height view colored from status_bg is added to the decor, and the window is set
     * not to fit system windows, so content draws behind the bars.
     */
    private void addStatusBarView(int statusBarHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && enableStatusBarDecorView()) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            View statusBarView = createStatusBarView(statusBarHeight);
            decorView.addView(statusBarView);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }
    }

    protected boolean enableStatusBarPadding() {
        return true;
    }
    /**
     * add status bar view to decor view
     */
    protected boolean enableStatusBarDecorView() {
        return true;
    }
    /**
     * Runs on each inset dispatch. Both strips are hidden first, so they reappear only while the
     * device is in landscape and the cutout reports a positive safe inset on that side; in
     * portrait they stay hidden.
     */
    private void updateOverlaysForCutout(WindowInsetsCompat insets) {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        // Hide existing overlays if they exist
        if (leftOverlay != null) {
            leftOverlay.setVisibility(View.GONE);
        }
        if (rightOverlay != null) {
            rightOverlay.setVisibility(View.GONE);
        }

        // If in landscape, check for display cutout
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            DisplayCutoutCompat cutout = insets.getDisplayCutout();
            if (cutout != null) {
                // Create overlay Views to fill area on both sides of the notch
                int leftInset = cutout.getSafeInsetLeft();
                int rightInset = cutout.getSafeInsetRight();
                updateCutoutOverlays(leftInset, rightInset);
            }
        }
    }
    private View createStatusBarView(int statusBarHeight) {
        View statusBar = new View(this);
        // Full width and exactly the passed status bar height; with default gravity it sits at the
        // top of the decor.
        statusBar.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight
        ));
        statusBar.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes.status_bg));
        return statusBar;
    }

    private static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Pads left, right and bottom by the larger of the system-bar inset and the cutout inset on
     * each side, and keeps the current top padding. Example: in landscape, a 90-pixel cutout on
     * the left and a 48-pixel navigation bar on the right give left padding 90 and right padding
     * 48. The insets are returned unconsumed, so child views still receive them.
     */
    private  WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout());

        // Combine both
        Insets allInsets = Insets.max(systemBars, cutout);

        view.setPadding(allInsets.left, view.getPaddingTop(), allInsets.right, allInsets.bottom);

        AppLog.logMessage(TAG, "Insets.bottom :" + allInsets.bottom);
        // Hide/show edge overlays
        updateOverlaysForCutout(insets);

        return insets;
    }


    /**
     * Installs the inset handler on the content frame only from API level 35; on older levels this
     * class sets no listener, adds no padding and shows no cutout strips.
     */
    private void setupInsetsListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }
        View rootView = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new WindowInsetsDispatcher(HcBaseAppCompatActivity.this));
        // Make sure to also request initial insets
        requestApplyInsets(rootView);
    }

    public abstract void applyBackground();

    protected void setViewSkin() {

    }

    public NightModeManager getAppToolUtil() {
        return appToolUtil;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper gets the base context before the superclass attaches it, so resources
        // resolved later come from the wrapped context.
        super.attachBaseContext(localeDelegate.wrapBaseContext(newBase));
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        Context context = super.createConfigurationContext(overrideConfiguration);
        // Any configuration context made from this activity has the saved app locale reapplied on
        // top of the override.
        return LocaleHelper.INSTANCE.applySavedLocale(context);
    }

    @Override
    public Context getApplicationContext() {
        return localeDelegate.wrapApplicationContext(super.getApplicationContext());
    }

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return localeDelegate.wrapDelegate(super.getDelegate());
    }

    /**
     * Does nothing if called before onCreate has created appToolUtil.
     */
    public void changeNightMode() {
        if (appToolUtil != null) {
            appToolUtil.enableNightMode();
        }
    }

    protected Drawable getDrawable(String resName) {
        return AppUtils.getSkinDrawable(resName);
    }

    /**
     * Looks the color up by skin resource name through AppUtils, unlike the framework
     * getColor(int).
     */
    public int getColor(String name) {
        return AppUtils.getSkinColor(name);
    }

    public String getString(String name) {
        return AppUtils.getSkinString(name);
    }

    public ColorStateList getColorList(String normalColor, String pressColor) {
        return AppUtils.createStateColorList(normalColor, pressColor);
    }

    /**
     * The framework getString(int) is still inherited; getColorEx and getCustomDrawable use it to
     * turn ids into names.
     */
    public String getString(String symbol, Object... args) {
        return AppUtils.getFormattedString(symbol, args);
    }


    public boolean isLogin() {
        return hcautz.getInstance().isLogined(this);
    }

    /**
     * Order matters here: the font and theme are set up before super.onCreate, and the status bar
     * view and insets listener are added last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        mPermissionUtil = new PermissionHelper(MmsApp.getAppContext());
        AppUtils.releaseActivity(this);
        mFontUtil = FontManager.getInstance();
        // Paired with the unregister call in onDestroy.
        mFontUtil.registerFontChangeReceiver(mUpdateUIReceiver);
        // With true, this records the system font as the page font and stores it as the temp font.
        checkTempPageFont(mFontUtil, true);
        String mSystemFont = mFontUtil.getDefaultFontValue();
        String mPageTempFont = mFontUtil.getTempFontValue();
        AppLog.logMessage("HcBaseAppCompatAct", "onCreate");
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mSystemFont" + mSystemFont);
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mPageTempFont" + mPageTempFont);
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mNowPageFont" + mNowPageFont);

        localeDelegate.onActivityInit(this);

        pContext = this;
        appToolUtil = new NightModeManager(this);

        // The page skin from getThemePageSkinName, which is null unless overridden, is applied; a
        // SkinActivity whose page skin is the blue skin passes null instead.
        if (!isUseCustomTheme) {
            // Specific activity which use default app theme
            String pageSkinInfo = getThemePageSkinName();
            if (this instanceof SkinActivity && ThemeSkinUtil.getInstance().isBlueSkin(pageSkinInfo)) {
                pageSkinInfo = null;
            }
            appToolUtil.applyTheme(pageSkinInfo);
        }


        super.onCreate(savedInstanceState);
        appToolUtil.registerNightReceiver();
        // Selectable activities skip setFullScreen, so applyStatusBarColors is not called for
        // them.
        if (!(this instanceof Selectable)) {
            setFullScreen(appToolUtil);
        }
        AppLog.logMessage("test", "on create:" + this);
        // These AppUtils counters are static and shared by every activity built on this class; the
        // pause and resume counters decide when listeners are pruned.
        AppUtils.cachedTimeN3++;
        // Keyed by class name and matched by decrementCount in onDestroy.
        AppUtils.incrementCounter(this.getClass().getName());
        AppUtils.doNothing();
        AppUtils.fixDisplaySize(this);
        addStatusBarView(AppUtils.getStatusBarHeight(HcBaseAppCompatActivity.this));
        setupInsetsListener();
    }
    /**
     * Falls back to getLocalClassName and caches it when no name was set or the set name is empty.
     */
    public String getScreenName() {
        if (TextUtils.isEmpty(mScreenName)) {
            mScreenName = getLocalClassName();
        }
        return mScreenName;
    }
    /**
     * Undoes what onCreate set up: tasks tied to this activity, the night-mode manager and the
     * font receiver.
     */
    protected void onDestroy() {
        TaskLoader.getInstance().destroy(this);
        appToolUtil.release();
        super.onDestroy();
        AppLog.logMessage("test", "on destory:" + this);
        AppUtils.cachedTimeO3++;
        AppUtils.decrementCount(this.getClass().getName());
        AppUtils.doNothing();
        mFontUtil.unregisterFontChangeReceiver(mUpdateUIReceiver);
    }

    protected void onHcNewIntent(Intent intent) {
        AppLog.logMessage("test", "on newintent:" + this);
        AppUtils.cachedTimeM3++;
        AppUtils.doNothing();
    }

    /**
     * The pause count rises after the framework pause. When it equals the resume count, started
     * listeners are pruned. Example: activity A resumes (resumes 1, pauses 0) and then pauses
     * (pauses 1 equals resumes 1), so pruning runs.
     */
    protected void onPause() {
        super.onPause();
        localeDelegate.onPaused();
        AppLog.logMessage("test", "on pause:" + this);
        AppUtils.cachedTimeQ3++;
        AppUtils.doNothing();
        if (AppUtils.cachedTimeQ3 == AppUtils.cachedTimeP3) {
            ServiceListenerRegistry.pruneStartedListeners();
        }
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    public void onRequestPermissionsResult(@NonNull int requestCode, @NonNull String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected void onRestart() {
        super.onRestart();
        AppLog.logMessage("test", "on restart:" + this);
    }

    /**
     * If hasPermissions fails, CommonContentActivity is started and this activity finished, but
     * the overlay, font and counter steps below still run. Otherwise message sync starts when the
     * conversation flag is set, which clears it. Failing that, it starts when
     * AppUtils.cachedFlagR3 is true, which is then cleared, so later resumes skip it.
     */
    protected void onResume() {
        super.onResume();
        localeDelegate.applyLocaleIfChanged(this);
        if (!hasPermissions()) {
            startActivity(new Intent(this, CommonContentActivity.class));
            finish();
        } else {
            if (AppPrefs.isConversationFlagSet(this)) {
                AppPrefs.saveCtFlag(this, false);
                AppLog.logMessage("HcBaseAppCompatAct", "will start SyncService");
                MmsApp.startMessageSync();
            } else if (AppUtils.cachedFlagR3) {
                AppLog.logDefault("HcBaseAppCompatAct", "need to start SyncService at activity resume after application stated");
                AppUtils.cachedFlagR3 = false;
                MmsApp.startMessageSync();
            } else {
                AppLog.logDefault("HcBaseAppCompatAct", "only the first time need to start SyncService at activity resume after application stated");
            }
        }
        if (appToolUtil != null) {
            appToolUtil.resetOverlay();
        }
        checkPageFont();
        String mSystemFont = mFontUtil.getDefaultFontValue();
        String mPageTempFont = mFontUtil.getTempFontValue();
        AppLog.logMessage("HcBaseAppCompatAct", "onResume");
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mSystemFont" + mSystemFont);
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mPageTempFont" + mPageTempFont);
        AppLog.logMessage("HcBaseAppCompatAct", "checkTempPageFont mNowPageFont" + mNowPageFont);
        AppLog.logMessage("test", "on resume:" + this);
        AppUtils.cachedTimeP3++;
        AppUtils.doNothing();
        // Holds right after a resume that follows equal pause and resume counts. Example: pauses
        // 0, resumes goes to 1, and 0 + 1 == 1, so stopped listeners are pruned. When moving from
        // A to B, A pauses (1, 1) and B resumes to 2, so the check holds again.
        if (AppUtils.cachedTimeQ3 + 1L == AppUtils.cachedTimeP3) {
            ServiceListenerRegistry.pruneStoppedListeners();
        }

    }

    protected void onStart() {
        super.onStart();
        AppLog.logMessage("test", "on start:" + this);
        AppUtils.lastCheckTime++;
        AppUtils.doNothing();
    }

    protected void onStop() {
        super.onStop();
        AppLog.logMessage("test", "on stop:" + this);
        AppUtils.cachedTimeM3++;
        AppUtils.doNothing();
    }

    /**
     * Font this page was built with, set in onCreate; later checks compare it with the system font
     * to decide whether to recreate.
     */
    public String mNowPageFont;
    public FontManager mFontUtil;

    /**
     * Recreates at once when a font broadcast arrives and the page font no longer matches the
     * system font.
     */
    private final BroadcastReceiver mUpdateUIReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (checkTempPageFont(mFontUtil, false)) {
                recreate();
            }
        }
    };

    /**
     * Called from onResume. Recreate is posted 100 ms later on a Handler for the current thread's
     * looper. The font file applied afterwards is the temp font, which the check has just synced
     * to the system font.
     */
    public void checkPageFont() {
        if (checkTempPageFont(mFontUtil, false)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    recreate();
                }
            }, 100L);
        }
        FontManager.applyFontFile(mFontUtil.getTempFontValue());
    }

    public boolean checkTempPageFont(FontManager mFontUtil, boolean isOnCreate) {
        return checkTempPageFontSuper(mFontUtil, isOnCreate);
    }

    /**
     * On create, this records the system font as the page font, stores it as the temp font and
     * returns true. Otherwise it first syncs the temp font to the system font, then returns true
     * only if a page font was recorded and it differs. Example: a page built with A while the
     * system now has B sets the temp font to B and returns true, and after recreate onCreate
     * records B.
     */
    public boolean checkTempPageFontSuper(FontManager mFontUtil, boolean isOnCreate) {
        boolean needRecreate = false;
        String mSystemFont = mFontUtil.getDefaultFontValue();
        String mPageTempFont = mFontUtil.getTempFontValue();
        if (isOnCreate) {
            mNowPageFont = mSystemFont;
            mFontUtil.setTempFontValue(this, mNowPageFont);
            needRecreate = true;
        } else {
            if (!mSystemFont.equals(mPageTempFont)) {
                mFontUtil.setTempFontValue(this, mSystemFont);
            }
            // A null or empty page font never triggers a recreate.
            if (!TextUtils.isEmpty(mNowPageFont) && !mNowPageFont.equals(mSystemFont)) {
                needRecreate = true;
                mFontUtil.setTempFontValue(this, mSystemFont);
            }
        }
        return needRecreate;
    }

    public void setFullScreen(NightModeManager themeHelper) {
        themeHelper.applyStatusBarColors();
    }

    public void registerContextMenu(ListView listView, ContextMenuCallback menuListener) {
        new ContextMenuHelper(this).setupLongClick(listView, menuListener);

    }

    public void sendEventForce(String eventCategory, String eventAction, String eventLabel, long eventValue) {
    }

    /**
     * Forwards to sendEventForce only after setGAEnable(true); sendEventForce is public, so
     * subclasses can override it.
     */
    public void sendEvent(String eventCategory, String eventAction,
                          String eventLabel, long eventValue) {
        if (mIsGAEnabled) {
            sendEventForce(eventCategory, eventAction, eventLabel, eventValue);
        }
    }

    private boolean mIsGAEnabled = false;

    /**
     * A null or empty screen name falls back to getLocalClassName.
     */
    public void setGAEnable(boolean isEnable, String screenName) {
        setGAEnable(isEnable);
        if (TextUtils.isEmpty(screenName)) {
            mScreenName = getLocalClassName();
        } else {
            mScreenName = screenName;
        }
    }

    private String mScreenName = "";

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setGAEnable(boolean isEnable) {
        mIsGAEnabled = isEnable;
    }

    public int getHypeLinkColor() {
        return AppUtils.getHyperlinkColor();
    }

    public View getContentView() {
        return this.contentView;
    }

    public View contentView;

    /**
     * Caches the framework content frame (android.R.id.content), not the inflated layout's root.
     * Only this overload updates it, so getContentView stays null if another setContentView is
     * used.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        View rootView = findViewById(android.R.id.content);
        this.contentView = rootView;
    }

    @Override
    public ColorStateList getColorListEx(int resid) {
        return null;
    }

    /**
     * Turns the string resource into a skin name, then resolves the color by that name through
     * AppUtils.
     */
    @Override
    public int getColorEx(int resid) {
        String resname = getString(resid);
        return AppUtils.getSkinColor(resname);
    }

    @Override
    public int getColorEx(String value) {
        return 0;
    }

    @Override
    public String getStringEx(String value, boolean deflt) {
        return null;
    }

    public String getThemePageSkinName() {
        return null;
    }

    @Override
    public Drawable getCustomDrawable(int iid) {
        String resname = getString(iid);
        return AppUtils.getSkinDrawable(resname);
    }

    @Override
    public Drawable getCustomDrawable(String key) {
        return null;
    }


    /**
     * This lookup and the two after it go through appToolUtil, so they need onCreate to have
     * created it.
     */
    @Override
    public SkinTheme getTineSkin() {
        return appToolUtil.getThemeHelper();
    }

    @Override
    public ViewSetting getViewSetting() {
        return appToolUtil.getThemeHost();
    }

    @Override
    public DrawableSetting<?> getDrawableSetting() {
        if (recouseSetting == null) {
            recouseSetting = new ThemeResources(this);
        }
        return appToolUtil.getSkinBinder(this);
    }

    /**
     * With checking on, returns false if the main guide flag is set, if any of
     * CommonContentActivity.PERMISSIONS is missing, or if this app is not the default SMS app.
     * Otherwise READ_PHONE_STATE is requested when missing; that request never changes the result,
     * and any exception from it is logged.
     */
    public boolean hasPermissions() {
        if (isCheckPermission) {
            if (AppPrefs.isMainGuideShown(this)) {
                return false;
            }
                if (!mPermissionUtil.hasAllPermissions(CommonContentActivity.PERMISSIONS)) {
                    return false;
                }

                if (!AppUtils.isDefaultSmsApp(this)) {
                    return false;
                }

                try {
                    PermissionHelper permissionHelper = new PermissionHelper(MmsApp.getAppContext());
                    String[] PERMISSION = {Manifest.permission.READ_PHONE_STATE};
                    if (!permissionHelper.hasAllPermissions(PERMISSION)) {
                        permissionHelper.requestPermissions(this, PERMISSION);
                    }
                } catch (Exception e) {
                    AppLog.logEverywhere(TAG, e.getMessage());
                }
            }
        return true;
    }

    /**
     * A SkinActivity with a dark page skin counts as night mode whatever the global setting is.
     */
    public boolean isNightMode() {
        if (this instanceof SkinActivity && ThemeSkinUtil.getInstance().isDarkStyle(getThemePageSkinName())) {
            return true;
        }
        return NightModeManager.isNightModeActive();
    }

    /**
     * Must be called before this class's onCreate runs to have any effect, since onCreate reads
     * the flag once.
     */
    public void setUseCustomTheme(boolean isUseCustomTheme) {
        this.isUseCustomTheme = isUseCustomTheme;
    }

    public void setIsCheckPermission(boolean isCheckPermission) {
        this.isCheckPermission = isCheckPermission;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Screen size is refreshed from the new display metrics and a ViewRefresher is posted to
        // the content view. Any quick menu is dismissed if showing and mActionMenu is null
        // afterwards.
        super.onConfigurationChanged(newConfig);
        AppUtils.setScreenSize(this.getResources().getDisplayMetrics().widthPixels,
                this.getResources().getDisplayMetrics().heightPixels);
        View rootView = findViewById(android.R.id.content);
        rootView.post(new ViewRefresher(rootView));
        if (mActionMenu != null && mActionMenu.isShowing()) {
            mActionMenu.dismiss();
        }
        mActionMenu = null;
    }

    @Override
    public void onSharedPreferenceChanged(@Nullable SharedPreferences sharedPreferences, String s) {
    }
}
