/*
 * Builds the flat settings page as a tree of titled categories whose entries each carry an Intent
 * to a more detailed settings screen, and returns a matching list of entries for the settings
 * search. buildScreen creates every entry in code on each onCreatePreferencesWith call and
 * installs the finished screen at the end. The three look entries share one click listener that
 * blocks them while night mode is on. The skin colour entry calls back into the hosting
 * SettingsActivity to recolour it and rebuild its pager. Preference changes reach this fragment
 * from the host activity, which forwards them to each of its pages.
 */
package com.velrodex.sms.prefs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.autoreply.AutoReplyConfig;
import com.velrodex.sms.autoreply.SearchItemFactory;
import com.velrodex.sms.base.NightModeManager;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.bubblestyle.CustomConvListActivity;
import com.velrodex.sms.bubblestyle.CustomMessageListActivity;
import com.velrodex.sms.bubblestyle.CustomPopupActivity;
import com.velrodex.sms.label.LabelManagerActivity;
import com.velrodex.sms.preference.BasePreferenceFragment;
import com.velrodex.sms.preference2.PreferenceDialogFactory;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui2.MessageInterceptionSettings;
import com.velrodex.sms.ui2.QuickTextActivity;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppSettingsFragment;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.MmsPreferenceFragment;
import com.velrodex.sms.util.PopupPreferenceFragment;
import com.velrodex.sms.util.PopupPreviewActivity;
import com.velrodex.sms.util.PrivacySecuritySettings;
import com.velrodex.sms.util.ReceiveSettingsFragment;
import com.velrodex.sms.util.SendMessageSettingsFragment;
import com.velrodex.v7.preference.ColorfulSkinsDialogPreferenceFix;
import com.velrodex.v7.preference.PreferenceCategoryFix;
import com.velrodex.v7.preference.PreferenceFix;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a shared preference change listener so it can redraw its rows when the skin type or
 * muted-thread setting changes.
 */
public class MainSettingsFragment extends PreferenceDialogFactory implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private String title;
    private Locale locale;

    /**
     * The no-argument form uses MODE_FLAT, while SettingsActivity passes MODE_NORMAL or, under
     * night mode, MODE_FLAT.
     */
    public MainSettingsFragment() {
        super(BasePreferenceFragment.MODE_FLAT);
    }

    public MainSettingsFragment(int mode) {
        super(mode);
    }

    /**
     * Used by the conversation list, bubble and popup look entries. With night mode off it returns
     * false, so the click goes on to the preference's own handling and its intent is started. With
     * night mode on it shows the custom-skin night-mode dialog instead.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Returning true consumes the click, so the preference's intent is not started.
            if (NightModeManager.isNightModeActive()) {
                AppUtils.showCustomSkinNightModeDialog(getActivity());
                return true;
            }
            return false;
        }
    };

    /**
     * savedInstanceState and rootkey are ignored, so the screen is rebuilt from scratch the same
     * way each time, including after recreation.
     */
    @Override
    public void onCreatePreferencesWith(Bundle savedInstanceState,
                                        PreferenceManager preferenceManager, String rootkey) {
        buildScreen(preferenceManager);
    }

    /**
     * Creates six categories in a fixed order and fills each one with entries whose titles come
     * from resources. The skin dialog is the one entry given a key here.
     */
    private void buildScreen(PreferenceManager preferenceManager) {
        Context context = preferenceManager.getContext();
        PreferenceScreen screen = preferenceManager
                .createPreferenceScreen(context);
        Preference pref;
        PreferenceCategory category;
        PreferenceCategoryFix categoryfix;

        // Each category is attached to the screen before entries are added to it, because an
        // androidx PreferenceGroup hands a new child the PreferenceManager it got on attachment,
        // and a detached group has none to give.
        categoryfix = new PreferenceCategoryFix(context);
        categoryfix.setTitle(getString(ResourceIds.StringRes.category_common_usual));
        screen.addPreference(categoryfix);
        {

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.pref_app_cat_title);
            pref.setIntent(new Intent(context, AppSettingsFragment.class));
            categoryfix.addPreference(pref);
        }

        category = new PreferenceCategoryFix(context);
        category.setTitle(ResourceIds.StringRes.pref_custom_look);
        screen.addPreference(category);
        {
            pref = new PreferenceFix(context);
            pref.setTitle(getString(ResourceIds.StringRes.title_basic_setting));
            pref.setIntent(new Intent(context, BasicSettingFragment.class));
            category.addPreference(pref);

            // Colour skin picker stored under pref_personalist_customskin_color. SettingsActivity
            // watches that same key to re-skin its views, so the two strings must stay equal.
            ColorfulSkinsDialogPreferenceFix  skinDlgPreference = new ColorfulSkinsDialogPreferenceFix(context);

            skinDlgPreference.setSkinProvider(new ThemeResources());
            skinDlgPreference.setSkinKey(null);
            skinDlgPreference
                    .setTitle(ResourceIds.StringRes.pref_personal_theme);
            skinDlgPreference
                    .setDialogTitle(ResourceIds.StringRes.pref_personal_theme);
            skinDlgPreference.setKey("pref_personalist_customskin_color");
            Drawable d = ContextCompat.getDrawable(context, ResourceIds.DrawableRes2.ic_palette);
            skinDlgPreference.setIconDrawable(d);
            // When a skin is picked, applyPersonalSkin recolours the host and rebuilds its pager,
            // so the change shows without leaving the screen.
            skinDlgPreference.setCallback(new ColorfulSkinsDialogPreferenceFix.Callback() {
                @Override
                public void onSkinChanged() {
                    applyPersonalSkin();
                }
            });

            category.addPreference(skinDlgPreference);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.conversation_list_setting_title);
            // Shares the night-mode guard, so while night mode is active this look editor opens
            // the dialog rather than its activity.
            pref.setOnPreferenceClickListener(preferenceClickListener);
            pref.setIntent(new Intent(context, CustomConvListActivity.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.bubble_setting_title);
            pref.setOnPreferenceClickListener(preferenceClickListener);
            pref.setIntent(new Intent(context, CustomMessageListActivity.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.popup_custom_setting_title);
            pref.setOnPreferenceClickListener(preferenceClickListener);
            // The target is fixed when the screen is built. With the debug popup flag set, the
            // entry opens CustomPopupActivity, otherwise PopupPreviewActivity. A change to the
            // flag takes effect only once the screen is rebuilt.
            if (AppPrefs.isDebugPopupNew(context)) {
                pref.setIntent(new Intent(context, CustomPopupActivity.class));
            } else {
                pref.setIntent(new Intent(context, PopupPreviewActivity.class));
            }
            category.addPreference(pref);
        }

        category = new PreferenceCategoryFix(context);
        screen.addPreference(category);
        category.setTitle(getString(ResourceIds.StringRes.category_chat));
        {

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.pref_send_message_settings_title);
            pref.setIntent(new Intent(context, SendMessageSettingsFragment.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(
                    ResourceIds.StringRes.pref_receive_message_settings_title);
            pref.setIntent(new Intent(context, ReceiveSettingsFragment.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.pref_title_auto_reply);
            pref.setIntent(new Intent(context, CarAutoReplyPreferences.class));
            category.addPreference(pref);

        }

        category = new PreferenceCategoryFix(context);
        screen.addPreference(category);
        category.setTitle(ResourceIds.StringRes.category_mms);
        {
            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.pref_mms_settings_summary);
            pref.setIntent(new Intent(context, MmsPreferenceFragment.class));
            category.addPreference(pref);
        }

        category = new PreferenceCategoryFix(context);
        screen.addPreference(category);
        category.setTitle(ResourceIds.StringRes.category_notify);

        {
            pref = new PreferenceFix(context);
            pref.setTitle(
                    ResourceIds.StringRes.pref_notification_settings_title);
            pref.setIntent(new Intent(context, NotificationSettingsFragment.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.title_pop_setting);
            pref.setIntent(new Intent(context, PopupPreferenceFragment.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(ResourceIds.StringRes.title_msg_notify);
            pref.setIntent(new Intent(context, NotificationRepeatFragment.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(
                    getString(ResourceIds.StringRes.pref_sent_messages_cate));
            pref.setIntent(new Intent(context, SentNotificationPrefsFragment.class));
            category.addPreference(pref);
        }

        category = new PreferenceCategoryFix(context);
        screen.addPreference(category);
        category.setTitle(ResourceIds.StringRes.category_personal);
        {

            pref = new PreferenceFix(context);
            pref.setTitle(
                    getString(ResourceIds.StringRes.title_usualmsg_setting));
            pref.setIntent(new Intent(context, QuickTextActivity.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(
                    getString(ResourceIds.StringRes.str_msg_interception));
            pref.setIntent(new Intent(context, MessageInterceptionSettings.class));
            category.addPreference(pref);


            pref = new PreferenceFix(context);
            pref.setTitle(
                    getString(ResourceIds.StringRes.title_privacy_security));
            pref.setIntent(new Intent(context, PrivacySecuritySettings.class));
            category.addPreference(pref);

            pref = new PreferenceFix(context);
            pref.setTitle(
                    getString(ResourceIds.StringRes.str_label_manager));
            pref.setIntent(new Intent(context, LabelManagerActivity.class));
            category.addPreference(pref);
        }

        // The screen is installed only after every category has been filled.
        setPreferenceScreen(screen);

    }

    /**
     * SettingsActivity forwards its preference changes here, and only with non-null keys. The
     * getActivity check skips the work while the fragment is detached.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        if (getActivity() != null) {

            // Either key changes how rows are drawn, so the adapter is told its data changed and
            // the visible rows rebind. The match ignores case, so a key such as SKIN_TYPE also
            // triggers it.
            if (key.equalsIgnoreCase("skin_type")
                    || key.equalsIgnoreCase(AppPrefs.mutedThreadKey)) {
                getListView().getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a fresh list of search entries without needing a fragment instance, because it reads
     * strings from the application object. Each entry pairs a category title, an entry title and
     * the class the entry opens.
     */
    public static List<AutoReplyConfig> getSearchItems() {
        List<AutoReplyConfig> items = new ArrayList<>();
        Context context = MmsApp.getInstance();
        String common = context.getString(ResourceIds.StringRes.category_common_usual);

        items.add(SearchItemFactory.create(common, context.getString(ResourceIds.StringRes.pref_app_cat_title), AppSettingsFragment.class));

        String custom = context.getString(ResourceIds.StringRes.pref_custom_look);
        items.add(SearchItemFactory.create(custom, context.getString(ResourceIds.StringRes.title_basic_setting), BasicSettingFragment.class));
        items.add(SearchItemFactory.create(common, context.getString(ResourceIds.StringRes.conversation_list_setting_title), CustomConvListActivity.class));

        items.add(SearchItemFactory.create(common, context.getString(ResourceIds.StringRes.bubble_setting_title), CustomMessageListActivity.class));
        items.add(SearchItemFactory.create(common, context.getString(ResourceIds.StringRes.popup_custom_setting_title), CustomPopupActivity.class));

        String chat = context.getString(ResourceIds.StringRes.category_chat);
        items.add(SearchItemFactory.create(chat, context.getString(ResourceIds.StringRes.pref_send_message_settings_title), SendMessageSettingsFragment.class));
        items.add(SearchItemFactory.create(chat, context.getString(ResourceIds.StringRes.pref_receive_message_settings_title), ReceiveSettingsFragment.class));
        items.add(SearchItemFactory.create(chat, context.getString(ResourceIds.StringRes.pref_title_auto_reply), CarAutoReplyPreferences.class));

        String mms = context.getString(ResourceIds.StringRes.category_mms);
        items.add(SearchItemFactory.create(mms, context.getString(ResourceIds.StringRes.pref_mms_settings_summary), MmsPreferenceFragment.class));


        String notify = context.getString(ResourceIds.StringRes.category_notify);
        items.add(SearchItemFactory.create(notify, context.getString(ResourceIds.StringRes.pref_notification_settings_title), NotificationSettingsFragment.class));
        items.add(SearchItemFactory.create(notify, context.getString(ResourceIds.StringRes.title_pop_setting), PopupPreferenceFragment.class));
        items.add(SearchItemFactory.create(notify, context.getString(ResourceIds.StringRes.title_msg_notify), NotificationRepeatFragment.class));
        items.add(SearchItemFactory.create(notify, context.getString(ResourceIds.StringRes.pref_sent_messages_cate), SentNotificationPrefsFragment.class));

        String personal = context.getString(ResourceIds.StringRes.category_personal);
        items.add(SearchItemFactory.create(personal, context.getString(ResourceIds.StringRes.title_usualmsg_setting), QuickTextActivity.class));

        items.add(SearchItemFactory.create(personal, context.getString(ResourceIds.StringRes.title_privacy_security), PrivacySecuritySettings.class));
        items.add(SearchItemFactory.create(personal, context.getString(ResourceIds.StringRes.str_label_manager), LabelManagerActivity.class));
        return items;
    }


    /**
     * Called from the skin dialog callback. The cast assumes the host is SettingsActivity: any
     * other host throws ClassCastException. It sets the stored custom colour on the activity's
     * skin. It then has the activity rebuild its pager adapter over the same pages, keeping the
     * current tab.
     */
    private void applyPersonalSkin() {
        SettingsActivity fa = (SettingsActivity) getActivity();
        fa.getTineSkin().setColor(AppPrefs.getCustomSkinColor(fa, null));
        fa.refreshPagerAdapter();
    }
}
