/*
 * Models a file stored on the remote service and wraps the HTTP calls that list, count, delete,
 * annotate and measure quota for those files. Each static call builds a URL from
 * RestClient.hostFour plus a path string and reads the credential and account name from AppPrefs.
 * It then passes both to a RestClient method. Listing replies go through one of two parsers:
 * parseJsonMaps turns a JSON array into String-valued maps, and parseFiles turns such maps into
 * CloudFile objects. The path strings are computed once when the class loads; listPath and
 * countPath are public and non-final, so assigning them elsewhere changes every later listing or
 * count request.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONArray;
import org.json.JSONObject;

public class CloudFile implements Serializable {

	private String content;
	private String fileName;
	private String fileExt;
	private String contentType;
	private String saveName;
	/**
	 * This value comes from the response's "type" key, while fileType further down comes from
	 * "fileType"; both are -1 when parsing failed.
	 */
	private int type; 
	
	/**
	 * This is the shared prefix for per-file URLs: updateFileComment, deleteFile, removeFile and
	 * getFileDownloadUrl all append the file id directly after it.
	 */
	public static final String fileBasePath=hcautz.getInstance().convertString("2FF8A360F4458C98");
	public static String listPath =hcautz.getInstance().convertString("4D26E989CC511208");
	public static String countPath = hcautz.getInstance().convertString("2B89CE441E899125");
	public static final String quotaPath = hcautz
			.getInstance()
			.convertString(
					"62EF9B4DF64B6B9F8CB01FD815C924B7");

	/**
	 * parseFiles uses this constructor, mapping fileId to id, logicFileType to fileType and path
	 * to filePath. contentType, data and downloaded are not set here.
	 */
	public CloudFile(int fileId, String content, long fileSize, String userId,
			long lastModified, int logicFileType, String thumbPath, int status,
			String saveName, String fileName, String path, String ext, int type) {
		this.id = fileId;
		this.content = content;
		this.fileSize = fileSize;
		this.userId = userId;
		this.lastModified = lastModified;
		this.fileType = logicFileType;
		this.thumbPath = thumbPath;
		this.status = status;
		this.saveName = saveName;
		this.fileName = fileName;
		this.filePath = path;
		this.fileExt = ext;
		this.type = type;
	}

	/**
	 * Every field keeps its Java default (null, 0 or false) until a setter fills it.
	 */
	public CloudFile() {

	}

	/**
	 * The comment is sent as form field "c" through RestClient.putFormWithCredential to the file's
	 * URL, and any exception from RestClient reaches the caller.
	 */
	public static void updateFileComment(Context context, String fileId,
			String comment) throws Exception {
		String url = RestClient.hostFour +fileBasePath
				+ fileId ;
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("c", comment);
		// Both values are read from AppPrefs on every call, so a change of account takes effect on
		// the next request without any cached state here.
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		RestClient.putFormWithCredential(url, credential, accountName, paramMap);

	}

	/**
	 * Returns null, not an empty list, when jsonList is null or empty, so callers must check for
	 * null. Each value is cast to String, so a map holding another value type throws
	 * ClassCastException.
	 */
	public static List<CloudFile> parseFiles(
			List<HashMap<String, Object>> jsonList) {
		if (jsonList != null && jsonList.size() != 0) {
			List<CloudFile> filesList = new ArrayList<CloudFile>(jsonList.size());
			for (int i = 0; i < jsonList.size(); i++) {
				HashMap<String, Object> doc = jsonList.get(i);
				String fileId = "";
				String content = "";
				long fileSize = 0;
				String userId = "";
				String thumbPath = "";
				String saveName = "";
				String fileName = "";
				String path = "";
				String ext = "";
				// These defaults mark values that could not be read: size 0, lastModified 1, and
				// -1 for the three int codes.
				long lastModified = 1;
				int type = -1;
				int fileType = -1;
				int status = -1;

				fileId = (String) doc.get("id");
				content = (String) doc.get("content");

				userId = (String) doc.get("userID");
				thumbPath = (String) doc.get("thumbPath");

				saveName = (String) doc.get("fileSaveName");
				fileName = (String) doc.get("fileName");
				path = (String) doc.get("path");
				ext = (String) doc.get("fileExt");

				// values parsed before a failure are kept, the rest keep their defaults
				try {
					// Example: with fileSize "2048", lastModifiedTimestamp "1700" and no type key,
					// parseInt(null) throws. The file keeps size 2048 and lastModified 1700, while
					// type, fileType and status stay -1.
					fileSize = Long.parseLong((String) doc.get("fileSize"));
					lastModified = Long.parseLong((String) doc
							.get("lastModifiedTimestamp"));
					type = Integer.parseInt((String) doc.get("type"));
					fileType = Integer.parseInt((String) doc.get("fileType"));
					status = Integer.parseInt((String) doc.get("status"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The id is parsed outside the try, so a missing or non-numeric id throws
				// NumberFormatException out of parseFiles and no list is returned at all.
				filesList.add(new CloudFile(Integer.parseInt(fileId), content,
						fileSize, userId, lastModified, fileType, thumbPath,
						status, saveName, fileName, path, ext, type));
			}
			return filesList;

		}
		return null;

	}

	/**
	 * Sends a DELETE to the file's URL. The boolean that RestClient.deleteResource returns is
	 * discarded here, so failure shows only as an exception.
	 */
	public static void deleteFile(Context context, String fileId)
			throws Exception {
		String url = RestClient.hostFour+ fileBasePath
				+ fileId;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		RestClient.deleteResource(url, credential, accountName);

	}
	
	/**
	 * Builds the same URL and sends the same DELETE request as deleteFile.
	 */
	public static void removeFile(Context context, String fileId)
			throws Exception {
		String url = RestClient.hostFour+ fileBasePath
				+ fileId;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		RestClient.deleteResource(url, credential, accountName);

	}
	
	/**
	 * Every exception is caught and turned into false. true means only that
	 * RestClient.downloadWithDefaultClient, given the file id and the new name, returned without
	 * throwing.
	 */
	public static boolean renameFile(Context context, String fileId,String newname) {
		
		try {
			
			String credential = AppPrefs.getTextWithDefault(context);
			String accountName = AppPrefs.getAccountName2(context);
			RestClient.downloadWithDefaultClient(fileId, newname, credential, accountName);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		

	
	}

	/**
	 * Returns a map with keys total and used, or null when the response is empty or any step
	 * fails. Only AuthenticationException is rethrown, so callers can tell a rejected login apart
	 * from other failures.
	 */
	public static HashMap<String, Long> getQuota(Context context)
			throws AuthenticationException {
		
		String url = RestClient.hostFour + quotaPath;
		try {
			String credential = AppPrefs.getTextWithDefault(context);
			String accountName = AppPrefs.getAccountName2(context);

			String responseString = RestClient.getWithDefaultClient(url, credential,
					accountName);
		   AppLog.logMessage("", "res:"+ responseString);
			if (TextUtils.isEmpty(responseString))
				return null;
			JSONObject jsonObj = new JSONObject(responseString);

			// String.valueOf followed by parseLong accepts both a JSON number and a numeric
			// string, for example 1073741824 or "1073741824". A missing key makes jsonObj.get
			// throw JSONException, which ends in the null return.
			long total = Long.parseLong(String.valueOf(jsonObj.get("total")));
			long used = Long.parseLong(String.valueOf(jsonObj.get("used")));

			HashMap<String, Long> quotaMap = new HashMap<String, Long>();
			quotaMap.put("total", total);
			quotaMap.put("used", used);

			return quotaMap;
		} catch (Exception e) {
			// The instanceof check lets the checked AuthenticationException escape the broad
			// catch, while every other exception is printed and swallowed.
			if(e instanceof AuthenticationException){
				throw (AuthenticationException)e;
			}
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Holds the file's raw bytes; only setData fills it, and neither parser nor either constructor
	 * does.
	 */
	private byte[] data;

	private int id;
	private long fileSize;
	private int fileType;
	private String filePath;

	private String thumbPath;

	private String userId;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public String getSaveName() {
		return saveName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The name is appended as the fn query parameter exactly as given. For example, id 42 and name
	 * a.txt give hostFour + fileBasePath + "42?fn=a.txt".
	 */
	public static String getFileDownloadUrl(String fileId,String filename) {		
		return RestClient.hostFour + fileBasePath
				+ fileId+ "?fn="+filename;
	}

	/**
	 * Converts a JSON array of objects into one String-valued map per object. Returns null for an
	 * empty array or for any parse error, because the catch swallows every exception.
	 */
	public static List<HashMap<String, Object>> parseJsonMaps(
			String responseString) {

		try {
			JSONArray jsonArr = new JSONArray(responseString);

			if (jsonArr.length() > 0) {
				List<HashMap<String, Object>> jsonList = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < jsonArr.length(); i++) {
					// getString yields each element's JSON text, which is then parsed again into
					// its own JSONObject.
					String jsonStr = jsonArr.getString(i);
					JSONObject doc = new JSONObject(jsonStr);
					HashMap<String, Object> filedataMap = new HashMap<String, Object>();
					// names() and toJSONArray(names) return keys and values in matching order, so
					// index j pairs each key with its value, and getString renders numbers and
					// booleans as text. An object with no keys makes names() null, which throws
					// inside the try, so the whole call returns null.
					JSONArray jsonKeyArr = doc.names();
					JSONArray jsonVlueArr = doc.toJSONArray(jsonKeyArr);
					for (int j = 0; j < jsonVlueArr.length(); j++) {
						filedataMap.put(jsonKeyArr.getString(j),
								jsonVlueArr.getString(j));
					}
					// Every map gets a "byte" key mapped to null, so containsKey("byte") is true
					// even though no bytes are loaded.
					filedataMap.put("byte", null);
					jsonList.add(filedataMap);
				}
				return jsonList;
			}
		} catch (Exception e) {

		}
		return null;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * Fetches the whole list without paging. A null response gives null, and parseJsonMaps also
	 * gives null for an empty array.
	 */
	public static List<HashMap<String, Object>> listAllFileMaps(Context context)
			throws Exception {
		String url = RestClient.hostFour + listPath;
		AppLog.logMessage("", "queryurl:" + url);
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);
		if (responseString != null) {
			return parseJsonMaps(responseString);
		}
		return null;
	}

	/**
	 * Sends the same request as listFilesPage but returns raw maps from parseJsonMaps instead of
	 * CloudFile objects. start and end are appended after strings from convertString.
	 */
	public static List<HashMap<String, Object>> listFileMapsPage(Context context,
			int start, int end) throws Exception {
		String url = RestClient.hostFour + listPath
				+ hcautz.getInstance().convertString("534B76309443A711")+ start
				+ hcautz.getInstance().convertString("0E322FAB81497A3D")+ end;
		AppLog.logMessage("", "queryurl:" + url);
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);
		if (responseString != null) {
			return parseJsonMaps(responseString);
		}
		return null;
	}

	/**
	 * Returns 0 for a null response as well as whatever RestClient.getJsonInt yields, so 0 does
	 * not tell an empty store apart from a missing reply.
	 */
	public static int getFileCount(Context context) throws Exception {
		String url = RestClient.hostFour + countPath;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);
		if (responseString != null) {
			return RestClient.getJsonInt(responseString, "count");
		}
		return 0;
	}

	/**
	 * Parses through RestClient.parseJsonList and then parseFiles, so a page with no entries comes
	 * back as null rather than as an empty list.
	 */
	public static List<CloudFile> listFilesPage(Context context, int start,
			int end) throws Exception {
		String url = RestClient.hostFour + listPath
				+ hcautz.getInstance().convertString("534B76309443A711")+  start
				+ hcautz.getInstance().convertString("0E322FAB81497A3D")+  end;
		AppLog.logMessage("", "queryurl:" + url);
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);
		if (responseString != null) {
			List<HashMap<String, Object>> jsonList = RestClient
					.parseJsonList(responseString);
			return parseFiles(jsonList);
		}
		return null;
	}

	/**
	 * Filled from the response's status key, or -1 when that value could not be parsed.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	private long lastModified;
	/**
	 * Neither parser nor either constructor sets this flag; it stays false until setDownloaded is
	 * called.
	 */
	private boolean downloaded;

	public long getLastModified() {
		return lastModified;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

}
