package com.velrodex.sms.pdu;

import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.StringUtils;

public class PushMmsReader {

  /* Read push mms body. 
   
   */
  public static String readPushMmsBody(Intent intent) {
    // Joins the bodies of all PDUs in order. Returns null when extras are missing or the joined
    // body is empty.
    String body = "";
    AppLog.logMessage("", "capture PUSH MMS");
    BaseBundle bundle = intent.getExtras();
    if (bundle == null) {
      return null;
    }

    Object[] _pdus = (Object[]) bundle.get("pdus");
    int _l = _pdus.length;
    SmsMessage[] messages = new SmsMessage[_l];

    for (int i = 0; i < _l; i++) {

      messages[i] = SmsMessage.createFromPdu((byte[]) _pdus[i]);
      if (messages[i].getMessageBody() != null) body += messages[i].getMessageBody();
    }
    if (StringUtils.isEmpty(body))
      return null;
    return body;
  }
}
