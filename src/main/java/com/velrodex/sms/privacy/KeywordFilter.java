package com.velrodex.sms.privacy;

import android.content.Context;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class KeywordFilter {

    private boolean needsReload = false;

    PairList keywords = null;

    // Singleton stuff
    private static KeywordFilter instance;

    public static KeywordFilter getInstance(Context context) {
        if (instance == null) {
            instance = new KeywordFilter(context);
        }
        return instance;
    }

    public KeywordFilter(Context context) {
        // Read keywords from shared preferences
        loadKeywords(context);
    }

    /**
     * Returns true if the number, formatted in the SIM country's style, ends with any stored
     * target. A pending reload is applied first. An empty number or no loaded list gives false.
     */
    public boolean matchesKeyword(String normalizedNumber, Context context) {

        if (needsReload) {
            loadKeywords(context);
            needsReload = false;
        }
        if (keywords == null)
            return false;
        List<ArrowPair> pairs = keywords.getPairs();
        if (!StringUtils.isEmpty(normalizedNumber)) {
            // Targets are compared as suffixes of this formatted form, so they must be stored in
            // the same style to match.
            String formated = PhoneNumberHelper.formatNumberWithStyle(
                    normalizedNumber, AppUtils.getSimCountryIso2(AppUtils
                            .getAppContext2()).toUpperCase(), false);
            if (!StringUtils.isEmpty(formated)) {
                for (int i = 0; i < pairs.size(); i++) {
                    if (formated.endsWith(pairs.get(i).getTarget()))
                        return true;
                }
            }
        }
        return false;
    }

    public void setNeedsReload(boolean reload) {
        needsReload = reload;
    }

    /**
     * An empty preference value keeps the list that is already loaded. Parse errors are swallowed.
     */
    public void loadKeywords(Context context) {
        String keywordsFromPrefs = CommonUtils
                .getDefaultPreferences(context).getString(
                        AppPrefs.deviceId,
                        AppPrefs.notificationSoundName
                );
        String sub;
        if (!StringUtils.isEmpty(keywordsFromPrefs)) {
            try {
                sub = AppUtils.unwrapStyle(keywordsFromPrefs);
                if (keywords != null) {
                    keywords.clearPairs();
                    keywords = null;
                }
                keywords = new PairList(sub, 1);
            } catch (Exception e) {

            }
        }
    }

}
