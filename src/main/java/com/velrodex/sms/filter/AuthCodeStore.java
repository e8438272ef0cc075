package com.velrodex.sms.filter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodex.sms.ui.base.AppLog;

/**
 * The phone number check: the code the app sent by SMS to the number being bound (with the
 * number and its country code), and the code that came back in an incoming SMS.
 */
public class AuthCodeStore {
	private static final String TAG = "AuthCodeStore";
	public static final String ACTION_RECEIVED = "com.velrodex.authcode.receive.notification";
	private static final AuthCodeStore instance = new AuthCodeStore();

	private String code;
	private String phone;
	private String country;
	private String receivedCode;

	public static AuthCodeStore getInstance() {
		return instance;
	}

	/**
	 * True while a code is awaited and the body starts with it (the app sends "code,suffix").
	 */
	public static boolean isAuthCode(String number, String body) {
		String awaited = instance.code;
		return !TextUtils.isEmpty(awaited) && body != null && body.startsWith(awaited);
	}

	/**
	 * Keeps the code that arrived in the SMS from number and tells the waiting screens
	 * (ACTION_RECEIVED, extras "pns" = the number the code was sent to, "code").
	 */
	public static void saveAuthCode(Context context, String number, String body) {
		String awaited = instance.code;
		if (isAuthCode(number, body)) {
			instance.receivedCode = awaited;
			AppLog.logMessage(TAG, "auth code received from " + number);
			Intent intent = new Intent(ACTION_RECEIVED);
			intent.setPackage(context.getPackageName());
			intent.putExtra("pns", instance.phone);
			intent.putExtra("code", awaited);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Forgets the awaited code, its number and country (the screen waiting for it closed).
	 */
	public void clear() {
		code = null;
		phone = null;
		country = null;
		receivedCode = null;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
		this.receivedCode = null;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
