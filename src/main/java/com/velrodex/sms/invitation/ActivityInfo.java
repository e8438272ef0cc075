package com.velrodex.sms.invitation;

/**
 * A server-side campaign (main-screen banner or invitation) as ActivityUtil.parseActivity reads it
 * from the activity list JSON. Times are in milliseconds.
 */
public class ActivityInfo {
	private int id;
	private int type;
	private String name;
	private String desc;
	private String url;
	private long beginTime;
	private long expireTime;
	private long convertBeginTime;
	private long convertEndTime;
	private long createTime;
	private int valid;

	public ActivityInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public void setConvertBeginTime(long convertBeginTime) {
		this.convertBeginTime = convertBeginTime;
	}

	public void setConvertEndTime(long convertEndTime) {
		this.convertEndTime = convertEndTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}
}
