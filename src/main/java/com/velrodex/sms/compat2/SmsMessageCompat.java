/*
 * Gives one interface over two kinds of incoming SMS object. The legacy
 * android.telephony.gsm.SmsMessage is used directly (mode 0), and any other object is handed to
 * SmsMessageWrapper (mode 1). Every getter branches on mode and forwards to whichever of the two
 * fields was set; after construction exactly one of smsMessage and wrapper is non-null. A
 * subscription id travels alongside the message, and fromArrayWithSubId builds one compat object
 * per element and stamps each with the same id.
 */
package com.velrodex.sms.compat2;

import android.telephony.gsm.SmsMessage;

/**
 * Hiding access to different implementations of android.telephony.SmsMessage
 * 
 */
public class SmsMessageCompat {

	private android.telephony.gsm.SmsMessage smsMessage = null;
	private SmsMessageWrapper wrapper = null;
	/**
	 * 0 selects smsMessage and 1 selects wrapper; it is set once, in the constructor.
	 */
	private int mode = 0; 
	
	/**
	 * Stays 0 unless setSubId is called; fromArray leaves it at 0.
	 */
	private int subId = 0;
	public SmsMessageCompat(Object smsMessage) {
	
		// A null argument fails the instanceof test and is wrapped, so it ends up in mode 1.
		if (smsMessage instanceof android.telephony.gsm.SmsMessage) {
			this.smsMessage = (android.telephony.gsm.SmsMessage) smsMessage;
			this.mode = 0;
		} else {
			this.wrapper = new SmsMessageWrapper(smsMessage);
			this.mode = 1;
		}
	}

	public static SmsMessageCompat[] fromArray(Object[] smsMessage) {
		return fromArrayWithSubId(smsMessage, 0);
	}
	
	public static SmsMessageCompat[] fromArrayWithSubId(Object[] smsMessage, int subId) {
		// The result has the same length and order as the input. An empty input gives an empty
		// array, and a null input throws NullPointerException.
		SmsMessageCompat[] messages = new SmsMessageCompat[smsMessage.length];
		
		for (int i = 0; i < smsMessage.length; ++i) {
			messages[i] = new SmsMessageCompat(smsMessage[i]);
			messages[i].setSubId(subId);
		}
		
		return messages;
	}

	public String getDisplayMessageBody() {
		if (mode == 0) {
			return smsMessage.getDisplayMessageBody();
		} else {
			return wrapper.getDisplayMessageBody();
		}
	}

	public String getDisplayOriginatingAddress() {
		if (mode == 0) {
			// Never returns null: it falls back to the originating address, and to an empty string
			// when both addresses are null.
			if(smsMessage.getDisplayOriginatingAddress() == null){
				if(smsMessage.getOriginatingAddress() != null){
					return smsMessage.getOriginatingAddress();
				}
				return "";
			}
			return smsMessage.getDisplayOriginatingAddress();
		} else {
			if(wrapper.getDisplayOriginatingAddress() == null){
				if(wrapper.getOriginatingAddress() != null){
					return wrapper.getOriginatingAddress();
				}
				return "";
			}
			return wrapper.getDisplayOriginatingAddress();
		}
	}

	public String getMessageBody() {
		if (mode == 0) {
			return smsMessage.getMessageBody();
		} else {
			return wrapper.getMessageBody();
		}
	}

	public int getMessageClassCode() {
		if (mode == 0) {
			// Maps the message class to its number, so CLASS_2 gives 2; any other class, such as
			// UNKNOWN, gives -1. The wrapper branch uses the same mapping.
			if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0) {
				return 0;
			} else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_1) {
				return 1;
			} else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_2) {
				return 2;
			} else if (smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_3) {
				return 3;
			} else {
				return -1;
			}
		} else {
			return wrapper.getMessageClassCode();
		}
	}

	/**
	 * Returns the underlying platform message, whichever of the two types it is, so callers must
	 * check its type before casting.
	 */
	public Object getMessage() {
		if (mode == 0) {
			return smsMessage;
		} else {
			return wrapper.getSmsMessage();
		}

	}

	public String getOriginatingAddress() {
		if (mode == 0) {
			return smsMessage.getOriginatingAddress();
		} else {
			return wrapper.getOriginatingAddress();
		}
	}

	public int getProtocolIdentifier() {
		if (mode == 0) {
			return smsMessage.getProtocolIdentifier();
		} else {
			return wrapper.getProtocolIdentifier();
		}
	}

	public String getPseudoSubject() {
		if (mode == 0) {
			return smsMessage.getPseudoSubject();
		} else {
			return wrapper.getPseudoSubject();
		}
	}

	public String getServiceCenterAddress() {
		if (mode == 0) {
			return smsMessage.getServiceCenterAddress();
		} else {
			return wrapper.getServiceCenterAddress();
		}
	}

	public int getStatus() {
		if (mode == 0) {
			return smsMessage.getStatus();
		} else {
			return wrapper.getStatus();
		}
	}

	public long getTimestampMillis() {
		if (mode == 0) {
			return smsMessage.getTimestampMillis();
		} else {
			return wrapper.getTimestampMillis();
		}
	}

	public boolean isClass0() {
		if (mode == 0) {
			return smsMessage.getMessageClass() == SmsMessage.MessageClass.CLASS_0;
		} else {
			return wrapper.isClass0();
		}

	}

	public boolean isReplace() {
		if (mode == 0) {
			return smsMessage.isReplace();
		} else {
			return wrapper.isReplace();
		}
	}

	public boolean isReplyPathPresent() {
		if (mode == 0) {
			return smsMessage.isReplyPathPresent();
		} else {
			return wrapper.isReplyPathPresent();
		}
	}
	
	/**
	 * 1 when the message can be checked for a duplicate (PrivacyDatabaseHelper.isDuplicateMessage
	 * matches on the network timestamp, so it needs one), else 0.
	 */
	public int getDuplicateCheck() {
		// Zero or negative timestamps count as missing: 0 gives 0, while 1500 gives 1.
		return getTimestampMillis() > 0 ? 1 : 0;
	}

	public int getSubId() {
		return subId;
	}
	
	public void setSubId(int subId) {
		this.subId = subId;
	}

}
