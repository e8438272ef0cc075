package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.alert.HcAlertDialog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.dialogs.DialogHelper;
import com.velrodex.sms.hk.R;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.storage.ExternalDirs;
import com.velrodex.sms.task.TaskRunner;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AppResources;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.ui2.IncompatibleAppsActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Random;
import java.util.regex.Pattern;

public class AppUtils extends CommonUtils {

  private static final String SHARE_PATTERN = "^(@@share@@)(\\S*@@@){5}";
  public static int bitmapGeneration;
  public static final int      STATE_ONE                              = 1;
  public static final int      STATE_TWO                              = 2;
  public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;
  private static String cachedText;
  private static int cachedExternalFlag;
  private static SimpleDateFormat dateFormat;
  private static SimpleDateFormat dateFormat2;
  public static String cachedKey;
  public static String cachedPath;
  public static int cachedCount;
  private static String cachedName;
  private static Context appContext;
  private static String cachedLabel;
  private static Uri   cachedUri;
  private static Hashtable<String, Integer> keyToIdMap;
  public static String            NSLOG_NAME;
  public static String cachedValue;
  public static int cachedIndex;
  private static Bitmap             cachedBitmap;
  private static final int DEFAULT_BRIGHTNESS;
  private static final int MIN_BRIGHTNESS;
  public static Bitmap              backgroundBitmap;
  public static BitmapDrawable      placeholderDrawable;
  private static LinkedList<Bitmap> bitmapCache;
  private static LinkedList<int[][]> pendingArrays;
  public static long cachedTime;
  public static boolean appStartedFlag;
  public static final Pattern CAPTURE_PATTERN;
  private static int  cachedState;

  /**
   * Returns the file on success and null if copying or flushing fails. The input stream is not
   * closed here, so the caller still owns it.
   */
  public static File copyToFile(Context context, InputStream input, File file) {
    OutputStream output = null;
    try {
      output = new FileOutputStream(file);
      copyStream(input, output);
      return file;
    } catch (Exception e) {
      AppLog.error("build", "Error while copying content ", e);
      return null;
    } finally {
      if (output != null) {
        try {
          output.flush();
        } catch (IOException e) {
          AppLog.error("build", "error trying to flush the outputStream", e);
          return null;
        } finally {
          try {
            output.close();
          } catch (IOException e) {
          }
        }
      }
    }
  }

  public static String buildUrlHash(String value) {
    return digestString(value + "sampleurl.");
  }

  public static String getAnrDumpPath() {
    return ExternalDirs.getRootPath() + "/hc_anr_dump.txt";
  }

  /**
   * Reads only the first row. Returns null when the query yields no cursor or no rows, and throws
   * if the result has no _data column. The cursor is always closed.
   */
  public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
    String[] projection = {"_data"};
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  /**
   * A forward slash is searched first; a backslash is used only if the path has no forward slash.
   * A path without either separator is returned unchanged, extension included. For example,
   * "a/b.txt" with withExtension false gives "b".
   */
  public static String getFileName(String path, boolean withExtension) {
    int index = path.lastIndexOf("/");
    if (index == -1) {
      index = path.lastIndexOf("\\");
    }
    if (index != -1) {
      index++;
      String name = path.substring(index, path.length());
      if (withExtension) {
        return name;
      }
      path = removeExtension(name);
    }
    return path;
  }

  public static String describeApp() {
    return ContextHelper.describe(MmsApp.getContext());
  }

  /**
   * Returns null for an empty sound. A sound that RingtoneManager can resolve is kept; otherwise
   * the default notification sound is used. In both cases a file URI replaces the original only
   * when preferFileUri() is set and a path is found, and any error keeps the original URI.
   */
  public static Uri getNotificationAudioUri(String sound) {
    AppLog.debug("", "getNotificationAudioUri=" + sound);
    if (StringUtils.isEmpty(sound)) {
      return null;
    }
    Uri uri = normalizeUri(Uri.parse(sound));
    AppLog.debug("", "uri1=" + uri + ",isUriExisted=" + isUriExisted(appContext, uri));
    Ringtone ringtone = RingtoneManager.getRingtone(appContext, uri);
    AppLog.debug("", "rt=" + ringtone);
    if (ringtone != null) {
      try {
        if (preferFileUri()) {
          String filePath = getFilePathFromUri(getAppContext2(), uri);
          if (!StringUtils.isEmpty(filePath)) {
            uri = Uri.fromFile(new File(filePath));
          }
        }
      } catch (Exception e) {
      }
      return uri;
    }
    // the ringtone is not available, fall back to the default sound
    Uri defaultUri = normalizeUri(Uri.parse(AppPrefs.DEFAULT_NOTIFICATION_SOUND));
    try {
      if (preferFileUri()) {
        String filePath = getFilePathFromUri(getAppContext2(), defaultUri);
        if (!StringUtils.isEmpty(filePath)) {
          AppLog.debug("", "return file uri1=" + filePath);
          defaultUri = Uri.fromFile(new File(filePath));
        }
      }
    } catch (Exception e) {
    }
    return defaultUri;
  }

  public static SharedPreferences getUserPreferences(Context context) {
    return getPreferences(context, AppPrefs.getPrefsName(context));
  }

  public static void recycleBitmap(Bitmap bitmap) {
    // Adds the bitmap to bitmapCache; the bitmap itself is not recycled here.
    bitmapCache.add(bitmap);
  }

  public static boolean isIgnoreBatteryIntentAvailable() {
    return isSdkAtLeast23() && isIntentAvailable(createIgnoreBatteryIntent());
  }

  /**
   * The first call with no stored history records now and returns true. The schedule "-1" never
   * resets. Every positive result stores now as the new history, and all day and month comparisons
   * use the default time zone.
   */
  public static boolean shouldResetCounter(Context context, long now, String schedule) {
    if ("-1".equals(schedule)) {
      return false;
    }
    SharedPreferences preferences = CommonUtils.getDefaultPreferences(context);
    long lastReset = preferences.getLong("pref_auto_reset_counter_history", -1L);
    if (lastReset == -1L) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("pref_auto_reset_counter_history", now);
      editor.commit();
      return true;
    }
    // Monthly schedule: resets on the first call in a calendar month that differs from the last
    // reset.
    if (schedule.equalsIgnoreCase("* 1 * *")) {
      Date date = new Date(now);
      Date lastDate = new Date(lastReset);
      if (date.getYear() == lastDate.getYear() && date.getMonth() == lastDate.getMonth()) {
        return false;
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("pref_auto_reset_counter_history", now);
      editor.commit();
      return true;
    }
    // Daily schedule: resets on the first call on a calendar day that differs from the last reset.
    if (schedule.equalsIgnoreCase("* * 0 *")) {
      Date date = new Date(now);
      Date lastDate = new Date(lastReset);
      if (date.getYear() == lastDate.getYear() && date.getMonth() == lastDate.getMonth()
              && date.getDate() == lastDate.getDate()) {
        return false;
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("pref_auto_reset_counter_history", now);
      editor.commit();
      return true;
    }
    if (schedule.equalsIgnoreCase("custom")) {
      // The stored reset day is zero-based and getDate() is one-based, so a stored 0 means the 1st
      // of the month. A reset only happens if a call falls on that day, and only once on that day.
      int resetDay = AppPrefs.getResetDay(context) + 1;
      Date date = new Date(now);
      Date lastDate = new Date(lastReset);
      if (date.getYear() == lastDate.getYear() && date.getMonth() == lastDate.getMonth()
              && date.getDate() == lastDate.getDate()) {
        return false;
      }
      if (date.getDate() != resetDay) {
        return false;
      }
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("pref_auto_reset_counter_history", now);
      editor.commit();
      return true;
    }
    return false;
  }

  public static boolean startsWithEncodedPrefix(String value) {
    return value != null && value.toLowerCase()
            .startsWith(hcautz.getInstance().convertString("FD201D796A6209C08AA9F6558BFA2D7CEFA459A20F0D09E0"));
  }

  /**
   * Logs every row, which leaves the cursor past the last row. A column whose getString fails is
   * logged as a blob.
   */
  public static void printCursor(Cursor cursor) {
    if (cursor.moveToFirst()) {
      logToFile("", "column Count=" + String.valueOf(cursor.getColumnCount()), appContext);
      int row = 0;
      do {
        row++;
        for (int column = 0; column < cursor.getColumnCount(); column++) {
          String columnName = cursor.getColumnName(column);
          try {
            logToFile("", "start print column" + columnName, appContext);
            String string = cursor.getString(column);
            if (string != null) {
              logToFile("", "row num=" + String.valueOf(row) + ",column id=" + column + ",,column " + columnName + "="
                      + string, appContext);
            } else {
              logToFile("", "row num=" + String.valueOf(row) + ",column " + columnName + "=Null", appContext);
            }
          } catch (Exception e) {
            AppLog.debug("row num=" + String.valueOf(row) + ",column " + columnName + "=", "is blob");
          }
        }
      } while (cursor.moveToNext());
    }
  }

  /**
   * The generation counter changes on every call, including when the bitmap is cleared. The
   * broadcast goes out only after the cached bitmap is replaced.
   */
  public static void setCurrentBitmap(Bitmap bitmap) {

    if (bitmap != null) {
      cachedBitmap = toRoundedBitmap(bitmap);
    } else {
      cachedBitmap = null;
    }

    bitmapGeneration++;

    new BroadcastSender().sendAccountPicUpdate();

  }

  public static void showKeyboardDelayed(final Context context, final View view) {

    Runnable r = new Runnable() {
      @Override
      public void run() {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.showSoftInput(view, 0);
        }
      }
    };

    // The runnable runs on the view's thread after 500 ms, not right away.
    view.postDelayed(r, 500L);

  }

  public static void saveStringPref(Context ctx, String key, String value) {
    SharedPreferences.Editor ed = CommonUtils.getDefaultPreferences(ctx).edit();
    ed.putString(key, value);
    ed.commit();
  }

  /**
   * Does nothing when isEnabledForContext returns true or when the system brightness mode is
   * automatic (a nonzero SCREEN_BRIGHTNESS_MODE). Outside night mode, the window brightness is
   * left as it is.
   */
  public static void adjustScreenBrightness(Activity a) {

    if (AppUtils.isEnabledForContext(a)) return;
    int configid = a.getResources().getIdentifier("android:bool/config_automatic_brightness_available", null, null);
    AppLog.debug("", "configid:" + configid);
    int b = 0;
    if (configid > 0) {
      boolean autoavailable = a.getResources().getBoolean(configid);
      AppLog.debug("", "auto available:" + autoavailable);
      if (autoavailable)
        try {
          b = Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
          b = 0;
        }
    }
    AppLog.debug("", "automatic:" + b);
    if (b > 0) return;
    if (AppPrefs.isNightModeNow(a)) {

      int anintpef = AppPrefs.getAnIntPref(a);
      WindowManager.LayoutParams l = a.getWindow().getAttributes();
      // The preference uses the 0–255 system scale while the window expects 0–1, so 128 becomes
      // about 0.50.
      l.screenBrightness = (float) anintpef / 255;
      a.getWindow().setAttributes(l);
    }
  }

  /**
   * Creates missing parent directories first. Failures while opening or copying are only printed;
   * just a failing close() reaches the caller.
   */
  public static void copyFile(String sourcePath, String targetPath) throws Exception {
    File file = new File(targetPath);
    if (!file.getParentFile().exists()) {
      file.getParentFile().mkdirs();
    }
    InputStream input = null;
    OutputStream output = null;
    try {
      input = new FileInputStream(sourcePath);
      output = new FileOutputStream(targetPath);
      byte[] buffer = new byte[8196];
      while (true) {
        int read = input.read(buffer, 0, 8196);
        if (read == -1) {
          break;
        }
        output.write(buffer, 0, read);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (input != null) {
        input.close();
      }
      if (output != null) {
        output.close();
      }
    }
  }

  /**
   * Matches only when the whole text is exactly the delivered marker.
   */
  public static boolean isDeliveredMarker(String text) {
    if (text == null) {
      return false;
    }
    return Pattern.compile("^(@@\\$\\$delivered@@)$").matcher(text).find();
  }

  /**
   * Set lazily from MmsApp, and stays null until the application instance exists.
   */
  public static Context getAppContext() {
    if (appContext == null && MmsApp.getInstance() != null) {
      appContext = MmsApp.getInstance().getApplicationContext();
    }
    return appContext;
  }

  public static java.text.DateFormat getDateFormat(Context context) {
    return DateFormat.getDateFormat(context);
  }

  /**
   * Requires the dot at an index above 0, so names like ".nomedia" keep their full text. Null and
   * empty names are returned as given.
   */
  public static String removeExtension(String name) {
    return name != null && !name.equals("") && name.lastIndexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name;
  }

  /**
   * Results are cached under the three parts joined with "#&*". Only positive ids are cached, so a
   * name that is not found is looked up again on every call.
   */
  public static int getResourceId(String resourceName, String resourceType, String packName) {

    String key = resourceName + "#&*" + resourceType + "#&*" + packName;
    Object cached = keyToIdMap.get(key);
    if (cached != null) return (Integer) cached;
    Resources res = appContext.getResources();

    int resourceId = 0;
    try {
      // The app's own package goes through AppResources when the resources are of that type. Other
      // packages are read from their installed resources, and a missing package throws and ends up
      // in the fallback below.
      if ("com.velrodex.app.nextsms".equalsIgnoreCase(packName)) {
        if (res instanceof AppResources) {
          resourceId = ((AppResources) res).getSystemIdentifier(resourceName, resourceType, packName);
        } else {
          resourceId = appContext.getResources().getIdentifier(resourceName, resourceType, packName);
        }
      } else {
        Resources r = appContext.getPackageManager().getResourcesForApplication(packName);
        resourceId = r.getIdentifier(resourceName, resourceType, packName);
      }
    } catch (Exception e) {

    }

    // When the lookup fails or returns 0, the name is resolved against this app's own resources
    // instead.
    if (resourceId <= 0) {

      if (res instanceof AppResources) {
        resourceId = ((AppResources) res).getSystemIdentifier(resourceName, resourceType, packName);
      } else {
        resourceId = appContext.getResources().getIdentifier(resourceName, resourceType, packName);
      }
    }
    if (resourceId > 0) {
      keyToIdMap.put(key, resourceId);
    }
    return resourceId;
  }

  public static String getOldBackupPath() {
    return AppPrefs.getAppDataPath() + "old_" + buildTxtPath(NSLOG_NAME, getCurrentMonth());
  }

  public static String getSpaceData(Context context) {
    return getUserPreferences(context).getString(AppPrefs.getUserKey(context) + "_space_data", "");
  }

  public static void inspectHasPluginApp(Context context) {
    long lastValue = getLongPref(context, "incompatibleappkey");
    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
    AppLog.info("pluginapp", "inspectHasPluginApp() :" + lastValue);
    // 1 means the notice is pending, otherwise the value is the date of the last check
    if (lastValue != 1L && (lastValue == 0L || Long.parseLong(today) != lastValue)) {
      String[] incompatibleApps = IncompatibleAppsActivity.getIncompatibleApps(context);
      String[] conflictingApps = IncompatibleAppsActivity.getConflictingApps(context);
      if (incompatibleApps != null && incompatibleApps.length > 0 || conflictingApps != null && conflictingApps.length > 0) {
        AppLog.info("pluginapp", "inspectHasPluginApp--need show");
        saveLongPref(context, "incompatibleappkey", 1L);
      } else {
        AppLog.info("pluginapp", "inspectHasPluginApp-- no show");
        saveLongPref(context, "incompatibleappkey", Long.parseLong(today));
      }
    }
  }

  public static boolean isExternalAppAvailable() {

    // A negative value means the property has not been read yet. Once the field is set to 0 or 1,
    // it is reused for the life of the process.
    if (cachedExternalFlag < 0) {
      if (!StringUtils.isEmpty(getSystemProperty(hcautz.getInstance().convertString("C70B5C27E3D18BC1BA2ACDDBF9239A74A3267C05C9112906"), null))) {
        cachedExternalFlag = 1;
      } else {
        cachedExternalFlag = 0;
      }
    }

    return cachedExternalFlag > 0;
  }

  public static boolean isRestrictedDevice() {

    String model = getDeviceModel();

    return getDisplayDensity() >= 1.5 || AppPrefs.ENCODED_KEY_A.equalsIgnoreCase(model) || AppPrefs.DECODED_MODEL.equalsIgnoreCase(model)
        || AppPrefs.SERVER_HOST.equalsIgnoreCase(model) || AppPrefs.HC_KEY_E.equalsIgnoreCase(model);
  }

  public static boolean isSpecialNumber() {
    if (isSelfNumber(AppPrefs.ENCRYPTED_CONST_5, appContext)) {
      return true;
    }
    return false;
  }

  public static void logTimestamp(String tag) {
    AppLog.debug("tag=" + tag, String.valueOf(System.currentTimeMillis()));
  }

  public static void saveAdDrawClickCount(Context context, Long count) {
    SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();
    editor.putLong("ad_draw_click_count", count);
    editor.commit();
  }

  public static void showCustomSkinNightModeDialog(Context context) {
    HcAlertDialog.Builder builder = DialogHelper.Creator.create(context);
    builder.setTitle(R.string.bind_alert_title);
    builder.setMessage(context.getString(R.string.night_mode_customSkin_toast));
    builder.setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  /**
   * On a new thread, prepare runs first, then a 5-second pause, then the task runs. Errors are
   * only printed.
   */
  public static void startBackgroundTask() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (AppUtils.isAutoTaskEnabled()) {
          Context context = AppUtils.getAppContext();
          try {
            TaskRunner.prepare(context);
            Thread.sleep(5000L);
            TaskRunner.run(context);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }).start();
  }

  public static void adjustScreenBrightnessOrDefault(Activity a,boolean setDefault) {

    int configid = a.getResources().getIdentifier("android:bool/config_automatic_brightness_available", null, null);
    AppLog.debug("", "configid:" + configid);
    int b = 0;
    if (configid > 0) {
      boolean autoavailable = a.getResources().getBoolean(configid);
      AppLog.debug("", "auto available:" + autoavailable);
      if (autoavailable)
        try {
          b = Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
          b = 0;
        }
    }
    AppLog.debug("", "automatic:" + b);
    if (b > 0) return;
    if (AppPrefs.isNightModeNow(a)) {

      int anintpef = AppPrefs.getAnIntPref(a);
      WindowManager.LayoutParams l = a.getWindow().getAttributes();
      l.screenBrightness = (float) anintpef / 255;
      a.getWindow().setAttributes(l);
    } else {

      // Outside night mode, the window is only reset to the system brightness when setDefault is
      // true.
      if(!setDefault) return;

      int currentBrightness;
      try {
        AppLog.debug("", "screen b=" + a.getWindow().getAttributes().screenBrightness);
        currentBrightness = Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        AppLog.debug("", "brightness=" + currentBrightness);

        // Raises the system value to at least MIN_BRIGHTNESS. DEFAULT_BRIGHTNESS is used when the
        // setting cannot be read. Both are divided by 255 below.
        currentBrightness = currentBrightness < MIN_BRIGHTNESS ? MIN_BRIGHTNESS : currentBrightness;
        AppLog.debug("", "new brightness=" + currentBrightness);
      } catch (Settings.SettingNotFoundException e) {
        currentBrightness = DEFAULT_BRIGHTNESS;
      }
      WindowManager.LayoutParams lp = a.getWindow().getAttributes();
      lp.screenBrightness = (float) currentBrightness / 255;
      a.getWindow().setAttributes(lp);
    }
  }

  /**
   * Dispatches on whether the scheme text appears anywhere in the string, not only at the start.
   * Anything else is treated as a plain file path.
   */
  public static void copyUriToFile(String source, String targetPath) throws Exception {
    if (source.contains("file://")) {
      copyFile(Uri.parse(source).getPath(), targetPath);
    } else if (source.contains("content://")) {
      copyToFile(MmsApp.getContext(), MmsApp.getContext().getContentResolver().openInputStream(Uri.parse(source)), new File(targetPath));
    } else {
      copyFile(source, targetPath);
    }
  }

  private static String buildMarker(int number, String text) {
    // Returns an empty string only when both parts are empty. A zero number with text still
    // produces a marker.
    if (number == 0 && TextUtils.isEmpty(text)) {
      return "";
    }
    return "[\u0096" + text + "\u0098#" + number + "\u0097]";
  }

  /**
   * The application context wins whenever it is set; ctx is used only before that.
   */
  public static Context resolveContext(Context ctx) {

    if (appContext != null) return appContext;
    if (ctx != null) return ctx;
    return appContext;
  }

  public static String formatDateTime(long time) {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
  }

  /**
   * Any failure, such as an unreadable URI, reports a size of 0.
   */
  public static long getFileSize(Uri uri) {
    try {
      return getAppContext().getContentResolver().openFileDescriptor(uri, "r").getStatSize();
    } catch (Exception e) {
      return 0L;
    }
  }

  public static String getLogFilePath() {
    return AppPrefs.getAppDataPath() + "hclog.txt";
  }

  /**
   * Returns DEFAULT_ITEM for null or empty input. Trailing empty entries are dropped by split, so
   * "a," yields the single item "a".
   */
  private static String pickRandomItem(String items) {
    if (items != null && !"".equals(items)) {
      String[] parts = items.split(",");
      if (parts != null) {
        int baseNum = parts.length - 1;
        AppLog.debug("", "baseNum:" + Integer.toString(baseNum));
        // A single item is returned directly because Random.nextInt(0) throws.
        if (baseNum == 0) {
          return parts[0];
        }
        int randomNum = new Random().nextInt(baseNum);
        AppLog.debug("", "randomnum:" + Integer.toString(randomNum));
        return parts[randomNum];
      }
    }
    return AppPrefs.DEFAULT_ITEM;
  }

  public static boolean isSpaceServiceOrderLoaded(Context context) {
    return CommonUtils.getDefaultPreferences(context).getBoolean(AppPrefs.getUserKey(context) + "_space_service_order_is_loaded", false);
  }

  public static void inspectShowPluginAppActivity(Context context) {
    long lastValue = getLongPref(context, "incompatibleappkey");
    AppLog.info("pluginapp", "inspectShowPluginAppActivity()");
    if (lastValue == 1L) {
      AppLog.info("pluginapp", "show Activity");
      context.startActivity(new Intent(context, IncompatibleAppsActivity.class));
      // Storing today's yyyyMMdd value clears the pending flag, so inspectHasPluginApp skips the
      // check until the next calendar day.
      saveLongPref(context, "incompatibleappkey", Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }
  }

}
