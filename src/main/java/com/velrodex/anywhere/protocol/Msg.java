package com.velrodex.anywhere.protocol;

import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.contact.BraintLog;

import org.json.JSONObject;

@KCM
public class Msg {

	private int group;
	private Sms sms;
	private Status status;
	
	public final static int GROUP_SMS = 1;
	public final static int GROUP_STATUS = 2;
	
	private static final String TAG = "Msg";

	public Msg() {

	}

	public Msg(Sms sms) {
		this.sms = sms;
		this.group = GROUP_SMS;
	}

	public Msg(Status status) {
		this.status = status;
		this.group = GROUP_STATUS;
	}

	/**
	 * Only the part that matches the group is parsed. Any other group value leaves both null, and
	 * a non-numeric group is caught, leaving group at 0.
	 */
	public Msg(String json) {
		if (TextUtils.isEmpty(json)) {
			BraintLog.warnLog(TAG, "json is null");
			return;
		}

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("group")) {
				// Reading it through getString accepts both "1" and 1.
				group = Integer.parseInt(obj.getString("group"));
				if (group == GROUP_SMS){
					if (obj.has("sms")){
						String smsJson = obj.getString("sms");
						sms = new Sms(smsJson);
					}
				}else if(group == GROUP_STATUS){
					if (obj.has("status")){
						String statusJson = obj.getString("status");
						status =new Status(statusJson);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getGroup() {
		return group;
	}

	public Sms getSms() {
		return sms;
	}

	public Status getStatus() {
		return status;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public void setSms(Sms sms) {
		this.sms = sms;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
