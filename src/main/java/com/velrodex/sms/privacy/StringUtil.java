package com.velrodex.sms.privacy;

import android.telephony.PhoneNumberUtils;

/** String checks used by the privacy code. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isPhoneNumber(String s) {
        return !isBlank(s) && PhoneNumberUtils.isGlobalPhoneNumber(s.replaceAll("[\\s\\-()]", ""));
    }
}
