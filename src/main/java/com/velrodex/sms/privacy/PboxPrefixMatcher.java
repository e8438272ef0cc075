/*
 * Decides whether a phone number begins with any prefix from a second list kept in default
 * preferences, separate from the inbox list. The private constructor forces access through
 * getInstance, which parses the list once. Callers mark it dirty after the stored list changes,
 * and the next matchesPrefix then parses it again before testing the number.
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

public class PboxPrefixMatcher {
    /**
     * Null until a stored value parses; while null, every match returns false.
     */
    PairList prefixList = null;
    private boolean dirty = false;
    private static PboxPrefixMatcher instance;



    private PboxPrefixMatcher(Context context) {
        reload(context);
    }

    /**
     * 获取匹配前缀的对象实例.
     *
     * @param context 上下文
     */
    public static PboxPrefixMatcher getInstance(Context context) {
        // Not synchronised, so concurrent first calls could each build an instance; the context is
        // only used for the first load.
        if (instance == null)
            instance = new PboxPrefixMatcher(context);
        return instance;
    }

    /**
     * 判断号码是否包含匹配前缀.
     *
     * @param number  号码
     * @param context 上下文
     */
    public boolean matchesPrefix(String number, Context context) {
        // Reloading is deferred to here so that several setDirty calls cost only one parse.
        if (dirty) {
            reload(context);
            dirty = false;
        }
        if (prefixList == null)
            return false;
        List<ArrowPair> prefixes = prefixList.getPairs();
        if (StringUtils.isEmpty(number))
            return false;
        // Normalises the number with the uppercased SIM country code, so a stored prefix only
        // matches when it is written in that same formatted style.
        number = PhoneNumberHelper.formatNumberWithStyle(number, AppUtils.getSimCountryIso2(AppUtils.getAppContext2()).toUpperCase(), false);
        if (StringUtils.isEmpty(number))
            return false;
        for (int i = 0; i < prefixes.size(); i++) {

            // Linear scan that stops at the first pair whose target starts the number.
            if (number.startsWith(prefixes.get(i).getTarget())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置脏数据标志.
     *
     * @param d 脏数据变量
     */
    public void setDirty(boolean d) {
        dirty = d;
    }

    /**
     * 重载或初始化列表数据.
     *
     * @param context 上下文
     */
    public void reload(Context context) {
        // Reads key importFileName with default notificationTitle; an empty result leaves the
        // current list untouched.
        String pairString = CommonUtils.getDefaultPreferences(context).getString(AppPrefs.importFileName, AppPrefs.notificationTitle);
        if (!StringUtils.isEmpty(pairString)) {
            try {
                pairString = AppUtils.unwrapStyle(pairString);
                // The old list is cleared only after unwrapStyle succeeds, so a bad stored string
                // keeps the old prefixes. A failure inside the PairList constructor instead leaves
                // none.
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
