package com.velrodex.sms.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.AsyncQueryHandler;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.format.DateUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import androidx.annotation.ColorInt;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.database.CacheCleaner;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.pdu.DualSimMmsHelper;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils extends CommonUtils {
    private static final String COMPOSE_TOP_AD_DATE_KEY = "compostop_ad_date";
    private static final String COMPOSE_TOP_AD_CLOSE_DATE_KEY = "compostop_adclose_date";
    private static final String HD_SERVICE_TOP_AD_DATE_KEY = "Fhdservicetop_ad_date";
    private static final String HD_SERVICE_TOP_AD_CLOSE_DATE_KEY = "hdservicetop_adclose_date";
    public static Locale currentLocale;
    public static String LOG_TAG = "i";
    public static final String ANDROID_RESOURCE_SCHEME2 = "android.resource";
    public static Method cachedMethod;
    private static boolean orientationLocked;
    private static int cachedFlagState;
    private static int otherAppInstalledState;
    private static int specialAppInstalledState;
    private static int appInstalledState;
    private static SimpleDateFormat cachedDateFormat;
    private static boolean dateFormatFlag;
    private static int cachedMetric;
    private static int cachedFlag;
    private static int sdk22State;
    private static int sdk23State;
    private static int sdk24State;
    private static int sdk26State;
    public static int brightnessModeCache;
    private static String cachedCountryIso;
    private static Context appContext;
    private static Locale cachedLocale;
    private static String cachedKey;
    public static boolean languageDirty;
    public static int errorCount;
    private static String cachedString;
    public static final String DEFAULT_NAME;
    public static Resources appResources;
    public static String currentName;
    private static String KEYWORDS;
    private static String GREETING;
    private static String EMPTY_TEXT;
    private static Bitmap cachedBitmap;
    public static Map<String, String> cachedMap;
    public static Map<String, String> extraMap;
    public static boolean featureEnabled;
    public static BitmapDrawable cachedDrawable;
    private static LinkedList<Bitmap> bitmapQueue;
    public static long lastTime;
    public static boolean stateFlag;
    public static final Pattern PATTERN;

    public static void deleteThreadMessages(AsyncQueryHandler handler, int token, boolean keepStarred, long threadId) {
        AppLog.logMessage("", "clean thread Messages" + keepStarred);
        Uri where =
                ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId);

        String selection = null;
        // When keepStarred is true, the selection stays null and every message in the thread is
        // deleted. The thread URI is also passed as the cookie, so onDeleteComplete receives it.
        if (!keepStarred) {
            selection = "locked=0";
        }
        AppLog.logMessage("", "delete selection=" + selection);

        handler.startDelete(token, where, where, selection, null);
    }

    public static Object newInstanceSafely(Constructor constructor, Object... args) {
        // Null is returned for a null constructor, for any exception, and for a null result, so
        // callers cannot tell these cases apart.
        if (constructor != null) {
            try {
                constructor.setAccessible(true);
                Object result = constructor.newInstance(args);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                AppLog.logMessage("", "call ctrt failed");
                logException(e);
            }
        }
        return null;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
        // example, 3 dp at density 2.75 is 8.25, then 8.75, which gives 8 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatMessageTime(Context c, long when, String dateFormat) {

        // full24 and full12 differ only in the last flag. Any other value, including "default",
        // uses the display formatter.
        if (dateFormat.equalsIgnoreCase("full24")) {
            return MessageUtils.formatDateWithOptions(c, when, false, true);

        } else if (dateFormat.equalsIgnoreCase("full12")) {
            return MessageUtils.formatDateWithOptions(c, when, false, false);
        } else {
            return MessageUtils.formatDateForDisplay(c, when, false, dateFormatFlag, true);

        }
    }

    public static Long getAdDate(Context springdroidContext,
                                 int page) {
        Long adDate = 0L;
        SharedPreferences sharedPreferences = getPrefs(springdroidContext,
                AppSettings.contactGroupName);
        // Page 0 reads the compose top-ad date and page 1 its close date. Any other page returns
        // 0.
        if (page == 0) {
            adDate = sharedPreferences.getLong(COMPOSE_TOP_AD_DATE_KEY, 0);
        } else if (page == 1) {
            adDate = sharedPreferences.getLong(COMPOSE_TOP_AD_CLOSE_DATE_KEY, 0);

        }

        return adDate;

    }

    public static Intent createIgnoreBatteryIntent() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        return intent;
    }

    public static String buildGreetingKey(String prefix) {
        // Null and "" both give "Greeting"; otherwise the prefix is appended after "+", as in
        // "Greeting+abc". The result is also kept in GREETING.
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            GREETING = "Greeting";
        } else {
            GREETING = "Greeting" + "+" + prefix;
        }

        return GREETING;
    }

    public static Locale getAppLocale(Context context) {
        String language = getAppLanguage();
        if (!language.equalsIgnoreCase("noLang")) {
            // The locale is cached until languageDirty is set. "noLang" means follow the system
            // locale, and it also clears the dirty flag.
            if (cachedLocale == null || languageDirty) {
                cachedLocale = loadAppLocale(context);
                languageDirty = false;
            }
            return cachedLocale;
        } else {
            languageDirty = false;
            return Locale.getDefault();
        }
    }

    public static int getAppVersion(Context context) {
        return getReceiveTimestampAdjust(context);
    }

    public static int adjustColorBrightness(@ColorInt int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The factor replaces V rather than scaling it, so every input color ends at the same
        // brightness. Valid values lie in 0..1.
        hsv[2] = factor;  // value 是明度（亮度）
        return Color.HSVToColor(hsv);
    }

    public static boolean isSdkAtLeast22() {
        // A negative state means not yet computed. Once the state is 0 or 1, the SDK string is not
        // parsed again.
        if (sdk22State >= 0) {
            return sdk22State > 0;
        }

        int version = Integer.valueOf(android.os.Build.VERSION.SDK);

        if (version >= 22) {
            sdk22State = 1;
            return true;
        }
        sdk22State = 0;
        return false;
    }

    public static boolean isSpecialAppInstalled(Context context) {
        // A negative state means not yet checked. Once set, the result is cached for the process,
        // even if the package is installed or removed later. Only NameNotFoundException is caught.
        if (specialAppInstalledState < 0) {

            String PACKAGE_NAME = (hcautz.getInstance().convertString(
                    "297C9F13211E54D83DBFDF01F670B6ED"));
            try {
                context.getPackageManager().getApplicationInfo(
                        PACKAGE_NAME,
                        PackageManager.GET_META_DATA);
                specialAppInstalledState = 1;
            } catch (PackageManager.NameNotFoundException e) {
                specialAppInstalledState = 0;
            }
        }
        return specialAppInstalledState > 0;
    }

    public static boolean isSubscribedAt(int simId) {
        // This relies on appContext having been set beforehand.
        DualSimMmsHelper smsMmpHelper = DualSimMmsHelper.getInstance(appContext);
        return smsMmpHelper.isSimReady(simId);

    }

    public static void logAdapterData(String tag, int position, ConversationHeader ch) {
        // Only positions 0 to 15 are logged, which keeps log volume bounded for long lists.
        if (ch != null && position <= 15) {
            if (isDisabledInternal()) {
                String names = ch.getNames();
                String phones = ch.getPhones();
                int count = ch.getCount();
                AppLog.logMessage(LOG_TAG, "logAdapterCursorData names： " + names
                        + " phones： " + phones + " count： " + count + " position: " + position + "tagStr: " + tag);
            }
        }
    }

    private static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ANDROID_RESOURCE_SCHEME2 +
                "://" + context.getPackageName() + "/" +
                resId);
    }

    public static void saveOrderData(Context context, String orderData) {

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        SharedPreferences.Editor edPrefs = prefs.edit();
        // The key is scoped by account name, so each account keeps its own order data. commit()
        // writes synchronously.
        edPrefs.putString(AppSettings.getAccountName2(context) + "_order_data", orderData);
        edPrefs.commit();

    }

    /**
     * The remote broadcast is attempted first, and any failure in it is swallowed, so the local
     * delete below always runs.
     */
    public static void deleteAllThreads(AsyncQueryHandler backGroundQueryHandler, int token, boolean keepStarred) {
        try {
            String[] receiverArr = MessageSender.getReceivers(getAppContext2());
            // The broadcast is sent only when logged in and at least one receiver exists.
            // Receivers are joined with commas into one string.
            if (isHcLoggedIn()) {
                if (receiverArr != null && receiverArr.length > 0) {
                    Intent intent = SmsIntentHelper.createIntent(2, AppUtils.joinWithSeparator(receiverArr, ","), SmsIntentHelper.EXTRA_MIME_TYPE,
                            0, String.valueOf(keepStarred));
                    AppUtils.setVelrodexPackage(intent);
                    appContext.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {

        }
        MessageSender.clearThreads(appContext, -1, !keepStarred);

        String where = null;

        // A null selection deletes every thread. "locked=0" leaves locked messages in place.
        if (!keepStarred) {
            where = "locked=0";
        }
        backGroundQueryHandler.startDelete(token, null,
                Telephony.Threads.CONTENT_URI, where, null);
    }

    public static Object invokeMethodSafely(Object object, final Method method, Object... args) {
        // A null return covers a null method, a failed call, and a void or null-returning method
        // alike. Exceptions are logged, not rethrown.
        if (method != null) {
            try {
                method.setAccessible(true);
                Object result = method.invoke(object, args);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                AppLog.logMessage("", "call mtrt failed");
                logException(e);
            }
        }
        return null;
    }

    public static void setOrientationLocked(Activity context) {
        orientationLocked = true;
        if (isPortrait(context)) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public static String formatMessageDate(Context c, long when, String dateFormat) {

        // Unlike formatMessageTime, these comparisons are case-sensitive, so "FULL24" falls
        // through to the default branch.
        if (dateFormat.equals("full24")) {
            return MessageUtils.formatDateWithOptions(c, when, true, true);
        } else if (dateFormat.equals("full12")) {
            return MessageUtils.formatDateWithOptions(c, when, true, false);
        } else {
            return MessageUtils.formatSmartDate(c, when, true, dateFormatFlag, true);
        }
    }

    public static String getDateFormatPref(Context context) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        String dateFormat = prefs.getString("pkey_date_format", "default");
        return dateFormat;
    }

    public static Drawable getPluginDrawable(Context context,
                                             String packageName,
                                             String drawableId) {
        try {
            // Any failure yields null rather than an exception.
            int id =
                    getResourceId(drawableId,
                            hcautz.getInstance().convertString("4ADCC932CA85AEFF"),
                            packageName);
            if (id > 0) {
                Drawable drawable = context.getPackageManager()
                        .getResourcesForApplication(packageName)
                        .getDrawable(id);
                if (drawable != null) {
                    return drawable;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String getSearchKeyword(String list) {
        // An empty list falls back to the remembered EMPTY_TEXT, or to KEYWORDS when that is
        // empty.
        if (list == null || "".equalsIgnoreCase(list)) {
            if ("".equalsIgnoreCase(EMPTY_TEXT)) {
                list = KEYWORDS;
            } else {
                list = EMPTY_TEXT;
            }
        }

        AppLog.logMessage("", "keyword1:" + list);
        return pickRandomItem(list);
    }

    public static String getLanguageCode() {

        String lanCode = getAppLocale(MmsApp.getAppContext()).toString();
        // Locale.toString() appends a script after "_#", so "sr_RS_#Latn" becomes "sr_RS" here.
        // Without a script there is no "_#" and the whole string is kept.
        String[] ss = lanCode.split("_#");
        if (ss != null && ss.length > 0) {
            lanCode = ss[0];
        }

        return lanCode;
    }

    public static int getDefaultCount(String key, Context context) {
        return 0;
    }

    public static int getVersionCodeInt() {
        int verCode = 0;
        try {
            // The result is 0 if the lookup throws.
            verCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                            0)
                    .versionCode;
        } catch (Exception e) {
        }

        return verCode;
    }

    public static boolean isSdkAtLeast23() {
        if (sdk23State >= 0) {
            return sdk23State > 0;
        }

        int version = Integer.valueOf(android.os.Build.VERSION.SDK);

        if (version >= 23) {
            sdk23State = 1;
            return true;
        }
        sdk23State = 0;
        return false;
    }

    public static boolean isOtherAppInstalled(Context context) {
        // This follows the same caching rule as isSpecialAppInstalled: a negative state triggers a
        // single lookup.
        if (otherAppInstalledState < 0) {

            String PACKAGE_NAME = (hcautz.getInstance().convertString(
                    "9E887D84E4F89403644A2CF68328C8527F4ED0038C66E2AF"));
            try {
                context.getPackageManager().getApplicationInfo(
                        PACKAGE_NAME,
                        PackageManager.GET_META_DATA);
                otherAppInstalledState = 1;
            } catch (PackageManager.NameNotFoundException e) {
                otherAppInstalledState = 0;
            }
        }
        return otherAppInstalledState > 0;
    }

    public static boolean isFeatureDisabled(int feature) {
        return false;
    }

    public static void logListCursorData(Cursor cursor) {

        if (cursor != null) {
            if (isDisabledInternal()) {
                // This walks the caller's cursor and leaves it positioned past its last row, so
                // callers must reposition it before reuse.
                if (cursor.moveToFirst()) {
                    String names;
                    String phones;
                    String text;
                    int count;
                    Conversation cv;
                    do {
                        cv = new Conversation(cursor);
                        names = cv.getNames();
                        phones = cv.getPhones();
                        count = cv.getCount();
                        int position = cursor.getPosition();
                        int unRead = cv.getUnread();
                        text = cv.getData();

                        AppLog.logMessage(LOG_TAG, "logListFragmentCursorData names： " + names
                                + " phones： " + phones + " count： " + count + " position: " + position
                                + " unread: " + unRead + " text: " + text);
                    } while (cursor.moveToNext());

                } else {
                    AppLog.logMessage(LOG_TAG, "logListFragmentCursorData empty cursor");
                }
            }
        }
    }

    public static void restartApp(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        // System.exit ends the process right after the launch request, so nothing after this call
        // runs.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mStartActivity);
        System.exit(0);
    }

    public static void setListOverscrollFooter(ListView listView, Drawable footer) {

        if (listView == null) {
            return;
        }

        try {
            // The method is looked up reflectively, so if it is absent only a failure is logged
            // and the list is left as it was.
            Method meth = ListView.class.getMethod("setOverscrollFooter", Drawable.class);
            meth.invoke(listView, footer);
            AppLog.logMessage("", "setoverscrollfooter ok");
        } catch (Exception e) {
            AppLog.logMessage("", "setoverscrollfooter failure");
        }
    }

    /**
     * This does only the broadcast part of deleteAllThreads and deletes nothing locally. The
     * handler, token and context parameters are not used.
     */
    public static void broadcastDeleteThreads(AsyncQueryHandler backGroundQueryHandler, int token, boolean keepStarred, Context context) {
        try {
            String[] receiverArr = MessageSender.getReceivers(getAppContext2());
            if (isHcLoggedIn()) {
                if (receiverArr != null && receiverArr.length > 0) {
                    Intent intent = SmsIntentHelper.createIntent(2, AppUtils.joinWithSeparator(receiverArr, ","), SmsIntentHelper.EXTRA_MIME_TYPE,
                            0, String.valueOf(keepStarred));
                    AppUtils.setVelrodexPackage(intent);
                    appContext.sendBroadcast(intent);
                }
            }
        } catch (Exception e) {

        }

    }

    public static boolean canDrawOverlays(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    public static void checkDebugModeExpiry(Context context) {
        if (AppSettings.isDebugMode(context)) {
            if (!AppSettings.isDutilEnabled()) {

                SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
                long last = prefs.getLong("pref_debug_mode_last", 0);
                long diff = System.currentTimeMillis() - last;
                // debug mode expires after four days
                if (diff >= 4 * 24 * 3600 * 1000) {
                    AppLog.disableDebug();
                    AppSettings.setDebugMode(context, false);
                }
            }
        }

        if (AppSettings.isDutilEnabled()) {
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
            long last = prefs.getLong("pref_dutil_last", 0);
            long diff = System.currentTimeMillis() - last;

            // The dutil flag is switched off whenever the stored time is not later than now. A
            // missing pref reads as 0 and always satisfies this.
            if (diff >= 0) {
                AppSettings.setDutilEnabled(context, false);
            }

        }

    }

    public static String formatDateWithPref(Context c, long when) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
        // This is the same key and "default" fallback as getDateFormatPref, but it reads from
        // appContext rather than c.
        String dateFormat = prefs.getString("pkey_date_format", "default");

        if (dateFormat.equalsIgnoreCase("full24")) {

            return MessageUtils.formatDateWithOptions(c, when, false, true);

        } else if (dateFormat.equalsIgnoreCase("full12")) {
            return MessageUtils.formatDateWithOptions(c, when, false, false);
        } else {

            return MessageUtils.formatSmartDate(c, when, false, dateFormatFlag, true);

        }
    }

    public static Constructor findDeclaredConstructor(Class clz, Class<?>... parameterTypes) {
        try {
            return clz.getDeclaredConstructor(parameterTypes);
        } catch (Exception e) {
            AppLog.logMessage("", "get constructor failed");

        }
        return null;

    }

    public static Drawable getDrawableOrDefault(Context context,
                                                String packageName,
                                                String drawableId,
                                                int defaultResId) {
        try {
            // Any lookup failure, including a missing package, falls back to this app's own
            // defaultResId.
            int id = getResourceId(drawableId, "drawable", packageName);

            if (id > 0) {
                Drawable drawable = context.getPackageManager()
                        .getResourcesForApplication(packageName)
                        .getDrawable(id);
                if (drawable != null) {
                    return drawable;
                }
            }
            return context.getResources().getDrawable(defaultResId);
        } catch (Exception e) {

            return context.getResources().getDrawable(defaultResId);
        }
    }

    public static String buildSearchKeyword(String eamptykeywords, String list) {
        String result = eamptykeywords;

        if (result == null) {
            result = "";
        }

        EMPTY_TEXT = result;

        // The empty-keywords value is remembered in EMPTY_TEXT for getSearchKeyword. With "a" and
        // "b,c" the candidate list is "a,b,c". KEYWORDS is used only when both inputs are empty.
        if ("".equalsIgnoreCase(result) && "".equalsIgnoreCase(list)) {
            list = KEYWORDS;
        } else {
            list = EMPTY_TEXT + "," + list;
        }

        AppLog.logMessage("", "keyword:" + list);
        return pickRandomItem(list);
    }

    public static Locale loadAppLocale(Context xc) {
        if (xc == null) {
            xc = appContext;
        }
        try {
            // currentLocale is captured only once, while it is still null, so later configuration
            // changes do not replace it.
            if (currentLocale == null && appContext != null) {
                currentLocale = appContext.getResources().getConfiguration().locale;
            }
        } catch (Exception e) {
        }

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(xc);
        String language = prefs.getString("pref_app_language", "noLang");
        if (!language.equalsIgnoreCase("noLang")) {
            // "zh_TW" splits into language "zh" and country "TW". An underscore at index 0 is not
            // treated as a separator, because only index > 0 splits.
            int index = language.indexOf("_");
            if (index > 0) {
                String _language = language.substring(0, index);
                String country = language.substring(index + 1);
                return new Locale(_language, country);
            } else {
                // A bare language code borrows the country of the first locale captured in
                // currentLocale, so "fr" with a captured US locale gives fr_US.
                if (currentLocale != null) {
                    return new Locale(language, currentLocale.getCountry());
                } else {
                    return new Locale(language);
                }
            }
        } else {
            return Locale.getDefault();
        }
    }

    public static Animation createRotateAnimation(boolean clockwise,
                                                  float fromDegrees,
                                                  float toDegrees) {
        // Both branches pivot on the view's center. The counterclockwise branch negates only the
        // start angle, so 90 to 0 becomes -90 to 0.
        Animation animation = null;
        if (clockwise) {
            animation = new RotateAnimation(fromDegrees, toDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(fromDegrees * -1, toDegrees,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // The animation lasts 200 ms, and fillAfter keeps the final rotation once it ends.
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

    public static String getVersionNameWithCode() {
        try {

            PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
                    0);
            // This returns something like "1.2(34)", or "unknown" if the package lookup fails.
            return pi.versionName + "(" + String.valueOf(pi.versionCode) + ")";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static boolean isSdkAtLeast24() {
        if (sdk24State >= 0) {
            return sdk24State > 0;
        }

        int version = Integer.valueOf(android.os.Build.VERSION.SDK);

        if (version >= 24) {
            sdk24State = 1;
            return true;
        }
        sdk24State = 0;
        return false;
    }

    public static boolean isSpecialPrefix(String address) {

        // The address is lower-cased first, so the prefix test is case-insensitive. Null gives
        // false.
        return address != null ? address.toLowerCase().startsWith((hcautz.getInstance().convertString("FD20AA796A6209C03D9B8D95053BB267346D7EE9EA0DAE2D"))) : false;
    }

    public static boolean isFlagDisabled(int flag) {
        return false;
    }

    public static void logoutUser() {
        // Caches and credentials are cleared before the LOGINOUT broadcast, so listeners already
        // see the logged-out state.
        PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
        if (helper != null) {
            helper.setPrivacyEnabled(true);
        }
        VerifyCodeCache.clearCache(appContext);
        CacheCleaner.getInstance().clearCaches();

        AppSettings.setHcMac(appContext, "");
        AppSettings.saveAccountName(appContext, "");
        AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINOUT);
    }

    /**
     * map 比较
     */
    @SuppressWarnings("rawtypes")
    public static Map diffMaps(Map<String, String> map1, Map<String, String> map2) {
        // The removals work on copies, so the caller's maps stay unchanged.
        Map<String, Object> m = new HashMap<String, Object>(map1);
        Map<String, Object> inner = new HashMap<String, Object>(map2);
        List list_one_key = new ArrayList();
        List list_two_key = new ArrayList();
        for (Object object : map1.keySet()) {
            list_one_key.add(object.toString());

        }

        for (Object object : map2.keySet()) {
            list_two_key.add(object.toString());

        }
        // Only keys are compared, never values. For map1 {a, b} and map2 {b, c} the result is "0"
        // -> [b] (shared keys), "1" -> {a} (entries only in map1) and "2" -> {c} (entries only in
        // map2).
        list_one_key.retainAll(new ArrayList(list_two_key));
        for (Iterator iter = list_one_key.iterator(); iter.hasNext(); ) {
            Object someKey = iter.next();
            m.remove(someKey);
            inner.remove(someKey);
        }
        Map netMap = new HashMap();
        netMap.put("0", list_one_key);
        netMap.put("1", m);
        netMap.put("2", inner);
        return netMap;
    }

    public static void saveRecentAdDate(Context springdroidContext,
                                        Long date) {
        SharedPreferences sharedPreferences = getPrefs(springdroidContext,
                AppSettings.contactGroupName);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("recent_ad_date", date);
        editor.commit();
    }

    public static void deleteThreadsNoOp(AsyncQueryHandler backGroundQueryHandler, int id, boolean keepStarred, long threadId, Context context) {

    }

    public static void cancelNotification(Context context) {

        NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted under this same id is cancelled.
        mNotificationMgr.cancel(730001);

    }

    public static void setComponentEnabled(final ComponentName componentName) {
        // Despite the method name, the component is set to DISABLED. DONT_KILL_APP keeps the app's
        // process running.
        appContext.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public static String formatDateTimeShort(Context c, long when) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        String timePattern = simpleDateFormat.toLocalizedPattern();
        // The output comes only from DateUtils with FORMAT_SHOW_TIME.
        return new StringBuffer()
                .append(DateUtils.formatDateTime(c, when, DateUtils.FORMAT_SHOW_TIME))
                .toString();
    }

    public static String describeConstructors(final Class target) {
        // Only public constructors are listed. Their strings are concatenated with no separator.
        Constructor[] ct = target.getConstructors();
        String value = "";
        for (int i = 0; i < ct.length; i++) {
            try {
                if (ct[i] != null) {
                    value += ct[i].toGenericString();
                }
            } catch (Exception e) {

            }

        }
        return value;

    }

    public static Drawable mergeBitmapDrawables(Context context,
                                                Drawable bottomDrawable,
                                                Drawable topDrawable,
                                                int top) {
        // Both drawables must be BitmapDrawable instances; otherwise the bottom drawable is
        // returned unchanged and nothing is overlaid.
        if (bottomDrawable == null || !(bottomDrawable instanceof BitmapDrawable)) {
            return bottomDrawable;
        }

        if (topDrawable == null || !(topDrawable instanceof BitmapDrawable)) {
            return bottomDrawable;
        }

        Bitmap bottomBitmap = ((BitmapDrawable) bottomDrawable).getBitmap();
        Bitmap topBitmap = ((BitmapDrawable) topDrawable).getBitmap();

        if (isSdkLevel3()) {
            return new BitmapDrawable(overlayBitmap(context, bottomBitmap, topBitmap, top));
        } else {
            return createBitmapDrawable(context, overlayBitmap(context, bottomBitmap, topBitmap, top));
        }
    }

    public static String getBackupValue(String name) {
        return (AppUtils.getVelrodexPath("backup", name));
    }

    public static void downloadStaticMap(int width, int height, double latitude, double longitude, int zoom, String fileName) {
        try {
            // the static map key comes from the server config
            String config = RestClient.get(RestClient.serverUrl + "/config?methodId=99&areaZone=" + getAppLocale(getCurrentContext()));
            JSONObject object;
            String apiKey;
            // The server config must contain "gsmk". When the config is empty or lacks it, the
            // method logs and returns without downloading.
            if (!StringUtils.isEmpty(config) && (object = new JSONObject(config)).has("gsmk")) {
                apiKey = object.getString("gsmk");
            } else {
                apiKey = null;
            }
            AppLog.error("", "get google static mapy key is " + (StringUtils.isEmpty(apiKey) ? "empty" : "set"));
            if (StringUtils.isEmpty(apiKey)) {
                AppLog.logEverywhere("", "google static map key is empty");
                return;
            }

            // A 300 x 200 request becomes "300x200" and a marker becomes
            // "color:red|size:mid|lat,lng". Both are URL-encoded, so the separators survive in the
            // query string.
            String size = width + "x" + height;
            String location = latitude + "," + longitude;
            String geoString = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=" + URLEncoder.encode(size, "UTF-8");
            geoString = geoString + "&markers=" + URLEncoder.encode("color:red|size:mid|" + location, "UTF-8");

            RestClient.downloadFile(geoString + "&key=" + apiKey, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xFF424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The corner radius scales with density, so a density of 2.0 gives 6 px corners.
        float roundPx = 3 * getDisplayDensity();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN, source pixels are kept only where the rounded rectangle was painted. That
        // is why the canvas is first cleared to transparent and the rectangle is drawn before the
        // bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The input bitmap is recycled, so callers must not draw or reuse it after this call.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return output;
    }

    public static String getVersionName() {
        PackageManager pm = appContext.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logMessage("", e.toString());
        }
        return pi.versionName;
    }

    public static boolean isSdkAtLeast26() {
        if (sdk26State >= 0) {
            return sdk26State > 0;
        }

        int version = Integer.valueOf(android.os.Build.VERSION.SDK);

        if (version >= 26) {
            sdk26State = 1;
            return true;
        }
        sdk26State = 0;
        return false;
    }
}
