/*
 * Describes one store package, with its base and discount pricing, billing ids and the buy way
 * open to the current user. Static helpers talk to the store and account services. Each helper
 * sends either a GET on storeUrl or a POST with basic auth to the /myserve endpoint on hostFour,
 * and returns the raw response text or null on failure. A goods-version hash is kept per user in
 * the default SharedPreferences under two keys. syncGoodsVersion stores a fresh server hash as the
 * new value, isGoodsVersionChanged compares new with old, and saveGoodsVersion copies new over
 * old, so a change shows between a sync and the next save.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.resource.ResourceIds;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@KM
public class PackageProduct implements Serializable {

	private String cname;
	private float price;
	private String pname;
	private String dname;
	private String mname;
	private int id;
	private int businessTypeId;
	private String billingProductId;
	private int isTryOut;
	private float integrate;// 升级至此积分
	private int disId;
	private String disName;
	private float disPrice;
	private String disDiscountScope;
	private String disCutScope;
	private int disBusinessTypeId;
	private int disIntegrate;// 升级会员所需消费的积分
	private String detail;
	public static final int PACKAGE_BUYWAY_WITHOUT = 0;// 不显示
	public static final int PACKAGE_BUYWAY_UPGRADE = 1;// 升级
	public static final int PACKAGE_BUYWAY_RENEW = 2;// 续费
	public static final int PACKAGE_BUYWAY_All = 3;// 表示可以续费和升级
	public static final int PACKAGE_BUYWAY_BUY = 4;// 表示购买
	/**
	 * Must hold one of the PACKAGE_BUYWAY_* values for getBuyWayName to return a name. It is also
	 * sent as buyWay in the conversion and order requests.
	 */
	private int userBuyType;// 表示购买方式
	private String disBillingProductId;
	private static final String DEFAUT_GOODS_VERSION_VALUE = "110120119"; // 默认版本号
	/**
	 * These keys are built from the class's simple name, so renaming the class orphans the stored
	 * hashes.
	 */
	private static final String GOODS_VERSION = PackageProduct.class
			.getSimpleName() + "goods_old_version";
	private static final String GOODS_NEW_VERSION = PackageProduct.class
			.getSimpleName() + "goods_new_version";

	/**
	 * 返回购买方式名称
	 */
	public String getBuyWayName() {
		String buyWayName = null;
		// PACKAGE_BUYWAY_All (3) has no case, so it and any unknown value return null; callers
		// must handle that.
		switch (userBuyType) {
		case PACKAGE_BUYWAY_WITHOUT:
			buyWayName = AppUtils
					.getAppContext()
					.getString(ResourceIds.StringRes.package_buyway_without);
			break;
		case PACKAGE_BUYWAY_UPGRADE:
			buyWayName = AppUtils
					.getAppContext()
					.getString(ResourceIds.StringRes.package_buyway_upgrade);
			break;
		case PACKAGE_BUYWAY_RENEW:
			buyWayName = AppUtils
					.getAppContext()
					.getString(ResourceIds.StringRes.package_buyway_renew);
			break;
		case PACKAGE_BUYWAY_BUY:
			buyWayName = AppUtils.getAppContext().getString(
					ResourceIds.StringRes.package_buyway_buy);
			break;
		default:
			break;
		}
		return buyWayName;
	}

	public String getBillingProductId() {
		return billingProductId;
	}

	public int getBusinessTypeId() {
		return businessTypeId;
	}

	public String getCname() {
		return cname;
	}

	public String getDisBillingProductId() {
		return disBillingProductId;
	}

	public int getDisBusinessTypeId() {
		return disBusinessTypeId;
	}

	public String getDisCutScope() {
		return disCutScope;
	}

	public String getDisDiscountScope() {
		return disDiscountScope;
	}

	public int getDisId() {
		return disId;
	}

	public int getDisIntegrate() {
		return disIntegrate;
	}

	public String getDisName() {
		return disName;
	}

	public float getDisPrice() {
		return disPrice;
	}

	public String getDname() {
		return dname;
	}

	public int getId() {
		return id;
	}

	public float getIntegrate() {
		return integrate;
	}

	public int getIsTryOut() {
		return isTryOut;
	}

	public String getMname() {
		return mname;
	}

	public String getDetail() {
		return detail;
	}

	public String getPname() {
		return pname;
	}

	public float getPrice() {
		return price;
	}

	public String getRealBillingProductId() {

		// An empty or null discount billing id falls back to the base one: disBillingProductId ""
		// with billingProductId "p1" gives "p1".
		if (TextUtils.isEmpty(disBillingProductId)) {
			return billingProductId;
		} else {
			return disBillingProductId;
		}
	}

	public int getUserBuyType() {
		return userBuyType;
	}

	// 优惠业务类型为0时使用原业务类型
	public int getEffectiveBusinessTypeId() {
		// For example, disBusinessTypeId 0 with businessTypeId 5 gives 5, while disBusinessTypeId
		// 7 gives 7. postOrder and PackageConvertInfo.queryConvert send this value as
		// businessTypeId.
		return getDisBusinessTypeId() == 0 ? getBusinessTypeId()
				: getDisBusinessTypeId();
	}

	public void setBillingProductId(String billingProductId) {
		this.billingProductId = billingProductId;
	}

	public void setBusinessTypeId(int businessTypeId) {
		this.businessTypeId = businessTypeId;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setDisBillingProductId(String disBillingProductId) {
		this.disBillingProductId = disBillingProductId;
	}

	public void setDisBusinessTypeId(int disBusinessTypeId) {
		this.disBusinessTypeId = disBusinessTypeId;
	}

	public void setDisCutScope(String disCutScope) {
		this.disCutScope = disCutScope;
	}

	public void setDisDiscountScope(String disDiscountScope) {
		this.disDiscountScope = disDiscountScope;
	}

	public void setDisId(int disId) {
		this.disId = disId;
	}

	public void setDisIntegrate(int disIntegrate) {
		this.disIntegrate = disIntegrate;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	public void setDisPrice(float disPrice) {
		this.disPrice = disPrice;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntegrate(float integrate) {
		this.integrate = integrate;
	}

	public void setIsTryOut(int isTryOut) {
		this.isTryOut = isTryOut;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setUserBuyType(int userBuyType) {
		this.userBuyType = userBuyType;
	}

	// 解密失败时返回服务器原始响应
	public static String fetchPayKey(Context context) {
		// Unlike the other store GETs, this one reads pKey from the JSON reply and passes it, with
		// AppPrefs.contactPhotoBytes, to hcautz.getInstance().decrpytByKey.
		String urlCmd = RestClient.storeUrl
				+ "/store?methodId=11&areaZone="
				+ AppUtils.getAppLocale(context);

		InputStream is = RestClient.openStream(urlCmd);
		String value = null;
		if (is != null) {
			value = RestClient.readStreamToString(is);
		}

		// A missing stream, bad JSON, a missing pKey and a throwing decrpytByKey all land in the
		// catch and leave value as it was. So null comes back when no stream opened.
		try {
			JSONObject obj = new JSONObject(value);
			String pKey = obj.getString("pKey");
			value = hcautz.getInstance().decrpytByKey(pKey,
					AppPrefs.contactPhotoBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stream is closed only after parsing, and errors from close are ignored.
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return value;
	}

	/**
	 * Shared by getAllGoods. type becomes the methodId query value, and the locale comes from the
	 * application context, not from a caller.
	 */
	private static String fetchStoreGoods(String type) {
		String value = null;
		InputStream is = RestClient.openStream(RestClient.storeUrl
				+ "/store?methodId=" + type + "&areaZone="
				+ AppUtils.getAppLocale(AppUtils.getAppContext()));
		if (is != null) {
			value = RestClient.readStreamToString(is);
		}
		return value;
	}

	/**
	 * Sends no areaZone, unlike the other store calls. Any failure, including no stream or no hash
	 * key, returns null rather than the raw reply, so syncGoodsVersion writes nothing after a
	 * failed fetch.
	 */
	public static String fetchGoodsHash(Context context) {
		String value = null;
		InputStream is = RestClient.openStream(RestClient.storeUrl
				+ "/store?methodId=2");
		if (is != null) {
			value = RestClient.readStreamToString(is);
		}
		try {
			JSONObject obj = new JSONObject(value);
			value = obj.getString("hash");
		} catch (Exception e) {
			value = null;
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Uses the same /myserve POST pattern as queryOrder but with only methodId and areaZone. It
	 * returns the reply text, or null if the post throws.
	 */
	public static String getUserInfo(Context context) {
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodId", "21");
		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));
		try {
			return RestClient.postWithBasicAuth(url2,
					AppPrefs.getTextWithDefault(context),
					AppPrefs.getAccountName2(context), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * str is sent as userName even when it is null or empty, unlike postOrder, which drops an
	 * empty name.
	 */
	public static String getUserByName(Context context, String str) {
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodId", "22");
		params.put("userName", str);
		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));
		try {
			return RestClient.postWithBasicAuth(url2,
					AppPrefs.getTextWithDefault(context),
					AppPrefs.getAccountName2(context), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 产品版本是否改变
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGoodsVersionChanged(Context context) {
		boolean isUpdate = true;

		String oldHash = CommonUtils.getDefaultPreferences(context).getString(
				getGoodsVersionSpKey(), null);
		String newHash = CommonUtils.getDefaultPreferences(context).getString(
				getNewGoodsVersionSpKey(), null);
		// TextUtils.equals treats two nulls as equal, so with neither key stored this returns
		// false. An old "a" with a new "b" returns true.
		if (TextUtils.equals(newHash, oldHash)) {
			isUpdate = false;
		}
		return isUpdate;

	}

	// 获取所有的商品信息
	public static String getAllGoods() {

		return fetchStoreGoods("1");
	}

	public static String getGoodsVersionSpKey() {
		// The user name from MyInfoCache is appended so each account tracks its own hash; a null
		// name gives the suffix null.
		return GOODS_VERSION + "_"
				+ MyInfoCache.getInstance().getUserName();
	}

	public static String getNewGoodsVersionSpKey() {
		return GOODS_NEW_VERSION + "_"
				+ MyInfoCache.getInstance().getUserName();
	}

	/**
	 * 更新产品版本到本地
	 * 
	 * @param context
	 */
	public static void saveGoodsVersion(Context context) {
		SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
		SharedPreferences.Editor ee = sp.edit();
		String newHash = sp.getString(getNewGoodsVersionSpKey(), null);
		// SharedPreferences treats putString with null as a remove, so when no new hash is stored
		// the old key is cleared too. commit writes synchronously.
		ee.putString(getGoodsVersionSpKey(), newHash).commit();
	}

	// 获取购买价格信息
	public static String fetchGoodsInfo(Context context) {
		InputStream is = RestClient.openStream(RestClient.storeUrl
				+ "/store?methodId=10&areaZone="
				+ AppUtils.getAppLocale(context));
		String value = null;
		if (is != null) {
			value = RestClient.readStreamToString(is);
		}
		return value;
	}

	/**
	 * 
	 * * 完成产品版本同步， 如果新hash和旧hash不相等的话，更新新的hash。
	 * 
	 * @param context
	 * @return 总是返回 true
	 */
	public static boolean syncGoodsVersion(Context context) {
		boolean success = true;
		SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
		SharedPreferences.Editor ee = sp.edit();

		// The fetched hash is compared with the saved old hash, not with the stored new one.
		String oldHash = sp.getString(getGoodsVersionSpKey(), null);
		String newHash = fetchGoodsHash(context);

		boolean isSame = TextUtils.equals(newHash, oldHash);
		// The new key is written only when the fetched hash is non-empty and differs from the old
		// one; a failed fetch returns null and changes nothing.
		if (!isSame && !TextUtils.isEmpty(newHash)) {
			ee.putString(getNewGoodsVersionSpKey(), newHash).commit();
		}

		return success;

	}

	/**
	 * Common body of the three createOrderPlatform methods, which differ only in the
	 * tradingPlatform value. producePlatform is fixed, toInfo is always put, and userName is put
	 * only when name is non-empty.
	 */
	private static String postOrder(Context context, PackageProduct moudle,
			String name, String toInfo, int tradingPlatform) {
		String str = null;
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();
		params.put("methodId", "32");
		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));
		params.put("businessTypeId", moudle.getEffectiveBusinessTypeId() + "");
		params.put("buyWay", moudle.getUserBuyType() + "");
		params.put("discountId", moudle.getDisId() + "");

		params.put("commodityId", moudle.getId() + "");
		params.put("tradingPlatform", tradingPlatform + "");
		params.put("toInfo", toInfo);
		params.put("producePlatform", "11");
		if (!TextUtils.isEmpty(name)) {
			params.put("userName", name);
		}
		try {
			str = RestClient.postWithBasicAuth(url2,
					AppPrefs.getTextWithDefault(context),
					AppPrefs.getAccountName2(context), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	public static String createOrderPlatform11(Context context,
			PackageProduct moudle, String name, String toInfo) {
		return postOrder(context, moudle, name, toInfo, 11);

	}

	public static String createOrderPlatform1(Context context,
			PackageProduct moudle, String name, String toInfo) {
		return postOrder(context, moudle, name, toInfo, 1);
	}

	/**
	 * Both ids are put as given. It returns the reply text, or null on an exception, the same way
	 * queryPayment does.
	 */
	public static String queryOrder(Context context, String orderId, String gboId) {
		String str = null;
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();

		params.put("methodId", "34");

		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));

		params.put("orderId", orderId);

		params.put("gboId", gboId);

		try {
			str = RestClient.postWithBasicAuth(url2,
					AppPrefs.getTextWithDefault(context),
					AppPrefs.getAccountName2(context), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	public static String queryPayment(Context context, String orderId,
			String paymentId) {
		String str = null;
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();

		params.put("methodId", "33");
		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));

		params.put("orderId", orderId);

		params.put("paymentId", paymentId);

		try {
			str = RestClient.postWithBasicAuth(url2,
					AppPrefs.getTextWithDefault(context),
					AppPrefs.getAccountName2(context), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

	public static String createOrderPlatform10(Context context,
			PackageProduct moudle, String name, String toInfo) {
		return postOrder(context, moudle, name, toInfo, 10);

	}
	
	public static int TRY_OUT = 1;
	public static final int OK = 1;
	public static final int NO_EXIST = -21;
	public static final int IS_EXIST = -22;

}
