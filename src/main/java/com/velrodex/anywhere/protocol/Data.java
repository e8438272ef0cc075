package com.velrodex.anywhere.protocol;

import android.text.TextUtils;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.awsync.PushConstants;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.privacy.ChatGptKeyStore;
import com.velrodex.sms.privacy.ChatGptUtil;
import com.velrodex.sms.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

@KCM
public class Data {
	
	private static final String TAG = "Data";
	//protocol define
	private String from;
	private String[] to;
	private String[] reply;
	private Msg data;

	public Data() {

	}

	/**
	 * On empty or unparsable input every field stays null. The parsed "to" list is only matched
	 * against this device, so getTo stays null on parsed objects.
	 */
	public Data(String json) {
		if (TextUtils.isEmpty(json)) {
			BraintLog.warnLog(TAG, "json is null");
			return;
		}

		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has("to")) {
				JSONArray arr = obj.getJSONArray("to");

				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						String item = arr.getString(i);
						// Only the first entry matching this device's topic name or registration
						// id counts. If that entry comes with no "data", data stays null and
						// parsing stops.
						if (item.equals(PushConstants.getTopicName())
								|| item
										.equals(PushConstants
												.getDeviceRegistrationId())) {
							if (obj.has("data")){
								String dataJson = obj.getString("data");
								data = new Msg(dataJson);
							}
							break;
						}
					}

					// the message is not addressed to this device
					if (data == null){
						BraintLog.infoLog(TAG, "this json contain to not have this device");
						return;
					}
				}
			}
			
			if (obj.has("from")){
				from = obj.getString("from");
			}
			
			if (obj.has("reply")){
				JSONArray arr = obj.getJSONArray("reply");

				if (arr != null && arr.length() > 0) {
					// The array is created only when "reply" is non-empty, so getReplyTo falls
					// back to the sender.
					reply = new String[(arr.length())];
					for (int i = 0; i < arr.length(); i++) {
						reply[i] = arr.getString(i);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Packs the settings as "key,count,model;chatkey", with nulls turned into empty fields. For
	 * example "k", "100", "m", "c" gives "k,100,m;c".
	 */
	private static String getAiChatSettings(){
		String key =ChatGptUtil.getApiKey();
		String count =ChatGptUtil.getTokenLimit();
		String model =ChatGptUtil.getModel();		
		if (key == null)
			key = "";
		if (count == null)
			count = "";
		if (model == null)
			model = "";
		
		String chatkey = ChatGptKeyStore.getChatKey();
		if (chatkey == null)
			chatkey = "";
		return key+","+count+","+model+";"+chatkey;
	}
	
	//1.linkData
	public static Data getLinkData(String hash,boolean dual,String vcode,boolean groupChat){
		// This builder sets no recipients, so getTo returns null.
		Data data = new Data();
		data.setFrom(PushConstants.getDeviceRegistrationId());
		Msg msg = new Msg();
		msg.setGroup(Msg.GROUP_STATUS);
		Status status = new Status();
		status.setHctype(Status.Event.link);
		status.setHash(hash);
		status.setDual(dual);
		status.setVcode(vcode);
		status.setGroupchat(groupChat);
		String aichat=getAiChatSettings();
		status.setAichat(aichat);
		msg.setStatus(status);
		data.setData(msg);
		return data;
	}
	//2.sendSmsStatus
	public static Data getSendSmsData(Sms.Event mode,String id){
		Data data = new Data();
		data.setFrom(PushConstants.getDeviceRegistrationId());
		String[] to = new String[1];
		to[0] = PushConstants.getTopicName();
		data.setTo(to);
		
		Msg msg = new Msg();
		msg.setGroup(Msg.GROUP_SMS);
		Sms sms = new Sms();
		sms.setMode(mode);
		sms.setDate(id);
		// The unread count is read when the message is built, not when it is sent.
		sms.setUnread(MessageSender.getUnreadCount(AppUtils.getAppContext()));
		msg.setSms(sms);
		data.setData(msg);
		return data;
	}
	//3.getReplySmsData
	public static Data getReplySmsData(String[] sendto ,Sms.Event mode, String id){
		Data data = new Data();
		data.setFrom(PushConstants.getDeviceRegistrationId());
		data.setTo(sendto);
		Msg msg = new Msg();
		msg.setGroup(Msg.GROUP_SMS);
		Sms sms = new Sms();
		sms.setMode(mode);
		sms.setDate(id);
		sms.setUnread(MessageSender.getUnreadCount(AppUtils.getAppContext()));
		msg.setSms(sms);
		data.setData(msg);
		return data;
	}

	
	//4.sendStatus
	public static Data getSendStatusData(String param ,Status.Event hctype){
		Data data = new Data();
		data.setFrom(PushConstants.getDeviceRegistrationId());
		
		String[] to = new String[1];
		to[0] = PushConstants.getTopicName();
		data.setTo(to);
		
		Msg msg = new Msg();
		msg.setGroup(Msg.GROUP_STATUS);
		Status status = new Status();
	    status.setHctype(hctype);
	    status.setParamId(param);
	    msg.setStatus(status);
	    data.setData(msg);
	    return data;
	}
	//5.reply Status
	public static Data getReplyStatusData(String[] sendto,Status.Event hctype){
		Data data = new Data();
		data.setFrom(PushConstants.getDeviceRegistrationId());
		
		data.setTo(sendto);
		
		Msg msg = new Msg();
		msg.setGroup(Msg.GROUP_STATUS);
		Status status = new Status();
	    status.setHctype(hctype);
	    msg.setStatus(status);
	    data.setData(msg);
	    return data;
	}

	
	public Msg getData() {
		return data;
	}
	public String getFrom() {
		return from;
	}
	public String[] getReply() {
		return reply;
	}
	/**
	 * Falls back to a one-element array holding the sender, which is itself null if no "from" was
	 * parsed.
	 */
	public String[] getReplyTo() {
		if (reply != null && reply.length > 0) {
			return reply;
		}
		return new String[]{from};
	}
	public String[] getTo() {
		return to;
	}
	public void setData(Msg data) {
		this.data = data;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	
	/**
	 * Does nothing when there is no payload or no status. The Sms setters below follow the same
	 * rule for a missing sms.
	 */
	public void setParamId(String id) {
	    if (data != null){
	    	Status status = data.getStatus();
	    	if (status != null){
		  		
	    		status.setParamId(id);
	    	}
	    }
	}
	
	public void setReply(String[] reply) {
		this.reply = reply;
	}
	
	public void setSmsCid(String id) {
	    if (data != null){
	    	Sms sms = data.getSms();
	    	if (sms != null){
		  		
	    		sms.setCid(id);
	    	}
	    }
	}
	
	public void setSmsId(String id) {
	    if (data != null){
	    	Sms sms = data.getSms();
	    	if (sms != null){
		  		
	    		sms.setId(id);
	    	}
	    }
	}
	
	public void setSmsModified(long modified) {
	    if (data != null){
	    	Sms sms = data.getSms();
	    	if (sms != null){
		  		
	    		sms.setModified(modified);
	    	}
	    }
	}
	
	public void setTo(String[] to){
		this.to = to;
	}
	
}
