/*
 * Static helpers that keep per-account backup bookkeeping in the SharedPreferences that
 * AppUtils.getPrefs returns for the current account name. A local action record is stored as one
 * string, with action, progress and data joined by commas. It is read, written or cleared only
 * when the server level is not 1. The pbox max id and the scheduled time skip that check and are
 * written with commit, which blocks until saved, while the action record uses apply. Deleted
 * message ids go into a local table within one transaction.
 */
package com.velrodex.sms.restore;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.backup2.BackupReflectDbHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class LocalActionControl {
	private static final String TAG = "LocalActionControl";
	private static final String SEPARATOR = ",";
	public static final String LOCAL_ACTION_KEY = "buckup_local_action_pro";
	public static final int ACTION_NONE = 0;
	public static final int ACTION_START = 1;
	public static final int ACTION_END = 2;
	private static final String KEY_PBOX_MAX_ID = "pref_buckup_pbox_diff_max_id_key";
	private static final String KEY_SCHEDULED_TIME = "pref_buckup_scheduled_diff_time_key";

	public static long getPboxMaxId(){
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		// Returns 0 when nothing has been stored for this account.
		return AppUtils.getPrefs(MmsApp.getAppContext(), accountName).getLong(KEY_PBOX_MAX_ID, 0);
	}

	public static long getScheduledTime(){
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		return AppUtils.getPrefs(MmsApp.getAppContext(), accountName).getLong(KEY_SCHEDULED_TIME, 0);
	}

	public static String[] getLocalActionStrs(){
		if (!isVipAccount()) {
			return null;
		}
		String data = getLocalActionData();
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// split drops trailing empty fields, so "1,0.5," from empty data gives two parts. Commas
		// inside the data give more than three parts.
		String[] strs = data.split(SEPARATOR);
		AppLog.logDefault(TAG, "getLocalActionProStrs localData : " + data);
		return  strs;
	}

	public static String getLocalActionData(){
		if (!isVipAccount()) {
			return null;
		}
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		// Null when the key is absent, just as for accounts at level 1.
		String reslut = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).getString(LOCAL_ACTION_KEY, null);
		AppLog.logDefault(TAG, "updataLocalActionProgress reslut: " + reslut);
		return reslut;
	}
	
	public static void saveLocalActionProgress(int action,float progress, String data) {
		if (!isVipAccount()) {
			return;
		}
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		SharedPreferences.Editor editor = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).edit();
		// For example, action 1, progress 0.5 and data "abc" are stored as "1,0.5,abc". Null data
		// becomes the text "null".
		editor.putString(LOCAL_ACTION_KEY, action + SEPARATOR + progress + SEPARATOR + data);
		editor.apply();
		AppLog.logDefault(TAG, "updataLocalActionProgress action: "+action+" progress: "+progress + " value: " + data);
	}

	/**
	 * True only for a logged-in account whose level is not 1 and whose prefs hold the key,
	 * whatever its value.
	 */
	public static boolean hasLocalAction(){
		if (!hcautz.getInstance().isLogined(MmsApp.getAppContext())) {
			return false;
		}
		if (!isVipAccount()) {
			return false;
		}
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		return AppUtils.getPrefs(MmsApp.getAppContext(), accountName).contains(LOCAL_ACTION_KEY);
	}

	public static void clearLocalConfig(){
		if (!isVipAccount()) {
			return;
		}
		AppLog.logDefault(TAG ,"clear local config data");
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		SharedPreferences.Editor editor = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).edit();
		editor.remove(LOCAL_ACTION_KEY);
		editor.apply();
	}

	public static void clearPboxMaxId(){
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		SharedPreferences.Editor editor = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).edit();
		editor.remove(KEY_PBOX_MAX_ID);
		// commit writes synchronously, so the change is persisted before the method returns.
		editor.commit();
	}

	public static void savePboxMaxId(long maxId){
		AppLog.logDefault(TAG, "saveBuckupDiffDataDeleteCreateTime values: " + maxId);
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		SharedPreferences.Editor editor = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).edit();
		editor.putLong(KEY_PBOX_MAX_ID, maxId);
		editor.commit();
	}

	public static void saveScheduledTime(long time){
		AppLog.logDefault(TAG, "saveBuckupDiffDataDeleteCreateTime values: " + time);
		String accountName = AppPrefs.getAccountName(MmsApp.getAppContext());
		SharedPreferences.Editor editor = AppUtils.getPrefs(MmsApp.getAppContext(), accountName).edit();
		editor.putLong(KEY_SCHEDULED_TIME, time);
		editor.commit();
	}

	private static boolean isVipAccount(){
		int level = MyInfoCache.getInstance().getServerLevel2();
		AppLog.logDefault(TAG, "isVipAccount userLevel: " + level);
		// Only level 1 counts as non-VIP. Any other value is treated as VIP.
		if (level == 1) {
			return false;
		}
		return true;
	}
	
	public static void saveDeleteMsgMids(List<Long> mids) {
		// A null or empty list is only logged.
		if (mids != null && mids.size() > 0) {
			AppLog.logDefault(TAG, "saveDeleteMsgMidToLocal insert start insert mid size : " + mids.size());
			SQLiteDatabase sqLiteDatabase = BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).getWritableDb();
		 try{
			 sqLiteDatabase.beginTransaction();
			 for (Long mid : mids) {
				 AppLog.logDefault(TAG, "saveDeleteMsgMidToLocal insert mid : " + mid);
				 BackupReflectDbHelper.getInstance(MmsApp.getAppContext()).insertDelMsgTemp(mid);
			 }
			 // Reached only if every insert succeeded, so the inserts are kept together.
			 sqLiteDatabase.setTransactionSuccessful();		        
			AppLog.logDefault(TAG, "saveDeleteMsgMidToLocal insert start insert End");
	        }catch (Exception e){
			// An exception skips setTransactionSuccessful, so endTransaction in the finally block
			// rolls the transaction back.
			e.printStackTrace();
	        }finally {
			if (sqLiteDatabase != null) {
				sqLiteDatabase.endTransaction();
			}
	        }
		}else {
			AppLog.logDefault(TAG, "saveDeleteMsgMidToLocal Empty DATA");
		}
	}

}
