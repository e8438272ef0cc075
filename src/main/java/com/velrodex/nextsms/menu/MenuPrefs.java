package com.velrodex.nextsms.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;

/** The menu's stored state (which entries the user has seen, the page to open after sign-in). */
public class MenuPrefs
{
	private static MenuPrefs instance;
	private final SharedPreferences prefs;

	private MenuPrefs(Context context)
	{
		prefs = context.getSharedPreferences("menu_prefs", Context.MODE_PRIVATE);
	}

	public static synchronized MenuPrefs getInstance()
	{
		if (instance == null)
		{
			instance = new MenuPrefs(MmsApp.getAppContext());
		}
		return instance;
	}

	public void putString(String key, String value)
	{
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue)
	{
		return prefs.getString(key, defValue);
	}
}
