package com.velrodex.sms.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.date.DateFormatter;
import com.velrodex.sms.date.DateValue;
import com.velrodex.sms.log.LogUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.NotificationGuideActivity;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppUtils extends CommonUtils {
    public static final int THREE = 3;
    public static String LOG_TAG = "i";
    public static final String INCOMPATIBLE_APP_KEY = "incompatibleappkey";
    private static final String AD_DRAW_FAIL_COUNT = "ad_draw_faile_count";
    private static String cachedText;
    private static final String AD_DRAW_CLICK_COUNT = "ad_draw_click_count";
    public static final int[][] BUTTON_STATES = {{android.R.attr.state_pressed}, {android.R.attr.state_enabled},
            {-android.R.attr.state_enabled}};
    private static int cachedFlag;
    private static Object counterLock;
    private static SimpleDateFormat dateFormat;
    private static boolean formatFlag;
    private static int cachedMode;
    private static int cachedLevel;
    // Cached checks: negative until evaluated, then 0 for false and 1 for true.
    private static int sdk17Flag;
    private static int sdk18Flag;
    private static int sdk19Flag;
    private static int retryCount;
    public static String sharedText;
    public static int sharedCount;
    public static int sharedIndex;
    private static Context appContext;
    public static int sharedValue;
    public static int specialDeviceFlag;
    private static int cachedCount;
    private static Uri cachedUri;
    public static int sharedMode;
    public static int sharedLevel;
    private static String cachedString;
    public static Map<String, String> suffixCache;
    public static Map<String, String> keySuffixCache;
    private static LinkedList<Bitmap> bitmapList;
    public static boolean showDialog;
    public static long timestamp;
    public static boolean lockScreen;
    public static Map<String, Integer> countMap;

    public static boolean isApi17() {
        if (sdk17Flag >= 0) {
            return sdk17Flag > 0;
        }
        // Build.VERSION.SDK is a string. Once the flag is 0 or 1, it is not parsed again.
        int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        if (sdkVersion < 17) {
            sdk17Flag = 0;
            return false;
        } else {
            sdk17Flag = 1;
            return true;
        }
    }

    public static boolean isSomeAppInstalled(Context context) {
        // The cached result is never re-evaluated, so an install or removal later in the process
        // is not seen. Packages are tried in order and the first one found sets the flag.
        if (cachedSomeAppInstalled < 0) {
            try {
                // Only NameNotFoundException falls through from the first two lookups. Any other
                // exception there leaves the method with the cache unchanged.
                context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0804C2E6FD5D83798889B7FDA96D0F2405486BE74AF5A"), PackageManager.GET_META_DATA);
                cachedSomeAppInstalled = 1;
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0F64C2E6FD5D83798889B7FDA96D044C77E0B255F7099A7D71B1F40742E9A"), PackageManager.GET_META_DATA);
                    cachedSomeAppInstalled = 1;
                } catch (PackageManager.NameNotFoundException e2) {
                    try {
                        context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"), PackageManager.GET_META_DATA);
                        cachedSomeAppInstalled = 1;
                    } catch (Exception e3) {
                        try {
                            context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0F84C2E6FD5D80C426BE78A4A66FB32C3317AE6747236"), PackageManager.GET_META_DATA);
                            cachedSomeAppInstalled = 1;
                        } catch (Exception e4) {
                            try {
                                context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"), PackageManager.GET_META_DATA);
                                cachedSomeAppInstalled = 1;
                            } catch (Exception e5) {
                                cachedSomeAppInstalled = 0;
                            }
                        }
                    }
                }
            }
        }
        return cachedSomeAppInstalled > 0;
    }

    /**
     * Probes writability by writing a one-character ".tmp" file into path. This method does not
     * delete the probe.
     */
    public static boolean isDirWritable(String path) {
        String testFilePath = path + "/.tmp";
        String testString = "a";
        if (writeStringToFile(testFilePath, testString)) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MmsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Only CONNECTED counts; CONNECTING or SUSPENDED return false.
        if (wifiState == NetworkInfo.State.CONNECTED) return true;
        else return false;
    }

    public static void removePref2(Context context, String prefName2) {
        // Removes from the contact-group preference file, not the default preferences. commit
        // writes synchronously.
        SharedPreferences pref = getPrefs(context, AppPrefs.contactGroupName);
        SharedPreferences.Editor e = pref.edit();
        e.remove(prefName2);
        e.commit();
    }

    /**
     * Returns true whenever the skin matches and a drawable exists, even when useBg is false. This
     * lets callers test for the skin without applying it.
     */
    public static boolean applyListBackground(ListView listview,
                                              boolean useBg) {
        String skin = AppPrefs.getSkinType(listview.getContext());
        if (AppPrefs.searchQueryText.equalsIgnoreCase(skin)) {
            Drawable bg = getBackgroundDrawable();
            if (bg != null) {
                if (useBg) {
                    listview.setBackgroundDrawable(bg);
                    // A transparent cache colour hint keeps scrolling from painting a solid colour
                    // over the background drawable.
                    listview.setCacheColorHint(0);
                }
                return true;
            }
        }
        return false;
    }

    private static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static Bitmap createColorBitmap(int width, int height, int color) {
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(color);
        return background;
    }

    public static void setLockScreen(boolean isLocked) {
        LogUtil.d(LOG_TAG, "setLockScreen lockScreen: " + isLocked);
        lockScreen = isLocked;
    }

    public static boolean isPhoneBusy(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int new_init_state = tm.getCallState();
        // 2 is CALL_STATE_OFFHOOK and 1 is CALL_STATE_RINGING, so only idle returns false.
        if ((new_init_state == 2) || (new_init_state == 1)) {
            LogUtil.d("", "is in offhook or ringing state");
            return true;
        } else {
            LogUtil.d("", "is in idle state");
            return false;

        }
    }

    public static boolean isApi18() {
        if (sdk18Flag >= 0) {
            return sdk18Flag > 0;
        }
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        if (sdkVersion < 18) {
            sdk18Flag = 0;
            return false;
        } else {
            sdk18Flag = 1;
            return true;
        }
    }

    public static boolean fileExists3(String filePath) {
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    private static int cachedSomeAppInstalled;

    public static boolean isSpecialDevice() {
        // The model comparison is case-insensitive. Its result is cached after the first call.
        if (specialDeviceFlag < 0) {
            if (AppPrefs.specialDeviceModel.equalsIgnoreCase(getDeviceModel())) {
                specialDeviceFlag = 1;
            } else {
                specialDeviceFlag = 0;
            }
        }
        return specialDeviceFlag > 0;
    }

    public static int getCount(String key) {
        Integer counter = countMap.get(key);
        // A key never counted reads as 0.
        if (counter == null) return 0;
        return counter;
    }

    /**
     * For example, "+1 (555) 010-2" becomes "15550102". Null or empty input gives "".
     */
    public static String digitsOnly(String number) {
        if (number == null || number.length() == 0)
            return "";
        return number.replaceAll("[^0-9]+", "");
    }

    public static void setShowDialog(Context context, boolean showDialog) {
        SharedPreferences pref = context.getSharedPreferences("showDialog", Context.MODE_PRIVATE);
        pref.edit().putBoolean("show", showDialog).commit();
    }

    public static Boolean loadShowDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("showDialog", Context.MODE_PRIVATE);
        // This defaults to true when nothing has been saved, and it also refreshes the static
        // showDialog.
        showDialog = preferences.getBoolean("show", true);
        return showDialog;
    }

    /**
     * uri is a package name here. If it is not installed, the store page opens instead. Any
     * failure, including a package with no launch intent, ends in the empty catch.
     */
    public static void launchApp(Context mContext, String uri) {
        try {
            if (isPackageInstalled(uri)) {
                Intent intent = new Intent();
                PackageManager manager = mContext.getPackageManager();
                intent = manager.getLaunchIntentForPackage(uri);
                if (intent == null) {
                    System.out.println("APP not found!");
                }
                mContext.startActivity(intent);
            } else {
                openMarketPage(uri, mContext, mContext.getString(ResourceIds.StringRes.download_app_toast));
            }
        } catch (Exception e) {

        }
    }

    /**
     * FIT returns the largest rect with the source aspect ratio inside width x height, anchored at
     * the origin. For example, 400x200 into 300x300 gives ratio 2 > 1, so the rect is 300x150.
     * CROP returns the whole target. h and height must be positive for the ratio to be finite.
     */
    public static Rect getFitRect(int w, int h, int width, int height, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.FIT) {
            if ((float) w / h > (float) width / height) {
                return new Rect(0, 0, width, (int) (width / ((float) w / h)));
            } else {
                return new Rect(0, 0, (int) (height * ((float) w / h)), height);
            }
        } else {
            return new Rect(0, 0, width, height);
        }
    }

    /**
     * The first pass decodes only bounds so the sample size can be chosen before any pixels are
     * allocated. BitmapFactory treats a sample size below 1 as 1.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight, ScaleMode scaleMode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, scaleMode);

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * FIT divides along the dimension that overflows most, so the whole image fits. CROP divides
     * along the other dimension, so the shorter side still covers the target. For example,
     * 4000x2000 into 1000x1000 gives 4 for FIT and 2 for CROP. Integer division yields 0 when the
     * source is smaller, and a zero reqWidth or reqHeight throws ArithmeticException.
     */
    public static int calculateSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight, ScaleMode scaleMode) {
        if (scaleMode == ScaleMode.FIT) {

            if ((float) outWidth / outHeight > (float) reqWidth / reqHeight) {
                return (outWidth / reqWidth);
            } else {
                return (outHeight / reqHeight);
            }
        } else {
            if ((float) outWidth / outHeight > (float) reqWidth / reqHeight) {
                return (outHeight / reqHeight);
            } else {
                return (outWidth / reqWidth);
            }
        }
    }

    public static void deleteFile(String filePath) {
        // Null or empty paths are logged and ignored. The result of delete is not checked.
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.d(LOG_TAG, "deleteFile filePath null");
            return;
        }
        File file = new File(filePath);
        if (file.exists()) file.delete();
    }

    public static String formatTime(Context context, long time, String form) {
        // form is compared case-insensitively. Any other value falls through to the smart format.
        if (form.equalsIgnoreCase("full24")) {
            return MessageUtils.formatDateWithOptions(context, time, false, true);
        }
        if (form.equalsIgnoreCase("full12")) {
            return MessageUtils.formatDateWithOptions(context, time, false, false);
        }
        return MessageUtils.formatSmartDate(context, time, false, formatFlag, true);
    }

    public static boolean hasTelephony() {
        // appContext must be assigned before this or isDefaultApp is called.
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isDefaultApp() {
        return AppPrefs.defaultOperator.equalsIgnoreCase(getOperatorName(appContext));
    }

    public static int getScreenOrientation(Activity activity) {
        Display getOrient = activity.getWindow().getWindowManager().getDefaultDisplay();
        int orientation = activity.getResources().getConfiguration().orientation;

        // Display size is consulted only when the configuration reports no orientation. Equal
        // sides give ORIENTATION_SQUARE.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            if (getOrient.getWidth() == getOrient.getHeight()) {
                orientation = Configuration.ORIENTATION_SQUARE;
            } else {
                if (getOrient.getWidth() < getOrient.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
        return orientation;
    }

    public static String formatDate(long time, boolean bCompact) {
        DateValue date = new DateValue(time);
        String formatStr;
        if (bCompact) {
            formatStr = "m/d";
        } else {
            formatStr = "Y/m/d";
        }
        DateFormatter df = new DateFormatter(formatStr);
        return df.format(date);
    }

    public static boolean hasBackInit(Context context) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(context);
        // The flag is stored per account, under the account name plus "_has_back_init".
        return pref.getBoolean(AppPrefs.getAccountName(context) + "_has_back_init", false);
    }

    public static LinkedList<Bitmap> getBitmapList() {
        return bitmapList;
    }

    public static boolean hasScanBackup(Context context) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(context);
        return pref.getBoolean("has_scan_backup", false);
    }

    public static boolean isApi19() {
        if (sdk19Flag >= 0) {
            return sdk19Flag > 0;
        }
        int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        if (sdkVersion < 19) {
            sdk19Flag = 0;
            return false;
        } else {
            sdk19Flag = 1;
            return true;
        }
    }

    public static void killBackgroundApp(String packageName, Context context) {
        try {
            ActivityManager acm = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            if (isApi8OrAbove()) {

                // On API 8 and above, a single-String ActivityManager method is called through
                // reflection. Any failure on either branch is swallowed, so callers cannot tell
                // whether the package was stopped.
                Method method = acm.getClass().getMethod(hcautz.getInstance().convertString("48B71D526B5A93452781E7DD107DAAA23D703C5E7CFC6C27"), String.class);
                method.invoke(acm, packageName);
            } else {
                acm.restartPackage(packageName);
            }
        } catch (Exception e) {

        }
    }

    public Bitmap getThumbnail(Context context, Intent data) {
        throw null;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void resetMmsCounter(Context context) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        // The reset holds counterLock so it cannot interleave with other counter updates on the
        // same lock. counterLock must be assigned before this runs.
        synchronized (counterLock) {
            int current = getSmsCounter(context);
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("pref_mms_counter", 0);
            e.commit();
        }
    }

    public static Long getRecentAdDate(Context context) {
        SharedPreferences pref = getPrefs(context, AppPrefs.contactGroupName);
        // Returns 0 when no ad date has been stored.
        Long d = pref.getLong("recent_ad_date", 0);
        return d;
    }

    /**
     * Only on API 19 and above are URIs rewritten. Every other case returns the input, including
     * an empty resolved path or a failed open.
     */
    public static Uri resolveUri(Uri uri) {
        boolean hasFilePrefix = false;
        String uriString;
        if (isApi19()) {
            if (isDocumentUri(appContext, uri)) {
                uriString = getFilePath2(appContext, uri);
                if (!StringUtils.isEmpty(uriString)) {
                    hasFilePrefix = uriString.indexOf("://") >= 0;
                    return Uri.parse(hasFilePrefix ? uriString : "file://" + uriString);
                }
            } else if (isExternalMmsUri(uri)) {
                // External MMS content is copied into a local file, and the file URI is returned
                // in its place.
                File file = getFile(getUriFileName(uri));
                try {
                    InputStream inputStream = appContext.getContentResolver().openInputStream(uri);
                    writeStreamToFile(appContext, inputStream, file);
                    return Uri.parse("file://" + file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    /**
     * Lookup order is the per-key cache, then the per-suffix cache, then a scan of every default
     * preference. The whole method holds the class lock, so the two caches are filled together. If
     * nothing matches, the suffix passed in is returned unchanged.
     */
    public static String getSuffix(Context context, String key, String _suffix) {
        synchronized (AppUtils.class) {

            if (keySuffixCache != null) {
                String suff = keySuffixCache.get(key + "_" + _suffix);
                if (suff != null) {
                    LogUtil.d("test", "get suffix:" + key + "_" + _suffix + " ,real suff:" + suff + " from keycache");
                    return suff;
                }

            }
            // This cache ignores key, so a suffix resolved under one key is returned for every
            // key.
            if (suffixCache != null) {
                try {
                    String suff = suffixCache.get(_suffix);
                    if (suff != null) {
                        return suff;
                    }
                } catch (Exception e) {
                    LogUtil.d("", "catch a ConcurrentHashMap exception");
                }

            }
            Map<String, ?> map = CommonUtils.getDefaultPreferences(context).getAll();
            String real_suffix = null;
            if (map != null && map.size() > 0) {
                Set<String> keys = map.keySet();
                for (String s : keys) {
                    // The substring test is only a coarse filter; the equalsIgnoreCase check below
                    // confirms the exact key.
                    if (s.indexOf(key + "_") != -1) {
                        // The split is at the last underscore, so a key may contain underscores
                        // but a stored suffix may not. For example, "notify_5551234" gives key
                        // "notify" and suffix "5551234".
                        String key1 = s.substring(0, s.lastIndexOf("_"));
                        if (key1.equalsIgnoreCase(key)) {
                            real_suffix = s.substring(key1.length() + 1);
                            // Stored suffixes are matched with isSameNumber rather than equality,
                            // so differently formatted numbers can resolve to the stored form.
                            if (isSameNumber(_suffix, real_suffix)) {
                                if (keySuffixCache == null) {
                                    keySuffixCache = new HashMap<String, String>();
                                }
                                keySuffixCache.put(key + "_" + _suffix, real_suffix);
                                LogUtil.d("test", "put key:" + key + "_" + _suffix + " ,real suff:" + real_suffix);

                                if (suffixCache == null) {
                                    suffixCache = new ConcurrentHashMap<String, String>();
                                }
                                suffixCache.put(_suffix, real_suffix);
                                LogUtil.d("test", "put suffix:" + _suffix + " ,real suff:" + real_suffix);
                                return real_suffix;
                            }
                        }

                    }

                }
            }

            return _suffix;
        }
    }

    public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(200L);
        // With fill-after off, the view returns to its laid-out position when the 200 ms animation
        // ends.
        animation.setFillAfter(false);
        return animation;
    }

    public static enum ScaleMode {
        CROP, FIT,
    }

    public static interface ResultCallback {
        public void onResult(boolean successful);
    }

    /**
     * The guide is shown only when the resolvable intent carries a non-empty "hc__prompt" extra.
     */
    public static void showPrompt(final Activity activity) {
        final Intent promptIntent = AutoStartHelper.getInstance().findResolvableIntent(activity);
        if (promptIntent != null && !StringUtils.isEmpty(promptIntent.getStringExtra("hc__prompt"))) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The guide appears 500 ms after the call, on the UI thread. An interrupt
                        // during the sleep skips it.
                        Thread.sleep(500);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, NotificationGuideActivity.class);
                                intent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_NOTIFICATION_TEXT);
                                intent.putExtra(NotificationGuideActivity.EXTRA_TITLE, promptIntent.getExtras().getString("hc__prompt"));
                                intent.putExtra(NotificationGuideActivity.EXTRA_DELAY, 0L);
                                // NEW_TASK is set because the start may happen after the calling
                                // activity has gone. EXCLUDE_FROM_RECENTS keeps the guide out of
                                // the task list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                activity.startActivity(intent);
                                overrideTransition(activity, ResourceIds.AnimRes.toast_enter, ResourceIds.AnimRes.toast_exit);
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

}
