package com.velrodex.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.adconfig.AdConfigManage;

/**
 * The ad state of the older main screen: the stored ad configuration of AdConfigManage (which this
 * extends), the day's and hour's banner show record, and page-view counting.
 */
public class AdManager extends AdConfigManage
{
	/** The period (yyyyMMdd or yyyyMMddHH) that count belongs to. */
	public static class ShowRecord
	{
		public String date = "";
		public int count;
	}

	private static final ShowRecord showRecord = new ShowRecord();

	public static ShowRecord getShowRecord()
	{
		return showRecord;
	}

	private static final ShowRecord hourShowRecord = new ShowRecord();

	public static ShowRecord getHourShowRecord()
	{
		return hourShowRecord;
	}

	/** The configuration is worth loading only while ads are switched on. */
	public static boolean needLoadConfig()
	{
		return isNotDead();
	}

	/** Ads are removed only by a paid "no ads" purchase; billing stays unpaid. */
	public static boolean isAdRemoved()
	{
		return false;
	}

	public static boolean isAdDisabled()
	{
		return isFeatureDisabled();
	}

	/** More than one network shares the banners when Amazon or InMobi has a share. */
	public static boolean isMultiNetwork()
	{
		return getConfig().getAmazon_scale() > 0 || getConfig().getDrawer_inmobi_scale() > 0;
	}

	/** Counts one page shown in the main screen. */
	public static void countPageView()
	{
		SharedPreferences p = MmsApp.getAppContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
		p.edit().putInt("count_page_view", p.getInt("count_page_view", 0) + 1).apply();
	}
}
