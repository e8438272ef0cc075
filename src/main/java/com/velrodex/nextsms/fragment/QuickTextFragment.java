package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;

import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** The quick texts page (drawer id 1): the stored quick texts, as the quick text screen reads them. */
public class QuickTextFragment extends BasePageFragment
{
	@Override
	public void refresh()
	{
		Context context = getActivity();
		if (context == null)
		{
			return;
		}
		String prefContent = CommonUtils.getDefaultPreferences(context).getString("pref_key_quicktext_list",
				AppPrefs.getQuickTextJson(context));
		List<String> rows = new ArrayList<String>();
		for (Object pair : new PairList(AppUtils.unwrapStyle(prefContent), 1).getPairs())
		{
			rows.add(pair.toString());
		}
		showRows(rows, new ArrayList<Intent>());
	}
}
