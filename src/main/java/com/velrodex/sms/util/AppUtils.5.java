package com.velrodex.sms.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation.MediaItem;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.ext.SelectMusicActivityExt;
import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.TaskBundle;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapCache;
import com.velrodex.sms.vo.WallpaperSetting;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils extends CommonUtils {
    public static final String FIRST_STORE_PIC_SUFFIX = "_first_store_pic";
    public static final String ANDROID_RESOURCE_SCHEME = "android.resource://";
    public static final int INVALID_VALUE = -1;
    public static final int DEFAULT_INT = 0;
    public static final int VALUE_TWO = 2;
    public static final String PATH_SEPARATOR = "/";
    public static final int COLOR_LIGHT_GRAY = 0xffcccccc;
    public static final int[][] COLOR_STATES = {{android.R.attr.state_pressed},
            {android.R.attr.state_enabled},
            {-android.R.attr.state_enabled}};
    private static final String DOLLAR_SEP = "@@$$@@";
    private static final String NOTE_PATTERN = "^\\[\\u0096(.*?\\u0098#\\d{1,2})\\u0097\\]";
    private static final char SEPARATOR_CHAR = '\u0096';
    private static char[] SEPARATOR_CHARS;
    public static String LOG_TAG = "i";

    private static int cacheVersion;
    private static int cachedFlag;
    private static int cachedState;
    private static int cachedStatus;
    private static int cachedCountryFlag;
    private static int cachedSdkFlag;
    private static int cachedOption;
    private static int cacheFlagB;
    private static int cachedIndexK;
    private static int cachedIndexM;
    private static int cachedIndexN;
    public static Method cachedMethod;
    public static int cachedCodeF;
    public static int cachedCount;
    public static int cachedTotal;
    public static int cachedSize;
    public static int cachedLevel;
    public static int cachedMode;
    public static String appName;
    public static String cachedPath;
    public static String cachedLabel;
    public static String cachedText;
    private static String cachedKey;
    private static String cachedValue;
    public static long cachedTime;
    public static long cachedTimestamp;
    public static Resources appResources;
    public static String packageName;
    private static Context appContext;
    public static Hashtable<Integer, String> idToNameMap;
    public static Hashtable<String, Integer> nameToIdMap;
    public static Hashtable<Integer, Boolean> colorVisibilityCache;
    public static boolean appStartedFlag;

    public static int pickHeight(boolean isWidthLogic) {
        return isWidthLogic ? cachedIndexK : cachedIndexM;
    }

    public static int pickDimension(boolean isWidthLogic) {
        return isWidthLogic ? cachedIndexK : cachedIndexM;
    }

    public static void pickRingtone(Object host, Uri value, int requestCode) {
        // Type 1 is RingtoneManager.TYPE_RINGTONE. The in-app music picker is used instead of the
        // system one.
        startRingtonePicker(host, value, true, true, 1, true, requestCode);
    }

    public static void startRingtonePicker(Object host, Uri value, boolean showDefault, boolean showSilent, int type, boolean useSelectMusic, int requestCode) {
        Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, value);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, showDefault);
        if (showDefault) {
            Uri uri = getDefaultRingtone(type);
            ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
        }
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilent);
        ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
        if (useSelectMusic) {
            // An explicit class name routes the picker intent to the in-app activity instead of
            // the system picker.
            ringtoneIntent.setClassName(AppConfig.getPackageName(), SelectMusicActivityExt.class.getName());
        }

        // Fragment is checked before Activity. Hosts of any other type start nothing. The result
        // returns to the host's onActivityResult under requestCode.
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(ringtoneIntent, requestCode);
        } else if (host instanceof Activity) {
            ((Activity) host).startActivityForResult(ringtoneIntent, requestCode);
        }
    }

    public static ColorStateList getColorStateList(int resId) {
        String colorCode = null;

        colorCode = MmsApp.getAppContext().getString(resId);
        return getColorByName(colorCode);
    }

    /**
     * org.json drops a key whose value is null, while JSONObject.NULL keeps the key with an
     * explicit null.
     */
    public static Object toJsonNull(Object toCheck) {
        if (toCheck == null) {
            return JSONObject.NULL;
        } else {
            return toCheck;
        }
    }

    public static Object fromJsonNull(Object toCheck) {
        if (JSONObject.NULL == toCheck) {
            return null;
        } else {
            return toCheck;
        }
    }

    public static String[] concatArrays(String[] first, String[] second) {
        // The elements of first come before those of second. A null array throws.
        String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static void setBackgroundKeepPadding(View v, int resId) {
        // Setting a background drawable that has its own padding replaces the view's padding. The
        // four values are saved first and restored after.
        int paddingBottom = v.getPaddingBottom();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingLeft = v.getPaddingLeft();

        Drawable drawable = getDrawableByResId(resId);
        v.setBackgroundDrawable(drawable);

        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void saveBitmapAsJpeg(Bitmap image, String referenceId, String tag) {

        String thumbnailSavePath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF069CEF97FC601BC40AEC1363A656") + referenceId + "/";
        AppLog.logMessage("on", "" + thumbnailSavePath);
        File thumbnailDirectory = new File(thumbnailSavePath);
        if (!thumbnailDirectory.exists()) {
            // Each referenceId gets its own directory. tag names the file, so saving the same tag
            // again replaces the earlier image.
            thumbnailDirectory.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(
                    thumbnailDirectory.getPath() + "/" + tag + ".jpg");
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setVelrodexPackage(Intent value) {
        // Limits delivery of the intent to that one package.
        value.setPackage("com.velrodex.app.nextsms");
    }

    public static boolean isDefaultSmsApp(Context context) {

        // On Q and later the role service is queried through reflection. Any reflection failure
        // reports false. This branch uses appContext rather than the context argument.
        if (isAndroidQOrLater()) {
            Object roleManager = AppUtils.appContext.getSystemService("role");
            try {
                Method method = roleManager.getClass().getDeclaredMethod("isRoleHeld", new Class[]{String.class});
                return (boolean) method.invoke(roleManager, "android.app.role.SMS");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return false;
        } else if (isApi19()) {
            try {
                // On API 19 three sources are tried in turn: a reflective call, the direct API,
                // then the secure setting. The result is compared to this app's package name
                // case-insensitively.
                Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
                Method getDefaultSmsPackage = smsClass.getDeclaredMethod("getDefaultSmsPackage", new Class[]{Context.class});
                Object defaultPackage = getDefaultSmsPackage.invoke(null, context);
                if (defaultPackage == null) {
                    defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
                }
                if (defaultPackage == null) {
                    defaultPackage = android.provider.Settings.Secure.getString(context.getContentResolver(), "sms_default_application");

                }
                return defaultPackage != null && defaultPackage.toString().equalsIgnoreCase(context.getPackageName());
            } catch (Exception e) {
                return false;
            }
        } else {
            // Before API 19 there is no default SMS app setting, so every app counts as the
            // default.
            return true;
        }

    }

    public static boolean writeStreamToFile(Context context, String outputPath, InputStream inputStream) {
        File parent = new File(outputPath).getParentFile();
        DocumentFile2 target = null;
        // Paths the app cannot open directly are written through the parent's document tree. If
        // that tree is not found, outputPath is replaced by the app downloads path.
        if (!FileUtils.isDirectlyAccessible(new File(outputPath))) {
            DocumentFile2 parentDoc = FileHelper.findDocumentFile(context, parent);
            if (parentDoc != null) {
                target = parentDoc.getChild(new File(outputPath).getName());
            } else {
                outputPath = StoragePaths.getAppDownloadsPath();

            }
        }

        boolean success = false;
        try {
            OutputStream outputStream = target != null ? target.openOutputStream(false) : new FileOutputStream(new File(outputPath));

            AppLog.logMessage("", "write to file :" + FileUtils.writeStream(outputStream, inputStream));
            // true only when opening and writing finished without an IOException.
            success = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }

    public static Uri getDrawableUri(int id) {
        // This relies on getDrawableIdByName having recorded the id. For an unknown id the name is
        // null, and string concatenation puts the text "null" into the URI.
        String resourceName = idToNameMap.get(id);
        Uri uri = null;
        String uriString = ANDROID_RESOURCE_SCHEME + packageName + "/drawable/" + resourceName;
        try {
            uri = Uri.parse(uriString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uri;
    }

    public static int getScreenArea() {
        // The product of the two cached dimensions used by pickHeight and pickDimension.
        return cachedIndexK * cachedIndexM;
    }

    public static int getLevel() {
        return cachedIndexN;
    }

    public static ColorStateList getColorStateListPair(int resId,
                                                       int pressedResId) {
        String colorCode = null;
        String pressedColorCode = null;
        colorCode = MmsApp.getAppContext().getString(resId);

        pressedColorCode = MmsApp.getAppContext().getString(pressedResId);
        return createStateColorList(colorCode, pressedColorCode);
    }

    public static ColorStateList createColorStateList(@ColorInt int pressedColor, @ColorInt int enabledColor,
                                                      @ColorInt int disabledColor) {
        int[] colors = {pressedColor, enabledColor, disabledColor};
        return new ColorStateList(COLOR_STATES, colors);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) (context != null ? context : appContext).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            netInfo.isRoaming();
            return true;
        }
        return false;
    }

    public static boolean isDoNotDisturbOn(Context context) {
        boolean dndOn = false;

        if (context!=null&&isSdkAtLeast23()) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int filterstatus = notificationManager.getCurrentInterruptionFilter();
            AppLog.logMessage("", "filterstatus="+filterstatus);
            // INTERRUPTION_FILTER_ALL means nothing is filtered, and any higher filter counts as
            // Do Not Disturb. INTERRUPTION_FILTER_UNKNOWN (0) counts as off.
            if (filterstatus > NotificationManager.INTERRUPTION_FILTER_ALL) {
                dndOn = true;
            }
        }

        return dndOn;
    }

    public static int getFixedZero(Context context) {
        return 0;
    }

    public static boolean hasEncodedMarker(String value) {

        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // The value must start with "@@$$@@" (the same text as DOLLAR_SEP) followed by four runs
        // of non-whitespace, each ending in "@@@". "@@$$@@a@@@b@@@c@@@d@@@x" matches. Any
        // whitespace before the fourth "@@@" prevents a match.
        Pattern p = Pattern.compile("^(@@\\$\\$@@)((\\S*@@@){4})");
        Matcher m = p.matcher(value);
        return m.find();
    }

    public static boolean isLowMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.lowMemory;
    }

    public static boolean isRoamingForSubscription(Context ctx, int subscription) {
        TelephonyManager tMgr = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        boolean retVal = false;

        if (tMgr == null) {
            return retVal;
        }

        // createForSubscriptionId requires API 24.
        tMgr = tMgr.createForSubscriptionId(subscription);

        retVal = tMgr.isNetworkRoaming();

        return retVal;
    }

    public static String padTwoDigits(int num) {
        String s = String.valueOf(num);
        // 7 becomes "07". 12 and 123 are unchanged. -5 stays "-5" because its length is already 2.
        if (s.length() == 1) {
            s = "0" + String.valueOf(num);
        }
        return s;
    }

    public static String padLeft(String value, int width) {
        // Width 5 turns "ab" into "   ab". Longer values are not cut. A negative width becomes the
        // "-" flag, so the padding goes on the right instead.
        return String.format("%1$" + width + "s", value);
    }

    public static void openMarketPage(String packageName, Context context,
                                      String showMsg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market URI is set only when canHandleIntent allows it. Otherwise the intent is
            // sent without data. Exceptions are swallowed.
            if (canHandleIntent(intent, packageName, null)) {
                intent.setData(Uri.parse(
                        "market://details?id=" + packageName));
                preferPlayStore(context, intent);
            }
            intent.putExtra("exec_toast",
                    showMsg);
            preferPlayStore(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static Intent getMarketIntent(String packageName, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (canHandleIntent(intent, packageName, null)) {
                intent.setData(Uri.parse("market://details?id=" + packageName));
                preferPlayStore(context, intent);
            }
            intent.putExtra("exec_toast",
                    context.getString(ResourceIds.string.global_install_language_pack));
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hex-encoded MD5 digest in upper case, optionally with a space between bytes.
     */
    public static String md5Hex(byte[] data, boolean spaced) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(data);
        byte[] hash = digest.digest();
        String result = "";
        for (int i = 0; i < hash.length; i++) {
            String hex = Integer.toHexString(hash[i]).toUpperCase();
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            // Integer.toHexString sign-extends negative bytes, so 0xAB becomes "FFFFFFAB" and the
            // last two characters give "AB". A single digit such as 0x0A becomes "A" and is padded
            // to "0A". For the bytes {0x0A, 0xAB} with spacing, the result is "0A AB".
            result = result + hex.substring(hex.length() - 2);
            if (spaced) {
                result = result + " ";
            }
        }
        // trim() removes the trailing space added after the last byte when spaced is true.
        return result.trim();
    }

    public static Class getConversationListClass() {
        return ConversationListExtInternal.class;
    }

    public static Bitmap getBitmapByResId(int id) {
        try {
            // The resources are loaded lazily and shared with getDrawableIdByName, whichever runs
            // first.
            if (appResources == null) {
                appResources = appContext.getPackageManager()
                        .getResourcesForApplication(packageName);
            }
            // The cache is keyed by the resource id as a string, so gif and non-gif bitmaps share
            // one key space.
            Bitmap cached = BitmapCache.getInstance().get(String.valueOf(id));
            if (cached != null) {
                return cached;
            }
            Bitmap bitmap;
            if (isGifResource(id)) {
                GifDecoder decoder = new GifDecoder();
                decoder.read(appResources.openRawResource(id), true);
                Bitmap frame = decoder.getBitmap();
                // Gif frames are scaled relative to a density of 3.0
                float scale = 3.0F / getScreenDensity();
                bitmap = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth() / scale),
                        (int) (frame.getHeight() / scale), false);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                // With inScaled false the bitmap keeps the resource's pixel size instead of being
                // scaled to the screen density. RGB_565 uses 2 bytes per pixel and has no alpha
                // channel.
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(appResources, id, options);
            }
            BitmapCache.getInstance().put(String.valueOf(id), bitmap);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean is24HourFormat(Context context) {
        String value = Settings.System.getString(context.getContentResolver(), "time_12_24");
        // An unset setting (null) counts as 12-hour. Any value other than "12" counts as 24-hour.
        return value != null && !value.equals("12");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBarFromApi = false;
        if (id > 0) {
            hasNavigationBarFromApi = rs.getBoolean(id);
        }
        try {
            // SystemProperties is hidden, so it is reached by reflection. The emulator property
            // overrides the framework flag: "1" means hardware keys and no navigation bar, "0"
            // forces one.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBarFromApi = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBarFromApi = true;
            }
        } catch (Exception e) {
            AppLog.w("", getStackTraceString(e));
        }
        return hasNavigationBarFromApi;
    }

    public static boolean isGsmRoutesUsSmsc() {
        // A negative cacheVersion means the property has not been read yet. It is read once and
        // cached as 1 or 0, and only a property value of exactly 1 counts as true.
        if (cacheVersion < 0) {
            Integer value = SystemProperties.getIntProperty("ro.telephony.gsm-routes-us-smsc", 0);
            if (value == 1) {
                cacheVersion = 1;
            } else {
                cacheVersion = 0;
            }
        }
        if (1 == cacheVersion) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetworkOperatorIn(String[] values) {
        String operator = getNetworkOperator(appContext);
        for (int i = 0; i < values.length; i++) {
            // Matching ignores case. A null operator never matches, and a null entry in values
            // throws.
            if (values[i].equalsIgnoreCase(operator)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRooted() {

        Process process = null;
        int exitValue = -1;
        try {
            // Returns true only if the su process starts and exits with 0. A missing binary throws
            // IOException and gives false. An interrupt leaves exitValue at -1, which also gives
            // false. waitFor() blocks the calling thread until su exits.
            process = Runtime.getRuntime().exec("su");
            try {
                OutputStream outs = process.getOutputStream();
                DataOutputStream os = new DataOutputStream(outs);
                os.writeBytes(hcautz.getInstance().convertString("CD65AC83044ED850") + "\n");
                os.flush();
                exitValue = process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return exitValue == 0;
    }

    public static boolean isPhoneFlagSet() {
        // A negative cacheFlagB means undecided. Every branch below stores 0 or 1 before
        // recursing, so each recursive call returns at this check after one level.
        if (cacheFlagB >= 0) {
            return cacheFlagB > 0;
        }
        if (!isApi17() && AppUtils.hasAndroidClass() && AppUtils.hasSupportedApp(appContext)) {
            if (!isSimpleThreadsSupported()) {
                cacheFlagB = 0;
                return isPhoneFlagSet();
            }
            cacheFlagB = 1;
            return isPhoneFlagSet();
        }
        cacheFlagB = 0;
        return isPhoneFlagSet();
    }

    public static boolean isLedPlusEnabled() {
        return CommonUtils.getDefaultPreferences(appContext).getBoolean("pkey_led_plus", false);
    }

    /**
     * Resolves a drawable id by name, records whether it is a gif and caches the id/name mapping.
     */
    public static int getDrawableIdByName(String drawableResourceName) {
        try {
            if (appResources == null) {
                appResources = appContext.getPackageManager()
                        .getResourcesForApplication(packageName);
            }

            // getIdentifier returns 0 for an unknown name. That 0 is still recorded in both maps
            // and returned.
            int id = appResources.getIdentifier(packageName + ":drawable/" + drawableResourceName, null, null);

            try {
                TypedValue value = new TypedValue();
                appResources.getValue(id, value, true);
                // Only file-backed resources carry a path string. Other resources leave no entry
                // in colorVisibilityCache, while a lookup failure records false.
                if (value.string != null) {
                    if (value.string.toString().toLowerCase().endsWith(".gif")) {
                        colorVisibilityCache.put(id, true);
                    } else {
                        colorVisibilityCache.put(id, false);
                    }

                }
            } catch (Exception e) {
                colorVisibilityCache.put(id, false);
            }
            idToNameMap.put(id, drawableResourceName);
            nameToIdMap.put(drawableResourceName, id);
            return id;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // This 0 is returned only when the package's resources cannot be loaded.
        return 0;
    }

    public static boolean hasPreference(Context context, String name,
                                        String compPart) {
        // The named preferences file is read through the application context. The context argument
        // is used only to build the suffix.
        SharedPreferences prefs = getNamedPreferences(MmsApp.getAppContext(), PrefConstants.SHARED_PREFS_NAME);
        // A null or empty compPart checks the bare name. Otherwise the key is name + "_" + suffix.
        if (compPart != null && !"".equalsIgnoreCase(compPart)) {
            return prefs.contains(name + "_"
                    + getSuffix(context, name, compPart));
        }
        return prefs.contains(name);
    }

    public static boolean hasPreferenceForContext(Context context, String name,
                                                  String compPart) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        if (compPart == null || "".equalsIgnoreCase(compPart)) {
            return prefs.contains(name);
        } else {
            return prefs.contains(name + "_"
                    + getSuffix(context, name, compPart));
        }


    }

    public static void startRcsService(MediaItem value, Context context) {
        // Only URIs accepted by isPrivacyMmsContent start the service. The transaction type extra
        // is added only when isSkinNetwork() holds.
        if (isPrivacyMmsContent(value.uri)) {
            Intent rcsIntent = new Intent();
            rcsIntent.setClassName(AppConfig.getPackageName(), MmsTransactionService.class.getName());
            rcsIntent.putExtra(TaskBundle.KEY_URI, value.uri.toString());
            rcsIntent.putExtra(TaskBundle.KEY_TYPE, 1);
            if (isSkinNetwork()) {
                int cntType = getMessageIdFromUri(value.uri);
                rcsIntent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, cntType);
            }
            context.startService(rcsIntent);
        }
    }

    public static String getFilePathFromUri(Context context, Uri value) {
        // Sources are tried in order: the API 19 helper, then a file scheme path, then the _data
        // column. An empty cursor gives null, and a null cursor gives "".
        if (isApi19()) {
            String path = getFilePath2(context, value);
            if (path != null) {
                return path;
            }
        }
        if ("file".equalsIgnoreCase(value.getScheme())) {
            return value.getPath();
        }
        Cursor cursor = QueryHelper.query(context, context.getContentResolver(), value,
                new String[]{"_data"}, null, null, null);
        try {
            if (cursor != null) {
                int index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                if (cursor.moveToFirst()) {
                    return cursor.getString(index);
                }
                return null;
            }
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getUpperCountryCode(Context context) {
        String country = getSimCountry(context);
        // The SIM country is used first, then the default locale's country, and either is
        // upper-cased.
        return (TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country).toUpperCase();
    }

    public static int getScreenSize(Context context, boolean width) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (width) {
            return windowManager.getDefaultDisplay().getWidth();
        }
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Restores background settings that Gson deserialized into tree maps as {@link WallpaperSetting} objects.
     */
    public static Map convertSelectBackground(Map mapData) {
        // Gson turns nested objects into LinkedTreeMap and every number into Double. The settings
        // therefore have to be rebuilt here, and numbers go through Double before intValue().
        if (mapData == null) {
            return null;
        }
        Map resultMap = null;
        try {
            WallpaperSetting out_val = null;
            WallpaperSetting landOut_val = null;

            Object val = mapData.get("pkey_select_background_picmode");
            Object valLand = mapData.get("pkey_land_select_background_picmode");
            if (val instanceof WallpaperSetting) {
                out_val = (WallpaperSetting) val;
            } else if (val instanceof LinkedTreeMap) {
                out_val = new WallpaperSetting();
                LinkedTreeMap xTreeMap = (LinkedTreeMap) val;
                Object xVertical = xTreeMap.get("isVertical");
                Double xModeType = xTreeMap.get("modeType") == null ? null : Double.parseDouble(xTreeMap.get("modeType").toString());
                Double xSelectColor = xTreeMap.get("selectColor") == null ? null : Double.parseDouble(xTreeMap.get("selectColor").toString());
                if (xVertical != null) {
                    out_val.setVertical((Boolean) xVertical);
                } else {
                    AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData vertical is null");
                }
                if (xModeType != null) {
                    out_val.setModeType(xModeType.intValue());
                } else {
                    AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData modeType is null");
                    // A portrait entry without modeType aborts the whole conversion with null.
                    return null;
                }
                if (xSelectColor != null) {
                    out_val.setSelectColor(xSelectColor.intValue());
                } else {
                    AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData selectColor is null");
                }
                Object picUri = ((LinkedTreeMap) val).get("picUri");
                if (picUri != null) {
                    out_val.setPicUri(Uri.parse((String) picUri));
                }
            }

            // Only picUri is restored for the landscape entry. Its other fields keep
            // WallpaperSetting defaults.
            if (valLand != null) {
                if (valLand instanceof WallpaperSetting) {
                    landOut_val = (WallpaperSetting) valLand;
                } else if (valLand instanceof LinkedTreeMap) {
                    landOut_val = new WallpaperSetting();
                    Object picUri = ((LinkedTreeMap) valLand).get("picUri");
                    if (picUri != null) {
                        landOut_val.setPicUri(Uri.parse((String) picUri));
                    }
                }
            }
            // If the portrait entry is neither type, the input map comes back untouched.
            if (out_val == null) {
                return mapData;
            }
            // The input map is modified in place. An exception after this point, for example a
            // missing alphaColor entry, still returns this partly updated map.
            resultMap = mapData;
            resultMap.put("pkey_select_background_picmode", out_val);
            // The alpha value must be present. A stored "128.0" becomes the Integer 128.
            Double alphaColorValue = Double.parseDouble(resultMap.get("pkey_select_background_alphaColor").toString());
            resultMap.put("pkey_select_background_alphaColor", alphaColorValue.intValue());
            if (landOut_val != null) {
                resultMap.put("pkey_land_select_background_picmode", landOut_val);
            }


        } catch (Exception e) {

        }

        return resultMap;
    }
}
