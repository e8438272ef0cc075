/*
 * Plain data object for one membership product or order, passed between Android components through
 * the Parcelable protocol. Its boolean helpers compare productType or expandState against the
 * class's code constants rather than storing separate flags. The Parcel constructor reads exactly
 * the 22 fields that writeToParcel writes, in the same order and with the same primitive kinds. A
 * field added to one must therefore be added to the other at the same position, or every later
 * field is read from the wrong bytes.
 */
package com.velrodex.sms.member;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MemberProduct implements Parcelable {

    /**
     * These are productType values; isTrial checks for 99. TYPE_ONE_TIME and TYPE_SUBSCRIPTION
     * hold 1 and 2, the same numbers as TYPE_VIP and TYPE_SVIP, so isVip and isSvip also return
     * true for products carrying these codes.
     */
    public static final int TYPE_ONE_TIME = 1;
    public static final int TYPE_SUBSCRIPTION = 2;
    public static final int TYPE_TRIAL = 99;

    public static final int STATUS_PAID = 1;
    public static final int STATUS_UNPAID = 2;

    public static final int BUSINESS_ACTIVITY = 3;

    public static final int MAX_GIFT = 6;

    public static final int SORT_ASC = 0x01;
    public static final int SORT_DESC = 0x02;
    public static final int SORT_NONE = 0x00;

    /**
     * Values for expandState. isExpanded checks only for STATE_EXPANDED, so a product left at the
     * default 0 (EXPAND_NONE) and one set to STATE_COLLAPSED both count as not expanded.
     */
    public static final int STATE_EXPANDED = 0x01;
    public static final int STATE_COLLAPSED = 0x02;

    /**
     * Because TYPE_NONE is 0, a product built with the no-argument constructor and never given a
     * type reports isFree as true.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_VIP = 1;
    public static final int TYPE_SVIP = 2;

    private int productId;
    private int productType;
    private int integral;
    private int duration;
    private int giftCount;
    private int level;
    private int sortIndex;
    private int status;

    private long updatedTime;
    private long createdTime;
    private long validFrom;
    private long validTo;
    private long orderTime;

    /**
     * MemberProductAdapter.setProducts reads this to preselect the first product whose state is
     * expanded.
     */
    private int expandState;
    /**
     * MemberProductAdapter prints these after a dollar sign and compares price to fullPrice
     * exactly to decide whether to strike through the full price.
     */
    private float price;
    private float fullPrice;

    private String description;
    private String productName;
    private String orderNo;
    private String proCode;
    private String fromUserName;
    private String toUserName;

    public static final int EXPAND_NONE = 0;

    /**
     * Leaves every number at 0 and every string null; the setters fill in the fields.
     */
    public MemberProduct(){

    }

    /**
     * Reads must mirror writeToParcel exactly: strings with readString, ints with readInt, longs
     * with readLong and floats with readFloat.
     */
    protected MemberProduct(Parcel in) {
        this.productId = in.readInt();
        this.productName = in.readString();
        this.orderNo = in.readString();
        this.description = in.readString();
        this.productType = in.readInt();
        this.duration = in.readInt();
        this.level = in.readInt();
        this.status = in.readInt();
        this.orderTime = in.readLong();
        this.proCode = in.readString();
        this.expandState = in.readInt();
        this.price = in.readFloat();
        this.validFrom = in.readLong();
        this.validTo = in.readLong();
        this.createdTime = in.readLong();
        this.updatedTime = in.readLong();
        this.fullPrice = in.readFloat();
        this.sortIndex = in.readInt();
        this.integral = in.readInt();
        this.giftCount = in.readInt();
        this.fromUserName = in.readString();
        this.toUserName = in.readString();
    }

    public boolean isVip(){
        return getProductType() == TYPE_VIP;
    }

    public boolean isTrial(){
        return getProductType() == TYPE_TRIAL;
    }

    public boolean isExpanded(){
        return getExpandState() == STATE_EXPANDED;
    }

    public boolean isFree(){
        return getProductType() == TYPE_NONE;
    }

    public boolean isSvip(){
        return getProductType() == TYPE_SVIP;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(long validTo) {
        this.validTo = validTo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setFullPrice(float fullPrice) {
        this.fullPrice = fullPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public long getValidTo() {
        return validTo;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getProductId() {
        return productId;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public String getProCode() {
        return proCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public int getDuration() {
        return duration;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getToUserName() {
        return toUserName;
    }

    public float getFullPrice() {
        return fullPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getProductName() {
        return productName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public int getProductType() {
        return productType;
    }

    public float getPrice() {
        return price;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getExpandState() {
        return expandState;
    }

    public int getIntegral() {
        return integral;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; Parcel's string methods
     * write a null string and read it back as null.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.orderNo);
        dest.writeString(this.description);
        dest.writeInt(this.productType);
        dest.writeInt(this.duration);
        dest.writeInt(this.level);
        dest.writeInt(this.status);
        dest.writeLong(this.orderTime);
        dest.writeString(this.proCode);
        dest.writeInt(this.expandState);
        dest.writeFloat(this.price);
        dest.writeLong(this.validFrom);
        dest.writeLong(this.validTo);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.updatedTime);
        dest.writeFloat(this.fullPrice);
        dest.writeInt(this.sortIndex);
        dest.writeInt(this.integral);
        dest.writeInt(this.giftCount);
        dest.writeString(this.fromUserName);
        dest.writeString(this.toUserName);
    }

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays.
     */
    public static final Creator<MemberProduct> CREATOR = new Creator<MemberProduct>() {
        @Override
        public MemberProduct createFromParcel(Parcel in) {
            return new MemberProduct(in);
        }

        @Override
        public MemberProduct[] newArray(int size) {
            return new MemberProduct[size];
        }
    };

}
