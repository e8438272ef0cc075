package com.velrodex.sms.util;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.alert.BaseAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.storage.ExternalDirs;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {
    public static final String PATH_SEPARATOR = "/";
    public static final String NOTIFY_PLUGIN_PACKAGE = "com.velrodex.plugin.notifysp";
    private static final String DELIVERED_MARKER = "@@$$delivered@@";
    private static final String SHARE_PREFIX_PATTERN = "^(@@share@@)";
    private static final String SHARE_PATTERN = "^(@@share@@)(\\S*@@@){5}";
    public static final int SHARE_FIELD_COUNT = 4;
    public static final int TYPE_SECOND = 2;
    public static final int COLOR_LIGHT_GRAY = -3355444;
    public static Method reflectMethod;
    public static String LOG_TAG = "i";
    public static final String MIME_TYPE_COLUMN = "mime_type";
    public static final String DISPLAY_NAME_COLUMN = "_display_name";
    public static final String SIZE_COLUMN = "_size";
    public static Locale currentLocale;
    private static int cachedIndexS, cachedIndexO, cachedIndexI, appInfoState;
    private static Object mmsCounterLock;
    private static SimpleDateFormat dateFormatI;
    private static String datePattern;
    private static String cachedName, cachedKey, cachedPath;
    private static Context appContext;
    private static SimpleDateFormat dateFormat5, dateFormat3;
    private static String cachedTextX;
    private static int cachedCodeF;
    public static int cachedFlag;
    public static int cachedIntValue;
    public static int cachedNumber;
    private static String cachedCountryIso;
    private static String cachedLabel;
    private static Hashtable<String, Integer> keyToIdMap;
    public static String NSLOG_NAME;
    public static String cachedText;
    public static BitmapDrawable cachedDrawable;
    private static LinkedList<int[][]> stateListCache;
    public static long lastCheckTime;
    public static long cachedTimeM3;
    public static boolean cachedSwitch;
    public static final Pattern COMPILED_PATTERN;
    private static final int[][] PRESSED_STATE_LIST = {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed}};

    public static ColorStateList createStateColorList(String skinKeyPressed,
                                                      String skinKeyNormal) {
        int pressedColor = AppUtils.getSkinColor(skinKeyPressed);
        int normalColor = AppUtils.getSkinColor(skinKeyNormal);
        int[] stateColors = new int[]{pressedColor, normalColor};
        // ColorStateList takes the first spec that matches, so the pressed entry must come before
        // the not-pressed one.
        return new ColorStateList(PRESSED_STATE_LIST, stateColors);
    }

    /**
     * The prefix test ignores case. Returns 1 for the privacy MMS provider, 2 for the hcsys
     * provider, and 0 for anything else, including null.
     */
    public static int getProviderType(Uri uri) {
        if (uri != null
                && uri.toString().toLowerCase().startsWith("content://com.velrodex.app.providers.privacymmsprovider")) {
            return 1;
        }
        if (uri != null && uri.toString().toLowerCase().startsWith("content://com.velrodex.app.providers.hcsysprovider")) {
            return 2;
        }
        return 0;
    }

    public static String getUriFileName(Uri uri) {
        return getFileNameFromUri(uri, false);
    }

    public static boolean isTargetRom(Context context) {
        return isHcPackageInstalled(context) || isPackageInstalled(context);
    }

    public static boolean isEnabled() {
        return true;
    }

    public static int getFontType(Context context) {
        SharedPreferences mPrefs = getDefaultPreferences(context);
        return mPrefs.getInt("current_velrodex_font_type", 1);
    }

    private static int cachedCounterA, cachedCount, errorCount;

    public static SimpleDateFormat getDateFormat3(Context context) {
        // Built once from the pattern initDateFormats loads; later calls reuse that first pattern.
        if (dateFormat3 == null) {
            initDateFormats(context);
            dateFormat3 = new SimpleDateFormat(cachedTextX);
        }
        return dateFormat3;
    }

    public static boolean hasChanged() {
        // True whenever the two timestamps differ, in either direction.
        return lastCheckTime != cachedTimeM3;
    }

    public static boolean isTargetDevice(Context context) {
        // A negative value means not computed yet. The SIM country check runs once and is cached
        // as 1 or 0.
        if (cachedCodeF < 0) {
            hcautz auth = hcautz.getInstance();
            String specialCountry = auth.convertString("DC4136FDF1E6235A");
            if (specialCountry.equalsIgnoreCase(getSimCountryIso2(context))) {
                cachedCodeF = 1;
            } else {
                cachedCodeF = 0;
            }
        }
        return cachedCodeF > 0;
    }

    public static boolean isSpecialSender(String address) {
        String specialOperator = AppSettings.decodedK5;
        // True when the operator matches, whatever the address. A null address only skips the two
        // address checks.
        if (specialOperator.equalsIgnoreCase(getOperatorName(appContext))) {
            return true;
        } else if (address != null
                && (address.toLowerCase()
                .startsWith(hcautz
                        .getInstance()
                        .convertString(
                                "FD20DC796A6209C0429A0F73D3BC1F0A8E4986FDAD83E5DFAD7A4340A960EA4A460A74D0110D8C34"))
                || address
                .equalsIgnoreCase(hcautz
                        .getInstance()
                        .convertString(
                                "FD2081796A6209C0429A0F73D3BC1F0AE629863F80CEC1903E600221EA0D35EE")))) {
            return true;
        }
        return false;
    }

    public static boolean isSamsungSmsEnabled() {
        // Only devices exposing the nine-argument multipart method get the preference. Its default
        // follows AppSettings.isBackupEnabled.
        if (supportsMultipartSms()) {
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
            return prefs.getBoolean("pref_key_send_sms_samsung", AppSettings.isBackupEnabled(appContext));
        }
        return false;
    }

    /**
     * Decodes a share message into a map of type, size, link, optional extra_data/extra_type, and
     * body. Returns null for an empty body, when hasEncodedMarker rejects it, or when it lacks the
     * "@@$$@@" prefix followed by four "@@@"-terminated fields.
     */
    public static HashMap<String, String> parseShareMessage(String body) {
        if (!TextUtils.isEmpty(body) && hasEncodedMarker(body)
                && Pattern.compile("^(@@\\$\\$@@)((\\S*@@@){4})").matcher(body).find()) {
            String parseSMSBody = "^(@@\\$\\$@@)";
            body = body.replaceAll(parseSMSBody, "");
            // The limit of five keeps any "@@@" inside the body as part of the last block. The
            // regex above guarantees at least four separators, so all five indexes exist.
            String[] blocks = Pattern.compile("@@@").split(body, SHARE_FIELD_COUNT + 1);
            HashMap<String, String> result = new HashMap<String, String>();
            result.put("type", blocks[0]);
            result.put("size", blocks[1]);
            result.put("link", blocks[2]);
            // The thumbnail file is named by the MD5 of the link, so the same link always maps to
            // the same file and overwrites it.
            String thumbid = AppUtils.getCachedDeviceId() + "/velrodex/xmms/.thumb/" + md5Hex(blocks[2]);
            // Block 3 holds the Base64 thumbnail bytes. A write failure is only printed, and
            // parsing still returns the map.
            if (!TextUtils.isEmpty(blocks[3])) {
                byte[] dataByte = Base642.decodeToBytes(blocks[3]);
                try {
                    ensureParentDirectory(thumbid);
                    File f = new File(thumbid);
                    OutputStream fos = new FileOutputStream(f);
                    fos.write(dataByte);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String parseExtra = "^\\[\\u0096(.*?\\u0098#\\d{1," + 2 + "})\\u0097\\]";
            Pattern p = Pattern.compile(parseExtra);
            Matcher m = p.matcher(blocks[SHARE_FIELD_COUNT]);
            if (m.find()) {
                String extraInfo = m.group(1);
                if (!TextUtils.isEmpty(extraInfo)) {
                    String[] extra = extraInfo.split("\u0098#");
                    result.put("extra_data", extra[0]);
                    result.put("extra_type", extra[1]);
                }
                // Only the leading tag is stripped; without a tag the body is stored unchanged.
                blocks[SHARE_FIELD_COUNT] = blocks[SHARE_FIELD_COUNT].replaceFirst(parseExtra, "");

                result.put("body", blocks[SHARE_FIELD_COUNT]);
            } else {
                result.put("body", blocks[SHARE_FIELD_COUNT]);
            }

            return result;
        }
        return null;
    }

    private static final String ENABLED_LISTENERS_KEY = "enabled_notification_listeners";

    public static void saveViewToFile(View view, String filePath) {
        if (view != null) {

            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap1 = view.getDrawingCache();

            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int navigationBarHeight;
            navigationBarHeight = getNavigationBarHeight(getAppContext());

            Bitmap bitmap = null;
            FileOutputStream fos = null;
            try {
                // Crops the status bar off the top and the navigation bar off the bottom. If those
                // bars take the whole height, createBitmap throws, the error is logged, and no
                // file is written.
                bitmap = Bitmap.createBitmap(bitmap1, 0, statusBarHeight,
                        view.getWidth(), view.getHeight() - statusBarHeight
                                - navigationBarHeight);
                fos = new FileOutputStream(filePath);
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
            } catch (Exception e) {
                AppLog.logMessage("", e.toString());
            } finally {

                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        AppLog.logMessage("", e.toString());
                    }
                }
                // The drawing cache and the cropped copy are released whether or not the JPEG
                // write succeeded.
                view.destroyDrawingCache();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }

    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));

    }

    public static Bitmap captureActivity(Activity activity, View view) {
        View v = view;
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap1 = v.getDrawingCache();
        // 获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        int viewWidth = activity.getWindowManager().getDefaultDisplay()
                .getWidth();
        activity.getWindowManager().getDefaultDisplay()
                .getHeight();
        AppLog.logMessage("", "shot view to width:" + viewWidth + " height: "
                + (v.getHeight() - statusBarHeight));

        AppLog.logMessage(LOG_TAG, "shot view bitmap width:"
                + bitmap1.getWidth() + " height: " + bitmap1.getHeight());
        // createBitmap throws if the region runs past the source, so the width is clamped to the
        // drawing cache width.
        if (viewWidth > bitmap1.getWidth()) {
            viewWidth = bitmap1.getWidth();
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmap1, 0, statusBarHeight,
                viewWidth, v.getHeight() - statusBarHeight); // 根据坐标点和需要的宽和高创建bitmap

        v.destroyDrawingCache();
        return bitmap;

    }

    public static void startShare(Context context, String path) {

        Intent intent = createContactIntent(path, true);
        // Tries the first intent form and falls back to the second only when nothing resolves the
        // first.
        if (canResolveIntent(intent)) {

            startActivitySafely(context, intent);
        } else {
            startActivitySafely(context, createContactIntent(path, false));
        }

    }

    public static void deleteOldLogs() {
        int currentMonth = getCurrentMonth();
        int monthlay = getOrientationIndex();
        // Keeps the log for the current month and the month from getOrientationIndex, and deletes
        // the other ten of months 1 to 12.
        for (int i = 1; i <= 12; i++) {
            if (i != currentMonth && i != monthlay) {
                String path = AppSettings.getAppDataPath() + buildTxtPath(NSLOG_NAME, i);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                File f = new File(path + ".zip");
                if (f.exists()) {
                    // Zip archives are only scheduled for deletion when the VM exits, not removed
                    // at once.
                    f.deleteOnExit();
                }
            }
        }
        // slog1.txt and its zip are removed on every call, whatever the month.
        String path = AppSettings.getAppDataPath() + "slog1.txt";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        File f = new File(path + ".zip");
        if (f.exists()) {
            f.deleteOnExit();
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and createBitmap then throws. Opaque
        // drawables get RGB_565 (2 bytes per pixel) instead of ARGB_8888 (4).
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap
                .createBitmap(
                        width,
                        height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap cachedBitmap;

    public static Bitmap getCachedIcon() {
        // The icon is cached only after a successful load, so a missing or unreadable file is
        // retried on the next call.
        if (cachedBitmap == null) {

            String bitmapPath = AppSettings.appVersionTag;

            if (fileExists2(bitmapPath)) {
                Bitmap bitmap = loadSmallBitmapFromPath(appContext,
                        (int) (56 * getDisplayDensity()), bitmapPath);
                if (bitmap != null) {
                    cachedBitmap = toRoundedBitmap(bitmap);
                }

            }
        }
        return cachedBitmap;
    }

    public static SimpleDateFormat getTimeFormat2(Context context) {
        if (dateFormat5 == null) {
            initDateFormats(context);
            dateFormat5 = new SimpleDateFormat(cachedPath);
        }
        return dateFormat5;
    }

    public static String getFileNameFromQuery(Context context, Uri uri) {
        Cursor metadataCursor = QueryHelper.query(context, context.getContentResolver(),
                uri, null, null, null, null);
        if (metadataCursor == null) {
            // unexpected result from the ContentResolver
            throw new IllegalArgumentException("Query on " + uri
                    + " returns null result.");
        }
        String filename;
        try {

            // Exactly one row is required; zero or several rows throw.
            if ((metadataCursor.getCount() != 1)
                    || !metadataCursor.moveToFirst()) {
                throw new IllegalArgumentException("Query on " + uri
                        + " returns 0 or multiple rows.");
            }

            boolean local = Attachment.isLocal(uri);
            filename = null;
            // Local URIs and pre-ICS devices skip the display name, which leaves filename null
            // when it reaches getFileExtension.
            if (!local && isIcsOrLater()) {
                // Try to get a display-style name, which may have
                // pretty, user-level "punctuation".
                int index = metadataCursor
                        .getColumnIndex(DISPLAY_NAME_COLUMN);
                if (index != -1) {
                    String displayName = metadataCursor.getString(index);
                    if (!TextUtils.isEmpty(displayName)) {
                        // replace spaces with underscores
                        filename = displayName.replace(' ', '_');
                    }
                }
            }
        } finally {
            // The cursor is closed even when a row-count check throws.
            metadataCursor.close();
        }
        return getFileExtension(filename);
    }

    public static String getDownloadPath(String attFileId) {
        return getVelrodexPath("download", attFileId);
    }

    private static Uri cachedUri;

    public static Uri getFileUri() {
        // Only a non-null URI is cached; when hasAndroidClass is false, later calls try again.
        if (cachedUri != null) {
            return cachedUri;
        } else {
            if (hasAndroidClass()) {
                cachedUri = Uri
                        .fromFile(new File(getTempPhotoPath()));
            }
            return cachedUri;
        }
    }

    public static SimpleDateFormat getFileDateFormat(Context context) {
        if (dateFormatI == null) {
            initDateFormats(context);
            dateFormatI = new SimpleDateFormat(datePattern);
        }
        return dateFormatI;
    }

    public static void hideKeyboard(Context context, View e) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
        }
    }

    public static boolean isSpecialRom() {
        String op = getOperatorName(appContext);
        String cc = getSimCountryIso2(appContext);
        return AppSettings.cryptKeySix.equalsIgnoreCase(op)
                || AppSettings.decodedG5.equalsIgnoreCase(op)
                || AppSettings.decodedF5.equalsIgnoreCase(op)
                || AppSettings.cryptKeyFive.equalsIgnoreCase(op)
                || (AppSettings.decodedM4Upper.equalsIgnoreCase(op) && AppSettings.ENCODED_KEY_D
                .equalsIgnoreCase(cc));
    }

    public static boolean isPackageInstalled(Context context) {
        // The lookup runs once. NameNotFoundException means the package is absent, and the answer
        // is cached as 0.
        if (appInfoState < 0) {
            PackageManager pm = context.getPackageManager();

            try {
                hcautz auth = hcautz.getInstance();
                pm.getApplicationInfo(
                        auth.convertString("48C0DE4C2E6FD5D8A89B624D483D2F0383280F846C74268B"),
                        PackageManager.GET_META_DATA);
                appInfoState = 1;
            } catch (PackageManager.NameNotFoundException e) {
                appInfoState = 0;
            }
        }
        return appInfoState > 0;

    }

    public static boolean supportsMultipartSms() {
        if (cachedIndexO < 0) {
            if (isApi9OrAbove()) {
                try {
                    Class<?> manager = Class
                            .forName("android.telephony.SmsManager");
                    // getDeclaredMethod throws NoSuchMethodException instead of returning null, so
                    // a missing method ends in the catch below. Any reflection failure counts as
                    // unsupported.
                    if (manager.getDeclaredMethod(
                            "sendMultipartTextMessage",
                            new Class<?>[]{String.class, String.class,
                                    ArrayList.class, ArrayList.class,
                                    ArrayList.class, boolean.class, int.class, int.class, int.class}) != null) {
                        cachedIndexO = 1;
                    } else {
                        cachedIndexO = 0;
                    }
                } catch (Exception e) {

                    cachedIndexO = 0;
                }
            } else {
                cachedIndexO = 0;
            }

        }
        return cachedIndexO > 0;

    }

    public static String buildShareString(String type, int size, long thumbKey,
                                          String link, String thumbId, String body) {
        StringBuilder estr = new StringBuilder("@@share@@");
        estr.append(type);
        estr.append("@@@");
        estr.append(size);
        estr.append("@@@");
        estr.append(thumbKey);
        estr.append("@@@");
        estr.append(link);
        estr.append("@@@");
        estr.append(thumbId);
        estr.append("@@@");
        estr.append(body);
        return estr.toString();
    }

    public static Bitmap captureView(View view, int width, int height) {
        if (view != null) {
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            // Fills white first so transparent parts of the view come out white, not transparent.
            c.drawColor(Color.WHITE);
            view.draw(c);
            return bitmap;
        }
        return null;
    }

    public static interface ResultCallback {
        public void onResult(boolean value);
    }

    public static void showAlert(String msg, Context ctx) {
        final BaseAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                .createAdaptive(ctx);

        dialog.setTitle(ctx.getString(ResourceIds.string.bind_alert_title));
        dialog.setMessage(msg);
        dialog.positiveButtonText("OK", null);

        dialog.show2();
    }

    public static boolean isHostResolvable(String hostname) {

        try {
            InetAddress in = null;
            AppLog.logMessage("", "hostname:" + hostname);
            in = InetAddress.getByName(hostname);
            AppLog.logMessage("", "inetaddress:" + in.toString());
            return true;
        } catch (UnknownHostException e) {
            AppLog.logMessage("", "test dns return unknownhost exception:"
                    + e.getLocalizedMessage());
            return false;
        }

    }

    /**
     * Only checks that the URL's host resolves through DNS. No connection is opened, and a
     * malformed URL gives false.
     */
    public static boolean isUrlReachable(String hostname) {

        try {
            AppLog.logMessage("", "test dns url:" + hostname);
            URL url = new URL(hostname);
            return isHostResolvable(url.getHost());

        } catch (MalformedURLException e) {
            AppLog.logMessage("", "url exception:" + e.getLocalizedMessage());
            return false;
        }

    }

    public static boolean onContextMenuShow(TextView view,
                                            ContextMenu menu) {
        return false;
    }

    public static void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public static void doNothing() {

    }

    public static String getAcraDumpPath() {
        return ExternalDirs.getBaseDir() + "/hc_acra_force_dump.txt";
    }

    public static String getCurrentTimestamp() {
        // A new formatter on each call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }


    public static Drawable getDrawableByResId(int resId) {
        String skinName = MmsApp.getAppContext().getString(resId);
        return getSkinDrawable(skinName);
    }


    public static String getBackupPath(String base64Name) {
        return getVelrodexPath("mmsbackup", base64Name);

    }

    public static String getDatePattern(Context c) {
        String dateFormat = null;
        String languages = c.getResources().getConfiguration().locale.toString();
        // en_ZA is forced to day/month/year; every other locale uses the localized pattern of
        // getDateFormat4.
        if ("en_ZA".equalsIgnoreCase(languages)) {
            dateFormat = "dd/MM/yyyy";
        } else {
            dateFormat = ((SimpleDateFormat) getDateFormat4(c))
                    .toLocalizedPattern();
        }
        return dateFormat;
    }

    public static void clearOverlay(View view) {
        // API 21 and later use the public setter. Older ICS+ devices clear the mOverlay field by
        // reflection, and any failure, including a null view, is silently ignored.
        if (isSdkAtLeast21()
                && view != null && view instanceof QuickContactBadge) {
            ((QuickContactBadge) view).setOverlay(null);
        } else {
            if (AppUtils.isIcsOrLater()) {
                try {
                    Field f = view.getClass().getDeclaredField("mOverlay");
                    f.setAccessible(true);
                    f.set(view, null);
                } catch (Exception e) {
                }
            }
        }


    }

    public static boolean isSpecialAppInstalled() {
        // Same once-only lookup as isPackageInstalled, cached in cachedIndexI.
        if (cachedIndexI < 0) {
            PackageManager pm = appContext.getPackageManager();

            try {
                hcautz auth = hcautz.getInstance();
                pm.getApplicationInfo(
                        auth.convertString("46DAAB3EDB7582CBC112FC87ABE99E9B3324843F114EAC21D9DBD957E0E940F1"),
                        PackageManager.GET_META_DATA);
                cachedIndexI = 1;
            } catch (PackageManager.NameNotFoundException e) {
                cachedIndexI = 0;
            }
        }
        return cachedIndexI > 0;
    }

    public static String getDeliveredMarker() {
        return DELIVERED_MARKER;
    }


    public static Bitmap captureViewWithFrame(View view, int width, int height, int frameId, Resources resource) {
        if (view != null) {
            // The canvas is wider than the view by voiceNoteDuration, and the view is drawn at
            // that offset on both axes. For example, width 300 with an offset of 20 gives a
            // 320-pixel-wide canvas, while the height is not enlarged.
            Bitmap bitmap = Bitmap.createBitmap(AppSettings.voiceNoteDuration + width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            RectF dstRectf = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            Bitmap mBitmap = BitmapFactory.decodeResource(resource, frameId);
            NinePatch patch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(),
                    null);
            // The nine-patch frame is stretched over the whole canvas before the view is drawn on
            // top.
            patch.draw(canvas, dstRectf);

            Bitmap mgsBitmap = AppUtils.captureViewBitmap(view,
                    width, height);
            canvas.drawBitmap(mgsBitmap,
                    AppSettings.voiceNoteDuration, AppSettings.voiceNoteDuration, null);

            // The view's pixels are already copied onto the canvas, so its bitmap is released
            // here.
            if (mgsBitmap != null && !mgsBitmap.isRecycled()) {
                mgsBitmap.recycle();
                mgsBitmap = null;
            }

            return bitmap;
        }
        return null;

    }

    public static void showAttachmentPermissionDialog(Context context) {
        AppUtils.showConsentDialog(context, context.getString(ResourceIds.string.str_user_consent_attachemnt_content), null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference is set only when the positive button is clicked.
                        AppSettings.setBooleanPref("user_attachment_audio_permission", true);
                    }
                });

    }

    public static void addToMmsCounter(int delta, Context context) {
        SharedPreferences prefs = getDefaultPreferences(context);
        // The read, add and write run under one lock so concurrent deltas are not lost. commit()
        // writes synchronously before the lock is released.
        synchronized (mmsCounterLock) {
            int count = getSmsCounter(context);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pref_mms_counter", count + delta);
            editor.commit();
        }
    }

    private static void clearJobInfoList() {
        ((JobScheduler) MmsApp.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        AppLog.logInfo(LOG_TAG, "clearJobInfoList>");
    }

    public static String dumpBytes(byte[] bytes) {
        // Null and empty arrays both give an empty string.
        if (bytes != null && bytes.length > 0) {
            return hexDump(bytes, 0, bytes.length);
        }
        return "";
    }

    // Resolves a default ringtone URI to the actual ringtone it points to
    public static Uri getActualRingtoneUri(Uri uri) {
        // When isPhotoUri accepts the uri, the default type is resolved to its current ringtone. A
        // null resolution falls back to the original uri.
        if (isPhotoUri(uri)) {
            int defaultType = RingtoneManager.getDefaultType(uri);
            Uri actualUri = RingtoneManager.getActualDefaultRingtoneUri(appContext, defaultType);
            AppLog.logMessage("", "act uri=" + actualUri);
            if (actualUri != null) {
                return actualUri;
            }
        }
        return uri;
    }
}
