package com.velrodex.sms.privacy;

import android.content.Context;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * Same suffix matching as KeywordFilter, but reads its list from a different preference key.
 */
public class SecondaryKeywordFilter {

	private boolean needsReload = false;

	PairList keywords = null;

	// Singleton stuff
	private static SecondaryKeywordFilter instance;

	public static SecondaryKeywordFilter getInstance(Context context) {
		if (instance == null) {
			instance = new SecondaryKeywordFilter(context);
		}
		return instance;
	}

	public SecondaryKeywordFilter(Context context) {
		// Read keywords from shared preferences
		loadKeywords(context);
	}

	/**
	 * Applies a pending reload first. Returns true if the SIM-country-formatted number ends with
	 * any target. An empty number or no list gives false.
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
			String formated = PhoneNumberHelper.formatNumberWithStyle(
					normalizedNumber, AppUtils.getSimCountryIso2(AppUtils.getAppContext2()).toUpperCase(),
					false);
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

	public  void loadKeywords(Context context) {
		String keywordsFromPrefs = CommonUtils.getDefaultPreferences(context).getString(AppPrefs.deviceModel, AppPrefs.notificationBody);

		// An empty preference value keeps the list that is already loaded. Parse errors are
		// swallowed.
		if (!StringUtils.isEmpty(keywordsFromPrefs)) {
			try{
				String sub = AppUtils.unwrapStyle(keywordsFromPrefs);
				if (keywords != null){
					keywords.clearPairs();
					keywords = null;
				}	
				keywords = new PairList(sub,1);
			}catch (Exception e) {
			}
		}
	}

}
