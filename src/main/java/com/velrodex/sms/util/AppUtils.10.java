package com.velrodex.sms.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.alert.AlertDialogCompat;
import com.velrodex.sms.sk.BadgeCounter;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.onlinegallery.FilePickerActivity;
import com.velrodex.sms.privacy.GreekTransliterator;
import com.velrodex.sms.privacy.PolishCharMapper;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AppResources;
import com.velrodex.sms.ui.base.KeyboardHelper;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppUtils extends CommonUtils {

  private static final String RECENT_AD_DATE_KEY = "recent_ad_date";
  private static final String FIELD_SEPARATOR = "^!^";
  public static final String PATH_SEPARATOR = "/";
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_2 = 2;
  public static final int COLOR_LIGHT_GRAY = -3355444;
  public static Method cachedMethod;
  public static AudioManager audioManager;
  private static String cachedString;
  private static float screenDensity;
  private static int cachedStatus;
  public static boolean statusFlag;
  public static String cachedName;
  public static int cachedNumber;
  private static String cachedText;
  private static String cachedLabel;
  public static int cachedValue;
  public static int cachedCarrierId;
  public static String cachedPath;
  public static String cachedKey;
  public static int cachedCount;
  public static BitmapDrawable cachedDrawable;
  private static LinkedList<int[][]> intMatrixList;
  public static long cachedTime;
  public static boolean enabledFlag;

  /**
   * Return value is -1 only for .spx files, which are never opened; every other path starts an
   * activity and returns 0. Extension lists are checked in order and the first match wins.
   */
  public static int openFile(Context con, String path) {

    AppLog.logMessage("", "file preview=" + path);
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    File f = new File(path);
    Uri uri = getContentFileUri(Uri.fromFile(f));
    if (endsWithAny(path, con.getResources().getStringArray(ResourceIds.ArrayRes2.imageEnds))) {
      // For images, a media-store Uri found by path is preferred over the file Uri, and the file
      // Uri is kept when none is found.
      Uri tmpUri = findImageUriByPath(con, path);
      AppLog.logMessage("", "tmpUri:" + tmpUri);
      if (tmpUri != null)
        uri = tmpUri;
      intent.setDataAndType(uri, "image/*");
    } else if (endsWithAny(path, con.getResources().getStringArray(ResourceIds.ArrayRes2.videoEnds))) {
      intent.setDataAndType(uri, "video/*");
    } else if (endsWithAny(path, con.getResources().getStringArray(ResourceIds.ArrayRes2.audioEnds))) {
      intent.setDataAndType(uri, "audio/*");
    } else if (endsWithAny(path, con.getResources().getStringArray(ResourceIds.ArrayRes2.textEnds)) || endsWithAny(path, con.getResources().getStringArray(ResourceIds.ArrayRes2.htmlEnds))) {
      intent.setDataAndType(uri, "text/*");
    } else if (path.toLowerCase().endsWith(".spx")) {
      return -1;
    } else {
      Intent mm_intent = new Intent(con, FilePickerActivity.class);
      // Unrecognised types open the file picker in the file's folder, so the path needs a parent
      // directory here, or getParentFile() returns null.
      mm_intent.putExtra("where", new File(path).getParentFile().getAbsolutePath());
      con.startActivity(mm_intent);
      return 0;
    }
    con.startActivity(intent);
    return 0;
  }

  private static Context appContext;

  /**
   * Tries a plain startService first. If that is skipped or throws, the intent gets a transaction
   * type and is sent explicitly to MmsTransactionService instead.
   */
  public static void startServiceIntent(Intent intent, int threadId, long forceOpId) {
    List<ResolveInfo> list = appContext.getPackageManager().queryIntentServices(intent, 0);
    if (!AppSettings.isAlwaysTrue(appContext) && list.size() >= 1 && !isApi17()) {
      try {
        appContext.startService(intent);
        return;
      } catch (Exception e) {

      }
    }
    if (MultiSimProvider.getInstance(appContext).supportsSlotSwitch()) {
      // A threadId of zero or below counts as having no thread. With slot switching that maps to
      // INT_CONFIG_A, and without it (when isFeatureEnabled4) the mapping is reversed.
      if (threadId <= 0) {
        intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_A);
      } else {
        intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_B);
      }
    } else {
      if (isFeatureEnabled4()) {
        if (threadId <= 0)
          intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_B);
        else
          intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_A);
      }
    }
    intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
    appContext.startService(intent);
  }

  /**
   * 显示确认对话框
   */
  public static void showConfirmDialog(Context con, String title, String message, DialogInterface.OnClickListener onYesClick, DialogInterface.OnClickListener onNoClick) {
    AlertDialogCompat.Builder builder = ThemedAlertDialog.Builder.createAdaptive(con);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.positiveButtonRes(ResourceIds.StringRes.yes, onYesClick);
    builder.negativeButtonRes(ResourceIds.StringRes.no, onNoClick);
    builder.show2();
  }

  /**
   * update badge
   */
  public static void updateBadge(Context context, boolean showBadge) {
    // Any failure while counting or setting the badge is swallowed, so callers never see an
    // exception.
    try {
      if (showBadge) {
        int unreadCount = ContentTypes.getUnreadCount();
        AppLog.logDefault("", "set badger to be " + unreadCount);
        // The notification-style badge is only touched when this setting is on, but the launcher
        // badge count is always set.
        if (AppSettings.isSettingEnabledDv()) {
          if (unreadCount > 0) {
            NotificationHelper.showBadgeNotification(unreadCount);
          } else {
            NotificationHelper.cancelBadgeNotification();
          }
        }
        BadgeCounter.setBadgeCount(context, unreadCount);
      } else {
        AppLog.logDefault("", "set badger to be 0 cause isShowCounter is false");
        if (AppSettings.isSettingEnabledDv()) {
          NotificationHelper.cancelBadgeNotification();
        }
        BadgeCounter.setBadgeCount(context, 0);
      }
    } catch (Exception ex) {
    }
  }

  /**
   * 在文件末尾追加一行
   */
  public static void appendLineToFile(String content, String filename) {
    try {
      File file = new File(filename);
      // The true flag opens in append mode, so existing content is kept. The file is reopened and
      // closed on every call.
      FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
      BufferedWriter bw = new BufferedWriter(fw);
      bw.write(content);
      bw.newLine();
      bw.flush();
      bw.close();
      fw.close();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static String contentValuesToString(ContentValues values) {
    Iterator<Map.Entry<String, Object>> it = values.valueSet().iterator();
    String sValues = "ContentValue Length :: " + values.size() + "\n";
    Map.Entry<String, Object> entry;
    String name;
    String value;
    while (it.hasNext()) {
      entry = it.next();
      if (entry != null) {
        name = entry.getKey().toString();
        // Null values are printed as the text "null", not skipped.
        value = entry.getValue() == null ? null : entry.getValue().toString();
        sValues += "Key:" + name + ", values:" + value + "\n";
      }
    }
    return sValues;
  }

  public static void enableWifi(Context con) {
    Object obj = con.getSystemService(Context.WIFI_SERVICE);
    if (obj != null) {
      WifiManager wf = (WifiManager) obj;
      if (!wf.isWifiEnabled())
        wf.setWifiEnabled(true);
    }
  }

  public static Intent createContactIntent(String addr, boolean existConversation) {
    Intent intent = null;
    try {
      // A null address is treated as an empty one.
      if (addr == null)
        addr = "";
      if (existConversation) {
        // On these devices there is no show-or-create intent for known conversations, so the
        // caller gets null.
        if (isOnePlusDevice()) {
          return null;
        }
        Uri uri;
        boolean isMail = isValidEmail(addr);
        String scheme = (isMail) ? "mailto" : "tel";
        uri = Uri.fromParts(scheme, addr, null);
        intent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", uri);
      } else {
        if (isOnePlusDevice()) {
          try {
            // A quick-contact intent is built only when the participant is known and the phone
            // lookup returns a row. Any failure falls through to the insert-or-edit intent below.
            if (ParticipantDao.getParticipantByAddress(addr) != null) {
              Uri lookupUri;
              Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(addr));
              Cursor cursor = getAppContext2().getContentResolver().query(uri, null, null, null, null);
              if (cursor.moveToFirst()) {
                String lookup = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookup);
                intent = new Intent("android.provider.action.QUICK_CONTACT", lookupUri);
              }
            }
          } catch (Exception e) {

          }
        }
        if (intent == null) {
          intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);

          String schemeType = isValidEmail(addr) ? "email" : "phone";
          intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
          intent.putExtra(schemeType, addr);
        }

      }
    } catch (Exception ex) {

    }
    return intent;
  }

  /**
   * The result depends on the operator name and may be null for one operator.
   */
  public static String getHostUrl() {
    String parentName = getOperatorName(appContext);
    if (AppSettings.cryptKeySix.equalsIgnoreCase(parentName))
      return hcautz.getInstance().a1("B1D65DAA464D8F36A0AD107819DFB12B3B1F0BB7D3DBB67FE05FDD3A07854328C6FCAF782DE83AD1");
    if (AppSettings.cryptKeySeven.equalsIgnoreCase(parentName))
      return null;
    if (AppSettings.decodedUpperNameA.equalsIgnoreCase(parentName) || AppSettings.decodedUpperNameB.equalsIgnoreCase(parentName)) {
      return hcautz.getInstance().a1("B1D6BAAA464D8F36036E4F23FA10B135D0E76236493F5B421DDA1D681BB5F5452DFB6097FD8A22493A54438A44213E90DDD7F3CE28E8B5CB");
    } else {
      return hcautz.getInstance().a1("6414C02E1736037B6D84B8A2F0345B893E07B18C1D165915B3ADBC149B1682429767E41AC2E2280DD0FC80D295F6C63B");
    }
  }

  public static String getFileExtension2(String path) {
    // Null or empty input returns "". Otherwise the path is turned into a file Uri string, cut at
    // the last '#' and '?' (only when not at index 0), then reduced to its last segment. For
    // example "/sdcard/x/archive.tar.gz" gives "gz", and "/sdcard/x/README" gives "".
    String result = path;
    if (!TextUtils.isEmpty(path)) {
      try {
        result = Uri.fromFile(new File(path)).toString();
      } catch (Exception ignore) {
      }
      int index = result.lastIndexOf('#');
      if (index > 0) {
        result = result.substring(0, index);
      }
      index = result.lastIndexOf('?');
      if (index > 0) {
        result = result.substring(0, index);
      }
      index = result.lastIndexOf('/');
      if (index >= 0) {
        result = result.substring(index + 1);

      }
      // A path ending in '/' leaves an empty segment, which has no extension.
      if (result.isEmpty()) {
        return "";
      }
      index = result.lastIndexOf('.');
      if (index >= 0) {
        return result.substring(index + 1);
      }
    }
    return "";
  }

  /**
   * 获取多媒体文件路径
   */
  public static String getGalleryFilePath(String filename) {
    return getVelrodexPath("velrodexGallery", filename);
  }

  public static int cachedIndexF2;

  public static String getLocalizedString(String str) {
    if (StringUtils.isEmpty(str)) {
      return str;
    }

    // Each language flag is worked out only while it is negative. Once set to 0 or 1 it stays
    // fixed for the process.
    if (cachedIndexF2 < 0) {
      if ("pl".equalsIgnoreCase(Locale.getDefault().getLanguage())
              || "pl".equalsIgnoreCase(getSimCountryIso2(appContext))) {
        cachedIndexF2 = 1;
      } else {
        cachedIndexF2 = 0;
      }
    }
    if (cachedCount < 0) {
      if ("el".equalsIgnoreCase(Locale.getDefault().getLanguage())
              || "gr".equalsIgnoreCase(AppUtils.getSimCountryIso2(getAppContext2()))) {
        cachedCount = 1;
      } else {
        cachedCount = 0;
      }
    }

    // Greek takes precedence over Polish. Strings that match neither only have their diacritics
    // removed.
    if (cachedCount > 0) {
      GreekTransliterator greek_translator = GreekTransliterator.getInstance();
      // The transliterator returns a map, and the converted text is under the key "STR".
      return (String) greek_translator.transliterate(str).get("STR");
    }

    if (cachedIndexF2 > 0) {
      PolishCharMapper polish_translator = PolishCharMapper.getInstance();
      return (String) polish_translator.transliterate(str).get("STR");
    }
    return removeDiacritics(str);
  }


  public static CharSequence getEmojiText(String input, boolean replaseChannel) {
    // Mms-plus links are parsed even for empty input. Smiley and keyboard conversion only run when
    // input is non-empty.
    CharSequence result = MmsPlusLinkUtils.parseMmsPlusLink(input);
    if (!StringUtils.isEmpty(input)) {
      SmileyManager sm = SmileyManager.load(appContext, null);

      if (sm != null) {
        result = sm.replaceSmileys(result);
      }
      if (replaseChannel && KeyboardHelper.isAvailable() && KeyboardHelper.get
              (appContext.getApplicationContext()) != null) {
        result = KeyboardHelper.get(appContext.getApplicationContext())
                .convert(result);
      }
    }
    return result;
  }

  /**
   * Must be called before any method here that uses appContext or screenDensity.
   */
  public static void initContext(Context con) {
    appContext = con;
    screenDensity = con.getResources().getDisplayMetrics().density;
  }

  public static boolean isDocumentUri(Context context, Uri uri) {
    // Reflection keeps this working where DocumentsContract does not exist. Any failure, including
    // a missing class, returns false.
    try {
      Class clazz = Class.forName("android.provider.DocumentsContract");
      Method method = clazz.getDeclaredMethod("isDocumentUri", Context.class, Uri.class);
      Object object = method.invoke(null, context, uri);
      return Boolean.valueOf(object.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  public static boolean isApiLevel7OrAbove() {
    // Reads the SDK level from the string field and parses it, so a non-numeric value throws
    // NumberFormatException.
    return Integer.valueOf(Build.VERSION.SDK).intValue() >= 7;
  }

  /**
   * 是否是竖屏
   */
  public static boolean isPortrait(Activity activity) {
    return getScreenOrientation(activity) == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * 打印提供的cursor的内容
   */
  public static void logCursorRows(Cursor cs) {
    // Row numbers start at 1 here. A column whose getString throws is logged as a blob. The cursor
    // is left past its last row.
    if (cs.moveToFirst()) {
      int i = 0;
      do {
        i++;
        for (int j = 0; j < cs.getColumnCount(); j++) {
          String key = cs.getColumnName(j);
          try {
            String val = cs.getString(j);
            if (val != null) {
              AppLog.logDefault(" row num=" + String.valueOf(i) + ",column " + key + "=", val);
            } else {
              AppLog.logDefault(" row num=" + String.valueOf(i) + ",column " + key + "=", "Null");
            }
          } catch (Exception ex) {
            AppLog.logDefault(" row num=" + String.valueOf(i) + ",column " + key + "=", "is blob");
          }
        }
      } while (cs.moveToNext());
    }

  }


  public static void startRemoteService(Intent intent) {
    intent.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
    appContext.startService(intent);
  }

  public static void showLoginDialog(final Context context, String title, String message,
                                     boolean isLogin) {
    AlertDialogCompat.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
    builder.setTitleRes(ResourceIds.StringRes.tip_dialog_title);
    builder.setMessage(message);
    if (isLogin)
      builder.positiveButtonRes(ResourceIds.StringRes.key_login, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(context, LoginActivity.class);

          context.startActivity(intent);
        }
      });

    builder.negativeButtonRes(ResourceIds.StringRes.cancel, null);
    builder.show2();
  }

  private static int cachedStateO;
  private static int cachedCount2;

  public static void updateConfigState(Configuration cfg) {
    AppUtils.cachedStateO = cfg.keyboardHidden;
    AppUtils.cachedCount2 = cfg.orientation;
  }

  public static void applyLocale(Activity act) {
    Locale locale = getAppLocale(act);
    if (locale != null) {
      // The JVM default locale is changed too, not just this activity's resources.
      Locale.setDefault(locale);
      Configuration config = new Configuration();
      config.locale = locale;
      act.getResources().updateConfiguration(config, act.getResources().getDisplayMetrics());
    }
  }


  public static long ipToLong(String ip) {
    String[] ipNumberStringArray = ip.split("\\.");
    long result = 0;
    for (int i = 0; i < ipNumberStringArray.length; i++) {
      result = result << 8;
      result += Long.parseLong(ipNumberStringArray[i]);
    }
    return result;
  }

  public static String getHandFileName(String discuFileName) {
    return md5Hex(discuFileName + ".hand");
  }

  public static AppResources createCompatResources(Resources origin) {
    AppResources newRes = new AppResources(origin.getAssets(),
            origin.getDisplayMetrics(),
            origin.getConfiguration());
    // Without the class check, the new resources are returned without the compat object.
    // Reflection failures are logged and the same plain resources are returned.
    if (!hasAndroidClass()) {
      return newRes;
    }
    try {

      Method method = getResourcesMethod();
      Object mCompObj = null;
      if (method != null) {
        mCompObj = method.invoke(origin, null);
      }
      if (mCompObj != null) {
        AppLog.logMessage("", "mCompObj=" + mCompObj);
        Method inject = getCompatMethod(mCompObj);
        inject.invoke(newRes, mCompObj);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return newRes;
  }

  /**
   * 是否是夜间模式
   */
  public static boolean isNightMode(Context context) {
    return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
  }


  public static Bundle queryDocumentInfo(Context context, Uri uri) {

    Cursor cursor = null;
    Bundle b = null;
    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      // Only the first row is read, and null is returned when there is no cursor or no row. If a
      // column is missing, the throw is caught after the Bundle exists, so a partly filled Bundle
      // is returned.
      if (cursor != null && cursor.moveToNext()) {
        b = new Bundle();
        b.putString("document_id", cursor.getString(cursor.getColumnIndexOrThrow("document_id")));
        b.putString("mime_type", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        b.putString("_display_name", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        b.putString("_size", cursor.getString(cursor.getColumnIndexOrThrow("_size")));


      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return b;
  }

  public static int getHyperlinkColor() {
    return AppUtils.getSkinColor(appContext.getString(ResourceIds.StringRes.col_activity_textview_hypelink_color));
  }

  private static int cachedIndexX1;
  private static int cachedIndexY1;

  public static int getStatusBarTextColor() {
    // Inflation is tried once. On failure black is cached, and the 0 flag stops the lookup from
    // being retried.
    if (cachedIndexX1 < 0) {
      try {
        cachedIndexY1 = ((TextView) LayoutInflater.from(appContext).inflate(appContext.getResources().getIdentifier("status_bar_latest_event_content", "layout", "android"),
                null).getRootView().findViewById(android.R.id.title)).getTextColors().getDefaultColor();
        cachedIndexX1 = 1;
      } catch (Exception ex) {
        cachedIndexX1 = 0;
        cachedIndexY1 = Color.BLACK;

      }
    }
    return cachedIndexY1;
  }


  public static int getSmsCounter(Context context) {
    SharedPreferences prefs = getDefaultPreferences(context);
    int smsCounter = prefs.getInt("pref_sms_counter", 0);
    return smsCounter;
  }

  public static void addIntMatrix(int[][] matrix) {
    intMatrixList.add(matrix);
  }

  public static boolean isDownloadsDocument(Uri uri) {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  /**
   * 是否需要提醒: type 为 0 时检查声音, 为 1 时检查震动
   */
  public static boolean isAlertEnabled(Context context, int type) {
    System.currentTimeMillis();
    if (audioManager == null) {
      // The AudioManager from the first context is kept for every later call.
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    int ringerMode = audioManager.getRingerMode();
    SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
    if (type != 0) {
      if (type == 1) {
        String vibrate = prefs.getString("pkey_type_vibrate2", "smart");
        if (vibrate.equals("enable")) {
          return true;
        }
        if (vibrate.equals("disable")) {
          return false;
        }
        if (vibrate.equals("smart")) {
          // "smart" vibration follows the ringer: on in normal or vibrate mode, off in silent.
          return ringerMode == AudioManager.RINGER_MODE_NORMAL || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
        }
      }
    } else {
      String sound = prefs.getString("pkey_type_sound2", "smart");
      if (sound.equals("enable")) {
        return true;
      }
      if (sound.equals("disable")) {
        return false;
      }
      if (sound.equals("smart")) {
        // "smart" sound is on only in normal ringer mode.
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
      }
    }
    return true;
  }

  public static boolean isHardKeyboardClosed(Context context) {
    Configuration cfg = context.getResources().getConfiguration();
    // The values 2 and 1 are HARDKEYBOARDHIDDEN_YES and KEYBOARDHIDDEN_NO. So this is true when
    // the hardware keyboard is hidden while a keyboard is still available.
    if (cfg.hardKeyboardHidden == 2 && cfg.keyboardHidden == 1) {
      return true;
    }
    return false;
  }

  public static void printCursor(Cursor cs) {
    if (cs == null) {
      AppLog.logMessage("", "empty cursor");
    } else {
      AppLog.logMessage("", "start print cursor" + cs.getCount());
      int i, len;
      String tmp = "";
      for (i = 0, len = cs.getColumnCount(); i < len; i++) {
        tmp += cs.getColumnName(i) + ",";
      }
      AppLog.logMessage("", "column names=" + tmp);
      i = 0;

      // Row numbers start at 0 here, and nulls print as "@null". Unlike logCursorRows, a getString
      // failure is not caught. The cursor is left past its last row.
      if (cs.moveToFirst()) {
        do {
          String curRow = "";
          for (int j = 0, lenCol = cs.getColumnCount(); j < lenCol; j++) {
            String curVal = cs.getString(j);
            if (null == curVal) {
              curVal = "@null";
            }
            curRow += curVal + ",";
          }
          AppLog.logMessage("", "row" + i + "=" + curRow);
          i++;
        } while (cs.moveToNext());
      }
    }
  }

  public static void sendEmail(Context con, String subject, String message,
                               String[] pathes, String toAdress) {

    Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
    it.setType("text/plain");
    if (!StringUtils.isEmpty(subject)) {
      it.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    if (pathes != null) {
      ArrayList<Uri> imageUris = new ArrayList<Uri>();
      int len = pathes.length;
      for (int i = 0; i < len; i++) {
        // Paths that do not exist are dropped silently. EXTRA_STREAM is still set, possibly as an
        // empty list, whenever pathes is non-null.
        if (fileExists(pathes[i])) {
          imageUris.add(Uri.fromFile(new File(pathes[i])));
        }
      }
      it.putExtra(Intent.EXTRA_STREAM, imageUris);
      it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
    if (!StringUtils.isEmpty(message)) {

      it.putExtra(Intent.EXTRA_TEXT, message);
    }
    // The recipient is always set, so a null address becomes a one-element array holding null.
    it.putExtra(Intent.EXTRA_EMAIL, new String[]{
            toAdress
    });
    String title = "Email:";
    Intent i = Intent.createChooser(it, title);
    con.startActivity(i);
  }

  public static void refreshState(Context con) {
    showPluginAppActivityIfNeeded(con);
  }

  public static void updateCachedVersionFlag(Context con) {
    AppUtils.cachedCarrierId = getNetworkType2(con);
  }

  public static void applyTextInputPrefs(Context ctx, EditText inputField) {
    if (inputField != null) {
      SharedPreferences prefs = CommonUtils.getDefaultPreferences(ctx);
      // Both preferences default to on. The flags are ORed onto the field's existing input type,
      // never cleared.
      if (prefs.getBoolean("pkey_text_autocap", true)) {
        inputField.setInputType(inputField.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
      }
      if (prefs.getBoolean("pkey_text_autotext", true)) {
        inputField.setInputType(inputField.getInputType() | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
      }
    }
  }

}
