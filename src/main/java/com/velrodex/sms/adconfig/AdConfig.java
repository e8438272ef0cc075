/*
 * Holds one in-memory snapshot of ad, timing, device-reward and version settings as plain mutable
 * fields with a getter and setter for each, plus String constants naming the keys those settings
 * are stored under and a few int constants for load modes. Nothing here reads or writes those
 * keys: callers fill the object through the setters and read it back through the getters, so the
 * object only holds what was last set. Most accessors pass values through untouched, but several
 * ad unit and slot id getters replace a null or empty field with a fixed literal, and the icon
 * bitmap setter recycles the bitmap it replaces while holding the object's lock. Fields start at
 * Java's zero values except ad_row, dateImobiTop, dateCloseImobiTop and four *_ad_limit counters,
 * which have their own starting values.
 */
package com.velrodex.sms.adconfig;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrodex.annotation.KM;

/**
 * 说明： 广告配置
 */
@KM
public class AdConfig {

    /**
     * The String constants from here down are key names, not setting values. Each is a
     * compile-time constant, so any class that refers to one gets the text copied in at build
     * time, and changing the text means rebuilding those classes too. The key text often differs
     * from the field it goes with: this key is "key_am" while its field is ad_amazon_app_key. Any
     * lookup therefore has to go through the constant and cannot be built from the field name.
     */
    public static final String AD_AMAZON_APP_KEY = "key_am";
    /**
     * The two numbered variants add the suffixes _1 and _2 to the key text, while the matching
     * fields and getters end in 2 and 3. AD_AMAZON_APP_KEY2 therefore maps "key_am_1" to
     * ad_amazon_app_key2.
     */
    public static final String AD_AMAZON_APP_KEY2 = "key_am_1";
    public static final String AD_AMAZON_APP_KEY3 = "key_am_2";
    /**
     * This key's text equals its field name ad_row. That field starts at 6 rather than 0, so
     * getAd_row returns 6 until setAd_row is called.
     */
    public static final String AD_ROW_KEY = "ad_row";
    /**
     * These three weight keys follow the same numbering offset as the app keys above, and their
     * fields are floats that start at 0.0f.
     */
    public static final String AD_AMAZON_WEIGHT = "key_am_ratio";
    public static final String AD_AMAZON_WEIGHT2 = "key_am_ratio_1";
    public static final String AD_AMAZON_WEIGHT3 = "key_am_ratio_2";
    /**
     * The two slot keys go with getters that return a fixed literal when the stored value is null
     * or empty. The 320x50 and 300x250 variants each have their own literal.
     */
    public static final String AD_AMAZON_APSSLOT320X50 = "ad_amazon_apsSlot320x50";
    public static final String AD_AMAZON_APSSLOT300X250 = "ad_amazon_apsSlot300x250";
    /**
     * Short key text "key_mp" for the first banner id, while the second banner key spells out its
     * full name. Both go with getters that fall back to a literal when the field is empty.
     */
    public static final String AD_MOPUB_BINNER_KEY = "key_mp";
    public static final String AD_MOPUB2_BINNER_KEY = "ad_mopub2_binner_key";
    public static final String AD_DRAWER_MOPUB_BINNER_KEY = "ad_drawer_mopub_binner_key";
    public static final String AD_SWITCH_KEY = "ad_switch";
    /**
     * Two separate mode keys, each with its own int field and getter. Setting one never changes
     * the other.
     */
    public static final String BG_LOAD_AD_MODE = "bg_load_ad_mode";
    public static final String BG_LOAD_AD_MODE_NEW = "bg_load_ad_mode_new";
    public static final String AD_RANDOM_NUMBER = "ad_random_number";
    /**
     * fail_max_count is an int, while fail_cut_delay, click_after_delay and close_timeout further
     * down are longs, so delay values are not limited to the int range.
     */
    public static final String FAIL_MAX_COUNT_KEY = "fail_max_count";
    public static final String FAIL_CUT_DELAY_KEY = "fail_cut_delay";
    /**
     * This key is also returned by the static getClickAfterDelayKey, one of five String keys that
     * have a static getter.
     */
    public static final String CLICK_AFTER_DELAY_KEY = "click_after_delay";
    public static final String CLOSE_TIMEOUT_KEY = "close_timeout";
    /**
     * The same "dead" prefix covers a long field (dead_time) and an int field (dead_day). Keep
     * their types straight when copying values in.
     */
    public static final String DEAD_TIME_KEY = "dead_time";
    public static final String DEAD_DAY_KEY = "dead_day";
    /**
     * Returned by getVelrodexWeightKey. Its float field is the first of the five values that
     * summarize prints.
     */
    public static final String VELRODEX_WEIGHT_KEY = "velrodex_weight";
    /**
     * The switch key goes with an int field, and AMAZON_DATA goes with a float field. The two keys
     * are stored and read independently.
     */
    public static final String AMAZON_DATA_SWITCH = "amazon_data_switch";
    public static final String AMAZON_DATA = "amazon_data";
    public static final String AMAZON_REFRESH = "amazon_refresh";
    public static final String AMAZON_FLOORPIC = "amazon_floorpic";
    public static final String MOPUB_DATA_SWITCH = "mopub_data_switch";
    public static final String MOPUB_REFRESH = "mopub_refresh";
    public static final String MOPUB2_DATA_SWITCH = "mopub2_data_switch";
    public static final String MOPUB2_REFRESH = "mopub2_refresh";
    /**
     * Refresh keys map to int fields. Up and below keys map to float fields, and back keys map to
     * int fields, a pattern that repeats for each network-prefixed group.
     */
    public static final String ADMOB_REFRESH = "admob_refresh";
    public static final String FACEBOOK_REFRESH = "facebook_refresh";
    /**
     * Both adrate keys go with float fields that start at 0.0f.
     */
    public static final String ADRATE_DATA = "adrate_data";
    public static final String ADRATE2_DATA = "adrate2_data";
    public static final String AMAZON_UP = "amazon_up";
    public static final String AMAZON_BELOW = "amazon_below";
    /**
     * twitter_under and amazon_under are float fields with setters and getters. No *_up or *_below
     * counterpart exists for the twitter prefix.
     */
    public static final String TWITTER_UNDER_KEY = "twitter_under";
    public static final String FACEBOOK_UP = "facebook_up";
    public static final String FACEBOOK_BELOW = "facebook_below";
    public static final String ADMOB_UP = "admob_up";
    public static final String ADMOB_BELOW = "admob_below";
    public static final String MOPUB_UP = "mopub_up";
    public static final String MOPUB_BELOW = "mopub_below";
    public static final String MOPUB2_UP = "mopub2_up";
    public static final String MOPUB2_BELOW = "mopub2_below";

    /**
     * The constant name is short, but the key text is "ad_drawer_amazon_mopub300x250_binner_key",
     * which equals the field name. Its getter falls back to a literal when the field is empty.
     */
    public static final String MOPUB_300X250 = "ad_drawer_amazon_mopub300x250_binner_key";
    public static final String AMAZON_BACK = "amazon_back";
    public static final String MOPUB_BACK = "mopub_back";
    public static final String MOPUB2_BACK = "mopub2_back";
    public static final String FACEBOOK_BACK = "facebook_back";
    public static final String ADMOB_BACK = "admob_back";
    /**
     * Rate key with a float field. close_isenable and close_recommendation_cycle have fields and
     * accessors but no key constant in this class.
     */
    public static final String CLOSE_FAIL_RATE_KEY = "close_fail_rate";
    /**
     * The three *_AD_LIMIT keys, like DRAWER_AD_LIMIT, go with int fields that start at -1 instead
     * of 0, so a field never set reads back as -1.
     */
    public static final String SMAATO_AD_LIMIT = "smaato_ad_limit";
    public static final String MOPUB_AD_LIMIT = "mopub_ad_limit";
    public static final String MOPUB2_AD_LIMIT = "mopub2_ad_limit";
    public static final String MDL_KEY = "mdl";
    /**
     * Key text is camel case and equals the field names dateImobiTop and dateCloseImobiTop. Those
     * fields start at 360 and 30.
     */
    public static final String DATEIMOBITOP_KEY = "dateImobiTop";
    public static final String DATECLOSEIMOBITOP_KEY = "dateCloseImobiTop";

    /**
     * Drawer-prefixed keys. Their fields and accessors are separate from the non-drawer ones, so
     * setting amazon_refresh leaves drawer_amazon_refresh untouched.
     */
    public static final String DRAWER_AD_MOPUB_BINNER320X50_KEY = "drawer_ad_mopub_binner320x50_key";
    public static final String DRAWER_AMAZON_DATA_SWITCH = "drawer_amazon_data_switch";
    public static final String DRAWER_MOPUB_DATA_SWITCH = "drawer_mopub_data_switch";
    public static final String DRAWER_AMAZON_DATA = "drawer_amazon_data";
    public static final String DRAWER_AMAZON_REFRESH = "drawer_amazon_refresh";
    public static final String DRAWER_MOPUB_REFRESH = "drawer_mopub_refresh";
    /**
     * The _S variants are ints kept alongside the plain drawer refresh and back values. Both pairs
     * exist side by side.
     */
    public static final String DRAWER_AMAZON_REFRESH_S = "drawer_amazon_refresh_s";
    public static final String DRAWER_ADRATE_DATA = "drawer_adrate_data";
    public static final String DRAWER_INMOBI_SCALE_KEY = "drawer_inmobi_scale";
    public static final String DRAWER_AMAZON_BACK = "drawer_amazon_back";
    public static final String DRAWER_MOPUB_BACK = "drawer_mopub_back";
    public static final String DRAWER_AMAZON_BACK_S = "drawer_amazon_back_s";
    public static final String DRAWER_AD_SWITCH = "drawer_ad_switch";
    public static final String DRAWER_AD_LIMIT = "drawer_ad_limit";
    public static final String DRAWER_BOTTOM_AMAZON_AD_SWITCH = "drawer_bottom_amazon_ad_switch";
    public static final String DRAWER_BOTTOM_320X50_BINER_SWITCH = "drawer_bottom_320x50_biner_switch";
    /**
     * native_switch is an int. The four other native keys map to float fields.
     */
    public static final String NATIVE_SWITCH_KEY = "native_switch";
    public static final String NATIVE_FACEBOOK_KEY = "native_facebook";
    public static final String NATIVE_MOPUB_KEY = "native_mopub";
    public static final String NATIVE_TABOOLA_KEY = "native_taboola";
    public static final String NATIVE_INMOBI_KEY = "native_inmobi";
    /**
     * Five DisplayIo placement keys. The top, buttom, drawer_320x50 and cov_buttom getters share
     * one fallback literal, so a caller that sees it cannot tell which field was empty.
     */
    public static final String DISPLAYIO_PLACEMENT_ID_TOP = "displayIo_placement_id_top";
    public static final String DISPLAYIO_PLACEMENT_ID_BUTTOM = "displayIo_placement_id_buttom";
    public static final String DISPLAYIO_PLACEMENT_ID_DRAWER_320X50 = "displayIo_placement_id_drawer_320x50";
    public static final String DISPLAYIO_PLACEMENT_ID_COV_BUTTOM = "displayIo_placement_id_cov_buttom";
    public static final String DISPLAYIO_PLACEMENT_ID_DRAWER_300X250 = "displayIo_placement_id_drawer_300x250";
    /**
     * Five AppLovin ad unit keys. Unlike the DisplayIo set, each getter has its own distinct
     * fallback literal.
     */
    public static final String APPLOVING_ADUNITID_TOP = "apploving_adUnitId_top";
    public static final String APPLOVING_ADUNITID_BUTTOM = "apploving_adUnitId_buttom";
    public static final String APPLOVING_ADUNITID_DRAWER_320X50 = "apploving_adUnitId_drawer_320x50";
    public static final String APPLOVING_ADUNITID_COV_BUTTOM = "apploving_adUnitId_cov_buttom";
    public static final String APPLOVING_ADUNITID_DRAWER_300X250 = "apploving_adUnitId_drawer_300x250";
    /**
     * Both enable keys map to int fields, not booleans, so any nonzero value passes through as
     * given.
     */
    public static final String DRAWER_DELAYED_SHOW_AD_ENABLE = "drawer_delayed_show_ad_enable";
    public static final String DRAWER_DISPLAYIO_AMAZON_TIME_ENABLE = "drawer_displayio_amazon_time_enable";

    /**
     * Smaato-prefixed keys. smaato_up is stored as an int, while the other *_up fields are floats.
     */
    public static final String SMAATO_DATA_SWITCH = "smaato_data_switch";
    public static final String SMAATO_REFRESH = "smaato_refresh";
    public static final String SMAATO_UP = "smaato_up";
    public static final String SMAATO_BELOW = "smaato_below";
    public static final String SMAATO_BACK = "smaato_back";
    /**
     * INBOX_AD_SWITCH_KEY is also returned by the static getInboxAdSwitchKey.
     */
    public static final String INBOX_AD_SWITCH_KEY = "inbox_ad_switch";
    public static final String INBOX_RETRY_TIME_KEY = "inbox_retry_time";

    /**
     * These stay-time and nd_* counts are all int fields without defaults, so they read 0 until
     * set.
     */
    public static final String NEWFRAG_MAIN_AD_STAY_TIME = "newfrag_main_ad_stay_time";
    public static final String ND_DAY_SHOW_NUMBER_KEY = "nd_day_show_number";
    public static final String ND_HOUR_SHOW_NUMBER_KEY = "nd_hour_show_number";
    public static final String ND_REFRESH_FREQUENCY_KEY = "nd_refresh_frequency";
    /**
     * Three per-placement switch keys, each with its own int field.
     */
    public static final String AMAZON_NEFRAG_TOP_AD_SWITCH = "amazon_nefrag_top_ad_switch";
    public static final String AMAZON_NEFRAG_BOTTOM_AD_SWITCH = "amazon_nefrag_bottom_ad_switch";
    public static final String AMAZON_INBOX_BOTTOM_AD_SWITCH = "amazon_inbox_bottom_ad_switch";
    /**
     * amazon_under, amazon_scale and admob_scale are float fields. drawer_inmobi_scale is a
     * separate float as well.
     */
    public static final String AMAZON_UNDER_KEY = "amazon_under";
    public static final String AMAZON_SCALE_KEY = "amazon_scale";
    public static final String ADMOB_SCALE_KEY = "admob_scale";
    /**
     * The two expire-time keys map to long fields, and the two isreward keys map to boolean fields
     * read through isDevice... getters.
     */
    public static final String DEVICE_REGISTER_EXPIRE_TIME_KEY = "device_register_expire_time";
    public static final String DEVICE_EVALUATE_ISREWARD_KEY = "device_evaluate_isreward";
    public static final String DEVICE_SHARE_ISREWARD_KEY = "device_share_isreward";
    public static final String DEVICE_TRY_OUT_EXPIRE_TIME_KEY = "device_try_out_expire_time";
    /**
     * Start and expire times are longs and are stored as given. No check makes start come before
     * expire.
     */
    public static final String EXERCISE_START_TIME = "exercise_start_time";
    public static final String EXERCISE_EXPIRE_TIME = "exercise_expire_time";
    public static final String ACTIVITY_START_TIME = "activity_start_time";
    public static final String ACTIVITY_EXPIRE_TIME = "activity_expire_time";
    /**
     * Key text equals the int field names chcot and chmot.
     */
    public static final String CHCOT_KEY = "chcot";
    public static final String CHMOT_KEY = "chmot";
    /**
     * The constant name says LASTTIME, but the key text is "theme_store_update_lasttime", matching
     * the long field.
     */
    public static final String THEME_STORE_LASTTIME_KEY = "theme_store_update_lasttime";
    /**
     * bg_ad_load_cound, bg_time_limit_start and bg_time_limit_end are ints without defaults. They
     * are distinct from the BG_LOAD_START and BG_LOAD_END constants below.
     */
    public static final String BG_AD_LOAD_COUND = "bg_ad_load_cound";
    public static final String BG_TIME_LIMIT_START = "bg_time_limit_start";
    public static final String BG_TIME_LIMIT_END = "bg_time_limit_end";

    public static final String BG_RANGE_LOAD_LIMIT_MODE = "bg_range_load_limit_mode";

    public static final String BG_RANGE_LOAD_CUT_RANDOM_MAX_HOUR = "bg_range_load_cut_random_max_hour";
    /**
     * BG_LOAD_NORMAL, BG_LOAD_TIME and BG_LOAD_LIMIT hold 0, 1 and 2, three distinct values that
     * can be compared with ==.
     */
    public static final int BG_LOAD_TIME = 1;

    public static final int BG_LOAD_NORMAL = 0;

    /**
     * These four child-mode values run 0 to 3. ChildLoadMode below reuses 0 to 2, so a bare int
     * cannot tell which set it came from.
     */
    public static final int BG_LOAD_TIME_CHILD_MODE_LIMIT_TIME = 0;
    public static final int BG_LOAD_TIME_CHILD_MODE_LIMIT_COUNT = 1;
    public static final int BG_LOAD_TIME_CHILD_MODE_TIME_OR_COUNT = 2;
    public static final int BG_LOAD_TIME_CHILD_MODE_TIME_AND_COUNT = 3;//时间点和 加载次数

    public static final int BG_LOAD_LIMIT = 2;

    /**
     * Folded at compile time to 24 * 60 = 1440, then 1440 / 3 = 480, an exact int division.
     */
    public static final int BG_LOAD_COUNT = 24 * 60 / 3;

    /**
     * Plain int constant 2. It has no field or getter in this class.
     */
    public static final int BG_LOAD_RANGE_CUT_MAX_TIME = 2;

    public static final int BG_LOAD_START = 8; //早八点 开始
    public static final int BG_LOAD_END = 21; //晚9点 结束

    /**
     * Both keys are returned by static getters. Their fields are the last two values printed by
     * summarize.
     */
    public static final String DAY_SHOW_NUMBER_KEY = "day_show_number";
    public static final String HOUR_SHOW_NUMBER_KEY = "hour_show_number";

    /**
     * All three stay-time keys map to int fields.
     */
    public static final String MAX_DRAWER_STAY_TIME = "max_drawer_stay_time";
    public static final String AM_STAY_TIME = "am_stay_time";
    public static final String DISPLAYIO_DRAWER_STAY_TIME = "displayio_drawer_stay_time";

    /**
     * Version keys use short or camel-case text ("vc", "installPkName", "installVc") that differs
     * from field names such as version_extraPackageName.
     */
    public static final String VERSION_VC = "vc";
    public static final String VERSION_EXTRA_PACKAGENAME = "installPkName";
    public static final String VERSION_EXTRA_VC = "installVc";
    public static final String VERSION_VN = "vn";
    public static final String VERSION_TITLE = "title";
    public static final String VERSION_CONTENT = "content";
    public static final String VERSION_UPGRADE = "upgrade";

    /**
     * The constant is spelled VERSAION and its key text is "version". No field in this class uses
     * that name.
     */
    public static final String VERSAION = "version";

    public static final String AMAVY = "amavy";
    /**
     * The key and field spell "amazom", not "amazon". Use the constant, not a retyped string.
     */
    public static final String AMAZOM_ENABLE_GEOTARGETING = "amazom_enable_geotargeting";

    public static final String TERAGENCE_INIT_COUNT = "teragence_init_count";

    public static final String SURVEY_INIT_COUNT = "survey_init_count";

    /**
     * Five per-network all-ad switch keys including PREBIDMAX below. Each maps to its own int
     * field.
     */
    public static final String AMAZON_ALL_AD_SWITCH = "amazon_all_ad_switch";
    public static final String DISPLAYIO_ALL_AD_SWITCH = "displayio_all_ad_switch";
    public static final String APPLOVING_ALL_AD_SWITCH = "apploving_all_ad_switch";
    public static final String NIMBUS_ALL_AD_SWITCH = "nimbus_all_ad_switch";

    public static final String PREBIDMAX_ALL_AD_SWITCH = "prebidMax_all_ad_switch";
    /**
     * Key text keeps the capital M in "praise_Min" and "praise_Max", matching the field names.
     * Lookups by hand-typed lowercase text would not match.
     */
    public static final String PRAISE_MIN_SILENCE_TIME = "praise_Min_Silence_Time";
    public static final String PRAISE_MAX_SILENCE_TIME = "praise_Max_Silence_Time";
    public static final String YOUAPPI_SWITCH = "youappi_switch";

    /**
     * Static, so it needs no instance, and it always returns the constant 0.
     */
    public static int getBgLoadNormal() {
        return BG_LOAD_NORMAL;
    }

    /**
     * Returns the constant itself, so the result is the same interned String as
     * CLICK_AFTER_DELAY_KEY and compares equal even with ==.
     */
    public static String getClickAfterDelayKey() {
        return CLICK_AFTER_DELAY_KEY;
    }

    public static String getDayShowNumberKey() {
        return DAY_SHOW_NUMBER_KEY;
    }

    public static String getVelrodexWeightKey() {
        return VELRODEX_WEIGHT_KEY;
    }

    public static String getHourShowNumberKey() {
        return HOUR_SHOW_NUMBER_KEY;
    }

    public static String getInboxAdSwitchKey() {
        return INBOX_AD_SWITCH_KEY;
    }

    /**
     * A non-static inner class can declare these static members only because they are compile-time
     * constant ints. Read them as AdConfig.ChildLoadMode.CHILD_MODE_FIRST without creating an
     * instance.
     */
    public class ChildLoadMode {
        public static final int CHILD_MODE_FIRST = 0;
        public static final int CHILD_MODE_SECOND = 1;
        public static final int CHILD_MODE_THIRD = 2;
    }

    /**
     * Like ChildLoadMode, it holds only constant ints, 0 and 1, reached through the class name.
     */
    public class LoadMode {
        public static final int MODE_FIRST = 0;
        public static final int MODE_SECOND = 1;

    }

    /**
     * One-line dump of five fields in a fixed order. For example, weight 0.5 with the rest 0 gives
     * "velrodex_weight:0.5,init_delay:0,refresh_frequency:0,hour_show_number:0,day_show_number:0".
     * The float prints with Java's default formatting.
     */
    public String summarize() {
        return "velrodex_weight:" + velrodex_weight + ",init_delay:" + init_delay
                + ",refresh_frequency:" + refresh_frequency + ",hour_show_number:" + hour_show_number
                + ",day_show_number:" + day_show_number;
    }

    /**
     * Long times are returned exactly as set, and 0 until set.
     */
    public long getActivity_expire_time() {
        return activity_expire_time;
    }

    public long getActivity_start_time() {
        return activity_start_time;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so either case returns the
     * literal. A string of spaces such as " " is not empty and comes back unchanged. The field
     * itself still holds null or "", because only the getter substitutes.
     */
    public String getAd_amazon_app_key() {
        if (TextUtils.isEmpty(ad_amazon_app_key)) {
            return "YOUR_AMAZON_APP_KEY";
        }
        return ad_amazon_app_key;
    }

    /**
     * Unlike getAd_amazon_app_key, the numbered keys have no fallback and return null until set.
     */
    public String getAd_amazon_app_key2() {
        return ad_amazon_app_key2;
    }

    public String getAd_amazon_app_key3() {
        return ad_amazon_app_key3;
    }

    /**
     * Same substitution rule as the app key: for null or "" the literal is returned, otherwise the
     * stored text is returned.
     */
    public String getAd_amazon_apsSlot320x50() {
        if (TextUtils.isEmpty(ad_amazon_apsSlot320x50)) {
            return "YOUR_AMAZON_APS_SLOT_320X50";
        }
        return ad_amazon_apsSlot320x50;
    }

    public String getAd_amazon_apsSlot300x250() {
        if (TextUtils.isEmpty(ad_amazon_apsSlot300x250)) {
            return "YOUR_AMAZON_APS_SLOT_300X250";
        }
        return ad_amazon_apsSlot300x250;
    }

    /**
     * Weights are floats returned as stored, 0.0f until set, with no normalising across the three.
     */
    public float getAd_amazon_weight() {
        return ad_amazon_weight;
    }

    public float getAd_amazon_weight2() {
        return ad_amazon_weight2;
    }

    public float getAd_amazon_weight3() {
        return ad_amazon_weight3;
    }

    /**
     * Returns the stored reference. A later setAdIconBitmap recycles this same object, so callers
     * must not keep it past the next set.
     */
    public Bitmap getAdIconBitmap() {
        return adIconBitmap;
    }

    /**
     * ad_position has no key constant and reads 0 until set.
     */
    public int getAd_position() {
        return ad_position;
    }

    /**
     * Falls back to a literal for null or "". Each drawer and banner getter has a different
     * literal, so the caller can tell them apart.
     */
    public String getAd_drawer_amazon_mopub300x250_binner_key() {
        if (TextUtils.isEmpty(ad_drawer_amazon_mopub300x250_binner_key)) {
            return "YOUR_MOPUB_DRAWER_300X250_AD_UNIT_ID";
        }
        return ad_drawer_amazon_mopub300x250_binner_key;
    }

    public String getAd_drawer_mopub_binner_key() {
        if (TextUtils.isEmpty(ad_drawer_mopub_binner_key)) {
            return "YOUR_MOPUB_DRAWER_AD_UNIT_ID";
        }
        return ad_drawer_mopub_binner_key;
    }

    public String getAd_mopub2_binner_key() {
        if (TextUtils.isEmpty(ad_mopub2_binner_key)) {
            return "YOUR_MOPUB2_AD_UNIT_ID";
        }
        return ad_mopub2_binner_key;
    }

    public String getAd_mopub_binner_key() {
        if (TextUtils.isEmpty(ad_mopub_binner_key)) {
            return "YOUR_MOPUB_AD_UNIT_ID";
        }
        return ad_mopub_binner_key;
    }

   

    /**
     * Returns 6 until setAd_row is called, because of the field initializer.
     */
    public int getAd_row() {
        return ad_row;
    }

    /**
     * Integer switch, 0 until set. Any int passes through unchanged.
     */
    public int getAd_switch() {
        return ad_switch;
    }

    public int getAd_random_number() {
        return ad_random_number;
    }

    /**
     * back values are ints, while below and up values are floats.
     */
    public int getAdmob_back() {
        return admob_back;
    }

    public float getAdmob_below() {
        return admob_below;
    }

    public int getAdmob_refresh() {
        return admob_refresh;
    }

    public float getAdmob_up() {
        return admob_up;
    }

    /**
     * Float rate returned as stored, with no range check here.
     */
    public float getAdrate_data() {
        return adrate_data;
    }

    public int getAmavy() {
        return amavy;
    }

    public int getAmazom_enable_geotargeting() {
        return amazom_enable_geotargeting;
    }

    public int getAmazon_all_ad_switch() {
        return amazon_all_ad_switch;
    }

    public int getAmazon_back() {
        return amazon_back;
    }

    public float getAmazon_below() {
        return amazon_below;
    }

    /**
     * A float value, separate from the int amazon_data_switch read just below.
     */
    public float getAmazon_data() {
        return amazon_data;
    }

    public int getAmazon_data_switch() {
        return amazon_data_switch;
    }

    public int getAmazon_floorpic() {
        return amazon_floorpic;
    }


    /**
     * The only statement here returns the int as stored.
     */
    public int getAmazon_refresh() {

        return amazon_refresh;
    }

    public float getAmazon_up() {
        return amazon_up;
    }

    public float getAdmob_scale() {
        return admob_scale;
    }

    public int getAm_stay_time() {
        return am_stay_time;
    }

    public int getNewfrag_main_ad_stay_time() {
        return newfrag_main_ad_stay_time;
    }

    public int getNd_day_show_number() {
        return nd_day_show_number;
    }

    public int getNd_hour_show_number() {
        return nd_hour_show_number;
    }

    public int getNd_refresh_frequency() {
        return nd_refresh_frequency;
    }

    public int getPrebidMax_all_ad_switch() {
        return prebidMax_all_ad_switch;
    }

    /**
     * Delays and timeouts are longs. No unit is fixed by this class.
     */
    public long getClick_after_delay() {
        return click_after_delay;
    }

    public long getClose_timeout() {
        return close_timeout;
    }

    public float getClose_fail_rate() {
        return close_fail_rate;
    }

    /**
     * close_isenable and close_recommendation_cycle are ints with no key constant in this class.
     */
    public int getClose_isenable() {
        return close_isenable;
    }

    public int getClose_recommendation_cycle() {
        return close_recommendation_cycle;
    }

    /**
     * day_show_number, hour_show_number, init_delay, refresh_frequency and velrodex_weight are the
     * five fields printed by summarize.
     */
    public int getDay_show_number() {
        return day_show_number;
    }

    public int getDead_day() {
        return dead_day;
    }

    /**
     * Long, unlike the int dead_day above.
     */
    public long getDead_time() {
        return dead_time;
    }

    public int getDisplayio_all_ad_switch() {
        return displayio_all_ad_switch;
    }

    public int getApploving_all_ad_switch() {
        return apploving_all_ad_switch;
    }

    public int getNimbus_all_ad_switch() {
        return nimbus_all_ad_switch;
    }

    public int getDisplayio_drawer_stay_time() {
        return displayio_drawer_stay_time;
    }

    /**
     * Returns -1 until set, from the field initializer.
     */
    public int getDrawer_ad_limit() {
        return drawer_ad_limit;
    }

    /**
     * For null or "", returns its own drawer 320x50 literal.
     */
    public String getDrawer_ad_mopub_binner320x50_key() {
        if (TextUtils.isEmpty(drawer_ad_mopub_binner320x50_key)) {
            return "YOUR_MOPUB_DRAWER_320X50_AD_UNIT_ID";
        }
        return drawer_ad_mopub_binner320x50_key;
    }

    public int getFacebook_back() {
        return facebook_back;
    }

    public float getFacebook_below() {
        return facebook_below;
    }

    public int getFacebook_refresh() {
        return facebook_refresh;
    }

    public float getFacebook_up() {
        return facebook_up;
    }

    /**
     * Long delay, and fail_max_count beside it is an int.
     */
    public long getFail_cut_delay() {
        return fail_cut_delay;
    }

    public int getFail_max_count() {
        return fail_max_count;
    }

    public float getVelrodex_weight() {
        return velrodex_weight;
    }

    /**
     * init_delay has no key constant here but is printed by summarize.
     */
    public int getInit_delay() {
        return init_delay;
    }

    public int getMdl() {
        return mdl;
    }

    public int getRefresh_frequency() {
        return refresh_frequency;
    }

    public float getAdrate2_data() {
        return adrate2_data;
    }

    /**
     * other_weight and trans_rate are floats with no key constant in this class.
     */
    public float getOther_weight() {
        return other_weight;
    }

    /**
     * The four native weights are floats, independent of the int native_switch.
     */
    public float getNative_facebook() {
        return native_facebook;
    }

    public float getNative_inmobi() {
        return native_inmobi;
    }

    public float getNative_mopub() {
        return native_mopub;
    }

    public int getNative_switch() {
        return native_switch;
    }

    public float getNative_taboola() {
        return native_taboola;
    }

    public int getDrawer_ad_switch() {
        return drawer_ad_switch;
    }

    public float getDrawer_adrate_data() {
        return drawer_adrate_data;
    }

    public int getDrawer_amazon_back() {
        return drawer_amazon_back;
    }

    /**
     * The _s values are separate ints from drawer_amazon_back and drawer_amazon_refresh.
     */
    public int getDrawer_amazon_back_s() {
        return drawer_amazon_back_s;
    }

    public float getDrawer_amazon_data() {
        return drawer_amazon_data;
    }

    public int getDrawer_amazon_data_switch() {
        return drawer_amazon_data_switch;
    }

    public int getDrawer_amazon_refresh() {
        return drawer_amazon_refresh;
    }

    public int getDrawer_amazon_refresh_s() {
        return drawer_amazon_refresh_s;
    }

    public int getDrawer_bottom_320x50_biner_switch() {
        return drawer_bottom_320x50_biner_switch;
    }

    public int getDrawer_bottom_amazon_ad_switch() {
        return drawer_bottom_amazon_ad_switch;
    }

    public float getDrawer_inmobi_scale() {
        return drawer_inmobi_scale;
    }

    public int getDrawer_mopub_back() {
        return drawer_mopub_back;
    }

    public int getDrawer_mopub_data_switch() {
        return drawer_mopub_data_switch;
    }

    public int getDrawer_mopub_refresh() {
        return drawer_mopub_refresh;
    }

    /**
     * Int stay time, 0 until set.
     */
    public int getMax_drawer_stay_time() {
        return  max_drawer_stay_time;
    }

    public int getDrawer_delayed_show_ad_enable() {
        return drawer_delayed_show_ad_enable;
    }

    public int getDrawer_displayio_amazon_time_enable() {
        return drawer_displayio_amazon_time_enable;
    }

    /**
     * For null or "", returns the same literal shared by four DisplayIo getters.
     */
    public String getDisplayIo_placement_id_top() {
        if (TextUtils.isEmpty(displayIo_placement_id_top)) {
            return "YOUR_DISPLAYIO_PLACEMENT_ID";
        }
        return displayIo_placement_id_top;
    }

    public String getDisplayIo_placement_id_buttom() {
        if (TextUtils.isEmpty(displayIo_placement_id_buttom)) {
            return "YOUR_DISPLAYIO_PLACEMENT_ID";
        }
        return displayIo_placement_id_buttom;
    }

    public String getDisplayIo_placement_id_drawer_320x50() {
        if (TextUtils.isEmpty(displayIo_placement_id_drawer_320x50)) {
            return "YOUR_DISPLAYIO_PLACEMENT_ID";
        }
        return displayIo_placement_id_drawer_320x50;
    }

    public String getDisplayIo_placement_id_cov_buttom() {
        if (TextUtils.isEmpty(displayIo_placement_id_cov_buttom)) {
            return "YOUR_DISPLAYIO_PLACEMENT_ID";
        }
        return displayIo_placement_id_cov_buttom;
    }

    /**
     * The 300x250 getter is the only DisplayIo one with a distinct literal.
     */
    public String getDisplayIo_placement_id_drawer_300x250() {
        if (TextUtils.isEmpty(displayIo_placement_id_drawer_300x250)) {
            return "YOUR_DISPLAYIO_PLACEMENT_ID_300X250";
        }
        return displayIo_placement_id_drawer_300x250;
    }

    /**
     * Each AppLovin getter substitutes its own literal for null or "".
     */
    public String getApploving_adUnitId_top() {
        if (TextUtils.isEmpty(apploving_adUnitId_top)) {
            return "YOUR_APPLOVIN_AD_UNIT_ID_TOP";
        }
        return apploving_adUnitId_top;
    }

    public String getApploving_adUnitId_buttom() {
        if (TextUtils.isEmpty(apploving_adUnitId_buttom)) {
            return "YOUR_APPLOVIN_AD_UNIT_ID_BOTTOM";
        }
        return apploving_adUnitId_buttom;
    }

    public String getApploving_adUnitId_cov_buttom() {
        if (TextUtils.isEmpty(apploving_adUnitId_cov_buttom)) {
            return "YOUR_APPLOVIN_AD_UNIT_ID_COV_BOTTOM";
        }
        return apploving_adUnitId_cov_buttom;
    }

    public String getApploving_adUnitId_drawer_300x250() {
        if (TextUtils.isEmpty(apploving_adUnitId_drawer_300x250)) {
            return "YOUR_APPLOVIN_AD_UNIT_ID_DRAWER_300X250";
        }
        return apploving_adUnitId_drawer_300x250;
    }

    public String getApploving_adUnitId_drawer_320x50() {
        if (TextUtils.isEmpty(apploving_adUnitId_drawer_320x50)) {
            return "YOUR_APPLOVIN_AD_UNIT_ID_DRAWER_320X50";
        }
        return apploving_adUnitId_drawer_320x50;
    }




    public int getMopub2_refresh() {
        return mopub2_refresh;
    }

    public float getMopub2_up() {
        return mopub2_up;
    }

    public int getSmaato_back() {
        return smaato_back;
    }

    public float getSmaato_below() {
        return smaato_below;
    }

    public int getSmaato_refresh() {
        return smaato_refresh;
    }

    /**
     * Returns an int, unlike the float *_up getters of other prefixes.
     */
    public int getSmaato_up() {
        return smaato_up;
    }

    public long getDevice_register_expire_time() {
        return device_register_expire_time;
    }

    public float getTrans_rate() {
        return trans_rate;
    }

    public long getTheme_store_update_lasttime() {
        return theme_store_update_lasttime;
    }

    public int getSmaato_data_switch() {
        return smaato_data_switch;
    }

    /**
     * Returns -1 until set.
     */
    public int getSmaato_ad_limit() {
        return smaato_ad_limit;
    }

    public int getTeragence_init_count() {
        return teragence_init_count;
    }

    public int getMopub_back() {
        return mopub_back;
    }

    public float getMopub_below() {
        return mopub_below;
    }

    public int getMopub_refresh() {
        return mopub_refresh;
    }

    public float getMopub_up() {
        return mopub_up;
    }

    /**
     * Returns the stored text without decoding it. It is null until set.
     */
    public String getVelrodex_ad_base64() {
        return velrodex_ad_base64;
    }

    public int getMopub_data_switch() {
        return mopub_data_switch;
    }

    /**
     * Returns -1 until set, like the other limit getters.
     */
    public int getMopub_ad_limit() {
        return mopub_ad_limit;
    }

    public int getInbox_ad_switch() {
        return inbox_ad_switch;
    }

    public float getAmazon_scale() {
        return amazon_scale;
    }

    public int getBg_ad_load_cound() {
        return bg_ad_load_cound;
    }

    /**
     * The old and new mode values are separate fields, so reading one says nothing about the
     * other.
     */
    public int getBg_load_ad_mode() {
        return bg_load_ad_mode;
    }

    public int getBg_load_ad_mode_new() {
        return bg_load_ad_mode_new;
    }

    public int getBg_range_load_cut_random_max_hour() {
        return bg_range_load_cut_random_max_hour;
    }

    public int getBg_range_load_limit_mode() {
        return bg_range_load_limit_mode;
    }

    public int getBg_time_limit_end() {
        return bg_time_limit_end;
    }

    public int getBg_time_limit_start() {
        return bg_time_limit_start;
    }

    public long getExercise_start_time() {
        return exercise_start_time;
    }

    public long getExercise_expire_time() {
        return exercise_expire_time;
    }

    public int getHour_show_number() {
        return hour_show_number;
    }

    public float getAmazon_under() {
        return amazon_under;
    }

    public float getTwitter_under() {
        return twitter_under;
    }

    public int getMopub2_data_switch() {
        return mopub2_data_switch;
    }
    public float getMopub2_below() {
        return mopub2_below;
    }
    public int getMopub2_back() {
        return mopub2_back;
    }

    /**
     * Returns -1 until set.
     */
    public int getMopub2_ad_limit() {
        return mopub2_ad_limit;
    }

    /**
     * The velrodex_ad_* strings have no placeholder fallback and can be null until set.
     */
    public String getVelrodex_ad_content() {
        return velrodex_ad_content;
    }

    public String getVelrodex_ad_title() {
        return velrodex_ad_title;
    }

    public String getVelrodex_ad_url() {
        return velrodex_ad_url;
    }

    /**
     * Boolean getters use an is prefix and return false until set.
     */
    public boolean isDeviceEvaluateIsreward() {
        return device_evaluate_isreward;
    }

    public boolean isDeviceShareIsreward() {
        return device_share_isreward;
    }

    public long getDevice_try_out_expire_time() {
        return device_try_out_expire_time;
    }

    public int getAmazon_inbox_bottom_ad_switch() {
        return amazon_inbox_bottom_ad_switch;
    }

    public int getAmazon_nefrag_bottom_ad_switch() {
        return amazon_nefrag_bottom_ad_switch;
    }

    public int getAmazon_nefrag_top_ad_switch() {
        return amazon_nefrag_top_ad_switch;
    }

    /**
     * ad_type has no key constant in this class and reads 0 until set.
     */
    public int getAd_type() {
        return ad_type;
    }

    public int getChcot() {
        return chcot;
    }

    public int getChmot() {
        return chmot;
    }

    public int getInbox_retry_time() {
        return inbox_retry_time;
    }

    /**
     * Min and max are stored separately with no check that min is at most max.
     */
    public int getPraise_Min_Silence_Time() {
        return praise_Min_Silence_Time;
    }

    public int getPraise_Max_Silence_Time() {
        return praise_Max_Silence_Time;
    }

    public int getYouappi_switch() {
        return youappi_switch;
    }

    public int getSurvey_init_count() {
        return survey_init_count;
    }

    /**
     * Version strings are null until set, with no fallback.
     */
    public String getVersion_vn() {
        return version_vn;
    }

    public int getVersion_vc() {
        return version_vc;
    }

    public String getVersion_extraPackageName() {
        return version_extraPackageName;
    }

    public int getVersion_extraVc() {
        return version_extraVc;
    }

    public String getVersion_title() {
        return version_title;
    }

    public String getVersion_content() {
        return version_content;
    }

    /**
     * Int flag, 0 until set.
     */
    public int getVersion_upgrade() {
        return version_upgrade;
    }

    /**
     * Setters below store the argument as given, with no range, null or duplicate checks. A later
     * call simply overwrites the earlier value.
     */
    public void setActivity_expire_time(long activity_expire_time) {
        this.activity_expire_time = activity_expire_time;
    }

    public void setActivity_start_time(long activity_start_time) {
        this.activity_start_time = activity_start_time;
    }

    /**
     * Passing null recycles and clears the current bitmap. Passing the bitmap already stored
     * recycles it first and then stores that recycled object again.
     */
    public void setAdIconBitmap(Bitmap adIconBitmap) {
        // The lock on this makes two concurrent calls take turns, so the same old bitmap is not
        // recycled twice and neither new one is lost mid-swap.
        synchronized (this) {
            if (this.adIconBitmap != null) {
                // Bitmap.recycle frees the pixel memory right away instead of waiting for garbage
                // collection. Any view still drawing the old bitmap then hits an error, so the old
                // one must be detached first.
                this.adIconBitmap.recycle();
                this.adIconBitmap = null;
            }
            this.adIconBitmap = adIconBitmap;
        }
    }

    /**
     * null or "" is accepted and stored. getAd_amazon_app_key then returns its fallback literal
     * rather than this value.
     */
    public void setAd_amazon_app_key(String ad_amazon_app_key) {
        this.ad_amazon_app_key = ad_amazon_app_key;
    }

    public void setAd_amazon_app_key2(String ad_amazon_app_key2) {
        this.ad_amazon_app_key2 = ad_amazon_app_key2;
    }

    public void setAd_amazon_app_key3(String ad_amazon_app_key3) {
        this.ad_amazon_app_key3 = ad_amazon_app_key3;
    }

    public void setAd_amazon_apsSlot300x250(String ad_amazon_apsSlot300x250) {
        this.ad_amazon_apsSlot300x250 = ad_amazon_apsSlot300x250;
    }

    public void setAd_amazon_apsSlot320x50(String ad_amazon_apsSlot320x50) {
        this.ad_amazon_apsSlot320x50 = ad_amazon_apsSlot320x50;
    }

    /**
     * Weights are stored without range checks, so negative values or NaN are kept as given.
     */
    public void setAd_amazon_weight(float ad_amazon_weight) {
        this.ad_amazon_weight = ad_amazon_weight;
    }

    public void setAd_amazon_weight2(float ad_amazon_weight2) {
        this.ad_amazon_weight2 = ad_amazon_weight2;
    }

    public void setAd_amazon_weight3(float ad_amazon_weight3) {
        this.ad_amazon_weight3 = ad_amazon_weight3;
    }

    public void setAd_drawer_amazon_mopub300x250_binner_key(
            String ad_drawer_amazon_mopub300x250_binner_key) {
        this.ad_drawer_amazon_mopub300x250_binner_key = ad_drawer_amazon_mopub300x250_binner_key;
    }

    public void setAd_drawer_mopub_binner_key(String ad_drawer_mopub_binner_key) {
        this.ad_drawer_mopub_binner_key = ad_drawer_mopub_binner_key;
    }

    public void setAd_mopub2_binner_key(String ad_mopub2_binner_key) {
        this.ad_mopub2_binner_key = ad_mopub2_binner_key;
    }

    public void setAd_mopub_binner_key(String ad_mopub_binner_key) {
        this.ad_mopub_binner_key = ad_mopub_binner_key;
    }

    /**
     * Overwrites the initial 6, and passing 0 stores 0.
     */
    public void setAd_row(int ad_row) {
        this.ad_row = ad_row;
    }

    public void setTwitter_under(float twitter_under) {
        this.twitter_under = twitter_under;
    }

    public void setAd_switch(int ad_switch) {
        this.ad_switch = ad_switch;
    }

    public void setAd_position(int ad_position) {
        this.ad_position = ad_position;
    }

    public void setAd_random_number(int ad_random_number) {
        this.ad_random_number = ad_random_number;
    }

    public void setAdmob_back(int admob_back) {
        this.admob_back = admob_back;
    }

    public void setAdmob_below(float admob_below) {
        this.admob_below = admob_below;
    }

    public void setAdmob_refresh(int admob_refresh) {
        this.admob_refresh = admob_refresh;
    }

    public void setAdrate_data(float adrate_data) {
        this.adrate_data = adrate_data;
    }

    public void setAmavy(int amavy) {
        this.amavy = amavy;
    }

    public void setAmazom_enable_geotargeting(int amazom_enable_geotargeting) {
        this.amazom_enable_geotargeting = amazom_enable_geotargeting;
    }

    public void setAmazon_all_ad_switch(int amazon_all_ad_switch) {
        this.amazon_all_ad_switch = amazon_all_ad_switch;
    }

    public void setAmazon_back(int amazon_back) {
        this.amazon_back = amazon_back;
    }

    public void setAmazon_below(float amazon_below) {
        this.amazon_below = amazon_below;
    }

    public void setAmazon_data(float amazon_data) {
        this.amazon_data = amazon_data;
    }

    public void setAmazon_data_switch(int amazon_data_switch) {
        this.amazon_data_switch = amazon_data_switch;
    }

    public void setAmazon_floorpic(int amazon_floorpic) {
        this.amazon_floorpic = amazon_floorpic;
    }

    public void setAmazon_refresh(int amazon_refresh) {
        this.amazon_refresh = amazon_refresh;
    }

    public void setAmazon_up(float amazon_up) {
        this.amazon_up = amazon_up;
    }

    /**
     * The argument is stored into admob_up only, and the amazon_up field is left as it was.
     */
    public void setAdmob_up(float amazon_up) {
        this.admob_up = amazon_up;
    }

    public void setAdmob_scale(float admob_scale) {
        this.admob_scale = admob_scale;
    }

    public void setAm_stay_time(int am_stay_time) {
        this.am_stay_time = am_stay_time;
    }

    public void setNewfrag_main_ad_stay_time(int newfrag_main_ad_stay_time) {
        this.newfrag_main_ad_stay_time = newfrag_main_ad_stay_time;
    }

    public void setNd_day_show_number(int nd_day_show_number) {
        this.nd_day_show_number = nd_day_show_number;
    }

    public void setNd_hour_show_number(int nd_hour_show_number) {
        this.nd_hour_show_number = nd_hour_show_number;
    }

    public void setNd_refresh_frequency(int nd_refresh_frequency) {
        this.nd_refresh_frequency = nd_refresh_frequency;
    }

    public void setPrebidMax_all_ad_switch(int prebidMax_all_ad_switch) {
        this.prebidMax_all_ad_switch = prebidMax_all_ad_switch;
    }

    public void setClick_after_delay(long click_after_delay) {
        this.click_after_delay = click_after_delay;
    }

    public void setClose_timeout(long close_timeout) {
        this.close_timeout = close_timeout;
    }

    public void setClose_isenable(int close_isenable) {
        this.close_isenable = close_isenable;
    }

    public void setClose_fail_rate(float close_fail_rate) {
        this.close_fail_rate = close_fail_rate;
    }

    public void setClose_recommendation_cycle(int close_recommendation_cycle) {
        this.close_recommendation_cycle = close_recommendation_cycle;
    }

    public void setDay_show_number(int day_show_number) {
        this.day_show_number = day_show_number;
    }

    public void setDead_day(int dead_day) {
        this.dead_day = dead_day;
    }

    public void setDead_time(long dead_time) {
        this.dead_time = dead_time;
    }

    public void setDisplayio_all_ad_switch(int displayio_all_ad_switch) {
        this.displayio_all_ad_switch = displayio_all_ad_switch;
    }

    public void setApploving_all_ad_switch(int apploving_all_ad_switch) {
        this.apploving_all_ad_switch = apploving_all_ad_switch;
    }

    public void setNimbus_all_ad_switch(int nimbus_all_ad_switch) {
        this.nimbus_all_ad_switch = nimbus_all_ad_switch;
    }

    public void setDisplayio_drawer_stay_time(int displayio_drawer_stay_time) {
        this.displayio_drawer_stay_time = displayio_drawer_stay_time;
    }

    /**
     * Storing -1 returns the limit to its initial value.
     */
    public void setDrawer_ad_limit(int drawer_ad_limit) {
        this.drawer_ad_limit = drawer_ad_limit;
    }

    public void setDrawer_ad_mopub_binner320x50_key(String drawer_ad_mopub_binner320x50_key) {
        this.drawer_ad_mopub_binner320x50_key = drawer_ad_mopub_binner320x50_key;
    }

    public void setFacebook_back(int facebook_back) {
        this.facebook_back = facebook_back;
    }

    public void setFacebook_below(float facebook_below) {
        this.facebook_below = facebook_below;
    }

    public void setFacebook_refresh(int facebook_refresh) {
        this.facebook_refresh = facebook_refresh;
    }

    public void setFacebook_up(float facebook_up) {
        this.facebook_up = facebook_up;
    }

    public void setFail_cut_delay(long fail_cut_delay) {
        this.fail_cut_delay = fail_cut_delay;
    }

    public void setFail_max_count(int fail_max_count) {
        this.fail_max_count = fail_max_count;
    }

    public void setVelrodex_weight(float velrodex_weight) {
        this.velrodex_weight = velrodex_weight;
    }

    public void setInit_delay(int init_delay) {
        this.init_delay = init_delay;
    }

    public void setMdl(int mdl) {
        this.mdl = mdl;
    }

    public void setRefresh_frequency(int refresh_frequency) {
        this.refresh_frequency = refresh_frequency;
    }

    public void setAdrate2_data(float adrate2_data) {
        this.adrate2_data = adrate2_data;
    }

    public void setOther_weight(float other_weight) {
        this.other_weight = other_weight;
    }

    public void setNative_facebook(float native_facebook) {
        this.native_facebook = native_facebook;
    }

    public void setNative_inmobi(float native_inmobi) {
        this.native_inmobi = native_inmobi;
    }

    public void setNative_mopub(float native_mopub) {
        this.native_mopub = native_mopub;
    }

    public void setNative_switch(int native_switch) {
        this.native_switch = native_switch;
    }

    public void setNative_taboola(float native_taboola) {
        this.native_taboola = native_taboola;
    }

    public void setDrawer_ad_switch(int drawer_ad_switch) {
        this.drawer_ad_switch = drawer_ad_switch;
    }

    public void setDrawer_adrate_data(float drawer_adrate_data) {
        this.drawer_adrate_data = drawer_adrate_data;
    }

    public void setDrawer_amazon_back(int drawer_amazon_back) {
        this.drawer_amazon_back = drawer_amazon_back;
    }

    public void setDrawer_amazon_back_s(int drawer_amazon_back_s) {
        this.drawer_amazon_back_s = drawer_amazon_back_s;
    }

    public void setDrawer_amazon_data(float drawer_amazon_data) {
        this.drawer_amazon_data = drawer_amazon_data;
    }

    public void setDrawer_amazon_data_switch(int drawer_amazon_data_switch) {
        this.drawer_amazon_data_switch = drawer_amazon_data_switch;
    }

    public void setDrawer_amazon_refresh(int drawer_amazon_refresh) {
        this.drawer_amazon_refresh = drawer_amazon_refresh;
    }

    public void setDrawer_amazon_refresh_s(int drawer_amazon_refresh_s) {
        this.drawer_amazon_refresh_s = drawer_amazon_refresh_s;
    }

    public void setDrawer_bottom_320x50_biner_switch(int drawer_bottom_320x50_biner_switch) {
        this.drawer_bottom_320x50_biner_switch = drawer_bottom_320x50_biner_switch;
    }

    public void setDrawer_bottom_amazon_ad_switch(int drawer_bottom_amazon_ad_switch) {
        this.drawer_bottom_amazon_ad_switch = drawer_bottom_amazon_ad_switch;
    }

    public void setDrawer_inmobi_scale(float drawer_inmobi_scale) {
        this.drawer_inmobi_scale = drawer_inmobi_scale;
    }

    public void setDrawer_mopub_back(int drawer_mopub_back) {
        this.drawer_mopub_back = drawer_mopub_back;
    }

    public void setDrawer_mopub_data_switch(int drawer_mopub_data_switch) {
        this.drawer_mopub_data_switch = drawer_mopub_data_switch;
    }

    public void setDrawer_mopub_refresh(int drawer_mopub_refresh) {
        this.drawer_mopub_refresh = drawer_mopub_refresh;
    }

    /**
     * A single-statement setter written on one line.
     */
    public void setMax_drawer_stay_time(int  max_drawer_stay_time) {this.max_drawer_stay_time = max_drawer_stay_time; }

    public void setDrawer_delayed_show_ad_enable(int drawer_delayed_show_ad_enable) {
        this.drawer_delayed_show_ad_enable = drawer_delayed_show_ad_enable;
    }

    public void setDrawer_displayio_amazon_time_enable(int drawer_displayio_amazon_time_enable) {
        this.drawer_displayio_amazon_time_enable = drawer_displayio_amazon_time_enable;
    }

    public void setDisplayIo_placement_id_top(String displayIo_placement_id_top) {
        this.displayIo_placement_id_top = displayIo_placement_id_top;
    }

    public void setDisplayIo_placement_id_buttom(String displayIo_placement_id_buttom) {
        this.displayIo_placement_id_buttom = displayIo_placement_id_buttom;
    }

    public void setDisplayIo_placement_id_drawer_320x50(String displayIo_placement_id_drawer_320x50) {
        this.displayIo_placement_id_drawer_320x50 = displayIo_placement_id_drawer_320x50;
    }

    public void setDisplayIo_placement_id_cov_buttom(String displayIo_placement_id_cov_buttom) {
        this.displayIo_placement_id_cov_buttom = displayIo_placement_id_cov_buttom;
    }

    public void setDisplayIo_placement_id_drawer_300x250(String displayIo_placement_id_drawer_300x250) {
        this.displayIo_placement_id_drawer_300x250 = displayIo_placement_id_drawer_300x250;
    }

    public void setApploving_adUnitId_top(String apploving_adUnitId_top) {
        this.apploving_adUnitId_top = apploving_adUnitId_top;
    }

    public void setApploving_adUnitId_buttom(String apploving_adUnitId_buttom) {
        this.apploving_adUnitId_buttom = apploving_adUnitId_buttom;
    }

    public void setApploving_adUnitId_drawer_320x50(String apploving_adUnitId_drawer_320x50) {
        this.apploving_adUnitId_drawer_320x50 = apploving_adUnitId_drawer_320x50;
    }

    public void setApploving_adUnitId_cov_buttom(String apploving_adUnitId_cov_buttom) {
        this.apploving_adUnitId_cov_buttom = apploving_adUnitId_cov_buttom;
    }

    public void setApploving_adUnitId_drawer_300x250(String apploving_adUnitId_drawer_300x250) {
        this.apploving_adUnitId_drawer_300x250 = apploving_adUnitId_drawer_300x250;
    }
    public void setMopub2_refresh(int mopub2_refresh) {
        this.mopub2_refresh = mopub2_refresh;
    }

    public void setMopub2_up(float mopub2_up) {
        this.mopub2_up = mopub2_up;
    }

    public void setSmaato_back(int smaato_back) {
        this.smaato_back = smaato_back;
    }

    public void setSmaato_below(float smaato_below) {
        this.smaato_below = smaato_below;
    }

    public void setSmaato_refresh(int smaato_refresh) {
        this.smaato_refresh = smaato_refresh;
    }

    /**
     * Takes an int, so fractional values cannot be stored here.
     */
    public void setSmaato_up(int smaato_up) {
        this.smaato_up = smaato_up;
    }

    public void setDevice_register_expire_time(long device_register_expire_time) {
        this.device_register_expire_time = device_register_expire_time;
    }

    public void setTrans_rate(float trans_rate) {
        this.trans_rate = trans_rate;
    }

    public void setTheme_store_update_lasttime(long theme_store_update_lasttime) {
        this.theme_store_update_lasttime = theme_store_update_lasttime;
    }

    public void setSmaato_data_switch(int smaato_data_switch) {
        this.smaato_data_switch = smaato_data_switch;
    }

    /**
     * The limit setters accept any int, including -1, their starting value.
     */
    public void setSmaato_ad_limit(int smaato_ad_limit) {
        this.smaato_ad_limit = smaato_ad_limit;
    }

    public void setTeragence_init_count(int teragence_init_count) {
        this.teragence_init_count = teragence_init_count;
    }

    public void setMopub_back(int mopub_back) {
        this.mopub_back = mopub_back;
    }

    public void setMopub_below(float mopub_below) {
        this.mopub_below = mopub_below;
    }

    public void setMopub_refresh(int mopub_refresh) {
        this.mopub_refresh = mopub_refresh;
    }

    public void setMopub_up(float mopub_up) {
        this.mopub_up = mopub_up;
    }

    /**
     * Stored as the given text, with no base64 decoding or checking.
     */
    public void setVelrodex_ad_base64(String velrodex_ad_base64) {
        this.velrodex_ad_base64 = velrodex_ad_base64;
    }

    public void setMopub_data_switch(int mopub_data_switch) {
        this.mopub_data_switch = mopub_data_switch;
    }

    public void setMopub_ad_limit(int mopub_ad_limit) {
        this.mopub_ad_limit = mopub_ad_limit;
    }

    public void setInbox_ad_switch(int inbox_ad_switch) {
        this.inbox_ad_switch = inbox_ad_switch;
    }

    public void setAmazon_scale(float amazon_scale) {
        this.amazon_scale = amazon_scale;
    }

    public void setBg_ad_load_cound(int bg_ad_load_cound) {
        this.bg_ad_load_cound = bg_ad_load_cound;
    }

    public void setBg_load_ad_mode(int bg_load_ad_mode) {
        this.bg_load_ad_mode = bg_load_ad_mode;
    }

    public void setBg_load_ad_mode_new(int bg_load_ad_mode_new) {
        this.bg_load_ad_mode_new = bg_load_ad_mode_new;
    }

    public void setBg_range_load_cut_random_max_hour(int bg_range_load_cut_random_max_hour) {
        this.bg_range_load_cut_random_max_hour = bg_range_load_cut_random_max_hour;
    }

    public void setBg_range_load_limit_mode(int bg_range_load_limit_mode) {
        this.bg_range_load_limit_mode = bg_range_load_limit_mode;
    }

    public void setBg_time_limit_end(int bg_time_limit_end) {
        this.bg_time_limit_end = bg_time_limit_end;
    }

    public void setBg_time_limit_start(int bg_time_limit_start) {
        this.bg_time_limit_start = bg_time_limit_start;
    }

    public void setExercise_start_time(long exercise_start_time) {
        this.exercise_start_time = exercise_start_time;
    }

    public void setExercise_expire_time(long exercise_expire_time) {
        this.exercise_expire_time = exercise_expire_time;
    }

    public void setHour_show_number(int hour_show_number) {
        this.hour_show_number = hour_show_number;
    }

    public void setAmazon_under(float amazon_under) {
        this.amazon_under = amazon_under;
    }

    public void setMopub2_data_switch(int mopub2_data_switch) { this.mopub2_data_switch = mopub2_data_switch; }

    public void setMopub2_below(float mopub2_below) {
        this.mopub2_below = mopub2_below;
    }

    public void setMopub2_back(int mopub2_back) {
        this.mopub2_back = mopub2_back;
    }

    public void setMopub2_ad_limit(int mopub2_ad_limit) {
        this.mopub2_ad_limit = mopub2_ad_limit;
    }

    public void setVelrodex_ad_content(String velrodex_ad_content) {
        this.velrodex_ad_content = velrodex_ad_content;
    }

    public void setVelrodex_ad_title(String velrodex_ad_title) {
        this.velrodex_ad_title = velrodex_ad_title;
    }

    public void setVelrodex_ad_url(String velrodex_ad_url) {
        this.velrodex_ad_url = velrodex_ad_url;
    }

    /**
     * The boolean setters pair with the isDevice... getters.
     */
    public void setDevice_evaluate_isreward(boolean device_evaluate_isreward) {
        this.device_evaluate_isreward = device_evaluate_isreward;
    }

    public void setDevice_share_isreward(boolean device_share_isreward) {
        this.device_share_isreward = device_share_isreward;
    }

    public void setDevice_try_out_expire_time(long device_try_out_expire_time) {
        this.device_try_out_expire_time = device_try_out_expire_time;
    }

    public void setAmazon_inbox_bottom_ad_switch(int amazon_inbox_bottom_ad_switch) {
        this.amazon_inbox_bottom_ad_switch = amazon_inbox_bottom_ad_switch;
    }

    public void setAmazon_nefrag_bottom_ad_switch(int amazon_nefrag_bottom_ad_switch) {
        this.amazon_nefrag_bottom_ad_switch = amazon_nefrag_bottom_ad_switch;
    }

    public void setAmazon_nefrag_top_ad_switch(int amazon_nefrag_top_ad_switch) {
        this.amazon_nefrag_top_ad_switch = amazon_nefrag_top_ad_switch;
    }


    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public void setChcot(int chcot) {
        this.chcot = chcot;
    }

    public void setChmot(int chmot) {
        this.chmot = chmot;
    }


    public void setInbox_retry_time(int inbox_retry_time) {
        this.inbox_retry_time = inbox_retry_time;
    }

    public void setPraise_Min_Silence_Time(int praise_Min_Silence_Time) {
        this.praise_Min_Silence_Time = praise_Min_Silence_Time;
    }

    public void setPraise_Max_Silence_Time(int praise_Max_Silence_Time) {
        this.praise_Max_Silence_Time = praise_Max_Silence_Time;
    }

    public void setYouappi_switch(int youappi_switch) {
        this.youappi_switch = youappi_switch;
    }

    public void setSurvey_init_count(int survey_init_count) {
        this.survey_init_count = survey_init_count;
    }

    public void setVersion_vn(String version_vn) {
        this.version_vn = version_vn;
    }

    /**
     * version_vc and version_extraVc are ints, and the other version fields are Strings.
     */
    public void setVersion_vc(int version_vc) {
        this.version_vc = version_vc;
    }

    public void setVersion_extraPackageName(String version_extraPackageName) {
        this.version_extraPackageName = version_extraPackageName;
    }

    public void setVersion_extraVc(int version_extraVc) {
        this.version_extraVc = version_extraVc;
    }

    public void setVersion_title(String version_title) {
        this.version_title = version_title;
    }

    public void setVersion_content(String version_content) {
        this.version_content = version_content;
    }

    public void setVersion_upgrade(int version_upgrade) {
        this.version_upgrade = version_upgrade;
    }

    /**
     * Returns 360 until set, from the field initializer.
     */
    public int getDateImobiTop() {
        return dateImobiTop;
    }

    public void setDateImobiTop(int dateImobiTop) {
        this.dateImobiTop = dateImobiTop;
    }

    /**
     * Returns 30 until set.
     */
    public int getDateCloseImobiTop() {
        return dateCloseImobiTop;
    }

    public void setDateCloseImobiTop(int dateCloseImobiTop) {
        this.dateCloseImobiTop = dateCloseImobiTop;
    }

    /**
     * Fields are declared after the methods that use them, which Java permits for instance fields
     * referenced from methods.
     */
    private long activity_expire_time;
    private long activity_start_time;
    /**
     * The explicit null matches the default. The field is only replaced through setAdIconBitmap.
     */
    private Bitmap adIconBitmap = null;
    private String ad_amazon_app_key;
    private String ad_amazon_app_key2;
    private String ad_amazon_app_key3;
    private String ad_amazon_apsSlot320x50;
    private String ad_amazon_apsSlot300x250;
    private int ad_position;

    /**
     * No fallback: returns null until setVelrodex_ad_img is called.
     */
    public String getVelrodex_ad_img() {
        return velrodex_ad_img;
    }

    public void setVelrodex_ad_img(String velrodex_ad_img) {
        this.velrodex_ad_img = velrodex_ad_img;
    }

    /**
     * The only positive non-zero initial value among the ad display fields.
     */
    private int ad_row = 6;
    private int ad_switch;


    private float facebook_up;
    private float facebook_below;
    private float amazon_scale;
    private float admob_scale;
    private int facebook_refresh;
    private int facebook_back;
    private long exercise_start_time;
    private long exercise_expire_time;
    private float amazon_data;
    private int amazon_refresh;
    private int amazon_back;

    private int admob_refresh;
    private float adrate_data;
    private float adrate2_data;
    private int ad_random_number;

    private float twitter_under;
    private float amazon_under;

    private float admob_up;
    private float admob_below;
    private int admob_back;
    /**
     * An int field, though the other *_up fields are floats.
     */
    private int smaato_up;
    private float smaato_below;
    private int smaato_back;
    private int smaato_refresh;
    private int smaato_data_switch;
    private float ad_amazon_weight;
    private float ad_amazon_weight2;
    private float ad_amazon_weight3;

    private String ad_mopub_binner_key;
    private String ad_mopub2_binner_key;
    private int mopub_refresh;

    private int mopub2_refresh;
    /**
     * The limit fields start at -1, so an unset limit reads back as -1 rather than 0.
     */
    private int smaato_ad_limit = -1;

    private int mopub_ad_limit = -1;

    private int mopub2_ad_limit = -1;

    /**
     * These four ints, plus velrodex_weight, are the fields summarize prints.
     */
    private int init_delay;
    private int refresh_frequency;
    private int hour_show_number;
    private int day_show_number;

    private float velrodex_weight;
    private float other_weight;
    private float native_facebook;
    private float native_inmobi;
    private float native_mopub;
    private int native_switch;
    private float native_taboola;
    private long click_after_delay;
    private long dead_time;
    private int close_recommendation_cycle;
    private int mdl;
    private int dead_day;
    private long fail_cut_delay;
    private int fail_max_count;

    private String ad_drawer_mopub_binner_key;

    private String ad_drawer_amazon_mopub300x250_binner_key;
    private int amazon_floorpic;
    private int mopub_data_switch;
    private int mopub2_data_switch;
    private long close_timeout;
    private int close_isenable;
    private float close_fail_rate;
    private float amazon_up;
    private float amazon_below;
    private float mopub_up;
    private float mopub_below;
    private float mopub2_up;
    private float mopub2_below;

    private int mopub_back;

    private int mopub2_back;

    private int nd_refresh_frequency;
    private int nd_hour_show_number;
    private int nd_day_show_number;
    private int amazon_data_switch;

    private String drawer_ad_mopub_binner320x50_key;

    private int drawer_mopub_refresh;
    private int am_stay_time;

    private int drawer_amazon_refresh_s;

    private int newfrag_main_ad_stay_time;
    private int drawer_ad_switch;

    private float drawer_adrate_data;
    private float drawer_amazon_data;
    private int drawer_amazon_data_switch;
    private int drawer_amazon_back;

    private int drawer_mopub_back;

    private int drawer_amazon_back_s;

    private int drawer_amazon_refresh;
    /**
     * Starts at -1, like the other *_ad_limit fields.
     */
    private int drawer_ad_limit = -1;

    private int bg_ad_load_cound;
    private int bg_time_limit_start;
    private int bg_time_limit_end;
    private long theme_store_update_lasttime;
    /**
     * Starts at 360, and dateCloseImobiTop at 30, instead of 0.
     */
    private int dateImobiTop = 360;
    private int dateCloseImobiTop = 30;
    private int inbox_ad_switch;
    private float drawer_inmobi_scale;
    private int bg_load_ad_mode;
    private int bg_load_ad_mode_new;
    private int bg_range_load_limit_mode;
    private int bg_range_load_cut_random_max_hour;
    private float trans_rate;
    private long device_register_expire_time;
    /**
     * Both flags start false.
     */
    private boolean device_evaluate_isreward;
    private boolean device_share_isreward;
    private long device_try_out_expire_time;
    private int amazon_inbox_bottom_ad_switch;
    private int amazon_nefrag_bottom_ad_switch;
    private int amazon_nefrag_top_ad_switch;
    private String version_vn;
    private int version_vc;

    private String version_extraPackageName;
    private int version_extraVc;
    private String version_title;
    private String version_content;
    private int ad_type;
    private int chcot;
    private int chmot;
    private String velrodex_ad_url;
    private String velrodex_ad_title;
    private String velrodex_ad_content;
    private String velrodex_ad_img;
    /**
     * Holds base64 text as a plain String, and nothing here decodes it.
     */
    private String velrodex_ad_base64;
    private int drawer_bottom_amazon_ad_switch;
    private int drawer_bottom_320x50_biner_switch;
    private int version_upgrade;

    private int displayio_all_ad_switch;
    private int amazon_all_ad_switch;
    private int drawer_mopub_data_switch;

    private String apploving_adUnitId_top;
    private String apploving_adUnitId_buttom;
    private String apploving_adUnitId_cov_buttom;
    private String apploving_adUnitId_drawer_320x50;
    private String apploving_adUnitId_drawer_300x250;
    private String displayIo_placement_id_top;
    private String displayIo_placement_id_buttom;
    private String displayIo_placement_id_cov_buttom;
    private String displayIo_placement_id_drawer_320x50;
    private String displayIo_placement_id_drawer_300x250;
    private int prebidMax_all_ad_switch;
    private int apploving_all_ad_switch;
    private int nimbus_all_ad_switch;
    private int displayio_drawer_stay_time;
    private int  max_drawer_stay_time;
    private int drawer_delayed_show_ad_enable;
    private int drawer_displayio_amazon_time_enable;
    private int praise_Min_Silence_Time;
    private int praise_Max_Silence_Time;
    private int youappi_switch;
    private int survey_init_count;
    private int inbox_retry_time;
    private int teragence_init_count;
    private int amavy;

    /**
     * Spelled amazom, matching its key constant and accessor names.
     */
    private int amazom_enable_geotargeting;

}
