/*
 * Builds and hosts a debug settings screen entirely in code. onCreatePreference stores the
 * PreferenceManager, lets buildPreferenceScreen create every switch, list, text field and action
 * button, and then writes diagnostic state to the log: active notifications, wake-lock holders,
 * telephony and APN data, and active subscriptions. Switches store their values in
 * SharedPreferences under their keys. Several change listeners restart the app after a short
 * delay, or save the value themselves first. Report buttons prepare a database file and then call
 * generateReport, whose upload callbacks close the loading dialog and show a result dialog.
 * Tapping the toolbar title more than five times reveals two hidden preferences held in fields.
 */
package com.velrodex.sms.util;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.messaging.notification.NotificationHelper;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.activity.ActivityUtil;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.adconfig.AdConfigManage;
import com.velrodex.sms.backup2.SmsBackupHelper;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.background2.WearReplyReceiver;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.BitmapUtil;
import com.velrodex.sms.ui.base.BroadcastSender;
import com.velrodex.sms.ui.base.ContactMatcher;
import com.velrodex.sms.cloud.ApnSettings;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.channel.ChannelFactory;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.contact.ContactRepository;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.DebugUtil;
import com.velrodex.sms.contact.MessageStore;
import com.velrodex.sms.contact.ParticipantDao;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.intercept.RecycleUtil;
import com.velrodex.sms.mmsnet.MmsApnSettings;
import com.velrodex.sms.notification.ChannelDeleteHelper;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.privacy.CommonHcOkhttpUtils;
import com.velrodex.sms.privacy.ComponentSwitcher;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.SystemAudioHelper;
import com.velrodex.sms.privacy.WakeLockTracker;
import com.velrodex.sms.provider.RecycleDatabaseHelper;
import com.velrodex.sms.rcs.MmsTaskScheduler;
import com.velrodex.sms.resources.ResourceIds.ArrayRes2;
import com.velrodex.sms.resources.ResourceIds.DrawableRes2;
import com.velrodex.sms.resources.ResourceIds.StringRes;
import com.velrodex.sms.restore.BackupUtil;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.sim.SimInfoManager;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.DataTransferActivity;
import com.velrodex.sms.ui2.IncompatibleAppsActivity;
import com.velrodex.sms.wear.WearManager;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs as an activity: `this` is passed as the Context for toasts, dialogs, startActivity and
 * content queries. The preference tree is only created once the base class calls
 * onCreatePreference.
 */
public class DebugSettingsFragment extends PreferenceActivityBase {
    /**
     * Assigned in onCreatePreference just before buildPreferenceScreen reads it, so it is null
     * before that call and buildPreferenceScreen must not run earlier.
     */
    private PreferenceManager preferenceManager;
    /**
     * Hidden text preference stored under key pref_al with an empty default. onCreate's title-tap
     * listener makes it visible, which is why it is kept in a field instead of a local.
     */
    EditTextPreferenceFix alPref;
    /**
     * Hidden switch under key pref_ad_debug, defaulting to false. It becomes visible together with
     * alPref after more than five taps on the toolbar title.
     */
    SwitchPreferenceFix adDebugPref;
    /**
     * Max upload/download size list. It is held in a field so the listener of the earlier max-size
     * switch can enable or disable it. That listener only fires on a user change, after the field
     * has been assigned.
     */
    ListPreferenceFix maxSizeListPref;

    /**
     * Returns false for a null or empty package name without asking AppUtils. Any other name is
     * passed to AppUtils.isPackageInstalled, and its answer is returned unchanged.
     */
    private boolean isPackageInstalled(String packageName) {
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        return AppUtils.isPackageInstalled(packageName);
    }

    /**
     * Uploads a prepared report file. reportType tells CommonHcOkhttpUtils which file to send: the
     * buttons in this class pass 1 for the message database, 2 for the privacy zip, 3 for the
     * recycle database and 4 for the hcsys backup. Either final callback closes the loading dialog
     * and shows a result dialog.
     */
    private void generateReport(int reportType) {
        CommonHcOkhttpUtils.INSTANCE.uploaderReportFile(reportType, new CommonHcOkhttpUtils.ReportCallback() {

            // Progress is not displayed. Only onFailure or onSuccess ends the operation from the
            // user's point of view.
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(@NonNull String message) {
                // Closes the dialog opened by the type-1 report button before showing the failure
                // text. For the other report types no loading dialog was opened here, and the call
                // is simply made anyway.
                ConversationUtil.dismissLoadingDialog();
                showMessageDialog("report generation failed");
            }

            @Override
            public void onSuccess(@NonNull String url) {
                // The returned url is not shown or stored. The user only sees a fixed success
                // message.
                ConversationUtil.dismissLoadingDialog();
                showMessageDialog("report generated");
            }
        });
    }

    /**
     * Creates the root PreferenceScreen and adds each preference in a braced block, so each
     * block's local p cannot leak into the next. Only the first preference goes into the category;
     * all later ones are added to root directly. Some items appear only under conditions: an
     * installed package, a special device, API 33 or newer, or a special app being installed.
     */
    private PreferenceScreen buildPreferenceScreen() {
        // The context comes from the PreferenceManager, not from the activity. Anonymous listeners
        // below capture it, so it must stay effectively final.
        Context mContext = preferenceManager.getContext();
        PreferenceScreen root = preferenceManager
                .createPreferenceScreen(this);
        // This category holds only the new-popup switch. Later blocks add their preferences to
        // root, so they appear after the category instead of inside it.
        PreferenceCategoryFix cg = new PreferenceCategoryFix(mContext);
        cg.setTitle(StringRes.velrodex_debug);
        root.addPreference(cg);
        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_popup_new");
            p.setTitle(StringRes.prefenabled__new_popup);
            // The default comes from AppPrefs.newPopupDefault. It only applies while
            // pref_debug_popup_new has no stored value.
            p.setDefaultValue(AppPrefs.newPopupDefault);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Waits 1000 ms on the Handler of the thread building the screen. By then
                    // onPreferenceChange has returned true and the switch has stored the new
                    // value, so handleOpenAction runs after the change is saved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.handleOpenAction(mContext, true, true, AppPrefs.getIrValue(mContext));
                        }
                    }, 1000);
                    return true;
                }
            });
            cg.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            // Opens the system developer options through an explicit component name in the system
            // settings package. Any exception from startActivity, for example when that activity
            // does not exist, is caught and the tap then does nothing.
            p.setTitle("Опции разработчика");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        // setClassName with both the package and the class name makes the intent
                        // explicit, so no intent resolution or chooser is involved.
                        intent.setClassName("com.android.settings",
                                "com.android.settings.Settings$DevelopmentSettingsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle(StringRes.generate_report);
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The loading dialog shown here is dismissed by the callbacks in
                    // generateReport, whether the upload succeeds or fails, or below when the
                    // database file cannot be prepared.
                    ConversationUtil.showProgressDialog(DebugSettingsFragment.this, false);
                    // The database copy must be ready before upload type 1 starts. When
                    // reportDebugDbFile returns false, generateReport is never called, so its
                    // callbacks cannot close the dialog; the else branch closes it instead.
                    if (MessageDatabaseHelper2.reportDebugDbFile()) {
                        generateReport(1);
                    } else {
                        ConversationUtil.dismissLoadingDialog();
                        showMessageDialog("report generation failed");
                    }
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Отчет о переработке");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The recycle database is exported and the type-3 upload starts straight away,
                    // without a result check and without a loading dialog. The result arrives only
                    // as the dialog from generateReport's callbacks.
                    RecycleDatabaseHelper.reportDebugDatabase();
                    generateReport(3);
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            // The title suffix shows one of two status texts depending on
            // AppPrefs.isFloatingEnabled, evaluated once while the screen is built.
            String text = AppPrefs.isFloatingEnabled(mContext) ?
                    "Сообщения синхронизированы" : "Сообщения синхронизируются";
            p.setTitle(getString(StringRes.reset_cache) + "("+ text + ")");
            // The summary compares conversation, SMS and MMS counts from MessageStore with those
            // from ContentTypes. All six counts are queried on the building thread when the screen
            // is created, and the text is not refreshed while the screen stays open.
            p.setSummary("Количество разговоров в стоке="+ MessageStore.getInstance(this).countConversations() +
                    ",Количество SMS="+ MessageStore.getInstance(this).countDefaultSms() +
                    ",Количество MMS="+ MessageStore.getInstance(this).countDefaultMms() +
                    "\nКоличество разговоров в Nimbus="+ ContentTypes.getConversationCount() + ",Счетчик SMS="+ ContentTypes.getSmsCount() +
                    ",Количество MMS="+ ContentTypes.getMmsCount());
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Backs up the cache database, shows a toast and restarts the app. The restart
                    // follows directly in the click handler, so the toast may outlive the current
                    // screen.
                    DebugUtil.backupCacheDb();
                    Toast.makeText(DebugSettingsFragment.this, hcautz.getInstance().convertString("110D4BF815E33270C49A1C47309581FA"),
                            Toast.LENGTH_SHORT).show();
                    AppUtils.restartApp(DebugSettingsFragment.this);
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сброс настроек");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Deletes the default SharedPreferences file from disk and restarts. The
                    // restart discards the process's in-memory copy of those preferences, which a
                    // later commit would otherwise write back to a new file.
                    AppUtils.deleteFile(AppPaths.getSharedPrefsFile(DebugSettingsFragment.this));
                    Toast.makeText(DebugSettingsFragment.this,
                            hcautz.getInstance().convertString("C8A00A11E13022FB75CF702B32C59B5D50F74CDFC59F8017"),
                            Toast.LENGTH_SHORT).show();
                    AppUtils.restartApp(DebugSettingsFragment.this);
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // Key pref_dutil. Besides storing the switch state, the listener below changes
            // BraintLog.verbose in memory and, when enabling, records an expiry time.
            p.setKey("pref_dutil");
            p.setTitle("Больше отладок");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The switch delivers a Boolean; going through toString and Boolean.valueOf
                    // yields the same true or false. Any other string would become false.
                    Boolean stateAc = Boolean.valueOf(newValue.toString());
                    // The in-memory verbose flag changes at once, even though the app is restarted
                    // shortly after.
                    BraintLog.verbose = stateAc;
                    if (stateAc) {
                        // keep verbose debugging on for the next four hours
                        long stTarget = System.currentTimeMillis()+4 * 60 * 60 * 1000;
                        // stTarget is now plus 4 × 60 × 60 × 1000 = 14,400,000 ms. The enabled
                        // flag and that time are stored together. Turning the switch off skips
                        // this call and only clears the in-memory flag before the restart.
                        AppPrefs.setDutilLastAndEnable(DebugSettingsFragment.this, stateAc, stTarget);
                        // Enabling extra debugging also forces the general debug mode on. Turning
                        // extra debugging off leaves debug mode unchanged.
                        if(!AppPrefs.isDebugMode(DebugSettingsFragment.this)){
                            AppPrefs.setDebugMode(DebugSettingsFragment.this, true);
                        }
                    }
                    // The restart runs on a new thread after 500 ms. This lets onPreferenceChange
                    // return true so the switch can store its new value before the process is
                    // restarted. An interrupted sleep skips the restart, because the catch block
                    // is empty.
                    new Thread() {
                        public void run() {
                            try {
                                Thread.sleep(500);
                                AppUtils.restartApp(DebugSettingsFragment.this);
                            } catch (Exception e) {
                            }
                            super.run();
                        }
                    }.start();
                    return true;
                }
            });
            root.addPreference(p);
        }


        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сгенерировать больше отчетов");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // printContactDebugInfo returns true only when every query and log step
                    // finished without an exception. The result picks one of two toast messages.
                    if (printContactDebugInfo()) {
                        Toast.makeText(DebugSettingsFragment.this,
                                hcautz.getInstance().convertString("975B15EA112E5BD3A0746614AE9A112E891A28FEE01AA034"),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DebugSettingsFragment.this,
                                hcautz.getInstance().convertString("975BD9EA112E5BD3A0746614AE9A112E060F5E6852008A102BEAEAA7AF1A87EB"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            root.addPreference(p);
        }


        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сгенерировать отчет о конфиденциальности");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The privacy database must be zipped before the type-2 upload. On failure
                    // only the message dialog appears, since no loading dialog was opened for this
                    // button.
                    if (PrivacyDatabaseHelper.zipDebugDb()) {
                        generateReport(2);
                    } else {
                        showMessageDialog("report generation failed");
                    }
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сгенерировать отчет hcsys");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Same pattern as the privacy report: the hcsys database backup must succeed
                    // before the type-4 upload starts.
                    if (SysDatabaseHelper.backupDatabase()) {
                        generateReport(4);
                    } else {
                        showMessageDialog("report generation failed");
                    }
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // Key pref_anr. The listener only schedules a restart; the switch stores the value
            // itself after the listener returns true.
            p.setKey("pref_anr");
            p.setTitle("Приложение не отвечает отладке");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // One-second pause on a background thread before restarting,
                                // giving the switch time to store the new value. An interrupted
                                // sleep skips the restart.
                                Thread.sleep(1000);
                                AppUtils.restartApp(DebugSettingsFragment.this);
                            } catch (Exception e) {
                            }

                        }
                    }).start();
                    return true;
                }
            });
            root.addPreference(p);
        }


        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // Plain switches like this one have no listener. They only store a boolean under their
            // key, with the given default used until a value is stored.
            p.setKey("pref_lazy_load_open");
            p.setTitle(getString(StringRes.main_lazy_load));
            p.setDefaultValue(true);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_notification_debug");
            p.setTitle("Отладочное уведомление");
            p.setDefaultValue(false);
            root.addPreference(p);
        }
        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_hide_national_prefix_debug");
            p.setTitle("Скрыть отладку нац. префикса");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_message_pending_sync_debug");
            p.setTitle("Сообщение ожидает синхронизации");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            adDebugPref = new SwitchPreferenceFix(mContext);
            // The key and default are set although the preference starts hidden. A stored value
            // therefore stays readable elsewhere even while the switch is not shown.
            adDebugPref.setKey("pref_ad_debug");
            adDebugPref.setTitle("Только для теста");
            adDebugPref.setDefaultValue(false);
            adDebugPref.setVisible(false);
            root.addPreference(adDebugPref);
        }

        {
            alPref = new EditTextPreferenceFix(mContext);
            alPref.setTitle("A.location");
            alPref.setKey("pref_al");
            alPref.setDefaultValue("");
            alPref.setVisible(false);
            root.addPreference(alPref);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Несовместимые приложения");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // All scheduled MMS tasks are cancelled before the incompatible-apps screen
                    // opens, and the cancellation happens on every tap.
                    MmsTaskScheduler.cancelAllTasks(DebugSettingsFragment.this);
                    Intent mIncompatibleAppsIntent = new Intent(DebugSettingsFragment.this,
                            IncompatibleAppsActivity.class);
                    startActivity(mIncompatibleAppsIntent);
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сбросить язык");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes only the stored app language. commit() writes to disk synchronously,
                    // so the removal is saved before restartApp ends the process; an asynchronous
                    // apply() could still be pending at that point.
                    SharedPreferences.Editor editor = CommonUtils.getDefaultPreferences(getApplicationContext()).edit();
                    editor.remove("pref_app_language");
                    editor.commit();
                    Toast.makeText(DebugSettingsFragment.this, "Reseted language,then restart app now.",
                            Toast.LENGTH_SHORT).show();
                    AppUtils.restartApp(DebugSettingsFragment.this);
                }
            });
            root.addPreference(p);
        }

        // The data-transfer button is added only when that package is installed. The check runs
        // once, while the screen is built.
        if (isPackageInstalled("com.velrodex.nextsms")) {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Передать данные");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DebugSettingsFragment.this, DataTransferActivity.class);
                    // forceCopy is set to true for DataTransferActivity on every launch from this
                    // button.
                    intent.putExtra("forceCopy", true);
                    startActivity(intent);
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить данные (переданные)");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the part-path repair against PrivacyMmsProvider.FIX_PART_PATH_URI with
                    // null selection, arguments and sort order. The toast follows immediately
                    // after the call returns.
                    QueryHelper.fixPartPaths(getApplicationContext(), getApplicationContext().getContentResolver(),
                            PrivacyMmsProvider.FIX_PART_PATH_URI, null, null, null);
                    Toast.makeText(DebugSettingsFragment.this, "Fixed transfered datas.", Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_custom_voice_recognition");
            p.setTitle("Польз-ское распознавание голоса");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_blacklist_strict_mode");
            p.setTitle("Строгий режим черного списка");
            // This switch defaults to true, unlike most debug switches here, so strict mode counts
            // as on until the user stores false.
            p.setDefaultValue(true);
            root.addPreference(p);
        }

        {
            EditTextPreferenceFix p = new EditTextPreferenceFix(mContext);
            p.setTitle("Групповые получатели");
            p.setKey("pref_group_mms_debug");
            p.setDefaultValue("");
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The text is split on semicolons, e.g. "a;b;c" gives ["a", "b", "c"]. A null
                    // or empty value leaves the key list unchanged, but returning true still
                    // stores the empty text.
                    if (newValue != null && !StringUtils.isEmpty(newValue.toString()))
                        AppPrefs.setKeyList(newValue.toString().split(";"));
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_socail_contact");
            p.setTitle("Фильтр социальной сети");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Any change, whether on or off, sets both flags to true, so either direction
                    // marks contact data as needing a new sync.
                    AppLog.logMessage("SocialNetwork Filter","setting changed,will set config contact need sync to true");
                    AppPrefs.setOsFlag(mContext,true);
                    AppPrefs.setGlobalFlag(AppUtils.getAppContext(),true);
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Обновить статус отправки");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sending status is updated with a null first argument and true as the second.
                    ContentTypes.updateSendingStatus(null, true);
                    Toast.makeText(DebugSettingsFragment.this, hcautz.getInstance().convertString("27A3AC5E3E614D3287B981A07EA6FEB8"), Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // The key comes from an AppPrefs constant, so this switch and the code reading it
            // share one key.
            p.setKey(AppPrefs.bubbleFlagKey);
            p.setTitle("Только мобильные контакты");
            p.setDefaultValue(false);
            p.setSummary("Показывать только контакты с мобильными номерами телефонов");
            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.smsPriorityText);
            p.setTitle("Использовать новый интерфейс SMS");
            // The default comes from AppPrefs.smsUnicodeFlag and only applies until a value is
            // stored under AppPrefs.smsPriorityText.
            p.setDefaultValue(AppPrefs.smsUnicodeFlag);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Сбросить кэш контактовe");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Rebinds every sender's participant id. The call runs on the main thread, and
                    // the toast appears only after it returns.
                    ParticipantDao.reBindAllSenderPids();
                    Toast.makeText(DebugSettingsFragment.this, "Done the contact cache reset", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.fixGroupContactsKey);
            p.setTitle("Исправить групповые контакты");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_key_notif_new_used_hc_debug");
            p.setTitle(getString(StringRes.pref_notif_new_use_title));
            p.setSummary(getString(StringRes.pref_notif_new_use_content));
            p.setDefaultValue(true);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Очистить новый пользовательский шрифт");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    {
                        // Removes the three font keys plus every stored key starting with
                        // pref_message_list_font, e.g. both pref_message_list_font and
                        // pref_message_list_font_x. Removals are only staged in the editor, so
                        // iterating the map from getAll is unaffected. commit() saves them
                        // synchronously before the restart.
                        SharedPreferences preferences = CommonUtils.getDefaultPreferences(mContext);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.remove("pref_application_font_style");
                        editor.remove("pref_conversation_list_font");
                        editor.remove("pref_popup_font");
                        Map<String, ?> map = preferences.getAll();
                        for (Map.Entry<String, ?> entry : map.entrySet()) {
                            String key = entry.getKey();
                            if (key.startsWith("pref_message_list_font")) {
                                editor.remove(key);
                            }
                        }
                        editor.commit();
                        Toast.makeText(DebugSettingsFragment.this, "Clear Success", Toast.LENGTH_SHORT).show();
                        // The restart uses getBaseContext instead of the activity, unlike the
                        // other restart calls in this screen.
                        AppUtils.restartApp(getBaseContext());
                    }
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // The AppPrefs.smsValidityText key is also watched in onSharedPreferenceChanged, which
            // refreshes the phone-number format whenever this switch's stored value changes.
            p.setKey(AppPrefs.smsValidityText);
            p.setTitle("Формат номера телефона");
            p.setSummary("Использовать страну нахождения при форматировании номера телефона");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        // Special devices get separate SIM1 and SIM2 number fields; other devices get one field.
        // The branch is chosen once, while the screen is built.
        if (AppPrefs.isSpecialDevice(mContext)) {
            {
                EditTextPreferenceFix p = new EditTextPreferenceFix(mContext);
                p.setTitle("Установить номер телефона SIM1");
                p.setKey("pref_sim1_phone_number");

                Context context = mContext;
                // The default starts as the line-1 number. When detectSimType returns 17, the
                // value from SimInfoManager for slot 0 replaces it. The default is used only while
                // the key has no stored value.
                String phoneNumber = AppUtils.getLine1Number(context);
                if (17 == MultiSimProvider.detectSimType()) {
                    SimInfoManager simManager = (SimInfoManager) MultiSimProvider.getInstance(context);
                    phoneNumber = simManager.getPhoneNumber(0);
                }

                p.setDefaultValue(phoneNumber);
                root.addPreference(p);
            }

            {
                // Declared as Preference, but the object is an EditTextPreferenceFix.
                // setDefaultValue on the base type is enough here, and slot 1 is read instead of
                // slot 0.
                Preference p = new EditTextPreferenceFix(mContext);
                p.setTitle("Установить номер телефона SIM2");
                p.setKey("pref_sim2_phone_number");

                Context context = mContext;
                String phoneNumber = AppUtils.getLine1Number(context);
                if (17 == MultiSimProvider.detectSimType()) {
                    SimInfoManager simManager = (SimInfoManager) MultiSimProvider.getInstance(context);
                    phoneNumber = simManager.getPhoneNumber(1);
                }

                p.setDefaultValue(phoneNumber);
                root.addPreference(p);
            }

        } else {
            EditTextPreferenceFix p = new EditTextPreferenceFix(mContext);
            p.setTitle("Установить номер телефона");
            p.setKey("pref_regualr_phone_number");

            // Without a special device, the single field uses the line-1 number as its default,
            // with no per-slot lookup.
            p.setDefaultValue(AppUtils.getLine1Number(mContext));
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.generalEnabledKey);
            p.setTitle("Исправить уведомление");
            p.setDefaultValue(AppPrefs.generalEnabledDefault);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_test_mode");
            p.setTitle("Тестовый режим");
            p.setDefaultValue(AppPrefs.testModeDefault);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Обновить скрипт");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Updates the script on a worker thread. The success toast is posted through
                    // the handler field so that it is shown on the thread that created the
                    // handler, not on the worker.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ContactMatcher.getInstance().updateScript();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MmsApp.getInstance(), StringRes.key_sucess, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_script_test_menu");
            p.setTitle("Меню теста скрипта");
            p.setDefaultValue(AppPrefs.scriptTestMenuDefault);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Чистая работа");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets orientation, then logs pending work before cancelling all of it, so
                    // the log shows what was cancelled.
                    AppUtils.resetOrientation();

                    AppUtils.logPendingWorkInfo();
                    AppUtils.cancelAllWorkInfo();
                    Toast.makeText(DebugSettingsFragment.this, "Clean Successfully", Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Чистые каналы");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every notification channel known to NotificationHelper for the
                    // application context.
                    NotificationHelper.clearAllChannels(getApplicationContext());
                    Toast.makeText(DebugSettingsFragment.this, "Clean successfully", Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Показать отправителя");
            p.setButtonText("Показать");
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shows the stored install_referrer string, or the fallback text when the key
                    // is absent.
                    String referrer = CommonUtils.getDefaultPreferences(DebugSettingsFragment.this).getString("install_referrer", "no referrer infor.");
                    Toast.makeText(DebugSettingsFragment.this, referrer, Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);

        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Тестовое уведомление");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Channels are printed before and after the test notification, so any channel
                    // the test creates shows up in the second listing. The other three test
                    // buttons follow the same pattern with a different test method.
                    AppLog.logMessage("", "print all channels before..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                    AppLog.logMessage("", "test notification");
                    com.velrodex.sms.notification.NotificationHelper.testNormalNotification();
                    AppLog.logMessage("", "print all channels after..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Тестовое уведомление2");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMessage("", "print all channels before..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                    AppLog.logMessage("", "test notification");
                    com.velrodex.sms.notification.NotificationHelper.testMessagerNotification();
                    AppLog.logMessage("", "print all channels after..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Тестовое уведомление3");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMessage("", "print all channels before..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                    AppLog.logMessage("", "test notification");
                    com.velrodex.sms.notification.NotificationHelper.testCarNotification();
                    AppLog.logMessage("", "print all channels after..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Тестовое уведомление4");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logMessage("", "print all channels before..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                    AppLog.logMessage("", "test notification");
                    com.velrodex.sms.notification.NotificationHelper.testMessagingStyleNotification();
                    AppLog.logMessage("", "print all channels after..");
                    NotificationHelper.printAllChannels(AppUtils.getAppContext());
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Очистить кэш Glide");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLog.logInfo(TAG, "clean glide Memory cache!");
                    // Glide's memory cache has to be cleared on the main thread, which is where
                    // this click handler runs.
                    Glide.get(MmsApp.getAppContext()).clearMemory();
                    AppLog.logInfo(TAG, "clean glide Memory cache finish!");

                    // the disk cache must be cleared off the main thread
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            AppLog.logInfo(TAG, "Clean glide DiskCache cache!");
                            Glide.get(MmsApp.getAppContext()).clearDiskCache();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // onPostExecute runs on the main thread after the disk cache has been
                            // cleared, so the toast is created on the UI thread.
                            super.onPostExecute(aVoid);
                            AppLog.logInfo(TAG, "clean glide DiskCace  finish!");

                            AppLog.logInfo(TAG, "clean glide DiskCace  finish!");
                            Toast.makeText(DebugSettingsFragment.this, "Clear Success", Toast.LENGTH_SHORT).show();

                        }
                    }.execute();
                }
            });

            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Получить отправителя");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The install referrer is fetched off the main thread. The effectively
                            // final local is captured by the posted Runnable, which shows it
                            // through the handler field.
                            String referrer = ActivityUtil2.getInstallReferrer();
                            AppLog.logInfo(TAG,referrer);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DebugSettingsFragment.this, referrer, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).start();
                }
            });

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_is_open_msg_code_verify");
            p.setTitle("Открыт код проверки сообщений");
            p.setDefaultValue(AppPrefs.msgCodeVerifyDefault);
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить недействительные сообщения");
            p.setSummary("Исправить и удалить недействительные и невидимые сообщения, которые вызывают сбой com.android.phone");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The threads URI gets simple=true. The same rebuilt URI is used for the
                    // threads query before the delete, for the delete itself and for the query
                    // afterwards.
                    Uri conversationUri = Telephony.Threads.CONTENT_URI;

                    Uri.Builder builder = conversationUri.buildUpon();
                    builder.appendQueryParameter("simple", "true");

                    conversationUri = builder.build();
                    AppLog.logMessage("", "orig print");
                    // Logs SMS rows with a negative thread_id and thread rows with a negative _id
                    // before deleting, so the log shows what was removed.
                    queryAndLog(getApplicationContext(), Telephony.Sms.CONTENT_URI, "thread_id<0");
                    queryAndLog(getApplicationContext(), Telephony.Sms.CONTENT_URI, "thread_id<0");
                    queryAndLog(getApplicationContext(), conversationUri, "_id<" + 0);

                    // Deletes SMS and MMS rows whose thread_id is below 0 and thread rows whose
                    // _id is below 0. The three counts returned feed the summary, e.g. 2, 0 and 1
                    // give "2 SMS fixed, 0 Mms fixed, 1 Conversations fixed". All of this runs on
                    // the main thread.
                    int rows = getApplicationContext().getContentResolver().delete(Telephony.Sms.CONTENT_URI, "thread_id<"+0, null);
                    int mmsRows = getApplicationContext().getContentResolver().delete(Telephony.Mms.CONTENT_URI, "thread_id<"+0, null);
                    int threadsRows = getApplicationContext().getContentResolver().delete(conversationUri, "_id<"+0, null);


                    //回头看看是否真delete了
                    AppLog.logMessage("", "after fixed print");
                    // The same queries run again after the delete, so any remaining negative-id
                    // rows appear in the log.
                    queryAndLog(getApplicationContext(), Telephony.Sms.CONTENT_URI, "thread_id<0");
                    queryAndLog(getApplicationContext(), Telephony.Sms.CONTENT_URI, "thread_id<0");
                    queryAndLog(getApplicationContext(), conversationUri, "_id<" + 0);

                    AppUtils.showSimpleDialog(DebugSettingsFragment.this, "Summary", String.valueOf(rows) + " SMS fixed, " + String.valueOf(mmsRows) + " Mms fixed, " + String.valueOf(threadsRows) + " Conversations fixed");

                }
            });

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_is_force_compat_icon");
            p.setTitle("Это значок принудительной совместимости");
            p.setDefaultValue(AppPrefs.forceCompatIconDefault);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_new_emoji_style");
            p.setTitle("Иконки NEW EMOJI");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference view, Object newValue) {
                    // Restarts the app 200 ms after the change on a new thread. Unlike the other
                    // delayed restarts, an interrupted sleep still reaches restartApp, because the
                    // catch block sits only around the sleep.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                            }
                            AppUtils.restartApp(DebugSettingsFragment.this);
                        }
                    }.start();
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_query_contact_cache");
            p.setTitle("Больше контактов");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_miui_notif_foreground");
            p.setTitle("Уведомления MIUI на переднем плане");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_pesian_dateformat");
            p.setTitle("Персидский формат даты");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Switching the Persian date format resets the delivery flag and broadcasts a
                    // list update to mContext, in both directions.
                    AppPrefs.resetDeliveryFlag();
                    new BroadcastSender().sendListUpdate(mContext);
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_always_show_conversationList");
            p.setTitle("Всегда показывать основной интерфейс");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    AppLog.logMessage("new Value",newValue.toString());
                    // switch the enabled launcher component and disable the others
                    if(AppUtils.isSdkAtLeast26() && Boolean.valueOf(newValue.toString())){
                        // On API 26 or higher, when switching on, the conversation-list launcher
                        // component is checked first. If it is already enabled the method returns
                        // without changes; otherwise ComponentSwitcher enables it and disables the
                        // default and alternate components.
                        String hideIcon = ComponentSwitcher.COMPONENT_CONVERSATION_LIST;
                        int status = getPackageManager().getComponentEnabledSetting(new ComponentName(AppUtils.getAppPackageName(), hideIcon));
                        AppLog.logMessage("","status = "+status);
                        if(status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
                            return true;
                        }else{
                            List<String> disableComponent = new ArrayList<>();
                            disableComponent.add(ComponentSwitcher.COMPONENT_DEFAULT);
                            disableComponent.add(ComponentSwitcher.COMPONENT_ALTERNATE);
                            new ComponentSwitcher.Builder(getApplicationContext()).setEnabledComponent(hideIcon).setDisabledComponents(disableComponent).setPackageName(AppUtils.getAppPackageName()).build().apply();
                            return true;
                        }
                    }else{
                        // Reached when switching off, and also when switching on below API 26. The
                        // default component is enabled and the alternate and conversation-list
                        // components are disabled. The status read here is only logged, so the
                        // switch runs even if the default is already enabled.
                        String hideIcon = ComponentSwitcher.COMPONENT_DEFAULT;
                        int status = getPackageManager().getComponentEnabledSetting(new ComponentName(AppUtils.getAppPackageName(), hideIcon));
                        AppLog.logMessage("","status = "+status);
                        List<String> disableComponent = new ArrayList<>();
                        disableComponent.add(ComponentSwitcher.COMPONENT_ALTERNATE);
                        disableComponent.add(ComponentSwitcher.COMPONENT_CONVERSATION_LIST);
                        new ComponentSwitcher.Builder(getApplicationContext()).setEnabledComponent(hideIcon).setDisabledComponents(disableComponent).setPackageName(AppUtils.getAppPackageName()).build().apply();
                        return true;
                    }
                }
            });
            root.addPreference(p);
        }
        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_popup_timeout");
            p.setTitle("Исправление тайм-аута всплывающего окна");
            p.setDefaultValue(false);
            root.addPreference(p);
        }
        {
            ListPreferenceFix p = new ListPreferenceFix(mContext);
            p.setTitle(StringRes.pref_recv_message_timestamp_drift_title);
            p.setSummary(StringRes.pref_recv_message_timestamp_drift_summary);

            // Entries and values come from two parallel resource arrays, matched by index, and the
            // list stores the chosen value under pref_receive_message_timestamp_adjust.
            final CharSequence[] entries = getResources().getTextArray(ArrayRes2.pref_message_timestamp_adjust_entries);
            final CharSequence[] values = getResources().getTextArray(ArrayRes2.pref_message_timestamp_adjust_values);

            // The timezone offset in milliseconds is divided by 3,600,000 to give whole hours,
            // e.g. 10,800,000 becomes "3". Integer division drops partial hours, so 19,800,000
            // becomes "5".
            String value = String.valueOf(AppUtils.getTimezoneOffset(mContext) / 3600000);
            for (int i = 0; i < values.length; i++) {
                if (value.equalsIgnoreCase(values[i].toString())) {
                    entries[i].toString();
                    break;
                }
            }
            p.setEntries(entries);
            p.setEntryValues(values);
            p.setKey("pref_receive_message_timestamp_adjust");
            // "default" is the default value; it only selects an entry if the values array
            // contains that exact string.
            p.setDefaultValue("default");
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_better_compat");
            p.setTitle("Режим наилучшей совместимости");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_camera_custom_path");
            p.setTitle("Пользовательский каталог для сохранения снимков камеры");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_android_auto_opt");
            p.setTitle("Поддержка уведомлений Android Auto");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_key_notif_bubble");
            p.setTitle("Новый стиль сообщений с пузырьком");
            p.setDefaultValue(true);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Проверка данных");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // checkSync is called and the toast follows as soon as the call returns; the
                    // toast does not report the check's result.
                    DebugUtil.checkSync();
                    Toast.makeText(DebugSettingsFragment.this, "Checking data job is success",
                            Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить счетчик недействительных сообщений");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Both thread repairs run on the main thread. Their toasts are shown
                    // unconditionally once the calls return.
                    ContentTypes.fixThreadCount();
                    Toast.makeText(DebugSettingsFragment.this, "fix thread is success",
                            Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить некоторые потоки");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContentTypes.fixThreads();
                    Toast.makeText(DebugSettingsFragment.this, "fix threads is success",
                            Toast.LENGTH_SHORT).show();
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Перенести старую тему и настраиваемые параметры");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Migrates the old theme for this activity with the flag set to true.
                    ThemeSkinUtil.getInstance().migrateTheme(DebugSettingsFragment.this, true);
                }
            });
            root.addPreference(p);
        }
        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить неудачный перенос старого фона");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeSkinUtil.getInstance().migrateLegacyCustomColors();
                    Toast.makeText(MmsApp.getAppContext(), "success", Toast.LENGTH_LONG).show();
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.activityValidTestKey);
            p.setTitle("Список тестов активности");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // newValue is cast to Boolean. Only enabling starts the asynchronous
                    // activity-list load; disabling just stores false.
                    if ((Boolean) newValue) {
                        ActivityUtil.loadActivityListAsync();
                    }
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.backgroundKey);
            p.setTitle("Список тестовых тем");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Автоуведомление");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = AppUtils.getAppContext();
                    // The RemoteInput key names the extra that carries the typed or spoken reply
                    // text in the intent sent to WearReplyReceiver.
                    RemoteInput remoteInput = new RemoteInput.Builder("hc_extra_voice_reply")
                            .build();
                    Intent service = new Intent(context, WearReplyReceiver.class)
                            .setAction("com.velrodex.sms.action.reply_via_wear");
                    PendingIntent replyPendingIntent =
                            PendingIntent.getService(context, 0, service, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    NotificationCompat.Action action =
                            new NotificationCompat.Action.Builder(DrawableRes2.pop_fast_reply,
                                    context.getString(StringRes.button_reply), replyPendingIntent)
                                    .addRemoteInput(remoteInput)
                                    .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                                    .setShowsUserInterface(false)
                                    .build();
                    Intent service1 = new Intent(context, WearReplyReceiver.class);
                    // Uses the same request code 0 as the reply intent. The two PendingIntents
                    // stay distinct only because this intent has no action while the other has
                    // one; with the same action, this call would update the reply PendingIntent.
                    PendingIntent pendingIntent = PendingIntent.getService(context, 0, service1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                    NotificationCompat.Action action1 = new NotificationCompat.Action.Builder(DrawableRes2.pop_fast_read, context.getString(StringRes.read), pendingIntent)
                            .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ)
                            .setShowsUserInterface(false)
                            .build();

                    // One Person is both the conversation owner and the sender of the single test
                    // message, keyed "test auto".
                    Person person = new Person.Builder().setName("test auto")
                            .setIcon(IconCompat.createWithResource(context, DrawableRes2.icon_blue))
                            .setKey("test auto")
                            .build();
                    NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(person)
                            .setConversationTitle("auto title")
                            .setGroupConversation(true);

                    style.addMessage(
                            new NotificationCompat.MessagingStyle.Message(
                                    "test text", System.currentTimeMillis(), person));
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                    // Deleting and recreating the channel on each tap makes IMPORTANCE_HIGH take
                    // effect; an existing channel's importance cannot be raised by creating it
                    // again.
                    ChannelDeleteHelper.deleteChannel(notificationManager, "testAutoChannel");
                    notificationManager.createNotificationChannel(ChannelFactory.create("testAutoChannel", "testAutoChannel", NotificationManager.IMPORTANCE_HIGH));
                    // The fixed id 707070 means each tap replaces the previous test notification
                    // instead of adding another.
                    notificationManager.notify(
                            707070, (new NotificationCompat.Builder(MmsApp.getAppContext(), "testAutoChannel"))
                                    .setSmallIcon(DrawableRes2.icon_blue)
                                    .setStyle(style)
                                    .addAction(action)
                                    .addInvisibleAction(action1)
                                    .build());
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Уведомление в виде пузырька");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new NotificationHelper receives the channel and the bubble data before
                    // buildNotification is called. The setters must come first so the builder can
                    // use them.
                    NotificationHelper notificationHelper = new NotificationHelper();
                    NotificationManager notificationManager = (NotificationManager) (MmsApp.getAppContext().getSystemService(NOTIFICATION_SERVICE));

                    NotificationChannel channel = ChannelFactory.create("testBubbleChannel", "testBubbleChannel", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setShowBadge(true);
                    notificationManager.createNotificationChannel(channel);
                    notificationHelper.setChannel(channel);
                    notificationHelper.setBubbleInfo(notificationHelper.createBubbleInfo(MmsApp.getAppContext(), "test name", "test address", BitmapUtil.getBitmap(DrawableRes2.icon_blue)));


                    // Posted with id 808080, separate from the other test notifications, so they
                    // do not replace one another.
                    notificationManager.notify(
                            808080, notificationHelper.buildNotification(MmsApp.getAppContext(), DrawableRes2.icon_blue, "bubble",
                                    "bubble notification", System.currentTimeMillis()).build()
                    );
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Регулярное уведомление");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a notification with a reply action, a MessagingStyle message and a
                    // hidden mark-as-read action, and posts it with id 99110011. The CarExtender
                    // and its unread conversation are built from the same read and reply
                    // PendingIntents.
                    Context context = getApplicationContext();
                    NotificationHelper notificationHelper = new NotificationHelper();
                    NotificationManager notificationManager = (NotificationManager) (MmsApp.getAppContext().getSystemService(NOTIFICATION_SERVICE));
                    NotificationChannel channel = ChannelFactory.create("testNormalChannel", "testNormalChannel", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setShowBadge(true);
                    notificationManager.createNotificationChannel(channel);
                    notificationHelper.setChannel(channel);
                    NotificationCompat.Builder customizeNotification = notificationHelper.buildNotification(MmsApp.getAppContext(), DrawableRes2.icon_blue, "normal", "normal notification", System.currentTimeMillis());

                    NotificationCompat.CarExtender extender = new NotificationCompat.CarExtender();

                    Intent readIntent = new Intent(context, WearReplyReceiver.class)
                            .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                            .setPackage(AppUtils.getAppPackageName());
                    // The action is the read-thread prefix plus "_123". It identifies the test
                    // thread and keeps this PendingIntent apart from the wear read intent, which
                    // uses "_11111" with the same request code 0.
                    readIntent.setAction(PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + "123");
                    readIntent.putExtra("senderids", "1");
                    PendingIntent readPendingIntent = AppUtils.createPendingBroadcast(context, 0, readIntent, PendingIntent.FLAG_MUTABLE);
                    // No component is set; the broadcast is limited to this app's package by
                    // setPackage. FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even when
                    // the app is in the stopped state.
                    Intent intent = new Intent()
                            .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                            .setAction("com.velrodex.sms.action.reply_via_aut")
                            .setPackage(AppUtils.getAppPackageName());
                    intent.putExtra("read_action", PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + "123");
                    // Request code 123 together with the reply action identifies this
                    // PendingIntent. read_action carries the read action string along with the
                    // reply.
                    PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, 123, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    // RemoteInput key auto_voice_reply_text is the extra name under which the
                    // reply text arrives. The same RemoteInput is attached to both the reply
                    // action and the unread conversation.
                    RemoteInput remoteInput = new RemoteInput.Builder("auto_voice_reply_text").setLabel(context.getString(StringRes.button_reply)).build();

                    NotificationCompat.Action action =
                            new NotificationCompat.Action.Builder(DrawableRes2.pop_fast_reply,
                                    context.getString(StringRes.button_reply), replyPendingIntent)
                                    .setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_REPLY)
                                    .setShowsUserInterface(false)
                                    .addRemoteInput(remoteInput)
                                    .build();
                    NotificationCompat.CarExtender.UnreadConversation.Builder builder =
                            new NotificationCompat.CarExtender.UnreadConversation.Builder("testName")
                                    .setLatestTimestamp(System.currentTimeMillis())
                                    .setReadPendingIntent(readPendingIntent)
                                    .setReplyAction(replyPendingIntent, remoteInput);
                    builder.addMessage("test");
                    extender.setUnreadConversation(builder.build());
                    Person user = new Person.Builder().setName("testName").build();
                    NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(user);
                    style.addMessage("test",System.currentTimeMillis(),user);
                    customizeNotification.setStyle(style);
                    customizeNotification.addAction(action);

                    Intent readWearIntent = new Intent(context, WearReplyReceiver.class);
                    readWearIntent.setAction(PopupService2.ACTION_MARK_THREAD_READ_PREFIX + "_" + "11111");
                    PendingIntent readWearPendingIntent = AppUtils.createPendingBroadcast(context, 0, readWearIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

                    NotificationCompat.Action.Builder readWearActionBuilder = new NotificationCompat.Action.Builder(
                            DrawableRes2.pop_fast_read,
                            context.getString(StringRes.read),
                            readWearPendingIntent);
                    readWearActionBuilder.setSemanticAction(NotificationCompat.Action.SEMANTIC_ACTION_MARK_AS_READ);
                    readWearActionBuilder.setShowsUserInterface(false);

                    // Invisible actions are not shown as buttons but remain available to surfaces
                    // such as wearables that look for a mark-as-read action.
                    customizeNotification.addInvisibleAction(readWearActionBuilder.build());

                    notificationManager.notify(
                            99110011, customizeNotification.build());
                }
            });
            root.addPreference(p);

        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Доступ к уведомлениям");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system screen for granting notification listener access.
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            });
            root.addPreference(p);

        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Исправить проблему с разговором");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores false for enable_load_ad_on_cov_act through AppPrefs.setBooleanPref.
                    AppPrefs.setBooleanPref("enable_load_ad_on_cov_act", false);
                    Toast.makeText(MmsApp.getAppContext(), "success", Toast.LENGTH_LONG).show();
                }
            });
            root.addPreference(p);
        }


        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_verify_service");
            p.setTitle(getString(StringRes.str_verify_code_service));
            p.setDefaultValue(false);

            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_glide_custom_cache");
            p.setTitle("Пользовательский кэш Glide");
            p.setDefaultValue(true);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // The value is saved explicitly before the synchronous restart. The restart
                    // happens inside the listener, before the switch would store the value after
                    // this method returns.
                    AppPrefs.saveBooleanPref("pref_glide_custom_cache", (Boolean) newValue, null);
                    AppUtils.restartApp(MmsApp.getAppContext());
                    return true;
                }
            });
            root.addPreference(p);
        }


        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_standard_phone_number");
            p.setTitle("Стандартный номер телефона");
            p.setDefaultValue(true);
            root.addPreference(p);
        }

        // Added only on API 33 or higher, where POST_NOTIFICATIONS is a runtime permission.
        // Request code 10001 is matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Разрешить уведомления");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 10001);
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pkey_use_new_fingerprint");
            p.setTitle("Использовать новый отпечаток пальца");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pkey_show_disable_dual");
            p.setTitle("Показать отключенные двойные SIM");
            p.setDefaultValue(false);
            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("messager_contact_compare_diff2");
            p.setTitle("Использовать сравнение двух разных");
            p.setDefaultValue(false);
            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_old_download_upload");
            p.setTitle("Используйте старый запрос на загрузку и скачивание");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_debug_max_download_upload_switch");
            p.setTitle("Максимальный размер для загрузки и скачивания");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Enables or disables the max-size list as soon as the switch changes.
                    // newValue is cast directly to Boolean.
                    maxSizeListPref.setEnabled((Boolean) newValue);
                    return true;
                }
            });
            root.addPreference(p);

        }

        {
            maxSizeListPref = new ListPreferenceFix(mContext);
            maxSizeListPref.setKey("pref_debug_max_download_upload");
            maxSizeListPref.setTitle("Максимальный размер для загрузки и скачивания");
            // On first display, the enabled state comes from the stored switch value through
            // AppPrefs, not from the switch object.
            maxSizeListPref.setEnabled(AppPrefs.isDebugMaxDownloadUpload());
            maxSizeListPref.setEntries(ArrayRes2.pref_max_size_upload_download_entries);
            maxSizeListPref.setEntryValues(ArrayRes2.pref_max_size_upload_download_value);
            // 5242880 bytes is 5 × 1024 × 1024, i.e. 5 MiB. applyDefaultValue applies it, and the
            // summary formats the stored maximum with the same figure as the fallback.
            maxSizeListPref.setDefaultValue("5242880");
            maxSizeListPref.applyDefaultValue();
            maxSizeListPref.setSummary(AppUtils.formatFileSize(AppPrefs.getMaxDownloadUpload(5242880L), 0));
            root.addPreference(maxSizeListPref);

        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Отчет об использовании места");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Computes the total size of the internal data directory and then of the
                    // external app directory. Each file is logged by computeDirectorySize, and
                    // each total is logged here in raw bytes and formatted.
                    String localStorageRootPath = AppPaths.getDataDir(mContext);
                    File pathFile = new File(localStorageRootPath);
                    long totalSize = computeDirectorySize(pathFile);
                    BraintLog.debugLog(TAG, "all file size=" + totalSize+"(" + AppUtils.formatCount(totalSize) + ") " + localStorageRootPath);

                    localStorageRootPath = StoragePaths.getExternalAppDirPath();
                    pathFile = new File(localStorageRootPath);
                    totalSize = computeDirectorySize(pathFile);
                    BraintLog.debugLog(TAG, "all file size=" + totalSize+"(" + AppUtils.formatCount(totalSize) + ") " + pathFile);

                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.guideToggleKey);
            p.setTitle("Защита от одинакового контента");
            p.setDefaultValue(AppPrefs.guideToggleDefault);
            root.addPreference(p);

        }


        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.badgeNotificationKey);
            p.setTitle("Показать уведомление с бейджем");
            p.setDefaultValue(AppPrefs.badgeNotificationDefault);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference view, Object newValue) {
                    // The new switch value is passed to AppUtils.updateBadge before the switch
                    // stores it.
                    AppUtils.updateBadge(mContext, (Boolean) newValue);
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Обновить эмодзи");
            p.setButtonText(getString(StringRes.update_service_btn_title));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EmojiDataHelper.INSTANCE.checkLocalEmojiPageUpdate();
                    Toast.makeText(mContext, "start update", Toast.LENGTH_LONG).show();
                }
            });
            root.addPreference(p);
        }

        {
            ListPreferenceFix p = new ListPreferenceFix(mContext);
            p.setEntries(ArrayRes2.pref_web_url_way);
            p.setEntryValues(ArrayRes2.pref_web_url_way_values);
            p.setKey(AppPrefs.DebugWebUrlOpenWayKey);
            p.setTitle("Способ открфтия веб-ссылки");
            // Default "0" for the web link opening mode. applyDefaultValue applies it, and "Tip"
            // is the selection dialog title.
            p.setDefaultValue("0");
            p.applyDefaultValue();
            p.setDialogTitle("Tip");
            root.addPreference(p);
        }

        // The forced-foreground switch is added only when AppUtils.isSpecialAppInstalled is true
        // at build time.
        if(AppUtils.isSpecialAppInstalled()){
            {
                SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
                p.setKey(AppPrefs.conversationFlagKey2);
                p.setTitle("Принудительно на переднем плане");
                p.setDefaultValue(AppPrefs.defaultConversationFlag);
                root.addPreference(p);
            }
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_internal_external_storage_switch");
            p.setTitle("Внутренняя и внешняя память");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // Like the Glide cache switch, the value is saved before the immediate restart
                    // so the restarted app reads the new storage choice.
                    AppPrefs.saveBooleanPref("pref_internal_external_storage_switch", (Boolean) newValue, null);
                    AppUtils.restartApp(MmsApp.getAppContext());
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_mms_nw");
            p.setTitle("Отладка MMS");
            p.setDefaultValue(false);
            root.addPreference(p);

        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Свободное место");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The backup root directory is deleted only when no backup is running at the
                    // moment of the tap; otherwise nothing is deleted and a failure toast is
                    // shown.
                    if (!BackupUtil.backupRunning) {
                        String localStorageRootPath = SmsBackupHelper.getBackupRootPath();
                        CommonUtils.deleteDirectory(localStorageRootPath);
                        Toast.makeText(mContext, "Free Space Success", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "can't Free Space", Toast.LENGTH_LONG).show();
                    }

                }
            });
            root.addPreference(p);
        }
        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.logErrorKey);
            p.setTitle("log e");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // Besides storing the switch value under AppPrefs.logErrorKey, the new state
                    // is pushed to AppPrefs.setLogErrorEnabled.
                    AppPrefs.setLogErrorEnabled(mContext, (Boolean) newValue);
                    return true;
                }
            });

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("cov_audio_to_text");
            p.setTitle("Аудио разговора в текст");
            p.setDefaultValue(false);

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("key_ai_enable");
            p.setTitle("Ai помощник");
            p.setDefaultValue(false);

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_battery_test");
            p.setTitle("Тест батареи");
            p.setDefaultValue(false);

            root.addPreference(p);

        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_enable_max_ringer_volume");
            p.setTitle("Уведомление на макс. громкости");
            p.setDefaultValue(false);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        // When enabling, the result of requestNotificationPolicyAccess decides the
                        // change: false keeps the switch off. Disabling, or an exception, which is
                        // printed, returns true and accepts the change.
                        if ((Boolean) newValue) {
                            return SystemAudioHelper.Companion.getInstance().requestNotificationPolicyAccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            root.addPreference(p);
        }

        {
            ButtonPreferenceFix p = new ButtonPreferenceFix(mContext);
            p.setTitle("Удалить Token");
            p.setButtonText(getString(StringRes.yes));
            p.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteToken is started from a new thread but completes asynchronously. A
                    // completion listener added without an executor runs on the main thread, so
                    // the toast is shown there. Failure only skips the log line and the toast.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FirebaseMessaging.getInstance().deleteToken()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                AppLog.logEverywhere("", "delete token ok");
                                                Toast.makeText(mContext, "Delete Token Success", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });

                        }
                    }).start();
                }

            });
            root.addPreference(p);
        }


        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.fixUsPhoneNumberKey);
            p.setTitle("Исправить номер телефона США");
            p.setDefaultValue(AppPrefs.fixUsPhoneNumberDefault);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("pref_mms_test");
            p.setTitle("Отладка MMS2");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey("camerax_switch");
            p.setTitle("Nimbus камера");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            p.setKey(AppPrefs.smsFolderText);
            p.setTitle("Старый стиль поиска");
            p.setDefaultValue(false);
            root.addPreference(p);
        }

        {
            SwitchPreferenceFix p = new SwitchPreferenceFix(mContext);
            // Swapping dual SIM order restarts the app one second after the change, so the switch
            // can store its value first.
            p.setKey(AppPrefs.promoFlagKey);
            p.setTitle("Поменять местами двойные SIM");
            p.setDefaultValue(AppPrefs.promoFlagDefault);
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                AppUtils.restartApp(DebugSettingsFragment.this);
                            } catch (Exception e) {
                            }
                        }
                    }).start();

                    return true;
                }
            });
            root.addPreference(p);
        }

        return root;
    }

    /**
     * Created with the looper of the thread constructing the activity. Worker threads in this
     * class post their toasts through it.
     */
    Handler handler = new Handler();
    /**
     * Counts toolbar title taps for the whole activity lifetime and is never reset, so every tap
     * after the fifth repeats the reveal.
     */
    int titleClickCount = 0;

    @Override
    public void modeChangeAfter() {
    }

    /**
     * Queries all columns of uri with the given selection and no arguments, prints the cursor,
     * then closes it if it is not null.
     */
    public void queryAndLog(Context ctx, Uri uri, String selection) {
        Cursor c = ctx.getContentResolver().query(uri, null, selection, null, null);
        AppUtils.printCursor(c);
        if (c != null) {
            c.close();
        }
    }


    /**
     * Sets the debug title through delayUpdateTitle and attaches the hidden-preference tap counter
     * to the toolbar title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delayUpdateTitle(getString(StringRes.velrodex_debug));
        // repeated taps on the toolbar title reveal the hidden debug preferences
        getToolBarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment makes the sixth tap the first to reveal. Each reveal also logs the
                // ad config counts.
                if (++titleClickCount > 5) {
                    AppLog.logEverywhere("", "adc=" + AdConfigManage.describeCounts());
                    adDebugPref.setVisible(true);
                    alPref.setVisible(true);
                }
            }
        });
    }

    public static boolean debugLogging = false;


    /**
     * Adds up file lengths recursively, e.g. a folder with a 100-byte file and a subfolder holding
     * a 50-byte file gives 150. A path that does not exist gives 0. Entries that are neither files
     * nor directories add nothing.
     */
    private long computeDirectorySize(File fileOrDirectory) {
        long result = 0;

        if(fileOrDirectory == null) {
            BraintLog.debugLog(TAG, fileOrDirectory.getPath() + " is null");
            return result;
        }

        if (!fileOrDirectory.exists()) {
            BraintLog.debugLog(TAG, fileOrDirectory.getPath() + " not exist");
            return result;
        }

        File[] files = fileOrDirectory.listFiles();

        for (File file : files) {
            if (file.isDirectory()) {
                result += computeDirectorySize(file);
            } else if (file.isFile()) {
                result += file.length();

                BraintLog.debugLog(TAG, "file size=" + file.length() + "(" + AppUtils.formatCount(file.length()) + ") " + file.getPath());
            }
        }

        return result;
    }



    public static boolean debugEnabled=false;



    /**
     * Shows an adaptive themed dialog with the tip title and the given text. The positive button
     * has a null listener, so it only closes the dialog.
     */
    private void showMessageDialog(String msg) {
        ThemedAlertDialog.Builder.createAdaptive(this)
                .setTitleRes(StringRes.tip_dialog_title)
                .setMessage(msg)
                .positiveButtonRes(StringRes.yes, null)
                .show2();
    }
    
    /**
     * preferenceManager must be stored before buildPreferenceScreen reads it. The diagnostic
     * logging afterwards runs only when the preferences are created.
     */
    @Override
    public void onCreatePreference(Bundle savedInstanceState,
                                      PreferenceManager preferenceManager, String rootKey) {
        this.preferenceManager = preferenceManager;
        setPreferenceScreen(buildPreferenceScreen());

        AppLog.logMessage("","debug noti");
        NotificationHelper.logActiveNotifications(this);
        AppLog.logMessage("", "debug wake");
        // The manager may be null. When it is present, running service names are logged only while
        // it holds a wake lock.
        BackgroundKeepServiceManager manager = BackgroundKeepServiceManager.getInstance();
        if(manager!=null) {
            if (manager.isWakeLockHeld()) {
                List<String> serviceNames = manager.getRunningServiceNames();
                if (serviceNames != null) {
                    AppLog.logMessage("", "running service=" + AppUtils.joinStrings(serviceNames));
                }
            } else {
                AppLog.logMessage("", "not wl");
            }
        }
        try{
            if(AppUtils.isSdkAtLeast29()){
                AppLog.logMessage("","is Android 10");
            }
        }catch (Exception e){
            AppLog.logMessage("","get NAI exp="+AppUtils.getStackTraceString(e));
        }

        try{
            if(AppUtils.isSdkAtLeast24()){
                // Uses the TelephonyManager for the default subscription id. A null manager skips
                // both the NAI log and the background APN lookups.
                TelephonyManager telephonyManager = AppUtils.getTelephonyManagerForSub(SubscriptionManager.getDefaultSubscriptionId());
                if(telephonyManager != null){
                    AppLog.logMessage("","NAI="+TelephonyHelper.getNaiValue(telephonyManager)+",line1 number="+telephonyManager.getLine1Number());
                    new Thread(){
                        @Override
                        public void run() {
                            try{
                                // Loads MMS APN settings for the default subscription with fixed
                                // arguments. Exceptions are ignored so that the ApnSettings lookup
                                // below still runs on the same thread.
                                MmsApnSettings settings = MmsApnSettings.load(DebugSettingsFragment.this,"aa",SubscriptionManager.getDefaultSubscriptionId(),"111");
                              AppLog.logMessage("", "as="+settings);
                            }catch (Exception e){

                            }
                            ApnSettings apn = ApnSettings.findBySubscription(SubscriptionManager.getDefaultSubscriptionId());
                            if(apn != null){
                                AppLog.logMessage("","apn="+apn.getApnName()+",proxy="+apn.getProxy()+",port="+apn.getProxy());
                            }
                        }
                    }.start();

                }
            }
        }catch (Exception e){

        }

        // Wake-lock stats, a data refresh, wearable connection state and the recycle summary are
        // logged inside one try, so one failure skips the remaining steps but not the screen.
        try{
            AppLog.logMessage("", "wl stats=" + WakeLockTracker.dump());
            AppUtils.refreshData();
            AppLog.logMessage("","is Gear Connected"+WearManager.getInstance().isConnected2());
            AppLog.logEverywhere("", "recycleInfo" + RecycleUtil.getRecycleSummary());


            // SubscriptionManager exists only from API 22. Each active subscription's slot index,
            // subscription id and carrier name is logged with its MMS APN settings when those load
            // as non-null.
            if(AppUtils.isSdkAtLeast22()){
                try{
                    Object subscribeService = getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                    if(subscribeService != null){
                        List<SubscriptionInfo> subscriptionInfos = ((SubscriptionManager) subscribeService).getActiveSubscriptionInfoList();
                        if (subscriptionInfos != null){
                            for (int i = 0;i < subscriptionInfos.size();i ++){
                                int simId = subscriptionInfos.get(i).getSimSlotIndex();
                                int subID = subscriptionInfos.get(i).getSubscriptionId();
                                String operName =  subscriptionInfos.get(i).getCarrierName().toString();

                                MmsApnSettings apnSettings = MmsApnSettings.load(AppUtils.getGlobalContext(),null,subID,"1");
                                if (apnSettings != null) {
                                    AppLog.logEverywhere("", "i="+String.valueOf(i)+",simid="+String.valueOf(simId)+",sub_id="+subID+",operName="+operName+","+apnSettings.toString());
                                }
                            }

                        }

                    }
                }catch (Exception e){
                    AppLog.logEverywhere("", "exp=" + AppUtils.getStackTraceString(e));
                }


            }

        }catch (Exception e){
        }
    }
    @Override
    public boolean onOptionsItemSelected(int itemId) {
        // No menu items are handled; returning false leaves the selection unconsumed.
        return false;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        // Returns null from both bar-item hooks, so this screen adds no toolbar items.
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * Logs the phone lookup cache, the simple thread list by ascending date, phone-number data
     * rows and contact groups, then the contact ids linked to each group. Any exception stops the
     * dump and returns false.
     */
    public boolean printContactDebugInfo() {
        try {
            Cursor c;

            AppLog.logMessage("", "start print cannon address");
            c = getContentResolver().query(ContactInfoCache.PHONE_LOOKUP_URI, null, null, null, null);
            AppUtils.printCursor(c);
            AppLog.logMessage("", "end print cannon address");

            AppLog.logMessage("", "start print threads address");
            Uri conversationUri = Telephony.Threads.CONTENT_URI;
            Uri.Builder builder = conversationUri.buildUpon();
            builder.appendQueryParameter("simple", "true");
            // Uses the thread projection from MessageSender with simple=true and sorts by
            // ascending date, so the oldest conversations are logged first.
            c = getContentResolver().query(builder.build(),MessageSender.getThreadsProjection(),null,null,"date ASC");
            AppUtils.printCursor(c);
            AppLog.logMessage("", "end print threads address");

            AppLog.logMessage("", "start print contacts");
            String columen[] = {ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.CONTACT_ID,
                    ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE,
                    "mimetype", "data1", "display_name", "is_primary", "contact_last_updated_timestamp"};
            // Selects only data rows whose mimetype is the phone-number type, with the listed
            // columns, including account name and type.
            c = getContentResolver().query(ContactInfoCache.DATA_URI,
                    columen,
                    "mimetype = 'vnd.android.cursor.item/phone_v2'",
                    null, null);
            c.getCount();
            AppUtils.printCursor(c);

            AppLog.logMessage("", "start print groups");
            AppUtils.printCursor(ContactRepository.getInstance(this).getGroupsCursor());
            AppLog.logMessage("", "end print groups");

            AppLog.logMessage("", "start print group detail");
            c = ContactRepository.getInstance(this).getGroupsCursor();
            // From before the first row, moveToNext moves to the first group. The do-while then
            // visits each row, and an empty cursor skips the block.
            if (c.moveToNext()) {
                do {
                    // Column 0 is read as the group id and column 1 as the title, so this depends
                    // on getGroupsCursor returning those columns in that order.
                    int groupId = c.getInt(0);
                    String groupTitle = c.getString(1);
                    // Finds contact ids for data rows whose DATA1 equals the group id; the id is
                    // concatenated directly into the selection.
                    Cursor     c2    = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                            new String[]{
                                    ContactsContract.Data.CONTACT_ID
                            },
                            ContactsContract.Data.DATA1 + "=" + groupId,
                            null, null);

                    if (c2 != null && c2.moveToFirst()) {
                        // Builds a comma-separated list, e.g. ids 4 and 9 give "4,9," and the
                        // substring drops the last comma to give "4,9". The loop runs at least
                        // once here, so there is always a trailing comma to drop.
                        String contactIdsAsCSV = "";
                        do {
                            contactIdsAsCSV += c2.getString(0) + ",";
                        } while (c2.moveToNext());

                        contactIdsAsCSV = contactIdsAsCSV.substring(0, contactIdsAsCSV.length()-1);
                        BraintLog.infoLog(TAG, "debug grp detail contact ids are " + contactIdsAsCSV + " which group id is " + groupId + ",title is " + groupTitle);
                    }
                } while (c.moveToNext());
            }
            AppLog.logMessage("", "end print group detail");

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Logs the simple thread list with all columns and then the phone lookup cache. Returns true
     * when both finish and false after printing any exception.
     */
    public boolean printAddresses(){
        try{

            Uri conversationUri = Telephony.Threads.CONTENT_URI;
            Uri.Builder builder = conversationUri.buildUpon();
            builder.appendQueryParameter("simple", "true");
            Cursor c = getContentResolver().query(builder.build(),null,null,null,null);
            AppUtils.printCursor(c);
            AppLog.logMessage("", "print addresses");
            Cursor c2 = getContentResolver().query(ContactInfoCache.PHONE_LOOKUP_URI, null, null, null, null);
            AppUtils.printCursor(c2);
            return true;

        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The base class handles the change first. A change to AppPrefs.smsValidityText, compared
        // ignoring case, also refreshes the phone-number format.
        super.onSharedPreferenceChanged(preferences, key);
        if(key.equalsIgnoreCase(AppPrefs.smsValidityText)){
            DebugUtil.refreshPhoneNumberFormat(this);
        }
    }

    /**
     * Reads the same key the old search style switch writes, with false as the default when
     * nothing is stored.
     */
    public static boolean isOldSearchEnabled() {
        return AppPrefs.getStaticBooleanPref(AppPrefs.smsFolderText, false, null);
    }

    @Override
    public void onRequestPermissionsResult(@NonNull int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10001 is the request code used by the notification permission button. Whether
        // notifications are now enabled is logged regardless of the grant results.
        if(requestCode == 10001){
            AppLog.logMessage("","onRequestPermissionsResult returned");
            AppLog.logMessage("","check again notification enabled:"+NotificationManagerCompat.from(MmsApp.getAppContext()).areNotificationsEnabled());

        }
    }
}
