package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import androidx.work.WorkManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialog.AlertDialogCompat;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.resources.Res.StringRes;
import com.velrodex.sms.theme.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {

  public static String LOG_TAG = "i";
  private static String timestampPattern;
  private static String dateTime24Pattern;
  private static String time24Pattern;
  private static String time12Pattern;
  private static String dateTime12Pattern;
  private static String cachedLine1Number;
  private static String yesterdayLabel;
  private static String datePattern;
  private static String fullDatePattern;
  private static boolean is24HourFormat;
  private static Object LOCK;
  public static String cachedSimOperatorName;
  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;
  private static Method cachedMethod;
  private static Method appOpMethod;

  public static final String PATH_SEPARATOR = "/";
  private static int cachedState;
  private static int cachedOsVersion;
  private static int cachedAppVersion;
  public static int cachedCode;
  public static int specialAccountState;
  private static String cachedName;
  private static String cachedDisplayName;
  public static int cachedCount;
  public static String[] cachedNames;
  public static long lastTimestamp;

  /**
   * Returns -1 for empty text or any failure, 1 when the text already exists (case-insensitive
   * match on the target), and 0 when it was appended and saved.
   */
  public static int addQuickText(Context context, String quickText) {
    if (StringUtil.isEmpty(quickText))
      return -1;

    try {
      SharedPreferences perf = getDefaultPreferences(context);
      String values = perf
              .getString(
                      "pref_key_quicktext_list",
                      addPrefix(AppSettings
                              .getQuickTextJson(context)));

      PairList pl = new PairList(unwrapStyle(values), 1);

      List<ArrowPair> pairs = pl.getPairs();
      for (int i = 0; i < pairs.size(); i++) {
        String qt = ((ArrowPair) pairs.get(i)).getTarget();
        if (quickText.equalsIgnoreCase(qt)) {
          return 1;
        }
      }

      ArrowPair ap = new ArrowPair("1", quickText);
      ap.setDisplayMode(1);
      pl.addPair(ap);
      SharedPreferences.Editor editor = perf.edit();
      editor.putString("pref_key_quicktext_list",
              addPrefix(pl.toString()));
      // commit writes synchronously, so a caller reading the list right after this sees the new
      // entry.
      editor.commit();

    } catch (Exception e) {
      return -1;
    }
    return 0;
  }

  /**
   * Cancels work before jobs.
   */
  public static void resetWorkState() {
    cancelAllWorkInfo();
    cancelJobs();
  }

  public static int getShowSamsungFlag() {
    return getPrefs(MmsApp.getAppContext(), AppSettings.contactGroupName).getInt("ShowSamsung", 1);
  }

  public static Long getAdDrawFailCount(Context context) {
    return getDefaultPreferences(context).getLong("ad_draw_faile_count", 0);
  }

  /**
   * Only a non-null result is cached. A null number is looked up again on the next call.
   */
  public static String getLine1Number3(Context context) {
    if (cachedLine1Number == null)
      cachedLine1Number = ((TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE))
              .getLine1Number();
    return cachedLine1Number;
  }

  /**
   * Returns null when the field is null, the read throws or the value is null. setAccessible lets
   * private fields be read, and for a static field the instance is ignored.
   */
  public static Object readFieldValue(Object monoInstance, Field field) {
    if (field != null) {
      try {
        field.setAccessible(true);
        Object value = field.get(monoInstance);
        if (value != null)
          return value;
      } catch (Exception e) {
      }

    }
    return null;
  }

  /**
   * Three lookups depend on the skin type: the app's own drawable, a "name_<searchFilterName>"
   * variant in the app, or the drawable from the skin package named by getUmValue. An unknown name
   * returns null, because getIdentifier gives 0.
   */
  public static Drawable getSkinDrawable2(String name) {
    Context appContext = MmsApp.getAppContext();
    String skinType = AppSettings.getSkinType(appContext);

    if (AppSettings.defaultSkinType.equalsIgnoreCase(skinType)) {
      Resources resources = appContext.getResources();
      int id = resources.getIdentifier(name, "drawable", appContext.getPackageName());
      if (id == 0) {
        return null;
      } else {

        return resources.getDrawable(id);
      }

    } else if (AppSettings.searchFilterName.equalsIgnoreCase(skinType)) {

      name = name + "_" + AppSettings.searchFilterName;
      Resources resources = appContext.getResources();
      int id = resources.getIdentifier(name, "drawable", appContext.getPackageName());
      if (id > 0)
        return resources.getDrawable(id);
      return null;
    } else {
      String packageName = AppSettings.getUmValue(appContext);

      AppLog.logMessage("", packageName + " skin,name:" + name);

      try {
        int id = getResourceId(name, "drawable", packageName);
        if (id > 0) {

          Resources tR = appContext.getPackageManager().getResourcesForApplication(
                  packageName);
          Drawable drawable = tR.getDrawable(id);
          if (drawable != null)
            return drawable;

        }
      } catch (Exception e) {
        AppLog.logMessage("", "get exception in gethcdrawable");
        logException(e);
      }
    }
    return null;
  }


  /**
   * The name is trimmed. Null means either no manager for that subscription or no name.
   */
  public static String getOperatorName(int simid) {
    String name;
    TelephonyManager tm = getTelephonyManagerForSub(simid);

    if (tm != null && (name = tm.getNetworkOperatorName()) != null)
      return name.trim();
    return null;
  }

  /**
   * Same caching as the line number: only a non-null name is kept.
   */
  public static String getSimOperatorName2(Context context) {
    if (cachedSimOperatorName == null)
      cachedSimOperatorName = ((TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE))
              .getSimOperatorName();
    return cachedSimOperatorName;
  }

  /**
   * Must run before any of the static patterns are read, since they stay null until then. The cast
   * below throws if the format isn't a SimpleDateFormat.
   */
  public static void initDateFormats(Context context) {
    java.text.DateFormat f = getDateFormat4(context);
    String timeformat = android.provider.Settings.System.getString(
            context.getContentResolver(),
            android.provider.Settings.System.TIME_12_24);

    // Only a setting of exactly "24" (any case) selects 24-hour. Null or anything else means
    // 12-hour.
    if (timeformat != null
            && timeformat.equalsIgnoreCase("24")) {
      is24HourFormat = true;
    } else {
      is24HourFormat = false;
    }
    String date_pattern = ((SimpleDateFormat) f).toLocalizedPattern();
    // The quoted ':' is a literal colon. For "MM/dd/yyyy" this yields "MM/dd/yyyy HH':'mm", and
    // the timestamp form appends seconds and milliseconds.
    dateTime24Pattern = date_pattern + " HH':'mm";
    timestampPattern = dateTime24Pattern + "':'ss" + " SSS";
    dateTime12Pattern = date_pattern + " h':'mm' 'a";
    time24Pattern = "HH':'mm";
    time12Pattern = "h':'mm' 'a";
    fullDatePattern = date_pattern;
    yesterdayLabel = context.getString(StringRes.yesterday);
    // the same pattern with the year removed
    datePattern = fullDatePattern.replace("yyyy-", "")
            .replace("yyyy,", "")
            .replace("yyyy/", "")
            .replace("-yyyy", "")
            .replace(", yyyy", "")
            .replace("/yyyy", "")
            .replace("yy", "");
  }


  public static boolean isDefaultSkin(Context appContext) {

    String skinType = AppSettings.getSkinType(appContext);
    if (AppSettings.defaultSkinType.equalsIgnoreCase(skinType))
      return true;
    return false;
  }

  public static boolean isHcLoggedIn() {
    if (AppSettings.isRemoteSmsOpen(appContext)) {
      if (hcautz.getInstance().isLogined(appContext))
        return true;
    }
    return false;

  }

  /**
   * Chooses the host by network operator country. Any operator not matched, including a null one,
   * falls through to the last value.
   */
  public static String getServerUrl() {
    String countryNetworkOperator = getCountryNetworkOperator(appContext);
    if (AppSettings.cryptKeySix.equalsIgnoreCase(countryNetworkOperator))
      return hcautz.getInstance().convertString("B58CC591196613D5F4BA81DBEBEBF48A1755E62E0F6D279A");
    else if (AppSettings.cryptKeySeven.equalsIgnoreCase(countryNetworkOperator))
      return hcautz.getInstance().convertString("2BF2107F0E15F9920293613E1587810FBB7D6435A5622C0621522AA68C6DA63D");
    else if (AppSettings.serverRegion.equalsIgnoreCase(countryNetworkOperator)
            || AppSettings.serverRegionAlt.equalsIgnoreCase(countryNetworkOperator)) {
      return hcautz.getInstance().convertString("D9E6C7212D99D0293B1D556D17962720");
    }
    return hcautz.getInstance().convertString("0940F924D0276188F49D63330E037A0966258763E4639736AEDE0A0949C05327450990A47F732F0AE139DB9B61C2BC3B4A08389D2F9617D177B77A924513171931E14B1D29C5531E");
  }

  /**
   * True only for a content URI whose authority, lowercased, isn't "mms".
   */
  public static boolean isExternalMmsUri(Uri uri) {
    if (uri == null) {
      return false;
    }
    String host = uri.getAuthority();
    boolean result = TextUtils.equals("content", uri.getScheme()) && !host.toLowerCase().equals("mms");
    return result;
  }

  /**
   * An ad switch of 0 disables ads here. Any exception is printed and swallowed.
   */
  public static void showAdInView(Activity activity, int resid) {
    try {
      int ad_switch = AdConfigManage.getConfig().getAd_switch();
      if (ad_switch == 0) {
        return;
      }
      getDisplayDensity();
      showWeightedAd(activity, (LinearLayout) activity.findViewById(resid));
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns false if the post throws, and true otherwise.
   */
  public static boolean sendTfMessage(Context mContext, String phoneNumber, String text) {
    try {
      Map<String, String> postargs = new HashMap<>();
      postargs.put("dst", phoneNumber);
      postargs.put("msg", text);
      String TfUrl = RestClient.hostFour + "/tfsend";
      RestClient.postWithBasicAuth(TfUrl, AppSettings.getTextWithDefault(mContext), AppSettings.getAccountName2(mContext), postargs);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  public static void showSimpleDialog(Context context, String title, String message) {
    AlertDialogCompat.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.positiveButtonRes(StringRes.yes, null);
    dialog.show2();
  }

  /**
   * Returns the bitmap scaled by one factor, always the larger of xs/x and ys/y, so the result
   * keeps its aspect ratio and covers the whole target box (320x331 in landscape, 480x171 in
   * portrait). For example, a 960x300 portrait bitmap gives 0.5 and 0.57, so it is scaled by 0.57
   * to about 547x171.
   */
  public static BitmapDrawable scaleBitmapToDrawable(Bitmap bitmap, boolean isLand) {
    int x;
    int y;

    float xs, ys;
    float scale;
    if (isLand) {
      xs = 320;
      ys = 331;
    } else {
      xs = 480;
      ys = 171;
    }

    x = bitmap.getWidth();
    y = bitmap.getHeight();

    AppLog.logMessage("x:", Integer.toString(x));
    AppLog.logMessage("ys:", Integer.toString(y));
    // Each branch below reduces to that larger ratio. When one side is under target, its ratio is
    // above 1 and wins. When both sides are over or both under, the explicit comparison picks the
    // larger.
    if (x >= xs) {
      if (y >= ys) {
        if (xs / x < ys / y)
          scale = ys / y;
        else
          scale = xs / x;
      } else {
        scale = ys / y;
      }
    } else {
      if (y >= ys) {
        scale = xs / x;
      } else {
        if (xs / x > ys / y)
          scale = xs / x;
        else
          scale = ys / y;
      }
    }

    AppLog.logMessage("scale", Float.toString(scale));
    Matrix matrix = new Matrix();
    matrix.postScale(scale, scale);

    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, x, y, matrix, true);
    return new BitmapDrawable(bitmap2);
  }

  public static void addSmsCounter(int count, Context context) {
    SharedPreferences prefs = getDefaultPreferences(context);
    // The read and the write happen under one lock so concurrent calls through this method don't
    // lose increments.
    synchronized (LOCK) {
      int oldvalue = getSmsCounter(context);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("pref_sms_counter", oldvalue + count);
      editor.commit();
    }
  }

  public static void cancelAllWorkInfo() {
    WorkManager workManager = WorkManager.getInstance();
    // Cancelling first lets pruneWork then drop those records too, since pruning only removes
    // finished work and cancelled work counts as finished.
    workManager.cancelAllWork();
    workManager.pruneWork();
    AppLog.logEverywhere(LOG_TAG, "clearWorkInfoList>");
  }

  /**
   * The survey shows while the recorded count is below the configured cap, so a cap of 0 never
   * shows it.
   */
  public static boolean shouldShowSurvey() {
    int surveyCount = AdConfigManage.getConfig().getSurvey_init_count();
    int initCount = AdConfigManage.getStatisticsCount("survey_init_count");
    return initCount < surveyCount;

  }

  public static Long getAdDrawSuccessCount(Context context) {
    return getDefaultPreferences(context).getLong("ad_draw_success_count", 0);
  }

  /**
   * Any exception from the per-subscription manager falls back to the default line number.
   */
  public static String getLine1NumberForSub(Context context, int subId) {
    TelephonyManager telephonyManager = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
    String line1Number;

    try {
      TelephonyManager tmSubcription = telephonyManager
              .createForSubscriptionId(subId);
      line1Number = tmSubcription.getLine1Number();
    } catch (Exception e) {
      line1Number = telephonyManager.getLine1Number();
    }

    return line1Number;
  }

  /**
   * Takes the text after the last dot: "a.tar.gz" gives "gz" and "file." gives "". Null, empty or
   * dotless paths give "".
   */
  public static String getFileExtension(String path) {

    if (path == null || path.equals("") ||
            path.lastIndexOf(".") == -1) {
      return "";
    }
    return path.substring(path.lastIndexOf(".") + 1);
  }

  public static String getDumpPath(String string) {

    return getVelrodexPath("dump", string);

  }

  // 0: no connection, 2: connected over mobile data, 1: any other connection
  public static int getNetworkType2(Context context) {
    boolean available;

    int networkType = 0;

    if (context != null) {
      ConnectivityManager cm = (ConnectivityManager) context
              .getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo info2 = cm.getActiveNetworkInfo();
      if (info2 != null) {
        available = info2.isConnected();
      } else {
        available = false;
      }
      if (available) {
        // A type of 0 is ConnectivityManager.TYPE_MOBILE.
        if (info2.getType() == 0)
          networkType = 1;

        if (available && networkType != 0)
          networkType = 2;
        else
          networkType = 1;
      }

    }

    return networkType;
  }

  public static Bitmap backgroundBitmap;
  public static BitmapDrawable placeholderDrawable;

  /**
   * Lookup order: cached drawable, then cached bitmap, then the skin package's background. After
   * setSkinBackground, a drawable is built only if backgroundBitmap is now set. Otherwise null is
   * returned and the load is tried again next call.
   */
  public static Drawable getBackgroundDrawable() {
    if (placeholderDrawable != null)
      return placeholderDrawable;
    if (backgroundBitmap != null) {
      placeholderDrawable = new BitmapDrawable(backgroundBitmap);
      return placeholderDrawable;
    }
    String packageName = AppSettings.getUmValue(appContext);
    Drawable drawable = getPluginDrawable(appContext, packageName,
            "drawable/background_conversation_list");
    setSkinBackground(drawable);
    if (backgroundBitmap != null) {
      placeholderDrawable = new BitmapDrawable(backgroundBitmap);
      return placeholderDrawable;
    }
    return null;
  }


  public static void flushPendingQueue() {
    ContactMatcher.getInstance().refresh();
  }

  public static final int COLOR_BLACK = 0xFF000000;
  public static final int COLOR_DARK_GRAY = 0xFF444444;

  private static Context appContext;


  public static Hashtable<Integer, byte[]> colorImageCache;
  public static Hashtable<Integer, Boolean> colorVisibilityCache;

  /**
   * The country codes come from convertString and are compared case-insensitively.
   */
  public static boolean isSpecialAccount(Context context) {

    // A negative state means not yet computed. The result is then stored as 1 or 0 and reused
    // without another lookup.
    if (specialAccountState < 0) {
      String countryIso = AppUtils.getSimCountryIso2(context);

      if (hcautz.getInstance().convertString("358157D653583856").equalsIgnoreCase(countryIso)
              || hcautz.getInstance().convertString("F132D6822848CC67").equalsIgnoreCase(countryIso)) {
        specialAccountState = 1;
      } else {
        specialAccountState = 0;
      }
    }
    return specialAccountState > 0;
  }


  public static boolean isSpecialRegion() {

    String model = getDeviceModel();
    if (AppSettings.specialRegionModel.equalsIgnoreCase(model)
            || AppSettings.altSpecialRegionModel.equalsIgnoreCase(model)) {
      return true;
    }

    return false;
  }

  public static boolean shouldShowDisableDual(Context context) {
    SharedPreferences prefs = getDefaultPreferences(context);
    boolean dual = prefs.getBoolean("pkey_show_disable_dual", false);
    if (dual) {
      return true;
    }

    return false;
  }

  public static void showWeightedAd(final Activity activity, View view) {
    int ad_switch = AdConfigManage.getConfig().getAd_switch();
    if (ad_switch == 0) {
      return;
    }
    LinearLayout view1 = (LinearLayout) view;
    try {
      AppLog.logDefault("adtrace", "amazon enable=" + AdConfigManage.isFailCountAllowed());
      if (AdConfigManage.isFailCountAllowed()) {
        float weight = AdConfigManage.getRandomWeight();
        AppLog.logDefault("adtrace", "ad weight=" + weight);
        float amazon_scale = AdConfigManage.getConfig().getAmazon_scale();
        // The weight picks the banner source by bands. With amazon_scale 0.3 and
        // drawer_inmobi_scale 0.5, a weight of 0.2 gives source 2, 0.6 gives source 1 and 0.9
        // gives source 4. When isNotifyDisabled() holds, the first band's limit becomes 1.
        if (weight < (AppSettings.isNotifyDisabled() ? 1 : amazon_scale)) {
          AppLog.logDefault("adtrace", "amazon");
          showAdBanner(activity, view1, 2, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
              StatsReporter.recordEvent(234);
            }

            @Override
            public void onAdLoadFailed(String reason) {
              StatsReporter.recordEvent(235);
            }
          });
        } else if (weight < (AdConfigManage.getConfig().getAmazon_scale() + AdConfigManage.getConfig().getDrawer_inmobi_scale())) {
          AppLog.logDefault("adtrace", "admob");
          showAdBanner(activity, view1, 1, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
              StatsReporter.recordEvent(238);
            }

            @Override
            public void onAdLoadFailed(String reason) {
              StatsReporter.recordEvent(239);
            }
          });
        } else {
          AppLog.logDefault("adtrace", "mopub");
          showAdBanner(activity, view1, 4, new AdLoadListener() {
            @Override
            public void onAdLoaded() {
              StatsReporter.recordEvent(249);
            }

            @Override
            public void onAdLoadFailed(String reason) {
              StatsReporter.recordEvent(250);
            }
          });
        }
      } else {
        AppLog.logDefault("adtrace", "mopub2");
        showAdBanner(activity, view1, 4, new AdLoadListener() {
          @Override
          public void onAdLoaded() {
            StatsReporter.recordEvent(249);
          }

          @Override
          public void onAdLoadFailed(String reason) {
            StatsReporter.recordEvent(250);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public static void startIntentDefault(Intent intent, int flag) {
    startServiceIntent(intent, flag, 000L);
  }

  public static void showConfirmDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener listener) {
    AlertDialogCompat.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.positiveButtonRes(StringRes.yes, listener);
    dialog.negativeButtonRes(StringRes.no, null);
    dialog.show2();
  }


  public static void saveAdConfigInfo(String configInfo) {
    Context context = MmsApp.getAppContext();
    SharedPreferences.Editor editor = getPrefs(context,
            AppSettings.contactGroupName).edit();

    editor.putString("adconfig_configinfo", configInfo);
    editor.commit();

  }

  /**
   * Doubles each single quote, so "O'Neil" is appended as "O''Neil". No surrounding quotes are
   * added.
   */
  public static void appendEscapedQuotes(StringBuilder buf, String arg) {
    if (arg.indexOf('\'') != -1) {
      final int count = arg.length();
      for (int i = 0; i < count; i++) {
        char c = arg.charAt(i);
        if (c == '\'') {
          buf.append('\'');
        }
        buf.append(c);
      }
    } else {
      buf.append(arg);
    }
  }

  public static void closeQuietly(InputStream closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception ignored) {
      }
    }
  }

  public static boolean isAlwaysTrue() {
    return true;
  }


  public static void showAdBanner(Context context, View ad_layout, int adsource, AdLoadListener listener) {
    try {
      // Nothing is shown without a network connection.
      if (!isNetworkConnected(context))
        return;
      if (ad_layout != null) {
        ((LinearLayout) ad_layout).setGravity(Gravity.CENTER);
        if (isFeatureDisabled()) {
          adsource = 3;
        }
        if (adsource == 2) {
          if (isFeatureDisabled()) {
            return;
          }

        }
      }
    } catch (Exception e) {

    }
  }

  public static final Pattern CAPTURE_PATTERN;


  /**
   * Unlike getFileExtension, this splits at the first dot, so "a.tar.gz" gives "tar.gz". With no
   * dot, the MIME map decides, and that can return null. An empty name gives "".
   */
  public static String getExtensionFromMime(String fileName, String contentType) {
    if (!StringUtil.isEmpty(fileName)) {
      int dot = fileName.indexOf(".");
      if (dot == -1) {
        return MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(contentType);
      }
      return fileName.substring(dot + 1, fileName.length());
    }
    return "";
  }

  /**
   * Creates the directory on first use. Returns null if building the path throws.
   */
  public static String getVelrodexPath(String name, String fname) {

    try {
      String path = getCachedDeviceId() + AssetUtil.resolvePath("/velrodex/"
              + name + "/");
      File mFile = new File(path);
      if (!mFile.exists()) {
        mFile.mkdirs();
      }
      return path + fname;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static int cachedActivityTitle;

  public static SharedPreferences getAdPreferences(Context context) {
    SharedPreferences prefs = getPrefs(context, AppSettings.contactGroupName);
    return prefs;
  }

  public static CharSequence getTitleText(String title) {
    return getEmojiText(title, true);
  }


  /**
   * Sets summary, button text and click action for the three notify modes. Any other mode leaves
   * the preference untouched.
   */
  public static void setupNotifyPluginPref(Context context, ButtonPreferenceFix buttonPreference) {

    if (buttonPreference != null) {
      if (AppSettings.getNotifyMode() == AppSettings.messageCursor) {
        buttonPreference
                .setSummary(context
                        .getString(StringRes.pref_plugin_notify_icon_setting_title)
                        + "\n("
                        + context.getString(StringRes.status_on)
                        + ")");
        buttonPreference.setText2(context.getString(StringRes.go_uninstall));

        buttonPreference.setClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            Uri packageUri = Uri.parse("package:com.velrodex.plugin.notifysp");
            Intent uninstallIntent = new Intent(
                    Intent.ACTION_DELETE, packageUri);
            context.startActivity(uninstallIntent);

          }
        });
      } else if (AppSettings.getNotifyMode() == AppSettings.messageLimit) {
        buttonPreference
                .setSummary(context
                        .getString(StringRes.pref_plugin_notify_icon_setting_title)
                        + "\n("
                        + context.getString(StringRes.status_off)
                        + ")");
        buttonPreference.setText2(context.getString(StringRes.go_open));

        buttonPreference.setClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            Intent messageLimitIntent = AppUtils.getContext()
                    .getPackageManager()
                    .getLaunchIntentForPackage(
                            "com.velrodex.plugin.notifysp");
            context.startActivity(messageLimitIntent);

          }
        });
      } else if (AppSettings.getNotifyMode() == AppSettings.defaultNotifyMode) {// not
        // install
        buttonPreference
                .setSummary(context
                        .getString(StringRes.pref_plugin_notify_icon_setting_title)
                        + "\n("
                        + context.getString(StringRes.status_no_install)
                        + ")");
        buttonPreference.setText2(context.getString(StringRes.go_install));
        buttonPreference.setClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {

            Uri uri = Uri.parse("https://m.vendor.example/plugin");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

          }
        });

      }
    }

  }

  /**
   * A null set means "is whitespace" instead of membership.
   */
  private static boolean isCharInSet(char c, char[] set) {
    if (set == null)
      return Character.isWhitespace(c);
    for (char s : set) {
      if (c == s) {
        return true;
      }
    }
    return false;
  }


  /**
   * Shows the prompt only for a supported language whose package can't be loaded.
   * getResourcesForApplication throws when that package isn't installed.
   */
  public static boolean shouldShowPluginPrompt(String defaultValue) {

    SharedPreferences prefs = getDefaultPreferences(appContext);
    // means user want to disable
    if (prefs.getBoolean("pref_ignore_" + defaultValue, false))
      return false;

    if (isSupportedNumber(defaultValue)) {
      return false;
    }
    // An installed language package means no prompt is needed.
    if (isSupportedLanguage(defaultValue)) {
      try {

        appContext.getPackageManager().getResourcesForApplication(
                AppUtils.getLangPackageName(defaultValue));
        return false;
      } catch (Exception e) {
        return true;
      }

    }

    return false;
  }


  public static boolean isOneValue(int age) {
    if (age == 1)
      return true;
    return false;
  }


}
