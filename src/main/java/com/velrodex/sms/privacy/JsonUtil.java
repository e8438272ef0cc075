package com.velrodex.sms.privacy;

import org.json.JSONObject;

/** Field readers for the sync server's JSON: a missing or null field reads as 0 / null. */
public class JsonUtil {

    public static int getInteger(JSONObject json, String key) {
        return json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json.optLong(key, 0L);
    }

    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
