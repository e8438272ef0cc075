package com.velrodex.sms.pdu;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class WifiCallManager {
	private static WifiCallManager instance = null;

	private Object wifiCallInstance = null;
	private boolean enabled = false;
	private Method callMethod = null;
	private Context context = null;
	private Object wifiService = null;
	private Method wifiStateMethod = null;

	/**
	 * The system service and its state call come before the instance is created. A failure at any
	 * step leaves later fields null, and context is set only when every step succeeds.
	 */
	private WifiCallManager(Context context) {
		try {
			String clientClassName =hcautz.getInstance().a1("46DA663EDB7582CBC112FC87ABE99E9B511BCFFB2DC916A381C2B045D5A0DC23514009DE2EE960B5");
			Class wifiCallClass = Class.forName(clientClassName);

			Constructor<?> maker = wifiCallClass.getConstructor(Context.class);
			String serviceName =hcautz.getInstance().a1("C2620485F4916D8C");
			wifiService = context.getSystemService(serviceName);
		    String stateMethodName =hcautz.getInstance().a1("2BC3EF08E84DFB11F4A50041986DF008");
		    wifiStateMethod = wifiService.getClass().getMethod(stateMethodName, null);
			Object wifiObj=wifiStateMethod.invoke(wifiService, null);
			
			AppLog.logMessage("", "res wifi=" + wifiObj);

			wifiCallInstance = maker.newInstance(context);
			String queryMethodName = hcautz.getInstance().a1("D8E27F465393AAE4F4883185A4EE88FABA29C5F3F0C738C3");
			callMethod = wifiCallClass.getMethod(queryMethodName, Integer.TYPE, Boolean.TYPE,
					Boolean.TYPE);
			AppLog.logMessage("", "method=" + callMethod);

			this.context = context;
		} catch (Exception e) {

		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void release() {

	}

	/**
	 * Singleton: the first caller's context is the one kept.
	 */
	public static WifiCallManager getInstance(Context context) {
		
		if (instance == null) {
			instance = new WifiCallManager(context);
		}
		return instance;
	}

	/**
	 * Any slot other than INT_CONFIG_A maps to 7.
	 */
	public static int getSlotCode(int slot) {
		if (slot == AppPrefs.INT_CONFIG_A)
			return 6;
		else
			return 7;

	}

	/**
	 * INT_CONFIG_B queries index 0 and every other slot index 1. The result is parsed from its
	 * string form, so anything but "true" in any case gives false. A failure, including a null
	 * callMethod, prints the trace and returns false.
	 */
	public boolean isWifiCallOn(int slot) {
		Object wifiCallState = null;
		try {
			if (slot == AppPrefs.INT_CONFIG_B)
				wifiCallState = callMethod.invoke(wifiCallInstance, 0, true, false);
			else
				wifiCallState = callMethod.invoke(wifiCallInstance, 1, true, false);

			return Boolean.valueOf(wifiCallState.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
