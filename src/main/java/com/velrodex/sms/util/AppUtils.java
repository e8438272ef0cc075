package com.velrodex.sms.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.internal.LinkedTreeMap;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.RetrieveConf;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduParser;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.BindNumberActivity;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.adconfig.AdLoadListener;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.VerifyCodeCache;
import com.velrodex.sms.backup2.BackupPrefs;
import com.velrodex.sms.base.DrawerControl;
import com.velrodex.sms.base.InstanceHolder;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.SharedConstants;
import com.velrodex.sms.cloud.AddressUtil;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileHelper;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.MessageStats;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.convert.WebActivity;
import com.velrodex.sms.database.CacheCleaner;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database.DatabaseHelper;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.sms.ext.SelectMusicActivityExt;
import com.velrodex.sms.gif.AnimatedGifDrawable;
import com.velrodex.sms.gif.GifDecoder;
import com.velrodex.sms.io.StreamUtils;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.mmsnet.SmsIntentHelper;
import com.velrodex.sms.notification.NotificationHelper;
import com.velrodex.sms.onlinegallery.FilePickerActivity;
import com.velrodex.sms.parcel.ConnectionEvent;
import com.velrodex.sms.pdu.DualSimMmsHelper;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.privacy.AccountUtil;
import com.velrodex.sms.privacy.ConnectivityUtils;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.GreekTransliterator;
import com.velrodex.sms.privacy.NetworkUtils;
import com.velrodex.sms.privacy.PolishCharMapper;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.SystemProperties;
import androidx.core.content.FileProvider;
import com.velrodex.sms.rcs.MmsHeaderProvider;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.TaskBundle;
import com.velrodex.sms.res.R;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.resources.Res.StringRes;
import com.velrodex.sms.sharing.MeasureFullScreenService;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.sk.BadgeCounter;
import com.velrodex.sms.storage.DocumentFile2;
import com.velrodex.sms.task.TaskRunner;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.AppResources;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.AssetUtil;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.ui.base.BitmapCache;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.ui.base.SendDispatcher;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.ui2.IncompatibleAppsActivity;
import com.velrodex.sms.ui2.MessageItem;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.ui2.NotificationGuideActivity;
import com.velrodex.sms.ui2.QrCodeScanActivity;
import com.velrodex.sms.vo.WallpaperSetting;
import com.velrodex.sms.ui.HcTextView;
import org.w3c.dom.Document;
import com.velrodex.v7.preference.ButtonPreferenceFix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppUtils extends CommonUtils {
	public static final int NOTIFY_ID = 9702;
	public static final String NOTIFY_PLUGIN_PACKAGE = "com.velrodex.plugin.notifysp";
	private static final String COMPOSE_TOP_AD_DATE_KEY = "compostop_ad_date";
	private static final String FHDSERVICETOP_AD_DATE_KEY = "Fhdservicetop_ad_date";
	private static final String COMPOSE_TOP_AD_CLOSE_DATE_KEY = "compostop_adclose_date";// 关闭top广告的日期
	private static final String HDSERVICETOP_ADCLOSE_DATE_KEY = "hdservicetop_adclose_date";// 关闭feature服务top广告的日期
	private static final String AD_DRAW_SUCCESS_COUNT_KEY = "ad_draw_success_count";
	private static final String AD_DRAW_FAIL_COUNT_KEY = "ad_draw_faile_count";
	private static final String AD_DRAW_CLICK_COUNT_KEY = "ad_draw_click_count";
	private static final String RECENT_AD_DATE_KEY = "recent_ad_date";
	public static final int INVALID_VALUE = -1;
	public static final int DEFAULT_MODE = 0;
	public static final int DEFAULT_INT = 0;
	public static boolean languageDirty = false;
	

	public static HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

	public static final int PRIORITY_ONE = 1;
	public static final int PRIORITY_TWO = 2;
	public static final int PRIORITY_THREE = 3;
	public static final String INCOMPATIBLE_APP_KEY = "incompatibleappkey";
	public final static String EMPTY = "";
	public static final int COLOR_BLACK = 0xFF000000;
	public static final int COLOR_DARK_GRAY = 0xFF444444;
	public static final int COLOR_GRAY = 0xFF888888;
	public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;
	public static final int COLOR_WHITE = 0xFFFFFFFF;
	public static final int COLOR_RED = 0xFFFF0000;
	public static final int COLOR_GREEN = 0xFF00FF00;
	public static final int COLOR_BLUE = 0xFF0000FF;
	public static final int COLOR_YELLOW = 0xFFFFFF00;
	public static final int COLOR_CYAN = 0xFF00FFFF;
	public static final int COLOR_MAGENTA = 0xFFFF00FF;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	private static final int[][] PRESSED_STATE_LIST = new int[][] {
			new int[] { android.R.attr.state_pressed },
			new int[] { -android.R.attr.state_pressed } };
	/**
	 * Pressed is tested before enabled, so a pressed enabled view takes the first colour; moving
	 * the entries changes that.
	 */
	public static final int[][] COLOR_STATES = new int[][] {
			new int[] { android.R.attr.state_pressed },
			new int[] { android.R.attr.state_enabled },
			new int[] { -android.R.attr.state_enabled } };
	public static final int[][] CHECKED_STATE_LIST = new int[][] {
			new int[] { -android.R.attr.state_enabled },
			new int[] { android.R.attr.state_checked },
			new int[] { android.R.attr.state_enabled } };
	/**
	 * State lists are matched in order and the first match wins; a negative attribute means that
	 * state is absent. The final empty array matches every state, so it must stay last as the
	 * fallback.
	 */
	public static final int[][] DISABLED_STATE_LIST = new int[][] {
			new int[] { -android.R.attr.state_enabled },
			new int[] { -android.R.attr.state_pressed,
					-android.R.attr.state_focused }, new int[0] };
	/**
	 * Matches runs of characters from the Unicode Combining Diacritical Marks block. Removing them
	 * from decomposed text drops the accents while keeping the base letters.
	 */
	static final Pattern COMBINING_MARK_PATTERN = Pattern
			.compile("\\p{InCombiningDiacriticalMarks}+");
	private static final String BACKUP_PREFIX_PATTERN = "^(@@\\$\\$@@)";
	/**
	 * Requires the @@$$@@ prefix followed by exactly four fields, each ending in @@@. Fields
	 * cannot contain whitespace, and group 2 holds all four fields together.
	 */
	private static final String BACKUP_ENTRY_PATTERN = "^(@@\\$\\$@@)((\\S*@@@){4})";
	public static final String FIRST_STORE_PIC_SUFFIX = "_first_store_pic";
	public static final String FIRST_STORE_SMS_SUFFIX = "_first_store_sms";

	private static final String DELIVERED_MARKER = "@@$$delivered@@";
	/**
	 * Matches only when the whole string is the delivered marker; "$" is escaped because it is a
	 * regex anchor.
	 */
	private static final String DELIVERED_MARKER_REGEX = "^(@@\\$\\$delivered@@)$";

	private static final String SHARE_SEPARATOR = "@@@";
	private static final String FIELD_SEPARATOR = "^!^";
	private static final String NOTE_PATTERN = "^\\[\\u0096(.*?\\u0098#\\d{1,2})\\u0097\\]";
	private static boolean backupInitialized = false;

	public static boolean refreshPending = false;

	private static boolean batteryOptimizationHandled = false;

	public static boolean orientationLocked = false;

	public static boolean showNativeAd = true;
	private static final int BUFFER_SIZE = 4096;
	private static final String SHARE_PATTERN = "^(@@share@@)(\\S*@@@){5}";
	/**
	 * Requires the share marker followed by five fields, each ending in @@@ and free of
	 * whitespace.
	 */
	private static final String SHARE_DATA_PATTERN = "^(@@share@@)(\\S*@@@){5}";
	private static final String SHARE_MARKER = "@@share@@";
	private static final String SEPARATOR_HASH = "$#$";
	private static final String BACKUP_SEPARATOR = "@@@";
	private static final String DOLLAR_SEP = "@@$$@@";
	public static String TAG = "i";
	private static final String HAS_SCAN_BACKUP_KEY = "has_scan_backup";
	private static final String HAS_BACKUP_INIT_SUFFIX = "_has_back_init";
	private static boolean adEnabled = true;

	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	public static Locale currentLocale;
	public static final String COLUMN_DOCUMENT_ID = "document_id";
	public static final String COLUMN_MIME_TYPE = "mime_type";
	public static final String COLUMN_DISPLAY_NAME = "_display_name";
	public static final String COLUMN_SIZE = "_size";
	public static final String ANDROID_RESOURCE_PREFIX = "android.resource://";
	public static final String PATH_SEPARATOR = "/";
	public static final String ANDROID_RESOURCE_SCHEME = "android.resource";
	// markers used inside NOTE_PATTERN
	private static final char NOTE_START_CHAR = '\u0096';
	private static final char NOTE_END_CHAR = '\u0097';
	private static final char NOTE_NUMBER_MARK = '\u0098';
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int STEP_ONE = 1;
	public static final int STEP_TWO = 2;
	public static final int STEP_THREE = 3;
	public static final int STEP_FOUR = 4;
	private static final boolean LOG_ENABLED = true;
	private static float screenDensity;
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	private static final int PENDING_REQUEST_CODE = 730001;
	private static String cachedChannel;
	private static int retryCount = 0;
	private static int retryLimit = 2;
	public static AudioManager audioManager = null;
	private static int savedRingerMode = 0;
	private static String cachedUserAgent = null;
	private static Object LOCK = new Object();
	private static String cachedImei = null;
	private static String cachedImsi = null;
	private static String cachedCountryCode = null;
	private static String cachedOperator = null;
	private static String cachedSimSerial = null;
	private static String cachedDeviceName = null;
	private static String cachedVersionName = null;
	private static SimpleDateFormat dateFormat = null;
	private static SimpleDateFormat timeFormat = null;
	private static SimpleDateFormat dateTimeFormat = null;
	private static SimpleDateFormat shortDateFormat = null;
	private static SimpleDateFormat longDateFormat = null;
	private static SimpleDateFormat yearFormat = null;
	private static SimpleDateFormat monthDayFormat = null;
	private static SimpleDateFormat hourMinuteFormat = null;
	private static SimpleDateFormat fullDateFormat = null;
	private static Boolean cachedRootState = null;
	private static String cachedLanguageTag = null;
	private static float cachedDensity = -1.0F;
	private static int screenWidthCache = -1;
	private static int screenHeightCache = -1;
	private static int statusBarHeightCache = -1;
	private static int navigationBarHeightCache = -1;
	private static int densityDpiCache = -1;
	private static int textSizeCache = -1;
	private static int fontSizeCache = -1;
	private static int iconSizeCache = -1;
	private static int avatarSizeCache = -1;
	private static int bubbleWidthCache = -1;
	// -1 not checked yet, 0 false, 1 true
	private static int sdk21State = -1;
	private static int paddingCache = -1;
	private static int marginCache = -1;
	private static int lineHeightCache = -1;
	private static int itemHeightCache = -1;
	private static int actionBarHeightCache = -1;
	private static int toolbarHeightCache = -1;
	private static int tabHeightCache = -1;
	private static int dividerHeightCache = -1;
	private static int badgeSizeCache = -1;
	private static int thumbnailSizeCache = -1;
	private static int previewSizeCache = -1;
	private static int emojiSizeCache = -1;
	private static int keyboardHeightCache = -1;
	private static int dialogWidthCache = -1;
	private static String cachedResolution = null;
	private static int defaultScreenWidth = 320;
	private static int defaultScreenHeight = 480;
	private static boolean reflectionInitialized = false;
	private static Method reflectSetMethod = null;
	private static Method reflectGetMethod = null;
	private static int cachedVersionCode = -1;
	public static String pendingAddress = null;
	public static String pendingMessage = null;
	public static String pendingSubject = null;
	public static String pendingAttachment = null;
	public static int pendingThreadId = -1;
	public static int pendingMessageType = -1;
	public static int pendingSimSlot = -1;
	public static boolean autoRefresh = true;
	private static String cachedPackageName = null;
	private static Context appContext = null;
	private static Locale cachedLocale;
	private static String appLanguage = null;
	public static int themeColor = -1;
	public static int accentColor = -1;
	public static int backgroundColor = -1;
	public static int textColor = -1;
	public static int hintColor = -1;
	public static int linkColor = -1;
	public static int dividerColor = -1;
	public static int highlightColor = -1;
	private static int cachedWidth = -1;
	private static int cachedHeight = -1;
	private static String cachedFilePath = null;
	public static final String PROTECTED_VALUE = hcautz.getInstance().a1("B2F752D4E2010EBCFF4BBC12BC241E5EDC6BD9ACD601589A");
	public static Resources appResources = null;
	public static String defaultSetting = SharedConstants.DEFAULT_VALUE;
	private static String cachedSkinName = null;
	private static String cachedFontName = null;
	private static String cachedThemeName = null;
	private static int cachedSkinVersion = -1;
	public static int unreadCount = 0;
	public static int failedCount = 0;
	public static int selectedIndex = -1;
	public static int scrollPosition = -1;
	private static Hashtable<String, Integer> resourceIdCache = new Hashtable<String, Integer>();
	public static Hashtable<Integer, String> idNameMap = new Hashtable<Integer, String>();
	public static Hashtable<String, Integer> nameIdMap = new Hashtable<String, Integer>();
	public static Hashtable<Integer, Boolean> idFlagMap = new Hashtable<Integer, Boolean>();
	public static Hashtable<Integer, byte[]> idDataMap = new Hashtable<Integer, byte[]>();
	public static String[] protectedValues = new String[] {
			hcautz.getInstance().a1(
					"BF6C0D2AE04051232EC72E0EF11589A0EE40AA12D3EC4F5D8762E8391E451BA122AB8103CA44280DBCCB8421498FF7FE21ED9E9D7939858E7ECDE733482D71CC6932FB4485E92454"),
			hcautz.getInstance().a1(
					"BF6C592AE04051232EC72E0EF11589A07CD950356D60F417196F1A1CDE78DFA43DDF25DB2119E0A932EE982E226804627177536699BC8E7361616D31FF9A30F7C2D1A3208AD9C3D55897C1B30BE9A2A0"),
			hcautz.getInstance().a1(
					"BF6C582AE04051232EC72E0EF11589A0F2CADF8335BA0C6F1847A8A8AE2ED615A30A0B7E4C5C4E413777F06E36A8317F6254FFAC4477BCB7F744DD6865D11082DB03C3BD2C2C7ECFC778D06624E94244") };
	public static String nsLogName = "nslog";
	public static String nspLogFileName = "hc_nsp_log";
	public static String[] supportedLanguages = new String[] { "en", "fr", "de", "ru", "ja", "es", "fa", "zh_cn", "ar" };
	public static String cachedRegion = null;
	public static int notificationColor = -1;
	public static int notificationIcon = -1;
	private static int notificationDefaults = -1;
	public static int notificationPriority = -1;
	private static final HashMap<String, Integer> COLOR_NAME_MAP = new HashMap<String, Integer>();

	static {
		// These are the signed int forms of the ARGB constants above. For example 0xFF000000 is
		// -16777216 and 0xFFFFFFFF is -1.
		COLOR_NAME_MAP.put("black", -16777216);
		COLOR_NAME_MAP.put("darkgray", -12303292);
		COLOR_NAME_MAP.put("gray", -7829368);
		COLOR_NAME_MAP.put("lightgray", -3355444);
		COLOR_NAME_MAP.put("white", -1);
		COLOR_NAME_MAP.put("red", -65536);
		COLOR_NAME_MAP.put("green", -16711936);
		COLOR_NAME_MAP.put("blue", -16776961);
		COLOR_NAME_MAP.put("yellow", -256);
		COLOR_NAME_MAP.put("cyan", -16711681);
		COLOR_NAME_MAP.put("magenta", -65281);
	}

	private static String adKeywords = "refinancing,auto+insurance,car+insurance+rates,game,android";
	private static String greeting = "Greeting";
	private static String adExtra = "";
	private static String adChannel = AppSettings.defaultAdChannel;
	private static Bitmap cachedBitmap = null;
	public static Map<String, String> requestHeaders = null;
	public static Map<String, String> requestParams = null;
	public static boolean requestPending = false;
	/**
	 * Read once at class initialisation; later display changes are not reflected in these final
	 * fields.
	 */
	private static final int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
	private static final int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static String cachedToken = null;
	public static boolean bitmapLoaded = false;
	public static Bitmap sharedBitmap = null;
	public static BitmapDrawable sharedDrawable = null;
	private static LinkedList<Bitmap> bitmapPool = new LinkedList<Bitmap>();
	private static int[][] colorMatrix = new int[0][];
	private static LinkedList<int[][]> colorMatrixPool = new LinkedList<int[][]>();
	public static boolean firstLaunch = true;
	public static long lastSyncTime = 0L;
	public static long lastBackupTime = 0L;
	public static long lastCheckTime = 0L;
	public static long lastAdTime = 0L;
	public static long lastUpdateTime = 0L;
	public static long lastNotifyTime = 0L;
	public static boolean vibrateEnabled = true;
	public static boolean lightEnabled = true;
	public static Map<String, Integer> countMap = new HashMap<String, Integer>();
	private static final Random RANDOM = new Random();
	// matches "Name <address>"
	public static final Pattern NAME_ADDRESS_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");
	private static char[] dotChars = new char[] { '.' };
	private static int fallbackScreenWidth = 320;
	private static int fallbackScreenHeight = 480;
	public static Method resourcesMethod;

	public static enum ScaleMode {
		CROP, FIT;
	}

	public static interface ResultCallback {
		public abstract void onResult(boolean value);
	}

	/**
	 * Sizes are shown in binary units with at most two decimals and no grouping, in the default
	 * locale's number format. 1536 gives "1.5KB", 1048576 gives "1MB", and 512 gives "0.5KB".
	 * Anything under 1 MiB, including negative sizes, is shown in KB.
	 */
	public static String formatFileSize(long size) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		format.setGroupingUsed(false);

		if (size < 1048576l) {
			return format.format(Float.parseFloat(size + "") / 1024f) + "KB";
		} else if (size < 1073741824l) {
			return format.format(Float.parseFloat(size + "") / 1048576f) + "MB";
		} else {
			return format.format(Float.parseFloat(size + "") / 1073741824f)
					+ "GB";
		}

	}

	/**
	 * Returns the part of the source image to draw. CROP takes a centred region with the target's
	 * aspect ratio, and FIT takes the whole source.
	 */
	public static Rect computeScaleRect(int width, int height, int targetWidth, int targetHeight, ScaleMode mode) {
		if (mode == ScaleMode.CROP) {
			float sourceWidth = width;
			float sourceHeight = height;
			// This is a float division, so a targetHeight of 0 gives an infinite or NaN ratio
			// instead of throwing.
			float targetRatio = (float) targetWidth / targetHeight;
			// A source wider than the target keeps full height and trims the sides. For 400x300
			// into 100x100 the ratio is 1 and cropWidth is 300, giving Rect(50, 0, 350, 300).
			if (sourceWidth / sourceHeight > targetRatio) {
				int cropWidth = (int) (sourceHeight * targetRatio);
				int left = (width - cropWidth) / 2;
				return new Rect(left, 0, cropWidth + left, height);
			}
			// A source taller than the target keeps full width and trims top and bottom. For
			// 300x400 into 100x100 the result is Rect(0, 50, 300, 350).
			int cropHeight = (int) (sourceWidth / targetRatio);
			int top = (height - cropHeight) / 2;
			return new Rect(0, top, width, cropHeight + top);
		}
		return new Rect(0, 0, width, height);
	}

	private static int cachedLayoutState = -1;

	private static int cachedThemeState = -1;

	private static int cachedFontState = -1;

	private static int cachedKeyboardState = -1;

	private static int cachedNotificationState = -1;

	private static int cachedVibrateState = -1;

	private static int appInstalledState = -1;

	private static int pluginInstalledState = -1;

	private static int cachedSignatureState = -1;

	private static int externalFlagState = -1;

	private static int cachedMarketState = -1;

	private static int appInfoState = -1;

	private static int cachedPermissionState = -1;

	private static int cachedCameraState = -1;

	private static Uri cachedUri = null;

	private static File cachedFile = null;

	private static int tabletState = -1;
	private static int sevenInchTabletState = -1;
	private static int tenInchTabletState = -1;
	private static int externalStorageState = -1;
	private static int preinstallState = -1;

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	/**
	 * Formats a timestamp given in seconds.
	 */
	public static String formatTimestampSeconds(String seconds) {
		// The input is whole seconds as text and is converted to milliseconds, so "1700000000"
		// becomes 1700000000000. A null or non-numeric string throws NumberFormatException.
		long when = Long.parseLong(seconds) * 1000L;
		return formatDateWithPref(appContext, when);
	}

	public static Method getResourcesMethod() {
		// The lookup result is cached. On failure this returns null and leaves the field unset, so
		// the next call tries the lookup again.
		if (resourcesMethod == null) {
			try {
				// A null parameter-type array selects the overload that takes no arguments.
				Method method = Resources.class
						.getMethod(hcautz.getInstance().a1("092FE8E71366BF3DEDBFD95DA5EABB77AA57E006A19942B3"), null);
				method.setAccessible(true);
				resourcesMethod = method;
			} catch (Exception e) {
				return null;
			}
		}
		return resourcesMethod;
	}

	public static Method documentIdMethod;

	public static String getDocumentIdFromUri(Uri uri) {

		try {
			// This is resolved by reflection. A missing class or method, an invocation error, or a
			// null result all end in the catch, and the method returns "".
			Class<?> documentsContractClass = Class
					.forName("android.provider.DocumentsContract");
			Method getDocumentIdMethod = documentsContractClass.getDeclaredMethod("getDocumentId", Uri.class);
			Object invoke = getDocumentIdMethod.invoke(null, uri);
			return invoke.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String getGreeting() {
		return greeting;
	}

	public static String getAppLanguage() {
		// The preference is reread on every call while languageDirty is true. "noLang" is returned
		// when no language has been stored. appContext must be set before the first call.
		if (appLanguage == null || languageDirty) {
			appLanguage = CommonUtils.getDefaultPreferences(appContext).getString("pref_app_language", "noLang");
		}
		return appLanguage;
	}

	public static int getTimezoneOffset(Context context) {
		TimeZone timezone = Calendar.getInstance().getTimeZone();
		Date date = new Date();
		boolean isDaylight = timezone.inDaylightTime(date);
		AppLog.logMessage("", "is day light=" + isDaylight + ",Raw offset="
				+ timezone.getRawOffset() + ",daylight saving="
				+ timezone.getDSTSavings());
		// Returns the current offset from UTC in milliseconds, adding the DST saving only while
		// daylight time is in effect. For UTC+1 during DST this is 3600000 + 3600000 = 7200000.
		return timezone.getRawOffset()
				+ (isDaylight ? timezone.getDSTSavings() : 0);
	}

	/**
	 * Writes to the preferences file named by AppSettings.contactGroupName, not the default
	 * preferences. A null value throws when unboxed. commit() writes synchronously.
	 */
	public static void putLongPref(Context ctx, String prefName, Long value) {
		SharedPreferences.Editor prefsPrivateEditor = getPrefs(ctx,
				AppSettings.contactGroupName).edit();
		prefsPrivateEditor.putLong(prefName, value);
		prefsPrivateEditor.commit();
	}

	public static boolean isSdk21() {
		if (sdk21State >= 0) {
			return sdk21State > 0;
		}
		// Build.VERSION.SDK is a string, so it is parsed here; a non-numeric value would throw
		// NumberFormatException. Concurrent first calls may both compute the result, but they
		// store the same value.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 21) {
			sdk21State = 1;
			return true;
		}
		sdk21State = 0;
		return false;
	}

	public static boolean hasProtectedPrefix(String text) {
		AppSettings.channelName.equalsIgnoreCase(getChannel(appContext));
		return text != null && (text.toLowerCase()
				.startsWith(hcautz.getInstance()
						.a1("FD209B796A6209C01AE2111EEE580B46D1D57BEC4BEC25A5A7443665BC8F29518CB01FD8150D24B7"))
				|| text.toLowerCase()
						.startsWith(hcautz.getInstance().a1("FD2054796A6209C078A32A2BEA11B737D24FBF85A491A6FB1B35539ED30D5F9A")));
	}

	public static boolean isReservedType(int type) {
		return false;
	}

	public static ArrowPair resolveMmsAgent(ArrowPair mmsaagent) {
		// The preference is "default" when unset. The branches below are tested in order and the
		// first match wins. When nothing matches, the argument is returned unchanged.
		String sMmsAgentKey = CommonUtils.getDefaultPreferences(getAppContext()).getString("pref_mms_agent2", "default");

		if (hcautz.getInstance().a1("DD630A17538D8E63").equalsIgnoreCase(sMmsAgentKey) && isCarrierMatch()) {

			if (mmsaagent != null && mmsaagent.getSource() != null) {
				AppLog.logEverywhere("", "uas=" + mmsaagent.getSource() + ",ups=" + mmsaagent.getTarget());
				return mmsaagent;
			} else {
				return mmsaagent;
			}

		} else if (StringUtils.isEmpty(mmsaagent.getSource())
				|| hcautz.getInstance().a1("AA5A3B6DA3307B68").equalsIgnoreCase(sMmsAgentKey)) {
			return new ArrowPair(hcautz.getInstance().a1("E0016371C8FAE7983ABBAA2E831CD427"),
					hcautz.getInstance().a1(
							"B1D6BAAA464D8F36036E4F23FA10B135D0E76236493F5B421DDA1D681BB5F5452DFB6097FD8A22493A54438A44213E90DDD7F3CE28E8B5CB"));
		} else if (AppSettings.cipherKeyB.equalsIgnoreCase(getDeviceModel())
				|| AppSettings.cipherKeyA
						.equalsIgnoreCase(getDeviceModel())
				|| hcautz.getInstance().a1("F4F7F44446E1311D").equalsIgnoreCase(sMmsAgentKey)) {
			return new ArrowPair(hcautz.getInstance().a1("41639938BF7C1B6AA17604E3C62385A5"),
					hcautz.getInstance().a1(
							"EEBD7E7EB47C8D16EE2090C3A33DDA76866F4EEA6F6923E0314C07AC543D0893D4466A83D1BE9EA8366EF48C10E277B9CCFEA250B509A769956BD0A795EA56C5"));
		}  else if (hcautz.getInstance().a1("646FCAFEEAF0B0AC").equalsIgnoreCase(sMmsAgentKey)) {
			return new ArrowPair(hcautz.getInstance().a1("B58CC291196613D57A74572E33ACCC4AE7313D0D166DC67C"),
					hcautz.getInstance().a1(
							"BA6A9095AF18AD9C6EEF2ADF57FAC45E541BD3C7DF821D482727BF61F3B3F7630B79152DFD3576FDCBA78B42B91B4D17"));
		} else if (hcautz.getInstance().a1("1C088527108A0C56").equalsIgnoreCase(sMmsAgentKey)) {
			if (isCarrierMatch()) {
				return new ArrowPair(hcautz.getInstance().a1("056227CEE3C93441"),
						hcautz.getInstance().a1(
								"EEBDBA7EB47C8D166F9A4E4FDCD9DA11B37A69ACF1C76345F98C6889516604E454D3658E527ABF6B1AA34284F6CCDB8EDDD7F3CE28EAB5CB"));

			} else {
				return new ArrowPair(hcautz.getInstance().a1("BB9FC7350756EBC5743F2A3A7790CBEED7B29D88F85A018F3B1D556D17F02720"),
						hcautz.getInstance().a1(
								"B1D69EAA464D8F3667C49043FAF267883FD432B34489C2ECBC3CA67A24E8E1E9A1BA6C51B45D77259419741B4DD766BBA86EBAD623E8A135"));
			}
		}

		return mmsaagent;
	}

	/**
	 * Concatenates the strings with no separator, so ["a", "b"] gives "ab". A null list returns
	 * null and an empty list returns "". Null elements appear as "null".
	 */
	public static String joinStrings(List<String> strings) {
		if (strings == null) {
			return null;
		}

		String result = "";

		for (int i = 0; i < strings.size(); i++) {
			result += strings.get(i);
		}

		return result;
	}

	public static void resetSmsCounter(Context context) {
		SharedPreferences smssharedPreferences = CommonUtils.getDefaultPreferences(context);
		// The counter read and the reset happen while holding LOCK, so other code that
		// synchronises on LOCK cannot interleave between them.
		synchronized (LOCK) {
			getSmsCounter(context);
			SharedPreferences.Editor edit = smssharedPreferences.edit();
			edit.putInt("pref_sms_counter", 0);
			edit.commit();
		}
	}
	private static final String HD_SERVICE_TOP_AD_DATE_KEY = "Fhdservicetop_ad_date";
	private static final String HD_SERVICE_TOP_AD_CLOSE_DATE_KEY = "hdservicetop_adclose_date";
	public static String LOG_TAG = "i";
	public static final String ANDROID_RESOURCE_SCHEME2 = "android.resource";
	public static Method cachedMethod;
	private static int cachedFlagState;
	private static int otherAppInstalledState;
	private static int specialAppInstalledState;
	private static SimpleDateFormat cachedDateFormat;
	private static boolean dateFormatFlag;
	private static int cachedMetric;
	private static int cachedFlag = -1;
	private static int sdk22State = -1;
	private static int sdk23State = -1;
	private static int sdk24State = -1;
	private static int sdk26State = -1;
	public static int brightnessModeCache;

	public static String cachedCountryIso;
	public static String cachedKey;
	public static int errorCount = 0;
	private static String cachedString;
	public static String DEFAULT_NAME;
	public static String currentName;
	private static String KEYWORDS = adKeywords;
	private static String GREETING;
	private static String EMPTY_TEXT = adExtra;
	public static Map<String, String> cachedMap;
	public static Map<String, String> extraMap;
	public static boolean featureEnabled;
	public static BitmapDrawable cachedDrawable;
	private static LinkedList<Bitmap> bitmapQueue;
	public static long lastTime;
	public static boolean stateFlag;
	public static Pattern PATTERN;

	public static void deleteThreadMessages(AsyncQueryHandler handler, int token, boolean keepStarred, long threadId) {
		AppLog.logMessage("", "clean thread Messages" + keepStarred);
		Uri where =
				ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, threadId);

		String selection = null;
		// When keepStarred is true, the selection stays null and every message in the thread is
		// deleted. The thread URI is also passed as the cookie, so onDeleteComplete receives it.
		if (!keepStarred) {
			selection = "locked=0";
		}
		AppLog.logMessage("", "delete selection=" + selection);

		handler.startDelete(token, where, where, selection, null);
	}

	public static Object newInstanceSafely(Constructor constructor, Object... args) {
		// Null is returned for a null constructor, for any exception, and for a null result, so
		// callers cannot tell these cases apart.
		if (constructor != null) {
			try {
				constructor.setAccessible(true);
				Object result = constructor.newInstance(args);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				AppLog.logMessage("", "call ctrt failed");
				logException(e);
			}
		}
		return null;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values. For
		// example, 3 dp at density 2.75 is 8.25, then 8.75, which gives 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatMessageTime(Context c, long when, String dateFormat) {

		// full24 and full12 differ only in the last flag. Any other value, including "default",
		// uses the display formatter.
		if (dateFormat.equalsIgnoreCase("full24")) {
			return MessageUtils.formatDateWithOptions(c, when, false, true);

		} else if (dateFormat.equalsIgnoreCase("full12")) {
			return MessageUtils.formatDateWithOptions(c, when, false, false);
		} else {
			return MessageUtils.formatDateForDisplay(c, when, false, dateFormatFlag, true);

		}
	}

	public static Long getAdDate(Context springdroidContext,
								 int page) {
		Long adDate = 0L;
		SharedPreferences sharedPreferences = getPrefs(springdroidContext,
				AppSettings.contactGroupName);
		// Page 0 reads the compose top-ad date and page 1 its close date. Any other page returns
		// 0.
		if (page == 0) {
			adDate = sharedPreferences.getLong(COMPOSE_TOP_AD_DATE_KEY, 0);
		} else if (page == 1) {
			adDate = sharedPreferences.getLong(COMPOSE_TOP_AD_CLOSE_DATE_KEY, 0);

		}

		return adDate;

	}

	public static Intent createIgnoreBatteryIntent() {
		Intent intent = new Intent();
		intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
		return intent;
	}

	public static String buildGreetingKey(String prefix) {
		// Null and "" both give "Greeting"; otherwise the prefix is appended after "+", as in
		// "Greeting+abc". The result is also kept in GREETING.
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			GREETING = "Greeting";
		} else {
			GREETING = "Greeting" + "+" + prefix;
		}

		return GREETING;
	}

	public static Locale getAppLocale(Context context) {
		String language = getAppLanguage();
		if (!language.equalsIgnoreCase("noLang")) {
			// The locale is cached until languageDirty is set. "noLang" means follow the system
			// locale, and it also clears the dirty flag.
			if (cachedLocale == null || languageDirty) {
				cachedLocale = loadAppLocale(context);
				languageDirty = false;
			}
			return cachedLocale;
		} else {
			languageDirty = false;
			return Locale.getDefault();
		}
	}

	public static int getAppVersion(Context context) {
		return getReceiveTimestampAdjust(context);
	}

	public static int adjustColorBrightness(@ColorInt int color, float factor) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The factor replaces V rather than scaling it, so every input color ends at the same
		// brightness. Valid values lie in 0..1.
		hsv[2] = factor;  // value 是明度（亮度）
		return Color.HSVToColor(hsv);
	}

	public static boolean isSdkAtLeast22() {
		// A negative state means not yet computed. Once the state is 0 or 1, the SDK string is not
		// parsed again.
		if (sdk22State >= 0) {
			return sdk22State > 0;
		}

		int version = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (version >= 22) {
			sdk22State = 1;
			return true;
		}
		sdk22State = 0;
		return false;
	}

	public static boolean isSpecialAppInstalled(Context context) {
		// A negative state means not yet checked. Once set, the result is cached for the process,
		// even if the package is installed or removed later. Only NameNotFoundException is caught.
		if (specialAppInstalledState < 0) {

			String PACKAGE_NAME = (hcautz.getInstance().convertString(
					"297C9F13211E54D83DBFDF01F670B6ED"));
			try {
				context.getPackageManager().getApplicationInfo(
						PACKAGE_NAME,
						PackageManager.GET_META_DATA);
				specialAppInstalledState = 1;
			} catch (PackageManager.NameNotFoundException e) {
				specialAppInstalledState = 0;
			}
		}
		return specialAppInstalledState > 0;
	}

	public static boolean isSubscribedAt(int simId) {
		// This relies on appContext having been set beforehand.
		DualSimMmsHelper smsMmpHelper = DualSimMmsHelper.getInstance(appContext);
		return smsMmpHelper.isSimReady(simId);

	}

	public static void logAdapterData(String tag, int position, ConversationHeader ch) {
		// Only positions 0 to 15 are logged, which keeps log volume bounded for long lists.
		if (ch != null && position <= 15) {
			if (isDisabledInternal()) {
				String names = ch.getNames();
				String phones = ch.getPhones();
				int count = ch.getCount();
				AppLog.logMessage(LOG_TAG, "logAdapterCursorData names： " + names
						+ " phones： " + phones + " count： " + count + " position: " + position + "tagStr: " + tag);
			}
		}
	}

	private static Uri getResourceUri(Context context, int resId) {
		return Uri.parse(ANDROID_RESOURCE_SCHEME2 +
				"://" + context.getPackageName() + "/" +
				resId);
	}

	public static void saveOrderData(Context context, String orderData) {

		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		SharedPreferences.Editor edPrefs = prefs.edit();
		// The key is scoped by account name, so each account keeps its own order data. commit()
		// writes synchronously.
		edPrefs.putString(AppSettings.getAccountName2(context) + "_order_data", orderData);
		edPrefs.commit();

	}

	/**
	 * The remote broadcast is attempted first, and any failure in it is swallowed, so the local
	 * delete below always runs.
	 */
	public static void deleteAllThreads(AsyncQueryHandler backGroundQueryHandler, int token, boolean keepStarred) {
		try {
			String[] receiverArr = MessageSender.getReceivers(getAppContext2());
			// The broadcast is sent only when logged in and at least one receiver exists.
			// Receivers are joined with commas into one string.
			if (isHcLoggedIn()) {
				if (receiverArr != null && receiverArr.length > 0) {
					Intent intent = SmsIntentHelper.createIntent(2, AppUtils.joinWithSeparator(receiverArr, ","), SmsIntentHelper.EXTRA_MIME_TYPE,
							0, String.valueOf(keepStarred));
					AppUtils.setVelrodexPackage(intent);
					appContext.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {

		}
		MessageSender.clearThreads(appContext, -1, !keepStarred);

		String where = null;

		// A null selection deletes every thread. "locked=0" leaves locked messages in place.
		if (!keepStarred) {
			where = "locked=0";
		}
		backGroundQueryHandler.startDelete(token, null,
				Telephony.Threads.CONTENT_URI, where, null);
	}

	public static Object invokeMethodSafely(Object object, final Method method, Object... args) {
		// A null return covers a null method, a failed call, and a void or null-returning method
		// alike. Exceptions are logged, not rethrown.
		if (method != null) {
			try {
				method.setAccessible(true);
				Object result = method.invoke(object, args);
				if (result != null) {
					return result;
				}
			} catch (Exception e) {
				AppLog.logMessage("", "call mtrt failed");
				logException(e);
			}
		}
		return null;
	}

	public static void setOrientationLocked(Activity context) {
		orientationLocked = true;
		if (isPortrait(context)) {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	public static String formatMessageDate(Context c, long when, String dateFormat) {

		// Unlike formatMessageTime, these comparisons are case-sensitive, so "FULL24" falls
		// through to the default branch.
		if (dateFormat.equals("full24")) {
			return MessageUtils.formatDateWithOptions(c, when, true, true);
		} else if (dateFormat.equals("full12")) {
			return MessageUtils.formatDateWithOptions(c, when, true, false);
		} else {
			return MessageUtils.formatSmartDate(c, when, true, dateFormatFlag, true);
		}
	}

	public static String getDateFormatPref(Context context) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		String dateFormat = prefs.getString("pkey_date_format", "default");
		return dateFormat;
	}

	public static Drawable getPluginDrawable(Context context,
											 String packageName,
											 String drawableId) {
		try {
			// Any failure yields null rather than an exception.
			int id =
					getResourceId(drawableId,
							hcautz.getInstance().convertString("4ADCC932CA85AEFF"),
							packageName);
			if (id > 0) {
				Drawable drawable = context.getPackageManager()
						.getResourcesForApplication(packageName)
						.getDrawable(id);
				if (drawable != null) {
					return drawable;
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	public static String getSearchKeyword(String list) {
		// An empty list falls back to the remembered EMPTY_TEXT, or to KEYWORDS when that is
		// empty.
		if (list == null || "".equalsIgnoreCase(list)) {
			if ("".equalsIgnoreCase(EMPTY_TEXT)) {
				list = KEYWORDS;
			} else {
				list = EMPTY_TEXT;
			}
		}

		AppLog.logMessage("", "keyword1:" + list);
		return pickRandomItem(list);
	}

	public static String getLanguageCode() {

		String lanCode = getAppLocale(MmsApp.getAppContext()).toString();
		// Locale.toString() appends a script after "_#", so "sr_RS_#Latn" becomes "sr_RS" here.
		// Without a script there is no "_#" and the whole string is kept.
		String[] ss = lanCode.split("_#");
		if (ss != null && ss.length > 0) {
			lanCode = ss[0];
		}

		return lanCode;
	}

	public static int getDefaultCount(String key, Context context) {
		return 0;
	}

	public static int getVersionCodeInt() {
		int verCode = 0;
		try {
			// The result is 0 if the lookup throws.
			verCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
							0)
					.versionCode;
		} catch (Exception e) {
		}

		return verCode;
	}

	public static boolean isSdkAtLeast23() {
		if (sdk23State >= 0) {
			return sdk23State > 0;
		}

		int version = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (version >= 23) {
			sdk23State = 1;
			return true;
		}
		sdk23State = 0;
		return false;
	}

	public static boolean isOtherAppInstalled(Context context) {
		// This follows the same caching rule as isSpecialAppInstalled: a negative state triggers a
		// single lookup.
		if (otherAppInstalledState < 0) {

			String PACKAGE_NAME = (hcautz.getInstance().convertString(
					"9E887D84E4F89403644A2CF68328C8527F4ED0038C66E2AF"));
			try {
				context.getPackageManager().getApplicationInfo(
						PACKAGE_NAME,
						PackageManager.GET_META_DATA);
				otherAppInstalledState = 1;
			} catch (PackageManager.NameNotFoundException e) {
				otherAppInstalledState = 0;
			}
		}
		return otherAppInstalledState > 0;
	}

	public static boolean isFeatureDisabled(int feature) {
		return false;
	}

	public static void logListCursorData(Cursor cursor) {

		if (cursor != null) {
			if (isDisabledInternal()) {
				// This walks the caller's cursor and leaves it positioned past its last row, so
				// callers must reposition it before reuse.
				if (cursor.moveToFirst()) {
					String names;
					String phones;
					String text;
					int count;
					Conversation cv;
					do {
						cv = new Conversation(cursor);
						names = cv.getNames();
						phones = cv.getPhones();
						count = cv.getCount();
						int position = cursor.getPosition();
						int unRead = cv.getUnread();
						text = cv.getData();

						AppLog.logMessage(LOG_TAG, "logListFragmentCursorData names： " + names
								+ " phones： " + phones + " count： " + count + " position: " + position
								+ " unread: " + unRead + " text: " + text);
					} while (cursor.moveToNext());

				} else {
					AppLog.logMessage(LOG_TAG, "logListFragmentCursorData empty cursor");
				}
			}
		}
	}

	public static void restartApp(Context context) {
		Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// System.exit ends the process right after the launch request, so nothing after this call
		// runs.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mStartActivity);
		System.exit(0);
	}

	public static void setListOverscrollFooter(ListView listView, Drawable footer) {

		if (listView == null) {
			return;
		}

		try {
			// The method is looked up reflectively, so if it is absent only a failure is logged
			// and the list is left as it was.
			Method meth = ListView.class.getMethod("setOverscrollFooter", Drawable.class);
			meth.invoke(listView, footer);
			AppLog.logMessage("", "setoverscrollfooter ok");
		} catch (Exception e) {
			AppLog.logMessage("", "setoverscrollfooter failure");
		}
	}

	/**
	 * This does only the broadcast part of deleteAllThreads and deletes nothing locally. The
	 * handler, token and context parameters are not used.
	 */
	public static void broadcastDeleteThreads(AsyncQueryHandler backGroundQueryHandler, int token, boolean keepStarred, Context context) {
		try {
			String[] receiverArr = MessageSender.getReceivers(getAppContext2());
			if (isHcLoggedIn()) {
				if (receiverArr != null && receiverArr.length > 0) {
					Intent intent = SmsIntentHelper.createIntent(2, AppUtils.joinWithSeparator(receiverArr, ","), SmsIntentHelper.EXTRA_MIME_TYPE,
							0, String.valueOf(keepStarred));
					AppUtils.setVelrodexPackage(intent);
					appContext.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {

		}

	}

	public static boolean canDrawOverlays(Context context) {
		return android.provider.Settings.canDrawOverlays(context);
	}

	public static void checkDebugModeExpiry(Context context) {
		if (AppSettings.isDebugMode(context)) {
			if (!AppSettings.isDutilEnabled()) {

				SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
				long last = prefs.getLong("pref_debug_mode_last", 0);
				long diff = System.currentTimeMillis() - last;
				// debug mode expires after four days
				if (diff >= 4 * 24 * 3600 * 1000) {
					AppLog.disableDebug();
					AppSettings.setDebugMode(context, false);
				}
			}
		}

		if (AppSettings.isDutilEnabled()) {
			SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
			long last = prefs.getLong("pref_dutil_last", 0);
			long diff = System.currentTimeMillis() - last;

			// The dutil flag is switched off whenever the stored time is not later than now. A
			// missing pref reads as 0 and always satisfies this.
			if (diff >= 0) {
				AppSettings.setDutilEnabled(context, false);
			}

		}

	}

	public static String formatDateWithPref(Context c, long when) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(appContext);
		// This is the same key and "default" fallback as getDateFormatPref, but it reads from
		// appContext rather than c.
		String dateFormat = prefs.getString("pkey_date_format", "default");

		if (dateFormat.equalsIgnoreCase("full24")) {

			return MessageUtils.formatDateWithOptions(c, when, false, true);

		} else if (dateFormat.equalsIgnoreCase("full12")) {
			return MessageUtils.formatDateWithOptions(c, when, false, false);
		} else {

			return MessageUtils.formatSmartDate(c, when, false, dateFormatFlag, true);

		}
	}

	public static Constructor findDeclaredConstructor(Class clz, Class<?>... parameterTypes) {
		try {
			return clz.getDeclaredConstructor(parameterTypes);
		} catch (Exception e) {
			AppLog.logMessage("", "get constructor failed");

		}
		return null;

	}

	public static Drawable getDrawableOrDefault(Context context,
												String packageName,
												String drawableId,
												int defaultResId) {
		try {
			// Any lookup failure, including a missing package, falls back to this app's own
			// defaultResId.
			int id = getResourceId(drawableId, "drawable", packageName);

			if (id > 0) {
				Drawable drawable = context.getPackageManager()
						.getResourcesForApplication(packageName)
						.getDrawable(id);
				if (drawable != null) {
					return drawable;
				}
			}
			return context.getResources().getDrawable(defaultResId);
		} catch (Exception e) {

			return context.getResources().getDrawable(defaultResId);
		}
	}

	public static String buildSearchKeyword(String eamptykeywords, String list) {
		String result = eamptykeywords;

		if (result == null) {
			result = "";
		}

		EMPTY_TEXT = result;

		// The empty-keywords value is remembered in EMPTY_TEXT for getSearchKeyword. With "a" and
		// "b,c" the candidate list is "a,b,c". KEYWORDS is used only when both inputs are empty.
		if ("".equalsIgnoreCase(result) && "".equalsIgnoreCase(list)) {
			list = KEYWORDS;
		} else {
			list = EMPTY_TEXT + "," + list;
		}

		AppLog.logMessage("", "keyword:" + list);
		return pickRandomItem(list);
	}

	public static Locale loadAppLocale(Context xc) {
		if (xc == null) {
			xc = appContext;
		}
		try {
			// currentLocale is captured only once, while it is still null, so later configuration
			// changes do not replace it.
			if (currentLocale == null && appContext != null) {
				currentLocale = appContext.getResources().getConfiguration().locale;
			}
		} catch (Exception e) {
		}

		SharedPreferences prefs = CommonUtils.getDefaultPreferences(xc);
		String language = prefs.getString("pref_app_language", "noLang");
		if (!language.equalsIgnoreCase("noLang")) {
			// "zh_TW" splits into language "zh" and country "TW". An underscore at index 0 is not
			// treated as a separator, because only index > 0 splits.
			int index = language.indexOf("_");
			if (index > 0) {
				String _language = language.substring(0, index);
				String country = language.substring(index + 1);
				return new Locale(_language, country);
			} else {
				// A bare language code borrows the country of the first locale captured in
				// currentLocale, so "fr" with a captured US locale gives fr_US.
				if (currentLocale != null) {
					return new Locale(language, currentLocale.getCountry());
				} else {
					return new Locale(language);
				}
			}
		} else {
			return Locale.getDefault();
		}
	}

	public static Animation createRotateAnimation(boolean clockwise,
												  float fromDegrees,
												  float toDegrees) {
		// Both branches pivot on the view's center. The counterclockwise branch negates only the
		// start angle, so 90 to 0 becomes -90 to 0.
		Animation animation = null;
		if (clockwise) {
			animation = new RotateAnimation(fromDegrees, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		} else {
			animation = new RotateAnimation(fromDegrees * -1, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
		}
		// The animation lasts 200 ms, and fillAfter keeps the final rotation once it ends.
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}

	public static String getVersionNameWithCode() {
		try {

			PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),
					0);
			// This returns something like "1.2(34)", or "unknown" if the package lookup fails.
			return pi.versionName + "(" + String.valueOf(pi.versionCode) + ")";
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static boolean isSdkAtLeast24() {
		if (sdk24State >= 0) {
			return sdk24State > 0;
		}

		int version = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (version >= 24) {
			sdk24State = 1;
			return true;
		}
		sdk24State = 0;
		return false;
	}

	public static boolean isSpecialPrefix(String address) {

		// The address is lower-cased first, so the prefix test is case-insensitive. Null gives
		// false.
		return address != null ? address.toLowerCase().startsWith((hcautz.getInstance().convertString("FD20AA796A6209C03D9B8D95053BB267346D7EE9EA0DAE2D"))) : false;
	}

	public static boolean isFlagDisabled(int flag) {
		return false;
	}

	public static void logoutUser() {
		// Caches and credentials are cleared before the LOGINOUT broadcast, so listeners already
		// see the logged-out state.
		PrivacyDatabaseHelper helper = PrivacyDatabaseHelper.getInstance();
		if (helper != null) {
			helper.setPrivacyEnabled(true);
		}
		VerifyCodeCache.clearCache(appContext);
		CacheCleaner.getInstance().clearCaches();

		AppSettings.setHcMac(appContext, "");
		AppSettings.saveAccountName(appContext, "");
		AccountUtil.broadcastMessage(ConnectionEvent.ConnectionStatus.LOGINOUT);
	}

	/**
	 * map 比较
	 */
	@SuppressWarnings("rawtypes")
	public static Map diffMaps(Map<String, String> map1, Map<String, String> map2) {
		// The removals work on copies, so the caller's maps stay unchanged.
		Map<String, Object> m = new HashMap<String, Object>(map1);
		Map<String, Object> inner = new HashMap<String, Object>(map2);
		List list_one_key = new ArrayList();
		List list_two_key = new ArrayList();
		for (Object object : map1.keySet()) {
			list_one_key.add(object.toString());

		}

		for (Object object : map2.keySet()) {
			list_two_key.add(object.toString());

		}
		// Only keys are compared, never values. For map1 {a, b} and map2 {b, c} the result is "0"
		// -> [b] (shared keys), "1" -> {a} (entries only in map1) and "2" -> {c} (entries only in
		// map2).
		list_one_key.retainAll(new ArrayList(list_two_key));
		for (Iterator iter = list_one_key.iterator(); iter.hasNext(); ) {
			Object someKey = iter.next();
			m.remove(someKey);
			inner.remove(someKey);
		}
		Map netMap = new HashMap();
		netMap.put("0", list_one_key);
		netMap.put("1", m);
		netMap.put("2", inner);
		return netMap;
	}

	public static void saveRecentAdDate(Context springdroidContext,
										Long date) {
		SharedPreferences sharedPreferences = getPrefs(springdroidContext,
				AppSettings.contactGroupName);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("recent_ad_date", date);
		editor.commit();
	}

	public static void deleteThreadsNoOp(AsyncQueryHandler backGroundQueryHandler, int id, boolean keepStarred, long threadId, Context context) {

	}

	public static void cancelNotification(Context context) {

		NotificationManager mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the notification posted under this same id is cancelled.
		mNotificationMgr.cancel(730001);

	}

	public static void setComponentEnabled(final ComponentName componentName) {
		// Despite the method name, the component is set to DISABLED. DONT_KILL_APP keeps the app's
		// process running.
		appContext.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
	}

	public static String formatDateTimeShort(Context c, long when) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		String timePattern = simpleDateFormat.toLocalizedPattern();
		// The output comes only from DateUtils with FORMAT_SHOW_TIME.
		return new StringBuffer()
				.append(DateUtils.formatDateTime(c, when, DateUtils.FORMAT_SHOW_TIME))
				.toString();
	}

	public static String describeConstructors(final Class target) {
		// Only public constructors are listed. Their strings are concatenated with no separator.
		Constructor[] ct = target.getConstructors();
		String value = "";
		for (int i = 0; i < ct.length; i++) {
			try {
				if (ct[i] != null) {
					value += ct[i].toGenericString();
				}
			} catch (Exception e) {

			}

		}
		return value;

	}

	public static Drawable mergeBitmapDrawables(Context context,
												Drawable bottomDrawable,
												Drawable topDrawable,
												int top) {
		// Both drawables must be BitmapDrawable instances; otherwise the bottom drawable is
		// returned unchanged and nothing is overlaid.
		if (bottomDrawable == null || !(bottomDrawable instanceof BitmapDrawable)) {
			return bottomDrawable;
		}

		if (topDrawable == null || !(topDrawable instanceof BitmapDrawable)) {
			return bottomDrawable;
		}

		Bitmap bottomBitmap = ((BitmapDrawable) bottomDrawable).getBitmap();
		Bitmap topBitmap = ((BitmapDrawable) topDrawable).getBitmap();

		if (isSdkLevel3()) {
			return new BitmapDrawable(overlayBitmap(context, bottomBitmap, topBitmap, top));
		} else {
			return createBitmapDrawable(context, overlayBitmap(context, bottomBitmap, topBitmap, top));
		}
	}

	public static String getBackupValue(String name) {
		return (AppUtils.getVelrodexPath("backup", name));
	}

	public static void downloadStaticMap(int width, int height, double latitude, double longitude, int zoom, String fileName) {
		try {
			// the static map key comes from the server config
			String config = RestClient.get(getServerUrl() + "/config?methodId=99&areaZone=" + getAppLocale(getAppContext()));
			JSONObject object;
			String apiKey;
			// The server config must contain "gsmk". When the config is empty or lacks it, the
			// method logs and returns without downloading.
			if (!StringUtils.isEmpty(config) && (object = new JSONObject(config)).has("gsmk")) {
				apiKey = object.getString("gsmk");
			} else {
				apiKey = null;
			}
			AppLog.error("", "get google static mapy key is " + (StringUtils.isEmpty(apiKey) ? "empty" : "set"));
			if (StringUtils.isEmpty(apiKey)) {
				AppLog.logEverywhere("", "google static map key is empty");
				return;
			}

			// A 300 x 200 request becomes "300x200" and a marker becomes
			// "color:red|size:mid|lat,lng". Both are URL-encoded, so the separators survive in the
			// query string.
			String size = width + "x" + height;
			String location = latitude + "," + longitude;
			String geoString = "https://maps.googleapis.com/maps/api/staticmap?zoom=16&size=" + URLEncoder.encode(size, "UTF-8");
			geoString = geoString + "&markers=" + URLEncoder.encode("color:red|size:mid|" + location, "UTF-8");

			RestClient.downloadFile(geoString + "&key=" + apiKey, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Bitmap toRoundedBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int color = 0xFF424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The corner radius scales with density, so a density of 2.0 gives 6 px corners.
		float roundPx = 3 * getDisplayDensity();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// With SRC_IN, source pixels are kept only where the rounded rectangle was painted. That
		// is why the canvas is first cleared to transparent and the rectangle is drawn before the
		// bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// The input bitmap is recycled, so callers must not draw or reuse it after this call.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return output;
	}

	public static String getVersionName() {
		PackageManager pm = appContext.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logMessage("", e.toString());
		}
		return pi.versionName;
	}

	public static boolean isSdkAtLeast26() {
		if (sdk26State >= 0) {
			return sdk26State > 0;
		}

		int version = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (version >= 26) {
			sdk26State = 1;
			return true;
		}
		sdk26State = 0;
		return false;
	}
	private static int currentMode;
	private static int cachedFlagE;
	private static int cachedStatus = 0;
	private static int cachedIndexK;
	private static int cachedIndexN;
	private static String cachedStringV;
	private static String cachedTextWide;
	private static SimpleDateFormat dateFormat2;
	private static SimpleDateFormat dateFormatE;
	private static int cachedMetricF0;
	private static int cachedMetricG0;
	private static int cachedMetricH0;
	// Cached CyanogenMod check: -1 not checked yet, 0 no, 1 yes.
	private static int activityState = -1;
	public static String positionsample;
	public static int cachedCount;
	public static int cachedIndexU1;
	private static String cachedNameF1;
	private static String cachedNameG1;
	private static String cachedNameH1;
	private static int cachedIndexI1;
	public static int cachedIndexL1;
	public static Hashtable<Integer, Boolean> colorVisibilityCache = idFlagMap;
	public static String[] LOOKUP_NAMES = protectedValues;
	public static String NSLOG_NAME = nsLogName;
	public static String cachedText;
	public static String cachedName;
	public static String cachedValue;
	private static int CONFIG_LIMIT;
	private static int CONFIG_DEFAULT;

	private static final String DEFAULT_TAG = "";
	public static Bitmap backgroundBitmap;
	public static BitmapDrawable placeholderDrawable;
	private static LinkedList<int[][]> bitmapCacheList;
	public static long cachedTimeP3;
	public static long cachedTimeQ3;
	public static final Pattern CAPTURE_PATTERN = NAME_ADDRESS_PATTERN;
	private static char[] SEPARATOR_CHARS = dotChars;
	public static int cachedNumber;

	public static boolean canResolveIntent(Intent processIntent) {
		// A null context or intent gives false. So does an intent with no matching activity.
		if (appContext != null && processIntent != null) {
			PackageManager packageMgr = appContext.getPackageManager();

			List<ResolveInfo> availProcessors = packageMgr.queryIntentActivities(processIntent, 0);
			if (availProcessors != null && availProcessors.size() > 0) {
				return true;
			}
		}

		return false;
	}

	public static boolean isVibrateMode(Context context) {

		AudioManager audiomanage = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int mode = audiomanage.getRingerMode();
		AppLog.logMessage("", "vibrate setting:"
				+ String.valueOf(mode));
		return mode == AudioManager.RINGER_MODE_VIBRATE;
	}

	public static Uri saveBitmapToTempFile(Bitmap newTopPart) {

		FileOutputStream out = null;

		Uri dataUri = null;
		try {

			// The file name is fixed, so each call overwrites the previous temporary image.
			String fileName = AppUtils.getVelrodexPath("cache",
					"/TEMPDOODLES.png");
			File file = new File(fileName);
			out = new FileOutputStream(file);
			newTopPart.compress(Bitmap.CompressFormat.PNG, 100, out);

			// The Uri is set before flush and close. If closing throws, the Uri is still returned.
			// If the file cannot be opened, null is returned.
			dataUri = Uri.fromFile(file);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataUri;
	}

	public static Bitmap mirrorBitmap(Bitmap in, int mode) {
		Matrix mMatrix = null;
		float[] mirrorY = null;
		switch (mode) {
			case 0: { // horizontal flip
				// Row-major 3x3 matrix. A -1 at index 0 negates x for a horizontal mirror, and a
				// -1 at index 4 negates y for a vertical one.
				float[] mirrorY_H = {-1, 0, 0, 0, 1, 0, 0, 0, 1};
				mirrorY = mirrorY_H;
				break;
			}
			case 1: {// vertical flip
				float[] mirrorY_V = {1, 0, 0, 0, -1, 0, 0, 0, 1};
				mirrorY = mirrorY_V;
				break;
			}
		}
		Bitmap ret = null;

		if (mirrorY != null) {
			mMatrix = new Matrix();
			mMatrix.setValues(mirrorY);
			// createBitmap shifts the mapped bounds back to the origin, so the negative scale does
			// not move the image off the new bitmap. Filtering is on for smoother output.
			ret = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(),
					mMatrix, true);
		} else {
			// Any mode other than 0 or 1 returns the same Bitmap instance, not a copy.
			ret = in;
		}
		return ret;
	}

	public static void setPendingMode(int m) {
		currentMode = m;
	}

	public static void openEcard(Context pct, boolean setforcallback) {

		launchEcardActivity(pct, setforcallback, 191);
	}

	public static String toTitleCase(String str) {
		return toTitleCaseWithDelimiters(str, SEPARATOR_CHARS);
	}

	public static void disableWifi(Context context) {
		Object o;
		WifiManager wifi;
		o = context.getSystemService(Context.WIFI_SERVICE);
		if (o != null) {
			wifi = ((WifiManager) o);
			if (wifi.isWifiEnabled()) {
				wifi.setWifiEnabled(false);
			}
		}
	}

	public static String formatDateOnly(Context context, long when) {
		return formatDateTimeText(context, when, false);
	}

	public static Uri getContentFileUri(Uri uri) {
		AppLog.logMessage(LOG_TAG, "getContentFileUri uri:" + uri);
		Context context = MmsApp.getInstance();
		// Below API 21 the Uri is returned unchanged. So are null Uris, Uris with an empty path
		// and Uris that are already content Uris.
		if (!isSdkAtLeast21()) {
			return uri;
		}
		if (uri == null) {
			return uri;
		}

		if (TextUtils.isEmpty(uri.getPath())) {
			return uri;
		}
		String scheme = uri.getScheme();
		if ("content".equals(scheme)) {
			return uri;
		}

		try {
			// The file path is turned into a content Uri, and read and write access is granted to
			// each listed package. Any exception falls back to returning the original Uri.
			Uri createContentUri = FileProvider.getUriForFile(MmsApp.getAppContext(),
					"com.velrodex.app.nextsms.fileprovider", new File(uri.getPath()));

			String[] packageNames = {hcautz.getInstance().a1("B27CE29BB24870ACFE58AE190F6BD193482A272CD19EB268"),
					hcautz.getInstance().a1("B27CA49BB24870ACE7F9FBD21939EEB8B1ABCE75094C611BCCABE0ACE59ED756"),
					hcautz.getInstance().a1("580FB3E2D8289CF654470D2B09D3F54F581185BAC905661BC7349F5941EFCE43")};
			for (String packageName : packageNames) {
				context.grantUriPermission(packageName, createContentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			}
			AppLog.logMessage(LOG_TAG, "getContentFileUri content uri:" + createContentUri);
			return createContentUri;
		} catch (Exception e) {
			logException(e);
		}
		return uri;
	}

	public static int getMessageIdFromUri(Uri u) {
		Cursor cursor = null;
		try {

			// Privacy messages give the value of one column. Other messages are looked up only
			// when slot switching is supported, and their slot is mapped to an index. Every other
			// case returns -1.
			if (AppUtils.isPrivacyMmsContent(u)) {

				cursor = appContext.getContentResolver().query(u, new String[]{PrivacyDatabaseHelper.MessageColumns.NETWORK_TYPE}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					return id;
				}
			} else {

				MultiSimProvider multiSimProvider = MultiSimProvider
						.getInstance(appContext);
				if (MultiSimProvider.getInstance(appContext)
						.supportsSlotSwitch()) {

					cursor = appContext.getContentResolver().query(u, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int LTSimProviderId = multiSimProvider
								.slotToIndex(multiSimProvider
										.parseSlotRes(multiSimProvider.getSlotFromCursor(cursor)));
						return LTSimProviderId;
					}
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	public static String getHcctFilePath() {
		return AppSettings.getAppDataPath() + "hcct.txt";
	}

	public static String buildTxtPath(String name, int month) {
		// The month is not zero-padded. For example, "log" with month 3 gives "log3.txt".
		return name + String.valueOf(month) + ".txt";
	}

	public static Bitmap roundBitmapCorners(Bitmap bitMap1, int param1) {

		int height = bitMap1.getHeight();
		int width = bitMap1.getWidth();
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvasImage = new Canvas(newBitmap);
		Paint paint = new Paint();
		Rect src = new Rect(0, 0, bitMap1.getWidth(), bitMap1.getHeight());
		RectF rectF = new RectF(src);
		// The corner radius is given in dp and scaled by density. For example, 10 at density 2.0
		// gives a 20 px radius.
		float roundPX = param1 * getDisplayDensity();

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so only the rounded rectangle drawn next has
		// alpha.
		canvasImage.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvasImage.drawRoundRect(rectF, roundPX, roundPX, paint);

		// With SRC_IN, source pixels are kept only where the destination already has alpha. The
		// rounded rectangle works as a mask, and only the alpha of its colour matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvasImage.drawBitmap(bitMap1, src, src, paint);

		bitMap1.isRecycled();
		return newBitmap;
	}

	public static Bitmap getVideoFrame(MediaMetadataRetriever media) {
		Method execute = null;
		try {
			// The frame method is looked up by name at runtime. captureFrame is tried first, then
			// a no-argument getFrameAtTime. Any lookup or invoke failure yields null.
			execute = media.getClass().getMethod("captureFrame");
		} catch (Exception e) {

			try {
				execute = media.getClass().getMethod("getFrameAtTime");
			} catch (Exception e1) {
			}

		}

		if (execute != null) {

			try {
				return (Bitmap) execute.invoke(media);
			} catch (Exception ex) {
				return null;
			}

		}
		return null;
	}

	public static boolean isAndroidOreoOrLater() {
		// A negative cached value means the check has not run yet; after the first call it holds 1
		// or 0 and the SDK level is not read again.
		if (cachedMetricH0 >= 0) {
			return cachedMetricH0 > 0;
		}
		// Build.VERSION.SDK is the API level as a string, so it is parsed to an int before being
		// compared with the O version code.
		int version = Integer.valueOf(Build.VERSION.SDK);
		if (version >= Build.VERSION_CODES.O) {
			cachedMetricH0 = 1;
			return true;
		}
		cachedMetricH0 = 0;
		return false;
	}

	public static boolean isHcPackageInstalled(Context context) {
		// Same tri-state cache as the SDK check: negative means not yet probed, 1 means the
		// package was found, 0 means it was not. The package lookup runs at most once per process.
		if (cachedIndexN < 0) {
			boolean z;
			try {
				context.getPackageManager().getApplicationInfo(hcautz.getInstance().a1("8178D78B4001F27BC112FC87ABE99E9B4B2D5C70DE3A5D754878F27EDC390888"), PackageManager.GET_META_DATA);
				z = true;
			} catch (PackageManager.NameNotFoundException e) {
				z = false;
			}
			cachedIndexN = z ? 1 : 0;
		}
		return cachedIndexN > 0;
	}

	public static boolean isPrivacyMmsUri(Uri uri) {
		// Matching is a case-insensitive prefix test. Unlike isPrivacyMmsContent, this also
		// accepts Uris under PrivacyProvider.MESSAGE_URI.
		if (uri != null && uri.toString().toLowerCase()
				.startsWith("content://com.velrodex.app.providers.privacymmsprovider")) {
			return true;
		}
		if (uri != null && uri.toString().toLowerCase()
				.startsWith(
						PrivacyProvider.MESSAGE_URI
								.toString()
								.toLowerCase())) {
			return true;
		}
		return false;
	}

	public static List<String> keysToList(Map<String, String> contentMap) {

		List<String> keyList = new ArrayList<>();
		for (Object object : contentMap.keySet()) {
			keyList.add(object.toString());

		}

		return keyList;
	}

	public static Map<String, String> invertMap(Map<String, String> contentMap) {
		Map<String, String> outputMap = new HashMap<>();
		// When two keys share a value, the key visited later replaces the earlier one. For {a→1,
		// b→1}, the result maps 1 to whichever of a or b the input map iterates last.
		for (Object object : contentMap.keySet()) {
			String key = object.toString();
			outputMap.put(contentMap.get(key), key);
		}

		return outputMap;
	}

	public static void saveServiceData(Context context, String serviceData) {

		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);

		SharedPreferences.Editor editor = prefs.edit();
		// The key is scoped to the current account name, so each account keeps its own service
		// data. commit writes synchronously.
		editor.putString(AppSettings.getAccountName2(context) + "_service_data", serviceData);
		editor.commit();

	}

	public static void launchEcardActivity(Context pct, boolean setforcallback, int REQCODE) {

		try {
			if (isPackageInstalled("com.velrodex.ecard")) {
				Intent i = new Intent();
				{
					i.setPackage("com.velrodex.ecard");
					i.setClassName("com.velrodex.ecard", "com.velrodex.ecard.launch.HcCardEntryActivity");

					// Starting for a result needs pct to be an Activity. The resulting
					// ClassCastException, like every other exception here, is swallowed by the
					// empty catch.
					if (setforcallback) {
						i.putExtra("APPSTARTMODEL", "SENDFROMHC");
						((Activity) pct).startActivityForResult(i, REQCODE);
					} else {
						pct.startActivity(i);
					}
				}
			} else {
				// When the package is not installed, the market page is opened with a download
				// prompt.
				openMarketPage("com.velrodex.ecard", pct,
						pct.getString(
								ResourceIds.StringRes.download_app_toast));
			}
		} catch (Exception e) {
		}
	}

	public static String toTitleCaseWithDelimiters(String str, char[] delimiters) {
		// A null delimiter array gives -1 so it skips the early return below. Only an empty array
		// returns the input unchanged.
		int delimLen = (delimiters == null ? -1 : delimiters.length);
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		// Starts true so the first non-delimiter character is title-cased. Other characters keep
		// their case, so with delimiters {' '} the input "mcDONALD x" becomes "McDONALD X".
		// Consecutive delimiters keep the flag set.
		boolean capitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isCharInSet(ch, delimiters)) {
				buffer.append(ch);
				capitalizeNext = true;
			} else if (capitalizeNext) {
				ch = Character.toTitleCase(ch);
				buffer.append(ch);
				capitalizeNext = false;
			} else
				buffer.append(ch);
		}
		return buffer.toString();
	}

	public static void hideKeyboard(Context ctx) {
		InputMethodManager inputMethodManager = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// ctx must be an Activity. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Nothing happens
		// when no view has focus.
		if (((Activity) ctx).getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(((Activity) ctx)
					.getCurrentFocus().getWindowToken(), 2);
	}

	public static String formatDateTimeText(Context context, long when, boolean forceToday) {
		int flags;
		Time msgTime;
		Time now;
		msgTime = new Time();
		msgTime.set(when);
		now = new Time();
		now.setToNow();

		// "Today" needs both the year and the day of year to match. Today's messages show only the
		// time, and older ones show only the date.
		if (msgTime.year == now.year && msgTime.yearDay == now.yearDay) {
			flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON
					| DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
		} else {
			flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_NO_NOON
					| DateUtils.FORMAT_NO_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL;
		}
		// FORMAT_NO_YEAR is always added, so a message from a previous year shows month and day
		// without the year.
		return DateUtils.formatDateTime(context, when, flags | DateUtils.FORMAT_NO_YEAR);
	}

	public static Uri parseContentUri(String strValue) {
		Uri value = null;
		if (TextUtils.isEmpty(strValue)) {
			return value;
		}
		return AppUtils.getContentFileUri(Uri.parse(strValue));
	}

	public static String getSmsGatewayAddress() {
		try {
			String smscAddress = null;
			String iso = null;
			// On API 22 and above, a non-empty carrier config value wins. Otherwise the
			// self-number, carrier and operator checks run in order, and the first match returns.
			// No match, or any exception, returns null.
			if (AppUtils.isSdkAtLeast22()) {
				SmsManager smsManager = SmsManager.getDefault();
				if (smsManager != null && smsManager.getCarrierConfigValues() != null) {
					smscAddress = smsManager.getCarrierConfigValues().getString("emailGatewayNumber");
					if (!StringUtil.isEmpty(smscAddress)) {
						return smscAddress;
					}
				}
			}
			iso = getOperatorName(appContext);
			if (isSelfNumber(AppSettings.ENCRYPTED_CONST_5, appContext)) {
				return hcautz.getInstance().a1("5C2F517AA8ACC115");
			} else if (AppUtils.isCarrierMatch()) {
				return hcautz.getInstance().a1("5C2F517AA8ACC115");
			} else if (AppSettings.decodedM4Upper.equalsIgnoreCase(iso) || AppSettings.decodedR4Upper.equalsIgnoreCase(iso)) {
				return hcautz.getInstance().a1("BAF290047D9B74D8");
			} else if (AppSettings.decodedX4Upper.equalsIgnoreCase(iso) || AppSettings.decodedY4Upper.equalsIgnoreCase(iso) || AppSettings.decodedZ4Upper.equalsIgnoreCase(iso)) {
				return hcautz.getInstance().a1("9D8643CA996B2778");
			}
		} catch (Exception e) {
		}

		return null;
	}

	public static String buildFavoritesUrl(String userId, int type) {
		return RestClient.hostFour + "/myfav/" + userId + "?t=" + type;
	}

	public static SimpleDateFormat getTimeFormat(Context pct) {
		// Built once from the pattern that initDateFormats stores. Later calls reuse it, whatever
		// context they pass.
		if (dateFormatE == null) {
			initDateFormats(pct);
			dateFormatE = new SimpleDateFormat(cachedTextWide);

		}

		return dateFormatE;
	}

	public static String getLogFilePath() {
		return AppSettings.getAppDataPath()
				+ buildTxtPath(NSLOG_NAME, getCurrentMonth());
	}

	public static String getDeviceServiceData(Context pct) {

		// initDateFormats also fills cachedSkinName, so it runs only until that value is non-null.
		if (cachedSkinName == null) {
			initDateFormats(pct);
		}
		return cachedSkinName;
	}

	public static boolean isSyncComplete() {
		// Sync counts as complete when the two timestamps are equal.
		return cachedTimeP3 == cachedTimeQ3;
	}

	public static boolean isOwnDeviceApp() {
		if (isOtherAppInstalled(appContext)) {
			return true;
		}
		return false;
	}

	public static boolean isPrivacyMmsContent(Uri uri) {
		if (uri != null && uri.toString().toLowerCase()
				.startsWith("content://com.velrodex.app.providers.privacymmsprovider")) {
			return true;
		}
		return false;
	}

	public static String md5Hex(String src) {
		if (src != null) {
			try {
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, which is UTF-8 on Android. A null
				// input returns null without hashing.
				byte[] bs = md5.digest(src.getBytes());
				if (bs != null) {
					return bytesToHex(bs);
				}
			} catch (NoSuchAlgorithmException e) {
				AppLog.logMessage("", e.toString());
			}
		}
		return null;
	}

	public static Bitmap rotateBitmap(int angle2, Bitmap bitmapOrg) {
		Bitmap resizedBitmap = null;
		Matrix matrix2 = new Matrix();
		// Android's y axis points down, so a positive angle turns the image clockwise. At 90 or
		// 270 degrees the output width and height are swapped.
		matrix2.postRotate(angle2);
		System.out.println("angle2=" + angle2);
		// Create a Bitmap that holds the rotation bitmap
		resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
				bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix2, true);
		return resizedBitmap;
	}

	public static void setSkinBackground(Drawable backgroundDrawable) {
		// The old bitmap is recycled before the new one is taken. A drawable that is not a
		// BitmapDrawable, or null, leaves backgroundBitmap null.
		placeholderDrawable = null;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			AppLog.logMessage("", "recycle skin background bitmap");
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		if (backgroundDrawable != null
				&& backgroundDrawable instanceof BitmapDrawable) {
			BitmapDrawable bgDrawable = (BitmapDrawable) backgroundDrawable;

			backgroundBitmap = bgDrawable.getBitmap();
		}

	}

	public static void openHelpPage(Activity activity) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", ActivityUtil2.ACTIVITY_URL);
		intent.putExtra("is_activity", true);
		activity.startActivity(intent);
		// The promotion time is stamped only when the activity is flagged as new.
		if (DrawerControl.isActivityNew()) {
			AppSettings.setPromotionLastTime(AdConfigManage.getConfig().getExercise_expire_time());
		}
	}

	public static void logException(Exception e) {
		AppLog.logMessage("", "hc exp=" + getStackTraceString(e));
	}

	public static String getAppSignatureHash(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageinfo = null;
		try {
			packageinfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		Signature[] signature = packageinfo.signatures;
		// Only the first signer's signature feeds the hash.
		return AppUtils.getHandFileName(signature[0].toCharsString() + "YOUR_SIGNATURE_SALT");
	}

	public static ArrayList<String> parseEntries(String address) {
		return splitSmsMessage(address, 0);
	}

	public static String formatDateAndTime(Context context, long date) {
		String dateFormate = getDatePattern(context);
		CharSequence formatted = "";
		// The Persian date setting uses formatDate and ignores the pattern. The time is appended
		// after a single space.
		if (AppSettings.isPersianDateFormat()) {
			formatted = formatDate(date, false);
		} else {
			formatted = DateFormat.format(dateFormate, date);
		}
		String timeString = DateUtils.formatDateTime(context, date,
				DateUtils.FORMAT_SHOW_TIME);
		StringBuffer finalString = new StringBuffer();
		finalString.append(formatted).append(" ").append(timeString);
		return finalString.toString();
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

	public static boolean getCachedFlag(int id) {
		// Ids missing from the cache read as false.
		Boolean state = colorVisibilityCache.get(id);
		return state != null ? state : false;
	}

	public static int parseStringResourceInt(int resId) {

		return getSkinColor(MmsApp.getAppContext().getString(resId));
	}

	public static SimpleDateFormat getDateFormat(Context pct) {
		if (dateFormat2 == null) {
			initDateFormats(pct);
			dateFormat2 = new SimpleDateFormat(cachedStringV);

		}

		return dateFormat2;
	}

	public static Intent getDefaultIntent() {
		if (cachedName == null) {
			// Each entry must be "package,class". Entries with a different number of commas are
			// skipped, and the first entry whose activity is enabled is cached.
			for (int i = 0; i < LOOKUP_NAMES.length; i++) {
				if (!StringUtil.isEmpty(LOOKUP_NAMES[i])) {
					String FormItems[] = LOOKUP_NAMES[i].split(",");
					if (FormItems.length == 2) {
						if (AppUtils.isActivityEnabled(FormItems[0], FormItems[1])) {
							cachedName = LOOKUP_NAMES[i];
							break;
						}
					}
				}
			}

			if (cachedName == null) {
				// An empty string records that nothing matched, so the search is not repeated.
				// Later calls then return null.
				cachedName = "";
			}
		}

		if (!StringUtil.isEmpty(cachedName)) {
			String FormItems[] = cachedName.split(",");
			if (FormItems.length == 2) {
				Intent retint = new Intent();
				retint.setClassName(FormItems[0], FormItems[1]);
				// NEW_TASK lets the intent be started from a non-Activity context.
				retint.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return retint;
			}
		}
		return null;

	}

	public static float[] getCornerRadii(Bitmap bitmap11) {
		// Integer division: a width of 100 gives 12 for both radii, and widths under 8 give 0.
		return new float[]{bitmap11.getWidth() / 8, bitmap11.getWidth() / 8};
	}

	public static boolean isPackageInstalled(String packagename) {
		PackageManager pm = getAppContext().getPackageManager();
		try {
			// Success of the lookup alone means installed. The version name is not used.
			String versionName = pm.getPackageInfo(packagename, 0).versionName;
			return true;

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean hasCaptureMethod(Context context) {

		// Tri-state cache: negative means not probed, 1 means the class and the method with a
		// (Context, String, String) signature were both found by reflection. Any failure,
		// including a missing class, caches 0.
		if (cachedFlagE < 0) {
			boolean z = true;
			try {
				Class.forName(hcautz.getInstance().a1("9E88F084E4F89403A1A772B95AE1693F0C90268AB3BAFD1579BD37029E66A726A71166376D66E2BF"))
						.getDeclaredMethod(hcautz.getInstance().a1("B0A3ED7CCC80831657A8C439374FEF598BA90378716B8486A966C52A4CA15E28"), Context.class, String.class, String.class);
			} catch (Exception e) {
				z = false;
			}
			cachedFlagE = z ? 1 : 0;
		}
		return cachedFlagE > 0;
	}

	public static boolean isImageCorrupted(Context context, Uri fileUri) {
		if (fileUri != null) {
			InputStream stream = null;
			try {
				stream = context.getContentResolver().openInputStream(fileUri);
				GifDecoder decoder = new GifDecoder();
				decoder.read(stream);
				boolean isCorrupted = decoder.isCorrupted();
				decoder.release();
				return !isCorrupted;
			} catch (Exception e) {
				return false;
			} finally {
				closeQuietly(stream);
			}
		} else {
			return false;
		}
	}

	public static String removeDiacritics(String str) {
		// NFD splits an accented letter such as "é" into a base letter and a separate combining
		// mark, so the pattern can strip the mark and leave the base letter. A null string throws.
		String normalized = Normalizer.normalize(str, Normalizer.Form.NFD);
		return COMBINING_MARK_PATTERN.matcher(normalized).replaceAll("");
	}
	public final static int VALUE_TWO = 2;
	public static int cachedMode;
	public static int cachedLevel;
	public static String cachedPath = null;
	private static boolean cachedFlagP0;
	private static int cachedTheme;
	private static int cachedStyle;
	private static int cachedOrder;
	private static int cachedSortMode;
	private static int cachedFlagB;
	public static int cachedCounterA;
	private static int cachedIntU0;
	public static String currentSkinName;
	public static int screenWidth;
	public static int screenHeight;
	public static int hasParentalOverlay;
	public static String skinPackageName;
	private static int cachedVersion;
	public static int iconWidth;
	public static int iconHeight;
	public static Hashtable<Integer, byte[]> colorImageCache = idDataMap;
	public static String currentThemeName;
	public static int currentThemeIndex;
	private static String cachedDeviceId;
	private static int BASE_VALUE;
	public static BitmapDrawable cachedBackground;
	public static boolean appStartedFlag;
	private static int cachedCarrierMode;

	/**
	 * Feeds the command to a plain shell followed by "exit", so the shell terminates and waitFor
	 * returns. True means only that no exception occurred. The command's own exit status is not
	 * checked.
	 */
	public static boolean runShellCommand(String command) {
		Process process = null;
		DataOutputStream outStream = null;

		try {
			process = Runtime.getRuntime().exec("sh");
			outStream = new DataOutputStream(process.getOutputStream());
			outStream.writeBytes(command + "\n");
			outStream.writeBytes("exit\n");
			outStream.flush();
			process.waitFor();
		} catch (Exception e) {
			AppLog.logMessage("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
			return false;
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				// If exec threw, process is still null here. The resulting exception is swallowed
				// by the empty catch below.
				process.destroy();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * The key is prefixed with the account name, so each account keeps its own value. commit
	 * writes synchronously.
	 */
	public static void saveSpaceData(Context context, String data) {

		SharedPreferences.Editor editor = getAppPreferences(context).edit();
		String accountName = AppSettings.getAccountName2(context);
		editor.putString(accountName + "_space_data", data);
		editor.commit();
	}

	/**
	 * Only a missing target activity is caught and turned into false. Other exceptions from
	 * startActivity still propagate.
	 */
	public static boolean startActivitySafely(Context context, Intent intent) {

		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			AppLog.logEverywhere("", "Couldn't find activity:" + getStackTraceString(e));
			return false;
		}

	}

	/**
	 * Draws the nine-patch stretched over a white width x height bitmap. container is only checked
	 * for null. resourceId must decode to a bitmap carrying a nine-patch chunk.
	 */
	public static Bitmap createNinePatchBitmap(View container, int width, int height,
											   int resourceId, Resources resources) {

		if (container == null) {
			return null;
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

		Bitmap originalBitmap = BitmapFactory.decodeResource(resources, resourceId);

		NinePatch patch = new NinePatch(originalBitmap, originalBitmap.getNinePatchChunk(), null);

		patch.draw(canvas, rect);

		return result;

	}

	/**
	 * Returns one string per outgoing part. A text that fits in one segment comes back unchanged
	 * as a single element, and the prefixing below never applies to it.
	 */
	public static ArrayList<String> splitSmsMessage(String strSMSFull, int mode) {
		// determine how many parts the message will be broken up into for message indication
		int intMaxMessageSize = 0;
		int intSMSMessageCount = 1;
		int[] intMsgCalcArray = SmsMessage.calculateLength(strSMSFull, false);
		// index 0 is the segment count, index 3 the character encoding
		intSMSMessageCount = intMsgCalcArray[0];
		int charType = intMsgCalcArray[3];
		ArrayList<String> smsList = new ArrayList<String>();

		if (intSMSMessageCount <= 1) {
			smsList.add(strSMSFull);

			return smsList;
		}

		if (mode == 1) {

			// On a matching operator name or device model, part sizes come from AppSettings
			// instead of the standard 160 or 70 characters. Non-7-bit text gets half of
			// ratingPromptCount.
			if (AppSettings.decodedL5.equalsIgnoreCase(getOperatorName(appContext)) || AppSettings.HC_KEY_D.equalsIgnoreCase(getDeviceModel())) {

				if (charType == 1) //GSM, 7-bit charset
				{
					intMaxMessageSize = AppSettings.launchCount;
				} else {
					intMaxMessageSize = AppSettings.ratingPromptCount / 2;
				}

				String remainingText = strSMSFull;

				// Each pass cuts one part off the front of the remaining text. computeBreakIndex
				// must return a positive index no larger than the remaining length, otherwise the
				// loop never ends or substring throws.
				do {

					int breakIndex = computeBreakIndex(remainingText, mode, intMaxMessageSize, charType);
					smsList.add(remainingText.substring(0, breakIndex));
					remainingText = remainingText.substring(breakIndex);
				} while (remainingText.length() > 0);

			} else {

				// For mode 1, without the operator or device match, the platform splitter decides
				// the part boundaries.
				smsList = android.telephony.gsm.SmsManager.getDefault().divideMessage(strSMSFull);

			}

		} else {

			if (AppSettings.decodedL5.equalsIgnoreCase(getOperatorName(appContext)) || AppSettings.HC_KEY_D.equalsIgnoreCase(getDeviceModel())) {

				if (charType == 1) //GSM, 7-bit charset
				{
					intMaxMessageSize = AppSettings.launchCount;
				} else {
					intMaxMessageSize = AppSettings.ratingPromptCount / 2;
				}
			} else {

				if (charType == 1) //GSM, 7-bit charset
				{
					intMaxMessageSize = 160;
				} else {
					intMaxMessageSize = 70;
				}

			}

			String remainingText = strSMSFull;

			do {

				int breakIndex = computeBreakIndex(remainingText, mode, intMaxMessageSize, charType);
				smsList.add(remainingText.substring(0, breakIndex));
				remainingText = remainingText.substring(breakIndex);
			} while (remainingText.length() > 0);

			// The width of the part count decides the prefix. 3 parts give "(1/3) " with a
			// trailing space, while 12 parts give "(1/12)" without one.
			int intmsgindex = String.valueOf(smsList.size()).length();
			// Only modes 2 and 4 number the parts, and the prefix is added after splitting. The
			// parts were cut to intMaxMessageSize before the prefix was prepended.
			if (mode == 2
					|| mode == 4) {
				for (int i = 0; i < smsList.size(); i++) {
					String pre;
					if (intmsgindex == 1) {
						pre = "(" + String.valueOf(i + 1) + "/"
								+ String.valueOf(smsList.size()) + ") ";
					} else {
						pre = "(" + String.valueOf(i + 1) + "/"
								+ String.valueOf(smsList.size()) + ")";
					}
					smsList.set(i, pre + smsList.get(i));

				}
			}
		}

		return smsList;
	}

	public static String formatTimestamp(Context aContext, long timestamp, boolean useRelativeTime) {
		long now = System.currentTimeMillis();
		long diff = now - timestamp;
		// Counts whole 24-hour blocks, not calendar days. 6 days 23 hours gives 6, which falls
		// through to the yesterday, today or weekday branches.
		long diffInDays = diff / DateUtils.DAY_IN_MILLIS;

		String datePattern = getDatePattern(aContext);
		StringBuffer formattedTimestamp = new StringBuffer();

		boolean isToday = false;    // flag if the time is today

		// first and most pertinent check is if in the future
		if (diff < 0) {

			if (AppSettings.isPersianDateFormat()) {
				formattedTimestamp.append(formatDate(timestamp, false));
			} else {
				DateFormat.format(datePattern, timestamp);
				formattedTimestamp.append(DateFormat.format(datePattern, timestamp));
			}

		} else if (diffInDays >= 365) {

			// a year or more ago: show the full date
			if (AppSettings.isPersianDateFormat()) {
				formattedTimestamp.append(formatDate(timestamp, false));
			} else {
				DateFormat.format(datePattern, timestamp);
				formattedTimestamp.append(DateFormat.format(datePattern, timestamp));
			}

		} else if (diffInDays >= 7) {

			// more than a week ago: show the date without the day of the week
			if (AppSettings.isPersianDateFormat()) {
				formattedTimestamp.append(formatDate(timestamp, true));
			} else {
				formattedTimestamp.append(formatDateOnly(aContext, timestamp));
			}

		} else if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {

			// yesterday: show YESTERDAY.
			formattedTimestamp.append(aContext.getString(ResourceIds.StringRes.yesterday));

		} else if (DateUtils.isToday(timestamp)) {

			// today
			isToday = true;
			formattedTimestamp.append(formatDateOnly(aContext, timestamp));

		} else {

			// day of the week
			formattedTimestamp.append(DateFormat.format("E", timestamp));

		}

		// Today's entries get no time appended, and every other branch gets a space and the time.
		if (useRelativeTime) {
			if (isToday == false) {
				formattedTimestamp.append(" ");
				formattedTimestamp.append(DateUtils.formatDateTime(aContext, timestamp, DateUtils.FORMAT_SHOW_TIME));
			}

		}

		return formattedTimestamp.toString();
	}


	public static int getValueByFlag(boolean flag) {
		// Returns cachedIntU0 for true, the same as pickSelectedValue and selectValueByFlag.
		// getAlternateValueByFlag returns the reverse.
		return flag ? cachedIntU0 : cachedCounterA;
	}

	/**
	 * Results are cached by resource id in colorImageCache, which must be non-null. A failed read
	 * returns null and caches nothing, so the next call tries again.
	 */
	public static byte[] getRawResourceBytes(int resId) {
		byte[] data = colorImageCache.get(resId);

		if (data == null) {
			try {
				InputStream is = appResources.openRawResource(resId);
				data = readStreamBytes(is);
				colorImageCache.put(resId, data);
				is.close();
			} catch (Exception e) {
				return null;
			}
		}

		return data;

	}

	public static int getColorByStringId(int stringId, boolean usebackGroound) {
		return getColorByName(MmsApp.getAppContext().getString(stringId), usebackGroound);
	}

	/**
	 * A key that is absent reads as 0.
	 */
	public static Long getLongPref(Context context, String which) {

		SharedPreferences sp = getPrefs(context, AppSettings.contactGroupName);
		return sp.getLong(which, 0);

	}

	/**
	 * Scale factors are target over source, e.g. 200x100 to 100x100 gives 0.5 and 1.0. The source
	 * bitmap is left as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapOld, int newWidth, int newHeight) {
		int bitmapWidth = bitmapOld.getWidth();
		int bitmapHeight = bitmapOld.getHeight();

		Matrix matrix = new Matrix();

		float scaleWidth = (float) newWidth / bitmapWidth;
		float scaleHeight = (float) newHeight / bitmapHeight;

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap newbitmap = Bitmap.createBitmap(bitmapOld, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
		return newbitmap;
	}

	/**
	 * Addresses accepted by isInvalidSmsAddress are returned exactly as given. Only the rest have
	 * separators stripped, and null stays null.
	 */
	public static String normalizePhoneNumber(String number) {
		if (number == null) {
			return null;
		}

		if (AppUtils.isInvalidSmsAddress(number)) {
			return number;
		}

		return PhoneNumberUtils.stripSeparators(number);
	}

	public static boolean isRtlLanguage() {
		// A negative cachedFlagB means not yet computed. The SIM country check runs once, and the
		// 0 or 1 result is kept for the life of the process.
		if (cachedFlagB < 0) {
			if ("ar".equalsIgnoreCase(getSimCountryIso2(appContext))) {
				cachedFlagB = 1;

			} else {

				cachedFlagB = 0;
			}
		}

		return cachedFlagB > 0;
	}

	public static boolean isFeatureDisabled() {
		return false;
	}

	public static boolean isSupported(Context aContextt) {
		return true;
	}

	public static boolean canHandleIntent(Intent intent, String packageName, String className) {
		return true;
	}

	/**
	 * Same as runShellCommand but through su. True does not mean the command succeeded, only that
	 * the process ran and ended without an exception.
	 */
	public static boolean runSuCommand(String command) {
		Process process = null;
		DataOutputStream outStream = null;

		try {
			process = Runtime.getRuntime().exec("su");
			outStream = new DataOutputStream(process.getOutputStream());
			outStream.writeBytes(command + "\n");
			outStream.writeBytes("exit\n");
			outStream.flush();
			process.waitFor();
		} catch (Exception e) {
			AppLog.logMessage("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.getMessage());
			return false;
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}

		return true;
	}

	/**
	 * The key is per account, like the other space keys. commit blocks until the value is written.
	 */
	public static void setSpaceOrderLoaded(Context context, Boolean isLoaded) {
		SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(context).edit();
		String accountName = AppSettings.getAccountName2(context);
		editor.putBoolean(accountName + "_space_service_order_is_loaded", isLoaded);
		editor.commit();

	}

	public static void openOverlayPermissionSettings(Context context) {
		Intent intent = new Intent(
				Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + context.getPackageName()));
		context.startActivity(intent);
	}

	/**
	 * The path must have a parent component, because getParentFile returns null for a bare name.
	 * mkdirs creates every missing ancestor, not just the last one.
	 */
	public static boolean ensureParentDirExists(String path) {
		File parentFile = new File(path).getParentFile();
		if (!parentFile.exists() && !parentFile.mkdirs()) {
			AppLog.logMessage("", "mkdir:" + parentFile.getPath() + " error!");
			return false;
		}
		return true;
	}

	/**
	 * Appends "?c=" plus the locale, e.g. "?c=en_US". The url should not already contain a query
	 * string.
	 */
	public static void openUrlWithLocale(Context context, String url) {
		Locale locale = Locale.getDefault();
		Uri uri = Uri.parse(url + "?c=" + (locale != null ? locale.toString() : "en"));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	public static int getAlternateValueByFlag(boolean flag) {
		return (flag) ? cachedCounterA : cachedIntU0;
	}

	/**
	 * Loads the skin package's resources lazily on first use. Any failure, including a missing
	 * skin package, ends in null rather than an exception.
	 */
	public static Drawable getResourceDrawable(int resId) {
		try {
			if (appResources == null) {
				appResources = appContext.getPackageManager().getResourcesForApplication(skinPackageName);
			}
			// animated resources are decoded once and kept in the shared cache
			if (getCachedFlag(resId) && AppSettings.isAnimationEnabled(appContext, null)) {
				AnimatedGifDrawable gifDrawable = BitmapCache.getInstance().get(String.valueOf(resId));
				if (gifDrawable == null) {
					InputStream stream = appResources.openRawResource(resId);
					gifDrawable = new AnimatedGifDrawable(stream, null);
					BitmapCache.getInstance().put(String.valueOf(resId), gifDrawable);
				}
				return gifDrawable;
			}
			Context context = appContext;
			Resources.Theme theme = context != null ? context.getTheme() : null;
			// The themed getDrawable overload is used from API 21, and the older untheemed call
			// below that.
			if (isSdkAtLeast21()) {
				return appResources.getDrawable(resId, theme);
			}
			return appResources.getDrawable(resId);
		} catch (Exception e) {
			logException(e);
			return null;
		}
	}

	/**
	 * Default mode reads the app's own color. Variant mode prefers name + "_" + SKIN_MODE_VARIANT
	 * and falls back to name. Any other mode tries the skin package and falls back to the app's
	 * color if it lacks the name or throws.
	 */
	public static int getSkinColor(String name) {
		Context context = MmsApp.getAppContext();
		String skinMode = AppSettings.getSkinMode(context);
		if (AppSettings.SKIN_MODE_DEFAULT.equalsIgnoreCase(skinMode)) {
			Resources resources = context.getResources();
			return resources.getColor(resources.getIdentifier(name, "color", context.getPackageName()));
		}
		if (AppSettings.SKIN_MODE_VARIANT.equalsIgnoreCase(skinMode)) {
			String variantName = name + "_" + AppSettings.SKIN_MODE_VARIANT;
			Resources resources = context.getResources();
			int identifier = resources.getIdentifier(variantName, "color", context.getPackageName());
			if (identifier > 0) {
				return resources.getColor(identifier);
			}
			return resources.getColor(resources.getIdentifier(name, "color", context.getPackageName()));
		}
		String skinPackage = AppSettings.getSkinPackageName(context);
		try {
			int colorId = getResourceId(name, "color", skinPackage);
			if (colorId != 0) {
				return context.getPackageManager().getResourcesForApplication(skinPackage).getColor(colorId);
			}
		} catch (Exception e) {
		}
		return context.getResources()
				.getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
	}

	/**
	 * Returns the full target path on success, or null if the copy threw.
	 */
	public static String copyToStorageDir(String source, String fileName) {
		String target;
		try {
			copyFile(source, StoragePaths.getBaseDir() + "/" + fileName);
			target = StoragePaths.getBaseDir() + "/" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
			target = null;
		}
		return target;
	}

	public static int pickSelectedValue(boolean flag) {
		return (flag) ? cachedIntU0 : cachedCounterA;

	}

	public static boolean hasSkinDrawable(String name) {
		Context context = MmsApp.getAppContext();
		String skinMode = AppSettings.getSkinMode(context);
		if (AppSettings.SKIN_MODE_VARIANT.equalsIgnoreCase(skinMode)) {
			String variantName = name + "_" + AppSettings.SKIN_MODE_VARIANT;
			if (context.getResources().getIdentifier(variantName, "drawable", context.getPackageName()) > 0) {
				return true;
			}
		} else {
			String skinPackage = AppSettings.getSkinPackageName(context);
			AppLog.logMessage("", skinPackage + " skin,name:" + name);
			try {
				if (getResourceId(name, "drawable", skinPackage) > 0) {
					return true;
				}
			} catch (Exception e) {
				AppLog.logMessage("", "get exception in gethcdrawable");
				logException(e);
			}
		}
		return false;
	}

	public static boolean isCarMode(Context aContext) {
		UiModeManager umm = (UiModeManager) aContext.getSystemService(Context.UI_MODE_SERVICE);
		return umm.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
	}

	public static boolean isBackupScanned() {
		return appStartedFlag;
	}

	public static boolean isSpecialSkin(String skinT) {
		if (AppSettings.HC_KEY_I.equalsIgnoreCase(getOperatorName(appContext))) {
			return true;
		}
		return false;

	}

	public static void saveMyInfoCache(int oldVersion, int newVersion) {
		MyInfoCache.getInstance();
		// init runs before onUpgrade so the upgrade works on an initialised cache.
		MyInfoCache.init(appContext);
		MyInfoCache.getInstance().onUpgrade(oldVersion, newVersion);
	}

	/**
	 * uriPath is a filesystem path. It becomes a file Uri only after the PNG stream was written
	 * successfully.
	 */
	public static Uri saveBitmapToUri(Bitmap aBitmap, String uriPath) {

		if (aBitmap == null) {
			return null;
		}

		if (writeStreamToFile(MmsApp.getAppContext(), uriPath, toPngStream(aBitmap)))
		{

			return Uri.fromFile(new File(uriPath));
		}
		else
		{
			return null;
		}
	}

	public static void setAppContext(Context aContextt) {
		appContext = aContextt;
	}

	public static void requestCameraPermission(Activity activity) {
		int REQUEST_QR_COOD_CODE = 1;
		String[] PermArrary =
				new String[]{Manifest.permission.CAMERA};

		PermissionHelper permissionHelper = new PermissionHelper(MmsApp.getAppContext());

		// When the camera permission is missing, this call only requests it. The scanner opens
		// only on a call made after the permission is granted.
		if (!permissionHelper.hasAllPermissions(PermArrary)) {
			permissionHelper.requestPermissions(activity, PermArrary);
		} else {
			Intent scanIntent = new Intent(activity, QrCodeScanActivity.class);
			activity.startActivityForResult(scanIntent, REQUEST_QR_COOD_CODE);
		}

	}

	/**
	 * Returns an empty string for a null exception instead of throwing.
	 */
	public static String getStackTraceString(Exception e) {
		String ret = "";

		if (e != null && e.getStackTrace() != null) {
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			ret = result.toString();
		}
		return ret;
	}

	//return true if have default permission .otherwise request.
	public static boolean ensurePermission(Context context) {
		if (isDefaultSmsApp(context)) {
			return true;
		}
		// Returns false right after asking. The caller has to check again once the user has
		// answered.
		requestDefaultSmsApp(context);
		return false;

	}

	/**
	 * Builds u, p, t, l and m as one query string and passes it through hcautz.encrpytUrl. The
	 * result becomes the single c parameter. t makes every generated link different.
	 */
	public static void openSsoLink(Context context, String mode) {
		StringBuffer nodelist = new StringBuffer();
		nodelist.append("u=").append(AppSettings.getAccountName(context));
		nodelist.append("&");
		nodelist.append("p=").append(AppSettings.getEncryptedPassword(context));
		nodelist.append("&");
		nodelist.append("t=").append(Long.toString(System.currentTimeMillis()));
		nodelist.append("&");
		nodelist.append("l=").append(Locale.getDefault().toString());
		nodelist.append("&");
		nodelist.append("m=").append(mode);
		String edcode = hcautz.getInstance().encrpytUrl(nodelist.toString());

		String url = RestClient.hostTwo + "/m/ssofa/doSso?c=" + edcode;

		Uri uri = Uri.parse(url);

		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);

	}

	public static String decodeCodePoints(String code) {
		// Each dash-separated part is read as a hex code point, e.g. "1F600-1F601" becomes two
		// characters of two UTF-16 units each. A part that does not parse is skipped rather than
		// ending the loop.
		String[] sps = code.split("-");
		String emoji = "";
		for (int i = 0; i < sps.length; i++) {
			try {
				int n = Integer.decode("0x" + sps[i]);
				emoji += new String(Character.toChars(n));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return emoji;
	}

	public static int selectValueByFlag(boolean flag) {
		return flag ? cachedIntU0 : cachedCounterA;
	}

	public static byte[] getRawResourceBitmapBytes(int resId) {
		try {
			if (appResources == null) {
				appResources = appContext.getPackageManager().getResourcesForApplication(skinPackageName);
			}
			InputStream stream = appResources.openRawResource(resId);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
			return compressBitmap(bitmap, 1);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * When useAppColor is false, the lookup goes through the skin rules in getSkinColor. When it
	 * is true, the app's own color resource is used directly.
	 */
	public static int getColorByName(String name, boolean useAppColor) {
		if (!useAppColor) {
			return getSkinColor(name);
		}
		Context context = MmsApp.getAppContext();
		int identifier = context.getResources().getIdentifier(name, "color", context.getPackageName());
		return context.getResources().getColor(identifier);
	}

	/**
	 * "default" selects the region-based size. A non-numeric stored value, or any failure in the
	 * region lookup, yields 1024.
	 */
	public static int getMaxMmsSize(Context context) {
		String value = CommonUtils.getDefaultPreferences(context).getString("pref_max_mms_size_new", "default");
		try {
			if ("default".equalsIgnoreCase(value)) {
				return getRegionImageSize(context);
			}
			return Integer.valueOf(value);
		} catch (Exception e) {
			return 1024;
		}
	}

	public static int getCachedCount() {
		return cachedCount;
	}

	public static boolean isCustomSkinActive() {
		// Same lazy pattern as cachedFlagB. A negative value means unknown, and the first call
		// fixes the answer at 0 or 1.
		if (hasParentalOverlay < 0) {

			if (getSmsGatewayAddress() != null && isSmsEmailGatewayEnabled()) {
				hasParentalOverlay = 1;
			} else {
				hasParentalOverlay = 0;

			}
		}

		return hasParentalOverlay > 0;
	}

	public static boolean isNotDefaultMode() {
		return getCarrierId(appContext) != 1;
	}

	private static boolean isDisabledInternal() {
		return false;
	}

	public static boolean isUriSupported(Uri uri) {
		if (AppSettings.isContentUriEnabled(getAppContext2())) {
			return true;
		}
		return false;
	}

	public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
		// The call goes through reflection and is attempted only when hasAndroidClass is true. A
		// failed lookup or invoke is printed and ignored.
		if (hasAndroidClass()) {
			try {
				Method method = Activity.class.getDeclaredMethod("overridePendingTransition",
						new Class[]{Integer.TYPE, Integer.TYPE});
				method.invoke(activity, new Object[]{Integer.valueOf(enterAnim), Integer.valueOf(exitAnim)});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only createNewFile can throw to the caller. Failures while writing are printed and
	 * swallowed. PNG is lossless, so the quality value has no effect.
	 */
	public static void saveBitmapAsPng(Bitmap aBitmap, String aFilePath) throws IOException {
		File outputFile = new File(aFilePath);
		if (!outputFile.exists()) {
			outputFile.createNewFile();
		}
		try {
			FileOutputStream fOutput = new FileOutputStream(aFilePath);
			aBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutput);
			fOutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setFlag(boolean flag) {
	}

	/**
	 * Cancels any pending query with the same token first, so an earlier result for this token is
	 * not delivered after the new one is started.
	 */
	public static void queryLockedMessages(AsyncQueryHandler queryHandler, long threadId, int token, long limit) {
		queryHandler.cancelOperation(token);
		final Uri sAllLockedConvUri = Uri.parse(AssetUtil.resolveUri("content://mms-sms/locked/" + String.valueOf(threadId)));
		Uri myUri = sAllLockedConvUri;
		// On API 17 a threadId of -1 queries a different URI from the per-thread one.
		if (isApi17() && threadId == -1) {
			myUri = Uri.parse(hcautz.getInstance().a1(("BCD3C14F2E015E1C42949BA6F2240AF007186F89D2C52BC46CC1A48011B3017E")));

		}

		// The cookie type depends on limit. It is the String "threadId,limit" (e.g. "42,20") when
		// limit is positive, otherwise the long threadId. The handler's completion callback has to
		// accept both.
		if (limit > 0) {
			queryHandler.startQuery(token, (threadId + "," + limit), myUri, null, null,
					null, null);
		} else {
			queryHandler.startQuery(token, threadId, myUri, null, null,
					null, null);
		}

	}
	private static final char SEPARATOR_CHAR = '\u0096';

	private static int cacheVersion;
	private static int cachedState = -1;
	private static int cachedCountryFlag;
	private static int cachedSdkFlag;
	private static int cachedOption;
	private static int cacheFlagB;
	private static int cachedIndexM;
	public static int cachedCodeF;
	public static int cachedTotal;
	public static int cachedSize;
	public static String appName;
	public static String cachedLabel;
	public static long cachedTime;
	public static long cachedTimestamp;
	public static String packageName;
	public static Hashtable<Integer, String> idToNameMap = idNameMap;
	public static Hashtable<String, Integer> nameToIdMap = nameIdMap;

	public static int pickHeight(boolean isWidthLogic) {
		return isWidthLogic ? cachedIndexK : cachedIndexM;
	}

	public static int pickDimension(boolean isWidthLogic) {
		return isWidthLogic ? cachedIndexK : cachedIndexM;
	}

	public static void pickRingtone(Object host, Uri value, int requestCode) {
		// Type 1 is RingtoneManager.TYPE_RINGTONE. The in-app music picker is used instead of the
		// system one.
		startRingtonePicker(host, value, true, true, 1, true, requestCode);
	}

	public static void startRingtonePicker(Object host, Uri value, boolean showDefault, boolean showSilent, int type, boolean useSelectMusic, int requestCode) {
		Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, value);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, showDefault);
		if (showDefault) {
			Uri uri = getDefaultRingtoneUri(type);
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, uri);
		}
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, showSilent);
		ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type);
		if (useSelectMusic) {
			// An explicit class name routes the picker intent to the in-app activity instead of
			// the system picker.
			ringtoneIntent.setClassName(getAppContext().getPackageName(), SelectMusicActivityExt.class.getName());
		}

		// Fragment is checked before Activity. Hosts of any other type start nothing. The result
		// returns to the host's onActivityResult under requestCode.
		if (host instanceof Fragment) {
			((Fragment) host).startActivityForResult(ringtoneIntent, requestCode);
		} else if (host instanceof Activity) {
			((Activity) host).startActivityForResult(ringtoneIntent, requestCode);
		}
	}

	public static ColorStateList getColorStateList(int resId) {
		String colorCode = null;

		colorCode = MmsApp.getAppContext().getString(resId);
		return getColorByName(colorCode);
	}

	/**
	 * org.json drops a key whose value is null, while JSONObject.NULL keeps the key with an
	 * explicit null.
	 */
	public static Object toJsonNull(Object toCheck) {
		if (toCheck == null) {
			return JSONObject.NULL;
		} else {
			return toCheck;
		}
	}

	public static Object fromJsonNull(Object toCheck) {
		if (JSONObject.NULL == toCheck) {
			return null;
		} else {
			return toCheck;
		}
	}

	public static String[] concatArrays(String[] first, String[] second) {
		// The elements of first come before those of second. A null array throws.
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** As concatArrays, with a null array (no selection arguments) taken as empty. */
	public static String[] concatSelectionArgs(String[] first, String[] second) {
		return first == null ? second : second == null ? first : concatArrays(first, second);
	}

	public static void setBackgroundKeepPadding(View v, int resId) {
		// Setting a background drawable that has its own padding replaces the view's padding. The
		// four values are saved first and restored after.
		int paddingBottom = v.getPaddingBottom();
		int paddingTop = v.getPaddingTop();
		int paddingRight = v.getPaddingRight();
		int paddingLeft = v.getPaddingLeft();

		Drawable drawable = getDrawableByResId(resId);
		v.setBackgroundDrawable(drawable);

		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public static void saveBitmapAsJpeg(Bitmap image, String referenceId, String tag) {

		String thumbnailSavePath = CommonUtils.getCachedDeviceId() + hcautz.getInstance().convertString("71FF069CEF97FC601BC40AEC1363A656") + referenceId + "/";
		AppLog.logMessage("on", "" + thumbnailSavePath);
		File thumbnailDirectory = new File(thumbnailSavePath);
		if (!thumbnailDirectory.exists()) {
			// Each referenceId gets its own directory. tag names the file, so saving the same tag
			// again replaces the earlier image.
			thumbnailDirectory.mkdirs();
		}

		try {
			FileOutputStream fos = new FileOutputStream(
					thumbnailDirectory.getPath() + "/" + tag + ".jpg");
			image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setVelrodexPackage(Intent value) {
		// Limits delivery of the intent to that one package.
		value.setPackage("com.velrodex.app.nextsms");
	}

	public static boolean isDefaultSmsApp(Context context) {

		// On Q and later the role service is queried through reflection. Any reflection failure
		// reports false. This branch uses appContext rather than the context argument.
		if (isAndroidQOrLater()) {
			Object roleManager = AppUtils.appContext.getSystemService(Context.ROLE_SERVICE);
			try {
				Method method = roleManager.getClass().getDeclaredMethod("isRoleHeld", new Class[]{String.class});
				return (boolean) method.invoke(roleManager, "android.app.role.SMS");
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}

			return false;
		} else if (isApi19()) {
			try {
				// On API 19 three sources are tried in turn: a reflective call, the direct API,
				// then the secure setting. The result is compared to this app's package name
				// case-insensitively.
				Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
				Method getDefaultSmsPackage = smsClass.getDeclaredMethod("getDefaultSmsPackage", new Class[]{Context.class});
				Object defaultPackage = getDefaultSmsPackage.invoke(null, context);
				if (defaultPackage == null) {
					defaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
				}
				if (defaultPackage == null) {
					defaultPackage = android.provider.Settings.Secure.getString(context.getContentResolver(), "sms_default_application");

				}
				return defaultPackage != null && defaultPackage.toString().equalsIgnoreCase(context.getPackageName());
			} catch (Exception e) {
				return false;
			}
		} else {
			// Before API 19 there is no default SMS app setting, so every app counts as the
			// default.
			return true;
		}

	}

	public static boolean writeStreamToFile(Context context, String outputPath, InputStream inputStream) {
		File parent = new File(outputPath).getParentFile();
		DocumentFile2 target = null;
		// Paths the app cannot open directly are written through the parent's document tree. If
		// that tree is not found, outputPath is replaced by the app downloads path.
		if (!FileUtils.isDirectlyAccessible(new File(outputPath))) {
			DocumentFile2 parentDoc = FileHelper.findDocumentFile(context, parent);
			if (parentDoc != null) {
				target = parentDoc.getChild(new File(outputPath).getName());
			} else {
				outputPath = StoragePaths.getAppDownloadsPath();

			}
		}

		boolean success = false;
		try {
			OutputStream outputStream = target != null ? target.openOutputStream(false) : new FileOutputStream(new File(outputPath));

			AppLog.logMessage("", "write to file :" + FileUtils.writeStream(outputStream, inputStream));
			// true only when opening and writing finished without an IOException.
			success = true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return success;
	}

	public static Uri getDrawableUri(int id) {
		// This relies on getDrawableIdByName having recorded the id. For an unknown id the name is
		// null, and string concatenation puts the text "null" into the URI.
		String resourceName = idToNameMap.get(id);
		Uri uri = null;
		String uriString = ANDROID_RESOURCE_SCHEME + packageName + "/drawable/" + resourceName;
		try {
			uri = Uri.parse(uriString);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uri;
	}

	public static int getScreenArea() {
		// The product of the two cached dimensions used by pickHeight and pickDimension.
		return cachedIndexK * cachedIndexM;
	}

	public static int getLevel() {
		return cachedIndexN;
	}

	public static ColorStateList getColorStateListPair(int resId,
													   int pressedResId) {
		String colorCode = null;
		String pressedColorCode = null;
		colorCode = MmsApp.getAppContext().getString(resId);

		pressedColorCode = MmsApp.getAppContext().getString(pressedResId);
		return createStateColorList(colorCode, pressedColorCode);
	}

	public static ColorStateList createColorStateList(@ColorInt int pressedColor, @ColorInt int enabledColor,
													  @ColorInt int disabledColor) {
		int[] colors = {pressedColor, enabledColor, disabledColor};
		return new ColorStateList(COLOR_STATES, colors);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) (context != null ? context : appContext).getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected()) {
			netInfo.isRoaming();
			return true;
		}
		return false;
	}

	public static boolean isDoNotDisturbOn(Context context) {
		boolean dndOn = false;

		if (context!=null&&isSdkAtLeast23()) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int filterstatus = notificationManager.getCurrentInterruptionFilter();
			AppLog.logMessage("", "filterstatus="+filterstatus);
			// INTERRUPTION_FILTER_ALL means nothing is filtered, and any higher filter counts as
			// Do Not Disturb. INTERRUPTION_FILTER_UNKNOWN (0) counts as off.
			if (filterstatus > NotificationManager.INTERRUPTION_FILTER_ALL) {
				dndOn = true;
			}
		}

		return dndOn;
	}

	public static int getFixedZero(Context context) {
		return 0;
	}

	public static boolean hasEncodedMarker(String value) {

		if (TextUtils.isEmpty(value)) {
			return false;
		}
		// The value must start with "@@$$@@" (the same text as DOLLAR_SEP) followed by four runs
		// of non-whitespace, each ending in "@@@". "@@$$@@a@@@b@@@c@@@d@@@x" matches. Any
		// whitespace before the fourth "@@@" prevents a match.
		Pattern p = Pattern.compile("^(@@\\$\\$@@)((\\S*@@@){4})");
		Matcher m = p.matcher(value);
		return m.find();
	}

	public static boolean isLowMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		return mi.lowMemory;
	}

	public static boolean isRoamingForSubscription(Context ctx, int subscription) {
		TelephonyManager tMgr = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean retVal = false;

		if (tMgr == null) {
			return retVal;
		}

		// createForSubscriptionId requires API 24.
		tMgr = tMgr.createForSubscriptionId(subscription);

		retVal = tMgr.isNetworkRoaming();

		return retVal;
	}

	public static String padTwoDigits(int num) {
		String s = String.valueOf(num);
		// 7 becomes "07". 12 and 123 are unchanged. -5 stays "-5" because its length is already 2.
		if (s.length() == 1) {
			s = "0" + String.valueOf(num);
		}
		return s;
	}

	public static String padLeft(String value, int width) {
		// Width 5 turns "ab" into "   ab". Longer values are not cut. A negative width becomes the
		// "-" flag, so the padding goes on the right instead.
		return String.format("%1$" + width + "s", value);
	}

	public static void openMarketPage(String packageName, Context context,
									  String showMsg) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The market URI is set only when canHandleIntent allows it. Otherwise the intent is
			// sent without data. Exceptions are swallowed.
			if (canHandleIntent(intent, packageName, null)) {
				intent.setData(Uri.parse(
						"market://details?id=" + packageName));
				preferPlayStore(context, intent);
			}
			intent.putExtra("exec_toast",
					showMsg);
			preferPlayStore(context, intent);
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	public static Intent getMarketIntent(String packageName, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (canHandleIntent(intent, packageName, null)) {
				intent.setData(Uri.parse("market://details?id=" + packageName));
				preferPlayStore(context, intent);
			}
			intent.putExtra("exec_toast",
					context.getString(ResourceIds.string.global_install_language_pack));
			return intent;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hex-encoded MD5 digest in upper case, optionally with a space between bytes.
	 */
	public static String md5Hex(byte[] data, boolean spaced) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(data);
		byte[] hash = digest.digest();
		String result = "";
		for (int i = 0; i < hash.length; i++) {
			String hex = Integer.toHexString(hash[i]).toUpperCase();
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			// Integer.toHexString sign-extends negative bytes, so 0xAB becomes "FFFFFFAB" and the
			// last two characters give "AB". A single digit such as 0x0A becomes "A" and is padded
			// to "0A". For the bytes {0x0A, 0xAB} with spacing, the result is "0A AB".
			result = result + hex.substring(hex.length() - 2);
			if (spaced) {
				result = result + " ";
			}
		}
		// trim() removes the trailing space added after the last byte when spaced is true.
		return result.trim();
	}

	public static Class getConversationListClass() {
		return ConversationListExtInternal.class;
	}

	public static Bitmap getBitmapByResId(int id) {
		try {
			// The resources are loaded lazily and shared with getDrawableIdByName, whichever runs
			// first.
			if (appResources == null) {
				appResources = appContext.getPackageManager()
						.getResourcesForApplication(packageName);
			}
			// The cache is keyed by the resource id as a string, so gif and non-gif bitmaps share
			// one key space.
			Bitmap cached = BitmapCache.getInstance().get(String.valueOf(id));
			if (cached != null) {
				return cached;
			}
			Bitmap bitmap;
			if (isGifResource(id)) {
				GifDecoder decoder = new GifDecoder();
				decoder.read(appResources.openRawResource(id), true);
				Bitmap frame = decoder.getBitmap();
				// Gif frames are scaled relative to a density of 3.0
				float scale = 3.0F / getScreenDensity();
				bitmap = Bitmap.createScaledBitmap(frame, (int) (frame.getWidth() / scale),
						(int) (frame.getHeight() / scale), false);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				// With inScaled false the bitmap keeps the resource's pixel size instead of being
				// scaled to the screen density. RGB_565 uses 2 bytes per pixel and has no alpha
				// channel.
				options.inScaled = false;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeResource(appResources, id, options);
			}
			BitmapCache.getInstance().put(String.valueOf(id), bitmap);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean is24HourFormat(Context cxt) {
		final String timeFormat = Settings.System.getString(cxt.getContentResolver(), Settings.System.TIME_12_24);
		if (TextUtils.equals(timeFormat, "24")) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean hasNavigationBar(Context context) {
		Resources rs = context.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		boolean hasNavigationBarFromApi = false;
		if (id > 0) {
			hasNavigationBarFromApi = rs.getBoolean(id);
		}
		try {
			// SystemProperties is hidden, so it is reached by reflection. The emulator property
			// overrides the framework flag: "1" means hardware keys and no navigation bar, "0"
			// forces one.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method getMethod = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) getMethod.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

			if ("1".equals(navBarOverride)) {
				hasNavigationBarFromApi = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBarFromApi = true;
			}
		} catch (Exception e) {
			AppLog.w("", getStackTraceString(e));
		}
		return hasNavigationBarFromApi;
	}

	public static boolean isGsmRoutesUsSmsc() {
		// A negative cacheVersion means the property has not been read yet. It is read once and
		// cached as 1 or 0, and only a property value of exactly 1 counts as true.
		if (cacheVersion < 0) {
			Integer value = SystemProperties.getIntProperty("ro.telephony.gsm-routes-us-smsc", 0);
			if (value == 1) {
				cacheVersion = 1;
			} else {
				cacheVersion = 0;
			}
		}
		if (1 == cacheVersion) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNetworkOperatorIn(String[] values) {
		String operator = getNetworkOperator(appContext);
		for (int i = 0; i < values.length; i++) {
			// Matching ignores case. A null operator never matches, and a null entry in values
			// throws.
			if (values[i].equalsIgnoreCase(operator)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRooted() {

		Process process = null;
		int exitValue = -1;
		try {
			// Returns true only if the su process starts and exits with 0. A missing binary throws
			// IOException and gives false. An interrupt leaves exitValue at -1, which also gives
			// false. waitFor() blocks the calling thread until su exits.
			process = Runtime.getRuntime().exec("su");
			try {
				OutputStream outs = process.getOutputStream();
				DataOutputStream os = new DataOutputStream(outs);
				os.writeBytes(hcautz.getInstance().convertString("CD65AC83044ED850") + "\n");
				os.flush();
				exitValue = process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return exitValue == 0;
	}

	public static boolean isPhoneFlagSet() {
		// A negative cacheFlagB means undecided. Every branch below stores 0 or 1 before
		// recursing, so each recursive call returns at this check after one level.
		if (cacheFlagB >= 0) {
			return cacheFlagB > 0;
		}
		if (!isApi17() && AppUtils.hasAndroidClass() && AppUtils.hasSupportedApp(appContext)) {
			if (!isSimpleThreadsSupported()) {
				cacheFlagB = 0;
				return isPhoneFlagSet();
			}
			cacheFlagB = 1;
			return isPhoneFlagSet();
		}
		cacheFlagB = 0;
		return isPhoneFlagSet();
	}

	public static boolean isLedPlusEnabled() {
		return CommonUtils.getDefaultPreferences(appContext).getBoolean("pkey_led_plus", false);
	}

	/**
	 * True when the device has no notification light (the platform's config_intrusiveNotificationLed),
	 * so the LED colour choice is not offered.
	 */
	public static boolean shouldHideLedColor(Context context) {
		int id = Resources.getSystem().getIdentifier("config_intrusiveNotificationLed", "bool", "android");
		return id == 0 || !Resources.getSystem().getBoolean(id);
	}

	/**
	 * Resolves a drawable id by name, records whether it is a gif and caches the id/name mapping.
	 */
	public static int getDrawableIdByName(String drawableResourceName) {
		try {
			if (appResources == null) {
				appResources = appContext.getPackageManager()
						.getResourcesForApplication(packageName);
			}

			// getIdentifier returns 0 for an unknown name. That 0 is still recorded in both maps
			// and returned.
			int id = appResources.getIdentifier(packageName + ":drawable/" + drawableResourceName, null, null);

			try {
				TypedValue value = new TypedValue();
				appResources.getValue(id, value, true);
				// Only file-backed resources carry a path string. Other resources leave no entry
				// in colorVisibilityCache, while a lookup failure records false.
				if (value.string != null) {
					if (value.string.toString().toLowerCase().endsWith(".gif")) {
						colorVisibilityCache.put(id, true);
					} else {
						colorVisibilityCache.put(id, false);
					}

				}
			} catch (Exception e) {
				colorVisibilityCache.put(id, false);
			}
			idToNameMap.put(id, drawableResourceName);
			nameToIdMap.put(drawableResourceName, id);
			return id;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// This 0 is returned only when the package's resources cannot be loaded.
		return 0;
	}

	public static boolean hasPreference(Context context, String name,
										String compPart) {
		// The named preferences file is read through the application context. The context argument
		// is used only to build the suffix.
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
		// A null or empty compPart checks the bare name. Otherwise the key is name + "_" + suffix.
		if (compPart != null && !"".equalsIgnoreCase(compPart)) {
			return prefs.contains(name + "_"
					+ getSuffix(context, name, compPart));
		}
		return prefs.contains(name);
	}

	public static boolean hasPreferenceForContext(Context context, String name,
												  String compPart) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		if (compPart == null || "".equalsIgnoreCase(compPart)) {
			return prefs.contains(name);
		} else {
			return prefs.contains(name + "_"
					+ getSuffix(context, name, compPart));
		}


	}

	public static void startRcsService(MessageItem value, Context context) {
		// Only URIs accepted by isPrivacyMmsContent start the service. The transaction type extra
		// is added only when isSkinNetwork() holds.
		if (isPrivacyMmsContent(value.uri)) {
			Intent rcsIntent = new Intent();
			rcsIntent.setClassName(context.getPackageName(), MmsTransactionService.class.getName());
			rcsIntent.putExtra(TaskBundle.KEY_URI, value.uri.toString());
			rcsIntent.putExtra(TaskBundle.KEY_TYPE, 1);
			if (isSkinNetwork()) {
				int cntType = getMessageIdFromUri(value.uri);
				rcsIntent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, cntType);
			}
			context.startService(rcsIntent);
		}
	}

	public static String getFilePathFromUri(Context context, Uri value) {
		// Sources are tried in order: the API 19 helper, then a file scheme path, then the _data
		// column. An empty cursor gives null, and a null cursor gives "".
		if (isApi19()) {
			String path = getFilePath(context, value);
			if (path != null) {
				return path;
			}
		}
		if ("file".equalsIgnoreCase(value.getScheme())) {
			return value.getPath();
		}
		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), value,
				new String[]{"_data"}, null, null, null);
		try {
			if (cursor != null) {
				int index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					return cursor.getString(index);
				}
				return null;
			}
			if (cursor != null) {
				cursor.close();
			}
			return "";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static String getUpperCountryCode(Context context) {
		String country = getSimCountry(context);
		// The SIM country is used first, then the default locale's country, and either is
		// upper-cased.
		return (TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country).toUpperCase();
	}

	public static int getScreenSize(Context context, boolean width) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (width) {
			return windowManager.getDefaultDisplay().getWidth();
		}
		return windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * Restores background settings that Gson deserialized into tree maps as {@link WallpaperSetting} objects.
	 */
	public static Map convertSelectBackground(Map mapData) {
		// Gson turns nested objects into LinkedTreeMap and every number into Double. The settings
		// therefore have to be rebuilt here, and numbers go through Double before intValue().
		if (mapData == null) {
			return null;
		}
		Map resultMap = null;
		try {
			WallpaperSetting out_val = null;
			WallpaperSetting landOut_val = null;

			Object val = mapData.get("pkey_select_background_picmode");
			Object valLand = mapData.get("pkey_land_select_background_picmode");
			if (val instanceof WallpaperSetting) {
				out_val = (WallpaperSetting) val;
			} else if (val instanceof LinkedTreeMap) {
				out_val = new WallpaperSetting();
				LinkedTreeMap xTreeMap = (LinkedTreeMap) val;
				Object xVertical = xTreeMap.get("isVertical");
				Double xModeType = xTreeMap.get("modeType") == null ? null : Double.parseDouble(xTreeMap.get("modeType").toString());
				Double xSelectColor = xTreeMap.get("selectColor") == null ? null : Double.parseDouble(xTreeMap.get("selectColor").toString());
				if (xVertical != null) {
					out_val.setVertical((Boolean) xVertical);
				} else {
					AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData vertical is null");
				}
				if (xModeType != null) {
					out_val.setModeType(xModeType.intValue());
				} else {
					AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData modeType is null");
					// A portrait entry without modeType aborts the whole conversion with null.
					return null;
				}
				if (xSelectColor != null) {
					out_val.setSelectColor(xSelectColor.intValue());
				} else {
					AppLog.logMessage(LOG_TAG, "checkConvertSelectBackgroundData selectColor is null");
				}
				Object picUri = ((LinkedTreeMap) val).get("picUri");
				if (picUri != null) {
					out_val.setPicUri(Uri.parse((String) picUri));
				}
			}

			// Only picUri is restored for the landscape entry. Its other fields keep
			// WallpaperSetting defaults.
			if (valLand != null) {
				if (valLand instanceof WallpaperSetting) {
					landOut_val = (WallpaperSetting) valLand;
				} else if (valLand instanceof LinkedTreeMap) {
					landOut_val = new WallpaperSetting();
					Object picUri = ((LinkedTreeMap) valLand).get("picUri");
					if (picUri != null) {
						landOut_val.setPicUri(Uri.parse((String) picUri));
					}
				}
			}
			// If the portrait entry is neither type, the input map comes back untouched.
			if (out_val == null) {
				return mapData;
			}
			// The input map is modified in place. An exception after this point, for example a
			// missing alphaColor entry, still returns this partly updated map.
			resultMap = mapData;
			resultMap.put("pkey_select_background_picmode", out_val);
			// The alpha value must be present. A stored "128.0" becomes the Integer 128.
			Double alphaColorValue = Double.parseDouble(resultMap.get("pkey_select_background_alphaColor").toString());
			resultMap.put("pkey_select_background_alphaColor", alphaColorValue.intValue());
			if (landOut_val != null) {
				resultMap.put("pkey_land_select_background_picmode", landOut_val);
			}


		} catch (Exception e) {

		}

		return resultMap;
	}
	
	public static final String DOCUMENT_ID_KEY = "document_id";
	private static final char CLOSE_MARK = (char) 151;
	private static final char MARK_C = (char) 152;
	public static void animateLeftIn(Context context) {
		if (AppSettings.isAnimationBetweenWindows(context)) {
			overrideTransition((Activity) context,
					ResourceIds.AnimRes.push_left_in, ResourceIds.AnimRes.push_left_out);
		}
	}
	public static void animateRightIn(Context context){
		if (AppSettings.isAnimationBetweenWindows(context)) {
			overrideTransition((Activity) context,
					ResourceIds.AnimRes.push_right_in, ResourceIds.AnimRes.push_right_out);
		}
	}	

	/**
	 * Left-justifies with spaces to at least length characters; longer strings come back whole.
	 * For example ("ab", 4) gives "ab  ". length must be at least 1, or the format pattern is
	 * invalid and String.format throws.
	 */
	public static String padString(String origString, int length) {
		return String.format("%1$-" + length + "s", origString);
	}

	/**
	 * Copies an MMS part into the external cache's tmp folder and returns that path. It returns
	 * null on any I/O failure, including a failed close, or when the resolved path would leave the
	 * folder.
	 */
	public static String savePartToTemp(Context context, PduPart part) {
		InputStream input = null;
		String filename = null;
		Uri partURI = part.getDataUri();
		FileOutputStream storeout = null;

		try {

			input = context.getContentResolver().openInputStream(partURI);

			// Only a FileInputStream is copied. For any other stream, filename stays null and null
			// is returned.
			if (input instanceof FileInputStream) {
				FileInputStream fin = (FileInputStream) input;
				// The file name comes from the part name, then the filename, then the content
				// location, whichever is first non-null.
				byte[] location = part.getName();
				if (location == null) {
					location = part.getFilename();
				}
				if (location == null) {
					location = part.getContentLocation();
				}
				String partName = new File(new String(location)).getName();
				String dir = StoragePaths.getExternalCacheDirPath() + "/tmp/";
				String type = null;
				// The split is at the first dot, so "photo.tar.gz" becomes name "photo" with
				// extension "tar.gz". With no dot, the extension comes from the MIME type.
				int dotPos = partName.indexOf(".");
				if (dotPos == -1) {
					String mimeType = new String(part.getContentType());
					type = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
				} else {
					type = partName.substring(dotPos + 1, partName.length());
					partName = partName.substring(0, dotPos);

				}
				filename = dir + partName + "." + type;

				File file = new File(filename);
				// The canonical-path prefix check stops the target from resolving outside the tmp
				// folder.
				String baseDir = new File(dir).getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(baseDir)) {
					return null;
				}
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					if (!parentFile.mkdirs()) {
						return null;
					}
				}
				storeout = new FileOutputStream(file);
				byte[] buffer = new byte[8000];
				int size = 0;
				while ((size = fin.read(buffer)) != -1) {
					storeout.write(buffer, 0, size);
				}
			}
		} catch (IOException e) {
			return null;
		} finally {

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					return null;
				}
			}

			try {
				if (storeout != null)
					storeout.close();
			} catch (IOException e) {
				return null;
			}

		}
		return filename;
	}

	/**
	 * needComparison only controls whether the window background is set. The result is true
	 * whenever the skin matches and a drawable exists, even if nothing was applied.
	 */
	public static boolean applySkinBackground(Activity activity, boolean needComparison) {
		String skinName = AppSettings.getSkinType(activity);
		if (AppSettings.searchQueryText.equalsIgnoreCase(skinName)) {
			Drawable drawable = getBackgroundDrawable();
			if (drawable != null) {
				if (needComparison) {
					activity.getWindow().setBackgroundDrawable(drawable);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies all of the bytes from <code>in</code> to <code>out</code>. Neither stream is closed.
	 */
	public static long copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		long total = 0L;
		while (true) {
			int c = in.read(buffer);
			if (c == -1)
				break;
			out.write(buffer, 0, c);
			total += c;
		}
		return total;
	}

	/**
	 * Only str is lower-cased, so targets must already be lower case to match.
	 */
	public static boolean endsWithAny(String str, String[] targets) {
		for (String each : targets) {
			if (str.toLowerCase().endsWith(each)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A privacy MMS on a device that supports slot switching gets config B when it has no thread
	 * (id <= 0), otherwise config A. Any other message passes its thread id as the transaction
	 * type.
	 */
	public static void sendRcspIntent(MessageItem mBackup, Context context) {

		if (isPrivacyMmsContent(mBackup.uri)) {
			Intent it = new Intent();
			it.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
			it.putExtra(TaskBundle.KEY_URI, mBackup.uri.toString());
			it.putExtra(TaskBundle.KEY_TYPE, 1);
            if (MultiSimProvider.getInstance(appContext).supportsSlotSwitch()) {
                if (mBackup.getThreadId() <= 0) {
                    it.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_B);
                } else {
                    it.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_A);
                }
            }
			MmsSender.routeDownload(it);
		} else {
			Intent it = new Intent();
			it.setClassName(AppPaths.getPackageName(), MmsTransactionService.class.getName());
			it.putExtra(TaskBundle.KEY_URI, mBackup.uri.toString());
			it.putExtra(TaskBundle.KEY_TYPE, 1);
			it.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, mBackup.getThreadId());
			MmsSender.routeDownload(it);
		}

	}

	private static String cachedSimCountryIso;

	/**
	 * The first non-null value is cached for the life of the process. A null result is looked up
	 * again on the next call.
	 */
	public static String getSimCountryIso2(Context context) {
		if (cachedSimCountryIso == null) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			cachedSimCountryIso = manager.getSimCountryIso();
		}
		return cachedSimCountryIso;
	}

	public static ColorStateList getColorStateList2(int r, boolean isDefault) {
		if (!isDefault) {
			return getColorStateList3(r);
		} else {
			// When isDefault is set, r is a string resource holding a color resource name,
			// resolved in this package.
			Context context = MmsApp.getAppContext();
			String colorName = context.getString(r);
			return context.getResources().getColorStateList(
					context.getResources().getIdentifier(colorName, "color", context.getPackageName()));
		}

	}

	/**
	 * Only methods declared on cachedClass itself are found, not inherited ones. The result is
	 * null on any failure.
	 */
	public static Method getDeclaredMethodSafe(Class cachedClass, String methodName, Class<?>... cacheTypes) {
		try {
			return cachedClass.getDeclaredMethod(methodName, cacheTypes);
		} catch (Exception e) {
			AppLog.logMessage("", "get rt method failed");
		}
		return null;
	}

	public static String getServiceData(Context context) {
		SharedPreferences settings = CommonUtils.getDefaultPreferences(context);
		String accountKey = AppSettings.getAccountName2(context);
		// The value is stored per account under "<account>_service_data". It is "" when absent.
		return settings.getString(accountKey + "_service_data", "");
	}

	public static boolean isPmSkin() {
		String skinName = AppSettings.getSkinType(MmsApp.getAppContext());
		if (AppSettings.defaultSkinType.equalsIgnoreCase(skinName)) {
			return true;
		}
		return false;
	}

	public static boolean isAutoBrightnessEnabled(Context context) {
		int automaticBrightness = 0;
		int brightid = context.getResources().getIdentifier("android:bool/config_automatic_brightness_available",
				null, null);
		AppLog.logMessage("", "configid:" + brightid);

		// The brightness mode is read only when the platform reports automatic brightness as
		// available. A missing setting counts as manual.
		if (brightid > 0) {
			boolean autoAvailable = context.getResources().getBoolean(brightid);
			AppLog.logMessage("", "auto available:" + autoAvailable);
			if (autoAvailable) {
				try {
					automaticBrightness = Settings.System.getInt(context.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE);
				} catch (Settings.SettingNotFoundException e) {
					automaticBrightness = 0;
				}
			}
		}
		AppLog.logMessage("", "automatic:" + automaticBrightness);

		return automaticBrightness > 0 ? true : false;

	}

	public static boolean isOperatorInList(String[] operatorList, TelephonyManager tm) {

		if (null != tm) {
			String operator = tm.getNetworkOperator();
			// A null tm gives false without looking at the list.
			for (int i = 0; i < operatorList.length; i++) {
				if (operatorList[i].equalsIgnoreCase(operator)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasMediaAccess() {
		// The query runs only while the cache is negative. A result of 0 or 1 is kept. A null
		// cursor counts as no access, but a SecurityException counts as access.
		if (cachedIndexL1 < 0) {
			Cursor cursor = null;
			try {
				Uri mediaUri = Uri.parse(hcautz.getInstance().convertString(
						"BCD3024F2E015E1C24B00E7475AD0F7CA30A0B7E4C5C4E413777F06E36A8317FAE6F57220D02017FE4893F194EB30E70"));
				cursor = getAppContext2().getContentResolver().query(mediaUri, null, null, null, null);
				if (cursor == null)
					cachedIndexL1 = 0;
				else
					cachedIndexL1 = 1;
			} catch (SecurityException e) {
				cachedIndexL1 = 1;
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return cachedIndexL1 > 0 ? true : false;
	}

	public static String getFilePath(Context context, Uri contentUri) {
		String res = null;
		res = getRealPathFromUri(context, contentUri, null);
		return res;
	}

	public static CharSequence convertText(Context context, CharSequence text) {
		// Smileys are replaced before the keyboard conversion runs on the result.
		SmileyManager sm = SmileyManager.load(context, null);
		if (sm != null) {
			text = sm.replaceSmileys(text);
		}
		if (KeyboardHelper.getInstance(context) != null) {
			text = KeyboardHelper.getInstance(context).convert(text);
		}
		return text;
	}

	/**
	 * The object is stored with Java serialization, then as unchunked Base64 text, and committed
	 * synchronously. If serialization fails, for example because the object is not Serializable,
	 * nothing is written.
	 */
	public static void saveObjectToPrefs(Context context, String key, Object object, SharedPreferences prefs) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(byteArrayOutputStream);
			outputStream.writeObject(object);
			byte[] bufArray = byteArrayOutputStream.toByteArray();
			byte[] encodeArray = Base642.encodeBytesUnchunked(bufArray);
			String encrytptData = new String(encodeArray);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, encrytptData);
			editor.commit();

			final String debugTag = "saveObjectToSp";
			AppLog.logDefault(debugTag, "save successfully");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static boolean isTypefaceValid(Typeface typeface) {
		if (typeface != null) {
			try {
				Field field = typeface.getClass().getDeclaredField(
						hcautz.getInstance().convertString("52625240C9C1470F9901E4A1224841AB"));
				if (field == null) {
					return false;
				}
				field.setAccessible(true);
				int Type = Integer.valueOf(field.get(typeface).toString());
				// On API 21 and later the field value is not checked. Any reflection failure is
				// treated as valid, and a null typeface as invalid.
				if (isSdkAtLeast21() || Type > 0) {
					return true;
				}
				return false;
			} catch (Exception e) {
				return true;
			}
		}
		return false;
	}

	public static Intent buildViewIntent(Context context, Uri uri) {
		Intent it = null;
		try {
			it = new Intent(Intent.ACTION_VIEW);
			it.setData(uri);
		} catch (Exception e) {
			return null;
		}
		return it;

	}

	public static String getFilePathWithName(Context context, Uri uri, String extra) {

		// Lookup order: the API 19 document helper first, then a file: URI path, then the "_data"
		// column. The result is "" when the query returns no cursor.
		if (isApi19()) {
			String fileString = getRealPathFromUri(context, uri, extra);
			if (fileString != null)
				return fileString;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { "_data" };
		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, projection, null, null, null);
		try {
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	public static int cachedIndexT1;

	private static boolean cachedFlagQ0;

	/**
	 * Tracing state lives in a static flag, so each call flips it for the whole process.
	 */
	public static void toggleMethodTracing(Context context) {
		if (cachedFlagQ0) {
			Debug.stopMethodTracing();
			cachedFlagQ0 = false;
			Toast.makeText(context, "Stop Trace", Toast.LENGTH_LONG).show();
		} else {
			Debug.startMethodTracing();
			cachedFlagQ0 = true;
			Toast.makeText(context, "Start Trace", Toast.LENGTH_LONG).show();
		}
	}

	private static final HashMap<String, Integer> COLOR_NAMES = COLOR_NAME_MAP;

	public static int getDrawableId2(String skinName) {
		return appContext.getResources().getIdentifier(skinName, "drawable", packageName);
	}

	public static String getSignatureString() {
		String sig = "";
		try {
			Signature[] sigs = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			sig = sigs[0].toCharsString();

		} catch (Exception e) {

		}
		return sig;
	}

	/**
	 * "#RRGGBB" gets full alpha and "#AARRGGBB" is used as given. For example, "#FF0000" gives
	 * 0xFFFF0000. Other strings are looked up case-insensitively by name. Bad hex input throws
	 * NumberFormatException.
	 */
	public static int parseColor(String colorString) {
		if (colorString.charAt(0) == '#') {
			// Use a long to avoid rollovers on #ffXXXXXX
			long color = Long.parseLong(colorString.substring(1), 16);
			if (colorString.length() == 7) {
				// Set the alpha value
				color |= 0xffffffffff000000L;
			} else if (colorString.length() != 9) {
				throw new IllegalArgumentException("Unknown color");
			}
			return (int) color;
		}
		Integer color = COLOR_NAMES.get(colorString.toLowerCase(Locale.US));
		if (color != null) {
			return color;
		}
		throw new IllegalArgumentException("Unknown color");
	}

	/**
	 * Recurses until a free name is found. With indexOfNameAppend 0, "a.txt" becomes "a(1).txt",
	 * then "a(2).txt" by replacing "(1)". The result is null when folder plus name is empty.
	 */
	public static String makeUniqueName(String destFileName, String destFolderUri, int indexOfNameAppend) {
		String resultName = null;
		String fullName = destFolderUri + destFileName;
		if (!StringUtils.isEmpty(fullName)) {
			String extension = getFileExtension(destFileName);
			String fileName = stripExtension(destFileName);

			if (fileExists2(fullName)) {
				++indexOfNameAppend;
				if (indexOfNameAppend > 1) {
					// previous append index need replace
					fileName = fileName.replaceAll("\\(" + (indexOfNameAppend - 1) + "\\)",
							"(" + indexOfNameAppend + ")");
				} else {
					fileName += "(" + indexOfNameAppend + ")";
				}
				String newFileName = fileName;
				if (!StringUtils.isEmpty(extension)) {
					newFileName += "." + extension;
				}
				resultName = makeUniqueName(newFileName, destFolderUri, indexOfNameAppend);
			} else {
				resultName = destFileName;
			}
		}
		return resultName;
	}

	public static Intent buildMarketIntent2(String appPackageName, Context context) {
		Intent it = null;
		try {
			it = new Intent(Intent.ACTION_VIEW);
			// The market URI is set only when the check passes. The toast extra is always added.
			if (canHandleIntent(it, appPackageName, null)) {
				it.setData(Uri.parse("market://details?id=" + appPackageName));
				preferPlayStore(context, it);
			}
			it.putExtra("exec_toast", context.getString(ResourceIds.StringRes.global_install_skin_pack));
		} catch (Exception e) {
			return null;
		}
		return it;
	}

	/**
	 * The default skin uses this package's colors. The filter skin first tries "<name>_<filter>"
	 * and falls back to the plain name. Any other skin tries the skin package, then falls back to
	 * this package.
	 */
	public static ColorStateList getColorByName(String colorName) {
		Context context = MmsApp.getAppContext();
		String skinName = AppSettings.getSkinType(context);
		if (AppSettings.defaultSkinType.equalsIgnoreCase(skinName)) {
			Resources resources = context.getResources();
			return resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
		} else if (AppSettings.searchFilterName.equalsIgnoreCase(skinName)) {
			String friendName = colorName + "_" + AppSettings.searchFilterName;
			int nameid = 0;
			Resources resources = null;
			resources = context.getResources();

			nameid = resources.getIdentifier(friendName, "color", context.getPackageName());
			if (nameid > 0)
				return resources.getColorStateList(nameid);
			return resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
		} else {
			int colorid = 0;
			String pkgName = AppSettings.getUmValue(context);
			Resources resources = null;
			try {
				colorid = getResourceId(colorName, "color", pkgName);
				if (colorid != 0) {
					return context.getPackageManager().getResourcesForApplication(pkgName).getColorStateList(colorid);
				}
			} catch (Exception e) {
			}

			resources = context.getResources();

			return resources.getColorStateList(resources.getIdentifier(colorName, "color", context.getPackageName()));
		}
	}

	@SuppressWarnings("rawtypes")
	public static String dumpMethods(Class baseClass) {
		String result = "\n";
		Method[] methods = baseClass.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			try {
				if (methods[i] != null)
					result += methods[i].toGenericString() + "\n";
			} catch (Exception e) {
			}

		}
		return result;
	}

	/**
	 * The result is null for a null or empty set. Order follows HashSet iteration, which is
	 * unspecified.
	 */
	public static String joinStrings(HashSet<String> sets) {
		if (sets != null && sets.size() > 0) {
			return joinCommaArray(sets.toArray(new String[sets.size()]));
		}
		return null;
	}

	private static String ALL_FLAGS_B;

	private static SimpleDateFormat dateFormat4;

	private static SimpleDateFormat secondaryDateFormat;

	public static SimpleDateFormat getDateFormat2(Context context) {

		if (dateFormat4 == null) {
			// initDateFormats must run first because it sets the pattern used just below.
			initDateFormats(context);
			dateFormat4 = new SimpleDateFormat(ALL_FLAGS_B);

		}
		return dateFormat4;
	}

	/**
	 * The hidden country detector service is reached by reflection. Any failure, including a
	 * missing service, leaves the cache null, so the next call tries again.
	 */
	public static String getCountryIso(Context context) {

		if (cachedName == null) {
			Object countryDetector = context.getSystemService("country_detector");
			try {
				Method m1 = countryDetector.getClass().getDeclaredMethod("detectCountry");
				Object country = m1.invoke(countryDetector);
				Method m2 = country.getClass().getMethod("getCountryIso");
				cachedName = m2.invoke(country).toString();
			} catch (Exception e) {
			}
		}
		return cachedName;
	}

	private static int cachedIndexO;

	private static int cacheFlagA;
	public static int cachedFeatureFlag;

	public static boolean isCdmaPhone() {
		// A negative value means not yet checked. A lookup failure is cached as not CDMA.
		if (cacheFlagA < 0) {
			try {
				TelephonyManager telManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
					cacheFlagA = 1;
				} else {
					cacheFlagA = 0;
				}
			} catch (Exception e) {
				cacheFlagA = 0;
			}
		}
		return cacheFlagA == 1;
	}

	public static void clearSamsungFlag() {
		Context ctx = MmsApp.getAppContext();
		String spcontentName = AppSettings.contactGroupName;
		SharedPreferences sp = getPrefs(ctx, spcontentName);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("ShowSamsung", 0);
		spe.commit();
	}

	public static boolean isSkinNetwork() {
		// The device model is compared case-insensitively with three values. The result is cached
		// after the first check.
		if (cachedIndexT1 < 0) {
			if (AppSettings.decodedL4.equalsIgnoreCase(getDeviceModel())
					|| AppSettings.decodedM4.equalsIgnoreCase(getDeviceModel())
					|| AppSettings.decodedN4.equalsIgnoreCase(getDeviceModel())) {
				cachedIndexT1 = 1;
			} else {
				cachedIndexT1 = 0;
			}
		}

		return cachedIndexT1 > 0;
	}

	private static int cachedIndexP;

	private static int cachedIndexQ;
	private static int cacheFlagC;
	private static int cacheFlagD;

	private static int cachedIndexY1;
	public static String sharedValue;
	private static int cachedFlagZ2;

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static String getFilePathFromUri2(Context context, Uri uri) {

		if (isApi19()) {
			String fileString = getFilePath(context, uri);
			if (fileString != null)
				return fileString;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = { "_data" };
		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri, projection, null, null, null);
		try {
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * The prefix marks a string as already encoded, so calling this twice does not encode twice.
	 * null is returned unchanged.
	 */
	public static String addPrefix(String str) {
		String strV2 = str;
		if (str != null) {
			if (str.startsWith("B64b64B64b6446")) {
				return str;
			}

			strV2 = "B64b64B64b6446" + Base642.encodeString(str);
		}
		return strV2;
	}

	public static void setCurrentLocale(Locale newLocale) {
		currentLocale = newLocale;
	}

	public static void saveObject(Context context,String key, Object object) {
		saveObjectToPrefs(context,key, object, getAppPreferences(context));
	}

	public static Bitmap captureScreen(Activity context, View v, int viewid) {
		View cv = context.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache();
// 先绘制View,然后从中截图
		Bitmap bmp = cv.getDrawingCache();
		// The crop starts below the status bar and the title view, spans the full display width,
		// and is as tall as v.
		Rect statusHeight = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusHeight);
		int statusBarHeight =statusHeight.top;
		int titleheight = context.findViewById(viewid).getHeight();
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		AppLog.logMessage("", "title view height:" + titleheight);
		AppLog.logMessage("", "shot view height:" + v.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight + titleheight, width, v.getHeight());

		// The cache is destroyed only after the crop has been taken from it.
		cv.destroyDrawingCache();
		return bitmap;
	}


	private static LinkedList<int[][]> pendingArrays = colorMatrixPool;

	/**
	 * U+3000 becomes an ASCII space. U+FF01..U+FF5E shift down by 65248 (0xFEE0), so U+FF21
	 * becomes 'A' (U+0041). U+FF00 and U+FF5F are left as they are.
	 */
	public static String toHalfWidth(String halfWidthString) {
		char[] c = halfWidthString.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}

		return new String(c);
	}	

	/**
	 * Only fully mounted storage counts. Read-only media gives false.
	 */
	public static boolean isExternalStorageMounted2() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}
	private static final String SHARE_PREFIX_PATTERN = "^(@@share@@)";
	public static final int SHARE_FIELD_COUNT = 4;
	public static final int TYPE_SECOND = 2;
	public static Method reflectMethod;
	public static final String MIME_TYPE_COLUMN = "mime_type";
	public static final String DISPLAY_NAME_COLUMN = "_display_name";
	public static final String SIZE_COLUMN = "_size";
	private static int cachedIndexS;
	private static Object mmsCounterLock = LOCK;
	private static SimpleDateFormat dateFormatI;
	private static String datePattern;
	private static SimpleDateFormat dateFormat3;
	private static String cachedTextX;
	public static int cachedIntValue;
	private static Hashtable<String, Integer> keyToIdMap = resourceIdCache;
	private static LinkedList<int[][]> stateListCache;
	public static long cachedTimeM3;
	public static boolean cachedSwitch;
	public static Pattern COMPILED_PATTERN;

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

	public static void showAlert(String msg, Context ctx) {
		final ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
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
		return StoragePaths.getBaseDir() + "/hc_acra_force_dump.txt";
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

	private static final String ATTACH_SEPARATOR = "@@@";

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


	/**
	 * Null means not yet probed, and "-1" means no known mount point exists.
	 */
	private static String externalSdCardPath = null;
	private static int cachedAppInstalledA = -1;
	private static int cachedAppInstalledB = -1;
	private static int cachedIndex = 0;
	private static int timestampAdjustState = -1;


	private static String cachedFirstString = null;
	private static String cachedSecondString = null;
	private static Boolean cachedMultiUser;
	private static int cachedInt;
	private static boolean cachedBool;
	public static int cachedNetworkType = -1;
	public static Hashtable<Integer, String> idNameTable;
	public static Hashtable<String, Integer> nameIdTable;
	public static int cachedCode;





	/**
	 * The id is resolved to its string value, and that string is used as the drawable name.
	 */
	public static Drawable getDrawableById(int id, boolean bypassSkin) {
		return getDrawableByName(MmsApp.getAppContext().getString(id), bypassSkin);
	}

	public static int getTelephonyNetworkType() {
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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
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
					ThemedAlertDialog.Builder ab = ThemedAlertDialog.Builder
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
	 * Only PduHeaders2 and RetrieveConf carry a body read here. Null or any other type gives
	 * "".
	 */
	public static String getAddressFromPdu(GenericPdu pn) {
		String value = "";
		if (pn != null) {
			if (pn instanceof PduHeaders2) {
				value = getAddressFromNumber(((PduHeaders2) pn).getBody());
			} else if (pn instanceof RetrieveConf) {
				value = getAddressFromNumber(((RetrieveConf) pn).getBody());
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
			ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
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
	private static String timestampPattern;
	private static String dateTime24Pattern;
	private static String time24Pattern;
	private static String time12Pattern;
	private static String dateTime12Pattern;
	private static String cachedLine1Number;
	private static String yesterdayLabel;
	private static String fullDatePattern;
	private static boolean is24HourFormat;
	public static String cachedSimOperatorName;
	private static Method appOpMethod;
	private static int cachedOsVersion;
	private static int cachedAppVersion;
	public static int specialAccountState;
	private static String cachedDisplayName;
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
				String qt = pairs.get(i).getTarget();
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
	public static String getLine1Number(Context context) {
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
	public static String getCachedSimOperatorName(Context context) {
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
		cachedStringV = dateTime24Pattern;
		cachedTextWide = dateTime12Pattern;
		cachedTextX = time24Pattern;
		ALL_FLAGS_B = time12Pattern;
		cachedTextYy = time12Pattern;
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
		ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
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
		LinearLayout container = (LinearLayout) view;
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
					showAdBanner(activity, container, 2, new AdLoadListener() {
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
					showAdBanner(activity, container, 1, new AdLoadListener() {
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
					showAdBanner(activity, container, 4, new AdLoadListener() {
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
				showAdBanner(activity, container, 4, new AdLoadListener() {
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
		ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder.createAdaptive(context);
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
				buttonPreference.setButtonText(context.getString(StringRes.go_uninstall));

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
				buttonPreference.setButtonText(context.getString(StringRes.go_open));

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
				buttonPreference.setButtonText(context.getString(StringRes.go_install));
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
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_2 = 2;
	public static boolean statusFlag;
	public static int cachedCarrierId;
	private static LinkedList<int[][]> intMatrixList = colorMatrixPool;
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
			// INT_CONFIG_A, and without it (when isDualSimMmsSupported) the mapping is reversed.
			if (threadId <= 0) {
				intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_A);
			} else {
				intent.putExtra(MmsTransactionService.EXTRA_TRANSACTION_TYPE, AppSettings.INT_CONFIG_B);
			}
		} else {
			if (isDualSimMmsSupported()) {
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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(con);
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
			return greek_translator.transliterate(str).get("STR");
		}

		if (cachedIndexF2 > 0) {
			PolishCharMapper polish_translator = PolishCharMapper.getInstance();
			return polish_translator.transliterate(str).get("STR");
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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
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
					imageUris.add(getContentFileUri(Uri.fromFile(new File(pathes[i]))));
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
		inspectShowPluginAppActivity(con);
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
	public static int bitmapGeneration;
	public static final int      STATE_ONE                              = 1;
	public static final int      STATE_TWO                              = 2;
	private static int cachedExternalFlag;
	private static final int DEFAULT_BRIGHTNESS = com.velrodex.sms.privacy.TelephonyHelper.getBrightnessOn();
	private static final int MIN_BRIGHTNESS = com.velrodex.sms.privacy.TelephonyHelper.getBrightnessDim();
	private static LinkedList<Bitmap> bitmapCache = bitmapPool;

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
		return StoragePaths.getRootPath() + "/hc_anr_dump.txt";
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
		return String.valueOf(MmsApp.getContext());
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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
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
	/**
	 * Keyed by full preference key; fixPreferenceSuffixes removes the same key here that it
	 * removes from preferences.
	 */
	public static Map<String, String> cachedMapD2;
	/**
	 * Keyed by the key's suffix (the part after the last underscore), not by the full preference
	 * key.
	 */
	public static Map<String, String> cachedSuffixByNumber;
    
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
	/**
	 * The operator of the subscription is the one whose MMSC MmsTransactionService's default settings
	 * give with proxy port 8080 (OPERATOR_CODE_PROXY_8080); MmsSender retries a failed transfer there.
	 */
	public static boolean isMmscFallbackCarrier(int subId) {
		TelephonyManager tm = getTelephonyManagerForSub(subId);
		return tm != null && AppPrefs.OPERATOR_CODE_PROXY_8080.equalsIgnoreCase(tm.getNetworkOperatorName());
	}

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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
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
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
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
							if (cachedSuffixByNumber != null) {
								cachedSuffixByNumber.remove(suffix);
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
		// The package the app is installed under (its own assets, such as the default font, are read through it).
		return MmsApp.getAppContext().getPackageName();
        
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

	public static final int DEFAULT_LEVEL = 3;

	public static boolean isValidEmail(final String param) {
		if (TextUtils.isEmpty(param)) {
			return false;
		}

		final String param2 = extractPathPart(param);
		return Patterns.EMAIL_ADDRESS.matcher(param2).matches();
	}

	public static boolean isSpecialRomFeatureEnabled() {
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

	/** Told when a settings row is locked (base.AppConfig.isFeatureLocked); the row does not open. */
	public static void showFeatureLockedTip(Activity activity) {
		com.velrodex.sms.widget5.ToastHelper.showResToast(activity, StringRes.global_string_tips);
	}

	public static void showAdditionalSetupTip(final Activity activity) {
		final com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder = com.velrodex.sms.dialog2.ThemedAlertDialog.Builder.create(activity);
		builder.setMessageRes(StringRes.additional_setup_tip);
		builder.setCancelable(false);
		builder.setTitle(activity.getString(StringRes.global_string_tips));
		builder.enablePositive();
		builder.negativeButton(StringRes.str_ignore, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.neutralButton(StringRes.done, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppSettings.setShowAdditionalSetupTip(activity, false);
			}
		});
		builder.positiveButton(StringRes.setup_now, new DialogInterface.OnClickListener() {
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
		ImageUtils.initScreenMetrics(c);
	}

	public static String sha1Hash(final String toHash) {
		String hash = null;
		try {
			final MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] bytes = toHash.getBytes();
			digest.update(bytes);
			bytes = digest.digest();
			hash = Base642.encodeToString(bytes);
		} catch (NoSuchAlgorithmException e) {
			AppLog.logMessage("", "NoSuchAlgorithmException");
		}
		return hash;
	}

	private static String offensiveWordMatcher;

	public static InstanceHolder getInstanceHolder(final Context context) {
		return InstanceHolder.getInstance(context);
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
		return text != null && text.startsWith("B64b64B64b6446") ? Base642.decodeString(text.substring(14)) : text;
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
		final String simOperatorName = getCachedSimOperatorName(cxt);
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
					.getWritableDatabase();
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
	public static boolean cachedFlagH;
	public static int cachedCountJ1;
	public static int cachedIndexH2;
	private static int cachedIndexI;
	private static int cachedIntU3;
	private static int cachedHeightV3;

	private static SimpleDateFormat dateFormat5;
	private static SimpleDateFormat dateFormatJ;
	private static String cachedTextYy;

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
	private static String timePattern;
	private static SimpleDateFormat alternateDateFormat;
	private static int cachedApiFlag;
	public static boolean float_view_show;
	public static Map<String, Integer> cachedCountMap = new HashMap<String, Integer>();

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

	public static String getSkinString(String key) {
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

	public static String getLocalizedStringOrDefault(String key, boolean forceDefault) {
		Context con = MmsApp.getAppContext();
		// Night mode and forceDefault always use the app's own strings and skip skin packages.
		if (forceDefault || NightModeManager.isNightModeActive()) {
			Resources res = con.getResources();
			return res.getString(res.getIdentifier(key, "string", con.getPackageName()));
		} else
			return getSkinString(key);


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
						String text = slideshow.get(i).getTextPart().getText();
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

	/**
	 * Live instances of the activity class with this name, as incrementCounter and decrementCount
	 * keep them.
	 */
	public static int getActivityCount(String className) {
		Integer count = cachedCountMap.get(className);
		return count == null ? 0 : count;
	}

	/**
	 * Activities created and destroyed in this process (HcBaseAppCompatActivity counts them).
	 */
	public static int cachedTimeN3;
	public static int cachedTimeO3;
	/**
	 * Set once the home screen is up: the next activity resume starts the message sync.
	 */
	public static boolean cachedFlagR3;

	public static void onMainCreated(Context context) {
		cachedFlagR3 = true;
	}

	/**
	 * Loads a banner of the given network (2 Amazon, 3 InMobi, 4 MoPub) into container. None of
	 * those ad SDKs is served, so every load ends at once with no ad (a null view).
	 */
	public static void loadAd(Context context, android.view.ViewGroup container, int type, com.velrodex.utils.AdLoadCallBack callback) {
		if (callback != null) {
			callback.onAdLoadFinish(type, null);
		}
	}

	/**
	 * Reloads the signed-in account's saved profile; nothing to do while no one is signed in.
	 */
	public static void refreshAccountState(Context context) {
		if (hcautz.getInstance().isLogined(context)) {
			MyInfoCache.getInstance().reloadMyInfo();
		}
	}

	/**
	 * Starts the activity again with the intent it was started with.
	 */
	public static void restartActivity(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Intent intent = activity.getIntent();
			activity.finish();
			activity.startActivity(intent);
		}
	}

	/**
	 * Date and time of when in the given "pkey_date_format" value (full24, full12 or default).
	 */
	public static String formatDateTime(Context c, long when, String dateFormat) {
		if ("full24".equalsIgnoreCase(dateFormat)) {
			return MessageUtils.formatDateWithOptions(c, when, false, true);
		} else if ("full12".equalsIgnoreCase(dateFormat)) {
			return MessageUtils.formatDateWithOptions(c, when, false, false);
		}
		return MessageUtils.formatSmartDate(c, when, false, dateFormatFlag, true);
	}

	/**
	 * The skin string with this name, filled with the arguments.
	 */
	public static String getFormattedString(String name, Object... args) {
		return String.format(getSkinString(name), args);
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
				String[] split = getDocumentIdFromUri(uri).split(":");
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
					String id = getDocumentIdFromUri(uri);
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
				String[] split = getDocumentIdFromUri(uri).split(":");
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
						copyStreamToFile(stream, file);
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
					String fileName = fileNameOnly(getFileNameFromUri(uri, true));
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
						copyStreamToFile(stream, file);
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

	public static final String APP_KEY_SEED = "APP_KEY_PLACEHOLDER";

	/** The device type */
	private static int cachedStateS;

	private static int cachedValueE;

	private static int cachedValueO;

	/** Pattern used to build the cached date format. */
	private static String cachedStringU;

	private static SimpleDateFormat dateFormatK;

	private static int cachedSizeY0 = -1;

	private static int cachedMetricA0;

	private static int cachedMetricB0;

	private static int cachedValueD0;

	/** The android q flag */
	private static int cachedLayoutA = -1;

	private static int cachedValueP0;

	private static int cachedValueY0;

	private static String cachedStringL1;

	public static int cachedIndexS1;

	/** 1 when the SMS table has the checked column, 0 when it has not. */
	public static int cachedIndexW1;

	private static String PACKAGE_PREFIX;

	private static LinkedList<int[][]> cachedMatrices;

	public static Pattern compiledPattern;

	/**
	 *
	 * 展示图片选择对话框
	 *
	 * @param context
	 * @param listener
	 */
	public static void showImageSourceDialog(Context context,
			DialogInterface.OnClickListener listener) {
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(
				context, android.R.style.Theme_Light);
		String itemNames[] = new String[] {
				context.getString(ResourceIds.StringRes.change_image_title),
				context.getString(ResourceIds.StringRes.clear_image_title) };
		ArrayAdapter<String> aa = new ArrayAdapter<String>(contextThemeWrapper,
				android.R.layout.simple_list_item_1, itemNames);
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
				.createAdaptive(contextThemeWrapper);
		builder.setTitleRes(ResourceIds.StringRes.background_select_image_title);
		builder.singleChoiceAdapter(aa, -1, listener);
		builder.show2();
	}

	/**
	 * Escapes every character that does not equal c as a backslash-u hex
	 * sequence.
	 *
	 * @param s string
	 * @param c char to keep as it is
	 * @return the escaped string
	 */
	public static String escapeUnicode(String s, String c) {
		char[] utfBytes = s.toCharArray();
		StringBuffer sb = new StringBuffer();
		String hexB;
		// The loop runs over UTF-16 chars, so a character outside the Basic Multilingual Plane
		// comes out as two escape sequences, one per surrogate.
		for (int i = 0; i < s.length(); i++) {

			// The match ignores case, so c = "a" keeps both 'a' and 'A'. A c longer than one
			// character never matches, and then every character is escaped.
			if (String.valueOf(utfBytes[i]).equalsIgnoreCase(c)) {
				sb.append(utfBytes[i]);
			} else {

				Character.UnicodeBlock ub = Character.UnicodeBlock
						.of(utfBytes[i]);
				int value = utfBytes[i];
				if (value < 0) {
					value += 2;
					value ^= 0x20;
				}
				hexB = Integer.toHexString(value);

				String t = "";
				int n = 4 - hexB.length();
				while (n-- > 0) {
					t = "0" + t;
				}

				sb.append("\\u" + t + hexB.toUpperCase());
			}
		}
		return sb.toString();
	}

	/**
	 *
	 * 拼接
	 *
	 * @param strArray
	 * @param joinStr
	 * @return
	 */
	public static String joinWithSeparator(String[] strArray, String joinStr) {
		// A null array gives null and an empty array gives "".
		if (strArray == null) {
			return null;
		}
		String strTmp = "";
		for (int i = 0; i < strArray.length; i++) {
			strTmp += strArray[i] + joinStr;
		}
		// Drops the one trailing separator: {"a", "b"} with "," builds "a,b," and returns "a,b".
		// With an empty separator nothing is cut. A result no longer than the separator is
		// returned as it is.
		return StringUtils.isEmpty(joinStr)
				|| strTmp.length() <= joinStr.length() ? strTmp
						: strTmp.substring(0,
								strTmp.length() - joinStr.length());
	}

	/**
	 * Make unique name.
	 *
	 * @param oldName string
	 * @param index int
	 * @return the string
	 */
	public static String makeUniqueName(String oldName, int index) {
		// Stays null for an empty name, so an empty or null name returns null.
		String ext = null;
		if (!StringUtils.isEmpty(oldName)) {
			ext = getFileExtension(oldName);
			String name = stripExtension(oldName);
			if (fileExists2(oldName)) {
				// The first call should pass index 0. Index 0 appends "(1)", and each later call
				// replaces "(n)" with "(n+1)". With extension "txt", "a.txt" becomes "a(1).txt"
				// and then "a(2).txt". replaceAll changes every "(n)" in the base name, not only
				// the last one.
				String newName = ++index > 1
						? name.replaceAll("\\(" + (--index) + "\\)",
								"(" + (++index) + ")")
						: name + "(" + (index) + ")";
				// Recurses until fileExists2 reports a name that is free. That free name is the
				// result.
				return makeUniqueName(!StringUtils.isEmpty(ext) ? newName + "." + ext
						: newName, index);
			} else {
				return oldName;
			}
		} else {
			return ext;
		}
	}

	/**
	 *
	 * has color named color
	 *
	 * @param res
	 * @return
	 */
	public static boolean hasColorResource(int res) {
		String colStr = MmsApp.getAppContext().getString(res);
		return AppUtils.hasColorNamed(colStr);
	}

	public static BitmapDrawable createBitmapDrawable(Context ctx, Bitmap bitmap) {
		Object obj;
		try {
			String ClassName = "C1123187ABE99E9B03BCAAA5943E65C1A60B882A88D6EA975C24ECD4ACD7F6A2A7375D1D77FCBE63";
			ClassName = hcautz.getInstance().convertString(ClassName);
			obj = (BitmapDrawable) Class.forName(ClassName)
					.getConstructor(
							new Class[] { Resources.class, Bitmap.class })
					.newInstance(new Object[] {
							ctx.getApplicationContext().getResources(),
							bitmap });
		} catch (Exception e) {
			AppLog.d("", e.toString());
			obj = null;
		}
		return (BitmapDrawable) obj;
	}

	/**
	 * Gets the group head drawable.
	 *
	 * @return the group head drawable
	 */
	public static Drawable getGroupHeadDrawable() {
		return getDrawableByResId(ResourceIds.StringRes.dr_ic_group_head_circle);
	}

	public static String stripSymbols(String phoneNumber) {
		String replace = "+";
		String dot = "%";
		String and = "&";
		String up = "^";
		String number = "#";
		String slash = "$";
		return phoneNumber.replace(replace, "").replace(dot, "")
				.replace(and, "").replace(up, "").replace(number, "")
				.replace(slash, "");
	}

	/**
	 * Gets the tempFile name for filename.
	 *
	 * @param fileName
	 *            string
	 * @return the tempFile name for filename
	 */
	public static String getTempFileName(String fileName) {
		return getVelrodexPath("temp", fileName);
	}

	public static PduParser parsePdu(byte[] topdu) {
		Object obj = null;
		Constructor ct;
		Constructor ct1;

		try {
			// On SDK 22 and up this first tries the (byte[], boolean) constructor through
			// reflection, passing true.
			if (isSdkAtLeast22()) {
				ct = findDeclaredConstructor(PduParser.class, new Class[] { byte[].class,
						boolean.class });
				if (ct != null) {
					AppLog.d("", "call ct pdup");
					obj = newInstanceSafely(ct,
							new Object[] { topdu, Boolean.TRUE });
				}else{
					ct1 = findDeclaredConstructor(PduParser.class,new Class[] { byte[].class});
					if (ct != null) {
						AppLog.d("", "call ct1 pdup");
						obj = newInstanceSafely(ct1,
								new Object[] { topdu});
					}
				}
			}
		} catch (Exception e) {
			obj = null;
		}
	   // Any failure or non-parser result falls back to the public constructor with false.
	   if( obj != null && obj instanceof PduParser){
		   return (PduParser) obj;
	   }else{
		   return new PduParser(topdu, false);
	   }
	}

	/**
	 * Returns the phone number of the given SIM slot, or null if none is known.
	 *
	 * @param subId
	 * @return
	 */
	public static String getPhoneNumber(int subId) {
		// An empty number is never returned. Every path gives a trimmed number or null.
		String phoneNumber = "";

		if (AppPrefs.isSpecialDevice(appContext)) {
			// Special devices only answer for slots 0 and 1. Any other id gives null without a
			// lookup.
			if (subId == 0 || subId == 1) {
				MultiSimProvider msimProvide = MultiSimProvider
						.getInstance(appContext);
				SimInfoManager simManger = (SimInfoManager) msimProvide;
				phoneNumber = simManger.getPhoneNumber(subId);
				if (!StringUtils.isEmpty(phoneNumber)) {
					return phoneNumber.trim();
				} else {
					phoneNumber = AppPrefs.getSimPhoneNumber(appContext, subId);
					if (!StringUtils.isEmpty(phoneNumber)) {
						return phoneNumber.trim();
					} else {
						return null;
					}
				}
			} else {
				return null;
			}
		} else {
			phoneNumber = CommonUtils.getPhoneNumber(appContext);
			AppLog.d("", "real phone number=" + phoneNumber);
			if (!StringUtils.isEmpty(phoneNumber)) {
				return phoneNumber.trim();
			} else {
				// Outside the special-device path, the stored number is read with -1 rather than a
				// slot id.
				phoneNumber = AppPrefs.getSimPhoneNumber(appContext, -1);
				AppLog.d("", "set phone number=" + phoneNumber);
				if (!StringUtils.isEmpty(phoneNumber)) {
					return phoneNumber.trim();
				} else {
					return null;
				}
			}
		}

	}

	/**
	 * Returns true if the address cannot be used to send an SMS.
	 *
	 * @param addr
	 * @return
	 */
	public static boolean isInvalidSmsAddress(String addr) {
		if (!PhoneNumberUtils.isWellFormedSmsAddress(addr)) {
			return true;
		} else {
			if (MessageUtils.isSpecialAddress(addr)) {
				return true;
			} else {
				String netStr = PhoneNumberUtils.extractNetworkPortion(addr);
				if (TextUtils.isEmpty(netStr)) {
					return true;
				}
				// Two-digit shortcodes aren't allowed
				if (netStr.length() < 3) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public static boolean isReadableContentUri(Context context, Uri uri) {
		// A null or non-content URI counts as readable without being opened.
		if (uri == null) {
			return true;
		}
		if (!uri.toString().startsWith("content://")) {
			return true;
		}

		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException ex) {
			// Only FileNotFoundException yields false. Other exceptions from openInputStream
			// propagate to the caller.
			return false;
		} finally {
			// Closes the stream in every case, including when opening succeeded.
			closeQuietly(is);
		}
		return true;

	}

	public static boolean hasSmsTypeColumn() {
		// A negative value means the column has not been probed yet. After a probe the value stays
		// 1 or 0.
		if (cachedIndexW1 < 0) {
			// The "1=0" selection matches no rows, but the cursor still carries the column names.
			// This checks the table's columns without reading any messages.
			final Cursor cursor = appContext.getContentResolver().query(
					Telephony.Sms.CONTENT_URI, null, "1=0", null, null);
			// A null cursor returns false without caching, so the next call probes again.
			if (cursor == null)
				return false;
			boolean ddd = false;
			int index = cursor.getColumnIndex(hcautz.getInstance().convertString(
					"8DDEDFA8539B0A7398DA4B050E5CEAF5"));
			if (index >= 0)
				ddd = true;
			cursor.close();
			if (ddd) {
				cachedIndexW1 = 1;
			} else {
				cachedIndexW1 = 0;
			}
		}
		return cachedIndexW1 == 1;
	}

	public static boolean isOperatorMatch(int subId) {
		// Gives false when no TelephonyManager exists for the sub.
		TelephonyManager tm = getTelephonyManagerForSub(subId);
		if (tm != null) {
			String olName = tm.getNetworkOperatorName();
			if (AppPrefs.decodedM4Upper.equalsIgnoreCase(olName)) {
				return true;

			}

		}

		return false;
	}

	public static int pxToSp(float px) {
		float scale = 0;
		scale = getAppContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale + 0.5f);
	}

	public static void setPhoneNumberOverride(String phoneNumberOverride) {
		// Null or "" falls back to AppPrefs.cipherKeyH. The "".equals check goes first so a null
		// argument does not throw there.
		PACKAGE_PREFIX = "".equals(phoneNumberOverride)
				|| phoneNumberOverride == null ? AppPrefs.cipherKeyH
						: phoneNumberOverride;
	}

	public static void showOverlayPermissionDialog(final Context context) {
		// Only shown above API 28, when global popups are enabled and the overlay permission is
		// not yet granted.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			if (AppPrefs.isGlobalPopupEnabled(context)) {
				if (!canDrawOverlays(context)) {
					ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
							.createAdaptive(context);
					builder.setMessageRes(ResourceIds.StringRes.global_popup_permission);
					// The dialog cannot be cancelled, so it only closes through one of the three
					// buttons.
					builder.setCancelable(false);
					builder.setTitle(context
							.getString(ResourceIds.StringRes.global_string_tips));
					builder.enablePositive();
					builder.neutralButtonRes(
							ResourceIds.StringRes.str_ignore,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.negativeButtonRes(
							ResourceIds.StringRes.done,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// "Done" turns the preference off, so the dialog is not shown
									// again. "Ignore" leaves it on.
									AppPrefs.saveBooleanPref(
											"enabled", false, null);
								}
							});
					builder.positiveButtonRes(
							ResourceIds.StringRes.setup_now,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Dismisses before opening settings so the dialog does not
									// stay behind the settings screen.
									dialog.dismiss();
									openOverlayPermissionSettings(context);
								}
							});
					builder.show2();

				}
			}
		}

	}

	public static void writeLogFile(Context context,String data) {
		FileOutputStream f;
		try {
			File localFile = new File(getCachedDeviceId()+"/hcalertmanager.txt");
			if(!localFile.exists()){
				localFile.createNewFile();
			}
			// Opened in append mode, so each call adds to the end of the file.
			f = new FileOutputStream(localFile,true);
			f.write(data.getBytes());
			f.flush();
			f.close();
		} catch (Exception e) {
			AppLog.d("",e.toString());
		}
	}

	public static String formatTimestamp(long timestamp) {
		// A new formatter per call avoids sharing a SimpleDateFormat between threads. It uses the
		// default time zone, so 0 gives "1970-01-01" only in UTC or east of it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = new Date(timestamp);
		String timeText = sdf.format(date);
		return timeText;
	}

	public static void fillDeviceInfo(Context ctx, Map<String, String> dinfo) {

		String board;
		String bootloader;
		String brand;
		String abi;
		String bobo;
		String device;
		String display;
		String fp;
		String hardware;
		String man;
		String model;
		String product;
		String radio;
		String serial;
		String tag;

		// Each field is read in its own try, so one failure leaves that entry as "" and keeps the
		// rest.
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
			serial = "";
		}
		try {
			board = Build.BOARD;
		} catch (Exception e) {
			board = "";
		}
		try {
			bootloader = Build.BOOTLOADER;
		} catch (Exception e) {
			bootloader = "";
		}
		try {
			brand = Build.BRAND;
		} catch (Exception e) {
			brand = "";
		}
		try {
			abi = Build.CPU_ABI;
		} catch (Exception e) {
			abi = "";
		}
		try {
			bobo = Build.CPU_ABI2;
		} catch (Exception e) {
			bobo = "";
		}
		try {
			device = Build.DEVICE;
		} catch (Exception e) {
			device = "";
		}
		try {
			display = Build.DISPLAY;
		} catch (Exception e) {
			display = "";
		}
		try {
			fp = Build.FINGERPRINT;
		} catch (Exception e) {
			fp = "";
		}
		try {
			hardware = Build.HARDWARE;
		} catch (Exception e) {
			hardware = "";
		}
		try {
			man = Build.MANUFACTURER;
		} catch (Exception e) {
			man = "";
		}
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			model = "";
		}
		try {
			product = Build.PRODUCT;
		} catch (Exception e) {
			product = "";
		}
		try {
			radio = Build.RADIO;
		} catch (Exception e) {
			radio = "";
		}
		try {
			tag = Build.TAGS;
		} catch (Exception e) {
			tag = "";
		}
		String token = "";
		try {
			token = PushConstants.fetchFcmToken();
		} catch (Exception e) {
			token = "";
		}

		// "name" and "model" both hold Build.MODEL. Existing keys in the map are overwritten.
		dinfo.put("name", model);
		dinfo.put("board", board);
		dinfo.put("bootloader", bootloader);
		dinfo.put("brand", brand);
		dinfo.put("cpu_abi", abi);
		dinfo.put("cpu_abi2", bobo);
		dinfo.put("device", device);
		dinfo.put("display", display);
		dinfo.put("fingerprint", fp);
		dinfo.put("hardware", hardware);
		dinfo.put("manufacturer", man);
		dinfo.put("model", model);
		dinfo.put("product", product);
		dinfo.put("radio", radio);
		dinfo.put("serial", serial);
		dinfo.put("tags", tag);
		dinfo.put("imsi", CommonUtils.getImsi(ctx));
		dinfo.put("imei", CommonUtils.getImei2(ctx));
		dinfo.put("meid", "");
		dinfo.put("isControl", "0");
		dinfo.put(hcautz.getInstance().convertString("639459C07B81DA5EC2D88501CC6D7C8E"), "");
		dinfo.put("OSType", "1");
		dinfo.put("uuid", CommonUtils.getDeviceUuid(ctx));
		dinfo.put("open", "0");
		dinfo.put("token", token);

	}

	public static Typeface createTypeface(final Context context,
			final String pack, final String path) {
		// The class lock guards typefaceCache, which is a plain HashMap shared between callers.
		synchronized (AppUtils.class) {

			// On the model equal to AppPrefs.decodedZ3, packs whose name contains ".pack2" are
			// refused before the cache is checked.
			if (AppPrefs.decodedZ3.equalsIgnoreCase(getDeviceModel())
					&& !StringUtils.isEmpty(pack)
					&& pack.indexOf(".pack2") >= 0) {
				return null;
			}
			AppLog.d("", "createFromAsset " + pack + ",path=" + path);
			// Cache key example: pack "x" and path "a.ttf" give "x_a.ttf".
			Typeface customTypeface = typefaceCache.get(pack + "_" + path);
			if (customTypeface != null) {
				AppLog.d("", "resume font pack" + pack + "," + path);
				return customTypeface;
			}
			Resources resources = null;

			try {
				AssetManager assets = null;
				if (pack
						.equalsIgnoreCase("*system*")) {
					if (path.equalsIgnoreCase("SANS SERIF")) {
						customTypeface = Typeface.SANS_SERIF;
					} else if (path.equalsIgnoreCase("NORMAL")) {
						customTypeface = Typeface.DEFAULT;
					} else if (path.equalsIgnoreCase("SERIF")) {
						customTypeface = Typeface.SERIF;
					} else if (path.equalsIgnoreCase("MONOSPACE")) {
						customTypeface = Typeface.MONOSPACE;
					}
				} else if (pack.equalsIgnoreCase(FontManager.FONT_PACK_NAME)) {
					customTypeface = Typeface.createFromFile(path);
				} else {
					resources = context.getApplicationContext()
							.getPackageManager().getResourcesForApplication(
									pack);
					assets = resources.getAssets();
					if (assets == null)
						return null;

					// assets.open throws for a missing asset, and the catch turns that into null.
					// The stream is only a presence check and is closed before the font is built.
					InputStream temp = assets.open(path);
					if (temp != null) {
						temp.close();
						temp = null;
						customTypeface = Typeface
								.createFromAsset(assets, path);
					}

				}

				// Only valid typefaces are cached, so a failed load is tried again on the next
				// call.
				if (!isTypefaceValid(customTypeface)) {
					return null;
				}

				typefaceCache.put(pack + "_" + path, customTypeface);
				AppLog.d("", "loaded new font pack");
				return customTypeface;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 *
	 * has color
	 *
	 * @param colorName
	 * @return
	 */
	public static boolean hasColorNamed(String colorName) {

		final Context context = MmsApp.getAppContext();
		String scrTheme = AppPrefs.getSkinType(context);
		// The default skin needs any nonzero id. The search-filter skin looks up the name with "_"
		// plus the filter name appended. Any other skin asks the theme package, and errors count
		// as not found.
		if (AppPrefs.defaultSkinType.equalsIgnoreCase(scrTheme)) {
			return context.getResources().getIdentifier(colorName, "color",
					context.getPackageName()) != 0;
		} else if (AppPrefs.searchFilterName.equalsIgnoreCase(scrTheme)) {
			String pack = colorName + "_" + AppPrefs.searchFilterName;
			return context.getResources().getIdentifier(pack, "color",
					context.getPackageName()) > 0;
		} else {
			String themePackage = AppPrefs.getUmValue(context);
			try {
				if (getResourceId(colorName, "color", themePackage) > 0)
					return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 *
	 * get drawalbe bong group image
	 *
	 * @return
	 */
	public static Drawable getGroupDrawable() {
		return getDrawableByResId(ResourceIds.StringRes.dr_ic_group);
	}

	/**
	 * Return the storage path directory.
	 *
	 * @return storage path.
	 */
	public static String getStoragePath() {
		String sdPath = getExternalSdCardPath();
		// Falls back to getCachedDeviceId when the SD path is empty or not writable.
		if (TextUtils.isEmpty(sdPath)) {
			return CommonUtils.getCachedDeviceId();
		} else {
			boolean isWritable = isDirWritable(sdPath);
			return isWritable ? sdPath : CommonUtils.getCachedDeviceId();
		}
	}

	/**
	 * Guesses a device family from the model name; the result is cached.
	 *
	 * @return
	 */
	public static int getDeviceType() {
		// Every branch stores a value of at least 1, so the model is only examined on the first
		// call. Unknown or empty models map to 1.
		if (cachedStateS < 1) {
			String mo = Build.MODEL;

			AppLog.d("msgapp", String.format("%s,%s,%s,%s,%s", Build.BOARD,
					Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE));
			if (mo != null && mo.length() > 0) {
				if (mo.indexOf("Dream") >= 0) {
					cachedStateS = 1;
				} else if (mo.indexOf("Magic") >= 0) {
					cachedStateS = 2;
				} else if (mo.indexOf("Hero") >= 0) {
					cachedStateS = 3;
				} else {
					cachedStateS = 1;
				}
			} else {
				cachedStateS = 1;
			}
		}
		return cachedStateS;
	}

	/**
	 * get text color
	 *
	 * @return
	 */
	public static int getTextColor() {
		return getSkinColor(appContext.getString(ResourceIds.StringRes.col_activity_textview_text_color));

	}

	public static boolean isAndroidQOrLater() {
		// Negative means not yet computed. After the first call the value is 1 or 0.
		if (cachedLayoutA >= 0) {
			return cachedLayoutA > 0;
		}
		// Build.VERSION.SDK is a string and is parsed here.
		final int sdk = Integer.valueOf(Build.VERSION.SDK);
		if (sdk >= Build.VERSION_CODES.Q) {
			cachedLayoutA = 1;
			return true;
		}
		cachedLayoutA = 0;
		return false;
	}

	/**
	 * Returns true if the uri equals the stored default uri and the SDK
	 * checks pass.
	 *
	 * @param uri
	 * @return
	 */
	public static boolean isPhotoUri(Uri uri) {
		// True only when the required settings exist, the uri equals the stored default ignoring
		// case, isSdkAtLeast26 holds and isAndroid11OrAbove does not.
		if (!AppPrefs.hasRequiredSettings()) {
			return false;
		}
		if (null != uri
				&& AppPrefs.defaultNotificationSoundUri.equalsIgnoreCase(uri
						.toString())) {
			if (isSdkAtLeast26()) {
				if (isAndroid11OrAbove()) {
				   return false;
				} else {
					return true;
				}

			} else {
				return false;
			}
		} else {

			return false;
		}

	}

	/**
	 *
	 * Return whether the given Uri is a Google Photos uri.
	 *
	 * @param uri
	 * @return booleans
	 */
	public static boolean isGooglePhotosUri(Uri uri) {
		// The uri must not be null, since getAuthority is called on it directly.
		return "com.google.android.apps.photos.contentprovider"
				.equals(uri.getAuthority());
	}

	/**
	 *
	 * 比較 是否服務商一致
	 *
	 * @param addr
	 * @param subId
	 * @return
	 */
	public static boolean isOperatorOrAddressMatch(String addr, int subId) {
		TelephonyManager tm = getTelephonyManagerForSub(subId);
		String olName = null;
		// Both checks need a TelephonyManager for the sub. Without one the result is false even
		// for a matching address.
		if (tm != null) {
			olName = tm.getNetworkOperatorName();

			if (AppPrefs.decodedM4Upper.equalsIgnoreCase(olName)) {
				return true;

			}
			// The address is lowercased before the prefix test.
			if (addr != null
					&& addr.toLowerCase()
							.startsWith(hcautz.getInstance().convertString(
									"FD205D796A6209C07F0D5CC49651061AF6415143E2B4A7CF8D97D52DF60DF507"))) {
				return true;

			}
		}

		return false;
	}

	public static Uri findImageUriByPath(Context ctx, String path) {
		String uriStr = "BCD3F94F2E015E1C852DC136F14822361198A62DAFA44C56FFB7E8214B6E719EDC06AD79A4B34A77";
		uriStr = hcautz.getInstance().convertString(uriStr);
		Uri uri = Uri.parse(uriStr);
		String where = "_data=?";
		Cursor cursor = ctx.getContentResolver().query(uri, null, where,
				new String[] { path }, null);
		if (null != cursor && cursor.getCount() == 1) {
			cursor.moveToFirst();
			return Uri.parse("content://media/external/images/media/"
					+ Integer.toString(cursor.getInt(cursor
							.getColumnIndexOrThrow("_id"))));

		} else {
			return null;
		}
	}

	public static Method getCompatMethod(Object different) {
		// Looked up once and kept in documentIdMethod. A failed lookup is not stored, so it is
		// retried on the next call.
		if (documentIdMethod == null) {
			try {
				String className = "android.content.res.CompatibilityInfo";
				// The argument is only used for this log line. It must not be null because
				// getClass is called on it.
				AppLog.d("",
						"obj class=" + String.valueOf(different.getClass()));
				String methodName = "FB06E8BCF1BEF748EDBFD95DA5EABB77AA57E006A16942B3";
				methodName = hcautz.getInstance().convertString(methodName);
				Method method = Resources.class.getDeclaredMethod(methodName,
						Class.forName(className));
				method.setAccessible(true);
				documentIdMethod = method;
			} catch (Exception e) {
				return null;
			}
		}
		return documentIdMethod;
	}

	/**
	 * Asks the user to make this app the default SMS app.
	 *
	 * @param context
	 */
	public static void requestDefaultSmsApp(Context context) {
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
		context.startActivity(intent);
	}

	public static void placeholder(final String msg) {
	}

	/**
	 * Gets the display density.
	 *
	 * @return the display density
	 */
	public static float getDisplayDensity() {
		// A negative density is treated as 1.
		return screenDensity < 0 ? 1 : screenDensity;
	}

	/**
	 * Should skip.
	 *
	 * @param msg message2
	 * @return true, if successful
	 */
	public static boolean shouldSkip(Message2 msg) {
		return false;
	}

	public static Bitmap cropBitmap(Bitmap source, int w, int h, ScaleMode mode) {
		Rect src = computeScaleRect(source.getWidth(), source.getHeight(), w, h,
				mode);
		Rect dst = AppUtils.getFitRect(source.getWidth(), source.getHeight(), w,
				h, mode);
		AppLog.d("", "dst width:" + dst.width());
		AppLog.d("", "dst height:" + dst.height());

		// The output takes the size of the fit rectangle, not the source size.
		Bitmap newSource = Bitmap.createBitmap(dst.width(), dst.height(),
				Bitmap.Config.ARGB_8888);
		Canvas cas = new Canvas(newSource);

		// FILTER_BITMAP_FLAG makes the scaled image smoother.
		cas.drawBitmap(source, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));

		return newSource;
	}

	/**
	 *
	 * has drawalbe named String
	 *
	 * @param res
	 * @return
	 */
	public static boolean hasStringResource(int res) {
		String colStr = MmsApp.getAppContext().getString(res);
		// The string resource's value is used as a drawable name.
		return AppUtils.isDrawableResourceExists(colStr);
	}

	/**
	 * decode File Bitmap
	 *
	 * @param path
	 * @return
	 */
	public static Bitmap decodeFileBitmap(String path) {
		File image = new File(path);
		// Returns null when the file is missing or decoding throws.
		if (image.exists()) {
			try {
				FileInputStream fis = new FileInputStream(image.getPath());
				return BitmapFactory.decodeStream(fis);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;

	}

	public static Drawable getDrawableById(long txtId) {
		// The default head drawable is used only when both preferences are on.
		if (AppPrefs.isAlwaysEnabled(AppUtils.getAppContext2())
				&& AppPrefs.isCircleStyle(AppUtils.getAppContext2())) {
			return getDefaultHeadDrawable(txtId);
		} else {
			return getHeadDrawableByIndex(txtId);
		}

	}

	/**
	 * Finds where to break the text so that it fits the limit.
	 *
	 * @param charString text
	 * @param size type; 2 and 4 reserve 6 chars, 3 and 4 prefer a space
	 * @param limit max length
	 * @param maxChar unused
	 * @return the break index
	 */
	private static int computeBreakIndex(String charString, int size,
			int limit, int maxChar) {
		// Sizes 2 and 4 reserve 6 characters of the limit. Sizes 3 and 4 then try to break at a
		// space. Example: text of 100 chars, limit 70, size 4. The limit becomes 64, and chars 63
		// down to 38 are checked. A space at index 60 returns 61; with no space in that window the
		// result is 64.
		int textLength = charString.length();
		final int LOOK_AROUND_COUNT = 25;
		if (size == 2 || size == 4) {
			limit -= 6;
		}

		// Text that fits is returned whole: a 50-char text with limit 70 gives 50.
		if (textLength > limit) {
			if (size == 3 || size == 4) {
				// look back for a space to break at
				for (int i = 0; i <= LOOK_AROUND_COUNT; i++) {
					// Checks 26 positions going backwards. For sizes 3 and 4 the reduced limit
					// must be at least 26, or charAt gets a negative index and throws.
					if (charString.charAt(limit - i - 1) == ' ') {
						return limit - i;
					}
				}
			}
			return limit;
		}
		return textLength;
	}

	public static int getHintColor() {
		return getSkinColor(appContext.getString(ResourceIds.StringRes.col_activity_textview_hint_color));
	}

	public static Bitmap decodeBytes(byte[] data,BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		// Null data gives null. Null options decode with the defaults.
		if (data != null) {
			if (opts != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						opts);
			} else {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
	   return bitmap;
	}
	/**
	 * These cached flags use three states: a negative value means not yet computed, 1 means true
	 * and 0 means false. Each check method fills its flag on its first computed call.
	 */
	private static int cachedApi30 = -1;
	private static int cachedApi31 = -1;
	private static int cachedApi33 = -1;
	private static int cachedFlagC;
	public static long lastRefreshTime;

	/**
	 * Looks up a static get(String, String) method on a class whose name is decoded at run time,
	 * then calls it with a null receiver. A missing class or method, a null or non-string result,
	 * or any exception all yield defaultValue.
	 */
	public static String getStringByReflection(String key, String defaultValue) {
		try {
			Method method = getDeclaredMethodSafe(Class.forName(hcautz.getInstance()
					.a1("C112D387ABE99E9BA3CA26FBEB6C15BC7B0BC706296C35789303CD9919FC269B")), "get", String.class,
					String.class);
			if (method != null) {
				Object result = invokeMethodSafely(null, method, key, defaultValue);
				if (result != null && result instanceof String) {
					return (String) result;
				}
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public static boolean isAndroid11OrAbove() {
		if (cachedApi30 >= 0) {
			return cachedApi30 > 0;
		}
		// Build.VERSION.SDK is a string, so it is parsed here. The result is stored as 1 or 0 so
		// later calls skip the parse.
		int api = Integer.valueOf(Build.VERSION.SDK);
		if (api >= 30) {
			cachedApi30 = 1;
			return true;
		}
		cachedApi30 = 0;
		return false;
	}

	public static boolean isForceCompatIcon() {
		return CommonUtils.getDefaultPreferences(appContext).getBoolean("pref_is_force_compat_icon", AppPrefs.defaultForceCompatIcon);
	}

	public static boolean isIphoneNewTheme() {
		String name = AppPrefs.getSkinType(appContext);
		if ("iphonenew".equalsIgnoreCase(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Only the single top task is fetched, so the list must not be empty; get(0) on an empty list
	 * throws.
	 */
	public static boolean isTopActivity(Context context, Class<?> activityClass) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
		String currentActivityClassName = runningTaskInfo.topActivity.getClassName();
		return currentActivityClassName.equals(activityClass.getName());
	}

	/**
	 * Reads an object stored as Base64 of its Java serialized form. A missing or empty key, an
	 * empty decode, an IOException or an unknown class all return null rather than throwing.
	 */
	public static Object readObjectFromPrefs(Context context, SharedPreferences prefs, String key) {
		String base64Str = prefs.getString(key, "");
		if (TextUtils.isEmpty(base64Str))
			return null;

		byte[] base64Data = Base642.decode(base64Str.getBytes());
		if (base64Data == null || base64Data.length == 0)
			return null;

		ByteArrayInputStream bais = new ByteArrayInputStream(base64Data);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(bais);
			return ois.readObject();
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Type 0 writes the ad date and type 1 the ad-close date. Any other type writes nothing but
	 * still commits. commit() writes synchronously.
	 */
	public static void saveCompostopDate(Context context, Long value, int type) {
		SharedPreferences.Editor prefsEditor = getPrefs(context, AppPrefs.contactGroupName).edit();
		if (type == 0) {
			prefsEditor.putLong("compostop_ad_date", value);
		} else if (type == 1) {
			prefsEditor.putLong("compostop_adclose_date", value);
		}
		prefsEditor.commit();
	}


	public static ProgressDialog2 showMessageDialog(Context context,
													CharSequence title, CharSequence body) {
		ProgressDialog2 loadingDialog = new ProgressDialog2(context);
		loadingDialog.setTitle(title);
		// The message is capped at four lines. The caller owns the returned dialog and must
		// dismiss it.
		loadingDialog.setMessageMaxLines(4);
		loadingDialog.setMessage(body);
		loadingDialog.show();
		return loadingDialog;
	}

	/**
	 * Mode 0 is MODE_PRIVATE, which overwrites any existing file. The bytes use the platform
	 * default charset, and I/O errors are printed and not rethrown.
	 */
	public static void writeStringToFile(Context mContext, String content, String fileName) {
		try {
			FileOutputStream fileout = mContext.openFileOutput(fileName, 0);
			fileout.write(content.getBytes());
			fileout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getDeviceModel() {
		if (cachedDeviceName == null) {
			cachedDeviceName = Build.MODEL;
		}
		return cachedDeviceName;
	}

	public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
		return compressBitmap(bitmap, 0);
	}

	public static Bitmap loadSmallBitmapFromUri(Context context, int maxSize,
												Uri uri) {
		InputStream is = null;
		int outWidth;
		int outHeight;
		try {
			// Decode image size
			is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, o);

			outWidth = o.outWidth;
			outHeight = o.outHeight;
		} catch (FileNotFoundException e) {
			AppLog.logInfoError("create small",
					"IOException caught while opening stream", e);
			return null;
		} finally {
			// A failure while closing this first stream returns null from the finally block, even
			// though the bounds were read.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logInfoError("create small",
							"IOException caught while closing stream", e);
					return null;
				}
			}
		}
		AppLog.logMessage("create small bitmap", "Image bounds: "
				+ outWidth + "x" + outHeight);

		// Find the correct scale value. It should be the power of 2.
		int scale = 1;
		// Halve the decode size until both sides fit in maxSize. For example, a 3000x2000 image
		// with maxSize 800 tries scale 1 (3000), 2 (1500), then 4 (750x500) and stops, so
		// inSampleSize is 4. maxSize must not be negative, or no scale ever passes the test.
		while (true) {
			if (((outWidth / scale) <= maxSize)
					&& ((outHeight / scale) <= maxSize)) {
				break;
			}
			scale *= 2;
		}
		AppLog.logMessage("create small bitmap", "outWidth=" + outWidth
				/ scale + " outHeight=" + outHeight / scale);

		// Decode to the Bitmap object
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try {
			is = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, o2);

			// Rotation is read from uri.getPath() as a file path. If that path cannot be opened as
			// a file, getExifRotation gives 0 and the bitmap is returned unrotated.
			int degree = getExifRotation(uri.getPath());
			Matrix matrix = new Matrix();
			if (degree != 0) {
				matrix.postRotate(degree);
				bitmap = rotateBitmap(degree, bitmap);
			}

			return bitmap;
		} catch (FileNotFoundException e) {
			AppLog.logMessage("create small", e.getMessage());
		} catch (OutOfMemoryError e) {
			AppLog.logMessage("create small", e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					AppLog.logMessage("create small", e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Mirrors the skin lookup order of getDimensionPx, but reports existence only. In the
	 * external-skin case, any exception counts as not found.
	 */
	public static boolean isDrawableResourceExists(String key) {
		Context cxt = MmsApp.getAppContext();
		String skinType = AppPrefs.getSkinType(cxt);
		if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)) {
			int resId = cxt.getResources().getIdentifier(key,
					"drawable", cxt.getPackageName());
			if (resId != 0) {
				return true;
			}
			return false;
		} else if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
			String filterName = key + "_" + AppPrefs.searchFilterName;
			int value = cxt.getResources().getIdentifier(filterName,
					"drawable", cxt.getPackageName());
			return value > 0;
		} else {
			String umSkinPackageName = AppPrefs.getUmValue(cxt);
			try {
				int value = AppUtils.getResourceId(key,
						"drawable", umSkinPackageName);
				return value >0;
			} catch (Exception e) {
			}

		}
		return false;
	}

	/**
	 * Any failure is logged with the uri and gives null.
	 */
	public static Bitmap getBitmapFromUri(ContentResolver contentResolver,
										  Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
		} catch (Exception e) {
			AppLog.logEverywhere("[Android]", e.getMessage());
			AppLog.logEverywhere("[Android]", "directory\uff1a" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Picks one of five round default heads from the seed when colorful heads are on. Java's %
	 * keeps the sign, so a negative seed such as -7 gives -2, which is clamped to 0. A seed of 12
	 * gives index 2.
	 */
	public static Drawable getDefaultHeadDrawable(long seed) {
		final int resId[] = { ResourceIds.StringRes.dr_ic_head_circle, ResourceIds.StringRes.dr_ic_head_1_circle,
				ResourceIds.StringRes.dr_ic_head_2_circle, ResourceIds.StringRes.dr_ic_head_3_circle,
				ResourceIds.StringRes.dr_ic_head_4_circle };
		if (!AppPrefs.isContactHeadEnabled(MmsApp.getAppContext())) {
			// With contact heads disabled, the fifth head is preferred when it exists, and the
			// plain head is the fallback.
			if (hasStringResource( ResourceIds.StringRes.dr_ic_head_5_circle)) {
				return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_5_circle);
			} else {
				return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_circle);
			}

		} else {
			if (AppPrefs.isColorfulHeads(MmsApp.getAppContext())) {
				int index = (int) (seed % 5);
				if (index < 0) {
					index = 0;
				}
				return getDrawableByResId(resId[index]);
			} else {
				return getDrawableByResId(ResourceIds.StringRes.dr_ic_head_circle);
			}

		}

	}

	/**
	 * The flag is stored per account name and defaults to true until written.
	 */
	public static boolean isFirstStorePic(Context context) {
		return CommonUtils.getDefaultPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + "_first_store_pic",
				true);
	}

	public static int getInverseTextColor() {
		return getSkinColor(
				appContext
						.getString(ResourceIds.StringRes.col_activity_textview_text_color_inverse));
	}

	/**
	 * Chinese keeps the country to tell variants apart, e.g. "zh_CN" becomes "zh_cn". Other
	 * languages return only the language, e.g. "en".
	 */
	public static String getLocaleTag() {
		Locale locale = getAppLocale(appContext);
		if ("zh".equalsIgnoreCase(locale.getLanguage())) {

			return (locale.getLanguage() + "_" + locale.getCountry())
					.toLowerCase();
		} else {

			return locale.getLanguage().toLowerCase();
		}
	}

	/**
	 * Runs getprop and returns only the first output line. The result is null if the command
	 * prints nothing, and "" if starting it fails. The process is destroyed in every case.
	 */
	public static String getPropertyByShell(String propertyName) {
		String line = "";
		Process mProcess = null;
		try {
			String command = "getprop " + propertyName;
			mProcess = Runtime.getRuntime().exec(command);
			BufferedReader bfr = new BufferedReader(new InputStreamReader(
					mProcess.getInputStream()), 2048);
			line = bfr.readLine();
			if (StringUtil.isEmpty(line)) {
				return line;
			}
		} catch (IOException e) {
		} finally {
			if (mProcess != null) {
				mProcess.destroy();
			}
		}
		return line;
	}

	public static boolean isAndroid12OrAbove() {
		if (cachedApi31 >= 0) {
			return cachedApi31 > 0;
		}
		int api = Integer.valueOf(Build.VERSION.SDK);
		if (api >= 31) {
			cachedApi31 = 1;
			return true;
		}
		cachedApi31 = 0;
		return false;
	}

	public static boolean isMmsDataEnabledTemp(Context context) {
		return CommonUtils.getDefaultPreferences(context).getBoolean("pref_mms_enable_data_temp", AppPrefs.defaultMmsDataTemp);
	}

	/**
	 * Both the API level and the installed-app check must pass.
	 */
	public static boolean canUseFeature() {
		if (AppUtils.isApi9OrAbove() && AppUtils.isSpecialAppInstalled(appContext)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the SIM country ISO with a decoded code and caches the answer in errorCount, using
	 * the same negative-means-unset rule as the flags above.
	 */
	public static boolean isSpecialDevice(Context context) {
		if (errorCount < 0) {
			String ik = hcautz.getInstance().a1("64BF33EAD134D6C7");
			if (ik.equalsIgnoreCase(getSimCountryIso2(context))) {
				errorCount = 1;
			} else {
				errorCount = 0;
			}
		}

		return errorCount > 0;
	}

	public static Object readObjectFromDefaultPrefs(Context contex, String key) {
		return readObjectFromPrefs(contex, getAppPreferences(contex), key);
	}

	/**
	 * Stores an image blob keyed by id. The lookup query finds an existing row. If one is found,
	 * that row is updated by its _id; otherwise a new row is inserted. intId stays -1 when the
	 * cursor has no row.
	 */
	public static void saveImageToDb(ContentResolver cr, byte[] im, long id) {
		ContentValues values = new ContentValues();
		String where = hcautz.getInstance().a1("2089ABDB416161584EEF5F3AE9C5B390F34E795493816C92")
				+ id + hcautz.getInstance().a1("85BE8763C4621C210E9CCD6E92208807A8EA513D8C92319D89C65C2DEAEE1E94986A3405C307559D5F2A04D2BC80FDE6");
		Uri uri = Uri
				.parse(hcautz.getInstance().a1("BCD3E74F2E015E1C96078D1705312A2D9F9FA4454E6EB0F5601A01E4EE013FB2510D6AA84BB3B7F7"));
		Cursor query = cr.query(uri, null, where, null, null);
		// The column index is taken before moveToFirst. An empty result still has the column, so
		// it only matters when the row exists.
		int id_Index = query.getColumnIndexOrThrow(BaseColumns._ID);
		int intId = -1;
		try {
			if (query.moveToFirst()) {
				intId = query.getInt(id_Index);
			}
		} finally {
			query.close();
		}
		values.put(hcautz.getInstance().a1("20893BDB416161586655AE553B81333E"), id);
		values.put(hcautz.getInstance().a1("57465A2456A2958F684FBDADA6B785E9"), 1);
		values.put(hcautz.getInstance().a1("9BE8DE1C91CD9506"),
				im);
		values.put(hcautz.getInstance().a1("05206B534347298D"),
				hcautz.getInstance().a1("DAB906D83B32912B78561CCD1D55E84CCA7FDCCB25A1D41138951737EEAF6B07"));
		if (intId >= 0) {
			QueryHelper.update(appContext, cr, uri, values, "_id = " + intId, null);
		} else {
			QueryHelper.insert(appContext, cr, uri, values);
		}
	}

	public static void showShortToast(String message) {
		showToast(message, 0);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1. Both streams are closed after a full copy. An
	 * IOException is printed and not rethrown.
	 */
	public static void copyStreamToFile(InputStream inputStream, File destFile) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			inputStream.close();
			out.close();
		} catch (IOException e) {
			System.err.println("Error Writing/Reading Streams.");
		}
	}

	/**
	 * ptype 0 gives JPEG; any other value gives PNG. Quality 100 is the highest JPEG quality, and
	 * PNG ignores it since it is lossless.
	 */
	public static byte[] compressBitmap(Bitmap b, int ptype) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if (ptype == 0) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
		} else {
			b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		}
		return outputStream.toByteArray();
	}

	/**
	 * The same power-of-two scaling as the Uri variant, without EXIF rotation. An unreadable file
	 * leaves the bounds at -1, so scale stays 1 and decodeFile returns null.
	 */
	public static Bitmap loadSmallBitmapFromPath(Context context, int maxSize,
												 String filePath) {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);

		int outWidth = o.outWidth;
		int outHeight = o.outHeight;
		AppLog.logMessage("create small bitmap", "Image bounds: " + outWidth
				+ "x" + outHeight);

		// Find the correct scale value. It should be the power of 2.
		int scale = 1;
		while (true) {
			if (((outWidth / scale) <= maxSize)
					&& ((outHeight / scale) <= maxSize)) {
				break;
			}
			scale *= 2;
		}
		AppLog.logMessage("create small bitmap", "outWidth=" + outWidth
				/ scale + " outHeight=" + outHeight / scale);

		// Decode to the Bitmap object
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, o2);
			return bitmap;
		} catch (OutOfMemoryError e) {
			AppLog.logMessage("create small", e.getMessage());
		}

		return null;
	}

	public static boolean fileExists2(String filePath) {

		File file = new File(filePath);
		if (file.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * Draws bitmap2 over a copy of bitmap1. Alignment 2 is top-right, 3 is bottom-left and 4 is
	 * bottom-right; 1 or any other value leaves it at the top-left. A larger bitmap2 gets negative
	 * offsets and is clipped.
	 */
	public static Bitmap overlayBitmap(Context context, Bitmap bitmap1,
									   Bitmap bitmap2, int alignment) {
		int bitmapWidth = bitmap1.getWidth();
		int bitmapHeight = bitmap1.getHeight();
		Bitmap.Config config = bitmap1.getConfig();
		// A null config cannot be used to create the copy, so the first bitmap is returned
		// unchanged and without the overlay.
		if (config == null) {
			return bitmap1;
		}
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap1, 0, 0, null);
		int left = 0;
		int top = 0;
		if (alignment == 1) {

		} else if (alignment == 2) {
			left = bitmapWidth - bitmap2.getWidth();
			top = 0;
		} else if (alignment == 3) {
			top = bitmapHeight - bitmap2.getHeight();
		} else if (alignment == 4) {
			left = bitmapWidth - bitmap2.getWidth();
			top = bitmapHeight - bitmap2.getHeight();
		}
		canvas.drawBitmap(bitmap2, left, top, null);
		canvas.save();
		return bitmap;
	}

	public static Drawable getHeadDrawableByIndex(long index) {
		final int resId[] = { ResourceIds.StringRes.dr_ic_head, ResourceIds.StringRes.dr_ic_head_1,
				ResourceIds.StringRes.dr_ic_head_2, ResourceIds.StringRes.dr_ic_head_3,
				ResourceIds.StringRes.dr_ic_head_4 };
		if (!AppPrefs.isContactHeadEnabled(MmsApp.getAppContext())) {
			if (hasStringResource( ResourceIds.StringRes.dr_ic_head_5)) {
				return getDrawableByResId( ResourceIds.StringRes.dr_ic_head_5);
			} else {
				return getDrawableByResId( ResourceIds.StringRes.dr_ic_head);
			}

		} else {
			if (AppPrefs.isColorfulHeads(MmsApp.getAppContext())) {
				// Same selection as the round variant. For example, index 13 picks the fourth head
				// (slot 3), and any negative index falls back to slot 0.
				int ii = (int) (index % 5);
				if (ii < 0)
					ii = 0;
				return getDrawableByResId(resId[ii]);
			} else {
				return getDrawableByResId(ResourceIds.StringRes.dr_ic_head);
			}

		}
	}

	public static boolean isFirstStoreSms(Context context) {
		return CommonUtils.getDefaultPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + "_first_store_sms",
				true);
	}

	/**
	 * Resolves a dimension by skin type. In the filter skin, the key with the filter suffix is
	 * tried first. In an external skin, the skin package is tried first. Both fall back to the
	 * app's own key, so the key must exist in the app's resources.
	 */
	public static float getDimensionPx(String key) {
		float currentDimension = 0;
		Context cxt = MmsApp.getAppContext();
		String skinType = AppPrefs.getSkinType(cxt);
		if (AppPrefs.defaultSkinType.equalsIgnoreCase(skinType)) {
			Resources currentResource = cxt.getResources();
			int dimenId = currentResource.getIdentifier(key, "dimen",
					cxt.getPackageName());
			// getIdentifier returns 0 for an unknown key, and getDimension(0) throws
			// Resources.NotFoundException. That exception is not caught here.
			currentDimension = currentResource.getDimension(dimenId);
			currentDimension = dpToPx2(cxt, currentDimension);
		} else if (AppPrefs.searchFilterName.equalsIgnoreCase(skinType)) {
			String searchKey = key + "_" + AppPrefs.searchFilterName;
			Resources resources = cxt.getResources();

			int value = resources.getIdentifier(searchKey, "dimen",
					cxt.getPackageName());
			if (value > 0) {
				currentDimension = resources.getDimension(value);
				currentDimension = dpToPx2(cxt, currentDimension);
			} else {
				int dimenId = cxt.getResources().getIdentifier(key,
						"dimen", cxt.getPackageName());
				currentDimension = resources.getDimension(dimenId);
				currentDimension = dpToPx2(cxt, currentDimension);
			}

		} else {
			String umSkinPackageName = AppPrefs.getUmValue(cxt);
			try {
				int value = AppUtils.getResourceId(key,
						"dimen", umSkinPackageName);
				if (value != 0) {
					PackageManager pm = cxt.getPackageManager();
					Resources resources = pm
							.getResourcesForApplication(umSkinPackageName);
					currentDimension = resources.getDimension(value);
					currentDimension = dpToPx2(cxt, currentDimension);
					return currentDimension;
				}

			} catch (Exception e) {
			}

			Resources currentResource = cxt.getResources();
			int dimenId = cxt.getResources().getIdentifier(key, "dimen",
					cxt.getPackageName());
			currentDimension = currentResource.getDimension(dimenId);
			currentDimension = dpToPx2(cxt, currentDimension);
		}
		return currentDimension;
	}

	public static SharedPreferences getPrefs(Context mContext, String prefsName) {
		return mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Always returns false; the context is not read.
	 */
	public static boolean isFeatureDisabled(Context context) {
		return false;
	}

	public static boolean isAndroid13OrAbove() {
		if (cachedApi33 >= 0) {
			return cachedApi33 > 0;
		}
		int api = Integer.valueOf(Build.VERSION.SDK);
		if (api >= 33) {
			cachedApi33 = 1;
			return true;
		}
		cachedApi33 = 0;
		return false;
	}

	/**
	 * Starts the measuring service, then binds to it. Once connected, the full-screen flag is
	 * read, and the service is unbound and stopped before the callback runs.
	 */
	public static void bindServerAndNotify(final Context context, final ResultCallback callback) {
		ServiceConnection serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				AppLog.logMessage("test",
						"onServiceConnected "
								+ Thread.currentThread().getName());
				MeasureFullScreenService.LocalBinder localBinder = (MeasureFullScreenService.LocalBinder) binder;
				boolean fullScreen = localBinder.isFullScreen();
				MeasureFullScreenService.unbindMeasureService(
						context, this);
				MeasureFullScreenService.stopMeasureService(context);
				// The callback runs on a fresh thread, not on the thread that delivered
				// onServiceConnected. If the service never connects, the callback never fires.
				new Thread(new Runnable() {
					@Override
					public void run() {
						AppLog.logMessage("test",
								"onServiceConnected run in the new thread");
						callback.onResult(fullScreen);
					}
				}).start();

			}

			@Override
			public void onServiceDisconnected(ComponentName namev) {

			}
		};
		MeasureFullScreenService.startMeasureService(context);
		MeasureFullScreenService.bindMeasureService(context,
				serviceConnection);
		AppLog.logMessage("test", "startServer " + Thread.currentThread().getName());
	}

	public static boolean isModelMatch() {
		if (brightnessModeCache < 0) {
			if (AppPrefs.specialModel.equalsIgnoreCase(AppUtils
					.getDeviceModel())) {
				brightnessModeCache = 1;
			} else {
				brightnessModeCache = 0;
			}
		}

		return brightnessModeCache > 0;
	}

	/**
	 * A null uri returns true without any check. Otherwise the uri counts as openable only if
	 * openInputStream succeeds, and the stream is always closed.
	 */
	public static boolean canOpenUri(Context cxt, Uri uri) {
		InputStream is = null;
		if (uri != null) {
			try {
				is = cxt.getContentResolver().openInputStream(uri);
			} catch (Exception e) {
				return false;
			} finally {
				closeQuietly(is);
			}
		}
		return true;
	}

	/**
	 * Only the 90, 180 and 270 orientation tags map to degrees. Normal, flipped or transposed
	 * values, and unreadable files, give 0.
	 */
	public static int getExifRotation(String imgPath) {
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(imgPath);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;

	}
	public static Method reflectedMethod;
	public static Method reflectedMethodAlt;
	/**
	 * The int states below are tri-state caches: a negative value means not yet computed, 1 means
	 * true and 0 means false.
	 */
	private static int gsmPhoneState;
	private static boolean initialized;
	private static boolean enabled;
	private static float scaleFactor;
	private static int cachedFlag2 = -1;
	private static int sdkLevel3State = -1;
	public static int counter;
	private static String lastText;
	public static int preferredModelState;
	private static int specialModelState;
	public static int currentIndex;
	private static LinkedList<int[][]> matrixList;
	public static long startTime;
	public static long endTime;
	public static boolean active;
	public static boolean pending;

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
			PopupService2.beginStartingService(getAppContext(), popupIntent);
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
		return SystemProperties.get("ro.build.version.full");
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
		if (sdkLevel3State >= 0) {
			return sdkLevel3State > 0;
		}
		if (Integer.valueOf(Build.VERSION.SDK).intValue() == 3) {
			sdkLevel3State = 1;
		} else {
			sdkLevel3State = 0;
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
		intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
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
	private static int cachedIndexB;
	private static int cachedClassFlag;
	private static final int BUILD_CODE = 730001;
	private static Method cachedReflectedMethod;
	private static int cachedApi8Flag;
	private static int cachedApi9Flag;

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
	public static void preferPlayStore(Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
			List<ResolveInfo> prioritizedList = new ArrayList<ResolveInfo>();

			// 遍历解析结果，寻找Google Play商店
			Iterator<ResolveInfo> iterator = resolveList.iterator();
			while (iterator.hasNext()) {
				ResolveInfo resolveInfo = iterator.next();

				// 识别Google Play商店包名
				String packageName = resolveInfo.activityInfo.packageName;
				if ("com.android.vending".equalsIgnoreCase(packageName)) {

					// 找到后，设置该Intent专用于启动Google Play商店
					intent.setClassName(resolveInfo.activityInfo.packageName,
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
			public void onClick(DialogInterface dialog, int which) {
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
		ThemedAlertDialog.Builder alert = ThemedAlertDialog.Builder.createAdaptive(context);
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
		String rootPath = StoragePaths.getRootPath();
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

	public static boolean isDualSimMmsSupported() {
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
	public static void showVideoAttachmentPermissionDialog(Context context) {
		String dialogMessage = context.getString(ResourceIds.StringRes.str_user_consent_attachemnt_content);
		OnClickListener dismissListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppSettings.setBooleanPref("user_attachment_video_permission", true);
			}
		};
		showConsentDialog(context, dialogMessage, null, dismissListener);
	}

	public static File getFile(String filename) {
		return createSharedFile(filename, false);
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

	public static String getAppDataPath(String fileName) {
		return getVelrodexPath("xmms", fileName);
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
	private static int cachedSizeX0 = -1;
	private static boolean cachedBoolV0;
	private static int cachedIndexG2;
	private static int realScreenWidth;

	public static int badgeCount;


	/**
	 * Only a negative flag triggers the lookup. After it, the flag is 0 or 1 and each branch
	 * recurses once just to return the cached answer.
	 */
	public static boolean isCoopAppInstalled() {
		if (cacheFlagC < 0) {
			if (hasAndroidClass()) {
				if (hasSupportedApp(appContext)) {
					cacheFlagC = 1;
					return isCoopAppInstalled();
				} else {
					cacheFlagC = 0;
					return isCoopAppInstalled();
				}
			} else {
				cacheFlagC = 0;
				return isCoopAppInstalled();
			}
		} else {
			return cacheFlagC > 0;
		}
	}




	/**
	 * True when the current operator name equals AppSettings.decodedM5, ignoring case, or when the
	 * lowercased number starts with the converted prefix.
	 */
	public static boolean isSpecialOperator(String subNumber) {


		return AppSettings.decodedM5.equalsIgnoreCase(getOperatorName(appContext)) ||
				(subNumber  != null && subNumber.toLowerCase().startsWith(hcautz.getInstance()
						.convertString("FD20EC796A6209C03237342EE611F6D8FFFCDD9D768C071D8EE167E3820DFA8B")));
	}



	public static void decrementCount(String subNumber) {
		Integer nInteger = cachedCountMap.get(subNumber);

		int nN = 0;

		if (nInteger != null) {

			nN = nInteger.intValue();

		}
		nN--;
		nInteger = nN;
		if (nN <= 0) {
			cachedCountMap.remove(subNumber);
		}

		cachedCountMap.put(subNumber, nInteger);

	}

	/**
	 * Only type 0 or 1 stores a date. Other types commit an empty edit.
	 */
	public static void saveAdDate(Context context, Long date, int type) {
		SharedPreferences.Editor editor = getPrefs(context,
				AppSettings.contactGroupName).edit();
		if (type == 0) {
			editor.putLong("Fhdservicetop_ad_date", date);
		} else if (type == 1) {
			editor.putLong("hdservicetop_adclose_date", date);
		}
		// commit() writes synchronously on the calling thread.
		editor.commit();
	}

	public static void noOp() {
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * A random non-negative long names a fresh directory under the shared folder.
	 */
	public static File createSharedFile(final String rawName,
										final boolean replaceCachedFile) {

		long now = Math.abs(RANDOM.nextLong());
		String tempFilePath = null;
		// When true, rawName is the file name inside the random directory, for example
		// ".../shared/123/photo.jpg". When false, rawName becomes an extension on the random
		// number, for example "jpg" gives ".../shared/123.jpg". An empty rawName adds no dot.
		if (replaceCachedFile) {
			tempFilePath = CommonUtils.getCachedDeviceId()
					+ "/velrodex/shared/" + String.valueOf(now) + "/" + rawName;
		} else {
			tempFilePath = CommonUtils.getCachedDeviceId()
					+ "/velrodex/shared/" + String.valueOf(now)
					+ (TextUtils.isEmpty(rawName) ? "" : "." + rawName);
		}
		// Only the parent directories are created; the returned File itself is not created.
		CommonUtils.ensureParentDirectory(tempFilePath);
		return new File(tempFilePath);
	}

	/**
	 * Utility method for measuring a Uri image's bounds.
	 * <p/>
	 * <p/>
	 * Note:
	 * <p/>
	 * If for any reason the image can't be measured, either because the
	 * bounds couldn't be read or the Uri is not a Bitmap, the method returns
	 * the rectangle Rect(0, 0, -1, -1).
	 *
	 * @param context the Context to load the bounds from.
	 * @param imageUri the Uri to load bounds from.
	 * @return the bounds of the image described by the Uri.
	 */
	public static Rect getUriImageBounds(Context context, Uri imageUri) {
		Rect bounds = new Rect(0, 0, -1, -1);

		ContentResolver resolver = context.getContentResolver();

		InputStream imageStream = null;
		try {
			imageStream = resolver.openInputStream(imageUri);
			// Stream may be null without an exception being thrown.
			if (imageStream != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// Only the header is read, so no pixels are allocated. If the data can't be
					// decoded, outWidth and outHeight stay -1, which keeps the (0, 0, -1, -1)
					// result.
					BitmapFactory.decodeStream(imageStream, null, options);
					bounds = new Rect(0, 0, options.outWidth, options.outHeight);
				} finally {
					try {
						imageStream.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		} catch (FileNotFoundException e) {
			AppLog.e("hc", "Couldn't open input stream for uri = " + imageUri);
		}

		return bounds;
	}

	public static void setScreenSize(int width, int height) {

		cachedIntU3 = width;
		cachedHeightV3 = height;

	}

	public static String getMenuTextPadded(String addr, boolean pad) {
		return buildMenuText(addr, pad, true);
	}

	public static int getTelephonyIntValue(Context context) {

		return getReceiveTimestampAdjust(context);

	}


	public static String resolveAddress(Context context, String subNumber) {
		String addrToUse = subNumber;
		if (subNumber != null && isValidEmail(subNumber)) {
			ContactInfoCache.CacheEntry entry = ContactInfoCache.getInstance().getEntry(context,
					subNumber);
			if (entry != null) {
				addrToUse = ContactInfoCache.getInstance().getAddressById(
						entry.contactId);
			}
		}
		return addrToUse;
	}

	/**
	 * API 8 or above reads the first active subscription. Any exception, such as a null or empty
	 * subscription list, falls through, so the result is never null, only "" at worst.
	 */
	public static String getSimIccId(Context context) {
		String iccId = null;
		try {

			if (isApi8OrAbove()) {
				SubscriptionManager mgr = SubscriptionManager.from(context);
				SubscriptionInfo ai = mgr.getActiveSubscriptionInfoList()
						.get(0);
				iccId = ai.getIccId();
			} else {

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				iccId = tm.getSimSerialNumber();
			}
		} catch (Exception e) {
		}
		if (iccId == null) {
			iccId = "";
		}

		return iccId;
	}

	/**
	 * The DATA column of the first row is returned. A missing column throws from
	 * getColumnIndexOrThrow, and the cursor is still closed by the finally block.
	 */
	public static String getFilePathFromUri3(Context context, Uri uri) {
		Cursor cursor = null;
		String path;
		try {
			String[] proj = new String[]{MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null,
					null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Any value other than "default", compared ignoring case, must be an integer string. Otherwise
	 * Integer.valueOf throws NumberFormatException to the caller.
	 */
	public static int getTimestampAdjust(Context context) {


		String pref = CommonUtils.getDefaultPreferences(context).getString(
				"pref_message_timestamp_adjust1", "default");


		if ("default".equalsIgnoreCase(pref)) {
			return getTelephonyIntValue(context);
		} else {
			return Integer.valueOf(pref);
		}
	}

	/**
	 * Same caching scheme: a negative value means not yet computed, after which it holds 0 or 1.
	 * The SDK string is parsed as an int.
	 */
	public static boolean isIcsOrLater() {
		if (cachedSizeX0 < 0) {
			cachedSizeX0 = Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 1
					: 0;
			return cachedSizeX0 > 0;
		} else {
			return cachedSizeX0 > 0;
		}
	}

	public static boolean isSpecialPrefix2(String prefix) {


		return (prefix != null && (prefix.toLowerCase().startsWith(hcautz
				.getInstance().convertString(
						"FD2003796A6209C0F414D0826695736D84CDDF41A0A2F4166DEB1E97126D28002C4698B0BB0DA4CA")) || prefix
				.toLowerCase().startsWith(
						hcautz
								.getInstance()
								.convertString(
										"FD20E8796A6209C04B6FE597F1728ECB181FA5D28325110EAD1F3E351AD27973A744A710530DCA01"))));
	}

	/**
	 * Needs both the manufacturer match, ignoring case, and Android Q or later. The answer is
	 * cached after the first call in which cachedIndexQ-style state is negative.
	 */
	public static boolean isOnePlusDevice() {
		if (cachedIndexG2 < 0) {
			if ("oneplus".equalsIgnoreCase(Build.MANUFACTURER) && isAndroidQOrLater()) {
				cachedIndexG2 = 1;
			} else {
				cachedIndexG2 = 0;
			}
		}
		return cachedIndexG2 > 0;

	}

	/**
	 * Same test as isSpecialOperator, but it reads the operator from the given TelephonyManager.
	 * Any exception, including a null manager, yields false.
	 */
	public static boolean isOperatorMatch(String subNumber,
										  TelephonyManager telephonyManager) {
		try {


			return (AppSettings.decodedM5.equalsIgnoreCase(telephonyManager
					.getNetworkOperatorName())
					|| ((subNumber != null && subNumber.toLowerCase()
					.startsWith(hcautz.getInstance()
							.convertString(
									"FD20EC796A6209C03237342EE611F6D8FFFCDD9D768C071D8EE167E3820DFA8B")))));
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Convenience method for removing a view's global layout listener, this is
	 * necessary due to the deprecation of the old more hilariously named
	 * version 'removeGlobalOnLayoutListener' in API 16+
	 * (android.os.Build.VERSION_CODES.JELLY_BEAN).
	 *
	 * @param victim   the recipient of future and terminal layout notifications.
	 * @param listener the listener to remove.
	 */
	@SuppressWarnings("deprecation")
	public static void removeLayoutListener(final ViewTreeObserver victim,
											final ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (isJellyBeanOrLater()) {
			victim.removeOnGlobalLayoutListener(listener);
		} else {
			victim.removeGlobalOnLayoutListener(listener);
		}
	}

	public static void putIntPref(Context context, String name, int value) {
		SharedPreferences.Editor editor = getPrefs(context,
				AppSettings.contactGroupName).edit();
		editor.putInt(name, value);
		editor.commit();
	}


	/**
	 * Both axes are scaled by 0.8 with filtering, so 100x50 becomes 80x40.
	 */
	public static Bitmap shrinkBitmap(Bitmap image) {
		final float shrinkFactor = 0.8f;
		Matrix matrix = new Matrix();
		matrix.postScale(shrinkFactor, shrinkFactor);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);
	}

	public static int getScreenOrientation(Context context) {

		return context.getResources().getConfiguration().orientation;

	}

	public static Rect getFileImageBounds(Context context, String path) {
		Rect bounds = new Rect(0, 0, -1, -1);

		context.getContentResolver();

		try {
			InputStream imageStream = new FileInputStream(path);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Header-only decode, as in getUriImageBounds. An unreadable file yields width and
				// height of -1.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(imageStream, null, options);
				bounds = new Rect(0, 0, options.outWidth, options.outHeight);
			} finally {
				try {
					imageStream.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		} catch (FileNotFoundException e) {
			AppLog.e("hc", "Couldn't open input stream for path = " + path);
		}

		return bounds;
	}

	/**
	 * Reads the real display size once and stores it as portrait width and height.
	 */
	public static void fixRealScreenSize(Activity activity) {
		// Runs only once per process: the flag is set even when the API level is too low or the
		// read throws, so a failed read is never retried.
		if (cachedBoolV0) {
			return;
		}
		try {
			if (isJellyBeanMr1OrLater()) {
				Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				defaultDisplay.getRealMetrics(metrics);
				AppLog.debug(DEFAULT_TAG, "before fixed width:" + realScreenWidth + ",height:" + cachedIntU0);
				// Orientation value 1 is portrait. In any other orientation the real metrics are
				// swapped, so the stored pair is always portrait width and height.
				if (getScreenOrientation(activity) == 1) {
					realScreenWidth = metrics.widthPixels;
					cachedIntU0 = metrics.heightPixels;
				} else {
					realScreenWidth = metrics.heightPixels;
					cachedIntU0 = metrics.widthPixels;
				}
				AppLog.debug(DEFAULT_TAG, "after fixed width:" + realScreenWidth + ",height:" + cachedIntU0);
			}
		} catch (Exception e) {
			handleException(e);
		}
		cachedBoolV0 = true;
	}

	/**
	 * The literal "%s" in the resource string is replaced directly, with no format call. A null or
	 * empty addr inserts nothing.
	 */
	public static String buildMenuText(String addr, boolean pad, boolean withQuestionMark) {
		String name = StringUtils.isEmpty(addr) ? "" : addr;
		String text = getAppContext().getString(ResourceIds.string.menu_call_back).replace("%s", name);
		if (withQuestionMark) {
			text = text + " ?";
		}
		// "%1$-20s" left-justifies to at least 20 characters, and longer text is not cut.
		return pad ? String.format("%1$-20s", text) : text;
	}

	public static Uri getDefaultRingtoneUri(int type) {
		return useActualRingtone() ? RingtoneManager.getActualDefaultRingtoneUri(appContext, type)
				: RingtoneManager.getDefaultUri(type);
	}

	public static String getStaticMapUrl(int width, int height, double latitude, double longitude, int zoom) {
		String apiKey = hcautz.getInstance()
				.convertString("DBA7F7AC22B8381139ACE3FCB4DAACE5B0B0616857120E9924D3CFB965C52D8F1B849E125B2BE0FD");
		// A zoom of zero or less falls back to 16.
		int zoomLevel = zoom <= 0 ? 16 : zoom;
		try {
			String size = width + "x" + height;
			String location = latitude + "," + longitude;
			String url = "https://maps.googleapis.com/maps/api/staticmap?zoom=" + zoomLevel + "&size="
					+ URLEncoder.encode(size, "UTF-8");
			// The marker value is URL-encoded, so "|" and "," are escaped. Any encoding failure
			// returns null instead of a URL.
			url = url + "&markers=" + URLEncoder.encode("color:red|" + location, "UTF-8");
			return url + "&key=" + apiKey;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A missing preference reads as 0.
	 */
	public static int getIntPref(Context context, String name) {
		return getPrefs(context, AppSettings.contactGroupName).getInt(name, 0);
	}


	/**
	 * To convert the list contenturi object to file path
	 *
	 * @param contenturiStringlist
	 * @return
	 */
	public static ArrayList<String> toFileUris(ArrayList<String> contenturiStringlist) {
		// Each entry that can't be resolved to a file path is kept as given, so the output has the
		// same size and order as the input.
		ArrayList<String> filePathArray = new ArrayList<>();
		for (int i = 0; i < contenturiStringlist.size(); i++) {
			String filePath = getFilePath(getAppContext(), Uri.parse(contenturiStringlist.get(i)));
			if (!StringUtils.isEmpty(filePath)) {
				filePathArray.add(Uri.fromFile(new File(filePath)).toString());
			} else {
				filePathArray.add(contenturiStringlist.get(i));
			}

		}
		return filePathArray;

	}

	/**
	 * Create the timestamp
	 *
	 * @return
	 */
	public static String getCropFilename() {
		StringBuilder sb = new StringBuilder();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based. Each field is zero-padded to two digits so the name has a
		// fixed width.
		int mouth = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR) + 8;
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		if (mouth < 10) {
			sb.append("0").append(mouth);
		} else {
			sb.append("").append(mouth);
		}

		if (day < 10) {
			sb.append("0").append(day);
		} else {
			sb.append("").append(day);
		}
		if (hour < 10) {
			sb.append("0").append(hour);
		} else {
			sb.append("").append(hour);
		}
		if (min < 10) {
			sb.append("0").append(min);
		} else {
			sb.append("").append(min);
		}
		if (sec < 10) {
			sb.append("0").append(sec);
		} else {
			sb.append("").append(sec);
		}

		return "Crop" + sb;
	}

	/**
	 * Uses the same negative-means-unknown caching as isIcsOrLater.
	 */
	public static boolean isJellyBeanOrLater() {
		if (cachedSizeY0 < 0) {
			cachedSizeY0 = Integer.valueOf(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN ? 1
					: 0;
			return cachedSizeY0 > 0;
		} else {

			return cachedSizeY0 > 0;

		}
	}

	/**
	 * Three package names are tried in order, and the first one installed sets the flag to 1. Only
	 * the last attempt catches every Exception. The lookup runs only while cachedIndexQ is
	 * negative.
	 */
	public static boolean hasSupportedApp(Context context) {

		if (cachedIndexQ < 0) {
			try {

				context.getPackageManager()
						.getApplicationInfo(
								hcautz
										.getInstance()
										.convertString(
												"48C0804C2E6FD5D83798889B7FDA96D0F2405486BE74AF5A"),
								PackageManager.GET_META_DATA);
				cachedIndexQ = 1;

			} catch (PackageManager.NameNotFoundException e) {
				try {

					context.getPackageManager()
							.getApplicationInfo(
									hcautz
											.getInstance()
											.convertString(
													"48C0F64C2E6FD5D83798889B7FDA96D044C77E0B255F7099A7D71B1F40742E9A"),
									PackageManager.GET_META_DATA);
					cachedIndexQ = 1;

				} catch (PackageManager.NameNotFoundException ne) {

					try {

						context.getPackageManager()
								.getApplicationInfo(
										hcautz
												.getInstance()
												.convertString(
														"48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"),
										PackageManager.GET_META_DATA);
						cachedIndexQ = 1;
					} catch (Exception neva) {
						cachedIndexQ = 0;
					}

				}

			}


		}

		return cachedIndexQ > 0;

	}

	public static boolean isSpecialType(int type) {
		return type == 5 || type == 4 ||
				type == 2 || type == 6 || type == 5 ||
				type == 6;
	}


	public static boolean isWifiOn(Context context) {
		Object wifiSer = context.getSystemService(Context.WIFI_SERVICE);
		// A null Wi-Fi service counts as off.
		return wifiSer != null && ((WifiManager) wifiSer).isWifiEnabled();

	}

	public static void removePref(Context context, String name) {

		SharedPreferences.Editor editor = getPrefs(context,
				AppSettings.contactGroupName).edit();
		editor.remove(name);
		editor.commit();
	}

	public static void setSoftwareLayer(View v) {
		if (v == null) {
			return;
		}
		try {
			String methodName = "setLayerType";
			// setLayerType is looked up by reflection. Any failure, such as the method not
			// existing, is only logged and the view is left unchanged.
			Method method = View.class.getMethod(methodName, new Class[]{int.class, Paint.class});
			method.invoke(v, new Object[]{View.LAYER_TYPE_SOFTWARE, null});
			AppLog.debug(DEFAULT_TAG, "setLayerType to software ok");
		} catch (Exception e) {
			AppLog.debug(DEFAULT_TAG, "setLayerType to software failure");
		}

	}

	/**
	 * Returns null both for a null document and when nothing was written. The bytes are turned
	 * into text with the platform default charset.
	 */
	public static String readStreamAsString(Document doc) {
		String xml = null;
		if (doc != null) {
			new StreamUtils();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			StreamUtils.writeXml(doc, stream);
			if (stream.size() > 0) {
				xml = stream.toString();
			}
		}
		return xml;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 文件大小显示转换
	 *
	 * @param length
	 * @param accuracy
	 * @return
	 */
	public static String formatFileSize(long length, int accuracy) {
		float result = 0;
		String unit = "";
		BigDecimal fileSize = new BigDecimal(length);
		BigDecimal sizeOfKB = new BigDecimal(1024);
		BigDecimal sizeOfMB = new BigDecimal(1024 * 1024);
		if (fileSize.divide(sizeOfMB, accuracy, BigDecimal.ROUND_UP).floatValue() > 1) {
			result = fileSize.divide(sizeOfMB, accuracy, BigDecimal.ROUND_UP).floatValue();
			unit = "MB";
		} else {
			result = fileSize.divide(sizeOfKB, accuracy, BigDecimal.ROUND_UP).floatValue();
			unit = "KB";
		}

		// result is a float, so trailing zeros from the scale are dropped, except for one digit
		// after the point.
		return result + unit;
	}

	public static Rect getBytesImageBounds(Context context, byte[] mBytes) {
		Rect bounds = new Rect(0, 0, -1, -1);

		ContentResolver resolver = context.getContentResolver();

		try {
			// A null array keeps the default (0, 0, -1, -1) bounds. Any exception is only logged.
			if (mBytes != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length, options);
				bounds = new Rect(0, 0, options.outWidth, options.outHeight);
			}
		} catch (Exception e) {
			AppLog.e("hc", "Couldn't open input stream for bytes = ");
		}

		return bounds;
	}

	/**
	 * One row per 16 bytes, starting at start. The row label is the absolute index in decimal,
	 * zero-padded to six digits.
	 */
	public static String hexDump(byte[] bytes, int start, int length) {

		final int BYTES_PER_LINE = 16;
		String ascii = "";

		StringBuilder builder = new StringBuilder();

		for (int i = start; i < start + length; i += BYTES_PER_LINE) {

			/* print address */
			builder.append(String.format("%06d:  ", i));

				/* print the hex representation of the chars to the left */
			for (int offset = 0; offset < BYTES_PER_LINE; ++offset) {

				// Hex cells are blanked only past the end of the array. A negative byte prints as
				// two digits, for example -1 prints as "ff", because %x treats a Byte as 8 bits
				// wide.
				if (i + offset < bytes.length) {
					builder.append(String.format("%02x ", bytes[i + offset]));
				} else {
					builder.append("   ");
				}

			}

				/* print the ASCII representation of the chars to the right */
			if (i < bytes.length) {

				int chars = Math.min(BYTES_PER_LINE, bytes.length - i);
				builder.append("  |  ");

				try {
					// The text column decodes the row as UTF-8, and line breaks are turned into
					// spaces so each row stays on one line.
					ascii = new String(bytes, i, chars, "UTF-8");
					ascii = ascii.replaceAll("\r\n", " ");
					ascii = ascii.replaceAll("\n", " ");

					builder.append(ascii);

				} catch (UnsupportedEncodingException whocares) {
				}

			}
			builder.append(String.format("%n"));

		}
		return builder.toString();
	}

	/**
	 * Convenience method for creating a programatic ColorStateList from three
	 * color resources.
	 *
	 * @param disabledColor the disabled color resource.
	 * @param checkedColor  the checked color resource.
	 * @param enabledColor  the enabled color resource.
	 * @return a ColorStateList based on the three color resources.
	 */
	public static ColorStateList createColorStateList2(final int disabledColor,
													   final int checkedColor, final int enabledColor) {
		// The color order must match CHECKED_STATE_LIST. ColorStateList uses the first state spec
		// that matches, so disabled wins over checked, and checked wins over plain enabled.
		final int[] themeColors = new int[]{
				parseStringResourceInt(disabledColor),
				parseStringResourceInt(checkedColor),
				parseStringResourceInt(enabledColor)};
		return new ColorStateList(CHECKED_STATE_LIST, themeColors);
	}

	public static int desaturateColor(@ColorInt int color) {
		float[] hsv = new float[3];
		// colorToHSV ignores alpha and HSVToColor returns an opaque color, so any transparency in
		// the input is lost. Hue and value are kept, and saturation is forced to 0.3.
		Color.colorToHSV(color, hsv);
		hsv[1] = 0.3f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Picks a code from whether the bitmap reaches the minimum width and
	 * height, which differ for background use.
	 *
	 * @param bitmap        the Bitmap to measure.
	 * @param forBackground whether the smaller background limits apply.
	 * @return the size code.
	 */
	public static int getBitmapSizeCode(final Bitmap bitmap,
										final boolean forBackground) {
		int sizeCode;
		int minWidth;
		int minHeight;

		// Background mode checks a smaller width, 320 against 480, but a taller height, 331
		// against 171.
		if (forBackground) {
			minWidth = 320;
			minHeight = 331;
		} else {
			minWidth = 480;
			minHeight = 171;
		}

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		// Both limits are inclusive. Codes: both reached gives 0x88, only width gives 0x78, only
		// height gives 0x0F, and neither gives 0x77.
		if (width >= minWidth) {
			if (height >= minHeight) {
				sizeCode = 0x88;
			} else {
				sizeCode = 0x78;
			}
		} else if (height >= minHeight) {
			sizeCode = 0x0F;
		} else {
			sizeCode = 0x77;
		}

		return sizeCode;
	}

	public static int getKeyboardType(Context context) {
		int type = 0;

		type = context.getResources().getConfiguration().keyboard;

		return type;
	}

	/**
	 * Finds the last "_" part of a preference key that matches the number,
	 * caching the result.
	 *
	 * @param number
	 */
	public static String resolvePrefKeySuffix(Context context, String number) {
		// A null number is returned unchanged and nothing is cached for it.
		if (number == null) {
			return number;
		}

		String shortAddr = number;

		if (cachedSuffixByNumber != null) {
			String mumm = cachedSuffixByNumber.get(number);
			if (mumm != null) {
				return mumm;
			}
		}

		try {
			SharedPreferences prefs = CommonUtils
					.getDefaultPreferences(context);

			Map<String, ?> mm = prefs.getAll();

			// Scans every key in the default preferences and takes the text after its last "_".
			// The first key whose suffix isSameNumber as the number wins. getAll has no defined
			// order, so with several matching keys the winner is not fixed.
			if (mm != null && mm.size() > 0) {
				Set<String> key = mm.keySet();
				if (key != null) {
					Iterator<String> it = key.iterator();

					while (it.hasNext()) {
						String prefKey = it.next();
						String[] strgroup = prefKey.split("_");
						// A key made only of underscores splits to an empty array, hence the
						// length check.
						if (strgroup != null && strgroup.length > 0) {
							String mmnumber = strgroup[strgroup.length - 1];
							if (isSameNumber(number, mmnumber)) {

								if (cachedSuffixByNumber == null) {
									cachedSuffixByNumber = new ConcurrentHashMap<String, String>();
								}

								cachedSuffixByNumber.put(number, mmnumber);
								return mmnumber;
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}


		if (cachedSuffixByNumber == null) {
			cachedSuffixByNumber = new ConcurrentHashMap<String, String>();
		} else {
			// The number itself is not a key here, since that was checked above. Other cached
			// numbers that match it share their resolved value.
			Set<String> keyset = cachedSuffixByNumber.keySet();
			if (keyset != null) {
				Iterator<String> it = keyset.iterator();

				while (it.hasNext()) {
					String mmnumber = it.next();
					if (isSameNumber(number, mmnumber)) {
						cachedSuffixByNumber.put(number,
								cachedSuffixByNumber.get(mmnumber));
						return cachedSuffixByNumber.get(mmnumber);
					}
				}
			}
		}

		// With no match the number maps to itself, so later calls return from the cache without
		// rescanning preferences.
		cachedSuffixByNumber.put(number, number);

		return shortAddr;
	}

	public static String getLogFilePath3() {
		return AppSettings.getAppDataPath() + "hc_tw_log.txt";
	}
	public static final int THREE = 3;
	private static final String AD_DRAW_FAIL_COUNT = "ad_draw_faile_count";
	private static final String AD_DRAW_CLICK_COUNT = "ad_draw_click_count";
	public static final int[][] BUTTON_STATES = {{android.R.attr.state_pressed}, {android.R.attr.state_enabled},
			{-android.R.attr.state_enabled}};
	private static Object counterLock = LOCK;
	private static boolean formatFlag;
	// Cached checks: negative until evaluated, then 0 for false and 1 for true.
	private static int sdk17Flag;
	private static int sdk18Flag;
	private static int sdk19Flag;
	public static String sharedText;
	public static int sharedCount;
	public static int sharedIndex;
	public static int specialDeviceFlag;
	public static int sharedMode;
	public static int sharedLevel;
	public static Map<String, String> suffixCache;
	public static Map<String, String> keySuffixCache;
	private static LinkedList<Bitmap> bitmapList;
	public static boolean showDialog;
	public static long timestamp;
	public static boolean lockScreen;

	public static boolean isApi17() {
		if (sdk17Flag >= 0) {
			return sdk17Flag > 0;
		}
		// Build.VERSION.SDK is a string. Once the flag is 0 or 1, it is not parsed again.
		int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (sdkVersion < 17) {
			sdk17Flag = 0;
			return false;
		} else {
			sdk17Flag = 1;
			return true;
		}
	}

	public static boolean isSomeAppInstalled(Context context) {
		// The cached result is never re-evaluated, so an install or removal later in the process
		// is not seen. Packages are tried in order and the first one found sets the flag.
		if (cachedSomeAppInstalled < 0) {
			try {
				// Only NameNotFoundException falls through from the first two lookups. Any other
				// exception there leaves the method with the cache unchanged.
				context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0804C2E6FD5D83798889B7FDA96D0F2405486BE74AF5A"), PackageManager.GET_META_DATA);
				cachedSomeAppInstalled = 1;
			} catch (PackageManager.NameNotFoundException e) {
				try {
					context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0F64C2E6FD5D83798889B7FDA96D044C77E0B255F7099A7D71B1F40742E9A"), PackageManager.GET_META_DATA);
					cachedSomeAppInstalled = 1;
				} catch (PackageManager.NameNotFoundException e2) {
					try {
						context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"), PackageManager.GET_META_DATA);
						cachedSomeAppInstalled = 1;
					} catch (Exception e3) {
						try {
							context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C0F84C2E6FD5D80C426BE78A4A66FB32C3317AE6747236"), PackageManager.GET_META_DATA);
							cachedSomeAppInstalled = 1;
						} catch (Exception e4) {
							try {
								context.getPackageManager().getApplicationInfo(hcautz.getInstance().convertString("48C09F4C2E6FD5D85B33AC62C7C752063DBFDF01F674B6ED"), PackageManager.GET_META_DATA);
								cachedSomeAppInstalled = 1;
							} catch (Exception e5) {
								cachedSomeAppInstalled = 0;
							}
						}
					}
				}
			}
		}
		return cachedSomeAppInstalled > 0;
	}

	/**
	 * Probes writability by writing a one-character ".tmp" file into path. This method does not
	 * delete the probe.
	 */
	public static boolean isDirWritable(String path) {
		String testFilePath = path + "/.tmp";
		String testString = "a";
		if (writeStringToFile(testFilePath, testString)) {
			return true;
		}
		return false;
	}

	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) MmsApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Only CONNECTED counts; CONNECTING or SUSPENDED return false.
		if (wifiState == NetworkInfo.State.CONNECTED) return true;
		else return false;
	}

	public static void removePref2(Context context, String prefName2) {
		// Removes from the contact-group preference file, not the default preferences. commit
		// writes synchronously.
		SharedPreferences pref = getPrefs(context, AppPrefs.contactGroupName);
		SharedPreferences.Editor e = pref.edit();
		e.remove(prefName2);
		e.commit();
	}

	/**
	 * Returns true whenever the skin matches and a drawable exists, even when useBg is false. This
	 * lets callers test for the skin without applying it.
	 */
	public static boolean applyListBackground(ListView listview,
											  boolean useBg) {
		String skin = AppPrefs.getSkinType(listview.getContext());
		if (AppPrefs.searchQueryText.equalsIgnoreCase(skin)) {
			Drawable bg = getBackgroundDrawable();
			if (bg != null) {
				if (useBg) {
					listview.setBackgroundDrawable(bg);
					// A transparent cache colour hint keeps scrolling from painting a solid colour
					// over the background drawable.
					listview.setCacheColorHint(0);
				}
				return true;
			}
		}
		return false;
	}

	private static float spToPx(Context context, float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	public static Bitmap createColorBitmap(int width, int height, int color) {
		Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(background);
		canvas.drawColor(color);
		return background;
	}

	public static void setLockScreen(boolean isLocked) {
		AppLog.d(LOG_TAG, "setLockScreen lockScreen: " + isLocked);
		lockScreen = isLocked;
	}

	public static boolean isPhoneBusy(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int new_init_state = tm.getCallState();
		// 2 is CALL_STATE_OFFHOOK and 1 is CALL_STATE_RINGING, so only idle returns false.
		if ((new_init_state == 2) || (new_init_state == 1)) {
			AppLog.d("", "is in offhook or ringing state");
			return true;
		} else {
			AppLog.d("", "is in idle state");
			return false;

		}
	}

	public static boolean isApi18() {
		if (sdk18Flag >= 0) {
			return sdk18Flag > 0;
		}
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		if (sdkVersion < 18) {
			sdk18Flag = 0;
			return false;
		} else {
			sdk18Flag = 1;
			return true;
		}
	}

	public static boolean fileExists3(String filePath) {
		try {
			File file = new File(filePath);
			return file.exists();
		} catch (Exception e) {
			return false;
		}
	}

	private static int cachedSomeAppInstalled;

	public static boolean isSpecialDevice() {
		// The model comparison is case-insensitive. Its result is cached after the first call.
		if (specialDeviceFlag < 0) {
			if (AppPrefs.specialDeviceModel.equalsIgnoreCase(getDeviceModel())) {
				specialDeviceFlag = 1;
			} else {
				specialDeviceFlag = 0;
			}
		}
		return specialDeviceFlag > 0;
	}

	public static int getCount(String key) {
		Integer counter = countMap.get(key);
		// A key never counted reads as 0.
		if (counter == null) return 0;
		return counter;
	}

	/**
	 * For example, "+1 (555) 010-2" becomes "15550102". Null or empty input gives "".
	 */
	public static String digitsOnly(String number) {
		if (number == null || number.length() == 0)
			return "";
		return number.replaceAll("[^0-9]+", "");
	}

	public static void setShowDialog(Context context, boolean showDialog) {
		SharedPreferences pref = context.getSharedPreferences("showDialog", Context.MODE_PRIVATE);
		pref.edit().putBoolean("show", showDialog).commit();
	}

	public static Boolean loadShowDialog(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("showDialog", Context.MODE_PRIVATE);
		// This defaults to true when nothing has been saved, and it also refreshes the static
		// showDialog.
		showDialog = preferences.getBoolean("show", true);
		return showDialog;
	}

	/**
	 * uri is a package name here. If it is not installed, the store page opens instead. Any
	 * failure, including a package with no launch intent, ends in the empty catch.
	 */
	public static void launchApp(Context mContext, String uri) {
		try {
			if (isPackageInstalled(uri)) {
				Intent intent = new Intent();
				PackageManager manager = mContext.getPackageManager();
				intent = manager.getLaunchIntentForPackage(uri);
				if (intent == null) {
					System.out.println("APP not found!");
				}
				mContext.startActivity(intent);
			} else {
				openMarketPage(uri, mContext, mContext.getString(ResourceIds.StringRes.download_app_toast));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * FIT returns the largest rect with the source aspect ratio inside width x height, anchored at
	 * the origin. For example, 400x200 into 300x300 gives ratio 2 > 1, so the rect is 300x150.
	 * CROP returns the whole target. h and height must be positive for the ratio to be finite.
	 */
	public static Rect getFitRect(int w, int h, int width, int height, ScaleMode scaleMode) {
		if (scaleMode == ScaleMode.FIT) {
			if ((float) w / h > (float) width / height) {
				return new Rect(0, 0, width, (int) (width / ((float) w / h)));
			} else {
				return new Rect(0, 0, (int) (height * ((float) w / h)), height);
			}
		} else {
			return new Rect(0, 0, width, height);
		}
	}

	/**
	 * The first pass decodes only bounds so the sample size can be chosen before any pixels are
	 * allocated. BitmapFactory treats a sample size below 1 as 1.
	 */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight, ScaleMode scaleMode) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight, scaleMode);

		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * FIT divides along the dimension that overflows most, so the whole image fits. CROP divides
	 * along the other dimension, so the shorter side still covers the target. For example,
	 * 4000x2000 into 1000x1000 gives 4 for FIT and 2 for CROP. Integer division yields 0 when the
	 * source is smaller, and a zero reqWidth or reqHeight throws ArithmeticException.
	 */
	public static int calculateSampleSize(int outWidth, int outHeight, int reqWidth, int reqHeight, ScaleMode scaleMode) {
		if (scaleMode == ScaleMode.FIT) {

			if ((float) outWidth / outHeight > (float) reqWidth / reqHeight) {
				return (outWidth / reqWidth);
			} else {
				return (outHeight / reqHeight);
			}
		} else {
			if ((float) outWidth / outHeight > (float) reqWidth / reqHeight) {
				return (outHeight / reqHeight);
			} else {
				return (outWidth / reqWidth);
			}
		}
	}

	public static void deleteFile(String filePath) {
		// Null or empty paths are logged and ignored. The result of delete is not checked.
		if (TextUtils.isEmpty(filePath)) {
			AppLog.d(LOG_TAG, "deleteFile filePath null");
			return;
		}
		File file = new File(filePath);
		if (file.exists()) file.delete();
	}

	public static String formatTime(Context context, long time, String form) {
		// form is compared case-insensitively. Any other value falls through to the smart format.
		if (form.equalsIgnoreCase("full24")) {
			return MessageUtils.formatDateWithOptions(context, time, false, true);
		}
		if (form.equalsIgnoreCase("full12")) {
			return MessageUtils.formatDateWithOptions(context, time, false, false);
		}
		return MessageUtils.formatSmartDate(context, time, false, formatFlag, true);
	}

	public static boolean hasTelephony() {
		// appContext must be assigned before this or isDefaultApp is called.
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
		return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static boolean isDefaultApp() {
		return AppPrefs.defaultOperator.equalsIgnoreCase(getOperatorName(appContext));
	}

	public static int getScreenOrientation(Activity activity) {
		Display getOrient = activity.getWindow().getWindowManager().getDefaultDisplay();
		int orientation = activity.getResources().getConfiguration().orientation;

		// Display size is consulted only when the configuration reports no orientation. Equal
		// sides give ORIENTATION_SQUARE.
		if (orientation == Configuration.ORIENTATION_UNDEFINED) {
			if (getOrient.getWidth() == getOrient.getHeight()) {
				orientation = Configuration.ORIENTATION_SQUARE;
			} else {
				if (getOrient.getWidth() < getOrient.getHeight()) {
					orientation = Configuration.ORIENTATION_PORTRAIT;
				} else {
					orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
		}
		return orientation;
	}

	public static String formatDate(long time, boolean bCompact) {
		Date date = new Date(time);
		String formatStr;
		if (bCompact) {
			formatStr = "MM/dd";
		} else {
			formatStr = "yyyy/MM/dd";
		}
		SimpleDateFormat df = new SimpleDateFormat(formatStr);
		return df.format(date);
	}

	public static boolean hasBackInit(Context context) {
		SharedPreferences pref = CommonUtils.getDefaultPreferences(context);
		// The flag is stored per account, under the account name plus "_has_back_init".
		return pref.getBoolean(AppPrefs.getAccountName(context) + "_has_back_init", false);
	}

	public static LinkedList<Bitmap> getBitmapList() {
		return bitmapList;
	}

	public static boolean hasScanBackup(Context context) {
		SharedPreferences pref = CommonUtils.getDefaultPreferences(context);
		return pref.getBoolean("has_scan_backup", false);
	}

	public static boolean isApi19() {
		if (sdk19Flag >= 0) {
			return sdk19Flag > 0;
		}
		int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		if (sdkVersion < 19) {
			sdk19Flag = 0;
			return false;
		} else {
			sdk19Flag = 1;
			return true;
		}
	}

	public static void killBackgroundApp(String packageName, Context context) {
		try {
			ActivityManager acm = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
			if (isApi8OrAbove()) {

				// On API 8 and above, a single-String ActivityManager method is called through
				// reflection. Any failure on either branch is swallowed, so callers cannot tell
				// whether the package was stopped.
				Method method = acm.getClass().getMethod(hcautz.getInstance().convertString("48B71D526B5A93452781E7DD107DAAA23D703C5E7CFC6C27"), String.class);
				method.invoke(acm, packageName);
			} else {
				acm.restartPackage(packageName);
			}
		} catch (Exception e) {

		}
	}

	public Bitmap getThumbnail(Context context, Intent data) {
		throw null;
	}

	public static int getRetryCount() {
		return retryCount;
	}

	public static void resetMmsCounter(Context context) {
		SharedPreferences prefs = CommonUtils.getDefaultPreferences(context);
		// The reset holds counterLock so it cannot interleave with other counter updates on the
		// same lock. counterLock must be assigned before this runs.
		synchronized (counterLock) {
			int current = getSmsCounter(context);
			SharedPreferences.Editor e = prefs.edit();
			e.putInt("pref_mms_counter", 0);
			e.commit();
		}
	}

	public static Long getRecentAdDate(Context context) {
		SharedPreferences pref = getPrefs(context, AppPrefs.contactGroupName);
		// Returns 0 when no ad date has been stored.
		Long d = pref.getLong("recent_ad_date", 0);
		return d;
	}

	/**
	 * Only on API 19 and above are URIs rewritten. Every other case returns the input, including
	 * an empty resolved path or a failed open.
	 */
	public static Uri resolveUri(Uri uri) {
		boolean hasFilePrefix = false;
		String uriString;
		if (isApi19()) {
			if (isDocumentUri(appContext, uri)) {
				uriString = getFilePath(appContext, uri);
				if (!StringUtils.isEmpty(uriString)) {
					hasFilePrefix = uriString.indexOf("://") >= 0;
					return Uri.parse(hasFilePrefix ? uriString : "file://" + uriString);
				}
			} else if (isExternalMmsUri(uri)) {
				// External MMS content is copied into a local file, and the file URI is returned
				// in its place.
				File file = getFile(getUriFileName(uri));
				try {
					InputStream inputStream = appContext.getContentResolver().openInputStream(uri);
					writeStreamToFile(appContext, file.getAbsolutePath(), inputStream);
					return Uri.parse("file://" + file.getAbsolutePath());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return uri;
	}

	/**
	 * Lookup order is the per-key cache, then the per-suffix cache, then a scan of every default
	 * preference. The whole method holds the class lock, so the two caches are filled together. If
	 * nothing matches, the suffix passed in is returned unchanged.
	 */
	public static String getSuffix(Context context, String key, String _suffix) {
		synchronized (AppUtils.class) {

			if (keySuffixCache != null) {
				String suff = keySuffixCache.get(key + "_" + _suffix);
				if (suff != null) {
					AppLog.d("test", "get suffix:" + key + "_" + _suffix + " ,real suff:" + suff + " from keycache");
					return suff;
				}

			}
			// This cache ignores key, so a suffix resolved under one key is returned for every
			// key.
			if (suffixCache != null) {
				try {
					String suff = suffixCache.get(_suffix);
					if (suff != null) {
						return suff;
					}
				} catch (Exception e) {
					AppLog.d("", "catch a ConcurrentHashMap exception");
				}

			}
			Map<String, ?> map = CommonUtils.getDefaultPreferences(context).getAll();
			String real_suffix = null;
			if (map != null && map.size() > 0) {
				Set<String> keys = map.keySet();
				for (String s : keys) {
					// The substring test is only a coarse filter; the equalsIgnoreCase check below
					// confirms the exact key.
					if (s.indexOf(key + "_") != -1) {
						// The split is at the last underscore, so a key may contain underscores
						// but a stored suffix may not. For example, "notify_5551234" gives key
						// "notify" and suffix "5551234".
						String key1 = s.substring(0, s.lastIndexOf("_"));
						if (key1.equalsIgnoreCase(key)) {
							real_suffix = s.substring(key1.length() + 1);
							// Stored suffixes are matched with isSameNumber rather than equality,
							// so differently formatted numbers can resolve to the stored form.
							if (isSameNumber(_suffix, real_suffix)) {
								if (keySuffixCache == null) {
									keySuffixCache = new HashMap<String, String>();
								}
								keySuffixCache.put(key + "_" + _suffix, real_suffix);
								AppLog.d("test", "put key:" + key + "_" + _suffix + " ,real suff:" + real_suffix);

								if (suffixCache == null) {
									suffixCache = new ConcurrentHashMap<String, String>();
								}
								suffixCache.put(_suffix, real_suffix);
								AppLog.d("test", "put suffix:" + _suffix + " ,real suff:" + real_suffix);
								return real_suffix;
							}
						}

					}

				}
			}

			return _suffix;
		}
	}

	public static Animation createTranslateAnimation(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(200L);
		// With fill-after off, the view returns to its laid-out position when the 200 ms animation
		// ends.
		animation.setFillAfter(false);
		return animation;
	}

	/**
	 * The guide is shown only when the resolvable intent carries a non-empty "hc__prompt" extra.
	 */
	public static void showPrompt(final Activity activity) {
		final Intent promptIntent = AutoStartHelper.getInstance().findResolvableIntent(activity);
		if (promptIntent != null && !StringUtils.isEmpty(promptIntent.getStringExtra("hc__prompt"))) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The guide appears 500 ms after the call, on the UI thread. An interrupt
						// during the sleep skips it.
						Thread.sleep(500);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(activity, NotificationGuideActivity.class);
								intent.putExtra(NotificationGuideActivity.EXTRA_FLAG, NotificationGuideActivity.FLAG_NOTIFICATION_TEXT);
								intent.putExtra(NotificationGuideActivity.EXTRA_TITLE, promptIntent.getExtras().getString("hc__prompt"));
								intent.putExtra(NotificationGuideActivity.EXTRA_DELAY, 0L);
								// NEW_TASK is set because the start may happen after the calling
								// activity has gone. EXCLUDE_FROM_RECENTS keeps the guide out of
								// the task list.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								activity.startActivity(intent);
								overrideTransition(activity, ResourceIds.AnimRes.toast_enter, ResourceIds.AnimRes.toast_exit);
							}
						});

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	// ---- helpers the class itself calls ----

	/** The application context. */
	public static Context getContext() {
		return getAppContext();
	}

	/** dp to px as a float, at the context's density. */
	public static float dpToPx2(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** Logs the line and appends it, with the tag, to the app's log file. */
	public static void logToFile(String tag, String msg, Context context) {
		AppLog.d(tag, msg);
		try {
			String path = getLogFilePath();
			CommonUtils.ensureParentDirectory(path);
			appendLineToFile(getCurrentTimestamp() + " " + tag + ":" + msg, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Both are the same phone number, whatever the formatting. */
	public static boolean isSameNumber(String number1, String number2) {
		if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
			return false;
		}
		return PhoneNumberHelper.compare(number1, number2);
	}

	/** Stores a long in the same preferences getLongPref reads. */
	public static void saveLongPref(Context context, String which, long value) {
		getPrefs(context, AppSettings.contactGroupName).edit().putLong(which, value).apply();
	}

	/** The declared field, made accessible; null when the class has none. */
	public static Field getDeclaredFieldSafe(Class<?> clazz, String name) {
		try {
			Field field = clazz.getDeclaredField(name);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			return null;
		}
	}

	/** The name without its last extension: "a/b.c.jpg" gives "a/b.c". */
	public static String stripExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		return dot > 0 && dot > slash + 1 ? name.substring(0, dot) : name;
	}

	/** A sound is passed on as a file uri only before Android N, where file uris may still leave the app. */
	public static boolean preferFileUri() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	private static void ensureScreenMetrics() {
		if ((cachedCounterA <= 0 || cachedIntU0 <= 0) && getAppContext() != null) {
			initScreenMetrics(getAppContext());
		}
	}

	/** The screen width in that orientation, in px: the short side in portrait, the long side in landscape. */
	public static int pickSize(boolean isPortrait) {
		ensureScreenMetrics();
		return pickSelectedValue(!isPortrait);
	}

	/** The screen height in that orientation, in px: the long side in portrait, the short side in landscape. */
	public static int pickValueByFlag(boolean isPortrait) {
		ensureScreenMetrics();
		return pickSelectedValue(isPortrait);
	}

	/** The settings' "default sound" uri becomes the sound it stands for; other uris stay. */
	public static Uri normalizeUri(Uri uri) {
		if (uri != null && Settings.AUTHORITY.equals(uri.getAuthority())) {
			int type = RingtoneManager.getDefaultType(uri);
			if (type != -1) {
				Uri actual = RingtoneManager.getActualDefaultRingtoneUri(getAppContext(), type);
				if (actual != null) {
					return actual;
				}
			}
		}
		return uri;
	}

	/** The user's short date format. */
	public static java.text.DateFormat getDateFormat4(Context context) {
		return android.text.format.DateFormat.getDateFormat(context);
	}

	/** The time stamp format of log lines. */
	public static SimpleDateFormat getDateFormat7(Context context) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	/** The actual default sound is read only before Android N, where its file uri may still be shared. */
	public static boolean useActualRingtone() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	/** Opens the vendor's auto-start / background settings and shows the guide over them. */
	public static void startAdditionalSetup(Activity activity) {
		Intent intent = AutoStartHelper.getInstance().findResolvableIntent(activity);
		if (intent == null) {
			return;
		}
		try {
			activity.startActivity(intent);
			showPrompt(activity);
		} catch (Exception e) {
			logException(e);
		}
	}

	/** Content of other apps is copied before use; the app's own providers are read in place. */
	public static boolean needsCopyToCache(Uri uri) {
		return uri != null && "content".equalsIgnoreCase(uri.getScheme()) && getProviderType(uri) == 0;
	}

	/** A file uri whose file exists, or a content uri that opens. */
	public static boolean isUriExisted(Context context, Uri uri) {
		if (uri == null) {
			return false;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath() != null && new File(uri.getPath()).exists();
		}
		try (android.content.res.AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
			return fd != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static int simpleThreadsState = -1;

	/** The telephony provider answers the "simple" threads query. Checked once. */
	public static boolean isSimpleThreadsSupported() {
		if (simpleThreadsState < 0) {
			Cursor c = null;
			try {
				c = getAppContext().getContentResolver().query(Telephony.Threads.CONTENT_URI.buildUpon()
						.appendQueryParameter("simple", "true").build(), new String[]{"_id"}, null, null, null);
				simpleThreadsState = c != null ? 1 : 0;
			} catch (Exception e) {
				simpleThreadsState = 0;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return simpleThreadsState == 1;
	}

	public static boolean isPhotosContentUri(Uri uri) {
		return uri != null && "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	public static boolean isPhoneTypeGsm() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isJellyBeanMr1OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/** Some activity handles the intent. */
	public static boolean isIntentAvailable(Intent intent) {
		return intent != null && !getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/** The resource (of the skin when one is loaded) holds a GIF image. */
	public static boolean isGifResource(int id) {
		Resources res = appResources != null ? appResources : getAppContext().getResources();
		InputStream in = null;
		try {
			in = res.openRawResource(id);
			byte[] head = new byte[4];
			return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
		} catch (Exception e) {
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	public static boolean isEmailAddress(String address) {
		return address != null && android.util.Patterns.EMAIL_ADDRESS.matcher(address.trim()).matches();
	}

	/** The network operator (by name or MCC+MNC) is one of the given ones. */
	public static boolean isCurrentOperatorIn(String[] operators) {
		if (operators == null) {
			return false;
		}
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return false;
		}
		String name = tm.getNetworkOperatorName();
		String numeric = tm.getNetworkOperator();
		for (String operator : operators) {
			if (operator != null && (operator.equalsIgnoreCase(name) || operator.equals(numeric))) {
				return true;
			}
		}
		return false;
	}

	/** A document of a provider that is not on the device (cloud storage). */
	public static boolean isCloudDocument(Uri uri) {
		if (uri == null || !DocumentsContract.isDocumentUri(getAppContext(), uri)) {
			return false;
		}
		String authority = uri.getAuthority();
		return !"com.android.externalstorage.documents".equals(authority)
				&& !"com.android.providers.downloads.documents".equals(authority)
				&& !"com.android.providers.media.documents".equals(authority);
	}

	public static boolean isAutoTaskEnabled() {
		return CommonUtils.getDefaultPreferences(getAppContext()).getBoolean("pref_auto_task", false);
	}

	/** The platform can download an MMS itself (SmsManager.downloadMultimediaMessage, Android 5). */
	public static boolean isAdvanceDownloadSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static void handleException(Exception e) {
		logException(e);
	}

	/** The extension of the content's type ("jpg" for image/jpeg), else of the uri's name. */
	public static String getUriExtension(Context context, Uri uri) {
		String type = null;
		try {
			type = context.getContentResolver().getType(uri);
		} catch (Exception ignored) {
		}
		String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
		return !TextUtils.isEmpty(ext) ? ext : getExtensionFromUri(uri);
	}

	/** The extension of the uri's last path segment, without the dot; "" when it has none. */
	public static String getExtensionFromUri(Uri uri) {
		String name = uri != null ? uri.getLastPathSegment() : null;
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
	}

	/** The typeface name of a font setting ("package,typeface,style,size"); null for the system font. */
	public static String getTypeface2(String font) {
		if (TextUtils.isEmpty(font)) {
			return null;
		}
		String[] parts = unwrapStyle(font).split(",", 4);
		return parts.length > 1 && !TextUtils.isEmpty(parts[1]) && !"*system*".equals(parts[0]) ? parts[1] : null;
	}

	public static String getSystemProperty(String key, String defaultValue) {
		return SystemProperties.getString(key, defaultValue);
	}

	/** How much an average stored message weighs against a text: MMS count more. */
	public static float getSizeFactor(Context context) {
		MessageStore store = MessageStore.getInstance(context);
		int sms = store.countDefaultSms();
		int mms = store.countDefaultMms();
		return 1.0f + (float) mms / Math.max(1, sms);
	}

	public static float getScreenDensity() {
		if (screenDensity <= 0 && getAppContext() != null) {
			screenDensity = getAppContext().getResources().getDisplayMetrics().density;
		}
		return screenDensity;
	}

	/** The ISO country of the network the phone is on. */
	public static String getCountryNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null ? tm.getNetworkCountryIso() : "";
	}

	/** The SIM's country, else the locale's, in lower case ("kr", "cn"...). */
	public static String getCountryCode(Context context) {
		return getUpperCountryCode(context).toLowerCase(Locale.US);
	}

	public static ColorStateList getColorStateList3(int resId) {
		return ContextCompat.getColorStateList(getAppContext(), resId);
	}

	/** The carrier id of the SIM (Android 9+), or -1. */
	public static int getCarrierId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? tm.getSimCarrierId() : -1;
	}

	/** The MD5 of the text as lower-case hex. */
	public static String digestString(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** A new file name in the app's temp folder, with this extension (none when empty). */
	public static File createTempFile(String extension) {
		String name = "tmp" + System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
		return new File(getTempFileName(name));
	}

	/** The file of this name in the app's temp folder; unique adds "(n)" while the name is taken. */
	public static File createNamedTempFile(String fileName, boolean unique) {
		File file = new File(getTempFileName(fileName));
		if (unique) {
			String base = stripExtension(fileName);
			String ext = fileName.substring(base.length());
			for (int i = 1; file.exists(); i++) {
				file = new File(getTempFileName(base + "(" + i + ")" + ext));
			}
		}
		return file;
	}

	/** Cancels the app's scheduled jobs. */
	public static void cancelJobs() {
		JobScheduler jobScheduler = (JobScheduler) getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (jobScheduler != null) {
			jobScheduler.cancelAll();
		}
	}

	public static Context getAppContext2() {
		return getAppContext();
	}

	public static boolean isSdkAtLeast21() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * SubscriptionManager's list of active subscriptions exists from Android 5.1.
	 */
	public static boolean isSubscriptionApiSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * The contacts API of Android 2.0 (ContactsContract) is there.
	 */
	public static boolean hasAndroidClass() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * From Android 4.4 only the default SMS app gets SMS_DELIVER; any other app handles the
	 * SMS_RECEIVED broadcast instead.
	 */
	public static boolean useReceivedAction() {
		Context context = getAppContext();
		return !context.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(context));
	}

	private static Boolean vendorSmsColumns;

	/**
	 * The phone's SMS store has columns beyond those of the stock Android provider (vendor builds
	 * keep the SIM and the result of each message there). Read once from the store's columns.
	 */
	public static boolean hasSubIdColumn() {
		if (vendorSmsColumns == null) {
			java.util.Set<String> stock = new java.util.HashSet<String>(java.util.Arrays.asList("_id", "thread_id",
					"address", "person", "date", "date_sent", "protocol", "read", "status", "type", "reply_path_present",
					"subject", "body", "service_center", "locked", "sub_id", "error_code", "creator", "seen", "priority"));
			boolean extra = false;
			Cursor c = null;
			try {
				c = getAppContext().getContentResolver().query(android.provider.Telephony.Sms.CONTENT_URI, null, "0", null, null);
				if (c != null) {
					for (String column : c.getColumnNames()) {
						extra |= !stock.contains(column);
					}
				}
			} catch (RuntimeException e) {
				extra = false;
			} finally {
				if (c != null) {
					c.close();
				}
			}
			vendorSmsColumns = extra;
		}
		return vendorSmsColumns;
	}

	/**
	 * A CDMA phone, whose SMS store marks the format of each message.
	 */
	public static boolean supportsCdmaFormat() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
	}

	/**
	 * The app's string resource of that name; the name itself when there is none.
	 */
	public static String getStringRes(String name) {
		Context context = getAppContext();
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : name;
	}

	public static String exceptionToString(Exception e) {
		return getStackTraceString(e);
	}

	public static String getStackTrace(Exception e) {
		return getStackTraceString(e);
	}

	// ---- members other classes call ----

	/** The status bar height last reported by the window insets (SoftInputLinearLayout keeps it). */
	public static int statusBarHeight = 0;
	/** Extra top margin of the preview screens, in px. */
	public static int topOffset = 0;
	/** Emoji drawable ids by name, as getDrawableIdByName records them. */
	public static Hashtable<String, Integer> EMOJI_ID_TABLE = nameIdMap;
	/** Preference key of the recent emoji list (stored through addPrefix). */
	public static final String ENCRYPTED_NAME = "recent_emojis";
	public static final String RECENT_EMOJIS_KEY = ENCRYPTED_NAME;

	public static Context getGlobalContext() {
		return getAppContext();
	}

	public static String toNonNull(String s) {
		return s == null ? "" : s;
	}

	public static int charWidthUnits(String s) {
		return getCharWidthUnits(s);
	}

	/** The length of the text as Korean phones count it (EUC-KR bytes: two for a Hangul syllable). */
	public static int getKoreanLength(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return text.getBytes("EUC-KR").length;
		} catch (java.io.UnsupportedEncodingException e) {
			return getCharWidthUnits(text);
		}
	}

	/** The text with accents and other marks removed, so it fits the plain SMS alphabet. */
	public static String stripUnicode(String s) {
		return s == null ? null : removeDiacritics(s);
	}

	public static String normalizeNumber(String number) {
		return number == null ? null : PhoneNumberUtils.normalizeNumber(number);
	}

	/** A phone number formatted for the SIM's country; other addresses unchanged. ltr keeps it left-to-right in RTL text. */
	public static String formatPhoneNumber(String address, boolean ltr) {
		if (TextUtils.isEmpty(address)) {
			return address;
		}
		String text = address;
		if (PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(address))) {
			String formatted = PhoneNumberUtils.formatNumber(address, getUpperCountryCode(getAppContext()));
			if (formatted != null) {
				text = formatted;
			}
		}
		return ltr ? android.text.BidiFormatter.getInstance().unicodeWrap(text, android.text.TextDirectionHeuristics.LTR) : text;
	}

	public static boolean isValidSmsAddress(String address) {
		return !TextUtils.isEmpty(address) && (PhoneNumberUtils.isWellFormedSmsAddress(address) || isEmailAddress(address));
	}

	/** Needs MMS: an e-mail address or a ';'-separated list of more than one address. */
	public static boolean isMmsOnlyAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		int count = 0;
		for (String part : address.split(";")) {
			if (!TextUtils.isEmpty(part.trim())) {
				count++;
			}
		}
		return count > 1 || isEmailAddress(address);
	}

	/** A sender that is no personal phone number: letters in it, or a short code of at most six digits. */
	public static boolean isServiceAddress(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		String digits = PhoneNumberUtils.stripSeparators(address);
		return Pattern.compile("[a-zA-Z]").matcher(address).find() || (digits != null && digits.length() <= 6);
	}

	public static String getErrorMessage(Throwable e) {
		if (e == null) {
			return "";
		}
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String getExceptionText(Throwable e) {
		return e == null ? "" : e.toString();
	}

	/** Logs the exception where no screen can show it. */
	public static void reportException(Exception e) {
		logException(e);
	}

	public static void reportError(String tag, String message, Context context) {
		AppLog.e(tag, message);
		logToFile(tag, "error: " + message, context);
	}

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isApi17OrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean isCodeAPIAbove9() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean isSdkAtLeast27() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
	}

	public static boolean isSdkAtLeast29() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** The phone is in car mode (the popup then stays away). */
	public static boolean isTelevision(Context context) {
		UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
		return ui != null && (ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR
				|| ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION);
	}

	/** The device is navigated with a trackball. */
	public static boolean isJogBallDevice(Context context) {
		return context.getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL;
	}

	/** Notifications are drawn light (Android 5+, outside night mode), so their text is dark. */
	public static boolean isLightStatusBar() {
		Context context = getAppContext();
		boolean night = context != null && (context.getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
		return isLollipopOrLater() && !night;
	}

	public static int getNotificationTextColor() {
		return isLightStatusBar() ? 0xDE000000 : Color.WHITE;
	}

	public static boolean isVibrateRingerMode(Context context) {
		return isVibrateMode(context);
	}

	/** The ringer is silent or do-not-disturb is on. */
	public static boolean isQuietMode(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return (am != null && am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) || isDoNotDisturbOn(context);
	}

	public static boolean isAtNoDisturbMode(Context context) {
		return isDoNotDisturbOn(context);
	}

	/** A call is ringing or going on. */
	public static boolean isInCallOffHookOrRinging(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
			}
		} catch (SecurityException ignored) {
		}
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am != null && (am.getMode() == AudioManager.MODE_IN_CALL || am.getMode() == AudioManager.MODE_RINGTONE);
	}

	/** The popup is held back while a call goes on. */
	public static boolean isPopupBlocked(Context context) {
		return isInCallOffHookOrRinging(context);
	}

	public static boolean isSpeechRecognizerAvailable(Context context) {
		return android.speech.SpeechRecognizer.isRecognitionAvailable(context);
	}

	public static boolean isSpeechRecognitionAvailable(Context context) {
		return isSpeechRecognizerAvailable(context);
	}

	/** The hardware keyboard state (Configuration.hardKeyboardHidden: 1 exposed, 2 hidden). */
	public static int getKeyboardState(Context context) {
		return context.getResources().getConfiguration().hardKeyboardHidden;
	}

	/** 1 when two SIMs are active, else 0. */
	public static int getSimCardMode(Context context) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				SubscriptionManager sm = SubscriptionManager.from(context);
				return sm.getActiveSubscriptionInfoCount() > 1 ? 1 : 0;
			}
		} catch (SecurityException ignored) {
		}
		return 0;
	}

	/** The suffix of the per-SIM settings: the subscription that sends SMS by default. */
	public static String getSimSettingKey() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? String.valueOf(SubscriptionManager.getDefaultSmsSubscriptionId()) : "";
	}

	public static boolean hasSmsPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	/** The app may send: it is the default SMS app and holds the SMS permissions. */
	public static boolean checkCanSend(Context context) {
		return isDefaultSmsApp(context) && hasSmsPermission(context);
	}

	/** Since Android 4.4 the default SMS app is chosen in the system settings, not here. */
	public static boolean hideDefaultAppOption() {
		return isKitKatOrLater();
	}

	public static boolean supportsSubscriptionApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/** The SMS/MMS tables have the "seen" column (Android 4.4+). */
	public static boolean supportsSeenColumn() {
		return isKitKatOrLater();
	}

	public static boolean isSeenSupported() {
		return supportsSeenColumn();
	}

	private static final Map<String, Boolean> smsColumnCache = new HashMap<String, Boolean>();

	/** The telephony SMS table has the column (some vendors add their own). Checked once per column. */
	private static boolean hasSmsColumn(String column) {
		Boolean known = smsColumnCache.get(column);
		if (known != null) {
			return known;
		}
		boolean has = false;
		Cursor c = null;
		try {
			c = getAppContext().getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "0", null, null);
			has = c != null && c.getColumnIndex(column) >= 0;
		} catch (Exception ignored) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		smsColumnCache.put(column, has);
		return has;
	}

	public static boolean hasSortIndex() {
		return hasSmsColumn("sort_index");
	}

	/** The device can send and receive SMS/MMS. */
	public static boolean isMmsSupported() {
		TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isSmsCapable();
	}

	/** A mobile data connection, which MMS needs, is up. */
	public static boolean isMmsReady() {
		ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
		return info != null && info.isAvailable();
	}

	/** Feature switches kept as preferences (off unless set). */
	private static boolean flag(String key, boolean def) {
		Context context = getAppContext();
		return context != null ? CommonUtils.getDefaultPreferences(context).getBoolean(key, def) : def;
	}

	public static boolean isMmsConversionEnabled() {
		return flag("pref_mms_conversion", true);
	}

	public static boolean isDeferredUpdateEnabled() {
		return flag("pref_deferred_date_update", false);
	}

	public static boolean keepRawSubject(Context context) {
		return CommonUtils.getDefaultPreferences(context).getBoolean("pref_keep_raw_subject", false);
	}

	public static boolean isRefTabEnabled() {
		return flag("pref_ref_tab", false);
	}

	public static boolean useAlternateDate() {
		return flag("pref_use_sent_date", false);
	}

	public static boolean useMinMatchLookup() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean useQuickContactBadge() {
		return flag("pref_quick_contact_badge", true);
	}

	public static boolean supportsDirectContactInsert() {
		return isIntentAvailable(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
	}

	/** North American numbers are shown with their last ten digits. */
	public static boolean shouldTrimLineNumber(Context context) {
		String country = getCountryCode(context);
		return "us".equals(country) || "ca".equals(country);
	}

	public static boolean shouldShowPopup(Context context) {
		return AppPrefs.isPopupEnabled(context);
	}

	public static boolean muteSoundInVibrateMode() {
		return flag("pref_mute_in_vibrate", true);
	}

	public static boolean isColoredNotifyIconForced() {
		return flag("pref_colored_notify_icon", false);
	}

	public static boolean isColoredNotifyIconBlocked() {
		return flag("pref_colored_notify_icon_blocked", false);
	}

	public static boolean isColoredNotifyIconExcluded() {
		return flag("pref_colored_notify_icon_excluded", false);
	}

	/** Small notification icons keep their colours only before Android 5 (later they are drawn as a mask). */
	public static boolean isColoredNotifyIconSupported() {
		return !isLollipopOrLater();
	}

	/** The settings' "default sound" uri (followed to the actual sound when played). */
	public static boolean isSettingOn(Uri soundUri) {
		return soundUri != null && Settings.AUTHORITY.equals(soundUri.getAuthority());
	}

	/** The sound uri may be given to the system: file uris only before Android N. */
	public static boolean isUriAllowed(Uri uri) {
		return uri != null && (!"file".equalsIgnoreCase(uri.getScheme()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N);
	}

	/** A sound uri the system may not take becomes the default notification sound; null stays null. */
	public static Uri checkSoundUri(Uri uri) {
		if (uri == null || isUriAllowed(uri)) {
			return uri;
		}
		return Settings.System.DEFAULT_NOTIFICATION_URI;
	}

	public static Uri parseSoundUri(String sound) {
		return TextUtils.isEmpty(sound) ? null : checkSoundUri(normalizeUri(Uri.parse(sound)));
	}

	public static Uri parseRingtoneUri(String ringtone) {
		return parseSoundUri(ringtone);
	}

	public static boolean isSoundAvailable(Context context, Uri uri) {
		return uri != null && isUriExisted(context, uri) && RingtoneManager.getRingtone(context, uri) != null;
	}

	public static int parseLedColor(String color) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return parseColor(color);
		}
	}

	private static boolean platformBool(String name, boolean def) {
		int id = Resources.getSystem().getIdentifier(name, "bool", "android");
		try {
			return id != 0 ? Resources.getSystem().getBoolean(id) : def;
		} catch (Exception e) {
			return def;
		}
	}

	/** The device has no notification light. */
	public static boolean isLedUnsupportedDevice(Context context) {
		return !platformBool("config_intrusiveNotificationLed", true);
	}

	/** The notification light shows one colour only. */
	public static boolean isLedLimitedDevice(Context context) {
		return !platformBool("config_multiColorNotificationLed", true);
	}

	public static boolean shouldHideLedColor(Fragment fragment) {
		return isLedLimitedDevice(fragment.getActivity());
	}

	/** A light of one colour cannot show a custom one, so the default blink is used. */
	public static boolean needsDefaultLedBlink() {
		return isLedLimitedDevice(getAppContext());
	}

	public static boolean isVendorLedDevice() {
		return flag("pref_vendor_led", false);
	}

	public static boolean isVendorLedVersion() {
		return isVendorLedDevice() && isSdkAtLeast24();
	}

	public static boolean needsLedFallback() {
		return isVendorLedDevice();
	}

	public static boolean supportsSteadyLed() {
		return !isLedUnsupportedDevice(getAppContext());
	}

	public static boolean isSteadyLedEnabled(Context context) {
		return CommonUtils.getDefaultPreferences(context).getBoolean("pref_steady_led", false);
	}

	private static boolean ledTimeoutPending;

	/** Marks that the light of the last notification still has to be switched off. */
	public static void setLedTimeoutPending(boolean pending) {
		ledTimeoutPending = pending;
	}

	public static void updateLauncherBadge(Context context, int count) {
		BadgeCounter.setBadgeCount(context, count);
	}

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/** A broadcast PendingIntent; immutable unless the flags ask for a mutable one. */
	public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (flags & PendingIntent.FLAG_MUTABLE) == 0) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, requestCode, intent, flags);
	}

	/** The broadcast goes to this app only. */
	public static void setAppPackage(Intent intent) {
		intent.setPackage(getAppContext().getPackageName());
	}

	public static void prepareBroadcastIntent(Intent intent) {
		setAppPackage(intent);
	}

	public static void restrictToPackage(Intent intent) {
		setAppPackage(intent);
	}

	public static Class getConversationListExtClass() {
		return ConversationListExtInternal.class;
	}

	public static Class getMainActivityClass() {
		return getConversationListClass();
	}

	/** The width of a crop for the screen in that orientation. */
	public static int getCropWidth(boolean isPortrait) {
		return pickSize(isPortrait);
	}

	public static int getCropHeight(boolean isPortrait) {
		return pickValueByFlag(isPortrait);
	}

	public static int pickWidthOrHeight(boolean isPortrait) {
		return pickSize(isPortrait);
	}

	/** Where a crop writes its result: a file in the app's temp folder. */
	public static Uri getCropTempUri() {
		File file = new File(getTempFileName("crop_temp.jpg"));
		CommonUtils.ensureParentDirectory(file.getAbsolutePath());
		return Uri.fromFile(file);
	}

	public static Bitmap decodeBitmap(ContentResolver resolver, Uri uri) {
		if (uri == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static Rect getImageSize(Context context, Uri uri) {
		return getUriImageBounds(context, uri);
	}

	/** The size of the image file as Rect(0, 0, width, height); empty when it is no image. */
	public static Rect getPathImageBounds(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}

	public static long getUriFileSize(Uri uri) {
		return getFileSize(uri);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return getFilePathFromUri(context, uri);
	}

	public static String getMediaPathFromUri(Context context, Uri uri) {
		return getFilePathFromUri(context, uri);
	}

	/** Copies the file into the app's temp folder under the name; returns the new path, or null. */
	public static String copyToCacheDir(String path, String name) {
		String target = getTempFileName(name);
		try {
			copyFile(path, target);
			return target;
		} catch (Exception e) {
			logException(e);
			return null;
		}
	}

	public static void removeFile(String path) {
		deleteFile(path);
	}

	public static void refreshMediaFile(String path) {
		scanMediaFile(path);
	}

	public static boolean ensureParentDirectory2(String path) {
		return CommonUtils.ensureParentDirectory(path);
	}

	/** The folder of the app's log files. */
	public static String getLogFilePath2() {
		return new File(getLogFilePath()).getParent();
	}

	public static void logCursorContents(Cursor cursor) {
		if (cursor != null) {
			printCursor(cursor);
		}
	}

	public static void addPixelPattern(int[][] positions) {
		addIntMatrix(positions);
	}

	/** The common request parameters: the app's area zone. */
	public static void addCommonParams(Context context, Map params) {
		params.put("areaZone", String.valueOf(getAppLocale(context)));
	}

	/** Opens the contacts app to add the address (phone number or e-mail) to a contact. */
	public static void addAddressToContacts(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		if (isEmailAddress(address)) {
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, address);
		} else {
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, address);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			logException(e);
		}
	}

	/** The contact of the number, or null when no contact has it. */
	public static Uri getContactUri(Context context, String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number)), new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY}, null, null, null);
			if (c != null && c.moveToFirst()) {
				return ContactsContract.Contacts.getLookupUri(c.getLong(0), c.getString(1));
			}
		} catch (Exception ignored) {
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/** Shows the contact of the address, or offers to add it when there is none. */
	public static void openContact(Context context, String address) {
		Uri contact = getContactUri(context, address);
		if (contact == null) {
			addAddressToContacts(context, address);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, contact);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Makes the avatar react to taps (it opens the contact). */
	public static void prepareQuickContact(ImageView view) {
		view.setClickable(true);
		view.setFocusable(true);
	}

	public static void dialNumber(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number)));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void openRingtonePicker(Object host, Uri value, int requestCode) {
		pickRingtone(host, value, requestCode);
	}

	public static Intent buildMarketIntent(String packageName, Context context) {
		return buildMarketIntent2(packageName, context);
	}

	public static boolean canHandleIntent2(Intent intent, String packageName, String className) {
		return canHandleIntent(intent, packageName, className);
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Shows the activity's indeterminate progress while a long task runs; endBusy hides it again. */
	public static void startBusy(Activity activity) {
		if (activity != null) {
			activity.setProgressBarIndeterminateVisibility(true);
		}
	}

	public static void endBusy(Activity activity) {
		if (activity != null) {
			activity.setProgressBarIndeterminateVisibility(false);
		}
	}

	public static ProgressDialog2 showProgressDialog(Context context, CharSequence title, CharSequence message) {
		return showProgressDialog(context, title, message, true, false);
	}

	public static ProgressDialog2 showProgressDialog(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog2.show(context, title, message, indeterminate, cancelable);
	}

	/** An item drawn as normal, and as pressed while pressed, selected or focused. */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{android.R.attr.state_selected}, pressed);
		selector.addState(new int[]{android.R.attr.state_focused}, pressed);
		selector.addState(new int[]{}, normal);
		return selector;
	}

	/** The colour at alpha 100 of 255, as a highlight over the row. */
	public static int adjustColor(int color) {
		return Color.argb(100, Color.red(color), Color.green(color), Color.blue(color));
	}

	/** The largest MMS the carrier takes, in bytes (300 KB when it does not say). */
	public static int getMmsSizeLimit(Context context) {
		try {
			android.os.Bundle config = SmsManager.getDefault().getCarrierConfigValues();
			int size = config != null ? config.getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE, 0) : 0;
			if (size > 0) {
				return size;
			}
		} catch (Exception ignored) {
		}
		return 300 * 1024;
	}

	public static String getYellowPagesRegion(Context context) {
		return getUpperCountryCode(context);
	}

	public static String getCurrentCountryIso(Context context) {
		return getUpperCountryCode(context);
	}

	public static String getNetworkCountryIso(Context context) {
		return getCountryNetworkOperator(context).toUpperCase(Locale.US);
	}

	/** The space the app's data takes, as text ("1.5MB"). */
	public static String getStorageSizeText(Context context) {
		return formatFileSize(folderSize(new File(context.getApplicationInfo().dataDir)));
	}

	private static long folderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += folderSize(child);
			}
		}
		return size;
	}

	public static String getLocalizedString2(String key) {
		return getSkinString(key);
	}

	public static Locale getLocalePrefLanguage(Context context) {
		return getAppLocale(context);
	}

	/** The default contact picture. */
	public static Drawable getDefaultDrawable() {
		return getDefaultHeadDrawable(0);
	}

	/** The bitmap of an emoji drawable (first frame of an animated one). */
	public static Bitmap loadBitmap(int resId) {
		return getBitmapByResId(resId);
	}

	public static Bitmap getImojiBitmap(int resId) {
		return getBitmapByResId(resId);
	}

	/** The emoji drawable id a recent item stores as text; -1 when it holds none. */
	public static int parseImojiIndex(String content) {
		if (content == null) {
			return -1;
		}
		String digits = content.replaceAll("\\D", "");
		try {
			return digits.isEmpty() ? -1 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** A preview of the font: the text drawn centred in the typeface on a transparent bitmap. */
	public static Bitmap createFontPreviewBitmap(Context context, String text, String subText, int width, int height, Typeface typeface) {
		float density = context.getResources().getDisplayMetrics().density;
		int w = (int) (width * density);
		int h = (int) (height * density);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(typeface);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(24 * density);
		canvas.drawText(text != null ? text : "", w / 2f, h / 2f, paint);
		if (!TextUtils.isEmpty(subText)) {
			paint.setTextSize(16 * density);
			canvas.drawText(subText, w / 2f, h / 2f + 28 * density, paint);
		}
		return bitmap;
	}

	public static void onBitmapReady(String tag, Bitmap bitmap) {
		AppLog.d(tag, bitmap == null ? "no bitmap" : bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		removeLayoutListener(observer, listener);
	}

	public static boolean getPrefBoolean(Context context, String key) {
		return getPrefs(context, AppSettings.contactGroupName).getBoolean(key, true);
	}

	public static void ensureInitialized(Context context) {
		if (appContext == null) {
			initContext(context.getApplicationContext());
		}
	}

	public static void fixDisplaySize(Activity activity) {
		fixRealScreenSize(activity);
	}

	public static boolean isSpaceOrderLoaded(Context context) {
		return isSpaceServiceOrderLoaded(context);
	}

	public static boolean isSpecialAppInstalledWithHcTheme(Context context) {
		return isSpecialAppInstalled(context);
	}

	/** Starts the download of the message's MMS. */
	public static void retrieveMms(MessageItem message, Context context) {
		startRcsService(message, context);
	}

	public static int getSkinColor(int resId, boolean isDefault) {
		Context context = MmsApp.getAppContext();
		String name = context.getString(resId);
		if (isDefault) {
			return context.getResources().getColor(context.getResources().getIdentifier(name, "color", context.getPackageName()));
		}
		return getSkinColor(name);
	}

	public static Drawable getDrawableByName(String name) {
		return getDrawableByName(name, false);
	}

	public static int getScreenWidth() {
		return getScreenWidth(getAppContext());
	}

	public static void setComponentEnabled(ComponentName component, boolean enabled) {
		getAppContext().getPackageManager().setComponentEnabledSetting(component,
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static SimpleDateFormat getDateFormat6(Context context) {
		if (dateFormat6 == null) {
			initDateFormats(context);
			dateFormat6 = new SimpleDateFormat(datePattern + " " + time24Pattern);
		}
		return dateFormat6;
	}

	private static SimpleDateFormat dateFormat6;

	/**
	 * Android 8.0 refuses a fixed screen orientation for a translucent or floating activity (it
	 * throws in Activity.onCreate); before super.onCreate the requested orientation of such an
	 * activity is released. Other versions and opaque activities are left as they are.
	 */
	public static void releaseActivity(Activity activity) {
		if (activity == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			return;
		}
		android.content.res.TypedArray a = activity.obtainStyledAttributes(new int[]{
				android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
		boolean translucent = a.getBoolean(0, false) || a.getBoolean(1, false);
		a.recycle();
		if (!translucent) {
			return;
		}
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			android.content.pm.ActivityInfo info = (android.content.pm.ActivityInfo) field.get(activity);
			if (info != null) {
				info.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	/**
	 * Before the settings of one conversation are opened: the cached resolutions of setting
	 * suffixes are dropped, so the screen and later reads resolve the conversation's numbers anew.
	 */
	public static void prepareCustomization(Context context, String address) {
		synchronized (AppUtils.class) {
			if (suffixCache != null) {
				suffixCache.clear();
			}
			if (keySuffixCache != null) {
				keySuffixCache.clear();
			}
		}
	}

	/** The phone number of a name: a number stays as it is; a contact's name gives its first number; null when none. */
	public static String resolveNumber(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (PhoneNumberUtils.isGlobalPhoneNumber(PhoneNumberUtils.stripSeparators(name))) {
			return name;
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?", new String[]{name}, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception ignored) {
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/** The app's slide-in transition after an activity of the app was started from an activity. */
	public static void afterStartActivity(Context context) {
		if (context instanceof Activity) {
			overrideTransition((Activity) context, ResourceIds.AnimRes.activity_translate_in, ResourceIds.AnimRes.activity_translate_out);
		}
	}

	/** A tap on the avatar shows the contact: a QuickContactBadge takes the uri itself, another view opens the quick contact card. */
	public static void assignContactUri(final ImageView view, final Uri contactUri, boolean openOnClick) {
		if (view instanceof QuickContactBadge) {
			((QuickContactBadge) view).assignContactUri(contactUri);
			return;
		}
		if (openOnClick && contactUri != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactsContract.QuickContact.showQuickContact(v.getContext(), v, contactUri,
							ContactsContract.QuickContact.MODE_MEDIUM, null);
				}
			});
		}
	}

	/** A stored list as the plain text (the addPrefix encoding undone). */
	public static String normalize(String text) {
		return unwrapStyle(text);
	}

	/** After contacts were imported: the contact cache loads them. */
	public static void onContactImported() {
		ContactInfoCache cache = ContactInfoCache.getInstance();
		if (cache != null) {
			cache.invalidateCache();
		}
	}

	/** The skin's drawable whose name the string resource holds (R.string.dr_* name "ic_x" -> drawable ic_x). */
	public static Drawable getSkinDrawable(int nameResId) {
		return getSkinDrawable(MmsApp.getAppContext().getString(nameResId));
	}

	/** The skin's colour whose name the string resource holds (R.string.col_*). */
	public static int getSkinColor(int nameResId) {
		return getSkinColor(MmsApp.getAppContext().getString(nameResId));
	}

	/** The app's drawable whose name the string resource holds. */
	public static Drawable getDrawable(int nameResId) {
		return getDrawable(MmsApp.getAppContext().getString(nameResId));
	}

	/** As showMessageDialog(context, title, body); cancelable lets back or an outside tap close it. */
	public static ProgressDialog2 showMessageDialog(Context context, CharSequence title, CharSequence body, boolean cancelable) {
		ProgressDialog2 dialog = showMessageDialog(context, title, body);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	/**
	 * Refreshes the signed-in user's cloud space figures (total/used size: the space data and MyInfoCache,
	 * as ResclientBusiness.fetchSpaceSize stores them) on a worker thread; nothing is asked when logged out.
	 */
	public static void startSpaceSync() {
		final Context context = getAppContext();
		if (!hcautz.getInstance().isLogined(context)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResclientBusiness.fetchSpaceSize(context);
			}
		}).start();
	}

}
