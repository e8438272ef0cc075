/*
 * A plain bean for one account's profile. Gson fills it from the friend search reply, and it
 * travels between activities as a Serializable extra.
 */
package com.velrodex.sms.member;

import com.velrodex.annotation.KM;

import java.io.Serializable;

@KM
public class UserProfile implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Gson matches JSON keys to these field names, so renaming a field changes which key fills it.
	 * A key absent from the reply leaves the field null.
	 */
	private String userName;
	private String nickname;
	private String signature;
	
	private String avatar;
	private String sub;
	private String bindPhoneNumber;
	/**
	 * The int fields default to 0 when the reply lacks them, which can't be told apart from an
	 * explicit 0.
	 */
	private int binded;
	private int imActived;
	private int allowQuery;
	private String email;
	private String countryCode;
	private String ask;
	
	public int getAllowQuery() {
		return allowQuery;
	}
	public String getAsk() {
		return ask;
	}
	public String getAvatar() {
		return avatar;
	}
	
	public String getBindPhoneNumber() {
		return bindPhoneNumber;
	}
	public int getBinded() {
		return binded;
	}
	public String getCountryCode() {
		return countryCode;
	}
	
	public String getEmail() {
		return email;
	}
	public int getImActived() {
		return imActived;
	}
	public String getNickname() {
		return nickname;
	}
	public String getSignature() {
		return signature;
	}
	public String getSub() {
		return sub;
	}
	public String getUserName() {
		return userName;
	}
	public void setAllowQuery(int allowQuery) {
		this.allowQuery = allowQuery;
	}
	public void setAsk(String ask) {
		this.ask = ask;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public void setBindPhoneNumber(String bindPhoneNumber) {
		this.bindPhoneNumber = bindPhoneNumber;
	}
	public void setBinded(int binded) {
		this.binded = binded;
	}
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	public void setImActived(int imActived) {
		this.imActived = imActived;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setSub(String sub) {
		this.sub = sub;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
