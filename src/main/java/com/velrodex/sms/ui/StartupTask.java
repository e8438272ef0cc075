package com.velrodex.sms.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.velrodex.sms.util.AppUtils;

/** The main screen's work at each start, off the main thread: the signed-in account's profile is reloaded. */
class StartupTask extends AsyncTask<Void, Void, Void>
{
	private final Context context;

	StartupTask(Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(Void... args)
	{
		AppUtils.refreshAccountState(context);
		return null;
	}
}
