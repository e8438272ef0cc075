/*
 * Decides whether the night theme is in force and applies it to one activity. isNightModeActive
 * resolves the answer from a time schedule, the system dark setting or a stored flag. It caches
 * the answer in a static Boolean shared by all instances and sends a notification broadcast when
 * the answer is first set or flips. Each instance wraps one Activity: registerNightReceiver
 * subscribes it to that broadcast so the activity is recreated 100 ms later, and release removes
 * the overlay view and unregisters the receiver. Other members pick themes and bar colours from
 * the resolved mode, extract a status bar colour with Palette, and lazily build skin and view
 * helpers.
 */
package com.velrodex.sms.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.appres.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.skin.SkinHost;
import com.velrodex.sms.skin.ViewSetting;
import com.google.android.material.tabs.TabLayout;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NightModeManager {
    /**
     * Last resolved night-mode answer, shared by every instance. Null means not resolved yet,
     * which makes the next isNightModeActive call resolve it and broadcast. resetNightModeCache,
     * applyDayMode and applyNightMode write it directly.
     */
    private static Boolean nightModeCache = null;
    /**
     * Action of the broadcast sent after a palette colour is extracted; it differs from the
     * night-mode notification action.
     */
    public static final String ACTION_PALETTE_CHANGE = "bg_color_palLete_change";
    private Activity activity;
    private WindowManager.LayoutParams windowParams;
    private WindowManager windowManager = null;
    /**
     * Window-level view added by addOverlayView; overlayAdded records whether it is attached, so
     * release knows to remove it.
     */
    private View overlayView = null;

    /**
     * Cached status bar colour. 0 means unset, so getStatusBarColor computes a default on first
     * use; extractPaletteColor overwrites it from a worker thread.
     */
    private int statusBarColor;

    private com.velrodex.sms.skin.DrawableSetting<com.velrodex.sms.background3.DrawableSetting> skinBinderProvider;

    /**
     * Palette extraction in flight, or null when none runs.
     */
    private AsyncTask paletteTask;
    private boolean overlayAdded;
    private ThemeColors themeHelper;
    private ViewSetting themeHost;

    public NightModeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the next isNightModeActive call store the mode again and broadcast, even when the
     * answer has not changed.
     */
    public static void resetNightModeCache() {
        nightModeCache = null;
    }

    /**
     * Written with commit, which blocks until the write is done, so a read right afterwards sees
     * the new value. isNightModeActive only consults this flag when neither the schedule nor the
     * system dark setting applies.
     */
    public static void saveNightModePreference(boolean isNightMode) {
        Context context = MmsApp.getAppContext();
        SharedPreferences prefs = context.getSharedPreferences("hcnight", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isNightMode", isNightMode);
        editor.commit();
    }

    /**
     * Every manager that called registerNightReceiver recreates its activity on this broadcast.
     */
    public static void sendNightModeBroadcast() {
        Intent intent = new Intent("com.velrodex.common.NOTIFICATION");
        AppUtils.setVelrodexPackage(intent);
        MmsApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * Reads only the stored manual flag, defaulting to false. It ignores the schedule and the
     * system setting and leaves the cache alone.
     */
    public static boolean isNightModeEnabled() {
        Context context = MmsApp.getAppContext();
        return context.getSharedPreferences("hcnight", Context.MODE_PRIVATE).getBoolean("isNightMode", false);
    }

    /**
     * Reads the theme's windowBackground as a colour. If the attribute holds no colour, it falls
     * back to the night or day colour resource for the current mode. The TypedArray is recycled
     * after reading.
     */
    public int getBackgroundColor() {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int windowBackgroundColor = ta.getColor(0, isNightModeActive() ? activity.getResources().getColor(ResourceIds.ColorRes.blacknight_dark) : activity.getResources().getColor(ResourceIds.ColorRes.c6));
        ta.recycle();
        return windowBackgroundColor;
    }

    /**
     * overlayAdded makes a repeated call return early, and a view is created and added only when
     * none exists yet. resetOverlay clears the flag so the next call runs again.
     */
    private void addOverlayView() {
        if (overlayAdded) {
            return;
        }
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, -2147483624, -2);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (overlayView == null) {
            overlayView = new View(activity);
            windowManager.addView(overlayView, windowParams);
        }
        overlayAdded = true;
    }

    public static boolean isCustomSkinColorEnabled() {
        return AppPrefs.hasSetting(MmsApp.getAppContext(), "pref_personalist_customskin_color",
                null);
    }

    /**
     * System dark mode is followed only when the app flag allows it and the device runs Android Q
     * or later.
     */
    public static boolean isSystemDarkAllowed() {
        boolean allowed = AppPrefs.isAllowedFlag();
        boolean androidOver = AppUtils.isAndroidQOrLater();
        return allowed && androidOver;
    }

    /**
     * Resolves the mode in priority order: an enabled schedule first, then the system dark setting
     * when allowed, then the stored manual flag. In the first two branches the answer is
     * recomputed on every call and broadcast only when it differs from the cache. For example,
     * with a schedule starting at 22:00 and a cache holding false, the first call after 22:00
     * stores true and broadcasts once. The last branch reads the stored flag only while the cache
     * is null. Later manual changes must therefore go through applyDayMode, applyNightMode or
     * resetNightModeCache.
     */
    public static boolean isNightModeActive() {
        if (isScheduleEnabled()) {
            boolean isInNightSchedule = isInNightSchedule();

            // Comparing the Boolean cache with a boolean unboxes it, so the null check must come
            // first to avoid a NullPointerException.
            if (nightModeCache == null || nightModeCache != isInNightSchedule) {
                nightModeCache = isInNightSchedule;
                Intent intent = new Intent("com.velrodex.common.NOTIFICATION");
                AppUtils.setVelrodexPackage(intent);
                MmsApp.getAppContext().sendBroadcast(intent);
            }
        } else if (isSystemDarkAllowed()) {
            boolean isNightModeEnabled = AppUtils.isNightMode(MmsApp.getAppContext());
            if (nightModeCache == null || nightModeCache != isNightModeEnabled) {
                nightModeCache = isNightModeEnabled;
                Intent intent = new Intent("com.velrodex.common.NOTIFICATION");
                AppUtils.setVelrodexPackage(intent);
                MmsApp.getAppContext().sendBroadcast(intent);
            }
        } else if (nightModeCache == null) {
            Context context = MmsApp.getAppContext();
            nightModeCache = context.getSharedPreferences("hcnight", Context.MODE_PRIVATE).getBoolean("isNightMode", false);
            Intent intent = new Intent("com.velrodex.common.NOTIFICATION");
            AppUtils.setVelrodexPackage(intent);
            MmsApp.getAppContext().sendBroadcast(intent);
        }
        // Each branch either fills a null cache or finds it already set, so the unboxing here
        // cannot meet null.
        return nightModeCache.booleanValue();
    }

    /**
     * Same as isNightModeActive: whether the night theme is in force now.
     */
    public static boolean isNightMode() {
        return isNightModeActive();
    }

    /**
     * When this flag is on, the schedule branch is taken even if the schedule string's own enabled
     * field is false; isInNightSchedule then returns false and the mode is day.
     */
    private static boolean isScheduleEnabled() {
        return AppPrefs.isPrimaryFlagEnabled();
    }

    /**
     * Parses five ';'-separated fields: enabled flag, start hour, start minute, end hour, end
     * minute. For "true;22;0;6;30" at 23:15 it builds 23:15, 22:00 and 06:30 and asks
     * AppUtils.isDateInRange whether the first falls in that range. A missing field or a
     * non-numeric one throws before the enabled flag is checked. A ParseException is printed and
     * the method returns false.
     */
    private static boolean isInNightSchedule() {
        String schedule = AppPrefs.getNightModeSchedule();
        String[] timeParts = schedule.split(";");
        boolean scheduleEnabled = Boolean.valueOf(timeParts[0]);
        int startHour = Integer.valueOf(timeParts[1]);
        int startMinute = Integer.valueOf(timeParts[2]);
        int endHour = Integer.valueOf(timeParts[3]);
        int endMinute = Integer.valueOf(timeParts[4]);
        if (scheduleEnabled) {
            long currentTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            int curHour = cal.get(Calendar.HOUR_OF_DAY);
            int curMinute = cal.get(Calendar.MINUTE);
            try {
                // Hour and minute are joined without padding, for example "9:5", which HH:mm
                // parsing still reads as 09:05. The ternary passes the range test's result through
                // unchanged.
                return !AppUtils.isDateInRange(new SimpleDateFormat("HH:mm").parse(curHour + ":" + curMinute), new SimpleDateFormat("HH:mm").parse(startHour + ":" + startMinute), new SimpleDateFormat("HH:mm").parse(endHour + ":" + endMinute)) ? false : true;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return false;
    }

    /**
     * True only when enabled is true, the app flag allows it and night mode is off. Calling it can
     * trigger isNightModeActive's broadcast.
     */
    public static boolean shouldUseNightTheme(boolean enabled) {
        if (enabled) {
            boolean usePalLete = AppPrefs.isAllowedFlag() && !NightModeManager.isNightModeActive();
            return usePalLete;
        }

        return false;
    }


    /**
     * A null context, or one that is not a SkinHost, falls back to the list-page skin. For a
     * SkinActivity, a blue page skin is also treated as absent, so the list-page skin decides.
     */
    public static boolean isNightSkinContext(Context context) {
        if (context == null) {
            return isNightSkinPage(null);
        }

        if (context instanceof SkinHost) {
            SkinHost themeContext = (SkinHost) context;
            themeContext.getThemePageSkinName();
            String page = themeContext.getThemePageSkinName();
            if (context instanceof SkinActivity) {
                if (ThemeSkinUtil.getInstance().isBlueSkin(page)) {
                    page = null;
                }
            }
            return isNightSkinPage(page);
        }
        return isNightSkinPage(null);
    }

    /**
     * A null or empty page means the list-page skin. Returns true only when night mode is off and
     * that skin is a dark style.
     */
    public static boolean isNightSkinPage(String page) {
        String pageName = TextUtils.isEmpty(page) ? ThemeSkinUtil.getInstance().getListPageSkinName() : page;
        return !isNightModeActive() && ThemeSkinUtil.getInstance().isDarkStyle(pageName);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller needs one. The recreate
     * runs 100 ms later instead of inside the caller.
     */
    public void recreateActivityDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.recreate();
            }
        }, 100L);
    }

    /**
     * Must be paired with release, which unregisters the same receiver.
     */
    public void registerNightReceiver() {
        AppUtils.registerReceiverCompat(activity, nightModeReceiver, new IntentFilter("com.velrodex.common.NOTIFICATION"));
    }

    /**
     * Lets the window lay out under the system bars with a translucent status bar.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is cleared first, so the window stops painting bar colours
     * itself.
     */
    public void applyFullscreenFlags() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Undoes the translucent status bar and lets the window paint the bars, while content still
     * lays out behind the status bar. In night mode the navigation bar turns to the night colour.
     * In day mode it is recoloured only for the skin type equal to AppPrefs.searchFilterName;
     * otherwise it keeps its current colour.
     */
    public void applyStatusBarColors() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, ResourceIds.ColorRes.status_bg));
        if (NightModeManager.isNightModeActive()) {
            window.setNavigationBarColor(ContextCompat.getColor(activity, ResourceIds.ColorRes.navigat_col_black));
        } else {
            String skinType = AppPrefs.getSkinType(activity);
            if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
                window.setNavigationBarColor(AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_navigatbar_color));
            }
        }
    }

    public void notifyNightModeChange() {
        sendNightModeBroadcast();
    }

    /** After the app font setting changed: the page checks its font again (and rebuilds when it differs). */
    public void refreshFont() {
        if (activity instanceof HcBaseAppCompatActivity) {
            ((HcBaseAppCompatActivity) activity).checkPageFont();
        }
    }

    public void setThemeHost(ViewSetting host) {
        themeHost = host;
    }

    /**
     * Runs Palette on an AsyncTask and keeps the swatch with the largest population. The checks go
     * in order: vibrant, dark vibrant, light vibrant, muted, dark muted, light muted, and a strict
     * comparison means a tie keeps the earlier swatch.
     */
    public void extractPaletteColor(Drawable drawable) {
        AsyncTask task = paletteTask;
        if (task != null) {
            task.cancel(true);
            paletteTask = null;
        } else {
            paletteTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    // A null bitmap ends the task with no colour change and no broadcast.
                    // Otherwise the bitmap is recycled as soon as Palette has read it.
                    Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
                    if (bitmap == null) {
                        return null;
                    }
                    Palette palette = Palette.from(bitmap).maximumColorCount(24).generate();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (palette != null) {
                        // Use the color of the swatch with the largest population
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        int population;
                        int rgb;
                        // Population starts at 0 when there is no vibrant swatch, so any later
                        // swatch with a positive count takes over. For example, vibrant 40, muted
                        // 120 and dark muted 90 ends with the muted colour.
                        if (vibrantSwatch != null && vibrantSwatch.getPopulation() > 0) {
                            population = vibrantSwatch.getPopulation();
                            rgb = vibrantSwatch.getRgb();
                        } else {
                            population = 0;
                            rgb = 0;
                        }
                        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
                        if (darkVibrantSwatch != null && darkVibrantSwatch.getPopulation() > population) {
                            population = darkVibrantSwatch.getPopulation();
                            rgb = darkVibrantSwatch.getRgb();
                        }
                        Palette.Swatch lightVibrantSwatch = palette.getLightVibrantSwatch();
                        if (lightVibrantSwatch != null && lightVibrantSwatch.getPopulation() > population) {
                            population = lightVibrantSwatch.getPopulation();
                            rgb = lightVibrantSwatch.getRgb();
                        }
                        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
                        if (mutedSwatch != null && mutedSwatch.getPopulation() > population) {
                            population = mutedSwatch.getPopulation();
                            rgb = mutedSwatch.getRgb();
                        }
                        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
                        if (darkMutedSwatch != null && darkMutedSwatch.getPopulation() > population) {
                            population = darkMutedSwatch.getPopulation();
                            rgb = darkMutedSwatch.getRgb();
                        }
                        Palette.Swatch lightMutedSwatch = palette.getLightMutedSwatch();
                        if (lightMutedSwatch != null && lightMutedSwatch.getPopulation() > population) {
                            lightMutedSwatch.getPopulation();
                            rgb = lightMutedSwatch.getRgb();
                        }
                        Intent intent = new Intent(ACTION_PALETTE_CHANGE);
                        AppUtils.setVelrodexPackage(intent);
                        MmsApp.getAppContext().sendBroadcast(intent);
                        // An rgb of 0 means no swatch was chosen, so the black colour resource is
                        // used instead. The field is written on the worker thread.
                        statusBarColor = rgb == 0 ? activity.getResources().getColor(ResourceIds.ColorRes.black) : rgb;
                        paletteTask = null;
                    }
                    return null;
                }
            };
            paletteTask.execute();
        }
    }

    /**
     * Sets the cache directly and sends no broadcast; toggleNightMode sends it. With saveToDb
     * false, the choice lasts only until the cache is reset or the process ends.
     */
    public void applyDayMode(boolean saveToDb) {
        if (saveToDb) {
            saveNightModePreference(false);
        }

        nightModeCache = Boolean.valueOf(false);
    }

    /**
     * Mirror of applyDayMode for night. The schedule and system branches of isNightModeActive can
     * still recompute and overwrite the cache.
     */
    public void applyNightMode(boolean saveToDb) {
        if (saveToDb) {
            saveNightModePreference(true);
        }
        nightModeCache = Boolean.valueOf(true);
    }

    public void enableNightMode() {
        applyNightMode(true);
        sendNightModeBroadcast();
    }

    /**
     * Flips what isNightModeActive reports, then broadcasts so every registered activity
     * recreates. If the schedule or system branch is active, the next isNightModeActive call
     * recomputes the cache and may override the flip.
     */
    public void toggleNightMode(boolean persistToDb) {
        if (isNightModeActive()) {
            applyDayMode(persistToDb);
        } else {
            applyNightMode(persistToDb);
        }

        sendNightModeBroadcast();
    }

    /**
     * Removes the overlay only if addOverlayView attached it, then unregisters the receiver from
     * registerNightReceiver.
     */
    public void release() {
        if (overlayAdded) {
            windowManager.removeViewImmediate(this.overlayView);
            windowManager = null;
            overlayView = null;
        }
        activity.unregisterReceiver(nightModeReceiver);
    }


    /**
     * Built once per manager, so the host from the first call is captured and later hosts are
     * ignored. The inner setting is created and loaded on the first get() call.
     */
    public com.velrodex.sms.skin.DrawableSetting getSkinBinder(SkinHost host) {
        if (skinBinderProvider == null) {
            skinBinderProvider = new com.velrodex.sms.skin.DrawableSetting<com.velrodex.sms.background3.DrawableSetting>() {
                private com.velrodex.sms.background3.DrawableSetting drawableSetting;

                @Override
                public com.velrodex.sms.background3.DrawableSetting get() {
                    if (drawableSetting == null) {
                        drawableSetting = new com.velrodex.sms.background3.DrawableSetting(host);
                        drawableSetting.load();
                    }
                    return drawableSetting;
                }
            };
        }
        return skinBinderProvider;
    }

    /**
     * Computed on first use: black for the skin type equal to AppPrefs.searchFilterName, the
     * window background colour otherwise. Once set, here or by extractPaletteColor, the value is
     * returned as is.
     */
    public int getStatusBarColor() {
        if (statusBarColor == 0) {
            String skinType = AppPrefs.getSkinType(MmsApp.getAppContext());
            if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
                statusBarColor = activity.getResources().getColor(ResourceIds.ColorRes.black);
            } else {
                statusBarColor = getBackgroundColor();
            }
        }
        return statusBarColor;
    }

    public ThemeColors getThemeHelper() {
        if (themeHelper == null) {
            themeHelper = new ThemeColors(activity);
        }
        return themeHelper;
    }

    /**
     * Returns the host given to setThemeHost, or builds the default host on first use.
     */
    public ViewSetting getThemeHost() {
        if (themeHost == null) {
            // The default host looks up views by id on every call; its title view is the
            // toolbar title that ToolbarActivity picks out.
            themeHost = new ViewSetting() {
                @Override
                public TextView getTitleView() {
                    return activity instanceof ToolbarActivity ? ((ToolbarActivity) activity).getToolBarTitle() : null;
                }

                @Override
                public ViewGroup getCollapseContainer() {
                    return activity.findViewById(ResourceIds.IdRes.collapContainter);
                }

                @Override
                public AppBarLayout getAppBarLayout() {
                    return activity.findViewById(ResourceIds.IdRes.app_bar);
                }

                @Override
                public ViewPager getViewPager() {
                    return activity.findViewById(ResourceIds.IdRes.viewpager);
                }

                @Override
                public Toolbar getToolbar() {
                    return activity.findViewById(ResourceIds.IdRes.toolbar);
                }

                @Override
                public TabLayout getTabLayout() {
                    return activity.findViewById(ResourceIds.IdRes.tablayout);
                }
            };
        }
        return themeHost;
    }

    /**
     * Clears the overlay flag so addOverlayView can run again. It also resolves the mode once,
     * which broadcasts if the cache was null or stale.
     */
    public void resetOverlay() {
        this.overlayAdded = false;
        this.isNightModeActive();
    }


    /**
     * Any notification broadcast recreates the activity, whatever mode is now in force.
     */
    private final BroadcastReceiver nightModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            recreateActivityDelayed();
        }
    };

    /**
     * setTheme only affects views inflated after it, so this must run before the content view is
     * set. The night theme applies when night mode is on, when a SkinActivity's page style is
     * dark, or when isNightSkinPage holds for that style. Otherwise the day theme is used.
     */
    public void applyTheme(String pageStyle) {
        boolean isNightMode = isNightModeActive();
        if (activity instanceof SkinActivity) {
            if (ThemeSkinUtil.getInstance().isDarkStyle(pageStyle)) {
                isNightMode = true;
            }
        }
        if (isNightMode) {
            activity.setTheme(ResourceIds.AnimResources.AppTheme_night);
        } else if (isNightSkinPage(pageStyle)) {
            activity.setTheme(ResourceIds.AnimResources.AppTheme_night);
        } else {
            activity.setTheme(ResourceIds.AnimResources.AppTheme_day);
        }
    }


}
