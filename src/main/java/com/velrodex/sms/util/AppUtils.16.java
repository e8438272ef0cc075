package com.velrodex.sms.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.sharing.MeasureFullScreenService;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class AppUtils extends CommonUtils {
	public static final String PATH_SEPARATOR = "/";
	public static final int VALUE_TWO = 2;
    /**
     * These cached flags use three states: a negative value means not yet computed, 1 means true
     * and 0 means false. Each check method fills its flag on its first computed call.
     */
    private static int cachedApi30;
    private static int cachedApi31;
    private static int cachedApi33;
    private static int cachedFlagC;
    public static int brightnessModeCache;
    private static String cachedName;
    private static String cachedKey;
    private static String cachedCountryIso;
    public static int errorCount;
    public static String cachedSkinName;
    public static int cachedState;
    private static LinkedList<int[][]> pendingArrays;
    public static int cachedCount;
    public static long lastCheckTime;
    public static long lastSyncTime;
    public static long lastRefreshTime;
    public static HashMap<String, Typeface> typefaceCache;

    /**
     * Looks up a static get(String, String) method on a class whose name is decoded at run time,
     * then calls it with a null receiver. A missing class or method, a null or non-string result,
     * or any exception all yield defaultValue.
     */
    public static String getStringByReflection(String key, String defaultValue) {
        try {
            Method method = getDeclaredMethodSafe(Class.forName(hcautz.getInstance()
                    .a1("C112D387ABE99E9BA3CA26FBEB6C15BC7B0BC706296C35789303CD9919FC269B")), "get", String.class,
                    String.class);
            if (method != null) {
                Object result = invokeMethodSafely(null, method, key, defaultValue);
                if (result != null && result instanceof String) {
                    return (String) result;
                }
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static boolean isAndroid11OrAbove() {
        if (cachedApi30 >= 0) {
            return cachedApi30 > 0;
        }
        // Build.VERSION.SDK is a string, so it is parsed here. The result is stored as 1 or 0 so
        // later calls skip the parse.
        int api = Integer.valueOf(Build.VERSION.SDK);
        if (api >= 30) {
            cachedApi30 = 1;
            return true;
        }
        cachedApi30 = 0;
        return false;
    }

    public static boolean isForceCompatIcon() {
        return CommonUtils.getDefaultPreferences(appContext).getBoolean("pref_is_force_compat_icon", AppPrefs.defaultForceCompatIcon);
    }

    public static boolean isIphoneNewTheme() {
        String name = AppPrefs.getSkinType(appContext);
        if ("iphonenew".equalsIgnoreCase(name)) {
            return true;
        }
        return false;
    }

    /**
     * Only the single top task is fetched, so the list must not be empty; get(0) on an empty list
     * throws.
     */
    public static boolean isTopActivity(Context context, Class<?> activityClass) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        String currentActivityClassName = runningTaskInfo.topActivity.getClassName();
        return currentActivityClassName.equals(activityClass.getName());
    }

    /**
     * Reads an object stored as Base64 of its Java serialized form. A missing or empty key, an
     * empty decode, an IOException or an unknown class all return null rather than throwing.
     */
    public static Object readObjectFromPrefs(Context context, SharedPreferences prefs, String key) {
        String base64Str = prefs.getString(key, "");
        if (TextUtils.isEmpty(base64Str))
            return null;

        byte[] base64Data = Base642.decode(base64Str.getBytes());
        if (base64Data == null || base64Data.length == 0)
            return null;

        ByteArrayInputStream bais = new ByteArrayInputStream(base64Data);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Type 0 writes the ad date and type 1 the ad-close date. Any other type writes nothing but
     * still commits. commit() writes synchronously.
     */
    public static void saveCompostopDate(Context context, Long value, int type) {
        SharedPreferences.Editor prefsEditor = getPrefs(context, AppPrefs.contactGroupName).edit();
        if (type == 0) {
            prefsEditor.putLong("compostop_ad_date", value);
        } else if (type == 1) {
            prefsEditor.putLong("compostop_adclose_date", value);
        }
        prefsEditor.commit();
    }


    public static ProgressDialog2 showMessageDialog(Context context,
                                                    CharSequence title, CharSequence body) {
        ProgressDialog2 loadingDialog = new ProgressDialog2(context);
        loadingDialog.setTitle(title);
        // The message is capped at four lines. The caller owns the returned dialog and must
        // dismiss it.
        loadingDialog.setMessageMaxLines(4);
        loadingDialog.setMessage(body);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Mode 0 is MODE_PRIVATE, which overwrites any existing file. The bytes use the platform
     * default charset, and I/O errors are printed and not rethrown.
     */
    public static void writeStringToFile(Context mContext, String content, String fileName) {
        try {
            FileOutputStream fileout = mContext.openFileOutput(fileName, 0);
            fileout.write(content.getBytes());
            fileout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceModel() {
        if (cachedCountryIso == null) {
            cachedCountryIso = Build.MODEL;
        }
        return cachedCountryIso;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        return compressBitmap(bitmap, 0);
    }

    private static SimpleDateFormat dateFormat5;

    public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    public static final int COLOR_RED = 0xFFFF0000;

    public static Bitmap loadSmallBitmapFromUri(Context context, int maxSize,
                                                Uri uri) {
        InputStream is = null;
        int outWidth;
        int outHeight;
        try {
            // Decode image size
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);

            outWidth = o.outWidth;
            outHeight = o.outHeight;
        } catch (FileNotFoundException e) {
            AppLog.logInfoError("create small",
                    "IOException caught while opening stream", e);
            return null;
        } finally {
            // A failure while closing this first stream returns null from the finally block, even
            // though the bounds were read.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logInfoError("create small",
                            "IOException caught while closing stream", e);
                    return null;
                }
            }
        }
        AppLog.logMessage("create small bitmap", "Image bounds: "
                + outWidth + "x" + outHeight);

        // Find the correct scale value. It should be the power of 2.
        int scale = 1;
        // Halve the decode size until both sides fit in maxSize. For example, a 3000x2000 image
        // with maxSize 800 tries scale 1 (3000), 2 (1500), then 4 (750x500) and stops, so
        // inSampleSize is 4. maxSize must not be negative, or no scale ever passes the test.
        while (true) {
            if (((outWidth / scale) <= maxSize)
                    && ((outHeight / scale) <= maxSize)) {
                break;
            }
            scale *= 2;
        }
        AppLog.logMessage("create small bitmap", "outWidth=" + outWidth
                / scale + " outHeight=" + outHeight / scale);

        // Decode to the Bitmap object
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try {
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, o2);

            // Rotation is read from uri.getPath() as a file path. If that path cannot be opened as
            // a file, getExifRotation gives 0 and the bitmap is returned unrotated.
            int degree = getExifRotation(uri.getPath());
            Matrix matrix = new Matrix();
            if (degree != 0) {
                matrix.postRotate(degree);
                bitmap = rotateBitmap(degree, bitmap);
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            AppLog.logMessage("create small", e.getMessage());
        } catch (OutOfMemoryError e) {
            AppLog.logMessage("create small", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AppLog.logMessage("create small", e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Mirrors the skin lookup order of getDimensionPx, but reports existence only. In the
     * external-skin case, any exception counts as not found.
     */
    public static boolean isDrawableResourceExists(String key) {
        Context cxt = MmsApp.getAppContext();
        String skinType = AppPrefs.getSkinType(cxt);
        if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)) {
            int resId = cxt.getResources().getIdentifier(key,
                    "drawable", cxt.getPackageName());
            if (resId != 0) {
                return true;
            }
            return false;
        } else if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
            String filterName = key + "_" + AppPrefs.searchFilterName;
            int value = cxt.getResources().getIdentifier(filterName,
                    "drawable", cxt.getPackageName());
            return value > 0;
        } else {
            String umSkinPackageName = AppPrefs.getUmValue(cxt);
            try {
                int value = AppUtils.getResourceId(key,
                        "drawable", umSkinPackageName);
                return value >0;
            } catch (Exception e) {
            }

        }
        return false;
    }

    /**
     * Any failure is logged with the uri and gives null.
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver,
                                          Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
        } catch (Exception e) {
            AppLog.logEverywhere("[Android]", e.getMessage());
            AppLog.logEverywhere("[Android]", "directory\uff1a" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Method cachedMethod;
    private static int activityState;
    public static String appName;

    /**
     * Picks one of five round default heads from the seed when colorful heads are on. Java's %
     * keeps the sign, so a negative seed such as -7 gives -2, which is clamped to 0. A seed of 12
     * gives index 2.
     */
    public static Drawable getDefaultHeadDrawable(long seed) {
        final int resId[] = { ResourceIds.StringRes.dr_ic_head_circle, ResourceIds.StringRes.dr_ic_head_1_circle,
                ResourceIds.StringRes.dr_ic_head_2_circle, ResourceIds.StringRes.dr_ic_head_3_circle,
                ResourceIds.StringRes.dr_ic_head_4_circle };
        if (!AppPrefs.isContactHeadEnabled(MmsApp.getAppContext())) {
            // With contact heads disabled, the fifth head is preferred when it exists, and the
            // plain head is the fallback.
            if (hasStringResource( ResourceIds.StringRes.dr_ic_head_5_circle)) {
                return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_5_circle);
            } else {
                return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_circle);
            }

        } else {
            if (AppPrefs.isColorfulHeads(MmsApp.getAppContext())) {
                int index = (int) (seed % 5);
                if (index < 0) {
                    index = 0;
                }
                return getDrawableByResId(resId[index]);
            } else {
                return getDrawableByResId(ResourceIds.StringRes.dr_ic_head_circle);
            }

        }

    }

    /**
     * The flag is stored per account name and defaults to true until written.
     */
    public static boolean isFirstStorePic(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + "_first_store_pic",
                true);
    }

    public static int getInverseTextColor() {
        return getSkinColor(
                appContext
                        .getString(ResourceIds.StringRes.col_activity_textview_text_color_inverse));
    }

    public static interface ResultCallback {
        void onResult(boolean result);
    }

    /**
     * Chinese keeps the country to tell variants apart, e.g. "zh_CN" becomes "zh_cn". Other
     * languages return only the language, e.g. "en".
     */
    public static String getLocaleTag() {
        Locale locale = getAppLocale(appContext);
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {

            return (locale.getLanguage() + "_" + locale.getCountry())
                    .toLowerCase();
        } else {

            return locale.getLanguage().toLowerCase();
        }
    }

    /**
     * Runs getprop and returns only the first output line. The result is null if the command
     * prints nothing, and "" if starting it fails. The process is destroyed in every case.
     */
    public static String getPropertyByShell(String propertyName) {
        String line = "";
        Process mProcess = null;
        try {
            String command = "getprop " + propertyName;
            mProcess = Runtime.getRuntime().exec(command);
            BufferedReader bfr = new BufferedReader(new InputStreamReader(
                    mProcess.getInputStream()), 2048);
            line = bfr.readLine();
            if (StringUtil.isEmpty(line)) {
                return line;
            }
        } catch (IOException e) {
        } finally {
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        return line;
    }

    public static boolean isAndroid12OrAbove() {
        if (cachedApi31 >= 0) {
            return cachedApi31 > 0;
        }
        int api = Integer.valueOf(Build.VERSION.SDK);
        if (api >= 31) {
            cachedApi31 = 1;
            return true;
        }
        cachedApi31 = 0;
        return false;
    }

    public static boolean isMmsDataEnabledTemp(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean("pref_mms_enable_data_temp", AppPrefs.defaultMmsDataTemp);
    }

    /**
     * Both the API level and the installed-app check must pass.
     */
    public static boolean canUseFeature() {
        if (AppUtils.isApi9OrAbove() && AppUtils.isSpecialAppInstalled(appContext)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the SIM country ISO with a decoded code and caches the answer in errorCount, using
     * the same negative-means-unset rule as the flags above.
     */
    public static boolean isSpecialDevice(Context context) {
        if (errorCount < 0) {
            String ik = hcautz.getInstance().a1("64BF33EAD134D6C7");
            if (ik.equalsIgnoreCase(getSimCountryIso2(context))) {
                errorCount = 1;
            } else {
                errorCount = 0;
            }
        }

        return errorCount > 0;
    }

    public static Object readObjectFromDefaultPrefs(Context contex, String key) {
        return readObjectFromPrefs(contex, getAppPreferences(contex), key);
    }

    /**
     * Stores an image blob keyed by id. The lookup query finds an existing row. If one is found,
     * that row is updated by its _id; otherwise a new row is inserted. intId stays -1 when the
     * cursor has no row.
     */
    public static void saveImageToDb(ContentResolver cr, byte[] im, long id) {
        ContentValues values = new ContentValues();
        String where = hcautz.getInstance().a1("2089ABDB416161584EEF5F3AE9C5B390F34E795493816C92")
                + id + hcautz.getInstance().a1("85BE8763C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC80FDE6");
        Uri uri = Uri
                .parse(hcautz.getInstance().a1("BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
        Cursor query = cr.query(uri, null, where, null, null);
        // The column index is taken before moveToFirst. An empty result still has the column, so
        // it only matters when the row exists.
        int id_Index = query.getColumnIndexOrThrow(BaseColumns._ID);
        int intId = -1;
        try {
            if (query.moveToFirst()) {
                intId = query.getInt(id_Index);
            }
        } finally {
            query.close();
        }
        values.put(hcautz.getInstance().a1("20893BDB416161586655AE553B81333E"), id);
        values.put(hcautz.getInstance().a1("57465A2456A2958F684FBDADA6B785E9"), 1);
        values.put(hcautz.getInstance().a1("9BE8DE1C91CD9506"),
                im);
        values.put(hcautz.getInstance().a1("05206B534347298D"),
                hcautz.getInstance().a1("DAB906D83B32912B78561CCD1D55E84CCA7FDCCB25A1D41138951737EEAF6B07"));
        if (intId >= 0) {
            QueryHelper.update(appContext, cr, uri, values, "_id = " + intId, null);
        } else {
            QueryHelper.insert(appContext, cr, uri, values);
        }
    }

    public static void showShortToast(String message) {
        showToast(message, 0);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Both streams are closed after a full copy. An
     * IOException is printed and not rethrown.
     */
    public static void copyStreamToFile(InputStream inputStream, File destFile) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            inputStream.close();
            out.close();
        } catch (IOException e) {
            System.err.println("Error Writing/Reading Streams.");
        }
    }

    /**
     * ptype 0 gives JPEG; any other value gives PNG. Quality 100 is the highest JPEG quality, and
     * PNG ignores it since it is lossless.
     */
    public static byte[] compressBitmap(Bitmap b, int ptype) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (ptype == 0) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } else {
            b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        return outputStream.toByteArray();
    }

    /**
     * The same power-of-two scaling as the Uri variant, without EXIF rotation. An unreadable file
     * leaves the bounds at -1, so scale stays 1 and decodeFile returns null.
     */
    public static Bitmap loadSmallBitmapFromPath(Context context, int maxSize,
                                                 String filePath) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        int outWidth = o.outWidth;
        int outHeight = o.outHeight;
        AppLog.logMessage("create small bitmap", "Image bounds: " + outWidth
                + "x" + outHeight);

        // Find the correct scale value. It should be the power of 2.
        int scale = 1;
        while (true) {
            if (((outWidth / scale) <= maxSize)
                    && ((outHeight / scale) <= maxSize)) {
                break;
            }
            scale *= 2;
        }
        AppLog.logMessage("create small bitmap", "outWidth=" + outWidth
                / scale + " outHeight=" + outHeight / scale);

        // Decode to the Bitmap object
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, o2);
            return bitmap;
        } catch (OutOfMemoryError e) {
            AppLog.logMessage("create small", e.getMessage());
        }

        return null;
    }

    public static boolean fileExists2(String filePath) {

        File mFile1 = new File(filePath);
        if (mFile1.exists()) {
            return true;
        }

        return false;
    }

    /**
     * Draws bitmap2 over a copy of bitmap1. Alignment 2 is top-right, 3 is bottom-left and 4 is
     * bottom-right; 1 or any other value leaves it at the top-left. A larger bitmap2 gets negative
     * offsets and is clipped.
     */
    public static Bitmap overlayBitmap(Context context, Bitmap bitmap1,
                                       Bitmap bitmap2, int alignment) {
        int bitmapWidth = bitmap1.getWidth();
        int bitmapHeight = bitmap1.getHeight();
        Bitmap.Config config = bitmap1.getConfig();
        // A null config cannot be used to create the copy, so the first bitmap is returned
        // unchanged and without the overlay.
        if (config == null) {
            return bitmap1;
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        int left = 0;
        int top = 0;
        if (alignment == 1) {

        } else if (alignment == 2) {
            left = bitmapWidth - bitmap2.getWidth();
            top = 0;
        } else if (alignment == 3) {
            top = bitmapHeight - bitmap2.getHeight();
        } else if (alignment == 4) {
            left = bitmapWidth - bitmap2.getWidth();
            top = bitmapHeight - bitmap2.getHeight();
        }
        canvas.drawBitmap(bitmap2, left, top, null);
        canvas.save();
        return bitmap;
    }

    public static Drawable getHeadDrawableByIndex(long index) {
        final int resId[] = { ResourceIds.StringRes.dr_ic_head, ResourceIds.StringRes.dr_ic_head_1,
                ResourceIds.StringRes.dr_ic_head_2, ResourceIds.StringRes.dr_ic_head_3,
                ResourceIds.StringRes.dr_ic_head_4 };
        if (!AppPrefs.isContactHeadEnabled(MmsApp.getAppContext())) {
            if (hasStringResource( ResourceIds.StringRes.dr_ic_head_5)) {
                return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_5);
            } else {
                return getDrawableByResId( ResourceIds.StringRes.dr_ic_head);
            }

        } else {
            if (AppPrefs.isColorfulHeads(MmsApp.getAppContext())) {
                // Same selection as the round variant. For example, index 13 picks the fourth head
                // (slot 3), and any negative index falls back to slot 0.
                int ii = (int) (index % 5);
                if (ii < 0)
                    ii = 0;
                return getDrawableByResId(resId[ii]);
            } else {
                return getDrawableByResId(ResourceIds.StringRes.dr_ic_head);
            }

        }
    }

    public static boolean isFirstStoreSms(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + "_first_store_sms",
                true);
    }

    /**
     * Resolves a dimension by skin type. In the filter skin, the key with the filter suffix is
     * tried first. In an external skin, the skin package is tried first. Both fall back to the
     * app's own key, so the key must exist in the app's resources.
     */
    public static float getDimensionPx(String key) {
        float currentDimension = 0;
        Context cxt = MmsApp.getAppContext();
        String skinType = AppPrefs.getSkinType(cxt);
        if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)) {
            Resources currentResource = cxt.getResources();
            int dimenId = currentResource.getIdentifier(key, "dimen",
                    cxt.getPackageName());
            // getIdentifier returns 0 for an unknown key, and getDimension(0) throws
            // Resources.NotFoundException. That exception is not caught here.
            currentDimension = currentResource.getDimension(dimenId);
            currentDimension = dpToPx2(cxt, currentDimension);
        } else if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
            String searchKey = key + "_" + AppPrefs.searchFilterName;
            Resources resources = cxt.getResources();

            int value = resources.getIdentifier(searchKey, "dimen",
                    cxt.getPackageName());
            if (value > 0) {
                currentDimension = resources.getDimension(value);
                currentDimension = dpToPx2(cxt, currentDimension);
            } else {
                int dimenId = cxt.getResources().getIdentifier(key,
                        "dimen", cxt.getPackageName());
                currentDimension = resources.getDimension(dimenId);
                currentDimension = dpToPx2(cxt, currentDimension);
            }

        } else {
            String umSkinPackageName = AppPrefs.getUmValue(cxt);
            try {
                int value = AppUtils.getResourceId(key,
                        "dimen", umSkinPackageName);
                if (value != 0) {
                    PackageManager pm = cxt.getPackageManager();
                    Resources resources = pm
                            .getResourcesForApplication(umSkinPackageName);
                    currentDimension = resources.getDimension(value);
                    currentDimension = dpToPx2(cxt, currentDimension);
                    return currentDimension;
                }

            } catch (Exception e) {
            }

            Resources currentResource = cxt.getResources();
            int dimenId = cxt.getResources().getIdentifier(key, "dimen",
                    cxt.getPackageName());
            currentDimension = currentResource.getDimension(dimenId);
            currentDimension = dpToPx2(cxt, currentDimension);
        }
        return currentDimension;
    }

    public static SharedPreferences getPrefs(Context mContext, String prefsName) {
        return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Always returns false; the context is not read.
     */
    public static boolean isFeatureDisabled(Context context) {
        return false;
    }

    public static boolean isAndroid13OrAbove() {
        if (cachedApi33 >= 0) {
            return cachedApi33 > 0;
        }
        int api = Integer.valueOf(Build.VERSION.SDK);
        if (api >= 33) {
            cachedApi33 = 1;
            return true;
        }
        cachedApi33 = 0;
        return false;
    }

    /**
     * Starts the measuring service, then binds to it. Once connected, the full-screen flag is
     * read, and the service is unbound and stopped before the callback runs.
     */
    public static void bindServerAndNotify(final Context context, final ResultCallback callback) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                AppLog.logMessage("test",
                        "onServiceConnected "
                                + Thread.currentThread().getName());
                MeasureFullScreenService.LocalBinder localBinder = (MeasureFullScreenService.LocalBinder) binder;
                boolean fullScreen = localBinder.isFullScreen();
                MeasureFullScreenService.unbindMeasureService(
                        context, this);
                MeasureFullScreenService.stopMeasureService(context);
                // The callback runs on a fresh thread, not on the thread that delivered
                // onServiceConnected. If the service never connects, the callback never fires.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logMessage("test",
                                "onServiceConnected run in the new thread");
                        callback.onResult(fullScreen);
                    }
                }).start();

            }

            @Override
            public void onServiceDisconnected(ComponentName namev) {

            }
        };
        MeasureFullScreenService.startMeasureService(context);
        MeasureFullScreenService.bindMeasureService(context,
                serviceConnection);
        AppLog.logMessage("test", "startServer " + Thread.currentThread().getName());
    }

    private static Context appContext;

    public static boolean isModelMatch() {
        if (brightnessModeCache < 0) {
            if (AppPrefs.specialModel.equalsIgnoreCase(AppUtils
                    .getDeviceModel())) {
                brightnessModeCache = 1;
            } else {
                brightnessModeCache = 0;
            }
        }

        return brightnessModeCache > 0;
    }

    /**
     * A null uri returns true without any check. Otherwise the uri counts as openable only if
     * openInputStream succeeds, and the stream is always closed.
     */
    public static boolean canOpenUri(Context cxt, Uri uri) {
        InputStream is = null;
        if (uri != null) {
            try {
                is = cxt.getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(is);
            }
        }
        return true;
    }

    /**
     * Only the 90, 180 and 270 orientation tags map to degrees. Normal, flipped or transposed
     * values, and unreadable files, give 0.
     */
    public static int getExifRotation(String imgPath) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;

    }

 }
