/*
 * Holds the result of a package conversion query as a Serializable bean. queryConvert posts that
 * query, for one package and an optional recipient user name, to the /myserve endpoint on
 * hostFour. It returns the raw response text, or null when the request throws; this class does not
 * parse that text itself.
 */
package com.velrodex.sms.member;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.annotation.KM;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@KM
// 转换信息
public class PackageConvertInfo implements Serializable {
	/**
	 * The boxed Integer fields stay null until set, so unboxing getStatus, getIntegrate or
	 * getConvertDay into an int throws NullPointerException while they are unset.
	 */
	private Integer status;
	private Integer integrate;
	private long expectExpireTimeL;
	private long expectBeginTimeL;
	private float price;
	private Integer convertDay;
	private float convertSurplus;
	/**
	 * These four fields have package access rather than private, so code in this package can read
	 * and write them directly.
	 */
	long gexpectExpireTimeL;
	int day;
	float gprice;
	int gday;

	/**
	 * Named codes for status. This class only stores status and never compares it with them.
	 */
	public static final int OK = 1;
	public static final int TAKE_OFF = -1;
	public static final int PHONE_UNBIND = -6;
	public static final int EMAIL_UNBIND = -7;
	public static final int INTEGRATE_NOT_ENOUGH = -11;

	/**
	 * The product fields are read before the try block, so a null moudleInfo throws
	 * NullPointerException to the caller instead of returning null. areaZone is built with + "",
	 * so a null locale is sent as the text null.
	 */
	public static String queryConvert(Context context,
			PackageProduct moudleInfo, String toUserName) {
		String str = null;
		String url2 = RestClient.hostFour + "/myserve";
		Map<String, String> params = new HashMap<String, String>();

		params.put("methodId", "31");
		params.put("areaZone", (AppUtils.getAppLocale(context) + ""));
		params.put("businessTypeId", moudleInfo.getEffectiveBusinessTypeId()
				+ "");
		params.put("buyWay", moudleInfo.getUserBuyType() + "");
		params.put("discountId", moudleInfo.getDisId() + "");
		params.put("commodityId", (moudleInfo.getId() + ""));
		// userName is sent only for a non-empty recipient; an empty string leaves the key out
		// entirely.
		if (!TextUtils.isEmpty(toUserName)) {
			params.put("userName", toUserName);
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

	public Integer getConvertDay() {
		return convertDay;
	}

	public float getConvertSurplus() {
		return convertSurplus;
	}

	public int getDay() {
		return day;
	}

	public long getExpectBeginTimeL() {
		return expectBeginTimeL;
	}

	public long getExpectExpireTimeL() {
		return expectExpireTimeL;
	}

	public int getGday() {
		return gday;
	}

	public long getGexpectExpireTimeL() {
		return gexpectExpireTimeL;
	}

	public float getGprice() {
		return gprice;
	}

	public Integer getIntegrate() {
		return integrate;
	}

	public float getPrice() {
		return price;
	}

	public Integer getStatus() {
		return status;
	}

	public void setConvertDay(Integer convertDay) {
		this.convertDay = convertDay;
	}

	public void setConvertSurplus(float convertSurplus) {
		this.convertSurplus = convertSurplus;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setExpectBeginTimeL(long expectBeginTimeL) {
		this.expectBeginTimeL = expectBeginTimeL;
	}

	public void setExpectExpireTimeL(long expectExpireTimeL) {
		this.expectExpireTimeL = expectExpireTimeL;
	}

	public void setGday(int gday) {
		this.gday = gday;
	}

	public void setGexpectExpireTimeL(long gexpectExpireTimeL) {
		this.gexpectExpireTimeL = gexpectExpireTimeL;
	}

	public void setGprice(float gprice) {
		this.gprice = gprice;
	}

	public void setIntegrate(Integer integrate) {
		this.integrate = integrate;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
