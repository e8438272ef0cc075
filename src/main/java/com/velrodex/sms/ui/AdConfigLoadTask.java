package com.velrodex.sms.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.ResclientBusiness;

/** Loads the ad configuration from the config server in the background (ConversationExList). */
class AdConfigLoadTask extends AsyncTask<Void, Void, Boolean>
{
	private final Context context;

	AdConfigLoadTask(Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(Void... args)
	{
		AppLog.logDefault("devlog", "load adconfig");
		return ResclientBusiness.loadAdConfig(context);
	}
}
