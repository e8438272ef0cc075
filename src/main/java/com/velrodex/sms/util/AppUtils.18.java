package com.velrodex.sms.util;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import androidx.core.content.ContextCompat;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.dialog.AlertDialogBase;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.pdu.DualSimMmsHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.hk.ResourceIds;
import com.velrodex.sms.dialog2.AppAlertDialog;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.zq.ExternalDirs;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {

    private static Context appContext;
    public static int errorCount;
    public static String appName;
    private static final Random RANDOM;
    private static LinkedList<int[][]> pendingArrays;
    public static boolean appStartedFlag;
    public static final int DEFAULT_MODE = 0;
    public static final Pattern CAPTURE_PATTERN;
    public static Method cachedMethod;
    private static String PACKAGE_PREFIX;
    private static int cachedIndexB;
    public static int cachedIndexT1;
    public static int cachedIndexU1;
    private static int cachedFlag2;
    private static int cachedFlag22;
    private static int cachedClassFlag;
    private static String cachedCountryIso;
    public static int brightnessModeCache;
    public static Map<String, Integer> cachedCountMap;
    public static BitmapDrawable placeholderDrawable;
    private static final HashMap<String, Integer> COLOR_NAMES;
    private static final int BUILD_CODE = 730001;
    private static Method cachedReflectedMethod;
    private static int cachedApi8Flag;
    private static int cachedApi9Flag;

    public enum ScaleMode {
        CROP,
        FIT
    }

    /**
     * 判断给定字符串是否仅由单词字符(字母、数字、下划线)构成。
     *
     * @param text 待检查的字符串
     * @return 若所有字符均为字母数字或下划线则返回true，否则返回false（null返回false）
     */
    public static boolean isWordString(String text) {
        if (text == null) {
            return false;
        }
        int validCount = 0;
        int len = text.length();
        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            boolean isAsciiAlpha = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            boolean isDigit = (c >= '0' && c <= '9');
            boolean isUnderscore = (c == '_');
            if (isAsciiAlpha || isDigit || isUnderscore) {
                validCount++;
            }
            i++;
        }
        // An empty string passes because 0 == 0. Only ASCII letters count, so "ab_1" passes and
        // "aé" fails.
        return (validCount == len);
    }

    /**
     * From ICS on a single-file scan broadcast is sent; older releases get a media-mounted
     * broadcast with the same URI. Both go through the shared appContext, which must be non-null.
     */
    public static void scanMediaFile(Uri fileUri) {
        if (isIcsOrLater()) {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            appContext.sendBroadcast(scanIntent);
        } else {
            Intent mountIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, fileUri);
            appContext.sendBroadcast(mountIntent);
        }
    }

    /**
     * Narrows the intent to the Play Store activity when one of the resolved handlers belongs to
     * it, using only the first match. If there is no match, or any exception occurs, the intent is
     * left as passed in.
     */
    public static void preferPlayStore(Context context, Intent paramIntent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveList = pm.queryIntentActivities(paramIntent, 0);
            List<ResolveInfo> prioritizedList = new ArrayList<ResolveInfo>();

            // 遍历解析结果，寻找Google Play商店
            Iterator<ResolveInfo> iterator = resolveList.iterator();
            while (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();

                // 识别Google Play商店包名
                String packageName = resolveInfo.activityInfo.packageName;
                if ("com.android.vending".equalsIgnoreCase(packageName)) {

                    // 找到后，设置该Intent专用于启动Google Play商店
                    paramIntent.setClassName(resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name);
                    break; // 找到后立即退出循环
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * The preference is written only when the user agrees. The not-now button gets no listener, so
     * declining stores nothing.
     */
    public static void showBackupPermissionDialog(Context context) {
        String dialogMessage = context.getString(ResourceIds.StringRes.str_user_consent_content);
        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                AppSettings.setBooleanPref("user_backup_permission", true);
            }
        };
        showConsentDialog(context, dialogMessage, null, dismissListener);
    }


    /**
     * Appends one timestamped line per call, creating the file and its folders on first use. A
     * null context writes nothing, and any I/O failure is printed and dropped.
     */
    public static void writeDebugLog(String tag, String message, Context context) {
        if (context == null) {
            return;
        }
        try {
            File logFile = new File(CommonUtils.getCachedDeviceId() + "/examplesms"
                    + "/slog.txt");
            if (!logFile.exists()) {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            }
            SimpleDateFormat dateFormat = getDateFormat7(getAppContext2());
            String nowStr = dateFormat.format(System.currentTimeMillis());
            String logLine = String.format("%s %s:%s\n"
                    , nowStr
                    , tag
                    , message);

            FileOutputStream fos = new FileOutputStream(logFile, true);
            fos.write(logLine.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the parent folder is created here, not the sticker file itself.
     */
    public static File getStickerFile(String stickerName) {
        String deviceId = CommonUtils.getCachedDeviceId();
        String path = deviceId + "/examplesms/.shared/hc_sticker_" + stickerName;
        CommonUtils.ensureParentDirectory(path);
        return new File(path);
    }


    public static String getThumbnailBase64(String filePath) {
        Context appContext = MmsApp.getAppContext();
        Bitmap scaledBitmap = loadSmallBitmapFromPath(appContext, 150, filePath);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] bitmapData = outputStream.toByteArray();
        String base64Str = Base642.encodeToString(bitmapData);
        return base64Str;
    }

    /**
     * Returns capture group 2 only when the whole path matches CAPTURE_PATTERN. Any other input
     * comes back unchanged.
     */
    public static String extractPathPart(String path) {
        Matcher matcher = CAPTURE_PATTERN.matcher(path);
        if (matcher.matches()) {
            return matcher.group(2);
        }
        return path;
    }


    /**
     * Reads to end of stream in 1 KB chunks and leaves the stream open for the caller. A read
     * failure is logged and gives null rather than an empty array.
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] smallBuffer = new byte[1024];

        try {
            while (true) {
                int bytesRead = inputStream.read(smallBuffer);
                if (bytesRead == -1) {
                    return byteBuffer.toByteArray();
                }
                byteBuffer.write(smallBuffer, 0, bytesRead);
            }
        } catch (Exception ex) {
            AppLog.logMessage("", ex.toString());
            return null;
        }
    }


    /**
     * Whole hours by integer division by 3,600,000, which truncates toward zero: -12,600,000 ms
     * (-3.5 h) gives -3.
     */
    public static int getTimeZoneHours(Context context) {

        AppLog.logMessage("", "receive default time zone1=" + getTimezoneOffset(context) / (60 * 60 * 1000));
        AppLog.logMessage("", "receive default time zone2=" + getAppVersion(context) / (60 * 60 * 1000));
        int offsetHours = getAppVersion(context) / (60 * 60 * 1000);
        return offsetHours;
    }

    /**
     * Null or any other text gives 0. Case is ignored, but the combined style must be written with
     * exactly one space, as "BOLD ITALIC".
     */
    public static int parseFontStyle(String fontStyleStr) {
        int style;
        // 返回值对应Typeface的样式常量
        style = 0;
        if ("ITALIC".equalsIgnoreCase(fontStyleStr)) {
            style = 2;
        } else if ("BOLD".equalsIgnoreCase(fontStyleStr)) {
            style = 1;
        } else if ("BOLD ITALIC".equalsIgnoreCase(fontStyleStr)) {
            style = 3;
        }
        return style;
    }

    private static List<ResolveInfo> queryHomeActivities(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // 0x00010000 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept the
        // default category are returned.
        int MATCH_DEFAULT_ONLY = 0x00010000;
        return pm.queryIntentActivities(intent, MATCH_DEFAULT_ONLY);
    }

    /**
     * Only a QuickContactBadge with a non-empty phone is assigned. A plain ImageView with a phone
     * is left untouched, and an empty phone is only logged.
     */
    public static void assignContactBadge(ImageView imageView, String phone, boolean drawableChanged) {
        if (!TextUtils.isEmpty(phone) && (imageView instanceof QuickContactBadge)) {
            QuickContactBadge badge = (QuickContactBadge) imageView;
            badge.assignContactFromPhone(phone, drawableChanged);
        } else if (TextUtils.isEmpty(phone)) {
            AppLog.logMessage("", "getQuickContactMethod phone is empty");
        }
    }

    /**
     * Repeats src at its own size from the top-left corner; it never scales. Tile counts are
     * rounded up so the target is fully covered, and the canvas clips the last row and column.
     * Example: a 100x50 target with a 30x20 source gives dw 3.33 and dh 2.5, so 4 columns by 3
     * rows, with tiles starting at x = 0, 30, 60, 90.
     */
    public static Bitmap tileBitmap(Context context, Bitmap src, int dstWidth, int dstHeight) {

        AppLog.logMessage("", "width:" + src.getWidth() + " height:" + src.getHeight());
        AppLog.logMessage("", "src use:" + src.getRowBytes() * src.getHeight() / 1024 + "k");
        double dw = (double) dstWidth / src.getWidth();
        double dh = (double) dstHeight / src.getHeight();
        AppLog.logMessage("", "dw:" + dw + " dh:" + dh);
        int iw = (int) Math.ceil(dw);
        int ih = (int) Math.ceil(dh);
        AppLog.logMessage("", "iw:" + iw + " ih:" + ih);
        Bitmap newMap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newMap);
        AppLog.logMessage("", "src bitmap is not null,isrecycled:" + src.isRecycled());
        for (int i = 0; i < ih; i++) {
            for (int j = 0; j < iw; j++) {
                int left = j * src.getWidth();
                int top = i * src.getHeight();
                canvas.drawBitmap(src, left, top, null);

            }
        }


        return newMap;
    }

    /**
     * Tri-state cache: a negative cachedClassFlag means not yet checked, 1 means the class loaded,
     * and 0 means it did not. After setting the flag the method calls itself once, and that call
     * returns through the cached branch. Only ClassNotFoundException is caught; any other error
     * from the lookup propagates and leaves the flag unchanged.
     */
    public static boolean isClassAvailable() {
        if (cachedClassFlag >= 0) {
            return cachedClassFlag > 0;
        }
        // Build.VERSION.SDK is the API level as a string. Levels 4 and below count as lacking the
        // class without any lookup.
        if (Integer.valueOf(Build.VERSION.SDK) > 4) {
            try {
                hcautz auth = hcautz.getInstance();
                String encryptedClassName = "C1126F87ABE99E9B3324843F114EAC21EBCCCADDCCD654D5B5747F582F6EC1FC75FC031DF5FCA725";
                String className = auth.convertString(encryptedClassName);
                Class.forName(className);
                cachedClassFlag = 1;
            } catch (ClassNotFoundException e) {
                AppLog.logMessage("", e.toString());
                cachedClassFlag = 0;
            }
            return isClassAvailable();
        } else {
            cachedClassFlag = 0;
            return isClassAvailable();
        }
    }


    /**
     * Looks only at the single top task. A home activity matches when its package name contains
     * the top task's package name as a substring, which is looser than equality. Returns false
     * when no home activity resolves.
     */
    public static boolean isHomeForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxTasks = 1;
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(maxTasks);
        // 获取当前运行的任务
        List<ResolveInfo> homeActivities = queryHomeActivities(context);
        boolean result = false;
        // 获取主页Activity信息
        if (homeActivities != null && homeActivities.size() > 0) {
            for (ResolveInfo homeActivityInfo : homeActivities) {
                result = homeActivityInfo.activityInfo.packageName.contains(runningTasks.get(0).topActivity.getPackageName());
                if (result) {
                    break;
                }
            }
        }

        return result;
    }


    /**
     * The secure setting holds colon-separated flattened component names. Entries that fail to
     * parse are skipped, and a null or empty setting gives false.
     */
    private static boolean isNotificationListenerEnabled(String pkgName) {
        String flat = Settings.Secure.getString(appContext.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The current operator name is compared case-insensitively against the four names held in
     * AppSettings, and any match counts.
     */
    public static boolean isCarrierMatch() {
        String currentOperator = getOperatorName(appContext);
        return AppSettings.decodedN4Upper.equalsIgnoreCase(currentOperator)
                || AppSettings.decodedQ4Upper.equalsIgnoreCase(currentOperator)
                || AppSettings.decodedO4Upper.equalsIgnoreCase(currentOperator)
                || AppSettings.decodedP4Upper.equalsIgnoreCase(currentOperator);
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps out. ContextCompat applies the
     * flag on platform versions that predate it.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        int flags;
        flags = Context.RECEIVER_NOT_EXPORTED;
        return ContextCompat.registerReceiver(context, receiver, filter, flags);
    }


    /**
     * The key is prefixed with the account name, so each account keeps its own flag. commit()
     * writes synchronously, so the value is stored before this returns.
     */
    public static void setBackupInitFlag(Context context, boolean autoBackup) {
        SharedPreferences p = CommonUtils.getDefaultPreferences(context);
        Editor e = p.edit();
        e.putBoolean(AppSettings.getAccountName(context) + "_has_back_init", autoBackup);
        e.commit();
    }

    /**
     * The cancel listener goes on the neutral button and the confirm listener on the positive one.
     */
    public static void showConsentDialog(Context context, String message, OnClickListener cancelListener, OnClickListener confirmListener) {
        AlertDialogBase.Builder alert = AppAlertDialog.Builder.createAdaptive(context);
        alert.setTitleRes(ResourceIds.StringRes.str_user_consent_title);
        alert.setMessage(message);
        alert.neutralButtonRes(ResourceIds.StringRes.str_not_now, cancelListener);
        alert.positiveButtonRes(ResourceIds.StringRes.agree, confirmListener);
        alert.show2();
    }

    /**
     * The file is named by the current millisecond, plus the extension when one is given. The name
     * follows "iks" directly, e.g. ".../.shared/iks123.jpg". Two calls in the same millisecond
     * with the same extension return the same path. Only the parent folder is created, not the
     * file.
     */
    public static File createTempShareFile(String extension) {
        long currentTime = System.currentTimeMillis();
        String filename = currentTime + "";
        if (!TextUtils.isEmpty(extension)) {
            filename = currentTime + "." + extension;
        }
        String dirPath = CommonUtils.getCachedDeviceId() + "/examplesms" + "/.shared/iks" + filename;
        CommonUtils.ensureParentDirectory(dirPath);
        return new File(dirPath);
    }


    /**
     * Width and height are in dp and converted with the display density. Text size is fixed at 16
     * sp whatever the box size.
     */
    public static Bitmap createTextBitmap(Context context, String firstLine, String secondLine, int widthDp, int heightDp, Typeface typeface) {
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());

        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);

        double textSize = 16.0; // 硬编码文字大小为16sp
        float textPx = spToPx(context, (float) textSize);
        paint.setTextSize(textPx);

        if (typeface != null) {
            paint.setTypeface(typeface);
        }

        float centerX = widthPx / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline that centres the first line's font box vertically. fm.top is negative, so with
        // top -20 and bottom 6 the baseline sits 7 px below the middle.
        float centerY = heightPx / 2f - (fm.top + fm.bottom) / 2f;
        float lineHeight = paint.getFontSpacing();

        canvas.drawText(firstLine, centerX, centerY, paint);
        // The second line is one font spacing lower, so the two lines together sit below centre.
        canvas.drawText(secondLine, centerX, centerY + lineHeight, paint);

        return bitmap;
    }

    /**
     * The array is sized from file.length() before reading. readFully throws EOFException if the
     * file holds fewer bytes by the time it is read.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        byte[] fileBytes = new byte[(int) file.length()];
        FileInputStream fis = new FileInputStream(file);
        DataInputStream in = new DataInputStream(fis);
        in.readFully(fileBytes);
        return fileBytes;
    }

    public static String getCachedValue() {
        return PACKAGE_PREFIX;
    }

    /**
     * The stored value "default", in any case, means no adjustment. Any other text must be a plain
     * integer, or parseInt throws NumberFormatException.
     */
    public static int getReceiveTimestampAdjust(Context context) {
        SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
        String adjustStr = preferences.getString("pref_receive_message_timestamp_adjust", "default");
        if ("default".equalsIgnoreCase(adjustStr)) {
            adjustStr = "0";
        }
        return Integer.parseInt(adjustStr);
    }

    public static String getForceDumpPath() {
        String rootPath = ExternalDirs.getRootPath();
        return rootPath + "/hc_force_dump.txt";
    }

    /**
     * Returns null when the URL is malformed, when connecting or reading fails, or when the data
     * does not decode as an image. A connect timeout of 0 means no limit.
     */
    public static Bitmap downloadBitmap(String urlString) {
        URL imageUrl = null;
        try {
            imageUrl = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (imageUrl == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Looked up once and then cached. On any failure null is returned and nothing is cached, so
     * the next call tries the lookup again.
     */
    public static Method getReflectedMethod() {
        if (cachedReflectedMethod == null) {
            try {
                hcautz authorizer = hcautz.getInstance();
                String className = authorizer.convertString("C112B087ABE99E9BE77331BB3E4E7E0C1D052D49EA7406E73893BA3799FC32DB");
                String methodName = authorizer.convertString("8B3AEE0922355836");
                Class<?> targetClass = Class.forName(className);
                cachedReflectedMethod = targetClass.getMethod(methodName, int.class);
            } catch (Exception ex) {
                return null;
            }
        }
        return cachedReflectedMethod;
    }

    /**
     * The drawable is tiled, not scaled, through scaleDrawable, and the shared appContext is
     * passed there instead of the caller's context.
     */
    public static Drawable getScaledDrawable(Context context, int drawableRes, int dstWidth, int dstHeight) {
        Drawable srcDrawable = context.getResources().getDrawable(drawableRes);
        return scaleDrawable(appContext, srcDrawable, dstWidth, dstHeight);
    }


    /**
     * Same tri-state cache as isClassAvailable: a negative flag means not yet computed, and later
     * calls return the stored answer.
     */
    public static boolean isApi8OrAbove() {
        int sdkInt;
        if (cachedApi8Flag >= 0) {
            return cachedApi8Flag > 0;
        }

        sdkInt = Integer.valueOf(Build.VERSION.SDK);
        // 检查API版本是否>=8
        if (sdkInt >= 8) {
            cachedApi8Flag = 1;
            return true;

        } else {
            cachedApi8Flag = 0;
            return false;
        }
    }

    public static boolean isFeatureEnabled4() {
        return DualSimMmsHelper.getInstance(appContext).isSupported();
    }

    /**
     * The pattern uses *, so the empty string counts as digits only. Only ASCII 0-9 are accepted.
     */
    public static boolean isDigitsOnly(String value) {
        Pattern numberPattern = Pattern.compile("[0-9]*");
        return numberPattern.matcher(value).matches();
    }

    /**
     * A null TelephonyManager for the slot gives false. The operator name is trimmed before the
     * case-insensitive comparison.
     */
    public static boolean isCarrierSim(int slotIndex) {
        TelephonyManager tm = getTelephonyManagerForSub(slotIndex);
        if (tm != null) {
            String normalizedOperator = tm.getNetworkOperatorName().trim();
            if (AppSettings.decodedN4Upper.equalsIgnoreCase(normalizedOperator)
                    || AppSettings.decodedQ4Upper.equalsIgnoreCase(normalizedOperator)
                    || AppSettings.decodedO4Upper.equalsIgnoreCase(normalizedOperator)
                    || AppSettings.decodedP4Upper.equalsIgnoreCase(normalizedOperator)) {
                return true;
            }
        }
        return false;
    }

    public static void removeAdView(LinearLayout rootView) {
        View adImage = rootView.findViewById(ResourceIds.IdRes.ad_iv);
        if (adImage != null) {
            rootView.removeView(adImage);
        }

    }

    public static void setScanBackupFlag(Context context, boolean scan) {
        SharedPreferences p = CommonUtils.getDefaultPreferences(context);
        Editor e = p.edit();
        e.putBoolean("has_scan_backup", scan);
        e.commit();
    }

    /**
     * As in the backup dialog, only agreeing stores the preference.
     */
    public static void showAttachmentPermissionDialog2(Context context) {
        String dialogMessage = context.getString(ResourceIds.StringRes.str_user_consent_attachemnt_content);
        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                AppSettings.setBooleanPref("user_attachment_video_permission", true);
            }
        };
        showConsentDialog(context, dialogMessage, null, dismissListener);
    }

    public static File getFile(String filename) {
        File file = createSharedFile(filename, false);
        return file;
    }

    /**
     * Two-pass decode. The first pass only fills outWidth and outHeight, and calculateSampleSize
     * turns them into a sample size. Any exception is logged and null is returned.
     */
    public static Bitmap decodeScaledBitmap(String imagePath, int maxWidth, int maxHeight, ScaleMode scaleMode) {
        Bitmap scaledBitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, opt);
            // Must be reset before the second decode, or that decode also returns bounds only and
            // no bitmap.
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = calculateSampleSize(
                    opt.outWidth, opt.outHeight,
                    maxWidth, maxHeight,
                    scaleMode);

            scaledBitmap = BitmapFactory.decodeFile(imagePath, opt);
        } catch (Exception e) {
            AppLog.logMessage("", "hc decode file exception:" + e.getLocalizedMessage());
        }
        return scaledBitmap;
    }

    /**
     * Overwrites every canonical address of the thread's recipients with a fixed placeholder
     * number. The thread is deleted only if at least one address row was updated. Returns false on
     * every path.
     */
    public static boolean anonymizeThreadRecipients(long threadId) {
        ContentTypes.prepareThread(threadId);
        Uri threadsUri = Telephony.Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true").build();
        String selection = null;
        StringBuilder buffer = new StringBuilder();
        // With threadId 0 or below the selection stays empty, so the query is unfiltered and the
        // first row in the given sort order is used.
        if (threadId > 0) {
            buffer.append(hcautz.getInstance().convertString("3A1E848E5DCD3736") + threadId);
        }
        selection = buffer.toString();
        Cursor cursor = null;
        try {
            cursor = appContext.getContentResolver().query(threadsUri, new String[]{"recipient_ids"}, selection, null, hcautz.getInstance().convertString("8A00DC2D60A6CE0E460A74D011618C34"));
            if (cursor != null && cursor.moveToFirst()) {
                String recipient_ids = cursor.getString(0);
                AppLog.logMessage("", "recipient_ids=" + recipient_ids);
                Uri uri = Uri.parse("content://mms-sms/canonical-address/" + recipient_ids);
                // recipient_ids is a space-separated list of canonical-address ids, and each id is
                // queried and updated on its own.
                String[] ids = recipient_ids.split(" ");
                boolean willDeleteThreads = false;
                for (int i = 0, size = ids.length; i < size; i++) {
                    Uri temp = Uri.parse("content://mms-sms/canonical-address/" + ids[i]);
                    Cursor c = appContext.getContentResolver().query(temp, null, null, null, null);
                    logCursorRows(c);
                    ContentValues values = new ContentValues();
                    values.put("address", "+99999999");
                    if (getAppContext().getContentResolver().update(temp, values, null, null) > 0) {
                        willDeleteThreads = true;
                    }
                }
                if (willDeleteThreads) {
                    AppLog.logMessage("", "is deleted=" + MessageSender.deleteThread(appContext, threadId));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    public static String sanitizeName(String title) {
        return buildMenuText(title, false, true);
    }

    public static int getCurrentTimeOffset() {
        return getTelephonyIntValue(appContext);
    }

    public static String getThreadDisplayName(Context context, long threadId) {
        return MessageUtils.formatDateWithOptions(context, threadId, true, true);
    }

    public static String getAppDataPath(String paramString) {
        return getVelrodexPath("xmms", paramString);
    }

    /**
     * The resource is looked up by name in the other package. An id of 0 or less, or any exception
     * such as the package not being installed, gives null.
     */
    public static InputStream openRemoteRawResource(Context context, String remotePackageName, String resourceName) {
        try {
            hcautz authorizer = hcautz.getInstance();

            int resourceId = getResourceId(resourceName, authorizer.convertString("557EE25530D53E94"), remotePackageName);
            if (resourceId > 0) {
                Resources remoteResources = context.getPackageManager().getResourcesForApplication(remotePackageName);
                InputStream stream = remoteResources.openRawResource(resourceId);
                if (stream != null) {
                    return stream;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Tiles the same way as tileBitmap. Null stays null, and a drawable that is not a
     * BitmapDrawable is returned unchanged at its own size.
     */
    public static Drawable scaleDrawable(Context context, Drawable drawable, int dstWidth, int dstHeight) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap src = ((BitmapDrawable) drawable).getBitmap();
            AppLog.logMessage("", "width:" + src.getWidth() + " height:" + src.getHeight());
            AppLog.logMessage("", "src use:" + src.getRowBytes() * src.getHeight() / 1024 + "k");
            double dw = (double) dstWidth / src.getWidth();
            double dh = (double) dstHeight / src.getHeight();
            AppLog.logMessage("", "dw:" + dw + " dh:" + dh);
            int iw = (int) Math.ceil(dw);
            int ih = (int) Math.ceil(dh);
            AppLog.logMessage("", "iw:" + iw + " ih:" + ih);
            Bitmap newMap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newMap);
            AppLog.logMessage("", "src bitmap is not null,isrecycled:" + src.isRecycled());
            for (int i = 0; i < ih; i++) {
                for (int j = 0; j < iw; j++) {
                    int left = j * src.getWidth();
                    int top = i * src.getHeight();
                    canvas.drawBitmap(src, left, top, null);

                }
            }
            BitmapDrawable newDrawable = new BitmapDrawable(newMap);

            return newDrawable;
        } else {
            return drawable;
        }
    }


    /**
     * Cached the same way as isApi8OrAbove.
     */
    public static boolean isApi9OrAbove() {
        int sdkInt;
        if (cachedApi9Flag >= 0) {
            return cachedApi9Flag > 0;
        }

        sdkInt = Integer.valueOf(Build.VERSION.SDK);
        // 检查API版本是否>=9
        if (sdkInt >= 9) {
            cachedApi9Flag = 1;
            return true;

        } else {
            cachedApi9Flag = 0;
            return false;
        }
    }

    /**
     * Returns true only when the top task's package name is contained in this app's package name
     * and the home screen is not in front.
     */
    public static boolean isOtherAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxTasks = 1;
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(maxTasks);
        // 获取当前运行的任务
        boolean isHome = isHomeForeground(context);
        String contextPackage = context.getPackageName();
        String taskPackage = runningTasks.get(0).topActivity.getPackageName();
        boolean result = contextPackage.contains(taskPackage);

        return !isHome && result;

    }
}
