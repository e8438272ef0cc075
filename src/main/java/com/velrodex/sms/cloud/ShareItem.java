/*
 * Fetches shared text items from a remote service and maps the JSON rows into ShareItem objects,
 * which also hold one item's id, short name, content, timestamp, user name and status. Most list
 * queries build a GET URL on RestClient.hostThree, or hostFour for the per-account calls, read
 * JSON rows through RestClient and pass them to parseShareList. Each count query reads the "count"
 * field from a similar URL. Paging uses start and end indexes written straight into the query
 * string. For the parsed list queries, null stands both for a failed request and for an empty
 * result, and status codes 0, 1 and 2 map to labels and colours through getStatusText,
 * getStatusColor and statusColor.
 */
package com.velrodex.sms.cloud;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppPrefs;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShareItem {

	/**
	 * Each of these endpoint values is resolved once, when the class loads, and is only used as
	 * the part joined to a RestClient host field before the query string or id.
	 */
	public static String SHARE_URL = hcautz.getInstance().convertString("9A5FC65EAB4D5EA4");

	public static String LIST_URL = hcautz.getInstance().convertString("7FD1CF5D44EA53EF");

	public static String COUNT_URL = hcautz.getInstance().convertString("C945DBA186B0B4B1");

	public static String SELECT_URL = hcautz.getInstance().convertString("06A3313A08EEA211");

	public static String RECENT_URL = hcautz.getInstance().convertString("879C83DDD74A6BB7");

	public static String ITEM_COUNT_URL = hcautz.getInstance().convertString("7E6C18C80EF2B69C");

	public static String DETAIL_URL = hcautz.getInstance().convertString("E9C5DF2C8649109E13C8B4DC5FC1E4DB");

	public static List<HashMap<String, Object>> queryLocaleList() {

		// The locale parameter is the device default in Locale.toString form, such as "en_US".
		String queryUrl = RestClient.hostThree + SHARE_URL + "?locale=" + Locale.getDefault().toString();		
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		// A null stream makes the method return null rather than an empty list.
		if (in != null) {
			// Rows come back as raw maps, not ShareItem objects; toShortNameArray can turn them
			// into an array of short names.
			return RestClient.parseJsonListFromStream(in);
		}
		return null;
	}

	public static List<ShareItem> queryByArea(int start, int end, String area) {

		// The text joined between area, start and end comes from convertString rather than from
		// literals as in queryPopular.
		String queryUrl = RestClient.hostThree + LIST_URL + "?area=" + area
				+  hcautz.getInstance().convertString("FB7C850565BFCD6EE2FB2201815E03E9") + hcautz.getInstance().convertString("9F953C3936747B72") + start
				+ hcautz.getInstance().convertString("0E322FAB81497A3D") + end;		
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseShareList(RestClient.parseJsonListFromStream(in));
		}
		return null;
	}

	public static int queryNewestCount(String area) {

		String queryUrl = RestClient.hostThree + COUNT_URL + "?area=" + area;
		// newest=1 is appended to the count URL, and the stream is passed on without the null
		// check the list queries use, so the value for a failed request depends on
		// getJsonIntFromStream.
		InputStream in = RestClient.openStream(queryUrl + "&newest=1");

		return RestClient.getJsonIntFromStream(in, "count");
	}

	public static List<ShareItem> queryPopular(int start, int end, String area) {

		String queryUrl = RestClient.hostThree + LIST_URL + "?area=" + area
				+ "&popular=1" + "&start=" + start + "&end=" + end;
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseShareList(RestClient.parseJsonListFromStream(in));
		}
		return null;
	}

	public static int queryPopularCount(String area) {

		String queryUrl = RestClient.hostThree + COUNT_URL + "?area=" + area;
		InputStream in = RestClient.openStream(queryUrl + "&popular=1");

		return RestClient.getJsonIntFromStream(in, "count");
	}

	public static List<ShareItem> queryItems(Context ctx, int start, int end)throws Exception {
		// Unlike the public lists, this reads the whole body as a string through
		// getWithDefaultClient and passes two values read from the preferences of ctx.
		String queryUrl = RestClient.hostFour + DETAIL_URL + "?start=" + start
				+ "&end=" + end;
		// Exceptions from getWithDefaultClient are not caught here and reach the caller through
		// the throws clause.
		String rs = RestClient.getWithDefaultClient(queryUrl, AppPrefs.getTextWithDefault(ctx), AppPrefs.getAccountName2(ctx));

		if (rs != null) {
			return parseShareList(RestClient.parseJsonList(rs));
		}
		return null;
	}

	public static int queryItemCount(Context ctx) throws Exception{

		String queryUrl = RestClient.hostFour + ITEM_COUNT_URL;
		String rs = RestClient.getWithDefaultClient(queryUrl, AppPrefs.getTextWithDefault(ctx), AppPrefs.getAccountName2(ctx));

		if (rs != null) {
			return RestClient.getJsonInt(rs,"count");
		}
		// A null body gives 0, the same value as a real count of zero, so callers cannot tell the
		// two apart.
		return 0;
	}

	public static List<ShareItem> queryByUser(String user, int start, int end,
			String area) {
		
		String queryUrl = RestClient.hostThree + LIST_URL + "?area=" + area
				+ "&byuser=" + user + "&start=" + start + "&end="
				+ end;		
		AppLog.logMessage("", "queryurl:" + queryUrl);

		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseShareList(RestClient.parseJsonListFromStream(in));
		}
		return null;
	}

	public static int queryByUserCount(String user, String area) {

		String queryUrl = RestClient.hostThree + COUNT_URL + "?area=" + area;
		InputStream in = RestClient
				.openStream(queryUrl + "&byuser=" + user);
		return RestClient.getJsonIntFromStream(in, "count");
	}

	public static int queryCategoryCount(int category, String area) {
		String queryUrl = RestClient.hostThree + COUNT_URL + "?area=" + area;
		// Only a positive category adds a filter, so category 0 sends just the area;
		// queryByCategory, by contrast, always sends the category.
		if (category > 0) {
			queryUrl += "&category=" + category;
		}

		InputStream in = RestClient.openStream(queryUrl);
		return RestClient.getJsonIntFromStream(in, "count");
	}

	public static List<ShareItem> queryByCategory(int category, int start,
			int end, String area) {
		String queryUrl = RestClient.hostThree + LIST_URL + "?area=" + area
				+ "&category=" + category + "&start=" + start + "&end=" + end;
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseShareList(RestClient.parseJsonListFromStream(in));
		}
		return null;
	}

	public static List<ShareItem> searchItems(String key, int start, int end,String area) {
		// The single-argument URLEncoder.encode uses the platform default charset, and key must be
		// non-null here, while searchCount accepts null.
		String queryUrl = RestClient.hostThree + LIST_URL + "?area=" + area
				+ "&search=" + URLEncoder.encode(key) + "&start=" + start + "&end=" + end;
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseShareList(RestClient.parseJsonListFromStream(in));
		}
		return null;
	}

	public static int searchCount(String key, String area) {
		String queryUrl = RestClient.hostThree + COUNT_URL + "?area=" + area;

		// A null key leaves the search parameter out entirely.
		if (key != null) {
			queryUrl += "&search=" + URLEncoder.encode(key);
		}
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		return RestClient.getJsonIntFromStream(in, "count");
	}

	// The request result is ignored; this always reports false.
	public static Boolean selectItem(int id, int selects) {
		// The id follows SELECT_URL directly with no separator, and selects is not sent.
		String queryUrl = RestClient.hostThree + SELECT_URL
				+ Integer.toString(id);
		AppLog.logMessage("", "set selected url:" + queryUrl);
		try {
			RestClient.putResource(queryUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getStatusColor(int status) {
		// Codes 2, 1 and 0 get opaque ARGB colours; any other code, such as the -1 that
		// parseStatusList gives an unparsed status, stays 0, which Android treats as fully
		// transparent.
		int c = 0;
		switch (status) {
		case 2:
			c = 0xFFCF4444;
			break;
		case 1:
			c = 0xFF47A700;
			break;
		case 0:
			c = 0xFF738096;
			break;
		}
		return c;
	}

	public static List<ShareItem> parseStatusList(
			List<HashMap<String, Object>> src) {
		// Null or empty input gives null, not an empty list.
		if (src == null || src.size() == 0)
			return null;

		List<ShareItem> list = new ArrayList<ShareItem>(src.size());
		for (int i = 0; i < src.size(); i++) {
			HashMap<String, Object> o = src.get(i);
			// id is cast and parsed outside the try, so a missing or non-numeric id throws and
			// aborts the whole list.
			String id = (String) o.get("id");
			long timestamp = 0;
			int status = -1;
			// Both parses share one try: a bad timestamp skips the status parse too, leaving the
			// defaults 0 and -1.
			try {

				timestamp = Long.parseLong((String) o
						.get("lastModifiedTimestamp"));

				status = Integer.parseInt((String) o.get("status"));
			} catch (Exception e) {

			}
			// The timestamp is stored times 1000, e.g. "1700" becomes 1700000; this constructor
			// fixes shortName and userName.
			list.add(i, new ShareItem(Integer.parseInt(id), (String) o
					.get("content"), timestamp * 1000, status));
		}
		return list;

	}

	public static List<ShareItem> parseShareList(
			List<HashMap<String, Object>> src) {
		if (src == null || src.size() == 0)
			return null;

		List<ShareItem> list = new ArrayList<ShareItem>(src.size());
		for (int i = 0; i < src.size(); i++) {
			HashMap<String, Object> o = src.get(i);
			String id = (String) o.get("id");
			long timestamp = 0;

			try {

				// A missing or non-numeric addTimestamp leaves 0.
				timestamp = Long.parseLong((String) o.get("addTimestamp"));

			} catch (Exception e) {

			}
			// This constructor does not set status, so it stays 0 and getStatusText returns the
			// share_state_pending string; a non-String value in any cast field throws
			// ClassCastException.
			list.add(i, new ShareItem(Integer.parseInt(id), (String) o
					.get("shortName"), (String) o.get("content"), timestamp
					* 1000, (String) o.get("userName")));
		}
		return list;

	}

	public static String[] toShortNameArray(List<HashMap<String, Object>> src) {
		if (src == null || src.size() == 0)
			return null;

		// Indexes match src, so array[i] is the shortName of row i, or null when that row has
		// none.
		String[] array = new String[src.size()];
		for (int i = 0; i < src.size(); i++) {
			HashMap<String, Object> o = src.get(i);
			array[i] = (String) o.get("shortName");
		}
		return array;

	}

	public static String[] toContentArray(List<ShareItem> src) {
		if (src == null || src.size() == 0)
			return null;

		String[] array = new String[src.size()];
		for (int i = 0; i < src.size(); i++) {
			array[i] = src.get(i).getContent();
		}
		return array;

	}

	public static String fetchRecentUrl() {
		String queryUrl = RestClient.hostThree + RECENT_URL + "?locale="
				+ Locale.getDefault().toString();
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {

			// Returns the raw response body as text, not parsed JSON.
			return RestClient.readStreamToString(in);

		}
		return null;
	}

	/**
	 * Holds the parsed server value times 1000, or 0 when missing or unparsable.
	 */
	private long timestamp;
	private String content;
	private int id;
	private String userName;
	/**
	 * 0, 1 or 2 from the server, -1 when parseStatusList cannot parse it, and 0 for items built by
	 * the other constructors.
	 */
	private int status;
	private String shortName;

	/**
	 * Leaves every field at its default, including status 0.
	 */
	public ShareItem() {

	}

	public ShareItem(int id, String shortName, String content) {
		this.id = id;
		this.shortName = shortName;
		this.content = content;

	}

	public ShareItem(int id, String shortName, String content, long timestamp,
			String userName) {
		this.id = id;
		this.shortName = shortName;
		this.content = content;

		this.timestamp = timestamp;
		this.userName = userName;

	}

	/**
	 * Used by parseStatusList; shortName is always "mytext" and userName empty.
	 */
	public ShareItem(int id, String content, long timestamp, int status) {
		this.id = id;
		this.shortName = "mytext";
		this.content = content;

		this.timestamp = timestamp;
		this.userName = "";
		this.status = status;

	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusText(Context ctx) {
		String text = null;
		// Uses the same codes as getStatusColor; any other value, including -1, returns the
		// literal "Normal" instead of a resource string.
		switch (status) {
		case 2:

			text = ctx.getString(ResourceIds.StringRes.share_state_notpass);
			break;
		case 1:
			text = ctx.getString(ResourceIds.StringRes.share_state_shared);
			break;
		case 0:
			text = ctx.getString(ResourceIds.StringRes.share_state_pending);

			break;
		default:
			text = "Normal";
			break;

		}
		return text;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Colour of a status label: pending (0) grey, shared (1) green, not passed (2) red; other
	 * statuses show no label and get the default text colour (black).
	 */
	public static int statusColor(int status) {
		switch (status) {
		case 0:
			return android.graphics.Color.GRAY;
		case 1:
			return 0xFF4CAF50;
		case 2:
			return android.graphics.Color.RED;
		default:
			return android.graphics.Color.BLACK;
		}
	}

}
