/*
 * Holds the metadata of one cloud backup and provides static helpers that call the backup server
 * through RestClient. Each network helper builds a URL from RestClient.hostFour or
 * RestClient.hostTwo plus a path string from hcautz.getInstance().convertString. It passes
 * AppPrefs.getTextWithDefault and AppPrefs.getAccountName2 as the account values for the request.
 * Listing calls return parsed JSON maps, and parseBackupList turns those maps into BackupRecord
 * objects. The upload methods put the shared-preferences XML and whichever of four background
 * image files exist into one multipart request. When the preferences file is missing,
 * writePrefsToFile exports a fresh copy first.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.PrefsXmlSerializer;
import com.velrodex.sms.privacy.ProgressMultipartEntity.DownloadProgressListener;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One backup entry as listed by the server; it is Serializable, so its fields must stay
 * serializable types (Date and String are).
 */
public class BackupRecord implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Byte size of the stored backup; parseBackupList sets 0 when the server sends no size or an
	 * empty one.
	 */
	private long size;
	/**
	 * Set to 1 by the four-argument constructor; parseBackupList never sets it, so parsed records
	 * keep 0.
	 */
	private int mode;
	private String filePath;
	private String name;
	private String remark;
	private Date saveDate;
	private int type;
	private boolean selected;
	private int id;
	/**
	 * Starts at 0; nothing in this class changes it except setStatus.
	 */
	private int status = 0;
	/**
	 * Copied from the server's parts_upload value; only the text "true", in any letter case, gives
	 * true.
	 */
	private boolean partsUpload;
	private boolean checked;
	private String extra;
	/**
	 * Parsed from the server's timestamp string; it is separate from saveDate, which
	 * parseBackupList leaves null.
	 */
	private long timestamp;
	private String memo;
	private int flagB;
	private int version;

	/**
	 * The three values are distinct powers of two, so any combination of them ORed into one int
	 * can be split apart again; they are public and not final, so any caller can reassign them.
	 */
	public static int FLAG_ONE = 1;
	public static int FLAG_TWO = 2;
	public static int FLAG_FOUR = 4;

	public final static String HEX_KEY = "123456789abcdef";

	/**
	 * Like every path constant below, this is computed once while the class loads, so the first
	 * use of BackupRecord calls hcautz.getInstance(), and an error there fails class
	 * initialisation. getBackupList appends this path to hostFour.
	 */
	public static String LIST_PATH = hcautz.getInstance().convertString(
			"EF135ECAD68F14DC");
	/**
	 * Appended to hostTwo by uploadBackup only; the size-checked uploads use TIMING_PATH instead.
	 */
	public static String UPLOAD_PATH = hcautz.getInstance()
			.convertString("3E3F631C3AAEC149FE9687FAF6D99CC1");

	/**
	 * Shared by getBackupItems, getBackupItemsWithCredential, both download methods and
	 * deleteBackup, each of which appends the upload key right after it.
	 */
	public static String ITEM_PATH = hcautz.getInstance().convertString(
			"3E3F201C3AAEC14966F31A5394D99CA4");

	public static String ARCHIVE_PATH = hcautz.getInstance()
			.convertString("E847F83967F2E006");

	/**
	 * Used by removeBackupFile, which sends a delete to hostFour plus this path plus the upload
	 * key.
	 */
	public static String REMOVE_PATH = hcautz.getInstance()
			.convertString("C970FCC216FE6C0E");

	public static String PATH_B = hcautz.getInstance().convertString(
			"962D9B4012F5E482");

	/**
	 * Used by deleteBackupEntry; it differs from deleteBackup and removeBackupFile only in this
	 * path segment.
	 */
	public static String CLEAR_PATH = hcautz.getInstance().convertString(
			"9601BE396C66B259");

	/**
	 * Target of uploadBackupWithSizeCheck, uploadTimingBackup and uploadBackupWithProgress, always
	 * on hostTwo.
	 */
	public static String TIMING_PATH = hcautz.getInstance()
			.convertString("3E3F091C3AAEC14911ABA57C14D930C2");

	public static String PATH_E = hcautz.getInstance().convertString(
			"6738B5C392491A30");

	public static String PATH_F = hcautz.getInstance().convertString(
			"80C44FD16CA7193F");

	public BackupRecord() {

	}

	/**
	 * Builds a local record with mode 1; id, size, saveDate and timestamp keep their zero or null
	 * defaults until set.
	 */
	public BackupRecord(int dataType, String name, String remark,
			String filePath) {

		this.name = name;
		this.remark = remark;
		this.filePath = filePath;
		this.type = dataType;
		this.mode = 1;

	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPartsUpload(boolean partsUpload) {
		this.partsUpload = partsUpload;
	}

	public String getFilePath() {
		return filePath;
	}

	public long getSize() {
		return this.size;
	}

	public int getMode() {
		return mode;
	}

	public String getName() {
		return name;

	}

	public String getRemark() {
		return remark;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isPartsUpload() {
		return partsUpload;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	public int getFlagB() {
		return flagB;
	}

	public void setFlagB(int flagB) {
		this.flagB = flagB;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Sends a GET to hostFour plus LIST_PATH and returns the JSON rows without converting them to
	 * records. A null body gives null, and exceptions from RestClient propagate to the caller.
	 */
	public static List<HashMap<String, Object>> getBackupList(Context act)
			throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append(RestClient.hostFour).append(LIST_PATH);

		String body = RestClient.getWithDefaultClient((builder.toString()),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
		if (body != null) {
			return RestClient.parseJsonList(body);
		}
		return null;
	}

	/**
	 * Appends nextPage, row and label, each after its own converted query fragment, to hostFour
	 * plus "/bl2". For example, page 2, 20 rows and label 0 put the numbers 2, 20 and 0 into the
	 * URL in that order. The rows go through parseBackupList, so an empty page returns null rather
	 * than an empty list.
	 */
	public static List<BackupRecord> getBackupPage(Context context, int nextPage,
			int row, int label) throws Exception {
		String url = RestClient.hostFour
				+ "/bl2"
				+ hcautz.getInstance().convertString("60704DC628AD7A8CFC4F01F45829BCE3") + nextPage
				+ hcautz.getInstance().convertString("9F953C3936747B72") + row
				+ hcautz.getInstance().convertString("0E322FAB81497A3D") + label;
		String body = RestClient.getWithDefaultClient(url,
				AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (body != null) {
			List<HashMap<String, Object>> beans = RestClient.parseJsonList(body);
			return parseBackupList(beans);
		}
		return null;
	}

	/**
	 * The tag is concatenated as given, so it must already be valid inside a URL. As with
	 * getBackupPage, both a null body and an empty result come back as null.
	 */
	public static List<BackupRecord> getBackupListByTag(Context context, String tag)
			throws Exception {
		String url = RestClient.hostFour
				+ "/btl"
				+ hcautz.getInstance().convertString(
						"607F6178B9D39F768E880A94C940B39AC875E20821306720C27B51F8BE2A97DB2E9F36DB98050C46")
				+ tag;
		String body = RestClient.getWithDefaultClient(url,
				AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (body != null) {
			List<HashMap<String, Object>> beans = RestClient.parseJsonList(body);
			return parseBackupList(beans);
		}
		return null;
	}

	/**
	 * Reads the "count" field through RestClient.getJsonInt. A null body gives 0, so the caller
	 * cannot tell a failed request from an account with no backups.
	 */
	public static int getBackupCount(Context context, int label) throws Exception {
		String url = RestClient.hostFour
				+ "/bc2"
				+ hcautz.getInstance().convertString("60704DC628AD7A8CFC4F01F45829BCE3") + label;
		String body = RestClient.getWithDefaultClient(url,
				AppPrefs.getTextWithDefault(context), AppPrefs.getAccountName2(context));
		if (body != null) {
			return RestClient.getJsonInt(body, "count");
		}
		return 0;
	}

	/**
	 * Expects the body to be a JSON array whose first element is a string that itself holds a JSON
	 * object. For example, the body
	 * ["{\"settings_count\":1,\"sms_count\":3,\"mms_count\":0,\"total\":100,\"used\":4}"] yields a
	 * map with those five integers. If any of the five keys is missing, getInt throws
	 * JSONException, and no partial map is returned.
	 */
	public static Map<String, Object> getBackupStats(Context act) throws Exception {

		StringBuilder bc2 = new StringBuilder();
		bc2.append(RestClient.hostFour);
		bc2.append("/bc2");
		bc2.append(hcautz.getInstance().convertString(
				"20305794BB8FC758678D8A27212277BD4529B51E9F811934"));
		String body = RestClient.getWithDefaultClient((bc2.toString()),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
		if (body != null) {
			Map<String, Object> stats = new HashMap<String, Object>();
			JSONArray sJsonArray = new JSONArray(body);
			String result = sJsonArray.getString(0);
			JSONObject statsJson = new JSONObject(result);
			stats.put("settings_count", statsJson.getInt("settings_count"));
			stats.put("sms_count", statsJson.getInt("sms_count"));
			stats.put("mms_count", statsJson.getInt("mms_count"));
			stats.put("total", statsJson.getInt("total"));
			stats.put("used", statsJson.getInt("used"));

			return stats;
		}
		return null;
	}

	/**
	 * Lists the items of one upload by appending uploadKey to hostFour plus ITEM_PATH; it returns
	 * the raw maps, or null when the body is null.
	 */
	public static List<HashMap<String, Object>> getBackupItems(Context act,
			String uploadKey) throws Exception {

		StringBuilder b = new StringBuilder();
		b.append(RestClient.hostFour).append(ITEM_PATH).append(uploadKey);

		String body = RestClient.getWithDefaultClient((b.toString()),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
		if (body != null) {
			return RestClient.parseJsonList(body);
		}
		return null;
	}

	/**
	 * Same request as getBackupItems, but sent through getWithCredential with the given cookie in
	 * addition to the account values.
	 */
	public static List<HashMap<String, Object>> getBackupItemsWithCredential(
			String cookie, Context act, String uploadKey) throws Exception {

		StringBuilder b = new StringBuilder();
		b.append(RestClient.hostFour).append(ITEM_PATH).append(uploadKey);

		String body = RestClient.getWithCredential(cookie, (b.toString()),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
		if (body != null) {
			return RestClient.parseJsonList(body);
		}
		return null;
	}

	/**
	 * Appends "?fn=" and path unencoded after the item URL and hands the target filePath to
	 * RestClient, which writes the download there; the method itself returns nothing and reports
	 * failure only by exception.
	 */
	public static void downloadBackupFile(Context act, String uploadKey,
			String path, String filePath) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append(RestClient.hostFour).append(ITEM_PATH).append(uploadKey)
				.append("?fn=").append(path);
		RestClient.downloadWithDefaultClient(builder.toString(),
				filePath, AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
	}

	/**
	 * Same URL as downloadBackupFile, but it goes through downloadToFileWithKey with the key and
	 * the progress listener passed straight through.
	 */
	public static void downloadBackupWithKey(String key, Context act,
			String uploadKey, String path, String filePath,
			DownloadProgressListener pro) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append(RestClient.hostFour).append(ITEM_PATH).append(uploadKey)
				.append("?fn=").append(path);
		RestClient.downloadToFileWithKey(key, builder.toString(),
				filePath, AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act), pro);
	}

	/**
	 * Deletes the resource at hostFour plus ITEM_PATH plus uploadKey, the same URL that
	 * getBackupItems reads.
	 */
	public static void deleteBackup(Context act, String uploadKey)
			throws Exception {
		RestClient.deleteResource(new StringBuilder()
				.append(RestClient.hostFour).append(ITEM_PATH)
				.append(uploadKey).toString(),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
	}

	public static void removeBackupFile(Context act, String uploadKey)
			throws Exception {
		RestClient.deleteResource(new StringBuilder()
				.append(RestClient.hostFour).append(REMOVE_PATH)
				.append(uploadKey).toString(),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
	}

	public static void deleteBackupEntry(Context act, String uploadKey)
			throws Exception {
		RestClient.deleteResource(new StringBuilder()
				.append(RestClient.hostFour).append(CLEAR_PATH)
				.append(uploadKey).toString(),
				AppPrefs.getTextWithDefault(act),
				AppPrefs.getAccountName2(act));
	}

	/**
	 * Returns null, not an empty list, for a null or empty input, so every caller must null-check.
	 * Each value is cast to String, so a non-String value throws ClassCastException. A missing or
	 * non-numeric id, backupType, timestamp or version throws NumberFormatException and loses the
	 * whole list. A missing parts_upload throws NullPointerException because toString is called on
	 * it. mode, status and saveDate are left at their defaults.
	 */
	public static List<BackupRecord> parseBackupList(
			List<HashMap<String, Object>> list) {
		if (list == null || list.size() == 0) {
			return null;
		}
		List<BackupRecord> records = new ArrayList<BackupRecord>(list.size());
		BackupRecord record = null;
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = list.get(i);
			record = new BackupRecord();
			record.setId(Integer.parseInt((String) map.get("id")));
			record.setType(Integer.parseInt((String) map.get("backupType")));
			record.setFilePath((String) map.get("backupFilePath"));
			record.setName((String) map.get("backupName"));
			record.setRemark((String) map.get("backupRemark"));

			record.setTimestamp(Long.parseLong((String) map.get("timestamp")));

			// An empty or absent size becomes 0; for example "2048" gives 2048, while "" gives 0
			// instead of throwing.
			String filesize = (String) map.get("backupFileSize");
			if (filesize == null || "".equals(filesize)) {
				record.setSize(0);
			} else {
				record.setSize(Long.valueOf(filesize));
			}

			// toString lets this accept either a Boolean or a String from the JSON parser.
			record.setPartsUpload(Boolean.parseBoolean(map.get("parts_upload")
					.toString()));
			record.setVersion(Integer.parseInt((String) map.get("version")));

			records.add(record);
		}
		return records;
	}

	/**
	 * Checks the account values before touching any file; if either is null or empty, it throws
	 * AuthenticationException and nothing is uploaded. This variant has no size check and no
	 * progress listener. It posts to hostTwo plus UPLOAD_PATH with literal part names fileToUpload
	 * through fileToUpload4.
	 */
	public static void uploadBackup(Context context, String fileName,
			String remark) throws Exception {

		String name = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		if (name == null || "".equals(name) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(hcautz.getInstance()
					.convertString(
							"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		// filePath starts as the app's shared-preferences file; it is replaced by the export path
		// only when that file does not exist.
		String filePath = AppPaths.getSharedPrefsFile(context);
		// The export name starts with the cached device id, so each device gets its own export
		// path.
		String xmlFile = CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");

		// No shared prefs file: export the default preferences instead
		if (!AppUtils.fileExists2(filePath)) {
			// writePrefsToFile catches its own errors, so the upload continues even if the export
			// could not be written.
			writePrefsToFile(context, xmlFile);
			filePath = xmlFile;
		}
		Map<String, String> filesMap = new HashMap<String, String>();
		filesMap.put("fileToUpload", filePath);

		// Each background path is added only if the file exists; the path must be non-null,
		// because new File(null) throws NullPointerException.
		String filePath1 = AppPrefs.backgroundPathConvList;
		File f = new File(filePath1);
		if (f.exists()) {
			filesMap.put("fileToUpload1", filePath1);
		}

		String filePath2 = AppPrefs.backgroundPath;
		f = new File(filePath2);
		if (f.exists()) {
			filesMap.put("fileToUpload2", filePath2);
		}

		String filePath3 = AppPrefs.backgroundPathConvListLand;
		f = new File(filePath3);
		if (f.exists()) {
			Map<String, String> filesMap2 = new HashMap<String, String>();
			filesMap.put("fileToUpload3", filePath3);
		}

		String filePath4 = AppPrefs.backgroundPathLand;
		f = new File(filePath4);
		if (f.exists()) {
			filesMap.put("fileToUpload4", filePath4);
		}

		// The form fields carry the backup name, the remark and the two account values under keys
		// produced by convertString.
		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put(hcautz.getInstance().convertString(
				"E8D942BE8F674D0300C40880C0B70941"), fileName);
		parametersMap.put(hcautz.getInstance().convertString(
				"F211135549DD179336DF060F442F17CC"), remark);
		parametersMap.put(hcautz.getInstance().convertString(
				"DBE011F443C8BB1C34114CB985A4DA70"), name);
		parametersMap.put(hcautz.getInstance().convertString(
				"A4E1CE499B382581CD20FE56C5EFDF83"), accountName);

		RestClient.postMultipartDefault(
				new StringBuilder().append(RestClient.hostTwo)
						.append(UPLOAD_PATH).toString(), parametersMap,
				filesMap, null);

		// Runs whether or not an export was written in this call; the xmlFile path is removed
		// either way.
		AppUtils.deleteFile(xmlFile);
	}

	/**
	 * Returns false when the files would not fit or when the post throws, and true after a
	 * successful post. A missing account still throws AuthenticationException instead of returning
	 * false.
	 */
	public static boolean uploadBackupWithSizeCheck(Context context,
			String fileName, String remark, long reserve, long remain)
			throws Exception {

		String name = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		if (name == null || "".equals(name) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(hcautz.getInstance()
					.convertString(
							"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String filePath = AppPaths.getSharedPrefsFile(context);
		String xmlFile = CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");

		if (!AppUtils.fileExists2(filePath)) {
			writePrefsToFile(context, xmlFile);
			filePath = xmlFile;
		}
		Map<String, String> filesMap = new HashMap<String, String>();
		// Unlike uploadBackup, the multipart part names here come from convertString rather than
		// from literal strings.
		filesMap.put(hcautz.getInstance().convertString(
				"F10AE3E9ABC6D365A4DAA262D53ECBC8"), filePath);

		// The total starts with the preferences file and adds each existing image. For example,
		// with reserve 10000000 and remain 9500000, files totalling 600000 give 10100000, which is
		// greater than reserve, so the method returns false without any network call.
		long backupSize = AppUtils.getFileLength(filePath);

		String filePath1 = AppPrefs.backgroundPathConvList;
		File f = new File(filePath1);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10AD5E9ABC6D365087731F0723E8ECB"), filePath1);
			backupSize += AppUtils.getFileLength(filePath1);
		}

		String filePath2 = AppPrefs.backgroundPath;
		f = new File(filePath2);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A48E9ABC6D3654EAEAD10153EF98C"), filePath2);
			backupSize += AppUtils.getFileLength(filePath2);
		}

		String filePath3 = AppPrefs.backgroundPathConvListLand;
		f = new File(filePath3);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A0CE9ABC6D36526D1E8BBDB3EAA2F"), filePath3);
			backupSize += AppUtils.getFileLength(filePath3);
		}

		String filePath4 = AppPrefs.backgroundPathLand;
		f = new File(filePath4);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A84E9ABC6D3651514C3D0A13E3DCF"), filePath4);
			backupSize += AppUtils.getFileLength(filePath4);
		}

		// Skip the upload when the files would not fit in the remaining space
		if (backupSize + remain > reserve) {
			// The export is removed before the early return so it is not left behind when the
			// upload is skipped.
			AppUtils.deleteFile(xmlFile);
			return false;
		}

		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put(hcautz.getInstance().convertString(
				"E8D942BE8F674D0300C40880C0B70941"), fileName);
		parametersMap.put(hcautz.getInstance().convertString(
				"F211135549DD179336DF060F442F17CC"), remark);
		parametersMap.put(hcautz.getInstance().convertString(
				"DBE011F443C8BB1C34114CB985A4DA70"), name);
		parametersMap.put(hcautz.getInstance().convertString(
				"A4E1CE499B382581CD20FE56C5EFDF83"), accountName);

		// Any exception from the post becomes false after its stack trace is printed. The finally
		// block removes the export whether the post succeeds or fails.
		try {
			RestClient.postMultipartDefault(new StringBuilder()
					.append(RestClient.hostTwo).append(TIMING_PATH)
					.toString(), parametersMap, filesMap, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			AppUtils.deleteFile(xmlFile);
		}
		return true;

	}

	/**
	 * Runs the same file gathering and size check as uploadBackupWithSizeCheck. It then adds the
	 * timing fields and two fixed fields, and posts through postMultipartWithKey so the uuid and
	 * the progress listener reach RestClient.
	 */
	public static boolean uploadTimingBackup(String uuid, Context context,
			String fileName, String remark, long reserve, long remain,
			Map<String, Object> timingInfo, DownloadProgressListener listener)
			throws Exception {

		String name = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		if (name == null || "".equals(name) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(hcautz.getInstance()
					.convertString(
							"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String filePath = AppPaths.getSharedPrefsFile(context);
		String xmlFile = CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");

		if (!AppUtils.fileExists2(filePath)) {
			writePrefsToFile(context, xmlFile);
			filePath = xmlFile;
		}
		Map<String, String> filesMap = new HashMap<String, String>();
		filesMap.put(hcautz.getInstance().convertString(
				"F10AE3E9ABC6D365A4DAA262D53ECBC8"), filePath);

		long backupSize = AppUtils.getFileLength(filePath);

		String filePath1 = AppPrefs.backgroundPathConvList;
		File f = new File(filePath1);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10AD5E9ABC6D365087731F0723E8ECB"), filePath1);
			backupSize += AppUtils.getFileLength(filePath1);
		}

		String filePath2 = AppPrefs.backgroundPath;
		f = new File(filePath2);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A48E9ABC6D3654EAEAD10153EF98C"), filePath2);
			backupSize += AppUtils.getFileLength(filePath2);
		}

		String filePath3 = AppPrefs.backgroundPathConvListLand;
		f = new File(filePath3);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A0CE9ABC6D36526D1E8BBDB3EAA2F"), filePath3);
			backupSize += AppUtils.getFileLength(filePath3);
		}

		String filePath4 = AppPrefs.backgroundPathLand;
		f = new File(filePath4);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A84E9ABC6D3651514C3D0A13E3DCF"), filePath4);
			backupSize += AppUtils.getFileLength(filePath4);
		}

		if (backupSize + remain > reserve) {
			AppUtils.deleteFile(xmlFile);
			return false;
		}

		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put(hcautz.getInstance().convertString(
				"E8D942BE8F674D0300C40880C0B70941"), fileName);
		parametersMap.put(hcautz.getInstance().convertString(
				"F211135549DD179336DF060F442F17CC"), remark);
		parametersMap.put(hcautz.getInstance().convertString(
				"DBE011F443C8BB1C34114CB985A4DA70"), name);
		parametersMap.put(hcautz.getInstance().convertString(
				"A4E1CE499B382581CD20FE56C5EFDF83"), accountName);
		// With a null timingInfo both timing fields are left out. Otherwise each value is cast to
		// String, and because this happens outside the try, a non-String value throws
		// ClassCastException to the caller and the export is not removed.
		if (timingInfo != null) {
			parametersMap.put(
					hcautz.getInstance().convertString(
							"5DFA6DEE53C471676BB476982AC7B06B"),
					(String) timingInfo.get("timingUuid"));
			parametersMap.put((hcautz.getInstance().convertString(
					"B1BA42D2A155545C00C40880C01B0941")), (String) timingInfo
					.get("timingName"));
		}
		// Two further form fields, each sent with the fixed value "1" on every timing upload.
		parametersMap.put(hcautz.getInstance().convertString(
				"E598298F349A6ACD"), "1");
		parametersMap.put(hcautz.getInstance().convertString(
				"751FBA51800727BC"), "1");

		try {
			// Only the post sits inside the try, so only its failures turn into a false return;
			// errors from building the file list or the parameters propagate.
			RestClient.postMultipartWithKey(uuid, new StringBuilder()
					.append(RestClient.hostTwo).append(TIMING_PATH)
					.toString(), parametersMap, filesMap, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			AppUtils.deleteFile(xmlFile);
		}
		return true;

	}

	/**
	 * Same as uploadTimingBackup without the timing fields and the two fixed "1" fields; the uuid
	 * and the listener still go to postMultipartWithKey.
	 */
	public static boolean uploadBackupWithProgress(String uuid, Context context,
			String fileName, String remark, long reserve, long remain,
			DownloadProgressListener listener) throws Exception {

		String name = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		if (name == null || "".equals(name) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(hcautz.getInstance()
					.convertString(
							"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String filePath = AppPaths.getSharedPrefsFile(context);
		String xmlFile = CommonUtils.getCachedDeviceId()
				+ hcautz.getInstance().convertString(
						"71FF249CEF97FC60C08DD3C666D3072BA3E56A2A8663FAB4");

		if (!AppUtils.fileExists2(filePath)) {
			writePrefsToFile(context, xmlFile);
			filePath = xmlFile;
		}
		Map<String, String> filesMap = new HashMap<String, String>();
		filesMap.put(hcautz.getInstance().convertString(
				"F10AE3E9ABC6D365A4DAA262D53ECBC8"), filePath);

		long backupSize = AppUtils.getFileLength(filePath);

		String filePath1 = AppPrefs.backgroundPathConvList;
		File f = new File(filePath1);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10AD5E9ABC6D365087731F0723E8ECB"), filePath1);
			backupSize += AppUtils.getFileLength(filePath1);
		}

		String filePath2 = AppPrefs.backgroundPath;
		f = new File(filePath2);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A48E9ABC6D3654EAEAD10153EF98C"), filePath2);
			backupSize += AppUtils.getFileLength(filePath2);
		}

		String filePath3 = AppPrefs.backgroundPathConvListLand;
		f = new File(filePath3);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A0CE9ABC6D36526D1E8BBDB3EAA2F"), filePath3);
			backupSize += AppUtils.getFileLength(filePath3);
		}

		String filePath4 = AppPrefs.backgroundPathLand;
		f = new File(filePath4);
		if (f.exists()) {
			filesMap.put(hcautz.getInstance().convertString(
					"F10A84E9ABC6D3651514C3D0A13E3DCF"), filePath4);
			backupSize += AppUtils.getFileLength(filePath4);
		}

		if (backupSize + remain > reserve) {
			AppUtils.deleteFile(xmlFile);
			return false;
		}

		Map<String, String> parametersMap = new HashMap<String, String>();
		parametersMap.put(hcautz.getInstance().convertString(
				"E8D942BE8F674D0300C40880C0B70941"), fileName);
		parametersMap.put(hcautz.getInstance().convertString(
				"F211135549DD179336DF060F442F17CC"), remark);
		parametersMap.put(hcautz.getInstance().convertString(
				"DBE011F443C8BB1C34114CB985A4DA70"), name);
		parametersMap.put(hcautz.getInstance().convertString(
				"A4E1CE499B382581CD20FE56C5EFDF83"), accountName);

		try {
			RestClient.postMultipartWithKey(uuid, new StringBuilder()
					.append(RestClient.hostTwo).append(TIMING_PATH)
					.toString(), parametersMap, filesMap, listener);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			AppUtils.deleteFile(xmlFile);
		}
		return true;

	}

	/**
	 * Creates the parent directory first, so new FileOutputStream does not fail on a missing
	 * folder. Then it copies every entry of the default SharedPreferences into a new map and
	 * serialises that map as XML into the file. Any exception is printed and swallowed, so callers
	 * cannot tell whether the file was written.
	 */
	public static void writePrefsToFile(Context context, String xmlFile) {
		CommonUtils.ensureParentDirectory(xmlFile);
		try {
			FileOutputStream fos = new FileOutputStream(xmlFile);
			Map<String, Object> exportMap = new HashMap<String, Object>();
			Map<String, ?> orig = CommonUtils.getDefaultPreferences(context)
					.getAll();
			// An empty or null preference map leaves exportMap empty, and an XML file is still
			// written.
			if (orig != null && orig.size() > 0) {
				Set<String> keys = orig.keySet();
				for (String key : keys) {
					exportMap.put(key, orig.get(key));
				}
			}
			PrefsXmlSerializer.writeXml(exportMap, fos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
