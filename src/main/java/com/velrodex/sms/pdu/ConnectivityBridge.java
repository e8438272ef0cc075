package com.velrodex.sms.pdu;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.base.MmsSettings;
import com.velrodex.sms.util.AppUtils;

/**
 * Wraps a connectivity object chosen by API level. Methods are looked up by name on each call and
 * invoked reflectively. Failures are only logged with an empty tag, so callers get no signal.
 */
public class ConnectivityBridge {

	private static Object bridge;
	private static ConnectivityBridge instance = null;

	/**
	 * The field is static, so each new instance replaces the shared bridge. If construction fails,
	 * the old value stays and the stack trace is printed.
	 */
	public ConnectivityBridge() {
		try {

			if (AppUtils.isApi8OrAbove()) {
				bridge = new MmsSettings();
			} else {
				Class bridgeclass = Class.forName(hcautz.getInstance()
						.a1("C112CF87ABE99E9BAE2CCDB420A90FA630A8837A606DFE12A8FF514EBB9C26916F3018771AFC2EF2"));

				bridge = bridgeclass.getConstructor().newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null after logging on any failure, including a null bridge.
	 */
	public NetworkInfo getActiveNetworkInfo() {
		try {
			return (NetworkInfo) bridge.getClass()
					.getMethod(hcautz.getInstance().a1("3B72BC29CD35DAE88485486B42AE18DB"))
					.invoke(bridge);
		} catch (Exception e) {
			AppLog.logMessage("", e.toString());
		}
		return null;
	}

	public void registerHandler(Handler handler, int message_code) {
		try {

			bridge.getClass()
					.getMethod(hcautz.getInstance().a1("5C7B9885E8B3B324B704E8D455D496B4"), Handler.class,
							int.class).invoke(bridge, handler, message_code);
		} catch (Exception e) {
			AppLog.logMessage("", e.toString());
		}
	}

	public void initialize(Context context) {
		try {
			bridge.getClass()
					.getMethod(hcautz.getInstance().a1("8515FFEE2FB3E3234A1BE6D56C676403"), Context.class)
					.invoke(bridge, context);

		} catch (Exception e) {
			AppLog.logMessage("", e.toString());
		}
	}

	public void release() {
		try {

			bridge.getClass().getMethod(hcautz.getInstance().a1("C08ACE55B4302A9C735B27C29D16C694")).invoke(bridge);
		} catch (Exception e) {
			AppLog.logMessage("", e.toString());
		}
	}

	public void unregisterHandler(Handler handler) {
		try {
			bridge.getClass()
					.getMethod(hcautz.getInstance().a1("BD68F064D9E8D9B428C3C4737EB38227A71166376DB9E2BF"),
							Handler.class).invoke(bridge, handler);
		} catch (Exception e) {
			AppLog.logMessage("", e.toString());
		}
	}
}
