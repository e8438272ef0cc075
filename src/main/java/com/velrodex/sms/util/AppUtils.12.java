package com.velrodex.sms.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.dialog.AlertDialogBase;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.privacy.ConnectivityUtils;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.rcs.MmsHeaderProvider;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.theme.ThemedAlertDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class AppUtils extends CommonUtils {
  
    public static BitmapDrawable placeholderDrawable;
    public static final String PATH_SEPARATOR = "/";
    public static final int VALUE_TWO = 2;
    public static Method cachedMethod;
    /**
     * Keyed by full preference key; fixPreferenceSuffixes removes the same key here that it
     * removes from preferences.
     */
    public static Map<String, String> cachedMapD2;
    /**
     * Keyed by the key's suffix (the part after the last underscore), not by the full preference
     * key.
     */
    public static Map<String, String> cachedMapC2;
    private static String cachedKey;
    private static String cachedCountryIso;
    
    private static int cachedFlag;
    public static int cachedCount;
    private static Context appContext;
    // Cached CyanogenMod check: -1 not checked yet, 0 no, 1 yes.
    private static int activityState = -1;
    public static final int COLOR_LIGHT_GRAY = 0xFFcccccc;
    public static int brightnessModeCache;
    
    public static boolean appStartedFlag;
    
    public static int errorCount;
    public static long lastCheckTime;
    
    /**
     * Returns true when checkDate equals either bound exactly, so both ends count as inside. All
     * three dates must be non-null.
     */
    public static boolean isDateInRange(Date checkDate, Date startDate, Date endDate) {
        if (checkDate.getTime() == startDate.getTime() || checkDate.getTime() == endDate.getTime()) {
            return true;
        } else {
            Calendar aCal = Calendar.getInstance();
            aCal.setTime(checkDate);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate);
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate);
            
            // An end before the start is read as a range that wraps around, so any time after the
            // start or before the end is inside. For example, with start at 22:00 and end at 06:00
            // on the same day, 23:00 and 05:00 match but 12:00 does not.
            if (endCal.before(startCal)) {
                if (aCal.after(startCal) || aCal.before(endCal)) {
                    return true;
                }
            } else if (aCal.after(startCal) && aCal.before(endCal)) {
                return true;
            }
            return false;
        }
    }
    
    /**
     * The result is computed once and cached in activityState. Only this method assigns that
     * field, so later changes to the property are not seen.
     */
    public static boolean isCyanogenMod() {
        if (activityState < 0) {
            try {
                String versionName = SystemProperties.get("ro.modversion");
                if (!TextUtils.isEmpty(versionName)) {
                    // Expects a value of the form "CyanogenMod-<version>". Any other prefix, or a
                    // value with more than one dash, leaves the result at "no".
                    String[] nameSeq = versionName.split("-");
                    if ((nameSeq.length == 2)
                            && (nameSeq[0].equalsIgnoreCase("CyanogenMod"))) {
                        versionName = nameSeq[1];
                        nameSeq = versionName.split("\\.");
                        if (nameSeq.length == 4) {
                            long vv = Long.parseLong(nameSeq[0]) * 10000l
                                    + Long.parseLong(nameSeq[1]) * 1000l
                                    + Long.parseLong(nameSeq[2]) * 10l
                                    + Long.parseLong(nameSeq[3]);
                            // The threshold 42100 equals "4.2.10" under these weights. The
                            // comparison is strict, so "4.2.10" itself is not accepted, while
                            // "4.3" (43000) is.
                            if (vv > 42100l) {
                                activityState = 1;
                            }
                        } else if (nameSeq.length == 3) {
                            long vv = Long.parseLong(nameSeq[0]) * 10000l
                                    + Long.parseLong(nameSeq[1]) * 1000l
                                    + Long.parseLong(nameSeq[2]) * 10l;
                            if (vv > 42100l) {
                                activityState = 1;
                            }
                        } else if (nameSeq.length == 2) {
                            long vv = Long.parseLong(nameSeq[0]) * 10000l
                                    + Long.parseLong(nameSeq[1]) * 1000l;
                            if (vv > 42100l) {
                                activityState = 1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            
            // Any path that did not set 1 stores 0, so the property is never read twice.
            if (activityState < 0) {
                activityState = 0;
            }
            
        }
        
        return activityState > 0;
    }
    
    /**
     * Returns false when no TelephonyManager is available for the slot.
     */
    public static boolean isCarrierNameMatch(int slot) {
        boolean result = false;
        TelephonyManager telManager = getTelephonyManagerForSub(slot);
        if (telManager != null) {
            String carrierName = telManager.getNetworkOperatorName();
            if (StringUtil.isEmpty(carrierName)) {
                carrierName = carrierName.trim();
            }
            // The operator name is compared case-insensitively with a fixed constant. The second
            // check accepts any operator listed by MmsHeaderProvider, whatever this slot's name
            // is.
            if (AppPrefs.ENCRYPTED_CONST_5
                    .equalsIgnoreCase(carrierName)
                    || isCurrentOperatorIn(MmsHeaderProvider.operatorNames)) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Shows only the stack frames, one per line, under the tag. The exception's message is not
     * included. The context must be able to host a dialog.
     */
    public static void reportException(final Exception exception,
            final Context context, final String tag) {
        AlertDialogBase.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < exception.getStackTrace().length; i++) {
            sb.append(exception.getStackTrace()[i].toString() + "\n");
        }
        builder.setMessage("tag=" + tag + "\n" + sb.toString());
        builder.positiveButtonText("OK", null);
        builder.show2();
    }
    
    public static void saveAdDrawFailCount(Context context, Long l) {
        SharedPreferences.Editor e = CommonUtils.getDefaultPreferences(context).edit();
        // Readers must use this exact key spelling. commit() writes synchronously on the calling
        // thread.
        e.putLong("ad_draw_faile_count", l);
        e.commit();
    }
    
    public static void showNoInternetAlert(Context context) {
        AlertDialogBase.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setTitleRes(ResourceIds.StringRes.no_internet_alert_title);
        builder.setMessageRes(ResourceIds.StringRes.no_internet_alert_message);
        // The positive button only dismisses the dialog; it starts no settings screen or retry.
        builder.positiveButtonRes(ResourceIds.StringRes.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show2();
    }
    
    public static void sendDelayedBroadcast(final android.content.Context context,
            final int state) {
        try {
            // The send runs on its own thread so the 4-second wait does not block the caller. The
            // surrounding try only covers creating and starting the thread; exceptions inside
            // run() are not caught there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    
                    try {
                        // If the sleep is interrupted, the trace is printed and the broadcast is
                        // still sent immediately.
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(hcautz.getInstance()
                            .convertString("7C35659A6092FD18B7DB60EF961AB7ADA21D91F7F79DFF5BC8FDC1D320E77B5E8BE6E36C84B8E8DA"));
                    // Carries a fixed int extra of 306, plus the state passed as a String rather
                    // than an int.
                    intent.putExtra(hcautz.getInstance().convertString(
                                    "DE572E61BF1EB097"), 306);
                    intent.putExtra(hcautz.getInstance().convertString(
                                    "78B798CCE9900D2D"), String.valueOf(state));
                    context.sendBroadcast(intent);
                }
            }).start();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the absolute path of the copied file, or null in these cases: the stream is not
     * file-backed, the directory cannot be created, or any read, write or close fails.
     */
    public static String copyUriToFile(Context context, Uri uri, String nFileName,
            boolean broadcast) {
        ContentResolver contentResolver = context.getContentResolver();
        InputStream input = null;
        FileOutputStream fOut = null;
        File file = null;
        try {
            input = contentResolver.openInputStream(uri);
            // Only providers that hand back a FileInputStream are copied. Any other stream type
            // falls through and returns null without writing a file.
            if (input instanceof FileInputStream) {
                FileInputStream imageSource = (FileInputStream) input;
                
                file = new File(nFileName);
                File file_dir = file.getParentFile();
                // Creates missing parent directories. An existing directory skips mkdirs.
                if (file_dir.exists() || file_dir.mkdirs()) {
                    fOut = new FileOutputStream(file);
                    
                    byte[] buffer = new byte[8196];
                    int read;
                    while ((read = imageSource.read(buffer, 0, 8196)) != -1) {
                        fOut.write(buffer, 0, read);
                    }
                    if (broadcast) {
                        context.sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(file)));
                    }
                    // The media scan request is sent before the finally block closes the output
                    // stream.
                    return file.getAbsolutePath();
                    
                } else {
                    AppLog.logEverywhere("",
                            "[MMS] copyPart: mkdirs for " + file_dir.getPath()
                                    + " failed!");
                    return null;
                }
            }
            return null;
            
        } catch (IOException e) {
            AppLog.logInfoError("", "IOException caught while opening or reading stream",
                    e);
            return null;
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLog.logInfoError("",
                            "IOException caught while closing stream", e);
                    return null;
                }
            }
            if (null != fOut) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    AppLog.logInfoError("",
                            "IOException caught while closing stream", e);
                    return null;
                }
            }
            
        }
    }
    
    public static void showKeywordLabels(String style, final TextView tv,
            Context context) {
        // A null or empty style does nothing. Otherwise the unwrapped style is split on commas,
        // and each piece goes to applyFontStyle.
        if (!StringUtil.isEmpty(style)) {
            String[] keys = unwrapStyle(style).split(",");
            applyFontStyle(keys, tv, context);
        }
    }
    
    /**
     * For every preference key, the part after the last underscore is taken as a number suffix.
     * Keys whose suffix is the same number as num, but written differently, are removed. For
     * example, with key "a_b_123" the suffix is "123". A key without an underscore uses the whole
     * key as its suffix.
     */
    public static void fixPreferenceSuffixes(Context context, String num) {
        try {
            
            SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
            Map<String, ?> map = prefs.getAll();
            if (map != null && map.size() > 0) {
                Iterator iterator = map.keySet().iterator();
                SharedPreferences.Editor editor = prefs.edit();
                // Removals go to the editor and take effect only at commit(), so they do not
                // disturb this iteration over the map from getAll().
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String splits[] = key.split("_");
                    if (splits != null && splits.length > 0) {
                        String suffix = splits[splits.length - 1];
                        // An exact case-insensitive match is kept. Only other spellings of the
                        // same number are dropped.
                        if (!suffix.equalsIgnoreCase(num)
                                && AppUtils.isSameNumber(suffix, num)) {
                            AppLog.logMessage("",
                                    "correct suffix:" + suffix + " to :" + num);
                            editor.remove(key);
                            if (cachedMapD2 != null) {
                                cachedMapD2.remove(key);
                            }
                            if (cachedMapC2 != null) {
                                cachedMapC2.remove(suffix);
                            }
                            
                        }
                    }
                }
                // Any exception before this line is swallowed, and preferences stay unchanged.
                editor.commit();
            }
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Sorts the caller's list in place before joining it. For example, ["b", "a"] gives
     * "client/android//Acme<a<b<", and the list is left as ["a", "b"].
     */
    public static String buildSortedKey(ArrayList<String> itemsList) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append("client/android//Acme<");
        if (itemsList != null) {
            Collections.sort(itemsList);
        }
        for (String item : itemsList) {
            keyBuilder.append(item);
            keyBuilder.append("<");
        }
        return keyBuilder.toString();
    }
    
    public static String getAppPackageName() {
        // A fixed string, independent of the package the app is actually installed under.
        return "com.acme.app.nextsms";
        
    }
    
    /**
     * Builds a multi-line diagnostic text from device, SIM, preference, ad-config and counter
     * state. Sections are separated by newlines, and a blank line comes before the background-load
     * status.
     */
    public static String buildDebugInfo(Context context) {
        Calendar.getInstance();
        Date curdate = new Date(System.currentTimeMillis());
        String date = null;
        // The fallback below runs only if formatting here throws. It needs java.time, so on API
        // levels below 26 the date stays null and prints as "null".
        try {
            date = String.format("%s_%s", curdate.toString(),
                    String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {

            if (AppUtils.isSdkAtLeast26()) {
                DateTimeFormatter formatter = DateTimeFormatter
                        .ofPattern("yyyy/MM/dd HH:mm:ss").withZone(ZoneId
                                .systemDefault());
                Instant instant = Instant.now();

                date = formatter.format(instant);
            }
        }

        String CarrierName = getOperatorName(AppUtils.getAppContext2());
        String NetOper = getNetworkOperator(AppUtils.getAppContext2());
        String SimOper = getSimOperator(AppUtils.getAppContext2());
        String SimCountryIso2 = getSimCountryIso2(AppUtils.getAppContext2());
        String CountryIso = MmsApp.getCountryIso();
        String LangCode = Locale.getDefault().toString();
        String manufacturer = Build.MANUFACTURER;
        int pc = 0;
        String dateFormat = getDatePattern(AppUtils.getAppContext2());
        getVersionCodeInt();
 
        String osVersionNumber = Build.VERSION.SDK;
        // Build.VERSION.SDK is a String, so it is parsed here. A non-numeric value would throw out
        // of this method.
        int osVersion = Integer.valueOf(osVersionNumber);
        int dsVersion = MultiSimProvider.detectSimType();
        boolean dsSwitch = MultiSimProvider.getInstance(AppUtils.getAppContext2()).supportsSlotSwitch();
        try {
            // The TelephonyManager method is found by name through reflection. Any failure, or a
            // null result, leaves pc at 0.
            Object tm = getAppContext2().getSystemService(Context.TELEPHONY_SERVICE);
            String methodName = hcautz.getInstance().convertString("B0A3207CCC808316C6F8DE0619A11A50");
            Method declaredMethod = getDeclaredMethodSafe(TelephonyManager.class,
                    methodName);
            Object resObj = declaredMethod.invoke(tm);
            if (resObj != null) {
                pc = Integer.valueOf(resObj.toString()).intValue();
            }
          
        } catch (Exception e) {
          
        }
        int ds = AppPrefs.getCurrentMmsCl();
        String launcher = getDefaultLauncherPackage();
        String mxpn = "pn=" + SendDispatcher.getInstance(context).getPnValue() + ",mx="
                + SendDispatcher.getInstance(context).getMxValue();
        boolean isAutoRetrieval = AppPrefs.isMmsAutoRetrieval(appContext);
        
        String info = "Date=" + date + ",Hc Version="
                + AppUtils.getVersionNameWithCode() + ",Andorid Ver=" + osVersion + ",CarrierName="
                + CarrierName + ",sim Country Name=" + SimCountryIso2 + ",country name=" + CountryIso + ",df="
                + dateFormat + ",Device=" + getDeviceModel() + ",Manufactory="
                + manufacturer + ",Lang=" + LangCode + ",net oper=" + NetOper
                + ",sim oper=" + SimOper + ",network type=" + ConnectivityUtils.getNetworkTypeName(AppUtils.getAppContext2())
                + ",DS="+dsVersion+"="+dsSwitch+",pc="+String.valueOf(pc)+",WS="+AppPrefs.isCarrierOperator()
                + ",MS="+AppPrefs.getMmsFramework()+"&"+AppPrefs.getCurrentMmsCl()+",ND="+AppPrefs.isLargeScreenMode()
                + ",pmn="+ds+" ,is Auto Retrieve="+isAutoRetrieval;
        
        if (hcautz.getInstance().isLogined(AppUtils.getAppContext2())) {
            
            info += (",Username="
                    + AppPrefs.getAccountName(AppUtils.getAppContext2()) + ",isVIP="
                    + hcautz.getInstance().isVipMember(AppUtils.getAppContext2()));
        }
        String other = ",os number=" + Build.DISPLAY + ",launcher=" + launcher;
        
        String type_1 = "ab="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getDrawer_amazon_back() + ",af="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getDrawer_amazon_refresh() + ",mb2="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub2_back() + ",mb="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub_back() + ",mf2="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub2_refresh() + ",mf="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub_refresh() + ",smb="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getSmaato_back() + ",smf="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getSmaato_refresh();
        
        String type_2 = "aup="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getAmazon_up() + ",mup2="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub2_up() + ",mup="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub_up() + ",smup="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getSmaato_up();
        
        String type_3 = "ado="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getAmazon_below() + ",mdo2="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub2_below() + ",mdo="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub_below() + ",smdo="
                + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getSmaato_below();
        
        String type_5 = "";
        
        com.velrodex.sms.adconfig.AdConfigManage.getConfig().getDrawer_mopub_back();
        com.velrodex.sms.adconfig.AdConfigManage.getConfig().getDrawer_mopub_refresh();
        
        String bgLoadStatus = com.velrodex.sms.adconfig.AdConfigManage.getBgLoadDebugInfo();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi status are joined with no separator, for example
        // "mb:true,falsewf:true,true". "nulll" marks a network type the system does not report.
        if (connectivity != null) {
            
            NetworkInfo mbinfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String mbStatus = "";
            if (mbinfo == null) {
                mbStatus = "mb:nulll";
            } else {
                mbStatus = "mb:" + mbinfo.isAvailable() + "," + mbinfo.isConnected();
            }
            NetworkInfo wfinfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wfinfo == null) {
                mbStatus += "wf:nulll";
            } else {
                mbStatus += "wf:" + wfinfo.isAvailable() + "," + wfinfo.isConnected();
            }
            
            bgLoadStatus += ",,," + mbStatus;
        }
        
        type_5 = "mbr="
                + String.valueOf(com.velrodex.sms.adconfig.AdConfigManage.getConfig().getAdrate_data());
        type_5 += ",MMa_s=" + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getAmazon_data_switch();
        type_5 += ",MMm_s=" + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub_data_switch();
        type_5 += ",MMm_s2=" + com.velrodex.sms.adconfig.AdConfigManage.getConfig().getMopub2_data_switch();
        
        // Each counter is read from a preference whose key is built from a fixed StatsReporter
        // index.
        long applMbs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(451));
        long applMfs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(453));
        AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(450)).longValue();
        long applMMmfs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(452));
        
        long applMbf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(455));
        long applMff = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(457));
        long applMMmbf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(454));
        long applMMmff = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(456));
        
        long dismbs2 = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(459));
        long dismfs2 = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(461));
        long dismmmbs2 = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(458));
        long dismmmfs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(460));
        
        long dismbf2 = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(463));
        long dismff2 = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(465));
        long dismmmbf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(462));
        AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(463)).longValue();
        
        long amabs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(329));
        long amafs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(331));
        long amambs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(328));
        long amamfs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(330));
        
        long amabf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(285));
        long amaff = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(241));
        long amambf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(332));
        long amamff = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(334));
        
        long smbs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(310));
        long smfs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(312));
        long smbf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(311));
        long smff = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(313));
        
        long mdrs = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(383));
        long mdrf = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(384));
        
        long asDr = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(441));
        long asCr = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(442));
        
        long asDtcms = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(427));
        long asDtcws = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(428));
        long asCms = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(433));
        long asCws = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(434));
        
        long asDtdms = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(411));
        long asDtdws = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(412));
        long asDms = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(417));
        long asDws = AppUtils.getLongPref(appContext, StatsReporter.buildIndexKey(418));
        
        String disStr = "dis mbs2=" + dismbs2 + ",dis mbf2=" + dismbf2 + ",dis mfs2="
                + dismfs2 + ",dis mff2=" + dismff2 +
                "appl mbs=" + applMbs + ",appl mbf=" + applMbf + ",appl mfs="
                + applMfs + ",appl mff=" + applMff +
                ",ama abs=" + amabs + ",ama abf=" + amabf + ",ama afs="
                + amafs + ",ama aff=" + amaff +
                ",smbs=" + smbs + ",smbf=" + smbf + ",smfs=" + smfs
                + ",smff=" + smff +
                ",mdrs=" + mdrs + ",mdrf=" + mdrf;
        
        String disMMStr = "dis MMmbs2=" + dismmmbs2 + ",dis MMmbf=" + dismmmbf + ",dis MMmfs="
                + dismmmfs + "dis MMmbs=" + dismmmbs2 + ",appl MMmbf=" + applMMmbf + ",appl MMmfs="
                + applMMmfs + ",appl MMmff=" + applMMmff +
                ",ama MMabs=" + amambs + ",ama MMabf=" + amambf + ",ama MMafs=" + amamfs
                + ",ama MMaff=" + amamff;
        
        String asStr = "as dr=" + asDr + ",as cr=" + asCr + ",as dtcms=" + asDtcms
                + ",as dtcws=" + asDtcws + ",as cms=" + asCms + ",as cws=" + asCws + ",as dtdms="
                + asDtdms + ",as dtdws=" + asDtdws + ",as dms=" + asDms + ",as dws=" + asDws;
        
        String ch = "\n" + info + other + "," + mxpn + "\n" + type_1 + "\n" + type_2 + "\n" + type_3 + "\n" + disStr + "\n" + disMMStr + "\n" + asStr
                + "\n" + type_5 + "\n\n" + bgLoadStatus;
        boolean isAutoDownload = AppPrefs.isMmsAutoRetrieval(appContext);
        boolean isNotifyAfterDownload = AppPrefs.isNotifyAfterDownloaded(context);
        String ptx = KeyboardHelper.getEmojiState(context);
        
        String ptStr = "emo" + ptx + "," + AppPrefs.getVersionLevel(context);
        // The S counters stay -1 unless this app is the default SMS app, so -1 means "not counted"
        // rather than "none".
        int Sc = -1;
        int Scs = -1;
        int Scm = -1;
        // The H counters stay 0 when the feature is off; the trailing Syed flag tells that case
        // apart from an actual count of zero.
        int Hc = 0;
        int Hcs = 0;
        int Hcm = 0;
        int Hcnp = 0;
        if (AppUtils.isDefaultSmsApp(AppUtils.getAppContext2())) {
            Sc = MessageStore.getInstance(AppUtils.getAppContext2()).countConversations();
            Scs = MessageStore.getInstance(AppUtils.getAppContext2()).countDefaultSms();
            Scm = MessageStore.getInstance(AppUtils.getAppContext2()).countDefaultMms();
        }
        boolean syncEnabled = AppPrefs.isFloatingEnabled(AppUtils.getAppContext2());
        if (syncEnabled) {
            Hc = ContentTypes.countConversations();
            Hcs = ContentTypes.countSms();
            Hcm = ContentTypes.countMms();
            Hcnp = ContentTypes.countNpMessages();
            
        }
        String strChat = "sc=" + Sc + ",scs=" + Scs + ",scm=" + Scm + ",hc=" + Hc + ",hcs=" + Hcs + ",hcm=" + Hcm +
                ",hcnp=" + Hcnp + ",Syed=" + String.valueOf(syncEnabled);
        String ch2 = ch + "\n" + strChat + "\n"
                + "isAutoDownload=" + isAutoDownload + ","
                + "isNotifyAfterDownload=" + isNotifyAfterDownload + ",pt=" + ptStr;
        return ch2;
    }
    
}
