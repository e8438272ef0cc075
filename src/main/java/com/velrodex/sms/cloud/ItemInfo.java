/*
 * Plain holder of an item's name, path, type, state and start and end times, with getters and
 * setters only; nothing here checks that endTime follows startTime or limits the values of state
 * and itemType.
 */
package com.velrodex.sms.cloud;

public class ItemInfo {
	private int state;
	private String itemName;
	private String itemPath;
	private int itemType;
	private long startTime;
	private long endTime;
	public int getItemType() {
		return itemType;
	}
	public String getItemPath() {
		return itemPath;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getState() {
		return state;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public void setItemPath(String itemPath) {
		this.itemPath = itemPath;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

}
