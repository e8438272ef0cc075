/*
 * Builds and runs the per-conversation settings screen for the conversation named by the "suffix"
 * extra. onCreate reads the launch extras and optional JSON metadata, and onCreatePreference
 * builds the whole preference tree once from that state. Most preference keys end in "_" plus
 * suffix, so each conversation's values are stored separately. Listeners push some changes out
 * straight away: blacklist changes, group rename, do-not-disturb config and a UI-update broadcast.
 * The notification row round-trips through onActivityResult, onResume reapplies title and theme,
 * and backOnNormalMode returns whether the send-button placement changed.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.action.MarkActionSender;
import com.velrodex.sms.action.MessageActionHandler;
import com.velrodex.sms.gallery.ComposeBackgroundActivity;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.conversation3.ConversationSettings;
import com.velrodex.sms.ui.base.GsonHolder;
import com.velrodex.sms.ui.base.StatsReporter;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.sim.DualSimManager;
import com.velrodex.sms.conversation6.EncryptedCommunicationUtil;
import com.velrodex.sms.contact.ContentTypes;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.message.Conversation;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.preference2.PreferenceActivityBase;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.PersonalNotificationActivity;
import com.velrodex.sms.util.MessageSettingsActivity;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.v7.preference.DoubleKeySwitchPreference;
import com.velrodex.v7.preference.EditTextPreferenceFix;
import com.velrodex.v7.preference.ListPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;
import com.velrodex.v7.preference.SignaturePreference;
import com.velrodex.v7.preference.SwitchCustonPreferenceFix;
import com.velrodex.v7.preference.SwitchPreferenceFix;

public class ConversationSettingsFragment extends PreferenceActivityBase {
    /**
     * Request code for PersonalNotificationActivity; onActivityResult matches on it to refresh the
     * notification row's icon.
     */
    public static final int REQUEST_NOTICE = 50;
    /**
     * Values of the "mode" extra. MODE_SECONDARY reads the secondary notification flag and passes
     * it on to the notification screen, and it leaves the do-not-disturb row and blacklist switch
     * off the screen.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_SECONDARY = 2;

    private PreferenceManager preferenceManager;
    private String suffix, covName;
    long conversationId;
    /**
     * On true, blocks the suffix number with 0L as the second argument. On false, it removes the
     * whole conversation from the blacklist if one is found for the suffix, and otherwise only the
     * number. It always returns true, so the switch keeps the new state.
     */
    private Preference.OnPreferenceChangeListener blacklistChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (Boolean.valueOf(newValue.toString())) {
                BlacklistManager.getInstance(MmsApp.getAppContext()).blockNumber(suffix, 0L);
            } else {
                Conversation conversationByThreadId = ContentTypes.findConversation(suffix, false);
                if (conversationByThreadId != null) {
                    BlacklistManager.getInstance(MmsApp.getAppContext()).removeConversation(conversationByThreadId);
                } else {
                    BlacklistManager.getInstance(MmsApp.getAppContext()).removeNumber(suffix);
                }
            }
            return true;
        }
    };

    SwitchPreferenceFix encryptedUiSwitch;
    private int mode = MODE_NORMAL;
    /**
     * Set by the dual-SIM send placement listener and handed back to the caller as
     * "key_refresh_sendpan" when the screen closes.
     */
    private boolean refreshSendPan = false;

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the stored flag is reread whatever the other screen returned,
        // using the same mode split as buildPreferenceScreen.
        if (requestCode == REQUEST_NOTICE) {
            boolean isEnable = false;
            if (mode == MODE_SECONDARY) {
                isEnable = AppPrefs.isSecondaryNotificationEnabled(this, suffix);
            } else {
                isEnable = AppPrefs.isNotificationEnabled(this, suffix);
            }

            if (isEnable) {
                noticePreference.setWidgetLayoutResource(R.layout2.preference_layout_resource_ic_notice_on);
            } else {
                noticePreference.setWidgetLayoutResource(R.layout2.preference_layout_resource_ic_notice_off);
            }
            // Changing the widget layout alone does not redraw an already bound row, so the
            // adapter is told to rebind.
            preferenceFragment.getListView().getAdapter().notifyDataSetChanged();

        }
    }

    private PreferenceFix noticePreference;
    private com.velrodex.sms.conversation3.ConversationHeader groupInfo;
    private MarkActionSender groupRepository;
    private com.velrodex.sms.conversation3.ConversationSettings notDisturbConfig;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The night branch is empty, so the mode is left as it is; otherwise normal mode is set,
        // and this must happen before super.onCreate.
        if (NightModeManager.isNightModeActive() || NightModeManager.isNightSkinContext(this)) {

        } else {
            this.setMode(BasePreferenceFragment.MODE_NORMAL);
        }
        super.onCreate(savedInstanceState);
        updateTitle(this.getString(R.string.pref_personal_setting));
        Intent extras = getIntent();
        suffix = extras.getStringExtra("suffix");
        conversationId = extras.getLongExtra("cid", 0);
        covName = extras.getStringExtra("covName");
        // metadata is optional JSON for a ConversationHeader. When it is absent, groupInfo,
        // groupRepository, gson and notDisturbConfig all stay null, and the listeners that need
        // them reject the change.
        metadata = extras.getStringExtra("conversationmetadata");
        mode = extras.getIntExtra("mode", MODE_NORMAL);
        if (!TextUtils.isEmpty(metadata)) {
            Gson gson = new Gson();
            groupInfo = gson.fromJson(metadata, ConversationHeader.class);
            groupRepository = new MessageActionHandler();
            this.gson = GsonHolder.getGson();
            // A blank ConversationSettings is the fallback when the header carries no configs
            // string, so notDisturbConfig is non-null whenever metadata was parsed.
            notDisturbConfig = new ConversationSettings();
            if (!TextUtils.isEmpty(groupInfo.getConfigs())) {
                notDisturbConfig = this.gson.fromJson(groupInfo.getConfigs(), ConversationSettings.class);
            }
        }
        // MsgDrawables is set up for this conversation before applyTheme, which reads toolbar
        // colours and drawables from it.
        MsgDrawables.init(this, suffix);
        applyTheme();

    }

    @Override
    public void onCreatePreference(Bundle savedInstanceState, PreferenceManager preferenceManager, String rootKey) {
        this.preferenceManager = preferenceManager;
        setPreferenceScreen(buildPreferenceScreen());
    }

    private String metadata;

    /**
     * suffix must be non-null here because it is split at once. With "a;b" there are two ids, so
     * the group section is added and the blacklist switch is left out. With "a", or with an empty
     * string that splits to one element, the group section is skipped.
     */
    private PreferenceScreen buildPreferenceScreen() {
        Context context = preferenceManager.getContext();
        PreferenceScreen rootScreen = preferenceManager.createPreferenceScreen(context);
        String[] senderIds = suffix.split(";");
        if (senderIds.length > 1) {
            PreferenceCategoryFix groupCategory = new PreferenceCategoryFix(context);
            groupCategory.setTitle(R.string.setting_usual);
            rootScreen.addPreference(groupCategory);
            EditTextPreferenceFix openPref = new EditTextPreferenceFix(context);
            openPref.setKey("pref_group_name_" + suffix);
            openPref.setTitle(R.string.backup_service_form_backup_name);
            String convName = AppPrefs.getGroupName(getApplicationContext(), suffix);
            // The summary shows the stored group name, or the input hint when that name is empty.
            openPref.setSummary(convName.length() > 0 ? convName : MmsApp.getAppContext().getString(R.string.pref_input_group_name));
            openPref.setHint(MmsApp.getAppContext().getString(R.string.pref_input_group_name));
            openPref.setDialogTitle(R.string.pref_input_group_name);
            openPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Returning false rejects the change, so without parsed metadata a new group
                    // name is neither saved nor shown.
                    if (groupInfo == null) {
                        return false;
                    }
                    preference.setSummary(newValue.toString().length() > 0 ? newValue.toString() : MmsApp.getAppContext().getString(R.string.pref_input_group_name));
                    long id = groupInfo.get_id();
                    // The rename is sent only for a positive header id; the new name is still
                    // saved locally even when the id is zero or below.
                    if (id > 0) {
                         new MessageActionHandler().sendTypedText(Integer.parseInt(id+""),newValue.toString());
                    }

                    return true;
                }
            });
            groupCategory.addPreference(openPref);

            ListPreferenceFix preferenceFix = new ListPreferenceFix(context);
            preferenceFix.setKey("pref_group_type_" + suffix);
            preferenceFix.setTitle(R.string.message_type_label);//信息类型
            preferenceFix.setEntries(R.array2.pref_group_type_entries);
            preferenceFix.setEntryLabels(R.array2.pref_group_type_entries_sub);
            preferenceFix.setEntryValues(R.array2.pref_group_type_values);
            // The summary and default both come from the stored group type, so the list opens on
            // the current value.
            preferenceFix.setSummary(AppPrefs.getGroupTypeSummary(AppPrefs.getGroupType(getApplicationContext(), suffix)));
            preferenceFix.setDefaultValue(AppPrefs.getGroupType(getApplicationContext(), suffix));
            preferenceFix.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    preference.setSummary(AppPrefs.getGroupTypeSummary(newValue.toString()));
                    return true;
                }
            });
            groupCategory.addPreference(preferenceFix);
        }

        PreferenceCategoryFix themeCategory = new PreferenceCategoryFix(context);
        themeCategory.setTitle(R.string.pref_personal_skin_title);
        rootScreen.addPreference(themeCategory);


        {
            Preference resetTtmePreference = new PreferenceFix(context);
            resetTtmePreference.setTitle(R.string.custom_skin_reset);
            resetTtmePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Asks for confirmation first. Only "yes" resets the conversation skin, and it
                    // then calls onResume so MsgDrawables can reload and applyTheme can recolour
                    // the screen.
                    ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(ConversationSettingsFragment.this);
                    builder.setMessageRes(R.string.confirm_reset_setting_title);
                    builder.setTitleRes(R.string.bind_alert_title);
                    builder.setCancelable(true);
                    builder.negativeButtonRes(R.string.no, null);
                    builder.positiveButtonRes(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ThemeSkinUtil.setCovSkinIfNotEmpty(suffix, true);
                            onResume();
                        }
                    });
                    builder.setMessageRes(R.string.confirm_settings_changed_desc);
                    builder.show2();

                    // Returning false lets normal click handling go on; this row has no intent
                    // attached.
                    return false;
                }
            });
            themeCategory.addPreference(resetTtmePreference);
        }


        {
            Preference settingPreference = new PreferenceFix(context);
            settingPreference.setTitle(R.string.pref_personal_msg_bg);
            Intent intent = new Intent(context, ComposeBackgroundActivity.class);
            // The background picker takes the conversation under the extra name
            // "mExternalAddress", not "suffix".
            intent.putExtra("mExternalAddress", suffix);
            settingPreference.setIntent(intent);
            themeCategory.addPreference(settingPreference);

        }
        Preference e = new PreferenceFix(context);
        e.setTitle(R.string.custom_skin_title);
        Intent intent = new Intent(context, CustomMessageListActivity.class);
        intent.putExtra("suffix", suffix);
        intent.putExtra("conversationmetadata", metadata);
        // The intent only opens when skinClickListener returns false; in night mode it returns
        // true and shows a dialog instead.
        e.setOnPreferenceClickListener(skinClickListener);
        e.setIntent(intent);
        themeCategory.addPreference(e);

        PreferenceCategoryFix settingCategory = new PreferenceCategoryFix(context);
        settingCategory.setTitle(R.string.pref_personal_setting);
        rootScreen.addPreference(settingCategory);


        // The send-button placement list appears only on dual-SIM devices. Its value is preloaded
        // from AppPrefs.getSendPlacement for this suffix.
        if (DualSimManager.getInstance(context).isDualSim()) {
            ListPreferenceFix preferenceFix = new ListPreferenceFix(context);
            preferenceFix.setKey("pref_dual_sim_send_placement_" + suffix);
            preferenceFix.setValue(AppPrefs.getSendPlacement(suffix));
            preferenceFix.setTitle(R.string.pref_send_button_style_pref);//发送方式
            preferenceFix.setSummary(R.string.pref_send_button_style_summary);
            preferenceFix.setEntries(R.array2.pref_dual_sims_send_placement_entries);
            preferenceFix.setEntryValues(R.array2.pref_dual_sims_send_placement_values);
            preferenceFix.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    refreshSendPan = true;
                    return true;
                }
            });
            settingCategory.addPreference(preferenceFix);
        }

        SignaturePreference signaturePreference = new SignaturePreference(context, suffix);
        // Keys are built as a base name plus "_" plus suffix, which keeps each conversation's
        // signature apart from the others and from global settings.
        signaturePreference.setKey(AppPrefs.PREF_SIGNATURE + "_" + suffix);
        signaturePreference.setTitle(R.string.pref_personal_signature);
        signaturePreference.setSummary(getSignatureSummary());
        signaturePreference.setDefaultValue(AppPrefs.getSignatureDefault(this, suffix));
        signaturePreference.setLineVisible(true);
        settingCategory.addPreference(signaturePreference);


        if (DualSimManager.getInstance(context).isDualSim()) {
            // The constructor's extra 1 and the separate SIM2 key give the second SIM its own
            // signature. The row is built only on dual-SIM devices.
            SignaturePreference sim2signaturePreference = new SignaturePreference(context, 1, suffix);
            sim2signaturePreference.setKey(AppPrefs.PREF_SIM2_SIGNATURE + "_" + suffix);
            sim2signaturePreference.setTitle(R.string.pref_personal_sim2_signature);
            sim2signaturePreference.setSummary(getSim2SignatureSummary());
            sim2signaturePreference.setDefaultValue(AppPrefs.getSim2SignatureDefault(this, suffix));
            sim2signaturePreference.setLineVisible(true);
            settingCategory.addPreference(sim2signaturePreference);
        }

        {
            String prefix = getString(R.string.str_edit_prefix);
            String prefixStr = AppPrefs.getPrefix(context, suffix);
            // suffix goes to the constructor. The text key and the checkbox key are passed as
            // plain base names, unlike the enable key.
            DoubleKeySwitchPreference prefPreference = new DoubleKeySwitchPreference(context, suffix);
            prefPreference.setTitle(R.string.str_prefix);
            prefPreference.setKey(AppPrefs.PREF_PREFIX_ENABLE + "_" + suffix);
            prefPreference.setKeyName(AppPrefs.PREF_PREFIX);
            // Shows the stored prefix, or the edit hint when no prefix is stored.
            prefPreference.setSummary(TextUtils.isEmpty(prefixStr) ? prefix : prefixStr);
            prefPreference.setCheckedKey("pref_mms_prefix_enable");
            prefPreference.setHintText(prefix);
            prefPreference.setCheckBoxLabel(getString(R.string.pref_enable_mms_prefix_summary));
            prefPreference.setDefaultValue(AppPrefs.getPrefixDefault(this, suffix));
            prefPreference.setLineVisible(true);
            settingCategory.addPreference(prefPreference);
        }


        {
            // This is not a switch. The on/off state appears only as the widget icon, and a click
            // opens PersonalNotificationActivity for a result.
            noticePreference = new PreferenceFix(context);
            noticePreference.setKey("pref_key_enable_notifications_" + suffix);
            noticePreference.setTitle(R.string.pref_title_notification_enabled);
            noticePreference.setSummary(this.getString(R.string.pref_personal_notice_sub));

            // The flag is chosen by mode and also sets the default value. onActivityResult repeats
            // the same choice after the notification screen returns.
            boolean isNotificationEnabled=false;
            if(mode==MODE_SECONDARY){
                isNotificationEnabled=AppPrefs.isSecondaryNotificationEnabled(this, suffix);
            }else{
                isNotificationEnabled=AppPrefs.isNotificationEnabled(this, suffix);
            }

            noticePreference.setDefaultValue(isNotificationEnabled);
            if (isNotificationEnabled) {
                noticePreference.setWidgetLayoutResource(R.layout2.preference_layout_resource_ic_notice_on);
            } else {
                noticePreference.setWidgetLayoutResource(R.layout2.preference_layout_resource_ic_notice_off);
            }
            noticePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Records a fixed usage event id before opening the notification screen.
                    StatsReporter.recordEvent(9187);
                    Intent i = new Intent();
                    i.putExtra("suffix", suffix);

                    // The mode extra is only added for MODE_SECONDARY; otherwise the target screen
                    // gets no mode value.
                    if(mode==MODE_SECONDARY){
                        i.putExtra("mode",MODE_SECONDARY);
                    }

                    i.setClass(ConversationSettingsFragment.this, PersonalNotificationActivity.class);
                    ConversationSettingsFragment.this.startActivityForResult(i, REQUEST_NOTICE);
                    return false;
                }
            });
            settingCategory.addPreference(noticePreference);
        }
        {
            ListPreferenceFix notDisturbPreference = new ListPreferenceFix(context);
            notDisturbPreference.setEntries(R.array2.pref_not_disturb);
            notDisturbPreference.setEntryValues(R.array2.pref_not_disturb_values);
            notDisturbPreference.setKey("pref_key_not_disturb_" + suffix);
            notDisturbPreference.setTitle(R.string.pref_personal_not_disturb);
            // Defaults to entry value "1" when nothing is stored for this conversation.
            notDisturbPreference.setDefaultValue("1");
            notDisturbPreference.requestSummaryUpdate();
            notDisturbPreference.setDialogTitle(R.string.pref_personal_not_disturb);
            notDisturbPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Without metadata there is nothing to update, so returning false keeps the
                    // old selection.
                    if (notDisturbConfig == null || groupInfo == null) {
                        return false;
                    }
                    // The whole settings object is re-serialised and sent, not just the changed
                    // field. Other fields parsed from the header configs are sent along unchanged.
                    notDisturbConfig.setNotDisturb(newValue.toString());
                    groupRepository.sendNamedValue(groupInfo.getSenderIds(), gson.toJson(notDisturbConfig));
                    return true;
                }
            });
            if(mode!=MODE_SECONDARY) {
                settingCategory.addPreference(notDisturbPreference);
            }
        }

        // The blacklist switch is only for single-sender conversations outside secondary mode.
        if (senderIds.length == 1 && mode!=MODE_SECONDARY) {
            boolean isBlcakList = BlacklistManager.getInstance(MmsApp.getAppContext()).isValidNumber(suffix);
            // This switch has no key, so it is not persisted as a preference. Its checked state is
            // read from BlacklistManager each time the screen is built.
            SwitchPreferenceFix switchPreference = new SwitchPreferenceFix(context);
            switchPreference.setChecked(isBlcakList);
            switchPreference.setOnPreferenceChangeListener(blacklistChangeListener);
            switchPreference.setTitle(R.string.pref_blacklist_cat);
            settingCategory.addPreference(switchPreference);
        }

        // Turning off is always accepted; turning on only when openEncryptedCommunication returns true.
        if (!TextUtils.isEmpty(suffix)) {
            // Its default comes from EncryptedCommunicationUtil; the stored value under this key
            // wins once one exists.
            SwitchPreferenceFix switchPreference = new SwitchPreferenceFix(context);
            switchPreference.setKey("encrypted_communication_switch_" + suffix);
            switchPreference.setDefaultValue(EncryptedCommunicationUtil.isEncryptedSwitchOpen(suffix));
            switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // Traces: turning off gives b true and disables the UI switch. Turning on when
                    // opening fails gives b false, so the switch stays off and the UI switch is
                    // disabled. Turning on when opening succeeds enables it. encryptedUiSwitch is
                    // assigned further down, but this only runs on a user change after the screen
                    // is built.
                    boolean b = !((Boolean) newValue) || EncryptedCommunicationUtil.openEncryptedCommunication(ConversationSettingsFragment.this, suffix);
                    encryptedUiSwitch.setEnabled((Boolean) newValue && b);
                    return b;
                }
            });
            switchPreference.setTitle(R.string.str_encrypted_communication);
            settingCategory.addPreference(switchPreference);

            encryptedUiSwitch = new SwitchPreferenceFix(context);
            encryptedUiSwitch.setKey("encrypted_communication_ui_switch_" + suffix);
            encryptedUiSwitch.setDefaultValue(false);
            // The UI switch starts enabled only when encryption is already on for this
            // conversation.
            boolean b = EncryptedCommunicationUtil.isConversationEncryptionEnabled(suffix);
            encryptedUiSwitch.setEnabled(b);
            encryptedUiSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
                    // The change is announced with action_cov_page_ui_update, and
                    // setVelrodexPackage is applied to the intent first.
                    Intent intent = new Intent("action_cov_page_ui_update");
                    AppUtils.setVelrodexPackage(intent);
                    MmsApp.getAppContext().sendBroadcast(intent);
                    return true;
                }
            });
            encryptedUiSwitch.setTitle(R.string.str_encrypted_communication_ui);
            settingCategory.addPreference(encryptedUiSwitch);
        }
        Preference e5 = new PreferenceFix(context);
        e5.setTitle(R.string.more_title);
        // The intent variable from the custom skin row is reused; that row keeps its own intent
        // object.
        intent = new Intent(context, MessageSettingsActivity.class);
        intent.putExtra("suffix", suffix);
        e5.setIntent(intent);
        settingCategory.addPreference(e5);


        PreferenceCategoryFix autoCategory = new PreferenceCategoryFix(context);
        autoCategory.setTitle(R.string.pref_cate_auto);
        rootScreen.addPreference(autoCategory);

        SwitchCustonPreferenceFix switchCustonPreferenceFix=new SwitchCustonPreferenceFix(context);
        // Per-conversation link-opening switch, off by default.
        switchCustonPreferenceFix.setKey(AppPrefs.PREF_OPEN_LINK+"_"+suffix);
        switchCustonPreferenceFix.setTitle(R.string.pref_open_link);
        switchCustonPreferenceFix.setSummary(R.string.pref_lpen_link_summary);
        switchCustonPreferenceFix.setDefaultValue(false);
        switchCustonPreferenceFix.setLineVisible(true);
        autoCategory.addPreference(switchCustonPreferenceFix);

        return rootScreen;
    }

    /**
     * Falls back to the generic signature hint when no signature text is stored;
     * getSim2SignatureSummary does the same for the second SIM.
     */
    private String getSignatureSummary() {
        String signature = AppPrefs.getSignature(MmsApp.getAppContext(), suffix);
        return TextUtils.isEmpty(signature) ? getString(R.string.pref_personal_signature_sub) : signature;
    }

    private String getSim2SignatureSummary() {
        String signature = AppPrefs.getSim2Signature(MmsApp.getAppContext(), suffix);
        return TextUtils.isEmpty(signature) ? getString(R.string.pref_personal_signature_sub) : signature;
    }

    /**
     * commit writes synchronously, so the flag is on disk before the method returns.
     */
    private void setMmsSignatureEnabled(boolean mmsSignatureEnabled) {
        SharedPreferences.Editor e = CommonUtils.getDefaultPreferences(MmsApp.getAppContext()).edit();
        e.putBoolean("pref_enable_mms_signature_" + suffix, mmsSignatureEnabled);
        e.commit();
    }

    /**
     * Stores the text under PREF_SIGNATURE_TEXT, a different base key from the PREF_SIGNATURE key
     * used by the signature row.
     */
    private void saveSignature(String signature) {
        SharedPreferences.Editor e = CommonUtils.getDefaultPreferences(this).edit();
        e.putString(AppPrefs.PREF_SIGNATURE_TEXT + "_" + suffix, signature);
        e.commit();
    }

    private Preference.OnPreferenceClickListener skinClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning true consumes the click, so in night mode the custom skin screen does not
            // open and a dialog is shown instead.
            if (NightModeManager.isNightModeActive()) {
                AppUtils.showCustomSkinNightModeDialog(ConversationSettingsFragment.this);
                return true;
            }
            return false;
        }
    };

    private void applyTheme() {


        int value;
        // A custom colour saved for this conversation takes priority. Otherwise the primary colour
        // of the conversation's skin is looked up, choosing the night or day variant.
        if (ThemeSkinUtil.hasCustomSkinColorPref(suffix)) {
            value = AppPrefs.getCustomColor(this, suffix);
        } else {
            String defaultSkinName = ThemeSkinUtil.getInstance().getCovSkinName(suffix);
            String key = MmsApp.getAppContext().getResources().getString(R.string.col_col_primary);
            value = ThemeSkinUtil.getInstance().getSkinColorByNameOrDefault(MmsApp.getAppContext(), defaultSkinName, key, NightModeManager.isNightModeActive());
        }
        getTineSkin().setTintColor(value);
        forLoopRootView((ViewGroup) getContentView());
        Toolbar toolbar = getViewSetting().getToolbar();
        View toolbarView = getViewSetting().getToolbarPanel();
        // The toolbar background is only replaced for a custom toolbar. Colour mode skips a value
        // of -1, and drawable mode skips null, so the existing background stays in those cases.
        if (mMultMode.isCustomToolbar()) {
            if (mMultMode.isColorMode()) {
                int bg = MsgDrawables.getInstance().getToolbarColor();

                if (bg != -1) {
                    toolbarView.setBackgroundColor(bg);
                }
            } else {
                Drawable bg = MsgDrawables.getInstance().getNavBackground(suffix);
                if (bg != null) {
                    toolbarView.setBackgroundDrawable(bg);
                }
            }
        }
        toolbar.setNavigationIcon(MsgDrawables.getInstance().getDrawableById(R.string.dr_nav_return));
        toolbar.setTitleTextColor(MsgDrawables.getInstance().getContactTitleColor());
        toolbar.setSubtitleTextColor(MsgDrawables.getInstance().getContactNumberColor());

        // onCreate calls this before the list may exist, so the adapter is only refreshed once a
        // list view is there.
        RecyclerView listView = preferenceFragment.getListView();
        if (listView != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawables are rebuilt only if the conversation's skin changed, which covers a return
        // from the skin or background screens.
        MsgDrawables.initIfChanged(this, suffix);
        String sub = covName;
        // Example: covName "Ann" and suffix "555" give "Ann:555" when showing numbers is on, and
        // "Ann" when it is off. If isSame reports the name as the number, the subtitle is just the
        // number.
        boolean isNATA= PhoneNumberHelper.isSame(sub,suffix);
        if(!isNATA){
         boolean isShow=AppPrefs.isShowNumber(this, suffix);
         if(isShow){
            sub=sub+":"+suffix;
             }
        }else{
            sub=suffix;
        }

        updateSubTitle(sub);
        applyTheme();

    }

    @Override
    protected void backOnNormalMode() {
        // The result is set before the base handling runs. It reports whether the dual-SIM send
        // placement was changed here.
        Intent intent = new Intent();
        intent.putExtra("key_refresh_sendpan", refreshSendPan);
        setResult(Activity.RESULT_OK, intent);
        super.backOnNormalMode();
    }

    public String getSuffix() {
        return suffix;
    }
}
