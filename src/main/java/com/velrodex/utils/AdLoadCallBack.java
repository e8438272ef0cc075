package com.velrodex.utils;

import android.view.View;

/** Told when a banner load of an ad network ends: v is the ad view, or null when none came. */
public interface AdLoadCallBack
{
	void onAdLoadFinish(int type, View v);
}
