/*
 * Gathers static helpers for the e-card feature. It builds request URLs on the resource base and
 * sends them through HttpClient2, reading list replies as typed lists and count replies as JSON.
 * It reads card layout JSON from storage into one map per view. It lays out a folder tree under
 * the external cache, and each folder getter creates its folder when called. A
 * point-in-quadrilateral test checks a point against the line through each side. The last seen
 * locale is kept in the "locale" preferences; when it differs, downloads are cancelled and the
 * locale-dependent cache folders are deleted.
 */
package com.velrodex.sms.cardborder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.velrodex.ecard.model.HcEcard;
import com.velrodex.ecard.model.HcEcardCategory;
import com.velrodex.ecard.model.HcEcardTopic;
import com.velrodex.sms.helper.StringHelper;
import com.velrodex.sms.http.HttpClient2;
import com.velrodex.sms.http.HttpRequest;
import com.google.gson.reflect.TypeToken;
import com.velrodex.sms.resource.AppResources;
import com.velrodex.sms.imagefilter.RemoteApi;
import com.velrodex.sms.imagefilter.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcardUtil {
	private static final String LOG_TAG = "HcCardCommonUtil";
	/**
	 * Starts as TYPE_SINGLE through the static block below; being public and mutable, any caller
	 * may change it for all others.
	 */
	public static int currentMode;
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_DOUBLE = 2;
	public static float scaleX, scaleY;
	/**
	 * Used as a regular expression by getPrefix through String.split, so any new value must be a
	 * valid pattern.
	 */
	public static String SEPARATOR = "_";

	public static String getPrefix(Object key) {
		// Takes the text before the first separator, so "abc_12" gives "abc". A key with no
		// separator comes back whole. split drops trailing empty strings, so "___" gives an empty
		// array and the else branch returns "".
		String[] parts = ImageUtils.toStringSafe(key).split(SEPARATOR);
		if (parts.length > 0) {
			return parts[0];
		} else {
			return "";
		}
	}

	static {
		currentMode = TYPE_SINGLE;
	}

	public static final String STATIC_BASE_URL = StringHelper
			.processUrl("https://static.cardsite.example/static");

	public static String ecardBaseUrl = StringHelper
			.processUrl("https://res.cardsite.example/resources");
	public static String LOCAL_RES_URL = "http://203.0.113.247:8090/res";

	public static String CARD_PATH = "/hcecard/";
	public static String CATEGORY_LIST_PATH = "/hceccs";
	public static String CARD_COUNT_PATH = "/hcecardc";
	public static String CARD_LIST_PATH = "/hcecards";
	public static String FUNC_PATH = "/hcectf";

	public static String ECARD_DIR = "/velrodex/ecard/";
	public static String CARDS_DIR = ".ecards/";
	public static String GREETS_DIR = "greets/";

	public static String BORDERS_DIR = ".borders/";
	public static String PREVIEW_DIR = ".pre/";
	public static String PREVIEW_ROOT_DIR = ".pre/";
	public static String CATEGORY_DIR = ".cate/";
	public static String TOPIC_DIR = ".topic/";

	public static String getEcardViewUrl(String code) {
		return ecardBaseUrl + CARD_PATH + code
				+ "?new_mode=true&ecard_view=true&l=" + Locale.getDefault()
				+ "&os=1";
	}

	public static String getEcardFileUrl(int cardID, String fileName) {
		return ecardBaseUrl + "/hcect/" + cardID + "?fn=" + fileName + "&l="
				+ Locale.getDefault();
	}

	/**
	 * On the first call nothing is stored yet, so the current locale is saved and true is
	 * returned; this call can therefore write preferences as well as read them.
	 */
	public static boolean isLocaleUnchanged(Context context) {
		SharedPreferences spf = context.getSharedPreferences("locale", 0);
		String ln = spf.getString("name", "");
		if (ln.equals("")) {
			spf.edit()
					.putString("name", ImageUtils.toStringSafe(Locale.getDefault()))
					.commit();
			return true;
		}
		// Compares the locale's string form, such as "en_US", with the saved one; only an exact
		// match counts as unchanged.
		if (ImageUtils.toStringSafe(Locale.getDefault()).equals(ln)) {
			return true;
		}
		return false;
	}

	// Tests the point against the four sides of the quadrilateral
	public static boolean isPointInQuad(Point2 leftTop, Point2 rightTop,
			Point2 rightBottom, Point2 leftBottom, Point2 testPoint) {
		// Each side runs from one corner to the next, going around the quad. With y increasing
		// upward, take corners (0,10),(10,10),(10,0),(0,0) and the point (5,5). The sides give
		// 10-5=5, -5+10=5, -5 and -5, so the sign rules below hold and the point is inside; (15,5)
		// fails on the right side with -5.
		Line topSide = Line.fromPoints(leftTop, rightTop);
		Line rightSide = Line.fromPoints(rightTop, rightBottom);
		Line bottomSide = Line.fromPoints(rightBottom, leftBottom);
		Line leftSide = Line.fromPoints(leftBottom, leftTop);
		if (Line.signedDistance(topSide, testPoint) >= 0
				&& Line.signedDistance(rightSide, testPoint) >= 0
				&& Line.signedDistance(bottomSide, testPoint) <= 0
				&& Line.signedDistance(leftSide, testPoint) <= 0) {
			return true;
		}
		return false;
	}

	// Line in the form slope * x + intercept - vertical * y = 0
	static class Line {
		/**
		 * For a vertical side this is set to -1; otherwise it is the real slope of the side.
		 */
		double slope;
		double intercept;
		/**
		 * Set to 1 for an ordinary side and 0 for a vertical one, so the y term drops out of
		 * signedDistance when the side is vertical.
		 */
		double vertical;

		Line(double slope, double intercept, double vertical) {
			this.slope = slope;
			this.intercept = intercept;
			this.vertical = vertical;
		}

		static Line fromPoints(Point2 p1, Point2 p2) {
			// Two equal points give 0/0, which is NaN and is rejected. Equal x with different y
			// gives an infinite slope, handled as a vertical side.
			double slope = (p1.y - p2.y) / (p1.x - p2.x);
			if (Double.isNaN(slope)) {
				throw new NumberFormatException("The points are same!");
			}
			double intercept;
			double vertical;
			if (Double.isInfinite(slope)) {
				// A vertical side is stored as -x + p1.x = 0, so slope=-1, intercept=p1.x,
				// vertical=0. For example, (3,0),(3,9) becomes -x + 3.
				slope = -1;
				intercept = p1.x;
				vertical = 0;
			} else {
				// The y-intercept of the line through both points, derived from y = slope*x + b.
				intercept = (p1.x * p2.y - p2.x * p1.y) / (p1.x - p2.x);
				vertical = 1;
			}
			return new Line(slope, intercept, vertical);
		}

		static double signedDistance(Line line, Point2 point) {
			// Not a true distance, since it is not normalised. Only its sign matters to
			// isPointInQuad: positive means the point is below a non-vertical line, or left of a
			// vertical one.
			return line.slope * point.x + line.intercept - line.vertical
					* point.y;
		}
	}

	public static class Point2 {
		double x;
		double y;

		public Point2(double x, double y) {
			this.x = x;
			this.y = y;
		}
	}

	public static List<HashMap<String, Object>> parseViewElements(
			String ecardjsonFilePath) {
		List<HashMap<String, Object>> viewsItems = new ArrayList<HashMap<String, Object>>();

		// readStreamAsString returns null only when no stream could be opened, and in that case
		// the method returns null rather than an empty list.
		InputStream in = ImageUtils.openInputStreamForPath(ecardjsonFilePath);
		String jsonCode = readStreamAsString(in);
		if (jsonCode != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonCode);
				jsonObject = jsonObject.getJSONObject("view");

				// children is read as text and parsed again as an array.
				JSONArray array = new JSONArray(jsonObject.getString("children")
						.toString());

				for (int i = 0; i < array.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					// A child that is not an object, or lacks any key read for its type, throws.
					// The catch below then ends the loop, so the method returns the views parsed
					// so far.
					jsonObject = (JSONObject) array.get(i);
					String viewType = jsonObject.getString("viewType");
					map.put("viewType", viewType);
					// Children whose viewType is neither "image" nor "text" are skipped.
					// Coordinates and sizes are kept as strings, while editable is stored as a
					// Boolean.
					if ("image".equals(viewType)) {
						map.put("androidX", jsonObject.getString("androidX"));
						map.put("androidY", jsonObject.getString("androidY"));
						map.put("androidWidth",
								jsonObject.getString("androidWidth"));
						map.put("androidHeight",
								jsonObject.getString("androidHeight"));
						map.put("editable", jsonObject.getBoolean("editable"));
						map.put("defaultImageUrl",
								jsonObject.getString("defaultImageUrl"));
						viewsItems.add(map);
					} else if ("text".equals(viewType)) {
						map.put("androidX", jsonObject.getString("androidX"));
						map.put("androidY", jsonObject.getString("androidY"));
						map.put("androidWidth",
								jsonObject.getString("androidWidth"));
						map.put("androidHeight",
								jsonObject.getString("androidHeight"));
						map.put("defaultText",
								jsonObject.getString("defaultText"));
						map.put("androidFontName",
								jsonObject.getString("androidFontName"));
						map.put("androidFontSize",
								jsonObject.getString("androidFontSize"));
						map.put("androidLineHeight",
								jsonObject.getString("androidLineHeight"));
						map.put("fontColor",
								jsonObject.getString("fontColor"));
						map.put("align",
								jsonObject.getString("align"));
						viewsItems.add(map);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return viewsItems;
		}

		return null;
	}

	public static List<HashMap<String, String>> parseViewElementsAsStrings(
			String ecardjsonFilePath) {
		List<HashMap<String, String>> viewsItems = new ArrayList<HashMap<String, String>>();

		InputStream in = ImageUtils.openInputStreamForPath(ecardjsonFilePath);
		String jsonCode = readStreamAsString(in);
		if (jsonCode != null) {
			try {
				JSONObject jsonObject = new JSONObject(jsonCode);
				jsonObject = jsonObject.getJSONObject("view");

				JSONArray array = new JSONArray(jsonObject.getString("children")
						.toString());

				for (int i = 0; i < array.length(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					jsonObject = (JSONObject) array.get(i);
					String viewType = jsonObject.getString("viewType");
					map.put("viewType", viewType);
					if ("image".equals(viewType)) {
						map.put("androidX", jsonObject.getString("androidX"));
						map.put("androidY", jsonObject.getString("androidY"));
						map.put("androidWidth",
								jsonObject.getString("androidWidth"));
						map.put("androidHeight",
								jsonObject.getString("androidHeight"));
						// Unlike parseViewElements, editable is kept as its string form here, and
						// text views get no align entry.
						map.put("editable", jsonObject.getString("editable"));
						map.put("defaultImageUrl",
								jsonObject.getString("defaultImageUrl"));
						viewsItems.add(map);
					} else if ("text".equals(viewType)) {
						map.put("androidX", jsonObject.getString("androidX"));
						map.put("androidY", jsonObject.getString("androidY"));
						map.put("androidWidth",
								jsonObject.getString("androidWidth"));
						map.put("androidHeight",
								jsonObject.getString("androidHeight"));
						map.put("defaultText",
								jsonObject.getString("defaultText"));
						map.put("androidFontName",
								jsonObject.getString("androidFontName"));
						map.put("androidFontSize",
								jsonObject.getString("androidFontSize"));
						map.put("androidLineHeight",
								jsonObject.getString("androidLineHeight"));
						map.put("fontColor",
								jsonObject.getString("fontColor"));
						viewsItems.add(map);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return viewsItems;
		}

		return null;
	}

	public static List<HashMap<String, Object>> getTopicList(int start, int end) {
		// The end argument is sent as the limit parameter.
		String url = ecardBaseUrl + FUNC_PATH + "?rt=fl&start=" + start
				+ "&limit=" + end + "&l=" + Locale.getDefault();
		return RemoteApi.fetchMapList(url);
	}

	public static int getTopicCount() {
		String url = ecardBaseUrl + FUNC_PATH + "?rt=fc&l=" + Locale.getDefault();
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		try {
			// The reply must be a JSON array whose first element, read as a string, holds an
			// object with a "count" field; Gson turns that into a map. An empty array, or a
			// JSONException, gives 0.
			JSONArray ja = new JSONArray(HttpClient2.getInstance().execute(request).asString());
			if (ja.length() > 0) {
				Gson gs = new Gson();
				String jsonarray = ja.getString(0);
				Type type = new TypeToken<HashMap<String, Integer>>() {
				}.getType();
				HashMap<String, Integer> tempMap = gs.fromJson(jsonarray, type);
				return tempMap.get("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static List<HcEcardCategory> getCategories(Context context)
			throws Exception {
		String url = ecardBaseUrl + CATEGORY_LIST_PATH + "?l="
				+ Locale.getDefault();
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		Type type = new TypeToken<List<HcEcardCategory>>() {
		}.getType();
		return (List) HttpClient2.getInstance().execute(request).asObject(type);
	}

	public static List<HcEcardTopic> getTopTopics() {
		String url = ecardBaseUrl + "/hcects?valid=1&start=1&limit=5&l="
				+ Locale.getDefault();
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		Type type = new TypeToken<List<HcEcardTopic>>() {
		}.getType();
		return (List) HttpClient2.getInstance().execute(request).asObject(type);
	}

	public static List<HcEcard> getCards(int mode, int category, int start,
			int limit) {
		// The limit argument is sent as the end parameter. Unlike the topic requests, no locale is
		// added.
		String url = ecardBaseUrl + CARD_LIST_PATH
				+ "?new_mode=true&start=" + start + "&end=" + limit;
		// Mode 1 filters by category only when the category is positive, mode 2 asks for popular
		// cards and mode 3 for the newest. Any other mode adds no filter.
		if (mode == 1) {
			if (category > 0) {
				url += "&category=" + category;
			}
		} else if (mode == 2) {
			url += "&popular=1";
		} else if (mode == 3) {
			url += "&newest=2";
		}
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		Type type = new TypeToken<List<HcEcard>>() {
		}.getType();
		return (List) HttpClient2.getInstance().execute(request).asObject(type);
	}

	public static int getCardCount(int mode, int category) {
		String url = ecardBaseUrl + CARD_COUNT_PATH;
		// The query string is added only in these branches, so mode 1 with category 0 requests the
		// bare count path.
		if (mode == 1) {
			if (category > 0) {
				url = url + "?new_mode=true&category=" + category;
			}
		} else if (mode == 2) {
			url = url + "?popular=1";
		} else if (mode == 3) {
			url = url + "?newest=2";
		}
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		try {
			// Parsed the same way as in getTopicCount: the first element of the array holds the
			// count, and an empty array gives 0.
			JSONArray ja = new JSONArray(HttpClient2.getInstance().execute(request).asString());
			if (ja.length() > 0) {
				Gson gs = new Gson();
				String jsonarray = ja.getString(0);
				Type type = new TypeToken<HashMap<String, Integer>>() {
				}.getType();
				HashMap<String, Integer> tempMap = gs.fromJson(jsonarray, type);
				return tempMap.get("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static List<HcEcard> getTopicCards(int topicID, int start, int limit) {
		String url = ecardBaseUrl + "/hcecards?topic=3&tid=" + topicID + "&start="
				+ start + "&end=" + limit + "&l=" + Locale.getDefault();
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		Type type = new TypeToken<List<HcEcard>>() {
		}.getType();
		return (List) HttpClient2.getInstance().execute(request).asObject(type);
	}

	public static int getTopicCardCount(int topicID) {
		String url = ecardBaseUrl + "/hcecardc?topic=3&tid=" + topicID + "&l="
				+ Locale.getDefault();
		HttpRequest request = HttpRequest.newBuilder().url(url).build();
		try {
			JSONArray ja = new JSONArray(HttpClient2.getInstance().execute(request).asString());
			if (ja.length() > 0) {
				Gson gs = new Gson();
				String jsonarray = ja.getString(0);
				Type type = new TypeToken<HashMap<String, Integer>>() {
				}.getType();
				HashMap<String, Integer> tempMap = gs.fromJson(jsonarray, type);
				return tempMap.get("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static InputStream readStream(String path) {
		FileInputStream fs = null;
		try {
			File f = new File(path);
			// If the file cannot be opened, the exception is printed and null is returned.
			fs = new FileInputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fs;
	}

	/**
	 * A string mode kept apart from the numeric currentMode; it defaults to "NORMAL" and is shared
	 * by all callers.
	 */
	private static String mode = "NORMAL";

	public static void setMode(String mode) {
		EcardUtil.mode = mode;
	}

	public static String getMode() {
		return mode;
	}

	public static String getPreviewUrl(String code) {
		return ecardBaseUrl + FUNC_PATH + "?rt=fp&id=" + code + "&l="
				+ Locale.getDefault();
	}

	public static String getStatusUrl(String code) {
		return ecardBaseUrl + FUNC_PATH + "?rt=fs&id=" + code + "&l="
				+ Locale.getDefault();
	}

	public static String getStaticUrl(String fileName) {
		return STATIC_BASE_URL + fileName;
	}

	public static int getDefaultId(List<HashMap<String, Object>> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> item = list.get(i);
				String isDefault = (String) item.get("isDefault");

				// A missing isDefault is also not "0", so that item counts as the default. For
				// [{isDefault:"0",id:"4"},{isDefault:"1",id:"7"}] the result is 7. A null or empty
				// list gives 0. The id must be a decimal string, or parseInt throws.
				if (!"0".equals(isDefault)) {
					return Integer.parseInt((String) item.get("id"));
				}
			}
		}
		return 0;
	}

	public static String getEcardUrl(String code) {
		// Same as getEcardViewUrl except ecard_view is false.
		return ecardBaseUrl + CARD_PATH + code
				+ "?new_mode=true&ecard_view=false&l=" + Locale.getDefault()
				+ "&os=1";
	}

	public static String getBordersDir() {
		String path = EcardUtil.getEcardRootDir() + EcardUtil.BORDERS_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getBorderPath(String fileName) {
		return getBordersDir() + fileName + ".png";
	}

	public static String getPreviewDir() {
		// Nested inside the borders folder as root/.borders/.pre/. This is a different folder from
		// getPreviewRootDir's root/.pre/, even though both constants hold the same name.
		String path = getBordersDir() + EcardUtil.PREVIEW_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getPreviewPath(String fileName) {
		return getPreviewDir() + "pre_" + fileName + ".png";
	}

	public static String getCategoryDir() {
		String path = EcardUtil.getEcardRootDir() + EcardUtil.CATEGORY_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getCategoryPath(String fileName) {
		return getCategoryDir() + fileName;
	}

	public static String getCardsDir() {
		String path = EcardUtil.getEcardRootDir() + EcardUtil.CARDS_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getCardDirPath(String fileName) {
		return getCardsDir() + "ecard_" + fileName;
	}

	public static String getCardFolderPath(String fileName) {
		// For "42" this gives the cards folder plus "ecard_42_/", a folder path ending in a slash.
		// getCardDirPath gives the same path without "_/".
		return getCardDirPath(fileName) + "_/";
	}

	public static File getGreetsFile(String fileName) {
		String path = getGreetsDir() + fileName;
		Log.i("HcCardCommonUtil", "getFilePath_Greets: path " + path);
		return new File(path);
	}

	public static String getGreetsDir() {
		// Unlike the other folders, greetings go to the public Downloads folder, not the external
		// cache.
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ "/" + EcardUtil.GREETS_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getPreviewRootDir() {
		String path = EcardUtil.getEcardRootDir() + EcardUtil.PREVIEW_ROOT_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getRootPreviewPath(String fileName) {
		return getPreviewRootDir() + "pre_" + fileName + ".png";
	}

	public static String getEcardRootDir() {
		// Every folder getter builds on this path, and each call makes sure the folder exists.
		String path = ImageUtils.getExternalCachePath() + ECARD_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getEcardImagePath() {
		String fileName = "ecard_" + ImageUtils.getTimestampName();
		return getEcardRootDir() + fileName + ".png";
	}

	public static void deleteRecursively(File ecardFile) {
		try {
			// Deletes depth first: children go before their folder, since a folder with entries
			// cannot be removed. A path that does not exist matches neither branch and is left
			// alone. Failures, including a null file, are silently ignored.
			if (ecardFile.isFile()) {
				ecardFile.delete();
				return;
			} else if (ecardFile.isDirectory()) {
				File[] listFiles = ecardFile.listFiles();

				if (listFiles == null || listFiles.length == 0) {
					ecardFile.delete();
					return;
				} else {
					for (File childFile : listFiles) {
						deleteRecursively(childFile);
					}
					ecardFile.delete();
				}
			}
		} catch (Exception e) {
		}
	}

	public static void slideRight(Context c) {
		// The context must be an Activity, or the cast throws.
		ImageUtils.overridePendingTransitionCompat((Activity)c,AppResources.AnimRes.push_right_in,AppResources.AnimRes.push_right_out);
	}

	public static void slideLeft(Context c) {
		ImageUtils.overridePendingTransitionCompat((Activity)c,AppResources.AnimRes.push_left_in,AppResources.AnimRes.push_left_out);
	}

	public static void resetCacheIfLocaleChanged(Context context) {
		// When the locale is unchanged, including on the first call that only records it, nothing
		// is cleared.
		boolean unChanged = EcardUtil.isLocaleUnchanged(context);
		if (unChanged) {
			return;
		}
		SharedPreferences spf = context.getSharedPreferences("locale", 0);
		// The new locale is saved before clearing, so the next check sees it as unchanged.
		// Downloads are cancelled before the previews, cards and topics folders are deleted;
		// borders and categories are kept.
		spf.edit()
				.putString("name", ImageUtils.toStringSafe(Locale.getDefault()))
				.commit();
		//停止后台下载线程
		EcardDownloadTask.cancelAll();
		//删除预览老文件
		deleteRecursively(new File(getPreviewRootDir()));
		//删除ECCS
		deleteRecursively(new File(getCardsDir()));
		//删除topic
		deleteRecursively(new File(getTopicDir()));
	}

	public static String readStreamAsString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		InputStreamReader inputStreamReader = null;
		try {
			// Falls back to the platform's default charset if UTF-8 is not supported.
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			inputStreamReader = new InputStreamReader(inputStream);
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, ends up ending in "\n", so line endings come out
				// as "\n" and the text always ends with one.
				line += "\n";
				sb.append(line);
			}
		} catch (IOException e) {
		} finally {
			// The stream is always closed here. On a read error the text read so far is returned,
			// not null.
			try {
				inputStream.close();
				reader.close();
			} catch (IOException e) {
			}

		}

		return sb.toString();
	}

	public static String getTopicDir() {
		String path = EcardUtil.getEcardRootDir() + EcardUtil.TOPIC_DIR;
		ImageUtils.makeDirectory(path);
		return path;
	}

	public static String getTopicImagePath(String id, String type) {
		// For id "5" and type "big" this gives the topics folder plus "topic_5_big.png".
		return getTopicDir() + "topic_" + id + "_" + type + ".png";
	}
}
