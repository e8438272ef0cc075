/*
 * Mutable data holder for one membership order record that also acts as a node for an expandable
 * list. The static constants give named codes for business type, trading and producing platforms
 * and buy type, while the int fields themselves accept any value. getChildItemList lazily wraps
 * the object in a one-element list of itself. The flag set by setExpand is what both isExpand and
 * isInitiallyExpanded report. getGoogleOrderId, getOrderNo and getProName turn null or empty into
 * an empty string, and the other getters return fields as stored.
 */
package com.velrodex.member.service;

import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.expandable.ExpandableNode;

import java.util.ArrayList;
import java.util.List;

@KCM
public class HcMemberOrderMode implements ExpandableNode {
	/**
	 * Codes 1 to 4; setBusinessType does not check that its argument is one of them.
	 */
	public static final int BUSINESSTYPE_FORMAL = 1;// 转正订单
	public static final int BUSINESSTYPE_INTEGRAL = 2;// 积分兑换
	public static final int BUSINESSTYPE_ACTIVITY = 3;// 活动兑换
	public static final int BUSINESSTYPE_GIFT = 4;// 赠送订单
	/**
	 * The trading and producing platform groups reuse the numbers 10 and 11 under different names,
	 * so TRADING_PLATFORM_GOOGLE equals PRODUCE_PLATFORM_ANDROID. A bare 11 only has meaning next
	 * to the field it came from.
	 */
	public static final int TRADING_PLATFORM_HC = 1;
	public static final int TRADING_PLATFORM_PAYPAL = 10;
	public static final int TRADING_PLATFORM_GOOGLE = 11;
	public static final int PRODUCE_PLATFORM_ANDROID = 11;
	public static final int PRODUCE_PLATFORM_WEB = 10;
	/**
	 * Codes 1 to 5 and then 11 to 16; 6 to 10 have no name here.
	 */
	public static final int BUY_TYPE_ONE_TIME =1;
	public static final int BUY_TYPE_INTEGRAL =2;
	public static final int BUY_TYPE_ACTIVITY =3;
	public static final int BUY_TYPE_GIFT =4;
	public static final int BUY_TYPE_WAS_GIFTED =5;
	public static final int BUY_TYPE_BUY_SUBS =11;
	public static final int BUY_TYPE_SUBS_RENEW =12;
	public static final int BUY_TYPE_SUBS_UPGRADE =13;
	public static final int BUY_TYPE_SUBS_PAUSE =14;
	public static final int BUY_TYPE_SUBS_RSTART =15;
	public static final int BUY_TYPE_SUBS_CANCEL =16;

	private int id;
	private int userId;
	private long orderTimeL;
	private int businessType;
	private String transactionInfo;
	private String fromUserName;
	private String toUserName;
	private String toInfo;
	private String receiverId;
	private String proName;
	private int duration;
	private int integrate;
	/**
	 * A double, so amounts like 0.1 may not be stored exactly.
	 */
	private double price;
	private String proCapSizeName;
	private int proIsTry;
	private int proType;
	private int tradingPlatform;
	private String googleOrderId;
	private String orderNo;
	private int producePlatform;
	private int isProduceService;
	private int isDelete;
	private long lastModifiedL;
	private int status;
	private String googleToken;
	private int proLevel;
	private int buyType;
	/**
	 * Null until the first getChildItemList call; after that it holds the same list for the life
	 * of the object.
	 */
	private List<HcMemberOrderMode> mIngredients;
	/**
	 * Starts collapsed; setExpand is the only thing here that changes it.
	 */
	private boolean expand = false;



	public int getBusinessType() {
		return businessType;
	}

	public int getBuyType() {
		return buyType;
	}

	/**
	 * Builds the list once, on the first call, holding just this object, so the node reports
	 * itself as its only child. For example, two calls return the same list of size 1 unless a
	 * caller has changed it.
	 */
	@Override
	public List<?> getChildItemList() {
		if (mIngredients == null) {
			mIngredients = new ArrayList<HcMemberOrderMode>();
			mIngredients.add(this);
		}
		return mIngredients;
	}

	public int getDuration() {
		return duration;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	/**
	 * Null and empty both become an empty string, so callers never get null from this getter,
	 * unlike getGoogleToken or getReceiverId.
	 */
	public String getGoogleOrderId() {
		if(TextUtils.isEmpty(googleOrderId)){
			return "";
		}
		return googleOrderId;
	}

	public String getGoogleToken() {
		return googleToken;
	}

	public int getId() {
		return id;
	}

	public int getIntegrate() {
		return integrate;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public int getIsProduceService() {
		return isProduceService;
	}

	public long getLastModifiedL() {
		return lastModifiedL;
	}

	/**
	 * Same null-or-empty to empty-string rule as getGoogleOrderId.
	 */
	public String getOrderNo() {
		if(TextUtils.isEmpty(orderNo)){
			return "";
		}
		return orderNo;
	}

	public long getOrderTimeL() {
		return orderTimeL;
	}

	public double getPrice() {
		return price;
	}

	public String getProCapSizeName() {
		return proCapSizeName;
	}

	public int getProIsTry() {
		return proIsTry;
	}

	public int getProLevel() {
		return proLevel;
	}

	public String getProName() {
		if(TextUtils.isEmpty(proName)){
			return "";
		}
		return proName;
	}

	public int getProType() {
		return proType;
	}

	public int getProducePlatform() {
		return producePlatform;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public int getStatus() {
		return status;
	}

	public String getToInfo() {
		return toInfo;
	}

	public String getToUserName() {
		return toUserName;
	}

	public int getTradingPlatform() {
		return tradingPlatform;
	}

	public String getTransactionInfo() {
		return transactionInfo;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isExpand() {
		return expand;
	}

	/**
	 * Reads the same flag as isExpand, so both change together through setExpand.
	 */
	@Override
	public boolean isInitiallyExpanded() {
		return expand;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setBuyType(int buyType) {
		this.buyType = buyType;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public void setGoogleOrderId(String googleOrderId) {
		this.googleOrderId = googleOrderId;
	}

	public void setGoogleToken(String googleToken) {
		this.googleToken = googleToken;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIntegrate(int integrate) {
		this.integrate = integrate;
	}
	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public void setIsProduceService(int isProduceService) {
		this.isProduceService = isProduceService;
	}

	public void setLastModifiedL(long lastModifiedL) {
		this.lastModifiedL = lastModifiedL;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderTimeL(long orderTimeL) {
		this.orderTimeL = orderTimeL;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProCapSizeName(String proCapSizeName) {
		this.proCapSizeName = proCapSizeName;
	}

	public void setProIsTry(int proIsTry) {
		this.proIsTry = proIsTry;
	}

	public void setProLevel(int proLevel) {
		this.proLevel = proLevel;
	}
	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setProType(int proType) {
		this.proType = proType;
	}

	public void setProducePlatform(int producePlatform) {
		this.producePlatform = producePlatform;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToInfo(String toInfo) {
		this.toInfo = toInfo;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public void setTradingPlatform(int tradingPlatform) {
		this.tradingPlatform = tradingPlatform;
	}

	public void setTransactionInfo(String transactionInfo) {
		this.transactionInfo = transactionInfo;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
