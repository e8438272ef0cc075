/*
 * Describes a downloadable skin and loads skin listings from a remote service. querySkinList and
 * querySkinByPk open a URL through RestClient, read the body as a string and build SkinInfo
 * objects with parseSkinJson. The list path also stores the response's count in the static
 * totalCount, which getTotalCount reads back. Instances are filled through setters and travel
 * between Android components as a Parcelable, where writeToParcel and CREATOR must keep the same
 * field order. The static URL and path constants are built once, at class load, from RestClient
 * host fields, the cached device id and convertString.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.privacy.SkinUpgradeUtil;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinInfo implements Parcelable {
	/**
	 * These URLs copy the RestClient host fields once, at class initialization; later changes to
	 * those fields do not reach them.
	 */
	public static String VER_URL = RestClient.hostThree + "/ipskin?qt=ver";

	public static String BLUE_URL = RestClient.hostTwo
			+ "/skins/fa/blue/index.htm";

	public static String BLACK_URL = RestClient.hostTwo
			+ "/skins/fa/black/index.htm";
	public static String IPHONE_URL = RestClient.hostTwo
			+ "/skins/fa/iphone/index.htm";

	public static String LIST_URL = RestClient.hostThree
			+ "/skin?qt=si&type=1&start=0&end=30";
	
public static String SERVER_URL = hcautz.getInstance().convertString("8310E47C43913042689D270218C7D7B978105EF1FD6A34C5462B952728BF92FBC6F6F44A6A7C62B8");
	public static String WEB_PREVIEW_PATH = "/webPreview.png";
	public static String SKIN_BASE_URL = "https://www.skinhost.example/skins/fa/";
	public  static String INDEX_PATH = "/index.htm";

	/**
	 * skinId must be non-null: "default" maps to the bundled asset page, and any other id to
	 * SKIN_BASE_URL + id + INDEX_PATH, e.g. "blue" gives SKIN_BASE_URL + "blue/index.htm".
	 */
	public static String buildPreviewUrl(String skinId) {
		if (skinId.equals("default"))
			return "file:///android_asset/html/index.htm";
		else
			return SKIN_BASE_URL + skinId + INDEX_PATH;
	}
	public static String SKIN_ROOT_URL = hcautz.getInstance().convertString("83106A7C43913042689D270218C7D7B978105EF1FD7C34C5") + "/skins/fa/";

	public static final String DEFAULT_APK = "com.velrodex.default.apk";
	public static final int PAGE_SIZE = 5;
	public static final int ZERO_VALUE = 0;
	public static final int ONE_VALUE = 1;
	public static final int TWO_VALUE = 2;
	public static final int THREE_VALUE = 3;
	public static final String JPG_EXT = ".jpg";
	public static final Boolean DEFAULT_FLAG = false;

	/**
	 * SKINS_DIR_SUFFIX is declared further down, but it is a compile-time constant, so its value
	 * is inlined here instead of being read as null during initialization.
	 */
	public static final String SKINS_DIR = CommonUtils.getCachedDeviceId()
			+ "/velrodex/" + SkinInfo.SKINS_DIR_SUFFIX + "/";

	/**
	 * Shared by all callers and overwritten by each parseSkinList that reads a count, so it
	 * reflects the last list response.
	 */
	public static int totalCount = 0;

	public static final int FLAG_SET = 1;
	public static final int FLAG_CLEAR = 0;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_ONE = 1;
	public static final String BLUE_NAME = "blue";
	public static final String BLACK_NAME = "black";
	public static final String IPHONE_NAME = "iphone";
	public static final String APP_NAME = "Skinware";
	public static final String VERSION = "1.0";
	public static final String RELEASE_DATE = "2012-12-21";

	public static final String DEFAULT_SIZE = "0.0MB";

	public static final String SKINS_DIR_SUFFIX = ".skins";

	public static final String DATA_FILE = "data.xml";

	public static final String CACHE_FILE = "cachedata.xml";

	private static List<SkinInfo> parseSkinList(InputStream is) {
		String jsonStr = RestClient.readStreamToString(is);

		JSONArray jsonArray = null;

		try {
			JSONObject response = new JSONObject(jsonStr);
			// The count is stored before the list is read, so a response with a valid count but no
			// list still updates totalCount and then yields null; a non-numeric count throws
			// NumberFormatException, which this catch does not handle.
			setTotalCount(Integer.parseInt(response.getString("count").toString()));
			jsonArray = response.getJSONArray("list");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// A JSON failure leaves jsonArray null, which parseSkinArray turns into null.
		return parseSkinArray(jsonArray);
	}

	public static List<SkinInfo> parseSkinArray(JSONArray skinArray) {
		try {
			// Null or empty arrays give null, not an empty list.
			if (skinArray != null && skinArray.length() > 0) {
				List<SkinInfo> list = new ArrayList<SkinInfo>();
				for (int i = 0; i < skinArray.length(); i++) {
					// Each element is read as a string and parsed again as an object; one bad
					// element exits the loop, and the whole call returns null.
					SkinInfo skin = parseSkinJson(skinArray.getString(i));
					list.add(skin);

				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<SkinInfo> querySkinList(int startIndex, int endIndex,
			int saleType) {

		// type is always 1 and f carries saleType, e.g. start 0, end 5 and saleType 2 give
		// type=1&f=2&start=0&end=5, followed by the default locale.
		String queryUrl = RestClient.hostThree + "/skin?qt=si&type="
				+ ONE_VALUE + "&f=" + saleType + "&start=" + startIndex
				+ "&end=" + endIndex + "&locale="
				+ Locale.getDefault();
		AppLog.logMessage("", "queryurl:" + queryUrl);
		InputStream in = RestClient.openStream(queryUrl);
		if (in != null) {
			return parseSkinList(in);
		}
		return null;
	}

	public static void setTotalCount(int totalCount) {
		SkinInfo.totalCount = totalCount;
	}

	public static SkinInfo querySkinByPk(String skinPk) {
		String url = RestClient.hostThree + "/skin?qt=pk&pk=" + skinPk;
		InputStream in = RestClient.openStream(url);
		if (in != null) {
			String rs = RestClient.readStreamToString(in);
			try {
				return parseSkinJson(rs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String querySkinVersion() {
		// The stream is passed on without a null check.
		InputStream is = RestClient.openStream(VER_URL);
		return RestClient.readStreamToString(is);
	}

	private static SkinInfo parseSkinJson(String jsonStr) throws JSONException {

		// getString throws JSONException for any absent key, so name_l and memo_l must be present
		// even when empty; a non-empty localized value replaces name or memo.
		JSONObject object = new JSONObject(jsonStr);
		SkinInfo skin = new SkinInfo();
		skin.setSkinId(object.getString("id"));
		// Every parsed skin gets the type "custom".
		skin.setCustomType("custom");
		if (StringUtils.isEmpty(object.getString("name_l"))) {

			skin.setName(object.getString("name"));
		} else {
			skin.setName(object.getString("name_l"));
		}
		skin.setLastModified(object.getString("lastmodified"));
		skin.setAuthor(object.getString("author"));
		skin.setSkinVersion(object.getString("skinver"));
		skin.setFileName(object.getString("filename"));
		// downloadUrl comes from the file name through SkinUpgradeUtil and is not read from the
		// JSON.
		skin.setDownloadUrl(SkinUpgradeUtil.getSkinBaseName(skin.getFileName()));
		// filesize is read twice: as a long for fileSize and as a string formatted by
		// AppUtils.formatFileSize for fileSizeText.
		skin.setFileSize(object.getLong("filesize"));
		skin.setFileSizeText(AppUtils.formatFileSize(object
				.getString("filesize")));
		skin.setHighlight(object.getBoolean("highlight"));
		skin.setTop(object.getInt("top"));
		if (StringUtils.isEmpty(object.getString("memo_l"))) {

			skin.setMemo(object.getString("memo"));
		} else {
			skin.setMemo(object.getString("memo_l"));

		}

		return skin;

	}

	public static int getTotalCount() {
		return totalCount;
	}

	/**
	 * Same layout as SKINS_DIR plus the file name, e.g. "a.apk" gives "<device
	 * id>/velrodex/.skins/a.apk".
	 */
	public static String getSkinPath(String skinFilename) {

		return CommonUtils.getCachedDeviceId() + "/velrodex/" + SKINS_DIR_SUFFIX + "/" + skinFilename;
	}

	public static Bitmap getDefaultPreview(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(),
				ResourceIds.DrawableRes2.preview_default);
	}

	public static Bitmap getBlackPreview(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(),
				ResourceIds.DrawableRes2.preview_black);
	}

	public static Bitmap getNullPreview(Context ctx) {
		// Always returns null, whatever ctx is.
		return null;
	}

	private int downloadCount;
	private boolean highlight;
	private String path;
	/**
	 * Defaults to 0, and selected, further down, to -1, until a setter or parseSkinJson changes
	 * them.
	 */
	private int top = 0;
	private String author;
	private int rank;
	private String fileName;
	private long fileSize;
	private String fileSizeText;

	public int getDownloadCount() {
		return downloadCount;
	}

	public int getTop() {
		return top;
	}

	public String getPath() {
		return path;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileSizeText(String fileSizeText) {
		this.fileSizeText = fileSizeText;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public void setSkinId(String skinId) {
		this.skinId = skinId;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	public void setPreview(Bitmap preview) {
		this.preview = preview;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setCustomType(String skinType) {
		this.skinType = skinType;
	}

	public void setSkinVersion(String skinVersion) {
		this.skinVersion = skinVersion;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthor() {
		return author;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setPathValue(String path) {
		this.path = path;
	}

	public int getRank() {
		return rank;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileSizeText() {
		return fileSizeText;
	}

	public String getSkinId() {
		return skinId;
	}

	public String getLastModified() {
		return lastModified;
	}

	public String getMemo() {
		return memo;
	}

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getSelected() {
		return selected;
	}

	public Bitmap getPreview() {
		return preview;
	}

	public int getPosition() {
		return position;
	}

	public String getCustomType() {
		return skinType;
	}

	public String getSkinVersion() {
		return skinVersion;
	}

	private String skinId;
	private String name;
	private String lastModified;
	private String skinVersion;
	private String downloadUrl;
	private String memo;
	private int selected = -1;
	private Bitmap preview;
	private int position;
	private String skinType;

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 13 values in a fixed order. highlight, path, rank, preview, position and skinType
		// are not written, so a copy made from a Parcel has them at false, null, 0, null, 0 and
		// null.
		dest.writeString(skinId);
		dest.writeString(name);
		dest.writeString(lastModified);
		dest.writeString(author);
		dest.writeString(skinVersion);
		dest.writeString(fileName);
		dest.writeString(downloadUrl);
		dest.writeLong(fileSize);
		dest.writeString(fileSizeText);
		dest.writeInt(downloadCount);
		dest.writeInt(selected);
		dest.writeInt(top);
		dest.writeString(memo);
	}

	public static final Parcelable.Creator<SkinInfo> CREATOR = new Parcelable.Creator<SkinInfo>() {

		@Override
		public SkinInfo createFromParcel(Parcel source) {

			SkinInfo skin = new SkinInfo();

			// The reads must use the same types in the same order as writeToParcel; a new field
			// has to go in at the same position in both.
			skin.setSkinId(source.readString());
			skin.setName(source.readString());
			skin.setLastModified(source.readString());
			skin.setAuthor(source.readString());
			skin.setSkinVersion(source.readString());
			skin.setFileName(source.readString());
			skin.setDownloadUrl(source.readString());
			skin.setFileSize(source.readLong());
			skin.setFileSizeText(source.readString());
			skin.setDownloadCount(source.readInt());
			skin.setSelected(source.readInt());
			skin.setTop(source.readInt());
			skin.setMemo(source.readString());

			return skin;
		}

		@Override
		public SkinInfo[] newArray(int size) {
			// Returns an array of size null slots.
			return new SkinInfo[size];
		}

	};

}
