/*
 * Carries a typed message with its title, content, extra text, source and timestamp between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order, because the parcel stores values without names.
 */
package com.velrodex.sms.invitation;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelInfo implements Parcelable{
	private int type;
	private String content;
	private String title;
	private String extra;
	private String source;
	private long timestamp;
	public ParcelInfo() {
		
	}
	
	
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	@Override
	public int describeContents() {
		// 0 tells the framework that no file descriptors are among the written values.
		return 0;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public String getExtra() {
		return extra;
	}
	public String getSource() {
		return source;
	}
	public String getContent() {
		return content;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setContent(String content) {
		this.content = content;
	}


	/**
	 * Reads in exactly the order writeToParcel writes: type, title, content, extra, timestamp,
	 * source. Swapping two string reads on one side would silently swap those values.
	 */
	protected ParcelInfo(Parcel in) {
		type = in.readInt();
		title = in.readString();
		content = in.readString();
		extra = in.readString();
		timestamp = in.readLong();
		source = in.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(extra);
		dest.writeLong(timestamp);
		dest.writeString(source);
	}
	
	/**
	 * The framework looks up this static field to rebuild single instances and arrays from a
	 * Parcel.
	 */
	public static final Creator<ParcelInfo> CREATOR = new Creator<ParcelInfo>() {
		@Override
		public ParcelInfo createFromParcel(Parcel in) {
			return new ParcelInfo(in);
		}
		
		@Override
		public ParcelInfo[] newArray(int size) {
			return new ParcelInfo[size];
		}
	};
}
