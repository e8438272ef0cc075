/*
 * Backs up and restores the rows of the SMS group template table at
 * HcSysProvider.SMS_GROUP_TEMPLATE_URI as a JSON array of objects with _id, data and date fields.
 * getSmsDataJson produces that array, and restoreSmsData reads the same shape back.
 */
package com.velrodex.sms.group;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SmsGroupModeUtil {

	/**
	 * Uses the application context, so no caller context is needed, and returns rows newest first
	 * by the date column. Columns are looked up by name, and _id is read as an int before widening
	 * to long. Returns "" for an empty table and null on any exception.
	 */
	public static String getSmsDataJson(){
		Context context = MmsApp.getAppContext();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(HcSysProvider.SMS_GROUP_TEMPLATE_URI, null,
					null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				JSONArray array = new JSONArray();

				long _id = 0;
				String date = "";
				String data = "";
				do {
					_id = cursor.getInt(cursor.getColumnIndex("_id"));
					data = cursor.getString(cursor.getColumnIndex("data"));
					date = cursor.getString(cursor.getColumnIndex("date"));
					
					JSONObject obj = new JSONObject();
					obj.put("_id", AppUtils.toJsonNull(_id));
					obj.put("data", AppUtils.toJsonNull(data));
					obj.put("date", AppUtils.toJsonNull(date));
					array.put(obj);
				} while (cursor.moveToNext());
				String json = array.toString();
				AppLog.logDefault("SmsGroupModeUtil", "getSmsGroupModeDataStr : " + json);
				return json;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.getLocalizedMessage();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Replaces all template rows with those in the JSON. Empty input returns false before
	 * deleting. Otherwise every entry is parsed first, and the table is cleared only when all
	 * entries parse, so a parse error leaves the existing rows untouched.
	 */
	public static boolean restoreSmsData(Context context, String datas) {
		if (!StringUtil.isEmpty(datas)) {
			
			JSONArray arrays;
			try {
				arrays = new JSONArray(datas);
				JSONObject obj;
				List<ContentValues> rows = new ArrayList<ContentValues>();
				for (int i = 0; i < arrays.length(); i++) {
					obj = (JSONObject) arrays.get(i);
					long _id = obj.getLong("_id"); 
					String data = obj.getString("data"); 
					String date = obj.getString("date"); 
					ContentValues values = new ContentValues();
					// The _id from the JSON is reinserted, so restored rows keep their ids from
					// the backup.
					values.put("_id", _id);
					values.put("data", data);
					values.put("date", date);
					rows.add(values);
				}
				// Runs only after every entry has parsed; if an insert then throws, the method
				// returns false with the table already cleared and only the earlier rows restored.
				context.getContentResolver().delete(HcSysProvider.SMS_GROUP_TEMPLATE_URI, null, null);
				for (ContentValues values : rows) {
					context.getContentResolver().insert(HcSysProvider.SMS_GROUP_TEMPLATE_URI, values);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else
			return false;
	}
}
