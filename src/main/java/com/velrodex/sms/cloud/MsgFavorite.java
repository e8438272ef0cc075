/*
 * Models a message saved as a favourite on the remote service and wraps the calls that add, list,
 * count, update and delete favourites. Each call reads the credential and account name from
 * AppPrefs and passes them with a RestClient request built from a host base plus a path. The two
 * add methods reject a missing or empty credential or account before any network call by throwing
 * AuthenticationException; the other calls pass whatever AppPrefs returns. List replies become
 * maps through RestClient.parseJsonList and then objects through parseFavorites.
 */
package com.velrodex.sms.cloud;

import android.content.ContentValues;
import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;

public class MsgFavorite implements Serializable {
	/**
	 * Neither parser nor constructor sets this; it stays 0 unless setSubType is called.
	 */
	private int subType;
	private boolean stared;
	/**
	 * The path fields are public and non-final, so reassigning any of them changes every later
	 * request that uses it.
	 */
	public static String favoritesPath = "/mybx";
	public static String favoritesListPath = "/mybxl";
	/**
	 * Ends in a slash because deleteFavorite and updateFavorite append the message id directly
	 * after it.
	 */
	public static String favoriteItemPath = "/mybxs/";
	public static String favoritesCountPath = "/mybxc";
	private int msgType;
	private int msgId;
	private String phoneNumber;
	private String contactName;
	private String msgContent;
	private long timestamp;

	public MsgFavorite() {

	}

	/**
	 * msgId, stared and subType stay at their defaults; parseFavorites sets those through setters
	 * instead.
	 */
	public MsgFavorite(int msgtype, String phoneNumber, String contactName,
			String msgContent, long timestamp) {
		this.msgType = msgtype;
		this.phoneNumber = phoneNumber;
		this.contactName = contactName;
		this.msgContent = msgContent;
		this.timestamp = timestamp;
	}

	/**
	 * Sends a DELETE to favoriteItemPath followed by the id; for example, id 7 gives hostFour +
	 * "/mybxs/7".
	 */
	public static void deleteFavorite(Context context, int msgId)
			throws Exception {

		String url = RestClient.hostFour + MsgFavorite.favoriteItemPath + msgId;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		RestClient.deleteResource(url, credential, accountName);

	}

	/**
	 * Posts five form fields whose names come from convertString. They carry the type and
	 * timestamp as decimal text, plus number, name and content as given.
	 */
	public static void addFavorite(Context context, int type, String number,
			String name, String content, long timestamp) throws Exception {
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		// Both values are checked before the request is built, so no POST is sent without
		// credentials; null and "" are both rejected.
		if (credential == null || "".equals(credential) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(
					hcautz
							.getInstance()
							.convertString(
									"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String url = RestClient.hostFour + MsgFavorite.favoritesPath;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(hcautz.getInstance().convertString("9090016E2BAC939C"),
				Integer.toString(type));
		dataMap.put(hcautz.getInstance().convertString("659C00AE8AADD808"),
				number);
		dataMap.put(hcautz.getInstance().convertString("F7A4A614749A4429"),
				name);
		dataMap.put(hcautz.getInstance().convertString("F7767F7548247423"),
				content);
		dataMap.put(hcautz.getInstance().convertString("71AB2405B5188394"),
				Long.toString(timestamp));
		RestClient.postWithBasicAuth(url, credential, accountName, dataMap);

	}

	/**
	 * Unlike addFavorite, this posts to RestClient.hostThree with the local /msgfav path and
	 * copies ten ContentValues entries as strings. A key missing from cv is sent with a null
	 * value, because getAsString returns null for it.
	 */
	public static void addFavoriteValues(Context context, ContentValues cv)
			throws Exception {
		final String MSG_FILTER_URL = "/msgfav";

		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);
		if (credential == null || "".equals(credential) || accountName == null
				|| "".equals(accountName)) {
			throw new AuthenticationException(hcautz.getInstance().convertString("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D"));
		}
		String url = RestClient.hostThree + MSG_FILTER_URL;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put(hcautz.getInstance().convertString("968FC3AC616D13A4"), cv.getAsString("pn"));
		dataMap.put(hcautz.getInstance().convertString("D481C37F7B6E7732"), cv.getAsString("msgtype"));
		dataMap.put(hcautz.getInstance().convertString("75FC6F1DF503A725"), cv.getAsString("type"));
		dataMap.put(hcautz.getInstance().convertString("3D02E046433747DF"), cv.getAsString("subject"));
		dataMap.put(hcautz.getInstance().convertString("C2A8D86C4D864141"), cv.getAsString("data"));
		dataMap.put(hcautz.getInstance().convertString("71AB2405B5188394"), cv.getAsString("date"));
		dataMap.put(hcautz.getInstance().convertString("2A9684DD0E9448E5"), cv.getAsString("sub_cs"));
		dataMap.put(hcautz.getInstance().convertString("78FF2BF8319D0C27"), cv.getAsString("network_type"));
		dataMap.put(hcautz.getInstance().convertString("DDD7BACE28F3B5CB"), cv.getAsString("locked"));
		dataMap.put(hcautz.getInstance().convertString("0E24619367E33CF3"), cv.getAsString("hash"));
		RestClient.postWithBasicAuth(url, credential, accountName, dataMap);
	}

	/**
	 * start, end and sort go into the query in that order. A null response gives null, and a reply
	 * with no entries also ends as null once parseFavorites sees it.
	 */
	public static List<MsgFavorite> listFavorites(Context context, int sort,
			int start, int end) throws Exception {
		String url = RestClient.hostFour + favoritesListPath + "?start="
				+ start + "&end=" + end + "&sort=" + sort;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		String responseString = RestClient.getWithDefaultClient(url, credential,
				accountName);

		if (responseString != null) {
			List<HashMap<String, Object>> jsondocList = RestClient
					.parseJsonList(responseString);
			return parseFavorites(jsondocList);
		}
		return null;
	}

	public static int getFavoriteCount(Context context) throws Exception {
		String url = RestClient.hostFour + favoritesCountPath;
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
	 * Sends the same count request as getFavoriteCount with stared=1 added, and returns 0 when the
	 * response is null.
	 */
	public static int getStaredCount(Context context) throws Exception {
		String url = RestClient.hostFour + favoritesCountPath + "?stared=1";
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
	 * Returns null for null or empty input. Each document must hold numeric strings under id,
	 * timestamp and msgType; otherwise parseInt or parseLong throws NumberFormatException and no
	 * list is returned.
	 */
	public static List<MsgFavorite> parseFavorites(
			List<HashMap<String, Object>> jsonList) {
		if (jsonList != null && jsonList.size() != 0) {
			List<MsgFavorite> favsList = new ArrayList<MsgFavorite>(
					jsonList.size());
			for (int i = 0; i < jsonList.size(); i++) {
				HashMap<String, Object> doc = jsonList.get(i);
				MsgFavorite favorites = new MsgFavorite();

				favorites.setMsgId(Integer.parseInt((String) doc.get("id")));
				String starString = (String) doc.get("stared");
				// Only the exact string "0" clears the star. A missing stared key (null) or any
				// other value, such as "1" or "false", counts as starred.
				if ("0".equals(starString)) {
					favorites.setStared(false);
				} else {
					favorites.setStared(true);
				}
				favorites.setMsgContent((String) doc.get("msgContent"));
				// Example: 1600 in the response is stored as 1600000.
				favorites.setTimestamp(Long.parseLong((String) doc
						.get("timestamp")) * 1000); // s to ms
				favorites.setContactName((String) doc.get("contactName"));
				favorites.setPhoneNumber((String) doc.get("phoneNumber"));
				favorites.setMsgType(Integer.parseInt((String) doc.get("msgType")));
				favsList.add(favorites);
			}
			return favsList;

		}
		return null;
	}

	/**
	 * Calls RestClient.putWithCredential on the same per-id URL that deleteFavorite uses, sending
	 * nothing beyond the credentials.
	 */
	public static void updateFavorite(Context context, int msgId)
			throws Exception {
		String url = RestClient.hostFour + favoriteItemPath + msgId;
		String credential = AppPrefs.getTextWithDefault(context);
		String accountName = AppPrefs.getAccountName2(context);

		RestClient.putWithCredential(url, credential, accountName);
	}

	public String getContactName() {
		return contactName;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getSubType() {
		return subType;
	}

	public boolean isStared() {
		return stared;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setStared(boolean stared) {
		this.stared = stared;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

}
