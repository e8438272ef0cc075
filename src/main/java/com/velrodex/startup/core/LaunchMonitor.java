package com.velrodex.startup.core;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.velrodex.sms.ui.base.AppLog;

/** Watches the main screen's launches: how many there were and how long the first took from process start (Android 7 and later). */
public class LaunchMonitor
{
	private static final String TAG = "LaunchMonitor";
	private static final LaunchMonitor instance = new LaunchMonitor();

	private int launchCount;
	private long firstLaunchMillis = -1;

	public static LaunchMonitor getInstance()
	{
		return instance;
	}

	public synchronized void onLaunch()
	{
		launchCount++;
		if (firstLaunchMillis < 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			firstLaunchMillis = SystemClock.uptimeMillis() - Process.getStartUptimeMillis();
			AppLog.logMessage(TAG, "first launch after " + firstLaunchMillis + " ms");
		}
		AppLog.logMessage(TAG, "launch " + launchCount);
	}
}
