package com.velrodex.anywhere.protocol;

import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.contact.BraintLog;

import org.json.JSONObject;

@KCM
public class Sms {
	
	private String to = "";
	/**
	 * Stays error when "mode" is absent.
	 */
	private Event mode = Event.error;
	private String id = "";
	private boolean hcd = false;
	/**
	 * Data's builders store the message id here.
	 */
	private String date;
	private long modified;
	private String type = "";
	private String cid = "";
	private int unread;
	private String pns;
	private String nt;
	private String body;

	public Sms(){
	}
	
	private static final String TAG = "Sms";
	
	/**
	 * Fields are read in order, and the first failure stops the rest. That happens on an unknown
	 * mode, a non-numeric modified or unread, or a non-boolean hcd. Earlier fields keep their
	 * parsed values and later ones keep their defaults.
	 */
	public Sms(String json) {
		if (TextUtils.isEmpty(json)) {
			BraintLog.warnLog(TAG, "json is null");
			return;
		}

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("to")) {
				to = obj.getString("to");
			}
			if (obj.has("mode")) {
				String eventStr = obj.getString("mode");
				// valueOf matches names exactly and throws on any unknown name.
				mode = Event.valueOf(eventStr);
			}
			
			if (obj.has("id")) {
				id = obj.getString("id");
			}
			
			if (obj.has("hcd")) {
				hcd = obj.getBoolean("hcd");
			}
			
			if (obj.has("date")) {
				date = obj.getString("date");
			}
			
			if (obj.has("modified")) {
				modified = Long.parseLong(obj.getString("modified"));
			}
			
			if (obj.has("type")) {
				type = obj.getString("type");
			}
			
			if (obj.has("cid")) {
				cid = obj.getString("cid");
			}
			
			if (obj.has("unread")) {
				unread = Integer.parseInt(obj.getString("unread"));
			}
			
			if (obj.has("pns")) {
				pns = obj.getString("pns");
			}
			
			if (obj.has("nt")) {
				nt = obj.getString("nt");
			}
			
			if (obj.has("body")) {
				body = obj.getString("body");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public String getBody() {
		return body;
	}

	public String getCid() {
		return cid;
	}

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public Event getMode() {
		return mode;
	}

	public long getModified() {
		return modified;
	}

	public String getNt() {
		return nt;
	}

	public String getPns() {
		return pns;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	
	
	public int getUnread() {
		return unread;
	}

	public boolean isHcd() {
		return hcd;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHcd(boolean hcd) {
		this.hcd = hcd;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMode(Event mode) {
		this.mode = mode;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public void setPns(String pns) {
		this.pns = pns;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(String type) {
		this.type = type;
	}

	

	public void setUnread(int unread) {
		this.unread = unread;
	}

	@KCM
	public enum Event {
		add,
		sc,// send success
		sf,// send fail
		delivered,// delivered report
		error,// action fail
		ready,
		sending,// sending
		dm,// multi delete
		dms,// multi delete success
		dmf,// multi delete fail
		dc,// conv delete
		dcs,
		dcf,
		rm,//multi restore
		rms,
		rmf,
		rc,//conv restore
		rcs,
		rcf,
		bc,// conv block
		bcs,
		bcf,
		ac,// add contact to personnel
		acs,
		acf,
		cc,//copy one (text only)
		up,//update sms read
		ups,
		upf,
		sms,// master direct send sms to slave
		mms, // master direct save mms to slave for slave send
		none
	};
}
