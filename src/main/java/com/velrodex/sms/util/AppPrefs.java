package com.velrodex.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.util.AppPrefs.PrivacyMode;
import java.util.List;
import java.util.Map;

/**
 * Preference access used across the app. Every value lives in the default SharedPreferences; a
 * per-conversation (suffix) value falls back to the global one. Key names are given by the key
 * constants below or, where no constant names a setting, derived from the accessor's name.
 * Device-model and operator constants hold their own names: the real model/operator strings are
 * not in the code.
 */
public class AppPrefs {

    private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/velrodex";
    public static final String ACTION_MMS_PUSH = "action_mms_push";
    public static final boolean ANDROID_AUTO_DEFAULT = false;
    public static final String ANDROID_AUTO_KEY = "android_auto_key";
    public static final String BLACK_SKIN_PACKAGE = "black_skin_package";
    public static final boolean BLINK_LED_DEFAULT = false;
    public static final String BRAND_LED_NONE = "BRAND_LED_NONE";
    public static final String BRAND_LED_SHORT = "BRAND_LED_SHORT";
    public static final String CK_DEFAULT = "0";
    public static final boolean CONST_ALWAYS_BACK_TO_MAINSCREEN_DEFAULT_VALUE = false;
    public static final boolean CONST_PREF_DEFAULT_NEW_MESSAGE_COUNTER_FLAG = false;
    public static final String CONTACT_NOTIF_CLOUD_FILE = "contact_notif_cloud_file";
    public static final String CONTACT_NOTIF_CLOUD_FOLDER = APP_DIR + "/contact_notif_cloud_folder";
    public static final String CONTACT_NOTIF_CLOUD_SHARELINK = "contact_notif_cloud_sharelink";
    public static final String CONTACT_NOTIF_CLOUD_WEBDAV = "contact_notif_cloud_webdav";
    public static final String CONTACT_NOTIF_ICON = "contact_notif_icon";
    public static final String CONTACT_PICTURE_KEY = "contact_picture_key";
    public static final String CRYPT_KEY = "crypt_key";
    public static final int CURRENT_SLOT = 0;
    public static final String DEBUG_FEEDBACK_EMAIL = "debug_feedback_email";
    public static final String DECODED_MODEL = "DECODED_MODEL";
    public static final boolean DEFAULT_ALWAYS_BACK_TO_MAIN = false;
    public static final boolean DEFAULT_BACK_TO_MAIN = false;
    public static final boolean DEFAULT_BLOCK_MARK_READ = false;
    public static final String DEFAULT_BLOCK_MODE = "";
    public static final boolean DEFAULT_BLOCK_STRANGERS = false;
    public static final boolean DEFAULT_CUSTOM_LED = false;
    public static final boolean DEFAULT_DIMSCREEN = false;
    public static final int DEFAULT_DISPLAY_MODE = 0;
    public static final boolean DEFAULT_EMAIL_GATEWAY = false;
    public static final boolean DEFAULT_EMPTY_CONTENT = false;
    public static final String DEFAULT_FILTER_MODE = "";
    public static final boolean DEFAULT_HISTORY_LOOK = false;
    public static final String DEFAULT_ITEM = "";
    public static final String DEFAULT_LOCK_TYPE = "";
    public static final boolean DEFAULT_MARKREAD = false;
    public static final boolean DEFAULT_MARK_READ = false;
    public static final int DEFAULT_NETWORK = 0;
    public static final String DEFAULT_NOTIFICATION_RINGTONE = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    public static final String DEFAULT_NOTIFICATION_SOUND = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    public static final boolean DEFAULT_NOTIFY_ONLY = false;
    public static final boolean DEFAULT_NOTIF_REPEAT = false;
    public static final boolean DEFAULT_NOTIF_REPEAT_SCREEN_ON = false;
    public static final boolean DEFAULT_NO_DISTURB_MODE = false;
    public static final boolean DEFAULT_NUMBER_ONLY = false;
    public static final boolean DEFAULT_POPUP_AUTOLINK = false;
    public static final boolean DEFAULT_POPUP_BACKKEY = false;
    public static final boolean DEFAULT_POPUP_CONFIRM_DELETION = false;
    public static final boolean DEFAULT_POPUP_ENABLED = true;
    public static final boolean DEFAULT_POPUP_OVER_LOCK = false;
    public static final boolean DEFAULT_POPUP_REPLY_PROMPT = false;
    public static final boolean DEFAULT_POPUP_SCREEN_ON = false;
    public static final boolean DEFAULT_PRIVACY = false;
    public static final Boolean DEFAULT_QUICK_REPLY_KB = false;
    public static final boolean DEFAULT_QUICK_REPLY_KEYBOARD = false;
    public static final String DEFAULT_SECURITY_LEVEL = "";
    public static final int DEFAULT_SEND_CONFIG = 0;
    public static final boolean DEFAULT_SHOW_ON_KEYGUARD = false;
    public static final String DEFAULT_SKIN_PACKAGE = "";
    public static final int DEFAULT_SLOT = 0;
    public static final int DEFAULT_SUB_ID = 0;
    public static final boolean DEFAULT_TACTILE_FEEDBACK = false;
    public static final boolean DEFAULT_VISIBLE_PATTERN = false;
    public static final String DebugWebUrlOpenWayKey = "debug_web_url_open_way_key";
    public static final String DoubleSimSelectModeSimKey = "double_sim_select_mode_sim_key";
    public static final String ENABLED_SMS_PREFIX_KEY = "enabled_sms_prefix_key";
    public static final String ENCODED_KEY_A = "encoded_key_a";
    public static final String ENCODED_KEY_C = "encoded_key_c";
    public static final String ENCRYPTED_CONST_5 = "encrypted_const_5";
    public static final String FEEDBACK_EMAIL = "feedback_email";
    public static final String FK_DEFAULT = "";
    public static final String FLASHABLE_PHONE = "FLASHABLE_PHONE";
    public static final String FLASHLED_PATTERN_DEFAULT = "";
    public static final String FONT_SIZE = "font_size";
    public static final String FS_KEY = "fs_key";
    public static final String FilterStrangerGroupNameKey = "filter_stranger_group_name_key";
    public static final String HC_KEY_E = "hc_key_e";
    public static final int HC_MESSAGE_TYPE = 0;
    public static final int INT_CONFIG_A = 1;
    public static final int INT_CONFIG_B = 2;
    public static final int INT_CONFIG_C = 3;
    public static final int INT_CONFIG_D = 4;
    public static final int INT_CONFIG_DEFAULT = 0;
    public static final int INT_CONFIG_NONE = -1;
    public static final int INT_CONFIG_UNSET = -1;
    public static final String KEY_EMAIL_GATEWAY = "key_email_gateway";
    public static final String KEY_EMPTY_CONTENT = "key_empty_content";
    public static final String KEY_FILTER_MODE = "key_filter_mode";
    public static final String KEY_NEED_MIGRATE_THEME = "key_need_migrate_theme";
    public static final String KEY_NOTIFY_ONLY = "key_notify_only";
    public static final String KEY_NUMBER_ONLY = "key_number_only";
    public static final String KEY_POPUP_FULL_SCREEN = "key_popup_full_screen";
    public static final String KOREAN_CARRIER_A = "KOREAN_CARRIER_A";
    public static final String KOREAN_CARRIER_B = "KOREAN_CARRIER_B";
    public static final String KOREAN_LONG_SMS_OPERATOR = "KOREAN_LONG_SMS_OPERATOR";
    public static final String KOREAN_LONG_SMS_OPERATOR_ALT = "KOREAN_LONG_SMS_OPERATOR_ALT";
    public static final String KOREAN_OPERATOR_FIRST = "KOREAN_OPERATOR_FIRST";
    public static final String KOREAN_OPERATOR_PRIMARY = "KOREAN_OPERATOR_PRIMARY";
    public static final String KOREAN_OPERATOR_SECOND = "KOREAN_OPERATOR_SECOND";
    public static final String KOREAN_OPERATOR_SECONDARY = "KOREAN_OPERATOR_SECONDARY";
    public static final String LED_MODEL_DEFAULT_RESET = "LED_MODEL_DEFAULT_RESET";
    public static final String LED_MODEL_NEWER = "LED_MODEL_NEWER";
    public static final String LED_MODEL_OLDER = "LED_MODEL_OLDER";
    public static final String LED_MODEL_STANDARD = "LED_MODEL_STANDARD";
    public static final String LED_MODEL_VARIANT = "LED_MODEL_VARIANT";
    public static final String LEGACY_MODEL_A = "LEGACY_MODEL_A";
    public static final String LEGACY_MODEL_B = "LEGACY_MODEL_B";
    public static final String LEGACY_MODEL_C = "LEGACY_MODEL_C";
    public static final String LEGACY_MODEL_D = "LEGACY_MODEL_D";
    public static final String LEGACY_MODEL_E = "LEGACY_MODEL_E";
    public static final String LEGACY_MODEL_F = "LEGACY_MODEL_F";
    public static final String LEGACY_MODEL_G = "LEGACY_MODEL_G";
    public static final String LOCK_TYPE_DEFAULT = "";
    public static final boolean MMS_AUTO_RETRIEVAL_DEFAULT = false;
    public static final String MMS_AUTO_RETRIEVAL_KEY = "pref_key_mms_auto_retrieval";
    public static final String MODEL_720 = "MODEL_720";
    public static final String MODEL_ALWAYS_BLINK = "MODEL_ALWAYS_BLINK";
    public static final String MODEL_SHORT_LED_PULSE = "MODEL_SHORT_LED_PULSE";
    public static final String MODEL_SIDEKICK_4G = "MODEL_SIDEKICK_4G";
    public static final String MUTED_THREAD_KEY = "muted_thread_key";
    public static final String NOTIFICATION_ICON_KEY = "notification_icon_key";
    public static final boolean NOTIFICATION_SCREENON_DEFAULT = false;
    /** The first icon: IconListPreference stores the index of the chosen icon. */
    public static final String NOTIF_ICON_DEFAULT = "0";
    public static final String NOTIF_ICON_KEY = "notif_icon_key";
    public static final String NOTIF_INDEX_KEY = "notif_index_key";
    public static final boolean NOTIF_REPEAT_DEFAULT = false;
    public static final boolean NOTIF_REPEAT_SCREEN_ON_DEFAULT = false;
    public static final String OPEN_ACTION_KEY = "open_action_key";
    public static final String OPERATOR_CODE_NO_PROXY = "OPERATOR_CODE_NO_PROXY";
    public static final String OPERATOR_CODE_PROXY_8080 = "OPERATOR_CODE_PROXY_8080";
    public static final String OPERATOR_DUAL_SIM_MMS = "OPERATOR_DUAL_SIM_MMS";
    public static final String OPERATOR_GROUP_PROXY_80 = "OPERATOR_GROUP_PROXY_80";
    public static final String OPERATOR_GROUP_PROXY_80_OTHER = "OPERATOR_GROUP_PROXY_80_OTHER";
    public static final String OPERATOR_NO_PROXY_80 = "OPERATOR_NO_PROXY_80";
    public static final String OPERATOR_NO_PROXY_BASIC = "OPERATOR_NO_PROXY_BASIC";
    public static final String OPERATOR_NO_PROXY_LISTED = "OPERATOR_NO_PROXY_LISTED";
    public static final String OPERATOR_NO_PROXY_PLAIN = "OPERATOR_NO_PROXY_PLAIN";
    public static final String OPERATOR_NO_PROXY_SIMPLE = "OPERATOR_NO_PROXY_SIMPLE";
    public static final String OPERATOR_NO_PROXY_SIM_NAME = "OPERATOR_NO_PROXY_SIM_NAME";
    public static final String OPERATOR_PROXY_18181 = "OPERATOR_PROXY_18181";
    public static final String OPERATOR_PROXY_80 = "OPERATOR_PROXY_80";
    public static final String OPERATOR_PROXY_8000 = "OPERATOR_PROXY_8000";
    public static final String OPERATOR_PROXY_8080 = "OPERATOR_PROXY_8080";
    public static final String OPERATOR_PROXY_81 = "OPERATOR_PROXY_81";
    public static final String OPERATOR_PROXY_9093 = "OPERATOR_PROXY_9093";
    public static final String OPERATOR_SHARED_MMSC = "OPERATOR_SHARED_MMSC";
    public static final String OPERATOR_SHARED_MMSC_OTHER = "OPERATOR_SHARED_MMSC_OTHER";
    public static final String OPERATOR_SHARED_PROXY_80 = "OPERATOR_SHARED_PROXY_80";
    public static final String OPERATOR_SHARED_PROXY_80_OTHER = "OPERATOR_SHARED_PROXY_80_OTHER";
    public static final int PDU_TYPE_PRIMARY = 0;
    public static final String PKEY_LOCK_TYPE = "pkey_lock_type";
    public static final String PKEY_SECURITY_LEVEL = "pkey_security_level";
    public static final String PKEY_TACTILE_FEEDBACK = "pkey_tactile_feedback";
    public static final String PKEY_VISIBLE_PATTERN = "pkey_visible_pattern";
    public static final String POPUP_ENABLE_NUMBERS_KEY = "popup_enable_numbers_key";
    public static final String POPUP_SKIN_ENABLED_KEY = "popup_skin_enabled_key";
    public static final String PREF_ADVANCE_MMS_DOWNLOAD = "pref_advance_mms_download";
    public static final String PREF_BLOCK_MARK_READ = "pref_block_mark_read";
    public static final String PREF_BLOCK_MODE = "pref_block_mode";
    public static final String PREF_BLOCK_STRANGERS = "pref_block_strangers";
    public static final String PREF_CONTACT_PICTURE_ENABLED = "pref_contact_picture_enabled";
    public static final String PREF_CONTACT_PICTURE_MODE = "pref_contact_picture_mode";
    public static final String PREF_CONVLIST_BACKGROUND_KEY = "pref_convlist_background_key";
    public static final String PREF_DEFAULT_SIM = "pref_default_sim";
    public static final String PREF_FACE_BUTTON = "pref_face_button";
    public static final String PREF_OPEN_LINK = "pref_open_link";
    public static final String PREF_PERSONALIST_SIGN = "pref_personalist_sign";
    public static final String PREF_PREFIX = "pref_prefix";
    public static final String PREF_PREFIX_ENABLE = "pref_prefix_enable";
    public static final String PREF_RELOAD_KEY = "pref_reload_key";
    public static final String PREF_SHOW_NUMBER_IN_TITLE = "pref_show_number_in_title";
    public static final String PREF_SIGNATURE = "pref_signature";
    public static final String PREF_SIGNATURE_TEXT = "pref_signature_text";
    public static final String PREF_SIM2_SIGNATURE = "pref_sim2_signature";
    public static final String PREF_SIM_OPTION = "pref_sim_option";
    public static final boolean PRIVACY_AUTO_BACKUP_DEFAULT = false;
    public static final String PRIVACY_AUTO_BACKUP_KEY = "privacy_auto_backup_key";
    public static final boolean PRIVACY_AUTO_MOVE_DEFAULT = false;
    public static final String PRIVACY_AUTO_MOVE_KEY = "privacy_auto_move_key";
    public static final boolean PRIVACY_HIDDEN_CONTENT_DEFAULT = false;
    public static final String PRIVACY_HIDDEN_CONTENT_KEY = "privacy_hidden_content_key";
    public static final boolean PRIVACY_NOTIFICATION_ENTRY_DEFAULT = false;
    public static final String PRIVACY_NOTIFICATION_ENTRY_KEY = "privacy_notification_entry_key";
    public static final String PRIVACY_NOTIFICATION_MESSAGE_KEY = "privacy_notification_message_key";
    public static final String PRIVACY_NOTIFICATION_TITLE_KEY = "privacy_notification_title_key";
    public static final boolean PRIVACY_POPUP_DEFAULT = false;
    public static final String PRIVACY_POPUP_KEY = "privacy_popup_key";
    public static final String REPORT_FILE_NAME_KEY = "report_file_name_key";
    public static final String RP_KEY = "rp_key";
    public static final String ReportPboxFileNameKey = "report_pbox_file_name_key";
    public static final String ReportPubFileNameKey = "report_pub_file_name_key";
    public static final String ReportRecyclerFileNameKey = "report_recycler_file_name_key";
    public static final int SECOND_SIM_NETWORK_TYPE = 0;
    public static final int SEND_BUTTON_STYLE_MAIN = 0;
    public static final int SEND_BUTTON_STYLE_SIDE = 0;
    public static final String SEND_EDITOR_MIN_LINES = "send_editor_min_lines";
    public static final int SEND_SIM_ALT = 0;
    public static final int SEND_SIM_DEFAULT = 0;
    public static final int SEND_SIM_ONE = INT_CONFIG_A;
    public static final int SEND_SIM_TWO = INT_CONFIG_B;
    public static final String SEND_UI_PHONE_FIFTH = "send_ui_phone_fifth";
    public static final String SEND_UI_PHONE_FIRST = "send_ui_phone_first";
    public static final String SEND_UI_PHONE_FOURTH = "send_ui_phone_fourth";
    public static final String SEND_UI_PHONE_SECOND = "send_ui_phone_second";
    public static final String SEND_UI_PHONE_THIRD = "send_ui_phone_third";
    public static final String SERVER_HOST = "server_host";
    public static final android.net.Uri SERVER_URI = android.provider.ContactsContract.Contacts.CONTENT_URI;
    public static final boolean SHOW_MOVETO_PBOX_TOAST_DEFAULT = false;
    public static final boolean SHOW_SOCIAL_CONTACT_DEFAULT = false;
    public static final String SIM1_CUSTOM_NAME_TEXT_KEY = "pref_first_contact_name";
    public static final String SIM2_CUSTOM_NAME_TEXT_KEY = "pref_sim2_custom_name";
    public static final String SIM1_CUSTOM_ICON_KEY = "pref_sim1_custom_icon";
    public static final String SIM2_CUSTOM_ICON_KEY = "pref_sim2_custom_icon";
    public static final String SIM1_CUSTOM_SEND_ICON_KEY = "pref_sim1_custom_send_icon";
    public static final String SIM2_CUSTOM_SEND_ICON_KEY = "pref_sim2_custom_send_icon";
    public static final int SIM1_NETWORK = 0;
    public static final int SIM1_SUB_ID = 0;
    public static final int SIM2_NETWORK = 0;
    public static final int SIM2_SUB_ID = 0;
    public static final int SIM_ANY = -1;
    public static final int SIM_CARD_1 = 1;
    public static final int SIM_CARD_2 = 2;
    public static final int SIM_CARD_DEFAULT = 0;
    public static final int SIM_MODE_DEFAULT = 0;
    public static final int SIM_MODE_LAST = 0;
    public static final int SIM_MODE_SELECT = 0;
    public static final int SIM_MODE_SIM1 = 1;
    public static final int SIM_MODE_SIM2 = 2;
    public static final int SIM_MODE_SMART = 0;
    public static final int SIM_ONE = 0;
    public static final int SIM_SELECT_MODE_MANUAL = 0;
    public static final int SIM_SLOT_1 = 0;
    public static final int SIM_SLOT_2 = 1;
    public static final int SIM_SLOT_DEFAULT = 0;
    public static final int SIM_SLOT_ONE = 0;
    public static final int SIM_SLOT_OTHER = 0;
    public static final int SIM_TWO = 0;
    public static final boolean SINGLE_LINE_INIT_DEFAULT = false;
    public static final String SINGLE_LINE_INIT_KEY = "single_line_init_key";
    public static final String SMILEY_BUTTON_KEY = "smiley_button_key";
    public static final String SPECIAL_CONTACTS_BRAND = "SPECIAL_CONTACTS_BRAND";
    public static final String SPECIAL_CONTACTS_BRAND_ALT = "SPECIAL_CONTACTS_BRAND_ALT";
    public static final String SUB_ID_SIM1 = "sub_id_sim1";
    public static final String SUB_ID_SIM2 = "sub_id_sim2";
    public static final String SYNC_STATE_CONFIRMED = "sync_state_confirmed";
    public static final int SYNC_STATE_RESUME = 0;
    public static final int SYNC_STATE_RETRY = 0;
    public static final String TRANSLATE_KEY = "translate_key";
    public static final int TYPE_SIM1 = 1;
    public static final int TYPE_SIM2 = 2;
    public static final int TYPE_UNREAD = 0;
    public static final String UMS_MODEL_A = "UMS_MODEL_A";
    public static final String UMS_MODEL_B = "UMS_MODEL_B";
    public static final String USER_PROFILE = "user_profile";
    public static final String VIBRATE_PATTERN_DEFAULT = "0,500";
    public static final String accountNumber = "account_number";
    public static final String accountPicturePath = APP_DIR + "/account_picture_path";
    public static final String accountToken = "account_token";
    public static final String activityListKey = "activity_list_key";
    public static final String activityValidTestKey = "activity_valid_test_key";
    public static final String altLedModel = "altLedModel";
    public static final int alternateMmsNetwork = 0;
    /** The contact-name font config default of the contact font rows ("pack,font,style,size"). */
    public static final String appPackageName = "*system*,NORMAL,Normal,16";
    public static final String appVersionTag = "app_version_tag";
    public static final boolean autoCorrectFlag = false;
    public static final boolean autoDownloadEnabled = false;
    public static final String autoReplayFrequencyDefault = "";
    public static final String backgroundKey = "background_key";
    public static final String backgroundLandPath = APP_DIR + "/background_land_path";
    public static final String backgroundPath = APP_DIR + "/background_path";
    public static final String backgroundPathConvList = APP_DIR + "/background_path_conv_list";
    public static final String backgroundPathConvListLand = APP_DIR + "/background_path_conv_list_land";
    public static final String backgroundPathDir = APP_DIR + "/background_path_dir";
    public static final String backgroundPathLand = APP_DIR + "/background_path_land";
    public static final String backgroundPathLandDir = APP_DIR + "/background_path_land_dir";
    public static final String backupKeyA = "backup_key_a";
    public static final String backupKeyB = "backup_key_b";
    public static final String backupKeyC = "backup_key_c";
    public static final String backupKeyE = "backup_key_e";
    public static final String backupKeyF = "backup_key_f";
    public static final String backupKeyG = "backup_key_g";
    /** Default of "pref_animate_emoji": emoji pages with animations play them. */
    public static final boolean animateEmojiDefault = true;
    public static final boolean badgeNotificationDefault = false;
    public static final String badgeNotificationKey = "badge_notification_key";
    public static String bubbleColorArray = "bubble_color_array";
    public static final String bubbleColorPrefix = "bubble_color_prefix";
    public static final String bubbleColorfulKey = "bubble_colorful_key";
    public static final String bubbleFlagKey = "bubble_flag_key";
    public static final String cachedSkinName = "cached_skin_name";
    public static final String cachedSkinPath = APP_DIR + "/cached_skin_path";
    public static final String callForwardNumber = "call_forward_number";
    public static final boolean callLogEnabledFlag = false;
    public static final String[] callNumberList = new String[0];
    public static final boolean callWaitingFlag = false;
    public static final String chatgptPushStateKey = "chatgpt_push_state_key";
    public static final String cipherKeyA4 = "cipher_key_a4";
    public static final String cipherKeyD4 = "cipher_key_d4";
    public static final String cipherKeyF = "cipher_key_f";
    public static final String cipherKeyG = "cipher_key_g";
    public static final String cipherKeyH = "cipher_key_h";
    public static final String cipherLabelD = "cipher_label_d";
    public static final String cipherLabelF = "cipher_label_f";
    public static final String cloudEndpointUrl = "cloud_endpoint_url";
    public static final String cloudFileName = "cloud_file_name";
    public static final String cloudFolderName = APP_DIR + "/cloud_folder_name";
    public static final String cloudLastSyncText = "cloud_last_sync_text";
    public static final String cloudShareLink = "cloud_share_link";
    public static final int colorDefaultBlack4 = 0xFF000000;
    public static final int colorDefaultBlack5 = 0xFF000000;
    public static final String colorKeyBase = "color_key_base";
    /** The sending progress icons (BubbleStyleFragment's icon list): index 0 is the loading icon. */
    public static final int[] colorPaletteIndices = {com.velrodex.app.nextsms.R.drawable.ic_send_loading};
    public static final String colorPrefKey = "color_pref_key";
    /** The quick compose notification icons, in the order NotifyIconRegistry's colour table lists them. */
    public static final int[] colorTable = {com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_blue,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_green, com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_purple,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_black, com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_white,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_white2, com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_white3,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_tail_brown, com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_tail_green,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_tail_purple, com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_tail_white,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.ic_qc_tail_white2};
    public static final int colorWhite = 0xFFFFFFFF;
    public static final boolean colorfulAvatarDefault = false;
    public static final String composeBkgLandPath = APP_DIR + "/compose_bkg_land_path";
    public static final String composeBkgPortraitPath = APP_DIR + "/compose_bkg_portrait_path";
    public static final String contactBackgroundLandPrefix = "contact_background_land_prefix";
    public static final String contactBackgroundPrefix = "contact_background_prefix";
    public static final String contactGroupName = "contact_group_name";
    /** The contact-number font config default of the contact font rows ("pack,font,style,size"). */
    public static final String contactLookupKey = "*system*,NORMAL,Normal,14";
    public static final String contactNickname = "contact_nickname";
    public static final String contactPhotoBytes = "contact_photo_bytes";
    public static final String contactPhotoPath = APP_DIR + "/contact_photo_path";
    public static final String contactPictureKey = "contact_picture_key";
    public static final boolean contactPictureTitleDefault = false;
    public static final String convBackgroundColorKey = "conv_background_color_key";
    public static final String convListBkgLandPath = APP_DIR + "/conv_list_bkg_land_path";
    public static final String convListBkgPortraitPath = APP_DIR + "/conv_list_bkg_portrait_path";
    public static final String convUsePicKey = "conv_use_pic_key";
    public static final String conversationFlagKey2 = "conversation_flag_key2";
    public static final String convlistBackgroundLandPath = APP_DIR + "/convlist_background_land_path";
    public static final String convlistBackgroundPath = APP_DIR + "/convlist_background_path";
    public static final int counterPq = 720;
    public static final int counterQq = 1280;
    public static final String countryCode = "0";
    public static final String covListStyleDividerColorKey = "cov_list_style_divider_color_key";
    public static final boolean customLedDefault = false;
    public static final boolean customStyleDefault = false;
    public static final String customStyleKey = "custom_style_key";
    public static final String dateFontDefault = "";
    public static final boolean debugDownloadDefault = false;
    public static final String debugDownloadKey = "debug_download_key";
    public static final String decodedH4Upper = "decoded_h4_upper";
    public static final String decodedM4Upper = "decoded_m4_upper";
    public static final String decodedR3 = "decoded_r3";
    public static final String decodedU4 = "decoded_u4";
    public static final String decodedV4 = "decoded_v4";
    public static final String decodedW4 = "decoded_w4";
    public static final String decodedX4Upper = "decoded_x4_upper";
    public static final String decodedY4 = "decoded_y4";
    public static final String decodedY4Upper = "decoded_y4_upper";
    public static final String decodedZ3 = "decoded_z3";
    public static final String decodedZ4 = "decoded_z4";
    public static final boolean defaultAutoLink = false;
    /** Default font configs: "pack,font,style,size", as FontManager.mergeFontValue and the font rows read them. */
    public static final String defaultContactFont = "*system*,NORMAL,Normal,16";
    public static final int defaultConvBackgroundColor = 0xFFFFFFFF;
    public static final boolean defaultConversationFlag = false;
    public static final String defaultDateFont = "*system*,NORMAL,Normal,12";
    public static final int defaultDateTimeFontColor = 0xFF000000;
    public static final int defaultDividerColor = 0xFF000000;
    public static final String defaultFlashledPattern = "";
    public static final boolean defaultForceCompatIcon = false;
    public static final int defaultIconColor = 0xFF000000;
    public static final String defaultIncomingFont = "*system*,NORMAL,Normal,16";
    public static final int defaultIncomingListColor = 0xFF000000;
    public static final int defaultIncomingListFontColor = 0xFF000000;
    public static final String defaultLayoutType = "0";
    public static final int defaultListDateColor = 0xFF000000;
    public static final boolean defaultMmsDataTemp = false;
    public static final boolean defaultMmsSubjectEncoding = false;
    public static final int defaultModeValue = 0;
    public static final String defaultNotificationSoundUri = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    public static final int defaultNotifyMode = 0;
    public static final String defaultOperator = "";
    public static final int defaultOutgoingListColor = 0xFF000000;
    public static final int defaultOutgoingListFontColor = 0xFF000000;
    public static final String defaultPopupContactFont = "*system*,NORMAL,Normal,16";
    public static final String defaultRingtone = android.provider.Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    public static final String defaultSaveDirectory = "";
    public static final String defaultSentVibratePatternCustom = "0,500";
    public static final int defaultShowNameColor = 0xFF000000;
    public static final int defaultSimSlot = 0;
    public static final String defaultSkinType = "";
    public static final String defaultSubjectFont = "*system*,NORMAL,Normal,16";
    public static final String defaultVibratePattern = "0,500";
    public static final String desireModel = "desireModel";
    public static final String deviceId = "device_id";
    public static final String deviceModel = "deviceModel";
    public static final String displayPicKey = "display_pic_key";
    public static final String dividerColorKey = "divider_color_key";
    public static int doodleCanvasHeight = 0;
    public static int doodleCanvasWidth = 0;
    public static int doodleScreenHeight = 1280;
    public static int doodleScreenWidth = 720;
    public static final String draftColorKey = "draft_color_key";
    public static final String draftFontColorKey = "draft_font_color_key";
    public static final String drawerFlagKey = "drawer_flag_key";
    public static final String editboxFontDefault = "*system*,NORMAL,Normal,16";
    public static final String emojiCategoryName = "emoji_category_name";
    public static final String[] emojiCodeList = {"Default"};
    public static final String emojiSkinToneName = "emoji_skin_tone_name";
    public static final String enableConvCustomKey = "enable_conv_custom_key";
    public static final String enableThemeMigrateKey = "enable_theme_migrate_key";
    public static final boolean enabledDefault = true;
    public static final String enabledPrefixKey = "enabled_prefix_key";
    public static final boolean enabledQuickComposeDefault = true;
    public static final String enabledQuickComposeKey = "enabled_quick_compose_key";
    public static final String encryptedCommunicationPushStateKey = "encrypted_communication_push_state_key";
    public static final String evoAltModel = "evoAltModel";
    public static final String evoModel = "evoModel";
    public static final String evoSecondAltModel = "evoSecondAltModel";
    public static final String evoShiftModel = "evoShiftModel";
    public static final int expectedSplitCode = 0;
    public static final String exportFileName = "export_file_name";
    public static final String fallbackLedPatternSetting = "fallback_led_pattern_setting";
    public static final String fallbackPatternSetting = "fallback_pattern_setting";
    /** Default of the notification icon setting (notifIconIndKey): the key of the first icon, icon_blue. */
    public static final String fallbackValue = "0";
    public static final String filePanelState = "file_panel_state";
    public static final boolean filterEnabledA = false;
    public static final boolean filterEnabledB = false;
    public static final String filterKeywordsKey = "filter_keywords_key";
    public static final String filterOptionsKey = "filter_options_key";
    public static final boolean filterStrangerDef = false;
    public static final boolean filterStrangerDefault = false;
    public static final String filterStrangerKey = "filter_stranger_key";
    public static final String filterUnknownKey = "filter_unknown_key";
    public static final String fixGroupContactsKey = "fix_group_contacts_key";
    public static final boolean fixUsPhoneNumberDefault = false;
    public static final String fixUsPhoneNumberKey = "fix_us_phone_number_key";
    public static final String followSysDarkThemeKey = "follow_sys_dark_theme_key";
    public static final String fontFamilyName = "font_family_name";
    public static final int fontSizeDefault = 0;
    public static final String fontSizeKey = "font_size_key";
    public static final String forceCompatIconDefault = "";
    public static final boolean generalEnabledDefault = true;
    public static final String generalEnabledKey = "general_enabled_key";
    public static final String groupBubbleColorfulKey = "group_bubble_colorful_key";
    public static final boolean groupMuteFlag = false;
    public static final boolean guideToggleDefault = false;
    public static final String guideToggleKey = "guide_toggle_key";
    public static final String ignoredRefreshKey = "ignored_refresh_key";
    public static final String importFileName = "import_file_name";
    public static final String interceptPushStateKey = "intercept_push_state_key";
    public static final String keyAu = "key_au";
    public static final String koreanLocale = "korean_locale";
    public static final String lastVoiceSetting = "pkey_sig_enable";
    public static final String layoutTypeKey = "layout_type_key";
    public static final String ledFallbackModel = "ledFallbackModel";
    public static final String listColorPrefKey2 = "list_color_pref_key2";
    public static final String listColorPrefKey3 = "list_color_pref_key3";
    public static final String localeCode = "locale_code";
    public static final String logErrorKey = "log_error_key";
    public static final boolean mediaPreviewDef = false;
    public static final boolean mediaStreamFlag = false;
    public static final int messageCursor = 0;
    public static final boolean messageDraftFlag = false;
    public static final int messageLimit = 0;
    public static final Boolean mmsAutoDownloadFlag = false;
    public static final String mmsProxyHost = "mms_proxy_host";
    public static final String mmsProxyPort = "mms_proxy_port";
    public static final String mmsUserProfile = "mms_user_profile";
    public static final String msgCodeVerifyDefault = "";
    public static final String mutedThreadKey = "muted_thread_key";
    public static final boolean newPopupDefault = false;
    public static final boolean nightModeFlag = false;
    public static final String noLedColorAltModel = "noLedColorAltModel";
    public static final String noLedColorModel = "noLedColorModel";
    /** The notification icons of the older settings list, one per notif_icon_desc_values entry (keys 0, 1, 2 of NotifyIconRegistry). */
    public static final int[] notifIconIds = {com.velrodex.sms.res.ResourceIds.DrawableRes2.icon_blue,
            com.velrodex.sms.res.ResourceIds.DrawableRes2.icon_green, com.velrodex.sms.res.ResourceIds.DrawableRes2.icon_orange};
    public static final String notifIconIndKey = "notif_icon_ind_key";
    public static final String notificationBody = "";
    public static final boolean notificationEnabledDefault = true;
    public static final String notificationSoundName = "";
    public static final String notificationTitle = "";
    public static final String osFlagKey = "os_flag_key";
    public static String pinnedThreadKey = "pinned_thread_key";
    public static final boolean popupAutolinkDefault = false;
    public static final String popupContentFontDefault = "";
    public static final String popupDatetimeFontDefault = "";
    public static final String popupSkinKey = "popup_skin_key";
    public static final String prefixEnableKey = "pref_prefix_enable";
    public static final String prefixTextKey = "pref_prefix";
    public static final String profileAddressText = "profile_address_text";
    public static final boolean promoFlagDefault = false;
    public static final String promoFlagKey = "promo_flag_key";
    public static final boolean quickComposeDefault = false;
    public static final boolean ratingShownDef = false;
    public static final String recentSearchText = "recent_search_text";
    public static final String[] recipientNameList = {"0"};
    public static final int recordingLimitSeconds = 60;
    public static final float recordingQualityLevel = 0f;
    public static final String regionCode = "";
    public static final boolean releaseBuildFlag = false;
    public static final String ringtonePath = "";
    public static final boolean screenonDefault = false;
    public static final boolean scriptTestMenuDefault = false;
    public static final String searchFilterName = "search_filter_name";
    public static final String searchQueryText = "search_query_text";
    public static final boolean sendEditorEnabled = false;
    public static final String sendEditorLinesKey = "send_editor_lines_key";
    public static final boolean sendSettingsFlagDefault = false;
    public static final String sendSettingsFlagKey = "send_settings_flag_key";
    public static final String shortcutIconPath = "0";
    public static final String sidekickModel = "sidekickModel";
    public static final String sim1CustomNameEnableKey = "sim1_custom_name_enable_key";
    public static final String sim2CustomNameEnableKey = "sim2_custom_name_enable_key";
    public static final String sim2SignatureEnableKey = "sim2_signature_enable_key";
    public static final String sim2SignatureKey = "sim2_signature_key";
    public static final String sim2SignatureTextKey = "pref_au_pref";
    public static boolean skipContactQuery = false;
    public static final boolean smileyButtonDefault = false;
    public static final String smileyButtonKey = "smiley_button_key";
    public static final String smsFolderText = APP_DIR + "/sms_folder_text";
    public static final int smsMaxParts = 0;
    public static final String smsPriorityText = "sms_priority_text";
    public static final int smsQueueSize = 0;
    public static final int smsRetryDelay = 0;
    public static final int smsSentCount = 0;
    public static final String smsUnicodeFlag = "sms_unicode_flag";
    public static final String smsValidityText = "sms_validity_text";
    public static final boolean soundFlag = false;
    public static final String specialDeviceModel = "specialDeviceModel";
    public static final String specialModel = "specialModel";
    public static final String stickerPackName = "sticker_pack_name";
    public static final String stickerPackPath = APP_DIR + "/sticker_pack_path";
    public static final String subjectColorKey = "subject_color_key";
    public static final String subjectColorPrefKey = "subject_color_pref_key";
    public static final String subjectFontColorKey = "subject_font_color_key";
    public static final String subjectMaxLinesKey = "subject_max_lines_key";
    public static int supportLanguageMode = 0;
    public static final int surfaceBitmapHeight = 1280;
    public static final int surfaceBitmapWidth = 720;
    public static final String testModeDefault = "";
    public static final String themeLastUpdateKey = "theme_last_update_key";
    public static final String themeUpdateListKey = "theme_update_list_key";
    public static final String threadArchiveKey = "thread_archive_key";
    public static final boolean threadArchivedFlag = false;
    public static final boolean typingIndicatorFlag = false;
    public static final boolean vibrateFlag = false;
    public static final String vibratePatternFallback = "vibrate_pattern_fallback";
    public static final int voiceNoteBitrate = 20;
    public static final int voiceNoteDuration = 20;
    public static final String voiceNoteName = "voice_note_name";
    public static final int voiceNoteSampleRate = 40;
    public static final boolean widgetShowNameDef = false;
    public static final boolean widgetShowZeroDef = false;

    public static void addRecyThreadId(long threadId) {
        java.util.Set<String> ids = new java.util.HashSet<>(prefs(null).getStringSet("pref_recy_thread_ids", new java.util.HashSet<String>()));
        ids.add(String.valueOf(threadId));
        prefs(null).edit().putStringSet("pref_recy_thread_ids", ids).apply();
    }

    /** Moves the current MMS configuration index on to the next of {@code count}. */
    public static void advanceCurrentMmsCl(int count) {
        int next = count > 0 ? (getCurrentMmsCl() + 1) % count : 0;
        write(null, "pref_current_mms_cl", next);
    }

    public static String autoForwardContactPhoneKey() {
        Context c = null;
        return readString(c, "pref_auto_forward_contact_phone_key", "");
    }

    public static int autoOpenLinkKey(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_auto_open_link_key", suffix), readInt(c, "pref_auto_open_link_key", 0));
    }

    public static boolean bubbleShowCallBtnKey(Context c) {
        return readBoolean(c, "bubble_show_call_btn", true);
    }

    public static String checkSmartNotification(Context c, Object p1) {
        return readString(c, "pref_check_smart_notification", "");
    }

    public static String cipherKeyD(Context c, boolean p1) {
        return readString(c, "pref_cipher_key_d", "");
    }

    /** AppPrefs keeps no values in memory (every read goes to SharedPreferences), so there is nothing to drop. */
    public static void clearAll() {
    }

    public static void clearBlacklistBindKeys(Context c) {
        prefs(c).edit().remove("pref_blacklist_bind_keys").apply();
    }

    public static void clearCachedSettings(Context c) {
        prefs(c).edit().remove("pref_cached_settings").apply();
    }

    public static void clearPersonalistCustomSkinColor(Context c, String suffix) {
        prefs(c).edit().remove(suffixed("pref_personalist_custom_skin_color", suffix)).apply();
    }

    /** See clearAll: no cached preference state is kept here. */
    public static void clearPreferences(Context c) {
    }

    public static void clearRecyThreadIds() {
        prefs(null).edit().remove("pref_recy_thread_ids").apply();
    }

    public static void clearStoredValue(Context c) {
        prefs(c).edit().remove("pref_stored_value").apply();
    }

    public static void clearStoredValueA(Context c) {
        prefs(c).edit().remove("pref_stored_value_a").apply();
    }

    public static void clearV66ToV67Flag() {
        Context c = null;
        prefs(c).edit().remove("pref_v66_to_v67_flag").apply();
    }

    public static boolean colorDefaultBlack2(Context c) {
        return readBoolean(c, "pref_color_default_black2", false);
    }

    public static boolean colorNegativeSix(Context c) {
        return readBoolean(c, "pref_color_negative_six", false);
    }

    public static boolean containsThreadPosition(long threadId) {
        return prefs(null).getStringSet("pref_thread_positions", new java.util.HashSet<String>()).contains(String.valueOf(threadId));
    }

    public static void convlistBackgroundImage(Context c, String suffix, int value) {
        write(c, suffixed("pref_convlist_background_image", suffix), value);
    }

    /** The default of MMS auto retrieval (ReceiveSettingsFragment sets it on a checkbox). */
    public static boolean drawOverlaysPermissionKey() {
        Context c = null;
        return readBoolean(c, "pref_draw_overlays_permission_key", false);
    }

    public static void enableNotificationsKey(Context c, String suffix, int p2) {
        write(c, suffixed("pref_notifications_key", suffix), p2);
    }

    public static boolean enabledByDefault(Context c, String p1) {
        return readBoolean(c, "pref_enabled_by_default", false);
    }

    public static String getAccount(Context c) {
        return readString(c, "pref_account", "");
    }

    public static boolean getAccountFlag(Context c) {
        return readBoolean(c, "pref_account_flag", false);
    }

    public static String getAccountName(Context c) {
        return readString(c, "pref_account_name", "");
    }

    public static String getAccountName2(Context c) {
        return readString(c, "pref_account_name2", "");
    }

    public static String getAccountPassword(Context c) {
        return readString(c, "pref_account_password", "");
    }

    public static int getAddressMode(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_address_mode", suffix), readInt(c, "pref_address_mode", 0));
    }

    public static String getAddressString(String suffix, String suffix1) {
        Context c = null;
        return readString(c, suffixed("pref_address_string", suffix), readString(c, "pref_address_string", ""));
    }

    public static String getAlertCustomVibratePattern(Context c) {
        return readString(c, "pref_alert_custom_vibrate_pattern", "");
    }

    public static String getAlertRingtone(Context c) {
        return readString(c, "pref_alert_ringtone", "");
    }

    public static String getAlertVibrateMode(Context c) {
        return readString(c, "pref_alert_vibrate_mode", "");
    }

    public static String getAlertVibratePattern(Context c) {
        return readString(c, "pref_alert_vibrate_pattern", "");
    }

    public static int getAnIntPref(Context c) {
        return readInt(c, "pref_an_int_pref", 0);
    }

    /** Keeps the night mode brightness (0-255) chosen in the settings list; getAnIntPref reads it. */
    public static void setHcSetting(Context c, String value) {
        write(c, "pref_an_int_pref", value);
    }

    public static String getAppDataPath() {
        Context c = null;
        return readString(c, "pref_app_data_path", "");
    }

    public static String getAppMsgDateMode(Context c) {
        return readString(c, "app_msg_date_new", "receive");
    }

    public static String getAppTtsLanguage(Context c, String defaultValue) {
        return readString(c, "pref_app_tts_language", defaultValue);
    }

    public static String getAuPref(Context c, String suffix) {
        return readString(c, suffixed("pref_au_pref", suffix), readString(c, "pref_au_pref", ""));
    }

    /** The privacy box's automatic backup hour, as its settings and guide store it (setPrivAutoBackupHour). */
    public static int getAutoBackupHour(Context c) {
        return getPrivAutoBackupHour(c);
    }

    public static int getAutoBackupMinute(Context c) {
        return getPrivAutoBackupMinute(c);
    }

    /** The privacy box's automatic backup time (setPrivAutoBackupHour/Minute) as hh:mm. */
    public static String getAutoBackupTimeText(Context c) {
        return String.format(java.util.Locale.US, "%02d:%02d", getPrivAutoBackupHour(c), getPrivAutoBackupMinute(c));
    }

    public static String getAutoBackupValidDate(Context c) {
        return readString(c, "pref_auto_backup_valid_date", "");
    }

    public static String getAutoConvertMmsList(Context c) {
        return readString(c, "list_auto_convert_mms", "");
    }

    /** Whether long texts on this SIM turn into MMS: the auto-convert list (per SIM, else global) holds a count, not "-1". */
    public static boolean isMmsConvertEnabled(String simKey) {
        return readInt(null, suffixed("list_auto_convert_mms", simKey), readInt(null, "list_auto_convert_mms", -1)) > 0;
    }

    public static String getAutoForwardContactPhone(Context c) {
        return readString(c, "pref_auto_forward_contact_phone", "");
    }

    public static String getAutoForwardContactType(Context c) {
        return readString(c, "pref_auto_forward_contact_type", "0");
    }

    public static String getAutoForwardMakeReadKey(Context c) {
        return readString(c, "pref_auto_forward_make_read_key", "");
    }

    public static String getAutoForwardMsgType(Context c) {
        return forwardPrefs(c).getString(AppSettings.KEY_AUTO_FORWARD_MSG_TYPE, "1");
    }

    public static String getAutoForwardPhone(Context c) {
        return readString(c, AppSettings.KEY_AUTO_FORWARDED_PHONES, "");
    }

    public static String[] getAutoForwardSettings(Context c) {
        String v = forwardPrefs(c).getString(AppSettings.KEY_AUTO_FORWARD_CUSTOM_TIME, "false;00;00;00;00");
        return v.split(";");
    }

    public static long getAutoReplayDelayMillis() {
        Context c = null;
        return readLong(c, "pref_auto_replay_delay_millis", 0L);
    }

    public static String getAutoReplayFrequency() {
        Context c = null;
        return readString(c, "pref_auto_replay_frequency", autoReplayFrequencyDefault);
    }

    public static int getBackgroundColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_key_background_color", suffix), readInt(c, "pref_key_background_color", 0));
    }

    public static String getBackupLcidWebId() {
        Context c = null;
        return readString(c, "pref_backup_lcid_web_id", "");
    }

    public static String getBackupPboxDiffTable() {
        Context c = null;
        return readString(c, "pref_backup_pbox_diff_table", "");
    }

    public static long getBackupPboxId() {
        Context c = null;
        return readLong(c, "pref_backup_pbox_id", 0L);
    }

    public static boolean getBadgeCount(Context c) {
        return isBadgeEnabled(c);
    }

    public static int getBadgeValue(Context c) {
        return readInt(c, "pref_badge_value", 0);
    }

    public static String getBindValidateAccountName(Context c) {
        return readString(c, "pref_bind_validate_account_name", "");
    }

    public static String getBlacklist(Context c) {
        return readString(c, "pref_blacklist", "");
    }

    /** "pkey_show_blacklist": the settings check box "show blacklisted conversations" (default off). */
    public static boolean getShowBlacklist(Context c) {
        return readBoolean(c, "pkey_show_blacklist", false);
    }

    public static boolean getBoolPref(String p0, boolean defaultValue) {
        Context c = null;
        return readBoolean(c, "pref_bool_pref", defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Context c = null;
        return readBoolean(c, key, defaultValue);
    }

    public static boolean getBooleanPref(String key, boolean defaultValue) {
        Context c = null;
        return readBoolean(c, key, defaultValue);
    }

    public static boolean getBooleanWithFallback(Context c, String key, boolean defaultValue, String suffix) {
        return readBoolean(c, suffixed(key, suffix), readBoolean(c, key, defaultValue));
    }

    public static int getBubbleColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_velrodex_rec_bubble_color", suffix), readInt(c, "pkey_velrodex_rec_bubble_color", 0));
    }

    public static String getBubbleOutsideStyle(Context c, String suffix) {
        return readString(c, suffixed("pkey_bubble_outside", suffix), readString(c, "pkey_bubble_outside", ""));
    }

    public static int getBubbleShowNameColor(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_bubble_showname_color", suffix), readInt(c, "pkey_bubble_showname_color", defaultValue));
    }

    public static String getBubbleType(Context c, String suffix, String suffix2) {
        return readString(c, suffixed("pref_bubble_type", suffix), readString(c, "pref_bubble_type", ""));
    }

    public static String[] getCannedReplies(Context c) {
        String v = readString(c, "pref_canned_replies", "");
        return v.isEmpty() ? new String[0] : v.split("\n");
    }

    public static int getCardSetting(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_card_setting", suffix), readInt(c, "pref_card_setting", 0));
    }

    public static int getCkSelectionIndex(Context c) {
        return readInt(c, PKEY_LOCK_TYPE, 0);
    }

    public static int getCoValue(Context c) {
        return readInt(c, "pref_co_value", 0);
    }

    public static int getColorByIndex(String p0) {
        Context c = null;
        return readInt(c, "pref_color_by_index", 0);
    }

    public static int getColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_android_rec_background_color", suffix), readInt(c, "pkey_android_rec_background_color", defaultValue));
    }

    public static int getColorPrefKey(Context c) {
        return readInt(c, "pref_color_pref_key", 0);
    }

    public static String getColorfulBubbleType(Context c, String suffix) {
        return readString(c, suffixed("pref_colorful_bubble_type", suffix), readString(c, "pref_colorful_bubble_type", "withskin"));
    }

    public static String getColorfulBubbleTypeValue(Context c, String suffix, String suffix2) {
        return readString(c, suffixed("pref_colorful_bubble_type_value", suffix), readString(c, "pref_colorful_bubble_type_value", "withskin"));
    }

    public static int getComposeTextColor(Context c, String p1) {
        return readInt(c, "pref_compose_text_color", 0);
    }

    public static String getContactFont(Context c, String suffix) {
        return readString(c, suffixed("pref_contact_font", suffix), readString(c, "pref_contact_font", defaultContactFont));
    }

    public static int getContactFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_conversation_contact_font_color", suffix), readInt(c, "pref_conversation_contact_font_color", 0));
    }

    public static int getContactFontColorOrDefault(Context c, String suffix, boolean p2, int defaultValue) {
        return readInt(c, suffixed("pref_contact_font_color_or_default", suffix), readInt(c, "pref_contact_font_color_or_default", defaultValue));
    }

    public static String getContactNameFont(Context c, String suffix) {
        return readString(c, suffixed("pref_contact_name_font", suffix), readString(c, "pref_contact_name_font", ""));
    }

    public static int getContactNumberColor(Context c, String suffix, boolean p2, int defaultValue) {
        return readInt(c, suffixed("pref_contact_number_color", suffix), readInt(c, "pref_contact_number_color", defaultValue));
    }

    public static String getContactPictureMode(Context c, String suffix) {
        return readString(c, suffixed(PREF_CONTACT_PICTURE_MODE, suffix), readString(c, PREF_CONTACT_PICTURE_MODE, ""));
    }

    public static String getConvListThumbPath() {
        Context c = null;
        return readString(c, "pref_conv_list_thumb_path", "");
    }

    public static String getConvListThumbnailPath() {
        Context c = null;
        return readString(c, "pref_conv_list_thumbnail_path", "");
    }

    public static String getConvThemeFilePath() {
        Context c = null;
        return readString(c, "pref_conv_theme_file_path", "");
    }

    public static String getConvThemePath() {
        Context c = null;
        return readString(c, "pref_conv_theme_path", "");
    }

    public static String getConvThumbnailPath() {
        Context c = null;
        return readString(c, "pref_conv_thumbnail_path", "");
    }

    public static String getConversationDateFont(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_date_font", suffix), readString(c, "pref_conversation_date_font", ""));
    }

    public static int getConversationListContactTextColor(Context c) {
        return readInt(c, "pref_conversation_list_contact_text_color", 0);
    }

    public static int getConversationNumbersFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_conversation_numbers_font_color", suffix), readInt(c, "pref_conversation_numbers_font_color", 0));
    }

    public static int getConversationSubjectTextColor(Context c) {
        return readInt(c, "pref_conversation_subject_text_color", 0);
    }

    public static int getConversationTitleColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_conversation_title_color", suffix), readInt(c, "pref_conversation_title_color", 0));
    }

    public static boolean getCounterHistoryFlag(Context c) {
        return readBoolean(c, "pref_counter_history_flag", false);
    }

    public static int getCovCustomColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_cov_custom_color", suffix), readInt(c, "pref_cov_custom_color", 0));
    }

    public static int getCovMsgTimeBgColor(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed("pref_cov_msg_time_bg_color", suffix), readInt(c, "pref_cov_msg_time_bg_color", defaultValue));
    }

    public static int getCurrentMmsCl() {
        Context c = null;
        return readInt(c, "pref_current_mms_cl", 0);
    }

    public static String getCurrentSkin(Context c) {
        return readString(c, "pref_current_skin", "");
    }

    public static boolean getCustomBooleanPref(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_custom_boolean_pref", suffix), readBoolean(c, "pref_custom_boolean_pref", false));
    }

    public static String getCustomChannelId(Context c, String suffix) {
        return readString(c, suffixed("pref_custom_channel_id", suffix), readString(c, "pref_custom_channel_id", ""));
    }

    public static int getCustomColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_custom_color", suffix), readInt(c, "pref_custom_color", 0));
    }

    public static int getCustomContactFont(Context c, String suffix) {
        return readInt(c, suffixed("pref_custom_contact_font", suffix), readInt(c, "pref_custom_contact_font", 0));
    }

    public static int getCustomLedColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_custom_led_color", suffix), readInt(c, "pref_custom_led_color", 0));
    }

    public static String getCustomLedPattern(Context c, String suffix) {
        return readString(c, suffixed("pref_custom_led_pattern", suffix), readString(c, "pref_custom_led_pattern", ""));
    }

    public static String getCustomPhoneNumber(Context c, int p1) {
        return readString(c, "pref_custom_phone_number", "");
    }

    public static int getCustomSkinColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_personalist_customskin_color", suffix), readInt(c, "pref_personalist_customskin_color", 0));
    }

    public static int getCustomSkinColor2(Context c, String p1) {
        return readInt(c, "pref_custom_skin_color2", 0);
    }

    public static int getCustomSubjectFont(Context c, String suffix) {
        return readInt(c, suffixed("pref_subject_font", suffix), readInt(c, "pref_subject_font", 0));
    }

    public static String getCustomVibratePattern(Context c, String suffix) {
        return readString(c, suffixed("vibrate_pattern_custom", suffix), readString(c, "vibrate_pattern_custom", ""));
    }

    public static SharedPreferences getDataTransferPrefs(Context c) {
        return prefs(c);
    }

    public static String getDateFont(Context c, String suffix) {
        return readString(c, suffixed("pref_date_font", suffix), readString(c, "pref_date_font", dateFontDefault));
    }

    public static int getDateTextColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_date_text_color", defaultValue);
    }

    public static int getDateTextColor(Context c) {
        return readInt(c, "pref_date_text_color", 0);
    }

    public static int getDateTimeColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pref_date_time_color", suffix), readInt(c, "pref_date_time_color", defaultValue));
    }

    public static int getDateTimeFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_datetime_font_color", suffix), readInt(c, "pkey_datetime_font_color", defaultDateTimeFontColor));
    }

    public static int getDatetimeColorDefault(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed("pkey_android_rec_background_color", suffix), readInt(c, "pkey_android_rec_background_color", defaultValue));
    }

    public static int getDatetimeFontColor(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed("pkey_android_datetime_font_color", suffix), readInt(c, "pkey_android_datetime_font_color", defaultValue));
    }

    public static int getDatetimeFontColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_android_datetime_font_color", suffix), readInt(c, "pkey_android_datetime_font_color", defaultValue));
    }

    public static int getDatetimeFontColorWithOverride(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_datetime_font_color", suffix), readInt(c, "pkey_datetime_font_color", defaultValue));
    }

    public static boolean getDebugSetting(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_debug_setting", suffix), readBoolean(c, "pref_debug_setting", false));
    }

    public static String getDebugWebUrlOpenWay() {
        Context c = null;
        return readString(c, DebugWebUrlOpenWayKey, "");
    }

    public static int getDefaultColor() {
        Context c = null;
        return readInt(c, "pref_default_color", 0);
    }

    public static String getDefaultQuickText(Context c) {
        return readString(c, "pref_default_quick_text", "");
    }

    public static int getDefaultSendSim(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_default_send_sim", suffix), readInt(c, "pref_default_send_sim", 0));
    }

    public static int getDefaultSimColorAt(int defaultValue) {
        Context c = null;
        return readInt(c, "pref_default_sim_color_at", defaultValue);
    }

    public static int getDefaultValue(Context c) {
        return readInt(c, "pref_default_value", 0);
    }

    public static int getDelayProgressBarColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_delay_progress_bar_color", suffix), readInt(c, "pref_delay_progress_bar_color", 0));
    }

    public static String getDelaySendMode(Context c, String suffix) {
        return readString(c, suffixed("pref_dealy_send", suffix), readString(c, "pref_dealy_send", "disable"));
    }

    public static String getDelaySendTime(Context c, String suffix) {
        return readString(c, suffixed("pref_dealy_send", suffix), readString(c, "pref_dealy_send", "disable"));
    }

    public static String getDeviceName(Context c) {
        return readString(c, "pref_device_name", "");
    }

    public static int getDisplayPicIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_display_pic_index", suffix), readInt(c, "pref_display_pic_index", 0));
    }

    public static int getDisplayPicIndexForCurrent(Context c) {
        return readInt(c, "pref_display_pic_index_for_current", 0);
    }

    public static int getDividerColor(Context c, String suffix) {
        return readInt(c, suffixed(dividerColorKey, suffix), readInt(c, dividerColorKey, defaultDividerColor));
    }

    public static int getDividerColor(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed(dividerColorKey, suffix), readInt(c, dividerColorKey, defaultValue));
    }

    public static int getDraftTextColor(Context c) {
        return readInt(c, "pref_draft_text_color", 0);
    }

    public static String getEditLargeMode(Context c) {
        return readString(c, "pref_edit_large", "edit_large_key_editshow");
    }

    public static String getEditboxFont(Context c, String suffix) {
        return readString(c, suffixed("pref_editbox_font", suffix), readString(c, "pref_editbox_font", editboxFontDefault));
    }

    public static int getEditboxFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_editbox_font_color", suffix), readInt(c, "pkey_editbox_font_color", 0));
    }

    public static int getEditboxFontColorResolved(Context c, String p1, int defaultValue, boolean p3) {
        return readInt(c, "pref_editbox_font_color_resolved", defaultValue);
    }

    public static String getEmojiEncoding(Context c, String suffix) {
        return readString(c, suffixed("pref_emoji_encoding", suffix), readString(c, "pref_emoji_encoding", ""));
    }

    public static String getEmptyChannelId(Context c) {
        return readString(c, "pref_empty_channel_id", "");
    }

    public static int getEnableDisableIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_enable_disable_index", suffix), readInt(c, "pref_enable_disable_index", 0));
    }

    public static java.util.List<String> getEnabledFilterNames(Context c) {
        return null; // UNRESOLVED java.util.List<String>
    }

    public static String getFailedChannelId(Context c) {
        return readString(c, "pref_failed_channel_id", "");
    }

    public static String getFailedVibrateType(Context c) {
        return readString(c, "pref_key_failed_vibrate_type", "1");
    }

    /** The name the strangers group shows: the text typed into its edit preference, else the default name. */
    public static String getFilterStrangerGroupName(Context c) {
        return readString(c, FilterStrangerGroupNameKey, c.getString(com.velrodex.app.nextsms.R.string.filter_stranger_group_name));
    }

    public static String getFirstContactName(Context c) {
        return readString(c, SIM1_CUSTOM_NAME_TEXT_KEY, null);
    }

    public static int getFkValue(Context c) {
        return readInt(c, "pref_fk_value", 0);
    }

    public static String getFlashledPattern(Context c, String suffix) {
        return readString(c, suffixed("pref_flashled_pattern", suffix), readString(c, "pref_flashled_pattern", FLASHLED_PATTERN_DEFAULT));
    }

    public static String getFlashledPatternCustom(Context c, String suffix) {
        return readString(c, suffixed("flashled_pattern_custom", suffix), readString(c, "flashled_pattern_custom", ""));
    }

    public static String getFlatSlideshowMode(Context c, String suffix) {
        return readString(c, suffixed("show_as_flatslideshow1", suffix), readString(c, "show_as_flatslideshow1", ""));
    }

    public static int getFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_font_color", suffix), readInt(c, "pref_font_color", 0));
    }

    public static String getFontDirectory() {
        Context c = null;
        return readString(c, "pref_font_directory", "");
    }

    public static String getFontPackName(Context c, String suffix) {
        return readString(c, suffixed("pref_font_pack_name", suffix), readString(c, "pref_font_pack_name", ""));
    }

    public static String getFontSetting(Context c, String suffix) {
        return readString(c, suffixed("pref_font_setting", suffix), readString(c, "pref_font_setting", ""));
    }

    public static int getFontSize(Context c, String suffix) {
        return readInt(c, suffixed(fontSizeKey, suffix), readInt(c, fontSizeKey, fontSizeDefault));
    }

    public static String getFontSize2(Context c, String suffix) {
        return readString(c, suffixed("pref_font_size2", suffix), readString(c, "pref_font_size2", ""));
    }

    public static int getFontSizeValue(Context c, String suffix) {
        return readInt(c, suffixed("pref_font_size_value", suffix), readInt(c, "pref_font_size_value", 0));
    }

    public static String getFontSpec(Context c, String defaultValue) {
        return readString(c, "pref_font_spec", defaultValue);
    }

    public static String getFontStyle(Context c, String suffix) {
        return readString(c, suffixed("pref_font_style", suffix), readString(c, "pref_font_style", ""));
    }

    public static String getForwardSuffix(Context c) {
        return readString(c, "pref_forward_suffix_new", "off");
    }

    public static String getFromFont(Context c, String suffix) {
        return readString(c, suffixed("pref_from_font", suffix), readString(c, "pref_from_font", ""));
    }

    public static String getFullEditorFont(Context c, String suffix) {
        return readString(c, suffixed("pkey_full_editor_font", suffix), readString(c, "pkey_full_editor_font", ""));
    }

    public static int getFullEditorFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_full_editor_font_color", suffix), readInt(c, "pkey_full_editor_font_color", 0));
    }

    public static int getFullEditorFontColorWithFlag(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_send_bubble_color", suffix), readInt(c, "pkey_send_bubble_color", defaultValue));
    }

    public static int getFullEditorLaunchMethodIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_full_editor_launch_method_index", suffix), readInt(c, "pref_full_editor_launch_method_index", 0));
    }

    public static String getGlobalString(String key) {
        Context c = null;
        return readString(c, key, "");
    }

    public static String getGroupName(Context c, String suffix) {
        return readString(c, suffixed("pref_group_name", suffix), readString(c, "pref_group_name", ""));
    }

    public static long getGroupSendDelay() {
        Context c = null;
        return readLong(c, "pref_group_send_delay", 0L);
    }

    public static String getGroupType(Context c, String suffix) {
        return readString(c, suffixed("pref_group_type", suffix), readString(c, "pref_group_type", ""));
    }

    /** The name of a stored group type: "1" a group message; any other, unset "" too, individual messages (as the sender reads it). */
    public static int getGroupTypeSummary(String groupType) {
        return "1".equals(groupType) ? com.velrodex.app.nextsms.R.string.pref_group_type_group : com.velrodex.app.nextsms.R.string.pref_group_type_individual;
    }

    public static String getHcCovTabMenuItemList() {
        Context c = null;
        return readString(c, "pref_cov_tab_menu_item_list", "");
    }

    public static int getIconSetIndex(Context c, String p1) {
        return readInt(c, "pref_icon_set_index", 0);
    }

    public static String getIncomingFont(Context c, String suffix) {
        return readString(c, suffixed("pref_incoming_font", suffix), readString(c, "pref_incoming_font", defaultIncomingFont));
    }

    public static int getIntConfig(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_int_config", suffix), readInt(c, "pref_int_config", INT_CONFIG_DEFAULT));
    }

    public static int getIntOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_android_rec_font_color", suffix), readInt(c, "pkey_android_rec_font_color", defaultValue));
    }

    public static int getIntPref(Context c, int defaultValue, String key) {
        return readInt(c, key, defaultValue);
    }

    public static int getIntPref(String key, int defaultValue) {
        Context c = null;
        return readInt(c, key, defaultValue);
    }

    public static int getIntWithOverride(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_android_send_background_color", suffix), readInt(c, "pkey_android_send_background_color", defaultValue));
    }

    public static String getIrValue(Context c) {
        return readString(c, "pref_ir_value", "");
    }

    public static String getKeywordLabels(Context c, String defaultValue) {
        return readString(c, "pref_keyword_labels", defaultValue);
    }

    public static String getLastEmojiList() {
        Context c = null;
        return readString(c, "pref_last_emoji_list", "");
    }

    public static long getLastRepeatUpdateTime(Context c) {
        return readLong(c, "pref_last_repeat_update_time", 0L);
    }

    public static int getLayoutStyle(Context c) {
        return readInt(c, "pref_layout_style", 0);
    }

    public static String getLedColor(Context c, String suffix) {
        return readString(c, suffixed("pref_led_color", suffix), readString(c, "pref_led_color", ""));
    }

    public static String getLedColor1(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_color1", suffix), readString(c, "pkey_led_color1", "Blue"));
    }

    /** The LED colour the notification settings store under "pkey_led_color1" (per conversation with a suffix). */
    public static void setLedColor1(Context c, String suffix, String value) {
        write(c, suffixed("pkey_led_color1", suffix), value);
    }

    public static String getLedColor2(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_color2", suffix), readString(c, "pkey_led_color2", ""));
    }

    public static String getLedColorName(Context c, String suffix) {
        return readString(c, suffixed("pref_led_color_name", suffix), readString(c, "pref_led_color_name", ""));
    }

    public static String getLedColorSetting(Context c, String suffix) {
        return readString(c, suffixed("pref_led_color_setting", suffix), readString(c, "pref_led_color_setting", ""));
    }

    public static String getLedDeviceColor(Context c, String suffix) {
        return readString(c, suffixed("pref_led_device_color", suffix), readString(c, "pref_led_device_color", ""));
    }

    public static String getLedFrequency(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_frequency", suffix), readString(c, "pkey_led_frequency", "0"));
    }

    public static String getLedPattern(Context c, String suffix) {
        return readString(c, suffixed("pref_led_pattern", suffix), readString(c, "pref_led_pattern", ""));
    }

    public static int getLedTimeout(Context c, String suffix) {
        return readInt(c, suffixed("pref_led_timeout", suffix), readInt(c, "pref_led_timeout", 0));
    }

    public static int getListShowNameColor(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pref_list_show_name_color", suffix), readInt(c, "pref_list_show_name_color", defaultValue));
    }

    public static long getLoadPushMessageTime() {
        Context c = null;
        return readLong(c, "pref_load_push_message_time", 0L);
    }

    public static int getLockContactTextColor(Context c, int defaultValue) {
        return readInt(c, "pref_lock_contact_text_color", defaultValue);
    }

    public static int getLockDateTextColor(Context c, int defaultValue) {
        return readInt(c, "pref_lock_date_text_color", defaultValue);
    }

    public static long getLockDeadline(Context c) {
        return readLong(c, "pref_lock_deadline", 0L);
    }

    public static int getLockDraftTextColor(Context c, int defaultValue) {
        return readInt(c, "pref_lock_draft_text_color", defaultValue);
    }

    public static boolean getLockState(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return readBoolean(c, suffixed("pref_lock_state", mode == PrivacyMode.PRIV ? "priv" : null), false);
    }

    public static int getLockSubjectTextColor(Context c, int defaultValue) {
        return readInt(c, "pref_lock_subject_text_color", defaultValue);
    }

    public static int getLockType(Context c) {
        return readInt(c, "pref_privacy_lock_type", 0);
    }

    public static int getLockTypeIndex(Context c) {
        return readInt(c, PKEY_LOCK_TYPE, 0);
    }

    public static long getLongPref(String key, long defaultValue, String suffix) {
        Context c = null;
        return readLong(c, suffixed(key, suffix), readLong(c, key, defaultValue));
    }

    public static String getLuPref(Context c) {
        return readString(c, "pref_lu_pref", "1");
    }

    public static String getMacAddress(Context c) {
        return readString(c, "pref_mac_address", "");
    }

    public static long getMaxDownloadUpload(long defaultValue) {
        Context c = null;
        return readLong(c, "pref_max_download_upload", defaultValue);
    }

    public static int getMaxLength() {
        Context c = null;
        return readInt(c, "pref_max_length", 0);
    }

    public static int getMaxMessages(Context c) {
        return readInt(c, "maximum_number_of_messages", 20);
    }

    public static int getMaxSegments() {
        Context c = null;
        return readInt(c, "pref_max_segments", 0);
    }

    public static int getMaxSmsLength() {
        Context c = null;
        return readInt(c, "pref_max_sms_length", 0);
    }

    public static String getMessageCounterMode(Context c, String suffix) {
        return readString(c, suffixed("pkey_message_counter_mode", suffix), readString(c, "pkey_message_counter_mode", ""));
    }

    public static int getMessageCounterStyleIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_message_counter_style_index", suffix), readInt(c, "pref_message_counter_style_index", 0));
    }

    public static int getMessageLimit(Context c) {
        return readInt(c, "pref_message_limit", 0);
    }

    public static String getMessageListThumbPath() {
        Context c = null;
        return readString(c, "pref_message_list_thumb_path", "");
    }

    public static int getMmsConvertSegments() {
        Context c = null;
        return readInt(c, "list_auto_convert_mms", 0);
    }

    public static String getMmsFramework() {
        Context c = null;
        return readString(c, "pref_mms_framework1", "");
    }

    public static String getMmsOrAllMode() {
        Context c = null;
        return readString(c, "pref_mms_or_all_mode", "");
    }

    public static int getMmsThreshold() {
        Context c = null;
        return readInt(c, "pref_mms_threshold", 0);
    }

    public static String getMsgReminderChannelId(Context c) {
        return readString(c, "pref_msg_reminder_channel_id", "");
    }

    public static String getNewChannelId(Context c) {
        return readString(c, "pref_new_channel_id", "");
    }

    public static String getNightModeSchedule() {
        Context c = null;
        return readString(c, "pref_schedule_time_night_mode", "false;20;00;00;00");
    }

    public static String getNotDisturbSetting(Context c, String suffix) {
        return readString(c, suffixed("pref_not_disturb_setting", suffix), readString(c, "pref_not_disturb_setting", ""));
    }

    public static String getNotDisturbValue(Context c, String defaultValue) {
        return readString(c, "pref_not_disturb_value", defaultValue);
    }

    public static boolean getNotifBoolean(Context c, String suffix) {
        return readBoolean(c, suffixed(lastVoiceSetting, suffix), readBoolean(c, lastVoiceSetting, false));
    }

    public static String getNotifMarkChannelId(Context c) {
        return readString(c, "pref_notif_mark_channel_id", "");
    }

    public static String getNotifPrivacyMode(Context c, String suffix) {
        return readString(c, suffixed("pref_key_notif_privacy_mode", suffix), readString(c, "pref_key_notif_privacy_mode", "1"));
    }

    public static String getNotifRepeatInterval(Context c) {
        return privacyPrefs(c).getString("notif_repeat_interval", "5");
    }

    public static String getNotificationIcon(Context c, String suffix) {
        return readString(c, suffixed(NOTIFICATION_ICON_KEY, suffix), readString(c, NOTIFICATION_ICON_KEY, "0"));
    }

    public static String getNotificationRingtone(Context c, String suffix) {
        return readString(c, suffixed("pref_notification_ringtone", suffix), readString(c, "pref_notification_ringtone", DEFAULT_NOTIFICATION_RINGTONE));
    }

    public static String getNotificationSoundForMode(Context c, String suffix, int p2) {
        return readString(c, suffixed("pref_notification_sound_for_mode", suffix), readString(c, "pref_notification_sound_for_mode", ""));
    }

    public static String getNotificationSoundPref(Context c, String suffix) {
        return readString(c, suffixed("pref_notification_sound_pref", suffix), readString(c, "pref_notification_sound_pref", ""));
    }

    public static String getNotificationTitle(Context c, String suffix) {
        return readString(c, suffixed("pref_notification_title", suffix), readString(c, "pref_notification_title", ""));
    }

    public static String getNotifyIconName(Context c, String suffix) {
        return readString(c, suffixed("pref_notify_icon_name", suffix), readString(c, "pref_notify_icon_name", ""));
    }

    public static int getNotifyIconResId(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_notify_icon_res_id", suffix), readInt(c, "pref_notify_icon_res_id", 0));
    }

    public static int getNotifyMode() {
        Context c = null;
        return readInt(c, "pref_notify_mode", defaultNotifyMode);
    }

    public static int getNotifyOption(Context c) {
        return readInt(c, "pref_notify_option", 0);
    }

    public static void setNotifyOption(Context c, int option) {
        write(c, "pref_notify_option", option);
    }

    public static String getNumbersFont(Context c, String suffix) {
        return readString(c, suffixed("pref_conversation_numbersfont", suffix), readString(c, "pref_conversation_numbersfont", ""));
    }

    public static String getOpenAction(Context c) {
        return readString(c, OPEN_ACTION_KEY, "");
    }

    /** The quick compose notification icon chosen in the send settings list (NOTIF_ICON_KEY). */
    public static String getNotifIconValue(Context c) {
        return readString(c, NOTIF_ICON_KEY, NOTIF_ICON_DEFAULT);
    }

    public static String getOutgoingFont(Context c, String suffix) {
        return readString(c, suffixed("pref_outgoing_font", suffix), readString(c, "pref_outgoing_font", ""));
    }

    public static int getOutgoingTextlinkColorResolved(Context c, String suffix, int defaultValue, boolean p3, boolean p4) {
        return readInt(c, suffixed("pkey_outgoing_textlink_color", suffix), readInt(c, "pkey_outgoing_textlink_color", defaultValue));
    }

    /** Link colours of the bubble settings: the conversation's key, then the global key, then the skin's colour. */
    public static int getOutgoingTextlinkColor(Context c, String suffix, int skinColor, boolean sameSkin) {
        return readInt(c, suffixed("pkey_outgoing_textlink_color", suffix), readInt(c, "pkey_outgoing_textlink_color", skinColor));
    }

    public static int getIncomingTextLinkColor(Context c, String suffix, int skinColor, boolean sameSkin) {
        return readInt(c, suffixed("pkey_incoming_textlink_color", suffix), readInt(c, "pkey_incoming_textlink_color", skinColor));
    }

    public static int getPageSkinColor(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_page_skin_color", suffix), readInt(c, "pref_page_skin_color", 0));
    }

    /** Package of the custom smiley theme of a conversation (suffix) or of the app (null), as setSmileyPackage stores it. */
    public static String getPageThemeNameFor(Context c, String p1) {
        return readString(c, suffixed("pref_smiley_package", p1), readString(c, "pref_smiley_package", null));
    }

    public static void setSmileyPackage(Context c, String packageName, String suffix) {
        write(c, suffixed("pref_smiley_package", suffix), packageName);
    }

    /** The smiley theme getSmileyTheme reads ("pref_smileyes", per conversation with a suffix). */
    public static void setSmileyTheme(Context c, String theme, String suffix) {
        write(c, suffixed("pref_smileyes", suffix), theme);
    }

    /** Quiet hours of the app settings: start and end as hour and minute, shown as HH:mm. */
    public static void setQuietStartHour(Context c, int hour) {
        write(c, "pref_quiet_start_hour", hour);
    }

    public static void setQuietStartMinute(Context c, int minute) {
        write(c, "pref_quiet_start_minute", minute);
    }

    public static void setQuietEndHour(Context c, int hour) {
        write(c, "pref_quiet_end_hour", hour);
    }

    public static void setQuietEndMinute(Context c, int minute) {
        write(c, "pref_quiet_end_minute", minute);
    }

    public static String getQuietStartText(Context c) {
        return String.format(java.util.Locale.US, "%02d:%02d", readInt(c, "pref_quiet_start_hour", 0), readInt(c, "pref_quiet_start_minute", 0));
    }

    public static String getQuietEndText(Context c) {
        return String.format(java.util.Locale.US, "%02d:%02d", readInt(c, "pref_quiet_end_hour", 0), readInt(c, "pref_quiet_end_minute", 0));
    }

    /** Label of a run-mode list value ("app_run_mode"); "" for an unknown value. */
    public static String getRunModeEntry(Context c, String value) {
        return listEntry(c, com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_app_run_mode_entries,
                com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_app_run_mode_values, value);
    }

    /** Label of a message-date list value; null means the stored mode (getAppMsgDateMode). */
    public static String getMsgDateSummary(Context c, String value) {
        return listEntry(c, com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_app_msg_date_entries,
                com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_app_msg_date_values, value != null ? value : getAppMsgDateMode(c));
    }

    private static String listEntry(Context c, int entriesRes, int valuesRes, String value) {
        String[] entries = c.getResources().getStringArray(entriesRes);
        String[] values = c.getResources().getStringArray(valuesRes);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) {
                return entries[i];
            }
        }
        return "";
    }

    /**
     * The current account's privacy box backups in folder dir ("hcprivacy-<account>-<name>.<ext>"),
     * newest first, as rows of the restore list (name = the part between prefix and extension).
     * Null when no account is set; empty when the folder holds none.
     */
    public static java.util.List<com.velrodex.sms.conversation.BackupEntry> getPboxBackupFiles(Context c, String dir) {
        String account = getAccountName(c);
        if (account == null || account.isEmpty()) {
            return null;
        }
        String prefix = "hcprivacy-" + account + "-";
        java.util.List<com.velrodex.sms.conversation.BackupEntry> list = new java.util.ArrayList<>();
        java.io.File[] files = new java.io.File(dir).listFiles();
        if (files != null) {
            for (java.io.File f : files) {
                if (f.isDirectory() || !f.getName().startsWith(prefix)) {
                    continue;
                }
                String name = f.getName().substring(prefix.length());
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    name = name.substring(0, dot);
                }
                com.velrodex.sms.conversation.BackupEntry e = new com.velrodex.sms.conversation.BackupEntry(name, true, false);
                e.setLastModified(f.lastModified());
                list.add(e);
            }
        }
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
        return list;
    }

    public static String getPboxChannelId(Context c, String suffix) {
        return readString(c, suffixed("pref_pbox_channel_id", suffix), readString(c, "pref_pbox_channel_id", ""));
    }

    public static String getPboxEmptyChannelId(Context c) {
        return readString(c, "pref_pbox_empty_channel_id", "");
    }

    public static String getPboxNewChannelId(Context c) {
        return readString(c, "pref_pbox_new_channel_id", "");
    }

    public static long getPboxScheduledBackupTime() {
        Context c = null;
        return readLong(c, "pref_pbox_scheduled_backup_time", 0L);
    }

    public static String getPboxSentChannelId(Context c) {
        return readString(c, "pref_pbox_sent_channel_id", "");
    }

    public static String getPboxSilentChannelId(Context c) {
        return readString(c, "pref_pbox_silent_channel_id", "");
    }

    public static String getPlainLedColor1(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_color1", suffix), readString(c, "pkey_led_color1", ""));
    }

    public static String getPlainLedColor2(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_color2", suffix), readString(c, "pkey_led_color2", ""));
    }

    public static String getPlainLedFrequency(Context c, String suffix) {
        return readString(c, suffixed("pkey_led_frequency", suffix), readString(c, "pkey_led_frequency", ""));
    }

    public static int getPopupBackgroundColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_key_popup_background_color", suffix), readInt(c, "pref_key_popup_background_color", 0));
    }

    public static boolean getPopupBackkey(Context c) {
        return readBoolean(c, "popup_backkey", DEFAULT_POPUP_BACKKEY);
    }

    /** "popup_confirm_deletion": the popup asks before deleting a message (PopupPreferenceFragment). */
    public static boolean isPopupConfirmDeletion(Context c) {
        return readBoolean(c, "popup_confirm_deletion", DEFAULT_POPUP_CONFIRM_DELETION);
    }

    public static int getPopupBtnColor(Context c) {
        return readInt(c, "pref_popup_btm_btn_color", 0);
    }

    public static int getPopupButtonColor(Context c) {
        return readInt(c, "pref_popup_btm_btn_color", 0);
    }

    public static int getPopupContactColor(Context c) {
        return readInt(c, "pref_popup_contact_color", 0);
    }

    public static String getPopupContactFont(Context c) {
        return readString(c, "pref_popup_contact_font", defaultPopupContactFont);
    }

    public static int getPopupContentColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_content_color", defaultValue);
    }

    public static String getPopupContentFont(Context c) {
        return readString(c, "pref_popup_content_font", popupContentFontDefault);
    }

    public static int getPopupContentSendColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_content_send_color", defaultValue);
    }

    public static String getPopupContentSendFont(Context c) {
        return readString(c, "pref_popup_content_send_font", "");
    }

    public static String getPopupDatetimeFont(Context c) {
        return readString(c, "pref_popup_datetime_font", popupDatetimeFontDefault);
    }

    public static int getPopupEditboxBgColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_popup_editbox_bg_color", suffix), readInt(c, "pref_popup_editbox_bg_color", 0));
    }

    public static String getPopupFont(Context c) {
        return readString(c, "pref_popup_font", "");
    }

    public static int getPopupIndicatorColor(Context c) {
        return readInt(c, "pref_popup_indicator_color", 0);
    }

    public static String getPopupIndicatorFont(Context c) {
        return readString(c, "pref_popup_indicator_font", "");
    }

    public static String getPopupMode(Context c) {
        return readString(c, "pref_popup_mode", "0");
    }

    public static boolean getPopupNoDisturbMode(Context c) {
        return readBoolean(c, "pkey_no_disturb_mode", false);
    }

    public static int getPopupReceiveBubbleColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_reveive_bubble_color", defaultValue);
    }

    public static int getPopupReceiveLinkColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_reveive_textlink_color", defaultValue);
    }

    public static int getPopupReplyColor(Context c, int defaultValue) {
        return readInt(c, "pref_popup_reply_color", defaultValue);
    }

    public static String getPopupReplyFont(Context c) {
        return readString(c, "pref_popup_reply_font", "");
    }

    public static int getPopupSendBubbleColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_send_bubble_color", defaultValue);
    }

    public static int getPopupSummaryColor(Context c) {
        return readInt(c, "pref_popup_summary_contact_color", 0);
    }

    public static int getPopupSummaryContactColor(Context c) {
        return readInt(c, "pref_popup_summary_contact_color", 0);
    }

    public static int getPopupTextLinkColor(Context c, int defaultValue, boolean p2) {
        return readInt(c, "pref_popup_send_textlink_color", defaultValue);
    }

    public static int getPopupTitleColor(Context c) {
        return readInt(c, "pref_popup_contact_color", 0);
    }

    public static String getPopupTitleFont(Context c) {
        return readString(c, "pref_popup_title_font", "");
    }

    public static boolean getPopupVisible(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return readBoolean(c, suffixed("pref_popup_visible", mode == PrivacyMode.PRIV ? "priv" : null), false);
    }

    public static String getPopupWindowMode(Context c) {
        return readString(c, "pkey_popup_window_mode", "0");
    }

    public static String getPrefFontFile(Context c, String suffix) {
        return readString(c, suffixed("pref_pref_font_file", suffix), readString(c, "pref_pref_font_file", ""));
    }

    public static String getPrefString(String defaultValue) {
        Context c = null;
        return readString(c, "pref_pref_string", defaultValue);
    }

    public static String getPrefValueForKey(String p0, String p1, String suffix) {
        Context c = null;
        return readString(c, suffixed("pref_pref_value_for_key", suffix), readString(c, "pref_pref_value_for_key", p0));
    }

    public static String getPreferenceForUser(Context c, String suffix) {
        return readString(c, suffixed(notifIconIndKey, suffix), readString(c, notifIconIndKey, fallbackValue));
    }

    public static SharedPreferences getPreferences(Context c) {
        return prefs(c);
    }

    public static int getPreferredSim(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_preferred_sim", suffix), readInt(c, "pref_preferred_sim", 0));
    }

    public static String getPrefix(Context c, String suffix) {
        return readString(c, suffixed(PREF_PREFIX, suffix), readString(c, PREF_PREFIX, ""));
    }

    /** The default of a conversation's prefix switch (DoubleKeySwitchPreference): whether the prefix is on for it. */
    public static boolean getPrefixDefault(Context c, String suffix) {
        return isMmsPrefixEnabled(c, suffix);
    }

    public static boolean getPrefixEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed(PREF_PREFIX_ENABLE, suffix), readBoolean(c, PREF_PREFIX_ENABLE, false));
    }

    public static String getPrefixText(Context c, String suffix) {
        return readString(c, suffixed(PREF_PREFIX, suffix), readString(c, PREF_PREFIX, ""));
    }

    public static String getPrefsName(Context c) {
        return readString(c, "pref_prefs_name", "");
    }

    public static String getPreviewImagePath() {
        Context c = null;
        return readString(c, "pref_preview_image_path", "");
    }

    public static int getPrivAutoBackupHour(Context c) {
        return readInt(c, "pref_priv_auto_backup_hour", 0);
    }

    public static int getPrivAutoBackupMinute(Context c) {
        return readInt(c, "pref_priv_auto_backup_minute", 0);
    }

    public static int getPrivacyCustomLedColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_privacy_custom_led_color", suffix), readInt(c, "pref_privacy_custom_led_color", 0));
    }

    public static String getPrivacyCustomLedPattern(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_custom_led_pattern", suffix), readString(c, "pref_privacy_custom_led_pattern", ""));
    }

    public static String getPrivacyCustomVibratePattern(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_custom_vibrate_pattern", suffix), readString(c, "pref_privacy_custom_vibrate_pattern", ""));
    }

    public static Boolean getPrivacyFlag(Context c) {
        return readBoolean(c, "pref_privacy_flag", false);
    }

    public static String getPrivacyLedColor(Context c, String suffix) {
        return privacyPrefs(c).getString(suffixed("pkey_led_color1", suffix), privacyPrefs(c).getString("pkey_led_color1", getLedColor1(c, null)));
    }

    public static String getPrivacyLedDeviceColor(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_led_device_color", suffix), readString(c, "pref_privacy_led_device_color", ""));
    }

    public static String getPrivacyLedPattern(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_led_pattern", suffix), readString(c, "pref_privacy_led_pattern", ""));
    }

    public static int getPrivacyLedTimeout(Context c, String suffix) {
        return readInt(c, suffixed("pref_privacy_led_timeout", suffix), readInt(c, "pref_privacy_led_timeout", 0));
    }

    public static String getPrivacyLockTypeLabel(Context c) {
        return readString(c, "pref_privacy_lock_type_label", "");
    }

    public static String getPrivacyLockTypeName(Context c) {
        return readString(c, "pref_privacy_lock_type_name", "");
    }

    public static String getPrivacyNoticeText(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_notice_text", suffix), readString(c, "pref_privacy_notice_text", ""));
    }

    public static String getPrivacyNoticeTitle(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_notice_title", suffix), readString(c, "pref_privacy_notice_title", ""));
    }

    public static String getPrivacyNotifText(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_notif_text", suffix), readString(c, "pref_privacy_notif_text", ""));
    }

    public static String getPrivacyPrefsKey(Context c) {
        return readString(c, "pref_privacy_prefs_key", "");
    }

    public static String getPrivacyRemindSound(Context c) {
        return privacyPrefs(c).getString("pref_remind_sound", "content://settings/system/notification_sound");
    }

    public static String getPrivacyRename(Context c) {
        return privacyPrefs(c).getString("pref_privacy_rename", "");
    }

    public static String getPrivacyRingtone(Context c, String suffix) {
        return privacyPrefs(c).getString(suffixed("pref_key_ringtone", suffix), privacyPrefs(c).getString("pref_key_ringtone", getNotificationRingtone(c, null)));
    }

    public static String getPrivacyString(Context c, String suffix) {
        return readString(c, suffixed("pref_privacy_string", suffix), readString(c, "pref_privacy_string", ""));
    }

    public static String getPrivacyVibrateMode(Context c, String suffix) {
        return privacyPrefs(c).getString(suffixed("vibrate_type", suffix), privacyPrefs(c).getString("vibrate_type", getVibrateType(c, null)));
    }

    public static String getPrivacyVibratePattern(Context c, String suffix) {
        return privacyPrefs(c).getString(suffixed("pref_key_vibrate_pattern", suffix), privacyPrefs(c).getString("pref_key_vibrate_pattern", getVibratePattern(c, null)));
    }

    public static String getPrivateDisplayName(Context c, String suffix) {
        return readString(c, suffixed("pref_private_display_name", suffix), readString(c, "pref_private_display_name", ""));
    }

    public static boolean getPromoFlag(Context c) {
        return readBoolean(c, promoFlagKey, promoFlagDefault);
    }

    public static long getPromotionLastTime() {
        Context c = null;
        return readLong(c, "pref_promotion_last_time", 0L);
    }

    public static String getPublicDiffTable() {
        Context c = null;
        return readString(c, "pref_public_diff_table", "");
    }

    public static String getQuickComposeMode(Context c) {
        return readString(c, "pref_quick_compose_mode", "");
    }

    public static String getQuickTextJson(Context c) {
        return readString(c, "pref_quick_text_json", "");
    }

    public static int getRecBubbleColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_rec_bubble_color", suffix), readInt(c, "pkey_rec_bubble_color", defaultValue));
    }

    public static int getRecBubbleColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_rec_bubble_color", suffix), readInt(c, "pkey_rec_bubble_color", 0));
    }

    public static int getRecBubbleColorPref(Context c, String suffix) {
        return readInt(c, suffixed("pkey_rec_bubble_color", suffix), readInt(c, "pkey_rec_bubble_color", 0));
    }

    public static int getRecBubbleColorWithFlag(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_rec_bubble_color", suffix), readInt(c, "pkey_rec_bubble_color", defaultValue));
    }

    public static int getRecEndColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_rec_end_color", suffix), readInt(c, "pkey_rec_end_color", defaultValue));
    }

    public static int getRecEndColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_rec_end_color", suffix), readInt(c, "pkey_rec_end_color", defaultValue));
    }

    public static int getRecFontColorOrDefault(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed("pkey_android_rec_font_color", suffix), readInt(c, "pkey_android_rec_font_color", defaultValue));
    }

    public static int getRecFontColorWithFallback(Context c, String suffix, int defaultValue, boolean p3, boolean p4) {
        return readInt(c, suffixed("pkey_rec_font_color", suffix), readInt(c, "pkey_rec_font_color", defaultValue));
    }

    public static int getRecStartColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_rec_start_color", suffix), readInt(c, "pkey_rec_start_color", defaultValue));
    }

    public static int getRecStartColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_rec_start_color", suffix), readInt(c, "pkey_rec_start_color", defaultValue));
    }

    public static String getRecValue(Context c) {
        return readString(c, "pref_rec_value", "");
    }

    /** Days the recycle bin keeps a message, as RecycleSettingFragment stores them. */
    public static String getRecySaveTime() {
        Context c = null;
        return readString(c, "pref_recy_msg_save_time_key", "30");
    }

    /** Stock thread ids (',' separated) marked for the next sync (ContentTypes.markChanged); "" when none. */
    public static String getSyncPendingThreadIds() {
        Context c = null;
        return readString(c, "pref_sync_pending_thread_ids", "");
    }

    public static void setSyncPendingThreadIds(String ids) {
        prefs(null).edit().putString("pref_sync_pending_thread_ids", ids).apply();
    }

    // ----- state of the sync of the phone's messages into the app database (MessageSyncService2) -----

    /** Debug switch: the sync retries the pending table's messages (MessageSyncService2.clearRecycleCache). */
    public static boolean isPendingSyncDebug(Context c) {
        return readBoolean(c, "pref_pending_sync_debug", false);
    }

    /** Seconds the last sync took (text). */
    public static void setLastLink(Context c, String seconds) {
        write(c, "pref_last_sync_cost", seconds);
    }

    /** Date of the newest failed message already queued for resending by the sync (setLastTime). */
    public static long getPrimaryLongPref(Context c) {
        return readLong(c, "pref_sync_error_time", 0L);
    }

    public static void setLastTime(Context c, long date) {
        write(c, "pref_sync_error_time", date);
    }

    /** The participants sync diffs all contacts (else only those changed since the last sync). */
    public static boolean isPsFlagEnabled(Context c) {
        return readBoolean(c, "pref_sync_all_participants", false);
    }

    /** After updating participants, the sync also diffs the contacts changed meanwhile. */
    public static boolean isRcFlagEnabled(Context c) {
        return readBoolean(c, "pref_sync_changed_participants", false);
    }

    /** The sync checks the received messages kept in getXsValue (lmid,msg_type;...) were copied. */
    public static boolean isAtEnabled(Context c) {
        return readBoolean(c, "pref_check_received_lmids", false);
    }

    public static String getXsValue(Context c) {
        return readString(c, "pref_received_lmids", "");
    }

    public static void setXsPref(Context c, String lmids) {
        write(c, "pref_received_lmids", lmids);
    }

    /** Whether the last sync finished: false while one runs (setEnabledState), true after success, false after a failure. */
    public static void setEnabledState(Context c, boolean finished) {
        write(c, "pref_sync_finished", finished);
    }

    public static void markReminderShown(Context c) {
        setEnabledState(c, true);
    }

    public static void clearDrawerFlag(Context c) {
        setEnabledState(c, false);
    }

    /** Result of the sync's device check (0: the app database matches this device and the phone's store). */
    public static void saveWsPosition(Context c, int result) {
        write(c, "pref_sync_check_result", result);
    }

    /** Non-zero while messages are restored from the recycle bin (the sync then sends no start/end notices). */
    public static int getPrimaryIntPref(Context c) {
        return readInt(c, "pref_recycle_restoring", 0);
    }

    public static String getRecyThreadIds() {
        Context c = null;
        return readString(c, "pref_recy_thread_ids", "");
    }

    public static String getReminderChannelId(Context c) {
        return readString(c, "pref_reminder_channel_id", "");
    }

    public static String getReminderChannelId2(Context c) {
        return readString(c, "pref_reminder_channel_id2", "");
    }

    public static String getReminderSound(Context c) {
        return readString(c, "pref_reminder_sound", "");
    }

    public static SharedPreferences getRemoteSmsPrefs(Context c) {
        return prefs(c);
    }

    public static int getResetDay(Context c) {
        return readInt(c, "pref_reset_day", 0);
    }

    /** The custom auto-reset day of the send counter (0-based day of the month), as getResetDay reads it. */
    public static int getAutoResetPatternCustom(Context c) {
        return getResetDay(c);
    }

    /** Keeps the custom auto-reset day (0-based) that getResetDay reads. */
    public static void setAutoResetPattern(Context c, Integer day) {
        write(c, "pref_reset_day", day);
    }

    public static long getRestoreSyncTime() {
        Context c = null;
        return readLong(c, "pref_restore_sync_time", 0L);
    }

    /** Flips "pref_convlist_bg_changed", so preference listeners learn that the list background file changed. */
    public static void toggleConvlistBgChanged(Context c) {
        write(c, "pref_convlist_bg_changed", !readBoolean(c, "pref_convlist_bg_changed", false));
    }

    /** "Always back to the main screen" (AppSettingsFragment's pref_always_backto_main). */
    public static boolean isAlwaysBackToMain(Context c) {
        return readBoolean(c, "pref_always_backto_main", DEFAULT_ALWAYS_BACK_TO_MAIN);
    }

    public static void setRestoreSyncTime(long time) {
        write(null, "pref_restore_sync_time", time);
    }

    public static String getRingtone(Context c, String suffix) {
        return readString(c, suffixed("pref_key_ringtone", suffix), readString(c, "pref_key_ringtone", defaultRingtone));
    }

    public static String getRingtoneForUser(Context c, String suffix) {
        return readString(c, suffixed("pref_key_ringtone", suffix), readString(c, "pref_key_ringtone", ""));
    }

    public static String getRingtoneUri(Context c, String suffix, int p2) {
        return readString(c, suffixed("pref_ringtone_uri", suffix), readString(c, "pref_ringtone_uri", ""));
    }

    public static String getSafetyFactionKey() {
        Context c = null;
        return readString(c, "pref_safety_faction_key", "");
    }

    public static String getSaveDirectory(Context c) {
        // unset, it is the folder that the settings screen shows as the default
        return readString(c, "pref_save_directory_v21", AppUtils.isAndroid11OrAbove()
                ? com.velrodex.sms.common2.StoragePaths.getDownloadsPath() : defaultSaveDirectory);
    }

    public static boolean getScheduleAutoDelete(Context c) {
        return readBoolean(c, "pkey_schedule_auto_delete", false);
    }

    public static String getScreenshotPath() {
        Context c = null;
        return readString(c, "pref_screenshot_path", "");
    }

    public static int getSendBackgroundColor(Context c, int defaultValue, String suffix) {
        return readInt(c, suffixed("pkey_android_send_background_color", suffix), readInt(c, "pkey_android_send_background_color", defaultValue));
    }

    public static int getSendBubbleColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_send_bubble_color", suffix), readInt(c, "pkey_send_bubble_color", defaultValue));
    }

    public static int getSendBubbleColor(Context c, String suffix) {
        return readInt(c, suffixed("pkey_send_bubble_color", suffix), readInt(c, "pkey_send_bubble_color", 0));
    }

    public static int getSendBubbleColorPref(Context c, String suffix) {
        return readInt(c, suffixed("pkey_send_bubble_color", suffix), readInt(c, "pkey_send_bubble_color", 0));
    }

    public static int getSendBubbleFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_send_bubble_font_color", suffix), readInt(c, "pref_send_bubble_font_color", 0));
    }

    public static int getSendColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_send_start_color", suffix), readInt(c, "pkey_send_start_color", defaultValue));
    }

    public static int getSendEndColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_send_end_color", suffix), readInt(c, "pkey_send_end_color", defaultValue));
    }

    public static int getSendEndColorOrDefault(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_send_end_color", suffix), readInt(c, "pkey_send_end_color", defaultValue));
    }

    public static int getSendFontColorWithFallback(Context c, String suffix, int defaultValue, boolean p3, boolean p4) {
        return readInt(c, suffixed("pkey_send_font_color", suffix), readInt(c, "pkey_send_font_color", defaultValue));
    }

    public static int getSendMode(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_send_mode", suffix), readInt(c, "pref_send_mode", 0));
    }

    public static String getSendPlacement(String suffix) {
        Context c = null;
        return readString(c, suffixed("pref_dual_sim_send_placement", suffix), readString(c, "pref_dual_sim_send_placement", ""));
    }

    public static int getSendStartColor(Context c, String suffix, int defaultValue) {
        return readInt(c, suffixed("pkey_send_start_color", suffix), readInt(c, "pkey_send_start_color", defaultValue));
    }

    public static String getSentChannelId(Context c) {
        return readString(c, "pref_sent_channel_id", "");
    }

    public static String getSentCustomVibratePattern(Context c) {
        return readString(c, "pref_sent_custom_vibrate_pattern", "");
    }

    public static String getSentNotiVibrateType(Context c) {
        return readString(c, "pref_sent_noti_vibrate_type", "1");
    }

    public static String getSentNotiVibrateType2(Context c) {
        return readString(c, "pref_sent_noti_vibrate_type2", "");
    }

    public static String getSentNotifRingtone(Context c) {
        return readString(c, "pref_sent_notif_ringtone", "");
    }

    public static String getSentNotifRingtone2(Context c) {
        return readString(c, "pref_sent_notif_ringtone2", "");
    }

    public static String getSentNotifVibratePattern(Context c) {
        return readString(c, "pref_sent_notif_vibrate_pattern", "default");
    }

    public static String getSentRingtone(Context c) {
        return readString(c, "pref_sent_notif_ringtone", "");
    }

    public static String getSentVibrateMode(Context c) {
        return readString(c, "pref_sent_noti_vibrate_type", "1");
    }

    public static String getSentVibratePattern(Context c) {
        return readString(c, "pref_sent_notif_vibrate_pattern", "default");
    }

    public static String getSentVibratePattern2(Context c) {
        return readString(c, "pref_sent_vibrate_pattern2", "");
    }

    public static String getSentVibratePatternCustom(Context c) {
        return readString(c, "pref_sent_vibrate_pattern_custom", defaultSentVibratePatternCustom);
    }

    public static int getSettingIntOrZero(Context c, String suffix, String p2, int defaultValue, boolean p4) {
        return readInt(c, suffixed("pref_setting_int_or_zero", suffix), readInt(c, "pref_setting_int_or_zero", defaultValue));
    }

    public static String getShowFullEditor(Context c, String suffix) {
        return readString(c, suffixed("pkey_show_full_editor", suffix), readString(c, "pkey_show_full_editor", ""));
    }

    public static String getShowFullEditorMethod(Context c, String suffix) {
        return readString(c, suffixed("pkey_show_full_editor_method", suffix), readString(c, "pkey_show_full_editor_method", ""));
    }

    public static int getShowFullEditorMethod2(Context c, String suffix) {
        return readInt(c, suffixed("pref_show_full_editor_method2", suffix), readInt(c, "pref_show_full_editor_method2", 0));
    }

    public static String getSigText(Context c, String suffix) {
        return readString(c, suffixed("pref_sig_text", suffix), readString(c, "pref_sig_text", ""));
    }

    public static String getSignature(Context c, String suffix) {
        return readString(c, suffixed("pref_sig_text", suffix), readString(c, "pref_sig_text", ""));
    }

    /** The default of a conversation's signature switch (SignaturePreference): whether the signature is on for it. */
    public static boolean getSignatureDefault(Context c, String suffix) {
        return isSignatureEnabled(c, suffix);
    }

    public static String getSilentChannelId(Context c) {
        return readString(c, "pref_silent_channel_id", "");
    }

    public static boolean getSim1CustomName(Context c) {
        return readBoolean(c, "pref_sim1_custom_name", false);
    }

    public static String getSim2CustomName(Context c) {
        return readString(c, SIM2_CUSTOM_NAME_TEXT_KEY, null);
    }

    /** Icons chosen in CustomSimActivity; def when none was saved. */
    public static int getCustomIconPref(Context c, int def) {
        return readInt(c, SIM1_CUSTOM_ICON_KEY, def);
    }

    public static int getDoubleSimIcon(Context c, int def) {
        return readInt(c, SIM2_CUSTOM_ICON_KEY, def);
    }

    public static int getSimOneSendIcon(Context c, int def) {
        return readInt(c, SIM1_CUSTOM_SEND_ICON_KEY, def);
    }

    public static int getSim2SendIcon(Context c, int def) {
        return readInt(c, SIM2_CUSTOM_SEND_ICON_KEY, def);
    }

    public static String getSim2SigText(Context c, String suffix) {
        return readString(c, suffixed("pref_au_pref", suffix), readString(c, "pref_au_pref", ""));
    }

    public static String getSim2Signature(Context c, String suffix) {
        return readString(c, suffixed("pref_au_pref", suffix), readString(c, "pref_au_pref", ""));
    }

    /** The default of a conversation's SIM 2 signature switch (SignaturePreference): whether it is on for it. */
    public static boolean getSim2SignatureDefault(Context c, String suffix) {
        return isSim2SignatureEnabled(c, suffix);
    }

    public static boolean getSim2SignatureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_sim2_enable_mms_signature", suffix), readBoolean(c, "pref_sim2_enable_mms_signature", false));
    }

    public static String getSim2SignatureText(Context c, String suffix) {
        return readString(c, suffixed(sim2SignatureTextKey, suffix), readString(c, sim2SignatureTextKey, ""));
    }

    public static int getSimIntPref(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pref_sim_int_pref", suffix), readInt(c, "pref_sim_int_pref", defaultValue));
    }

    public static int getSimIntPref(Context c, String suffix) {
        return readInt(c, suffixed("pref_sim_int_pref", suffix), readInt(c, "pref_sim_int_pref", 0));
    }

    public static int getSimMode(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_sim_mode", suffix), readInt(c, "pref_sim_mode", SIM_MODE_DEFAULT));
    }

    public static String getSimPhoneNumber(Context c, int p1) {
        return readString(c, "pref_sim_phone_number", "");
    }

    public static int getSimSendMode(String p0) {
        Context c = null;
        return readInt(c, "pref_sim_send_mode", 0);
    }

    public static int getSimSpecificInt(Context c, String suffix, int defaultValue, boolean p3) {
        return readInt(c, suffixed("pkey_android_send_font_color", suffix), readInt(c, "pkey_android_send_font_color", defaultValue));
    }

    public static String getSimStringPref(Context c, String suffix) {
        return readString(c, suffixed("pref_sim_string_pref", suffix), readString(c, "pref_sim_string_pref", ""));
    }

    /** The conversation list's background color, as its color picker stores it (convBackgroundColorKey). */
    public static int getSkinIndex(Context c) {
        return readInt(c, convBackgroundColorKey, defaultConvBackgroundColor);
    }

    public static String getSkinPackageName(Context c) {
        return readString(c, "pref_skin_package_name", "");
    }

    public static int getSkinStyle(Context c, String suffix) {
        return readInt(c, suffixed("pref_skin_style", suffix), readInt(c, "pref_skin_style", 0));
    }

    public static String getSkinType(Context c) {
        return readString(c, "pref_skin_type", defaultSkinType);
    }

    public static android.view.animation.Animation getSlideAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static android.view.animation.Animation getSlideInLeftAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, -1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static android.view.animation.Animation getSlideInRightAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static android.view.animation.Animation getSlideOutLeftAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, -1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static android.view.animation.Animation getSlideOutRightAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static android.view.animation.Animation getSlideUpAnimation() {
        android.view.animation.Animation a = new android.view.animation.TranslateAnimation(android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f, android.view.animation.Animation.RELATIVE_TO_SELF, 1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        return a;
    }

    public static String[] getSmartReplies(Context c) {
        String v = readString(c, "pref_smart_replies", "");
        return v.isEmpty() ? new String[0] : v.split("\n");
    }

    public static String getSmileyTheme(Context c, String suffix) {
        return readString(c, suffixed("pref_smileyes", suffix), readString(c, "pref_smileyes", "velrodex"));
    }

    public static String getSmsFontSize(Context c) {
        return readString(c, "pref_sms_font_size", "");
    }

    public static boolean getSocialNetworkContact(Context c) {
        return readBoolean(c, "pref_social_network_show_contact", false);
    }

    public static String getSpeakStopMode(Context c) {
        return readString(c, "pref_speak_stop_mode", "");
    }

    public static int getSplit160ExLimit(Context c, String suffix) {
        return readInt(c, suffixed("pref_split160_ex", suffix), readInt(c, "pref_split160_ex", 0));
    }

    /** The split-160 mode chosen in the send settings list ("pref_split160_ex"). */
    public static int getSplit160Mode(Context c) {
        return readInt(c, "pref_split160_ex", 0);
    }

    public static boolean getStaticBooleanPref(String p0, boolean defaultValue, String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_static_boolean_pref", suffix), readBoolean(c, "pref_static_boolean_pref", defaultValue));
    }

    /** The delayed-send mode again (ComposeFragment rereads it on resume): getDelaySendMode. */
    public static String getStickerSendMode(Context c, String suffix) {
        return getDelaySendMode(c, suffix);
    }

    /** "hc_password": the MD5 hex of the blacklist password that PasswordDialog saves. */
    public static String getStoredKey(Context c) {
        return readString(c, "hc_password", "");
    }

    public static String getString(String key) {
        Context c = null;
        return readString(c, key, "");
    }

    public static String getStringPref(Context c, String key) {
        return readString(c, key, "");
    }

    public static String getStringPref(String key) {
        Context c = null;
        return readString(c, key, "");
    }

    public static String getStringSetting(String key) {
        Context c = null;
        return readString(c, key, "");
    }

    public static int getStyleCodeByKey(String suffix) {
        Context c = null;
        return readInt(c, suffixed("pref_style_code_by_key", suffix), readInt(c, "pref_style_code_by_key", 0));
    }

    public static String getSubjectFont(Context c, String suffix) {
        return readString(c, suffixed("pref_subject_font", suffix), readString(c, "pref_subject_font", defaultSubjectFont));
    }

    public static String getSubjectMaxLinesDefault(Context c) {
        return readString(c, "pref_subject_max_lines_default", "");
    }

    public static boolean getSyncFlag(Context c) {
        return readBoolean(c, "pref_sync_flag", false);
    }

    public static int getSyncState(Context c) {
        return readInt(c, "pref_sync_state", 0);
    }

    public static String getTestChannelId(Context c) {
        return readString(c, "pref_test_channel_id", "");
    }

    public static int getTextCounterModeIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_text_counter_mode_index", suffix), readInt(c, "pref_text_counter_mode_index", 0));
    }

    public static int getTextLinkColor(Context c) {
        return readInt(c, "pref_popup_textlink_color", 0);
    }

    public static int getTextLinkColorFallback(Context c, String suffix, int defaultValue, boolean p3, boolean p4) {
        return readInt(c, suffixed("pkey_incoming_textlink_color", suffix), readInt(c, "pkey_incoming_textlink_color", defaultValue));
    }

    public static int getTextSizePref(Context c, String suffix) {
        return readInt(c, suffixed("pref_text_size_pref", suffix), readInt(c, "pref_text_size_pref", 0));
    }

    public static String getTextWithDefault(Context c) {
        return readString(c, "pref_text_with_default", "");
    }

    public static long getThemeLastUpdateTime() {
        Context c = null;
        return readLong(c, "pref_theme_last_update_time", 0L);
    }

    public static int getThemeType(Context c, String suffix) {
        return readInt(c, suffixed("pref_theme_type", suffix), readInt(c, "pref_theme_type", 0));
    }

    public static int getThemeTypeIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_theme_type_index", suffix), readInt(c, "pref_theme_type_index", 0));
    }

    public static String getThumbnailPath() {
        Context c = null;
        return readString(c, "pref_thumbnail_path", "");
    }

    public static int getTitleFontColor(Context c, String suffix) {
        return readInt(c, suffixed("pref_title_font_color", suffix), readInt(c, "pref_title_font_color", 0));
    }

    public static boolean getTlBooleanPref(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_tl_boolean_pref", suffix), readBoolean(c, "pref_tl_boolean_pref", false));
    }

    public static String getToken(Context c) {
        return readString(c, "pref_token", "");
    }

    public static long getTopDate(long defaultValue) {
        Context c = null;
        return readLong(c, "pref_top_date", defaultValue);
    }

    public static String getTrackballDuration(Context c, String suffix) {
        return readString(c, suffixed("pref_key_trackballl", suffix), readString(c, "pref_key_trackballl", ""));
    }

    public static String getTrackballTimeout(Context c, String suffix) {
        return readString(c, suffixed("pref_key_trackballl", suffix), readString(c, "pref_key_trackballl", ""));
    }

    public static String getTtsEngine(Context c) {
        return readString(c, "pref_tts_engine", "");
    }

    public static float getTtsPitch(Context c) {
        return readFloat(c, "pref_tts_pitch", 0f);
    }

    public static float getTtsSpeed(Context c) {
        return readFloat(c, "pref_tts_speed", 0f);
    }

    public static String getTtsStop(Context c) {
        return readString(c, "pref_tts_stop", "");
    }

    public static float getTtsVolume(Context c) {
        return readFloat(c, "pref_tts_volume", 0f);
    }

    public static String getUmValue(Context c) {
        return readString(c, "pref_um_value", "");
    }

    public static int getUnreadBackgroundColor(Context c) {
        return readInt(c, "pref_unread_background_color", 0);
    }

    /** The list's unread indicator color, as its color picker stores it (callForwardNumber). */
    public static int getUnreadIndicatorColor(Context c) {
        return readInt(c, callForwardNumber, 0);
    }

    public static long getUpdateTime() {
        Context c = null;
        return readLong(c, "pref_update_time", 0L);
    }

    public static String getUserInfo(Context c) {
        return readString(c, "pref_user_info", "");
    }

    public static String getUserKey(Context c) {
        return readString(c, "pref_user_key", "");
    }

    public static String getVelrodexDir() {
        Context c = null;
        return readString(c, "pref_velrodex_dir", "");
    }

    public static String getVerifyInfo(Context c) {
        return readString(c, "pref_verify_info", "");
    }

    public static int getVersionLevel(Context c) {
        return readInt(c, "pref_version_level", 0);
    }

    public static String getVibrateMode(Context c, String suffix) {
        return readString(c, suffixed("pref_vibrate_mode", suffix), readString(c, "pref_vibrate_mode", ""));
    }

    public static String getVibratePattern(Context c, String suffix) {
        return readString(c, suffixed("pref_key_vibrate_pattern", suffix), readString(c, "pref_key_vibrate_pattern", "default"));
    }

    public static String getVibratePatternCustom(Context c, String suffix) {
        return readString(c, suffixed("vibrate_pattern_custom", suffix), readString(c, "vibrate_pattern_custom", ""));
    }

    public static String getVibratePatternForUser(Context c, String suffix) {
        return readString(c, suffixed("pref_key_vibrate_pattern", suffix), readString(c, "pref_key_vibrate_pattern", ""));
    }

    public static String getVibratePatternPref(Context c, String suffix) {
        return readString(c, suffixed("pref_vibrate_pattern_pref", suffix), readString(c, "pref_vibrate_pattern_pref", ""));
    }

    public static String getVibrateSetting(Context c, String suffix) {
        return readString(c, suffixed("pref_vibrate_setting", suffix), readString(c, "pref_vibrate_setting", ""));
    }

    public static String getVibrateType(Context c, String suffix) {
        return readString(c, suffixed("vibrate_type", suffix), readString(c, "vibrate_type", "1"));
    }

    public static String getVibrateType2(Context c, String suffix) {
        return readString(c, suffixed("vibrate_type", suffix), readString(c, "vibrate_type", ""));
    }

    public static String getVoiceInputType(Context c) {
        return readString(c, "pref_voice_input_type", "");
    }

    public static String getVoiceSetting(Context c) {
        return readString(c, "pref_voice_setting", "");
    }

    public static String[] getWearQuickSuggestions(Context c) {
        String v = readString(c, "pref_wear_device_quick_suggestion", "");
        return v.isEmpty() ? new String[0] : v.split("\n");
    }

    public static String getWearReplyChoicesJson(Context c) {
        return readString(c, "pref_wear_reply_choices_json", "");
    }

    public static String getWidgetShowMode(Context c) {
        return readString(c, "widget_show_mode", "1");
    }

    /** The entry shown for a widget show mode value (null: the saved mode), from the list's entries/values. */
    public static String getWidgetShowModeLabel(Context c, String value) {
        if (value == null) value = getWidgetShowMode(c);
        String[] values = c.getResources().getStringArray(com.velrodex.sms.res.R.array.pref_widget_show_mode_values);
        String[] entries = c.getResources().getStringArray(com.velrodex.sms.res.R.array.pref_widget_show_mode_entries);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) return entries[i];
        }
        return "";
    }

    /** The entry shown for an avatar shape value (null: the saved shape, "circle" by default). */
    public static String getAvatarShapeLabel(Context c, String value) {
        if (value == null) value = readString(c, "avatar_shape", "circle");
        String[] values = c.getResources().getStringArray(com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_avatar_shape_values);
        String[] entries = c.getResources().getStringArray(com.velrodex.sms.resources.ResourceIds.ArrayRes2.pref_avatar_shape_entries);
        for (int i = 0; i < values.length && i < entries.length; i++) {
            if (values[i].equals(value)) return entries[i];
        }
        return "";
    }

    /** The night mode schedule getNightModeSchedule reads ("enabled;startH;startM;endH;endM"). */
    public static void saveNightModeTime(Context c, String schedule) {
        write(c, "pref_schedule_time_night_mode", schedule);
    }

    /** True when a notification may be shown for these phones: false when their conversation is muted. */
    public static boolean handleNotifyAction(Context c, String phones, long messageId, boolean def) {
        return !readBoolean(c, suffixed(MUTED_THREAD_KEY, phones), def);
    }

    public static boolean hasAddressPref(Context c, String suffix, String suffix2) {
        return readBoolean(c, suffixed("pref_address_pref", suffix), readBoolean(c, "pref_address_pref", false));
    }

    public static boolean hasCardSetting(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_card_setting", suffix), readBoolean(c, "pref_card_setting", false));
    }

    public static boolean hasConversationSimMode(String p0) {
        Context c = null;
        return readBoolean(c, "pref_conversation_sim_mode", false);
    }

    public static boolean hasKeyForUser(Context c, String p1, String suffix) {
        return readBoolean(c, suffixed("pref_key_for_user", suffix), readBoolean(c, "pref_key_for_user", false));
    }

    public static boolean hasNonEmptyPinPref(Context c) {
        return !readString(c, "pref_lock_pin", "").isEmpty();
    }

    public static boolean hasPref(Context c, String key, String suffix) {
        return readBoolean(c, suffixed(key, suffix), readBoolean(c, key, false));
    }

    public static boolean hasPreferredSim(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_preferred_sim", suffix), readBoolean(c, "pref_preferred_sim", false));
    }

    public static boolean hasPrivPin(Context c) {
        return !readString(c, "pref_privacy_pin", "").isEmpty();
    }

    public static boolean hasRequiredSettings() {
        Context c = null;
        return readBoolean(c, "pref_required_settings", false);
    }

    public static boolean hasSendMode(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_send_mode", suffix), readBoolean(c, "pref_send_mode", false));
    }

    public static boolean hasSetting(Context c, String suffix, String suffix2) {
        return readBoolean(c, suffixed("pref_setting", suffix), readBoolean(c, "pref_setting", false));
    }

    public static boolean isAdvanceMmsDownload(Context c, String suffix) {
        return readBoolean(c, suffixed(PREF_ADVANCE_MMS_DOWNLOAD, suffix), readBoolean(c, PREF_ADVANCE_MMS_DOWNLOAD, false));
    }

    public static boolean isAeEnabled(Context c) {
        return readBoolean(c, "pref_ae_enabled", false);
    }

    public static boolean isAllowedFlag() {
        Context c = null;
        return readBoolean(c, "pref_allowed_flag", false);
    }

    public static boolean isAlwaysEnabled(Context c) {
        return readBoolean(c, "pref_always_enabled", false);
    }

    public static boolean isAlwaysEnabled2(Context c) {
        return readBoolean(c, "pref_always_enabled2", false);
    }

    public static boolean isAlwaysFalseA(Context c) {
        return false;
    }

    public static boolean isAlwaysFalseB() {
        Context c = null;
        return false;
    }

    public static boolean isAlwaysFalseC(Context c) {
        return false;
    }

    public static boolean isAlwaysFalseD(Context c) {
        return false;
    }

    public static boolean isAlwaysTrue(Context c) {
        return true;
    }

    public static boolean isAlwaysTrue2(Context c) {
        return true;
    }

    public static boolean isAndroid40ConversationListSkin() {
        Context c = null;
        return readBoolean(c, "pref_android40_conversation_list_skin", false);
    }

    public static boolean isAndroid40ConversationSkin() {
        Context c = null;
        return readBoolean(c, "pref_android40_conversation_skin", false);
    }

    public static boolean isAnyLanguageSmsModeOn(Context c) {
        return readBoolean(c, "pref_any_language_sms_mode_on", false);
    }

    public static boolean isAutoAndroidNotification(Context c) {
        return readBoolean(c, "pref_auto_android_notification", true);
    }

    public static boolean isAutoForwardEnabled(Context c) {
        return forwardPrefs(c).getBoolean(AppSettings.KEY_AUTO_FORWARD_ENABLED, false);
    }

    public static boolean isAvailable(Context c) {
        return readBoolean(c, "pref_available", false);
    }

    public static boolean isBackupExtSdcard(Context c) {
        return readBoolean(c, "pref_backup_ext_sdcard", false);
    }

    public static boolean isBadgeEnabled(Context c) {
        return readBoolean(c, "pref_show_new_messages_counter", CONST_PREF_DEFAULT_NEW_MESSAGE_COUNTER_FLAG);
    }

    public static boolean isBlinkLed(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_blink_led", suffix), readBoolean(c, "pkey_blink_led", BLINK_LED_DEFAULT));
    }

    public static boolean isBlinkLedEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_blink_led", suffix), readBoolean(c, "pkey_blink_led", false));
    }

    public static boolean isBtEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_bt_enabled", suffix), readBoolean(c, "pref_bt_enabled", false));
    }

    public static boolean isBubbleColorDefault(int p0) {
        Context c = null;
        return readBoolean(c, "pref_bubble_color_default", false);
    }

    public static boolean isBubbleFlagSet(Context c) {
        return readBoolean(c, "pref_bubble_flag_set", false);
    }

    public static boolean isBubbleHyperlinkEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_bubble_hyperlink", suffix), readBoolean(c, "pkey_bubble_hyperlink", true));
    }

    public static boolean isBubbleRecUseGrad(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_bubble_rec_use_grad", suffix), readBoolean(c, "pref_bubble_rec_use_grad", false));
    }

    public static boolean isBubbleShowCallButton(Context c) {
        return readBoolean(c, "bubble_show_call_btn", true);
    }

    public static boolean isBubbleShowDate(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_bubble_showdate", suffix), readBoolean(c, "pkey_bubble_showdate", false));
    }

    public static boolean isBubbleShowFullDate(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_bubble_show_full_date", suffix), readBoolean(c, "pref_bubble_show_full_date", false));
    }

    public static boolean isBubbleShowName(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_bubble_showname", suffix), readBoolean(c, "pkey_bubble_showname", false));
    }

    public static boolean isBubbleTransposed(Context c, String suffix) {
        return readBoolean(c, suffixed("bubble_transposition", suffix), readBoolean(c, "bubble_transposition", false));
    }

    public static boolean isCameraCustomPath() {
        Context c = null;
        return readBoolean(c, "pref_camera_custom_path", false);
    }

    public static boolean isCannedRepliesEnabled() {
        Context c = null;
        return readBoolean(c, "pref_canned_replies_enabled", false);
    }

    public static boolean isCarrierOperator() {
        Context c = null;
        return readBoolean(c, "pref_carrier_operator", false);
    }

    public static boolean isChannelLimitEnabled(Context c) {
        return readBoolean(c, "pref_channel_limit_enabled", false);
    }

    public static boolean isCharConversionEnabled(Context c) {
        return readBoolean(c, "pref_char_conversion_enabled", false);
    }

    public static boolean isChatGptEnabled(Context c) {
        return readBoolean(c, "pref_chat_gpt_enabled", false);
    }

    public static boolean isCircleAvatar(Context c) {
        return readBoolean(c, "pref_circle_avatar", false);
    }

    public static boolean isCircleStyle(Context c) {
        return readBoolean(c, "pref_circle_style", false);
    }

    public static boolean isColorfulHeads(Context c) {
        return readBoolean(c, "pref_colorful_heads", false);
    }

    public static boolean isCompatCheckAvailable(Context c) {
        return readBoolean(c, "pref_compat_check_available", false);
    }

    public static boolean isComposeMultiLine(Context c, String p1) {
        return readBoolean(c, "pref_compose_multi_line", false);
    }

    public static boolean isConstantBackground() {
        Context c = null;
        return readBoolean(c, "pref_constant_background", false);
    }

    public static boolean isContactHeadEnabled(Context c) {
        return readBoolean(c, "pref_contact_head_enabled", false);
    }

    public static boolean isContactPictureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed(PREF_CONTACT_PICTURE_ENABLED, suffix), readBoolean(c, PREF_CONTACT_PICTURE_ENABLED, false));
    }

    public static boolean isContactPictureInTitle(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_contact_picture_in_title", suffix), readBoolean(c, "pref_contact_picture_in_title", false));
    }

    public static boolean isContactSettingEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_contact_setting_enabled", suffix), readBoolean(c, "pref_contact_setting_enabled", false));
    }

    public static boolean isContentIntentEnabled(Context c) {
        return readBoolean(c, "pref_content_intent_enabled", false);
    }

    public static boolean isConversationFlagSet(Context c) {
        return readBoolean(c, "pref_conversation_flag_set", false);
    }

    public static boolean isConversationGrouped(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_conversation_grouped", suffix), readBoolean(c, "pref_conversation_grouped", false));
    }

    public static boolean isConversationSplitlineEnabled(Context c) {
        return readBoolean(c, "pref_conversation_splitline_enabled", false);
    }

    public static boolean isCountIconEnabled(Context c) {
        return readBoolean(c, "pref_count_icon_enabled", false);
    }

    public static boolean isCovEditFullscreen() {
        Context c = null;
        return readBoolean(c, "pref_cov_edit_fullscreen", true);
    }

    public static boolean isCustomColorDisabled(Context c) {
        return readBoolean(c, "pref_custom_color_disabled", false);
    }

    public static boolean isCustomFontSet(Context c) {
        return readBoolean(c, "pref_custom_font_set", false);
    }

    public static boolean isCustomVoiceRecognition(Context c) {
        return readBoolean(c, "pref_custom_voice_recognition", false);
    }

    public static boolean isDateShown(Context c, String suffix) {
        return readBoolean(c, suffixed("pkey_date_show", suffix), readBoolean(c, "pkey_date_show", false));
    }

    public static boolean isDebugDownloadFlag(Context c) {
        return readBoolean(c, "pref_debug_download_flag", false);
    }

    public static boolean isDebugMaxDownloadUpload() {
        Context c = null;
        return readBoolean(c, "pref_debug_max_download_upload", false);
    }

    public static boolean isDebugMiuiForeground() {
        Context c = null;
        return readBoolean(c, "pref_debug_miui_notif_foreground", false);
    }

    public static boolean isDebugMode(Context c) {
        return readBoolean(c, "pref_debug_mode", false);
    }

    public static boolean isDebugNotificationEnabled(Context c) {
        return readBoolean(c, "pref_debug_notification_enabled", false);
    }

    public static boolean isDebugOldDownloadUpload() {
        Context c = null;
        return readBoolean(c, "pref_debug_old_download_upload", false);
    }

    public static boolean isDebugPopupNew(Context c) {
        return readBoolean(c, "pref_debug_popup_new", false);
    }

    public static boolean isDebugQueryContactCache() {
        Context c = null;
        return readBoolean(c, "pref_debug_query_contact_cache", false);
    }

    public static boolean isDebugSocialContact() {
        Context c = null;
        return readBoolean(c, "pref_debug_socail_contact", false);
    }

    public static boolean isDefaultSimEnabled(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_default_sim_enabled", suffix), readBoolean(c, "pref_default_sim_enabled", false));
    }

    public static boolean isDeviceUploadEnabled(Context c) {
        return readBoolean(c, "pref_device_upload_enabled", false);
    }

    public static boolean isDisabled() {
        Context c = null;
        return readBoolean(c, "pref_disabled", false);
    }

    public static boolean isDrawerMsgInterceptionNewIconEnabled() {
        Context c = null;
        return readBoolean(c, "pref_drawer_msg_interception_new_icon_enabled", false);
    }

    public static boolean isDrawerNewIconEnabled() {
        Context c = null;
        return readBoolean(c, "pref_drawer_new_icon_enabled", false);
    }

    public static boolean isDrawerRecycleNewIconEnabled() {
        Context c = null;
        return readBoolean(c, "pref_drawer_recycle_new_icon_enabled", false);
    }

    public static boolean isDualSimEnabled(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_dual_sim_enabled", suffix), readBoolean(c, "pref_dual_sim_enabled", false));
    }

    public static boolean isDutilEnabled() {
        Context c = null;
        return readBoolean(c, "pref_dutil_enabled", false);
    }

    public static boolean isEarlierShowEnabled(Context c) {
        return readBoolean(c, "enable_show_earier", true);
    }

    public static boolean isEdgeLightingEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_notif_edge_lighting", suffix), readBoolean(c, "pref_key_notif_edge_lighting", false));
    }

    public static boolean isEnabledAlways(Context c) {
        return readBoolean(c, "pref_enabled_always", false);
    }

    /** The checkbox value the launcher icon setting hands in (null counts as off). */
    public static boolean isEnabledWithSupport(Boolean p0) {
        return Boolean.TRUE.equals(p0);
    }

    public static boolean isFaceButtonEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed(PREF_FACE_BUTTON, suffix), readBoolean(c, PREF_FACE_BUTTON, true));
    }

    public static boolean isFeatureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_feature_enabled", suffix), readBoolean(c, "pref_feature_enabled", false));
    }

    public static boolean isFeatureEnabled(Context c) {
        return readBoolean(c, "pref_feature_enabled", false);
    }

    public static boolean isFeatureOn() {
        Context c = null;
        return readBoolean(c, "pref_feature_on", false);
    }

    public static boolean isFilterPhoneEnabled(Context c) {
        return readBoolean(c, "pref_filter_phone_enabled", false);
    }

    public static boolean isFilterStranger(Context c) {
        return readBoolean(c, filterStrangerKey, filterStrangerDef);
    }

    public static boolean isFirstLaunch(Context c) {
        return readBoolean(c, "pref_first_launch", true);
    }

    public static boolean isFirstLikeSelected(Context c) {
        return readBoolean(c, "pref_first_like_selected", false);
    }

    public static boolean isFlagOpen() {
        Context c = null;
        return readBoolean(c, "pref_flag_open", false);
    }

    public static boolean isFlagV66ToV67() {
        Context c = null;
        return readBoolean(c, "pref_flag_v66_to_v67", false);
    }

    public static boolean isFloatingEnabled(Context c) {
        return readBoolean(c, "pref_floating_enabled", false);
    }

    public static boolean isFloatingNotifyEnabled(Context c) {
        return readBoolean(c, "pref_floating_notify_enabled", false);
    }

    public static boolean isForwardIconEnabled(Context c) {
        return forwardPrefs(c).getBoolean(AppSettings.KEY_AUTO_FORWARD_ICON, true);
    }

    public static boolean isForwardMakeRead(Context c) {
        return forwardPrefs(c).getBoolean(AppSettings.KEY_AUTO_FORWARD_SET_READ, false);
    }

    public static boolean isGiftCircleEnabled(Context c) {
        return readBoolean(c, "pref_gift_circle_enabled", false);
    }

    public static boolean isGlobalPopupEnabled(Context c) {
        return readBoolean(c, "pref_global_popup_enabled", false);
    }

    public static boolean isGroupMms(Context c) {
        return readBoolean(c, "pref_group_mms", false);
    }

    public static boolean isGroupNotifyEnabled(Context c) {
        return readBoolean(c, "pref_key_notif_group", false);
    }

    public static boolean isGtEnabled(Context c) {
        return readBoolean(c, "pref_gt_enabled", false);
    }

    /** The privacy box's setup guide was gone through (setPrivacyGuideCompleted). */
    public static boolean isGuideCompleted(Context c) {
        return readBoolean(c, "pref_privacy_guide_completed", false);
    }

    public static boolean isGuideDrawerEnabled() {
        Context c = null;
        return readBoolean(c, "pref_guide_drawer", false);
    }

    public static boolean isGuideDrawerToggleEnabled() {
        Context c = null;
        return readBoolean(c, "pref_guide_drawer_toggle", false);
    }

    public static boolean isGuideToggleEnabled() {
        Context c = null;
        return readBoolean(c, "pref_guide_toggle_enabled", false);
    }

    public static boolean isHeadsUpEnabled(Context c) {
        return readBoolean(c, "pref_key_notif_headsup", false);
    }

    public static boolean isHidden() {
        Context c = null;
        return readBoolean(c, "pref_hidden", false);
    }

    public static boolean isHideContactEnabled(Context c) {
        return readBoolean(c, "PREF_KEY_HIDE_CONTACT", false);
    }

    public static boolean isHideKeyboardAfterSend(Context c) {
        return readBoolean(c, "pkey_hidden_keyboard_after_sending", false);
    }

    public static boolean isHideNotification(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_hide_notification", suffix), readBoolean(c, "pref_hide_notification", false));
    }

    public static boolean isHideNotifications(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_hide_notifications", suffix), readBoolean(c, "pref_key_hide_notifications", false));
    }

    public static boolean isIgnoreOnDismiss() {
        Context c = null;
        return readBoolean(c, "pref_ignore_on_dismiss", false);
    }

    public static boolean isIncomingBubbleColor(int p0) {
        Context c = null;
        return readBoolean(c, "pref_incoming_bubble_color", false);
    }

    public static boolean isKeepFullLineNumber(Context c) {
        return readBoolean(c, "pref_keep_full_line_number", false);
    }

    public static boolean isLabelBadgeShown() {
        Context c = null;
        return readBoolean(c, "pref_label_badge_shown", false);
    }

    public static boolean isLargeEditKeyAlways(Context c) {
        return readBoolean(c, "pref_large_edit_key_always", false);
    }

    public static boolean isLargeEditKeyNone(Context c) {
        return readBoolean(c, "pref_large_edit_key_none", false);
    }

    public static boolean isLargeEditMode(Context c) {
        return readBoolean(c, "pref_large_edit_mode", false);
    }

    public static boolean isLargeScreenMode() {
        Context c = null;
        return readBoolean(c, "pref_large_screen_mode", false);
    }

    public static boolean isLedEnabled(Context c) {
        return readBoolean(c, "pref_led_enabled", false);
    }

    public static boolean isLedEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_led_enabled", suffix), readBoolean(c, "pref_led_enabled", false));
    }

    public static boolean isLedNotifyOn(Context c) {
        return readBoolean(c, "pref_led_notify_on", false);
    }

    public static boolean isLiteSpaceEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("lite_space", suffix), readBoolean(c, "lite_space", false));
    }

    /** A lock is on when its type (LockPatternStore.setLockEnabled, NumPinActivity) is not 0, none. */
    public static boolean isLockEnabled(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return (mode == PrivacyMode.PRIV ? getLockType(c) : getCkSelectionIndex(c)) != 0;
    }

    public static boolean isLockEnabled(Context c) {
        return getCkSelectionIndex(c) != 0;
    }

    public static boolean isMainGuideShown(Context c) {
        return readBoolean(c, "pref_main_guide_shown", false);
    }

    /** The MMS settings typed in (MmsPreferenceFragment: pref_mms_mmsc, pref_mms_proxy, pref_mms_proxy_port); null without an MMSC. */
    public static com.velrodex.sms.cloud.ApnSettings getMmsConfig(Context c) {
        String mmsc = readString(c, "pref_mms_mmsc", "");
        if (android.text.TextUtils.isEmpty(mmsc)) {
            return null;
        }
        int port;
        try {
            port = Integer.parseInt(readString(c, "pref_mms_proxy_port", "80").trim());
        } catch (NumberFormatException e) {
            port = 80;
        }
        return new com.velrodex.sms.cloud.ApnSettings(mmsc, readString(c, "pref_mms_proxy", ""), port);
    }

    /** The carrier picked from the list (pref_mms_carrier "list,,,<apn data>"); null for another mode or unreadable data. */
    public static com.velrodex.sms.cloud.ApnSettings getMmsCarrierConfig(Context c) {
        String[] carrier = readString(c, "pref_mms_carrier", "smart").split(",,,");
        if (carrier.length < 2 || !"list".equalsIgnoreCase(carrier[0])) {
            return null;
        }
        try {
            return new com.velrodex.sms.cloud.ApnSettings(carrier[1]);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isManualCarrier(Context c) {
        return readBoolean(c, "pref_manual_carrier", false);
    }

    public static boolean isMessageLikeSwitchOn(Context c) {
        return readBoolean(c, "pref_message_like_switch_on", false);
    }

    public static boolean isMessageUrlPreviewEnabled(Context c) {
        return readBoolean(c, "pref_message_url_preview_switch", false);
    }

    public static boolean isMmsAutoRetrieval(Context c) {
        return readBoolean(c, MMS_AUTO_RETRIEVAL_KEY, MMS_AUTO_RETRIEVAL_DEFAULT);
    }

    public static boolean isMmsCarrierList(Context c) {
        return readBoolean(c, "pref_mms_carrier_list", false);
    }

    public static boolean isMmsDeliveryReports(Context c) {
        return readBoolean(c, "pref_key_mms_delivery_reports", false);
    }

    public static boolean isMmsPrefixEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_mms_prefix_enable", suffix), readBoolean(c, "pref_mms_prefix_enable", false));
    }

    public static boolean isMmsReadReports(Context c) {
        return readBoolean(c, "pref_key_mms_read_reports", false);
    }

    public static boolean isMmsSignatureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_enable_mms_signature", suffix), readBoolean(c, "pref_enable_mms_signature", false));
    }

    public static boolean isMoveToRecycle() {
        Context c = null;
        return readBoolean(c, "pref_move_to_recycle", false);
    }

    public static boolean isMsgRecycleEnabled() {
        Context c = null;
        return readBoolean(c, "pref_msg_recycle_enabled", false);
    }

    public static boolean isMultiLineEditor(Context c, String p1) {
        return readBoolean(c, "pref_multi_line_editor", false);
    }

    public static boolean isNewIns(Context c) {
        return readBoolean(c, "pref_new_ins", false);
    }

    public static boolean isNewMainGuide() {
        Context c = null;
        return readBoolean(c, "pref_new_main_guide", true);
    }

    public static boolean isNewPopupEnabled(Context c) {
        return readBoolean(c, "pref_new_popup_enabled", false);
    }

    public static boolean isNewToolbarStyle() {
        Context c = null;
        return readBoolean(c, "pref_new_toolbar_style", false);
    }

    public static boolean isNightModeNow(Context c) {
        return readBoolean(c, "pref_night_mode_now", false);
    }

    public static boolean isNotDebugAndAllowed() {
        Context c = null;
        return readBoolean(c, "pref_not_debug_and_allowed", false);
    }

    public static boolean isNotDisturbNoticeOpen(Context c) {
        return readBoolean(c, "pref_not_disturb_notice_open", false);
    }

    public static boolean isNoticeDialogOpen() {
        Context c = null;
        return readBoolean(c, "pref_notice_dialog_open", false);
    }

    public static boolean isNotifBubbleEnabled(Context c) {
        return readBoolean(c, "pref_key_notif_bubble", false);
    }

    public static boolean isNotifPrivacyEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_notif_privacy", suffix), readBoolean(c, "pref_key_notif_privacy", false));
    }

    /** Repeat reminders of the privacy box (its settings live in the "privacy_<account>" preferences). */
    public static boolean isNotifRepeat(Context c) {
        return privacyPrefs(c).getBoolean("notif_repeat", NOTIF_REPEAT_DEFAULT);
    }

    public static int getNotifRepeatNum(Context c) {
        return Integer.parseInt(privacyPrefs(c).getString("notif_repeat_num", "2"));
    }

    public static boolean isNotifRepeatScreenOn(Context c) {
        return privacyPrefs(c).getBoolean("notif_repeat_screen_on", NOTIF_REPEAT_SCREEN_ON_DEFAULT);
    }

    private static SharedPreferences privacyPrefs(Context c) {
        Context context = c != null ? c : MmsApp.getAppContext();
        return context.getSharedPreferences("privacy_" + getAccountName(context), Context.MODE_PRIVATE);
    }

    public static boolean isNotifSlideRead() {
        Context c = null;
        return readBoolean(c, "pref_key_notif_slide_read", false);
    }

    public static boolean isNotifSoundInCall(Context c) {
        return readBoolean(c, "pref_notif_sound_incall", false);
    }

    public static boolean isNotificationEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_enable_notifications", suffix), readBoolean(c, "pref_key_enable_notifications", notificationEnabledDefault));
    }

    public static boolean isNotificationEnabledDefault(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_notification_enabled_default", suffix), readBoolean(c, "pref_notification_enabled_default", false));
    }

    public static boolean isNotificationScreenOn(Context c) {
        return readBoolean(c, "notification_screenon", NOTIFICATION_SCREENON_DEFAULT);
    }

    public static boolean isNotificationSuppressed(Context c) {
        return readBoolean(c, "pref_notification_suppressed", false);
    }

    public static boolean isNotificationsEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_notifications_enabled", suffix), readBoolean(c, "pref_notifications_enabled", false));
    }

    public static boolean isNotifyAfterDownloaded(Context c) {
        return readBoolean(c, "pref_notify_after_downloaded", false);
    }

    public static boolean isNotifyEnabled(Context c) {
        return readBoolean(c, "pref_notify_enabled", false);
    }

    public static boolean isNotifyInCall(Context c) {
        return readBoolean(c, "pref_notify_in_call", false);
    }

    public static boolean isNotifyNewEnabled(Context c) {
        return readBoolean(c, "pref_notify_new_enabled", false);
    }

    public static boolean isNumbersEnabledForPopup(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_numbers_enabled_for_popup", suffix), readBoolean(c, "pref_numbers_enabled_for_popup", false));
    }

    public static boolean isOldCopyDisabled(Context c) {
        return readBoolean(c, "pref_old_copy_disabled", false);
    }

    /** The old package's data was copied over or its copy declined (setOldCopyDisabled). */
    public static boolean isOldCopyEnabled(Context c) {
        return readBoolean(c, "pref_old_copy_disabled", false);
    }

    public static boolean isOnlyShowMobile(Context c) {
        return readBoolean(c, "pref_only_show_mobile", false);
    }

    public static boolean isOnlyShowOnKeyguard() {
        Context c = null;
        return readBoolean(c, "showonkeyguard", false);
    }

    public static boolean isOverLockEnabled(Context c) {
        return readBoolean(c, "popup_over_lock_fix1", DEFAULT_POPUP_OVER_LOCK);
    }

    public static boolean isPboxEdgeLightingEnabled(Context c, String suffix) {
        return privacyPrefs(c).getBoolean(suffixed("pref_key_notif_pbox_edge_lighting", suffix), privacyPrefs(c).getBoolean("pref_key_notif_pbox_edge_lighting", false));
    }

    public static boolean isPboxHeadsUpEnabled(Context c) {
        return privacyPrefs(c).getBoolean("pref_key_notif_pbox_headsup", false);
    }

    public static boolean isPboxLocked(Context c) {
        return readBoolean(c, "pref_pbox_locked", false);
    }

    public static boolean isPboxNotificationScreenOn(Context c) {
        return privacyPrefs(c).getBoolean("notification_screenon", false);
    }

    public static boolean isPboxPopupEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_pbox_popup_enabled", suffix), readBoolean(c, "pref_pbox_popup_enabled", false));
    }

    public static boolean isPboxScreenshotSecurity2(Context c) {
        return readBoolean(c, "pref_pbox_screenshot_security2", false);
    }

    public static boolean isPersonalCustomSkinColor(Context c, String suffix, String p2) {
        return readBoolean(c, suffixed("pref_personal_custom_skin_color", suffix), readBoolean(c, "pref_personal_custom_skin_color", false));
    }

    public static boolean isPinnedEnabled(Context c) {
        return readBoolean(c, "pref_pinned_enabled", false);
    }

    public static boolean isPopupAutolink(Context c) {
        return readBoolean(c, "pkey_popup_autolink", DEFAULT_POPUP_AUTOLINK);
    }

    public static boolean isPopupDisplayPicture() {
        Context c = null;
        return readBoolean(c, "pref_popup_display_picture", false);
    }

    public static boolean isPopupEnableNumbers(Context c, String suffix) {
        return readBoolean(c, suffixed(POPUP_ENABLE_NUMBERS_KEY, suffix), readBoolean(c, POPUP_ENABLE_NUMBERS_KEY, false));
    }

    public static boolean isPopupEnabled(Context c) {
        return readBoolean(c, "enabled", DEFAULT_POPUP_ENABLED);
    }

    public static boolean isPopupLiteEnabled(Context c) {
        return readBoolean(c, "pref_popup_lite_enabled", false);
    }

    public static boolean isPopupOverLockScreen(Context c) {
        return readBoolean(c, "pref_popup_over_lock_screen", false);
    }

    public static boolean isPopupReplyPrompt() {
        Context c = null;
        return readBoolean(c, "pref_popup_reply_prompt", DEFAULT_POPUP_REPLY_PROMPT);
    }

    public static boolean isPopupScreenOn() {
        Context c = null;
        return readBoolean(c, "pkey_popup_screen_on", DEFAULT_POPUP_SCREEN_ON);
    }

    public static Boolean isPopupSkinEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_popup_skin_enabled", suffix), readBoolean(c, "pref_popup_skin_enabled", false));
    }

    public static boolean isPopupUsePic(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_popup_usepic", suffix), readBoolean(c, "pref_key_popup_usepic", false));
    }

    public static boolean isPopupUseSkinBg(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_popup_use_skin_bg", suffix), readBoolean(c, "pref_key_popup_use_skin_bg", false));
    }

    public static boolean isPresenceEnabled(Context c) {
        return readBoolean(c, "pref_presence_enabled", false);
    }

    public static boolean isPrimaryFlagEnabled() {
        Context c = null;
        return readBoolean(c, "pref_primary_flag_enabled", false);
    }

    public static boolean isPrivacyAutoMoveToastEnabled(Context c) {
        return privacyPrefs(c).getBoolean("pkey_show_moveto_pbox_toast", SHOW_MOVETO_PBOX_TOAST_DEFAULT);
    }

    public static boolean isPrivacyBnEnabled(Context c) {
        return readBoolean(c, "pref_privacy_bn_enabled", false);
    }

    public static boolean isPrivacyCustomNoticeEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_privacy_custom_notice_enabled", suffix), readBoolean(c, "pref_privacy_custom_notice_enabled", false));
    }

    public static boolean isPrivacyFingerEnabled(Context c) {
        return privacyPrefs(c).getBoolean("pref_privacy_finger_enable", false);
    }

    public static boolean isPrivacyFlagA(Context c) {
        return readBoolean(c, "pref_privacy_flag_a", false);
    }

    public static boolean isPrivacyFlagB(Context c) {
        return readBoolean(c, "pref_privacy_flag_b", false);
    }

    public static boolean isPrivacyLedEnabled(Context c, String suffix) {
        return privacyPrefs(c).getBoolean(suffixed("pkey_blink_led", suffix), privacyPrefs(c).getBoolean("pkey_blink_led", isBlinkLed(c, null)));
    }

    /** The privacy box lock was set up in its guide (setPrivacyUseLock). */
    public static boolean isPrivacyLockUsed(Context c) {
        return readBoolean(c, "pref_privacy_use_lock", false);
    }

    public static boolean isPrivacyNotification(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_privacy_notification", suffix), readBoolean(c, "pref_privacy_notification", false));
    }

    public static boolean isPrivacyNotificationEnabled(Context c, String suffix) {
        return privacyPrefs(c).getBoolean(suffixed("pref_key_enable_notifications", suffix), privacyPrefs(c).getBoolean("pref_key_enable_notifications", isNotificationEnabledDefault(c, null)));
    }

    public static boolean isPrivacyPopupEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_privacy_popup_enabled", suffix), readBoolean(c, "pref_privacy_popup_enabled", false));
    }

    public static boolean isPrivacyPrefsEnabled(Context c) {
        return readBoolean(c, "pref_privacy_prefs_enabled", false);
    }

    public static boolean isPrivacyRemindDifferentSound(Context c) {
        return privacyPrefs(c).getBoolean("pref_remind_different_sound", false);
    }

    public static boolean isPrivacySmsEnabled(Context c) {
        return readBoolean(c, "pref_privacy_sms_enabled", false);
    }

    public static boolean isPrivacyZnEnabled(Context c) {
        return readBoolean(c, "pref_privacy_zn_enabled", false);
    }

    public static boolean isPrivateAddress(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_private_address", suffix), readBoolean(c, "pref_private_address", false));
    }

    public static boolean isPrivateMode(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_private_mode", suffix), readBoolean(c, "pref_private_mode", false));
    }

    public static boolean isProUser(Context c) {
        return false; // membership/licence state is never granted here
    }

    public static boolean isPublicDiffEnabled() {
        Context c = null;
        return readBoolean(c, "pref_public_diff_enabled", false);
    }

    public static boolean isQueryNameFromCache() {
        Context c = null;
        return readBoolean(c, "pref_query_name_from_cache", false);
    }

    public static boolean isQuickFullEditEnabled() {
        Context c = null;
        return readBoolean(c, "pref_quick_full_edit", false);
    }

    public static boolean isReadAloudEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_read_lound", suffix), readBoolean(c, "pref_read_lound", false));
    }

    public static boolean isReadReleaseNotes(Context c) {
        return readBoolean(c, "pref_read_release_notes", false);
    }

    public static boolean isReceivedAlertEnabled(Context c) {
        return readBoolean(c, "pref_received_alert_enabled", false);
    }

    public static boolean isReceivedNotifEnabled(Context c) {
        return readBoolean(c, "pref_received_notif_enabled", false);
    }

    public static boolean isRecoverFontEnabled(Context c, boolean defaultValue) {
        return readBoolean(c, "recover_font_enable", defaultValue);
    }

    public static boolean isReminderSoundEnabled(Context c) {
        return readBoolean(c, "pref_reminder_sound_enabled", false);
    }

    public static boolean isRemoteSmsOpen(Context c) {
        return readBoolean(c, "pref_remote_sms_open", false);
    }

    public static boolean isReplyChoicesNotification(Context c) {
        return readBoolean(c, "pref_reply_choices_notification", true);
    }

    public static boolean isRingtoneSimTwoSwitchOn() {
        Context c = null;
        return readBoolean(c, "pref_ringtone_sim_two_switch", false);
    }

    public static boolean isRsFlagSet(Context c) {
        return readBoolean(c, "pref_rs_flag_set", false);
    }

    public static boolean isSaveOldSkinConfigDone(Context c) {
        return readBoolean(c, "pref_save_old_skin_config_done", false);
    }

    public static boolean isScheduleRunNotification(Context c) {
        return readBoolean(c, "pkey_schedule_run_notification", false);
    }

    public static boolean isScriptTestMenuEnabled(Context c) {
        return readBoolean(c, "pref_script_test_menu", false);
    }

    public static boolean isSecondaryNotificationEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_secondary_notification_enabled", suffix), readBoolean(c, "pref_secondary_notification_enabled", false));
    }

    public static boolean isSecureMode(Context c) {
        return readBoolean(c, "pref_secure_mode", false);
    }

    public static boolean isSendingReceiptAlertEnabled(Context c) {
        return readBoolean(c, "pref_sending_receipt_alert_enabled", false);
    }

    public static boolean isSentNotifEnabled(Context c) {
        return readBoolean(c, "pref_sent_notif_enabled", false);
    }

    public static boolean isSentNotificationEnabled(Context c) {
        return readBoolean(c, "pref_sent_notification_enabled", false);
    }

    public static boolean isSentNotificationReceived(Context c) {
        return readBoolean(c, "pref_sent_notification_received", false);
    }

    public static boolean isSentShowNotif(Context c) {
        return readBoolean(c, "pref_sent_show_notif", false);
    }

    public static boolean isSettingEnabledDv() {
        Context c = null;
        return readBoolean(c, "pref_setting_enabled_dv", false);
    }

    public static boolean isSettingOn(Context c) {
        return readBoolean(c, "pref_setting_on", false);
    }

    public static boolean isShowAvatar(Context c) {
        return readBoolean(c, "pref_show_avatar", false);
    }

    /** The conversation's own avatar switch (suffix: its address); the global one when it has none. */
    public static boolean isShowAvatar(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_show_avatar", suffix), isShowAvatar(c));
    }

    public static boolean isShowCallButton(Context c) {
        return readBoolean(c, "pref_show_call_button", false);
    }

    public static boolean isShowHistoryButton(Context c) {
        return readBoolean(c, "pref_show_history_button", false);
    }

    public static boolean isShowInboxLastMsgName() {
        Context c = null;
        return readBoolean(c, "pref_show_inbox_last_msg_name", false);
    }

    public static boolean isShowNotificationText(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_show_notification_text", suffix), readBoolean(c, "pref_show_notification_text", false));
    }

    public static boolean isShowNumber(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_show_number", suffix), readBoolean(c, "pref_show_number", false));
    }

    /** Whether the popup's delete confirmation quotes the message body. */
    public static boolean isShowNumberInDelete(Context c) {
        return readBoolean(c, "pref_show_number_in_delete", false);
    }

    public static boolean isShowOverLockScreen(Context c) {
        return readBoolean(c, "popup_over_lock_fix1", DEFAULT_POPUP_OVER_LOCK);
    }

    public static boolean isShowPopupAvatar() {
        Context c = null;
        return readBoolean(c, "pref_show_popup_avatar", false);
    }

    public static boolean isShowUnreadNumber(Context c) {
        return readBoolean(c, "pref_show_unread_number", false);
    }

    public static boolean isSignatureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_enable_mms_signature", suffix), readBoolean(c, "pref_enable_mms_signature", false));
    }

    public static boolean isSim2SignatureEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_sim2_enable_mms_signature", suffix), readBoolean(c, "pref_sim2_enable_mms_signature", false));
    }

    public static boolean isSimSelectable(String suffix) {
        Context c = null;
        return readBoolean(c, suffixed("pref_sim_selectable", suffix), readBoolean(c, "pref_sim_selectable", false));
    }

    public static boolean isSimTwoCustomNameEnabled(Context c) {
        return readBoolean(c, "pref_sim_two_custom_name_enabled", false);
    }

    public static boolean isSimTwoRingtoneEnabled() {
        Context c = null;
        return readBoolean(c, "pref_sim_two_ringtone_enabled", false);
    }

    public static boolean isSimpleCharacter(Context c) {
        return readBoolean(c, "pref_simple_character", false);
    }

    /** Whether text sent on this SIM is stripped to simple characters (per-SIM value, else the global switch). */
    public static boolean isStripUnicode(String simKey) {
        return readBoolean(null, suffixed("pref_simple_character", simKey), isSimpleCharacter(null));
    }

    public static boolean isSkinChanged(Context c) {
        return readBoolean(c, "pref_skin_changed", false);
    }

    public static boolean isSmartMode() {
        Context c = null;
        return readBoolean(c, "pref_smart_mode", false);
    }

    public static boolean isSmartReplyEnabled() {
        Context c = null;
        return readBoolean(c, "pref_smart_reply_enabled", false);
    }

    public static boolean isSmileyEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_smiley_enabled", suffix), readBoolean(c, "pref_smiley_enabled", false));
    }

    public static boolean isSmsDefaultApp(Context c) {
        return readBoolean(c, "pref_sms_default_app", false);
    }

    public static boolean isSpecialDevice(Context c) {
        return readBoolean(c, "pref_special_device", false);
    }

    public static boolean isSpeechAlwaysEnabled(Context c) {
        return readBoolean(c, "pref_speech_always_enabled", false);
    }

    public static boolean isSpeechEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_speech_enabled", suffix), readBoolean(c, "pref_speech_enabled", false));
    }

    public static boolean isSplitCodeMatched() {
        Context c = null;
        return readBoolean(c, "pref_split_code_matched", false);
    }

    public static boolean isSupported(Context c) {
        return readBoolean(c, "pref_supported", false);
    }

    public static boolean isSupportedDevice() {
        Context c = null;
        return readBoolean(c, "pref_supported_device", false);
    }

    public static boolean isTaskShowConversation(Context c) {
        return readBoolean(c, "task_isshow_conversation", true);
    }

    public static boolean isTestMode(Context c) {
        return readBoolean(c, "pref_test_mode", false);
    }

    public static boolean isTiledSlideshow(Context c) {
        return readBoolean(c, "pref_tiled_slideshow", false);
    }

    public static boolean isTimedFeatureActive() {
        Context c = null;
        return readBoolean(c, "pref_timed_feature_active", false);
    }

    public static boolean isUninstallReminderDue(Context c) {
        return readBoolean(c, "pref_uninstall_reminder_due", false);
    }

    public static boolean isUnreadCountShown(Context c) {
        return readBoolean(c, "widget_show_zero", widgetShowZeroDef);
    }

    /** The "sending animation" setting of the send settings screen (on by default). */
    public static boolean isSendingAnimationEnabled(Context c) {
        return readBoolean(c, "pkey_show_sending_animation", true);
    }

    public static boolean isUrlPreviewEnabled(Context c) {
        return readBoolean(c, "pref_url_preview_enabled", false);
    }

    public static boolean isUseContactPic(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_use_contact_pic", suffix), readBoolean(c, "pref_key_use_contact_pic", false));
    }

    public static boolean isUsePicEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_usepic", suffix), readBoolean(c, "pref_key_usepic", false));
    }

    public static boolean isUseThemeColor(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_use_themecolor", suffix), readBoolean(c, "pref_key_use_themecolor", false));
    }

    public static boolean isUsingRecentSmile(Context c) {
        return readBoolean(c, "pref_using_recent_smile", false);
    }

    public static boolean isVelrodexBuild() {
        Context c = null;
        return readBoolean(c, "pref_velrodex_build", false);
    }

    public static boolean isVersionAtLeast12() {
        Context c = null;
        return readBoolean(c, "pref_version_at_least12", false);
    }

    public static boolean isVibrateEnabled(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_key_vibrate", suffix), readBoolean(c, "pref_key_vibrate", false));
    }

    public static boolean isVibrateInCall(Context c) {
        return readBoolean(c, "pref_notif_vibrate_incall", false);
    }

    public static boolean isViewContactsAsFirst() {
        Context c = null;
        return "first".equals(readString(c, "pref_view_contacts_as", "first"));
    }

    public static boolean isWearReplyEnabled(Context c) {
        return readBoolean(c, "pref_wear_reply_enabled", false);
    }

    public static boolean isWearSuggestionEnabled() {
        Context c = null;
        return readBoolean(c, "pref_enable_wear_suggestion", false);
    }

    public static boolean isWidgetAutoLock(Context c) {
        return readBoolean(c, "widget_auto_lock", false);
    }

    public static boolean isWidgetLockAvailable(Context c) {
        return isLockEnabled(c);
    }

    public static boolean isWifiCallingEnabled(Context c) {
        return readBoolean(c, "pref_mms_wificalling1", false);
    }

    public static boolean isWifiCallingEnabled2(Context c) {
        return readBoolean(c, "pref_mms_wificalling1", false);
    }

    public static void markV66ToV67Migrated() {
        Context c = null;
        write(c, "pref_mark_v66_to_v67_migrated", true);
    }

    public static String maxRetryCount(Context c, String suffix) {
        return readString(c, suffixed("pref_max_retry_count", suffix), readString(c, "pref_max_retry_count", ""));
    }

    public static String mmsEnableDataTempKey(Context c) {
        return readString(c, "pref_mms_enable_data_temp_key", "");
    }

    public static boolean needSentNotification(Context c) {
        return readBoolean(c, "pref_need_sent_notification", false);
    }

    public static boolean noneValue() {
        return false;
    }

    public static void postponeUninstallReminder(Context c) {
        write(c, "pref_postpone_uninstall_reminder", true);
    }

    public static void putBoolean(String key, boolean value) {
        Context c = null;
        write(c, key, value);
    }

    public static void putGlobalPref(String key, String value) {
        Context c = null;
        write(c, key, value);
    }

    public static void putGlobalString(String key, String suffix) {
        Context c = null;
        write(c, suffixed(key, suffix), true);
    }

    public static void putInt(String key, int value) {
        Context c = null;
        write(c, key, value);
    }

    public static void putLongPref(String key, long value, String suffix) {
        Context c = null;
        write(c, suffixed(key, suffix), value);
    }

    /** Stores text under key (per store/suffix p2); getStringForKey reads it back. */
    public static void putScopedString(String key, String text, String suffix) {
        Context c = null;
        write(c, suffixed(key, suffix), text);
    }

    public static String getStringForKey(Context c, String key, String def, String suffix) {
        return readString(c, suffixed(key, suffix), def);
    }

    public static void putString(String key, String value) {
        Context c = null;
        write(c, key, value);
    }

    public static void putStringSetting(Context c, String key, String suffix) {
        write(c, suffixed(key, suffix), true);
    }

    public static void putValueForKey(Context c, String key, int p2) {
        write(c, key, p2);
    }

    public static void registerPreferenceListener(Context c, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(c).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void removeCovSkinKey(Context c, String suffix) {
        prefs(c).edit().remove(suffixed("pref_cov_skin_key", suffix)).apply();
    }

    public static void removeCustomSkinKey(Context c, String suffix) {
        prefs(c).edit().remove(suffixed("pref_custom_skin_key", suffix)).apply();
    }

    public static void resetDeliveryFlag() {
        Context c = null;
        prefs(c).edit().remove("pref_delivery_flag").apply();
    }

    public static void resetPreferences(Context c) {
        prefs(c).edit().remove("pref_preferences").apply();
    }

    public static void resetPrivacy(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        prefs(c).edit().remove(suffixed("pref_privacy", mode == PrivacyMode.PRIV ? "priv" : null)).apply();
    }

    public static void saveAccountName(Context c, String p1) {
        write(c, "pref_account_name", p1);
    }

    public static void saveBooleanPref(String key, boolean value, String suffix) {
        Context c = null;
        write(c, suffixed(key, suffix), value);
    }

    public static void saveChannelId(String value) {
        Context c = null;
        write(c, "pref_channel_id", value);
    }

    public static void saveColorfulBubbleKey(Context c, String p1, String p2) {
        write(c, "pref_colorful_bubble_key", p2);
    }

    public static void saveColorfulBubbleType(Context c, String suffix, int value) {
        write(c, suffixed("pref_colorful_bubble_type", suffix), value);
    }

    /** The bubble type saveColorfulBubbleType stored, as the position it was saved from (0 when none). */
    public static int getColorfulBubbleTypeIndex(Context c, String suffix) {
        return readInt(c, suffixed("pref_colorful_bubble_type", suffix), readInt(c, "pref_colorful_bubble_type", 0));
    }

    public static void saveContactSkin(Context c, String suffix, String suffix2) {
        write(c, suffixed("pref_contact_skin", suffix), true);
    }

    public static void saveCtFlag(Context c, boolean value) {
        write(c, "pref_ct_flag", value);
    }

    public static void saveEnInt(int value) {
        Context c = null;
        write(c, "pref_en_int", value);
    }

    public static void saveFailedChannelId(Context c, String value) {
        write(c, "pref_failed_channel_id", value);
    }

    public static void saveFirstLikeStatus(Context c, boolean value) {
        write(c, "pref_first_like_status", value);
    }

    public static void saveIntPref(Context c, String key, int value) {
        write(c, key, value);
    }

    public static void saveIntPref(String key, int value) {
        Context c = null;
        write(c, key, value);
    }

    public static void savePboxNewChannelId(Context c, String value) {
        write(c, "pref_pbox_new_channel_id", value);
    }

    public static void savePboxReminderChannel(Context c, String value) {
        write(c, "pref_pbox_reminder_channel", value);
    }

    public static void savePrivacyAccount(Context c, String p1) {
        write(c, "pref_privacy_account", p1);
    }

    public static void savePrivacyFlag(Context c, boolean value) {
        write(c, "pref_privacy_flag", value);
    }

    public static void savePrivacyRename(Context c, String value) {
        write(c, "pref_privacy_rename", value);
    }

    public static void savePrivacyValue(Context c, String value) {
        write(c, "pref_privacy_value", value);
    }

    public static void saveSafetyFaction(int value) {
        Context c = null;
        write(c, "pref_safety_faction", value);
    }

    public static void saveScoreFlag(Context c, boolean value) {
        write(c, "pref_score_flag", value);
    }

    public static void saveSkinConfigFlag(Context c, boolean value) {
        write(c, "pref_skin_config_flag", value);
    }

    public static void saveStringPref(String key, String value, String suffix) {
        Context c = null;
        write(c, suffixed(key, suffix), value);
    }

    public static void saveTestChannelId(Context c, String value) {
        write(c, "pref_test_channel_id", value);
    }

    public static void saveThemeUpdateTime(long value) {
        Context c = null;
        write(c, "pref_theme_update_time", value);
    }

    public static boolean sendBubbleColorVelrodexKey(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_send_bubble_color_velrodex_key", suffix), readBoolean(c, "pref_send_bubble_color_velrodex_key", false));
    }

    public static void setAppTtsLanguage(Context c, String p1, String value) {
        write(c, "pref_app_tts_language", value);
    }

    public static void setAutoForwardPhone(Context c, String value) {
        write(c, "pref_auto_forward_contact_phone", value);
    }

    public static void setAutoForwardContactType(Context c, String value) {
        write(c, "pref_auto_forward_contact_type", value);
    }

    public static void setAutoForwardedEnabled(Context c, boolean p1) {
        forwardPrefs(c).edit().putBoolean(AppSettings.KEY_AUTO_FORWARD_ENABLED, p1).apply();
    }

    public static void setBackupLcidWebId(String value) {
        Context c = null;
        write(c, "pref_backup_lcid_web_id", value);
    }

    public static void setBackupPboxDiffTable(String value) {
        Context c = null;
        write(c, "pref_backup_pbox_diff_table", value);
    }

    public static void setBackupPboxId(long value) {
        Context c = null;
        write(c, "pref_backup_pbox_id", value);
    }

    public static void setBackupScheduleTime(long value) {
        Context c = null;
        write(c, "pref_backup_schedule_time", value);
    }

    public static void setBlacklist(Context c, String value) {
        write(c, "pref_blacklist", value);
    }

    public static void setBlacklistAccountName(Context c, String name) {
        write(c, "pref_blacklist_account_name", name);
    }

    public static void setBooleanPref(String key, boolean value) {
        Context c = null;
        write(c, key, value);
    }

    public static void setBtBoolean(String suffix, boolean value) {
        Context c = null;
        write(c, suffixed("pref_bt_boolean", suffix), value);
    }

    /** The device (push token) was uploaded for the logged-in account. */
    public static boolean isDeviceTokenUpdated(Context c) {
        return readBoolean(c, "pref_device_token_updated", false);
    }

    public static void setDeviceTokenUpdated(Context c, boolean updated) {
        write(c, "pref_device_token_updated", updated);
    }

    /** Addresses kept to be added to the recipients of a downloaded MMS (';'-separated); null when none. */
    public static String[] getCachedArray() {
        Context c = null;
        String v = readString(c, "pref_cached_array", null);
        return v == null || v.isEmpty() ? null : v.split(";");
    }

    public static void setCachedFlag(String value) {
        Context c = null;
        write(c, "pref_cached_flag", value);
    }

    public static void setChannelLimitFlag(Context c) {
        write(c, "pref_channel_limit_flag", true);
    }

    public static void setContactPictureInTitle(Context c, String suffix, boolean value) {
        write(c, suffixed("pref_contact_picture_in_title", suffix), value);
    }

    public static void setConversationSplitLine(Context c, boolean value) {
        write(c, "pref_conversation_split_line", value);
    }

    public static void setCovTabMenuItemList(Context c, String value) {
        write(c, "pref_cov_tab_menu_item_list", value);
    }

    public static void setCustomChannelId(Context c, String suffix, String suffix2) {
        write(c, suffixed("pref_custom_channel_id", suffix), true);
    }

    public static void setCustomSkinAddress(Context c, String value) {
        write(c, "pref_custom_skin_address", value);
    }

    public static void setDebugMode(Context c, boolean value) {
        write(c, "pref_debug_mode", value);
    }

    public static void setDeviceName(Context c, String value) {
        write(c, "pref_device_name", value);
    }

    public static void setDeviceUpload(Context c, boolean value) {
        write(c, "pref_device_upload", value);
    }

    public static void setDiffTableKey(String p0) {
        Context c = null;
        write(c, "pref_diff_table_key", p0);
    }

    public static void setDisplayPicType(Context c, int value) {
        write(c, "pref_display_pic_type", value);
    }

    public static void setDutilLastAndEnable(Context c, Boolean p1, long value) {
        write(c, "pref_dutil_last_and_enable", value);
    }

    public static void setEmptyChannelId(Context c, String value) {
        write(c, "pref_empty_channel_id", value);
    }

    public static void setEnableDisableIndex(Context c, String suffix, int value) {
        write(c, suffixed("pref_enable_disable_index", suffix), value);
    }

    public static void setEnableNotifications(Context c, String suffix, int value) {
        write(c, suffixed("pref_key_enable_notifications", suffix), value);
    }

    public static void setEnabledForPrefix(Context c, String suffix, boolean value) {
        write(c, suffixed("pref_enabled_for_prefix", suffix), value);
    }

    public static void setFilterPhoneEnabled(Context c, boolean value) {
        write(c, "pref_filter_phone_enabled", value);
    }

    public static void setFollowSysDarkTheme(boolean value) {
        Context c = null;
        write(c, followSysDarkThemeKey, value);
    }

    public static void setFullEditorFont(Context c, String p1, String value) {
        write(c, "pkey_full_editor_font", value);
    }

    public static void setFullEditorFontColor(Context c, String p1, int value) {
        write(c, "pkey_full_editor_font_color", value);
    }

    public static void setGlobalFlag(Context c, boolean value) {
        write(c, "pref_global_flag", value);
    }

    public static void setGroupType(String suffix, String value) {
        Context c = null;
        write(c, suffixed("pref_group_type", suffix), value);
    }

    public static void setGuideDrawer(boolean value) {
        Context c = null;
        write(c, "pref_guide_drawer", value);
    }

    public static void setGuideDrawerToggle(boolean value) {
        Context c = null;
        write(c, "pref_guide_drawer_toggle", value);
    }

    public static void setGuideShown(Context c, boolean value) {
        write(c, "pref_guide_shown", value);
    }

    public static void setHcMac(Context c, String value) {
        write(c, "pref_hc_mac", value);
    }

    public static void setKeyList(String[] value) {
        Context c = null;
        write(c, "pref_key_list", value);
    }

    public static void setLabelBadgeShown(boolean value) {
        Context c = null;
        write(c, "pref_label_badge_shown", value);
    }

    public static void setLastEmojiList(String value) {
        Context c = null;
        write(c, "pref_last_emoji_list", value);
    }

    public static void setLastLinkLong(Context c, long value) {
        write(c, "pref_last_link_long", value);
    }

    public static void setLastRecordTime(Context c) {
        write(c, "pref_last_record_time", true);
    }

    public static void setLastRepeatUpdateTime(Context c, long value) {
        write(c, "pref_last_repeat_update_time", value);
    }

    public static void setLastTimeMillis(long value) {
        Context c = null;
        write(c, "pref_last_time_millis", value);
    }

    public static void setLoadPushMessageTime(Context c, long value) {
        write(c, "pref_load_push_message_time", value);
    }

    public static void setLockTactileFeedback(Context c, boolean value, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        write(c, suffixed("pref_lock_tactile_feedback", mode == PrivacyMode.PRIV ? "priv" : null), value);
    }

    public static void setLockType(Context c, String value) {
        write(c, PKEY_LOCK_TYPE, value);
    }

    /** The app lock PIN (lock type "2"). */
    public static void setLockPin(Context c, String pin) {
        write(c, "pref_lock_pin", pin);
    }

    /** The privacy box PIN (privacy lock type "2"). */
    public static void setPrivacyPin(Context c, String pin) {
        write(c, "pref_privacy_pin", pin);
    }

    public static void clearNumPin(Context c) {
        write(c, "pref_lock_pin", null);
    }

    /** Drops the privacy box PIN (what setPrivacyPin stores). */
    public static void clearPrivacyLock(Context c) {
        write(c, "pref_privacy_pin", null);
    }

    /** Custom title / text of privacy box notifications, as PrivacyBoxSettingsFragment stores them. */
    public static String getPrivacyNotificationTitle(Context c) {
        return privacyPrefs(c).getString(PRIVACY_NOTIFICATION_TITLE_KEY, "");
    }

    public static String getPrivacyNotificationMessage(Context c) {
        return privacyPrefs(c).getString(PRIVACY_NOTIFICATION_MESSAGE_KEY, "");
    }

    /** Whether pin matches the stored PIN of the app lock (DEFAULT) or the privacy box (PRIV). */
    public static boolean checkPrivacyPin(Context c, String pin, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        String stored = storedPin(c, mode);
        return !stored.isEmpty() && stored.equals(pin);
    }

    /** The stored PIN of the app lock (DEFAULT) or the privacy box (PRIV); "" when none is set. */
    private static String storedPin(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return readString(c, mode == PrivacyMode.PRIV ? "pref_privacy_pin" : "pref_lock_pin", "");
    }

    /** Length of the stored PIN of the app lock (DEFAULT) or the privacy box (PRIV); 0 when none is set. */
    public static int getPinLength(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return storedPin(c, mode).length();
    }

    public static void setLockDeadline(Context c, long deadline) {
        write(c, "pref_lock_deadline", deadline);
    }

    /** Key feedback of the lock screens, as setLockTactileFeedback stores it. */
    public static boolean isVibrateEnabled(Context c, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        return readBoolean(c, suffixed("pref_lock_tactile_feedback", mode == PrivacyMode.PRIV ? "priv" : null), false);
    }

    public static void setLockVisiblePattern(Context c, boolean value, com.velrodex.sms.util.AppPrefs.PrivacyMode mode) {
        write(c, suffixed("pref_lock_visible_pattern", mode == PrivacyMode.PRIV ? "priv" : null), value);
    }

    public static void setLogErrorEnabled(Context c, Boolean value) {
        write(c, "pref_log_error_enabled", value);
    }

    public static void setMac(Context c, String value) {
        write(c, "pref_mac", value);
    }

    public static void setMacAddress(Context c, String value) {
        write(c, "pref_mac_address", value);
    }

    public static void setMainGuideShown(Context c, boolean value) {
        write(c, "pref_main_guide_shown", value);
    }

    public static void setMarkChannelId(Context c, String value) {
        write(c, "pref_mark_channel_id", value);
    }

    public static void setMessageCounterStyle(Context c, String suffix, int value) {
        write(c, suffixed("pref_message_counter_style", suffix), value);
    }

    public static void setMessageInterceptionIcon(boolean value) {
        Context c = null;
        write(c, "pref_message_interception_icon", value);
    }

    public static void setMessageUrlPreview(Context c, boolean value) {
        write(c, "pref_message_url_preview_switch", value);
    }

    public static void setMmsSignatureEnabled(boolean p0, String p1) {
        Context c = null;
        write(c, suffixed("pref_enable_mms_signature", p1), p0);
    }

    public static void setMsString(Context c, String value) {
        write(c, "pref_ms_string", value);
    }

    public static void setMsgRecycleSwitch(boolean value) {
        Context c = null;
        write(c, "pref_msg_recycle_switch", value);
    }

    public static void setMsgReminderChannelId(Context c, String value) {
        write(c, "pref_msg_reminder_channel_id", value);
    }

    public static void setNewChannelId(Context c, String value) {
        write(c, "pref_new_channel_id", value);
    }

    public static void setNewMainGuide(Context c, boolean value) {
        write(c, "pref_new_main_guide", value);
    }

    public static void setNewSkinConfigV60(Context c, boolean value) {
        write(c, "pref_new_skin_config_v60", value);
    }

    public static void setNotDisturbValue(String p0, String value) {
        Context c = null;
        write(c, "pref_not_disturb_value", value);
    }

    public static void setNotificationScreenOn(Context c, boolean value) {
        write(c, "notification_screenon", value);
    }

    public static void setNotificationsEnabled(Context c, boolean value) {
        write(c, "pref_notifications_enabled", value);
    }

    public static void setOldCopyDisabled(Context c, boolean value) {
        write(c, "pref_old_copy_disabled", value);
    }

    public static void setOpen(Context c, boolean value) {
        write(c, "pref_open", value);
    }

    public static void setOsFlag(Context c, boolean value) {
        write(c, osFlagKey, value);
    }

    public static void setPboxCustomChannelId(Context c, String suffix, String suffix2) {
        write(c, suffixed("pref_pbox_custom_channel_id", suffix), true);
    }

    public static void setPboxEmptyChannelId(Context c, String value) {
        write(c, "pref_pbox_empty_channel_id", value);
    }

    public static void setPboxSentChannelId(Context c, String value) {
        write(c, "pref_pbox_sent_channel_id", value);
    }

    /** Stores the preferred network and returns it. */
    public static int setPreferredNetwork(int network) {
        write(null, "pref_preferred_network", network);
        return network;
    }

    public static void setPrivAutoBackupHour(Context c, Integer value) {
        write(c, "pref_priv_auto_backup_hour", value);
    }

    public static void setPrivAutoBackupMinute(Context c, Integer value) {
        write(c, "pref_priv_auto_backup_minute", value);
    }

    public static void setPrivAutoBackupValidDate(Context c, String value) {
        write(c, "pref_priv_auto_backup_valid_date", value);
    }

    public static void setPrivacyGuideCompleted(Context c, boolean value) {
        write(c, "pref_privacy_guide_completed", value);
    }

    public static void setPrivacyLockType(Context c, String value) {
        write(c, "pref_privacy_lock_type", value);
    }

    public static void setPrivacyLockVisible(Context c, boolean value) {
        write(c, "pref_privacy_lock_visible", value);
    }

    public static void setPrivacyMoveReturn(Context c, boolean value) {
        write(c, "pref_privacy_move_return", value);
    }

    public static void setPrivacySyncInit(Context c, boolean value) {
        write(c, "pref_privacy_sync_init", value);
    }

    public static void setPrivacyTnFlag(Context c, boolean value) {
        write(c, "pref_privacy_tn_flag", value);
    }

    public static void setPrivacyUseLock(Context c, boolean value) {
        write(c, "pref_privacy_use_lock", value);
    }

    /** The signature text (SignaturePreference, SIM 1); getSigText reads it. */
    public static void setPrivateMmsChannel(String text, String suffix) {
        Context c = null;
        write(c, suffixed("pref_sig_text", suffix), text);
    }

    /** The SIM 2 signature text (SignaturePreference); getAuPref reads it. */
    public static void savePrefForSender(Context c, String suffix, String text) {
        write(c, suffixed("pref_au_pref", suffix), text);
    }

    public static void setPublicDiffEnable(boolean value) {
        Context c = null;
        write(c, "pref_public_diff_enable", value);
    }

    public static void setRecycleBadgeShown(boolean value) {
        Context c = null;
        write(c, "pref_recycle_badge_shown", value);
    }

    public static void setReleaseNotesRead(Context c, boolean value) {
        write(c, "pref_read_release_notes", value);
    }

    public static void setReminderChannelId(Context c, String value) {
        write(c, "pref_reminder_channel_id", value);
    }

    public static void setRemoteSmsCheckTime(Context c, long value) {
        write(c, "pref_remote_sms_check_time", value);
    }

    public static void setRemoteSmsNotDisturbNotice(Context c, boolean value) {
        write(c, "pref_remote_sms_not_disturb_notice", value);
    }

    public static void setRpFlag(Context c, String suffix, boolean value) {
        write(c, suffixed("pref_rp_flag", suffix), value);
    }

    public static void setRsFlag(Context c, boolean value) {
        write(c, "pref_rs_flag", value);
    }

    public static void setSelectedValue(Context c, String value) {
        write(c, "pref_selected_value", value);
    }

    public static void setSentChannelId(Context c, String value) {
        write(c, "pref_sent_channel_id", value);
    }

    public static void setSessionFlag(boolean value) {
        Context c = null;
        write(c, "pref_session_flag", value);
    }

    public static void setShowHiddenContacts(Context c, boolean value) {
        write(c, "pref_show_hidden_contacts", value);
    }

    public static void setSilentChannelId(Context c, String value) {
        write(c, "pref_silent_channel_id", value);
    }

    public static void setSilentChannelId2(Context c, String value) {
        write(c, "pref_silent_channel_id2", value);
    }

    public static void setSim2MmsSignatureEnabled(boolean p0, String p1) {
        Context c = null;
        write(c, suffixed("pref_sim2_enable_mms_signature", p1), p0);
    }

    public static void setSkinType(Context c, String value) {
        write(c, "pref_skin_type", value);
    }

    public static void setStatusEnabled(Context c, boolean value) {
        write(c, "pref_status_enabled", value);
    }

    public static void setSyncState(Context c, String value) {
        write(c, "pref_sync_state", value);
    }

    public static void setTempUnlockTime(Context c, long value) {
        write(c, "pref_temp_unlock_time", value);
    }

    public static void setTextCounterMode(Context c, String suffix, int value) {
        write(c, suffixed("pref_text_counter_mode", suffix), value);
    }

    public static void setThemeStyle(Context c, String suffix, int value) {
        write(c, suffixed("pkey_theme_style", suffix), value);
    }

    public static void setThemeValue(Context c, String value) {
        write(c, "pref_theme_value", value);
    }

    public static void setTlEnabled(Context c, String suffix, boolean value) {
        write(c, suffixed("pref_tl_enabled", suffix), value);
    }

    public static void setTtsEngine(Context c, String value) {
        write(c, "pref_tts_engine", value);
    }

    public static void setTtsPitch(Context c, float value) {
        write(c, "pref_tts_pitch", value);
    }

    public static void setTtsSpeed(Context c, float value) {
        write(c, "pref_tts_speed", value);
    }

    public static void setTtsStopReading(Context c, String value) {
        write(c, "pref_tts_stop_reading", value);
    }

    public static void setTtsVolume(Context c, float value) {
        write(c, "pref_tts_volume", value);
    }

    public static void setUmValue(Context c, String suffix, String suffix2) {
        write(c, suffixed("pref_um_value", suffix), true);
    }

    public static void setUuBoolean(boolean value) {
        Context c = null;
        write(c, "pref_uu_boolean", value);
    }

    public static void setVoiceSetting(String value) {
        Context c = null;
        write(c, "pref_voice_setting", value);
    }

    public static boolean shouldAutoOpenUrl(String p0) {
        Context c = null;
        return readBoolean(c, "pref_auto_open_url", false);
    }

    public static boolean shouldShowThreadCounter(Context c) {
        return readBoolean(c, "pref_show_threadmessages_counter", false);
    }

    public static boolean shouldShowWebLink(boolean defaultValue) {
        Context c = null;
        return readBoolean(c, "pref_show_web_link", defaultValue);
    }

    /** The MMS settings screen's framework choice (pref_mms_framework1) is "system". */
    public static boolean shouldUseSystemMmsNetwork() {
        return "system".equalsIgnoreCase(getMmsFramework());
    }

    public static boolean showWidgetName(Context c) {
        return readBoolean(c, "widget_show_name", widgetShowNameDef);
    }

    public static boolean smsCounterKey(Context c, String suffix) {
        return readBoolean(c, suffixed("pref_sms_counter_key", suffix), readBoolean(c, "pref_sms_counter_key", false));
    }

    public static int toCdmaFormat(int defaultValue) {
        Context c = null;
        return readInt(c, "pref_to_cdma_format", defaultValue);
    }

    public static void unregisterPrefListener(Context c, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(c).unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static boolean useAlertNotification(Context c) {
        return readBoolean(c, "pref_alert_notification", false);
    }

    public static String wearQuickSuggestionKey(Context c, String suffix) {
        return readString(c, suffixed("pref_wear_device_quick_suggestion", suffix), readString(c, "pref_wear_device_quick_suggestion", ""));
    }

    /** Which lock a setting belongs to: the app lock or the privacy box. */
    public enum PrivacyMode {
        DEFAULT, PRIV
    }


    /** The auto-forward screen keeps its values in the file named by the phone prefs name, when there is one. */
    private static SharedPreferences forwardPrefs(Context c) {
        Context context = c != null ? c : MmsApp.getAppContext();
        String name = AppSettings.getPhonePrefsName(context);
        return name.isEmpty() ? prefs(context) : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences prefs(Context c) {
        return PreferenceManager.getDefaultSharedPreferences(c != null ? c : MmsApp.getAppContext());
    }

    /** Key of a per-conversation/per-suffix value: the base key when the suffix is empty. */
    public static String suffixed(String key, String suffix) {
        return suffix == null || suffix.isEmpty() ? key : key + "_" + suffix;
    }

    public static Object raw(Context c, String key) {
        return prefs(c).getAll().get(key);
    }

    public static boolean readBoolean(Context c, String key, boolean def) {
        Object v = raw(c, key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof String) return "true".equalsIgnoreCase((String) v) || "1".equals(v);
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        return def;
    }

    public static String readString(Context c, String key, String def) {
        Object v = raw(c, key);
        return v != null ? String.valueOf(v) : def;
    }

    public static int readInt(Context c, String key, int def) {
        Object v = raw(c, key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try { return Integer.parseInt(((String) v).trim()); } catch (NumberFormatException e) { return def; }
        }
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        return def;
    }

    public static long readLong(Context c, String key, long def) {
        Object v = raw(c, key);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof String) {
            try { return Long.parseLong(((String) v).trim()); } catch (NumberFormatException e) { return def; }
        }
        return def;
    }

    public static float readFloat(Context c, String key, float def) {
        Object v = raw(c, key);
        if (v instanceof Number) return ((Number) v).floatValue();
        if (v instanceof String) {
            try { return Float.parseFloat(((String) v).trim()); } catch (NumberFormatException e) { return def; }
        }
        return def;
    }

    public static void write(Context c, String key, Object value) {
        SharedPreferences.Editor ed = prefs(c).edit();
        if (value == null) ed.remove(key);
        else if (value instanceof Boolean) ed.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) ed.putInt(key, (Integer) value);
        else if (value instanceof Long) ed.putLong(key, (Long) value);
        else if (value instanceof Float) ed.putFloat(key, (Float) value);
        else ed.putString(key, String.valueOf(value));
        ed.apply();
    }

    /** From Android 4.4 only the default SMS app stores the SMS it receives. */
    public static boolean shouldWriteSms(Context c) {
        return c.getPackageName().equals(android.provider.Telephony.Sms.getDefaultSmsPackage(c));
    }

    public static boolean isPopupForAll(Context c) {
        return readBoolean(c, "pref_popup_for_all", true);
    }

    public static boolean isNewNotificationStyle(Context c) {
        return readBoolean(c, "pref_new_notification_style", false);
    }

    public static boolean isHcMmsDownloadEnabled(Context c) {
        return readBoolean(c, "pkey_hcmms_auto_download", false);
    }

    /** Keeps the state of the message at uri (0 when just stored). */
    public static void markMessageState(Context c, android.net.Uri uri, int state) {
        if (uri != null) {
            write(c, "msg_state_" + uri.getLastPathSegment(), state);
        }
    }

    /** Debug switch: take the country from the locale instead of the SIM (PhoneNumbers.getCountry). */
    public static boolean isUseLocalCountry(Context c) {
        return readBoolean(c, "pref_debug_use_local_country", false);
    }

    /** The country PhoneNumbers last resolved, kept for when SIM and locale give none. */
    public static String getConfigCountry(Context c) {
        return readString(c, "pref_config_country", null);
    }

    public static void setConfigCountry(Context c, String country) {
        write(c, "pref_config_country", country);
    }

    /** Numbers of the own country shown as bare national numbers (as for RU/KZ). */
    public static boolean isAlternateNumberFormat(Context c) {
        return readBoolean(c, "pref_alternate_number_format", false);
    }

    /**
     * The account filter of the contact list: account name -> checked; null when the user never
     * set it (every account counts). Kept as the two sets of checked and unchecked names.
     */
    public static java.util.HashMap<String, Boolean> getSelectedAccountContactsCache(Context c) {
        SharedPreferences p = prefs(c);
        if (!p.contains("pref_account_contacts_checked")) {
            return null;
        }
        java.util.HashMap<String, Boolean> selection = new java.util.HashMap<>();
        for (String name : p.getStringSet("pref_account_contacts_unchecked", new java.util.HashSet<String>())) {
            selection.put(name, false);
        }
        for (String name : p.getStringSet("pref_account_contacts_checked", new java.util.HashSet<String>())) {
            selection.put(name, true);
        }
        return selection;
    }

    public static void saveSelectedAccountContacts(Context c, Map<String, Boolean> selection) {
        java.util.Set<String> checked = new java.util.HashSet<>();
        java.util.Set<String> unchecked = new java.util.HashSet<>();
        for (Map.Entry<String, Boolean> entry : selection.entrySet()) {
            (Boolean.TRUE.equals(entry.getValue()) ? checked : unchecked).add(entry.getKey());
        }
        prefs(c).edit().putStringSet("pref_account_contacts_checked", checked)
                .putStringSet("pref_account_contacts_unchecked", unchecked).apply();
    }

    public static void resetSelectedAccountContacts(Context c) {
        prefs(c).edit().remove("pref_account_contacts_checked").remove("pref_account_contacts_unchecked").apply();
    }

    /** Set when the participants need a resync (ParticipantDao.resyncParticipants), cleared by the sync. */
    public static boolean isOsFlagEnabled(Context c) {
        return readBoolean(c, osFlagKey, false);
    }

    /** The contact groups chosen in the group list (group id -> shown), as JSON. */
    public static String getGroupSyContactsJson(Context c) {
        return readString(c, "pref_group_sync_contacts_json", null);
    }

    public static void setGroupSyContactsJson(Context c, String json) {
        write(c, "pref_group_sync_contacts_json", json);
    }

    /** Ringtone uri chosen for a contact group (GroupManagerFragment2), keyed by the group id; "" when none. */
    public static String getGroupMemberRinging(Context c, String groupId) {
        return readString(c, suffixed("pref_group_ringing", groupId), "");
    }

    public static void setGroupMemberRinging(Context c, String groupId, String uri) {
        write(c, suffixed("pref_group_ringing", groupId), uri);
    }

    /** Notification privacy mode (a privacy_mode_values entry) of a contact group; null when unset. */
    public static String getGroupNotifPrivacyMode(Context c, String groupId) {
        return readString(c, suffixed("pref_group_notif_privacy_mode", groupId), null);
    }

    public static void setGroupNotifPrivacyMode(Context c, String groupId, String mode) {
        write(c, suffixed("pref_group_notif_privacy_mode", groupId), mode);
    }

    /** Whether the recipient picker marks the contacts kept in the privacy box. */
    public static boolean isContactPrivacyEnabled(Context c) {
        return readBoolean(c, "pref_contact_privacy_enabled", false);
    }

    /** The recipient picker's one-time guide: true until it has been shown. */
    public static boolean isGuideContactEnabled(Context c) {
        return readBoolean(c, "pref_guide_contact", true);
    }

    public static void setGuideContact(Context c, boolean show) {
        write(c, "pref_guide_contact", show);
    }

    /** The flag isHideContactEnabled reads. */
    public static void setHideContactFlag(Context c, boolean hide) {
        write(c, "PREF_KEY_HIDE_CONTACT", hide);
    }

    /** The flag isOnlyShowMobile reads. */
    public static void setOnlyShowMobile(Context c, boolean only) {
        write(c, "pref_only_show_mobile", only);
    }
}
