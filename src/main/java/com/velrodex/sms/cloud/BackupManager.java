/*
 * Syncs theme and appearance settings with a remote server. To upload, uploadBackup first has
 * saveSettingsSnapshot and saveThemeStyleSnapshot write the current preferences into two XML
 * files, then posts them as one multipart request along with any thumbnail and background images.
 * To download, downloadThemeFiles lists a theme's files, saves each file the chosen mode wants to
 * a fixed local path, and passes the two XML settings files to restorePreferences.
 * restorePreferences writes their values back into the default SharedPreferences under
 * skin-specific or suffixed keys. Every remote call builds its URL from a RestClient host plus one
 * of the static path fields, and sends the same stored account credentials.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.LabelUtil;
import com.velrodex.sms.group.SmsGroupDao;
import com.velrodex.sms.group.SmsGroupModeUtil;
import com.alibaba.fastjson.JSON;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.privacy.BackgroundManager;
import com.velrodex.sms.privacy.PrefsXmlSerializer;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.BubbleHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.auth.AuthenticationException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The static methods hold all the network and preference logic. Instances only carry the metadata
 * of one listing entry through the getters and setters at the end, and no static method reads or
 * writes them.
 */
public class BackupManager implements Serializable {

	/**
	 * Plain data fields of a listing entry. They are filled only through the setters below.
	 */
	private int pageNumber;
	private int pageCount;
	private String fileName;
	private Date backupDate;
	private String remark;
	private long fileSize;
	private int status;

	public BackupManager() {

	}

	/**
	 * Ignores all three arguments, so the object ends up the same as one made with the no-argument
	 * constructor.
	 */
	public BackupManager(String header, String key, String fileName) {

	}

	/**
	 * Download modes. MODE_LIST takes only the conversation-list files and MODE_COVER takes only
	 * the conversation files. Any other value, such as 0 in downloadThemeFilesDefault, passes
	 * every "mode != X" test and takes both sets.
	 */
	public static int MODE_LIST = 1, MODE_COVER = 2;
	/**
	 * URL path segments are computed once, when the class loads, by
	 * hcautz.getInstance().convertString on fixed strings. They are joined onto
	 * RestClient.hostFour, or hostThree for uploadPath.
	 */
	public static String uploadPath = hcautz.getInstance().convertString("CCBC3182C58A7FD0");
	public static String listPath = hcautz.getInstance().convertString("CCFBCD9C7D98DE37");
	public static String themePath = hcautz.getInstance().convertString("0EE41263CA51F650");
	public static String sharePath = hcautz.getInstance().convertString("6210E72DF7229608670B136F9DD2CA46");
	public static String queryPath = hcautz.getInstance().convertString("98DA2ED683AF6F5B");
	public static String countPath = hcautz.getInstance().convertString("E04CC3567D15D256");

	/**
	 * Reads a preference map from an XML file and applies it key by key. Keys with special
	 * handling go to their own restorers or are skipped; all other keys are written to the default
	 * SharedPreferences in one commit. A missing or unreadable file throws FileNotFoundException.
	 */
	public static void restorePreferences(Context context, String filepath, String suffix) throws Exception {
		String keySuffix;
		// A null or empty suffix leaves plain keys unchanged. Suffix "work" turns key "pref_x"
		// into "pref_x_work".
		if (suffix != null && !"".equals(suffix)) {
			keySuffix = "_" + suffix;
		} else {
			keySuffix = "";
		}
		AppLog.logMessage("", "suffix:" + keySuffix);
		File imageFile = new File(filepath);

		List<String> preserveKeys = ThemeSkinUtil.getInstance().getListPreserveKeys();
		List<String> conversationKeys = ThemeSkinUtil.getInstance().getConversationKeys();
		List<String> popupKeys = ThemeSkinUtil.getInstance().getPopupKeys();
		if (imageFile.exists() && imageFile.canRead()) {
			FileInputStream is = new FileInputStream(imageFile);
			Map<String, ?> oldMap = PrefsXmlSerializer.readMapXml(is);
			is.close();
			// If the XML yields no map, nothing is written and no drawables are released.
			if (oldMap != null) {
				SharedPreferences.Editor edit = CommonUtils.getDefaultPreferences(context).edit();
				Set<String> map = oldMap.keySet();

				Iterator<String> it = map.iterator();
				while (it.hasNext()) {
					String name = it.next();
					Object value = oldMap.get(name);
					// Null entries are skipped, so they never overwrite an existing preference.
					if (value == null)
						continue;
					AppLog.logMessage("MyTheme", "key:" + name + " value:" + value);

					String put_key = "";
					// Group data, group mode and labels are stored as strings, which are passed to
					// their own restore routines instead of being written as preferences. Empty or
					// non-string values are dropped.
					if ("pref_hc_groups".equals(name)) {
						if (value instanceof CharSequence) {
							String ss = value.toString();
							if (!TextUtils.isEmpty(ss)) {
								AppLog.logMessage("", "group restore:" + ss);
								SmsGroupDao.restoreGroupData(MmsApp.getAppContext(), ss);
							}
						}
						continue;
					}
					if ("pref_hc_smsgroup_mode".equals(name)) {
						if (value instanceof CharSequence) {
							String ss = value.toString();
							if (!TextUtils.isEmpty(ss)) {
								AppLog.logMessage("", "sms group mode restore:" + ss);
								SmsGroupModeUtil.restoreSmsData(MmsApp.getAppContext(), ss);
							}
						}
						continue;
					}
					if ("pref_hc_labels".equals(name)) {
						if (value instanceof CharSequence) {
							String ss = value.toString();
							if (!TextUtils.isEmpty(ss)) {
								AppLog.logMessage("", "hc labels restore:" + ss);
								LabelUtil.restoreFromJson(JSON.parseArray(ss, com.velrodex.sms.message.LabelRecord.class));
							}
						}
						continue;
					}

					// account, lock and backup settings are never taken from a theme file
					if ("hc_mac".equals(name) || "hc_account_name".equals(name)
							|| "hc_password".equals(name) || "security_lock_type".equals(name)
							|| "num_pin".equals(name) || "theme_version".equals(name) || name.endsWith("_is_inbox_select_all")
							|| name.endsWith("_is_inbox_select_number") || name.endsWith("_is_inbox_select_part")
							|| name.endsWith("_inbox_not_select_number") || name.endsWith("_is_private_box_select_all")
							|| name.endsWith("_is_pbox_select_part") || name.endsWith("_pbox_not_select_number")
							|| name.endsWith("_is_pbox_select_number") || name.endsWith("_setting_level")
							|| name.endsWith("_backup_setting") || name.endsWith("_backup_task")
							|| name.endsWith("_backup_has_set") || name.endsWith("_login_backup_init")
							|| name.endsWith("_back_up_seting_files") || name.endsWith("_last_backup_level")
							|| name.endsWith("_is_first_backup") || name.endsWith("_recent_backup_time")
							|| name.endsWith("_auto_backup_enable") || name.endsWith("_timer_backup_enable")) {
						continue;
					}

					// The stored style is reduced to two values: "android" or "list" become
					// "list", and anything else becomes "bubble". The value is saved under the
					// skin-specific key.
					if ("pkey_theme_style".equals(name)) {
						String ss = value.toString();
						name = ThemeSkinUtil.getCustomKeyWithSkin(name, suffix, "blue");

						if ("android".equals(ss) || "list".equals(ss)) {
							edit.putString(name, "list");
						} else {
							edit.putString(name, "bubble");
						}
						continue;
					}

					// This value must be a Boolean, or the cast throws ClassCastException. It is
					// turned into compose background mode 1 or 0 and is not stored as a
					// preference.
					if ("pref_key_usepic".equals(name)) {
						if ((Boolean) value) {
							BackgroundHelper.setComposeBkgModeForPage(suffix, "blue", 1);

						} else {
							BackgroundHelper.setComposeBkgModeForPage(suffix, "blue", 0);
						}
						continue;
					}
					if (AppPrefs.convUsePicKey.equals(name)) {
						if ((Boolean) value) {
							BackgroundHelper.setConvListBkgMode("blue", 1);

						} else {
							BackgroundHelper.setConvListBkgMode("blue", 0);
						}
						continue;
					}

					// Keys in the preserve, popup or conversation lists are mapped through
					// getCustomKeyWithSkin with the raw suffix and skin "blue". All other keys
					// just get "_" plus the suffix appended.
					if (preserveKeys.contains(name) || popupKeys.contains(name) || conversationKeys.contains(name)) {
						put_key = ThemeSkinUtil.getCustomKeyWithSkin(name, suffix, "blue");
					} else {
						put_key = name + keySuffix;
					}

					// Only Integer, Long, Float, Boolean and CharSequence values are written.
					// Values of any other type are dropped without notice.
					if (value instanceof Integer) {
						edit.putInt(put_key, (Integer) value);
					} else if (value instanceof Long) {
						edit.putLong(put_key, (Long) value);
					} else if (value instanceof Float) {
						edit.putFloat(put_key, (Float) value);
					} else if (value instanceof Boolean) {
						edit.putBoolean(put_key, (Boolean) value);
					} else if (value instanceof CharSequence) {
						edit.putString(put_key, value.toString());
					}
				}
				// The edit is committed before the compose and backup drawables are released, so
				// anything that reloads afterwards reads the new values.
				edit.commit();
				BackgroundManager.getInstance().recycleComposeDrawables();
				BackgroundManager.getInstance().recycleBackupDrawables();
			}
		} else {
			throw new FileNotFoundException("restore file no found");
		}
	}

	/**
	 * Sends an authenticated PUT for the named theme entry. The credentials are getTextWithDefault
	 * as the user name and getAccountName2 as the password, the same pairing that uploadBackup
	 * checks.
	 */
	public static void putRemoteEntry(Context context, String name) throws Exception {

		String url = RestClient.hostFour + themePath + name;
		RestClient.putWithCredential(url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
	}

	/**
	 * Shares a theme by POSTing its id as shareResId and the status as a decimal string in
	 * "category". The response is only logged.
	 */
	public static void shareTheme(Context context, String key, int status) throws Exception {
		String url = RestClient.hostFour + sharePath;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("shareResId", key);
		params.put("category", Integer.toString(status));
		String result = RestClient.postWithBasicAuth(url, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context),
				params);
		AppLog.logMessage("", "ret value:" + result);
	}

	/**
	 * @param key
	 *            在线主题数据的关键字key
	 */
	public static void downloadThemeFiles(Context context, String key, int mode, String cstKey) throws Exception {
		// Downloads a theme by key. A null file list skips both the cache clear and the file loop,
		// but the UI broadcast for the mode is still sent. The cached images for the mode and
		// cstKey are cleared before any file is written. Each entry's "fn" name picks a local
		// path, or the entry is skipped when the mode excludes it. The two .hc settings files are
		// also restored, with cstKey as the key suffix.
		List<HashMap<String, Object>> filelist = null;
		String convlistfile = AppPrefs.getFontDirectory();
		String convfile = AppPrefs.getConvThemePath();
		filelist = fetchThemeFiles(context, key);
		if (filelist != null) {
			ThemeManager.clearCachedImages(mode, cstKey);
			Iterator<HashMap<String, Object>> it = filelist.iterator();
			while (it.hasNext()) {
				HashMap<String, Object> map = it.next();
				String filename = (String) map.get("fn");
				AppLog.logMessage("", "filename:" + filename);
				String filepath = "";
				boolean needConvert = false;
				// The two thumbnail .hc files are images, not settings, so they are excluded here
				// and handled by their own branches without restore.
				if (filename.endsWith(".hc") && !filename.equalsIgnoreCase("convlist_thumbnail.hc")
						&& !filename.equalsIgnoreCase("conv_thumbnail.hc")) {
					if (filename.equals("theme_convlist.hc")) {
						// With MODE_COVER, theme_convlist.hc is skipped. With MODE_LIST,
						// theme_conv.hc is skipped in the next branch. That way each mode only
						// touches its own page.
						if (mode != MODE_COVER) {
							filepath = convlistfile;
						} else {
							continue;
						}
					} else if (filename.equals("theme_conv.hc")) {
						if (mode != MODE_LIST) {
							filepath = convfile;
						} else {
							continue;
						}
					}
					CommonUtils.ensureParentDirectory(filepath);
					needConvert = true;
				} else if (filename.equalsIgnoreCase("hc_convlist_background.png")) {
					if (mode != MODE_COVER) {
						filepath = ThemeSkinUtil.getConvListBackgroundPath(false, "blue");
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_background.png")) {
					if (mode != MODE_LIST) {
						// A non-empty cstKey has its symbols stripped and picks a per-key
						// background path. Otherwise the shared background path is used.
						if (!TextUtils.isEmpty(cstKey)) {
							filepath = ThemeSkinUtil.getBackgroundPath(false, "blue", AppUtils.stripSymbols(cstKey));
						} else {
							filepath = ThemeSkinUtil.getBackgroundPath(false, "blue", null);
						}
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_convlist_background_land.png")) {
					if (mode != MODE_COVER) {
						filepath = ThemeSkinUtil.getConvListBackgroundPath(true, "blue");
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_background_land.png")) {
					if (mode != MODE_LIST) {

						if (!TextUtils.isEmpty(cstKey)) {
							filepath = ThemeSkinUtil.getBackgroundPath(true, "blue", AppUtils.stripSymbols(cstKey));
						} else {
							filepath = ThemeSkinUtil.getBackgroundPath(true, "blue", null);
						}

					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("convlist_thumbnail.hc")) {
					if (mode != MODE_COVER) {
						filepath = AppPrefs.getConvListThumbnailPath();
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("conv_thumbnail.hc")) {
					if (mode != MODE_LIST) {
						filepath = AppPrefs.getConvThumbnailPath();
					} else {
						continue;
					}
				} else
					continue;
				// Fetches the remote file into filepath. The file must be on disk before
				// restorePreferences reads it on the next line.
				uploadThemeFile(context, key, filename, filepath);
				if (needConvert)
					restorePreferences(context, filepath, cstKey);
			}
		}
		// Only MODE_LIST and MODE_COVER send a refresh broadcast, so any other mode sends none.
		if (mode == MODE_LIST)
			ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
		else if (mode == MODE_COVER)
			ThemeSkinUtil.getInstance().sendUiBroadcast("action_cov_page_ui_update");
	}

	/**
	 * @param key
	 *            在线主题数据的关键字key
	 */
	public static void downloadThemeFilesDefault(Context context, String key, int mode) throws Exception {
		// Same flow as downloadThemeFiles, but with no custom key: the cache clear, the background
		// paths and restorePreferences all get null. Mode 0 takes every file, because it equals
		// neither MODE_LIST nor MODE_COVER.
		List<HashMap<String, Object>> filelist = null;
		String convlistfile = AppPrefs.getFontDirectory();
		String convfile = AppPrefs.getConvThemePath();
		filelist = fetchThemeFiles(context, key);
		if (filelist != null) {
			ThemeManager.clearCachedImages(mode, null);
			Iterator<HashMap<String, Object>> it = filelist.iterator();
			while (it.hasNext()) {
				HashMap<String, Object> map = it.next();
				String filename = (String) map.get("fn");
				AppLog.logMessage("", "filename:" + filename);
				String filepath = "";
				boolean needConvert = false;
				if (filename.endsWith(".hc") && !filename.equalsIgnoreCase("convlist_thumbnail.hc")
						&& !filename.equalsIgnoreCase("conv_thumbnail.hc")) {
					if (filename.equals("theme_convlist.hc")) {
						if (mode != MODE_COVER) {
							filepath = convlistfile;
						} else {
							continue;
						}
					} else if (filename.equals("theme_conv.hc")) {
						if (mode != MODE_LIST) {
							filepath = convfile;
						} else {
							continue;
						}
					}
					CommonUtils.ensureParentDirectory(filepath);
					needConvert = true;
				} else if (filename.equalsIgnoreCase("hc_convlist_background.png")) {
					if (mode != MODE_COVER) {
						filepath = ThemeSkinUtil.getConvListBackgroundPath(false, "blue");
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_background.png")) {
					// Always the shared compose background path, since this variant has no custom
					// key to pick a per-key file.
					if (mode != MODE_LIST) {

						filepath = ThemeSkinUtil.getBackgroundPath(false, "blue", null);

					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_convlist_background_land.png")) {
					if (mode != MODE_COVER) {

						filepath = ThemeSkinUtil.getConvListBackgroundPath(true, "blue");

					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("hc_background_land.png")) {
					if (mode != MODE_LIST) {

						filepath = ThemeSkinUtil.getBackgroundPath(true, "blue", null);

					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("convlist_thumbnail.hc")) {
					if (mode != MODE_COVER) {
						filepath = AppPrefs.getConvListThumbnailPath();
					} else {
						continue;
					}
				} else if (filename.equalsIgnoreCase("conv_thumbnail.hc")) {
					if (mode != MODE_LIST) {
						filepath = AppPrefs.getConvThumbnailPath();
					} else {
						continue;
					}
				} else
					continue;
				uploadThemeFile(context, key, filename, filepath);
				if (needConvert)
					restorePreferences(context, filepath, null);
			}
		}
		// Mode 0 gets the list-page broadcast, just like MODE_LIST.
		if (mode == 0)
			ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
		else if (mode == MODE_LIST)
			ThemeSkinUtil.getInstance().sendUiBroadcast("action_list_page_ui_update");
		else if (mode == MODE_COVER)
			ThemeSkinUtil.getInstance().sendUiBroadcast("action_cov_page_ui_update");
	}

	/**
	 * Writes the current conversation-list appearance settings as XML to the path from
	 * getFontDirectory. downloadThemeFiles later reads that same path back as theme_convlist.hc.
	 * Write errors are printed and swallowed, so a caller cannot tell whether the file was
	 * refreshed.
	 */
	public static void saveSettingsSnapshot(Context context) {
		String convlistfile = AppPrefs.getFontDirectory();

		try {
			CommonUtils.ensureParentDirectory(convlistfile);
			FileOutputStream os = new FileOutputStream(convlistfile);
			Map<String, Object> convlstmap = new HashMap<String, Object>();

			convlstmap.put(AppPrefs.colorPrefKey, AppPrefs.getConversationListContactTextColor(context));
			convlstmap.put(AppPrefs.subjectColorPrefKey, AppPrefs.getConversationSubjectTextColor(context));

			convlstmap.put(AppPrefs.colorKeyBase, AppPrefs.getDateTextColor(context));
			convlstmap.put(AppPrefs.dividerColorKey, AppPrefs.getConversationTitleColor(context, null));
			convlstmap.put(AppPrefs.convBackgroundColorKey, AppPrefs.getSkinIndex(context));
			convlstmap.put("pref_contact_font", AppPrefs.getContactFont(context, null));

			convlstmap.put("pref_subject_font", AppPrefs.getSubjectFont(context, null));
			convlstmap.put("pref_date_font", AppPrefs.getDateFont(context, null));
			convlstmap.put(AppPrefs.displayPicKey, AppPrefs.getSmsFontSize(context));

			convlstmap.put("pref_convlistbkg_mode", BackgroundManager.getInstance().getConvListBkgMode(context));
			convlstmap.put("skin_type", AppPrefs.getSkinType(context));

			convlstmap.put(AppPrefs.mutedThreadKey, AppPrefs.getUmValue(context));
			// The custom skin colour is included only if it has been set, so restoring the file
			// never introduces a value that was absent.
			if (AppPrefs.hasSetting(context, "pref_personalist_customskin_color", null)) {
				convlstmap.put("pref_personalist_customskin_color", AppPrefs.getCustomSkinColor(context, null));
			}
			// Written for format identification. restorePreferences skips theme_version, but the
			// two app version keys are restored like ordinary preferences.
			convlstmap.put("theme_version", "5");
			convlstmap.put("app_version_name", AppUtils.getVersionName());
			convlstmap.put("app_version_code", AppUtils.getVersionCodeInt());

			PrefsXmlSerializer.writeMapXml(convlstmap, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the current conversation-page bubble, font and colour settings as XML to
	 * getConvThemePath, which is the local file for theme_conv.hc. Errors are printed and
	 * swallowed, as in saveSettingsSnapshot.
	 */
	public static void saveThemeStyleSnapshot(Context context) {

		String convfile = AppPrefs.getConvThemePath();
		try {
			CommonUtils.ensureParentDirectory(convfile);
			FileOutputStream os = new FileOutputStream(convfile);
			Map<String, Object> convsmap = new HashMap<String, Object>();

			// The style is stored raw here. restorePreferences later reduces it to "list" or
			// "bubble".
			String style = AppPrefs.getStringPref(context, null);

			convsmap.put("pkey_theme_style", style);

			convsmap.put("pkey_rec_bubble_color", AppPrefs.getRecBubbleColor(context, null));

			convsmap.put("pkey_send_bubble_color", AppPrefs.getSendBubbleColor(context, null));

			convsmap.put("pkey_datetime_font_color", AppPrefs.getDateTimeFontColor(context, null));

			convsmap.put("pref_incoming_font", AppPrefs.getIncomingFont(context, null));

			convsmap.put("pref_outgoing_font", AppPrefs.getOutgoingFont(context, null));

			convsmap.put("pref_conversation_date_font", AppPrefs.getConversationDateFont(context, null));

			convsmap.put("pkey_android_rec_background_color",
					AppPrefs.getDatetimeColorDefault(context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_incoming_list_color), null));

			convsmap.put("pkey_android_send_background_color", AppPrefs.getSendBackgroundColor(context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_outgoing_list_color), null));

			convsmap.put("pkey_android_datetime_font_color", AppPrefs.getDatetimeFontColor(context, AppUtils.parseStringResourceInt(ResourceIds.StringRes.col_conversation_outgoing_list_date_color), null));

			convsmap.put("pref_conversation_contact_font_color", AppPrefs.getContactFontColor(context, null));

			convsmap.put("pref_key_use_contact_pic", AppPrefs.isUseContactPic(context, null));

			convsmap.put("pkey_bubble_hyperlink", AppPrefs.isBubbleHyperlinkEnabled(context, null));

			convsmap.put("pkey_bubble_showname", AppPrefs.isBubbleShowName(context, null));

			convsmap.put("pkey_bubble_showdate", AppPrefs.isBubbleShowDate(context, null));

			convsmap.put("pref_editbox_font", AppPrefs.getEditboxFont(context, null));
			convsmap.put("pkey_editbox_font_color", AppPrefs.getEditboxFontColor(context, null));

			convsmap.put(AppPrefs.bubbleColorPrefix, AppPrefs.getCoValue(context));

			convsmap.put("pref_key_background_color", AppPrefs.getBackgroundColor(context, null));

			convsmap.put("pref_composebkg_mode", BackgroundManager.getInstance().getComposeBkgMode(context, null));

			convsmap.put("pref_contact_picture_in_title", AppPrefs.isContactPictureInTitle(context, null));

			BubbleHelper.BubbleStyle style2 = BubbleHelper.loadBubbleStyle(MmsApp.getAppContext(), null, new ThemeResources(), false);

			convsmap.put("pref_colorful_bubble_type", AppPrefs.getColorfulBubbleType(context, null));

			// The four gradient colours are written only when the loaded bubble style is a
			// gradient. The loaded style's own colours are passed as defaults for the getters.
			if (style2.isGradient()) {
				convsmap.put("pkey_rec_start_color", AppPrefs.getRecStartColor(context, null, style2.recBgStartColor));

				convsmap.put("pkey_rec_end_color", AppPrefs.getRecEndColor(context, null, style2.recBgEndColor));

				convsmap.put("pkey_send_start_color", AppPrefs.getSendStartColor(context, null, style2.sendBgStartColor));

				convsmap.put("pkey_send_end_color", AppPrefs.getSendEndColor(context, null, style2.sendBgEndColor));
			}

			convsmap.put("skin_type", AppPrefs.getSkinType(context));

			convsmap.put(AppPrefs.mutedThreadKey, AppPrefs.getUmValue(context));

			if (AppPrefs.hasSetting(context, "pref_personalist_customskin_color", null)) {
				convsmap.put("pref_personalist_customskin_color", AppPrefs.getCustomSkinColor(context, null));
			}

			convsmap.put("theme_version", "5");
			convsmap.put("app_version_name", AppUtils.getVersionName());
			convsmap.put("app_version_code", AppUtils.getVersionCodeInt());

			PrefsXmlSerializer.writeMapXml(convsmap, os);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends an authenticated DELETE for the theme entry with this id.
	 */
	public static void deleteRemoteEntry(Context context, String id) throws Exception {
		String remotepath = RestClient.hostFour + themePath + id;
		RestClient.deleteResource(remotepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
	}

	/**
	 * Despite the name, this performs a GET of themePath plus id with "?fn=" and the file name,
	 * and saves the response to filepath locally.
	 */
	public static void uploadThemeFile(Context context, String id, String filename, String filepath) throws Exception {
		String remotepath = RestClient.hostFour + themePath + id + "?fn=" + filename;
		RestClient.downloadWithDefaultClient(remotepath, filepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
	}

	/**
	 * Builds a theme file URL like uploadThemeFile's, but joins the id and file name with a
	 * segment from convertString instead of the literal "?fn=". No request is made.
	 */
	public static String buildThemeFileUrl(String id, String filename) {
		return RestClient.hostFour + themePath + id + hcautz.getInstance().convertString("A78CFABCE973D0FB") + filename;
	}

	/**
	 * Needs both stored credentials to be non-empty, or it throws AuthenticationException before
	 * any file is written.
	 */
	public static void uploadBackup(Context context, String title, String remark) throws Exception {
		String username = AppPrefs.getTextWithDefault(context);
		String password = AppPrefs.getAccountName2(context);
		if (username == null || "".equals(username) || password == null || "".equals(password)) {
			throw new AuthenticationException(hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String convlistfile = AppPrefs.getFontDirectory();
		String convfile = AppPrefs.getConvThemePath();
		String convlistthumbfile = AppPrefs.getConvListThumbnailPath();
		String convthumbfile = AppPrefs.getConvThumbnailPath();
		// Both snapshot files are regenerated first, so the upload carries the current settings
		// and not older copies.
		saveSettingsSnapshot(context);
		saveThemeStyleSnapshot(context);
		Map<String, String> filemap = new HashMap<String, String>();
		filemap.put("themeconvlist", convlistfile);
		filemap.put("themeconv", convfile);
		File file = new File(convlistthumbfile);
		if (file.exists())
			filemap.put("convlistthumb", convlistthumbfile);
		file = new File(convthumbfile);
		if (file.exists())
			filemap.put("convthumb", convthumbfile);
		// Background images are attached only when their background mode is 1, and only if the
		// file exists. Part names 1 and 3 are the conversation-list portrait and landscape images;
		// 2 and 4 are the compose ones.
		if (BackgroundManager.getInstance().getConvListBkgMode(context) == 1) {

			String bkfile = AppPrefs.backgroundPathConvList;
			file = new File(bkfile);
			if (file.exists())
				filemap.put("fileToUpload1", bkfile);
			bkfile = AppPrefs.backgroundPathConvListLand;
			file = new File(bkfile);
			if (file.exists())
				filemap.put("fileToUpload3", bkfile);
		}

		if (BackgroundManager.getInstance().getComposeBkgMode(context, null) == 1) {
			String bkfile = AppPrefs.backgroundPath;
			file = new File(bkfile);
			if (file.exists())
				filemap.put("fileToUpload2", bkfile);
			bkfile = AppPrefs.backgroundPathLand;
			file = new File(bkfile);
			if (file.exists())
				filemap.put("fileToUpload4", bkfile);
		}

		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("title", title);
		paramsmap.put("remark", remark);
		paramsmap.put("authusername", username);
		paramsmap.put("authpassword", password);
		// This is the only request sent to hostThree. Here the credentials go as form fields
		// instead of being passed to RestClient as arguments.
		String remotepath = RestClient.hostThree + uploadPath;
		RestClient.postMultipartDefault(remotepath, paramsmap, filemap, null);
	}

	/**
	 * Returns the file list of a theme, one map per file with its name under "fn". Returns null
	 * when the server response is null.
	 */
	public static List<HashMap<String, Object>> fetchThemeFiles(Context context, String filename) throws Exception {
		List<HashMap<String, Object>> filelist = null;
		String remotepath = RestClient.hostFour + themePath + filename;
		String ret = RestClient.getWithDefaultClient(remotepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (ret != null) {
			filelist = RestClient.parseJsonList(ret);
		}
		return filelist;
	}

	/**
	 * Lists the account's entries from listPath. Returns null when the response is null.
	 */
	public static List<HashMap<String, Object>> listBackups(Context context) throws Exception {
		List<HashMap<String, Object>> backupList = null;
		String remotepath = RestClient.hostFour + listPath;
		String ret = RestClient.getWithDefaultClient(remotepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (ret != null) {
			backupList = RestClient.parseJsonList(ret);
		}
		return backupList;
	}

	/**
	 * Appends the page number and page size after two convertString segments on queryPath. The URL
	 * is logged before the request.
	 */
	public static List<HashMap<String, Object>> fetchPagedList(Context context, int page, int pagesize) throws Exception {
		List<HashMap<String, Object>> list = null;
		String remotepath = RestClient.hostFour + queryPath + hcautz.getInstance().convertString("534B76309443A711") + page + hcautz.getInstance().convertString("0E322FAB81497A3D") + pagesize;
		AppLog.logMessage("", "queryurl:" + remotepath);

		String ret = RestClient.getWithDefaultClient(remotepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (ret != null) {
			list = RestClient.parseJsonList(ret);
		}
		return list;
	}

	/**
	 * Reads the "count" field of the response. A null response gives 0, the same as an empty
	 * account.
	 */
	public static int fetchCount(Context context) throws Exception {
		int count = 0;
		String remotepath = RestClient.hostFour + countPath;
		String ret = RestClient.getWithDefaultClient(remotepath, AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (ret != null) {
			count = RestClient.getJsonInt(ret, "count");
		}
		return count;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public String getFileName() {
		return fileName;
	}

	public String getRemark() {
		return remark;
	}

	public long getFileSize() {
		return fileSize;
	}

	public Date getBackupDate() {
		return backupDate;
	}

	public int getStatus() {
		return status;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setBackupDate(Date backupDate) {
		this.backupDate = backupDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
