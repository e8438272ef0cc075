package com.velrodex.sms.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.MessageStats;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.resources.ResourceIds;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {
    public static final String PATH_SEPARATOR = "/";
    public static final int VALUE_TWO = 2;
    public static String LOG_TAG = "i";
    public static final int COLOR_BLACK = 0xFF000000;
    public static final int COLOR_DARK_GRAY = 0xFF444444;
    private static String timePattern;
    private static String datePattern;
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat alternateDateFormat;
    private static SimpleDateFormat dateTimeFormat;
    private static int cachedFlag;
    private static int cachedApiFlag;
    private static int cachedMetric;
    public static String DEFAULT_TAG;
    public static int errorCount;
    private static String cachedCountryIso;
    private static Context appContext;
    public static BitmapDrawable placeholderDrawable;
    private static LinkedList<int[][]> pendingArrays;
    public static boolean appStartedFlag;
    public static boolean float_view_show;
    public static Map<String, Integer> cachedCountMap;

    public enum ScaleMode {CROP, FIT}

    public static String getLocalizedString(String key) {
        Context con = MmsApp.getAppContext();
        String um = AppSettings.getSkinType(con);

        if (AppSettings.defaultSkinType.equalsIgnoreCase(um)) {
            Resources res = con.getResources();
            // getIdentifier returns 0 for an unknown key, and getString(0) throws. The key must
            // exist in the app's own strings.
            return res.getString(res.getIdentifier(key, "string", con.getPackageName()));
        } else if (AppSettings.searchFilterName.equalsIgnoreCase(um)) {
            Resources res = con.getResources();
            // Example: key "title" first looks up "title_" followed by the filter name, then falls
            // back to "title".
            int id = res.getIdentifier(key + "_" + AppSettings.searchFilterName, "string", con.getPackageName());

            if (id > 0)
                return res.getString(id);

            return res.getString(res.getIdentifier(key, "string", con.getPackageName()));
        } else {
            String packname = AppSettings.getUmValue(con);
            try {
                int id = getResourceId(key, "string", packname);

                // Any failure reading the other package, such as it not being installed, falls
                // back to the app's own string.
                if (id != 0) {
                    Resources res = con.getPackageManager().getResourcesForApplication(packname);

                    return res.getString(id);
                }
            } catch (Exception e) {
            }

            Resources res = con.getResources();
            return res.getString(res.getIdentifier(key, "string", con.getPackageName()));

        }

    }

    public static String getLangPackageName(String code) {
        // An empty or null code means the app's own package.
        if (StringUtils.isEmpty(code))
            return getAppPackageName();
        else
            return "com.velrodex.lang.nextsms." + code;
    }

    public static int getFeatureState(int val) {
        if (val < 0)
            return 0;
        // && binds tighter than ||, so the GSM-routed SMSC case with val == 1 returns 1 on its
        // own, without the API, app, device and phone-type checks. Negative values always return 0
        // first.
        if (isApi9OrAbove() && hasSupportedApp(getAppContext())
                && isSpecialDevice(appContext) && isPhoneTypeGsm() || (isGsmRoutesUsSmsc() && val == 1)) {
            return 1;
        } else
            return 0;
    }

    public static boolean isSpecialCarrier() {
        if (AppSettings.specialOperatorName.equalsIgnoreCase(getOperatorName(appContext))) {
            return true;

        }
        if (AppSettings.specialOperatorNameAlt.equalsIgnoreCase(getOperatorName(appContext))) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isCarrierNetwork(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = "";
        // Without a TelephonyManager the operator name stays "", which never equals the configured
        // name.
        if (telephonyManager != null)
            networkOperatorName = telephonyManager.getNetworkOperatorName().trim();
        return isJellyBeanOrLater() && AppSettings.carrierOperatorName.equalsIgnoreCase(networkOperatorName)
                && AppSettings.carrierCountry.equalsIgnoreCase(getSimCountry(appContext));
    }

    /**
     * Phone numbers are compared as numbers; e-mail addresses, lists separated by ";" and
     * values with letters are compared as plain text.
     */
    public static boolean isSameAddress(String address, String other) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (TextUtils.isEmpty(other)) {
            return false;
        }
        // Compares as phone numbers only when address is not an e-mail, neither side contains ";",
        // and address has no Latin letter. Only address is checked for letters and e-mail form.
        // Empty or null on either side is never a match.
        if (!isEmailAddress(address) && address.indexOf(";") <= -1 && other.indexOf(";") <= -1
                && !Pattern.compile("[a-zA-Z]").matcher(address).find()) {
            return PhoneNumberHelper.compare(other, address);
        }
        return address.equalsIgnoreCase(other);
    }

    public static void logPendingWorkInfo() {
        // get() blocks the calling thread until WorkManager answers. Only work that has not
        // succeeded is logged.
        Future<List<WorkInfo>> workInfosForUniqueWork = WorkManager.getInstance().getWorkInfosForUniqueWork("com.velrodex.sms.rcsp.SRS");
        try {
            List<WorkInfo> workInfoList = workInfosForUniqueWork.get();
            AppLog.logEverywhere(LOG_TAG, "WorkInfoList>size:" + workInfoList.size());
            for (int i = 0; i < workInfoList.size(); i++) {
                final WorkInfo workInfo = workInfoList.get(i);
                if (workInfo != null && workInfo.getState() != WorkInfo.State.SUCCEEDED) {
                    String log = "WorkInfo>:" + workInfo.toString() + "|runattemptcount:" + workInfo.getRunAttemptCount();
                    AppLog.logEverywhere(LOG_TAG, log);
                }

            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public static void setViewBackground(View view, Drawable drawable) {
        if (isSdkAtLeast21()) {
            view.setBackground(drawable);
        } else {
            // setBackgroundDrawable resets the padding, so it is restored afterwards
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            view.setBackgroundDrawable(drawable);
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public static ProgressDialog2 showDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        if (context == null) {
            return null;
        }
        // A finishing activity can no longer show a window. Callers get null here and must check
        // for it.
        if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static String uriToString(Uri uri) {

        if (uri == null)
            return "null(empty uri)";
        else
            return uri.toString();
    }

    public static void adjustScreenBrightness(Activity parent) {
        if (parent != null) {
            setScreenBrightness(parent);
        }
    }

    public static void createBackgroundImage(Context context, String num,
                                             boolean isPortrait) {
        // Calculate appropriate in-sample-size:
        // Open the file and find its measurements before opening it for real
        String dirPath = AppSettings.backgroundPath;
        String filePath = "hc_background.png";
        if (num == null) {
            if (isPortrait) {
                dirPath = AppSettings.backgroundPath;
                filePath = "hc_background.png";
            } else {
                dirPath = AppSettings.backgroundPathLand;
                filePath = "hc_background_land.png";
            }
        } else {
            // Dropping "+" makes "+4912" and "4912" share one background file.
            num = num.replace("+", "");
            if (isPortrait) {
                // For a given number, dirPath is the full source file name, not a directory.
                dirPath = AppSettings.backgroundPathDir + "_" + num + ".png";
                filePath = "hc_background_" + num + ".png";
            } else {
                dirPath = AppSettings.backgroundPathLandDir + "_" + num
                        + ".png";
                filePath = "hc_background_land_" + num + ".png";
            }
        }

        int imageHeight = 0;
        int imageWidth = 0;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled in. No pixels are
            // allocated and the returned bitmap is null.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dirPath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

        } catch (Exception e) {
            AppLog.logInfoError("create small", "IOException caught while opening stream", e);
            imageHeight = 0;
        }

        AppLog.logMessage("create small bitmap", "Image bounds: " + imageWidth + "x" + imageHeight);

        int inSampleSize = 1;
        // Halves the decode size while both sides are still above the limits, so the result stays
        // at least one limit in size. Example with limits 1000 and 800: a 4000x3000 image gives
        // 2000x1500 at 2, then 1000x750 at 4. The loop stops there because 1000 is not above 1000.
        // The height limit here is always the portrait value minus 149, whatever isPortrait says.
        while ((imageWidth / inSampleSize) > pickSize(true)
                && (imageHeight / inSampleSize) > (pickValueByFlag(true) - 149)) {
            inSampleSize *= 2;
        }
        imageWidth = imageWidth / inSampleSize;
        imageHeight = imageHeight / inSampleSize;
        AppLog.logInfo("create small bitmap", "outWidth=" + imageWidth
                + " outHeight=" + imageHeight);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        try {
            Bitmap image = BitmapFactory.decodeFile(dirPath, options);
            // MODE_PRIVATE replaces any earlier file of this name in app storage. If decoding
            // returned null, the file is left empty.
            FileOutputStream fOut = context.openFileOutput(filePath, Context.MODE_PRIVATE);

            if (image != null)
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

        } catch (OutOfMemoryError ex) {
            AppLog.logInfoError("create small", ex.getMessage(), ex);

        } catch (FileNotFoundException e) {
            AppLog.logMessage("",
                    "File Not Found:"+e.toString());
        } catch (IOException e) {
            AppLog.logMessage("",
                    "IOExcpetion:"+e.toString());
        }
    }

    public static String encryptString(String string2encrypted) {
        String res = "";
        if (string2encrypted != null) {
            res = hcautz
                    .getInstance()
                    .encryptByKey(string2encrypted,
                            AppSettings.callRecordingBytes);

            // Encrypted text is wrapped in "^!^" and "$#$". Null input gives "" without the
            // markers.
            res = "^!^" + res + "$#$";
        }

        return res;
    }

    public static String getAvatarPath(String path) {
        return getVelrodexPath("avatars", path);
    }

    public static SimpleDateFormat getDateTimeFormat(Context context) {
        // Built once from the first context passed. Later calls ignore the context and keep the
        // patterns read then.
        if (dateTimeFormat == null) {
            initDateFormats(context);
            dateTimeFormat = new SimpleDateFormat(datePattern + " " + timePattern);
        }
        return dateTimeFormat;
    }

    public static File[] listFilesMatching(String rootPath, String filter) {
        File root = new File(rootPath);
        FilenameFilter filenameFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A null or empty filter accepts every file. Otherwise the match is a plain,
                // case-sensitive substring test.
                if (StringUtils.isEmpty(filter))
                    return true;
                if (name.contains(filter))
                    return true;
                return false;
            }
        };
        // listFiles returns null when the path is not a readable directory.
        File[] files = root.listFiles(filenameFilter);
        return files;
    }

    public static String getLocalizedStringOrDefault(String key, boolean forceDefault) {
        Context con = MmsApp.getAppContext();
        // Night mode and forceDefault always use the app's own strings and skip skin packages.
        if (forceDefault || NightModeManager.isNightModeActive()) {
            Resources res = con.getResources();
            return res.getString(res.getIdentifier(key, "string", con.getPackageName()));
        } else
            return getLocalizedString(key);


    }

    public static String getFilePath(Context context, Uri contentUri) {
        String res = null;
        res = getRealPathFromUri(context, contentUri, null);
        return res;
    }

    public static String getRemoteString(Context con, String pkg, String key) {

        try {
            int id = getResourceId(key,
                    hcautz.getInstance().convertString("9B2159D35F5A758B"),
                    pkg);
            // Only a found resource id (above 0) is read. Failures return null.
            if (id > 0) {
                Resources res = con.getPackageManager().getResourcesForApplication(
                        pkg);
                String value = res.getString(id);
                if (value != null)
                    return value;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static boolean isActivityEnabled(String packageName, String className) {
        try {
            ComponentName name = new ComponentName(packageName, className);
            // 128 is PackageManager.GET_META_DATA. A missing package or activity ends up in the
            // catch and gives false.
            ActivityInfo activityInfo = appContext.getPackageManager().getActivityInfo(name, 128);
            if (activityInfo != null && activityInfo.enabled) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * For "cn" only: a slideshow of at least four slides that carries text on several
     * slides together with an image, or a long text.
     */
    public static boolean isSuspiciousSlideshow(Slideshow slideshow, Context context) {
        if (slideshow != null && "cn".equalsIgnoreCase(getCountryCode(context))) {
            int size = slideshow.size();
            if (size >= 4) {
                int textSlides = 0;
                int imageSlides = 0;
                int textLength = 0;
                // Example: four slides with text on three and an image on one return true.
                for (int i = 0; i < size; i++) {
                    if (slideshow.get(i).hasImage()) {
                        imageSlides++;
                    }
                    if (slideshow.get(i).hasText()) {
                        String text = slideshow.get(i).getTextModel().getText();
                        if (!StringUtils.isEmpty(text)) {
                            textLength += text.length();
                            textSlides++;
                        }
                    }
                }
                // textSlides > 2 is the same as >= 3, so three text slides qualify either with one
                // image slide or with at least 50 text characters. Slides whose text is empty are
                // not counted.
                if (textSlides >= 3 && imageSlides >= 1 || textSlides > 2 && textLength >= 50) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isFlashableSendUi() {
        if (isApi9OrAbove() && (AppSettings.flashableModelPrimary.equalsIgnoreCase(getDeviceModel())
                || AppSettings.flashableModelSecondary.equalsIgnoreCase(getDeviceModel())
                || AppSettings.flashableModelTertiary.equalsIgnoreCase(getDeviceModel())
                || AppSettings.flashableModelQuaternary.equalsIgnoreCase(getDeviceModel())
                || AppSettings.flashableModelQuinary.equalsIgnoreCase(getDeviceModel()))) {
            AppLog.logMessage("", "Is Flashable Send UI PHONE");
            return true;
        }

        return false;
    }

    public static void incrementCounter(String key) {
        Integer count = cachedCountMap.get(key);
        // A key not yet in the map counts from 0.
        if (count == null) {
            count = 0;
        }
        cachedCountMap.put(key, count + 1);
    }

    public static void saveBindNumberCount(Context context, int count) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("bind_number_count", count);
        // commit writes synchronously on the calling thread. Its result is ignored.
        editor.commit();
    }

    public static void handleOpenAction(Context context, boolean isCustomStyle, boolean isFlagEnabled, String cmdid) {
        // Cancels when a requested condition is off in settings. Otherwise the quick compose
        // notification is shown.
        if ((isCustomStyle && !AppSettings.isCustomStyle(context)) || (isFlagEnabled && !AppSettings.getVerifyCodeFlag(context)))
            AppUtils.cancelNotification(context);
        else
            NotificationHelper.showQuickComposeNotification(context, cmdid);
    }

    public static String joinCommaList(String list) {
        return escapeUnicode(list, ",");
    }

    public static String joinCommaArray(String[] tags) {
        return joinWithSeparator(tags, ",");

    }

    public static void createConvListBackground(Context context, boolean isPortrait) {

        String dirPath = AppSettings.backgroundPathConvList;
        String filePath = "hc_convlist_background.png";
        if (isPortrait) {
            dirPath = AppSettings.backgroundPathConvList;
            filePath = "hc_convlist_background.png";
        } else {
            dirPath = AppSettings.backgroundPathConvListLand;
            filePath = "hc_convlist_background_land.png";
        }


        int imageHeight = 0;
        int imageWidth = 0;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dirPath, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

        } catch (Exception e) {
            AppLog.logInfoError("create small", "IOException caught while opening stream", e);
            imageHeight = 0;
        }

        AppLog.logMessage("create small bitmap", "Image bounds: " + imageWidth + "x" + imageHeight);

        int inSampleSize = 1;
        // Same halving rule as for the per-number background, but both limits follow isPortrait
        // and the height limit has no offset. If the bounds decode failed, the width and height
        // are not positive, so the loop never runs and inSampleSize stays 1.
        while ((imageWidth / inSampleSize) > pickSize(isPortrait)
                && (imageHeight / inSampleSize) > pickValueByFlag(isPortrait)) {
            inSampleSize *= 2;
        }
        imageWidth = imageWidth / inSampleSize;
        imageHeight = imageHeight / inSampleSize;
        AppLog.logMessage("create small bitmap", "outWidth=" + imageWidth
                + " outHeight=" + imageHeight);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        try {
            Bitmap image = BitmapFactory.decodeFile(dirPath, options);
            FileOutputStream fOut = context.openFileOutput(filePath, Context.MODE_PRIVATE);

            if (image != null)
                image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

        } catch (OutOfMemoryError ex) {
            AppLog.logMessage(
                    "create small", ex.getMessage()
            );

        } catch (FileNotFoundException e) {
            AppLog.logMessage(
                    "", "FileNotFoundException"+e.toString()
            );
        } catch (IOException e) {
            AppLog.logMessage(
                    "", "IOException"+e.toString()
            );
        }
    }

    /**
     * Rough size estimate, starting at 10 MB and growing with the number of entries
     * above the base count.
     */
    public static String getEstimatedBackupSize(Context context) {
        if (AppSettings.isBackupEnabled(context)) {
            int count = MessageStore.getInstance(getAppContext()).getMessageCount();
            int baseCount = MessageStats.getBaseCount();
            int sizeMb = 10;
            if (count > 0 && count > baseCount) {
                // The int cast truncates. Example: a factor of 2 with 3000 messages over a base of
                // 1000 gives 2 * 0.65 * 2000 / 1024 = 2.54, which becomes 2, so the result is 12
                // MB. Counts at or below the base keep the 10 MB floor.
                sizeMb = 10 + (int) (getSizeFactor(context) * 0.65 * (count - baseCount) / 1024.0);
            }
            // A size that is zero or negative falls through to "N/A" instead of showing a value.
            if (sizeMb < 1024 && sizeMb > 0) {
                return String.valueOf(sizeMb) + "MB";
            }
            if (sizeMb >= 1024) {
                // Example: 2048 MB shows as "2.00GB". String.format uses the default locale, so
                // the decimal separator can be a comma.
                return String.format("%.2f", Float.valueOf(sizeMb / 1024.0F)) + "GB";
            }
        }
        return "N/A";
    }

    public static int getBindNumberCount(Context context) {
        final SharedPreferences prefs = getDefaultPreferences(context);
        int bindNumberCount;
        bindNumberCount = prefs.getInt("bind_number_count", 0);
        return bindNumberCount;
    }

    public static Drawable getBackgroundDrawable() {
        if (AppSettings.isCustomThemeEnabled(getAppContext()) && AppSettings.hasCustomBackground(getAppContext())) {
            return getCustomBackgroundDrawable();
        }
        return getDefaultBackgroundDrawable();
    }

    public static String[] listFileNames(String rootPath, String filter) {
        File[] files = listFilesMatching(rootPath, filter);
        String[] fileNames = null;
        // Returns null, not an empty array, when nothing matches or the directory cannot be
        // listed.
        if (files != null && files.length > 0) {
            fileNames = new String[files.length];
            for (int i = 0; i < fileNames.length; i++) {
                fileNames[i] = files[i].getName();
            }
        }
        return fileNames;
    }

    public static String getLocalizedFormattedString(String key, Object... formatArgs) {
        Context con = MmsApp.getAppContext();
        String um = AppSettings.getSkinType(con);

        if (AppSettings.defaultSkinType.equalsIgnoreCase(um)) {
            Resources res = con.getResources();
            return res.getString(res.getIdentifier(key, "string", con.getPackageName()), formatArgs);
        } else if (AppSettings.searchFilterName.equalsIgnoreCase(um)) {
            Resources res = con.getResources();
            int id = res.getIdentifier(key + "_" + AppSettings.searchFilterName, "string", con.getPackageName());

            if (id > 0)
                return res.getString(id, formatArgs);

            return res.getString(res.getIdentifier(key, "string", con.getPackageName()), formatArgs);
        } else {
            String packname = AppSettings.getUmValue(con);
            try {
                int id = getResourceId(key, "string", packname);

                if (id != 0) {
                    Resources res = con.getPackageManager().getResourcesForApplication(packname);

                    return res.getString(id, formatArgs);
                }
            } catch (Exception e) {
            }

            Resources res = con.getResources();
            return res.getString(res.getIdentifier(key, "string", con.getPackageName()), formatArgs);

        }
    }

    /**
     * Resolves a document or content uri to a local path; content that has no path of its
     * own is copied into a temporary file first.
     */
    public static String getRealPathFromUri(Context context, Uri uri, String mimeType) {
        isKitKatOrLater();
        try {
            if (isExternalStorageUri(uri)) {
                String[] split = getDocumentId(uri).split(":");
                // A document id such as "primary:Pictures/a.jpg" maps to the external storage root
                // plus "/Pictures/a.jpg". Ids of other volumes skip this return and go on to the
                // content-scheme checks below.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String path = "";
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver()
                            .query(uri, new String[]{"document_id", "_display_name"}, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        String documentId = cursor.getString(0);
                        // Ids of the form "raw:/storage/x" already carry an absolute path.
                        // Replacing "raw:/" with "/" gives "/storage/x".
                        if (documentId != null && documentId.startsWith("raw:/")) {
                            path = documentId.replaceAll("raw:/", "/");
                        } else {
                            String displayName = fileNameOnly(cursor.getString(1));
                            if (!StringUtils.isEmpty(displayName)) {
                                path = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName;
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Falls back to the public downloads provider using the document id as a row id. A
                // non-numeric id throws inside Long.valueOf, which the outer catch turns into a
                // null result.
                if (StringUtils.isEmpty(path)) {
                    String id = getDocumentId(uri);
                    path = getDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(id)), null, null);
                }
                // A candidate path is returned only if the file is really there. Otherwise the uri
                // goes on to the generic content handling.
                if (!StringUtils.isEmpty(path) && new File(path).exists()) {
                    return path;
                }
            } else if (isMediaDocument(uri)) {
                String[] split = getDocumentId(uri).split(":");
                String type = split[0];
                // Returns directly for media documents, so they never reach the copy-to-cache
                // step. Types other than image, video and audio pass a null content uri.
                return getDataColumn(context,
                        "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?",
                        new String[]{split[1]});
            }
            // Order matters here: photo uris return their last segment, cloud documents are
            // copied, then the data column is tried, and only then is the content copied into a
            // temp file.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isPhotosContentUri(uri)) {
                    return uri.getLastPathSegment();
                }
                if (isCloudDocument(uri)) {
                    File file = createTempFile(getUriExtension(context, uri));
                    try {
                        InputStream stream = appContext.getContentResolver().openInputStream(uri);
                        copyStreamToFile(appContext, stream, file);
                        return file.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    String path = getDataColumn(context, uri, null, null);
                    if (!StringUtils.isEmpty(path)) {
                        return path;
                    }
                } catch (Exception e) {
                }
                if (needsCopyToCache(uri)) {
                    // Keeps only the last name segment, so "a/b/c.jpg" becomes "c.jpg". A name of
                    // "." or ".." becomes empty and takes the extension-based branch.
                    String fileName = fileNameOnly(getUriFileName(uri, true));
                    File file;
                    if (!StringUtils.isEmpty(fileName)) {
                        file = createNamedTempFile(fileName, true);
                    } else {
                        String extension = getExtensionFromUri(uri);
                        // The extension from the uri wins. The mime type is used only when the uri
                        // gives none, for example "image/jpeg" becomes "jpg" through MimeTypeMap.
                        file = createTempFile(StringUtils.isEmpty(extension) && !StringUtils.isEmpty(mimeType)
                                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : extension);
                    }
                    try {
                        InputStream stream = appContext.getContentResolver().openInputStream(uri);
                        copyStreamToFile(appContext, stream, file);
                        return file.getAbsolutePath();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String fileNameOnly(String name) {
        // Null stays null, and "." or ".." become "". Callers treat both as having no usable name.
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    public static String getRemoteStringOrDefault(Context con, String pkg,
                                                  String key, String defValue) {

        try {

            int id = getResourceId(key, "string", pkg);
            if (id > 0) {
                // Any lookup failure, including an unknown package, returns defValue.
                Resources res = con.getPackageManager()
                        .getResourcesForApplication(pkg);
                String value = res.getString(id);
                if (value != null)
                    return value;
            }
        } catch (Exception e) {

        }
        return defValue;
    }

    public static boolean isAdvanceMmsDownloadEnabled(Context context) {
        boolean enabled = CommonUtils.getDefaultPreferences(context).getBoolean("pref_advance_mms_download", false);
        // Both the preference and device support must hold. The preference defaults to false.
        return isAdvanceDownloadSupported() && enabled;
    }

    public static boolean fileExists(String devFile) {
        if (!StringUtils.isEmpty(devFile)) {
            File d = new File(devFile);
            return d.exists();
        } else
            return false;
    }

    /**
     * Queries the threads table without rows to find out whether it has the column.
     */
    public static boolean hasThreadColumn() {
        Uri.Builder builder = Telephony.Threads.CONTENT_URI.buildUpon();
        builder.appendQueryParameter("simple", "true");
        Cursor cursor = appContext.getContentResolver().query(builder.build(), null, "1=0", null, null);
        // The "1=0" selection returns no rows, but the cursor still lists the table's columns,
        // which is all this check needs.
        int missing = cursor.getColumnIndex(hcautz.getInstance().convertString("BC25949CE5DD1488040BF02A248CF771")) < 0 ? 1 : 0;
        cursor.close();
        return missing == 0;
    }

    private static boolean isSupportedLanguage(String lang) {
        Context con = appContext;
        String[] shorts = con.getResources().getStringArray(
                ResourceIds.ArrayRes
                        .pref_app_language_value);
        int i = 0;
        for (i = 0; i < shorts.length; i++) {
            // Comparison ignores case against the language values array.
            if (shorts[i].equalsIgnoreCase(lang))
                return true;
        }

        return false;
    }

    public static int pxToDp(Context context, float px) {
        // Adding 0.5 before the cast rounds positive values to the nearest dp. Example: 75 px at
        // density 2.0 gives 37.5 + 0.5, which is 38.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        final SharedPreferences prefs = getPrefs(context, AppSettings.contactGroupName);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
