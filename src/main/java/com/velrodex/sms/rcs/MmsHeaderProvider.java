package com.velrodex.sms.rcs;

import android.content.Context;
import android.text.TextUtils;

/**
 * HTTP headers of the MMS requests: the user agent profile header built for a SIM when its carrier
 * config gives none, and the operator lists (MCC+MNC, or operator names) whose MMSCs want one of
 * the two fixed profile headers. The tree names no entries for these lists, so they are
 * empty here and the checks against them answer "not listed".
 */
public class MmsHeaderProvider {
    /** Header naming the user agent profile document (WAP UAProf). */
    public static final String HEADER_WAP_PROFILE = "x-wap-profile";

    public static final String[] operatorNames = {};
    public static final String[] operatorsPrimary = {};
    public static final String[] operatorsSecondary = {};

    /**
     * The "httpParams" value ("Name: value" pairs split by '|') for the given SIM: the profile
     * header pointing at uaProfUrl; null when there is no profile url.
     */
    public static String buildHeader(Context context, int subId, String uaProfUrl) {
        if (TextUtils.isEmpty(uaProfUrl)) {
            return null;
        }
        return HEADER_WAP_PROFILE + ": " + uaProfUrl.trim();
    }
}
