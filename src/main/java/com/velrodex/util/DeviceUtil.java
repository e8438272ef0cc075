package com.velrodex.util;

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
 * Device facts and the per-conversation display settings of the older conversation screens.
 * Settings live in the default SharedPreferences (a per-suffix value falls back to the global one).
 */
public class DeviceUtil {

    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/velrodex";
    public static final String CONTACT_MODE_SOCIAL = "social";
    public static final String CONV_BG_LAND_PATH = APP_DIR + "/conv_bg_land_path";
    public static final String CONV_BG_PORTRAIT_PATH = APP_DIR + "/conv_bg_portrait_path";
    public static final String CONV_LIST_BG_LAND_PATH = APP_DIR + "/conv_list_bg_land_path";
    public static final String CONV_LIST_BG_PORTRAIT_PATH = APP_DIR + "/conv_list_bg_portrait_path";
    public static final String COUNTRY_CODE = "COUNTRY_CODE";
    public static final int DEFAULT_CONV_LIST_BG_COLOR = 0xFFFFFFFF;
    public static final String DEFAULT_FONT = "";
    public static final int NETWORK_TYPE_SIM1 = 1;
    public static final int NETWORK_TYPE_SIM2 = 2;
    public static final String POPUP_BG_IMAGE_PATH = APP_DIR + "/popup_bg_image_path";
    public static final String POPUP_LAND_BG_IMAGE_PATH = APP_DIR + "/popup_land_bg_image_path";
    public static final String POPUP_TEXT_ALPHA = "popup_text_alpha";
    public static final String PREF_KEY_CONV_LIST_BG_COLOR = "pref_key_conv_list_bg_color";
    public static final String RESTRICTED_CHANNEL = "RESTRICTED_CHANNEL";
    public static final int[] SENDING_ICONS = new int[0];
    public static final String[] SENDING_ICON_NAMES = new String[0];
    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;
    public static final int bottomMargin = 60;
    public static final int canvasHeight = 1280;
    public static final int canvasWidth = 720;
    public static final int charsPerLine = 10;
    public static final String pref_hide_date = "pref_hide_date";
    public static final String pref_sent_mms_bkg = "pref_sent_mms_bkg";
    public static final int screenHeight = 1280;
    public static final int screenWidth = 720;
    public static final int startX = 20;
    public static final int startY = 20;

    public static android.view.animation.Animation createEnterAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_PARENT, 1f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(250);
        return a;
    }

    public static android.view.animation.Animation createExitAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, -1f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(250);
        return a;
    }

    public static android.view.animation.Animation createHideChildAnimation() {
        android.view.animation.Animation a = new android.view.animation.AlphaAnimation(1f, 0f);
        a.setDuration(250);
        return a;
    }

    public static android.view.animation.Animation createPopEnterAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_PARENT, -1f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(250);
        return a;
    }

    public static android.view.animation.Animation createPopExitAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 1f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f, android.view.animation.Animation.RELATIVE_TO_PARENT, 0f);
        a.setDuration(250);
        return a;
    }

    public static android.view.animation.Animation createShowChildAnimation() {
        android.view.animation.Animation a = new android.view.animation.AlphaAnimation(0f, 1f);
        a.setDuration(250);
        return a;
    }

    public static int getBubbleStyle(Context c, String suffix) {
        return readInt(c, suffixed("pref_bubble_style", suffix), readInt(c, "pref_bubble_style", 0));
    }

    public static String getContactFont(Context c, String suffix) {
        return readString(c, suffixed("pref_contact_font", suffix), readString(c, "pref_contact_font", ""));
    }

    public static String getConversationContactFont(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_contact_font", suffix), readString(c, "pref_conversation_contact_font", ""));
    }

    public static String getConversationDateFont(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_date_font", suffix), readString(c, "pref_conversation_date_font", ""));
    }

    public static String getConversationNumbersFont(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_numbers_font", suffix), readString(c, "pref_conversation_numbers_font", ""));
    }

    public static String getConversationStyle(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_style", suffix), readString(c, "pref_conversation_style", ""));
    }

    public static int getDateColor(Context c) {
        return readInt(c, "pref_date_color", 0);
    }

    public static String getDateFont(Context c, String suffix) {
        return readString(c, suffixed("pref_date_font", suffix), readString(c, "pref_date_font", ""));
    }

    public static int getDateTextColor(Context c) {
        return readInt(c, "pref_date_text_color", 0);
    }

    public static int getDefaultBackgroundColor(Context c, String suffix) {
        return readInt(c, "pref_default_background_color", 0);
    }

    public static String getDefaultQuickTexts(Context c) {
        return readString(c, "pref_default_quick_texts", "");
    }

    public static int getDisplayPicStyle(Context c) {
        return readInt(c, "pref_display_pic_style", 0);
    }

    public static int getDisplayPicStyleForSuffix(Context c, String suffix) {
        return readInt(c, suffixed("pref_display_pic_style_for_suffix", suffix), readInt(c, "pref_display_pic_style_for_suffix", 0));
    }

    public static int getDraftTextColor(Context c) {
        return readInt(c, "pref_draft_text_color", 0);
    }

    public static String getEditBoxFont(Context c, String suffix) {
        return readString(c, suffixed("pref_edit_box_font", suffix), readString(c, "pref_edit_box_font", ""));
    }

    public static int getEmojiType(Context c) {
        return readInt(c, "pref_emoji_type", 0);
    }

    public static int getEnableDisableSetting(Context c, String suffix) {
        return readInt(c, suffixed("pref_enable_disable_setting", suffix), readInt(c, "pref_enable_disable_setting", 0));
    }

    public static int getFromColor(Context c) {
        return readInt(c, "pref_from_color", 0);
    }

    public static String getFromFont(Context c, String suffix) {
        return readString(c, suffixed("pref_from_font", suffix), readString(c, "pref_from_font", ""));
    }

    public static int getFromTextColor(Context c) {
        return readInt(c, "pref_from_text_color", 0);
    }

    public static String getFullEditorFont(Context c, String suffix) {
        return readString(c, suffixed("pref_full_editor_font", suffix), readString(c, "pref_full_editor_font", ""));
    }

    public static int getFullEditorLaunchMethod(Context c, String suffix) {
        return readInt(c, suffixed("pref_full_editor_launch_method", suffix), readInt(c, "pref_full_editor_launch_method", 0));
    }

    public static String getIncomingFont(Context c, String suffix) {
        return readString(c, suffixed("pref_incoming_font", suffix), readString(c, "pref_incoming_font", ""));
    }

    public static String getKeyboardType(Context c, String suffix) {
        return readString(c, suffixed("pref_keyboard_type", suffix), readString(c, "pref_keyboard_type", ""));
    }

    public static int getMessageCounterStyle(Context c, String suffix) {
        return readInt(c, suffixed("pref_message_counter_style", suffix), readInt(c, "pref_message_counter_style", 0));
    }

    public static String getOutgoingFont(Context c, String suffix) {
        return readString(c, suffixed("pref_outgoing_font", suffix), readString(c, "pref_outgoing_font", ""));
    }

    public static int getPopupBackgroundColor(Context c, String suffix) {
        return readInt(c, "pref_popup_background_color", 0);
    }

    public static String getPopupContactFont(Context c) {
        return readString(c, "pref_popup_contact_font", "");
    }

    public static String getPopupContentFont(Context c) {
        return readString(c, "pref_popup_content_font", "");
    }

    public static String getPopupDateTimeFont(Context c) {
        return readString(c, "pref_popup_date_time_font", "");
    }

    public static String getPopupIndicatorFont(Context c) {
        return readString(c, "pref_popup_indicator_font", "");
    }

    public static String getPopupReplyFont(Context c) {
        return readString(c, "pref_popup_reply_font", "");
    }

    public static int getReadBackgroundColor(Context c) {
        return readInt(c, "pref_read_background_color", 0);
    }

    public static int getSendingIcon(Context c, String suffix) {
        return readInt(c, suffixed("pref_sending_icon", suffix), readInt(c, "pref_sending_icon", 0));
    }

    public static int getSubjectColor(Context c) {
        return readInt(c, "pref_subject_color", 0);
    }

    public static String getSubjectFont(Context c, String suffix) {
        return readString(c, suffixed("pref_subject_font", suffix), readString(c, "pref_subject_font", ""));
    }

    public static int getSubjectTextColor(Context c) {
        return readInt(c, "pref_subject_text_color", 0);
    }

    public static int getTextCounterMode(Context c, String suffix) {
        return readInt(c, suffixed("pref_text_counter_mode", suffix), readInt(c, "pref_text_counter_mode", 0));
    }

    public static int getThemeColor(Context c) {
        return readInt(c, "pref_theme_color", 0);
    }

    public static int getUnreadBackgroundColor(Context c) {
        return readInt(c, "pref_unread_background_color", 0);
    }

    public static int getUnreadColor(Context c) {
        return readInt(c, "pref_unread_color", 0);
    }

    public static int getUnreadIndicatorColor(Context c) {
        return readInt(c, "pref_unread_indicator_color", 0);
    }

    public static boolean hasSimCard(Context c) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isBlurDefault(Context c) {
        return readBoolean(c, "pref_blur_default", false);
    }

    public static boolean isDisplayHeadEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_display_head_enabled", suffix), readBoolean(c, "pref_display_head_enabled", false));
    }

    public static boolean isHiddenSplitlineEnabled(Context c) {
        return readBoolean(c, "pref_hidden_splitline_enabled", false);
    }

    public static boolean isLockAvailable(Context c) {
        return readBoolean(c, "pref_lock_available", false);
    }

    public static boolean isMessageCounterEnabled(Context c) {
        return readBoolean(c, "pref_message_counter_enabled", false);
    }

    public static boolean isNumbersEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_numbers_enabled", suffix), readBoolean(c, "pref_numbers_enabled", false));
    }

    public static boolean isPopupUsePicture(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_popup_use_picture", suffix), readBoolean(c, "pref_popup_use_picture", false));
    }

    public static boolean isPopupUseSkinBackground(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_popup_use_skin_background", suffix), readBoolean(c, "pref_popup_use_skin_background", false));
    }

    public static boolean isQuickComposeEnabled(Context c) {
        return readBoolean(c, com.velrodex.sms.util.AppPrefs.enabledQuickComposeKey, com.velrodex.sms.util.AppPrefs.enabledQuickComposeDefault);
    }

    public static boolean isSmileysEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_smileys_enabled", suffix), readBoolean(c, "pref_smileys_enabled", false));
    }

    public static boolean isSocialSupported(Context c) {
        return readBoolean(c, "pref_social_supported", false);
    }

    public static boolean isSuperTabPanelEnabled(Context c) {
        return readBoolean(c, "pref_super_tab_panel_enabled", false);
    }

    public static boolean isTablet(Context c) {
        return c.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isWidgetLocked(Context c) {
        return readBoolean(c, "pref_widget_locked", false);
    }

    /** Drops the conversation display settings kept by this class, so their defaults apply again. */
    public static void resetSettings(Context c) {
        SharedPreferences.Editor ed = prefs(c).edit();
        for (String key : prefs(c).getAll().keySet()) {
            if (key.startsWith("pref_")) ed.remove(key);
        }
        ed.apply();
    }

    public static void setBubbleStyle(Context c, String suffix, int style) {
        write(c, suffixed("pref_bubble_style", suffix), style);
    }

    public static void setConversationStyle(Context c, String suffix, int style) {
        write(c, suffixed("pref_conversation_style", suffix), style);
    }

    public static void setDisplayHeadEnabled(Context c, boolean enabled) {
        write(c, "pref_display_head_enabled", enabled);
    }

    public static void setDisplayPicStyle(Context c, int style) {
        write(c, "pref_display_pic_style", style);
    }

    public static void setDisplayPicStyleForSuffix(Context c, int style, String suffix) {
        write(c, suffixed("pref_display_pic_style_for_suffix", suffix), style);
    }

    public static void setEnableDisableSetting(Context c, String suffix, int value) {
        write(c, suffixed("pref_enable_disable_setting", suffix), value);
    }

    public static void setFullEditorLaunchMethod(Context c, String suffix, int method) {
        write(c, suffixed("pref_full_editor_launch_method", suffix), method);
    }

    public static void setHiddenSplitlineEnable(Context c, boolean enabled) {
        write(c, "pref_hidden_splitline_enable", enabled);
    }

    public static void setWidgetLocked(Context c, boolean locked) {
        write(c, "pref_widget_locked", locked);
    }

    public static void setMessageCounterEnabled(Context c, boolean enabled) {
        write(c, "pref_message_counter_enabled", enabled);
    }

    public static void setMessageCounterStyle(Context c, String suffix, int style) {
        write(c, suffixed("pref_message_counter_style", suffix), style);
    }

    public static void setNumbersEnabled(Context c, boolean enabled) {
        write(c, "pref_numbers_enabled", enabled);
    }

    public static void setSendingIcon(Context c, String suffix, int icon) {
        write(c, suffixed("pref_sending_icon", suffix), icon);
    }

    public static void setSmileysEnabled(Context c, boolean enabled) {
        write(c, "pref_smileys_enabled", enabled);
    }

    public static void setTextCounterMode(Context c, String suffix, int mode) {
        write(c, suffixed("pref_text_counter_mode", suffix), mode);
    }

    public static boolean showSocialContacts(Context c) {
        return readBoolean(c, "pref_social_contacts", false);
    }

    public static boolean useNewLayout() {
        Context c = null;
        return readBoolean(c, "pref_new_layout", false);
    }

    public static boolean useSkinSettings(Context c) {
        return readBoolean(c, "pref_skin_settings", false);
    }

    /** The old package's data is still to be copied (the legacy "pref_key_old_copy" flag). */
    public static boolean isOldCopyPending(Context c) {
        return readBoolean(c, "pref_old_copy_pending", false);
    }

    public static void setOldCopyPending(Context c, boolean pending) {
        write(c, "pref_old_copy_pending", pending);
    }

    /** When the old-data prompt was last put off ("remind me after a day"). */
    public static void setOldDataAlertLastTime(Context c, long time) {
        write(c, "pref_old_data_alert_time", time);
    }

    /** The badge of the drawer's user-center entry. */
    public static void setUserCenterBadge(Context c, boolean shown) {
        write(c, "pref_user_center_badge", shown);
    }

    public static boolean isShowOnlineStatus(Context c) {
        return readBoolean(c, "pref_show_online_status", true);
    }

    /** Unlinks the remote-SMS device: remote SMS is switched off. */
    public static void unlinkRemote(Context c) {
        write(c, "pref_remote_sms_open", false);
    }
}
