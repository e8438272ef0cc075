/*
 * Holds a version and up to five recently used smile tags in static fields, which it reads from
 * and writes to a single default-preferences string. Because the fields are static, every caller
 * of getInstance shares the same values. load must run before the getters return anything, save
 * writes the string without changing the fields, and clear removes the preference and nulls the
 * five tags.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.privacy.StringUtil;

public class SmileTagStore {
	/**
	 * 最近常用的最多5个标签按序存储到 “pref_recent_smile_tag” prefence中，
	 * 其结构为：标签版本号---第一个标签__第二个标签__第三个__第四个__第五个
	 * 版本号与标签之间采用“---”分隔、标签之间采用“__”分隔。
	 */
	private static String version;
	private static String firstTag;
	private static String secondTag;
	private static String thirdTag;
	private static String fourthTag;
	private static String fifthTag;

	public static final String SEPARATOR_TAG = "---";
	public static final String SEPARATOR_ITEM = "__";
	private static SmileTagStore instance;

	private SmileTagStore() {

	}

	/**
	 * The context is not used; the single instance is created lazily on the first call.
	 */
	public static SmileTagStore getInstance(Context context) {
		if (instance == null) {
			instance = new SmileTagStore();
		}
		return instance;
	}

	public void clear(Context context) {
		final SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("pref_recent_smile_tag");
		editor.commit();

		firstTag = null;
		secondTag = null;
		thirdTag = null;
		fourthTag = null;
		fifthTag = null;
	}

	/**
	 * A null or non-numeric version makes the parse throw, and the result is 0.
	 */
	public int getVersion() {
		try {
			return Integer.valueOf(version);
		} catch (Exception e) {
		}
		return 0;
	}

	public String getFirstTag() {
		return firstTag;
	}

	public String getSecondTag() {
		return secondTag;
	}

	public String getThirdTag() {
		return thirdTag;
	}

	public String getFourthTag() {
		return fourthTag;
	}

	public String getFifthTag() {
		return fifthTag;
	}

	public void load(Context context) {
		final SharedPreferences sp = CommonUtils.getDefaultPreferences(context);

		String tagString = sp.getString("pref_recent_smile_tag", "");
		// A stored string whose first character is '0' is treated as empty, so nothing is parsed
		// from it.
		if (tagString.length() > 0 && tagString.toCharArray()[0] == '0') {
			tagString = "";
		}

		String[] tagStrs = tagString.split(SEPARATOR_TAG);

		// Example: "3---a__b" sets version to "3", firstTag to "a" and secondTag to "b", and the
		// other tag fields keep whatever values they already had.
		if (tagStrs.length > 1) {

			version = tagStrs[0];
			if (StringUtil.isEmpty(tagStrs[1])) {
				return;
			}

			String[] smiletag = tagStrs[1].split(SEPARATOR_ITEM);

			// Items past the fifth are ignored.
			int maxTag = smiletag.length > 5 ? 5 : smiletag.length;

			for (int i = 0; i < maxTag; i++) {
				switch (i) {
				case 0:
					firstTag = smiletag[0];
					break;
				case 1:
					secondTag = smiletag[1];
					break;
				case 2:
					thirdTag = smiletag[2];
					break;
				case 3:
					fourthTag = smiletag[3];
					break;
				case 4:
					fifthTag = smiletag[4];
					break;
				}
			}
		}

	}

	public void save(Context context, String version, String first,
			String second, String third, String fourth, String fifth) {
		final SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// Example: version "2" with tags a to e produces "2---a__b__c__d__e", which load splits
		// back into the same five tags.
		String s = version + SEPARATOR_TAG + first + SEPARATOR_ITEM + second
				+ SEPARATOR_ITEM + third + SEPARATOR_ITEM + fourth
				+ SEPARATOR_ITEM + fifth;
		editor.putString("pref_recent_smile_tag", s);
		// commit writes synchronously and returns whether it succeeded; that result is not checked
		// here.
		editor.commit();

	}
}
