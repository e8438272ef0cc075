package com.velrodex.sms.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.io.StreamUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.xml.XmlDocument;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {

    public static final int VALUE_TWO = 2;
    public static final int COLOR_LIGHT_GRAY = 0xffcccccc;

    private static final String AD_DRAW_SUCCESS_COUNT_KEY = "ad_draw_success_count";

    private static final String DEFAULT_TAG = "";

    private static final int BUFFER_SIZE = 4 * 1024;

    private static final Random RANDOM;
    private static int errorCount;
    public static int cachedCodeF;
    public static int cachedCounterA;
    private static int cachedSizeX0;
    private static int cachedSizeY0;
    private static String cachedKey;

    /**
     * Order matters: the disabled spec comes first so a disabled, checked view gets the disabled
     * color. Colors passed to createColorStateList2 follow this same order.
     */
    public static final int[][] CHECKED_STATE_LIST = new int[][]{
            new int[]{-android.R.attr.state_enabled},
            new int[]{android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled}
    };

    private static String KEYWORDS;
    private static String GREETING;

    private static Context appContext;
    public static int cachedCount;
    private static int cacheFlagC;

    public static final Pattern CAPTURE_PATTERN;

    private static String EMPTY_TEXT;
    private static String cachedLabel;
    private static int cachedIndexQ;
    private static boolean cachedBoolV0;
    private static int cachedIndexG2;
    private static int realScreenWidth;
    private static int cachedIntU0;
    private static int cachedIntU3;
    private static int cachedHeightV3;
    private static int cachedApi8Flag;
    private static int cachedApi9Flag;
    private static int cachedIndexX1;

    public static String cachedCountryIso;
    public static int brightnessModeCache;

    public static int badgeCount;
    public static boolean appStartedFlag;

    public static Map<String, String> cachedMapC2;
    public static Map<String, Integer> cachedCountMap;


    /**
     * Only a negative flag triggers the lookup. After it, the flag is 0 or 1 and each branch
     * recurses once just to return the cached answer.
     */
    public static boolean isCoopAppInstalled() {
        if (cacheFlagC < 0) {
            if (hasAndroidClass()) {
                if (hasSupportedApp(appContext)) {
                    cacheFlagC = 1;
                    return isCoopAppInstalled();
                } else {
                    cacheFlagC = 0;
                    return isCoopAppInstalled();
                }
            } else {
                cacheFlagC = 0;
                return isCoopAppInstalled();
            }
        } else {
            return cacheFlagC > 0;
        }
    }




    /**
     * True when the current operator name equals AppSettings.decodedM5, ignoring case, or when the
     * lowercased number starts with the converted prefix.
     */
    public static boolean isSpecialOperator(String subNumber) {


        return AppSettings.decodedM5.equalsIgnoreCase(getOperatorName(appContext)) ||
                (subNumber  != null && subNumber.toLowerCase().startsWith(hcautz.getInstance()
                        .convertString("FD20EC796A6209C03237342EE611F6D8FFFCDD9D768C071D8EE167E3820DFA8B")));
    }



    public static void decrementCount(String subNumber) {
        Integer nInteger = cachedCountMap.get(subNumber);

        int nN = 0;

        if (nInteger != null) {

            nN = nInteger.intValue();

        }
        nN--;
        nInteger = nN;
        if (nN <= 0) {
            cachedCountMap.remove(subNumber);
        }

        cachedCountMap.put(subNumber, nInteger);

    }

    /**
     * Only type 0 or 1 stores a date. Other types commit an empty edit.
     */
    public static void saveAdDate(Context context, Long date, int type) {
        SharedPreferences.Editor editor = getPrefs(context,
                AppSettings.contactGroupName).edit();
        if (type == 0) {
            editor.putLong("Fhdservicetop_ad_date", date);
        } else if (type == 1) {
            editor.putLong("hdservicetop_adclose_date", date);
        }
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    public static void noOp() {
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * A random non-negative long names a fresh directory under the shared folder.
     */
    public static File createSharedFile(final String rawName,
                                        final boolean replaceCachedFile) {

        long now = Math.abs(RANDOM.nextLong());
        String tempFilePath = null;
        // When true, rawName is the file name inside the random directory, for example
        // ".../shared/123/photo.jpg". When false, rawName becomes an extension on the random
        // number, for example "jpg" gives ".../shared/123.jpg". An empty rawName adds no dot.
        if (replaceCachedFile) {
            tempFilePath = CommonUtils.getCachedDeviceId()
                    + "/velrodex/shared/" + String.valueOf(now) + "/" + rawName;
        } else {
            tempFilePath = CommonUtils.getCachedDeviceId()
                    + "/velrodex/shared/" + String.valueOf(now)
                    + (TextUtils.isEmpty(rawName) ? "" : "." + rawName);
        }
        // Only the parent directories are created; the returned File itself is not created.
        CommonUtils.ensureParentDirectory(tempFilePath);
        return new File(tempFilePath);
    }

    /**
     * Utility method for measuring a Uri image's bounds.
     * <p/>
     * <p/>
     * Note:
     * <p/>
     * If for any reason the image can't be measured, either because the
     * bounds couldn't be read or the Uri is not a Bitmap, the method returns
     * the rectangle Rect(0, 0, -1, -1).
     *
     * @param context the Context to load the bounds from.
     * @param imageUri the Uri to load bounds from.
     * @return the bounds of the image described by the Uri.
     */
    public static Rect getUriImageBounds(Context context, Uri imageUri) {
        Rect bounds = new Rect(0, 0, -1, -1);

        ContentResolver resolver = context.getContentResolver();

        InputStream imageStream = null;
        try {
            imageStream = resolver.openInputStream(imageUri);
            // Stream may be null without an exception being thrown.
            if (imageStream != null) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // Only the header is read, so no pixels are allocated. If the data can't be
                    // decoded, outWidth and outHeight stay -1, which keeps the (0, 0, -1, -1)
                    // result.
                    BitmapFactory.decodeStream(imageStream, null, options);
                    bounds = new Rect(0, 0, options.outWidth, options.outHeight);
                } finally {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        // nothing to do
                    }
                }
            }
        } catch (FileNotFoundException e) {
            AppLog.e("hc", "Couldn't open input stream for uri = " + imageUri);
        }

        return bounds;
    }

    public static void setScreenSize(int width, int height) {

        cachedIntU3 = width;
        cachedHeightV3 = height;

    }

    public static String getMenuTextPadded(String addr, boolean pad) {
        return buildMenuText(addr, pad, true);
    }

    public static int getTelephonyIntValue(Context context) {

        return getReceiveTimestampAdjust(context);

    }


    public static String resolveAddress(Context context, String subNumber) {
        String addrToUse = subNumber;
        if (subNumber != null && isValidEmail(subNumber)) {
            ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context,
                    subNumber);
            if (entry != null) {
                addrToUse = ContactInfoCache.getInstance().getAddressById(
                        entry.contactId);
            }
        }
        return addrToUse;
    }

    /**
     * API 8 or above reads the first active subscription. Any exception, such as a null or empty
     * subscription list, falls through, so the result is never null, only "" at worst.
     */
    public static String getSimIccId(Context context) {
        String iccId = null;
        try {

            if (isApi8OrAbove()) {
                SubscriptionManager mgr = SubscriptionManager.from(context);
                SubscriptionInfo ai = mgr.getActiveSubscriptionInfoList()
                        .get(0);
                iccId = ai.getIccId();
            } else {

                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                iccId = tm.getSimSerialNumber();
            }
        } catch (Exception e) {
        }
        if (iccId == null) {
            iccId = "";
        }

        return iccId;
    }

    /**
     * The DATA column of the first row is returned. A missing column throws from
     * getColumnIndexOrThrow, and the cursor is still closed by the finally block.
     */
    public static String getFilePathFromUri3(Context context, Uri uri) {
        Cursor cursor = null;
        String path;
        try {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null,
                    null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Any value other than "default", compared ignoring case, must be an integer string. Otherwise
     * Integer.valueOf throws NumberFormatException to the caller.
     */
    public static int getTimestampAdjust(Context context) {


        String pref = CommonUtils.getDefaultPreferences(context).getString(
                "pref_message_timestamp_adjust1", "default");


        if ("default".equalsIgnoreCase(pref)) {
            return getTelephonyIntValue(context);
        } else {
            return Integer.valueOf(pref);
        }
    }

    /**
     * Same caching scheme: a negative value means not yet computed, after which it holds 0 or 1.
     * The SDK string is parsed as an int.
     */
    public static boolean isIcsOrLater() {
        if (cachedSizeX0 < 0) {
            cachedSizeX0 = Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1
                    : 0;
            return cachedSizeX0 > 0;
        } else {
            return cachedSizeX0 > 0;
        }
    }

    public static boolean isSpecialPrefix2(String prefix) {


        return (prefix != null && (prefix.toLowerCase().startsWith(hcautz
                .getInstance().convertString(
                        "FD2003796A6209C0F414D0826695736D84CDDF41A0A2F4166DEB1E97126D28002C4698B0BB0DA4CA")) || prefix
                .toLowerCase().startsWith(
                        hcautz
                                .getInstance()
                                .convertString(
                                        "FD20E8796A6209C04B6FE597F1728ECB181FA5D28325110EAD1F3E351AD27973A744A710530DCA01"))));
    }

    /**
     * Needs both the manufacturer match, ignoring case, and Android Q or later. The answer is
     * cached after the first call in which cachedIndexQ-style state is negative.
     */
    public static boolean isOnePlusDevice() {
        if (cachedIndexG2 < 0) {
            if ("oneplus".equalsIgnoreCase(Build.MANUFACTURER) && isAndroidQOrLater()) {
                cachedIndexG2 = 1;
            } else {
                cachedIndexG2 = 0;
            }
        }
        return cachedIndexG2 > 0;

    }

    /**
     * Same test as isSpecialOperator, but it reads the operator from the given TelephonyManager.
     * Any exception, including a null manager, yields false.
     */
    public static boolean isOperatorMatch(String subNumber,
                                          TelephonyManager telephonyManager) {
        try {


            return (AppSettings.decodedM5.equalsIgnoreCase(telephonyManager
                    .getNetworkOperatorName())
                    || ((subNumber != null && subNumber.toLowerCase()
                    .startsWith(hcautz.getInstance()
                            .convertString(
                                    "FD20EC796A6209C03237342EE611F6D8FFFCDD9D768C071D8EE167E3820DFA8B")))));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Convenience method for removing a view's global layout listener, this is
     * necessary due to the deprecation of the old more hilariously named
     * version 'removeGlobalOnLayoutListener' in API 16+
     * (android.os.Build.VERSION_CODES.JELLY_BEAN).
     *
     * @param victim   the recipient of future and terminal layout notifications.
     * @param listener the listener to remove.
     */
    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(final ViewTreeObserver victim,
                                            final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (isJellyBeanOrLater()) {
            victim.removeOnGlobalLayoutListener(listener);
        } else {
            victim.removeGlobalOnLayoutListener(listener);
        }
    }

    public static void putIntPref(Context context, String name, int value) {
        SharedPreferences.Editor editor = getPrefs(context,
                AppSettings.contactGroupName).edit();
        editor.putInt(name, value);
        editor.commit();
    }


    /**
     * Both axes are scaled by 0.8 with filtering, so 100x50 becomes 80x40.
     */
    public static Bitmap shrinkBitmap(Bitmap image) {
        final float shrinkFactor = 0.8f;
        Matrix matrix = new Matrix();
        matrix.postScale(shrinkFactor, shrinkFactor);
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                image.getHeight(), matrix, true);
    }

    public static int getScreenOrientation(Context context) {

        return context.getResources().getConfiguration().orientation;

    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives "0aff". A null array ends
     * in the catch and returns null.
     */
    public static String bytesToHex(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                int value = b & 0xff;
                if (value < 16) {
                    builder.append('0');
                }
                builder.append(Integer.toHexString(value));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Rect getFileImageBounds(Context context, String path) {
        Rect bounds = new Rect(0, 0, -1, -1);

        context.getContentResolver();

        try {
            InputStream imageStream = new FileInputStream(path);
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Header-only decode, as in getUriImageBounds. An unreadable file yields width and
                // height of -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imageStream, null, options);
                bounds = new Rect(0, 0, options.outWidth, options.outHeight);
            } finally {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        } catch (FileNotFoundException e) {
            AppLog.e("hc", "Couldn't open input stream for path = " + path);
        }

        return bounds;
    }

    /**
     * Reads the real display size once and stores it as portrait width and height.
     */
    public static void fixRealScreenSize(Activity activity) {
        // Runs only once per process: the flag is set even when the API level is too low or the
        // read throws, so a failed read is never retried.
        if (cachedBoolV0) {
            return;
        }
        try {
            if (isJellyBeanMr1OrLater()) {
                Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getRealMetrics(metrics);
                AppLog.debug(DEFAULT_TAG, "before fixed width:" + realScreenWidth + ",height:" + cachedIntU0);
                // Orientation value 1 is portrait. In any other orientation the real metrics are
                // swapped, so the stored pair is always portrait width and height.
                if (getScreenOrientation(activity) == 1) {
                    realScreenWidth = metrics.widthPixels;
                    cachedIntU0 = metrics.heightPixels;
                } else {
                    realScreenWidth = metrics.heightPixels;
                    cachedIntU0 = metrics.widthPixels;
                }
                AppLog.debug(DEFAULT_TAG, "after fixed width:" + realScreenWidth + ",height:" + cachedIntU0);
            }
        } catch (Exception e) {
            handleException(e);
        }
        cachedBoolV0 = true;
    }

    /**
     * The literal "%s" in the resource string is replaced directly, with no format call. A null or
     * empty addr inserts nothing.
     */
    public static String buildMenuText(String addr, boolean pad, boolean withQuestionMark) {
        String name = StringUtils.isEmpty(addr) ? "" : addr;
        String text = getAppContext().getString(ResourceIds.string.menu_call_back).replace("%s", name);
        if (withQuestionMark) {
            text = text + " ?";
        }
        // "%1$-20s" left-justifies to at least 20 characters, and longer text is not cut.
        return pad ? String.format("%1$-20s", text) : text;
    }

    public static Uri getDefaultRingtoneUri(int type) {
        return useActualRingtone() ? RingtoneManager.getActualDefaultRingtoneUri(appContext, type)
                : RingtoneManager.getDefaultUri(type);
    }

    public static String getStaticMapUrl(int width, int height, double latitude, double longitude, int zoom) {
        String apiKey = hcautz.getInstance()
                .convertString("DBA7F7AC22B8381139ACE3FCB4DAACE5B0B0616857120E9924D3CFB965C52D8F1B849E125B2BE0FD");
        // A zoom of zero or less falls back to 16.
        int zoomLevel = zoom <= 0 ? 16 : zoom;
        try {
            String size = width + "x" + height;
            String location = latitude + "," + longitude;
            String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=" + zoomLevel + "&size="
                    + URLEncoder.encode(size, "UTF-8");
            // The marker value is URL-encoded, so "|" and "," are escaped. Any encoding failure
            // returns null instead of a URL.
            url = url + "&markers=" + URLEncoder.encode("color:red|" + location, "UTF-8");
            return url + "&key=" + apiKey;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing preference reads as 0.
     */
    public static int getIntPref(Context context, String name) {
        return getPrefs(context, AppSettings.contactGroupName).getInt(name, 0);
    }


    /**
     * To convert the list contenturi object to file path
     *
     * @param contenturiStringlist
     * @return
     */
    public static ArrayList<String> toFileUris(ArrayList<String> contenturiStringlist) {
        // Each entry that can't be resolved to a file path is kept as given, so the output has the
        // same size and order as the input.
        ArrayList<String> filePathArray = new ArrayList<>();
        for (int i = 0; i < contenturiStringlist.size(); i++) {
            String filePath = getFilePath2(getAppContext(), Uri.parse(contenturiStringlist.get(i)));
            if (!StringUtils.isEmpty(filePath)) {
                filePathArray.add(Uri.fromFile(new File(filePath)).toString());
            } else {
                filePathArray.add(contenturiStringlist.get(i));
            }

        }
        return filePathArray;

    }

    /**
     * Create the timestamp
     *
     * @return
     */
    public static String getCropFilename() {
        StringBuilder sb = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based. Each field is zero-padded to two digits so the name has a
        // fixed width.
        int mouth = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR) + 8;
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        if (mouth < 10) {
            sb.append("0").append(mouth);
        } else {
            sb.append("").append(mouth);
        }

        if (day < 10) {
            sb.append("0").append(day);
        } else {
            sb.append("").append(day);
        }
        if (hour < 10) {
            sb.append("0").append(hour);
        } else {
            sb.append("").append(hour);
        }
        if (min < 10) {
            sb.append("0").append(min);
        } else {
            sb.append("").append(min);
        }
        if (sec < 10) {
            sb.append("0").append(sec);
        } else {
            sb.append("").append(sec);
        }

        return "Crop" + sb;
    }

    /**
     * Uses the same negative-means-unknown caching as isIcsOrLater.
     */
    public static boolean isJellyBeanOrLater() {
        if (cachedSizeY0 < 0) {
            cachedSizeY0 = Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN ? 1
                    : 0;
            return cachedSizeY0 > 0;
        } else {

            return cachedSizeY0 > 0;

        }
    }

    /**
     * Three package names are tried in order, and the first one installed sets the flag to 1. Only
     * the last attempt catches every Exception. The lookup runs only while cachedIndexQ is
     * negative.
     */
    public static boolean hasSupportedApp(Context context) {

        if (cachedIndexQ < 0) {
            try {

                context.getPackageManager()
                        .getApplicationInfo(
                                hcautz
                                        .getInstance()
                                        .convertString(
                                                "48C0804C2E6FD5D83798889B7FDA96D0F2405486BE74AF5A"),
                                PackageManager.GET_META_DATA);
                cachedIndexQ = 1;

            } catch (PackageManager.NameNotFoundException e) {
                try {

                    context.getPackageManager()
                            .getApplicationInfo(
                                    hcautz
                                            .getInstance()
                                            .convertString(
                                                    "48C0F64C2E6FD5D83798889B7FDA96D044C77E0B255F7099A7D71B1F40742E9A"),
                                    PackageManager.GET_META_DATA);
                    cachedIndexQ = 1;

                } catch (PackageManager.NameNotFoundException ne) {

                    try {

                        context.getPackageManager()
                                .getApplicationInfo(
                                        hcautz
                                                .getInstance()
                                                .convertString(
                                                        "48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"),
                                        PackageManager.GET_META_DATA);
                        cachedIndexQ = 1;
                    } catch (Exception neva) {
                        cachedIndexQ = 0;
                    }

                }

            }


        }

        return cachedIndexQ > 0;

    }

    public static boolean isSpecialType(int type) {
        return type == 5 || type == 4 ||
                type == 2 || type == 6 || type == 5 ||
                type == 6;
    }


    public static boolean isWifiOn(Context context) {
        Object wifiSer = context.getSystemService(Context.WIFI_SERVICE);
        // A null Wi-Fi service counts as off.
        return wifiSer != null && ((WifiManager) wifiSer).isWifiEnabled();

    }

    public static void removePref(Context context, String name) {

        SharedPreferences.Editor editor = getPrefs(context,
                AppSettings.contactGroupName).edit();
        editor.remove(name);
        editor.commit();
    }

    public static void setSoftwareLayer(View v) {
        if (v == null) {
            return;
        }
        try {
            String methodName = "setLayerType";
            // setLayerType is looked up by reflection. Any failure, such as the method not
            // existing, is only logged and the view is left unchanged.
            Method method = View.class.getMethod(methodName, new Class[]{int.class, Paint.class});
            method.invoke(v, new Object[]{View.LAYER_TYPE_SOFTWARE, null});
            AppLog.debug(DEFAULT_TAG, "setLayerType to software ok");
        } catch (Exception e) {
            AppLog.debug(DEFAULT_TAG, "setLayerType to software failure");
        }

    }

    /**
     * Returns null both for a null document and when nothing was written. The bytes are turned
     * into text with the platform default charset.
     */
    public static String readStreamAsString(XmlDocument doc) {
        String str = null;
        if (doc != null) {
            new StreamUtils();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            StreamUtils.writeXml(doc, stream);
            if (stream.size() > 0) {
                str = stream.toString();
            }
        }
        return str;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 文件大小显示转换
     *
     * @param length
     * @param accuracy
     * @return
     */
    public static String formatFileSize(long length, int accuracy) {
        float result = 0;
        String unit = "";
        BigDecimal fileSize = new BigDecimal(length);
        BigDecimal sizeOfKB = new BigDecimal(1024);
        BigDecimal sizeOfMB = new BigDecimal(1024 * 1024);
        if (fileSize.divide(sizeOfMB, accuracy, BigDecimal.ROUND_UP).floatValue() > 1) {
            result = fileSize.divide(sizeOfMB, accuracy, BigDecimal.ROUND_UP).floatValue();
            unit = "MB";
        } else {
            result = fileSize.divide(sizeOfKB, accuracy, BigDecimal.ROUND_UP).floatValue();
            unit = "KB";
        }

        // result is a float, so trailing zeros from the scale are dropped, except for one digit
        // after the point.
        return result + unit;
    }

    public static Rect getBytesImageBounds(Context context, byte[] mBytes) {
        Rect bounds = new Rect(0, 0, -1, -1);

        ContentResolver resolver = context.getContentResolver();

        try {
            // A null array keeps the default (0, 0, -1, -1) bounds. Any exception is only logged.
            if (mBytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, options);
                bounds = new Rect(0, 0, options.outWidth, options.outHeight);
            }
        } catch (Exception e) {
            AppLog.e("hc", "Couldn't open input stream for bytes = ");
        }

        return bounds;
    }

    /**
     * One row per 16 bytes, starting at start. The row label is the absolute index in decimal,
     * zero-padded to six digits.
     */
    public static String hexDump(byte[] bytes, int start, int length) {

        final int BYTES_PER_LINE = 16;
        String ascii = "";

        StringBuilder builder = new StringBuilder();

        for (int i = start; i < start + length; i += BYTES_PER_LINE) {

            /* print address */
            builder.append(String.format("%06d:  ", i));

                /* print the hex representation of the chars to the left */
            for (int offset = 0; offset < BYTES_PER_LINE; ++offset) {

                // Hex cells are blanked only past the end of the array. A negative byte prints as
                // two digits, for example -1 prints as "ff", because %x treats a Byte as 8 bits
                // wide.
                if (i + offset < bytes.length) {
                    builder.append(String.format("%02x ", bytes[i + offset]));
                } else {
                    builder.append("   ");
                }

            }

                /* print the ASCII representation of the chars to the right */
            if (i < bytes.length) {

                int chars = Math.min(BYTES_PER_LINE, bytes.length - i);
                builder.append("  |  ");

                try {
                    // The text column decodes the row as UTF-8, and line breaks are turned into
                    // spaces so each row stays on one line.
                    ascii = new String(bytes, i, chars, "UTF-8");
                    ascii = ascii.replaceAll("\r\n", " ");
                    ascii = ascii.replaceAll("\n", " ");

                    builder.append(ascii);

                } catch (UnsupportedEncodingException whocares) {
                }

            }
            builder.append(String.format("%n"));

        }
        return builder.toString();
    }

    /**
     * Convenience method for creating a programatic ColorStateList from three
     * color resources.
     *
     * @param disabledColor the disabled color resource.
     * @param checkedColor  the checked color resource.
     * @param enabledColor  the enabled color resource.
     * @return a ColorStateList based on the three color resources.
     */
    public static ColorStateList createColorStateList2(final int disabledColor,
                                                       final int checkedColor, final int enabledColor) {
        // The color order must match CHECKED_STATE_LIST. ColorStateList uses the first state spec
        // that matches, so disabled wins over checked, and checked wins over plain enabled.
        final int[] themeColors = new int[]{
                parseStringResourceInt(disabledColor),
                parseStringResourceInt(checkedColor),
                parseStringResourceInt(enabledColor)};
        return new ColorStateList(CHECKED_STATE_LIST, themeColors);
    }

    public static int desaturateColor(@ColorInt int color) {
        float[] hsv = new float[3];
        // colorToHSV ignores alpha and HSVToColor returns an opaque color, so any transparency in
        // the input is lost. Hue and value are kept, and saturation is forced to 0.3.
        Color.colorToHSV(color, hsv);
        hsv[1] = 0.3f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Picks a code from whether the bitmap reaches the minimum width and
     * height, which differ for background use.
     *
     * @param bitmap        the Bitmap to measure.
     * @param forBackground whether the smaller background limits apply.
     * @return the size code.
     */
    public static int getBitmapSizeCode(final Bitmap bitmap,
                                        final boolean forBackground) {
        int sizeCode;
        int minWidth;
        int minHeight;

        // Background mode checks a smaller width, 320 against 480, but a taller height, 331
        // against 171.
        if (forBackground) {
            minWidth = 320;
            minHeight = 331;
        } else {
            minWidth = 480;
            minHeight = 171;
        }

        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        // Both limits are inclusive. Codes: both reached gives 0x88, only width gives 0x78, only
        // height gives 0x0F, and neither gives 0x77.
        if (width >= minWidth) {
            if (height >= minHeight) {
                sizeCode = 0x88;
            } else {
                sizeCode = 0x78;
            }
        } else if (height >= minHeight) {
            sizeCode = 0x0F;
        } else {
            sizeCode = 0x77;
        }

        return sizeCode;
    }

    public static int getKeyboardType(Context context) {
        int type = 0;

        type = context.getResources().getConfiguration().keyboard;

        return type;
    }

    /**
     * Finds the last "_" part of a preference key that matches the number,
     * caching the result.
     *
     * @param number
     */
    public static String resolvePrefKeySuffix(Context context, String number) {
        // A null number is returned unchanged and nothing is cached for it.
        if (number == null) {
            return number;
        }

        String shortAddr = number;

        if (cachedMapC2 != null) {
            String mumm = cachedMapC2.get(number);
            if (mumm != null) {
                return mumm;
            }
        }

        try {
            SharedPreferences prefs = CommonUtils
                    .getDefaultPreferences(context);

            Map<String, ?> mm = prefs.getAll();

            // Scans every key in the default preferences and takes the text after its last "_".
            // The first key whose suffix isSameNumber as the number wins. getAll has no defined
            // order, so with several matching keys the winner is not fixed.
            if (mm != null && mm.size() > 0) {
                Set<String> key = mm.keySet();
                if (key != null) {
                    Iterator<String> it = key.iterator();

                    while (it.hasNext()) {
                        String str = it.next();
                        String[] strgroup = str.split("_");
                        // A key made only of underscores splits to an empty array, hence the
                        // length check.
                        if (strgroup != null && strgroup.length > 0) {
                            String mmnumber = strgroup[strgroup.length - 1];
                            if (isSameNumber(number, mmnumber)) {

                                if (cachedMapC2 == null) {
                                    cachedMapC2 = new ConcurrentHashMap<String, String>();
                                }

                                cachedMapC2.put(number, mmnumber);
                                return mmnumber;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        }


        if (cachedMapC2 == null) {
            cachedMapC2 = new ConcurrentHashMap<String, String>();
        } else {
            // The number itself is not a key here, since that was checked above. Other cached
            // numbers that match it share their resolved value.
            Set<String> keyset = cachedMapC2.keySet();
            if (keyset != null) {
                Iterator<String> it = keyset.iterator();

                while (it.hasNext()) {
                    String str = it.next();

                    String mmnumber = str;
                    if (isSameNumber(number, mmnumber)) {
                        cachedMapC2.put(number,
                                cachedMapC2.get(mmnumber));
                        return cachedMapC2.get(mmnumber);
                    }
                }
            }
        }

        // With no match the number maps to itself, so later calls return from the cache without
        // rescanning preferences.
        cachedMapC2.put(number, number);

        return shortAddr;
    }

    public static String getLogFilePath3() {
        return AppSettings.getAppDataPath() + "hc_tw_log.txt";
    }

}
