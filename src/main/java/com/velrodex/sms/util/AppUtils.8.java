package com.velrodex.sms.util;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.OpenableColumns;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.NotificationPdu;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.BindNumberActivity;
import com.velrodex.sms.cloud.AddressUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.AdaptiveAlertDialog;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.pdu.PduBody;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

public class AppUtils extends CommonUtils {

    private static final String ATTACH_SEPARATOR = "@@@";
    private static final String SHARE_SEPARATOR = "@@share@@";
    public static final int VALUE_TWO = 2;
    public static String LOG_TAG = "i";
    public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;
    public static Method cachedMethod;

    /**
     * Reads the first row from the app content resolver. If DISPLAY_NAME is absent, a second
     * column name is tried. Returns "" on a null or empty cursor or on any exception. With
     * forceValidCheck, a name failing isValidFileName is returned unchanged; otherwise the result
     * of getFileExtension is returned.
     */
    public static String getFileNameFromUri(Uri uri, boolean forceValidCheck) {
        Cursor cursor = null;

        try {
            cursor = MmsApp.getAppContext().getContentResolver().query(uri, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex < 0) {
                        nameIndex = cursor.getColumnIndex(hcautz.getInstance().convertString("341111B9854CDA70"));
                    }
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    String name = cursor.getString(nameIndex);
                    if (forceValidCheck && !StringUtils.isValidFileName(name)) {
                        return name;
                    }
                    // sizeIndex is -1 when the provider has no SIZE column, and then 0 is logged.
                    AppLog.logMessage("", "displayname:" + name + " size:" + (sizeIndex > -1 ? cursor.getLong(sizeIndex) : 0));
                    return AppUtils.getFileExtension(name);
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs on every path, including the early returns inside the try.
            if (cursor != null)
                cursor.close();
        }

        return "";
    }

    public static boolean orientationLocked = false;


    /**
     * Null means not yet probed, and "-1" means no known mount point exists.
     */
    private static String externalSdCardPath = null;
    private static int cachedStatus = 0;
    private static int cachedFlag = -1;
    private static int cachedAppInstalledA = -1;
    private static int cachedAppInstalledB = -1;
    private static int cachedIndex = 0;
    private static int timestampAdjustState = -1;


    private static String cachedFirstString = null;
    private static String cachedSecondString = null;


    private static SimpleDateFormat dateFormat ;
    private static Boolean cachedMultiUser;
    private static int cachedState = -1;
    private static int cachedInt;
    private static boolean cachedBool;

    public static String cachedCountryIso;
    public static int errorCount = 0;
    private static String cachedLabel;
    private static Context appContext;
    private static String cachedName;
    public static int cachedSize;
    public static int cachedNetworkType = -1;
    public static Hashtable<Integer, String> idNameTable;
    public static Hashtable<String, Integer> nameIdTable;
    public static String cachedPath = null;
    public static int cachedCode;


    public static BitmapDrawable placeholderDrawable;
    private static LinkedList<int[][]> pendingArrays;
    public static boolean cachedSwitch;
    public static long lastCheckTime;





    private static int cachedWidth;
    private static int cachedHeight;





    /**
     * The id is resolved to its string value, and that string is used as the drawable name.
     */
    public static Drawable getDrawableById(int id, boolean bypassSkin) {
        return getDrawableByName(MmsApp.getAppContext().getString(id), bypassSkin);
    }

    public static int getNetworkType3() {
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkType();
    }


    /**
     * Fetched once per process with the first context passed and trimmed. An empty ISO is cached
     * as well, since only null triggers a lookup.
     */
    public static String getSimCountry(Context context) {
        if (cachedCountryIso == null) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            cachedCountryIso = manager.getSimCountryIso().trim();
        }
        return cachedCountryIso;
    }




    public static void applyTouchFilter(View view, MotionEvent event) {
        if (view instanceof ImageView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    ((ImageView) view).setColorFilter(new LightingColorFilter(0xFFFFBE00,
                            0));
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    ((ImageView) view).setColorFilter(new LightingColorFilter(0xFFFFBE00,
                            0));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                // Action value 4 is MotionEvent.ACTION_OUTSIDE. Like up and cancel, it removes the
                // tint.
                case 4: {
                    ((ImageView) view).setColorFilter(null);
                    break;
                }

            }
        }

    }

    /**
     * True only when the query returns a cursor with at least one row. A null uri or any exception
     * gives false.
     */
    public static boolean hasUriRecords(Context context, Uri uri) {
        if (uri != null) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {


            }
        }
        return false;
    }




    private static Uri cachedUri = null;

    /**
     * Tri-state cache: -1 means unchecked, 1 installed, 0 absent. The lookup runs once per
     * process, so a later install or removal is not seen until restart.
     */
    public static boolean isPackageOneInstalled(Context context) {

        if (cachedAppInstalledA < 0) {
            try {

                context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0CB4C2E6FD5D874119E6CCCBDEEA02938DEA0CE748100"), PackageManager.GET_META_DATA);
                cachedAppInstalledA = 1;
            } catch (PackageManager.NameNotFoundException e) {
                cachedAppInstalledA = 0;
            }
        }

        return cachedAppInstalledA > 0;
    }

    public static boolean isPackageTwoInstalled(Context context) {

        if (cachedAppInstalledB < 0) {
            try {

                context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("13624444ED3007C220A5192AE5135C570BD421D783372582A6B68430E3942C38"), PackageManager.GET_META_DATA);
                cachedAppInstalledB = 1;
            } catch (PackageManager.NameNotFoundException e) {
                cachedAppInstalledB = 0;
            }
        }

        return cachedAppInstalledB > 0;
    }





    /**
     * A null body gives "".
     */
    public static String getAddressFromNumber(PduBody pduHeaders) {

        return pduHeaders != null ? readStreamAsString(AddressUtil.toXmlDocument(pduHeaders)) : "";

    }




    /**
     * A null view returns null without allocating. w and h must be positive, and the view draws at
     * its current layout into a bitmap of that size.
     */
    public static Bitmap captureViewBitmap(View view,int w,int h)
    {
        Bitmap b=null;

        if(view!=null)
        {

            b  =  Bitmap.createBitmap(w,
                  h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(b));
        }

        return b;
    }






    /**
     * Not cancelable, so the user must pick a button. "Done" clears the flag directly, and "setup
     * now" clears it through openSetupSettings.
     */
    private static void showSetupDialog(final Context context)
    {
        ThemedAlertDialog.Builder builder = AdaptiveAlertDialog.Builder.createAdaptive(context);
        builder.setCancelable(false);

        builder.setTitle(context.getString(R.string.global_string_tips));

        builder.setMessage(context.getString(R.string.global_smart_manager_confirm));
        builder.enablePositive();
        builder.negativeButtonRes(R.string.done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearSamsungFlag();

            }
        });
        builder.positiveButtonRes(R.string.setup_now, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openSetupSettings(context);

            }
        });


        builder.show2();

    }

    /**
     * The flag is cleared only after startActivity returns. If the launch throws, the flag stays
     * set.
     */
    public static void openSetupSettings(Context context) {
        try {
            context.startActivity(getDefaultIntent());
            clearSamsungFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap larger by 2*padding on each axis, with the source drawn at (padding,
     * padding). For example, 100x50 with padding 8 gives 116x66. The source is not recycled.
     */
    public static Bitmap addBitmapPadding(Bitmap bitmap, int padding) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();


        Bitmap newBitmap = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);


        // Keeps the padding border fully transparent around the copied pixels.
        canvas.drawColor(Color.TRANSPARENT);


        canvas.drawBitmap(bitmap, padding, padding, null);


        return newBitmap;
    }





    /**
     * Delegates to cancelPendingJobs, so all of this app's pending jobs are cancelled.
     */
    public static void resetOrientation() {
        cancelPendingJobs(false);
    }

    /**
     * Resets orientationLocked. With the preference on (the default) the activity follows the
     * sensor; otherwise the sensor is ignored.
     */
    public static void setAutoRotateOrientation(Activity activity) {

        orientationLocked = false;
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(activity);
        boolean isAutoRotate = prefs.getBoolean("pkey_screen_autorotate", true);
        if (isAutoRotate) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

    }


    /**
     * Returns null when nothing has been stored.
     */
    public static String getAdConfigInfo() {
        return getPrefs(MmsApp.getAppContext(), AppPrefs.contactGroupName).getString("adconfig_configinfo", null);
    }

    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, with January as 1.
     */
    public static int getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();

        int month = calendar.get(Calendar.MONTH) + 1;
        return month;
    }

    public static enum ScaleMode {
        CROP, FIT
    }

    /**
     * Probes three fixed mount points in order, and the first that exists wins. When none exists
     * the result is the string "-1", not null. That value is cached too, so probing runs once per
     * process and callers must test for "-1".
     */
    public static String getExternalSdCardPath() {
        if (externalSdCardPath == null) {

            if (AppUtils.isApi9OrAbove()) {

                if (AppUtils.fileExists("/mnt/sdcard-ext")) {
                    externalSdCardPath = "/mnt/sdcard-ext";
                } else if (AppUtils.fileExists("/mnt/extsdcard")) {
                    externalSdCardPath = "/mnt/extsdcard";
                } else if (AppUtils.fileExists("/mnt/extSdCard")) {
                    externalSdCardPath = "/mnt/extSdCard";
                }
            }
            // A non-null sentinel stops the probe from running again on later calls.
            if (externalSdCardPath == null)
                externalSdCardPath = "-1";
        }
        return externalSdCardPath;
    }

    /**
     * Returns null when no matching drawable exists. The default skin uses the app's own drawable.
     * The searchFilterName skin tries "<name>_<suffix>" first, then the plain name. Any other skin
     * loads from the package given by getUmValue and falls back to the app's own drawable on a
     * missing id or any exception.
     */
    public static Drawable getSkinDrawable(String name) {
        Context context = MmsApp.getAppContext();

        String type = AppPrefs.getSkinType(context);
        if (AppPrefs.defaultSkinType.equalsIgnoreCase(type)) {
            Resources res = context.getResources();
            int resId = res.getIdentifier(name, "drawable", context.getPackageName());
            return resId == 0 ? null : res.getDrawable(resId);

        } else {
            if (AppPrefs.searchFilterName.equalsIgnoreCase(type)) {
                String skinName = name + "_" + AppPrefs.searchFilterName;
                Resources res = context.getResources();
                int resId = res.getIdentifier(skinName, "drawable", context.getPackageName());
                if (resId > 0) {
                    return res.getDrawable(resId);
                }
                resId = res.getIdentifier(name, "drawable", context.getPackageName());
                return resId == 0 ? null : res.getDrawable(resId);
            }

            String packageName = AppPrefs.getUmValue(context);
            AppLog.logMessage("", packageName + " skin,name:" + name);
            int resId = 0;
            try {
                // An id from another package only resolves through that package's Resources, hence
                // getResourcesForApplication.
                resId = AppUtils.getResourceId(name, "drawable", packageName);
                if (resId > 0) {
                    Resources ress = context.getPackageManager().getResourcesForApplication(packageName);
                    Drawable d = ress.getDrawable(resId);
                    if (d != null) {
                        return d;
                    }
                }
            } catch (Exception s) {
                AppLog.logMessage("", "get exception in gethcdrawable");
                AppUtils.logException(s);
            }
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            return resId > 0 ? context.getResources().getDrawable(resId) : null;
        }
    }


    /**
     * Gives 0 when the platform dimen is missing or hasNavigationBar is false.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = 0;
        if (resourceId > 0 && hasNavigationBar(context)) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * Gives "" when no telephony service is available.
     */
    public static String getSimOperator(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context

                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            return telephonyManager.getSimOperator();
        }

        return "";
    }


    /**
     * Runs only for a logged-in user with no phone number. The stored counter goes up by one per
     * call and is saved back. On reaching 5 (stored 4, ++ gives 5) the dialog builder is set up
     * and the counter is saved as 0. Context must be an Activity because the negative handler
     * casts it.
     */
    public static void checkBindAlert(final Context context) {

        if (hcautz.getInstance().isLogined(context)) {
            if (MyInfoCache.getInstance().hasPhoneNum()) {
                return;
            } else {
                int count = getBindNumberCount(context);
                if (++count >= 5) {
                    ThemedAlertDialog.Builder ab = AdaptiveAlertDialog.Builder
                            .createAdaptive(context);
                    ab.setTitle(context.getResources().getString(
                            R.string.bind_alert_title));
                    ab.setMessage(context.getResources().getString(
                            R.string.bind_alert_msg));
                    ab.positiveButtonText(context.getResources().getString(
                            R.string.bind_alert_positive), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    ab.negativeButtonText(context.getResources().getString(
                            R.string.bind_alert_negative), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent((Activity) context,
                                    BindNumberActivity.class);
                            ((Activity) context).startActivity(intent);
                            dialogInterface.dismiss();
                        }
                    });

                    ab.setCancelable(true);
                    count = 0;
                }
                AppUtils.saveBindNumberCount(context, count);
            }


        }
    }

    /**
     * The "1=0" selection matches no rows, so only the column set of the SMS table is read.
     */
    public static boolean hasDateSentColumn() {
        boolean hasDateSent = false;
        try {
            hasDateSent = appContext.getContentResolver()
                    .query(Telephony.Sms.CONTENT_URI, null, "1=0", null, null)
                    .getColumnIndex("date_sent") > 0;
        } catch (Exception e) {
        }
        return hasDateSent;
    }

    /**
     * Only the "default" answer is cached. Any other value leaves the state at -1, so the
     * preference is read again on every call.
     */
    public static boolean isTimestampAdjustDefault(Context context) {

        if (timestampAdjustState < 0) {
            String string = CommonUtils.getDefaultPreferences(context).getString("pref_receive_message_timestamp_adjust",
                    "default");
            if ("default".equalsIgnoreCase(string)) {
                timestampAdjustState = 1;
            }
        }
        return timestampAdjustState > 0;
    }

    /**
     * The result, including false after an exception, is computed once and cached. A non-zero
     * serial number for the current user handle is treated as a multi-user device. Nexus 10 always
     * yields false.
     */
    public static boolean isMultiUserDevice() {

        if (cachedMultiUser == null) {
            boolean result = false;
            try {
                if (isApi17() && !"Nexus 10".equals(Build.MODEL)) {
                    UserHandle serHandle = android.os.Process.myUserHandle();
                    UserManager mUserManager = (UserManager) getAppContext2().getSystemService(
                            Context.USER_SERVICE);


                    long serialNum = mUserManager != null ? mUserManager.getSerialNumberForUser(serHandle) : 0;
                    result = serialNum != 0;


                }
            } catch (Exception e) {
            }
            cachedMultiUser = result;
        }
        return cachedMultiUser;
    }




    /**
     * Only PduHeaders2 and NotificationPdu carry a body read here. Null or any other type gives
     * "".
     */
    public static String getAddressFromPdu(GenericPdu pn) {
        String value = "";
        if (pn != null) {
            if (pn instanceof PduHeaders2) {
                value = getAddressFromNumber(((PduHeaders2) pn).getBody());
            } else if (pn instanceof NotificationPdu) {
                value = getAddressFromNumber(((NotificationPdu) pn).getBody());
            }
        }
        return value;
    }

    /**
     * The view must already be laid out. A zero width or height makes createBitmap throw, and that
     * exception is not caught here. PNG is lossless, so the quality value 50 has no effect.
     */
    public static void saveViewAsPng(View view, String name) {
        if (view != null) {

            int w = view.getWidth();
            int h = view.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(name);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);

            } catch (FileNotFoundException e) {
                AppLog.logMessage("", e.toString());
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    AppLog.logMessage("", e.toString());
                }
            }


        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }



    /**
     * Each code point becomes lowercase hex joined by "-", with surrogate pairs read as one code
     * point, so "A😀" gives "41-1f600". An empty string makes deleteCharAt(-1) throw, which is
     * caught, so it returns "". A null string also returns "".
     */
    public static String toCodePointHex(String str) {
        try {

            StringBuilder tmpStr = new StringBuilder();
            int strLen = str.length();
            for (int index = 0; index < strLen; ) {
                int cp = Character.codePointAt(str, index);
                index = index + Character.charCount(cp);
                String hex = String.format("%x", cp);
                tmpStr.append(hex).append("-");
            }
            tmpStr.deleteCharAt(tmpStr.length() - 1);

            return tmpStr.toString();
        } catch (Exception e) {

        }
        return "";
    }


    /**
     * Adds a bubble only if the sid is absent, copying the asset named
     * "my_bubble_preinstall_<sid>". Repeat calls just log.
     */
    public static void addPreinstallBubble(int sid) {
        BubbleManager bubbleManager = BubbleManager.getInstance();
        if (bubbleManager.findBySid(sid) == null) {
            bubbleManager.copyAssetBubble(sid, "my_bubble_preinstall_" + sid);
            AppLog.logDefault(LOG_TAG, "addPreinstallBubble : " + sid);
        } else {
            AppLog.logDefault(LOG_TAG, "addPreinstallBubble alery add" + sid);
        }
    }

    /**
     * DONT_KILL_APP keeps the process running. useDefault returns the component to its manifest
     * state instead of forcing it enabled.
     */
    public static void setComponentState(ComponentName name, boolean useDefault) {
        PackageManager packageManager = appContext.getPackageManager();
        if (useDefault) {
            packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public static Long getAdDrawClickCount(Context context) {
        return CommonUtils.getDefaultPreferences(context).getLong("ad_draw_click_count", 0L);
    }

    /**
     * -1 means not yet read. The value is fetched through appContext, not the passed context, and
     * then kept for the process.
     */
    public static int getCachedNetworkType(Context context) {
        if (cachedNetworkType == -1) {
            cachedNetworkType = getNetworkType2(appContext);
        }
        return cachedNetworkType;
    }

    /**
     * Returns null and logs on any failure, so callers must check for null.
     */
    public static Field getDeclaredField(Class clazz, String name) {
        try {
            return clazz.getDeclaredField(name);
        } catch (Exception e) {
            AppLog.logMessage("", "get field  failed");
            AppUtils.logException(e);
            return null;
        }
    }

    /**
     * On the bypass path a missing name gives id 0, and getDrawable(0) throws
     * Resources.NotFoundException. The skin path returns null instead.
     */
    public static Drawable getDrawableByName(String name, boolean bypassSkin) {
        if (!bypassSkin) {
            return getSkinDrawable(name);
        }
        Context context = MmsApp.getAppContext();
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperator();
        }
        return "";
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperatorName();
    }

    /**
     * A missing sid 0 is taken to mean the bubbles were never set up. Only then are the default
     * bubble and preinstall 68 created. Sids 115 to 117 are offered on every call, and
     * addPreinstallBubble skips any already present.
     */
    public static void initDefaultBubbles() {
        BubbleManager bubbleManager = BubbleManager.getInstance();

        if (bubbleManager.findBySid(0) == null) {
            bubbleManager.saveBubble(new BubbleManager.BubbleInfo(0, "my_bubble_default", 1));

            String name = MmsApp.getAppContext().getString(R.string.my_bubble_default);
            String name1 = MmsApp.getAppContext().getString(R.string.my_bubble_preinstall_68);
            AppLog.logDefault(LOG_TAG, name);
            AppLog.logDefault(LOG_TAG, name1);
            bubbleManager.copyAssetBubble(68, "my_bubble_preinstall_" + 68);
        }
        addPreinstallBubble(115);
        addPreinstallBubble(116);
        addPreinstallBubble(117);
    }

    /**
     * Ids are collected first and cancelled in a second pass, so cancelling never happens while
     * walking the list returned by getAllPendingJobs. Every pending job this app scheduled is
     * cancelled.
     */
    public static void cancelPendingJobs(boolean times) {
        List<Integer> ids = new ArrayList<>();

        JobScheduler scheduler = (JobScheduler) MmsApp.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> list = scheduler.getAllPendingJobs();
        AppLog.logEverywhere(LOG_TAG, "JobInfoList>size:" + list.size());
        for (int i = 0; i < list.size(); i++) {
            JobInfo jobInfo = list.get(i);
            AppLog.logEverywhere(LOG_TAG, "JobInfo>id:" + jobInfo.getId() + "|extras:" + jobInfo.getExtras() + "|service:" + jobInfo.getService());
            ids.add(jobInfo.getId());

        }
        for (int i = 0; i < ids.size(); i++) {
            scheduler.cancel(ids.get(i));
        }
    }

    public static boolean isOmSkin(Context context) {
        String curSkin = AppPrefs.getSkinType(context);
        return AppPrefs.searchFilterName.equalsIgnoreCase(curSkin);
    }

    /**
     * True only when the preference is on (default true) and isSpecialAppInstalled is false.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
        return prefs.getBoolean("pkey_screen_autorotate", true) && !isSpecialAppInstalled(context);
    }

    /**
     * Any failure in loading the class, constructing it or invoking the method gives false. The
     * invoked method's own result is only logged.
     */
    public static boolean checkLockScreenDisabled(Context context) {
        try {
            Class<?> mesClazz = Class.forName(hcautz.getInstance().convertString("B27CC29BB24870ACB322149F3BBBBB9D3F30AF82DE2956AB8446CF9BD3FE12452ED7567AFBB02794EA0E07A9BB9E10BD"));
            Constructor<?> constructor12 = mesClazz.getConstructor(new Class[]{Context.class});
            constructor12.setAccessible(true);
            Object obj = constructor12.newInstance(context);
            AppLog.logMessage("", "mes=" + mesClazz.getDeclaredMethods());
            boolean res = (Boolean) mesClazz.getMethod("isLockScreenDisabled",
                    null).invoke(obj, null);
            AppLog.logMessage("", "res=" + res + ",res2=" + KeyguardUtil.isLockDisabled(context));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Plays only when the notification stream volume is non-zero. MediaPlayer.create returns null
     * when the system file cannot be opened, and then nothing plays.
     */
    public static void playCameraClick(Context context) {
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            MediaPlayer player = MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            if (player != null) {
                player.start();
            }
        }
    }

    public static void logEmptyEvent(String s1,String s2,String s3,long s4){

    }


    private static boolean batteryOptimizationHandled = false;

    /**
     * The flag is static. Once it is set, by the whitelist check on O and above, by low memory
     * below O, or by showing the dialog, the dialog is not shown again in this process. Both
     * buttons have null listeners and only dismiss.
     */
    public static void checkBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String packageName = appContext.getPackageName();
            PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(packageName)) {
                batteryOptimizationHandled = true;
            }
        } else {
            if (isLowMemory()) {
                batteryOptimizationHandled = true;
            }
        }
        if (!batteryOptimizationHandled) {
            ThemedAlertDialog.Builder builder = AdaptiveAlertDialog.Builder.createAdaptive(context);
            builder.setMessageRes(R.string.harmonyos_engine_popup_content);
            builder.setCancelable(false);
            builder.setTitle(context.getString(R.string.harmonyos_engine_popup_title));
            builder.neutralButtonRes(R.string.str_ignore, null);
            builder.positiveButtonRes(R.string.yes, null);
            builder.show2();
            batteryOptimizationHandled = true;
        }
    }

    /**
     * Overwrites any existing file with the platform default charset bytes. Returns false on any
     * exception.
     */
    public static boolean writeStringToFile(String path, String str) {
        try {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(str.getBytes());
            fos.flush();
            fos.close();

        } catch (Exception ee) {
            return false;
        }
        return true;
    }
}
