package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.database.SysDatabaseHelper.ServiceMsgNotify;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/** The service messages page (drawer id 5): the signed-in account's service messages, newest first. */
public class MultiMsgFragment extends BasePageFragment
{
	@Override
	public void refresh()
	{
		Context context = getActivity();
		if (context == null)
		{
			return;
		}
		List<String> rows = new ArrayList<String>();
		try
		{
			Cursor c = context.getContentResolver().query(HcSysProvider.SERVICE_MSG_NOTIFY_URI,
					new String[]{ServiceMsgNotify.CONTENT}, ServiceMsgNotify.IS_DELETE + "=0 AND "
							+ ServiceMsgNotify.LOGIN_USER_NAME + "=?", new String[]{AppPrefs.getAccountName(context)},
					ServiceMsgNotify.TIME_MILL + " DESC");
			if (c != null)
			{
				try
				{
					while (c.moveToNext())
					{
						rows.add(c.getString(0));
					}
				}
				finally
				{
					c.close();
				}
			}
		}
		catch (Exception e)
		{
			AppLog.logMessage("MultiMsgFragment", "service messages not readable: " + e);
		}
		showRows(rows, new ArrayList<Intent>());
	}
}
