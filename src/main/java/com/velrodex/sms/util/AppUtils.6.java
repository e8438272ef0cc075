package com.velrodex.sms.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.Base642;
import com.velrodex.sms.ui.base.KeyboardHelper;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.rcs.MmsTransactionService;
import com.velrodex.sms.rcs.TaskBundle;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.ui2.MessageItem;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;

public class AppUtils extends CommonUtils {
	
	
	private static Context appContext;
	public static BitmapDrawable placeholderDrawable;
	public static String packageName;
	
	public static final String DOCUMENT_ID_KEY = "document_id";
	public static final String PATH_SEPARATOR = "/";
	private static final String DELIVERED_MARKER_REGEX = "^(@@\\$\\$delivered@@)$";
	private static final char CLOSE_MARK = (char) 151;
	private static final char MARK_C = (char) 152;
	public static Locale currentLocale;

	public static boolean appStartedFlag;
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
		String toReturn = String.format("%1$-" + length + "s", origString);
		return toReturn;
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

	private static String cachedKey2;

	/**
	 * The first non-null value is cached for the life of the process. A null result is looked up
	 * again on the next call.
	 */
	public static String getSimCountryIso2(Context context) {
		if (cachedKey2 == null) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			cachedKey2 = manager.getSimCountryIso();
		}
		return cachedKey2;
	}

	public static ColorStateList getColorStateList2(int r, boolean isDefault) {
		if (!isDefault) {
			return getColorStateList3(r);
		} else {
			// When isDefault is set, r is a string resource holding a color resource name,
			// resolved in this package.
			Context context = MmsApp.getAppContext();
			String str = context.getString(r);
			return context.getResources().getColorStateList(
					context.getResources().getIdentifier(str, "color", context.getPackageName()));
		}

	}

	public static Method cachedMethod;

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

	public static int cachedIndexL1;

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

	public static String getFilePath(Context context, Uri uri) {
		return getFilePathWithName(context, uri, null);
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
			String fileString = getFilePathWithName2(context, uri, extra);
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

	public static int errorCount;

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

	private static final HashMap<String, Integer> COLOR_NAMES;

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

	private static String cachedName;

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

	private static int cacheFlagB;
	public static int brightnessModeCache;
	public static int cachedFeatureFlag;
	private static boolean batteryOptimizationHandled;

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

	private static Uri cachedUri;

	private static int cachedIndexY1;
	private static String cachedCountryIso;
	private static String cachedString;
	public static String sharedValue;
	public static final int COLOR_LIGHT_GRAY = 0xFFCCCCCC;
	private static int cachedFlagZ2;

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static String getFilePathFromUri2(Context context, Uri uri) {

		if (isApi19()) {
			String fileString = getFilePath2(context, uri);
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


	private static LinkedList<int[][]> pendingArrays;
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = 2;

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

}
