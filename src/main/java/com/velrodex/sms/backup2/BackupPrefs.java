/*
 * Stores each account's backup settings in the app's shared preferences. Every key is the account
 * name from AppPrefs.getAccountName2 followed by a fixed suffix, so switching accounts switches
 * the whole set of values, and each setter uses commit, which finishes the write before returning.
 * Inbox and private-box choices are kept as a select-all flag, a select-part flag and
 * pipe-separated include and exclude number lists. The decision methods combine these with the
 * server level from MyInfoCache to tell whether a number or a box is to be backed up, and
 * rebuildBackupList turns the private-box choice into rows of the privacy provider's contact set.
 */
package com.velrodex.sms.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.privacy.PrivacyUtil;
import com.velrodex.sms.ui.privacy.PrivacyConversationAdapter;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class BackupPrefs {


    public final static int BACKUP_LIMIT = 30;

    /**
     * Each suffix below is appended to the account name to form the real key, so changing a suffix
     * leaves values saved under the old key unread.
     */
    public final static String AUTO_BACKUP_ENABLE_KEY = "_auto_backup_enable";

    public static final String TIMER_BACKUP_ENABLE_KEY = "_timer_backup_enable";

    public static final String RECENT_BACKUP_TIME_KEY = "_recent_backup_time";

    public static final String FIRST_BACKUP_KEY = "_is_first_backup";

    public static final String LAST_BACKUP_LEVEL_KEY = "_last_backup_level";

    public final static String INBOX_SELECT_ALL_KEY = "_is_inbox_select_all";

    public final static String PBOX_SELECT_ALL_KEY = "_is_private_box_select_all";

    public final static String INBOX_SELECT_PART_KEY = "_is_inbox_select_part";

    public final static String INBOX_SELECT_NUMBER_KEY = "_is_inbox_select_number";

    public final static String INBOX_NOT_SELECT_NUMBER_KEY = "_inbox_not_select_number";

    public final static String INBOX_MSG_COUNT_KEY = "_backup_inbox_msg_count";

    public final static String PBOX_MSG_COUNT_KEY = "_backup_pbox_msg_count";

    public final static String PBOX_SELECT_PART_KEY = "_is_pbox_select_part";

    public final static String PBOX_SELECT_NUMBER_KEY = "_is_pbox_select_number";

    public final static String PBOX_NOT_SELECT_NUMBER_KEY = "_pbox_not_select_number";

    public final static String BACKUP_SETTING_FILES_KEY = "_back_up_seting_files";

    public static final String SETTING_LEVEL_KEY = "_setting_level";

    public final static String BACKUP_SETTING_KEY = "_backup_setting";

    public final static String LOGIN_BACKUP_INIT_KEY = "_login_backup_init";

    public final static String BACKUP_HAS_SET_KEY = "_backup_has_set";

    public final static String BACKUP_TASK_KEY = "_backup_task";

    public final static String BACKUP_TASK_COUNT_KEY = "_backup_task_count";


    public static long getBackupTaskCount(Context context) {
        // Defaults to 0 when no count has been saved for this account.
        return AppUtils.getAppPreferences(context).getLong(AppPrefs.getAccountName2(context) + BACKUP_TASK_COUNT_KEY, 0l);
    }

    public static void setBackupTask(Context context, boolean value) {
        // commit writes synchronously, so the new value is stored by the time the call returns.
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + BACKUP_TASK_KEY, value).commit();
    }

    public static Boolean isBackupTask(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + BACKUP_TASK_KEY, false);
    }

    public static void setBackupTaskCount(Context context, long value) {
        AppUtils.getAppPreferences(context).edit().putLong(AppPrefs.getAccountName2(context) + BACKUP_TASK_COUNT_KEY, value).commit();
    }


    public static void setBackupHasSet(Context context, boolean value) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + BACKUP_HAS_SET_KEY, value).commit();
    }

    /** Whether a backup of the current account is still to be done (cleared when one ends well). */
    public static void setBackupPending(Context context, boolean value) {
        // The key suffix is written inline rather than as one of the constants above, so searches
        // for those constants will not find it.
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + "_backup_pending", value).commit();
    }

    public static void setBackupSetting(Context context, boolean value) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + BACKUP_SETTING_KEY, value).commit();
    }

    public static Boolean isBackupSetting(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + BACKUP_SETTING_KEY, false);
    }


    public static Boolean isAutoBackupEnabled(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + AUTO_BACKUP_ENABLE_KEY, false);
    }

    public static Boolean isTimerBackupEnabled(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + TIMER_BACKUP_ENABLE_KEY, false);
    }


    public static void setTimerBackupEnabled(Context context, boolean status) {
        SharedPreferences sp = AppUtils.getAppPreferences(context);
        // The nested call always passes false, so it skips its own branch and the recursion stops
        // after one level.
        if (status) {
            setAutoBackupEnabled(context, false); //两者只能开启其一
        }
        sp.edit().putBoolean(AppPrefs.getAccountName2(context) + TIMER_BACKUP_ENABLE_KEY, status).commit();
    }

    public static void setAutoBackupEnabled(Context context, boolean status) {
        SharedPreferences sp = AppUtils.getAppPreferences(context);
        if (status) {
            // Traced: setAutoBackupEnabled(true) calls setTimerBackupEnabled(false), which only
            // writes timer=false; then auto=true is written.
            setTimerBackupEnabled(context, false); //两者只能开启其一
        }
        sp.edit().putBoolean(AppPrefs.getAccountName2(context) + AUTO_BACKUP_ENABLE_KEY, status).commit();
    }

    public static String getBackupSettingFiles(Context context) {
        // Returns an empty string, not null, when nothing is saved.
        return AppUtils.getAppPreferences(context).getString(AppPrefs.getAccountName2(context) + BACKUP_SETTING_FILES_KEY, "");
    }

    public static void setBackupSettingFiles(Context context, String files) {
        AppUtils.getAppPreferences(context).edit().putString(AppPrefs.getAccountName2(context) + BACKUP_SETTING_FILES_KEY, files).commit();
    }

    public static Boolean isLoginBackupInit(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + LOGIN_BACKUP_INIT_KEY, false);
    }

    public static void setLoginBackupInit(Context context, boolean value) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + LOGIN_BACKUP_INIT_KEY, value).commit();
    }

    public static Boolean isBackupSupported(Context context) {
        // Always true; the context is not read.
        return true;
    }

    public static void resetIfLevelDowngraded(Context context) {
        int lastLevel = getSettingLevel(context);
        int currentLevel = MyInfoCache.getInstance().getServerLevel2();
        // Acts only when the stored setting level exceeds the server level: a drop to level 1
        // clears every backup choice, and any other drop just stores the new level. E.g. stored 3
        // with server 2 stores 2, while stored 3 with server 1 resets. An unset value reads as -1,
        // so it never counts as a drop for a server level of -1 or more.
        if (lastLevel > currentLevel) {
            if (currentLevel == 1) {
                resetBackupSettings(context);
            } else {
                setSettingLevel(context, currentLevel);
            }
        }
    }


    public static void resetBackupSettings(Context context) {
        // Clears the setting and task flags and both boxes' modes and number lists, and records
        // the current server level. Auto and timer backup flags, message counts and the recent
        // backup time are left as they are.
        setBackupSetting(context, false);
        setBackupTask(context, false);
        setSettingLevel(context, MyInfoCache.getInstance().getServerLevel2());
        setPboxSelectAll(context, false);
        setPboxSelectPart(context, false);
        setPboxSelectNumber(context, "");
        setPboxNotSelectNumber(context, "");
        setInboxSelectAll(context, false);
        setInboxSelectPart(context, false);
        setInboxSelectNumber(context, "");
        setInboxNotSelectNumber(context, "");
        // A null selection matches every row, so the whole contact set is emptied.
        context.getContentResolver().delete(PrivacyProvider.CONTACT_SET_URI, null, null);
    }


    public static int getSettingLevel(Context context) {
        // -1 means no level was ever stored for this account.
        return AppUtils.getAppPreferences(context).getInt(AppPrefs.getAccountName2(context) + SETTING_LEVEL_KEY, -1);
    }

    public static void setSettingLevel(Context context, int level) {
        AppUtils.getAppPreferences(context).edit().putInt(AppPrefs.getAccountName2(context) + SETTING_LEVEL_KEY, level).commit();
    }

    public static int getLastBackupLevel(Context context) {
        // With nothing stored, the current server level is returned, so the last and current
        // levels match until one is saved.
        return AppUtils.getAppPreferences(context).getInt(AppPrefs.getAccountName2(context) + LAST_BACKUP_LEVEL_KEY, MyInfoCache.getInstance().getServerLevel2());
    }

    public static void setLastBackupLevel(Context context, int level) {
        AppUtils.getAppPreferences(context).edit().putInt(AppPrefs.getAccountName2(context) + LAST_BACKUP_LEVEL_KEY, level).commit();
    }

    public static Boolean isFirstBackup(Context context) {
        // True until setFirstBackup stores otherwise.
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + FIRST_BACKUP_KEY, true);
    }

    public static void setFirstBackup(Context context, boolean flag) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + FIRST_BACKUP_KEY, flag).commit();
    }

    public static long getRecentBackupTime(Context context) {
        return AppUtils.getAppPreferences(context).getLong(AppPrefs.getAccountName2(context) + RECENT_BACKUP_TIME_KEY, 0l);
    }

    public static boolean hasRecentBackup(Context context) {
        // Any saved time above 0 counts; 0 is also what is read when none is saved.
        return getRecentBackupTime(context) > 0;
    }

    public static void setRecentBackupTime(Context context, long time) {
        AppLog.logDefault("jdoe", "backup date" + time);
        AppUtils.getAppPreferences(context).edit().putLong(AppPrefs.getAccountName2(context) + RECENT_BACKUP_TIME_KEY, time).commit();
    }

    public static Boolean isPboxSelectPart(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + PBOX_SELECT_PART_KEY, false);
    }

    public static void setPboxSelectPart(Context context, boolean flag) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + PBOX_SELECT_PART_KEY, flag).commit();
    }

    public static String[] getPboxSelectNumbers(Context context) {
        String numbers = AppUtils.getAppPreferences(context).getString(AppPrefs.getAccountName2(context) + PBOX_SELECT_NUMBER_KEY, "");
        // An empty or unset value returns null rather than an empty array.
        if (TextUtils.isEmpty(numbers)) {
            return null;
        } else {
            // The '|' is escaped because split takes a regex, and split drops trailing empty
            // parts, so "a|b|" gives [a, b] and "|" gives an empty array.
            return numbers.split("\\|");
        }
    }

    public static void setPboxSelectNumber(Context context, String number) {
        // Expects the numbers already joined with '|' to match what the getter splits on; an empty
        // string makes the getter return null.
        AppUtils.getAppPreferences(context).edit().putString(AppPrefs.getAccountName2(context) + PBOX_SELECT_NUMBER_KEY, number).commit();
    }

    public static String[] getPboxNotSelectNumbers(Context context) {
        // Same storage and null-on-empty rule as getPboxSelectNumbers.
        String numbers = AppUtils.getAppPreferences(context).getString(AppPrefs.getAccountName2(context) + PBOX_NOT_SELECT_NUMBER_KEY, "");
        if (TextUtils.isEmpty(numbers)) {
            return null;
        } else {
            return numbers.split("\\|");
        }
    }

    public static void setPboxNotSelectNumber(Context context, String number) {
        AppUtils.getAppPreferences(context).edit().putString(AppPrefs.getAccountName2(context) + PBOX_NOT_SELECT_NUMBER_KEY, number).commit();
    }

    public static long getPboxMsgCount(Context context) {
        return AppUtils.getAppPreferences(context).getLong(AppPrefs.getAccountName2(context) + PBOX_MSG_COUNT_KEY, 0l);
    }

    public static void setPboxMsgCount(Context context, long count) {
        AppUtils.getAppPreferences(context).edit().putLong(AppPrefs.getAccountName2(context) + PBOX_MSG_COUNT_KEY, count).commit();
    }

    public static Boolean isPboxSelectAll(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + PBOX_SELECT_ALL_KEY, false);
    }

    public static void setPboxSelectAll(Context context, boolean flag) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + PBOX_SELECT_ALL_KEY, flag).commit();
    }

    public static Boolean isInboxSelectAll(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + INBOX_SELECT_ALL_KEY, false);
    }

    public static void setInboxSelectAll(Context context, boolean flag) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + INBOX_SELECT_ALL_KEY, flag).commit();
    }

    public static Boolean isInboxSelectPart(Context context) {
        return AppUtils.getAppPreferences(context).getBoolean(AppPrefs.getAccountName2(context) + INBOX_SELECT_PART_KEY, false);
    }

    public static void setInboxSelectPart(Context context, boolean flag) {
        AppUtils.getAppPreferences(context).edit().putBoolean(AppPrefs.getAccountName2(context) + INBOX_SELECT_PART_KEY, flag).commit();
    }

    public static String[] getInboxSelectNumbers(Context context) {
        String numbers = AppUtils.getAppPreferences(context).getString(AppPrefs.getAccountName2(context) + INBOX_SELECT_NUMBER_KEY, "");
        if (TextUtils.isEmpty(numbers)) {
            return null;
        } else {
            return numbers.split("\\|");
        }
    }

    public static void setInboxSelectNumber(Context context, String number) {
        AppUtils.getAppPreferences(context).edit().putString(AppPrefs.getAccountName2(context) + INBOX_SELECT_NUMBER_KEY, number).commit();
        AppLog.logDefault("jdoe", "inbox set ok,number=" + number);
    }

    public static String[] getInboxNotSelectNumbers(Context context) {
        String numbers = AppUtils.getAppPreferences(context).getString(AppPrefs.getAccountName2(context) + INBOX_NOT_SELECT_NUMBER_KEY, "");
        if (TextUtils.isEmpty(numbers)) {
            return null;
        } else {
            return numbers.split("\\|");
        }
    }

    public static void setInboxNotSelectNumber(Context context, String number) {
        AppUtils.getAppPreferences(context).edit().putString(AppPrefs.getAccountName2(context) + INBOX_NOT_SELECT_NUMBER_KEY, number).commit();
    }

    public static long getInboxMsgCount(Context context) {
        return AppUtils.getAppPreferences(context).getLong(AppPrefs.getAccountName2(context) + INBOX_MSG_COUNT_KEY, 0l);
    }

    public static void setInboxMsgCount(Context context, long count) {
        AppUtils.getAppPreferences(context).edit().putLong(AppPrefs.getAccountName2(context) + INBOX_MSG_COUNT_KEY, count).commit();
    }

    /**
     * 判断该号码是否需要备份
     */
    public static boolean shouldBackupNumber(String number) {
        // Reads every flag through the application context, so the answer is for whichever account
        // AppPrefs reports there. At level 1 only the explicit select list counts; at other levels
        // select-all wins, then select-part backs up everything not excluded, then the select list
        // decides. Numbers are compared with PhoneNumberHelper.isSameNumberInList, not string
        // equality.
        int backupLevel = MyInfoCache.getInstance().getServerLevel2();
        Boolean inboxAll = isInboxSelectAll(MmsApp.getAppContext());
        String[] inboxSelectNumbers = getInboxSelectNumbers(MmsApp.getAppContext());
        String[] notSelectNumbers;
        if (backupLevel == 1) {
            if (inboxSelectNumbers == null) {
                return false;
            } else {
                // A stored "|" splits to an empty array, so it skips this loop and returns false.
                if (inboxSelectNumbers.length > 0) {
                    for (String no : inboxSelectNumbers) {
                        if (PhoneNumberHelper.isSameNumberInList(no, number, null)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } else {
            if (inboxAll) {
                return true;
            } else {
                // Example at level 2 with select-part on and an exclusion list holding 123: a
                // number matching 123 returns false, any other returns true, and an empty
                // exclusion list returns true for all.
                if (isInboxSelectPart(MmsApp.getAppContext())) {
                    notSelectNumbers = getInboxNotSelectNumbers(MmsApp.getAppContext());
                    if (notSelectNumbers != null && notSelectNumbers.length > 0) {
                        for (String no : notSelectNumbers) {
                            if (PhoneNumberHelper.isSameNumberInList(no, number, null)) {
                                return false;
                            }
                        }
                    }
                    return true;
                } else {
                    // Neither select-all nor select-part is set, so only numbers in the explicit
                    // list are backed up.
                    if (inboxSelectNumbers == null) {
                        return false;
                    } else {
                        if (inboxSelectNumbers.length > 0) {
                            for (String no : inboxSelectNumbers) {
                                if (PhoneNumberHelper.isSameNumberInList(no, number, null)) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
            }
        }

    }

    public static boolean hasAnySelection() {
        // Locks BackupPrefs.class, the same monitor the static synchronized methods below hold, so
        // this check does not interleave with rebuildBackupList.
        synchronized (BackupPrefs.class) {
            int backupLevel = MyInfoCache.getInstance().getServerLevel2();
            Boolean inboxAll = isInboxSelectAll(MmsApp.getAppContext());
            String[] inboxSelectNumbers = getInboxSelectNumbers(MmsApp.getAppContext());
            if (backupLevel == 1) {
                // At level 1 the select-all and select-part flags are not read; only a non-empty
                // explicit list counts.
                if (inboxSelectNumbers == null || inboxSelectNumbers.length <= 0) {
                    return false;
                }
                return true;
            } else {
                // In select-part mode every number not on the exclusion list is backed up, so
                // this reports a selection even when the exclusion list is empty.
                if (inboxAll || isInboxSelectPart(MmsApp.getAppContext())) {
                    return true;
                }
                // Outside select-all and select-part mode, at least one listed number is needed.
                return inboxSelectNumbers != null && inboxSelectNumbers.length > 0;
            }
        }
    }

    /**
     * Same order of checks as the inbox: select-all, then select-part mode, then the select list.
     * The select-all flag is read from the application context and the rest from the given context.
     */
    public synchronized static boolean hasPrivateBoxSelection(Context context) {
        // The server level is not consulted here, unlike in hasAnySelection.
        Boolean privateBoxPart = isPboxSelectPart(context);
        // In select-part mode every number not on the exclusion list is backed up, as for the inbox.
        if (isPboxSelectAll(MmsApp.getAppContext()) || privateBoxPart) {
            return true;
        }
        String[] selectNumbers = getPboxSelectNumbers(context);
        return selectNumbers != null && selectNumbers.length > 0;
    }

    public synchronized static void rebuildBackupList(Context context)
            throws Exception {

        // The contact set is emptied before the try, so if a later query or insert throws, only
        // the rows inserted up to that point remain.
        context.getContentResolver().delete(PrivacyProvider.CONTACT_SET_URI, null, null);
        Cursor cursor = null;
        try {
            Boolean privateBoxPart = isPboxSelectPart(context);
            if (privateBoxPart) {
                // Exclusions are compared by exact string match against conversation numbers after
                // getCachedText, not with the phone-number matching that shouldBackupNumber uses.
                Map<String, Boolean> numberMaps = new HashMap<String, Boolean>();
                String[] notSelectNumbers = getPboxNotSelectNumbers(context);
                if (notSelectNumbers != null && notSelectNumbers.length > 0) {
                    for (String number : getPboxNotSelectNumbers(context)) {
                        numberMaps.put(number, true);
                    }
                }
                Uri uri = PrivacyProvider.CONVERSATION_URI;
                String[] privacyConversationProjection = PrivacyConversationAdapter.getProjection(context);
                // Queries every private conversation with no selection; the exclusion is applied
                // in the loop.
                cursor = context.getContentResolver().query(uri, privacyConversationProjection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Column 2 is read by position, so it depends on the column order from
                        // PrivacyConversationAdapter.getProjection.
                        String number = cursor.getString(2);
                        number = PrivacyUtil.getCachedText(context, number);
                        // One row is inserted per conversation whose number is not excluded, so a
                        // number found in several conversations is inserted once for each.
                        if (!numberMaps.containsKey(number)) {
                            ContentValues values = new ContentValues();
                            values.put("pn", number);
                            context.getContentResolver().insert(PrivacyProvider.CONTACT_SET_URI,
                                    values);
                        }
                    } while (cursor.moveToNext());

                }
            } else {
                // Outside select-part mode the stored select list is inserted as is, without
                // getCachedText; the select-all flag is not read anywhere in this method.
                String[] selectNumbers = getPboxSelectNumbers(context);
                if (selectNumbers != null && selectNumbers.length > 0) {
                    for (String number : selectNumbers) {
                        ContentValues values = new ContentValues();
                        values.put("pn", number);
                        context.getContentResolver().insert(PrivacyProvider.CONTACT_SET_URI,
                                values);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Exceptions propagate to the caller, and the cursor is closed whether or not one was
            // thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the pair of current server level and last backup level to a code; pairs not listed,
     * including equal levels, give 20. E.g. current 2 with last 1 gives 25, current 3 with last 1
     * gives 26, and current 3 with last 3 gives 20.
     */
    public static int getTargetBackupLevel() {
        int currentLevel = MyInfoCache.getInstance().getServerLevel2();
        int lastLevel = getLastBackupLevel(MmsApp.getAppContext());
        AppLog.logDefault("jdoe", "currentLevel=" + currentLevel);
        AppLog.logDefault("jdoe", "lastLevel=" + lastLevel);
        int targetBackupLevel = 20;
        if (currentLevel == 1) {
            if (lastLevel == 1) {
                targetBackupLevel = 20;
            } else if (lastLevel == 2) {
                targetBackupLevel = 22;
            } else if (lastLevel == 3) {
                targetBackupLevel = 23;
            }
        } else if (currentLevel == 2) {
            if (lastLevel == 1) {
                targetBackupLevel = 25;
            } else if (lastLevel == 2) {
                targetBackupLevel = 20;
            } else if (lastLevel == 3) {
                targetBackupLevel = 21;
            }
        } else if (currentLevel == 3) {
            if (lastLevel == 1) {
                targetBackupLevel = 26;
            } else if (lastLevel == 2) {
                targetBackupLevel = 24;
            }
        }
        return targetBackupLevel;
    }


    public static boolean isNothingToBackup(Context context) {
        // True only when all four checks are false; evaluation stops at the first true one.
        // hasAnySelection reads the application context's account, not the given context.
        return !isBackupTask(context) && !isBackupSetting(context) &&
                !hasPrivateBoxSelection(context) && !hasAnySelection();
    }
}
