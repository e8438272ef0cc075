package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.inputmethod.InputMethodManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.base.DrawerControl;
import com.velrodex.sms.convert.WebActivity;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.provider.FileUriHelper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {
    private static final String FIELD_SEPARATOR = "^!^";
    private static final String SEPARATOR_HASH = "$#$";
    public static String LOG_TAG = "i";
    public static final int COLOR_LIGHT_GRAY = -3355444;
    public static Method cachedMethod;
    static final Pattern COMBINING_MARK_PATTERN;
    private static int currentMode;
    private static int cachedFlagE;
    private static int cachedStatus;
    private static int cachedIndexK;
    private static int cachedIndexN;
    private static String cachedStringV;
    private static String cachedTextWide;
    private static SimpleDateFormat dateFormat2;
    private static SimpleDateFormat dateFormatE;
    private static String cachedSkinName;
    private static float screenDensity;
    private static int cachedMetricF0;
    private static int cachedMetricG0;
    private static int cachedMetricH0;
    private static int activityState;
    public static String positionsample;
    public static int errorCount;
    private static String cachedCountryIso;
    private static Context appContext;
    private static String cachedKey;
    public static int cachedCount;
    public static int cachedIndexU1;
    private static String cachedNameF1;
    private static String cachedNameG1;
    private static String cachedNameH1;
    private static int cachedIndexI1;
    public static int cachedIndexL1;
    public static Hashtable<Integer, Boolean> colorVisibilityCache;
    public static String[] LOOKUP_NAMES;
    public static String NSLOG_NAME;
    public static String cachedText;
    public static String cachedName;
    private static String cachedValue;
    private static final int CONFIG_LIMIT;
    private static final int CONFIG_DEFAULT;
    public static String DEFAULT_TAG;
    public static Bitmap backgroundBitmap;
    public static BitmapDrawable placeholderDrawable;
    private static LinkedList<int[][]> bitmapCacheList;
    public static long cachedTimeP3;
    public static long cachedTimeQ3;
    public static final Pattern CAPTURE_PATTERN;
    private static char[] SEPARATOR_CHARS;
    private static int cachedNumber;

    public static boolean canResolveIntent(Intent processIntent) {
        // A null context or intent gives false. So does an intent with no matching activity.
        if (appContext != null && processIntent != null) {
            PackageManager packageMgr = appContext.getPackageManager();

            List<ResolveInfo> availProcessors = packageMgr.queryIntentActivities(processIntent, 0);
            if (availProcessors != null && availProcessors.size() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isVibrateMode(Context context) {

        AudioManager audiomanage = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int mode = audiomanage.getRingerMode();
        AppLog.logMessage("", "vibrate setting:"
                + String.valueOf(mode));
        return mode == AudioManager.RINGER_MODE_VIBRATE;
    }

    public static Uri saveBitmapToTempFile(Bitmap newTopPart) {

        FileOutputStream out = null;

        Uri dataUri = null;
        try {

            // The file name is fixed, so each call overwrites the previous temporary image.
            String fileName = AppUtils.getVelrodexPath("cache",
                    "/TEMPDOODLES.png");
            File file = new File(fileName);
            out = new FileOutputStream(file);
            newTopPart.compress(Bitmap.CompressFormat.PNG, 100, out);

            // The Uri is set before flush and close. If closing throws, the Uri is still returned.
            // If the file cannot be opened, null is returned.
            dataUri = Uri.fromFile(file);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dataUri;
    }

    public static Bitmap mirrorBitmap(Bitmap in, int mode) {
        Matrix mMatrix = null;
        float[] mirrorY = null;
        switch (mode) {
            case 0: { // horizontal flip
                // Row-major 3x3 matrix. A -1 at index 0 negates x for a horizontal mirror, and a
                // -1 at index 4 negates y for a vertical one.
                float[] mirrorY_H = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
                mirrorY = mirrorY_H;
                break;
            }
            case 1: {// vertical flip
                float[] mirrorY_V = {1, 0, 0, 0, -1, 0, 0, 0, 1};
                mirrorY = mirrorY_V;
                break;
            }
        }
        Bitmap ret = null;

        if (mirrorY != null) {
            mMatrix = new Matrix();
            mMatrix.setValues(mirrorY);
            // createBitmap shifts the mapped bounds back to the origin, so the negative scale does
            // not move the image off the new bitmap. Filtering is on for smoother output.
            ret = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(),
                    mMatrix, true);
        } else {
            // Any mode other than 0 or 1 returns the same Bitmap instance, not a copy.
            ret = in;
        }
        return ret;
    }

    public static void setPendingMode(int m) {
        currentMode = m;
    }

    public static void openEcard(Context pct, boolean setforcallback) {

        launchEcardActivity(pct, setforcallback, 191);
    }

    public static String toTitleCase(String str) {
        return toTitleCaseWithDelimiters(str, SEPARATOR_CHARS);
    }

    public static void disableWifi(Context context) {
        Object o;
        WifiManager wifi;
        o = context.getSystemService("wifi");
        if (o != null) {
            wifi = ((WifiManager) o);
            if (wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(false);
            }
        }
    }

    public static String formatDateOnly(Context context, long when) {
        return formatDateTimeText(context, when, false);
    }

    public static Uri getContentFileUri(Uri uri) {
        AppLog.logMessage(LOG_TAG, "getContentFileUri uri:" + uri);
        Context context = MmsApp.getInstance();
        // Below API 21 the Uri is returned unchanged. So are null Uris, Uris with an empty path
        // and Uris that are already content Uris.
        if (!isSdkAtLeast21()) {
            return uri;
        }
        if (uri == null) {
            return uri;
        }

        if (TextUtils.isEmpty(uri.getPath())) {
            return uri;
        }
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            return uri;
        }

        try {
            // The file path is turned into a content Uri, and read and write access is granted to
            // each listed package. Any exception falls back to returning the original Uri.
            Uri createContentUri = FileUriHelper.getUriForFile(MmsApp.getAppContext(),
                    "com.velrodex.app.nextsms.fileprovider", new File(uri.getPath()));

            String[] packageNames = {hcautz.getInstance().a1("B27CE29BB24870ACFE58AE190F6BD193482A272CD19EB268"),
                    hcautz.getInstance().a1("B27CA49BB24870ACE7F9FBD21939EEB8B1ABCE75094C611BCCABE0ACE59ED756"),
                    hcautz.getInstance().a1("580FB3E2D8289CF654470D2B09D3F54F581185BAC905661BC7349F5941EFCE43")};
            for (String packageName : packageNames) {
                context.grantUriPermission(packageName, createContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }
            AppLog.logMessage(LOG_TAG, "getContentFileUri content uri:" + createContentUri);
            return createContentUri;
        } catch (Exception e) {
            logException(e);
        }
        return uri;
    }

    public static int getMessageIdFromUri(Uri u) {
        Cursor cursor = null;
        try {

            // Privacy messages give the value of one column. Other messages are looked up only
            // when slot switching is supported, and their slot is mapped to an index. Every other
            // case returns -1.
            if (AppUtils.isPrivacyMmsContent(u)) {

                cursor = appContext.getContentResolver().query(u, new String[]{PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    return id;
                }
            } else {

                MultiSimProvider multiSimProvider = MultiSimProvider
                        .getInstance(appContext);
                if (MultiSimProvider.getInstance(appContext)
                        .supportsSlotSwitch()) {

                    cursor = appContext.getContentResolver().query(u, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int LTSimProviderId = multiSimProvider
                                .slotToIndex(multiSimProvider
                                        .getSlotFromCursor(cursor));
                        return LTSimProviderId;
                    }
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public static String getHcctFilePath() {
        return AppSettings.getAppDataPath() + "hcct.txt";
    }

    public static String buildTxtPath(String name, int month) {
        // The month is not zero-padded. For example, "log" with month 3 gives "log3.txt".
        return name + String.valueOf(month) + ".txt";
    }

    public static Bitmap roundBitmapCorners(Bitmap bitMap1, int param1) {

        int height = bitMap1.getHeight();
        int width = bitMap1.getWidth();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvasImage = new Canvas(newBitmap);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, bitMap1.getWidth(), bitMap1.getHeight());
        RectF rectF = new RectF(src);
        // The corner radius is given in dp and scaled by density. For example, 10 at density 2.0
        // gives a 20 px radius.
        float roundPX = param1 * getDisplayDensity();

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so only the rounded rectangle drawn next has
        // alpha.
        canvasImage.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvasImage.drawRoundRect(rectF, roundPX, roundPX, paint);

        // With SRC_IN, source pixels are kept only where the destination already has alpha. The
        // rounded rectangle works as a mask, and only the alpha of its colour matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasImage.drawBitmap(bitMap1, src, src, paint);

        bitMap1.isRecycled();
        return newBitmap;
    }

    public static Bitmap getVideoFrame(MediaMetadataRetriever media) {
        Method execute = null;
        try {
            // The frame method is looked up by name at runtime. captureFrame is tried first, then
            // a no-argument getFrameAtTime. Any lookup or invoke failure yields null.
            execute = media.getClass().getMethod("captureFrame");
        } catch (Exception e) {

            try {
                execute = media.getClass().getMethod("getFrameAtTime");
            } catch (Exception e1) {
            }

        }

        if (execute != null) {

            try {
                return (Bitmap) execute.invoke(media);
            } catch (Exception ex) {
                return null;
            }

        }
        return null;
    }

    public static boolean isAndroidOreoOrLater() {
        // A negative cached value means the check has not run yet; after the first call it holds 1
        // or 0 and the SDK level is not read again.
        if (cachedMetricH0 >= 0) {
            return cachedMetricH0 > 0;
        }
        // Build.VERSION.SDK is the API level as a string, so it is parsed to an int before being
        // compared with the O version code.
        int version = Integer.valueOf(Build.VERSION.SDK);
        if (version >= Build.VERSION_CODES.O) {
            cachedMetricH0 = 1;
            return true;
        }
        cachedMetricH0 = 0;
        return false;
    }

    public static boolean isHcPackageInstalled(Context context) {
        // Same tri-state cache as the SDK check: negative means not yet probed, 1 means the
        // package was found, 0 means it was not. The package lookup runs at most once per process.
        if (cachedIndexN < 0) {
            boolean z;
            try {
                context.getPackageManager().getApplicationInfo(hcautz.getInstance().a1("8178D78B4001F27BC112FC87ABE99E9B4B2D5C70DE3A5D754878F27EDC390888"), PackageManager.GET_META_DATA);
                z = true;
            } catch (PackageManager.NameNotFoundException e) {
                z = false;
            }
            cachedIndexN = z ? 1 : 0;
        }
        return cachedIndexN > 0;
    }

    public static boolean isPrivacyMmsUri(Uri uri) {
        // Matching is a case-insensitive prefix test. Unlike isPrivacyMmsContent, this also
        // accepts Uris under PrivacyProvider.MESSAGE_URI.
        if (uri != null && uri.toString().toLowerCase()
                .startsWith("content://com.velrodex.app.providers.privacymmsprovider")) {
            return true;
        }
        if (uri != null && uri.toString().toLowerCase()
                .startsWith(
                        PrivacyProvider.MESSAGE_URI
                                .toString()
                                .toLowerCase())) {
            return true;
        }
        return false;
    }

    public static List<String> keysToList(Map<String, String> contentMap) {

        List<String> keyList = new ArrayList<>();
        for (Object object : contentMap.keySet()) {
            keyList.add(object.toString());

        }

        return keyList;
    }

    public static Map<String, String> invertMap(Map<String, String> contentMap) {
        Map<String, String> outputMap = new HashMap<>();
        // When two keys share a value, the key visited later replaces the earlier one. For {a→1,
        // b→1}, the result maps 1 to whichever of a or b the input map iterates last.
        for (Object object : contentMap.keySet()) {
            String key = object.toString();
            outputMap.put(contentMap.get(key), key);
        }

        return outputMap;
    }

    public static void saveServiceData(Context context, String serviceData) {

        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        // The key is scoped to the current account name, so each account keeps its own service
        // data. commit writes synchronously.
        editor.putString(AppSettings.getAccountName2(context) + "_service_data", serviceData);
        editor.commit();

    }

    public static void launchEcardActivity(Context pct, boolean setforcallback, int REQCODE) {

        try {
            if (isPackageInstalled("com.velrodex.ecard")) {
                Intent i = new Intent();
                {
                    i.setPackage("com.velrodex.ecard");
                    i.setClassName("com.velrodex.ecard", "com.velrodex.ecard.launch.HcCardEntryActivity");

                    // Starting for a result needs pct to be an Activity. The resulting
                    // ClassCastException, like every other exception here, is swallowed by the
                    // empty catch.
                    if (setforcallback) {
                        i.putExtra("APPSTARTMODEL", "SENDFROMHC");
                        ((Activity) pct).startActivityForResult(i, REQCODE);
                    } else {
                        pct.startActivity(i);
                    }
                }
            } else {
                // When the package is not installed, the market page is opened with a download
                // prompt.
                openMarketPage("com.velrodex.ecard", pct,
                        pct.getString(
                                ResourceIds.StringRes.download_app_toast));
            }
        } catch (Exception e) {
        }
    }

    public static String toTitleCaseWithDelimiters(String str, char[] delimiters) {
        // A null delimiter array gives -1 so it skips the early return below. Only an empty array
        // returns the input unchanged.
        int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        // Starts true so the first non-delimiter character is title-cased. Other characters keep
        // their case, so with delimiters {' '} the input "mcDONALD x" becomes "McDONALD X".
        // Consecutive delimiters keep the flag set.
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            if (isCharInSet(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                ch = Character.toTitleCase(ch);
                buffer.append(ch);
                capitalizeNext = false;
            } else
                buffer.append(ch);
        }
        return buffer.toString();
    }

    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // ctx must be an Activity. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Nothing happens
        // when no view has focus.
        if (((Activity) ctx).getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(((Activity) ctx)
                    .getCurrentFocus().getWindowToken(), 2);
    }

    public static String formatDateTimeText(Context context, long when, boolean forceToday) {
        int flags;
        Time msgTime;
        Time now;
        msgTime = new Time();
        msgTime.set(when);
        now = new Time();
        now.setToNow();

        // "Today" needs both the year and the day of year to match. Today's messages show only the
        // time, and older ones show only the date.
        if (msgTime.year == now.year && msgTime.yearDay == now.yearDay) {
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON
                    | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON
                    | DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
        }
        // FORMAT_NO_YEAR is always added, so a message from a previous year shows month and day
        // without the year.
        return DateUtils.formatDateTime(context, when, flags | DateUtils.FORMAT_NO_YEAR);
    }

    public static Uri parseContentUri(String strValue) {
        Uri value = null;
        if (TextUtils.isEmpty(strValue)) {
            return value;
        }
        return AppUtils.getContentFileUri(Uri.parse(strValue));
    }

    public static String getSmsGatewayAddress() {
        try {
            String smscAddress = null;
            String iso = null;
            // On API 22 and above, a non-empty carrier config value wins. Otherwise the
            // self-number, carrier and operator checks run in order, and the first match returns.
            // No match, or any exception, returns null.
            if (AppUtils.isSdkAtLeast22()) {
                SmsManager smsManager = SmsManager.getDefault();
                if (smsManager != null && smsManager.getCarrierConfigValues() != null) {
                    smscAddress = smsManager.getCarrierConfigValues().getString("emailGatewayNumber");
                    if (!StringUtil.isEmpty(smscAddress)) {
                        return smscAddress;
                    }
                }
            }
            iso = getOperatorName(appContext);
            if (isSelfNumber(AppSettings.ENCRYPTED_CONST_5, appContext)) {
                return hcautz.getInstance().a1("5C2F517AA8ACC115");
            } else if (AppUtils.isCarrierMatch()) {
                return hcautz.getInstance().a1("5C2F517AA8ACC115");
            } else if (AppSettings.decodedM4Upper.equalsIgnoreCase(iso) || AppSettings.decodedR4Upper.equalsIgnoreCase(iso)) {
                return hcautz.getInstance().a1("BAF290047D9B74D8");
            } else if (AppSettings.decodedX4Upper.equalsIgnoreCase(iso) || AppSettings.decodedY4Upper.equalsIgnoreCase(iso) || AppSettings.decodedZ4Upper.equalsIgnoreCase(iso)) {
                return hcautz.getInstance().a1("9D8643CA996B2778");
            }
        } catch (Exception e) {
        }

        return null;
    }

    public static String buildFavoritesUrl(String userId, int type) {
        return RestClient.hostFour + "/myfav/" + userId + "?t=" + type;
    }

    public static SimpleDateFormat getTimeFormat(Context pct) {
        // Built once from the pattern that initDateFormats stores. Later calls reuse it, whatever
        // context they pass.
        if (dateFormatE == null) {
            initDateFormats(pct);
            dateFormatE = new SimpleDateFormat(cachedTextWide);

        }

        return dateFormatE;
    }

    public static String getLogFilePath() {
        String ret = AppSettings.getAppDataPath()
                + buildTxtPath(NSLOG_NAME, getCurrentMonth());
        return ret;
    }

    public static String getDeviceServiceData(Context pct) {

        // initDateFormats also fills cachedSkinName, so it runs only until that value is non-null.
        if (cachedSkinName == null) {
            initDateFormats(pct);
        }
        return cachedSkinName;
    }

    public static boolean isSyncComplete() {
        // Sync counts as complete when the two timestamps are equal.
        return cachedTimeP3 == cachedTimeQ3;
    }

    public static boolean isOwnDeviceApp() {
        if (isOtherAppInstalled(appContext)) {
            return true;
        }
        return false;
    }

    public static boolean isPrivacyMmsContent(Uri uri) {
        if (uri != null && uri.toString().toLowerCase()
                .startsWith("content://com.velrodex.app.providers.privacymmsprovider")) {
            return true;
        }
        return false;
    }

    public static String md5Hex(String src) {
        if (src != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, which is UTF-8 on Android. A null
                // input returns null without hashing.
                byte[] bs = md5.digest(src.getBytes());
                if (bs != null) {
                    return bytesToHex(bs);
                }
            } catch (NoSuchAlgorithmException e) {
                AppLog.logMessage("", e.toString());
            }
        }
        return null;
    }

    public static Bitmap rotateBitmap(int angle2, Bitmap bitmapOrg) {
        Bitmap resizedBitmap = null;
        Matrix matrix2 = new Matrix();
        // Android's y axis points down, so a positive angle turns the image clockwise. At 90 or
        // 270 degrees the output width and height are swapped.
        matrix2.postRotate(angle2);
        System.out.println("angle2=" + angle2);
        // Create a Bitmap that holds the rotation bitmap
        resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix2, true);
        return resizedBitmap;
    }

    public static void setSkinBackground(Drawable backgroundDrawable) {
        // The old bitmap is recycled before the new one is taken. A drawable that is not a
        // BitmapDrawable, or null, leaves backgroundBitmap null.
        placeholderDrawable = null;
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            AppLog.logMessage("", "recycle skin background bitmap");
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        if (backgroundDrawable != null
                && backgroundDrawable instanceof BitmapDrawable) {
            BitmapDrawable bgDrawable = (BitmapDrawable) backgroundDrawable;

            backgroundBitmap = bgDrawable.getBitmap();
        }

    }

    public static void openHelpPage(Activity activity) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", ActivityUtil2.ACTIVITY_URL);
        intent.putExtra("is_activity", true);
        activity.startActivity(intent);
        // The promotion time is stamped only when the activity is flagged as new.
        if (DrawerControl.isActivityNew()) {
            AppSettings.setPromotionLastTime(AdConfigManage.getConfig().getExercise_expire_time());
        }
    }

    public static void logException(Exception e) {
        AppLog.logMessage("", "hc exp=" + getStackTraceString(e));
    }

    public static String getAppSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = null;
        try {
            packageinfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Signature[] signature = packageinfo.signatures;
        // Only the first signer's signature feeds the hash.
        return AppUtils.getHandFileName(signature[0].toCharsString() + "YOUR_SIGNATURE_SALT");
    }

    public static ArrayList<String> parseEntries(String address) {
        return splitSmsMessage(address, 0);
    }

    public static String formatDateAndTime(Context context, long date) {
        String dateFormate = getDatePattern(context);
        CharSequence formatted = "";
        // The Persian date setting uses formatDate and ignores the pattern. The time is appended
        // after a single space.
        if (AppSettings.isPersianDateFormat()) {
            formatted = formatDate(date, false);
        } else {
            formatted = DateFormat.format(dateFormate, date);
        }
        String timeString = DateUtils.formatDateTime(context, date,
                DateUtils.FORMAT_SHOW_TIME);
        StringBuffer finalString = new StringBuffer();
        finalString.append(formatted).append(" ").append(timeString);
        return finalString.toString();
    }

    public static Context getAppContext() {
        if (appContext == null
                || (!(appContext instanceof MmsApp) && appContext
                .getApplicationContext() != null))
            appContext = appContext.getApplicationContext();

        return appContext;
    }

    public static boolean getCachedFlag(int id) {
        // Ids missing from the cache read as false.
        Boolean state = colorVisibilityCache.get(id);
        return state != null ? state : false;
    }

    public static int parseStringResourceInt(int arg0) {

        return getSkinColor(MmsApp.getAppContext().getString(arg0));
    }

    public static SimpleDateFormat getDateFormat(Context pct) {
        if (dateFormat2 == null) {
            initDateFormats(pct);
            dateFormat2 = new SimpleDateFormat(cachedStringV);

        }

        return dateFormat2;
    }

    public static Intent getDefaultIntent() {
        if (cachedName == null) {
            // Each entry must be "package,class". Entries with a different number of commas are
            // skipped, and the first entry whose activity is enabled is cached.
            for (int i = 0; i < LOOKUP_NAMES.length; i++) {
                if (!StringUtil.isEmpty(LOOKUP_NAMES[i])) {
                    String FormItems[] = LOOKUP_NAMES[i].split(",");
                    if (FormItems.length == 2) {
                        if (AppUtils.isActivityEnabled(FormItems[0], FormItems[1])) {
                            cachedName = LOOKUP_NAMES[i];
                            break;
                        }
                    }
                }
            }

            if (cachedName == null) {
                // An empty string records that nothing matched, so the search is not repeated.
                // Later calls then return null.
                cachedName = "";
            }
        }

        if (!StringUtil.isEmpty(cachedName)) {
            String FormItems[] = cachedName.split(",");
            if (FormItems.length == 2) {
                Intent retint = new Intent();
                retint.setClassName(FormItems[0], FormItems[1]);
                // NEW_TASK lets the intent be started from a non-Activity context.
                retint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return retint;
            }
        }
        return null;

    }

    public static float[] getCornerRadii(Bitmap bitmap11) {
        // Integer division: a width of 100 gives 12 for both radii, and widths under 8 give 0.
        return new float[]{bitmap11.getWidth() / 8, bitmap11.getWidth() / 8};
    }

    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = getAppContext().getPackageManager();
        try {
            // Success of the lookup alone means installed. The version name is not used.
            String versionName = pm.getPackageInfo(packagename, 0).versionName;
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasCaptureMethod(Context context) {

        // Tri-state cache: negative means not probed, 1 means the class and the method with a
        // (Context, String, String) signature were both found by reflection. Any failure,
        // including a missing class, caches 0.
        if (cachedFlagE < 0) {
            boolean z = true;
            try {
                Class.forName(hcautz.getInstance().a1("9E88F084E4F89403A1A772B95AE1693F0C90268AB3BAFD1579BD37029E66A726A71166376D66E2BF"))
                        .getDeclaredMethod(hcautz.getInstance().a1("B0A3ED7CCC80831657A8C439374FEF598BA90378716B8486A966C52A4CA15E28"), Context.class, String.class, String.class);
            } catch (Exception e) {
                z = false;
            }
            cachedFlagE = z ? 1 : 0;
        }
        return cachedFlagE > 0;
    }

    public static boolean isImageCorrupted(Context context, Uri fileUri) {
        if (fileUri != null) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(fileUri);
                GifDecoder decoder = new GifDecoder();
                decoder.read(stream);
                boolean isCorrupted = decoder.isCorrupted();
                decoder.release();
                return !isCorrupted;
            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(stream);
            }
        } else {
            return false;
        }
    }

    public static String removeDiacritics(String str) {
        // NFD splits an accented letter such as "é" into a base letter and a separate combining
        // mark, so the pattern can strip the mark and leave the base letter. A null string throws.
        String normalized = Normalizer.normalize(str, Normalizer.Form.NFD);
        return COMBINING_MARK_PATTERN.matcher(normalized).replaceAll("");
    }

}
