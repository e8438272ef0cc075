/*
 * Decides whether a phone number begins with any prefix from a list stored in default preferences.
 * The list is parsed once on creation and parsed again lazily on the next match after
 * setDirty(true). The number is normalised for the SIM's country before each prefix target is
 * tested with startsWith.
 */
package com.velrodex.sms.privacy;

import android.content.Context;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

public class InboxPrefixMatcher {
    PairList prefixList=null;
    /**
     * Callers set this after the stored list changes; matchesPrefix clears it once it has
     * reloaded.
     */
    private boolean dirty = false;
    private static InboxPrefixMatcher instance;

    public InboxPrefixMatcher(Context context) {
        reload(context);
    }

  
    /**
     * Lazy singleton without synchronisation; only the first caller's context is used for the
     * initial load.
     */
    public static InboxPrefixMatcher getInstance(Context context) {
        if(instance==null)
            instance=new InboxPrefixMatcher(context);
        return instance;
    }

    /**
     * Example: with a pair whose target is "95" and a formatted number "95588", the loop returns
     * true on that pair. An empty number, a failed format or a missing list gives false.
     */
    public boolean matchesPrefix(String number,Context context) {
        if (dirty) {
            reload(context);
            dirty = false;
        }
        if(prefixList==null)
        return false;
        List<ArrowPair> prefixes = prefixList.getPairs();
        if (StringUtils.isEmpty(number))
            return false;
        number=PhoneNumberHelper.formatNumberWithStyle(number,AppUtils.getSimCountryIso2(AppUtils.getAppContext2()).toUpperCase(),false);
        if (StringUtils.isEmpty(number))
            return false;
        for (int i = 0; i < prefixes.size(); i++) {
       
            if (number.startsWith(prefixes.get(i).getTarget())) {
                return true;
            }
        }

        return false;
    }

    public void setDirty(boolean d) {
        dirty = d;
    }
    public void reload(Context context) {
        // Reads key exportFileName with default ringtonePath. An empty value keeps the previous
        // list. A parse failure after clearing leaves prefixList null, so every match returns
        // false until a later reload succeeds.
        String pairString=CommonUtils.getDefaultPreferences(context).getString(AppPrefs.exportFileName,AppPrefs.ringtonePath);
        if(!StringUtils.isEmpty(pairString)) {
            try {
                pairString = AppUtils.unwrapStyle(pairString);
                if (prefixList != null) {
                    prefixList.clearPairs();
                    prefixList = null;
                }
                prefixList = new PairList(pairString, 1);
            } catch (Exception ex) {

            }
        }
    }
}
