package com.velrodex.anywhere.protocol;

import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.contact.BraintLog;

import org.json.JSONObject;

@KCM
public class Status {

	private int cid;
	private long date;
	private int count;
	/**
	 * Stays none when "hctype" is absent.
	 */
	private Event hctype = Event.none;
	private String param;
	protected String hash;
	protected boolean dual;
	protected String vcode;
	protected boolean groupchat;
	protected String aichat;

	public Status() {
	}

	private static final String TAG = "Status";

	public static final String PARAM_COUNT = "count";
	public static final String PARAM_DATE = "date";
	public static final String PARAM_TEXT = "text";
	public static final String PARAM_ID = "id";

	/**
	 * Fields are read in order, and the first failure stops the rest. An unknown hctype, for
	 * instance, leaves param, hash, vcode and aichat unset.
	 */
	public Status(String json) {
		if (TextUtils.isEmpty(json)) {
			BraintLog.warnLog(TAG, "json is null");
			return;
		}

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("cid")) {
				cid = obj.getInt("cid");
			}
			if (obj.has("date")) {
				date = obj.getLong("date");
			}
			if (obj.has("count")) {
				count = obj.getInt("count");
			}
			if (obj.has("hctype")) {
				String eventStr = obj.getString("hctype");
				hctype = Event.valueOf(eventStr);
			}
			if (obj.has("param")) {
				param = obj.getString("param");
			}
			
			if (obj.has("hash")) {
				hash = obj.getString("hash");
			}
			
			if (obj.has("dual")) {
				dual = obj.getBoolean("dual");
			}
			
			if (obj.has("vcode")) {
				vcode = obj.getString("vcode");
			}
			if (obj.has("groupchat")) {
				groupchat = obj.getBoolean("groupchat");
			}
			if (obj.has("aichat")) {
				aichat = obj.getString("aichat");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAichat() {
		return aichat;
	}

	public int getCid() {
		return cid;
	}

	public int getCount() {
		return count;
	}

	public long getDate() {
		return date;
	}
	public String getHash() {
		return hash;
	}

	public Event getHctype() {
		return hctype;
	}
	public String getParam() {
		return param;
	}
	public String getVcode() {
		return vcode;
	}

	public boolean isDual() {
		return dual;
	}

	public boolean isGroupchat() {
		return groupchat;
	}
	
	public void setAichat(String aichat) {
		this.aichat = aichat;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setDate(long date) {
		this.date = date;
	}

	public void setDual(boolean dual) {
		this.dual = dual;
	}

	public void setGroupchat(boolean groupchat) {
		this.groupchat = groupchat;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
	public void setHctype(Event hctype) {
		this.hctype = hctype;
	}
	public void setParam(String param) {
		this.param = param;
	}
	
	/**
	 * Adds or overwrites the "id" key inside param. For example, param {"count":3} with id "42"
	 * becomes {"count":3,"id":"42"}. An empty id does nothing, and a param that is not a JSON
	 * object is left unchanged.
	 */
	public void setParamId(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		try {
			JSONObject obj;
			if (TextUtils.isEmpty(param)) {
				obj = new JSONObject();
			} else {
				obj = new JSONObject(param);
			}
			obj.put(PARAM_ID, id);
			param = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	@KCM
	public enum Event {
		link, // link
		unlink,
		deny,
		kick,
		offline,
		p2p_ping,
		rep_ping,
		cud,
		rur,//register user rule
		rurs,
		rurf,
		uhm,//update user history multiple
		uhms,
		uhmf,
		uhc,//update user history copy
		uhcs,
		uhcf,
		smsg,//send to slave message group
		scon,//send connect using rule.group=all
		gmsg,// send message to other android 
		ghcg,//sync groupchat list
		urs,
		urf,
		urn,//group size > 1 remove
		ruc,// connect activity update
		rucs,
		rucf,

		none
	};
}
