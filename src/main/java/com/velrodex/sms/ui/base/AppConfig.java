/*
 * Holds one process-wide configuration object behind an abstract API for preferences, device and
 * account data, date formatting, theming and dialogs. A concrete subclass must register itself
 * through setInstance; until then getInstance returns null.
 */
package com.velrodex.sms.ui.base;

import android.app.Activity;
import android.content.Context;

import com.velrodex.sms.dialog.ThemedAlertDialog;

import java.text.SimpleDateFormat;

public abstract class AppConfig  {
	/**
	 * volatile, so an instance set on one thread is seen by readers on other threads.
	 */
	private static volatile AppConfig instance;
	public static AppConfig getInstance(){
		return instance;
	}
	protected static void setInstance(AppConfig myInstance){
		instance = myInstance;
	}
	public abstract void storeValue(String key,String value);
	public abstract String getConfig(String key);
	public abstract String getPreference(String key);
	public abstract String getUserAgent(Context context);

	public abstract Context getContext();

	public abstract String getDeviceId(Context context);
	public abstract String getVersionName();

	public abstract long toLocalTime(long millionSec);

	public abstract String getLanguage();

	public abstract  String getAccount();

	public abstract String getToken();



	public abstract SimpleDateFormat getDateFormat(Context context);

	public abstract void applyActivityTheme(Activity context);

	public abstract boolean isNightMode();
	public abstract boolean isLogin();
	public abstract ThemedAlertDialog.Builder getDialogBuilder(Context context);
	
}
