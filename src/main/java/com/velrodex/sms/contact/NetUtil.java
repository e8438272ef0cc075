/*
 * Logs a debug line, then hands phone lookups, per-phone keys and per-phone encryption status to
 * EncryptedCommunicationUtil.
 */
package com.velrodex.sms.contact;

import android.content.Context;

import com.velrodex.sms.conversation5.AccountInfo;

public class NetUtil {
  public static final String tag = "HcNetUtil";

  public static String getConfirmPhone(Context context) {
    SyncLog.debug(tag, "get phone by confirm");
    return com.velrodex.sms.conversation6.EncryptedCommunicationUtil.getLocalPhone();

  }

  public static String getPkeyByPhone(String phone) {
    SyncLog.debug(tag, "get pkey by phone=" + phone);
    AccountInfo localinfo = com.velrodex.sms.conversation6.EncryptedCommunicationUtil
        .getLocalNetworkInfo(phone);
    // A phone with no stored account info yields null instead of a key.
    if (localinfo != null) {
      return localinfo.getPhoneKey();
    } else {
      return null;
    }
  }

  public static boolean isEncryptedByPhone(String phone) {
    SyncLog.debug(tag, "get is encrypt by phone=" + phone);
    return com.velrodex.sms.conversation6.EncryptedCommunicationUtil
        .isPhoneEncryptedEnabled(phone);
  }

}
