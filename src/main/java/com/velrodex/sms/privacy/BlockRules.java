package com.velrodex.sms.privacy;

import android.content.Context;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.List;

/**
 * The keyword filter of the block settings (CacheQuery's keyword list, preference
 * AppPrefs.filterKeywordsKey): a message whose text contains one of the keywords is blocked.
 */
public class BlockRules {

	private boolean needsReload = false;

	private PairList keywords = null;

	private static BlockRules instance;

	public static BlockRules getInstance(Context context) {
		if (instance == null) {
			instance = new BlockRules(context);
		}
		return instance;
	}

	public BlockRules(Context context) {
		loadKeywords(context);
	}

	/**
	 * True when the text contains any keyword (case is ignored). A pending reload is applied first.
	 */
	public boolean matches(String text, Context context) {
		if (needsReload) {
			loadKeywords(context);
			needsReload = false;
		}
		if (keywords == null || StringUtils.isEmpty(text)) {
			return false;
		}
		String lower = text.toLowerCase();
		List<ArrowPair> pairs = keywords.getPairs();
		for (int i = 0; i < pairs.size(); i++) {
			String keyword = pairs.get(i).getTarget();
			if (!StringUtils.isEmpty(keyword) && lower.contains(keyword.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	public boolean isBlocked(String text, Context context) {
		return matches(text, context);
	}

	public void setNeedsReload(boolean reload) {
		needsReload = reload;
	}

	/**
	 * An empty preference value keeps the list already loaded.
	 */
	public void loadKeywords(Context context) {
		String value = CommonUtils.getDefaultPreferences(context).getString(AppPrefs.filterKeywordsKey, AppPrefs.regionCode);
		if (!StringUtils.isEmpty(value)) {
			try {
				keywords = new PairList(AppUtils.unwrapStyle(value), 1);
			} catch (Exception e) {
				keywords = null;
			}
		}
	}
}
