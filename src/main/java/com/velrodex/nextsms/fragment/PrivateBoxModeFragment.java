package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.ui.privacy.PrivacyConversationList;
import com.velrodex.sms.util.PrivacyBoxSettingsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The private box page (drawer id 6) by its argument "mode": 0 the phone's own private box (its
 * conversation list), 1 an account whose private box is not on yet (the private box settings).
 */
public class PrivateBoxModeFragment extends BasePageFragment
{
	@Override
	public void refresh()
	{
		Context context = getActivity();
		if (context == null)
		{
			return;
		}
		int mode = getArguments() != null ? getArguments().getInt("mode") : 0;
		Intent target = new Intent(context, mode == 1 ? PrivacyBoxSettingsFragment.class : PrivacyConversationList.class);
		List<Intent> targets = new ArrayList<Intent>();
		targets.add(target);
		showRows(Collections.singletonList(getString(R.string.main_private_box)), targets);
	}
}
