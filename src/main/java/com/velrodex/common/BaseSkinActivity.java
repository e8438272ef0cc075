package com.velrodex.common;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.BaseActivity;
import com.velrodex.sms.util.AppUtils;

/**
 * Base of the older skinned screens: colours and drawables by their skin names (BaseActivity),
 * a setViewSkin hook that restyles the page, the sign-in state and opening the other pages.
 */
public class BaseSkinActivity extends BaseActivity
{
	/** Restyles the page's views from the current skin. */
	protected void setViewSkin()
	{
	}

	public int getColor(String name)
	{
		return AppUtils.getSkinColor(name);
	}

	public ColorStateList getColorList(String normalColor, String pressColor)
	{
		return AppUtils.createStateColorList(normalColor, pressColor);
	}

	public boolean isAccountLogined()
	{
		return hcautz.getInstance().isLogined(this);
	}

	public void startPage(Class<?> page)
	{
		startActivity(new Intent(this, page));
	}

	/** Opens page with extras (or none). */
	public void openPage(Class<?> page, Bundle extras)
	{
		Intent intent = new Intent(this, page);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
}
