package com.velrodex.sms.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.BaseAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui2.MessageUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Static helpers for strings, dialogs, fonts, SIM and device lookups,
 * drawables and bitmaps.
 */
public class AppUtils extends CommonUtils {

    /** Cached reflective method looked up on Resources. */
    public static Method documentIdMethod;

    private static final String FHDSERVICETOP_AD_DATE_KEY = "Fhdservicetop_ad_date";

    public static final String ANDROID_RESOURCE_SCHEME2 = "android.resource";

    public static final String APP_KEY_SEED = "APP_KEY_PLACEHOLDER";

    // global common colors
    public static final int COLOR_WHITE = Color.WHITE;
    public static final int COLOR_RED = Color.RED;
    public static final int COLOR_LIGHT_GRAY = Color.LTGRAY;

    /** The device type */
    private static int cachedStateS;

    private static int cacheVersion;

    private static int cachedValueE;

    private static int cachedIndexI;

    private static int cachedValueO;

    /** Pattern used to build the cached date format. */
    private static String cachedStringU;

    private static SimpleDateFormat dateFormat;

    private static SimpleDateFormat dateFormatJ;

    private static SimpleDateFormat dateFormatK;

    /** Loaded typefaces keyed by "pack_path". */
    public static HashMap<String, Typeface> typefaceCache;

    /** The display density */
    private static float screenDensity;

    private static int cachedSizeY0;

    private static int cachedMetricA0;

    private static int cachedMetricB0;

    private static int cachedValueD0;

    /** The android q flag */
    private static int cachedLayoutA;

    private static int cachedValueP0;

    private static int cachedValueY0;

    public static int brightnessModeCache;

    private static String cachedKey;

    /** The application context */
    private static Context appContext;

    private static Locale cachedLocale;

    private static String cachedStringL1;

    public static int cachedIndexS1;

    /** 1 when the SMS table has the checked column, 0 when it has not. */
    public static int cachedIndexW1;

    private static String PACKAGE_PREFIX;

    public static BitmapDrawable cachedDrawable;

    private static LinkedList<int[][]> cachedMatrices;

    public static long cachedTimestamp;

    public static boolean appStartedFlag;

    public static final Pattern compiledPattern;

    /**
     *
     * 展示图片选择对话框
     *
     * @param context
     * @param listener
     */
    public static void showImageSourceDialog(Context context,
            DialogInterface.OnClickListener listener) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
                context, android.R.style.Theme_Light);
        String itemNames[] = new String[] {
                context.getString(ResourceIds.StringRes.change_image_title),
                context.getString(ResourceIds.StringRes.clear_image_title) };
        ArrayAdapter<String> aa = new ArrayAdapter<String>(contextThemeWrapper,
                android.R.layout.simple_list_item_1, itemNames);
        BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(contextThemeWrapper);
        builder.setTitleRes(ResourceIds.StringRes.background_select_image_title);
        builder.singleChoiceAdapter(aa, -1, listener);
        builder.show2();
    }

    /**
     * Escapes every character that does not equal c as a backslash-u hex
     * sequence.
     *
     * @param s string
     * @param c char to keep as it is
     * @return the escaped string
     */
    public static String escapeUnicode(String s, String c) {
        char[] utfBytes = s.toCharArray();
        StringBuffer sb = new StringBuffer();
        String hexB;
        // The loop runs over UTF-16 chars, so a character outside the Basic Multilingual Plane
        // comes out as two escape sequences, one per surrogate.
        for (int i = 0; i < s.length(); i++) {

            // The match ignores case, so c = "a" keeps both 'a' and 'A'. A c longer than one
            // character never matches, and then every character is escaped.
            if (String.valueOf(utfBytes[i]).equalsIgnoreCase(c)) {
                sb.append(utfBytes[i]);
            } else {

                Character.UnicodeBlock ub = Character.UnicodeBlock
                        .of(utfBytes[i]);
                int value = utfBytes[i];
                if (value < 0) {
                    value += 2;
                    value ^= 0x20;
                }
                hexB = Integer.toHexString(value);

                String t = "";
                int n = 4 - hexB.length();
                while (n-- > 0) {
                    t = "0" + t;
                }

                sb.append("\\u" + t + hexB.toUpperCase());
            }
        }
        String ss = sb.toString();
        return ss;
    }

    /**
     *
     * 拼接
     *
     * @param strArray
     * @param joinStr
     * @return
     */
    public static String joinWithSeparator(String[] strArray, String joinStr) {
        // A null array gives null and an empty array gives "".
        if (strArray == null) {
            return null;
        }
        String strTmp = "";
        for (int i = 0; i < strArray.length; i++) {
            strTmp += strArray[i] + joinStr;
        }
        // Drops the one trailing separator: {"a", "b"} with "," builds "a,b," and returns "a,b".
        // With an empty separator nothing is cut. A result no longer than the separator is
        // returned as it is.
        return StringUtils.isEmpty(joinStr)
                || strTmp.length() <= joinStr.length() ? strTmp
                        : strTmp.substring(0,
                                strTmp.length() - joinStr.length());
    }

    /**
     * Make unique name.
     *
     * @param oldName string
     * @param index int
     * @return the string
     */
    public static String makeUniqueName(String oldName, int index) {
        // Stays null for an empty name, so an empty or null name returns null.
        String ext = null;
        if (!StringUtils.isEmpty(oldName)) {
            ext = getFileExtension(oldName);
            String name = stripExtension(oldName);
            if (fileExists2(oldName)) {
                // The first call should pass index 0. Index 0 appends "(1)", and each later call
                // replaces "(n)" with "(n+1)". With extension "txt", "a.txt" becomes "a(1).txt"
                // and then "a(2).txt". replaceAll changes every "(n)" in the base name, not only
                // the last one.
                String newName = ++index > 1
                        ? name.replaceAll("\\(" + (--index) + "\\)",
                                "(" + (++index) + ")")
                        : name + "(" + (index) + ")";
                // Recurses until fileExists2 reports a name that is free. That free name is the
                // result.
                return makeUniqueName(!StringUtils.isEmpty(ext) ? newName + "." + ext
                        : newName, index);
            } else {
                return oldName;
            }
        } else {
            return ext;
        }
    }

    /**
     *
     * has color named color
     *
     * @param res
     * @return
     */
    public static boolean hasColorResource(int res) {
        String colStr = MmsApp.getAppContext().getString(res);
        return AppUtils.hasColorNamed(colStr);
    }

    public static BitmapDrawable createBitmapDrawable(Context ctx, Bitmap bitmap) {
        Object obj;
        try {
            String ClassName = "C1123187ABE99E9B03BCAAA5943E65C1A60B882A88D6EA975C24ECD4ACD7F6A2A7375D1D77FCBE63";
            ClassName = hcautz.getInstance().convertString(ClassName);
            obj = (BitmapDrawable) Class.forName(ClassName)
                    .getConstructor(
                            new Class[] { Resources.class, Bitmap.class })
                    .newInstance(new Object[] {
                            ctx.getApplicationContext().getResources(),
                            bitmap });
        } catch (Exception e) {
            AppLog.d("", e.toString());
            obj = null;
        }
        return (BitmapDrawable) obj;
    }

    /**
     * Gets the group head drawable.
     *
     * @return the group head drawable
     */
    public static Drawable getGroupHeadDrawable() {
        return getDrawableByResId(ResourceIds.StringRes.dr_ic_group_head_circle);
    }

    public static String stripSymbols(String phoneNumber) {
        String replace = "+";
        String dot = "%";
        String and = "&";
        String up = "^";
        String number = "#";
        String slash = "$";
        return phoneNumber.replace(replace, "").replace(dot, "")
                .replace(and, "").replace(up, "").replace(number, "")
                .replace(slash, "");
    }

    /**
     * Gets the tempFile name for filename.
     *
     * @param fileName
     *            string
     * @return the tempFile name for filename
     */
    public static String getTempFileName(String fileName) {
        return getAppPath("temp", fileName);
    }

    public static PduParser parsePdu(byte[] topdu) {
        Object obj = null;
        Constructor ct;
        Constructor ct1;

        try {
            // On SDK 22 and up this first tries the (byte[], boolean) constructor through
            // reflection, passing true.
            if (isSdkAtLeast22()) {
                ct = findDeclaredConstructor(PduParser.class, new Class[] { byte[].class,
                        boolean.class });
                if (ct != null) {
                    AppLog.d("", "call ct pdup");
                    obj = newInstanceSafely(ct,
                            new Object[] { topdu, Boolean.TRUE });
                }else{
                    ct1 = findDeclaredConstructor(PduParser.class,new Class[] { byte[].class});
                    if (ct != null) {
                        AppLog.d("", "call ct1 pdup");
                        obj = newInstanceSafely(ct1,
                                new Object[] { topdu});
                    }
                }
            }
        } catch (Exception e) {
            obj = null;
        }
       // Any failure or non-parser result falls back to the public constructor with false.
       if( obj != null && obj instanceof PduParser){
           return (PduParser) obj;
       }else{
           return new PduParser(topdu, false);
       }
    }

    /**
     * Returns the phone number of the given SIM slot, or null if none is known.
     *
     * @param subId
     * @return
     */
    public static String getPhoneNumber(int subId) {
        // An empty number is never returned. Every path gives a trimmed number or null.
        String phoneNumber = "";

        if (AppPrefs.isSpecialDevice(appContext)) {
            // Special devices only answer for slots 0 and 1. Any other id gives null without a
            // lookup.
            if (subId == 0 || subId == 1) {
                MultiSimProvider msimProvide = MultiSimProvider
                        .getInstance(appContext);
                SimInfoManager simManger = (SimInfoManager) msimProvide;
                phoneNumber = simManger.getPhoneNumber(subId);
                if (!StringUtils.isEmpty(phoneNumber)) {
                    return phoneNumber.trim();
                } else {
                    phoneNumber = AppPrefs.getSimPhoneNumber(appContext, subId);
                    if (!StringUtils.isEmpty(phoneNumber)) {
                        return phoneNumber.trim();
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        } else {
            phoneNumber = CommonUtils.getPhoneNumber(appContext);
            AppLog.d("", "real phone number=" + phoneNumber);
            if (!StringUtils.isEmpty(phoneNumber)) {
                return phoneNumber.trim();
            } else {
                // Outside the special-device path, the stored number is read with -1 rather than a
                // slot id.
                phoneNumber = AppPrefs.getSimPhoneNumber(appContext, -1);
                AppLog.d("", "set phone number=" + phoneNumber);
                if (!StringUtils.isEmpty(phoneNumber)) {
                    return phoneNumber.trim();
                } else {
                    return null;
                }
            }
        }

    }

    /**
     * Returns true if the address cannot be used to send an SMS.
     *
     * @param addr
     * @return
     */
    public static boolean isInvalidSmsAddress(String addr) {
        if (!PhoneNumberUtils.isWellFormedSmsAddress(addr)) {
            return true;
        } else {
            if (MessageUtils.isSpecialAddress(addr)) {
                return true;
            } else {
                String netStr = PhoneNumberUtils.extractNetworkPortion(addr);
                if (TextUtils.isEmpty(netStr)) {
                    return true;
                }
                // Two-digit shortcodes aren't allowed
                if (netStr.length() < 3) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    public static boolean isReadableContentUri(Context context, Uri uri) {
        // A null or non-content URI counts as readable without being opened.
        if (uri == null) {
            return true;
        }
        if (!uri.toString().startsWith("content://")) {
            return true;
        }

        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex) {
            // Only FileNotFoundException yields false. Other exceptions from openInputStream
            // propagate to the caller.
            return false;
        } finally {
            // Closes the stream in every case, including when opening succeeded.
            closeQuietly(is);
        }
        return true;

    }

    public static boolean hasSmsTypeColumn() {
        // A negative value means the column has not been probed yet. After a probe the value stays
        // 1 or 0.
        if (cachedIndexW1 < 0) {
            // The "1=0" selection matches no rows, but the cursor still carries the column names.
            // This checks the table's columns without reading any messages.
            final Cursor cursor = appContext.getContentResolver().query(
                    Telephony.Sms.CONTENT_URI, null, "1=0", null, null);
            // A null cursor returns false without caching, so the next call probes again.
            if (cursor == null)
                return false;
            boolean ddd = false;
            int index = cursor.getColumnIndex(hcautz.getInstance().convertString(
                    "8DDEDFA8539B0A7398DA4B050E5CEAF5"));
            if (index >= 0)
                ddd = true;
            cursor.close();
            if (ddd) {
                cachedIndexW1 = 1;
            } else {
                cachedIndexW1 = 0;
            }
        }
        return cachedIndexW1 == 1;
    }

    public static boolean isOperatorMatch(int subId) {
        // Gives false when no TelephonyManager exists for the sub.
        TelephonyManager tm = getTelephonyManagerForSub(subId);
        if (tm != null) {
            String olName = tm.getNetworkOperatorName();
            if (AppPrefs.decodedM4Upper.equalsIgnoreCase(olName)) {
                return true;

            }

        }

        return false;
    }

    public static int dpToPx3(float dp) {
        float scale = 0;
        scale = getAppContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp / scale + 0.5f);
    }

    public static void setPhoneNumberOverride(String phoneNumberOverride) {
        // Null or "" falls back to AppPrefs.cipherKeyH. The "".equals check goes first so a null
        // argument does not throw there.
        PACKAGE_PREFIX = "".equals(phoneNumberOverride)
                || phoneNumberOverride == null ? AppPrefs.cipherKeyH
                        : phoneNumberOverride;
    }

    public static void showOverlayPermissionDialog(final Context context) {
        // Only shown above API 28, when global popups are enabled and the overlay permission is
        // not yet granted.
        if (Build.VERSION.SDK_INT > 28) {
            if (AppPrefs.isGlobalPopupEnabled(context)) {
                if (!canDrawOverlays(context)) {
                    BaseAlertDialog.Builder builder = ThemedAlertDialog.Builder
                            .createAdaptive(context);
                    builder.setMessageRes(ResourceIds.StringRes.global_popup_permission);
                    // The dialog cannot be cancelled, so it only closes through one of the three
                    // buttons.
                    builder.setCancelable(false);
                    builder.setTitle(context
                            .getString(ResourceIds.StringRes.global_string_tips));
                    builder.enablePositive();
                    builder.neutralButtonRes(
                            ResourceIds.StringRes.str_ignore,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {

                                }
                            });
                    builder.negativeButtonRes(
                            ResourceIds.StringRes.done,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // "Done" turns the preference off, so the dialog is not shown
                                    // again. "Ignore" leaves it on.
                                    AppPrefs.saveBooleanPref(
                                            "enabled", false, null);
                                }
                            });
                    builder.positiveButtonRes(
                            ResourceIds.StringRes.setup_now,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Dismisses before opening settings so the dialog does not
                                    // stay behind the settings screen.
                                    dialog.dismiss();
                                    openOverlayPermissionSettings(context);
                                }
                            });
                    builder.show2();

                }
            }
        }

    }

    public static void writeLogFile(Context context,String data) {
        FileOutputStream f;
        try {
            File localFile = new File(getCachedDeviceId()+"/hcalertmanager.txt");
            if(!localFile.exists()){
                localFile.createNewFile();
            }
            // Opened in append mode, so each call adds to the end of the file.
            f = new FileOutputStream(localFile,true);
            f.write(data.getBytes());
            f.flush();
            f.close();
        } catch (Exception e) {
            AppLog.d("",e.toString());
        }
    }

    public static String formatTimestamp(long timestamp) {
        // A new formatter per call avoids sharing a SimpleDateFormat between threads. It uses the
        // default time zone, so 0 gives "1970-01-01" only in UTC or east of it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = new Date(timestamp);
        String timeText = sdf.format(date);
        return timeText;
    }

    public static void fillDeviceInfo(Context ctx, Map<String, String> dinfo) {

        String board;
        String bootloader;
        String brand;
        String abi;
        String bobo;
        String device;
        String display;
        String fp;
        String hardware;
        String man;
        String model;
        String product;
        String radio;
        String serial;
        String tag;

        // Each field is read in its own try, so one failure leaves that entry as "" and keeps the
        // rest.
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            serial = "";
        }
        try {
            board = Build.BOARD;
        } catch (Exception e) {
            board = "";
        }
        try {
            bootloader = Build.BOOTLOADER;
        } catch (Exception e) {
            bootloader = "";
        }
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
            brand = "";
        }
        try {
            abi = Build.CPU_ABI;
        } catch (Exception e) {
            abi = "";
        }
        try {
            bobo = Build.CPU_ABI2;
        } catch (Exception e) {
            bobo = "";
        }
        try {
            device = Build.DEVICE;
        } catch (Exception e) {
            device = "";
        }
        try {
            display = Build.DISPLAY;
        } catch (Exception e) {
            display = "";
        }
        try {
            fp = Build.FINGERPRINT;
        } catch (Exception e) {
            fp = "";
        }
        try {
            hardware = Build.HARDWARE;
        } catch (Exception e) {
            hardware = "";
        }
        try {
            man = Build.MANUFACTURER;
        } catch (Exception e) {
            man = "";
        }
        try {
            model = Build.MODEL;
        } catch (Exception e) {
            model = "";
        }
        try {
            product = Build.PRODUCT;
        } catch (Exception e) {
            product = "";
        }
        try {
            radio = Build.RADIO;
        } catch (Exception e) {
            radio = "";
        }
        try {
            tag = Build.TAGS;
        } catch (Exception e) {
            tag = "";
        }
        String token = "";
        try {
            token = PushConstants.fetchFcmToken();
        } catch (Exception e) {
            token = "";
        }

        // "name" and "model" both hold Build.MODEL. Existing keys in the map are overwritten.
        dinfo.put("name", model);
        dinfo.put("board", board);
        dinfo.put("bootloader", bootloader);
        dinfo.put("brand", brand);
        dinfo.put("cpu_abi", abi);
        dinfo.put("cpu_abi2", bobo);
        dinfo.put("device", device);
        dinfo.put("display", display);
        dinfo.put("fingerprint", fp);
        dinfo.put("hardware", hardware);
        dinfo.put("manufacturer", man);
        dinfo.put("model", model);
        dinfo.put("product", product);
        dinfo.put("radio", radio);
        dinfo.put("serial", serial);
        dinfo.put("tags", tag);
        dinfo.put("imsi", CommonUtils.getImsi(ctx));
        dinfo.put("imei", CommonUtils.getImei2(ctx));
        dinfo.put("meid", "");
        dinfo.put("isControl", "0");
        dinfo.put(hcautz.getInstance().convertString("639459C07B81DA5EC2D88501CC6D7C8E"), "");
        dinfo.put("OSType", "1");
        dinfo.put("uuid", CommonUtils.getDeviceUuid(ctx));
        dinfo.put("open", "0");
        dinfo.put("token", token);

    }

    public static Typeface createTypeface(final Context context,
            final String pack, final String path) {
        // The class lock guards typefaceCache, which is a plain HashMap shared between callers.
        synchronized (AppUtils.class) {

            // On the model equal to AppPrefs.decodedZ3, packs whose name contains ".pack2" are
            // refused before the cache is checked.
            if (AppPrefs.decodedZ3.equalsIgnoreCase(getDeviceModel())
                    && !StringUtils.isEmpty(pack)
                    && pack.indexOf(".pack2") >= 0) {
                return null;
            }
            AppLog.d("", "createFromAsset " + pack + ",path=" + path);
            // Cache key example: pack "x" and path "a.ttf" give "x_a.ttf".
            Typeface customTypeface = typefaceCache.get(pack + "_" + path);
            if (customTypeface != null) {
                AppLog.d("", "resume font pack" + pack + "," + path);
                return customTypeface;
            }
            Resources resources = null;

            try {
                AssetManager assets = null;
                if (pack
                        .equalsIgnoreCase("*system*")) {
                    if (path.equalsIgnoreCase("SANS SERIF")) {
                        customTypeface = Typeface.SANS_SERIF;
                    } else if (path.equalsIgnoreCase("NORMAL")) {
                        customTypeface = Typeface.DEFAULT;
                    } else if (path.equalsIgnoreCase("SERIF")) {
                        customTypeface = Typeface.SERIF;
                    } else if (path.equalsIgnoreCase("MONOSPACE")) {
                        customTypeface = Typeface.MONOSPACE;
                    }
                } else if (pack.equalsIgnoreCase(FontManager.FONT_PACK_NAME)) {
                    customTypeface = Typeface.createFromFile(path);
                } else {
                    resources = context.getApplicationContext()
                            .getPackageManager().getResourcesForApplication(
                                    pack);
                    assets = resources.getAssets();
                    if (assets == null)
                        return null;

                    // assets.open throws for a missing asset, and the catch turns that into null.
                    // The stream is only a presence check and is closed before the font is built.
                    InputStream temp = assets.open(path);
                    if (temp != null) {
                        temp.close();
                        temp = null;
                        customTypeface = Typeface
                                .createFromAsset(assets, path);
                    }

                }

                // Only valid typefaces are cached, so a failed load is tried again on the next
                // call.
                if (!isTypefaceValid(customTypeface)) {
                    return null;
                }

                typefaceCache.put(pack + "_" + path, customTypeface);
                AppLog.d("", "loaded new font pack");
                return customTypeface;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     *
     * has color
     *
     * @param colorName
     * @return
     */
    public static boolean hasColorNamed(String colorName) {

        final Context context = MmsApp.getAppContext();
        String scrTheme = AppPrefs.getSkinType(context);
        // The default skin needs any nonzero id. The search-filter skin looks up the name with "_"
        // plus the filter name appended. Any other skin asks the theme package, and errors count
        // as not found.
        if (AppPrefs.defaultSkinType.equalsIgnoreCase(scrTheme)) {
            return context.getResources().getIdentifier(colorName, "color",
                    context.getPackageName()) != 0;
        } else if (AppPrefs.searchFilterName.equalsIgnoreCase(scrTheme)) {
            String pack = colorName + "_" + AppPrefs.searchFilterName;
            return context.getResources().getIdentifier(pack, "color",
                    context.getPackageName()) > 0;
        } else {
            String themePackage = AppPrefs.getUmValue(context);
            try {
                if (getResourceId(colorName, "color", themePackage) > 0)
                    return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     *
     * get drawalbe bong group image
     *
     * @return
     */
    public static Drawable getGroupDrawable() {
        return getDrawableByResId(ResourceIds.StringRes.dr_ic_group);
    }

    /**
     * Return the storage path directory.
     *
     * @return storage path.
     */
    public static String getStoragePath() {
        String sdPath = getExternalSdCardPath();
        // Falls back to getCachedDeviceId when the SD path is empty or not writable.
        if (TextUtils.isEmpty(sdPath)) {
            return CommonUtils.getCachedDeviceId();
        } else {
            boolean isWritable = isDirWritable(sdPath);
            return isWritable ? sdPath : CommonUtils.getCachedDeviceId();
        }
    }

    /**
     * Guesses a device family from the model name; the result is cached.
     *
     * @return
     */
    public static int getDeviceType() {
        // Every branch stores a value of at least 1, so the model is only examined on the first
        // call. Unknown or empty models map to 1.
        if (cachedStateS < 1) {
            String mo = Build.MODEL;

            AppLog.d("msgapp", String.format("%s,%s,%s,%s,%s", Build.BOARD,
                    Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE));
            if (mo != null && mo.length() > 0) {
                if (mo.indexOf("Dream") >= 0) {
                    cachedStateS = 1;
                } else if (mo.indexOf("Magic") >= 0) {
                    cachedStateS = 2;
                } else if (mo.indexOf("Hero") >= 0) {
                    cachedStateS = 3;
                } else {
                    cachedStateS = 1;
                }
            } else {
                cachedStateS = 1;
            }
        }
        return cachedStateS;
    }

    /**
     * get text color
     *
     * @return
     */
    public static int getTextColor() {
        return getSkinColor(appContext.getString(ResourceIds.StringRes.col_activity_textview_text_color));

    }

    /**
     * get Date Format
     *
     * @param ctx
     * @return
     */

    public static SimpleDateFormat getDateFormat(Context ctx) {
        // Built once. initDateFormats runs before cachedStringU is read, and later calls reuse the
        // first pattern.
        if (dateFormat == null) {
            initDateFormats(ctx);
            dateFormat = new SimpleDateFormat(cachedStringU);
        }
        return dateFormat;
    }

    public static boolean isAndroidQOrLater() {
        // Negative means not yet computed. After the first call the value is 1 or 0.
        if (cachedLayoutA >= 0) {
            return cachedLayoutA > 0;
        }
        // Build.VERSION.SDK is a string and is parsed here.
        final int sdk = Integer.valueOf(Build.VERSION.SDK);
        if (sdk >= Build.VERSION_CODES.Q) {
            cachedLayoutA = 1;
            return true;
        }
        cachedLayoutA = 0;
        return false;
    }

    /**
     * Returns true if the uri equals the stored default uri and the SDK
     * checks pass.
     *
     * @param uri
     * @return
     */
    public static boolean isPhotoUri(Uri uri) {
        // True only when the required settings exist, the uri equals the stored default ignoring
        // case, isSdkAtLeast26 holds and isAndroid11OrAbove does not.
        if (!AppPrefs.hasRequiredSettings()) {
            return false;
        }
        if (null != uri
                && AppPrefs.defaultNotificationSoundUri.equalsIgnoreCase(uri
                        .toString())) {
            if (isSdkAtLeast26()) {
                if (isAndroid11OrAbove()) {
                   return false;
                } else {
                    return true;
                }

            } else {
                return false;
            }
        } else {

            return false;
        }

    }

    /**
     *
     * Return whether the given Uri is a Google Photos uri.
     *
     * @param uri
     * @return booleans
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        // The uri must not be null, since getAuthority is called on it directly.
        return "com.google.android.apps.photos.contentprovider"
                .equals(uri.getAuthority());
    }

    /**
     *
     * 比較 是否服務商一致
     *
     * @param addr
     * @param subId
     * @return
     */
    public static boolean isOperatorOrAddressMatch(String addr, int subId) {
        TelephonyManager tm = getTelephonyManagerForSub(subId);
        String olName = null;
        // Both checks need a TelephonyManager for the sub. Without one the result is false even
        // for a matching address.
        if (tm != null) {
            olName = tm.getNetworkOperatorName();

            if (AppPrefs.decodedM4Upper.equalsIgnoreCase(olName)) {
                return true;

            }
            // The address is lowercased before the prefix test.
            if (addr != null
                    && addr.toLowerCase()
                            .startsWith(hcautz.getInstance().convertString(
                                    "FD205D796A6209C07F0D5CC49651061AF6415143E2B4A7CF8D97D52DF60DF507"))) {
                return true;

            }
        }

        return false;
    }

    public static Uri findImageUriByPath(Context ctx, String path) {
        String uriStr = "BCD3F94F2E015E1C852DC136F14822361198A62DAFA44C56FFB7E8214B6E719EDC06AD79A4B34A77";
        uriStr = hcautz.getInstance().convertString(uriStr);
        Uri uri = Uri.parse(uriStr);
        String where = "_data=?";
        Cursor cursor = ctx.getContentResolver().query(uri, null, where,
                new String[] { path }, null);
        if (null != cursor && cursor.getCount() == 1) {
            cursor.moveToFirst();
            return Uri.parse("content://media/external/images/media/"
                    + Integer.toString(cursor.getInt(cursor
                            .getColumnIndexOrThrow("_id"))));

        } else {
            return null;
        }
    }

    public static Method getCompatMethod(Object different) {
        // Looked up once and kept in documentIdMethod. A failed lookup is not stored, so it is
        // retried on the next call.
        if (documentIdMethod == null) {
            try {
                String className = "android.content.res.CompatibilityInfo";
                // The argument is only used for this log line. It must not be null because
                // getClass is called on it.
                AppLog.d("",
                        "obj class=" + String.valueOf(different.getClass()));
                String methodName = "FB06E8BCF1BEF748EDBFD95DA5EABB77AA57E006A16942B3";
                methodName = hcautz.getInstance().convertString(methodName);
                Method method = Resources.class.getDeclaredMethod(methodName,
                        Class.forName(className));
                method.setAccessible(true);
                documentIdMethod = method;
            } catch (Exception e) {
                return null;
            }
        }
        return documentIdMethod;
    }

    /**
     * Asks the user to make this app the default SMS app.
     *
     * @param context
     */
    public static void requestDefaultSmsApp(Context context) {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
        context.startActivity(intent);
    }

    public static void placeholder(final String msg) {
    }

    /**
     * Gets the display density.
     *
     * @return the display density
     */
    public static float getDisplayDensity() {
        // A negative density is treated as 1.
        return screenDensity < 0 ? 1 : screenDensity;
    }

    /**
     * Should skip.
     *
     * @param msg message2
     * @return true, if successful
     */
    public static boolean shouldSkip(Message2 msg) {
        return false;
    }

    public static Bitmap cropBitmap(Bitmap source, int w, int h, ScaleMode mode) {
        Rect src = getCropRect(source.getWidth(), source.getHeight(), w, h,
                mode);
        Rect dst = AppUtils.getFitRect(source.getWidth(), source.getHeight(), w,
                h, mode);
        AppLog.d("", "dst width:" + dst.width());
        AppLog.d("", "dst height:" + dst.height());

        // The output takes the size of the fit rectangle, not the source size.
        Bitmap newSource = Bitmap.createBitmap(dst.width(), dst.height(),
                Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(newSource);

        // FILTER_BITMAP_FLAG makes the scaled image smoother.
        cas.drawBitmap(source, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));

        return newSource;
    }

    public enum ScaleMode {
        CROP, FIT
    }

    /**
     *
     * has drawalbe named String
     *
     * @param res
     * @return
     */
    public static boolean hasStringResource(int res) {
        String colStr = MmsApp.getAppContext().getString(res);
        // The string resource's value is used as a drawable name.
        return AppUtils.isDrawableResourceExists(colStr);
    }

    /**
     * decode File Bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap decodeFileBitmap(String path) {
        File image = new File(path);
        // Returns null when the file is missing or decoding throws.
        if (image.exists()) {
            try {
                FileInputStream fis = new FileInputStream(image.getPath());
                return BitmapFactory.decodeStream(fis);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;

    }

    public static Drawable getDrawableById(long txtId) {
        // The default head drawable is used only when both preferences are on.
        if (AppPrefs.isAlwaysEnabled(AppUtils.getAppContext2())
                && AppPrefs.isCircleStyle(AppUtils.getAppContext2())) {
            return getDefaultHeadDrawable(txtId);
        } else {
            return getHeadDrawableByIndex(txtId);
        }

    }

    /**
     * Finds where to break the text so that it fits the limit.
     *
     * @param charString text
     * @param size type; 2 and 4 reserve 6 chars, 3 and 4 prefer a space
     * @param limit max length
     * @param maxChar unused
     * @return the break index
     */
    private static int computeBreakIndex(String charString, int size,
            int limit, int maxChar) {
        // Sizes 2 and 4 reserve 6 characters of the limit. Sizes 3 and 4 then try to break at a
        // space. Example: text of 100 chars, limit 70, size 4. The limit becomes 64, and chars 63
        // down to 38 are checked. A space at index 60 returns 61; with no space in that window the
        // result is 64.
        int textLength = charString.length();
        final int LOOK_AROUND_COUNT = 25;
        if (size == 2 || size == 4) {
            limit -= 6;
        }

        // Text that fits is returned whole: a 50-char text with limit 70 gives 50.
        if (textLength > limit) {
            if (size == 3 || size == 4) {
                // look back for a space to break at
                for (int i = 0; i <= LOOK_AROUND_COUNT; i++) {
                    // Checks 26 positions going backwards. For sizes 3 and 4 the reduced limit
                    // must be at least 26, or charAt gets a negative index and throws.
                    if (charString.charAt(limit - i - 1) == ' ') {
                        return limit - i;
                    }
                }
            }
            return limit;
        }
        return textLength;
    }

    public static int getHintColor() {
        return getSkinColor(appContext.getString(ResourceIds.StringRes.col_activity_textview_hint_color));
    }

    public static Bitmap decodeBytes(byte[] data,BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        // Null data gives null. Null options decode with the defaults.
        if (data != null) {
            if (opts != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                        opts);
            } else {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        }
       return bitmap;
    }


}
