/*
 * Builds the chat settings screen in code and keeps it in step with the stored preferences.
 * buildPreferenceScreen creates every category and preference, attaches listeners and hands the
 * finished tree to setPreferenceScreen. Some listeners act at once, such as quick compose, online
 * interception and the custom vibrate pattern. Others launch lock or PIN activities whose results
 * come back through onActivityResult. Because the lock type list never saves its own value,
 * onResume resets it from the stored lock type each time the screen returns.
 * onSharedPreferenceChanged copies later writes to the same keys back into the matching preference
 * objects.
 */
package com.velrodex.sms.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.background2.WidgetKeepAliveService;
import com.velrodex.sms.base.HcBaseAppCompatActivity;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.bubblestyle.CustomConvListActivity;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.velrodex.sms.bubblestyle.PersonalizationActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.LayoutBinder;
import com.velrodex.sms.ui.base.NotifyIconRegistry;
import com.velrodex.sms.dialog2.ThemedAlertDialog;
import com.velrodex.sms.group2.GroupContainerActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.privacy.MessageInterceptionUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.skin.Router;
import com.velrodex.sms.ui.BlacklistActivity;
import com.velrodex.sms.ui2.FontSizeHelper;
import com.velrodex.sms.ui2.LockPatternStore;
import com.velrodex.sms.ui2.NumPinActivity;
import com.velrodex.sms.ui2.PasswordDialog;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ConfirmLockPatternActivity;
import com.velrodex.sms.util.FontManager;
import com.velrodex.sms.util.PatternLockActivity;
import com.velrodex.sms.widget5.ToastHelper;
import com.velrodex.v7.preference.ApplicationFontSelectPreferenceFix;
import com.velrodex.v7.preference.ButtonPreferenceFix;
import com.velrodex.v7.preference.CheckBoxPreferenceFix;
import com.velrodex.v7.preference.ColorfulSkinsDialogPreferenceFix;
import com.velrodex.v7.preference.DoubleKeySwitchPreference;
import com.velrodex.v7.preference.IconPagerPreference;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.RingtonePreferenceFix;
import com.velrodex.v7.preference.SignaturePreference;
import com.velrodex.v7.preference.SwitchPreferenceFix;

/**
 * Besides the listeners attached in buildPreferenceScreen, the class also acts as a shared
 * preference listener, so values written elsewhere can be pushed back into the preferences built
 * here.
 */
public class ChatSettingsFragment extends PreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The four request codes differ from each other, so onActivityResult can tell which lock flow
     * returned. Only a RESULT_OK result for one of them has any effect.
     */
    private static final int REQUEST_CLEAR_PATTERN_LOCK = 551;
    private static final int REQUEST_CLEAR_PIN_LOCK = 552;
    private static final int REQUEST_SWITCH_TO_PATTERN_LOCK = 553;
    private static final int REQUEST_SWITCH_TO_PIN_LOCK = 554;
    private ListPreferenceFix lockTypePref;
    private ListPreferenceFix vibrateTypePref;
    private ListPreferenceFix vibratePatternPref;
    private CheckBoxPreferenceFix enabledPref;
    private CheckBoxPreferenceFix recoverFontPref;
    private CheckBoxPreferenceFix blacklistShowPref;
    private CheckBoxPreferenceFix quickComposePref;
    private CheckBoxPreferenceFix splitThreadPref;
    private CheckBoxPreferenceFix notifyEnabledPref;
    private CheckBoxPreferenceFix filterStrangerPref;
    private RingtonePreferenceFix ringtonePref;
    /**
     * Stays null unless MultiSimProvider reports slot switch support when the screen is built;
     * onSharedPreferenceChanged null-checks it only in the ringtone flag branch.
     */
    private RingtonePreferenceFix ringtoneSim2Pref;
    private SignaturePreference signaturePref;
    /**
     * Created only on dual SIM devices, which is why the signature branches of
     * onSharedPreferenceChanged check isDualSim before using it.
     */
    private SignaturePreference signatureSim2Pref;
    private DoubleKeySwitchPreference mmsPrefixPref;
    /**
     * Needed by the lock type listener to check for a saved pattern, and by onActivityResult to
     * disable and clear the pattern.
     */
    private LockPatternStore lockManager;
    private IconPagerPreference notifIconPref;
    /**
     * Only created when AppPrefs.isSupportedDevice() returns false; otherwise the field stays
     * null.
     */
    private ButtonPreferenceFix pluginNotifyPref;
    private SwitchPreferenceFix ringtoneSim2SwitchPref;
    private PreferenceCategoryFix notifyCategory;
    private SwitchPreferenceFix onlineInterceptPref;

    /**
     * Chooses a lock activity from the chosen value and the current AppPrefs lock type index. It
     * always returns false, so the list never stores the value itself; onResume later reads the
     * real lock type back.
     */
    private Preference.OnPreferenceChangeListener lockTypeChangeListener=new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            String newVal = (String) newValue;
            AppLog.logMessage("", "security lock type changed:" + newVal);
            // Switching to "2" when the current index is 1 first runs ConfirmLockPatternActivity
            // for a result, and on success NumPinActivity opens. From any other index,
            // NumPinActivity opens straight away.
            if ("2".equals(newVal)) {
                int i = AppPrefs.getLockTypeIndex(getActivity());
                if (i == 1)
                    openPinSetupForResult();
                else
                    openPatternLockActivity();
            } else if ("1".equalsIgnoreCase(newVal)) {
                // Switching to "1" when the current index is 2 first runs NumPinActivity in verify
                // mode, and on success PatternLockActivity opens. From any other index,
                // PatternLockActivity opens directly.
                int i = AppPrefs.getLockTypeIndex(getActivity());
                if (i == 2)
                    openPatternSetupForResult();
                else
                    openNumPinLockActivity();

            } else {
                // Any other value, such as "0", clears the lock, but only after verification.
                // Index 2 asks for the PIN, with success handled under REQUEST_CLEAR_PIN_LOCK.
                // Index 1 asks for the pattern under REQUEST_CLEAR_PATTERN_LOCK. Index 0 does
                // nothing.
                int i = AppPrefs.getLockTypeIndex(getActivity());
                if (i == 2)
                    openPluginNotifyForResult();
                else if (i == 1) {
                    // The pattern confirmation only runs if LockPatternStore has a saved pattern
                    // file; without one, choosing "0" from index 1 starts no activity.
                    if (lockManager.hasPatternFile()) {
                        openLockSetupForResult();

                    }
                }
            }
            // Returning false stops the preference from persisting the choice, so the stored lock
            // type changes only through the launched activities or onActivityResult.
            return false;

        }

    };

    /**
     * Passes the new string value to AppUtils.handleOpenAction with both flags true, then returns
     * true so the preference persists the value.
     */
    private Preference.OnPreferenceChangeListener signatureChangeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String val = (String) newValue;
            AppUtils.handleOpenAction(getActivity(), true, true, val);
            return true;
        }
    };


    /**
     * Turning the blacklist display on needs password authentication when AppPrefs.isSkinChanged
     * is true. Turning it off, or turning it on when that check is false, is accepted at once.
     */
    private Preference.OnPreferenceChangeListener blacklistChangeListener = new Preference.OnPreferenceChangeListener() {
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean val = Boolean.valueOf(newValue.toString());
            // newValue is parsed through toString, so both a Boolean and the strings "true" and
            // "false" are handled.
            if (val && AppPrefs.isSkinChanged(getActivity())) {
                PasswordDialog pdialog = new PasswordDialog(preference.getContext(), null);
                pdialog.setMode(PasswordDialog.MODE_AUTH);
                pdialog.setTarget(getActivity());
                pdialog.setCallback(new PasswordDialog.OnAuthenticatedListener() {
                    public void onAuthenticated() {
                        // setChecked changes the box in code after authentication, so this
                        // listener does not run again and the box becomes checked without a second
                        // dialog.
                        blacklistShowPref.setChecked(true);
                    }
                });
                pdialog.showDialog();
                AppLog.logMessage("", "show over");
                // The change is rejected for now; only a successful authentication checks the box,
                // through the callback above.
                return false;
            }
            return true;
        }
    };


    /**
     * Opening the blacklist manager follows the same isSkinChanged check. When it holds, the
     * dialog gets this fragment as its target and no callback. Otherwise BlacklistActivity starts
     * directly. The click is consumed in both cases.
     */
    private Preference.OnPreferenceClickListener blacklistClickListener = new Preference.OnPreferenceClickListener() {
        public boolean onPreferenceClick(Preference preference) {
            if (AppPrefs.isSkinChanged(getContext())) {
                PasswordDialog pdialog = new PasswordDialog(preference.getContext(), null);
                pdialog.setMode(PasswordDialog.MODE_AUTH);
                pdialog.setTarget(ChatSettingsFragment.this);
                pdialog.showDialog();
                return true;
            } else
                openBlacklistActivity();
            return true;
        }
    };


    /**
     * The no-argument constructor passes MODE_NORMAL; the second constructor lets a caller pick
     * another BasePreferenceFragment mode.
     */
    public ChatSettingsFragment() {
        super(BasePreferenceFragment.MODE_NORMAL);
    }

    public ChatSettingsFragment(int mode) {
        super(mode);
    }

    /**
     * Verifies the PIN through NumPinActivity in verify mode; on success onActivityResult opens
     * PatternLockActivity.
     */
    private void openPatternSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NumPinActivity.class);
        intent.putExtra(com.velrodex.sms.ui2.NumPinActivity.EXTRA_VERIFY_MODE, true);
        startActivityForResult(intent, REQUEST_SWITCH_TO_PATTERN_LOCK);
    }

    /**
     * Also runs NumPinActivity in verify mode, but under REQUEST_CLEAR_PIN_LOCK, so success
     * removes the PIN lock instead of switching type.
     */
    private void openPluginNotifyForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NumPinActivity.class);
        intent.putExtra(com.velrodex.sms.ui2.NumPinActivity.EXTRA_VERIFY_MODE, true);
        startActivityForResult(intent, REQUEST_CLEAR_PIN_LOCK);
    }


    /**
     * Confirms the existing pattern first; on success onActivityResult opens NumPinActivity.
     */
    private void openPinSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmLockPatternActivity.class);
        startActivityForResult(intent, REQUEST_SWITCH_TO_PIN_LOCK);
    }


    /**
     * Confirms the existing pattern under REQUEST_CLEAR_PATTERN_LOCK, so success disables and
     * erases the pattern.
     */
    private void openLockSetupForResult() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ConfirmLockPatternActivity.class);
        startActivityForResult(intent, REQUEST_CLEAR_PATTERN_LOCK);
    }

    /**
     * Builds the whole hierarchy from the given PreferenceManager's context. Each category is
     * added to root before its children, because AndroidX groups must be attached before they
     * accept preferences. Key and default are set before addPreference, because a preference loads
     * its stored or default value when it is attached.
     */
    private void buildPreferenceScreen(PreferenceManager exttoolManager) {

        final Context context = exttoolManager.getContext();
        PreferenceScreen root = exttoolManager.createPreferenceScreen(context);


        PreferenceCategoryFix appPC = new PreferenceCategoryFix(context);
        root.addPreference(appPC);
        appPC.setTitle(R.string.pref_app_cat_title);

        /* Font Size Enable */
        recoverFontPref=new CheckBoxPreferenceFix(context);
        recoverFontPref.setKey("recover_font_enable");
        recoverFontPref.setTitle(R.string.font_size_enable_title);
        // The default for this checkbox comes from AppPrefs.isPboxLocked when the screen is built.
        // The same call is the fallback in onSharedPreferenceChanged.
        recoverFontPref.setDefaultValue(AppPrefs.isPboxLocked(context));
        appPC.addPreference(recoverFontPref);

        /* Filter Stranger */
        SwitchPreferenceFix filterStranger=new SwitchPreferenceFix(context);
        filterStranger.setKey(AppPrefs.filterStrangerKey);
        filterStranger.setTitle(R.string.filter_stranger);
        filterStranger.setSummary(R.string.filter_stranger_summary);
        filterStranger.setDefaultValue(AppPrefs.filterStrangerDefault);
        appPC.addPreference(filterStranger);



        // The plugin notification category and button exist only when the device is not reported
        // as supported, so pluginNotifyPref is null otherwise.
        if (!AppPrefs.isSupportedDevice()){
            PreferenceCategoryFix pluginPC = new PreferenceCategoryFix(context);
            root.addPreference(pluginPC);
            pluginPC.setTitle(R.string.pref_plugin_notify_cat_title);
            pluginNotifyPref = new ButtonPreferenceFix(context);
            pluginNotifyPref.setTitle(context.getString(R.string.pref_plugin_notify_cat_title));
            AppUtils.setupNotifyPluginPref(getActivity(), pluginNotifyPref);
            pluginPC.addPreference(pluginNotifyPref);
        }

        PreferenceCategoryFix customPc=new PreferenceCategoryFix(context);
        root.addPreference(customPc);
        customPc.setTitle(R.string.pref_custom_look);

        Preference skinSettingsPref=new PreferenceFix(context);
        skinSettingsPref.setTitle(R.string.shop_theme);
        // themeClickListener returns true only in night mode, which consumes the click so the
        // attached intent does not start. Otherwise AndroidX launches the settings intent built by
        // Router.
        skinSettingsPref.setOnPreferenceClickListener(themeClickListener);
        Intent skinSettingsIntent=Router.getInstance().buildSettingsIntent(getActivity(),0);
        skinSettingsPref.setIntent(skinSettingsIntent);
        customPc.addPreference(skinSettingsPref);

        ColorfulSkinsDialogPreferenceFix personalSkinPref=new ColorfulSkinsDialogPreferenceFix(context);
        personalSkinPref.setSkinProvider(new ThemeResources());
        personalSkinPref.setSkinKey(null);
        personalSkinPref.setTitle(R.string.pref_personal_theme);
        personalSkinPref.setDialogTitle(R.string.pref_personal_theme);
        personalSkinPref.setKey("pref_personalist_customskin_color");
        personalSkinPref.setIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_palette));
        // When a custom skin color is picked, openSkinSettings applies it to the hosting
        // SettingsActivity right away.
        personalSkinPref.setCallback(new ColorfulSkinsDialogPreferenceFix.Callback() {
            @Override
            public void onSkinChanged() {
                openSkinSettings();
            }
        });
        customPc.addPreference(personalSkinPref);

        ApplicationFontSelectPreferenceFix appFontSelectPref=new ApplicationFontSelectPreferenceFix(context);
        appFontSelectPref.setTitle(R.string.pref_application_font);
        appFontSelectPref.setDialogTitle(R.string.pref_application_font);
        appFontSelectPref.setKey("pref_application_font_style");
        appFontSelectPref.setDefaultText(FontManager.DEFAULT_FONT_VALUE);
        appFontSelectPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // The font is applied through FontManager, and the listener returns false so the
                // preference itself does not persist the picked value.
                FontManager.getInstance().setDefaultFontValue((HcBaseAppCompatActivity) getActivity(),o.toString());
                return false;
            }
        });
        customPc.addPreference(appFontSelectPref);

        Preference convListPref=new PreferenceFix(context);
        convListPref.setTitle(R.string.conversation_list_setting_title );
        convListPref.setOnPreferenceClickListener(themeClickListener);
        Intent it=new Intent(context,CustomConvListActivity.class);
        convListPref.setIntent(it);
        customPc.addPreference(convListPref);

        Preference bubblePref=new PreferenceFix(context);
        bubblePref.setTitle(R.string.bubble_setting_title );
        bubblePref.setOnPreferenceClickListener(themeClickListener);
        Intent bubbleIntent=new Intent(context, CustomMessageListActivity.class);
        bubblePref.setIntent(bubbleIntent);
        customPc.addPreference(bubblePref);


        PreferenceFix fontSizePref=new PreferenceFix(context);
        fontSizePref.setTitle(R.string.font_size_title);
        // The summary is the font_type entry at FontSizeHelper.fontSizeType. That index must stay
        // inside the array bounds, or getStringArray indexing throws when the screen is built.
        fontSizePref.setSummary((getResources().getStringArray(R.array.font_type))[FontSizeHelper.fontSizeType]);
        fontSizePref.setOnPreferenceClickListener(new FontSizeClickListener(this, context, fontSizePref));
        customPc.addPreference(fontSizePref);


        PreferenceCategoryFix chatSettingsCat = new PreferenceCategoryFix(context);
        chatSettingsCat.setTitle(getString(R.string.category_chat));
        root.addPreference(chatSettingsCat);

        String globalSigDesc = context.getString(R.string.pref_personal_signature_sub);
        String globalSig = AppPrefs.getSigText(context, null);
        signaturePref = new SignaturePreference(context, null);
        signaturePref.setKey("pkey_sig_enable");
        signaturePref.setTitle(R.string.pref_personal_signature);
        // Shows the saved signature text, or the generic description when the text is empty or
        // null. onSharedPreferenceChanged rebuilds the summary the same way.
        signaturePref.setSummary(TextUtils.isEmpty(globalSig) ? globalSigDesc : globalSig);
        signaturePref.setDefaultValue(AppPrefs.getNotifBoolean(context, null));
        signaturePref.setShowEditButton(true);
        chatSettingsCat.addPreference(signaturePref);

        // The second signature preference is added only on dual SIM devices and uses the
        // constructor form that takes 1.
        if (MultiSimProvider.getInstance(context).isDualSim()) {
            String sim2Sig = AppPrefs.getSim2SignatureText(context, null);
            signatureSim2Pref = new SignaturePreference(context, 1, null);
            signatureSim2Pref.setKey(AppPrefs.sim2SignatureEnableKey);
            signatureSim2Pref.setTitle(R.string.pref_personal_sim2_signature);
            signatureSim2Pref.setSummary(TextUtils.isEmpty(sim2Sig) ? globalSigDesc : sim2Sig);
            signatureSim2Pref.setDefaultValue(AppPrefs.getDebugSetting(context, null));
            signatureSim2Pref.setShowEditButton(true);
            chatSettingsCat.addPreference(signatureSim2Pref);
        }

        String mmsPrefixSummary = getString(R.string.str_edit_prefix);
        String mmsPrefix = AppPrefs.getPrefixText(context, null);

        mmsPrefixPref = new
        DoubleKeySwitchPreference (context,null);
        mmsPrefixPref.setTitle(R.string.str_prefix);
        // The switch state is stored under prefixEnableKey and the edited prefix text under
        // prefixTextKey. onSharedPreferenceChanged watches both keys, to update the check state
        // and the summary.
        mmsPrefixPref.setKey(AppPrefs.prefixEnableKey);
        mmsPrefixPref.setKeyName(AppPrefs.prefixTextKey);
        mmsPrefixPref.setSummary(TextUtils.isEmpty(mmsPrefix) ? mmsPrefixSummary : mmsPrefix);
        mmsPrefixPref.setCheckedKey("pref_mms_prefix_enable");
        mmsPrefixPref.setHintText(getString(R.string.str_edit_prefix));
        mmsPrefixPref.setCheckBoxLabel(getString(R.string.pref_enable_mms_prefix_summary));
        mmsPrefixPref.setDefaultValue(AppPrefs.getPrefixEnabled(context, null));
        mmsPrefixPref.setShowEditButton(true);
        chatSettingsCat.addPreference(mmsPrefixPref);

        splitThreadPref = new CheckBoxPreferenceFix(context);
        splitThreadPref.setKey("pkey_split_thread");
        splitThreadPref.setTitle(R.string.pref_smssend_splitthread_title);
        splitThreadPref.setSummaryOn(R.string.pref_smssend_splitthread_summary_on);
        splitThreadPref.setSummaryOff(R.string.pref_smssend_splitthread_summary_off);
        splitThreadPref.setDefaultValue(false);
        chatSettingsCat.addPreference(splitThreadPref);

        quickComposePref = new CheckBoxPreferenceFix(context);
        quickComposePref.setKey(AppPrefs.enabledQuickComposeKey);
        quickComposePref.setTitle(R.string.enabled_quick_compose_title);
        quickComposePref.setSummaryOn(R.string.enabled_quick_compose_summaryon);
        quickComposePref.setSummaryOff(R.string.enabled_quick_compose_summaryoff);
        quickComposePref.setDefaultValue(AppPrefs.quickComposeDefault);

        // Turning quick compose on calls handleOpenAction with the stored quick compose mode;
        // turning it off cancels the notification. Both return true so the new state is saved.
        quickComposePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean val = (Boolean) newValue;
                if (val) {
                    AppUtils.handleOpenAction(context, false, true, AppPrefs.getQuickComposeMode(context));
                } else {
                    AppUtils.cancelNotification(context);
                }

                return true;
            }
        });

        chatSettingsCat.addPreference(quickComposePref);

        // Notification

        root.addPreference(notifyCategory = new PreferenceCategoryFix(context));
        // notifyCategory is kept in a field so the SIM 2 ringtone can be added or removed later
        // when its switch changes.
        notifyCategory.setTitle(getString(R.string.pref_title_notification_enabled));

        enabledPref = new CheckBoxPreferenceFix(context);
        enabledPref.setKey("enabled");
        enabledPref.setTitle(R.string.pref_enabled_title);
        enabledPref.setSummaryOn(R.string.pref_enabled_summaryon);
        enabledPref.setSummaryOff(R.string.pref_enabled_summaryoff);
        enabledPref.setDefaultValue(AppPrefs.notificationEnabledDefault);
        notifyCategory.addPreference(enabledPref);

        notifyEnabledPref = new CheckBoxPreferenceFix(context);
        notifyEnabledPref.setKey("pref_key_enable_notifications");
        notifyEnabledPref.setTitle(R.string.pref_title_notification_enabled);
        notifyEnabledPref.setSummary(R.string.pref_summary_notification_enabled);
        notifyEnabledPref.setDefaultValue(true);
        notifyCategory.addPreference(notifyEnabledPref);

        ringtonePref = new RingtonePreferenceFix(context);
        ringtonePref.setFragment(this);
        ringtonePref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
        ringtonePref.setKey("pref_key_ringtone");
        ringtonePref.setTitle(R.string.pref_title_notification_ringtone);
        ringtonePref.setDefaultValue(AppPrefs.defaultNotificationSoundUri);
        ringtonePref.setSummary(R.string.pref_smsrec_ringtone_summary);
        // Read once here and given to each ringtone preference; onSharedPreferenceChanged reads it
        // again when "pref_sent_notif_ringtone" changes.
        boolean isUseHcBuildin = CommonUtils.getDefaultPreferences(context).getBoolean("pref_use_velrodex_ringtone", true);
        ringtonePref.setUseVelrodexRingtone(isUseHcBuildin);
        notifyCategory.addPreference(ringtonePref);

        // The SIM 2 switch and ringtone are built only when MultiSimProvider reports slot switch
        // support.
        if (MultiSimProvider.getInstance(getActivity()).supportsSlotSwitch()) {
            ringtoneSim2SwitchPref = new SwitchPreferenceFix(context);
            ringtoneSim2SwitchPref.setKey("pref_ringtone_sim_two_switch");
            ringtoneSim2SwitchPref.setTitle(R.string.pref_title_notification_ringtone_sim2);
            ringtoneSim2SwitchPref.setSummary(R.string.pref_smsrec_ringtone_sim2_switch_sub);
            ringtoneSim2SwitchPref.setShowSwitch(true);
            ringtoneSim2SwitchPref.setDefaultValue(AppPrefs.isRingtoneSimTwoSwitchOn());
            notifyCategory.addPreference(ringtoneSim2SwitchPref);

            ringtoneSim2Pref = new RingtonePreferenceFix(context);
            ringtoneSim2Pref.setFragment(this);
            ringtoneSim2Pref.setRequestCode(111);
            ringtoneSim2Pref.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneSim2Pref.setKey("pref_ringtone_sim_two");
            ringtoneSim2Pref.setTitle(R.string.pref_title_notification_ringtone);
            ringtoneSim2Pref.setDefaultValue(AppPrefs.defaultNotificationSoundUri);
            ringtoneSim2Pref.setSummary(R.string.pref_smsrec_ringtone_sim2_sub);
            ringtoneSim2Pref.setUseVelrodexRingtone(isUseHcBuildin);
            notifyCategory.addPreference(ringtoneSim2Pref);

            // The SIM 2 ringtone is attached first and then removed when the switch is off, so it
            // has already loaded its value and the field holds a ready preference for the switch
            // handler to add back.
            if (!AppPrefs.isRingtoneSimTwoSwitchOn()) {
                notifyCategory.removePreference(ringtoneSim2Pref);
            }
        }

        notifIconPref = new IconPagerPreference(context);
        notifIconPref.setEntries(R.array.notif_icon_desc2_entries);
        notifIconPref.setEntryValues(R.array.notif_icon_desc_values);
        notifIconPref.setKey(AppPrefs.notifIconIndKey);
        notifIconPref.setTitle(R.string.notif_icon_title);
        notifIconPref.setSummary(R.string.notif_icon_summary);
        notifIconPref.setDefaultValue(AppPrefs.fallbackValue);
        notifIconPref.setDialogTitle(R.string.notif_icon_title);
        // The icon pages come from NotifyIconRegistry, while the entries and values come from the
        // two resource arrays.
        notifIconPref.setGroups(NotifyIconRegistry.getIconPagerEntries());
        notifyCategory.addPreference(notifIconPref);

        vibrateTypePref = new ListPreferenceFix(context);
        vibrateTypePref.setEntries(R.array.vibrate_type_entries);
        vibrateTypePref.setEntryValues(R.array.vibrate_type_values);
        vibrateTypePref.setKey("pref_sent_noti_vibrate_type");
        vibrateTypePref.setTitle(R.string.pref_title_notification_vibrate);
        vibrateTypePref.setSummary(R.string.pref_sent_noti_vibrate_summary);
        vibrateTypePref.setDefaultValue("1");
        vibrateTypePref.setDialogTitle(R.string.pref_title_notification_vibrate);
        notifyCategory.addPreference(vibrateTypePref);

        vibratePatternPref = new ListPreferenceFix(context);
        vibratePatternPref.setEntries(R.array.pref_vibrate_pattern_entries);
        vibratePatternPref.setEntryValues(R.array.pref_vibrate_pattern_values);
        vibratePatternPref.setKey("pref_sent_notif_vibrate_pattern");
        vibratePatternPref.setTitle(R.string.pref_vibrate_pattern_title);
        vibratePatternPref.setSummary(R.string.pref_vibrate_pattern_summary);
        vibratePatternPref.setDefaultValue("default");
        vibratePatternPref.setDialogTitle(R.string.pref_vibrate_pattern_title);
        // Selecting "custom", in any letter case, opens the pattern editor; any other choice
        // deletes the stored custom pattern. It returns true in both cases, so the list value is
        // saved before the dialog is answered.
        vibratePatternPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AppLog.logMessage("hc pref dialog", "vibrate pattern option!");
                String sel = (String) newValue;
                AppLog.logMessage("", "newvalue:" + sel);
                if ("custom".equalsIgnoreCase(sel)) {
                    AppLog.logMessage("", "is custom request");
                    showCustomPatternDialog();
                } else {
                    clearCustomPattern();
                }
                return true;
            }

            // Removes only the custom pattern text; the list selection saved by returning true
            // stays. commit writes synchronously.
            private void clearCustomPattern() {
                SharedPreferences pref = CommonUtils.getDefaultPreferences(getActivity());
                SharedPreferences.Editor ed = pref.edit();
                ed.remove("pref_sent_vibrate_pattern_custom");
                ed.commit();
            }

            // Fills the edit box with the current custom pattern. Only the positive button writes
            // anything.
            private void showCustomPatternDialog() {

                View view = View.inflate(getActivity(),R.layout.vibrate_pattern_dialog,null);
                LayoutBinder.bindLayout(R.layout.vibrate_pattern_dialog, view);
                final EditText edittext = (EditText) view.findViewById(R.id.CustomVibrateEditText);
                String currentValue = AppPrefs.getSentVibratePatternCustom(getActivity());
                edittext.setText(currentValue);
                com.velrodex.sms.dialog.ThemedAlertDialog.Builder builder= ThemedAlertDialog.Builder.createAdaptive(context);
                // Cancelling or pressing No saves nothing, so the list stays on "custom" with
                // whatever custom pattern text was stored before.
                builder.setTitleRes(R.string.pref_vibrate_pattern_title).setView(view).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                }).negativeButtonRes(R.string.no,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences pref = CommonUtils.getDefaultPreferences(getActivity());
                        SharedPreferences.Editor ed = pref.edit();
                        String val = edittext.getText().toString();
                        // A pattern that NotificationHelper.parseVibratePattern can parse is
                        // stored exactly as typed. If it returns null, the stored text is replaced
                        // by AppPrefs.defaultSentVibratePatternCustom and a failure toast is
                        // shown.
                        long[] patt = NotificationHelper.parseVibratePattern(edittext.getText().toString());
                        if (patt != null) {
                            ed.putString("pref_sent_vibrate_pattern_custom", val);
                            ToastHelper.showTextToastDefault(getActivity(), getString(R.string.vibrate_pattern_ok));

                        } else {
                            ed.putString("pref_sent_vibrate_pattern_custom", AppPrefs.defaultSentVibratePatternCustom);
                            ToastHelper.showTextToast(getActivity(), getString(R.string.vibrate_pattern_bad));

                        }
                        // One commit writes whichever value the branch above chose.
                        ed.commit();
                    }
                });
                builder.show2();
            }

        });
        notifyCategory.addPreference(vibratePatternPref);
        PreferenceCategoryFix extPreferenceCategory = new PreferenceCategoryFix(context);
        root.addPreference(extPreferenceCategory);
        extPreferenceCategory.setTitle(R.string.category_personal);


        Preference quickTextPref = new PreferenceFix(context);
        quickTextPref.setTitle(R.string.pref_app_quicktext_title);
        quickTextPref.setSummary(R.string.pref_app_quicktext_summary);
        Intent itt = new Intent(context, QuickTextActivity.class);

        quickTextPref.setIntent(itt);
        extPreferenceCategory.addPreference(quickTextPref);

        lockTypePref = new ListPreferenceFix(context);
        lockTypePref.setKey(AppPrefs.NOTIF_INDEX_KEY);
        // The list is stored under AppPrefs.NOTIF_INDEX_KEY, but lockTypeChangeListener always
        // rejects changes, so its shown value and summary are set again in onResume.
        lockTypePref.setDefaultValue(AppPrefs.LOCK_TYPE_DEFAULT);
        lockTypePref.setTitle(R.string.lock_type_title);
        // This first summary comes from AppPrefs.getPrivacyLockTypeLabel; onResume replaces it
        // with one of the three fixed lock labels.
        lockTypePref.setSummary(AppPrefs.getPrivacyLockTypeLabel(context));
        lockTypePref.setEntries(R.array.pref_security_lock_type_entries);
        lockTypePref.setEntryValues(R.array.pref_security_lock_type_values);
        lockTypePref.setDialogTitle(R.string.lock_type_title);
        lockTypePref.setOnPreferenceChangeListener(lockTypeChangeListener);
        extPreferenceCategory.addPreference(lockTypePref);

        onlineInterceptPref = new SwitchPreferenceFix(context);
        onlineInterceptPref.setTitle(R.string.str_msg_online_interception);
        onlineInterceptPref.setSummary(R.string.str_msg_online_interception_description);
        onlineInterceptPref.setKey("pref_msg_interception_key");
        onlineInterceptPref.setDefaultValue(false);
        // Both branches return false and set the switch in code instead of letting the preference
        // apply the change.
        onlineInterceptPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                // While the first-use dialog is enabled, the change is held back. The callback
                // checks the switch for any result value it receives, and this branch does not
                // call setInterceptionEnabled.
                if(MessageInterceptionUtil.isFirstUseDialogEnabled()) {
                    MessageInterceptionUtil.showFirstUseDialogWithCallback(context, new MessageInterceptionUtil.ResultCallback() {
                        @Override
                        public void onResult(int result) {
                            onlineInterceptPref.setChecked(true);
                        }
                    });
                    return false;
                } else {
                    // Without the dialog, the new value goes straight to MessageInterceptionUtil
                    // and is mirrored onto the switch.
                    Boolean enabledNow = (Boolean)newValue;
                    MessageInterceptionUtil.setInterceptionEnabled(enabledNow);
                    onlineInterceptPref.setChecked(enabledNow);
                    return false;
                }
            }
        });
        extPreferenceCategory.addPreference(onlineInterceptPref);

        blacklistShowPref = new CheckBoxPreferenceFix(context);
        blacklistShowPref.setKey("pkey_show_blacklist");
        blacklistShowPref.setTitle(R.string.pref_blacklist_show_title);
        blacklistShowPref.setSummaryOn(R.string.blacklist_show_summaryon);
        blacklistShowPref.setSummaryOff(R.string.blacklist_show_summaryoff);
        blacklistShowPref.setDefaultValue(false);
        // Shares blacklistChangeListener, so turning the option on can require the password
        // dialog.
        blacklistShowPref.setOnPreferenceChangeListener(blacklistChangeListener);


        extPreferenceCategory.addPreference(blacklistShowPref);

        Preference manageBlacklistPref = new PreferenceFix(context);
        manageBlacklistPref.setTitle(R.string.pref_manage_blacklist);

        // The manage entry has no intent; blacklistClickListener decides between the password
        // dialog and opening BlacklistActivity.
        manageBlacklistPref.setOnPreferenceClickListener(blacklistClickListener);

        extPreferenceCategory.addPreference(manageBlacklistPref);

        Preference managePersonalizationPref = new PreferenceFix(context);
        managePersonalizationPref.setTitle(R.string.personalization_manager);
        managePersonalizationPref.setSummary(R.string.personalization_manager_summary);
        Intent itPersonalization = new Intent(getActivity(), PersonalizationActivity.class);
        managePersonalizationPref.setIntent(itPersonalization);
        extPreferenceCategory.addPreference(managePersonalizationPref);


        Preference manageGroupMassageePref = new PreferenceFix(context);
        manageGroupMassageePref.setTitle(R.string.velrodex_group_manager);
        Intent itl = new Intent(getActivity(), GroupContainerActivity.class);
        manageGroupMassageePref.setIntent(itl);
        extPreferenceCategory.addPreference(manageGroupMassageePref);



        // Nothing is shown until the complete tree is handed over here, after all categories and
        // listeners are in place.
        setPreferenceScreen(root);
    }



    /**
     * Instance field initializers run at construction, so this listener already exists when
     * buildPreferenceScreen attaches it, even though it is declared later. Returning false lets
     * AndroidX start the preference's intent.
     */
    private Preference.OnPreferenceClickListener themeClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if(NightModeManager.isNightModeActive()){
                AppUtils.showCustomSkinNightModeDialog(getActivity());
                return true;
            }
            return false;
        }
    };



    /**
     * Despite its name, this starts PatternLockActivity, with no request code, so its outcome is
     * only seen when onResume rereads the lock type.
     */
    private void openNumPinLockActivity() {
        Intent it = new Intent(getActivity(), PatternLockActivity.class);
        startActivity(it);
    }

    /**
     * Despite its name, this starts NumPinActivity without a result, again relying on onResume to
     * show the new lock type.
     */
    private void openPatternLockActivity() {
        Intent it = new Intent(getActivity(), NumPinActivity.class);
        startActivity(it);
    }


    /**
     * The hosting activity must be a SettingsActivity, or the cast throws a ClassCastException.
     */
    private void openSkinSettings() {
        SettingsActivity act = (SettingsActivity) getActivity();

        // The saved custom color is applied before refreshPagerAdapter, so the rebuilt tabs pick it up.
        act.getTineSkin().setColor(AppPrefs.getCustomSkinColor(act, null));
        act.refreshPagerAdapter();
    }

    /**
     * Starts BlacklistActivity directly and is public, unlike the other launch helpers.
     */
    public void openBlacklistActivity() {
        Intent it = new Intent(getActivity(), BlacklistActivity.class);
        startActivity(it);
    }

    /**
     * lockManager is created before the screen is built, so it exists by the time any lock
     * listener or result handler can run, and is then replaced with a new instance.
     */
    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState, PreferenceManager exttoolManager, String rootKey) {
        lockManager = new LockPatternStore(getActivity());
        buildPreferenceScreen(exttoolManager);
        lockManager = new LockPatternStore(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK; a cancelled verification leaves the lock unchanged.
        final boolean isSucess = resultCode == Activity.RESULT_OK;

        // After the PIN is verified, the stored value is cleared, the lock type is set to "0" and
        // WidgetKeepAliveService is started with false.
        if (requestCode == REQUEST_CLEAR_PIN_LOCK && isSucess) {
            AppPrefs.clearStoredValue(getActivity());
            AppPrefs.setLockType(getActivity(), "0");
            WidgetKeepAliveService.startServiceWithCheck(getActivity(), false);
        }

        // After the pattern is confirmed, the pattern lock is disabled, a null pattern is saved
        // and the same service call follows.
        if (requestCode == REQUEST_CLEAR_PATTERN_LOCK && isSucess) {
            lockManager.setLockEnabled(false);
            lockManager.savePattern(null);
            WidgetKeepAliveService.startServiceWithCheck(getActivity(), false);
        }
        // Second step of switching from type 2 to type 1: the PIN was verified, so
        // PatternLockActivity now opens.
        if (requestCode == REQUEST_SWITCH_TO_PATTERN_LOCK && isSucess) {
            openNumPinLockActivity();

        }
        // Second step of switching from type 1 to type 2: the pattern was confirmed, so
        // NumPinActivity now opens.
        if (requestCode == REQUEST_SWITCH_TO_PIN_LOCK && isSucess) {
            openPatternLockActivity();

        }
    }


    /**
     * Runs after every return from the lock activities, which is how the rejected list change ends
     * up showing the real lock type.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Index 1 shows the pattern label and value "1", index 2 shows the numeric PIN label and
        // value "2", and any other index falls back to the none label and "0".
        if (AppPrefs.getLockTypeIndex(getActivity()) == 1) {
            AppLog.logMessage("", "set type pattern lock");
            lockTypePref.setSummary(R.string.lock_pattern_type);
            lockTypePref.setValue("1");
        } else if (AppPrefs.getLockTypeIndex(getActivity()) == 2) {
            AppLog.logMessage("", "set type numpin lock");
            lockTypePref.setSummary(R.string.lock_numpin_type);
            lockTypePref.setValue("2");
        } else {
            AppLog.logMessage("", "set type none");
            lockTypePref.setSummary(R.string.lock_none_type);
            lockTypePref.setValue("0");
        }
        // The plugin preference is set up again on every resume, with whatever pluginNotifyPref
        // holds.
        AppUtils.setupNotifyPluginPref(getActivity(), pluginNotifyPref);
    }

    /**
     * The key is tested in three separate if/else chains, so one key can update one preference in
     * each chain. Each getBoolean or getString fallback matches the default given when the
     * preference was built; keep the two in step.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Context applicationContext = MmsApp.getAppContext();
        // A write can arrive after the fragment is detached; without an activity there is nothing
        // to update.
        if (getActivity() == null)
            return;
        // Skin type and muted thread changes only redraw the list through its adapter, without
        // rebuilding any preference.
        if (key.equalsIgnoreCase("skin_type") || key.equalsIgnoreCase(AppPrefs.mutedThreadKey)) {
            getListView().getAdapter().notifyDataSetChanged();
        } else if (key.equals("enabled")) {
            enabledPref.setChecked(sharedPreferences.getBoolean(key, AppPrefs.notificationEnabledDefault));
        } else if (key.equals("recover_font_enable")) {
            recoverFontPref.setChecked(sharedPreferences.getBoolean(key, AppPrefs.isPboxLocked(getActivity())));
        } else if (key.equals("pkey_sig_enable")) {
            signaturePref.setChecked(AppPrefs.getNotifBoolean(applicationContext, null));
        } else if (key.equals(AppPrefs.prefixEnableKey)) {
            mmsPrefixPref.setChecked(AppPrefs.getPrefixEnabled(applicationContext, null));
        }
        // The SIM 2 branches run only on dual SIM devices, because signatureSim2Pref is created
        // only there.
        if (key.equals(AppPrefs.sim2SignatureEnableKey)) {
            if (MultiSimProvider.getInstance(applicationContext).isDualSim()) {
                signatureSim2Pref.setChecked(AppPrefs.getSim2SignatureEnabled(applicationContext, null));
            }
        } else if (key.equals(AppPrefs.filePanelState)) {
            // The global signature summary is rebuilt when AppPrefs.filePanelState changes, using
            // the same empty-text fallback as buildPreferenceScreen.
            String globalSigDesc = applicationContext.getString(R.string.pref_personal_signature_sub);
            String globalSig = AppPrefs.getSigText(applicationContext, null);
            signaturePref.setSummary(TextUtils.isEmpty(globalSig) ? globalSigDesc : globalSig);
        } else if (key.equals(AppPrefs.prefixTextKey)) {
            String mmsPrefixSummary = applicationContext.getString(R.string.str_edit_prefix);
            String mmsPrefix = AppPrefs.getPrefixText(applicationContext, null);
            mmsPrefixPref.setSummary(TextUtils.isEmpty(mmsPrefix) ? mmsPrefixSummary : mmsPrefix);
        }
        if (key.equals(AppPrefs.sim2SignatureTextKey)) {
            if (MultiSimProvider.getInstance(applicationContext).isDualSim()) {
                String globalSigDesc = applicationContext.getString(R.string.pref_personal_signature_sub);
                String sim2Sig = AppPrefs.getSim2SignatureText(applicationContext, null);
                signatureSim2Pref.setSummary(TextUtils.isEmpty(sim2Sig) ? globalSigDesc : sim2Sig);
            }
        } else if (key.equals("pkey_split_thread")) {
            splitThreadPref.setChecked(sharedPreferences.getBoolean(key, false));
        } else if (key.equals(AppPrefs.enabledQuickComposeKey)) {
            quickComposePref.setChecked(sharedPreferences.getBoolean(key, AppPrefs.quickComposeDefault));
        } else if (key.equals(AppPrefs.ignoredRefreshKey)) {
            // nothing to refresh for this key
        } else if (key.equals("pref_key_enable_notifications")) {
            notifyEnabledPref.setChecked(sharedPreferences.getBoolean(key, true));
        } else if (key.equals("pref_sent_notif_ringtone")) {
            // A change to "pref_sent_notif_ringtone" re-reads "pref_use_velrodex_ringtone" with
            // default true and passes it to whichever ringtone preferences exist.
            boolean isUseHcBuildin = sharedPreferences.getBoolean("pref_use_velrodex_ringtone", true);
            if (null != ringtonePref)
                ringtonePref.setUseVelrodexRingtone(isUseHcBuildin);
            if (null != ringtoneSim2Pref)
                ringtoneSim2Pref.setUseVelrodexRingtone(isUseHcBuildin);
        } else if (key.equals("pref_sent_noti_vibrate_type")) {
            vibrateTypePref.setValue(sharedPreferences.getString(key, "1"));
        } else if (key.equals("pref_sent_notif_vibrate_pattern")) {
            vibratePatternPref.setValue(sharedPreferences.getString(key, "default"));
        } else if (key.equals(AppPrefs.NOTIF_INDEX_KEY)) {
            lockTypePref.setValue(sharedPreferences.getString(key, AppPrefs.LOCK_TYPE_DEFAULT));
        } else if (key.equals("pkey_show_blacklist")) {
            blacklistShowPref.setChecked(sharedPreferences.getBoolean(key, false));
        } else if (key.equals(AppPrefs.notifIconIndKey)) {
            notifIconPref.setValue(sharedPreferences.getString(key, AppPrefs.fallbackValue));
        } else if (key.equals("pref_ringtone_sim_two_switch")) {
            // This branch expects ringtoneSim2Pref to exist, which buildPreferenceScreen ensures
            // only when slot switching is supported. Adding shows the SIM 2 ringtone and removing
            // hides it, matching the check done at build time.
            if (sharedPreferences.getBoolean("pref_ringtone_sim_two_switch", false)) {
                notifyCategory.addPreference(ringtoneSim2Pref);
            } else {
                notifyCategory.removePreference(ringtoneSim2Pref);
            }
        }

    }
}
