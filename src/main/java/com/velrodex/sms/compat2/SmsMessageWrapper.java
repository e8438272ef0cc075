/*
 * Wraps an android.telephony.SmsMessage and exposes its fields through plain getters, plus a
 * numeric message class. It is built either from an existing message object, which is cast, or
 * from a PDU and an int through a static SmsMessage factory found by reflection. Every getter
 * reads the single message field with no null check.
 */
package com.velrodex.sms.compat2;

import java.lang.reflect.Method;

import android.telephony.SmsMessage;

import com.velrodex.nextsms.views.hcautz;

public class SmsMessageWrapper {

	private SmsMessage message = null;

	public SmsMessageWrapper(Object smsMessage) {
		// Throws ClassCastException if the object is not an android.telephony.SmsMessage.
		message = (SmsMessage) smsMessage;
	}

	public SmsMessageWrapper(byte[] pdu,int whichIcc) {
		try {
			// looked up by reflection, taking (byte[], int)
			Class argsClass[] = new Class[2];
			argsClass[0] = byte[].class;
			argsClass[1] = int.class;
			Method method = SmsMessage.class
					.getDeclaredMethod(hcautz.getInstance().convertString("2D152AC69E765BA7386A7B0F8D1973A8"),
							argsClass);
			// The null receiver requires the looked-up method to be static. Any failure in lookup
			// or invocation is caught and leaves message null, after which every getter throws
			// NullPointerException.
			message = (SmsMessage) method.invoke(null, pdu, whichIcc);

		} catch (Exception e) {
			message=null;
		}
	}
	
	public String getDisplayMessageBody(){
		return message.getDisplayMessageBody();
	}
	
	public String getDisplayOriginatingAddress(){
		return message.getDisplayOriginatingAddress();
	}
	
	public String getMessageBody(){
		return message.getMessageBody();
	}

	public int getMessageClassCode(){
		// Returns 0 to 3 for CLASS_0 to CLASS_3 and -1 for anything else, the same mapping
		// SmsMessageCompat uses.
		if(message.getMessageClass()==SmsMessage.MessageClass.CLASS_0){
			return 0;
		}else if(message.getMessageClass()==SmsMessage.MessageClass.CLASS_1){
			return 1;	
		}else if(message.getMessageClass()==SmsMessage.MessageClass.CLASS_2){
			return 2;
		}else if(message.getMessageClass()==SmsMessage.MessageClass.CLASS_3){
			return 3;
		}else {
			return -1;
		}
	
	}
	
	public String getOriginatingAddress(){
		return message.getOriginatingAddress();
	}
	
	public int getProtocolIdentifier(){
		return message.getProtocolIdentifier();
	}
	
	public String getPseudoSubject(){
		return message.getPseudoSubject();
	}
	
	public Object getSmsMessage(){
		return message;
	}
	
	public String getServiceCenterAddress(){
		return message.getServiceCenterAddress();
	}
	
	public int getStatus(){
		return message.getStatus();
	}
	
	public long getTimestampMillis(){
		return message.getTimestampMillis();
	}
	
	
	public boolean isClass0(){
		return message.getMessageClass()==SmsMessage.MessageClass.CLASS_0;
	}
	
	public boolean isReplace(){
		return message.isReplace();
	}
	
	public boolean isReplyPathPresent(){
		return message.isReplyPathPresent();
	}
	
}
