package com.velrodex.sms.model;

import android.content.Context;

import com.velrodex.sms.util.AppPrefs;

/** The app's activities (news and offers) as the account sees them. */
public class ActModel
{
	/** The id of the last activity the user has not read, 0 when none. */
	public static int getLastActIdNoRead(Context context)
	{
		return AppPrefs.prefs(context).getInt("last_act_id_no_read", 0);
	}
}
