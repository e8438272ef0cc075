package com.velrodex.nextsms.fragment;

import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.MessageActivity;

/** The read state behind the service messages entry's badge. */
public class MenuStateFragment extends Fragment
{
	/** No unread service message is left. */
	public boolean isAllRead()
	{
		return !MessageActivity.shouldShow(MmsApp.getAppContext());
	}
}
