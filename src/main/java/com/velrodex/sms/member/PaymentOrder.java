/*
 * Plain data holder for a payment: two identifiers, a payload string, a status code, and the
 * product, user order and conversion record it refers to. Each field is read and written through
 * its own getter and setter pair. The nested UserOrder carries an id, credit and price, and
 * ConversionRecord carries remaining days and a remaining amount.
 */
package com.velrodex.sms.member;

import com.velrodex.annotation.KM;

@KM
public class PaymentOrder {
	/**
	 * Status codes: OK is 1, and SUCCESS, which marks a completed payment, is 2. The status field
	 * holds 0 until it is set.
	 */
	public static final int OK = 1;
	/**
	 * 支付成功
	 */
	public static final int SUCCESS = 2;
	private String cId;
	private String pKey;
	private String payload;
	private int status;
	private UserOrder userOrder;
	private ConversionRecord conversionRecord;
	private PackageProduct commodity;
	
	
	public PackageProduct getCommodity() {
		return commodity;
	}
	public ConversionRecord getConversionRecord() {
		return conversionRecord;
	}
	public String getPayload() {
		return payload;
	}
	public int getStatus() {
		return status;
	}
	public UserOrder getUserOrder() {
		return userOrder;
	}
	/**
	 * Named getcId and setcId, which bean-style tools map to a property named cId, matching the
	 * field.
	 */
	public String getcId() {
		return cId;
	}
	public String getpKey() {
		return pKey;
	}
	public void setCommodity(PackageProduct commodity) {
		this.commodity = commodity;
	}
	public void setConversionRecord(ConversionRecord conversionRecord) {
		this.conversionRecord = conversionRecord;
	}
	public void setPayload(String payload) {
		this.payload = payload;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUserOrder(UserOrder userOrder) {
		this.userOrder = userOrder;
	}
	public void setcId(String cId) {
		this.cId = cId;
	}
	public void setpKey(String pKey) {
		this.pKey = pKey;
	}
	
	
	/**
	 * A non-static inner class, so each instance needs an enclosing PaymentOrder and cannot be
	 * created with a plain new outside one.
	 */
	@KM
	class UserOrder{
		private int id;
		private int integrate;
		private float price;
		public int getId() {
			return id;
		}
		public int getIntegrate() {
			return integrate;
		}
		public float getPrice() {
			return price;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setIntegrate(int integrate) {
			this.integrate = integrate;
		}
		public void setPrice(float price) {
			this.price = price;
		}
		
		
	}
	
	/**
	 * Also a non-static inner class, so the same enclosing-instance rule as UserOrder applies.
	 */
	@KM
	class ConversionRecord{
		private int surplusDay;
		private float surplusPrice;
		public int getSurplusDay() {
			return surplusDay;
		}
		public float getSurplusPrice() {
			return surplusPrice;
		}
		public void setSurplusDay(int surplusDay) {
			this.surplusDay = surplusDay;
		}
		public void setSurplusPrice(float surplusPrice) {
			this.surplusPrice = surplusPrice;
		}
	}
	
	
}
