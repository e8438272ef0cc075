/*
 * Models one server event and keeps local copies of events in the HcSysProvider activity table.
 * syncEvents reads the newest local row and takes the larger of its activity_id and the id saved
 * in default preferences. It asks the server for newer events through fetchEvents and parseEvents
 * and inserts each result. Then saveLatestState writes the newest row's activity_id and nid back
 * to preferences under "_id" and "nid". The other static queries read the same table for the
 * newest, unread or given id, and fromCursor turns a row back into an instance.
 */
package com.velrodex.sms.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.velrodex.annotation.KM;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are package-private plain values so Gson can fill them by name from each element of the
 * events array; fromCursor and syncEvents map them to columns, with ca stored in sale_tatus.
 */
@KM
public class ActivityItem  implements Serializable{

	public static final int NO_READ = 0;
	public static final int READED = 1;
	public static final int SALE_NORMAL = 0;
	public static final int SALE_ONSALE = 1;
	public static final int SALE_NEWS = 2;
	public static final int READ_ACT_ID = 0;
	public static final int DEFALUT_ACT_ID = -1;
	public static final String PREFS_KEY_ACT_NID = "nid";
	public static final String PREFS_KEY_ACT_ID = "_id";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Directory segment placed before the file name by getActivityFilePath and
	 * getActivityImagePath.
	 */
	private static final String filePathString = ".activities";
	
	
	public static String urlString = RestClient.hostThree + "/ipskin?qt=ver";
	public static String SKIN_BLUE_PREVIEW = RestClient.hostTwo + "/skins/fa/blue/index.htm";
	public static String SKIN_BLACK_PREVIEW = RestClient.hostTwo + "/skins/fa/black/index.htm";
	public static String SKIN_IPHONE_PREVIEW = RestClient.hostTwo + "/skins/fa/iphone/index.htm";
	
	public  static String RESOURCE_HCSKIN = RestClient.hostThree + "/skin?qt=si&type=1&start=0&end=30";

	public class ActivityKind {
		public static final int KIND_NONE = 0;
		public static final int KIND_ONE = 1;
		public static final int KIND_TWO = 2;
		public static final int KIND_THREE = 3;
		public static final int KIND_FOUR = 4;
	};

	int id;
	int nid;
	String body;
	int joinCount;
	String keyword;
	long limitTime;
	/**
	 * Read back by fromCursor but not written by syncEvents, and neither is joinCount.
	 */
	int read;
	int ca;
	long time;
	String title;
	int type;
	String url01;
	String url02;

	/**
	 * Reads the row at the cursor's current position, so the caller must move the cursor first;
	 * all thirteen mapped columns must be present in the result.
	 */
	public static ActivityItem fromCursor(Cursor cursor) {

		ActivityItem item = new ActivityItem();
		item.setId(cursor.getInt(cursor.getColumnIndex("activity_id")));
		item.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
		item.setBody(cursor.getString(cursor.getColumnIndex("body")));
		item.setJoinCount(cursor.getInt(cursor.getColumnIndex("join_count")));
		item.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		item.setLimitTime(cursor.getLong(cursor.getColumnIndex("limit_time")));
		item.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		item.setCa(cursor.getInt(cursor.getColumnIndex("sale_tatus")));
		item.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
		item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		item.setUrl01(cursor.getString(cursor.getColumnIndex("url01")));
		item.setUrl02(cursor.getString(cursor.getColumnIndex("url02")));

		return item;
	}

	/**
	 * Builds the events query from the app version code, the URL-encoded version name and default
	 * locale, the last nid and the last event id; for nid 3 and lastEventId 120 the tail is
	 * "&nid=3&l=<locale>&leid=120". Returns null when RestClient yields no stream, otherwise
	 * whatever parseEvents produces.
	 */
	private static List<ActivityItem> fetchEvents(int nid, int lastEventId) {
		int versionCode = AppUtils.getVersionCodeInt();
		String versionName = AppUtils.getVersionName();

		String queryurl = RestClient.hostThree + File.separatorChar + "nes?os=1&vc=" + versionCode + "&vn=" + Uri.encode(versionName) + "&nid=" + nid + "&l=" + Uri.encode(Locale.getDefault().toString()) + "&leid=" + lastEventId;

		AppLog.logMessage("", "queryurl:" + queryurl);

		InputStream in = RestClient.openStream(queryurl);
		if (in != null) {
			return parseEvents(in);
		} else
			return null;
	}

	/**
	 * Filters rows whose read is not 1, highest activity_id first, and returns that id, or 0 when
	 * there are none; only the first row is used.
	 */
	public static int latestUnreadActivityId(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, null, "read<>?", new String[] { "1" }, "activity_id desc limit 2");
			if (c != null && c.moveToFirst()) {
				return c.getInt(c.getColumnIndex("activity_id"));
			} else {
				return 0;
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Highest activity_id in the table regardless of read state, or 0 when the table is empty.
	 */
	public static int latestActivityId(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, null, null, null, "activity_id DESC LIMIT 1");

			if (c != null && c.moveToNext()) {
				return c.getInt(c.getColumnIndex("activity_id"));
			} else {
				return 0;
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * For eid 42 this gives hostThree + "/nes?rt=p&eid=42", since the separator is '/' on Android.
	 */
	public static String buildEventUrl(int eid) {
		String result = RestClient.hostThree + File.separatorChar + "nes?rt=p&eid=" + eid;
		return result;
	}

	/**
	 * Joins the cached device id value, the string from hcautz.getInstance().a1, the .activities
	 * directory and the name; getActivityImagePath uses the same prefix with "<aid>.png", so aid 7
	 * ends in "/.activities/7.png".
	 */
	public static String getActivityFilePath(String name) {
		return CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF069CEF97FC601BC40AEC1363A656") + filePathString + File.separatorChar + name;
	}

	public static String getActivityImagePath(int aid) {
		return CommonUtils.getCachedDeviceId() + hcautz.getInstance().a1("71FF069CEF97FC601BC40AEC1363A656") + filePathString + File.separatorChar + aid + ".png";
	}

	/**
	 * True when at least one row has this activity_id; a query that throws, or a null cursor,
	 * yields false.
	 */
	public static boolean existsActivity(Context context, int aid) {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, new String[] { "_id" }, "activity_id ==?", new String[] { aid + "" }, "activity_id desc limit 1");
			 
			if (cursor != null)
				count = cursor.getCount();
		} catch (Exception e) {
			// a failed query counts as not found
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (count > 0)
			return true;
		else
			return false;
	}
	
	
	/**
	 * Counts rows whose read is not 1; because the sort argument also carries "limit 2", the
	 * result is capped at 2 where the provider passes it into its SQL.
	 */
	public static int countUnread(Context context) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, null, "read <>?", new String[]{"1"}, "activity_id desc limit 2");
			return c != null ? c.getCount() : 0;
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Expects a JSON object with an int "nid" and an array "events"; Gson maps each array element
	 * to an ActivityItem and every item then gets the top-level nid. A JSONException leaves items
	 * null, so the caller sees null; a Gson parse error is not caught here and reaches the catch
	 * in syncEvents.
	 */
	private static List<ActivityItem> parseEvents(InputStream is) {
		String jsonString = RestClient.readStreamToString(is);
		List<ActivityItem> items = null;
		try {
			
			JSONObject response = new JSONObject(jsonString);
			Gson gson = new Gson();
			int nid = response.getInt("nid");

			items = gson.fromJson(response.getJSONArray("events").toString(), new com.google.gson.reflect.TypeToken<List<ActivityItem>>() {}.getType());
			for (ActivityItem ac : items) {
				ac.setNid(nid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * commit writes synchronously, so the values are stored before the method returns.
	 */
	private static void saveSyncState(int actId, int nid, Context context) {
		SharedPreferences.Editor prefs = CommonUtils.getDefaultPreferences(context).edit();
		prefs.putInt(PREFS_KEY_ACT_ID, actId);
		prefs.putInt("nid", nid);
		prefs.commit();
	}

	/**
	 * Returns true once a list came back, even an empty one, and also if an insert later throws,
	 * since the catch does not reset list; false when the fetch yields null or fails before
	 * returning.
	 */
	public static boolean syncEvents(Context context) {
		int nid = 0;
		int eventId = 0;
		Cursor c = null;
		List<ActivityItem> list = null;
		try {
			c = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, null, null, null, "activity_id desc limit 1 ");
			if (c != null && c.moveToFirst()) {
				eventId = c.getInt(c.getColumnIndex("activity_id"));
				nid = c.getInt(c.getColumnIndex("nid"));
			}

			// The stored id defaults to -1, so with an empty table and no saved id eventId stays
			// 0; with newest local 100 and saved 120, the request uses leid 120.
			int localEvetId = CommonUtils.getDefaultPreferences(context).getInt(PREFS_KEY_ACT_ID, -1);
			if (eventId < localEvetId) {
				eventId = localEvetId;
			}
			list = fetchEvents(nid, eventId);
			if (list != null) {
				for (ActivityItem item : list) {
					ContentValues cv = new ContentValues();
					cv.put("activity_id", item.getId());
					cv.put("nid", item.getNid());
					cv.put("body", item.getBody());
					cv.put("keyword", item.getKeyword());
					cv.put("limit_time", item.getLimitTime());
					cv.put("sale_tatus", item.getCa());
					cv.put("time", item.getTime());
					cv.put("type", item.getType());
					cv.put("url01", item.getUrl01());
					cv.put("url02", item.getUrl02());
					cv.put("title", item.getTitle());
					context.getContentResolver().insert(HcSysProvider.SY_ACTIVITY_URI, cv);
				}
				// Runs after all inserts so the saved id and nid come from the newest row now in
				// the table, not from the server list.
				saveLatestState(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null)
				c.close();
		}
		return list != null;
	}

	/**
	 * Leaves preferences untouched when the table is empty.
	 */
	public static void saveLatestState(Context context) {
		Cursor csr = null;
		try {
			csr = context.getContentResolver().query(HcSysProvider.SY_ACTIVITY_URI, null, null, null, "activity_id DESC LIMIT 1");
			if (csr != null && csr.moveToNext()){
				saveSyncState(csr.getInt(csr.getColumnIndex("activity_id")), csr.getInt(csr.getColumnIndex("nid")), context);
			}
		} finally{
			if(csr != null)
				csr.close();
		}
	}

	public String getBody() {
		return body;
	}

	public int getCa() {
		return ca;
	}

	public int getId() {
		return id;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public String getKeyword() {
		return keyword;
	}

	public long getLimitTime() {
		return limitTime;
	}

	public int getNid() {
		return nid;
	}

	public int getRead() {
		return read;
	}

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl01() {
		return url01;
	}

	public String getUrl02() {
		return url02;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCa(int ca) {
		this.ca = ca;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setLimitTime(long limitTime) {
		this.limitTime = limitTime;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl01(String url01) {
		this.url01 = url01;
	}

	public void setUrl02(String url02) {
		this.url02 = url02;
	}

}
