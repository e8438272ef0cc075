package com.velrodex.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.base.SharedConstants;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.helpers.DisplayHelper;
import com.velrodex.sms.helpers.StringHelper;
import java.io.File;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;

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
	private static boolean orientationLocked = false;

	public static boolean showNativeAd = true;
	private static final int BUFFER_SIZE = 4096;

	private static final String SHARE_PATTERN = "^(@@share@@)";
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
	public static int screenDensity;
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
	private static Locale cachedLocale = null;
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
	private static final int displayHeight = DisplayHelper.getDisplayHeight();
	private static final int displayWidth = DisplayHelper.getDisplayWidth();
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

		} else if (StringHelper.isEmpty(mmsaagent.getSource())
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

}
