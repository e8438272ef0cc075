package com.velrodex.sms.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.SysProps;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.regex.Pattern;

// This file holds one piece of the AppUtils class: helpers for bitmaps, streams, reflection,
// telephony, preferences and device checks. Members declared in other pieces that this piece uses:
//   public static boolean isSdkAtLeast24()
//   public static String buildTxtPath(String name, int index)
//   public static Bitmap getVideoFrame(MediaMetadataRetriever retriever)
//   public static void logException(Exception e)
//   public static Context getAppContext()
//   public static String getSimCountryIso2(Context context)
//   public static int getCurrentMonth()
//   public static Field getDeclaredFieldSafe(Class clazz, String name)
//   public static Object readFieldValue(Object target, Field field)
//   public static boolean isPortrait(Activity activity)
//   public static Context getAppContext2()
//   public static int getResourceId(String name, String type, String pkg)
//   public static String getOperatorName(Context context)
//   public static boolean isSelfNumber(String number, Context context)
//   public static String getDeviceModel()
//   public static boolean isDrawableResourceExists(String name)
//   public static SharedPreferences getPrefs(Context context, String name)
//   public static int getTimeZoneHours(Context context)
//   private static boolean isNotificationListenerEnabled(String pkg)
//   public static boolean isCarrierMatch()
//   public static void showConsentDialog(Context context, String title, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative)
//   public static boolean isIcsOrLater()
//   public static boolean isApi18()
public class AppUtils extends CommonUtils {
    /**
     * Separator appended between path parts; callers depend on it being a single forward slash.
     */
    public static final String PATH_SEPARATOR = "/";
    public static final int VALUE_TWO = 2;
    public static String LOG_TAG = "i";
    /**
     * Colours are signed ARGB ints: -3355444 is 0xFFCCCCCC, -65536 is 0xFFFF0000, -16776961 is
     * 0xFF0000FF, -256 is 0xFFFFFF00 and -16711681 is 0xFF00FFFF, all fully opaque.
     */
    public static final int COLOR_LIGHT_GRAY = -3355444;
    public static final int COLOR_RED = -65536;
    public static Method reflectedMethod;
    public static Method reflectedMethodAlt;
    public static final int COLOR_BLUE = -16776961;
    public static final int COLOR_YELLOW = -256;
    public static final int COLOR_CYAN = -16711681;
    private static boolean orientationLocked;
    /**
     * The int states below are tri-state caches: a negative value means not yet computed, 1 means
     * true and 0 means false.
     */
    private static int gsmPhoneState;
    private static int cachedState;
    private static boolean initialized;
    private static boolean enabled;
    private static float scaleFactor;
    private static int cachedFlag2;
    private static int cachedFlag22;
    private static int cachedFlag;
    public static String cachedText;
    public static int counter;
    private static String cachedString;
    private static Context appContext;
    private static String lastText;
    public static int preferredModelState;
    private static int specialModelState;
    public static String NSLOG_NAME;
    public static int currentIndex;
    public static BitmapDrawable cachedDrawable;
    private static LinkedList<int[][]> matrixList;
    public static long lastTime;
    public static long startTime;
    public static long endTime;
    public static boolean active;
    public static boolean pending;
    public static final Pattern PATTERN;
    private static int cachedCount;

    /**
     * commit() writes synchronously on the calling thread, so the new font type is stored before
     * this returns.
     */
    public static void setCurrentFontType(Context context, int fontType) {
        SharedPreferences.Editor prefs = CommonUtils.getDefaultPreferences(context).edit();
        prefs.putInt("current_velrodex_font_type", fontType);
        prefs.commit();
    }

    /**
     * Does nothing unless the popup reply prompt preference is on; the toast is shown by
     * PopupService2, not here.
     */
    public static void showToast(String message, int duration) {
        if (AppPrefs.isPopupReplyPrompt()) {
            Intent popupIntent = new Intent(MmsApp.getAppContext(), PopupService2.class);
            popupIntent.setAction(PopupService2.ACTION_SHOW_TOAST);
            popupIntent.putExtra("message", message);
            popupIntent.putExtra("duration", duration);
            PopupService2.beginStartingService2(getAppContext(), popupIntent);
        }
    }

    /**
     * Overwrites any existing file and uses the platform default charset. Errors are printed and
     * swallowed, so the caller cannot tell whether the write succeeded.
     */
    public static void writeStringToFile2(String content, String filePath) {
        try {
            File file = new File(filePath);
            OutputStream outputStream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            writer.write(content);
            writer.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality of 100 passed on has no effect on the output.
     */
    public static InputStream toPngStream(Bitmap bitmap) {
        return bitmapToStream(bitmap, 100);
    }

    public static boolean containsStringResource(int resId) {
        return isDrawableResourceExists(MmsApp.getAppContext().getString(resId));
    }

    public static String getBuildVersionFull() {
        return SysProps.get("ro.build.version.full");
    }

    /**
     * The context is not used; only the device model string is compared.
     */
    public static boolean isDeviceModel(Context context) {
        return AppPrefs.cipherKeyD4.equalsIgnoreCase(getDeviceModel());
    }

    /**
     * Recursive sum of file lengths in bytes. A missing directory gives 0. If listFiles() returns
     * null, or any other exception occurs, the total counted so far is returned.
     */
    public static long getDirectorySize(File directory) {
        long size = 0;
        try {
            if (!directory.exists()) {
                return 0L;
            }
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirectorySize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getUserAgentPath() {
        return AppPaths.getDataDir(MmsApp.getAppContext()) + "/hc_ua";
    }

    /**
     * Keeps hue and saturation but sets value to exactly 0.9, so a colour brighter than 0.9 comes
     * out darker. The input alpha is dropped and the result is opaque.
     */
    public static int brightenColor(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 0.9f;
        return Color.HSVToColor(hsv);
    }

    /**
     * createForSubscriptionId needs API 24. On older SDKs, without slot switching, or on any
     * error, the default TelephonyManager is returned, and it is not bound to subId.
     */
    public static TelephonyManager getTelephonyManagerForSub(int subId) {
        TelephonyManager tm = null;

        if (MultiSimProvider.getInstance(getAppContext2()).supportsSlotSwitch()) {
            try {
                if (AppUtils.isSdkAtLeast24()) {

                    TelephonyManager defaultTm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                    tm = defaultTm.createForSubscriptionId(subId);
                }
            } catch (NoSuchMethodError | Exception e) {
            }
        }

        if (tm == null) {
            tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        }

        return tm;
    }

    /**
     * Build.VERSION.SDK is a String and is parsed here. Once the flag is stored, the recursive
     * call returns through the cached branch, so it recurses only once.
     */
    public static boolean isAndroid14OrLater() {
        if (cachedFlag >= 0) {
            return cachedFlag > 0;
        }
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 34) {
            cachedFlag = 1;
        } else {
            cachedFlag = 0;
        }
        return isAndroid14OrLater();
    }

    /**
     * Any failure, including a null appContext, caches 0, and the lookup is never retried.
     */
    public static boolean isGsmPhone() {
        if (gsmPhoneState < 0) {
            try {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    gsmPhoneState = 1;
                } else {
                    gsmPhoneState = 0;
                }
            } catch (Exception e) {
                gsmPhoneState = 0;
            }
        }
        return gsmPhoneState == 1;
    }

    /**
     * Same tri-state caching as isAndroid14OrLater: compute once, then recurse into the cached
     * branch.
     */
    public static boolean isSpecialModel() {
        if (specialModelState >= 0) {
            return specialModelState > 0;
        }
        String deviceModel = getDeviceModel();
        if (!AppPrefs.cipherKeyA4.equalsIgnoreCase(deviceModel) && !AppPrefs.decodedY4.equalsIgnoreCase(deviceModel) && !AppPrefs.decodedZ4.equalsIgnoreCase(deviceModel)) {
            specialModelState = 0;
        } else {
            specialModelState = 1;
        }
        return isSpecialModel();
    }

    /**
     * getDeviceModel() may be called up to three times here, and only on the first call of this
     * method.
     */
    public static boolean isPreferredModel() {
        if (preferredModelState < 0) {
            if ((AppPrefs.decodedU4.equalsIgnoreCase(getDeviceModel()) || AppPrefs.decodedV4.equalsIgnoreCase(getDeviceModel()) || AppPrefs.decodedW4.equalsIgnoreCase(getDeviceModel())) && isIcsOrLater()) {
                preferredModelState = 1;
            } else {
                preferredModelState = 0;
            }
        }
        return preferredModelState > 0;
    }

    /**
     * Reads until end of stream, 1 KB at a time. The given stream is closed on success, so callers
     * must not reuse it.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        byte[] allBytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        inputStream.close();
        return allBytes;
    }

    /**
     * The key is scoped to the account name, e.g. "<account>_first_store_pic", so each account
     * keeps its own flag.
     */
    public static void setFirstStorePic(Context context, boolean first) {
        SharedPreferences.Editor prefs = CommonUtils.getDefaultPreferences(context).edit();
        prefs.putBoolean(AppPrefs.getAccountName2(context) + "_first_store_pic", first);
        prefs.commit();
    }

    /**
     * The listener passed as positive is null; only the one passed as negative records
     * "user_anywhere_permission".
     */
    public static void showUserConsentDialog(Context context) {
        showConsentDialog(context, context.getString(ResourceIds.StringRes.str_user_consent_content), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPrefs.setBooleanPref("user_anywhere_permission", true);
            }
        });
    }

    /**
     * Overwrites the file. IOExceptions are logged and swallowed, but a null data array throws a
     * NullPointerException to the caller.
     */
    public static void writeBytesToFile(byte[] data, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            out.write(data, 0, data.length);
            out.close();
        } catch (IOException e) {
            AppLog.logMessage("commonutil", "Error Writing/Reading Streams");
            logException(e);
        }
    }


    /**
     * The whole compressed image is buffered in memory before the stream is returned.
     */
    public static InputStream bitmapToStream(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, stream);
        return new ByteArrayInputStream(stream.toByteArray());
    }

    /**
     * Halves by powers of two until both sides fit maxTargetSize. For example, 1920x1080 with a
     * max of 90 stops at scale 32 and gives 60x33. The retriever is opened on appContext, not on
     * the context argument. Any failure, including a null frame, returns null.
     */
    public static Bitmap getVideoFrameScaled(Context context, int maxTargetSize, Uri videoUri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(appContext, videoUri);
            Bitmap frame = getVideoFrame(retriever);
            int width = frame.getWidth();
            int height = frame.getHeight();
            int scale = 1;
            while (width / scale > maxTargetSize || height / scale > maxTargetSize) {
                scale *= 2;
            }
            return Bitmap.createScaledBitmap(frame, width / scale, height / scale, true);
        } catch (Exception e) {
            AppLog.logInfoError("", "Unexpected IOException.", e);
            return null;
        } finally {
            // The retriever is released even when decoding fails, so its native resources are not
            // held.
            try {
                retriever.release();
            } catch (IOException e3) {
            }
        }
    }

    /**
     * Two-pass decode. The first pass reads bounds only and allocates no pixels; the second
     * decodes with a power-of-two inSampleSize. A null imageData fails in the first try and
     * returns null.
     */
    public static Bitmap createSmallBitmap(Context context, int maxTargetWidth, byte[] imageData) {
        InputStream input = null;
        int width;
        int height;
        try {
            input = new ByteArrayInputStream(imageData);
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, bitmapOptions);
            width = bitmapOptions.outWidth;
            height = bitmapOptions.outHeight;
        } catch (Exception e) {
            AppLog.logInfoError("create small", "IOException caught while opening stream", e);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e2) {
                    AppLog.logInfoError("create small", "IOException caught while closing stream", e2);
                }
            }
            return null;
        } catch (Throwable th) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLog.logInfoError("create small", "IOException caught while closing stream", e);
                    return null;
                }
            }
            throw th;
        }
        try {
            input.close();
        } catch (IOException e) {
            AppLog.logInfoError("create small", "IOException caught while closing stream", e);
            return null;
        }
        AppLog.logMessage("create small bitmap", "Image bounds: " + width + "x" + height);
        // For example, 4000x3000 with a max of 1000 gives inSampleSize 4 and 1000x750. Unreadable
        // data leaves outWidth and outHeight at -1, so the loop does not run and the decode below
        // returns null.
        int inSampleSize = 1;
        while (width / inSampleSize > maxTargetWidth || height / inSampleSize > maxTargetWidth) {
            inSampleSize *= 2;
        }
        int outWidth = width / inSampleSize;
        int outHeight = height / inSampleSize;
        AppLog.logMessage("create small bitmap", "outWidth=" + outWidth + " outHeight=" + outHeight);
        BitmapFactory.Options bitmapOptions2 = new BitmapFactory.Options();
        bitmapOptions2.inSampleSize = inSampleSize;
        Bitmap sourceBitmap;
        try {
            input = new ByteArrayInputStream(imageData);
            sourceBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions2);
        } catch (OutOfMemoryError e) {
            AppLog.logMessage("create small", e.getMessage());
            try {
                input.close();
            } catch (IOException e5) {
                AppLog.logMessage("create small", e5.getMessage());
            }
            return null;
        } catch (Throwable th) {
            try {
                input.close();
            } catch (IOException e6) {
                AppLog.logMessage("create small", e6.getMessage());
            }
            throw th;
        }
        try {
            input.close();
        } catch (IOException e3) {
            AppLog.logMessage("create small", e3.getMessage());
        }
        return sourceBitmap;
    }

    /**
     * With the default skin, the key is looked up in this package. With the search-filter skin, it
     * is looked up as key + "_" + that name. Otherwise it is looked up in the package from
     * getUmValue, and any error there gives false.
     */
    public static boolean hasStringResource(String resourceKey) {
        Context context = MmsApp.getAppContext();
        String skinType = AppPrefs.getSkinType(context);
        if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)) {
            return context.getResources().getIdentifier(resourceKey, "string", context.getPackageName()) != 0;
        }
        if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
            return context.getResources().getIdentifier(new StringBuilder().append(resourceKey).append("_").append(AppPrefs.searchFilterName).toString(), "string", context.getPackageName()) > 0;
        }
        String valueId = AppPrefs.getUmValue(context);
        try {
            return getResourceId(resourceKey, "string", valueId) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An unset key reads as true.
     */
    public static boolean getBooleanPref(Context context, String prefKey) {
        return getPrefs(context, AppPrefs.contactGroupName).getBoolean(prefKey, true);
    }

    /**
     * Lookup failures leave the values null, and equalsIgnoreCase(null) is false, so only the
     * fallbacks apply. FR gives 600, every US path gives 1024, the listed operators give 1024, and
     * anything else gives 300.
     */
    public static int getRegionImageSize(Context context) {
        String operatorName = null;
        String countryIso = null;
        try {
            operatorName = getOperatorName(context.getApplicationContext());
        } catch (Exception e) {
        }
        try {
            countryIso = getSimCountryIso2(context);
        } catch (Exception e2) {
        }
        if ("FR".equalsIgnoreCase(countryIso)) {
            return 600;
        }
        if ("US".equalsIgnoreCase(countryIso)) {
            if (isCarrierMatch()) {
                AppLog.logMessage("", "Found vzw");
                return 1024;
            }
            if (AppPrefs.decodedM4Upper.equalsIgnoreCase(operatorName) || isSelfNumber(AppPrefs.ENCRYPTED_CONST_5, context) || AppPrefs.decodedX4Upper.equalsIgnoreCase(operatorName) || AppPrefs.decodedY4Upper.equalsIgnoreCase(operatorName)) {
                return 1024;
            }
            AppLog.logMessage("", "return us default");
            return 1024;
        }
        if (AppPrefs.cipherLabelF.equalsIgnoreCase(operatorName) || AppPrefs.decodedH4Upper.equalsIgnoreCase(operatorName)) {
            return 1024;
        }
        return 300;
    }

    public static long getDirectorySizeByPath(String dirPath) {
        return getDirectorySize(new File(dirPath));
    }

    /**
     * Type 0 and type 1 read different keys; any other type, like a missing key, gives 0.
     */
    public static Long getAdDate2(Context context, int adType) {
        SharedPreferences prefs = getPrefs(context, AppPrefs.contactGroupName);
        if (adType == 0) {
            return Long.valueOf(prefs.getLong("Fhdservicetop_ad_date", 0L));
        }
        if (adType == 1) {
            return Long.valueOf(prefs.getLong("hdservicetop_adclose_date", 0L));
        }
        return 0L;
    }

    /**
     * 1 maps to 12, and any other value n maps to n - 1; for example, 5 gives 4.
     */
    public static int getOrientationIndex() {
        int currentMonth = getCurrentMonth();
        return currentMonth == 1 ? 12 : currentMonth - 1;
    }

    /**
     * Returns the max number of lines for this TextView. Where getMaxLines() is not used,
     * the value is read from TextView's private fields mMaxMode, LINES and mMaximum.
     *
     * @return maxlines, or -1 when it is not known
     */
    public static int getMaxLinesCompat(TextView textView) {
        if (isApi18()) {
            return textView.getMaxLines();
        }
        int maxMode = -1;
        Object valueObj;
        Field mMaxMode = getDeclaredFieldSafe(TextView.class, "mMaxMode");
        if (mMaxMode != null && (valueObj = readFieldValue(textView, mMaxMode)) != null) {
            maxMode = Integer.valueOf(valueObj.toString()).intValue();
        }
        int linesMode = -1;
        Field LINES = getDeclaredFieldSafe(TextView.class, "LINES");
        if (LINES != null && (valueObj = readFieldValue(textView, LINES)) != null) {
            linesMode = Integer.valueOf(valueObj.toString()).intValue();
        }
        int mMaximumPixels = -1;
        Field mMaximum = getDeclaredFieldSafe(TextView.class, "mMaximum");
        if (mMaximum != null && (valueObj = readFieldValue(textView, mMaximum)) != null) {
            mMaximumPixels = Integer.valueOf(valueObj.toString()).intValue();
        }
        // A missing or unreadable field gives -1. mMaximum is returned only when mMaxMode equals
        // LINES.
        if (linesMode < 0 || mMaximumPixels < 0) {
            return -1;
        }
        if (maxMode < 0 || maxMode != linesMode) {
            return -1;
        }
        return mMaximumPixels;
    }

    /**
     * Build.VERSION.SDK is parsed from its String form; the result is cached like the other
     * tri-state flags.
     */
    public static boolean isSdkLevel3() {
        if (cachedFlag22 >= 0) {
            return cachedFlag22 > 0;
        }
        if (Integer.valueOf(Build.VERSION.SDK).intValue() == 3) {
            cachedFlag22 = 1;
        } else {
            cachedFlag22 = 0;
        }
        return isSdkLevel3();
    }

    public static boolean isGooglePhotosUri2(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    private static boolean isEnabledForContext(Context context) {
        return true;
    }

    public static boolean isMmsSubjectEncoding(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean("pref_mms_subject_encoding", isDeviceModel(context));
    }

    /**
     * Requesting the opposite orientation and then the previous one makes the activity re-apply
     * its orientation. 0 is landscape and 1 is portrait. Skipped while orientationLocked is set.
     */
    public static void refreshActivityOrientation(Activity activity) {
        if (!orientationLocked) {
            int oldOriention = activity.getRequestedOrientation();
            if (isPortrait(activity)) {
                activity.setRequestedOrientation(0);
                activity.setRequestedOrientation(oldOriention);
            } else {
                activity.setRequestedOrientation(1);
                activity.setRequestedOrientation(oldOriention);
            }
        }
    }

    public static void setFirstStoreSms(Context context, boolean first) {
        SharedPreferences.Editor prefs = CommonUtils.getDefaultPreferences(context).edit();
        prefs.putBoolean(AppPrefs.getAccountName2(context) + "_first_store_sms", first);
        prefs.commit();
    }

    /**
     * The flags are captured when this is called, so the listeners act on the state at that
     * moment. When logged out, autoBackupEnabled is false, so only the anywhere consent can
     * trigger the dialog.
     */
    public static void showUserPermissionDialogIfNeeded(final Context context) {
        final boolean remoteSmsOpen = AppPrefs.isRemoteSmsOpen(context);
        final boolean loggedIn = hcautz.getInstance().isLogined(MmsApp.getAppContext());
        final boolean autoBackupEnabled = loggedIn ? BackupPrefs.isAutoBackupEnabled(MmsApp.getAppContext()) : false;
        boolean hadShowAnywherePermission = AppPrefs.getBoolPref("user_anywhere_permission", false);
        boolean hadShowBackupPermission = AppPrefs.getBoolPref("user_backup_permission", false);
        AppLog.logMessage(LOG_TAG, "showUserBackupAndAnywherePermissionDialog openAnywhere: " + remoteSmsOpen + " \n islogin: " + loggedIn + " \n openBackup: " + autoBackupEnabled + " \n hadShowAnywhere: " + hadShowAnywherePermission + " \n hadShowBackup: " + hadShowBackupPermission);
        if ((remoteSmsOpen && !hadShowAnywherePermission) || (autoBackupEnabled && !hadShowBackupPermission)) {
            AppLog.logMessage(LOG_TAG, "showUserBackupAndAnywherePermissionDialog SHOW");
            // The listener passed as positive turns off whichever feature was on. The one passed
            // as negative records both consents, so neither prompt shows again.
            showConsentDialog(context, context.getString(ResourceIds.StringRes.str_user_consent_content), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (remoteSmsOpen) {
                        AppPrefs.setOpen(context, false);
                    }
                    if (autoBackupEnabled) {
                        BackupPrefs.setAutoBackupEnabled(MmsApp.getAppContext(), false);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppPrefs.setBooleanPref("user_anywhere_permission", true);
                    AppPrefs.setBooleanPref("user_backup_permission", true);
                }
            });
        }
    }

    public static void logMessage(String myClassName, String message, Context con) {
        AppLog.logToFile(myClassName, message);
    }

    /**
     * Null gives null and empty gives "". Otherwise two lowercase hex digits per byte. The & 255
     * stops sign extension, so byte -85 (0xAB) becomes "ab".
     */
    private static String bytesToHex(byte[] in) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        if (in == null) {
            return null;
        }
        int bytesLength = in.length;
        if (bytesLength <= 0) {
            return "";
        }
        StringBuilder out = new StringBuilder(bytesLength * 2);
        for (int i = 0; i < bytesLength; i++) {
            int v = in[i] & 255;
            out.append(hexArray[(byte) ((v & 240) >> 4)]);
            out.append(hexArray[(byte) (v & 15)]);
        }
        return out.toString();
    }

    /**
     * The frame is bounded to 90 pixels on each side before JPEG encoding, which keeps the Base64
     * string short.
     */
    public static String uriToBase64(Uri uri) {
        Bitmap bitmap = getVideoFrameScaled(appContext, 90, uri);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String base64 = Base642.encodeToString(baos.toByteArray());
        return base64;
    }

    /**
     * Entries are appended with no separator between them. A null bundle gives "".
     */
    public static String bundleToString(PersistableBundle persistableBundle) {
        String configInfo = "";
        if (persistableBundle != null) {
            for (String key : persistableBundle.keySet()) {
                Object value = persistableBundle.get(key);
                if (value != null) {
                    configInfo = configInfo + "key=" + key + ",value=" + value.toString();
                } else {
                    configInfo = configInfo + "key=" + key + ",value is null";
                }
            }
        }
        return configInfo;
    }

    /**
     * The flag is added to the caller's intent itself before it is wrapped.
     */
    public static PendingIntent createPendingBroadcast(Context context, int requestCode, Intent intent, int flag) {
        intent.addFlags(268435456);
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }

    public static int getAppScreenMode() {
        return getTimeZoneHours(appContext);
    }

    /**
     * A null name gives "fonts/".
     */
    public static String getFontDirectory(String s) {
        if (s != null && (s.equalsIgnoreCase(hcautz.getInstance().convertString("580F29E2D8289CF6157BF1DCFC5B8148F13B35031DCF90548B8026D3CBEFB6BF"))
                || s.equalsIgnoreCase(hcautz.getInstance().convertString("580F62E2D8289CF6157BF1DCFC5B8148F13B35031DCF9054742C2E5A03EFA263")))) {
            return "hc_font/";
        }
        return "fonts/";
    }

    public static String getDefaultLauncherPackage() {
        String packageName = null;
        Intent homeIntent = new Intent("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        // Returns null when nothing resolves the HOME intent.
        ResolveInfo defaultResolve = appContext.getPackageManager().resolveActivity(homeIntent, 65536);
        if (defaultResolve != null && defaultResolve.activityInfo != null) {
            packageName = defaultResolve.activityInfo.packageName;
        }
        return packageName;
    }

    public static String getFontFilePath() {
        return AppPrefs.getAppDataPath() + buildTxtPath(NSLOG_NAME, getOrientationIndex());
    }

    public static int getDefaultInt(Context context) {
        return 0;
    }

    /**
     * The result is inverted: true only on SDK 4 or later when the named class cannot be loaded.
     * SDK below 4 gives false.
     */
    public static boolean hasOptionalApiClass() {
        if (cachedFlag2 >= 0) {
            return cachedFlag2 > 0;
        }
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 4) {
            try {
                Class.forName(hcautz.getInstance().convertString("C1126F87ABE99E9B3324843F114EAC21EBCCCADDCCD654D5B5747F582F6EC1FC75FC031DF5FCA725"));
                cachedFlag2 = 0;
            } catch (ClassNotFoundException e) {
                cachedFlag2 = 1;
            }
        } else {
            cachedFlag2 = 0;
        }
        return hasOptionalApiClass();
    }

    /**
     * Any exception, such as the package not being found, gives false. A disabled package also
     * gives false.
     */
    public static boolean isGooglePlayInstalled() {
        try {
            PackageInfo info = appContext.getPackageManager().getPackageInfo("com.android.vending", 64);
            if (info != null && info.applicationInfo != null && info.applicationInfo.enabled && info.packageName.equals("com.android.vending")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotifySpPluginInstalled() {
        return isNotificationListenerEnabled("com.velrodex.plugin.notifysp");
    }
}
