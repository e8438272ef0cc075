/*
 * Shared keys, JSON field names and request codes for the Facebook friends feature; the token and
 * expiry keys serve both as preference keys and as intent extra keys.
 */
package com.velrodex.sms.contacts;

import com.velrodex.sms.util.AppUtils;

public final class FbConstants {
	/**
	 * Not final, and computed once when the class loads as 60 times the display density; for
	 * example, 120 at density 2.0.
	 */
	public static int CACHE_TIME = (int) (60 * AppUtils.getDisplayDensity());
	public static final String ACCESS_TOKEN_KEY = "fb_access_token";
	public static final String ACCESS_EXPIRES_KEY = "fb_access_expires";
	public static final String FRIENDS_JSON_KEY = "fb_json_friends";
	public static final String JSON_FRIENDS_FIELD = "jsonFriends";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String PIC_SQUARE_FIELD = "pic_square";
	public static final String NAME_FIELD = "name";
	public static final String UID_FIELD = "uid";
	public static final String PIC_BIG_FIELD = "pic_big";
	public static final String PIC_HASH_FIELD = "pic_hash";
	public static final String SRC_BIG_FIELD = "src_big";
	public static final String CONTACT_ID_FIELD = "contactID";

	public static final int REQUEST_LOGIN = 1004;
	public static final int REQUEST_FRIENDS = 1008;

}
