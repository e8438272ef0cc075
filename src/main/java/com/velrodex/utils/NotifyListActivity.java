package com.velrodex.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification list: the app's notifications now in the status bar;
 * a row opens what its notification opens. setListener makes a screen hear the app's settings
 * changes (skin, reload) that the notification settings make.
 */
public class NotifyListActivity extends Activity
{
	private final List<StatusBarNotification> shown = new ArrayList<StatusBarNotification>();

	public static void setListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		AppPrefs.prefs(context).registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		setContentView(list);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> rows = new ArrayList<String>();
		// the status bar's notifications can be read from Android 6 on
		for (StatusBarNotification sbn : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? nm.getActiveNotifications() : new StatusBarNotification[0])
		{
			shown.add(sbn);
			CharSequence title = sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_TITLE);
			CharSequence text = sbn.getNotification().extras.getCharSequence(NotificationCompat.EXTRA_TEXT);
			rows.add(title + ": " + text);
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PendingIntent open = shown.get(position).getNotification().contentIntent;
				if (open != null)
				{
					try
					{
						open.send();
					}
					catch (PendingIntent.CanceledException e)
					{
						AppLog.logMessage("NotifyListActivity", "notification target gone: " + e);
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
