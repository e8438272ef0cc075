/*
 * Holds one prize record read from a JSON object whose keys are the KEY_ constants. The JSON
 * constructor fills the fields in a fixed order and stops at the first missing or mistyped key.
 * Because the exception is only printed, a partly filled record is still returned.
 */
package com.velrodex.sms.invitation;

import org.json.JSONException;
import org.json.JSONObject;

public class PrizeRecord {
	public final static String KEY_ID = "id";
	public final static String KEY_UID = "uid";
	public final static String KEY_GIVE = "give";
	public final static String KEY_EID = "eid";
	public final static String KEY_ACTIVITY = "activity";
	public final static String KEY_PID = "pid";
	public final static String KEY_DESCRIPTION = "description";
	public final static String KEY_PTYPE = "ptype";
	public final static String KEY_CREATE_TIME = "createTime";
	public final static String KEY_UNIQUE_KEY = "uniqueKey";
	public final static String KEY_REMARK = "remark";
	public final static String KEY_PRIZE = "prize";
	public final static String KEY_ITYPE = "itype";

	/**
	 * After a stopped parse, the boxed Integer and Long fields read null, while give, ptype and
	 * itype read 0.
	 */
	private Integer id;
	private Integer uid;
	private int give;
	private Integer eid;
	private String activity;
	private Integer pid;
	private String description;
	private int ptype;
	private int itype;
	private Long createTime;
	private String uniqueKey;
	private String remark;
	private String prize;

	/**
	 * For example, if "pid" is absent, id, uid, give, eid and activity are set, while pid,
	 * description and every later field keep null or 0. org.json coerces numeric strings, so "5"
	 * under "id" still reads as 5, and getInt truncates 3.7 to 3.
	 */
	public PrizeRecord(JSONObject jsonobj) {
		try {
			setId(jsonobj.getInt(KEY_ID));
			setUid(jsonobj.getInt(KEY_UID));
			setGive(jsonobj.getInt(KEY_GIVE));
			setEid(jsonobj.getInt(KEY_EID));
			setActivity(jsonobj.getString(KEY_ACTIVITY));
			setPid(jsonobj.getInt(KEY_PID));
			setDescription(jsonobj.getString(KEY_DESCRIPTION));
			setPtype(jsonobj.getInt(KEY_PTYPE));
			setCreateTime(jsonobj.getLong(KEY_CREATE_TIME));
			setUniqueKey(jsonobj.getString(KEY_UNIQUE_KEY));
			setRemark(jsonobj.getString(KEY_REMARK));
			setPrize(jsonobj.getString(KEY_PRIZE));
			setItype(jsonobj.getInt(KEY_ITYPE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getActivity() {
		return activity;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public Integer getEid() {
		return eid;
	}

	public int getGive() {
		return give;
	}

	public Integer getId() {
		return id;
	}

	public int getItype() {
		return itype;
	}

	public Integer getPid() {
		return pid;
	}

	public String getPrize() {
		return prize;
	}

	public int getPtype() {
		return ptype;
	}

	public String getRemark() {
		return remark;
	}

	public Integer getUid() {
		return uid;
	}

	public String getUniqueKey() {
		return uniqueKey;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEid(Integer eid) {
		this.eid = eid;
	}

	public void setGive(int give) {
		this.give = give;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setItype(int itype) {
		this.itype = itype;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public void setUniqueKey(String uniqueKey) {
		this.uniqueKey = uniqueKey;
	}

}
