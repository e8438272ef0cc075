package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

/** The drafts page (drawer id 3): the phone's SMS drafts, newest first; a row opens its thread. */
public class DraftCategoryFragment extends BasePageFragment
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
		List<Intent> targets = new ArrayList<Intent>();
		Cursor c = context.getContentResolver().query(Telephony.Sms.Draft.CONTENT_URI,
				new String[]{Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY}, null, null,
				Telephony.Sms.DATE + " DESC");
		if (c != null)
		{
			try
			{
				while (c.moveToNext())
				{
					rows.add((c.getString(1) == null ? "" : c.getString(1)) + ": " + c.getString(2));
					targets.add(BatchFragment.threadIntent(context, c.getLong(0)));
				}
			}
			finally
			{
				c.close();
			}
		}
		showRows(rows, targets);
	}
}
