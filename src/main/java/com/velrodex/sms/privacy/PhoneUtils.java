package com.velrodex.sms.privacy;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/** Phone number checks and normalisation. */
public class PhoneUtils {

    public static boolean isPhoneNumber(String s) {
        return !TextUtils.isEmpty(s) && PhoneNumberUtils.isGlobalPhoneNumber(normalizeNumber(s));
    }

    public static boolean isValidNumber(String s) {
        return isPhoneNumber(s);
    }

    /** Digits (and a leading +) only. */
    public static String normalizeNumber(String s) {
        return s == null ? null : PhoneNumberUtils.normalizeNumber(s);
    }

    public static String normalize(String s) {
        return normalizeNumber(s);
    }

    /** An address is normalised when it is a phone number; other addresses (e-mail) stay as they are. */
    public static String normalizeAddress(String s) {
        if (s == null) {
            return null;
        }
        return isPhoneNumber(s) ? normalizeNumber(s) : s.trim();
    }

    public static boolean isSameNumber(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return PhoneNumberUtils.compare(a, b);
    }

    public static boolean isSamePhone(String a, String b) {
        return isSameNumber(a, b);
    }
}
