package com.velrodex.sms.adconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The ad configuration the server last sent (stored as JSON) and the local ad counters. Ads are
 * off unless that configuration switches them on: with no stored configuration every ad switch
 * reads as off.
 */
public class AdConfigManage {

    private static final String TAG = "AdConfigManage";
    private static final String PREFS = "ad_config";
    private static final String KEY_JSON = "ad_config_json";
    private static final String KEY_YOUAPPI_JSON = "youappi_config_json";
    private static final String KEY_CLICK_TIME = "ad_last_click_time";
    private static final String KEY_CLOSE_TIME = "ad_last_close_time";
    private static final String COUNT_PREFIX = "count_";
    public static final String ACTION_LOAD_AD = "com.velrodex.sms.action.LOAD_AD";

    /** Set while the user is coming back to the conversation list. */
    public static boolean isBackMode = false;

    private static AdConfig config;
    private static final Random random = new Random();

    private static SharedPreferences prefs() {
        return MmsApp.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored configuration, or an all-off one when none was stored or it does not parse. */
    public static synchronized AdConfig getConfig() {
        if (config == null) {
            String json = prefs().getString(KEY_JSON, "");
            AdConfig parsed = null;
            if (!json.isEmpty()) {
                try {
                    parsed = new Gson().fromJson(json, AdConfig.class);
                } catch (JsonSyntaxException e) {
                    AppLog.logEverywhere(TAG, "bad ad config: " + e.getMessage());
                }
            }
            config = parsed != null ? parsed : new AdConfig();
        }
        return config;
    }

    public static AdConfig s() {
        return getConfig();
    }

    public static synchronized void saveJsonConfig(String json) {
        prefs().edit().putString(KEY_JSON, json == null ? "" : json).apply();
        config = null;
    }

    public static void saveYouAppiConfig(String json) {
        prefs().edit().putString(KEY_YOUAPPI_JSON, json == null ? "" : json).apply();
    }

    /** Reads the stored configuration again. */
    public static synchronized void initAdConfig() {
        config = null;
        getConfig();
    }

    public static void loadApp() {
        initAdConfig();
    }

    /** Tells the ad views that a new configuration arrived. */
    public static void sendLoadAdBroadcast() {
        Context c = MmsApp.getAppContext();
        Intent intent = new Intent(ACTION_LOAD_AD);
        intent.setPackage(c.getPackageName());
        c.sendBroadcast(intent);
    }

    public static boolean isAdEnabled() {
        return getConfig().getAd_switch() == 1;
    }

    public static boolean isFeatureDisabled() {
        return !isAdEnabled();
    }

    /** Whether ad configuration is worth loading at all: only while ads are switched on. */
    public static boolean isNotDead() {
        return isAdEnabled();
    }

    public static boolean isAmazonAllOn() {
        return isAdEnabled() && getConfig().getAmazon_all_ad_switch() == 1;
    }

    public static boolean isAmazonInboxBottomOn() {
        return isAdEnabled() && getConfig().getAmazon_inbox_bottom_ad_switch() == 1;
    }

    public static boolean isAmazonNefragBottomOn() {
        return isAdEnabled() && getConfig().getAmazon_nefrag_bottom_ad_switch() == 1;
    }

    public static boolean isAmazonNefragTopOn() {
        return isAdEnabled() && getConfig().getAmazon_nefrag_top_ad_switch() == 1;
    }

    public static boolean isApplovingAllOn() {
        return isAdEnabled() && getConfig().getApploving_all_ad_switch() == 1;
    }

    public static boolean isDisplayioAllOn() {
        return isAdEnabled() && getConfig().getDisplayio_all_ad_switch() == 1;
    }

    public static boolean isPrebidMaxAllOn() {
        return isAdEnabled() && getConfig().getPrebidMax_all_ad_switch() == 1;
    }

    public static boolean enableShowDrawerAd() {
        return isAdEnabled() && getConfig().getDrawer_ad_switch() == 1;
    }

    /** Background loading of the given placement: only while ads are on and the inbox ads switch is on. */
    public static boolean enableBackgroundLoad(String placement) {
        return isAdEnabled() && getConfig().getInbox_ad_switch() == 1;
    }

    /** An ad container is shown only while ads are on and it is attached and visible. */
    public static boolean shouldShowView(ViewGroup view) {
        return isAdEnabled() && view != null && view.isShown() && view.getVisibility() == View.VISIBLE;
    }

    /** The close-fail rate check may run while ads are on. */
    public static boolean isFailCountAllowed() {
        return isAdEnabled() && getConfig().getClose_isenable() == 1;
    }

    public static boolean isAdLoadLimitReached(int count, int limit) {
        return limit > 0 && count >= limit;
    }

    /** A uniform random weight in [0, 1). */
    public static float getRandomWeight() {
        return random.nextFloat();
    }

    public static void recordClickTime() {
        prefs().edit().putLong(KEY_CLICK_TIME, System.currentTimeMillis()).apply();
    }

    public static void recordCloseTime() {
        prefs().edit().putLong(KEY_CLOSE_TIME, System.currentTimeMillis()).apply();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private static synchronized void add(String key) {
        SharedPreferences p = prefs();
        p.edit().putInt(key, p.getInt(key, 0) + 1).apply();
    }

    /** Counts one background load of the placement today. */
    public static void addDayBgLoadCount(String placement) {
        add(COUNT_PREFIX + "bg_" + today() + "_" + placement);
    }

    public static void countPlacementRequest(String network) {
        add(COUNT_PREFIX + "req_" + today() + "_" + network);
    }

    /** Logs which network won the bid of a loaded AppLovin MAX ad, and what it pays. */
    public static void logBidObject(MaxAd ad) {
        if (ad == null) {
            return;
        }
        AppLog.logMessage(TAG, "bid: network=" + ad.getNetworkName() + " unit=" + ad.getAdUnitId()
                + " format=" + ad.getFormat().getLabel() + " placement=" + ad.getPlacement()
                + " revenue=" + ad.getRevenue());
    }

    public static int getStatisticsCount(String name) {
        return prefs().getInt(COUNT_PREFIX + name, 0);
    }

    private static void setCounter(String name, String value) {
        SharedPreferences.Editor ed = prefs().edit();
        if (value == null) ed.remove(COUNT_PREFIX + name);
        else ed.putString(COUNT_PREFIX + name, value);
        ed.apply();
    }

    public static void setDayLoadCounter(String value) {
        setCounter("day_load", value);
    }

    public static void setHourLoadCounter(String value) {
        setCounter("hour_load", value);
    }

    public static void setNativeDayCounter(String value) {
        setCounter("native_day", value);
    }

    public static void setNativeHourCounter(String value) {
        setCounter("native_hour", value);
    }

    /** All counters as "name=value" pairs. */
    public static String describeCounts() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            if (e.getKey().startsWith(COUNT_PREFIX)) {
                sb.append(e.getKey().substring(COUNT_PREFIX.length())).append('=').append(e.getValue()).append(';');
            }
        }
        return sb.toString();
    }

    public static String getBgLoadDebugInfo() {
        return describeCounts();
    }

    public static void setBackMode(boolean backMode) {
        isBackMode = backMode;
    }

    public static String getJsonString(JSONObject json, String key, String def) {
        return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, def) : def;
    }

    public static int getJsonInt(JSONObject json, String key, int def) {
        return json != null ? json.optInt(key, def) : def;
    }

    public static long getJsonLong(JSONObject json, String key, long def) {
        return json != null ? json.optLong(key, def) : def;
    }
}
