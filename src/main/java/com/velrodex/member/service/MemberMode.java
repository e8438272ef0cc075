/*
 * Mutable data holder for one membership record that can be written to and rebuilt from an Android
 * Parcel. Plain getters and setters store fields unchanged, and a few methods derive values. The
 * subscription checks compare type and subStatus against the class constants. The display methods
 * turn proLevel, proType or subStatus into text through HcGoogleBillingUtil or string resources
 * from MmsApp.getAppContext(). Parceling writes and reads twenty-three fields in one fixed order
 * that the Parcel constructor and writeToParcel must share.
 */
package com.velrodex.member.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.velrodex.annotation.KCM;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.res.ResourceIds;

@KCM
public class MemberMode implements Parcelable {
	/**
	 * Codes for type: isSubsMember is true only for 1, so any other value, not just 0, counts as
	 * not a subscription.
	 */
	public static final int MEMBER_TYPE_ONECE = 0;
	public static final int MEMBER_TYPE_SUBS = 1;
	/**
	 * subStatus codes checked by isMemberProductPause and isMemberProductCancel.
	 * getMemberProductStateDisplay uses the literals 1, 2 and 3 instead, so changing a value here
	 * would not change that method.
	 */
	public static final int SUB_STATE_INUSING = 1;//正在使用
	public static final int SUB_STATE_PAUSE = 2;//暂停
	public static final int SUB_STATE_CANCEL = 3;//取消
	public static final int STATE_UPGRADE = 1;
	public static final int STATE_RENEW = 2;
	public static final int STATE_NORMAL_BUY = 4;
	private int id;
	private int userId;
	private String orderNo;
	private int status;
	private int subStatus;
	//0 单次
	//1 订阅
	private int type;
	private long createTimeL;
	private long beginTimeL;
	private long expireTimeL;
	private String expireTime;
	private String remark;
	private int isEnable;
	private long lastModifiedL;
	private String googleToken;
	private String proDescription;
	private int proLevel;
	private int proCap;
	private long proCapSize;
	private String proCapSizeName;
	private String proName;
	private int proType;
	private int proId;
	private String googleOrderId;
	private String beginTime;
 
	private String lastModified;
	private String createTime;

	public long getBeginTimeL() {
		return beginTimeL;
	}

	public long getCreateTimeL() {
		return createTimeL;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public long getExpireTimeL() {
		return expireTimeL;
	}

	public String getGoogleOrderId() {
		return googleOrderId;
	}

	public String getGoogleToken() {
		return googleToken;
	}

	

	public int getId() {
		return id;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public long getLastModifiedL() {
		return lastModifiedL;
	}

	/**
	 * Passes proLevel to HcGoogleBillingUtil.getVipLevelName and returns its result unchanged.
	 */
	public String getMemberName() {
		return HcGoogleBillingUtil.getVipLevelName(getProLevel());
	}

	/**
	 * Returns null unless isEnable is exactly 1 and the record is a subscription; otherwise it
	 * maps subStatus to a string resource. For example, isEnable 1, type 1 and subStatus 2 give
	 * the menu_pause text, while subStatus 0 or 4 falls through to null.
	 */
	public String getMemberProductStateDisplay(){
		// Any isEnable other than 1, including 0 or 2, is treated as disabled.
		if(getIsEnable() != 1 || !isSubsMember()){
			return null;
		}
		if(getSubStatus() == 2){
			return MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.menu_pause);
		}else if(getSubStatus() == 1){
			return MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.onuse);
		}else if(getSubStatus() == 3){
			return MmsApp.getAppContext().getResources().getString(ResourceIds.StringRes.str_cancelled);
		}
		return null;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public int getProCap() {
		return proCap;
	}

	public long getProCapSize() {
		return proCapSize;
	}

	public String getProCapSizeName() {
		return proCapSizeName;
	}

	public String getProDescription() {
		return proDescription;
	}

	public int getProId() {
		return proId;
	}

	public int getProLevel() {
		return proLevel;
	}

	public String getProName() {
		return proName;
	}

	public int getProType() {
		return proType;
	}

	/**
	 * Delegates to HcGoogleBillingUtil.getMemberProductName with proType.
	 */
	public String getProductTypeDisplayName(){
		return HcGoogleBillingUtil.getMemberProductName(getProType());
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public int getSubStatus() {
		return subStatus;
	}

	public int getType() {
		return type;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isMemberProductCancel(){
		return getSubStatus() == SUB_STATE_CANCEL;
	}

	public boolean isMemberProductPause(){
		return getSubStatus() == SUB_STATE_PAUSE;
	}

	public boolean isSubsMember(){
		return getType() == MEMBER_TYPE_SUBS;
	}

	public void setBeginTimeL(long beginTimeL) {
		this.beginTimeL = beginTimeL;
	}

	public void setCreateTimeL(long createTimeL) {
		this.createTimeL = createTimeL;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setExpireTimeL(long expireTimeL) {
		this.expireTimeL = expireTimeL;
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

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public void setLastModifiedL(long lastModifiedL) {
		this.lastModifiedL = lastModifiedL;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setProCap(int proCap) {
		this.proCap = proCap;
	}

	public void setProCapSize(long proCapSize) {
		this.proCapSize = proCapSize;
	}

	public void setProCapSizeName(String proCapSizeName) {
		this.proCapSizeName = proCapSizeName;
	}

	public void setProDescription(String proDescription) {
		this.proDescription = proDescription;
	}

	public void setProId(int proId) {
		this.proId = proId;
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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * Leaves every field at zero or null; values are then set only through the setters.
	 */
	public MemberMode()
	{
	}

	/**
	 * Reads the twenty-three values in exactly the order writeToParcel writes them, using the same
	 * type for each. Reading one out of place, e.g. a long where an int was written, misaligns
	 * every value after it.
	 */
	protected MemberMode(Parcel in) {
		id = in.readInt();
		userId = in.readInt();
		orderNo = in.readString();
		status = in.readInt();
		subStatus = in.readInt();
		type = in.readInt();
		createTimeL = in.readLong();
		beginTimeL = in.readLong();
		expireTimeL = in.readLong();
		expireTime = in.readString();
		remark = in.readString();
		isEnable = in.readInt();
		lastModifiedL = in.readLong();
		googleToken = in.readString();
		proDescription = in.readString();
		proLevel = in.readInt();
		proCap = in.readInt();
		proCapSize = in.readLong();
		proCapSizeName = in.readString();
		proName = in.readString();
		proType = in.readInt();
		proId = in.readInt();
		googleOrderId = in.readString();
	}

	/**
	 * 0 means the parcel contents carry no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is not consulted. Any new field must be written here and read in the
	 * constructor at the same position.
	 */
	@Override
	public void writeToParcel(@NonNull Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(userId);
		dest.writeString(orderNo);
		dest.writeInt(status);
		dest.writeInt(subStatus);
		dest.writeInt(type);
		dest.writeLong(createTimeL);
		dest.writeLong(beginTimeL);
		dest.writeLong(expireTimeL);
		dest.writeString(expireTime);
		dest.writeString(remark);
		dest.writeInt(isEnable);
		dest.writeLong(lastModifiedL);
		dest.writeString(googleToken);
		dest.writeString(proDescription);
		dest.writeInt(proLevel);
		dest.writeInt(proCap);
		dest.writeLong(proCapSize);
		dest.writeString(proCapSizeName);
		dest.writeString(proName);
		dest.writeInt(proType);
		dest.writeInt(proId);
		dest.writeString(googleOrderId);
	}

	/**
	 * Android's Parcelable contract requires this public static field named CREATOR.
	 * createFromParcel delegates to the protected constructor, and newArray returns an array of
	 * nulls for the platform to fill.
	 */
	public static final Creator<MemberMode> CREATOR = new Creator<MemberMode>() {
		@Override
		public MemberMode createFromParcel(Parcel in) {
			return new MemberMode(in);
		}

		@Override
		public MemberMode[] newArray(int size) {
			return new MemberMode[size];
		}
	};
}
