package com.velrodex.sms.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.base.HcCodec;
import com.velrodex.sms.base.InstanceHolder;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.db.DatabaseHelper;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.display.DisplayInitializer;
import com.velrodex.sms.privacy.NetworkUtils;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds.StringRes;
import com.velrodex.sms.widget.HcTextView;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {

    public static final String PATH_SEPARATOR = "/";

    public static final int DEFAULT_LEVEL = 3;

    public static final int COLOR_LIGHT_GRAY = -3355444;

    public static final int COLOR_CYAN = -16711681;

    public static String LOG_TAG = "";

    private static float screenDensity;

    public static boolean isValidEmail(final String param) {
        if (TextUtils.isEmpty(param)) {
            return false;
        }

        final String param2 = extractPathPart(param);
        return Patterns.EMAIL_ADDRESS.matcher(param2).matches();
    }

    public static boolean isFeatureEnabled2() {
        return (isSpecialRom() && AppSettings.isSpecialFeatureEnabled());
    }

    public static boolean isSupportedNumber(final String param) {

        return true;
    }

    public static String getSpLogPath() {
        return AppSettings.getAppDataPath() + "hc_sp_log.txt";
    }

    public static HashMap<String, String> parseShareMessage2(final String param) {
        final Pattern p = Pattern.compile("^(@@share@@)(\\S*@@@){5}");
        final Matcher m = p.matcher(param);

        if (m.find()) {
            final String[] datas = param.replaceAll("^(@@share@@)", "").split("@@@", 6);
            final HashMap<String, String> map = new HashMap<>();

            map.put("name", datas[0]);
            map.put("type", datas[1]);
            map.put("time", datas[2]);
            map.put("topic", datas[3]);
            map.put("address", datas[4]);
            map.put("share", datas[5]);
            return map;
        } else {
            return null;
        }
    }

    public static void createSmallAccountPicture(final Context cMms) {

        Bitmap b = null;

        final String filePath = AppSettings.appVersionTag;
        BitmapFactory.Options options = null;
        int width_tmp = 0;
        int height_tmp = 0;

        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            width_tmp = options.outWidth;
            height_tmp = options.outHeight;

        } catch (final Exception e) {
            AppLog.logInfoError("create small", "IOException caught while opening stream", e);
        }

        AppLog.logMessage("create small bitmap", "Image bounds: " + width_tmp + "" + height_tmp);

        int sampleSize = 1;
        while (true) {
            final float m = getDisplayDensity() * 120;

            if (width_tmp / sampleSize > m) {
                sampleSize *= 2;
            } else {
                break;
            }
        }
        AppLog.logInfo("create small bitmap", "outWidth=" + width_tmp / sampleSize + " outHeight=" + height_tmp / sampleSize);

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        try {
            b = BitmapFactory.decodeFile(filePath, options);

            final FileOutputStream fo = cMms.openFileOutput("hc_account_picture.png",
                    Context.MODE_PRIVATE);

            if (b != null) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, fo);
            }
            fo.flush();
            fo.close();
        } catch (final Exception e) {
            AppLog.logMessage("", e.toString());
        }

    }

    public static void setExactAlarm(final AlarmManager alarmManager, final long triggerAtTime, final PendingIntent pendingIntent) {
        try {
            if (!ConversationUtil.canScheduleAlarms()) {
                AppLog.logMessage(LOG_TAG, "setAlarmCompact no alerm permission");
                return;
            }
            if (isSdkAtLeast23()) {
                try {
                    Class.forName("android.app.AlarmManager").getMethod("setExactAndAllowWhileIdle", new Class[]{Integer.TYPE, Long.TYPE, PendingIntent.class}).invoke(alarmManager, new Object[]{Integer.valueOf(0), Long.valueOf(triggerAtTime), pendingIntent});
                } catch (final Exception e) {
                    AppLog.logMessage("", "reflect error:" + getStackTraceString(e));
                    alarmManager.setExact(0, triggerAtTime, pendingIntent);
                }
            } else if (isApi19()) {
                alarmManager.setExact(0, triggerAtTime, pendingIntent);
            } else {
                alarmManager.set(0, triggerAtTime, pendingIntent);
            }
        } catch (final Exception e2) {
            e2.printStackTrace();
        }
    }

    private static void applyFontStyle(final String[] fonts, final TextView textView, final Context context) {

        if (fonts != null && fonts.length > 0 && fonts.length == 4) {

            if ((TextUtils.isEmpty(fonts[0]) && TextUtils.isEmpty(fonts[1]))
                    || (TextUtils.equals("*system*", fonts[0]) && TextUtils.equals("MONOSPACE", fonts[1]))) {
                final int style = parseFontStyle(fonts[2]);
                textView.setTypeface(Typeface.MONOSPACE, style);
            } else {
                final Typeface typeface = createTypeface(context, fonts[0], fonts[1]);
                if (typeface != null) {
                    textView.setTypeface(typeface, parseFontStyle(fonts[2]));
                }
            }


            if (textView instanceof HcTextView) {
                ((HcTextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf(fonts[3]));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.valueOf(fonts[3]));
            }

            textView.invalidate();

        }
    }

    public static void refreshData() {
        logPendingWorkInfo();
        logPendingJobs();
    }

    public static void logPendingJobs() {
        JobScheduler jobScheduler = (JobScheduler) MmsApp.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
        AppLog.logEverywhere(LOG_TAG, "JobInfoList>size:" + jobInfoList.size());
        for (int i = 0; i < jobInfoList.size(); i++) {
            JobInfo jobInfo = jobInfoList.get(i);
            AppLog.logEverywhere(LOG_TAG, "JobInfo>id:" + jobInfo.getId() + "|extras:" + bundleToString(jobInfo.getExtras()) + "|service:" + jobInfo.getService());
        }

    }

    public static void saveAdDrawSuccessCount(Context context, Long count) {
        SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();
        editor.putLong("ad_draw_success_count", count);
        editor.commit();
    }

    public static void showAdditionalSetupTip(final Activity activity) {
        final com.velrodex.sms.dialog3.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.create(activity);
        builder.setMessageRes(StringRes.additional_setup_tip);
        builder.setCancelable(false);
        builder.setTitle(activity.getString(StringRes.global_string_tips));
        builder.enablePositive();
        builder.setNegativeButtonRes(StringRes.str_ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButtonRes(StringRes.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSettings.setShowAdditionalSetupTip(activity, false);
            }
        });
        builder.setPositiveButtonRes(StringRes.setup_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.startAdditionalSetup(activity);
            }
        });
        builder.show2();
    }

    public static void ignoreCode(int code) {
    }

    public static void applyTextStyle(String text, boolean isRichText, TextView textView, Context context) {
        if (isRichText) {
            if (!StringUtils.isEmpty(text)) {
                text = unwrapStyle(text);
                String[] fonts = text.split(",", 4);
                if (!"BOLD ITALIC".equalsIgnoreCase(fonts[2])) {
                    if ("ITALIC".equalsIgnoreCase(fonts[2])) {
                        fonts[2] = "BOLD ITALIC";
                    } else {
                        fonts[2] = "BOLD";
                    }

                }
                applyFontStyle(fonts, textView, context);
            }

        } else {
            showKeywordLabels(text, textView, context);
        }

    }

    public static int getCharWidthUnits(String s) {
        int strLen = s.length();
        int length = 0;

        for (int i = 0; i < strLen; ++i) {
            final String c = String.valueOf(s.charAt(i));
            if (c.getBytes().length > c.length()) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    public static String buildShareMessage(long topic, String number, String message, String font) {
        StringBuilder sb = new StringBuilder();
        sb.append("@@$$@@")
                .append(1).append("@@@")
                .append(topic).append("@@@")
                .append(RestClient.hostFour + "" + number).append("@@@");
        final String typeface = getTypeface2(font);
        if (typeface != null) {
            sb.append(typeface);
        }
        sb.append("@@@").append(message);
        return sb.toString();
    }

    // Removes a "15" that stands right before the last eight characters
    public static String normalizePhoneNumber2(String address) {
        String result = address;
        if (address != null) {
            address = address.replace("-", "");
            if (address.length() > 10) {
                if (address.substring(address.length() - 10, address.length() - 8).equalsIgnoreCase("15")) {
                    result = address.substring(0, address.length() - 10) + address.substring(address.length() - 8, address.length());
                }
            }
        }
        return result;
    }

    public static String buildDeviceInfo(Context context) {
        String mccString = getSimCountryIso2(context);
        String operatorName = getOperatorName(context);
        String simOperatorName2 = getNetworkOperator(context);
        String language = Locale.getDefault().getLanguage();
        return "Sampleapp Ver=" + getVersionCodeInt() + ",CarrierName=" + operatorName + ""
                + ",Country Name=" + mccString + ""
                + ",Device=" + getDeviceModel() + "" + ",Lang=" + language + "net oper=" + simOperatorName2
                + ",network type=" + NetworkUtils.getNetworkType(context);
    }

    public static long getFileLength(String path) {
        try {
            return new File(path).length();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getTempPhotoPath() {
        return getTempFileName(".temp_taken_picture.jpg");
    }

    public static String getOrderData(Context context) {
        return CommonUtils.getDefaultPreferences(context).getString(AppSettings.getAccountId(context) + "_order_data", "");
    }

    public static Drawable createPressedStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_pressed}, normal);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        stateDrawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        return stateDrawable;
    }

    public static boolean isWellFormedSmsAddress(String address) {
        return PhoneNumberUtils.isWellFormedSmsAddress(address);
    }

    public static boolean isSmsEmailGatewayEnabled() {
        return CommonUtils.getDefaultPreferences(appContext).getBoolean("pref_sms_email_gateway", true);
    }

    public static void setBackgroundCompat(View v, Drawable drawable) {
        if (isJellyBeanOrLater()) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static ProgressDialog2 showAlertDialog(Context ctx, CharSequence title, CharSequence message) {
        final ProgressDialog2 dialog = new ProgressDialog2(ctx);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static void removeOldForwardSuffix(Context ct) {
        SharedPreferences pref = CommonUtils.getDefaultPreferences(ct);
        if (pref.contains("pref_forward_suffix")) {
            final SharedPreferences.Editor ed = pref.edit();
            if (pref.getBoolean("pref_forward_suffix", false)) {
                ed.putString("pref_forward_suffix_new", "");
            }
            ed.remove("pref_forward_suffix");
            ed.commit();
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (cachedCountJ1 == 0) {
            int result = 0;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            cachedCountJ1 = result;
        }
        if (cachedCountJ1 == 0) {
            cachedCountJ1 = dpToPx(context, 24.0F);
        }
        return cachedCountJ1;
    }

    public static void initScreenMetrics(final Context c) {
        screenDensity = c.getResources().getDisplayMetrics().density;
        cachedCounterA = c.getResources().getDisplayMetrics().widthPixels;
        cachedIntU0 = c.getResources().getDisplayMetrics().heightPixels;
        cachedIntU3 = cachedCounterA;
        cachedHeightV3 = cachedIntU0;

        if (cachedIntU3 > cachedHeightV3) {
            cachedIntU0 = c.getResources().getDisplayMetrics().widthPixels;
            cachedCounterA = c.getResources().getDisplayMetrics().heightPixels;
        }
        DisplayInitializer.init(c);
    }

    public static boolean is24HourFormat(Context cxt) {
        final String timeFormat = Settings.System.getString(cxt.getContentResolver(), Settings.System.TIME_12_24);
        if (TextUtils.equals(timeFormat, "24")) {
            return true;
        } else {
            return false;
        }

    }

    public static String sha1Hash(final String toHash) {
        String hash = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = toHash.getBytes();
            digest.update(bytes);
            bytes = digest.digest();
            hash = HcCodec.decodeToText(bytes);
        } catch (NoSuchAlgorithmException e) {
            AppLog.logMessage("", "NoSuchAlgorithmException");
        }
        return hash;
    }

    private static String offensiveWordMatcher;

    public static InstanceHolder getInstanceHolder(final Context context) {
        InstanceHolder gh = InstanceHolder.getInstance(context);
        return gh;
    }

    public static void cacheBitmap(String path, Bitmap bitmap) {
    }

    public static void scanMediaFile(String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path)));
        appContext.sendBroadcast(intent);
    }

    public static String randomString(int type, int length) {
        String result = "";
        String chars;
        if (type == 1) {
            chars = "0123456789";
        } else if (type == 2) {
            chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        } else if (type == 3) {
            chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        } else {
            chars = "";
        }
        Random random = new Random();
        if (chars.length() != 0) {
            for (int i = 0; i < length; i++) {
                result = result + chars.charAt(random.nextInt(chars.length()));
            }
        }
        return result;
    }

    public static String unwrapStyle(String text) {
        return text != null && text.startsWith("") ? HcCodec.decodeText(text.substring(14)) : text;
    }

    public static InputStream openRawResourceStream(final String ressourceName) {
        final Context context = MmsApp.getAppContext();

        final String skinName = AppSettings.getSkinType(context);

        if (AppSettings.defaultSkinType.equalsIgnoreCase(skinName)) {
            final Resources res = context.getResources();
            final int id = res.getIdentifier(ressourceName, "raw", context.getPackageName());
            if (id == 0) {
                return null;
            }
            return res.openRawResource(id);
        } else if (AppSettings.searchFilterName.equalsIgnoreCase(skinName)) {
            String resName = ressourceName + "_" + AppSettings.searchFilterName;
            Resources res = context.getResources();
            int id = res.getIdentifier(resName, "raw", context.getPackageName());
            if (id > 0) {
                return res.openRawResource(id);
            }
            id = res.getIdentifier(ressourceName, "raw", context.getPackageName());
            if (id == 0) {
                return null;
            }
            return res.openRawResource(id);
        } else {
            final String packageName = AppSettings.getUmValue(context);
            try {
                final int id = getResourceId(ressourceName, "raw", packageName);
                if (id > 0) {
                    final InputStream inputStream = context.getPackageManager().getResourcesForApplication(packageName).openRawResource(id);
                    if (inputStream != null) {
                        return inputStream;
                    }
                }
            } catch (final Exception localException) {
            }

            final int id = context.getResources().getIdentifier(ressourceName, "raw", context.getPackageName());
            if (id > 0) {
                return context.getResources().openRawResource(id);
            }
            return null;
        }

    }

    public static void showAttachmentConsent(final Context ctx) {
        showConsentDialog(ctx, ctx.getString(StringRes.str_user_consent_attachemnt_content), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppSettings.setBooleanPref("user_attachment_picture_permission", true);
            }
        });
    }

    public static boolean isSamsungAccessoryEnabled(final Context context, String logTag) {
        final String packageName = "com.samsung.accessory.saproviders";
        try {
            logTag = "";
            final int retValue = context.getPackageManager().getApplicationEnabledSetting(packageName);
            if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER == retValue || PackageManager.COMPONENT_ENABLED_STATE_DISABLED == retValue) {
                AppLog.logInfo("Mms/PackageInfo", packageName + " is disabled");
                return false;
            } else {
                AppLog.logInfo("Mms/PackageInfo", packageName + " is enabled");
                return true;
            }
        } catch (final IllegalArgumentException e1) {
            AppLog.logInfo("Mms/PackageInfo", logTag + " is not installed");
            return false;
        }
    }

    public static boolean isSelfNumber(final String numberkey, final Context cxt) {

        final String operatorName = getOperatorName(cxt);
        final String simOperatorName = getSimOperatorName2(cxt);
        final String deviceModel = getDeviceModel();
        final String simCountryIso = getSimCountryIso2(cxt);

        if (numberkey != null && (numberkey.equalsIgnoreCase(operatorName) || numberkey.equalsIgnoreCase(simOperatorName) || (AppSettings.ENCODED_KEY_B.equalsIgnoreCase(simCountryIso)) && AppSettings.cipherKeyC4.equalsIgnoreCase(deviceModel))) {
            return true;
        }
        return false;
    }

    public static boolean isAllDigits(final String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ++i) {
            final char c = str.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    public static LinkedList<int[][]> getPixelMatrixHistory() {
        return pendingArrays;
    }

    public enum ScaleMode {
        CROP, FIT
    }

    public interface ResultCallback {
        public void onResult(boolean success);
    }

    public static String appName;
    public static int errorCount;

    public static boolean appStartedFlag;

    // ==================== util methods =========================
    public static long getFileSize(File file) {

        long totalSize = 0;

        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    FileInputStream fis = new FileInputStream(file);
                    totalSize = fis.available();
                } else if (file.isDirectory()) {
                    File[] flist = file.listFiles();
                    int len = flist.length;
                    for (int i = 0; i < len; i++) {
                        totalSize += getFileSize(flist[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    public static String encodeText(String text2) {
        return getVelrodexPath("", text2);
    }

    public static String getOperatorName(final Context context) {
        if (null == appName) {
            final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            appName = telMgr.getNetworkOperatorName().trim();
        }
        return appName;
    }

    public static void installApk(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(mIntent);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) MmsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    // Checks by hash whether the picture is already in the gallery table
    public static boolean isHashInGallery(String hash) {
        boolean inDb = false;
        if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
            return inDb;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(MmsApp.getAppContext())
                    .getWritableDb();
            String where = "hash=?";
            c = db.query("gallery_table", new String[]{""}, where, new String[]{hash}, null, null, null);
            inDb = c != null & (c.getCount() > 0);
            if (inDb) {
                AppLog.logDefault("dev", "this hash has exit,hash=" + hash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return inDb;
    }

    public static String formatFileSize(String fileLen) {
        double fileLenNum = Double.parseDouble(fileLen);// 中间过程高精度

        double tmpLenKb = Math.ceil(fileLenNum / 1024);

        if (tmpLenKb < 1024) {
            String fLenStr = Double.toString(tmpLenKb);
            return fLenStr + "";
        } else {

            DecimalFormat df = new DecimalFormat("###.00");

            String fLenStr = df.format(tmpLenKb / 1024);
            return fLenStr + "";
        }
    }

    private static int[][] cachedGridH3;
    private static int cachedFlagE;
    public static int cachedCodeF;
    public static boolean cachedFlagH;
    public static int cachedCountJ1;
    public static int cachedIndexF2;
    public static int cachedIndexH2;
    private static int cachedCounterA;
    private static int cachedIndexI;
    private static int cachedIntU0;
    private static int cachedIntU3;
    private static int cachedHeightV3;
    private static int cachedIndexK;
    private static int cachedIndexO;

    private static SimpleDateFormat dateFormat5;
    private static SimpleDateFormat dateFormatJ;
    private static String datePattern;
    private static String cachedTextYy;
    public static Locale currentLocale;
    private static Context appContext;
    private static String cachedCountryIso;
    private static String cachedKey;
    private static int cacheVersion;
    private static LinkedList<Bitmap> bitmapCache;
    private static LinkedList<int[][]> pendingArrays;

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    public static SimpleDateFormat getDateFormat5(Context context) {
        if (dateFormatJ == null) {
            initDateFormats(context);
            dateFormatJ = new SimpleDateFormat(datePattern + " " + cachedTextYy);
        }

        return dateFormatJ;
    }

    public static String formatCount(long count) {
        String unit = "";
        if (count > 0) {
            count /= 1000;
            unit = "";
        }
        if (count >= 1000) {
            count /= 1000;
            unit = "";
        }
        if (count >= 1000) {
            count /= 1000;
            unit = "";
        }

        return count + unit;
    }

}
