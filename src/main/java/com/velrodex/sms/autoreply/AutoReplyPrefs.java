/*
 * Stores and reads auto-reply settings through static accessors over the default SharedPreferences
 * from CommonUtils, plus a separate preferences file that maps phone numbers to reply timestamps.
 * Each setter commits one key synchronously, and each getter supplies its own default when the key
 * is absent. Pair lists are serialized with PairList and AppUtils.addPrefix on write, and restored
 * with AppUtils.unwrapStyle on read. isInAutoReplyTime combines the enabled flag with the schedule
 * string from getScheduleTime. getReplyText falls back to a resource string only while the
 * first-setting flag is true or absent.
 */
package com.velrodex.sms.autoreply;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.PairList;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AutoReplyPrefs {

    /**
     * Prepended by buildTxtKey, so the text "hi" becomes the key "txt key:hi".
     */
    private static final String TXT_KEY_PREFIX = "txt key:";
    public static final String REPLY_TEXT_PREF = "pref_auto_reply";
    private static final String REPLY_LIST_PREF = "pref_auto_reply_list";
    private static final String REPLY_TYPE_PREF = "pref_auto_reply_type";
    private static final String REPLY_CONTACTS_PREF = "pref_auto_reply_contacts";
    private static final String REPLY_TXT_KEY_PREF = "pref_auto_reply_txt_key";
    /**
     * These codes are indexes into the auto_reply_type_txt string array in getReplyTypeName, so
     * their order must match that array. TYPE_CONTACTS is the default returned by getReplyType.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CONTACTS = 1;
    public static final int TYPE_KEYWORD = 2;
    /**
     * DEFAULT_FLAG_A is the fallback for isOpen, getFlag, isNoDisturb and isFirstOpen.
     * DEFAULT_FLAG_B is the fallback for isCarReply, and DEFAULT_FLAG_C is the fallback for
     * isTxtInbox.
     */
    public static final boolean DEFAULT_FLAG_A = false;
    public static final boolean DEFAULT_FLAG_B = false;
    public static final boolean DEFAULT_FLAG_C = true;
    public static final String ENABLED_PREF = "pref_auto_reply_open";
    public static final String SHOW_NOTIFICATION_PREF = "pref_auto_reply_show_notification";
    private static final String FIRST_SETTING_PREF = "pref_auto_txt_frist_setting";
    private static final String POLLING_TIME_PREF = "pref_auto_reply_polling_time";
    private static final String COUNT_PREF = "pref_auto_reply_count";
    public static final String TXT_INBOX_PREF = "pref_auto_reply_txt_inbox";
    private static final String PHONE_POLLING_TIME_PREF = "pref_auto_reply_phone_polling_time";
    private static final String PHONE_TXT_SET_PREF = "pref_auto_reply_phonetxt_set";
    private static final String FIRST_OPEN_PREF = "pref_auto_reply_frist_open";
    public static final String CAR_REPLY_PREF = "pref_car_auto_reply";
    public static final String CAR_TXT_INBOX_PREF = "pref_car_auto_reply_txt_inbox";
    public static final String CAR_TAG_PREF = "pref_car_auto_reply_tag";
    public static final String NO_DISTURB_PREF = "pref_no_disturb";
    /**
     * Name of the separate preferences file. Its keys are raw phone strings and its values are the
     * long times written by savePhoneReplyTime.
     */
    private static final String PHONE_REPLY_TIME_FILE = "phone_auto_reply_time";

    public static void setContacts(Context context, List<ArrowPair> pairList) {
        // Serialized as PairList.toString wrapped by addPrefix. getContacts reverses this with
        // unwrapStyle, so both sides must keep using the same pair format.
        CommonUtils.getDefaultPreferences(context).edit().putString(REPLY_CONTACTS_PREF, AppUtils.addPrefix(new PairList(pairList).toString())).commit();
    }

    public static void setCount(Context context, long count) {
        CommonUtils.getDefaultPreferences(context).edit().putLong(COUNT_PREF, count).commit();
    }

    public static void setPollingTime(Context context, long pollingTime) {
        CommonUtils.getDefaultPreferences(context).edit().putLong(POLLING_TIME_PREF, pollingTime).commit();
    }

    public static void setOpen(Context context, boolean open) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(ENABLED_PREF, open).commit();
    }

    public static void setShowNotification(Context context, boolean value) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(SHOW_NOTIFICATION_PREF, value).commit();
    }

    public static void setReplyText(Context context, String text) {
        CommonUtils.getDefaultPreferences(context).edit().putString(REPLY_TEXT_PREF, text).commit();
    }

    public static void setTxtInbox(Context context, boolean inbox) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(TXT_INBOX_PREF, inbox).commit();
    }


    public static void setTxtKey(Context context, String key) {
        CommonUtils.getDefaultPreferences(context).edit().putString(REPLY_TXT_KEY_PREF, key).commit();
    }

    public static void setReplyList(Context context, List<ArrowPair> pairList) {
        // Same encoding as setContacts, and read back by getReplyList.
        CommonUtils.getDefaultPreferences(context).edit().putString(REPLY_LIST_PREF, AppUtils.addPrefix(new PairList(pairList).toString())).commit();
    }

    public static void setReplyType(Context context, int type) {
        CommonUtils.getDefaultPreferences(context).edit().putInt(REPLY_TYPE_PREF, type).commit();
    }

     public static void setCarReply(Context context, boolean open) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(CAR_REPLY_PREF, open).commit();
    }

    public static void setCarReplyTag(Context context, boolean open) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(CAR_TAG_PREF, open).commit();
    }

    public static void setCarTxtInbox(Context context, String carTxtInbox) {
        CommonUtils.getDefaultPreferences(context).edit().putString(CAR_TXT_INBOX_PREF, carTxtInbox).commit();
    }

    /**
     * Uses the application context instead of a parameter and returns the commit result. The
     * method only ever writes true, and isFirstOpen reads false until it does.
     */
    public static boolean markFirstOpen() {
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit().putBoolean(FIRST_OPEN_PREF, true).commit();
    }

    /**
     * Returns whether the commit succeeded. Storing false here makes getReplyText stop supplying
     * the resource default.
     */
    public static boolean setFirstSetting(Context context, boolean firstSetting) {
        return CommonUtils.getDefaultPreferences(context).edit().putBoolean(FIRST_SETTING_PREF, firstSetting).commit();
    }

    public static void setNoDisturb(Context context, boolean noDisturbValue) {
        CommonUtils.getDefaultPreferences(context).edit().putBoolean(NO_DISTURB_PREF, noDisturbValue).commit();
    }

    /**
     * The number string is used verbatim as the key, so differently formatted versions of one
     * number are stored as separate entries.
     */
    public static boolean savePhoneReplyTime(String phone, long time) {
        return AppUtils.getPrefs(MmsApp.getAppContext(), PHONE_REPLY_TIME_FILE).edit().putLong(phone, time).commit();
    }

    public static void setPhonePollingTime(Context context, long phonePollingTime) {
        CommonUtils.getDefaultPreferences(context).edit().putLong(PHONE_POLLING_TIME_PREF, phonePollingTime).commit();
    }

    public static void setPhoneTxtSet(Context context, Set<String> values) {
        CommonUtils.getDefaultPreferences(context).edit().putStringSet(PHONE_TXT_SET_PREF, values).commit();
    }

    /**
     * Removes every per-number time at once, so getPhoneReplyTime returns 0 for all numbers
     * afterwards.
     */
    public static void clearPhoneReplyTimes() {
        AppUtils.getPrefs(MmsApp.getAppContext(), PHONE_REPLY_TIME_FILE).edit().clear().commit();
    }


    /**
     * Only builds the string; nothing in this class stores it. setTxtKey is a separate call.
     */
    public static String buildTxtKey(String txt) {
        return TXT_KEY_PREFIX + txt;
    }

    public static List<ArrowPair> getContacts(Context context) {
        // An empty string is the default when nothing was saved, and it is still handed to
        // PairList to parse.
        String storedContacts = CommonUtils.getDefaultPreferences(context).getString(REPLY_CONTACTS_PREF, "");
        return new PairList(AppUtils.unwrapStyle(storedContacts), 1).getPairs();
    }

    public static long getCount(Context context) {
        return CommonUtils.getDefaultPreferences(context).getLong(COUNT_PREF, 0);
    }

    public static long getPollingTime(Context context) {
        return CommonUtils.getDefaultPreferences(context).getLong(POLLING_TIME_PREF, 0);
    }

    /**
     * Returns the schedule as "flag;startHour;startMin;endHour;endMin"; without a stored value
     * the window runs from now to one hour later.
     */
    public static String getScheduleTime(Context context) {
        // The key must exist and be non-empty, so a stored empty string also takes the fallback
        // branch.
        SharedPreferences sp = CommonUtils.getDefaultPreferences(context);
        if (sp.contains("pref_schedule_time_auto_reply") && !TextUtils.isEmpty(sp.getString("pref_schedule_time_auto_reply", ""))) {
            return sp.getString("pref_schedule_time_auto_reply", "");
        } else {
            Calendar calendar = Calendar.getInstance();
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int curMin = calendar.get(Calendar.MINUTE);

            // The clone lets the one-hour addition leave the current time unchanged. Calendar
            // carries the wrap, so 23:30 gives an end of 0:30, producing "…;23;30;0;30".
            Calendar oneHourLater = (Calendar) calendar.clone();
            oneHourLater.add(Calendar.HOUR_OF_DAY, +1);
            int hourLater = oneHourLater.get(Calendar.HOUR_OF_DAY);
            int minLater = oneHourLater.get(Calendar.MINUTE);

            // The first field is AppPrefs.callWaitingFlag as it stands. isInAutoReplyTime reads it
            // with Boolean.valueOf.
            return AppPrefs.callWaitingFlag + ";" + curHour + ";" + curMin + ";" + hourLater + ";" + minLater;
        }
    }

    public static String getReplyText(Context context) {
        // When first-setting is false and no text was ever stored, the method returns null, so
        // callers must handle null.
        String defaultText = null;
        if (isFirstSetting(context)) {
            defaultText = context.getString(ResourceIds.StringRes.default_txt_auto_reply);
        }
        return CommonUtils.getDefaultPreferences(context).getString(REPLY_TEXT_PREF, defaultText);
    }

    public static String getTxtKey(Context context) {
        return CommonUtils.getDefaultPreferences(context).getString(REPLY_TXT_KEY_PREF, null);
    }

    public static List<ArrowPair> getReplyList(Context context) {
        String storedList = CommonUtils.getDefaultPreferences(context).getString(REPLY_LIST_PREF, "");
        return new PairList(AppUtils.unwrapStyle(storedList), 1).getPairs();
    }

    public static int getReplyType(Context context) {
        // TYPE_CONTACTS is returned when no type has been stored.
        return CommonUtils.getDefaultPreferences(context).getInt(REPLY_TYPE_PREF, TYPE_CONTACTS);
    }

    public static String getReplyTypeName(Context context) {
        int type = getReplyType(context);
        // The stored type is used directly as an array index. A value outside the array's length
        // throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(ResourceIds.ArrayRes2.auto_reply_type_txt)[type];
    }

    /**
     * Reads the tag flag, which defaults to true, and the inbox text. With the flag on, the result
     * is start tag + " " + text + " " + end tag; otherwise it is the inbox text alone.
     */
    public static String getCarReplyText() {
        boolean carReplyTag = isCarReplyTag(MmsApp.getAppContext());
        String carTxtInbox = AutoReplyPrefs.getCarTxtInbox(MmsApp.getAppContext());
        if (carReplyTag) {
            String carReplyStartTag = MmsApp.getAppContext().getString(ResourceIds.StringRes.carmode_autoreply_start_tag);
            String carReplyEndTag = MmsApp.getAppContext().getString(ResourceIds.StringRes.carmode_autoreply_end_tag);
            return carReplyStartTag + " " + carTxtInbox + " " + carReplyEndTag;
        } else {
            return carTxtInbox;
        }
    }

    public static boolean isCarReplyTag(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(CAR_TAG_PREF, true);
    }

    public static String getCarTxtInbox(Context context) {
        // The resource default is looked up on every call, even when a value is stored.
        return CommonUtils.getDefaultPreferences(context).getString(CAR_TXT_INBOX_PREF, context.getResources().getString(ResourceIds.StringRes.pre_car_autoreply_normal_str));
    }


    /**
     * Returns 0 for a number that has never been saved or that was cleared by
     * clearPhoneReplyTimes.
     */
    public static long getPhoneReplyTime(String phone) {
        return AppUtils.getPrefs(MmsApp.getAppContext(), PHONE_REPLY_TIME_FILE).getLong(phone, 0);
    }

    public static long getPhonePollingTime(Context context) {
        return CommonUtils.getDefaultPreferences(context).getLong(PHONE_POLLING_TIME_PREF, 0);
    }

    public static Set<String> getPhoneTxtSet(Context context) {
        // Supplies a fresh empty set when the key is absent.
        return CommonUtils.getDefaultPreferences(context).getStringSet(PHONE_TXT_SET_PREF, new HashSet<String>());
    }


    public static boolean isOpen(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(ENABLED_PREF, DEFAULT_FLAG_A);
    }

    public static boolean isShowNotification(Context context) {
        // This flag defaults to true and does not use the DEFAULT_FLAG constants.
        return CommonUtils.getDefaultPreferences(context).getBoolean(SHOW_NOTIFICATION_PREF, true);
    }


    public static boolean isTxtInbox(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(TXT_INBOX_PREF, DEFAULT_FLAG_C);
    }

    public static boolean isCarReply(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(CAR_REPLY_PREF, DEFAULT_FLAG_B);
    }


    /**
     * Generic reader for any boolean key, falling back to DEFAULT_FLAG_A (false).
     */
    public static boolean getFlag(Context context, String key){
        return CommonUtils.getDefaultPreferences(context).getBoolean(key, DEFAULT_FLAG_A);
    }

    public static boolean isNoDisturb(Context context) {
        return CommonUtils.getDefaultPreferences(context).getBoolean(NO_DISTURB_PREF, DEFAULT_FLAG_A);
    }


    public static boolean isFirstOpen() {
        return CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).getBoolean(FIRST_OPEN_PREF, DEFAULT_FLAG_A);
    }

    public static boolean isFirstSetting(Context context) {
        // Reads true until setFirstSetting(context, false) has been committed.
        return CommonUtils.getDefaultPreferences(context).getBoolean(FIRST_SETTING_PREF, true);
    }

    /**
     * Returns false as soon as auto-reply is disabled. Otherwise, when the schedule's first field
     * is "true", the result depends on whether the current clock time falls within start..end; any
     * other first field returns true.
     */
    public static boolean isInAutoReplyTime(Context context) {
        boolean flag = isOpen(context);
        if (!flag)
            return false;
        // Expects at least five ';'-separated fields. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and non-numeric hour or minute fields throw
        // NumberFormatException.
        String[] times = getScheduleTime(context).split(";");
        // Boolean.valueOf yields true only for "true" in any letter case. Any other text skips the
        // time check.
        boolean wifiSettingSchedule = Boolean.valueOf(times[0]);
        int startHour = Integer.valueOf(times[1]);
        int startMin = Integer.valueOf(times[2]);
        int endHour = Integer.valueOf(times[3]);
        int endMin = Integer.valueOf(times[4]);
        if (wifiSettingSchedule) {
            long curMilti = System.currentTimeMillis();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(curMilti);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            // Times are built unpadded, such as "9:5", and parsed as HH:mm onto the same base day.
            // Only hour and minute are therefore compared.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            try {
                flag = AppUtils.isDateInRange(format.parse((hour) + ":" + minute), format.parse((startHour) + ":" + startMin), format.parse((endHour) + ":" + endMin));
            } catch (ParseException e) {
                e.printStackTrace();

            }
            return flag;
        } else
            return flag;
    }
}
