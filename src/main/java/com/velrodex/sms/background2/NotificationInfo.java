package com.velrodex.sms.background2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.SortedSet;

/**
 * Mutable notification holder. Fields are public and are read or set directly.
 */
public class NotificationInfo {

	public String tag;
	public Intent contentIntent;
	public String title;
	public int iconResId;
	public CharSequence message;
	public long timestamp;
	public String ticker;
	public int notifyId;
	public Bitmap largeIcon = null;
	public boolean autoCancel = true;
	public long expireTime = -1;
	public long lastUpdateTime = -1;
	public int flags=0;
	public int priority = 1;
	
	public NotificationInfo(final Intent contentIntent, final String title,
			final int iconResId, final CharSequence message,
			final long timestamp, final String ticker, final int notifyId) {

		this.contentIntent = contentIntent;
		this.title = title;
		this.iconResId = iconResId;
		this.message = message;
		this.timestamp = timestamp;
		this.ticker = ticker;
		this.notifyId = notifyId;
	}
	
	public NotificationInfo(final Intent contentIntent, final String title,
			final int iconResId, final CharSequence message,
			final long timestamp, final String ticker, final int notifyId,final int flags) {
		// Only this constructor sets flags. Otherwise flags stays 0.
		this(contentIntent, title, iconResId, message,timestamp,ticker,notifyId);
		
		this.flags=flags;
	}

	/**
	 * Show the notification
	 */
	public void show(final Context context, boolean updateMessage,
			final int editStyleValue, final int count) {
		// Passes priority 0 and no extras, not the priority field, whose default is 1.
		postNotification(context, updateMessage, editStyleValue, 0, count, null);
	}
	
	public void postNotification(final Context context, boolean updateMessage,
			final int editStyleValue, int priority, final int count,SortedSet<NotificationInfo> extras) {
		// Only these fields reach the builder. tag, notifyId, largeIcon, autoCancel, expireTime,
		// lastUpdateTime, flags and the priority field are not passed.
		NotificationHelper.buildAndShowNotification(context, contentIntent,
				title, iconResId, updateMessage, message, timestamp, ticker,
				editStyleValue, priority, false, count,extras);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getPriority() {
		return priority;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
}
