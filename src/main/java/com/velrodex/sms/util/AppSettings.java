package com.velrodex.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import java.util.Map;

import static com.velrodex.sms.util.AppPrefs.prefs;
import static com.velrodex.sms.util.AppPrefs.suffixed;
import static com.velrodex.sms.util.AppPrefs.raw;
import static com.velrodex.sms.util.AppPrefs.readBoolean;
import static com.velrodex.sms.util.AppPrefs.readString;
import static com.velrodex.sms.util.AppPrefs.readInt;
import static com.velrodex.sms.util.AppPrefs.readLong;
import static com.velrodex.sms.util.AppPrefs.readFloat;
import static com.velrodex.sms.util.AppPrefs.write;

/**
 * App settings read by AppUtils and the auto-forward screen; values live in the default
 * SharedPreferences. Operator, model and region constants hold their own names: the real
 * strings are not in the code.
 */
public class AppSettings {

    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/velrodex";
    public static final String ENCODED_KEY_B = "ENCODED_KEY_B";
    public static final String ENCODED_KEY_D = "ENCODED_KEY_D";
    public static final String ENCRYPTED_CONST_5 = "ENCRYPTED_CONST_5";
    public static final String HC_KEY_D = "HC_KEY_D";
    public static final String HC_KEY_I = "HC_KEY_I";
    public static final int INT_CONFIG_A = 1;
    public static final int INT_CONFIG_B = 2;
    public static final String KEY_AUTO_FORWARDED_PHONES = "key_auto_forwarded_phones";
    public static final String KEY_AUTO_FORWARD_CUSTOM_TIME = "key_auto_forward_custom_time";
    public static final String KEY_AUTO_FORWARD_ENABLED = "key_auto_forward_enabled";
    public static final String KEY_AUTO_FORWARD_FROM_CONTACTS = "pref_auto_forward_contact_type";
    public static final String KEY_AUTO_FORWARD_ICON = "key_auto_forward_icon";
    public static final String KEY_AUTO_FORWARD_MSG_TYPE = "key_auto_forward_msg_type";
    public static final String KEY_AUTO_FORWARD_SET_READ = "key_auto_forward_set_read";
    public static final String SKIN_MODE_DEFAULT = "";
    public static final String SKIN_MODE_VARIANT = "skin_mode_variant";
    public static final String altSpecialRegionModel = "altSpecialRegionModel";
    public static final String appVersionTag = "app_version_tag";
    public static final String backgroundPath = APP_DIR + "/background_path";
    public static final String backgroundPathConvList = APP_DIR + "/background_path_conv_list";
    public static final String backgroundPathConvListLand = APP_DIR + "/background_path_conv_list_land";
    public static final String backgroundPathDir = APP_DIR + "/background_path_dir";
    public static final String backgroundPathLand = APP_DIR + "/background_path_land";
    public static final String backgroundPathLandDir = APP_DIR + "/background_path_land_dir";
    public static final String callRecordingBytes = "call_recording_bytes";
    public static final String carrierCountry = "carrierCountry";
    public static final String carrierOperatorName = "carrierOperatorName";
    public static final String channelName = "channelName";
    public static final String cipherKeyA = "cipherKeyA";
    public static final String cipherKeyB = "cipherKeyB";
    public static final String cipherKeyC4 = "cipherKeyC4";
    public static final String contactGroupName = "contact_group_name";
    public static final String cryptKeyFive = "cryptKeyFive";
    public static final String cryptKeySeven = "cryptKeySeven";
    public static final String cryptKeySix = "cryptKeySix";
    public static final String decodedF5 = "decodedF5";
    public static final String decodedG5 = "decodedG5";
    public static final String decodedK5 = "decodedK5";
    public static final String decodedL4 = "decodedL4";
    public static final String decodedL5 = "decodedL5";
    public static final String decodedM4 = "decodedM4";
    public static final String decodedM4Upper = "decodedM4Upper";
    public static final String decodedM5 = "decodedM5";
    public static final String decodedN4 = "decodedN4";
    public static final String decodedN4Upper = "decodedN4Upper";
    public static final String decodedO4Upper = "decodedO4Upper";
    public static final String decodedP4Upper = "decodedP4Upper";
    public static final String decodedQ4Upper = "decodedQ4Upper";
    public static final String decodedR4Upper = "decodedR4Upper";
    public static final String decodedUpperNameA = "decodedUpperNameA";
    public static final String decodedUpperNameB = "decodedUpperNameB";
    public static final String decodedX4Upper = "decodedX4Upper";
    public static final String decodedY4Upper = "decodedY4Upper";
    public static final String decodedZ4Upper = "decodedZ4Upper";
    public static final String defaultAdChannel = "defaultAdChannel";
    public static final int defaultNotifyMode = 0;
    public static final String defaultSkinType = "default";
    public static final String flashableModelPrimary = "flashableModelPrimary";
    public static final String flashableModelQuaternary = "flashableModelQuaternary";
    public static final String flashableModelQuinary = "flashableModelQuinary";
    public static final String flashableModelSecondary = "flashableModelSecondary";
    public static final String flashableModelTertiary = "flashableModelTertiary";
    public static final int launchCount = 0;
    public static final int messageCursor = 1;
    public static final int messageLimit = 2;
    public static final int ratingPromptCount = 0;
    public static final String searchFilterName = "search_filter_name";
    public static final String searchQueryText = "search_query_text";
    public static final String serverRegion = "serverRegion";
    public static final String serverRegionAlt = "serverRegionAlt";
    public static final String specialOperatorName = "specialOperatorName";
    public static final String specialOperatorNameAlt = "specialOperatorNameAlt";
    public static final String specialRegionModel = "specialRegionModel";
    public static final int voiceNoteDuration = 20;

    public static String getAccountId(Context c) {
        return readString(c, "pref_account_id", "");
    }

    public static String getAccountName(Context c) {
        return readString(c, "pref_account_name", "");
    }

    public static String getAccountName2(Context c) {
        return readString(c, "pref_account_name2", "");
    }

    public static String getAppDataPath() {
        return APP_DIR + "/";
    }

    public static String getAutoForwardedPhones(Context c) {
        return readString(c, KEY_AUTO_FORWARDED_PHONES, "");
    }

    public static String getEncryptedPassword(Context c) {
        return readString(c, "pref_encrypted_password", "");
    }

    public static int getNotifyMode() {
        Context c = null;
        return readInt(c, "pref_notify_mode", defaultNotifyMode);
    }

    public static String getPhonePrefsName(Context c) {
        return readString(c, "pref_phone_prefs_name", "");
    }

    public static String getQuickTextJson(Context c) {
        return readString(c, "pref_quick_text_json", "");
    }

    public static String getSkinMode(Context c) {
        return readString(c, "pref_skin_mode", SKIN_MODE_DEFAULT);
    }

    public static String getSkinPackageName(Context c) {
        return readString(c, "pref_skin_package_name", "");
    }

    public static String getSkinType(Context c) {
        return readString(c, "pref_skin_type", defaultSkinType);
    }

    public static String getTextWithDefault(Context c) {
        return readString(c, "pref_text_with_default", "");
    }

    public static String getUmValue(Context c) {
        return readString(c, "pref_um_value", "");
    }

    public static boolean getVerifyCodeFlag(Context c) {
        return readBoolean(c, "pref_verify_code_flag", false);
    }

    public static boolean isAlwaysTrue(Context c) {
        return true;
    }

    public static boolean isAnimationBetweenWindows(Context c) {
        return readBoolean(c, "pref_animation_between_windows", false);
    }

    public static boolean isAnimationEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_animation_enabled", suffix), readBoolean(c, "pref_animation_enabled", false));
    }

    public static boolean isAutoForwardEnabled(Context c) {
        return readBoolean(c, KEY_AUTO_FORWARD_ENABLED, false);
    }

    public static boolean isBackupEnabled(Context c) {
        return readBoolean(c, "pref_backup_enabled", false);
    }

    public static boolean isContentUriEnabled(Context c) {
        return readBoolean(c, "pref_content_uri_enabled", false);
    }

    public static boolean isCustomStyle(Context c) {
        return readBoolean(c, "pref_custom_style", false);
    }

    public static boolean isDebugMode(Context c) {
        return readBoolean(c, "pref_debug_mode", false);
    }

    public static boolean isDutilEnabled() {
        Context c = null;
        return readBoolean(c, "pref_dutil_enabled", false);
    }

    public static boolean isNotifyDisabled() {
        Context c = null;
        return readBoolean(c, "pref_notify_disabled", false);
    }

    public static boolean isPersianDateFormat() {
        Context c = null;
        return readBoolean(c, "pref_persian_date_format", false);
    }

    public static boolean isRemoteSmsOpen(Context c) {
        return readBoolean(c, "pref_remote_sms_open", false);
    }

    public static boolean isSettingEnabledDv() {
        Context c = null;
        return readBoolean(c, "pref_setting_enabled_dv", false);
    }

    public static boolean isSpecialFeatureEnabled() {
        Context c = null;
        return readBoolean(c, "pref_special_feature_enabled", false);
    }

    public static void saveAccountName(Context c, String p1) {
        write(c, "pref_account_name", p1);
    }

    public static void setAutoForwardedPhones(Context c, String value) {
        write(c, KEY_AUTO_FORWARDED_PHONES, value);
    }

    public static void setBooleanPref(String key, boolean value) {
        Context c = null;
        write(c, key, value);
    }

    public static void setDebugMode(Context c, boolean value) {
        write(c, "pref_debug_mode", value);
    }

    public static void setDutilEnabled(Context c, boolean value) {
        write(c, "pref_dutil_enabled", value);
    }

    public static void setHcMac(Context c, String p1) {
        write(c, "pref_hc_mac", p1);
    }

    /**
     * Set when the phones table got new columns: its rows must be filled again on the next sync.
     */
    public static void setPhonesRebuildNeeded(Context c, boolean value) {
        write(c, "pref_phones_rebuild_needed", value);
    }

    public static void setPromotionLastTime(long value) {
        Context c = null;
        write(c, "pref_promotion_last_time", value);
    }

    public static void setShowAdditionalSetupTip(Context c, boolean value) {
        write(c, "pref_show_additional_setup_tip", value);
    }
}
