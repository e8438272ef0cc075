/*
 * Models a scheduled backup record on the remote service, together with its nested backup records,
 * and wraps the calls that list, summarise and delete these records. Each call joins
 * RestClient.hostFour with a path from convertString, sends the AppPrefs credential and account
 * name, and parses the JSON reply. listTimings passes RestClient.parseJsonList output to
 * parseTimings. parseTimings in turn parses each entry's brs string into BackupRecord objects.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimingBackup implements Serializable {

	/**
	 * The wrapper-typed fields stay null until set. parseTimings fills timingId, saveTimestamp and
	 * size but never status, so getStatus can return null.
	 */
	private Integer timingId;
	private String timingName;
	private String timingUuid;
	private Long saveTimestamp;
	/**
	 * parseTimings does not fill saveDate, locked, enabled or description, so they keep null or
	 * false.
	 */
	private Date saveDate;
	private Long size;
	private boolean locked;
	private boolean enabled;
	private Integer status;
	private String description;
	private int timingOs;
	private List<BackupRecord> brs;

	/**
	 * Computed once when the class loads; public and non-final, so reassigning it affects every
	 * later request.
	 */
	public static String summaryPath = hcautz.getInstance().convertString("4D2E3F27210B9A08");
	public static String timingsPath = hcautz.getInstance().convertString("5E7F678E94E06A1C");
	public static String timingItemPath = hcautz.getInstance().convertString("CF9D78D68399AE5F");
	private static final long serialVersionUID = 1L;

	public TimingBackup() {

	}

	/**
	 * Returns null for null or empty input. Each entry must hold numeric strings under id,
	 * saveTimestamp, size and timingOs, or a NumberFormatException ends the parse with no list.
	 */
	public static List<TimingBackup> parseTimings(
			List<HashMap<String, Object>> jsonList) {
		if (jsonList != null && jsonList.size() != 0) {
			List<TimingBackup> timings = new ArrayList<TimingBackup>(
					jsonList.size());
			for (int i = 0; i < jsonList.size(); i++) {
				HashMap<String, Object> doc = jsonList.get(i);
				TimingBackup timing = new TimingBackup();
				timing.setTimingId(Integer.parseInt((String) doc.get("id")));

				timing.setTimingName((String) doc.get("timingName"));
				timing.setTimingUuid((String) doc.get("timingUuid"));
				timing.setSaveTimestamp(Long.parseLong((String) doc
						.get("saveTimestamp")));

				timing.setSize(Long.parseLong((String) doc.get("size")));
				timing.setTimingOs(Integer.parseInt((String) doc.get("timingOs")));
				// brs holds a JSON array as text and is parsed in two steps:
				// RestClient.parseJsonList turns it into maps, then BackupRecord.parseBackupList
				// turns those into records.
				timing.setBrs(BackupRecord.parseBackupList(RestClient.parseJsonList((String) doc.get("brs"))));
				timings.add(timing);

			}
			return timings;

		}
		return null;
	}

	/**
	 * Returns whatever RestClient.deleteResource reports for the DELETE on timingItemPath followed
	 * by the uuid.
	 */
	public static boolean deleteTiming(Context context, String timingUuid)
			throws Exception {
		String url = RestClient.hostFour + timingItemPath + timingUuid;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		return RestClient.deleteResource(url, credential, accountName);

	}

	/**
	 * Reads only the first element of the JSON array. An empty array, or a missing count key,
	 * makes getString or getInt throw JSONException to the caller; a null response gives null.
	 */
	public static Map<String, Object> getTimingSummary(Context context)
			throws Exception {

		String url = RestClient.hostFour + summaryPath;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);

		if (responseString != null) {
			Map<String, Object> summary = new HashMap<String, Object>();
			JSONArray summaryArr = new JSONArray(responseString);

			JSONObject summaryJson = new JSONObject(summaryArr.getString(0));

			// The four values are stored as Integer objects under the same key names as in the
			// response.
			summary.put("count", summaryJson.getInt("count"));
			summary.put("settings_count", summaryJson.getInt("settings_count"));
			summary.put("sms_count", summaryJson.getInt("sms_count"));
			summary.put("mms_count", summaryJson.getInt("mms_count"));

			return summary;
		}
		return null;

	}

	/**
	 * Strings from convertString come before sort, start and end in that order. A null response
	 * yields null, and so does a reply with no entries once parseTimings sees it.
	 */
	public static List<TimingBackup> listTimings(Context context, int sort,
			int start, int end) throws Exception {
		String url = RestClient.hostFour + timingsPath + hcautz.getInstance().convertString("60704DC628AD7A8CFC4F01F45829BCE3")+ sort + hcautz.getInstance().convertString("9F953C3936747B72")+ start
				+ hcautz.getInstance().convertString("0E322FAB81497A3D")+ end;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);

		if (responseString != null) {
			List<HashMap<String, Object>> jsondocList = RestClient
					.parseJsonList(responseString);

			return parseTimings(jsondocList);
		}
		return null;
	}

	public void setTimingUuid(String timingUuid) {
		this.timingUuid = timingUuid;
	}

	
	public Integer getStatus() {
		return status;
	}

	public List<BackupRecord> getBrs() {
		return brs;
	}

	public Integer getTimingId() {
		return timingId;
	}

	public String getDescription() {
		return description;
	}

	public Date getSaveDate() {
		return saveDate;
	}

	public Long getSaveTimestamp() {
		return saveTimestamp;
	}

	public Long getSize() {
		return size;
	}

	public String getTimingName() {
		return timingName;
	}

	public int getTimingOs() {
		return timingOs;
	}

	public String getTimingUuid() {
		return timingUuid;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setBrs(List<BackupRecord> brs) {
		this.brs = brs;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTimingId(Integer timingId) {
		this.timingId = timingId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public void setSaveTimestamp(Long saveTimestamp) {
		this.saveTimestamp = saveTimestamp;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setTimingName(String timingName) {
		this.timingName = timingName;
	}

	public void setTimingOs(int timingOs) {
		this.timingOs = timingOs;
	}

}
