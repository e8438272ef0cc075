package com.velrodex.sms.util;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsMessage;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.gif.AnimatedGifDrawable;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.storage.StoragePaths;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.BitmapCache;
import com.velrodex.sms.ui2.QrCodeScanActivity;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

public class AppUtils extends CommonUtils {
    private static final String BACKUP_PREFIX_PATTERN = "^(@@\\$\\$@@)";
    private static final String HAS_BACKUP_INIT_SUFFIX = "_has_back_init";
    private static final String BACKUP_ENTRY_PATTERN = "^(@@\\$\\$@@)((\\S*@@@){4})";
    private static final String HAS_SCAN_BACKUP_KEY = "has_scan_backup";
    private static final String BACKUP_SEPARATOR = "@@@";
    public static final String FIRST_STORE_SMS_SUFFIX = "_first_store_sms";
    public final static String PATH_SEPARATOR = "/";
    public final static int VALUE_TWO = 2;
    /**
     * ARGB 0xFFCCCCCC written as a signed int.
     */
    public static final int COLOR_LIGHT_GRAY = -3355444;
    /**
     * ARGB 0xFF0000FF written as a signed int.
     */
    public static final int COLOR_BLUE = -16776961;
    private static int cachedCount;
    private static int cachedMode;
    private static int cachedLevel;
    private static String cachedPath;
    private static boolean cachedFlagP0;
    private static int cachedTheme;
    private static int cachedStyle;
    private static int cachedOrder;
    private static int cachedSortMode;
    private static int cachedFlagB;
    private static int cachedCounterA;
    private static int cachedIntU0;
    public static String currentSkinName;
    public static int screenWidth;
    public static int screenHeight;
    private static String cachedLocale;
    private static Context appContext;
    private static String cachedKey;
    public static int hasParentalOverlay;
    public static Resources appResources;
    public static String skinPackageName;
    private static int cachedVersion;
    public static int iconWidth;
    public static int iconHeight;
    public static Hashtable<Integer, byte[]> colorImageCache;
    public static String currentThemeName;
    public static int currentThemeIndex;
    private static String cachedDeviceId;
    private static final int BASE_VALUE;
    public static BitmapDrawable cachedBackground;
    public static long lastUpdateTime;
    public static boolean appStartedFlag;
    private static int cachedCarrierMode;

    /**
     * Feeds the command to a plain shell followed by "exit", so the shell terminates and waitFor
     * returns. True means only that no exception occurred. The command's own exit status is not
     * checked.
     */
    public static boolean runShellCommand(String command) {
        Process process = null;
        DataOutputStream outStream = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            outStream = new DataOutputStream(process.getOutputStream());
            outStream.writeBytes(command + "\n");
            outStream.writeBytes("exit\n");
            outStream.flush();
            process.waitFor();
        } catch (Exception e) {
            AppLog.logMessage("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                // If exec threw, process is still null here. The resulting exception is swallowed
                // by the empty catch below.
                process.destroy();
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * The key is prefixed with the account name, so each account keeps its own value. commit
     * writes synchronously.
     */
    public static void saveSpaceData(Context context, String data) {

        SharedPreferences.Editor editor = getAppPreferences(context).edit();
        String accountName = AppSettings.getAccountName2(context);
        editor.putString(accountName + "_space_data", data);
        editor.commit();
    }

    /**
     * Only a missing target activity is caught and turned into false. Other exceptions from
     * startActivity still propagate.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLog.logEverywhere("", "Couldn't find activity:" + getStackTraceString(e));
            return false;
        }

    }

    /**
     * Draws the nine-patch stretched over a white width x height bitmap. container is only checked
     * for null. resourceId must decode to a bitmap carrying a nine-patch chunk.
     */
    public static Bitmap createNinePatchBitmap(View container, int width, int height,
                                               int resourceId, Resources resources) {

        if (container == null) {
            return null;
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        Bitmap originalBitmap = BitmapFactory.decodeResource(resources, resourceId);

        NinePatch patch = new NinePatch(originalBitmap, originalBitmap.getNinePatchChunk(), null);

        patch.draw(canvas, rect);

        return result;

    }

    /**
     * Returns one string per outgoing part. A text that fits in one segment comes back unchanged
     * as a single element, and the prefixing below never applies to it.
     */
    public static ArrayList<String> splitSmsMessage(String strSMSFull, int mode) {
        // determine how many parts the message will be broken up into for message indication
        int intMaxMessageSize = 0;
        int intSMSMessageCount = 1;
        int[] intMsgCalcArray = SmsMessage.calculateLength(strSMSFull, false);
        // index 0 is the segment count, index 3 the character encoding
        intSMSMessageCount = intMsgCalcArray[0];
        int charType = intMsgCalcArray[3];
        ArrayList<String> smsList = new ArrayList<String>();

        if (intSMSMessageCount <= 1) {
            smsList.add(strSMSFull);

            return smsList;
        }

        if (mode == 1) {

            // On a matching operator name or device model, part sizes come from AppSettings
            // instead of the standard 160 or 70 characters. Non-7-bit text gets half of
            // ratingPromptCount.
            if (AppSettings.decodedL5.equalsIgnoreCase(getOperatorName(appContext)) || AppSettings.HC_KEY_D.equalsIgnoreCase(getDeviceModel())) {

                if (charType == 1) //GSM, 7-bit charset
                {
                    intMaxMessageSize = AppSettings.launchCount;
                } else {
                    intMaxMessageSize = AppSettings.ratingPromptCount / 2;
                }

                String remainingText = strSMSFull;

                // Each pass cuts one part off the front of the remaining text. computeBreakIndex
                // must return a positive index no larger than the remaining length, otherwise the
                // loop never ends or substring throws.
                do {

                    int breakIndex = computeBreakIndex(remainingText, mode, intMaxMessageSize, charType);
                    smsList.add(remainingText.substring(0, breakIndex));
                    remainingText = remainingText.substring(breakIndex);
                } while (remainingText.length() > 0);

            } else {

                // For mode 1, without the operator or device match, the platform splitter decides
                // the part boundaries.
                smsList = android.telephony.gsm.SmsManager.getDefault().divideMessage(strSMSFull);

            }

        } else {

            if (AppSettings.decodedL5.equalsIgnoreCase(getOperatorName(appContext)) || AppSettings.HC_KEY_D.equalsIgnoreCase(getDeviceModel())) {

                if (charType == 1) //GSM, 7-bit charset
                {
                    intMaxMessageSize = AppSettings.launchCount;
                } else {
                    intMaxMessageSize = AppSettings.ratingPromptCount / 2;
                }
            } else {

                if (charType == 1) //GSM, 7-bit charset
                {
                    intMaxMessageSize = 160;
                } else {
                    intMaxMessageSize = 70;
                }

            }

            String remainingText = strSMSFull;

            do {

                int breakIndex = computeBreakIndex(remainingText, mode, intMaxMessageSize, charType);
                smsList.add(remainingText.substring(0, breakIndex));
                remainingText = remainingText.substring(breakIndex);
            } while (remainingText.length() > 0);

            // The width of the part count decides the prefix. 3 parts give "(1/3) " with a
            // trailing space, while 12 parts give "(1/12)" without one.
            int intmsgindex = String.valueOf(smsList.size()).length();
            // Only modes 2 and 4 number the parts, and the prefix is added after splitting. The
            // parts were cut to intMaxMessageSize before the prefix was prepended.
            if (mode == 2
                    || mode == 4) {
                for (int i = 0; i < smsList.size(); i++) {
                    String pre;
                    if (intmsgindex == 1) {
                        pre = "(" + String.valueOf(i + 1) + "/"
                                + String.valueOf(smsList.size()) + ") ";
                    } else {
                        pre = "(" + String.valueOf(i + 1) + "/"
                                + String.valueOf(smsList.size()) + ")";
                    }
                    smsList.set(i, pre + smsList.get(i));

                }
            }
        }

        return smsList;
    }

    public static String formatTimestamp(Context aContext, long timestamp, boolean useRelativeTime) {
        long now = System.currentTimeMillis();
        long diff = now - timestamp;
        // Counts whole 24-hour blocks, not calendar days. 6 days 23 hours gives 6, which falls
        // through to the yesterday, today or weekday branches.
        long diffInDays = diff / DateUtils.DAY_IN_MILLIS;

        String datePattern = getDatePattern(aContext);
        StringBuffer formattedTimestamp = new StringBuffer();

        boolean isToday = false;    // flag if the time is today

        // first and most pertinent check is if in the future
        if (diff < 0) {

            if (AppSettings.isPersianDateFormat()) {
                formattedTimestamp.append(formatDate(timestamp, false));
            } else {
                DateFormat.format(datePattern, timestamp);
                formattedTimestamp.append(DateFormat.format(datePattern, timestamp));
            }

        } else if (diffInDays >= 365) {

            // a year or more ago: show the full date
            if (AppSettings.isPersianDateFormat()) {
                formattedTimestamp.append(formatDate(timestamp, false));
            } else {
                DateFormat.format(datePattern, timestamp);
                formattedTimestamp.append(DateFormat.format(datePattern, timestamp));
            }

        } else if (diffInDays >= 7) {

            // more than a week ago: show the date without the day of the week
            if (AppSettings.isPersianDateFormat()) {
                formattedTimestamp.append(formatDate(timestamp, true));
            } else {
                formattedTimestamp.append(formatDateOnly(aContext, timestamp));
            }

        } else if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {

            // yesterday: show YESTERDAY.
            formattedTimestamp.append(aContext.getString(ResourceIds.StringRes.yesterday));

        } else if (DateUtils.isToday(timestamp)) {

            // today
            isToday = true;
            formattedTimestamp.append(formatDateOnly(aContext, timestamp));

        } else {

            // day of the week
            formattedTimestamp.append(DateFormat.format("E", timestamp));

        }

        // Today's entries get no time appended, and every other branch gets a space and the time.
        if (useRelativeTime) {
            if (isToday == false) {
                formattedTimestamp.append(" ");
                formattedTimestamp.append(DateUtils.formatDateTime(aContext, timestamp, DateUtils.FORMAT_SHOW_TIME));
            }

        }

        return formattedTimestamp.toString();
    }


    public static int getValueByFlag(boolean flag) {
        // Returns cachedIntU0 for true, the same as pickSelectedValue and selectValueByFlag.
        // getAlternateValueByFlag returns the reverse.
        return flag ? cachedIntU0 : cachedCounterA;
    }

    /**
     * Results are cached by resource id in colorImageCache, which must be non-null. A failed read
     * returns null and caches nothing, so the next call tries again.
     */
    public static byte[] getRawResourceBytes(int resId) {
        byte[] data = colorImageCache.get(resId);

        if (data == null) {
            try {
                InputStream is = appResources.openRawResource(resId);
                data = readStreamBytes(is);
                colorImageCache.put(resId, data);
                is.close();
            } catch (Exception e) {
                return null;
            }
        }

        return data;

    }

    public static int getColorByStringId(int stringId, boolean usebackGroound) {
        return getColorByName(MmsApp.getAppContext().getString(stringId), usebackGroound);
    }

    /**
     * A key that is absent reads as 0.
     */
    public static Long getLongPref(Context context, String which) {

        SharedPreferences sp = getPrefs(context, AppSettings.contactGroupName);
        return sp.getLong(which, 0);

    }

    /**
     * Scale factors are target over source, e.g. 200x100 to 100x100 gives 0.5 and 1.0. The source
     * bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapOld, int newWidth, int newHeight) {
        int bitmapWidth = bitmapOld.getWidth();
        int bitmapHeight = bitmapOld.getHeight();

        Matrix matrix = new Matrix();

        float scaleWidth = (float) newWidth / bitmapWidth;
        float scaleHeight = (float) newHeight / bitmapHeight;

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbitmap = Bitmap.createBitmap(bitmapOld, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
        return newbitmap;
    }

    /**
     * Addresses accepted by isInvalidSmsAddress are returned exactly as given. Only the rest have
     * separators stripped, and null stays null.
     */
    public static String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }

        if (AppUtils.isInvalidSmsAddress(number)) {
            return number;
        }

        return PhoneNumberUtils.stripSeparators(number);
    }

    public static boolean isRtlLanguage() {
        // A negative cachedFlagB means not yet computed. The SIM country check runs once, and the
        // 0 or 1 result is kept for the life of the process.
        if (cachedFlagB < 0) {
            if ("ar".equalsIgnoreCase(getSimCountryIso2(appContext))) {
                cachedFlagB = 1;

            } else {

                cachedFlagB = 0;
            }
        }

        return cachedFlagB > 0;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static boolean isSupported(Context aContextt) {
        return true;
    }

    public static boolean canHandleIntent(Intent intent, String packageName, String className) {
        return true;
    }

    /**
     * Same as runShellCommand but through su. True does not mean the command succeeded, only that
     * the process ran and ended without an exception.
     */
    public static boolean runSuCommand(String command) {
        Process process = null;
        DataOutputStream outStream = null;

        try {
            process = Runtime.getRuntime().exec("su");
            outStream = new DataOutputStream(process.getOutputStream());
            outStream.writeBytes(command + "\n");
            outStream.writeBytes("exit\n");
            outStream.flush();
            process.waitFor();
        } catch (Exception e) {
            AppLog.logMessage("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
            return false;
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }

        return true;
    }

    /**
     * The key is per account, like the other space keys. commit blocks until the value is written.
     */
    public static void setSpaceOrderLoaded(Context context, Boolean isLoaded) {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();
        String accountName = AppSettings.getAccountName2(context);
        editor.putBoolean(accountName + "_space_service_order_is_loaded", isLoaded);
        editor.commit();

    }

    public static void openOverlayPermissionSettings(Context context) {
        Intent intent = new Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * The path must have a parent component, because getParentFile returns null for a bare name.
     * mkdirs creates every missing ancestor, not just the last one.
     */
    public static boolean ensureParentDirExists(String path) {
        File parentFile = new File(path).getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            AppLog.logMessage("", "mkdir:" + parentFile.getPath() + " error!");
            return false;
        }
        return true;
    }

    /**
     * Appends "?c=" plus the locale, e.g. "?c=en_US". The url should not already contain a query
     * string.
     */
    public static void openUrlWithLocale(Context context, String url) {
        Locale locale = Locale.getDefault();
        Uri uri = Uri.parse(url + "?c=" + (locale != null ? locale.toString() : "en"));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static int getAlternateValueByFlag(boolean flag) {
        return (flag) ? cachedCounterA : cachedIntU0;
    }

    /**
     * Loads the skin package's resources lazily on first use. Any failure, including a missing
     * skin package, ends in null rather than an exception.
     */
    public static Drawable getResourceDrawable(int resId) {
        try {
            if (appResources == null) {
                appResources = appContext.getPackageManager().getResourcesForApplication(skinPackageName);
            }
            // animated resources are decoded once and kept in the shared cache
            if (getCachedFlag(resId) && AppSettings.isAnimationEnabled(appContext, null)) {
                AnimatedGifDrawable gifDrawable = BitmapCache.getInstance().get(String.valueOf(resId));
                if (gifDrawable == null) {
                    InputStream stream = appResources.openRawResource(resId);
                    gifDrawable = new AnimatedGifDrawable(stream, null);
                    BitmapCache.getInstance().put(String.valueOf(resId), gifDrawable);
                }
                return gifDrawable;
            }
            Context context = appContext;
            Resources.Theme theme = context != null ? context.getTheme() : null;
            // The themed getDrawable overload is used from API 21, and the older untheemed call
            // below that.
            if (isSdkAtLeast21()) {
                return appResources.getDrawable(resId, theme);
            }
            return appResources.getDrawable(resId);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /**
     * Default mode reads the app's own color. Variant mode prefers name + "_" + SKIN_MODE_VARIANT
     * and falls back to name. Any other mode tries the skin package and falls back to the app's
     * color if it lacks the name or throws.
     */
    public static int getSkinColor(String name) {
        Context context = MmsApp.getAppContext();
        String skinMode = AppSettings.getSkinMode(context);
        if (AppSettings.SKIN_MODE_DEFAULT.equalsIgnoreCase(skinMode)) {
            Resources resources = context.getResources();
            return resources.getColor(resources.getIdentifier(name, "color", context.getPackageName()));
        }
        if (AppSettings.SKIN_MODE_VARIANT.equalsIgnoreCase(skinMode)) {
            String variantName = name + "_" + AppSettings.SKIN_MODE_VARIANT;
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(variantName, "color", context.getPackageName());
            if (identifier > 0) {
                return resources.getColor(identifier);
            }
            return resources.getColor(resources.getIdentifier(name, "color", context.getPackageName()));
        }
        String skinPackage = AppSettings.getSkinPackageName(context);
        try {
            int colorId = getResourceId(name, "color", skinPackage);
            if (colorId != 0) {
                return context.getPackageManager().getResourcesForApplication(skinPackage).getColor(colorId);
            }
        } catch (Exception e) {
        }
        return context.getResources()
                .getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    /**
     * Returns the full target path on success, or null if the copy threw.
     */
    public static String copyToStorageDir(String source, String fileName) {
        String target;
        try {
            copyFile(source, StoragePaths.getBaseDir() + fileName);
            target = StoragePaths.getBaseDir() + fileName;
        } catch (Exception e) {
            e.printStackTrace();
            target = null;
        }
        return target;
    }

    public static int pickSelectedValue(boolean flag) {
        return (flag) ? cachedIntU0 : cachedCounterA;

    }

    public static boolean hasSkinDrawable(String name) {
        Context context = MmsApp.getAppContext();
        String skinMode = AppSettings.getSkinMode(context);
        if (AppSettings.SKIN_MODE_VARIANT.equalsIgnoreCase(skinMode)) {
            String variantName = name + "_" + AppSettings.SKIN_MODE_VARIANT;
            if (context.getResources().getIdentifier(variantName, "drawable", context.getPackageName()) > 0) {
                return true;
            }
        } else {
            String skinPackage = AppSettings.getSkinPackageName(context);
            AppLog.logMessage("", skinPackage + " skin,name:" + name);
            try {
                if (getResourceId(name, "drawable", skinPackage) > 0) {
                    return true;
                }
            } catch (Exception e) {
                AppLog.logMessage("", "get exception in gethcdrawable");
                logException(e);
            }
        }
        return false;
    }

    public static boolean isCarMode(Context aContext) {
        UiModeManager umm = (UiModeManager) aContext.getSystemService(Context.UI_MODE_SERVICE);
        return umm.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
    }

    public static boolean isBackupScanned() {
        return appStartedFlag;
    }

    public static boolean isSpecialSkin(String skinT) {
        if (AppSettings.HC_KEY_I.equalsIgnoreCase(getOperatorName(appContext))) {
            return true;
        }
        return false;

    }

    public static void saveMyInfoCache(int oldVersion, int newVersion) {
        MyInfoCache.getInstance();
        // init runs before onUpgrade so the upgrade works on an initialised cache.
        MyInfoCache.init(appContext);
        MyInfoCache.getInstance().onUpgrade(oldVersion, newVersion);
    }

    /**
     * uriPath is a filesystem path. It becomes a file Uri only after the PNG stream was written
     * successfully.
     */
    public static Uri saveBitmapToUri(Bitmap aBitmap, String uriPath) {

        if (aBitmap == null) {
            return null;
        }

        if (writeStreamToFile(MmsApp.getAppContext(), uriPath, toPngStream(aBitmap)))
        {

            return Uri.fromFile(new File(uriPath));
        }
        else
        {
            return null;
        }
    }

    public static void setAppContext(Context aContextt) {
        appContext = aContextt;
    }

    public static void requestCameraPermission(Activity activity) {
        int REQUEST_QR_COOD_CODE = 1;
        String[] PermArrary =
                new String[]{Manifest.permission.CAMERA};

        PermissionHelper permissionHelper = new PermissionHelper(MmsApp.getAppContext());

        // When the camera permission is missing, this call only requests it. The scanner opens
        // only on a call made after the permission is granted.
        if (!permissionHelper.hasAllPermissions(PermArrary)) {
            permissionHelper.requestPermissions(activity, PermArrary);
        } else {
            Intent scanIntent = new Intent(activity, QrCodeScanActivity.class);
            activity.startActivityForResult(scanIntent, REQUEST_QR_COOD_CODE);
        }

    }

    /**
     * Returns an empty string for a null exception instead of throwing.
     */
    public static String getStackTraceString(Exception e) {
        String ret = "";

        if (e != null && e.getStackTrace() != null) {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            e.printStackTrace(printWriter);
            ret = result.toString();
        }
        return ret;
    }

    //return true if have default permission .otherwise request.
    public static boolean ensurePermission(Context context) {
        if (isDefaultSmsApp(context)) {
            return true;
        }
        // Returns false right after asking. The caller has to check again once the user has
        // answered.
        requestDefaultSmsApp(context);
        return false;

    }

    /**
     * Builds u, p, t, l and m as one query string and passes it through hcautz.encrpytUrl. The
     * result becomes the single c parameter. t makes every generated link different.
     */
    public static void openSsoLink(Context context, String mode) {
        StringBuffer nodelist = new StringBuffer();
        nodelist.append("u=").append(AppSettings.getAccountName(context));
        nodelist.append("&");
        nodelist.append("p=").append(AppSettings.getEncryptedPassword(context));
        nodelist.append("&");
        nodelist.append("t=").append(Long.toString(System.currentTimeMillis()));
        nodelist.append("&");
        nodelist.append("l=").append(Locale.getDefault().toString());
        nodelist.append("&");
        nodelist.append("m=").append(mode);
        String edcode = hcautz.getInstance().encrpytUrl(nodelist.toString());

        String url = RestClient.hostTwo + "/m/ssofa/doSso?c=" + edcode;

        Uri uri = Uri.parse(url);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);

    }

    public static String decodeCodePoints(String code) {
        // Each dash-separated part is read as a hex code point, e.g. "1F600-1F601" becomes two
        // characters of two UTF-16 units each. A part that does not parse is skipped rather than
        // ending the loop.
        String[] sps = code.split("-");
        String emoji = "";
        for (int i = 0; i < sps.length; i++) {
            try {
                int n = Integer.decode("0x" + sps[i]);
                emoji += new String(Character.toChars(n));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return emoji;
    }

    public static int selectValueByFlag(boolean flag) {
        return flag ? cachedIntU0 : cachedCounterA;
    }

    public static byte[] getRawResourceBitmapBytes(int resId) {
        try {
            if (appResources == null) {
                appResources = appContext.getPackageManager().getResourcesForApplication(skinPackageName);
            }
            InputStream stream = appResources.openRawResource(resId);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return compressBitmap(bitmap, 1);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When useAppColor is false, the lookup goes through the skin rules in getSkinColor. When it
     * is true, the app's own color resource is used directly.
     */
    public static int getColorByName(String name, boolean useAppColor) {
        if (!useAppColor) {
            return getSkinColor(name);
        }
        Context context = MmsApp.getAppContext();
        int identifier = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return context.getResources().getColor(identifier);
    }

    /**
     * "default" selects the region-based size. A non-numeric stored value, or any failure in the
     * region lookup, yields 1024.
     */
    public static int getMaxMmsSize(Context context) {
        String value = CommonUtils.getDefaultPreferences(context).getString("pref_max_mms_size_new", "default");
        try {
            if ("default".equalsIgnoreCase(value)) {
                return getRegionImageSize(context);
            }
            return Integer.valueOf(value);
        } catch (Exception e) {
            return 1024;
        }
    }

    public static int getCachedCount() {
        return cachedCount;
    }

    public static boolean isCustomSkinActive() {
        // Same lazy pattern as cachedFlagB. A negative value means unknown, and the first call
        // fixes the answer at 0 or 1.
        if (hasParentalOverlay < 0) {

            if (getSmsGatewayAddress() != null && isEmailGatewayEnabled()) {
                hasParentalOverlay = 1;
            } else {
                hasParentalOverlay = 0;

            }
        }

        return hasParentalOverlay > 0;
    }

    public static boolean isNotDefaultMode() {
        return getCarrierId(appContext) != 1;
    }

    private static boolean isDisabledInternal() {
        return false;
    }

    public static boolean isUriSupported(Uri uri) {
        if (AppSettings.isContentUriEnabled(getAppContext2())) {
            return true;
        }
        return false;
    }

    public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
        // The call goes through reflection and is attempted only when hasAndroidClass is true. A
        // failed lookup or invoke is printed and ignored.
        if (hasAndroidClass()) {
            try {
                Method method = Activity.class.getDeclaredMethod("overridePendingTransition",
                        new Class[]{Integer.TYPE, Integer.TYPE});
                method.invoke(activity, new Object[]{Integer.valueOf(enterAnim), Integer.valueOf(exitAnim)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only createNewFile can throw to the caller. Failures while writing are printed and
     * swallowed. PNG is lossless, so the quality value has no effect.
     */
    public static void saveBitmapAsPng(Bitmap aBitmap, String aFilePath) throws IOException {
        File outputFile = new File(aFilePath);
        if (!outputFile.exists()) {
            outputFile.createNewFile();
        }
        try {
            FileOutputStream fOutput = new FileOutputStream(aFilePath);
            aBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutput);
            fOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFlag(boolean var0) {
    }

    /**
     * Cancels any pending query with the same token first, so an earlier result for this token is
     * not delivered after the new one is started.
     */
    public static void queryLockedMessages(AsyncQueryHandler queryHandler, long threadId, int token, long limit) {
        queryHandler.cancelOperation(token);
        final Uri sAllLockedConvUri = Uri.parse(AssetUtil.resolveUri("content://mms-sms/locked/" + String.valueOf(threadId)));
        Uri myUri = sAllLockedConvUri;
        // On API 17 a threadId of -1 queries a different URI from the per-thread one.
        if (isApi17() && threadId == -1) {
            myUri = Uri.parse(hcautz.getInstance().a1(("BCD3C14F2E015E1C42949BA6F2240AF007186F89D2C52BC46CC1A48011B3017E")));

        }

        // The cookie type depends on limit. It is the String "threadId,limit" (e.g. "42,20") when
        // limit is positive, otherwise the long threadId. The handler's completion callback has to
        // accept both.
        if (limit > 0) {
            queryHandler.startQuery(token, (threadId + "," + limit), myUri, null, null,
                    null, null);
        } else {
            queryHandler.startQuery(token, threadId, myUri, null, null,
                    null, null);
        }

    }
}
