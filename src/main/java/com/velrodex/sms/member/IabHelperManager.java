/*
 * Keeps one lazily created instance that opens a billing connection through BillingManager when
 * asked. Once setup finishes, BillingManager processes the purchases already on the account. When
 * that completes, the connection is ended and the helper dropped, so a later startHelper call
 * opens a new one.
 */
package com.velrodex.sms.member;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.billing.BillingManager;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.List;

public class IabHelperManager {
	/**
	 * Non-null while a connection is open or being set up, and startHelper does nothing while it
	 * is set.
	 */
	BillingManager helper;

	public static final String TAG = "HcIabHelperManager";
	private static final String PREFIX = "HC";
	private static final String LOWER_PREFIX = "hc";
	private static IabHelperManager instance = null;

	/**
	 * The tag is repeated in the text, so " startHelper" is logged as "HcIabHelperManager
	 * startHelper".
	 */
	private void log(String message) {
		AppLog.logMessage(TAG, TAG + message);
	}

	private void releaseHelper()
	{
		if(null != helper)
		{
			helper.endConnection();
			helper = null;
		}
	}


	/**
	 * Created on the first call, with no locking around the check.
	 */
	public static IabHelperManager getInstance() {
		if(null == instance) {
			instance = new IabHelperManager();
		}
		return instance;
	}

	//初始化需要用到的几个cache
	private void initCaches() {
		// Logs in first, then syncs settings, then loads the current service.
		MyInfoCache.login();
		MyInfoCache.getInstance().syncSettings();
		ResclientBusiness.getCurrentService(MmsApp.getAppContext());
	}


	//启动并初始化Helper
	public void startHelper() {
		log(" startHelper");
		if(helper == null) {
			helper = new BillingManager(MmsApp.getAppContext(), new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

				}
			}, new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
					helper.handleExistingPurchases(new BillingManager.PurchaseCallback() {
						@Override
						public void onComplete() {
							// Ending the connection and clearing the field here lets the next
							// startHelper build a fresh BillingManager.
							releaseHelper();
						}
					});
				}

				@Override
				public void onBillingServiceDisconnected() {

				}
			});
		}
	}

}
